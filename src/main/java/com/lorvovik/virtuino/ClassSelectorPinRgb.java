/*
 * Drives a settings form where the user picks a server, a pin mode and four pins labelled R, G, B
 * and A, each by tapping a TextView that opens a list dialog. The chosen values live in the public
 * fields, and the TextViews only show names or pin info. Choosing a server reloads it from the
 * ClassDatabase, rebuilds pinModeList for its type and protocol, resets a pin mode the new list
 * lacks, and refreshes the pin labels. Choosing a pin mode refreshes the labels the same way. The
 * constructor runs setServer once, so the form opens showing the values it was given.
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
import android.widget.TextView;

import com.lorvovik.virtuino.ClassSelectorPinVer5.ClassPinModeHolder;

import java.util.ArrayList;

public class ClassSelectorPinRgb {
    public boolean clearState = false;

    /**
     * Stays -1 until setServer finds a server, then holds that server's type.
     */
    public int serverType = -1;
    /**
     * Set to 0 when the database lookup in setServer returns no server.
     */
    public int serverID;
    public ClassServer selectedServer = null;
    /**
     * -1 means no mode is chosen. setServer also sets it to -1 when the server's pinModeList has
     * no holder with this mode.
     */
    public int pinMode;
    /**
     * Pin numbers, matched against ClassPin.pin in reselectPin. setServer's null branch sets them
     * to 0, while reselectPin sets them to -1 when there is no server or no matching mode.
     */
    public int pinR, pinG, pinB, pinA;

    private TextView TV_server, TV_pinMode, TV_pinR, TV_pinG, TV_pinB, TV_pinA;
    private Context context;
    private Resources res;
    /**
     * One holder per pin mode allowed for the current server, each carrying its pin list. It is
     * rebuilt by loadPinModeListByServerType and emptied when the server lookup fails.
     */
    ArrayList<ClassSelectorPinVer5.ClassPinModeHolder> pinModeList = new ArrayList<>();
    private ClassDatabase controller;
    private ArrayList<ClassServer> serversList;
    /**
     * Candidate modes that loadPinModeListByServerType filters by server type, keeping their
     * order.
     */
    int[] pinModeTypeList;

    /**
     * The given serverID, pinMode and pins are only checked against the server's pin modes when
     * setServer runs at the end.
     */
    public ClassSelectorPinRgb(Context context, TextView TV_server, TextView TV_pinMode, TextView TV_pinR, TextView TV_pinG, TextView TV_pinB, TextView TV_pinA, int serverID, int pinMode, int pinR, int pinG, int pinB, int pinA, int[] pinModeTypeList, ClassDatabase controller) {
        this.TV_server = TV_server;
        this.TV_pinMode = TV_pinMode;
        this.TV_pinR = TV_pinR;
        this.TV_pinG = TV_pinG;
        this.TV_pinB = TV_pinB;
        this.TV_pinA = TV_pinA;
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pinR = pinR;
        this.pinG = pinG;
        this.pinB = pinB;
        this.pinA = pinA;
        this.pinModeTypeList = pinModeTypeList;

        this.context = context;
        // res must be set before the final setServer call, which uses it to look up pin mode
        // names.
        this.res = context.getResources();

        this.controller = controller;


        // serversList is reloaded on each tap, so this list reflects the servers at that moment.
        TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(ClassSelectorPinRgb.this.context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));

                serversList = controller.getAllServers(1);
                LV_list.setAdapter(new ListAdapterServers_mini(ClassSelectorPinRgb.this.context, serversList));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // position indexes serversList, the same list given to the adapter.
                        // setServer then reloads that server from the database by its ID.
                        setServer(serversList.get(position).ID);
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
        });//end server


        // The indexes 0 to 3 select which of pinR, pinG, pinB or pinA the dialog writes. The taps
        // are ignored until a server is loaded.
        TV_pinR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedServer == null) return;
                showDialogSelectPin(0);
            }
        });
        TV_pinG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedServer == null) return;
                showDialogSelectPin(1);
            }
        });
        TV_pinB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedServer == null) return;
                showDialogSelectPin(2);
            }
        });
        TV_pinA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedServer == null) return;
                showDialogSelectPin(3);
            }
        });


        // The names are listed in pinModeList order, so a tapped position maps directly to the
        // pinModeList index used below.
        TV_pinMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinModeList == null) return;
                final Dialog dialogSelect = new Dialog(ClassSelectorPinRgb.this.context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_select_pin));

                ArrayList<String> list = new ArrayList<>();
                if (pinModeList != null) {
                    for (int i = 0; i < pinModeList.size(); i++) {
                        ClassSelectorPinVer5.ClassPinModeHolder holder = pinModeList.get(i);
                        int p = ClassSelectorPinRgb.this.pinMode;
                        int h = holder.pinMode;
                        list.add(holder.name);
                    }
                }


                LV_list.setAdapter(new ListAdapterText(ClassSelectorPinRgb.this.context, list));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassSelectorPinVer5.ClassPinModeHolder holder = pinModeList.get(position);
                        // The four pin numbers are kept when the mode changes. reselectPin blanks
                        // the label of any pin that the new mode's pin list lacks, but that pin
                        // keeps its number.
                        ClassSelectorPinRgb.this.pinMode = holder.pinMode;
                        TV_pinMode.setText(holder.name);


                        reselectPin();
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
        });//end pin Mode

        TV_pinR.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinG.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinB.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinA.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinMode.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);


        // Runs the same path as choosing a server, so the given pinMode and pins are validated and
        // their labels filled.
        setServer(serverID);


    }


    /**
     * Loads the server by ID and rebuilds the form around it. For example, an ID with no database
     * row clears every label, sets serverID to 0 and pinMode to -1, zeroes the pins and empties
     * pinModeList. The pin taps then stay ignored because selectedServer is null.
     */
    private void setServer(int serverID1) {
        ClassServer server = controller.getOneServer(serverID1);
        // selectedServer must be set before loadPinModeListByServerType runs, since that method
        // reads its board IDs and protocol.
        selectedServer = server;

        if (server == null) {
            TV_server.setText("");
            TV_pinR.setText("");
            TV_pinG.setText("");
            TV_pinB.setText("");
            TV_pinA.setText("");
            TV_pinMode.setText("");

            this.serverID = 0;
            pinMode = -1;

            pinR = 0;
            pinG = 0;
            pinB = 0;
            pinA = 0;

            TV_pinR.setText("");
            TV_pinG.setText("");
            TV_pinB.setText("");
            TV_pinA.setText("");
            pinModeList.clear();
            return;
        }
        loadPinModeListByServerType(server.type);
        this.serverID = serverID1;
        TV_server.setText(selectedServer.name);
        serverType = selectedServer.type;
        loadPinModeListByServerType(selectedServer.type);
        serversList = controller.getAllServers(1);

        // Keeps pinMode only if the rebuilt list offers it. For example, a ThingSpeak server's
        // list can hold only mode 100, so any other saved mode becomes -1 here.
        boolean serverExists = false;
        for (int i = 0; i < pinModeList.size(); i++) {
            ClassSelectorPinVer5.ClassPinModeHolder holder = pinModeList.get(i);
            if (pinMode == holder.pinMode) {
                serverExists = true;
                break;
            }
        }
        if (!serverExists) pinMode = -1;

        TV_pinMode.setText(ClassSelectorPinVer5.getPinModeName(res, pinMode));

        reselectPin();

    }

    /**
     * Shows the pinInfo of each of the four pins within the pin list of the holder whose mode
     * equals pinMode. A pin number missing from that list leaves a blank label but keeps its
     * value. With no server, or no holder for pinMode, every label is blanked and all four pins
     * become -1.
     */
    private void reselectPin() {

        if (selectedServer == null) {
            TV_pinR.setText("");
            TV_pinG.setText("");
            TV_pinB.setText("");
            TV_pinA.setText("");

            pinR = -1;
            pinG = -1;
            pinB = -1;
            pinA = -1;

            return;
        }
        ClassPinModeHolder holder = null;

        // The first holder with an equal mode wins.
        for (int i = 0; i < pinModeList.size(); i++) {
            if (pinModeList.get(i).pinMode == pinMode) {
                holder = pinModeList.get(i);
                break;
            }
        }

        if (holder == null) {
            TV_pinR.setText("");
            TV_pinG.setText("");
            TV_pinB.setText("");
            TV_pinA.setText("");

            pinR = -1;
            pinG = -1;
            pinB = -1;
            pinA = -1;

            return;
        }

        // The same first-match lookup is repeated below for G, B and A. Each pass resets classPin
        // to null first, so a previous channel's match cannot carry over.
        ClassPin classPin = null;
        for (int i = 0; i < holder.pinList.size(); i++) {
            if (pinR == holder.pinList.get(i).pin) {
                classPin = holder.pinList.get(i);
                break;
            }
        }
        if (classPin != null) {
            TV_pinR.setText(classPin.pinInfo);
        } else {
            TV_pinR.setText("");
        }

        classPin = null;
        for (int i = 0; i < holder.pinList.size(); i++) {
            if (pinG == holder.pinList.get(i).pin) {
                classPin = holder.pinList.get(i);
                break;
            }
        }
        if (classPin != null) {
            TV_pinG.setText(classPin.pinInfo);
        } else {
            TV_pinG.setText("");
        }


        classPin = null;
        for (int i = 0; i < holder.pinList.size(); i++) {
            if (pinB == holder.pinList.get(i).pin) {
                classPin = holder.pinList.get(i);
                break;
            }
        }
        if (classPin != null) {
            TV_pinB.setText(classPin.pinInfo);
        } else {
            TV_pinB.setText("");
        }


        classPin = null;
        for (int i = 0; i < holder.pinList.size(); i++) {
            if (pinA == holder.pinList.get(i).pin) {
                classPin = holder.pinList.get(i);
                break;
            }
        }
        if (classPin != null) {
            TV_pinA.setText(classPin.pinInfo);
        } else {
            TV_pinA.setText("");
        }


    }

    /**
     * Offers the pins of the current pin mode and writes the tapped pin's number and pinInfo to
     * the channel picked by rgbIndex: 0 is R, 1 is G, 2 is B and 3 is A.
     */
    public void showDialogSelectPin(final int rgbIndex) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_selector);
        ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<ClassPin> list = new ArrayList<>();
        for (int i = 0; i < pinModeList.size(); i++) {
            ClassPinModeHolder holder = pinModeList.get(i);
            // The adapter set on the last pass holds the pin list of the last holder whose mode
            // equals pinMode, or an empty list if none does.
            if (pinMode == holder.pinMode) list = holder.pinList;
            LV_list.setAdapter(new ListAdapterPinInfo(context, list));


            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reading the item back from the ListView gives the same ClassPin object that
                    // the adapter shows at that row.
                    ClassPin classPin = (ClassPin) LV_list.getItemAtPosition(position);
                    if (rgbIndex == 0) {
                        pinR = classPin.pin;
                        TV_pinR.setText(classPin.pinInfo);
                    } else if (rgbIndex == 1) {
                        pinG = classPin.pin;
                        TV_pinG.setText(classPin.pinInfo);
                    }
                    if (rgbIndex == 2) {
                        pinB = classPin.pin;
                        TV_pinB.setText(classPin.pinInfo);
                    }
                    if (rgbIndex == 3) {
                        pinA = classPin.pin;
                        TV_pinA.setText(classPin.pinInfo);
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Builds pinModeList from pinModeTypeList, keeping its order. A ThingSpeak server gets only
     * mode 100, and any other server gets every mode except 100. Mode 1002 is added only when
     * moreSettings.supportDV is 1. Any other mode takes its pins from getPinListByPinModeVer5 when
     * the protocol is 100, and otherwise from getPinListByPinMode with both board IDs. For
     * example, {100, 1002, 7} becomes [100] for ThingSpeak, and [7] elsewhere when supportDV is 0.
     */
    void loadPinModeListByServerType(int serverType1) {
        // Clearing first means calling this more than once replaces the list instead of appending
        // duplicate holders.
        pinModeList.clear();
        int ledVER = 0;
        if (ActivityMain.moreSettings.supportDV == 1) ledVER = 1;

        for (int k = 0; k < pinModeTypeList.length; k++) {
            int mode = pinModeTypeList[k];
            if (serverType1 == ActivityServers.SERVER_TYPE_THINGSPEAK) {
                if (mode == 100) {
                    ClassPinModeHolder holder = new ClassPinModeHolder(mode, ClassSelectorPinVer5.getPinModeName(res, mode));
                    holder.pinList = ClassSelectorPinVer5.getPinListByPinMode(mode, selectedServer.boardID, selectedServer.boardID2);
                    pinModeList.add(holder);
                }
            } else if (mode != 100) {//not thingspeak
                ClassPinModeHolder holder = new ClassPinModeHolder(mode, ClassSelectorPinVer5.getPinModeName(res, mode));
                if (mode == 1002) {
                    if (ledVER == 1) {
                        holder.pinList = ClassSelectorPinVer5.getPinListByPinMode(mode, selectedServer.boardID, selectedServer.boardID2);
                        pinModeList.add(holder);
                    }
                } else {
                    // Protocol 100 servers use the boardV5_ID field to get their pin list, not
                    // boardID and boardID2.
                    if (selectedServer.protocol == 100) {
                        holder.pinList = ClassSelectorPinVer5.getPinListByPinModeVer5(mode, selectedServer.boardV5_ID);
                    } else
                        holder.pinList = ClassSelectorPinVer5.getPinListByPinMode(mode, selectedServer.boardID, selectedServer.boardID2);
                    pinModeList.add(holder);
                }

            }
        }

    }
}
