/*
 * Adapter showing one text label per TextItem. It recycles rows through a holder stored in the
 * view tag, and each row's id is its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class TextRowAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final ArrayList<TextItem> items;

    public static final class TextRowHolder {
        public TextView label;
    }

    public TextRowAdapter(Context context, ArrayList<TextItem> typeItems) {
        items = typeItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        final TextRowHolder rowHolder;
        TextItem item = items.get(position);
        if (convertView == null) {
            rowHolder = new TextRowHolder();
            rowView = inflater.inflate(R.layout.list_row_text, null);
            rowHolder.label = (TextView) rowView.findViewById(R.id.text);
            // The holder kept in the tag lets recycled rows skip findViewById.
            rowView.setTag(rowHolder);
        } else {
            rowView = convertView;
            rowHolder = (TextRowHolder) rowView.getTag();
        }
        // A null item shows an empty label, which clears any text left over from a recycled row.
        if (item != null) {
            rowHolder.label.setText(item.text);
        } else {
            rowHolder.label.setText("");
        }
        return rowView;
    }
}
