package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;

public class Class_IO_settings {
    Resources res;

    ClassDatabase controller = null;
    public Context context;

    /**
     * Opens the settings dialog for a date converter. A null ioUI means a new component. The
     * dialog edits the view's own component object when one is given.
     */
    public void showDialogDateConverterSettings(final CustomView_base ioUI) {
        ClassComponentDateConverter io;
        if (ioUI == null) {
            io = new ClassComponentDateConverter();
            io.panelID = ActivityMain.getActivePanelID();
            // A new component starts at the panel's current scroll offset, so it appears inside
            // the visible area.
            io.y = ActivityMain.SV_panels.getScrollY();

        } else io = ((CustomView_dateConverter) ioUI).io;
        // Captured now and written back on OK, so editing the other fields never moves the
        // component in the view order.
        final int viewOrder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_date_converter);
        // Touching outside does not close the dialog; only OK, delete or back do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);

        final TextView TV_inDateFormat = (TextView) dialog.findViewById(R.id.TV_inDateValue_format);
        final RelativeLayout RL_inCustomDateFormat = (RelativeLayout) dialog.findViewById(R.id.RL_inCustomDateFormat);
        final EditText ET_inDateFormat = (EditText) dialog.findViewById(R.id.ET_inDateFormat);
        final EditText ET_dateCorrection = (EditText) dialog.findViewById(R.id.ET_dateCorrection);

        final TextView TV_outDateFormat = (TextView) dialog.findViewById(R.id.TV_outDateValue_format);
        final RelativeLayout RL_outCustomDateFormat = (RelativeLayout) dialog.findViewById(R.id.RL_outCustomDateFormat);
        final EditText ET_outDateFormat = (EditText) dialog.findViewById(R.id.ET_outDateFormat);

