/*
 * Opens a list picker dialog on the outer ItemEditor's context, titled with the comparison string
 * and listing the stored items, and passes the pick to ComparisonItemSelectedListener. The
 * constructor only stores references. That item listener later reads the list, the shared index
 * holder, the extra input, its label and the value view through this object, which is why they are
 * kept as final fields.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.DialogHelper;
import unnamed.StringListAdapter;

public final class ComparisonSelectorClickListener implements View.OnClickListener {
    public final ItemEditor outer;
    public final ArrayList items;
    public final ItemEditor.IndexHolder indexHolder;
    public final EditText extraInput;
    public final TextView extraLabel;
    public final TextView valueView;

    public ComparisonSelectorClickListener(ItemEditor itemEditor, ArrayList itemList, ItemEditor.IndexHolder holder, EditText editText, TextView textView, TextView textView2) {

        this.outer = itemEditor;
        this.items = itemList;
        this.indexHolder = holder;
        this.extraInput = editText;
        this.extraLabel = textView;
        this.valueView = textView2;
    }

    @Override
    public final void onClick(View view) {
        // A new dialog is built on every click, so nothing from an earlier pick is reused.
        Dialog dialog = new Dialog(this.outer.context);
        TextView titleView = (TextView) DialogHelper.createDialogView(dialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        titleView.setText(this.outer.resources.getString(R.string.command_value_comparison));
        listView.setAdapter(new StringListAdapter(this.outer.context, this.items));
        listView.setOnItemClickListener(new ComparisonItemSelectedListener(this, dialog));
        dialog.show();
    }
}
