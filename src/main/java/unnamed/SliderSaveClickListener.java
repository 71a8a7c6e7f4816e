/*
 * Saves the slider editor dialog. On click it copies every input into a settings object, either a
 * fresh default one or the existing slider's own settings. It then either inserts a new database
 * row and adds a widget, or updates the row in the slider table and refreshes the live widget. All
 * inputs are captured in the constructor, so each instance serves one dialog. A new slider must
 * first pass a connection check, and a failed check shows an alert and leaves the dialog open.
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

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;
import com.lorvovik.virtuino_hmi.MemorySelectorView;
import com.lorvovik.virtuino_hmi.PinSettingsView;
import com.lorvovik.virtuino_hmi.StringChoiceView;
import com.lorvovik.virtuino_hmi.IconPicker;

public final class SliderSaveClickListener implements View.OnClickListener {
    public SliderSaveClickListener(ItemEditor editor, String[] colors, HmiWidget view, EditText sxText, EditText syText, EditText xText, EditText yText, EditText disabledDisabledText, EditText disabledHiddenText, EditText minText, EditText maxText, EditText decimalText, EditText refreshText, PinSettingsView advancedView, StringChoiceView viewModeSpinner, ColorSwatchSelector activeRouteColorInfo, ColorSwatchSelector deactiveRouteColorInfo, IconPicker selectBitmapInfo, StringChoiceView moveModeSpinner, MemorySelectorView limitDownRegisterSelector, MemorySelectorView limitUpRegisterSelector, CheckBox limitResetCheckbox, EditText limitResetValueText, PinSettingsView disabledRegisterView, int viewOrder, EditText moveDelayText, Dialog dialog) {
        this.activity = editor;
        this.colorStrings = colors;
        this.sliderRef = view;
        this.xText = xText;
        this.yText = yText;
        this.sxText = sxText;
        this.syText = syText;
        this.disabledDisabledText = disabledDisabledText;
        this.disabledHiddenText = disabledHiddenText;
        this.minText = minText;
        this.maxText = maxText;
        this.decimalText = decimalText;
        this.refreshText = refreshText;
        this.advancedView = advancedView;
        this.viewModeSpinner = viewModeSpinner;
        this.deactiveRouteColorInfo = deactiveRouteColorInfo;
        this.activeRouteColorInfo = activeRouteColorInfo;
        this.selectBitmapInfo = selectBitmapInfo;
        this.moveModeSpinner = moveModeSpinner;
        this.limitDownRegisterSelector = limitDownRegisterSelector;
        this.limitUpRegisterSelector = limitUpRegisterSelector;
        this.limitResetCheckbox = limitResetCheckbox;
        this.limitResetValueText = limitResetValueText;
        this.disabledRegisterView = disabledRegisterView;
        this.viewOrder = viewOrder;
        this.moveDelayText = moveDelayText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ClassDatabase db = this.activity.databaseHelper;
        Context context = this.activity.context;
        // The insert branch below relies on this default object having id -1. Color.parseColor
        // throws IllegalArgumentException if palette entry 4 or 6 is not a valid color string.
        LegendSettings sd = new LegendSettings(-1, 0, 0, 0, ActivityMain.currentPanelId(), 1, 0.0, 0.0, 80, 400, 0.12d, Color.parseColor(this.colorStrings[4]),
                Color.parseColor(this.colorStrings[6]), 0.0, 255.0, 0, null, "", -1, 0, 0, 1, 100, 100, 1.0, 2.0, 0L, 0, 0, 0, 300L, 0,
                -1, 0, 0.0, 0, -1, 0, 100.0, 0, 0.0);

        boolean existingItem = (this.sliderRef != null);
        if (existingItem) {
            // Existing sliders are edited in place: every assignment below changes the live
            // widget's settings object directly. The cast fails with ClassCastException if
            // sliderRef is not a SliderWidget.
            sd = ((SliderWidget) this.sliderRef).settings;
        }

        int sliderSizeX = AppUtils.readInt(this.sxText, 10);
        if (sliderSizeX < 10) sliderSizeX = 10;
        int sliderSizeY = AppUtils.readInt(this.syText, 0);
        // Both sizes are floored at 10, so an entry of 0 or a negative number is saved as 10.
        if (sliderSizeY < 10) sliderSizeY = 10;

        int w = AppUtils.getScreenMargin(10);


        double ui_xPercentage = AppUtils.readDouble(0, this.xText);
        double ui_yPercentage = AppUtils.readDouble(0, this.yText);
        // keep the widget inside the visible width of the main layout
        if (ui_xPercentage > ActivityMain.mainLayout.getWidth() - w) {
            ui_xPercentage = ActivityMain.mainLayout.getWidth() - w;
        }
        // The upper x clamp runs before the lower ones, so if the layout is narrower than the
        // margin, x first becomes negative and is then raised to 0. The y value has no upper
        // bound.
        if (ui_yPercentage < 0) ui_yPercentage = 0;
        if (ui_xPercentage < 0) ui_xPercentage = 0;
        // The two disabled-state values fall back to 1.0 and 2.0, the same values used in the
        // defaults above.
        double disabledOpacity = AppUtils.readDouble(1.0, this.disabledDisabledText);
        double disabledOpacityHidden = AppUtils.readDouble(2.0, this.disabledHiddenText);
        sd.x = ui_xPercentage;
        sd.y = ui_yPercentage;
        sd.disabledStateDisabled = disabledOpacity;
        sd.disabledStateHidden = disabledOpacityHidden;
        double startValue = AppUtils.readDouble(0, this.minText);
        double endValue = AppUtils.readDouble(255, this.maxText);
        int decimal = AppUtils.readInt(this.decimalText, 0);
        // An empty or non-numeric field throws NumberFormatException and leaves 0.05. This value
        // is stored as routeWidth below, not as refreshTime.
        double refreshTime = 0.05;
        try {
            refreshTime = Double.parseDouble(this.refreshText.getText().toString());
        } catch (NumberFormatException e) {

        }
        // Pin, mode, format, unit and function code are read from the advanced view's current
        // fields rather than from the text inputs.
        sd.serverId = this.advancedView.serverId;
        sd.pin = this.advancedView.pin;
        sd.pinMode = this.advancedView.pinMode;
        sd.registerFormat = this.advancedView.registerFormat;
        sd.unitId = this.advancedView.unitId;
        sd.functionCode = this.advancedView.functionCode;

        sd.sizeX = sliderSizeX;
        sd.sizeY = sliderSizeY;
        sd.minValue = startValue;
        sd.maxValue = endValue;
        sd.decimalNumbers = decimal;
        sd.viewMode = this.viewModeSpinner.selectedIndex;
        sd.routeWidth = refreshTime;
        sd.routeColorActive = this.activeRouteColorInfo.selectedColor;
        sd.routeColorDeactive = this.deactiveRouteColorInfo.selectedColor;
        sd.buttonBitmap = this.selectBitmapInfo.bitmap;
        sd.moveModeIndex = this.moveModeSpinner.selectedIndex;
        sd.limitDownServer = this.limitDownRegisterSelector.serverId;
        sd.limitDownPinMode = this.limitDownRegisterSelector.registerType;
        sd.limitDownPin = this.limitDownRegisterSelector.registerIndex;
        sd.limitUpServer = this.limitUpRegisterSelector.serverId;
        sd.limitUpPinMode = this.limitUpRegisterSelector.registerType;
        sd.limitUpPin = this.limitUpRegisterSelector.registerIndex;
        sd.limitReset = 0;
        // The checkbox is stored as the integer 1 when checked and 0 otherwise.
        if (this.limitResetCheckbox.isChecked()) sd.limitReset = 1;
        sd.limitResetValue = AppUtils.readDouble(0, this.limitResetValueText);


        sd.disableServerId = this.disabledRegisterView.serverId;
        sd.disablePinMode = this.disabledRegisterView.pinMode;
        sd.disablePin = this.disabledRegisterView.pin;

        // The view order passed to the constructor is kept for edits and replaced for new items.
        sd.viewOrder = this.viewOrder;
        // The delay is entered in seconds and stored in milliseconds, truncated by the long cast.
        // For example, 1.5 gives 1500 and 0.0004 gives 0.
        sd.refreshTime = (long) (AppUtils.readDouble(0, this.moveDelayText) * 1000);


        // Only new sliders are checked. On failure the method returns before any database write
        // and before the dialog is dismissed.
        if (this.sliderRef == null && !ActivityMain.isConnected(20000)) {
            new ConnectionAlert(context);
            return;
        }


        // The branch is chosen by the settings id, not by sliderRef. A settings object that still
        // has id -1 is inserted as a new row.
        if (sd.id == -1) {
            // INSERT NEW WIDGET
            sd.viewOrder = ActivityMain.nextViewOrder();
            long id = db.insertItem(sd);
            // The widget is created only for a positive id. Otherwise nothing is shown, yet the
            // dialog still closes below.
            if (id > 0) {
                sd.id = (int) id;
                SliderWidget temp = new SliderWidget(ActivityMain.appContext, sd);
                // The new widget goes onto the main panel, and refreshPanels then redraws the
                // panels.
                ActivityMain.addWidget(ActivityMain.mainPanel, temp);
                ActivityMain.refreshPanels();
            }
        } else {
            // UPDATE EXISTING WIDGET
            SQLiteDatabase myDB = db.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Every column is rewritten from the settings object. moveModeDelay, limitDownValue,
            // limitUpValue, description and registerFormatDisabled are not set by this handler, so
            // their columns keep whatever the settings already held. The "type" column receives
            // viewMode.
            cv.put("pin", sd.pin);
            cv.put("pinMode", sd.pinMode);
            cv.put("type", sd.viewMode);
            cv.put("panelID", sd.panelId);
            cv.put("serverID", sd.serverId);
            cv.put("x", sd.x);
            cv.put("y", sd.y);
            cv.put("sizeX", sd.sizeX);
            cv.put("sizeY", sd.sizeY);
            cv.put("routeWidth", sd.routeWidth);
            cv.put("routeColorDeactive", sd.routeColorDeactive);
            cv.put("routeColorActive", sd.routeColorActive);
            cv.put("startValue", sd.minValue);
            cv.put("endValue", sd.maxValue);
            cv.put("decimal", sd.decimalNumbers);
            cv.put("buttonBmp", AppUtils.toBlob(sd.buttonBitmap));
            cv.put("description", sd.description);
            cv.put("disabledPinMode", sd.disablePinMode);
            cv.put("disabledPin", sd.disablePin);
            cv.put("viewOrder", sd.viewOrder);
            cv.put("disableServerID", sd.disableServerId);
            cv.put("registerFormat", sd.registerFormat);
            cv.put("registerFormatDisabled", sd.registerFormatDisabled);
            cv.put("disabledState_disabled", sd.disabledStateDisabled);
            cv.put("disabledState_hidden", sd.disabledStateHidden);
            cv.put("refreshTime", sd.refreshTime);
            cv.put("unitID", sd.unitId);
            cv.put("functionID", sd.functionCode);
            cv.put("moveMode", sd.moveModeIndex);
            cv.put("moveDelay", sd.moveModeDelay);
            cv.put("limitDownPin", sd.limitDownPin);
            cv.put("limitDownPinMode", sd.limitDownPinMode);
            cv.put("limitDownServerID", sd.limitDownServer);
            cv.put("limitDownValue", sd.limitDownValue);
            cv.put("limitUpPin", sd.limitUpPin);
            cv.put("limitUpPinMode", sd.limitUpPinMode);
            cv.put("limitUpServerID", sd.limitUpServer);
            cv.put("limitUpValue", sd.limitUpValue);
            cv.put("autoReset", sd.limitReset);
            cv.put("autoResetValue", sd.limitResetValue);
            // The row is matched by its ID column against the settings id.
            myDB.update("slider", cv, "ID = ?", new String[]{String.valueOf(sd.id)});
            myDB.close();

            if (this.sliderRef != null)
                this.sliderRef.onUpdate();
        }

        // Both steps run after either branch, but not after the failed connection check. sxText
        // serves as the view whose window the keyboard is hidden from.
        AppUtils.hideKeyboard(context, this.sxText);
        this.dialog.dismiss();
    }

    public final ItemEditor activity;
    /**
     * Palette strings. Entries 4 and 6 must exist and parse as colors.
     */
    public final String[] colorStrings;
    /**
     * Null means a new slider is being created.
     */
    public final HmiWidget sliderRef;
    public final EditText xText;
    public final EditText yText;
    public final EditText sxText;
    public final EditText syText;
    public final EditText disabledDisabledText;
    public final EditText disabledHiddenText;
    public final EditText minText;
    public final EditText maxText;
    public final EditText decimalText;
    public final EditText refreshText;
    public final PinSettingsView advancedView;
    public final StringChoiceView viewModeSpinner;
    public final ColorSwatchSelector deactiveRouteColorInfo;
    public final ColorSwatchSelector activeRouteColorInfo;
    public final IconPicker selectBitmapInfo;
    public final StringChoiceView moveModeSpinner;
    public final MemorySelectorView limitDownRegisterSelector;
    public final MemorySelectorView limitUpRegisterSelector;
    public final CheckBox limitResetCheckbox;
    public final EditText limitResetValueText;
    public final PinSettingsView disabledRegisterView;
    public final int viewOrder;
    public final EditText moveDelayText;
    public final Dialog dialog;
}
