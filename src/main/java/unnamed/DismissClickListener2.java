/*
 * A click handler that dismisses its dialog and then clears the static dialogVisible flag in
 * CounterModel.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View it) {
        dialog.dismiss();
        
        CounterModel.dialogVisible = false;
    }
}
