package com.lorvovik.virtuino_hmi;

/**
 * Retries copying the bundled project database after a failed first try.
 */
public final class CopyRetryRunnable implements Runnable {
    public final ActivityMain activity;

    public CopyRetryRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.copyDatabaseFromAssets(false);
    }
}
