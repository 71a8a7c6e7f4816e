/*
 * Shows the layout for choice 1 and removes it (GONE) for choice 0; any other index leaves its
 * visibility as it was.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class SingleVisibilityListener implements StringChoiceView.OnIndexChangedListener {
   public final RelativeLayout layout;

   public SingleVisibilityListener(RelativeLayout layout) {
      this.layout = layout;
   }

   @Override
   public final void onIndexChanged(int index) {
      if (index == 0) {
         this.layout.setVisibility(View.GONE);
      }

      if (index == 1) {
         this.layout.setVisibility(View.VISIBLE);
      }

   }
}
