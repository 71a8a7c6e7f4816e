package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * An on click listener, which dismisses the dialog.
 */
public final class DismissClickListener4 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener4(Dialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public final void onClick(View v) {
        // Every click dismisses the same dialog given at construction.
        dialog.dismiss();
    }
}
