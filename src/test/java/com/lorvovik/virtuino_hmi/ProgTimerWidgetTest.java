package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The programmable timer (type 10000): added from the catalog on an emulator pin, a tap opens
 * its program, where an "on" entry at 00:00:00 of every day is added; at the next start the
 * timer is loaded with its program and, on connecting, sets its pin to the state of the latest
 * past entry. A second entry at the same time and days is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgTimerWidgetTest {

    @Test
    public void programEntrySetsThePinOnConnectAfterARestart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab3, 10000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 7);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_progTimer.class).size());

        ActivityMain.editMode = false;
        widgets(CustomView_progTimer.class).get(0).performClick();
        idle();
        Dialog program = ShadowDialog.getLatestDialog();
        program.findViewById(R.id.IV_add).performClick();
        idle();
        Dialog item = ShadowDialog.getLatestDialog();
        item.findViewById(R.id.TV_on).performClick();
        item.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_progTimer.class).get(0).io.programList.size());
        // a second entry at the same time on the same days is refused
        program.findViewById(R.id.IV_add).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_progTimer.class).get(0).io.programList.size());

        restart();
        assertEquals(1, widgets(CustomView_progTimer.class).size());
        ClassComponentProgTimer loaded = widgets(CustomView_progTimer.class).get(0).io;
        assertEquals(1, loaded.programList.size());
        assertEquals(1, loaded.programList.get(0).event);
        waitFor("the pin to follow the program", () -> pin(501, 7, serverID) == 1);
    }
}
