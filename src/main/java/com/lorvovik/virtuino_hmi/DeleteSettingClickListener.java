/*
 * Click handler that opens a nested yes/no confirmation over the editor's dialog for a
 * function-graph item. DeleteSettingYesListener receives this object to close dialog and reach
 * graphView later. DeleteSettingNoListener receives only the nested dialog. No path through these
 * classes changes ActivityMain.isDialogShown.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.DialogHelper;
import unnamed.FunctionGraphView;
import unnamed.ViewUtils;

public final class DeleteSettingClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    /**
     * May be null; the yes handler calls onAttach on it only when it is set.
     */
    public final FunctionGraphView graphView;

    public DeleteSettingClickListener(ItemEditor editor, Dialog dialog, FunctionGraphView graphView) {
        this.editor = editor;
        this.dialog = dialog;
        this.graphView = graphView;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialogIO = new Dialog(this.editor.context);
        TextView body = (TextView) DialogHelper.inflateBody(dialogIO, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yes = (TextView) ViewUtils.setTextAndFindView(this.editor.context, R.string.io_setting_delete_question, body, dialogIO, R.id.TV_YES);
        TextView no = dialogIO.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new DeleteSettingYesListener(this, dialogIO));
        no.setOnClickListener(new DeleteSettingNoListener(dialogIO));
        dialogIO.show();
    }
}
