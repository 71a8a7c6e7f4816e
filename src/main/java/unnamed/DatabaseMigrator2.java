package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;

/**
 * Writes widget, frame and image objects into SQLite tables. In each Integer[][] table, the first
 * element of every pair equals its own index, so row i holds the value for key i. Several keys
 * share a value, so the tables cannot be inverted. For example, mapTable keys 5, 9, 15 and 19 all
 * give 25, and colorTable keys 13 and 14 both give -101.
 */
public final class DatabaseMigrator2 {
    public final ArrayList<IdPair> primaryIdPairs = new ArrayList<>();
    public final ArrayList<IdPair> secondaryIdPairs = new ArrayList<>();
    public final ArrayList<IdPair> tertiaryIdPairs;
    public final Integer[][] boardPinTable;
    public final Integer[][] functionTable;
    public final Integer[][] colorTable;
    public final Integer[][] mapTable;

    public DatabaseMigrator2() {
        new ArrayList<>();
        tertiaryIdPairs = new ArrayList<>();
        boardPinTable = new Integer[][]{{0, -100}, {1, -101}, {2, -102}, {3, -103}, {4, -104}, {5, -130}, {6, -131}, {7, -107}, {8, -132}, {9, -133}, {10, -110}, {11, -134}, {12, -112}, {13, -135}, {14, -114}, {15, -136}, {16, -115}, {17, -117}, {18, -118}, {19, -137}, {20, -120}, {21, -138}, {22, -122}, {23, -123}, {24, -124}, {25, -119}};
        functionTable = new Integer[][]{{0, 0}, {1, 3}, {2, 5}, {3, 6}, {4, 7}};
        colorTable = new Integer[][]{{0, -200}, {1, -201}, {2, -109}, {3, -106}, {4, -107}, {5, -108}, {6, -110}, {7, -111}, {8, -112}, {9, -113}, {10, -114}, {11, -115}, {12, -100}, {13, -101}, {14, -101}, {15, -102}, {16, -202}, {17, -203}, {18, -204}, {19, -205}};
        mapTable = new Integer[][]{{0, 0}, {1, 0}, {2, 4}, {3, 6}, {4, 5}, {5, 25}, {6, 26}, {7, 27}, {8, 28}, {9, 25}, {10, 30}, {11, 31}, {12, 32}, {13, 33}, {14, 34}, {15, 25}, {16, 36}, {17, 37}, {18, 38}, {19, 25}, {20, 40}, {21, 41}, {22, 42}, {23, 43}, {24, 44}, {25, 45}, {26, 46}, {27, 47}, {28, 48}, {29, 49}, {30, 50}, {31, 51}, {32, 52}, {33, 1}, {34, 15}, {35, 16}, {36, 17}, {37, 7}, {38, 8}, {39, 9}, {40, 10}, {41, 11}, {42, 12}, {43, 13}, {44, 53}, {45, 54}, {46, 55}, {47, 56}};
    }


    /**
     * Returns the id (first column) of the panel at zero-based position n in panelOrder order. For
     * example, with panelOrder values 3, 1, 2 and n = 0, it returns the id of the row with
     * panelOrder 1. It returns -1 when n is negative, n is past the last row, the table is empty,
     * or the query throws.
     */
    public static int findPanelId(final SQLiteDatabase db, final int n) {
        Cursor cursor = null;
        int n2 = -1;
        try {
            final Cursor rawQuery;
            final Cursor cursor2 = rawQuery = db.rawQuery("SELECT * FROM panel order by panelOrder", null);
            cursor = rawQuery;
            if (cursor2.moveToFirst()) {
                int n3 = 0;
                do {
                    // n3 is the zero-based position of the current row and only advances when the
                    // row is not the wanted one. If getInt throws, n3 stays equal to n, so the
                    // next row is tried at the same position.
                    if (n == n3) {
                        try {
                            n2 = cursor2.getInt(0);
                            break;
                        }
                        catch (Exception ex) {}
                    } else {
                        n3 = n3 + 1;
                    }
                } while (cursor2.moveToNext());
            }
        }
        catch (Exception ex2) {}
        // cursor is set as soon as rawQuery returns, so the cursor is closed even when reading
        // fails. It is still null only when rawQuery itself threw.
        if (cursor != null) {
            cursor.close();
        }
        return n2;
    }

