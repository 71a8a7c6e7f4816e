/*
 * A click opens a BoardManager for a new board, passing true and no existing board. When that
 * manager reports a save, the board is appended to the adapter's list and the list is redrawn. A
 * delete report changes nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.View;

public final class AddItemClickListener2 implements View.OnClickListener {
    public final Context                     context;
    public final BoardManager.BoardListAdapter adapter;

    public AddItemClickListener2(Context context,BoardManager.BoardListAdapter adapter) {
        this.context    = context;
        this.adapter    = adapter;
    }

    @Override
    public final void onClick(View v) {
        BoardManager.BoardChangeListener listener=new BoardManager.BoardChangeListener() {

            @Override
            public final void onDeleted() {
            }

            @Override
            public final void onSaved(BoardManager.Board data) {
                adapter.boards.add(data);
                adapter.notifyDataSetChanged();
            }
        };
        new BoardManager(context, true, null, listener);
    }
}
