/*
 * Shows a list dialog of transparency steps from 0 % to 100 %. A tap closes it, stores the
 * percentage in the shared holder and shows it on the label. Each click builds a new dialog and
 * adapter.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.DialogHelper;
import unnamed.StringListAdapter;

public final class TransparencySelectNoHeaderListener implements View.OnClickListener {

    public final ItemEditor.IndexHolder holder;
    public final TextView textView;
    public final ItemEditor itemEditor;

    public TransparencySelectNoHeaderListener(final TextView textView, final ItemEditor.IndexHolder intHolder, final ItemEditor itemEditor) {
        this.itemEditor = itemEditor;
        holder = intHolder;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {

        Dialog mdialog = new Dialog(itemEditor.context);
        TextView title = (TextView) DialogHelper.inflateDialogView(mdialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = (ListView) mdialog.findViewById(R.id.LV_list);
        title.setText(itemEditor.resources.getString(R.string.indicator_transparency));
        ArrayList<String> list = new ArrayList<String>();
        // Eleven entries at positions 0 to 10, each labelled ten times its position, so 0 % is
        // included.
        for (int i = 0; i <= 10; i++) {
            list.add(i * 10 + " %");
        }
        StringListAdapter stringListAdapter = new StringListAdapter(itemEditor.context, list);
        listView.setAdapter(stringListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mdialog.dismiss();
                // Turns the position back into a percent, for example position 0 stores 0 and
                // position 7 stores 70.
                holder.value = arg2 * 10;
                textView.setText(holder.value + " %");
            }
        });

        mdialog.show();
    }
}
