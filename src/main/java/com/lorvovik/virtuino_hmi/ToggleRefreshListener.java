/*
 * Receives the result of BluetoothEnabler and starts the connection only when Bluetooth is ready;
 * a false result does nothing.
 */
package com.lorvovik.virtuino_hmi;

public final class ToggleRefreshListener implements BluetoothEnabler.BluetoothEnableCallback {
    public final BluetoothConnection screen;

    public ToggleRefreshListener(BluetoothConnection bleActivity) {
        this.screen = bleActivity;
    }

    @Override
    public final void onBluetoothReady(boolean ready) {
        if (ready) {
            this.screen.connect();
        }
    }
}
