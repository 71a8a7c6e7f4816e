/*
 * When No is pressed, closes the yes/no dialog opened by DeleteItemClickListener2; the editor
 * dialog under it stays open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DeleteItemCancelClickListener implements View.OnClickListener
{
    public final Dialog dialog;

    public DeleteItemCancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
