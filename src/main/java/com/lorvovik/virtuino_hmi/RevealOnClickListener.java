/*
 * Click handler that swaps a label for a layout. The label becomes INVISIBLE but keeps its space,
 * and the layout becomes VISIBLE; nothing here reverses the swap.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RevealOnClickListener implements View.OnClickListener {
    public final TextView label;
    public final RelativeLayout layout;

    /**
     * Arguments come as layout then label, the reverse of the field order.
     */
    public RevealOnClickListener(RelativeLayout layout, TextView label) {
        this.label = label;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        this.label.setVisibility(View.INVISIBLE);
        this.layout.setVisibility(View.VISIBLE);
    }
}
