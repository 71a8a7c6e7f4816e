/*
 * A Runnable that, when run, sets its ServerMemory's status icon back to state 0 through
 * updateIcon.
 */
package com.lorvovik.virtuino_hmi;

public final class ImageResetTask implements Runnable {
    public final ServerMemory owner;

    public ImageResetTask(ServerMemory server) {
        owner = server;
    }

    @Override
    public final void run() {
        owner.updateIcon(0);
    }
}
