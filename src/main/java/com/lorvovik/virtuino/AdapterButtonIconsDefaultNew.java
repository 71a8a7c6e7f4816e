/*
 * Feeds a list view with one row per integer in listData, where each integer is a first index into
 * the ClassImages.buttons table. getView inflates a four-image row layout only when no recycled
 * view is passed in. It caches the row's image views in a ViewHolder stored as the view's tag,
 * then fills the images from columns of the chosen table row and hides the delete icon. getItem
 * returns the stored integer and getItemId returns the position.
 */
package com.lorvovik.virtuino;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

//=============================================================================================================================
//==============================================    LIST ADAPTER        =======================================================
//=============================================================================================================================
public class AdapterButtonIconsDefaultNew extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up after the
     * list view refreshes.
     */
    private ArrayList<Integer> listData;

    public AdapterButtonIconsDefaultNew(Context context, ArrayList<Integer> listData) {
        this.listData = listData;
        this.context = context;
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

    /**
     * Holds the row's image views so that recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder {
        ImageView IV_icon1;
        ImageView IV_icon2;
        ImageView IV_icon3;
        ImageView IV_icon4;
        ImageView IV_delete;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The stored value must be a valid first index into ClassImages.buttons, or the array
        // reads below throw.
        final int index=listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();                  //SPEED OPTIMIZATION
            // With a null parent, the layout root's own layout parameters are not applied; the
            // list view assigns its defaults.
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);
            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.IV_icon4 = (ImageView) convertView.findViewById(R.id.image4);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder as the tag set below, so only the images
            // are rebound.
            holder = (ViewHolder) convertView.getTag();
        }
        // Columns are read in the order 1, 2, 1, 0. For a stored value of 2, the four images come
        // from buttons[2][1], buttons[2][2], buttons[2][1] and buttons[2][0].
        holder.IV_icon1.setImageResource(ClassImages.buttons[index][1]);
        holder.IV_icon2.setImageResource(ClassImages.buttons[index][2]);
        holder.IV_icon3.setImageResource(ClassImages.buttons[index][1]);
        holder.IV_icon4.setImageResource(ClassImages.buttons[index][0]);
        // INVISIBLE keeps the delete icon's space in the row, so rows from this adapter keep the
        // layout's width.
        holder.IV_delete.setVisibility(View.INVISIBLE);

        return convertView;
    }


}
