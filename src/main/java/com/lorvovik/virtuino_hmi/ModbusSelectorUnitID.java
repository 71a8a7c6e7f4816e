/*
 * Shows the unit currently chosen in a TextView and lets the user pick another from a unit list in
 * a dialog. The constructor matches the starting unit by its index field, not by unitID. It labels
 * the view as the name plus "(ID=unitID)", or with a select-unit prompt when nothing matches. Each
 * click opens a new dialog whose ModbusListAdapterUnits shows myUnitList in order, so the tapped
 * position picks the unit that is stored in unit and handed to the callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ModbusSelectorUnitID {

    ModbusClassUnit unit=null;
    ArrayList<ModbusClassUnit> myUnitList=null;
    TextView textView;
    Resources res;
    CallbackInterface callBack;

    public ModbusSelectorUnitID(final Context context_, ArrayList<ModbusClassUnit> unitList, int unitIndex_, final TextView tv_, CallbackInterface callBack_) {
        callBack=callBack_;
        textView=tv_;
        res=context_.getResources();
        myUnitList=unitList;
        // A null list becomes an empty one, so the lookup loop and the dialog adapter still work;
        // the dialog then shows no rows.
        if(myUnitList==null){
            myUnitList=new ArrayList<ModbusClassUnit>();
        }
        unit=null;
        // For example, with units of index 1 (ID 5) and index 2 (ID 7), unitIndex_ 2 gives the
        // label "name (ID=7)". When no index matches, unit stays null.
        for (int i = 0; i < myUnitList.size(); i++) {
            ModbusClassUnit selectedUnit = myUnitList.get(i);
            if(selectedUnit.index==unitIndex_) {
                tv_.setText(selectedUnit.name+" (ID="+selectedUnit.unitID+")");
                unit=selectedUnit;
                break;
            }
        }
        if(unit==null){
           tv_.setText(res.getString(R.string.modbus_select_unit));
        }

        tv_.setOnTouchListener(PublicVoids.textViewTouchListener);
        tv_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV = (ListView) dialogSelect.findViewById(R.id.LV_list);
                LV.setAdapter(new ModbusListAdapterUnits(context_, myUnitList));
                LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        dialogSelect.dismiss();
                        unit = myUnitList.get(position);
                        tv_.setText(unit.name+" (ID="+unit.unitID+")");
                        // Fires only on a user pick, may be null, and receives the list's own unit
                        // object.
                        if(callBack!=null)callBack.onSelect(unit);
                    }
                });
                dialogSelect.show();
            }
        });
    }

    public interface CallbackInterface{
        public void onSelect(ModbusClassUnit unitSelected);
    }
}
