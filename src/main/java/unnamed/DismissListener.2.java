/*
 * Click handler that only dismisses the dialog it holds; the list selector dialog uses it for its
 * back icon.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissListener implements View.OnClickListener {
   public final Dialog dialog;

   public DismissListener(Dialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
   }
}
