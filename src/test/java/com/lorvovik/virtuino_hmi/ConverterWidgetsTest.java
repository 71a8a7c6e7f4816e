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
 * The JSON converter widget (type 47000): added from the catalog on an app memory pin (M) of the
 * emulator server that receives JSON text, with one variable whose nested path "a/b" goes to another pin, it writes the value
 * at that path when a new message arrives, and is loaded again at the next start with its
 * variable. The text converter widget (type 48000) does the same for the text between a prefix
 * and a suffix.
 */
@RunWith(RobolectricTestRunner.class)
public class ConverterWidgetsTest {

    /**
     * Adds a converter of the given type on the emulator's memory pin 3, refreshed every 0.1 s,
     * with one variable on memory pin 8, and returns the emulator's server ID.
     */
    static int converterOnPin3(int type, String valueLabel, String dateLabel) throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, type);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 1010, 3);
        ((EditText) settings.findViewById(R.id.ET_refreshTime)).setText("0.1");
        settings.findViewById(R.id.IV_add_command).performClick();
        idle();
        Dialog variable = ShadowDialog.getLatestDialog();
        choosePin(variable, R.id.TV_server, serverID, R.id.TV_pin, 1010, 8);
        ((EditText) variable.findViewById(R.id.ET_valueLabel)).setText(valueLabel);
        if (dateLabel != null) ((EditText) variable.findViewById(R.id.ET_dateLabel)).setText(dateLabel);
        variable.findViewById(R.id.IV_OK).performClick();
        idle();
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        return serverID;
    }

    @Test
    public void jsonConverterForwardsTheValueAtItsPathAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = converterOnPin3(47000, "a/b", null);
        assertEquals(1, widgets(CustomView_jsonConverter.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 3, "{\"a\":{\"b\":\"7\"},\"c\":1}"));
        waitFor("the value at a/b", () -> pin(1010, 8, serverID) == 7);

        restart();
        assertEquals(1, widgets(CustomView_jsonConverter.class).size());
        ClassComponentJsonConverter loaded = widgets(CustomView_jsonConverter.class).get(0).io;
        assertEquals(3, loaded.pin);
        assertEquals(1, loaded.jsonVariables.size());
        assertEquals("a/b", loaded.jsonVariables.get(0).jsonValuePath);
        assertEquals(8, loaded.jsonVariables.get(0).pin);
    }

    @Test
    public void jsonConverterGivesTheValueTheDateAtItsDatePath() throws Exception {
        int serverID = converterOnPin3(47000, "v", "t");

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 3, "{\"v\":\"7\",\"t\":\"1700000000000\"}"));
        waitFor("the value at v with the date at t", () ->
                ActivityMain.getPinValueUnit(1010, 8, serverID, 0, 0).date == 1700000000000L);
        assertEquals(7.0, pin(1010, 8, serverID), 0);
    }

    @Test
    public void textConverterForwardsTheTextBetweenPrefixAndSuffixAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = converterOnPin3(48000, "T=", ";");
        assertEquals(1, widgets(CustomView_textConverter.class).size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 3, "H=40;T=21.5;"));
        waitFor("the text after T=", () -> pin(1010, 8, serverID) == 21.5);
        // a text without T= leaves the target as it was
        CustomView_textConverter converter = widgets(CustomView_textConverter.class).get(0);
        java.lang.reflect.Field seen = CustomView_textConverter.class.getDeclaredField("valueTextOld");
        seen.setAccessible(true);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 3, "H=41;"));
        waitFor("the text without T= read", () -> { try { return "H=41;".equals(seen.get(converter)); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        Thread.sleep(300);
        assertEquals(21.5, pin(1010, 8, serverID), 0);

        restart();
        assertEquals(1, widgets(CustomView_textConverter.class).size());
        ClassComponentTextConverter loaded = widgets(CustomView_textConverter.class).get(0).io;
        assertEquals(1, loaded.variables.size());
        assertEquals("T=", loaded.variables.get(0).prefix);
        assertEquals(";", loaded.variables.get(0).suffix);
    }
}
