/*
 * Shows timer program entries as list rows, each with a zero-padded time, an ON/OFF event label
 * and seven weekday labels colored by whether the entry is active that day. The list view reads
 * the backing list through getCount and getItem. getView fills each row, inflating the layout once
 * and caching its text views in a ViewHolder stored as the row's tag. The adapter holds the
 * caller's list itself, so edits to that list show on the next redraw.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTimerprogram extends BaseAdapter {
    /**
     * Shared with the caller; getView indexes straight into it by row position.
     */
    private ArrayList<ClassProgTimerProgramItem> listData;

    private LayoutInflater layoutInflater;


    /**
     * Caches a row's views so recycled rows skip findViewById; one TextView per weekday, Sunday
     * through Saturday.
     */
    static class ViewHolder {
        TextView TV_time;
        TextView TV_event;
        TextView TV_sunday, TV_monday, TV_tuesday, TV_wednesday, TV_thursday, TV_friday, TV_saturday;
    }


    public ListAdapterTimerprogram(Context aContext, ArrayList<ClassProgTimerProgramItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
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
     * Defers to BaseAdapter, which reports every row as enabled.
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
        ClassProgTimerProgramItem item;
        // A null convertView means there is no row to recycle: inflate a new one, look up each
        // view once and store the holder as the tag, which the else branch reads back.
        if (convertView == null) {
            holder = new ViewHolder();
            row = layoutInflater.inflate(R.layout.list_row_timer_program, null);
            holder.TV_time = row.findViewById(R.id.TV_time);
            holder.TV_event = row.findViewById(R.id.TV_event);
            holder.TV_sunday = row.findViewById(R.id.TV_sunday);
            holder.TV_monday = row.findViewById(R.id.TV_monday);
            holder.TV_tuesday = row.findViewById(R.id.TV_tuesday);
            holder.TV_saturday = row.findViewById(R.id.TV_saturday);
            holder.TV_friday = row.findViewById(R.id.TV_friday);
            holder.TV_thursday = row.findViewById(R.id.TV_thursday);
            holder.TV_wednesday = row.findViewById(R.id.TV_wednesday);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item = listData.get(position);

        if (item != null) {
            // Each part is padded to two digits, so hour 7, minute 5, second 0 gives "07:05:00".
            String nString = String.format("%02d", item.hour) + ":" + String.format("%02d", item.minute) + ":" + String.format("%02d", item.second);
            holder.TV_time.setText(nString);

            // Only event 1 shows "ON"; any other value, 0 included, shows "OFF".
            if (item.event == 1) holder.TV_event.setText("ON");
            else holder.TV_event.setText("OFF");

            // days holds one flag per weekday, index 0 for Sunday up to 6 for Saturday, and needs
            // at least seven entries. Flag 1 paints the label red and anything else gray; both
            // branches set a color so a recycled row never keeps the previous entry's colors.
            if (item.days[0] == 1) holder.TV_sunday.setTextColor(Color.RED);
            else holder.TV_sunday.setTextColor(Color.GRAY);
            if (item.days[1] == 1) holder.TV_monday.setTextColor(Color.RED);
            else holder.TV_monday.setTextColor(Color.GRAY);
            if (item.days[2] == 1) holder.TV_tuesday.setTextColor(Color.RED);
            else holder.TV_tuesday.setTextColor(Color.GRAY);
            if (item.days[3] == 1) holder.TV_wednesday.setTextColor(Color.RED);
            else holder.TV_wednesday.setTextColor(Color.GRAY);
            if (item.days[4] == 1) holder.TV_thursday.setTextColor(Color.RED);
            else holder.TV_thursday.setTextColor(Color.GRAY);
            if (item.days[5] == 1) holder.TV_friday.setTextColor(Color.RED);
            else holder.TV_friday.setTextColor(Color.GRAY);
            if (item.days[6] == 1) holder.TV_saturday.setTextColor(Color.RED);
            else holder.TV_saturday.setTextColor(Color.GRAY);
        }
        // When the item is null the row is returned untouched, so a recycled row still shows its
        // previous entry.
        return row;


    }
}
