/*
 * When the choice index changes, rebuilds the program item list for that index through the owning
 * ProgramEditor and shows the empty-list text when programItems ends up empty.
 */
package com.lorvovik.virtuino_hmi;

import android.widget.ListView;
import android.widget.TextView;

import unnamed.ProgramItemAdapter;

public final class ListEmptyUpdater implements StringChoiceView.OnIndexChangedListener {
   public final ProgramEditor owner;
   public final ListView list;
   public final TextView emptyView;

   public ListEmptyUpdater(ListView listView, TextView emptyTextView, ProgramEditor programEditor) {
      this.owner = programEditor;
      this.list = listView;
      this.emptyView = emptyTextView;
   }

   @Override
   public final void onIndexChanged(int index) {
      ProgramEditor editor = this.owner;
      ProgramItemAdapter adapter = editor.createAdapter(index);
      this.list.setAdapter(adapter);
      // The size is checked after createAdapter, so it reflects programItems as that call left it.
      // Visibility 0 is VISIBLE and 4 is INVISIBLE, which keeps the text's space.
      if (editor.programItems.size() == 0) {
         this.emptyView.setVisibility(0);
      } else {
         this.emptyView.setVisibility(4);
      }

   }
}
