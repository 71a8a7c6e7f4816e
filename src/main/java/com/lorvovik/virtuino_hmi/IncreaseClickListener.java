/*
 * Raises a NumberInputDialog's value by one step when its plus button is clicked. It clamps at the
 * upper limit only when limits are enabled, then writes the result to both owner.value and the
 * field. Example: with step 1, limit 10 and the text 9.5, the result is 10 rather than 10.5.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;

import unnamed.AppUtils;

public final class IncreaseClickListener implements View.OnClickListener {
    public final NumberInputDialog owner;
    public final EditText input;
    public final double step;
    public final double upperLimit;
    public final int decimals;

    public IncreaseClickListener(final double step, final double maxLimit, final int decimals, final EditText input, final NumberInputDialog owner) {
        this.owner=owner; this.input=input; this.step=step; this.upperLimit=maxLimit; this.decimals=decimals;
    }

    @Override public final void onClick(View view) {
        // Reads the field text, not owner.value, so typed edits count. owner.value given to
        // readValueOr is its fallback.
        double val = AppUtils.readValueOr(owner.value, input) + step;
        if (owner.limitsEnabled & val > upperLimit) val = upperLimit;
        owner.value = val;
        input.setText(AppUtils.formatValue(val, decimals));
    }
}
