/*
 * Supplies list rows that each show one drawable resource id from icons, reusing recycled rows
 * through an IconViewHolder kept as the row tag. The inflater, icons list and layoutType must be
 * assigned before the adapter is attached, since the adapter sets none of them.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class IconAdapter extends BaseAdapter {

    public ArrayList<Integer> icons;
    public LayoutInflater inflater;
    public int layoutType;

    public static final class IconViewHolder {
        public ImageView icon;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        int iconTemp = icons.get(position);

        View row;
        IconViewHolder holder;

        if (view == null) {
            holder = new IconViewHolder();

            // layoutType 1 picks the fixed row layout; any other value, including the default 0,
            // picks the plain one.
            if (layoutType == 1) {
                row = inflater.inflate(R.layout.list_row_icon_fix, null);
            } else {
                row = inflater.inflate(R.layout.list_row_icon, null);
            }
            holder.icon = (ImageView) row.findViewById(R.id.image);

            row.setTag(holder);
        } else {
            // A recycled row was tagged when it was first inflated, so its holder already points
            // at the row's image view.
            holder = (IconViewHolder) view.getTag();
            row = view;
        }

        holder.icon.setImageResource(iconTemp);

        return row;
    }


}
