/*
 * Click listener that dismisses the dialog given at construction, whichever view was clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class RequestStatusBackListener implements View.OnClickListener {
    public RequestStatusBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public final Dialog dialog;
}
