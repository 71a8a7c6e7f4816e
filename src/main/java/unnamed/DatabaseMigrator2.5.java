package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lorvovik.virtuino_hmi.BoardPins;
import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;

/**
 * Rebuilds the pointer, progTimer and rgb tables in a newer schema. Each method reads every old
 * row by column position, remaps panel and server IDs, and converts pin modes and pins. It then
 * drops the table, creates it again and inserts the converted rows.
 */
public final class DatabaseMigrator2 {

    public final ArrayList<IdPair> items;
    public final Integer[][] functionTable;
    public final Integer[][] mapTable;

    /**
     * Migrates the pointer table. A row that throws while it is read is skipped, and so it is gone
     * after the rebuild. An empty table is still dropped and created again, with no rows.
     */
    public final void reloadPointers(final SQLiteDatabase db) {
        final ArrayList<PointerEntry> rows = new ArrayList<>();
        // The numeric column indexes below follow the old pointer layout. Only viewOrder is looked
        // up by name.
        final Cursor cursor = db.rawQuery("SELECT  * FROM pointer", null);
        PointerEntry pointer;
        if (cursor.moveToFirst()) {
            do {
                // Any exception for this row skips the whole row. It never reaches the list, so it
                // does not survive the drop.
                try {
                    pointer = new PointerEntry();
                    final int oldServerId;
                    pointer.pin = cursor.getInt(1);
                    oldServerId = cursor.getInt(6);
                    // The server ID is mapped before the pin mode is converted, because the
                    // conversion flag tests the new ID against 1.
                    pointer.serverID = (int) mapServerId(oldServerId);
                    pointer.pinMode = BoardPins.convertBoardType(cursor.getInt(2), pointer.serverID == 1);

                    // The pin depends on both the converted pin mode and the mapped server ID, so
                    // this step has to come after both. Server 1 with mode 500 goes through
                    // getDefaultUnit. Every other pin goes through getGpioForPin with the mapped
                    // value for its server.
                    if (pointer.serverID == 1 & pointer.pinMode == 500)
                        pointer.pin = getDefaultUnit(pointer.pin);
                    else
                        pointer.pin = BoardPins.getGpioForPin(pointer.pin, pointer.pinMode, findMappedValue(pointer.serverID));

                    pointer.name = cursor.getString(3);
                    pointer.type = cursor.getInt(4);
                    pointer.panelID = (int) mapPanelId(cursor.getInt(5));

                    pointer.x = cursor.getDouble(7);
                    pointer.y = cursor.getDouble(8);
                    pointer.sizeX = cursor.getInt(9);
                    pointer.sizeY = cursor.getInt(10);
                    pointer.startValue = cursor.getDouble(11);
                    pointer.endValue = cursor.getDouble(12);
                    pointer.pointerRoute = cursor.getInt(13);

                    // A null or undecodable blob leaves image null. Decoding errors,
                    // OutOfMemoryError included, drop only the image and keep the row.
                    final byte[] blob = cursor.getBlob(14);
                    pointer.image = null;
                    if (blob != null) {
                        try {
                            pointer.image = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                        } catch (Exception | OutOfMemoryError ignored) {
                        }
                    }
                    pointer.hideState = cursor.getInt(15);
                    pointer.decimal = cursor.getInt(29);
                    pointer.symbol = cursor.getString(30);
                    pointer.fontColor = cursor.getInt(31);
                    pointer.fontAlign = cursor.getInt(32);
                    pointer.fontType = cursor.getInt(33);
                    // column 38 is read but its value is not kept
                    cursor.getString(38);

                    String tStr = cursor.getString(39);
                    // Each stored command names its own server, pin mode and pin. They are
                    // converted with the same rules as the pointer itself, so the commands keep
                    // pointing at the same target.
                    ArrayList<CommandEntry> array = CommandEntry.parseJsonArray(tStr);
                    for (int j2 = 0; j2 < array.size(); j2++) {
                        CommandEntry com = array.get(j2);

                        com.serverID = (int) mapServerId(com.serverID);
                        com.pinMode = BoardPins.convertBoardType(com.pinMode, com.serverID == 1);
                        if (com.serverID == 1 & com.pinMode == 500)
                            com.pin = getDefaultUnit(com.pin);
                        else
                            com.pin = BoardPins.getGpioForPin(com.pin, com.pinMode, findMappedValue(com.serverID));
                    }
                    pointer.commands = array;

                    // This is read by name, so it does not depend on its position in the old
                    // table.
                    pointer.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    rows.add(pointer);
                } catch (final Exception ignored) {
                }
            } while (cursor.moveToNext());
        }
        // Every row is held in memory and the cursor is closed before the drop, because the drop
        // removes the only copy of the source data.
        cursor.close();

        // rebuild the table with the current schema and insert the converted rows again
        db.execSQL("DROP TABLE IF EXISTS pointer");
        // ID is never put into the values, so SQLite assigns new IDs in list order. The old row
        // IDs are not carried over.
        db.execSQL("CREATE TABLE pointer (ID INTEGER PRIMARY KEY, pin int, pinMode int, name TEXT, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, pointerRoute int, pointerImage blob, hideState int,decimal int , symbol TEXT,fontColor int, fontAlign int, fontType int,description TEXT, commandsList TEXT,viewOrder int,registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,limitDownPin int, limitDownPinMode int, limitDownServerID int, limitDownValue real,limitUpPin int, limitUpPinMode int, limitUpServerID int, limitUpValue real,hidePin int, hidePinMode int, hideServerID int, hideValue real,multiplier real)");
        ContentValues values;
        for (int i = 0; i < rows.size(); i++) {
            pointer = rows.get(i);
            values = new ContentValues();
            if (pointer != null) {
                // An exception here skips only this row. The rows after it are still inserted.
                try {
                    values.put("pin", pointer.pin);
                    values.put("pinMode", pointer.pinMode);
                    values.put("name", pointer.name);
                    values.put("type", pointer.type);
                    values.put("panelID", pointer.panelID);
                    values.put("serverID", pointer.serverID);
                    values.put("x", pointer.x);
                    values.put("y", pointer.y);
                    values.put("sizeX", pointer.sizeX);
                    values.put("sizeY", pointer.sizeY);
                    values.put("startValue", pointer.startValue);
                    values.put("endValue", pointer.endValue);

                    values.put("pointerRoute", pointer.pointerRoute);
                    String defaultText = ClassDatabase.defaultText;
                    values.put("pointerImage", AppUtils.bitmapToBytes(pointer.image));
                    values.put("hideState", pointer.hideState);

                    values.put("decimal", pointer.decimal);
                    values.put("symbol", pointer.symbol);
                    values.put("fontColor", pointer.fontColor);
                    values.put("fontAlign", pointer.fontAlign);
                    values.put("fontType", pointer.fontType);
                    values.put("commandsList", CommandEntry.toJsonArray(pointer.commands).toString());

                    values.put("viewOrder", pointer.viewOrder);
                    // registerFormat, refreshTime, unitID, functionID and the limit and hide
                    // fields below are never set by the read loop. They are written as the entry
                    // holds them after construction.
                    values.put("registerFormat\t", pointer.registerFormat);
                    values.put("refreshTime", pointer.refreshTime);
                    values.put("unitID", pointer.unitID);
                    values.put("functionID", pointer.functionID);

                    values.put("limitDownPin", pointer.limitDownPin);
                    values.put("limitDownPinMode", pointer.limitDownPinMode);
                    values.put("limitDownServerID", pointer.limitDownServerID);
                    values.put("limitDownValue", pointer.limitDownValue);
                    values.put("limitUpPin", pointer.limitUpPin);
                    values.put("limitUpPinMode", pointer.limitUpPinMode);
                    values.put("limitUpServerID", pointer.limitUpServerID);
                    values.put("limitUpValue", pointer.limitUpValue);

                    values.put("hidePin", pointer.hidePin);
                    values.put("hidePinMode", pointer.hidePinMode);
                    values.put("hideServerID", pointer.hideServerID);
                    values.put("hideValue", pointer.hideValue);

                    values.put("multiplier", pointer.multiplier);

                    db.insert("pointer", null, values);
                } catch (final Exception ignored) {
                }
            }
        }
    }


