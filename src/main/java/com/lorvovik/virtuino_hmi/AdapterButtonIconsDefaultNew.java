/*
 * Feeds a list of integer row indices into a list view, each row showing four button images taken
 * from the matching row of ClassImages.buttons. getView inflates the four-icon row layout only
 * when no recycled view is given. It caches that row's image views in a ViewHolder stored as the
 * view's tag. On every call it resets all images, so a reused row never keeps another position's
 * pictures. The list passed in is held by reference, not copied.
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

public class AdapterButtonIconsDefaultNew extends BaseAdapter {
    private ArrayList<Integer> listData;
    private Context context;
    private LayoutInflater layoutInflater;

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
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent){
        ViewHolder holder;
        // The value at this position picks the row of ClassImages.buttons; for example, a list [4,
        // 7] makes position 1 read row 7, and a value outside that array's range throws.
        int _col=listData.get(position);
        if (convertView == null) {holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);

            holder.IV_icon1 =  convertView.findViewById(R.id.image1);
            holder.IV_icon2 =  convertView.findViewById(R.id.image2);
            holder.IV_icon3 =  convertView.findViewById(R.id.image3);
            holder.IV_icon4 =  convertView.findViewById(R.id.image4);
            holder.IV_delete =  convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            // Recycled rows carry the ViewHolder attached when they were first inflated here, so
            // no findViewById lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // The four image slots use columns 1, 2, 1 and 0 of the selected row, in that order.
        holder.IV_icon1.setImageResource(ClassImages.buttons[_col][1]);
        holder.IV_icon2.setImageResource(ClassImages.buttons[_col][2]);
        holder.IV_icon3.setImageResource(ClassImages.buttons[_col][1]);
        holder.IV_icon4.setImageResource(ClassImages.buttons[_col][0]);

        // INVISIBLE hides the delete icon but keeps its space in the row, unlike GONE.
        holder.IV_delete.setVisibility(View.INVISIBLE);


        return convertView;
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if items before it are added or
        // removed.
        return position;
    }
    static class ViewHolder {
        ImageView IV_icon1,IV_icon2,IV_icon3,IV_icon4;
        ImageView IV_delete;
    }







}
