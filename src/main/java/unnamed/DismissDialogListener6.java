/*
 * Click listener whose only action is to dismiss the dialog it was built with.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener6 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener6(Dialog settings) {
        this.dialog = settings;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
