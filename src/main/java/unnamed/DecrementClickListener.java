/*
 * Lowers the CounterModel value by one on each click, never letting it go below zero, and shows
 * the new value in the TextView.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class DecrementClickListener implements View.OnClickListener {
   public final CounterModel model;
   public final TextView display;

   public DecrementClickListener(CounterModel model, TextView display) {
      this.model = model;
      this.display = display;
   }

   @Override
   public final void onClick(View view) {
      CounterModel counter = this.model;
      long decremented = counter.value - 1L;
      counter.value = decremented;
      // Clamp: a value of 0 becomes -1 and is then reset to 0, so repeated clicks stay at 0.
      if (decremented < 0L) {
         counter.value = 0L;
      }

      StringBuilder text = new StringBuilder();
      text.append(counter.value);
      this.display.setText(text.toString());
   }
}
