package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.TimerTask;

/**
 * The main screen's refresh loop (on the activity's Timer): each run gives every widget of the
 * panel shown its life pulse on the UI thread, so the widgets redraw from the values the
 * connections stored.
 */
public final class RefreshTask extends TimerTask {
    public final ActivityMain activity;

    public RefreshTask(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityMain.panelContainer == null) return;
                if (ActivityMain.currentPanelIndex >= ActivityMain.panelContainer.getChildCount()) return;
                RelativeLayout layout = (RelativeLayout) ActivityMain.panelContainer.getChildAt(ActivityMain.currentPanelIndex);
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View view = layout.getChildAt(j);
                    if (view instanceof CustomView_base) ((CustomView_base) view).lifePulse();
                    else if (view instanceof CustomView_baseRelative) ((CustomView_baseRelative) view).lifePulse();
                }
            }
        });
    }
}
