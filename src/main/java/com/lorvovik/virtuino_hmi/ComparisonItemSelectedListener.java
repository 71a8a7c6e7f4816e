/*
 * Reacts to a pick in the comparison list opened by ComparisonSelectorClickListener. It dismisses
 * that picker, shows or hides the extra input and its label, records the position, and copies the
 * item's text into the outer value view.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class ComparisonItemSelectedListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ComparisonSelectorClickListener outer;

    public ComparisonItemSelectedListener(ComparisonSelectorClickListener comparisonSelectorClickListener, Dialog dialog) {

        this.outer = comparisonSelectorClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        this.dialog.dismiss();
        // the first six comparisons need no extra input
        if (index < 6) {
            this.outer.extraInput.setVisibility(View.GONE);
            this.outer.extraLabel.setVisibility(View.GONE);
        } else {
            this.outer.extraInput.setVisibility(View.VISIBLE);
            this.outer.extraLabel.setVisibility(View.VISIBLE);
        }
        // The holder belongs to the outer listener, so code sharing it sees the new position.
        ItemEditor.IndexHolder indexHolder = this.outer.indexHolder;
        indexHolder.index = index;
        // Any exception here is swallowed, and the index stays stored even if the text was not
        // updated.
        try {
            this.outer.valueView.setText((CharSequence) this.outer.items.get(indexHolder.index));
        } catch (Exception ignored) {
        }
    }
}
