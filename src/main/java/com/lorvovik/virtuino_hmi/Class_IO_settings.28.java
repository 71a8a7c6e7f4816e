package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialog for alarm widgets. The caller must set context, res and controller
 * first, because the dialog and its listeners read them.
 */
public class Class_IO_settings {
    ClassDatabase controller = null;
    public Context context;
    Resources res;

    /**
     * Opens the settings dialog of an alarm widget. A null viewButton means a new widget is being
     * created; otherwise the dialog loads and saves viewButton.io.
     */
    public void showDialogAlarm(final CustomView_alarm viewButton) {
        // ActivityMain.isDialogShown lets only one settings dialog open at a time. Every way out
        // of this dialog (OK, confirmed delete, back icon, cancel) must set it back to false, or
        // no other dialog can open afterwards.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;
        ClassComponentAlarmView alarmView = new ClassComponentAlarmView();
        alarmView.panelID = ActivityMain.getActivePanelID();
        // A new widget starts at the panel's current vertical scroll offset. When editing, the
        // next line replaces this object with the widget's own settings, so these defaults only
        // apply when adding.
        alarmView.y = ActivityMain.SV_panels.getScrollY();
        if (viewButton != null) alarmView = viewButton.io;

        // The view order is kept aside and written back on OK, so saving an edited widget keeps
        // its stacking order. A new widget gets the last view order instead.
        final int viewOrderHolder = alarmView.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_alarm_view);
        // Touching outside does not close the dialog. The back key still cancels it, which goes
        // through the cancel listener and resets isDialogShown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        final EditText ET_multiplier = dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_digits = dialog.findViewById(R.id.ET_digits);
        final EditText ET_symbol = dialog.findViewById(R.id.ET_symbol);
        final EditText ET_title = dialog.findViewById(R.id.ET_title);
        final EditText ET_message = dialog.findViewById(R.id.ET_message);
        final EditText ET_textValue = dialog.findViewById(R.id.ET_textValue);
        final TextView TV_valueType = dialog.findViewById(R.id.TV_valueType);
        final CheckBox CB_alwaysHide = dialog.findViewById(R.id.CB_alwaysHide);
        final CheckBox CB_enableOnConnectAlarm = dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigureAlarm = dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_isDigital = dialog.findViewById(R.id.CB_isDigital);
        final EditText ET_longClick = dialog.findViewById(R.id.ET_longClick);
        final TextView TV_display = dialog.findViewById(R.id.TV_display);
        final RelativeLayout RL_displaytext = dialog.findViewById(R.id.RL_displaytext);
        final EditText ET_displaytext = dialog.findViewById(R.id.ET_displaytext);
        final EditText ET_textX = dialog.findViewById(R.id.ET_textX);
        final EditText ET_textY = dialog.findViewById(R.id.ET_textY);
        final ListView LV_commandsList = dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = dialog.findViewById(R.id.IV_add_command);
        final CheckBox CB_widgetAlarm = dialog.findViewById(R.id.CB_widgetAlarm);
        final CheckBox CB_alarmEnable = dialog.findViewById(R.id.CB_alarmEnable);
        final TextView TV_stateTrue = dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = dialog.findViewById(R.id.ET_stateTrueValue1);
        final TextView TV_alarm_sound = dialog.findViewById(R.id.TV_alarm_sound);
        final TextView TV_alarm_time = dialog.findViewById(R.id.TV_alarm_time);
        final TextView TV_alarm_options = dialog.findViewById(R.id.TV_alarm_options);
        final EditText ET_duration = dialog.findViewById(R.id.ET_duration);
        final RelativeLayout RL_alarmTime = dialog.findViewById(R.id.RL_alarmTime);

        final CheckBox CB_widgetSms = dialog.findViewById(R.id.CB_widgetSms);
        final CheckBox CB_smsEnable = dialog.findViewById(R.id.CB_smsEnable);
        final EditText ET_delaySms = dialog.findViewById(R.id.ET_delaySms);

