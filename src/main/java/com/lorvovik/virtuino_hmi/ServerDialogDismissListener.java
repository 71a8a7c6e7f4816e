/*
 * Click handler that only dismisses the dialog given to its constructor; the server picker
 * attaches it to its back icon.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class ServerDialogDismissListener
        implements View.OnClickListener {

    public final Dialog dialog;
    

    public ServerDialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
      
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        
    }
}
