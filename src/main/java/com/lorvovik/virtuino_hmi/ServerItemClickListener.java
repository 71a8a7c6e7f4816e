/*
 * Opens a ServerEditDialog for the tapped list entry. When the dialog reports a change, the entry
 * at the same position in the adapter's list is replaced and the view refreshed.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.ConvertedValue;

public final class ServerItemClickListener implements AdapterView.OnItemClickListener {
   public final ListView list;
   public final Context context;
   public final ConvertedValueAdapter adapter;

   public ServerItemClickListener(ListView listView, ActivityServers activity, ConvertedValueAdapter valueAdapter) {
      this.list = listView;
      this.context = activity;
      this.adapter = valueAdapter;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
      final ConvertedValue selectedValue = (ConvertedValue)this.list.getItemAtPosition(position);
      // The callback captures the tap position, so it writes back to that index whenever it is
      // called; the list must not be reordered while the dialog is open.
      final ServerEditDialog.Callback callback = new ServerEditDialog.Callback() {
         @Override
         public final void onServerChanged(ConvertedValue value) {
            ConvertedValueAdapter valueAdapter = ServerItemClickListener.this.adapter;
            valueAdapter.items.set(position, value);
            valueAdapter.notifyDataSetChanged();
         }
      };
      new ServerEditDialog(this.context, selectedValue, callback);
   }
}
