/*
 * Jumps a NumberInputDialog's value up: to the upper limit when limits are enabled, otherwise by
 * ten steps. It starts from owner.value, not the field text, so unconfirmed typing is replaced.
 * Example: step 2 without limits takes 50 to 70.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;

import unnamed.AppUtils;

public final class LimitUpClickListener implements View.OnClickListener {
    public final NumberInputDialog owner;
    public final double upperLimit;
    public final double step;
    public final EditText input;
    public final int decimals;

    public LimitUpClickListener(final double maxLimit, final double step, final int decimals, final EditText input, final NumberInputDialog owner) {
        this.owner = owner;
        this.upperLimit = maxLimit;
        this.step = step;
        this.input = input;
        this.decimals = decimals;
    }

    @Override
    public final void onClick(View view) {
        if (owner.limitsEnabled) owner.value = upperLimit;
        else owner.value += step * 10;
        input.setText(AppUtils.formatValue(owner.value, decimals));
    }
}
