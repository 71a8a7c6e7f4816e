package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Opens the settings dialog for a date popup value editor and builds the lists
 * of I/O widget types offered to the user.
 */
public class Class_IO_settings {

    public Context context;
    ClassDatabase controller = null;
    Resources res;

    private class ClassIntHolder {//mutable holder for an int value
        public int value;


        public ClassIntHolder(int v) {
            this.value = v;
        }
    }

    public void showDialogPopUpDateWindowSetting(final CustomView_base viewBase) {
        final ClassComponentPopUpValueEditor io;
        if (viewBase == null) {
            io = new ClassComponentPopUpValueEditor();
            // A new editor starts at the current scroll position, so it appears inside the visible
            // part of the panels.
            io.y = ActivityMain.SV_panels.getScrollY();//current scroll position of the scrollView that contains the panels
            io.panelID = ActivityMain.getActivePanelID();
        } else {
            io = ((CustomView_PopUpValueEditor) viewBase).io;
        }
        // Holds the view order from before the dialog opened, and the OK handler puts it back onto
        // whichever io it saves.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        // Touching outside does not close the dialog, so edits are kept until OK, back or delete
        // is used.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard closed when the dialog opens, even though it holds several text
        // fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TVtitle = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TVpopupID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TVpopupID = (TextView) dialog.findViewById(R.id.TV_popupID);

        final EditText ETx = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ETy = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ETsizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ETsizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        final TextView TV_PIN = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intrt = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final RelativeLayout RLvalueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        final EditText ETtitle = (EditText) dialog.findViewById(R.id.ET_title);
        final EditText ETdifHours = (EditText) dialog.findViewById(R.id.ET_hoursDif);
        final TextView TVtype = (TextView) dialog.findViewById(R.id.TV_type);
        final TextView TVtypeIntro = (TextView) dialog.findViewById(R.id.TV_type_intro);
        final RelativeLayout RLtimeSettings = (RelativeLayout) dialog.findViewById(R.id.RL_timeSettings);
        final RelativeLayout RLtextSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        final EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        final RelativeLayout RL_multiplier = (RelativeLayout) dialog.findViewById(R.id.RL_multiplier);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        // An ID of -1 marks an editor not yet in the database, which has nothing to delete, so the
        // delete icon is hidden.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);
        RLtimeSettings.setVisibility(View.VISIBLE);
        RLvalueSettings.setVisibility(View.GONE);
        RLtextSettings.setVisibility(View.GONE);
        RL_multiplier.setVisibility(View.VISIBLE);
        TVtitle.setText(res.getString(R.string.popup_date_editor));
        final int popUpID = io.popUpID;
        TVpopupID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // Shows an info text instead of "0" while no popup ID has been assigned.
        if (popUpID == 0)
            TVpopupID.setText(res.getString(R.string.popup_window_id_info2));
        else
            TVpopupID.setText(popUpID + "");

        ETx.setText(ActivityMain.doubleToString(io.x));
        ETy.setText(ActivityMain.doubleToString(io.y));
        ETsizeX.setText(ActivityMain.doubleToString(io.sizeX));
        // The pin selector holds its own copy of server, pin, mode, unit and register format, set
        // up for reading. OK copies them back from it, not from io.
        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_PIN, controller, TV_pin_intrt, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        // The selected index is stored as io.userTextType, so these entries must keep this order.
        // Inserting or reordering would change the meaning of values already saved.
        ArrayList<String> textTypes = new ArrayList<>();
        textTypes.add(res.getString(R.string.date_picker_0));//0
        textTypes.add(res.getString(R.string.date_picker_1));//1
        textTypes.add(res.getString(R.string.date_picker_2));//2
        textTypes.add(res.getString(R.string.date_picker_3));//3
        final ClassSelectorText userTextTypeSelector = new ClassSelectorText(context, io.userTextType, TVtype, textTypes, ClassSelectorText.MODE_CHANGE_TEXT, null);

        ETtitle.setText(io.userValueDialogIntro);
        String hourCorrectionText = io.hourCorrection + "";
        ETdifHours.setText(hourCorrectionText);
        String textLengthText = io.textLength + "";
        ET_textLength.setText(textLengthText);
        String multiplayerText = ActivityMain.doubleToString(io.multiplier);
        ET_multiplier.setText(multiplayerText);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing writes straight into the live io of the view, while a new editor gets a
                // fresh object. That is why the ID == -1 test below tells insert from update.
                ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
                if (viewBase != null) {
                    io = ((CustomView_PopUpValueEditor) viewBase).io;
                } else
                    io.panelID = ActivityMain.getActivePanelID();
                io.viewOrder = viewOrderHolder;
                // Caps x at panel width minus 10 dp so part of the widget stays on the panel. At
                // density 3 on a 1080 px panel, minus is 30 px and x tops out at 1050.
                int minus = PublicVoids.dpToPx(10);//in case the sizeX is longer than panel

                double value = PublicVoids.getDoubleFromEditText(ETx, 0);
                double value2 = PublicVoids.getDoubleFromEditText(ETy, 0);
                if (value > (ActivityMain.getPanelWidth() - minus))
                    value = (ActivityMain.getPanelWidth() - minus);
                if (value2 < 0) value2 = 0;
                // This runs after the upper cap, so if the panel is narrower than minus, x still
                // ends at 0 rather than going negative.
                if (value < 0) value = 0;
                io.x = value;
                io.y = value2;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;

                // Falls back to 200 and 80 when the fields give no number. Width is clamped to 20
                // px up to the screen width, but height only has the 20 px floor.
                int sizeX = PublicVoids.getIntFromEditText(ETsizeX, 200);
                int sizeY = PublicVoids.getIntFromEditText(ETsizeY, 80);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > width) sizeX = width;
                if (sizeY < 20) sizeY = 20;
                io.sizeX = sizeX;
                io.sizeY = sizeY;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.unitID = modbuspinSelector.unitIndex;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.functionID = modbuspinSelector.registerFormat;
                io.type = ClassComponentPopUpValueEditor.TYPE_DATE;

