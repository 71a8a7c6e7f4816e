/*
 * Closes the dialog given at construction on click; ScheduleItemClickListener uses it as the No
 * button of its delete confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

public final class TimeDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public TimeDialogDismissListener(Dialog timeDialog) {
        this.dialog = timeDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