    /**
     * Reads only the first settings row. If the table is empty, the values given to the
     * constructor are kept.
     */
    public static PinSettings loadPanelsPin(final SQLiteDatabase db) {
        final PinSettings pinSettings = new PinSettings(0, -1);
        // A failing query is not caught here, so it reaches the caller.
        final Cursor cursor = db.rawQuery("SELECT  * FROM settings", null);
        if (cursor.moveToFirst()) {
            try {
                // Columns are read in this order. If one is missing, getColumnIndex gives -1 and
                // getInt throws. Fields read before it keep the new values and later ones keep
                // their defaults.
                pinSettings.serverId = cursor.getInt(cursor.getColumnIndex("panelsServer"));
                pinSettings.pinMode = cursor.getInt(cursor.getColumnIndex("panelsPinMode"));
                pinSettings.pin = cursor.getInt(cursor.getColumnIndex("panelsPin"));
            }
            catch (Exception ex) {}
        }
        cursor.close();
        return pinSettings;
    }

    /**
     * Copies component fields into one analog_Input_300_component row. Columns pair with fields by
     * position, not by name. A null component writes nothing. Any exception ends the method
     * silently, and image rows already inserted stay.
     */
    public static void insertAnalogInput300(final SQLiteDatabase sqLiteDatabase, final GraphSettings3 component) {
        final ContentValues contentValues = new ContentValues();
        if (component == null) {
            return;
        }
        try {
            // Image rows are inserted first so their row ids can go into imagesID and
            // imagesNeedleID. The ids are written back into the caller's component. The
            // long-to-int cast wraps for ids above Integer.MAX_VALUE.
            component.shadowEnabled = (int) insertImageWidgetImage(component.backgroundImage, sqLiteDatabase);
            component.gridEnabled = (int) insertImageWidgetImage(component.foregroundImage, sqLiteDatabase);
            contentValues.put("pin", component.mode);
            contentValues.put("virtualMemory", component.sourceId);
            contentValues.put("name", component.title);
            contentValues.put("type", component.timeoutMs);
            contentValues.put("tempValue", component.startValue);
            contentValues.put("x", component.minValue);
            contentValues.put("y", component.maxValue);
            contentValues.put("sizeX", component.width);
            contentValues.put("sizeY", component.height);
            contentValues.put("startValue", component.endValue);
            contentValues.put("endValue", component.rangeMax);
            contentValues.put("symbol", component.label);
            contentValues.put("decimal", component.padding);
            contentValues.put("colorSet", component.fillColor);
            contentValues.put("border", component.strokeWidth);
            contentValues.put("scaleStep", component.scale);
            contentValues.put("scaleSeparator", component.majorStep);
            contentValues.put("scaleText", component.minorStep);
            contentValues.put("scaleMiddle", component.tickSpacing);
            contentValues.put("scaleDecimal", component.offsetX);
            contentValues.put("panelID", component.offsetY);
            contentValues.put("showMinMax", component.marginLeft);
            contentValues.put("readTime", component.marginTop);
            contentValues.put("pinMode", component.maxSamples);
            contentValues.put("serverID", component.lineStyle);
            contentValues.put("align", component.fillMode);
            contentValues.put("description", component.caption);
            contentValues.put("convert", component.captionSize);
            contentValues.put("centerX", component.centerX);
            contentValues.put("centerY", component.centerY);
            contentValues.put("needleID", component.labelMode);
            contentValues.put("needleSize", component.alpha);
            contentValues.put("hideText", component.markerStyle);
            contentValues.put("hideNeedle", component.markerSize);
            contentValues.put("angle", component.bottomLimit);
            contentValues.put("angleStart", component.topLimit);
            contentValues.put("smalllineColor", component.axisColor);
            contentValues.put("middlelineColor", component.gridColor);
            contentValues.put("biglineColor", component.tickColor);
            contentValues.put("textScaleColor", component.textScaleColor);
            contentValues.put("scaleRadius", component.smoothing);
            contentValues.put("area0Color", component.borderColor);
            contentValues.put("area1Color", component.highlightColor);
            contentValues.put("area2Color", component.seriesColor);
            contentValues.put("area3Color", component.errorColor);
            contentValues.put("area1Start", component.baseX);
            contentValues.put("area1End", component.baseY);
            contentValues.put("area2Start", component.baseZ);
            contentValues.put("area2End", component.originX);
            contentValues.put("area3Start", component.originY);
            contentValues.put("area3End", component.originZ);
            contentValues.put("areaRadius", component.thresholdLow);
            contentValues.put("areaWidth", component.thresholdLowStep);
            contentValues.put("areaPointerColor", component.shadowColor);
            contentValues.put("areaPointerRadius", component.thresholdHigh);
            contentValues.put("areaPointerWidth", component.thresholdHighStep);
            contentValues.put("pointerAreaTransparency", component.dashMode);
            contentValues.put("fontType", component.lineCount);
            contentValues.put("textX", component.zoom);
            contentValues.put("textY", component.rotation);
            contentValues.put("scaleTextRadius", component.pivot);
            contentValues.put("fontHeightRadius", component.damping);
            // The points list is stored as JSON array text in a single column.
            contentValues.put("commandsList", ServerPinCommand.toJsonArray(component.points).toString());
            contentValues.put("refreshDateState", component.rows);
            contentValues.put("refreshDateColor", component.columns);
            contentValues.put("refreshDateAlign", component.cells);
            contentValues.put("refreshDateXpos", component.minimum);
            contentValues.put("refreshDateYpos", component.maximum);
            contentValues.put("refreshDateFontHeight", component.average);
            contentValues.put("refreshDateFont", component.delayMs);
            contentValues.put("refreshDateFormat", component.retries);
            contentValues.put("viewOrder", component.startIndex);
            contentValues.put("registerFormat", component.maxPoints);
            contentValues.put("refreshTime", component.updateIntervalMs);
            // These read the ids stored above. Moving the image inserts after this point would
            // store the component's earlier values instead.
            contentValues.put("imagesID", component.shadowEnabled);
            contentValues.put("imagesNeedleID", component.gridEnabled);
            contentValues.put("imagesDefaultID", component.legendEnabled);
            contentValues.put("imagesDeedleDefaultID", component.tooltipEnabled);
            contentValues.put("valueType", component.animated);
            contentValues.put("dateValueFormatID", component.cached);
            contentValues.put("dateValueInput", component.loop);
            contentValues.put("dataValueCustomFormat", component.format);
            contentValues.put("unitID", component.precision);
            contentValues.put("functionID", component.digits);
            contentValues.put("defaultText", component.unit);
            contentValues.put("valueDateFormat", component.decimals);
            contentValues.put("multiplier", component.gain);
            // The insert result is ignored, so a rejected row leaves no trace apart from the image
            // rows above.
            sqLiteDatabase.insert("analog_Input_300_component", null, contentValues);
        }
        catch (Exception ex) {}
    }

