/*
 * List adapter that shows one row per InputConfig chart series: its line color, a title made from
 * a resource string plus the series mode, and a hide icon. Tapping the icon flips the series'
 * hideState and enabled fields and, if a listener is set, rebuilds the background bitmap of the
 * owner's ChartView and invalidates it. All fields are public and set by the caller; items,
 * inflater and resources must be assigned before the list asks for its rows.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class ChartListAdapter extends BaseAdapter {
    /**
     * May be null; the hide toggle then only changes the item and its icon, and the chart is not
     * redrawn.
     */
    public MenuSelectionRef listener;
    public ArrayList<InputConfig> items;
    public LayoutInflater inflater ;
    public Resources resources;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final InputConfig item = items.get(position);
        // A new row is inflated once and its child views are cached in a ViewHolder kept as the
        // view's tag; a recycled row reads that holder back instead of searching for the views
        // again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_row_chart_hide, null);
            holder.colorView = convertView.findViewById(R.id.TV_chartColor);
            holder.titleView = convertView.findViewById(R.id.TV_chartTitle);
            holder.hideView = convertView.findViewById(R.id.IV_hide);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.colorView.setBackgroundColor(item.lineColor);
        StringBuilder builder = new StringBuilder();
        MessageHelper.appendResourceString(resources,  R.string.public_chart, builder, " ");
        builder.append(item.mode);
        holder.titleView.setText(builder.toString());

        // Update the hide icon based on the current state
        if(item.hideState==0){
            holder.hideView.setImageResource(R.drawable.icon_chart_hide);
        }else{
            holder.hideView.setImageResource(R.drawable.icon_chart_hide2);
        }

        // Set a click listener for the hide button
        holder.hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle the hide state of the chart
                if (item.hideState == 0) {
                    holder.hideView.setImageResource(R.drawable.icon_chart_hide2);
                    item.hideState = 1;
                    item.enabled = false;
                } else {
                    holder.hideView.setImageResource(R.drawable.icon_chart_hide);
                    item.hideState = 0;
                    // Unhiding re-enables a series only if it has a scale; with a null scale
                    // hideState returns to 0 but enabled stays false.
                    if(item.scale!=null){
                        item.enabled = true;
                    }
                }

                // Rebuild and redraw the chart of the listener's owner
                MenuSelectionRef ref1 = listener;
                if (ref1 != null) {
                    ChartView chartView = ref1.owner.chartView;
                    try {
                        // The bitmap is rebuilt at the view's current size; if memory runs out it
                        // is set to null and the error goes no further.
                        chartView.backgroundBitmap = chartView.createBackgroundBitmap(chartView.getWidth(), chartView.getHeight());
                    } catch (OutOfMemoryError e) {
                        chartView.backgroundBitmap = null;
                    }
                    // refreshNeeded is set only when the chart has at least one series, but the
                    // view is invalidated either way.
                    if (chartView.seriesCount > 0) {
                        chartView.refreshNeeded = true;
                    }
                    chartView.invalidate();
                }
            }
        });

        return convertView;
    }

    public static final class ViewHolder {
        public TextView colorView;
        public TextView titleView;
        public ImageView hideView;
    }


}
