/*
 * Builds and shows a title-less yes/no dialog from the constructor itself and reports the choice
 * through one of two listener forms. The ConfirmListener constructor wraps its listener in a
 * ConfirmDialogListener, which turns 1 into RESULT_YES and any other code into RESULT_NO.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

/**
 * A yes/no question. The listener gets 1 for yes and 0 for no or cancel.
 */
public class ConfirmDialog {
    public interface ConfirmDialogListener {
        void onResult(int resultCode);
    }

    /** The listener form the app's delete and overwrite questions use: 100 for yes, 101 for no or cancel. */
    public interface ConfirmListener {
        void onConfirmed(int result);
    }

    public static final int RESULT_YES = 100;
    public static final int RESULT_NO = 101;

    public final Dialog dialog;

    public ConfirmDialog(Context context, String question, final ConfirmListener listener) {
        this(context, question, new ConfirmDialogListener() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode == 1) listener.onConfirmed(RESULT_YES);
                else listener.onConfirmed(RESULT_NO);
            }
        });
    }

    public ConfirmDialog(Context context, String question, final ConfirmDialogListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yes_no);
        ((TextView) dialog.findViewById(R.id.body)).setText(question);
        // Each button closes the dialog before calling the listener, so the listener runs with the
        // dialog already gone.
        dialog.findViewById(R.id.TV_YES).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult(1);
            }
        });
        dialog.findViewById(R.id.TV_NO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult(0);
            }
        });
        // Back or a touch outside cancels the dialog and reports 0. Calling dismiss() from the
        // buttons does not fire this listener, so each choice reaches the listener once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onResult(0);
            }
        });
        // Creating the object is enough to show the dialog, and the public dialog field lets
        // callers close it.
        dialog.show();
    }
}
