/*
 * Saves a text converter widget from its editor dialog. A click fills a PinListConfig with the
 * entered position, width and refresh time and with the panel view's pin settings. It then either
 * inserts a new database row and adds a TextConverterView, or updates the existing textConverter
 * row and tells the widget to refresh. The keyboard is hidden and the dialog dismissed only after
 * a save; a failed access check for a new widget returns early and leaves the dialog open.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;
import com.lorvovik.virtuino_hmi.PinSettingsView;

import java.util.ArrayList;

public final class WidgetSaveClickListener2 implements View.OnClickListener {
    public final ItemEditor owner;
    public final HmiWidget widget;
    public final int panelId;
    public final EditText xInput;
    public final EditText yInput;
    public final EditText sizeInput;
    public final PinSettingsView panel;
    public final EditText refreshInput;
    public final ArrayList extraVariables;
    public final Dialog dialog;

    public WidgetSaveClickListener2(ItemEditor owner, HmiWidget widget, int panelId, EditText xInput, EditText yInput, EditText sizeInput, PinSettingsView panel, EditText refreshInput, ArrayList extraVariables, Dialog dialog) {
        this.owner = owner;
        this.widget = widget;
        this.panelId = panelId;
        this.xInput = xInput;
        this.yInput = yInput;
        this.sizeInput = sizeInput;
        this.panel = panel;
        this.refreshInput = refreshInput;
        this.extraVariables = extraVariables;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ClassDatabase databaseHelper = this.owner.dbHelper;
        Context context = this.owner.context;
        PinListConfig textConverterModel = new PinListConfig();
        if (this.widget != null) {
            // For an existing widget the model is the widget's own object, so the assignments
            // below change that widget's model before the database is written.
            textConverterModel = ((TextConverterView) this.widget).model;
        } else {
            // pinMode carries the panel id; it is the value saved in the panelID column.
            textConverterModel.pinMode = ActivityMain.getActivePanelID();
        }
        textConverterModel.pin = this.panelId;

        int dpToPixels = AppUtils.dpToPx(10), width;
        double left, top;
        left = AppUtils.readDouble(0.0, this.xInput);
        top = AppUtils.readDouble(0.0, this.yInput);

        // x is capped at the panel width minus 10 dp before it is floored at 0, so the floor wins
        // on a very narrow panel. With dpToPx(10) = 30 and a panel 1080 wide, x = 2000 becomes
        // 1050 and x = -5 becomes 0; y is only floored at 0.
        double maxLeft = ActivityMain.panelView.getWidth() - dpToPixels;
        if (left > maxLeft) {
            left = maxLeft;
        }
        if (top < 0) {
            top = 0;
        }
        if (left < 0) {
            left = 0;
        }

        textConverterModel.scaleMin = left;
        textConverterModel.scaleOffset = top;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, displayMetrics);
        width = displayMetrics.widthPixels;

        // Width falls back to 200 and is clamped between 20 and the screen width in pixels; on a
        // 720 px screen, 900 becomes 720 and 5 becomes 20.
        int w = AppUtils.readInt(this.sizeInput, 200);
        if (w < 20) {
            w = 20;
        } else if (w > width) {
            w = width;
        }

        textConverterModel.graphWidth = w;
        textConverterModel.graphHeight = 0;
        textConverterModel.sampleRate = this.panel.pinId;
        textConverterModel.unitIndex = this.panel.address;
        textConverterModel.port = this.panel.pinMode;
        textConverterModel.maxPoints = this.panel.registerCount;
        textConverterModel.offset = this.panel.registerFormat;
        textConverterModel.precision = this.panel.modbusFunction;

        long refreshTime;

        // The refresh field is entered in seconds and stored in milliseconds: 2.5 becomes 2500,
        // and the cast drops any fraction of a millisecond.
        refreshTime = (long) (1000.0 * AppUtils.readDouble(0.0, this.refreshInput));

        textConverterModel.lastUpdate = refreshTime;

        textConverterModel.sortIndex = 0;
        textConverterModel.entries = this.extraVariables;
        if (this.widget == null) {
            // Only creating a widget needs this access check; editing an existing one skips it.
            if (!ActivityMain.checkAccess(48000)) {
                new ConnectionAlert(context);
                return;
            }
        }

        // A selectedId of -1 marks a model that has no database row yet.
        if (textConverterModel.selectedId == -1) {
            // getNextViewOrder replaces the pin set from panelId above. The value returned by
            // insertTextConverter becomes selectedId, so later saves take the update branch.
            textConverterModel.pin = ActivityMain.getNextViewOrder();
            textConverterModel.selectedId = (int) databaseHelper.insertTextConverter(textConverterModel);
            TextConverterView textConverterView = new TextConverterView(ActivityMain.appContext, textConverterModel);
            ActivityMain.addWidget(ActivityMain.widgets, textConverterView);
            ActivityMain.refreshWidgets();
        } else {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Column names differ from the model's field names, e.g. scaleMin goes to x and
            // sampleRate to serverID; keep this mapping in step with the field assignments above.
            values.put("panelID", textConverterModel.pinMode);
            values.put("viewOrder", textConverterModel.pin);
            values.put("widgetType", Integer.valueOf(textConverterModel.valueType));
            values.put("x", textConverterModel.scaleMin);
            values.put("y", textConverterModel.scaleOffset);
            values.put("sizeX", textConverterModel.graphWidth);
            values.put("sizeY", textConverterModel.graphHeight);
            values.put("serverID", textConverterModel.sampleRate);
            values.put("pinMode", Integer.valueOf(textConverterModel.port));
            values.put("pin", Integer.valueOf(textConverterModel.unitIndex));
            values.put("registerFormat", textConverterModel.maxPoints);
            values.put("unitID", textConverterModel.offset);
            values.put("functionID", textConverterModel.precision);
            values.put("refreshTime", textConverterModel.lastUpdate);
            values.put("type", Integer.valueOf(textConverterModel.sortIndex));
            values.put("lockMove", Integer.valueOf(textConverterModel.count));
            values.put("extraVariables", PinListConfig.serialize(textConverterModel.entries));
            database.update("textConverter", values, "ID = ?", new String[]{String.valueOf(textConverterModel.selectedId)});
            database.close();
            if (this.widget != null) {
                this.widget.onUpdate();
            }
        }
        AppUtils.hideKeyboard(context, this.sizeInput);
        this.dialog.dismiss();
    }
}
