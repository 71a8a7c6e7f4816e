package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

/**
 * Shows one text line per string of the list it is given (the list itself, not a copy, so a
 * change to it shows after notifyDataSetChanged).
 */
public class ListAdapterText extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<String> list;

    public ListAdapterText(Context context, ArrayList<String> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_text, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        String text = list.get(position);
        holder.text.setText(text == null ? "" : text);
        return convertView;
    }
}
