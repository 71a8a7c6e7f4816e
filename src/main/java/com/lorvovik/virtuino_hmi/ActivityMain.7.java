package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Handler;
import java.text.DecimalFormat;
import java.util.ArrayList;
import widgets.Device;
import widgets.Node;
import widgets.NodeListener;
import widgets.Panel;
import widgets.Sensor;
import widgets.SensorListener;
import widgets.Switch;
import widgets.SwitchListener;
import widgets.TextItem;

public class ActivityMain extends Activity implements SensorEventListener {

    public static boolean connectionLost;
    public static int defaultTextSize;
    /**
     * The activity starts in edit mode.
     */




    /**
     * Scales position and size of the components of the given panel,
     * or of all panels when panelID is not positive.
     * A failing row stops the scaling of its table.
     */
    public final void scaleAllComponents(final double scale,int panelID) {
        SQLiteDatabase db;
        String selectQuery;
        Cursor cursor;

        db = database.getWritableDatabase();

        // A positive panelID limits scaling to that panel. Zero or a negative value scales every
        // row of the table.
        if(panelID>0) {
            selectQuery = "SELECT  * FROM digital_input_component where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM digital_input_component";
        }
        // rawQuery runs before the try, so a failing query leaves the method. Only errors from
        // moving the cursor are swallowed below.
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {

            do {
                try {

                    int id = cursor.getInt(0);

                    // getColumnIndex returns -1 for a column the table lacks. The read then
                    // throws, and the catch below ends this table.
                    double x = cursor.getDouble(cursor.getColumnIndex("x"));
                    double y = cursor.getDouble(cursor.getColumnIndex("y"));
                    int sizeX = cursor.getInt(cursor.getColumnIndex("sizeX"));
                    int sizeY = cursor.getInt(cursor.getColumnIndex("sizeY"));
                    // Sizes are rounded to whole numbers while x and y keep fractions. For
                    // example, 101 at scale 0.5 gives 50.5 and is stored as 51, so scaling back by
                    // 2 gives 102, not 101.
                    sizeX = (int) Math.round(sizeX * scale);
                    sizeY = (int) Math.round(sizeY * scale);
                    ContentValues values = new ContentValues();
                    values.put("sizeX", sizeX);
                    values.put("sizeY", sizeY);
                    values.put("x", x * scale);
                    values.put("y", y * scale);
                    db.update("digital_input_component", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    // A failing row stops only this table. No transaction wraps the loop, so rows
                    // already updated keep their new values, and running the method again would
                    // scale those rows twice.
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        // The cursor is closed before the database. Each table gets its own open and close of the
        // writable database.
        cursor.close();
        db.close();
        //-----------------------
        db = database.getWritableDatabase();

        if(panelID>0) {
            selectQuery = "SELECT  * FROM digital_output_component where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM digital_output_component";
        }
        cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {

                do {
                    try {

                        int id = cursor.getInt(0);

                        double x = cursor.getDouble(cursor.getColumnIndex("x"));
                        double y = cursor.getDouble(cursor.getColumnIndex("y"));
                        int sizeX = cursor.getInt(cursor.getColumnIndex("sizeX"));
                        int sizeY = cursor.getInt(cursor.getColumnIndex("sizeY"));
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);
                        ContentValues values = new ContentValues();
                        values.put("sizeX", sizeX);
                        values.put("sizeY", sizeY);
                        values.put("x", x * scale);
                        values.put("y", y * scale);
                        db.update("digital_output_component", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};
        cursor.close();
        db.close();
//------------------

        db = database.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM analog_Input_300_component where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM analog_Input_300_component";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {
            do {
                try {
                    int id = cursor.getInt(0);
                    // x, y, sizeX and sizeY are read by column positions 6 to 9 but written back
                    // by name, so these positions must match the table's column order.
                    double x = cursor.getDouble(6);
                    double y = cursor.getDouble(7);
                    int sizeX = cursor.getInt(8);
                    int sizeY = cursor.getInt(9);
                    sizeX = (int) Math.round(sizeX * scale);
                    sizeY = (int) Math.round(sizeY * scale);
                    ContentValues values = new ContentValues();
                    values.put("sizeX", sizeX);
                    values.put("sizeY", sizeY);
                    values.put("x", x * scale);
                    values.put("y", y * scale);
                    db.update("analog_Input_300_component", values, "ID = ?", new String[]{String.valueOf(id)});

                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        cursor.close();
        db.close();
//------------------
        db = database.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM valueDisplay where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM valueDisplay";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    try {
                        int id = cursor.getInt(0);
                        double x = cursor.getDouble(cursor.getColumnIndex("x"));
                        double y = cursor.getDouble(cursor.getColumnIndex("y"));
                        int sizeX = cursor.getInt(cursor.getColumnIndex("sizeX"));
                        int sizeY = cursor.getInt(cursor.getColumnIndex("sizeY"));
                        // Border size and corner are scaled as doubles without rounding, unlike
                        // the box size.
                        double borderSize = cursor.getDouble(cursor.getColumnIndex("borderSize"));
                        double borderCorner = cursor.getDouble(cursor.getColumnIndex("borderCorner"));

                        borderSize = borderSize * scale;
                        borderCorner = borderCorner * scale;
                        x=x * scale;
                        y=y * scale;
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);

                        ContentValues values = new ContentValues();
                        values.put("sizeX", sizeX);
                        values.put("sizeY", sizeY);
                        values.put("x", x);
                        values.put("y", y);
                        values.put("borderSize", borderSize);
                        values.put("borderCorner", borderCorner);

                        db.update("valueDisplay", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};

        cursor.close();
        db.close();
//-------------
        db = database.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM textValueDisplay where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM textValueDisplay";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    try {
                        int id = cursor.getInt(0);
                        double x = cursor.getDouble(cursor.getColumnIndex("x"));
                        double y = cursor.getDouble(cursor.getColumnIndex("y"));
                        int sizeX = cursor.getInt(cursor.getColumnIndex("sizeX"));
                        int sizeY = cursor.getInt(cursor.getColumnIndex("sizeY"));
                        double borderSize = cursor.getDouble(cursor.getColumnIndex("borderSize"));
                        double borderCorner = cursor.getDouble(cursor.getColumnIndex("borderCorner"));

                        borderSize = borderSize * scale;
                        borderCorner = borderCorner * scale;
                        x=x * scale;
                        y=y * scale;
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);

                        ContentValues values = new ContentValues();
                        values.put("sizeX", sizeX);
                        values.put("sizeY", sizeY);
                        values.put("x", x);
                        values.put("y", y);
                        values.put("borderSize", borderSize);
                        values.put("borderCorner", borderCorner);

                        db.update("textValueDisplay", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};

        cursor.close();
        db.close();

        //---------------
        db = database.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM slider where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM slider";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor.moveToFirst()) {

                do {
                    try {

                        int id = cursor.getInt(0);

                        // Positions 6 to 9 must be x, y, sizeX and sizeY in this table, because
                        // the update below writes those names.
                        double x = cursor.getDouble(6);
                        double y = cursor.getDouble(7);
                        int sizeX = cursor.getInt(8);
                        int sizeY = cursor.getInt(9);

                        x=x * scale;
                        y=y * scale;
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);

                        ContentValues values = new ContentValues();
                        values.put("sizeX", sizeX);
                        values.put("sizeY", sizeY);
                        values.put("x", x);
                        values.put("y", y);
                        db.update("slider", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};
        cursor.close();
        db.close();
        //---------------
        db = database.getWritableDatabase();

        if(panelID>0) {
            selectQuery = "SELECT  * FROM customRegulator where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM customRegulator";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {

            do {
                try {

                    int id = cursor.getInt(0);

                    // Positions 6 to 9 must be x, y, sizeX and sizeY here, because the update
                    // writes them by name.
                    double x = cursor.getDouble(6);
                    double y = cursor.getDouble(7);
                    int sizeX = cursor.getInt(8);
                    int sizeY = cursor.getInt(9);

                    x=x * scale;
                    y=y * scale;
                    sizeX = (int) Math.round(sizeX * scale);
                    sizeY = (int) Math.round(sizeY * scale);

                    ContentValues values = new ContentValues();
                    values.put("sizeX", sizeX);
                    values.put("sizeY", sizeY);
                    values.put("x", x);
                    values.put("y", y);
                    db.update("customRegulator", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        cursor.close();
        db.close();
        //--------------------
        db = database.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM rotarySwitch where panelID='" + panelID+"'";
        }
        else {
            selectQuery = "SELECT  * FROM rotarySwitch";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {

            do {
                try {

                    int id = cursor.getInt(0);

                    // Positions 6 to 9 must be x, y, sizeX and sizeY here, because the update
                    // writes them by name.
                    double x = cursor.getDouble(6);
                    double y = cursor.getDouble(7);
                    int sizeX = cursor.getInt(8);
                    int sizeY = cursor.getInt(9);
                    sizeX = (int) Math.round(sizeX * scale);
                    sizeY = (int) Math.round(sizeY * scale);
                    ContentValues values = new ContentValues();
                    values.put("sizeX", sizeX);
                    values.put("sizeY", sizeY);
                    values.put("x", x * scale);
                    values.put("y", y * scale);
                    db.update("rotarySwitch", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        cursor.close();
        db.close();
        //------------------
        db = database.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM text where panelID='" + panelID+"'" ;
        }
        else {
            selectQuery = "SELECT  * FROM text" ;
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
        if (cursor.moveToFirst()) {

            do {
                try {

                    int id = cursor.getInt(0);

                    // Positions 2, 3 and 4 are taken as x, y and font size. Only the font size is
                    // rounded, so x and y keep fractions.
                    double x = cursor.getDouble(2);
                    double y = cursor.getDouble(3);
                    int fSize = cursor.getInt(4);
                    fSize = (int) Math.round(fSize * scale);
                    ContentValues values = new ContentValues();
                    values.put("fontSize", fSize);
                    values.put("x", x * scale);
                    values.put("y", y * scale);
                    db.update("text", values, "ID = ?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    break;
                }
            } while (cursor.moveToNext());
        }

        }catch (Exception e){};
        cursor.close();
        db.close();
        //----------------

        db = database.getWritableDatabase();
        if(panelID>0) {
            selectQuery = "SELECT  * FROM textVirtual where panelID='" + panelID+"'" ;
        }
        else {
            selectQuery = "SELECT  * FROM textVirtual";
        }
        cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor.moveToFirst()) {

                do {
                    try {

                        int id = cursor.getInt(0);
                        // Positions 4 and 5 are written back as width and height, and position 8
                        // is parsed as the text item list, so the column order must match those
                        // names.
                        double x = cursor.getDouble(2);
                        double y = cursor.getDouble(3);
                        int sizeX = cursor.getInt(4);
                        int sizeY = cursor.getInt(5);
                        x = x * scale;
                        y = y * scale;
                        sizeX = (int) Math.round(sizeX * scale);
                        sizeY = (int) Math.round(sizeY * scale);
                        ArrayList<TextItem> textItems = ClassDatabase.parseTextItems(cursor.getString(8));

                        for (int i = 0; i < textItems.size(); i++) {
                            // Each text item's size is rounded the same way as the box size. For
                            // example, 13 at scale 1.5 gives 19.5, which rounds to 20.
                            textItems.get(i).size = (int) Math.round(textItems.get(i).size * scale);
                        }
                        String textItemsString = "";
                        // An empty list is stored as an empty string, not as a serialized empty
                        // list.
                        if (textItems.size() > 0)
                            textItemsString = ClassDatabase.serializeTextItems(textItems).toString();
                        ContentValues values = new ContentValues();
                        values.put("x", x);
                        values.put("y", y);
                        values.put("width", sizeX);
                        values.put("height", sizeY);
                        values.put("textListItems", textItemsString);
                        // This table keeps its box as width and height rather than sizeX and
                        // sizeY.
                        db.update("textVirtual", values, "ID = ?", new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }catch (Exception e){};
        cursor.close();
        db.close();

            // These calls get the same scale and panel filter as the tables above, and they run
            // after those tables' cursors and connections are closed.
            database.scaleComponents1( scale,panelID);
            database.scaleComponents2( scale,panelID);
            database.scaleComponents3( scale,panelID);
            database.scaleComponents4( scale,panelID);
            database.scaleComponents5( scale,panelID);
            database.scaleComponents6( scale,panelID);
            database.scaleComponents7( scale,panelID);
            database.scaleComponents8( scale,panelID);
            database.scaleComponents9( scale,panelID);
            database.scaleComponents10( scale,panelID);
            database.scaleComponents11( scale,panelID);
            database.scaleComponents12( scale,panelID);
            database.scaleComponents13( scale,panelID);
            database.scaleComponents14( scale,panelID);
            database.scaleComponents15( scale,panelID);
            database.scaleComponents16( scale,panelID);
            database.scaleComponents17( scale,panelID);
            database.scaleComponents18( scale,panelID);
            database.scaleComponents19( scale,panelID);
            database.scaleComponents20( scale,panelID);
            database.scaleComponents21( scale,panelID);
            database.scaleComponents22( scale,panelID);
            database.scaleComponents23( scale,panelID);
            database.scaleComponents24( scale,panelID);
            database.scaleComponents25( scale,panelID);
            database.scaleComponents26( scale,panelID);
            database.scaleComponents27( scale,panelID);
            database.scaleComponents28( scale,panelID);
            database.scaleComponents29( scale,panelID);
            database.scaleComponents30( scale,panelID);

        // Panels are reloaded only after every table has been updated, so the rebuilt panels read
        // the scaled values.
        loadPanels();

        setPanelBackground(editMode);
        // This reopens the page that was selected before scaling, now from the reloaded panels.
        selectPage(currentPanelIndex);
        // The selection is cleared after the reload.
        setSelectedView(null);
    }




    /**
     * Inside this method, the editMode parameter hides the static field of the same name, and it
     * is the parameter that gets saved.
     */
    public final void reopenDatabase(final boolean editMode){
        // A Handler made without a Looper binds to the calling thread's Looper, so this method
        // must be called on a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        // The database is replaced 100 ms later, not at once, so code that runs right after this
        // call still sees the previous database.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                database = new ClassDatabase(instance);
                saveEditMode(instance,editMode);
                showLoadingDialog();
            }
        },100);
    }

    /**
     * Every switch of the device is added under the same assignedPin, in list order.
     */
    public final void attachSwitches(int assignedPin, int deviceID){
        ArrayList<Switch> list = database.getSwitches(deviceID);
        for (int i = 0; i < list.size(); i++) {
            Switch item = list.get(i);
            addWidgetOrdered(assignedPin,new SwitchListener(this,item));
        }
    }
    /**
     * Every sensor of the device is added under the same assignedPin, in list order.
     */
    public final void attachSensors(int assignedPin, int deviceID){
        ArrayList<Sensor> list = database.getSensors(deviceID);
        for (int i = 0; i < list.size(); i++) {
            Sensor item = list.get(i);
            addWidgetOrdered(assignedPin,new SensorListener(this,item));
        }
    }
    /**
     * Every device of the panel is added under the same assignedPin, in list order.
     */
    public final void attachDevices(int assignedPin, int panelID){
        ArrayList<Device> list = database.getDevices(panelID);
        for (int i = 0; i < list.size(); i++) {
            Device item = list.get(i);
            addWidgetOrdered(assignedPin,new DeviceListener(this,item));
        }
    }
    /**
     * Every node of the panel is added under the same assignedPin, in list order.
     */
    public final void attachNodes(int assignedPin, int panelID){
        ArrayList<Node> list = database.getNodes(panelID,false);
        for (int i = 0; i < list.size(); i++) {
            Node node = list.get(i);
            addWidgetOrdered(assignedPin,new NodeListener(this,node));
        }
    }


    /**
     * Prints up to six decimals with no trailing zeros. For example, 2.50 prints as "2.5" and
     * 0.1234567 as "0.123457".
     */


}
