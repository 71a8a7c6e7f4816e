/*
 * Turns an ImageView into a picker over a list of bitmaps. It shows the bitmap at the starting
 * index and reports that index through the callback at once. Each tap opens a list dialog built
 * with unnamed.ImageSelectorAdapter, and picking a row updates index, the shown bitmap and the
 * callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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

    public interface ImageSelectorCallbackInterface {
        public abstract void onSelect(int selectedItem);
    }

    public ClassSelectorImage(final Context context, int indexTemp, final ImageView imageView, final ArrayList<Bitmap> imagesList, ImageSelectorCallbackInterface callbackInterface) {
        index = 0;
        callBack=callbackInterface;
        // With no list, index stays 0, nothing is reported and no tap listener is attached.
        if(imagesList==null) return;
        index = indexTemp;
        // The image is set only for an in-range index, but the callback below still receives the
        // raw index; for example, index 5 with three images leaves the view unchanged and reports
        // 5.
        if (index >= 0 & index < imagesList.size())  imageView.setImageBitmap(imagesList.get(index));
        if (callBack != null)  callBack.onSelect(index);

        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_price = (ListView) dialogSelect.findViewById(R.id.LV_list);
                unnamed.ImageSelectorAdapter adapterPrice = new unnamed.ImageSelectorAdapter(context,imagesList);
                LV_price.setAdapter(adapterPrice);
                LV_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        dialogSelect.dismiss();
                        // The index and the callback follow the tapped row even when that entry is
                        // null; only the view update is skipped.
                        ClassSelectorImage.this.index =  position;
                        if(imagesList.get( ClassSelectorImage.this.index)!=null)  imageView.setImageBitmap(imagesList.get( ClassSelectorImage.this.index));
                        if (callBack != null) callBack.onSelect( ClassSelectorImage.this.index);
                    }
                });
                dialogSelect.show();
            }
        });
    }

    ImageSelectorCallbackInterface callBack;
    int index=0;
}
