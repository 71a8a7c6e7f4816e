package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses the dialog supplied at construction on each click; the clicked
 * view itself is ignored.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
