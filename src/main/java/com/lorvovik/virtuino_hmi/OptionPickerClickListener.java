/*
 * Shows a list dialog of the given option strings. When one is picked, OptionListItemClickListener
 * closes the dialog, writes the index into the shared IndexHolder and shows the option in the
 * target TextView.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.DialogHelper;
import unnamed.StringListAdapter;

public final class OptionPickerClickListener implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final String[] options;
    public final ItemEditor.IndexHolder holder;
    public final TextView textView;

    public OptionPickerClickListener(ItemEditor itemEditor, String[] options, ItemEditor.IndexHolder holder, TextView textView) {
        this.itemEditor = itemEditor;
        this.options = options;
        this.holder = holder;
        this.textView = textView;
    }

    @Override
    public void onClick(View view)
    {
        ItemEditor itemEditorDialog = itemEditor;
        Dialog dialog = new Dialog(itemEditorDialog.context);
        // The helper returns the title view, which becomes the dialog heading below.
        TextView textView = (TextView) DialogHelper.createDialogView(dialog,1, R.layout.dialog_string_list_selector, R.id.TV_title);

        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);

        // The heading always uses the indicator_orientation string, whatever options are passed
        // in.
        textView.setText(itemEditorDialog.resources.getString(R.string.indicator_orientation));

        // Options are copied in array order, so a row's position equals the option's index in
        // options.
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < options.length; i++) {
            list.add(options[i]);
        }

        listView.setAdapter(new StringListAdapter(itemEditor.context, list));
        listView.setOnItemClickListener(new OptionListItemClickListener(this, dialog));
        dialog.show();
    }
}
