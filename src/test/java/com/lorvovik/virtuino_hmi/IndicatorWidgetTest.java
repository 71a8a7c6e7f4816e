/*
 * Adds an indicator from the catalog on emulator pin 10, with out-of-range color points and steps
 * that its dialog must correct. After a command sets the pin in run mode, the test waits until the
 * drawn value follows it, then restarts and checks the stored settings. The drawn value is read by
 * reflection through shown.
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
 * The indicator (type 16000): added from the catalog on an emulator pin with the limits its dialog
 * puts on color points and steps, following that pin, and loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorWidgetTest {

    /**
     * Reads the private displayedValueOld field; a missing or renamed field fails the test as an
     * AssertionError rather than as a checked exception.
     */
    static double shown(CustomView_indicator view) {
        try {
            java.lang.reflect.Field f = CustomView_indicator.class.getDeclaredField("displayedValueOld");
            f.setAccessible(true);
            return f.getDouble(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void indicatorFromTheCatalogFollowsItsPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 16000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 10);
        ((EditText) settings.findViewById(R.id.ET_startValue)).setText("0");
        ((EditText) settings.findViewById(R.id.ET_endValue)).setText("100");
        // color points are kept within 0..100, and the steps are at least 1
        ((EditText) settings.findViewById(R.id.ET_startColorValue)).setText("-5");
        ((EditText) settings.findViewById(R.id.ET_endColorValue)).setText("150");
        ((EditText) settings.findViewById(R.id.ET_steps)).setText("0");
        // On OK the dialog corrects the values: color point -5 is raised to 0, 150 is lowered to
        // 100 (the 0..100 range), and 0 steps become 1.
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_indicator.class).size());
        CustomView_indicator indicator = widgets(CustomView_indicator.class).get(0);
        assertEquals(0.0, indicator.io.colorValue1, 0);
        assertEquals(100.0, indicator.io.colorValue2, 0);
        assertEquals(1, indicator.io.steps);

        // Commands only move the widget outside edit mode, so the mode is switched off before pin
        // 10 is set to 42.
        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 10, 42.0, 0, 100, 0));
        waitFor("the bar at 42", () -> shown(indicator) == 42.0);

        // After the restart the widget is rebuilt from storage; the same ID and the clamped 100
        // show that the corrected settings were saved.
        restart();
        assertEquals(1, widgets(CustomView_indicator.class).size());
        ClassComponentIndicator loaded = widgets(CustomView_indicator.class).get(0).io;
        assertEquals(indicator.io.ID, loaded.ID);
        assertEquals(serverID, loaded.serverID);
        assertEquals(10, loaded.pin);
        assertEquals(100.0, loaded.colorValue2, 0);
    }
}
