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
 * The analog instrument (types 4000 and 6000): added from the catalog on an emulator pin, its needle value
 * following that pin times its multiplier, rounded to its decimals, and loaded again at the next
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalogInstrumentWidgetTest {

    @Test
    public void analogInstrumentFromTheCatalogShowsItsPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab1, 4000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 7);
        ((EditText) settings.findViewById(R.id.ET_multiplier)).setText("10");
        ((EditText) settings.findViewById(R.id.ET_digits)).setText("1");
        ((EditText) settings.findViewById(R.id.ET_startValue)).setText("0");
        // an unreadable end value falls back to 4
        ((EditText) settings.findViewById(R.id.ET_endValue)).setText("x");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_analogInstrument.class).size());
        CustomView_analogInstrument instrument = widgets(CustomView_analogInstrument.class).get(0);
        assertEquals(4000, instrument.io.type);
        assertEquals(4.0, instrument.io.endValue, 0);

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 7, 0.123, 0, 100, 0));
        waitFor("the scaled value", () -> instrument.displayedValue == 1.2);

        // the full instrument (type 6000) comes from its own dialog
        ActivityMain.editMode = true;
        openFromCatalog(R.id.TV_tab2, 6000).findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(6000, widgets(CustomView_analogInstrument.class).get(1).io.type);

        restart();
        assertEquals(2, widgets(CustomView_analogInstrument.class).size());
        ClassComponentAnalogInput loaded = widgets(CustomView_analogInstrument.class).get(0).io;
        assertEquals(instrument.io.ID, loaded.ID);
        assertEquals(7, loaded.pin);
        assertEquals(10.0, loaded.multiplier, 0);
    }
}
