/*
 * Click handler that shows the items array in a list dialog titled with the type string. The array
 * is copied in order into an ArrayList for the adapter, so list positions match array indices.
 * StringListItemClickListener gets this object, so a tap can write holder.index, set label and
 * flip layoutA/layoutB and the two size labels.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.DialogHelper;
import unnamed.StringListAdapter;

public final class StringListPickerClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    /**
     * Order matters: the tapped position indexes this array and is compared with 2 to pick the
     * layout.
     */
    public final String[] items;
    public final ItemEditor.IndexHolder holder;
    public final TextView label;
    public final RelativeLayout layoutA;
    public final RelativeLayout layoutB;
    /**
     * The text of these two labels is replaced on each pick, with pointer or text wording
     * depending on the position.
     */
    public final TextView labelWidth;
    public final TextView labelHeight;

    public StringListPickerClickListener(ItemEditor editor, String[] items, ItemEditor.IndexHolder holder, TextView label, RelativeLayout layoutA, RelativeLayout layoutB, TextView labelWidth, TextView labelHeight) {
        this.editor = editor;
        this.items = items;
        this.holder = holder;
        this.label = label;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.labelWidth = labelWidth;
        this.labelHeight = labelHeight;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialogType = new Dialog(this.editor.context);
        TextView title = (TextView) DialogHelper.inflateBody(dialogType, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView lv = dialogType.findViewById(R.id.LV_list);
        title.setText(this.editor.resources.getString(R.string.public_type));
        ArrayList<String> list = new ArrayList<>();
        // Copying keeps the array's order, so position i in the list is items[i].
        for (int i = 0; i < this.items.length; i++) {
            list.add(this.items[i]);
        }
        lv.setAdapter(new StringListAdapter(this.editor.context, list));
        lv.setOnItemClickListener(new StringListItemClickListener(this, dialogType));
        dialogType.show();
    }
}
