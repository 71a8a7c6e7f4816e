/*
 * Shows a titled list of chart items as soon as it is constructed. Tapping a row closes the dialog
 * and passes the item object itself to onSelect. The back icon clears ActivityMain.isDialogShown
 * before closing. onCancel is never called from this class; the callback is also handed to
 * ListAdapterChartsLoad. A null list stores the fields and shows nothing.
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

public class ClassSelectorChartLoad {
    TextView textView;
    int index=0;
    ChartSelectorChartLoadCallbackInterface callBack;
    ArrayList<ClassComponentMultipleChartsItem> chartList=null;
    public ClassSelectorChartLoad(final Context con, String title, final ArrayList<ClassComponentMultipleChartsItem>chart_, ChartSelectorChartLoadCallbackInterface callback_) {
        callBack=callback_;
        chartList=chart_;
        if(chart_==null) return;

        final Dialog dialogSelect = new Dialog(con);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector);
        ((TextView)dialogSelect.findViewById(R.id.TV_title)).setText(title);
        final ListView list = (ListView)dialogSelect.findViewById(R.id.LV_list);
        ListAdapterChartsLoad listAdapterDialogItemsList = new ListAdapterChartsLoad(con, chart_,callBack);
        list.setAdapter(listAdapterDialogItemsList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // The item is fetched through the list rather than indexed into chartList, so it
                // is whatever object the adapter returns for that position.
                ClassComponentMultipleChartsItem item = (ClassComponentMultipleChartsItem)list.getItemAtPosition(position);
                if(callBack!=null)callBack.onSelect(item);
            }
        });
        ImageView backview = (ImageView)dialogSelect.findViewById(R.id.IV_back);
        backview.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the back icon resets this flag. Closing by tapping a row leaves
                // ActivityMain.isDialogShown unchanged.
                ActivityMain.isDialogShown=false;
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }
    /**
     * onSelect gets the tapped item from this class's row click. onCancel has no caller here.
     */
    public interface ChartSelectorChartLoadCallbackInterface{
        public void onSelect(ClassComponentMultipleChartsItem item);
        public void onCancel(ClassComponentMultipleChartsItem item);
    }
}
