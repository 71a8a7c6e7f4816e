/*
 * Closes the dialog given at construction on any click. The clicked view is ignored.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class TextEditBackListener implements View.OnClickListener {
    public final Dialog dialog;

    public TextEditBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
