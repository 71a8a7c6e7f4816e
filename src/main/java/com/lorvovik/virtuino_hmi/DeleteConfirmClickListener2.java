/*
 * Asks for confirmation before deleting a bar indicator. A click builds a yes/no dialog and passes
 * the delete question string and body view to ViewUtils.setTextAndFindView. Its result gets
 * DeleteConfirmYesClickListener2, and the no view gets DeleteConfirmNoClickListener2. The stored
 * dialog and BarIndicatorView are not touched here; the yes listener reads them through this
 * object.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.BarIndicatorView;
import unnamed.DialogHelper;
import unnamed.ViewUtils;

public final class DeleteConfirmClickListener2 implements View.OnClickListener {
    public final BarIndicatorView barIndicator;
    public final Dialog dialog;
    public final ItemEditor outer;

    public DeleteConfirmClickListener2(ItemEditor itemEditor, Dialog dialog, BarIndicatorView barIndicatorView) {

        this.outer = itemEditor;
        this.dialog = dialog;
        this.barIndicator = barIndicatorView;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialogYESNO = new Dialog(this.outer.context);
        TextView body = (TextView) DialogHelper.createDialogView(dialogYESNO, 1, R.layout.dialog_info_yes_no, R.id.body);
        ((TextView) ViewUtils.setTextAndFindView(this.outer.context, R.string.io_setting_delete_question, body, dialogYESNO, R.id.TV_YES)).setOnClickListener(new DeleteConfirmYesClickListener2(this, dialogYESNO));
        ((TextView) dialogYESNO.findViewById(R.id.TV_NO)).setOnClickListener(new DeleteConfirmNoClickListener2(dialogYESNO));
        dialogYESNO.show();
    }
}
