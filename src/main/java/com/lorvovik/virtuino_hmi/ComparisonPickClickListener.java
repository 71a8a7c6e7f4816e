/*
 * Opens a titled list dialog of comparison strings when its view is clicked and wires each row to
 * ComparisonItemClickListener, which writes the pick back into the fields held here. The editor
 * supplies the context and resources. The list, index holder, edit field and two labels are shared
 * with the item listener, which reads them through its outer reference. The back icon gets the
 * shared button touch effect and a handler that only closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.StringListAdapter;

public final class ComparisonPickClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    /**
     * Raw list shown by StringListAdapter; the item listener casts the entry at the picked index
     * to CharSequence.
     */
    public final ArrayList items;
    /**
     * Shared with the editor; it receives the picked list position.
     */
    public final ItemEditor.IndexHolder holder;
    public final EditText editText;
    public final TextView rangeLabel, valueLabel;

    public ComparisonPickClickListener(ItemEditor editor, ArrayList list, ItemEditor.IndexHolder holder, EditText editText, TextView rangeLabel, TextView valueLabel) {
        this.editor = editor;
        this.items = list;
        this.holder = holder;
        this.editText = editText;
        this.rangeLabel = rangeLabel;
        this.valueLabel = valueLabel;
    }

    @Override
    public final void onClick(View view) {
        // A new dialog is built on each click, so each open starts from a fresh list.
        Dialog dialog = new Dialog(editor.context);
        TextView titleView = (TextView) DialogHelper.setContentAndFindView(dialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = (ListView)dialog.findViewById(R.id.LV_list);
        titleView.setText(editor.resources.getString(R.string.command_value_comparison));
        listView.setAdapter(new StringListAdapter(editor.context, this.items));
        listView.setOnItemClickListener(new ComparisonItemClickListener(this, dialog));
        ImageView backView = (ImageView)dialog.findViewById(R.id.IV_back);
        backView.setOnTouchListener(AppUtils.buttonTouchListener);
        backView.setOnClickListener(new ComparisonDismissListener(dialog));
        dialog.show();
    }
}
