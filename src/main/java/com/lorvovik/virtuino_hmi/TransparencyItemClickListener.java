/*
 * Lets the user pick a transparency step from a list dialog. The chosen percentage is stored in
 * holder.value and shown in valueView.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.DialogHelper;
import unnamed.StringListAdapter;

public final class TransparencyItemClickListener implements View.OnClickListener
{
    public final TextView valueView;
    public final ItemEditor editor;
    public final ItemEditor.IndexHolder holder;
    public TransparencyItemClickListener(TextView valueView, ItemEditor.IndexHolder holder, ItemEditor editor) {
        this.editor = editor;
        this.holder = holder;
        this.valueView = valueView;
    }

    @Override
    public void onClick(View v)
    {
        Context context = editor.context;
        Dialog dialog = new Dialog(context);
        TextView TV_title = (TextView) DialogHelper.setContentLayout(dialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        TV_title.setText(editor.resources.getString(R.string.indicator_transparency));
        ArrayList<String> options = new ArrayList<>();
        // Eleven entries from 0 % to 100 % in steps of 10, so the row position times 10 is the
        // percentage.
        for (int i = 0; i <= 10; i++)options.add((10 * i) + " %");
        StringListAdapter adp = new StringListAdapter(context, options);
        LV_list.setAdapter(adp);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // For example, row 3 stores 30 and shows 30 %. Closing the dialog without a pick
                // keeps the old value.
                holder.value = 10 * i;
                valueView.setText(holder.value + " %");
            }
        });
        dialog.show();
    }
}
