/*
 * Builds one of three fixed option lists (Modbus write functions, read functions, or register
 * variable formats), shows the current choice in a TextView and lets the user change it through a
 * list dialog. The constructor fills registerFormatList through initList, resolves the start value
 * to a label or to a per-mode default, then attaches a click listener that opens the dialog. The
 * dialog's ListAdapterRegisterFormat shows registerFormatList in order, so a tapped position maps
 * straight to an entry. That entry's rfID is stored in registerFormatID and passed to the
 * CallbackInterface.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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

import java.util.ArrayList;

//create the selection lists for Modbus read/write functions and register formats
public class ModbusClassSelector_Function_Register {
    Resources res;
    public static int MODE_FUNCTION_WRITE=1;//write digital & analog functions (Modbus)
    public static int MODE_FUNCTION_READ=0;//read digital & analog functions (Modbus)
    /**
     * Any mode other than the read and write values selects the variable-format list in initList,
     * not only this value.
     */
    public static int MODE_REGISTER_FORMAT=-11;//read,write variable types
    /**
     * Holds the rfID of the current choice: the value found in the list, the mode's default, or
     * the latest dialog pick.
     */
    int registerFormatID=0;
    ArrayList<RegisterFormatInfo> registerFormatList=null;
    TextView textView;
    CallbackInterface callBack=null;

    public ModbusClassSelector_Function_Register(final Context context_, int i_registerFormat , final TextView tv_, int mode, CallbackInterface callBack_) {
        callBack=callBack_;
        textView=tv_;
        // res must be set before initList runs, because every label is read from string resources.
        res=context_.getResources();
        initList(mode);
        // Kept as given when a matching rfID exists; the default branch below overwrites it when
        // the value is not in the list.
        registerFormatID=i_registerFormat;
        boolean isFound=false;
        // Linear search by rfID that stops at the first match and only sets the label.
        for (int i = 0; i < registerFormatList.size(); i++) {
            RegisterFormatInfo registerFormatInfo = registerFormatList.get(i);
            if(registerFormatInfo.rfID==i_registerFormat) {
                isFound=true;
                tv_.setText(registerFormatInfo.label);
                break;
            }
        }
        // The fallback picks a fixed index per mode: write gives index 1 (rfID 6), read gives
        // index 2 (rfID 3), and the format list gives index 0 (rfID 100). For example, mode read
        // with i_registerFormat 7 finds nothing among 1 to 4 and ends with registerFormatID 3. The
        // callback is not called here, so the caller sees the default only through the text or
        // registerFormatID.
        if(!isFound) {//default selector
            int defaultIndex=0;
            if(mode==MODE_FUNCTION_WRITE)defaultIndex=1;
            else if(mode==MODE_FUNCTION_READ)defaultIndex=2;
            RegisterFormatInfo temp = registerFormatList.get(defaultIndex);
            tv_.setText(temp.label);
            registerFormatID =temp.rfID;
        }

        tv_.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Every click builds a fresh Dialog and adapter, and both read the same
        // registerFormatList.
        tv_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV = (ListView) dialogSelect.findViewById(R.id.LV_list);
                LV.setAdapter(new ListAdapterRegisterFormat(context_, registerFormatList));
                LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // position indexes registerFormatList directly, which holds because the
                        // adapter shows that same list in order.
                        dialogSelect.dismiss();
                        RegisterFormatInfo temp = registerFormatList.get(position);
                        registerFormatID =temp.rfID;
                        tv_.setText(temp.label);
                        // The callback fires only on a user pick and may be null, in which case
                        // only the field and the text change.
                        if(callBack!=null)callBack.onSelect(registerFormatID);
                    }
                });
                dialogSelect.show();
            }
        });
    }

    /**
     * Always replaces registerFormatList with a new list. Entry order fixes the order of the
     * dialog rows and the default indices the constructor uses.
     */
    private void initList(int mode) {//mode: MODE_FUNCTION_WRITE, MODE_FUNCTION_READ, otherwise variable types

        registerFormatList=new ArrayList<RegisterFormatInfo>();
        if(mode==MODE_FUNCTION_WRITE) {
            registerFormatList.add(new RegisterFormatInfo(5, res.getString(R.string.modbus_function_05)));
            registerFormatList.add(new RegisterFormatInfo(6, res.getString(R.string.modbus_function_06)));
        }else if(mode==MODE_FUNCTION_READ){
            registerFormatList.add(new RegisterFormatInfo(1, res.getString(R.string.modbus_function_01)));
            registerFormatList.add(new RegisterFormatInfo(2, res.getString(R.string.modbus_function_02)));
            registerFormatList.add(new RegisterFormatInfo(3, res.getString(R.string.modbus_function_03)));
            registerFormatList.add(new RegisterFormatInfo(4, res.getString(R.string.modbus_function_04)));
        }else{
            // In the format list, rfID tracks the label. The hundreds digit picks variable type 0
            // to 5 (100 to 600), a tens digit of 1 adds the registers-order suffix and a ones
            // digit of 1 adds the swap-bytes suffix, so 511 is type 4 with both suffixes. The
            // trailing numbers are list positions.
            registerFormatList.add(new RegisterFormatInfo(100,res.getString(R.string.modbus_variable_type0)));//0
            registerFormatList.add(new RegisterFormatInfo(200,res.getString(R.string.modbus_variable_type1)));//1
            registerFormatList.add(new RegisterFormatInfo(300,res.getString(R.string.modbus_variable_type2)));//2
            registerFormatList.add(new RegisterFormatInfo(400,res.getString(R.string.modbus_variable_type3)));//3
            registerFormatList.add(new RegisterFormatInfo(500,res.getString(R.string.modbus_variable_type4)));//4
            registerFormatList.add(new RegisterFormatInfo(600,res.getString(R.string.modbus_variable_type5)));//5

            // Register-order variants exist only for types 2 to 5.
            registerFormatList.add(new RegisterFormatInfo(310,res.getString(R.string.modbus_variable_type2)+" - "+res.getString(R.string.modbus_id_registers_order_1)));//6
            registerFormatList.add(new RegisterFormatInfo(410,res.getString(R.string.modbus_variable_type3)+" - "+res.getString(R.string.modbus_id_registers_order_1)));//7
            registerFormatList.add(new RegisterFormatInfo(510,res.getString(R.string.modbus_variable_type4)+" - "+res.getString(R.string.modbus_id_registers_order_1)));//8
            registerFormatList.add(new RegisterFormatInfo(610,res.getString(R.string.modbus_variable_type5)+" - "+res.getString(R.string.modbus_id_registers_order_1)));//9

            // Swap-bytes variants cover all six types, giving 20 entries in total with the
            // combined ones below.
            registerFormatList.add(new RegisterFormatInfo(101,res.getString(R.string.modbus_variable_type0)+" - "+res.getString(R.string.swap_bytes)));//10
            registerFormatList.add(new RegisterFormatInfo(201,res.getString(R.string.modbus_variable_type1)+" - "+res.getString(R.string.swap_bytes)));//11
            registerFormatList.add(new RegisterFormatInfo(301,res.getString(R.string.modbus_variable_type2)+" - "+res.getString(R.string.swap_bytes)));//12
            registerFormatList.add(new RegisterFormatInfo(401,res.getString(R.string.modbus_variable_type3)+" - "+res.getString(R.string.swap_bytes)));//13
            registerFormatList.add(new RegisterFormatInfo(501,res.getString(R.string.modbus_variable_type4)+" - "+res.getString(R.string.swap_bytes)));//14
            registerFormatList.add(new RegisterFormatInfo(601,res.getString(R.string.modbus_variable_type5)+" - "+res.getString(R.string.swap_bytes)));//15

            registerFormatList.add(new RegisterFormatInfo(311,res.getString(R.string.modbus_variable_type2)+" - "+res.getString(R.string.modbus_id_registers_order_1)+" - "+res.getString(R.string.swap_bytes)));//16
            registerFormatList.add(new RegisterFormatInfo(411,res.getString(R.string.modbus_variable_type3)+" - "+res.getString(R.string.modbus_id_registers_order_1)+" - "+res.getString(R.string.swap_bytes)));//17
            registerFormatList.add(new RegisterFormatInfo(511,res.getString(R.string.modbus_variable_type4)+" - "+res.getString(R.string.modbus_id_registers_order_1)+" - "+res.getString(R.string.swap_bytes)));//18
            registerFormatList.add(new RegisterFormatInfo(611,res.getString(R.string.modbus_variable_type5)+" - "+res.getString(R.string.modbus_id_registers_order_1)+" - "+res.getString(R.string.swap_bytes)));//19

        }

    }


    /**
     * Pairs the id stored in registerFormatID with the text shown to the user.
     */
    private class RegisterFormatInfo {
        int rfID;
        String label="";
        public RegisterFormatInfo(int rfID_, String label_) {
            rfID=rfID_;
            label=label_;
        }
    }
    /**
     * Renders each entry's label as one text row in list order.
     */
    private class ListAdapterRegisterFormat extends BaseAdapter {
        private LayoutInflater layoutInflater;
        public ArrayList<RegisterFormatInfo> listData;
        public ListAdapterRegisterFormat(Context aContext,  ArrayList<RegisterFormatInfo> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(aContext);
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
            // The row id is just the position, not the rfID.
            return position;
        }
        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final RegisterFormatInfo pi = listData.get(position);
            final ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_text, null);
                holder.TV_text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry gets empty text, so a recycled row does not keep an earlier label.
            if(pi!=null){
                holder.TV_text.setText(pi.label);
            }else{
                holder.TV_text.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            TextView TV_text;
        }
    }
    /**
     * Receives the rfID of the entry the user tapped.
     */
    public interface CallbackInterface{
        public void onSelect(int registerFormatSelector);
    }
}
