package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.BoardPins;
import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public final class DatabaseMigrator2 {
    public final ArrayList<IdPair> items;
    public final Integer[][] boardPinTable;
    public final Integer[][] functionTable;
    public final Integer[][] colorTable;

    public static final class ActionParser {
        // Builds an action from its JSON text; defaults stay where the text is empty or invalid
        public static GraphLine parseAction(String raw) {
            GraphLine action = new GraphLine();
            action.type = 0;
            action.maxValue = 1.0;
            action.intervalMs = 1000;
            action.color = 0;
            action.label = "";
            action.startValue = 0.0;
            action.endValue = 0.0;
            action.index = 0;
            action.unit = "";
            action.paddingLeft = 2;
            action.paddingTop = -1;
            action.paddingRight = 0;
            action.paddingBottom = 1;
            // Empty text returns the defaults unchanged. minValue is not set here, so it keeps the
            // GraphLine default.
            if (!AppUtils.hasText(raw)) {
                return action;
            }
            try {
                JSONObject root = new JSONObject(raw);
                // If any key is missing or has the wrong type, the fields read before it keep
                // their parsed values and the rest keep the defaults above.
                action.type = root.getInt("actionType");
                action.minValue = root.getDouble("value");
                action.maxValue = root.getDouble("step");
                action.intervalMs = root.getInt("delay");
                action.color = root.getInt("decimal");
                action.label = root.getString("title");
                // Reached only when every key parsed. The end value becomes the lowest double and
                // the start value the highest.
                action.endValue = -1.7976931348623157E308;
                action.startValue = Double.MAX_VALUE;
                return action;
            } catch (JSONException ignored) {
                return action;
            }
        }
    }

    /**
     * Moves the buttons table to the new schema in three steps: read every row into memory, drop
     * and recreate the table, then insert the converted rows. The two image blobs go through
     * insertButtonImages, and the returned id is stored in imagesID.
     */
    public final void rebuildButtons(SQLiteDatabase db) {
        ArrayList<SeriesSettings> buttons = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM buttons", null);
        Cursor seriesCursor = cursor;
        if (seriesCursor.moveToFirst()) {
            do {
                try {
                    SeriesSettings b = new SeriesSettings();
                    b.lineStyle = (int) mapServerId(seriesCursor.getInt(1));
                    int pin = seriesCursor.getInt(2);
                    int pinType = seriesCursor.getInt(3);
                    // The mode conversion depends on whether the mapped server is 1, so the server
                    // id must be mapped first and the mode must be known before the pin. Server 1
                    // with mode 500 takes its pin from getDefaultUnit instead of the GPIO lookup.
                    b.axisIndex = BoardPins.convertBoardType(pinType, b.lineStyle == 1);
                    if (b.lineStyle == 1 & b.axisIndex == 500) {
                        b.fillStyle = getDefaultUnit(pin);
                    } else {
                        b.fillStyle = BoardPins.getGpioForPin(pin, b.axisIndex, findMappedValue(b.lineStyle));
                    }
                    b.labelMode = (int) mapPanelId(seriesCursor.getInt(4));
                    b.minValue = seriesCursor.getDouble(9);
                    b.maxValue = seriesCursor.getDouble(10);
                    int width = seriesCursor.getInt(11);
                    b.sampleCount = width;
                    // sizeY starts equal to the width. It is replaced below by the first image's
                    // aspect ratio when that image decodes.
                    b.sampleStart = width;
                    b.leftLabel = ActionParser.parseAction(seriesCursor.getString(12));
                    b.middleLabel = ActionParser.parseAction(seriesCursor.getString(13));
                    b.rightLabel = ActionParser.parseAction(seriesCursor.getString(14));
                    b.anchorIndex = BoardPins.convertBoardType(seriesCursor.getInt(15), true);
                    b.anchorMode = seriesCursor.getInt(16);
                    // Every migrated button gets these fixed values in disabledState_disabled and
                    // disabledState_hidden.
                    b.disabledStateDisabled = 1.0;
                    b.disabledStateHidden = 2.0;
                    b.offsetX = seriesCursor.getDouble(20);
                    b.offsetY = seriesCursor.getDouble(21);
                    b.textMode = seriesCursor.getInt(22);
                    b.textValue = seriesCursor.getString(24);
                    b.textSize = seriesCursor.getDouble(25);
                    // Columns read by name may sit anywhere in the old table. The positional reads
                    // above depend on the old column order.
                    b.textAlign = seriesCursor.getInt(seriesCursor.getColumnIndex("viewOrder"));
                    // Written to disableServerID, so every migrated button gets 1 there.
                    b.textIndex = 1;
                    int typeValue = seriesCursor.getInt(seriesCursor.getColumnIndex("type"));
                    b.buttonType = typeValue;
                    // Old type 2 buttons get system action 108 below
                    boolean monostable = false;
                    // Types 0, 1 and 3 become 101, 100 and 102. Any other value stays unchanged.
                    switch (typeValue) {
                        case 0:
                            b.buttonType = 101;
                            break;
                        case 1:
                            b.buttonType = 100;
                            break;
                        case 2:
                            b.buttonType = 102;
                            monostable = true;
                            break;
                        case 3:
                            b.buttonType = 102;
                            break;
                    }
                    b.valueOn = seriesCursor.getDouble(seriesCursor.getColumnIndex("value_ON"));
                    b.valueOff = seriesCursor.getDouble(seriesCursor.getColumnIndex("value_OFF"));
                    b.systemButtonType = seriesCursor.getInt(seriesCursor.getColumnIndex("systemButtonAction"));
                    // Stored values 0 to 7 become 100 to 107, 8 becomes 111 and 9 becomes 109. Any
                    // other value is kept as read.
                    switch (b.systemButtonType) {
                        case 0:
                            b.systemButtonType = 100;
                            break;
                        case 1:
                            b.systemButtonType = 101;
                            break;
                        case 2:
                            b.systemButtonType = 102;
                            break;
                        case 3:
                            b.systemButtonType = 103;
                            break;
                        case 4:
                            b.systemButtonType = 104;
                            break;
                        case 5:
                            b.systemButtonType = 105;
                            break;
                        case 6:
                            b.systemButtonType = 106;
                            break;
                        case 7:
                            b.systemButtonType = 107;
                            break;
                        case 8:
                            b.systemButtonType = 111;
                            break;
                        case 9:
                            b.systemButtonType = 109;
                            break;
                    }
                    // Must follow the switch so that old type 2 overrides whatever system action
                    // was stored. The table above never yields 108 by itself.
                    if (monostable) b.systemButtonType = 108;
                    b.webLink = seriesCursor.getString(seriesCursor.getColumnIndex("link"));
                    b.panelValue = findPanelId(db, seriesCursor.getInt(seriesCursor.getColumnIndex("selectedPanelID")));
                    // This is read again for every button row, and each button is compared with
                    // the same stored settings.
                    SeriesPoint settings = readSettings(db);
                    // Panel ids inside the actions are remapped only for the button matching the stored settings
                    if (settings.row > 0 & settings.column >= 0
                            & b.lineStyle == settings.row
                            & b.axisIndex == settings.column
                            & b.fillStyle == settings.count
                            & b.buttonType == 101) {
                        // Only type 1 actions are remapped. minValue is cast to int for the
                        // lookup, so any fractional part is dropped.
                        if (b.leftLabel.type == 1)
                            b.leftLabel.minValue = findPanelId(db, (int) b.leftLabel.minValue);
                        if (b.middleLabel.type == 1)
                            b.middleLabel.minValue = findPanelId(db, (int) b.middleLabel.minValue);
                        if (b.rightLabel.type == 1)
                            b.rightLabel.minValue = findPanelId(db, (int) b.rightLabel.minValue);
                    }
                    // Each command goes through the same server, mode and pin conversion as the
                    // button, in the same order.
                    ArrayList<ServerPinCommand> cmds = ServerPinCommand.parseJsonArrayCompact(seriesCursor.getString(seriesCursor.getColumnIndex("commandsList")));
                    for (int i = 0; i < cmds.size(); i++) {
                        ServerPinCommand cmd = cmds.get(i);
                        cmd.serverID = (int) mapServerId(cmd.serverID);
                        cmd.pinMode = BoardPins.convertBoardType(cmd.pinMode, cmd.serverID == 1);
                        if (cmd.serverID == 1 & cmd.pinMode == 500) {
                            cmd.pin = getDefaultUnit(cmd.pin);
                        } else {
                            cmd.pin = BoardPins.getGpioForPin(cmd.pin, cmd.pinMode, findMappedValue(cmd.serverID));
                        }
                    }
                    b.commands = cmds;
                    b.passwordLevel = seriesCursor.getInt(seriesCursor.getColumnIndex("passwordLevel"));
                    b.passwordOn = seriesCursor.getInt(seriesCursor.getColumnIndex("passwordON"));
                    b.passwordOff = seriesCursor.getInt(seriesCursor.getColumnIndex("passwordOFF"));
                    b.passwordLong = seriesCursor.getInt(seriesCursor.getColumnIndex("passwordLong"));
                    b.packageRun = seriesCursor.getString(seriesCursor.getColumnIndex("packageRun"));
                    b.popUpId = seriesCursor.getInt(seriesCursor.getColumnIndex("popUpID"));
                    // Fixed value written to imagesDefaultID for every migrated button.
                    b.ticksMode = -10000;
                    ArrayList<byte[]> images = new ArrayList<>();
                    // If storing or decoding the images throws, the button is still kept, with
                    // sizeY equal to its width.
                    try {
                        images.add(seriesCursor.getBlob(5));
                        images.add(seriesCursor.getBlob(6));
                        long imgId = insertButtonImages(images, db);
                        b.gridMode = (int) imgId;
                        Bitmap tmpBitmap = AppUtils.decodeBitmap(images.get(0));
                        if (tmpBitmap != null) {
                            int imgWidth = tmpBitmap.getWidth();
                            int imgHeight = tmpBitmap.getHeight();
                            // The ratio is computed before the size check but used only when both
                            // sides are positive. A 200 wide, 100 high image gives ratio 0.5, so a
                            // width of 100 gives sizeY 50.
                            double imageRatio = (double) imgHeight / (double) imgWidth;
                            if (imgHeight > 0 & imgWidth > 0) {
                                b.sampleStart = (int) ((double) b.sampleCount * imageRatio);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    buttons.add(b);
                } catch (Exception ignored) {
                }
            } while (seriesCursor.moveToNext());
        }
        seriesCursor.close();
        // Every row was copied into memory and the cursor closed before this drop. A row that
        // threw while being read is not in the list, so it is not written back.
        db.execSQL("DROP TABLE IF EXISTS buttons");
        db.execSQL("CREATE TABLE buttons ( ID INTEGER PRIMARY KEY, serverID int, pin int, pinMode int,  panelID int,x real, y real, sizeX int, sizeY int,imagesID int, imagesDefaultID int,actionDownParams TEXT, actionUpParams TEXT, actionLongClickParams TEXT, disabledPinMode int , disabledPin int,limitDown real, limitUp real, decimal int, symbol TEXT,description TEXT,push_delay real,viewOrder int, disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,buttonType int,valueON real, valueOFF real, systemButtonType int, panelValue real, systemClickType int, refreshTime real,switchUserTime real, switchTimeCount real, passwordLevel int, passwordON int, passwordOFF int, passwordLong int, lockMove int,unitID int, functionID int,commandsList TEXT,valueOffPin int, valueOffPinMode int, valueOffServerID int,valueOnPin int, valueOnPinMode int, valueOnServerID int,webLink TEXT,valueOnText TEXT, valueOffText TEXT,enabledState int,valueOnType int, valueOffType int,switchUserType int, switchUserValueLimitDown real,switchUserDisableOnButton int, switchUserDisableOffButton int, switchUserDecimals int,switchMode int, packageRun TEXT, popUpID int)");
        // ID is not put, so SQLite assigns new row ids in list order.
        for (int i = 0; i < buttons.size(); i++) {
            SeriesSettings d = buttons.get(i);
            ContentValues values = new ContentValues();
            // An exception while building or inserting a row drops only that row.
            try {
                if (d == null) continue;
                values.put("serverID", d.lineStyle);
                values.put("pin", d.fillStyle);
                values.put("pinMode", d.axisIndex);
                values.put("panelID", d.labelMode);
                values.put("x", d.minValue);
                values.put("y", d.maxValue);
                values.put("sizeX", d.sampleCount);
                values.put("sizeY", d.sampleStart);
                values.put("imagesID", d.gridMode);
                values.put("imagesDefaultID", d.ticksMode);
                values.put("actionDownParams", ClassDatabase.actionToJson(d.leftLabel));
                values.put("actionUpParams", ClassDatabase.actionToJson(d.middleLabel));
                values.put("actionLongClickParams", ClassDatabase.actionToJson(d.rightLabel));
                values.put("disabledPinMode", d.anchorIndex);
                values.put("disabledPin", d.anchorMode);
                values.put("limitDown", d.offsetX);
                values.put("limitUp", d.offsetY);
                values.put("decimal", d.textMode);
                values.put("description", d.textValue);
                values.put("push_delay", d.textSize);
                values.put("viewOrder", d.textAlign);
                values.put("disableServerID", d.textIndex);
                values.put("registerFormat", d.opacity);
                values.put("registerFormatDisabled", d.alpha);
                values.put("disabledState_disabled", d.disabledStateDisabled);
                values.put("disabledState_hidden", d.disabledStateHidden);
                values.put("buttonType", d.buttonType);
                values.put("valueON", d.valueOn);
                values.put("valueOFF", d.valueOff);
                values.put("systemButtonType", d.systemButtonType);
                values.put("panelValue", d.panelValue);
                values.put("systemClickType", d.systemClickType);
                values.put("refreshTime", d.refreshTime);
                values.put("switchUserTime", d.switchUserTime);
                values.put("switchTimeCount", d.switchTimeCount);
                values.put("passwordLevel", d.passwordLevel);
                values.put("passwordON", d.passwordOn);
                values.put("passwordOFF", d.passwordOff);
                values.put("passwordLong", d.passwordLong);
                values.put("unitID", d.unitId);
                values.put("functionID", d.functionId);
                values.put("valueOffPin", d.valueOffPin);
                values.put("valueOffPinMode", d.valueOffPinMode);
                values.put("valueOffServerID", d.valueOffServerId);
                values.put("valueOnPin", d.valueOnPin);
                values.put("valueOnServerID", d.valueOnServerId);
                values.put("webLink", d.webLink);
                values.put("valueOnText", d.valueOnText);
                values.put("valueOffText", d.valueOffText);
                values.put("enabledState", d.enabledState);
                values.put("valueOnType", d.valueOnType);
                values.put("valueOffType", d.valueOffType);
                values.put("switchUserType", d.switchUserType);
                values.put("switchUserValueLimitDown", d.switchUserValueLimitDown);
                values.put("switchUserDisableOnButton", d.switchUserDisableOnButton);
                values.put("switchUserDisableOffButton", d.switchUserDisableOffButton);
                values.put("switchUserDecimals", d.switchUserDecimals);
                values.put("switchMode", d.switchMode);
                values.put("packageRun", d.packageRun);
                values.put("popUpID", d.popUpId);
                values.put("commandsList", ServerPinCommand.toJsonArray(d.commands).toString());
                db.insert("buttons", null, values);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Applies the same read, drop, recreate and insert pass to digital_output_component. colorSet
     * comes from lookupCode on the old image id, and sizeY is derived from that color set's
     * drawable.
     */
    public final void rebuildDigitalOutputs(Context context, SQLiteDatabase db) {
        ArrayList<ComponentData> components = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM digital_output_component", null);
        Cursor componentCursor = cursor;
        if (componentCursor.moveToFirst()) {
            do {
                try {
                    ComponentData c = new ComponentData();
                    c.id = componentCursor.getInt(0);
                    int pin = componentCursor.getInt(1);
                    c.viewOrder = componentCursor.getInt(2);
                    c.name = componentCursor.getString(3);
                    c.type = componentCursor.getInt(4);
                    c.tempValue = componentCursor.getInt(5);
                    c.positionX = componentCursor.getDouble(6);
                    c.positionY = componentCursor.getDouble(7);
                    c.sizeX = componentCursor.getInt(8);
                    int imgId = componentCursor.getInt(9);
                    c.colorSet = lookupCode(imgId);
                    // Height follows the aspect ratio of the color set's image
                    int colIndex = IconResources.indexOf(c.colorSet, IconResources.colorSets);
                    Bitmap sizeBitmap = BitmapFactory.decodeResource(context.getResources(), IconResources.colorSets[colIndex][1]);
                    if (sizeBitmap != null) {
                        // Width divided by height. A sizeX of 60 and a 120 by 80 drawable give
                        // aspect 1.5, so sizeY is 40. If the drawable does not decode, the
                        // component stays square.
                        float aspect = (float) sizeBitmap.getWidth() / (float) sizeBitmap.getHeight();
                        int heightValue = (int) ((float) c.sizeX / aspect);
                        c.sizeY = heightValue;
                    } else {
                        c.sizeY = c.sizeX;
                    }
                    int panelId = componentCursor.getInt(10);
                    c.panelId = (int) mapPanelId(panelId);
                    // Server id (column 14) is read before pin mode (column 13) because the mode
                    // conversion needs the mapped server.
                    int serverId = componentCursor.getInt(14);
                    c.serverId = (int) mapServerId(serverId);
                    int pinType = componentCursor.getInt(13);
                    c.pinMode = BoardPins.convertBoardType(pinType, c.serverId == 1);
                    if ((c.serverId == 1) & (c.pinMode == 500)) {
                        c.pin = getDefaultUnit(pin);
                    } else {
                        c.pin = BoardPins.getGpioForPin(pin, c.pinMode, findMappedValue(c.serverId));
                    }
                    c.description = componentCursor.getString(15);
                    c.pushDelay = componentCursor.getDouble(16);
                    // Replaces the value read from column 2 with the column named viewOrder.
                    c.viewOrder = componentCursor.getInt(componentCursor.getColumnIndex("viewOrder"));
                    components.add(c);
                } catch (Exception ignored) {
                }
            } while (componentCursor.moveToNext());
        }
        componentCursor.close();
        db.execSQL("DROP TABLE IF EXISTS digital_output_component");
        db.execSQL("CREATE TABLE digital_output_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int,colorSet int, panelID int,  pinMode int, serverID int,description TEXT,push_delay real,viewOrder int,  valueON real, valueOFF real, registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,switchMode int, selectedBit int, bitStateOnValue int, valueType int)");
        // ID is not put, so the id read above is not written and SQLite assigns new ids.
        for (int i = 0; i < components.size(); i++) {
            ComponentData c = components.get(i);
            ContentValues values = new ContentValues();
            try {
                if (c == null) continue;
                values.put("pin", c.pin);
                values.put("virtualMemory", c.virtualMemory);
                values.put("name", c.name);
                values.put("type", c.type);
                values.put("tempValue", c.tempValue);
                values.put("x", c.positionX);
                values.put("y", c.positionY);
                values.put("sizeX", c.sizeX);
                values.put("sizeY", c.sizeY);
                values.put("colorSet", c.colorSet);
                values.put("panelID", c.panelId);
                values.put("pinMode", c.pinMode);
                values.put("serverID", c.serverId);
                values.put("description", c.description);
                values.put("push_delay", c.pushDelay);
                values.put("viewOrder", c.viewOrder);
                values.put("valueON", c.valueOn);
                values.put("valueOFF", c.valueOff);
                values.put("registerFormat", c.registerFormat);
                values.put("refreshTime", c.refreshTime);
                values.put("unitID", c.unitId);
                values.put("functionID", c.functionId);
                values.put("switchMode", c.switchMode);
                values.put("selectedBit", c.selectedBit);
                values.put("bitStateOnValue", c.bitStateOnValue);
                values.put("valueType", c.valueType);
                db.insert("digital_output_component", null, values);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Splits the old image table into imageWidget and imageWidgetImage. Each widget's blob is
     * inserted as its own row, and only that row id is kept as defaultImageID.
     */
    public final void rebuildImageWidgets(SQLiteDatabase db) {
        ArrayList<ImageWidgetEntry> widgets = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM image", null);
        Cursor widgetCursor = cursor;
        if (widgetCursor.moveToFirst()) {
            do {
                try {
                    // These constructor arguments are overwritten below for position, size, panel
                    // and view order. The call reads the current scroll position and panel, so if
                    // that throws, the row is skipped like any other failure.
                    ImageWidgetEntry w = new ImageWidgetEntry(-1, 0.0, ActivityMain.scrollView.getScrollY(), 200, 0, ActivityMain.getCurrentPanelId(), 0, 0, -1, 0, 1, 100, 0, 0.0, 0.0, 0, 0L, 0, 0, 0, 0, 0);
                    w.id = widgetCursor.getInt(0);
                    w.positionX = widgetCursor.getDouble(1);
                    w.positionY = widgetCursor.getDouble(2);
                    w.width = widgetCursor.getInt(3);
                    w.height = widgetCursor.getInt(4);
                    int panelId = widgetCursor.getInt(5);
                    w.panelId = (int) mapPanelId(panelId);
                    w.viewOrder = widgetCursor.getInt(7);
                    // The image moves to its own table; the widget keeps the new row id
                    byte[] imgBytes = widgetCursor.getBlob(8);
                    ContentValues values = new ContentValues();
                    values.put("image", imgBytes);
                    // Stays 0 only if the insert throws. SQLiteDatabase.insert returns -1 when it
                    // fails without throwing.
                    long imgId = 0L;
                    try {
                        imgId = db.insert("imageWidgetImage", null, values);
                    } catch (Exception ignored) {
                    }
                    w.defaultImageId = (int) imgId;
                    // A stored height of 0 is derived from the image. A width of 100 and an image
                    // 50 wide and 100 high give ratio 2, so the height is 200. If the image does
                    // not decode, the widget stays square.
                    if (w.height == 0) {
                        w.height = w.width;
                        Bitmap tmpBitmap = AppUtils.decodeBitmap(imgBytes);
                        if (tmpBitmap != null) {
                            double imageRatio = (double) tmpBitmap.getHeight() / (double) tmpBitmap.getWidth();
                            w.height = (int) ((double) w.width * imageRatio);
                            // Recycled right away because only its size was needed.
                            tmpBitmap.recycle();
                        }
                    }
                    // The server id is mapped before the pin mode because the conversion checks
                    // for server 1.
                    int serverId = widgetCursor.getInt(11);
                    w.visibleServerId = (int) mapServerId(serverId);
                    int pinType = widgetCursor.getInt(9);
                    w.visiblePinMode = BoardPins.convertBoardType(pinType, w.visibleServerId == 1);
                    w.visiblePin = widgetCursor.getInt(10);
                    w.compareState = widgetCursor.getInt(12);
                    w.value1 = widgetCursor.getDouble(13);
                    w.value2 = widgetCursor.getDouble(14);
                    widgets.add(w);
                } catch (Exception ignored) {
                }
            } while (widgetCursor.moveToNext());
        }
        widgetCursor.close();
        db.execSQL("DROP TABLE IF EXISTS image");
        // The target table has a different name from the one dropped above. It is created without
        // IF NOT EXISTS, so imageWidget must not exist yet or this call throws.
        db.execSQL("CREATE TABLE imageWidget (ID INTEGER PRIMARY KEY,x real, y real, width int, height int,panelID int, defaultImageID int,  viewOrder int,visiblePinMode int, visiblePin int, visibleServerID int, visibleRegisterFormat int, compareState int, value1 real, value2 real, changeImageUserAllow int, refreshTime real, lockMove int,unitID int, functionID int, userImageID int, autoHeight int, userImageState int)");
        for (int i = 0; i < widgets.size(); i++) {
            ImageWidgetEntry d = widgets.get(i);
            ContentValues values = new ContentValues();
            // Only the insert is guarded; a null entry is skipped before it.
            if (d == null) continue;
            values.put("x", d.positionX);
            values.put("y", d.positionY);
            values.put("width", d.width);
            values.put("height", d.height);
            values.put("panelID", d.panelId);
            values.put("viewOrder", d.viewOrder);
            values.put("defaultImageID", d.defaultImageId);
            values.put("visiblePinMode", d.visiblePinMode);
            values.put("visiblePin", d.visiblePin);
            values.put("visibleServerID", d.visibleServerId);
            values.put("visibleRegisterFormat", d.visibleRegisterFormat);
            values.put("compareState", d.compareState);
            values.put("value1", d.value1);
            values.put("value2", d.value2);
            values.put("changeImageUserAllow", d.changeImageUserAllow);
            values.put("refreshTime", d.refreshTime);
            values.put("unitID", d.unitId);
            values.put("functionID", d.functionId);
            values.put("userImageID", d.userImageId);
            values.put("autoHeight", d.autoHeight);
            values.put("userImageState", d.userImageState);
            try {
                db.insert("imageWidget", null, values);
            } catch (Exception ignored) {
            }
        }
    }
}
