/*
 * Cancel handler that dismisses its dialog and then calls the activity's showServerEditor with -1
 * and null.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityServers;

public final class ServersCancelListener implements View.OnClickListener {

    public final ActivityServers activity;
    public final Dialog dialog;

    public ServersCancelListener(ActivityServers activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing first means the dialog is already closed when showServerEditor runs.
        dialog.dismiss();
        activity.showServerEditor(-1, null);
    }
}
