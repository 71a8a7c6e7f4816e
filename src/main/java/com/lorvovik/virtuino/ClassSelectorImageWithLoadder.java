/*
 * Binds an ImageView to a choice between a fixed set of drawable resources and a custom bitmap
 * loaded from storage. The constructor decodes the first image, either the resource at
 * selectedPosition or, when that position equals CUSTOM_IMAGE, the bitmap the caller passes.
 * Clicking the view opens a dialog that lists all resources, decoded afresh, plus a load icon that
 * opens ClassSelectorLoadImageDialog. Either path updates image, defautImageID and the view, then
 * hands the bitmap to the callback.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class ClassSelectorImageWithLoadder {
    Context context;
    Bitmap image = null;
    /**
     * Stored in defautImageID when the shown image came from a file; it is told apart from
     * resource indices only by value, so the array must stay shorter than 10000 entries.
     */
    public static int CUSTOM_IMAGE = 10000;
    ImageSelectorCallbackInterface callBack;
    int defautImageID = 0;
    Integer[] defaultImagesArray;
    ClassDatabase controller;
    Resources res;

    public ClassSelectorImageWithLoadder(final Context context_, int selectedPosition, Bitmap selectedImage, final ImageView imageView, Integer[] imagesArray, ImageSelectorCallbackInterface callBack_) {
        res = context_.getResources();
        callBack = callBack_;
        defaultImagesArray = imagesArray;
        defautImageID = selectedPosition;
        if (defautImageID != CUSTOM_IMAGE) {
            image = null;
            // Any out-of-range index falls back to the first resource, e.g. -1 or length both
            // become 0, so the array must hold at least one entry.
            if (defautImageID < 0 | defautImageID >= defaultImagesArray.length) defautImageID = 0;
            image = BitmapFactory.decodeResource(res, defaultImagesArray[defautImageID].intValue());
        } else image = selectedImage;
        imageView.setImageBitmap(image);
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.VISIBLE);

                IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new ClassSelectorLoadImageDialog(context_, new ClassSelectorLoadImageDialog.LoadImageSelectorCallbackInterface() {
                            @Override
                            public void onSelect(Bitmap image_) {
                                // A null bitmap, which the loader sends when decoding throws, is
                                // ignored: this dialog stays open and the previous image stays in
                                // place.
                                if (image_ != null) {
                                    image = image_;
                                    imageView.setImageBitmap(image);
                                    defautImageID = CUSTOM_IMAGE;
                                    if (callBack != null) callBack.onSelect(image);
                                    // Dismissed only after a real image arrives, so the user can
                                    // still choose from the list otherwise.
                                    dialogSelect.dismiss();
                                }
                            }
                        });
                    }
                });

                // Each click decodes every resource again; list positions equal array indices,
                // which is why a row position can be stored as defautImageID.
                final ArrayList<Bitmap> imagesList = new ArrayList<Bitmap>();
                for (int i = 0; i < defaultImagesArray.length; i++) {
                    imagesList.add(BitmapFactory.decodeResource(res, defaultImagesArray[i].intValue()));
                }
                ListView lv = (ListView) dialogSelect.findViewById(R.id.LV_list);
                lv.setAdapter(new ListAdapterImageSelector(context_, imagesList));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        defautImageID = position;
                        // The already decoded bitmap from the list is kept rather than decoded
                        // again.
                        image = imagesList.get(position);
                        imageView.setImageBitmap(image);
                        if (callBack != null) callBack.onSelect(image);
                    }
                });
                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();
            }
        });
    }


    public interface ImageSelectorCallbackInterface {
        public void onSelect(Bitmap selectedimage);

    }
}
