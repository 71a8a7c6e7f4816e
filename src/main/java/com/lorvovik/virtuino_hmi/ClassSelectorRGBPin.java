/*
 * Lets the user pick a server and then a red, green and blue pin on it, and shows the choices in
 * the text views it is given. setServerPin loads the server list and the starting values, then
 * calls setServer. setServer looks up the server and its board, and setPinMode builds the pin
 * types that server offers. setPinMode also checks the current pin type against that list and, for
 * Modbus, creates the unit, register-format and function selectors. setPinText then checks each
 * pin against the memory size of its mode and writes its label. The click handlers set up in the
 * constructor open dialogs that feed back into the same chain, and all of them share the fields
 * below as one selection state.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorRGBPin {
    /**
     * Named values a caller can pass as pinModeType; this class only stores the value and does not
     * branch on it.
     */
    public static final int PINMODE_ALL_TYPES = 0;
    public static final int PINMODE_V = 1;
    public static final int PINMODE_M_R = 2;

    /**
     * Current server and the three pin numbers, in red, green, blue order. For Modbus the pin
     * numbers hold register addresses.
     */
    public int serverID,pinR,pinG,pinB;
    // pinMode= the selected pin type ex 400 for Modbus, 2500 for PWM pin etc
    // -1 when no pin type is selected
    public int pinMode;

    public int pinModeType;// PINMODE_ALL_TYPES  or PINMODE_V or PINMODE_M_R
    /**
     * When true, the pin dialog shows its clear icon, which resets the whole selection.
     */
    public boolean clearState=false;
    public int unitIndex=0;
    public int boardID=0; // if boardID > 0 then the board pins are read from the boards database
    public int functionID;
    /**
     * Passed to the function selector as its mode. It also picks the default functionID in
     * setServerPin: 3 for MODE_FUNCTION_READ, otherwise 6.
     */
    private int functionType= ModbusClassSelector_Function_Register.MODE_FUNCTION_READ;
    /**
     * Starts at 200, but setServer sets it to 100 when the server is not found.
     */
    public int registerFormat=200;
    /**
     * Modbus units of the current server, reloaded each time the Modbus pin mode is set up.
     */
    ArrayList<ModbusClassUnit> unitList=new ArrayList<ModbusClassUnit>();
    /**
     * Pin types offered for the current server type, rebuilt by setPinMode. Before any server is
     * set it is the empty list from this initializer, so the pin type dialog opens empty.
     */
    private ArrayList<ClassPinMode>pinMode_list=new ArrayList<>();
    /**
     * Stays null until setServer finds a server; setPinText shows no pin label while it is null.
     */
    ClassServer selectedServer=null;
    private ArrayList<ClassServer> serversList;
    int widgetType=0;
    /**
     * Named values for the show_servers_type argument of setServerPin, which passes it on to
     * getAllServers.
     */
    public static final int SHOW_ALL_SERVERS=0;
    public static final int SHOW_CLOUD_SERVERS=1;
    public static final int SHOW_ALL_EXCEPT_MODBUS=2;
    /**
     * Shared by the two address text watchers, so a change in one field can update the other
     * without firing back.
     */
    boolean disableTextWatcher=false;

    /**
     * May be null. It is only called when setServer cannot find the server, once per colour
     * channel.
     */
    PinCallbackInterface callBack;
    private TextView TV_server, TV_pinMode,TV_pinR,TV_pinG,TV_pinB,TV_modbus_unitID,TV_registerFormat,TV_function;
    private RelativeLayout RL_modbus;
    private Resources res;
    private ClassDatabase controller;
    private Context context;

    public interface PinCallbackInterface {
        /**
         * rgbIndex is 0 for red, 1 for green and 2 for blue, matching the order pinRGB is reported
         * in.
         */
        public void onSelect(int serverID, int pinMode,int pinRGB,int rgbIndex, int registerFormat, int unitIndex, int functionID);
    }

    /**
     * The server, pin type and three pin views must be non-null, since listeners are set on them
     * directly. The Modbus unit, register-format and function views and RL_modbus may be null;
     * they are checked before use. Call setServerPin before the user can tap the server view,
     * because the server dialog reads serversList.
     */
    public ClassSelectorRGBPin(Context context_,TextView TV_server_, TextView TV_pinMode_, TextView TV_pinR_, TextView TV_pinG_, TextView TV_pinB_, TextView TV_modbus_unitID_, TextView TV_registerFormat_, TextView TV_function_,
                               RelativeLayout RL_modbus_, ClassDatabase controller_, PinCallbackInterface callback_) {
        this.callBack = callback_;
        this.TV_server = TV_server_;
        this.TV_pinMode = TV_pinMode_;
        this.TV_pinR = TV_pinR_;
        this.TV_pinG = TV_pinG_;
        this.TV_pinB = TV_pinB_;
        this.TV_modbus_unitID = TV_modbus_unitID_;
        this.TV_registerFormat = TV_registerFormat_;
        this.TV_function = TV_function_;
        this.RL_modbus = RL_modbus_;
        this.context = context_;
        res = context_.getResources();
        controller = controller_;
        //****************************************************
        //             EVENTS
        //*****************************************************
        TV_server.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView)  dialog_select.findViewById(R.id.TV_title);
                ImageView IV_load = (ImageView)  dialog_select.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.GONE);
                ListView LV_list = (ListView)  dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));
                // serversList is the list loaded by the last setServerPin call, so dialog
                // positions match its indexes.
                ListAdapterServers_mini adapterServers_mini = new ListAdapterServers_mini(context, serversList);
                LV_list.setAdapter(adapterServers_mini);
                LV_list.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                        dialog_select.dismiss();

                        ClassServer server = serversList.get(position);
                        // The new server keeps the current pinMode only if its type also offers
                        // it; otherwise setPinMode sets it to -1.
                        setServer(server.ID);
                    }
                });
                ImageView IV_back = (ImageView) dialog_select.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        dialog_select.dismiss();
                    }});
                dialog_select.show();
            }
        });//TV_server
        //-------------------- TV_pinMode ---------------------
        TV_pinMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // pinMode_list is never null in the code shown, so the dialog always opens,
                // possibly with no items.
                if(pinMode_list==null)return;
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView)  dialog_select.findViewById(R.id.TV_title);
                ImageView IV_load = (ImageView)  dialog_select.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.GONE);
                ListView LV_list = (ListView)  dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_select_pin));
                ListAdapterPinMode adapterWidgetTypes = new ListAdapterPinMode(context, pinMode_list);
                LV_list.setAdapter(adapterWidgetTypes);
                LV_list.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                        dialog_select.dismiss();
                        ClassPinMode selected_pinMode = pinMode_list.get(position);
                        // Choosing a pin type rebuilds the type list for the server and re-checks
                        // it. It also shows or hides the Modbus panel and builds the Modbus
                        // selectors before the three pin labels are redrawn.
                        pinMode=selected_pinMode.pinModeCode;
                        setPinMode();
                        setPin();
                    }
                });
                ImageView IV_back = (ImageView) dialog_select.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        dialog_select.dismiss();
                    }});


                dialog_select.show();
            }
        });
        //-------------------- TV_pinMode end ---------------------
        TV_pinR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialogSelectPin(0);
            }
        });

        TV_pinG.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialogSelectPin(1);
            }
        });

        TV_pinB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialogSelectPin(2);
            }
        });

        //--------------------------------------------------
        //            Change the color on touch
        //--------------------------------------------------
        TV_pinR.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinG.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinB.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinMode.setOnTouchListener(PublicVoids.textViewTouchListener);
        if(TV_modbus_unitID!=null)TV_modbus_unitID.setOnTouchListener(PublicVoids.textViewTouchListener);
        if(TV_function!=null)TV_function.setOnTouchListener(PublicVoids.textViewTouchListener);
        if(TV_registerFormat!=null)TV_registerFormat.setOnTouchListener(PublicVoids.textViewTouchListener);

    }

    /**
     * Loads every value in one step and then sets up the server through setServer. The order
     * matters because setServer clears the values if the server is missing. When functionID_ is 0
     * it becomes 3 for MODE_FUNCTION_READ and 6 for any other functionType_. Both widgetType and
     * pinModeType receive pinModeType_.
     */
    public void setServerPin(int serverID_,int show_servers_type, int pinMode_,int pinR_,int pinG_,int pinB_, int pinModeType_
            , int registerFormat_, int unitIndex_, int functionID_, int functionType_) {
        this.widgetType = pinModeType_;
        this.serverID = serverID_;
        // Fetched before setServer so the server dialog can list the servers that match
        // show_servers_type.
        serversList = controller.getAllServers(show_servers_type);
        pinModeType = pinModeType_;
        this.pinMode=pinMode_;
        this.registerFormat=registerFormat_;
        this.functionID=functionID_;
        this.unitIndex=unitIndex_;
        this.functionType=functionType_;
        this.pinR=pinR_;
        this.pinG=pinG_;
        this.pinB=pinB_;
        if(functionID_==0){
            if(functionType_== ModbusClassSelector_Function_Register.MODE_FUNCTION_READ)functionID=3;
            else functionID=6;
        }
        setServer(serverID_);
    }

    private void setServer(int selected_server_id) {
        // Reset first so that a server without board extras, or of another type, leaves boardID at
        // 0. Digital, analog and PWM pins then come from the built-in board table instead of the
        // boards database.
        this.boardID=0;
        selectedServer = controller.getOneServer(selected_server_id);
        // When the ID is not found, every value goes back to empty. serverID becomes 0, pinMode
        // -1, the pins 0, registerFormat 100, functionID 1 and unitIndex 0. The empty state is
        // then reported through the callback once for each channel.
        if (selectedServer == null) {

            TV_server.setText("");
            TV_pinR.setText("");
            TV_pinG.setText("");
            TV_pinB.setText("");
            this.TV_pinMode.setText("");
            this.serverID = 0;
            this.pinMode = -1;
            this.pinR=0;
            this.pinG=0;
            this.pinB=0;
            this.registerFormat = 100;
            this.functionID=1;
            this.unitIndex=0;
            if(RL_modbus!=null) RL_modbus.setVisibility(View.GONE);
            // With no server, setPinText writes empty labels; its range check may still reset the
            // pins.
            setPinText(0);
            setPinText(1);
            setPinText(2);
            if (callBack != null) {
                callBack.onSelect(serverID, pinMode,pinR,0, registerFormat, unitIndex, functionID);
                callBack.onSelect(serverID, pinMode,pinG,1, registerFormat, unitIndex, functionID);
                callBack.onSelect(serverID, pinMode,pinB,2, registerFormat, unitIndex, functionID);
            }
            return;
        }

        // Only default and Bluetooth servers supply a board ID, each read from its own extras
        // object when that object is present.
        if(selectedServer.type== ActivityServers.SERVER_DEFAULT ){
            if(selectedServer.virtuinoServerExtra!=null){
                boardID=  selectedServer.virtuinoServerExtra.boardV5_ID ;
            }
        }
        else if(selectedServer.type== ActivityServers.SERVER_BLUETOOTH ) {
            if(selectedServer.bluetoothServerExtra!=null){
                boardID= selectedServer.bluetoothServerExtra.boardV5_ID;
            }
        }

        this.serverID = selected_server_id;
        TV_server.setText(selectedServer.name);
        setPinMode();
    }

    private void setPinMode() {
        // Requires selectedServer to be set, because the list depends on its connection type.
        pinMode_list = getMemoryInfoList(selectedServer.type);
        boolean pinModeFound = false;
        for (int i = 0; i < pinMode_list.size(); i++) {
            ClassPinMode pinModeItem = pinMode_list.get(i);
            if (pinModeItem.pinModeCode == pinMode) {
                TV_pinMode.setText(pinModeItem.pinModeInfo);
                pinModeFound = true;
                 break;
            }
        }
        // Any pinMode the new server type does not offer is dropped to -1. For example, a PWM mode
        // carried over to a Modbus server becomes -1, because that type offers only the register
        // and memory modes.
        if (pinModeFound == false) {
             pinMode = -1;
            TV_pinMode.setText("");
        }

        if(pinMode== ClassArduinoBoardSettings.MODBUS_PIN_MODE ) {
            if (RL_modbus!=null)RL_modbus.setVisibility(View.VISIBLE);
        }
        else {
            if(RL_modbus!=null) RL_modbus.setVisibility(View.GONE);
        }

        //-----  Modbus Statements -----------------------------
        if(pinMode == ClassArduinoBoardSettings.MODBUS_PIN_MODE){
            // Each selector is built fresh and bound to its text view. Its callback writes the
            // user's choice straight into unitIndex, registerFormat or functionID, without going
            // through the RGB callback.
            this.unitList = controller.getModbusServerUnitList(serverID);
            new ModbusSelectorUnitID(context, unitList ,unitIndex, TV_modbus_unitID
                    , new ModbusSelectorUnitID.CallbackInterface() {
                @Override
                public void onSelect(ModbusClassUnit selectedUnit) {
                    unitIndex=selectedUnit.index;
                }
            });
            new ModbusClassSelector_Function_Register(context,registerFormat,TV_registerFormat,ModbusClassSelector_Function_Register.MODE_REGISTER_FORMAT
                    , new ModbusClassSelector_Function_Register.CallbackInterface() {
                @Override
                public void onSelect(int id) {
                    registerFormat=id;
                }
            });
            // This selector gets functionID and functionType as its mode, while the
            // register-format selector above gets MODE_REGISTER_FORMAT.
            new ModbusClassSelector_Function_Register(context,functionID,TV_function,functionType
                    , new ModbusClassSelector_Function_Register.CallbackInterface() {
                @Override
                public void onSelect(int id) {
                    functionID=id;
                }
            });

        }
        //-----  END Modbus Statements -----------------------------

        setPin();
    }

    /**
     * Redraws all three labels; each call also re-checks its pin against the memory size of the
     * current mode.
     */
    private void setPin() {

        setPinText(0);
        setPinText(1);
        setPinText(2);

    }

    /**
     * Opens the pin chooser for one colour channel (0 red, 1 green, 2 blue). Modbus gets two
     * address fields and an OK button, in decimal and hex. Other modes get a list of pins from the
     * source that matches pinMode. Every path writes only the chosen channel's pin and then
     * refreshes the labels.
     */
    public void showDialogSelectPin(final int rgbIndex) {
        final Dialog dialog_select_id = new Dialog(context);
        dialog_select_id.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_select_id.setContentView(R.layout.dialog_settings_pin_selector_rgb);
        final ListView LV_list = (ListView) dialog_select_id.findViewById(R.id.LV_list);
        final ImageView IV_OK = (ImageView) dialog_select_id.findViewById(R.id.IV_OK);

        final EditText ET_modbusAddressDec=(EditText) dialog_select_id.findViewById(R.id.ET_modbusAddressDec);
        final EditText ET_modbusAddressHex=(EditText) dialog_select_id.findViewById(R.id.ET_modbusAddressHex);

        RelativeLayout RL_modbus_registers=(RelativeLayout) dialog_select_id.findViewById(R.id.RL_modbus_registers);

        ImageView IV_clear_sms = (ImageView) dialog_select_id.findViewById(R.id.IV_clear_sms);
        if(clearState ) {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }
        if(this.pinMode== ClassArduinoBoardSettings.MODBUS_PIN_MODE){
            RL_modbus_registers.setVisibility(View.VISIBLE);
            LV_list.setVisibility(View.GONE);
            IV_OK.setVisibility(View.VISIBLE);
        }
        else {
            RL_modbus_registers.setVisibility(View.GONE);
            IV_OK.setVisibility(View.GONE);
            LV_list.setVisibility(View.VISIBLE);
            ArrayList<ClassPinInfo> pinList = new ArrayList<>();
            // Memory pins come from the server's stored memory info. With no server ID, null is
            // passed, and get_M_MemoryPinList builds the list from that.
            if(pinMode== ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) {
                ArrayList<Class_M_memory_info> server_M = null;
                if(serverID>0){
                    server_M=controller.getServer_M_memory(serverID);
                }
                pinList= ClassServer.get_M_MemoryPinList(server_M);
            }
            else if(pinMode== ClassArduinoBoardSettings.PIN_MODE_DIGITAL
                    ||  pinMode== ClassArduinoBoardSettings.PIN_MODE_ANALOG
                    ||  pinMode== ClassArduinoBoardSettings.PIN_MODE_PWM
            ) {
                // board pins
                if(boardID>0 ){
                    // When the boards database file name is empty, the list stays empty for a
                    // board with an ID.
                    String boardsDBname= ClassSelectorPinMap.getBoardsDatabaseFilename(context);
                    if(boardsDBname.length()>0){
                        ClassDatabaseBoards controller = new ClassDatabaseBoards(context, boardsDBname);
                        pinList=controller.getBoardPins(boardID,pinMode);
                    }
                }
                else{
                        pinList= ClassArduinoBoardSettings.getBoardPins(boardID,pinMode);
                }
            }
            // With no server the list stays empty, as the pin type list does.
            else if(selectedServer!=null) pinList = selectedServer.get_V_memory_pinList();

            ListAdapterPinInfo adapterPinInfo=new ListAdapterPinInfo(context,pinList);
            // MQTT lists show each entry's index as well.
            if(pinMode== ClassArduinoBoardSettings.MQTT_PIN_MODE) {
                adapterPinInfo.showIndex = true;
            }
            LV_list.setAdapter(adapterPinInfo);
        }

        LV_list.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // Pins in the list are ClassPinInfo items; the pin field of the tapped item
                // becomes the channel's pin.
                ClassPinInfo pinInfo = (ClassPinInfo) LV_list.getItemAtPosition(position);
                if(rgbIndex==0)
                {
                    pinR =  pinInfo.pin;
                    setPinText(0);
                }
                if(rgbIndex==1)
                {
                    pinG =  pinInfo.pin;
                    setPinText(1);
                }
                if(rgbIndex==2)
                {
                    pinB =  pinInfo.pin;
                    setPinText(2);
                }

                dialog_select_id.dismiss();
            }
        });

        //----------------  CLEAR button --------------------------------------
        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Clears the selection and its labels without calling back or going through
                // setServer. registerFormat and selectedServer keep their values.
                pinMode = -1;
                pinR = 0;
                pinB = 0;
                pinG = 0;
                serverID = 0;
                unitIndex = 0;
                functionID = 0;
                TV_server.setText("");
                TV_pinMode.setText("");
                TV_pinR.setText("");
                TV_pinG.setText("");
                TV_pinB.setText("");

                dialog_select_id.dismiss();
            }
        });// clear button end



        ImageView IV_back = (ImageView) dialog_select_id.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog_select_id.dismiss();
            }});
        // Reset for each new dialog so that a flag left over from an earlier dialog cannot block
        // both watchers.
        disableTextWatcher=false;
        ET_modbusAddressDec.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Setting the other field triggers that field's watcher. The flag makes it return
                // at once, so the two fields do not keep updating each other.
                if(disableTextWatcher)return;
                disableTextWatcher=true;
                int address=0;
                try {
                    // Unparsable or empty text counts as 0. For example, "300" gives hex "12C",
                    // and "70000" is capped at 65535, which gives "FFFF".
                    address = Integer.parseInt(ET_modbusAddressDec.getText().toString().trim());
                } catch (NumberFormatException nfe) {}

                if(address>65535) address=65535;
                ET_modbusAddressHex.setText(Integer.toHexString(address).toUpperCase());
                disableTextWatcher=false;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        ET_modbusAddressHex.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(disableTextWatcher)return;
                disableTextWatcher=true;
                int address=0;
                try {
                    // The hex field is read in base 16, so "FF" sets the decimal field to 255.
                    // This watcher does not cap the value, so a hex entry above 65535 reaches the
                    // decimal field in full and is refused by OK.
                    address = Integer.parseInt(ET_modbusAddressHex.getText().toString().trim(),16);
                } catch (NumberFormatException nfe) {}

                 ET_modbusAddressDec.setText(""+address);
               disableTextWatcher=false;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Filling the decimal field fires its watcher, which also fills the hex field with the
        // current address of the channel.
        if(rgbIndex==0)  ET_modbusAddressDec.setText(""+pinR);
        else  if(rgbIndex==1)  ET_modbusAddressDec.setText(""+pinG);
        if(rgbIndex==2)  ET_modbusAddressDec.setText(""+pinB);


        if(clearState ) {

            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                int address=0;
                try {
                    // Unparsable text, including an empty field, gives 0 and is accepted. A value
                    // over 65535 shows an error and keeps the dialog open.
                    address = Integer.parseInt(ET_modbusAddressDec.getText().toString());
                    } catch (NumberFormatException nfe) {}
                if(address>65535) {
                    PublicVoids.showInfoDialog( context ,res.getString(R.string.command_error_value));
                }
                else {
                    if(rgbIndex==0 )pinR=address;
                    else if(rgbIndex==1)pinG=address;
                    else if(rgbIndex==2)pinB=address;
                    // All three labels are redrawn, and each pin is range-checked again for the
                    // current mode.
                    setPinText(0); setPinText(1); setPinText(2);
                    dialog_select_id.dismiss();
                }
            }
        });

        dialog_select_id.show();
    }

    /**
     * Builds the pin types for a server connection type. Each branch adds its own modes, and the
     * memory mode is always appended last. For example, default and Bluetooth servers get PWM,
     * virtual and memory. A Modbus server gets register and memory. A type that no case matches
     * gets memory only.
     */
    public ArrayList<ClassPinMode> getMemoryInfoList(int connectionType) {

        ArrayList<ClassPinMode> pinModeList = new ArrayList<ClassPinMode>();
        String description;
        switch (connectionType) {
            case ActivityServers.SERVER_DEFAULT:
            case ActivityServers.SERVER_BLUETOOTH:
                    description = res.getString(R.string.public_select_pin_dialog_pwm_intro);
                    pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.PIN_MODE_PWM, description));

                description = res.getString(R.string.public_memory_type0);
                pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL, description));
                break;

            case ActivityServers.SERVER_UBIDOTS:
            case ActivityServers.SERVER_MQTT:
                description = res.getString(R.string.public_variable);
                pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.MQTT_PIN_MODE, description));
                break;

            case ActivityServers.SERVER_HTTP:
                description = res.getString(R.string.public_memory_type0);
                pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL, description));
                break;

            case ActivityServers.SERVER_MODBUS:
                description = res.getString(R.string.modbus_module_register);
                pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.MODBUS_PIN_MODE, description));



                break;
            case ActivityServers.SERVER_THINGSPEAK:
                // ThingSpeak's entry uses a fixed label instead of a string resource.
                pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE, "Field ID"));
                break;
        }
        description = res.getString(R.string.public_memory_type1);
        pinModeList.add(new ClassPinMode(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, description));
        return pinModeList;
    }

    /**
     * First resets the channel's pin to 0 if it lies outside 0 up to the memory size of pinMode.
     * For example, pin 12 with a size of 10 becomes 0. It then writes the label: the Modbus
     * address text for Modbus, or the server's own pin text for other modes. The label is empty
     * when no pin type is set or no server is selected.
     */
    private void setPinText(int rgbIndex ) {
        if(rgbIndex==0) {
            int pinMemorySize = ClassServer.getMemorySizeByPinMode( pinMode);
            if( pinR < 0 || pinR >= pinMemorySize) pinR = 0;
        }
         else if(rgbIndex==1) {
            int pinMemorySize = ClassServer.getMemorySizeByPinMode( pinMode);
            if( pinG < 0 || pinG >= pinMemorySize) pinG = 0;
        }
        else if(rgbIndex==2) {
            int pinMemorySize = ClassServer.getMemorySizeByPinMode( pinMode);
            if( pinB < 0 || pinB >= pinMemorySize) pinB = 0;
        }

        String pinText = "";
        // pinMode -1, meaning no pin type, and 0 both fail this test, so the label is left empty.
        if (pinMode > 0 & selectedServer != null) {

            if(pinMode== ClassArduinoBoardSettings.MODBUS_PIN_MODE){
                if(rgbIndex==0){
                    pinText= res.getString(R.string.modbus_address)+"= "+ pinR;
                }
                else if(rgbIndex==1){
                    pinText= res.getString(R.string.modbus_address)+"= "+ pinG;
                }
                else if(rgbIndex==2){
                    pinText= res.getString(R.string.modbus_address)+"= "+ pinB;
                }
            }
            else {
                if(rgbIndex==0)
                    pinText = selectedServer.getPinText(context, pinR, pinMode, unitIndex, registerFormat, functionID, boardID);
                else if(rgbIndex==1)
                    pinText = selectedServer.getPinText(context, pinG, pinMode, unitIndex, registerFormat, functionID, boardID);
                else if(rgbIndex==2)
                    pinText = selectedServer.getPinText(context, pinB, pinMode, unitIndex, registerFormat, functionID, boardID);
            }
        }

        if(rgbIndex==0)
            TV_pinR.setText(pinText);
        else if(rgbIndex==1)
            TV_pinG.setText(pinText);
        else if(rgbIndex==2)
            TV_pinB.setText(pinText);
    }


}
