/*
 * Shows Android dialogs for choosing an Arduino board, viewing its pin map, and creating, editing
 * or deleting board pin maps. selectorBoard lists the built-in boards together with what the
 * boards database returns; each row's edit icon opens the pin-map editor by building a
 * ClassSelectorPinMap. That constructor shows the editor dialog, and showPinMapItemWindow edits
 * one pin. Results go back through CallbackInterfaceBoard and CallbackInterface, so each caller
 * can patch its own adapter list. Every database access first calls getBoardsDatabaseFilename, and
 * an empty result skips the database step.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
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

import java.util.ArrayList;

public class ClassSelectorPinMap {
    CallbackInterface callBack;


    /**
     * Returns the full path of the boards database file on external storage, or an empty string
     * when it cannot be used. Callers treat an empty result as "no database" and test its length
     * before opening anything.
     */
    public static String getBoardsDatabaseFilename(Context context) {
        String filename = "";
        // From Android 6 on, storage access needs a runtime permission. Without it the user sees a
        // toast, a request is started, and the empty name is returned at once, so this call still
        // fails until a later call runs after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//check if user has permission
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
                return filename;
            }
        }

        // If external storage is not writable, filename stays empty.
        if(Environment.getExternalStorageDirectory().canWrite()){
            // The parts are joined as they stand, with no separator added between them.
            // the boards folder is made on first use
            new java.io.File(Environment.getExternalStorageDirectory().getPath()+ActivityMain.boards_folder).mkdirs();
            filename=Environment.getExternalStorageDirectory().getPath()+ActivityMain.boards_folder+ClassDatabaseBoards.databaseFilename;
        }
        return filename;
    }
    /**
     * Opens the board list dialog. Tapping a row closes the dialog and hands that board to
     * callback_. The add icon starts a new empty pin map, and the back icon just closes the list.
     */
    public static void selectorBoard(Context context_, CallbackInterfaceBoard callback_){//show window to select board
        // The built-in boards are the starting list. When the database file is usable, the list is
        // replaced by what getAllBoards returns for these defaults.
        ArrayList<ClassPinMapOfBoard> pinMaps=ClassArduinoBoardSettings.getDefaultBoards();

        String boards_database_filename=getBoardsDatabaseFilename(context_);
        if (boards_database_filename.length()>0) {
            ClassDatabaseBoards db=new ClassDatabaseBoards(context_, boards_database_filename);
            pinMaps=db.getAllBoards(pinMaps);
        }

        Dialog dialogSelect;
        dialogSelect=new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title bar
        dialogSelect.setContentView(R.layout.dialog_board_list);

        ListView listView = (ListView) dialogSelect.findViewById(R.id.list);
        // The adapter holds the same ArrayList that the add callback below appends to, so new
        // boards appear in the open list.
        final ListAdapterBoard text_adapter = new ListAdapterBoard(context_, pinMaps);
        text_adapter.dialog=dialogSelect;
        listView.setAdapter(text_adapter );
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassPinMapOfBoard device = (ClassPinMapOfBoard) text_adapter.getItem(position);
                // The list is dismissed before the callback runs, so the callback may open its own
                // dialog.
                dialogSelect.dismiss();
                if (callback_!=null) callback_.onSelect(device);
            }
        });

        ImageView IV_add=(ImageView)dialogSelect.findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null board map makes the editor start a blank map. On a successful save it
                // reports the stored board, which is appended to this list.
                new ClassSelectorPinMap(context_, true, null, new CallbackInterfaceBoard() {
                    @Override
                    public void onSelect(ClassPinMapOfBoard pinMap){
                        text_adapter.listData.add(pinMap);
                        text_adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });


        ImageView IV_back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }
    /**
     * Builds and shows the pin-map editor for boardMap, or for a new map when boardMap is null.
     * With allowEdit false the dialog is read-only: rows cannot be tapped, OK and delete stay
     * hidden, and the name field is disabled.
     */
    public ClassSelectorPinMap(Context context_, boolean allowEdit, ClassPinMapOfBoard boardMap, CallbackInterfaceBoard callback_){//show pin map of a board, editable if allowEdit is true

        ArrayList<ClassPinItem> pinList=new ArrayList<>();
        if (boardMap==null){//new pin map
            // A new map gets one entry per board pin, numbered from 0, with the number as its
            // name. For example, pin 3 gets the name "3", and all type flags start at 0.
            for (int i=0;i<ClassArduinoBoardSettings.BOARD_PINS_COUNT;i++){
                ClassPinItem pinItem=new ClassPinItem();
                pinItem.pin=i;pinItem.pinName=""+i;
                pinList.add(pinItem);
            }
        }else{
            pinList=boardMap.pinsOfMapList;
        }

        // Edits replace entries in this copy, not in boardMap's own list. Closing with back
        // therefore leaves the passed-in board's list as it was.
        final ArrayList<ClassPinItem> pinMapListTemp=new ArrayList<>(pinList);

        Dialog dialogSelect;
        dialogSelect=new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title bar
        dialogSelect.setContentView(R.layout.dialog_pin_map_list_window);

        final EditText ET_boardName=(EditText)dialogSelect.findViewById(R.id.ET_boardName);
        ListView listView = (ListView) dialogSelect.findViewById(R.id.list);
        if (boardMap!=null) ET_boardName.setText(boardMap.boardName);

        final ListAdapterPinMap text_adapter = new ListAdapterPinMap(context_, pinMapListTemp);
        text_adapter.dialog=dialogSelect;
        listView.setAdapter(text_adapter );
        if (allowEdit) {
            // Tapping a pin opens the single-pin editor. Its result replaces the entry at the same
            // position in the working list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClassPinItem pinItem = (ClassPinItem) text_adapter.getItem(position);
                    showPinMapItemWindow(context_, pinItem, new CallbackInterface() {
                        @Override
                        public void onSave(ClassPinItem newPinItem) {
                            text_adapter.listData.set(position,newPinItem);
                            text_adapter.notifyDataSetChanged();
                        }
                    });
                }

            });
        }
        ImageView IV_OK=(ImageView)dialogSelect.findViewById(R.id.IV_OK);
        if (allowEdit){
            IV_OK.setVisibility(View.VISIBLE);
            IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving needs the database path. If it is empty, OK does nothing and the
                    // dialog stays open.
                    String boards_database_filename=getBoardsDatabaseFilename(context_);
                    if (boards_database_filename.length()>0) {
                        ClassDatabaseBoards db=new ClassDatabaseBoards(context_, boards_database_filename);
                        ClassPinMapOfBoard board=new ClassPinMapOfBoard();
                        board.boardName=ET_boardName.getText().toString();
                        // An empty name is stored as "noname".
                        if (board.boardName.length()==0) board.boardName="noname";
                        board.pinsOfMapList=pinMapListTemp;
                        // ID above 0 marks a board already in the database, which is updated. A
                        // new map is inserted and takes the new row's ID. The board code and info
                        // are carried over too.
                        if (boardMap!=null) { board.ID=boardMap.ID; board.boardCode=boardMap.boardCode; board.boardInfo=boardMap.boardInfo; }
                        long saved;
                        // The update result and the insert result both land in saved. A negative
                        // value means failure, which shows an error toast.
                        if (board.ID>0) saved=db.updateBoard(board);
                        else saved=board.ID=(int) db.insertBoard(board);
                        if (saved<0) { Toast.makeText(context_, R.string.load_save_error_save, Toast.LENGTH_LONG).show(); return; }
                        // The dialog closes and the callback fires only when the database file is
                        // available and the save worked; otherwise OK leaves the dialog open.
                        dialogSelect.dismiss();
                        if (callback_!=null) callback_.onSelect(board);
                    }
                }
            });
        }else ET_boardName.setEnabled(false);

        ImageView IV_del=(ImageView)dialogSelect.findViewById(R.id.IV_del);
        // Delete is offered only when editing a board that already exists. A new map has nothing
        // in the database to remove.
        if ( allowEdit & (boardMap!=null)){
            IV_del.setVisibility(View.VISIBLE);
            IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String deviceName=ET_boardName.getText().toString();
                    // The deletion runs only after the user confirms in a yes/no dialog that shows
                    // the current name field text.
                    new ClassSelectorYesNo(context_, context_.getResources().getString(R.string.delete_board_question) + "\n" + deviceName, new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int id) {
                            if (id == ClassSelectorYesNo.ID_OK) {
                                // The editor closes on confirmation even if the database path
                                // turns out to be empty. In that case nothing is deleted and
                                // onDelete is not called.
                                dialogSelect.dismiss();
                                String boards_database_filename=getBoardsDatabaseFilename(context_);
                                if (boards_database_filename.length()>0) {
                                    ClassDatabaseBoards db=new ClassDatabaseBoards(context_, boards_database_filename);
                                    db.deleteBoard(boardMap.ID);
                                    if (callback_!=null) callback_.onDelete();
                                }

                            }
                        }
                    });
                }
            });
        }

        ImageView IV_back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    /**
     * Shows a dialog for one pin's name and its digital, analog and PWM flags. On OK it passes a
     * new ClassPinItem to callback_ and leaves pinItem_ unchanged.
     */
    void showPinMapItemWindow(Context context_, ClassPinItem pinItem_, CallbackInterface callback_){//show pin map item to edit it
        context_.getResources();

        Dialog dialogSelect;
        dialogSelect=new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title bar
        dialogSelect.setContentView(R.layout.dialog_pin_map_item);

        EditText ET_title=(EditText)dialogSelect.findViewById(R.id.ET_title);
        TextView TV_index=(TextView)dialogSelect.findViewById(R.id.TV_index);
        CheckBox CB_digital=(CheckBox)dialogSelect.findViewById(R.id.CB_digital);
        CheckBox CB_analog=(CheckBox)dialogSelect.findViewById(R.id.CB_analog);
        CheckBox CB_pwm=(CheckBox)dialogSelect.findViewById(R.id.CB_pwm);
        ImageView IV_OK=(ImageView)dialogSelect.findViewById(R.id.IV_OK);

        ET_title.setText(pinItem_.pinName);
        TV_index.setText(""+pinItem_.pin);
        // The checkboxes are ticked only for flags equal to 1. Any other value shows as unticked.
        if (pinItem_.isPWM==1) CB_pwm.setChecked(true);
        else CB_pwm.setChecked(false);
        if (pinItem_.isDigital==1) CB_digital.setChecked(true);
        else CB_digital.setChecked(false);
        if (pinItem_.isAnalog==1) CB_analog.setChecked(true);
        else CB_analog.setChecked(false);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pin number is copied unchanged and cannot be edited here. pinInfo is not
                // carried over, so it keeps its default empty value in the returned item.
                ClassPinItem pinItem=new ClassPinItem();
                pinItem.pin=pinItem_.pin;
                pinItem.pinName=ET_title.getText().toString();
                // Fresh items start with all flags at 0, so only the ticked boxes need setting to
                // 1.
                if (CB_analog.isChecked()) pinItem.isAnalog=1;
                if (CB_digital.isChecked()) pinItem.isDigital=1;
                if (CB_pwm.isChecked()) pinItem.isPWM=1;
                // The callback runs before dismiss, so the caller's list is updated while this
                // dialog is still showing.
                if (callback_!=null) callback_.onSave(pinItem);
                dialogSelect.dismiss();
            }
        });

        ImageView IV_back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();


    }

    /**
     * One board and its pin map, as shown in the board list and the editor.
     */
    static class ClassPinMapOfBoard{
        /**
         * ID 0 marks a board that is not in the database, such as a built-in default or an unsaved
         * map. The edit icon allows changes only when ID is above 0.
         */
        public int ID=0;
        public String boardName;
        public String boardInfo;
        public int boardCode=0;
        public int boardCategory=0;
        ArrayList<ClassPinItem> pinsOfMapList =new ArrayList<>(); //description of pins
        public ClassPinMapOfBoard(){

        }

    }
    /**
     * One pin of a board map. Pin is its number, and the is* fields use 1 for set and 0 for not
     * set.
     */
    public static class ClassPinItem{
        public int pin=0;
        public String pinName="";
        public String pinInfo="";
        public int isPWM=0;
        public int isAnalog=0;
        public int isDigital=0;
        public ClassPinItem(){}
        public ClassPinItem(int pin_, String name_, int isDigital_, int isAnalog_, int isPWM_){
            pin=pin_;pinName=name_;isDigital=isDigital_;isAnalog=isAnalog_;isPWM=isPWM_;
        }
    }

    /**
     * Adapter for the board list. Each row shows the board name and an edit icon that opens the
     * pin-map editor for that board.
     */
    static class ListAdapterBoard extends BaseAdapter {
        public ArrayList<ClassPinMapOfBoard> listData;
        Context context;
        CallbackInterface callBack=null;
        Dialog dialog=null;
        private LayoutInflater layoutInflater;

        public ListAdapterBoard(Context applicationContext, ArrayList<ClassPinMapOfBoard> listData) {
            this.listData = listData;
            context=applicationContext;
            layoutInflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        /**
         * The row position serves as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {

            return super.isEnabled(position);
        }

        /**
         * Rows follow the view-holder pattern. A recycled convertView reuses the child views
         * cached in its tag, so findViewById runs only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassPinMapOfBoard item =listData.get(position);
            final ViewHolderBoard holder;
            if (convertView == null) {
                holder = new ViewHolderBoard();
                convertView = layoutInflater.inflate(R.layout.list_row_layout_board, null);
                holder.TV_boardName = (TextView) convertView.findViewById(R.id.TV_boardName);
                holder.IV_edit = (ImageView) convertView.findViewById(R.id.IV_edit);
                convertView.setTag(holder);
            }
            else {holder = (ViewHolderBoard)convertView.getTag();}

            // The click listener is set again on every bind, so a recycled row's edit icon always
            // refers to the board and position it shows now.
            if (item!=null) {

                holder.TV_boardName.setText(item.boardName);
                holder.IV_edit.setOnTouchListener(PublicVoids.imageViewTouchListener);
                holder.IV_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean allowEdit=false;
                        // Built-in boards have ID 0 and open read-only. Only boards stored in the
                        // database can be edited or deleted.
                        if (item.ID>0) allowEdit=true;//allow edit only of database boards
                        new ClassSelectorPinMap(context, allowEdit, item, new CallbackInterfaceBoard() {
                            @Override
                            public void onSelect(ClassPinMapOfBoard pinMap){
                                // A saved edit replaces the board at this row's position. Deleting
                                // it removes that row.
                                listData.set(position,pinMap);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onDelete() {
                                listData.remove(position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            return convertView;
        }

    }
    /**
     * Adapter for the pins of one map. It is an inner class, so it is created through an enclosing
     * ClassSelectorPinMap instance, as the constructor does.
     */
    class ListAdapterPinMap extends BaseAdapter {
        public ArrayList<ClassPinItem> listData;
        CallbackInterface callBack=null;
        Dialog dialog=null;
        private LayoutInflater layoutInflater;

        public ListAdapterPinMap(Context applicationContext, ArrayList<ClassPinItem> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {

            return super.isEnabled(position);
        }

        /**
         * Each row shows the pin number and name, plus a tag for each type flag that is set.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassPinItem item =listData.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_layout_pin_map_item, null);
                holder.TV_index = (TextView) convertView.findViewById(R.id.TV_index);
                holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
                holder.TV_typeDigital = (TextView) convertView.findViewById(R.id.TV_typeDigital);
                holder.TV_typeAnalog = (TextView) convertView.findViewById(R.id.TV_typeAnalog);
                holder.TV_pwm = (TextView) convertView.findViewById(R.id.TV_pwm);
                convertView.setTag(holder);
            }
            else {holder = (ViewHolder)convertView.getTag();}

            if (item!=null) {

                holder.TV_name.setText(item.pinName);
                holder.TV_index.setText(""+item.pin);
                // INVISIBLE hides a tag but keeps its space, so a row's layout does not shift as
                // flags change.
                if (item.isAnalog==1) holder.TV_typeAnalog.setVisibility(View.VISIBLE);else holder.TV_typeAnalog.setVisibility(View.INVISIBLE);
                if (item.isDigital==1) holder.TV_typeDigital.setVisibility(View.VISIBLE);else holder.TV_typeDigital.setVisibility(View.INVISIBLE);
                if (item.isPWM==1) holder.TV_pwm.setVisibility(View.VISIBLE);else holder.TV_pwm.setVisibility(View.INVISIBLE);

            }
            return convertView;
        }

    }
    /**
     * Receives the edited pin from showPinMapItemWindow.
     */
    interface CallbackInterface{
        void onSave(ClassPinItem pinItem);
    }
    /**
     * onSelect receives a board that was chosen or saved. onDelete signals that the board being
     * edited was removed from the database.
     */
    interface CallbackInterfaceBoard{
        void onSelect(ClassPinMapOfBoard pinMap);
        void onDelete();
    }
    /**
     * Cached row views for ListAdapterPinMap, stored as the tag of each inflated row.
     */
    static class ViewHolder {
        TextView TV_index;
        TextView TV_name;
        TextView TV_typeDigital;
        TextView TV_typeAnalog;
        TextView TV_pwm;
    }
    /**
     * Cached row views for ListAdapterBoard.
     */
    static class ViewHolderBoard {
        TextView TV_boardName;
        ImageView IV_edit;
    }
}
