/*
 * Shows a list of Class_lO_type entries, one row each with the entry's sample icon and its
 * description, reusing row views through a cached ViewHolder.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * DIGITAL
 */
public class ListAdapter_IO_types  extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The list is untyped, but getView casts each element to Class_lO_type, so any other element
     * type throws ClassCastException when its row is drawn.
     */
    private ArrayList listData;
    private Context mcontext;
    Resources res;

    ClassDatabase controller=null;
    @SuppressWarnings("unchecked")
    public ListAdapter_IO_types(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
        res=context.getResources();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The layout is inflated only when there is no recycled view; recycled views get their
        // cached child views back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_digital_io_type, null);
            holder = new ViewHolder();
            holder.IV_enabled = (ImageView)convertView.findViewById(R.id.IV_enabled);
            holder.TV_description = (TextView)convertView.findViewById(R.id.TV_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // icon_sample is used as a drawable resource id and description as the row text.
        Class_lO_type item = (Class_lO_type) listData.get(position);

             holder.IV_enabled.setImageResource(item.icon_sample);
             holder.TV_description.setText(item.description);

        return convertView;
    }



    //------------------ HOLDERS
    static class  ViewHolder{
        TextView TV_description;
        ImageView IV_enabled;
    }

}
