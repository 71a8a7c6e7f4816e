package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    //general public values
    public Context context;
    Resources res;

    ClassDatabase controller = null;




    //Programmable timer button =========================================================
    public void showDialogProgTimerButtonSettings(final CustomView_progTimerButton viewOutput) {

        // Opens the settings dialog for a programmable timer button. With a null viewOutput it
        // creates a new widget; otherwise it edits viewOutput.io in place. context, res and
        // controller are used without null checks, so they must be set before this is called.
        ClassComponentProgTimerButton io;

        io = new ClassComponentProgTimerButton();
        int containerWidth=ActivityMain.SV_panels.getScrollY();


        // A new widget starts at the panel's current vertical scroll position. This is overwritten
        // below when an existing widget is edited.
        io.y = containerWidth;// set default height to scroll y position
        if (viewOutput != null) { //update output
            // In edit mode this is the widget's live object, not a copy. The OK handler writes
            // straight into it.
            io = viewOutput.io;
        }
        // An ID of -1 is treated as not yet stored. It hides the delete button and makes OK insert
        // instead of update.
        final int ID = io.ID; // used in edit mode to hold the associated  database ID
        // Captured here and written back on OK, so editing never moves the widget to a different
        // stacking position.
        final int viewOrderHolder = io.viewOrder; //hold the view order to know the position of the widget as the user see it. this is an index starting from 0 for the widget at the top of the layout


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer_button);
        // Touches outside the dialog don't close it, so edits end through OK, back or delete.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final ImageView IV_value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image); // used to set image examples
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final EditText ET_intro = (EditText) dialog.findViewById(R.id.ET_intro);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final TextView TV_passwordLevel = (TextView) dialog.findViewById(R.id.TV_passwordLevel);




        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView del = (ImageView) dialog.findViewById(R.id.IV_del);

        //tabs
        final ScrollView  SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView  SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);

        // set event listeners ==================================================================================
        if (io.ID == -1) del.setVisibility(View.INVISIBLE);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //update io values
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");

        ClassSelectorPinCloud  modbuspinSelector  = new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The pin, server and register values chosen here are read back from the selector's fields
        // when OK is pressed.
        modbuspinSelector.setServerPin(io.serverID,2,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        //values type
        TV_type.setText(res.getString(R.string.prog_timer_type_1));

        ClassSelectorPinCloud modbuspinSelectorDisable  = new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        // The disable pin has its own selector. Its pin, mode and server are saved into the
        // disabled* fields.
        modbuspinSelectorDisable.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        modbuspinSelectorDisable.clearState=true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.hiddenPinValue));

        // images selection image
        ET_intro.setText(io.intro);
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);

        final ClassSelectorButtons modbusButtonOutputSelector = new ClassSelectorButtons(context,controller, ClassImages.timerButtons, IV_image1,IV_image2,null);
        // Custom images are loaded from the database by imagesID. The returned list must hold at
        // least two bitmaps, for the first and second button states.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {// read from database
            ArrayList<Bitmap> buttonImages=controller.getButtonImages(io.imagesID);
            // Built-in image sets are selected by their default ID alone.
            modbusButtonOutputSelector.select(buttonImages.get(0), buttonImages.get(1));
        } else modbusButtonOutputSelector.select(io.imagesDefaultID);

        RL_images.setOnClickListener(modbusButtonOutputSelector.imageClickListener);


        //password selection
        ArrayList<String> passwordLevelText=new ArrayList<>();
        passwordLevelText.add(res.getString(R.string.button_password_level_0));
        passwordLevelText.add(res.getString(R.string.button_password_level_1));
        passwordLevelText.add(res.getString(R.string.button_password_level_2));
        passwordLevelText.add(res.getString(R.string.button_password_level_3));
        // The list order defines the levels, so level N is the string at index N (0 to 3). The
        // selected index is stored as passwordLevel.
        ClassSelectorText selectorLevel = new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel,passwordLevelText,0,null);


        //ok button================================================================================================
        View.OnClickListener okListener;
        ok.setOnClickListener(okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentProgTimerButton io;
                io = new ClassComponentProgTimerButton();
                // OK builds on a fresh object for a new widget. Only a new widget gets the active
                // panel ID; an edited widget keeps its own panel.
                if (viewOutput != null) { //update output
                    io = viewOutput.io;
                }
                else io.panelID=ActivityMain.getActivePanelID();
                io.ID = ID;
                // Restores the values captured when the dialog opened, so the ID and view order
                // cannot change while editing.
                io.viewOrder = viewOrderHolder;

                //output size value
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                // Width is clamped to the range 10 to screen width, with 200 passed as the
                // fallback. Example on a 1080 px screen: 5 becomes 10, 3000 becomes 1080.
                int tSize = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (tSize < 10) tSize = 10;
                if (tSize <= screenWidth) io.sizeX = tSize;
                else io.sizeX = screenWidth;


                //set sizeY according to the button image
                double buttonRatio=1;
                if(modbusButtonOutputSelector.image1!=null){
                    buttonRatio=((double)modbusButtonOutputSelector.image1.getWidth()) / ((double)modbusButtonOutputSelector.image1.getHeight());
                }

                // Example: sizeX 200 with a 100x50 image gives a ratio of 2.0 and a sizeY of 100.
                // The cast truncates any fraction.
                io.sizeY=(int)(((double)  io.sizeX /  buttonRatio));


                // xy values
                int offset = PublicVoids.dpToPx(10);
                double tx = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double ty = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX = ActivityMain.getPanelWidth() - offset;
                if (tx > maxX) tx = maxX; //check bounds
                if (ty < 0) ty = 0;
                if (tx < 0) tx = 0;
                io.x = tx;
                io.y = ty;


                //get modbus values
                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.serverID=modbuspinSelector.serverID;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;
                io.passwordLevel=selectorLevel.index;

                //timer parameters
                io.refreshTime=30000;//refresh time is 30 seconds
                io.inputType=0;
                io.type=0;

                //text
                io.intro= ET_intro.getText().toString();

                //get button images values
                io.imagesDefaultID=modbusButtonOutputSelector.defautButtonSetID;
                // Bitmaps are attached only for a custom set. Built-in sets are stored by
                // imagesDefaultID alone.
                if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){ //load custom buttons images
                    io.bmpList = new ArrayList<>();
                    io.bmpList.add(modbusButtonOutputSelector.image1);
                    io.bmpList.add(modbusButtonOutputSelector.image2);
                }

                //get disable pin information
                io.disabledPin=modbuspinSelectorDisable.pin;
                io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                io.disabledServerID=modbuspinSelectorDisable.serverID;
                // Blank or unreadable state fields fall back to 1.0 and 2.0.
                io.disabledPinValue=PublicVoids.getDoubleFromEditText(ET_disabledState0,1.0);
                io.hiddenPinValue=PublicVoids.getDoubleFromEditText(ET_disabledState1,2.0);

                   //save to database===================================================================================
                if (viewOutput == null) { // new output. check if version pro and add to database
                    // The same value is passed on to the intro dialog.
                    if (!ActivityMain.isWidgetAvailable(50000)) {
                        new ClassSelectorShowProVersionIntro(context,0,50000, null);
                        return;
                    }
                }

                if (io.ID == -1) { // add to database
                    // A new widget takes the last view order, not the one captured when the dialog
                    // opened.
                    io.viewOrder = ActivityMain.getLastViewOrder(); //get the lastViewOrder.this is the order of this view
                    long id = controller.insertProgTimerButtonComponent(io);
                    // The view is created and added to the panel only when the insert returns a
                    // positive row ID. The dialog is dismissed either way.
                    if (id > 0) {
                        io.ID = (int) id;
                        CustomView_progTimerButton controllerNew = new CustomView_progTimerButton(ActivityMain.appContext, io); //create the new controller
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), controllerNew);//add the new view to the screen
                        // This runs after the new view has been added to the panel.
                        ActivityMain.savePanelWidgetsViewOrder();//save to the database the view order of the widget at the current panel
                    }
                } else { // update database
                    // The database row is updated first, and then the on-screen view re-reads its
                    // settings from the mutated io.
                    controller.updateProgTimerButtonComponent(io);
                    if(viewOutput!=null)viewOutput.setSettings();


                }


                //hide virtual keyboard
                PublicVoids.hideKeyboard(context, ET_sizeX);


                dialog.dismiss();// close dialog



            }
        });


        // delete button================================================================================================
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TVBODY = (TextView) dialog_yes_no.findViewById(R.id.body);
                TVBODY.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs are closed before onDelete runs. A new widget (viewOutput
                        // null) has nothing to delete, and its delete button is hidden anyway.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();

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

        // tabs on click events

        final TextView TV_tab1F=TV_tab1; final TextView TV_tab2F=TV_tab2;
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one tab is visible at a time. INVISIBLE keeps the hidden tab's layout
                // space, unlike GONE.
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                TV_tab1F.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2F.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1F.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2F.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });


        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2F.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1F.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2F.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1F.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });



        //back================================================================================================
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears ActivityMain.isDialogShown and closes without saving
                // anything.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });




        //jsonExample =============================================================================
        TextView TV_jsonexampleIntro = (TextView) dialog.findViewById(R.id.TV_jsonexampleIntro);
        TV_jsonexampleIntro.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_jsonexampleIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new ClassSelectorImageViewer(context, R.drawable.json_schedule_example);


            }
        });



        dialog.show();
    }










    //modbus multi Reader =========================================================
    public void showDialogModbusMultiReaderSettings(final CustomView_modbusMultiReader viewOutput) {

        // Opens the settings dialog for a Modbus multi-register reader. It follows the same
        // new-versus-edit rules as the timer button dialog: a null viewOutput creates a widget,
        // otherwise viewOutput.io is edited in place.
        ClassComponentIModbusMultiReader io;

        io = new ClassComponentIModbusMultiReader();
        int containerWidth=ActivityMain.SV_panels.getScrollY();


        // A new widget starts at the panel's current vertical scroll position unless an existing
        // widget is edited.
        io.y = containerWidth;// set default height to scroll y position
        if (viewOutput != null) { //update output
            io = viewOutput.io;
        }
        // An ID of -1 marks an unsaved widget. It hides delete and makes OK insert instead of
        // update.
        final int ID = io.ID; // used in edit mode to hold the associated  database ID
        final int viewOrderHolder = io.viewOrder; //hold the view order to know the position of the widget as the user see it. this is an index starting from 0 for the widget at the top of the layout


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_modbus_multi_reader);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final ImageView IV_value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image); // used to set image examples
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_regCount = (EditText) dialog.findViewById(R.id.ET_regCount);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        TextView TV_attention = (TextView) dialog.findViewById(R.id.TV_attention);
        TV_attention.setText(Html.fromHtml(res.getString(R.string.modbus_registers_count4)));//attention


        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView del = (ImageView) dialog.findViewById(R.id.IV_del);


        // set event listeners ==================================================================================
        if (io.ID == -1) del.setVisibility(View.INVISIBLE);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //update io values
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");

        ClassSelectorPinCloud  modbuspinSelector  = new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The selected pin, server and register settings are read back from this selector on OK.
        modbuspinSelector.setServerPin(io.serverID,3,io.pinMode,io.pin,1,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_regCount.setText(io.registersCount+"");
        // refreshTime is stored in milliseconds but shown in seconds. For example, 2500 is shown
        // as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime/1000));

        ImageView IV_refreshHelp= (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        //ok button================================================================================================
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentIModbusMultiReader io;
                io = new ClassComponentIModbusMultiReader();
                if (viewOutput != null) { //update output
                    io = viewOutput.io;
                }
                else io.panelID=ActivityMain.getActivePanelID();
                io.ID = ID;
                io.viewOrder = viewOrderHolder;

                //output size value
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                int tSize = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                // Width is clamped to the range 10 to screen width, with 200 as the fallback.
                // Unlike the timer button, sizeY is not derived here.
                if (tSize < 10) tSize = 10;
                if (tSize <= screenWidth) io.sizeX = tSize;
                else io.sizeX = screenWidth;

                // xy values
                int offset = PublicVoids.dpToPx(10);
                double tx = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double ty = PublicVoids.getDoubleFromEditText(ET_y, 0);
                double maxX = ActivityMain.getPanelWidth() - offset;
                if (tx > maxX) tx = maxX; //check bounds
                if (ty < 0) ty = 0;
                if (tx < 0) tx = 0;
                io.x = tx;
                io.y = ty;


                //get modbus values
                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.serverID=modbuspinSelector.serverID;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;

                //timer parameters
                io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0 )*1000);
                // The register count falls back to 1 when unreadable. An entered 0 is also
                // replaced by 1.
                io.registersCount=PublicVoids.getIntFromEditText(ET_regCount,1);
                if(io.registersCount==0) io.registersCount=1;
                // The multiplier is fixed at 1 and is not editable in this dialog.
                io.multiplier=1;
                //save to database===================================================================================
                if (viewOutput == null) { // new output. check if version pro and add to database
                    if (!ActivityMain.isWidgetAvailable(50000)) {
                        new ClassSelectorShowProVersionIntro(context,0,50000, null);
                        return;
                    }
                }

                if (io.ID == -1) { // add to database
                    // A new widget takes the last view order. Its view is added only when the
                    // insert returns a positive row ID.
                    io.viewOrder = ActivityMain.getLastViewOrder(); //get the lastViewOrder.this is the order of this view
                    long id = controller.insertModdbusMultiReader(io);
                    if (id > 0) {
                        io.ID = (int) id;
                        CustomView_modbusMultiReader controllerNew = new CustomView_modbusMultiReader(ActivityMain.appContext, io); //create the new controller
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), controllerNew);//add the new view to the screen
                        ActivityMain.savePanelWidgetsViewOrder();//save to the database the view order of the widget at the current panel
                    }
                } else { // update database
                    // The row is updated first, and then the view refreshes from the mutated io.
                    controller.updateModbusMultiReader(io);
                    if(viewOutput!=null)viewOutput.setSettings();


                }


                //hide virtual keyboard
                PublicVoids.hideKeyboard(context, ET_sizeX);


                dialog.dismiss();// close dialog



            }
        });


        // delete button================================================================================================
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TVBODY = (TextView) dialog_yes_no.findViewById(R.id.body);
                TVBODY.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs are closed before onDelete. With a null viewOutput, nothing
                        // is deleted.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();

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




        //back================================================================================================
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears ActivityMain.isDialogShown and discards any edits.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
