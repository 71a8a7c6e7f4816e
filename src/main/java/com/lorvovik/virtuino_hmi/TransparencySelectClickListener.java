/*
 * Shows a list dialog of transparency steps from 10 % to 100 %. A tap closes it, stores the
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

public final class TransparencySelectClickListener implements View.OnClickListener {

    public final ItemEditor itemEditor;
    public final ItemEditor.IndexHolder holder;
    public final TextView textView;

    public TransparencySelectClickListener(final TextView textView, final ItemEditor.IndexHolder indexHolder, final ItemEditor itemEditor) {
        this.itemEditor = itemEditor;
        holder = indexHolder;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {

        Dialog mdialog = new Dialog(itemEditor.context);
        TextView title = (TextView) DialogHelper.inflateDialogView(mdialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = (ListView) mdialog.findViewById(R.id.LV_list);
        title.setText(itemEditor.resources.getString(R.string.indicator_transparency));
        ArrayList<String> list = new ArrayList<String>();
        // Ten entries at positions 0 to 9, each labelled ten times one more than its position.
        for (int i = 1; i <= 10; i++) {
            list.add(i * 10 + " %");
        }
        StringListAdapter stringListAdapter = new StringListAdapter(itemEditor.context, list);
        listView.setAdapter(stringListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mdialog.dismiss();
                // Turns the position back into a percent, for example position 4 gives (4 + 1) *
                // 10 = 50. The stored value therefore ranges from 10 to 100 and is never 0.
                holder.value = (arg2 + 1) * 10;
                textView.setText(holder.value + " %");
            }
        });

        mdialog.show();
    }
}
