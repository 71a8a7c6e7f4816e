/*
 * Adapts a list of ModbusClassUnit to rows showing each unit's name, its unit ID and an
 * enabled-status label, green when enabled and red when not. The adapter keeps the caller's list
 * reference rather than a copy, so getCount and getView read the list as it is when rows are
 * drawn. Recycled rows reuse a ViewHolder kept in the view tag, so row views are looked up only
 * once.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ModbusListAdapterUnits extends BaseAdapter {
    public ArrayList<ModbusClassUnit> listData;
    private LayoutInflater layoutInflater;
    Resources res;

    public ModbusListAdapterUnits(Context aContext,  ArrayList<ModbusClassUnit> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res= aContext.getResources();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position and carries no unit field.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ModbusClassUnit unit = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_modbus_unit, null);
            holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
            holder.TV_unitID = (TextView) convertView.findViewById(R.id.TV_unitID);
            holder.TV_enabled = (TextView) convertView.findViewById(R.id.TV_enabled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(unit!=null){
            holder.TV_description.setText(unit.name);
            // Concatenating with "" turns the int into text; setText with a bare int would be
            // taken as a string resource id.
            holder.TV_unitID.setText(unit.unitID+"");
            if(unit.isEnabled) {
                holder.TV_enabled.setText(res.getString(R.string.logical_gate_true_color));
                holder.TV_enabled.setTextColor(Color.parseColor("#088A08"));
            }else {
                holder.TV_enabled.setText(res.getString(R.string.command_led_disabled_change));
                holder.TV_enabled.setTextColor(Color.parseColor("#B40404"));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView TV_description;
        TextView TV_unitID;
        TextView TV_enabled;
    }
}
