/*
 * Resets a PinSettingsView to fixed defaults, refreshes its labels, reports the new values to its
 * optional callback and closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final PinSettingsView pinView;
    public final Dialog dialog;

    public ResetClickListener(PinSettingsView pinView, Dialog dialog) {
        this.pinView = pinView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PinSettingsView settingsView = this.pinView;
        // The defaults are pinMode -1, address 0, pinId 1, registerFormat 0, modbusFunction 0 and
        // registerCount 100.
        settingsView.pinMode = -1;
        settingsView.address = 0;
        settingsView.pinId = 1;
        settingsView.registerFormat = 0;
        settingsView.modbusFunction = 0;
        settingsView.registerCount = 100;

        // Labels are refreshed before the callback, so the view already shows the reset values
        // when listeners react.
        settingsView.updateLabels();

        PinSettingsView.ValuesCallback callback = settingsView.callback;
        if (callback != null) {
            callback.onValuesChanged(
                    settingsView.pinId,
                    settingsView.pinMode,
                    settingsView.address,
                    settingsView.registerCount,
                    settingsView.registerFormat,
                    settingsView.modbusFunction
            );
        }

        dialog.dismiss();
    }
}
