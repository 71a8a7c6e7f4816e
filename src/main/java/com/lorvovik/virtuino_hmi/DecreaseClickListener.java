/*
 * Lowers a NumberInputDialog's value by one step when its minus button is clicked. It starts from
 * the field's text, or from owner.value if that text does not parse, and clamps at the lower limit
 * when limits are enabled. Example: with step 0.5 and limit 0, the text 0.3 becomes 0.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;

import unnamed.AppUtils;

public final class DecreaseClickListener implements View.OnClickListener {    // decrease
    public final NumberInputDialog owner;
    public final EditText input;
    public final double step;
    public final double lowerLimit;
    public final int decimals;

    public DecreaseClickListener(final double step, final double minLimit, final int decimals, final EditText input, final NumberInputDialog owner) {
        this.owner=owner; this.input=input; this.step=step; this.lowerLimit=minLimit; this.decimals=decimals;
    }

    @Override public final void onClick(View view) {
        try {
            owner.value = Double.parseDouble(input.getText().toString());
        } catch (NumberFormatException ignored) {}
        owner.value = owner.value - step;
        if (owner.value < lowerLimit & owner.limitsEnabled) owner.value = lowerLimit;
        input.setText(AppUtils.formatValue(owner.value, decimals));
    }
}
