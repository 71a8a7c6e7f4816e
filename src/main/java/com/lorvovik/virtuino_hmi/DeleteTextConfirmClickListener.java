/*
 * Asks for confirmation before deleting a text item. A click builds a yes/no dialog and passes the
 * text delete question string and body view to ViewUtils.setTextAndFindView. Its result gets
 * DeleteTextConfirmYesClickListener, and the no view gets DeleteTextConfirmNoClickListener. The
 * stored dialog and TextItemView are not touched here; the yes listener reads them through this
 * object.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.TextItemView;
import unnamed.ViewUtils;

public final class DeleteTextConfirmClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final TextItemView textItem;
    public final ItemEditor outer;

    public DeleteTextConfirmClickListener(ItemEditor itemEditor, Dialog dialog, TextItemView textItemView) {

        this.outer = itemEditor;
        this.dialog = dialog;
        this.textItem = textItemView;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialogYESNO = new Dialog(this.outer.context);
        TextView body = (TextView) DialogHelper.createDialogView(dialogYESNO, 1, R.layout.dialog_info_yes_no, R.id.body);
        ((TextView) ViewUtils.setTextAndFindView(this.outer.context, R.string.io_setting_text_delete_question, body, dialogYESNO, R.id.TV_YES)).setOnClickListener(new DeleteTextConfirmYesClickListener(this, dialogYESNO));
        ((TextView) dialogYESNO.findViewById(R.id.TV_NO)).setOnClickListener(new DeleteTextConfirmNoClickListener(dialogYESNO));
        dialogYESNO.show();
    }
}
