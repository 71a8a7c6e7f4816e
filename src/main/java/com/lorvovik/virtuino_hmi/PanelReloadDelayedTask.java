/*
 * When run, recalculates the height of whichever panel is current at that moment.
 */
package com.lorvovik.virtuino_hmi;

public final class PanelReloadDelayedTask implements Runnable {
    @Override
    public final void run() {
        ActivityMain.reCalculatePanelHeight(ActivityMain.currentPanelIndex);
    }
}
