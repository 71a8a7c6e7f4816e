/*
 * Index-change handler that shows layoutA at index 0 and layoutB at index 1.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class TwoTabVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout layoutA;
    public final RelativeLayout layoutB;

    public TwoTabVisibilityListener(RelativeLayout layoutA, RelativeLayout layoutB) {
        this.layoutA = layoutA;
        this.layoutB = layoutB;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Hidden layouts become INVISIBLE, not GONE, so both keep their space in the parent. Any
        // index other than 0 or 1 hides both.
        if (index == 0) {
            this.layoutA.setVisibility(View.VISIBLE);
        } else {
            this.layoutA.setVisibility(View.INVISIBLE);
        }
        if (index == 1) {
            this.layoutB.setVisibility(View.VISIBLE);
        } else {
            this.layoutB.setVisibility(View.INVISIBLE);
        }
    }
}