                io.hourCorrection = PublicVoids.getIntFromEditText(ETdifHours, 0);
                io.userValueDialogIntro = ETtitle.getText().toString().trim();
                io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);
                io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1.0);
                io.userTextType = userTextTypeSelector.index;

                // The widget-availability check runs only for a new editor, after the fields are
                // already written. That io is a fresh object never stored, so returning here saves
                // nothing and leaves this dialog open.
                if (viewBase == null) {//new IO
                    if (!ActivityMain.isWidgetAvailable(700002)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 700002, null);
                        return;
                    }
                }

                // A popUpID of 0 means none was assigned yet, so one is drawn from the database
                // once. A positive ID is kept so existing references stay valid.
                if (popUpID > 0)
                    io.popUpID = popUpID;//keep old popUp ID
                else
                    io.popUpID = controller.getNextPopUpID();//set new popUp ID

                // The database row is inserted before the view is built, so the view is created
                // with its real ID. The view order is then saved with the widget added.
                if (io.ID == -1) {//add new editor
                    // Any order restored from viewOrderHolder is replaced here, so a new editor
                    // always goes after the existing widgets.
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertPopUpValueEditorValueDisplay(io);//add control in Database to get id
                    CustomView_PopUpValueEditor controlViewGroup = new CustomView_PopUpValueEditor(ActivityMain.appContext, io);//adds control into screen
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), controlViewGroup);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {//update existing editor
                    controller.updatePopUpValueEditor(io);//update control in Database
                    // Reloads the view from the stored settings so the screen matches the updated
                    // row.
                    if (viewBase != null) viewBase.setSettings();//update control from database settings
                }
                ActivityMain.reCalculatePanelHeight(-1);
                PublicVoids.hideKeyboard(context, ETsizeX);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//delete

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView BTyes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView BTno = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                BTyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs are closed before the widget is removed. onDelete is called
                        // only for an existing view, since a new one has no delete icon.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                BTno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared dialog flag before closing. Leaving by back saves nothing, and
                // a reopened dialog reads the unchanged values.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }



}
