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

import java.lang.reflect.Field;

/**
 * The text value display widget (type 42000): added from the catalog on an emulator pin, showing
 * that pin's value through the refresh loop, and loaded again at the next start; its dialog
 * raises a too small width and caps the text height at the widget's height.
 */
@RunWith(RobolectricTestRunner.class)
public class TextValueDisplayWidgetTest {

    static String shown(CustomView_textValueDisplay view) throws Exception {
        Field f = CustomView_textValueDisplay.class.getDeclaredField("displayedValueUnit");
        f.setAccessible(true);
        return ((ClassValueUnit) f.get(view)).text;
    }

    @Test
    public void textValueDisplayFromTheCatalogShowsItsPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 42000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 11);
        // a width below 20 is raised to 20, a text height above 1 is capped at 1
        ((EditText) settings.findViewById(R.id.ET_sizeX)).setText("5");
        ((EditText) settings.findViewById(R.id.ET_fontSize)).setText("1.4");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_textValueDisplay.class).size());
        CustomView_textValueDisplay display = widgets(CustomView_textValueDisplay.class).get(0);
        assertEquals(20, display.io.sizeX, 0);
        assertEquals(1.0, display.io.textHeight, 0);
        assertEquals(11, display.io.pin);

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 11, 42.0, 0, 100, 0));
        waitFor("the pin value shown", () -> {
            try { return shown(display).startsWith("42"); } catch (Exception e) { throw new RuntimeException(e); }
        });

        restart();
        assertEquals(1, widgets(CustomView_textValueDisplay.class).size());
        ClassComponentTextValueDisplay loaded = widgets(CustomView_textValueDisplay.class).get(0).io;
        assertEquals(display.io.ID, loaded.ID);
        assertEquals(serverID, loaded.serverID);
        assertEquals(501, loaded.pinMode);
    }

    @Test
    public void savingTheSettingsKeepsTheStoredCommands() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 42000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 11);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        // the widget as a loaded project holds it: with one command
        CustomView_textValueDisplay display = widgets(CustomView_textValueDisplay.class).get(0);
        display.io.commandsList.add(new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "", 0));
        ActivityMain.controller.updateTextValueDisplay(display.io);

        tap(display);
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_OK).performClick();
        idle();
        restart();
        assertEquals(1, widgets(CustomView_textValueDisplay.class).size());
        assertEquals(1, widgets(CustomView_textValueDisplay.class).get(0).io.commandsList.size());
    }
}
