/*
 * Hides a layout while a choice view has index 2 selected and shows it for any other index.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class SendValueTypeVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout view;

    public SendValueTypeVisibilityListener(RelativeLayout relativeLayout) {
        this.view = relativeLayout;
    }

    @Override
    public final void onIndexChanged(int index) {
        View relativeLayout = this.view;
        if (index == 2) {
            // INVISIBLE keeps the layout's space, so the views around it do not shift when it
            // hides.
            relativeLayout.setVisibility(View.INVISIBLE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }
}
