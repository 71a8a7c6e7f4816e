/*
 * Shows one row per chart of a multiple-chart component, with a colour swatch, a numbered title
 * and an icon that toggles whether the chart is hidden. Tapping the icon flips the item's
 * hideState and isActive flags in place. The changed item is then passed to the
 * ChartSelectorCallbackInterface, so the owner of the charts can react without reading the list
 * again.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterChartsHide extends BaseAdapter {

    private LayoutInflater layoutInflater;

    Resources res;
    private ArrayList<ClassComponentMultipleChartsItem> listData;
    /**
     * May be null; toggles then change the items without notifying anyone.
     */
    ClassSelectorChartHide.ChartSelectorCallbackInterface callBack;

    public ListAdapterChartsHide(Context context, ArrayList<ClassComponentMultipleChartsItem> listData, ClassSelectorChartHide.ChartSelectorCallbackInterface cb) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        callBack=cb;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    static class ViewHolder {
        TextView TV_chartTitle;
        TextView TV_chartColor;
        ImageView IV_hide;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ClassComponentMultipleChartsItem item = listData.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_chart_hide, null);
                holder.TV_chartTitle = (TextView) convertView.findViewById(R.id.TV_chartTitle);
                holder.TV_chartColor = (TextView) convertView.findViewById(R.id.TV_chartColor);
                holder.IV_hide = (ImageView) convertView.findViewById(R.id.IV_hide);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

        // The title is the localized chart label followed by the item id; for example, id 2 gives
        // "<chart label> 2".
        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart)+" "+item.id);
        // hideState 0 counts as shown and uses the first icon. Any other value counts as hidden.
        if (item.hideState==0) holder.IV_hide.setImageResource(R.drawable.icon_chart_hide);
        else holder.IV_hide.setImageResource(R.drawable.icon_chart_hide2);
        final ViewHolder holder_final=holder;
        // The listener is set again on each bind, so it always acts on the item this recycled row
        // now displays.
        holder.IV_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding always deactivates the chart. Showing it again reactivates it only when
                // statDB is non-null, so a chart without that data stays inactive even while
                // visible.
                if (item.hideState==0) {
                    // The icon is swapped directly on the row, so the new state shows at once
                    // without waiting for a rebind.
                    holder_final.IV_hide.setImageResource(R.drawable.icon_chart_hide2);
                    item.hideState = 1;
                    item.isActive = false;
                }
                else {
                    holder_final.IV_hide.setImageResource(R.drawable.icon_chart_hide);
                    item.hideState = 0;
                    if (item.statDB!=null) item.isActive = true;
                }
                if (callBack!=null) callBack.onSelect(item); //return back the selected item
            }
        });

        return convertView;
    }



}
