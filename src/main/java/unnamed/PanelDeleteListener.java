/*
 * Click handler for a panel delete confirmation. It closes the dialog, tears down the panel at the
 * stored index, switches to panel 0, deletes the panel's database row by its id, and refreshes the
 * panels menu when one exists.
 */
package unnamed;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class PanelDeleteListener implements View.OnClickListener {
    public final PanelData panel;
    public final int panelIndex;
    public final Dialog dialog;


    public PanelDeleteListener(ActivityMain activityMain, Dialog dialog, int viewIndex, PanelData panel) {
        this.dialog = dialog;
        this.panelIndex = viewIndex;
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        // An index beyond the current panel list skips the view teardown, but the database row is
        // still deleted below.
        if (panelIndex < ActivityMain.panels.size()) {
            RelativeLayout rl = (RelativeLayout) ActivityMain.panelContainer.getChildAt(panelIndex);
            // every child removes itself from the layout
            while (rl.getChildCount() > 0) {
                View view = rl.getChildAt(0);
                // The loop only ends if each call removes the child at index 0. Children that are
                // not HmiWidget are cast to ButtonWidgetView, so any other view type throws here.
                if (view instanceof HmiWidget) ((HmiWidget) view).onAttach();
                else ((ButtonWidgetView) view).onUpdate();
            }
            rl.removeAllViews();
            ActivityMain.panelContainer.removeView(rl);
            ActivityMain.panels.remove(panelIndex);
        }
        ActivityMain.selectPanel(0);

        SQLiteOpenHelper controller = ActivityMain.controller;
        int panelServerID = panel.id;
        SQLiteDatabase dbase = controller.getWritableDatabase();
        String query = "DELETE FROM panel where ID='" + panelServerID + "'";
        try {
            dbase.execSQL(query);
        } catch (Exception e) {
        }
        dbase.close();

        if(ActivityMain.panelsMenu!=null)ActivityMain.refreshPanelsMenu(ActivityMain.panelsMenuView);
    }
}
