package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm widget (type 39000): the compare rule its lifePulse applies to each reading. */
@RunWith(RobolectricTestRunner.class)
public class AlarmWidgetTest {

    /** The compare states of the alarm's dialog list: "=", "!=", ">=", "<=", ">", "<". */
    @Test
    public void compareStatesFollowTheDialogsList() {
        assertTrue(ActivityMain.isAlertActive(5, 5, 0));
        assertFalse(ActivityMain.isAlertActive(5, 5, 1));
        assertTrue(ActivityMain.isAlertActive(5, 5, 2));
        assertFalse(ActivityMain.isAlertActive(6, 5, 3));
        assertFalse(ActivityMain.isAlertActive(5, 5, 4));
        assertTrue(ActivityMain.isAlertActive(4, 5, 5));
    }
}
