/*
 * Handles taps on a list of start values. In edit mode it opens a text or number input dialog for
 * the tapped entry. The entered value is saved through the activity's database helper, the entry
 * is written back into items at the same position, and the adapter is refreshed. Outside edit mode
 * it opens an info dialog and stores whatever entry that dialog returns.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import unnamed.StartValue;
import unnamed.StartValueAdapter;

public final class ServerItemClickListener2 implements AdapterView.OnItemClickListener {
   

    public final ActivityServers activity;
    public final StartValueAdapter adapter;
    public final ArrayList items;
    public final boolean editMode;

    public ServerItemClickListener2(ActivityServers activity, StartValueAdapter adapter, boolean editMode, ArrayList items) {
        this.activity=activity;
        this.adapter=adapter;
        this.editMode=editMode;
        this.items=items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The entry is read from the adapter's own list, while updates are written into the items
        // list given to the constructor.
        StartValue item      = adapter.items.get(position);

        if (editMode) {

            // Entries of type 1 are edited as text. All others are edited as numbers within their
            // min, max and decimals.
            if (item.type == 1) {//string
                new TextInputDialog(activity.context, item.text, item.title, item.hint, new TextInputDialog.TextCallback() {

                    @Override
                    public void onTextEntered(String text) {
                        item.text = text;
                        // sentinel number for text values
                        item.number=1.65656e-10;
                        activity.dbHelper.saveStartValue(item);
                        items.set(position,item);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                new NumberInputDialog(activity.context, item.number, item.minValue, item.maxValue, item.decimals, item.unit, item.title,new NumberInputDialog.ValueListener() {

                    @Override
                    public void onValueSet(double value) {
                        item.number=value;
                        // The text copy is kept in step with the number, so both fields describe
                        // the same value when saved.
                        item.text=ActivityMain.doubleToString(value);
                        activity.dbHelper.saveStartValue(item);
                        items.set(position,item);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            new MemoryInfoDialog(activity.context, item,new MemoryInfoDialog.ResultCallback() {
                @Override
                public void onResult(StartValue result) {
                    items.set(position,result);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

}
