/*
 * Handles a tap in the board list: it reads the Board at the tapped position from the adapter's
 * boards list, closes the dialog, then passes the board to onBoardSelected. The position indexes
 * boards directly, so that list must match the rows shown.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class ListSelectionListener implements android.widget.AdapterView.OnItemClickListener {

   public final BoardManager.BoardListAdapter boardListAdapter;

   public final android.app.Dialog dialog;

   public final BoardManager.BoardChangeListener boardChangeListener;

   public ListSelectionListener(BoardManager.BoardListAdapter boardListAdapter, Dialog dialog, BoardManager.BoardChangeListener boardChangeListener) {
      this.boardListAdapter = boardListAdapter;
      this.dialog = dialog;
      this.boardChangeListener = boardChangeListener;
   }

   @Override
   public final void onItemClick(AdapterView adapterView, View view, int i2, long j2) {
      BoardManager.Board board = this.boardListAdapter.boards.get(i2);
      this.dialog.dismiss();
      this.boardChangeListener.onBoardSelected(board);
   }
}
