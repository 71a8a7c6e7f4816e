/*
 * Click handler that opens a nested yes/no confirmation for an image-widget item. Unlike its
 * sibling listeners, it uses the text-specific delete question string. DeleteTextYesListener gets
 * this object so it can close dialog and reach imageView. DeleteTextNoListener closes only the
 * nested dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.ViewUtils;

public final class DeleteTextClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    /**
     * May be null; the yes handler skips onAttach then.
     */
    public final ImageWidgetView imageView;

    public DeleteTextClickListener(ItemEditor editor, Dialog dialog, ImageWidgetView imageView) {
        this.editor = editor;
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialogIO = new Dialog(this.editor.context);
        TextView body = (TextView) DialogHelper.inflateBody(dialogIO, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yes = (TextView) ViewUtils.setTextAndFindView(this.editor.context, R.string.io_setting_text_delete_question, body, dialogIO, R.id.TV_YES);
        TextView no = dialogIO.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new DeleteTextYesListener(this, dialogIO));
        no.setOnClickListener(new DeleteTextNoListener(dialogIO));
        dialogIO.show();
    }
}
