/*
 * When run, recalculates the height of whichever panel is current at that time.
 */
package com.lorvovik.virtuino_hmi;

public final class PanelReloadTask implements Runnable {
    @Override
    public final void run() {
        ActivityMain.reCalculatePanelHeight(ActivityMain.currentPanelIndex);
    }
}
