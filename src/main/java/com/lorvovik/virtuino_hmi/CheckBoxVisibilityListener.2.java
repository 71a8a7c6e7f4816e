package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

/**
 * Switches the layout's visibility from the spinner index.
 */
public final class CheckBoxVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout layout;
    public final CheckBox checkBox;

    /**
     * Shows the layout for index 0; for any other index hides it unless the check box is checked.
     */
    public CheckBoxVisibilityListener(CheckBox checkBox, RelativeLayout layout) {
        this.layout = layout;
        this.checkBox = checkBox;
    }

    @Override
    public final void onIndexChanged(int index) {
        if (index == 0) {
            layout.setVisibility(View.VISIBLE);
        } else if (!checkBox.isChecked()) {
            layout.setVisibility(View.GONE);
        }
    }
}
