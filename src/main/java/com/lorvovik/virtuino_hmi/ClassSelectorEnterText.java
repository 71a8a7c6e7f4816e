/*
 * Shows a dialog with one text field prefilled with defaultText and returns the edited string
 * through callbackInterface.onClose when OK is tapped. The title and an optional info line come
 * from the arguments. Back closes the dialog without calling onClose, so the caller gets no
 * callback on cancel.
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

public class ClassSelectorEnterText
{
    callbackInterface callBack;
    public interface callbackInterface {void onClose(String newText);} //setup interface to send return data to parent

    //-----------------------------------------------------------------------------------------------------------------------
    public  ClassSelectorEnterText(final Context context_, String title, String informationTexnt, String defaultText,callbackInterface callback_)
    {
        callBack=callback_;
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_enter_text);
        final EditText ET_value = (EditText) dialogSelect.findViewById(R.id.ET_value);
        ET_value.setText(defaultText);
        TextView TV_value_info = (TextView) dialogSelect.findViewById(R.id.TV_value_info);
        final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
        ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);  IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back); IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {dialogSelect.dismiss();} });

        //---------------------------------------------------------------------------------------------

        if(informationTexnt.length()==0){TV_value_info.setVisibility(View.GONE);}
        else TV_value_info.setText(informationTexnt);
        // An empty title leaves the layout's own title in place, just as an empty information
        // text, checked above, hides the info line.
        if(title.length()>0)TV_title.setText(title);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The text is passed on as typed, an empty string included, with no trimming or
                // checks.
                String newText=ET_value.getText().toString();
                if(callBack!=null) callBack.onClose(newText);
                // Dismissed after the callback, so the callback runs while this dialog is still
                // showing.
                dialogSelect.dismiss();
            }
        });
        //---------------------------------------------------------------------------------------------

        dialogSelect.show();
    }
    //-----------------------------------------------------------------------------------------------------------------------
}
