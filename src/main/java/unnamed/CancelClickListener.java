/*
 * Click handler that clears the shared static confirmed flag on ActivityMain before dismissing its
 * dialog, so the flag is false once the dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class CancelClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ActivityMain.confirmed = false;
        this.dialog.dismiss();
    }
}
