/*
 * Shows a small dialog that lets a user adjust only the two comparison values of an existing email
 * alarm, while its name and operator are displayed read-only. On OK the numbers are written
 * straight into the passed ClassEmail and that same object goes to onSelect; back closes without
 * touching it.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorEmailUserItem
{
    int index=0;
    CallbackInterface callBack;
    public interface CallbackInterface {void onSelect(ClassEmail smsItem);} //setup interface to send return data to parent
    //-----------------------------------------------------------------------------------------------------------------------
    public ClassSelectorEmailUserItem(final Context this_, final ClassDatabase controller, final ClassEmail smsItem, CallbackInterface callback_)
    {
        final Resources res = this_.getResources();
        callBack=callback_;
        final Dialog dialog = new Dialog(this_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_user_settings);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final TextView TV_to=(TextView)dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro=(TextView)dialog.findViewById(R.id.TV_state_1_intro);
        final TextView TV_stateTrue= (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final TextView TV_alarmName= (TextView) dialog.findViewById(R.id.TV_alarmName);

        ET_stateTrueValue1.setText(ActivityMain.doubleToString(smsItem.value1));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(smsItem.value2));
        TV_alarmName.setText(smsItem.name);

        //---------------------------------------------------------------------------------------------

        ArrayList<String> list1=new ArrayList<String>();
        // Same order as the operator selector in ClassSelectorEmailItem, so each stored
        // compareState code maps to the label it was chosen from.
        list1.add("=");
        list1.add("!=");
        list1.add(">=");
        list1.add("<=");
        list1.add(">");
        list1.add("<");
        list1.add("in range");
        list1.add("out of range");
        // compareState indexes the operator list; codes 8 and above have no label and show as
        // blank text.
        if(smsItem.compareState<8)  TV_stateTrue.setText(list1.get(smsItem.compareState));else         TV_stateTrue.setText("");

        // Codes below 6 compare with one value and hide the second input; the range codes 6 and 7
        // show both bounds. The operator cannot be changed here, so this is set only once.
        if(smsItem.compareState<6){TV_to.setVisibility(View.INVISIBLE);ET_stateTrueValue2.setVisibility(View.GONE);TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));}
        else {TV_to.setVisibility(View.VISIBLE);ET_stateTrueValue2.setVisibility(View.VISIBLE); TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));}


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Unlike the editing dialog, the caller's object is modified in place, so it
                // already holds the new values before the callback runs.
                smsItem.value1=PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);
                smsItem.value2=PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0);
                // The callback is skipped when none was supplied; the dialog closes either way.
                if(callBack!=null)callBack.onSelect(smsItem);
                dialog.dismiss();
            }
        });


        //---------------------------------------------------------------------------------------------
        final Dialog dialogBack=dialog;
        // Back dismisses without writing to smsItem, so cancelling leaves its values as they were.
        ImageView IV_back = (ImageView) dialogBack.findViewById(R.id.IV_back); IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener); IV_back.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {dialogBack.dismiss();}});

        dialog.show();
    }//END constructor
    //-----------------------------------------------------------------------------------------------------------------------
}
