package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The advanced timer (type 24000) as a delay-on timer: added from the catalog with an input, an
 * output and a time pin (seconds) on the emulator, it switches the output on once the input has
 * been on for the time and off with the input, and is loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerAdvancedWidgetTest {

    @Test
    public void delayOnTimerFollowsItsInputAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab3, 24000);
        choosePin(settings, R.id.TV_serverInput, serverID, R.id.TV_pinInput, 501, 1);
        choosePin(settings, R.id.TV_serverOutput, serverID, R.id.TV_pinOutput, 501, 2);
        choosePin(settings, R.id.TV_time1Server, serverID, R.id.TV_time1Pin, 1010, 3);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_timerAdvanced.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 3, 5.0));
        long start = System.currentTimeMillis();
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 1, 1.0, 0, 100, 0));
        waitFor("the output to turn on", 60, () -> pin(501, 2, serverID) == 1);
        assertTrue(System.currentTimeMillis() - start >= 5000);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 1, 0.0, 0, 100, 0));
        waitFor("the output to turn off", () -> pin(501, 2, serverID) == 0);

        restart();
        assertEquals(1, widgets(CustomView_timerAdvanced.class).size());
        ClassComponentTimerAdvanced loaded = widgets(CustomView_timerAdvanced.class).get(0).io;
        assertEquals(1, loaded.inputPin);
        assertEquals(2, loaded.outputPin);
        assertEquals(3, loaded.time1Pin);
    }
}
