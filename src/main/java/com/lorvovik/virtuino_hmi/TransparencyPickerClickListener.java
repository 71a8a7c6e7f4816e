/*
 * Shows a list dialog of transparency percentages, stores the chosen one in an
 * ItemEditor.IndexHolder and updates a label to match.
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

public final class TransparencyPickerClickListener implements View.OnClickListener {
    public final ItemEditor.IndexHolder setting;
    public final TextView label;
    public final ItemEditor owner;

    public TransparencyPickerClickListener(TextView textView, ItemEditor.IndexHolder pair, ItemEditor itemEditor3) {
        this.owner = itemEditor3;
        this.setting = pair;
        this.label = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ItemEditor itemEditor3 = this.owner;
        Context context = itemEditor3.context;
        Dialog dialog = new Dialog(context);
        TextView textView = (TextView) DialogHelper.setContentAndFind(dialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        textView.setText(itemEditor3.resources.getString(R.string.indicator_transparency));
        ArrayList arrayList = new ArrayList();
        int i = 0;
        // Builds 11 entries, from "0 %" to "100 %" in steps of 10.
        while (i <= 10) {
            StringBuilder sb = new StringBuilder();
            int i2 = i * 10;
            sb.append(i2);
            sb.append(" %");
            arrayList.add(sb.toString());
            i++;
        }
        listView.setAdapter(new StringListAdapter(context, arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // The dialog closes before the value is stored.
                dialog.dismiss();
                ItemEditor.IndexHolder holder = TransparencyPickerClickListener.this.setting;
                // Position maps directly to a percentage: position 3 stores 30, and the label then
                // reads "30 %".
                int percent = position * 10;
                holder.value = percent;
                TransparencyPickerClickListener.this.label.setText(TransparencyPickerClickListener.this.setting.value + " %");
            }
        });
        dialog.show();
    }
}
