package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * The "keep screen on" box of the user settings: stores keepScreenON in the settings table and
 * sets or clears the window flag at once.
 */
public final class KeepScreenOnClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final CheckBox checkBox;

    public KeepScreenOnClickListener(ActivityMain activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        int state = checkBox.isChecked() ? 1 : 0;
        ActivityMain.generalSettings.keepScreenON = state;
        ContentValues values = new ContentValues();
        values.put("keepScreenON", state);
        ActivityMain.controller.getWritableDatabase().update("settings", values, null, null);
        if (state == 1) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
