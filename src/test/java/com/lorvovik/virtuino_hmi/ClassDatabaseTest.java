/*
 * Saves objects through ClassDatabase and reads them back to check what survives. The cases are a
 * project's server, M memory start values and extra panel across a reopen; a value display's
 * commands, position and cleared server; the timers' cleared input server together with the
 * Modbus-only server list; and a server written to a separate export file. The first two tests use
 * their own ClassDatabase instances, the third the controller of a started app.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassDatabaseTest {

    /** A project keeps its server, its M memory start values and a new panel across a reopen. */
    @Test
    public void projectRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        ClassDatabase.projectFileName = "";
        ClassDatabase db = new ClassDatabase(context);

        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_HTTP;
        server.name = "boiler";
        server.ipAddress = "127.0.0.1";
        server.portNumber = 8000;
        server.httpServerSettings = new Ver6_ClassHttpServerBasicSettings();
        server.httpServerSettings.apiKey = "k1";
        int serverID = (int) db.insertServer(server, null);
        // Indexing entry 3 requires the insert to have made at least four M memory rows for the
        // new server.
        ArrayList<Class_M_memory_info> memory = db.getServer_M_memory(serverID);
        memory.get(3).retentive = 1;
        db.updateServer_M_memory(memory.get(3));
        // Entry 3 is first marked retentive, then given the value 21.5; the reopened start array
        // is expected to carry both at the same index.
        db.updateServer_M_memory_part(memory.get(3).ID, 21.5, "21.5");

        // a panel is added the way the main screen stores one
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", "Heating");
        values.put("panelOrder", 1);
        sql.insert("panel", null, values);
        // Both handles are closed before a new ClassDatabase opens the same project, so the reads
        // below come from the file.
        sql.close();
        db.close();

        ClassDatabase reopened = new ClassDatabase(context);
        ClassServer back = reopened.getOneServer(serverID);
        // The server was inserted as a plain ClassServer; its HTTP type makes the read return the
        // ClassServerHttp subclass.
        assertTrue(back instanceof ClassServerHttp);
        assertEquals("boiler", back.name);
        assertEquals(8000, back.portNumber);
        assertEquals("k1", back.httpServerSettings.apiKey);
        assertEquals(ActivityServers.SERVER_HTTP, reopened.getServerType(serverID));
        ClassValueUnit[] start = reopened.getServer_M_memoryStart(serverID);
        assertEquals(21.5, start[3].value, 0);
        assertEquals(1, start[3].retentive);
        ArrayList<ClassPanel> panels = reopened.getPanels();
        // Two panels means the project held one panel before the raw insert, which comes back
        // second.
        assertEquals(2, panels.size());
        assertEquals("Heating", panels.get(1).name);
    }

    /** A widget comes back with its commands, its new position and without its deleted server. */
    @Test
    public void widgetRoundTrip() {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        ClassComponentValueDisplay io = new ClassComponentValueDisplay();
        io.panelID = 4;
        io.serverID = 2;
        io.commandsList.add(new ClassCommand(2, 1001, 7, 1, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 0, 0, 0, "", 0));
        // The returned row ID drives the position update and the server clear below, and is
        // expected back as the widget's ID.
        int id = (int) db.insertValueDisplay(io);
        db.updateValueDisplay_position(id, 30, 40);
        // Clearing leaves -1 in serverID, the value the widget carries once its server is gone.
        db.clearValueDisplayServerID(id);

        ArrayList<ClassComponentValueDisplay> stored = db.getAllValueDisplayComponents(4);
        assertEquals(1, stored.size());
        assertEquals(id, stored.get(0).ID);
        assertEquals(30, stored.get(0).x, 0);
        assertEquals(40, stored.get(0).y, 0);
        assertEquals(-1, stored.get(0).serverID);
        assertEquals(7, stored.get(0).commandsList.get(0).pin);
        // Panel 5 holds nothing, so the read filters by the panel ID it is given.
        assertEquals(0, db.getAllValueDisplayComponents(5).size());
    }

    /**
     * The timers lose their input server (the one they clear) when it is deleted; the Modbus
     * multi-reader's server list holds the Modbus servers only.
     */
    @Test
    public void timersClearTheirInputServerAndTheModbusListHoldsModbusServers() throws Exception {
        StartApp.start();   // a new timer takes the active panel of the running app
        ClassDatabase db = ActivityMain.controller;
        ClassComponentTimerAdvanced timer = new ClassComponentTimerAdvanced();
        timer.panelID = 4;
        timer.inputPinServerID = 2;
        // The insert's returned ID feeds the clear directly; both timer kinds are expected to end
        // with -1 as their input server.
        db.clearTimerAdvancedServerID((int) db.insertTimerAdvanced(timer));
        assertEquals(-1, db.getAllTimerAdvancedComponents(4).get(0).inputPinServerID);
        ClassComponentTimerCounterAdvanced counter = new ClassComponentTimerCounterAdvanced();
        counter.panelID = 4;
        counter.inputPinServerID = 2;
        db.clearTimerCounterAdvancedServerID((int) db.insertTimerCounterAdvanced(counter));
        assertEquals(-1, db.getAllTimerCounterAdvancedComponents(4).get(0).inputPinServerID);

        ClassServer plc = new ClassServer();
        plc.type = ActivityServers.SERVER_MODBUS;
        plc.name = "plc";
        db.insertServer(plc, null);
        // SERVER_LIST_MODBUS narrows the list to Modbus servers, leaving out the emulator that the
        // plain list for 0 includes.
        ArrayList<ClassServer> modbus = db.getAllServers(ClassDatabase.SERVER_LIST_MODBUS);
        assertEquals(1, modbus.size());
        assertEquals("plc", modbus.get(0).name);
        assertEquals(2, db.getAllServers(0).size());   // with the emulator
    }

    /** A server exported to a side file is found there as server 1, as the import reads it. */
    @Test
    public void exportedServerIsTheFirstOfItsFile() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "export.srv");
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_DEFAULT;
        server.name = "plc";
        // The path constructor writes into the separate file at that path.
        new ClassDatabase(context, file.getAbsolutePath(), true).insertServer(server, null);

        ClassDatabase imported = new ClassDatabase(context, file.getAbsolutePath(), true);
        // In a file holding only this server, its row gets ID 1, which is where the import reads
        // it.
        assertEquals("plc", imported.getOneServer(1).name);
        assertEquals(1, imported.getAllServers(0).size());
        // Unlike the main project, the export file gets no default panel.
        assertEquals(0, imported.getPanels().size());
    }
}
