/*
 * Holds the editing state of one variable (the chosen server memory, value type, three addresses,
 * device index, scale factor and divisor) and keeps its labels in step with it. selectVariable
 * fetches a memory from deviceProject by index and either resets everything or calls
 * refreshLayout. refreshLayout builds the type options allowed for that memory's server type,
 * drops a type that is not offered, wires up the Modbus selectors for type 400 and redraws the
 * three address labels. showAddressDialog lets the user pick the address for one of the three
 * slots, either from a pin list or by typing a register number. The labels, resources, context and
 * deviceProject must be set before any method runs.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.InputConfig2;
import unnamed.ListOption;
import unnamed.PinInfo;
import unnamed.PinInfoAdapter;

/**
 * Configurable variable interface.<p>
 */
public final class VariableEditor {

    /**
     * May be null; every use below checks for that first.
     */
    public RelativeLayout registerLayout;


    public ClassDatabase deviceProject;
    public Resources resources;
    public Context context;
    public boolean isUpdating;// set while one address field updates the other

    public TextView nameLabel, typeLabel, addressLabelOne, addressLabelTwo, addressLabelThree;
    public TextView deviceLabel;
    public TextView scaleFactorLabel, scaleDivisorLabel;
    public ServerMemory selectedVariable;
    public ArrayList<ServerMemory> serverMemories;
    /**
     * -1 means no type is chosen; refreshAddressLabel then leaves every label empty.
     */
    public int valueType;// variable type identifier
    public int addressOne, addressTwo, addressThree; // variable address identifiers
    public int deviceIndex;//device index identifier
    public int scaleFactor;
    public int scaleDivisor;
    /**
     * Mode handed to the ModbusTypeSelector that edits scaleDivisor; the scaleFactor selector
     * always gets -11 instead.
     */
    public int divisorSelectorType;
    /**
     * Passed to ModbusUnitSelector as the current choice and to getPinLabel when building address
     * labels.
     */
    public int selectedOption;
    public int subType;//board subtype
    /**
     * Rebuilt from scratch on every refreshLayout call.
     */
    public ArrayList<ListOption> typeOptions;

    public void refreshLayout() {
        // Create options for list
        typeOptions = new ArrayList<>();
        // Server types 0 and 20 offer ids 2500 and 1001, 4 offers 100, 7 and 9 offer 300, 10
        // offers 400, and 11 offers 1001; any other type adds nothing here.
        switch (selectedVariable.serverType) {
            case 0:
            case 20: {
                String options = resources.getString(R.string.public_select_pin_dialog_pwm_intro);
                typeOptions.add(new ListOption(2500, options));
                options = resources.getString(R.string.public_memory_type0);
                typeOptions.add(new ListOption(1001, options));
                break;
            }
            case 4: {
                typeOptions.add(new ListOption(100, "Field ID"));
                break;
            }
            case 7:
            case 9: {
                String options = resources.getString(R.string.public_variable);
                typeOptions.add(new ListOption(300, options));
                break;
            }
            case 10://modbus register
            {
                String options = resources.getString(R.string.modbus_module_register);
                typeOptions.add(new ListOption(400, options));
                break;
            }
            case 11://public memory options
            {
                String options = resources.getString(R.string.public_memory_type0);
                typeOptions.add(new ListOption(1001, options));
                break;
            }


        }
        // Id 1010 is appended last for every server type, so the list is never empty.
        String memoryOption = resources.getString(R.string.public_memory_type1);
        typeOptions.add(new ListOption(1010, memoryOption));


        // A type that the current server type does not offer is dropped. For example, valueType
        // 400 on server type 11 finds only 1001 and 1010, so it becomes -1 and the type label is
        // blanked.
        boolean optionFound = false;
        for (int i = 0; i < typeOptions.size(); i++) {
            ListOption obj = (ListOption) typeOptions.get(i);
            if (obj.id == valueType) {
                typeLabel.setText(obj.title);
                optionFound = true;
                break;
            }
        }
        if (!optionFound) {
            valueType = -1;
            typeLabel.setText("");
        }


        // The register row is shown only for Modbus registers (type 400).
        if (valueType == 400) {
            if (registerLayout != null) registerLayout.setVisibility(View.VISIBLE);
        } else {
            if (registerLayout != null) registerLayout.setVisibility(View.GONE);
        }



        if (valueType == 400)//modbus variable
        {
            // The input configs come from deviceIndex, which selectVariable sets to the memory's
            // own index. The selector is not kept; its only link back is the listener.
            ArrayList<InputConfig2> list = deviceProject.getInputConfigs(deviceIndex);
            new ModbusUnitSelector(context, list, selectedOption, deviceLabel, new DeviceSelectionListener(this));

            // Each selector writes the chosen value straight into its field through the listener;
            // nothing else is refreshed.
            new ModbusTypeSelector(context, scaleFactor, scaleFactorLabel, -11, new ModbusTypeSelector.OnValueSelectedListener() {
                @Override
                public void onValueSelected(int value) {
                    scaleFactor = value;
                }
            });

            new ModbusTypeSelector(context, scaleDivisor, scaleDivisorLabel, divisorSelectorType, new ModbusTypeSelector.OnValueSelectedListener() {
                @Override
                public void onValueSelected(int value) {
                    scaleDivisor = value;
                }
            });
        }


        // Redrawing all three labels also clamps each address to the range valid for the current
        // type.
        refreshAddressLabel(0);
        refreshAddressLabel(1);
        refreshAddressLabel(2);
    }

