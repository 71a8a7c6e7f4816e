/*
 * Handles a tap in the font list. It closes the list dialog, stores the tapped position in the
 * shared holder and shows fonts.get(i) in label.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class ListItemSelectListener implements AdapterView.OnItemClickListener {
    public final FontTypePickerClickListener outer;
    public final Dialog dialog;

    public ListItemSelectListener(FontTypePickerClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.dialog.dismiss();
        // Position i indexes fonts directly, which holds because the adapter was built from that
        // same list.
        this.outer.holder.index = i;
        this.outer.label.setText((CharSequence) this.outer.fonts.get(i));
    }
}
