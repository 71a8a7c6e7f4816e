/*
 * Handles the OK button of the Modbus address dialog for a PinConfigurator. It parses the typed
 * address and rejects values above 65535 with an error, keeping the dialog open. Otherwise it
 * copies the address, the two ModbusTypeSelector values and the chosen unit's value into the
 * configurator, notifies its ValuesCallback, refreshes its labels and dismisses the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final   class OkClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ModbusTypeSelector endSpinner;
    public final EditText valueInput;
    public final PinConfigurator owner;
    public final ModbusUnitSelector targetSelector;
    public final ModbusTypeSelector startSpinner;
    public OkClickListener(PinConfigurator modbusConfiguratorDialog, EditText editText, ModbusTypeSelector spinner, ModbusTypeSelector spinner2, ModbusUnitSelector spinnerDeviceAddress1, Dialog dialog)
    {
        this.owner = modbusConfiguratorDialog;
        this.valueInput = editText;
        this.startSpinner = spinner;
        this.endSpinner = spinner2;
        this.targetSelector = spinnerDeviceAddress1;
        this.dialog = dialog;
    }
   @Override
   public final void onClick(View view) {
        // Blank or non-numeric text leaves the address at 0. Only the upper bound is checked:
        // "70000" shows an error, while "abc" is stored as 0.
        int i = 0;
        try {
            i = Integer.parseInt(valueInput.getText().toString());
        } catch (NumberFormatException e) {
        }
        PinConfigurator modbusConfiguratorDialog = this.owner;
        if (i > 65535) {
            AppUtils.showError(modbusConfiguratorDialog.context, modbusConfiguratorDialog.resources.getString(R.string.command_error_value));
            return;
        }
        modbusConfiguratorDialog.address = i;
         modbusConfiguratorDialog.registerCount = startSpinner.selectedValue;
         modbusConfiguratorDialog.modbusFunction = endSpinner.selectedValue;
        // With no unit selected, the register format is stored as -1.
        if (targetSelector.selectedUnit != null) {
            modbusConfiguratorDialog.registerFormat = targetSelector.selectedUnit.value;
        } else {
           modbusConfiguratorDialog.registerFormat = -1;
        }
        PinConfigurator.ValuesCallback callback = modbusConfiguratorDialog.callback;
        if (callback != null) {
            PinConfigurator  settingsValue = owner;
            // The callback gets the parsed address i directly. The other values are read back from
            // the configurator after being written above.
            callback.onValuesChanged( settingsValue.pinId,  settingsValue.pinMode, i, settingsValue.registerCount, settingsValue.registerFormat,  settingsValue.modbusFunction);
        }
        modbusConfiguratorDialog.updateLabels();
        dialog.dismiss();
    }
}
