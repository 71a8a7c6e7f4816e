/*
 * Binds a list of menu entries to icon-and-text rows. A row is inflated from list_row_icon_text
 * only when no recycled view is offered. Its two child views are kept in a ViewHolder set as the
 * row's tag, so later binds skip the view lookups.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

/**
 * Shows each MenuListItem as an icon-and-text row. The list is held by reference, so later changes to
 * it show up once the rows are rebound.
 */
public final class IconTextAdapter extends BaseAdapter
{
  public final LayoutInflater inflater;
  public final ArrayList<MenuListItem> items;

  public IconTextAdapter(Context context, ArrayList<MenuListItem> menuItems)
  {
    this.items = menuItems;
    this.inflater = LayoutInflater.from(context);
  }
  public final int getCount() {
    return this.items.size();
  }
  public final Object getItem(int position) {
    return this.items.get(position);
  }
  /**
   * The position doubles as the id, so ids follow list order and change when entries are inserted
   * or removed.
   */
  public final long getItemId(int position) { return position; }


  public final View getView(int position, View convertView, ViewGroup parent)
  {
    MenuListItem item = this.items.get(position);
    ViewHolder viewHolder;
    View rootView;
    if (convertView == null)
    {
      viewHolder = new ViewHolder();
      // Inflating with a null parent means the layout root's own layout parameters are not applied
      // from a parent.
      rootView = this.inflater.inflate(R.layout.list_row_icon_text, null);
      viewHolder.label = (TextView)rootView.findViewById(R.id.image_text);
      viewHolder.icon = (ImageView)rootView.findViewById(R.id.image);
      rootView.setTag(viewHolder);

    }
    else
    {
      // Relies on every recycled row having been built by the branch above, which stores a
      // ViewHolder as its tag.
      viewHolder = (ViewHolder)convertView.getTag();
      rootView=convertView;
    }

    // Text and icon are set on every bind so a recycled row never keeps the previous entry's
    // values.
    viewHolder.label.setText(item.text);
    viewHolder.icon.setImageResource(item.iconRes);
    return rootView;
  }

  public static final class ViewHolder
  {
    public ImageView icon;
    public TextView label;
  }
}
