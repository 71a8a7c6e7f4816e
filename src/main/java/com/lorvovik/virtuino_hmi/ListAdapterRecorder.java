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
 * Adapter of ClassSelectorRecorder: one row per value recorder, its description and its file.
 */
public class ListAdapterRecorder extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ClassRecorderMini> listData;

    public ListAdapterRecorder(Context context, ArrayList<ClassRecorderMini> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        TextView TV_filename;
        TextView TV_description;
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
        ClassRecorderMini item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_recorder, null);
            holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_description.setText(item.description);
        holder.TV_filename.setText(item.filename);
        return convertView;
    }
}
