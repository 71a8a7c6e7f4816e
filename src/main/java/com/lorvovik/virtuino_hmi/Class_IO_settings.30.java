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
    ClassDatabase controller=null;
    public Context context;
    Resources res ;

    public void showDialogCalibrationSettings(final CustomView_calibration viewOutput) {
        ClassComponentCalibration io=new ClassComponentCalibration();
        // A new widget starts at the panel's current scroll offset so it lands in the visible
        // area; when editing, the next line replaces this with the widget's own data.
        io.y=ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null) io=viewOutput.io;
        // ID and viewOrder are captured before the dialog opens and are written back on OK,
        // because ioNew may be a fresh object that starts without them.
        final int ID=io.ID;
        final int viewOrderHolder=io.viewOrder;

        //----------------DIALOG--------------------------------
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_calibration);
        // Touching outside does not close the dialog, so only the OK, delete and back icons close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        // The keyboard stays hidden when the dialog opens until a field is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);

        final TextView TV_input1Pin= (TextView) dialog.findViewById(R.id.TV_input1Pin);
        final TextView TV_input1Pin_intro= (TextView) dialog.findViewById(R.id.TV_input1Pin_intro);
        final TextView TV_input1Server= (TextView) dialog.findViewById(R.id.TV_input1Server);
        final TextView TV_pinOutput= (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro= (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput_= (TextView) dialog.findViewById(R.id.TV_serverOutput_);
        final EditText ET_decimal= (EditText) dialog.findViewById(R.id.ET_decimal);
        final EditText ET_coefficient= (EditText) dialog.findViewById(R.id.ET_coefficient);
        final CheckBox CB_alwaysHide= (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);

        final TextView TV_colorTextNormal= (TextView) dialog.findViewById(R.id.TV_colorTextNormal);
        final TextView TV_font= (TextView) dialog.findViewById(R.id.TV_font);
        final TextView TV_align= (TextView) dialog.findViewById(R.id.TV_align);
        final TextView TV_textStyle= (TextView) dialog.findViewById(R.id.TV_textStyle);
        final EditText ET_textHeight= (EditText) dialog.findViewById(R.id.ET_textHeight);

        final TextView TV_display= (TextView) dialog.findViewById(R.id.TV_display);
        final EditText ET_displaytext= (EditText) dialog.findViewById(R.id.ET_displaytext);
        final EditText ET_longClick= (EditText) dialog.findViewById(R.id.ET_longClick);



        //-----TABS-----------------
        final RelativeLayout RL_displaytext= (RelativeLayout) dialog.findViewById(R.id.RL_displaytext);
        final ScrollView SV_tab1= (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2= (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2= (TextView) dialog.findViewById(R.id.TV_tab2);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a widget not yet stored, so there is nothing to delete and the delete
        // icon is hidden.
        if (io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        IV_OK.setOnTouchListener( PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener( PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");
        // Height has no input of its own; it is derived from the width on save.
        ET_sizeY.setText("");
        //----------------------------------------------------------------------------

        //----------INPUT-------------------------
        final ClassSelectorPinCloud input1Selector=new ClassSelectorPinCloud( context,TV_input1Server,TV_input1Pin, controller,TV_input1Pin_intro,null);
        // The input selector is opened in read-function mode and the output selector below in
        // write-function mode.
        input1Selector.setServerPin(io.input1ServerID,0,io.input1PinMode,io.input1Pin,0, io.input1RegisterFormat,io.unitID_input,io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input1Selector.clearState=true;
        //----------OUTPUT-------------------------
        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud( context,TV_serverOutput_,TV_pinOutput, controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.serverID,0,io.pinMode,io.pin,2, io.registerFormatOutput,io.unitID_output,io.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //-------------------------------------------------------------
        ET_decimal.setText(""+io.decimal);
        ET_coefficient.setText(ActivityMain.doubleToString(io.coefficient));

        final EditText ET_refreshTime1 = (EditText) dialog.findViewById(R.id.ET_refreshTime1);

        // Refresh time is stored in milliseconds and shown in seconds, so 1500 is shown as 1.5.
        ET_refreshTime1.setText(ActivityMain.doubleToString( io.refreshTime1 /1000.0));

        ImageView IV_refreshHelp1 = (ImageView)dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refreshHelp1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialog(context,res.getString(R.string.public_refresh_info));
            }
        });

        if (io.alwaysHide==1) CB_alwaysHide.setChecked(true);
        else CB_alwaysHide.setChecked(false);

        final ClassSelectorColor colorSelector=new ClassSelectorColor(context,TV_colorTextNormal,io.colorText);
        final ClassSelectorFont fontSelector =new ClassSelectorFont(context,io.fontID,TV_font,null);
        ArrayList<String> style_list= new ArrayList<>();
        style_list.add("Normal");
        style_list.add("Bold");
        style_list.add("Italic");
        style_list.add("Bold Italic");
        // The list position is what gets stored as fontStyle, so the order Normal, Bold, Italic,
        // Bold Italic must stay fixed.
        final ClassSelectorText selectorStyle  =new ClassSelectorText(context,io.fontStyle,TV_textStyle,style_list,0,null);

        ArrayList<String> align_list= new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        // The stored align value is this list index: 0 center, 1 left, 2 right.
        final ClassSelectorText selectorAlign =new ClassSelectorText(context,io.align,TV_align,align_list,0,null);



        ET_textHeight.setText(ActivityMain.doubleToString(io.fontSize));
        ET_displaytext.setText(io.viewText);
        //--------------------Long click time-------------------------

        String longClickS=  ActivityMain.doubleToString( io.longClickTime /1000.0);

        ET_longClick.setText( longClickS);
        //----------------------------------------------------------------------


        //----------Display options-----------------
        ArrayList<String>  displayOptionsList=new ArrayList<>();
        displayOptionsList.add(res.getString(R.string.calibration_value));
        displayOptionsList.add(res.getString(R.string.alert_display1));
        // The stored viewType is this index; the custom text row is shown only for index 1.
        final ClassSelectorText selectorDisplayOptions =new ClassSelectorText(context,io.viewType,TV_display,displayOptionsList,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index==1) RL_displaytext.setVisibility(View.VISIBLE);
                else  RL_displaytext.setVisibility(View.GONE);
            }
        });


        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ClassComponentCalibration ioNew=new ClassComponentCalibration();
                // When editing, ioNew is the same object the view holds, so every field below is
                // written straight into the live widget's data, not into a copy.
                if (viewOutput!=null) ioNew=viewOutput.io;

                ioNew.panelID=ActivityMain.getActivePanelID();
                ioNew.ID=ID;
                ioNew.viewOrder= viewOrderHolder;
                ioNew.type=0;


                //---size---
                int sizeX=PublicVoids.getIntFromEditText( ET_sizeX,200);
                // Width has a floor of 40 and height is always half of it, so 30 becomes 40 by 20
                // and 300 gives 300 by 150.
                if (sizeX<40) sizeX=40;
                int sizeY;
                sizeY=sizeX/2;
                //-----SizeY------------
                if (sizeY<10) sizeY=10;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // Width is capped to the screen width in pixels.
                if (sizeX>width) sizeX=width;

                ioNew.sizeX=sizeX;
                ioNew.sizeY=sizeY;

                int borderPanelSize= PublicVoids.dpToPx(10);
                double scree_f_x = PublicVoids.getDoubleFromEditText( ET_x,0);
                double screen_f_y = PublicVoids.getDoubleFromEditText( ET_y,0);
                // X is kept between 0 and the panel width minus a 10 dp border, so the widget
                // cannot start past the right edge; Y only has a lower bound of 0.
                double screen_f_x_max=ActivityMain.getPanelWidth()-borderPanelSize;
                if (scree_f_x>screen_f_x_max) scree_f_x=screen_f_x_max;
                if (screen_f_y<0) screen_f_y=0;
                if (scree_f_x<0) scree_f_x=0;

                ioNew.x=scree_f_x;
                ioNew.y=screen_f_y;


                ioNew.input1Pin=input1Selector.pin;
                ioNew.input1PinMode=input1Selector.pinMode;
                ioNew.input1ServerID=input1Selector.serverID;
                ioNew.input1RegisterFormat=input1Selector.registerFormat;
                ioNew.unitID_input=input1Selector.unitIndex;
                ioNew.functionID_input=input1Selector.functionID;

                ioNew.pin=modbuspinSelectorOutput.pin;
                ioNew.pinMode=modbuspinSelectorOutput.pinMode;
                ioNew.serverID=modbuspinSelectorOutput.serverID;
                ioNew.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                ioNew.unitID_output=modbuspinSelectorOutput.unitIndex;
                ioNew.functionID_output=modbuspinSelectorOutput.functionID;

                ioNew.decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                // Seconds entered are turned back into milliseconds and truncated by the cast, so
                // 2.5 becomes 2500.
                ioNew.refreshTime1=(long)((PublicVoids.getDoubleFromEditText(ET_refreshTime1,0))*1000);
                ioNew.coefficient=PublicVoids.getDoubleFromEditText(ET_coefficient,1);
                ioNew.functionText="";


                if (CB_alwaysHide.isChecked()) ioNew.alwaysHide=1;
                else ioNew.alwaysHide=0;

                ioNew.colorText=colorSelector.color;
                ioNew.fontID=fontSelector.fontID;
                ioNew.fontStyle=selectorStyle.index;
                ioNew.align=selectorAlign.index;
                ioNew.fontSize= PublicVoids.getDoubleFromEditText( ET_textHeight,0.8);


                ioNew.viewType=selectorDisplayOptions.index;
                ioNew.viewText=ET_displaytext.getText().toString();

               // Same seconds-to-milliseconds conversion as the refresh time, so 0.75 becomes 750.
               ioNew.longClickTime=(long)((PublicVoids.getDoubleFromEditText(ET_longClick,0)*1000));



                if (viewOutput==null) {
                    // Only new widgets are gated by the availability check; on failure it returns
                    // before any save, leaving the dialog open.
                    if (!ActivityMain.isWidgetAvailable(40000)) { new ClassSelectorShowProVersionIntro(context,0, 40000,null); return; }
                }

                // A new widget takes the last view order; its view is added and the order saved
                // only when the insert returns a positive row ID.
                if (ioNew.ID==-1){
                    ioNew.viewOrder= ActivityMain.getLastViewOrder();
                    long id=controller.insertCalibration(ioNew);
                    if (id>0){
                        ioNew.ID=(int) id;
                        CustomView_calibration customView_calibration=new CustomView_calibration(ActivityMain.appContext,ioNew);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),customView_calibration);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {
                    // Existing widgets are updated in the database first, then the view re-reads
                    // its settings.
                    controller.updateCalibration(ioNew);
                    if (viewOutput!=null) viewOutput.setSettings();
                }
                // The keyboard is hidden through a field of this dialog before the dialog is
                // dismissed.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString( R.string.io_setting_delete_question));
                TextView TV_YES= (TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= (TextView)dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before the widget's own delete runs; nothing is
                        // deleted when there is no existing view.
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

            }});


        ImageView IV_back= (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener( PublicVoids.imageViewTouchListener);

        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the back icon clears the shown-dialog flag.
                ActivityMain.isDialogShown =false;
                dialog.dismiss();
            }});
        dialog.show();
        // Tab pages and their titles share the same index order, which selectTab relies on.
        final ArrayList<View> tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        final ArrayList<TextView> textTabs=new ArrayList<>();
        textTabs.add(TV_tab1);
        textTabs.add(TV_tab2);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(0,tabList,textTabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(1,tabList,textTabs);
            }
        });

}
}
