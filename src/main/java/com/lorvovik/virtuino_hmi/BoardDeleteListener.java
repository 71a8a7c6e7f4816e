/*
 * Handles the delete icon of the board editor. It asks for confirmation, showing the name
 * currently typed in the name field, which may differ from the stored name. On confirmation it
 * closes the editor, removes the board's row from the SQLite board table by id, and then reports
 * through the BoardChangeListener's onDeleted.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.BoardManager.Board;
import com.lorvovik.virtuino_hmi.BoardManager.BoardChangeListener;

import unnamed.MessageHelper;

final class BoardDeleteListener implements View.OnClickListener{
    private final EditText nameField;
    private final Context context;
    private final Dialog dialog;
    private final Board board;
    private final BoardChangeListener callback;

    BoardDeleteListener(EditText editText, Context context, Dialog dialog, Board board, BoardChangeListener callback) {
        this.nameField = editText;this.context = context;this.dialog = dialog;this.board = board;this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        String name =  nameField.getText().toString();
        new ClassSelectorYesNo(context,context.getResources().getString(R.string.delete_board_question)+"\n"+name,new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int status) {
                // Only a selector status of 100 is acted on; any other status leaves the editor
                // open and the row untouched.
                if (status ==100 ) {
                    dialog.dismiss();

                    // With no writable storage the path is empty. The editor is already dismissed
                    // at this point, but no row is deleted and onDeleted is not called.
                    String path = BoardManager.getDatabasePath();
                    if (path.length()> 0) {
                        BoardDatabase database = new BoardDatabase(context, path);
                        int id = board.id;
                        SQLiteDatabase db = database.getWritableDatabase();
                        // The DELETE statement is built from board.id with
                        // MessageHelper.concatWithInt.
                        String s = MessageHelper.concatWithInt(id, "DELETE FROM board where ID='", "'");
                        // The catch is empty, so onDeleted still runs after execSQL throws, and
                        // the caller's list drops the entry either way.
                        try {
                            db.execSQL(s);
                        } catch (Exception e) {
                        }
                        db.close();
                        callback.onDeleted();
                    }
                }
            }
        });
    }
}
