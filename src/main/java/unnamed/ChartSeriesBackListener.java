/*
 * Click handler bound to one Dialog. The static ActivityMain.isDialogShown flag it resets is
 * shared across the app, so it is cleared before the dialog is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * Closes the dialog and clears ActivityMain.isDialogShown.
 */
public final class ChartSeriesBackListener  implements View.OnClickListener {
    public final Dialog dialog;

    public ChartSeriesBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ActivityMain.isDialogShown=false;
        dialog.dismiss();
    }
}
