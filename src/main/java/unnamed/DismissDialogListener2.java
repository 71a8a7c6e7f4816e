package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
