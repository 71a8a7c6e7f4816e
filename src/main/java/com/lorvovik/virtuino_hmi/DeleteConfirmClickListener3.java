/*
 * Click handler that opens a nested yes/no confirmation over the editor's dialog for a chart item.
 * Yes is wired to DeleteConfirmYesListener, which receives this object so it can later close
 * dialog and reach chart. No is wired to DeleteConfirmNoListener. Neither this class nor its yes
 * handler changes ActivityMain.isDialogShown.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.ChartWidget;
import unnamed.DialogHelper;
import unnamed.ViewUtils;

public final class DeleteConfirmClickListener3 implements View.OnClickListener {
    public final ItemEditor editor;
    public final Dialog dialog;
    /**
     * May be null; the yes handler skips onAttach in that case.
     */
    public final ChartWidget chart;

    public DeleteConfirmClickListener3(ItemEditor editor, Dialog dialog, ChartWidget chart) {
        this.editor = editor;
        this.dialog = dialog;
        this.chart = chart;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialogIO = new Dialog(this.editor.context);
        TextView body = (TextView) DialogHelper.inflateBody(dialogIO, 1, R.layout.dialog_info_yes_no, R.id.body);
        TextView yes = (TextView) ViewUtils.setTextAndFindView(this.editor.context, R.string.io_setting_delete_question, body, dialogIO, R.id.TV_YES);
        TextView no = dialogIO.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new DeleteConfirmYesListener(this, dialogIO));
        no.setOnClickListener(new DeleteConfirmNoListener(dialogIO));
        dialogIO.show();
    }
}
