package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller = null;

    /**
     * Builds and wires the dialog that edits a value recorder widget, including its position,
     * storage, limits and the pin and button selectors it uses.
     */
    public void showDialogValueRecorder(final CustomView_valueRecorder view){
         // A new recorder starts on the active panel at the current scroll offset, so it appears
         // in the visible part of the panel. When an existing view is edited, its own io replaces
         // these defaults.
         ClassComponentValueRecorder  io=new ClassComponentValueRecorder();
        io.panelID=ActivityMain.getActivePanelID();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (view != null) {
             io = view.io;
        }
        // The view order is captured before any edits so the save handler can put it back. New
        // widgets get a fresh order on insert instead.
        final int viewOrder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_recorder);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        TextView TV_extention_info = (TextView) dialog.findViewById(R.id.TV_extentionInfo1);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server1);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin1);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro1);

        final EditText ET_stored_time = (EditText) dialog.findViewById(R.id.ET_stored_time1);
        final CheckBox CB_storeEqualValues = (CheckBox) dialog.findViewById(R.id.CB_storeEqualValues1);
        final CheckBox CB_allowUserChangeRecState = (CheckBox) dialog.findViewById(R.id.CB_allowUserChangeRecState1);
        final CheckBox CB_allow_change_settings = (CheckBox) dialog.findViewById(R.id.CB_allow_change_settings);

        final EditText ET_filename = (EditText) dialog.findViewById(R.id.ET_filename1);
        final TextView TV_folder = (TextView) dialog.findViewById(R.id.TV_folder1);
        final EditText ET_valueLimitDown = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        final EditText ET_valueLimitUp = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal1);
        final EditText ET_valueDiff = (EditText) dialog.findViewById(R.id.ET_valueDiff1);
        final EditText ET_deleteValues = (EditText) dialog.findViewById(R.id.ET_deleteValues);
        final TextView TV_deleteValuesType = (TextView) dialog.findViewById(R.id.TV_deleteValuesType);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);

        final TextView TV_buttonPinDisable = (TextView) dialog.findViewById(R.id.TV_buttonPinDisable);
        final TextView TV_buttonServerDisableIntro = (TextView) dialog.findViewById(R.id.TV_buttonServerDisable_intro);

        final TextView TV_buttonServerDisable = (TextView) dialog.findViewById(R.id.TV_buttonServerDisable);
        final EditText ET_buttonDisabledState0 = (EditText) dialog.findViewById(R.id.ET_buttonDisabledState0);

        final ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // ID -1 marks a recorder that is not stored yet, so there is nothing to delete.
        if (io.ID==-1){ IV_del.setVisibility(View.INVISIBLE);}
        TV_extention_info.setText(ActivityMain.chart_extention);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");
        ET_description.setText(io.description);

        //input pin
        ClassSelectorPinCloud selectorInputPins = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        selectorInputPins.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // The store interval is kept in milliseconds but edited in seconds. For example, 2500 is
        // shown as 2.5, and the save handler multiplies by 1000 again.
        ET_stored_time.setText(ActivityMain.doubleToString(io.storeInterval/1000.0));
        if (io.storeIfChanged == 1) CB_storeEqualValues.setChecked(true);
        else CB_storeEqualValues.setChecked(false);
        if (io.allowUser == 1) CB_allowUserChangeRecState.setChecked(true);
        else CB_allowUserChangeRecState.setChecked(false);

        if (io.allowSettings == 1) CB_allow_change_settings.setChecked(true);
        else CB_allow_change_settings.setChecked(false);

        String filename = io.filename;
        // The chart extension is hidden while editing and appended again on save. For example,
        // "log" plus the extension is shown as "log".
        if (filename.endsWith(ActivityMain.chart_extention)) {
            ET_filename.setText(filename.substring(0, filename.lastIndexOf(ActivityMain.chart_extention)));
        } else ET_filename.setText(filename);

        TV_folder.setText(ActivityMain.charts_folder);
        // Both limits at zero means no limits are set, so the fields are left empty. Empty fields
        // are read back as 0.0, which keeps the round trip stable.
        if ((io.limitDown == 0) & (io.limitUp == 0)) {
            ET_valueLimitDown.setText("");
            ET_valueLimitUp.setText("");
        } else {
            ET_valueLimitDown.setText(ActivityMain.doubleToString(io.limitDown));
            ET_valueLimitUp.setText(ActivityMain.doubleToString(io.limitUp));
        }
        ET_decimal.setText("" + io.decimal);
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        // A zero difference is shown as an empty field. It is read back as 0.0 on save.
        if (io.acceptableDifference == 0)
            ET_valueDiff.setText("");
        else
            ET_valueDiff.setText(ActivityMain.doubleToString(io.acceptableDifference));


        ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.valueRecorderButtons, IV_image1, IV_image2, null);
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            // A custom button set must yield at least two bitmaps from the database, one for each
            // image.
            ArrayList<Bitmap> list = controller.getButtonImages(io.imagesID);
            selectorButtons.select(list.get(0), list.get(1));
        } else {
            selectorButtons.select(io.imagesDefaultID);
        }
        RL_images.setOnClickListener(selectorButtons.imageClickListener);


        //disabled pin
        ClassSelectorPinCloud selectorDisableInputPin = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        selectorDisableInputPin.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, 0, 0, 0,0);
        selectorDisableInputPin.clearState=true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledValue));

        //disable button
        ClassSelectorPinCloud selectorDisableButton = new ClassSelectorPinCloud(context, TV_buttonServerDisable, TV_buttonPinDisable, controller, TV_buttonServerDisableIntro, null);
        selectorDisableButton.setServerPin(io.buttonDisabledServerID, 0, io.buttonDisabledPinMode, io.buttonDisabledPin, 2, 0, 0, 0,0);
        selectorDisableButton.clearState=true;
        ET_buttonDisabledState0.setText(ActivityMain.doubleToString(io.buttonDisabledValue));

        ET_deleteValues.setText("" + io.deleteValuesCount);
        ArrayList<String> list = new ArrayList<>();
        list.add(res.getString(R.string.hours));
        list.add(res.getString(R.string.days));
        // Index 0 selects hours and index 1 selects days, following the order the list is filled.
        ClassTextSelector selectorDeleteType = new ClassTextSelector(context, TV_deleteValuesType, io.deleteValuesType, list,"");


        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = ET_filename.getText().toString().trim();
                // An empty or blank file name blocks saving. The dialog stays open and an info
                // message is shown.
                if (filename.length() > 0) {

                    if (!filename.endsWith(ActivityMain.chart_extention))
                        filename += ActivityMain.chart_extention;

                    // For an existing view this is the same io object the view holds, so the
                    // fields below change it in place before the database update.
                    ClassComponentValueRecorder io=new ClassComponentValueRecorder();
                    io.panelID=ActivityMain.getActivePanelID();
                    if (view!=null) io=view.io;

                    //images
                    io.imagesDefaultID = selectorButtons.defautButtonSetID;
                    if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                        io.bmpList = new ArrayList<>();
                        io.bmpList.add(selectorButtons.image1);
                        io.bmpList.add(selectorButtons.image2);
                    }

                    //size
                    int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                    // Width is forced to at least 10. A missing or unparsable entry falls back to
                    // 200.
                    if (sizeX < 10) sizeX = 10;
                    float ratio = 1;
                    // The height is not taken from ET_sizeY but derived from the first image's
                    // aspect ratio. For example, a 100x50 image gives ratio 2, so a width of 200
                    // gives a height of 100. Without an image the ratio stays 1 and the widget is
                    // square.
                    if (selectorButtons.image1!=null)
                        ratio = (float) selectorButtons.image1.getWidth() / (float) selectorButtons.image1.getHeight();
                    int sizeY = (int) (sizeX / ratio);
                    io.sizeX = sizeX;
                    io.sizeY = sizeY;
                    // X is clamped so that the left edge lies no further right than 10 dp inside
                    // the panel width, which keeps part of the widget reachable. Negative
                    // coordinates become 0, and y has no upper bound.
                    int minLimit = PublicVoids.dpToPx(10);
                    double xx = PublicVoids.getDoubleFromEditText(ET_x, 0.0);
                    double yy = PublicVoids.getDoubleFromEditText(ET_y, 0.0);
                    if (xx > ActivityMain.getPanelWidth() - minLimit)
                        xx = (double) (ActivityMain.getPanelWidth() - minLimit);
                    if (yy < 0) yy = 0;
                    if (xx < 0) xx = 0;
                    io.x = xx;
                    io.y = yy;
                    io.type = 0;
                    io.description = ET_description.getText().toString();

                    //input pin
                    io.serverID = selectorInputPins.serverID;
                    io.pin = selectorInputPins.pin;
                    io.pinMode = selectorInputPins.pinMode;
                    io.registerFormat = selectorInputPins.registerFormat;
                    io.unitID = selectorInputPins.unitIndex;
                    io.functionID = selectorInputPins.functionID;


                    // Seconds are converted back to milliseconds and truncated. For example, 2.5
                    // becomes 2500, and an empty field becomes 0.
                    io.storeInterval = (long) (PublicVoids.getDoubleFromEditText(ET_stored_time, 0.0) * 1000.0);
                    if (CB_storeEqualValues.isChecked()) io.storeIfChanged = 1;
                    else io.storeIfChanged = 0;
                    if (CB_allowUserChangeRecState.isChecked()) io.allowUser = 1;
                    else io.allowUser = 0;
                    if (CB_allow_change_settings.isChecked()) io.allowSettings = 1;
                    else io.allowSettings = 0;
                    io.filename = filename;
                    io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1.0);
                    io.limitDown = PublicVoids.getDoubleFromEditText(ET_valueLimitDown, 0.0);
                    io.limitUp = PublicVoids.getDoubleFromEditText(ET_valueLimitUp, 0.0);
                    io.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                    io.acceptableDifference = PublicVoids.getDoubleFromEditText(ET_valueDiff, 0.0);

                    io.deleteValuesCount = PublicVoids.getIntFromEditText(ET_deleteValues, 0);
                    io.deleteValuesType = selectorDeleteType.index;

                    //input disable
                    io.disabledServerID = selectorDisableInputPin.serverID;
                    io.disabledPinMode = selectorDisableInputPin.pinMode;
                    io.disabledPin = selectorDisableInputPin.pin;
                    io.disabledValue = PublicVoids.getDoubleFromEditText(ET_disabledState0, 0.0);

                    //button disable
                    io.buttonDisabledServerID = selectorDisableButton.serverID;
                    io.buttonDisabledPinMode = selectorDisableButton.pinMode;
                    io.buttonDisabledPin = selectorDisableButton.pin;
                    io.buttonDisabledValue = PublicVoids.getDoubleFromEditText(ET_buttonDisabledState0, 0.0);
                    io.viewOrder = viewOrder;
                    // Only new recorders are checked against widget availability. Existing ones
                    // can always be saved. On this path the method returns with the dialog still
                    // open and nothing stored.
                    if(view==null && !ActivityMain.isWidgetAvailable(41000)){
                        //show pro version dialog
                        new ClassSelectorShowProVersionIntro(context,0,41000,null);
                        return;
                    }
                    else if (io.ID == -1) {
                        // A new widget is placed at the end of the view order, overriding the
                        // value restored above.
                        io.viewOrder = ActivityMain.getLastViewOrder();
                        long associatedID = controller.insertValueRecorder(io);
                        // If the insert returns no valid ID, no view is added, but the dialog
                        // still closes below.
                        if (associatedID > 0) {
                            io.ID = (int) associatedID;
                            CustomView_valueRecorder customView = new CustomView_valueRecorder(ActivityMain.appContext, io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customView);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {

                        // An existing recorder is written back by its ID. The view then reloads
                        // its settings so the panel reflects the edit.
                        controller.updateValueRecorder(io);
                        if (view != null) {
                            view.setSettings();
                        }
                    }
                    // Every path that closes a dialog resets isDialogShown, so another settings
                    // dialog can be opened afterwards.
                    PublicVoids.hideKeyboard(context, ET_description);
                    dialog.dismiss();
                    ActivityMain.isDialogShown=false;

                } else {
                    PublicVoids.showInfoDialog(context,res.getString(R.string.public_enter_filename2));
                }

            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                ((TextView) dialog_yes_no.findViewById(R.id.body)).setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView btYes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView btNo = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                btYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both the confirmation and the settings dialog are closed before the view
                        // removes itself. For an unsaved recorder the delete button is hidden, so
                        // view is normally non-null here.
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if (view != null) {
                            view.onDelete();
                        }
                    }
                });
                btNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }

        });
        // Touching outside does not cancel this dialog, so a cancel here comes from the back key.
        // It needs the same flag reset as the other exits.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The back button discards all edits. Only the OK handler writes to io or the database.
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