    /**
     * Migrates the progTimer table with the same read, drop, create and insert order as the
     * pointer table. It also adds one frame element behind each timer.
     */
    public final void reloadProgTimers(final SQLiteDatabase db) {
        final ArrayList<ProgTimerEntry> rows = new ArrayList<ProgTimerEntry>();
        final String selectQuery = "SELECT  * FROM progTimer";
        final Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    final ProgTimerEntry progTimer = new ProgTimerEntry();
                    // The old pin is kept aside until the server ID and pin mode are converted,
                    // because its new value depends on both.
                    final int oldPin = cursor.getInt(1);
                    progTimer.label = cursor.getString(2);
                    progTimer.type = cursor.getInt(3);
                    progTimer.x = cursor.getDouble(4);
                    progTimer.y = cursor.getDouble(5);

                    progTimer.sizeX = (int) cursor.getInt(6);
                    // The height comes from the width at a 1:5 ratio with integer division. For
                    // example, 250 gives 50 and 4 gives 0. The stored old height in column 6+1 is
                    // not used.
                    progTimer.sizeY = progTimer.sizeX / 5;

                    progTimer.panelID = (int) mapPanelId(cursor.getInt(8));
                    progTimer.serverID = (int) mapServerId(cursor.getInt(12));

                    progTimer.pinMode = BoardPins.convertBoardType(cursor.getInt(11), progTimer.serverID == 1);
                    if (progTimer.serverID == 1 & progTimer.pinMode == 500)
                        progTimer.pin = getDefaultUnit(oldPin);
                    else
                        progTimer.pin = BoardPins.getGpioForPin(oldPin, progTimer.pinMode, findMappedValue(progTimer.serverID));

                    progTimer.program = ClassDatabase.parseProgram(cursor.getString(13));
                    // The disable server ID is mapped before its pin mode is converted, for the
                    // same reason as the main server ID.
                    progTimer.disableServerID = (int) mapServerId(cursor.getInt(22));
                    progTimer.disabledPinMode = BoardPins.convertBoardType(cursor.getInt(14), progTimer.disableServerID == 1);
                    progTimer.disabledPin = cursor.getInt(15);
                    progTimer.buttonType = cursor.getInt(16);
                    progTimer.programButtonTime = cursor.getInt(17);

                    progTimer.description = cursor.getString(20);
                    progTimer.viewOrder = cursor.getInt(21);

                    // These colours and positions are fixed values for the time, day and indicator
                    // parts. The old rows carry no values for them.
                    progTimer.timeColor = Color.BLACK;

                    progTimer.dayColorActive=Color.BLACK;
                    progTimer.indicatorColor=Color.BLACK;
                    progTimer.timeX=0.06;
                    progTimer.timeY=0.9;
                    progTimer.timeHeight=0.7;
                    progTimer.dayX=0.06;
                    progTimer.dayY=0.3;
                    progTimer.dayHeight=0.28;
                    progTimer.daySpace = 0.06;
                    progTimer.indicatorX = 0.86;
                    progTimer.indicatorY = 0.80;
                    progTimer.indicatorSize = 0.3;
                    rows.add(progTimer);
                } catch (final Exception ignored) {
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed and every row is already in memory before the table is dropped
        // below.
        cursor.close();

        db.execSQL("DROP TABLE IF EXISTS progTimer");
        db.execSQL("CREATE TABLE progTimer ( ID INTEGER PRIMARY KEY, pin int, name TEXT, type int, x real, y real, sizeX int, sizeY int, panelID int, pinMode int, serverID int,program text, disabledPinMode int , disabledPin int, buttonType int,programButtonTime int, timeColor int, activateOnStart int,description TEXT,viewOrder int,  disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,valueON real, valueOFF real, refreshTime real, fontID int, isCancel int,timeX_position real, timeY_position real, timeHeight real,dayX_position real, dayY_position real, dayHeight real, daySpace real, dayColor int, dayColorActive int,indicatorX_position real, indicatorY_position real, indicatorSize real, indicatorColor int,passwordLevel int, lockMove int,unitID int, functionID int)");
        ContentValues values;
        for (int i = 0; i < rows.size(); i++) {
            final ProgTimerEntry progTimer = rows.get(i);
            values = new ContentValues();
            if (progTimer != null) {
                try {
                    // The program is serialized first. If this throws, the row is skipped before
                    // anything for it is written.
                    final String program = ClassDatabase.programToJson(progTimer.program).toString();
                    values.put("pin", progTimer.pin);
                    values.put("name", progTimer.label);
                    values.put("type", progTimer.type);

                    values.put("x", progTimer.x);
                    values.put("y", progTimer.y);
                    values.put("sizeX", progTimer.sizeX);
                    values.put("sizeY", progTimer.sizeY);
                    values.put("panelID", progTimer.panelID);
                    values.put("pinMode", progTimer.pinMode);

                    values.put("serverID", progTimer.serverID);
                    values.put("program", program);
                    values.put("disabledPinMode", progTimer.disabledPinMode);
                    values.put("disabledPin", progTimer.disabledPin);
                    values.put("buttonType", progTimer.buttonType);
                    values.put("programButtonTime", progTimer.programButtonTime);
                    values.put("activateOnStart", progTimer.activateOnStart);
                    values.put("timeColor", progTimer.timeColor);

                    values.put("description", progTimer.description);
                    values.put("registerFormat", progTimer.registerFormat);
                    values.put("disableServerID", progTimer.disableServerID);
                    values.put("registerFormatDisabled", progTimer.registerFormatDisabled);
                    values.put("disabledState_disabled", progTimer.disabledStateDisabled);
                    values.put("disabledState_hidden", progTimer.disabledStateHidden);
                    values.put("valueON", progTimer.valueOn);
                    values.put("valueOFF", progTimer.valueOff);
                    values.put("refreshTime", progTimer.refreshTime);
                    values.put("fontID", progTimer.fontID);
                    values.put("viewOrder", progTimer.viewOrder);
                    values.put("isCancel", progTimer.isCancel);
                    values.put("timeX_position", progTimer.timeX);
                    values.put("timeY_position", progTimer.timeY);
                    values.put("timeHeight", progTimer.timeHeight);
                    values.put("dayX_position", progTimer.dayX);
                    values.put("dayY_position", progTimer.dayY);
                    values.put("dayHeight", progTimer.dayHeight);
                    values.put("daySpace", progTimer.daySpace);
                    values.put("dayColor", progTimer.dayColor);
                    values.put("dayColorActive", progTimer.dayColorActive);
                    values.put("indicatorX_position", progTimer.indicatorX);
                    values.put("indicatorY_position", progTimer.indicatorY);
                    values.put("indicatorSize", progTimer.indicatorSize);
                    values.put("indicatorColor", progTimer.indicatorColor);

                    values.put("passwordLevel", progTimer.passwordLevel);
                    values.put("unitID", progTimer.unitID);
                    values.put("functionID", progTimer.functionID);

                    // a frame drawn behind the timer
                    final ElementStyle frameElement = new ElementStyle();
                    frameElement.x = progTimer.x;
                    frameElement.y = progTimer.y;
                    frameElement.width = progTimer.sizeX;
                    frameElement.height = progTimer.sizeY;
                    frameElement.fillColor = Color.LTGRAY;
                    frameElement.panelId = progTimer.panelID;
                    frameElement.strokeColor = Color.DKGRAY;
                    frameElement.strokeWidth = 20;
                    // The frame is inserted before the timer row. An exception from insertFrame
                    // therefore also skips the timer. The frame takes the timer's position, size
                    // and panel.
                    insertFrame(db, frameElement);

                    db.insert("progTimer", null, values);
                } catch (final Exception ignored) {
                }
            }
        }
    }


