/*
 * Closes the dialog it was built with on any click, leaving all other state unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog on any click.
 */
public final class ClearSmsNoClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public ClearSmsNoClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
