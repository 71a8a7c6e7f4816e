/*
 * Builds the editor dialogs for one ServerPinCommand in four command lists: time-driven, LED,
 * switch-style (with a type-dependent option list) and value-comparison commands. Each static
 * method inflates a layout, fills its fields from the command and attaches selector listeners.
 * Those listeners write the user's picks into IndexHolder objects that the dialog also holds. The
 * OK handler parses the text fields and copies the holders and the PinSettingsView state back into
 * the same command object. It appends the command to the list adapter only when it was new, then
 * refreshes the list. Close only clears ActivityMain.isDialogShown and dismisses.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CalendarUtils;
import unnamed.CommandAdapter;
import unnamed.CommandAdapter2;
import unnamed.CommandListAdapter;
import unnamed.CommandListAdapter3;
import unnamed.DialogViewFinder;
import unnamed.EditTextHelper;
import unnamed.IndexHolder;
import unnamed.ServerPinCommand;
import unnamed.SpinnerSelector;

public final class CommandDialogs {

    /**
     * Server record looked up by showCompareCommandDialog so its name can be shown in the server
     * label. showLedCommandDialog and showCompareCommandDialog set it to null on entry. Being
     * static, it holds the last lookup for any code that reads it.
     */
    public static ServerMemory selectedServer;

    /**
     * Edits a time-driven command. When isAdvancedTimer is true, the interval picker is hidden and
     * timeIndex is saved as 0. The adapter behind commandList must be a CommandAdapter2, because
     * the OK handler casts to it.
     */
    public static void showTimeCommandDialog(Context context, final ClassDatabase dbHelper, final ServerPinCommand command, final ListView commandList, final boolean isAdvancedTimer) {
        // A one-element array lets the anonymous OK listener read the flag. A serverID of 0 marks
        // a command that is not yet in the list, and OK appends only such commands. The id is
        // moved to 1 so PinSettingsView starts from server id 1 instead of 0.
        final boolean[] isNew = {false};
        if (command.serverID == 0) {
            command.serverID = 1;
            isNew[0] = true;
        }
        final Resources resources = context.getResources();
        final Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_command_time, false);
        final TextView actionStateTV = (TextView) DialogViewFinder.findDialogView(dialog, 3, R.id.TV_actionState);
        // Both holders are shared with the selector listeners below, which overwrite index while
        // the dialog is open. OK saves whatever index they hold when it is pressed.
        final IndexHolder compareHolder = new IndexHolder(command.compareState);
        final IndexHolder valueHolder = new IndexHolder(command.valueSetState);
        // stored selections outside the option lists fall back to the first option
        if (compareHolder.index < 0 || compareHolder.index > 1)
            compareHolder.index = 0;
        if (valueHolder.index < 0 || valueHolder.index > 2)
            valueHolder.index = 0;
        final TextView el6 = dialog.findViewById(R.id.TV_to);
        final TextView el7 = dialog.findViewById(R.id.TV_actionIntro);
        final TextView actionIntro2TV = dialog.findViewById(R.id.TV_actionIntro2);
        final TextView commandValueIntro = dialog.findViewById(R.id.TV_command_value_intro);
        final TextView timerSelector = dialog.findViewById(R.id.TV_timeSelector);
        final EditText startValueET = dialog.findViewById(R.id.ET_startValue);

        final TextView el12 = dialog.findViewById(R.id.TV_pin);
        final TextView el13 = dialog.findViewById(R.id.TV_pin_intro);
        final TextView el13b = dialog.findViewById(R.id.TV_server);
        final EditText commandValueET = dialog.findViewById(R.id.ET_commandValue);
        final TextView selectedCommandValueST = dialog.findViewById(R.id.TV_valueState);
        final EditText stepIncreaseET = dialog.findViewById(R.id.ET_increaseValue);
        final EditText stepDecreaseET = dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout increaseRL = dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout decreaseRL = dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView ok = dialog.findViewById(R.id.IV_OK);

        // Advanced timers hide the interval picker, and their intro text is swapped for the
        // advanced-commands string.
        if (isAdvancedTimer) {
            timerSelector.setVisibility(View.GONE);
            el7.setText(resources.getString(R.string.timer_counter_advanced_commands_intro));
        }

        final ArrayList<String> intervalItems = new ArrayList<>();
        intervalItems.add(resources.getString(R.string.timer_advanced_timer_time1));
        intervalItems.add(resources.getString(R.string.timer_advanced_timer_time2));
        // Any stored interval index other than 0 or 1 opens on the first interval; for example, a
        // stored 5 shows item 0.
        int time_index = command.timeIndex;
        if (time_index < 0 || time_index > 1)
            time_index = 0;
        final SpinnerSelector spinnerSelector = new SpinnerSelector(context, timerSelector, time_index, intervalItems, "Time");

        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(" <=0 (after reset)");
        arrayList.add(" >=");
        // Index 0 needs no threshold, so the start value field and its intro are hidden; index 1
        // leaves them as the layout shows them. TimeResetItemListener applies the same rule on
        // later picks, so the two must agree.
        if (compareHolder.index < 1) {
            startValueET.setVisibility(View.GONE);
            actionIntro2TV.setVisibility(View.GONE);
        }
        // The clamp above keeps the index at 0 or 1, matching the two entries just added, so get
        // cannot go out of range.
        actionStateTV.setText(arrayList.get(compareHolder.index));
        actionStateTV.setOnClickListener(new TimeResetSelector(context, resources, arrayList, compareHolder, actionStateTV, startValueET, actionIntro2TV));

        final ArrayList<String> stringArrayList = new ArrayList<>();
        EditTextHelper.fillList(resources, R.string.public_set, stringArrayList, R.string.buttons_action_event_increase_value, R.string.buttons_action_event_decrease_value);
        selectedCommandValueST.setText(stringArrayList.get(valueHolder.index));
        // Sets the starting visibility for the stored value action. Index 0 shows the value field
        // with the plain value caption. Index 1 shows the increase row and captions the field as a
        // step. Index 2 does the same with the decrease row. CounterOptionItemListener repeats
        // this mapping when the user picks again, so both must change together.
        switch (valueHolder.index) {
            case 0:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.GONE);
                commandValueIntro.setText(resources.getString(R.string.public_value));
                commandValueIntro.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
            case 1:
                increaseRL.setVisibility(View.VISIBLE);
                decreaseRL.setVisibility(View.GONE);
                commandValueIntro.setText(resources.getString(R.string.counter_step));
                commandValueIntro.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
            case 2:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.VISIBLE);
                commandValueIntro.setText(resources.getString(R.string.counter_step));
                commandValueIntro.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
            default:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.GONE);
                commandValueIntro.setVisibility(View.INVISIBLE);
                commandValueET.setVisibility(View.INVISIBLE);
                break;
        }
        selectedCommandValueST.setOnClickListener(new CounterOptionSelector(context, resources, stringArrayList, valueHolder, selectedCommandValueST, increaseRL, decreaseRL, commandValueIntro, commandValueET));

        // PinSettingsView is handed the server and pin labels. Its fields pinId, address, pinMode,
        // registerCount, registerFormat and modbusFunction are what OK copies into the command.
        // The command itself is written only on OK.
        final PinSettingsView pinSettingsView = new PinSettingsView(context, el13b, el12, dbHelper, el13, null);
        pinSettingsView.configure(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, 1);

        // The text fields get formatted copies of the stored numbers; nothing flows back until OK
        // parses them.
        startValueET.setText(ActivityMain.formatNumber(command.compareValue1));
        commandValueET.setText(ActivityMain.formatNumber(command.commandValue));
        stepIncreaseET.setText(ActivityMain.formatNumber(command.limitUp));
        stepDecreaseET.setText(ActivityMain.formatNumber(command.limitDown));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults apply when a field is blank or not a number, because parseDouble throws
                // NumberFormatException and the empty catch keeps the default. For example, a
                // blank increase field saves limitUp as 10000, a blank decrease field saves
                // limitDown as 0, and "abc" in the value field saves commandValue as 0.
                double max_value = 10000, step_decrease = 0;
                double compare_value1 = 0, value = 0;
                try {
                    compare_value1 = Double.parseDouble(startValueET.getText().toString());
                } catch (NumberFormatException e) {
                }
                // Shows a toast and returns without saving when the comparison index is negative;
                // the dialog stays open.
                if (compareHolder.index < 0) {
                    String title = resources.getString(R.string.command_error_value);
                    AppUtils.showToast(context, title);
                    return;
                }
                try {
                    value = Double.parseDouble(commandValueET.getText().toString());
                } catch (NumberFormatException e) {
                }

                try {
                    max_value = Double.parseDouble(stepIncreaseET.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    step_decrease = Double.parseDouble(stepDecreaseET.getText().toString());
                } catch (NumberFormatException e) {
                }
                // Every field is written into the object that was passed in, so an existing
                // command changes in place. compareValue2 is forced to 0 because this form has no
                // end value field.
                command.commandValue = value;
                command.compareValue1 = compare_value1;
                command.compareValue2 = 0;
                command.pin = pinSettingsView.address;
                command.pinMode = pinSettingsView.pinMode;
                command.registerFormat = pinSettingsView.registerCount;
                command.unitID = pinSettingsView.registerFormat;
                command.functionID = pinSettingsView.modbusFunction;
                command.compareState = compareHolder.index;
                command.serverID = pinSettingsView.pinId;
                command.valueSetState = valueHolder.index;
                command.limitUp = max_value;
                command.limitDown = step_decrease;
                // Only the simple timer saves the spinner's choice; advanced timers always store
                // interval 0.
                if (!isAdvancedTimer) {
                    command.timeIndex = spinnerSelector.selectedIndex;
                } else {
                    command.timeIndex = 0;
                }

                // The cast requires a CommandAdapter2. A new command is appended to its commands
                // list; an edited one is already in the list and only needs the redraw from
                // notifyDataSetChanged.
                CommandAdapter2 adapter = (CommandAdapter2) commandList.getAdapter();
                if (isNew[0])
                    adapter.commands.add(command);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // buttonEffect and highlightEffect are shared touch listeners from AppUtils that give
        // press feedback only; clicks are handled by the listeners set separately.
        ok.setOnTouchListener(AppUtils.buttonEffect);
        actionStateTV.setOnTouchListener(AppUtils.highlightEffect);

        final ImageView ivClose = dialog.findViewById(R.id.IV_back);
        ivClose.setOnTouchListener(AppUtils.buttonEffect);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the shared dialog-shown flag and dismisses without parsing or
                // copying anything, so text typed into the fields is dropped.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        // show returns at once, and saving happens later in the OK listener. Before that, this
        // method changes the command only through the serverID marker set on entry.
        dialog.show();
    }

    /**
     * Edits an LED command. The state picker offers two change options and the value action offers
     * indexes 0 to 2, with increase and decrease rows. The adapter behind commandList must be a
     * CommandListAdapter, and both compare values are saved as 0.
     */
    public static void showLedCommandDialog(Context context, final ClassDatabase dbHelper, final ServerPinCommand command, final ListView commandList) {
        final boolean[] isNew = {false};
        if (command.serverID == 0) {
            command.serverID = 1;
            isNew[0] = true;
        }
        selectedServer = null;
        final Resources resources = context.getResources();
        final Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_command_led, false);
        final TextView el4 = (TextView) DialogViewFinder.findDialogView(dialog, 3, R.id.TV_actionState);
        final TextView commandIntroTV = dialog.findViewById(R.id.TV_command_value_intro);
        final TextView el12 = dialog.findViewById(R.id.TV_pin);
        final TextView el13 = dialog.findViewById(R.id.TV_pin_intro);
        final TextView el13b = dialog.findViewById(R.id.TV_server);
        final EditText commandValueET = dialog.findViewById(R.id.ET_commandValue);
        final TextView selectedCommandValueST = dialog.findViewById(R.id.TV_valueState);
        final EditText stepIncreaseET = dialog.findViewById(R.id.ET_increaseValue);
        final EditText stepDecreaseET = dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout increaseRL = dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout decreaseRL = dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView ok = dialog.findViewById(R.id.IV_OK);

        final IndexHolder compareHolder = new IndexHolder(command.compareState);
        final IndexHolder valueHolder = new IndexHolder(command.valueSetState);

        final ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(resources.getString(R.string.command_led_on_change));
        stringArrayList.add(resources.getString(R.string.command_led_off_change));
        // With two change options, any stored compareState other than 0 or 1 opens as 0. Value
        // actions are limited to 0..2 the same way; for example, a stored valueSetState of 3 opens
        // as 0.
        if (compareHolder.index < 0 || compareHolder.index > 1)
            compareHolder.index = 0;
        if (valueHolder.index < 0 || valueHolder.index > 2)
            valueHolder.index = 0;
        el4.setText(stringArrayList.get(compareHolder.index));
        el4.setOnClickListener(new LedStateSelector(context, resources, stringArrayList, compareHolder, el4));

        final ArrayList<String> stringArrayList2 = new ArrayList<>();
        EditTextHelper.fillList(resources, R.string.public_set, stringArrayList2, R.string.buttons_action_event_increase_value, R.string.buttons_action_event_decrease_value);
        selectedCommandValueST.setText(stringArrayList2.get(valueHolder.index));
        // Unlike the time and compare dialogs, this switch only toggles the step rows and the
        // caption text, and the value field stays visible for every option. Index 0 lands in
        // default. LedOptionItemListener must keep the same mapping.
        switch (valueHolder.index) {
            default:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.GONE);
                commandIntroTV.setText(resources.getString(R.string.public_value));
                break;
            case 1:
                increaseRL.setVisibility(View.VISIBLE);
                decreaseRL.setVisibility(View.GONE);
                commandIntroTV.setText(resources.getString(R.string.counter_step));
                break;
            case 2:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.VISIBLE);
                commandIntroTV.setText(resources.getString(R.string.counter_step));
                break;
        }
        // LedOptionSelector gets no value field, because this layout never hides it.
        selectedCommandValueST.setOnClickListener(new LedOptionSelector(context, resources, stringArrayList2, valueHolder, selectedCommandValueST, increaseRL, decreaseRL, commandIntroTV));

        final PinSettingsView pinSettingsView = new PinSettingsView(context, el13b, el12, dbHelper, el13, null);
        pinSettingsView.configure(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, 1);

        commandValueET.setText(ActivityMain.formatNumber(command.commandValue));
        stepIncreaseET.setText(ActivityMain.formatNumber(command.limitUp));
        stepDecreaseET.setText(ActivityMain.formatNumber(command.limitDown));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // limit_up falls back to 10000 and limit_down to 0 when their fields do not parse.
                // For example, "2.5" in the decrease field gives limitDown 2.5, while a blank
                // increase field keeps 10000.
                double limit_up = 10000, limit_down = 0;
                try {
                    limit_up = Double.parseDouble(stepIncreaseET.getText().toString());
                } catch (NumberFormatException e) {
                }
                double commandValue = 0;
                try {
                    commandValue = Double.parseDouble(commandValueET.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    limit_down = Double.parseDouble(stepDecreaseET.getText().toString());
                } catch (NumberFormatException ignored) {
                }
                // The LED layout has no threshold fields, so both compare values are reset to 0 on
                // every save.
                command.commandValue = commandValue;
                command.compareValue1 = 0;
                command.compareValue2 = 0;
                command.pin = pinSettingsView.address;
                command.pinMode = pinSettingsView.pinMode;
                command.registerFormat = pinSettingsView.registerCount;
                command.unitID = pinSettingsView.registerFormat;
                command.functionID = pinSettingsView.modbusFunction;

                command.compareState = compareHolder.index;
                command.serverID = pinSettingsView.pinId;
                command.valueSetState = valueHolder.index;
                command.limitUp = limit_up;
                command.limitDown = limit_down;

                // Requires a CommandListAdapter behind commandList. A new command is appended to
                // its commands list; an existing one is redrawn in place.
                CommandListAdapter adapter = (CommandListAdapter) commandList.getAdapter();
                if (isNew[0])
                    adapter.commands.add(command);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(AppUtils.buttonEffect);
        el12.setOnTouchListener(AppUtils.highlightEffect);
        el4.setOnTouchListener(AppUtils.highlightEffect);
        el13b.setOnTouchListener(AppUtils.highlightEffect);
        final ImageView ivClose = dialog.findViewById(R.id.IV_back);
        ivClose.setOnTouchListener(AppUtils.buttonEffect);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Edits a switch-style command whose option list depends on type. Type 1 adds three options
     * and an alert intro. Type 0 adds two options. Type 2 fills the list through fillList and adds
     * a MemorySelectorView for the value-to-send target. Type 3 adds no options and disables the
     * state label. Any other type leaves the list empty with the label enabled. The adapter behind
     * commandList must be a CommandListAdapter3.
     */
    public static void showSecuritySwitchDialog(Context context, final ClassDatabase dbHelper, final ServerPinCommand command, final ListView commandList, int type) {
        final boolean[] isNew = {false};
        if (command.serverID == 0) {
            command.serverID = 1;
            isNew[0] = true;
        }
        final Resources resources = context.getResources();
        final Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_command_security_switch, false);
        final TextView el4 = (TextView) DialogViewFinder.findDialogView(dialog, 3, R.id.TV_actionState);
        final TextView el12 = dialog.findViewById(R.id.TV_pin);
        final TextView el13 = dialog.findViewById(R.id.TV_pin_intro);
        final TextView el13b = dialog.findViewById(R.id.TV_server);
        final TextView endPin_intro = dialog.findViewById(R.id.TV_endValue_pin);
        final TextView actionIntro = dialog.findViewById(R.id.TV_actionIntro);
        final EditText commandValueET = dialog.findViewById(R.id.ET_commandValue);
        final TextView valueTV = dialog.findViewById(R.id.TV_valueState);
        final ImageView ok = dialog.findViewById(R.id.IV_OK);

        final ArrayList<String> stringArrayList = new ArrayList<>();
        // Created only for type 2 and left null otherwise.
        MemorySelectorView memorySelectorView = null;
        if (type == 1) {
            actionIntro.setText(resources.getString(R.string.alert_command_info));
            stringArrayList.add(resources.getString(R.string.alert_state_active));
            stringArrayList.add(resources.getString(R.string.alert_state_deactive));
            stringArrayList.add(resources.getString(R.string.command_led_disabled_change));
        } else if (type == 0) {
            stringArrayList.add(resources.getString(R.string.security_button_commands_info1));
            stringArrayList.add(resources.getString(R.string.security_button_commands_info2));
        } else if (type == 2) {
            EditTextHelper.fillList(resources, R.string.button_command_state0, stringArrayList, R.string.button_command_state1, R.string.button_command_state2);
            // Type 2 shows the end-pin intro, which is passed to the memory selector, and hides
            // the value state label.
            endPin_intro.setVisibility(View.VISIBLE);
            valueTV.setVisibility(View.INVISIBLE);
            memorySelectorView = new MemorySelectorView(context, dbHelper, command.valueToSendPin, command.valueToSendPinMode, command.valueToSendServerID, endPin_intro);
        } else if (type == 3) {
            actionIntro.setText(resources.getString(R.string.talkback_pin_command));
            // A disabled view receives no clicks, so for type 3 the state label cannot open a
            // choice.
            el4.setEnabled(false);
        }

        // The stored compareState is passed in without clamping. StringChoiceView keeps the
        // selection, and OK reads its selectedIndex.
        final StringChoiceView spinner = new StringChoiceView(context, command.compareState, el4, stringArrayList, 0, null);

        final PinSettingsView pinSettingsView = new PinSettingsView(context, el13b, el12, dbHelper, el13, null);
        pinSettingsView.configure(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, 1);
        commandValueET.setText(ActivityMain.formatNumber(command.commandValue));


        // Copied into a final local because the anonymous OK listener can capture only effectively
        // final variables.
        final MemorySelectorView finalMemorySelectorView = memorySelectorView;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double commandValue = 0;
                try {
                    commandValue = Double.parseDouble(commandValueET.getText().toString());
                } catch (NumberFormatException ignored) {
                }
                command.commandValue = commandValue;
                command.compareValue1 = 0;
                command.compareValue2 = 0;
                command.pin = pinSettingsView.address;
                command.pinMode = pinSettingsView.pinMode;
                command.registerFormat = pinSettingsView.registerCount;
                command.unitID = pinSettingsView.registerFormat;
                command.functionID = pinSettingsView.modbusFunction;
                command.serverID = pinSettingsView.pinId;
                command.compareState = spinner.selectedIndex;
                // This form has no step or threshold inputs, so valueSetState, both limits and
                // both compare values are zeroed on each save.
                command.valueSetState = 0;
                command.limitUp = 0;
                command.limitDown = 0;
                // Only type 2 has a memory selector, so for other types the stored valueToSend
                // fields keep their previous values.
                if (finalMemorySelectorView != null) {
                    command.valueToSendServerID = finalMemorySelectorView.slot;
                    command.valueToSendPinMode = finalMemorySelectorView.index;
                    command.valueToSendPin = finalMemorySelectorView.page;
                }
                // The cast requires a CommandListAdapter3. A new command is appended, and an
                // edited one is redrawn in place.
                CommandListAdapter3 adapter = (CommandListAdapter3) commandList.getAdapter();
                if (isNew[0])
                    adapter.commands.add(command);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(AppUtils.buttonEffect);
        final ImageView ivClose = dialog.findViewById(R.id.IV_back);
        ivClose.setOnTouchListener(AppUtils.buttonEffect);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Edits a comparison command. It has seven compare conditions (indexes 0 to 6), which use
     * zero, one or two threshold fields, and four value actions (indexes 0 to 3). The adapter
     * behind commandList must be a CommandAdapter.
     */
    public static void showCompareCommandDialog(Context context, final ClassDatabase dbHelper, final ServerPinCommand command, final ListView commandList) {
        final boolean[] isNew = {false};
        if (command.serverID == 0) {
            command.serverID = 1;
            isNew[0] = true;
        }
        selectedServer = null;
        final Resources resources = context.getResources();
        final Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_command, false);
        final TextView el4 = (TextView) DialogViewFinder.findDialogView(dialog, 3, R.id.TV_actionState);
        final IndexHolder compareHolder = new IndexHolder(command.compareState);
        final IndexHolder valueHolder = new IndexHolder(command.valueSetState);
        // stored selections outside the option lists fall back to the first option
        if (compareHolder.index < 0 || compareHolder.index > 6)
            compareHolder.index = 0;
        if (valueHolder.index < 0 || valueHolder.index > 3)
            valueHolder.index = 0;
        final TextView el6 = dialog.findViewById(R.id.TV_to);
        final TextView actionIntro2TV = dialog.findViewById(R.id.TV_actionIntro2);
        final TextView commandValueIntro = dialog.findViewById(R.id.TV_command_value_intro);
        final EditText startValueET = dialog.findViewById(R.id.ET_startValue);
        final EditText endValueET = dialog.findViewById(R.id.ET_endValue);
        final TextView el12 = dialog.findViewById(R.id.TV_pin);
        final TextView el13 = dialog.findViewById(R.id.TV_pin_intro);
        final TextView el13b = dialog.findViewById(R.id.TV_server);
        final EditText commandValueET = dialog.findViewById(R.id.ET_commandValue);
        final TextView selectedCommandValueST = dialog.findViewById(R.id.TV_valueState);
        final EditText stepIncreaseET = dialog.findViewById(R.id.ET_increaseValue);
        final EditText stepDecreaseET = dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout increaseRL = dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout decreaseRL = dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView ok = dialog.findViewById(R.id.IV_OK);

        // A separate ClassDatabase in mode 1 looks up the command's server so its name can be
        // shown. An unknown id, including the 1 just set for a new command, falls back to the
        // server with id 1. The result is also kept in the static selectedServer.
        ClassDatabase serverDb = new ClassDatabase(context);
        serverDb.setMode(1);
        selectedServer = serverDb.getServerById(command.serverID);
        if (selectedServer == null)
            selectedServer = serverDb.getServerById(1);
        el13b.setText(selectedServer.serverName);

        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(resources.getString(R.string.command_equal) + " =");
        arrayList.add(resources.getString(R.string.command_equal) + " >");
        arrayList.add(resources.getString(R.string.command_equal) + " <");
        EditTextHelper.fillList(resources, R.string.command_in_range, arrayList, R.string.command_out_of_range, R.string.command_changed);
        arrayList.add(resources.getString(R.string.command_periodically));
        // Index ranges drive the threshold fields. 0 to 2 show only the start field with the
        // one-value caption. 3 and 4 show start and end fields. 5 hides every threshold input. 6
        // shows only the start field, captioned as a period. For example, a stored compareState of
        // 4 opens with both fields visible.
        if (compareHolder.index < 3) {
            el6.setVisibility(View.GONE);
            endValueET.setVisibility(View.GONE);
            actionIntro2TV.setText(resources.getString(R.string.command_compare_one));
            startValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setVisibility(View.VISIBLE);
        } else if (compareHolder.index < 5) {
            el6.setVisibility(View.VISIBLE);
            endValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setText(resources.getString(R.string.command_action_intro2));
            startValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setVisibility(View.VISIBLE);
        } else if (compareHolder.index < 6) {
            el6.setVisibility(View.INVISIBLE);
            endValueET.setVisibility(View.INVISIBLE);
            startValueET.setVisibility(View.INVISIBLE);
            actionIntro2TV.setVisibility(View.INVISIBLE);
        } else if (compareHolder.index < 7) {
            el6.setVisibility(View.INVISIBLE);
            endValueET.setVisibility(View.INVISIBLE);
            startValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setText(resources.getString(R.string.command_period));
            actionIntro2TV.setVisibility(View.VISIBLE);
        }
        // CompareSelector gets the same views and holder so CompareItemListener can reapply these
        // ranges after a new pick; both copies must change together.
        el4.setText(arrayList.get(compareHolder.index));
        el4.setOnClickListener(new CompareSelector(context, resources, arrayList, compareHolder, el4, el6, endValueET, actionIntro2TV, startValueET));

        final ArrayList<String> stringArrayList = new ArrayList<>();
        EditTextHelper.fillList(resources, R.string.public_set, stringArrayList, R.string.buttons_action_event_increase_value, R.string.buttons_action_event_decrease_value);
        // A fourth value action is appended after the three from fillList. Index 3 has no case of
        // its own and falls into default, which hides the value field and its caption.
        stringArrayList.add(resources.getString(R.string.buttons_action_event_copy_value));
        selectedCommandValueST.setText(stringArrayList.get(valueHolder.index));
        switch (valueHolder.index) {
            default:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.GONE);
                commandValueIntro.setVisibility(View.INVISIBLE);
                commandValueET.setVisibility(View.INVISIBLE);
                break;
            case 1:
                increaseRL.setVisibility(View.VISIBLE);
                decreaseRL.setVisibility(View.GONE);
                commandValueIntro.setText(resources.getString(R.string.counter_step));
                commandValueIntro.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
            case 2:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.VISIBLE);
                commandValueIntro.setText(resources.getString(R.string.counter_step));
                commandValueIntro.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
            case 0:
                increaseRL.setVisibility(View.GONE);
                decreaseRL.setVisibility(View.GONE);
                commandValueIntro.setText(resources.getString(R.string.public_value));
                commandValueIntro.setVisibility(View.VISIBLE);
                commandValueET.setVisibility(View.VISIBLE);
                break;
        }
        selectedCommandValueST.setOnClickListener(new ValueOptionSelector(context, resources, stringArrayList, valueHolder, selectedCommandValueST, increaseRL, decreaseRL, commandValueIntro, commandValueET));

        final PinSettingsView pinSettingsView = new PinSettingsView(context, el13b, el12, dbHelper, el13, null);
        pinSettingsView.configure(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, 1);
        startValueET.setText(ActivityMain.formatNumber(command.compareValue1));
        endValueET.setText(ActivityMain.formatNumber(command.compareValue2));
        commandValueET.setText(ActivityMain.formatNumber(command.commandValue));
        stepIncreaseET.setText(ActivityMain.formatNumber(command.limitUp));
        stepDecreaseET.setText(ActivityMain.formatNumber(command.limitDown));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing uses the same fallbacks as the other dialogs, here across five fields.
                // For example, start "10" with end, increase and decrease blank and value "1"
                // saves compareValue1 10, compareValue2 0, commandValue 1, limitUp 10000 and
                // limitDown 0.
                double max_value = 10000, step_decrease = 0;
                double compare_value1 = 0, compare_value2 = 0, value = 0;
                try {
                    compare_value1 = Double.parseDouble(startValueET.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (compareHolder.index < 0) {
                    String title = resources.getString(R.string.command_error_value);
                    AppUtils.showToast(context, title);
                    return;
                }
                try {
                    compare_value2 = Double.parseDouble(endValueET.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    value = Double.parseDouble(commandValueET.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    max_value = Double.parseDouble(stepIncreaseET.getText().toString());
                } catch (NumberFormatException e) {
                }
                try {
                    step_decrease = Double.parseDouble(stepDecreaseET.getText().toString());
                } catch (NumberFormatException e) {
                }
                // Hidden fields are still parsed and saved. For example, switching from a range
                // test to "=" keeps the old end value in compareValue2.
                command.commandValue = value;
                command.compareValue1 = compare_value1;
                command.compareValue2 = compare_value2;
                command.pin = pinSettingsView.address;
                command.pinMode = pinSettingsView.pinMode;
                command.registerFormat = pinSettingsView.registerCount;
                command.unitID = pinSettingsView.registerFormat;
                command.functionID = pinSettingsView.modbusFunction;
                command.compareState = compareHolder.index;
                command.serverID = pinSettingsView.pinId;
                command.valueSetState = valueHolder.index;
                command.limitUp = max_value;
                command.limitDown = step_decrease;

                // The cast requires a CommandAdapter. A new command is appended, and an edited one
                // is redrawn in place.
                CommandAdapter adapter = (CommandAdapter) commandList.getAdapter();
                if (isNew[0])
                    adapter.commands.add(command);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(AppUtils.buttonEffect);
        el12.setOnTouchListener(AppUtils.highlightEffect);
        el4.setOnTouchListener(AppUtils.highlightEffect);
        el13b.setOnTouchListener(AppUtils.highlightEffect);
        final ImageView ivClose = dialog.findViewById(R.id.IV_back);
        ivClose.setOnTouchListener(AppUtils.buttonEffect);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close parses and copies nothing, so edits made in this dialog are dropped.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
