/*
 * Saves the JSON converter widget dialog. It reads position, size, pin settings, refresh time and
 * extra variables into a ChannelSettings, then either inserts a new widget or updates the existing
 * database row. When editing, it reuses the widget's own config object, so that object is changed
 * in place before the write. A new widget is only created if the feature check passes; otherwise
 * an alert is shown and the dialog stays open. On success the keyboard is hidden and the dialog
 * closed.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ItemEditor;
import com.lorvovik.virtuino_hmi.PinSettingsView;

import java.util.ArrayList;

public final class SaveWidgetClickListener implements View.OnClickListener {

    public final ItemEditor activity;
    public final HmiWidget widget;
    public final int panelId;
    public final EditText xInput;
    public final EditText yInput;
    public final EditText sizeInput;
    public final PinSettingsView properties;
    public final EditText refreshInput;
    public final ArrayList jsonVariables;
    public final Dialog dialog;

    public SaveWidgetClickListener(ItemEditor activity, HmiWidget widget, int panelId, EditText xInput, EditText yInput, EditText sizeInput, PinSettingsView properties, EditText refreshInput, ArrayList jsonVariables, Dialog dialog) {
        this.activity = activity;
        this.widget = widget;
        this.panelId = panelId;
        this.xInput = xInput;
        this.yInput = yInput;
        this.sizeInput = sizeInput;
        this.properties = properties;
        this.refreshInput = refreshInput;
        this.jsonVariables = jsonVariables;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        ClassDatabase database = activity.database;
        final Context context = activity.context;
        ChannelSettings item = new ChannelSettings();
        if (widget != null) {
            // widget must be a JsonConverterView here, and its config is edited directly.
            item = ((JsonConverterView) widget).config;
        } else {
            // A new widget is placed on the currently active panel.
            item.pinMode = ActivityMain.getActivePanelID();
        }
        item.pin = panelId;
        int offset = AppUtils.dpToPx(10);
        double x = AppUtils.readDouble(0.0d, xInput);
        double y = AppUtils.readDouble(0.0d, yInput);
        double activeWidth = ActivityMain.mainLayout.getWidth() - offset;
        // x is clamped to the range 0 to layout width minus the 10 dp margin, while y is only kept
        // at 0 or above. With a 1000 px layout and a 30 px margin, x = 1200 becomes 970.
        double x2 = (x > activeWidth) ? activeWidth : x;
        if (y < 0.0d) {
            y = 0.0d;
        }
        if (x2 < 0.0d) {
            x2 = 0.0d;
        }
        // The position is stored in minValue and maxValue, which are written to the x and y
        // columns below.
        item.minValue = x2;
        item.maxValue = y;
        DisplayMetrics dm = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, dm);
        int screenWidth = dm.widthPixels;
        int requestedWidth = AppUtils.readInt(sizeInput, 200);
        // Width rule: below 20 becomes 20, up to the screen width is kept, and above it becomes
        // the screen width. On a 1080 px screen, 10 gives 20, 500 gives 500 and 2000 gives 1080.
        if (requestedWidth < 20) {
            screenWidth = 20;
        } else if (requestedWidth <= screenWidth) {
            screenWidth = requestedWidth;
        }
        // Width is stored in scaleMax, and scaleMin (written as sizeY) is set to 0.
        item.scaleMax = screenWidth;
        item.scaleMin = 0.0d;
        item.samplePeriod = properties.pinId;
        item.offset = properties.address;
        item.baseRegister = properties.pinMode;
        item.sampleCount = properties.registerCount;
        item.flags = properties.registerFormat;
        item.retryCount = properties.modbusFunction;
        // Refresh is entered in seconds and stored in milliseconds, so 1.5 becomes 1500.
        item.timestamp = (long) (AppUtils.readDouble(0.0d, refreshInput) * 1000.0d);
        item.status = 0;
        item.entries = jsonVariables;

        // The feature check only guards new widgets; failing it returns before anything is saved
        // and leaves the dialog open.
        if (widget == null && !ActivityMain.isFeatureAvailable(47000)) {
            new ConnectionAlert(context);
            return;
        }
        // serverIndex -1 marks an unsaved item, and the row ID returned by the insert is stored
        // back, narrowed to int.
        if (item.serverIndex == -1) {
            // A new widget gets the next view order in place of panelId.
            item.pin = ActivityMain.nextViewOrder();
            long activeID = database.insertJsonConverter(item);
            item.serverIndex = (int) activeID;
            JsonConverterView view3 = new JsonConverterView(ActivityMain.appContext, item);
            ActivityMain.addWidget(ActivityMain.activePanel, view3);
            ActivityMain.onWidgetsChanged();
        } else {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            ContentValues toSave = new ContentValues();
            toSave.put("panelID", item.pinMode);
            toSave.put("viewOrder", item.pin);
            toSave.put("widgetType", item.valueType);
            toSave.put("x", item.minValue);
            toSave.put("y", item.maxValue);
            toSave.put("sizeX", item.scaleMax);
            toSave.put("sizeY", item.scaleMin);
            toSave.put("serverID", item.samplePeriod);
            toSave.put("pinMode", item.baseRegister);
            toSave.put("pin", item.offset);
            toSave.put("registerFormat", item.sampleCount);
            toSave.put("unitID", item.flags);
            toSave.put("functionID", item.retryCount);
            toSave.put("refreshTime", item.timestamp);
            toSave.put("type", item.status);
            toSave.put("lockMove", item.errorCode);
            toSave.put("extraJsonVariables", ChannelSettings.toJson(item.entries));
            // Updates the row whose ID is serverIndex; field names differ from column names, so
            // the mapping above decides which field lands in which column.
            writableDatabase.update("jsonConverter", toSave, "ID = ?", new String[]{String.valueOf(item.serverIndex)});
            writableDatabase.close();
            if (widget != null) {
                // Lets the existing widget show the updated config.
                widget.onUpdate();
            }
        }
        AppUtils.hideKeyboard(context, sizeInput);
        dialog.dismiss();
    }
}
