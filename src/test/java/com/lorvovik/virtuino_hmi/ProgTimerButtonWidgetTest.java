package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The programmable timer button (type 50000): added from the catalog on a memory (M) text pin, a tap
 * opens the board's schedule; unlocked, an "on" entry for every day is added and sent, and the
 * pin holds the schedule as JSON text (an entry with no day is refused); the button is loaded
 * again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgTimerButtonWidgetTest {

    @Test
    public void sendsTheScheduleAsJsonAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab3, 50000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 1010, 8);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_progTimerButton.class).size());

        ActivityMain.editMode = false;
        tap(widgets(CustomView_progTimerButton.class).get(0));
        Dialog program = ShadowDialog.getLatestDialog();
        program.findViewById(R.id.IV_unlock).performClick();
        assertEquals(View.VISIBLE, program.findViewById(R.id.RL_scheduleBar).getVisibility());
        CustomView_progTimerButton button = widgets(CustomView_progTimerButton.class).get(0);
        // an entry with no day is refused
        program.findViewById(R.id.IV_add).performClick();
        idle();
        Dialog noDay = ShadowDialog.getLatestDialog();
        for (int day : new int[]{R.id.TV_week_day_1, R.id.TV_week_day_2, R.id.TV_week_day_3, R.id.TV_week_day_4,
                R.id.TV_week_day_5, R.id.TV_week_day_6, R.id.TV_week_day_7})
            noDay.findViewById(day).performClick();
        noDay.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(0, button.programTemp.size());
        noDay.dismiss();

        program.findViewById(R.id.IV_add).performClick();
        idle();
        Dialog item = ShadowDialog.getLatestDialog();
        item.findViewById(R.id.TV_on).performClick();
        item.findViewById(R.id.IV_OK).performClick();
        idle();
        program.findViewById(R.id.TV_send).performClick();
        idle();
        String text = ActivityMain.getPinValueUnit(1010, 8, serverID, 0, 0).text;
        JSONObject entry = new JSONObject(text).getJSONArray("items").getJSONObject(0);
        assertEquals("schedule", new JSONObject(text).getString("ID"));
        assertEquals(1, entry.getInt("ST"));
        assertEquals("1111111", entry.getString("D"));
        assertTrue(widgets(CustomView_progTimerButton.class).get(0).io.program.size() == 1);

        restart();
        assertEquals(1, widgets(CustomView_progTimerButton.class).size());
        ClassComponentProgTimerButton loaded = widgets(CustomView_progTimerButton.class).get(0).io;
        assertEquals(8, loaded.pin);
        assertEquals(1010, loaded.pinMode);
    }
}
