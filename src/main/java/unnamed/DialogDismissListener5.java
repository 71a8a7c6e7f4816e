package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener5 implements View.OnClickListener
{
  public final Dialog dialog;

  public DialogDismissListener5(Dialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    // Only dismisses the dialog; the clicked view is ignored.
    this.dialog.dismiss();
  }
}
