package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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
 * Builds the settings dialogs for widgets. context, controller and res must be set before any
 * dialog is opened.
 */
public class Class_IO_settings {

    public Context context;
    ClassDatabase controller = null;
    Resources res;

    boolean isImagesDialogShown = false;

    /**
     * Opens the rotary switch settings dialog. A null viewBase means a new widget on the active
     * panel, placed at the current scroll offset. Otherwise the widget's own io object is edited.
     * Field values are copied back only in the OK handler.
     */
    public void showDialogRotarySwitchSetting(final CustomView_base viewBase) {
        ClassComponentRotarySwitch ccrs;
        if (viewBase == null) {//is new element
            ccrs = new ClassComponentRotarySwitch();
            ccrs.panelID = ActivityMain.getActivePanelID();
            ccrs.y = ActivityMain.SV_panels.getScrollY();
        } else ccrs = ((CustomView_rotarySwitch) viewBase).io;

        // These are captured now because for a new widget the OK handler starts from a fresh
        // ClassComponentRotarySwitch and must carry them over.
        final int viewOrder = ccrs.viewOrder;
        final int panelID = ccrs.panelID;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rotary_switch);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_pin, TV_pinIntro, TV_server, TV_pinDisable, TV_pinDisableIntro, TV_serverDisable;
        TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TV_pinDisableIntro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        EditText ET_x, ET_y, ET_sizeX, ET_sizeY, ET_buttonDX, ET_routeX, ET_routeY, ET_angle, ET_startAngle, ET_disabledState0, ET_disabledState1;
        ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        ET_y = (EditText) dialog.findViewById(R.id.ET_y);

        ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        ET_buttonDX = (EditText) dialog.findViewById(R.id.ET_buttonDX);
        ET_routeX = (EditText) dialog.findViewById(R.id.ET_routeX);
        ET_routeY = (EditText) dialog.findViewById(R.id.ET_routeY);
        ET_angle = (EditText) dialog.findViewById(R.id.ET_angle);
        ET_startAngle = (EditText) dialog.findViewById(R.id.ET_startAngle);
        ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final ImageView IV_imageBackground, IV_imageButton;
        IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        IV_imageButton = (ImageView) dialog.findViewById(R.id.IV_imageButton);

        RelativeLayout RL_hide1 = (RelativeLayout) dialog.findViewById(R.id.RL_hide1);


        EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds and shown in seconds. OK multiplies it back,
        // so 2.5 entered is stored as 2500.
        ET_refreshTime.setText(ActivityMain.doubleToString(ccrs.refreshTime / 1000));

        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ImageView IV_OK, IV_del;
        IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a widget that has not been stored yet, so there is nothing to delete.
        if (ccrs.ID == -1) IV_del.setVisibility(View.INVISIBLE);


        ET_sizeY.setText("");

