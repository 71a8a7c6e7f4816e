package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.BoardStandIn;

/**
 * The programmable timer button (type 50000): added from the catalog on a memory (M) text pin, a tap
 * opens the board's schedule, its schedule bar shown only once unlocked and its intro only when
 * it has one; unlocked, an "on" entry for every day is added and sent, and the
 * pin holds the schedule as JSON text (an entry with no day is refused) and the dialog opened
 * again lists it; the button is loaded again at the next start. On a board, the dialog opened
 * again asks the board and lists the schedule it answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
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
        // locked and with no intro: neither the schedule bar nor the intro shows until unlocked
        int[] bar = {R.id.IV_add, R.id.IV_delAll, R.id.TV_send};
        assertEquals(0, shown(program, R.id.TV_intro) + shown(program, bar));
        tapOnScreen(program.findViewById(R.id.IV_unlock));
        assertEquals(3, shown(program, bar));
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
        tap(button);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        waitFor("the sent entry", () -> list.getChildCount() == 1);
        assertEquals(text, ActivityMain.getPinValueUnit(1010, 8, serverID, 0, 0).text);
        tapOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.IV_back));

        // with an intro, the dialog shows it
        ActivityMain.editMode = true;
        button.showSettingsWindow();
        idle();
        Dialog settings2 = ShadowDialog.getLatestDialog();
        ((EditText) settings2.findViewById(R.id.ET_intro)).setText("Heating");
        settings2.findViewById(R.id.IV_OK).performClick();
        ActivityMain.editMode = false;
        tap(widgets(CustomView_progTimerButton.class).get(0));
        assertEquals(1, shown(ShadowDialog.getLatestDialog(), R.id.TV_intro));

        restart();
        assertEquals(1, widgets(CustomView_progTimerButton.class).size());
        ClassComponentProgTimerButton loaded = widgets(CustomView_progTimerButton.class).get(0).io;
        assertEquals(8, loaded.pin);
        assertEquals(1010, loaded.pinMode);
    }

    @Test
    public void onABoardTheDialogOpenedAgainListsTheScheduleTheBoardAnswers() throws Exception {
        try (BoardStandIn board = new BoardStandIn(BoardStandIn.Mode.TCP, 0, "1234")) {
            startWithEmulator();
            int boardID = ServersTest.connectBoardServer(3, board.port(), "", 0);
            Dialog settings = openFromCatalog(R.id.TV_tab3, 50000);
            choosePin(settings, R.id.TV_server, boardID, R.id.TV_pin, 1001, 7);
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
            ActivityMain.editMode = false;
            for (int hour : new int[]{7, 9}) {
                board.pins.put("V7", "{\"ID\":\"schedule\",\"items\":[{\"D\":\"0101000\",\"H\":" + hour + ",\"M\":0,\"S\":0,\"ST\":1}]}");
                tap(widgets(CustomView_progTimerButton.class).get(0));
                Dialog program = ShadowDialog.getLatestDialog();
                ListView list = program.findViewById(R.id.LV_list);
                waitFor("the board's schedule", () -> list.getChildCount() == 1
                        && ((ClassProgTimerProgramItem) list.getItemAtPosition(0)).hour == hour);
                tapOnScreen(program.findViewById(R.id.IV_back));
            }
            ServerTestSupport.disconnect();
        }
    }
}
