/*
 * Binds a TextView to a list of Modbus units: the constructor picks the first unit whose unitId
 * equals the given id, shows its label with its displayed ID and keeps it as the selection, or
 * shows the select-unit prompt if none matches. A tap opens the picker through
 * SelectorOpenClickListener, which receives this object.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.InputConfig2;

/* Shows the selected Modbus unit in a TextView and opens the unit picker on tap. */
public final class ModbusUnitSelector {
    public InputConfig2 selectedUnit = null;
    public ArrayList<InputConfig2> units = null;
    public final UnitSelectionCallback listener;
    public final TextView unitView;
    public final Resources resources;

    public ModbusUnitSelector(Context context, ArrayList units, int modbusUnitId, TextView modbusUnitTV, DeviceSelectionListener listener) {
        this.listener = listener;
        this.unitView = modbusUnitTV;
        this.resources = context.getResources();
        this.units = units;
        // A null list becomes an empty one, so the loop is skipped and the prompt text is shown.
        if (this.units == null) this.units = new ArrayList<InputConfig2>();
        selectedUnit = null;
        for (int index = 0; index < this.units.size(); index++) {
            InputConfig2 unit = this.units.get(index);
            if (unit.unitId == modbusUnitId) {
                // A unit labelled Pump with displayId 3 reads "Pump (ID=3)"; matching uses unitId,
                // not displayId.
                unitView.setText(unit.label + " (ID=" + unit.displayId + ")");
                selectedUnit = unit;
                break;
            }
        }
        if (selectedUnit == null) {
            unitView.setText(resources.getString(R.string.modbus_select_unit));
        }
        unitView.setOnTouchListener(AppUtils.touchListener);
        unitView.setOnClickListener(new SelectorOpenClickListener(this, context));
    }

    /* Type of the selection listener. */
    public interface UnitSelectionCallback {
    }
}
