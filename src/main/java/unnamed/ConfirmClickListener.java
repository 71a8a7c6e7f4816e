/*
 * Click listener that resets the static ActivityMain.isDialogShown flag to false and then
 * dismisses the dialog passed to its constructor.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class ConfirmClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public ConfirmClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
