/*
 * Click handler that does nothing but dismiss the dialog it was given.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ServerErrorsOkListener implements View.OnClickListener
{
  public final Dialog dialog;

  public ServerErrorsOkListener(Dialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