    public void refreshAddressLabel(int id) {
        String label = "";

        if (id == 0) {
            // An address outside [0, getMemorySize(valueType)) is reset to 0. For example, with a
            // size of 8, an address of 9 becomes 0.
            int typeMemory = ServerMemory.getMemorySize(valueType);
            if (addressOne < 0 || addressOne >= typeMemory) addressOne = 0;
        } else if (id == 1) {
            int typeMemory = ServerMemory.getMemorySize(valueType);
            if (addressTwo < 0 || addressTwo >= typeMemory) addressTwo = 0;
        } else if (id == 2) {
            int typeMemory = ServerMemory.getMemorySize(valueType);
            if (addressThree < 0 || addressThree >= typeMemory) addressThree = 0;
        }

        // The label stays empty when no type is chosen (valueType -1) or no memory is selected.
        // Both operands of & are plain booleans, so nothing is dereferenced.
        if (valueType > 0 & selectedVariable != null) {
            // Modbus registers show the raw number, while every other type asks the memory for a
            // pin description built from the current options.
            if (valueType == 400) {
                if (id == 0) {
                    label = resources.getString(R.string.modbus_address) + "= " + addressOne;
                } else if (id == 1) {
                    label = resources.getString(R.string.modbus_address) + "= " + addressTwo;
                } else if (id == 2) {
                    label = resources.getString(R.string.modbus_address) + "= " + addressThree;
                }
            } else {
                if (id == 0)
                    label = selectedVariable.getPinLabel(context, addressOne, valueType, selectedOption, scaleFactor, scaleDivisor, subType);
                else if (id == 1)
                    label = selectedVariable.getPinLabel(context, addressTwo, valueType, selectedOption, scaleFactor, scaleDivisor, subType);
                else if (id == 2)
                    label = selectedVariable.getPinLabel(context, addressThree, valueType, selectedOption, scaleFactor, scaleDivisor, subType);
            }
        }
        // An id other than 0, 1 or 2 clamps and sets nothing.
        if (id == 0) addressLabelOne.setText(label);
        if (id == 1) addressLabelTwo.setText(label);
        if (id == 2) addressLabelThree.setText(label);
    }

