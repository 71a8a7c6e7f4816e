/*
 * Click handler for the "no" button of the command delete dialog; it only dismisses the dialog and
 * leaves the list unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class CancelDeleteListener implements View.OnClickListener{
    public final Dialog dialog;

    public CancelDeleteListener(Dialog dialog) { this.dialog = dialog; }

    @Override public void onClick(View v){ dialog.dismiss(); }
}
