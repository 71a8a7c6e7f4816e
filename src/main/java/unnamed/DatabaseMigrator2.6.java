package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.BoardPins;

import java.util.ArrayList;

/**
 * Converts stored rows of the older layout to the current panel, server and board-pin numbering,
 * and rewrites tables in place on the given database.
 */
public final class DatabaseMigrator2 {

    public final Integer[][] conversionTable;

    public final Integer[][] remapTable;

    public final Integer[][] lookupTable;

    // Reads the old slider and regulator rows, drops both tables, recreates customRegulator
    // and stores the converted rows again.
    public final void rebuildComponentTables(Context context, SQLiteDatabase sQLiteDatabase) {
        // Holds LegendSettings rows. All three lists buffer every row in memory so the source
        // tables can be dropped afterwards.
        ArrayList arrayList = new ArrayList();
        // The same table is read twice. This pass keeps types below 2 and turns them into sliders,
        // and the second pass keeps type 2 and turns it into regulators.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT  * FROM analog_Output_400_component", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    if (rawQuery.getInt(4) < 2) {
                        LegendSettings legendSettings = new LegendSettings();
                        legendSettings.id = rawQuery.getInt(0);
                        int i3 = rawQuery.getInt(1);
                        legendSettings.type = rawQuery.getInt(4);
                        legendSettings.posX = rawQuery.getDouble(6);
                        legendSettings.posY = rawQuery.getDouble(7);
                        legendSettings.sizeX = rawQuery.getInt(8);
                        legendSettings.sizeY = rawQuery.getInt(9);
                        legendSettings.startValue = rawQuery.getDouble(10);
                        legendSettings.endValue = rawQuery.getDouble(11);
                        legendSettings.decimals = rawQuery.getInt(13);
                        legendSettings.lineWidth = 0.1d;
                        // These are packed ARGB ints: -12303292 is 0xFF444444 and -3355444 is
                        // 0xFFCCCCCC.
                        legendSettings.lineColor = -12303292;
                        int i4 = rawQuery.getInt(14);
                        legendSettings.activeColor = -3355444;
                        Bitmap bitmap;
                        // Column 14 selects the button image and the active colour. Styles 0 and 1
                        // keep the light grey default, 2 to 4 give blue, green and red, and any
                        // other value falls back to slider_button4 with light grey.
                        if (i4 == 0) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button5);
                        } else if (i4 == 1) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button1);
                        } else if (i4 == 2) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button4);
                            legendSettings.activeColor = -16776961;
                        } else if (i4 == 3) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button2);
                            legendSettings.activeColor = -16711936;
                        } else if (i4 == 4) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button3);
                            legendSettings.activeColor = -65536;
                        } else {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button4);
                        }
                        legendSettings.buttonBitmap = bitmap;
                        int i5 = legendSettings.type;
                        int i6 = legendSettings.sizeX;
                        // The old row held a single length in column 8, and sizeY from column 9 is
                        // overwritten in both branches. Type 0 becomes vertical, so sizeX 200
                        // gives sizeY 200 and sizeX 40. Other types stay horizontal, so sizeX 203
                        // keeps its width and gets sizeY 40 by integer division.
                        if (i5 == 0) {
                            legendSettings.sizeY = i6;
                            legendSettings.sizeX = i6 / 5;
                        } else {
                            legendSettings.sizeY = i6 / 5;
                        }
                        // The mapping results are narrowed to int before being stored.
                        legendSettings.panelId = (int) mapPanelId(rawQuery.getInt(22));
                        legendSettings.serverId = (int) mapServerId(rawQuery.getInt(27));
                        // serverId has to be mapped first, because the board type conversion
                        // depends on whether the mapped server is 1.
                        legendSettings.pinMode = BoardPins.convertBoardType(rawQuery.getInt(26), legendSettings.serverId == 1);
                        // With pin mode 500 on server 1, the pin goes through getDefaultUnit
                        // instead of the board GPIO lookup. The same rule is repeated for every
                        // pin in this class.
                        if (legendSettings.pinMode == 500 && legendSettings.serverId == 1) {
                            legendSettings.pin = getDefaultUnit(i3);
                        } else {
                            legendSettings.pin = BoardPins.getGpioForPin(i3, legendSettings.pinMode, findMappedValue(legendSettings.serverId));
                        }
                        // viewOrder is looked up by column name instead of a fixed position.
                        legendSettings.viewOrder = rawQuery.getInt(rawQuery.getColumnIndex("viewOrder"));
                        arrayList.add(legendSettings);
                    }
                } catch (Exception e2) {
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        ArrayList arrayList2 = new ArrayList();
        Cursor rawQuery2 = sQLiteDatabase.rawQuery("SELECT  * FROM analog_Output_400_component", null);
        if (rawQuery2.moveToFirst()) {
            do {
                try {
                    // Old regulators get a fixed gauge geometry and a square size taken from
                    // sizeX. basicMode 1 tells them apart from the existing customRegulator rows,
                    // which get 0.
                    if (rawQuery2.getInt(4) == 2) {
                        WidgetConfig widgetConfig3 = new WidgetConfig();
                        widgetConfig3.id = rawQuery2.getInt(0);
                        int i7 = rawQuery2.getInt(1);
                        int i8 = rawQuery2.getInt(4);
                        widgetConfig3.type = i8;
                        widgetConfig3.posX = rawQuery2.getDouble(6);
                        widgetConfig3.posY = rawQuery2.getDouble(7);
                        widgetConfig3.sizeX = rawQuery2.getInt(8);
                        widgetConfig3.sizeY = widgetConfig3.sizeX;
                        Log.e("debug", "============io.sizeX=" + widgetConfig3.sizeX);
                        widgetConfig3.startValue = rawQuery2.getDouble(10);
                        widgetConfig3.endValue = rawQuery2.getDouble(11);
                        widgetConfig3.decimals = rawQuery2.getInt(13);
                        widgetConfig3.routeColorDeactive = -12303292;
                        int i9 = rawQuery2.getInt(14);
                        widgetConfig3.disabledState = 0;
                        widgetConfig3.hiddenState = 0;
                        // Only style 2 maps to a disabled state of 1. Every other style leaves
                        // both states at 0.
                        if (i9 == 2) {
                            widgetConfig3.disabledState = 1;
                        }
                        widgetConfig3.routeColorActive = -16776961;
                        widgetConfig3.buttonBitmap = null;
                        widgetConfig3.backgroundBitmap = null;
                        widgetConfig3.basicMode = 1;
                        widgetConfig3.panelId = (int) mapPanelId(rawQuery2.getInt(22));
                        widgetConfig3.serverId = (int) mapServerId(rawQuery2.getInt(27));
                        int convertBoardType = BoardPins.convertBoardType(rawQuery2.getInt(26), widgetConfig3.serverId == 1);
                        widgetConfig3.pinMode = convertBoardType;
                        if (convertBoardType == 500 && widgetConfig3.serverId == 1) {
                            widgetConfig3.pin = getDefaultUnit(i7);
                        } else {
                            widgetConfig3.pin = BoardPins.getGpioForPin(i7, convertBoardType, findMappedValue(widgetConfig3.serverId));
                        }
                        widgetConfig3.symbol = "";
                        widgetConfig3.viewOrder = rawQuery2.getInt(rawQuery2.getColumnIndex("viewOrder"));
                        widgetConfig3.buttonDimension = 0.74d;
                        widgetConfig3.centerX = 0.5d;
                        widgetConfig3.centerY = 0.5d;
                        widgetConfig3.lineWidth = 0.016d;
                        widgetConfig3.lineRadius = 0.52d;
                        // A start of -120 degrees plus a 240-degree sweep ends at +120, so the arc
                        // is symmetric around the top.
                        widgetConfig3.startAngle = -120.0d;
                        widgetConfig3.instrumentAngle = 240.0d;
                        arrayList2.add(widgetConfig3);
                    }
                } catch (Exception e3) {
                }
            } while (rawQuery2.moveToNext());
        }
        rawQuery2.close();
        ArrayList arrayList3 = new ArrayList();
        Cursor rawQuery3 = sQLiteDatabase.rawQuery("SELECT  * FROM customRegulator", null);
        if (rawQuery3.moveToFirst()) {
            do {
                // A broken image only leaves that bitmap empty
                Bitmap backgroundBitmap = null;
                try {
                    backgroundBitmap = AppUtils.bytesToBitmap(rawQuery3.getBlob(22));
                } catch (Exception e) {
                }
                Bitmap buttonBitmap = null;
                try {
                    buttonBitmap = AppUtils.bytesToBitmap(rawQuery3.getBlob(23));
                } catch (Exception e) {
                }
                WidgetConfig widgetConfig4;
                try {
                    widgetConfig4 = new WidgetConfig();
                    widgetConfig4.id = rawQuery3.getInt(0);
                    int i11 = rawQuery3.getInt(1);
                    widgetConfig4.serverId = (int) mapServerId(rawQuery3.getInt(5));
                    widgetConfig4.pinMode = BoardPins.convertBoardType(rawQuery3.getInt(2), widgetConfig4.serverId == 1);
                    if (widgetConfig4.pinMode == 500 && widgetConfig4.serverId == 1) {
                        widgetConfig4.pin = getDefaultUnit(i11);
                    } else {
                        widgetConfig4.pin = BoardPins.getGpioForPin(i11, widgetConfig4.pinMode, findMappedValue(widgetConfig4.serverId));
                    }
                    widgetConfig4.type = rawQuery3.getInt(3);
                    widgetConfig4.panelId = (int) mapPanelId(rawQuery3.getInt(4));
                    Log.e("debug", "!!!!!!!!!!!!!!!!!!!!!! type =" + widgetConfig4.type);
                    widgetConfig4.posX = rawQuery3.getDouble(6);
                    widgetConfig4.posY = rawQuery3.getDouble(7);
                    widgetConfig4.sizeX = rawQuery3.getInt(8);
                    widgetConfig4.sizeY = rawQuery3.getInt(9);
                } catch (Exception e4) {
                    // Inside a do-while, continue jumps to the moveToNext() test, so a row whose
                    // identity or position fails to read is skipped and the loop still advances.
                    continue;
                }
                // Any failure in this block drops the whole row, because the add is the last
                // statement. A bad image alone does not drop it, since both bitmaps were read
                // beforehand.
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
                    widgetConfig4.decimals = rawQuery3.getInt(21);
                    widgetConfig4.backgroundBitmap = backgroundBitmap;
                    widgetConfig4.buttonBitmap = buttonBitmap;
                    // Existing rows get 10000 for both states, while converted ones get 0.
                    widgetConfig4.disabledState = 10000;
                    widgetConfig4.hiddenState = 10000;
                    widgetConfig4.smsCommand = rawQuery3.getString(24);
                    widgetConfig4.referenceState = rawQuery3.getInt(25);
                    widgetConfig4.referenceText = rawQuery3.getString(26);
                    widgetConfig4.description = rawQuery3.getString(27);
                    widgetConfig4.disabledServerId = (int) mapServerId(rawQuery3.getInt(rawQuery3.getColumnIndex("disabledServerID")));
                    // Only the mode and server of the disable reference are converted. disabledPin
                    // is copied as stored, unlike pin.
                    widgetConfig4.disabledPinMode = BoardPins.convertBoardType(rawQuery3.getInt(28), widgetConfig4.disabledServerId == 1);
                    widgetConfig4.disabledPin = rawQuery3.getInt(29);
                    widgetConfig4.startAngle = rawQuery3.getDouble(30);
                    widgetConfig4.instrumentAngle = rawQuery3.getDouble(31);
                    widgetConfig4.viewOrder = rawQuery3.getInt(rawQuery3.getColumnIndex("viewOrder"));
                    widgetConfig4.basicMode = 0;
                    arrayList3.add(widgetConfig4);
                } catch (Exception unused3) {
                }
            } while (rawQuery3.moveToNext());
        }
        rawQuery3.close();
        // The drop comes only after all three cursors are read and closed, since every surviving
        // row lives only in the three lists by now. Rows that threw while being read, and old
        // component rows whose type is above 2, are not in any list and are lost here.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS analog_Output_400_component");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS customRegulator");
        // The converted old regulators are inserted before the existing customRegulator rows, and
        // each keeps the id it was read with.
        sQLiteDatabase.execSQL("CREATE TABLE customRegulator (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,lineRadius real, steps int, routeColorDeactive int, routeColorActive int, lineWidth real, buttonDimension real,centerX real, centerY real,startValue real, endValue real, symbol text, decimal int,backgroundBmp blob,buttonBmp blob,smsCommand TEXT, referenceState int, referenceText TEXT, description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,moveMode int, moveDelay real,continuousRotation int)");
        for (int i12 = 0; i12 < arrayList.size(); i12++) {
            insertSlider(sQLiteDatabase, (LegendSettings) arrayList.get(i12));
        }
        for (int i13 = 0; i13 < arrayList2.size(); i13++) {
            insertCustomRegulator(sQLiteDatabase, (WidgetConfig) arrayList2.get(i13));
        }
        for (int i14 = 0; i14 < arrayList3.size(); i14++) {
            insertCustomRegulator(sQLiteDatabase, (WidgetConfig) arrayList3.get(i14));
        }
    }

    // Remaps panel, server, pin mode and pin values of every stored function.
    public final void updateFunctionPins(SQLiteDatabase sQLiteDatabase) {
        // Each function row has one output and three inputs. Every one of them gets its server and
        // pin mode remapped, and its pin converted with the same pin-mode-500 rule used for
        // components.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT  * FROM function", null);
        if (rawQuery.moveToFirst()) {
            do {
                try {
                    int i2 = rawQuery.getInt(0);
                    int mapPanelId = (int) mapPanelId(rawQuery.getInt(1));
                    int mapServerId = (int) mapServerId(rawQuery.getInt(10));
                    int convertBoardType = BoardPins.convertBoardType(rawQuery.getInt(9), mapServerId == 1);
                    int i3 = rawQuery.getInt(8);
                    // The output pin is in column 8, with mode and server in 9 and 10. The inputs
                    // use columns 13 to 15, 17 to 19 and 21 to 23.
                    int defaultUnit = (convertBoardType == 500 && mapServerId == 1) ? getDefaultUnit(i3) : BoardPins.getGpioForPin(i3, convertBoardType, findMappedValue(mapServerId));
                    int mapServerId2 = (int) mapServerId(rawQuery.getInt(15));
                    int convertBoardType2 = BoardPins.convertBoardType(rawQuery.getInt(14), mapServerId2 == 1);
                    int mapServerId3 = (int) mapServerId(rawQuery.getInt(19));
                    int convertBoardType3 = BoardPins.convertBoardType(rawQuery.getInt(18), mapServerId3 == 1);
                    int mapServerId4 = (int) mapServerId(rawQuery.getInt(23));
                    int convertBoardType4 = BoardPins.convertBoardType(rawQuery.getInt(22), mapServerId4 == 1);
                    int i4 = rawQuery.getInt(13);
                    int i5 = rawQuery.getInt(17);
                    int i6 = rawQuery.getInt(21);
                    int defaultUnit2 = (convertBoardType2 == 500 && mapServerId2 == 1) ? getDefaultUnit(i4) : BoardPins.getGpioForPin(i4, convertBoardType2, findMappedValue(mapServerId2));
                    int defaultUnit3 = (convertBoardType3 == 500 && mapServerId3 == 1) ? getDefaultUnit(i5) : BoardPins.getGpioForPin(i5, convertBoardType3, findMappedValue(mapServerId3));
                    int defaultUnit4 = (convertBoardType4 == 500 && mapServerId4 == 1) ? getDefaultUnit(i6) : BoardPins.getGpioForPin(i6, convertBoardType4, findMappedValue(mapServerId4));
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
                    // The update targets the row by its ID, which is read from column 0. If a row
                    // throws before this point, it keeps its old values and the loop moves on.
                    sQLiteDatabase.update("function", contentValues, "ID = ?", new String[]{String.valueOf(i2)});
                } catch (Exception unused) {
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
    }
}
