/*
 * Fills a list of chart series rows. Each row shows the series line color, a title ending in the
 * series mode number, and the file the series reads from. Rows are recycled through a
 * ChartRowHolder kept in the view tag. When a row has a user-chosen path, its cancel icon clears
 * that path from both the row item and the matching series of the chart reached through listener,
 * then saves the chart settings and redraws the chart. The public fields must be set before the
 * list first asks for rows.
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

import java.io.File;
import java.util.ArrayList;

public final class ChartRowAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Row data, indexed directly by list position; getItemId returns the position itself as the
     * id.
     */
    public ArrayList<InputConfig> items;
    public Resources resources;
    /**
     * May be null; the cancel icon then still resets the row but leaves the chart untouched.
     */
    public MenuCallbackRef listener;

    /**
     * Caches the four child views of one row so that recycled rows skip findViewById.
     */
    public static final class ChartRowHolder {
        public TextView colorView;
        public TextView titleView;
        public TextView filenameView;
        public ImageView cancelButton;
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
        final ChartRowHolder rowHolder;
        final InputConfig item = items.get(position);
        if (convertView == null) {
            rowHolder = new ChartRowHolder();
            rowView = inflater.inflate(R.layout.list_row_chart_load, null);
            rowHolder.colorView = (TextView) rowView.findViewById(R.id.TV_chartColor);
            rowHolder.titleView = (TextView) rowView.findViewById(R.id.TV_chartTitle);
            rowHolder.filenameView = (TextView) rowView.findViewById(R.id.TV_filename);
            rowHolder.cancelButton = (ImageView) rowView.findViewById(R.id.IV_cancel);
            // The holder is stored in the tag so that the else branch can recover it from a
            // recycled view.
            rowView.setTag(rowHolder);
        } else {
            rowView = convertView;
            rowHolder = (ChartRowHolder) rowView.getTag();
        }
        rowHolder.colorView.setBackgroundColor(item.lineColor);
        StringBuilder builder = new StringBuilder();
        MessageHelper.appendResourceString(resources, R.string.public_chart, builder, " ");
        rowHolder.titleView.setText(builder.append(item.mode).toString());
        // userPathName must be non-null; an empty string means no custom file is set.
        final int len = item.userPathName.length();
        final ImageView cancelBtn = rowHolder.cancelButton;
        // A custom path shows only its last segment, so "dir/data.csv" shows as "data.csv", and
        // makes the cancel icon visible (0).
        if (len > 0) {
            cancelBtn.setVisibility(0);
            File file = new File(item.userPathName);
            rowHolder.filenameView.setText(file.getName());
        } else {
            // INVISIBLE (4) keeps the icon's space so the row layout does not shift; the default
            // filename is shown instead.
            cancelBtn.setVisibility(4);
            rowHolder.filenameView.setText(item.filename);
        }

        // A new listener is set on every bind, replacing the one left from the row's previous
        // item, so a click acts on the item now shown.
        rowHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                item.userPathName = "";
                rowHolder.cancelButton.setVisibility(4);
                rowHolder.filenameView.setText(item.filename);
                MenuCallbackRef refCallback = listener;
                if (refCallback != null) {
                    ChartWidget chartWidget = refCallback.owner.chart;
                    // Only modes 1 to 3 map to a chart series; any other mode changes no series
                    // path but still saves and redraws.
                    switch (item.mode) {
                        case 1:
                            chartWidget.series1.filePath = "";
                            break;
                        case 2:
                            chartWidget.series2.filePath = "";
                            break;
                        case 3:
                            chartWidget.series3.filePath = "";
                            break;
                        default:
                            break;
                    }
                    // Persists the cleared path, then refresh and invalidate redraw the chart with
                    // the change.
                    chartWidget.database.saveChartSettings(chartWidget.config);
                    chartWidget.refresh();
                    chartWidget.invalidate();
                }
            }
        });

        return rowView;
    }
}
