/*
 * Receives the image picked for a custom icon and, if it is small enough, makes it the picker's
 * current bitmap. The bitmap is compressed to PNG in memory only to measure its size. Above
 * 1,000,000 bytes a too-big message appears and the picker and dialog stay as they were. Otherwise
 * the bitmap is shown, selectedIndex becomes 10000 and the chooser closes; a null bitmap changes
 * nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import com.lorvovik.virtuino.R;

import java.io.ByteArrayOutputStream;

import unnamed.AppUtils;

public final class ImagePickResultListener implements ActivityImagePicker.ImageCallback
{

   public final ImagePickClickListener imageCallback;

   public ImagePickResultListener(ImagePickClickListener imageCallback)
   {
      this.imageCallback = imageCallback;
   }

   @Override
   public final void onImageReceived(Bitmap bitmap)
   {
      IconPickerClickListener iconPickerCallback = this.imageCallback.iconPickerClickListener;

      if (bitmap != null)
      {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
         byte[] imageInByte = baos.toByteArray();

         long imageSize = imageInByte.length;
         String sharedText = ClassDatabase.sharedText;

         if (imageSize > 1000000L)
         {
            AppUtils.showMessage(iconPickerCallback.context, iconPickerCallback.iconPicker.resources.getString(R.string.image_too_big));
         }
         else
         {
            iconPickerCallback.iconPicker.bitmap = bitmap;
            iconPickerCallback.imageView.setImageBitmap(bitmap);
            iconPickerCallback.iconPicker.selectedIndex = 10000;
            this.imageCallback.dialog.dismiss();
         }
      }
   }
}
