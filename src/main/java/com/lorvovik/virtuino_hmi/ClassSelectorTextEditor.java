/*
 * Shows a single-line text editing dialog, prefilled with a value and a title, and returns the
 * edited text through CallbackInterface.onSelect when the OK image is tapped. The static
 * dialogIsShown flag stops a second editor from opening while one is visible. The constructor does
 * all the work, and the OK, back and cancel paths each clear the flag.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorTextEditor {

    CallbackInterface callBack;
    /**
     * Shared by every instance; a constructor call made while it is true returns without building
     * a dialog.
     */
    public static boolean dialogIsShown = false;

    public ClassSelectorTextEditor(Context context_, String value, String intro, int maxCharachterLength, CallbackInterface callback_)
    {
        if(dialogIsShown) return;
        dialogIsShown = true;
        callBack = callback_;
        Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_text_value_user);
        final EditText ET_value = (EditText) dialog.findViewById(R.id.ET_analogValue);
        TextView tv = (TextView) dialog.findViewById(R.id.TV_title);
        ImageView img_back = (ImageView) dialog.findViewById(R.id.IV_OK);
        tv.setText(intro);
        // A limit of zero or less leaves the field without a length filter, so any length is
        // accepted.
        if(maxCharachterLength>0)
        {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxCharachterLength);

            ET_value.setFilters(FilterArray);
        }


        // The initial text is set after the filter is installed.
        ET_value.setText(value);

        img_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        img_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String temp = ET_value.getText().toString();

            dialog.dismiss();
            if(callBack != null)callBack.onSelect(temp);
            // The flag is cleared only after onSelect returns, so an editor opened from inside the
            // callback returns early without showing.
            dialogIsShown = false;
        }
    });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            dialogIsShown = false;
        }
    });
        dialog.show();

        ImageView BTN_Back = (ImageView) dialog.findViewById(R.id.IV_back);
        BTN_Back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        BTN_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            dialog.dismiss();
            dialogIsShown = false;
        }
    });
    }


    public interface CallbackInterface {
        void onSelect(String text);
    }


}
