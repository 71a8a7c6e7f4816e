/*
 * Close-button handler that dismisses the servers dialog and then calls selectServer with -1 on
 * the owning ActivityServers.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityServers;

public final class ServersDialogCloseListener implements View.OnClickListener {
    public final Dialog idialog;
    public final ActivityServers instance;

    public ServersDialogCloseListener(ActivityServers instance, Dialog idialog) {
        this.idialog = idialog;
        this.instance = instance;
    }

    @Override
    public final void onClick(View view) {
        idialog.dismiss();
        this.instance.selectServer(-1);

    }
}
