/*
 * When the transfer reports ready, shows the main content view, marks the app started and running,
 * stores that state, and refreshes the screen.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class StartupCallback implements FileTransferTask.Listener {
    public final void onReady() {
        ActivityMain.contentView.setVisibility(View.VISIBLE);
        ActivityMain.started = true;
        ActivityMain.setRunning(true);
        ActivityMain.storeRunningState(ActivityMain.appContext, ActivityMain.started);
        ActivityMain.refreshScreen();
    }
}
