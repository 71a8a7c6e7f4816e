package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class Class_IO_settings {

    public Context context;
    Resources res;

    ClassDatabase controller = null;



    /**
     * Anonymous listeners can only capture effectively final locals, so this mutable holder lets
     * the list pickers change a value that the OK handler reads later.
     */
    private class ClassIntHolder { public int value; public ClassIntHolder(int value_) {value=value_;} }




    /**
     * SHOW TEXT DIALOG
     */
    public void showDialog_Text_setting(final CustomView_text iot) {
        ClassComponentText io= new ClassComponentText(-1,"",0,ActivityMain.SV_panels.getScrollY(),30,0,-1,ActivityMain.getActivePanelID(),0,0,ClassSelectorFont.fontID_Default);

        if(iot!=null)io=iot.io;

        // The view order is captured before the dialog opens and written back on OK, so editing
        // keeps the widget's place among the panel's views.
        final int iot_viewOrder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title= (TextView) dialog.findViewById(R.id.TV_title);
        final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_description);
        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final CheckBox CB_allowUserConfigureText=(CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureText);

        final TextView TV_font=(TextView) dialog.findViewById(R.id.TV_font);
        TextView TV_fontStyle=(TextView) dialog.findViewById(R.id.TV_fontStyle);



        ImageView IV_OK= (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);

        TV_title.setText(context.getResources().getString(R.string.io_type_description_500));
        if(io.ID==-1)
            IV_del.setVisibility(View.INVISIBLE); //hide delete button

        // font style selector
        ArrayList<String> allFontSTyleList = new ArrayList<>();
        allFontSTyleList.add("Normal");
        allFontSTyleList.add("Bold");
        allFontSTyleList.add("Italic");
        allFontSTyleList.add("Bold Italic");
        // The stored fontType is the index into this list: 0 Normal, 1 Bold, 2 Italic, 3 Bold
        // Italic. Reordering the entries changes the meaning of saved values.
        final ClassSelectorText selector_fontStyle=new ClassSelectorText(context,io.fontType,TV_fontStyle,allFontSTyleList,0,null);

        //__________________TEXT COLOR SELECTOR_______________________________________________
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final ClassSelectorColor selector_textColor =new ClassSelectorColor(context,TV_textColor,io.fontColor);

        //________________FONT SELECTOR_________________________________________
        final ClassSelectorFont selector_Font=new ClassSelectorFont(context,io.fontID,TV_font,null);



        ET_description.setText(io.textValue);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText(""+io.fontSize);

        // The allow flag is stored as an int, 1 for checked and 0 otherwise.
        if(io.changeTextUserAllow==1)CB_allowUserConfigureText.setChecked(true);
        else CB_allowUserConfigureText.setChecked(false);


        //OK
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description=ET_description.getText().toString();
                if(description.trim().length()==0){
                    Toast toast =Toast.makeText(context,res.getString(R.string.io_setting_text_no_text),Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else {

                    // For a new text this fresh object is used; its placeholder values are all
                    // overwritten below except ID, which stays -1 and selects the insert path.
                    ClassComponentText io=new ClassComponentText(-1,"",0,0,30,0,0,ActivityMain.getActivePanelID(),0,0,ClassSelectorFont.fontID_Default);

                    // When editing, the existing component object is changed in place, so the
                    // setSettings call below redraws from the new values. Back and delete never
                    // touch these fields, so closing without OK leaves the widget unchanged.
                    if(iot!=null)io=iot.io;

                    // An empty or non-numeric size falls back to 20, then the range is forced to
                    // at least 10 and at most the screen height in pixels. For example, "abc"
                    // gives 20, "4" gives 10, and 5000 on a 1920 px high screen gives 1920.
                    int fontSize=20;
                    try {
                        fontSize = Integer.parseInt(ET_size.getText().toString());
                    } catch (NumberFormatException e)  {}
                    if(fontSize<10)fontSize=10;

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int screenHeight = displaymetrics.heightPixels;
                    if(fontSize>screenHeight)fontSize=screenHeight;

                    int panelMargin=PublicVoids.dpToPx(10);
                    double xx=PublicVoids.getDoubleFromEditText(ET_x,0);
                    double yy=PublicVoids.getDoubleFromEditText(ET_y,0);
                    // X is clamped to 0 through panel width minus a 10 dp margin; y is only kept
                    // non-negative. For example, with a 1080 px panel and 10 dp = 30 px, x = 2000
                    // becomes 1050. The upper clamp runs first, so a panel narrower than the
                    // margin still ends with x = 0.
                    if(xx>ActivityMain.getPanelWidth()-panelMargin) xx=ActivityMain.getPanelWidth()-panelMargin;  if(yy<0)yy=0;  if(xx<0)xx=0;
                    io.x=xx;
                    io.y=yy;
                    if(CB_allowUserConfigureText.isChecked())io.changeTextUserAllow=1;
                    else io.changeTextUserAllow=0;

                    io.textValue=description;
                    io.fontSize=fontSize;
                    io.fontID=selector_Font.fontID;
                    io.fontColor=selector_textColor.color;
                    io.fontType=selector_fontStyle.index;


                    io.viewOrder=iot_viewOrder;



                    // The availability check runs only when a new text is created; editing an
                    // existing one is never gated. The return comes before insert and dismiss, so
                    // the dialog stays open.
                    if(iot==null) {
                        if (!ActivityMain.isWidgetAvailable(7000)) {
                            new ClassSelectorShowProVersionIntro(context,0,7000,null); //show upgrade to PRO intro
                            return;
                        }
                    }

                    if (io.ID == -1) {//new io
                        // A new text does not keep the captured view order; it takes the value
                        // from getLastViewOrder before the insert, and the panel order is saved
                        // once the view is added.
                        io.viewOrder = ActivityMain.getLastViewOrder();  //get the last view order
                        long id_long = controller.insertText(io);
                        // An id of zero or less means the insert failed: no view is added, but the
                        // dialog is still dismissed below.
                        if (id_long > 0) {
                            io.ID = (int) id_long;
                            CustomView_text cvt=new CustomView_text(ActivityMain.appContext, io);
                            int panelPosition=ActivityMain.getSelectedpanelPosition();
                            ActivityMain.addViewToPanel(panelPosition, cvt);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {
                        controller.updateText(io);
                        if(iot!=null)iot.setSettings();
                    }

                    PublicVoids.hideKeyboard(context,ET_description);
                    dialog.dismiss();
                }
            }
        });
        //DELETE
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Both dialogs close before onDelete runs. New texts have no delete
                        // button, so iot is null only when nothing needs deleting.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if(iot!=null)iot.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown before closing the dialog without saving.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * SHOW FRAME DIALOG
     */
    public void showDialogFrameSetting(final CustomView_frame ciof)  {
        String[] allColors = context.getResources().getStringArray(R.array.colors);

        ClassComponentFrame io= new ClassComponentFrame();
        // Default colors are entries 2 and 3 of the colors array, so that array needs at least
        // four entries that Color.parseColor accepts.
        io.color=Color.parseColor(allColors[2]);
        io.borderColor=Color.parseColor(allColors[3]);
        io.panelID=ActivityMain.getActivePanelID();
        // A new frame starts at the panel's current scroll offset.
        io.y=ActivityMain.SV_panels.getScrollY();

        if(ciof!=null)io=ciof.io;

        // The panel and view order are captured before the dialog opens and reapplied on OK, so
        // the frame stays on its panel and in its place.
        final int iot_panelID=io.panelID;
        final int iot_viewOrder=io.viewOrder;

        final ClassIntHolder iot_frameWidth=new ClassIntHolder(io.frameWidth);
        final ClassIntHolder iot_transparency=new ClassIntHolder(io.transparency);


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_frame_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_width= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_height= (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_corner= (EditText) dialog.findViewById(R.id.ET_corner);

        TextView TV_borderColor= (TextView) dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_borderWidth= (TextView) dialog.findViewById(R.id.TV_borderWidth);

        TextView TV_borderModbusPin= (TextView) dialog.findViewById(R.id.TV_borderPin);
        TextView TV_borderModbusPinIntro=(TextView) dialog.findViewById(R.id.TV_borderPinIntro);
        TextView TV_borderModbusServer=(TextView)dialog.findViewById(R.id.TV_borderServer);

        TextView TV_backgroundModbusPin= (TextView) dialog.findViewById(R.id.TV_backgroundPin);
        TextView TV_backgroundModbusPinIntro=(TextView) dialog.findViewById(R.id.TV_backgroundPinIntro);
        TextView TV_backgroundModbusServer=(TextView)dialog.findViewById(R.id.TV_backgroundServer);

        TextView TV_backgroundColor=(TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_transparency=(TextView) dialog.findViewById(R.id.TV_transparency);

        ImageView IV_OK= (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);


        // The delete button is hidden for a frame that has not been saved yet.
        if(io.ID==-1) IV_del.setVisibility(View.INVISIBLE); //hide delete button

        //_______________________ BORDER COLOR PIN MODBUS SERVER_____________________________

        final ClassSelectorPinCloud borderModbuspinSelector=new ClassSelectorPinCloud(context,TV_borderModbusServer,TV_borderModbusPin,controller,TV_borderModbusPinIntro,null);
        borderModbuspinSelector.setServerPin(io.borderColorServerID,0,io.borderColorPinMode,io.borderColorPin,2,io.registerFormatBorderColor,0,0,0);
        borderModbuspinSelector.clearState=true;

        final ClassSelectorPinCloud backgroundModbuspinSelector=new ClassSelectorPinCloud(context,TV_backgroundModbusServer,TV_backgroundModbusPin,controller,TV_backgroundModbusPinIntro,null);
        backgroundModbuspinSelector.setServerPin(io.colorServerID,0,io.colorPinMode,io.colorPin,2,io.registerFormatBackgroundColor,0,0,0);
        backgroundModbuspinSelector.clearState=true;

        TV_borderModbusPin.setText(""+io.borderColorPinMode);
        TV_backgroundModbusPin.setText(""+io.colorPinMode);

       //_________________________BORDER COLOR__________________________________
       final  ClassSelectorColor selector_borderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);

        //_________________________BACKGROUND COLOR__________________________________
        final  ClassSelectorColor selector_backgroundColor=new ClassSelectorColor(context,TV_backgroundColor,io.color);

        //___________________BORDER WIDTH_____________________________________
        TV_borderWidth.setText(""+iot_frameWidth.value);
        TV_borderWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_spinner = new Dialog(context);
                dialog_spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_spinner.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialog_spinner.findViewById(R.id.TV_title);
                final ListView listView = (ListView) dialog_spinner.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.prog_timer_select_type));

                ArrayList<String> list =new ArrayList<String>();
                list.add(res.getString(R.string.indicator_no_border));
                // Entry 0 is the "no border" text and entries 1 to 50 are the numbers, so the
                // picked position equals the border width and width 0 means no border.
                for (int i=1;i<51;i++) {list.add(""+i); }


                ListAdapterText adapter = new ListAdapterText(context,list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,final int position,long id) {
                    iot_frameWidth.value=position;
                    // After a pick the label shows the number itself, so choosing "no border"
                    // displays 0.
                    TV_borderWidth.setText(""+position);
                    dialog_spinner.dismiss();
                }
                });
                dialog_spinner.show();
            }
        });
        //_____________________TRANSPARENCY_________________________________
        if(io.transparency>=0 && io.transparency<=100)iot_transparency.value=io.transparency;
        else iot_transparency.value=0;
        TV_transparency.setText(iot_transparency.value+" %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Dialog dialog_spinner = new Dialog(context);
                dialog_spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_spinner.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialog_spinner.findViewById(R.id.TV_title);
                final ListView listView = (ListView) dialog_spinner.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> list =new ArrayList<String>();
                // The list has eleven entries, 0 % to 100 % in steps of 10.
                for (int i=0;i<=10;i++) { list.add((i*10)+" %");  }


                ListAdapterText adapter = new ListAdapterText(context,list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,final int position,long id) {
                        dialog_spinner.dismiss();
                        // Position maps to percent by times ten, for example position 3 gives 30.
                        iot_transparency.value=position*10;
                        TV_transparency.setText(iot_transparency.value+" %");
                    }
                });
                dialog_spinner.show();
            }
        });

