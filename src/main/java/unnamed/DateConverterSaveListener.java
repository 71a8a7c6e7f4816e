/*
 * Click handler that validates and saves a date converter widget's settings. When a format
 * selector reads 100, its typed pattern is test-built with SimpleDateFormat, and a rejected
 * pattern shows an error and keeps the dialog open. Otherwise the dialog's values, clamped to the
 * screen, go into a ConverterRecord, either the existing widget's or a new one. That record is
 * inserted or updated in the dateConverter table, and only then is the keyboard hidden and the
 * dialog dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.DateConverterWidget;
import com.lorvovik.virtuino_hmi.FormatSelector;
import com.lorvovik.virtuino_hmi.ItemEditor;
import com.lorvovik.virtuino_hmi.PinSettingsView;

import java.text.SimpleDateFormat;

public final class DateConverterSaveListener implements android.view.View.OnClickListener {

    public final Dialog dialog;
    public final ItemEditor holder;
    public final FormatSelector formatSelector;
    public final EditText input;
    public final FormatSelector outputSelector;
    public final EditText outputFormatInput;
    /**
     * Null when creating a new widget; otherwise its record is edited in place and the widget is
     * refreshed after the update.
     */
    public final HmiWidget existingWidget;
    /**
     * Written to settings.viewOrder; a record being inserted replaces it with
     * ActivityMain.getNextViewOrder().
     */
    public final int panelId;
    public final EditText editX;
    public final EditText editY;
    public final EditText sizeInput;
    public final PinSettingsView inputSettings;
    public final EditText editRefreshTimeIn;
    public final PinSettingsView outputSettings;
    public final EditText editCorrectionTime;

    public DateConverterSaveListener(ItemEditor holder, FormatSelector formatSelector, EditText input, FormatSelector outputSelector, EditText outputFormatInput, HmiWidget existingWidget, int panelId, EditText editX, EditText editY, EditText sizeInput, PinSettingsView inputSettings, EditText editRefreshTimeIn, PinSettingsView outputSettings, EditText editCorrectionTime, Dialog dialog) {
        this.holder = holder;
        this.formatSelector = formatSelector;
        this.input = input;
        this.outputSelector = outputSelector;
        this.outputFormatInput = outputFormatInput;
        this.existingWidget = existingWidget;
        this.panelId = panelId;
        this.editX = editX;
        this.editY = editY;
        this.sizeInput = sizeInput;
        this.inputSettings = inputSettings;
        this.editRefreshTimeIn = editRefreshTimeIn;
        this.outputSettings = outputSettings;
        this.editCorrectionTime = editCorrectionTime;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ClassDatabase databaseHelper =holder.dbHelper;
        Resources resources = holder.resources;
        Context context = holder.context;
        boolean valueOf = false;
        // valueOf2 ends true only when the input selector reads 100 and its pattern throws; for
        // any other selector value no pattern is checked.
        boolean valueOf2 = formatSelector.selectedValue == 100 ? true : false;
        if (valueOf2) {
            String inputText = EditTextHelper.textOf(this.input);
            try {
                // Built only to see whether the pattern is accepted; e.g. an unterminated quote
                // makes the constructor throw IllegalArgumentException.
                SimpleDateFormat simpleInDateFormat = new SimpleDateFormat(inputText);
                valueOf2 = false;
            } catch (Exception e) {
                valueOf2= true;
            }
        }
        if (valueOf2) {
            AppUtils.showMessage(context,resources.getString(R.string.date_format_error));
            return;
        }
        // The output pattern gets the same check, tracked in valueOf, so an input error is
        // reported before the output pattern is looked at.
        if (outputSelector.selectedValue == 100) {
            String inputText = EditTextHelper.textOf(this.outputFormatInput);
            try {

                SimpleDateFormat simpleInDateFormat = new SimpleDateFormat(inputText);
            } catch (Exception e) {
                valueOf= true;
            }
        }
        if (valueOf) {
            AppUtils.showMessage(context,resources.getString(R.string.date_format_error));
            return;
        }
        ConverterRecord settings = new ConverterRecord();
        // Editing reuses the widget's own record object, so the assignments below change that
        // widget's settings even before the database write.
        if(existingWidget!=null){
            settings=((DateConverterWidget)existingWidget).settings;
        }else settings.panelId = ActivityMain.getActivePanelID();

        settings.viewOrder=panelId;
        DisplayMetrics outMetrics = new DisplayMetrics();
        // X is held to [0, root width minus 10 dp]; e.g. a 1080 px root at density 3 caps X at
        // 1050. Y only has a floor of 0.
        int marginStart = AppUtils.dpToPx(10);
        double itemLocationX1 = AppUtils.readDouble(0.0, this.editX);
        double itemLocationY1 = AppUtils.readDouble(0.0, this.editY);
        double rightX = (double) ((int) (ActivityMain.rootLayout.getWidth() - marginStart));
        if (itemLocationX1 > rightX) {
            itemLocationX1 = rightX;
        }
        if (itemLocationY1 < 0.0d) {
            itemLocationY1 = 0.0d;
        }
        if (itemLocationX1 < 0.0d) {
            itemLocationX1 = 0.0d;
        }
        settings.x =  itemLocationX1;
        settings.y =  itemLocationY1;
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, outMetrics);
        int widthPixels = outMetrics.widthPixels;
        // 200 is passed as readInt's fallback, then the width is held to [20, display width]; e.g.
        // 5 becomes 20, and 3000 on a 1080 px display becomes 1080.
        int widgetWidth = AppUtils.readInt(sizeInput, 200);
        if (widgetWidth < 20) {
            widgetWidth = 20;
        } else if (widgetWidth > widthPixels) {
            widgetWidth = widthPixels;
        }
        settings.sizeX=widgetWidth;
        settings.sizeY=0;

        // Connection fields come from the two PinSettingsViews; the output side copies only
        // server, pin and pin mode, so the record's other out* values stay as they were.
        settings.serverId=inputSettings.pinId;
        settings.pin=inputSettings.address;
        settings.pinMode=inputSettings.pinMode;
        settings.registerFormat=inputSettings.registerCount;
        settings.unitId=inputSettings.registerFormat;
        settings.functionId=inputSettings.modbusFunction;

        // Seconds become milliseconds, truncated; e.g. 1.5 gives 1500 and 0.0004 gives 0.
        settings.refreshTime= (long)(AppUtils.readDouble(0.0, editRefreshTimeIn)*1000);
        settings.type=0;

        settings.outServerId=outputSettings.pinId;

        settings.outPin=outputSettings.address;
        settings.outPinMode=outputSettings.pinMode;

        settings.inTimeType = formatSelector.selectedValue;
        settings.inTimeFormat = EditTextHelper.textOf(this.input);

        // A blank or non-integer correction, e.g. "2.5", leaves the value at 0 instead of failing
        // the save.
        long result = 0;
        try {
            result = Long.parseLong(this.editCorrectionTime.getText().toString());
        } catch (NumberFormatException ignored) {
        }
        settings.inCorrection=result;

        settings.outTimeType = outputSelector.selectedValue;
        settings.outTimeFormat = EditTextHelper.textOf(this.outputFormatInput);

        /// -----------------------  Save Widget --------------------
        if(existingWidget==null && !ActivityMain.isWidgetAllowed(46000)){
            ConnectionAlert connectionAlert =new ConnectionAlert(context);
            return;
        }
        else if (settings.id == -1) {
            settings.viewOrder= ActivityMain.getNextViewOrder();
            settings.id = (int) databaseHelper.insertDateConverter(settings);
            DateConverterWidget newWidget = new DateConverterWidget(ActivityMain.appContext,settings);
            ActivityMain.addWidgetToPanel(ActivityMain.currentPanelIndex, newWidget);
            ActivityMain.onWidgetAdded();
        } else {
            // Rewrites every column of the row whose ID is settings.id, so fields this dialog
            // never sets, such as widgetType and lockMove, are written back with the record's
            // current values.
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("panelID",settings.panelId);
            cv.put("viewOrder",settings.viewOrder);
            cv.put("widgetType",settings.widgetType);
            cv.put("x",settings.x);
            cv.put("y",settings.y);
            cv.put("sizeX",settings.sizeX);
            cv.put("sizeY",settings.sizeY);
            cv.put("serverID",settings.serverId);
            cv.put("pinMode",settings.pinMode);
            cv.put("pin",settings.pin);
            cv.put("registerFormat",settings.registerFormat);
            cv.put("unitID",settings.unitId);
            cv.put("functionID",settings.functionId);
            cv.put("refreshTime",settings.refreshTime);
            cv.put("type",settings.type);
            cv.put("lockMove",settings.lockMove);
            cv.put("outServerID",settings.outServerId);
            cv.put("outPinMode",settings.outPinMode);
            cv.put("outPin",settings.outPin);
            cv.put("outRegisterFormat",settings.outRegisterFormat);
            cv.put("outUnitID",settings.outUnitId);
            cv.put("outFunctionID",settings.outFunctionId);

            cv.put("inCorrection",settings.inCorrection);
            cv.put("inTimeFormat",settings.inTimeFormat);
            cv.put("outTimeFormat",settings.outTimeFormat);
            cv.put("inTimeType",settings.inTimeType);
            cv.put("outTimeType",settings.outTimeType);

            String[] selectionArgs = new String[]{String.valueOf(settings.id)};
            db.update("dateConverter", cv, "ID = ?", selectionArgs);
            db.close();
            if(existingWidget!=null){
                existingWidget.onUpdate();
            }
        }
        // Reached only after an insert or update; each early return above leaves the keyboard and
        // dialog as they are.
        AppUtils.hideKeyboard(context, this.sizeInput);
        dialog.dismiss();
    }

}
