/*
 * Handles a tap in the type list opened by StringListPickerClickListener. It stores the position
 * and shows the item text. It then switches between two size layouts and sets matching width and
 * height labels.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvovik.virtuino.R;

public final class StringListItemClickListener implements AdapterView.OnItemClickListener {
    public final StringListPickerClickListener outer;
    public final Dialog dialog;

    public StringListItemClickListener(StringListPickerClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.dialog.dismiss();
        this.outer.holder.index = i;
        this.outer.label.setText(this.outer.items[i]);
        // Positions above 2 use layoutB with text width and height labels, and positions 0 to 2
        // use layoutA with pointer labels. For example, picking position 3 hides layoutA (8 is
        // GONE) and shows layoutB (0 is VISIBLE).
        if (this.outer.holder.index > 2) {
            this.outer.layoutA.setVisibility(8);
            this.outer.layoutB.setVisibility(0);
            this.outer.labelWidth.setText(this.outer.editor.resources.getString(R.string.text_width));
            this.outer.labelHeight.setText(this.outer.editor.resources.getString(R.string.text_height));
            return;
        }
        // Positions 0, 1 and 2 reach here, restoring layoutA and the pointer wording.
        this.outer.layoutA.setVisibility(0);
        this.outer.layoutB.setVisibility(8);
        this.outer.labelWidth.setText(this.outer.editor.resources.getString(R.string.pointer_width));
        this.outer.labelHeight.setText(this.outer.editor.resources.getString(R.string.pointer_height));
    }
}
