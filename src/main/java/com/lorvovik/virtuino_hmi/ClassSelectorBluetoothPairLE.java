/*
 * Works like ClassSelectorBluetoothPair but adds an isBluetoothLE switch that changes both the
 * checks and the list source. In classic mode the list holds bonded devices minus LE-only ones. In
 * LE mode it holds the devices that BluetoothManager reports as currently connected over GATT.
 * Before showing the list, the constructor reports null when there is no adapter or, in LE mode,
 * when the system lacks the BLE feature, and it goes through ClassSelectorBluetoothEnable if the
 * adapter is off.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClassSelectorBluetoothPairLE {
    int index = 0;
    callbackInterface callBack;
    private Context context;
    BluetoothAdapter bluetoothAdapter = null;

    boolean isBluetoothLE= false;

    public interface callbackInterface {
        void onSelect(BluetoothDevice device);
    }





    public ClassSelectorBluetoothPairLE(final Context context_, boolean isBluetoothLE_, callbackInterface callbacklistener) {
        callBack = callbacklistener;
        context = context_;
        isBluetoothLE=isBluetoothLE_;

        if(isBluetoothLE) PublicVoids.showToast(context_,"BluetoothLE" );


        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            PublicVoids.showInfoDialog(context_, context_.getResources().getString(R.string.bluetooth_not_supported));
            if (callBack != null) callBack.onSelect(null);
            return;
        }

        if(isBluetoothLE) {
            // The LE feature check runs only in LE mode and after the adapter null check, so a
            // phone with classic Bluetooth but no LE support gets null here.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                PublicVoids.showInfoDialog(context_, context_.getResources().getString(R.string.bluetooth_not_supported)+" LE");
                if (callBack != null) callBack.onSelect(null);
                return;
            }
        }


        if (!bluetoothAdapter.isEnabled()) {

            new ClassSelectorBluetoothEnable(context, bluetoothAdapter, new ClassSelectorBluetoothEnable.callbackInterface() {
                @Override
                public void onSelect(boolean enable) {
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

        if(!isBluetoothLE) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                // There are paired devices; LE-only devices are skipped.
                for (BluetoothDevice device : pairedDevices) {
                    // getType() exists only from API 18 (JELLY_BEAN_MR2), so on older releases
                    // every bonded device is listed because its type cannot be asked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Devices of type DEVICE_TYPE_LE are left out, while classic and dual-mode
                        // devices are kept.
                        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                        } else mDevicesList.add(device);
                    } else mDevicesList.add(device);
                }
            }
        }else{
            // The system service comes from ActivityMain.appContext rather than from the context
            // passed in.
            android.bluetooth.BluetoothManager bluetoothManager = (android.bluetooth.BluetoothManager)ActivityMain.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            // Below API 18 this branch adds nothing, so in LE mode older releases always show an
            // empty list.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
               // This lists only devices already connected over GATT and does not scan, so a
               // device that is advertising but not connected will not appear.
               List<BluetoothDevice> mDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                for (BluetoothDevice device : mDevices) {
                    mDevicesList.add(device);
                    device.getType();
                }

            }

        }

        ListAdapterBluetoothPairSelect adapter = new ListAdapterBluetoothPairSelect(context, mDevicesList);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                BluetoothDevice selected = (BluetoothDevice) LV_mainlist.getItemAtPosition(position);
                if (callBack != null) callBack.onSelect(selected);
            }
        });

        dialog.show();

    }


}
