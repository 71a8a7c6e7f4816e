/*
 * Jumps a NumberInputDialog's value down: to the lower limit when limits are enabled, otherwise by
 * ten steps. It starts from owner.value, not the field text, so unconfirmed typing is replaced.
 * Example: step 2 without limits takes 50 to 30.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;

import unnamed.AppUtils;

public final class LimitDownClickListener implements View.OnClickListener {
    public final NumberInputDialog owner;
    public final double lowerLimit;
    public final double step;
    public final EditText input;
    public final int decimals;

    public LimitDownClickListener(final double minLimit, final double step, final int decimals, final EditText input, final NumberInputDialog owner) {
        this.owner = owner;
        this.lowerLimit = minLimit;
        this.step = step;
        this.input = input;
        this.decimals = decimals;
    }

    @Override public final void onClick(View view) {
        if (owner.limitsEnabled) owner.value = lowerLimit;
        else owner.value -= step * 10;
        input.setText(AppUtils.formatValue(owner.value, decimals));
    }
}
