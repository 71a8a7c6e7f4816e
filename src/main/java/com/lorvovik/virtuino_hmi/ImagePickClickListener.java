/*
 * Opens the image picker activity when its view is clicked and decides where the picked bitmap
 * goes. The two constructors set up two modes. Built from an icon picker listener and a dialog, it
 * hands the result to an ImagePickResultListener. Built from a context and resources, it installs
 * its own callback, which shows the bitmap in the clicked ImageView. The callback is stored in the
 * static ActivityImagePicker.callback before the activity starts, so each click replaces the
 * callback that an earlier click left there.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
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
    /** Set when the icon picker's custom-image button opens the picker; null otherwise. */
    public final IconPickerClickListener iconPickerClickListener;
    public final Dialog dialog;

    /**
     * Context mode: iconPickerClickListener stays null, so onClick takes the branch that sets the
     * bitmap on the clicked view.
     */
    public ImagePickClickListener(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
        this.iconPickerClickListener = null;
        this.dialog = null;
    }

    /**
     * Icon picker mode: context and resources are read from iconPickerClickListener, so it must
     * not be null here.
     */
    public ImagePickClickListener(IconPickerClickListener iconPickerClickListener, Dialog dialog) {
        this.iconPickerClickListener = iconPickerClickListener;
        this.dialog = dialog;
        this.context = iconPickerClickListener.context;
        this.resources = iconPickerClickListener.context.getResources();
    }

    public final void onClick(final View view) {
        Intent intent = new Intent(ActivityMain.appContext, ActivityImagePicker.class);
        if (iconPickerClickListener != null) {
            ActivityImagePicker.callback = new ImagePickResultListener(this);
            ActivityMain.appContext.startActivity(intent);
            return;
        }

        // The clicked view must be an ImageView, because the received bitmap is set on it through
        // a cast.
        ActivityImagePicker.callback = new ActivityImagePicker.ImageCallback() {
            public final void onImageReceived(Bitmap bitmap) {
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    long size = stream.toByteArray().length;
                    String databaseName = ClassDatabase.databaseName;
                    // The limit applies to the size of the PNG-encoded bytes, not to the bitmap in
                    // memory. Above 1,000,000 bytes an error is shown and the view keeps its
                    // previous image.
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
