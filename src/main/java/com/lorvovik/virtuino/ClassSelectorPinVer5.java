/*
 * Turns two text views into a server picker and a pin picker for one widget setting. setServerPin
 * loads the saved server and the server list, and builds pinModeList from the allowed pin mode
 * codes for that server's type. It then checks the saved mode and pin against that list.
 * setServerPin must run before either view is tapped, because the server dialog reads serversList
 * and the mode list needs pinModeTypeList. Choosing a server rebuilds the mode list and checks the
 * pin again, while the pin dialog writes pinMode and pin directly. Callers read the result from
 * the public fields serverID, serverType, pinMode and pin.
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

public class ClassSelectorPinVer5 {
    private Context context;
    /**
     * When true, the pin dialog shows a clear button that resets pinMode and pin to -1 and empties
     * the pin text.
     */
    public boolean clearState=false;;

    private TextView TV_server,TV_pin;
    private Resources res;
    private ArrayList<ClassServer> serversList;
    /**
     * Holds 1 until setServerPin or a server pick replaces it.
     */
    public int serverID=1;
    private ClassDatabase controller;
    /**
     * Both pinMode and pin use -1 to mean that nothing is chosen.
     */
    public int pinMode=-1;

    public int pin=-1;
    public int serverType=-1;
    public ClassServer selectedServer=null;
    /**
     * Pin mode codes the caller allows, in display order. Only setServerPin sets this array, and
     * loadPinModeListByServerType walks it.
     */
    int[] pinModeTypeList;
    /**
     * When true, version 5 projects without version 4 widget support are offered only the servers
     * returned by getAllServers(5).
     */
    boolean emulatorOnlyForVer5=false;

    /**
     * The constructor only wires the click and touch listeners; no data is loaded until
     * setServerPin is called.
     */
    public ClassSelectorPinVer5(final Context context_, TextView TV_server_, TextView TV_pin_, ClassDatabase controller_, final boolean emulatorOnlyForVer5)
    {
        this.TV_server=TV_server_;
        this.TV_pin=TV_pin_;

        this.context=context_;
        res=context.getResources();
        this.controller=controller_;
        this.emulatorOnlyForVer5=emulatorOnlyForVer5;
        TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, so it always shows the current serversList.
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView head_text = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                head_text.setText(res.getString(R.string.io_settings_server_intro));
                // serversList is filled by setServerPin, so that call has to come before the first
                // tap.
                ListAdapterServers_mini adapter = new ListAdapterServers_mini(context,serversList);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long id) {
                        dialogSelect.dismiss();
                        // pos indexes serversList directly, because the adapter was built from
                        // that same list.
                        selectedServer=serversList.get(pos);
                        TV_server.setText(selectedServer.name);
                        serverID=selectedServer.ID;
                        serverType=selectedServer.type;
                        // The mode list must be rebuilt before reselectPin, so that the saved
                        // pinMode and pin are checked against the new server's pins rather than
                        // the old server's.
                        loadPinModeListByServerType(serverType);
                        reselectPin();
                    }
                });

                ImageView BTN_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                BTN_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                BTN_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();

            }
        });

        TV_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pin lists come from the selected server's board, so the pin view does nothing
                // until a server exists.
                if(selectedServer==null)return;
                showDialogSelectPin();
            }
        });

        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);

    }
    /**
     * Keeps the saved pin only if its mode is still in pinModeList and its number is in that
     * mode's pin list. For example, take pinMode 400 and pin 3 on a server whose list has no mode
     * 400: the text is cleared and pin becomes -1.
     */
    private void reselectPin()
    {
        if(selectedServer==null){
            TV_pin.setText("");
            pin=-1;
            return;
        }
        ClassPinModeHolder selectedPinMode=null;
        for(int i=0;i<pinModeList.size();i++)
        {
            ClassPinModeHolder pm= pinModeList.get(i);
            if(pm.pinMode==pinMode)
            {
                selectedPinMode=pm;
                break;
            }
        }
        if(selectedPinMode==null){
            TV_pin.setText("");
            pin=-1;
            return;
        }
        ClassPin selectedPin=null;
        for(int i=0;i<selectedPinMode.pinList.size();i++)
        {
            ClassPin p=selectedPinMode.pinList.get(i);
            if(pin==p.pin)
            {
                selectedPin=p;
                break;
            }
        }
        if(selectedPin!=null)
        {
            pin=selectedPin.pin;
            // The shown label is the pin's info text followed by its pwm text, the same format the
            // pin dialog writes.
            TV_pin.setText(selectedPin.pinInfo+" "+selectedPin.pwm);
        }else{
            TV_pin.setText("");
        }
    }

    /**
     * options is passed unchanged to getAllServers as its filter. pinModeTypeList is stored before
     * loadPinModeListByServerType reads it.
     */
    public void setServerPin(int serverID_,int options, int pinMode_, int pin_,int[] pinModeTypeList)
    {
        this.serverID=serverID_;
        // An unknown ID gives a null server. The server text and mode list are then left
        // unchanged, and reselectPin later clears the pin.
        selectedServer=controller.getOneServer(serverID);
        this.pinModeTypeList=pinModeTypeList;

        if(selectedServer!=null)
        {
            TV_server.setText(selectedServer.name);
            serverType=selectedServer.type;

            loadPinModeListByServerType(serverType);
        }

        if(emulatorOnlyForVer5)
        {
            // version 5 projects without version 4 widget support only list version 5 servers
            if(ActivityMain.projectVersion>=5 && ActivityMain.moreSettings.supportVer4Widgets!=1)
            {
                serversList=controller.getAllServers(5);
            }else{
                serversList=controller.getAllServers(options);
            }
        }else{
            serversList=controller.getAllServers(options);
        }
        // The saved mode and pin are stored first so that reselectPin can validate them against
        // the list just built.
        this.pinMode=pinMode_;
        this.pin=pin_;
        reselectPin();
    }


    /**
     * Rebuilds pinModeList from pinModeTypeList, keeping its order. ThingSpeak servers get only
     * mode 100, other servers get every mode except 100, and mode 1002 needs supportDV==1. For
     * example, codes {300,400,100,1002} on a non-ThingSpeak server with supportDV 0 give the modes
     * 300 and 400. selectedServer must be set, because its board IDs and protocol choose the pin
     * lists.
     */
    void loadPinModeListByServerType(int serverType)
    {
        boolean allowDigitalVirtualPins=false;
        if(ActivityMain.moreSettings.supportDV==1)allowDigitalVirtualPins=true;
        // The list is cleared first, so modes from a previously chosen server do not remain.
        pinModeList.clear();
       for(int i=0;i<pinModeTypeList.length;i++)
       {
           int mode= pinModeTypeList[i];
           if(serverType== ActivityServers.SERVER_TYPE_THINGSPEAK)
           {
               // ThingSpeak servers only offer field pins (mode 100)
               if(mode==100)
               {
                   ClassPinModeHolder p=new ClassPinModeHolder(mode,getPinModeName(res,mode));
                   p.pinList=getPinListByPinMode(mode,selectedServer.boardID,selectedServer.boardID2);
                   pinModeList.add(p);
               }
           }else{
               if(mode!=100)
               {

                   ClassPinModeHolder p=new ClassPinModeHolder(mode,getPinModeName(res,mode));

                   // virtual digital pins
                   if(mode==1002)
                   {
                       if(allowDigitalVirtualPins)
                       {
                           p.pinList=getPinListByPinMode(mode,selectedServer.boardID,selectedServer.boardID2);
                           pinModeList.add(p);
                       }
                   }else{
                       // protocol 100 servers use the version 5 board pin lists
                       if(selectedServer.protocol==100)
                       {
                           p.pinList=getPinListByPinModeVer5(mode,selectedServer.boardV5_ID);
                       }else{
                           p.pinList=getPinListByPinMode(mode,selectedServer.boardID,selectedServer.boardID2);
                       }
                       pinModeList.add(p);
                   }

               }
           }
       }
    }

    /**
     * Shared by loadPinModeListByServerType, reselectPin and the pin dialog. Spinner positions
     * equal indexes in this list.
     */
    ArrayList<ClassPinModeHolder> pinModeList=new ArrayList<>();
    /**
     * Opens the pin dialog: a spinner of mode names from pinModeList and a list of that mode's
     * pins.
     */
    public void showDialogSelectPin()
    {
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_selector);
        final ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);
        final Spinner SP_pinMode= (Spinner) dialog.findViewById(R.id.SP_pinMode);
        ImageView BTN_clear= (ImageView) dialog.findViewById(R.id.IV_clear_sms);
        // The clear button's click listener is attached below in all cases; only its visibility
        // and touch feedback depend on clearState.
        if(clearState){
            BTN_clear.setVisibility(View.VISIBLE);
            BTN_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }
        ArrayList<String> pinModeNamesList=new ArrayList<>();
        // Stays 0, which is the first mode, when the saved pinMode is not in the list.
        int spinner_selected_index=0;
        for(int i=0;i<pinModeList.size();i++)
        {
            ClassPinModeHolder pinHolder= pinModeList.get(i);
            if(pinMode== pinHolder.pinMode)
            {
                spinner_selected_index=i;
            }
            pinModeNamesList.add(pinHolder.name);
        }

        ListAdapterText adapterSpinner=new ListAdapterText(context,pinModeNamesList);
        SP_pinMode.setAdapter(adapterSpinner);
        SP_pinMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItemPosition, long id) {
                // Each spinner change replaces the list adapter with the chosen mode's pins.
                ClassPinModeHolder selectedHolder=pinModeList.get(selectedItemPosition);
                ArrayList<ClassPin> pinList= selectedHolder.pinList;

                ListAdapterPinInfo adapter=new ListAdapterPinInfo(context,pinList);
                LV_list.setAdapter(adapter);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        // Starts the spinner on the saved mode; the pin list is filled by the listener above when
        // the spinner reports this selection.
        SP_pinMode.setSelection(spinner_selected_index);

        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The mode is read from the spinner at click time, so the stored pinMode always
                // matches the list the pin came from.
                int selectedPinModePos = (int) SP_pinMode.getSelectedItemPosition();
                ClassPin p = (ClassPin) LV_list.getItemAtPosition(pos);
                pinMode = pinModeList.get(selectedPinModePos).pinMode;
                pin = p.pin;
                TV_pin.setText(p.pinInfo + " " + p.pwm);

                dialog.dismiss();
            }
        });

        BTN_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinMode=-1;
                pin=-1;
                TV_pin.setText("");
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Maps a pin mode code to the pin list for the given boards. Only digital, analog and pwm use
     * boardId2, and any unlisted code returns an empty list.
     */
    public static ArrayList<ClassPin> getPinListByPinMode(int pinMode,int boardId,int boardId2){
       ArrayList<ClassPin> list=new ArrayList<>();
        switch (pinMode){
            case 100: // ThingSpeak field
                list= ClassArduinoBoardSettings.getThingSpeakPinsWithInfo(boardId);
                break;
            case 300: // digital
                list= ClassArduinoBoardSettings.getPinsWithInfo(boardId,boardId2);
                break;
            case 400: // analog
                list=ClassArduinoBoardSettings.getAnalogPinsWithInfo(boardId,boardId2);
                break;
            case 1001: // virtual
                list= ClassArduinoBoardSettings.getVirtualPinsWithInfo(boardId);
                break;
            case 1002: // virtual digital
                list= ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(boardId);
                break;
            case 500: // pwm
                list=ClassArduinoBoardSettings.getPwmPinsWithInfo(boardId,boardId2);
                break;
            case 2001: // text
                list=ClassArduinoBoardSettings.getTextPinsWithInfo();
                break;
            case 1010: // memory
                list=ClassArduinoBoardSettings.getMemoryPinsWithInfo();
                break;
        }
        return list;
    }

    /**
     * Version 5 counterpart that takes one board ID. Its virtual pin list does not depend on the
     * board, and the ThingSpeak, virtual digital, text and memory cases match the older method.
     */
    public static ArrayList<ClassPin> getPinListByPinModeVer5(int pinMode,int boardId){
        ArrayList<ClassPin> list=new ArrayList<>();
        switch (pinMode){
            case 100: // ThingSpeak field
                list= ClassArduinoBoardSettings.getThingSpeakPinsWithInfo(boardId);
                break;
            case 300: // digital
                list=ClassArduinoBoardSettings.getDigitalPinsWithInfoVer5(boardId);
                break;
            case 400: // analog
                list=ClassArduinoBoardSettings.getAnalogPinsWithInfoVer5(boardId);
                break;
            case 1001: // virtual
                list=ClassArduinoBoardSettings.getVirtualPinsWithInfoVer5();
                break;
            case 1002: // virtual digital
                list=ClassArduinoBoardSettings.getVirtualDigitalPinsWithInfo(boardId);
                break;
            case 500: // pwm
                list=ClassArduinoBoardSettings.getPwmPinsWithInfoVer5(boardId);

                break;
            case 2001: // text
                list=ClassArduinoBoardSettings.getTextPinsWithInfo();
                break;
            case 1010: // memory
                list=ClassArduinoBoardSettings.getMemoryPinsWithInfo();
                break;

        }
        return list;
    }

    /**
     * Returns an empty string for an unlisted code. Text and memory names get a " T" or " M"
     * suffix added to their resource string.
     */
    public static String getPinModeName(Resources res,int pinMode)
    {
        String name="";

        switch (pinMode)
        {
            case  400 :
                name=res.getString(R.string.public_select_pin_dialog_analog_intro);
                break;
            case  300 :
                name=res.getString(R.string.public_select_pin_dialog_pin_intro);
                break;
            case  500 :
                name= res.getString(R.string.public_select_pin_dialog_pwm_intro);
                break;
            case  1001 :
                name=res.getString(R.string.public_select_pin_dialog_virtual_intro);
                break;
            case  100 :
                name=res.getString(R.string.public_select_pin_dialog_field_intro);
                break;
            case  2001 :
                name= res.getString(R.string.text_memory)+" T";
                break;
            case  1010 :
                name= res.getString(R.string.internal_memory)+" M";
                break;
                case 1002:
                    name=res.getString(R.string.public_select_pin_dialog_virtual_digital_intro);
                    break;
        }
        return name;
    }

   /**
    * Pairs a pin mode code with its display name and the pins filled in by
    * loadPinModeListByServerType.
    */
   public static class  ClassPinModeHolder{
       public String name="";
       public int pinMode;
       public ArrayList<ClassPin> pinList=new ArrayList<>();
       public ClassPinModeHolder(int pinMode_,String name_)
       {
           this.pinMode=pinMode_;
           this.name=name_;
       }
    }

}
