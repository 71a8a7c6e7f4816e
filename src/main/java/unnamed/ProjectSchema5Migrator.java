/*
 * Converts a project's SQLite database from the older schema to the current one, one widget table
 * at a time, in the order that upgrade calls the steps. Most steps read all old rows of a table
 * into component objects or row buffers. They map panel references through the position list that
 * loadPanels builds and server references through the old-to-new id list that loadServers builds,
 * and convert pin modes and pins through ClassArduinoBoardSettings or mapTable. They then drop the
 * table, create it with the new columns and insert the rows again; a few steps update rows in
 * place instead. The three IdPair lists are instance state that the first two steps fill and the
 * later steps read, so one instance serves one database and its steps must keep the order upgrade
 * gives. The static insert helpers each write one converted object, keeping images in separate
 * image tables and putting the new image row ids into the object.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassArduinoBoardSettings;
import com.lorvovik.virtuino_hmi.ClassCommand;
import com.lorvovik.virtuino_hmi.ClassButtonActionParams;
import com.lorvovik.virtuino_hmi.ClassComponentAnalogInput;
import com.lorvovik.virtuino_hmi.ClassComponentButton;
import com.lorvovik.virtuino_hmi.ClassComponentCustomRegulator;
import com.lorvovik.virtuino_hmi.ClassComponentDigitalInput;
import com.lorvovik.virtuino_hmi.ClassComponentDigitalOutput;
import com.lorvovik.virtuino_hmi.ClassComponentFrame;
import com.lorvovik.virtuino_hmi.ClassComponentImage;
import com.lorvovik.virtuino_hmi.ClassComponentLogicalGate;
import com.lorvovik.virtuino_hmi.ClassComponentProgTimer;
import com.lorvovik.virtuino_hmi.ClassComponentSlider;
import com.lorvovik.virtuino_hmi.ClassComponentTalkbackButton;
import com.lorvovik.virtuino_hmi.ClassComponentText;
import com.lorvovik.virtuino_hmi.ClassComponentValueDisplay;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ClassLedState;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs are appended and never cleared, and every lookup returns the first match, so a fresh
 * instance is needed for each database it upgrades. The constructor fills the four lookup tables;
 * the lists start empty until loadPanels and loadServers run.
 */
public final class ProjectSchema5Migrator {
    /**
     * Old server ID to new servers row ID, one pair per server that loadServers read, in read
     * order. mapServerId searches it. An old ID with no pair maps to 0, so such references fail
     * every serverID == 1 test and go through the GPIO lookup. A server whose insert failed is
     * paired with -1, the error value of SQLiteDatabase.insert.
     */
    public final ArrayList<IdPair> idMappings = new ArrayList<>();
    /**
     * Panel position to panel ID, filled by loadPanels in panelOrder order and searched by
     * mapPanelId, which turns the position-based panelID columns of the old tables into real IDs.
     */
    public final ArrayList<IdPair> entries = new ArrayList<>();
    /**
     * New server ID to a board ID, added by loadServers only for servers whose web settings end
     * with serverType 1 or whose device settings have libraryId 1. findMappedValue reads it and
     * its result is the last argument of ClassArduinoBoardSettings.getGpiofromAnalogPinVer5; a
     * server with no pair gives -10000.
     */
    public final ArrayList<IdPair> items;
    /**
     * Two-column rows searched on column 0 by mapValueType, which returns column 1;
     * migrateDigitalInputs converts the compareType of each LED state with it.
     */
    public final Integer[][] boardPinTable;
    /**
     * Searched on column 0 by mapPinMode; migrateDigitalInputs uses the result as both
     * imagesDefaultID and colorSet of digital inputs whose old color set is zero or more.
     */
    public final Integer[][] functionTable;
    /**
     * Searched on column 0 by lookupCode; rebuildDigitalOutputs turns the old image column of a
     * digital output into its colorSet with it, and a value found in no row gives -106.
     */
    public final Integer[][] colorTable;
    /**
     * Read by row position in getDefaultUnit, not searched: in every row column 0 equals the row's
     * index, so position and key agree. There are 48 rows, so positions 0 to 47 are valid; the pin
     * of a server 1 reference in pin mode 500 is replaced by column 1 of the row at its old pin
     * number.
     */
    public final Integer[][] mapTable;

    public ProjectSchema5Migrator() {
        new ArrayList<>();
        items = new ArrayList<>();
        boardPinTable = new Integer[][]{{0, -100}, {1, -101}, {2, -102}, {3, -103}, {4, -104}, {5, -130}, {6, -131}, {7, -107}, {8, -132}, {9, -133}, {10, -110}, {11, -134}, {12, -112}, {13, -135}, {14, -114}, {15, -136}, {16, -115}, {17, -117}, {18, -118}, {19, -137}, {20, -120}, {21, -138}, {22, -122}, {23, -123}, {24, -124}, {25, -119}};
        functionTable = new Integer[][]{{0, 0}, {1, 3}, {2, 5}, {3, 6}, {4, 7}};
        colorTable = new Integer[][]{{0, -200}, {1, -201}, {2, -109}, {3, -106}, {4, -107}, {5, -108}, {6, -110}, {7, -111}, {8, -112}, {9, -113}, {10, -114}, {11, -115}, {12, -100}, {13, -101}, {14, -101}, {15, -102}, {16, -202}, {17, -203}, {18, -204}, {19, -205}};
        // Example of the pin-500 rule: an old pin 2 reads row 2 and becomes 4, pin 33 becomes 1,
        // and pins 5, 9, 15 and 19 all become 25, which is also the result for pins outside 0 to
        // 47.
        mapTable = new Integer[][]{{0, 0}, {1, 0}, {2, 4}, {3, 6}, {4, 5}, {5, 25}, {6, 26}, {7, 27}, {8, 28}, {9, 25}, {10, 30}, {11, 31}, {12, 32}, {13, 33}, {14, 34}, {15, 25}, {16, 36}, {17, 37}, {18, 38}, {19, 25}, {20, 40}, {21, 41}, {22, 42}, {23, 43}, {24, 44}, {25, 45}, {26, 46}, {27, 47}, {28, 48}, {29, 49}, {30, 50}, {31, 51}, {32, 52}, {33, 1}, {34, 15}, {35, 16}, {36, 17}, {37, 7}, {38, 8}, {39, 9}, {40, 10}, {41, 11}, {42, 12}, {43, 13}, {44, 53}, {45, 54}, {46, 55}, {47, 56}};
    }


    /**
     * Tables that upgrade creates with a plain CREATE TABLE after dropping a table of another
     * name, so they must not exist before it runs.
     */
    public static final String[] CREATED_TABLES = {"imageWidget", "talkbackButton", "rotarySwitch"};

    /**
     * Brings a project file of the older schema to the current one. Servers come first, because
     * every later step maps server ids through idMappings and board pins through items; the old
     * gauge rows are copied out of analog_Input_300_component before that table is rebuilt, and
     * the old sliders are moved before the old analog outputs are added to the new slider table.
     * A step whose old table is missing or unreadable is skipped and the others still run.
     */
    public final void upgrade(final Context context, final SQLiteDatabase db) {
        // loadPanels must run before anything maps a panel reference. If it throws, entries stays
        // empty or partial and mapPanelId returns 0 for each panel position it cannot find, so
        // converted widgets would point at panel 0.
        try { loadPanels(db); } catch (Exception ex) {}
        // loadServers drops and recreates servers and fills idMappings and items, which every pin
        // conversion after it reads. If it throws before its inserts, both lists stay empty, each
        // server reference maps to 0 and findMappedValue returns -10000.
        try { loadServers(db); } catch (Exception ex) {}
        try { upgradeAlarmTable(db); } catch (Exception ex) {}
        // rebuildTable reads all of valueDisplay and maps panel and server of each row, so it has
        // to run before convertGaugeComponents adds its converted rows to that table; in the other
        // order those rows would be read back and their already mapped IDs mapped a second time.
        try { rebuildTable(db); } catch (Exception ex) {}
        try { convertGaugeComponents(db); } catch (Exception ex) {}
        // convertAnalogInputs keeps only the rows of type 301 and 303 when it rebuilds
        // analog_Input_300_component, so after this step the gauge rows of type 300 and 302 exist
        // only as the valueDisplay rows the previous step wrote.
        try { convertAnalogInputs(db); } catch (Exception ex) {}
        try { rebuildButtons(db); } catch (Exception ex) {}
        // Steps that take the Context use it only for context.getResources(), to decode bundled
        // drawables for sizes and default images.
        try { rebuildDigitalOutputs(context, db); } catch (Exception ex) {}
        // rebuildImageWidgets also reads ActivityMain's static panel view and active panel while
        // building each object, so it depends on the running activity.
        try { rebuildImageWidgets(db); } catch (Exception ex) {}
        try { migrateIndicators(db); } catch (Exception ex) {}
        try { migrateDigitalInputs(db); } catch (Exception ex) {}
        try { migrateLogicalGates(db); } catch (Exception ex) {}
        try { reloadPointers(db); } catch (Exception ex) {}
        try { reloadProgTimers(db); } catch (Exception ex) {}
        try { reloadRgbs(db); } catch (Exception ex) {}
        try { importSliders(db); } catch (Exception ex) {}
        // rebuildComponentTables drops analog_Output_400_component and customRegulator and
        // recreates only customRegulator; its sliders go into the slider table in the layout
        // importSliders created just before.
        try { rebuildComponentTables(context, db); } catch (Exception ex) {}
        // updateFunctionPins, like upgradeAlarmTable and upgradeTextVirtual, updates rows in place
        // by ID instead of rebuilding, so the IDs in those tables keep their values while rebuilt
        // tables get new ones.
        try { updateFunctionPins(db); } catch (Exception ex) {}
        // migrateSwitchSelectors writes rotarySwitchItem rows while it reads, so that table must
        // already exist; it then creates rotarySwitch with a plain CREATE TABLE.
        try { migrateSwitchSelectors(context, db); } catch (Exception ex) {}
        try { upgradeTextVirtual(db); } catch (Exception ex) {}
        try { upgradeText(db); } catch (Exception ex) {}
        try { migrateTalkbackButtons(db); } catch (Exception ex) {}
        try { upgradeTimerAdvanced(db); } catch (Exception ex) {}
        try { upgradeTimerCounterAdvanced(db); } catch (Exception ex) {}
        // insertDefaultSensors runs last and only reads deviceSensors and writes projectSensors;
        // it creates no table, so projectSensors must exist, and each of its inserts fails on its
        // own without stopping the others.
        try { insertDefaultSensors(db); } catch (Exception ex) {}
    }

