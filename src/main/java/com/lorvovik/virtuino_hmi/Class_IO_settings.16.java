package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds and handles the component settings dialogs. The fields context, res and controller are
 * used without checks, so they must be set before a dialog is shown.
 */
public class Class_IO_settings
{

    public Context context;
    ClassDatabase controller = null;
    Resources res;
    boolean isImagesDialogShown=false;

    /**
     * Clears the guard flag that keeps a second settings dialog from opening.
     */
    public Runnable resetDialogBlock = new Runnable() {@Override public void run(){ isImagesDialogShown=false;}};

    /**
     * Shows the settings dialog of a slider. A null viewBase creates a new slider.
     */
    public void showDialogSliderSetting(final CustomView_base  viewBase)
    {
        // While the flag is set, further calls return at once. The posted runnable clears it after
        // 2000 ms.
        if (isImagesDialogShown) return;
        isImagesDialogShown=true;
        new Handler().postDelayed(resetDialogBlock, 2000);

        final String colorArray[];
        {
            // Color.parseColor throws on an entry it can't parse, so every item of R.array.colors
            // must be a valid color string. The default slider reads entries 4 and 6, so the array
            // needs at least seven items.
            String c[] = context.getResources().getStringArray(R.array.colors);
            ArrayList<Integer> colorListTmp = new ArrayList<>();
            for (int i = 0; i < c.length; i++)
                colorListTmp.add(Color.parseColor(c[i]));
            colorArray =c;
        }
        final ClassComponentSlider slider;
        if (viewBase==null) {
            double x1=0;
            // A new slider starts at the current vertical scroll position of the panels, so it
            // appears in the visible area.
            double y1=ActivityMain.SV_panels.getScrollY();
            int textSize=80;
            // ID -1 marks the slider as not stored yet. The delete button is hidden for it, and OK
            // inserts it instead of updating it.
            slider = new ClassComponentSlider(-1,0,0,0, ActivityMain.getActivePanelID(),1,x1, y1,textSize,400,0.12, Color.parseColor(colorArray[4]), Color.parseColor(colorArray[6]),0,255,0,null,"",-1,0,0,1,100,100,1,2,0,0,0,0,300,0,-1,0,0,0,-1,0,100);
        }else {slider=((CustomView_slider) viewBase).io;}
        // The view order is captured before editing and written back on OK. A new slider gets the
        // last view order instead.
        final int viewOrder=slider.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_slider);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_digits);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final EditText ET_routeWidth = (EditText) dialog.findViewById(R.id.ET_routeWidth);
        final TextView TV_routeWidth_info = (TextView) dialog.findViewById(R.id.TV_routeWidth_info);
        final TextView TV_routeColorBackground = (TextView) dialog.findViewById(R.id.TV_routeColorBackground);
        final TextView TV_routeColorActive = (TextView) dialog.findViewById(R.id.TV_routeColorActive);
        final TextView TV_moveMode = (TextView) dialog.findViewById(R.id.TV_moveMode);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final ImageView IV_imageButton = (ImageView) dialog.findViewById(R.id.IV_imageButton);
        final TextView TV_startValue_pin = (TextView) dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin = (TextView) dialog.findViewById(R.id.TV_endValue_pin);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // Hidden for a slider that isn't stored yet, since there is nothing to delete.
        if (slider.ID==-1){IV_del.setVisibility(View.INVISIBLE);}
        ET_x.setText( ActivityMain.doubleToString(slider.x));
        ET_y.setText( ActivityMain.doubleToString(slider.y));

        EditText ET_refreshTime=(EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The stored refresh time is in milliseconds and shown here in seconds. The OK handler
        // multiplies by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(slider.refreshTime/1000));
        ((ImageView) dialog.findViewById(R.id.IV_refreshHelp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));}
        });

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The main pin selector is set to write mode. The disable pin selector below uses its own
        // mode and register format.
        modbuspinSelector.setServerPin(slider.serverID, 0, slider.pinMode, slider.pin, 0, slider.registerFormat, slider.unitID, slider.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(slider.disableServerID, 0, slider.disabledPinMode, slider.disabledPin, 2,slider.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;
//-----------------------------------------------------------------------------------------------------------------------------
        final ArrayList<String> sliderTypeList = new ArrayList<>();
        sliderTypeList.add(res.getString(R.string.slider_type1));
        sliderTypeList.add(res.getString(R.string.slider_type2));
        // Type 0 keeps the slider taller than wide and type 1 wider than tall, so the two size
        // fields are swapped when they don't fit the chosen type. For example, 400 x 100 with
        // index 0 becomes 100 x 400. Sizes that can't be read count as 10 for this check.
        final ClassSelectorText typeSelector = new ClassSelectorText(context, slider.type, TV_type, sliderTypeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,10);
                int sizeY=PublicVoids.getIntFromEditText(ET_sizeY,10);
                if (index==0) {
                    TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_width));
                    if (sizeX >sizeY)
                    {
                        ET_sizeX.setText(""+sizeY);
                        ET_sizeY.setText(""+sizeX);
                    }
                }else
                {
                    TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_height));
                    if (sizeY >sizeX)
                    {
                        ET_sizeX.setText(""+sizeY);
                        ET_sizeY.setText(""+sizeX);
                    }
                }
            }
        });
        typeSelector.select(slider.type);

        final ClassSelectorSelectMemoryDialog lowLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, slider.limitDownServerID,slider.limitDownPinMode, slider.limitDownPin,TV_startValue_pin, null);
        final ClassSelectorSelectMemoryDialog topLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, slider.limitUpServerID,slider.limitUpPinMode, slider.limitUpPin,TV_endValue_pin, null);
