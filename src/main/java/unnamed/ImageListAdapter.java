/*
 * Lists ButtonEntry items, each row showing up to two bitmaps and a delete icon. Tapping the icon
 * opens a yes/no dialog that names the entry's file. Confirming removes the entry from items,
 * refreshes the list and deletes the file; the no button only closes the dialog. inflater, context
 * and items are public fields that must be set before use, because neither constructor assigns
 * them.
 */
package unnamed;

import android.content.Context;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class ImageListAdapter extends BaseAdapter {
   public LayoutInflater inflater;
   public Context context;
   public ArrayList<ButtonEntry> items;

   // This constructor always fails; the int constructor is the usable one.
   public ImageListAdapter() {
      throw null;
   }

   public ImageListAdapter(int i) {
   }

   public int getCount() {
      return this.items.size();
   }

   public Object getItem(int position) {
      return this.items.get(position);
   }

   public long getItemId(int position) {
      return (long)position;
   }

   /**
    * A recycled view reuses the holder stored in its tag. An image is set when it is
    * non-null and cleared when it is null, so no previous entry's bitmap remains shown.
    */
   public View getView(int position, View view, ViewGroup parent) {
      ImageListAdapter.ViewHolder holder;
      if (view == null) {
         ImageListAdapter.ViewHolder newHolder = new ImageListAdapter.ViewHolder();
         view = this.inflater.inflate(R.layout.list_row_four_icons, null);
         newHolder.image1 = (ImageView)view.findViewById(R.id.image1);
         newHolder.image2 = (ImageView)view.findViewById(R.id.image2);
         newHolder.deleteIcon = (ImageView)view.findViewById(R.id.IV_delete);
         view.setTag(newHolder);
         holder = newHolder;
      } else {
         holder = (ImageListAdapter.ViewHolder)view.getTag();
      }

      ButtonEntry entry = this.items.get(position);
      Bitmap bitmap = entry.firstImage;
      if (bitmap != null) {
         holder.image1.setImageBitmap(bitmap);
      } else {
         holder.image1.setImageDrawable(null);
      }

      bitmap = entry.secondImage;
      if (bitmap != null) {
         holder.image2.setImageBitmap(bitmap);
      } else {
         holder.image2.setImageDrawable(null);
      }

      // A new listener is attached on every bind and replaces the one from the row's earlier
      // position, so the captured entry and position match what the row shows.
      holder.deleteIcon.setOnClickListener(new ImageListAdapter.DeleteClickListener(entry, position));
      return view;
   }

   /**
    * Captures the entry and its position at bind time, plus the outer adapter, which the nested
    * listeners reach through this object.
    */
   public final class DeleteClickListener implements View.OnClickListener {
      final ButtonEntry item;
      final int position;
      final ImageListAdapter adapter;

      DeleteClickListener(ButtonEntry item, int position) {
         this.adapter = ImageListAdapter.this;
         this.item = item;
         this.position = position;
      }

      public final void onClick(View view) {
         // initDialog sets up the dialog with no title and the yes/no layout. The TextView it
         // returns gets the intro string, a new line, the file name and " ?".
         Dialog dialog = new Dialog(this.adapter.context);
         ((TextView)DialogHelper.initDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_info_yes_no, R.id.body))
            .setText(this.adapter.context.getResources().getString(R.string.image_delete_intro) + "\n" + this.item.file.getName() + " ?");
         TextView yesButton = (TextView)dialog.findViewById(R.id.TV_YES);
         TextView noButton = (TextView)dialog.findViewById(R.id.TV_NO);
         // The yes listener keeps this DeleteClickListener so it can reach the position, the file
         // and the adapter after the dialog closes.
         yesButton.setOnClickListener(new ImageListAdapter.DeleteClickListener.ConfirmDeleteListener(this, dialog));
         noButton.setOnClickListener(new ImageListAdapter.DeleteClickListener.CancelDeleteListener(dialog));
         dialog.show();
      }

      public final class CancelDeleteListener implements View.OnClickListener {
         final Dialog dialog;

         CancelDeleteListener(Dialog dialog) {
            this.dialog = dialog;
         }

         public final void onClick(View view) {
            this.dialog.dismiss();
         }
      }

      public final class ConfirmDeleteListener implements View.OnClickListener {
         final Dialog dialog;
         ImageListAdapter.DeleteClickListener listener;

         ConfirmDeleteListener(ImageListAdapter.DeleteClickListener listener, Dialog dialog) {
            this.listener = listener;
            this.dialog = dialog;
         }

         public final void onClick(View view) {
            this.dialog.dismiss();
            ImageListAdapter.DeleteClickListener owner = this.listener;
            // Removes by the index captured when the row was bound; notifyDataSetChanged then
            // makes the list call getCount and getView again.
            owner.adapter.items.remove(owner.position);
            owner.adapter.notifyDataSetChanged();
            // The file is deleted from storage only after the list has been updated.
            owner.item.file.delete();
            this.dialog.dismiss();
         }
      }
   }

   /**
    * Row views looked up once per inflated row and reused through the view's tag.
    */
   public static final class ViewHolder {
      public ImageView deleteIcon;
      public ImageView image1;
      public ImageView image2;
   }
}
