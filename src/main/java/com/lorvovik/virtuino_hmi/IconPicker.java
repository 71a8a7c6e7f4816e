package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import unnamed.AppUtils;

// Shows an icon in an ImageView and lets the user pick another icon or a custom image
public final class IconPicker
{
   // Callback type passed to the constructor
   public static interface Callback
   {
   }

   // Resources object for loading icons
   public final Resources resources;
   // Array of icon resource IDs
   public final Integer[] icons;
   // Currently displayed bitmap
   public Bitmap bitmap = null;
   // Currently selected icon index (10000 = custom image)
   public int selectedIndex = 0;

   /**
    * selectedIndex 10000 means customBitmap is shown; any other value picks from icons. The click
    * listener later overwrites bitmap and selectedIndex, which hold the user's choice.
    */
   public IconPicker(Context context, int selectedIndex, Bitmap customBitmap, ImageView imageView, Integer[] icons, IconPicker.Callback callback)
   {

      // Store resources and icons for later use
      this.resources = context.getResources();
      this.icons = icons;

      // Initialize with the selected icon index
      this.selectedIndex = selectedIndex;

      // Check if this is a custom image (index 10000)
      if (this.selectedIndex == 10000)
      {
         // Use the provided custom bitmap
         this.bitmap = customBitmap;
      }
      else
      {
         // Reset bitmap for resource icon loading
         this.bitmap = null;

         // Validate selected index, fallback to first icon if out of bounds
         if (this.selectedIndex < 0 || this.selectedIndex >= icons.length)
         {
            // icons must not be empty, or the decode below throws even after this reset.
            this.selectedIndex = 0;
         }

         // Load the bitmap from the selected resource icon
         this.bitmap = BitmapFactory.decodeResource(this.resources, icons[this.selectedIndex]);
      }

      // Set the initial bitmap in the ImageView
      imageView.setImageBitmap(this.bitmap);

      // Set the shared touch listener
      imageView.setOnTouchListener(AppUtils.buttonTouchListener);

      // Set click listener to open icon picker dialog
      imageView.setOnClickListener(new IconPickerClickListener(this, context, imageView));
   }
}
