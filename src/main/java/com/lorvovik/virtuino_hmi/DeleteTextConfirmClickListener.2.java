/*
 * Handles Yes in DeleteTextQuestionClickListener's question. It closes the question and then the
 * editor dialog, and calls onAttach on the text view when one was given.
 * ActivityMain.isDialogShown is not changed here.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteTextConfirmClickListener implements View.OnClickListener
{
    public final DeleteTextQuestionClickListener clickListener;
    public final Dialog dialog;

    public DeleteTextConfirmClickListener(DeleteTextQuestionClickListener listener, Dialog dialog) {
        clickListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();

        clickListener.dialog.dismiss();
        if (clickListener.text != null)
            clickListener.text.onAttach();
    }
}
