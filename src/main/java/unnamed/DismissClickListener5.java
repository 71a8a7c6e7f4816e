/*
 * Click handler that first clears the shared GlobalState.enabled flag and then dismisses the
 * dialog it was built with.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.GlobalState;

public final class DismissClickListener5 implements View.OnClickListener
{
  public final Dialog dialog;

  public DismissClickListener5(Dialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
	  GlobalState.enabled = false;
	  this.dialog.dismiss();
  }
}
