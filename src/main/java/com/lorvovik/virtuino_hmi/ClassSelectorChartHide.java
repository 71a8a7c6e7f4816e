/*
 * Shows a dialog listing chart items through ListAdapterChartsHide as soon as it is constructed.
 * The callback is handed to that adapter and is not called from this class. Row taps on the list
 * do nothing here. The back icon closes the dialog. A null list stores the fields and shows
 * nothing.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorChartHide {
    TextView textView;
    int index=0;
    ChartSelectorCallbackInterface callBack;
    ArrayList<ClassComponentMultipleChartsItem> chartList=null;
    public ClassSelectorChartHide(Context con, String chartId_, final ArrayList<ClassComponentMultipleChartsItem>chart_,ChartSelectorCallbackInterface callback_) {
        callBack=callback_;
        chartList=chart_;
        if(chart_==null) return;

        final Dialog dialogSelect = new Dialog(con);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list_tile_back);
        ((TextView)dialogSelect.findViewById(R.id.TV_title)).setText(chartId_);
        ImageView backImage = (ImageView)dialogSelect.findViewById(R.id.IV_back);
        final ListView list = (ListView)dialogSelect.findViewById(R.id.LV_list);
        // The callback goes only to the adapter; any onSelect calls with a chart item must come
        // from there.
        ListAdapterChartsHide listAdapterDialogItemsList = new ListAdapterChartsHide(con, chart_,callBack);
        list.setAdapter(listAdapterDialogItemsList);
        // Empty on purpose in effect: tapping a row neither closes the dialog nor reports anything
        // from this class.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();
    }
    public interface ChartSelectorCallbackInterface{
        public void onSelect(ClassComponentMultipleChartsItem chartItem);
    }
}
