/*
 * On a list row tap, takes the pin type code from the spinner's current selection and the address
 * id from the tapped row's PinInfo, stores both on the PinConfigurator and refreshes its labels.
 * All six values then go to its callback if one is set, and the dialog closes.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import unnamed.PinInfo;
import unnamed.PinTypeItem;

/* SpinnerItemClickListener applies the selected pin type and list item to the configurator and closes the dialog. */
public final class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    public final PinConfigurator owner;
    public final Spinner typeSpinner;
    public final ListView list;
    public final Dialog dialog;

    public SpinnerItemClickListener(PinConfigurator owner, Spinner typeSpinner, ListView list, Dialog dialog) {
        this.owner = owner;
        this.typeSpinner = typeSpinner;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // The spinner and the list are read together at tap time, so the type chosen before
        // tapping a row applies to that row.
        int selectedPIN = ((PinTypeItem) typeSpinner.getSelectedItem()).code;
        owner.pinMode = selectedPIN;
        owner.address = ((PinInfo) list.getItemAtPosition(position)).id;
        owner.updateLabels();
        // Labels are updated before the callback, so the configurator shows the new values even
        // when no callback is set.
        if (owner.callback != null)
            owner.callback.onValuesChanged(owner.pinId, owner.pinMode, owner.address, owner.registerCount, owner.registerFormat, owner.modbusFunction);
        dialog.dismiss();
    }
}
