/*
 * Opens a modal dialog for editing one ClassInputPinState: the server pin to read, a comparison
 * with one or two values, a refresh time and a friendly name. The fields are prefilled from the
 * given state. ClassSelectorPinCloud handles the server and pin part, and ClassSelectorText picks
 * the compare type. That type is kept in a holder that is shared between the selector callback,
 * which toggles the second value field, and the OK listener. OK assembles a new ClassInputPinState
 * from the widgets and passes it to callBack, while Back closes without reporting anything.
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
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorInputPinStateDialog {
    InputStateCallbackInterface callBack;
    int index = 0;

    public ClassSelectorInputPinStateDialog(final Context context_, ClassDatabase controller_, ClassInputPinState state, InputStateCallbackInterface callback){
        // With a null state no dialog is shown and the callback is never invoked.
        if (state == null)return;
        callBack = callback;
        final Resources res= context_.getResources();


        // The compare type sits in a mutable holder because the anonymous listeners below can only
        // capture final locals but must update and read it.
        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(state.compareType);
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_pin_state);
        // Touching outside does not close the dialog, so it only ends through OK or Back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_state_1_intro);
        final EditText ET_friendlyName = (EditText) dialog.findViewById(R.id.ET_friendlyName);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds and shown in seconds, e.g. 2500 becomes 2.5
        // before formatting.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) state.refreshTime / 1000));



        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialog(context_,res.getString(R.string.public_refresh_info));
            }
        });

        final ClassSelectorPinCloud modbusPinSelector =new ClassSelectorPinCloud(context_,TV_server,TV_pin,controller_,TV_pin_intro,null);
        // The pin selector is opened in read-function mode; the state's server, pin mode, pin,
        // register format, unit and function IDs prefill it.
        modbusPinSelector.setServerPin(state.serverID,0,state.pinMode,state.pin,0,state.registerFormat,state.unitID,state.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_friendlyName.setText(state.friendlyName);
        ET_stateTrueValue1.setText(ActivityMain.doubleToString(state.compareValue1));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(state.compareValue2));

        // Compare types 0 to 5 compare against a single value; 6 and 7 ("in range", "out of
        // range") need the second value field and the "to" label.
        if(compareStateHolder.value<6) {
            TV_to.setVisibility(View.INVISIBLE);
            ET_stateTrueValue2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }else {
            TV_to.setVisibility(View.VISIBLE);
            ET_stateTrueValue2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        // List order defines the compare type IDs stored in compareType: "=" is 0, "!=" 1, ">=" 2,
        // "<=" 3, ">" 4, "<" 5, "in range" 6, "out of range" 7.
        ArrayList<String> TV_state_1 = new ArrayList<>();
        TV_state_1.add("=");
        TV_state_1.add("!=");
        TV_state_1.add(">=");
        TV_state_1.add("<=");
        TV_state_1.add(">");
        TV_state_1.add("<");
        TV_state_1.add("in range");
        TV_state_1.add("out of range");
        final TextView TV_to_=TV_to;
        final TextView TV_state_1_intro_=TV_state_1_intro;


        // The selector starts on the state's compare type; its callback repeats the same
        // single-or-range visibility switch as the initial setup above.
        ClassSelectorText textSelector =new ClassSelectorText(context_, compareStateHolder.value,TV_stateTrue,TV_state_1, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int ID) {
                compareStateHolder.value=ID;
                if(compareStateHolder.value<6) {
                    TV_to_.setVisibility(View.INVISIBLE);
                    ET_stateTrueValue2.setVisibility(View.GONE);
                    TV_state_1_intro_.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }else {
                    TV_to_.setVisibility(View.VISIBLE);
                    ET_stateTrueValue2.setVisibility(View.VISIBLE);
                    TV_state_1_intro_.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });



        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object is filled here, so the state passed to the constructor is not
                // mutated by this dialog.
                ClassInputPinState state=new ClassInputPinState();
                state.pin=modbusPinSelector.pin;
                state.pinMode=modbusPinSelector.pinMode;
                state.serverID=modbusPinSelector.serverID;
                state.registerFormat=modbusPinSelector.registerFormat;
                state.unitID=modbusPinSelector.unitIndex;
                state.functionID=modbusPinSelector.functionID;
                state.compareType=compareStateHolder.value;
                // Both compare values are read even when the second field is hidden, with 0.
                // passed as the default value.
                state.compareValue1= PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0.);
                state.compareValue2= PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0.);

                Double refreshValue= PublicVoids.getDoubleFromEditText(ET_refreshTime,0.);
                // Seconds are converted back to milliseconds with truncation, e.g. 2.5 gives 2500
                // and 0.0004 gives 0.
                state.refreshTime= (long)(refreshValue*1000);
                state.friendlyName=ET_friendlyName.getText().toString();
                if(callBack!=null){
                    callBack.onSelect(state);
                }

                dialog.dismiss();
            }
        });


        ImageView IV_back =(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back discards all edits without calling the callback.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public interface InputStateCallbackInterface {
        void onSelect(ClassInputPinState state);
    }
}
