/*
 * On a click of a row's delete icon, builds a confirmation dialog on the adapter's activity with
 * the delete question. It hands itself to a ConvertedValueDeleteCallback so the answer can reach
 * the adapter and the row position captured at bind time.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import com.lorvovik.virtuino.R;

public final class ConvertedValueDeleteClickListener implements View.OnClickListener {
    public final ConvertedValueAdapter outer;
    public final int position;

    public ConvertedValueDeleteClickListener(ConvertedValueAdapter convertedValueAdapter, int i) {
        this.outer = convertedValueAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ConvertedValueAdapter convertedValueAdapter = this.outer;
        // The ConfirmDialog instance is not kept, so only the callback links the answer back to
        // this row.
        new ConfirmDialog(convertedValueAdapter.activity, convertedValueAdapter.activity.getResources().getString(R.string.delete_question), new ConvertedValueDeleteCallback(this));
    }
}
