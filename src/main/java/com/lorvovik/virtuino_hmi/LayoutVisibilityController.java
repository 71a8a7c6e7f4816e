/*
 * Shows or hides three layouts from the selected mode index. Any mode above zero shows baseLayout;
 * mode 2 then shows only modeTwoLayout, mode 3 shows only modeThreeLayout, and every other mode
 * hides both. Each call sets all three visibilities, so the result depends only on the latest
 * index and never on earlier calls.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * {@link StringChoiceView.OnIndexChangedListener} — controls which RelativeLayout is visible based on the selected mode value.
 */
public final class LayoutVisibilityController implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout baseLayout;
    public final RelativeLayout modeTwoLayout;
    public final RelativeLayout modeThreeLayout;

    public LayoutVisibilityController(RelativeLayout baseLayout, RelativeLayout modeTwoLayout,
                               RelativeLayout modeThreeLayout) {
        this.baseLayout = baseLayout;
        this.modeTwoLayout = modeTwoLayout;
        this.modeThreeLayout = modeThreeLayout;
    }

    @Override
    public final void onIndexChanged(int mode) {
        if (mode > 0) baseLayout.setVisibility(View.VISIBLE);
        else baseLayout.setVisibility(View.GONE);

        if (mode == 2) {
            modeTwoLayout.setVisibility(View.VISIBLE);
            modeThreeLayout.setVisibility(View.GONE);
        } else if (mode == 3) {
            modeTwoLayout.setVisibility(View.GONE);
            modeThreeLayout.setVisibility(View.VISIBLE);
        } else {
            modeTwoLayout.setVisibility(View.GONE);
            modeThreeLayout.setVisibility(View.GONE);
        }
    }
}