        final CheckBox CB_widgetEmail = dialog.findViewById(R.id.CB_widgetEmail);
        final CheckBox CB_emailEnable = dialog.findViewById(R.id.CB_emailEnable);
        final EditText ET_delayEmail = dialog.findViewById(R.id.ET_delayEmail);
        //----------
        final TextView TV_pinValue = dialog.findViewById(R.id.TV_pinValue);
        final TextView TV_pinValue_intro = dialog.findViewById(R.id.TV_pinValue_intro);
        final TextView TV_serverValue = dialog.findViewById(R.id.TV_serverValue);
        final CheckBox CB_userSmsCalls = dialog.findViewById(R.id.CB_userSmsCalls);
        final CheckBox CB_smsCallsEnable = dialog.findViewById(R.id.CB_smsCallsEnable);
        final EditText ET_delaySmsCalls = dialog.findViewById(R.id.ET_delaySmsCalls);

        final TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = dialog.findViewById(R.id.ET_disabledState1);


        final TextView TV_colorTextNormal = dialog.findViewById(R.id.TV_colorTextNormal);
        final TextView TV_colorBackgroundNormal = dialog.findViewById(R.id.TV_colorBackgroundNormal);
        final TextView TV_colorTextActive = dialog.findViewById(R.id.TV_colorTextActive);
        final TextView TV_colorBackgroundActive = dialog.findViewById(R.id.TV_colorBackgroundActive);
        final TextView TV_colorTextDisabled = dialog.findViewById(R.id.TV_colorTextDisabled);
        final TextView TV_colorBackgroundDisabled = dialog.findViewById(R.id.TV_colorBackgroundDisabled);
        final TextView TV_colorBorder = dialog.findViewById(R.id.TV_colorBorder);
        final TextView TV_font = dialog.findViewById(R.id.TV_font);
        final TextView TV_align = dialog.findViewById(R.id.TV_align);
        final TextView TV_textStyle = dialog.findViewById(R.id.TV_textStyle);
        final EditText ET_roundCorners = dialog.findViewById(R.id.ET_roundCorners);
        final EditText ET_border = dialog.findViewById(R.id.ET_border);
        final EditText ET_textHeight = dialog.findViewById(R.id.ET_textHeight);


        final ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = dialog.findViewById(R.id.SV_tab3);
        final ScrollView SV_tab4 = dialog.findViewById(R.id.SV_tab4);
        final ScrollView SV_tab5 = dialog.findViewById(R.id.SV_tab5);
        final ScrollView SV_tab6 = dialog.findViewById(R.id.SV_tab6);
        final ScrollView SV_tab7 = dialog.findViewById(R.id.SV_tab7);
        final TextView TV_tab1 = dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = dialog.findViewById(R.id.TV_tab4);
        final TextView TV_tab5 = dialog.findViewById(R.id.TV_tab5);
        final TextView TV_tab6 = dialog.findViewById(R.id.TV_tab6);
        final TextView TV_tab7 = dialog.findViewById(R.id.TV_tab7);


        //............................................................................................... tab 1

        ET_x.setText(ActivityMain.doubleToString(alarmView.x));
        ET_y.setText(ActivityMain.doubleToString(alarmView.y));
        ET_sizeX.setText("" + alarmView.sizeX);
        ET_sizeY.setText("" + alarmView.sizeY);
        ET_textX.setText(ActivityMain.doubleToString(alarmView.textX));
        ET_textY.setText(ActivityMain.doubleToString(alarmView.textY));
        // This is the main input pin, opened in read function mode. OK reads its server, pin,
        // mode, format, unit and function back.
        final ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        pinSelector.setServerPin(alarmView.serverID, 0, alarmView.pinMode, alarmView.pin, 0, alarmView.registerFormat, alarmView.unitID, alarmView.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds and shown in seconds, e.g. 2500 shows as "2.5".
        ET_refreshTime.setText(ActivityMain.doubleToString(alarmView.refreshTime/1000d));
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_multiplier.setText(ActivityMain.doubleToString(alarmView.multiplier));
        ET_digits.setText(alarmView.decimal + "");
        ET_symbol.setText(alarmView.symbol);
        // Flags in this dialog are stored as ints: 1 for on and 0 for off.
        if (alarmView.alwaysHide == 1) CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);

