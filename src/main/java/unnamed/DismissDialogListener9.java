package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * Close button that also clears ActivityMain.isDialogShown before the dialog is dismissed.
 */
public final class DismissDialogListener9 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener9(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.isDialogShown = false;
        this.dialog.dismiss();
    }
}
