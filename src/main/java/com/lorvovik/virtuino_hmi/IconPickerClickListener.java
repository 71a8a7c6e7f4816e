/*
 * Opens the icon chooser when the picker's image is clicked: a title-less dialog listing every
 * icon decoded from the picker's resource IDs, with a load button for a custom image and a back
 * button. List taps go to GalleryItemClickListener and the load button to ImagePickClickListener;
 * both write the choice back into the shared IconPicker and ImageView.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.ImageSelectorAdapter;

public final class IconPickerClickListener implements View.OnClickListener
{

   public final IconPicker iconPicker;
   public final android.content.Context context;
   public final android.widget.ImageView imageView;

   public IconPickerClickListener(IconPicker iconPicker, Context context, ImageView imageView)
   {
      this.iconPicker = iconPicker;
      this.context = context;
      this.imageView = imageView;
   }

   @Override
   public final void onClick(View view)
   {
      final android.app.Dialog dialog = new android.app.Dialog(this.context);
      // Sets up the dialog with the list layout and returns its IV_load view, which is made
      // visible so this dialog offers a custom image.
      ImageView imageCustomPick_button = (ImageView) DialogHelper.setupAndFindView(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, R.id.IV_load);
      imageCustomPick_button.setVisibility(View.VISIBLE);
      imageCustomPick_button.setOnTouchListener(AppUtils.buttonTouchListener);

      imageCustomPick_button.setOnClickListener(new ImagePickClickListener(this, dialog));

      // Create list of Bitmaps from icon resource IDs
      java.util.ArrayList<Bitmap> bitmaps = new java.util.ArrayList<Bitmap>();
      // Every click decodes all icons again into new bitmaps, and an empty icons array leaves the
      // list empty.
      for (int i = 0; true; i++)
      {
         IconPicker callback = this.iconPicker;
         if (i >= callback.icons.length)
         {
            break;
         }
         bitmaps.add(BitmapFactory.decodeResource(callback.resources, callback.icons[i]));
      }

      // Setup ListView with bitmaps
      ListView lv_iconsList = (ListView) dialog.findViewById(R.id.LV_list);
      ImageSelectorAdapter adapter = new ImageSelectorAdapter(this.context, bitmaps);
      lv_iconsList.setAdapter(adapter);
      // The adapter and the item listener get the same bitmaps list, so the listener indexes the
      // very list the adapter shows.
      lv_iconsList.setOnItemClickListener(new GalleryItemClickListener(this, dialog, bitmaps));

      // Back button
      ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
      IV_back.setOnTouchListener(AppUtils.buttonTouchListener);
      IV_back.setOnClickListener(new DialogDismissListener(dialog));

      dialog.show();
   }
}
