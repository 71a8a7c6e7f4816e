/*
 * Fills a list whose rows each show the two bitmaps of one IconPair from items, reusing recycled
 * rows through a ViewHolder stored as the view tag. A missing bitmap blanks its slot, and the
 * delete icon in the row layout is hidden on every row. The public fields items and inflater are
 * assigned from outside and must be set before the list asks for rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class IconRowAdapter extends BaseAdapter {
    public ArrayList<IconPair> items;
    public LayoutInflater inflater;

    /**
     * Caches the three image views, looked up once per inflated row.
     */
    public static final class ViewHolder {
        public ImageView deleteIcon;
        public ImageView icon1;
        public ImageView icon2;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // The id is simply the row position.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        IconPair pair = (IconPair) this.items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.list_row_four_icons, null);
            holder.icon1 = (ImageView) view.findViewById(R.id.image1);
            holder.icon2 = (ImageView) view.findViewById(R.id.image2);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.IV_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // A null bitmap clears the ImageView, so a recycled row does not keep the image it already
        // showed.
        if (pair.icon1 != null) {
            holder.icon1.setImageBitmap(pair.icon1);
        } else {
            holder.icon1.setImageDrawable(null);
        }
        if (pair.icon2 != null) {
            holder.icon2.setImageBitmap(pair.icon2);
        } else {
            holder.icon2.setImageDrawable(null);
        }
        // INVISIBLE, unlike GONE, keeps the icon's space in the row, so both images stay where the
        // layout places them.
        holder.deleteIcon.setVisibility(View.INVISIBLE);
        return view;
    }
}
