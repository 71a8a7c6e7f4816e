/*
 * Backs a list widget with a list of bitmaps. The count and items come straight from that list,
 * each item's id is its position, and each row is a layout holding one ImageView. Rows are
 * recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a row is
 * first inflated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

/** Adapter showing a list of bitmaps. **/
public final class ImageSelectorAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged. A null
     * list makes getCount throw NullPointerException.
     */
    public final ArrayList<Bitmap> bitmaps;

    /**
     * Constructs the adapter.
     * @param context context used to inflate the rows
     * @param bitmaps bitmaps to show
     */
    public ImageSelectorAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bitmap bitmap = bitmaps.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout params on the row's root in the XML are
            // not applied.
            convertView = inflater.inflate(R.layout.list_row_layout_image_selector, null);
            holder.imageView = convertView.findViewById(R.id.IV_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null bitmap leaves the ImageView unchanged, so a recycled row keeps the image of the
        // item it showed before.
        if (bitmap != null) {
            // Any exception from setting the bitmap is dropped, and the row then keeps the image
            // it already had.
            try {
                holder.imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                // ignore UI update failure
            }
        }

        return convertView;
    }

    public static final class ViewHolder {
        public ImageView imageView;
    }
}
