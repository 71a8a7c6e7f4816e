/*
 * Shows the active alarms, one row per ClassAlarm, with its description and the alarm time
 * formatted by ActivityMain's date and time formats. Each row's clear icon removes the alarm at
 * that row from ActivityMain.alarmsList and refreshes the list. When the last alarm is removed,
 * the alarm is cleared and a toast confirms it. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package com.lorvovik.virtuino;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_alarm extends BaseAdapter {

    ClassDatabase controller = null;
    private ArrayList<ClassAlarm> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;

    public ListAdapter_alarm(Context context, ArrayList<ClassAlarm> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext = context;
        controller = new ClassDatabase(mcontext);
        res = context.getResources();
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
        // The row position doubles as the item ID.
        return position;
    }

    Resources res;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder in its
        // tag gives the child views directly.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_alarm, null);
            holder = new ViewHolder();
            holder.TV_alarmDescription = (TextView) convertView.findViewById(R.id.TV_alarmDescription);
            holder.TV_alarmInfo = (TextView) convertView.findViewById(R.id.TV_alarmInfo);
            holder.IV_clear = (ImageView) convertView.findViewById(R.id.IV_clear);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassAlarm alarmItem = listData.get(position);
        holder.TV_alarmDescription.setText(alarmItem.description);
        holder.TV_alarmInfo.setText(ActivityMain.TheDateFormat.format(alarmItem.alarmTime) + "  " + ActivityMain.timeFormat.format(alarmItem.alarmTime));
        // The listener is set again on every getView, so a recycled row removes the alarm at the
        // position it now shows, not the one it was first built for.
        holder.IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityMain.alarmsList.remove(position);
                // notifyDataSetChanged makes the list rebuild its rows after the removal.
                notifyDataSetChanged();
                // clearAlarm(false) and the toast run only once no alarms remain.
                if (ActivityMain.alarmsList.size() == 0) {
                    ActivityMain.clearAlarm(false);
                    PublicVoids.showToast(mcontext, res.getString(R.string.alarm_cleared));
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView TV_alarmDescription;
        TextView TV_alarmInfo;
        ImageView IV_clear;
        ImageView IV_icon;
    }
}
