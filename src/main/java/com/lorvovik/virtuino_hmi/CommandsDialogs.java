/*
 * Builds the modal editors that configure a ClassCommand: one each for LED, security-style (four
 * variants chosen by a type code), analog and timer/counter commands. It also has a picker that
 * loads a png, jpg or gif from the app's images folder into an ImageView. Each command editor
 * follows the same path: a serverID of 0 marks the command as new; the command's stored fields are
 * copied into views and into a ClassSelectorPinCloud; small sub-dialogs change integer choices
 * kept in ClassIntegerHolder objects or selector objects. Only the OK button writes everything
 * back into the same command object and refreshes the adapter of the caller's ListView. The back
 * button just clears ActivityMain.isDialogShown and dismisses, so apart from a defaulted serverID
 * the command is left as it was. The caller's ListView must already carry the adapter class that
 * each editor casts to.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

//----command dialogs -----------------------

public class CommandsDialogs {

    /**
     * Static slot shared by all editors. The LED and analog editors reset it to null when they
     * open, and the analog editor then fills it from the database to label the server view.
     * Because it is static, opening another editor overwrites whatever an earlier one stored.
     */
    static ClassServer selectedServer;


    /**
     * Opens the LED command editor. compareState picks one of two entries (command_led_on_change
     * at 0, command_led_off_change at 1), and valueSetState picks set, increase or decrease (0, 1,
     * 2). The target server and pin come from a ClassSelectorPinCloud. Nothing is written to the
     * command until OK is pressed; at that point every edited field is copied over at once.
     */
    public static void showDialogCommandLed(final Context context, ClassDatabase controller, final ClassCommand command, final ListView LV_list) {
        // The command counts as new when serverID is still 0. That test is evaluated once and
        // frozen here because the next line overwrites serverID with 1, which would make a later
        // test always report an existing command. Only new commands are appended to the adapter's
        // list on OK.
        final boolean addToList;
        if (command.serverID == 0) {
            // find the first server
            command.serverID = 1; // default value is the first server
            addToList = true;
        } else addToList = false;
        // Anonymous listeners can capture only final locals. The mutable choices therefore live in
        // the value field of a final holder, which the selector sub-dialogs write and the OK
        // handler reads.
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(command.compareState);
        final ClassIntegerHolder valueSetStateHolder = new ClassIntegerHolder(command.valueSetState);
        // A stored compareState outside 0..1 is replaced by 0 for display and for saving.
        if (command.compareState < 0 || command.compareState > 1)
            compareStateHolder.value = 0;
        // valueSetState is forced into 0..2 because it indexes the three-entry valueSetStateList
        // below; for example, a stored 3 would make get(3) throw IndexOutOfBoundsException when
        // the label is set.
        if (command.valueSetState < 0 || command.valueSetState > 2) valueSetStateHolder.value = 0;
        // This editor never fills selectedServer; it is cleared so no value left by an earlier
        // analog editor lingers.
        selectedServer = null;

        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView; Android throws if a
        // window feature is requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_led);
        // Touching outside does not close the editor, so the user leaves it only through OK, which
        // saves, or back, which discards.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // hides keyboard

        final TextView TV_actionState = (TextView) dialog.findViewById(R.id.TV_actionState);
        final TextView TV_command_value_intro = (TextView) dialog.findViewById(R.id.TV_command_value_intro);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_commandValue = (EditText) dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState = (TextView) dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue = (EditText) dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue = (EditText) dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue = (RelativeLayout) dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue = (RelativeLayout) dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        // actions
        final ArrayList<String> actionStateArray = new ArrayList<String>();
        // The order of adds defines the stored code: position 0 is command_led_on_change and
        // position 1 is command_led_off_change, and compareState keeps that position.
        actionStateArray.add(res.getString(R.string.command_led_on_change));
        actionStateArray.add(res.getString(R.string.command_led_off_change));
        // Shows the label for the current state; this relies on the holder having been limited to
        // 0..1 above, otherwise get() would go out of range.
        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
        TV_actionState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh list-selector dialog over the same actionStateArray, so
                // the entries and their positions always match the stored codes.
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                // This local LV_list shadows the method parameter of the same name inside the
                // listener only; the OK handler further down still reaches the caller's command
                // list.
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                title.setText(res.getString(R.string.command_value_comparison));
                ListAdapterText adapter = new ListAdapterText(context, actionStateArray);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        // The tapped position becomes the new state directly, because the adapter
                        // shows actionStateArray in the same order; picking the second row stores
                        // 1.
                        compareStateHolder.value = position;
                        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));

                    }
                });
                ImageView backButton = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the shared ActivityMain.isDialogShown flag, as the editor's own
                        // back button does, but closes only this selector; the editor underneath
                        // stays open.
                        ActivityMain.isDialogShown = false;

                        dialogSelect.dismiss();
                    }
                });


                dialogSelect.show();
            }
        });
