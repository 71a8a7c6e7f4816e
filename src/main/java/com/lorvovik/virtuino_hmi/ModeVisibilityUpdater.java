/*
 * Shows or hides a label and two text fields according to the chosen index, and adjusts a
 * container only while a second choice view sits at index 1.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ModeVisibilityUpdater implements StringChoiceView.OnIndexChangedListener {
    public final EditText editA;
    public final EditText editB;
    public final TextView label;
    public final RelativeLayout container;
    public final StringChoiceView mode;

    public ModeVisibilityUpdater(TextView label, EditText editA, EditText editB, StringChoiceView mode, RelativeLayout container) {
        this.label = label;
        this.editA = editA;
        this.editB = editB;
        this.mode = mode;
        this.container = container;
    }

    @Override 
    public final void onIndexChanged(int selectedIndex) {
        View tvLeftListItem = this.label;
        View etLeftItemValue1 = this.editA;
        View etLeftItemValue2 = this.editB;
        StringChoiceView spLeftItem = this.mode;
        RelativeLayout llLeftSide = this.container;

        // Indices 0 to 5 show only editB, 6 and 7 show all three views, and 8 hides all three; any
        // other index leaves every view unchanged.
        switch (selectedIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                tvLeftListItem.setVisibility(View.GONE);
                etLeftItemValue1.setVisibility(View.GONE);
                etLeftItemValue2.setVisibility(View.VISIBLE);
                // The container is touched only while mode has index 1; with any other mode index
                // it keeps whatever visibility it had.
                if (spLeftItem.selectedIndex == 1) {
                    llLeftSide.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case 6:
            case 7:
                tvLeftListItem.setVisibility(View.VISIBLE);
                etLeftItemValue1.setVisibility(View.VISIBLE);
                etLeftItemValue2.setVisibility(View.VISIBLE);
                if (spLeftItem.selectedIndex == 1) {
                    llLeftSide.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case 8:
                tvLeftListItem.setVisibility(View.GONE);
                etLeftItemValue1.setVisibility(View.GONE);
                etLeftItemValue2.setVisibility(View.GONE);
                if (spLeftItem.selectedIndex == 1) {
                    // Here the container becomes INVISIBLE rather than GONE, so it keeps its space
                    // in the layout.
                    llLeftSide.setVisibility(View.INVISIBLE);
                    break;
                }
                break;
        }
    }
}
