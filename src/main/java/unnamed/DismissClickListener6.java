/*
 * Click listener whose only action is dismissing the dialog it was constructed with.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener6 implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener6(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
}
