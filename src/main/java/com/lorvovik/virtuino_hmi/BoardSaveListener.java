/*
 * Saves the board shown in the pin-map editor. It builds a new Board from the typed name and the
 * editor's pin list, carrying over id, board code and info from the edited board. It then either
 * updates the matching row or inserts a new one into the board table. Only after a successful
 * write is the editor dismissed and onSaved called with the new Board.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import com.lorvovik.virtuino_hmi.BoardManager.Board;
import com.lorvovik.virtuino_hmi.BoardManager.BoardChangeListener;

import java.util.ArrayList;

final class BoardSaveListener implements View.OnClickListener{
    private final Context context; private final EditText nameField;
    private final ArrayList list; private final Board board; private final Dialog dialog;
    private final BoardChangeListener listener;

    BoardSaveListener(Context context, EditText nameField, ArrayList list, Board board, Dialog dialog, BoardChangeListener listener) {
        this.context = context;this.nameField = nameField;this.list = list;this.board = board;this.dialog = dialog;this.listener = listener;
    }

    @Override public void onClick(View v) {
        String path = BoardManager.getDatabasePath();
        // With no writable storage nothing is saved and the editor stays open.
        if (path.length()> 0) {
            BoardDatabase db = new BoardDatabase(context, path);
            Board newBoard = new Board();
            newBoard.name = nameField.getText().toString();
            // An empty name is stored as noname.
            if (newBoard.name.length() ==0) newBoard.name ="noname";
            newBoard.pinMapList = list;
            // The id, board code and info are carried over from the original board.
            if (board!=null) { newBoard.id = board.id; newBoard.boardCode = board.boardCode; newBoard.info = board.info; }

            // A positive id means an existing row, which is updated by ID. An id of 0 or a
            // negative id leads to an insert.
            if (newBoard.id>0){
                // On an error a toast is shown and the method returns, so the editor stays open
                // and onSaved is not called.
                try {
                    SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
                    ContentValues values = new ContentValues();values.put("boardCode", newBoard.boardCode);
                    values.put("name", newBoard.name);values.put("info", newBoard.info);
                    // The pin list is stored as text from BoardDatabase.pinsToJson, the form that
                    // showBoardList reads back with parsePins.
                    values.put("pinMapList",BoardDatabase.pinsToJson(newBoard.pinMapList));
                    sqLiteDatabase.update("board",values,"ID = ?",new String[] { String.valueOf(newBoard.id)});
                    sqLiteDatabase.close();
                }catch (Exception e){ Toast.makeText(context, R.string.load_save_error_save, Toast.LENGTH_LONG).show(); return; }
            }else{
                try {
                    SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("boardCode", newBoard.boardCode);
                    values.put("name", newBoard.name);values.put("info", newBoard.info);
                    values.put("pinMapList", BoardDatabase.pinsToJson(newBoard.pinMapList));
                    // The row id returned by insert is not stored, so after an insert the board
                    // handed to onSaved still has id 0.
                    sqLiteDatabase.insert("board", null, values);sqLiteDatabase.close();
                }catch (Exception e){ Toast.makeText(context, R.string.load_save_error_save, Toast.LENGTH_LONG).show(); return; }
            }
            dialog.dismiss();
            listener.onSaved(newBoard);
        }
    }

}
