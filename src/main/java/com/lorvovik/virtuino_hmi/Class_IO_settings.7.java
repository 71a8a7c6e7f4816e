package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings
{
    public Context context;
    Resources res;
    ClassDatabase controller=null;

public void showDialogTextValueDisplaySetting(final CustomView_base viewBase)
{
    ClassComponentTextValueDisplay io;
    // A null viewBase means a new component: it goes on the active panel, and its y starts at the
    // current scroll offset so it lands in the visible area.
    if (viewBase==null) {io=new ClassComponentTextValueDisplay();io.panelID=ActivityMain.getActivePanelID();io.y=ActivityMain.SV_panels.getScrollY();}
    else io=((CustomView_textValueDisplay)viewBase).io;
    // Kept before the dialog opens so that OK writes the same drawing order back; a new component
    // gets its order from getLastViewOrder() instead.
    final int viewOrderHolder = io.viewOrder;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_settings_text_value_display);
    dialog.setCanceledOnTouchOutside(false);
    // Keeps the keyboard hidden until the user taps a field.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
    final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
    final EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);
    final EditText ET_sizeY=(EditText)dialog.findViewById(R.id.ET_sizeY);

    TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
    TextView TV_pinMax=(TextView)dialog.findViewById(R.id.TV_pin_intro);
    TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
    final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);

    RelativeLayout RL_textPosition=(RelativeLayout)dialog.findViewById(R.id.RL_textPosition);
    
    TextView TV_textColor=(TextView)dialog.findViewById(R.id.TV_textColor);

    TextView TV_align=(TextView)dialog.findViewById(R.id.TV_align);
    final EditText ET_fontHeight=(EditText)dialog.findViewById(R.id.ET_fontSize);
    final EditText ET_textX=(EditText)dialog.findViewById(R.id.ET_textX);
    final EditText ET_textY=(EditText)dialog.findViewById(R.id.ET_textY);
    TextView TV_font=(TextView)dialog.findViewById(R.id.TV_font);
    TextView TV_fontStyle=(TextView)dialog.findViewById(R.id.TV_fontStyle);

    RelativeLayout RL_background=(RelativeLayout)dialog.findViewById(R.id.RL_background);
    TextView TV_backgroundColor=(TextView)dialog.findViewById(R.id.TV_backgroundColor);
    TextView TV_borderColor=(TextView)dialog.findViewById(R.id.TV_borderColor);
    final EditText ET_roundCorners=(EditText)dialog.findViewById(R.id.ET_roundCorners);
    final EditText ET_border=(EditText)dialog.findViewById(R.id.ET_border);

    TextView TV_type=(TextView)dialog.findViewById(R.id.TV_valueType);
    final RelativeLayout RL_defaultText=(RelativeLayout)dialog.findViewById(R.id.RL_defaultText);
    final EditText ET_defaultText=(EditText)dialog.findViewById(R.id.ET_defaultText);
    TextView TV_action=(TextView)dialog.findViewById(R.id.TV_action);

    final RelativeLayout RL_actionExtra=(RelativeLayout)dialog.findViewById(R.id.RL_actionExtra);
    TextView TV_clickType=(TextView)dialog.findViewById(R.id.TV_clickType);
    TextView TV_passwordLevel=(TextView)dialog.findViewById(R.id.TV_passwordLevel);
    RelativeLayout RL_valueSettings=(RelativeLayout)dialog.findViewById(R.id.RL_valueSettings);
    final EditText ET_title=(EditText)dialog.findViewById(R.id.ET_title);

    TextView TV_server_hidden=(TextView)dialog.findViewById(R.id.TV_serverHidden);
    TextView TV_pinHidden=(TextView)dialog.findViewById(R.id.TV_pinHiddden);
    TextView TV_pinHiddenIntro=(TextView)dialog.findViewById(R.id.TV_pinHidden_intro);
    final EditText ET_hiddenState=(EditText)dialog.findViewById(R.id.ET_hiddenState);

    TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
    TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

    ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
    ImageView IV_del=(ImageView)dialog.findViewById(R.id.IV_del);
    // An ID of -1 marks a component that has never been stored, so there is nothing to delete yet.
    if (io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

    ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);

    new ArrayList<>(io.commandsList);

    ET_x.setText(ActivityMain.doubleToString(io.x));
    ET_y.setText(ActivityMain.doubleToString(io.y));
    ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
    ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));

    final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server, TV_pin,controller,TV_pinMax,null);
    modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,-1,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

    // refreshTime is kept in milliseconds but edited in seconds, e.g. 1500 is shown as 1.5.
    ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));
    ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
    IV_refreshHelp.setOnClickListener(new View.OnClickListener()
    {
       @Override
       public void onClick(View v)
       {
           PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
       }
    });

    ET_title.setText(io.userValueDialogIntro);

    final ClassSelectorColor colorSelectorTextColor=new ClassSelectorColor(context,TV_textColor,io.textColor);



    ArrayList<String> textSelectorText=new ArrayList<>();
    textSelectorText.add(res.getString(R.string.io_align_center));
    textSelectorText.add(res.getString(R.string.io_align_left));
    textSelectorText.add(res.getString(R.string.io_align_right));
    final ClassSelectorText alignSelector=new ClassSelectorText(context,io.align,TV_align,textSelectorText,ClassSelectorText.MODE_CHANGE_TEXT,null);

    ET_textX.setText(ActivityMain.doubleToString(io.textX));
    ET_textY.setText(ActivityMain.doubleToString(io.textY));
    ET_fontHeight.setText(ActivityMain.doubleToString(io.textHeight));


    final ClassSelectorFont fontSelector=new ClassSelectorFont(context, io.fontID,TV_font,null);



    ArrayList<String> textStyleArrayList=new ArrayList<String>();
    textStyleArrayList.add("Normal");
    textStyleArrayList.add("Bold");
    textStyleArrayList.add("Italic");
    textStyleArrayList.add("Bold Italic");
    final ClassSelectorText selectorStyle =new ClassSelectorText(context,io.textType,TV_fontStyle,textStyleArrayList,0,null);

    final ClassSelectorColor colorSelectorBackgroundColor=new ClassSelectorColor(context,TV_backgroundColor,io.backgroundColor);
    // Only the background may be set to the clear colour.
    colorSelectorBackgroundColor.showClearColor=true;

    final ClassSelectorColor colorSelectorBorderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);
    // The border is shown as a whole number because it is read back as an int.
    ET_border.setText(""+Math.round(io.borderSize));
    ET_roundCorners.setText(ActivityMain.doubleToString(io.borderCorner));

    ArrayList<String> valueTypeArray=new ArrayList<>();
    valueTypeArray.add(res.getString(R.string.value_text));
    valueTypeArray.add(res.getString(R.string.terminal_default_text));

    final ClassSelectorText valueTypeSelector=new ClassSelectorText(context,io.type,TV_type,valueTypeArray,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int selectedIndex)
        {
            // Index 1 is the default-text type, the only one that needs the default-text row.
            if (selectedIndex==1) RL_defaultText.setVisibility(View.VISIBLE);else RL_defaultText.setVisibility(View.GONE);

        }
    });

    // Re-applies the stored type through the selector so the default-text row matches it when the
    // dialog opens.
    valueTypeSelector.select(io.type);

    ET_defaultText.setText(io.defaultText);

    final ClassSelectorPinCloud hiddenPinSelector=new ClassSelectorPinCloud(context,TV_server_hidden, TV_pinHidden,controller,TV_pinHiddenIntro,null);
    // The hide pin is set up separately from the value pin and uses no register format, unit or
    // function.
    hiddenPinSelector.setServerPin(io.hideServerID,0,io.hidePinMode,io.hidePin,2,0,0,0,0);
    // Lets the user clear the hide pin so the component is never hidden.
    hiddenPinSelector.clearState =true;
    ET_hiddenState.setText(ActivityMain.doubleToString(io.hideValue));

    ArrayList<String> actionArray=new ArrayList<>();
    actionArray.add(res.getString(R.string.buttons_action_event_nothing));
    actionArray.add(res.getString(R.string.buttons_action_event_show_edit_text_dialog));

    final ClassSelectorText selectorAction=new ClassSelectorText(context,io.action,TV_action,actionArray,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int selectedIndex) {
            // Any action other than "nothing" (index 0) needs the click type and password level
            // settings.
            if (selectedIndex>0) RL_actionExtra.setVisibility(View.VISIBLE);
            else RL_actionExtra.setVisibility(View.GONE);
        }
    });
    selectorAction.select(io.action);

    ArrayList<String> clickTypeArrayList=new ArrayList<>();
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_0));
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_1));
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_2));
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_3));
    clickTypeArrayList.add(res.getString(R.string.prog_timer_long_click_time_4));

    final ClassSelectorText selectorLongClick=new ClassSelectorText(context,io.clickType,TV_clickType,clickTypeArrayList,0,null);



    ArrayList<String> passwordTypeArrayList=new ArrayList<>();
    passwordTypeArrayList.add(res.getString(R.string.button_password_level_0));
    passwordTypeArrayList.add(res.getString(R.string.button_password_level_1));
    passwordTypeArrayList.add(res.getString(R.string.button_password_level_2));
    passwordTypeArrayList.add(res.getString(R.string.button_password_level_3));
    final ClassSelectorText selectorLevel=new ClassSelectorText(context,io.passwordLevel,TV_passwordLevel,passwordTypeArrayList,0,null);

    IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_OK.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            ClassComponentTextValueDisplay io2;
            // Settings are read into io2 only on OK; for a new component this is a fresh object,
            // so cancelling leaves nothing behind.
            if (viewBase==null) {io2=new ClassComponentTextValueDisplay();io2.panelID=ActivityMain.getActivePanelID();}
            else io2=((CustomView_textValueDisplay)viewBase).io;
            io2.viewOrder=viewOrderHolder;



            int marginX=PublicVoids.dpToPx(10);

            double x=PublicVoids.getDoubleFromEditText(ET_x, 0);
            double y=PublicVoids.getDoubleFromEditText(ET_y,0);
            // x is capped at the panel width minus a 10dp margin so part of the widget stays
            // reachable; the x<0 check comes after, so a panel narrower than the margin still
            // gives 0.
            if (x>(ActivityMain.getPanelWidth()-marginX)) x=(ActivityMain.getPanelWidth()-marginX);
            if (y<0) y=0;
            if (x<0) x=0;
            io2.x=x;
            io2.y=y;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = ((Activity)(ActivityMain.appContext)).getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            int maxX=displayMetrics.widthPixels;

            // 200 and 80 are the defaults passed for width and height.
            int sizeX= PublicVoids.getIntFromEditText(ET_sizeX, 200);
            int sizeY= PublicVoids.getIntFromEditText(ET_sizeY, 80);

            // Width must be between 20 and the screen width in pixels; height only has the lower
            // limit of 20.
            if (sizeX<20) sizeX=20;
            else if (sizeX>maxX) sizeX=maxX;
            if (sizeY<20) sizeY=20;

            io2.sizeX=sizeX;
            io2.sizeY=sizeY;

            io2.serverID=modbuspinSelector.serverID;
            io2.pin=modbuspinSelector.pin;
            io2.pinMode=modbuspinSelector.pinMode;
            io2.registerFormat=modbuspinSelector.registerFormat;
            io2.unitID=modbuspinSelector.unitIndex;
            io2.functionID=modbuspinSelector.functionID;

            // Seconds typed by the user go back to milliseconds, e.g. 2.5 becomes 2500; the long
            // cast drops any fraction of a millisecond.
            io2.refreshTime=(long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0)*1000);



            io2.textColor=colorSelectorTextColor.color;

            io2.align= alignSelector.index;

            // Text position and height are fractions of the widget size, capped at 1.0, e.g. a
            // typed 1.4 is stored as 1.0; 0.5 centres the text.
            double textX= PublicVoids.getDoubleFromEditText(ET_textX, 0.5);
            double textY=PublicVoids.getDoubleFromEditText(ET_textY, 0.5);
            if (textX>1) textX=1.0;
            if (textY>1) textY=1.0;
            io2.textX=textX;
            io2.textY=textY;
            double textHeight= PublicVoids.getDoubleFromEditText(ET_fontHeight, 0.7);
            if (textHeight>1) textHeight=1.0;
            io2.textHeight=textHeight;
            io2.fontID=fontSelector.fontID;
            io2.textType= selectorStyle.index;
            io2.backgroundColor=colorSelectorBackgroundColor.color;

            io2.borderColor=colorSelectorBorderColor.color;
            io2.borderSize=PublicVoids.getIntFromEditText(ET_border, 0);
            // Border width is limited to 30.
            if (io2.borderSize>30) io2.borderSize=30;
            io2.borderCorner=PublicVoids.getIntFromEditText(ET_roundCorners, 0);

            io2.type=valueTypeSelector.index;
            io2.defaultText=ET_defaultText.getText().toString();
            io2.commandsList=new ArrayList<>();

            io2.action=selectorAction.index;
            io2.clickType=selectorLongClick.index;
            io2.passwordLevel=selectorLevel.index;
            io2.userValueDialogIntro = ET_title.getText().toString().trim();

            io2.hideServerID=hiddenPinSelector.serverID;
            io2.hidePinMode=hiddenPinSelector.pinMode;
            io2.hidePin=hiddenPinSelector.pin;
            io2.hideValue=PublicVoids.getDoubleFromEditText(ET_hiddenState,0d);

            // Only new components are checked against widget availability, and only after io2 has
            // been filled; returning here leaves the dialog open and stores nothing. The same
            // number is passed to both calls.
            if (viewBase==null && ActivityMain.isWidgetAvailable(42000)==false)
            {
                new ClassSelectorShowProVersionIntro(context,0,42000,null);
                return;
            }

            // The row is inserted first so the new view is built with its database ID, and the
            // panel's view order is saved only after the view has been added.
            if (io2.ID==-1)
            {
                // A new component is drawn above the existing ones.
                io2.viewOrder=ActivityMain.getLastViewOrder();
                io2.ID=(int)controller.insertTextValueDisplay(io2);
                CustomView_textValueDisplay btn=new CustomView_textValueDisplay(ActivityMain.appContext,io2);
                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),btn);
                ActivityMain.savePanelWidgetsViewOrder();
            }
            else
            {
                // The database is updated before the view reloads its settings, so the view shows
                // what was stored.
                controller.updateTextValueDisplay(io2);
                if(viewBase!=null) viewBase.setSettings();
            }
            // The keyboard is hidden before dismissing, because it may remain visible after the
            // dialog has gone.
            PublicVoids.hideKeyboard(context,ET_sizeX);
            dialog.dismiss();
        }
    });


    IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_del.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final Dialog dialog_yes_no = new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
            body.setText(context.getResources().getString(R.string.io_setting_delete_question));

            TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();
                    dialog.dismiss();
                    // Removal is left to the view itself; with no view there is nothing to remove,
                    // and the delete button is hidden for new components anyway.
                    if(viewBase!=null) viewBase.onDelete();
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


    final ScrollView tab1=(ScrollView)dialog.findViewById(R.id.tab1);
    final ScrollView tab2=(ScrollView)dialog.findViewById(R.id.tab2);
    // Tab positions must match the order of TV_tab so that selectTab can pair each page with its
    // title.
    final ArrayList<View> tabs=new ArrayList<>();
    tabs.add(tab1);// tab 0
    tabs.add(tab2);// tab 1

    final ArrayList<TextView> TV_tab=new ArrayList<>();
    TV_tab.add(TV_tab1);
    TV_tab.add(TV_tab2);

    TV_tab1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(0,tabs,TV_tab);
        }
    });
    TV_tab2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(1,tabs,TV_tab);
        }
    });
    TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

    ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // Closing through back clears the flag that marks a dialog as open.
            ActivityMain.isDialogShown=false;
            dialog.dismiss();

        }
    });

    dialog.show();


}
}
