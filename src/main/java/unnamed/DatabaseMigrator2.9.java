package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvovik.virtuino_hmi.BoardPins;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public final class DatabaseMigrator2 {
    public final ArrayList<IdPair> afterAddress = new ArrayList<>();
    public final ArrayList<IdPair> afterPin;
    public final Integer[][] functionTable;
    public final Integer[][] colorTable;

    /**
     * Old valueDisplay rows are copied out in two passes, the table is dropped and recreated with
     * the new schema, and the rows are written back. Columns are read by position from SELECT *,
     * so the order of the old table's columns must match the col counting below.
     */
    public final void rebuildTable(SQLiteDatabase db) {
        ArrayList<TimeSeriesOptions> seriesList = new ArrayList<>();
        ArrayList<GraphSettings4> graphList = new ArrayList<>();

        Cursor c;

        String query;

        query = "SELECT  * FROM valueDisplay";
        c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                // Any exception drops only the current row. That row never reaches seriesList, so
                // it is gone once the table is recreated.
                try {
                    int widgetType = c.getInt(3);
                    // Rows of widget type 3300 are left for the second pass, which reads them as
                    // graphs.
                    if (widgetType != 3300) {
                        TimeSeriesOptions item = new TimeSeriesOptions();
                        int col = 0;
                        int ID = c.getInt(col++);
                        item.id = ID;
                        long parentID = c.getInt(col++);
                        parentID = mapPanelId(parentID);
                        item.panelId = (int) parentID;
                        int viewOrder = c.getInt(col++);
                        item.viewOrder = viewOrder;
                        item.widgetType = c.getInt(col++);
                        item.x = c.getDouble(col++);
                        item.y = c.getDouble(col++);
                        item.sizeX = c.getDouble(col++);
                        item.sizeY = c.getDouble(col++);
                        long senderId = c.getInt(col);
                        senderId = mapServerId(senderId);
                        item.serverId = (int) senderId;
                        col++;
                        item.pinMode = c.getInt(col++);
                        // The flag passed here uses the mapped serverId, so mapServerId must run
                        // before this conversion.
                        item.pinMode = BoardPins.convertBoardType(item.pinMode, item.serverId == 1);


                        int pin = c.getInt(col++);
                        // Server 1 in pin mode 500 takes its pin from getDefaultUnit; every other
                        // case goes through the GPIO lookup. When the server has no entry in
                        // afterPin, that lookup gets -10000.
                        if (item.serverId == 1 & item.pinMode == 500)
                            item.pin = getDefaultUnit(pin);
                        else
                            item.pin = BoardPins.getGpioForPin(pin, item.pinMode, findMappedValue(item.serverId));
                        item.refreshTime = 0;
                        col++; // column not migrated
                        item.textColor = c.getInt(col++);
                        item.align = c.getInt(col++);
                        item.textX = c.getDouble(col++);
                        item.textY = c.getDouble(col++);
                        item.textHeight = c.getDouble(col++);
                        item.fontId = c.getInt(col++);
                        item.textType = c.getInt(col++);
                        item.backgroundColor = c.getInt(col++);
                        item.borderColor = c.getInt(col++);
                        item.borderSize = c.getDouble(col++);
                        item.borderCorner = c.getDouble(col++);
                        item.type = c.getInt(col++);
                        // The check on 3700 comes first. An old type 1 on any other widget becomes
                        // type 3 on widget 5000, and every remaining widget becomes 3000. Widget
                        // type 3700 itself is kept, which the action rewrite further down depends
                        // on.
                        if (item.widgetType == 3700) {
                            item.type = 1;
                            // This reads absolute column 35 and leaves col where it is. Column 35
                            // is the same column read later as userValueDialogIntro, so a 3700
                            // widget gets that text in both fields.
                            item.defaultText = c.getString(35);
                        } else if (item.type == 1) {
                            item.type = 3;
                            item.widgetType = 5000;
                        } else {
                            item.widgetType = 3000;
                        }


                        // Positional reading resumes at column 24, right after the type column.
                        item.startValue = c.getDouble(col++);
                        item.endValue = c.getDouble(col++);
                        item.symbol = c.getString(col++);
                        item.decimals = c.getInt(col++);
                        item.valueFormat = (int) c.getInt(col++);


                        item.hideServerId = (int) c.getInt(col++);
                        senderId = item.hideServerId;
                        senderId = mapServerId(senderId);
                        item.hideServerId = (int) senderId;
                        item.hidePinMode = c.getInt(col++);
                        // The hide server is mapped before its pin mode is converted, for the same
                        // reason as the main server above.
                        item.hidePinMode = BoardPins.convertBoardType(item.hidePinMode, item.hideServerId == 1);
                        item.hidePin = c.getInt(col++);
                        item.hideValue = c.getDouble(col++);
                        item.action = c.getInt(col++);

                        if (item.widgetType == 3700) {
                            // This only applies to 3700 widgets: old action 1 becomes 3, and any
                            // other action becomes 0.
                            if (item.action == 1) item.action = 3;
                            else item.action = 0;
                        }

                        col++; // column not migrated
                        item.userValueDialogIntro = c.getString(col++);
                        item.userValueLimitUp = c.getDouble(col++);
                        item.userValueLimitDown = c.getDouble(col++);
                        item.userValueStep = c.getDouble(col++);
                        item.userValueDecimals = (int) c.getInt(col++);

                        col++; // column not migrated

                        item.limitValue = c.getDouble(col++);
                        if ((item.type == 1 || item.type == 3) & item.displayMode == 1)
                            item.limitValue = 1000;

                        item.formatType = (int) c.getInt(col++);
                        item.formatText = c.getString(col++);
                        item.passwordLevel = (int) c.getInt(col++);
                        item.timeUnit = c.getInt(col++);
                        // old unit codes are remapped to the new ones
                        switch (item.timeUnit) {
                            case 4:
                                item.timeUnit = 5;
                                break;
                            case 5:
                                item.timeUnit = 6;
                                break;
                            case 6:
                                item.timeUnit = 7;
                                break;
                            case 7:
                                item.timeUnit = 8;
                                break;
                            case 8:
                                item.timeUnit = 10;
                                break;

                        }
                        // Multiplying by a long literal keeps the product out of int overflow. For
                        // example, 2 hours gives 7,200,000 ms.
                        item.userInterval = c.getInt(col++) * 3600000L; // hours to milliseconds
                        item.userTimeDialogIntro = c.getString(col++);

                        col++; // column not migrated

                        item.userDecimals = c.getInt(col++);

                        col++; // column not migrated
                        item.commands = ServerPinCommand.parseJsonArray(c.getString(col++));

                        // Each stored command gets the same server, board-type and pin remapping
                        // as the widget's own target.
                        for (int z = 0; z < item.commands.size(); z++) {
                            ServerPinCommand cm = item.commands.get(z);
                            cm.serverId = (int) mapServerId(cm.serverId);
                            cm.pinMode = BoardPins.convertBoardType(cm.pinMode, cm.serverId == 1);
                            if (cm.serverId == 1 & cm.pinMode == 500)
                                cm.pin = getDefaultUnit(cm.pin);
                            else
                                cm.pin = BoardPins.getGpioForPin(cm.pin, cm.pinMode, findMappedValue(cm.serverId));
                        }
                        // A row reaches the list only if every read above succeeded.
                        seriesList.add(item);


                    }
                } catch (Exception e) {
                }

            } while (c.moveToNext());
        }
        c.close();

        // The table is queried a second time for the 3300 rows. Both cursors are closed before the
        // drop below.
        query = "SELECT  * FROM valueDisplay";
        c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                try {
                    int widget_type = c.getInt(3);
                    if (widget_type == 3300) {
                        GraphSettings4 item = new GraphSettings4();
                        int col = 0;
                        int ID = c.getInt(col++);
                        item.id = ID;
                        long parentID = c.getInt(col++);
                        parentID = mapPanelId(parentID);
                        item.panelId = (int) parentID;
                        int viewOrder = c.getInt(col++);
                        item.viewOrder = viewOrder;
                        // Graph rows always take widget type 42000. The old type in column 3 is
                        // skipped.
                        item.widgetType = 42000;
                        col++; // old widget type column
                        item.x = c.getDouble(col++);
                        item.y = c.getDouble(col++);
                        item.sizeX = c.getDouble(col++);
                        item.sizeY = c.getDouble(col++);
                        long senderId = c.getInt(col++);
                        senderId = mapServerId(senderId);
                        item.serverId = (int) senderId;
                        item.pinMode = c.getInt(col++);
                        item.pin = c.getInt(col++);
                        item.refreshTime = 0;
                        col++; // column not migrated

                        item.textColor = c.getInt(col++);
                        item.align = c.getInt(col++);
                        item.textX = c.getDouble(col++);
                        item.textY = c.getDouble(col++);
                        item.textHeight = c.getDouble(col++);
                        item.fontId = c.getInt(col++);
                        item.textType = c.getInt(col++);

                        item.backgroundColor = c.getInt(col++);


                        item.borderColor = c.getInt(col++);


                        item.borderSize = c.getDouble(col++);
                        item.borderCorner = c.getDouble(col++);
                        item.type = 0;

                        // These absolute jumps land where the first pass arrives by counting: 29
                        // is hideServerId, 44 is passwordLevel and 51 is the command list.
                        col = 29; // columns 23 to 28 are not migrated
                        item.hideServerId = (int) c.getInt(col++);
                        senderId = item.hideServerId;
                        senderId = mapServerId(senderId);
                        item.hideServerId = (int) senderId;
                        item.hidePinMode = c.getInt(col++);
                        item.hidePinMode = BoardPins.convertBoardType(item.hidePinMode, item.hideServerId == 1);
                        item.hidePin = c.getInt(col++);
                        item.hideValue = c.getDouble(col++);


                        item.action = c.getInt(col++);

                        col++; // column not migrated
                        item.userValueDialogIntro = c.getString(col++);

                        col = 44; // columns 36 to 43 are not migrated
                        item.passwordLevel = c.getInt(col++);

                        col = 51; // columns 45 to 50 are not migrated
                        item.commands = ServerPinCommand.parseJsonArray(c.getString(col++));
                        for (int z = 0; z < item.commands.size(); z++) {
                            ServerPinCommand cm = item.commands.get(z);
                            cm.serverId = (int) mapServerId(cm.serverId);
                            cm.pinMode = BoardPins.convertBoardType(cm.pinMode, cm.serverId == 1);
                            if (cm.serverId == 1 & cm.pinMode == 500)
                                cm.pin = getDefaultUnit(cm.pin);
                            else
                                cm.pin = BoardPins.getGpioForPin(cm.pin, cm.pinMode, findMappedValue(cm.serverId));
                        }
                        graphList.add(item);

                    }
                } catch (Exception e) {
                }
            } while (c.moveToNext());
        }
        c.close();

        // Both passes must be complete before this point. From here on, the rows exist only in
        // seriesList and graphList.
        db.execSQL("DROP TABLE IF EXISTS valueDisplay");
        String CREATE_TABLE_VALUE_DISPLAY = "CREATE TABLE valueDisplay (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,textColor int, align int, textX real, textY real, textHeight real, fontID int, textType int,backgroundColor int, borderColor int, borderSize real, borderCorner real,type int,startValue real, endValue real, symbol text, decimal int,useValueCustomFormat int, valueCustomFormat TEXT,dateFormat int, dateSecMillis int, dateCustomFormat TEXT,defaultText TEXT, valueDateFormat int,showMinMax int,hideServerID int, hidePinMode int, hidePin int, hideValue real,action int, clickType int, passwordLevel int,userValueDialogIntro TEXT, userValueLimitUp real, userValueLimitDown real, userValueStep real, userValueDecimals int,userTimeDialogIntro TEXT, userTimeLimitUp real, userTimeLimitDown real, userTimeStep int, userTimeType int,lockMove int,commandsList TEXT,multiplier real, constantValue real)";

        db.execSQL(CREATE_TABLE_VALUE_DISPLAY);
        for (int x = 0; x < seriesList.size(); x++)
            insertValueDisplay(db, seriesList.get(x));

        // Graph rows are written to textValueDisplay, not to the recreated valueDisplay. No ID is
        // put, so item.id is not carried over.
        for (int z = 0; z < graphList.size(); z++) {
            GraphSettings4 item = graphList.get(z);
            ContentValues values = new ContentValues();
            try {
                if (item != null) {

                    values.put("panelID", item.panelId);
                    values.put("viewOrder", item.viewOrder);
                    values.put("widgetType", item.widgetType);
                    values.put("x", item.x);
                    values.put("y", item.y);
                    values.put("sizeX", item.sizeX);
                    values.put("sizeY", item.sizeY);

                    values.put("serverID", item.serverId);
                    values.put("pinMode", item.pinMode);
                    values.put("pin", item.pin);
                    values.put("registerFormat", item.registerFormat);
                    values.put("unitID", item.unitId);
                    values.put("functionID", item.functionId);
                    values.put("refreshTime", item.refreshTime);


                    values.put("textColor", item.textColor);
                    values.put("align", item.align);
                    values.put("textX", item.textX);
                    values.put("textY", item.textY);
                    values.put("textHeight", item.textHeight);
                    values.put("fontID", item.fontId);
                    values.put("textType", item.textType);
                    values.put("backgroundColor", item.backgroundColor);
                    values.put("borderColor", item.borderColor);
                    values.put("borderSize", item.borderSize);
                    values.put("borderCorner", item.borderCorner);
                    values.put("type", item.type);


                    values.put("defaultText", item.defaultText);

                    values.put("hideServerID", item.hideServerId);
                    values.put("hidePinMode", item.hidePinMode);
                    values.put("hidePin", item.hidePin);
                    values.put("hideValue", item.hideValue);
                    values.put("action", item.action);

                    values.put("clickType", item.clickType);
                    values.put("passwordLevel", item.passwordLevel);
                    values.put("userValueDialogIntro", item.userValueDialogIntro);

                    values.put("commandsList", ServerPinCommand.toJsonArray(item.commands).toString());
                    db.insert("textValueDisplay", null, values);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * This returns the value of the first pair in afterPin whose key matches, narrowed from long
     * to int. It returns -10000 when no key matches.
     */
    public final int findMappedValue(int key) {
        for (int i = 0; i < afterPin.size(); i++)
            if (key == afterPin.get(i).key) return (int) afterPin.get(i).value;
        return -10000;
    }

    /**
     * Each colorTable row is read as a pair of source and code, so rows need at least two entries.
     * The Integer is unboxed for the comparison, so a null entry throws. The first match wins, and
     * -106 means no match.
     */
    public final int lookupCode(int source) {
        for (int i = 0; i < colorTable.length; i++)
            if (colorTable[i][0] == source) return colorTable[i][1];
        return -106;
    }

    public static final class ActionParser {
        /**
         * The defaults are returned as they are when the guard fails. minValue has no default
         * here.
         */
        public static GraphLine parseAction(String actionJson) {

            GraphLine graphLine = new GraphLine();
            graphLine.type = 0;
            graphLine.maxValue = 1;
            graphLine.intervalMs = 1000;
            graphLine.color = 0;
            graphLine.label = "";
            graphLine.startValue = 0;
            graphLine.endValue = 0;
            graphLine.index = 0;
            graphLine.unit = "";

            graphLine.paddingLeft = 2;
            graphLine.paddingTop = -1;
            graphLine.paddingRight = 0;
            graphLine.paddingBottom = 1;
            if (AppUtils.isNotEmpty(actionJson)) {
                try {
                    // The keys are read in order, and getInt and getDouble throw on a missing key.
                    // A failure therefore keeps the values parsed before it and the defaults after
                    // it.
                    JSONObject object = new JSONObject(actionJson);
                    graphLine.type = object.getInt("actionType");
                    graphLine.minValue = object.getDouble("value");
                    graphLine.maxValue = object.getDouble("step");
                    graphLine.intervalMs = object.getInt("delay");
                    graphLine.color = object.getInt("decimal");
                    graphLine.label = object.getString("title");
                    // These inverted extremes are set only when all six keys parsed. Otherwise
                    // startValue and endValue stay at 0.
                    graphLine.endValue = -Double.MAX_VALUE;
                    graphLine.startValue = Double.MAX_VALUE;

                } catch (JSONException e) {
                }
            }


            return graphLine;
        }
    }

    /**
     * This is a non-static inner class, so each pair needs an enclosing DatabaseMigrator2
     * instance.
     */
    public final class IdPair {
        public final long key;
        public final long value;

        public IdPair(long k, long v) {
            this.key = k;
            this.value = v;
        }

    }

}
