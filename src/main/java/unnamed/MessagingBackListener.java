package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The back icon of the email, Twitter and SMS settings dialog.
 */
public final class MessagingBackListener implements View.OnClickListener {
    public final Dialog dialog;

    public MessagingBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