//---------------------
// Button event options
        final ArrayList<String> valueSetStateList = new ArrayList<String>();
        // Codes for valueSetState by position: 0 public_set, 1
        // buttons_action_event_increase_value, 2 buttons_action_event_decrease_value.
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));
        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
        // Lays out the editor for the current mode. Set (0, and any other value) hides both limit
        // rows and labels the value field public_value. Increase (1) shows only the increase-limit
        // row and decrease (2) shows only the decrease-limit row; both relabel the value field
        // counter_step, so the number entered acts as the step.
        switch (valueSetStateHolder.value) {
            case 0:
            default:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                break;
            case 1:
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                break;
            case 2:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                break;
        }
        // Tapping the mode text opens a list selector over valueSetStateList; the chosen position
        // is stored and the layout is redrawn.
        TV_valueState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                title.setText(res.getString(R.string.command_options));
                ListAdapterText adapter = new ListAdapterText(context, valueSetStateList);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        valueSetStateHolder.value = position;
                        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
                        // Repeats the layout switch above so the rows and label follow the newly
                        // picked mode; the two copies have to be edited together or the opening
                        // layout and the changed layout will differ.
                        switch (valueSetStateHolder.value) {
                            case 0:
                            default:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.public_value));
                                break;
                            case 1:
                                RL_increaseValue.setVisibility(View.VISIBLE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                break;
                            case 2:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.VISIBLE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                break;
                        }
                    }
                });
                ImageView backButton = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;

                        dialogSelect.dismiss();
                    }
                });


                dialogSelect.show();
            }
        });
        //------------------------------
        // pin selector
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Seeds the selector with the command's stored server, pinMode, pin, registerFormat,
        // unitID and functionID in write-function mode; every editor here passes the same two
        // literal zeros.
        modbuspinSelector.setServerPin(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //-----------------------------
        // fill the dialog fields with values from the database command selected
        ET_commandValue.setText(ActivityMain.doubleToString(command.commandValue));
        // Both limit fields are filled even when their rows are hidden, and both are parsed and
        // saved on OK whatever the mode.
        ET_increaseValue.setText(ActivityMain.doubleToString(command.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(command.limitDown));
        //=====
        // ok button - save action command ----- //////////////
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each numeric field is parsed with its own fallback. Empty or non-numeric text
                // throws NumberFormatException, which is swallowed, so for example "abc" or ""
                // saves 0.0. Double.parseDouble trims surrounding whitespace, so " 5 " saves 5.0.
                double commandValue = 0.0;
                try {
                    commandValue = Double.parseDouble(ET_commandValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                // Falls back to 10000.0, not 0, when the increase-limit text cannot be parsed;
                // since the field was filled from command.limitUp, this only happens when the user
                // has cleared or garbled it.
                double limitUp = 10000.0;
                try {
                    limitUp = Double.parseDouble(ET_increaseValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                double limitDown = 0.0;
                try {
                    limitDown = Double.parseDouble(ET_decreaseValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                //--- update command------
                command.commandValue = commandValue;
                // The LED editor has no comparison values, so both are zeroed on every save,
                // replacing any values the command carried from another editor.
                command.compareValue1 = 0.0;
                command.compareValue2 = 0.0;
                // Pin and server settings come from the selector, not from the command, so changes
                // made through the selector take effect only here when OK is pressed.
                command.pin = modbuspinSelector.pin;
                command.pinMode = modbuspinSelector.pinMode;
                command.registerFormat = modbuspinSelector.registerFormat;
                // The command's unitID is filled from the selector's unitIndex field.
                command.unitID = modbuspinSelector.unitIndex;
                command.functionID = modbuspinSelector.functionID;
                // The holders are read here, so selector choices made and then followed by back
                // are discarded with the rest of the dialog.
                command.compareState = compareStateHolder.value;
                command.serverID = modbuspinSelector.serverID;
                command.valueSetState = valueSetStateHolder.value;
                command.limitUp = limitUp;
                command.limitDown = limitDown;
                //---- update list -----
                Object adapterObj = LV_list.getAdapter();
                // The caller's ListView must carry a ListAdapterCommands, or this cast throws
                // ClassCastException. A new command is appended to its public listData, and
                // notifyDataSetChanged redraws the rows for both new and edited commands.
                ListAdapterCommands adapter = (ListAdapterCommands) adapterObj;
                if (addToList) adapter.listData.add(command);
                adapter.notifyDataSetChanged();
                // OK dismisses without resetting ActivityMain.isDialogShown, unlike the back
                // handler below.
                dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back only resets ActivityMain.isDialogShown and dismisses; no field read from the views
        // is copied into the command.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();


    }


    /**
     * Opens the editor for security-style commands, with variants chosen by type. Type 1 offers
     * three alert states, type 0 two security-button states, type 2 three button states plus a
     * second memory selector for the value to send, and type 3 a disabled state view with an empty
     * list. Any other type also leaves the list empty. compareState is edited through a
     * ClassSelectorText instead of a holder, and the increase and decrease fields do not exist
     * here.
     */
    public static void showDialogCommandSecurity(final Context context, ClassDatabase controller, final ClassCommand command, final ListView LV_list, final int type) {
        // As in the other editors, a serverID of 0 marks a new command; it is defaulted to 1 and
        // the command is appended on OK.
        final boolean addToList;
        if (command.serverID == 0) {
            // find the first server
            command.serverID = 1; // default value is the first server
            addToList = true;
        } else addToList = false;

        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_security_switch);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // hides keyboard

        final TextView TV_actionState = (TextView) dialog.findViewById(R.id.TV_actionState);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_endValue_pin = (TextView) dialog.findViewById(R.id.TV_endValue_pin);
        TextView TV_actionIntro = (TextView) dialog.findViewById(R.id.TV_actionIntro);
        final EditText ET_commandValue = (EditText) dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState = (TextView) dialog.findViewById(R.id.TV_valueState);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        // Created only for type 2; it stays null for every other type, and the OK handler checks
        // for that before copying the value-to-send fields.
        ClassSelectorSelectMemoryDialog valueSelector = null;
//---------------------
// Button event options
        final ArrayList<String> actionStateArray = new ArrayList<String>();
        // Each branch fills actionStateArray in the order that fixes the stored codes; for
        // example, with type 1, position 2 means command_led_disabled_change.
        if (type == 1) {
            TV_actionIntro.setText(res.getString(R.string.alert_command_info));
            actionStateArray.add(res.getString(R.string.alert_state_active));
            actionStateArray.add(res.getString(R.string.alert_state_deactive));
            actionStateArray.add(res.getString(R.string.command_led_disabled_change));
        } else if (type == 0) {
            actionStateArray.add(res.getString(R.string.security_button_commands_info1));
            actionStateArray.add(res.getString(R.string.security_button_commands_info2));
        } else if (type == 2) {
            actionStateArray.add(res.getString(R.string.button_command_state0));
            actionStateArray.add(res.getString(R.string.button_command_state1));
            actionStateArray.add(res.getString(R.string.button_command_state2));
            // Type 2 shows the value-to-send pin view. The mode view is set INVISIBLE, so it keeps
            // its space in the layout but cannot be seen or tapped.
            TV_endValue_pin.setVisibility(View.VISIBLE);
            TV_valueState.setVisibility(View.INVISIBLE);
            // The memory selector is seeded with the command's valueToSendServerID,
            // valueToSendPinMode and valueToSendPin and draws into TV_endValue_pin.
            valueSelector = new ClassSelectorSelectMemoryDialog(context, controller, command.valueToSendServerID, command.valueToSendPinMode, command.valueToSendPin, TV_endValue_pin, null);
        } else if (type == 3) {
            TV_actionIntro.setText(res.getString(R.string.talkback_pin_command));
            // Type 3 disables the state view so no selection dialog can be opened;
            // actionStateArray stays empty for this type.
            TV_actionState.setEnabled(false);
        }
        // Starts from the stored compareState and keeps the user's choice in its index field,
        // which OK copies into the command.
        final ClassSelectorText actionStateSelector = new ClassSelectorText(context, command.compareState, TV_actionState, actionStateArray, 0, null);

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Same pin-selector seeding as the other editors, in write-function mode.
        modbuspinSelector.setServerPin(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //-----------------------------
        // fill the dialog fields with values from the database command selected
        ET_commandValue.setText(ActivityMain.doubleToString(command.commandValue));
        // valueSelector is assigned inside a branch, so it is not effectively final and cannot be
        // captured by the listener; this final copy can.
        final ClassSelectorSelectMemoryDialog vSelector = valueSelector;
        //=====
        // ok button - save action command ----- //////////////
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double commandValue = 0.0;
                try {
                    // An unparsable value falls back to 0.0, as in the other editors.
                    commandValue = Double.parseDouble(ET_commandValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                //--- update command------
                command.commandValue = commandValue;
                // Comparison values are cleared because this editor has no fields for them.
                command.compareValue1 = 0.0;
                command.compareValue2 = 0.0;
                command.pin = modbuspinSelector.pin;
                command.pinMode = modbuspinSelector.pinMode;
                command.registerFormat = modbuspinSelector.registerFormat;
                command.unitID = modbuspinSelector.unitIndex;
                command.functionID = modbuspinSelector.functionID;
                command.serverID = modbuspinSelector.serverID;
                // The state comes from the text selector's index rather than a holder.
                command.compareState = actionStateSelector.index;
                // The mode is forced to set (0) and both limits to 0.0 because this editor offers
                // no increase or decrease mode.
                command.valueSetState = 0;
                command.limitUp = 0.0;
                command.limitDown = 0.0;
                // Only type 2 has a memory selector, so the valueToSend fields are updated only
                // then; for the other types they keep what the command already held.
                if (vSelector != null) {
                    command.valueToSendPin = vSelector.pin;
                    command.valueToSendPinMode = vSelector.pinMode;
                    command.valueToSendServerID = vSelector.serverID;
                }
                //---- update list -----
                Object adapterObj = LV_list.getAdapter();
                // The caller's list must be backed by a ListAdapterCommandsSecurity; otherwise the
                // cast fails.
                ListAdapterCommandsSecurity adapter = (ListAdapterCommandsSecurity) adapterObj;
                if (addToList) adapter.listData.add(command);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Opens the analog command editor. The trailing comment below lists the seven comparison codes
     * and four value modes. The inputs shown for the comparison values depend on the chosen code,
     * and the command value is hidden in copy mode. Unlike the LED editor, both comparison values
     * are parsed and saved.
     */
    public static void showDialogAnalogCommand(final Context context, final ClassDatabase controller, final ClassCommand command, final ListView LV_list) {
        final boolean addToList;
        if (command.serverID == 0) {
            // find the first server
            command.serverID = 1; // default value is the first server
            addToList = true;
        } else addToList = false;
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(command.compareState);
        final ClassIntegerHolder valueSetStateHolder = new ClassIntegerHolder(command.valueSetState);
        // The 0..6 range matches the seven entries added to actionStateArray below, so the initial
        // get() cannot go out of bounds.
        if (command.compareState < 0 || command.compareState > 6)
            compareStateHolder.value = 0;// 0=""=,  1='>',  2='<', 3="in range", 4=out of range", 5="changed", 6= "periodically"     value state: 0="Set' 1='Increase value', 2='decrease value', 3='copy value'
        // The 0..3 range matches the four entries of valueSetStateList, including copy at 3.
        if (command.valueSetState < 0 || command.valueSetState > 3) valueSetStateHolder.value = 0;
        // Cleared first, then refilled from the database a few steps later.
        selectedServer = null;

        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // hides keyboard

        final TextView TV_actionState = (TextView) dialog.findViewById(R.id.TV_actionState);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_actionIntro2 = (TextView) dialog.findViewById(R.id.TV_actionIntro2);
        final TextView TV_command_value_intro = (TextView) dialog.findViewById(R.id.TV_command_value_intro);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_commandValue = (EditText) dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState = (TextView) dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue = (EditText) dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue = (EditText) dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue = (RelativeLayout) dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue = (RelativeLayout) dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);


        // Opens its own ClassDatabase instead of using the controller parameter. The command's
        // server is looked up by serverID, falling back to server 1 when no row is returned, only
        // to put its name in TV_server.
        final ClassDatabase db = new ClassDatabase(context);
        db.getAllServers(1);
        selectedServer = db.getOneServer(command.serverID);
        if (selectedServer == null) selectedServer = db.getOneServer(1);
        // The pin selector created further down receives the same TV_server view.
        TV_server.setText(selectedServer.name);
//-------------------------
// Actions
        final ArrayList<String> actionStateArray = new ArrayList<String>();
        // Positions 0 to 2 share the command_equal text and differ only in the appended symbol:
        // '=', '>' and '<'.
        actionStateArray.add(res.getString(R.string.command_equal) + " =");
        actionStateArray.add(res.getString(R.string.command_equal) + " >");
        actionStateArray.add(res.getString(R.string.command_equal) + " <");
        actionStateArray.add(res.getString(R.string.command_in_range));
        actionStateArray.add(res.getString(R.string.command_out_of_range));
        actionStateArray.add(res.getString(R.string.command_changed));
        actionStateArray.add(res.getString(R.string.command_periodically));
        // The code falls into one of four bands. Below 3 a single comparison value is shown and
        // the end field is GONE. 3 and 4 show both start and end, as a range. 5 hides every
        // comparison input with INVISIBLE, so the layout keeps its space. 6 shows only the start
        // field, relabelled command_period. For example, a stored 4 shows both fields with the
        // command_action_intro2 label.
        if (compareStateHolder.value < 3) {
            // compare one value
            TV_to.setVisibility(View.GONE);
            ET_endValue.setVisibility(View.GONE);
            TV_actionIntro2.setText(res.getString(R.string.command_compare_one));
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setVisibility(View.VISIBLE);
        } else if (compareStateHolder.value < 5) {
            TV_to.setVisibility(View.VISIBLE);
            ET_endValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setText(res.getString(R.string.command_action_intro2));
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setVisibility(View.VISIBLE);
        } else if (compareStateHolder.value < 6) {
            // hide compareValues
            TV_to.setVisibility(View.INVISIBLE);
            ET_endValue.setVisibility(View.INVISIBLE);
            TV_actionIntro2.setVisibility(View.INVISIBLE);
            ET_startValue.setVisibility(View.INVISIBLE);
        } else if (compareStateHolder.value < 7) {
            // show only start value
            TV_to.setVisibility(View.INVISIBLE);
            ET_endValue.setVisibility(View.INVISIBLE);
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setText(res.getString(R.string.command_period));
            TV_actionIntro2.setVisibility(View.VISIBLE);
        }
        // Safe indexing here depends on the clamp to 0..6 made when the editor opened.
        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
        TV_actionState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                // Shadows the caller's LV_list inside this listener only, as in the LED editor.
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                title.setText(res.getString(R.string.command_value_comparison));
                ListAdapterText adapter = new ListAdapterText(context, actionStateArray);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        // The position becomes the new comparison code, and the band logic below
                        // redraws the inputs for it.
                        compareStateHolder.value = position;
                        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
                        // display start and end values

                        if (compareStateHolder.value < 3) {
                            // compare one value
                            TV_to.setVisibility(View.GONE);
                            ET_endValue.setVisibility(View.GONE);
                            TV_actionIntro2.setText(res.getString(R.string.command_compare_one));
                            ET_startValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setVisibility(View.VISIBLE);
                        } else if (compareStateHolder.value < 5) {
                            TV_to.setVisibility(View.VISIBLE);
                            ET_endValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setText(res.getString(R.string.command_action_intro2));
                            ET_startValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setVisibility(View.VISIBLE);
                        } else if (compareStateHolder.value < 6) {
                            // hide compareValues
                            TV_to.setVisibility(View.INVISIBLE);
                            ET_endValue.setVisibility(View.INVISIBLE);
                            TV_actionIntro2.setVisibility(View.INVISIBLE);
                            ET_startValue.setVisibility(View.INVISIBLE);
                        } else if (compareStateHolder.value < 7) {
                            // show only start value
                            TV_to.setVisibility(View.INVISIBLE);
                            ET_endValue.setVisibility(View.INVISIBLE);
                            ET_startValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setText(res.getString(R.string.command_period));
                            TV_actionIntro2.setVisibility(View.VISIBLE);
                        }
                    }
                });
                ImageView backButton = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;

                        dialogSelect.dismiss();
                    }
                });


                dialogSelect.show();
            }
        });
//---------------------
// Button event options
        final ArrayList<String> valueSetStateList = new ArrayList<String>();
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));
        // Position 3 is the copy mode, which needs no command value.
        valueSetStateList.add(res.getString(R.string.buttons_action_event_copy_value));
        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
        // Set, increase and decrease show the value field. Increase and decrease label it
        // counter_step and reveal only their own limit row. Copy (3, and the default) hides the
        // value field and its label with INVISIBLE and both limit rows with GONE.
        switch (valueSetStateHolder.value) {
            case 0:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);

                break;
            case 1:
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);

                break;
            case 2:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);

                break;
            case 3:
            default:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setVisibility(View.INVISIBLE);
                ET_commandValue.setVisibility(View.INVISIBLE);

                break;
        }
        TV_valueState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                title.setText(res.getString(R.string.command_options));
                ListAdapterText adapter = new ListAdapterText(context, valueSetStateList);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        valueSetStateHolder.value = position;
                        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));


                        // Redraws the layout for the newly picked mode with the same cases as at
                        // opening.
                        switch (valueSetStateHolder.value) {
                            case 0:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.public_value));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);

                                break;
                            case 1:
                                RL_increaseValue.setVisibility(View.VISIBLE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);

                                break;
                            case 2:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.VISIBLE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);

                                break;
                            case 3:
                            default:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setVisibility(View.INVISIBLE);
                                ET_commandValue.setVisibility(View.INVISIBLE);

                                break;
                        }
                    }
                });
                ImageView backButton = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;

                        dialogSelect.dismiss();
                    }
                });


                dialogSelect.show();
            }
        });
        //------------------------------
        // pin selector
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Seeds the pin selector from the stored command in write-function mode, as the other
        // editors do.
        modbuspinSelector.setServerPin(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //-----------------------------
        // fill the dialog fields with values from the database command selected
        ET_startValue.setText(ActivityMain.doubleToString(command.compareValue1));
        ET_endValue.setText(ActivityMain.doubleToString(command.compareValue2));
        ET_commandValue.setText(ActivityMain.doubleToString(command.commandValue));
        ET_increaseValue.setText(ActivityMain.doubleToString(command.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(command.limitDown));
        //=====
        // ok button - save action command ----- //////////////
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double compareValue1 = 0.0;
                try {
                    // The start field falls back to 0.0 when its text cannot be parsed.
                    compareValue1 = Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                // A negative comparison code shows command_error_value and returns before any
                // field of the command is written.
                if (compareStateHolder.value < 0) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.command_error_value));
                    return;
                }
                // The end value is parsed even when its field is hidden; with code 5 (changed),
                // whatever the hidden fields hold is still saved.
                double compareValue2 = 0.0;
                try {
                    compareValue2 = Double.parseDouble(ET_endValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                double commandValue = 0.0;
                try {
                    commandValue = Double.parseDouble(ET_commandValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                // As in the LED editor, the increase limit falls back to 10000.0 and the decrease
                // limit to 0.0.
                double limitUp = 10000.0;
                try {
                    limitUp = Double.parseDouble(ET_increaseValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                double limitDown = 0.0;
                try {
                    limitDown = Double.parseDouble(ET_decreaseValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                //--- update command------
                command.commandValue = commandValue;
                // Both comparison values are saved here, unlike the LED and security editors,
                // which zero them.
                command.compareValue1 = compareValue1;
                command.compareValue2 = compareValue2;
                command.pin = modbuspinSelector.pin;
                command.pinMode = modbuspinSelector.pinMode;
                command.registerFormat = modbuspinSelector.registerFormat;
                command.unitID = modbuspinSelector.unitIndex;
                command.functionID = modbuspinSelector.functionID;
                command.compareState = compareStateHolder.value;
                command.serverID = modbuspinSelector.serverID;
                command.valueSetState = valueSetStateHolder.value;
                command.limitUp = limitUp;
                command.limitDown = limitDown;
                //---- update list -----
                Object adapterObj = LV_list.getAdapter();
                // The caller's list must be backed by a ListAdapterCommandsAnalog.
                ListAdapterCommandsAnalog adapter = (ListAdapterCommandsAnalog) adapterObj;
                if (addToList) adapter.listData.add(command);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Back leaves the command's fields as they were, apart from the serverID defaulted for a
        // new command.
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    //--------Load from image images folder
    public static void loadBitmapDialog(final Context context, final ClassImageHolder imageHolder, final ImageView imageView, final Dialog parentDialog) {
        // Lets the user pick a bitmap for imageHolder. The folder is created if missing and its
        // png, jpg and gif files are listed sorted. A tap decodes the file, stores the bitmap in
        // imageHolder.bmp, shows it in imageView and closes parentDialog, which may be null. A
        // failed decode or any exception while preparing the list shows image_load_images_error.
        final Resources res = context.getResources();
        final Dialog dialogSelectImage = new Dialog(context);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load);
        final TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);

        TextView TV_folder_info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
        TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
        //------images files------
        final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
        // External storage root and ActivityMain.images_folder are joined by plain string
        // concatenation, with no separator added in between.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
        TV_folder.setText(" " + folderPath);
        try {

            File sdcard = Environment.getExternalStorageDirectory();
            File folder = new File(sdcard.getAbsolutePath() + ActivityMain.images_folder);
            // A missing folder is created and a toast reports it; the listing below then normally
            // finds no images.
            if (!folder.exists()) {
                folder.mkdirs();
                PublicVoids.showToast(context, "Images folder created");
            }
            // When the path is not a directory, no adapter is set and the dialog still opens, with
            // an empty list.
            if (folder.isDirectory()) {
                ArrayList<File> fileList = new ArrayList<File>();
                File[] files = folder.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    // The suffix test is case-sensitive, so "photo.JPG" or "icon.PNG" is not
                    // listed while "photo.jpg" is.
                    if (f.getName().endsWith(".png") || f.getName().endsWith(".jpg") || f.getName().endsWith(".gif")) {
                        fileList.add(f);
                    }
                }
                // Order comes from the comparator shared with ActivityLoadSave.
                Collections.sort(fileList, ActivityLoadSave.Filelist_Comparator);
                ListAdapterImagesFileList adapter = new ListAdapterImagesFileList(context, fileList);
                filesList.setAdapter(adapter);
                filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter holds File objects, so the list item can be cast back to
                        // File to get its path.
                        File clickedFile = (File) filesList.getItemAtPosition(position);
                        //---
                        String filename = clickedFile.getAbsolutePath().toString();
                        // The picker closes before decoding, so it is gone whether or not the file
                        // loads.
                        dialogSelectImage.dismiss();
                        Bitmap bmp = PublicVoids.loadBitmapFromFile(filename);
                        // A null bitmap from PublicVoids.loadBitmapFromFile is treated as failure:
                        // an error dialog is shown, and neither the holder nor the image view nor
                        // parentDialog is touched.
                        if (bmp != null) {
                            imageHolder.bmp = bmp;

                            imageView.setImageBitmap(imageHolder.bmp);
                            // The parent dialog is closed only after a successful load.
                            if (parentDialog != null) parentDialog.dismiss();
                        } else {
                            PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                        }
                    }
                });

            }
            // Show sits inside the try, so an exception while preparing the list leaves only the
            // error dialog on screen.
            dialogSelectImage.show();
        } catch (Exception e) {
            PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
        }

    }

    /**
     * Opens the editor for timer or counter commands. compareState has two codes: 0 (<=0 after
     * reset) needs no threshold, and 1 (>=) uses the start field as its threshold. A time selector
     * chooses timeIndex 0 or 1, except when counterTimer is true; then the selector is hidden and
     * timeIndex is saved as 0.
     */
    public static void showDialogTimeCommand(final Context context, ClassDatabase controller, final ClassCommand command, final ListView LV_list, final boolean counterTimer) {

        final boolean addToList;
        if (command.serverID == 0) {
            // find the first server
            command.serverID = 1; // default value is the first server
            addToList = true;
        } else addToList = false;
        // Both states are held in mutable holders for the listeners, and the codes are limited to
        // 0..1 and 0..2 to match their lists.
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(command.compareState);
        final ClassIntegerHolder valueSetStateHolder = new ClassIntegerHolder(command.valueSetState);
        if (command.compareState < 0 || command.compareState > 1)
            compareStateHolder.value = 0;
        if (command.valueSetState < 0 || command.valueSetState > 2) valueSetStateHolder.value = 0;

        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_time);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // hides keyboard

        final TextView TV_actionState = (TextView) dialog.findViewById(R.id.TV_actionState);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_actionIntro = (TextView) dialog.findViewById(R.id.TV_actionIntro);
        final TextView TV_actionIntro2 = (TextView) dialog.findViewById(R.id.TV_actionIntro2);
        final TextView TV_command_value_intro = (TextView) dialog.findViewById(R.id.TV_command_value_intro);
        final TextView TV_timeSelector = (TextView) dialog.findViewById(R.id.TV_timeSelector);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_commandValue = (EditText) dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState = (TextView) dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue = (EditText) dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue = (EditText) dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue = (RelativeLayout) dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue = (RelativeLayout) dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);


        // For counters, the time choice is hidden with GONE and the intro text changes to the
        // counter wording.
        if (counterTimer) {
            // time selector must be invisible
            TV_timeSelector.setVisibility(View.GONE);
            TV_actionIntro.setText(res.getString(R.string.timer_counter_advanced_commands_intro));
        }
//-------------------------
// Time selector
        final ArrayList<String> timeSelectorList = new ArrayList<>();
        timeSelectorList.add(res.getString(R.string.timer_advanced_timer_time1));
        timeSelectorList.add(res.getString(R.string.timer_advanced_timer_time2));
        // timeIndex is limited to 0..1 to match the two entries above; for example, a stored 5
        // starts the selector at 0.
        int index = command.timeIndex;
        if (index < 0 || index > 1) index = 0;

        // The selector draws into TV_timeSelector from the clamped index and keeps the user's
        // choice in its index field for the OK handler.
        final ClassTextSelector timeSelector = new ClassTextSelector(context, TV_timeSelector, index, timeSelectorList, "Time");

//-------------------------
// Actions
        final ArrayList<String> actionStateArray = new ArrayList<String>();
        // These two entries are fixed literals rather than string resources; position 0 is ' <=0
        // (after reset)' and position 1 is ' >='.
        actionStateArray.add(" <=0 (after reset)");
        actionStateArray.add(" >=");

        // Code 0 needs no threshold, so the start field and its intro are hidden; for code 1 they
        // keep the visibility they have in the layout.
        if (compareStateHolder.value < 1) {
            ET_startValue.setVisibility(View.GONE);
            TV_actionIntro2.setVisibility(View.GONE);
        }

        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
        TV_actionState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                title.setText(res.getString(R.string.command_value_comparison));
                ListAdapterText adapter = new ListAdapterText(context, actionStateArray);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        // The chosen position becomes the code directly, matching the order of
                        // actionStateArray.
                        compareStateHolder.value = position;
                        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));

                        // Unlike the opening check, this toggles both ways, so switching back to
                        // >= shows the threshold field again.
                        if (compareStateHolder.value < 1) {
                            ET_startValue.setVisibility(View.GONE);
                            TV_actionIntro2.setVisibility(View.GONE);
                        } else {
                            ET_startValue.setVisibility(View.VISIBLE);
                            TV_actionIntro2.setVisibility(View.VISIBLE);
                        }
                    }
                });
                ImageView backButton = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;

                        dialogSelect.dismiss();
                    }
                });


                dialogSelect.show();
            }
        });
