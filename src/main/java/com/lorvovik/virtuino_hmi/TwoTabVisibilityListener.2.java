/*
 * Shows layout A for choice 0 and layout B for choice 1, hiding the other; any other index hides
 * both.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class TwoTabVisibilityListener implements StringChoiceView.OnIndexChangedListener {
   public final RelativeLayout answerALayout;
   public final RelativeLayout answerBLayout;

   public TwoTabVisibilityListener(RelativeLayout layoutA, RelativeLayout layoutB) {
      this.answerALayout = layoutA;
      this.answerBLayout = layoutB;
   }

   @Override
   public final void onIndexChanged(int index) {
      View layout = this.answerALayout;
      if (index == 0) {
         // 0 is VISIBLE and 4 is INVISIBLE, so a hidden layout keeps its space and the two layouts
         // do not shift each other.
         layout.setVisibility(0);
      } else {
         layout.setVisibility(4);
      }

      layout = this.answerBLayout;
      if (index == 1) {
         layout.setVisibility(0);
      } else {
         layout.setVisibility(4);
      }

   }
}
