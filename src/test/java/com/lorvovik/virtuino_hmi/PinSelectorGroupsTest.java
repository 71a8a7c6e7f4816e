package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Spinner;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The register fields of the pin selectors (single pin and RGB) and of the RGB settings on a Modbus
 * server: they show on the screen in register mode (400) and not in M memory (1010).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class PinSelectorGroupsTest {

    @Test
    public void registerFieldsShowOnlyInRegisterMode() throws Exception {
        startWithEmulator();
        int plc = (int) ActivityMain.controller.insertServer(ModbusServerTest.modbusServer("127.0.0.1", 502), null);

        // single pin: the Modbus server's modes are registers (400), then M memory (1010)
        Dialog pins = openPins(openFromCatalog(R.id.TV_tab2, 15000), R.id.TV_server, plc, R.id.TV_pin);
        int[] fields = {R.id.ET_modbusAddressDec, R.id.ET_modbusAddressHex, R.id.TV_function, R.id.TV_modbus_unitID, R.id.TV_registerFormat};
        assertEquals(5, shown(pins, fields));
        Spinner modes = pins.findViewById(R.id.SP_pinMode);
        modes.setSelection(1);
        modes.getOnItemSelectedListener().onItemSelected(modes, null, 1, 1);
        assertEquals(0, shown(pins, fields));
        pins.dismiss();

        // RGB: the mode is picked in the settings, then the red pin opens the selector
        Dialog settings = openFromCatalog(R.id.TV_tab2, 49000);
        chooseServer(settings, R.id.TV_server, plc);
        for (int code : new int[]{400, 1010}) {
            tapAndPick(settings, R.id.TV_pinMode, mode -> ((ClassPinMode) mode).pinModeCode == code);
            assertEquals(code == 400 ? 3 : 0, shown(settings, R.id.TV_function, R.id.TV_modbus_unitID, R.id.TV_registerFormat));
            tapOnScreen(settings.findViewById(R.id.TV_pinRed));
            Dialog rgbPins = ShadowDialog.getLatestDialog();
            assertEquals(code == 400 ? 2 : 0, shown(rgbPins, R.id.ET_modbusAddressDec, R.id.ET_modbusAddressHex));
            rgbPins.dismiss();
        }
    }
}
