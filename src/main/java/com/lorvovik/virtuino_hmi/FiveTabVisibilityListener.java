/*
 * Shows the one of four layouts that matches the selected index, or none if the index is outside 0
 * to 3, and toggles a fifth layout that is hidden only for index 2. Hidden layouts use GONE, so
 * they give up their space.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class FiveTabVisibilityListener implements StringChoiceView.OnIndexChangedListener {
   public final RelativeLayout tab0Layout;
   public final RelativeLayout tab1Layout;
   public final RelativeLayout tab2Layout;
   public final RelativeLayout tab3Layout;
   public final RelativeLayout extraLayout;

   public FiveTabVisibilityListener(RelativeLayout layout0, RelativeLayout layout1,
                                    RelativeLayout layout2, RelativeLayout layout3,
                                    RelativeLayout layout4) {
      this.tab0Layout = layout0;
      this.tab1Layout = layout1;
      this.tab2Layout = layout2;
      this.tab3Layout = layout3;
      this.extraLayout = layout4;
   }

   @Override
   public final void onIndexChanged(int index) {
      // Each of the four checks runs regardless of the others, so every layout is set on every
      // call. For example, index 1 shows tab1 and hides tabs 0, 2 and 3, while index 4 or higher
      // hides all four.
      View layout = this.tab0Layout;
      if (index == 0) {
         layout.setVisibility(View.VISIBLE);
      } else {
         layout.setVisibility(View.GONE);
      }

      layout = this.tab1Layout;
      if (index == 1) {
         layout.setVisibility(View.VISIBLE);
      } else {
         layout.setVisibility(View.GONE);
      }

      layout = this.tab2Layout;
      if (index == 2) {
         layout.setVisibility(View.VISIBLE);
      } else {
         layout.setVisibility(View.GONE);
      }

      layout = this.tab3Layout;
      if (index == 3) {
         layout.setVisibility(View.VISIBLE);
      } else {
         layout.setVisibility(View.GONE);
      }

      // This is independent of the four tabs: index 2 hides this layout, and every other index,
      // including out-of-range ones, shows it.
      if (index != 2) {
         this.extraLayout.setVisibility(View.VISIBLE);
      } else {
         this.extraLayout.setVisibility(View.GONE);
      }

   }
}
