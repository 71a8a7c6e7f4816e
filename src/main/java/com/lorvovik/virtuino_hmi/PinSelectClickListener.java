/*
 * Opens a list dialog of the editor's typeOptions. On a pick, it stores that option's value as
 * editor.valueType and refreshes the editor's layout and its three address labels.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.TextRowAdapter;
import unnamed.ViewUtils;

public final class PinSelectClickListener implements View.OnClickListener
{
    public final VariableEditor editor;
    public PinSelectClickListener(VariableEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v)
    {
        Context context = editor.context;
        // Without options there is nothing to pick, so no dialog opens.
        if (editor.typeOptions == null) return;
        Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_string_list_selector);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        ImageView IV_load = (ImageView) dialog.findViewById(R.id.IV_load);
        // The load icon of this layout is hidden, so only the list and the back icon respond.
        IV_load.setVisibility(View.GONE);
        ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        TV_title.setText(editor.resources.getString(R.string.io_settings_select_pin));
        LV_list.setAdapter(new TextRowAdapter(context, editor.typeOptions));
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // The position i indexes typeOptions directly, because the adapter was built from
                // that same list.
                editor.valueType = editor.typeOptions.get(i).value;
                editor.refreshLayout();
                // Labels 0, 1 and 2 are refreshed after the layout so that they match the new
                // type.
                editor.refreshAddressLabel(0);
                editor.refreshAddressLabel(1);
                editor.refreshAddressLabel(2);
            }
        });
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(AppUtils.touchListener);
        IV_back.setOnClickListener(new CancelPinDialogClickListener(dialog));
        dialog.show();
    }
}
