/*
 * Click handler that only dismisses the given dialog and has no other side effects.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog. dismiss();
    }
}
