/*
 * Closes the given dialog on click and then calls ActivityMain.onAlertClosed; of the constructor
 * arguments, only the dialog is kept.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class DismissAndRefreshListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissAndRefreshListener(ConnectionAlert alert, final Dialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
        ActivityMain.onAlertClosed();
    }

}
