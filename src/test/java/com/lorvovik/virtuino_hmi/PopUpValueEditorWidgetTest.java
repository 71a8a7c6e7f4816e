/*
 * Each test adds a pop-up editor from the catalog on an emulator pin and switches to run mode. It
 * then raises EVENT_SHOW_POPUP with the widget's popUpID, works the editor dialog that opens, and
 * reads back what the pin holds. The first test also restarts and checks the loaded fields. The
 * second uses the step buttons with no limits set. The third uses the text variant on an M-memory
 * pin (1010).
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pop-up value editor (type 70000): added from the catalog on an emulator pin with the
 * limits 0..100, its show-pop-up event opens the value editor, whose value, held to the limits,
 * reaches the pin; it is loaded again with its pop-up ID at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PopUpValueEditorWidgetTest {

    @Test
    public void popUpSendsTheValueHeldToItsLimitsAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 70000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 6);
        ((EditText) settings.findViewById(R.id.ET_limitDown)).setText("0");
        ((EditText) settings.findViewById(R.id.ET_limitUp)).setText("100");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_PopUpValueEditor.class).size());
        // The show-pop-up event is addressed by this ID, so it is read before run mode begins.
        int popUpID = widgets(CustomView_PopUpValueEditor.class).get(0).io.popUpID;

        ActivityMain.editMode = false;
        ActivityMain.sentEvent(ActivityMain.EVENT_SHOW_POPUP, popUpID);
        // Lets the posted event open the editor before the latest dialog is fetched.
        idle();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.ET_analogValue)).setText("150");
        editor.findViewById(R.id.IV_OK).performClick();
        // The typed 150 is above the upper limit of 100, so the pin receives 100.
        assertEquals(100, pin(501, 6, serverID), 0);

        // Restarts the app so the widget is read back from what was saved.
        restart();
        assertEquals(1, widgets(CustomView_PopUpValueEditor.class).size());
        ClassComponentPopUpValueEditor loaded = widgets(CustomView_PopUpValueEditor.class).get(0).io;
        assertEquals(popUpID, loaded.popUpID);
        assertEquals(6, loaded.pin);
        assertEquals(100, loaded.userValueLimitUp, 0);
    }

    /** Without limits, a ten-step jump after an increase starts from the increased value. */
    @Test
    public void tenStepJumpAfterAnIncreaseStartsFromTheIncreasedValue() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 70000);
        // No limits are typed, so the editor does not clamp the step results.
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 8);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        ActivityMain.editMode = false;
        ActivityMain.sentEvent(ActivityMain.EVENT_SHOW_POPUP, widgets(CustomView_PopUpValueEditor.class).get(0).io.popUpID);
        idle();
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.IV_increase).performClick();
        editor.findViewById(R.id.IV_limitUp).performClick();
        editor.findViewById(R.id.IV_OK).performClick();
        // With the pin at 0, the increase gives 1 and the ten-step jump gives 11. A jump from the
        // old value would give 10.
        assertEquals(11, pin(501, 8, serverID), 0);
    }

    /** The text editor (type 700001): the typed text reaches the pin URL-encoded. */
    @Test
    public void textPopUpSendsItsTextUrlEncoded() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 700001);
        // Pin mode 1010 holds text, which the value check below reads from the unit's text field.
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 1010, 5);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        int popUpID = widgets(CustomView_PopUpValueEditor.class).get(0).io.popUpID;

        ActivityMain.editMode = false;
        ActivityMain.sentEvent(ActivityMain.EVENT_SHOW_POPUP, popUpID);
        idle();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.ET_value)).setText("a b&c");
        editor.findViewById(R.id.IV_OK).performClick();
        // Form URL encoding turns the space into '+' and '&' into "%26", so "a b&c" becomes
        // "a+b%26c".
        assertEquals("a+b%26c", ActivityMain.getPinValueUnit(1010, 5, serverID, 0, 0).text);
    }
}
