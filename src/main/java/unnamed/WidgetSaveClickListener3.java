/*
 * Save handler for the text value display settings dialog. On click it reads every dialog input
 * into a GraphSettings4, either the one owned by the edited TextValueView or a fresh one tied to
 * the active panel, clamping position, size, text placement and border values on the way. A
 * settings object whose selectedIndex is -1 is inserted through the database and gets a new widget
 * in the main layout; any other is written over its textValueDisplay row and the edited widget is
 * refreshed. Both paths then hide the keyboard and close the dialog. A new widget also needs
 * ActivityMain.checkAccess to pass, otherwise nothing is stored.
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
import com.lorvovik.virtuino_hmi.StringChoiceView;
import com.lorvovik.virtuino_hmi.TextValueView;

import java.util.ArrayList;

// Saves the text value widget settings entered in the dialog.
public final class WidgetSaveClickListener3 implements View.OnClickListener {

    public final ItemEditor panelOwner;
    /**
     * Widget being edited, or null when the dialog creates a new one; when non-null it must be a
     * TextValueView, because onClick casts it to read its settings.
     */
    public final HmiWidget widgetHolder;
    /**
     * Written as the view order on every save, but replaced by ActivityMain.getNextViewOrder when
     * the row is first inserted.
     */
    public final int viewOrder;
    public final EditText xInput;
    public final EditText yInput;
    public final EditText widthInput;
    public final EditText heightInput;
    public final PinSettingsView pinSettings;
    public final EditText refreshInput;
    public final ColorSwatchSelector textColorPicker;
    public final StringChoiceView alignChoice;
    public final EditText textXInput;
    public final EditText textYInput;
    public final EditText textHeightInput;
    public final FontSelector fontSelector;
    public final StringChoiceView textTypeChoice;
    public final ColorSwatchSelector backgroundColorPicker;
    public final ColorSwatchSelector borderColorPicker;
    public final EditText borderSizeInput;
    public final EditText borderCornerInput;
    public final StringChoiceView typeChoice;
    public final EditText defaultTextInput;
    public final StringChoiceView actionChoice;
    public final StringChoiceView clickTypeChoice;
    public final StringChoiceView passwordLevelChoice;
    public final EditText introInput;
    public final PinSettingsView hidePinSettings;
    public final EditText hideValueInput;
    /**
     * Closed only after an insert or update; it stays open when the access check fails.
     */
    public final Dialog dialog;

    /**
     * Only stores references; every input is read when the button is clicked, so the views must
     * still hold the user's entries at that point.
     */
    public WidgetSaveClickListener3(
            ItemEditor panelOwner,
            HmiWidget widgetHolder,
            int viewOrder,
            EditText xInput,
            EditText yInput,
            EditText widthInput,
            EditText heightInput,
            PinSettingsView pinSettings,
            EditText refreshInput,
            ColorSwatchSelector textColorPicker,
            StringChoiceView alignChoice,
            EditText textXInput,
            EditText textYInput,
            EditText textHeightInput,
            FontSelector fontSelector,
            StringChoiceView textTypeChoice,
            ColorSwatchSelector backgroundColorPicker,
            ColorSwatchSelector borderColorPicker,
            EditText borderSizeInput,
            EditText borderCornerInput,
            StringChoiceView typeChoice,
            EditText defaultTextInput,
            StringChoiceView actionChoice,
            StringChoiceView clickTypeChoice,
            StringChoiceView passwordLevelChoice,
            EditText introInput,
            PinSettingsView hidePinSettings,
            EditText hideValueInput,
            Dialog dialog) {

        this.panelOwner = panelOwner;
        this.widgetHolder = widgetHolder;
        this.viewOrder = viewOrder;
        this.xInput = xInput;
        this.yInput = yInput;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
        this.pinSettings = pinSettings;
        this.refreshInput = refreshInput;
        this.textColorPicker = textColorPicker;
        this.alignChoice = alignChoice;
        this.textXInput = textXInput;
        this.textYInput = textYInput;
        this.textHeightInput = textHeightInput;
        this.fontSelector = fontSelector;
        this.textTypeChoice = textTypeChoice;
        this.backgroundColorPicker = backgroundColorPicker;
        this.borderColorPicker = borderColorPicker;
        this.borderSizeInput = borderSizeInput;
        this.borderCornerInput = borderCornerInput;
        this.typeChoice = typeChoice;
        this.defaultTextInput = defaultTextInput;
        this.actionChoice = actionChoice;
        this.clickTypeChoice = clickTypeChoice;
        this.passwordLevelChoice = passwordLevelChoice;
        this.introInput = introInput;
        this.hidePinSettings = hidePinSettings;
        this.hideValueInput = hideValueInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The database and context come from the owning editor; the context is used for the
        // keyboard and for the access alert.
        ClassDatabase database = panelOwner.database;
        Context context = panelOwner.context;
        GraphSettings4 settings = new GraphSettings4();
        boolean existing = false;
        // Editing works on the widget's own settings object in place, so the live widget sees the
        // new values even before the row is written. A new object is tied to the currently active
        // panel, which the update path stores as panelID.
        if (widgetHolder != null) {
            existing = true;
            settings = ((TextValueView) widgetHolder).settings;
        } else {
            settings.minimumLevel = ActivityMain.getActivePanelID();
        }

        // The AppUtils.dpToPx(10) result is kept as a margin so a widget cannot start closer than
        // that to the right edge of the panel.
        int intValue = AppUtils.dpToPx(10);
        settings.axisMode = viewOrder;
        double posX = AppUtils.readDouble(0.0, xInput);
        double doubleValue = AppUtils.readDouble(0.0, yInput);
        // The X limit is the panel width minus that margin: with a width of 1080 and a margin of
        // 30, an entry of 2000 becomes 1050 and an entry of -5 becomes 0. If the panel reports a
        // width smaller than the margin, the limit is negative and X ends up 0.
        double limitedValue = (double) (ActivityMain.panelLayout.getWidth() - intValue);
        double clampedX = posX;
        if (posX > limitedValue) {
            clampedX = limitedValue;
        }

        // Y only gets a lower bound of 0 and has no upper limit; limitedValue is reused here to
        // carry it.
        if (doubleValue < 0.0) {
            limitedValue = 0.0;
        } else {
            limitedValue = doubleValue;
        }

        // The lower bound is applied after the upper one, so 0 wins whenever the panel limit is
        // negative.
        if (clampedX < 0.0) {
            posX = 0.0;
        } else {
            posX = clampedX;
        }

        settings.startX = posX;
        settings.startY = limitedValue;
        // Width is bounded by the screen width in pixels taken from the display metrics, not by
        // the panel width used for X.
        DisplayMetrics metrics = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, metrics);
        int dimension = metrics.widthPixels;
        EditText widthEdit = widthInput;
        // An empty or unreadable field gives the default 200. Results range from 20 up to the
        // screen width: on a 1080 pixel screen 10 gives 20, 500 stays 500 and 5000 gives 1080.
        int rawInt = AppUtils.readInt(widthEdit, 200);
        intValue = dimension;
        if (rawInt < 20) {
            intValue = 20;
        } else if (rawInt <= dimension) {
            intValue = rawInt;
        }

        // Height defaults to 80 and is raised to at least 20 but has no upper limit; dimension is
        // reused here to carry it.
        rawInt = AppUtils.readInt(heightInput, 80);
        if (rawInt < 20) {
            dimension = 20;
        } else {
            dimension = rawInt;
        }

        settings.rangeWidth = intValue;
        settings.rangeHeight = dimension;
        // The GraphSettings4 field names do not match what they carry here; the update branch
        // shows the column each one is written to, for example lineWidth as serverID and smoothing
        // as pin.
        settings.lineWidth = pinSettings.pinId;
        settings.smoothing = pinSettings.address;
        settings.sampleLimit = pinSettings.pinMode;
        settings.pointCount = pinSettings.registerCount;
        settings.markerStyle = pinSettings.registerFormat;
        settings.decimals = pinSettings.modbusFunction;
        // The refresh time is entered in seconds and stored in milliseconds, truncated by the long
        // cast: 1.25 gives 1250, and an empty field gives 0.
        settings.updatePeriod = (long) (AppUtils.readDouble(0.0, refreshInput) * 1000.0);
        settings.seriesIndex = textColorPicker.selectedColor;
        settings.zoomLevel = alignChoice.selectedIndex;
        // The horizontal text position defaults to 0.5 and is capped at 1.0 with no lower bound:
        // 1.4 gives 1.0 and -0.2 stays -0.2.
        limitedValue = AppUtils.readDouble(0.5, textXInput);
        doubleValue = limitedValue;
        if (limitedValue > 1.0) {
            doubleValue = 1.0;
        }

        // The vertical text position follows the same rule: default 0.5, capped at 1.0.
        double rawDouble = AppUtils.readDouble(0.5, textYInput);
        limitedValue = rawDouble;
        if (rawDouble > 1.0) {
            limitedValue = 1.0;
        }

        settings.alphaFactor = doubleValue;
        settings.betaFactor = limitedValue;
        // Text height defaults to 0.7 and is capped at 1.0 the same way.
        rawDouble = AppUtils.readDouble(0.7, textHeightInput);
        limitedValue = rawDouble;
        if (rawDouble > 1.0) {
            limitedValue = 1.0;
        }

        settings.gammaFactor = limitedValue;
        settings.maxPoints = fontSelector.fontId;
        settings.legendMode = textTypeChoice.selectedIndex;
        settings.titleMode = backgroundColorPicker.selectedColor;
        settings.cursorIndex = borderColorPicker.selectedColor;
        // Border size is read as an integer and capped at 30 but not bounded below: 45 gives 30.0
        // and -3 stays -3.0. Border corner below it gets no bound at all.
        intValue = AppUtils.readInt(borderSizeInput, 0);
        limitedValue = (double) intValue;
        if ((double) intValue > 30.0) {
            limitedValue = 30.0;
        }

        settings.offsetValue = limitedValue;
        intValue = AppUtils.readInt(borderCornerInput, 0);
        settings.scaleValue = (double) intValue;
        settings.tickCount = typeChoice.selectedIndex;
        settings.unitLabel = defaultTextInput.getText().toString();
        // Each save replaces the list with an empty one, so the commandsList column written below
        // always gets the JSON built from an empty list, even when an existing widget is edited.
        settings.seriesList = new ArrayList();
        settings.leftPadding = actionChoice.selectedIndex;
        settings.topPadding = clickTypeChoice.selectedIndex;
        settings.bottomPadding = passwordLevelChoice.selectedIndex;
        // The intro text goes through EditTextHelper.readText, while the default text above reads
        // the field's raw text directly.
        settings.format = EditTextHelper.readText(introInput);
        // The visibility condition comes from a second pin picker plus the numeric value entered
        // beside it, which defaults to 0.
        settings.hideServerID = hidePinSettings.pinId;
        settings.hidePinMode = hidePinSettings.pinMode;
        settings.hidePin = hidePinSettings.address;
        settings.zoomFactor = AppUtils.readDouble(0.0, hideValueInput);
        // Editing an existing widget skips the access check; a new one is stored only when
        // ActivityMain.checkAccess(42000) returns true.
        if (widgetHolder != null || ActivityMain.checkAccess(42000)) {
            // -1 marks settings that have no database row yet, so this branch inserts and the else
            // branch updates.
            if (settings.selectedIndex == -1) {
                settings.axisMode = ActivityMain.getNextViewOrder();
                // The id returned by the insert, cast to int, becomes selectedIndex, which later
                // saves use as the row key in the update's ID = ? clause.
                settings.selectedIndex = (int) database.addTextValueDisplay(settings);
                // The new view is built on the same settings object and added to the widget
                // layout, and the widgets are then refreshed so it appears.
                ActivityMain.addWidget(ActivityMain.widgetLayout, new TextValueView(ActivityMain.appContext, settings));
                ActivityMain.refreshWidgets();
            } else {
                // The update rewrites the listed columns of the row whose ID equals selectedIndex,
                // then closes the writable handle.
                SQLiteDatabase db = database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("panelID", Integer.valueOf(settings.minimumLevel));
                values.put("viewOrder", Integer.valueOf(settings.axisMode));
                // This dialog never sets gridMode, so widgetType keeps whatever value the settings
                // object already held.
                values.put("widgetType", Integer.valueOf(settings.gridMode));
                values.put("x", Double.valueOf(settings.startX));
                values.put("y", Double.valueOf(settings.startY));
                values.put("sizeX", Double.valueOf((double) settings.rangeWidth));
                values.put("sizeY", Double.valueOf((double) settings.rangeHeight));
                values.put("serverID", Integer.valueOf(settings.lineWidth));
                values.put("pinMode", Integer.valueOf(settings.sampleLimit));
                values.put("pin", Integer.valueOf(settings.smoothing));
                values.put("registerFormat", Integer.valueOf(settings.pointCount));
                values.put("unitID", Integer.valueOf(settings.markerStyle));
                values.put("functionID", Integer.valueOf(settings.decimals));
                values.put("refreshTime", Long.valueOf(settings.updatePeriod));
                values.put("textColor", Integer.valueOf(settings.seriesIndex));
                values.put("align", Integer.valueOf(settings.zoomLevel));
                values.put("textX", Double.valueOf(settings.alphaFactor));
                values.put("textY", Double.valueOf(settings.betaFactor));
                values.put("textHeight", Double.valueOf(settings.gammaFactor));
                values.put("fontID", Integer.valueOf(settings.maxPoints));
                values.put("textType", Integer.valueOf(settings.legendMode));
                values.put("backgroundColor", Integer.valueOf(settings.titleMode));
                values.put("borderColor", Integer.valueOf(settings.cursorIndex));
                values.put("borderSize", Double.valueOf(settings.offsetValue));
                values.put("borderCorner", Double.valueOf(settings.scaleValue));
                values.put("type", Integer.valueOf(settings.tickCount));
                values.put("defaultText", settings.unitLabel);
                values.put("hideServerID", Integer.valueOf(settings.hideServerID));
                values.put("hidePinMode", Integer.valueOf(settings.hidePinMode));
                values.put("hidePin", Integer.valueOf(settings.hidePin));
                values.put("hideValue", Double.valueOf(settings.zoomFactor));
                values.put("action", Integer.valueOf(settings.leftPadding));
                values.put("clickType", Integer.valueOf(settings.topPadding));
                values.put("passwordLevel", Integer.valueOf(settings.bottomPadding));
                values.put("userValueDialogIntro", settings.format);
                // The command list is serialized as a JSON array string for a single text column.
                values.put("commandsList", ServerPinCommand.toJsonArray(settings.seriesList).toString());
                db.update("textValueDisplay", values, "ID = ?", new String[]{String.valueOf(settings.selectedIndex)});
                db.close();
                // The refresh is guarded by the flag set at the start, so the update path never
                // calls refresh on a null holder.
                if (existing) {
                    widgetHolder.refresh();
                }
            }

            // The width field is used to hide the soft keyboard before the dialog is closed, on
            // both the insert and the update path.
            AppUtils.hideKeyboard(context, widthEdit);
            dialog.dismiss();
        } else {
            // Access failed for a new widget: nothing is inserted or added, the dialog stays open,
            // and a ConnectionAlert is created with the editor's context.
            new ConnectionAlert(context);
        }
    }


}
