/*
 * Click listener that only dismisses the dialog it was constructed with, and does nothing else.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener9 implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener9(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
