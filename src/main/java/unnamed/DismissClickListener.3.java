/*
 * Click handler that only dismisses the given dialog; LedImagesDialogClickListener uses it for the
 * back icon of its image list dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) { this.dialog = dialog; }

    @Override public void onClick(View v) { dialog.dismiss(); }
}
