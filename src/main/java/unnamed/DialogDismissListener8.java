package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

// Clears the main activity's dialog flag and closes the dialog.
public final class DialogDismissListener8 implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener8(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // The flag is static on ActivityMain, so this clears it for the whole app.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
