/*
 * Lists the boards a user can pick and edits their pin maps. showBoardList builds fixed built-in
 * boards with negative ids, appends every row of the SQLite board table, and shows them all in a
 * chooser dialog. The adapter's list is the shared state that later edits change. Each row's edit
 * icon leads, through BoardEditClickListener, to the constructor, which shows that board's pins in
 * a second dialog. The save and delete icons there write to the database through BoardSaveListener
 * and BoardDeleteListener and then report to the BoardChangeListener. Every database access here
 * is skipped when getDatabasePath returns an empty path.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DateHelper;
import unnamed.IndexedTarget;
import unnamed.MiscUtils;
import unnamed.ViewUtils;

public final class BoardManager {
    public static void showBoardList(final ActivityServers activity, final BoardChangeListener listener){
        // The built-in boards come first, in a fixed order with ids -1 to -6 and -10, so database
        // rows always follow them in the list.
        ArrayList<Board> boards = new ArrayList<Board>() ;
        Board arduinoUno = new Board();
        arduinoUno.name ="Arduino Uno or similar";
        arduinoUno.id=-1;
        arduinoUno.pinMapList = BoardPins.getUnoPins();
        boards.add(arduinoUno);

        Board arduinoMega = new Board();
        arduinoMega.name ="Arduino Mega";
        arduinoMega.id=-2;
        arduinoMega.pinMapList = BoardPins.getMegaPins();
        boards.add(arduinoMega);

        Board arduinoDue = new Board();
        arduinoDue.name ="Arduino Due";
        arduinoDue.id=-3;
        arduinoDue.pinMapList = BoardPins.getDuePins();
        boards.add(arduinoDue);

        Board arduinoNano = new Board();
        arduinoNano.name ="Arduino Nano";
        arduinoNano.id=-4;
        arduinoNano.pinMapList = BoardPins.getNanoPins();
        boards.add(arduinoNano);

        Board nodeMcuBoard = new Board();
        nodeMcuBoard.name ="ESP8266 NodeMCU or Wemos";
        nodeMcuBoard.id=-5;
        nodeMcuBoard.pinMapList = BoardPins.getNodeMcuPins();
        boards.add(nodeMcuBoard);

        Board eps32Board = new Board();
        eps32Board.name ="ESP32";
        eps32Board.id=-6;
        eps32Board.pinMapList = BoardPins.getEsp32Pins();
        boards.add(eps32Board);

        Board generic = new Board();
        // The generic entry takes its name from a string resource through ActivityMain.appContext,
        // so that context must be set before this runs.
        generic.name = ActivityMain.appContext.getResources().getString(R.string.general_use);
        generic.id=-10;
        generic.pinMapList = BoardPins.getGenericPins();
        boards.add(generic);


        String path = getDatabasePath();
        // Without a writable storage path, only the built-in boards are listed.
        if (path.length() > 0) {
            BoardDatabase database = new BoardDatabase(activity, path);
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = database.getWritableDatabase();
                // Columns are read by position (0 id, 1 boardCode, 2 name, 3 info, 4 pin map
                // text), so the table's column order must match this.
                cursor = db.rawQuery("SELECT  * FROM board", null);
                db.beginTransaction();
                if (cursor.moveToFirst()) {
                    do {
                        Board board = new Board();
                        board.id = cursor.getInt(0);
                        board.boardCode = cursor.getInt(1);
                        board.name = cursor.getString(2);
                        board.info = cursor.getString(3);
                        // The stored pin map text is turned back into PinInfo rows by
                        // BoardDatabase.parsePins.
                        board.pinMapList = BoardDatabase.parsePins(cursor.getString(4));
                        boards.add(board);
                    }while (cursor.moveToNext());
                }
                db.setTransactionSuccessful();
            }catch (Exception e){
                Toast.makeText(activity, R.string.load_save_error_load, Toast.LENGTH_LONG).show();
            } finally {
                // The finally block releases the cursor, ends any open transaction and closes the
                // database on both the success and the error path.
                if (cursor != null) cursor.close();
                if (db != null) {
                    if (db.inTransaction()) db.endTransaction();
                    db.close();
                }
            }
        }



        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_board_list);
        ListView lv =  dialog.findViewById(R.id.list);
        // The adapter's boards list is the same object that BoardEditCallback later changes, so
        // saves and deletes show up here after notifyDataSetChanged.
        BoardListAdapter adapter = new BoardListAdapter();
        adapter.boards = boards;
        adapter.context = activity;
        adapter.inflater = LayoutInflater.from(activity);;
        lv.setAdapter(adapter);
        // Tapping a row goes to ListSelectionListener together with the adapter, the dialog and
        // the caller's listener.
        lv.setOnItemClickListener(new ListSelectionListener(adapter, dialog, listener));
        ImageView del =  dialog.findViewById(R.id.IV_add);
        del.setOnTouchListener(AppUtils.touchEffect);
        del.setOnClickListener(new AddItemClickListener2(activity,adapter));
        ImageView back =  dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.touchEffect);
        back.setOnClickListener(new CloseDialogClickListener(dialog));
        dialog.show();
    }

    /**
     * Returns the board database file under external storage plus ActivityMain.boards_folder, or ""
     * when that storage can't be written. Every caller treats "" as having no database.
     */
    public static String getDatabasePath() {
        if (Environment.getExternalStorageDirectory().canWrite()) {
            String path = Environment.getExternalStorageDirectory().getPath() + ActivityMain.boards_folder;
            int mode = BoardDatabase.NONE;
            // The folder string and the file name are joined with no separator added, giving the
            // storage path plus boards_folder plus virtuinoBoards.db.
            return path + "virtuinoBoards.db";
        }
        return "";

    }


    /**
     * Builds and shows the pin-map editor for board, or a blank map when board is null. isEditable
     * decides whether rows respond to taps, whether the save icon appears and whether the name can
     * be typed. The delete icon also needs a non-null board. The listener is only handed on to the
     * save and delete handlers.
     */
    public BoardManager(final Context context, boolean isEditable, final Board  board, final BoardChangeListener listener){
        ArrayList<PinInfo> list =new ArrayList<PinInfo>();

        // A null board yields 256 rows, pins 0 to 255, each labelled from its own number with
        // every flag 0.
        if (board == null){
            for (int i = 0; i< 256; i++){
                PinInfo item = new PinInfo();
                item.pin = i;
                item.label = MiscUtils.concatInt(i,"");
                list.add(item);
            }
        }else{
            list = board.pinMapList;
        }

        // This is a new list holding the same PinInfo objects. The editor and the saved board use
        // this list rather than board.pinMapList itself, though the rows inside are shared.
        ArrayList<PinInfo> itemList = new ArrayList<>(list);

        final Dialog dialog =  ViewUtils.createDialog(context,1,R.layout.dialog_pin_map_list_window);
        EditText et_name = (EditText) dialog.findViewById(R.id.ET_boardName);
        ListView lv =  dialog.findViewById(R.id.list);

        if (board!=null) et_name.setText(board.name);

        final PinMapAdapter adapter = new PinMapAdapter();
        adapter.items = itemList;
        adapter.inflater = LayoutInflater.from(context);
        lv.setAdapter(adapter);
        // Row editing is wired up only when editable, so a read-only dialog ignores taps on rows.
        if (isEditable){
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final PinMapAdapter thisAdapter = adapter;
                    final PinInfo item = thisAdapter.items.get(i);
                    // The target pairs the adapter with the tapped index. It goes to
                    // RowEditClickListener together with the item and the input views.
                    final IndexedTarget target = new IndexedTarget(thisAdapter,i);

                    context.getResources();
                    Dialog dialogItem =  ViewUtils.createDialog(context,1,R.layout.dialog_pin_map_item);
                    final  EditText ET_title =  dialogItem.findViewById(R.id.ET_title);
                    TextView TV_index = dialogItem.findViewById(R.id.TV_index);
                    final CheckBox CB_digital = dialogItem.findViewById(R.id.CB_digital);
                    final CheckBox CB_analog =  dialogItem.findViewById(R.id.CB_analog);
                    final CheckBox CB_pwm =  dialogItem.findViewById(R.id.CB_pwm);
                    final ImageView IV_OK = dialogItem.findViewById(R.id.IV_OK);


                    // The index label starts from the builder that DateHelper.setTextAndNewBuilder
                    // returns after being given the title field and the current label; the pin
                    // number is appended to it.
                    StringBuilder sB = DateHelper.setTextAndNewBuilder(ET_title,item.label);
                    sB.append(item.pin);
                    sB.append("");
                    TV_index.setText(sB.toString());

                    // Each checkbox is ticked only when its flag is exactly 1, which matches how
                    // the list row shows flags.
                    if (item.pwm==1){CB_pwm.setChecked(true);} else {CB_pwm.setChecked(false);}
                    if (item.digital==1){CB_digital.setChecked(true);} else {CB_digital.setChecked(false);}
                    if (item.analog==1){CB_analog.setChecked(true);} else {CB_analog.setChecked(false);}
                    IV_OK.setOnTouchListener(AppUtils.touchEffect);
                    IV_OK.setOnClickListener(new RowEditClickListener(item,ET_title,CB_analog,CB_digital,CB_pwm,target,dialogItem));
                    ImageView close =  dialogItem.findViewById(R.id.IV_back);
                    close.setOnTouchListener(AppUtils.touchEffect);
                    close.setOnClickListener(new CloseDialogClickListener(dialogItem));
                    dialogItem.show();

                }
            });
        }



        // The view held as del here is the save icon. It is shown and saves through
        // BoardSaveListener, using the copied itemList, only in editable mode.
        ImageView del =  dialog.findViewById(R.id.IV_OK);
        if (isEditable) {

            del.setVisibility(View.VISIBLE);
            del.setOnTouchListener(AppUtils.touchEffect);
            del.setOnClickListener(new BoardSaveListener(context,et_name,itemList, board,dialog,listener));
        }else {
            et_name.setEnabled(false);
        }

        ImageView  trash= dialog.findViewById(R.id.IV_del);
        // Delete is offered only for an existing board that can be edited; a blank map from a null
        // board has nothing to delete.
        if (isEditable &  board!=null) {
            trash.setVisibility(View.VISIBLE);
            trash.setOnTouchListener(AppUtils.touchEffect);
            trash.setOnClickListener(new  BoardDeleteListener(et_name,context,dialog,board,listener));
        }
        ImageView close =  dialog.findViewById(R.id.IV_back);
        close.setOnTouchListener(AppUtils.touchEffect);
        // The back icon closes the editor without saving.
        close.setOnClickListener(new DismissListener(dialog));
        dialog.show();

    }



    /**
     * One pin row. pin is the pin number shown in the list. digital, analog and pwm are flags
     * shown as set only when equal to 1.
     */
    public static final class PinInfo {
        public int pin = 0,digital = 0,analog = 0,pwm = 0;
        public String label = ""; // shown name
        public String note="";
        public PinInfo(){}
        public PinInfo(int pin,String label,int digital,int analog,int pwm){
            this.pin = pin;this.label = label;this.digital = digital;this.analog = analog;this.pwm = pwm;
        }

    }
    /**
     * id is positive for rows loaded from the database, negative for the built-in boards, and 0
     * for a board not yet saved. BoardSaveListener updates the row when the id is above 0 and
     * inserts one otherwise.
     */
    public static final class Board {
        public int id=0;
        public int boardCode=0;
        public String info;
        public String name;
        public ArrayList<PinInfo> pinMapList = new ArrayList<>();
        public Board(){}
    }

    /**
     * onSaved receives the board built by the save button. onDeleted follows a confirmed delete.
     * onBoardSelected receives the row tapped in the board chooser.
     */
    public interface BoardChangeListener {
        void onSaved(Board newBoard);
        void onDeleted();
        /**
         * The default does nothing, so listeners used only for editing need not implement it.
         */
        default void onBoardSelected(Board board) {}
    }

    /**
     * Caches the row's text views in the row's tag so that a recycled row skips the findViewById
     * calls.
     */
    static final class PinMapHolder{
        TextView indexView;
        TextView nameView;
        TextView digitalView;
        TextView analogView;
        TextView pwmView;

    }
    static final class BoardHolder{
        TextView nameView;
        ImageView editView;
    }

    /**
     * Backs the board chooser. Its boards, context and inflater fields are set directly by
     * showBoardList before the list is shown.
     */
    static final class BoardListAdapter extends BaseAdapter {
        ArrayList<Board> boards;
        Context context;
        private LayoutInflater inflater;
        public int getCount() {
            return  boards.size();
        }
        public Object getItem(int position) {
            return boards.get(position);
        }
        /**
         * The position doubles as the id, so ids shift when a board is removed.
         */
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            BoardHolder holder;
            Board board = boards.get(position);
            if (convertView == null) {
                vi = inflater.inflate(R.layout.list_row_layout_board, null);
                holder = new BoardHolder();
                holder.nameView = (TextView) vi.findViewById(R.id.TV_boardName);
                holder.editView = (ImageView) vi.findViewById(R.id.IV_edit);
                vi.setTag(holder);
            } else {
                holder = (BoardHolder) vi.getTag();
            }
            if (board!=null){
                holder.nameView.setText(board.name);
                holder.editView.setOnTouchListener(AppUtils.touchEffect);
                // A fresh edit listener is made on every bind, so it carries the row's current
                // position. After a removal and notifyDataSetChanged, the rows are rebound with
                // corrected positions.
                holder.editView.setOnClickListener(new BoardEditClickListener(this, board, position));
            }
            return vi;
        }
    }

    /**
     * Backs the editor's pin list. As an inner class it is created inside the BoardManager
     * constructor, where an enclosing instance exists.
     */
    public final class PinMapAdapter extends BaseAdapter {
        ArrayList<PinInfo> items;
        private LayoutInflater inflater;
        public int getCount() {
            return  items.size();
        }
        public Object getItem(int position) {
            return items.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            PinMapHolder holder;
            PinInfo item = items.get(position);
            if (convertView == null) {
                vi = inflater.inflate(R.layout.list_row_layout_pin_map_item, null);
                holder = new PinMapHolder();
                holder.indexView = (TextView) vi.findViewById(R.id.TV_index);
                holder.nameView = (TextView) vi.findViewById(R.id.TV_name);
                holder.digitalView = (TextView) vi.findViewById(R.id.TV_typeDigital);
                holder.analogView = (TextView) vi.findViewById(R.id.TV_typeAnalog);
                holder.pwmView = (TextView) vi.findViewById(R.id.TV_pwm);
                vi.setTag(holder);
            } else {
                holder = (PinMapHolder) vi.getTag();
            }
            if (item!=null){
                holder.nameView.setText(item.label);
                // The pin is converted to text first, because setText with a plain int would treat
                // it as a resource id.
                holder.indexView.setText(""+item.pin);

                // Each flag view is set on every bind, VISIBLE for 1 and INVISIBLE otherwise. A
                // recycled row therefore never keeps an old state, and the columns keep their
                // space.
                if (item.analog==1) {
                    holder.analogView.setVisibility(View.VISIBLE);
                }else{
                    holder.analogView.setVisibility(View.INVISIBLE);
                }
                if (item.digital==1) {
                    holder.digitalView.setVisibility(View.VISIBLE);
                }else{
                    holder.digitalView.setVisibility(View.INVISIBLE);
                }
                if (item.pwm==1) {
                    holder.pwmView.setVisibility(View.VISIBLE);
                }else{
                    holder.pwmView.setVisibility(View.INVISIBLE);
                }
            }
            return vi;
        }
    }



}
