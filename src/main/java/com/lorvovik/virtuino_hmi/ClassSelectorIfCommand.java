/*
 * Builds an if-then rule editor in a dialog: a watched pin chosen through ClassSelectorPinCloud, a
 * compare operator with one or two numeric bounds or a text value, and what value to send. It
 * starts from a copy of the stored settings, or from defaults when no command is given. Three
 * ClassSelectorText pickers show and hide the input panels, and their callbacks read one another's
 * indices. On OK it builds a new ClassCommandIfThen from the widgets and picker indices and hands
 * it to the callback. The back icon closes without a result.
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

public class ClassSelectorIfCommand {
    public interface CallbackInterface {
        public abstract void onSelect(ClassCommandIfThen command);
    }

    public ClassSelectorIfCommand(final Context context, ClassDatabase controller,  ClassCommandIfThen command, final int type, final CallbackInterface callbackInterface) {
        callBack = callbackInterface;
        final Resources res = context.getResources();
        // With no command passed, a fresh default ClassCommandIfThen seeds every widget.
        if(command!=null) tempCommand = command; else    tempCommand = new ClassCommandIfThen();
        // compareState indexes the nine-entry operator list below, so anything outside 0..8 falls
        // back to 0 ("="). When a command was passed, this reset writes into the caller's object.
        if(tempCommand.compareState<0 || tempCommand.compareState>8) tempCommand.compareState=0;
        // sendValueType indexes the three-entry send-type list, so only 0..2 is kept; for example,
        // 5 becomes 0 (numeric).
        if(tempCommand.sendValueType<0 || tempCommand.sendValueType>2) tempCommand.sendValueType=0;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_if_command);
        // Only the OK and back icons close the dialog; taps outside do not.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the keyboard from popping up over the pickers when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView actionIntro = (TextView) dialog.findViewById(R.id.TV_actionState);// compare state
        final TextView actionTo = (TextView) dialog.findViewById(R.id.TV_to);// range separator
        final TextView actionIntro2 = (TextView) dialog.findViewById(R.id.TV_actionIntro2);// compare value input type
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);// compare start value
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);// compare end value

        final TextView pinText = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView pinText_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView serverText = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText editValueText = (EditText) dialog.findViewById(R.id.ET_commandValue);//action value
        final EditText editValueText_text = (EditText) dialog.findViewById(R.id.ET_textValue);//compare text value
        final TextView actionValue = (TextView) dialog.findViewById(R.id.TV_valueState);// type of the value to send

        final RelativeLayout RL_compareValue = (RelativeLayout) dialog.findViewById(R.id.RL_compareValue);
        final RelativeLayout RL_compareValueText = (RelativeLayout) dialog.findViewById(R.id.RL_compareValueText);
        final RelativeLayout RL_sendValue = (RelativeLayout) dialog.findViewById(R.id.RL_sendValue);

        ImageView OK_image = (ImageView) dialog.findViewById(R.id.IV_OK);

        // ****************************  pin number section ******************************************
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, serverText, pinText, controller, pinText_intro, null);
        // Seeds the pin picker from the stored command; its serverID, pinMode, pin,
        // registerFormat, unitIndex and functionID fields are read back on OK.
        modbuspinSelector.setServerPin(tempCommand.serverID, 0, tempCommand.pinMode, tempCommand.pin, 0,tempCommand.registerFormat,tempCommand.unitID,tempCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        //************************  create ACTION command spinner   ************************************

        final ArrayList<String> actionList =new ArrayList<String>();
        // List order defines the stored compareState: 0 "=", 1 "!=", 2 ">", 3 "<", 4 ">=", 5 "<=",
        // 6 in range, 7 out of range, 8 changed. Reordering these entries changes the meaning of
        // saved commands.
        actionList.add("=");
        actionList.add("!=");
        actionList.add(">");
        actionList.add("<");
        actionList.add(">=");
        actionList.add("<=");
        actionList.add(context.getString(R.string.command_in_range_));
        actionList.add(context.getString(R.string.command_out_of_range_));
        actionList.add(context.getString(R.string.command_changed_));

        final ArrayList<String> inputType =new ArrayList<String>();
        inputType.add(context.getString(R.string.numerical_value));
        inputType.add(context.getString(R.string.text_value));

        final ClassSelectorText valueInputTypeSelector = new ClassSelectorText(context, tempCommand.inputType, actionIntro2, inputType, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

                // inputType 0 shows the numeric compare panel and 1 shows the text panel, unless the
                // compare state is "changed" (start value hidden).
                // INVISIBLE keeps the layout space of the hidden one.
                if(index==0) RL_compareValue.setVisibility(View.VISIBLE);
                else  RL_compareValue.setVisibility(View.INVISIBLE);

                // A start field set to GONE means the operator is "changed", which needs no
                // compare text, so the text panel stays hidden even with text input chosen.
                if(index==1 && ET_startValue.getVisibility()!=View.GONE) RL_compareValueText.setVisibility(View.VISIBLE);
                else  RL_compareValueText.setVisibility(View.INVISIBLE);
            }
        });
        valueInputTypeSelector.select(tempCommand.inputType);

        //************************  create value ACTION spinner   ************************************

        final ClassSelectorText selectorValueType = new ClassSelectorText(context, tempCommand.compareState, actionIntro, actionList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                switch (index) {
                    case 0:  // equal
                    case 1:  // not equal
                    case 2:  // more than
                    case 3:  // less then
                    case 4:  // more or equal
                    case 5:  // less or equal
                        // Single-value comparisons use only the start field; the "to" label and
                        // end field are removed from the layout.
                        actionTo.setVisibility(View.GONE);
                        ET_endValue.setVisibility(View.GONE);
                        ET_startValue.setVisibility(View.VISIBLE);
                        if(valueInputTypeSelector.index==1) RL_compareValueText.setVisibility(View.VISIBLE);
                        break;
                    case 6:  // in range
                    case 7:  // out of range
                        // Range operators need both bounds, e.g. in range 10 to 20, so both fields
                        // are shown.
                        actionTo.setVisibility(View.VISIBLE);
                        ET_endValue.setVisibility(View.VISIBLE);
                        ET_startValue.setVisibility(View.VISIBLE);
                        if(valueInputTypeSelector.index==1) RL_compareValueText.setVisibility(View.VISIBLE);
                        break;
                    case 8://when changed
                        // "Changed" compares with no value, so all value fields go, and with text
                        // input the text panel becomes INVISIBLE.
                        actionTo.setVisibility(View.GONE);
                        ET_endValue.setVisibility(View.GONE);
                        ET_startValue.setVisibility(View.GONE);
                        if(valueInputTypeSelector.index==1) RL_compareValueText.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        selectorValueType.select(tempCommand.compareState);

        //************************  create VALUE SET ACTION spinner   ************************************

        final ArrayList<String> actionValueeList = new ArrayList<String>();
        // List order defines sendValueType: 0 sends the number typed, 1 the typed text, 2 the
        // input value.
        actionValueeList.add(context.getString(R.string.numerical_value_));
        actionValueeList.add(context.getString(R.string.text_value_));
        actionValueeList.add(context.getString(R.string.send_input_value));

        final ClassSelectorText valueSetType = new ClassSelectorText(context,  tempCommand.sendValueType, actionValue, actionValueeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Choosing to send the input value needs no typed value, so the value panel is
                // hidden but keeps its space.
                if (index == 2) {
                    RL_sendValue.setVisibility(View.INVISIBLE);
                } else {
                    RL_sendValue.setVisibility(View.VISIBLE);
                }
            }
        });
        valueSetType.select(tempCommand.sendValueType);

        //************************ fill values to widgets ********************
        ET_startValue.setText(ActivityMain.doubleToString(tempCommand.compareValue1));
        ET_endValue.setText(ActivityMain.doubleToString(tempCommand.compareValue2));
        editValueText_text.setText(tempCommand.compareText);
        editValueText.setText(tempCommand.sendValueText);

        OK_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double sendValueNumber =0;
                // Only numeric send mode parses the send field. For "12.5" sendValue becomes 12.5;
                // for "abc" an error dialog appears and the method returns, so the editor stays
                // open and the callback is not called.
                if(valueSetType.index==0){// send number value
                    boolean error=false;
                    try {
                        sendValueNumber = Double.parseDouble(editValueText.getText().toString());
                    } catch (NumberFormatException e) {
                        error=true;
                    }
                    if(error){
                        PublicVoids.showInfoDialog(context,res.getString(R.string.incorrect_value));
                        return;
                    }
                }

                // The raw send text is stored in every mode, and sendValue stays 0 unless mode 0
                // parsed a number.
                String sendValueText = editValueText.getText().toString();
                // Compare bounds are read in every mode, with 0 passed as the fallback, even when
                // their fields are hidden.
                double compareValue1 = PublicVoids.getDoubleFromEditText(ET_startValue, 0);
                double compareValue2 = PublicVoids.getDoubleFromEditText(ET_endValue, 0);
                String compareText = editValueText_text.getText().toString();

                // A new object is built rather than editing tempCommand, so the caller gets the
                // dialog's values without any fields the dialog does not set.
                ClassCommandIfThen newCommand = new ClassCommandIfThen();
                newCommand.serverID = modbuspinSelector.serverID;
                newCommand.pinMode = modbuspinSelector.pinMode;
                newCommand.pin = modbuspinSelector.pin;
                newCommand.registerFormat = modbuspinSelector.registerFormat;
                // The pin picker's unitIndex is stored as unitID.
                newCommand.unitID = modbuspinSelector.unitIndex;
                newCommand.functionID = modbuspinSelector.functionID;

                newCommand.inputType = valueInputTypeSelector.index;
                newCommand.compareState = selectorValueType.index;
                newCommand.compareValue1 = compareValue1;
                newCommand.compareValue2 = compareValue2;
                newCommand.compareState = selectorValueType.index;
                newCommand.compareText = compareText;
                newCommand.sendValue = sendValueNumber;
                newCommand.sendValueText = sendValueText;
                newCommand.sendValueType = valueSetType.index;

                // The callback runs before dismiss, so on a successful OK the caller receives the
                // command while the dialog is still showing.
                if(callBack!=null) callBack.onSelect(newCommand);
                dialog.dismiss();
            }
        });

        OK_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
        pinText.setOnTouchListener(PublicVoids.textViewTouchListener);
        actionIntro.setOnTouchListener(PublicVoids.textViewTouchListener);
        serverText.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the app-wide dialog flag and closes without calling the callback.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    ClassCommandIfThen tempCommand=null;
    CallbackInterface callBack;

    public static int COMMAND_TYPE_IF_THEN = 0;
}
