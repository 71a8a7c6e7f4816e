/*
 * Handles the save button of the value display editor dialog. On click it gathers every form
 * control into a TimeSeriesOptions, which is either the edited ValueDisplayView's own settings
 * object or a new one placed on the active panel. Along the way it clamps position, size, text
 * placement and border size. Settings whose selectedIndex is -1 are inserted as a new database row
 * and shown as a new ValueDisplayView on the active panel. Any others overwrite their row in the
 * valueDisplay table by ID, and the widget is told to update, after which the keyboard is hidden
 * and the dialog dismissed.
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
import com.lorvovik.virtuino_hmi.ValueDisplayView;

import java.util.ArrayList;

public final class ValueDisplaySaveListener implements View.OnClickListener {
    public final ItemEditor host;
    /**
     * Null when the dialog creates a new widget; otherwise it must be a ValueDisplayView, because
     * onClick casts it to reach its settings.
     */
    public final HmiWidget item;
    /**
     * Stored as gridType in the widgetType column for new widgets only, and also passed to
     * ActivityMain.isWidgetAllowed.
     */
    public final int panelId;
    /**
     * Saved as rowCount in the viewOrder column; a new widget gets a fresh order from
     * ActivityMain.getNextViewOrder instead.
     */
    public final int viewOrder;
    public final EditText xField;
    public final EditText yField;
    public final EditText widthField;
    public final EditText heightField;
    public final PinSettingsView serverPins;
    public final EditText refreshField;
    public final ColorSwatchSelector colorFont;
    public final StringChoiceView typeSpinner;
    public final EditText textXField;
    public final EditText textYField;
    public final EditText textHeightField;
    public final FontSelector alignSpinner;
    public final StringChoiceView fontSpinner;
    public final ColorSwatchSelector textColorSpinner;
    public final ColorSwatchSelector backgroundColorSpinner;
    public final EditText borderSizeField;
    public final EditText borderCornerField;
    public final StringChoiceView valueTypeSpinner;
    public final EditText startValueField;
    public final EditText endValueField;
    public final EditText decimalField;
    public final EditText symbolField;
    public final CheckBox useCustomFormatCheck;
    public final EditText customFormatField;
    public final StringChoiceView dateFormatSpinner;
    public final EditText dateCustomField;
    public final EditText defaultTextField;
    public final StringChoiceView valueDateFormatSpinner;
    /**
     * Kept by reference in config.entries; the update path stores it as a JSON string in the
     * commandsList column.
     */
    public final ArrayList commandsList;
    public final StringChoiceView actionSpinner;
    public final StringChoiceView clickTypeSpinner;
    public final StringChoiceView passwordLevelSpinner;
    public final EditText valueIntroField;
    public final EditText valueLimitUpField;
    public final EditText valueLimitDownField;
    public final EditText valueStepField;
    public final EditText valueDecimalsField;
    public final EditText timeIntroField;
    public final EditText timeLimitUpField;
    public final EditText timeLimitDownField;
    public final StringChoiceView timeTypeSpinner;
    public final EditText constantValueField;
    public final PinSettingsView hidePins;
    public final EditText hideValueField;
    public final EditText multiplierField;
    public final Dialog dialog;

    public ValueDisplaySaveListener(ItemEditor host, HmiWidget item, int panelId, int viewOrder, EditText xField, EditText yField, EditText widthField,
                             EditText heightField, PinSettingsView serverPins, EditText refreshField, ColorSwatchSelector colorFont,
                             StringChoiceView typeSpinner, EditText textXField, EditText textYField, EditText textHeightField, FontSelector alignSpinner,
                             StringChoiceView fontSpinner, ColorSwatchSelector textColorSpinner, ColorSwatchSelector backgroundColorSpinner,
                             EditText borderSizeField, EditText borderCornerField, StringChoiceView valueTypeSpinner, EditText startValueField,
                             EditText endValueField, EditText decimalField, EditText symbolField, CheckBox useCustomFormatCheck,
                             EditText customFormatField, StringChoiceView dateFormatSpinner, EditText dateCustomField, EditText defaultTextField,
                             StringChoiceView valueDateFormatSpinner, ArrayList commandsList, StringChoiceView actionSpinner,
                             StringChoiceView clickTypeSpinner, StringChoiceView passwordLevelSpinner, EditText valueIntroField,
                             EditText valueLimitUpField, EditText valueLimitDownField, EditText valueStepField, EditText valueDecimalsField,
                             EditText timeIntroField, EditText timeLimitUpField, EditText timeLimitDownField,
                             StringChoiceView timeTypeSpinner, EditText constantValueField, PinSettingsView hidePins,
                             EditText hideValueField, EditText multiplierField, Dialog dialog) {
        this.host = host;
        this.item = item;
        this.panelId = panelId;
        this.viewOrder = viewOrder;
        this.xField = xField;
        this.yField = yField;
        this.widthField = widthField;
        this.heightField = heightField;
        this.serverPins = serverPins;
        this.refreshField = refreshField;
        this.colorFont = colorFont;
        this.typeSpinner = typeSpinner;
        this.textXField = textXField;
        this.textYField = textYField;
        this.textHeightField = textHeightField;
        this.alignSpinner = alignSpinner;
        this.fontSpinner = fontSpinner;
        this.textColorSpinner = textColorSpinner;
        this.backgroundColorSpinner = backgroundColorSpinner;
        this.borderSizeField = borderSizeField;
        this.borderCornerField = borderCornerField;
        this.valueTypeSpinner = valueTypeSpinner;
        this.startValueField = startValueField;
        this.endValueField = endValueField;
        this.decimalField = decimalField;
        this.symbolField = symbolField;
        this.useCustomFormatCheck = useCustomFormatCheck;
        this.customFormatField = customFormatField;
        this.dateFormatSpinner = dateFormatSpinner;
        this.dateCustomField = dateCustomField;
        this.defaultTextField = defaultTextField;
        this.valueDateFormatSpinner = valueDateFormatSpinner;
        this.commandsList = commandsList;
        this.actionSpinner = actionSpinner;
        this.clickTypeSpinner = clickTypeSpinner;
        this.passwordLevelSpinner = passwordLevelSpinner;
        this.valueIntroField = valueIntroField;
        this.valueLimitUpField = valueLimitUpField;
        this.valueLimitDownField = valueLimitDownField;
        this.valueStepField = valueStepField;
        this.valueDecimalsField = valueDecimalsField;
        this.timeIntroField = timeIntroField;
        this.timeLimitUpField = timeLimitUpField;
        this.timeLimitDownField = timeLimitDownField;
        this.timeTypeSpinner = timeTypeSpinner;
        this.constantValueField = constantValueField;
        this.hidePins = hidePins;
        this.hideValueField = hideValueField;
        this.multiplierField = multiplierField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ClassDatabase db = host.dbHelper;
        Context context = host.context;
        TimeSeriesOptions config = new TimeSeriesOptions();
        if (item != null) {
            // Edits are written directly into the existing widget's settings object, so the widget
            // holds the new values even before its database row is updated.
            config = ((ValueDisplayView) item).settings;
        } else {
            // A new widget goes on the currently active panel; columns is the value the panelID
            // column receives.
            config.columns = ActivityMain.getActivePanelID();
            config.gridType = panelId;
        }
        config.rowCount = viewOrder;
        int borderPx = AppUtils.dpToPx(10);
        double xValue = AppUtils.readDouble(0, xField);
        double yValue = AppUtils.readDouble(0, yField);
        // The 10dp border keeps x clear of the layout's right edge: with a 1080 px layout and a 30
        // px border the limit is 1050, so an entered 1200 becomes 1050.
        double maxScreenWidth = ActivityMain.mainLayout.getWidth() - borderPx;
        if (xValue > maxScreenWidth) {
            xValue = maxScreenWidth;
        }
        // y only has a lower bound, so it may exceed the layout height.
        if (yValue < 0) {
            yValue = 0;
        }
        // The negative check runs after the upper clamp, so x still ends at 0 when the layout is
        // narrower than the border and the limit is negative.
        if (xValue < 0) {
            xValue = 0;
        }
        config.originX = xValue;
        config.originY = yValue;
        DisplayMetrics dm = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, dm);
        int screenWidth = dm.widthPixels;
        // Width falls back to 200 and is held between 20 px and the display width: 5 becomes 20,
        // and 3000 on a 1080 px display becomes 1080.
        int width = AppUtils.readInt(widthField, 200);
        if (width < 20) {
            width = 20;
        } else if (width > screenWidth) {
            width = screenWidth;
        }
        // Height falls back to 80 and has a minimum of 20 but no upper limit.
        int height = AppUtils.readInt(heightField, 80);
        if (height < 20) {
            height = 20;
        }
        config.viewWidth = width;
        config.viewHeight = height;
        // The pin selection is spread over six config fields, which the update path maps back to
        // serverID, pin, pinMode, registerFormat, unitID and functionID.
        config.scaleFactor = serverPins.pinId;
        config.pageIndex = serverPins.address;
        config.formatId = serverPins.pinMode;
        config.pageSize = serverPins.registerCount;
        config.pageOffset = serverPins.registerFormat;
        config.decimals = serverPins.modbusFunction;
        // Refresh time is entered in seconds and kept as truncated milliseconds: 1.5 gives 1500,
        // and 0.0004 gives 0.
        config.timeOffset = (long) (AppUtils.readDouble(0, refreshField) * 1000);
        config.lastIndex = colorFont.selectedColor;
        config.flags = typeSpinner.selectedIndex;
        // Text position and height are fractions with fallbacks 0.5, 0.5 and 0.7. Values above 1
        // are cut to 1, while values below 0 pass through unchanged.
        double textX = AppUtils.readDouble(0.5, textXField);
        double textY = AppUtils.readDouble(0.5, textYField);
        double textHeight = AppUtils.readDouble(0.7, textHeightField);
        if (textX > 1) textX = 1;
        if (textY > 1) textY = 1;
        if (textHeight > 1) textHeight = 1;
        config.alpha = textX;
        config.beta = textY;
        config.gamma = textHeight;
        // The font comes from FontSelector.fontId and is saved as fontID; fontSpinner's index goes
        // to leftPadding, which is saved as textType.
        config.bufferSize = alignSpinner.fontId;
        config.leftPadding = fontSpinner.selectedIndex;
        config.topPadding = textColorSpinner.selectedColor;
        config.anchorIndex = backgroundColorSpinner.selectedColor;
        config.minValue = AppUtils.readInt(borderSizeField, 0);
        // Border size is capped at 30 with no lower bound, and border corner on the next line is
        // not limited at all.
        if (config.minValue > 30) config.minValue = 30;
        config.maxValue = AppUtils.readInt(borderCornerField, 0);
        config.labelCount = valueTypeSpinner.selectedIndex;
        double startValue, endValue;
        int decimal;
        startValue = AppUtils.readDouble(0, startValueField);
        endValue = AppUtils.readDouble(0, endValueField);
        decimal = AppUtils.readInt(decimalField, 0);
        config.stepSize = startValue;
        config.ratio = endValue;
        config.pattern = symbolField.getText().toString();
        config.startIndex = decimal;
        // The checkbox becomes 1 or 0 in endIndex, which is saved as useValueCustomFormat.
        if (useCustomFormatCheck.isChecked()) {
            config.endIndex = 1;
        } else {
            config.endIndex = 0;
        }
        config.unit = customFormatField.getText().toString();
        config.unitType = dateFormatSpinner.selectedIndex;
        config.dateFormat = dateCustomField.getText().toString();
        config.label = defaultTextField.getText().toString();
        config.highlightIndex = valueDateFormatSpinner.selectedIndex;
        // The list object is shared rather than copied, so later changes to commandsList show up
        // in config.entries.
        config.entries = commandsList;
        config.axisType = actionSpinner.selectedIndex;
        config.axisIndex = clickTypeSpinner.selectedIndex;
        config.dataType = passwordLevelSpinner.selectedIndex;
        // The two dialog intros are read through EditTextHelper.readText, unlike the other text
        // fields, which use getText().toString().
        config.name = EditTextHelper.readText(valueIntroField);
        config.offsetX = AppUtils.readDouble(0, valueLimitUpField);
        config.offsetY = AppUtils.readDouble(0, valueLimitDownField);
        config.scale = AppUtils.readDouble(0, valueStepField);
        config.visibleCount = AppUtils.readInt(valueDecimalsField, 0);
        config.tooltip = EditTextHelper.readText(timeIntroField);
        config.startTime = AppUtils.readInt(timeLimitUpField, 0);
        config.endTime = AppUtils.readInt(timeLimitDownField, 0);
        // userTimeStep is always set to 1, because no form control feeds it.
        config.zoomLevel = 1;
        config.colorIndex = timeTypeSpinner.selectedIndex;
        config.ratioY = AppUtils.readDouble(0, constantValueField);
        config.defaultTab = hidePins.pinId;
        config.focusIndex = hidePins.pinMode;
        config.mode = hidePins.address;
        config.hideValue = AppUtils.readDouble(0, hideValueField);
        // The multiplier falls back to 1, but an entered 0 is stored as 0.
        config.ratioX = AppUtils.readDouble(1, multiplierField);
        // Only new widgets are checked. If ActivityMain.isWidgetAllowed refuses panelId, a
        // ConnectionAlert is shown and the method returns without saving, leaving the dialog open.
        if (item == null) {
            if (!ActivityMain.isWidgetAllowed(panelId)) {
                new ConnectionAlert(context);
                return;
            }
        }
        // -1 marks settings that have no database row yet, and the insert path gives them one.
        if (config.selectedIndex == -1) {
            config.rowCount = ActivityMain.getNextViewOrder();
            // The row ID returned by insertValueDisplay is cast to int and kept in selectedIndex,
            // so a later save of this widget takes the update path.
            config.selectedIndex = (int) db.insertValueDisplay(config);
            ValueDisplayView view = new ValueDisplayView(ActivityMain.appContext, config);
            // This local item shadows the field only inside this block; the item checked in the
            // update branch is the field.
            HmiWidget item = view;
            ActivityMain.addWidgetView(ActivityMain.activePanel, item);
            ActivityMain.refreshPanel();
        } else {
            // Every column is rewritten. precision (dateSecMillis) and seriesCount (showMinMax)
            // are not set by this form, so they keep whatever the settings object already held.
            SQLiteDatabase database = db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("panelID", config.columns);
            values.put("viewOrder", config.rowCount);
            values.put("widgetType", config.gridType);
            values.put("x", config.originX);
            values.put("y", config.originY);
            values.put("sizeX", config.viewWidth);
            values.put("sizeY", config.viewHeight);
            values.put("serverID", config.scaleFactor);
            values.put("pinMode", config.formatId);
            values.put("pin", config.pageIndex);
            values.put("registerFormat", config.pageSize);
            values.put("unitID", config.pageOffset);
            values.put("functionID", config.decimals);
            values.put("refreshTime", config.timeOffset);
            values.put("textColor", config.lastIndex);
            values.put("align", config.flags);
            values.put("textX", config.alpha);
            values.put("textY", config.beta);
            values.put("fontID", config.bufferSize);
            values.put("textHeight", config.gamma);
            values.put("textType", config.leftPadding);
            values.put("backgroundColor", config.topPadding);
            values.put("borderColor", config.anchorIndex);
            values.put("borderSize", config.minValue);
            values.put("borderCorner", config.maxValue);
            values.put("type", config.labelCount);
            values.put("startValue", config.stepSize);
            values.put("endValue", config.ratio);
            values.put("symbol", config.pattern);
            values.put("decimal", config.startIndex);
            values.put("useValueCustomFormat", config.endIndex);
            values.put("valueCustomFormat", config.unit);
            values.put("dateFormat", config.unitType);
            values.put("constantValue", config.ratioY);
            values.put("dateSecMillis", config.precision);
            values.put("dateCustomFormat", config.dateFormat);
            values.put("defaultText", config.label);
            values.put("valueDateFormat", config.highlightIndex);
            values.put("showMinMax", config.seriesCount);
            values.put("hideServerID", config.defaultTab);
            values.put("hidePinMode", config.focusIndex);
            values.put("hidePin", config.mode);
            values.put("hideValue", config.hideValue);
            values.put("action", config.axisType);
            values.put("clickType", config.axisIndex);
            values.put("passwordLevel", config.dataType);
            values.put("userValueDialogIntro", config.name);
            values.put("userValueLimitUp", config.offsetX);
            values.put("userValueLimitDown", config.offsetY);
            values.put("userValueStep", config.scale);
            values.put("userValueDecimals", config.visibleCount);
            values.put("userTimeDialogIntro", config.tooltip);
            values.put("userTimeLimitUp", config.startTime);
            values.put("userTimeLimitDown", config.endTime);
            values.put("userTimeStep", config.zoomLevel);
            values.put("userTimeType", config.colorIndex);
            values.put("multiplier", config.ratioX);
            // The commands are turned into a JSON array string for the commandsList column.
            values.put("commandsList", ServerPinCommand.toJsonArray(config.entries).toString());
            // Only the row whose ID equals selectedIndex is changed, and the database is closed
            // straight after.
            database.update("valueDisplay", values, "ID = ?", new String[]{String.valueOf(config.selectedIndex)});
            database.close();
            if (item != null) item.onUpdate();
        }
        // Reached after both the insert and update paths, but skipped when a new widget was
        // refused above.
        AppUtils.hideKeyboard(context, widthField);
        dialog.dismiss();
    }
}
