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

/**
 * Builds the settings dialog for pointer widgets. Set context, controller and res before calling
 * showDialogPointer, because the dialog and its listeners read them directly.
 */
public class Class_IO_settings {
    public Context context;
    ClassDatabase controller=null;
 Resources res;
 /**
  * A mutable int box. The anonymous listeners can only capture final locals, so they change a
  * selection through the box's value field.
  */
 private class ClassIntHolder { public int value; public ClassIntHolder(int val) { value=val;}}

    /**
     * A null view means a new pointer is being created. Otherwise the dialog edits
     * customView_pointer.io in place, and on OK its fields are overwritten and stored with
     * updatePointer.
     */
    public void showDialogPointer(final CustomView_pointer customView_pointer) {
        final ClassComponentPointer pp;
        if (customView_pointer == null) {
            pp = new ClassComponentPointer();
            // A new pointer starts at the panels' current vertical scroll offset, so it is placed
            // in the visible area.
            pp.y = ActivityMain.SV_panels.getScrollY();
        } else pp = customView_pointer.io;
        final ClassComponentPointer p = pp;
        // The order is captured when the dialog opens and written back on OK. A new pointer (ID
        // -1) gets getLastViewOrder() instead.
        final int viewOrder = p.viewOrder;

        final int pin;
        final  int pinMode;
        pin=p.pin;
        pinMode=p.pinMode;

        final ClassIntHolder typeHolder=new ClassIntHolder(p.type);
        final ClassIntHolder fontTypeHolder=new ClassIntHolder(p.fontType);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pointer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);

        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        final EditText ET_startValue =  (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_multiplier =  (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_endValue =  (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_route =  (EditText) dialog.findViewById(R.id.ET_route);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final ImageView IV_image=(ImageView)dialog.findViewById(R.id.IV_image);
        final TextView TV_type =(TextView)dialog.findViewById(R.id.TV_type);

        final EditText ET_symbol =dialog.findViewById(R.id.ET_symbol);
        final EditText ET_digits =dialog.findViewById(R.id.ET_digits);
        final TextView TV_color =dialog.findViewById(R.id.TV_color);
        final TextView TV_align =dialog.findViewById(R.id.TV_align);
        final TextView TV_fontType =dialog.findViewById(R.id.TV_fontType);



        final TextView TV_sizeX_intro = (TextView) dialog.findViewById(R.id.TV_sizeX_intro);
        final TextView TV_sizeY_intro = (TextView) dialog.findViewById(R.id.TV_sizeY_intro);

        final TextView TV_startValue_pin = (TextView) dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin = (TextView) dialog.findViewById(R.id.TV_endValue_pin);

        final CheckBox CB_hide = (CheckBox) dialog.findViewById(R.id.CB_hide);



        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_image = (RelativeLayout) dialog.findViewById(R.id.RL_image);
        final RelativeLayout RL_text = (RelativeLayout) dialog.findViewById(R.id.RL_text);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final RelativeLayout RL_tab4 = (RelativeLayout) dialog.findViewById(R.id.RL_tab4);


        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);


        // ID -1 marks a pointer not yet stored in the database, so there is nothing to delete.
        if (p.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        if (p.hideState == 1) CB_hide.setChecked(true);
        else CB_hide.setChecked(false);


// RefreshTime
        final EditText ET_refreshTime =(EditText)dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is kept in milliseconds but edited in seconds, for example 1500 is shown as
        // 1.5. OK multiplies by 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(p.refreshTime/1000.0));
        ImageView IV_refreshHelp =(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });




// commands
        final ArrayList<ClassCommand> commandsList =new ArrayList<ClassCommand>(p.commandsList);
// Select Pin
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server, TV_pin,controller,TV_pin_intro,null);
       modbuspinSelector.setServerPin(p.serverID,0,p.pinMode,p.pin,0,p.registerFormat,p.unitID,p.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // --------- Type ------------
        typeHolder.value=p.type;


        // Types above 2 are drawn as text: the image block is hidden, the text block is shown, and
        // the size labels switch to text width and height. The same branch is repeated in the type
        // picker and must be kept in step with this one.
        if (typeHolder.value >2){
            RL_image.setVisibility(View.GONE);
            RL_text.setVisibility(View.VISIBLE);
            TV_sizeX_intro.setText(res.getString(R.string.text_width));
            TV_sizeY_intro.setText(res.getString(R.string.text_height));

        }else {
            RL_image.setVisibility(View.VISIBLE);
            RL_text.setVisibility(View.GONE);
            TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
            TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
        }



        final String pointerTypesArray[]=res.getStringArray(R.array.pointer_types_array);
        // The type is an index into pointer_types_array. A stored value outside the array throws
        // here.
        TV_type.setText(pointerTypesArray[typeHolder.value]);
        TV_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_selectType=new Dialog(context);
                dialog_selectType.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_selectType.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialog_selectType.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialog_selectType.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.public_type));
                ArrayList<String> list=new ArrayList<>();
                // The list position becomes the stored type, so the array order defines the type
                // values.
                for (int i=0;i<pointerTypesArray.length;i++) list.add(pointerTypesArray[i]);
                LV_list.setAdapter(new ListAdapterText(context, list));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_selectType.dismiss();
                        typeHolder.value=position;
                        TV_type.setText(pointerTypesArray[typeHolder.value]);
                        if (typeHolder.value >2){
                            RL_image.setVisibility(View.GONE);
                            RL_text.setVisibility(View.VISIBLE);
                            TV_sizeX_intro.setText(res.getString(R.string.text_width));
                            TV_sizeY_intro.setText(res.getString(R.string.text_height));
                        }else {
                            RL_image.setVisibility(View.VISIBLE);
                            RL_text.setVisibility(View.GONE);
                            TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
                            TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
                        }

                    }
                });
                dialog_selectType.show();
            }
        });
