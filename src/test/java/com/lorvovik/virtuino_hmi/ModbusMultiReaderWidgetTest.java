package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorvovik.virtuino.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.HostProcess;

/**
 * The Modbus multi-reader (type 60000), offered once the project has a Modbus server: set to
 * read 3 holding registers from address 30 of the pymodbus slave, its one read fills the memory
 * of all three registers; it is loaded again with its count at the next start, and its
 * dialog reads a count of 0 as 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ModbusMultiReaderWidgetTest {

    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    /** Taps a selector view and picks the row of the list it opens. */
    private static void pickRow(android.view.View selector, int row) {
        selector.performClick();
        idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list)).performItemClick(null, row, row);
    }

    @Test
    public void readsItsRegistersInOneRequestAndIsLoadedAtTheNextStart() throws Exception {
        try (HostProcess slave = HostProcess.modbusSlave()) {
            app = StartApp.start();
            ActivityMain.pollIntervalMs = 50;
            ClassServer plc = ModbusServerTest.modbusServer("127.0.0.1", slave.port);
            plc.refreshTime = 100;
            int id = ServerTestSupport.addAndConnect(plc);
            ActivityMain.isVirtuino5_project = true;
            ActivityMain.editMode = true;
            ActivityMain.isDialogShown = false;
            ModbusServerTest.writeRegisters(slave.port, 30, new byte[]{0, 11, 0, 22, 0, 33});

            Dialog settings = openFromCatalog(R.id.TV_tab1, 60000);
            Dialog pins = openPins(settings, R.id.TV_server, id, R.id.TV_pin);
            Spinner pinModes = pins.findViewById(R.id.SP_pinMode);
            for (int i = 0; i < pinModes.getCount(); i++)
                if (((ClassPinMode) pinModes.getItemAtPosition(i)).pinModeCode == 400)
                    pinModes.getOnItemSelectedListener().onItemSelected(pinModes, null, i, i);
            ((EditText) pins.findViewById(R.id.ET_modbusAddressDec)).setText("30");
            pickRow(pins.findViewById(R.id.TV_modbus_unitID), 0);   // the slave's unit
            pickRow(pins.findViewById(R.id.TV_function), 2);         // 03: read holding registers
            pins.findViewById(R.id.IV_OK).performClick();
            ((EditText) settings.findViewById(R.id.ET_regCount)).setText("3");
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
            assertEquals(1, widgets(CustomView_modbusMultiReader.class).size());

            ActivityMain.editMode = false;
            ClassServerModbus server = (ClassServerModbus) ActivityMain.getServerByID(id);
            ServerTestSupport.waitFor("the three registers", () -> server.get_V_valueByUnitIndex(30, 1, 3) == 11
                    && server.get_V_valueByUnitIndex(31, 1, 3) == 22 && server.get_V_valueByUnitIndex(32, 1, 3) == 33);

            ServerTestSupport.disconnect();
            restart();
            assertEquals(1, widgets(CustomView_modbusMultiReader.class).size());
            ClassComponentIModbusMultiReader loaded = widgets(CustomView_modbusMultiReader.class).get(0).io;
            assertEquals(30, loaded.pin);
            assertEquals(3, loaded.registersCount);
            assertEquals(400, loaded.pinMode);

            // its dialog reads a count of 0 as 1
            ActivityMain.editMode = true;
            widgets(CustomView_modbusMultiReader.class).get(0).showSettingsWindow();
            idle();
            settings = ShadowDialog.getLatestDialog();
            ((EditText) settings.findViewById(R.id.ET_regCount)).setText("0");
            settings.findViewById(R.id.IV_OK).performClick();
            assertEquals(1, loaded.registersCount);
        }
    }
}
