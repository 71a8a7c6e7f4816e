/*
 * Turns a TextView into a drop-down style chooser. It shows the item at the starting index and
 * records that index. On click it opens a list dialog through ListSelectorClickListener, which
 * updates both the label and the index.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

public final class SpinnerSelector {
   public int selectedIndex;

   public SpinnerSelector(Context context, TextView textView, int index, ArrayList<String> items, String title) {
      this.selectedIndex = 0;
      // An out-of-range index, such as -1 or items.size(), gives an empty label while
      // selectedIndex stays 0.
      boolean selected = index >= 0 & index < items.size();
      if (selected) {
         String appName = items.get(index);
         textView.setText(appName);
         this.selectedIndex = index;
      } else {
         textView.setText("");
         this.selectedIndex = 0;
      }

      textView.setOnClickListener(new ListSelectorClickListener(this, context, title, items, textView));
      textView.setOnTouchListener(AppUtils.textTouchListener);
   }
}
