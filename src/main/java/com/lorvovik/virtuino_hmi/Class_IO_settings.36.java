package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    ClassDatabase controller = null;
    Resources res;

    public void showDialogRgbSettings(final CustomView_base viewBase) {
        ClassComponentRGB io;
        if(viewBase==null) {
            // A new widget is only a template for the initial field values. The OK handler builds
            // its own object from the fields.
            io = new ClassComponentRGB();
            io.panelID = ActivityMain.getActivePanelID();
            // Defaults the Y field to the panel's current scroll offset, so a new widget starts in
            // the visible area.
            io.y= ActivityMain.SV_panels.getScrollY();
        }
        else
            io = ((CustomView_RGB)viewBase).io;

        // The OK handler fetches or creates the component again, so the current view order is kept
        // here and written back before saving.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rgb);
        // Touching outside does not close the dialog, so edits are only lost through the back
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_modbus_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_modbus_pinMode = (TextView) dialog.findViewById(R.id.TV_pinMode);
        final TextView TV_modbus_pinRed = (TextView) dialog.findViewById(R.id.TV_pinRed);
        final TextView TV_modbus_pinGreen = (TextView) dialog.findViewById(R.id.TV_pinGreen);
        final TextView TV_modbus_pinBlue = (TextView) dialog.findViewById(R.id.TV_pinBlue);

        final RelativeLayout RL_modbus=(RelativeLayout) dialog.findViewById(R.id.RL_modbus);
        final TextView TV_modbus_unitID=(TextView) dialog.findViewById(R.id.TV_modbus_unitID);
        final TextView TV_modbus_registerFormat =(TextView) dialog.findViewById(R.id.TV_registerFormat);
        final TextView TV_modebus_function =(TextView) dialog.findViewById(R.id.TV_function);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final RelativeLayout RL_moveMode = (RelativeLayout) dialog.findViewById(R.id.RL_moveMode);
        final TextView TV_moveMode = (TextView) dialog.findViewById(R.id.TV_moveMode);

        final CheckBox CB_popup = (CheckBox) dialog.findViewById(R.id.CB_popup);
        final RelativeLayout RL_popupTitle = (RelativeLayout) dialog.findViewById(R.id.RL_popupTitle);
        final EditText ET_sliderWidth = (EditText) dialog.findViewById(R.id.ET_sliderWidth);
        final EditText ET_popupTile = (EditText) dialog.findViewById(R.id.ET_popupTile);

        final TextView  disabledState_server = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final TextView  disabledState_pin = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_disablePin_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView colorServer = (TextView) dialog.findViewById(R.id.TV_colorServer);
        final TextView colorPin = (TextView) dialog.findViewById(R.id.TV_colorPin);
        TextView TV_colorPinIntro = (TextView) dialog.findViewById(R.id.TV_colorPinIntro);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // An ID of -1 marks a component not yet stored, so there is nothing to delete.
        if(io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorRGBPin RGBPinSelector = new ClassSelectorRGBPin(context,TV_modbus_server,TV_modbus_pinMode,TV_modbus_pinRed,TV_modbus_pinGreen,TV_modbus_pinBlue,TV_modbus_unitID,TV_modbus_registerFormat,TV_modebus_function,RL_modbus,controller,null);
        // The RGB pins are chosen with the selector in write-function mode.
        RGBPinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin_R,io.pin_G,io.pin_B,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // Refresh time is stored in milliseconds and shown in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
        ((ImageView)dialog.findViewById(R.id.IV_refreshHelp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));

        final ClassSelectorPinCloud disabledPinSelector = new ClassSelectorPinCloud(context,disabledState_server,disabledState_pin,controller,TV_disablePin_intro,null);
        disabledPinSelector.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        disabledPinSelector.clearState=true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        final ClassSelectorPinCloud colorPinSelector =new ClassSelectorPinCloud(context,colorServer,colorPin,controller,TV_colorPinIntro,null);
        colorPinSelector.setServerPin(io.colorServerID,0,io.colorPinMode,io.colorPin,2,0,0,0,0);
        colorPinSelector.clearState=true;

        ArrayList<String> list = new ArrayList<>();
        list.add(res.getString(R.string.rgb_type0));
        list.add(res.getString(R.string.rgb_type1));

        final ClassSelectorText typeSelector = new ClassSelectorText(context,io.type,TV_type,list,0,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // The move-mode row is shown for type 0, or for any type while the popup option is
                // checked.
                if(index==0) RL_moveMode.setVisibility(View.VISIBLE);
                else {
                    if(!CB_popup.isChecked()) RL_moveMode.setVisibility(View.GONE);
                }
            }
        });

        CB_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_popup.isChecked()) {
                    RL_moveMode.setVisibility(View.VISIBLE);
                    RL_popupTitle.setVisibility(View.VISIBLE);
                }else {
                    RL_popupTitle.setVisibility(View.GONE);
                    // Unchecking the popup hides the move-mode row only for type 1, because type 0
                    // always shows it.
                    if(typeSelector.index==1) RL_moveMode.setVisibility(View.GONE);
                }
            }
        });
        if(!CB_popup.isChecked()){
            if(typeSelector.index!=1) RL_moveMode.setVisibility(View.GONE);
            else RL_moveMode.setVisibility(View.VISIBLE);
        }else RL_moveMode.setVisibility(View.VISIBLE);
        CB_popup.setChecked(io.showPopUp==1);
        ET_popupTile.setText(io.popUpTitle);
        ET_sliderWidth.setText(ActivityMain.doubleToString(io.sliderWidth));
        typeSelector.select(io.type);

        ArrayList<String> list1 = new ArrayList<>();
        list1.add(res.getString(R.string.moving_mode_1));
        list1.add(res.getString(R.string.moving_mode_2));
        final ClassSelectorText moveModeSelector = new ClassSelectorText(context,io.sendImmediatelly,TV_moveMode,list1,0,null);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentRGB io;
                if(viewBase==null) {
                    io = new ClassComponentRGB();
                    io.panelID = ActivityMain.getActivePanelID();

                }
                else io = ((CustomView_RGB)viewBase).io;
                // Restores the view order captured when the dialog opened.
                io.viewOrder=viewOrderHolder;

                // X is clamped so that at least 10dp of the widget stays inside the panel width. Y
                // only has a lower bound.
                int sizeOffset=PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > ActivityMain.getPanelWidth() - sizeOffset) x = ActivityMain.getPanelWidth() - sizeOffset;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                io.x = x;
                io.y = y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxWidth = metrics.widthPixels;
                // Width defaults to 200 when the field cannot be parsed. It is then clamped to 20
                // to the screen width in pixels, so 10 becomes 20 and 5000 on a 1080px screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > maxWidth) sizeX = maxWidth;
                io.sizeX = sizeX;
                io.sizeY = 0;

                io.serverID=RGBPinSelector.serverID;
                io.pin_R=RGBPinSelector.pinR;
                io.pin_G=RGBPinSelector.pinG;
                io.pin_B=RGBPinSelector.pinB;
                io.pinMode=RGBPinSelector.pinMode;
                io.registerFormat=RGBPinSelector.registerFormat;
                io.unitID=RGBPinSelector.unitIndex;
                io.functionID= RGBPinSelector.functionID;

                // Converts seconds back to milliseconds, for example 0.5 becomes 500 and 2 becomes
                // 2000.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);
                // A zero multiplier is stored as 1, the same value used when the field is empty or
                // invalid.
                if(io.multiplier ==0) io.multiplier=1;

                io.type= typeSelector.index;
                io.sendImmediatelly = moveModeSelector.index;
                io.showPopUp=0;
                if(CB_popup.isChecked()) io.showPopUp=1;
                io.popUpTitle = ET_popupTile.getText().toString();
                io.disabledPin=disabledPinSelector.pin;
                io.disabledPinMode=disabledPinSelector.pinMode;
                io.disabledServerID=disabledPinSelector.serverID;
                // If these fields cannot be parsed, they fall back to state values 1 and 2.
                io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                io.colorPin=colorPinSelector.pin;
                io.colorPinMode=colorPinSelector.pinMode;
                io.colorServerID=colorPinSelector.serverID;

                // Slider width defaults to 0.06 and is capped at 0.15. There is no lower bound.
                io.sliderWidth=PublicVoids.getDoubleFromEditText(ET_sliderWidth,0.06);
                if(io.sliderWidth>0.15) io.sliderWidth=0.15;

                // The availability check applies only to new widgets. When it fails, nothing is
                // stored and the dialog stays open.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(49000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 49000, null);
                    return;
                }
                // View order is set before the insert so the stored record carries it. The
                // returned row ID is narrowed to int and marks the component as stored.
                if (io.ID == -1) {
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertRgb(io);
                    CustomView_RGB widget = new CustomView_RGB(ActivityMain.appContext, io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), widget);
                    // Saves the view order of every widget on the panel now that the new one has
                    // been added.
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    // An existing widget is updated in the database first, then its view reloads
                    // its settings.
                    controller.updateRgb(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView yesBtn = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noBtn = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before removal. The delete button is hidden for
                        // unsaved widgets, so viewBase is normally set when this runs.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) {
                            viewBase.onDelete();
                        }
                    }
                });

                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        // The two tab lists must stay index-aligned: entry i in the content list belongs to tab
        // label i.
        final ArrayList<View> tab_arrayView = new ArrayList<>();
        tab_arrayView.add(SV_tab1);
        tab_arrayView.add(SV_tab2);
        final ArrayList<TextView> tab_arrayTV = new ArrayList<>();
        tab_arrayTV.add(TV_tab1);
        tab_arrayTV.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tab_arrayView, tab_arrayTV);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tab_arrayView, tab_arrayTV);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back button clears this flag before closing the dialog.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
