package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds and shows the settings dialog for custom regulator widgets, both for new widgets and for
 * ones already on a panel.
 */
public class Class_IO_settings {

    public Context context;
    String lastSelectedHeight;
    ClassDatabase controller=null;
    Resources res;

    //------------------------custom regulator-------------------------------------------------
    boolean isImagesDialogShown = false;
    /**
     * Posted with a delay so the flag clears 2000 ms after opening, even if the dialog is still
     * shown.
     */
    public   Runnable resetDialogBlock = new Runnable() {
        @Override
        public void run() {
            isImagesDialogShown=false;
        }
    };

    /**
     * A null view means a new component is created. mode is passed into the component and a value
     * of 1 selects the basic layout.
     */
    public   void showDialogCustomRegulatorsSetting(final CustomView_base custom_regulatorsView, final int mode){
        // Repeated taps within the 2 s window return here without opening a second dialog.
        if(isImagesDialogShown ) return;
        isImagesDialogShown = true;
        new Handler().postDelayed(resetDialogBlock, 2000) ;    // reset the isImagesDialogShown variable after delay

        // Index 2 and index 6 of this array give the default route colours of a new component.
        String[]  colorArray =context.getResources().getStringArray(R.array.colors);
        final ArrayList<Integer> IconIDArrayList =new ArrayList<>();
        for(int a=0;a<colorArray.length;a++) IconIDArrayList.add(Color.parseColor(colorArray[a]));
        ClassComponentCustomRegulator io=null;
        // A new component starts at the panel's current scroll offset, so it appears in the
        // visible area. ID -1 marks it as not yet stored.
        if(custom_regulatorsView==null)  io= new ClassComponentCustomRegulator(-1,0,0,0, ActivityMain.getActivePanelID(),1,0, ActivityMain.SV_panels.getScrollY(),250, 250, 0.5,0,Color.parseColor(colorArray[2]),Color.parseColor(colorArray[6]),0.03,0.5,0.5,0.5,0,255,"", 0, null,null,"",0,"","",-1,0,-120,240,0,1,100,100,1,2,mode,0,0,0,0,0, 0,0,0,300,0,0,-1,0,0,0,-1,0,100);
        else io=((CustomView_custom_regulator) custom_regulatorsView).io;
        
        // Captured before any edits and written back on OK, so editing never changes the stacking
        // order of an existing widget.
        final int viewOrder=io.viewOrder;
        // This local copy of the field is the context the listeners below use.
        final Context context=this.context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_custom_regulator);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);

        final TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisableIntro = dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);


        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = dialog.findViewById(R.id.ET_endValue);
        final EditText ET_digits = dialog.findViewById(R.id.ET_digits);
        final EditText ET_buttonDX = dialog.findViewById(R.id.ET_buttonDX);
        final EditText ET_routeX = dialog.findViewById(R.id.ET_routeX);
        final EditText ET_routeY = dialog.findViewById(R.id.ET_routeY);
        final EditText ET_line_radius = dialog.findViewById(R.id.ET_line_radius);
        final EditText ET_lineWidth = dialog.findViewById(R.id.ET_lineWidth);
        final TextView TV_routeColorBackground = dialog.findViewById(R.id.TV_routeColorBackground);
        final TextView TV_routeColorActive = dialog.findViewById(R.id.TV_routeColorActive);
        final TextView TV_moveMode = dialog.findViewById(R.id.TV_moveMode);
        final EditText ET_angle = dialog.findViewById(R.id.ET_angle);
        final CheckBox CB_continuousRotation = dialog.findViewById(R.id.CB_continuousRotation);
        final EditText ET_startAngle = dialog.findViewById(R.id.ET_startAngle);

        final EditText ET_disabledState0 = dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = dialog.findViewById(R.id.ET_disabledState1);
        final TextView TV_startValue_pin = dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin = dialog.findViewById(R.id.TV_endValue_pin);
        final ImageView IV_imageBackground = dialog.findViewById(R.id.IV_imageBackground);
        final ImageView IV_imageButton = dialog.findViewById(R.id.IV_imageButton);
        final RelativeLayout RL_hide1 = dialog.findViewById(R.id.RL_hide1);
        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds, e.g. 1500 shows as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView TV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        TV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = dialog.findViewById(R.id.IV_del);

        // A component that has not been stored has nothing to delete.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        // With a background bitmap, the height follows the image, so the height field is blanked
        // and locked.
        if (io.backgroundBmp != null) {
            ET_sizeY.setText("");
            ET_sizeY.setEnabled(false);
            this.lastSelectedHeight = "";
        } else {
            ET_sizeY.setEnabled(true);
            this.lastSelectedHeight = "" + io.sizeY;
        }


        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud( context, TV_server, TV_pin, controller,TV_pinIntro,null);
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud( context, TV_serverDisable, TV_pinDisable, controller,TV_pinDisableIntro,null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID,0,io.disabledPinMode,io.disabledPin,2,io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;


        final int routeColorDeactive =io.routeColorDeactive;
        final ClassSelectorColor colorSelector_routeColorBackground = new ClassSelectorColor(context, TV_routeColorBackground, routeColorDeactive);

        final int routeColorActive =io.routeColorActive;
        final ClassSelectorColor colorSelector_routeColorActive = new ClassSelectorColor(context, TV_routeColorActive, routeColorActive);
        String disabledState0=ActivityMain.doubleToString(io.disabledState_disabled);;
        ET_disabledState0.setText(disabledState0);
        String disabledState1 =ActivityMain.doubleToString(io.disabledState_hidden);;
        ET_disabledState1.setText(disabledState1);

        disabledState0=ActivityMain.doubleToString(io.x);
        ET_x.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.y);
        ET_y.setText(disabledState0);
        disabledState1 =""+io.sizeX;
        ET_sizeX.setText(disabledState1);
        ET_sizeY.setText("");

        disabledState0=ActivityMain.doubleToString(io.startValue);
        ET_startValue.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.endValue);
        ET_endValue.setText(disabledState0);

        disabledState0=""+io.decimal;
        ET_digits.setText(disabledState0);

        // The basic layout forces its own geometry. These writes go into io itself, so an existing
        // view's object holds them before OK is pressed.
        if(mode==1){
            io.buttonDimension=0.74;
            io.lineRadius=0.516;
            io.lineWidth=0.025;
        }

        disabledState0=ActivityMain.doubleToString(io.lineRadius);
        ET_line_radius.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.lineWidth);
        ET_lineWidth.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.centerX);
        ET_routeX.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.centerY);
        ET_routeY.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.buttonDimension);
        ET_buttonDX.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.instumentAngle);
        ET_angle.setText(disabledState0);

        disabledState0=ActivityMain.doubleToString(io.startAngle);
        ET_startAngle.setText(disabledState0);

        // Continuous rotation is only offered when the sweep angle is exactly 360.
        if(io.instumentAngle!=360) CB_continuousRotation.setVisibility(View.GONE);
        if(io.continuousRotation==1)  CB_continuousRotation.setChecked(true);
        ET_angle.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps the checkbox in step with the angle field as the user types.
            public void afterTextChanged(Editable s) {
                int angle=PublicVoids.getIntFromEditText(ET_angle,0);
                if(angle==360) {
                    CB_continuousRotation.setVisibility(View.VISIBLE);
                }
                else {
                    CB_continuousRotation.setVisibility(View.GONE);
                }
            }
        });
        //-- moveMode
        ArrayList<String> scriptsMenuList =new ArrayList<>();
        scriptsMenuList.add(res.getString(R.string.moving_mode_1));
        scriptsMenuList.add(res.getString(R.string.moving_mode_2));


        // The index selects one of the two moving modes listed above.
        final ClassSelectorText selectorMoveMode=new ClassSelectorText( context,  io.moveMode,TV_moveMode, scriptsMenuList,0,null);

        // The basic layout hides this group of fields.
        if(io.basicMode==1){
            RL_hide1.setVisibility(View.GONE);
        }

        final ClassSelectorSelectMemoryDialog downLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller ,io.limitDownServerID,io.limitDownPinMode,io.limitDownPin,TV_startValue_pin,null);
        final ClassSelectorSelectMemoryDialog upLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller ,io.limitUpServerID,io.limitUpPinMode,io.limitUpPin,TV_endValue_pin,null);


        // The basic and full layouts offer different button image sets.
        final Integer[] needleIconsList =(io.basicMode==1)?ClassImages.regulatorButtonBasic:ClassImages.regulatorButton;

        final ClassSelectorImageWithLoadder selectorBackground = new ClassSelectorImageWithLoadder(context,io.imagesDefaultID, io.backgroundBmp, IV_imageBackground ,ClassImages.regulatorBackground,null);
        final ClassSelectorImageWithLoadder selectorNeedle = new ClassSelectorImageWithLoadder(context,io.imagesDeedleDefaultID, io.buttonBmp, IV_imageButton ,needleIconsList,null);

        //----------------------------

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new component is rebuilt here from defaults, and the one made on open is not
                // used. For an existing view the edits go straight into its own io.
                ClassComponentCustomRegulator io= new ClassComponentCustomRegulator(-1,0,0,0, ActivityMain.getActivePanelID(),1,0,0,512, 352,0.5, 0,Color.parseColor(colorArray[2]),Color.parseColor(colorArray[6]),0.03,0.5,0.5,0.5,0,255,"", 0, null,null,"",0,"","",-1,0,-120,240,0,1,100,100,1,2,mode,0,0,0,0,0, 0,0,0,300,0,0,-1,0,0,0,-1,0,100);
                if(custom_regulatorsView!=null) io=((CustomView_custom_regulator) custom_regulatorsView).io;
                // Width has a minimum of 10. Height is read only when no background image is
                // chosen, otherwise it stays 0.
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,10);;
                int sizeY=0;
                if(sizeX<10)sizeX=10;
                if(selectorBackground.image==null){
                    sizeY=PublicVoids.getIntFromEditText(ET_sizeY,0);
                    // A blank or zero height gives a square, e.g. width 200 and empty height give
                    // 200 x 200.
                    if(sizeY==0)sizeY=sizeX;
                    if(sizeY<10)sizeY=10;
                }

                int padding=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                // Keeps at least 10 dp of the widget inside the panel's right edge. The lower
                // bound of 0 is applied afterwards, so a panel narrower than the padding gives x =
                // 0.
                if(x>ActivityMain.getPanelWidth()-padding) x=ActivityMain.getPanelWidth()-padding;
                if(y<0) y=0;
                if(x<0) x=0;
                io.x=x;
                io.y=y;


                // Start and end values are read as integers and then stored as doubles.
                double startValue=PublicVoids.getIntFromEditText(ET_startValue,0);
                double endValue=PublicVoids.getIntFromEditText(ET_endValue,255);
                int decimal=PublicVoids.getIntFromEditText(ET_digits,0);
                // The centre position is a fraction of the widget size and is only capped above,
                // at 1.
                double routeX=PublicVoids.getDoubleFromEditText(ET_routeX,0.5);
                if(routeX>1)routeX=1;
                double routeY=PublicVoids.getDoubleFromEditText(ET_routeY,0.5);
                if(routeY>1)routeY=1;
                double line_radius=PublicVoids.getDoubleFromEditText(ET_line_radius,0.4);
                // Lower limits keep the arc radius and button visible.
                if(line_radius<0.1)line_radius=0.1;
                double lineWidth=PublicVoids.getDoubleFromEditText(ET_lineWidth,0.05);
                double buttonDimension=PublicVoids.getDoubleFromEditText(ET_buttonDX,0.15);
                if(buttonDimension<0.05)buttonDimension=0.05;
                double angle=PublicVoids.getDoubleFromEditText(ET_angle,240);
                // The sweep is kept within 10..360 degrees and the start angle within -180..180.
                if(angle<10)angle=10;
                else if(angle>360)angle=360;
                double startAngle=PublicVoids.getDoubleFromEditText(ET_startAngle,-120);
                if(startAngle<-180)startAngle=-180;
                else if(startAngle>180)startAngle=180;
                io.startAngle=startAngle;

                io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                io.serverID=modbuspinSelector.serverID;
                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;
                io.sizeX=sizeX;
                io.sizeY=sizeY;
                io.startValue=startValue;
                io.endValue=endValue;
                io.decimal=decimal;
                io.lineRadius=line_radius;
                io.lineWidth=lineWidth;
                io.centerX=routeX;
                io.centerY=routeY;
                io.buttonDimension=buttonDimension;
                io.routeColorDeactive=colorSelector_routeColorBackground.color;
                io.routeColorActive=colorSelector_routeColorActive.color;
                io.instumentAngle=angle;
                io.moveMode=selectorMoveMode.index;
                // This widget has no SMS command, so the command is always cleared.
                io.smsCommand="";


                io.limitDownServerID=downLimitSelector.serverID;
                io.limitDownPinMode=downLimitSelector.pinMode;
                io.limitDownPin=downLimitSelector.pin;

                io.limitUpServerID=upLimitSelector.serverID;
                io.limitUpPinMode=upLimitSelector.pinMode;
                io.limitUpPin=upLimitSelector.pin;

                if(CB_continuousRotation.isChecked())  io.continuousRotation=1;else io.continuousRotation=0;
                // The basic layout uses no custom bitmaps. Both image IDs take the chosen button
                // image.
                if(mode==1){ //basic
                    io.backgroundBmp=null;
                    io.imagesDeedleDefaultID=selectorNeedle.defautImageID;
                    io.buttonBmp=null;
                    io.imagesDefaultID=io.imagesDeedleDefaultID;
                }else{
                    io.imagesDefaultID=selectorBackground.defautImageID;
                    io.backgroundBmp=selectorBackground.image;
                    io.imagesDeedleDefaultID=selectorNeedle.defautImageID;
                    io.buttonBmp=selectorNeedle.image;
                }


                io.disableServerID=modbuspinSelectorDisable.serverID;
                io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                io.disabledPin=modbuspinSelectorDisable.pin;
                io.viewOrder=viewOrder;
                // Seconds typed are converted back to milliseconds, e.g. 0.25 becomes 250. An
                // empty field gives 0.
                io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);



                // Only new widgets are checked for availability. Returning here leaves the
                // settings dialog open.
                if((custom_regulatorsView==null) && ActivityMain.isWidgetAvailable(21000)==false){
                        new ClassSelectorShowProVersionIntro(context,0, 21000, null);
                        return;
                }
                else{
                    if (io.ID == -1) {
                        // A new widget goes to the top of the stacking order, replacing the
                        // captured value.
                        io.viewOrder=ActivityMain.getLastViewOrder();
                        long st = controller.insertCustomRegulator(io);
                        // The view is only added, and the order only saved, when the insert
                        // returns a positive row ID. The dialog closes either way.
                        if (st > 0) {
                            io.ID = (int) st;
                            CustomView_custom_regulator customView_AnalogSlider = new CustomView_custom_regulator(ActivityMain.appContext, io);
                            ActivityMain.addViewToPanel( ActivityMain.getSelectedpanelPosition(), customView_AnalogSlider);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {
                        controller.updateCustomRegulator(io);
                        // Redraws the existing view with the updated settings.
                        if(custom_regulatorsView!=null)custom_regulatorsView.setSettings();
                    }
                }
                // The keyboard is hidden before dismissing so it does not stay on screen over the
                // panel.
                PublicVoids.hideKeyboard(context,ET_buttonDX);
                dialog.dismiss();
            }

        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_message = dialog_yes_no.findViewById(R.id.body);
                String message = context.getResources().getString(R.string.io_setting_delete_question);
                TV_message.setText(message);
                TextView TV_yes = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no = dialog_yes_no.findViewById(R.id.TV_NO);

                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close and the open guard is cleared before the widget
                        // removes itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        isImagesDialogShown=false;

                        // A component that has not been stored has no view to remove.
                        if (custom_regulatorsView != null) {
                            custom_regulatorsView.onDelete();
                        }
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


        // Outside touches are ignored, so this runs on the back key. It clears the open guard at
        // once instead of waiting for the timer.
        dialog.setOnCancelListener(new Dialog.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                isImagesDialogShown=false;
            }
        });
        //-----------set listeners-------------
        IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);;
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);;
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);;



        //-------------------------------------------------

        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clears the activity-wide dialog flag, not isImagesDialogShown, which is
                // left to the 2 s timer.
                ActivityMain.isDialogShown =false;
                dialog.dismiss();
            }

        });
        //----------
        dialog.show();

    }

//------------------------END custom_regulators-------------------------------------------------
}
