package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm widget (type 39000): added from the catalog on an emulator pin with the threshold 5
 * and the compare state "=", it turns active while the pin holds 5 (a history row and the alarm
 * sound follow) and inactive otherwise, and is loaded again with its settings at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmWidgetTest {

    @Test
    public void alarmTurnsActiveOnItsThresholdAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab3, 39000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 2);
        ((EditText) settings.findViewById(R.id.ET_stateTrueValue1)).setText("5");
        ((EditText) settings.findViewById(R.id.ET_title)).setText("Tank");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_alarm.class).size());
        CustomView_alarm alarm = widgets(CustomView_alarm.class).get(0);

        ActivityMain.editMode = false;
        assertEquals(1, ActivityMain.alarmState());  // a new project starts with the alarms on
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 5.0, 0, 100, 0));
        waitFor("the alarm to turn active", () -> alarm.isActive);
        assertEquals("Tank", ActivityMain.alarmHistory.getAllAlarmStored(alarm.io.ID).get(0).name);
        assertTrue(ActivityMain.alarmSoundActive);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 3.0, 0, 100, 0));
        waitFor("the alarm to turn inactive", () -> !alarm.isActive);
        assertEquals(1, ActivityMain.alarmHistory.getAllAlarmStored(alarm.io.ID).size());

        restart();
        assertEquals(1, widgets(CustomView_alarm.class).size());
        ClassComponentAlarmView loaded = widgets(CustomView_alarm.class).get(0).io;
        assertEquals("Tank", loaded.name);
        assertEquals(2, loaded.pin);
        assertEquals(5, loaded.value1, 0);
    }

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
