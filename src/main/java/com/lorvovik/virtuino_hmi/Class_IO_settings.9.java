package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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
 * Builds the settings dialog for image widgets. context, res and controller must be set before
 * showDialogImageSetting is called.
 */
public class Class_IO_settings
{

    ClassDatabase controller=null;


    public Context context;
    Resources res;


    public void showDialogImageSetting(final CustomView_image viewImageComponent)
    {
        // Defaults for a new image. ID -1 marks it as not yet stored, and y starts at the panel's
        // current scroll position so a new widget lands in the visible area.
        ClassComponentImage image=new ClassComponentImage(-1,0,ActivityMain.SV_panels.getScrollY(),200,0,ActivityMain.getActivePanelID(),0,0,-1,0,1,100,0,0,0,0,0,0,0,0, 0, 0);

        if(viewImageComponent!=null)
            image=viewImageComponent.io;
        // The existing view order is kept here and written back on OK, so editing does not move
        // the widget in the stacking order. A new image gets a fresh order at insert time instead.
        final int viewOrder=image.viewOrder;
        // show dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_image_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        final EditText ET_x=dialog.findViewById(R.id.ET_x);
        final EditText ET_y=dialog.findViewById(R.id.ET_y);
        final EditText ET_width=dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_height=dialog.findViewById(R.id.ET_sizeY);
        final ImageView IV_image=dialog.findViewById(R.id.IV_image);
        final TextView TV_more=dialog.findViewById(R.id.TV_more);
        final RelativeLayout RL_pinSettings=dialog.findViewById(R.id.RL_pinSettings);
        final TextView TV_pin=dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=dialog.findViewById(R.id.TV_server);
        final TextView TV_options=dialog.findViewById(R.id.TV_options);
        final EditText ET_value1=dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2=dialog.findViewById(R.id.ET_value2);
        final TextView TV_to=dialog.findViewById(R.id.TV_to);
        final TextView TV_valueLimits_intro=dialog.findViewById(R.id.TV_valueLimits_intro);
        final CheckBox CB_changeImageUserAllow=dialog.findViewById(R.id.CB_changeImageUserAllow);
        final ImageView IV_OK=dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=dialog.findViewById(R.id.IV_del);


        // A new image has nothing to delete yet.
        if(image.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        final EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        ET_refreshTime.setText(ActivityMain.doubleToString(image.refreshTime/1000));
        ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));

            }
        });


        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(image.compareState);
        final ClassSelectorImageLoader selectorImage=new ClassSelectorImageLoader(context,controller,image.defaultImageID,IV_image,null);

        if(image.changeImageUserAllow==1) CB_changeImageUserAllow.setChecked(true);
        else CB_changeImageUserAllow.setChecked(false);

        ET_x.setText(ActivityMain.doubleToString(Math.round(image.x)));
        ET_y.setText(ActivityMain.doubleToString(Math.round(image.y)));
        ET_width.setText(""+image.width);
        // A non-negative pin mode means a pin is configured, so the pin section opens directly
        // instead of staying behind the "more" link.
        if(image.visiblePinMode>=0)
        {
            TV_more.setVisibility(View.INVISIBLE);
            RL_pinSettings.setVisibility(View.VISIBLE);
        }
        TV_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                TV_more.setVisibility(View.INVISIBLE);
                RL_pinSettings.setVisibility(View.VISIBLE);
            }
        });
        final ClassSelectorPinCloud modbusPinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbusPinSelector.setServerPin(image.visibleServerID, 0,image.visiblePinMode,image.visiblePin,0,image.visibleRegisterFormat,image.unitID,image.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        modbusPinSelector.clearState=true;

        ET_value1.setText(ActivityMain.doubleToString(image.value1));
        ET_value2.setText(ActivityMain.doubleToString(image.value2));
        // Only the range comparisons (6 and 7) need a second limit, so the upper-value field is
        // hidden for codes 0 to 5.
        if(compareStateHolder.value<6)
        {
            TV_to.setVisibility(View.INVISIBLE);
            ET_value2.setVisibility(View.GONE);
            TV_valueLimits_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }
        else
        {
            TV_to.setVisibility(View.VISIBLE);
            ET_value2.setVisibility(View.VISIBLE);
            TV_valueLimits_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        // List positions are the stored compareState codes, so this order must not change. Codes 6
        // and 7 are the only ones that use value2.
        ArrayList<String> compareTypes=new ArrayList<String>();
        compareTypes.add("=");//0
        compareTypes.add("!=");//1
        compareTypes.add(">=");//2
        compareTypes.add("<=");//3
        compareTypes.add(">");//4
        compareTypes.add("<");//5
        compareTypes.add("in range");//additional value2 //6
        compareTypes.add("out of range");  //7             //additional value2
        final  TextView TV_state_1_intro=TV_valueLimits_intro;
        new ClassSelectorText(context,compareStateHolder.value, TV_options,compareTypes, ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                compareStateHolder.value=position;

                if (compareStateHolder.value<6)
                {
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_value2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }
                else
                {
                    TV_to.setVisibility(View.VISIBLE);
                    ET_value2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        }
        );

        IV_OK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The target object is resolved again at save time. For an existing widget this
                // edits its live io object, so setSettings() can redraw from it.
                ClassComponentImage image=new ClassComponentImage(-1,0,0,200,0,ActivityMain.getActivePanelID(),0,0,-1,0,1,100,0,0,0,0,0,0,0,0, 0, 0);
                if(viewImageComponent!=null)
                    image=viewImageComponent.io;
                int width=PublicVoids.getIntFromEditText(ET_width,100);
                // A minimum width of 10 keeps the widget visible and touchable.
                if(width<10)width=10;
                int height=width;
                if(selectorImage.image!=null)
                {
                    // Height follows the selected bitmap's aspect ratio so the image is not
                    // stretched. For example, a 200x100 bitmap at width 150 gives height 75. With
                    // no bitmap the widget stays square.
                    height=(int)(((double)selectorImage.image.getHeight()/(double)selectorImage.image.getWidth())*(double)width);
                }
                image.width=width;
                image.height=height;
                image.userImageState=0;
                // X is clamped to the panel width minus 10 dp so the widget can still be reached
                // and dragged back. Y is only kept non-negative, since the panel scrolls
                // vertically.
                int stay=PublicVoids.dpToPx(10);
                double posX=PublicVoids.getDoubleFromEditText(ET_x,0);
                double posY=PublicVoids.getDoubleFromEditText(ET_y,0);
                double panelWidth=ActivityMain.getPanelWidth()-stay;
                if(posX>panelWidth)posX=panelWidth;

                if(posY<0)posY=0;
                if(posX<0)posX=0;
                image.x=posX;
                image.y=posY;
                image.viewOrder=viewOrder;

                image.visiblePin=modbusPinSelector.pin;
                image.visiblePinMode=modbusPinSelector.pinMode;
                image.visibleServerID=modbusPinSelector.serverID;
                image.visibleRegisterFormat=modbusPinSelector.registerFormat;
                image.unitID=modbusPinSelector.unitIndex;
                image.functionID=modbusPinSelector.functionID;


                image.compareState=compareStateHolder.value;
                image.value1=PublicVoids.getDoubleFromEditText(ET_value1,0);
                image.value2=PublicVoids.getDoubleFromEditText(ET_value2,0);
                image.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
                if(CB_changeImageUserAllow.isChecked()) image.changeImageUserAllow=1;
                else image.changeImageUserAllow=0;

                // The widget limit is checked only when creating. Returning here leaves the
                // settings dialog open with nothing saved.
                if(viewImageComponent==null)
                {
                    if(!ActivityMain.isWidgetAvailable(12000))
                    {
                        new ClassSelectorShowProVersionIntro(context,0,12000,null);
                        return;
                    }
                }

                // Insert path. Both bitmap rows are created first because the image row stores
                // their IDs.
                if(image.ID==-1)
                {
                    image.viewOrder=ActivityMain.getLastViewOrder();
                    image.defaultImageID=(int)controller.insertBitmap(selectorImage.image);
                    image.userImageID=(int)controller.insertBitmap(null);
                    long id=controller.insertImage(image);
                    // The view is added only if the database insert returned a valid ID. Otherwise
                    // the dialog still closes and no widget appears.
                    if(id>0)
                    {
                        image.ID=(int)id;

                        final CustomView_image view=new CustomView_image(ActivityMain.appContext,image);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),view);
                        ActivityMain.savePanelWidgetsViewOrder();

                    }

                }
                else   // when update
                {
                    // The bitmap is rewritten only when the user picked a new one, which avoids a
                    // blob write on every save.
                    if(selectorImage.isImageChanged)
                        controller.updateBitmap(image.defaultImageID,selectorImage.image);
                    controller.updateImage(image);
                    if(viewImageComponent!=null)
                        viewImageComponent.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_width);
                dialog.dismiss();
            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show dialog asking
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                final TextView TV_YES=dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO=dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both dialogs close before the widget removes itself. With no existing
                        // widget, nothing is deleted.
                        dialog.dismiss();
                        if(viewImageComponent!=null)
                            viewImageComponent.onDelete();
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


        IV_OK.setOnTouchListener( PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener( PublicVoids.imageViewTouchListener);

        ImageView   IV_back=dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener( PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }



}
