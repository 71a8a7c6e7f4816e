/*
 * Click handler for a phone-call checkbox. It copies the checked state into the static
 * ActivityMain.phoneCallsEnabled flag and saves it through the controller as 1 or 0. When the box
 * is enabled, it also asks for CALL_PHONE unless that permission is already granted.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class CallPermissionListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public CallPermissionListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // The static flag is written first, so both the save branch and the permission branch
        // below read the same value.
        ActivityMain.phoneCallsEnabled = checkBox.isChecked();
        if (ActivityMain.phoneCallsEnabled) {
            ActivityMain.controller.savePhoneCallsEnabled(1);
        } else {
            ActivityMain.controller.savePhoneCallsEnabled(0);
        }
        if (ActivityMain.phoneCallsEnabled) {
            // The shared handler is read here but its value is not used
            Handler handler = HandlerHolder.handler;
            // checkCallingOrSelfPermission passes if either the calling process or this one holds
            // the permission.
            int permissionCheck = ActivityMain.appContext.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE);
            // 116 is the request code passed to requestPermissions; the activity's
            // permission-result callback receives it with the outcome.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) ActivityMain.appContext.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 116);
        }
    }
}
