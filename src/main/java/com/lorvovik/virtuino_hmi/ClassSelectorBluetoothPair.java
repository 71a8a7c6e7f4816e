/*
 * Lets the user pick one already-paired (bonded) Bluetooth device from a list dialog and returns
 * it through callbackInterface. The constructor first checks for an adapter and reports null if
 * there is none. It then either shows the list at once or hands off to
 * ClassSelectorBluetoothEnable and shows the list only when that reports success. showListDialog
 * builds the list from the bonded set and reports the tapped device.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Set;

public class ClassSelectorBluetoothPair {
    int index = 0;
    callbackInterface callBack;
    Context context;
    BluetoothAdapter bluetoothAdapter = null;


    public interface callbackInterface {
        void onSelect(BluetoothDevice device);
    }

    public ClassSelectorBluetoothPair(final Context context_, callbackInterface callbacklistener) {
        callBack = callbacklistener;
        context = context_;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            PublicVoids.showInfoDialog(context_, context_.getResources().getString(R.string.bluetooth_not_supported));
            // Null tells the caller no device can be chosen because the phone has no Bluetooth
            // adapter.
            if (callBack != null) callBack.onSelect(null);
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {

            new ClassSelectorBluetoothEnable(context, bluetoothAdapter, new ClassSelectorBluetoothEnable.callbackInterface() {
                @Override
                public void onSelect(boolean enable) {
                    // When enabling fails, the list is not shown and this class's callback is
                    // never called.
                    if (enable) showListDialog();
                }
            });

        } else showListDialog();
    }


    private void showListDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_bluetooth_pair);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<BluetoothDevice> mDevicesList = new ArrayList<BluetoothDevice>();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // An empty bonded set leaves the list empty, and the dialog still opens with no rows.
        if (pairedDevices.size() > 0) {
            // There are paired devices.
            for (BluetoothDevice device : pairedDevices) {
                // Add each paired device to the list shown in the ListView
                mDevicesList.add(device);
            }
        }
        ListAdapterBluetoothPairSelect adapter = new ListAdapterBluetoothPairSelect(context, mDevicesList);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dismiss comes first, so the callback runs while the dialog is closing. The
                // cast relies on the adapter returning the BluetoothDevice objects from
                // mDevicesList as items.
                dialog.dismiss();
                BluetoothDevice selected = (BluetoothDevice) LV_mainlist.getItemAtPosition(position);
                if (callBack != null) callBack.onSelect(selected);
            }
        });


        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back dismisses without calling the callback, so the caller hears nothing when
                // the user cancels.
                dialog.dismiss();
            }
        });
        dialog.show();

    }


}
