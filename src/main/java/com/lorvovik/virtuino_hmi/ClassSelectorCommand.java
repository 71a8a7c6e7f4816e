/*
 * Opens a dialog for editing one command. It starts from the given command or a default one and
 * binds sub-selectors for the action state, the target server and pin, the value type, a memory
 * source and a bit position. It also toggles which value inputs are visible for each type. On OK
 * it checks the value, builds a new ClassCommand from the current selector state and text fields,
 * hands it to the callback and closes. Back closes without calling the callback. The command
 * passed in is only read for initial values.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorCommand {

    public interface CallbackInterface {
        void onSelect(ClassCommand command);
    }

    CallbackInterface callBack;
    ClassCommand tempCommand = null;

    public ClassSelectorCommand(final Context context_, final ClassDatabase controller_, ClassCommand cmd, CallbackInterface callback_) {

        callBack = callback_;
        // With no command, a default built from the same arguments that OK starts from supplies
        // the initial values.
        if (cmd == null) {
            tempCommand = new ClassCommand(1, -1, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 100, 0, 0, 0, "", 0);
        } else {
            tempCommand = cmd;
        }

        final Resources res = context_.getResources();

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_item);
        // Outside touches do not close the dialog, and the keyboard stays hidden when it opens.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_actionState = (TextView) dialog.findViewById(R.id.TV_actionState);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        TextView TV_actionIntro = (TextView) dialog.findViewById(R.id.TV_actionIntro);
        final EditText ET_value = (EditText) dialog.findViewById(R.id.ET_value);
        final EditText ET_value_text = (EditText) dialog.findViewById(R.id.ET_value_text);
        final TextView TV_valueType = (TextView) dialog.findViewById(R.id.TV_valueType);
        final TextView TV_valueMemory = (TextView) dialog.findViewById(R.id.TV_valueMemory);
        final RelativeLayout RL_typeBit = (RelativeLayout) dialog.findViewById(R.id.RL_typeBit);


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        // The order sets the index the selector reports, which OK stores as compareState.
        final ArrayList<String> list_actionState = new ArrayList<String>();
        list_actionState.add(res.getString(R.string.button_command_state0));
        list_actionState.add(res.getString(R.string.button_command_state1));
        list_actionState.add(res.getString(R.string.button_command_state2));

        TV_valueMemory.setVisibility(View.VISIBLE);
        // Each selector gets only field values from tempCommand and keeps its own current choice,
        // which OK reads back.
        final ClassSelectorSelectMemoryDialog memorySelector = new ClassSelectorSelectMemoryDialog(context_, controller_, tempCommand.valueToSendServerID, tempCommand.valueToSendPinMode, tempCommand.valueToSendPin, TV_valueMemory, null);
        final ClassSelectorText actionStateSelector = new ClassSelectorText(context_, tempCommand.compareState, TV_actionState, list_actionState, 0, null);
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context_, TV_server, TV_pin, controller_, TV_pin_intro, null);
        // Seeds the pin selector with the stored target and the write function mode.
        modbuspinSelector.setServerPin(tempCommand.serverID, 0, tempCommand.pinMode, tempCommand.pin, 0, tempCommand.registerFormat, tempCommand.unitID, tempCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        ET_value.setText(ActivityMain.doubleToString(tempCommand.commandValue));
        ET_value_text.setText(tempCommand.textValue);



        final ArrayList<String> list_ValueType = new ArrayList<String>();
        list_ValueType.add(res.getString(R.string.terminal_text_type_1));
        list_ValueType.add(res.getString(R.string.terminal_text_type_0));
        list_ValueType.add(res.getString(R.string.value_from_memory));
        list_ValueType.add(res.getString(R.string.bit_of_value));

        // value types: 0 = number, 1 = text, 2 = value from memory, 3 = bit of value
        final ClassSelectorText valueTypeSelector = new ClassSelectorText(context_, tempCommand.valueType, TV_valueType, list_ValueType, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // The number input shows for types 0 and 3, since a bit command also takes a
                // numeric 0 or 1. The bit row uses GONE and frees its space, while the other
                // inputs use INVISIBLE and keep theirs.
                if (index == 0 | index == 3) {
                    ET_value.setVisibility(View.VISIBLE);
                } else {
                    ET_value.setVisibility(View.INVISIBLE);
                }
                if (index == 1) {
                    ET_value_text.setVisibility(View.VISIBLE);
                } else {
                    ET_value_text.setVisibility(View.INVISIBLE);
                }
                if (index == 2) {
                    TV_valueMemory.setVisibility(View.VISIBLE);
                } else {
                    TV_valueMemory.setVisibility(View.INVISIBLE);
                }
                if (index == 3) {
                    RL_typeBit.setVisibility(View.VISIBLE);
                } else {
                    RL_typeBit.setVisibility(View.GONE);
                }
            }
        });

        valueTypeSelector.select(tempCommand.valueType);
        final TextView TV_bitOrder = (TextView) dialog.findViewById(R.id.TV_bitOrder);


        final ArrayList<String> listBitOrder = new ArrayList<String>();
        // Bit positions 0 to 31. The index equals the bit number, so picking the sixth row stores
        // bitOrder 5.
        for (int i = 0; i < 32; i++) {
            listBitOrder.add(i + "");
        }
        final ClassSelectorText selectorBit = new ClassSelectorText(context_, tempCommand.bitOrder, TV_bitOrder, listBitOrder, ClassSelectorText.MODE_CHANGE_TEXT, null);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh command is filled on each OK instead of editing cmd. cmd keeps its
                // values, and the result reaches the caller only through the callback.
                ClassCommand command = new ClassCommand(1, -1, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 100, 0, 0, 0, "", 0);

                double commandValue = PublicVoids.getDoubleFromEditText(ET_value, 0);
                // The bit type accepts only 0 or 1. A value such as 2 shows the info dialog and
                // returns, leaving the dialog open and the callback uncalled.
                if (valueTypeSelector.index == 3) {
                    boolean isValueAccepted = commandValue == 1 | commandValue == 0;
                    if (!isValueAccepted) {
                        PublicVoids.showInfoDialog(context_, res.getString(R.string.accepted_values));
                        return;
                    }
                }


                // Number, text and memory source are all stored whatever the type, with valueType
                // saved alongside them.
                command.commandValue = commandValue;
                // Fields this dialog does not edit are set to 0 here, so values from cmd in those
                // fields are not carried over.
                command.compareValue1 = 0;
                command.compareValue2 = 0;


                // Target fields come from the pin selector's state at the moment OK is pressed.
                command.pin = modbuspinSelector.pin;
                command.pinMode = modbuspinSelector.pinMode;
                command.registerFormat = modbuspinSelector.registerFormat;
                command.unitID = modbuspinSelector.unitIndex;
                command.functionID = modbuspinSelector.functionID;
                command.serverID = modbuspinSelector.serverID;
                command.compareState = actionStateSelector.index;
                command.valueSetState = 0;
                command.limitUp = 0;
                command.limitDown = 0;
                command.bitOrder = selectorBit.index;
                if (memorySelector != null) {
                    command.valueToSendPin = memorySelector.pin;
                    command.valueToSendPinMode = memorySelector.pinMode;
                    command.valueToSendServerID = memorySelector.serverID;
                }
                command.textValue = ET_value_text.getText().toString();
                command.valueType = valueTypeSelector.index;

                // The callback runs before the dialog closes; with no callback, OK just closes.
                if (callBack != null) callBack.onSelect(command);
                dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this path clears ActivityMain.isDialogShown; OK closes without touching it.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
