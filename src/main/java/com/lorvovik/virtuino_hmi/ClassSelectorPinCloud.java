/*
 * Lets the user pick a server and then a pin, memory or Modbus register on that server, and
 * reports each choice through a callback. The constructor only attaches dialogs to the server and
 * pin text views. setServerPin must run first, because it loads the server list and the current
 * selection. Both setServerPin and a server tap go through setServer, which looks up the server,
 * works out the board ID, rebuilds the pin-mode list with getMemoryInfoList and refreshes the
 * labels through setPinText. The pin dialog reads and writes the same public fields, and every
 * commit passes them to onSelect.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds the current selection in public fields that the dialogs change in place, plus the views
 * and database helper needed to rebuild the labels.
 */
public class ClassSelectorPinCloud {
    public boolean clearState = false;                      //when true then shows a clear icon instead ok icon. If true then call setPinMap method before showDialog
    public int serverID;                 //the selected Server ID
    public int pinMode;                 //the selected  pinMode_list
    public int pin;
    /**
     * Starts at 200, but setServer and the pin dialog's clear button set it to 100 when the
     * selection is reset.
     */
    public int registerFormat=200;
    public int functionID;
    public int unitIndex=0;
    /**
     * Filled only for default and Bluetooth servers that carry board data; it stays 0 otherwise,
     * and 0 makes the digital, analog and PWM lists come from the built-in board settings.
     */
    private int boardID=0;
    /**
     * Decides whether the Modbus function selector offers read or write functions, and which
     * default function ID setServerPin picks.
     */
    private int functionType=ModbusClassSelector_Function_Register.MODE_FUNCTION_READ;
    public  int pinModeType;
    /**
     * Stays null until setServerPin loads it, so the server dialog must not be opened before that
     * call.
     */
    private ArrayList<ClassServer> serversList;
    /**
     * Rebuilt by setServer for the chosen server's type; the pin dialog's spinner shows exactly
     * this list.
     */
    private ArrayList<ClassPinMode>  pinMode_list=new ArrayList<ClassPinMode>();
    ClassServer selectedServer=null;
    private TextView TV_server,TV_pin,TV_pinIntro;
    private Context context;
    private Resources res;
    /**
     * Set to the same value as pinModeType in setServerPin.
     */
    int widgetType=0;
    /**
     * Guard shared by the two address TextWatchers so that writing to one field does not start the
     * other watcher in an endless loop.
     */
    boolean disableTextWatcher=false;
    PinCallbackInterface callBack;
    private ClassDatabase controller;

    public interface PinCallbackInterface {
        /**
         * Called after every change of selection, including a server change and a clear, with the
         * full current state.
         */
        void onSelect(int serverID, int pinMode, int pinIndex, int registerFormat, int unitIndex, int functionID);
    }
    /**
     * Passed to the database as the listType argument of setServerPin to filter which servers are
     * offered.
     */
    public static final int SHOW_ALL_SERVERS=0,SHOW_CLOUD_SERVERS=1,SHOW_ALL_EXCEPT_MODBUS=2,SHOW_MODBUS_ONLY=3;//TYPES of servers listed
    /**
     * Values for pinModeType. Values up to 1 list the server's own modes, any value except 1 adds
     * M memory, and only -1 adds text memory.
     */
    public static final int PINMODE_ALL_TYPES=0, PINMODE_V=1,PINMODE_M_R=2,PINMODE_V_M=3,PINMODE_ALL_TYPES_T=-1;

