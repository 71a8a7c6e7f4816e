/*
 * Feeds a ListView with ConvertedValue rows. Each row shows a direction icon, the entry's text and
 * its formatted number, plus a delete icon. The delete icon's click listener captures the row
 * position, so ConvertedValueDeleteClickListener and ConvertedValueDeleteCallback can later drop
 * that entry from items and refresh the list. The public inflater, items and activity fields are
 * read directly by getView and by the delete flow, so the caller must set them before the adapter
 * is attached.
 */
package com.lorvovik.virtuino_hmi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ConvertedValue;

public final class ConvertedValueAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<ConvertedValue> items;
    public ActivityServers activity;

    /**
     * Holds the four child views of a row so a recycled row skips the findViewById lookups; it is
     * stored as the row view's tag.
     */
    public static final class ViewHolder {
        public ImageView deleteIcon;
        public ImageView typeIcon;
        public TextView titleView;
        public TextView valueView;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so the ids of later rows shift down by one when an entry
        // is removed.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view2 = view;
        // A null convertView means there is no row to recycle: a fresh row is inflated and given a
        // holder. Otherwise the holder set earlier is read back from the tag.
        if (view2 == null) {
            viewHolder = new ViewHolder();
            view2 = this.inflater.inflate(R.layout.list_row_value_converted_item, null);
            viewHolder.typeIcon = (ImageView) view2.findViewById(R.id.IV_converType);
            viewHolder.titleView = (TextView) view2.findViewById(R.id.TV_textvalue);
            viewHolder.valueView = (TextView) view2.findViewById(R.id.TV_numberValue);
            viewHolder.deleteIcon = (ImageView) view2.findViewById(R.id.IV_del);
            view2.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ConvertedValue convertedValue = this.items.get(i);
        if (convertedValue != null) {
            // Direction 1 shows a left arrow and 2 a two-way arrow; any other value, including 0,
            // shows a right arrow.
            int i2 = convertedValue.direction;
            if (i2 == 1) {
                viewHolder.typeIcon.setImageResource(R.drawable.arrow_left);
            } else if (i2 != 2) {
                viewHolder.typeIcon.setImageResource(R.drawable.arrow_right);
            } else {
                viewHolder.typeIcon.setImageResource(R.drawable.arrow_left_right);
            }
            viewHolder.titleView.setText(convertedValue.text);
            viewHolder.valueView.setText(ActivityMain.formatNumber(convertedValue.value));
        }
        viewHolder.deleteIcon.setOnTouchListener(AppUtils.iconTouchEffect);
        // A new listener is set on every bind, so a recycled row deletes the position it now shows
        // rather than the one it was first built for.
        viewHolder.deleteIcon.setOnClickListener(new ConvertedValueDeleteClickListener(this, i));
        return view2;
    }
}
