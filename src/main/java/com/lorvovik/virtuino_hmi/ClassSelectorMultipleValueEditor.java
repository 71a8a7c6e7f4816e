/*
 * Shows a modal dialog that edits one string value and hands the accepted text back through
 * callbackInterface.onClose. The constructor does all the work: it builds and shows the dialog,
 * fills the field with the starting value, caps its length and picks the keyboard from the numeric
 * type code. The OK image checks codes 5 and 6 before closing and reporting the text. The back
 * image closes without reporting anything.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorMultipleValueEditor {

    /**
     * The dialog is already showing when the constructor returns, and the object keeps only the
     * callback. A caller learns the result solely through onClose, so with a null callback_ the
     * accepted text is dropped.
     */
    public ClassSelectorMultipleValueEditor(final Context context_, final String value_, int length, final int type, String intro, final callbackInterface callback_) {
        callBack = callback_;
        final Resources res = context_.getResources();
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_multiple_value_editor);
        final EditText ET_value = (EditText) dialogSelect.findViewById(R.id.ET_value);
        TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(intro);
        ImageView okView = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        okView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ET_value.setText(value_);
        ET_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // The type code picks the soft keyboard: 0 and 5 give plain text, 1 unsigned integers, 2
        // unsigned decimals, 3 signed integers, 4 signed decimals and 6 URI text. Any other value
        // leaves the input type set by the layout.
        switch (type) {
            case 0:
                ET_value.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 3:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 4:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 5:
                ET_value.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 6:
                ET_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                break;
        }
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value="";
                value = ET_value.getText().toString();
                // Only codes 5 and 6 are checked, and the rest accept whatever the keyboard
                // allowed, including empty text. Empty IP text fails because the length test comes
                // before the pattern match.
                if (type == 5) { //IP Address
                    boolean ok=false;
                    if (value.length() > 0) {
                        if(value.matches(ActivityMain.IPADDRESS_PATTERN)) {
                            ok=true;
                        }
                    }
                    if(!ok){
                        PublicVoids.showInfoDialog(context_,res.getString(R.string.no_correct_value));
                        // Returning here leaves the editor open under the info dialog, so the user
                        // can correct the text instead of losing it.
                        return;
                    }
                }else if(type == 6){ // URL
                    if(!PublicVoids.checkURL(value)){
                        PublicVoids.showInfoDialog(context_,res.getString(R.string.no_correct_value));
                        return;
                    }
                }
                // The dismiss comes before the callback, so onClose runs after the editor has
                // closed.
                dialogSelect.dismiss();
                if (callBack != null) callBack.onClose(value);
            }
        });
        /*
        * close_dialog_if_clicked_back_button
        * **/
        ImageView backView = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        backView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes the dialog without calling onClose, so the caller receives no value and
        // keeps its old one.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    /**
     * Callers implement this to receive the accepted text, which is delivered only from the OK
     * path after any check has passed.
     */
    public interface callbackInterface {
        public void onClose(String value);
    }

    private double textToDouble(String t) {
        double value = 0;
        try {
            value = Double.parseDouble(t);
        } catch (NumberFormatException nfe) {
        }
        return value;
    }

    private long textToLong(String t) {
        long value = 0;
        try {
            value = Long.parseLong(t);
        } catch (NumberFormatException nfe) {
        }
        return value;
    }

    callbackInterface callBack;

}
