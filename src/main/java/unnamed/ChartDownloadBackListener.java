/*
 * Click handler that only dismisses the dialog it was given, so a back button can close that
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ChartDownloadBackListener implements View.OnClickListener {
    public final Dialog dialog;

    public ChartDownloadBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
