/*
 * Saves the custom regulator editor dialog. It reads every input field, clamps the numeric ones
 * into fixed ranges and writes them into a WidgetConfig. When editing, that config is the edited
 * view's own object and is changed in place; when creating, a default config is built first. A
 * config whose statusCode is -1 is inserted as a new row and shown as a new RegulatorDialView on
 * the panel. Any other config updates its "customRegulator" row column by column. Creating
 * requires ActivityMain.isActionAllowed(21000); when that fails, a ConnectionAlert is built and
 * the dialog stays open.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.IconPicker;
import com.lorvovik.virtuino_hmi.ItemEditor;
import com.lorvovik.virtuino_hmi.MemorySelectorView;
import com.lorvovik.virtuino_hmi.PinSettingsView;
import com.lorvovik.virtuino_hmi.StringChoiceView;
import com.lorvovik.virtuino_hmi.ActivityMain;

public final class CustomRegulatorSaveListener implements View.OnClickListener {
    public final ItemEditor itemEditor;
    /**
     * Only indices 2 and 6 are used, parsed as the default colors of a new regulator.
     */
    public final String[] colorValues;
    /**
     * Passed into a new config, and mode 1 selects the needle-index-only image handling further
     * down.
     */
    public final int regulatorMode;
    /**
     * The regulator being edited, or null when creating; it is cast to RegulatorDialView to reach
     * its config.
     */
    public final HmiWidget nowView;
    public final EditText sizeXText;
    public final IconPicker iconPicker;
    public final EditText sizeYText;
    public final EditText posXText;
    public final EditText posYText;
    public final EditText startValueText;
    public final EditText endValueText;
    public final EditText decimalText;
    public final EditText centerXText;
    public final EditText centerYText;
    public final EditText lineRadiusText;
    public final EditText lineWidthText;
    public final EditText buttonDimensionText;
    public final EditText instrumentAngleText;
    public final EditText startAngleText;
    public final EditText disabledStateText;
    public final EditText hiddenStateText;
    public final PinSettingsView pinSettingsView;
    public final ColorSwatchSelector deactiveColorPicker;
    public final ColorSwatchSelector activeColorPicker;
    public final StringChoiceView moveModeChoice;
    public final MemorySelectorView limitDownSelector;
    public final MemorySelectorView limitUpSelector;
    public final CheckBox continuousRotationBox;
    public final IconPicker needleIconPicker;
    public final PinSettingsView disabledPinSettingsView;
    /**
     * Stored in flagA, but replaced by ActivityMain.nextViewOrder() when a new row is inserted.
     */
    public final int viewOrder;
    public final EditText refreshTimeText;
    public final Dialog dialog;

    public CustomRegulatorSaveListener(ItemEditor itemEditor, String[] colorValues, int regulatorMode, HmiWidget nowView, EditText sizeXText,
                                IconPicker iconPicker, EditText sizeYText, EditText posXText, EditText posYText,
                                EditText startValueText, EditText endValueText, EditText decimalText, EditText centerXText, EditText centerYText,
                                EditText lineRadiusText, EditText lineWidthText, EditText buttonDimensionText, EditText instrumentAngleText, EditText startAngleText,
                                EditText disabledStateText, EditText hiddenStateText, PinSettingsView pinSettingsView, ColorSwatchSelector deactiveColorPicker, ColorSwatchSelector activeColorPicker, StringChoiceView moveModeChoice,
                                MemorySelectorView limitDownSelector, MemorySelectorView limitUpSelector, CheckBox continuousRotationBox, IconPicker needleIconPicker, PinSettingsView disabledPinSettingsView, int viewOrder,
                                EditText refreshTimeText, Dialog dialog) {
        this.itemEditor = itemEditor;
        this.colorValues = colorValues;
        this.regulatorMode = regulatorMode;
        this.nowView = nowView;
        this.sizeXText = sizeXText;
        this.iconPicker = iconPicker;
        this.sizeYText = sizeYText;
        this.posXText = posXText;
        this.posYText = posYText;
        this.startValueText = startValueText;
        this.endValueText = endValueText;
        this.decimalText = decimalText;
        this.centerXText = centerXText;
        this.centerYText = centerYText;
        this.lineRadiusText = lineRadiusText;
        this.lineWidthText = lineWidthText;
        this.buttonDimensionText = buttonDimensionText;
        this.instrumentAngleText = instrumentAngleText;
        this.startAngleText = startAngleText;
        this.disabledStateText = disabledStateText;
        this.hiddenStateText = hiddenStateText;
        this.pinSettingsView = pinSettingsView;
        this.deactiveColorPicker = deactiveColorPicker;
        this.activeColorPicker = activeColorPicker;
        this.moveModeChoice = moveModeChoice;
        this.limitDownSelector = limitDownSelector;
        this.limitUpSelector = limitUpSelector;
        this.continuousRotationBox = continuousRotationBox;
        this.needleIconPicker = needleIconPicker;
        this.disabledPinSettingsView = disabledPinSettingsView;
        this.viewOrder = viewOrder;
        this.refreshTimeText = refreshTimeText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ClassDatabase dbHelper = this.itemEditor.dbHelper;
        Context context = this.itemEditor.context;
        // Defaults for a new regulator; when nowView is set they are discarded in favour of the
        // edited view's config.
        WidgetConfig settings = new WidgetConfig(-1, 0, 0, 0, ActivityMain.currentPanelId(), 1, 0.0d, 0.0d, 512, 352, 0.5d, 0, Color.parseColor(this.colorValues[2]), Color.parseColor(this.colorValues[6]), 0.03d, 0.5d, 0.5d, 0.5d, 0.0d, 255.0d, "", 0, null, null, "", 0, "", "", -1, 0, -120.0d, 240.0d, 0, 1, 100, 100, 1.0d, 2.0d, this.regulatorMode, 0L, 0, 0, 0, 0, 0, 0, 0, 300L, 0, -1, 0, 0.0d, 0, -1, 0, 100.0d);
        if (this.nowView != null) {
            // This is the same object the view holds, so every assignment below changes the live
            // widget's settings directly.
            settings = ((RegulatorDialView) this.nowView).settings;
        }
        // Width below 10 is raised to 10.
        int sizeX = AppUtils.parseInt(this.sizeXText, 10);
        if (sizeX < 10) {
            sizeX = 10;
        }
        // Without a custom image the height falls back to the width
        int sizeY = 0;
        // With a custom bitmap the height is stored as 0; otherwise a blank height of 0 copies the
        // width, e.g. width 120 gives height 120, and anything under 10 becomes 10.
        if (this.iconPicker.bitmap == null) {
            sizeY = AppUtils.parseInt(this.sizeYText, 0);
            if (sizeY == 0) {
                sizeY = sizeX;
            }
            if (sizeY < 10) {
                sizeY = 10;
            }
        }
        // X is clamped to [0, panel width − 10dp] and Y only to at least 0. For example, with a
        // 1000px panel and a 30px margin, x 1200 becomes 970. If the panel is narrower than the
        // margin, maxX is negative and the later check brings x back to 0.
        int margin = AppUtils.dpToPx(10);
        double posX = AppUtils.parseDouble(0.0d, this.posXText);
        double posY = AppUtils.parseDouble(0.0d, this.posYText);
        double maxX = (double) (ActivityMain.panelContainer.getWidth() - margin);
        if (posX > maxX) {
            posX = maxX;
        }
        if (posY < 0.0d) {
            posY = 0.0d;
        }
        if (posX < 0.0d) {
            posX = 0.0d;
        }
        // Position goes into valueMin and valueOffset, which the update writes as the "x" and "y"
        // columns.
        settings.valueMin = posX;
        settings.valueOffset = posY;
        // Start and end values are parsed as doubles, with defaults 0 and 255, and are
        // stored as doubles.
        double startValue = AppUtils.parseDouble(0.0d, this.startValueText);
        double endValue = AppUtils.parseDouble(255.0d, this.endValueText);
        // Decimals are not range-checked.
        int decimals = AppUtils.parseInt(this.decimalText, 0);
        // Center fractions are capped at 1 but have no lower bound.
        double centerX = AppUtils.parseDouble(0.5d, this.centerXText);
        if (centerX > 1.0d) {
            centerX = 1.0d;
        }
        double centerY = AppUtils.parseDouble(0.5d, this.centerYText);
        if (centerY > 1.0d) {
            centerY = 1.0d;
        }
        // Line radius defaults to 0.4 and is raised to at least 0.1; line width has no bounds.
        double lineRadius = AppUtils.parseDouble(0.4d, this.lineRadiusText);
        if (lineRadius < 0.1d) {
            lineRadius = 0.1d;
        }
        double lineWidth = AppUtils.parseDouble(0.05d, this.lineWidthText);
        double buttonDimension = AppUtils.parseDouble(0.15d, this.buttonDimensionText);
        if (buttonDimension < 0.05d) {
            buttonDimension = 0.05d;
        }
        // The sweep is clamped to [10, 360] degrees, so 400 becomes 360 and 5 becomes 10.
        double instrumentAngle = AppUtils.parseDouble(240.0d, this.instrumentAngleText);
        if (instrumentAngle < 10.0d) {
            instrumentAngle = 10.0d;
        } else if (instrumentAngle > 360.0d) {
            instrumentAngle = 360.0d;
        }
        // The start angle is clamped to [−180, 180] and stored in rangeMin (column "startAngle").
        double startAngle = AppUtils.parseDouble(-120.0d, this.startAngleText);
        if (startAngle < -180.0d) {
            startAngle = -180.0d;
        } else if (startAngle > 180.0d) {
            startAngle = 180.0d;
        }
        settings.rangeMin = startAngle;
        // The two state values default to 1 and 2 and are stored as "disabledState_disabled" and
        // "disabledState_hidden".
        settings.scaleX = AppUtils.parseDouble(1.0d, this.disabledStateText);
        settings.scaleY = AppUtils.parseDouble(2.0d, this.hiddenStateText);
        // Pin selection is mapped as follows: pinId→screenY ("serverID"), address→mode ("pin"),
        // pinMode→pinIndex ("pinMode"), registerCount→anchorX ("registerFormat"),
        // registerFormat→offsetY ("unitID"), modbusFunction→paddingLeft ("functionID").
        settings.screenY = this.pinSettingsView.pinId;
        settings.mode = this.pinSettingsView.address;
        settings.pinIndex = this.pinSettingsView.pinMode;
        settings.anchorX = this.pinSettingsView.registerCount;
        settings.offsetY = this.pinSettingsView.registerFormat;
        settings.paddingLeft = this.pinSettingsView.modbusFunction;
        settings.width = sizeX;
        settings.height = sizeY;
        settings.angle = startValue;
        settings.maxValue = endValue;
        settings.decimal = decimals;
        settings.scale = lineRadius;
        settings.marginLeft = lineWidth;
        settings.radius = centerX;
        settings.strokeWidth = centerY;
        settings.marginTop = buttonDimension;
        settings.foreColor = this.deactiveColorPicker.selectedColor;
        settings.backColor = this.activeColorPicker.selectedColor;
        settings.rangeMax = instrumentAngle;
        settings.paddingTop = this.moveModeChoice.selectedIndex;
        // Caption is always cleared and written to the "smsCommand" column.
        settings.caption = "";
        // Each limit selector's slot, index and page map to the ServerID, PinMode and Pin columns,
        // e.g. limitDown slot→kind→"limitDownServerID".
        settings.kind = this.limitDownSelector.slot;
        settings.delay = this.limitDownSelector.index;
        settings.counter = this.limitDownSelector.page;
        settings.visibility = this.limitUpSelector.slot;
        settings.groupId = this.limitUpSelector.index;
        settings.groupIndex = this.limitUpSelector.page;
        // Continuous rotation is stored as the int 1 or 0 in the "continuousRotation" column.
        if (this.continuousRotationBox.isChecked()) {
            settings.pendingState = 1;
        } else {
            settings.pendingState = 0;
        }
        // Mode 1 clears both bitmaps and uses the needle picker's index for both image ids. Other
        // modes take the main picker's index and bitmap plus the needle picker's index and bitmap.
        if (this.regulatorMode == 1) {
            settings.iconOn = null;
            settings.offsetX = this.needleIconPicker.selectedIndex;
            settings.iconOff = null;
            settings.imageDefaultId = this.needleIconPicker.selectedIndex;
        } else {
            settings.imageDefaultId = this.iconPicker.selectedIndex;
            settings.iconOn = this.iconPicker.bitmap;
            settings.offsetX = this.needleIconPicker.selectedIndex;
            settings.iconOff = this.needleIconPicker.bitmap;
        }
        // The disabled-state pin goes to flagB ("disableServerID"), boundPin ("disabledPinMode")
        // and boundSlot ("disabledPin").
        settings.flagB = this.disabledPinSettingsView.pinId;
        settings.boundPin = this.disabledPinSettingsView.pinMode;
        settings.boundSlot = this.disabledPinSettingsView.address;
        settings.flagA = this.viewOrder;
        // The entered value is multiplied by 1000 and truncated to long, e.g. 1.5 becomes 1500.
        settings.timestamp = (long) (AppUtils.parseDouble(0.0d, this.refreshTimeText) * 1000.0d);

        // Editing an existing view always proceeds; only creation is gated by the permission
        // check.
        if (this.nowView != null || ActivityMain.isActionAllowed(21000)) {
            // A new regulator is inserted, an existing one is updated in place
            if (settings.statusCode == -1) {
                // A new regulator gets the next view order, overriding the viewOrder supplied by
                // the dialog.
                settings.flagA = ActivityMain.nextViewOrder();
                long insertedId = dbHelper.insertCustomRegulator(settings);
                // Only a positive row id counts as success. That id becomes statusCode, so later
                // saves of this config take the update branch. On failure no view is added, but
                // the dialog is still dismissed.
                if (insertedId > 0) {
                    settings.statusCode = (int) insertedId;
                    RegulatorDialView regulatorDialView = new RegulatorDialView(ActivityMain.appContext, settings);
                    ActivityMain.addWidget(ActivityMain.widgetLayout, regulatorDialView);
                    ActivityMain.updateWidgets();
                }
            } else {
                // One writable handle is shared by both image updates and the row update, then
                // closed after the update.
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                // The two bitmaps are stored separately, keyed by sortOrder and columnSpan, before
                // the row itself is written.
                dbHelper.updateImage(settings.sortOrder, settings.iconOn, writableDatabase);
                dbHelper.updateImage(settings.columnSpan, settings.iconOff, writableDatabase);
                // Some columns come from fields this dialog never sets, such as pinType, fontSize,
                // title, refreshInterval, ratio and duration. They are written back with whatever
                // the config already held.
                contentValues.put("pin", Integer.valueOf(settings.mode));
                contentValues.put("pinMode", Integer.valueOf(settings.pinIndex));
                contentValues.put("type", Integer.valueOf(settings.pinType));
                contentValues.put("panelID", Integer.valueOf(settings.screenX));
                contentValues.put("serverID", Integer.valueOf(settings.screenY));
                contentValues.put("x", Double.valueOf(settings.valueMin));
                contentValues.put("y", Double.valueOf(settings.valueOffset));
                contentValues.put("sizeX", Integer.valueOf(settings.width));
                contentValues.put("sizeY", Integer.valueOf(settings.height));
                contentValues.put("lineRadius", Double.valueOf(settings.scale));
                contentValues.put("steps", Integer.valueOf(settings.fontSize));
                contentValues.put("routeColorDeactive", Integer.valueOf(settings.foreColor));
                contentValues.put("routeColorActive", Integer.valueOf(settings.backColor));
                contentValues.put("lineWidth", Double.valueOf(settings.marginLeft));
                contentValues.put("buttonDimension", Double.valueOf(settings.marginTop));
                contentValues.put("centerX", Double.valueOf(settings.radius));
                contentValues.put("centerY", Double.valueOf(settings.strokeWidth));
                contentValues.put("startValue", Double.valueOf(settings.angle));
                contentValues.put("endValue", Double.valueOf(settings.maxValue));
                contentValues.put("symbol", settings.title);
                contentValues.put("decimal", Integer.valueOf(settings.decimal));
                contentValues.put("smsCommand", settings.caption);
                contentValues.put("referenceState", Integer.valueOf(settings.labelSize));
                contentValues.put("referenceText", settings.unitText);
                contentValues.put("description", settings.formatText);
                contentValues.put("disabledPinMode", Integer.valueOf(settings.boundPin));
                contentValues.put("disabledPin", Integer.valueOf(settings.boundSlot));
                contentValues.put("startAngle", Double.valueOf(settings.rangeMin));
                contentValues.put("instumentAngle", Double.valueOf(settings.rangeMax));
                contentValues.put("viewOrder", Integer.valueOf(settings.flagA));
                contentValues.put("disableServerID", Integer.valueOf(settings.flagB));
                contentValues.put("registerFormat", Integer.valueOf(settings.anchorX));
                contentValues.put("registerFormatDisabled", Integer.valueOf(settings.anchorY));
                contentValues.put("disabledState_disabled", Double.valueOf(settings.scaleX));
                contentValues.put("disabledState_hidden", Double.valueOf(settings.scaleY));
                contentValues.put("basicMode", Integer.valueOf(settings.repeatCount));
                contentValues.put("refreshTime", Long.valueOf(settings.timestamp));
                contentValues.put("imagesDefaultID", Integer.valueOf(settings.imageDefaultId));
                contentValues.put("imagesDeedleDefaultID", Integer.valueOf(settings.offsetX));
                contentValues.put("unitID", Integer.valueOf(settings.offsetY));
                contentValues.put("functionID", Integer.valueOf(settings.paddingLeft));
                contentValues.put("moveMode", Integer.valueOf(settings.paddingTop));
                contentValues.put("moveDelay", Long.valueOf(settings.refreshInterval));
                contentValues.put("continuousRotation", Integer.valueOf(settings.pendingState));
                contentValues.put("limitDownPin", Integer.valueOf(settings.counter));
                contentValues.put("limitDownPinMode", Integer.valueOf(settings.delay));
                contentValues.put("limitDownServerID", Integer.valueOf(settings.kind));
                contentValues.put("limitDownValue", Double.valueOf(settings.ratio));
                contentValues.put("limitUpPin", Integer.valueOf(settings.groupIndex));
                contentValues.put("limitUpPinMode", Integer.valueOf(settings.groupId));
                contentValues.put("limitUpServerID", Integer.valueOf(settings.visibility));
                contentValues.put("limitUpValue", Double.valueOf(settings.duration));
                // The row is matched by its ID, which is the config's statusCode.
                writableDatabase.update("customRegulator", contentValues, "ID = ?", new String[]{String.valueOf(settings.statusCode)});
                writableDatabase.close();
                if (this.nowView != null) {
                    this.nowView.onUpdate();
                }
            }
            // The keyboard is hidden through one of the dialog's own fields before the dialog
            // closes.
            AppUtils.hideKeyboard(context, this.buttonDimensionText);
            this.dialog.dismiss();
            return;
        }
        // Reached only when creating without permission: nothing is saved and the dialog stays
        // open.
        new ConnectionAlert(context);
    }
}
