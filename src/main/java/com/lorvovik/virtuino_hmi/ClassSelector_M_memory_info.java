/*
 * Builds and shows an untitled dialog for editing one M memory entry, prefilled from the given
 * Class_M_memory_info: its name, whether it holds a number or text, its start value, the retentive
 * flag and optional limits for changing it at runtime. The type selector and the allow-user
 * checkbox each toggle which value panel and which user-settings panel are visible, so both
 * listeners must apply the same rules. Pressing OK closes the dialog, builds a new
 * Class_M_memory_info from the fields and hands it to the callback. The back button only closes
 * the dialog, and the object passed in is only read, never written.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelector_M_memory_info {
    Context context;
    callbackInterface callBack;
    double value;


    public ClassSelector_M_memory_info(final Context context_, final Class_M_memory_info m_memory_info, callbackInterface callBack_) {
        callBack = callBack_;
        context = context_;

        // With no entry to edit, no dialog is created, but the callback and context have already
        // been stored.
        if (m_memory_info==null) {
            return;
        }
        final int memoryIndex=m_memory_info.memoryIndex;
        Resources resources=context_.getResources();

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_m_memory_info);



        TextView TV_memory=dialogSelect.findViewById(R.id.TV_memory);
        final EditText ET_name=dialogSelect.findViewById(R.id.ET_name);
        TextView TV_valueType=dialogSelect.findViewById(R.id.TV_valueType);
        final EditText ET_startValue=dialogSelect.findViewById(R.id.ET_startValue);
        final EditText ET_startTextValue=dialogSelect.findViewById(R.id.ET_startTextValue);
        final RelativeLayout RL_number=dialogSelect.findViewById(R.id.RL_number);
        final RelativeLayout RL_text=dialogSelect.findViewById(R.id.RL_text);
        final CheckBox CB_retentive = dialogSelect.findViewById(R.id.CB_retentive);
        final CheckBox CB_allowUser = dialogSelect.findViewById(R.id.CB_allowUser);
        final RelativeLayout RL_user_intro=dialogSelect.findViewById(R.id.RL_user_intro);
        final EditText ET_user_intro=dialogSelect.findViewById(R.id.ET_user_intro);
        final RelativeLayout RL_user_settings_number=dialogSelect.findViewById(R.id.RL_user_settings_number);
        final EditText ET_limitDown=dialogSelect.findViewById(R.id.ET_limitDown);
        final EditText ET_limitUp=dialogSelect.findViewById(R.id.ET_limitUp);
        final EditText ET_step=dialogSelect.findViewById(R.id.ET_step);
        final EditText ET_decimal=dialogSelect.findViewById(R.id.ET_decimal);
        final RelativeLayout RL_user_settings_text=dialogSelect.findViewById(R.id.RL_user_settings_text);
        final EditText ET_max_chars=dialogSelect.findViewById(R.id.ET_max_chars);

        final ImageView IV_OK=(ImageView)dialogSelect.findViewById(R.id.IV_OK);
        // The touch listener is attached separately from the click listener that is set further
        // down.
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);



        TV_memory.setText("M"+ memoryIndex);
        ArrayList<String> list=new  ArrayList<>( );
        list.add(resources.getString(R.string.numerical_value));
        list.add(resources.getString(R.string.text_value));
        // The starting index comes from m_memory_info.type, with 0 for a number and 1 for text,
        // matching the list order. The value panel of the unused type is made INVISIBLE, so it
        // keeps its space. The user-settings panel of the unused type is made GONE. The panel for
        // the chosen type is shown only while allow-user is checked.
        ClassSelectorText valueTypeSelector =new ClassSelectorText(context,m_memory_info.type,TV_valueType, list,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int typeIndex) {
                if (typeIndex ==0) {
                    RL_number.setVisibility(View.VISIBLE);
                    RL_text.setVisibility(View.INVISIBLE);
                    if (CB_allowUser.isChecked()){
                        RL_user_settings_number.setVisibility(View.VISIBLE);
                    }
                    RL_user_settings_text.setVisibility(View.GONE);

                }else {
                    RL_number.setVisibility(View.INVISIBLE);
                    RL_text.setVisibility(View.VISIBLE);
                    if (CB_allowUser.isChecked()){
                        RL_user_settings_text.setVisibility(View.VISIBLE);
                    }
                    RL_user_settings_number.setVisibility(View.GONE);
                }
            }
        });
        ET_name.setText(m_memory_info.nicName);
        // The stored double is formatted through ActivityMain.doubleToString instead of plain
        // concatenation.
        ET_startValue.setText(ActivityMain.doubleToString(m_memory_info.value));
        ET_startTextValue.setText(m_memory_info.text);
        // Only the value 1 counts as retentive, and any other value leaves the box unchecked.
        if (m_memory_info.retentive==1) CB_retentive.setChecked(true); else CB_retentive.setChecked(false);

        View.OnClickListener OCL_allowUser= new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_allowUser.isChecked()){
                    RL_user_intro.setVisibility(View.VISIBLE);
                    // The selector's index is read when the box is clicked, not when the listener
                    // is built, so it follows any type change made earlier in the dialog.
                    if (valueTypeSelector.index==0 ){         //number
                        RL_user_settings_number.setVisibility(View.VISIBLE);
                    }else {
                        RL_user_settings_number.setVisibility(View.GONE);
                    }
                    if (valueTypeSelector.index==1 ) {         //text
                        RL_user_settings_text.setVisibility(View.VISIBLE);
                    }else {
                        RL_user_settings_text.setVisibility(View.GONE);
                    }
                }
                else {
                    // Unchecking hides the intro and both settings panels, but their fields keep
                    // their text and are still saved on OK.
                    RL_user_intro.setVisibility(View.GONE);
                    RL_user_settings_text.setVisibility(View.GONE);
                    RL_user_settings_number.setVisibility(View.GONE);
                }
            }
        };
        CB_allowUser.setOnClickListener(OCL_allowUser);
        // A type other than 0 or 1 shows no user-settings panel here, while the check below treats
        // any non-zero type as text.
        if (m_memory_info.allowUser==1){        //allow user change on runtime
            RL_user_intro.setVisibility(View.VISIBLE);
            CB_allowUser.setChecked(true);
            if (m_memory_info.type==0){         //number
                RL_user_settings_number.setVisibility(View.VISIBLE);
            }else if (m_memory_info.type==1){         //text
                RL_user_settings_text.setVisibility(View.VISIBLE);
            }
        }else {                           //not allow user change on runtime
            CB_allowUser.setChecked(false);
        }

        if (m_memory_info.type==0){         //number
            RL_number.setVisibility(View.VISIBLE);
        }else {       //text
            RL_number.setVisibility(View.INVISIBLE);
            RL_text.setVisibility(View.VISIBLE);
        }

        ET_user_intro.setText(m_memory_info.userIntro);
        ET_limitDown.setText(ActivityMain.doubleToString(m_memory_info.limitDown));
        ET_limitUp.setText(ActivityMain.doubleToString(m_memory_info.limitUP));
        ET_step.setText(ActivityMain.doubleToString(m_memory_info.step));
        // Integers are turned into strings by concatenating them with an empty string, for example
        // a digits value of 2 becomes "2".
        ET_decimal.setText(m_memory_info.digits+"");
        ET_max_chars.setText(m_memory_info.maxChars+"");


        View.OnClickListener OCL_OK= new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh object is filled, not the caller's one. Only ID and memoryIndex are
                // copied from the original. Every other field is read back from the dialog.
                dialogSelect.dismiss();
                Class_M_memory_info memory_info = new Class_M_memory_info();
                memory_info.ID = m_memory_info.ID;
                memory_info.memoryIndex = m_memory_info.memoryIndex;
                memory_info.type = valueTypeSelector.index ;
                memory_info.nicName = ET_name.getText().toString();
                // The second argument of each PublicVoids parser is the value handed over as a
                // fallback: 0 for start value, 0 for the lower limit, 1000 for the upper limit, 1
                // for step, 0 for decimals and 20 for max characters.
                memory_info.value = PublicVoids.getDoubleFromEditText(ET_startValue,0);
                memory_info.text = ET_startTextValue.getText().toString();

                if (CB_retentive.isChecked()) memory_info.retentive=1; else memory_info.retentive=0;
                if (CB_allowUser.isChecked()) memory_info.allowUser=1; else memory_info.allowUser=0;
                // The runtime settings are saved even when allow-user is unchecked and their
                // panels are hidden.
                memory_info.userIntro=ET_user_intro.getText().toString();
                memory_info.limitDown= PublicVoids.getDoubleFromEditText(ET_limitDown,0);
                memory_info.limitUP= PublicVoids.getDoubleFromEditText(ET_limitUp,1000);
                memory_info.step= PublicVoids.getDoubleFromEditText(ET_step,1);
                memory_info.digits= PublicVoids.getIntFromEditText(ET_decimal,0);
                memory_info.maxChars= PublicVoids.getIntFromEditText(ET_max_chars,20);


                // With no callback the edits are dropped, and the dialog simply closes.
                if (callBack != null) {
                    callBack.onChange(memory_info);
                }
            }
        };
        IV_OK.setOnClickListener(OCL_OK);


        ImageView IV_back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    /**
     * Receives the newly built entry after OK is pressed.
     */
    public interface callbackInterface {
        public void onChange(Class_M_memory_info m_memory_info);
    }




}
