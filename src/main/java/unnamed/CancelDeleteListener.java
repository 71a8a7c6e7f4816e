/*
 * Click handler for the No button of a command delete confirmation: it only dismisses the dialog,
 * so the command list stays unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class CancelDeleteListener implements View.OnClickListener {
   public final Dialog dialog;

   public CancelDeleteListener(Dialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
   }
}
