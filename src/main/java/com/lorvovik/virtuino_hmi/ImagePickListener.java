/*
 * Handles a bitmap picked for an image widget. Images whose decoded size exceeds one million bytes
 * are rejected with an error toast. Otherwise the bitmap is stored through the widget's database
 * under the model's image key and shown as the widget background. The widget's imageWidget row and
 * its in-memory model are then both marked with userImageState 1.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class ImagePickListener implements ActivityImagePicker.ImageCallback {
    public final ImageWidgetView owner;

    public ImagePickListener(ImageWidgetView owner) {
        this.owner = owner;
    }

    @Override
    public final void onImageReceived(Bitmap bmp) {
        Context context = this.owner.context;
        // getByteCount measures the decoded pixels, not the file, so 1000 x 1000 pixels at 4 bytes
        // each (4,000,000 bytes) is rejected even when the file is small.
        if (bmp.getByteCount() > 1000000) {
            AppUtils.showErrorToast(context, context.getString(R.string.image_too_big));
        } else {
            ClassDatabase database = this.owner.database;
            // A non-positive result from saveImage skips the toast, the background change, the row
            // update and the invalidate.
            if (database.saveImage(this.owner.model.imageKey, bmp) > 0L) {
                AppUtils.showToast(context, context.getResources().getString(R.string.load_save_file_saved));

                try {
                    this.owner.setBackground(new BitmapDrawable(context.getResources(), bmp));
                    ContentValues values = new ContentValues();
                    values.put("userImageState", 1);
                    SQLiteDatabase db = database.getWritableDatabase();

                    try {
                        db.update("imageWidget", values, "ID = ?", new String[]{String.valueOf(this.owner.model.id)});
                    } catch (Exception e) {
                    }

                    db.close();
                    // This line is still reached when the row update throws, because that
                    // exception is swallowed above. A failure in setBackground or in opening the
                    // database skips it.
                    this.owner.model.userImageState = 1;
                } catch (Exception e) {
                }

                this.owner.invalidate();
            }

        }
    }
}
