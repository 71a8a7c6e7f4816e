/*
 * Sets panel visibility for a StringChoiceView selection of 0 to 3. Each of these indexes shows
 * its own combination and returns early, and any other index changes nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class SixPanelVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout panel1, panel2, panel3, panel4, panel5, panel6;

    public SixPanelVisibilityListener(RelativeLayout panel1, RelativeLayout panel2, RelativeLayout panel3, RelativeLayout panel4, RelativeLayout panel5, RelativeLayout panel6) {
        this.panel1 = panel1;
        this.panel2 = panel2;
        this.panel3 = panel3;
        this.panel4 = panel4;
        this.panel5 = panel5;
        this.panel6 = panel6;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Index 1 shows panels 1 and 3, and index 2 shows only panel 4. Neither touches panels 5
        // and 6, which keep their previous visibility.
        if (index != 0) {
            if (index == 1) {
                this.panel1.setVisibility(View.VISIBLE);
                this.panel2.setVisibility(View.GONE);
                this.panel3.setVisibility(View.VISIBLE);
                this.panel4.setVisibility(View.GONE);
                return;
            }

            if (index == 2) {
                this.panel1.setVisibility(View.GONE);
                this.panel2.setVisibility(View.GONE);
                this.panel3.setVisibility(View.GONE);
                this.panel4.setVisibility(View.VISIBLE);
                return;
            }

            // An index above 3 or below 0 returns here with all six panels untouched, e.g. index 5
            // leaves the last layout in place.
            if (index != 3) {
                return;
            }
        }

        // index 0 or 3
        this.panel1.setVisibility(View.VISIBLE);
        this.panel2.setVisibility(View.VISIBLE);
        this.panel3.setVisibility(View.GONE);
        this.panel4.setVisibility(View.GONE);
        // Index 3 shows panel5 and hides panel6, and index 0 does the opposite; both show panels 1
        // and 2 and hide 3 and 4.
        if (index == 3) {
            this.panel5.setVisibility(View.VISIBLE);
            this.panel6.setVisibility(View.GONE);
            return;
        }

        this.panel5.setVisibility(View.GONE);
        this.panel6.setVisibility(View.VISIBLE);
    }
}
