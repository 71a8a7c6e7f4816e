/*
 * Shows or hides three settings sections based on a check box and the index of a StringChoiceView.
 * When checked, layoutA is shown, plus layoutB for index 0 or layoutC for index 1. When unchecked,
 * all three are hidden.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public final class VisibilityToggleClickListener implements View.OnClickListener
{
    public final CheckBox checkBox;
    public final RelativeLayout layoutA;
    public final StringChoiceView typeHolder;
    public final RelativeLayout layoutB;
    public final RelativeLayout layoutC;
    public VisibilityToggleClickListener(CheckBox checkBox, RelativeLayout layoutA, StringChoiceView typeHolder, RelativeLayout layoutB, RelativeLayout layoutC) {
        this.checkBox = checkBox;
        this.layoutA = layoutA;
        this.typeHolder = typeHolder;
        this.layoutB = layoutB;
        this.layoutC = layoutC;
    }

    @Override
    public void onClick(View v) {
        if (this.checkBox.isChecked())
        {
            this.layoutA.setVisibility(View.VISIBLE);
            // Any index other than 0 or 1 hides both layoutB and layoutC while layoutA stays
            // visible.
            if (this.typeHolder.selectedIndex == 0) {
                this.layoutB.setVisibility(View.VISIBLE);
            } else {
                this.layoutB.setVisibility(View.GONE);
            }
            if (this.typeHolder.selectedIndex == 1) {
                this.layoutC.setVisibility(View.VISIBLE);
                return;
            }
            this.layoutC.setVisibility(View.GONE);
            return;
        }
        // Unchecking hides every section whatever index is selected.
        this.layoutA.setVisibility(View.GONE);
        this.layoutC.setVisibility(View.GONE);
        this.layoutB.setVisibility(View.GONE);
    }
}
