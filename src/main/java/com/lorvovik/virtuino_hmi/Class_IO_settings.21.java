package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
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

public class Class_IO_settings {

    ClassDatabase controller = null;
    public Context context;

    Resources res;



//##################################################################################################################################
//################### showSettings for logical gate    ################################
//##################################################################################################################################
    public void showDialogLogicalGateSettings(final CustomView_logicalGate viewOutput)
    {
        ClassComponentLogicalGate io_A = new ClassComponentLogicalGate();
        // A new gate defaults to the panel's current scroll offset, so it appears in the visible
        // area.
        io_A.y= ActivityMain.SV_panels.getScrollY();
        // When editing, io_A is the view's own component object, so the OK handler writes into the
        // live object rather than a copy.
        if(viewOutput!=null)io_A = viewOutput.io;

        // ID and viewOrder are captured when the dialog opens and written back on OK, because -1
        // marks a gate that does not exist yet.
        final int ID=io_A.ID;
        final int viewOrderHolder=io_A.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_logical_gate);
        // Touching outside the dialog does not close it, so that unsaved settings are not lost by
        // accident.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final ImageView IV_type= dialog.findViewById(R.id.IV_logical_gate_image);
        final EditText ET_x= dialog.findViewById(R.id.ET_x);
        final EditText ET_y= dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX= dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_friendlyName = dialog.findViewById(R.id.ET_friendlyName);

        final TextView TV_pinOutput= dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro= dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput= dialog.findViewById(R.id.TV_serverOutput);
        final EditText ET_falseValue= dialog.findViewById(R.id.ET_falseValue);
        final EditText ET_trueValue= dialog.findViewById(R.id.ET_trueValue);

        final TextView TV_pinDisable= dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro= dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable= dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_stateValue1= dialog.findViewById(R.id.ET_stateValue1);
        final CheckBox CB_alwaysHide = dialog.findViewById(R.id.CB_alwaysHide);
        final TextView TV_textColor= dialog.findViewById(R.id.TV_textColor);
        final TextView TV_borderColor= dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_trueColor= dialog.findViewById(R.id.TV_trueColor);
        final EditText ET_borderSize= dialog.findViewById(R.id.ET_borderSize);

        final ListView LV_commandsList = dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = dialog.findViewById(R.id.IV_add_command);

        final ImageView IV_OK= dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del= dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1=dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2= dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1= dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2= dialog.findViewById(R.id.TV_tab2);



