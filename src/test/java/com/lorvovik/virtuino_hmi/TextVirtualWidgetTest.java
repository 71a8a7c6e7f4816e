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
 * The virtual text widget (type 14000): refused without text items, added from the catalog with
 * two items on an emulator pin, reading that pin through the refresh loop, and loaded again with
 * its items (sorted by value) at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TextVirtualWidgetTest {

    static double value(CustomView_textVirtual view) throws Exception {
        Field f = CustomView_textVirtual.class.getDeclaredField("virtualMemoryValue");
        f.setAccessible(true);
        return f.getDouble(view);
    }

    static void addItem(Dialog settings, String text, String value, String size) {
        settings.findViewById(R.id.IV_add).performClick();
        idle();
        Dialog item = ShadowDialog.getLatestDialog();
        ((EditText) item.findViewById(R.id.ET_description)).setText(text);
        ((EditText) item.findViewById(R.id.ET_value1)).setText(value);
        ((EditText) item.findViewById(R.id.ET_size)).setText(size);
        item.findViewById(R.id.IV_OK).performClick();
        idle();
    }

    @Test
    public void virtualTextFromTheCatalogReadsItsPinAndIsLoadedWithItsItems() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 14000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 3);
        // without text items the dialog refuses to save
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(0, widgets(CustomView_textVirtual.class).size());
        addItem(settings, "Running", "1", "2");
        addItem(settings, "Stopped", "0", "40");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_textVirtual.class).size());
        CustomView_textVirtual view = widgets(CustomView_textVirtual.class).get(0);
        assertEquals(2, view.io.textListItems.size());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 1.0, 0, 100, 0));
        waitFor("the pin value", () -> {
            try { return value(view) == 1.0; } catch (Exception e) { throw new RuntimeException(e); }
        });

        restart();
        assertEquals(1, widgets(CustomView_textVirtual.class).size());
        ClassComponentTextVirtual loaded = widgets(CustomView_textVirtual.class).get(0).io;
        assertEquals(serverID, loaded.serverID);
        assertEquals(3, loaded.pin);
        assertEquals(2, loaded.textListItems.size());
        // the items are kept sorted by their value; a font size below 5 was raised to 5
        assertEquals("Stopped", loaded.textListItems.get(0).text);
        assertEquals("Running", loaded.textListItems.get(1).text);
        assertEquals(5, loaded.textListItems.get(1).fontSize);
    }
}
