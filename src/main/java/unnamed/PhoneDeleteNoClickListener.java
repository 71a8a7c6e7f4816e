/*
 * Click handler that dismisses the dialog it was built with.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class PhoneDeleteNoClickListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }

    public PhoneDeleteNoClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
