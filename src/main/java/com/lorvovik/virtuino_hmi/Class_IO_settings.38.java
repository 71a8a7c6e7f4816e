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
 * Builds the settings dialogs for pop-up value and pop-up text editor widgets. The context, res
 * and controller fields are used without null checks, so they must be set before either dialog is
 * shown.
 */
public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller = null;

    /**
     * Opens the value-editor settings. A null viewBase means a new widget is being created.
     * Otherwise viewBase must be a CustomView_PopUpValueEditor, and its io is edited in place.
     */
    public void showDialogPopUpValueWindowSetting(final CustomView_base viewBase) {
        ClassComponentPopUpValueEditor io = null;
        if (viewBase == null){
            io =new ClassComponentPopUpValueEditor();
            // A new widget starts at the panel's current scroll offset, so it lands in the visible
            // area.
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        }else io = ((CustomView_PopUpValueEditor) viewBase).io;
        // Captured at open time so that saving an existing widget writes back the view order it
        // had when the dialog opened.
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_popUpID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popUpID = (TextView) dialog.findViewById(R.id.TV_popupID);
        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

        RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        EditText ET_userValueDialogIntro = (EditText) dialog.findViewById(R.id.ET_title);
        TextView TV_userValueType = (TextView) dialog.findViewById(R.id.TV_type);
        EditText ET_userValueStep = (EditText) dialog.findViewById(R.id.ET_step);
        EditText ET_userValueLimitUp = (EditText) dialog.findViewById(R.id.ET_limitUp);
        EditText ET_userValueLimitDown = (EditText) dialog.findViewById(R.id.ET_limitDown);
        EditText ET_userValueDecimal = (EditText) dialog.findViewById(R.id.ET_decimal);

        RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks a component that has not been stored yet, so there is nothing to
        // delete.
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        RL_textSettings.setVisibility(View.GONE);
        final int popUpID = io.popUpID;
        TV_popUpID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // A pop-up id of 0 means none has been assigned yet; one is fetched from the controller on
        // save.
        if (popUpID == 0) TV_popUpID.setText(res.getString(R.string.popup_window_id_info2));
        else TV_popUpID.setText(popUpID + "");

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        // The position in this list is what is stored as userTextType. This list starts at type_1,
        // while the text dialog's list starts at type_0, so the same index names different entries
        // in the two dialogs.
        ArrayList<String> types = new ArrayList<>();
        types.add(res.getString(R.string.terminal_text_type_1));
        types.add(res.getString(R.string.terminal_text_type_2));
        types.add(res.getString(R.string.terminal_text_type_3));
        types.add(res.getString(R.string.terminal_text_type_4));
        final ClassSelectorText userValueTypeSelector = new ClassSelectorText(context, io.userTextType, TV_userValueType, types, ClassSelectorText.MODE_CHANGE_TEXT, null);

        ET_userValueStep.setText(ActivityMain.doubleToString(io.userValueStep));
        ET_userValueLimitUp.setText(ActivityMain.doubleToString(io.userValueLimitUp));
        ET_userValueLimitDown.setText(ActivityMain.doubleToString(io.userValueLimitDown));
        ET_userValueDialogIntro.setText(io.userValueDialogIntro);
        ET_userValueDecimal.setText(""+io.userValueDecimals);
        ET_textLength.setText(""+io.textLength);

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new widget gets a fresh component, which is filled only from the dialog
                // fields. An existing widget's live io is changed in place before the database
                // update.
                ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
                if (viewBase != null) io = ((CustomView_PopUpValueEditor) viewBase).io;
                else io.panelID = ActivityMain.getActivePanelID();
                io.viewOrder = viewOrderHolder;
                final int safeMargin = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                // The upper cap is applied before the zero floor. If the panel is narrower than
                // the 10 dp margin, the cap goes negative and x still ends at 0. Example: panel
                // 900 px, margin 30 px, typed 950, stored 870.
                if (x > ActivityMain.getPanelWidth() - safeMargin) x = ActivityMain.getPanelWidth() - safeMargin;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;

                // ActivityMain.appContext is cast to Activity here, so it must hold an Activity
                // when OK is pressed.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                // 200 is the fallback passed for sizeX. The result is kept between 20 px and the
                // display width, so on a 1080 px screen, 5 becomes 20 and 1500 becomes 1080.
                int tmp = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                int sizeX = 0;

                if (tmp < 20) sizeX = 20;
                else if (tmp > screenWidth) sizeX = screenWidth;
                else sizeX = tmp;

                // sizeY has only the 20 px floor and no upper limit.
                tmp = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                int sizeY = 0;
                if (tmp < 20) sizeY = 20;
                else sizeY = tmp;

                io.sizeX = sizeX;
                io.sizeY = sizeY;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.unitID = modbuspinSelector.unitIndex;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.functionID = modbuspinSelector.registerFormat;

                io.type = ClassComponentPopUpValueEditor.TYPE_VALUE;
                io.userValueDialogIntro = ET_userValueDialogIntro.getText().toString().trim();
                io.userValueLimitUp = PublicVoids.getDoubleFromEditText(ET_userValueLimitUp, 0);
                io.userValueLimitDown = PublicVoids.getDoubleFromEditText(ET_userValueLimitDown, 0);
                io.userValueStep = PublicVoids.getDoubleFromEditText(ET_userValueStep, 0);
                io.userValueDecimals = PublicVoids.getIntFromEditText(ET_userValueDecimal, 0);
                io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier,1);
                io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);

                io.userTextType = userValueTypeSelector.index;
                // The availability check covers only new widgets, and it runs after the fields are
                // read. On refusal the new component is discarded, and the dialog stays open
                // because dismiss is never reached.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(70000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 70000, null);
                    return;
                }
                // Uses the id captured when the dialog opened. Zero or a negative value draws a
                // new id.
                if (popUpID > 0) io.popUpID = popUpID;
                else io.popUpID = controller.getNextPopUpID();

                // On insert the stored view order is replaced by the last one, so the new widget
                // goes on top. The returned row id is narrowed to int and becomes the component's
                // ID.
                if (io.ID == -1) {
                    // add the new editor to the panel
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertPopUpValueEditorValueDisplay(io);
                    final CustomView_PopUpValueEditor ib = new CustomView_PopUpValueEditor(ActivityMain.appContext, io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), ib);
                    // Called after the view is added, so the saved order includes the new widget.
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {

                    controller.updatePopUpValueEditor(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                // Runs after both insert and update, so the panel height follows the new position
                // and size.
                ActivityMain.reCalculatePanelHeight(-1);
                // Hides the keyboard before the dialog that owns the field is dismissed.
                PublicVoids.hideKeyboard(context, ET_sizeX);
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
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Yes closes both the confirmation and the settings dialog. Deletion is
                        // left to the view, and nothing is deleted for an unsaved widget.
                        dialog.dismiss();
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                // Back clears the shared dialog flag before closing. No settings are written on
                // this path.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Opens the same layout as the text-editor variant. A null viewBase means a new widget;
     * otherwise viewBase must be a CustomView_PopUpValueEditor.
     */
    public void showDialogPopUpTextWindowSetting(final CustomView_base viewBase) {
        ClassComponentPopUpValueEditor io = null;
        if (viewBase == null){
            io =new ClassComponentPopUpValueEditor();
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        }else io = ((CustomView_PopUpValueEditor) viewBase).io;
        // Captured at open time so that saving an existing widget keeps the view order it had when
        // the dialog opened.
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TV_popUpID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popUpID = (TextView) dialog.findViewById(R.id.TV_popupID);
        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        EditText ET_userValueDialogIntro = (EditText) dialog.findViewById(R.id.ET_title);
        TextView TV_userValueType = (TextView) dialog.findViewById(R.id.TV_type);

        RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);
        RelativeLayout RL_multiplier = (RelativeLayout) dialog.findViewById(R.id.RL_multiplier);
        RelativeLayout RL_attentionVer = (RelativeLayout) dialog.findViewById(R.id.RL_attentionVer);
        // This notice appears only in the text variant.
        RL_attentionVer.setVisibility(View.VISIBLE);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        // The text variant hides the value and multiplier sections, so none of their fields are
        // read or written on save.
        RL_valueSettings.setVisibility(View.GONE);
        RL_textSettings.setVisibility(View.VISIBLE);
        RL_multiplier.setVisibility(View.GONE);
        TV_title.setText(res.getString(R.string.popup_text_editor));

        // A pop-up id of 0 means none has been assigned yet; one is fetched from the controller on
        // save.
        final int popUpID = io.popUpID;
        TV_popUpID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        if (popUpID == 0) TV_popUpID.setText(res.getString(R.string.popup_window_id_info2));
        else TV_popUpID.setText(popUpID + "");

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, -1, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // The index here is stored as userTextType. This list has seven entries starting at
        // type_0, with IP and URL last, so its indexes do not line up with the value dialog's
        // list.
        ArrayList<String> types = new ArrayList<>();
        types.add(res.getString(R.string.terminal_text_type_0));
        types.add(res.getString(R.string.terminal_text_type_1));
        types.add(res.getString(R.string.terminal_text_type_2));
        types.add(res.getString(R.string.terminal_text_type_3));
        types.add(res.getString(R.string.terminal_text_type_4));
        types.add(res.getString(R.string.wifi_dialog_ip_intro));
        types.add("URL");
        final ClassSelectorText userValueTypeSelector = new ClassSelectorText(context, io.userTextType, TV_userValueType, types, ClassSelectorText.MODE_CHANGE_TEXT, null);

        ET_userValueDialogIntro.setText(io.userValueDialogIntro);
        ET_textLength.setText(""+io.textLength);

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new widget gets a fresh component. An existing widget's io is changed in
                // place, and fields this dialog does not show keep their previous values.
                ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
                if (viewBase != null) io = ((CustomView_PopUpValueEditor) viewBase).io;
                else io.panelID = ActivityMain.getActivePanelID();
                io.viewOrder = viewOrderHolder;
                final int safeMargin = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                // The same clamp as the value dialog: capped at the panel width minus 10 dp first,
                // then floored at 0.
                if (x > ActivityMain.getPanelWidth() - safeMargin) x = ActivityMain.getPanelWidth() - safeMargin;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                // sizeX falls back to 200 and is kept between 20 px and the display width. sizeY
                // falls back to 80 and has only the 20 px floor.
                int tmp = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                int sizeX = 0;

                if (tmp < 20) sizeX = 20;
                else if (tmp > screenWidth) sizeX = screenWidth;
                else sizeX = tmp;

                tmp = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                int sizeY = 0;
                if (tmp < 20) sizeY = 20;
                else sizeY = tmp;

                io.sizeX = sizeX;
                io.sizeY = sizeY;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.unitID = modbuspinSelector.unitIndex;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.functionID = modbuspinSelector.registerFormat;

                // The type is set on every save, so opening an existing widget here turns it into
                // a text editor.
                io.type = ClassComponentPopUpValueEditor.TYPE_TEXT;
                io.userValueDialogIntro = ET_userValueDialogIntro.getText().toString().trim();
                io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);
                io.userTextType = userValueTypeSelector.index;

                // The availability check applies only when creating a widget. On refusal nothing
                // is stored, and the dialog stays open.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(700001)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 700001, null);
                    return;
                }
                if (popUpID > 0) io.popUpID = popUpID;
                else io.popUpID = controller.getNextPopUpID();

                // A new widget gets the last view order, is inserted to obtain its ID, and is
                // added to the selected panel before the order is saved.
                if (io.ID == -1) {
                    // add the new editor to the panel
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    io.ID = (int) controller.insertPopUpValueEditorValueDisplay(io);
                    final CustomView_PopUpValueEditor ib = new CustomView_PopUpValueEditor(ActivityMain.appContext, io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), ib);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    controller.updatePopUpValueEditor(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                // Runs after both insert and update, so the panel height reflects the new
                // geometry.
                ActivityMain.reCalculatePanelHeight(-1);
                PublicVoids.hideKeyboard(context, ET_sizeX);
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
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        // Yes closes both dialogs. The delete itself runs only for an existing
                        // view.
                        dialog.dismiss();
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                // Back clears the shared dialog flag and closes without saving.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
