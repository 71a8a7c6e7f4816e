package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The timer counter (type 25000): added from the catalog with an emulator input pin and a memory
 * (M) output pin, it counts the seconds its input is on into a memory pin, and is loaded again at
 * the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerCounterWidgetTest {

    @Test
    public void countsTheSecondsItsInputIsOnAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab3, 25000);
        choosePin(settings, R.id.TV_serverInput, serverID, R.id.TV_pinInput, 501, 1);
        choosePin(settings, R.id.TV_serverOutput, serverID, R.id.TV_pinOutput, 1010, 2);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_timerCounterAdvanced.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 1, 1.0, 0, 100, 0));
        waitFor("a counted second", () -> pin(1010, 2, serverID) >= 1);

        restart();
        assertEquals(1, widgets(CustomView_timerCounterAdvanced.class).size());
        ClassComponentTimerCounterAdvanced loaded = widgets(CustomView_timerCounterAdvanced.class).get(0).io;
        assertEquals(1, loaded.inputPin);
        assertEquals(2, loaded.outputPin);
    }
}
