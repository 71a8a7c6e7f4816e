/*
 * Shows a yes/no confirmation over an existing dialog for a TextVirtualView, using the
 * text-specific delete question string. A new Dialog from the editor's context is built on each
 * click. No closes only that dialog, and Yes reaches back through this listener to close both and
 * call onAttach on the view.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.TextVirtualView;
import unnamed.ViewUtils;

public final class DeleteTextConfirmClickListener2 implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    public final TextVirtualView target;

    public DeleteTextConfirmClickListener2(ItemEditor itemEditor, Dialog dialog, TextVirtualView textVirtualView) {
        this.editor = itemEditor;
        this.dialog = dialog;
        this.target = textVirtualView;
    }

    @Override
    public final void onClick(View view) {
        Context context = editor.context;
        // Shadows the dialog field, which still refers to the outer dialog.
        Dialog dialog = new Dialog(context);
        View body = DialogHelper.inflateDialogBody(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        View yes = ViewUtils.setTextAndFindView(context, R.string.io_setting_text_delete_question, (TextView) body, dialog, R.id.TV_YES);
        TextView no = dialog.findViewById(R.id.TV_NO);
        yes.setOnClickListener((new DeleteTextConfirmYesListener(this, dialog)));
        no.setOnClickListener(new DeleteTextConfirmNoListener(dialog));
        dialog.show();
    }
}
