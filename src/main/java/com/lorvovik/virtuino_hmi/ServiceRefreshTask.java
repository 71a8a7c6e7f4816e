package com.lorvovik.virtuino_hmi;

/**
 * Runnable that refreshes the main screen when run.
 */
public final class ServiceRefreshTask implements Runnable {
    @Override
    public final void run() {
        ActivityMain.mainScreen.refresh();
    }
}
