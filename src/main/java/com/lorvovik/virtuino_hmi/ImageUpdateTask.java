/*
 * A Runnable that carries one status number and applies it to its ServerMemory through updateIcon;
 * postIconUpdate hands it to the UI thread.
 */
package com.lorvovik.virtuino_hmi;

public final class ImageUpdateTask implements Runnable {
    public final ServerMemory owner;
    public final int state;

    public ImageUpdateTask(int i, ServerMemory server) {
        owner = server;
        state = i;
    }

    @Override
    public final void run() {
        owner.updateIcon(state);
    }
}
