package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.lorvovik.virtuino_hmi.BoardPins;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts stored rows to a newer layout: ids go through the IdPair lists, pins through BoardPins
 * or mapTable, and some tables are rebuilt. Lookups return fallback values (0, -100, 25) instead
 * of failing.
 */
public final class DatabaseMigrator2 {
    /**
     * Pairs read by mapServerId; the key is the stored server id and the value is what gets
     * written back.
     */
    public final ArrayList<IdPair> idMappings = new ArrayList<>();
    /**
     * Pairs read by mapPanelId, with the same key-to-value rule.
     */
    public final ArrayList<IdPair> entries = new ArrayList<>();
    public final ArrayList<IdPair> items;
    public final Integer[][] boardPinTable;
    public final Integer[][] functionTable;
    public final Integer[][] mapTable;

    /**
     * Lookups match on key and return value; only the first match in list order counts.
     */
    public final class IdPair {
        public final long key;
        public final long value;

        public IdPair(long j, long j2) {
            this.key = j;
            this.value = j2;
        }
    }

    public static final class ActionParser {
        public static GraphLine parseAction(String str) {
            GraphLine graphLine = new GraphLine();
            graphLine.type = 0;
            graphLine.maxValue = 1.0d;
            graphLine.intervalMs = 1000;
            graphLine.color = 0;
            graphLine.label = "";
            graphLine.startValue = 0.0d;
            graphLine.endValue = 0.0d;
            graphLine.index = 0;
            graphLine.unit = "";
            graphLine.paddingLeft = 2;
            graphLine.paddingTop = -1;
            graphLine.paddingRight = 0;
            graphLine.paddingBottom = 1;
            // Null or blank input returns the defaults unchanged, and minValue is never assigned
            // on that path.
            if (AppUtils.hasText(str)) {
                try {
                    // A missing key or a wrong type throws and stops parsing at that point. Fields
                    // set before it keep their parsed values, and the rest keep the defaults
                    // above.
                    JSONObject jSONObject = new JSONObject(str);
                    graphLine.type = jSONObject.getInt("actionType");
                    graphLine.minValue = jSONObject.getDouble("value");
                    graphLine.maxValue = jSONObject.getDouble("step");
                    graphLine.intervalMs = jSONObject.getInt("delay");
                    graphLine.color = jSONObject.getInt("decimal");
                    graphLine.label = jSONObject.getString("title");
                    // Reached only when all six keys parse; otherwise both stay at the 0.0 set
                    // above. The pair is inverted: endValue gets the most negative double and
                    // startValue the largest.
                    graphLine.endValue = -1.7976931348623157E308d;
                    graphLine.startValue = Double.MAX_VALUE;
                } catch (JSONException unused) {
                }
            }
            return graphLine;
        }
    }

    /**
     * Returns true only when the first deviceSensors row of that type has 1 in column 2. No row,
     * any other value, or an exception while reading all give false.
     */
    public static boolean isDeviceSensorEnabled(SQLiteDatabase database, int i) {
        boolean z = false;
        Cursor rawQuery = database.rawQuery("SELECT  * FROM deviceSensors where type='" + i + "'", null);
        try {
            if (rawQuery.moveToFirst()) {
                if (rawQuery.getInt(2) == 1) {
                    z = true;
                }
            }
        } catch (Exception unused) {
        }
        // Reached even after a read error, because the catch above swallows it.
        rawQuery.close();
        return z;
    }

