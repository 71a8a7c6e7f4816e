package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The back icon of the user settings dialog. It cancels the dialog, so the unlock code typed in
 * it is checked as when the dialog is cancelled from outside.
 */
public final class UserSettingsBackListener implements View.OnClickListener {
    public final Dialog dialog;

    public UserSettingsBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
    }
}
