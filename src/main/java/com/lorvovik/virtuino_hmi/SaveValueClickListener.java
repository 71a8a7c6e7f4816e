/*
 * Save handler for a value dialog. It parses the value as a number when value type index 0 is
 * chosen, and an invalid number shows an error and keeps the dialog open. The pin address from the
 * PinConfigurator, the compare settings from the spinners and inputs, and the value to send are
 * then copied into a new ServerPinConfig. That object goes to confirmDialog.listener.onSave, and
 * the dialog is dismissed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ServerPinConfig;

public final class SaveValueClickListener implements View.OnClickListener {

    public final ConfirmDialog confirmDialog;
    public final StringChoiceView valueTypeSpinner;
    public final EditText valueInput;
    public final Context context;
    public final Resources resources;
    public final EditText minInput;
    public final EditText maxInput;
    public final EditText commentInput;
    public final PinConfigurator pinConfigurator;
    public final StringChoiceView inputTypeSpinner;
    public final StringChoiceView compareStateSpinner;
    public final Dialog dialog;

    public SaveValueClickListener(ConfirmDialog confirmDialog, StringChoiceView valueTypeSpinner, EditText valueInput, Context context, Resources resources, EditText minInput, EditText maxInput, EditText commentInput, PinConfigurator pinConfigurator, StringChoiceView inputTypeSpinner, StringChoiceView compareStateSpinner, Dialog dialog) {
        this.confirmDialog = confirmDialog;
        this.valueTypeSpinner = valueTypeSpinner;
        this.valueInput = valueInput;
        this.context = context;
        this.resources = resources;
        this.minInput = minInput;
        this.maxInput = maxInput;
        this.commentInput = commentInput;
        this.pinConfigurator = pinConfigurator;
        this.inputTypeSpinner = inputTypeSpinner;
        this.compareStateSpinner = compareStateSpinner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String text;
        double value = 0;
        // Only type 0 needs a number; other types leave value at 0 and keep just the raw text.
        if (valueTypeSpinner.selectedIndex == 0) {
            boolean error = false;
            try {
                // For example "12.5" gives 12.5, while "abc" or an empty field throws and leads to
                // the error below.
                value = Double.parseDouble(valueInput.getText().toString());
            } catch (NumberFormatException e) {
                error = true;
            }

            if (error) {
                String errorStr = resources.getString(R.string.incorrect_value);
                AppUtils.showError(context, errorStr);
                // Returning here leaves the dialog open so the input can be corrected.
                return;
            }
        }

        // The raw text is always stored, even when a number was parsed.
        text = valueInput.getText().toString();

        // min and max are read with 0 passed as the default and become compareValue1 and
        // compareValue2 below.
        double min = AppUtils.readDouble(0, minInput);
        double max = AppUtils.readDouble(0, maxInput);
        String comment = commentInput.getText().toString();

        ServerPinConfig pinConfig = new ServerPinConfig();
        // These fields copy the server and pin address as currently set in the configurator.
        pinConfig.serverId = pinConfigurator.serverId;
        pinConfig.pinMode = pinConfigurator.pinMode;
        pinConfig.pin = pinConfigurator.pin;
        pinConfig.registerFormat = pinConfigurator.registerFormat;
        pinConfig.unitId = pinConfigurator.unitId;
        pinConfig.functionId = pinConfigurator.functionId;

        pinConfig.inputType = inputTypeSpinner.selectedIndex;
        pinConfig.compareValue1 = min;
        pinConfig.compareValue2 = max;
        pinConfig.compareState = compareStateSpinner.selectedIndex;
        pinConfig.compareText = comment;

        pinConfig.sendValue = value;
        pinConfig.sendValueText = text;
        pinConfig.sendValueType = valueTypeSpinner.selectedIndex;

        // A new config object is built on each click, and the listener gets it before the dialog
        // closes.
        confirmDialog.listener.onSave(pinConfig);
        dialog.dismiss();
    }
}
