/*
 * Click handler that clears the static ActivityMain.isDialogShown flag and then dismisses its
 * dialog, so the flag is reset before the dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class CloseDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
