package com.lorvovik.virtuino_hmi;

/**
 * Runnable that refreshes the main screen when run: the tab line sizes its tabs to the new width.
 */
public final class ServiceRefreshTask implements Runnable {
    @Override
    public final void run() {
        ActivityMain.mainScreen.setTabItemsSize();
    }
}
