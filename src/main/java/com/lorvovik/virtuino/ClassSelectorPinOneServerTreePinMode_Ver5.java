/*
 * Lets the user pick one server and up to three pins on it, each pin with its own pin mode, and
 * shows the choices in four TextViews. setServerPin loads the state: the server from the database,
 * the list of servers to choose from and the allowed pin modes. It then rebuilds pinModeList for
 * the server's type and checks each saved pin against it. Clicking the server view opens a list
 * dialog. Choosing a server rebuilds pinModeList and checks the three pins again. Clicking a pin
 * view opens showDialogSelectPin, which writes the chosen mode and pin back into the public fields
 * that the caller reads.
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

/**
 * Slots 1 to 3 are handled alike: pinModeN, pinN and TV_pinN always go together, and the index 0,
 * 1 or 2 passed to showDialogSelectPin picks slot 1, 2 or 3.
 */
public class ClassSelectorPinOneServerTreePinMode_Ver5 {
    private TextView TV_server, TV_pin1, TV_pin2, TV_pin3;
    private Context context;
    private Resources res;
    private ClassDatabase controller;

    /**
     * When true, the pin dialog shows an icon that empties the slot being edited.
     */
    public boolean clearState = false;
    public int serverID = 1;
    /**
     * A mode of -1 matches no holder in pinModeList, so reselectPin leaves that slot empty.
     */
    public int pinMode1 = -1;
    public int pinMode2 = -1;
    public int pinMode3 = -1;
    public int pin1 = -1;
    public int pin2 = -1;
    public int pin3 = -1;
    /**
     * Set from the selected server and used to filter pin modes in loadPinModeListByServerType.
     */
    public int serverType=-1;
    public ClassServer selectedServer = null;
    /**
     * The allowed pin modes, set by setServerPin; loadPinModeListByServerType walks it, so it must
     * be set before a server is loaded.
     */
    int[] pinModeTypeList;

    /**
     * One holder per pin mode the current server offers, in pinModeTypeList order; the spinner in
     * showDialogSelectPin uses the same order.
     */
    ArrayList<ClassPinModeHolder> pinModeList = new ArrayList<>();
    /**
     * Filled only by setServerPin, so setServerPin has to run before the server dialog is opened.
     */
    private ArrayList<ClassServer> serversList;