    public void selectVariable(int index) {
        // Reset first so that a memory without board config does not inherit the previous board's
        // subtype.
        subType = 0;
        selectedVariable = deviceProject.getServerMemory(index);

        // No memory at this index: every field goes back to defaults (scale factor 100, divisor 1,
        // type -1) and the labels end up empty.
        if (selectedVariable == null) {
            nameLabel.setText("");
            addressLabelOne.setText("");
            addressLabelTwo.setText("");
            addressLabelThree.setText("");
            typeLabel.setText("");
            deviceIndex = 0;
            valueType = -1;
            addressOne = 0;
            addressTwo = 0;
            addressThree = 0;
            scaleFactor = 100;
            scaleDivisor = 1;

            selectedOption = 0;
            if (registerLayout != null) registerLayout.setVisibility(View.GONE);

            refreshAddressLabel(0);
            refreshAddressLabel(1);
            refreshAddressLabel(2);
        } else {
            // Only server types 0 and 20 carry a board subtype, read from webConfig and
            // serverConfig respectively; every other type keeps 0.
            if (selectedVariable.serverType == 0) {
                if (selectedVariable.webConfig != null) subType = selectedVariable.webConfig.boardV5Id;
            } else if (selectedVariable.serverType == 20) {
                if (selectedVariable.serverConfig != null)
                    subType = selectedVariable.serverConfig.boardV5Id;
            }

            // The memory's index doubles as the device index used later for getBoardProject and
            // getInputConfigs.
            deviceIndex = index;


            nameLabel.setText(selectedVariable.serverName);
            refreshLayout();
        }
    }

