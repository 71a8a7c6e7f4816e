/*
 * Save handler for a main-settings dialog. The chosen connection-bar state and the tab-line
 * checkbox are copied onto ActivityMain and written one at a time into row ID 1 of the settings
 * table. It then shows a restart notice when the tab line has just been hidden, applies the layout
 * mode, moves the bar between top and bottom if the choice differs, and dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.StringChoiceView;

public final class SettingsSaveClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final StringChoiceView mode;
    public final CheckBox tabLineCheckBox;
    /**
     * The tab-line state as it was when the dialog opened. It is compared with the new state to
     * decide whether a restart notice is shown.
     */
    public final int initialTabLineState;
    public final StringChoiceView layoutMode;
    public final Dialog dialog;

    public SettingsSaveClickListener(ActivityMain activity, StringChoiceView mode, CheckBox tabLineCheckBox, int initialTabLineState, StringChoiceView layoutMode, Dialog dialog) {
        this.activity = activity;
        this.mode = mode;
        this.tabLineCheckBox = tabLineCheckBox;
        this.initialTabLineState = initialTabLineState;
        this.layoutMode = layoutMode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The selected index of the mode chooser is used directly as the connection-bar state.
        int barState = this.mode.selectedIndex;
        this.activity.connectionBarState = barState;
        SQLiteDatabase writableDatabase = ActivityMain.controller.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("connectionBarState", Integer.valueOf(barState));
        try {
            // Update failures are ignored so the rest of the save still runs. The database is
            // closed either way.
            writableDatabase.update("settings", contentValues, "ID = ?", new String[]{String.valueOf(1)});
        } catch (Exception unused) {
        }
        writableDatabase.close();
        boolean isChecked = this.tabLineCheckBox.isChecked();
        ActivityMain activityMain = this.activity;
        if (isChecked) {
            // A ticked box stores 1, which is saved in the disableTabLineState column.
            activityMain.tabLineState = 1;
        } else {
            activityMain.tabLineState = 0;
        }
        SQLiteOpenHelper helper = ActivityMain.controller;
        int n = this.activity.tabLineState;
        SQLiteDatabase writableDatabase2 = helper.getWritableDatabase();
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("disableTabLineState", Integer.valueOf(n));
        try {
            writableDatabase2.update("settings", contentValues2, "ID = ?", new String[]{String.valueOf(1)});
        } catch (Exception unused2) {
        }
        writableDatabase2.close();
        // Hiding the tab line only takes effect after a restart.
        boolean wasShown = 0 == this.initialTabLineState;
        boolean nowHidden = this.activity.tabLineState == 1;
        // The notice appears only on a change from 0 to 1. For example, initial 0 with the box now
        // ticked shows it, while an initial 1 never does.
        if (wasShown & nowHidden) {
            AppUtils.showMessage(ActivityMain.appContext, ActivityMain.resources.getString(R.string.restart_app));
        }
        // The layout mode is applied after the new connection-bar state has been stored on the
        // activity.
        ActivityMain.applyLayoutMode(this.activity, this.activity.connectionBarState);
        int layoutIndex = this.layoutMode.selectedIndex;
        // tabLineEnabled holds the activity's barAtBottom flag, not the tab-line state.
        boolean tabLineEnabled = this.activity.barAtBottom;

        // Index 0 matches the bar at the bottom and index 1 matches it at the top, and a match
        // changes nothing. Index 0 with the bar at the top moves it down, and index 1 with it at
        // the bottom moves it up. Any other index flips the current position on every save.
        if ((layoutIndex == 0 && tabLineEnabled) || (layoutIndex == 1 && !tabLineEnabled)) {

        } else {
            if (tabLineEnabled) {
                activity.barAtBottom = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ActivityMain.bottomScrollView.getLayoutParams();
                // Passing 0 removes a rule, so only one alignment stays active.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, ActivityMain.mainLayout.getId());
                // The bar is now pinned to the top of the main layout instead of its bottom.
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                ActivityMain.bottomScrollView.setLayoutParams(layoutParams);
            } else {
                activity.barAtBottom = true;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ActivityMain.bottomScrollView.getLayoutParams();
                // The mirror case, which pins the bar to the bottom of the main layout.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ActivityMain.mainLayout.getId());
                ActivityMain.bottomScrollView.setLayoutParams(layoutParams);
            }
        }

        dialog.dismiss();
    }
}
