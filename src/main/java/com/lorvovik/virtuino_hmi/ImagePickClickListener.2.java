package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public final class ImagePickClickListener implements View.OnClickListener
{
   public final IconPickerClickListener iconPickerClickListener;
   public final Dialog dialog;

   public ImagePickClickListener(IconPickerClickListener iconPickerClickListener, Dialog dialog)
   {
      this.iconPickerClickListener = iconPickerClickListener;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view)
   {
      Intent intent = new Intent(ActivityMain.appContext, ActivityImagePicker.class);
      // The result callback sits in a static field set before the activity starts, so a later
      // click replaces it.
      ActivityImagePicker.callback = new ImagePickResultListener(this);
      ActivityMain.appContext.startActivity(intent);
   }
}
