/*
 * Shows a list dialog of chart items as soon as it is constructed; the title comes from chartId_.
 * Tapping a row closes the dialog and passes that row's position to the callback, which fires only
 * when a callback was supplied. A null list stores the fields and shows nothing.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorChart {
    TextView textView;
    int index=0;
    ChartSelectorCallbackInterface callBack;
    ArrayList<ClassComponentMultipleChartsItem> chartList=null;
    public ClassSelectorChart(final Context con, String chartId_, final ArrayList<ClassComponentMultipleChartsItem>chart_, ChartSelectorCallbackInterface callback_) {
        callBack=callback_;
        chartList=chart_;
        // With no list, no dialog is built, so the callback is never called.
        if(chart_==null) return;

        final Dialog dialogSelect = new Dialog(con);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector);
        ((TextView)dialogSelect.findViewById(R.id.TV_title)).setText(chartId_);
        final ListView list = (ListView)dialogSelect.findViewById(R.id.LV_list);
        ListAdapterCharts listAdapterDialogItemsList = new ListAdapterCharts(con, chart_);
        list.setAdapter(listAdapterDialogItemsList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // The position is an index into chart_, because the adapter is built directly from
                // that list.
                if(callBack!=null)callBack.onSelect(position);
            }
        });
        dialogSelect.show();
    }
    public interface ChartSelectorCallbackInterface{
        public void onSelect(int position);
    }
}
