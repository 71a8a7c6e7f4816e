/*
 * When clicked, opens a list dialog of the selector's Modbus units. Picking a row closes the list,
 * stores that unit as selectedUnit and shows its label and id in the selector's text view. If a
 * callback is set, it also copies the unit's value into the editor's selectedOption.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.InputConfig2;
import unnamed.ModbusUnitAdapter;

public final   class SelectorOpenClickListener implements View.OnClickListener {
    public final Context context;
    public final ModbusUnitSelector selector;
    public  SelectorOpenClickListener(ModbusUnitSelector selector, Context context)
    {
        this.selector = selector;
        this.context = context;
    }
    @Override
    public final void onClick(View view) {
        final Dialog dialog = new Dialog(context);
        ListView listView = (ListView) DialogHelper.findListView(dialog, 1, R.layout.dialog_string_list_selector_no_title, R.id.LV_list);
        listView.setAdapter(new ModbusUnitAdapter(this.context, selector.units));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                // The position indexes selector.units, the same list the adapter shows, so the
                // tapped row maps to its unit.
                selector.selectedUnit = selector.units.get(position);
                TextView textView = selector.unitView;
                // The label reads like "Pump (ID=3)", built from the unit's label and id.
                textView.setText(selector.selectedUnit.label + " (ID=" + selector.selectedUnit.id + ")");
                ModbusUnitSelector.UnitSelectionCallback callback = selector.listener;
                if (callback != null) {
                    InputConfig2 inputConfig22 = selector.selectedUnit;
                    // The callback is cast to VariableEditor.DeviceSelectionListener, so a
                    // callback of any other type throws ClassCastException here.
                    VariableEditor.DeviceSelectionListener listener = (VariableEditor.DeviceSelectionListener) callback;
                    listener.editor.selectedOption = inputConfig22.value;
                }
            }
        });
        dialog.show();
    }
}
