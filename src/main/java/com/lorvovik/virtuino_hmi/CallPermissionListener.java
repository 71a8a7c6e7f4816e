package com.lorvovik.virtuino_hmi;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;


/**
 * Checkbox listener that asks for CALL_PHONE when the box is ticked.
 */
public final class CallPermissionListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public CallPermissionListener(CheckBox CB_receiveCalls) {
        this.checkBox = CB_receiveCalls;
    }

    @Override
    public final void onClick(View v) {
        // Requests only when the box is now checked and the permission is not granted. Unticking
        // never prompts.
        if (this.checkBox.isChecked() && ActivityMain.appContext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityMain.appContext.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 116);
        }

    }
}
