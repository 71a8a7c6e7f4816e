package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * Builds the settings dialogs for widgets. The context, res and controller fields must be set
 * before a dialog is shown.
 */
public class Class_IO_settings {
    public Context context;

    Resources res;
    ClassDatabase controller = null;

/**
 * Opens the settings dialog for a function widget. Passing null creates a new function; otherwise
 * the given view's settings are edited and saved to the database.
 */
public void showDialogFunctionSettings(final CustomView_function viewOutput){
        final ClassComponentFunction io;
        if(viewOutput==null){
            io = new ClassComponentFunction();
            // A new function is placed at the panel's current scroll position so it appears in
            // view.
            io.y= ActivityMain.SV_panels.getScrollY();
        }else io = viewOutput.io;
        // ID and viewOrder are captured here and written back on save. An ID of -1 marks a widget
        // that is not yet in the database.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        // This value is the same as FEATURE_NO_TITLE used for the confirmation dialog. It must be
        // requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_settings_function);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView IV_image = (ImageView)dialog.findViewById(R.id.IV_function_image);

        EditText ET_x = (EditText)dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText)dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX = (EditText)dialog.findViewById(R.id.ET_sizeX);
        RelativeLayout RL_input1= (RelativeLayout) dialog.findViewById(R.id.RL_input1);
        TextView TV_i1_Pin = (TextView)dialog.findViewById(R.id.TV_input1Pin);
        TextView TV_i1_PinName = (TextView)dialog.findViewById(R.id.TV_input1Pin_intro);
        TextView TV_i1_server = (TextView)dialog.findViewById(R.id.TV_input1Server);


        RelativeLayout RL_input2= (RelativeLayout) dialog.findViewById(R.id.RL_input2);
        TextView TV_i2_pin = (TextView)dialog.findViewById(R.id.TV_input2Pin);
        TextView TV_i2_PinName = (TextView)dialog.findViewById(R.id.TV_input2Pin_intro);
        TextView TV_i2_server = (TextView)dialog.findViewById(R.id.TV_input2Server);

        RelativeLayout RL_input3= (RelativeLayout) dialog.findViewById(R.id.RL_input3);
        TextView TV_i3_Pin = (TextView)dialog.findViewById(R.id.TV_input3Pin);
        TextView TV_i3_PinName = (TextView)dialog.findViewById(R.id.TV_input3Pin_intro);
        TextView TV_i3_server = (TextView)dialog.findViewById(R.id.TV_input3Server);

        TextView TV_o_Pin = (TextView)dialog.findViewById(R.id.TV_pinOutput);
        TextView TV_o_PinName = (TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        TextView TV_o_server = (TextView)dialog.findViewById(R.id.TV_serverOutput_);

        EditText ET_decimal = (EditText)dialog.findViewById(R.id.ET_decimal);
        final EditText ET_function = (EditText)dialog.findViewById(R.id.ET_function);
        final TextView TV_function_test=(TextView)dialog.findViewById(R.id.TV_function_test);

        ImageView IV_ok = (ImageView)dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView)dialog.findViewById(R.id.IV_del);

        // Stays 0 until the watcher has built and evaluated the current function without an
        // exception; OK refuses to save while it is 0. A holder object is used because the
        // anonymous listeners can only capture final locals.
        final ClassIntegerHolder correctHolder = new ClassIntegerHolder(0);

