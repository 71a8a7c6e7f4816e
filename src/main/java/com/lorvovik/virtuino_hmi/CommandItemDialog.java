/*
 * Shows a dialog that edits one ServerPinCommand, a write to a server pin, and returns the edited
 * copy through CommandSaveListener. The constructor starts from the given settings, or from
 * defaults when none are given, and seeds the helpers from them. PinConfigurator picks the target
 * pin, MemorySelectorView picks a memory source, and StringChoiceView picks the action, the value
 * type and the bit order. ValueTypeChangeListener shows only the input that fits the chosen type.
 * OK checks the value, copies every helper's current choice into a fresh ServerPinCommand, passes
 * it to the listener and closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CalendarUtils;
import unnamed.EditTextHelper;
import unnamed.ServerPinCommand;
import unnamed.ViewDbUtils;

public final class CommandItemDialog {
    /**
     * The command the dialog opens with; it is read only while building the dialog and is never
     * written back by OK.
     */
    public ServerPinCommand settings = null;

    public interface CommandSaveListener{
        void onCommandSaved(ServerPinCommand value);
    }
    public final CommandSaveListener listener;
    public CommandItemDialog(Context context, ClassDatabase db, ServerPinCommand initialSettings, CommandSaveListener callback) {
        this.listener = callback;
        // With no settings, the dialog opens on the same defaults that OK uses as the base of
        // every result.
        if (initialSettings==null) this.settings = new ServerPinCommand(1,-1,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"",0);
        else this.settings = initialSettings;

        Resources resources = context.getResources();
        Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_command_item, false);
        TextView actionStateView = (TextView) ViewDbUtils.findDialogView(dialog, 3, R.id.TV_actionState);
        TextView pinView = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView pinLabel = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView serverView = (TextView) dialog.findViewById(R.id.TV_server);
        TextView actionLabel = (TextView) dialog.findViewById(R.id.TV_actionIntro);
        EditText valueEdit = (EditText) dialog.findViewById(R.id.ET_value);
        EditText textEdit = (EditText) dialog.findViewById(R.id.ET_value_text);
        TextView valueTypeView = (TextView) dialog.findViewById(R.id.TV_valueType);
        TextView memoryView = (TextView) dialog.findViewById(R.id.TV_valueMemory);
        RelativeLayout bitLayout = (RelativeLayout) dialog.findViewById(R.id.RL_typeBit);
        ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);


        // The action labels; actionSpinner's selected index into this list is saved as
        // compareState.
        ArrayList<String> compareList = new ArrayList<>();
        EditTextHelper.addStringItems(resources,
                R.string.button_command_state0,
                compareList,
                R.string.button_command_state1,
                R.string.button_command_state2);

        // Made visible here; the type listener attached below hides it for any type other than
        // index 2.
        memoryView.setVisibility(View.VISIBLE);
        // The memory source is seeded from valueToSendServerID, valueToSendPinMode and
        // valueToSendPin, and OK reads it back through slot, index and page.
        final MemorySelectorView memorySelector = new MemorySelectorView(context, db, settings.valueToSendServerID, settings.valueToSendPinMode, settings.valueToSendPin, memoryView);

        final StringChoiceView actionSpinner = new StringChoiceView(context, this.settings.compareState, actionStateView, compareList, 0, null);

        final PinConfigurator pinConfigurator = new PinConfigurator(context, serverView, pinView, db, pinLabel, (PinConfigurator.ValuesCallback) null);
        // The argument order here and the field copies at OK form one round trip, so a change on
        // either side must be matched on the other.
        pinConfigurator.configure(this.settings.serverID, 0, this.settings.pinMode, this.settings.pin, 0, this.settings.registerFormat, this.settings.unitID, this.settings.functionID, 1);
        valueEdit.setText(ActivityMain.formatValue(this.settings.commandValue));
        textEdit.setText(this.settings.textValue);

        ArrayList<String> valueTypeList = new ArrayList<>();
        EditTextHelper.addStringItems(resources,
                R.string.terminal_text_type_1,
                valueTypeList,
                R.string.terminal_text_type_0,
                R.string.value_from_memory);
        // Appended after the three resource strings, this entry sits at index 3, the index that
        // the OK check and ValueTypeChangeListener treat as a bit.
        valueTypeList.add(resources.getString(R.string.bit_of_value));
        final StringChoiceView typeSpinner = new StringChoiceView(context, this.settings.valueType, valueTypeView, valueTypeList, 0, new ValueTypeChangeListener(valueEdit, textEdit, memoryView, bitLayout));
        typeSpinner.setSelectedIndex(this.settings.valueType);

        TextView bitOrderView = (TextView) dialog.findViewById(R.id.TV_bitOrder);
        ArrayList<String> bitOrderList = new ArrayList<>();
        // Entry i is the text of i, so the selected index is the bit number itself (0 to 31) and
        // is stored as bitOrder without conversion.
        for (int i=0;i<32;i++){
            bitOrderList.add(""+i);
        }

        final StringChoiceView bitOrderSpinner = new StringChoiceView(context, this.settings.bitOrder, bitOrderView, bitOrderList, 0, null);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Fields that OK does not set keep these constructor defaults, and the opening
                // settings object stays unchanged.
                ServerPinCommand result = new ServerPinCommand(1,-1,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"",0);
                // The numeric field is parsed for every type and stored as commandValue even when
                // the text or memory type is chosen.
                double value=AppUtils.parseDouble(0, valueEdit);
                // A bit value only accepts 0 or 1
                if (typeSpinner.selectedIndex==3 && ((value==0) | (value==1))==false){
                    String msg = resources.getString(R.string.accepted_values);
                    AppUtils.showWarning(context,msg);
                    // Returning leaves the dialog open, so the user can correct the value; nothing
                    // is sent to the listener.
                    return;
                }
                result.commandValue = value;
                result.compareValue1 = 0;
                result.compareValue2 = 0;
                // Copies the pin chosen in PinConfigurator into the command under the field
                // pairing used here.
                result.pin = pinConfigurator.address;
                result.pinMode = pinConfigurator.pinMode;
                result.registerFormat = pinConfigurator.registerCount;
                result.unitID = pinConfigurator.registerFormat;
                result.functionID = pinConfigurator.modbusFunction;
                result.serverID = pinConfigurator.pinId;
                result.compareState = actionSpinner.selectedIndex;
                result.valueSetState = 0;
                result.limitUp = 0;
                result.limitDown = 0;
                result.bitOrder = bitOrderSpinner.selectedIndex;
                // Copies the memory source back under the page/index/slot pairing, the reverse of
                // the order used in the constructor.
                result.valueToSendPin = memorySelector.page;
                result.valueToSendPinMode = memorySelector.index;
                result.valueToSendServerID = memorySelector.slot;
                result.textValue=textEdit.getText().toString();
                result.valueType=typeSpinner.selectedIndex;
                // The listener runs before the dialog closes and is not null-checked, so a null
                // callback throws here and the dialog stays open.
                listener.onCommandSaved(result);
                dialog.dismiss();
            }
        });
        okButton.setOnTouchListener(AppUtils.touchEffect);

        View cancelButton = dialog.findViewById(R.id.IV_back);
        cancelButton.setOnTouchListener(AppUtils.touchEffect);
        // Only this cancel path clears ActivityMain.isDialogShown; OK just dismisses.
        cancelButton.setOnClickListener(new CommandDialogCloseListener(dialog));
        dialog.show();

    }
}
