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
import unnamed.c5;
import unnamed.j7;
import unnamed.u4;
import unnamed.v4;
import unnamed.x4;
import unnamed.z4;

/**
 * Opens the system document picker limited to images, decodes the chosen one to a Bitmap, passes
 * it to the static callback, and finishes.
 */
public class ActivityImagePicker extends j7 {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }

    public final c5 pickLauncher;
    public ActivityImagePicker activity;

    /**
     * Both v calls run in the constructor, so pickLauncher is ready before onCreate starts it.
     */
    public ActivityImagePicker(){
        x4 createDocumentContract = new x4();
        v(new PickResultCallback(), createDocumentContract);
        z4 openDocumentContract = new z4();
        pickLauncher = v(new v4() {
            @Override
            public final void a(Object o) {
                u4 result = (u4) o;
                if (result.a == Activity.RESULT_OK) {
                    Intent resultData = result.b;
                    if (resultData != null) {
                        Uri uri = resultData.getData();

                        // activity is assigned in onCreate, before the picker is launched.
                        AppUtils.persistUriAccess(activity, uri);
                        ContentResolver contentResolver = getContentResolver();
                        Bitmap bitmap = null;
                        try {
                            // ImageDecoder only exists from API 28, so older devices use the
                            // MediaStore call.
                            if (Build.VERSION.SDK_INT < 28) {
                                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                            } else {
                                ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, uri);
                                bitmap = ImageDecoder.decodeBitmap(source);
                            }
                            // When no callback is set, the decoded image is dropped.
                            if(callback!=null){
                                callback.onImageReceived(bitmap);
                            }

                        } catch (Exception e) {
                            // A decode failure is only logged. The activity still finishes and the
                            // callback is not called.
                            e.printStackTrace();
                        }
                    }
                }
                // Runs on every path (cancel, no data, or failure), so this screen never stays
                // open after the picker returns.
                activity.finish();
            }
        }, openDocumentContract);
    }
    /**
     * Static, so it is shared by all instances and must be set before the picker starts. Nothing
     * here clears it after use.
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
        // The broad type plus EXTRA_MIME_TYPES limits the documents that can be picked to images.
        photoPickerIntent.setType("*/*");
        final String[] mimeTypes = {"image/*"};
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        Intent chooserIntent = Intent.createChooser(photoPickerIntent, "Choose an image");
        pickLauncher.F(chooserIntent, null);
    }



}