//------------------- Color -----------------
        final ClassSelectorColor selectorFontColor=new ClassSelectorColor(context,TV_color,p.fontColor);
        //------------------- Align -------------------
        final ArrayList list_align=new ArrayList<String>();
        // The order center, left, right defines the index stored in p.fontAlign.
        list_align.add(res.getString(R.string.io_align_center));
        list_align.add(res.getString(R.string.io_align_left));
        list_align.add(res.getString(R.string.io_align_right));
        final ClassTextSelector alignSelector =new ClassTextSelector(context,TV_align,p.fontAlign,list_align,res.getString(R.string.io_align));
        //------------------- Font type -------------------
        final ArrayList fontType_list=new ArrayList<String>();
        // The list position is stored as p.fontType, so the order of these names must not change.
        // A stored value above 3 throws at the get below.
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        fontTypeHolder.value=p.fontType;
        TV_fontType.setText((String)fontType_list.get(fontTypeHolder.value));
        TV_fontType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_selectType=new Dialog(context);
                dialog_selectType.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_selectType.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialog_selectType.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialog_selectType.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.public_font_type));
                LV_list.setAdapter(new ListAdapterText(context, fontType_list));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_selectType.dismiss();
                        fontTypeHolder.value=position;
                        TV_fontType.setText((String)fontType_list.get(fontTypeHolder.value));

                    }
                });
                dialog_selectType.show();
            }
        });
//----------------------------------------------------------------------------------------------------
        // --------- Pointer image ------------
        if (p.pointerImage==null) p.pointerImage= BitmapFactory.decodeResource(res, ClassImages.pointers[0]);
        // The callback does nothing. The chosen image is read from selectorButton.image only when
        // OK is pressed.
        final ClassSelectorImageWithLoadder selectorButton=new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, p.pointerImage, IV_image, ClassImages.pointers, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap image) {}
        });



