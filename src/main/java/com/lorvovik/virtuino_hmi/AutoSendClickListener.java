/*
 * Keeps the auto-send settings block in step with its checkbox on each click: visible when
 * checked, GONE otherwise. A programmatic setChecked does not run it, so callers set the starting
 * visibility themselves.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public final class AutoSendClickListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final RelativeLayout layout;

    public AutoSendClickListener(CheckBox checkBox, RelativeLayout layout) {
        this.checkBox = checkBox;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (checkBox.isChecked()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
