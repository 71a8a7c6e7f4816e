package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialogs for panel widgets. context, res and controller must be set before
 * any dialog is shown.
 */
public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller=null;

/**
 * Opens the web view settings dialog. A null view creates a new widget; otherwise the view's
 * existing settings are edited and saved in place.
 */
public  void showDialogWebViewSettings(final CustomView_webView view){
                    ClassComponentWebView io=new ClassComponentWebView();
                    // Defaults for a new widget: the active panel and the current scroll position,
                    // so it appears in the visible part of the panel. When editing, these are
                    // replaced by the view's existing io.
                    io.panelID=ActivityMain.getActivePanelID();
                    io.y=ActivityMain.SV_panels.getScrollY();
                    if(view!=null) io=view.io;
                    // The view order is kept from when the dialog opened and written back on save.
                    // New widgets replace it with the last view order so they land on top.
                    final int viewOrderHolder=io.viewOrder;

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_settings_webview);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                    final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
                    final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
                    final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
                    final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
                    final EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
                    final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
                    final TextView TV_urlIntro= (TextView) dialog.findViewById(R.id.TV_urlIntro);
                    final TextView TV_serverHide = (TextView) dialog.findViewById(R.id.TV_serverHide);
                    final TextView TV_pinHide = (TextView) dialog.findViewById(R.id.TV_pinHide);
                    final TextView TV_pinHide_intro = (TextView) dialog.findViewById(R.id.TV_pinHide_intro);
                    final EditText ET_hideValue = (EditText) dialog.findViewById(R.id.ET_hideValue);
                    final EditText ET_autoRefresh = (EditText) dialog.findViewById(R.id.ET_autoRefresh);
                    final RelativeLayout RL_autoRefresh = (RelativeLayout) dialog.findViewById(R.id.RL_autoRefresh);

                    final ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
                    ImageView deleteButton = (ImageView) dialog.findViewById(R.id.IV_del);
                    // The delete button is hidden for a widget not yet stored. INVISIBLE keeps its
                    // space in the layout.
                    if(io.ID==-1)deleteButton.setVisibility(View.INVISIBLE);


                    ET_x.setText(ActivityMain.doubleToString(io.x));
                    ET_y.setText(ActivityMain.doubleToString(io.y));
                    ET_sizeX.setText(io.width+"");
                    ET_sizeY.setText(io.height+"");
                    ET_url.setText(io.url);

                    // The order of this list is the meaning of previewType: index 0 is the first
                    // type and shows the auto-refresh row, and index 1 hides it.
                    String []listArray={res.getString(R.string.web_view_type0),res.getString(R.string.web_view_type1)};
                    ArrayList<String> typeList=new ArrayList<>();
                    for(int i=0;i<listArray.length;i++)typeList.add(listArray[i]);
                    final ClassSelectorText typeSelector= new ClassSelectorText(context,io.previewType,TV_type,typeList,0, new ClassSelectorText.TextSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int index) {
                          // Type 0 uses the auto-refresh row and the URL intro text; any other
                          // type hides the row and uses the public label text.
                          if(index==0) {
                              RL_autoRefresh.setVisibility(View.VISIBLE);
                              TV_urlIntro.setText(  res.getString(R.string.iot_dialog_url_intro));
                          } else {
                              RL_autoRefresh.setVisibility(View.GONE);
                              TV_urlIntro.setText(  res.getString(R.string.public_labels));

                          }
                        }
                    });
                    // This selects the stored type so the auto-refresh row and URL intro text
                    // match it before the user touches the selector.
                    typeSelector.select(io.previewType);


                    ET_autoRefresh.setText(""+io.reloadTime);

                    final ClassSelectorPinCloud hidePinSelector=new ClassSelectorPinCloud(context,TV_serverHide,TV_pinHide,controller,TV_pinHide_intro,null);
                    hidePinSelector.setServerPin(io.hideServerID,0,io.hidePinMode,io.hidePin,2,0,0,0,0);
                    hidePinSelector.clearState=true;
                    final String s=ActivityMain.doubleToString(io.hideValue);
                    ET_hideValue.setText(s);

                    final Dialog dialogWindow=dialog;
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty or whitespace-only URL blocks saving, and the dialog stays
                            // open.
                            if(ET_url.getText().toString().trim().length()==0){
                                PublicVoids.showInfoDialog(context,res.getString(R.string.terminal_enter_command));
                            return;
                            }

                            // A fresh object is used for a new widget; when editing, the view's
                            // own io is changed in place, so the view sees the new values once
                            // setSettings runs.
                            ClassComponentWebView io=new ClassComponentWebView();
                            io.panelID=ActivityMain.getActivePanelID();
                            if(view!=null) io=view.io;

                            // Unreadable input falls back to 300. Only the width is clamped, to
                            // the screen width (1500 on a 1080 px screen becomes 1080); height is
                            // stored as typed.
                            int width=PublicVoids.getIntFromEditText(ET_sizeX,300);
                            int height=PublicVoids.getIntFromEditText(ET_sizeY,300);


                            DisplayMetrics metrics = new DisplayMetrics();
                            ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int deviceWidth = metrics.widthPixels;
                            if(width>deviceWidth)width=deviceWidth;
                            io.width=width;
                            io.height=height;

                            int safeZoneSize= PublicVoids.dpToPx(10);
                            double x = PublicVoids.getDoubleFromEditText(ET_x,0);
                            double y = PublicVoids.getDoubleFromEditText(ET_y,0);

                            double maxX=ActivityMain.getPanelWidth()-safeZoneSize;
                            // maxX is applied before the zero floors, so if the panel is narrower
                            // than the safe zone and maxX goes negative, x still ends at 0.
                            // Example: a 1000 px panel with a 30 px safe zone caps x at 970,
                            // keeping at least that strip of the widget on the panel.
                            if(x>maxX)x=maxX;
                            if(y<0)y=0;
                            if(x<0)x=0;
                            io.x=x;
                            io.y=y;


                            io.widgetType=0;
                            io.previewType=typeSelector.index;
                            io.url=ET_url.getText().toString();

                            io.hideServerID=hidePinSelector.serverID;
                            io.hidePin=hidePinSelector.pin;
                            io.hidePinMode=hidePinSelector.pinMode;
                            // An empty or unreadable hide value is stored as 1.
                            io.hideValue=PublicVoids.getDoubleFromEditText(ET_hideValue,1);

                            io.viewOrder=viewOrderHolder;
                            // An empty auto-refresh field is stored as 0.
                            io.reloadTime=PublicVoids.getIntFromEditText(ET_autoRefresh,0);


                            // The widget-availability check runs only for new widgets and only
                            // after the form has been read. Edits of existing widgets are never
                            // blocked here.
                            if(view==null && !ActivityMain.isWidgetAvailable(43000)){
                                new ClassSelectorShowProVersionIntro(context,0, 43000,null);
                                return;
                            }

                            // An ID of -1 marks a widget not yet stored. The view is created and
                            // added only when the insert returns a row ID above 0; otherwise
                            // nothing is shown, but the dialog still closes.
                            if(io.ID==-1) {//New Object
                                // A new widget gets the last view order, which overrides the value
                                // kept when the dialog opened.
                                io.viewOrder=ActivityMain.getLastViewOrder();
                                long outID=controller.insertWebView(io);
                                if(outID>0){
                                    io.ID=(int)outID;
                                    CustomView_webView viewTemp=new CustomView_webView(ActivityMain.appContext,io);
                                    ActivityMain.addViewRelativeToPanel(ActivityMain.getSelectedpanelPosition(), viewTemp);
                                    ActivityMain.savePanelWidgetsViewOrder();
                                }
                            }else{//Edit  customview
                                controller.updateWebView(io);
                                if(view!=null){
                                    view.setSettings();
                                }
                            }
                            PublicVoids.hideKeyboard(context,ET_url);
                            dialogWindow.dismiss();
                            // Every close path resets isDialogShown here.
                            ActivityMain.isDialogShown=false;
                        }
                    });
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Dialog dialog_yes_no=new Dialog(context);
                            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                            TextView body=dialog_yes_no.findViewById(R.id.body);
                            body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                            final TextView yesView = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                            TextView noView = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                            yesView.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v){
                                    dialog_yes_no.dismiss();
                                    dialogWindow.dismiss();
                                    ActivityMain.isDialogShown=false;
                                    // Only an existing view can be deleted; for a new widget,
                                    // confirming just closes both dialogs.
                                    if(view!=null)view.onDelete();
                                }
                            });
                            noView.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v){
                                    dialog_yes_no.dismiss();
                                }
                            });
                            dialog_yes_no.show();
                        }
                    });


                    // Touch-outside is disabled, so this runs on the Back key. It clears the flag
                    // the same way the other close paths do.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ActivityMain.isDialogShown=false;
                            dialog.dismiss();
                        }
                    });

                    okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    deleteButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    ImageView IV_back=dialog.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityMain.isDialogShown=false;
                            dialogWindow.dismiss();
                        }
                    });
                    dialog.show();
                }
