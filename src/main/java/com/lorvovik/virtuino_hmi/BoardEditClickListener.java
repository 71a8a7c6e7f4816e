/*
 * Opens the pin-map editor for one row of the board chooser. It passes a BoardEditCallback that
 * reaches back through this listener's adapter and position.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import com.lorvovik.virtuino_hmi.BoardManager.Board;
import com.lorvovik.virtuino_hmi.BoardManager.BoardListAdapter;

final class BoardEditClickListener implements  View.OnClickListener{
    final BoardListAdapter adapter;
    private final Board board;
    final int position;

    BoardEditClickListener(BoardListAdapter adapter, final Board board, int position) {
        this.adapter = adapter;
        this.board = board;
        this.position  = position;
    }

    @Override
    public void onClick(View v) {
        boolean editable =false;
        // Only database boards have positive ids, so the built-in boards (negative ids) open
        // read-only.
        if (board.id >0) editable = true;
        new BoardManager(adapter.context,editable,board,new BoardEditCallback(this));
    }
}
