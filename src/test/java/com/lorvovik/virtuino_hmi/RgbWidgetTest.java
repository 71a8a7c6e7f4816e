package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The RGB widget (type 49000): added from the catalog, then as a colour button with a pop-up
 * picker on three emulator pins: the colour picked is written as its red, green and blue parts
 * divided by the multiplier; the widget is loaded again at the next start. A new widget's pin
 * fields, tapped before a server is chosen, open an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class RgbWidgetTest {

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void pinFieldsOpenAnEmptyListBeforeAServerThenTakeTheServerAndPins() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 49000);
        int[] fields = {R.id.TV_pinRed, R.id.TV_pinGreen, R.id.TV_pinBlue};
        for (int field : fields) {
            tapOnScreen(settings.findViewById(field));
            Dialog pins = ShadowDialog.getLatestDialog();
            assertNotSame(settings, pins);
            assertEquals(0, ((ListView) pins.findViewById(R.id.LV_list)).getCount());
            pins.dismiss();
        }
        chooseServer(settings, R.id.TV_server, serverID);
        tapAndPick(settings, R.id.TV_pinMode, mode -> ((ClassPinMode) mode).pinModeCode == 1010);
        for (int i = 0; i < 3; i++) {
            int pin = 5 + i;
            tapAndPick(settings, fields[i], info -> ((ClassPinInfo) info).pin == pin);
        }
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        ClassComponentRGB io = widgets(CustomView_RGB.class).get(0).io;
        assertEquals(serverID, io.serverID);
        assertEquals(1010, io.pinMode);
        assertEquals(5, io.pin_R);
        assertEquals(6, io.pin_G);
        assertEquals(7, io.pin_B);
    }

    @Test
    public void aChangeOfOneChannelKeepsTheOtherChannelsScaled() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 49000);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_RGB rgb = widgets(CustomView_RGB.class).get(0);
        // parts in percent on GPIO pins 10, 11 and 12; the colour read is written to pin 13
        rgb.io.serverID = serverID;
        rgb.io.pinMode = 501;
        rgb.io.pin_R = 10;
        rgb.io.pin_G = 11;
        rgb.io.pin_B = 12;
        rgb.io.multiplier = 2.55;
        rgb.io.colorServerID = serverID;
        rgb.io.colorPinMode = 501;
        rgb.io.colorPin = 13;
        rgb.setSettings();
        ActivityMain.editMode = false;

        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 10, 100.0, 0, 0, 0));
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 12, 20.0, 0, 0, 0));
        pin(501, 12, serverID);
        rgb.lifePulse();
        assertEquals(Color.rgb(255, 0, 51), pin(501, 13, serverID), 0);
        // only green changes: red and blue are still read as 255 and 51
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 11, 100.0, 0, 0, 0));
        pin(501, 11, serverID);
        rgb.lifePulse();
        assertEquals(Color.rgb(255, 255, 51), pin(501, 13, serverID), 0);
    }

    @Test
    public void aDisablePinReadingZeroFromTheStartDisablesTheWheelWhenZeroMeansDisabled() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 49000);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_RGB rgb = widgets(CustomView_RGB.class).get(0);
        rgb.io.disabledServerID = serverID;
        rgb.io.disabledPinMode = 501;
        rgb.io.disabledPin = 14;
        rgb.io.disabledState_disabled = 0;
        rgb.setSettings();
        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 14, 0.0, 0, 0, 0));
        pin(501, 14, serverID);
        rgb.lifePulse();
        assertTrue(rgb.isDisabled);
    }

    @Test
    public void rgbButtonWritesThePickedColoursPartsAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab2, 49000);
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_RGB.class).size());
        CustomView_RGB rgb = widgets(CustomView_RGB.class).get(0);

        // a colour button with a pop-up picker on GPIO pins 10, 11 and 12, parts in percent
        rgb.io.type = 1;
        rgb.io.showPopUp = 1;
        rgb.io.serverID = serverID;
        rgb.io.pinMode = 501;
        rgb.io.pin_R = 10;
        rgb.io.pin_G = 11;
        rgb.io.pin_B = 12;
        rgb.io.multiplier = 2.55;
        ActivityMain.controller.updateRgb(rgb.io);
        rgb.setSettings();

        // run mode: a tap opens the picker; the colour picked on its wheel is written at OK
        ActivityMain.editMode = false;
        touch(rgb, android.view.MotionEvent.ACTION_DOWN);
        Dialog picker = ShadowDialog.getLatestDialog();
        ColorPicker wheel = picker.findViewById(R.id.CP_colorView);
        wheel.onColorSelectedListener.onColorSelected(1, Color.rgb(255, 0, 51));
        picker.findViewById(R.id.IV_OK).performClick();
        assertEquals(100.0, pin(501, 10, serverID), 0.001);
        assertEquals(0.0, pin(501, 11, serverID), 0.001);
        assertEquals(20.0, pin(501, 12, serverID), 0.001);

        restart();
        assertEquals(1, widgets(CustomView_RGB.class).size());
        ClassComponentRGB loaded = widgets(CustomView_RGB.class).get(0).io;
        assertEquals(rgb.io.ID, loaded.ID);
        assertEquals(1, loaded.type);
        assertEquals(12, loaded.pin_B);
        assertEquals(2.55, loaded.multiplier, 0);
    }
}
