/*
 * Lists every recorder widget returned by ActivityMain.getRecorderWidgets(-1), showing each one's
 * database and file name in a no-title dialog, and reports the tapped entry to a listener. The
 * constructor does all the work: it copies each widget's model names into RecorderItem objects,
 * then builds and shows the dialog. With no recorders, the listener is never called. The dialog is
 * held in a static field so that BackDialogClickListener can dismiss it; the load button's
 * listener does nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.RecorderItem;
import unnamed.RecorderListAdapter;
import unnamed.RecorderWidgetView;

public final class RecorderSelectorDialog{
    /**
     * Static so that the back button's listener can reach it; each construction that finds
     * recorders replaces it.
     */
    public static Dialog dialog;
    public final RecorderSelectListener listener;
    public RecorderSelectorDialog(Context context,RecorderSelectListener listener){
        this.listener=listener;
        ArrayList<RecorderWidgetView> recorderWidgets=ActivityMain.getRecorderWidgets(-1);
        ArrayList<RecorderItem> recorderItems = new ArrayList<>();
        if (recorderWidgets.size()>0){
            for (int i = 0; i < recorderWidgets.size(); i++) {
                String dbName=recorderWidgets.get(i).model.dbName;
                String fileName=recorderWidgets.get(i).model.fileName;
                RecorderItem item=new RecorderItem();
                item.dbName=dbName;
                item.fileName=fileName;
                recorderItems.add(item);
            }
        }
        // the dialog is only shown when at least one recorder exists
        if (recorderItems.size()>0){
            dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_selector_recorder_mini);
            final ListView list = (ListView) dialog.findViewById(R.id.LV_list);
            RecorderListAdapter recorderAdapter=new RecorderListAdapter();
            recorderAdapter.items=recorderItems;
            recorderAdapter.inflater=LayoutInflater.from(context);
            list.setAdapter(recorderAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The dialog closes before the listener runs. The item's file name is passed as
                // the second argument, which the interface calls statDataName.
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    dialog.dismiss();
                    RecorderItem item=(RecorderItem) list.getItemAtPosition(position);
                    listener.onRecorderSelected(item.dbName,item.fileName);
                }
            });
            ImageView IVload = (ImageView) dialog.findViewById(R.id.IV_load);
            IVload.setOnTouchListener(AppUtils.buttonTouchEffect);
            IVload.setOnClickListener(new LoadClickListener());
            ImageView IVback = (ImageView) dialog.findViewById(R.id.IV_back);
            IVback.setOnTouchListener(AppUtils.buttonTouchEffect);
            IVback.setOnClickListener(new BackDialogClickListener());
            dialog.show();
        }
    }

     /**
      * Receives the database name and file name of the chosen recorder.
      */
     public interface RecorderSelectListener {
        void onRecorderSelected(String dbName, String statDataName);
    }
}
