/*
 * Shows at most one of four panels based on the index that a StringChoiceView reports. Each panel
 * is tied to one index and hidden for every other index.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class FourPanelVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout panel1, panel2, panel3, panel4;

    public FourPanelVisibilityListener(RelativeLayout panel1, RelativeLayout panel2, RelativeLayout panel3, RelativeLayout panel4) {
        this.panel1 = panel1;
        this.panel2 = panel2;
        this.panel3 = panel3;
        this.panel4 = panel4;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Index 4 shows panel1, 8 shows panel2, 9 shows panel3 and 11 shows panel4; any other
        // index, e.g. 5, hides all four. Each check is independent, so every call resets all four
        // panels.
        if (index == 4) {
            this.panel1.setVisibility(View.VISIBLE);
        } else {
            this.panel1.setVisibility(View.GONE);
        }

        if (index == 8) {
            this.panel2.setVisibility(View.VISIBLE);
        } else {
            this.panel2.setVisibility(View.GONE);
        }

        if (index == 9) {
            this.panel3.setVisibility(View.VISIBLE);
        } else {
            this.panel3.setVisibility(View.GONE);
        }

        if (index == 11) {
            this.panel4.setVisibility(View.VISIBLE);
        } else {
            this.panel4.setVisibility(View.GONE);
        }

    }
}
