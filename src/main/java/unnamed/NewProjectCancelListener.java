package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The "no" answer of the new-project confirmation: closes the dialog and keeps the project.
 */
public final class NewProjectCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public NewProjectCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