        if(io.ID==-1)IV_del.setVisibility(View.INVISIBLE);

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+(io.sizeX));

        final ClassSelectorPinCloud input1Selector = new ClassSelectorPinCloud(context,TV_i1_server,TV_i1_Pin,controller,TV_i1_PinName,null);
        input1Selector.setServerPin(io.input1ServerID,0,io.input1PinMode,
                io.input1Pin,0,io.input1RegisterFormat,io.unitID_1,io.functionID_1, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input1Selector.clearState=true;

        final ClassSelectorPinCloud input2Selector = new ClassSelectorPinCloud(context,TV_i2_server,TV_i2_pin,controller,TV_i2_PinName,null);
        input2Selector.setServerPin(io.input2ServerID,0,io.input2PinMode,
                io.input2Pin,0,io.input2RegisterFormat,io.unitID_2,io.functionID_2,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input2Selector.clearState=true;

        final ClassSelectorPinCloud input3Selector = new ClassSelectorPinCloud(context,TV_i3_server,TV_i3_Pin,controller,TV_i3_PinName,null);
        input3Selector.setServerPin(io.input3ServerID,0,io.input3PinMode,
                io.input3Pin,0,io.input3RegisterFormat,io.unitID_3,io.functionID_3,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input3Selector.clearState=true;

        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context,TV_o_server,TV_o_Pin,controller,TV_o_PinName,null);
        modbuspinSelectorOutput.setServerPin(io.serverID , 0,io.pinMode,
                io.pin,0,io.registerFormatOutput,io.unitID_out,io.functionID_out,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        // validates the function with sample values and shows only the inputs it uses
        ET_function.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                String f=ET_function.getText().toString().trim();
                try {
                    // The sample values 5, 10 and 15 only test that the expression parses and
                    // evaluates. A function that fails only at these values is still reported as
                    // incorrect, for example a division by (y-10) when the evaluator throws on
                    // division by zero.
                    final ExpressionBuilder b = new ExpressionBuilder(f).variables("x", "y", "z");
                    final Expression e = b.build().setVariable("x", 5d)
                            .setVariable("y", 10d)
                            .setVariable("z", 15d);
                    e.evaluate();
                    correctHolder.value=1;
                    TV_function_test.setText(res.getString(R.string.function_corect));
                    // This is a plain substring test, so any x, y or z in the text counts,
                    // including letters inside function names such as "exp". Those input rows are
                    // then shown, and OK demands a pin for them.
                    if(f.contains("x"))RL_input1.setVisibility(View.VISIBLE); else RL_input1.setVisibility(View.GONE);
                    if(f.contains("y"))RL_input2.setVisibility(View.VISIBLE); else RL_input2.setVisibility(View.GONE);
                    if(f.contains("z"))RL_input3.setVisibility(View.VISIBLE); else RL_input3.setVisibility(View.GONE);

                }catch (NumberFormatException e){
                    TV_function_test.setText(e.getMessage());
                    correctHolder.value=0;
                }catch (IllegalArgumentException e){
                    TV_function_test.setText(e.getMessage());
                    correctHolder.value=0;
                }catch (RuntimeException e){
                    TV_function_test.setText(e.getMessage());
                    correctHolder.value=0;
                }
                catch (Exception e){
                    TV_function_test.setText(e.getMessage());
                    correctHolder.value=0;
                }




            }
        });

        ET_decimal.setText(""+(io.decimal));
        // Setting the text after the watcher is attached runs the validation once on open, so a
        // stored function counts as correct and the right input rows show. Setting it before the
        // watcher would leave correctHolder at 0, and OK would be rejected until the user edits
        // the function.
        ET_function.setText(io.functionText);
        final EditText ET_refreshTime1 =  (EditText) dialog.findViewById(R.id.ET_refreshTime1);
        // Refresh times are stored in milliseconds and edited in seconds, for example 1500 is
        // shown as 1.5.
        ET_refreshTime1.setText(ActivityMain.doubleToString((double)io.refreshTime1/(double)1000));
        ImageView IV_help_refresh1 =  (ImageView) dialog.findViewById(R.id.IV_refreshHelp1);
        IV_help_refresh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        final EditText ET_refreshTime2 =  (EditText) dialog.findViewById(R.id.ET_refreshTime2);
        ET_refreshTime2.setText(ActivityMain.doubleToString((double)io.refreshTime2/(double)1000));
        ImageView IV_help_refresh2 =  (ImageView) dialog.findViewById(R.id.IV_refreshHelp2);
        IV_help_refresh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        final EditText ET_refreshTime3 =  (EditText) dialog.findViewById(R.id.ET_refreshTime3);
        ET_refreshTime3.setText(ActivityMain.doubleToString((double)io.refreshTime3/(double)1000));
        ImageView IV_help_refresh3 =  (ImageView) dialog.findViewById(R.id.IV_refreshHelp3);
        IV_help_refresh3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(correctHolder.value==0){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_not_corect));
                    return;
                }

                String f=ET_function.getText().toString().trim();
                // An input is required only when its variable letter appears in the function. A
                // selector whose pinMode is -1 blocks saving, and the message names the missing
                // variable.
                if(f.contains("x")&(input1Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" x");
                    return;
                }
                if(f.contains("y")&(input2Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" y");
                    return;
                }
                if(f.contains("z")&(input3Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" z");
                    return;
                }

                // When editing, the existing view's io object is changed in place. Nothing is
                // written back before OK passes all checks, so closing with back leaves the widget
                // unchanged.
                ClassComponentFunction io=new ClassComponentFunction();
                if(viewOutput!=null){
                    io=viewOutput.io;
                }
                io.panelID=ActivityMain.getActivePanelID();
                io.ID=ID;
                io.viewOrder=viewOrderHolder;
                io.type=0;
                // The width falls back to 200 when the field cannot be read. It is then kept
                // between 40 px and the screen width.
                int widgetWidth = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (widgetWidth < 40) widgetWidth = 40;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                if (widgetWidth > screenWidth) widgetWidth = screenWidth;
                io.sizeX=widgetWidth;
                io.sizeY=0;

                int margin = PublicVoids.dpToPx(10);


                double XX=PublicVoids.getDoubleFromEditText(ET_x ,0);
                double YY=PublicVoids.getDoubleFromEditText(ET_y ,0);
                // X is capped so the widget's left edge stays at least a 10 dp margin inside the
                // panel. For example, a 1080 px panel with a 30 px margin allows X up to 1050. Y
                // is only kept non-negative.
                if(XX>((double)ActivityMain.getPanelWidth()-margin))XX=((double)ActivityMain.getPanelWidth()-(double)margin);
                if(YY<0)YY=0;
                if(XX<0)XX=0;

                io.x=XX;
                io.y=YY;

                io.input1Pin=input1Selector.pin;
                io.input1PinMode=input1Selector.pinMode;
                io.input1ServerID=input1Selector.serverID;
                io.input1RegisterFormat=input1Selector.registerFormat;
                io.unitID_1=input1Selector.unitIndex;
                io.functionID_1=input1Selector.functionID;

                io.input2Pin =input2Selector.pin;
                io.input2PinMode=input2Selector.pinMode;
                io.input2ServerID=input2Selector.serverID;
                io.input2RegisterFormat =input2Selector.registerFormat;
                io.unitID_2=input2Selector.unitIndex;
                io.functionID_2=input2Selector.functionID;

                io.input3Pin =input3Selector.pin;
                io.input3PinMode=input3Selector.pinMode;
                io.input3ServerID=input3Selector.serverID;
                io.input3RegisterFormat =input3Selector.registerFormat;
                io.unitID_3=input3Selector.unitIndex;
                io.functionID_3=input3Selector.functionID;

                io.pin=modbuspinSelectorOutput.pin;
                io.pinMode=modbuspinSelectorOutput.pinMode;
                io.serverID=modbuspinSelectorOutput.serverID;
                io.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                io.unitID_out=modbuspinSelectorOutput.unitIndex;
                io.functionID_out=modbuspinSelectorOutput.functionID;

                io.decimal=PublicVoids.getIntFromEditText(ET_decimal     ,0);
                // Seconds are converted back to milliseconds and the cast truncates, for example
                // 1.5 becomes 1500 and 0.0004 becomes 0. Unparsable text falls back to 0.
                io.refreshTime1=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime1,0)*1000);
                io.refreshTime2=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime2,0)*1000);
                io.refreshTime3=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime3,0)*1000);
                io.functionText=f;


                // The availability check applies only to new widgets. Returning here leaves the
                // dialog open with its entries intact.
                if(viewOutput==null){ // new Function
                    if(!ActivityMain.isWidgetAvailable(28000)){
                        new ClassSelectorShowProVersionIntro(context,0,28000,null);
                        return;
                    }
                }


                // A new record takes the next view order. The view is created and added only when
                // the insert returns a positive row id. Otherwise the dialog still closes and
                // nothing is added.
                if(io.ID==-1){ // new function in database
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long newIndex=controller.insertFunction(io);
                    if(newIndex>0){
                        io.ID=(int)newIndex;
                        CustomView_function view=new CustomView_function(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),view);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    controller.updateFunction(io);
                    // This redraws the existing view with the updated settings.
                    if(viewOutput!=null) viewOutput.setSettings();

                }

                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();

            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_text= (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_text.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_yes= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Only an existing view can be deleted. For a new function the delete icon
                        // is already hidden.
                        if (viewOutput != null) viewOutput.onDelete();
                    }
                });

                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();

                    }
                });

                dialog_yes_no.show();
            }
        });

        IV_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.function_help));
            }
        });

        ImageView    IV_back =  (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This clears the flag when the dialog is left through the back icon.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        dialog.show();

    }

}
