/*
 * Shows the layout only when the format selector reports index 100. Every other index hides it
 * with GONE, so the hidden layout takes no space.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final  class CompletionVisibilityListener implements FormatSelector.SelectionListener {
    public final RelativeLayout layout;
      public   CompletionVisibilityListener(RelativeLayout layout)
      {
          this.layout = layout;
      }
    @Override
    public final void onSelected(int selectedIndex) {
        View view = this.layout;
        if (selectedIndex == 100) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
