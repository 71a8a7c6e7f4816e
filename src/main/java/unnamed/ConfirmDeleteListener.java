/*
 * Yes handler of the command delete dialog: it closes the dialog, removes the command at the
 * position captured by the DeleteClickListener from the adapter's list, and refreshes the list.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteListener implements View.OnClickListener {
   public final DeleteClickListener listener;
   public final Dialog dialog;

   public ConfirmDeleteListener(DeleteClickListener listener, Dialog dialog) {
      this.listener = listener;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      CommandListAdapter adapter = this.listener.adapter;
      adapter.commands.remove(this.listener.position);
      adapter.notifyDataSetChanged();
   }
}
