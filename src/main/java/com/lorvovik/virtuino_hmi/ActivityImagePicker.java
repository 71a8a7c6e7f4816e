/*
 * Lets the user pick an image through the system document chooser and hands the decoded Bitmap to
 * the static callback. onCreate builds an ACTION_OPEN_DOCUMENT request for openable documents
 * limited to image MIME types and starts it through a chooser. onActivityResult persists access to
 * the returned URI, decodes it and calls callback.onImageReceived when a callback is set, then
 * finishes the activity, including after a cancelled pick.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;

public class ActivityImagePicker extends Activity {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }

    public ActivityImagePicker activity;
    /**
     * Passed to startActivityForResult; onActivityResult acts on resultCode alone.
     */
    static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Receives the picker's answer for the chooser started in onCreate.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();

                AppUtils.persistUriAccess(activity, uri);
                ContentResolver contentResolver = getContentResolver();
                Bitmap bitmap = null;
                try {
                    // ImageDecoder exists only from API 28 (P), so older releases decode through
                    // MediaStore.Images.Media.getBitmap.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
 {
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                    } else {
                        ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, uri);
                        bitmap = ImageDecoder.decodeBitmap(source);
                    }
                    if(callback!=null){
                        callback.onImageReceived(bitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sits outside the result checks, so a cancelled or empty result also closes this
        // activity.
        activity.finish();
    }
    /**
     * Static, so a caller can set it before starting this activity; it stays set after the
     * activity finishes until it is reassigned.
     */
    public static ImageCallback callback;
    public interface ImageCallback{
        void onImageReceived(Bitmap image);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("*/*");
        final String[] mimeTypes = {"image/*"};
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        Intent chooserIntent = Intent.createChooser(photoPickerIntent, "Choose an image");
        // Starts the chooser only on first creation; after a recreation savedInstanceState is
        // non-null, so a picker that is already showing is not launched a second time.
        if (savedInstanceState == null) startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST);
    }



}