        final TextView TV_outPin = (TextView) dialog.findViewById(R.id.TV_outPin);
        final TextView TV_outPinIntro = (TextView) dialog.findViewById(R.id.TV_outPin_intro);
        final TextView TV_outServer = (TextView) dialog.findViewById(R.id.TV_outServer);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
//======================= if new then don't show delete button
        if (io.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        //-----------------------  Basic section ---------------------------
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText("");

        //---------------------- Pin Modbus selector------------------------------
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pinIntro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
//-------------- get the refresh time
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));
//======================= help on refresh
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        //-------------------------------------------
        //------------- Date format ----------------------
        final ClassSelectorDateFormat selectorInDateFormat = new ClassSelectorDateFormat(context, io.inTimeType, TV_inDateFormat, ClassSelectorDateFormat.MODE_INPUT, new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dateFormatID) {
                // Format ID 100 is the custom pattern, and only then is the pattern field shown.
                if (dateFormatID == 100)
                    RL_inCustomDateFormat.setVisibility(View.VISIBLE);
                else RL_inCustomDateFormat.setVisibility(View.GONE);

            }
        });
        // The callback covers later selections; this sets the row's first state from the stored
        // type.
        if (io.inTimeType == 100) RL_inCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_inCustomDateFormat.setVisibility(View.GONE);
        ET_inDateFormat.setText(io.inTimeFormat);
        ET_dateCorrection.setText("" + io.inCorrection);

        final ClassSelectorDateFormat selectorOutDateFormat = new ClassSelectorDateFormat(context, io.outTimeType, TV_outDateFormat, ClassSelectorDateFormat.MODE_OUTPUT, new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dateFormatID) {
            if (dateFormatID == 100)
                RL_outCustomDateFormat.setVisibility(View.VISIBLE);
            else RL_outCustomDateFormat.setVisibility(View.GONE);
            }
        });
        if (io.outTimeType == 100) RL_outCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_outCustomDateFormat.setVisibility(View.GONE);
        ET_outDateFormat.setText(io.outTimeFormat);

        //---------------------- Pin  selector------------------------------
        final ClassSelectorPinCloud selectorPin = new ClassSelectorPinCloud(context, TV_outServer, TV_outPin, controller, TV_outPinIntro, null);
        selectorPin.setServerPin(io.outServerID, 2, io.outPinMode, io.outPin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              boolean errorTime=false;
              // A custom pattern is checked by building a SimpleDateFormat from it, which throws
              // on an illegal pattern. The object itself is discarded.
              if (selectorInDateFormat.dateFormatID == 100) {
                 String datePattern = ET_inDateFormat.getText().toString().trim();
                 try {
                     SimpleDateFormat format = new SimpleDateFormat(datePattern);
                 } catch (Exception r) {errorTime=true;
                 }
             }
                // Returning leaves the dialog open so the pattern can be corrected, and nothing is
                // saved.
                if(errorTime)
                {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }

              if (selectorOutDateFormat.dateFormatID == 100) {
                  String datePattern = ET_outDateFormat.getText().toString().trim();
                  try {
                      SimpleDateFormat format = new SimpleDateFormat(datePattern);
                  } catch (Exception r) {errorTime=true;
                  }
              }
                if(errorTime)
                {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }

                //----------- get IO values
                ClassComponentDateConverter newIO = new ClassComponentDateConverter();
                // When editing, newIO is the same object the view holds. The fields below change
                // the live component before the database update.
                if (ioUI != null) newIO = ((CustomView_dateConverter) ioUI).io;
                else {
                    newIO.panelID = ActivityMain.getActivePanelID();
                }
                newIO.viewOrder = viewOrder;

                //----------------- basic section
                int offset = (int) PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0.0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0.0);

                // Keeps at least 10dp of the component inside the panel. For example, a 1080px
                // panel at density 3 gives a largest x of 1050. y has only a lower bound.
                double maxValue = ActivityMain.getPanelWidth() - offset;
                if (x > maxValue) x = maxValue;
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                newIO.x = x;
                newIO.y = y;

                // Width is clamped to 20 up to the screen width in pixels. An empty or unreadable
                // field gives 200.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                maxValue = metrics.widthPixels;
                int w = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (w < 20) w = 20;
                if (w > maxValue) w = (int) maxValue;
                newIO.sizeX = w;
                // Height is not used by this component, which is also why the height field is
                // cleared on open.
                newIO.sizeY = 0;

                //---------------- Pin section
                newIO.serverID = modbuspinSelector.serverID;
                newIO.pin = modbuspinSelector.pin;
                newIO.pinMode = modbuspinSelector.pinMode;
                newIO.registerFormat = modbuspinSelector.registerFormat;
                newIO.unitID = modbuspinSelector.unitIndex;
                newIO.functionID = modbuspinSelector.functionID;
                //------------- pooling time in millisecond
                newIO.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0.0) * 1000);

                newIO.type = 0;

                //-------------------------------
                newIO.outServerID = selectorPin.serverID;
                newIO.outPin = selectorPin.pin;
                newIO.outPinMode = selectorPin.pinMode;
                newIO.inTimeType = selectorInDateFormat.dateFormatID;
                newIO.inTimeFormat = ET_inDateFormat.getText().toString().trim();
                newIO.inCorrection = PublicVoids.getLongFromEditText(ET_dateCorrection,0);

                newIO.outTimeType = selectorOutDateFormat.dateFormatID;
                newIO.outTimeFormat = ET_outDateFormat.getText().toString().trim();

                // Only new components are checked against widget availability. Existing ones can
                // always be edited and saved. The fields already copied go into a fresh object
                // here, so nothing stored changes.
                if (ioUI == null && (!ActivityMain.isWidgetAvailable(46000))) {
                    new ClassSelectorShowProVersionIntro(context, 0, 46000, null);
                    return;
                }
//=============================== save component

                if (newIO.ID == -1) {
                    // A new component goes last in the view order and takes the ID the database
                    // returns. It is then added to the selected panel, and the panel's order is
                    // saved.
                    newIO.viewOrder = ActivityMain.getLastViewOrder();
                    newIO.ID = (int) controller.insertDateConverter(newIO);
                    CustomView_dateConverter customView = new CustomView_dateConverter(ActivityMain.appContext, newIO);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), customView);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    // Existing component: the database row is updated and the view reapplies its
                    // settings.
                    controller.updateDateConverter(newIO);
                    if (ioUI != null) ioUI.setSettings();
                }

                // The keyboard is hidden before dismissing so it does not stay up over the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

//================ delete
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                final TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                final TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog_yes_no.dismiss();
                        // Both dialogs close. Only an existing component has a view to delete; for
                        // a new one, nothing was ever stored.
                        dialog.dismiss();
                        if (ioUI != null) ioUI.onDelete();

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

        //----------------- back
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back discards every edit, since the component is only written in the OK handler.
                ActivityMain.isDialogShown = false;

                dialog.dismiss();
            }
        });

        dialog.show();
    }


//==============================================================================================================================================================================
//=============================================    END  DATE CONVERTER =============================================================================================
//==============================================================================================================================================================================

}
