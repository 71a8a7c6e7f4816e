/*
 * Turns the fields of a widget settings dialog into a GraphSettings3, then stores it as a new
 * widget or updates an existing one. With a host widget it writes straight into that widget's
 * settings object. Without one it starts from new settings that carry the active panel id and the
 * given kind. Each text field is parsed with its own fallback and many are clamped. When config.id
 * is -1 the result goes to insertWidget, otherwise to updateWidget. The dialog then closes, unless
 * a new widget of an unavailable type stops the save early.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import unnamed.AnalogDialView;
import unnamed.AppUtils;
import unnamed.ColorSwatchSelector;
import unnamed.ConnectionAlert;
import unnamed.FontSelector;
import unnamed.GraphSettings3;
import unnamed.HmiWidget;
import unnamed.IndexHolder;
import unnamed.SpinnerSelector;
import unnamed.ThrowUtils;

public final class SettingsSaveListener implements View.OnClickListener
{
    /**
     * Width text, parsed as an int with a fallback of 200 and kept between 20 and the screen
     * width.
     */
    public final EditText widthField;
    public final EditText countField;
    /**
     * Despite its name, this field supplies the x position.
     */
    public final EditText sizeField;
    /**
     * Despite its name, this field supplies the y position.
     */
    public final EditText offsetField;
    public final EditText ratioField;
    public final EditText scaleField;
    public final EditText stepField;
    /**
     * limitA to limitD are each capped at 1.0 from above only.
     */
    public final EditText limitAField;
    public final EditText limitBField;
    public final EditText limitCField;
    public final EditText limitDField;
    public final EditText gainField;
    public final EditText biasField;
    public final EditText lowField;
    public final EditText highField;
    public final EditText rangeField;
    /**
     * Parsed as an int with a fallback of 0 and no bounds.
     */
    public final EditText countOfField;
    /**
     * Source of the pin address, server id, pin type, bit index, value format and data type,
     * copied as they are.
     */
    public final PinSettingsView alarmInfo;
    /**
     * Its text is parsed as the multiplier, with a fallback of 1.0.
     */
    public final EditText labelField;
    public final EditText nameField;
    public final ItemEditor.SelectionHolder channelRef;
    public final CheckBox enableCheck;
    public final CheckBox inverseCheck;
    public final EditText angleStartField;
    public final EditText angleEndField;
    public final EditText minRatioField;
    public final EditText maxRatioField;
    public final EditText lowerField;
    public final EditText minYField;
    public final EditText maxYField;
    public final EditText speedField;
    public final EditText accelField;
    public final EditText decelField;
    public final EditText deadbandField;
    public final EditText hysteresisField;
    public final EditText kpField;
    public final EditText kiField;
    public final EditText kdField;
    /**
     * Supplies the first icon and its index. For types other than 6000 that index also becomes the
     * second icon index.
     */
    public final IconPicker lowRange;
    /**
     * Read only when the type is 6000.
     */
    public final IconPicker highRange;
    public final ItemEditor.SelectionHolder unitRef;
    public final ColorSwatchSelector inputRef;
    public final ColorSwatchSelector outputRef;
    public final ColorSwatchSelector trigRef;
    public final ColorSwatchSelector resetRef;
    public final ColorSwatchSelector enableRef;
    public final ColorSwatchSelector holdRef;
    public final ColorSwatchSelector stepRef;
    public final ColorSwatchSelector startRef;
    public final ColorSwatchSelector stopRef;
    public final ColorSwatchSelector modeRef;
    public final SpinnerSelector colorRef;
    public final IndexHolder themeRef;
    public final FontSelector unitsRef;
    public final ItemEditor.SelectionHolder xRef;
    public final ItemEditor.SelectionHolder yRef;
    public final EditText delayField;
    public final ItemEditor.SelectionHolder targetRef;
    public final Dialog dialog;
    /**
     * Its index is reset to 0 at the start of every click.
     */
    public final IndexHolder settings;
    /**
     * Null means a new widget is being created; otherwise this is the widget being edited, and it
     * must be an AnalogDialView.
     */
    public final HmiWidget host;
    /**
     * Stored in config.items as the same list object, so later changes to this list show through
     * the settings.
     */
    public final ArrayList itemList;
    public final ItemEditor parent;
    /**
     * Used as the type only when no host widget is given.
     */
    public final int kind;
    public final int slot;

    /**
     * Only stores each argument, so a null view or selector fails only when onClick reads it.
     */
    public SettingsSaveListener(ItemEditor parent, IndexHolder settings, HmiWidget host, int kind, int slot, EditText widthField, EditText countField, EditText sizeField, EditText offsetField, EditText ratioField, EditText scaleField, EditText stepField, EditText limitAField, EditText limitBField, EditText limitCField, EditText limitDField, EditText gainField, EditText biasField, EditText lowField, EditText highField, EditText rangeField, EditText countOfField, PinSettingsView alarmInfo, EditText labelField, EditText nameField, ItemEditor.SelectionHolder channelRef, CheckBox enableCheck, CheckBox inverseCheck, EditText angleStartField, EditText angleEndField, EditText minRatioField, EditText maxRatioField, EditText lowerField, EditText minYField, EditText maxYField, EditText speedField, EditText accelField, EditText decelField, EditText deadbandField, EditText hysteresisField, EditText kpField, EditText kiField, EditText kdField, IconPicker lowRange, IconPicker highRange, ItemEditor.SelectionHolder unitRef, ColorSwatchSelector inputRef, ColorSwatchSelector outputRef, ColorSwatchSelector trigRef, ColorSwatchSelector resetRef, ColorSwatchSelector enableRef, ColorSwatchSelector holdRef, ColorSwatchSelector stepRef, ColorSwatchSelector startRef, ColorSwatchSelector stopRef, ColorSwatchSelector modeRef, SpinnerSelector colorRef, IndexHolder themeRef, FontSelector unitsRef, ItemEditor.SelectionHolder xRef, ItemEditor.SelectionHolder yRef, EditText delayField, ItemEditor.SelectionHolder targetRef, ArrayList itemList, Dialog dialog)
    {
        this.parent = parent;
        this.settings = settings;
        this.host = host;
        this.kind = kind;
        this.slot = slot;
        this.widthField = widthField;
        this.countField = countField;
        this.sizeField = sizeField;
        this.offsetField = offsetField;
        this.ratioField = ratioField;
        this.scaleField = scaleField;
        this.stepField = stepField;
        this.limitAField = limitAField;
        this.limitBField = limitBField;
        this.limitCField = limitCField;
        this.limitDField = limitDField;
        this.gainField = gainField;
        this.biasField = biasField;
        this.lowField = lowField;
        this.highField = highField;
        this.rangeField = rangeField;
        this.countOfField = countOfField;
        this.alarmInfo = alarmInfo;
        this.labelField = labelField;
        this.nameField = nameField;
        this.channelRef = channelRef;
        this.enableCheck = enableCheck;
        this.inverseCheck = inverseCheck;
        this.angleStartField = angleStartField;
        this.angleEndField = angleEndField;
        this.minRatioField = minRatioField;
        this.maxRatioField = maxRatioField;
        this.lowerField = lowerField;
        this.minYField = minYField;
        this.maxYField = maxYField;
        this.speedField = speedField;
        this.accelField = accelField;
        this.decelField = decelField;
        this.deadbandField = deadbandField;
        this.hysteresisField = hysteresisField;
        this.kpField = kpField;
        this.kiField = kiField;
        this.kdField = kdField;
        this.lowRange = lowRange;
        this.highRange = highRange;
        this.unitRef = unitRef;
        this.inputRef = inputRef;
        this.outputRef = outputRef;
        this.trigRef = trigRef;
        this.resetRef = resetRef;
        this.enableRef = enableRef;
        this.holdRef = holdRef;
        this.stepRef = stepRef;
        this.startRef = startRef;
        this.stopRef = stopRef;
        this.modeRef = modeRef;
        this.colorRef = colorRef;
        this.themeRef = themeRef;
        this.unitsRef = unitsRef;
        this.xRef = xRef;
        this.yRef = yRef;
        this.delayField = delayField;
        this.targetRef = targetRef;
        this.itemList = itemList;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        EditText widthField = this.widthField;
        ItemEditor parent = this.parent;
        ClassDatabase database = parent.database;
        Context context = parent.context;
        // Runs first, so the reset happens even when the save stops early for an unavailable type.
        this.settings.index = 0;
        GraphSettings3 config = new GraphSettings3();
        HmiWidget host = this.host;
        if (host != null)
        {
            // The cast throws ClassCastException for any other widget class. Every later
            // assignment changes the live widget's settings object before the database is touched.
            config = ((AnalogDialView) host).settings;
        }
        else
        {
            config.panelId = ActivityMain.getActivePanelID();
            config.type = this.kind;
        }
        // For new widgets, getNextSlot replaces this slot just before the insert.
        int slot = config.slot = this.slot;

        // Example: empty or "abc" keeps 200, "5" becomes 20, and 2000 on a 1080-pixel-wide screen
        // becomes 1080. Text with surrounding spaces also falls back, because this parse does not
        // trim.
        int width = 200;
        try
        {
            width = Integer.parseInt(widthField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        if (width < 20)
        {
            width = 20;
        }
        // Taken as entered, with a fallback of 0 and no bounds.
        int count = 0;
        try
        {
            count = Integer.parseInt(this.countField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }

        // The width may not exceed the screen width
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the application context via the ThrowUtils helper, so the limit
        // is the display width in pixels.
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, metrics);
        int widthPixels = metrics.widthPixels;
        if (width > widthPixels)
        {
            width = widthPixels;
        }

        // Keep the position inside the panel
        int margin = AppUtils.dpToPx(10);
        // Both fall back to 0.0 through AppUtils.parseDouble when the text does not parse.
        double x = AppUtils.parseDouble(0.0, this.sizeField);
        double y = AppUtils.parseDouble(0.0, this.offsetField);
        // Example: with a panel 1000 pixels wide and a margin of 30, an x of 1500 becomes 970. y
        // gets no upper cap and is only floored at 0.
        double maxX = ActivityMain.panelLayout.getWidth() - margin;
        if (x > maxX)
        {
            x = maxX;
        }
        // The cap is applied before the floor, so if the panel is narrower than the margin, x
        // still ends at 0 rather than going negative.
        config.x = x < 0.0 ? 0.0 : x;
        config.y = y < 0.0 ? 0.0 : y;

        // ratio and scale both fall back to 4.0 and have no bounds.
        double ratio = 4.0;
        try
        {
            ratio = Double.parseDouble(this.ratioField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        double scale = 4.0;
        try
        {
            scale = Double.parseDouble(this.scaleField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        int step = 0;
        try
        {
            step = Integer.parseInt(this.stepField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        double limitA = 0.5;
        try
        {
            limitA = Double.parseDouble(this.limitAField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        // Only the upper side is capped: "1.7" becomes 1.0, while "-0.2" passes through unchanged.
        limitA = limitA > 1.0 ? 1.0 : limitA;
        double limitB = 0.5;
        try
        {
            limitB = Double.parseDouble(this.limitBField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        limitB = limitB > 1.0 ? 1.0 : limitB;
        double limitC = 0.5;
        try
        {
            limitC = Double.parseDouble(this.limitCField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        limitC = limitC > 1.0 ? 1.0 : limitC;
        double limitD = 0.5;
        try
        {
            limitD = Double.parseDouble(this.limitDField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        limitD = limitD > 1.0 ? 1.0 : limitD;
        double gain = 0.5;
        try
        {
            gain = Double.parseDouble(this.gainField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        // Clamped on both sides to 0.1..2.0: "5" gives 2.0, "0" gives 0.1, and unparsable text
        // keeps 0.5.
        gain = gain > 2.0 ? 2.0 : gain < 0.1 ? 0.1 : gain;
        double bias = 0.0;
        try
        {
            bias = Double.parseDouble(this.biasField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        // low, high and range fall back to 0.0, and nothing checks that low stays at or below
        // high.
        double low = 0.0;
        try
        {
            low = Double.parseDouble(this.lowField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        double high = 0.0;
        try
        {
            high = Double.parseDouble(this.highField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        double range = 0.0;
        try
        {
            range = Double.parseDouble(this.rangeField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        int countOf = 0;
        try
        {
            countOf = Integer.parseInt(this.countOfField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }

        PinSettingsView alarmInfo = this.alarmInfo;
        config.pinAddress = alarmInfo.pinAddress;
        config.serverId = alarmInfo.serverId;
        config.pinType = alarmInfo.pinType;
        config.bitIndex = alarmInfo.bitIndex;
        config.valueFormat = alarmInfo.valueFormat;
        config.dataType = alarmInfo.dataType;
        // The multiplier comes from the field named label, with a fallback of 1.0.
        config.multiplier = AppUtils.parseDouble(1.0, this.labelField);
        config.width = width;
        config.count = count;
        config.ratio = ratio;
        config.scale = scale;
        config.name = this.nameField.getText().toString();
        config.step = step;
        config.channel = this.channelRef.value;
        // The update interval is fixed at 30 whatever the dialog shows.
        config.updateInterval = 30;
        config.bias = bias;
        config.high = high;
        config.range = range;
        config.low = low;
        config.countOf = countOf;
        // Both checkboxes are stored as the ints 1 or 0.
        if (this.enableCheck.isChecked())
        {
            config.enabled = 1;
        }
        else
        {
            config.enabled = 0;
        }
        if (this.inverseCheck.isChecked())
        {
            config.inverse = 1;
        }
        else
        {
            config.inverse = 0;
        }

        int angleStart = 240;
        try
        {
            // Only the two angle fields are trimmed, so " 90 " parses here. Example: "400" is
            // stored as 360, "5" as 10, and unparsable text as 240.
            angleStart = Integer.parseInt(this.angleStartField.getText().toString().trim());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        // Limited to 10..360
        if (angleStart < 10)
        {
            angleStart = 10;
        }
        else if (angleStart > 360)
        {
            angleStart = 360;
        }
        config.angleStart = angleStart;
        int angleEnd = -120;
        try
        {
            // Example: "-200" is stored as -180, "500" as 180, and unparsable text keeps -120.
            angleEnd = Integer.parseInt(this.angleEndField.getText().toString().trim());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        // Limited to -180..180
        if (angleEnd < -180)
        {
            angleEnd = -180;
        }
        else if (angleEnd > 180)
        {
            angleEnd = 180;
        }
        config.angleEnd = angleEnd;

        double minRatio = 0.35;
        try
        {
            minRatio = Double.parseDouble(this.minRatioField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        // minRatio and maxRatio are each capped at 1.0 on their own, and nothing checks that min
        // stays at or below max.
        config.minRatio = minRatio > 1.0 ? 1.0 : minRatio;
        double maxRatio = 0.38;
        try
        {
            maxRatio = Double.parseDouble(this.maxRatioField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.maxRatio = maxRatio > 1.0 ? 1.0 : maxRatio;
        double lower = 0.1;
        // Type 5000 changes only the fallback, to 0.63; any text that parses replaces it before
        // the 1.0 cap.
        if (config.type == 5000)
        {
            lower = 0.63;
        }
        try
        {
            lower = Double.parseDouble(this.lowerField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.lower = lower > 1.0 ? 1.0 : lower;
        double minY = 0.0;
        try
        {
            minY = Double.parseDouble(this.minYField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        // minY, maxY, speed, accel, decel and deadband are stored as parsed, with a fallback of
        // 0.0 and no bounds.
        config.minY = minY;
        double maxY = 0.0;
        try
        {
            maxY = Double.parseDouble(this.maxYField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.maxY = maxY;
        double speed = 0.0;
        try
        {
            speed = Double.parseDouble(this.speedField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.speed = speed;
        double accel = 0.0;
        try
        {
            accel = Double.parseDouble(this.accelField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.accel = accel;
        double decel = 0.0;
        try
        {
            decel = Double.parseDouble(this.decelField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.decel = decel;
        double deadband = 0.0;
        try
        {
            deadband = Double.parseDouble(this.deadbandField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.deadband = deadband;
        double hysteresis = 0.35;
        try
        {
            hysteresis = Double.parseDouble(this.hysteresisField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        // Hysteresis, kp, ki and kd are each capped at 1.5 from above only, with fallbacks of
        // 0.35, 0.03, 0.35 and 0.03.
        config.hysteresis = hysteresis > 1.5 ? 1.5 : hysteresis;
        double kp = 0.03;
        try
        {
            kp = Double.parseDouble(this.kpField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.kp = kp > 1.5 ? 1.5 : kp;
        double ki = 0.35;
        try
        {
            ki = Double.parseDouble(this.kiField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.ki = ki > 1.5 ? 1.5 : ki;
        double kd = 0.03;
        try
        {
            kd = Double.parseDouble(this.kdField.getText().toString());
        }
        catch (NumberFormatException ignored)
        {
            // keep the default
        }
        config.kd = kd > 1.5 ? 1.5 : kd;

        IconPicker lowRange = this.lowRange;
        config.lowIcon = lowRange.icon;
        // Kept in a local so the other types can reuse it as the second icon index.
        int lowIconIndex = config.lowIconIndex = lowRange.iconIndex;
        // Only type 6000 has its own second icon; the others reuse the first index
        if (config.type == 6000)
        {
            IconPicker highRange = this.highRange;
            config.highIcon = highRange.icon;
            config.highIconIndex = highRange.iconIndex;
            // Both branches reset the three options and the option text, so an edited widget loses
            // any earlier values in them.
            config.optionA = 0;
            config.optionB = 0;
            config.optionC = 0;
            config.optionText = "";
        }
        else
        {
            config.highIcon = null;
            config.highIconIndex = lowIconIndex;
            config.optionA = 0;
            config.optionB = 0;
            config.optionC = 0;
            config.optionText = "";
        }
        config.unit = this.unitRef.value;
        config.limitA = limitA;
        config.limitB = limitB;
        config.limitC = limitC;
        config.limitD = limitD;
        config.gain = gain;
        config.inputColor = this.inputRef.color;
        config.outputColor = this.outputRef.color;
        config.trigColor = this.trigRef.color;
        config.resetColor = this.resetRef.color;
        config.enableColor = this.enableRef.color;
        config.holdColor = this.holdRef.color;
        config.stepColor = this.stepRef.color;
        config.startColor = this.startRef.color;
        config.stopColor = this.stopRef.color;
        config.modeColor = this.modeRef.color;
        config.colorOption = this.colorRef.selection;
        config.theme = this.themeRef.index;
        config.unitsFont = this.unitsRef.font;
        config.xOption = this.xRef.value;
        config.yOption = this.yRef.value;
        // Seconds are turned into milliseconds and cut to a long: "1.5" gives 1500, and "0.0004"
        // gives 0.
        config.delayMillis = (long) (AppUtils.parseDouble(0.0, this.delayField) * 1000.0);
        config.target = this.targetRef.value;
        config.items = this.itemList;
        // Repeats the slot assignment made at the start; for new widgets getNextSlot still
        // overrides it before the insert.
        config.slot = slot;

        // A new widget of a type that is not available only shows a notice
        if (host == null && !ActivityMain.isTypeAvailable(config.type))
        {
            // Returning here skips the keyboard hiding and the dismiss, so the dialog stays open.
            // An edited widget always has a host and never reaches this branch.
            new ConnectionAlert(context);
            return;
        }
        // An id of -1 takes the insert path. The new widget is created, added and refreshed only
        // when insertWidget returns an id above 0. The returned long is then narrowed to int.
        if (config.id == -1)
        {
            config.slot = ActivityMain.getNextSlot();
            long id = database.insertWidget(config);
            if (id > 0L)
            {
                config.id = (int) id;
                AnalogDialView widget = new AnalogDialView(ActivityMain.appContext, config);
                ActivityMain.addWidget(ActivityMain.widgetContainer, widget);
                ActivityMain.refreshWidgets();
            }
        }
        else
        {
            // The refresh runs only when a host widget exists; the database update runs either
            // way.
            database.updateWidget(config);
            if (host != null)
            {
                host.refresh();
            }
        }
        // Runs after both the insert and update paths, whatever the insert returned, so the dialog
        // closes even when no widget was added.
        AppUtils.hideKeyboard(context, widthField);
        this.dialog.dismiss();
    }
}
