/*
 * Click handler that dismisses the dialog stored in RecorderSelectorDialog's static dialog field.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class BackDialogClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        RecorderSelectorDialog.dialog.dismiss();
    }
}
