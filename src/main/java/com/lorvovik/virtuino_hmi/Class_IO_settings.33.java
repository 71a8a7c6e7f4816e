package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    ClassDatabase controller=null;
    Resources res;

    /**
     * Opens the settings dialog for a text-script component. A null viewOutput means a new
     * component is being created; otherwise the existing view's settings are edited in place.
     */
    public void showDialogTextScriptSettings(final CustomView_textScript viewOutput) {
        ClassComponentTextScript io1=new ClassComponentTextScript();
        // A new component starts at the panel's current scroll offset, so it appears where the
        // user is looking. When a view is passed in, its own io replaces this default.
        io1.y= ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null) io1=viewOutput.io;
        // ID and viewOrder are captured before any editing. An ID of -1 marks a new component: the
        // delete icon is hidden and OK inserts a row instead of updating one.
        final int ID = io1.ID;
        final int viewOrderHolder=io1.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_script);
        // Touching outside does not close the dialog, so edits end only through OK, delete or
        // back.
        dialog.setCanceledOnTouchOutside(false);
        // The keyboard stays hidden until a text field is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView IV_scriptExample_help=(ImageView)dialog.findViewById(R.id.IV_scriptHelp);

        final EditText ET_function=(EditText)dialog.findViewById(R.id.ET_function);

        final TextView TV_pinOutput=(TextView)dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro=(TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput=(TextView)dialog.findViewById(R.id.TV_serverOutput);
        final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_addCommand=(ImageView)dialog.findViewById(R.id.IV_add_command);
        final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime1);
        final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pinDisable=(TextView)dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro=(TextView)dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable=(TextView)dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_stateValue1=(EditText)dialog.findViewById(R.id.ET_stateValue1);


        final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=(ImageView)dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2=(ScrollView)dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

        if (io1.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_function.setText(io1.script);

       ClassSelectorPinCloud outputView= new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        outputView.setServerPin(io1.serverID,0,io1.pinMode,io1.pin,0,io1.registerFormat,io1.unitID,io1.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // refreshTime is kept in milliseconds but shown in seconds, so 1500 is shown as "1.5".
        ET_refreshTime.setText(ActivityMain.doubleToString(((double)io1.refreshTime)/1000.0));
        ImageView IV_refresh_help1=(ImageView)dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refresh_help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io1.x));
        ET_y.setText(ActivityMain.doubleToString(io1.y));
        ET_sizeX.setText(""+io1.sizeX);

        ClassSelectorPinCloud threshold1View= new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        threshold1View.setServerPin(io1.disabledServerID, 0, io1.disabledPinMode, io1.disabledPin, 2, 0, 0, 0, 0);
        threshold1View.clearState=true;
        ET_stateValue1.setText(ActivityMain.doubleToString(io1.disabledPinValue));



        // The copy constructor copies the list shallowly: adding rows leaves io1.inputList
        // unchanged until OK, but pin edits in onItemClick change the shared entries at once, even
        // if the dialog is then closed with back.
        final ArrayList<ClassInputTextScriptVariables> statesList = new ArrayList<>(io1.inputList);
        final ListAdapterTextScriptInputs adapter = new ListAdapterTextScriptInputs(context,controller,statesList);
        LV_commandsList.setAdapter(adapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ClassInputTextScriptVariables aState=statesList.get(position);
                new ClassSelectorSelectPin(context, controller, aState.serverID, aState.pinMode, aState.pin,aState.unitID,aState.functionID,aState.registerFormat,aState.decimals, new ClassSelectorSelectPin.CallbackInterface() {
                    @Override
                    public void onSelect(String buf, int serverID, int pinMode, int pinNumber, int unitIndex,int functionID,int registerFormat,int decimals) {
                        aState.serverID=serverID;
                        aState.pinMode=pinMode;
                        aState.pin=pinNumber;
                        aState.unitID=unitIndex;
                        aState.functionID=functionID;
                        aState.registerFormat=registerFormat;
                        aState.decimals=decimals;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        LV_commandsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing ScrollView from taking vertical drags, so the list can
                // scroll inside the tab. Returning false lets the list handle the event as usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_addCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClassInputTextScriptVariables aState=new ClassInputTextScriptVariables();
                new ClassSelectorSelectPin(context, controller, aState.serverID, aState.pinMode, aState.pin,aState.unitID,aState.functionID,aState.registerFormat,aState.decimals, new ClassSelectorSelectPin.CallbackInterface() {
                    @Override
                    public void onSelect(String buf, int serverID, int pinMode, int pinNumber, int unitIndex,int functionID,int registerFormat,int decimals) {
                        aState.serverID=serverID;
                        aState.pinMode=pinMode;
                        aState.pin=pinNumber;
                        aState.unitID=unitIndex;
                        aState.functionID=functionID;
                        aState.registerFormat=registerFormat;
                        aState.decimals=decimals;

                        adapter.listData.add(aState);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_addCommand.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentTextScript io2= new ClassComponentTextScript();
                // When editing, io2 is the very object held by the view, so every field below is
                // written into the live component before the database update, and setSettings()
                // then redraws it from those values.
                if (viewOutput!=null) io2=viewOutput.io;

                io2.panelID=ActivityMain.getActivePanelID();
                io2.ID=ID;
                io2.viewOrder=viewOrderHolder;
                io2.type=0;
                // Unparseable width falls back to 200, then is clamped to at least 40 and at most
                // the screen width in pixels. For example, 20 becomes 40, and 5000 on a
                // 1080-pixel-wide screen becomes 1080.
                int setSizeX=200;
                try{ setSizeX=Integer.parseInt(ET_sizeX.getText().toString());} catch (NumberFormatException e) {}
                if (setSizeX<40) setSizeX=40;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                if (setSizeX>displaymetrics.widthPixels) setSizeX=displaymetrics.widthPixels;
                io2.sizeX=setSizeX; io2.sizeY=0;

                int gap=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0.0);

                // x is kept at least 10dp inside the panel's right edge, so the widget cannot be
                // placed wholly off the panel. Negative coordinates are raised to 0.
                double maxX=ActivityMain.getPanelWidth()-gap;
                if (x>maxX) x=maxX;
                if (y<0) y=0;
                if (x<0) x=0;
                io2.x=x;
                io2.y=y;

                io2.script=ET_function.getText().toString();
                io2.pin=outputView.pin;
                io2.pinMode=outputView.pinMode;
                io2.serverID=outputView.serverID;
                io2.registerFormat=outputView.registerFormat;
                io2.unitID=outputView.unitIndex;
                io2.functionID=outputView.functionID;
                io2.inputList=statesList;


                // Seconds are turned back into milliseconds and the cast truncates, so 2.5 becomes
                // 2500 and 0.0004 becomes 0. An empty field gives 0.
                io2.refreshTime=(long)(1000.0*PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0));
                io2.disabledPin=threshold1View.pin;
                io2.disabledPinMode=threshold1View.pinMode;
                io2.disabledServerID=threshold1View.serverID;
                // An empty or invalid field stores 1 as the disable value.
                io2.disabledPinValue=PublicVoids.getIntFromEditText(ET_stateValue1,1);

                // The widget limit is checked only when creating, and only after io2 is filled in.
                // Returning here discards the fresh io2 and leaves the dialog open, so the user
                // can still back out.
                if ((viewOutput==null) && (!ActivityMain.isWidgetAvailable(45000))) {
                    new ClassSelectorShowProVersionIntro(context,0,45000,null);
                    return;
                }


                if (io2.ID==-1) {
                    io2.viewOrder= ActivityMain.getLastViewOrder();
                    long insertID=controller.insertTextScript(io2);
                    // The view is added to the panel, and the view order saved, only if the insert
                    // returned a positive row ID. Otherwise the dialog still closes and nothing
                    // appears.
                    if (insertID>0) {
                        io2.ID=(int)insertID;
                        CustomView_textScript buttonView=new CustomView_textScript(ActivityMain.appContext,io2);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),buttonView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {
                    controller.updateTextScript(io2);
                    if (viewOutput!=null) viewOutput.setSettings();
                }


                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();

            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // custom dialog
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv=(TextView)dialog_yes_no.findViewById(R.id.body);
                tv.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_yes=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before onDelete runs. The delete icon is hidden for
                        // new components, so here viewOutput holds an existing view.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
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

        IV_scriptExample_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_scriptExample_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_ = new Dialog(context);
                dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_.setContentView(R.layout.dialog_settings_textscript_help);

                ImageView IV_back=(ImageView)dialog_.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { dialog_.dismiss();
                    }
                });
                dialog_.show();
            }
        });

        View.OnClickListener TV_switch_click=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps both tabs laid out in the same space, so switching tabs does not
                // resize the dialog.
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };

        TV_tab1.setOnClickListener(TV_switch_click);
        final TextView tab1Holder=TV_tab1;
        final TextView tab2Holder=TV_tab2;
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });


        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared dialog flag before closing without saving.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });



        dialog.show();
    }


}
