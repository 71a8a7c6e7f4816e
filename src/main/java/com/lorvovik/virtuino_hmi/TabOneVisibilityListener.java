package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Index-change handler that shows layout only when the index is 1 and makes it GONE, taking no
 * space, for every other index, 0 included.
 */
public final class TabOneVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout layout;

    public TabOneVisibilityListener(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onIndexChanged(int index) {
        this.layout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }
}
