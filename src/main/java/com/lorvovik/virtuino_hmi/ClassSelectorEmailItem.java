/*
 * Shows a modal, untitled dialog for editing one email alarm: the constructor copies the alarm's
 * fields into checkboxes and text inputs, lets the user pick a comparison operator through a
 * ClassSelectorText, and wires three buttons. OK builds a fresh ClassEmail from the inputs and
 * hands it to CallbackInterface.onSelect. Delete asks for confirmation and then hands the original
 * object to onDelete. Back just closes. The operator choice lives in a ClassIntegerHolder that
 * both the selector callback and the OK handler read, so the last pick is what gets saved.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorEmailItem
{
    int index=0;
    CallbackInterface callBack;
    /**
     * onSelect receives a newly built copy holding the edited values, while onDelete receives the
     * same object that was passed into the constructor.
     */
    public interface CallbackInterface {void onSelect(ClassEmail alarmItem);void onDelete(ClassEmail alarmItem);} //setup interface to send return data to parent
    //-----------------------------------------------------------------------------------------------------------------------
    public ClassSelectorEmailItem(final Context this_, final ClassDatabase controller, final ClassEmail emailItem, boolean isNew, CallbackInterface callback_)
    {
        // With no item there is nothing to edit, so no dialog is built and callBack stays unset.
        if(emailItem==null) return;
        callBack=callback_;
        final Resources res = this_.getResources();
        // Mutable box for the operator index, needed because the anonymous listeners below can
        // only capture final locals yet must both change and read the current choice.
        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(emailItem.compareState);
        final Dialog dialogEmailItem = new Dialog(this_);
        dialogEmailItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEmailItem.setContentView(R.layout.dialog_email_item);
        dialogEmailItem.setCanceledOnTouchOutside(false);
        dialogEmailItem.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //hide soft keyboard

        final TextView  TV_stateTrue= (TextView) dialogEmailItem.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = (EditText) dialogEmailItem.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 = (EditText) dialogEmailItem.findViewById(R.id.ET_stateTrueValue2);
        final TextView TV_to=(TextView)dialogEmailItem.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro=(TextView)dialogEmailItem.findViewById(R.id.TV_state_1_intro);

        final CheckBox CB_enableOnConnectAlarm=(CheckBox)dialogEmailItem.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigureAlarm=(CheckBox)dialogEmailItem.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_allowUserDisableAlarm=(CheckBox)dialogEmailItem.findViewById(R.id.CB_allowUserDisableAlarm);
        final CheckBox CB_alarmEnable=(CheckBox)dialogEmailItem.findViewById(R.id.CB_alarmEnable);
        final EditText ET_titleInput=(EditText)dialogEmailItem.findViewById(R.id.ET_title);
        final EditText ET_messageInput=(EditText)dialogEmailItem.findViewById(R.id.ET_message);
        final EditText ET_delay=(EditText)dialogEmailItem.findViewById(R.id.ET_delay);
        final RelativeLayout RL_alarmTime=(RelativeLayout)dialogEmailItem.findViewById(R.id.RL_alarmTime);


        ImageView IV_OK = (ImageView) dialogEmailItem.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialogEmailItem.findViewById(R.id.IV_del);
        // A new alarm has nothing to delete yet, so the delete icon is removed from the layout.
        if(isNew) IV_del.setVisibility(View.GONE);
        final Dialog dialog=dialogEmailItem;

        //------------------
        CB_enableOnConnectAlarm.setEnabled(false);
        // The box is shown but disabled, so the user cannot change it; OK still copies its checked
        // state back, which keeps a 1 as 1 and turns any other incoming value into 0.
        if(emailItem.onConnectDisable==1)CB_enableOnConnectAlarm.setChecked(true);
        else CB_enableOnConnectAlarm.setChecked(false);

        if(emailItem.allowUserChangeValue==1)CB_allowUserConfigureAlarm.setChecked(true);
        else CB_allowUserConfigureAlarm.setChecked(false);

        if(emailItem.allowUserChangeOnOff==1)CB_allowUserDisableAlarm.setChecked(true);
        else CB_allowUserDisableAlarm.setChecked(false);

        if(emailItem.onOffStatus==1)CB_alarmEnable.setChecked(true);
        else CB_alarmEnable.setChecked(false);
        ET_titleInput.setText(emailItem.name);
        ET_messageInput.setText(emailItem.message);
        // delay is held in milliseconds but edited in seconds: 2500 becomes 2.5 before formatting,
        // and OK multiplies back by 1000.
        ET_delay.setText(ActivityMain.doubleToString(emailItem.delay/1000.0));

        //---------------------------------------------------------------------------------------------

        ET_stateTrueValue1.setText(ActivityMain.doubleToString(emailItem.value1));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(emailItem.value2));

        // Operator codes 0 to 5 compare against one value, so the second input and its "to" label
        // are hidden; 6 and 7 are the range operators, which need both bounds.
        if(compareStateHolder.value<6){TV_to.setVisibility(View.INVISIBLE);ET_stateTrueValue2.setVisibility(View.GONE);TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));}
        else {TV_to.setVisibility(View.VISIBLE);ET_stateTrueValue2.setVisibility(View.VISIBLE);TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));}

        //---------------------------------------------------------------------------------------------

        ArrayList<String> list1=new ArrayList<>();
        // Each string's position is the compareState code stored with the alarm, so 6 and 7 must
        // stay the two range entries the visibility checks rely on.
        list1.add("=");
        list1.add("!=");
        list1.add(">=");
        list1.add("<=");
        list1.add(">");
        list1.add("<");
        list1.add("in range");
        list1.add("out of range");

        // The selector starts on the saved operator, writes the chosen text into TV_stateTrue and
        // reports the picked position to onSelect below.
        ClassSelectorText selectorTrueValue=new ClassSelectorText(this_, compareStateHolder.value, TV_stateTrue, list1, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface()
        {
            @Override
            public void onSelect(int selectedItemIndex)
            {
                // Repeats the setup visibility rule so the second value field appears or
                // disappears as soon as the operator changes.
                compareStateHolder.value=selectedItemIndex;
                if(compareStateHolder.value<6){TV_to.setVisibility(View.INVISIBLE);ET_stateTrueValue2.setVisibility(View.GONE);TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));}
                else {TV_to.setVisibility(View.VISIBLE);ET_stateTrueValue2.setVisibility(View.VISIBLE); TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));}
            }});

        //---------------------------------------------------------------------------------------------

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new object is filled rather than the passed one, so the caller's item stays
                // untouched until it handles the callback; only ID is carried over to identify the
                // record.
                ClassEmail item=new ClassEmail();
                item.ID=emailItem.ID;
                item.compareState=compareStateHolder.value;
                item.value1=PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);
                item.value2=PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0);
                if(CB_enableOnConnectAlarm.isChecked()) item.onConnectDisable=1;
                else item.onConnectDisable=0;
                if(CB_allowUserConfigureAlarm.isChecked()) item.allowUserChangeValue=1;
                else item.allowUserChangeValue=0;
                if(CB_allowUserDisableAlarm.isChecked()) item.allowUserChangeOnOff=1;
                else item.allowUserChangeOnOff=0;
                if(CB_alarmEnable.isChecked()) item.onOffStatus=1;
                else item.onOffStatus=0;
                item.name=ET_titleInput.getText().toString();
                item.message=ET_messageInput.getText().toString();
                // Seconds back to milliseconds; the long cast truncates, so 0.0015 s becomes 1 ms.
                item.delay=(long)(PublicVoids.getDoubleFromEditText(ET_delay,0)*1000);
                // The callback runs before dismissal and only when one was supplied; without a
                // callback OK just closes the dialog.
                if(callBack!=null)callBack.onSelect(item);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Deletion needs a second confirmation; the ClassSelectorYesNo is built here and
                // its answer arrives in the callback below.
                final ClassSelectorYesNo selectorYesNo=new ClassSelectorYesNo( this_,res.getString(R.string.alarm_item_delete_notification), new ClassSelectorYesNo.YesNoSelectorCallbackInterface(){public void onSelect(int buttonID)
                {
                    if(buttonID==ClassSelectorYesNo.ID_OK)
                    {
                        // Only the confirmation's OK button deletes, passing the original item;
                        // any other button leaves the edit dialog open.
                        if(callBack!=null)callBack.onDelete(emailItem);
                        dialog.dismiss();
                    }
                }});
            }
        });

        //---------------------------------------------------------------------------------------------
        final Dialog dialogBack=dialogEmailItem;
        // Back closes the dialog without calling either callback, so the edits are discarded.
        ImageView IV_back = (ImageView) dialogBack.findViewById(R.id.IV_back); IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener); IV_back.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {dialogBack.dismiss();}});

        dialogBack.show();
    }//END constructor
    //-----------------------------------------------------------------------------------------------------------------------


}
