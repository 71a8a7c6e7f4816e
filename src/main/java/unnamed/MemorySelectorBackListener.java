/*
 * Click listener that dismisses the dialog given to its constructor.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class MemorySelectorBackListener implements View.OnClickListener {
    public final Dialog dialog;

    public MemorySelectorBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
