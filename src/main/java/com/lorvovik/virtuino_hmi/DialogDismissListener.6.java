/*
 * A click listener that keeps one dialog and closes it on each click; IconPickerClickListener uses
 * it for the back button.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener

{

   public final android.app.Dialog dialog;

   public DialogDismissListener(android.app.Dialog dialog)
   {
      this.dialog = dialog;
   }

   // Click handler - dismisses the dialog
   @Override
   public final void onClick(View view)
   {
      this.dialog.dismiss();
   }
}