        // commands list **************************************************************************
        final ArrayList<ClassCommand> commandsList = new ArrayList(alarmView.commandsList);
        ListAdapterCommandsSecurity adapter = new ListAdapterCommandsSecurity(context, commandsList, 1);
        LV_commandsList.setAdapter(adapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandSecurity(context, controller, command, LV_commandsList, 1);
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassCommand command = new ClassCommand(0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 100, 0, 0, 0, "", 0);
                CommandsDialogs.showDialogCommandSecurity(context, controller, command, LV_commandsList, 1);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        //-------------------------- end commands
        if (alarmView.alarmFunction == 1) CB_widgetAlarm.setChecked(true);
        else CB_widgetAlarm.setChecked(false);

        ET_title.setText(alarmView.name);
        ET_message.setText(alarmView.message);
        if (alarmView.onOffStatus == 1) CB_alarmEnable.setChecked(true);
        else CB_alarmEnable.setChecked(false);



        ClassSelectorSound soundSelector = new ClassSelectorSound(context, controller, alarmView.soundID, TV_alarm_sound, 0,new ClassSelectorSound.CallbackInterface(){
            @Override
            public void onSelect(ClassSound selectedSound) {

            }
        });

        // Priority is stored as the index into this list, so the item order must stay fixed.
        ArrayList<String> items = new ArrayList<>();
        items.add(res.getString(R.string.alarm_options1));
        items.add(res.getString(R.string.alarm_options2));
        ClassTextSelector prioritySelector = new ClassTextSelector(context, TV_alarm_options, alarmView.priority, items, res.getString(R.string.public_priority));

        items = new ArrayList<>();
        items.add(res.getString(R.string.alarm_item_time_1));
        items.add(res.getString(R.string.alarm_item_time_2));
        items.add(res.getString(R.string.alarm_item_time_3));
        items.add(res.getString(R.string.alarm_item_time_4));

        // Only duration state 3 shows the custom time field.
        ClassSelectorText durationSelector = new ClassSelectorText(context, alarmView.soundDurationState, TV_alarm_time, items, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if(index!=3) RL_alarmTime.setVisibility(View.GONE);
                else RL_alarmTime.setVisibility(View.VISIBLE);
            }
        });
        durationSelector.select(alarmView.soundDurationState);

            RL_alarmTime.setVisibility(View.VISIBLE);
            // soundDuration is kept in milliseconds. The long division drops the fraction, so 2500
            // shows as "2".
            ET_duration.setText(ActivityMain.doubleToString(alarmView.soundDuration/1000L));

        //----------
        if (alarmView.onConnectDisable == 1) CB_enableOnConnectAlarm.setChecked(true);
        else CB_enableOnConnectAlarm.setChecked(false);

        if (alarmView.allowUserChangeValue == 1) CB_allowUserConfigureAlarm.setChecked(true);
        else CB_allowUserConfigureAlarm.setChecked(false);

        if (alarmView.isDigitalInput == 1) CB_isDigital.setChecked(true);
        else CB_isDigital.setChecked(false);
        ET_longClick.setText(ActivityMain.doubleToString(alarmView.longClickTime/1000d));
        // This option is hidden, and OK always writes onConnectDisable as 0, so the value loaded
        // above never survives a save.
        CB_enableOnConnectAlarm.setVisibility(View.GONE);


        //-------------
