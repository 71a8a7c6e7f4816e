package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The digital input widget (type 1000): added from the catalog on an emulator pin, its LED
 * following that pin through the main screen's refresh loop, and loaded again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalInputWidgetTest {

    @Test
    public void digitalInputFromTheCatalogShowsItsPinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab1, 1000);
        choosePin(settings, R.id.TV_server, serverID, R.id.TV_pin, 501, 3);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_digital_input.class).size());
        CustomView_digital_input input = widgets(CustomView_digital_input.class).get(0);
        assertEquals(501, input.io.pinMode);
        assertEquals(3, input.io.pin);

        // the board's pin goes high: the LED shows its ON image; low: the OFF image, fully drawn
        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 1.0, 0, 100, 0));
        waitFor("the LED on", () -> input.imageState == 1);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 0.0, 0, 100, 0));
        waitFor("the LED off", () -> input.imageState == 0 && input.getBackground().getAlpha() == 255);

        restart();
        assertEquals(1, widgets(CustomView_digital_input.class).size());
        ClassComponentDigitalInput loaded = widgets(CustomView_digital_input.class).get(0).io;
        assertEquals(input.io.ID, loaded.ID);
        assertEquals(serverID, loaded.serverID);
        assertEquals(3, loaded.pin);
        assertEquals(3, loaded.ledStatesList.size());
    }

    @Test
    public void aBitInputShowsUnknownWhenItsMemoryPinTurnsFromZeroToText() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab1, 1000);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_digital_input input = widgets(CustomView_digital_input.class).get(0);
        // bit 0 of memory pin 4
        input.io.serverID = serverID;
        input.io.pinMode = 1010;
        input.io.pin = 4;
        input.io.valueType = 2;
        input.io.selectedBit = 0;
        ActivityMain.editMode = false;
        ClassServer server = ActivityMain.getServerByID(serverID);
        server.set_M_textValue(4, "1", 0);
        input.lifePulse();
        server.set_M_textValue(4, "0", 0);
        input.lifePulse();
        assertEquals(255, input.getBackground().getAlpha());
        // a text has no bits: the LED is unknown, drawn faded
        server.set_M_textValue(4, "abc", 0);
        input.lifePulse();
        assertEquals(155, input.getBackground().getAlpha());
    }
}
