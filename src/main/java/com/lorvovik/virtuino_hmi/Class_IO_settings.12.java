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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialogs for panel components. context, controller and res must be set before
 * a dialog is opened.
 */
public class Class_IO_settings {
    public  Context context;
    ClassDatabase controller =null;
    Resources res ;

    //***********************  Programable timer   ************************
    public void showDialogProgTimer_setting(final CustomView_progTimer  viewOutput){
        ClassComponentProgTimer io = new ClassComponentProgTimer();
        // When editing, io is the view's own component object, so the OK handler writes the new
        // values straight into the live widget's settings.
        if (viewOutput!=null) io= viewOutput.io;
        // The type is captured before any edits so that OK can tell when the timer is switched
        // from type 1 back to type 0.
        int oldType=io.type;
        // The view order is kept here and written back on OK so edits never change the widget's
        // stacking position.
        int viewOrderHolder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer);
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard stays hidden when the dialog opens, even though it contains many
        // EditText fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_type                          = (TextView)dialog.findViewById(R.id.TV_type);
        final TextView TV_programButton                  = (TextView)dialog.findViewById(R.id.TV_program_button_time);

        final EditText ET_time_x_pos                = (EditText) dialog.findViewById(R.id.ET_time_x_pos);
        final EditText ET_time_y_pos                = (EditText) dialog.findViewById(R.id.ET_time_y_pos);
        final EditText ET_time_height                = (EditText) dialog.findViewById(R.id.ET_time_height);
        final TextView TV_timeColor                     = (TextView)dialog.findViewById(R.id.TV_timeColor);

        final EditText ET_day_x_pos                = (EditText) dialog.findViewById(R.id.ET_day_x_pos);
        final EditText ET_day_y_pos                = (EditText) dialog.findViewById(R.id.ET_day_y_pos);
        final EditText ET_day_height                = (EditText) dialog.findViewById(R.id.ET_day_height);
        final EditText ET_day_space                = (EditText) dialog.findViewById(R.id.ET_day_space);
        final TextView TV_dayColor                     = (TextView)dialog.findViewById(R.id.TV_dayColor);
        final TextView TV_dayColorOn                     = (TextView)dialog.findViewById(R.id.TV_dayColorActive);

        final EditText ET_indicator_x_pos                = (EditText) dialog.findViewById(R.id.ET_indicator_x_pos);
        final EditText ET_indicator_y_pos                = (EditText) dialog.findViewById(R.id.ET_indicator_y_pos);
        final EditText ET_indicator_size                = (EditText) dialog.findViewById(R.id.ET_indicator_size);
        final TextView TV_indicatorColor                     = (TextView)dialog.findViewById(R.id.TV_indicatorColor);

        final TextView TV_pin                      = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro                      = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server                      = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable                      = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro                      = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable                      = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_x                         = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y                         = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX                     = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY                     = (EditText) dialog.findViewById(R.id.ET_sizeY);

        final ImageView IV_OK                       = (ImageView) dialog.findViewById(R.id.IV_OK);

        ImageView IV_del                       = (ImageView) dialog.findViewById(R.id.IV_del);
        // An unsaved component has nothing to delete, so the delete icon is hidden but still takes
        // up its space.
        if (io.ID==-1) IV_del.setVisibility(View.INVISIBLE);


        final EditText ET_disabledState0                     = (EditText)dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_outputState0                     = (EditText)dialog.findViewById(R.id.ET_outputState0);
        final EditText ET_outputState1                     = (EditText)dialog.findViewById(R.id.ET_outputState1);
        TextView TV_font          = (TextView) dialog.findViewById(R.id.TV_font);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText(""+io.sizeY);

        ET_time_x_pos.setText(ActivityMain.doubleToString(io.timeX_position));
        ET_time_y_pos.setText(ActivityMain.doubleToString(io.timeY_position));
        ET_time_height.setText(ActivityMain.doubleToString(io.timeHeight));

        ET_day_x_pos.setText(ActivityMain.doubleToString(io.dayX_position));
        ET_day_y_pos.setText(ActivityMain.doubleToString(io.dayY_position));
        ET_day_height.setText(ActivityMain.doubleToString(io.dayHeight));
        ET_day_space.setText(ActivityMain.doubleToString(io.daySpace));

        ET_indicator_x_pos.setText(ActivityMain.doubleToString(io.indicatorX_position));
        ET_indicator_y_pos.setText(ActivityMain.doubleToString(io.indicatorY_position));
        ET_indicator_size.setText(ActivityMain.doubleToString(io.indicatorSize));


        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_outputState0.setText(ActivityMain.doubleToString(io.valueON));
        ET_outputState1.setText(ActivityMain.doubleToString(io.valueOFF));

