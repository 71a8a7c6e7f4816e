/*
 * Lets the user pick a server and then a pin on it through two clickable text views, each of which
 * opens a list dialog. setServerPin loads a stored choice and the server list from the database.
 * setType builds parallel lists of mode labels and pin lists for the chosen server's board, and
 * reselectPin checks the current pin against them and writes "mode = pin info" into the pin view.
 * Callers read the selection from the public fields serverID, serverType, pinMode and pin, where a
 * pinMode of -1 means no pin is chosen. serversList, which the server dialog shows, is filled only
 * by setServerPin.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassPinSelector {

    private TextView TV_server,TV_pin;
    private Context context;
    private Resources res;
    private ClassDatabase controller;
    /**
     * When true, the pin dialog shows a clear icon whose click resets the selection to no pin
     * (pinMode -1, pin 0, empty text).
     */
    public boolean clearState=false;

    public int serverID;
    /**
     * Copied from the selected server's type, or -1 when setServerPin finds no server for the
     * stored ID.
     */
    public int serverType;
    /**
     * Chooses which set of modes setType builds (cases 0 to 11); a server of type 4 overrides it
     * with case 4.
     */
    public int pinModeType;
    /**
     * -1 means nothing chosen. A position's meaning depends on pinModeType: position 1 is PWM
     * under type 0 but analog under type 3, so a stored pinMode only makes sense together with its
     * pinModeType.
     */
    public int pinMode; // index into pinMode_list
    /**
     * A pin number as held in ClassPin.pin, not a position in the pin list.
     */
    public int pin;

    public ClassServer selectedServer=null;
    /**
     * Indexed by mode position and kept parallel to pinMode_list; slots a case does not fill stay
     * null, and no case fills the fifth slot.
     */
    private ArrayList<ClassPin> pin_list[]=new ArrayList[5];
    private ArrayList<String> pinMode_list=new ArrayList<>();
    private ArrayList<ClassServer> serversList;


    /**
     * Only wires the two click listeners; no server or pin data exists until setServerPin runs.
     */
    public ClassPinSelector(Context context_, TextView TV_server_,TextView TV_pin_,ClassDatabase controller_) {
        TV_server=TV_server_;
        TV_pin=TV_pin_;
        context=context_;
        res=context.getResources();
        controller=controller_;


        TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));


                ListAdapterServers_mini servers_adapter = new ListAdapterServers_mini(context, serversList);
                LV_list.setAdapter(servers_adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // Picking a server replaces the current one and copies its ID and type
                        // into the public fields callers read.
                        selectedServer=serversList.get(position);
                        TV_server.setText(selectedServer.name);
                        serverID=selectedServer.ID;
                        serverType=selectedServer.type;
                        // A type 4 server offers only one mode, so position 0 is the only valid
                        // one.
                        if(selectedServer.type==4)pinMode=0;
                        // setType must rebuild the lists for the new board before reselectPin
                        // reads them; in the other order the pin would be checked against the
                        // previous server's lists.
                        setType(pinModeType);
                        // Keeps the old pin number if the new board lists it under the same mode
                        // position, otherwise takes that mode's first pin.
                        reselectPin();
                    }
                });
                dialogSelect.show();
            }
        });


        TV_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pin lists come from the selected server's board, so there is nothing to offer
                // until a server is chosen.
                if(selectedServer!=null)showDialogSelectPin();
            }
        });

        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);

    }

    /**
     * Checks the field pin against pin_list[pinMode] and shows the mode label plus the matching
     * pin's info, replacing pin when it is not in that list.
     */
    private void reselectPin(){
        // Covers the cleared state and the case of no server, which setType marks with pinMode -1.
        if(pinMode<0|| selectedServer==null){
            TV_pin.setText("");
            pin=0;
            return;}
        // A mode stored under a type with more modes can exceed the current count; for example
        // pinMode 3 under type 9, which has three modes, falls back to 0.
        if(pinMode>=pinMode_list.size())pinMode=0;
        String s=pinMode_list.get(pinMode);
        ClassPin pItem;

        String pinInfo="";
        boolean isPinInList=false;
        // Linear search by pin number; the first match wins and supplies the info text.
        for(int i=0;i<pin_list[pinMode].size();i++){
            pItem=pin_list[pinMode].get(i);
            if(pin==pItem.pin){
                pinInfo=pItem.pinInfo;
                isPinInList=true;
                break;
            }
        }
        // fall back to the first pin of the current mode
        if(!isPinInList){
            // Example: a stored pin 13 that the current mode does not list is replaced by the pin
            // number and info of the list's first entry.
            pItem=pin_list[pinMode].get(0);
            pin=pItem.pin;
            pinInfo=pItem.pinInfo;
        }

        // Yields text such as "<mode label> = <pin info>".
        if(selectedServer.type==4)s+=" = "+pinInfo;
        else s+=" = "+pinInfo;
        TV_pin.setText(s);



    }
    /**
     * Restores a saved selection. The server and its type are set first because setType reads
     * them; pinMode and pin are assigned after setType because setType with no server overwrites
     * them with -1 and 0.
     */
    public void setServerPin(int serverID_, int serverListType,int pinMode_,int pin_,int pinModeType_){
        serverID=serverID_;
        // A null result leaves serverType at -1 and, through setType and reselectPin, an empty pin
        // view.
        selectedServer=controller.getOneServer(serverID);
        if(selectedServer!=null) {
            TV_server.setText(selectedServer.name);
            serverType = selectedServer.type;
            // Replaced two lines below by pinMode_, so for type 4 the passed value is what
            // reselectPin sees.
            if(serverType==4)pinMode=0;
        }
        else serverType=-1;
        // serverListType is handed to the database query; the result is what the server dialog
        // will list.
        serversList = controller.getAllServers(serverListType);
        pinModeType=pinModeType_;
        setType(pinModeType);
        pinMode=pinMode_;
        pin=pin_;
         reselectPin();
    }

    /**
     * Starts from fresh arrays on every call so modes from an earlier server or type never carry
     * over. With no server the lists stay empty and pinMode becomes -1.
     */
    public void setType(int pinModeType_) {
        if(selectedServer==null){
            pin_list= new ArrayList[5];
            pinMode_list=new ArrayList<>();
            pin=0;
            pinMode=-1;
        }
        else {
            int i=pinModeType_;
            // Type 4 servers ignore the requested type and always get the single-mode case 4.
            if(serverType==4)i=4;
            pin_list = new ArrayList[5];
            pinMode_list = new ArrayList<>();
            // Each case adds labels and pin lists at matching positions. The cases reuse the same
            // kinds of pins in different orders, so position 0 may be digital, analog, PWM or
            // virtual depending on the type.
            switch (i) {
                case 0:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pin_intro));    // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pwm_intro));   // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro)); // 2
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro)); // 3
                    // Physical pin lists (digital, PWM, analog) are looked up with both board IDs,
                    // the virtual ones with boardID only.
                    pin_list[0] = ClassArduinoBoardSettings.getPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[1] = ClassArduinoBoardSettings.getPwmPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[2] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    pin_list[3] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    break;
                case 1:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pin_intro));    // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro)); // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro)); // 2
                    pin_list[0] = ClassArduinoBoardSettings.getPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[1] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    pin_list[2] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    break;
                case 2:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_analog_intro)); // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pwm_intro));    // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));  // 2
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));  // 3
                    pin_list[0] = ClassArduinoBoardSettings.getAnalogPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[1] = ClassArduinoBoardSettings.getPwmPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[2] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    pin_list[3] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    break;
                case 3:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pin_intro));      // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_analog_intro));  // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));  // 2
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));  // 3
                    pin_list[0] = ClassArduinoBoardSettings.getPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[1] = ClassArduinoBoardSettings.getAnalogPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[2] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    pin_list[3] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    break;
                // The only case with a single mode, which is why type 4 code elsewhere pins
                // pinMode to 0.
                case 4:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_field_intro));
                    pin_list[0] = ClassArduinoBoardSettings.getThingSpeakPinsWithInfo(selectedServer.boardID);
                    break;
                case 5:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pin_intro));      // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));  // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_analog_intro));  // 2
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));  // 3
                    pin_list[0] = ClassArduinoBoardSettings.getPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[1] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    pin_list[2] = ClassArduinoBoardSettings.getAnalogPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[3] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    break;
                case 6:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));  // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));  // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pin_intro));      // 2
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pwm_intro));      // 3
                    pin_list[0] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    pin_list[1] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    pin_list[2] = ClassArduinoBoardSettings.getPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[3] = ClassArduinoBoardSettings.getPwmPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    break;
                case 7:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));  // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));  // 1
                    pin_list[0] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    pin_list[1] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    break;
                case 8:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_analog_intro));  // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));      // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pin_intro));      // 2
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));   // 3
                    pin_list[0] = ClassArduinoBoardSettings.getAnalogPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[1] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    pin_list[2] = ClassArduinoBoardSettings.getPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[3] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    break;
                case 9:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pwm_intro));      // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));      // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));    // 2
                    pin_list[0] = ClassArduinoBoardSettings.getPwmPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);       // 0
                    pin_list[1] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);     // 1
                    pin_list[2] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);    // 2
                    break;
                case 10:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pwm_intro));      // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));  // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));  // 2
                    pin_list[0] = ClassArduinoBoardSettings.getPwmPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);
                    pin_list[1] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);
                    pin_list[2] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);
                    break;
                case 11:
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_digital_intro));  // 0
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_virtual_intro));      // 1
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_pin_intro));      // 2
                    pinMode_list.add(res.getString(R.string.public_select_pin_dialog_analog_intro));    // 3
                    pin_list[0] = ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(selectedServer.boardID);       // 0
                    pin_list[1] = ClassArduinoBoardSettings.getVirtualPinsWithInfo(selectedServer.boardID);     // 1
                    pin_list[2] = ClassArduinoBoardSettings.getPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);    // 2
                    pin_list[3] = ClassArduinoBoardSettings.getAnalogPinsWithInfo(selectedServer.boardID,selectedServer.boardID2);    // 3

                    break;
                // An unknown type leaves both lists empty, so no modes are offered.
                default:
                    break;
            }
        }
    }



    /**
     * Builds the pin dialog: a spinner of mode labels from pinMode_list, and a list showing
     * pin_list at the spinner's position. Tapping a pin stores it and closes the dialog.
     */
    public void showDialogSelectPin() {
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_settings_pin_selector);


        final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
        final Spinner SP_pinMode=(Spinner)dialogSelect.findViewById(R.id.SP_pinMode) ;
        ImageView IV_clear_sms=(ImageView)dialogSelect.findViewById(R.id.IV_clear_sms);
        if(clearState){
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }


     // Keeps a type 4 server on its single mode even if pinMode was left at another value.
     if(selectedServer.type==4)pinMode=0;

        ListAdapterText pinMode_adapter = new ListAdapterText(context, pinMode_list);
        SP_pinMode.setAdapter(pinMode_adapter);
        // Preselects the stored mode; a pinMode of -1 falls to the else branch and shows mode 0.
        if (pinMode>=0 & pinMode<=SP_pinMode.getCount()) {
            SP_pinMode.setSelection(pinMode);
        } else SP_pinMode.setSelection(0);


        // The pin list is filled only here, so choosing a mode, including the spinner's initial
        // selection, loads the pins for that position.
        SP_pinMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                ListAdapterPinInfo pin_adapter = new ListAdapterPinInfo(context, pin_list[position]);
                LV_list.setAdapter(pin_adapter);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Both the mode and the pin are saved from the dialog itself, so a mode the user changed
        // in the spinner is stored even if it differs from the field's earlier value.
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local pinMode hides the field of the same name. It is used to read the
                // mode's label and is stored in the field together with the picked pin.
                int pinMode=SP_pinMode.getSelectedItemPosition();
                ClassPinSelector.this.pinMode=pinMode;
                ClassPin cPin = ((ClassPin) LV_list.getItemAtPosition(position));
                String pinModeInfo=(String)SP_pinMode.getItemAtPosition(pinMode);
                pin=cPin.pin;
                // For type 4 the pin is shown as a number counted from one instead of its info
                // text; for example pin 0 appears as "<label> = 1".
                if(selectedServer.type==4)TV_pin.setText(pinModeInfo+" = " +String.valueOf(pin+1));
                else TV_pin.setText(pinModeInfo+" = " + cPin.pinInfo);
                dialogSelect.dismiss();
            }
        });

        // Uses the same pinMode -1 and pin 0 state that reselectPin treats as no pin chosen.
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinMode=-1;
                pin=0;
                TV_pin.setText("");
                dialogSelect.dismiss();
            }
        });
        // The dialog only updates this object's fields and the pin view, and returns nothing to
        // the caller.
        dialogSelect.show();
    }

}