    /**
     * Adds one projectSensors row for each type from 200 to 212 and copies each enable flag from
     * deviceSensors. Type 200 is inserted first, through putPair. The pairs are not in step:
     * 201←1, 202←2, 203←4, 204←3, 205←9, 206←10, 207←6, 208←13, 209←12, 210←7, 212←5, 211←8.
     */
    public static void insertDefaultSensors(SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        ContentValuesHelper.putPair(200, contentValues, "type", 0, "enableState");
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused) {
        }
        // The same ContentValues is reused, so each put replaces the previous type and
        // enableState. Every insert has its own try, so one failure does not stop the rest.
        // Android's insert returns -1 rather than throwing on a constraint conflict.
        contentValues.put("type", Integer.valueOf(201));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 1)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused2) {
        }
        contentValues.put("type", Integer.valueOf(202));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 2)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused3) {
        }
        contentValues.put("type", Integer.valueOf(203));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 4)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused4) {
        }
        contentValues.put("type", Integer.valueOf(204));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 3)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused5) {
        }
        contentValues.put("type", Integer.valueOf(205));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 9)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused6) {
        }
        contentValues.put("type", Integer.valueOf(206));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 10)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused7) {
        }
        contentValues.put("type", Integer.valueOf(207));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 6)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused8) {
        }
        contentValues.put("type", Integer.valueOf(208));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 13)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused9) {
        }
        contentValues.put("type", Integer.valueOf(209));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 12)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused10) {
        }
        contentValues.put("type", Integer.valueOf(210));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 7)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused11) {
        }
        contentValues.put("type", Integer.valueOf(212));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 5)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused12) {
        }
        contentValues.put("type", Integer.valueOf(211));
        contentValues.put("enableState", Boolean.valueOf(isDeviceSensorEnabled(database, 8)));
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused13) {
        }
    }

    /**
     * Uses i as a row index into mapTable and returns column 1. Out-of-range input, such as -1 or
     * mapTable.length, gives 25.
     */
    public final int getDefaultUnit(int i) {
        Integer[][] numArr = this.mapTable;
        if ((i >= 0) & (i < numArr.length)) {
            return numArr[i][1];
        }
        return 25;
    }

    /**
     * The first row whose column 0 equals i wins, and no match gives 0. Entries are unboxed
     * Integers, so a null cell throws.
     */
    public final int mapPinMode(int i) {
        int i2 = 0;
        while (true) {
            Integer[][] numArr = this.functionTable;
            if (i2 >= numArr.length) {
                return 0;
            }
            if (numArr[i2][0] == i) {
                return numArr[i2][1];
            }
            i2++;
        }
    }

    /**
     * Same search over boardPinTable, but no match gives -100.
     */
    public final int mapValueType(int i) {
        int i2 = 0;
        while (true) {
            Integer[][] numArr = this.boardPinTable;
            if (i2 >= numArr.length) {
                return -100;
            }
            if (numArr[i2][0] == i) {
                return numArr[i2][1];
            }
            i2++;
        }
    }

    /**
     * Linear scan of entries in which the first pair whose key matches wins. No match gives 0.
     */
    public final long mapPanelId(long j) {
        int i = 0;
        while (i < this.entries.size()) {
            IdPair idPair = entries.get(i);
            if (j == idPair.key) {
                return idPair.value;
            }
            i++;
        }
        return 0;
    }

    /**
     * Same scan over idMappings, with 0 for unknown ids. Callers treat a result of 1 as a special
     * case for pin conversion.
     */
    public final long mapServerId(long j) {
        int i = 0;
        while (i < this.idMappings.size()) {
            IdPair idPair = idMappings.get(i);
            if (j == idPair.key) {
                return idPair.value;
            }
            i++;
        }
        return 0;
    }

    public final void upgradeAlarmTable(SQLiteDatabase database) {
        try {
            // All three ALTERs share one try, so if the first column already exists the
            // SQLException also skips the other two. ADD COLUMN appends at the end, so the
            // positional indexes read below do not move.
            database.execSQL("ALTER TABLE alarmView ADD COLUMN allowUserToSendSMS int DEFAULT 0");
            database.execSQL("ALTER TABLE alarmView ADD COLUMN smsSendState int DEFAULT 0");
            database.execSQL("ALTER TABLE alarmView ADD COLUMN smsDelayAfterSend real DEFAULT 10");
        } catch (SQLException unused) {
        }
        // SELECT * with positional indexes depends on the table's column order. If the schema is
        // reordered, this silently reads the wrong fields.
        Cursor rawQuery = database.rawQuery("SELECT  * FROM alarmView", null);
        if (rawQuery.moveToFirst()) {
            do {
                // A row that throws keeps its old ids and pins, and the loop moves on to the next
                // row.
                try {
                    int i = rawQuery.getInt(0);
                    int i2 = rawQuery.getInt(1);
                    // Unknown panel or server ids map to 0, and the long result is narrowed to
                    // int.
                    int mapPanelId = (int) mapPanelId(rawQuery.getInt(6));
                    int mapServerId2 = (int) mapServerId(rawQuery.getInt(3));
                    // Server 1 with board type 500 takes its pin from getDefaultUnit's table
                    // instead of BoardPins' GPIO lookup. The same rule repeats for every pin
                    // conversion in this class.
                    int convertBoardType = BoardPins.convertBoardType(rawQuery.getInt(2), mapServerId2 == 1);
                    // The non-short-circuit & evaluates both plain comparisons, so the result is
                    // the same as with &&.
                    if ((mapServerId2 == 1) & (convertBoardType == 500)) {
                        i2 = getDefaultUnit(i2);
                    } else {
                        i2 = BoardPins.getGpioForPin(i2, convertBoardType, findMappedValue(mapServerId2));
                    }
                    // Both of these pin modes pass true as the second argument, whatever the row's
                    // server is.
                    int convertBoardType2 = BoardPins.convertBoardType(rawQuery.getInt(24), true);
                    int convertBoardType3 = BoardPins.convertBoardType(rawQuery.getInt(65), true);
                    // Commands are rewritten in place and serialised back into commandsList below.
                    // Their ids and pins follow the same mapping rules as the row itself.
                    ArrayList parseJsonArray = ServerPinCommand.parseJsonArray(rawQuery.getString(64));
                    for (int i3 = 0; i3 < parseJsonArray.size(); i3++) {
                        ServerPinCommand serverPinCommand = (ServerPinCommand) parseJsonArray.get(i3);
                        serverPinCommand.serverID = (int) mapServerId(serverPinCommand.serverID);
                        int convertBoardType4 = BoardPins.convertBoardType(serverPinCommand.pinMode, serverPinCommand.serverID == 1);
                        serverPinCommand.pinMode = convertBoardType4;
                        serverPinCommand.pin = (serverPinCommand.serverID == 1 && convertBoardType4 == 500) ? getDefaultUnit(serverPinCommand.pin) : BoardPins.getGpioForPin(serverPinCommand.pin, convertBoardType4, findMappedValue(serverPinCommand.serverID));
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("pin", Integer.valueOf(i2));
                    contentValues.put("panelID", Integer.valueOf(mapPanelId));
                    contentValues.put("serverID", Integer.valueOf(mapServerId2));
                    contentValues.put("pinMode", Integer.valueOf(convertBoardType));
                    contentValues.put("disabledPinMode", Integer.valueOf(convertBoardType2));
                    contentValues.put("valuePinMode", Integer.valueOf(convertBoardType3));
                    contentValues.put("commandsList", ServerPinCommand.toJsonArray(parseJsonArray).toString());
                    // Only the listed columns change; all other values in the row are kept.
                    database.update("alarmView", contentValues, "ID = ?", new String[]{String.valueOf(i)});
                } catch (Exception unused2) {
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
    }

    /**
     * Rebuilds analog_Input_300_component and keeps only rows of type 301 or 303. Every other row
     * is lost when the table is dropped, and so is any 301/303 row whose conversion throws. Types
     * 300 and 302 must already have been copied out by convertGaugeComponents.
     */
    public final void convertAnalogInputs(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = database.rawQuery("SELECT  * FROM analog_Input_300_component", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    int i = rawQuery.getInt(4);
                    if ((i == 301 || i == 303)) {
                        GraphSettings3 graphSettings3 = new GraphSettings3();
                        graphSettings3.selectedIndex = rawQuery.getInt(0);
                        int i2 = rawQuery.getInt(1);
                        graphSettings3.sourceId = rawQuery.getInt(2);
                        graphSettings3.title = rawQuery.getString(3);
                        if (i == 301) {
                            // Type 301 gets timeoutMs 4000 and type 303 gets 6000.
                            graphSettings3.timeoutMs = 4000;
                        } else {
                            graphSettings3.timeoutMs = 6000;
                        }
                        graphSettings3.startValue = rawQuery.getDouble(5);
                        graphSettings3.minValue = rawQuery.getDouble(6);
                        graphSettings3.maxValue = rawQuery.getDouble(7);
                        graphSettings3.width = rawQuery.getInt(8);
                        graphSettings3.height = rawQuery.getInt(9);
                        graphSettings3.endValue = rawQuery.getDouble(10);
                        graphSettings3.rangeMax = rawQuery.getDouble(11);
                        graphSettings3.label = rawQuery.getString(12);
                        graphSettings3.padding = rawQuery.getInt(13);
                        graphSettings3.fillColor = rawQuery.getInt(14);
                        graphSettings3.strokeWidth = rawQuery.getInt(15);
                        graphSettings3.scale = rawQuery.getDouble(16);
                        graphSettings3.majorStep = rawQuery.getDouble(17);
                        graphSettings3.minorStep = rawQuery.getDouble(18);
                        graphSettings3.tickSpacing = rawQuery.getDouble(19);
                        graphSettings3.offsetX = rawQuery.getInt(20);
                        // The remapped panel id is stored in offsetY.
                        int mapPanelId = (int) mapPanelId(rawQuery.getInt(22));
                        graphSettings3.offsetY = mapPanelId;
                        graphSettings3.marginLeft = rawQuery.getInt(29);
                        graphSettings3.marginTop = rawQuery.getInt(30);
                        graphSettings3.lineStyle = (int) mapServerId(rawQuery.getInt(32));
                        // The pin mode in column 31 is converted according to whether the mapped
                        // server is 1.
                        int convertBoardType = BoardPins.convertBoardType(rawQuery.getInt(31), graphSettings3.lineStyle == 1);
                        graphSettings3.maxSamples = convertBoardType;
                        if ((graphSettings3.lineStyle == 1) & (convertBoardType == 500)) {
                            graphSettings3.pin = getDefaultUnit(i2);
                        } else {
                            graphSettings3.pin = BoardPins.getGpioForPin(i2, convertBoardType, findMappedValue(graphSettings3.lineStyle));
                        }
                        graphSettings3.fillMode = rawQuery.getInt(33);
                        graphSettings3.caption = rawQuery.getString(44);
                        graphSettings3.captionSize = rawQuery.getInt(45);
                        graphSettings3.backgroundImage = null;
                        // A missing or undecodable blob leaves the image null instead of losing
                        // the whole row.
                        try {
                            graphSettings3.backgroundImage = AppUtils.bitmapFromBytes(rawQuery.getBlob(46));
                        } catch (Exception unused) {
                        }
                        graphSettings3.foregroundImage = null;
                        try {
                            graphSettings3.foregroundImage = AppUtils.bitmapFromBytes(rawQuery.getBlob(47));
                        } catch (Exception unused2) {
                        }
                        graphSettings3.centerX = rawQuery.getDouble(48);
                        graphSettings3.centerY = rawQuery.getDouble(49);
                        graphSettings3.labelMode = rawQuery.getInt(50);
                        graphSettings3.alpha = rawQuery.getDouble(51);
                        graphSettings3.markerStyle = rawQuery.getInt(52);
                        graphSettings3.markerSize = rawQuery.getInt(53);
                        graphSettings3.bottomLimit = rawQuery.getInt(54);
                        graphSettings3.topLimit = rawQuery.getInt(55);
                        graphSettings3.axisColor = rawQuery.getInt(56);
                        graphSettings3.gridColor = rawQuery.getInt(57);
                        graphSettings3.tickColor = rawQuery.getInt(58);
                        graphSettings3.refreshFormat = rawQuery.getInt(59);
                        graphSettings3.smoothing = rawQuery.getDouble(60);
                        graphSettings3.borderColor = rawQuery.getInt(61);
                        graphSettings3.highlightColor = rawQuery.getInt(62);
                        graphSettings3.seriesColor = rawQuery.getInt(63);
                        graphSettings3.errorColor = rawQuery.getInt(64);
                        graphSettings3.baseX = rawQuery.getDouble(65);
                        graphSettings3.baseY = rawQuery.getDouble(66);
                        graphSettings3.baseZ = rawQuery.getDouble(67);
                        graphSettings3.originX = rawQuery.getDouble(68);
                        graphSettings3.originY = rawQuery.getDouble(69);
                        graphSettings3.originZ = rawQuery.getDouble(70);
                        graphSettings3.thresholdLow = rawQuery.getDouble(71);
                        graphSettings3.thresholdLowStep = rawQuery.getDouble(72);
                        graphSettings3.shadowColor = rawQuery.getInt(73);
                        graphSettings3.thresholdHigh = rawQuery.getDouble(74);
                        graphSettings3.thresholdHighStep = rawQuery.getDouble(75);
                        graphSettings3.dashMode = rawQuery.getInt(76);
                        graphSettings3.lineCount = rawQuery.getInt(77);
                        graphSettings3.zoom = rawQuery.getDouble(78);
                        graphSettings3.rotation = rawQuery.getDouble(79);
                        graphSettings3.pivot = rawQuery.getDouble(80);
                        graphSettings3.damping = rawQuery.getDouble(81);
                        graphSettings3.points = ServerPinCommand.parseJsonArray(rawQuery.getString(82));
                        for (int i3 = 0; i3 < graphSettings3.points.size(); i3++) {
                            ServerPinCommand serverPinCommand = (ServerPinCommand) graphSettings3.points.get(i3);
                            serverPinCommand.serverID = (int) mapServerId(serverPinCommand.serverID);
                            int convertBoardType2 = BoardPins.convertBoardType(serverPinCommand.pinMode, serverPinCommand.serverID == 1);
                            serverPinCommand.pinMode = convertBoardType2;
                            serverPinCommand.pin = (serverPinCommand.serverID == 1 && convertBoardType2 == 500) ? getDefaultUnit(serverPinCommand.pin) : BoardPins.getGpioForPin(serverPinCommand.pin, convertBoardType2, findMappedValue(serverPinCommand.serverID));
                        }
                        graphSettings3.rows = rawQuery.getInt(85);
                        graphSettings3.columns = rawQuery.getInt(86);
                        graphSettings3.cells = rawQuery.getInt(87);
                        graphSettings3.minimum = rawQuery.getFloat(88);
                        graphSettings3.maximum = rawQuery.getFloat(89);
                        graphSettings3.average = rawQuery.getFloat(90);
                        graphSettings3.delayMs = rawQuery.getInt(91);
                        graphSettings3.retries = rawQuery.getInt(92);
                        // Looked up by name. If the column is absent, getColumnIndex returns -1
                        // and the read throws, which discards the row.
                        graphSettings3.startIndex = rawQuery.getInt(rawQuery.getColumnIndex("viewOrder"));
                        graphSettings3.shadowEnabled = 0;
                        graphSettings3.labelCount = 0;
                        // tooltipEnabled and legendEnabled both take strokeWidth, which was read
                        // from column 15.
                        graphSettings3.tooltipEnabled = graphSettings3.strokeWidth;
                        graphSettings3.legendEnabled = graphSettings3.tooltipEnabled;
                        graphSettings3.animated = rawQuery.getInt(rawQuery.getColumnIndex("valueType"));
                        graphSettings3.cached = rawQuery.getInt(rawQuery.getColumnIndex("dateValueFormatID"));
                        graphSettings3.loop = rawQuery.getInt(rawQuery.getColumnIndex("dateValueInput"));
                        graphSettings3.format = rawQuery.getString(rawQuery.getColumnIndex("dataValueCustomFormat"));
                        arrayList.add(graphSettings3);
                    }
                } catch (Exception unused3) {
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        // Runs even when no row was collected, which leaves the recreated table empty. The cursor
        // is closed before this, because SQLite can refuse to drop a table that still has an open
        // statement.
        database.execSQL("DROP TABLE IF EXISTS analog_Input_300_component");
        database.execSQL("CREATE TABLE analog_Input_300_component (ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue real,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, symbol text, decimal int,colorSet int, border int, scaleStep real, scaleSeparator real, scaleText real, scaleMiddle real,scaleDecimal int, panelID int,showMinMax int, readTime int, pinMode int, serverID int, align int,description TEXT,convert int, backgroundImage blob, needleImage blob, centerX real, centerY real, needleID int, needleSize real,hideText int, hideNeedle int, angle int, angleStart int,smalllineColor int, middlelineColor int, biglineColor int, textScaleColor int, scaleRadius real,area0Color int, area1Color int, area2Color int, area3Color int, area1Start real, area1End real, area2Start real, area2End real, area3Start real, area3End real,areaRadius real, areaWidth real,areaPointerColor int, areaPointerRadius real, areaPointerWidth real, pointerAreaTransparency int,fontType int, textX real, textY real,scaleTextRadius real,fontHeightRadius real, commandsList TEXT,refreshDateState int, refreshDateColor int, refreshDateAlign int, refreshDateXpos real, refreshDateYpos real, refreshDateFontHeight real, refreshDateFont int, refreshDateFormat int,viewOrder int,registerFormat int, refreshTime real,imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int, lockMove int,valueType int, dateValueFormatID int, dateValueInput int , dataValueCustomFormat TEXT,unitID int, functionID int,defaultText TEXT, valueDateFormat int,multiplier real)");
        for (int i4 = 0; i4 < arrayList.size(); i4++) {
            insertAnalogInput300(database, (GraphSettings3) arrayList.get(i4));
        }
    }

    /**
     * Reads types 300 and 302 from the same table that convertAnalogInputs drops and recreates, so
     * this must run first or those rows are already gone. Each row becomes one value display, plus
     * a second one when its refresh date is shown.
     */
    public final void convertGaugeComponents(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = database.rawQuery("SELECT  * FROM analog_Input_300_component", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    int i = rawQuery.getInt(4);
                    if ((i == 300 || i == 302)) {
                        TimeSeriesOptions timeSeriesOptions = new TimeSeriesOptions();
                        timeSeriesOptions.selectedIndex = rawQuery.getInt(0);
                        timeSeriesOptions.columnCount = (int) mapPanelId(rawQuery.getInt(rawQuery.getColumnIndex("panelID")));
                        timeSeriesOptions.rowCount = rawQuery.getInt(rawQuery.getColumnIndex("viewOrder"));
                        // Type 300 gets gridType 3000 and type 302 gets 5000.
                        if (i == 300) {
                            timeSeriesOptions.gridType = 3000;
                        } else {
                            timeSeriesOptions.gridType = 5000;
                        }
                        timeSeriesOptions.originX = rawQuery.getDouble(6);
                        timeSeriesOptions.originY = rawQuery.getDouble(7);
                        timeSeriesOptions.viewWidth = rawQuery.getDouble(8);
                        timeSeriesOptions.viewHeight = rawQuery.getDouble(9);
                        timeSeriesOptions.scaleFactor = (int) mapServerId(rawQuery.getInt(32));
                        timeSeriesOptions.formatId = BoardPins.convertBoardType(rawQuery.getInt(31), timeSeriesOptions.scaleFactor == 1);
                        int i2 = rawQuery.getInt(1);
                        if ((timeSeriesOptions.scaleFactor == 1) & (timeSeriesOptions.formatId == 500)) {
                            timeSeriesOptions.pageIndex = getDefaultUnit(i2);
                        } else {
                            timeSeriesOptions.pageIndex = BoardPins.getGpioForPin(i2, timeSeriesOptions.formatId, findMappedValue(timeSeriesOptions.scaleFactor));
                        }
                        timeSeriesOptions.timeOffset = 0L;
                        timeSeriesOptions.lastIndex = rawQuery.getInt(14);
                        timeSeriesOptions.flags = rawQuery.getInt(33);
                        timeSeriesOptions.alpha = rawQuery.getDouble(rawQuery.getColumnIndex("textX"));
                        timeSeriesOptions.beta = rawQuery.getDouble(rawQuery.getColumnIndex("textY"));
                        timeSeriesOptions.gamma = rawQuery.getDouble(16);
                        timeSeriesOptions.bufferSize = rawQuery.getInt(77);
                        // A stored 0 becomes 101.
                        if (timeSeriesOptions.bufferSize == 0) {
                            timeSeriesOptions.bufferSize = 101;
                        }
                        timeSeriesOptions.leftPadding = 0;
                        timeSeriesOptions.gamma = rawQuery.getDouble(rawQuery.getColumnIndex("fontHeightRadius"));
                        int i3 = rawQuery.getInt(15);
                        timeSeriesOptions.topPadding = 0;
                        timeSeriesOptions.anchorIndex = 0;
                        // Column 15 selects a fixed color pair; -16777216 is 0xFF000000, which is
                        // opaque black. Values outside 1–6 leave both fields at 0.
                        if (i3 == 1) {
                            timeSeriesOptions.topPadding = -16777216;
                            timeSeriesOptions.anchorIndex = Color.parseColor("#5C5C5D");
                        } else if (i3 == 2) {
                            timeSeriesOptions.topPadding = Color.parseColor("#272740");
                            timeSeriesOptions.anchorIndex = Color.parseColor("#5A90B6");
                        } else if (i3 == 3) {
                            timeSeriesOptions.topPadding = Color.parseColor("#351C1C");
                            timeSeriesOptions.anchorIndex = Color.parseColor("#FF2E32");
                        } else if (i3 == 4) {
                            timeSeriesOptions.topPadding = Color.parseColor("#1C2B1C");
                            timeSeriesOptions.anchorIndex = Color.parseColor("#2D9200");
                        } else if (i3 == 5) {
                            timeSeriesOptions.topPadding = Color.parseColor("#271C2B");
                            timeSeriesOptions.anchorIndex = Color.parseColor("#843288");
                        } else if (i3 == 6) {
                            timeSeriesOptions.topPadding = Color.parseColor("#3A3246");
                            timeSeriesOptions.anchorIndex = Color.parseColor("#898787");
                        }
                        timeSeriesOptions.minValue = 10.0d;
                        timeSeriesOptions.maxValue = 10.0d;
                        timeSeriesOptions.stepSize = rawQuery.getDouble(10);
                        timeSeriesOptions.ratio = rawQuery.getDouble(11);
                        timeSeriesOptions.pattern = rawQuery.getString(12);
                        timeSeriesOptions.startIndex = rawQuery.getInt(13);
                        timeSeriesOptions.seriesCount = rawQuery.getInt(20);
                        timeSeriesOptions.defaultTab = -1;
                        timeSeriesOptions.focusIndex = -1;
                        timeSeriesOptions.mode = 0;
                        timeSeriesOptions.tickStep = 0.0d;
                        timeSeriesOptions.axisType = 0;
                        timeSeriesOptions.labelCount = 0;
                        // Only a stored value of exactly 1 turns the axis on.
                        if (rawQuery.getInt(rawQuery.getColumnIndex("showMinMax")) == 1) {
                            timeSeriesOptions.axisType = 1;
                        }
                        timeSeriesOptions.ratioX = 1.0d;
                        timeSeriesOptions.entries = ServerPinCommand.parseJsonArray(rawQuery.getString(rawQuery.getColumnIndex("commandsList")));
                        for (int i4 = 0; i4 < timeSeriesOptions.entries.size(); i4++) {
                            ServerPinCommand serverPinCommand = (ServerPinCommand) timeSeriesOptions.entries.get(i4);
                            serverPinCommand.serverID = (int) mapServerId(serverPinCommand.serverID);
                            int convertBoardType = BoardPins.convertBoardType(serverPinCommand.pinMode, serverPinCommand.serverID == 1);
                            serverPinCommand.pinMode = convertBoardType;
                            serverPinCommand.pin = (serverPinCommand.serverID == 1 && convertBoardType == 500) ? getDefaultUnit(serverPinCommand.pin) : BoardPins.getGpioForPin(serverPinCommand.pin, convertBoardType, findMappedValue(serverPinCommand.serverID));
                        }
                        int i5 = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateState"));
                        // The main display is added before its refresh-date copy, so the copy is
                        // inserted right after it.
                        arrayList.add(timeSeriesOptions);
                        // A visible refresh date becomes its own value display
                        if (i5 == 0) {
                            // The copy takes the refresh-date fields, zero colors and labelCount
                            // 3. It also gets a new empty entries list, so it never carries or
                            // shares the main display's commands.
                            TimeSeriesOptions timeSeriesOptions2 = (TimeSeriesOptions) timeSeriesOptions.clone();
                            timeSeriesOptions2.lastIndex = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateColor"));
                            timeSeriesOptions2.flags = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateAlign"));
                            timeSeriesOptions2.alpha = rawQuery.getDouble(rawQuery.getColumnIndex("refreshDateXpos"));
                            timeSeriesOptions2.beta = rawQuery.getDouble(rawQuery.getColumnIndex("refreshDateYpos"));
                            timeSeriesOptions2.gamma = rawQuery.getDouble(rawQuery.getColumnIndex("refreshDateFontHeight"));
                            timeSeriesOptions2.bufferSize = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateFont"));
                            timeSeriesOptions2.highlightIndex = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateFormat"));
                            timeSeriesOptions2.topPadding = 0;
                            timeSeriesOptions2.anchorIndex = 0;
                            timeSeriesOptions2.labelCount = 3;
                            timeSeriesOptions2.entries = new ArrayList();
                            timeSeriesOptions2.axisType = 0;
                            arrayList.add(timeSeriesOptions2);
                        }
                    }
                } catch (Exception unused) {
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        // Inserts happen after the cursor is closed, and this method leaves the source table in
        // place.
        for (int i6 = 0; i6 < arrayList.size(); i6++) {
            insertValueDisplay(database, (TimeSeriesOptions) arrayList.get(i6));
        }
    }
}
