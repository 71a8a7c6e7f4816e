/*
 * Edits one binding of a server, pin mode, address and Modbus settings through two tappable
 * labels, and reports the resulting values through ValuesCallback. configure stores the incoming
 * settings, loads the servers for the given source, picks a default Modbus function and calls
 * selectItem. selectItem resolves the server, rebuilds typeItems for that server and device type,
 * refreshes the labels and notifies the callback. Tapping the server label lists sourceItems and
 * feeds the pick back into selectItem. Tapping the pin label opens a dialog whose helper listeners
 * are given this object.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BoardListAdapter;
import unnamed.CursorBackendMapper;
import unnamed.DecimalTextWatcher;
import unnamed.DialogHelper;
import unnamed.DismissDialogListener;
import unnamed.InputConfig2;
import unnamed.PinModeSelectedListener;
import unnamed.PinTextWatcher;
import unnamed.TextRowAdapter;
import unnamed.TypeItem;

public  final class PinSettingsView {
    public final TextView serverLabel, pinLabel, typeLabel;
    public final Context context;
    public final Resources resources;
    public final ClassDatabase store;
    /**
     * This holds the id of the chosen server, passed to getServerById, not a pin number. It
     * becomes 0 when the id is not found.
     */
    public int pinId;
    /**
     * -1 marks the state with no server. updateLabels builds pin text only when this is above 0.
     */
    public int pinMode;
    public int address;
    /**
     * A value of 1 or below enables the per-server mode entries, and any value other than 1 adds
     * the 1010 entry. -1 also unlocks the 2001 entries in extended mode.
     */
    public int deviceType;
    public int modbusFunction;
    /**
     * Set only by configure, and this is the list the server label's dialog offers.
     */
    public ArrayList<ServerMemory> sourceItems;
    public boolean showClear = false;
    public int registerFormat = 0;
    /**
     * Board offset taken from the selected server's config for server types 0 and 20, and
     * otherwise 0. It is passed into the pin label text.
     */
    public int offset = 0;
    /**
     * Passed as the type of the function selector: 0 gives the read codes and 1 the write codes.
     * It also chooses the default function in configure.
     */
    public int subType = 0;
    public int registerCount = 200;
    public final ValuesCallback callback;


    /**
     * The pin dialog builds its spinner from this list each time it opens. selectItem rebuilds the
     * list for a found server.
     */
    public ArrayList<TypeItem> typeItems=new ArrayList<>();
    public ServerMemory selectedItem = null;
    /**
     * Cleared each time the pin dialog opens, before the address text watchers are attached.
     */
    public boolean suppressEvents=false;

    public interface ValuesCallback {
        public void onValuesChanged(int PinId, int PinMode, int Address, int RegisterCount, int RegisterFormat, int ModbusFunction);
    }

    public PinSettingsView(Context context, TextView serverLabel, TextView pinLabel, ClassDatabase store, TextView typeLabel, ValuesCallback callback) {
        this.callback = callback;
        this.serverLabel = serverLabel;
        this.pinLabel = pinLabel;
        this.typeLabel = typeLabel;
        this.context = context;
        this.resources = context.getResources();
        this.store = store;
        serverLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(PinSettingsView.this.context);
                TextView title = (TextView) DialogHelper.setupDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, R.id.TV_title);
                ImageView load = (ImageView) dialog.findViewById(R.id.IV_load);
                load.setVisibility(View.GONE);
                ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                title.setText(PinSettingsView.this.resources.getString(R.string.io_settings_server_intro));

                BoardListAdapter adapter = new BoardListAdapter(PinSettingsView.this.context, sourceItems);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        ServerMemory sm=sourceItems.get(position);
                        // pinMode -1 (no server) and 1010 are kept as they are. Otherwise the
                        // server type resets it: 9 gives 300, 10 gives 400, 11 gives 1001, 3 gives
                        // 500, 4 gives 100, and other types keep the current mode.
                        if (pinMode != -1 & pinMode != 1010) {
                            if (sm.serverType == 9) {
                                pinMode = 300;
                            } else if (sm.serverType == 10) {
                                pinMode = 400;
                            } else if (sm.serverType == 11) {
                                pinMode = 1001;
                            } else if (sm.serverType == 3) {
                                pinMode = 500;
                            } else if (sm.serverType == 4) {
                                pinMode = 100;
                            }

                        }
                        // selectItem runs even when the same server is picked again, which resets
                        // offset and rebuilds the mode list. For example, mode 2300 with a type 9
                        // server has already become 300 at this point.
                        selectItem(sm.serverId);

                    }
                });

                ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
                back.setOnTouchListener(AppUtils.buttonTouch);
                back.setOnClickListener(new PinDialogDismissListener(dialog));

                dialog.show();

            }
        });

        pinLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               
                final Dialog dialog = new Dialog(PinSettingsView.this.context);
                ListView listView = (ListView) DialogHelper.setupDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_settings_pin_selector, R.id.LV_list);
                final Spinner spinnerPinMode = (Spinner) dialog.findViewById(R.id.SP_pinMode);
                final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
                final EditText decAddress = (EditText) dialog.findViewById(R.id.ET_modbusAddressDec);
                final EditText hexAddress = (EditText) dialog.findViewById(R.id.ET_modbusAddressHex);
                final TextView registerFormat0 = (TextView) dialog.findViewById(R.id.TV_registerFormat);
                final TextView functionTextView = (TextView) dialog.findViewById(R.id.TV_function);
                final TextView unit = (TextView) dialog.findViewById(R.id.TV_modbus_unitID);
                final RelativeLayout registersLayout = (RelativeLayout) dialog.findViewById(R.id.RL_modbus_registers);
                final ImageView clear = (ImageView) dialog.findViewById(R.id.IV_clear_sms);
                if (showClear) {
                    clear.setVisibility(View.VISIBLE);
                    clear.setOnTouchListener(AppUtils.buttonTouch);
                }
                TextRowAdapter adapter = new TextRowAdapter(PinSettingsView.this.context, typeItems);
                spinnerPinMode.setAdapter(adapter);
                // Preselects the entry whose code equals pinMode. If none matches, for example
                // with mode -1, the first entry is selected.
                int selection=0;
                for (int i=0;i<typeItems.size();i++){
                    if (pinMode==typeItems.get(i).value) {
                        selection =i;
                        break;
                    }
                }
                spinnerPinMode.setSelection(selection);

                spinnerPinMode.setOnItemSelectedListener(new PinModeSelectedListener(PinSettingsView.this, spinnerPinMode, registersLayout, listView, ok));

                listView.setOnItemClickListener(new SpinnerItemClickListener(PinSettingsView.this, spinnerPinMode,
                        listView, dialog));

                clear.setOnTouchListener(AppUtils.buttonTouch);
                clear.setOnClickListener(new ResetClickListener(PinSettingsView.this, dialog));
               
                ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
                back.setOnTouchListener(AppUtils.buttonTouch);
                back.setOnClickListener(new DismissDialogListener(dialog));
                
                // Units are loaded for the server id chosen most recently through selectItem.
                ArrayList<InputConfig2> unitIDs = PinSettingsView.this.store.getModbusUnits(pinId);
                ModbusUnitSelector unitSelector = new ModbusUnitSelector(context, unitIDs, registerFormat, unit, null);
                // Type -11 selects the register-format list, which starts from registerCount. With
                // null listeners, each selector's choice stays in its selectedValue, and the
                // selectors are handed to the OK handler below.
                ModbusTypeSelector registerFormatSelector = new ModbusTypeSelector(context, registerCount, registerFormat0, -11,null);
                ModbusTypeSelector functionSelector = new ModbusTypeSelector(context, modbusFunction, functionTextView, subType, null);
               
                suppressEvents=false;
                // Each address field's watcher is also given the opposite field, which ties the
                // decimal and hex entries together.
                decAddress.addTextChangedListener(new DecimalTextWatcher(PinSettingsView.this, decAddress,
                        hexAddress));
                hexAddress.addTextChangedListener(new PinTextWatcher(PinSettingsView.this, hexAddress,
                        decAddress));


                CursorBackendMapper.appendToEditText(new StringBuilder(), address, "", decAddress);
                if (showClear) {
                    clear.setVisibility(View.VISIBLE);
                    clear.setOnTouchListener(AppUtils.buttonTouch);
                }
                clear.setOnTouchListener(AppUtils.buttonTouch);
                clear.setOnClickListener(new ClearPinClickListener(PinSettingsView.this, dialog));
               
                ok.setOnTouchListener(AppUtils.buttonTouch);
                ok.setOnClickListener(new OkClickListener(PinSettingsView.this,decAddress,registerFormatSelector,
                        functionSelector,unitSelector, dialog));
                
                dialog.show();

            }
        });

        pinLabel.setOnTouchListener(AppUtils.defaultTouch);
        serverLabel.setOnTouchListener(AppUtils.defaultTouch);
    }

    /**
     * With no positive mode or no server, the pin label is emptied and the type label shows the
     * public memory text. Otherwise the server builds the pin text from the current fields, and
     * the type label follows the mode: 100 gives FieldID, 300 gives the public variable text, 2300
     * to 2500 give the pin text, and every other mode gives the public memory text.
     */
    public void updateLabels() {
        String pinText = "";
        String pinModeText = resources.getString(R.string.public_memory_intro);
        if (pinMode > 0 & selectedItem != null) {
            pinText = selectedItem.getPinLabel(context, address, pinMode, registerFormat, registerCount, modbusFunction, offset);

            switch (pinMode) {
                case 100:
                    pinModeText = "FieldID";
                    break;
                case 300:
                    pinModeText = resources.getString(R.string.public_variable);
                    break;
                case 400:
                    pinModeText = context.getResources().getString(R.string.public_memory_intro);
                    break;
                case 500:
                    pinModeText = context.getResources().getString(R.string.public_memory_intro);
                    break;
                case 2001:
                    pinModeText = context.getResources().getString(R.string.public_memory_intro);
                    break;
                case 2300:
                case 2400:
                case 2500:
                    pinModeText = resources.getString(R.string.io_settings_pin);
                    break;

                default:
                    pinModeText = context.getResources().getString(R.string.public_memory_intro);
                    break;
            }
            Log.e("error", "===========pinText=" + pinText);
        }

        pinLabel.setText(pinText);
        typeLabel.setText(pinModeText);
        Log.e("error", "===========pinText=" + pinText);
        Log.e("error", "===========pinModeText=" + pinModeText);
    }

    /**
     * Makes the server with the given id current and notifies the callback whether or not the
     * server is found.
     */
    public void selectItem(final int pinId1) {
        offset = 0;
        selectedItem = store.getServerById(pinId1);
        // An unknown id resets every field to its default (mode -1, address 0, count 100, function
        // 1, format 0) and empties both labels before the callback reports these values. typeItems
        // is left unchanged.
        if (selectedItem == null) {
            serverLabel.setText("");
            pinLabel.setText("");
            pinId = 0;
            pinMode = -1;
            address = 0;
            registerCount = 100;
            modbusFunction = 1;
            registerFormat = 0;
            offset = 0;
            updateLabels();
            if (callback != null) {
                callback.onValuesChanged(pinId, pinMode, address, registerCount, registerFormat, modbusFunction);
            }
            return;
        }

        // Only server types 0 and 20 carry a board offset, each read from a different config
        // object. A missing config leaves offset at 0.
        if (selectedItem.serverType == 0) {
            if (selectedItem.webConfig != null)
                offset = selectedItem.webConfig.boardV5Id;
        } else if (selectedItem.serverType == 20) {
            if (selectedItem.serverConfig != null)
                offset = selectedItem.serverConfig.boardV5Id;
        }
        pinId = pinId1;
        serverLabel.setText(selectedItem.serverName);
        final int type = selectedItem.serverType;
        final int deviceType = this.deviceType;

        ArrayList<TypeItem> items = new ArrayList<>();
        // For device types of 1 or below, type 0 or 20 yields 2300, 2400, 2500 and 1001, plus 2001
        // in extended mode with device type -1. Type 10 yields 400, type 11 yields 1001, types 7
        // and 9 yield 300, and type 4 yields 100. Type 3 yields 500, plus 501 in extended mode,
        // and 2001 there too for device type -1.
        if (deviceType <= 1) {
            if (type == 0 || type == 20) {
                final String textD = resources.getString(R.string.public_select_pin_dialog_pin_intro);
                items.add(new TypeItem(2300, textD));
                final String textA = resources.getString(R.string.public_select_pin_dialog_analog_intro);
                items.add(new TypeItem(2400, textA));
                final String text01 = resources.getString(R.string.public_select_pin_dialog_pwm_intro);
                items.add(new TypeItem(2500, text01));
                final String text4 = resources.getString(R.string.public_memory_type0);
                items.add(new TypeItem(1001, text4));
                if (ActivityMain.extendedMode && (deviceType == -1)) {
                    final String text5 = resources.getString(R.string.text_memory);
                    items.add(new TypeItem(2001, text5));
                }
            } else if (type == 10) {
                final String text6 = resources.getString(R.string.modbus_module_register);
                items.add(new TypeItem(400, text6));
            } else if (type == 11) {
                final String text6 = resources.getString(R.string.public_memory_type0);
                items.add(new TypeItem(1001, text6));
            } else if (type == 7 || type == 9) {
                final String text6 = resources.getString(R.string.public_variable);
                items.add(new TypeItem(300, text6));
            } else if (type == 4) {
                items.add(new TypeItem(100, "Field ID"));
            } else if (type == 3) {
                final String text6 = resources.getString(R.string.android_device_sensors);
                items.add(new TypeItem(500, text6));
                if (ActivityMain.extendedMode) {
                    final String text7 = resources.getString(R.string.io_settings_pin);
                    items.add(new TypeItem(501, text7));
                    if (deviceType==-1) {
                        final String text7b = resources.getString(R.string.text_memory);
                        items.add(new TypeItem(2001, text7b));
                    }
                }
            }
        }
        // For example, device type 2 gets only 1010, while device type 1 with a server type not
        // listed above gets an empty list.
        if (deviceType != 1) {
            final String text10 = resources.getString(R.string.public_memory_type1);
            items.add(new TypeItem(1010, text10));
        }

        this.typeItems =items;
        Log.e("tester", "==============setPinText 1");

        updateLabels();
        Log.e("tester", "==============setPinText 2");

        // For a found server, pinMode passes through unchanged; only the server label's handler
        // remaps it before calling selectItem.
        if (callback != null) {
            callback.onValuesChanged(pinId, pinMode, address, registerCount, registerFormat, modbusFunction);
        }
    }

    /**
     * analogPin1 becomes address, and source chooses which servers sourceItems holds for the
     * server dialog.
     */
    public void configure(int pinId1, int source, int pinMode1, int analogPin1, int deviceType, int registerCount1, int registerFormat1, int modbusFunction1, int subType1) {
        pinId = pinId1;
        sourceItems = store.getServers(source);
       
        this.deviceType = deviceType;
        pinMode = pinMode1;
        address = analogPin1;
       
        registerCount = registerCount1;
        registerFormat = registerFormat1;
        modbusFunction = modbusFunction1;
        subType = subType1;
        // pick a default Modbus function when none is set
        if (modbusFunction==0){
            // Subtype 0 defaults to function 3 and any other subtype to 6. These match codes in
            // ModbusTypeSelector's read and write lists.
            if (subType==0)
                modbusFunction=3;
            else
                modbusFunction=6;
        }
      
     

        // Runs last so that the labels, the mode list and the callback see every field assigned
        // above.
        selectItem(pinId1);
    }

}