    /**
     * Element i of list must be a byte[] and goes to column image(i+1). For example, three
     * elements fill image1 to image3. A non-byte[] element throws ClassCastException before the
     * try, so it reaches the caller. Returns the new row id, -1 when SQLite rejects the row, or 0
     * when insert throws.
     */
    public static long insertButtonImages(final ArrayList list, final SQLiteDatabase sqLiteDatabase) {
        final ContentValues contentValues = new ContentValues();
        for (int i = 0; i < list.size(); ++i) {
            contentValues.put("image" + (i + 1), (byte[]) list.get(i));
        }
        try {
            return sqLiteDatabase.insert("buttonImages", null, contentValues);
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Writes one frame row from elementStyle, and a null style writes nothing. There is no try
     * here, and the insert result is not checked.
     */
    public static void insertFrame(final SQLiteDatabase sqLiteDatabase, final ElementStyle elementStyle) {
        final ContentValues contentValues = new ContentValues();
        if (elementStyle == null) {
            return;
        }
        contentValues.put("x", elementStyle.x);
        contentValues.put("y", elementStyle.y);
        contentValues.put("width", elementStyle.width);
        contentValues.put("height", elementStyle.height);
        contentValues.put("frameColor", elementStyle.frameColor);
        contentValues.put("frameWidth", elementStyle.frameWidth);
        contentValues.put("color", elementStyle.color);
        contentValues.put("panelID", elementStyle.panelID);
        contentValues.put("viewOrder", elementStyle.viewOrder);
        contentValues.put("borderColor", elementStyle.borderColor);
        contentValues.put("corner", elementStyle.corner);
        contentValues.put("borderColorPin", elementStyle.borderColorPin);
        contentValues.put("borderColorPinMode", elementStyle.borderColorPinMode);
        contentValues.put("borderColorServerID", elementStyle.borderColorServerID);
        contentValues.put("colorPin", elementStyle.colorPin);
        contentValues.put("colorPinMode", elementStyle.colorPinMode);
        contentValues.put("colorServerID", elementStyle.colorServerID);
        contentValues.put("transparency", elementStyle.transparency);
        contentValues.put("registerFormatBorderColor", elementStyle.registerFormatBorderColor);
        contentValues.put("registerFormatBackgroundColor", elementStyle.registerFormatBackgroundColor);
        contentValues.put("refreshTime", elementStyle.refreshTime);
        sqLiteDatabase.insert("frame", null, contentValues);
    }

    /**
     * Stores one bitmap as bytes in its own imageWidgetImage row and returns that row id for the
     * widget inserts to reference. Returns -1 when SQLite rejects the row and 0 when insert
     * throws.
     */
    public static long insertImageWidgetImage(final Bitmap bitmap, final SQLiteDatabase sqLiteDatabase) {
        final ContentValues contentValues = new ContentValues();
        final String sharedValue = ClassDatabase.SHARED_VALUE;
        contentValues.put("image", AppUtils.bitmapToBytes(bitmap));
        try {
            return sqLiteDatabase.insert("imageWidgetImage", null, contentValues);
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Same layout and return rules as insertButtonImages, applied to the ledImages table.
     */
    public static long insertLedImages(final ArrayList list, final SQLiteDatabase sqLiteDatabase) {
        final ContentValues contentValues = new ContentValues();
        for (int i = 0; i < list.size(); ++i) {
            contentValues.put("image" + (i + 1), (byte[]) list.get(i));
        }
        try {
            return sqLiteDatabase.insert("ledImages", null, contentValues);
        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Writes one customRegulator row. A null component writes nothing. A thrown exception skips
     * the row but keeps the two image rows already inserted.
     */
    public static void insertCustomRegulator(final SQLiteDatabase sqLiteDatabase, final WidgetConfig component) {
        final ContentValues contentValues = new ContentValues();
        if (component == null) {
            return;
        }
        try {
            // Same order rule as in insertAnalogInput300. The icon row ids overwrite sortOrder and
            // columnSpan on the caller's object, and those fields are then stored as imagesID and
            // imagesNeedleID.
            component.sortOrder = (int) insertImageWidgetImage(component.iconOn, sqLiteDatabase);
            component.columnSpan = (int) insertImageWidgetImage(component.iconOff, sqLiteDatabase);
            contentValues.put("pin", component.mode);
            contentValues.put("pinMode", component.pinIndex);
            contentValues.put("type", component.pinType);
            contentValues.put("panelID", component.screenX);
            contentValues.put("serverID", component.screenY);
            contentValues.put("x", component.valueMin);
            contentValues.put("y", component.valueOffset);
            contentValues.put("sizeX", component.width);
            contentValues.put("sizeY", component.height);
            contentValues.put("lineRadius", component.scale);
            contentValues.put("steps", component.fontSize);
            contentValues.put("routeColorDeactive", component.foreColor);
            contentValues.put("routeColorActive", component.backColor);
            contentValues.put("lineWidth", component.marginLeft);
            contentValues.put("buttonDimension", component.marginTop);
            contentValues.put("centerX", component.radius);
            contentValues.put("centerY", component.strokeWidth);
            contentValues.put("startValue", component.angle);
            contentValues.put("endValue", component.maxValue);
            contentValues.put("symbol", component.title);
            contentValues.put("decimal", component.iconId);
            contentValues.put("smsCommand", component.caption);
            contentValues.put("referenceState", component.labelSize);
            contentValues.put("referenceText", component.unitText);
            contentValues.put("description", component.formatText);
            contentValues.put("disabledPinMode", component.boundPin);
            contentValues.put("disabledPin", component.boundSlot);
            contentValues.put("startAngle", component.rangeMin);
            contentValues.put("instumentAngle", component.rangeMax);
            contentValues.put("viewOrder", component.flagA);
            contentValues.put("disableServerID", component.flagB);
            contentValues.put("registerFormat", component.anchorX);
            contentValues.put("registerFormatDisabled", component.anchorY);
            contentValues.put("disabledState_disabled", component.scaleX);
            contentValues.put("disabledState_hidden", component.scaleY);
            contentValues.put("basicMode", component.repeatCount);
            contentValues.put("refreshTime", component.timestamp);
            contentValues.put("imagesID", component.sortOrder);
            contentValues.put("imagesNeedleID", component.columnSpan);
            contentValues.put("imagesDefaultID", component.imagesDefaultID);
            contentValues.put("imagesDeedleDefaultID", component.offsetX);
            contentValues.put("unitID", component.offsetY);
            contentValues.put("functionID", component.paddingLeft);
            contentValues.put("moveMode", component.paddingTop);
            contentValues.put("moveDelay", component.refreshInterval);
            contentValues.put("continuousRotation", component.pendingState);
            sqLiteDatabase.insert("customRegulator", null, contentValues);
        }
        catch (Exception ex) {}
    }

    /**
     * Writes one slider row. A null legendSettings writes nothing, and any exception skips the row
     * silently.
     */
    public static void insertSlider(final SQLiteDatabase sqLiteDatabase, final LegendSettings legendSettings) {
        final ContentValues contentValues = new ContentValues();
        if (legendSettings == null) {
            return;
        }
        try {
            contentValues.put("pin", legendSettings.colorMode);
            contentValues.put("pinMode", legendSettings.colorSlot);
            contentValues.put("type", legendSettings.colorFlag);
            contentValues.put("panelID", legendSettings.bgColor);
            contentValues.put("serverID", legendSettings.lineWidth);
            contentValues.put("x", legendSettings.dashLength);
            contentValues.put("y", legendSettings.dashGap);
            contentValues.put("sizeX", legendSettings.fontSize);
            contentValues.put("sizeY", legendSettings.fontWeight);
            contentValues.put("routeWidth", legendSettings.fontScale);
            contentValues.put("routeColorDeactive", legendSettings.borderColor);
            contentValues.put("routeColorActive", legendSettings.fillColor);
            contentValues.put("startValue", legendSettings.cornerRadius);
            contentValues.put("endValue", legendSettings.cornerSize);
            contentValues.put("decimal", legendSettings.padding);
            final Bitmap icon = legendSettings.icon;
            final String sharedValue = ClassDatabase.SHARED_VALUE;
            // Unlike the regulator and analog widgets, the slider keeps its bitmap inline in its
            // own row rather than as an imageWidgetImage id.
            contentValues.put("buttonBmp", AppUtils.bitmapToBytes(icon));
            contentValues.put("description", legendSettings.label);
            contentValues.put("disabledPinMode", legendSettings.labelIndex);
            contentValues.put("disabledPin", legendSettings.labelMode);
            contentValues.put("viewOrder", legendSettings.labelFlag);
            contentValues.put("disableServerID", legendSettings.labelAlign);
            contentValues.put("registerFormat", legendSettings.labelPad);
            contentValues.put("registerFormatDisabled", legendSettings.labelId);
            contentValues.put("disabledState_disabled", legendSettings.labelScale);
            contentValues.put("disabledState_hidden", legendSettings.labelOffset);
            contentValues.put("refreshTime", legendSettings.animDuration);
            contentValues.put("unitID", legendSettings.animStep);
            contentValues.put("functionID", legendSettings.animMode);
            contentValues.put("moveMode", legendSettings.animFlag);
            contentValues.put("moveDelay", legendSettings.animDelay);
            sqLiteDatabase.insert("slider", null, contentValues);
        }
        catch (Exception ex) {}
    }

    /**
     * Writes one valueDisplay row. A null component writes nothing, and any exception skips the
     * row silently.
     */
    public static void insertValueDisplay(final SQLiteDatabase sqLiteDatabase, final TimeSeriesOptions component) {
        final ContentValues contentValues = new ContentValues();
        if (component == null) {
            return;
        }
        try {
            contentValues.put("panelID", component.columnCount);
            contentValues.put("viewOrder", component.rowCount);
            contentValues.put("widgetType", component.gridType);
            contentValues.put("x", component.originX);
            contentValues.put("y", component.originY);
            contentValues.put("sizeX", component.viewWidth);
            contentValues.put("sizeY", component.viewHeight);
            contentValues.put("serverID", component.scaleFactor);
            contentValues.put("pinMode", component.formatId);
            contentValues.put("pin", component.pageIndex);
            contentValues.put("registerFormat", component.pageSize);
            contentValues.put("unitID", component.pageOffset);
            contentValues.put("functionID", component.decimals);
            contentValues.put("refreshTime", component.timeOffset);
            contentValues.put("textColor", component.lastIndex);
            contentValues.put("align", component.flags);
            contentValues.put("textX", component.alpha);
            contentValues.put("textY", component.beta);
            contentValues.put("textHeight", component.gamma);
            contentValues.put("fontID", component.bufferSize);
            contentValues.put("textType", component.leftPadding);
            contentValues.put("backgroundColor", component.topPadding);
            contentValues.put("borderColor", component.anchorIndex);
            contentValues.put("borderSize", component.minValue);
            contentValues.put("borderCorner", component.maxValue);
            contentValues.put("type", component.labelCount);
            contentValues.put("startValue", component.stepSize);
            contentValues.put("endValue", component.ratio);
            contentValues.put("symbol", component.pattern);
            contentValues.put("decimal", component.startIndex);
            contentValues.put("useValueCustomFormat", component.endIndex);
            contentValues.put("valueCustomFormat", component.unit);
            contentValues.put("dateFormat", component.unitType);
            contentValues.put("constantValue", component.ratioY);
            contentValues.put("dateSecMillis", component.precision);
            contentValues.put("dateCustomFormat", component.dateFormat);
            contentValues.put("defaultText", component.label);
            contentValues.put("valueDateFormat", component.highlightIndex);
            contentValues.put("showMinMax", component.seriesCount);
            contentValues.put("hideServerID", component.defaultTab);
            contentValues.put("hidePinMode", component.focusIndex);
            contentValues.put("hidePin", component.mode);
            contentValues.put("hideValue", component.hideValue);
            contentValues.put("action", component.axisType);
            contentValues.put("clickType", component.axisIndex);
            contentValues.put("passwordLevel", component.dataType);
            contentValues.put("userValueDialogIntro", component.name);
            contentValues.put("userValueLimitUp", component.offsetX);
            contentValues.put("userValueLimitDown", component.offsetY);
            contentValues.put("userValueStep", component.scale);
            contentValues.put("userValueDecimals", component.visibleCount);
            contentValues.put("userTimeDialogIntro", component.tooltip);
            contentValues.put("userTimeLimitUp", component.startTime);
            contentValues.put("userTimeLimitDown", component.endTime);
            contentValues.put("userTimeStep", component.zoomLevel);
            contentValues.put("userTimeType", component.colorIndex);
            contentValues.put("multiplier", component.ratioX);
            // The entries list is stored as JSON array text in commandsList.
            contentValues.put("commandsList", ServerPinCommand.toJsonArray(component.entries).toString());
            sqLiteDatabase.insert("valueDisplay", null, contentValues);
        }
        catch (Exception ex) {}
    }

    /**
     * This is an inner, non-static class, so creating one needs an enclosing instance, as in
     * migrator.new IdPair(a, b).
     */
    public final class IdPair {
        public final long key;
        public final long value;

        public IdPair(final long n, final long n2) {
            this.key = n;
            this.value = n2;
        }
    }
}