        //MODBUS connection pin selection
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pinIntro, null);
        // The main pin is set up in write function mode. The disable pin below is set up with
        // different fixed arguments.
        modbuspinSelector.setServerPin(ccrs.serverID, 0, ccrs.pinMode, ccrs.pin, 0, ccrs.registerFormat, ccrs.unitID, ccrs.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisableIntro, null);
        modbuspinSelectorDisable.setServerPin(ccrs.disableServerID, 0, ccrs.disabledPinMode, ccrs.disabledPin, 2, ccrs.registerFormatDisabled, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;


        //Disable state
        ET_disabledState0.setText(ActivityMain.doubleToString(ccrs.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(ccrs.disabledState_hidden));


        ET_x.setText(ActivityMain.doubleToString(ccrs.x));
        ET_y.setText(ActivityMain.doubleToString(ccrs.y));
        ET_sizeX.setText("" + ccrs.sizeX);
        ET_sizeY.setText("");
        ET_routeX.setText(ActivityMain.doubleToString(ccrs.centerX));
        ET_routeY.setText(ActivityMain.doubleToString(ccrs.centerY));
        ET_buttonDX.setText(ActivityMain.doubleToString(ccrs.buttonDimension));
        ET_angle.setText(ActivityMain.doubleToString(ccrs.instumentAngle));
        ET_startAngle.setText(ActivityMain.doubleToString(ccrs.startAngle));

        //Background image
        final ClassSelectorImageWithLoadder selectorBackground = new ClassSelectorImageWithLoadder(context, ccrs.imagesDefaultID, ccrs.backgroundBmp, IV_imageBackground, ClassImages.getRotaryButtonBackground, null);
        //needle image
        final ClassSelectorImageWithLoadder selectorNeedle = new ClassSelectorImageWithLoadder(context, ccrs.imagesDeedleDefaultID, ccrs.buttonBmp, IV_imageButton, ClassImages.rotaryButton, null);

        //-----Action part---------
        final Dialog dialogFinal = dialog;
        final TextView TV_action = (TextView) dialog.findViewById(R.id.TV_action);
        final ListView LV_buttonsList = (ListView) dialog.findViewById(R.id.LV_buttonsList);
        ImageView IV_add_button = (ImageView) dialog.findViewById(R.id.IV_add_button);
        RelativeLayout RL_pin = (RelativeLayout) dialog.findViewById(R.id.RL_pin);

        final ClassDatabase controller = this.controller;
        // Items are loaded in buttonsIDList order and then edited only in memory. They are written
        // back only when OK is pressed.
        ArrayList<ClassRotarySwitchItem> allRoterySwitchItems = controller.getAllRoterySwitchItems(ccrs.buttonsIDList);

        //------a new element gets 2 default rows---------------
        if (ccrs.ID == -1) {
            IV_del.setVisibility(View.INVISIBLE);
            ClassRotarySwitchItem item0 = new ClassRotarySwitchItem();
            item0.valueON = 1;
            allRoterySwitchItems.add(item0);
            ClassRotarySwitchItem item1 = new ClassRotarySwitchItem();
            item1.valueON = 2;
            allRoterySwitchItems.add(item1);
        }


        final ListAdapterRotarySwitchItem buttonsAdapter = new ListAdapterRotarySwitchItem(context, allRoterySwitchItems);
        for (int i = 0; i < allRoterySwitchItems.size(); i++) {
            ClassRotarySwitchItem item = allRoterySwitchItems.get(i);
        }


        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.button_group_output_type0));
        typeList.add(res.getString(R.string.button_group_output_type1));

        // Index 0 uses the widget's single pin, with RL_pin shown. Index 1 hides RL_pin and lets
        // each item carry its own pin settings. The order of typeList must match these indexes and
        // the stored serverType.
        final ClassSelectorText actionTypeSelector = new ClassSelectorText(context, ccrs.serverType, TV_action, typeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

                if(index==0){
                    RL_pin.setVisibility(View.VISIBLE);
                    buttonsAdapter.showPinSettings =false;
                    LV_buttonsList.invalidate();
                }else {
                    RL_pin.setVisibility(View.GONE);
                    buttonsAdapter.showPinSettings =true;
                    LV_buttonsList.invalidate();
                }
            }
        }
        );
        final ClassSelectorText actionSelector = actionTypeSelector;

        actionTypeSelector.select(ccrs.serverType);

        LV_buttonsList.setAdapter(buttonsAdapter);
        // tempList is the same list the adapter shows. Changing it and then calling
        // notifyDataSetChanged updates the rows.
        final ArrayList<ClassRotarySwitchItem>tempList=allRoterySwitchItems;
        LV_buttonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, final int position, long l) {
                ClassRotarySwitchItem item = (ClassRotarySwitchItem) LV_buttonsList.getItemAtPosition(position);
                boolean canDeleteItem= false;
                // A row can be deleted only when three or more exist, so a switch always keeps at
                // least two positions.
                if(tempList.size()>=3)canDeleteItem=true;
                boolean isOneWireItem = false;
                if(actionSelector.index==1)isOneWireItem=true;
                ClassSelectorRotarySwitchItem classSelectorRotarySwitchItem = new ClassSelectorRotarySwitchItem(context, controller,position, item,isOneWireItem ,canDeleteItem,new ClassSelectorRotarySwitchItem.callbackInterface() {
                    @Override
                    public void onClose(int deletePosition, ClassRotarySwitchItem onewireItem) {
                        // A deletePosition of -1 from the item dialog removes the clicked row. Any
                        // other value replaces that row with the returned item.
                        if (deletePosition == -1) tempList.remove(position);
                        else tempList.set(position, onewireItem);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOneWireItem = false;
                if(actionSelector.index==1)isOneWireItem=true;
                // A new item gets the next position index and cannot be deleted from this dialog.
                // The callback always appends the result and ignores deletePosition.
                ClassSelectorRotarySwitchItem classSelectorRotarySwitchItem = new ClassSelectorRotarySwitchItem(context, controller,tempList.size(), new ClassRotarySwitchItem(),isOneWireItem,false, new ClassSelectorRotarySwitchItem.callbackInterface() {
                    @Override
                    public void onClose(int deletePosition, ClassRotarySwitchItem onewireItem) {

                        tempList.add(onewireItem);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        //---------------------------------------------------------------------------------------------

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                ClassComponentRotarySwitch ccrs = new ClassComponentRotarySwitch();
                if (viewBase != null) ccrs = ((CustomView_rotarySwitch) viewBase).io;//getValue settings

                ccrs.panelID = panelID;

                // getScreen width
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;


                // sizeX is limited to the screen width, sizeY follows the background image ratio
                int enteredSizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (enteredSizeX < 10) enteredSizeX = 10;
                if (enteredSizeX > widthPixels) enteredSizeX = widthPixels;
                ccrs.sizeX = enteredSizeX;
                // Height follows the background image's aspect ratio. A 400x200 image with sizeX
                // 300 gives sizeY 150. With no image the widget is square.
                if (selectorBackground.image != null) {
                    float value = (float) selectorBackground.image.getWidth() / (float) selectorBackground.image.getHeight();
                    ccrs.sizeY = (int) (ccrs.sizeX / value);
                } else ccrs.sizeY = ccrs.sizeX;
                double panelW = ActivityMain.getPanelWidth();
                int margins = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                // x is kept at least the 10 dp margin inside the panel width. Neither coordinate
                // may be negative. y has no upper limit.
                if (x > (panelW - margins)) x = (panelW - margins);
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                ccrs.x = x;
                ccrs.y = y;


                // The pivot values default to 0.5 and are capped at 1.
                double centerX = PublicVoids.getDoubleFromEditText(ET_routeX, 0.5);
                if (centerX > 1) centerX = 1;
                double centerY = PublicVoids.getDoubleFromEditText(ET_routeY, 0.5);
                if (centerY > 1) centerY = 1;

                // The button dimension defaults to 0.15 and never goes below 0.05.
                double buttonDX = PublicVoids.getDoubleFromEditText(ET_buttonDX, 0.15);
                if (buttonDX < 0.05) buttonDX = .05;

                // The sweep angle is limited to 10 to 360 and the start angle to -180 to 180. The
                // defaults 240 and -120 give a sweep from -120 to +120.
                double angle = PublicVoids.getDoubleFromEditText(ET_angle, 240);
                if (angle < 10) angle = 10;
                else if (angle > 360) angle = 360;

                double startAngle = PublicVoids.getDoubleFromEditText(ET_startAngle, -120);
                if (startAngle < -180) startAngle = -180;
                else if (startAngle > 180) startAngle = 180;
                ccrs.startAngle = startAngle;

                ccrs.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                ccrs.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);

                ccrs.serverID = modbuspinSelector.serverID;
                ccrs.pin = modbuspinSelector.pin;
                ccrs.pinMode = modbuspinSelector.pinMode;
                ccrs.registerFormat = modbuspinSelector.registerFormat;
                ccrs.unitID = modbuspinSelector.unitIndex;
                ccrs.functionID = modbuspinSelector.functionID;


                ccrs.centerX = centerX;
                ccrs.centerY = centerY;
                ccrs.buttonDimension = buttonDX;
                ccrs.instumentAngle = angle;


                ccrs.imagesDefaultID = selectorBackground.defautImageID;
                ccrs.backgroundBmp = selectorBackground.image;

                ccrs.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                ccrs.buttonBmp = selectorNeedle.image;

                ccrs.disableServerID = modbuspinSelectorDisable.serverID;
                ccrs.disabledPinMode = modbuspinSelectorDisable.pinMode;
                ccrs.disabledPin = modbuspinSelectorDisable.pin;

                ccrs.viewOrder = viewOrder;
                double refreshTime = PublicVoids.getDoubleFromEditText(ET_refreshTime, 0);
                ccrs.refreshTime = (long) (refreshTime * 1000);

                ccrs.serverType = actionTypeSelector.index;


                // store the switch items and keep their IDs
                ArrayList<Integer> allIds = new ArrayList<>();
                for (int i=0;i<tempList.size();i++){
                    ClassRotarySwitchItem item= tempList.get(i);
                    if(item.ID<1)item.ID=(int)controller.insertRotarySwitchItem(item);
                   else  controller.updateRoterySwitchItem(item);
                    allIds.add(item.ID);

                }
                ccrs.buttonsIDList=allIds;
                // A new switch needs widget 9001 to be available. Otherwise the intro is shown and
                // the dialog stays open. The switch items above have already been written by this
                // point.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(9001)) {
                    ClassSelectorShowProVersionIntro showProVersionIntro = new ClassSelectorShowProVersionIntro(context, 0, 9001, null);
                    return;
                }


                // A new widget goes to the end of the view order. It is added to the panel only
                // when the insert returns a positive ID.
                if (ccrs.ID == -1) {
                    ccrs.viewOrder = ActivityMain.getLastViewOrder();
                    long id = controller.insertRotarySwitch(ccrs);
                    if (id > 0) {
                        ccrs.ID = (int) id;
                        CustomView_rotarySwitch cvs = new CustomView_rotarySwitch(ActivityMain.appContext, ccrs);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), cvs);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // Here ccrs is the view's own io object, so setSettings applies the values
                    // just assigned.
                    controller.updateRotarySwitch(ccrs);
                    if (viewBase != null)
                        viewBase.setSettings();//apply to the widget;
                }

                PublicVoids.hideKeyboard(context, ET_buttonDX);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView TV_question = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_question.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs close before onDelete runs. Deleting is reachable only for
                        // stored widgets, because IV_del is hidden for new ones.
                        dialog_yes_no.dismiss();
                        dialogFinal.dismiss();
                        isImagesDialogShown = false;
                        if (viewBase != null) viewBase.onDelete();
                    }
                });

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();

            }
        });


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogFinal.dismiss();
                isImagesDialogShown = false;
            }
        });


        IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // tabs views
        ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);


        TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        // tabList and textTabList are matched by index. selectTab uses the same index into both
        // lists.
        final ArrayList<View> tabList = new ArrayList<View>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);

        tabList.add(SV_tab3);


        final ArrayList<TextView> textTabList = new ArrayList<TextView>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabList, textTabList);
            }
        });


        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabList, textTabList);
            }
        });


        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2, tabList, textTabList);
            }
        });

        ImageView ImageView_back;
        ImageView_back = (ImageView) dialog.findViewById(R.id.IV_back);
        ImageView_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the dialog without copying any edits into the widget.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        dialog.show();
    }

}
