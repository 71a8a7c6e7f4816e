package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class TabThreeVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout layout;

    public TabThreeVisibilityListener(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Visible only for spinner index 3. Every other index makes it GONE.
        this.layout.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
    }
}
