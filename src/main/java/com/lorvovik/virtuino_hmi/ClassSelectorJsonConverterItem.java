/*
 * Edits one ClassMqttTopic_extraJsonVariables mapping: a server pin chosen through
 * ClassSelectorPinCloud plus JSON paths for a value and for a date. The given item, or a new
 * default one when null, only prefills the widgets. OK builds a new item from the selector's
 * current pin and the trimmed path texts, hands it to callBack and closes the dialog. A help icon
 * opens a separate help dialog, and Back closes after resetting ActivityMain.isDialogShown.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Dialog class for selection a pin to json variable conversion
 */
public class ClassSelectorJsonConverterItem {
    /**
     * The item used to prefill the widgets; it is only read, since OK reports a newly created
     * object.
     */
    ClassMqttTopic_extraJsonVariables tempItem =null;

    CallbackInterface callBack;

    public ClassSelectorJsonConverterItem(final Context context_,ClassDatabase controller_,ClassMqttTopic_extraJsonVariables item, CallbackInterface callback){
        callBack = callback;
        final Resources res= context_.getResources();
        // A null item is replaced by a default-constructed one, so the prefill code below can read
        // its fields.
        if( item != null) {
            tempItem =item;
        }
        else {
            tempItem=new ClassMqttTopic_extraJsonVariables();
        }

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_json_converter_item);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_valueLabel = (EditText) dialog.findViewById(R.id.ET_valueLabel);
        final EditText ET_dateLabel = (EditText) dialog.findViewById(R.id.ET_dateLabel);


        TextView TV_dynamicWidgetInfo=(TextView)dialog.findViewById(R.id.TV_widgetInfo);
        String info=res.getString(R.string.json_date_info);
        // The info text is rendered as HTML so its markup shows as formatting.
        TV_dynamicWidgetInfo.setText(Html.fromHtml(info));

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        final ClassSelectorPinCloud modbuspinSelector =new ClassSelectorPinCloud(context_,TV_server,TV_pin,controller_,TV_pin_intro,null);
        // The server, pin mode and pin come from the item; the remaining selector arguments are
        // fixed values rather than item fields, and the selector runs in read-function mode.
        modbuspinSelector.setServerPin(tempItem.serverID,0,tempItem.pinMode,tempItem.pin,2,0,-1,0, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);



        ET_valueLabel.setText(tempItem.jsonValuePath);
        ET_dateLabel.setText(tempItem.jsonDatePath);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are trimmed so leading or trailing spaces typed by the user are not
                // stored.
                String valuePath = ET_valueLabel.getText().toString().trim();
                String datePath = ET_dateLabel.getText().toString().trim();
                ClassMqttTopic_extraJsonVariables item =new ClassMqttTopic_extraJsonVariables();
                item.serverID = modbuspinSelector.serverID;
                item.pinMode = modbuspinSelector.pinMode;
                item.pin     = modbuspinSelector.pin;
                // valueType is always reported as 0, whatever the prefilled item held.
                item.valueType =0;
                item.jsonValuePath = valuePath;
                item.jsonDatePath  = datePath;

                if(callBack!=null) {
                    callBack.onSelect(item);
                }
                dialog.dismiss();
            }
        });

        ImageView IV_help2 = (ImageView) dialog.findViewById(R.id.IV_help2);
        IV_help2.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_help2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help dialog is independent of the main one and, unlike it, closes on an
                // outside touch.
                final Dialog dlg = new Dialog(context_);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.dialog_help_json);
                dlg.setCanceledOnTouchOutside(true);
                ImageView IV_backHelp = (ImageView) dlg.findViewById(R.id.IV_back);
                IV_backHelp.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_backHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
        });


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ImageView IV_back =(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back resets ActivityMain.isDialogShown before closing; the OK path does not
                // touch this flag.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Called with the newly built item when OK is pressed, never when the dialog is dismissed with
     * Back.
     */
    public interface CallbackInterface {
        void onSelect(ClassMqttTopic_extraJsonVariables item);
    }
}
