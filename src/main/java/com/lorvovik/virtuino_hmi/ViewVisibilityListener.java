/*
 * Shows the SSL layout only when the choice index becomes 1, and removes it from layout with GONE
 * for any other index.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class ViewVisibilityListener implements StringChoiceView.OnIndexChangedListener {

    public final RelativeLayout layoutSSL;

    public ViewVisibilityListener(RelativeLayout layoutSSL) {
        this.layoutSSL = layoutSSL;
    }

    @Override
    public final void onIndexChanged(int index) {
        layoutSSL.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }
}