        // A gate that is not saved yet has nothing to delete.
        if(io_A.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);



        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds but edited in seconds, so 2500 is shown as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString((double)io_A.refreshTime/1000));
        final ImageView IV_refeshHelp= dialog.findViewById(R.id.IV_refreshHelp);
        IV_refeshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        ArrayList<Bitmap>images = new ArrayList<>();
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_and));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_or));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nand));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nor));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xor));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xnor));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_not));
        images.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_buf));
        // The order of the images fixes the number stored in io.type (0 = and … 7 = buf), so new
        // gate images must be appended, not inserted.
        final ClassSelectorImage imageSelector = new ClassSelectorImage(context, io_A.type, IV_type, images, new ClassSelectorImage.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {}
        });


        ET_x.setText(ActivityMain.doubleToString(io_A.x) );
        ET_y.setText(ActivityMain.doubleToString(io_A.y) );
        ET_sizeX.setText(""+io_A.sizeX);

        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context, TV_serverOutput,TV_pinOutput, controller, TV_pinOutput_intro,null);
        // The output pin is offered in write-function mode, because the gate writes its result to
        // it.
        modbuspinSelectorOutput.setServerPin(io_A.serverID,0,io_A.pinMode, io_A.pin, 0 , io_A.registerFormatOutput, io_A.unitID, io_A.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        ET_falseValue.setText(ActivityMain.doubleToString(io_A.falseValue));
        ET_trueValue.setText(ActivityMain.doubleToString(io_A.trueValue));
        ET_stateValue1.setText(ActivityMain.doubleToString(io_A.hiddenStateValue));

        ET_friendlyName.setText(io_A.outfriendlyName);

        final ClassSelectorColor textColorSelector = new ClassSelectorColor(context, TV_textColor, io_A.textColor);
        final ClassSelectorColor trueColorSelector = new ClassSelectorColor(context, TV_trueColor, io_A.trueColor);
        final ClassSelectorColor borderColorSelector = new ClassSelectorColor(context, TV_borderColor,io_A.borderColor);
        ET_borderSize.setText(""+io_A.borderSize);

        if(io_A.alwaysHide==1)CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);

        final ClassSelectorPinCloud disablePinSelectorAlias   = new ClassSelectorPinCloud(context, TV_serverDisable,   TV_pinDisable, controller,   TV_pinDisable_intro,null);
        disablePinSelectorAlias.setServerPin(io_A.disableServerID, 0, io_A.disablePinMode, io_A.disablePin, 2 , io_A.registerFormatDisabled,0,0,0);
        disablePinSelectorAlias.clearState=true;




        // Copied so that edits made in this dialog never change io_A.inputStatesList before OK
        // assigns the new list at save time.
        final ArrayList<ClassInputPinState> statesList = new ArrayList<>(io_A.inputStatesList);


         final ListAdapterInputState statesAdapter = new ListAdapterInputState(context, statesList);
         LV_commandsList.setAdapter(statesAdapter);
         LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassInputPinState inputState = (ClassInputPinState)LV_commandsList.getItemAtPosition(position);
                new ClassSelectorInputPinStateDialog(context, controller, inputState, new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                    @Override
                    public void onSelect(ClassInputPinState inState) {
                        if(inState!=null) {
                            // position was captured when the item was clicked. A null result from
                            // the state dialog means the entry was deleted.
                            statesAdapter.listData.set(position, inState);
                            statesAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            statesAdapter.listData.remove(position);
                            statesAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        });


         IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassInputPinState inputState = new ClassInputPinState();

                new ClassSelectorInputPinStateDialog(context, controller, inputState, new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                    @Override
                    public void onSelect(ClassInputPinState inState) {
                       statesAdapter.listData.add(inState);
                       statesAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentLogicalGate io =new ClassComponentLogicalGate();
                if(viewOutput!=null)io = viewOutput.io;
                io.panelID= ActivityMain.getActivePanelID();
                io.ID=ID;
                io.viewOrder=viewOrderHolder;
                io.type = imageSelector.index;
                // An unparsable width falls back to 200 and is then kept between 40 and the screen
                // width. For example, 15 becomes 40, and 3000 on a 1080-pixel-wide screen becomes
                // 1080.
                int sizeX = 200;
                try{sizeX = Integer.parseInt(ET_sizeX.getText().toString());}catch(NumberFormatException e){}
                if(sizeX<40)sizeX=40;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                io.sizeX=sizeX;
                if(sizeX>screenWidth)io.sizeX=screenWidth;
                // Only the width is stored; sizeY is always saved as 0.
                io.sizeY=0;
                int maxDp = 10;
                // The right edge keeps a margin of the pixel value of 10 dp from dpToPx. On a
                // 1000-pixel panel with a 30-pixel margin, x is capped at 970.
                int border = PublicVoids.dpToPx(maxDp);

                double xKey = PublicVoids.getDoubleFromEditText( ET_x,0);
                double yKey = PublicVoids.getDoubleFromEditText( ET_y,0);

                double panelWidth= ActivityMain.getPanelWidth();

                double panelWidthLimit = panelWidth-border;
                if(xKey>panelWidthLimit) xKey =panelWidthLimit;
                // The lower bounds are checked after the upper cap, so a panel narrower than the
                // margin still gives x = 0.
                if(yKey<0) yKey=0;
                if(xKey<0) xKey=0;
                io.x = xKey;
                io.y = yKey;

                io.textColor =textColorSelector.color;
                io.trueColor =trueColorSelector.color;
                io.borderColor =borderColorSelector.color;


                io.pin = modbuspinSelectorOutput.pin;
                io.pinMode = modbuspinSelectorOutput.pinMode;
                io.serverID = modbuspinSelectorOutput.serverID;
                io.registerFormatOutput = modbuspinSelectorOutput.registerFormat;
                io.unitID = modbuspinSelectorOutput.unitIndex;
                io.functionID = modbuspinSelectorOutput.functionID;

                io.outfriendlyName = ET_friendlyName.getText().toString();

                // Non-numeric input falls back to 0 for false and to 1 for true and the
                // hidden-state value.
                io.falseValue =PublicVoids.getIntFromEditText(ET_falseValue, 0);
                io.trueValue =PublicVoids.getIntFromEditText( ET_trueValue,1);
                io.hiddenStateValue =PublicVoids.getIntFromEditText( ET_stateValue1,1);

                io.disablePin = disablePinSelectorAlias.pin;
                io.disablePinMode = disablePinSelectorAlias.pinMode;
                io.disableServerID = disablePinSelectorAlias.serverID;

                double ref =PublicVoids.getDoubleFromEditText( ET_refreshTime,0);
                // Converts seconds back to milliseconds and truncates the fraction: 0.25 becomes
                // 250.
                io.refreshTime = (long)(ref*1000);


                if(CB_alwaysHide.isChecked()) io.alwaysHide=1;
                else io.alwaysHide=0;

                // An unparsable border size falls back to 4. Any integer that parses, including a
                // negative one, is stored as it is.
                int borderSize = 4;
                try{borderSize = Integer.parseInt(ET_borderSize.getText().toString());}catch(NumberFormatException  e){}
                io.borderSize=borderSize;
                io.inputStatesList = statesList;

                // The widget limit is checked only for new gates, after io is filled. Returning
                // here leaves the dialog open, and because io is a fresh object nothing is saved.
                if(viewOutput==null && !ActivityMain.isWidgetAvailable(27000)){
                    new ClassSelectorShowProVersionIntro(context,0,27000,null);
                    return;
                }

                if(io.ID==-1)
                {
                   // A new gate goes on top of the current view order.
                   io.viewOrder=ActivityMain.getLastViewOrder();
                   long newID = controller.insertLogicalGate(io);
                   // A view is created only when the insert returns a positive row id. Otherwise
                   // the dialog still closes and nothing is added to the panel.
                   if(newID>0)
                   {
                       io.ID=(int)newID;
                       CustomView_logicalGate myView = new CustomView_logicalGate(ActivityMain.appContext, io);
                       ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), myView);
                       // The view order is saved again because the panel's widget list has just
                       // changed.
                       ActivityMain.savePanelWidgetsViewOrder();
                   }
                }
                else
                {
                   controller.updateLogicalGate(io);
                    // This refreshes the existing view from the updated io, which is the same
                    // object it already holds.
                    if( viewOutput!=null)  viewOutput.setSettings();
                }

                // The keyboard is hidden before dismissing, so it does not stay open over the
                // panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView textViewOK = dialog_yes_no.findViewById(R.id.body);
                textViewOK.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES= dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs are closed before the view removes itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if(viewOutput!=null)viewOutput.onDelete();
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







        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);

                // Tab 1 is shown and tab 2 is hidden, and the tab headers are restyled to match.
                TV_tab1.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor( res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor( res.getColor(R.color.textcolor_tab_inactive));


            } };
        TV_tab1.setOnClickListener(clickListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);

                TV_tab2.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor( res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor( res.getColor(R.color.textcolor_tab_inactive));

            } });

        ImageView IV_back= dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back discards every edit in this dialog. Only the dialog-shown flag is reset.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            } });


        dialog.show();

    }




}
