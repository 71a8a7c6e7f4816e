/*
 * A click handler that clears the main activity's static dialog-shown flag and then dismisses its
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class DismissAndResetClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissAndResetClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View it) {
        // The flag is static, so every place that reads ActivityMain.isDialogShown sees the reset.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
