/*
 * Click handler that clears the shared ActivityMain.isDialogShown flag and then dismisses its
 * dialog, so code checking that flag sees no dialog open.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class DismissDialogListener5 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener5(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.isDialogShown = false;
        this.dialog.dismiss();
    }
}