//---------------------
// Button event options
        final ArrayList<String> valueSetStateList = new ArrayList<String>();
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));
        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
        // Same set, increase and decrease layout as the analog editor; there is no copy entry, and
        // the default hides the value field and both limit rows.
        switch (valueSetStateHolder.value) {
            case 0:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);

                break;
            case 1:
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);

                break;
            case 2:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);

                break;
            default:
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setVisibility(View.INVISIBLE);
                ET_commandValue.setVisibility(View.INVISIBLE);

                break;
        }
        TV_valueState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                title.setText(res.getString(R.string.command_options));
                ListAdapterText adapter = new ListAdapterText(context, valueSetStateList);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        valueSetStateHolder.value = position;
                        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));


                        // Redraws the value-mode layout after a new pick; it has to stay in step
                        // with the switch above.
                        switch (valueSetStateHolder.value) {
                            case 0:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.public_value));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);

                                break;
                            case 1:
                                RL_increaseValue.setVisibility(View.VISIBLE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);

                                break;
                            case 2:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.VISIBLE);
                                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                                TV_command_value_intro.setVisibility(View.VISIBLE);
                                ET_commandValue.setVisibility(View.VISIBLE);

                                break;
                            default:
                                RL_increaseValue.setVisibility(View.GONE);
                                RL_decreaseValue.setVisibility(View.GONE);
                                TV_command_value_intro.setVisibility(View.INVISIBLE);
                                ET_commandValue.setVisibility(View.INVISIBLE);

                                break;
                        }

                    }
                });
                ImageView backButton = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.isDialogShown = false;

                        dialogSelect.dismiss();
                    }
                });


                dialogSelect.show();
            }
        });
        //------------------------------
        // pin selector
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The pin selector is seeded from the stored command in write-function mode, as in the
        // other editors.
        modbuspinSelector.setServerPin(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //-----------------------------
        // fill the dialog fields with values from the database command selected
        ET_startValue.setText(ActivityMain.doubleToString(command.compareValue1));
        ET_commandValue.setText(ActivityMain.doubleToString(command.commandValue));
        ET_increaseValue.setText(ActivityMain.doubleToString(command.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(command.limitDown));
        //=====
        // ok button - save action command ----- //////////////
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double compareValue1 = 0.0;
                try {
                    // The threshold falls back to 0.0 when its text cannot be parsed.
                    compareValue1 = Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                // A negative code shows command_error_value and stops before anything is saved.
                if (compareStateHolder.value < 0) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.command_error_value));
                    return;
                }

                double commandValue = 0.0;
                try {
                    commandValue = Double.parseDouble(ET_commandValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                // Same fallbacks as the other editors: 10000.0 for the increase limit and 0.0 for
                // the decrease limit.
                double limitUp = 10000.0;
                try {
                    limitUp = Double.parseDouble(ET_increaseValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                double limitDown = 0.0;
                try {
                    limitDown = Double.parseDouble(ET_decreaseValue.getText().toString());
                } catch (NumberFormatException e) {
                    // do nothing
                }
                //--- update command------
                command.commandValue = commandValue;
                command.compareValue1 = compareValue1;
                // Only one comparison value exists here, so the second is always saved as 0.0.
                command.compareValue2 = 0.0;
                command.pin = modbuspinSelector.pin;
                command.pinMode = modbuspinSelector.pinMode;
                command.registerFormat = modbuspinSelector.registerFormat;
                command.unitID = modbuspinSelector.unitIndex;
                command.functionID = modbuspinSelector.functionID;
                command.compareState = compareStateHolder.value;
                command.serverID = modbuspinSelector.serverID;
                command.valueSetState = valueSetStateHolder.value;
                command.limitUp = limitUp;
                command.limitDown = limitDown;
                // Counter commands have no time choice, so their timeIndex is forced to 0; timers
                // take the selector's index.
                if (!counterTimer) command.timeIndex = timeSelector.index;
                else command.timeIndex = 0;
                //---- update list -----
                Object adapterObj = LV_list.getAdapter();
                // The caller's list must be backed by a ListAdapterCommandsTime.
                ListAdapterCommandsTime adapter = (ListAdapterCommandsTime) adapterObj;
                if (addToList) adapter.listData.add(command);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back resets ActivityMain.isDialogShown and closes without writing the edited fields to
        // the command.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();


    }
}
