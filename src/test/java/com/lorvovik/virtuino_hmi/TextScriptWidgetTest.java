/*
 * Drives the text script widget through its catalog dialog and a second input dialog on an
 * emulator server. It then checks that a value written to the input pin reaches the output pin as
 * the script's filled-in text, and that the script and input survive a restart. The input dialog
 * is confirmed before the settings dialog, and the widget count is checked only after the settings
 * dialog's OK.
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
 * The text script widget (type 45000): added from the catalog with the script "T=#value1" and
 * one input of one decimal on an emulator pin, it sends the filled-in text to its output pin,
 * and is loaded again at the next start with its script and input.
 */
@RunWith(RobolectricTestRunner.class)
public class TextScriptWidgetTest {

    @Test
    public void scriptSendsItsFilledInTextAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 45000);
        // Output on pin mode 1010, pin 8; both tests read the filled-in text back from this pin
        // through getPinValueUnit.
        choosePin(settings, R.id.TV_serverOutput, serverID, R.id.TV_pinOutput, 1010, 8);
        ((EditText) settings.findViewById(R.id.ET_function)).setText("T=#value1");
        // IV_add_command opens the input dialog, and idle() lets it show, so getLatestDialog
        // returns the input dialog rather than the settings dialog.
        settings.findViewById(R.id.IV_add_command).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        // The input is bound to pin mode 501, pin 2, where the value 2.5 is sent later; the "1"
        // typed into ET_digits becomes the one decimal checked after restart.
        choosePin(input, R.id.TV_server, serverID, R.id.TV_pin, 501, 2);
        ((EditText) input.findViewById(R.id.ET_digits)).setText("1");
        input.findViewById(R.id.IV_OK).performClick();
        idle();
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_textScript.class).size());

        // Leaves edit mode before sending, as the other widget tests here do before expecting a
        // widget to act on pin values.
        ActivityMain.editMode = false;
        // With one decimal, 2.5 fills #value1 as "2.5", so the output text expected below is
        // "T=2.5".
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 2.5));
        waitFor("the filled-in script", () -> {
            pin(1010, 8, serverID);
            return "T=2.5".equals(ActivityMain.getPinValueUnit(1010, 8, serverID, 0, 0).text);
        });

        // The assertions after the restart read the reloaded component (io), not the widget built
        // by the dialogs.
        restart();
        assertEquals(1, widgets(CustomView_textScript.class).size());
        ClassComponentTextScript loaded = widgets(CustomView_textScript.class).get(0).io;
        assertEquals("T=#value1", loaded.script);
        assertEquals(1, loaded.inputList.size());
        assertEquals(2, loaded.inputList.get(0).pin);
        assertEquals(1, loaded.inputList.get(0).decimals);
    }

    @Test
    public void scriptSendsAnInputTextWithADollarSignAsWritten() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 45000);
        choosePin(settings, R.id.TV_serverOutput, serverID, R.id.TV_pinOutput, 1010, 8);
        ((EditText) settings.findViewById(R.id.ET_function)).setText("Price #value1");
        settings.findViewById(R.id.IV_add_command).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        // This input is a text pin on mode 1010, pin 4, and ET_digits is left as it is; the text
        // "5$" replaces #value1 unchanged, giving "Price 5$".
        choosePin(input, R.id.TV_server, serverID, R.id.TV_pin, 1010, 4);
        input.findViewById(R.id.IV_OK).performClick();
        idle();
        settings.findViewById(R.id.IV_OK).performClick();
        idle();

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 4, "5$"));
        waitFor("the script with the input's text", () -> {
            pin(1010, 8, serverID);
            return "Price 5$".equals(ActivityMain.getPinValueUnit(1010, 8, serverID, 0, 0).text);
        });
    }
}