//----------
        ET_stateTrueValue1.setText(ActivityMain.doubleToString(alarmView.value1));

        items = new ArrayList<>();
        items.add("=");
        items.add("!=");
        items.add(">=");
        items.add("<=");
        items.add(">");
        items.add("<");
        // The position in this list is the stored compareState, e.g. 2 means ">=". Reordering the
        // items changes the meaning of saved alarms.
        final ClassSelectorText compareStateSelector = new ClassSelectorText(context, alarmView.compareState, TV_stateTrue, items, ClassSelectorText.MODE_CHANGE_TEXT, null);
        compareStateSelector.select(alarmView.compareState);
        String alarmValue = alarmView.textAlarmValue;
        ET_textValue.setText(alarmValue);


        items = new ArrayList<>();
        items.add(res.getString(R.string.terminal_text_type_1));
        items.add(res.getString(R.string.value_text));
        // Index 0 compares against the number in ET_stateTrueValue1. Index 1 compares against the
        // text in ET_textValue, where only "=" is allowed.
        ClassSelectorText valueTypeSelector = new ClassSelectorText(context, alarmView.valueType, TV_valueType, items, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0) {
                    ET_stateTrueValue1.setVisibility(View.VISIBLE);
                    ET_textValue.setVisibility(View.INVISIBLE);
                    TV_stateTrue.setEnabled(true);
                } else {
                    ET_stateTrueValue1.setVisibility(View.INVISIBLE);
                    ET_textValue.setVisibility(View.VISIBLE);
                    compareStateSelector.select(0);
                    TV_stateTrue.setEnabled(false);

                }
            }
        });
        // This must run after compareStateSelector.select above. For the text value type, the
        // callback forces the comparison back to index 0 ("=") and disables it, overriding the
        // stored compareState.
        valueTypeSelector.select(alarmView.valueType);
        items = new ArrayList<>();
        items.add(res.getString(R.string.alert_display0));
        items.add(res.getString(R.string.alert_display1));
        ClassSelectorText selectorDisplayOptions = new ClassSelectorText(context, alarmView.displayStatus, TV_display, items, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 1) RL_displaytext.setVisibility(View.VISIBLE);
                else {
                    RL_displaytext.setVisibility(View.GONE);
                }
            }
        });
        selectorDisplayOptions.select(alarmView.displayStatus);
        ET_displaytext.setText(alarmView.displayText);
        //---------
        if (alarmView.smsOnOff == 1) CB_smsEnable.setChecked(true);
        else CB_smsEnable.setChecked(false);
        // The SMS and email delays are kept in milliseconds and shown in seconds. OK multiplies
        // them back by 1000.
        ET_delaySms.setText(ActivityMain.doubleToString(alarmView.smsDelay/1000d));
        if (alarmView.smsFunction == 1) CB_widgetSms.setChecked(true);
        else CB_widgetSms.setChecked(false);

        if (alarmView.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);
        ET_delayEmail.setText(ActivityMain.doubleToString(alarmView.emailDelay/1000d));
        if (alarmView.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);
        //===============
        if (alarmView.smsSendState == 1) CB_smsCallsEnable.setChecked(true);
        else CB_smsCallsEnable.setChecked(false);
        // smsDelayAfterSend is kept in milliseconds and shown as whole seconds, e.g. 15000 shows
        // as "15".
        ET_delaySmsCalls.setText(ActivityMain.doubleToString(alarmView.smsDelayAfterSend/1000L));

        if (alarmView.allowUserToSendSMS == 1) CB_userSmsCalls.setChecked(true);
        else CB_userSmsCalls.setChecked(false);
        //++++++++++++++
        if (alarmView.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);
        ET_delayEmail.setText(ActivityMain.doubleToString(alarmView.emailDelay/1000d));
        if (alarmView.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);


        //------------- pin value input
         ClassSelectorPinCloud valueCloud = new ClassSelectorPinCloud(context, TV_serverValue, TV_pinValue, controller, TV_pinValue_intro, null);
        // The value and disable pins use the same selector as the main pin, with unit and function
        // passed as 0. OK reads only their pin, mode and server back.
        valueCloud.setServerPin(alarmView.valueServerID, 0, alarmView.valuePinMode, alarmView.valuePin, 2, alarmView.valueRegisterFormat, 0, 0, 0);
        valueCloud.clearState = true;

        //------------- pin disable input
       final   ClassSelectorPinCloud disableCloud = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        disableCloud.setServerPin(alarmView.disableServerID, 0, alarmView.disabledPinMode, alarmView.disabledPin, 2, alarmView.registerFormatDisabled, 0, 0, 0);
        disableCloud.clearState = true;
        ET_disabledState0.setText(ActivityMain.doubleToString(alarmView.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(alarmView.disabledState_hidden));

        //--------------

        ClassSelectorColor colorSelectorTextColorNormal = new ClassSelectorColor(context, TV_colorTextNormal,alarmView.colorTextNormal);
        ClassSelectorColor colorSelectorBackgroundColor = new ClassSelectorColor(context, TV_colorBackgroundNormal,alarmView.colorBackgroundNormal);
        ClassSelectorColor colorSelectorTextColorActive = new ClassSelectorColor(context, TV_colorTextActive, alarmView.colorTextActive);
        ClassSelectorColor colorSelectorBackgroundColorActive = new ClassSelectorColor(context, TV_colorBackgroundActive, alarmView.colorBackgroundActive);
        ClassSelectorColor colorSelectorTextColorDisabled = new ClassSelectorColor(context, TV_colorTextDisabled,  alarmView.colorTextDisabled);
        ClassSelectorColor colorSelectorBackgroundColorDisabled = new ClassSelectorColor(context, TV_colorBackgroundDisabled,  alarmView.colorBackgroundDisabled);
        ClassSelectorColor colorSelectorBorderColor = new ClassSelectorColor(context, TV_colorBorder, alarmView.colorBorder);

        final ClassSelectorFont fontSelector = new ClassSelectorFont(context, alarmView.fontID, TV_font, null);

        // The position in this list is the stored fontStyle; the align list below works the same
        // way.
        items = new ArrayList<>();
        items.add("Normal");
        items.add("Bold");
        items.add("Italic");
        items.add("Bold Italic");
        final ClassSelectorText selectorStyle = new ClassSelectorText(context, alarmView.fontStyle, TV_textStyle, items, 0, null);

        items = new ArrayList<>();
        items.add(res.getString(R.string.io_align_center));
        items.add(res.getString(R.string.io_align_left));
        items.add(res.getString(R.string.io_align_right));
        final ClassSelectorText selectorAlign = new ClassSelectorText(context, alarmView.align, TV_align, items, 0, null);

        String temp = ActivityMain.doubleToString(alarmView.roundCorners);
        ET_roundCorners.setText(temp);
        temp = ActivityMain.doubleToString(alarmView.border);
        ET_border.setText(temp);
        temp = ActivityMain.doubleToString(alarmView.textHeight);
        ET_textHeight.setText(temp);
        //.............................................................................................


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentAlarmView alarmView = new ClassComponentAlarmView();
                alarmView.panelID = ActivityMain.getActivePanelID();
                // When editing, the widget's own io object is filled in place. The on-screen
                // widget therefore holds the new values even before the database update below.
                if (viewButton != null) alarmView = viewButton.io;
                // Unreadable sizes fall back to 100 x 60. Anything narrower than 10 or lower than
                // 5 is raised to that minimum.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 100);
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 60);
                if (sizeY < 5) sizeY = 5;
                if (sizeX < 10) sizeX = 10;
                alarmView.sizeX = sizeX;
                alarmView.sizeY = sizeY;
                // x is clamped between 0 and the panel width minus 10 dp, so the widget's left
                // edge stays at least 10 dp inside the panel's right edge. y is only kept
                // non-negative. With a 1080 px panel and 10 dp = 30 px, an x above 1050 becomes
                // 1050.
                int tempShift = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX = ActivityMain.getPanelWidth() - tempShift;
                if (x > maxX) x = maxX;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                alarmView.x = x;
                alarmView.y = y;
                //-------------
                double textX = PublicVoids.getDoubleFromEditText(ET_textX, 0.5);
                if (textX > 1) textX = 1;
                double textY = PublicVoids.getDoubleFromEditText(ET_textY, 0.5);
                if (textY > 1) textY = 1;
                alarmView.textX = textX;
                alarmView.textY = textY;
                //-------------
                alarmView.valueType = valueTypeSelector.index;
                alarmView.textAlarmValue = ET_textValue.getText().toString();
                alarmView.pin = pinSelector.pin;
                alarmView.pinMode = pinSelector.pinMode;
                alarmView.serverID = pinSelector.serverID;
                alarmView.registerFormat = pinSelector.registerFormat;
                alarmView.unitID = pinSelector.unitIndex;
                alarmView.functionID = pinSelector.functionID;
                // This converts seconds back to milliseconds. The cast truncates, so 0.0015 s
                // gives 1 ms; an unreadable field gives 0.
                alarmView.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                alarmView.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);
                alarmView.decimal = PublicVoids.getIntFromEditText(ET_digits, 0);
                alarmView.symbol = ET_symbol.getText().toString();
                if (CB_alwaysHide.isChecked()) alarmView.alwaysHide = 1;
                else alarmView.alwaysHide = 0;
