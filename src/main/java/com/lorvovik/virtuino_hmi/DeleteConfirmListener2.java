/*
 * Asks for confirmation before a delete from an item's property dialog, using a yes/no dialog. Yes
 * closes both dialogs and then calls onAttach on the widget if one was given; No closes only the
 * confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.ViewUtils;

public final class DeleteConfirmListener2 implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog propertyDialog;
    public final HmiWidget widget;

    public DeleteConfirmListener2(ItemEditor itemEditor, Dialog itemPropertyDialog,HmiWidget config) {
        editor = itemEditor;
        propertyDialog = itemPropertyDialog;
        widget = config;
    }

    @Override
    public final void onClick(View view) {
        // A new confirmation dialog is built on every click, so repeated taps each create their
        // own instance.
        final Dialog deleteConfirmDialog = new Dialog(editor.context);
        // The helper chain sets the yes/no layout, writes the delete question into its body view
        // and yields the yes view; the no view can only be found after that content is set.
        View yesButton = (TextView) ViewUtils.setTextAndFindView(editor.context, R.string.io_setting_delete_question, (TextView) DialogHelper.setContentAndFind(deleteConfirmDialog, 1, R.layout.dialog_info_yes_no, R.id.body), deleteConfirmDialog, R.id.TV_YES);
        View noButton = (TextView) deleteConfirmDialog.findViewById(R.id.TV_NO);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                    // Both dialogs are dismissed before onAttach runs; a null widget just closes
                    // them.
                    deleteConfirmDialog.dismiss();
                    propertyDialog.dismiss();
                    if (widget != null) widget.onAttach();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                deleteConfirmDialog.dismiss();
            }
        });
        deleteConfirmDialog.show();
    }
}
