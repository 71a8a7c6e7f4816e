/*
 * Handles the save button of the RGB colour-wheel widget editor dialog. On click it copies the
 * form into a GraphSettings2, which is either the edited ColorWheelView's own config or a new one
 * on the active panel, and it clamps position, width, multiplier and slider width along the way. A
 * config whose lastSelection is -1 is inserted as a new row and shown as a new ColorWheelView. Any
 * other config overwrites its row in the rgb table by ID, and the widget is told to update. The
 * keyboard is hidden and the dialog dismissed after either path.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;
import com.lorvovik.virtuino_hmi.PinSettingsView;
import com.lorvovik.virtuino_hmi.StringChoiceView;
import com.lorvovik.virtuino_hmi.VariableEditor;

public final class RgbWidgetSaver implements View.OnClickListener {
    public final ItemEditor host;
    /**
     * Null when a new widget is being created; otherwise it must be a ColorWheelView, because
     * onClick casts it to reach its config.
     */
    public final HmiWidget item;
    /**
     * Saved as startIndex in the viewOrder column; a new widget gets ActivityMain.getNextViewOrder
     * instead.
     */
    public final int panelId;
    public final EditText xField;
    public final EditText yField;
    public final EditText widthField;
    public final VariableEditor settings;
    public final EditText refreshField;
    public final EditText multiplierField;
    public final StringChoiceView typeSpinner;
    public final StringChoiceView sendSpinner;
    public final CheckBox showPopUpCheck;
    public final EditText popUpTitleField;
    public final PinSettingsView disabledPins;
    public final EditText disabledStateField;
    public final EditText disabledHiddenField;
    public final PinSettingsView colorPins;
    public final EditText sliderWidthField;
    public final Dialog dialog;

    public RgbWidgetSaver(ItemEditor host, HmiWidget item, int panelId, EditText xField, EditText yField, EditText widthField,
                   VariableEditor settings, EditText refreshField, EditText multiplierField,
                   StringChoiceView typeSpinner, StringChoiceView sendSpinner, CheckBox showPopUpCheck,
                   EditText popUpTitleField, PinSettingsView disabledPins, EditText disabledStateField,
                   EditText disabledHiddenField, PinSettingsView colorPins, EditText sliderWidthField, Dialog dialog) {
        this.host = host;
        this.item = item;
        this.panelId = panelId;
        this.xField = xField;
        this.yField = yField;
        this.widthField = widthField;
        this.settings = settings;
        this.refreshField = refreshField;
        this.multiplierField = multiplierField;
        this.typeSpinner = typeSpinner;
        this.sendSpinner = sendSpinner;
        this.showPopUpCheck = showPopUpCheck;
        this.popUpTitleField = popUpTitleField;
        this.disabledPins = disabledPins;
        this.disabledStateField = disabledStateField;
        this.disabledHiddenField = disabledHiddenField;
        this.colorPins = colorPins;
        this.sliderWidthField = sliderWidthField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ClassDatabase db = host.dbHelper;
        Context context = host.context;
        GraphSettings2 config = new GraphSettings2();
        if (item != null) {
            // Edits go straight into the existing widget's config object, so the widget changes
            // even before its row is updated.
            config = ((ColorWheelView) item).config;
        } else {
            config.columns = ActivityMain.getActivePanelID();
        }
        config.startIndex = panelId;
        int borderPx = AppUtils.dpToPx(10);
        double xValue = AppUtils.readDouble(0, xField);
        double yValue = AppUtils.readDouble(0, yField);
        // x is limited to the layout width minus a 10dp border: a 1080 px layout with a 30 px
        // border caps x at 1050. The later negative check still raises a negative limit to 0.
        double maxScreenWidth = ActivityMain.mainLayout.getWidth() - borderPx;
        if (xValue > maxScreenWidth) {
            xValue = maxScreenWidth;
        }
        // y only has a lower bound of 0.
        if (yValue < 0) {
            yValue = 0;
        }
        if (xValue < 0) {
            xValue = 0;
        }
        config.minScale = xValue;
        config.maxScale = yValue;
        DisplayMetrics dm = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, dm);
        int screenWidth = dm.widthPixels;
        // Width falls back to 200 and is held between 20 and the display width: 5 becomes 20, and
        // 3000 on a 1080 px display becomes 1080.
        int w = AppUtils.readInt(widthField, 200);
        if (w < 20) {
            w = 20;
        } else if (w > screenWidth) {
            w = screenWidth;
        }
        config.pageWidth = w;
        // Height is always stored as 0 because the form has no height field.
        config.pageHeight = 0;
        // The variable editor's eight selections are copied one by one, and the update path saves
        // them as serverID, pin_R, pin_G, pin_B, pinMode, registerFormat, unitID and functionID.
        config.pageCount = settings.deviceIndex;
        config.leftMargin = settings.addressOne;
        config.rightMargin = settings.addressTwo;
        config.topMargin = settings.addressThree;
        config.pageIndex = settings.valueType;
        config.bottomMargin = settings.scaleFactor;
        config.dpi = settings.selectedOption;
        config.quality = settings.scaleDivisor;
        // Seconds become truncated milliseconds: 1.5 gives 1500, and 0.0004 gives 0.
        config.seed = (long) (AppUtils.readDouble(0, refreshField) * 1000);
        config.gain = AppUtils.readDouble(1, multiplierField);
        // A multiplier of 0 is replaced by 1, while negative values pass through.
        if (config.gain == 0) config.gain = 1;
        config.rowOffset = typeSpinner.selectedIndex;
        config.stride = sendSpinner.selectedIndex;
        config.version = 0;
        if (showPopUpCheck.isChecked()) {
            config.version = 1;
        }
        config.label2 = popUpTitleField.getText().toString();
        config.layerCount = disabledPins.address;
        config.maxDepth = disabledPins.pinMode;
        config.depth = disabledPins.pinId;
        config.radius = AppUtils.readDouble(1, disabledStateField);
        config.offsetAngle = AppUtils.readDouble(2, disabledHiddenField);
        config.extraFlags = colorPins.address;
        config.indexLimit = colorPins.pinMode;
        config.columnCount = colorPins.pinId;
        // Slider width falls back to 0.06 and is capped at 0.15, with no lower bound.
        config.threshold2 = AppUtils.readDouble(0.06, sliderWidthField);
        if (config.threshold2 > 0.15) config.threshold2 = 0.15;

        if (item == null) {
            // Only new widgets are checked. When ActivityMain.isWidgetAllowed refuses, a
            // ConnectionAlert is shown and the method returns with nothing saved and the dialog
            // still open.
            if (!ActivityMain.isWidgetAllowed(49000)) {
                new ConnectionAlert(context);
                return;
            }
        }
        // -1 marks a config that has no database row yet.
        if (config.lastSelection == -1) {
            config.startIndex = ActivityMain.getNextViewOrder();
            // The row ID from insertRgb is cast to int and kept, so a later save of this widget
            // takes the update path.
            config.lastSelection = (int) db.insertRgb(config);
            ColorWheelView rgbView = new ColorWheelView(ActivityMain.appContext, config);
            HmiWidget view = rgbView;
            ActivityMain.addWidgetView(ActivityMain.activePanel, view);
            ActivityMain.refreshPanel();
        } else {
            // Every column is rewritten. channel2 (showSlides) and bias (lockMove) are not set by
            // this form, so they keep the config's current values.
            SQLiteDatabase database = db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("panelID", config.columns);
            values.put("viewOrder", config.startIndex);
            values.put("type", config.rowOffset);
            values.put("x", config.minScale);
            values.put("y", config.maxScale);
            values.put("sizeX", config.pageWidth);
            values.put("sizeY", config.pageHeight);
            values.put("serverID", config.pageCount);
            values.put("pinMode", config.pageIndex);
            values.put("pin_R", config.leftMargin);
            values.put("pin_G", config.rightMargin);
            values.put("pin_B", config.topMargin);
            values.put("registerFormat", config.bottomMargin);
            values.put("unitID", config.dpi);
            values.put("functionID", config.quality);
            values.put("refreshTime", config.seed);
            values.put("multiplier", config.gain);
            values.put("showSlides", config.channel2);
            values.put("sendImmediatelly", config.stride);
            values.put("showPopUp", config.version);
            values.put("popUpTitle", config.label2);
            values.put("sliderWidth", config.threshold2);
            values.put("lockMove", config.bias);
            values.put("disabledServerID", config.depth);
            values.put("disabledPinMode", config.maxDepth);
            values.put("disabledPin", config.layerCount);
            values.put("disabledState_disabled", config.radius);
            values.put("disabledState_hidden", config.offsetAngle);
            values.put("colorServerID", config.columnCount);
            values.put("colorPinMode", config.indexLimit);
            values.put("colorPin", config.extraFlags);
            // Only the row whose ID equals lastSelection is changed, and the database is closed
            // right after.
            database.update("rgb", values, "ID = ?", new String[]{String.valueOf(config.lastSelection)});
            database.close();
            if (item != null) item.onUpdate();
        }
        // Runs after both paths, but not when a new widget was refused above.
        AppUtils.hideKeyboard(context, widthField);
        dialog.dismiss();
    }
}
