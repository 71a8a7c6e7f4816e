/*
 * Builds project files of older schema versions by hand with SQLiteDatabase, stamps each with its
 * old version, then opens it through ClassDatabase so the upgrade runs before the assertions read
 * the tables. The version 5 files check renumbered and retyped servers, and the widgets, panels,
 * fonts and sensors that follow them. A version 6 file checks Modbus byte order moving into the
 * widgets' register formats. One test instead writes the app's own project file and starts the
 * app, so the upgrade runs on the startup path.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassDatabaseUpgradeTest {

    /**
     * Creates the databases folder if it is absent and deletes any old copy, since the plain
     * CREATE TABLE statements below fail on a file that already holds those tables.
     */
    private static File newFile(Context context, String name) {
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        file.delete();
        return file;
    }

    /**
     * A project of the older schema (version 5): servers are renumbered and retyped, and the
     * widgets follow their server, their panel (stored by position) and the server's board.
     */
    @Test
    public void olderProjectIsBroughtUpToDate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = newFile(context, "old_project.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE panel (ID INTEGER PRIMARY KEY, name TEXT, panelOrder int)");
        old.execSQL("CREATE TABLE servers (ID INTEGER PRIMARY KEY, name TEXT, type int, ipAddress TEXT, portNumber int, status int, bluetoothRefreshSec real, serverConnectionPin int, serverConnectionValueConnect real, serverConnectionValueDisconnect real, password TEXT, alternativeIP TEXT, alternativePort int, commandStart TEXT, commandEnd TEXT, commandQuestion TEXT, boardID int, boardID2 int, boardV5_ID int, protocol int)");
        old.execSQL("CREATE TABLE textVirtual (ID INTEGER PRIMARY KEY, pin int, x real, y real, sizeX int, sizeY int, panelID int, serverID int, textListItems TEXT, viewOrder int, textColor int, pinMode int)");
        old.execSQL("CREATE TABLE text (ID INTEGER PRIMARY KEY, textValue TEXT, x real, y real, fontSize int, fontType int, fontColor int, panelID int, changeTextUserAllow int, viewOrder int, fontID int)");
        old.execSQL("CREATE TABLE deviceSensors (ID INTEGER PRIMARY KEY, type int, enableState int)");
        // The panels get IDs 7 and 9 at orders 0 and 1. The widgets below store panelID 1, which
        // the upgrade reads as a position, so both should end up on panel 9.
        old.execSQL("INSERT INTO panel (ID, name, panelOrder) VALUES (7, 'Main', 0), (9, 'Garden', 1)");
        // Server 5 has type 2, a refresh of 2.5 seconds, board 1 and protocol 0; the widget row
        // refers to it by serverID 5, with pin mode 1001 and pin 7.
        old.execSQL("INSERT INTO servers VALUES (5, 'boiler', 2, '127.0.0.1', 80, 0, 2.5, 0, 1, 0, 'key', '', 0, '', '', '', 1, 0, 0, 0)");
        old.execSQL("INSERT INTO textVirtual VALUES (1, 7, 10, 20, 100, 40, 1, 5, '', 0, 0, 1001)");
        old.execSQL("INSERT INTO text VALUES (1, 'Garden', 5, 5, 16, 0, 0, 1, 0, 0, 0)");
        // A sensor row of type 1, enabled; after the upgrade it is looked up in projectSensors
        // under type 201.
        old.execSQL("INSERT INTO deviceSensors (type, enableState) VALUES (1, 1)");
        // The stored version is what the upgrade starts from; closing the file lets ClassDatabase
        // open it afresh.
        old.setVersion(5);
        old.close();

        // Asking for the writable database is what runs the upgrade from version 5 up to
        // DATABASE_VERSION.
        SQLiteDatabase db = new ClassDatabase(context, file.getAbsolutePath(), false).getWritableDatabase();
        assertEquals(ClassDatabase.DATABASE_VERSION, db.getVersion());

        Cursor servers = db.rawQuery("SELECT ID, type, name, refreshTime, serverExtra FROM servers", null);
        assertEquals(1, servers.getCount());
        servers.moveToFirst();
        // The server's new ID is read rather than assumed, since renumbering can leave it
        // different from 5; the widget must then point to this ID.
        int serverID = servers.getInt(0);
        assertEquals(0, servers.getInt(1));            // old web server type 2 is type 0 now
        assertEquals("boiler", servers.getString(2));
        assertEquals(2500, servers.getLong(3));        // seconds became milliseconds
        // The old type also leaves a serverType of 1 inside the JSON now stored in serverExtra.
        assertEquals(1, new JSONObject(servers.getString(4)).getInt("serverType"));
        servers.close();

        Cursor virtual = db.rawQuery("SELECT serverID, panelID, pinMode, pin FROM textVirtual", null);
        virtual.moveToFirst();
        assertEquals(serverID, virtual.getInt(0));
        assertEquals(9, virtual.getInt(1));            // second panel by position
        assertEquals(1010, virtual.getInt(2));
        // old board 1 of a protocol 0 server is V5 board -3, whose pin table places pin 7
        assertEquals(ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(7, 1010, -3), virtual.getInt(3));
        virtual.close();

        Cursor text = db.rawQuery("SELECT fontSize, panelID FROM text", null);
        text.moveToFirst();
        assertEquals(20, text.getInt(0));
        // The text widget's panelID 1 follows the same position rule as the virtual text, so it
        // lands on panel 9.
        assertEquals(9, text.getInt(1));
        text.close();

        Cursor sensors = db.rawQuery("SELECT enableState FROM projectSensors WHERE type = ?", new String[]{"201"});
        sensors.moveToFirst();
        assertEquals(1, sensors.getInt(0));
        sensors.close();
        db.close();
    }

    /** An rgb widget of the older schema: its disable and color servers follow the renumbered server. */
    @Test
    public void rgbDisableAndColorServersFollowTheirServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = newFile(context, "old_rgb_project.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE panel (ID INTEGER PRIMARY KEY, name TEXT, panelOrder int)");
        old.execSQL("CREATE TABLE servers (ID INTEGER PRIMARY KEY, name TEXT, type int, ipAddress TEXT, portNumber int, status int, bluetoothRefreshSec real, serverConnectionPin int, serverConnectionValueConnect real, serverConnectionValueDisconnect real, password TEXT, alternativeIP TEXT, alternativePort int, commandStart TEXT, commandEnd TEXT, commandQuestion TEXT, boardID int, boardID2 int, boardV5_ID int, protocol int)");
        old.execSQL("CREATE TABLE rgb (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pinR int, pinG int, pinB int, refreshTime real, multiplier real, showSlides int, sendImmediately int, showPopUp int, popUpTitle TEXT, sliderWidth real, lockMove int, disabledServerID int, disabledPinMode int, disabledPin int, disabledStateDisabled real, disabledStateHidden real, colorServerID int, colorPinMode int, colorPin int)");
        old.execSQL("INSERT INTO panel (ID, name, panelOrder) VALUES (7, 'Main', 0)");
        old.execSQL("INSERT INTO servers VALUES (5, 'boiler', 2, '127.0.0.1', 80, 0, 2.5, 0, 1, 0, 'key', '', 0, '', '', '', 1, 0, 0, 0)");
        // The main, disabled and color server columns all hold 5, so each one must be rewritten to
        // the server's new ID.
        old.execSQL("INSERT INTO rgb VALUES (1, 0, 0, 0, 10, 20, 100, 100, 5, 1001, 1, 2, 3, 1000, 1, 1, 1, 0, '', 1, 0, 5, 1001, 4, 1, 2, 5, 1001, 6)");
        old.setVersion(5);
        old.close();

        SQLiteDatabase db = new ClassDatabase(context, file.getAbsolutePath(), false).getWritableDatabase();
        // With one server in the file, the first row is the renumbered one.
        Cursor servers = db.rawQuery("SELECT ID FROM servers", null);
        servers.moveToFirst();
        int serverID = servers.getInt(0);
        servers.close();
        Cursor rgb = db.rawQuery("SELECT serverID, disabledServerID, colorServerID FROM rgb", null);
        rgb.moveToFirst();
        assertEquals(serverID, rgb.getInt(0));
        assertEquals(serverID, rgb.getInt(1));
        assertEquals(serverID, rgb.getInt(2));
        rgb.close();
        db.close();
    }

    /** An older project opened at start shows the tool bar and the tab line, as a new one does. */
    @Test
    public void upgradedProjectShowsItsBars() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writing to ClassDatabase.databaseName puts the old schema in the file the app opens at
        // start, so StartApp runs the upgrade itself.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(newFile(context, ClassDatabase.databaseName), null);
        old.execSQL("CREATE TABLE settings (ID INTEGER PRIMARY KEY, projectVersion TEXT, gridSize int, orientation int)");
        // The file holds only settings and one panel, yet the started screen is expected to show
        // its bars as a new project does.
        old.execSQL("INSERT INTO settings (projectVersion, gridSize, orientation) VALUES (?, ?, ?)", new Object[]{"5.0", 20, 2});
        old.execSQL("CREATE TABLE panel (ID INTEGER PRIMARY KEY, name TEXT, panelOrder int)");
        old.execSQL("INSERT INTO panel (name, panelOrder) VALUES (?, ?)", new Object[]{"Main", 0});
        old.setVersion(5);
        old.close();
        Activity activity = StartApp.start().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SV_connection_bar).getVisibility());
        assertNotNull(ActivityMain.mainScreen);
    }

    /**
     * A version 6 project with a Modbus unit in swapped register and byte order: the format codes
     * of that unit's widgets carry the order; another unit's codes stay as they are.
     */
    @Test
    public void modbusOrderMovesIntoRegisterFormats() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = newFile(context, "modbus_project.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The tables come from ClassDatabase.CREATE_TABLES, so the rows below fit the columns that
        // the step after version 6 reads.
        for (String sql : ClassDatabase.CREATE_TABLES) old.execSQL(sql);
        ModbusClassServerExtra extra = new ModbusClassServerExtra();
        extra.unitList = new ArrayList<>();
        // Unit 2 is built with its last two arguments at 1, the swapped register and byte order;
        // unit 3 has both at 0.
        extra.unitList.add(new ModbusClassUnit(2, 1, "swapped", true, 0, 1, 1));
        extra.unitList.add(new ModbusClassUnit(3, 2, "plain", true, 0, 0, 0));
        ContentValues server = new ContentValues();
        server.put("type", 10);
        server.put("name", "plc");
        // The unit list reaches the upgrade only as the JSON string in serverExtra.
        server.put("serverExtra", ModbusClassServerExtra.getModbusServerExtraFromAsJsonString(extra));
        long serverID = old.insert("servers", null, server);
        // One value display per unit, both with format 400, so only the unit's order can make them
        // differ after the upgrade.
        for (int unit : new int[]{2, 3}) {
            ContentValues display = new ContentValues();
            display.put("serverID", serverID);
            display.put("unitID", unit);
            display.put("registerFormat", 400);
            display.put("commandsList", "[]");
            old.insert("valueDisplay", null, display);
        }
        ContentValues reader = new ContentValues();
        reader.put("serverID", serverID);
        reader.put("unitID", 2);
        reader.put("registerFormat", 400);
        // A multi-reader on unit 2 checks that this second widget table gets the same rewrite.
        old.insert("moddbusMultiReader", null, reader);
        old.setVersion(6);
        old.close();

        SQLiteDatabase db = new ClassDatabase(context, file.getAbsolutePath(), false).getWritableDatabase();
        // Ordering by unitID puts unit 2's row first: 400 is expected to become 411 there and to
        // stay 400 for unit 3.
        Cursor cursor = db.rawQuery("SELECT registerFormat FROM valueDisplay ORDER BY unitID", null);
        cursor.moveToFirst();
        assertEquals(411, cursor.getInt(0));
        cursor.moveToNext();
        assertEquals(400, cursor.getInt(0));
        cursor.close();
        cursor = db.rawQuery("SELECT registerFormat FROM moddbusMultiReader", null);
        cursor.moveToFirst();
        assertEquals(411, cursor.getInt(0));
        cursor.close();
        db.close();
    }
}
