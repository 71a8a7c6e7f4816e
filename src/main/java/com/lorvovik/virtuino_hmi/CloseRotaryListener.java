/*
 * Back-button handler for the rotary position editor: it clears ActivityMain.isDialogShown and
 * then closes that dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CloseRotaryListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseRotaryListener(Dialog dialog) {this.dialog = dialog;}

    @Override
    public final void onClick(View v) {
        // Resets ActivityMain.isDialogShown, then closes without saving.
        ActivityMain.isDialogShown = false;
        dialog.dismiss();
    }
}
