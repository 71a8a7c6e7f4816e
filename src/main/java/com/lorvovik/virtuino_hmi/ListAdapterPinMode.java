package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Pin mode rows (spinner and list): each shows the mode's text.
 */
public class ListAdapterPinMode extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ClassPinMode> listData;

    public ListAdapterPinMode(Context context, ArrayList<ClassPinMode> listData) {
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

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_pin_mode, null);
        TextView TV_name = (TextView) convertView.findViewById(R.id.TV_name);
        TV_name.setText(listData.get(position).pinModeInfo);
        return convertView;
    }
}
