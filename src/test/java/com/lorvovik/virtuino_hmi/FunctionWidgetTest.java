package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The function widget (type 28000): its dialog refuses an expression that does not parse or an
 * input it uses without a pin; a function x*2+y added from the catalog on emulator pins writes
 * its result to the output pin when an input changes, and is loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionWidgetTest {

    @Test
    public void functionWritesTheResultOfItsInputsAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 28000);
        EditText function = settings.findViewById(R.id.ET_function);
        function.setText("x*");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(0, widgets(CustomView_function.class).size());

        function.setText("x*2+y");
        choosePin(settings, R.id.TV_input1Server, serverID, R.id.TV_input1Pin, 501, 2);
        choosePin(settings, R.id.TV_serverOutput_, serverID, R.id.TV_pinOutput, 501, 8);
        // y has no pin yet: refused
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(0, widgets(CustomView_function.class).size());
        choosePin(settings, R.id.TV_input2Server, serverID, R.id.TV_input2Pin, 501, 3);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_function.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 1));
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 3));
        waitFor("the function's result", () -> pin(501, 8, serverID) == 7);

        restart();
        assertEquals(1, widgets(CustomView_function.class).size());
        ClassComponentFunction loaded = widgets(CustomView_function.class).get(0).io;
        assertEquals("x*2+y", loaded.functionText);
        assertEquals(3, loaded.input2Pin);
        assertEquals(8, loaded.pin);
    }

    @Test
    public void functionPollsItsInputFromTheServer() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 28000);
        ((EditText) settings.findViewById(R.id.ET_function)).setText("x");
        ((EditText) settings.findViewById(R.id.ET_refreshTime1)).setText("0.1");
        // the emulator's triangle wave (V0) has a value only once the widget asks for it
        choosePin(settings, R.id.TV_input1Server, serverID, R.id.TV_input1Pin, 500, 0);
        choosePin(settings, R.id.TV_serverOutput_, serverID, R.id.TV_pinOutput, 501, 8);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        ActivityMain.editMode = false;
        waitFor("the polled input's value", () -> pin(501, 8, serverID) > 0);
    }
}
