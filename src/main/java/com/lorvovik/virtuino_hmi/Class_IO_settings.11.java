package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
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
import java.util.List;

/**
 * Builds the settings dialog for a button widget. res, controller and context must be set before
 * showDialogButtonSetting is called.
 */
public class Class_IO_settings {
    Resources res;
    ClassDatabase controller=null;
    public Context context;
    /**
     * These two fields are overwritten each time the dialog opens and point at the latest dialog's
     * delay row and field.
     */
    RelativeLayout RL_buttonDelay;
    EditText ET_button_delay;
    /**
     * viewButton null creates a new button on the active panel. Otherwise OK saves into
     * viewButton.io and updates its view.
     */
    public void showDialogButtonSetting(final CustomView_button viewButton){

        // The storage permission check only warns and asks. The dialog still opens without the
        // permission.
        if (Build.VERSION.SDK_INT >= 23)
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        // Only one settings dialog may be open at a time. Every path that closes this dialog (OK,
        // back key, back icon, confirmed delete) must reset isDialogShown, or no further dialog
        // can open.
        if(ActivityMain.isDialogShown) {
            PublicVoids.showToast(context,"Please wait....");
            return;
        }
        ActivityMain.isDialogShown=true;

        ClassComponentButton ob=new ClassComponentButton();
        ob.panelID=ActivityMain.getActivePanelID();
        // When editing, io is the same object as viewButton.io, not a copy, so whatever OK writes
        // changes the live widget. The panelID set just above only matters for a new button.
        if(viewButton!=null)ob=viewButton.io;
        final ClassComponentButton io=ob;
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog= new Dialog(context);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        EditText ET_x_input=dialog.findViewById(R.id.ET_x);
        EditText ET_y=dialog.findViewById(R.id.ET_y);
        EditText sizeInput=dialog.findViewById(R.id.ET_size);

        //-----------
        final TextView TV_pin=dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=dialog.findViewById(R.id.TV_server);

        final TextView TV_pinDisable=dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro=dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable=dialog.findViewById(R.id.TV_serverDisable);

        final TextView TV_action=dialog.findViewById(R.id.TV_action);
        final RelativeLayout RL_custom_action=dialog.findViewById(R.id.RL_custom_action);
        final RelativeLayout RL_pin=dialog.findViewById(R.id.RL_pin);
        final RelativeLayout RL_switch_values=dialog.findViewById(R.id.RL_switch_values);
        final RelativeLayout RL_switchMode=dialog.findViewById(R.id.RL_switchMode);
        final TextView TV_switchMode=dialog.findViewById(R.id.TV_switchMode);

        final TextView TV_panelButton=dialog.findViewById(R.id.TV_panelButton);
        final RelativeLayout RL_panelButton=dialog.findViewById(R.id.RL_panelButton);
        EditText panelIdInput=dialog.findViewById(R.id.ET_panelID);
        final TextView TV_systemClickType=dialog.findViewById(R.id.TV_systemClickType);
        EditText webLinkInput=dialog.findViewById(R.id.ET_webLink);
        RelativeLayout RL_externalApp=dialog.findViewById(R.id.RL_externalApp);

        final EditText ET_packageName=dialog.findViewById(R.id.ET_packageName);
        TextView TV_packageNameInfo=dialog.findViewById(R.id.TV_packageNameInfo);
        final RelativeLayout RL_popupID=dialog.findViewById(R.id.RL_popupID);
        final EditText ET_popupID=dialog.findViewById(R.id.ET_popupID);


        final EditText valueOnTextInput=dialog.findViewById(R.id.ET_valueON_text);

        final EditText valueOnInput=dialog.findViewById(R.id.ET_valueON);

        final EditText valueOffTextInput=dialog.findViewById(R.id.ET_valueOFF_text);

        final EditText valueOffInput=dialog.findViewById(R.id.ET_valueOFF);
        //----------------------switch time count
        EditText ET_countUp=dialog.findViewById(R.id.ET_countUp);
        EditText countDownInput=dialog.findViewById(R.id.ET_countDown);
        TextView TV_userValueType=dialog.findViewById(R.id.TV_userValueType);
        EditText userDecimalsInput=dialog.findViewById(R.id.ET_userDecimals);

        CheckBox showOnInput=dialog.findViewById(R.id.CB_showON);
        CheckBox showOffInput=dialog.findViewById(R.id.CB_showOFF);
        final RelativeLayout RL_userDecimals=dialog.findViewById(R.id.RL_userDecimals);
        final RelativeLayout RL_time_count=dialog.findViewById(R.id.RL_time_count);
        final TextView TV_valueOnType=dialog.findViewById(R.id.TV_valueOnType);
        final TextView TV_valueOffType=dialog.findViewById(R.id.TV_valueOffType);
        final TextView TV_valueOnMemory=dialog.findViewById(R.id.TV_valueOnMemory);
        final TextView TV_valueOffMemory=dialog.findViewById(R.id.TV_valueOffMemory);
        //--------- page settings
        final ScrollView SV_tab1=dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2=dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3=dialog.findViewById(R.id.SV_tab3);

        final TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3=dialog.findViewById(R.id.TV_tab3);
        //------------------------------------------------------ command list tab
        final ListView commandsListInput=dialog.findViewById(R.id.LV_commandsList);
        ImageView IV_add_command=dialog.findViewById(R.id.IV_add_command);

        //----------------next page
        EditText disabledState0Input=dialog.findViewById(R.id.ET_disabledState0);
        EditText disabledState1Input=dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_actionDown=dialog.findViewById(R.id.TV_actionDown);
        final TextView TV_actionUp=dialog.findViewById(R.id.TV_actionUp);
        final TextView TV_actionLongClick=dialog.findViewById(R.id.TV_actionLongClick);;

        final TextView TV_passwordLevel=dialog.findViewById(R.id.TV_passwordLevel);;
        final CheckBox passwordOnInput=dialog.findViewById(R.id.CB_passwordON);;
        final CheckBox CB_passwordOFF=dialog.findViewById(R.id.CB_passwordOFF);;
        final CheckBox CB_passwordLong=dialog.findViewById(R.id.CB_passwordLong);;
        //--------
        final RelativeLayout RL_panelID=dialog.findViewById(R.id.RL_panelID);
        final RelativeLayout RL_webLink=dialog.findViewById(R.id.RL_webLink);
        RL_buttonDelay=dialog.findViewById(R.id.RL_buttonDelay);
        EditText buttonDelayInput=dialog.findViewById(R.id.ET_button_delay);
        ET_button_delay=buttonDelayInput;
       buttonDelayInput.setText(ActivityMain.doubleToString(io.pushDelay));

            RL_buttonDelay.setVisibility(View.VISIBLE);

        EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds. OK multiplies by 1000
        // again, so 2.5 entered becomes 2500.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(Class_IO_settings.this.context, res.getString(R.string.public_refresh_info));
            }
        });

        // The actions are edited on clones, so choices made in the action selectors are dropped on
        // cancel and reach io only when OK is pressed.
        final ButtonActionParamsHolder actionsHolder=new ButtonActionParamsHolder();
        actionsHolder.upAction= ClassButtonActionParams.getClone(io.actionUpParams);
        actionsHolder.downAction=ClassButtonActionParams.getClone(io.actionDownParams);
        actionsHolder.longAction=ClassButtonActionParams.getClone(io.actionLongClickParams);


        // The position of each entry is the selector index. It must stay in step with
        // getButtonTypeIndex/getButtonTypeID and with the index checks in onSelect below.
        ArrayList<String> arrayList0=new ArrayList<String>();
        arrayList0.add(res.getString(R.string.io_settings_button_type0));
        arrayList0.add(res.getString(R.string.talkback_custom_button));
        arrayList0.add(res.getString(R.string.system_button));
        arrayList0.add(res.getString(R.string.button_auto_off));

        int buttonTypeIndex=ClassComponentButton.getButtonTypeIndex(io.buttonType);
       final ClassSelectorText buttonTypeSelectorInput=new ClassSelectorText(context, buttonTypeIndex, TV_action, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
           @Override
           public void onSelect(int selectedIndex) {

               // Types 0 and 3 both write a pin with on/off values. Type 3 shows the time count
               // block instead of the switch mode.
               if(selectedIndex==0 || selectedIndex==3) {
                   RL_pin.setVisibility(View.VISIBLE);
                   RL_switch_values.setVisibility(View.VISIBLE);
                   RL_custom_action.setVisibility(View.GONE);
                   RL_panelButton.setVisibility(View.GONE);
                   if(selectedIndex==3){
                       RL_time_count.setVisibility(View.VISIBLE);
                       RL_switchMode.setVisibility(View.GONE);
                   }
                   else{
                       RL_time_count.setVisibility(View.GONE);
                       RL_switchMode.setVisibility(View.VISIBLE);
                   }
               }
               else if(selectedIndex==1) {
                   RL_pin.setVisibility(View.VISIBLE);
                   RL_switch_values.setVisibility(View.GONE);
                   RL_custom_action.setVisibility(View.VISIBLE);
                   RL_panelButton.setVisibility(View.GONE);
               }
               else if(selectedIndex==2) {
                   RL_pin.setVisibility(View.GONE);
                   RL_switch_values.setVisibility(View.GONE);
                   RL_custom_action.setVisibility(View.GONE);
                   RL_panelButton.setVisibility(View.VISIBLE);
               }
           }
       });
        // Calling select applies the visibility rules for the stored type before the dialog is
        // shown.
        buttonTypeSelectorInput.select(buttonTypeIndex);

        // Positions here must match getSystemButtonTypeID and the checks for 4, 8, 9 and 11 in the
        // callback below. Inserting an entry shifts them all.
        arrayList0=new ArrayList<>();
        arrayList0.add(res.getString(R.string.system_button_panel_next));
        arrayList0.add(res.getString(R.string.system_button_panel_previous));
        arrayList0.add(res.getString(R.string.system_button_panel_last));
        arrayList0.add(res.getString(R.string.system_button_panel_first));
        arrayList0.add(res.getString(R.string.system_button_panel_select));
        arrayList0.add(res.getString(R.string.system_button_exit));
        arrayList0.add(res.getString(R.string.system_button_disconnect));
        arrayList0.add(res.getString(R.string.system_button_connect));
        arrayList0.add(res.getString(R.string.web_view_type0));
        arrayList0.add(res.getString(R.string.run_app));
        arrayList0.add(res.getString(R.string.show_panel_menu));
        arrayList0.add(res.getString(R.string.popup_show));


        int systemButtonTypeIndex=ClassComponentButton.getSystemButtonTypeIndex(io.systemButtonType);
        ClassSelectorText systemButtonTypeSelectorInput=new ClassSelectorText(context, systemButtonTypeIndex, TV_panelButton, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {

                // Each index shows only its own extra field: 4 the panel id, 8 the web link, 9 the
                // package name, 11 the popup id.
                if(selectedIndex==4)
                    RL_panelID.setVisibility(View.VISIBLE);
                else
                    RL_panelID.setVisibility(View.GONE);

                if(selectedIndex==8)
                    RL_webLink.setVisibility(View.VISIBLE);
                else
                    RL_webLink.setVisibility(View.GONE);
                if(selectedIndex==9)
                    RL_externalApp.setVisibility(View.VISIBLE);
                else
                    RL_externalApp.setVisibility(View.GONE);
                if(selectedIndex==11)
                    RL_popupID.setVisibility(View.VISIBLE);
                else
                    RL_popupID.setVisibility(View.GONE);
            }
        });
        // Runs the callback once so only the field for the stored system type is visible.
        systemButtonTypeSelectorInput.select(systemButtonTypeIndex);

        TV_packageNameInfo.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_packageNameInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ApplicationInfo> packages;
                PackageManager pm;
                pm = context.getPackageManager();
                //get a list of installed apps.
                packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

                final ArrayList<String> listOfPackages=new ArrayList<>();
                for (ApplicationInfo packageInfo : packages) {

                    listOfPackages.add(packageInfo.packageName);

                }
                final Dialog dialogPackage = new Dialog(context);
                dialogPackage.requestWindowFeature(dialogPackage.getWindow().FEATURE_NO_TITLE);
                dialogPackage.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView listView = dialogPackage.findViewById(R.id.LV_list);
                ListAdapterText adapter=new ListAdapterText(context,listOfPackages);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogPackage.dismiss();
                        // Positions map one to one onto listOfPackages because the adapter is
                        // built from that same list.
                        String packageNameStr = listOfPackages.get(position);
                        ET_packageName.setText(packageNameStr);

                    }

                });
                dialogPackage.show();
            }
        });
        ET_packageName.setText(io.packageRun);




        arrayList0=new ArrayList<String>();
        arrayList0.add(res.getString(R.string.switch_mode_1));
        arrayList0.add(res.getString(R.string.switch_mode_2));
        arrayList0.add(res.getString(R.string.switch_mode_3));
        final ClassSelectorText switchModeSelector=new ClassSelectorText(context, io.switchMode, TV_switchMode, arrayList0, 0, null);

        arrayList0=new ArrayList<>();
        arrayList0.add(res.getString(R.string.buttons_action_down_intro));
        arrayList0.add(res.getString(R.string.buttons_action_up_intro));
        final ClassSelectorText systemActionClickSelector=new ClassSelectorText(context, io.systemClickType, TV_systemClickType, arrayList0, 0, null);

        // A holder object is used because the anonymous callbacks cannot assign the captured local
        // variables directly.
        new ClassSelectorButtonActions(context, controller, actionsHolder.upAction, TV_actionUp, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams actionParams) {
                actionsHolder.upAction=actionParams;
            }
        });

        new ClassSelectorButtonActions(context, controller, actionsHolder.downAction, TV_actionDown, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams actionParams) {
                actionsHolder.downAction=actionParams;

            }
        });

        new ClassSelectorButtonActions(context, controller, actionsHolder.longAction, TV_actionLongClick, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams actionParams) {
                actionsHolder.longAction=actionParams;

            }
        });

        //--------------------------------- set change button view
        ImageView IV_image1=dialog.findViewById(R.id.IV_image1);
        ImageView IV_image2=dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images=dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons= new ClassSelectorButtons(context, controller, ClassImages.buttons, IV_image1, IV_image2,null);
        // A custom image set is read back from the database. getButtonImages must return at least
        // two bitmaps here, because indexes 0 and 1 are read.
        if(io.imagesDefaultID== ClassSelectorButtons.CUSTOM_BUTTON){
            ArrayList<Bitmap> bmplist=controller.getButtonImages(io.imagesID);
            selectorButtons.select(bmplist.get(0),bmplist.get(1));
        }
        else selectorButtons.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        ImageView IV_OK=dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=dialog.findViewById(R.id.IV_del);

        // A button not stored yet has nothing to delete, so the delete icon is hidden.
        if(io.ID==-1 ){
            IV_del.setVisibility(View.INVISIBLE);

        }

        ET_x_input.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        sizeInput.setText(""+io.sizeX);



        valueOnInput.setText(ActivityMain.doubleToString(io.valueON));
        valueOffInput.setText(ActivityMain.doubleToString(io.valueOFF));
        valueOnTextInput.setText(io.valueOnText);
        valueOffTextInput.setText(io.valueOffText);
        //-----------
        ET_countUp.setText(ActivityMain.doubleToString(io.switchTimeCount));
        countDownInput.setText(ActivityMain.doubleToString(io.switchUserValueLimitDown));
        userDecimalsInput.setText(""+io.switchUserDecimals);
        showOnInput.setChecked(io.switchUserDisableOnButton==1);
        showOffInput.setChecked(io.switchUserDisableOffButton==1);

        arrayList0=new ArrayList<String>();
        arrayList0.add(res.getString(R.string.prog_timer_time));
        arrayList0.add(res.getString(R.string.numerical_value));
        ClassSelectorText userTypeSelector=new ClassSelectorText(context, io.switchUserType, TV_userValueType, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {

            }
        });
        //----- page 2
        disabledState0Input.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        disabledState1Input.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        final ClassSelectorText buttonTypeSelector=buttonTypeSelectorInput;

        panelIdInput.setText(ActivityMain.doubleToString(io.panelValue));
        webLinkInput.setText(io.webLink);
        ET_popupID.setText(""+io.popUpID);
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context, TV_server,TV_pin, controller, TV_pin_intro,null);
        // The main pin selector is opened in function-write mode.
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode, io.pin,0, io.registerFormat, io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context, TV_serverDisable,TV_pinDisable, controller, TV_pinDisable_intro,null);
        // The disable pin uses its own selector with a different mode argument (2). clearState is
        // set after setServerPin.
        modbuspinSelectorDisable.setServerPin(io.disableServerID,0,io.disabledPinMode, io.disabledPin,2, io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;

        // This runs even if the dialog is later cancelled, so a null list on the edited button
        // becomes an empty list.
        if(io.commandsList==null) io.commandsList=new ArrayList<ClassCommand>();
        // Adds and replacements go to this copy, so io.commandsList is only swapped when OK is
        // pressed. The ClassCommand objects themselves are still shared with io.
        final ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>(io.commandsList);
        final ListAdapterCommandsSecurity commandsAdapter=new ListAdapterCommandsSecurity(context, commandsList, 2);

        commandsListInput.setAdapter(commandsAdapter);

        commandsListInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassCommand command = (ClassCommand)commandsListInput.getItemAtPosition(position);
                new ClassSelectorCommand(context, controller, command, new ClassSelectorCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommand command) {
                        // The replacement goes into the copied list at the clicked position, which
                        // the final position parameter captures.
                        commandsList.set(position,command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });

            }
        });


        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorCommand(context, controller, null, new ClassSelectorCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommand command) {
                        commandsList.add(command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });

            }
        });


        arrayList0=new ArrayList<String>();
        arrayList0.add(res.getString(R.string.button_password_level_0));
        arrayList0.add(res.getString(R.string.button_password_level_1));
        arrayList0.add(res.getString(R.string.button_password_level_2));
        arrayList0.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel=new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel, arrayList0, 0, null);
        if(io.passwordON==1) passwordOnInput.setChecked(true);
        else passwordOnInput.setChecked(false);
        if(io.passwordOFF==1) CB_passwordOFF.setChecked(true);
        else CB_passwordOFF.setChecked(false);
        if(io.passwordLong==1) CB_passwordLong.setChecked(true);
        else CB_passwordLong.setChecked(false);



        arrayList0=new ArrayList<>();
        arrayList0.add(res.getString(R.string.terminal_text_type_1));
        arrayList0.add(res.getString(R.string.terminal_text_type_0));
        arrayList0.add(res.getString(R.string.value_from_memory));

        // Index 0 shows the numeric field, 1 the text field and 2 the memory selector. INVISIBLE
        // keeps the hidden fields' space so the row layout doesn't jump.
        final ClassSelectorText valueOnType = new ClassSelectorText(context, io.valueOnType, TV_valueOnType, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                if(selectedIndex==0) valueOnInput.setVisibility(View.VISIBLE);
                else  valueOnInput.setVisibility(View.INVISIBLE);

                if(selectedIndex==1) valueOnTextInput.setVisibility(View.VISIBLE);
                else valueOnTextInput.setVisibility(View.INVISIBLE);

                if(selectedIndex==2) TV_valueOnMemory.setVisibility(View.VISIBLE);
                else TV_valueOnMemory.setVisibility(View.INVISIBLE);

            }
        });
        // Applies the stored type's visibility before the dialog is shown; valueOffType below does
        // the same.
        valueOnType.select(io.valueOnType);


        // This shares arrayList0 with valueOnType, so both selectors offer the same three choices
        // in the same order.
        final ClassSelectorText valueOffType = new ClassSelectorText(context, io.valueOffType, TV_valueOffType, arrayList0, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                if(selectedIndex==0) valueOffInput.setVisibility(View.VISIBLE);
                else valueOffInput.setVisibility(View.INVISIBLE);

                if(selectedIndex==1) valueOffTextInput.setVisibility(View.VISIBLE);
                else  valueOffTextInput.setVisibility(View.INVISIBLE);
                if(selectedIndex==2) TV_valueOffMemory.setVisibility(View.VISIBLE);
                else TV_valueOffMemory.setVisibility(View.INVISIBLE);
            }
        });
        valueOffType.select(io.valueOffType);



        final ClassSelectorSelectMemoryDialog valueOndownLimitSelector=new ClassSelectorSelectMemoryDialog(context, controller,io.valueOnServerID,io.valueOnPinMode,io.valueOnPin,TV_valueOnMemory,null);

        final ClassSelectorSelectMemoryDialog valueOffSelector=new ClassSelectorSelectMemoryDialog(context, controller,io.valueOffServerID,io.valueOffPinMode,io.valueOffPin,TV_valueOffMemory,null);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The edited button's own object is written in place. A new button gets a fresh
                // object on every OK press.
                ClassComponentButton io=new ClassComponentButton();
                io.panelID=ActivityMain.getActivePanelID();
                if(viewButton!=null) io=viewButton.io;
                io.serverID=modbuspinSelector.serverID;
                io.pinMode=modbuspinSelector.pinMode;
                io.pin=modbuspinSelector.pin;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;
                io.imagesDefaultID = selectorButtons.defautButtonSetID;
                // Bitmaps are only attached for a custom set. Built-in sets are stored by
                // imagesDefaultID alone.
                if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                    ArrayList<Bitmap> bmpList=new ArrayList<>();
                    io.bmpList=bmpList;
                    bmpList.add(selectorButtons.image1);
                    bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics mMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
                int max_size_x= mMetrics.widthPixels;
                int size_x=PublicVoids.getIntFromEditText(sizeInput,200);;
                // The width is clamped to 10 px up to the screen width in pixels. When the field
                // can't be read, 200 is used.
                if(size_x<10)size_x=10;
                if(size_x>max_size_x) size_x=max_size_x;
                io.sizeX=size_x;
                double ar=1;
                if(selectorButtons.image1!=null) ar=((double)selectorButtons.image1.getWidth())/((double)selectorButtons.image1.getHeight());
                // sizeY follows the first image's aspect ratio. A 200x100 image gives ar = 2, so
                // sizeX 300 gives sizeY 150. Without an image, ar stays 1 and the button is
                // square.
                io.sizeY=((int)(((double)io.sizeX)/ar));


                io.switchMode=switchModeSelector.index;


                // The push delay is kept within 0 to 1000. Negative input becomes 0, and anything
                // from 1000 up becomes 1000.
                double dval0=PublicVoids.getDoubleFromEditText(ET_button_delay, 0);
                if(dval0<0) dval0=0;
                else if(dval0>= 1000) dval0=1000;
                io.disabledState_disabled=PublicVoids.getDoubleFromEditText(disabledState0Input,1);
                io.disabledState_hidden=PublicVoids.getDoubleFromEditText(disabledState1Input,2);

                io.pushDelay=dval0;
                io.valueON=PublicVoids.getDoubleFromEditText(valueOnInput,1);
                io.valueOFF=PublicVoids.getDoubleFromEditText(valueOffInput,0);
                io.valueOnText=valueOnTextInput.getText().toString();
                io.valueOffText=valueOffTextInput.getText().toString();

                // 60*60 = 3600 is the fallback value for both time count fields.
                io.switchTimeCount=PublicVoids.getIntFromEditText(ET_countUp,60*60);
                io.switchUserValueLimitDown=PublicVoids.getIntFromEditText(countDownInput,60*60);
                io.switchUserType = userTypeSelector.index;
                io.switchUserDecimals=PublicVoids.getIntFromEditText(userDecimalsInput,0);
                if(showOnInput.isChecked()) io.switchUserDisableOnButton=1;
                else io.switchUserDisableOnButton=0;
                if(showOffInput.isChecked()) io.switchUserDisableOffButton=1;
                else io.switchUserDisableOffButton=0;
                //-----------------------------------------------


                int borderPx= PublicVoids.dpToPx(10);// space kept at the border of the panel

                double x = PublicVoids.getDoubleFromEditText(ET_x_input, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // x is clamped to [0, panelWidth - border], and y only from below. The x < 0 check
                // runs after the max check, so a panel narrower than the border still gives x = 0.
                // For example, a 1080 px panel with a 20 px border gives maxX = 1060.
                double maxX = ActivityMain.getPanelWidth()-borderPx;

                if (x > maxX) x = maxX;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;
                //----------------
                io.actionUpParams=actionsHolder.upAction;
                io.actionDownParams=actionsHolder.downAction;
                io.actionLongClickParams=actionsHolder.longAction;

                io.disableServerID=modbuspinSelectorDisable.serverID;
                io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                io.disabledPin=modbuspinSelectorDisable.pin;

                // Selector indexes are converted back to stored type IDs. This is the reverse of
                // the getXxxIndex calls used when opening.
                io.buttonType=ClassComponentButton.getButtonTypeID(buttonTypeSelector.index);
                io.systemButtonType=ClassComponentButton.getSystemButtonTypeID(systemButtonTypeSelectorInput.index);
                io.panelValue=PublicVoids.getIntFromEditText(panelIdInput,0);

                io.webLink=webLinkInput.getText().toString().trim();
                io.systemClickType=systemActionClickSelector.index;

                io.commandsList=commandsList;

                // The view order captured when the dialog opened is written back, so editing a
                // button keeps its stacking position.
                io.viewOrder = viewOrderHolder;

                double refreshTime=PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                // Seconds from the field are converted to milliseconds: 0.5 becomes 500.
                io.refreshTime=(long)(refreshTime*1000);

                io.passwordLevel=selectorLevel.index;
                if(passwordOnInput.isChecked()) io.passwordON=1;
                else io.passwordON=0;
                if(CB_passwordOFF.isChecked()) io.passwordOFF=1;
                else io.passwordOFF=0;
                if(CB_passwordLong.isChecked()) io.passwordLong=1;
                else io.passwordLong=0;

                io.packageRun=ET_packageName.getText().toString().trim();
                io.valueOnServerID=valueOndownLimitSelector.serverID;
                io.valueOnPinMode=valueOndownLimitSelector.pinMode;
                io.valueOnPin=valueOndownLimitSelector.pin;
                io.valueOffServerID=valueOffSelector.serverID;
                io.valueOffPinMode=valueOffSelector.pinMode;
                io.valueOffPin=valueOffSelector.pin;
                io.valueOnType=valueOnType.index;
                io.valueOffType=valueOffType.index;
                io.popUpID=PublicVoids.getIntFromEditText(ET_popupID,0);


                // The widget limit is checked only when adding a new button. Returning here leaves
                // the dialog open and isDialogShown set, so the user can still cancel or go back.
                if (viewButton == null && !ActivityMain.isWidgetAvailable(15000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 15000, null);
                    return;
                }
                // An ID of -1 marks a button not yet stored. Insert returns the new row id; the
                // view is only created and added to the panel when that id is positive, but the
                // dialog closes either way.
                if (io.ID == -1) {
                    // A new button goes on top of the view order. This replaces the viewOrder
                    // restored above.
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long retVal = controller.insertButton(io, null);
                    if(retVal>0){
                        io.ID = (int)retVal;

                        CustomView_button viewButton1=new CustomView_button(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewButton1);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else{
                    controller.updateButton(io);
                    // The database row is updated first, then the live view reloads its settings
                    // from io.
                    if(viewButton!=null)viewButton.setSettings();
                }
                // The keyboard is hidden before dismissing, then the flag is cleared so another
                // dialog can open.
                PublicVoids.hideKeyboard(context, sizeInput);
                dialog.dismiss();
                ActivityMain.isDialogShown=false;
            }
        });

        // Touching outside doesn't cancel (see setCanceledOnTouchOutside), so this mainly runs on
        // the back key. Nothing from the dialog is saved on this path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ActivityMain.isDialogShown=false;
                dialogInterface.dismiss();
            }
        });
        // Only reachable for a stored button, since the icon is hidden for new ones. With
        // viewButton null this just closes the dialogs.
        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(dialog_yes_no.getWindow().FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView T =dialog_yes_no.findViewById(R.id.body);
                T.setText(context.getResources().getString(R.string.io_setting_delete_question));
                final TextView TV_yes =dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no =dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs close and the flag is cleared before onDelete runs.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if(viewButton!=null)viewButton.onDelete();
                    }
                });
                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();

                    }
                });
                dialog_yes_no.show();



            }
        });
        //----------------------button effect
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_actionDown.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionUp.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionLongClick.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        //-----------------------



        final ArrayList<View>  tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        final ArrayList<TextView> textTabList=new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2,tabList,textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        ImageView IV_back =dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closes without saving. All edits, including action and command changes, are discarded.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
