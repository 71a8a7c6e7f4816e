/*
 * Click listener that dismisses the dialog it was built with; the clicked view is ignored.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener3(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
