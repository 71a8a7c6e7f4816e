/*
 * Shows a bitmap in an ImageView and lets the user replace it, either with one of a fixed array of
 * drawable resources or with a bitmap picked through ClassSelectorLoadImageDialog. The constructor
 * decodes the initial bitmap and attaches a click listener that builds a fresh selection dialog on
 * every tap. Both the list click and the load callback write the same shared state (image,
 * defautImageID), update the ImageView and then notify callBack. defautImageID holds either an
 * index into defaultImagesArray or CUSTOM_IMAGE, which marks a bitmap loaded by the user.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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
    /**
     * Sentinel ID stored in defautImageID when the current bitmap did not come from
     * defaultImagesArray; the constructor checks for it before any array indexing.
     */
    public static int CUSTOM_IMAGE = 10000;
    Bitmap image = null;
    Context context;
    int defautImageID = 0;
    ClassDatabase controller;
    Resources res;
    ImageSelectorCallbackInterface callBack;
    Integer[] defaultImagesArray;


    /**
     * Unless defaultImageID_ equals CUSTOM_IMAGE, defaultImagesArray_ needs at least one entry,
     * because out-of-range IDs fall back to index 0.
     */
    public ClassSelectorImageWithLoadder(final Context context_, int defaultImageID_, Bitmap image_, final ImageView imageView,final Integer[] defaultImagesArray_,ImageSelectorCallbackInterface callback_)
    {
        res = context_.getResources();
        callBack = callback_;
        defaultImagesArray=defaultImagesArray_;
        defautImageID = defaultImageID_;
        if(defaultImageID_ == CUSTOM_IMAGE){
            image = image_;
        }
        else{
            image = null;
            // Out-of-range IDs are clamped to the first default, e.g. ID 5 with a 3-element array
            // becomes 0.
            if(defaultImageID_<0 || defaultImageID_>= defaultImagesArray_.length){
                defautImageID = 0;
            }
            image = BitmapFactory.decodeResource( res, defaultImagesArray_[defautImageID]);
        }
        imageView.setImageBitmap(image);
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built per tap, so the list and its listeners always reflect the
                // current defaultImagesArray.
                final  Dialog dialogSelect =new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.VISIBLE);
                IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClassSelectorLoadImageDialog selectorLoadDialog =new ClassSelectorLoadImageDialog(context_, new ClassSelectorLoadImageDialog.LoadImageSelectorCallbackInterface() {
                            @Override
                            public void onSelect(Bitmap img) {
                                // A null result changes nothing and leaves the selection dialog
                                // open.
                                if(img==null) return;
                                image=img;
                                imageView.setImageBitmap(image);
                                defautImageID = CUSTOM_IMAGE;
                                if(callBack!=null){
                                    callBack.onSelect(image);
                                }
                                dialogSelect.dismiss();

                            }
                        });
                    }
                });


                // Every default resource is decoded again on each opening; list position equals
                // array index, which lets a clicked position be stored directly as defautImageID.
                final ArrayList<Bitmap> imagesList=new ArrayList<Bitmap>();
                for(int i=0; i < defaultImagesArray.length;i++){
                    imagesList.add(BitmapFactory.decodeResource( res, defaultImagesArray[i]));
                }

                ListView listview =(ListView) dialogSelect.findViewById(R.id.LV_list);
                unnamed.ImageSelectorAdapter adapterImageList= new unnamed.ImageSelectorAdapter(context_,imagesList);
                listview.setAdapter(adapterImageList);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        defautImageID = position;
                        image = imagesList.get(position);
                        imageView.setImageBitmap(image);
                        if(callBack!=null){
                            callBack.onSelect(image);
                        }
                    }
                });




                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                    }
                });

                dialogSelect.show();

            }
        });
    }
    /**
     * Receives only the chosen bitmap, not its index or the CUSTOM_IMAGE marker.
     */
    public interface ImageSelectorCallbackInterface {
        void onSelect(Bitmap image);
    }
}
