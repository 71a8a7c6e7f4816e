package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.lorvovik.virtuino_hmi.PinConverter;

import java.util.ArrayList;

/**
 * Moves the widget tables to a new schema. Panel IDs go through mapPanelId and server IDs through
 * mapServerId. Pin mode and pin are then converted with PinConverter. Every method reads old
 * columns by position, so the indices must match the column order of the old tables.
 */
public final class DatabaseMigrator2 {
    public final ArrayList<IdPair> idPairs;
    public final Integer[][] inputPinTypes;

    /**
     * Adds the new columns and rewrites pin, panel, server and pin mode in place. Row IDs and all
     * other columns are kept.
     */
    public final void upgradeTextVirtual(SQLiteDatabase db) {
        // One try covers all five ALTERs. If one throws, for example because its column already
        // exists, the ones after it are not run.
        try {
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN registerFormat int DEFAULT 0");
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN refreshTime int DEFAULT 0");
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN lockMove int DEFAULT 0");
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN unitID int DEFAULT 0");
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN functionID int DEFAULT 0");
        } catch (SQLException ignored) { }

        Cursor cursor = db.rawQuery("SELECT  * FROM textVirtual", null);
        if (cursor.moveToFirst()) {
            do {
                // A row that throws anywhere in here is not updated and keeps its old values.
                try {
                    int id = cursor.getInt(0);
                    int newPanelId = (int) mapPanelId(cursor.getInt(6));
                    // The server ID must be mapped before convertBoardType, which is told whether
                    // the new server ID is 1.
                    int newServerId = (int) mapServerId(cursor.getInt(7));
                    int i = PinConverter.convertBoardType(cursor.getInt(11), newServerId == 1);
                    int oldPort = cursor.getInt(1);
                    // Only server 1 with pin mode 500 takes the old pin through getDefaultUnit.
                    // Every other pin goes through getGpioForPin, with findMappedValue of the new
                    // server ID.
                    int newPort = (newServerId == 1 & i == 500)
                            ? getDefaultUnit(oldPort)
                            : PinConverter.getGpioForPin(oldPort, i, findMappedValue(newServerId));

                    ContentValues values = new ContentValues();
                    values.put("pin", Integer.valueOf(newPort));
                    values.put("panelID", Integer.valueOf(newPanelId));
                    values.put("serverID", Integer.valueOf(newServerId));
                    values.put("pinMode", Integer.valueOf(i));

                    db.update("textVirtual", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Rebuilds the text table: all rows are read into memory, the table is dropped and created
     * anew, and the rows are inserted again.
     */
    public final void upgradeText(SQLiteDatabase db) {
        ArrayList<ItemData> items = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM text", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int panelId = (int) mapPanelId(cursor.getInt(7));
                    int size = cursor.getInt(4);
                    // viewOrder and fontID are found by name. If either column is missing,
                    // getColumnIndex gives -1, the read throws, and the row is skipped.
                    ItemData item = new ItemData(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getDouble(2),
                            cursor.getDouble(3),
                            size,
                            cursor.getInt(5),
                            cursor.getInt(6),
                            panelId,
                            cursor.getInt(8),
                            cursor.getInt(cursor.getColumnIndex("viewOrder")),
                            cursor.getInt(cursor.getColumnIndex("fontID"))
                    );
                    // Font size is scaled by 1.25 and truncated: 16 becomes 20, and 13 becomes 16
                    // (16.25 cut down).
                    item.fontSize = (int) (((double) size) * 1.25);
                    items.add(item);
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The drop comes only after every row is in the list. A row that threw while being read is
        // not in the list, so it is gone from here on.
        db.execSQL("DROP TABLE IF EXISTS text");
        db.execSQL("CREATE TABLE text (ID INTEGER PRIMARY KEY,textValue TEXT, x real, y real, fontSize int, fontType int, fontColor int, panelID int,changeTextUserAllow int,viewOrder int, fontID int, lockMove int)");

        for (int i = 0; i < items.size(); i++) {
            ItemData item = items.get(i);
            ContentValues values = new ContentValues();
            if (item != null) {
                try {
                    values.put("textValue", item.textValue);
                    values.put("x", Double.valueOf(item.x));
                    values.put("y", Double.valueOf(item.y));
                    values.put("fontSize", Integer.valueOf(item.fontSize));
                    values.put("fontType", Integer.valueOf(item.fontType));
                    values.put("fontColor", Integer.valueOf(item.fontColor));
                    values.put("panelID", Integer.valueOf(item.panelId));
                    values.put("changeTextUserAllow", Integer.valueOf(item.changeTextUserAllow));
                    values.put("viewOrder", Integer.valueOf(item.viewOrder));
                    values.put("fontID", Integer.valueOf(item.fontId));
                    // ID is not put, so SQLite gives each row a fresh rowid and old IDs are not
                    // kept. lockMove is not put either and is stored as NULL, since the column has
                    // no default.
                    db.insert("text", null, values);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Moves rows from textCommandButton into a new talkbackButton table and drops the old table.
     * rawQuery throws if textCommandButton is already gone, and the CREATE below throws if
     * talkbackButton already exists.
     */
    public final void migrateTalkbackButtons(SQLiteDatabase db) {
        ArrayList<TalkbackButton> buttons = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM textCommandButton", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    TalkbackButton button = new TalkbackButton();
                    button.serverId = (int) mapServerId(cursor.getInt(1));
                    button.textId = cursor.getInt(2);
                    button.position = cursor.getInt(3);
                    button.panelId = (int) mapPanelId(cursor.getInt(4));
                    button.sizeX = cursor.getInt(11);
                    // The button starts square. The image's aspect ratio may change sizeY further
                    // down.
                    button.sizeY = button.sizeX;
                    button.x = cursor.getDouble(9);
                    button.y = cursor.getDouble(10);
                    button.disabledServerId = (int) mapServerId(cursor.getInt(14));
                    // The disabled server ID is mapped first because convertBoardType depends on
                    // whether it is 1.
                    button.disabledPinMode = PinConverter.convertBoardType(
                            cursor.getInt(12), button.disabledServerId == 1);
                    button.disabledPin = cursor.getInt(13);
                    button.defaultText = cursor.getString(15);
                    button.mode = cursor.getInt(16);
                    button.dialogTitle = cursor.getString(17);
                    button.description = cursor.getString(18);

                    ArrayList<ServerPinCommand> commands = ServerPinCommand.parseJsonArrayCompact(cursor.getString(19));
                    // Each stored command gets the same conversion as a widget pin: server ID
                    // first, then pin mode, then pin. The pin step reads both of the new values.
                    for (int i = 0; i < commands.size(); i++) {
                        ServerPinCommand command = commands.get(i);
                        command.serverID = (int) mapServerId(command.serverID);
                        command.pinMode = PinConverter.convertBoardType(
                                command.pinMode, command.serverID == 1);
                        int pin = command.pin;
                        int serverID = command.serverID;
                        int convertedPin = (serverID == 1 & command.pinMode == 500)
                                ? getDefaultUnit(pin)
                                : PinConverter.getGpioForPin(pin, command.pinMode, findMappedValue(serverID));
                        command.pin = convertedPin;
                    }
                    button.commandsList = commands;

                    button.selectPosition = cursor.getInt(20);
                    button.viewOrder = cursor.getInt(21);
                    button.imagesDefaultId = -10000;

                    ArrayList<byte[]> images = new ArrayList<>();
                    // Image failures are caught here so the button is still kept. imagesId then
                    // holds whatever the object had, and sizeY stays equal to sizeX.
                    try {
                        images.add(cursor.getBlob(5));
                        images.add(cursor.getBlob(6));
                        // The images are inserted before the decode, so a decode failure still
                        // leaves imagesId set.
                        button.imagesId = (int) insertButtonImages(images, db);

                        // Keep the image's aspect ratio for the button height
                        Bitmap bitmap = AppUtils.decodeBitmap(images.get(0));
                        if (bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // The ratio is computed before the guard. A width of 0 gives Infinity
                            // or NaN rather than an exception, and the guard keeps that out of
                            // sizeY. Example: a 100x50 image with sizeX 80 gives aspect 0.5 and
                            // sizeY 40.
                            double aspect = ((double) height) / ((double) width);
                            if (height > 0 & width > 0) {
                                button.sizeY = (int) (aspect * ((double) button.sizeX));
                            }
                        }
                    } catch (Exception ignored) { }

                    buttons.add(button);
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The drop runs only after all buttons are held in memory. Buttons that threw while being
        // read are lost.
        db.execSQL("DROP TABLE IF EXISTS textCommandButton");
        db.execSQL("CREATE TABLE talkbackButton ( ID INTEGER PRIMARY KEY, serverID int, textID int, position int, panelID int,imagesID int, imagesDefaultID int,x real, y real, sizeX int, sizeY int,disabledPinMode int , disabledPin int, disabledServerID int,defaultText TEXT , mode int, dialogTitle TEXT, description TEXT, commandsList TEXT, selectPosition int,viewOrder int,registerFormatDisabled int, disabledState_disabled real, disabledState_hidden real, lockMove int,prefix TEXT, valueType int)");

        for (int i = 0; i < buttons.size(); i++) {
            TalkbackButton button = buttons.get(i);
            ContentValues values = new ContentValues();
            if (button != null) {
                try {
                    values.put("serverID", Integer.valueOf(button.serverId));
                    values.put("textID", Integer.valueOf(button.textId));
                    values.put("position", Integer.valueOf(button.position));
                    values.put("panelID", Integer.valueOf(button.panelId));
                    values.put("imagesID", Integer.valueOf(button.imagesId));
                    values.put("imagesDefaultID", Integer.valueOf(button.imagesDefaultId));
                    values.put("x", Double.valueOf(button.x));
                    values.put("y", Double.valueOf(button.y));
                    values.put("sizeX", Integer.valueOf(button.sizeX));
                    values.put("sizeY", Integer.valueOf(button.sizeY));
                    values.put("disabledPinMode", Integer.valueOf(button.disabledPinMode));
                    values.put("disabledPin", Integer.valueOf(button.disabledPin));
                    values.put("disabledServerID", Integer.valueOf(button.disabledServerId));
                    values.put("defaultText", button.defaultText);
                    values.put("mode", Integer.valueOf(button.mode));
                    values.put("dialogTitle", button.dialogTitle);
                    values.put("description", button.description);
                    values.put("commandsList", ServerPinCommand.toJsonArray(button.commandsList).toString());
                    values.put("selectPosition", Integer.valueOf(button.selectPosition));
                    values.put("viewOrder", Integer.valueOf(button.viewOrder));
                    // Fields not read from the old row are written with whatever the new object
                    // holds.
                    values.put("registerFormatDisabled", Integer.valueOf(button.registerFormatDisabled));
                    values.put("disabledState_disabled", Double.valueOf(button.disabledStateDisabled));
                    values.put("disabledState_hidden", Double.valueOf(button.disabledStateHidden));
                    values.put("prefix", button.prefix);
                    values.put("valueType", Integer.valueOf(button.valueType));
                    db.insert("talkbackButton", null, values);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Rebuilds timerAdvanced: rows are read into memory, the table is dropped and recreated with
     * the new columns, and the rows are reinserted.
     */
    public final void upgradeTimerAdvanced(SQLiteDatabase db) {
        ArrayList<TimerAdvanced> timers = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM timerAdvanced", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    TimerAdvanced timer = new TimerAdvanced();
                    timer.panelId = (int) mapPanelId(cursor.getInt(1));
                    timer.viewOrder = cursor.getInt(2);
                    timer.x = cursor.getDouble(7);
                    timer.y = cursor.getDouble(8);
                    timer.sizeX = cursor.getInt(9);
                    timer.sizeY = cursor.getInt(10);

                    int oldInputPin = cursor.getInt(11);
                    // The input server is mapped before its pin mode and pin because both
                    // conversions depend on the new server ID being 1.
                    timer.inputServerId = (int) mapServerId(cursor.getInt(13));
                    timer.inputPinMode = PinConverter.convertBoardType(cursor.getInt(12), timer.inputServerId == 1);
                    timer.inputPin = (timer.inputServerId == 1 & timer.inputPinMode == 500)
                            ? getDefaultUnit(oldInputPin)
                            : PinConverter.getGpioForPin(oldInputPin, timer.inputPinMode, findMappedValue(timer.inputServerId));

                    // Old on-state codes mapped to the new ones
                    int onState = cursor.getInt(14);
                    // Any code other than 1 to 4, including 0, becomes 0.
                    switch (onState) {
                        case 1:
                            timer.inputPinOnState = 2;
                            break;
                        case 2:
                            timer.inputPinOnState = 5;
                            break;
                        case 3:
                            timer.inputPinOnState = 6;
                            break;
                        case 4:
                            timer.inputPinOnState = 7;
                            break;
                        default:
                            timer.inputPinOnState = 0;
                            break;
                    }

                    timer.inputPinValue1 = cursor.getDouble(15);
                    timer.inputPinValue2 = cursor.getDouble(16);

                    int oldOutputPin = cursor.getInt(17);
                    // The output pin follows the same order as the input: server, then pin mode,
                    // then pin.
                    timer.outputPinServerId = (int) mapServerId(cursor.getInt(19));
                    timer.outputPinMode = PinConverter.convertBoardType(cursor.getInt(18), timer.outputPinServerId == 1);
                    timer.outputPin = (timer.outputPinServerId == 1 & timer.outputPinMode == 500)
                            ? getDefaultUnit(oldOutputPin)
                            : PinConverter.getGpioForPin(oldOutputPin, timer.outputPinMode, findMappedValue(timer.outputPinServerId));

                    timer.type = cursor.getInt(20);

                    int oldPausePin = cursor.getInt(34);
                    timer.pauseServerId = (int) mapServerId(cursor.getInt(36));
                    timer.pausePinMode = PinConverter.convertBoardType(cursor.getInt(35), timer.pauseServerId == 1);
                    // The pause pin always goes through getGpioForPin. There is no getDefaultUnit
                    // branch for it.
                    timer.pausePin = PinConverter.getGpioForPin(oldPausePin, timer.pausePinMode, findMappedValue(timer.pauseServerId));

                    timer.description = cursor.getString(37);

                    // Commands are converted with the same order and rule as the widget pins.
                    ArrayList<ServerPinCommand> commands = ServerPinCommand.parseJsonArrayCompact(cursor.getString(38));
                    for (int i = 0; i < commands.size(); i++) {
                        ServerPinCommand command = commands.get(i);
                        command.serverID = (int) mapServerId(command.serverID);
                        command.pinMode = PinConverter.convertBoardType(
                                command.pinMode, command.serverID == 1);
                        int pin = command.pin;
                        int serverID = command.serverID;
                        int convertedPin = (serverID == 1 & command.pinMode == 500)
                                ? getDefaultUnit(pin)
                                : PinConverter.getGpioForPin(pin, command.pinMode, findMappedValue(serverID));
                        command.pin = convertedPin;
                    }
                    timer.commandsList = commands;

                    timers.add(timer);
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Rows that threw while being read are not in the list and are lost with the drop.
        db.execSQL("DROP TABLE IF EXISTS timerAdvanced");
        db.execSQL("CREATE TABLE timerAdvanced ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, x real, y real, sizeX int, sizeY int,inputPin int, inputPinMode int, inputServerID int, inputPinOnState int, inputPinValue1 real, inputPinValue2 real,outputPin int, outputPinMode int, outputPinServerID int,type int,timeCounterPin int, timeCounterPinMode int, timeCounterServerID int,pausePin int, pausePinMode int, pauseServerID int,description TEXT,commandsList TEXT, registerFormatInput int, registerFormatOutput int,outputValueON real, outputValueOFF real, hiddenStateValue real, pauseStateValue real, refreshTime real,lockMove int,unitID_input int, functionID_input int,unitID_output int, functionID_output int,time1Pin int, time1PinMode int, time1ServerID int,time2Pin int, time2PinMode int, time2ServerID int)");

        for (int i = 0; i < timers.size(); i++) {
            TimerAdvanced timer = timers.get(i);
            ContentValues values = new ContentValues();
            if (timer != null) {
                try {
                    values.put("panelID", Integer.valueOf(timer.panelId));
                    values.put("viewOrder", Integer.valueOf(timer.viewOrder));
                    values.put("x", Double.valueOf(timer.x));
                    values.put("y", Double.valueOf(timer.y));
                    values.put("sizeX", Integer.valueOf(timer.sizeX));
                    values.put("sizeY", Integer.valueOf(timer.sizeY));
                    values.put("inputPin", Integer.valueOf(timer.inputPin));
                    values.put("inputPinMode", Integer.valueOf(timer.inputPinMode));
                    values.put("inputServerID", Integer.valueOf(timer.inputServerId));
                    values.put("inputPinOnState", Integer.valueOf(timer.inputPinOnState));
                    values.put("inputPinValue1", Double.valueOf(timer.inputPinValue1));
                    values.put("inputPinValue2", Double.valueOf(timer.inputPinValue2));
                    values.put("outputPin", Integer.valueOf(timer.outputPin));
                    values.put("outputPinMode", Integer.valueOf(timer.outputPinMode));
                    values.put("outputPinServerID", Integer.valueOf(timer.outputPinServerId));
                    values.put("type", Integer.valueOf(timer.type));
                    // The time counter, time1 and time2 pins and the other values not read above
                    // are written from the object's own fields.
                    values.put("timeCounterPin", Integer.valueOf(timer.timeCounterPin));
                    values.put("timeCounterPinMode", Integer.valueOf(timer.timeCounterPinMode));
                    values.put("timeCounterServerID", Integer.valueOf(timer.timeCounterServerId));
                    values.put("pausePin", Integer.valueOf(timer.pausePin));
                    values.put("pausePinMode", Integer.valueOf(timer.pausePinMode));
                    values.put("pauseServerID", Integer.valueOf(timer.pauseServerId));
                    values.put("description", timer.description);
                    values.put("commandsList", ServerPinCommand.toJsonArrayCompact(timer.commandsList).toString());
                    values.put("registerFormatInput", Integer.valueOf(timer.registerFormatInput));
                    values.put("registerFormatOutput", Integer.valueOf(timer.registerFormatOutput));
                    values.put("outputValueON", Double.valueOf(timer.outputValueOn));
                    values.put("outputValueOFF", Double.valueOf(timer.outputValueOff));
                    values.put("hiddenStateValue", Double.valueOf(timer.hiddenStateValue));
                    values.put("pauseStateValue", Double.valueOf(timer.pauseStateValue));
                    values.put("refreshTime", Long.valueOf(timer.refreshTime));
                    values.put("unitID_input", Integer.valueOf(timer.unitIdInput));
                    values.put("functionID_input", Integer.valueOf(timer.functionIdInput));
                    values.put("unitID_output", Integer.valueOf(timer.unitIdOutput));
                    values.put("functionID_output", Integer.valueOf(timer.functionIdOutput));
                    values.put("time1Pin", Integer.valueOf(timer.time1Pin));
                    values.put("time1PinMode", Integer.valueOf(timer.time1PinMode));
                    values.put("time1ServerID", Integer.valueOf(timer.time1ServerId));
                    values.put("time2Pin", Integer.valueOf(timer.time2Pin));
                    values.put("time2PinMode", Integer.valueOf(timer.time2PinMode));
                    values.put("time2ServerID", Integer.valueOf(timer.time2ServerId));
                    // ID is not put, so rows get fresh rowids.
                    db.insert("timerAdvanced", null, values);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Rebuilds timerCounterAdvanced. PlotSettings fields only carry values here, and the insert
     * below decides where each lands. mode goes to panelID, state to viewOrder, scaleX and scaleY
     * to x and y, width and height to sizeX and sizeY. offsetX goes to inputPin, port to
     * inputPinMode, unit to inputServerID, count to inputPinOnState, zoom and panY to
     * inputPinValue1 and 2, and label to description.
     */
    public final void upgradeTimerCounterAdvanced(SQLiteDatabase db) {
        ArrayList<PlotSettings> plotSettings = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM timerCounterAdvanced", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    PlotSettings plot = new PlotSettings();
                    // mode carries the mapped panel ID.
                    plot.mode = (int) mapPanelId(cursor.getInt(1));
                    plot.state = cursor.getInt(2);
                    plot.scaleX = cursor.getDouble(7);
                    plot.scaleY = cursor.getDouble(8);
                    plot.width = cursor.getInt(9);
                    plot.height = cursor.getInt(10);

                    int oldInputPin = cursor.getInt(11);
                    // unit carries the mapped server ID. It must be set before port, since
                    // convertBoardType checks whether it is 1.
                    plot.unit = (int) mapServerId(cursor.getInt(13));
                    plot.port = PinConverter.convertBoardType(cursor.getInt(12), plot.unit == 1);
                    // offsetX carries the converted input pin. The rule is the same as elsewhere:
                    // server 1 with mode 500 uses getDefaultUnit.
                    plot.offsetX = (plot.unit == 1 & plot.port == 500)
                            ? getDefaultUnit(oldInputPin)
                            : PinConverter.getGpioForPin(oldInputPin, plot.port, findMappedValue(plot.unit));

                    // Old on-state codes mapped to the new ones
                    int onState = cursor.getInt(14);
                    // count carries the remapped on-state. Any code other than 1 to 4 becomes 0.
                    switch (onState) {
                        case 1:
                            plot.count = 2;
                            break;
                        case 2:
                            plot.count = 5;
                            break;
                        case 3:
                            plot.count = 6;
                            break;
                        case 4:
                            plot.count = 7;
                            break;
                        default:
                            plot.count = 0;
                            break;
                    }

                    plot.zoom = cursor.getDouble(15);
                    plot.panY = cursor.getDouble(16);
                    // kind, timeout and repeat are written as outputServerID, outputPinMode and
                    // outputPin. The old output columns are not read.
                    plot.kind = 0;
                    plot.timeout = -1;
                    findMappedValue(0);
                    plot.repeat = 0;
                    plot.label = cursor.getString(31);

                    // Commands are converted with the same order and rule as the widget pins.
                    ArrayList<ServerPinCommand> commands = ServerPinCommand.parseJsonArrayCompact(cursor.getString(32));
                    for (int i = 0; i < commands.size(); i++) {
                        ServerPinCommand command = commands.get(i);
                        command.serverID = (int) mapServerId(command.serverID);
                        command.pinMode = PinConverter.convertBoardType(
                                command.pinMode, command.serverID == 1);
                        int pin = command.pin;
                        int serverID = command.serverID;
                        int convertedPin = (serverID == 1 & command.pinMode == 500)
                                ? getDefaultUnit(pin)
                                : PinConverter.getGpioForPin(pin, command.pinMode, findMappedValue(serverID));
                        command.pin = convertedPin;
                    }
                    plot.items = commands;

                    plotSettings.add(plot);
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Rows that threw while being read are not in the list and are lost with the drop.
        db.execSQL("DROP TABLE IF EXISTS timerCounterAdvanced");
        db.execSQL("CREATE TABLE timerCounterAdvanced ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, x real, y real, sizeX int, sizeY int,inputPin int, inputPinMode int, inputServerID int, inputRegisterFormat int , unitID int, functionID int, inputPinOnState int, inputPinValue1 real, inputPinValue2 real,outputPin int, outputPinMode int, outputServerID int,description TEXT,refreshTime real, lockMove int,commandsList TEXT)");

        for (int i = 0; i < plotSettings.size(); i++) {
            PlotSettings plot = plotSettings.get(i);
            ContentValues values = new ContentValues();
            if (plot != null) {
                try {
                    values.put("panelID", Integer.valueOf(plot.mode));
                    values.put("viewOrder", Integer.valueOf(plot.state));
                    values.put("x", Double.valueOf(plot.scaleX));
                    values.put("y", Double.valueOf(plot.scaleY));
                    values.put("sizeX", Integer.valueOf(plot.width));
                    values.put("sizeY", Integer.valueOf(plot.height));
                    values.put("inputPin", Integer.valueOf(plot.offsetX));
                    values.put("inputPinMode", Integer.valueOf(plot.port));
                    values.put("inputServerID", Integer.valueOf(plot.unit));
                    // gridSize, rotation, flags and timestamp are never set from the old row, so
                    // these columns get whatever the new object holds.
                    values.put("inputRegisterFormat", Integer.valueOf(plot.gridSize));
                    values.put("unitID", Integer.valueOf(plot.rotation));
                    values.put("functionID", Integer.valueOf(plot.flags));
                    values.put("inputPinOnState", Integer.valueOf(plot.count));
                    values.put("inputPinValue1", Double.valueOf(plot.zoom));
                    values.put("inputPinValue2", Double.valueOf(plot.panY));
                    values.put("outputPin", Integer.valueOf(plot.repeat));
                    values.put("outputPinMode", Integer.valueOf(plot.timeout));
                    values.put("outputServerID", Integer.valueOf(plot.kind));
                    values.put("description", plot.label);
                    values.put("refreshTime", Long.valueOf(plot.timestamp));
                    values.put("commandsList", ServerPinCommand.toJsonArrayCompact(plot.items).toString());
                    db.insert("timerCounterAdvanced", null, values);
                } catch (Exception ignored) { }
            }
        }
    }
}