//____________________________________________________________________________

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_width.setText(""+io.width);
        ET_height.setText(""+io.height);
        ET_corner.setText(""+io.corner);

        //OK
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When editing, the frame's own component object is mutated, so setSettings after
                // updateFrame shows the new values.
                ClassComponentFrame io=new ClassComponentFrame();

                if(ciof!=null)io=ciof.io;

                // Unparsable width or height falls back to 200, and an unparsable corner falls
                // back to 6.
                int sizeX=200;
                int sizeY=200;
                try{sizeX= Integer.parseInt(ET_width.getText().toString());}catch (NumberFormatException e){}
                try{sizeY= Integer.parseInt(ET_height.getText().toString());}catch (NumberFormatException e){}

                int corner = 6;
                try { corner = Integer.parseInt(ET_corner.getText().toString()); } catch (NumberFormatException e) {}
                // The corner is capped at half the larger side, using the sizes as entered, before
                // the screen clamp below. For example, 300 x 100 gives s = 150, so a corner of 200
                // becomes 150.
                double s = sizeX>sizeY? sizeX: sizeY;
                s = s / 2;
                if(corner > s) corner = (int) s;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHeight = displaymetrics.heightPixels;
                int screenWidth  = displaymetrics.widthPixels;

                // Only upper bounds are applied here: each size is cut to the screen's pixel width
                // or height.
                if(sizeX>screenWidth)sizeX=screenWidth;
                if(sizeY>screenHeight)sizeY=screenHeight;

                int panelMargin=PublicVoids.dpToPx(10);

                double xx=PublicVoids.getDoubleFromEditText(ET_x,0);
                double yy=PublicVoids.getDoubleFromEditText(ET_y,0);
                if(xx>ActivityMain.getPanelWidth()-panelMargin) xx=ActivityMain.getPanelWidth()-panelMargin;  if(yy<0)yy=0;  if(xx<0)xx=0;

                io.x=xx;
                io.y=yy;
                io.corner=corner;
                io.width=sizeX;
                io.height=sizeY;

                // Pin mode, pin and server id are copied from each selector into the component
                // only when OK is pressed.
                io.borderColorPin=borderModbuspinSelector.pin;
                io.borderColorPinMode=borderModbuspinSelector.pinMode;
                io.borderColorServerID=borderModbuspinSelector.serverID;

                io.colorPin=backgroundModbuspinSelector.pin;
                io.colorPinMode=backgroundModbuspinSelector.pinMode;
                io.colorServerID=backgroundModbuspinSelector.serverID;

                io.borderColor=selector_borderColor.color;
                io.frameWidth=iot_frameWidth.value;

                io.color=selector_backgroundColor.color;
                io.transparency=iot_transparency.value;

                io.panelID=iot_panelID;
                io.viewOrder=iot_viewOrder;


                // As with texts, only newly created frames are gated, and the return leaves the
                // dialog open.
                if(ciof==null) {
                    if (!ActivityMain.isWidgetAvailable(11000)) {
                        new ClassSelectorShowProVersionIntro(context,0,11000,null); //show upgrade to PRO intro
                        return;
                    }
                }


                if (io.ID == -1) {//new io
                    // A new frame takes the last view order instead of the captured one, then the
                    // panel order is saved after the view is added.
                    io.viewOrder = ActivityMain.getLastViewOrder();  //get the last view order
                    long id_long = controller.insertFrame(io);
                    // If the insert returns zero or less, no view is created and the dialog still
                    // closes.
                    if (id_long > 0) {
                        io.ID=(int)id_long;

                        CustomView_frame cvf=new CustomView_frame(ActivityMain.appContext,io);
                        int panelPosition=ActivityMain.getSelectedpanelPosition();
                        ActivityMain.addViewToPanel(panelPosition,cvf);
                        ActivityMain.savePanelWidgetsViewOrder();

                    }
                } else {
                    controller.updateFrame(io);
                    if(ciof!=null)ciof.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_width);
                dialog.dismiss();
            }
        });
        //DELETE
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // The frame dialog closes before onDelete runs, matching the text dialog.
                        if(ciof!=null)ciof.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TV_backgroundColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundModbusPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundModbusServer.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderModbusPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderModbusServer.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderWidth.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transparency.setOnTouchListener(PublicVoids.textViewTouchListener);



        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //----------------------------------------------------------------

}
