/*
 * Lets the user pick a recorder's data file. It copies the description and filename of each
 * recorder returned by ActivityMain.getServerRecorders(-1) into a list dialog. Tapping an entry
 * closes the dialog and passes that pair to the callback. When there are no recorders, or the user
 * taps the load icon, a file picker opens over ActivityMain.charts_folder, filtered by the chart
 * extension. A file picked there is reported by name only, with an empty description. The dialog
 * is kept in a static field so the picker's callback can close it.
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

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorRecorder {
    /**
     * Static, so every instance shares it. It is assigned only when recorders exist, so when none
     * do it keeps whatever an earlier instance stored (null before any).
     */
    private static Dialog dialogSelect;
    int index;
    CallbackInterface callBack;

    public interface CallbackInterface {
        void onSelect(String description, String filename);
    }
    Context context;


    public ClassSelectorRecorder(final Context context_ , CallbackInterface callback_) {
        index=0;
        callBack=callback_;
        context=context_;

        // Only the description and filename of each recorder are copied into the lightweight
        // entries the adapter shows.
        ArrayList<CustomView_valueRecorder> list=ActivityMain.getServerRecorders(-1);
        ArrayList<ClassRecorderMini> list_mini=new ArrayList<>();
        if (list.size()>0) {
            for (int i=0;i<list.size();i++) {
                CustomView_valueRecorder recorder=list.get(i);
                ClassRecorderMini recorderMini=new ClassRecorderMini(recorder.io.description,recorder.io.filename);
                list_mini.add(recorderMini);
            }
        }
        // An empty list skips the dialog entirely and falls through to the file picker in the else
        // branch.
        if (list_mini.size()>0) {
            dialogSelect = new Dialog(context_);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_selector_recorder_mini);

            ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            ListAdapterRecorder adapter = new ListAdapterRecorder(context_, list_mini);
            LV_list.setAdapter(adapter);
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is closed before the callback runs, so the callback may open its
                    // own dialogs.
                    dialogSelect.dismiss();
                    ClassRecorderMini mItem = (ClassRecorderMini)LV_list.getItemAtPosition(position);
                    if (callBack!=null) callBack.onSelect(mItem.description,mItem.filename);

                }
            });

            ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
            IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list dialog stays open behind the file picker and is closed only once a
                    // file is actually chosen.
                    loadFromDisk();
                }
            });

            ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialogSelect.dismiss();
                }
            });

            dialogSelect.show();


        }
        else loadFromDisk();



    }



    /**
     * Builds a one-entry extension filter for the charts folder. The picker object is not kept, so
     * its result arrives only through the anonymous callback.
     */
    private void loadFromDisk() {
        ArrayList<String> extensions = new ArrayList<>();
        extensions.add(ActivityMain.chart_extention);
        ClassSelectorLoadFile classSelectorLoadFile = new ClassSelectorLoadFile(context, ActivityMain.charts_folder, false, false, extensions, "",
                new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        if (callBack!=null){
                            // Only the bare file name is reported, without its folder, and the
                            // description is empty. The list dialog is dismissed only when a
                            // callback exists.
                            callBack.onSelect("",file.getName());
                            if (dialogSelect!=null) dialogSelect.dismiss();
                        }
                    }
                });

    }



}
