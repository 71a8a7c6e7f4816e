/*
 * Finishes deleting one history row after the confirmation answers. Only a result of 100 removes
 * the record from the database, by its type field, and from the adapter list at the stored
 * position, then refreshes the list.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ParsedRecord;

public final class DeleteItemCallback implements ConfirmDialog.ConfirmListener {
   public final HistoryAdapter adapter;
   public final ParsedRecord item;
   public final int position;

   public DeleteItemCallback(HistoryAdapter historyAdapter, ParsedRecord record, int itemPosition) {
      this.adapter = historyAdapter;
      this.item = record;
      this.position = itemPosition;
   }

   @Override
   public final void onConfirmed(int result) {
      if (result == 100) {
         this.adapter.dataStore.deleteTwitterMessage(this.item.type);
         this.adapter.items.remove(this.position);
         this.adapter.notifyDataSetChanged();
      }

   }
}