    /**
     * Migrates the rgb table with the same read, drop, create and insert order. Rows that throw
     * while they are read are skipped and lost.
     */
    public final void reloadRgbs(final SQLiteDatabase db) {
        final ArrayList<RgbEntry> rows = new ArrayList<>();
        final String selectQuery = "SELECT  * FROM rgb";
        final Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    final RgbEntry rgb = new RgbEntry();
                    rgb.panelID = (int) mapPanelId(cursor.getInt(1));
                    rgb.viewOrder = cursor.getInt(2);
                    rgb.type = cursor.getInt(3);
                    rgb.x = cursor.getDouble(4);
                    rgb.y = cursor.getDouble(5);
                    rgb.sizeX = cursor.getInt(6);
                    rgb.sizeY = cursor.getInt(7);

                    // The server ID is mapped before the pin mode is converted, because the
                    // conversion flag tests the new ID.
                    rgb.serverID = (int) mapServerId(cursor.getInt(8));
                    rgb.pinMode = BoardPins.convertBoardType(cursor.getInt(9), rgb.serverID == 1);
                    final int oldPinR = cursor.getInt(10);
                    final int oldPinG = cursor.getInt(11);
                    final int oldPinB = cursor.getInt(12);

                    // All three channel pins share one server and one pin mode, so they take the
                    // same conversion branch.
                    if (rgb.serverID == 1 & rgb.pinMode == 500) {
                        rgb.pinR = getDefaultUnit(oldPinR);
                        rgb.pinG = getDefaultUnit(oldPinG);
                        rgb.pinB = getDefaultUnit(oldPinB);
                    } else {
                        rgb.pinR = BoardPins.getGpioForPin(oldPinR, rgb.pinMode, findMappedValue(rgb.serverID));
                        rgb.pinG = BoardPins.getGpioForPin(oldPinG, rgb.pinMode, findMappedValue(rgb.serverID));
                        rgb.pinB = BoardPins.getGpioForPin(oldPinB, rgb.pinMode, findMappedValue(rgb.serverID));
                    }

                    rgb.refreshTime = cursor.getLong(13);
                    rgb.multiplier = cursor.getDouble(14);
                    rgb.showSlides = cursor.getInt(15);
                    rgb.sendImmediately = cursor.getInt(16);
                    rgb.showPopUp = cursor.getInt(17);
                    rgb.popUpTitle = cursor.getString(18);
                    rgb.sliderWidth = cursor.getDouble(19);
                    rgb.lockMove = cursor.getInt(20);
                    rgb.disabledServerID = (int) cursor.getInt(21);
                    rgb.disabledPinMode = BoardPins.convertBoardType(cursor.getInt(22), true);
                    rgb.disabledPin = (int) cursor.getInt(23);
                    rgb.disabledStateDisabled = cursor.getDouble(24);
                    rgb.disabledStateHidden = cursor.getDouble(25);
                    rgb.colorServerID= cursor.getInt(26);
                    rgb.colorPinMode= BoardPins.convertBoardType(cursor.getInt(27),rgb.colorServerID==1);
                    rgb.colorPin=(int)cursor.getInt(28);
                    rows.add(rgb);
                } catch (final Exception ignored) {
                }
            } while (cursor.moveToNext());
        }
        // Every row is held in memory and the cursor is closed before the drop removes the source
        // table.
        cursor.close();
        db.execSQL("DROP TABLE IF EXISTS rgb");
        db.execSQL("CREATE TABLE rgb ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,serverID int,pinMode int, pin_R int, pin_G int, pin_B int, registerFormat int, unitID int, functionID int,refreshTime real, multiplier real,showSlides int, sendImmediatelly int, showPopUp int, popUpTitle int, sliderWidth real,lockMove int,disabledServerID int, disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0, disabledState_disabled real, disabledState_hidden real,colorServerID int, colorPinMode int DEFAULT -1, colorPin int DEFAULT 0)");
        ContentValues values;
        for (int i = 0; i < rows.size(); i++) {
            final RgbEntry rgb = rows.get(i);
            values = new ContentValues();
            if (rgb != null) {
                try {
                    values.put("panelID", rgb.panelID);
                    values.put("viewOrder", rgb.viewOrder);
                    values.put("type", rgb.type);
                    values.put("x", rgb.x);
                    values.put("y", rgb.y);
                    values.put("sizeX", rgb.sizeX);
                    values.put("sizeY", rgb.sizeY);

                    values.put("serverID", rgb.serverID);
                    values.put("pinMode", rgb.pinMode);
                    values.put("pin_R", rgb.pinR);
                    values.put("pin_G", rgb.pinG);
                    values.put("pin_B", rgb.pinB);

                    values.put("registerFormat", rgb.registerFormat);
                    values.put("unitID", rgb.unitID);
                    values.put("functionID", rgb.functionID);

                    values.put("refreshTime", rgb.refreshTime);
                    values.put("multiplier", rgb.multiplier);
                    values.put("showSlides", rgb.showSlides);
                    // This key has to match the column name exactly as it is spelled in the CREATE
                    // TABLE above. Renaming one without the other makes the insert miss this
                    // value.
                    values.put("sendImmediatelly", rgb.sendImmediately);
                    values.put("showPopUp", rgb.showPopUp);
                    values.put("popUpTitle", rgb.popUpTitle);
                    values.put("sliderWidth", rgb.sliderWidth);
                    values.put("lockMove", rgb.lockMove);
                    values.put("disabledServerID", rgb.disabledServerID);
                    values.put("disabledPinMode", rgb.disabledPinMode);
                    values.put("disabledPin", rgb.disabledPin);
                    values.put("disabledState_disabled", rgb.disabledStateDisabled);
                    values.put("disabledState_hidden", rgb.disabledStateHidden);

                    values.put("colorServerID", rgb.colorServerID);
                    values.put("colorPinMode", rgb.colorPinMode);
                    values.put("colorPin", rgb.colorPin);

                    db.insert("rgb", null, values);
                } catch (final Exception ignored) {
                }
            }
        }

    }

}
