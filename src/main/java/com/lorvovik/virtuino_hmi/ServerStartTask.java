/*
 * Runnable that calls ActivityServers.autoConnect with the application context.
 */
package com.lorvovik.virtuino_hmi;

public final class ServerStartTask implements Runnable {
    public ServerStartTask() {
    }

    @Override
    public final void run() {
        ActivityServers.autoConnect(ActivityMain.appContext);
    }
}