    /**
     * The older schema refers to a panel by its position in panelOrder order (see findPanelId);
     * the current one by the panel's id. Fills entries with position and id pairs for
     * mapPanelId.
     */
    public final void loadPanels(final SQLiteDatabase db) {
        // Sorting by panelOrder makes the counter below the rank of a panel in display order,
        // which is how the old tables refer to panels. Example: rows with first column 10 and
        // panelOrder 5, 11 and 2, 12 and 9 give the pairs (0, 11), (1, 10) and (2, 12).
        final Cursor cursor = db.rawQuery("SELECT * FROM panel order by panelOrder", null);
        int position = 0;
        if (cursor.moveToFirst()) {
            do {
                // Column 0 of SELECT * is the first column of panel; its value becomes the pair's
                // value and the running position its key.
                entries.add(new IdPair(position, cursor.getInt(0)));
                position++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Static counterpart of mapPanelId that queries panel again on each call instead of using
     * entries, so it works without loadPanels; rebuildButtons uses it for panelValue and for
     * action values. It returns -1 when n is negative or not less than the number of panels, where
     * mapPanelId returns 0. With loadPanels' example, findPanelId(db, 2) returns 12 and
     * findPanelId(db, 3) returns -1.
     */
    public static int findPanelId(final SQLiteDatabase db, final int n) {
        Cursor cursor = null;
        int n2 = -1;
        try {
            final Cursor rawQuery;
            final Cursor cursor2 = rawQuery = db.rawQuery("SELECT * FROM panel order by panelOrder", null);
            // The cursor is copied to the outer variable so the close after the try also runs when
            // the loop throws; it stays null when rawQuery itself fails.
            cursor = rawQuery;
            if (cursor2.moveToFirst()) {
                int n3 = 0;
                do {
                    // n3 counts rows only in the else branch. If getInt fails on the matching row,
                    // the inner catch lets the loop move on with n3 unchanged, so the next row is
                    // then tested as position n and its first column is returned instead.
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
        if (cursor != null) {
            cursor.close();
        }
        // -1 is also what is returned when the query or cursor throws, since the outer catch
        // leaves n2 as it was.
        return n2;
    }

    /**
     * Reads the first settings row into a SeriesPoint: row takes panelsServer, column takes
     * panelsPinMode and count takes panelsPin. The start values 0 and -1 make rebuildButtons' test
     * row > 0 & column >= 0 fail when settings has no rows.
     */
    public static SeriesPoint loadPanelsPin(final SQLiteDatabase db) {
        final SeriesPoint pinSettings = new SeriesPoint(0, -1);
        final Cursor cursor = db.rawQuery("SELECT  * FROM settings", null);
        if (cursor.moveToFirst()) {
            // The three reads share one catch, so when one of them throws the fields read before
            // it keep their values and the later ones keep the start values.
            try {
                pinSettings.row = cursor.getInt(cursor.getColumnIndex("panelsServer"));
                pinSettings.column = cursor.getInt(cursor.getColumnIndex("panelsPinMode"));
                pinSettings.count = cursor.getInt(cursor.getColumnIndex("panelsPin"));
            }
            catch (Exception ex) {}
        }
        cursor.close();
        return pinSettings;
    }

    /**
     * Writes one converted analog input into the rebuilt analog_Input_300_component table. Several
     * columns take fields of another name: colorSet takes color, scaleStep minDiv, scaleSeparator
     * maxDiv, scaleText textDiv and scaleMiddle middleDiv. ID is not written, so SQLite gives the
     * row a new one.
     */
    public static void insertAnalogInput300(final SQLiteDatabase sqLiteDatabase, final ClassComponentAnalogInput component) {
        final ContentValues contentValues = new ContentValues();
        // A null component returns before anything is written, including the two image rows.
        if (component == null) {
            return;
        }
        try {
            // The background and needle images are stored first as imageWidgetImage rows and their
            // new row ids written into the caller's object, so the imagesID and imagesNeedleID
            // columns put further down hold them. An error gives -1 from insert or 0 from the
            // helper's catch, narrowed from long to int.
            component.imagesID = (int) insertImageWidgetImage(component.backgroundImage, sqLiteDatabase);
            component.imagesNeedleID = (int) insertImageWidgetImage(component.needleImage, sqLiteDatabase);
            contentValues.put("pin", component.pin);
            contentValues.put("virtualMemory", component.virtualMemory);
            contentValues.put("name", component.name);
            contentValues.put("type", component.type);
            contentValues.put("tempValue", component.tempValue);
            contentValues.put("x", component.x);
            contentValues.put("y", component.y);
            contentValues.put("sizeX", component.sizeX);
            contentValues.put("sizeY", component.sizeY);
            contentValues.put("startValue", component.startValue);
            contentValues.put("endValue", component.endValue);
            contentValues.put("symbol", component.symbol);
            contentValues.put("decimal", component.decimal);
            contentValues.put("colorSet", component.color);
            contentValues.put("border", component.border);
            contentValues.put("scaleStep", component.minDiv);
            contentValues.put("scaleSeparator", component.maxDiv);
            contentValues.put("scaleText", component.textDiv);
            contentValues.put("scaleMiddle", component.middleDiv);
            contentValues.put("scaleDecimal", component.scaleDecimal);
            contentValues.put("panelID", component.panelID);
            contentValues.put("showMinMax", component.showMinMax);
            contentValues.put("readTime", component.readTime);
            contentValues.put("pinMode", component.pinMode);
            contentValues.put("serverID", component.serverID);
            contentValues.put("align", component.align);
            contentValues.put("description", component.description);
            contentValues.put("convert", component.convert);
            contentValues.put("centerX", component.centerX);
            contentValues.put("centerY", component.centerY);
            contentValues.put("needleID", component.needleID);
            contentValues.put("needleSize", component.needleSize);
            contentValues.put("hideText", component.hideText);
            contentValues.put("hideNeedle", component.hideNeedle);
            contentValues.put("angle", component.angle);
            contentValues.put("angleStart", component.angleStart);
            contentValues.put("smalllineColor", component.smalllineColor);
            contentValues.put("middlelineColor", component.middlelineColor);
            contentValues.put("biglineColor", component.biglineColor);
            contentValues.put("textScaleColor", component.textScaleColor);
            contentValues.put("scaleRadius", component.scaleRadius);
            contentValues.put("area0Color", component.area0Color);
            contentValues.put("area1Color", component.area1Color);
            contentValues.put("area2Color", component.area2Color);
            contentValues.put("area3Color", component.area3Color);
            contentValues.put("area1Start", component.area1Start);
            contentValues.put("area1End", component.area1End);
            contentValues.put("area2Start", component.area2Start);
            contentValues.put("area2End", component.area2End);
            contentValues.put("area3Start", component.area3Start);
            contentValues.put("area3End", component.area3End);
            contentValues.put("areaRadius", component.areaRadius);
            contentValues.put("areaWidth", component.areaWidth);
            contentValues.put("areaPointerColor", component.areaPointerColor);
            contentValues.put("areaPointerRadius", component.areaPointerRadius);
            contentValues.put("areaPointerWidth", component.areaPointerWidth);
            contentValues.put("pointerAreaTransparency", component.pointerAreaTransparency);
            contentValues.put("fontType", component.fontType);
            contentValues.put("textX", component.textX);
            contentValues.put("textY", component.textY);
            contentValues.put("scaleTextRadius", component.scaleTextRadius);
            contentValues.put("fontHeightRadius", component.fontHeightRadius);
            // The commands are turned back into a JSON array string; their server, pin mode and
            // pin were converted by the caller before this call.
            contentValues.put("commandsList", ClassCommand.commandsListToJson(component.commandsList).toString());
            contentValues.put("refreshDateState", component.refreshDateState);
            contentValues.put("refreshDateColor", component.refreshDateColor);
            contentValues.put("refreshDateAlign", component.refreshDateAlign);
            contentValues.put("refreshDateXpos", component.refreshDateXpos);
            contentValues.put("refreshDateYpos", component.refreshDateYpos);
            contentValues.put("refreshDateFontHeight", component.refreshDateFontHeight);
            contentValues.put("refreshDateFont", component.refreshDateFont);
            contentValues.put("refreshDateFormat", component.refreshDateFormat);
            contentValues.put("viewOrder", component.viewOrder);
            contentValues.put("registerFormat", component.registerFormat);
            contentValues.put("refreshTime", component.refreshTime);
            contentValues.put("imagesID", component.imagesID);
            contentValues.put("imagesNeedleID", component.imagesNeedleID);
            contentValues.put("imagesDefaultID", component.imagesDefaultID);
            contentValues.put("imagesDeedleDefaultID", component.imagesDeedleDefaultID);
            contentValues.put("valueType", component.valueType);
            contentValues.put("dateValueFormatID", component.dateValueFormatID);
            contentValues.put("dateValueInput", component.dateValueInput);
            contentValues.put("dataValueCustomFormat", component.dataValueCustomFormat);
            contentValues.put("unitID", component.unitID);
            contentValues.put("functionID", component.functionID);
            contentValues.put("defaultText", component.defaultText);
            contentValues.put("valueDateFormat", component.valueDateFormat);
            contentValues.put("multiplier", component.multiplier);
            // Any exception while filling or inserting is dropped, so one bad component does not
            // stop the caller's loop, though its image rows may already be stored.
            sqLiteDatabase.insert("analog_Input_300_component", null, contentValues);
        }
        catch (Exception ex) {}
    }

    /**
     * Puts list element i into column image(i+1), so a two-element list fills image1 and image2,
     * and inserts one buttonImages row. It returns the new row id, -1 when insert reports an SQL
     * error, or 0 when an exception escapes insert; callers store the result as imagesID. The cast
     * to byte[] runs before the try, so a non-array element throws to the caller.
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
     * Writes one frame row from the object's fields. Unlike the other insert helpers it has no
     * try, so an exception reaches reloadProgTimers, whose catch then skips the timer insert that
     * follows the frame.
     */
    public static void insertFrame(final SQLiteDatabase sqLiteDatabase, final ClassComponentFrame elementStyle) {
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
     * Converts the bitmap with AppUtils.bitmapToBytes and stores the bytes as one imageWidgetImage
     * row, returning its id. Callers also pass bitmaps they set to null, such as the regulators
     * built from analog outputs and the rotary switch needle. The result follows
     * insertButtonImages: the row id, -1 on an SQL error, or 0 when insert throws.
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
     * Same layout as insertButtonImages for the ledImages table. migrateDigitalInputs passes seven
     * entries with the third null, so image3 is stored as NULL while image1, image2 and image4 to
     * image7 hold the old blobs.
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
     * Writes one regulator into customRegulator. Both the analog outputs of type 2 and the rows
     * read from the old customRegulator table pass through here; for the first group both bitmaps
     * are null. The backgroundBmp and buttonBmp blob columns of the table are not put, since the
     * images go to imageWidgetImage.
     */
    public static void insertCustomRegulator(final SQLiteDatabase sqLiteDatabase, final ClassComponentCustomRegulator component) {
        final ContentValues contentValues = new ContentValues();
        if (component == null) {
            return;
        }
        try {
            // Same order rule as in insertAnalogInput300. The image row ids are written into imagesID
            // and imagesNeedleID of the caller's object, and stored from there.
            component.imagesID = (int) insertImageWidgetImage(component.backgroundBmp, sqLiteDatabase);
            component.imagesNeedleID = (int) insertImageWidgetImage(component.buttonBmp, sqLiteDatabase);
            contentValues.put("pin", component.pin);
            contentValues.put("pinMode", component.pinMode);
            contentValues.put("type", component.type);
            contentValues.put("panelID", component.panelID);
            contentValues.put("serverID", component.serverID);
            contentValues.put("x", component.x);
            contentValues.put("y", component.y);
            contentValues.put("sizeX", component.sizeX);
            contentValues.put("sizeY", component.sizeY);
            contentValues.put("lineRadius", component.lineRadius);
            contentValues.put("steps", component.steps);
            contentValues.put("routeColorDeactive", component.routeColorDeactive);
            contentValues.put("routeColorActive", component.routeColorActive);
            contentValues.put("lineWidth", component.lineWidth);
            contentValues.put("buttonDimension", component.buttonDimension);
            contentValues.put("centerX", component.centerX);
            contentValues.put("centerY", component.centerY);
            contentValues.put("startValue", component.startValue);
            contentValues.put("endValue", component.endValue);
            contentValues.put("symbol", component.symbol);
            contentValues.put("decimal", component.decimal);
            contentValues.put("smsCommand", component.smsCommand);
            contentValues.put("referenceState", component.referenceState);
            contentValues.put("referenceText", component.referenceText);
            contentValues.put("description", component.description);
            contentValues.put("disabledPinMode", component.disabledPinMode);
            contentValues.put("disabledPin", component.disabledPin);
            contentValues.put("startAngle", component.startAngle);
            contentValues.put("instumentAngle", component.instumentAngle);
            contentValues.put("viewOrder", component.viewOrder);
            contentValues.put("disableServerID", component.disableServerID);
            contentValues.put("registerFormat", component.registerFormat);
            contentValues.put("registerFormatDisabled", component.registerFormatDisabled);
            contentValues.put("disabledState_disabled", component.disabledState_disabled);
            contentValues.put("disabledState_hidden", component.disabledState_hidden);
            contentValues.put("basicMode", component.basicMode);
            contentValues.put("refreshTime", component.refreshTime);
            contentValues.put("imagesID", component.imagesID);
            contentValues.put("imagesNeedleID", component.imagesNeedleID);
            contentValues.put("imagesDefaultID", component.imagesDefaultID);
            contentValues.put("imagesDeedleDefaultID", component.imagesDeedleDefaultID);
            contentValues.put("unitID", component.unitID);
            contentValues.put("functionID", component.functionID);
            contentValues.put("moveMode", component.moveMode);
            contentValues.put("moveDelay", component.moveDelay);
            contentValues.put("continuousRotation", component.continuousRotation);
            sqLiteDatabase.insert("customRegulator", null, contentValues);
        }
        catch (Exception ex) {}
    }

    /**
     * Writes one slider row. Unlike the regulator helper, the knob image is stored inline as the
     * buttonBmp blob rather than in an image table. ID is not written, so rows get new IDs in the
     * order callers insert them: importSliders' rows first, then rebuildComponentTables' converted
     * analog outputs.
     */
    public static void insertSlider(final SQLiteDatabase sqLiteDatabase, final ClassComponentSlider legendSettings) {
        final ContentValues contentValues = new ContentValues();
        if (legendSettings == null) {
            return;
        }
        try {
            contentValues.put("pin", legendSettings.pin);
            contentValues.put("pinMode", legendSettings.pinMode);
            contentValues.put("type", legendSettings.type);
            contentValues.put("panelID", legendSettings.panelID);
            contentValues.put("serverID", legendSettings.serverID);
            contentValues.put("x", legendSettings.x);
            contentValues.put("y", legendSettings.y);
            contentValues.put("sizeX", legendSettings.sizeX);
            contentValues.put("sizeY", legendSettings.sizeY);
            contentValues.put("routeWidth", legendSettings.routeWidth);
            contentValues.put("routeColorDeactive", legendSettings.routeColorDeactive);
            contentValues.put("routeColorActive", legendSettings.routeColorActive);
            contentValues.put("startValue", legendSettings.startValue);
            contentValues.put("endValue", legendSettings.endValue);
            contentValues.put("decimal", legendSettings.decimal);
            final Bitmap icon = legendSettings.buttonBmp;
            final String sharedValue = ClassDatabase.SHARED_VALUE;
            contentValues.put("buttonBmp", AppUtils.bitmapToBytes(icon));
            contentValues.put("description", legendSettings.description);
            contentValues.put("disabledPinMode", legendSettings.disabledPinMode);
            contentValues.put("disabledPin", legendSettings.disabledPin);
            contentValues.put("viewOrder", legendSettings.viewOrder);
            contentValues.put("disableServerID", legendSettings.disableServerID);
            contentValues.put("registerFormat", legendSettings.registerFormat);
            contentValues.put("registerFormatDisabled", legendSettings.registerFormatDisabled);
            contentValues.put("disabledState_disabled", legendSettings.disabledState_disabled);
            contentValues.put("disabledState_hidden", legendSettings.disabledState_hidden);
            contentValues.put("refreshTime", legendSettings.refreshTime);
            contentValues.put("unitID", legendSettings.unitID);
            contentValues.put("functionID", legendSettings.functionID);
            contentValues.put("moveMode", legendSettings.moveMode);
            contentValues.put("moveDelay", legendSettings.moveDelay);
            sqLiteDatabase.insert("slider", null, contentValues);
        }
        catch (Exception ex) {}
    }

    /**
     * Writes one value display into valueDisplay in the layout rebuildTable creates. Callers pass
     * ValueDisplayRow objects, but only fields of ClassComponentValueDisplay are written, so
     * ValueDisplayRow's extra fields go no further. ID is not written, so each row gets a new one.
     */
    public static void insertValueDisplay(final SQLiteDatabase sqLiteDatabase, final ClassComponentValueDisplay component) {
        final ContentValues contentValues = new ContentValues();
        if (component == null) {
            return;
        }
        try {
            contentValues.put("panelID", component.panelID);
            contentValues.put("viewOrder", component.viewOrder);
            contentValues.put("widgetType", component.widgetType);
            contentValues.put("x", component.x);
            contentValues.put("y", component.y);
            contentValues.put("sizeX", component.sizeX);
            contentValues.put("sizeY", component.sizeY);
            contentValues.put("serverID", component.serverID);
            contentValues.put("pinMode", component.pinMode);
            contentValues.put("pin", component.pin);
            contentValues.put("registerFormat", component.registerFormat);
            contentValues.put("unitID", component.unitID);
            contentValues.put("functionID", component.functionID);
            contentValues.put("refreshTime", component.refreshTime);
            contentValues.put("textColor", component.textColor);
            contentValues.put("align", component.align);
            contentValues.put("textX", component.textX);
            contentValues.put("textY", component.textY);
            contentValues.put("textHeight", component.textHeight);
            contentValues.put("fontID", component.fontID);
            contentValues.put("textType", component.textType);
            contentValues.put("backgroundColor", component.backgroundColor);
            contentValues.put("borderColor", component.borderColor);
            contentValues.put("borderSize", component.borderSize);
            contentValues.put("borderCorner", component.borderCorner);
            contentValues.put("type", component.type);
            contentValues.put("startValue", component.startValue);
            contentValues.put("endValue", component.endValue);
            contentValues.put("symbol", component.symbol);
            contentValues.put("decimal", component.decimal);
            contentValues.put("useValueCustomFormat", component.useValueCustomFormat);
            contentValues.put("valueCustomFormat", component.valueCustomFormat);
            contentValues.put("dateFormat", component.dateFormat);
            contentValues.put("constantValue", component.constantValue);
            contentValues.put("dateSecMillis", component.dateSecMillis);
            contentValues.put("dateCustomFormat", component.dateCustomFormat);
            contentValues.put("defaultText", component.defaultText);
            contentValues.put("valueDateFormat", component.valueDateFormat);
            contentValues.put("showMinMax", component.showMinMax);
            contentValues.put("hideServerID", component.hideServerID);
            contentValues.put("hidePinMode", component.hidePinMode);
            contentValues.put("hidePin", component.hidePin);
            contentValues.put("hideValue", component.hideValue);
            contentValues.put("action", component.action);
            contentValues.put("clickType", component.clickType);
            contentValues.put("passwordLevel", component.passwordLevel);
            contentValues.put("userValueDialogIntro", component.userValueDialogIntro);
            contentValues.put("userValueLimitUp", component.userValueLimitUp);
            contentValues.put("userValueLimitDown", component.userValueLimitDown);
            contentValues.put("userValueStep", component.userValueStep);
            contentValues.put("userValueDecimals", component.userValueDecimals);
            contentValues.put("userTimeDialogIntro", component.userTimeDialogIntro);
            contentValues.put("userTimeLimitUp", component.userTimeLimitUp);
            contentValues.put("userTimeLimitDown", component.userTimeLimitDown);
            contentValues.put("userTimeStep", component.userTimeStep);
            contentValues.put("userTimeType", component.userTimeType);
            contentValues.put("multiplier", component.multiplier);
            // Commands are serialized back to a JSON array string after the caller converted their
            // server, pin mode and pin.
            contentValues.put("commandsList", ClassCommand.commandsListToJson(component.commandsList).toString());
            sqLiteDatabase.insert("valueDisplay", null, contentValues);
        }
        catch (Exception ex) {}
    }

    /**
     * An inner class, so creating one needs the enclosing migrator, which loadPanels and
     * loadServers have. key is what the lookups compare against and value is what they return;
     * both are long, and the lookups narrow the value to int.
     */
    public final class IdPair {
        public final long key;
        public final long value;

        public IdPair(final long n, final long n2) {
            this.key = n;
            this.value = n2;
        }
    }

    /**
     * Converts stored rows to a newer layout: ids go through the IdPair lists, pins through ClassArduinoBoardSettings
     * or mapTable, and some tables are rebuilt. Lookups return fallback values (0, -100, 25) instead
     * of failing.
     */

    public static final class ActionParser {
        /**
         * Builds button action parameters from the old action JSON. Defaults are set first; when
         * AppUtils.hasText accepts the text, actionType, value, step, delay, decimal and title are
         * read in that order and the limits widened to plus and minus Double.MAX_VALUE.
         * JSONObject's get methods throw on a missing key, so a JSON without title keeps the five
         * values read before it and the 0.0 limits. value gets no default here and keeps what
         * ClassButtonActionParams starts with.
         */
        public static ClassButtonActionParams parseAction(String json) {
            ClassButtonActionParams params = new ClassButtonActionParams();
            params.actionType = 0;
            params.step = 1.0d;
            params.delay = 1000;
            params.decimal = 0;
            params.title = "";
            params.limitUp = 0.0d;
            params.limitDown = 0.0d;
            params.event = 0;
            params.textValue = "";
            params.textValueLength = 2;
            params.pinMode = -1;
            params.pin = 0;
            params.serverID = 1;
            if (AppUtils.hasText(json)) {
                try {
                    JSONObject jSONObject = new JSONObject(json);
                    params.actionType = jSONObject.getInt("actionType");
                    params.value = jSONObject.getDouble("value");
                    params.step = jSONObject.getDouble("step");
                    params.delay = jSONObject.getInt("delay");
                    params.decimal = jSONObject.getInt("decimal");
                    params.title = jSONObject.getString("title");
                    // Reached only when all six keys were read, so only fully parsed actions get
                    // the open limits; text that is not JSON keeps all defaults.
                    params.limitDown = -Double.MAX_VALUE;
                    params.limitUp = Double.MAX_VALUE;
                } catch (JSONException unused) {
                }
            }
            return params;
        }
    }

    /**
     * Reads the first deviceSensors row of the given type and reports whether its third column
     * equals 1. No row, a failed read, or any other value gives false. The cursor is closed after
     * the try, so it is closed on each of these paths.
     */
    public static boolean isDeviceSensorEnabled(SQLiteDatabase database, int sensorType) {
        boolean enabled = false;
        Cursor rawQuery = database.rawQuery("SELECT  * FROM deviceSensors where type='" + sensorType + "'", null);
        try {
            if (rawQuery.moveToFirst()) {
                if (rawQuery.getInt(2) == 1) {
                    enabled = true;
                }
            }
        } catch (Exception unused) {
        }
        rawQuery.close();
        return enabled;
    }

    /**
     * Writes one projectSensors row for each project sensor type from 200 to 212, carrying over
     * the enable state of a device sensor type. The same ContentValues is reused: each pair of
     * puts overwrites type and enableState before the next insert, so every row holds just those
     * two values. Each insert has its own try, so one failing type does not stop the rest.
     */
    public static void insertDefaultSensors(SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        // The first row is built by ContentValuesHelper.putInts; no device sensor is looked up for
        // type 200.
        ContentValuesHelper.putInts(200, contentValues, "type", 0, "enableState");
        try {
            database.insert("projectSensors", null, contentValues);
        } catch (Exception unused) {
        }
        contentValues.put("type", Integer.valueOf(201));
        // enableState is a Boolean, which Android binds as 1 or 0. The pairing of project types to
        // device types is fixed here and not in numeric order: 201 takes 1, 202 takes 2, 203 takes
        // 4, 204 takes 3, 205 takes 9 and so on.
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
        // Type 212 is inserted before 211, so its row ID is the lower of the two; the pairing is
        // 212 with device type 5 and 211 with 8.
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
     * Uses row as a row index into mapTable and returns column 1. Out-of-range input, such as -1 or
     * mapTable.length, gives 25.
     */
    public final int getDefaultUnit(int row) {
        Integer[][] numArr = this.mapTable;
        // The single & evaluates both comparisons; neither has side effects, so the result is the
        // same as with &&. Example: row 7 gives 27, row 47 gives 56, row 48 gives 25.
        if ((row >= 0) & (row < numArr.length)) {
            return numArr[row][1];
        }
        return 25;
    }

    /**
     * The first row whose column 0 equals key wins, and no match gives 0. Entries are unboxed
     * Integers, so a null cell throws.
     */
    public final int mapPinMode(int key) {
        // Example: key 3 gives 6, key 4 gives 7 and key 5 matches no row and gives 0.
        int row = 0;
        while (true) {
            Integer[][] numArr = this.functionTable;
            if (row >= numArr.length) {
                return 0;
            }
            if (numArr[row][0] == key) {
                return numArr[row][1];
            }
            row++;
        }
    }

    /**
     * Linear search of boardPinTable on column 0 that returns column 1 of the first match, or -100
     * when no row matches. Example: key 5 gives -130, key 16 gives -115 and key 26 gives -100.
     */
    public final int mapValueType(int key) {
        int row = 0;
        while (true) {
            Integer[][] numArr = this.boardPinTable;
            if (row >= numArr.length) {
                return -100;
            }
            if (numArr[row][0] == key) {
                return numArr[row][1];
            }
            row++;
        }
    }

    /**
     * Linear search of entries by position; the first pair whose key equals id gives its panel ID,
     * and a miss gives 0. With loadPanels' example, mapPanelId(1) returns 10 and mapPanelId(7)
     * returns 0.
     */
    public final long mapPanelId(long id) {
        int index = 0;
        while (index < this.entries.size()) {
            IdPair idPair = entries.get(index);
            if (id == idPair.key) {
                return idPair.value;
            }
            index++;
        }
        return 0;
    }

    /**
     * Linear search of idMappings; a miss, including any call made before loadServers filled the
     * list, gives 0. Example: if old server 7 was the first row written to the new servers table,
     * its pair is (7, 1), so mapServerId(7) returns 1 and that server's references take the
     * getDefaultUnit branch in pin mode 500.
     */
    public final long mapServerId(long id) {
        int index = 0;
        while (index < this.idMappings.size()) {
            IdPair idPair = idMappings.get(index);
            if (id == idPair.key) {
                return idPair.value;
            }
            index++;
        }
        return 0;
    }

    /**
     * Adds three columns to alarmView and rewrites, row by row, the pin, panel, server, three pin
     * modes and the command list. The table is not rebuilt, so row IDs and the columns not put
     * here keep their values.
     */
    public final void upgradeAlarmTable(SQLiteDatabase database) {
        // All three ALTERs share one try, so the first that fails, for example because its column
        // already exists, skips the ones after it.
        try {
            database.execSQL("ALTER TABLE alarmView ADD COLUMN allowUserToSendSMS int DEFAULT 0");
            database.execSQL("ALTER TABLE alarmView ADD COLUMN smsSendState int DEFAULT 0");
            database.execSQL("ALTER TABLE alarmView ADD COLUMN smsDelayAfterSend real DEFAULT 10");
        } catch (SQLException unused) {
        }
        // ALTER TABLE appends the new columns after the old ones, so the fixed positions read
        // below still point at the old columns.
        Cursor rawQuery = database.rawQuery("SELECT  * FROM alarmView", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    // Column 0 is the ID the update keys on; column 1 is the pin, 2 the old pin
                    // mode, 3 the old server and 6 the panel position.
                    int rowId = rawQuery.getInt(0);
                    int pin = rawQuery.getInt(1);
                    int mapPanelId = (int) mapPanelId(rawQuery.getInt(6));
                    int serverId = (int) mapServerId(rawQuery.getInt(3));
                    // Server 1 with board type 500 takes its pin from getDefaultUnit's table
                    // instead of ClassArduinoBoardSettings' GPIO lookup. The same rule repeats for every pin
                    // conversion in this class.
                    int convertBoardType = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(2), serverId == 1);
                    if ((serverId == 1) & (convertBoardType == 500)) {
                        pin = getDefaultUnit(pin);
                    } else {
                        pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, convertBoardType, findMappedValue(serverId));
                    }
                    // The disabled and value pin modes are converted with true as the second
                    // argument whatever their server, and their pins are written back unchanged.
                    int convertBoardType2 = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(24), true);
                    int convertBoardType3 = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(65), true);
                    // Each command is converted like the row itself: server through idMappings
                    // first, then pin mode with the server-1 flag, then the pin through
                    // getDefaultUnit or the GPIO lookup.
                    ArrayList parseJsonArray = ClassCommand.jsonArrayToCommandsList(rawQuery.getString(64));
                    for (int i3 = 0; i3 < parseJsonArray.size(); i3++) {
                        ClassCommand serverPinCommand = (ClassCommand) parseJsonArray.get(i3);
                        serverPinCommand.serverID = (int) mapServerId(serverPinCommand.serverID);
                        int convertBoardType4 = ClassArduinoBoardSettings.getVirtuino6PinMode(serverPinCommand.pinMode, serverPinCommand.serverID == 1);
                        serverPinCommand.pinMode = convertBoardType4;
                        serverPinCommand.pin = (serverPinCommand.serverID == 1 && convertBoardType4 == 500) ? getDefaultUnit(serverPinCommand.pin) : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(serverPinCommand.pin, convertBoardType4, findMappedValue(serverPinCommand.serverID));
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("pin", Integer.valueOf(pin));
                    contentValues.put("panelID", Integer.valueOf(mapPanelId));
                    contentValues.put("serverID", Integer.valueOf(serverId));
                    contentValues.put("pinMode", Integer.valueOf(convertBoardType));
                    contentValues.put("disabledPinMode", Integer.valueOf(convertBoardType2));
                    contentValues.put("valuePinMode", Integer.valueOf(convertBoardType3));
                    contentValues.put("commandsList", ClassCommand.commandsListToJson(parseJsonArray).toString());
                    // The update keys on the ID read from column 0; an exception anywhere in the
                    // row skips only that row.
                    database.update("alarmView", contentValues, "ID = ?", new String[]{String.valueOf(rowId)});
                } catch (Exception unused2) {
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
    }

    /**
     * Converts rows of type 301 and 303 into ClassComponentAnalogInput objects with types 4000 and
     * 6000, rebuilds the table, and writes them back through insertAnalogInput300. Rows of other
     * types are left out of the list and disappear with the old table, which is why
     * convertGaugeComponents copies types 300 and 302 out first.
     */
    public final void convertAnalogInputs(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = database.rawQuery("SELECT  * FROM analog_Input_300_component", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    int type = rawQuery.getInt(4);
                    if ((type == 301 || type == 303)) {
                        ClassComponentAnalogInput analogInput = new ClassComponentAnalogInput();
                        analogInput.ID = rawQuery.getInt(0);
                        int pin = rawQuery.getInt(1);
                        analogInput.virtualMemory = rawQuery.getInt(2);
                        analogInput.name = rawQuery.getString(3);
                        if (type == 301) {
                            analogInput.type = 4000;
                        } else {
                            analogInput.type = 6000;
                        }
                        analogInput.tempValue = rawQuery.getDouble(5);
                        analogInput.x = rawQuery.getDouble(6);
                        analogInput.y = rawQuery.getDouble(7);
                        analogInput.sizeX = rawQuery.getInt(8);
                        analogInput.sizeY = rawQuery.getInt(9);
                        analogInput.startValue = rawQuery.getDouble(10);
                        analogInput.endValue = rawQuery.getDouble(11);
                        analogInput.symbol = rawQuery.getString(12);
                        analogInput.decimal = rawQuery.getInt(13);
                        analogInput.color = rawQuery.getInt(14);
                        analogInput.border = rawQuery.getInt(15);
                        analogInput.minDiv = rawQuery.getDouble(16);
                        analogInput.maxDiv = rawQuery.getDouble(17);
                        analogInput.textDiv = rawQuery.getDouble(18);
                        analogInput.middleDiv = rawQuery.getDouble(19);
                        analogInput.scaleDecimal = rawQuery.getInt(20);
                        // Column 22 holds the panel position, column 32 the old server, column 31
                        // the old pin mode and column 1 the pin; the server is mapped before the
                        // pin mode because both the mode and the pin depend on whether it is 1.
                        int mapPanelId = (int) mapPanelId(rawQuery.getInt(22));
                        analogInput.panelID = mapPanelId;
                        analogInput.showMinMax = rawQuery.getInt(29);
                        analogInput.readTime = rawQuery.getInt(30);
                        analogInput.serverID = (int) mapServerId(rawQuery.getInt(32));
                        int convertBoardType = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(31), analogInput.serverID == 1);
                        analogInput.pinMode = convertBoardType;
                        if ((analogInput.serverID == 1) & (convertBoardType == 500)) {
                            analogInput.pin = getDefaultUnit(pin);
                        } else {
                            analogInput.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, convertBoardType, findMappedValue(analogInput.serverID));
                        }
                        analogInput.align = rawQuery.getInt(33);
                        analogInput.description = rawQuery.getString(44);
                        analogInput.convert = rawQuery.getInt(45);
                        // A blob that is missing or fails to decode leaves the image null; the row
                        // is still kept and insertAnalogInput300 stores whatever
                        // AppUtils.bitmapToBytes gives for it.
                        analogInput.backgroundImage = null;
                        try {
                            analogInput.backgroundImage = AppUtils.bitmapFromBytes(rawQuery.getBlob(46));
                        } catch (Exception unused) {
                        }
                        analogInput.needleImage = null;
                        try {
                            analogInput.needleImage = AppUtils.bitmapFromBytes(rawQuery.getBlob(47));
                        } catch (Exception unused2) {
                        }
                        analogInput.centerX = rawQuery.getDouble(48);
                        analogInput.centerY = rawQuery.getDouble(49);
                        analogInput.needleID = rawQuery.getInt(50);
                        analogInput.needleSize = rawQuery.getDouble(51);
                        analogInput.hideText = rawQuery.getInt(52);
                        analogInput.hideNeedle = rawQuery.getInt(53);
                        analogInput.angle = rawQuery.getInt(54);
                        analogInput.angleStart = rawQuery.getInt(55);
                        analogInput.smalllineColor = rawQuery.getInt(56);
                        analogInput.middlelineColor = rawQuery.getInt(57);
                        analogInput.biglineColor = rawQuery.getInt(58);
                        analogInput.textScaleColor = rawQuery.getInt(59);
                        analogInput.scaleRadius = rawQuery.getDouble(60);
                        analogInput.area0Color = rawQuery.getInt(61);
                        analogInput.area1Color = rawQuery.getInt(62);
                        analogInput.area2Color = rawQuery.getInt(63);
                        analogInput.area3Color = rawQuery.getInt(64);
                        analogInput.area1Start = rawQuery.getDouble(65);
                        analogInput.area1End = rawQuery.getDouble(66);
                        analogInput.area2Start = rawQuery.getDouble(67);
                        analogInput.area2End = rawQuery.getDouble(68);
                        analogInput.area3Start = rawQuery.getDouble(69);
                        analogInput.area3End = rawQuery.getDouble(70);
                        analogInput.areaRadius = rawQuery.getDouble(71);
                        analogInput.areaWidth = rawQuery.getDouble(72);
                        analogInput.areaPointerColor = rawQuery.getInt(73);
                        analogInput.areaPointerRadius = rawQuery.getDouble(74);
                        analogInput.areaPointerWidth = rawQuery.getDouble(75);
                        analogInput.pointerAreaTransparency = rawQuery.getInt(76);
                        analogInput.fontType = rawQuery.getInt(77);
                        analogInput.textX = rawQuery.getDouble(78);
                        analogInput.textY = rawQuery.getDouble(79);
                        analogInput.scaleTextRadius = rawQuery.getDouble(80);
                        analogInput.fontHeightRadius = rawQuery.getDouble(81);
                        // The command list at position 82 is converted command by command with the
                        // same server-first rule as the row's own pin.
                        analogInput.commandsList = ClassCommand.jsonArrayToCommandsList(rawQuery.getString(82));
                        for (int i3 = 0; i3 < analogInput.commandsList.size(); i3++) {
                            ClassCommand serverPinCommand = analogInput.commandsList.get(i3);
                            serverPinCommand.serverID = (int) mapServerId(serverPinCommand.serverID);
                            int convertBoardType2 = ClassArduinoBoardSettings.getVirtuino6PinMode(serverPinCommand.pinMode, serverPinCommand.serverID == 1);
                            serverPinCommand.pinMode = convertBoardType2;
                            serverPinCommand.pin = (serverPinCommand.serverID == 1 && convertBoardType2 == 500) ? getDefaultUnit(serverPinCommand.pin) : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(serverPinCommand.pin, convertBoardType2, findMappedValue(serverPinCommand.serverID));
                        }
                        analogInput.refreshDateState = rawQuery.getInt(85);
                        analogInput.refreshDateColor = rawQuery.getInt(86);
                        analogInput.refreshDateAlign = rawQuery.getInt(87);
                        analogInput.refreshDateXpos = rawQuery.getFloat(88);
                        analogInput.refreshDateYpos = rawQuery.getFloat(89);
                        analogInput.refreshDateFontHeight = rawQuery.getFloat(90);
                        analogInput.refreshDateFont = rawQuery.getInt(91);
                        analogInput.refreshDateFormat = rawQuery.getInt(92);
                        // The columns read by name through getColumnIndex do not depend on
                        // position, unlike the numbered reads above.
                        analogInput.viewOrder = rawQuery.getInt(rawQuery.getColumnIndex("viewOrder"));
                        // These zeros are placeholders: insertAnalogInput300 replaces both with
                        // the ids of the image rows it stores.
                        analogInput.imagesID = 0;
                        analogInput.imagesNeedleID = 0;
                        // imagesDeedleDefaultID and imagesDefaultID both take border, which was
                        // read from column 15.
                        analogInput.imagesDeedleDefaultID = analogInput.border;
                        analogInput.imagesDefaultID = analogInput.imagesDeedleDefaultID;
                        analogInput.valueType = rawQuery.getInt(rawQuery.getColumnIndex("valueType"));
                        analogInput.dateValueFormatID = rawQuery.getInt(rawQuery.getColumnIndex("dateValueFormatID"));
                        analogInput.dateValueInput = rawQuery.getInt(rawQuery.getColumnIndex("dateValueInput"));
                        analogInput.dataValueCustomFormat = rawQuery.getString(rawQuery.getColumnIndex("dataValueCustomFormat"));
                        arrayList.add(analogInput);
                    }
                } catch (Exception unused3) {
                }
            } while (rawQuery.moveToNext());
        }
        // The cursor is closed before the DROP; from then on the list is the only copy of the kept
        // rows.
        rawQuery.close();
        database.execSQL("DROP TABLE IF EXISTS analog_Input_300_component");
        // The new layout still has backgroundImage and needleImage blob columns, but
        // insertAnalogInput300 does not put them and stores the images in imageWidgetImage.
        database.execSQL("CREATE TABLE analog_Input_300_component (ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue real,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, symbol text, decimal int,colorSet int, border int, scaleStep real, scaleSeparator real, scaleText real, scaleMiddle real,scaleDecimal int, panelID int,showMinMax int, readTime int, pinMode int, serverID int, align int,description TEXT,convert int, backgroundImage blob, needleImage blob, centerX real, centerY real, needleID int, needleSize real,hideText int, hideNeedle int, angle int, angleStart int,smalllineColor int, middlelineColor int, biglineColor int, textScaleColor int, scaleRadius real,area0Color int, area1Color int, area2Color int, area3Color int, area1Start real, area1End real, area2Start real, area2End real, area3Start real, area3End real,areaRadius real, areaWidth real,areaPointerColor int, areaPointerRadius real, areaPointerWidth real, pointerAreaTransparency int,fontType int, textX real, textY real,scaleTextRadius real,fontHeightRadius real, commandsList TEXT,refreshDateState int, refreshDateColor int, refreshDateAlign int, refreshDateXpos real, refreshDateYpos real, refreshDateFontHeight real, refreshDateFont int, refreshDateFormat int,viewOrder int,registerFormat int, refreshTime real,imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int, lockMove int,valueType int, dateValueFormatID int, dateValueInput int , dataValueCustomFormat TEXT,unitID int, functionID int,defaultText TEXT, valueDateFormat int,multiplier real)");
        // The helper does not write ID, so rows get new IDs in list order and the ID read into
        // each object is not carried over.
        for (int i4 = 0; i4 < arrayList.size(); i4++) {
            insertAnalogInput300(database, (ClassComponentAnalogInput) arrayList.get(i4));
        }
    }

    /**
     * Turns gauge rows of type 300 and 302 into value displays of widget type 3000 and 5000 and
     * writes them with insertValueDisplay, adding a second display for the refresh date when it is
     * shown. The source table is left as it is; convertAnalogInputs rebuilds it next.
     */
    public final void convertGaugeComponents(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = database.rawQuery("SELECT  * FROM analog_Input_300_component", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    int i = rawQuery.getInt(4);
                    if ((i == 300 || i == 302)) {
                        ValueDisplayRow timeSeriesOptions = new ValueDisplayRow();
                        timeSeriesOptions.ID = rawQuery.getInt(0);
                        timeSeriesOptions.panelID = (int) mapPanelId(rawQuery.getInt(rawQuery.getColumnIndex("panelID")));
                        timeSeriesOptions.viewOrder = rawQuery.getInt(rawQuery.getColumnIndex("viewOrder"));
                        if (i == 300) {
                            timeSeriesOptions.widgetType = 3000;
                        } else {
                            timeSeriesOptions.widgetType = 5000;
                        }
                        timeSeriesOptions.x = rawQuery.getDouble(6);
                        timeSeriesOptions.y = rawQuery.getDouble(7);
                        // Sizes are read as doubles because ValueDisplayRow keeps them as double.
                        timeSeriesOptions.sizeX = rawQuery.getDouble(8);
                        timeSeriesOptions.sizeY = rawQuery.getDouble(9);
                        timeSeriesOptions.serverID = (int) mapServerId(rawQuery.getInt(32));
                        timeSeriesOptions.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(31), timeSeriesOptions.serverID == 1);
                        int i2 = rawQuery.getInt(1);
                        if ((timeSeriesOptions.serverID == 1) & (timeSeriesOptions.pinMode == 500)) {
                            timeSeriesOptions.pin = getDefaultUnit(i2);
                        } else {
                            timeSeriesOptions.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(i2, timeSeriesOptions.pinMode, findMappedValue(timeSeriesOptions.serverID));
                        }
                        // Refresh time starts at 0 for converted gauges; the old read time is not
                        // carried over.
                        timeSeriesOptions.refreshTime = 0L;
                        timeSeriesOptions.textColor = rawQuery.getInt(14);
                        timeSeriesOptions.align = rawQuery.getInt(33);
                        timeSeriesOptions.textX = rawQuery.getDouble(rawQuery.getColumnIndex("textX"));
                        timeSeriesOptions.textY = rawQuery.getDouble(rawQuery.getColumnIndex("textY"));
                        timeSeriesOptions.textHeight = rawQuery.getDouble(16);
                        timeSeriesOptions.fontID = rawQuery.getInt(77);
                        // A font ID of 0 is replaced by 101.
                        if (timeSeriesOptions.fontID == 0) {
                            timeSeriesOptions.fontID = 101;
                        }
                        timeSeriesOptions.textType = 0;
                        timeSeriesOptions.textHeight = rawQuery.getDouble(rawQuery.getColumnIndex("fontHeightRadius"));
                        // Column 15 holds the old border choice that selects the fixed color pair
                        // below.
                        int i3 = rawQuery.getInt(15);
                        timeSeriesOptions.backgroundColor = 0;
                        timeSeriesOptions.borderColor = 0;
                        // Column 15 selects a fixed color pair; Color.BLACK is 0xFF000000, which is
                        // opaque black. Values outside 1–6 leave both fields at 0.
                        if (i3 == 1) {
                            timeSeriesOptions.backgroundColor = Color.BLACK;
                            timeSeriesOptions.borderColor = Color.parseColor("#5C5C5D");
                        } else if (i3 == 2) {
                            timeSeriesOptions.backgroundColor = Color.parseColor("#272740");
                            timeSeriesOptions.borderColor = Color.parseColor("#5A90B6");
                        } else if (i3 == 3) {
                            timeSeriesOptions.backgroundColor = Color.parseColor("#351C1C");
                            timeSeriesOptions.borderColor = Color.parseColor("#FF2E32");
                        } else if (i3 == 4) {
                            timeSeriesOptions.backgroundColor = Color.parseColor("#1C2B1C");
                            timeSeriesOptions.borderColor = Color.parseColor("#2D9200");
                        } else if (i3 == 5) {
                            timeSeriesOptions.backgroundColor = Color.parseColor("#271C2B");
                            timeSeriesOptions.borderColor = Color.parseColor("#843288");
                        } else if (i3 == 6) {
                            timeSeriesOptions.backgroundColor = Color.parseColor("#3A3246");
                            timeSeriesOptions.borderColor = Color.parseColor("#898787");
                        }
                        // Border size and corner are fixed at 10 for every converted gauge.
                        timeSeriesOptions.borderSize = 10.0d;
                        timeSeriesOptions.borderCorner = 10.0d;
                        timeSeriesOptions.startValue = rawQuery.getDouble(10);
                        timeSeriesOptions.endValue = rawQuery.getDouble(11);
                        timeSeriesOptions.symbol = rawQuery.getString(12);
                        timeSeriesOptions.decimal = rawQuery.getInt(13);
                        timeSeriesOptions.showMinMax = rawQuery.getInt(29);
                        // No hide condition is carried over: hide server and pin mode are -1, hide
                        // pin and value 0.
                        timeSeriesOptions.hideServerID = -1;
                        timeSeriesOptions.hidePinMode = -1;
                        timeSeriesOptions.hidePin = 0;
                        timeSeriesOptions.hideValue = 0.0d;
                        timeSeriesOptions.action = 0;
                        timeSeriesOptions.type = 0;
                        // action becomes 1 when the showMinMax column holds 1 and stays 0
                        // otherwise.
                        if (rawQuery.getInt(rawQuery.getColumnIndex("showMinMax")) == 1) {
                            timeSeriesOptions.action = 1;
                        }
                        timeSeriesOptions.multiplier = 1.0d;
                        // The command list is read by name and converted with the same
                        // server-first rule as the row's pin.
                        timeSeriesOptions.commandsList = ClassCommand.jsonArrayToCommandsList(rawQuery.getString(rawQuery.getColumnIndex("commandsList")));
                        for (int i4 = 0; i4 < timeSeriesOptions.commandsList.size(); i4++) {
                            ClassCommand serverPinCommand = timeSeriesOptions.commandsList.get(i4);
                            serverPinCommand.serverID = (int) mapServerId(serverPinCommand.serverID);
                            int convertBoardType = ClassArduinoBoardSettings.getVirtuino6PinMode(serverPinCommand.pinMode, serverPinCommand.serverID == 1);
                            serverPinCommand.pinMode = convertBoardType;
                            serverPinCommand.pin = (serverPinCommand.serverID == 1 && convertBoardType == 500) ? getDefaultUnit(serverPinCommand.pin) : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(serverPinCommand.pin, convertBoardType, findMappedValue(serverPinCommand.serverID));
                        }
                        // refreshDateState decides whether a second display is added; the main
                        // display goes into the list first either way.
                        int i5 = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateState"));
                        arrayList.add(timeSeriesOptions);
                        // A visible refresh date becomes its own value display
                        if (i5 == 0) {
                            // clone() is Object.clone, a shallow copy, so the copy starts out
                            // sharing commandsList with the original; assigning a new empty list
                            // rather than clearing keeps the main display's commands.
                            ValueDisplayRow timeSeriesOptions2 = timeSeriesOptions.clone();
                            timeSeriesOptions2.textColor = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateColor"));
                            timeSeriesOptions2.align = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateAlign"));
                            timeSeriesOptions2.textX = rawQuery.getDouble(rawQuery.getColumnIndex("refreshDateXpos"));
                            timeSeriesOptions2.textY = rawQuery.getDouble(rawQuery.getColumnIndex("refreshDateYpos"));
                            timeSeriesOptions2.textHeight = rawQuery.getDouble(rawQuery.getColumnIndex("refreshDateFontHeight"));
                            timeSeriesOptions2.fontID = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateFont"));
                            timeSeriesOptions2.valueDateFormat = rawQuery.getInt(rawQuery.getColumnIndex("refreshDateFormat"));
                            timeSeriesOptions2.backgroundColor = 0;
                            timeSeriesOptions2.borderColor = 0;
                            // The date display is type 3 with its own text position, font and
                            // valueDateFormat, no colors, no commands and no action.
                            timeSeriesOptions2.type = 3;
                            timeSeriesOptions2.commandsList = new ArrayList();
                            timeSeriesOptions2.action = 0;
                            arrayList.add(timeSeriesOptions2);
                        }
                    }
                } catch (Exception unused) {
                }
            } while (rawQuery.moveToNext());
        }
        // Unlike convertAnalogInputs, this step does not drop analog_Input_300_component.
        rawQuery.close();
        // Each element is a ValueDisplayRow, a subclass of ClassComponentValueDisplay, so the cast
        // holds.
        for (int i6 = 0; i6 < arrayList.size(); i6++) {
            insertValueDisplay(database, (ClassComponentValueDisplay) arrayList.get(i6));
        }
    }


    /**
     * Reads each old button, converts server, pin, panel, the three action JSON texts, button type
     * and system action, and stores its two images as one buttonImages row. It then rebuilds
     * buttons and writes all converted buttons.
     */
    public final void rebuildButtons(SQLiteDatabase db) {
        ArrayList<ClassComponentButton> buttons = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM buttons", null);
        Cursor seriesCursor = cursor;
        if (seriesCursor.moveToFirst()) {
            do {
                try {
                    ClassComponentButton b = new ClassComponentButton();
                    // Column 1 is the old server, 2 the pin, 3 the old pin mode and 4 the panel
                    // position.
                    b.serverID = (int) mapServerId(seriesCursor.getInt(1));
                    int pin = seriesCursor.getInt(2);
                    int pinType = seriesCursor.getInt(3);
                    b.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(pinType, b.serverID == 1);
                    if (b.serverID == 1 & b.pinMode == 500) {
                        b.pin = getDefaultUnit(pin);
                    } else {
                        b.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, b.pinMode, findMappedValue(b.serverID));
                    }
                    b.panelID = (int) mapPanelId(seriesCursor.getInt(4));
                    b.x = seriesCursor.getDouble(9);
                    b.y = seriesCursor.getDouble(10);
                    // Old buttons have one size; width and height both start from column 11, and
                    // the height is recomputed from the first image's aspect ratio further down.
                    int width = seriesCursor.getInt(11);
                    b.sizeX = width;
                    b.sizeY = width;
                    // Text that ActionParser cannot read gives the default parameters, so a bad
                    // action column does not lose the button.
                    b.actionDownParams = ActionParser.parseAction(seriesCursor.getString(12));
                    b.actionUpParams = ActionParser.parseAction(seriesCursor.getString(13));
                    b.actionLongClickParams = ActionParser.parseAction(seriesCursor.getString(14));
                    // The disabled pin mode is converted with true whatever its server; the
                    // disabled pin keeps its number and disableServerID is fixed at 1.
                    b.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(seriesCursor.getInt(15), true);
                    b.disabledPin = seriesCursor.getInt(16);
                    // The disabled states are fixed at 1.0 and 2.0, the same values importSliders
                    // uses.
                    b.disabledState_disabled = 1.0;
                    b.disabledState_hidden = 2.0;
                    b.limitDown = seriesCursor.getDouble(20);
                    b.limitUp = seriesCursor.getDouble(21);
                    b.decimal = seriesCursor.getInt(22);
                    b.description = seriesCursor.getString(24);
                    b.pushDelay = seriesCursor.getDouble(25);
                    b.viewOrder = seriesCursor.getInt(seriesCursor.getColumnIndex("viewOrder"));
                    b.disableServerID = 1;
                    int typeValue = seriesCursor.getInt(seriesCursor.getColumnIndex("type"));
                    b.buttonType = typeValue;
                    // Old type 2 buttons get system action 108 below
                    boolean monostable = false;
                    // Old types 0, 1, 2 and 3 become 101, 100, 102 and 102; any other stored value
                    // is kept as it is.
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
                    b.valueON = seriesCursor.getDouble(seriesCursor.getColumnIndex("value_ON"));
                    b.valueOFF = seriesCursor.getDouble(seriesCursor.getColumnIndex("value_OFF"));
                    b.systemButtonType = seriesCursor.getInt(seriesCursor.getColumnIndex("systemButtonAction"));
                    // System actions 0 to 7 become 100 to 107, 8 becomes 111 and 9 becomes 109;
                    // other values are kept. Example: an old 8 is stored as 111.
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
                    // Set after the switch, so it replaces whatever code the switch produced for
                    // that button.
                    if (monostable) b.systemButtonType = 108;
                    b.webLink = seriesCursor.getString(seriesCursor.getColumnIndex("link"));
                    // selectedPanelID holds a panel position; findPanelId turns it into an ID, or
                    // into -1 when no panel has that position.
                    b.panelValue = findPanelId(db, seriesCursor.getInt(seriesCursor.getColumnIndex("selectedPanelID")));
                    // The settings row is queried again for each button; it does not change during
                    // the loop, so each call gives the same values.
                    SeriesPoint settings = loadPanelsPin(db);
                    // Panel ids inside the actions are remapped only for the button matching the stored settings
                    if (settings.row > 0 & settings.column >= 0
                            & b.serverID == settings.row
                            & b.pinMode == settings.column
                            & b.pin == settings.count
                            & b.buttonType == 101) {
                        // For this button an action type of 1 holds a panel position in value;
                        // findPanelId converts it, so a value of 2 becomes the ID of the third
                        // panel in panelOrder, or -1 when there are fewer panels.
                        if (b.actionDownParams.actionType == 1)
                            b.actionDownParams.value = findPanelId(db, (int) b.actionDownParams.value);
                        if (b.actionUpParams.actionType == 1)
                            b.actionUpParams.value = findPanelId(db, (int) b.actionUpParams.value);
                        if (b.actionLongClickParams.actionType == 1)
                            b.actionLongClickParams.value = findPanelId(db, (int) b.actionLongClickParams.value);
                    }
                    // This command list is read with the Time variant of the parser and written
                    // back with commandsListToJson.
                    ArrayList<ClassCommand> cmds = ClassCommand.jsonArrayToCommandsListTime(seriesCursor.getString(seriesCursor.getColumnIndex("commandsList")));
                    for (int i = 0; i < cmds.size(); i++) {
                        ClassCommand cmd = cmds.get(i);
                        cmd.serverID = (int) mapServerId(cmd.serverID);
                        cmd.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cmd.pinMode, cmd.serverID == 1);
                        if (cmd.serverID == 1 & cmd.pinMode == 500) {
                            cmd.pin = getDefaultUnit(cmd.pin);
                        } else {
                            cmd.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(cmd.pin, cmd.pinMode, findMappedValue(cmd.serverID));
                        }
                    }
                    b.commandsList = cmds;
                    b.passwordLevel = seriesCursor.getInt(seriesCursor.getColumnIndex("passwordLevel"));
                    b.passwordON = seriesCursor.getInt(seriesCursor.getColumnIndex("passwordON"));
                    b.passwordOFF = seriesCursor.getInt(seriesCursor.getColumnIndex("passwordOFF"));
                    b.passwordLong = seriesCursor.getInt(seriesCursor.getColumnIndex("passwordLong"));
                    b.packageRun = seriesCursor.getString(seriesCursor.getColumnIndex("packageRun"));
                    b.popUpID = seriesCursor.getInt(seriesCursor.getColumnIndex("popUpID"));
                    // -10000 is stored as imagesDefaultID for each converted button, and imagesID
                    // comes from the buttonImages row stored below.
                    b.imagesDefaultID = -10000;
                    ArrayList<byte[]> images = new ArrayList<>();
                    try {
                        images.add(seriesCursor.getBlob(5));
                        images.add(seriesCursor.getBlob(6));
                        // The two blobs at positions 5 and 6 become one buttonImages row while the
                        // old table still exists.
                        long imgId = insertButtonImages(images, db);
                        b.imagesID = (int) imgId;
                        Bitmap tmpBitmap = AppUtils.decodeBitmap(images.get(0));
                        if (tmpBitmap != null) {
                            int imgWidth = tmpBitmap.getWidth();
                            int imgHeight = tmpBitmap.getHeight();
                            // Example: a 100 by 50 first image gives ratio 0.5, so sizeX 80 gives
                            // sizeY 40. A failed decode or a zero side keeps sizeY equal to sizeX.
                            double imageRatio = (double) imgHeight / (double) imgWidth;
                            if (imgHeight > 0 & imgWidth > 0) {
                                b.sizeY = (int) ((double) b.sizeX * imageRatio);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // A failure inside the image block leaves the default image ids and the square
                    // size, but the button is still kept.
                    buttons.add(b);
                } catch (Exception ignored) {
                }
            } while (seriesCursor.moveToNext());
        }
        seriesCursor.close();
        // The DROP comes after the cursor is closed; the list is then the only copy of the
        // buttons.
        db.execSQL("DROP TABLE IF EXISTS buttons");
        db.execSQL("CREATE TABLE buttons ( ID INTEGER PRIMARY KEY, serverID int, pin int, pinMode int,  panelID int,x real, y real, sizeX int, sizeY int,imagesID int, imagesDefaultID int,actionDownParams TEXT, actionUpParams TEXT, actionLongClickParams TEXT, disabledPinMode int , disabledPin int,limitDown real, limitUp real, decimal int, symbol TEXT,description TEXT,push_delay real,viewOrder int, disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,buttonType int,valueON real, valueOFF real, systemButtonType int, panelValue real, systemClickType int, refreshTime real,switchUserTime real, switchTimeCount real, passwordLevel int, passwordON int, passwordOFF int, passwordLong int, lockMove int,unitID int, functionID int,commandsList TEXT,valueOffPin int, valueOffPinMode int, valueOffServerID int,valueOnPin int, valueOnPinMode int, valueOnServerID int,webLink TEXT,valueOnText TEXT, valueOffText TEXT,enabledState int,valueOnType int, valueOffType int,switchUserType int, switchUserValueLimitDown real,switchUserDisableOnButton int, switchUserDisableOffButton int, switchUserDecimals int,switchMode int, packageRun TEXT, popUpID int)");
        for (int i = 0; i < buttons.size(); i++) {
            ClassComponentButton d = buttons.get(i);
            ContentValues values = new ContentValues();
            try {
                // continue inside the try moves to the next list element; the finally-less catch
                // only guards the current row.
                if (d == null) continue;
                values.put("serverID", d.serverID);
                values.put("pin", d.pin);
                values.put("pinMode", d.pinMode);
                values.put("panelID", d.panelID);
                values.put("x", d.x);
                values.put("y", d.y);
                values.put("sizeX", d.sizeX);
                values.put("sizeY", d.sizeY);
                values.put("imagesID", d.imagesID);
                values.put("imagesDefaultID", d.imagesDefaultID);
                // Each action is serialized with ClassDatabase.actionToJson, the counterpart of
                // the parsing done above.
                values.put("actionDownParams", ClassDatabase.actionToJson(d.actionDownParams));
                values.put("actionUpParams", ClassDatabase.actionToJson(d.actionUpParams));
                values.put("actionLongClickParams", ClassDatabase.actionToJson(d.actionLongClickParams));
                values.put("disabledPinMode", d.disabledPinMode);
                values.put("disabledPin", d.disabledPin);
                values.put("limitDown", d.limitDown);
                values.put("limitUp", d.limitUp);
                values.put("decimal", d.decimal);
                values.put("description", d.description);
                values.put("push_delay", d.pushDelay);
                values.put("viewOrder", d.viewOrder);
                values.put("disableServerID", d.disableServerID);
                values.put("registerFormat", d.registerFormat);
                values.put("registerFormatDisabled", d.registerFormatDisabled);
                values.put("disabledState_disabled", d.disabledState_disabled);
                values.put("disabledState_hidden", d.disabledState_hidden);
                values.put("buttonType", d.buttonType);
                values.put("valueON", d.valueON);
                values.put("valueOFF", d.valueOFF);
                values.put("systemButtonType", d.systemButtonType);
                values.put("panelValue", d.panelValue);
                values.put("systemClickType", d.systemClickType);
                values.put("refreshTime", d.refreshTime);
                values.put("switchUserTime", d.switchUserTime);
                values.put("switchTimeCount", d.switchTimeCount);
                values.put("passwordLevel", d.passwordLevel);
                values.put("passwordON", d.passwordON);
                values.put("passwordOFF", d.passwordOFF);
                values.put("passwordLong", d.passwordLong);
                values.put("unitID", d.unitID);
                values.put("functionID", d.functionID);
                values.put("valueOffPin", d.valueOffPin);
                values.put("valueOffPinMode", d.valueOffPinMode);
                values.put("valueOffServerID", d.valueOffServerID);
                values.put("valueOnPin", d.valueOnPin);
                values.put("valueOnServerID", d.valueOnServerID);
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
                values.put("popUpID", d.popUpID);
                values.put("commandsList", ClassCommand.commandsListToJson(d.commandsList).toString());
                // Rows get new IDs in list order, since ID is not put.
                db.insert("buttons", null, values);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Converts each old digital output: colorSet through lookupCode, height from the aspect ratio
     * of the bundled image set, panel and server through the lists, and pin mode and pin through
     * ClassArduinoBoardSettings. It then rebuilds the table and writes them back.
     */
    public final void rebuildDigitalOutputs(Context context, SQLiteDatabase db) {
        ArrayList<ClassComponentDigitalOutput> components = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM digital_output_component", null);
        Cursor componentCursor = cursor;
        if (componentCursor.moveToFirst()) {
            do {
                try {
                    ClassComponentDigitalOutput c = new ClassComponentDigitalOutput();
                    c.ID = componentCursor.getInt(0);
                    int pin = componentCursor.getInt(1);
                    c.viewOrder = componentCursor.getInt(2);
                    c.name = componentCursor.getString(3);
                    c.type = componentCursor.getInt(4);
                    c.tempValue = componentCursor.getInt(5);
                    c.x = componentCursor.getDouble(6);
                    c.y = componentCursor.getDouble(7);
                    c.sizeX = componentCursor.getInt(8);
                    int imgId = componentCursor.getInt(9);
                    // Column 9 holds the old image choice; lookupCode maps it through colorTable,
                    // giving -106 for a value no row holds.
                    c.colorSet = lookupCode(imgId);
                    // Height follows the aspect ratio of the color set's image
                    int colIndex = ClassImages.getImageSetIndexFromID(c.colorSet, ClassImages.buttons);
                    // This is why the step takes a Context: the resource ID is column 1 of the
                    // image set's row in ClassImages.buttons, decoded from the app's resources.
                    Bitmap sizeBitmap = BitmapFactory.decodeResource(context.getResources(), ClassImages.buttons[colIndex][1]);
                    if (sizeBitmap != null) {
                        // Example: a 200 by 100 resource image has aspect 2.0, so sizeX 60 gives
                        // sizeY 30. When decoding gives null the output stays square.
                        float aspect = (float) sizeBitmap.getWidth() / (float) sizeBitmap.getHeight();
                        int heightValue = (int) ((float) c.sizeX / aspect);
                        c.sizeY = heightValue;
                    } else {
                        c.sizeY = c.sizeX;
                    }
                    int panelId = componentCursor.getInt(10);
                    c.panelID = (int) mapPanelId(panelId);
                    // Column 14 is the old server and 13 the old pin mode; the server is mapped
                    // first because the mode and pin conversion both test it.
                    int serverId = componentCursor.getInt(14);
                    c.serverID = (int) mapServerId(serverId);
                    int pinType = componentCursor.getInt(13);
                    c.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(pinType, c.serverID == 1);
                    if ((c.serverID == 1) & (c.pinMode == 500)) {
                        c.pin = getDefaultUnit(pin);
                    } else {
                        c.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, c.pinMode, findMappedValue(c.serverID));
                    }
                    c.description = componentCursor.getString(15);
                    c.pushDelay = componentCursor.getDouble(16);
                    // viewOrder is read again by name and replaces the value taken from position
                    // 2.
                    c.viewOrder = componentCursor.getInt(componentCursor.getColumnIndex("viewOrder"));
                    components.add(c);
                } catch (Exception ignored) {
                }
            } while (componentCursor.moveToNext());
        }
        componentCursor.close();
        // The DROP follows the close; columns of the new layout not set from the row keep the
        // object's defaults.
        db.execSQL("DROP TABLE IF EXISTS digital_output_component");
        db.execSQL("CREATE TABLE digital_output_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int,colorSet int, panelID int,  pinMode int, serverID int,description TEXT,push_delay real,viewOrder int,  valueON real, valueOFF real, registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,switchMode int, selectedBit int, bitStateOnValue int, valueType int)");
        for (int i = 0; i < components.size(); i++) {
            ClassComponentDigitalOutput c = components.get(i);
            ContentValues values = new ContentValues();
            try {
                // continue skips null entries; any exception while filling or inserting skips only
                // that output.
                if (c == null) continue;
                values.put("pin", c.pin);
                values.put("virtualMemory", c.virtualMemory);
                values.put("name", c.name);
                values.put("type", c.type);
                values.put("tempValue", c.tempValue);
                values.put("x", c.x);
                values.put("y", c.y);
                values.put("sizeX", c.sizeX);
                values.put("sizeY", c.sizeY);
                values.put("colorSet", c.colorSet);
                values.put("panelID", c.panelID);
                values.put("pinMode", c.pinMode);
                values.put("serverID", c.serverID);
                values.put("description", c.description);
                values.put("push_delay", c.pushDelay);
                values.put("viewOrder", c.viewOrder);
                values.put("valueON", c.valueON);
                values.put("valueOFF", c.valueOFF);
                values.put("registerFormat", c.registerFormat);
                values.put("refreshTime", c.refreshTime);
                values.put("unitID", c.unitID);
                values.put("functionID", c.functionID);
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
     * Converts the old image table into imageWidget. Each image blob moves to imageWidgetImage and
     * the widget keeps that row id as defaultImageID; the visibility server and pin mode are
     * remapped. The old table is named image and the new one imageWidget.
     */
    public final void rebuildImageWidgets(SQLiteDatabase db) {
        ArrayList<ClassComponentImage> widgets = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM image", null);
        Cursor widgetCursor = cursor;
        if (widgetCursor.moveToFirst()) {
            do {
                try {
                    // The constructor arguments read ActivityMain.SV_panels and
                    // ActivityMain.getActivePanelID(), so building each object depends on the
                    // activity's static state; the position and panel they give are overwritten
                    // from the row below.
                    ClassComponentImage w = new ClassComponentImage(-1, 0.0, ActivityMain.SV_panels.getScrollY(), 200, 0, ActivityMain.getActivePanelID(), 0, 0, -1, 0, 1, 100, 0, 0.0, 0.0, 0, 0L, 0, 0, 0, 0, 0);
                    w.ID = widgetCursor.getInt(0);
                    w.x = widgetCursor.getDouble(1);
                    w.y = widgetCursor.getDouble(2);
                    w.width = widgetCursor.getInt(3);
                    w.height = widgetCursor.getInt(4);
                    int panelId = widgetCursor.getInt(5);
                    w.panelID = (int) mapPanelId(panelId);
                    w.viewOrder = widgetCursor.getInt(7);
                    // The image moves to its own table; the widget keeps the new row id
                    byte[] imgBytes = widgetCursor.getBlob(8);
                    ContentValues values = new ContentValues();
                    values.put("image", imgBytes);
                    long imgId = 0L;
                    try {
                        // A failed insert leaves imgId at 0, or -1 when insert reports the error,
                        // and that value becomes defaultImageID.
                        imgId = db.insert("imageWidgetImage", null, values);
                    } catch (Exception ignored) {
                    }
                    w.defaultImageID = (int) imgId;
                    // A stored height of 0 is derived: first the width, then the image's
                    // height-to-width ratio. Example: width 120 and a 300 by 150 image give height
                    // 60.
                    if (w.height == 0) {
                        w.height = w.width;
                        Bitmap tmpBitmap = AppUtils.decodeBitmap(imgBytes);
                        if (tmpBitmap != null) {
                            double imageRatio = (double) tmpBitmap.getHeight() / (double) tmpBitmap.getWidth();
                            w.height = (int) ((double) w.width * imageRatio);
                            // The decoded bitmap is only needed for its size, so it is recycled at
                            // once.
                            tmpBitmap.recycle();
                        }
                    }
                    int serverId = widgetCursor.getInt(11);
                    w.visibleServerID = (int) mapServerId(serverId);
                    int pinType = widgetCursor.getInt(9);
                    // Only the visibility server and mode are converted; the pin at position 10 is
                    // kept as stored.
                    w.visiblePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(pinType, w.visibleServerID == 1);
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
        db.execSQL("CREATE TABLE imageWidget (ID INTEGER PRIMARY KEY,x real, y real, width int, height int,panelID int, defaultImageID int,  viewOrder int,visiblePinMode int, visiblePin int, visibleServerID int, visibleRegisterFormat int, compareState int, value1 real, value2 real, changeImageUserAllow int, refreshTime real, lockMove int,unitID int, functionID int, userImageID int, autoHeight int, userImageState int)");
        for (int i = 0; i < widgets.size(); i++) {
            ClassComponentImage d = widgets.get(i);
            ContentValues values = new ContentValues();
            // continue skips null entries; each insert has its own try, so one failure does not
            // stop the others.
            if (d == null) continue;
            values.put("x", d.x);
            values.put("y", d.y);
            values.put("width", d.width);
            values.put("height", d.height);
            values.put("panelID", d.panelID);
            values.put("viewOrder", d.viewOrder);
            values.put("defaultImageID", d.defaultImageID);
            values.put("visiblePinMode", d.visiblePinMode);
            values.put("visiblePin", d.visiblePin);
            values.put("visibleServerID", d.visibleServerID);
            values.put("visibleRegisterFormat", d.visibleRegisterFormat);
            values.put("compareState", d.compareState);
            values.put("value1", d.value1);
            values.put("value2", d.value2);
            values.put("changeImageUserAllow", d.changeImageUserAllow);
            values.put("refreshTime", d.refreshTime);
            values.put("unitID", d.unitID);
            values.put("functionID", d.functionID);
            values.put("userImageID", d.userImageID);
            values.put("autoHeight", d.autoHeight);
            values.put("userImageState", d.userImageState);
            try {
                db.insert("imageWidget", null, values);
            } catch (Exception ignored) {
            }
        }
    }

    // Rebuilds the indicator, digital input and logical gate tables with their new schema:
    // each old table is read into memory, dropped, created again and filled with the converted rows.



	/**
	 * Reads every indicator row into memory, converts it, then drops and recreates the table. The
	 * DROP must stay after the cursor loop, because the list is the only copy of the old rows by
	 * then. Columns new in this schema, such as registerFormat, refreshTime, unitID and the limit
	 * and hide fields, get whatever values IndicatorItem holds by default.
	 */
	public final void migrateIndicators(SQLiteDatabase db) {
		ArrayList<IndicatorItem> mDataList=new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT  * FROM indicator", null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				try{
					IndicatorItem item =new IndicatorItem();
					item.pin=cursor.getInt(1);
					// Column 6 is the old server and column 2 the old pin mode; the server is
					// mapped first because the mode conversion and the pin branch both test
					// whether the new ID is 1.
					item.serverId=(int)mapServerId(cursor.getInt(6));
					item.pinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2),item.serverId==1);
					if(item.serverId==1 & item.pinMode==500){
						item.pin=getDefaultUnit(item.pin);
					      }else
                        item.pin= ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(item.pin,item.pinMode,findMappedValue(item.serverId));

					item.name=cursor.getString(3);
					item.type=cursor.getInt(4);
					// Column 5 holds the panel position.
					item.panelId=(int)mapPanelId(cursor.getInt(5));
					item.posX=cursor.getDouble(7); //x
					item.posY=cursor.getDouble(8); //y
					item.sizeX=cursor.getInt(9);
					item.sizeY=cursor.getInt(10);

					item.startValue =cursor.getDouble(11);
					item.endValue =cursor.getDouble(12);
					// the old color values become percentages of the value range
					double oldPercantValue1=cursor.getInt(13);
					double oldPercantValue2=cursor.getInt(14);
					// Example: startValue 0, endValue 200 and an old value of 50 give 25.0. When
					// the range is zero or negative the old values are copied unchanged, so there
					// is no division by it.
					double valDif=item.endValue -item.startValue ;
					if(valDif >0){
						item.colorValue1 =(oldPercantValue1/valDif)*100;
						item.colorValue2 =(oldPercantValue2/valDif)*100;
					}else{
						item.colorValue1 =oldPercantValue1;
						item.colorValue2 =oldPercantValue2;
					}
					item.startColor =cursor.getInt(15);
					item.middleColor =cursor.getInt(16);
					item.endColor =cursor.getInt(17);
					item.borderColor =cursor.getInt(18);
					item.borderSize =cursor.getInt(19);
					item.orientation =cursor.getInt(20);
					item.transparency =cursor.getInt(21);
					item.colorsMix =cursor.getInt(22);
					item.steps =cursor.getInt(23);
					item.decimal =cursor.getInt(37);
					item.symbol =cursor.getString(38);
					item.description =cursor.getString(43);
					// The command list at position 44 gets the same server-first conversion as the
					// indicator's own pin.
					String commandsSt=cursor.getString(44);
					ArrayList<ClassCommand> commandsList=ClassCommand.jsonArrayToCommandsList(commandsSt);
					for (int k=0;k<commandsList.size();k++){
						ClassCommand command=commandsList.get(k);
						command.serverID=(int)mapServerId(command.serverID);
						command.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode,command.serverID==1);
						if(command.serverID==1 & command.pinMode==500){
							command.pin=getDefaultUnit(command.pin);
						}else
                            command.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(command.pin,command.pinMode,findMappedValue(command.serverID));
					}
					item.commandsList=commandsList;
					// viewOrder is read from the fixed position 51, not by name.
					item.viewOrder =cursor.getInt(51);
					mDataList.add(item);
				 }catch (Exception e){}
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.execSQL("DROP TABLE IF EXISTS indicator");
		String CREATE_TABLE="CREATE TABLE indicator (ID INTEGER PRIMARY KEY, pin int, pinMode int, name TEXT, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, colorValue1 real,colorValue2 real, startColor int, middleColor int, endColor int , borderColor int , borderSize int,orientation int, transparency int, colorsMix int, steps int,decimal int , symbol TEXT,description TEXT,commandsList TEXT,viewOrder int, registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,limitDownPin int, limitDownPinMode int, limitDownServerID int, limitDownValue real,limitUpPin int, limitUpPinMode int, limitUpServerID int, limitUpValue real,hidePin int, hidePinMode int, hideServerID int, hideValue real)";
		db.execSQL(CREATE_TABLE);

		// Database insert
		for(int i = 0; i< mDataList.size(); i++){
			IndicatorItem item= mDataList.get(i);
			ContentValues value = new ContentValues();
			// Null entries are skipped; an exception while filling or inserting loses only that
			// indicator.
			if(item!=null) {
				try {
					value.put("pin", item.pin);
					value.put("pinMode", item.pinMode);
					value.put("name", item.name);
					value.put("type", item.type);
					value.put("panelID", item.panelId);
					value.put("serverID", item.serverId);
					value.put("x",item.posX);
					value.put("y", item.posY);
					value.put("sizeX", item.sizeX);
					value.put("sizeY", item.sizeY);
					value.put("startValue", item.startValue);
					value.put("endValue", item.endValue);
					value.put("colorValue1", item.colorValue1);
					value.put("colorValue2", item.colorValue2);
					value.put("startColor", item.startColor);
					value.put("middleColor", item.middleColor);
					value.put("endColor", item.endColor);
					value.put("borderColor", item.borderColor);
					value.put("borderSize", item.borderSize);
					value.put("orientation", item.orientation);
					value.put("transparency", item.transparency);
					value.put("colorsMix", item.colorsMix);
					value.put("steps", item.steps);
					value.put("decimal", item.decimal);
					value.put("symbol", item.symbol);
					value.put("description", item.description);
					JSONArray commandsArray = ClassCommand.commandsListToJson(item.commandsList);
					value.put("commandsList", commandsArray.toString());
					value.put("viewOrder", item.viewOrder);

					value.put("registerFormat", item.registerFormat);
					value.put("refreshTime", item.refreshTime);
					value.put("unitID",item.unitId);
					value.put("functionID",item.functionId);
					value.put("limitDownPin",item.limitDownPin);
					value.put("limitDownPinMode",item.limitDownPinMode);
					value.put("limitDownServerID",item.limitDownServerId);
					value.put("limitDownValue",item.limitDownValue);
					value.put("limitUpPin",item.limitUpPin);
					value.put("limitUpPinMode",item.limitUpPinMode);
					value.put("limitUpServerID",item.limitUpServerId);
					value.put("limitUpValue",item.limitUpValue);
					value.put("hidePin",item.hidePin);
					value.put("hidePinMode",item.hidePinMode);
					value.put("hideServerID",item.hideServerId);
					value.put("hideValue",item.hideValue);
					db.insert("indicator", null, value);

				}catch (Exception e){}
			}
		}
	}

	/**
	 * Converts each digital input, its command list and its LED states. Inputs with their own
	 * images, marked by a negative color set, have the images stored as one ledImages row. It then
	 * rebuilds the table and writes them all back.
	 */
	public final void  migrateDigitalInputs(SQLiteDatabase db){
		ArrayList<ClassComponentDigitalInput> mDataList=new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT  * FROM digital_input_component", null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				try{
					ClassComponentDigitalInput item =new ClassComponentDigitalInput();
					item.ID=cursor.getInt(0);
					item.pin=cursor.getInt(1);
					item.virtualMemory=cursor.getInt(2);
					item.name=cursor.getString(3);
					item.type=cursor.getInt(4);
					item.tempValue=cursor.getInt(5);
					item.x=cursor.getDouble(6);
					item.y=cursor.getDouble(7);
					item.sizeX=cursor.getInt(8);
					// Height first equals width; the own-images branch below may recompute it.
					item.sizeY=item.sizeX;
					int colorSetOld= cursor.getInt(9);
					item.colorSet= colorSetOld;
					// Column 10 is the panel position, 19 the old server and 16 the old pin mode.
					long oldPanelId=cursor.getInt(10);
					item.panelID=(int)mapPanelId(oldPanelId);
					long oldServerId=cursor.getInt(19);
					item.serverID=(int)mapServerId(oldServerId);
					int oldPinModeIndex = cursor.getInt(16);
					item.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(oldPinModeIndex,item.serverID==1);
					if(item.serverID==1 & item.pinMode==500){
						item.pin=getDefaultUnit(item.pin);
					}else item.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(item.pin, item.pinMode,findMappedValue(item.serverID));

					item.animation=cursor.getInt(17);
					item.revert=cursor.getInt(18);

                    // The command list at position 27 is converted command by command with the
                    // same server-first rule.
                    String commandsSt=cursor.getString(27);
                    ArrayList<ClassCommand> commandsList=ClassCommand.jsonArrayToCommandsList(commandsSt);
                    for (int k=0;k<commandsList.size();k++){
                        ClassCommand command=commandsList.get(k);
                        command.serverID=(int)mapServerId(command.serverID);
                        command.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode,command.serverID==1);
						if(command.serverID==1 & command.pinMode==500){
							command.pin=getDefaultUnit(command.pin);
						}else
                        command.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(command.pin,command.pinMode,findMappedValue(command.serverID));
                    }
					item.commandsList=commandsList;
					String ledsSt=cursor.getString(28);
					ArrayList<ClassLedState> ledsStatesList=LedStatesJson.parseLedStates(ledsSt);
					for (int k=0;k<ledsStatesList.size();k++){
						ClassLedState led_state=ledsStatesList.get(k);
						// Example: a compareType of 5 becomes -130, and one that column 0 of
						// boardPinTable does not hold becomes -100.
						led_state.compareType=mapValueType(led_state.compareType);
					}
					item.ledStatesList=ledsStatesList;

					// a negative color set means the row holds its own images, which are stored as a new image set
                    int oldColorSet=item.colorSet;
                    // A non-negative old color set is mapped through mapPinMode. The result is
                    // used both as imagesDefaultID and as the new colorSet.
                    if(oldColorSet>=0){
						// Example: old color set 2 gives 5 for both fields; a value functionTable
						// does not hold gives 0.
						int imageDefID=mapPinMode(oldColorSet);
						item.imagesDefaultID=imageDefID;
						item.colorSet=imageDefID;
					}
                    else{
						// 10000 is the imagesDefaultID of inputs with their own images; imagesID
						// then comes from the ledImages row.
						item.imagesDefaultID=10000;
						ArrayList<byte[]> mBitmap=new ArrayList<>();
						try{
							// The inner catch takes android.database.SQLException, so such a
							// failure keeps imagesDefaultID 10000 and the current sizeY. Any other
							// exception reaches the outer catch.
							try{
								mBitmap.add(cursor.getBlob(29));
								mBitmap.add(cursor.getBlob(30));
								// The null keeps list positions aligned with image1 to image7: the
								// blobs at positions 29, 30 and 32 to 35 fill image1, image2 and
								// image4 to image7, and image3 is NULL.
								mBitmap.add(null);
								mBitmap.add(cursor.getBlob(32));
								mBitmap.add(cursor.getBlob(33));
								mBitmap.add(cursor.getBlob(34));
								mBitmap.add(cursor.getBlob(35));
								long newPanelItemImagesId=insertLedImages(mBitmap,db);
								item.imagesID=(int)newPanelItemImagesId;
								//resize item
								Bitmap bitmap=  AppUtils.decodeBitmap(mBitmap.get(0));
								if(bitmap!=null){
									int bitmapWidth=bitmap.getWidth();
									int bitmapHeight=bitmap.getHeight();
									double ratio= (double)bitmapHeight/(double) bitmapWidth;
									if(bitmapHeight>0 & bitmapWidth>0){
										// Example: a 40 by 80 first image has ratio 2.0, so sizeX
										// 50 gives sizeY 100.
										int newItemHeight1=(int)(ratio*(double)item.sizeX);
										item.sizeY =newItemHeight1;
									}
								}
							}catch (SQLException e){}
						}catch (Exception e){
							// When the image step fails with a non-SQL exception the input falls
							// back to colorSet -100, no image row and imagesDefaultID -100, and is
							// still kept.
							item.colorSet=-100;
							item.imagesID=0;
							item.imagesDefaultID=-100;
						}
					}
					item.animationDelay = cursor.getInt(36);
					item.description= cursor.getString(37);
					int viewOrderIndex = cursor.getColumnIndex("viewOrder");
					item.viewOrder=cursor.getInt(viewOrderIndex);
					// The hide condition keeps its pin as stored; only its server and pin mode are
					// converted.
					long serverIdHide=cursor.getInt(cursor.getColumnIndex("hideServerID"));
					item.hideServerID=(int)mapServerId(serverIdHide);
					int oldHidePinModeIndex = cursor.getInt(cursor.getColumnIndex("hidePinMode"));
					item.hidePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(oldHidePinModeIndex,item.hideServerID==1);
					item.hidePin=cursor.getInt(cursor.getColumnIndex("hidePin"));
					item.hideValue=cursor.getDouble(cursor.getColumnIndex("hideValue"));
					mDataList.add(item);
				 }catch (Exception e){}
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.execSQL("DROP TABLE IF EXISTS digital_input_component");
		String CREATE_TABLE = "CREATE TABLE digital_input_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int, colorSet int, panelID int,pinMode int, animation int, revert int, serverID int,commandsList TEXT, ledStatesList TEXT, imagesID int, imagesDefaultID int,animationDelay int DEFAULT 100,description TEXT,viewOrder int, registerFormat int, refreshTime real, lockMove int,hideServerID int ,hidePinMode int ,hidePin int, hideRegisterFormat int, hideValue real,unitID int, functionID int,animationImagesCount int,valueType int, textON TEXT, textOFF TEXT, textHidden TEXT, textValueState int,selectedBit int, bitStateOnValue int)";
		db.execSQL(CREATE_TABLE);

		// Database insert
		for(int i = 0; i< mDataList.size(); i++){
			ClassComponentDigitalInput item= mDataList.get(i);
			ContentValues value = new ContentValues();
			// Filling values has no try, so an exception there, for example from the JSON
			// conversion, ends the whole step; only the insert is guarded.
			if(item!=null) {
				value.put("pin", item.pin);
				value.put("virtualMemory", item.virtualMemory);
				value.put("name", item.name);
				value.put("type", item.type);
				value.put("tempValue", item.tempValue);
				value.put("sizeX", item.sizeX);
				value.put("sizeY", item.sizeY);
				value.put("x", item.x);
				value.put("y", item.y);
				value.put("colorSet", item.colorSet);
				value.put("panelID", item.panelID);
				value.put("pinMode", item.pinMode);
				value.put("animation", item.animation);
				value.put("revert", item.revert);
				value.put("serverID", item.serverID);
				JSONArray commandsArray=ClassCommand.commandsListToJson(item.commandsList);
				value.put("commandsList", commandsArray.toString());
				JSONArray ledsArray=LedStatesJson.ledStatesToJson(item.ledStatesList);
				value.put("ledStatesList", ledsArray.toString());
				value.put("description", item.description);
				value.put("imagesID", item.imagesID);
				value.put("imagesDefaultID", item.imagesDefaultID);
				value.put("animationDelay", item.animationDelay);
				value.put("viewOrder", item.viewOrder);
				value.put("registerFormat", item.registerFormat);
				value.put("refreshTime", item.refreshTime);
				value.put("hideServerID", item.hideServerID);
				value.put("hidePinMode", item.hidePinMode);
				value.put("hidePin", item.hidePin);
				value.put("hideRegisterFormat", item.hideRegisterFormat);
				value.put("hideValue", item.hideValue);
				value.put("unitID", item.unitID);
				value.put("functionID", item.functionID);
				value.put("animationImagesCount", item.animationImagesCount);
				value.put("valueType", item.valueType);
				value.put("textON", item.textON);
				value.put("textOFF", item.textOFF);
				value.put("textHidden", item.textHidden);
				value.put("textValueState", item.textValueState);
				value.put("selectedBit", item.selectedBit);
				value.put("bitStateOnValue", item.bitStateOnValue);
				try{db.insert("digital_input_component", null, value);}catch (Exception e){}
			}
		}
	}

	/**
	 * Converts each logic gate, including the server and pin mode of each input state, then
	 * rebuilds logicalGate. The output pin gets the full pin conversion, while the disable pin and
	 * the pins inside the input states keep their stored numbers.
	 */
	public final void  migrateLogicalGates(SQLiteDatabase db){
		ArrayList<LogicalGateRow> mDataList=new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT  * FROM logicalGate", null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				try{
					LogicalGateRow item =new LogicalGateRow();
					// Column 1 is the panel position; the output pin is at 8, its pin mode at 9
					// and its server at 10.
					item.panelID=(int)mapPanelId(cursor.getInt(1));
					item.viewOrder=cursor.getInt(2);
					item.type=cursor.getInt(3);
					item.x=cursor.getDouble(4);
					item.y=cursor.getDouble(5);
					item.sizeX=cursor.getInt(6);
					item.sizeY=cursor.getInt(7);

					item.pin=cursor.getInt(8);
					long oldServerId=cursor.getInt(10);
					item.serverID=(int)mapServerId(oldServerId);
					int oldPinModeIndex = cursor.getInt(9);
					item.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(oldPinModeIndex,item.serverID==1);
					if(item.serverID==1 & item.pinMode==500){
						item.pin=getDefaultUnit(item.pin);
					}else item.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(item.pin,item.pinMode,findMappedValue(item.serverID));
					// The disable reference uses columns 11 to 13; its server and mode are
					// converted and its pin is kept.
					item.disablePin=cursor.getInt(11);
					long oldServerIdPush=cursor.getInt(13);
					item.disableServerID=(int)mapServerId(oldServerIdPush);
					int oldDisablePinModeIndex = cursor.getInt(12);
					item.disablePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(oldDisablePinModeIndex,item.disableServerID==1);
					item.disablePinValue=cursor.getDouble(14);
					item.textColor=cursor.getInt(15);
					item.backgroundColor=cursor.getInt(16);
					item.borderColor=cursor.getInt(17);
					item.trueColor=cursor.getInt(18);
					item.borderSize=cursor.getInt(19);
					// Refresh time starts at 0 for converted gates.
					item.refreshTime=0;
					item.description=cursor.getString(20);
					item.alwaysHide=cursor.getInt(21);
					item.falseValue=cursor.getDouble(22);
					item.trueValue=cursor.getDouble(23);
					String inputsStatesListSt = cursor.getString(24);
					// Only server and pin mode of each input state are remapped; the states are
					// written back with PinSettings.toJsonArray.
					ArrayList<PinSettings> oldInputsStates=PinSettings.fromJsonArray(inputsStatesListSt);
					for (int k=0;k<oldInputsStates.size();k++){
						PinSettings oldState=oldInputsStates.get(k);
						oldState.serverID=(int)mapServerId(oldState.serverID);
						oldState.pinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(oldState.pinMode,oldState.serverID==1);
					}
					item.inputsStatesList=oldInputsStates;
					item.hiddenStateValue=cursor.getDouble(25);
					item.outfriendlyName=cursor.getString(26);
					mDataList.add(item);
				}catch (Exception e){}
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.execSQL("DROP TABLE IF EXISTS logicalGate");
		String CREATE_TABLE = "CREATE TABLE logicalGate ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,pin int, pinMode int, serverID int, disablePin int, disablePinMode int, disableServerID int, disablePinValue real,textColor int, backgroundColor int, borderColor int, trueColor int, borderSize int,description TEXT, alwaysHide int, falseValue real, trueValue real, registerFormatOutput int,registerFormatDisabled int,inputsStatesList TEXT,hiddenStateValue real, refreshTime real, lockMove int,unitID int, functionID int,outfriendlyName TEXT)";

		db.execSQL(CREATE_TABLE);

		// Database insert
		for(int i = 0; i< mDataList.size(); i++){
			LogicalGateRow item= mDataList.get(i);
			ContentValues values = new ContentValues();
			if(item!=null) {
				try{
					values.put("panelID", item.panelID);
					values.put("viewOrder", item.viewOrder);
					values.put("type", item.type);
					values.put("x", item.x);
					values.put("y", item.y);
					values.put("sizeX", item.sizeX);
					values.put("sizeY", item.sizeY);
					values.put("pin", item.pin);
					values.put("pinMode", item.pinMode);
					values.put("serverID", item.serverID);
					values.put("disablePin", item.disablePin);
					values.put("disablePinMode", item.disablePinMode);
					values.put("disableServerID", item.disableServerID);
					values.put("disablePinValue", item.disablePinValue);
					values.put("textColor", item.textColor);
					values.put("backgroundColor", item.backgroundColor);
					values.put("borderColor", item.borderColor);
					values.put("trueColor", item.trueColor);
					values.put("borderSize", item.borderSize);
					values.put("description", item.description);
					values.put("alwaysHide", item.alwaysHide);
					values.put("falseValue", item.falseValue);
					values.put("trueValue", item.trueValue);
					values.put("registerFormatOutput", item.registerFormatOutput);
					values.put("registerFormatDisabled", item.registerFormatDisabled);
					String oldInputsStates4 = PinSettings.toJsonArray(item.inputsStatesList);
					values.put("inputsStatesList", oldInputsStates4);
					values.put("hiddenStateValue", item.hiddenStateValue);
					values.put("refreshTime", item.refreshTime);
					values.put("unitID", item.unitID);
					values.put("functionID", item.functionID);
					values.put("outfriendlyName", item.outfriendlyName);
					db.insert("logicalGate", null, values);
				}catch (Exception e){}
			}
		}
	}


    /**
     * Converts pointer widgets: the pin through server and pin mode, the image decoded from its
     * blob, the commands remapped. It then rebuilds pointer and writes the image back as an inline
     * blob.
     */
    public final void reloadPointers(final SQLiteDatabase db) {
        final ArrayList<PointerEntry> rows = new ArrayList<>();
        final Cursor cursor = db.rawQuery("SELECT  * FROM pointer", null);
        PointerEntry pointer;
        if (cursor.moveToFirst()) {
            do {
                try {
                    pointer = new PointerEntry();
                    final int oldServerId;
                    pointer.pin = cursor.getInt(1);
                    // Column 6 is the old server and 2 the old pin mode; the server is mapped
                    // first.
                    oldServerId = cursor.getInt(6);
                    pointer.serverID = (int) mapServerId(oldServerId);
                    pointer.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2), pointer.serverID == 1);

                    if (pointer.serverID == 1 & pointer.pinMode == 500)
                        pointer.pin = getDefaultUnit(pointer.pin);
                    else
                        pointer.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pointer.pin, pointer.pinMode, findMappedValue(pointer.serverID));

                    pointer.name = cursor.getString(3);
                    pointer.type = cursor.getInt(4);
                    // Column 5 holds the panel position.
                    pointer.panelID = (int) mapPanelId(cursor.getInt(5));

                    pointer.x = cursor.getDouble(7);
                    pointer.y = cursor.getDouble(8);
                    pointer.sizeX = cursor.getInt(9);
                    pointer.sizeY = cursor.getInt(10);
                    pointer.startValue = cursor.getDouble(11);
                    pointer.endValue = cursor.getDouble(12);
                    pointer.pointerRoute = cursor.getInt(13);

                    final byte[] blob = cursor.getBlob(14);
                    pointer.image = null;
                    if (blob != null) {
                        try {
                            // OutOfMemoryError is caught along with Exception, so an image too
                            // large to decode leaves the image null instead of ending the step.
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
                    ArrayList<ClassCommand> array = ClassCommand.jsonArrayToCommandsList(tStr);
                    // The command list at position 39 is converted command by command with the
                    // server-first rule.
                    for (int j2 = 0; j2 < array.size(); j2++) {
                        ClassCommand com = array.get(j2);

                        com.serverID = (int) mapServerId(com.serverID);
                        com.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(com.pinMode, com.serverID == 1);
                        if (com.serverID == 1 & com.pinMode == 500)
                            com.pin = getDefaultUnit(com.pin);
                        else
                            com.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(com.pin, com.pinMode, findMappedValue(com.serverID));
                    }
                    pointer.commands = array;

                    pointer.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    rows.add(pointer);
                } catch (final Exception ignored) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // rebuild the table with the current schema and insert the converted rows again
        db.execSQL("DROP TABLE IF EXISTS pointer");
        // The new layout still stores pointerImage inline; the limit, hide and multiplier columns
        // get PointerEntry's default values.
        db.execSQL("CREATE TABLE pointer (ID INTEGER PRIMARY KEY, pin int, pinMode int, name TEXT, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, pointerRoute int, pointerImage blob, hideState int,decimal int , symbol TEXT,fontColor int, fontAlign int, fontType int,description TEXT, commandsList TEXT,viewOrder int,registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,limitDownPin int, limitDownPinMode int, limitDownServerID int, limitDownValue real,limitUpPin int, limitUpPinMode int, limitUpServerID int, limitUpValue real,hidePin int, hidePinMode int, hideServerID int, hideValue real,multiplier real)");
        ContentValues values;
        for (int i = 0; i < rows.size(); i++) {
            pointer = rows.get(i);
            values = new ContentValues();
            if (pointer != null) {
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
                    // The decoded bitmap is turned back into bytes for the blob column.
                    values.put("pointerImage", AppUtils.bitmapToBytes(pointer.image));
                    values.put("hideState", pointer.hideState);

                    values.put("decimal", pointer.decimal);
                    values.put("symbol", pointer.symbol);
                    values.put("fontColor", pointer.fontColor);
                    values.put("fontAlign", pointer.fontAlign);
                    values.put("fontType", pointer.fontType);
                    values.put("commandsList", ClassCommand.commandsListToJson(pointer.commands).toString());

                    values.put("viewOrder", pointer.viewOrder);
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
     * Converts programmable timers: pin through server and pin mode, program text parsed and
     * written back, fixed colors and layout. For each timer it also inserts a frame row behind it
     * before rebuilding progTimer and writing the timers.
     */
    public final void reloadProgTimers(final SQLiteDatabase db) {
        final ArrayList<ClassComponentProgTimer> rows = new ArrayList<ClassComponentProgTimer>();
        final String selectQuery = "SELECT  * FROM progTimer";
        final Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    final ClassComponentProgTimer progTimer = new ClassComponentProgTimer();
                    final int oldPin = cursor.getInt(1);
                    progTimer.name = cursor.getString(2);
                    progTimer.type = cursor.getInt(3);
                    progTimer.x = cursor.getDouble(4);
                    progTimer.y = cursor.getDouble(5);

                    progTimer.sizeX = cursor.getInt(6);
                    // Integer division: sizeX 253 gives sizeY 50.
                    progTimer.sizeY = progTimer.sizeX / 5;

                    // Column 8 is the panel position, 12 the old server and 11 the old pin mode.
                    progTimer.panelID = (int) mapPanelId(cursor.getInt(8));
                    progTimer.serverID = (int) mapServerId(cursor.getInt(12));

                    progTimer.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(11), progTimer.serverID == 1);
                    if (progTimer.serverID == 1 & progTimer.pinMode == 500)
                        progTimer.pin = getDefaultUnit(oldPin);
                    else
                        progTimer.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin, progTimer.pinMode, findMappedValue(progTimer.serverID));

                    // The program text is parsed here and serialized again with
                    // ClassDatabase.programToJson when the row is written.
                    progTimer.programList = ClassDatabase.parseProgram(cursor.getString(13));
                    // The disable server is mapped and its pin mode converted; the disabled pin
                    // keeps its number.
                    progTimer.disableServerID = (int) mapServerId(cursor.getInt(22));
                    progTimer.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(14), progTimer.disableServerID == 1);
                    progTimer.disabledPin = cursor.getInt(15);
                    progTimer.buttonType = cursor.getInt(16);
                    progTimer.programButtonTime = cursor.getInt(17);

                    progTimer.description = cursor.getString(20);
                    progTimer.viewOrder = cursor.getInt(21);

                    // The colors and the layout fractions below are the same for every converted
                    // timer and are not read from the old row.
                    progTimer.timeColor = Color.BLACK;

                    progTimer.dayColorActive=Color.BLACK;
                    progTimer.indicatorColor=Color.BLACK;
                    progTimer.timeX_position=0.06;
                    progTimer.timeY_position=0.9;
                    progTimer.timeHeight=0.7;
                    progTimer.dayX_position=0.06;
                    progTimer.dayY_position=0.3;
                    progTimer.dayHeight=0.28;
                    progTimer.daySpace = 0.06;
                    progTimer.indicatorX_position = 0.86;
                    progTimer.indicatorY_position = 0.80;
                    progTimer.indicatorSize = 0.3;
                    rows.add(progTimer);
                } catch (final Exception ignored) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.execSQL("DROP TABLE IF EXISTS progTimer");
        db.execSQL("CREATE TABLE progTimer ( ID INTEGER PRIMARY KEY, pin int, name TEXT, type int, x real, y real, sizeX int, sizeY int, panelID int, pinMode int, serverID int,program text, disabledPinMode int , disabledPin int, buttonType int,programButtonTime int, timeColor int, activateOnStart int,description TEXT,viewOrder int,  disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,valueON real, valueOFF real, refreshTime real, fontID int, isCancel int,timeX_position real, timeY_position real, timeHeight real,dayX_position real, dayY_position real, dayHeight real, daySpace real, dayColor int, dayColorActive int,indicatorX_position real, indicatorY_position real, indicatorSize real, indicatorColor int,passwordLevel int, lockMove int,unitID int, functionID int)");
        ContentValues values;
        for (int i = 0; i < rows.size(); i++) {
            final ClassComponentProgTimer progTimer = rows.get(i);
            values = new ContentValues();
            if (progTimer != null) {
                try {
                    // The program is serialized first inside the try, so if it throws neither the
                    // frame nor the timer row is written.
                    final String program = ClassDatabase.programToJson(progTimer.programList).toString();
                    values.put("pin", progTimer.pin);
                    values.put("name", progTimer.name);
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
                    values.put("disabledState_disabled", progTimer.disabledState_disabled);
                    values.put("disabledState_hidden", progTimer.disabledState_hidden);
                    values.put("valueON", progTimer.valueON);
                    values.put("valueOFF", progTimer.valueOFF);
                    values.put("refreshTime", progTimer.refreshTime);
                    values.put("fontID", progTimer.fontID);
                    values.put("viewOrder", progTimer.viewOrder);
                    values.put("isCancel", progTimer.isCancel);
                    values.put("timeX_position", progTimer.timeX_position);
                    values.put("timeY_position", progTimer.timeY_position);
                    values.put("timeHeight", progTimer.timeHeight);
                    values.put("dayX_position", progTimer.dayX_position);
                    values.put("dayY_position", progTimer.dayY_position);
                    values.put("dayHeight", progTimer.dayHeight);
                    values.put("daySpace", progTimer.daySpace);
                    values.put("dayColor", progTimer.dayColor);
                    values.put("dayColorActive", progTimer.dayColorActive);
                    values.put("indicatorX_position", progTimer.indicatorX_position);
                    values.put("indicatorY_position", progTimer.indicatorY_position);
                    values.put("indicatorSize", progTimer.indicatorSize);
                    values.put("indicatorColor", progTimer.indicatorColor);

                    values.put("passwordLevel", progTimer.passwordLevel);
                    values.put("unitID", progTimer.unitID);
                    values.put("functionID", progTimer.functionID);

                    // a frame drawn behind the timer
                    final ClassComponentFrame frameElement = new ClassComponentFrame();
                    // The frame takes the timer's position, size and panel, with fixed gray colors
                    // and frame width 20.
                    frameElement.x = progTimer.x;
                    frameElement.y = progTimer.y;
                    frameElement.width = progTimer.sizeX;
                    frameElement.height = progTimer.sizeY;
                    frameElement.color = Color.LTGRAY;
                    frameElement.panelID = progTimer.panelID;
                    frameElement.borderColor = Color.DKGRAY;
                    frameElement.frameWidth = 20;
                    // The frame is written before the timer row, so a timer whose own insert fails
                    // still leaves its frame.
                    insertFrame(db, frameElement);

                    db.insert("progTimer", null, values);
                } catch (final Exception ignored) {
                }
            }
        }
    }


    /**
     * Converts RGB widgets: one server and pin mode shared by three pins that each go through the
     * same branch, plus the disabled and color references, then rebuilds rgb.
     */
    public final void reloadRgbs(final SQLiteDatabase db) {
        final ArrayList<RgbEntry> rows = new ArrayList<>();
        final String selectQuery = "SELECT  * FROM rgb";
        final Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    final RgbEntry rgb = new RgbEntry();
                    // Column 1 is the panel position, 8 the old server and 9 the old pin mode.
                    rgb.panelID = (int) mapPanelId(cursor.getInt(1));
                    rgb.viewOrder = cursor.getInt(2);
                    rgb.type = cursor.getInt(3);
                    rgb.x = cursor.getDouble(4);
                    rgb.y = cursor.getDouble(5);
                    rgb.sizeX = cursor.getInt(6);
                    rgb.sizeY = cursor.getInt(7);

                    rgb.serverID = (int) mapServerId(cursor.getInt(8));
                    rgb.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(9), rgb.serverID == 1);
                    final int oldPinR = cursor.getInt(10);
                    final int oldPinG = cursor.getInt(11);
                    final int oldPinB = cursor.getInt(12);

                    // Example: with server 1 in mode 500, old pins 2, 3 and 4 become 4, 6 and 5
                    // from mapTable.
                    if (rgb.serverID == 1 & rgb.pinMode == 500) {
                        rgb.pinR = getDefaultUnit(oldPinR);
                        rgb.pinG = getDefaultUnit(oldPinG);
                        rgb.pinB = getDefaultUnit(oldPinB);
                    } else {
                        rgb.pinR = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPinR, rgb.pinMode, findMappedValue(rgb.serverID));
                        rgb.pinG = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPinG, rgb.pinMode, findMappedValue(rgb.serverID));
                        rgb.pinB = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPinB, rgb.pinMode, findMappedValue(rgb.serverID));
                    }

                    rgb.refreshTime = cursor.getLong(13);
                    rgb.multiplier = cursor.getDouble(14);
                    rgb.showSlides = cursor.getInt(15);
                    rgb.sendImmediately = cursor.getInt(16);
                    rgb.showPopUp = cursor.getInt(17);
                    rgb.popUpTitle = cursor.getString(18);
                    rgb.sliderWidth = cursor.getDouble(19);
                    rgb.lockMove = cursor.getInt(20);
                    rgb.disabledServerID = (int) mapServerId(cursor.getInt(21));
                    // The disabled pin mode is converted with true whatever its server, and the
                    // disabled pin keeps its number.
                    rgb.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(22), true);
                    rgb.disabledPin = cursor.getInt(23);
                    rgb.disabledStateDisabled = cursor.getDouble(24);
                    rgb.disabledStateHidden = cursor.getDouble(25);
                    // The color reference gets its server and mode converted; its pin keeps its
                    // number.
                    rgb.colorServerID= (int) mapServerId(cursor.getInt(26));
                    rgb.colorPinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(27),rgb.colorServerID==1);
                    rgb.colorPin=cursor.getInt(28);
                    rows.add(rgb);
                } catch (final Exception ignored) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.execSQL("DROP TABLE IF EXISTS rgb");
        // The column is spelled sendImmediatelly and the put below uses the same spelling;
        // ContentValues keys are column names, so the two must match.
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


    // Reads the old slider and regulator rows, drops both tables, recreates customRegulator
    // and stores the converted rows again.
    public final void rebuildComponentTables(Context context, SQLiteDatabase sQLiteDatabase) {
        // Holds ClassComponentSlider rows. All three lists buffer every row in memory so the source
        // tables can be dropped afterwards.
        ArrayList arrayList = new ArrayList();
        // The first pass over analog_Output_400_component takes rows whose type is below 2 and
        // turns them into sliders.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT  * FROM analog_Output_400_component", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    if (rawQuery.getInt(4) < 2) {
                        ClassComponentSlider legendSettings = new ClassComponentSlider();
                        legendSettings.ID = rawQuery.getInt(0);
                        int i3 = rawQuery.getInt(1);
                        legendSettings.type = rawQuery.getInt(4);
                        legendSettings.x = rawQuery.getDouble(6);
                        legendSettings.y = rawQuery.getDouble(7);
                        legendSettings.sizeX = rawQuery.getInt(8);
                        legendSettings.sizeY = rawQuery.getInt(9);
                        legendSettings.startValue = rawQuery.getDouble(10);
                        legendSettings.endValue = rawQuery.getDouble(11);
                        legendSettings.decimal = rawQuery.getInt(13);
                        // Route width is fixed at 0.1 for converted sliders.
                        legendSettings.routeWidth = 0.1d;
                        // These are packed ARGB ints: Color.DKGRAY is 0xFF444444 and Color.LTGRAY is
                        // 0xFFCCCCCC.
                        legendSettings.routeColorDeactive = Color.DKGRAY;
                        int i4 = rawQuery.getInt(14);
                        legendSettings.routeColorActive = Color.LTGRAY;
                        Bitmap bitmap;
                        // Column 14 chooses the bundled knob drawable and, for values 2 to 4, the
                        // active route color; any other value uses slider_button4 with the light
                        // gray route.
                        if (i4 == 0) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button5);
                        } else if (i4 == 1) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button1);
                        } else if (i4 == 2) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button4);
                            legendSettings.routeColorActive = Color.BLUE;
                        } else if (i4 == 3) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button2);
                            legendSettings.routeColorActive = Color.GREEN;
                        } else if (i4 == 4) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button3);
                            legendSettings.routeColorActive = Color.RED;
                        } else {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button4);
                        }
                        legendSettings.buttonBmp = bitmap;
                        // Old sliders stored one length. Type 0 is made tall and narrow, other
                        // types wide and short, with the short side a fifth of the long one.
                        // Example: sizeX 300 gives 60 by 300 for type 0 and 300 by 60 otherwise.
                        int i5 = legendSettings.type;
                        int i6 = legendSettings.sizeX;
                        if (i5 == 0) {
                            legendSettings.sizeY = i6;
                            legendSettings.sizeX = i6 / 5;
                        } else {
                            legendSettings.sizeY = i6 / 5;
                        }
                        // Column 22 is the panel position, 27 the old server and 26 the old pin
                        // mode.
                        legendSettings.panelID = (int) mapPanelId(rawQuery.getInt(22));
                        legendSettings.serverID = (int) mapServerId(rawQuery.getInt(27));
                        legendSettings.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(26), legendSettings.serverID == 1);
                        if (legendSettings.pinMode == 500 && legendSettings.serverID == 1) {
                            legendSettings.pin = getDefaultUnit(i3);
                        } else {
                            legendSettings.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(i3, legendSettings.pinMode, findMappedValue(legendSettings.serverID));
                        }
                        legendSettings.viewOrder = rawQuery.getInt(rawQuery.getColumnIndex("viewOrder"));
                        arrayList.add(legendSettings);
                    }
                } catch (Exception e2) {
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        ArrayList arrayList2 = new ArrayList();
        // The second pass over the same table takes rows of type 2 as regulators; rows of type 3
        // and above are taken by neither pass.
        Cursor rawQuery2 = sQLiteDatabase.rawQuery("SELECT  * FROM analog_Output_400_component", null);
        if (rawQuery2.moveToFirst()) {
            do {
                try {
                    if (rawQuery2.getInt(4) == 2) {
                        ClassComponentCustomRegulator widgetConfig3 = new ClassComponentCustomRegulator();
                        widgetConfig3.ID = rawQuery2.getInt(0);
                        int i7 = rawQuery2.getInt(1);
                        int i8 = rawQuery2.getInt(4);
                        widgetConfig3.type = i8;
                        widgetConfig3.x = rawQuery2.getDouble(6);
                        widgetConfig3.y = rawQuery2.getDouble(7);
                        widgetConfig3.sizeX = rawQuery2.getInt(8);
                        // Regulators start square, with height equal to the width from position 8.
                        widgetConfig3.sizeY = widgetConfig3.sizeX;
                        Log.e("debug", "============io.sizeX=" + widgetConfig3.sizeX);
                        widgetConfig3.startValue = rawQuery2.getDouble(10);
                        widgetConfig3.endValue = rawQuery2.getDouble(11);
                        widgetConfig3.decimal = rawQuery2.getInt(13);
                        widgetConfig3.routeColorDeactive = Color.DKGRAY;
                        int i9 = rawQuery2.getInt(14);
                        widgetConfig3.disabledState_disabled = 0;
                        widgetConfig3.disabledState_hidden = 0;
                        // Column 14 equal to 2 sets disabledState_disabled to 1; both states
                        // otherwise stay 0.
                        if (i9 == 2) {
                            widgetConfig3.disabledState_disabled = 1;
                        }
                        widgetConfig3.routeColorActive = Color.BLUE;
                        widgetConfig3.buttonBmp = null;
                        widgetConfig3.backgroundBmp = null;
                        // basicMode 1 marks regulators built from analog outputs; rows read from
                        // the old customRegulator table get 0 further down.
                        widgetConfig3.basicMode = 1;
                        widgetConfig3.panelID = (int) mapPanelId(rawQuery2.getInt(22));
                        widgetConfig3.serverID = (int) mapServerId(rawQuery2.getInt(27));
                        int convertBoardType = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery2.getInt(26), widgetConfig3.serverID == 1);
                        widgetConfig3.pinMode = convertBoardType;
                        if (convertBoardType == 500 && widgetConfig3.serverID == 1) {
                            widgetConfig3.pin = getDefaultUnit(i7);
                        } else {
                            widgetConfig3.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(i7, convertBoardType, findMappedValue(widgetConfig3.serverID));
                        }
                        widgetConfig3.symbol = "";
                        widgetConfig3.viewOrder = rawQuery2.getInt(rawQuery2.getColumnIndex("viewOrder"));
                        // Fixed geometry for converted regulators: the dial starts at -120 degrees
                        // and spans 240, so it ends at +120, with knob and line sizes given as
                        // fractions.
                        widgetConfig3.buttonDimension = 0.74d;
                        widgetConfig3.centerX = 0.5d;
                        widgetConfig3.centerY = 0.5d;
                        widgetConfig3.lineWidth = 0.016d;
                        widgetConfig3.lineRadius = 0.52d;
                        widgetConfig3.startAngle = -120.0d;
                        widgetConfig3.instumentAngle = 240.0d;
                        arrayList2.add(widgetConfig3);
                    }
                } catch (Exception e3) {
                }
            } while (rawQuery2.moveToNext());
        }
        rawQuery2.close();
        ArrayList arrayList3 = new ArrayList();
        // The third pass reads the existing customRegulator rows so they survive the table being
        // recreated below.
        Cursor rawQuery3 = sQLiteDatabase.rawQuery("SELECT  * FROM customRegulator", null);
        if (rawQuery3.moveToFirst()) {
            do {
                // A broken image only leaves that bitmap empty
                Bitmap backgroundBitmap = null;
                // Image blobs are decoded before the main try, each in its own try, so a bad image
                // leaves that bitmap null without losing the row.
                try {
                    backgroundBitmap = AppUtils.bytesToBitmap(rawQuery3.getBlob(22));
                } catch (Exception e) {
                }
                Bitmap buttonBitmap = null;
                try {
                    buttonBitmap = AppUtils.bytesToBitmap(rawQuery3.getBlob(23));
                } catch (Exception e) {
                }
                ClassComponentCustomRegulator widgetConfig4;
                // In a do-while loop continue jumps to the loop condition, so moveToNext still
                // runs and only this row is skipped; a failure in the second try also skips the
                // row.
                try {
                    widgetConfig4 = new ClassComponentCustomRegulator();
                    widgetConfig4.ID = rawQuery3.getInt(0);
                    int i11 = rawQuery3.getInt(1);
                    widgetConfig4.serverID = (int) mapServerId(rawQuery3.getInt(5));
                    widgetConfig4.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery3.getInt(2), widgetConfig4.serverID == 1);
                    if (widgetConfig4.pinMode == 500 && widgetConfig4.serverID == 1) {
                        widgetConfig4.pin = getDefaultUnit(i11);
                    } else {
                        widgetConfig4.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(i11, widgetConfig4.pinMode, findMappedValue(widgetConfig4.serverID));
                    }
                    widgetConfig4.type = rawQuery3.getInt(3);
                    widgetConfig4.panelID = (int) mapPanelId(rawQuery3.getInt(4));
                    Log.e("debug", "!!!!!!!!!!!!!!!!!!!!!! type =" + widgetConfig4.type);
                    widgetConfig4.x = rawQuery3.getDouble(6);
                    widgetConfig4.y = rawQuery3.getDouble(7);
                    widgetConfig4.sizeX = rawQuery3.getInt(8);
                    widgetConfig4.sizeY = rawQuery3.getInt(9);
                } catch (Exception e4) {
                    continue;
                }
                try {
                    widgetConfig4.lineRadius = rawQuery3.getDouble(10);
                    widgetConfig4.steps = rawQuery3.getInt(11);
                    widgetConfig4.routeColorDeactive = rawQuery3.getInt(12);
                    widgetConfig4.routeColorActive = rawQuery3.getInt(13);
                    widgetConfig4.lineWidth = rawQuery3.getDouble(14);
                    widgetConfig4.buttonDimension = rawQuery3.getDouble(15);
                    widgetConfig4.centerX = rawQuery3.getDouble(16);
                    widgetConfig4.centerY = rawQuery3.getDouble(17);
                    widgetConfig4.startValue = rawQuery3.getDouble(18);
                    widgetConfig4.endValue = rawQuery3.getDouble(19);
                    widgetConfig4.symbol = rawQuery3.getString(20);
                    widgetConfig4.decimal = rawQuery3.getInt(21);
                    widgetConfig4.backgroundBmp = backgroundBitmap;
                    widgetConfig4.buttonBmp = buttonBitmap;
                    // Rows from the old regulator table get 10000 for both disabled states.
                    widgetConfig4.disabledState_disabled = 10000;
                    widgetConfig4.disabledState_hidden = 10000;
                    widgetConfig4.smsCommand = rawQuery3.getString(24);
                    widgetConfig4.referenceState = rawQuery3.getInt(25);
                    widgetConfig4.referenceText = rawQuery3.getString(26);
                    widgetConfig4.description = rawQuery3.getString(27);
                    // The disable server is read by name while its pin mode and pin come from
                    // positions 28 and 29.
                    widgetConfig4.disableServerID = (int) mapServerId(rawQuery3.getInt(rawQuery3.getColumnIndex("disabledServerID")));
                    widgetConfig4.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery3.getInt(28), widgetConfig4.disableServerID == 1);
                    widgetConfig4.disabledPin = rawQuery3.getInt(29);
                    widgetConfig4.startAngle = rawQuery3.getDouble(30);
                    widgetConfig4.instumentAngle = rawQuery3.getDouble(31);
                    widgetConfig4.viewOrder = rawQuery3.getInt(rawQuery3.getColumnIndex("viewOrder"));
                    widgetConfig4.basicMode = 0;
                    arrayList3.add(widgetConfig4);
                } catch (Exception unused3) {
                }
            } while (rawQuery3.moveToNext());
        }
        rawQuery3.close();
        // Both source tables are dropped only after all three passes, since the second and third
        // reads need them.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS analog_Output_400_component");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS customRegulator");
        sQLiteDatabase.execSQL("CREATE TABLE customRegulator (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,lineRadius real, steps int, routeColorDeactive int, routeColorActive int, lineWidth real, buttonDimension real,centerX real, centerY real,startValue real, endValue real, symbol text, decimal int,backgroundBmp blob,buttonBmp blob,smsCommand TEXT, referenceState int, referenceText TEXT, description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,moveMode int, moveDelay real,continuousRotation int)");
        // Insert order is sliders, then regulators from analog outputs, then old regulators, so
        // the regulators get new IDs in that order.
        for (int i12 = 0; i12 < arrayList.size(); i12++) {
            insertSlider(sQLiteDatabase, (ClassComponentSlider) arrayList.get(i12));
        }
        for (int i13 = 0; i13 < arrayList2.size(); i13++) {
            insertCustomRegulator(sQLiteDatabase, (ClassComponentCustomRegulator) arrayList2.get(i13));
        }
        for (int i14 = 0; i14 < arrayList3.size(); i14++) {
            insertCustomRegulator(sQLiteDatabase, (ClassComponentCustomRegulator) arrayList3.get(i14));
        }
    }

    // Remaps panel, server, pin mode and pin values of every stored function.
    public final void updateFunctionPins(SQLiteDatabase sQLiteDatabase) {
        // Rewrites in place, by ID, the panel and four pin references of each function row: the
        // output at positions 8 to 10 and the three inputs at 13 to 15, 17 to 19 and 21 to 23,
        // each as pin, pin mode, server. Each reference gets the same server-first conversion,
        // choosing getDefaultUnit for server 1 in mode 500 and the GPIO lookup otherwise.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT  * FROM function", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    int i2 = rawQuery.getInt(0);
                    int mapPanelId = (int) mapPanelId(rawQuery.getInt(1));
                    int mapServerId = (int) mapServerId(rawQuery.getInt(10));
                    int convertBoardType = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(9), mapServerId == 1);
                    int i3 = rawQuery.getInt(8);
                    int defaultUnit = (convertBoardType == 500 && mapServerId == 1) ? getDefaultUnit(i3) : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(i3, convertBoardType, findMappedValue(mapServerId));
                    int mapServerId2 = (int) mapServerId(rawQuery.getInt(15));
                    int convertBoardType2 = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(14), mapServerId2 == 1);
                    int mapServerId3 = (int) mapServerId(rawQuery.getInt(19));
                    int convertBoardType3 = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(18), mapServerId3 == 1);
                    int mapServerId4 = (int) mapServerId(rawQuery.getInt(23));
                    int convertBoardType4 = ClassArduinoBoardSettings.getVirtuino6PinMode(rawQuery.getInt(22), mapServerId4 == 1);
                    int i4 = rawQuery.getInt(13);
                    int i5 = rawQuery.getInt(17);
                    int i6 = rawQuery.getInt(21);
                    int defaultUnit2 = (convertBoardType2 == 500 && mapServerId2 == 1) ? getDefaultUnit(i4) : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(i4, convertBoardType2, findMappedValue(mapServerId2));
                    int defaultUnit3 = (convertBoardType3 == 500 && mapServerId3 == 1) ? getDefaultUnit(i5) : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(i5, convertBoardType3, findMappedValue(mapServerId3));
                    int defaultUnit4 = (convertBoardType4 == 500 && mapServerId4 == 1) ? getDefaultUnit(i6) : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(i6, convertBoardType4, findMappedValue(mapServerId4));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("panelID", Integer.valueOf(mapPanelId));
                    contentValues.put("serverID", Integer.valueOf(mapServerId));
                    contentValues.put("pinMode", Integer.valueOf(convertBoardType));
                    contentValues.put("pin", Integer.valueOf(defaultUnit));
                    contentValues.put("input1ServerID", Integer.valueOf(mapServerId2));
                    contentValues.put("input1PinMode", Integer.valueOf(convertBoardType2));
                    contentValues.put("input2ServerID", Integer.valueOf(mapServerId3));
                    contentValues.put("input2PinMode", Integer.valueOf(convertBoardType3));
                    contentValues.put("input3ServerID", Integer.valueOf(mapServerId4));
                    contentValues.put("input3PinMode", Integer.valueOf(convertBoardType4));
                    contentValues.put("input1Pin", Integer.valueOf(defaultUnit2));
                    contentValues.put("input2Pin", Integer.valueOf(defaultUnit3));
                    contentValues.put("input3Pin", Integer.valueOf(defaultUnit4));
                    // The update keys on the ID from column 0; the columns not put keep their old
                    // values, and a failing row is skipped.
                    sQLiteDatabase.update("function", contentValues, "ID = ?", new String[]{String.valueOf(i2)});
                } catch (Exception unused) {
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
    }


    /**
     * Loads all servers from the old servers table and writes them into a newly created servers table.
     * Rows that fail to load are skipped.
     */
    public final void loadServers(SQLiteDatabase database) {

        ArrayList<ServerItem> servers = new ArrayList<>();

        String sql = "SELECT  * FROM servers";
        Cursor c = database.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                try {
                    ServerItem server = new ServerItem();

                    // Server columns are read by name, so their positions in the old table do not
                    // matter.
                    server.serverId = c.getInt(c.getColumnIndex("ID"));
                    server.serverName = c.getString(c.getColumnIndex("name"));
                    server.serverType = c.getInt(c.getColumnIndex("type"));
                    server.serverInfo = c.getString(c.getColumnIndex("ipAddress"));
                    server.serverStatus = c.getInt(c.getColumnIndex("portNumber"));
                    // Seconds become milliseconds: 2.5 gives 2500. The result is kept in
                    // timeoutSeconds and written to refreshTime.
                    server.timeoutSeconds = (long) (c.getDouble(c.getColumnIndex("bluetoothRefreshSec")) * 1000.0);
                    server.connectionType = c.getInt(c.getColumnIndex("status"));
                    server.selectedPin = c.getInt(c.getColumnIndex("serverConnectionPin"));
                    server.minScale = c.getDouble(c.getColumnIndex("serverConnectionValueConnect"));
                    server.maxScale = c.getDouble(c.getColumnIndex("serverConnectionValueDisconnect"));

                    // Old types map as follows: 3 stays 3, 2 becomes 0 with ServerSettings, 1
                    // becomes 20 with DeviceConfig, 4 stays 4 and 5 becomes 4, both with
                    // ThingspeakChannelSettings; any other type keeps its value and gets no
                    // settings object.
                    if (server.serverType == 3) {
                        server.serverType = 3;
                    } else if (server.serverType == 2) {
                        server.serverType = 0;
                        ServerSettings webServerSettings = new ServerSettings();
                        webServerSettings.apiKey = c.getString(c.getColumnIndex("password"));
                        webServerSettings.alternativeIp = c.getString(c.getColumnIndex("alternativeIP"));
                        webServerSettings.alternativePort = c.getInt(c.getColumnIndex("alternativePort"));
                        webServerSettings.commandSeparator = c.getString(c.getColumnIndex("commandEnd"));
                        webServerSettings.valuePrefix = c.getString(c.getColumnIndex("commandStart"));
                        webServerSettings.commandQuestion = c.getString(c.getColumnIndex("commandQuestion"));

                        // Blank separators get the defaults $, ! and ?. A NULL column gives null
                        // from getString, and trim then throws, so the row's catch drops that
                        // server and it gets no pair in idMappings.
                        if (webServerSettings.commandSeparator.trim().length() == 0)
                            webServerSettings.commandSeparator = "$";
                        if (webServerSettings.valuePrefix.trim().length() == 0)
                            webServerSettings.valuePrefix = "!";
                        if (webServerSettings.commandQuestion.trim().length() == 0)
                            webServerSettings.commandQuestion = "?";

                        webServerSettings.boardId = c.getInt(c.getColumnIndex("boardID"));
                        webServerSettings.boardId2 = c.getInt(c.getColumnIndex("boardID2"));
                        webServerSettings.boardV5Id = c.getInt(c.getColumnIndex("boardV5_ID"));
                        // Protocol 0 gives serverType 1 and anything else 3; only serverType 1
                        // gets the board conversion below and a pair in items.
                        if (c.getInt(c.getColumnIndex("protocol")) == 0)
                            webServerSettings.serverType = 1;
                        else
                            webServerSettings.serverType = 3;

                        // protocol 1 servers get their V5 board ID from the old board ID
                        if (webServerSettings.serverType == 1) {
                            // The start value -10 is what a board ID outside the listed cases
                            // keeps.
                            webServerSettings.boardV5Id = -10;
                            switch (webServerSettings.boardId) {
                                case 0:
                                case 2:
                                case 9:
                                    webServerSettings.boardV5Id = -1;
                                    break;
                                case 1:
                                    webServerSettings.boardV5Id = -3;
                                    break;
                                case 3:
                                    webServerSettings.boardV5Id = -2;
                                    break;
                                case 4:
                                case 5:
                                    webServerSettings.boardV5Id = -5;
                                    break;
                                case 6:
                                    webServerSettings.boardV5Id = -4;
                                    break;
                                case 7:
                                case 8:
                                    webServerSettings.boardV5Id = -10;
                                    break;
                                case 10:
                                    webServerSettings.boardV5Id = -6;
                                    break;
                            }

                        }
                        server.webConfig = webServerSettings;
                    } else if (server.serverType == 1) {
                        server.serverType = 20;
                        DeviceConfig deviceSettings = new DeviceConfig();
                        deviceSettings.macAddress = c.getString(c.getColumnIndex("ipAddress"));
                        deviceSettings.deviceName = c.getString(c.getColumnIndex("name"));
                        deviceSettings.boardId = c.getInt(c.getColumnIndex("boardID"));
                        deviceSettings.boardId2 = c.getInt(c.getColumnIndex("boardID2"));
                        deviceSettings.boardV5Id = c.getInt(c.getColumnIndex("boardV5_ID"));
                        deviceSettings.serverAttemptsPin = c.getInt(c.getColumnIndex("serverAtemptsPin"));
                        deviceSettings.connectionType = c.getInt(c.getColumnIndex("connectionType"));
                        deviceSettings.allowUserSelect = c.getInt(c.getColumnIndex("allowUserSelect"));
                        deviceSettings.connectionMode = c.getInt(c.getColumnIndex("connectionMode"));
                        // Protocol 0 gives libraryId 1 and anything else 3; libraryId 1 decides
                        // whether the server gets a pair in items.
                        if (c.getInt(c.getColumnIndex("protocol")) == 0)
                            deviceSettings.libraryId = 1;
                        else
                            deviceSettings.libraryId = 3;
                        server.serverConfig = deviceSettings;
                    } else if (server.serverType == 4) {
                        server.serverType = 4;
                        ThingspeakChannelSettings settings = new ThingspeakChannelSettings();
                        settings.channelId = c.getString(c.getColumnIndex("channel"));
                        settings.readApiKey = c.getString(c.getColumnIndex("password"));
                        settings.writeApiKey = c.getString(c.getColumnIndex("writeKey"));
                        settings.talkbackId = "";
                        settings.talkbackApiKey = "";
                        settings.updateInterval = c.getInt(c.getColumnIndex("refreshSec"));
                        server.timeoutSeconds = (long) (c.getDouble(c.getColumnIndex("bluetoothRefreshSec")) * 1000.0);
                        settings.readAllFieldsState = 0;
                        server.transport = settings;
                    } else if (server.serverType == 5) {
                        // Old type 5 becomes type 4 with the old channel and password as talkback
                        // ID and key, and empty channel and API keys.
                        server.serverType = 4;
                        ThingspeakChannelSettings settings = new ThingspeakChannelSettings();
                        settings.channelId = "";
                        settings.readApiKey = "";
                        settings.writeApiKey = "";
                        settings.talkbackId = c.getString(c.getColumnIndex("channel"));
                        settings.talkbackApiKey = c.getString(c.getColumnIndex("password"));
                        settings.updateInterval = c.getInt(c.getColumnIndex("refreshSec"));
                        server.timeoutSeconds = (long) (c.getDouble(c.getColumnIndex("bluetoothRefreshSec")) * 1000.0);
                        settings.readAllFieldsState = 0;
                        server.transport = settings;
                    }

                    servers.add(server);
                } catch (Exception e) {
                }

            } while (c.moveToNext());

        }
        c.close();

        //*********************************************** write servers to new database
        database.execSQL("DROP TABLE IF EXISTS servers");
        String CREATE_DEVICE_TABLE = "CREATE TABLE servers (ID INTEGER PRIMARY KEY, type int, name TEXT, ipAddress TEXT, portNumber int, refreshTime real,status int, connectionTimeOut real,serverCheckDisconnectPin int,serverCheckDisconnectCount real,serverConnectionPin int, serverConnectionValueConnect real, serverConnectionValueDisconnect real,allowUserMakeChanges int,variableLabelList TEXT,retentiveMemory TEXT,serverExtra TEXT,startMemory TEXT)";
        database.execSQL(CREATE_DEVICE_TABLE);

        // Servers are inserted in read order; in the newly created table the first row inserted
        // gets ID 1, which is the server the pin-500 rule applies to.
        for (int i = 0; i < servers.size(); i++) {
            ServerItem server = servers.get(i);
            ContentValues values = new ContentValues();
            long newServerId = 0;

            if (server != null) {
                values.put("type", server.serverType);
                values.put("name", server.serverName);
                values.put("ipAddress", server.serverInfo);
                values.put("portNumber", server.serverStatus);
                // timeoutSeconds already holds milliseconds, from the conversion above.
                values.put("refreshTime", server.timeoutSeconds);
                values.put("status", server.connectionType);
                values.put("connectionTimeOut", server.retryIntervalMs);
                values.put("serverCheckDisconnectPin", server.selectedIndex);
                values.put("serverCheckDisconnectCount", server.delayMs);
                values.put("serverConnectionPin", server.selectedPin);
                values.put("serverConnectionValueConnect", server.minScale);
                values.put("serverConnectionValueDisconnect", server.maxScale);
                values.put("allowUserMakeChanges", server.mode);


                // serverExtra depends on the new type; type 20 puts no variableLabelList, and
                // types outside these four cases put neither column.
                switch (server.serverType) {
                    case 4:
                        values.put("variableLabelList", "");
                        values.put("serverExtra", ThingspeakChannelSettings.toJson(server.transport));
                        break;
                    case 0:
                        values.put("variableLabelList", "");
                        values.put("serverExtra", ServerSettings.toJson(server.webConfig));
                        break;
                    case 20:
                        values.put("serverExtra", DeviceConfig.toJson(server.serverConfig));
                        break;
                    case 3:
                        values.put("variableLabelList", "");
                        values.put("serverExtra", "");
                        break;
                }
                // insert returns the new row ID, or -1 on an SQL error, and that value is what the
                // pairs below record.
                newServerId = database.insert("servers", null, values);


            }

            // -------------- remember the V5 board ID of protocol 1 servers
            if (server.webConfig != null) {
                if (server.webConfig.serverType == 1)
                {
                    IdPair idPair = new IdPair(newServerId, server.webConfig.boardV5Id);
                    items.add(idPair);
                }
            } else if (server.serverConfig != null) {
                if (server.serverConfig.libraryId == 1)
                {
                    IdPair idPair = new IdPair(newServerId, server.serverConfig.boardV5Id);
                    items.add(idPair);
                }
            }
            findMappedValue(server.serverId);
            // The pair maps the old ID read from the row to the new ID, so mapServerId can
            // translate references in all other tables.
            IdPair idPair = new IdPair(server.serverId, newServerId);
            idMappings.add(idPair);

        }


    }

    /**
     * Loads the rows of the old slider and slider2 tables and writes them all
     * into a newly created slider table.
     */
    public final void importSliders(SQLiteDatabase database) {
        // Reads the old slider and slider2 tables, which have different column layouts, converts
        // both into ClassComponentSlider objects, then drops both and creates one slider table.
        ArrayList<ClassComponentSlider> sliders = new ArrayList<>();
        //***************  slider ********************
        String sql = "SELECT  * FROM slider";
        Cursor c = database.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                try {
                    ClassComponentSlider slider = new ClassComponentSlider();
                    // Sizes come from positions 8 and 9; the height is then recomputed from the
                    // image at position 21.
                    slider.sizeX = c.getInt(8);
                    slider.sizeY = c.getInt(9);

                    // keep the aspect ratio of the stored image
                    try {
                        Bitmap imageBitmap = AppUtils.bytesToBitmap(c.getBlob(21));

                        if (imageBitmap != null) {
                            int w = imageBitmap.getWidth();
                            int h = imageBitmap.getHeight();
                            // Example: a 50 by 100 image gives scale 2.0, so sizeX 30 gives sizeY
                            // 60. A failed decode or a zero side keeps the stored height.
                            double scale = h / (double) w;

                            if (h > 0 & w > 0)
                                slider.sizeY = (int) (scale * slider.sizeX);
                        }
                    } catch (Exception e) {
                    }

                    Bitmap serverIcon = null;
                    try {
                        // The knob image stored for the slider comes from position 22, a different
                        // blob from the one used for the size.
                        serverIcon = AppUtils.bytesToBitmap(c.getBlob(22));
                    } catch (Exception e) {
                    }

                    slider.ID = c.getInt(0);
                    int oldPinNumber = c.getInt(1);
                    // Column 5 is the old server, 2 the old pin mode and 4 the panel position.
                    slider.serverID = (int) mapServerId(c.getInt(5));

                    slider.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(2), slider.serverID == 1);
                    if (slider.serverID == 1 & slider.pinMode == 500)
                        slider.pin = getDefaultUnit(oldPinNumber);
                    else
                        slider.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPinNumber, slider.pinMode, findMappedValue(slider.serverID));
                    slider.type = c.getInt(3);
                    slider.panelID = (int) mapPanelId(c.getInt(4));

                    slider.x = c.getDouble(6);
                    slider.y = c.getDouble(7);
                    slider.buttonBmp = serverIcon;
                    slider.routeWidth = c.getDouble(13);

                    slider.routeColorDeactive = c.getInt(14);
                    slider.routeColorActive = c.getInt(15);
                    slider.startValue = c.getDouble(17);
                    slider.endValue = c.getDouble(18);
                    slider.decimal = c.getInt(20);
                    slider.description = c.getString(26);
                    slider.disableServerID = (int) mapServerId(c.getInt(c.getColumnIndex("disabledServerID")));
                    slider.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(27), slider.disableServerID == 1);
                    slider.disabledPin = c.getInt(28);
                    slider.viewOrder = c.getInt(c.getColumnIndex("viewOrder"));

                    // The disabled states are fixed at 1.0 and 2.0, as for slider2 rows and
                    // buttons.
                    slider.disabledState_disabled = 1.0;
                    slider.disabledState_hidden = 2.0;

                    sliders.add(slider);

                } catch (Exception ex) {
                }

            } while (c.moveToNext());
        }
        c.close();

        //------ load slider2 -------------------

        ArrayList<ClassComponentSlider> legendsList = new ArrayList<>();
        sql = "SELECT  * FROM slider2";

        c = database.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                try {
                    ClassComponentSlider legendSettings = new ClassComponentSlider();

                    // slider2 rows use their own positions: sizes at 8 and 9, route at 10 to 12,
                    // values at 13 to 15, image at 16, description at 17 and the disable reference
                    // at 18, 19 and 21.
                    legendSettings.ID = c.getInt(0);
                    int oldPinNumber = c.getInt(1);
                    legendSettings.serverID = (int) mapServerId(c.getInt(5));
                    legendSettings.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(2), legendSettings.serverID == 1);
                    if (legendSettings.serverID == 1 & legendSettings.pinMode == 500)
                        legendSettings.pin = getDefaultUnit(oldPinNumber);
                    else
                        legendSettings.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPinNumber, legendSettings.pinMode, findMappedValue(legendSettings.serverID));
                    legendSettings.type = c.getInt(3);
                    legendSettings.panelID = (int) mapPanelId(c.getInt(4));

                    legendSettings.x = c.getDouble(6);
                    legendSettings.y = c.getDouble(7);

                    legendSettings.sizeX = c.getInt(8);
                    legendSettings.sizeY = c.getInt(9);

                    legendSettings.routeWidth = c.getDouble(10);
                    legendSettings.routeColorDeactive = c.getInt(11);
                    legendSettings.routeColorActive = c.getInt(12);
                    legendSettings.startValue = c.getDouble(13);
                    legendSettings.endValue = c.getDouble(14);
                    legendSettings.decimal = c.getInt(15);
                    Bitmap serverIcon = null;
                    try {
                        serverIcon = AppUtils.bytesToBitmap(c.getBlob(16));
                    } catch (Exception e) {
                    }
                    legendSettings.buttonBmp = serverIcon;
                    legendSettings.description = c.getString(17);
                    legendSettings.disableServerID = (int) mapServerId(c.getInt(21));
                    legendSettings.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(18), legendSettings.disableServerID == 1);
                    legendSettings.disabledPin = c.getInt(19);
                    legendSettings.viewOrder = c.getInt(c.getColumnIndex("viewOrder"));
                    legendSettings.disabledState_disabled = 1.0;
                    legendSettings.disabledState_hidden = 2.0;
                    // The viewOrder finally kept comes from position 20, replacing the by-name
                    // value read just before.
                    legendSettings.viewOrder = c.getInt(20);
                    legendSettings.disabledState_disabled = 1.0;
                    legendSettings.disabledState_hidden = 2.0;

                    // Only slider2 rows carry a moveMode, from position 30.
                    legendSettings.moveMode = c.getInt(30);
                    legendsList.add(legendSettings);

                } catch (Exception e) {
                }
            } while (c.moveToNext());

        }
        c.close();

        //----------- step 3
        database.execSQL("DROP TABLE IF EXISTS slider");
        database.execSQL("DROP TABLE IF EXISTS slider2");

        String CREATE_BUTTON_TABLE = "CREATE TABLE slider (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,routeWidth real, routeColorDeactive int, routeColorActive int,startValue real, endValue real, decimal int,buttonBmp blob,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real, refreshTime real, lockMove int,unitID int, functionID int,moveMode int, moveDelay real)";
        database.execSQL(CREATE_BUTTON_TABLE);

        // slider rows go in first and slider2 rows after them, so IDs follow that order;
        // rebuildComponentTables appends its converted sliders later.
        for (int i = 0; i < sliders.size(); i++)
            insertSlider(database, sliders.get(i));

        for (int i = 0; i < legendsList.size(); i++)
            insertSlider(database, legendsList.get(i));

    }

    /**
     * Loads rotary switch selectors from the old switchSelector table and stores them
     * in a newly created rotarySwitch table.
     */
    public final void migrateSwitchSelectors(Context context, SQLiteDatabase database) {
        // Converts each old switch selector into a rotary switch: pin through server and pin mode,
        // angles from the old item count and start position, and one rotarySwitchItem row per
        // position. It then drops switchSelector, creates rotarySwitch and writes the switches.
        ArrayList<RotarySwitch> rotarySwitches = new ArrayList<>();

        String sql = "SELECT  * FROM switchSelector";
        Cursor c = database.rawQuery(sql, null);


        if (c.moveToFirst()) {
            do {

                try {
                    RotarySwitch rotarySwitch = new RotarySwitch();
                    rotarySwitch.type = c.getInt(4);

                    // Column 11 is the panel position, 14 the old server, 13 the old pin mode and
                    // 1 the pin.
                    rotarySwitch.panelId = (int) mapPanelId(c.getInt(11));

                    int oldPinNumber = c.getInt(1);
                    rotarySwitch.serverId = (int) mapServerId(c.getInt(14));
                    rotarySwitch.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(13), rotarySwitch.serverId == 1);
                    if (rotarySwitch.serverId == 1 & rotarySwitch.pinMode == 500)
                        rotarySwitch.pin = getDefaultUnit(oldPinNumber);
                    else
                        rotarySwitch.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPinNumber, rotarySwitch.pinMode, findMappedValue(rotarySwitch.serverId));


                    rotarySwitch.x = c.getDouble(5);
                    rotarySwitch.y = c.getDouble(6);

                    rotarySwitch.sizeX = c.getInt(7);
                    rotarySwitch.sizeY = c.getInt(8);

                    rotarySwitch.buttonDimension = 0.96;

                    int itemsNumber = c.getInt(15);
                    int startPosition = c.getInt(16);
                    int notches = c.getInt(17);

                    // Each start position step is 45 degrees, offset by -90; the span is 90
                    // degrees per gap between items with notches and 45 without. Example: 4 items,
                    // start 1 and notches 0 give startAngle -45 and a span of 135; with notches
                    // the span is 270, and 6 items with notches give 450, clamped to 360.
                    rotarySwitch.startAngle = (startPosition) * 45 - 90;
                    if (notches != 0)
                        rotarySwitch.instumentAngle = 90 * (itemsNumber - 1);
                    else
                        rotarySwitch.instumentAngle = 45 * (itemsNumber - 1);


                    // A count of 0 items gives -90 or -45, which the clamp raises to 0.
                    if (rotarySwitch.instumentAngle > 360)
                        rotarySwitch.instumentAngle = 360;
                    else if (rotarySwitch.instumentAngle < 0)
                        rotarySwitch.instumentAngle = 0;


                    rotarySwitch.viewOrder = c.getInt(19);
                    c.getInt(9);


                    rotarySwitch.needleBitmap = null;
                    // The dial comes from a bundled drawable, which is why this step takes a
                    // Context; the needle is left null.
                    rotarySwitch.dialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.switch_selector_button_gray_new);
                    rotarySwitch.imagesId = 0;
                    rotarySwitch.imagesNeedleId = 0;
                    // The default image IDs are fixed at 5 and 10000; imagesId and imagesNeedleId
                    // are replaced when the switch is written.
                    rotarySwitch.imagesDefaultId = 5;
                    rotarySwitch.imagesDeedleDefaultId = 10000;

                    // one switch item per position
                    for (int j = 0; j < itemsNumber; j++) {

                        // Each item row holds its 0-based position as valueON and 0 as valueOff.
                        // The rows are written during the read loop, before rotarySwitch exists,
                        // and their IDs collected; a failed insert puts -1 into the list.
                        ContentValues values = new ContentValues();
                        values.put("valueON", j);
                        values.put("valueOff", 0);
                        int selecotrItemId = (int) database.insert("rotarySwitchItem", null, values);
                        rotarySwitch.buttonsActionList.add(selecotrItemId);
                    }


                    rotarySwitches.add(rotarySwitch);

                } catch (Exception e) {
                }

            } while (c.moveToNext());

        }
        c.close();


        // step2 replace the switchSelector table with the rotarySwitch table
        database.execSQL("DROP TABLE IF EXISTS switchSelector");


        String CREATE_SWITCHSELECTOR_TABLE = "CREATE TABLE rotarySwitch (ID INTEGER PRIMARY KEY, type int, panelID int, pin int, pinMode int,serverID int,x real, y real, sizeX int, sizeY int,buttonDimension real,centerX real, centerY real,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,serverType int, buttonsActionList TEXT)";

        database.execSQL(CREATE_SWITCHSELECTOR_TABLE);

        for (int i = 0; i < rotarySwitches.size(); i++) {
            RotarySwitch rotarySwitch = rotarySwitches.get(i);
            ContentValues values = new ContentValues();

            if (rotarySwitch != null) {
                try {
                    // Both images are stored before the values are built: imagesId gets the row of
                    // the needle bitmap and imagesNeedleId that of the dial, replacing the zeros
                    // set during the read.
                    rotarySwitch.imagesId = (int) insertImageWidgetImage(rotarySwitch.needleBitmap, database);
                    rotarySwitch.imagesNeedleId = (int) insertImageWidgetImage(rotarySwitch.dialBitmap, database);

                    values.put("pin", rotarySwitch.pin);
                    values.put("pinMode", rotarySwitch.pinMode);
                    values.put("type", rotarySwitch.type);
                    values.put("panelID", rotarySwitch.panelId);
                    values.put("serverID", rotarySwitch.serverId);

                    values.put("x", rotarySwitch.x);
                    values.put("y", rotarySwitch.y);
                    values.put("sizeX", rotarySwitch.sizeX);
                    values.put("sizeY", rotarySwitch.sizeY);

                    values.put("buttonDimension", rotarySwitch.buttonDimension);
                    values.put("centerX", rotarySwitch.centerX);
                    values.put("centerY", rotarySwitch.centerY);

                    values.put("description", rotarySwitch.description);
                    values.put("disabledPinMode", rotarySwitch.disabledPinMode);
                    values.put("disabledPin", rotarySwitch.disabledPin);

                    values.put("startAngle", rotarySwitch.startAngle);
                    values.put("instumentAngle", rotarySwitch.instumentAngle);
                    values.put("viewOrder", rotarySwitch.viewOrder);

                    values.put("disableServerID", rotarySwitch.disableServerId);
                    values.put("registerFormat", rotarySwitch.registerFormat);

                    values.put("registerFormatDisabled", rotarySwitch.registerFormatDisabled);
                    values.put("disabledState_disabled", rotarySwitch.disabledStateDisabled);
                    values.put("disabledState_hidden", rotarySwitch.disabledStateHidden);
                    values.put("refreshTime", rotarySwitch.refreshTime);
                    values.put("imagesID", rotarySwitch.imagesId);
                    values.put("imagesNeedleID", rotarySwitch.imagesNeedleId);
                    values.put("imagesDefaultID", rotarySwitch.imagesDefaultId);
                    values.put("imagesDeedleDefaultID", rotarySwitch.imagesDeedleDefaultId);


                    values.put("unitID", rotarySwitch.unitId);
                    values.put("functionID", rotarySwitch.functionId);

                    values.put("serverType", rotarySwitch.serverType);

                    ArrayList<Integer> arrayList = rotarySwitch.buttonsActionList;
                    // JSONArray's collection constructor turns the item IDs into text such as
                    // [12,13,14].
                    JSONArray jArray = new JSONArray(arrayList);
                    values.put("buttonsActionList", jArray.toString());
                    database.insert("rotarySwitch", null, values);
                } catch (Exception ex) {

                }

            }

        }
    }

    /**
     * Moves the widget tables to a new schema. Panel IDs go through mapPanelId and server IDs through
     * mapServerId. Pin mode and pin are then converted with ClassArduinoBoardSettings. Every method reads old
     * columns by position, so the indices must match the column order of the old tables.
     */

    public final void upgradeTextVirtual(SQLiteDatabase db) {
        // Adds five columns to textVirtual and then rewrites panel, server, pin mode and pin of
        // each row in place. All five ALTERs share one try, so the first failure, for example a
        // column that already exists, skips the rest.
        try {
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN registerFormat int DEFAULT 0");
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN refreshTime int DEFAULT 0");
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN lockMove int DEFAULT 0");
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN unitID int DEFAULT 0");
            db.execSQL("ALTER TABLE textVirtual ADD COLUMN functionID int DEFAULT 0");
        } catch (SQLException ignored) { }

        // The new columns are appended, so the fixed positions still point at the old ones: 1 is
        // the pin, 6 the panel position, 7 the old server and 11 the old pin mode.
        Cursor cursor = db.rawQuery("SELECT  * FROM textVirtual", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int id = cursor.getInt(0);
                    int newPanelId = (int) mapPanelId(cursor.getInt(6));
                    int newServerId = (int) mapServerId(cursor.getInt(7));
                    int i = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(11), newServerId == 1);
                    int oldPort = cursor.getInt(1);
                    int newPort = (newServerId == 1 & i == 500)
                            ? getDefaultUnit(oldPort)
                            : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPort, i, findMappedValue(newServerId));

                    ContentValues values = new ContentValues();
                    values.put("pin", Integer.valueOf(newPort));
                    values.put("panelID", Integer.valueOf(newPanelId));
                    values.put("serverID", Integer.valueOf(newServerId));
                    values.put("pinMode", Integer.valueOf(i));

                    // The update keys on the ID from column 0; a failing row is skipped.
                    db.update("textVirtual", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Rebuilds the text table: panel position mapped to an ID, font size scaled by 1.25, all other
     * fields copied, then the table recreated and the texts written back.
     */
    public final void upgradeText(SQLiteDatabase db) {
        ArrayList<ClassComponentText> items = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM text", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int panelId = (int) mapPanelId(cursor.getInt(7));
                    int size = cursor.getInt(4);
                    // The constructor receives the already mapped panel and the old size; fontSize
                    // is then replaced by the scaled value.
                    ClassComponentText item = new ClassComponentText(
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
                    // The cast truncates: size 16 gives 20 and size 10 gives 12.5, stored as 12.
                    item.fontSize = (int) (((double) size) * 1.25);
                    items.add(item);
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The DROP follows the close; the list is the only copy of the texts by then.
        db.execSQL("DROP TABLE IF EXISTS text");
        db.execSQL("CREATE TABLE text (ID INTEGER PRIMARY KEY,textValue TEXT, x real, y real, fontSize int, fontType int, fontColor int, panelID int,changeTextUserAllow int,viewOrder int, fontID int, lockMove int)");

        for (int i = 0; i < items.size(); i++) {
            ClassComponentText item = items.get(i);
            ContentValues values = new ContentValues();
            if (item != null) {
                try {
                    values.put("textValue", item.textValue);
                    values.put("x", Double.valueOf(item.x));
                    values.put("y", Double.valueOf(item.y));
                    values.put("fontSize", Integer.valueOf(item.fontSize));
                    values.put("fontType", Integer.valueOf(item.fontType));
                    values.put("fontColor", Integer.valueOf(item.fontColor));
                    values.put("panelID", Integer.valueOf(item.panelID));
                    values.put("changeTextUserAllow", Integer.valueOf(item.changeTextUserAllow));
                    values.put("viewOrder", Integer.valueOf(item.viewOrder));
                    values.put("fontID", Integer.valueOf(item.fontID));
                    db.insert("text", null, values);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Converts old textCommandButton rows into talkbackButton rows: server, panel and disable
     * reference mapped, commands converted, the two images stored as one buttonImages row, and the
     * height taken from the first image's aspect ratio.
     */
    public final void migrateTalkbackButtons(SQLiteDatabase db) {
        ArrayList<ClassComponentTalkbackButton> buttons = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM textCommandButton", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentTalkbackButton button = new ClassComponentTalkbackButton();
                    button.serverID = (int) mapServerId(cursor.getInt(1));
                    button.textID = cursor.getInt(2);
                    button.position = cursor.getInt(3);
                    button.panelID = (int) mapPanelId(cursor.getInt(4));
                    button.sizeX = cursor.getInt(11);
                    // Buttons start square; the image block below may change the height.
                    button.sizeY = button.sizeX;
                    button.x = cursor.getDouble(9);
                    button.y = cursor.getDouble(10);
                    // The disable server and mode are converted; the disabled pin keeps its
                    // number.
                    button.disabledServerID = (int) mapServerId(cursor.getInt(14));
                    button.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(
                            cursor.getInt(12), button.disabledServerID == 1);
                    button.disabledPin = cursor.getInt(13);
                    button.defaultText = cursor.getString(15);
                    button.mode = cursor.getInt(16);
                    button.dialogTitle = cursor.getString(17);
                    button.description = cursor.getString(18);

                    // The command list is read with the Time variant of the parser and converted
                    // with the server-first rule.
                    ArrayList<ClassCommand> commands = ClassCommand.jsonArrayToCommandsListTime(cursor.getString(19));
                    for (int i = 0; i < commands.size(); i++) {
                        ClassCommand command = commands.get(i);
                        command.serverID = (int) mapServerId(command.serverID);
                        command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(
                                command.pinMode, command.serverID == 1);
                        int pin = command.pin;
                        int serverID = command.serverID;
                        int convertedPin = (serverID == 1 & command.pinMode == 500)
                                ? getDefaultUnit(pin)
                                : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, command.pinMode, findMappedValue(serverID));
                        command.pin = convertedPin;
                    }
                    button.commandsList = commands;

                    button.selectPosition = cursor.getInt(20);
                    button.viewOrder = cursor.getInt(21);
                    // -10000 is the imagesDefaultID of each converted talkback button.
                    button.imagesDefaultID = -10000;

                    ArrayList<byte[]> images = new ArrayList<>();
                    try {
                        images.add(cursor.getBlob(5));
                        images.add(cursor.getBlob(6));
                        button.imagesID = (int) insertButtonImages(images, db);

                        // Keep the image's aspect ratio for the button height
                        Bitmap bitmap = AppUtils.decodeBitmap(images.get(0));
                        if (bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            double aspect = ((double) height) / ((double) width);
                            if (height > 0 & width > 0) {
                                // Example: a 60 by 30 image gives aspect 0.5, so sizeX 80 gives
                                // sizeY 40. A failed decode or a zero side keeps the button
                                // square.
                                button.sizeY = (int) (aspect * ((double) button.sizeX));
                            }
                        }
                    } catch (Exception ignored) { }

                    buttons.add(button);
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The old table name is dropped and the new one created with a plain CREATE TABLE.
        db.execSQL("DROP TABLE IF EXISTS textCommandButton");
        db.execSQL("CREATE TABLE talkbackButton ( ID INTEGER PRIMARY KEY, serverID int, textID int, position int, panelID int,imagesID int, imagesDefaultID int,x real, y real, sizeX int, sizeY int,disabledPinMode int , disabledPin int, disabledServerID int,defaultText TEXT , mode int, dialogTitle TEXT, description TEXT, commandsList TEXT, selectPosition int,viewOrder int,registerFormatDisabled int, disabledState_disabled real, disabledState_hidden real, lockMove int,prefix TEXT, valueType int)");

        for (int i = 0; i < buttons.size(); i++) {
            ClassComponentTalkbackButton button = buttons.get(i);
            ContentValues values = new ContentValues();
            if (button != null) {
                try {
                    values.put("serverID", Integer.valueOf(button.serverID));
                    values.put("textID", Integer.valueOf(button.textID));
                    values.put("position", Integer.valueOf(button.position));
                    values.put("panelID", Integer.valueOf(button.panelID));
                    values.put("imagesID", Integer.valueOf(button.imagesID));
                    values.put("imagesDefaultID", Integer.valueOf(button.imagesDefaultID));
                    values.put("x", Double.valueOf(button.x));
                    values.put("y", Double.valueOf(button.y));
                    values.put("sizeX", Integer.valueOf(button.sizeX));
                    values.put("sizeY", Integer.valueOf(button.sizeY));
                    values.put("disabledPinMode", Integer.valueOf(button.disabledPinMode));
                    values.put("disabledPin", Integer.valueOf(button.disabledPin));
                    values.put("disabledServerID", Integer.valueOf(button.disabledServerID));
                    values.put("defaultText", button.defaultText);
                    values.put("mode", Integer.valueOf(button.mode));
                    values.put("dialogTitle", button.dialogTitle);
                    values.put("description", button.description);
                    values.put("commandsList", ClassCommand.commandsListToJson(button.commandsList).toString());
                    values.put("selectPosition", Integer.valueOf(button.selectPosition));
                    values.put("viewOrder", Integer.valueOf(button.viewOrder));
                    values.put("registerFormatDisabled", Integer.valueOf(button.registerFormatDisabled));
                    values.put("disabledState_disabled", Double.valueOf(button.disabledState_disabled));
                    values.put("disabledState_hidden", Double.valueOf(button.disabledState_hidden));
                    values.put("prefix", button.prefix);
                    values.put("valueType", Integer.valueOf(button.valueType));
                    db.insert("talkbackButton", null, values);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Converts advanced timers: input, output and pause references mapped and converted, the input
     * on-state code remapped, commands converted, then the table rebuilt and the timers written
     * back.
     */
    public final void upgradeTimerAdvanced(SQLiteDatabase db) {
        ArrayList<TimerAdvanced> timers = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM timerAdvanced", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    TimerAdvanced timer = new TimerAdvanced();
                    // Column 1 is the panel position; the input reference is at 11 to 13 and the
                    // output at 17 to 19, each as pin, pin mode, server.
                    timer.panelId = (int) mapPanelId(cursor.getInt(1));
                    timer.viewOrder = cursor.getInt(2);
                    timer.x = cursor.getDouble(7);
                    timer.y = cursor.getDouble(8);
                    timer.sizeX = cursor.getInt(9);
                    timer.sizeY = cursor.getInt(10);

                    int oldInputPin = cursor.getInt(11);
                    timer.inputServerId = (int) mapServerId(cursor.getInt(13));
                    timer.inputPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(12), timer.inputServerId == 1);
                    timer.inputPin = (timer.inputServerId == 1 & timer.inputPinMode == 500)
                            ? getDefaultUnit(oldInputPin)
                            : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldInputPin, timer.inputPinMode, findMappedValue(timer.inputServerId));

                    // Old on-state codes mapped to the new ones
                    int onState = cursor.getInt(14);
                    // Example: an old on-state 2 becomes 5, while 0, 9 or any other value outside
                    // 1 to 4 becomes 0.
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
                    timer.outputPinServerId = (int) mapServerId(cursor.getInt(19));
                    timer.outputPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(18), timer.outputPinServerId == 1);
                    timer.outputPin = (timer.outputPinServerId == 1 & timer.outputPinMode == 500)
                            ? getDefaultUnit(oldOutputPin)
                            : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldOutputPin, timer.outputPinMode, findMappedValue(timer.outputPinServerId));

                    timer.type = cursor.getInt(20);

                    int oldPausePin = cursor.getInt(34);
                    timer.pauseServerId = (int) mapServerId(cursor.getInt(36));
                    timer.pausePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(35), timer.pauseServerId == 1);
                    // Unlike the input and output pins, the pause pin goes through the GPIO lookup
                    // even for server 1 in pin mode 500.
                    timer.pausePin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPausePin, timer.pausePinMode, findMappedValue(timer.pauseServerId));

                    timer.description = cursor.getString(37);

                    // The Time variant of the parser is paired with commandsListToJsonTime on
                    // write, so the list is read and written in the same form.
                    ArrayList<ClassCommand> commands = ClassCommand.jsonArrayToCommandsListTime(cursor.getString(38));
                    for (int i = 0; i < commands.size(); i++) {
                        ClassCommand command = commands.get(i);
                        command.serverID = (int) mapServerId(command.serverID);
                        command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(
                                command.pinMode, command.serverID == 1);
                        int pin = command.pin;
                        int serverID = command.serverID;
                        int convertedPin = (serverID == 1 & command.pinMode == 500)
                                ? getDefaultUnit(pin)
                                : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, command.pinMode, findMappedValue(serverID));
                        command.pin = convertedPin;
                    }
                    timer.commandsList = commands;

                    timers.add(timer);
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.execSQL("DROP TABLE IF EXISTS timerAdvanced");
        // The time counter, time1, time2 and output value columns have no source in the old row
        // and get the TimerAdvanced defaults.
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
                    values.put("timeCounterPin", Integer.valueOf(timer.timeCounterPin));
                    values.put("timeCounterPinMode", Integer.valueOf(timer.timeCounterPinMode));
                    values.put("timeCounterServerID", Integer.valueOf(timer.timeCounterServerId));
                    values.put("pausePin", Integer.valueOf(timer.pausePin));
                    values.put("pausePinMode", Integer.valueOf(timer.pausePinMode));
                    values.put("pauseServerID", Integer.valueOf(timer.pauseServerId));
                    values.put("description", timer.description);
                    values.put("commandsList", ClassCommand.commandsListToJsonTime(timer.commandsList).toString());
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
                    db.insert("timerAdvanced", null, values);
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Rebuilds timerCounterAdvanced. TimerCounterItem fields only carry values here, and the insert
     * below decides where each lands. mode goes to panelID, state to viewOrder, scaleX and scaleY
     * to x and y, width and height to sizeX and sizeY. offsetX goes to inputPin, port to
     * inputPinMode, unit to inputServerID, count to inputPinOnState, zoom and panY to
     * inputPinValue1 and 2, and label to description.
     */
    public final void upgradeTimerCounterAdvanced(SQLiteDatabase db) {
        ArrayList<TimerCounterItem> plotSettings = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT  * FROM timerCounterAdvanced", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    TimerCounterItem plot = new TimerCounterItem();
                    plot.mode = (int) mapPanelId(cursor.getInt(1));
                    plot.state = cursor.getInt(2);
                    plot.scaleX = cursor.getDouble(7);
                    plot.scaleY = cursor.getDouble(8);
                    plot.width = cursor.getInt(9);
                    plot.height = cursor.getInt(10);

                    int oldInputPin = cursor.getInt(11);
                    plot.unit = (int) mapServerId(cursor.getInt(13));
                    plot.port = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(12), plot.unit == 1);
                    // The converted input pin follows the same server-first rule as the other pins
                    // and is stored in offsetX, which the insert writes to inputPin.
                    plot.offsetX = (plot.unit == 1 & plot.port == 500)
                            ? getDefaultUnit(oldInputPin)
                            : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldInputPin, plot.port, findMappedValue(plot.unit));

                    // Old on-state codes mapped to the new ones
                    int onState = cursor.getInt(14);
                    // Same on-state mapping as upgradeTimerAdvanced: 1 becomes 2, 2 becomes 5, 3
                    // becomes 6, 4 becomes 7 and anything else 0.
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
                    // These fixed values become outputServerID 0, outputPinMode -1 and outputPin
                    // 0, so the output reference starts empty.
                    plot.kind = 0;
                    plot.timeout = -1;
                    findMappedValue(0);
                    plot.repeat = 0;
                    // The description is at position 31 and the command list at 32.
                    plot.label = cursor.getString(31);

                    ArrayList<ClassCommand> commands = ClassCommand.jsonArrayToCommandsListTime(cursor.getString(32));
                    for (int i = 0; i < commands.size(); i++) {
                        ClassCommand command = commands.get(i);
                        command.serverID = (int) mapServerId(command.serverID);
                        command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(
                                command.pinMode, command.serverID == 1);
                        int pin = command.pin;
                        int serverID = command.serverID;
                        int convertedPin = (serverID == 1 & command.pinMode == 500)
                                ? getDefaultUnit(pin)
                                : ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, command.pinMode, findMappedValue(serverID));
                        command.pin = convertedPin;
                    }
                    plot.items = commands;

                    plotSettings.add(plot);
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.execSQL("DROP TABLE IF EXISTS timerCounterAdvanced");
        db.execSQL("CREATE TABLE timerCounterAdvanced ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, x real, y real, sizeX int, sizeY int,inputPin int, inputPinMode int, inputServerID int, inputRegisterFormat int , unitID int, functionID int, inputPinOnState int, inputPinValue1 real, inputPinValue2 real,outputPin int, outputPinMode int, outputServerID int,description TEXT,refreshTime real, lockMove int,commandsList TEXT)");

        for (int i = 0; i < plotSettings.size(); i++) {
            TimerCounterItem plot = plotSettings.get(i);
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
                    // gridSize, rotation, flags and timestamp are not assigned in this method, so
                    // these columns get the TimerCounterItem defaults.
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
                    values.put("commandsList", ClassCommand.commandsListToJsonTime(plot.items).toString());
                    db.insert("timerCounterAdvanced", null, values);
                } catch (Exception ignored) { }
            }
        }
    }


    /**
     * Splits valueDisplay by widget type. Rows other than 3300 are converted to ValueDisplayRow
     * and written back through insertValueDisplay, and rows of 3300 become widget type 42000 rows
     * in textValueDisplay. The table is read twice, once per kind, then dropped and recreated.
     */
    public final void rebuildTable(SQLiteDatabase db) {
        ArrayList<ValueDisplayRow> seriesList = new ArrayList<>();
        ArrayList<TextValueDisplayItem> graphList = new ArrayList<>();

        Cursor c;

        String query;

        query = "SELECT  * FROM valueDisplay";
        c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                try {
                    int widgetType = c.getInt(3);
                    if (widgetType != 3300) {
                        ValueDisplayRow item = new ValueDisplayRow();
                        // col walks the old columns in order: each read with col++ advances one
                        // position, and the bare col++ lines step over columns that are not
                        // carried over.
                        int col = 0;
                        int ID = c.getInt(col++);
                        item.ID = ID;
                        long parentID = c.getInt(col++);
                        parentID = mapPanelId(parentID);
                        item.panelID = (int) parentID;
                        int viewOrder = c.getInt(col++);
                        item.viewOrder = viewOrder;
                        item.widgetType = c.getInt(col++);
                        item.x = c.getDouble(col++);
                        item.y = c.getDouble(col++);
                        item.sizeX = c.getDouble(col++);
                        item.sizeY = c.getDouble(col++);
                        long senderId = c.getInt(col);
                        senderId = mapServerId(senderId);
                        item.serverID = (int) senderId;
                        col++;
                        item.pinMode = c.getInt(col++);
                        item.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(item.pinMode, item.serverID == 1);


                        int pin = c.getInt(col++);
                        // Server 1 in pin mode 500 takes its pin from getDefaultUnit; every other
                        // case goes through the GPIO lookup. When the server has no entry in
                        // items, that lookup gets -10000.
                        if (item.serverID == 1 & item.pinMode == 500)
                            item.pin = getDefaultUnit(pin);
                        else
                            item.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, item.pinMode, findMappedValue(item.serverID));
                        item.refreshTime = 0;
                        col++; // column not migrated
                        item.textColor = c.getInt(col++);
                        item.align = c.getInt(col++);
                        item.textX = c.getDouble(col++);
                        item.textY = c.getDouble(col++);
                        item.textHeight = c.getDouble(col++);
                        item.fontID = c.getInt(col++);
                        item.textType = c.getInt(col++);
                        item.backgroundColor = c.getInt(col++);
                        item.borderColor = c.getInt(col++);
                        item.borderSize = c.getDouble(col++);
                        item.borderCorner = c.getDouble(col++);
                        item.type = c.getInt(col++);
                        // Example: a 3700 row becomes type 1 with defaultText; another row with
                        // old type 1 becomes type 3 and widget 5000; any other row becomes widget
                        // 3000 and keeps its type.
                        if (item.widgetType == 3700) {
                            item.type = 1;
                            // Position 35 is also read below as userValueDialogIntro.
                            item.defaultText = c.getString(35);
                        } else if (item.type == 1) {
                            item.type = 3;
                            item.widgetType = 5000;
                        } else {
                            item.widgetType = 3000;
                        }


                        item.startValue = c.getDouble(col++);
                        item.endValue = c.getDouble(col++);
                        item.symbol = c.getString(col++);
                        item.decimal = c.getInt(col++);
                        // valueFormat, limitValue, formatType, formatText, timeUnit, userInterval
                        // and userDecimals are kept in ValueDisplayRow fields, which
                        // insertValueDisplay does not write.
                        item.valueFormat = c.getInt(col++);


                        // The hide server is mapped and its pin mode converted; the hide pin keeps
                        // its number.
                        item.hideServerID = c.getInt(col++);
                        senderId = item.hideServerID;
                        senderId = mapServerId(senderId);
                        item.hideServerID = (int) senderId;
                        item.hidePinMode = c.getInt(col++);
                        item.hidePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(item.hidePinMode, item.hideServerID == 1);
                        item.hidePin = c.getInt(col++);
                        item.hideValue = c.getDouble(col++);
                        item.action = c.getInt(col++);

                        if (item.widgetType == 3700) {
                            // Only 3700 rows have their action remapped: 1 becomes 3 and anything
                            // else 0.
                            if (item.action == 1) item.action = 3;
                            else item.action = 0;
                        }

                        col++; // column not migrated
                        item.userValueDialogIntro = c.getString(col++);
                        item.userValueLimitUp = c.getDouble(col++);
                        item.userValueLimitDown = c.getDouble(col++);
                        item.userValueStep = c.getDouble(col++);
                        item.userValueDecimals = c.getInt(col++);

                        col++; // column not migrated

                        item.limitValue = c.getDouble(col++);
                        if ((item.type == 1 || item.type == 3) & item.displayMode == 1)
                            item.limitValue = 1000;

                        item.formatType = c.getInt(col++);
                        item.formatText = c.getString(col++);
                        item.passwordLevel = c.getInt(col++);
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
                        // Example: 2 hours give 7,200,000; the long constant makes the product
                        // long, so large hour counts do not overflow int.
                        item.userInterval = c.getInt(col++) * 3600000L; // hours to milliseconds
                        item.userTimeDialogIntro = c.getString(col++);

                        col++; // column not migrated

                        item.userDecimals = c.getInt(col++);

                        col++; // column not migrated
                        // Position 51 holds the command list; the second pass jumps straight to
                        // positions 29, 44 and 51, the same columns this pass reaches by counting.
                        item.commandsList = ClassCommand.jsonArrayToCommandsList(c.getString(col++));

                        for (int z = 0; z < item.commandsList.size(); z++) {
                            ClassCommand cm = item.commandsList.get(z);
                            cm.serverID = (int) mapServerId(cm.serverID);
                            cm.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cm.pinMode, cm.serverID == 1);
                            if (cm.serverID == 1 & cm.pinMode == 500)
                                cm.pin = getDefaultUnit(cm.pin);
                            else
                                cm.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(cm.pin, cm.pinMode, findMappedValue(cm.serverID));
                        }
                        seriesList.add(item);


                    }
                } catch (Exception e) {
                }

            } while (c.moveToNext());
        }
        c.close();

        query = "SELECT  * FROM valueDisplay";
        c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                try {
                    int widget_type = c.getInt(3);
                    if (widget_type == 3300) {
                        TextValueDisplayItem item = new TextValueDisplayItem();
                        int col = 0;
                        int ID = c.getInt(col++);
                        item.ID = ID;
                        long parentID = c.getInt(col++);
                        parentID = mapPanelId(parentID);
                        item.panelID = (int) parentID;
                        int viewOrder = c.getInt(col++);
                        item.viewOrder = viewOrder;
                        // Rows of widget type 3300 become 42000; the old type column is stepped
                        // over and type is set to 0.
                        item.widgetType = 42000;
                        col++; // old widget type column
                        item.x = c.getDouble(col++);
                        item.y = c.getDouble(col++);
                        item.sizeX = c.getDouble(col++);
                        item.sizeY = c.getDouble(col++);
                        long senderId = c.getInt(col++);
                        senderId = mapServerId(senderId);
                        item.serverID = (int) senderId;
                        item.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(col++), item.serverID == 1);
                        int pin = c.getInt(col++);
                        if (item.serverID == 1 & item.pinMode == 500)
                            item.pin = getDefaultUnit(pin);
                        else
                            item.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, item.pinMode, findMappedValue(item.serverID));
                        item.refreshTime = 0;
                        col++; // column not migrated

                        item.textColor = c.getInt(col++);
                        item.align = c.getInt(col++);
                        item.textX = c.getDouble(col++);
                        item.textY = c.getDouble(col++);
                        item.textHeight = c.getDouble(col++);
                        item.fontID = c.getInt(col++);
                        item.textType = c.getInt(col++);

                        item.backgroundColor = c.getInt(col++);


                        item.borderColor = c.getInt(col++);


                        item.borderSize = c.getDouble(col++);
                        item.borderCorner = c.getDouble(col++);
                        item.type = 0;

                        col = 29; // columns 23 to 28 are not migrated
                        item.hideServerID = c.getInt(col++);
                        senderId = item.hideServerID;
                        senderId = mapServerId(senderId);
                        item.hideServerID = (int) senderId;
                        item.hidePinMode = c.getInt(col++);
                        item.hidePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(item.hidePinMode, item.hideServerID == 1);
                        item.hidePin = c.getInt(col++);
                        item.hideValue = c.getDouble(col++);


                        item.action = c.getInt(col++);

                        col++; // column not migrated
                        item.userValueDialogIntro = c.getString(col++);

                        col = 44; // columns 36 to 43 are not migrated
                        item.passwordLevel = c.getInt(col++);

                        col = 51; // columns 45 to 50 are not migrated
                        item.commandsList = ClassCommand.jsonArrayToCommandsList(c.getString(col++));
                        for (int z = 0; z < item.commandsList.size(); z++) {
                            ClassCommand cm = item.commandsList.get(z);
                            cm.serverID = (int) mapServerId(cm.serverID);
                            cm.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cm.pinMode, cm.serverID == 1);
                            if (cm.serverID == 1 & cm.pinMode == 500)
                                cm.pin = getDefaultUnit(cm.pin);
                            else
                                cm.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(cm.pin, cm.pinMode, findMappedValue(cm.serverID));
                        }
                        graphList.add(item);

                    }
                } catch (Exception e) {
                }
            } while (c.moveToNext());
        }
        c.close();

        // Both cursors are closed before the DROP; the two lists are then the only copy of the
        // rows.
        db.execSQL("DROP TABLE IF EXISTS valueDisplay");
        String CREATE_TABLE_VALUE_DISPLAY = "CREATE TABLE valueDisplay (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,textColor int, align int, textX real, textY real, textHeight real, fontID int, textType int,backgroundColor int, borderColor int, borderSize real, borderCorner real,type int,startValue real, endValue real, symbol text, decimal int,useValueCustomFormat int, valueCustomFormat TEXT,dateFormat int, dateSecMillis int, dateCustomFormat TEXT,defaultText TEXT, valueDateFormat int,showMinMax int,hideServerID int, hidePinMode int, hidePin int, hideValue real,action int, clickType int, passwordLevel int,userValueDialogIntro TEXT, userValueLimitUp real, userValueLimitDown real, userValueStep real, userValueDecimals int,userTimeDialogIntro TEXT, userTimeLimitUp real, userTimeLimitDown real, userTimeStep int, userTimeType int,lockMove int,commandsList TEXT,multiplier real, constantValue real)";

        db.execSQL(CREATE_TABLE_VALUE_DISPLAY);
        // Converted rows get new IDs in list order, since ID is not written.
        for (int x = 0; x < seriesList.size(); x++)
            insertValueDisplay(db, seriesList.get(x));

        // Graph rows are written to textValueDisplay, not to the recreated valueDisplay. No ID is
        // put, so item.ID is not carried over.
        for (int z = 0; z < graphList.size(); z++) {
            TextValueDisplayItem item = graphList.get(z);
            ContentValues values = new ContentValues();
            try {
                if (item != null) {

                    values.put("panelID", item.panelID);
                    values.put("viewOrder", item.viewOrder);
                    values.put("widgetType", item.widgetType);
                    values.put("x", item.x);
                    values.put("y", item.y);
                    values.put("sizeX", item.sizeX);
                    values.put("sizeY", item.sizeY);

                    values.put("serverID", item.serverID);
                    values.put("pinMode", item.pinMode);
                    values.put("pin", item.pin);
                    values.put("registerFormat", item.registerFormat);
                    values.put("unitID", item.unitID);
                    values.put("functionID", item.functionID);
                    values.put("refreshTime", item.refreshTime);


                    values.put("textColor", item.textColor);
                    values.put("align", item.align);
                    values.put("textX", item.textX);
                    values.put("textY", item.textY);
                    values.put("textHeight", item.textHeight);
                    values.put("fontID", item.fontID);
                    values.put("textType", item.textType);
                    values.put("backgroundColor", item.backgroundColor);
                    values.put("borderColor", item.borderColor);
                    values.put("borderSize", item.borderSize);
                    values.put("borderCorner", item.borderCorner);
                    values.put("type", item.type);


                    values.put("defaultText", item.defaultText);

                    values.put("hideServerID", item.hideServerID);
                    values.put("hidePinMode", item.hidePinMode);
                    values.put("hidePin", item.hidePin);
                    values.put("hideValue", item.hideValue);
                    values.put("action", item.action);

                    values.put("clickType", item.clickType);
                    values.put("passwordLevel", item.passwordLevel);
                    values.put("userValueDialogIntro", item.userValueDialogIntro);

                    values.put("commandsList", ClassCommand.commandsListToJson(item.commandsList).toString());
                    // These inserts need a textValueDisplay table in the database; each failure is
                    // caught for its row alone.
                    db.insert("textValueDisplay", null, values);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * This returns the value of the first pair in items whose key matches, narrowed from long
     * to int. It returns -10000 when no key matches.
     */
    public final int findMappedValue(int key) {
        // Example: with items holding (1, -1), findMappedValue(1) returns -1 and
        // findMappedValue(2) returns -10000. The int key is widened to long for the comparison.
        for (int i = 0; i < items.size(); i++)
            if (key == items.get(i).key) return (int) items.get(i).value;
        return -10000;
    }

    /**
     * Linear search of colorTable on column 0 that returns column 1 of the first match, or -106
     * when no row matches. Example: 2 gives -109, 13 and 14 both give -101, and 20 gives -106.
     */
    public final int lookupCode(int source) {
        for (int i = 0; i < colorTable.length; i++)
            if (colorTable[i][0] == source) return colorTable[i][1];
        return -106;
    }

    // ---- row buffers ----
    /** Row buffer of the IndicatorItem conversion, used only between reading the old table and writing the new one. */
    public static final class IndicatorItem {
        public int pin;
        public int serverId;
        public int pinMode;
        public String name;
        public int type;
        public int panelId;
        /**
         * posX and posY are written to the x and y columns.
         */
        public double posX;
        public double posY;
        public int sizeX;
        public int sizeY;
        public double startValue;
        public double endValue;
        /**
         * Percentages of the value range computed in migrateIndicators, or the raw old values when
         * the range is not positive.
         */
        public double colorValue1;
        public double colorValue2;
        public int startColor;
        public int middleColor;
        public int endColor;
        public int borderColor;
        public int borderSize;
        public int orientation;
        public int transparency;
        public int colorsMix;
        public int steps;
        public int decimal;
        public String symbol;
        public String description;
        public ArrayList<ClassCommand> commandsList;
        public int viewOrder;
        /**
         * The fields from here on are not read from the old table and are written with their
         * default values.
         */
        public int registerFormat;
        public int refreshTime;
        public int unitId;
        public int functionId;
        public int limitDownPin;
        public int limitDownPinMode;
        public int limitDownServerId;
        public int limitDownValue;
        public int limitUpPin;
        public int limitUpPinMode;
        public int limitUpServerId;
        public int limitUpValue;
        public int hidePin;
        public int hidePinMode;
        public int hideServerId;
        public int hideValue;
    }

    /** Row buffer of the TextValueDisplayItem conversion, used only between reading the old table and writing the new one. */
    public static final class TextValueDisplayItem {
        public int ID;
        public int panelID;
        public int viewOrder;
        public int widgetType;
        public double x;
        public double y;
        public double sizeX;
        public double sizeY;
        public int serverID;
        public int pinMode;
        public int pin;
        public int refreshTime;
        public int textColor;
        public int align;
        public double textX;
        public double textY;
        public double textHeight;
        public int fontID;
        public int textType;
        public int backgroundColor;
        public int borderColor;
        public double borderSize;
        public double borderCorner;
        public int type;
        public int hideServerID;
        public int hidePinMode;
        public int hidePin;
        public double hideValue;
        public int action;
        public String userValueDialogIntro;
        public int passwordLevel;
        public ArrayList<ClassCommand> commandsList;
        public int registerFormat;
        public int unitID;
        public int functionID;
        public int defaultText;
        public int clickType;
    }

    /** Row buffer of the ServerItem conversion, used only between reading the old table and writing the new one. */
    public static final class ServerItem {
        public int serverId;
        public String serverName;
        public int serverType;
        public String serverInfo;
        public int serverStatus;
        /**
         * Holds the old refresh seconds multiplied by 1000, written to the refreshTime column.
         */
        public double timeoutSeconds;
        public int connectionType;
        public int selectedPin;
        public double minScale;
        public double maxScale;
        /**
         * At most one of the three settings objects is set, matching the new type: webConfig for
         * 0, serverConfig for 20 and transport for 4.
         */
        public ServerSettings webConfig;
        public DeviceConfig serverConfig;
        public ThingspeakChannelSettings transport;
        /**
         * These four fields are not set in loadServers and are written with their default values.
         */
        public int retryIntervalMs;
        public int selectedIndex;
        public int delayMs;
        public int mode;
    }

    /** Row buffer of the TimerCounterItem conversion, used only between reading the old table and writing the new one. */
    public static final class TimerCounterItem {
        public int mode;
        public int state;
        public double scaleX;
        public double scaleY;
        public int width;
        public int height;
        public int unit;
        public int port;
        public int offsetX;
        public int count;
        public double zoom;
        public double panY;
        public int kind;
        public int timeout;
        public int repeat;
        public String label;
        public ArrayList<ClassCommand> items;
        public int gridSize;
        public int rotation;
        public int flags;
        public int timestamp;
    }

    /** Row buffer of the RgbEntry conversion, used only between reading the old table and writing the new one. */
    public static final class RgbEntry {
        public int panelID;
        public int viewOrder;
        public int type;
        public double x;
        public double y;
        public int sizeX;
        public int sizeY;
        public int serverID;
        public int pinMode;
        public int pinR;
        public int pinG;
        public int pinB;
        public long refreshTime;
        public double multiplier;
        public int showSlides;
        public int sendImmediately;
        public int showPopUp;
        public String popUpTitle;
        public double sliderWidth;
        public int lockMove;
        public int disabledServerID;
        public int disabledPinMode;
        public int disabledPin;
        public double disabledStateDisabled;
        public double disabledStateHidden;
        public int colorServerID;
        public int colorPinMode;
        public int colorPin;
        public int registerFormat;
        public int unitID;
        public int functionID;
    }

    /** Row buffer of the RotarySwitch conversion, used only between reading the old table and writing the new one. */
    public static final class RotarySwitch {
        public int type;
        public int panelId;
        public int serverId;
        public int pinMode;
        public int pin;
        public double x;
        public double y;
        public int sizeX;
        public int sizeY;
        public double buttonDimension;
        /**
         * Angles are ints, so the start and span computed in migrateSwitchSelectors stay whole
         * degrees.
         */
        public int startAngle;
        public int instumentAngle;
        public int viewOrder;
        public Bitmap needleBitmap;
        public Bitmap dialBitmap;
        public int imagesId;
        public int imagesNeedleId;
        public int imagesDefaultId;
        public int imagesDeedleDefaultId;
        /**
         * Starts as an empty list so item IDs can be added during the read without a null check;
         * it is written as a JSON array.
         */
        public ArrayList<Integer> buttonsActionList = new ArrayList<>();
        /**
         * The fields from here on are not set during conversion and are written with their default
         * values.
         */
        public int centerX;
        public int centerY;
        public int description;
        public int disabledPinMode;
        public int disabledPin;
        public int disableServerId;
        public int registerFormat;
        public int registerFormatDisabled;
        public int disabledStateDisabled;
        public int disabledStateHidden;
        public int refreshTime;
        public int unitId;
        public int functionId;
        public int serverType;
    }

    /** Row buffer of the TimerAdvanced conversion, used only between reading the old table and writing the new one. */
    public static final class TimerAdvanced {
        public int panelId;
        public int viewOrder;
        public double x;
        public double y;
        public int sizeX;
        public int sizeY;
        public int inputServerId;
        public int inputPinMode;
        public int inputPin;
        public int inputPinOnState;
        public double inputPinValue1;
        public double inputPinValue2;
        public int outputPinServerId;
        public int outputPinMode;
        public int outputPin;
        public int type;
        public int pauseServerId;
        public int pausePinMode;
        public int pausePin;
        public String description;
        public ArrayList<ClassCommand> commandsList;
        public int timeCounterPin;
        public int timeCounterPinMode;
        public int timeCounterServerId;
        public int registerFormatInput;
        public int registerFormatOutput;
        public int outputValueOn;
        public int outputValueOff;
        public int hiddenStateValue;
        public int pauseStateValue;
        public int refreshTime;
        public int unitIdInput;
        public int functionIdInput;
        public int unitIdOutput;
        public int functionIdOutput;
        public int time1Pin;
        public int time1PinMode;
        public int time1ServerId;
        public int time2Pin;
        public int time2PinMode;
        public int time2ServerId;
    }

    /** Row buffer of the PointerEntry conversion, used only between reading the old table and writing the new one. */
    public static final class PointerEntry {
        public int pin;
        public int serverID;
        public int pinMode;
        public String name;
        public int type;
        public int panelID;
        public double x;
        public double y;
        public int sizeX;
        public int sizeY;
        public double startValue;
        public double endValue;
        public int pointerRoute;
        /**
         * The decoded image, or null when the blob was absent or failed to decode; it is turned
         * back into bytes on insert.
         */
        public Bitmap image;
        public int hideState;
        public int decimal;
        public String symbol;
        public int fontColor;
        public int fontAlign;
        public int fontType;
        public ArrayList<ClassCommand> commands;
        public int viewOrder;
        public int registerFormat;
        public int refreshTime;
        public int unitID;
        public int functionID;
        public int limitDownPin;
        public int limitDownPinMode;
        public int limitDownServerID;
        public int limitDownValue;
        public int limitUpPin;
        public int limitUpPinMode;
        public int limitUpServerID;
        public int limitUpValue;
        public int hidePin;
        public int hidePinMode;
        public int hideServerID;
        public int hideValue;
        public int multiplier;
    }

    /**
     * A value display row on its way to the new table. The old table's format, limit and time
     * columns have no column of the same name in the new valueDisplay table, so they are kept
     * here only while the row is converted.
     */
    public static final class ValueDisplayRow extends ClassComponentValueDisplay {
        public int valueFormat;
        public double limitValue;
        public int displayMode;
        public int formatType;
        public String formatText;
        public int timeUnit;
        public long userInterval;
        public int userDecimals;

        @Override
        public ValueDisplayRow clone() {
            try {
                return (ValueDisplayRow) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A logical gate row; its input states stay in the PinSettings form they are stored in. */
    public static final class LogicalGateRow extends ClassComponentLogicalGate {
        /**
         * Starts empty; migrateLogicalGates replaces it with the parsed and converted input
         * states.
         */
        public ArrayList<PinSettings> inputsStatesList = new ArrayList<>();
    }

    /** The LED states of a digital input, stored as a JSON array of ClassLedState objects. */
    public static final class LedStatesJson {
        /**
         * An invalid array or a failing element ends the loop and the states parsed before it are
         * returned. Null results from jsonStringToLedState are left out. Each element is turned
         * back into a string so ClassLedState's own string parser can read it.
         */
        public static ArrayList<ClassLedState> parseLedStates(String json) {
            ArrayList<ClassLedState> states = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    ClassLedState state = ClassLedState.jsonStringToLedState(array.getJSONObject(i).toString());
                    if (state != null) states.add(state);
                }
            } catch (Exception e) {
            }
            return states;
        }

        /**
         * A state whose string is not valid JSON is left out; the others keep their order.
         */
        public static JSONArray ledStatesToJson(ArrayList<ClassLedState> states) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < states.size(); i++) {
                try {
                    array.put(new JSONObject(ClassLedState.ledStateToJsonString(states.get(i))));
                } catch (JSONException e) {
                }
            }
            return array;
        }
    }
}
