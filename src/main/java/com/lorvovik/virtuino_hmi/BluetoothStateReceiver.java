/*
 * Handles Bluetooth broadcasts. Only a disconnect that arrives while the global connection state
 * is 1 has an effect: every enabled server whose MAC address matches the disconnected device gets
 * status icon 1. The found, connected, discovery-finished and disconnect-requested actions change
 * nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BluetoothStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // The device extra is read up front for every action, but only the disconnect branch uses
        // it.
        BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if ("android.bluetooth.device.action.FOUND".equals(intentAction)) {
        } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(intentAction)) {
        } else {
            if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(intentAction)) {
                return;
            }
            if ("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED".equals(intentAction)) {
                String unused = ActivityMain.currentText;
            } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(intentAction) && ActivityMain.connectionState == 1) {
                for (int i = 0; i < ActivityMain.enabledServersList.size(); i++) {
                    ClassServer server = ActivityMain.enabledServersList.get(i);
                    // Addresses are compared ignoring case, so lower-case and upper-case hex forms
                    // of the same address match.
                    if (server.getMacAddress().equalsIgnoreCase(bluetoothDevice.getAddress())) {
                        server.setStatusIcon(1);
                    }
                }
            }
        }
    }
}
