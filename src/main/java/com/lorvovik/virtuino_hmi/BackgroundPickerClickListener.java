/*
 * Opens a list dialog of panel background images when clicked. Picking a row closes the dialog,
 * stores the row position in the shared index holder and shows that image in the preview view. The
 * background list holds drawable resource ids as Integer values, and its order is the index space
 * that the holder uses. The back button dismisses the dialog without changing the selection.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import model.SelectionIndexHolder;
import common.ImagePickerAdapter;
import common.ToastHelper;

public final class BackgroundPickerClickListener implements View.OnClickListener {
    public final ArrayList backgrounds;
    public final SelectionIndexHolder selectedIndex;
    public final ImageView imageView;

    public BackgroundPickerClickListener(ArrayList backgrounds, SelectionIndexHolder selectedIndex, ImageView imageView) {
        this.backgrounds = backgrounds;
        this.selectedIndex = selectedIndex;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = new Dialog(ActivityMain.appContext);
        TextView title = (TextView) androidx.activity.e_2.e(dialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView list = (ListView) dialog.findViewById(R.id.LV_list);
        title.setText(ActivityMain.resources.getString(R.string.panel_background));
        ImagePickerAdapter adapter = new ImagePickerAdapter(ActivityMain.appContext, backgrounds);
        adapter.mode = 1;
        list.setAdapter(adapter);
        list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(android.widget.AdapterView adapterView, View view, int item, long id) {
                // The dialog is dismissed first, so it closes even if the lookup below fails.
                dialog.dismiss();
                // The holder is the same object passed in by whoever built this listener, so they
                // see the new position directly.
                selectedIndex.index = item;
                // The row position indexes backgrounds directly: row 2 loads the third resource
                // id, and the unboxed Integer is the drawable id.
                imageView.setImageResource((Integer) backgrounds.get(item));
            }
        });
        View close = (ImageView) dialog.findViewById(R.id.IV_back);
        close.setOnTouchListener(ToastHelper.highlightTouchListener);
        close.setOnClickListener(new PickerDialogDismissListener(dialog));
        dialog.show();
    }
}
