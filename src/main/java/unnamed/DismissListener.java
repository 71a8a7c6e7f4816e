/*
 * On click, clears ActivityMain's static isDialogShown flag and then dismisses the dialog it was
 * given.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class DismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
