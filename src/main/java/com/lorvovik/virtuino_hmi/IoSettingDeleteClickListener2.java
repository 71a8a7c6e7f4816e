/*
 * Opens a yes/no dialog with the delete question when the delete control is tapped. Yes dismisses
 * the question, then the editor dialog, then calls onAttach on the widget; No closes only the
 * question, using DismissClickListener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

/* IoSettingDeleteClickListener2 — delete button: asks for confirmation, then closes the dialog and notifies the listener. */
public final class IoSettingDeleteClickListener2 implements View.OnClickListener {
    public final ItemEditorHost parent;
    public final Dialog dialog;
    public final HmiWidget listener;

    public IoSettingDeleteClickListener2(ItemEditorHost parent, Dialog dialog, HmiWidget listener) {
        this.parent = parent;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Each tap creates its own question dialog on the host's context.
        final Dialog dialogYesNo_ = new Dialog(parent.context);
        ((TextView) ViewUtils.setTextAndFindView(parent.context, R.string.io_setting_delete_question, (TextView) DialogHelper.createBodyView(dialogYesNo_, 1, R.layout.dialog_info_yes_no, R.id.body), dialogYesNo_, R.id.TV_YES)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing order keeps the question from outliving the editor dialog it belongs to.
                dialogYesNo_.dismiss();
                dialog.dismiss();
                // A null widget is allowed; the dialogs still close and no notification is sent.
                if (listener != null) listener.onAttach();
            }
        });
        ((TextView) dialogYesNo_.findViewById(R.id.TV_NO)).setOnClickListener(new DismissClickListener(dialogYesNo_));
        dialogYesNo_.show();
    }
}
