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


public class Class_IO_settings {

    public Context context;   //locale context
    Resources res;
    ClassDatabase controller=null;

    //==============================
    //show setting window for Timer or counter Advanced output
    //==============================
    public void showDialogTimerCounterAdvanced_setting(final CustomView_timerCounterAdvanced viewOutput) {
        // A new widget starts at the panel's current scroll position, so it appears in the visible
        // area. This y is dropped when an existing widget's io replaces the object.
        ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null) io = viewOutput.io;
        // ID and viewOrder are kept here because the OK handler may build a fresh io for a new
        // widget and must copy them back.
        final int ID = io.ID;
        final int viewOrder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_timer_counter_advanced);
        // Touching outside does not close the dialog, so edits end through OK, Back or Delete.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x =  (EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText)dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pinInput = (TextView) dialog.findViewById(R.id.TV_pinInput);
        final TextView TV_pinInput_intro= (TextView) dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView TV_serverInput = (TextView) dialog.findViewById(R.id.TV_serverInput);

        final TextView  TV_stateOn = (TextView)dialog.findViewById(R.id.TV_stateOn);
        final EditText  ET_stateONValue1 =  (EditText)dialog.findViewById(R.id.ET_stateONValue1);
        final EditText  ET_stateONValue2 =  (EditText)dialog.findViewById(R.id.ET_stateONValue2);
        final TextView TV_to=(TextView)dialog.findViewById(R.id.TV_to);

        final TextView TV_pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro= (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput);

        final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
        ImageView IV_add_command = (ImageView)dialog.findViewById(R.id.IV_add_command);


        ImageView IV_OK = (ImageView)dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView)dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.tab1);

        final RelativeLayout RL_tab2=(RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

        if (io.ID ==-1)IV_del.setVisibility(View.INVISIBLE);  //invisible  the delete button if is a new view

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final EditText ET_refreshTime = (EditText)dialog.findViewById(R.id.ET_refreshTime);

        // refreshTime is stored in milliseconds but edited in seconds. OK multiplies the entry
        // back by 1000.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime /1000));


        ImageView IV_refreshHelp= (ImageView) dialog.findViewById(R.id.IV_refreshHelp);


        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        }); //setOnClickListener



        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);

        final ClassSelectorPinCloud  modbuspinSelectorInput=new ClassSelectorPinCloud(context,TV_serverInput,TV_pinInput,controller,TV_pinInput_intro,null);
        modbuspinSelectorInput.setServerPin(io.inputPinServerID,0,io.inputPinMode,io.inputPin,0,io.inputRegisterFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.inputPinValue2));

        ArrayList<String> list=new ArrayList<String>();
        // The position in this list is the index saved in inputPinOnState, so reordering it
        // changes the meaning of stored widgets. Indices 0 to 5 compare against one value. 6
        // ("In") and 7 ("Out") use the range value1 to value2.
        list.add("=");list.add("!=");list.add(">=");list.add(">");list.add("<=");list.add("<");list.add("In");list.add("Out");

        // The second value and the "to" label are shown only for the range modes, index 6 or
        // higher.
        if (io.inputPinOnState<6){ET_stateONValue2.setVisibility(View.GONE);TV_to.setVisibility(View.GONE);}
        else {ET_stateONValue2.setVisibility(View.VISIBLE);TV_to.setVisibility(View.VISIBLE);}

        final ClassTextSelector onStateSelector=new ClassTextSelector(context,TV_stateOn,io.inputPinOnState,list,res.getString(R.string.command_value_comparison));

        // Whenever the state label text changes, the second-value visibility is updated from the
        // selector's current index.
        TV_stateOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (onStateSelector.index<6){ET_stateONValue2.setVisibility(View.GONE);TV_to.setVisibility(View.GONE);}
                else {ET_stateONValue2.setVisibility(View.VISIBLE);TV_to.setVisibility(View.VISIBLE);}
            }
        });





        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.outputPinServerID,0,io.outputPinMode,io.outputPin,2,0,0,0,0);
        modbuspinSelectorOutput.clearState=true;

        // Only the list is copied, so added entries reach io only when OK assigns commandsList.
        // The ClassCommand objects inside are the same ones io holds.
        final ArrayList<ClassCommand> commandsList=new ArrayList<>(io.commandsList);
        ListAdapterCommandsTime listAdapterCMD=new ListAdapterCommandsTime(context,commandsList);
        LV_commandsList.setAdapter(listAdapterCMD);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final ClassCommand command=(ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogTimeCommand(context,controller,command,LV_commandsList,true);
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommandsDialogs.showDialogTimeCommand(context,controller,new ClassCommand(0,0,0,0.0,0,0.0,0.0,3,0,0.0,0.0,0,0,100,0,0,0,"",0),LV_commandsList,true);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written to io before this point. For an existing widget this object
                // is viewOutput.io itself, so these assignments change the live widget.
                ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
                if (viewOutput != null) io = viewOutput.io;
                io.panelID= ActivityMain.getActivePanelID();
                io.ID=ID;
                io.viewOrder=viewOrder;

                // If no number can be read, the width falls back to 200. It is then kept between
                // 20 and the screen width in pixels. Height is always saved as 0.
                int sizeY,sizeX =PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX<20)sizeX=20;
                sizeY =0 ;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int panelWidth= metrics.widthPixels;

                if (sizeX>panelWidth)sizeX=panelWidth;

                io.sizeX=sizeX;
                io.sizeY=sizeY;

                // x is capped 10dp short of the panel width so part of the widget stays on the
                // panel. For example, a 1080px panel at 3x density gives xMax = 1080 - 30 = 1050.
                // The x<0 check runs after the cap, so a panel narrower than 10dp still yields 0.
                int min=(int) PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double xMax= ActivityMain.getPanelWidth()-min;
                if (x>xMax)x=xMax;
                if (y<0)y=0;
                if (x<0)x=0;
                io.x=x;
                io.y=y;

                io.inputPin=modbuspinSelectorInput.pin;
                io.inputPinMode=modbuspinSelectorInput.pinMode;
                io.inputPinServerID=modbuspinSelectorInput.serverID;
                io.inputRegisterFormat=modbuspinSelectorInput.registerFormat;
                io.unitID=modbuspinSelectorInput.unitIndex;
                io.functionID=modbuspinSelectorInput.functionID;

                io.inputPinOnState=onStateSelector.index;
                io.inputPinValue1=PublicVoids.getIntFromEditText(ET_stateONValue1, 1);
                io.inputPinValue2=PublicVoids.getIntFromEditText(ET_stateONValue2, 0);

                io.outputPin=modbuspinSelectorOutput.pin;
                io.outputPinMode=modbuspinSelectorOutput.pinMode;
                io.outputPinServerID=modbuspinSelectorOutput.serverID;

                // Seconds entered become milliseconds, e.g. 2.5 becomes 2500. Unreadable input
                // becomes 0.
                long refreshTime= (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) *1000);
                io.refreshTime=refreshTime;

                io.commandsList=commandsList;

                // Only new widgets are checked. On return nothing is saved and the dialog stays
                // open.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(25000)) {new ClassSelectorShowProVersionIntro(context,0, 25000,null);return;}
                // A new widget is placed last in view order. It is added to the panel only if the
                // database insert returns a positive id.
                if (io.ID ==-1){
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    final long newId=controller.insertTimerCounterAdvanced(io);
                    if (newId>0){
                        io.ID =(int)newId;
                        CustomView_timerCounterAdvanced custom_io=new CustomView_timerCounterAdvanced(ActivityMain.appContext,io);
                        int panelPosition= ActivityMain.getSelectedpanelPosition();
                        ActivityMain.addViewToPanel(panelPosition,custom_io);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else {
                    // The database row is updated, then the on-screen widget is refreshed from its
                    // already updated io.
                    controller.updateTimerCounterAdvanced(io);
                    if (viewOutput != null) viewOutput.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });



        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                final TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Both dialogs close before the widget handles its own removal. A new
                        // widget has no delete button, since it was hidden when ID is -1.
                        dialog.dismiss();
                        if (viewOutput != null)  viewOutput.onDelete();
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


        final View.OnClickListener listener1 = new View.OnClickListener() {
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        };
        TV_tab1.setOnClickListener(listener1);

        final View.OnClickListener listener2 = new View.OnClickListener() {
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        };
        TV_tab2.setOnClickListener(listener2);



        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back closes without storing anything, because io fields are assigned only in the
                // OK handler.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }


}
