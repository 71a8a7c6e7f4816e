/*
 * Handles a tap in the icon list opened by IconPickerClickListener. It closes the dialog, stores
 * the tapped position as the picker's selectedIndex and takes the bitmap at that position from the
 * shared list. It then shows that bitmap in the picker's ImageView.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

public final class GalleryItemClickListener implements android.widget.AdapterView.OnItemClickListener {

   public final java.util.ArrayList bitmaps;

   public final IconPickerClickListener iconPickerClickListener;

   public final android.app.Dialog dialog;

   public GalleryItemClickListener(IconPickerClickListener iconPickerClickListener, Dialog dialog, java.util.ArrayList arrayList) {
      this.iconPickerClickListener = iconPickerClickListener;
      this.dialog = dialog;
      this.bitmaps = arrayList;
   }

   @Override
   public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
      this.dialog.dismiss();
      IconPickerClickListener iconPickerCallback = this.iconPickerClickListener;
      iconPickerCallback.iconPicker.selectedIndex = position;
      // The position indexes bitmaps directly, so this list must be the one the adapter was built
      // from.
      iconPickerCallback.iconPicker.bitmap = (Bitmap) this.bitmaps.get(position);
      this.iconPickerClickListener.imageView.setImageBitmap(this.iconPickerClickListener.iconPicker.bitmap);
   }
}
