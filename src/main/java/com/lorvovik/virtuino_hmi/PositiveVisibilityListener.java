/*
 * Shows the layout when the StringChoiceView index is above 0 and hides it with GONE otherwise.
 * For example, index 1 shows it and index 0 hides it.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final   class PositiveVisibilityListener implements StringChoiceView.OnIndexChangedListener {
    public final RelativeLayout layout;
   public  PositiveVisibilityListener(RelativeLayout layout)
   {
       this.layout = layout;
   }
    @Override
    public final void onIndexChanged(int selectedIndex) {
        View view = this.layout;
        if (selectedIndex > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
