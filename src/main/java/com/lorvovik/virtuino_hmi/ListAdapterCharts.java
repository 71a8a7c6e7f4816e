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

/**
 * Adapter of ClassSelectorChart: one row per chart line, its colour and its title.
 */
public class ListAdapterCharts extends BaseAdapter {

    private LayoutInflater layoutInflater;
    Resources res;
    private ArrayList<ClassComponentMultipleChartsItem> listData;

    public ListAdapterCharts(Context context, ArrayList<ClassComponentMultipleChartsItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    static class ViewHolder {
        TextView TV_chartTitle;
        TextView TV_chartColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassComponentMultipleChartsItem item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_chart, null);
            holder.TV_chartTitle = (TextView) convertView.findViewById(R.id.TV_chartTitle);
            holder.TV_chartColor = (TextView) convertView.findViewById(R.id.TV_chartColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart) + " " + item.id);
        return convertView;
    }
}
