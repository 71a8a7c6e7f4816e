/*
 * Binds a TextView to a fixed list of coded options and lets the user pick one from a popup list.
 * The constructor fills the option list according to the type argument. It then shows the label of
 * the given value, or of a default entry when the value is not in the list, and installs a click
 * handler on the label. Each click builds a new dialog whose list shows that same option list
 * through the inner adapter. Picking a row updates selectedValue and the label, then calls the
 * listener when one was given.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DialogHelper;

public final class ModbusTypeSelector {

   
    public final TextView label;
    /**
     * After construction this always equals the code of some entry in items, because an unknown
     * start value is replaced by the code of the default entry.
     */
    public int selectedValue = 0;
    /**
     * Filled once by the constructor, and its order matters: the fallback below picks entries by
     * index, and row positions in the popup index straight into it.
     */
    public ArrayList<OptionItem> items=null;
  
    /**
     * May be null; a pick then only updates selectedValue and the label.
     */
    public final OnValueSelectedListener listener;

    /**
     *
     * @param context
     * @param value
     * @param label
     * @param type 0: read functions, 1: write functions, other: register format
     * @param listener
     */
    public ModbusTypeSelector(final Context context, int value, TextView label, int type, OnValueSelectedListener listener) {
        this.listener = listener;
        this.label = label;
        Resources res=context.getResources();
        items=new ArrayList<>();
        // Type 1 lists the write function codes 5 and 6, and type 0 the read function codes 1 to
        // 4. Any other type, such as the -11 passed for register formats, lists the 20 register
        // format codes.
        if (type==1){
            items.add(new OptionItem(5, res.getString(R.string.modbus_function_05)));
            items.add(new OptionItem(6, res.getString(R.string.modbus_function_06)));
        }else   if (type==0){
            items.add(new OptionItem(1, res.getString(R.string.modbus_function_01)));
            items.add(new OptionItem(2, res.getString(R.string.modbus_function_02)));
            items.add(new OptionItem(3, res.getString(R.string.modbus_function_03)));
            items.add(new OptionItem(4, res.getString(R.string.modbus_function_04)));
        } else {

            // Format codes follow the label text: the hundreds give the base variable type (100 to
            // 600), adding 10 appends the register-order label and adding 1 appends the swap-bytes
            // label. For example, 411 is type3 with both suffixes. Only types 2 to 5 get the
            // register-order variants.
            items.add(new OptionItem(100, res.getString(R.string.modbus_variable_type0)));
            items.add(new OptionItem(200, res.getString(R.string.modbus_variable_type1)));
            items.add(new OptionItem(300, res.getString(R.string.modbus_variable_type2)));
            items.add(new OptionItem(400, res.getString(R.string.modbus_variable_type3)));
            items.add(new OptionItem(500, res.getString(R.string.modbus_variable_type4)));
            items.add(new OptionItem(600, res.getString(R.string.modbus_variable_type5)));
            items.add(new OptionItem(310, res.getString(R.string.modbus_variable_type2) + " - " + res.getString(R.string.modbus_id_registers_order_1)));
            items.add(new OptionItem(410, res.getString(R.string.modbus_variable_type3) + " - " + res.getString(R.string.modbus_id_registers_order_1)));
            items.add(new OptionItem(510, res.getString(R.string.modbus_variable_type4) + " - " + res.getString(R.string.modbus_id_registers_order_1)));
            items.add(new OptionItem(610, res.getString(R.string.modbus_variable_type5) + " - " + res.getString(R.string.modbus_id_registers_order_1)));

            items.add(new OptionItem(101, res.getString(R.string.modbus_variable_type0) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(201, res.getString(R.string.modbus_variable_type1) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(301, res.getString(R.string.modbus_variable_type2) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(401, res.getString(R.string.modbus_variable_type3) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(501, res.getString(R.string.modbus_variable_type4) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(601, res.getString(R.string.modbus_variable_type5) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(311, res.getString(R.string.modbus_variable_type2) + " - " + res.getString(R.string.modbus_id_registers_order_1) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(411, res.getString(R.string.modbus_variable_type3) + " - " + res.getString(R.string.modbus_id_registers_order_1) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(511, res.getString(R.string.modbus_variable_type4) + " - " + res.getString(R.string.modbus_id_registers_order_1) + " - " + res.getString(R.string.swap_bytes)));
            items.add(new OptionItem(611, res.getString(R.string.modbus_variable_type5) + " - " + res.getString(R.string.modbus_id_registers_order_1) + " - " + res.getString(R.string.swap_bytes)));
        }

        this.selectedValue =value;

        boolean foundSelectedValue=false;
        // Stops at the first entry whose code equals the requested value and shows its label.
        for (int i=0;i<items.size();i++){
            OptionItem item = items.get(i);
            if (item.value == selectedValue) {
                label.setText(item.label);
                foundSelectedValue=true;
                break;
            }
        }
        // An unknown value, for example 0, falls back by index: type 1 takes entry 1 (code 6),
        // type 0 takes entry 2 (code 3), and any other type takes entry 0 (code 100).
        // selectedValue is overwritten so that it matches the label.
        if (!foundSelectedValue){
            // fall back to a default entry of the list
            int index = 0;
            if (type == 1) {
                index = 1;
            } else if (type == 0) {
                index = 2;
            }
            OptionItem item = items.get(index);
            label.setText(item.label);
            this.selectedValue=item.value;
        }

        label.setOnTouchListener(AppUtils.defaultTouch);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog and adapter are created on every tap rather than reused.
                final Dialog dialog = new Dialog(context);
                ListView listView = (ListView) DialogHelper.setupDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector_no_title, R.id.LV_list);
                OptionAdapter adapter = new OptionAdapter();
                adapter.items = items;
                adapter.inflater = LayoutInflater.from(context);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {
                        // The dialog is dismissed first. position indexes items directly because
                        // the adapter shows that same list in the same order.
                        dialog.dismiss();
                        OptionItem item = items.get(position);
                        selectedValue = item.value;
                        ModbusTypeSelector.this.label.setText(item.label);
                        if (ModbusTypeSelector.this.listener != null)
                            ModbusTypeSelector.this.listener.onValueSelected(selectedValue);
                    }
                });

                dialog.show();
            }
        });
    }


    /**
     * List adapter that renders each option's label in a single text row. Its items and inflater
     * must be assigned before it is attached to a list, as the label click handler does.
     */
    public final class OptionAdapter extends BaseAdapter {
        public ArrayList<OptionItem> items = null;
        public LayoutInflater inflater = null;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Options carry no separate id, so the row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            OptionItem item = items.get(position);
            // A row is inflated only when the list offers no recycled view. The ViewHolder kept in
            // the view's tag avoids repeated findViewById calls on reused rows.
            if (convertView == null) {
                View vi = inflater.inflate(R.layout.list_row_text, null);
                holder = new ViewHolder();
                holder.label = (TextView) vi.findViewById(R.id.text);
                vi.setTag(holder);
                convertView = vi;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry gets empty text, so a recycled row never keeps the previous label.
            if (item != null) {
                holder.label.setText(item.label);
            } else {
                holder.label.setText("");
            }

            return convertView;
        }

        public final class ViewHolder {

            public TextView label;
        }
    }

    public interface OnValueSelectedListener {

        void onValueSelected(int value);
    }

    public final class OptionItem {

        public final String label;
        public final int value;

        public OptionItem(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }
}
