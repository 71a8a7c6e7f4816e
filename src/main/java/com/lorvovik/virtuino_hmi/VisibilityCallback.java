/*
 * Shows a relative layout only when the selected choice index is 1. Index 0 and every other value
 * hide it with GONE.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class VisibilityCallback implements StringChoiceView.OnIndexChangedListener {

    public final RelativeLayout layout;

    public VisibilityCallback(final RelativeLayout relativeLayout) {
        layout = relativeLayout;
    }

    @Override
    public void onIndexChanged(int value) {
        if (value == 1) layout.setVisibility(View.VISIBLE);
        else layout.setVisibility(View.GONE);
    }
}
