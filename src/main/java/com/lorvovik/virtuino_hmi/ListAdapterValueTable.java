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
 * Adapter listing the rows of a value table: the input value and the output value it maps to.
 * The list is the caller's; this adapter only shows it.
 */
public class ListAdapterValueTable extends BaseAdapter {
    public ArrayList<ClassValueTableItem> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterValueTable(Context context, ArrayList<ClassValueTableItem> listData) {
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
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_value_table, null);
            holder.TV_value1 = (TextView) convertView.findViewById(R.id.TV_value1);
            holder.TV_value2 = (TextView) convertView.findViewById(R.id.TV_value2);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        ClassValueTableItem item = listData.get(position);
        holder.TV_value1.setText(ActivityMain.doubleToString(item.value1));
        holder.TV_value2.setText(ActivityMain.doubleToString(item.value2));
        return convertView;
    }

    static class ViewHolder {
        TextView TV_value1;
        TextView TV_value2;
    }
}
