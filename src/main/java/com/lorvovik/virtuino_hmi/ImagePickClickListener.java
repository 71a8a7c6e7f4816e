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

public final class ImagePickClickListener implements View.OnClickListener {
    public final Context context;
    public final Resources resources;

    public ImagePickClickListener(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    /**
     * The picked image comes back through a static callback that each click replaces. Only the
     * most recently clicked view receives it.
     */
    public final void onClick(final View view) {
        Intent intent = new Intent(ActivityMain.appContext, ActivityImagePicker.class);

        ActivityImagePicker.callback = new ActivityImagePicker.ImageCallback() {
            public final void onImageReceived(Bitmap bitmap) {
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 0 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    long size = stream.toByteArray().length;
                    String databaseName = ClassDatabase.databaseName;
                    // Images whose PNG encoding is larger than 1,000,000 bytes are rejected with
                    // an error, and the view keeps its old image.
                    if (size > 1000000L) {
                        AppUtils.showError(context, resources.getString(R.string.image_too_big));
                    } else {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }
            }
        };
        ActivityMain.appContext.startActivity(intent);
    }
}
