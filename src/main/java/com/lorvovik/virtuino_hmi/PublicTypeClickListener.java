/*
 * Opens a list dialog, titled with the public type string, that offers the entries of items.
 * Picking one closes the dialog, stores its position in the shared IndexHolder and shows the
 * entry's text in valueView; the back icon closes the dialog without changing either.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.IndexHolder;
import unnamed.TimerTypeAdapter;

public final class PublicTypeClickListener implements View.OnClickListener {
   public final ItemEditor owner;
   /**
    * Entries are cast to CharSequence when chosen, so the list must hold text values; the same
    * list object also backs the adapter.
    */
   public final ArrayList items;
   public final IndexHolder selectedIndexHolder;
   public final TextView valueView;

   public PublicTypeClickListener(ItemEditor ownerInstance, ArrayList itemList, IndexHolder indexHolder,
         TextView valueViewInstance) {
      this.owner = ownerInstance;
      this.items = itemList;
      this.selectedIndexHolder = indexHolder;
      this.valueView = valueViewInstance;
   }

   @Override
   public final void onClick(View view) {
      ItemEditor editor = this.owner;
      // A new dialog and adapter are built on every tap, so changes to items between taps show up
      // the next time.
      Dialog dialog = new Dialog(editor.context);
      TextView titleView = (TextView) DialogHelper.setContentAndFind(dialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
      ListView listView = dialog.findViewById(R.id.LV_list);
      titleView.setText(editor.resources.getString(R.string.public_type));
      TimerTypeAdapter adapter = new TimerTypeAdapter();
      ArrayList itemList = this.items;
      adapter.items = itemList;
      adapter.inflater = LayoutInflater.from(editor.context);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            dialog.dismiss();
            PublicTypeClickListener listener = PublicTypeClickListener.this;
            // The position indexes items directly, so IndexHolder.index ranges from 0 to
            // items.size() - 1.
            listener.selectedIndexHolder.index = position;
            listener.valueView.setText((CharSequence) listener.items.get(position));
         }
      });
      View backView = dialog.findViewById(R.id.IV_back);
      backView.setOnTouchListener(AppUtils.touchEffect);
      backView.setOnClickListener(new DialogDismissListener(dialog));
      dialog.show();
   }
}
