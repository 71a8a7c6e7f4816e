/*
 * Lists the charts of a multiple-chart component, showing each chart's colour, numbered title and
 * the data file it uses, and lets the user drop a file they chose for a chart. A non-empty
 * userPathName takes precedence over the item's default filename and brings up a cancel icon.
 * Tapping that icon clears userPathName, restores the default filename on the row and reports the
 * item through onCancel of the ChartSelectorChartLoadCallbackInterface.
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

import java.io.File;
import java.util.ArrayList;

public class ListAdapterChartsLoad extends BaseAdapter {
    private LayoutInflater layoutInflater;
    Resources res;
    private ArrayList<ClassComponentMultipleChartsItem> listData;
    ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface callBack;

    public ListAdapterChartsLoad(Context context, ArrayList<ClassComponentMultipleChartsItem> listData, ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface cb) {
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
        TextView TV_filename;
        ImageView IV_cancel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ClassComponentMultipleChartsItem item = listData.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_chart_load, null);
                holder.TV_chartTitle = (TextView) convertView.findViewById(R.id.TV_chartTitle);
                holder.TV_chartColor = (TextView) convertView.findViewById(R.id.TV_chartColor);
                holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
                holder.IV_cancel = (ImageView) convertView.findViewById(R.id.IV_cancel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart)+" "+item.id);
        // userPathName must not be null, because length() is called on it. Only the last path
        // component is displayed; for example, "logs/day1.csv" shows as "day1.csv".
        if (item.userPathName.length()>0)
        {
            holder.IV_cancel.setVisibility(View.VISIBLE);
            File file;
            file=new File(item.userPathName);
            holder.TV_filename.setText(file.getName());
        }
        else
        {
            // With no user file there is nothing to cancel. The icon is hidden but keeps its
            // layout space, and the default filename is shown instead.
            holder.IV_cancel.setVisibility(View.INVISIBLE);
            holder.TV_filename.setText(item.filename);
        }
        final ViewHolder holder_final=holder;
        // The listener is set on each bind. An INVISIBLE view does not receive taps, so this fires
        // only while a user file is shown.
        holder.IV_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The item is changed in place before the callback runs, so the receiver already
                // sees an empty userPathName.
                item.userPathName="";
                holder_final.IV_cancel.setVisibility(View.INVISIBLE);
                holder_final.TV_filename.setText(item.filename);
                if (callBack!=null) callBack.onCancel(item);


            }
        });
        return convertView;
    }



}
