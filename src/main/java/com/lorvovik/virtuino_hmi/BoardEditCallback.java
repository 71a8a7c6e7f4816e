/*
 * Keeps the board chooser's list in step with the editor: a saved board replaces the entry at the
 * edit listener's position, a deleted board is removed from there, and then the list redraws.
 */
package com.lorvovik.virtuino_hmi;

final class BoardEditCallback implements BoardManager.BoardChangeListener {

    private final BoardEditClickListener listener;

    BoardEditCallback(BoardEditClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaved(BoardManager.Board newBoard) {
        listener.adapter.boards.set(listener.position,newBoard);
        listener.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleted() {
        listener.adapter.boards.remove(listener.position);
        listener.adapter.notifyDataSetChanged();
    }
}
