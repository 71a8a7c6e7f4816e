/*
 * Click handler that first dismisses the dialog and then calls selectServer(-1) on the servers
 * activity, so the selection change runs after the dialog is closed.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityServers;

public final class DialogDismissListener4 implements View.OnClickListener {
    public final ActivityServers activity;
    public final Dialog dialog;

    public DialogDismissListener4(ActivityServers activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.selectServer(-1);
    }
}
