/*
 * Shows a modal dialog for editing one string, prefilled with the given value and optionally
 * length-limited, and passes the edited text to the callback when OK is tapped. The static
 * dialogIsShown flag is shared by every instance, so while one editor is open a second
 * construction returns at once and shows nothing. OK, cancel and the back icon each clear the flag
 * again.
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

public class ClassSelectorHtmlTextEditor {

    public interface CallbackInterface {
        public abstract void onSelect(String value);
    }

    public ClassSelectorHtmlTextEditor(final Context context, String valueIn, String dialogTitle, int maxCharacters, final CallbackInterface callbackInterface) {
        // Guard against stacking editors; every way the dialog closes must reset this flag, or no
        // editor can open again.
        if (dialogIsShown) return;
        dialogIsShown=true;
        callBack=callbackInterface;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_html_editor);

        final EditText ET_value = (EditText) dialog.findViewById(R.id.ET_analogValue);
        TextView titleText = (TextView) dialog.findViewById(R.id.TV_title);
        ImageView OK_image = (ImageView) dialog.findViewById(R.id.IV_OK);

        titleText.setText(dialogTitle);
        // Zero or a negative limit means no length filter; with 40, typing stops at 40 characters,
        // and the prefilled text set after this line is cut to 40 as well.
        if(maxCharacters>0) ET_value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxCharacters)});
        ET_value.setText(valueIn);
        OK_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
        OK_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The text is read before dismissing, and the callback runs while the flag is
                // still true, so opening another editor from inside onSelect would be refused.
                String value = ET_value.getText().toString();
                dialog.dismiss();

                if (callBack != null)
                    callBack.onSelect(value);
                dialogIsShown=false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling, for example with the back key, closes without calling the callback.
                dialog.dismiss();
                dialogIsShown = false;
            }
        });

        dialog.show();

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogIsShown = false;
            }
        });
    }

    CallbackInterface callBack;
    public static boolean dialogIsShown =false;
}
