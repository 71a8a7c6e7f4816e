/*
 * Lists pairs of off and on bitmaps from ClassDefaultLedsImages in a four-icon row layout,
 * recycling rows through a ViewHolder tag. The delete view is hidden on every bind, so rows are
 * for display only.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ListAdapterLedIconsDefaultNew extends BaseAdapter {
    private Context context;
    private ArrayList<ClassDefaultLedsImages> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterLedIconsDefaultNew(Context context,ArrayList<ClassDefaultLedsImages> images){
        this.listData=images;
        this.context=context;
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
    public boolean isEnabled(int position){
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassDefaultLedsImages item=listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);
            holder.IV_icon1=(ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2=(ImageView) convertView.findViewById(R.id.image2);
            holder.IV_delete=(ImageView)convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bitmap is applied only when it is present; a null one leaves the image view
        // unchanged.
        if(item.imageOff!=null)
            holder.IV_icon1.setImageBitmap(item.imageOff);
        if(item.imageOn!=null)
            holder.IV_icon2.setImageBitmap(item.imageOn);
            // INVISIBLE rather than GONE keeps the delete view's space in the row, so the icons
            // stay where the layout places them.
            holder.IV_delete.setVisibility(View.INVISIBLE);
        return convertView;
    }


    /**
     * Holds the two icon views and the delete view found when the row is inflated.
     */
    static class ViewHolder {
        ImageView IV_icon1,IV_icon2;
        ImageView IV_delete;
    }


}
