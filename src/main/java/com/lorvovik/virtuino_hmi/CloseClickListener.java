/*
 * Closes the dialog passed in at construction on any click of the view carrying this listener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseClickListener(Dialog dialog){
        this.dialog=dialog;
    }


    @Override
    public final void onClick(View v){
        dialog.dismiss();
    }
}
