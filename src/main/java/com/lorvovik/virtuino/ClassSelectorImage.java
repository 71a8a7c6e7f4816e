/*
 * Wires an ImageView so that it shows the bitmap at a starting index and, when clicked, opens a
 * title-less dialog listing every bitmap in the list. Picking a row closes the dialog, stores the
 * row as the current index, shows that bitmap and reports the index to the callback.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class ClassSelectorImage {
    ImageSelectorCallbackInterface callBack;
    /**
     * Last chosen position; it starts at selectedPosition and is overwritten by each pick from the
     * dialog.
     */
    int index = 0;

    public ClassSelectorImage(final Context context_, int selectedPosition, final ImageView imageView, final ArrayList<Bitmap> imagesList, ImageSelectorCallbackInterface callBack_) {
        callBack = callBack_;
        // With a null list the view gets no image and no click listener, so it stays inert; the
        // callback is still stored.
        if (imagesList == null) return;
        index = selectedPosition;
        // Out-of-range positions, e.g. -1 or size(), leave the view's current image untouched
        // instead of throwing.
        if (index >= 0 & index < imagesList.size()) imageView.setImageBitmap(imagesList.get(index));
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView lv = (ListView) dialogSelect.findViewById(R.id.LV_list);
                lv.setAdapter(new ListAdapterImageSelector(context_, imagesList));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        index = position;
                        // A null entry keeps the old image on screen, but the index still moves
                        // and the callback still fires.
                        if (imagesList.get(index) != null) imageView.setImageBitmap(imagesList.get(index));
                        if (callBack != null) callBack.onSelect(index);
                    }
                });
                dialogSelect.show();
            }
        });
    }


    public interface ImageSelectorCallbackInterface {
        public void onSelect(int selectedImageIndex);

    }
}
