package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Shows the settings dialog for the advanced timer widget. The context, controller and res fields
 * are used by the dialog and by its listeners.
 */
public class Class_IO_settings {
    public Context context;

    ClassDatabase controller=null;

    Resources res;

    /**
     * Builds and wires the advanced timer settings dialog, then saves or deletes the timer it edits.
     */
    public void showDialogTimerAdvanced_setting(final CustomView_timerAdvanced viewOutput, int type){
        Dialog dialog;
        ClassComponentTimerAdvanced io = new ClassComponentTimerAdvanced();
        // A new timer is placed at the current vertical scroll of the panels so it appears in the
        // visible area. For an existing timer this object is replaced by the view's io just below.
        io.y= ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null){
            io=viewOutput.io;
        }
        final ArrayList<ClassCommand> commandsList;
        final ClassSelectorPinCloud time1Selector,time2Selector;
        final EditText ET_x,ET_y,ET_sizeX,ET_stateValue0,ET_stateValue1,ET_stateValue4,ET_stateONValue1,ET_stateONValue2;
        final TextView TV_tab2,TV_tab1,TV_time1Server,TV_time1Pin_intro,TV_time1Pin,TV_time2Server,TV_time2Pin_intro,TV_time2Pin,TV_timerType,TV_timeCounterServer,TV_timeCounterPin,TV_timeCounterPin_intro,TV_pause_intro,TV_pausePin,TV_pauseServer;
        final  TextView  TV_pinInput,TV_pinInput_intro,TV_serverInput,TV_stateOn,TV_stateTo2;
        final TextView TV_pinOutput,TV_pinOutput_intro,TV_serverOutput;
        final ImageView IV_add_command;
        final ImageView IV_timer_image;
        final EditText ET_refreshTime;
        final ListView LV_commandsList;
        // ID, view order and type are captured before the dialog is built. The OK handler restores
        // the first two onto the object it saves, and the type is kept in a holder so the
        // selector's inner listener can change it.
        final int ID=io.ID;
        final int viewOrderHolder=io.viewOrder;
        final ClassIntegerHolder typeHolder=new ClassIntegerHolder(io.type);
        final ArrayList<String> timerTypeList;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_timer_advanced);
        // Touches outside the dialog are ignored, so edits are only dropped through the back
        // button.
        dialog.setCanceledOnTouchOutside(false);

        // The keyboard stays hidden when the dialog opens, until a field is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        TV_pinInput =(TextView) dialog.findViewById(R.id.TV_pinInput);
        TV_pinInput_intro =(TextView) dialog.findViewById(R.id.TV_pinInput_intro);
        TV_serverInput =(TextView) dialog.findViewById(R.id.TV_serverInput);
        TV_stateOn =(TextView) dialog.findViewById(R.id.TV_stateOn);

        ET_stateONValue1 = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
        ET_stateONValue2 = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
        TV_stateTo2 = (TextView) dialog.findViewById(R.id.TV_to);

        TV_pinOutput =(TextView) dialog.findViewById(R.id.TV_pinOutput);
        TV_pinOutput_intro =(TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        TV_serverOutput =(TextView) dialog.findViewById(R.id.TV_serverOutput);

        TV_timerType=(TextView) dialog.findViewById(R.id.TV_timerType);
        TV_timeCounterPin=(TextView) dialog.findViewById(R.id.TV_timeCounterPin);
        TV_timeCounterPin_intro=(TextView) dialog.findViewById(R.id.TV_timeCounterPin_intro);
        TV_timeCounterServer=(TextView) dialog.findViewById(R.id.TV_timeCounterServer);

        TV_pause_intro=(TextView) dialog.findViewById(R.id.TV_pinPause_intro);
        TV_pausePin=(TextView) dialog.findViewById(R.id.TV_pinPause);
        TV_pauseServer=(TextView) dialog.findViewById(R.id.TV_serverPause);

        ET_stateValue0 = (EditText) dialog.findViewById(R.id.ET_stateValue0);
        ET_stateValue1 = (EditText) dialog.findViewById(R.id.ET_stateValue1);
        ET_stateValue4 = (EditText) dialog.findViewById(R.id.ET_stateValue4);

        LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        IV_add_command= (ImageView) dialog.findViewById(R.id.IV_add_command);

        IV_timer_image= (ImageView) dialog.findViewById(R.id.IV_timer_image);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

        // Deleting is offered only for a timer that is already stored.
        if (io.ID==-1){
            IV_del.setVisibility(View.INVISIBLE);
        }

        TV_tab1 .setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2 .setOnTouchListener(PublicVoids.textViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // Shown in seconds because refreshTime is kept in milliseconds.
        ET_refreshTime.setText(""+ ActivityMain.doubleToString(io.refreshTime/1000));
        ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override   public void onClick(View v) {
                String message=res.getString(R.string.public_refresh_info);
                PublicVoids.showInfoDialogHtml(context,message);
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);

        ET_stateValue0.setText(ActivityMain.doubleToString(io.outputValueON));
        ET_stateValue1.setText(ActivityMain.doubleToString(io.outputValueOFF));
        ET_stateValue4.setText(ActivityMain.doubleToString(io.pauseStateValue));

        final ClassSelectorPinCloud modbuspinSelectorInput=new ClassSelectorPinCloud(context,TV_serverInput,TV_pinInput,controller,TV_pinInput_intro,null);
        // The input pin is chosen in read mode and the output pin in write mode.
        modbuspinSelectorInput.setServerPin(io.inputPinServerID,0,io.inputPinMode,io.inputPin,0,io.registerFormatInput,io.unitID_input,io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.inputPinValue2));
        ArrayList<String> modeList=new ArrayList<>();
        modeList.add("=");
        modeList.add("!=");
        modeList.add(">=");
        modeList.add(">");
        modeList.add("<=");
        modeList.add("<");
        modeList.add("In");
        modeList.add("Out");
        // only the "In" and "Out" comparisons need a second value
        if (io.inputPinOnState<6){
            ET_stateONValue2.setVisibility(View.GONE);
            TV_stateTo2.setVisibility(View.GONE);
        }else{
            ET_stateONValue2.setVisibility(View.VISIBLE);
            TV_stateTo2.setVisibility(View.VISIBLE);
        }
        final ClassTextSelector onStateSelector=new ClassTextSelector(context,TV_stateOn,io.inputPinOnState,modeList,res.getString(R.string.command_value_comparison));
        TV_stateOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {    }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {    }
            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the visibility rule whenever the comparison selector changes its label.
                if (onStateSelector.index<6){
                    ET_stateONValue2.setVisibility(View.GONE);
                    TV_stateTo2.setVisibility(View.GONE);
                }else{
                    ET_stateONValue2.setVisibility(View.VISIBLE);
                    TV_stateTo2.setVisibility(View.VISIBLE);
                }
            }
        });

        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.outputPinServerID,0,io.outputPinMode,io.outputPin,0,io.registerFormatOutput,io.unitID_output,io.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        TextView TV_time1PinInfo=(TextView) dialog.findViewById(R.id.TV_time1PinInfo);
        TV_time1PinInfo.setText(res.getString(R.string.timer_advanced_timer1_intro)+" 1");
        TV_time1Pin =(TextView) dialog.findViewById(R.id.TV_time1Pin);
        TV_time1Pin_intro =(TextView) dialog.findViewById(R.id.TV_time1Pin_intro);
        TV_time1Server =(TextView) dialog.findViewById(R.id.TV_time1Server);
        time1Selector=new ClassSelectorPinCloud(context,TV_time1Server,TV_time1Pin,controller,TV_time1Pin_intro,null);
        time1Selector.setServerPin(io.time1ServerID,0,io.time1PinMode,io.time1Pin,2,0,0,0,0);

        TextView TV_time2PinInfo=(TextView) dialog.findViewById(R.id.TV_time2PinInfo);
        TV_time2PinInfo.setText(res.getString(R.string.timer_advanced_timer1_intro)+" 2");
        TV_time2Pin =(TextView) dialog.findViewById(R.id.TV_time2Pin);
        TV_time2Pin_intro =(TextView) dialog.findViewById(R.id.TV_time2Pin_intro);
        TV_time2Server =(TextView) dialog.findViewById(R.id.TV_time2Server);
        time2Selector=new ClassSelectorPinCloud(context,TV_time2Server,TV_time2Pin,controller,TV_time2Pin_intro,null);
        time2Selector.setServerPin(io.time2ServerID,0,io.time2PinMode,io.time2Pin,2,0,0,0,0);

        timerTypeList=new ArrayList<>();
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type0));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type1));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type2));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type3));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type4));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type5));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type6));

        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type7));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type8));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type9));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type10));

        new ClassTextSelector(context,TV_timerType,io.type,timerTypeList,res.getString(R.string.public_type));

        final View.OnClickListener timerTypeClickListener=new  View.OnClickListener() {
            @Override
            public void onClick(View v0) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title=(TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list=(ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.public_type));
                ListAdapterTimerType adapter=new ListAdapterTimerType(context,timerTypeList);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        dialogSelect.dismiss();
                        // The chosen position maps directly to the timer type, so the order of
                        // timerTypeList defines the stored type values.
                        typeHolder.value=position;
                        TV_timerType.setText(timerTypeList.get(typeHolder.value));
                    }});
                ImageView IV_back =(ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();
            }
        };
        // A stored type outside the eleven entries (0 to 10) falls back to 0, which avoids an
        // index error when the label is set.
        if (typeHolder.value <0 || typeHolder.value>=timerTypeList.size() ){ typeHolder.value=0;}
        TV_timerType.setText(timerTypeList.get(typeHolder.value));
        TV_timerType.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_timerType.setOnClickListener(timerTypeClickListener);
        IV_timer_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_timer_image.setOnClickListener(timerTypeClickListener);

        final ClassSelectorPinCloud timeCounterSelector=new ClassSelectorPinCloud(context,TV_timeCounterServer,TV_timeCounterPin,controller,TV_timeCounterPin_intro,null);
        timeCounterSelector.setServerPin(io.timeCounterServerID,0,io.timeCounterPinMode,io.timeCounterPin,2,0,0,0,0);

        final ClassSelectorPinCloud pauseSelector=new ClassSelectorPinCloud(context,TV_pauseServer,TV_pausePin,controller,TV_pause_intro,null);
        pauseSelector.setServerPin(io.pauseServerID,0,io.pausePinMode,io.pausePin,2,0,0,0,0);
        pauseSelector.clearState=true;

        // The adapter works on a copy of the list object, and io.commandsList is replaced by it
        // only when OK is pressed. The ClassCommand entries themselves are shared with io.
        commandsList=new ArrayList<ClassCommand>(io.commandsList);
        final ListAdapterCommandsTime commandsAdapter = new ListAdapterCommandsTime(context,commandsList) ;
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand command =(ClassCommand) LV_commandsList.getItemAtPosition(position);
                boolean isEditable=false;
                CommandsDialogs.showDialogTimeCommand (context,controller,command,LV_commandsList,isEditable);
            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCommand newCommand =  new ClassCommand(0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 100, 0, 0, 0, "",0);
                boolean isEditable=false;
                CommandsDialogs.showDialogTimeCommand(context,controller,newCommand,LV_commandsList,isEditable);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer starts from a fresh object, while an existing one is edited through
                // the view's own io. ID and view order are restored from the values captured when
                // the dialog opened.
                ClassComponentTimerAdvanced io = new ClassComponentTimerAdvanced();
                if (viewOutput != null) io = viewOutput.io;
                io .panelID = ActivityMain.getActivePanelID();
                io .ID=ID;
                io .viewOrder=viewOrderHolder;
                // Width defaults to 200 and is kept between 40 px and the screen width. For
                // example, 30 becomes 40, and 2000 on a 1080 px wide screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 40) sizeX = 40;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int window_Width = displaymetrics.widthPixels;
                if (sizeX>window_Width) sizeX=window_Width;

                io.sizeX = sizeX;
                io.sizeY =0;

                // x is limited to the panel width minus a 10 dp edge so the widget stays
                // reachable. Both coordinates are raised to 0 when negative, and y has no upper
                // limit.
                int screenEdge = PublicVoids.dpToPx(10);

                double dX=PublicVoids.getDoubleFromEditText(ET_x, 0);
                double dY=PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX=ActivityMain.getPanelWidth()-screenEdge;
                if (dX>maxX) dX=maxX;
                if (dY<0) dY=0;
                if (dX<0) dX=0;

                io.x = dX;
                io.y = dY;

                io.inputPin=modbuspinSelectorInput.pin;
                io.inputPinMode=modbuspinSelectorInput.pinMode;
                io.inputPinServerID=modbuspinSelectorInput.serverID;
                io.registerFormatInput=modbuspinSelectorInput.registerFormat;
                io.unitID_input=modbuspinSelectorInput.unitIndex;
                io.functionID_input=modbuspinSelectorInput.functionID;

                io.inputPinOnState=onStateSelector.index;
                io.inputPinValue1=PublicVoids.getDoubleFromEditText(ET_stateONValue1,0);
                io.inputPinValue2=PublicVoids.getDoubleFromEditText(ET_stateONValue2,0);

                io.outputValueON=PublicVoids.getIntFromEditText(ET_stateValue0, 1);
                io.outputValueOFF=PublicVoids.getIntFromEditText(ET_stateValue1, 0);
                // Both the hidden state value and the pause state value are read from the same
                // field, ET_stateValue4.
                io.hiddenStateValue=PublicVoids.getIntFromEditText(ET_stateValue4, 1);
                io.pauseStateValue=PublicVoids.getIntFromEditText(ET_stateValue4, 1);

                io.outputPin=modbuspinSelectorOutput.pin;
                io.outputPinMode=modbuspinSelectorOutput.pinMode;
                io.outputPinServerID=modbuspinSelectorOutput.serverID;
                io.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                io.unitID_output=modbuspinSelectorOutput.unitIndex;
                io.functionID_output=modbuspinSelectorOutput.functionID;

                io.time1ServerID=time1Selector.serverID;
                io.time1PinMode=time1Selector.pinMode;
                io.time1Pin=time1Selector.pin;

                io.time2ServerID=time2Selector.serverID;
                io.time2PinMode=time2Selector.pinMode;
                io.time2Pin=time2Selector.pin;

                io.type=typeHolder.value;

                io.timeCounterPin=timeCounterSelector.pin;
                io.timeCounterPinMode=timeCounterSelector.pinMode;
                io.timeCounterServerID=timeCounterSelector.serverID;

                io.pausePin=pauseSelector.pin;
                io.pausePinMode=pauseSelector.pinMode;
                io.pauseServerID=pauseSelector.serverID;

                // The field is in seconds and is stored in milliseconds, so 2.5 becomes 2500, with
                // 0 as the default.
                io.refreshTime =(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime, 0)*1000);

                io .commandsList=commandsList;

                // Only new widgets pass through the 24000 availability check. When it fails, the
                // method returns before anything is stored and the dialog stays open, so editing
                // an existing timer is never blocked here.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(24000)) {
                    new ClassSelectorShowProVersionIntro(context,0,24000,null);
                    return;
                }
                // An ID of -1 marks a timer that is not yet stored. It gets the last view order
                // and is inserted. A panel view is created and the view order saved only when the
                // insert returns an ID above 0, so a failed insert adds nothing to the panel.
                if (io.ID== -1){
                    io .viewOrder= ActivityMain.getLastViewOrder();
                    long newID=controller.insertTimerAdvanced(io);
                    if (newID>0){
                        io.ID=(int)newID;
                        CustomView_timerAdvanced view =new CustomView_timerAdvanced(ActivityMain.appContext, io);
                        ActivityMain. addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        ActivityMain. savePanelWidgetsViewOrder();
                    }
                } else {
                    // Existing timers are updated in place, and the view then re-reads its
                    // settings so the panel shows the new values without being rebuilt.
                    controller.updateTimerAdvanced(io);
                    if (viewOutput!=null) viewOutput.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });

        // Deletion asks for confirmation first. A yes closes both dialogs, and onDelete runs only
        // when a view exists.
        IV_del .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body= (TextView) dialog_yes_no.findViewById(R.id.body);
                String message=context.getResources().getString(R.string.io_setting_delete_question);
                body.setText(message);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override   public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override   public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        // Switching tabs toggles visibility and swaps the active and inactive styles on the two
        // headers.
        View.OnClickListener tab1ClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1 .setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2 .setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }};
        TV_tab1.setOnClickListener(tab1ClickListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2 .setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1 .setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });



        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button clears isDialogShown before closing the dialog, without saving
                // anything.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
