/*
 * Restores a PinSettingsView's pin fields to fixed defaults and clears its label when clicked. It
 * then reports the values through the owner's callback, if one is set, and closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final PinSettingsView owner;
    public final Dialog dialog;

    public ResetClickListener(PinSettingsView owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        PinSettingsView owner = this.owner;
        owner.pinMode = -1;
        owner.address = 0;
        owner.default_pin = 1;
        owner.registerFormat = 0;
        owner.modbusFunction = 0;
        owner.pinLabel.setText("");
        PinSettingsView.ValuesCallback callback = owner.callback;
        if (callback != null) {
            // registerCount is passed as it stands, since the reset does not touch it.
            callback.onValuesChanged(owner.default_pin, owner.pinMode, owner.address, owner.registerCount, owner.registerFormat, owner.modbusFunction);
        }
        dialog.dismiss();
    }
}
