/*
 * Shows a dialog listing analog instrument images as bitmaps and applies the user's pick to the
 * item being edited. The click builds the dialog, hides the custom-load button and fills an
 * ImageListAdapter from ClassImages.analogInstruments. The item listener then updates the shared
 * imageView, appBase and indexHolder, and the caller reads the choice back from those objects.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppBase;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.ImageListAdapter;

/**
 * Lists the first eight border images (the analog instrument backgrounds). Picking one shows it
 * in imageView, drops appBase.pendingIcon and stores the position in indexHolder.
 */
public final class ImageSelectorClickListener implements View.OnClickListener {
    public final ItemEditor itemEditor;
    public final ImageView imageView;
    public final AppBase appBase;
    public final ItemEditor.IndexHolder indexHolder;

    public ImageSelectorClickListener(ItemEditor itemEditor, ImageView imageView, AppBase appBase, ItemEditor.IndexHolder indexHolder) {
        this.itemEditor = itemEditor;
        this.imageView = imageView;
        this.appBase = appBase;
        this.indexHolder = indexHolder;
    }

    @Override
    public final void onClick(View view) {
        ItemEditor editor = itemEditor;
        Context context = editor.context;
        Dialog dialog = new Dialog(context);
        TextView title = (TextView) DialogHelper.findTitleView(dialog, 1, R.layout.dialog_image_list_selector, R.id.TV_title);
        ImageView loadCustomBtn = dialog.findViewById(R.id.IV_loadCustom);
        ListView listView = dialog.findViewById(R.id.LV_list);
        Resources res = editor.resources;
        title.setText(res.getString(R.string.io_settings_dialog_border));
        loadCustomBtn.setVisibility(View.GONE);

        // Bitmaps are decoded anew on every click, so each opening of the selector loads all eight
        // again.
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // Indexes 0 to 7 are read unconditionally, so analogInstruments needs at least eight entries
        // or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 8; i++) {
            Integer[] resArr = ClassImages.analogInstruments;
            bitmaps.add(AppUtils.loadBitmap(res, resArr[i]));
        }

        listView.setAdapter(new ImageListAdapter(context, bitmaps));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the fields are updated. The updates use
                // references captured in this listener, so they do not depend on the dialog
                // staying open.
                dialog.dismiss();
                // position maps straight into analogInstruments because the list was filled from
                // that array in the same order.
                ImageSelectorClickListener.this.imageView.setImageResource(ClassImages.analogInstruments[position]);
                ImageSelectorClickListener.this.appBase.pendingIcon = null;
                // indexHolder is a mutable object passed in by ItemEditor, so the selected
                // position reaches the editor through it rather than through a return value.
                ImageSelectorClickListener.this.indexHolder.index = position;
            }
        });


        loadCustomBtn.setVisibility(View.GONE);
        dialog.show();

        // The back listener is attached after show(). Leaving this way changes nothing, so
        // imageView, pendingIcon and the index keep their previous values.
        ImageView backView = dialog.findViewById(R.id.IV_back);
        backView.setOnTouchListener(AppUtils.touchEffect);
        backView.setOnClickListener(new DialogDismissClickListener(dialog));
    }

    private static final class DialogDismissClickListener implements View.OnClickListener {
        private final Dialog dialog;

        DialogDismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    }
}
