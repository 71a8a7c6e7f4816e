/*
 * Dismisses the dialog passed in at construction whenever the view this listener is set on is
 * clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) { dialog.dismiss(); }
}
