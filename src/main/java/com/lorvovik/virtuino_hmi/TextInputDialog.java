/*
 * Shows a single text-entry dialog and returns the typed text through TextCallback. The static
 * active flag lets only one dialog exist at a time. It is set on construction and cleared on each
 * exit: OK, the back icon and cancellation. OK is the only exit that calls the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ViewUtils;

public final class TextInputDialog{
    public TextCallback callback;
    // Keeps a second dialog from opening while one is shown.
    public static boolean active = false;

    public TextInputDialog(Context context, String text, String title, int maxLength,TextCallback callback) {
        // A construction while another dialog is active returns at once, showing nothing and
        // leaving callback null.
        if(active) return;
        active = true;
        this.callback=callback;
        Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_set_text_value_user);
        EditText editText = dialog.findViewById(R.id.ET_analogValue);
        TextView titleView = dialog.findViewById(R.id.TV_title);
        ImageView okView = dialog.findViewById(R.id.IV_OK);
        titleView.setText(title);
        // A maxLength of 0 or below installs no filter, so input length is unlimited;
        // ValueEditRequest passes -1.
        if (maxLength > 0) editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setText(text);
        final Dialog dialogRef = dialog;
        okView.setOnTouchListener(AppUtils.touchEffect);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View serverSettings) {
                String input = editText.getText().toString();
                // The text is read before dismissing, and the callback runs after the dialog is
                // gone.
                dialogRef.dismiss();
                if (TextInputDialog.this.callback != null)TextInputDialog.this.callback.onTextEntered(input);
                active = false;
            }
        });
        // Cancellation, such as the system back key, needs its own reset of active, because
        // dismiss() from the other paths does not fire this listener.
        dialog.setOnCancelListener(new DialogCancelListener());
        dialog.show();

        ImageView backView = dialog.findViewById(R.id.IV_back);
        backView.setOnTouchListener(AppUtils.touchEffect);
        backView.setOnClickListener(new DialogDismissClickListener(dialog));
    }

    public interface TextCallback{
        void onTextEntered(String text);
    }

    /**
     * Back icon handler: closes without calling the callback and frees active for the next dialog.
     */
    private static final class DialogDismissClickListener implements View.OnClickListener {
        private final Dialog dialog;

        DialogDismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            dialog.dismiss();
            TextInputDialog.active = false;
        }
    }

    /**
     * Clears active when the dialog is cancelled instead of confirmed.
     */
    protected static class DialogCancelListener implements DialogInterface.OnCancelListener{
        @Override
        public final void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            TextInputDialog.active = false;
        }
    }
}