        final TextView TV_passwordLevel         = (TextView)dialog.findViewById(R.id.TV_passwordLevel);

        final TextView TV_settings                     = (TextView)dialog.findViewById(R.id.TV_settings);
        final RelativeLayout RL_settings                     = (RelativeLayout)dialog.findViewById(R.id.RL_settings);

        ImageView IV_back                       = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the shared dialog flag before closing, without saving anything.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        // The extra settings block stays hidden until its link is tapped. The link then hides
        // itself.
        TV_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RL_settings.setVisibility(View.VISIBLE);
                TV_settings.setVisibility(View.GONE);
            }
        });

        final ArrayList<String> typeList=new ArrayList<>();
        typeList.add(res.getString(R.string.prog_timer_type_0));
        typeList.add(res.getString(R.string.prog_timer_type_1));
        // The type selector starts at the stored index. The label is set separately when type 1 is
        // stored.
        final ClassSelectorText selectorType = new ClassSelectorText(context, io.type  , TV_type, typeList, 0,null);

        if (io.type==1) TV_type.setText(res.getString(R.string.prog_timer_type_1));

        final ArrayList<String> programButtonProgramTimeList=new ArrayList<>();
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_0));
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_1));
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_2));
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_3));
        programButtonProgramTimeList.add(res.getString(R.string.prog_timer_long_click_time_4));
        // Index positions in these lists are what get stored, so adding or reordering strings
        // changes the meaning of saved programButtonTime and passwordLevel values.
        final ClassSelectorText selectorLongClick = new ClassSelectorText(context, io.programButtonTime  , TV_programButton, programButtonProgramTimeList, 0,null);

        //ModbusSELECTOR ========
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The output pin is chosen in write mode. The disable pin has its own selector, and only
        // its server, pin mode and pin are read back on OK.
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID,0,io.disabledPinMode,io.disabledPin,2,io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;
        //=====================

        final EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
        ImageView IV_refreshHelp= (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        final ClassSelectorColor colorSelector_time = new ClassSelectorColor(context, TV_timeColor  , io.timeColor);
        final ClassSelectorColor colorSelector_day = new ClassSelectorColor(context, TV_dayColor  , io.dayColor);
        final ClassSelectorColor colorSelector_dayActive = new ClassSelectorColor(context, TV_dayColorOn  , io.dayColorActive);
        final ClassSelectorColor colorSelector_indicator = new ClassSelectorColor(context, TV_indicatorColor  , io.indicatorColor);

        final ClassSelectorFont fontSelector = new ClassSelectorFont(context,io.fontID,TV_font,null);

        final ArrayList<String> passwordLevelList=new ArrayList<>();
        passwordLevelList.add(res.getString(R.string.button_password_level_0));
        passwordLevelList.add(res.getString(R.string.button_password_level_1));
        passwordLevelList.add(res.getString(R.string.button_password_level_2));
        passwordLevelList.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel = new ClassSelectorText(context, io.passwordLevel  , TV_passwordLevel, passwordLevelList, 0,null);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentProgTimer button_new=new ClassComponentProgTimer ();
                button_new.panelID=ActivityMain.getActivePanelID();

                // For an existing widget this replaces the fresh object, so the panelID set above
                // is dropped and the widget keeps its own panel.
                if (viewOutput!=null) button_new=viewOutput.io;
                button_new.serverID=modbuspinSelector.serverID;
                button_new.pinMode=modbuspinSelector.pinMode;
                button_new.pin=modbuspinSelector.pin;
                button_new.registerFormat=modbuspinSelector.registerFormat;
                button_new.unitID=modbuspinSelector.unitIndex;
                button_new.functionID=modbuspinSelector.functionID;

                button_new.disableServerID=modbuspinSelectorDisable.serverID;
                button_new.disabledPinMode=modbuspinSelectorDisable.pinMode;
                button_new.disabledPin=modbuspinSelectorDisable.pin;



                button_new.type=selectorType.index;
                // Switching from type 1 to type 0 sets all 7 days of every program item to 1, so
                // no program is left limited to certain days.
                if (button_new.type==0 & oldType==1){
                    //reset days
                    if (button_new.programList.size()>0){
                        for (int i=0;i<button_new.programList.size();i++){
                            ClassProgTimerProgramItem item=button_new.programList.get(i);
                            for (int k=0;k<7;k++) item.days[k]=1;
                        }
                    }
                }
                button_new.programButtonTime=selectorLongClick.index;

                // Unreadable size fields fall back to 300 x 80.
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,300);
                int sizeY=PublicVoids.getIntFromEditText(ET_sizeY,80);

                // Width is at least 10 and height at least 5 (MIN_SIZE/2).
                int MIN_SIZE=10;
                if (sizeX<MIN_SIZE) sizeX=MIN_SIZE;
                if (sizeY<MIN_SIZE/2) sizeY=MIN_SIZE/2;

                // x is clamped so at least 10 dp of the widget's left edge stays inside the panel
                // width. y only has a lower bound of 0.
                int min_dist=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                // The upper bound is applied first, so if the panel is narrower than 10 dp the
                // later x<0 check still pulls x back to 0.
                if (x>ActivityMain.getPanelWidth()-min_dist) x=ActivityMain.getPanelWidth()-min_dist;
                if (y<0) y=0;
                if (x<0) x=0;

                button_new.x=x;
                button_new.y=y;
                button_new.passwordLevel=selectorLevel.index;

                // The size is capped to the device's display pixels, read through
                // ActivityMain.appContext, which must be an Activity for this cast.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int DISPLAY_WIDTH = metrics.widthPixels;
                int DISPLAY_HEIGHT = metrics.heightPixels;
                // Caps come after the minimums, so a display smaller than the minimum size wins.
                if (sizeY>DISPLAY_HEIGHT) sizeY=DISPLAY_HEIGHT;
                if (sizeX>DISPLAY_WIDTH) sizeX=DISPLAY_WIDTH;
                button_new.sizeX=sizeX;
                button_new.sizeY=sizeY;

                // Empty fields fall back to 1 for the disabled and ON values and 0 for OFF.
                button_new.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                button_new.valueON=PublicVoids.getDoubleFromEditText(ET_outputState0,1);
                button_new.valueOFF=PublicVoids.getDoubleFromEditText(ET_outputState1,0);
                // Seconds from the field become milliseconds, e.g. 2.5 becomes 2500. An empty or
                // unreadable field gives 0.
                button_new.refreshTime= (long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                // Each time, day and indicator field falls back to its default here when empty or
                // unreadable.
                button_new.timeX_position=PublicVoids.getDoubleFromEditText(ET_time_x_pos,0.3);
                button_new.timeY_position=PublicVoids.getDoubleFromEditText(ET_time_y_pos,0.8);
                button_new.timeHeight=PublicVoids.getDoubleFromEditText(ET_time_height,0.5);

                button_new.dayX_position=PublicVoids.getDoubleFromEditText(ET_day_x_pos,0.3);
                button_new.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);
                button_new.dayHeight=PublicVoids.getDoubleFromEditText(ET_day_height,0.5);
                button_new.daySpace=PublicVoids.getDoubleFromEditText(ET_day_space,0.3);

                button_new.indicatorX_position=PublicVoids.getDoubleFromEditText(ET_indicator_x_pos,0.3);
                button_new.indicatorY_position=PublicVoids.getDoubleFromEditText(ET_indicator_y_pos,0.8);
                button_new.indicatorSize=PublicVoids.getDoubleFromEditText(ET_indicator_size,0.5);
                button_new.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);

                button_new.fontID=fontSelector.fontID;

                button_new.timeColor=colorSelector_time.color;
                button_new.dayColor=colorSelector_day.color;
                button_new.dayColorActive=colorSelector_dayActive.color;
                button_new.indicatorColor=colorSelector_indicator.color;

                button_new.viewOrder=viewOrderHolder;

                // The availability check runs only for a new widget and comes after all fields are
                // read. On failure the intro is shown and the method returns with the dialog still
                // open and nothing stored.
                if (viewOutput==null){ //new widget => it must be available to proceed
                    if (!ActivityMain.isWidgetAvailable(10000)){
                        new ClassSelectorShowProVersionIntro(context,0,10000,null);
                        return;
                    }
                }


                // ID -1 means the component is not stored yet. Only an insert that returns a
                // positive ID creates the view, adds it to the selected panel and saves the
                // panel's view order. Otherwise the dialog still closes and no widget appears.
                if (button_new.ID==-1) {
                    // A new component goes to the end of the view order, overriding the value
                    // restored just above.
                    button_new.viewOrder=ActivityMain.getLastViewOrder();
                    long ID = controller.insertProgTimerComponent(button_new);
                    if (ID > 0) {
                        button_new.ID = (int) ID;
                        CustomView_progTimer button = new CustomView_progTimer(ActivityMain.appContext, button_new);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),button);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    controller.updateProgTimerComponent(button_new);
                    if (viewOutput!=null) viewOutput.setSettings();

                }
                // The keyboard is hidden before the dialog closes so it does not stay open over
                // the panel.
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
                TextView message = (TextView) dialog_yes_no.findViewById(R.id.body);
                message.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                // Confirming closes both dialogs before the view deletes itself. With no view,
                // nothing is deleted.
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
                    }
                });

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        dialog.show();
    }

}
