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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    Resources res ;
    EditText ET_button_delay;
    RelativeLayout RL_buttonDelay;
    ClassDatabase controller= null;

    /**
     * Opens the add/edit dialog for a digital output widget. A null CO_output means a new widget
     * built from defaults, and type picks the title and the initial button type.
     */
    public void showDialogDigitalOutput_setting(final CustomView_digital_output CO_output, final int type) {
        ClassComponentDigitalOutput classComponentDigitalOutput=new ClassComponentDigitalOutput(-1,0,-1,"",type,0,0,ActivityMain.SV_panels.getScrollY(),120,120,0,ActivityMain.getActivePanelID(),0,1,"",0,0,1,0,100,0,0,0,0,0,1,0);
        // When editing, this is the widget's own io object, not a copy. The OK handler writes
        // every field straight into it.
        if (CO_output!=null) classComponentDigitalOutput = CO_output.io;
        // Captured now so the OK handler can restore it on io. New widgets have it replaced later
        // by the last view order.
        int viewOrder=classComponentDigitalOutput.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_digital_output_form_tab);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_valueON = (EditText) dialog.findViewById(R.id.ET_valueON);
        final EditText ET_valueOFF = (EditText) dialog.findViewById(R.id.ET_valueOFF);


        final RelativeLayout RL_switchMode = (RelativeLayout) dialog.findViewById(R.id.RL_switchMode);
        final TextView TV_switchMode = (TextView) dialog.findViewById(R.id.TV_switchMode);

        final RelativeLayout RL_typeBit = (RelativeLayout) dialog.findViewById(R.id.RL_typeBit);
        final RelativeLayout RL_typeNumber = (RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
        final TextView TV_bit_order = (TextView) dialog.findViewById(R.id.TV_bitOrder);
        final TextView TV_bit_stateON = (TextView) dialog.findViewById(R.id.TV_bitStateOn);
        final TextView TV_valueType = (TextView) dialog.findViewById(R.id.TV_valueType);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // ID -1 marks a component not yet stored in the database, so there is nothing to delete.
        if (classComponentDigitalOutput.ID ==-1)  IV_del.setVisibility(View.INVISIBLE);
        if (classComponentDigitalOutput.type ==1) TV_title.setText(res.getString(R.string.io_type_description_201)); else TV_title.setText(res.getString(R.string.io_type_description_200));
        ET_size.setText(""+classComponentDigitalOutput.sizeX);

        ET_x.setText(ActivityMain.doubleToString(classComponentDigitalOutput.x));
        ET_y.setText(ActivityMain.doubleToString(classComponentDigitalOutput.y));
        ET_valueON.setText(ActivityMain.doubleToString(classComponentDigitalOutput.valueON));
        ET_valueOFF.setText(ActivityMain.doubleToString(classComponentDigitalOutput.valueOFF));

        final RelativeLayout RL_buttonDelay = (RelativeLayout) dialog.findViewById(R.id.RL_buttonDelay);
        final EditText ET_button_delay = (EditText) dialog.findViewById(R.id.ET_button_delay);
        ET_button_delay.setText(""+classComponentDigitalOutput.pushDelay);
        // Only type 1 shows the push delay row at first. Once the spinner selection is set, its
        // listener decides this row's visibility.
        if (classComponentDigitalOutput.type ==1)  RL_buttonDelay.setVisibility(View.VISIBLE);
        else  RL_buttonDelay.setVisibility(View.INVISIBLE);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        //set refresh time
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds and shown in seconds, e.g. 1500 is shown as
        // 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(classComponentDigitalOutput.refreshTime/1000.0));
        final ImageView IV_helpRefresh = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_helpRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });
        //set modbus pin
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud( context ,TV_server,TV_pin, controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(classComponentDigitalOutput.serverID,0, classComponentDigitalOutput.pinMode, classComponentDigitalOutput.pin,0,classComponentDigitalOutput.registerFormat,classComponentDigitalOutput.unitID,classComponentDigitalOutput.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        //select color set
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener); // set color effect on touch event

        final ClassSelectorButtons selectorButtons= new ClassSelectorButtons(context,controller,ClassImages.buttons,IV_image1,IV_image2,null);
        selectorButtons.showCustomButton=false;
        selectorButtons.select(classComponentDigitalOutput.colorSet);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        //set button type spinner
        final Spinner SP_type = (Spinner) dialog.findViewById(R.id.SP_type);
        ArrayList<String> outputTypes = new ArrayList<String>();
        outputTypes.add(res.getString(R.string.io_settings_button_type0));
        outputTypes.add(res.getString(R.string.io_settings_button_type1));
        outputTypes.add(res.getString(R.string.io_settings_button_type2));
        outputTypes.add(res.getString(R.string.io_settings_button_type3));
        ListAdapterText terminalTypeListAdapter=new ListAdapterText(context,outputTypes);
        SP_type.setAdapter(terminalTypeListAdapter);
        SP_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parentView, View selectedItemView, final int position, long id) {
               // Spinner positions must match the order of the four type strings above. Position 1
               // shows the delay row and position 0 shows the switch mode row.
               if(position == 1){
                   RL_buttonDelay.setVisibility(View.VISIBLE);
               }else {
                   RL_buttonDelay.setVisibility(View.INVISIBLE);
               }

                if (position==0) RL_switchMode.setVisibility(View.VISIBLE);
                else  RL_switchMode.setVisibility(View.GONE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // The stored type is used directly as the spinner index, so it must be within 0..3.
        SP_type.setSelection(classComponentDigitalOutput.type);

        //set value type
        ArrayList<String> values = new ArrayList<String>();
        values.add(res.getString(R.string.terminal_text_type_1));
        values.add(res.getString(R.string.bit_of_value));
        ClassSelectorText selectorValueType=new ClassSelectorText(context,classComponentDigitalOutput.valueType,TV_valueType,values, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedIndex) {
                // Value type index 0 shows the number row and index 1 shows the bit row.
                if (selectedIndex==0) RL_typeNumber.setVisibility(View.VISIBLE);
                else RL_typeNumber.setVisibility(View.INVISIBLE);
                if (selectedIndex==1)  RL_typeBit.setVisibility(View.VISIBLE);
                else RL_typeBit.setVisibility(View.INVISIBLE);
            }
        });
        selectorValueType.select(classComponentDigitalOutput.valueType);

        //select bit
        ArrayList<String> bitsList = new ArrayList<String>();
        // Bit positions 0..31, so the list index equals the bit number saved in selectedBit.
        for (int i=0; i<32; i++){
            bitsList.add(""+i);
        }
        ClassSelectorText selectorBit=new ClassSelectorText(context,classComponentDigitalOutput.selectedBit,TV_bit_order,bitsList, ClassSelectorText.MODE_CHANGE_TEXT,null);
        //select bitStateON
        ArrayList<String> bitStateONlist = new ArrayList<String>();
        bitStateONlist.add("0");
        bitStateONlist.add("1");
        ClassSelectorText selectorBitStateOn=new ClassSelectorText(context,classComponentDigitalOutput.bitStateOnValue,TV_bit_stateON,bitStateONlist, ClassSelectorText.MODE_CHANGE_TEXT,null);

        //select switch mode
        ArrayList<String> switchMode = new ArrayList<String>();
        switchMode.add(res.getString(R.string.switch_mode_1));
        switchMode.add(res.getString(R.string.switch_mode_2));
        final ClassSelectorText selectorSwitchMode=new ClassSelectorText(context,classComponentDigitalOutput.switchMode,TV_switchMode,switchMode, 0,null);

        //set action on Add/Edit
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These defaults are used only for a new widget. When editing, the next line
                // replaces them with the widget's live io.
                ClassComponentDigitalOutput io=new ClassComponentDigitalOutput(-1,0,0,"",type,0,0,0,120,120,0,ActivityMain.getActivePanelID(),0,1,"",0,10,1,0,200,0,0,0,0,0,0,0);
                if (CO_output!=null) io = CO_output.io;
                io.serverID =modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth=metrics.widthPixels;

                int sizeX=PublicVoids.getIntFromEditText(ET_size,200);
                // The width is kept within 10..screen width in pixels.
                if (sizeX<10) sizeX = 10;
                if (sizeX>screenWidth) sizeX = screenWidth;
                io.sizeX = sizeX;

                float imageHorizontalPerVertical=1;
                //get image aspect
                if (selectorButtons.image1 != null){
                    // The height follows the chosen image's aspect ratio. For example, a 200x100
                    // image gives ratio 2, so sizeX 120 gives sizeY 60. With no image the widget
                    // is square.
                    imageHorizontalPerVertical=(float)selectorButtons.image1.getWidth()/(float)selectorButtons.image1.getHeight();
                }
                io.sizeY =(int)( (float)io.sizeX/imageHorizontalPerVertical);

                double valueON=1;
                double valueOFF=0;
                // Text that does not parse falls back to 1 for ON and 0 for OFF.
                try{
                    valueON = Double.parseDouble(ET_valueON.getText().toString());
                }catch (NumberFormatException nfe){
                    valueON =1;
                }
                try{
                    valueOFF = Double.parseDouble(ET_valueOFF.getText().toString());
                }catch (NumberFormatException nfe){
                    valueOFF =0;
                }
                io.valueON=valueON;
                io.valueOFF=valueOFF;

                int padding= PublicVoids.dpToPx(10);
                double x= PublicVoids.getDoubleFromEditText(ET_x,0);
                double y= PublicVoids.getDoubleFromEditText(ET_y,0);


                // x is capped at the panel width minus 10 dp of padding and floored at 0. y gets
                // only the lower bound of 0.
                double xMax= ActivityMain.getPanelWidth() -padding;


                if (x>xMax) x=xMax;

                if (y<0)y=0;
                if (x<0)x=0;
                io.x=x;
                io.y=y;

                //pushDelay
                double pushDelay=0;
                try{
                    pushDelay = Double.parseDouble(ET_button_delay.getText().toString());
                }catch (NumberFormatException nfe){
                    pushDelay =0;
                }
                // The push delay is kept within 0..1000, e.g. an entry of 1500 is saved as 1000.
                if (pushDelay<0) pushDelay=0; else if (pushDelay>=1000) pushDelay=1000;
                io.pushDelay=pushDelay;

                //set switch mode
                io.switchMode = selectorSwitchMode.index;

                //set Colorset
                io.colorSet = selectorButtons.defautButtonSetID;
                //set type
                io.type= SP_type.getSelectedItemPosition();
                io.selectedBit=selectorBit.index;//set bit order
                io.bitStateOnValue=selectorBitStateOn.index;//set bitStateOn
                io.valueType=selectorValueType.index;

                //set refresh time
                double refreshTime = PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                // Converts seconds to milliseconds, truncating any fraction: 1.2345 s becomes 1234
                // ms.
                long refreshTime_msecond=(long)(refreshTime*1000);
                io.refreshTime=refreshTime_msecond;

                io.viewOrder =viewOrder;
                // Only new widgets are gated by availability. On refusal the method returns before
                // dismissing, so the dialog stays open with its values.
                if (CO_output==null) {
                    if (!ActivityMain.isWidgetAvailable(2000)){
                        new ClassSelectorShowProVersionIntro(context,0,2000,null);
                        return;
                    }
                }
                // A new component takes the last view order and is inserted. The widget is created
                // and added to the selected panel only if the insert returns a positive ID.
                if(io.ID ==-1){
                    io.viewOrder = ActivityMain.getLastViewOrder();

                    long lastID = controller.insertDigitalOutputComponent(io);
                    if(lastID>0){
                        io.ID =(int)lastID;
                        //create widget
                        CustomView_digital_output widget_output=new CustomView_digital_output(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), widget_output);
                        // Saves the panel's view order after the new widget has been added.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else {
                    //edit widget
                    controller.updateDigitalOutputComponent(io);
                    // The row is updated first, then the existing view reapplies its settings from
                    // the same io object.
                    if (CO_output!=null)   CO_output.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_size);
                dialog.dismiss();
            }
        });
        //set delete action
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both dialogs are closed before the widget is asked to delete itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if(CO_output!=null) CO_output.onDelete();

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        //set action on Back imageView
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back action clears this flag before dismissing.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
