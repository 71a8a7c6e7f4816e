/*
 * Opens a yes/no question dialog over an existing editor dialog when clicked. The yes answer goes
 * to ConfirmDeleteThingspeakUploaderYesListener, which closes both dialogs, clears
 * ActivityMain.isDialogShown and calls onAttach on uploaderView. The no answer only closes the
 * question.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ThingspeakUploaderView;
import unnamed.ViewUtils;

public final class DeleteThingspeakUploaderClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final ThingspeakUploaderView uploaderView;

    public DeleteThingspeakUploaderClickListener(final ItemEditor itemEditor, final Dialog androidDialog, final ThingspeakUploaderView view) {
        this.itemEditor = itemEditor;
        dialog = androidDialog;
        uploaderView = view;
    }

    /**
     * Declared after the constructor but still assigned there; onClick reads its context to build
     * the question dialog.
     */
    public final ItemEditor itemEditor;

    @Override
    public void onClick(View v) {

        Dialog mdialog = new Dialog(itemEditor.context);
        TextView group = (TextView) DialogHelper.inflateDialogView(mdialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView answer1 = (TextView) ViewUtils.setTextAndFindView(itemEditor.context, R.string.io_setting_delete_question, group, mdialog, R.id.TV_YES);
        TextView answer2 = (TextView) mdialog.findViewById(R.id.TV_NO);
        // Passing this lets the yes listener reach the outer dialog and the view stored here.
        answer1.setOnClickListener(new ConfirmDeleteThingspeakUploaderYesListener(this, mdialog));
        answer2.setOnClickListener(new DismissThingspeakUploaderDialogListener(mdialog));
        mdialog.show();
    }
}
