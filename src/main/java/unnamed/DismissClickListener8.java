package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener8 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener8(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
