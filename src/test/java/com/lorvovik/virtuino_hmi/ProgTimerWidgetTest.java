package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
    public void anEntryTappedInTheListOfOneDayIsTheOneEdited() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab3, 10000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 7);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_progTimer timer = widgets(CustomView_progTimer.class).get(0);
        // 08:00 on Sundays, 09:00 on Mondays
        timer.io.programList.add(new ClassProgTimerProgramItem(8, 0, 0, 1, new int[]{1, 0, 0, 0, 0, 0, 0}));
        timer.io.programList.add(new ClassProgTimerProgramItem(9, 0, 0, 0, new int[]{0, 1, 0, 0, 0, 0, 0}));

        ActivityMain.editMode = false;
        timer.performClick();
        idle();
        Dialog program = ShadowDialog.getLatestDialog();
        program.findViewById(R.id.IV_unlock).performClick();
        Spinner days = program.findViewById(R.id.SP_days);
        days.setSelection(2);
        days.getOnItemSelectedListener().onItemSelected(days, null, 2, 2);
        ((ListView) program.findViewById(R.id.LV_list)).performItemClick(null, 0, 0);
        idle();
        assertEquals("09:00:00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TV_time)).getText().toString());
    }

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
