/*
 * Ties the visibility of a panel and four icons to a checkbox. On each click it reads the checkbox
 * state and shows all five views when it is checked, or sets them to GONE when it is not.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class PanelToggleCheckListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final RelativeLayout panel;
    public final ImageView iconA, iconB, iconC, iconD;

    public PanelToggleCheckListener(CheckBox checkBox, RelativeLayout panel, ImageView iconA, ImageView iconB, ImageView iconC, ImageView iconD) {
        this.checkBox = checkBox;
        this.panel = panel;
        this.iconA = iconA;
        this.iconB = iconB;
        this.iconC = iconC;
        this.iconD = iconD;
    }

    @Override
    public final void onClick(View view) {
        // The state is read at click time rather than stored, so the views follow the checkbox as
        // it is at that moment, and all five always change together.
        if (this.checkBox.isChecked()) {
            this.panel.setVisibility(View.VISIBLE);
            this.iconA.setVisibility(View.VISIBLE);
            this.iconB.setVisibility(View.VISIBLE);
            this.iconC.setVisibility(View.VISIBLE);
            this.iconD.setVisibility(View.VISIBLE);
        } else {
            this.panel.setVisibility(View.GONE);
            this.iconA.setVisibility(View.GONE);
            this.iconB.setVisibility(View.GONE);
            this.iconC.setVisibility(View.GONE);
            this.iconD.setVisibility(View.GONE);
        }

    }
}
