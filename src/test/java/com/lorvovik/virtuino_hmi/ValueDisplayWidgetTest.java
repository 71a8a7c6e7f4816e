package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The value display widget (types 3000 and 5000): added from the catalog on an emulator pin, showing that
 * pin's value scaled by its multiplier and constant through the refresh loop, and loaded again at
 * the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueDisplayWidgetTest {

    static double shown(CustomView_valueDisplay view) throws Exception {
        Field f = CustomView_valueDisplay.class.getDeclaredField("displayedValue");
        f.setAccessible(true);
        return f.getDouble(view);
    }

    @Test
    public void valueDisplayFromTheCatalogShowsItsScaledPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab1, 3000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 5);
        ((EditText) settings.findViewById(R.id.ET_multiplier)).setText("2");
        ((EditText) settings.findViewById(R.id.ET_constant)).setText("1");
        // a width below the 20 px floor is raised to it
        ((EditText) settings.findViewById(R.id.ET_sizeX)).setText("3");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_valueDisplay.class).size());
        CustomView_valueDisplay display = widgets(CustomView_valueDisplay.class).get(0);
        assertEquals(3000, display.io.widgetType);
        assertEquals(5, display.io.pin);
        assertEquals(20, display.io.sizeX, 0);

        // the board's pin holds 20: the display shows 20*2+1
        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 5, 20.0, 0, 100, 0));
        waitFor("the scaled value", () -> {
            try { return shown(display) == 41.0; } catch (Exception e) { throw new RuntimeException(e); }
        });

        // the full form (type 5000) stores its own widget type
        ActivityMain.editMode = true;
        openFromCatalog(R.id.TV_tab2, 5000).findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(5000, widgets(CustomView_valueDisplay.class).get(1).io.widgetType);

        restart();
        assertEquals(2, widgets(CustomView_valueDisplay.class).size());
        ClassComponentValueDisplay loaded = widgets(CustomView_valueDisplay.class).get(0).io;
        assertEquals(display.io.ID, loaded.ID);
        assertEquals(serverID, loaded.serverID);
        assertEquals(2.0, loaded.multiplier, 0);
        assertEquals(1.0, loaded.constantValue, 0);
    }
}
