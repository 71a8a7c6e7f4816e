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
 * The logical gate widget (type 27000): an AND gate added from the catalog with two input states
 * (pin == 1) on emulator pins writes its true value to the output pin only while both
 * inputs hold, its false value otherwise, and is loaded again at the next start with its inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicalGateWidgetTest {

    @Test
    public void andGateWritesItsResultAndIsLoadedWithItsInputsAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 27000);
        choosePin(settings, R.id.TV_serverOutput, serverID, R.id.TV_pinOutput, 501, 8);
        addInputState(settings, serverID, 2);
        addInputState(settings, serverID, 3);
        ((EditText) settings.findViewById(R.id.ET_trueValue)).setText("5");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_logicalGate.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 1));
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 1));
        waitFor("the gate's true value", () -> pin(501, 8, serverID) == 5);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 0));
        waitFor("the gate's false value", () -> pin(501, 8, serverID) == 0);

        restart();
        assertEquals(1, widgets(CustomView_logicalGate.class).size());
        ClassComponentLogicalGate loaded = widgets(CustomView_logicalGate.class).get(0).io;
        assertEquals(8, loaded.pin);
        assertEquals(5, loaded.trueValue, 0);
        assertEquals(2, loaded.inputStatesList.size());
        assertEquals(3, loaded.inputStatesList.get(1).pin);
        assertEquals(1, loaded.inputStatesList.get(1).compareValue1, 0);
    }

    /** The gate dialog's add control: an input state on an emulator pin, true when the pin is 1. */
    static void addInputState(Dialog settings, int serverID, int pin) {
        settings.findViewById(R.id.IV_add_command).performClick();
        idle();
        Dialog state = ShadowDialog.getLatestDialog();
        choosePin(state, R.id.TV_server, serverID, R.id.TV_pin, 501, pin);
        ((EditText) state.findViewById(R.id.ET_stateTrueValue1)).setText("1");
        state.findViewById(R.id.IV_OK).performClick();
        idle();
    }
}
