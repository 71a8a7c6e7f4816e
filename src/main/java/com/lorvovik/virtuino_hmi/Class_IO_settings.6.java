package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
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
 * Holds the database controller, context and resources used by the dialog. All three must be set
 * before the dialog is shown.
 */
public class Class_IO_settings {
    ClassDatabase controller = null;
    public Context context;
    Resources res;


    /**
     * Builds and shows the settings dialog for a value display widget. A null viewBase creates a
     * new item; otherwise the widget's own io object is edited in place. type is written only onto
     * new items, and 3000 opens a reduced form.
     */
    public void showDialogValueDisplaySetting(final CustomView_base viewBase, final int type) {
        ClassComponentValueDisplay dataItem;
        // A new item starts at the current panel scroll offset so it opens in the visible area.
        if (viewBase==null ) {  // if it is first call for creating button add a new data item
            dataItem = new ClassComponentValueDisplay();
            dataItem.panelID = ActivityMain.getActivePanelID();
            dataItem.y = ActivityMain.SV_panels.getScrollY();
        }  else { // if it is called for editing button use the button's data item
            dataItem  = ((CustomView_valueDisplay)viewBase).io;
        }
        // Taken before any edits and written back on OK. A new item (ID -1) later replaces it with
        // the panel's last view order.
        final int viewOrderHolder = dataItem.viewOrder;
        final Dialog dialog_settings_io = new Dialog(context);
        dialog_settings_io.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_settings_io.setContentView(R.layout.dialog_settings_value_display);
            // Touching outside does not close the dialog, so edits are lost only through Back.
            dialog_settings_io.setCanceledOnTouchOutside(false);
            dialog_settings_io.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final EditText ET_x =  dialog_settings_io.findViewById(R.id.ET_x);
            final EditText ET_y =  dialog_settings_io.findViewById(R.id.ET_y);
            final EditText ET_sizeX =  dialog_settings_io.findViewById(R.id.ET_sizeX);
            final EditText ET_sizeY =  dialog_settings_io.findViewById(R.id.ET_sizeY);
            final TextView TV_pin =  dialog_settings_io.findViewById(R.id.TV_pin);
            final TextView TV_pin_intro =  dialog_settings_io.findViewById(R.id.TV_pin_intro);
            final TextView TV_server =  dialog_settings_io.findViewById(R.id.TV_server);
            final EditText ET_refreshTime =  dialog_settings_io.findViewById(R.id.ET_refreshTime);
            final RelativeLayout RL_textPosition =  dialog_settings_io.findViewById(R.id.RL_textPosition);
            final TextView TV_textColor =  dialog_settings_io.findViewById(R.id.TV_textColor);
            final TextView TV_align =  dialog_settings_io.findViewById(R.id.TV_align);
            final EditText ET_fontHeight =  dialog_settings_io.findViewById(R.id.ET_fontSize);
            final EditText ET_textX =  dialog_settings_io.findViewById(R.id.ET_textX);
            final EditText ET_textY =  dialog_settings_io.findViewById(R.id.ET_textY);
            final TextView TV_font =  dialog_settings_io.findViewById(R.id.TV_font);
            final TextView TV_fontStyle =  dialog_settings_io.findViewById(R.id.TV_fontStyle);
            final RelativeLayout RL_background =  dialog_settings_io.findViewById(R.id.RL_background);
            final TextView TV_backgroundColor =  dialog_settings_io.findViewById(R.id.TV_backgroundColor);
            final TextView TV_borderColor =  dialog_settings_io.findViewById(R.id.TV_borderColor);
            final EditText ET_roundCorners =  dialog_settings_io.findViewById(R.id.ET_roundCorners);
            final EditText ET_border =  dialog_settings_io.findViewById(R.id.ET_border);
            final TextView TV_valueType =  dialog_settings_io.findViewById(R.id.TV_valueType);
            final RelativeLayout RL_typeNumber =  dialog_settings_io.findViewById(R.id.RL_typeNumber);
            final EditText ET_multiplier =  dialog_settings_io.findViewById(R.id.ET_multiplier);
            final EditText ET_startValue =  dialog_settings_io.findViewById(R.id.ET_startValue);
            final EditText ET_endValue =  dialog_settings_io.findViewById(R.id.ET_endValue);
            final EditText ET_symbol =  dialog_settings_io.findViewById(R.id.ET_symbol);
            final EditText ET_decimal =  dialog_settings_io.findViewById(R.id.ET_digits);
            final RelativeLayout RL_valueFormat1 =  dialog_settings_io.findViewById(R.id.RL_valueFormat1);
            final RelativeLayout RL_valueFormat2 =  dialog_settings_io.findViewById(R.id.RL_valueFormat2);
            final CheckBox CB_useValueFormat =  dialog_settings_io.findViewById(R.id.CB_useValueFormat);
            final EditText ET_valueFormat =  dialog_settings_io.findViewById(R.id.ET_valueFormat);
            final RelativeLayout RL_typeTime =  dialog_settings_io.findViewById(R.id.RL_typeTime);
            final TextView TV_dateFormat =  dialog_settings_io.findViewById(R.id.TV_dateValue_format);
            final EditText ET_dateFormat =  dialog_settings_io.findViewById(R.id.ET_dateFormat);
            final RelativeLayout RL_defaultText =  dialog_settings_io.findViewById(R.id.RL_defaultText);
            final EditText ET_defaultText =  dialog_settings_io.findViewById(R.id.ET_defaultText);
        final RelativeLayout RL_valueDate =  dialog_settings_io.findViewById(R.id.RL_valueDate);
            final TextView TV_dateValueformat =  dialog_settings_io.findViewById(R.id.TV_dateValue_format2);
            final TextView TV_action = dialog_settings_io.findViewById(R.id.TV_action);
            final RelativeLayout RL_actionExtra = dialog_settings_io.findViewById(R.id.RL_actionExtra);
            final TextView TV_longClickType = dialog_settings_io.findViewById(R.id.TV_clickType);
            final TextView TV_passwordLevel = dialog_settings_io.findViewById(R.id.TV_passwordLevel);
            final RelativeLayout RL_valueSettings = dialog_settings_io.findViewById(R.id.RL_valueSettings);
            final EditText ET_valueConstant = dialog_settings_io.findViewById(R.id.ET_value);
            final EditText ET_step = dialog_settings_io.findViewById(R.id.ET_step);
            final EditText ET_limitUp = dialog_settings_io.findViewById(R.id.ET_limitUp);
            final EditText ET_limitDown = dialog_settings_io.findViewById(R.id.ET_limitDown);
            final EditText ET_userValueDecimal = dialog_settings_io.findViewById(R.id.ET_decimal);
            final EditText ET_title = dialog_settings_io.findViewById(R.id.ET_title);
        final RelativeLayout RL_timeSettings = dialog_settings_io.findViewById(R.id.RL_timeSettings);
            final EditText ET_timeLimitUp = dialog_settings_io.findViewById(R.id.ET_timeLimitUp);
            final EditText ET_timeLimitDown = dialog_settings_io.findViewById(R.id.ET_timeLimitDown);
            final EditText ET_timeTitle = dialog_settings_io.findViewById(R.id.ET_timeTitle);
            final TextView TV_dateType = dialog_settings_io.findViewById(R.id.TV_date_type);
             final TextView TV_serverHidden =  dialog_settings_io.findViewById(R.id.TV_serverHidden);
            final TextView TV_pinHidden =  dialog_settings_io.findViewById(R.id.TV_pinHiddden);
            final TextView TV_pinHidden_intro =  dialog_settings_io.findViewById(R.id.TV_pinHidden_intro);
            final EditText ET_hiddenValue =  dialog_settings_io.findViewById(R.id.ET_hiddenState);
            final RelativeLayout RL_valueConverter =  dialog_settings_io.findViewById(R.id.RL_valueConverter);
            final EditText ET_constant =  dialog_settings_io.findViewById(R.id.ET_constant);

            // tabs
            final TextView TV_tab1 =  dialog_settings_io.findViewById(R.id.TV_tab1);
            final TextView TV_tab2 =  dialog_settings_io.findViewById(R.id.TV_tab2);
            final TextView TV_tab3 =  dialog_settings_io.findViewById(R.id.TV_tab3);
            final ImageView IV_OK =  dialog_settings_io.findViewById(R.id.IV_OK);
            final ImageView IV_del =  dialog_settings_io.findViewById(R.id.IV_del);
            // An item with ID -1 has nothing stored to delete.
            if (dataItem.ID==-1)  IV_del.setVisibility(View.INVISIBLE);
            final ListView LV_commandsList =  dialog_settings_io.findViewById(R.id.LV_commandsList);
        // A shallow copy. Adding or removing commands touches only this list until OK assigns it
        // to the item, but the ClassCommand objects inside are the same ones the item holds.
        final ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(dataItem.commandsList);
        // Type 3000 hides text position, background, tabs 2 and 3, value type choice and custom
        // format. The selectors behind them still supply their values on OK.
        if (type == 3000) {
            RL_textPosition.setVisibility(View.GONE);
            RL_background.setVisibility(View.GONE);
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_valueType.setEnabled(false);
            CB_useValueFormat.setVisibility(View.GONE);
            RL_valueFormat2.setVisibility(View.GONE);
        }
        ET_x.setText(ActivityMain.doubleToString(dataItem.x));
        ET_y.setText(ActivityMain.doubleToString(dataItem.y));
        ET_sizeX.setText(ActivityMain.doubleToString(dataItem.sizeX));
        ET_sizeY.setText(ActivityMain.doubleToString(dataItem.sizeY));
        // ================ PIN - MODBUS COMMAND  ==================================================
        final ClassSelectorPinCloud modbuspinSelector_ = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector_.setServerPin(dataItem.serverID, 0, dataItem.pinMode,dataItem.pin, 0, dataItem.registerFormat,  dataItem.unitID,dataItem.functionID,  ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // Stored in milliseconds and shown in seconds. The OK handler multiplies by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(dataItem.refreshTime/1000l));
        ImageView IV_refreshHelp = dialog_settings_io.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });
        final ClassSelectorColor colorSelectorTextColor_ = new ClassSelectorColor(context, TV_textColor, dataItem.textColor);
        ArrayList<String> align_list= new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        final ClassSelectorText alignSelector = new ClassSelectorText(context, dataItem.align, TV_align, align_list, ClassSelectorText.MODE_CHANGE_TEXT,null);
        ET_textX.setText(ActivityMain.doubleToString(dataItem.textX));
        ET_textY.setText(ActivityMain.doubleToString(dataItem.textY));
        ET_fontHeight.setText(ActivityMain.doubleToString(dataItem.textHeight));
        final ClassSelectorFont fontSelector = new ClassSelectorFont(context, dataItem.fontID, TV_font, null);
        ArrayList<String> fontList= new ArrayList<>();
        fontList.add("Normal");
        fontList.add("Bold");
        fontList.add("Italic");
        fontList.add("Bold Italic");
        ClassSelectorText selectorFontStyle= new ClassSelectorText(context, dataItem.textType, TV_fontStyle,fontList,0,null);

