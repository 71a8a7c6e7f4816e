/*
 * Fills a list with one row per color int, painting each row's label background in that color.
 * Only a fully transparent entry gets text. The colors list passed to the constructor is kept by
 * reference.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class ColorListAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final ArrayList<Integer> colors;

    public ColorListAdapter(Context context, ArrayList<Integer> colors) {
        this.colors = colors;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        int item = colors.get(position);
        ColorViewHolder holder;

        // A new row is inflated only when none can be reused, and its label is cached in a
        // ColorViewHolder tag.
        if (convertView == null) {

            holder = new ColorViewHolder();
            convertView = inflater.inflate(R.layout.list_row_color, null);
            holder.label = (TextView) convertView.findViewById(R.id.colorText);

            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        holder.label.setBackgroundColor(item);
        // Color.TRANSPARENT is 0, so only that exact int gets the text. The else branch clears
        // text that an earlier transparent entry may have left on a reused row.
        if (item == Color.TRANSPARENT) {
            holder.label.setText("TRANSPARENT");
        } else {
            holder.label.setText("");
        }

        return convertView;
    }


    public static final class ColorViewHolder {
        public TextView label;
    }
}
