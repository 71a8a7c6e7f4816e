/*
 * Shows a modal dialog that edits one ThingSpeak upload item. The constructor fills the views from
 * the given item and creates a cloud pin selector bound to the server and pin text views. The OK
 * handler builds a new item from the selector's current fields and the edited inputs, then passes
 * it to the callback. The passed item is never written to, and Back closes without calling back.
 * The dialog is built and shown inside the constructor, so creating the object is the whole call.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassThingspeakFieldDialog {


    /**
     * Stored so the anonymous OK listener can reach it; if it is null, OK only closes the dialog.
     */
    CallbackInterface callBack;

    int index = 0;

    /**
     * uploadMode only chooses the heading text. A null item returns before any dialog exists, so
     * nothing is shown and callBack stays unset.
     */
    public ClassThingspeakFieldDialog(final Context context, ClassDatabase controller, int uploadMode, final ClassComponentThingspeakUploaderItem item, CallbackInterface callback) {
        if(item==null) return;
        this.callBack = callback;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thingspeak_uploader_item);
        // Touching outside does not close the dialog, and the keyboard starts hidden even though
        // the dialog has text inputs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_fieldID = dialog.findViewById(R.id.TV_fieldID);
        TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        TextView TV_pinIntro = dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = dialog.findViewById(R.id.TV_server);
        EditText ET_stateTrueValue1 = dialog.findViewById(R.id.ET_stateTrueValue1);
        EditText ET_stateTrueValue2 = dialog.findViewById(R.id.ET_stateTrueValue2);
        EditText ET_digits = dialog.findViewById(R.id.ET_digits);
        EditText ET_description = dialog.findViewById(R.id.ET_description);
        CheckBox CB_valueChanged = dialog.findViewById(R.id.CB_valueChanged);

        ImageView IV_OK = dialog.findViewById(R.id.IV_OK);

        Resources res = context.getResources();
        // Mode 4 shows a one-based field number, so fieldID 0 appears as 1. Mode 9 uses the
        // variable label, mode 3 uses an M prefix, and every other mode shows the raw fieldID with
        // a V prefix, so fieldID 5 appears as V5.
        if (uploadMode==4) {
            TV_fieldID.setText(res.getString(R.string.upload_to) + " "+ res.getString(R.string.public_select_pin_dialog_field_intro)+" " + (item.fieldID + 1));
        }
        else if (uploadMode==9) {
            TV_fieldID.setText(res.getString(R.string.upload_to) + " "+ res.getString(R.string.public_variable)+" V" + item.fieldID);
        }
        else if (uploadMode==3)TV_fieldID.setText(res.getString(R.string.upload_to) + " "+ res.getString(R.string.public_memory_intro)+" M" + (item.fieldID));
        else TV_fieldID.setText(res.getString(R.string.upload_to) + " "+ res.getString(R.string.public_memory_intro)+" V" + (item.fieldID));

        // The selector writes the chosen server and pin into the text views and keeps the current
        // choice in its public fields, which the OK handler reads later.
        final ClassSelectorPinCloud modbusPinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        // Seeds the selector with the item's server, pin mode, pin and register format; the
        // remaining arguments are fixed at zero.
        modbusPinSelector.setServerPin(item.serverID,0,item.pinMode,item.pin,0, item.registerFormat,0,0,0);
        modbusPinSelector.clearState = true;

        // The integer decimal count is shown through the same doubleToString helper as the double
        // limits.
        ET_stateTrueValue1.setText(ActivityMain.doubleToString(item.minValue));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(item.maxValue));
        String digitsValue=ActivityMain.doubleToString(item.decimal);
        ET_digits.setText(digitsValue);
        ET_description.setText(item.description);
        // Only the value 1 checks the box; any other stored value leaves it unchecked.
        if(item.uploadIfChanged==1)CB_valueChanged.setChecked(true);
        else CB_valueChanged.setChecked(false);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A fresh item is built instead of editing the original. fieldID is copied
                // unchanged because this dialog offers no way to edit it.
                ClassComponentThingspeakUploaderItem item2=new ClassComponentThingspeakUploaderItem();
                item2.fieldID=item.fieldID;
                
                item2.pin=modbusPinSelector.pin;
                item2.registerFormat=modbusPinSelector.registerFormat;
                item2.pinMode=modbusPinSelector.pinMode;
                item2.serverID=modbusPinSelector.serverID;

                // Both limits are read with 0 passed in as the default value, and the digits field
                // below is handled the same way.
                double minValue = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                double maxValue = PublicVoids.getDoubleFromEditText(ET_stateTrueValue2, 0);
                item2.minValue=minValue;
                item2.maxValue=maxValue;
                item2.description = ET_description.getText().toString();
                item2.decimal = PublicVoids.getIntFromEditText(ET_digits, 0);

                // The checkbox maps back to 1 or 0, so any other value loaded from the item
                // becomes 0 after OK.
                if(CB_valueChanged.isChecked())item2.uploadIfChanged=1;
                else     item2.uploadIfChanged=0;

                // The callback runs before dismiss, and the dialog stays the same instance
                // throughout.
                if(callBack!=null)callBack.onSelect(item2);
                dialog.dismiss();

            }
        });


        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }



/**
 * The only callback; it receives the newly built item and never the one that was passed in.
 */
public interface  CallbackInterface{
    void onSelect( ClassComponentThingspeakUploaderItem item);
}

}
