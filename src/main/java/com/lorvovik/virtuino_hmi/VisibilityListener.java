/*
 * Sets the visibility of two panels from the index chosen in a StringChoiceView: 0 hides both, 1
 * shows only the second, and 2 shows only the first.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class VisibilityListener implements StringChoiceView.OnIndexChangedListener {
   public final RelativeLayout firstPanel;
   public final RelativeLayout secondPanel;

   public VisibilityListener(RelativeLayout firstPanel, RelativeLayout secondPanel) {
      this.firstPanel = firstPanel;
      this.secondPanel = secondPanel;
   }

   @Override
   public void onIndexChanged(int newIndex) {
      if (newIndex == 0) {
         firstPanel.setVisibility(View.GONE);
         secondPanel.setVisibility(View.GONE);
      } else if (newIndex == 1) {
         firstPanel.setVisibility(View.GONE);
         secondPanel.setVisibility(View.VISIBLE);
      } else if (newIndex == 2) {
         firstPanel.setVisibility(View.VISIBLE);
         // INVISIBLE keeps the second panel's space in the layout while hidden, unlike GONE.
         // Indexes outside 0 to 2 leave both panels as they were.
         secondPanel.setVisibility(View.INVISIBLE);
      }
   }
}
