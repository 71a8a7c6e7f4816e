/*
 * Click handler that dismisses the Dialog given at construction; ActivityPeople uses it for the
 * person form's back icon.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissListener(Dialog d) {
        super();
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
