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
 * Rows of a drawable with its text, one per ClassImageText.
 */
public class ListAdapterImageText extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ClassImageText> listData;

    public ListAdapterImageText(Context context, ArrayList<ClassImageText> listData) {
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
            convertView = layoutInflater.inflate(R.layout.list_row_icon_text, null);
            holder = new ViewHolder();
            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.IV_image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassImageText item = listData.get(position);
        holder.TV_text.setText(item.text);
        holder.IV_image.setImageResource(item.imageResource);
        return convertView;
    }

    static class ViewHolder {
        TextView TV_text;
        ImageView IV_image;
    }
}
