/*
 * Click listener that dismisses the dialog given at construction, whichever view was clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogOnClick implements View.OnClickListener 
{
    public final Dialog dialog;

    public DismissDialogOnClick(Dialog dialog) 
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) 
    {
        dialog.dismiss();
    }
}
