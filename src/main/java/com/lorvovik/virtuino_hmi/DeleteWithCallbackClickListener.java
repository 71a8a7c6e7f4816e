/*
 * Asks through ConfirmDialog before a DigitalInputView is removed.
 * DeleteWithCallbackResultListener receives the answer, closes the editor dialog in every case,
 * and calls onAttach on the input only on confirm.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino.R;

import unnamed.DigitalInputView;

public final class DeleteWithCallbackClickListener implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final Dialog dialog;
    public final DigitalInputView input;

    public DeleteWithCallbackClickListener(ItemEditor itemEditor, Dialog dialog, DigitalInputView input) {
        this.itemEditor = itemEditor;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View view)
    {
        // The prompt is passed as text already resolved from the editor's resources.
        new ConfirmDialog(itemEditor.context
                , itemEditor.resources.getString(R.string.io_setting_delete_question)
                , new DeleteWithCallbackResultListener(this));
    }
}
