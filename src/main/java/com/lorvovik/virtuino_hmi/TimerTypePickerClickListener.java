/*
 * Shows a list dialog with a no-border entry followed by the numbers 1 to 50. Picking a row stores
 * its position in the shared IndexHolder, shows the number in the target TextView and closes the
 * dialog.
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

public final class TimerTypePickerClickListener implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final ItemEditor.IndexHolder holder;
    public final TextView textView;

    public TimerTypePickerClickListener(TextView textView, ItemEditor.IndexHolder holder, ItemEditor itemEditor) {
        this.itemEditor = itemEditor;
        this.holder = holder;
        this.textView = textView;
    }

    @Override
    public void onClick(View view)
    {
        ItemEditor itemEditorDialog = itemEditor;
        Dialog dialog = new Dialog(itemEditorDialog.context);
        // The helper returns the title view, which gets the heading text below.
        TextView textView = (TextView) DialogHelper.createDialogView(
                dialog,1, R.layout.dialog_string_list_selector, R.id.TV_title
        );

        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);

        textView.setText(itemEditorDialog.resources.getString(R.string.prog_timer_select_type));

        // entry 0 means no border, entries 1..50 are the widths
        ArrayList<String> list = new ArrayList();
        list.add(itemEditorDialog.resources.getString(R.string.indicator_no_border));
        // i runs from 1 to 50, giving 51 rows in all, so row 7 holds "7" and the row number equals
        // the value.
        for (int i = 1; i < 51; i++) {
            list.add("" + i);
        }

        listView.setAdapter(new StringListAdapter(itemEditor.context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                TimerTypePickerClickListener clickListener = TimerTypePickerClickListener.this;
                // The position is stored as it is, so 0 stands for the no-border entry.
                clickListener.holder.index = position;
                // The label shows the number, so picking the first row shows "0" rather than the
                // no-border text.
                clickListener.textView.setText("" + position);
                // The dialog is dismissed only after the holder and label are updated; the
                // anonymous listener captures the local dialog variable.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
