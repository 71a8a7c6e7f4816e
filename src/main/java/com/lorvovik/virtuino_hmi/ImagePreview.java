/*
 * Shows a bitmap, or a sample placeholder when there is none, in an image view and keeps the shown
 * bitmap in a public field. Tapping the view goes to ImagePickerClickListener, which receives this
 * object, so the picker can work with the bitmap field and the view.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class ImagePreview {
    /**
     * Null whenever the placeholder is showing.
     */
    public Bitmap bitmap = null;
    public final ImageView imageView;

    public ImagePreview(Activity activity, Bitmap bitmap, ImageView imageView) {
        this.imageView = imageView;
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.icon_image_sample);
            this.bitmap = null;
        } else {
            // If setting the bitmap throws, the field stays null, so bitmap is non-null only for
            // an image the view accepted.
            try {
                imageView.setImageBitmap(bitmap);
                this.bitmap = bitmap;
            } catch (Exception ignored) {
                this.bitmap = null;
            }
        }
        Resources r = activity.getResources();
        this.imageView.setOnTouchListener(AppUtils.buttonTouchEffect);
        // The touch effect and the click handler are attached whatever the outcome above.
        this.imageView.setOnClickListener(new ImagePickerClickListener(this, activity, r));
    }
}
