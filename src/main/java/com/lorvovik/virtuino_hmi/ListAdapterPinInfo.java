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
 * Pin rows of a pin selector: the pin's text and its description, with the "V" index when
 * showIndex is set. The original generation's form of unnamed.PinInfoAdapter.
 */
public class ListAdapterPinInfo extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ClassPinInfo> listData;
    public boolean showIndex=false;

    public ListAdapterPinInfo(Context context, ArrayList<ClassPinInfo> listData) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_pin_info, null);
            holder = new ViewHolder();
            holder.TV_pinNumber = (TextView) convertView.findViewById(R.id.TV_pinNumber);
            holder.TV_comment = (TextView) convertView.findViewById(R.id.TV_comment);
            holder.TV_index = (TextView) convertView.findViewById(R.id.TV_index);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassPinInfo pinInfo = listData.get(position);
        holder.TV_pinNumber.setText(pinInfo.pinInfo);
        holder.TV_comment.setText(pinInfo.pwm);
        if (showIndex) holder.TV_index.setText("V"+pinInfo.pin);
        else holder.TV_index.setText("");
        return convertView;
    }

    static class ViewHolder {
        TextView TV_pinNumber;
        TextView TV_comment;
        TextView TV_index;
    }
}