        final ClassSelectorColor colorSelectorBackground = new ClassSelectorColor(context, TV_backgroundColor, dataItem.backgroundColor);
        colorSelectorBackground.showClearColor = true;
        final ClassSelectorColor colorSelectorBorder = new ClassSelectorColor(context, TV_borderColor, dataItem.borderColor);
        ET_border.setText(Math.round(dataItem.borderSize)+"");
        ET_roundCorners.setText(ActivityMain.doubleToString(dataItem.borderCorner));
        ArrayList<String> valueType= new ArrayList<>();
        valueType.add(res.getString(R.string.terminal_text_type_1));
        valueType.add(res.getString(R.string.prog_timer_time));
        valueType.add(res.getString(R.string.terminal_default_text));
        valueType.add(res.getString(R.string.value_date));
        Log.e("ValueDisplay", "=======================type="+dataItem.type);
        // Index 0 is number, 1 time, 2 default text and 3 date. Each index shows only its own
        // section. The value converter is hidden only for default text.
        final ClassSelectorText valueTypeSelector_ = new ClassSelectorText(context, dataItem.type, TV_valueType, valueType, ClassSelectorText.MODE_CHANGE_TEXT,  new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0) RL_typeNumber.setVisibility(View.VISIBLE);
                else  RL_typeNumber.setVisibility(View.GONE);
                if (index == 1) RL_typeTime.setVisibility(View.VISIBLE);
                else  RL_typeTime.setVisibility(View.GONE);
                if (index == 2) RL_defaultText.setVisibility(View.VISIBLE);
                else  RL_defaultText.setVisibility(View.GONE);
                if (index == 3) RL_valueDate.setVisibility(View.VISIBLE);
                else  RL_valueDate.setVisibility(View.GONE);
                if ( index != 2){
                    RL_valueConverter.setVisibility(View.VISIBLE);
                } else {
                    RL_valueConverter.setVisibility(View.GONE);
                }
            }
        });
       // Applies the stored type to the selector once its callback is in place.
       valueTypeSelector_.select(dataItem.type);
        ET_constant.setText(ActivityMain.doubleToString(dataItem.constantValue));
        ET_multiplier.setText(ActivityMain.doubleToString(dataItem.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(dataItem.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(dataItem.endValue));
        ET_symbol.setText(dataItem.symbol);
        ET_decimal.setText(dataItem.decimal+"");

        CB_useValueFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( CB_useValueFormat.isChecked())  {
                    RL_valueFormat2.setVisibility(View.VISIBLE);
                    RL_valueFormat1.setVisibility(View.GONE);
                } else {
                    RL_valueFormat2.setVisibility(View.GONE);
                    RL_valueFormat1.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checking the box from code does not call the OnClickListener, so the two format layouts
        // are switched here directly. When unchecked, the layout's own visibility is kept.
        if (dataItem.useValueCustomFormat==1) {
            CB_useValueFormat.setChecked(true);
            RL_valueFormat2.setVisibility(View.VISIBLE);
            RL_valueFormat1.setVisibility(View.GONE);
        } else {
            CB_useValueFormat.setChecked(false);
        }
        ET_valueFormat.setText(dataItem.valueCustomFormat);
        ArrayList<String> dateFormat= new ArrayList<>();
        for (int i = 0; i < ActivityMain.dateFormatSamples.length; i++) {dateFormat.add(ActivityMain.dateFormatSamples[i]);}
        final ClassSelectorText selectorDateFormat = new ClassSelectorText(context, dataItem.dateFormat, TV_dateFormat, dateFormat, ClassSelectorText.MODE_CHANGE_TEXT,null);

        ArrayList<String> valueDateType= new ArrayList<>();
        // Entries are the instrument date patterns in order, followed by "time ago". The index
        // saved in valueDateFormat follows this order.
        for (int i = 0; i < ActivityMain.instrumentDateFormat.length; i++) valueDateType.add(ActivityMain.instrumentDateFormat[i].toPattern());
        valueDateType.add(res.getString(R.string.time_ago));

        final ClassSelectorText selectorValueDate = new ClassSelectorText(context, dataItem.valueDateFormat, TV_dateValueformat, valueDateType,  ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index==10) {
                    ET_dateFormat.setEnabled(true);
                }
                else  {
                    ET_dateFormat.setEnabled(false);
                }

            }
        });
        ET_dateFormat.setText(dataItem.dateCustomFormat);
        ET_defaultText.setText(dataItem.defaultText);
        final ClassSelectorPinCloud modbusHiddenPinSelector = new ClassSelectorPinCloud(context,TV_serverHidden,TV_pinHidden,controller,TV_pinHidden_intro,null);
        modbusHiddenPinSelector.setServerPin(dataItem.hideServerID,0,dataItem.hidePinMode,dataItem.hidePin,2,0,0,0,0);
        modbusHiddenPinSelector.clearState = true;
        ET_hiddenValue.setText(ActivityMain.doubleToString(dataItem.hideValue));

        final ListAdapterCommandsAnalog adapterCommandsDigital =new ListAdapterCommandsAnalog(context, commandsList);
        LV_commandsList.setAdapter(adapterCommandsDigital);//set the adapter
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                ClassCommand item = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context, controller, item, LV_commandsList);
            }
        });
        ImageView IV_addCommand = dialog_settings_io.findViewById(R.id.IV_add_command);
        IV_addCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context, controller, new ClassCommand(0,0,0,0.0,0,0.0,0.0, 3, 0,0.0,0.0,0,0,100,0,0,0,"", 0), LV_commandsList);
            }
        });
        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);

            ArrayList<String> actionList= new ArrayList<>();
            actionList.add(res.getString(R.string.buttons_action_event_nothing));
            actionList.add(res.getString(R.string.io_settings_dialog_show_min_max));
            actionList.add(res.getString(R.string.buttons_action_event_show_dialog));
        actionList.add(res.getString(R.string.users_dialog_time_info));
        // Index 0 (nothing) hides all extra action settings. Index 2 shows the value input
        // settings and index 3 the time input settings. Index 1 shows only the common extras.
        final ClassSelectorText selectorAction = new ClassSelectorText(context, dataItem.action, TV_action, actionList, ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    if (index>0){
                        RL_actionExtra.setVisibility(View.VISIBLE);
                    } else {
                        RL_actionExtra.setVisibility(View.GONE);
                    }
                    if (index==2) {
                        RL_valueSettings.setVisibility(View.VISIBLE);
                        RL_timeSettings.setVisibility(View.GONE);
                    } else if (index==3) {
                        RL_valueSettings.setVisibility(View.GONE);
                        RL_timeSettings.setVisibility(View.VISIBLE);
                    } else{
                        RL_valueSettings.setVisibility(View.GONE);
                        RL_timeSettings.setVisibility(View.GONE);
                    }
                }
            });
       // Applies the stored action to the selector once its callback is in place.
       selectorAction.select(dataItem.action);
            ArrayList<String> longClickList= new ArrayList<>();
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_0));
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_1));
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_2));
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_3));
            longClickList.add(res.getString(R.string.prog_timer_long_click_time_4));
            final ClassSelectorText selectorLongClickType = new ClassSelectorText(context, dataItem.clickType, TV_longClickType, longClickList, 0,null);
        final ArrayList<String> passwordLevelListSelector= new ArrayList<>();
        passwordLevelListSelector.add(res.getString(R.string.button_password_level_0));
        passwordLevelListSelector.add(res.getString(R.string.button_password_level_1));
        passwordLevelListSelector.add(res.getString(R.string.button_password_level_2));
        passwordLevelListSelector.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel = new ClassSelectorText(context, dataItem.passwordLevel, TV_passwordLevel, passwordLevelListSelector, 0,null);

        ET_step.setText(ActivityMain.doubleToString(dataItem.userValueStep));
        ET_limitUp.setText(ActivityMain.doubleToString(dataItem.userValueLimitUp));
        ET_limitDown.setText(ActivityMain.doubleToString(dataItem.userValueLimitDown));
        ET_title.setText(dataItem.userValueDialogIntro);
        ET_userValueDecimal.setText(dataItem.userValueDecimals+"");
        ET_timeLimitUp.setText(dataItem.userTimeLimitUp+"");
        ET_timeLimitDown.setText(dataItem.userTimeLimitDown+"");
        ET_timeTitle.setText(dataItem.userTimeDialogIntro);
        ArrayList<String> list_ = new ArrayList<>();
        list_.add(res.getString(R.string.date_picker_0));
        list_.add(res.getString(R.string.date_picker_1));
        list_.add(res.getString(R.string.date_picker_2));
        list_.add(res.getString(R.string.date_picker_3));
        final ClassSelectorText timeTypeSelector = new ClassSelectorText(context, dataItem.userTimeType, TV_dateType, list_, ClassSelectorText.MODE_CHANGE_TEXT,null);
        // ==============================   Ok button pressed ==================================================
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is resolved again on OK instead of reusing the one built at open. A
                    // new item therefore reads the active panel ID at save time, and the scroll
                    // based y from opening is replaced by the ET_y value.
                    ClassComponentValueDisplay dataItem;
                    if (viewBase!=null ) {  // if it is called for editing button use the button's data item
                        dataItem  = ((CustomView_valueDisplay)viewBase).io;
                    } else {  // if it is first call for creating button add a new data item
                        dataItem = new ClassComponentValueDisplay();
                        dataItem.panelID = ActivityMain.getActivePanelID();
                        dataItem.widgetType = type;
                    }
                    // Restores the order captured at open on whichever item object is being saved.
                    dataItem.viewOrder = viewOrderHolder;
                    int defaultSizeX = 200, defaultSizeY = 80;
                    int minSize = 20;

                    // x is kept within 0 to panel width minus 10 dp, so part of the widget stays
                    // on the panel. For example, a 1080 px panel at 3x density (30 px) gives maxX
                    // 1050. The lower bound is checked last, so a panel narrower than 10 dp still
                    // ends at x = 0. y only has a lower bound.
                    double x =PublicVoids.getDoubleFromEditText(ET_x,0);
                    double y =PublicVoids.getDoubleFromEditText(ET_y,0);
                    int deltaXpx = PublicVoids.dpToPx(10);
                    double maxX = (ActivityMain.getPanelWidth()-deltaXpx);
                    if (x > maxX) x = maxX;
                    if (y<0) y=0;
                    if (x<0) x = 0;
                    dataItem.x = x;
                    dataItem.y = y;
                // Width falls back to 200 and is kept between 20 px and the screen width. Height
                // falls back to 80 and only has the 20 px floor. ActivityMain.appContext must be
                // an Activity here, or the cast throws.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, defaultSizeX);
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    if (sizeX<minSize) sizeX = minSize;
                    else if (sizeX > screenWidth) sizeX = screenWidth;
                    int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, defaultSizeY);
                if (sizeY<minSize) sizeY = minSize;
                dataItem.sizeX = sizeX;
                dataItem.sizeY = sizeY;
                // =============== MODBUS COMMAND ==========================================================
                dataItem.serverID = modbuspinSelector_.serverID;
                dataItem.pin = modbuspinSelector_.pin;
                dataItem.pinMode = modbuspinSelector_.pinMode;
                dataItem.registerFormat = modbuspinSelector_.registerFormat;
                dataItem.unitID = modbuspinSelector_.unitIndex;
                dataItem.functionID = modbuspinSelector_.functionID;

                // The field is in seconds and is stored in milliseconds. For example, 2.5 becomes
                // 2500. The long cast drops any fraction of a millisecond.
                dataItem.refreshTime = (long)(1000l* PublicVoids.getDoubleFromEditText(ET_refreshTime, 0));
                // ============= TEXT SETTINGS  ==================================================
                dataItem.textColor= colorSelectorTextColor_.color;
                dataItem.align= alignSelector.index;
                // textX, textY and textHeight are fractions. Only the upper bound of 1 is
                // enforced. Empty or unreadable input falls back to 0.5, 0.5 and 0.7.
                double textX = PublicVoids.getDoubleFromEditText(ET_textX, 0.5);
                if (textX>1) textX=1;
                double textY = PublicVoids.getDoubleFromEditText(ET_textY, 0.5);
                if (textY>1) textY = 1;
                dataItem.textX = textX;
                dataItem.textY = textY;
                double textHeight = PublicVoids.getDoubleFromEditText(ET_fontHeight, 0.7);
                if  ( textHeight>1) textHeight=1;
                dataItem.textHeight =textHeight;
                dataItem.fontID= fontSelector.fontID;
                dataItem.textType= selectorFontStyle.index;
                dataItem.backgroundColor= colorSelectorBackground.color;
                dataItem.borderColor= colorSelectorBorder.color;
                // Border and corner fields are read as whole numbers on OK.
                dataItem.borderSize=  PublicVoids.getIntFromEditText(ET_border, 0);
                // Border width is capped at 30 and has no lower bound.
                if (dataItem.borderSize>30.0) dataItem.borderSize = 30.0;
                dataItem.borderCorner=PublicVoids.getIntFromEditText(ET_roundCorners,0);
                dataItem.type=valueTypeSelector_.index;
                double startValue =PublicVoids.getDoubleFromEditText(ET_startValue, 0);
                double endValue =PublicVoids.getDoubleFromEditText(ET_endValue, 0);
                int decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                dataItem.startValue = startValue;
                dataItem.endValue =endValue;
                dataItem.symbol = ET_symbol.getText().toString();
                dataItem.decimal = decimal;
                if (CB_useValueFormat.isChecked())  dataItem.useValueCustomFormat=1;
                else   dataItem.useValueCustomFormat=0;
                dataItem.valueCustomFormat = ET_valueFormat.getText().toString();
                dataItem.dateFormat= selectorDateFormat.index;
                dataItem.dateCustomFormat = ET_dateFormat.getText().toString();
                dataItem.defaultText = ET_defaultText.getText().toString();
                dataItem.valueDateFormat = selectorValueDate.index;
                // Commands added or removed in the dialog reach the item only here.
                dataItem.commandsList=commandsList;
                dataItem.action = selectorAction.index;
                dataItem.clickType = selectorLongClickType.index;
                dataItem.passwordLevel = selectorLevel.index;
                dataItem.userValueDialogIntro = ET_title.getText().toString().trim();
                dataItem.userValueLimitUp = PublicVoids.getDoubleFromEditText(ET_limitUp,0);
                dataItem.userValueLimitDown = PublicVoids.getDoubleFromEditText(ET_limitDown,0);
                dataItem.userValueStep = PublicVoids.getDoubleFromEditText(ET_step, 0);
                dataItem.userValueDecimals = PublicVoids.getIntFromEditText(ET_userValueDecimal,0);
                dataItem.userTimeLimitUp = PublicVoids.getIntFromEditText(ET_timeLimitUp, 0);
                dataItem.userTimeLimitDown = PublicVoids.getIntFromEditText(ET_timeLimitDown, 0);
                dataItem.userTimeDialogIntro = ET_timeTitle.getText().toString().trim();
                // The time step is always stored as 1 and has no field in this dialog.
                dataItem.userTimeStep =1;
                dataItem.userTimeType = timeTypeSelector.index;
                dataItem.constantValue = PublicVoids.getDoubleFromEditText(ET_constant,0);
                dataItem.hideServerID = modbusHiddenPinSelector.serverID;
                dataItem.hidePinMode = modbusHiddenPinSelector.pinMode;
                dataItem.hidePin  = modbusHiddenPinSelector.pin;
                dataItem.hideValue = PublicVoids.getDoubleFromEditText(ET_hiddenValue,0);
                // Falls back to 1, not 0 like the other numeric fields.
                dataItem.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier,1);

                // The widget availability check runs only for new items and only after every field
                // is copied. Returning here drops the fresh local item and leaves the dialog open,
                // so nothing is stored or added to the panel.
                if (viewBase==null && !ActivityMain.isWidgetAvailable(type)){
                    ClassSelectorShowProVersionIntro dialogPro =  new ClassSelectorShowProVersionIntro( context,0, type,null);
                    return;
                }

                // ID -1 marks an item not yet stored. It gets the last view order, its ID comes
                // from the insert, its view is added to the selected panel, and the panel order is
                // saved. A stored item is updated, and its view reloads its settings.
                if (dataItem.ID==-1)  {
                    dataItem.viewOrder = ActivityMain.getLastViewOrder();
                    dataItem.ID =(int) controller.insertValueDisplay(dataItem);
                    CustomView_valueDisplay viewAdded = new CustomView_valueDisplay(ActivityMain.appContext, dataItem);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewAdded);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    controller.updateValueDisplay(dataItem);
                    if (viewBase!=null) viewBase.setSettings();
                }
                // The keyboard is hidden through a view of this dialog before it is dismissed.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog_settings_io.dismiss();
            }
            });
            // ==============================   Del button pressed ==================================================
            IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting asks for confirmation in a second dialog. Only Yes closes the
                    // settings dialog.
                    final Dialog dialog_yes_no = new Dialog(context);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                    ((TextView) dialog_yes_no.findViewById(R.id.body)).setText(context.getResources().getString(R.string.io_setting_delete_question));
                    TextView TV_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                    TextView TV_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                    TV_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both dialogs close before onDelete runs. With a null viewBase
                            // nothing is removed.
                            dialog_yes_no.dismiss();
                            dialog_settings_io.dismiss();
                            if (viewBase!=null) viewBase.onDelete();
                        }
                    });
                    TV_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_yes_no.dismiss();
                        }
                    });
                    dialog_yes_no.show();
                }
            });
        // The index passed to selectTab addresses both lists at once, so views and textTabs must
        // keep the same tab order.
        final ScrollView tab1 =  dialog_settings_io.findViewById(R.id.tab1);
            final ScrollView tab2 =  dialog_settings_io.findViewById(R.id.tab2);
            final RelativeLayout tab3 =  dialog_settings_io.findViewById(R.id.RL_tab3);
            final ArrayList<View> views = new ArrayList<>();
            views.add(tab1);
            views.add(tab2);
            views.add(tab3);
            final ArrayList<TextView> textTabs = new ArrayList<>();
            textTabs.add(TV_tab1);
            textTabs.add(TV_tab2);
            textTabs.add(TV_tab3);
            TV_tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {selectTab(0,views,textTabs); }
            });
            TV_tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { selectTab(1,views,textTabs);}
            });
            TV_tab3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {  selectTab(2, views,textTabs); }
            });
            TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
            final ImageView IV_back =  dialog_settings_io.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving. Fields typed into this dialog never reach the item.
                    ActivityMain.isDialogShown = false;
                    dialog_settings_io.dismiss();
                }
            });

        dialog_settings_io.show();

    }


}
