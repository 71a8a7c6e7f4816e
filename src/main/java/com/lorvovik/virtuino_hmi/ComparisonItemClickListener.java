/*
 * Handles a pick in the comparison list dialog: it closes the dialog, stores the position in the
 * shared IndexHolder, shows or hides the value input, and copies the chosen string into the value
 * label, reaching every view through the listener that built the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

public final class ComparisonItemClickListener implements AdapterView.OnItemClickListener {
    public final ComparisonPickClickListener outer;
    public final Dialog dialog;

    public ComparisonItemClickListener(ComparisonPickClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        this.dialog.dismiss();
        ComparisonPickClickListener outer = this.outer;
        TextView rangeLabel = outer.rangeLabel;
        ItemEditor.IndexHolder holder = outer.holder;
        holder.index = position;
        EditText editText = outer.editText;
        // Positions 0 to 5 hide the edit field and range label; position 6 and above shows both,
        // e.g. position 7 makes them visible.
        if (position < 6) {
            editText.setVisibility(View.GONE);
            rangeLabel.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.VISIBLE);
            rangeLabel.setVisibility(View.VISIBLE);
        }

        // Reads back through holder.index, which was just set to position; any exception from the
        // lookup or the CharSequence cast is swallowed and the label keeps its old text.
        try {
            outer.valueLabel.setText((CharSequence) outer.items.get(holder.index));
        } catch (Exception ignored) {

        }

    }
}
