/*
 * On click, it reveals the stored RelativeLayout and hides the stored TextView, swapping one for
 * the other.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ShowLayoutHideViewClickListener implements View.OnClickListener {
    public final RelativeLayout layout;
    public final TextView hideView;

    public ShowLayoutHideViewClickListener(RelativeLayout relativeLayout, TextView textView) {
        this.layout = relativeLayout;
        this.hideView = textView;
    }

    @Override
    public final void onClick(View view) {
        layout.setVisibility(View.VISIBLE);
        // GONE, unlike INVISIBLE, also frees the TextView's space in its parent's layout.
        hideView.setVisibility(View.GONE);
    }
}
