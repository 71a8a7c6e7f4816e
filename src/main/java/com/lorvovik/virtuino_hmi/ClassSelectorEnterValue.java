/*
 * Shows a dialog for entering one number: the field starts with value_, and OK parses the text,
 * stores it in value and passes it to callbackInterface.onClose. Back dismisses with no callback,
 * leaving value at its starting number.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorEnterValue
{
    /**
     * Holds the last result: value_ until OK replaces it with the parsed entry.
     */
    double value;
    callbackInterface callBack;
    public interface callbackInterface {void onClose(double value);} //setup interface to send return data to parent

    //-----------------------------------------------------------------------------------------------------------------------
    public  ClassSelectorEnterValue(final Context context_, final double value_, String title, String informationTexnt, String defaultText,callbackInterface callback_)
    {
        callBack=callback_;
        value=value_;
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_enter_value);
        final EditText ET_value = (EditText) dialogSelect.findViewById(R.id.ET_value);
        TextView TV_value_info = (TextView) dialogSelect.findViewById(R.id.TV_value_info);
        TextView TV_value_intro = (TextView) dialogSelect.findViewById(R.id.TV_value_intro);
        TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
        ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);  IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //---------------------------------------------------------------------------------------------

        ET_value.setText(ActivityMain.doubleToString(value_));
        if(informationTexnt.length()==0){TV_value_info.setVisibility(View.GONE);}
        else TV_value_info.setText(informationTexnt);
        // Here defaultText labels the input instead of filling it, and an empty string keeps the
        // layout's label; an empty title likewise keeps the layout's title.
        if(defaultText.length()>0) TV_value_intro.setText(defaultText);
        if(title.length()>0)TV_title.setText(title);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The starting value_ is passed as the parse helper's second argument, where the
                // email dialogs pass 0.
                value=PublicVoids.getDoubleFromEditText(ET_value,value_);

                // The dialog is dismissed before onClose runs, so a callback that opens another
                // dialog does so after this one is gone.
                dialogSelect.dismiss();
                if(callBack!=null) callBack.onClose(value);
            }
        });
        //---------------------------------------------------------------------------------------------

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back); IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener); IV_back.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {dialogSelect.dismiss();}});

        dialogSelect.show();
    }
    //-----------------------------------------------------------------------------------------------------------------------
}
