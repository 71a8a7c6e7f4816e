/*
 * Dialog close handler that first clears the shared ActivityMain.isDialogShown flag and then
 * dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class ResetDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public ResetDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