/**
 * An IF THEN widget
 *
* */

public  void showDialogIfThenSettings(final CustomView_base viewBase) {

    ClassComponentIfThen io;
    if(viewBase==null){
        io=new ClassComponentIfThen();
        io.panelID=ActivityMain.getActivePanelID();
        io.y=ActivityMain.SV_panels.getScrollY();
    }else{ io = ((CustomView_ifThen) viewBase).io;}
    final int viewOrderHolder=io.viewOrder;



    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_if_then);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        if(io.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller,TV_pin_intro,null);
        // The pin selector is opened in read-function mode, and its chosen server, pin, register
        // format, unit and function are copied to io on save.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // refreshTime is held in milliseconds and shown in seconds, so 5000 appears as 5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));

        ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
        // The list is copied, so adding or replacing commands changes only this copy.
        // io.commandsList is replaced only when OK saves; Back or cancel leaves the stored list as
        // it was.
        final ArrayList<ClassCommandIfThen> commandsList=new ArrayList<>(io.commandsList);

        ListAdapterCommandsIfThen commandsAdapter=new ListAdapterCommandsIfThen(context,commandsList);
        LV_commandsList.setAdapter(commandsAdapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            final ClassCommandIfThen command = (ClassCommandIfThen) LV_commandsList.getItemAtPosition(position);
            new ClassSelectorIfCommand(context,controller,command,ClassSelectorIfCommand.COMMAND_TYPE_IF_THEN, new ClassSelectorIfCommand.CallbackInterface() {
                @Override
                public void onSelect(ClassCommandIfThen selectedCommand) {
                // This replaces the command at the tapped row; the list size is unchanged.
                commandsList.set(position,selectedCommand);
                commandsAdapter.notifyDataSetChanged();
                }
            });
        }
    });


        ImageView IV_add_command=(ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ClassSelectorIfCommand(context,controller,null,ClassSelectorIfCommand.COMMAND_TYPE_IF_THEN, new ClassSelectorIfCommand.CallbackInterface() {
                @Override
                public void onSelect(ClassCommandIfThen selectedCommand) {
                    commandsList.add(selectedCommand);
                    commandsAdapter.notifyDataSetChanged();
                }
            });
        }
    });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

    IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_OK.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {



            ClassComponentIfThen io=new ClassComponentIfThen();
            if(viewBase!=null) {io = ((CustomView_ifThen) viewBase).io;}
            else {
                io.panelID=ActivityMain.getActivePanelID();
            }
            io.viewOrder=viewOrderHolder;

            int safeZoneSize= PublicVoids.dpToPx(10);
            double x = PublicVoids.getDoubleFromEditText(ET_x,0);
            double y = PublicVoids.getDoubleFromEditText(ET_y,0);

            // Same clamp order as the web view dialog: the upper limit first, then the zero
            // floors, so a negative maxX still gives x = 0.
            double maxX=ActivityMain.getPanelWidth()-safeZoneSize;
            if(x>maxX)x=maxX;
            if(y<0)y=0;
            if(x<0)x=0;
            io.x=x;
            io.y=y;


            //additional size checks
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceWidth = metrics.widthPixels;


            // Width defaults to 200, is at least 20 and at most the screen width, so 5 becomes 20
            // and 3000 on a 1080 px screen becomes 1080. Height defaults to 80, is at least 20 and
            // has no upper limit.
            int sizeX= PublicVoids.getIntFromEditText(ET_sizeX,200);
            if(sizeX<20)sizeX=20;
            else if(sizeX>deviceWidth)sizeX=deviceWidth;
            int sizeY= PublicVoids.getIntFromEditText(ET_sizeY,80);
            if(sizeY<20)sizeY=20;


            io.sizeX=sizeX;
            io.sizeY=sizeY;

            io.serverID=modbuspinSelector.serverID;
            io.pin=modbuspinSelector.pin;
            io.pinMode=modbuspinSelector.pinMode;
            io.registerFormat=modbuspinSelector.registerFormat;
            io.unitID=modbuspinSelector.unitIndex;
            io.functionID=modbuspinSelector.functionID;
            // This converts seconds back to milliseconds: 2.5 becomes 2500, and an empty field
            // gives 0.
            io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
            io.type=0;
            io.commandsList=commandsList;

            if(viewBase==null && !ActivityMain.isWidgetAvailable(44000)){
                new ClassSelectorShowProVersionIntro(context,0, 44000,null);
                return;
            }

            if(io.ID==-1) {//New Object
                io.viewOrder=ActivityMain.getLastViewOrder();
                // The insert result is cast to int and stored as the ID with no check, and the
                // view is added to the panel either way.
                io.ID=(int) controller.insertIfThen(io);
                CustomView_ifThen viewTemp=new CustomView_ifThen(ActivityMain.appContext,io);
                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), viewTemp);
                ActivityMain.savePanelWidgetsViewOrder();
            }else{//Edit  customview
                controller.updateIfThen(io);
                if(viewBase!=null)viewBase.setSettings();
            }
            PublicVoids.hideKeyboard(context,ET_sizeX);
            dialog.dismiss();

        }
    });



    IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_del.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog dialog_yes_no=new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

            TextView body=dialog_yes_no.findViewById(R.id.body);
            body.setText(context.getResources().getString(R.string.io_setting_delete_question));
            final TextView yesView = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView noView = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            yesView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialog_yes_no.dismiss();
                    dialog.dismiss();
                    if(viewBase!=null)viewBase.onDelete();
                }
            });
            noView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }
    });

        TextView TV_tab1 = dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = dialog.findViewById(R.id.TV_tab2);

        ScrollView SV_tab1 = dialog.findViewById(R.id.SV_tab1);
        RelativeLayout RL_tab2 = dialog.findViewById(R.id.RL_tab2);

        // tabList and textTabList must stay in the same order, since selectTab uses one index for
        // both: 0 is the settings page and 1 is the command list.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);

        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);


        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabList, textTabList);
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabList, textTabList);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ImageView IV_back=dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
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
