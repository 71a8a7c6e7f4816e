package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each ClassIconTextListItem as an icon-and-text row (the same adapter as
 * unnamed/IconTextAdapter, over this package's row item).
 */
public class ListAdapterIconText extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ClassIconTextListItem> listData;

    public ListAdapterIconText(Context context, ArrayList<ClassIconTextListItem> listData) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_icon_text, null);
            holder = new ViewHolder();
            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassIconTextListItem item = listData.get(position);
        holder.TV_text.setText(item.get_text());
        holder.IV_icon.setImageResource(item.get_icon());
        return convertView;
    }

    static class ViewHolder {
        TextView TV_text;
        ImageView IV_icon;
    }
}
