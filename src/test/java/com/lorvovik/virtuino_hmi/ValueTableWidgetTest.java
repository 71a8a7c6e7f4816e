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
 * The value table widget (type 29000): a table of three rows entered out of order in its dialog
 * maps the input pin by linear interpolation inside the table and extrapolation from the last
 * segment beyond it, writes the result to the output pin, and is loaded again at the next start
 * with its rows sorted.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueTableWidgetTest {

    @Test
    public void tableInterpolatesTheInputToTheOutputPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 29000);
        choosePin(settings, R.id.TV_serverInput, serverID, R.id.TV_pinInput, 501, 2);
        choosePin(settings, R.id.TV_serverOutput, serverID, R.id.TV_pinOutput, 501, 8);
        addRow(settings, "20", "120");
        addRow(settings, "0", "0");
        addRow(settings, "10", "100");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_valueTable.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 5));
        waitFor("the interpolated value", () -> pin(501, 8, serverID) == 50);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 2, 25));
        waitFor("the extrapolated value", () -> pin(501, 8, serverID) == 130);

        restart();
        assertEquals(1, widgets(CustomView_valueTable.class).size());
        ClassComponentValuesTable loaded = widgets(CustomView_valueTable.class).get(0).io;
        assertEquals(2, loaded.inputPin);
        assertEquals(8, loaded.outputPin);
        assertEquals(3, loaded.valuesList.size());
        assertEquals(10, loaded.valuesList.get(1).value1, 0);
        assertEquals(120, loaded.valuesList.get(2).value2, 0);
    }

    private static void addRow(Dialog settings, String input, String output) {
        settings.findViewById(R.id.IV_add_command).performClick();
        idle();
        Dialog row = ShadowDialog.getLatestDialog();
        ((EditText) row.findViewById(R.id.ET_value1)).setText(input);
        ((EditText) row.findViewById(R.id.ET_value2)).setText(output);
        row.findViewById(R.id.IV_OK).performClick();
        idle();
    }
}