    public ClassSelectorPinOneServerTreePinMode_Ver5(Context context, TextView TV_server, TextView TV_pin1, TextView TV_pin2, TextView TV_pin3, ClassDatabase controller) {
        this.TV_server = TV_server;
        this.TV_pin1 = TV_pin1;
        this.TV_pin2 = TV_pin2;
        this.TV_pin3 = TV_pin3;
        this.context = context;
        res = context.getResources();
        this.controller = controller;
        // The server dialog lists serversList; choosing a row replaces the server and recomputes
        // all three slots.
        TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));
                LV_list.setAdapter(new ListAdapterServers_mini(context, serversList));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
                        dialogSelect.dismiss();
                        selectedServer = serversList.get(position);
                        TV_server.setText(selectedServer.name);
                        serverID = selectedServer.ID;
                        serverType = selectedServer.type;

                        // The mode list must be rebuilt before the reselect calls, because they
                        // look up each slot's mode in pinModeList.
                        loadPinModeListByServerType(serverType);
                        reselectPin1();
                        reselectPin2();
                        reselectPin3();
                    }
                });

                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });

                dialogSelect.show();
            }
        });
        TV_pin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pins depend on the server's board, so pin dialogs stay closed until a server is
                // known.
                if(selectedServer==null)  return;
                showDialogSelectPin(0);
            }
        });
        TV_pin1.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_pin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedServer==null)  return;
                showDialogSelectPin(1);
            }
        });
        TV_pin2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedServer==null)  return;
                showDialogSelectPin(2);
            }
        });
        TV_pin3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
    }

    /**
     * Keeps slot 1 only if its mode is among the current server's modes and its pin is in that
     * mode's pinList; then the label shows the pin's pinInfo. If the server or the mode is
     * missing, the label is cleared and pin1 becomes -1. For example, after switching to a
     * ThingSpeak server, a slot with mode 1 finds no holder and is reset this way.
     */
    private void reselectPin1() {
        if (selectedServer == null) {
            this.TV_pin1.setText("");
            pin1 = -1;
            return;
        }
        ClassPinModeHolder selectedPinModeHolder = null;
        for (int i = 0; i < pinModeList.size(); i++) {
            ClassPinModeHolder pinModeHolder = pinModeList.get(i);
            if (pinModeHolder.pinMode == pinMode1) {
                selectedPinModeHolder = pinModeHolder;
                break;
            }
        }
        if (selectedPinModeHolder == null) {
            this.TV_pin1.setText("");
            pin1 = -1;
            return;
        }

        ClassPin selectedPin = null;
        for (int i = 0; i < selectedPinModeHolder.pinList.size(); i++) {
            ClassPin pin = selectedPinModeHolder.pinList.get(i);
            if (pin1 == pin.pin) {
                selectedPin = pin;
                break;
            }
        }

        if (selectedPin != null) {
            pin1 = selectedPin.pin;
            String name = selectedPin.pinInfo;
            this.TV_pin1.setText(name);
        } else this.TV_pin1.setText("");
    }
    /**
     * Same check as reselectPin1, applied to pinMode2, pin2 and TV_pin2.
     */
    private void reselectPin2() {
        if (selectedServer == null) {
            this.TV_pin2.setText("");
            pin2 = -1;
            return;
        }
        ClassPinModeHolder selectedPinModeHolder = null;
        for (int i = 0; i < pinModeList.size(); i++) {
            ClassPinModeHolder pinModeHolder = pinModeList.get(i);
            if (pinModeHolder.pinMode == pinMode2) {
                selectedPinModeHolder = pinModeHolder;
                break;
            }
        }
        if (selectedPinModeHolder == null) {
            this.TV_pin2.setText("");
            pin2 = -1;
            return;
        }

        ClassPin selectedPin = null;
        for (int i = 0; i < selectedPinModeHolder.pinList.size(); i++) {
            ClassPin pin = selectedPinModeHolder.pinList.get(i);
            if (pin2 == pin.pin) {
                selectedPin = pin;
                break;
            }
        }

        if (selectedPin != null) {
            pin2 = selectedPin.pin;
            String name = selectedPin.pinInfo;
            this.TV_pin2.setText(name);
        } else this.TV_pin2.setText("");
    }
    /**
     * Same check as reselectPin1, applied to pinMode3, pin3 and TV_pin3.
     */
    private void reselectPin3() {
        if (selectedServer == null) {
            this.TV_pin3.setText("");
            pin3 = -1;
            return;
        }
        ClassPinModeHolder selectedPinModeHolder = null;
        for (int i = 0; i < pinModeList.size(); i++) {
            ClassPinModeHolder pinModeHolder = pinModeList.get(i);
            if (pinModeHolder.pinMode == pinMode3) {
                selectedPinModeHolder = pinModeHolder;
                break;
            }
        }
        if (selectedPinModeHolder == null) {
            this.TV_pin3.setText("");
            pin3 = -1;
            return;
        }

        ClassPin selectedPin = null;
        for (int i = 0; i < selectedPinModeHolder.pinList.size(); i++) {
            ClassPin pin = selectedPinModeHolder.pinList.get(i);
            if (pin3 == pin.pin) {
                selectedPin = pin;
                break;
            }
        }

        if (selectedPin != null) {
            pin3 = selectedPin.pin;
            String name = selectedPin.pinInfo;
            this.TV_pin3.setText(name);
        } else this.TV_pin3.setText("");
    }
    /**
     * Loads saved settings. filterPin is passed to getAllServers to build the selectable servers.
     * The pin modes and pins are stored before the reselect calls, which then clear any slot the
     * server does not support.
     */
    public void setServerPin( int selectedServerID,int filterPin, int pinMode1,  int pinMode2, int pinMode3, int pin1,  int pin2, int pin3, int[] pinTypeList) {
        this.serverID = selectedServerID;
        selectedServer = controller.getOneServer(this.serverID);
        // Stored before loadPinModeListByServerType runs, since that method walks this array.
        this.pinModeTypeList=pinTypeList;
        if(selectedServer!=null)
        {
            TV_server.setText(selectedServer.name);
            serverType = selectedServer.type;
            loadPinModeListByServerType(serverType);
        }
        // If no server matches the ID, pinModeList is left as it was and the reselect calls below
        // clear all three slots because selectedServer is null.
        serversList = controller.getAllServers(filterPin);

        this.pinMode1 = pinMode1;
        this.pin1 = pin1;
        this.pinMode2 = pinMode2;
        this.pin2 = pin2;
        this.pinMode3 = pinMode3;
        this.pin3 = pin3;
        reselectPin1();
        reselectPin2();
        reselectPin3();
    }

    /**
     * Rebuilds pinModeList from pinModeTypeList and reads selectedServer's board fields, so
     * selectedServer must be non-null. ThingSpeak servers keep only mode 100. Other servers drop
     * mode 100, and keep mode 1002 only when moreSettings.supportDV is 1. For example, with modes
     * {1, 2, 100, 1002}, a non-ThingSpeak server and supportDV 0, only holders for 1 and 2 are
     * added; a ThingSpeak server gets only 100.
     */
    void loadPinModeListByServerType(int serverType){
        // Cleared first so holders from a previous server never remain.
        pinModeList.clear();
        boolean supportDV=false;
        if(ActivityMain.moreSettings.supportDV==1)supportDV=true;

        for (int j = 0; j < pinModeTypeList.length; j++) {
            int pinMode=pinModeTypeList[j];

            if(serverType==ActivityServers.SERVER_TYPE_THINGSPEAK ) {
                    // ThingSpeak servers only offer pin mode 100
                    if(pinMode==100) {
                        ClassPinModeHolder holder = new ClassPinModeHolder(pinMode, ClassSelectorPinVer5.getPinModeName(res, pinMode));
                        holder.pinList = ClassSelectorPinVer5.getPinListByPinMode(pinMode, selectedServer.boardID, selectedServer.boardID2);
                        pinModeList.add(holder);
                    }
            }else{
                if(pinMode!=100) {
                    ClassPinModeHolder holder = new ClassPinModeHolder(pinMode, ClassSelectorPinVer5.getPinModeName(res, pinMode));
                    if(pinMode == 1002){
                        if(supportDV){
                            holder.pinList = ClassSelectorPinVer5.getPinListByPinMode(pinMode, selectedServer.boardID, selectedServer.boardID2);
                            pinModeList.add(holder);
                        }
                    }else {
                        // Servers with protocol 100 take their pin list from boardV5_ID; all
                        // others use boardID and boardID2.
                        if (selectedServer.protocol == 100) {
                            holder.pinList = ClassSelectorPinVer5.getPinListByPinModeVer5(pinMode, selectedServer.boardV5_ID);
                        } else {
                            holder.pinList = ClassSelectorPinVer5.getPinListByPinMode(pinMode, selectedServer.boardID, selectedServer.boardID2);
                        }

                        pinModeList.add(holder);
                    }
                }
            }
        }

    }

    /**
     * Opens the pin dialog for slot index 0, 1 or 2. The spinner lists the server's pin modes, and
     * the list below it shows the pins of the chosen mode. Tapping a pin stores both the mode and
     * the pin in that slot. Any other index gives an empty spinner.
     */
    public void showDialogSelectPin(final int index) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_selector);
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final Spinner SP_pinMode = (Spinner) dialog.findViewById(R.id.SP_pinMode);

        ImageView IV_clear_sms = (ImageView) dialog.findViewById(R.id.IV_clear_sms);
        if (this.clearState) {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }

        ArrayList<String> pinModeSpinnerArray = new ArrayList<>();
        // Stays 0, the first mode, when the slot's current mode is not in pinModeList.
        int spinnerPos = 0;
        // Names are added in pinModeList order, so spinner position i is holder i; the pin click
        // handler relies on this.
        for (int i = 0; i < pinModeList.size(); i++) {
            ClassPinModeHolder pinModeHolder = pinModeList.get(i);
            if (index == 0) {
                if (pinMode1 == pinModeHolder.pinMode) spinnerPos = i;
                pinModeSpinnerArray.add(pinModeHolder.name);
            } else if (index == 1) {
                if (pinMode2 == pinModeHolder.pinMode) spinnerPos = i;
                pinModeSpinnerArray.add(pinModeHolder.name);
            }
            if (index == 2) {
                if (pinMode3 == pinModeHolder.pinMode) spinnerPos = i;
                pinModeSpinnerArray.add(pinModeHolder.name);
            }
        }
        ListAdapterText pinTypeSpinnerAdapter = new ListAdapterText(context, pinModeSpinnerArray);
        SP_pinMode.setAdapter(pinTypeSpinnerAdapter);
        // Each mode change swaps the ListView over to that holder's pins.
        SP_pinMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ClassPinModeHolder pinModeHolder = pinModeList.get(position);
                ArrayList<ClassPin> pinList = pinModeHolder.pinList;


                ListAdapterPinInfo listAdapter = new ListAdapterPinInfo(context, pinList);
                LV_list.setAdapter(listAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selecting the slot's current mode makes the spinner report a selection, which fills the
        // pin list.
        SP_pinMode.setSelection(spinnerPos);


        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The mode is read from the spinner at click time, so it matches the list the pin
                // came from.
                int mode = pinModeList.get(SP_pinMode.getSelectedItemPosition()).pinMode;
                ClassPin pin = (ClassPin) LV_list.getItemAtPosition(position);
                if (index == 0) pinMode1 = mode;
                else if (index == 1) pinMode2 = mode;
                if (index == 2) pinMode3 = mode;
                if (index == 0) {
                    pin1 = pin.pin;
                    TV_pin1.setText(pin.pinInfo);
                } else if (index == 1) {
                    pin2 = pin.pin;
                    TV_pin2.setText(pin.pinInfo);
                } else if (index == 2) {
                    pin3 = pin.pin;
                    TV_pin3.setText(pin.pinInfo);
                }
                dialog.dismiss();
            }
        });

        // Empties the slot: the mode goes to -1, the pin to 0 and the label is cleared. The icon
        // is only visible when clearState is true.
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == 0) {
                    pinMode1 = -1;
                    pin1 = 0;
                    TV_pin1.setText("");
                } else if (index == 1) {
                    pinMode2 = -1;
                    pin2 = 0;
                    TV_pin2.setText("");
                } else if (index == 2) {
                    pinMode3 = -1;
                    pin3 = 0;
                    TV_pin3.setText("");
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Groups a pin mode with its display name and the pins the server's board offers in that mode;
     * pinList starts empty until loadPinModeListByServerType fills it.
     */
    public static class ClassPinModeHolder {
        public int pinMode;
        public String name;
        public ArrayList<ClassPin> pinList = new ArrayList<>();

        public ClassPinModeHolder(int pinMode, String name) {
            this.pinMode = pinMode;
            this.name = name;
        }
    }
}