//-------------
                alarmView.displayStatus = selectorDisplayOptions.index;
                alarmView.displayText = ET_displaytext.getText().toString();
                alarmView.name = ET_title.getText().toString();
                alarmView.message = ET_message.getText().toString();
                if (CB_alarmEnable.isChecked()) alarmView.onOffStatus = 1;
                else alarmView.onOffStatus = 0;
                alarmView.compareState = compareStateSelector.index;
                alarmView.value1 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                alarmView.soundID = soundSelector.selectedID;
                alarmView.priority = prioritySelector.index;
                alarmView.soundDurationState = durationSelector.index;
                // Duration state 2 takes the length of the chosen sound, or 0 when the sound is
                // not found. Every other state reads whole seconds from ET_duration, e.g. 4 is
                // stored as 4000 ms.
                if(alarmView.soundDurationState == 2){
                    ClassSound sound = controller.getSound(alarmView.soundID);
                    if(sound!=null) alarmView.soundDuration = PublicVoids.getSoundLength(context,sound.soundBytesArray);
                    else alarmView.soundDuration = 0;
                }
                else{
                    alarmView.soundDuration = 1000*PublicVoids.getIntFromEditText(ET_duration, 0);
                }
                alarmView.onConnectDisable = 0;
                //------------
                if (CB_widgetAlarm.isChecked()) alarmView.alarmFunction = 1;
                else alarmView.alarmFunction = 0;
                if (CB_allowUserConfigureAlarm.isChecked()) alarmView.allowUserChangeValue = 1;
                else alarmView.allowUserChangeValue = 0;
                if (CB_isDigital.isChecked()) alarmView.isDigitalInput = 1;
                else alarmView.isDigitalInput = 0;

                alarmView.longClickTime = (long) (PublicVoids.getDoubleFromEditText(ET_longClick, 0) * 1000);
                //--------------

                if (CB_widgetSms.isChecked()) alarmView.smsFunction = 1;
                else alarmView.smsFunction = 0;
                if (CB_smsEnable.isChecked()) alarmView.smsOnOff = 1;
                else alarmView.smsOnOff = 0;
                alarmView.smsDelay = (long) (PublicVoids.getDoubleFromEditText(ET_delaySms, 0) * 1000);

                if (CB_widgetEmail.isChecked()) alarmView.emailFunction = 1;
                else alarmView.emailFunction = 0;
                if (CB_emailEnable.isChecked()) alarmView.emailOnOff = 1;
                else alarmView.emailOnOff = 0;
                alarmView.emailDelay = (long) (PublicVoids.getDoubleFromEditText(ET_delayEmail, 0) * 1000);

                alarmView.valuePin = valueCloud.pin;
                alarmView.valuePinMode = valueCloud.pinMode;
                alarmView.valueServerID = valueCloud.serverID;
                alarmView.disabledPin = disableCloud.pin;
                alarmView.disabledPinMode = disableCloud.pinMode;
                alarmView.disableServerID = disableCloud.serverID;
                // Unreadable fields default to 1 for the disabled state and 2 for the hidden
                // state.
                alarmView.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                alarmView.disabledState_hidden =  PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                if(CB_smsCallsEnable.isChecked()) alarmView.smsSendState = 1;
                else alarmView.smsSendState = 0;
                if(CB_userSmsCalls.isChecked()) alarmView.allowUserToSendSMS = 1;
                else alarmView.allowUserToSendSMS = 0;
                // This converts whole seconds to milliseconds. An unreadable field means 10 s,
                // stored as 10000.
                alarmView.smsDelayAfterSend = 1000*PublicVoids.getIntFromEditText(ET_delaySmsCalls,10);

                //--------------
                alarmView.colorTextNormal = colorSelectorTextColorNormal.color;
                alarmView.colorBackgroundNormal = colorSelectorBackgroundColor.color;
                alarmView.colorTextActive = colorSelectorTextColorActive.color;
                alarmView.colorBackgroundActive = colorSelectorBackgroundColorActive.color;
                alarmView.colorTextDisabled = colorSelectorTextColorDisabled.color;
                alarmView.colorBackgroundDisabled = colorSelectorBackgroundColorDisabled.color;
                alarmView.colorBorder = colorSelectorBorderColor.color;
                alarmView.fontID = fontSelector.fontID;
                alarmView.fontStyle = selectorStyle.index;
                alarmView.align = selectorAlign.index;
                alarmView.roundCorners = PublicVoids.getIntFromEditText(ET_roundCorners, 0);
                alarmView.border = PublicVoids.getIntFromEditText(ET_border, 0);
                // Unreadable input gives 0.8, and values above 1 become 1.
                alarmView.textHeight = PublicVoids.getDoubleFromEditText(ET_textHeight, 0.8);
                if (alarmView.textHeight > 1) alarmView.textHeight = 1;
                alarmView.commandsList = commandsList;
                alarmView.viewOrder = viewOrderHolder;
                //**************************************************************************
                // adding a new widget requires it to be available in this version
                if (viewButton == null && !ActivityMain.isWidgetAvailable(39000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 39000, null);
                    return;
                }
                // If the insert fails (the id is not above zero), no view is created, yet the
                // dialog still closes below.
                if (alarmView.ID == -1) { // add
                    alarmView.viewOrder = ActivityMain.getLastViewOrder();
                    long id = controller.insertAlarmView(alarmView);
                    if (id > 0) {
                        alarmView.ID = (int) id;
                        CustomView_alarm alarmView1 = new CustomView_alarm(ActivityMain.appContext, alarmView);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), alarmView1);
                        // After the new view is added to the selected panel, the panel's widget
                        // order is saved.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {//edit
                    // For an existing widget, the database row is updated first, then setSettings
                    // applies the new values to the view.
                    controller.updateAlarmView(alarmView);
                    if (viewButton != null) {
                        viewButton.setSettings();
                    }
                }
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a confirmed Yes closes the dialog. For a widget not yet added, there is no
                // view to delete and the dialog just closes.
                ClassSelectorYesNo yesNo = new ClassSelectorYesNo(context, context.getResources().getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectedID) {
                        if (selectedID == ClassSelectorYesNo.ID_OK) {
                            dialog.dismiss();
                            ActivityMain.isDialogShown = false;
                            if (viewButton != null) viewButton.onDelete();
                        }
                    }
                });
            }
        });


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        //************************
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        tabList.add(SV_tab4);
        tabList.add(SV_tab5);
        tabList.add(SV_tab6);
        tabList.add(SV_tab7);

        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);
        textTabList.add(TV_tab4);
        textTabList.add(TV_tab5);
        textTabList.add(TV_tab6);
        textTabList.add(TV_tab7);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabList, textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabList, textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2, tabList, textTabList);
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3, tabList, textTabList);
            }
        });
        TV_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(4, tabList, textTabList);
            }
        });
        TV_tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(5, tabList, textTabList);
            }
        });
        TV_tab7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(6, tabList, textTabList);
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