    public ClassSelectorPinCloud(Context context_, TextView TV_server_, TextView TV_pin_, ClassDatabase controller_, TextView TV_pinIntro_, PinCallbackInterface callback_){
        callBack=callback_;
        TV_server=TV_server_;
        TV_pin=TV_pin_;
        TV_pinIntro=TV_pinIntro_;
        context=context_;
        res=context_.getResources();
        controller=controller_;

        // Opens a list of servers when the server label is tapped; picking one replaces the pin
        // mode with a default for that server type.
        TV_server.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.GONE);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));
                LV_list.setAdapter(new ListAdapterServers_mini(context, serversList));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassServer selection = serversList.get(position);
                        // A cleared selection (-1) and an M-memory selection keep their mode
                        // across a server change; any other mode is replaced. Server types missing
                        // from the switch, such as default or Bluetooth, leave pinMode as it was.
                        // The single & evaluates both sides, which has no side effects here.
                        if ((pinMode != -1) & (pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) ) {
                            // default pin mode for the selected server type
                            switch (selection.type) {
                                case ActivityServers.SERVER_EMULATOR:         pinMode = ClassArduinoBoardSettings.EMULATOR_PIN_MODE_SENSORS; break;
                                case ActivityServers.SERVER_THINGSPEAK:         pinMode = ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE; break;
                                case ActivityServers.SERVER_MQTT:         pinMode = ClassArduinoBoardSettings.MQTT_PIN_MODE; break;
                                case ActivityServers.SERVER_MODBUS:        pinMode = ClassArduinoBoardSettings.MODBUS_PIN_MODE; break;
                                case ActivityServers.SERVER_HTTP:        pinMode = ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL; break;
                                default:        break;
                            }
                        }

                        // setServer updates the labels and fires the callback, so the selection is
                        // reported even though the pin is kept as it was.
                        setServer(selection.ID);
                    }
                });
                ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();

            }
        });

        TV_pin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectPin();
            }
        });

        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
    }

    /**
     * Loads the servers for listType and copies the caller's current selection into the fields
     * before showing it. It must be called before either dialog can be used.
     */
    public void setServerPin(int serverID_, int listType, int pinMode_, int pinIndex_, int pinModeType_,int registerFormat_,final int unitIndex_,int functionID_,int functionType_ ) {
        widgetType=pinModeType_;
        serverID = serverID_;
        serversList = controller.getAllServers(listType);
        pinModeType=pinModeType_;
        pinMode=pinMode_;
        registerFormat=registerFormat_;
        functionID=functionID_;
        unitIndex=unitIndex_;
        functionType=functionType_;
        pin=pinIndex_;
        // A functionID of 0 means none was chosen. It becomes 3 for the read function type and 6
        // for any other type, so the function selector starts with a value.
        if (functionID_ == 0 ) functionID = (functionType_ == ModbusClassSelector_Function_Register.MODE_FUNCTION_READ)?3: 6;
        // Called after every field is set, because setServer builds the labels from them and
        // reports them through the callback.
        setServer(serverID);
    }

    /**
     * Applies a server ID by loading the server. If the server is found it keeps the pin fields
     * and refreshes the labels; if not, it resets everything to an empty selection. The callback
     * fires in both cases.
     */
    private void setServer(int serverID_){
        // Reset first so that a server without board data does not keep the previous server's
        // board ID.
        boardID=0;
        selectedServer=controller.getOneServer(serverID_);
        if(selectedServer!=null) {
            if (selectedServer.type == ActivityServers.SERVER_DEFAULT ) {
                if(selectedServer.virtuinoServerExtra!=null)
                    boardID=selectedServer.virtuinoServerExtra.boardV5_ID;
                }
            else if (selectedServer.type == ActivityServers.SERVER_BLUETOOTH ){
                if(selectedServer.bluetoothServerExtra!=null)
                    boardID=selectedServer.bluetoothServerExtra.boardV5_ID;
            }

            serverID = serverID_;
            TV_server.setText(selectedServer.name);
            // The mode list depends on the server type, so it must be rebuilt before the pin
            // dialog is next shown.
            pinMode_list=getMemoryInfoList(selectedServer.type,pinModeType);
            Log.e("ilias","==============setPinText 1");
            setPinText();
            Log.e("ilias","==============setPinText 2");
        }else {
            TV_server.setText("");
            TV_pin.setText("");
            serverID = 0;
            pinMode =-1;
            pin = 0;
            registerFormat=100;
            functionID=1;
            unitIndex=0;
            boardID=0;
            setPinText();
        }
        if (callBack != null) callBack.onSelect(serverID, pinMode, pin,registerFormat,unitIndex,functionID);
    }

    /**
     * Builds the pin dialog from the current fields. Modbus mode is committed with OK from the
     * register panel, and every other mode is committed by tapping a row in the pin list. Nothing
     * in the fields changes until one of those commits or the clear button.
     */
    public void showDialogSelectPin() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_selector);
        ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        Spinner SP_pinMode = (Spinner) dialog.findViewById(R.id.SP_pinMode);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        EditText ET_modbusAddress_dec=(EditText) dialog.findViewById(R.id.ET_modbusAddressDec);
        EditText ET_modbusAddress_hex=(EditText) dialog.findViewById(R.id.ET_modbusAddressHex);
        TextView TV_registerFormat=(TextView) dialog.findViewById(R.id.TV_registerFormat);
        TextView TV_function=(TextView) dialog.findViewById(R.id.TV_function);
        TextView TV_Uid=(TextView) dialog.findViewById(R.id.TV_modbus_unitID);
        RelativeLayout RL_modbus_registers=(RelativeLayout) dialog.findViewById(R.id.RL_modbus_registers);

        ImageView IV_clear_sms = (ImageView) dialog.findViewById(R.id.IV_clear_sms);
        // The clear icon shows only when clearState is set; otherwise it stays as the layout
        // defines it.
        if(clearState) {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }

        SP_pinMode.setAdapter(new ListAdapterPinMode(context, pinMode_list));
        int sel=0;
        // Preselects the spinner entry whose code matches the current pinMode. If none matches,
        // for example after a clear sets -1, the first mode is used.
        for (int i=0;i<pinMode_list.size();i++){
            if(pinMode==pinMode_list.get(i).pinModeCode){
                sel=i;
                break;
            }
        }

        // The spinner reports this selection through onItemSelected once it is laid out, which
        // fills the list or shows the register panel for the first time.
        SP_pinMode.setSelection(sel);
        // This local pinMode hides the field of the same name; the field is set only when a pin
        // row is tapped or OK is pressed.
        SP_pinMode.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                ClassPinMode selection = (ClassPinMode) SP_pinMode.getItemAtPosition(position);
                int pinMode = selection.pinModeCode;
                Log.e("error","=======pinMode="+pinMode );


                // Modbus addresses are typed rather than picked, so the list is hidden and OK
                // becomes the only way to commit.
                if(pinMode==ClassArduinoBoardSettings.MODBUS_PIN_MODE) { //modbus
                    RL_modbus_registers.setVisibility(View.VISIBLE);
                    LV_list.setVisibility(View.GONE);
                    IV_OK.setVisibility(View.VISIBLE);
                }else {
                    RL_modbus_registers.setVisibility(View.GONE);
                    // In list modes a row tap commits the choice, so OK is hidden.
                    IV_OK.setVisibility(View.GONE);
                    LV_list.setVisibility(View.VISIBLE);
                    ArrayList<ClassPinInfo> pinList= new ArrayList<ClassPinInfo>();

                    if(pinMode==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY ) {//M memory
                        ArrayList<Class_M_memory_info> pinList_M = null;
                        // With no server ID (0), null is passed on and the M-memory list is built
                        // from that.
                        if (serverID > 0) pinList_M=controller.getServer_M_memory(serverID);
                        pinList=ClassServer.get_M_MemoryPinList(pinList_M);

                    }else if(pinMode == ClassArduinoBoardSettings.PIN_MODE_DIGITAL  || pinMode == ClassArduinoBoardSettings.PIN_MODE_ANALOG || pinMode == ClassArduinoBoardSettings.PIN_MODE_PWM){
                        // A board with an ID takes its pins from the boards database, and only
                        // when a custom database filename is set. If the filename is empty the
                        // list stays empty.
                        if(boardID>0){
                            String db_name=ClassSelectorPinMap.getBoardsDatabaseFilename(context);
                            if(db_name.length()>0){    //load a custom map

                                ClassDatabaseBoards db=new ClassDatabaseBoards(context,db_name);
                                pinList = db.getBoardPins(boardID,pinMode);
                            }
                        }else {
                            pinList = ClassArduinoBoardSettings.getBoardPins(boardID, pinMode);
                        }
                    }else if(pinMode==ClassArduinoBoardSettings.EMULATOR_PIN_MODE_GPIO){ //android device
                        pinList= ClassServerEmulator.getEmulatorGpioPins();
                    }else if(pinMode==ClassArduinoBoardSettings.PIN_MODE_TEXT){ //android device
                        pinList= ClassServerEmulator.get_T_memoryPinList();
                    }

                    else pinList = selectedServer.get_V_memory_pinList();

                    ListAdapterPinInfo listAdapter=new ListAdapterPinInfo(context, pinList);
                    // MQTT rows show their index next to the name.
                    if(pinMode==ClassArduinoBoardSettings.MQTT_PIN_MODE)     listAdapter.showIndex=true;
                    LV_list.setAdapter(listAdapter);
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        // Reads the mode from the spinner at tap time, because the spinner handler does not store
        // it in the field.
        LV_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassPinMode selectionPinMode = (ClassPinMode) SP_pinMode.getSelectedItem();
                pinMode = selectionPinMode.pinModeCode;
                ClassPinInfo selection = (ClassPinInfo) LV_list.getItemAtPosition(position);
                pin = selection.pin;
                setPinText();
                if (callBack != null) callBack.onSelect(serverID, pinMode, pin,registerFormat,unitIndex,functionID);
                dialog.dismiss();
            }
        });
        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Clears the selection: pinMode -1 and serverID 1. The label is blanked and the callback
        // is told.
        IV_clear_sms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pinMode = -1;
                pin = 0;
                serverID = 1;
                unitIndex=0;
                functionID=0;
                TV_pin.setText("");
                if (callBack != null) callBack.onSelect(serverID, pinMode, pin,registerFormat,unitIndex,functionID);
                dialog.dismiss();
            }
        });

        final ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Units of the current server feed the Modbus unit selector. The three selectors start
        // from the current fields and write their choices to their own text views and public
        // fields, which OK reads.
        ArrayList<ModbusClassUnit> list=controller.getModbusServerUnitList(serverID);

        final ModbusSelectorUnitID selectorUnitIndex=new ModbusSelectorUnitID(context,list,unitIndex,TV_Uid,null);
        final ModbusClassSelector_Function_Register selectorRegisterFormat=new ModbusClassSelector_Function_Register(context,registerFormat,TV_registerFormat,ModbusClassSelector_Function_Register.MODE_REGISTER_FORMAT,null);
        final ModbusClassSelector_Function_Register selectorFunction=new ModbusClassSelector_Function_Register(context,functionID,TV_function,functionType,null);
        // Reset in case an earlier dialog left it set.
        disableTextWatcher=false;

        ET_modbusAddress_dec.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns at once when the change came from the hex watcher writing this field.
                if(disableTextWatcher) return;
                disableTextWatcher=true;
                // Empty or non-numeric input counts as 0, so the hex field shows 0.
                int val=0;
                try {
                    val=Integer.parseInt(ET_modbusAddress_dec.getText().toString().trim());
                }catch (NumberFormatException e){}
                // Caps the hex mirror at 65535; for example typing 70000 shows FFFF in hex. The
                // decimal text itself is not changed.
                if (val>65535)val=65535;
                String temp= Integer.toHexString(val);
                ET_modbusAddress_hex.setText(temp.toUpperCase());
                disableTextWatcher=false;
            }
        });

        ET_modbusAddress_hex.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns at once when the change came from the decimal watcher writing this
                // field.
                if(disableTextWatcher) return;
                disableTextWatcher=true;
                int val=0;
                try {
                    // Parsed as base 16, so "1A" writes 26 into the decimal field; text that
                    // cannot be parsed gives 0.
                    val=Integer.parseInt(ET_modbusAddress_hex.getText().toString().trim(),16);
                }catch (NumberFormatException e){}
                String temp= ""+val;
                ET_modbusAddress_dec.setText(temp);
                disableTextWatcher=false;
            }
        });

        // Setting the stored pin here starts the decimal watcher, which also fills the hex field.
        ET_modbusAddress_dec.setText(""+ pin);

        if(clearState) {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }
        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // This listener replaces the one set earlier on the same view, so a clear also resets
        // registerFormat to 100 and refreshes both labels through setPinText.
        IV_clear_sms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pinMode = -1;
                pin = 0;
                serverID = 1;
                unitIndex=0;
                functionID=0;
                registerFormat=100;
                setPinText();
                if (callBack != null) callBack.onSelect(serverID, pinMode, pin,registerFormat,unitIndex,functionID);
                dialog.dismiss();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Commits a Modbus register. The decimal field is the source, and text that cannot be
        // parsed becomes address 0.
        IV_OK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int val=0;
                try {
                    val=Integer.parseInt(ET_modbusAddress_dec.getText().toString());
                }catch (NumberFormatException e){}
                // Values above 65535 open an info dialog and return, so the pin dialog stays open
                // and no field changes.
                if(val>65535) { PublicVoids.showInfoDialog(context,res.getString(R.string.command_error_value)); return;}
                pin=val;
                pinMode=((ClassPinMode) SP_pinMode.getSelectedItem()).pinModeCode;
                registerFormat=selectorRegisterFormat.registerFormatID;
                functionID=selectorFunction.registerFormatID;
                // -1 marks that no unit was chosen in the unit selector.
                if(selectorUnitIndex.unit!=null) unitIndex= selectorUnitIndex.unit.index;
                else unitIndex=-1;
                // The callback runs before setPinText, so the labels are refreshed after the
                // listener has seen the new values.
                if (callBack != null) callBack.onSelect(serverID, pinMode, pin,registerFormat,unitIndex,functionID);
                setPinText();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The result depends on both arguments. For pinModeType 2, for example, the switch is skipped
     * and only the M-memory entry is returned, whatever the server type. For 1 only the server's
     * own modes are listed; for 0 or -1 M memory follows them.
     */
    public ArrayList<ClassPinMode> getMemoryInfoList(int serverType, int pinModeType){  //return the pin modes to select
        ArrayList<ClassPinMode> pinModeList= new ArrayList<ClassPinMode>();
        if(pinModeType<=1){  //all type memories
            switch(serverType) {
                case ActivityServers.SERVER_DEFAULT: // virtuino local server
                case ActivityServers.SERVER_BLUETOOTH: // bluetooth
                        String numberOfPinsMessage1 = res.getString(R.string.public_select_pin_dialog_pin_intro);
                        pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.PIN_MODE_DIGITAL, numberOfPinsMessage1));
                        String numberOfPinsMessage2 = res.getString(R.string.public_select_pin_dialog_analog_intro);
                        pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.PIN_MODE_ANALOG, numberOfPinsMessage2));
                        String numberOfPinsMessage3 = res.getString(R.string.public_select_pin_dialog_pwm_intro);
                        pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.PIN_MODE_PWM, numberOfPinsMessage3));
                        String allTypesIntro1=res.getString(R.string.public_memory_type0);
                        pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL,allTypesIntro1));
                        // Text memory is offered only with pinModeType -1 and when the project
                        // flag is set.
                        if (ActivityMain.isVirtuino5_project && pinModeType==-1) {
                            String numberOfPinsMessage4 = res.getString(R.string.text_memory);
                            pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.PIN_MODE_TEXT, numberOfPinsMessage4));
                        }
                    break;
                case ActivityServers.SERVER_EMULATOR: //android emulator
                    String allTypesIntro8=res.getString(R.string.android_device_sensors);
                    pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.EMULATOR_PIN_MODE_SENSORS,allTypesIntro8));
                    // GPIO pins and text memory for the emulator also need the project flag;
                    // without it only sensors are listed.
                    if (ActivityMain.isVirtuino5_project ) {
                        String move=res.getString( R.string.io_settings_pin);
                        pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.EMULATOR_PIN_MODE_GPIO, move));
                        if (pinModeType == -1) {
                            String move1 = res.getString(R.string.text_memory);
                            pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.PIN_MODE_TEXT, move1));
                        }
                    }
                    break;
                case ActivityServers.SERVER_UBIDOTS:
                case ActivityServers.SERVER_MQTT:
                    String allTypesIntro2 =res.getString(R.string.public_variable);
                    pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.MQTT_PIN_MODE,allTypesIntro2));
                    break;
                case ActivityServers.SERVER_MODBUS: //modbus
                    allTypesIntro2=res.getString( R.string.modbus_module_register);
                    pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.MODBUS_PIN_MODE,allTypesIntro2));
                    break;
                case ActivityServers.SERVER_HTTP: //cloud
                    String allTypesIntro5=res.getString( R.string.public_memory_type0);
                    pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL,allTypesIntro5));
                    break;
                case ActivityServers.SERVER_THINGSPEAK:
                    allTypesIntro2="Field ID";
                    pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE,allTypesIntro2));
                    break;
                default:
                    break;
            }
        }

        // Every pinModeType except 1 ends the list with M memory, so a server type missing from
        // the switch still gets this one entry.
        if(pinModeType!=1){ //not only V memory
            String allTypesIntro6=res.getString(R.string.public_memory_type1);
            pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY,allTypesIntro6));
        }

        return  pinModeList;
    }

    /**
     * Maps a pin-mode code to the intro text shown beside the pin label. Code 100 gives the
     * literal "FieldID", 300 the variable string, and 2300, 2400 and 2500 the pin string. Every
     * other code, listed or not, falls back to the generic memory intro.
     */
    public String getMemoryIntro(int pm){
        switch (pm) {
            case 300:
                    return  res.getString( R.string.public_variable);
            case 400: //modbus
                return context.getResources().getString( R.string.public_memory_intro);
            case 100:
                return  "FieldID";
            case 200:
                return context.getResources().getString( R.string.public_memory_intro);
            case 1000: // public memories
                return context.getResources().getString( R.string.public_memory_intro);
            case 1001: //all data type public memory
                return context.getResources().getString( R.string.public_memory_intro);
            case 500: //android emulator
                return context.getResources().getString( R.string.public_memory_intro);
            case 501: //Android Pins
                return context.getResources().getString( R.string.public_memory_intro);
            case 2001:
                return context.getResources().getString( R.string.public_memory_intro);
            case 2300: //arduino Pins
                return res.getString( R.string.io_settings_pin);
            case 2400: //arduino Pins
                return res.getString( R.string.io_settings_pin);
            case 2500: //arduino Pins
                return res.getString( R.string.io_settings_pin);

        }
        return context.getResources().getString( R.string.public_memory_intro);
    }

    /**
     * Rebuilds both labels from the fields. With no valid mode (0 or below, including the cleared
     * -1) or no server, the pin label is empty and the intro is generic. Otherwise the server
     * formats the pin text from pin, mode, unit, register format, function and board ID.
     */
    private void setPinText(){
        String pinMapPinText="";
        String pinText = res.getString(R.string.public_memory_intro);
        if(pinMode>0 & selectedServer!=null) {
            pinMapPinText = selectedServer.getPinText(context, pin, pinMode,unitIndex,registerFormat,functionID,boardID) ;
            pinText = getMemoryIntro(pinMode);
            Log.e("error","===========pinText="+pinMapPinText);
        }
        TV_pin.setText(pinMapPinText);
        TV_pinIntro.setText(pinText);
        Log.e("error","===========pinText="+pinMapPinText);
        Log.e("error","===========pinModeText="+ pinText);
    }
}
