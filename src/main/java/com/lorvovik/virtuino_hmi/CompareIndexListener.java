/*
 * Copies the comparison choice picked in a StringChoiceView into the owning FilterItemView's
 * compareIndex field; nothing is redrawn here.
 */
package com.lorvovik.virtuino_hmi;

public final class CompareIndexListener implements StringChoiceView.OnIndexChangedListener {
   public final FilterItemView filterView;

   public CompareIndexListener(FilterItemView filterViewInstance) {
      this.filterView = filterViewInstance;
   }

   @Override
   public final void onIndexChanged(int index) {
      this.filterView.compareIndex = index;
   }
}
