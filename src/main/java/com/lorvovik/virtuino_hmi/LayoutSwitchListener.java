/*
 * Shows the one layout whose position matches the selection and hides the others.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class LayoutSwitchListener implements LayoutSelector.LayoutSelectionListener {
    public final RelativeLayout[] layouts;

    public LayoutSwitchListener(RelativeLayout[] layouts) {
        this.layouts = layouts;
    }

    @Override
    public final void showLayout(int selected) {
        // Exactly three entries are visited, so the array needs at least three. A selection
        // outside 0 to 2 hides all of them.
        for (int i = 0; i < 3; i++) {
            if (i == selected) {
                layouts[i].setVisibility(View.VISIBLE);
            } else {
                layouts[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
