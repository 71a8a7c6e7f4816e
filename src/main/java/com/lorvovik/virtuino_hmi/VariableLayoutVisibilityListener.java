/*
 * Maps the value-source index to which of three layouts is shown. Index 0 shows the starting
 * value, 1 the last value and 2 the number layout. Any other index leaves all three as they were.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class VariableLayoutVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout numberLayout;
    public final RelativeLayout startingValueLayout;
    public final RelativeLayout lastValueLayout;

    public VariableLayoutVisibilityListener(RelativeLayout numberLayout, RelativeLayout startingValueLayout, RelativeLayout lastValueLayout) {
        this.numberLayout = numberLayout;
        this.startingValueLayout = startingValueLayout;
        this.lastValueLayout = lastValueLayout;
    }

    @Override
    public final void onIndexChanged(int index) {
        if (index == 0) {
            numberLayout.setVisibility(View.GONE);
            startingValueLayout.setVisibility(View.VISIBLE);
            lastValueLayout.setVisibility(View.GONE);
        } else if (index == 1) {
            numberLayout.setVisibility(View.GONE);
            // INVISIBLE hides the starting-value row but keeps its space in the layout, unlike
            // GONE on the other rows.
            startingValueLayout.setVisibility(View.INVISIBLE);
            lastValueLayout.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            numberLayout.setVisibility(View.VISIBLE);
            startingValueLayout.setVisibility(View.GONE);
            lastValueLayout.setVisibility(View.GONE);
        }
    }
}
