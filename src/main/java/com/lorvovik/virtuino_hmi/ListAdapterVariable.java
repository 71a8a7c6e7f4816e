/*
 * Lists MQTT topics, each row showing topic, topic2 and the pin with a localized memory index
 * prefix. getView inflates a row only when none is recycled and keeps its three text views in a
 * ViewHolder stored as the tag. listData is public and shared with the caller.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterVariable extends BaseAdapter {
    public ArrayList<ClassMqttTopic> listData;

    private LayoutInflater layoutInflater;
    Resources res;

    static class ViewHolder {
        TextView TV_label;
        TextView TV_id;
        TextView TV_pin;
    }


    public ListAdapterVariable(Context aContext, ArrayList<ClassMqttTopic> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }


    /**
     * Defers to BaseAdapter, so every row is enabled.
     */
    @Override
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;


        View row;
        row = convertView;
        ClassMqttTopic item;
        if (convertView == null) {
            holder = new ViewHolder();
            row = layoutInflater.inflate(R.layout.list_row_variable, null);
            holder.TV_label = row.findViewById(R.id.TV_label);
            holder.TV_id = row.findViewById(R.id.TV_id);
            holder.TV_pin = row.findViewById(R.id.TV_pin);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item = listData.get(position);

        // A null item leaves a recycled row showing its previous topic.
        if (item != null) {
            holder.TV_label.setText(item.topic);
            holder.TV_id.setText(item.topic2);
            // The prefix comes from the mqtt_memory_index string, so pin 3 shows that text, a
            // space, then "3".
            holder.TV_pin.setText(res.getString(R.string.mqtt_memory_index)+" "+String.valueOf(item.pin));
        }
        return row;


    }
}
