/*
 * Lets the user pick a number from a list dialog and writes the choice back to a label and a
 * shared index holder. Each click builds a new dialog titled from the timer-type string and fills
 * it with a no-border text entry followed by 1 to 20. A tap closes the dialog, updates the label
 * and stores the tapped position.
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

public final class SelectTimerTypeClickListener implements View.OnClickListener {

    public final ItemEditor itemEditor;
    public final TextView textView;
    public final ItemEditor.IndexHolder holder;

    public SelectTimerTypeClickListener(final TextView textView, final ItemEditor.IndexHolder intHolder, final ItemEditor itemEditor) {
        this.itemEditor = itemEditor;
        this.textView = textView;
        holder = intHolder;
    }

    @Override
    public void onClick(View v) {

        Dialog mdialog = new Dialog(itemEditor.context);
        TextView title = (TextView) DialogHelper.inflateDialogView(mdialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = (ListView) mdialog.findViewById(R.id.LV_list);
        title.setText(itemEditor.resources.getString(R.string.prog_timer_select_type));
        ArrayList<String> list = new ArrayList<String>();
        list.add(itemEditor.resources.getString(R.string.indicator_no_border));
        // Index 0 is the text entry, so the numbers start at position 1 and each position equals
        // the number shown, for example position 7 holds "7".
        for (int i = 1; i < 21; i++) {
            list.add("" + i);
        }
        StringListAdapter stringListAdapter = new StringListAdapter(itemEditor.context, list);
        listView.setAdapter(stringListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mdialog.dismiss();
                if (arg2 == 0) textView.setText(itemEditor.resources.getString(R.string.indicator_no_border));
                else textView.setText(arg2 + "");
                // The stored value is the raw list position: 0 for the text entry, otherwise the
                // chosen number from 1 to 20.
                holder.value = arg2;
            }
        });

        mdialog.show();
    }
}
