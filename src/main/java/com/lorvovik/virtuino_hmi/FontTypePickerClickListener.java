/*
 * Click handler that opens a list dialog of font names for the user to pick from. The names come
 * from fonts through StringListAdapter. A tap is handled by ListItemSelectListener, which gets
 * this object and writes the chosen position into holder.index and its text into label. holder is
 * the object through which the chosen position leaves this dialog.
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

public final class FontTypePickerClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    /**
     * Raw list of font names. ListItemSelectListener casts each picked entry to CharSequence, so
     * every element must be one.
     */
    public final ArrayList fonts;
    public final ItemEditor.IndexHolder holder;
    public final TextView label;

    public FontTypePickerClickListener(ItemEditor editor, ArrayList fonts, ItemEditor.IndexHolder holder, TextView label) {
        this.editor = editor;
        this.fonts = fonts;
        this.holder = holder;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        // A fresh list dialog is created on each click and is closed by the item handler on the
        // first tap.
        Dialog dialogType = new Dialog(this.editor.context);
        TextView title = (TextView) DialogHelper.inflateBody(dialogType, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView lv = dialogType.findViewById(R.id.LV_list);
        title.setText(this.editor.resources.getString(R.string.public_font_type));
        lv.setAdapter(new StringListAdapter(this.editor.context, this.fonts));
        lv.setOnItemClickListener(new ListItemSelectListener(this, dialogType));
        dialogType.show();
    }
}
