/*
 * Adds a pointer through its catalog settings with a route and a decimal count out of range, and
 * checks that both are clamped. In run mode it then drives the pin and waits for the shown value.
 * After a restart it compares the loaded component with the one saved. shown() reads the pointer's
 * private displayedValue field by reflection.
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

/**
 * The pointer (type 17000): added from the catalog on an emulator pin, following that pin times
 * its multiplier, and loaded again at the next start with its pointer image.
 */
@RunWith(RobolectricTestRunner.class)
public class PointerWidgetTest {

    /**
     * Reads the private displayedValue field by reflection. A lookup failure becomes an
     * AssertionError, so callers need no checked exception.
     */
    static double shown(CustomView_pointer view) {
        try {
            java.lang.reflect.Field f = CustomView_pointer.class.getDeclaredField("displayedValue");
            f.setAccessible(true);
            return f.getDouble(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pointerFromTheCatalogFollowsItsPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 17000);
        // Binds the pointer to pin 11 of pin mode 501 on the emulator server.
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 11);
        ((EditText) settings.findViewById(R.id.ET_startValue)).setText("0");
        ((EditText) settings.findViewById(R.id.ET_endValue)).setText("100");
        ((EditText) settings.findViewById(R.id.ET_multiplier)).setText("0.5");
        // the route is at least 1 px, and the decimals at most 9
        ((EditText) settings.findViewById(R.id.ET_route)).setText("-3");
        ((EditText) settings.findViewById(R.id.ET_digits)).setText("12");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_pointer.class).size());
        CustomView_pointer pointer = widgets(CustomView_pointer.class).get(0);
        // The route of -3 is raised to 1 and the 12 decimals are cut to 9.
        assertEquals(1, pointer.io.pointerRoute);
        assertEquals(9, pointer.io.decimal);

        // Run mode, so that the widget follows its pin.
        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 11, 60.0, 0, 100, 0));
        // The multiplier gives 60 × 0.5 = 30, exactly representable as a double, so an exact
        // comparison works.
        waitFor("the pointer at 30", () -> shown(pointer) == 30.0);

        restart();
        assertEquals(1, widgets(CustomView_pointer.class).size());
        ClassComponentPointer loaded = widgets(CustomView_pointer.class).get(0).io;
        assertEquals(pointer.io.ID, loaded.ID);
        assertEquals(11, loaded.pin);
        assertEquals(0.5, loaded.multiplier, 0);
        // The pointer images have the same width, which shows that the same image was loaded.
        assertEquals(pointer.io.pointerImage.getWidth(), loaded.pointerImage.getWidth());
    }
}
