/*
 * On tap, stores a callback in the image picker's static field and starts that activity, so the
 * picked bitmap comes back through the callback. The bitmap is encoded to PNG only to measure its
 * size; too large gives a toast and no change, otherwise the bitmap goes into the shared
 * CachedBitmap, the ImageView shows it and the holder is marked loaded.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import java.io.ByteArrayOutputStream;

import unnamed.AppUtils;

/* ImagePickClickListener2 — opens the image picker and keeps the picked image if it is small enough. */
public final class ImagePickClickListener2 implements View.OnClickListener {
    public final CachedBitmap holder;
    public final Context context;
    public final Resources resources;
    public final ImageView imageView;

    public ImagePickClickListener2(CachedBitmap holder, Context context, Resources resources, ImageView imageView) {
        this.holder = holder;
        this.context = context;
        this.resources = resources;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(ActivityMain.appContext, ActivityImagePicker.class);
        // The callback is set before the activity starts; a later tap replaces it, so only the
        // latest listener receives the image.
        ActivityImagePicker.callback = new ActivityImagePicker.ImageCallback() {
            @Override
            public void onImageReceived(Bitmap bitmap) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument does not shrink the data; the byte
                // count reflects the full image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
                long fileSize = baos.toByteArray().length;
                String databaseName = ClassDatabase.databaseName;
                // The limit is 1,000,000 encoded bytes: 1,200,000 is refused, 999,000 is kept.
                if (fileSize > 1000000) {
                    AppUtils.showToast(context, resources.getString(R.string.image_too_big));
                    return;
                }
                holder.bitmap = bitmap;
                imageView.setImageBitmap(holder.bitmap);
                holder.isLoaded = true;
            }
        };
        ActivityMain.appContext.startActivity(intent);
    }
}
