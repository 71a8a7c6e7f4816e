/*
 * Lets the user pick a paired Bluetooth device and hands the choice to an
 * OnDeviceSelectedListener. The constructor checks for an adapter and, if Bluetooth is off,
 * enables it through BluetoothEnabler. Only then does it call showPairedDevices, which builds a
 * list dialog of bonded devices. The listener gets null when no adapter exists and the picked
 * device when a row is tapped. It is not called at all when the dialog is closed with the back
 * icon or when enabling fails.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.BluetoothDeviceAdapter;
import unnamed.DialogHelper;

public final class BluetoothPairDialog
{
    public final OnDeviceSelectedListener listener;
    public final Context context;
    /**
     * Set once in the constructor. showPairedDevices needs it non-null, and the constructor's
     * early return makes sure of that for its own calls.
     */
    public BluetoothAdapter bluetoothAdapter = null;

    public interface OnDeviceSelectedListener
    {
        void onDeviceSelected(BluetoothDevice device);
    }

    public BluetoothPairDialog(Context context, OnDeviceSelectedListener listener)
    {
        this.listener = listener;
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            AppUtils.showToast(context, context.getResources().getString(R.string.bluetooth_not_supported));
            // Null tells the caller that no device can be chosen, so it is not left waiting for a
            // pick.
            listener.onDeviceSelected(null);
            return;
        }
        if (!bluetoothAdapter.isEnabled())
        {
            new BluetoothEnabler(context, bluetoothAdapter, new BluetoothEnabler.BluetoothEnableCallback() {
                @Override
                public void onBluetoothReady(boolean success) {
                    // When enabling fails, no dialog is shown and the listener is never called.
                    if (success) showPairedDevices();
                }
            });
        } else {
            showPairedDevices();
        }
    }

    public final void showPairedDevices()
    {
        final Dialog dialog = new Dialog(context);
        final ListView listView = (ListView) DialogHelper.setContentLayout(dialog, 1, R.layout.dialog_select_bluetooth_pair, R.id.LV_list);
        ArrayList<BluetoothDevice> list = new ArrayList<>();
        // An empty bonded set leaves the list empty, which gives an empty dialog rather than an
        // error.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                list.add(device);
            }
        }
        BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter();
        adapter.items = list;
        adapter.inflater = LayoutInflater.from(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first. The listener then gets the device at the tapped
                // position, read back through the list view from the adapter's items.
                dialog.dismiss();
                BluetoothDevice device = (BluetoothDevice) listView.getItemAtPosition(position);
                listener.onDeviceSelected(device);
            }
        });
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(AppUtils.touchListener);
        IV_back.setOnClickListener(new CloseDialogClickListener(dialog));
        dialog.show();
    }
}
