/*
 * Click handler that opens a nested yes/no confirmation on top of the editor's dialog, which stays
 * open behind it. The yes button gets a ConfirmYesWithResetListener holding this object, so it can
 * later reach dialog and buttonView. The no button gets a ConfirmNoListener that closes only the
 * nested dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ViewUtils;

/**
 * Asks a yes/no question for the button editor. Answering yes also clears
 * ActivityMain.isDialogShown.
 */
public final class ConfirmDeleteListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    /**
     * May be null; the yes handler checks for null before calling onAttach on it.
     */
    public final ButtonView buttonView;

    public ConfirmDeleteListener(ItemEditor editor, Dialog dialog, ButtonView buttonView) {
        this.editor = editor;
        this.dialog = dialog;
        this.buttonView = buttonView;
    }

    @Override
    public final void onClick(View view) {
        // A new confirmation dialog is built on each click, so each click before an answer opens
        // its own copy.
        Dialog dialogIO = new Dialog(this.editor.context);
        TextView body = (TextView) DialogHelper.inflateBody(dialogIO, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yes = (TextView) ViewUtils.setTextAndFindView(this.editor.context, R.string.io_setting_delete_question, body, dialogIO, R.id.TV_YES);
        TextView no = dialogIO.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new ConfirmYesWithResetListener(this, dialogIO));
        no.setOnClickListener(new ConfirmNoListener(dialogIO));
        dialogIO.show();
    }
}
