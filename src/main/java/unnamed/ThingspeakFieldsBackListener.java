/*
 * Closes the dialog given at construction when its view is clicked; the clicked view is not used.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ThingspeakFieldsBackListener implements View.OnClickListener {
    public final Dialog dialog;

    public ThingspeakFieldsBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
