/*
 * Supplies a list view with one row per built-in button image pair, showing the normal and pushed
 * bitmaps side by side. getCount and getItem read straight from the list passed to the
 * constructor, and getView binds each row through a cached ViewHolder. Rows here are display-only
 * because the layout's delete icon is always hidden.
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

public class ListAdapterButtonIconsDefaultNew extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private ArrayList<ClassDefaultButtonImages> listData;
    private Context context;


    /**
     * Only the reference to the caller's list is stored, so later changes to that list show up
     * after notifyDataSetChanged.
     */
    public ListAdapterButtonIconsDefaultNew(Context context_, ArrayList<ClassDefaultButtonImages> listData) {
        this.listData = listData;
        context=context_;
        layoutInflater = LayoutInflater.from(context_);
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
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ClassDefaultButtonImages class_item = listData.get(position);
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The layout is inflated once and its
        // three ImageViews are cached in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);
            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When a bitmap is null, the ImageView is left as it is.
        if (class_item.normalImage!=null) {
            holder.IV_icon1.setImageBitmap(class_item.normalImage);
        }

        if (class_item.pushedImage!=null) {
            holder.IV_icon2.setImageBitmap(class_item.pushedImage);
        }
        // INVISIBLE rather than GONE keeps the icon's space in the row layout while hiding it.
        holder.IV_delete.setVisibility(View.INVISIBLE);
        return convertView;
    }



}
