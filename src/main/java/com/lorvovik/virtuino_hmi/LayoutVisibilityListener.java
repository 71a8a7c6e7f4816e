/*
 * Shows the layout only when the selector reports 100, and hides it with GONE for any other value
 * so it takes no space.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class LayoutVisibilityListener implements FormatSelector.SelectionListener {

    public final RelativeLayout layout;

    public LayoutVisibilityListener(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onSelected(int selected) {
        if (selected == 100) layout.setVisibility(View.VISIBLE);
        else layout.setVisibility(View.GONE);
    }
}
