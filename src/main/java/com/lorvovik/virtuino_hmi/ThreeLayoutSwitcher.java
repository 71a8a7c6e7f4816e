/*
 * Index-change handler that shows exactly one of three layouts. Index 0, 1 or 2 shows first,
 * second or third and makes the other two GONE.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class ThreeLayoutSwitcher implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout first;
    public final RelativeLayout second;
    public final RelativeLayout third;

    public ThreeLayoutSwitcher(RelativeLayout first, RelativeLayout second, RelativeLayout third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Each layout is set on every call, so changing from any index leaves no earlier layout
        // showing. An index outside 0 to 2 makes all three GONE.
        if (index == 0) {
            this.first.setVisibility(View.VISIBLE);
        } else {
            this.first.setVisibility(View.GONE);
        }
        if (index == 1) {
            this.second.setVisibility(View.VISIBLE);
        } else {
            this.second.setVisibility(View.GONE);
        }
        if (index == 2) {
            this.third.setVisibility(View.VISIBLE);
        } else {
            this.third.setVisibility(View.GONE);
        }
    }
}