// Set values in dialog
        ET_x.setText(ActivityMain.doubleToString(p.x));
        ET_y.setText(ActivityMain.doubleToString(p.y));
        ET_sizeX.setText(""+p.sizeX);
        // A height of 0 or less leaves the field empty, and OK reads an empty field as 0.
        if (p.sizeY>0)ET_sizeY.setText(""+p.sizeY);
        ET_multiplier.setText(ActivityMain.doubleToString(p.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(p.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(p.endValue));
        ET_symbol.setText(p.symbol);
        ET_digits.setText(""+p.decimal);
        ET_route.setText(""+p.pointerRoute);

// select down pin
        final ClassSelectorSelectMemoryDialog downLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,p.limitDownServerID,p.limitDownPinMode,p.limitDownPin,TV_startValue_pin,null);
// select up pin
        final ClassSelectorSelectMemoryDialog upLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,p.limitUpServerID,p.limitUpPinMode,p.limitUpPin,TV_endValue_pin,null);

        final ListAdapterCommandsAnalog _commandsListAdapter = new ListAdapterCommandsAnalog(context, commandsList);

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        LV_commandsList.setAdapter(_commandsListAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context,controller, command, LV_commandsList);
            }
        });

        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context,controller, new ClassCommand(0, 0, 0,0,0, 0, 0,3,0,0,0,0,0,100,0,0,0,"",0), LV_commandsList);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This shadows the outer p. When editing, it is the same object as pp, so every
                // assignment below changes the live view's settings before the database call.
                ClassComponentPointer p;
                if (customView_pointer == null) {
                    p=new ClassComponentPointer();
                    p.panelID = ActivityMain.getActivePanelID();
                } else p = pp;



                int sizeX,sizeY;
                // If the width can't be read it becomes 200. It is then kept at least 1 and at
                // most the screen width in pixels.
                sizeX=PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX<1) sizeX=1;
                sizeY=PublicVoids.getIntFromEditText(ET_sizeY,0);

                int rounds;
                try {
                    // If the rounds value can't be parsed it becomes 10, and it is raised to at
                    // least 1.
                    rounds = Integer.parseInt(ET_route.getText().toString());
                } catch (NumberFormatException e) {
                    rounds = 10;}
                if (rounds<1) rounds=1;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                if (sizeX> width) sizeX=width;


                // x is capped so at least 10dp of the widget start inside the panel width. y is
                // only kept from going negative.
                int width_toggle_4images =PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);

                double xMax= ActivityMain.getPanelWidth()-width_toggle_4images;
                if (x >xMax) x = xMax;
                if (y< 0) y = 0;
                if (x < 0) x = 0;

                p.x=x;
                p.y=y;
                


                double startValue,endValue;
                int decimal;

                // If start or end can't be parsed it falls back to 4.
                try {
                    startValue = Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException e) {
                    startValue = 4;
                }
                try {
                    endValue = Double.parseDouble(ET_endValue.getText().toString());
                } catch (NumberFormatException e) {
                    endValue = 4;
                }

                try {
                    decimal = Integer.parseInt(ET_digits.getText().toString());
                } catch (NumberFormatException e) {
                    decimal = 0;
                }
                // Decimal digits are clamped to 0..9. An unparsable value gives 0.
                if (decimal<0) decimal=0;
                else if (decimal>9) decimal=9;




                p.serverID = modbuspinSelector.serverID;
                p.pin = modbuspinSelector.pin;
                p.pinMode = modbuspinSelector.pinMode;
                p.registerFormat=modbuspinSelector.registerFormat;
                p.unitID=modbuspinSelector.unitIndex;
                p.functionID= modbuspinSelector.functionID;
                p.sizeX=sizeX;
                p.sizeY=sizeY;
                p.startValue=startValue;
                p.endValue=endValue;
                // If the multiplier can't be read it defaults to 1.
                p.multiplier= PublicVoids.getDoubleFromEditText(ET_multiplier,1);

                p.type=typeHolder.value;
                p.pointerImage=selectorButton.image;
                p.decimal= decimal;
                p.symbol =ET_symbol.getText().toString();
                p.pointerRoute=rounds;
                if (CB_hide.isChecked())p.hideState=1; else p.hideState=0;
                p.fontColor=selectorFontColor.color;
                p.fontAlign= alignSelector.index;
                p.fontType=fontTypeHolder.value;

                p.limitDownServerID=downLimitSelector.serverID;
                p.limitDownPinMode=downLimitSelector.pinMode;
                p.limitDownPin=downLimitSelector.pin;
                p.limitUpServerID=upLimitSelector.serverID;
                p.limitUpPinMode=upLimitSelector.pinMode;
                p.limitUpPin=upLimitSelector.pin;



                p.commandsList=commandsList;
                p.viewOrder=viewOrder;
                // Seconds to milliseconds, for example 0.25 gives 250. An empty field gives 0.
                p.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                // The widget check applies only to new pointers. It runs after p has been filled,
                // but p is a fresh object here, so returning stores nothing and leaves the dialog
                // open.
                if (customView_pointer == null && !ActivityMain.isWidgetAvailable(17000)){
                    new ClassSelectorShowProVersionIntro(context,0,16000,null);
                    return;
                }
                // Only a positive row id gets an ID, a view and a saved view order. On any other
                // result nothing is added, yet the dialog still closes below.
                if (p.ID ==-1) {
                    p.viewOrder=ActivityMain.getLastViewOrder();
                    long newRowId =controller.insertPointer(p);
                    if (newRowId >0) {
                        p.ID =(int)newRowId;
                        CustomView_pointer customView_pointer = new CustomView_pointer(ActivityMain.appContext, p);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customView_pointer);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {
                    // After storing, setSettings is called so the existing view applies the
                    // changed fields.
                    controller.updatePointer(p);
                    if (customView_pointer!=null) customView_pointer.setSettings();
                }

                // Reached after both insert and update, whatever the insert returned.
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
                TextView yesButton = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView noButton = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Deletion is left to the view. With no view (a new pointer) the button is
                        // hidden anyway.
                        if (customView_pointer!=null) customView_pointer.onDelete();
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
//--------------------- tab 1 ---------------------

        View.OnClickListener tab1ButtonListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs are switched with INVISIBLE rather than GONE, so the hidden tab still keeps
                // its layout space.
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.INVISIBLE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        };
        TV_tab1.setOnClickListener(tab1ButtonListener);
        //----------------------- tab 4 ------------------
        View.OnClickListener tab4ButtonListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.VISIBLE);

                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        };
        TV_tab4.setOnClickListener(tab4ButtonListener);


        // touch
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_type.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_color.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_fontType.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the shared dialog flag before closing, and discards every edit
                // except the default image set above.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        dialog.show();
    }

}