//-----------------------------------------------------------------------------------------------------------------------------
        final ArrayList<String> sliderMovingModeList = new ArrayList<>();
        sliderMovingModeList.add(res.getString(R.string.moving_mode_1));
        sliderMovingModeList.add(res.getString(R.string.moving_mode_2));
        final ClassSelectorText moveModeSelector = new ClassSelectorText(context, slider.moveMode, TV_moveMode, sliderMovingModeList, 0, null);
//-----------------------------------------------------------------------------------------------------------------------------`
        final ClassSelectorColor colorSelector_routeColorBackground = new ClassSelectorColor(context,TV_routeColorBackground,slider.routeColorDeactive);
        final ClassSelectorColor colorSelector_routeColorActive = new ClassSelectorColor(context,TV_routeColorActive,slider.routeColorActive);
//----------------------------------------------------------------------------------------------------------------------------
        ET_sizeX.setText(""+slider.sizeX);
        ET_sizeY.setText(""+slider.sizeY);
        ET_startValue.setText(ActivityMain.doubleToString(slider.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(slider.endValue));
        ET_decimal.setText(""+slider.decimal);
        ET_routeWidth.setText(ActivityMain.doubleToString(slider.routeWidth));
        ET_disabledState0.setText(ActivityMain.doubleToString(slider.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(slider.disabledState_hidden));

        // A slider without a stored button image shows the default button bitmap. That image is
        // saved on OK unless another one is picked.
        Bitmap bmp=slider.buttonBmp;
        if(bmp==null)
        {
            bmp = ((BitmapDrawable)res.getDrawable(R.drawable.slider_button5)).getBitmap();
        }
        final ClassSelectorImageWithLoadder selectorButton = new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, bmp, IV_imageButton,ClassImages.sliderButtons,null);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//~~~~~~~~~~
                final ClassComponentSlider slider1;
                if (viewBase==null) {
                    double x1=0;
                    double y1=0;
                    int textSize=80;
                    slider1 = new ClassComponentSlider(-1,0,0,0, ActivityMain.getActivePanelID(),1,x1, y1,textSize,400,0.12, Color.parseColor(colorArray[4]), Color.parseColor(colorArray[6]),0,255,0,null,"",-1,0,0,1,100,100,1,2,0,0,0,0,300,0,-1,0,0,0,-1,0,100);
                }
                else {slider1=((CustomView_slider) viewBase).io;}
                // Both sizes are raised to at least 10, so an empty or too small field is stored
                // as 10.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,10);
                if (sizeX <10) {sizeX = 10;}
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 0);
                if (sizeY<10){sizeY=10;}

