/*
 * Shows the given layout when the checkbox is checked after a click and removes it from the layout
 * with GONE otherwise.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public final class CheckBoxToggleListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final RelativeLayout layout;

    public CheckBoxToggleListener(CheckBox checkBox, RelativeLayout layout) {
        this.checkBox = checkBox;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // Reads the state after the click has toggled it, so the layout follows the new state.
        if (checkBox.isChecked()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