    // shows a dialog that lets the user change the address of the var
    public void showAddressDialog(final int id) {

        // A new dialog is built on each call. The listeners below capture id to know which of the
        // three addresses they write.
        final Dialog dialog = new Dialog(context);
        final ListView listView = (ListView) DialogHelper.setupDialog(dialog, 1, R.layout.dialog_settings_pin_selector_rgb, R.id.LV_list);
        final ImageView dialogOk = (ImageView) dialog.findViewById(R.id.IV_OK);
        final EditText ETmemoryDec = (EditText) dialog.findViewById(R.id.ET_modbusAddressDec);
        final EditText ETmemoryHex = (EditText) dialog.findViewById(R.id.ET_modbusAddressHex);
        final RelativeLayout RLmodbusRegister = (RelativeLayout) dialog.findViewById(R.id.RL_modbus_registers);

        ImageView dialogClear = (ImageView) dialog.findViewById(R.id.IV_clear_sms);


        // Type 400 gets typed entry with an OK button. Every other type gets a pick list with no
        // OK button, and a tap on an item commits it.
        if (valueType == 400) {
            RLmodbusRegister.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            dialogOk.setVisibility(View.VISIBLE);

        } else {
            RLmodbusRegister.setVisibility(View.GONE);
            dialogOk.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            ArrayList<PinInfo> pinsArray = new ArrayList<PinInfo>();
            // Memory addresses come from the board project only when deviceIndex is above 0;
            // otherwise createMemoryList receives null.
            if (valueType == 1010) {
                BoardV5Project boardProject = null;
                if (deviceIndex > 0) {
                    boardProject = deviceProject.getBoardProject(deviceIndex);
                }
                pinsArray = ServerMemory.createMemoryList(boardProject);
            } else if ((valueType == 2300) || (valueType == 2400) || (valueType == 2500)) {
                if (subType > 0) {
                    String v5devID = BoardManager.getDeviceId();
                    if (v5devID.length() > 0) {
                        BoardDatabase projectDatabase = new BoardDatabase(context, v5devID);
                        pinsArray = projectDatabase.getPinOptions(subType, valueType);
                    }
                } else pinsArray = BoardPins.getBoardPins(subType, valueType);
            } else pinsArray = selectedVariable.getVariableList();


            PinInfoAdapter pinAdapter = new PinInfoAdapter(context, pinsArray);
            // Pin voltages are listed only for plain variables (type 300).
            if (valueType == 300) pinAdapter.showVoltage = true;
            listView.setAdapter(pinAdapter);
        }

        // A tap stores the row's PinInfo id in the slot this dialog edits and redraws only that
        // slot's label.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentAdapter, View v, int position, long rowId) {
                PinInfo option = (PinInfo) listView.getItemAtPosition(position);
                if (id == 0) {
                    addressOne = option.id;
                    refreshAddressLabel(0);
                }
                if (id == 1) {
                    addressTwo = option.id;
                    refreshAddressLabel(1);
                }
                if (id == 2) {
                    addressThree = option.id;
                    refreshAddressLabel(2);
                }
                dialog.dismiss();
            }
        });

        dialogClear.setOnTouchListener(AppUtils.touchListener);
        // Clear resets the type and all three addresses, sets deviceIndex to 1 and scaleDivisor to
        // 0, and blanks the address labels.
        dialogClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueType = -1;
                addressOne = 0;
                addressTwo = 0;
                addressThree = 0;
                deviceIndex = 1;
                selectedOption = 0;
                scaleDivisor = 0;


                addressLabelOne.setText("");
                addressLabelTwo.setText("");
                addressLabelThree.setText("");


                dialog.dismiss();
            }
        });

        ImageView dialogBack = (ImageView) dialog.findViewById(R.id.IV_back);
        dialogBack.setOnTouchListener(AppUtils.touchListener);
        dialogBack.setOnClickListener(new CloseDialogListener(dialog));


        // Each watcher's setText on the other field fires that field's watcher. The flag makes the
        // second watcher return early, so the two never loop.
        isUpdating = false;
        ETmemoryDec.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) return;
                isUpdating = true;

                int decValue = 0;
                String decStr = ETmemoryDec.getText().toString().trim();
                try {
                    decValue = Integer.parseInt(decStr);
                } catch (NumberFormatException ignored) {
                }
                // Empty or unparsable text counts as 0. Values are capped before conversion; for
                // example, 70000 shows as FFFF in the hex field, while the decimal text stays
                // 70000.
                if (decValue > 65535) decValue = 65535;

                // For example, 300 typed in decimal sets the hex field to 12C.
                String hexStr = Integer.toHexString(decValue).toUpperCase();
                ETmemoryHex.setText(hexStr);

                isUpdating = false;
            }
        });
        ETmemoryHex.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) return;
                isUpdating = true;

                int decValue = 0;
                String hexStr = ETmemoryHex.getText().toString().trim();
                try {
                    // Hex input is not capped. For example, FFFFF writes 1048575 into the decimal
                    // field, which the OK button then rejects.
                    decValue = Integer.parseInt(hexStr, 16);
                } catch (NumberFormatException ignored) {
                }

                ETmemoryDec.setText("" + decValue);
                isUpdating = false;
            }
        });


        // Setting the decimal text after both watchers are attached lets the decimal watcher fill
        // the hex field from the current address.
        if (id == 0)
            ETmemoryDec.setText(new StringBuilder().append(addressOne).append("").toString());
        else if (id == 1)
            ETmemoryDec.setText(new StringBuilder().append(addressTwo).append("").toString());
        if (id == 2)
            ETmemoryDec.setText(new StringBuilder().append(addressThree).append("").toString());


        dialogOk.setOnTouchListener(AppUtils.touchListener);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that fails to parse is stored as 0. A value above 65535 shows an error and
                // leaves the dialog open.
                int decValue = 0;
                String decStr = ETmemoryDec.getText().toString();
                try {
                    decValue = Integer.parseInt(decStr);
                } catch (NumberFormatException ignored) {
                }

                if (decValue > 65535) AppUtils.showMessage(context, resources.getString(R.string.command_error_value));
                else {
                    if (id == 0) addressOne = decValue;
                    else if (id == 1) addressTwo = decValue;
                    else if (id == 2) addressThree = decValue;
                    // All three labels are redrawn, which also clamps the newly typed address to
                    // the type's memory size.
                    refreshAddressLabel(0);
                    refreshAddressLabel(1);
                    refreshAddressLabel(2);
                    dialog.dismiss();
                }
            }
        });


        dialog.show();
    }


}
