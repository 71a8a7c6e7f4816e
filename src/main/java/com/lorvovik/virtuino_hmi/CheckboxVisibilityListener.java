/*
 * Shows the layout while the checkbox is checked and removes it from the layout (GONE) otherwise.
 * The check happens on each click, so it follows the checkbox's new state.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public final class CheckboxVisibilityListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final RelativeLayout layout;

    public CheckboxVisibilityListener(CheckBox checkBox, RelativeLayout layout) {
        this.checkBox = checkBox;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (checkBox.isChecked()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
