/*
 * Click handler that saves the start-up check box state as 1 or 0 under startUp in the private
 * CommonPrefs preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.BootUpReceiver;

public final class StartUpPreferenceListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public StartUpPreferenceListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        int startUp = this.checkBox.isChecked() ? 1 : 0;
        Context context = ActivityMain.appContext;
        int defaultStartup = BootUpReceiver.DEFAULT_STARTUP;
        SharedPreferences.Editor edit = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit();
        edit.putInt("startUp", startUp);
        // commit writes synchronously on the calling thread, and its success result is not
        // checked.
        edit.commit();
    }
}
