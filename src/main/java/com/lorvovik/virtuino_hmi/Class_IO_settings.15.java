package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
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

public class Class_IO_settings {


    ClassDatabase controller = null;
    ClassServer selectedServer = null;
    public Context context;
    Resources res;



    //####################################################################      Show Dialog




    public void showDialogTalkbackButtonSetting(final CustomView_talkbackButton viewButton) {
        // Without storage permission this only warns and asks for permission. It does not return,
        // so the dialog still opens.
        if ((Build.VERSION.SDK_INT >= 23) && (PublicVoids.doesUserHaveStoragePermission(context) == false)) {
            PublicVoids.showToast(context, "No permission");
            PublicVoids.makePermitionRequest(context);

        }
        // Only one settings dialog may be open at a time. Every path that closes this dialog (OK,
        // cancel, back icon, confirmed delete) must reset isDialogShown, or no later dialog can
        // open.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;


        //*********************************     default value for a new component
        ClassComponentTalkbackButton talkbackButton_io = new ClassComponentTalkbackButton(-1,
                -1, 0, 0, ActivityMain.getActivePanelID(), 0,
                0, 0.0, ActivityMain.SV_panels.getScrollY(), 120, 120,
                -1, 0, 1, "",
                0, "", "", new ArrayList<ClassCommand>(), 0, 0, 100,1.0,2.0, "", 0);

        // When editing, this is the view's own io object, not a copy. Changes made on OK therefore
        // go straight into the live component.
        if (viewButton != null)
            talkbackButton_io = viewButton.io;

       // The original view order is kept so an update does not move the widget. New widgets get
       // the last view order when inserted.
       int viewOrder=talkbackButton_io.viewOrder;
        final Dialog dialogRef = new Dialog(context);

        //*********************************     Set dialog
        dialogRef.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRef.setContentView(R.layout.dialog_settings_talkback);
        // Touching outside does not cancel, so unsaved edits are not lost by a stray tap. The back
        // key still cancels through the listener below.
        dialogRef.setCanceledOnTouchOutside(false);
        dialogRef.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        EditText ET_defaultText = (EditText) dialogRef.findViewById(R.id.ET_defaultText);
        EditText ET_defaultPosition = (EditText) dialogRef.findViewById(R.id.ET_defaultPosition);

        EditText ET_x = (EditText) dialogRef.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialogRef.findViewById(R.id.ET_y);
        EditText ET_size = (EditText) dialogRef.findViewById(R.id.ET_size);
        EditText ET_dialogTitle = (EditText) dialogRef.findViewById(R.id.ET_dialogTitle);
        RelativeLayout RL_dialog_title = (RelativeLayout) dialogRef.findViewById(R.id.RL_dialog_title);
        TextView serverTextView = (TextView) dialogRef.findViewById(R.id.TV_server);
        CheckBox CB_showPosition = (CheckBox) dialogRef.findViewById(R.id.CB_showPosition);

        //------------------------------------------------------------------------------------------------------------ Modbus Pin Disable
        TextView pinDisableTextView = (TextView) dialogRef.findViewById(R.id.TV_pinDisable);
        TextView pinDisableIntroTextView = (TextView) dialogRef.findViewById(R.id.TV_pinDisable_intro);

        TextView serverDisableTextView = (TextView) dialogRef.findViewById(R.id.TV_serverDisable);

        TextView sendOptionsTextView = (TextView) dialogRef.findViewById(R.id.TV_sendOptions);
        TextView valueTypeTextView = (TextView) dialogRef.findViewById(R.id.TV_valueType);

        EditText ET_prefix = (EditText) dialogRef.findViewById(R.id.ET_prefix);

        ImageView okImageView= (ImageView) dialogRef.findViewById(R.id.IV_OK);
        ImageView deleteImageView= (ImageView) dialogRef.findViewById(R.id.IV_del);
        EditText ET_disabledState0 = (EditText) dialogRef.findViewById(R.id.ET_disabledState0);
        EditText ET_disabledState1 = (EditText) dialogRef.findViewById(R.id.ET_disabledState1);

        TextView tab1TextView= (TextView) dialogRef.findViewById(R.id.TV_tab1);
        TextView tab2TextView= (TextView) dialogRef.findViewById(R.id.TV_tab2);
        ScrollView tab1ScrollView= (ScrollView) dialogRef.findViewById(R.id.tab1);
        RelativeLayout tab2Layout= (RelativeLayout) dialogRef.findViewById(R.id.RL_tab2);
        ListView commandsListView= (ListView) dialogRef.findViewById(R.id.LV_commandsList);
        ImageView addCommandImageView= (ImageView) dialogRef.findViewById(R.id.IV_add_command);

        // A component not yet saved has nothing to delete, so the delete icon is hidden.
        if(talkbackButton_io.ID==-1) {
            deleteImageView.setVisibility(View.INVISIBLE);
        }


        ET_x.setText(ActivityMain.doubleToString(talkbackButton_io.x));
        ET_y.setText(ActivityMain.doubleToString(talkbackButton_io.y));
        ET_size.setText(talkbackButton_io.sizeX+"");
        ET_defaultText.setText(talkbackButton_io.defaultText);
        ET_prefix.setText(talkbackButton_io.prefix);
        ET_defaultPosition.setText(talkbackButton_io.position+"");
        ET_dialogTitle.setText(talkbackButton_io.dialogTitle);

        ArrayList<String> sendOptionsList=new ArrayList();
        sendOptionsList.add(res.getString(R.string.default_text));
        sendOptionsList.add(res.getString(R.string.prefix_value));
        ClassSelectorText sendOptionsTextSelector = new ClassSelectorText(context,talkbackButton_io.mode,sendOptionsTextView,sendOptionsList,0,new ClassSelectorText.TextSelectorCallbackInterface(){
            @Override
            public void onSelect(int selectedIndex) {
                // The dialog title row applies only to index 1, the prefix-value mode.
                if(selectedIndex==1)
                    RL_dialog_title.setVisibility(View.VISIBLE);
                else
                    RL_dialog_title.setVisibility(View.GONE);
            }
        });
        // Selecting the stored mode here runs the callback once, so the title row starts with the
        // right visibility.
        sendOptionsTextSelector.select(talkbackButton_io.mode);
        ArrayList<String> valueTypesList=new ArrayList();
        valueTypesList.add(res.getString(R.string.terminal_text_type_0));
        valueTypesList.add(res.getString(R.string.terminal_text_type_1));
        valueTypesList.add(res.getString(R.string.terminal_text_type_2));
        valueTypesList.add(res.getString(R.string.terminal_text_type_3));
        valueTypesList.add(res.getString(R.string.terminal_text_type_4));
        ClassSelectorText valueTyperTextSelector = new ClassSelectorText(context,talkbackButton_io.valueType,valueTypeTextView,valueTypesList,0,null);
        sendOptionsTextSelector.select(talkbackButton_io.mode);

        if(talkbackButton_io.selectPosition==1)
            CB_showPosition.setChecked(true);
        else
            CB_showPosition.setChecked(false);




        ImageView IV_image1 = (ImageView) dialogRef.findViewById(R.id.IV_image1);
        ImageView IV_image2 = (ImageView) dialogRef.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialogRef.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.buttons, IV_image1, IV_image2, null);
        // A custom image set is read from the database, which must return at least two bitmaps:
        // index 0 is the first image and index 1 the second.
        if (talkbackButton_io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> bmpList = controller.getButtonImages(talkbackButton_io.imagesID);
            selectorButtons.select(bmpList.get(0), bmpList.get(1));
        } else
            selectorButtons.select(talkbackButton_io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        ET_size.setText(talkbackButton_io.sizeX+ "");
        ET_disabledState0.setText(ActivityMain.doubleToString(talkbackButton_io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(talkbackButton_io.disabledState_hidden));

        //-------------------------- selectors ---------------------------------------
        final ClassSelectorServer server = new ClassSelectorServer(context, serverTextView, talkbackButton_io.serverID, controller, 1, null);

        //----------------------------------------------------------- Modbus pin disable
        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context,
                serverDisableTextView,
                pinDisableTextView, controller,
                pinDisableIntroTextView, null);
        modbuspinSelectorDisable.setServerPin(talkbackButton_io.disabledServerID,0,
                talkbackButton_io.disabledPinMode,talkbackButton_io.disabledPin, 2,talkbackButton_io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;

        if(talkbackButton_io.commandsList==null)  talkbackButton_io.commandsList= new ArrayList<>();
        // Work on a copy of the command list. Adding or removing commands in the dialog reaches
        // the component only when OK assigns this list.
        final ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(talkbackButton_io.commandsList);
        ListAdapterCommandsSecurity commandsAdapter = new ListAdapterCommandsSecurity(context,commandsList,3);
        final ListView LV_commandsList=commandsListView;
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(arg2);
                CommandsDialogs.showDialogCommandSecurity(context, controller, command, LV_commandsList,3);
            }
        });

        addCommandImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A blank command for the add dialog. It passes the same 3 that the adapter and
                // the item dialog receive.
                CommandsDialogs.showDialogCommandSecurity(context, controller, new ClassCommand( 0, 0, 0,  0.0, 0,  0.0,  0.0, 3, 0, 0.0, 0.0, 0, 0,100, 0, 0, 0, "", 0), LV_commandsList,3);
            }



        });

        View.OnClickListener okClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                //########################################### check data validity
                if (server.selectedServer == null) { // no server selected
                    PublicVoids.showInfoDialog(context, res.getString(R.string.terminal_no_server_selected));
                    return;
                }


                // In mode 0 (send default text) the default text must not be empty; text of only
                // spaces counts as empty. Mode 1 allows an empty default.
                if ((sendOptionsTextSelector.index == 0) & (ET_defaultText.getText().toString().trim().length() == 0)) {
                    PublicVoids.showToast(context, res.getString(R.string.terminal_enter_command));
                    return;
                }

                //***************************************************************  save component settings to database


                ClassComponentTalkbackButton button_io= new ClassComponentTalkbackButton(-1,
                        1, 0, 0, ActivityMain.getActivePanelID(), 0,
                        0, 0.0, 0.0, 120, 120,
                        -1, 0, 1, "",
                        0, "", "", new ArrayList<ClassCommand>(), 0, 0, 100,1.0,2.0, "", 0);

                // Same object as viewButton.io when editing. All fields below are written into it
                // before the pro-version check and before the database update.
                if (viewButton != null)
                    button_io = viewButton.io;


                button_io.serverID= server.selectedServerID;

                int position=0;
                try {
                    // A non-numeric or empty position falls back to 0.
                    position = Integer.parseInt(ET_defaultPosition.getText().toString());
                } catch (NumberFormatException ex) {
                }
                button_io.position=position;


                button_io.imagesDefaultID= selectorButtons.defautButtonSetID;

                // Bitmaps are attached only for a custom set. Built-in sets are stored by their ID
                // alone.
                if(button_io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                    button_io.bmpList=new ArrayList<>();
                    button_io.bmpList.add(selectorButtons.image1);
                    button_io.bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxWidth=metrics.widthPixels;
                int buttonWidth=PublicVoids.getIntFromEditText(ET_size,200);

                // Width is kept between 10 px and the screen width in pixels, with 200 passed as
                // the default. For example, 5 becomes 10, and 5000 on a 1080 px screen becomes
                // 1080.
                if(buttonWidth<10) buttonWidth=10;
                if(buttonWidth>maxWidth) buttonWidth=maxWidth;

                button_io.sizeX=buttonWidth;
                // Height follows the aspect ratio of the first image; without an image the button
                // is square. A 200x100 image gives ratio 2, so a width of 300 makes a height of
                // 150. The result is truncated to an int.
                float ratio=1;
                if(selectorButtons.image1!=null)
                     ratio=(float)  selectorButtons.image1.getWidth()/selectorButtons.image1.getHeight();

                button_io.sizeY=(int) (((float)(button_io.sizeX)/ratio ));


                // x is kept between 0 and the panel width less 10dp, so at least 10dp of the
                // widget stays on the panel. At density 3 on a 1080 px panel, the maximum x is
                // 1050. y is only kept from going negative.
                int margin2=PublicVoids.dpToPx(10); // 10dp left and right
                double x=PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0.0);
                double newx=ActivityMain.getPanelWidth()-margin2;
                if(x>newx)
                    x=newx;
                if(y<0)
                    y=0;
                if(x<0)
                    x=0;
                button_io.x = x;
                button_io.y = y;

                //------------------------------------------------------------------------------------------------------------Modbus Pin Disable
                button_io.disabledServerID = modbuspinSelectorDisable.serverID;
                button_io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                button_io.disabledPin = modbuspinSelectorDisable.pin;
                button_io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1.0);
                button_io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2.0);

                button_io.defaultText = ET_defaultText.getText().toString();
                button_io.prefix = ET_prefix.getText().toString();

                if(CB_showPosition.isChecked())
                    button_io.selectPosition = 1;
                else
                    button_io.selectPosition = 0;

                button_io.commandsList = commandsList;
                button_io.mode = sendOptionsTextSelector.index;
                button_io.valueType = valueTyperTextSelector.index;

                button_io.dialogTitle = ET_dialogTitle.getText().toString().trim();
                button_io.viewOrder=viewOrder;

                // Only new components need widget 19000 to be available; existing ones can always
                // be saved. On refusal the dialog stays open and isDialogShown stays set.
                boolean isWidgetAvailable=ActivityMain.isWidgetAvailable(19000);
                if ((viewButton == null) && (isWidgetAvailable == false)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 19000,null);
                    return;
                }

                // ID -1 marks a component not yet in the database, so it is inserted. Any other ID
                // is updated in place.
                if (button_io.ID == -1) {
                                   //**************************************** add component
                    button_io.viewOrder = ActivityMain.getLastViewOrder();
                    long new_id = controller.insertTalkBackButton(button_io, null);

                    // If the insert fails (id not above 0), nothing is added to the panel, but the
                    // dialog still closes below.
                    if (new_id > 0) {
                        button_io.ID = (int) new_id;
                        CustomView_talkbackButton result_view = new CustomView_talkbackButton(ActivityMain.appContext, button_io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), result_view);
                        // Inserting shifts the panel's widget order, so the order of all widgets
                        // is saved again.
                        ActivityMain.savePanelWidgetsViewOrder(); // save view order to database

                    }

                } else {
                     //****************************************  update component
                   controller.updateTalkBackButton(button_io);

                   // Redraw the existing view so the saved settings show at once.
                   if(viewButton!=null)
                       viewButton.setSettings();
                }


                PublicVoids.hideKeyboard(context, ET_defaultText);
                dialogRef.dismiss();
                ActivityMain.isDialogShown = false;

            }
        };

        okImageView.setOnClickListener(okClickListener);



        // Cancelling (back key) must also release the single-dialog flag.
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        };
        dialogRef.setOnCancelListener(onCancelListener);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view_yes) {
                        dialog_yes_no.dismiss();
                        dialogRef.dismiss();
                        ActivityMain.isDialogShown = false;
                        // The component is removed only after the user confirms. The removal
                        // itself is left to the view's onDelete.
                        if(viewButton!=null)
                        viewButton.onDelete();
                    }
                });

                // if button is "no", the dialog is closed
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view_no) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        // Tab index 0 and 1 in selectTab refer to these list positions, so views and labels must
        // stay in the same order.
        final ArrayList<View> tabList= new ArrayList<>();
        tabList.add(tab1ScrollView);
        tabList.add(tab2Layout);
        final ArrayList<TextView> textTabList= new ArrayList<>();
        textTabList.add(tab1TextView);
        textTabList.add(tab2TextView);

        tab1TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(0,tabList,textTabList);
            }});
        tab2TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectTab(1,tabList,textTabList);
            }});
        tab1TextView.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab2TextView.setOnTouchListener(PublicVoids.textViewTouchListener);
        serverTextView.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView)dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogRef.dismiss();
            }
        });
        dialogRef.show();

    }


}