//======================================================================================================
                int minSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0);
//keep the position inside the panel width minus a spacing
                double limit = ActivityMain.getPanelWidth()-minSpace;
                if (x > limit) {x = limit;}
                if(y<0) {y=0;}if(x<0) {x=0;}
                slider1.x=x;
                slider1.y=y;
//---------------------------
                slider1.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                slider1.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1,2);
//---------------------------
                double startValue = PublicVoids.getDoubleFromEditText(ET_startValue,0);
                double endValue = PublicVoids.getDoubleFromEditText(ET_endValue,255);
                int decimal = PublicVoids.getIntFromEditText(ET_decimal,0);
                double routeWidth = 0.05;
                // Text that won't parse as a number keeps 0.05. No range check is applied to the
                // value.
                try{routeWidth = Double.parseDouble(ET_routeWidth.getText().toString());  }catch(NumberFormatException e){}
//---------------------------
                slider1.serverID = modbuspinSelector.serverID;
                slider1.pin = modbuspinSelector.pin;
                slider1.pinMode = modbuspinSelector.pinMode;
                slider1.registerFormat = modbuspinSelector.registerFormat;
                slider1.unitID = modbuspinSelector.unitIndex;
                slider1.functionID = modbuspinSelector.functionID;
                slider1.sizeX = sizeX;
                slider1.sizeY = sizeY;
                slider1.startValue = startValue;
                slider1.endValue = endValue;
                slider1.decimal = decimal;
                slider1.type = typeSelector.index;
                slider1.routeWidth= routeWidth;
                slider1.routeColorActive =colorSelector_routeColorActive.color;
                slider1.routeColorDeactive =colorSelector_routeColorBackground.color;
                slider1.buttonBmp = selectorButton.image;
                slider1.moveMode = moveModeSelector.index;
                slider1.limitDownServerID = lowLimitSelector.serverID;
                slider1.limitDownPinMode = lowLimitSelector.pinMode;
                slider1.limitDownPin = lowLimitSelector.pin;
                slider1.limitUpServerID = topLimitSelector.serverID;
                slider1.limitUpPinMode = topLimitSelector.pinMode;
                slider1.limitUpPin = topLimitSelector.pin;
                slider1.disableServerID = modbuspinSelectorDisable.serverID;
                slider1.disabledPinMode = modbuspinSelectorDisable.pinMode;
                slider1.disabledPin = modbuspinSelectorDisable.pin;
                slider1.viewOrder=viewOrder;
                // The dialog shows seconds but the slider stores milliseconds. For example, 2.5
                // becomes 2500, and an empty field becomes 0.
                slider1.refreshTime = (long) (1000* PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0));
//---------------------------
                if ((viewBase==null) && (!ActivityMain.isWidgetAvailable(20000))) {
                    new ClassSelectorShowProVersionIntro(Class_IO_settings.this.context,0,20000, null);
                    return;
                }
//---------------------------
                if (slider1.ID==-1)
                {
                    slider1.viewOrder=ActivityMain.getLastViewOrder();
                    long id = controller.insertSlider(slider1);
                    if (id>0)
                    {
                        slider1.ID=(int)id;
                        CustomView_slider sliderCustomView=new CustomView_slider(ActivityMain.appContext,slider1);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),sliderCustomView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else
                {
                    // The view reloads its settings after the stored row is updated.
                    controller.updateSlider(slider1);
                    if (viewBase!=null){viewBase.setSettings();}
                }
//~~~~~~~~~~~~~~~~~~

                PublicVoids.hideKeyboard(Class_IO_settings.this.context, ET_sizeX);
                dialog.dismiss();
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before onDelete runs. No view exists for a new
                        // slider, so nothing is deleted then.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        isImagesDialogShown=false;
                        if(viewBase!=null)viewBase.onDelete();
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
//=========================================
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling also clears the guard flag, so the dialog can be opened again at
                // once.
                dialog.dismiss();
                isImagesDialogShown=false;
            }
        });
//========================================
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
        isImagesDialogShown=false;
    }

}
