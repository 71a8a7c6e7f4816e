/*
 * Shows a dialog for editing one alarm and reports the outcome through CallbackInterface. The
 * constructor does everything: it returns at once when the alarm is null, fills the controls from
 * the alarm's fields and wires the selectors. OK builds a new ClassAlarm from the controls and
 * passes it to onSelect, so the alarm passed in is not modified. Delete asks for confirmation and
 * then passes the original alarm to onDelete. Back only dismisses.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorAlarmItem
{
    int index=0;
    CallbackInterface callBack;
    public interface CallbackInterface {
        void onSelect(ClassAlarm alarm);
        void onDelete(ClassAlarm alarm);
    }

    public ClassSelectorAlarmItem(final Context context_, final ClassDatabase classDatabase,final ClassAlarm alarmItem_, int isDigital, CallbackInterface callBack_)
    {
        // With no alarm there is nothing to edit, so no dialog is shown and no callback fires.
        if (alarmItem_ == null)return;

        callBack = callBack_;

        Resources res = context_.getResources();

        // Wraps the stored comparison index so the compare selector starts on that entry.
        final ClassIntegerHolder compareStateHolder  = new ClassIntegerHolder(alarmItem_.compareState);

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_item);
        // Touches outside the window do not close it, so edits are not lost by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        TextView TV_sound = (TextView) dialog.findViewById(R.id.TV_alarm_sound);
        TextView TV_time = (TextView) dialog.findViewById(R.id.TV_alarm_time);
        TextView TV_options = (TextView) dialog.findViewById(R.id.TV_alarm_options);
        EditText ET_duration = (EditText) dialog.findViewById(R.id.ET_duration);
        CheckBox CB_enableOnConnectAlarm = (CheckBox) dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        CheckBox CB_allowUserConfigureAlarm = (CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        CheckBox CB_allowUserDisableAlarm = (CheckBox) dialog.findViewById(R.id.CB_allowUserDisableAlarm);
        CheckBox CB_alarmEnable = (CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);
        final EditText ET_message = (EditText) dialog.findViewById(R.id.ET_message);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_digits = (EditText) dialog.findViewById(R.id.ET_digits);
        final RelativeLayout RL_alarmTime = (RelativeLayout) dialog.findViewById(R.id.RL_alarmTime);


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // The user cannot toggle this box; its checked state comes from the alarm and is written
        // back unchanged on OK.
        CB_enableOnConnectAlarm.setEnabled(false);

        // An ID below 1 marks an alarm not yet stored, so there is nothing to delete.
        if (alarmItem_.ID<1)IV_del.setVisibility(View.GONE);        // New Alarm

        // The selector's callback does nothing; the OK handler reads the chosen sound from
        // selectedID instead.
        final ClassSelectorSound soundSelectorDialog = new ClassSelectorSound(context_,classDatabase, alarmItem_.soundID, TV_sound, 0, new ClassSelectorSound.CallbackInterface() {
            @Override
            public void onSelect(ClassSound currentSound) {

            }
        });

        // The list position is the priority value; the first entry is 0 and the second is 1.
        ArrayList<String> listOptions = new ArrayList<>();
        listOptions.add(res.getString(R.string.alarm_options1));
        listOptions.add(res.getString(R.string.alarm_options2));

        ClassTextSelector textSelector2 = new ClassTextSelector(context_,TV_options, alarmItem_.priority, listOptions, res.getString(R.string.public_priority));

        ArrayList<String> listTimes = new ArrayList<>();
        listTimes.add(res.getString(R.string.alarm_item_time_1));
        listTimes.add(res.getString(R.string.alarm_item_time_2));
        listTimes.add(res.getString(R.string.alarm_item_time_3));
        listTimes.add(res.getString(R.string.alarm_item_time_4));
        // The position is stored as soundDurationState. Index 3 shows the row for entering a
        // custom time, and the OK handler treats index 2 as "use the sound's length".
        final ClassSelectorText timeSelector = new ClassSelectorText(context_, alarmItem_.soundDurationState, TV_time, listTimes, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index==3){
                    RL_alarmTime.setVisibility(View.VISIBLE);
                }
                else{
                    RL_alarmTime.setVisibility(View.GONE);
                }
            }
        });

        // Sets the time row's visibility from the stored state, so an alarm saved with state 3
        // opens with the row shown.
        RL_alarmTime.setVisibility(View.GONE);
        if (alarmItem_.soundDurationState == 3) RL_alarmTime.setVisibility(View.VISIBLE);
        // The stored duration is in milliseconds and is shown in seconds; for example, 5000
        // appears as 5.
        ET_duration.setText(ActivityMain.doubleToString(alarmItem_.soundDuration/1000));  // sec

        if (alarmItem_.onConnectDisable ==1)    CB_enableOnConnectAlarm.setChecked(true);
        else                                    CB_enableOnConnectAlarm.setChecked(false);

        if (alarmItem_.allowUserChangeValue ==1)    CB_allowUserConfigureAlarm.setChecked(true);
        else                                        CB_allowUserConfigureAlarm.setChecked(false);

        if (alarmItem_.allowUserChangeOnOff ==1)    CB_allowUserDisableAlarm.setChecked(true);
        else                                        CB_allowUserDisableAlarm.setChecked(false);

        if (alarmItem_.onOffStatus ==1)             CB_alarmEnable.setChecked(true);
        else                                        CB_alarmEnable.setChecked(false);

        ET_title.setText(alarmItem_.name);
        ET_message.setText(alarmItem_.message);
        ET_symbol.setText(alarmItem_.symbol);
        ET_digits.setText(alarmItem_.decimal+"");

        String compareValue2 =  ActivityMain.doubleToString(alarmItem_.value1);
        ET_stateTrueValue1.setText(compareValue2);
        // The list order defines compareState: 0 is "=", 1 "!=", 2 ">=", 3 "<=", 4 ">" and 5 "<".
        // Reordering the entries changes the meaning of the values already stored.
        ArrayList<String> listCompare = new ArrayList<String>();
        listCompare.add("=");
        listCompare.add("!=");
        listCompare.add(">=");
        listCompare.add("<=");
        listCompare.add(">");
        listCompare.add("<");
        ClassSelectorText compareSelector = new ClassSelectorText(context_, compareStateHolder.value, TV_stateTrue, listCompare, ClassSelectorText.MODE_CHANGE_TEXT, null);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only ID and widgetID come from the original alarm; every other value set here is
                // read from the controls.
                ClassAlarm alarmItem = new ClassAlarm();
                alarmItem.ID = alarmItem_.ID;
                alarmItem.widgetID = alarmItem_.widgetID;

                alarmItem.compareState = compareSelector.index;
                // 0 is passed as the fallback value for this field.
                alarmItem.value1 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                alarmItem.soundID = soundSelectorDialog.selectedID;
                alarmItem.priority = textSelector2.index;
                alarmItem.soundDurationState = timeSelector.index;
                // For state 2 the duration is the length of the selected sound, and it stays 0
                // when the database has no sound with that ID.
                if (alarmItem.soundDurationState == 2 )  // by sound length
                {
                    alarmItem.soundDuration=0;
                    ClassSound soundItem = classDatabase.getSound(soundSelectorDialog.selectedID);
                    if (soundItem!=null)alarmItem.soundDuration = PublicVoids.getSoundLength(context_, soundItem.soundBytesArray);
                }
                else  {
                    // All other states take seconds from the text field and convert them to
                    // milliseconds; for example, 5 gives 5000. This includes states 0 and 1, whose
                    // time row is hidden.
                    alarmItem.soundDuration = PublicVoids.getIntFromEditText(ET_duration, 0)*1000; //sec
                }


                if (CB_enableOnConnectAlarm.isChecked())  alarmItem.onConnectDisable = 1;
                else                                        alarmItem.onConnectDisable = 0;

                if (CB_allowUserConfigureAlarm.isChecked()) alarmItem.allowUserChangeValue = 1;
                else                                            alarmItem.allowUserChangeValue = 0;

                if (CB_allowUserDisableAlarm.isChecked())   alarmItem.allowUserChangeOnOff = 1;
                else                                        alarmItem.allowUserChangeOnOff = 0;

                if (CB_alarmEnable.isChecked())   alarmItem.onOffStatus = 1;
                else                              alarmItem.onOffStatus = 0;

                alarmItem.name =  ET_title.getText().toString();
                alarmItem.message = ET_message.getText().toString();
                alarmItem.symbol = ET_symbol.getText().toString();
                // The alarm's previous decimal count is used as the fallback value.
                alarmItem.decimal = PublicVoids.getIntFromEditText(ET_digits, alarmItem_.decimal);
                // The callback runs before the dialog is dismissed, so it receives the alarm while
                // the dialog is still open.
                if (callBack!=null)callBack.onSelect(alarmItem);
                dialog.dismiss();
            }
        });


        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only ID_OK deletes. onDelete receives the original
                // alarm, so edits made in the dialog are not passed on.
                ClassSelectorYesNo selectorYesNo = new ClassSelectorYesNo(context_, res.getString(R.string.alarm_item_delete_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int which) {
                        if (which==ClassSelectorYesNo.ID_OK) {
                            if (callBack!=null)callBack.onDelete(alarmItem_);
                            dialog.dismiss();
                        }
                    }
                });

            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


        // Shown only after every control is filled and every listener is attached.
        dialog.show();
    }
}
