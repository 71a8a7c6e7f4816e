/*
 * Click listener that closes the dialog it was built with, whichever view was clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener7 implements View.OnClickListener {
   public final Dialog dialog;

   public DismissClickListener7(Dialog dialog) {
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      this.dialog.dismiss();
   }
}
