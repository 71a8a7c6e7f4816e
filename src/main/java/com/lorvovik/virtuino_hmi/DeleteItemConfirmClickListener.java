/*
 * Handles Yes in DeleteItemClickListener2's question. It dismisses the question and then the
 * editor dialog, resets ActivityMain.isDialogShown, and calls onAttach on the button view when one
 * was given.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteItemConfirmClickListener implements View.OnClickListener
{
    public final DeleteItemClickListener2 clickListener;
    public final Dialog dialog;

    public DeleteItemConfirmClickListener(DeleteItemClickListener2 listener, Dialog inner) {
        clickListener = listener;
        dialog = inner;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();

        clickListener.dialog.dismiss();
        ActivityMain.isDialogShown = false;
        if (clickListener.item != null)
            clickListener.item.onAttach();
    }
}
