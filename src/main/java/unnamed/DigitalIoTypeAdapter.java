/*
 * Feeds a list view with rows that each show an icon and a text, both taken from a ListEntry in
 * items. A row view is inflated once and then recycled. Its ViewHolder is kept in the view's tag,
 * so the two child views are looked up only once. The item id is simply the position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class DigitalIoTypeAdapter extends BaseAdapter {
   /**
    * Raw list; getView casts each element to ListEntry, so any other element type fails there with
    * a ClassCastException.
    */
   public ArrayList items;
   public LayoutInflater inflater;

   public int getCount() {
      return this.items.size();
   }

   public Object getItem(int position) {
      return this.items.get(position);
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View view, ViewGroup parent) {
      DigitalIoTypeAdapter.ViewHolder holder;
      if (view == null) {
         view = this.inflater.inflate(R.layout.list_row_layout_digital_io_type, null);
         holder = new DigitalIoTypeAdapter.ViewHolder();
         holder.icon = (ImageView)view.findViewById(R.id.IV_enabled);
         holder.label = (TextView)view.findViewById(R.id.TV_description);
         view.setTag(holder);
      } else {
         holder = (DigitalIoTypeAdapter.ViewHolder)view.getTag();
      }

      ListEntry entry = (ListEntry)this.items.get(position);
      holder.icon.setImageResource(entry.iconRes);
      holder.label.setText(entry.text);
      return view;
   }

   public static final class ViewHolder {
      public ImageView icon;
      public TextView label;
   }
}
