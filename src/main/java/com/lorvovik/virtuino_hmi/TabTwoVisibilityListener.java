/*
 * Index-change handler with the same rule as TabOneVisibilityListener: layout is VISIBLE at index
 * 1 and GONE otherwise, so it leaves no gap.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class TabTwoVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout layout;

    public TabTwoVisibilityListener(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onIndexChanged(int index) {
        this.layout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }
}
