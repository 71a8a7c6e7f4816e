/*
 * Item click handler of the list selector dialog: it closes the dialog, stores the tapped position
 * as the SpinnerSelector's selectedIndex, and shows that item's text in the selector's TextView.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class ListItemSelectListener implements AdapterView.OnItemClickListener {
   public final ListSelectorClickListener listener;
   public final Dialog dialog;

   public ListItemSelectListener(ListSelectorClickListener listener, Dialog dialog) {
      this.listener = listener;
      this.dialog = dialog;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.dialog.dismiss();
      ListSelectorClickListener listener = this.listener;
      listener.selector.selectedIndex = position;
      // Items are cast to CharSequence, so the list given to the selector must hold text such as
      // Strings.
      CharSequence itemText = (CharSequence)listener.items.get(position);
      listener.textView.setText(itemText);
   }
}
