/*
 * Asks for confirmation before closing an item's settings dialog as deleted. A click opens a
 * yes/no dialog showing the delete question. Yes closes both the confirmation and the settings
 * dialog, then calls onAttach on the widget, while No only closes the confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class ConfirmDeleteClickListener implements View.OnClickListener
{
    public final Dialog dialog;
    public final HmiWidget widget;
    public final ItemEditor editor;
    public ConfirmDeleteClickListener(ItemEditor editor, Dialog dialog, HmiWidget widget) {
        this.editor = editor;
        this.dialog = dialog;
        this.widget = widget;
    }

    @Override
    public void onClick(View v)
    {
        Context context = editor.context;
        // Each click builds a fresh confirmation dialog on the editor's context; nothing is kept
        // between clicks.
        Dialog deleteDialog = new Dialog(context);
        TextView TV_body = (TextView) DialogHelper.setContentLayout(deleteDialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView TV_confirm = (TextView) ViewUtils.setTextAndFindView(context, R.string.io_setting_delete_question, TV_body, deleteDialog, R.id.TV_YES);
        // TV_delete holds the TV_NO view, which only closes the confirmation and keeps the item.
        TextView TV_delete = (TextView) deleteDialog.findViewById(R.id.TV_NO);
        TV_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Both dialogs close before onAttach runs; a null widget just closes them.
                dialog.dismiss();
                if (widget != null) widget.onAttach();
            }
        });
        TV_delete.setOnClickListener(new CancelConfirmClickListener(deleteDialog));
        deleteDialog.show();
    }
}
