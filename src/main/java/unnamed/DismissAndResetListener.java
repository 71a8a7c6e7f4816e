/*
 * Click handler that holds the one dialog it closes; the flag it resets is static, so the change
 * is seen by every reader in the app, not only by this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * Clears the shared ActivityMain.isDialogShown flag, then closes this dialog.
 */
public final class DismissAndResetListener implements View.OnClickListener
{
    public final Dialog dialog;
    
    public DismissAndResetListener(final Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        ActivityMain.isDialogShown = false;
        this.dialog.dismiss();
    }
}
