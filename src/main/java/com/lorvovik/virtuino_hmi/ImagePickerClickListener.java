/*
 * Starts the image picker activity. When that activity returns a bitmap, the bitmap is shown in
 * the preview and stored there, unless its PNG encoding is larger than 1,000,000 bytes, in which
 * case an image-too-big message appears instead. The result comes back through a static callback
 * on ActivityImagePicker, which is set before the activity starts.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.lorvovik.virtuino.R;

import java.io.ByteArrayOutputStream;

import unnamed.AppUtils;

public final class ImagePickerClickListener implements View.OnClickListener {
    public final ImagePreview imageHolder;
    public final Activity activity;
    public final Resources resources;

    public ImagePickerClickListener(ImagePreview imageHolder, Activity activity, Resources resources) {
        this.imageHolder = imageHolder;
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(ActivityMain.appContext, ActivityImagePicker.class);
        // The callback is static, so it has to be assigned before startActivity, and a later click
        // replaces the earlier one.
        ActivityImagePicker.callback = new ActivityImagePicker.ImageCallback() {
            @Override
            public void onImageReceived(Bitmap image) {
                if (image != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality argument 0 and the size
                    // check measures the full image.
                    image.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    byte[] bytes = stream.toByteArray();
                    long size = (long)bytes.length;
                    String databaseName = ClassDatabase.databaseName;
                    // reject images whose PNG encoding exceeds 1,000,000 bytes
                    if (size > 1000000L) {
                        AppUtils.showMessage(activity, resources.getString(R.string.image_too_big));
                    } else {
                        imageHolder.bitmap = image;
                        imageHolder.imageView.setImageBitmap(image);
                    }
                }

            }
        };
        ActivityMain.appContext.startActivity(intent);
    }
}
