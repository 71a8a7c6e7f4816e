/*
 * Opens a titled dialog listing indicator icons when clicked and hands the dialog to
 * IndicatorTypeItemListener. That listener stores the picked position in the shared IndexHolder
 * and shows the matching icon in imageView. Bitmaps are loaded again from ClassImages.indicators
 * on each click.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BitmapListAdapter;
import unnamed.DialogHelper;

public final class IndicatorTypeClickListener implements View.OnClickListener {
    public final ItemEditor editor;
    public final ItemEditor.IndexHolder holder;
    public final ImageView imageView;

    public IndicatorTypeClickListener(ItemEditor editor, ItemEditor.IndexHolder holder, ImageView imageView) {
        this.editor = editor;
        this.holder = holder;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = new Dialog(this.editor.context);
        TextView titleView = (TextView) DialogHelper.setContentAndFindView(dialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        ItemEditor editor = this.editor;
        Resources resources = editor.resources;
        titleView.setText(resources.getString(R.string.indicator_type));
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        // only the first four indicator icons are offered
        for (int i = 0; i < 4; ++i) {
            // Decodes each resource into a bitmap for the list adapter; the item listener later
            // uses the resource id itself rather than these bitmaps.
            bitmaps.add(AppUtils.loadBitmap(resources, ClassImages.indicators[i]));
        }

        // List positions equal ClassImages.indicators indices 0 to 3. The item listener relies on
        // this to pick the icon.
        listView.setAdapter(new BitmapListAdapter(this.editor.context, bitmaps));
        // The item listener receives this dialog so that a pick can dismiss it.
        listView.setOnItemClickListener(new IndicatorTypeItemListener(this, dialog));
        dialog.show();
    }
}
