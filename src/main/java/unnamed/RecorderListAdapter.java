/*
 * Adapter that shows RecorderItem rows, each with a file name and a description. There is no
 * constructor, so inflater and items are public fields that must be set before the list asks for
 * counts or views. getView reuses row views through a ViewHolder kept as the view tag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class RecorderListAdapter extends BaseAdapter {
    public LayoutInflater   inflater;
    public ArrayList<RecorderItem> items;

    public static final class ViewHolder {
        public TextView fileNameView;
        public TextView descriptionView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecorderItem item = items.get(position);
        RecorderListAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_row_layout_recorder, null);
            holder.fileNameView = (TextView) convertView.findViewById(R.id.TV_filename);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.TV_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the row untouched, so a recycled row keeps showing its previous
        // texts.
        if (item != null) {
            holder.descriptionView.setText(item.description);
            holder.fileNameView.setText(item.fileName);
        }
        return convertView;
    }
}
