package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per Bluetooth device of the pick list: its name and its address. getItem gives the
 * BluetoothDevice itself.
 */
public class ListAdapterBluetoothPairSelect extends BaseAdapter {
    private final ArrayList<BluetoothDevice> listData;
    private final LayoutInflater layoutInflater;

    public ListAdapterBluetoothPairSelect(Context context, ArrayList<BluetoothDevice> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_bluetooth_pair, parent, false);
        BluetoothDevice device = listData.get(position);
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
        }
        ((TextView) convertView.findViewById(R.id.TV_name)).setText(name == null ? "" : name);
        ((TextView) convertView.findViewById(R.id.TV_address)).setText(device.getAddress());
        return convertView;
    }
}
