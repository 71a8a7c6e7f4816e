/*
 * Edits one position of a rotary switch in a dialog: two numeric values taken from
 * valueON/valueOFF and, optionally, a server/pin target chosen through ClassSelectorPinCloud in
 * write-function mode. OK builds a new ClassRotarySwitchItem from the original ID, the selector's
 * current pin fields and the parsed values, then passes it with the position index to onClose.
 * Delete, after a yes/no confirmation, calls onClose(-1, null). Back closes without calling back.
 * A null item shows nothing at all.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassSelectorRotarySwitchItem {
    /**
     * Zero-based position being edited; the user sees it one-based, so index 0 is shown as "1".
     */
    int index=0;
    callbackInterface callBack;

    public interface callbackInterface {
        /**
         * On OK, index is the edited position and rotarySwitchItem is a new object. On a confirmed
         * delete, index is -1 and rotarySwitchItem is null.
         */
        void onClose(int index, ClassRotarySwitchItem rotarySwitchItem);
    }

    public ClassSelectorRotarySwitchItem(final Context context_, final ClassDatabase controller,int index_, final ClassRotarySwitchItem item, boolean showPinSettings, boolean showDelete, callbackInterface callback_) {

        callBack=callback_;
        index=index_;

        // With no item the constructor returns before building any dialog, so the callback never
        // fires.
        if (item==null) return;

        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_rotary_switch_item);
        final EditText ET_value1 = (EditText) dialogSelect.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialogSelect.findViewById(R.id.ET_value2);

        TextView TV_pin = (TextView) dialogSelect.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialogSelect.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialogSelect.findViewById(R.id.TV_server);
        TextView TV_buttonIndex= (TextView) dialogSelect.findViewById(R.id.TV_buttonIndex);
        RelativeLayout RL_extra= (RelativeLayout) dialogSelect.findViewById(R.id.RL_extra);

        final ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialogSelect.findViewById(R.id.IV_del);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        if (!showDelete) IV_del.setVisibility(View.GONE);

        ET_value1.setText(ActivityMain.doubleToString(item.valueON));
        ET_value2.setText(ActivityMain.doubleToString(item.valueOFF));
        TV_buttonIndex.setText((index_+1)+"");
        // Hiding RL_extra only hides the pin widgets. The selector below is still created, and its
        // values are still copied into the result on OK.
        if (!showPinSettings) RL_extra.setVisibility(View.GONE);

        // It is given a null callback, so its choice is read straight from its public fields when
        // OK is tapped.
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context_, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Seeds the selector with the item's current target so an unchanged OK returns the same
        // pin settings.
        modbuspinSelector.setServerPin(item.serverID, 0, item.pinMode, item.pin, 0,item.registerFormat,item.unitID,item.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        View.OnClickListener IV_OK_OnClickListener;
        IV_OK.setOnClickListener( IV_OK_OnClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double value1=PublicVoids.getDoubleFromEditText(ET_value1,0);
                double value2=PublicVoids.getDoubleFromEditText(ET_value2,0);
                // A fresh object is built rather than editing the passed item, so the caller's
                // item changes only if the caller applies the result.
                ClassRotarySwitchItem rotarySwitchItem=new ClassRotarySwitchItem();
                // Only the ID is carried over from the original item; every other field comes from
                // the dialog.
                rotarySwitchItem.ID=item.ID;
                rotarySwitchItem.pin=modbuspinSelector.pin;
                rotarySwitchItem.pinMode=modbuspinSelector.pinMode;
                rotarySwitchItem.serverID=modbuspinSelector.serverID;
                rotarySwitchItem.registerFormat=modbuspinSelector.registerFormat;
                // The selector's unitIndex field is stored as the item's unitID.
                rotarySwitchItem.unitID=modbuspinSelector.unitIndex;
                rotarySwitchItem.functionID=modbuspinSelector.functionID;
                rotarySwitchItem.valueON=value1;
                rotarySwitchItem.valueOFF=value2;

                // Closed before the callback, as in the delete path.
                dialogSelect.dismiss();
                if (callBack!=null) callBack.onClose(index,rotarySwitchItem );
            }
        });

        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The confirmation names the one-based position, so index 2 reads "... 3?".
                body.setText(context_.getResources().getString(R.string.delete_position)+" "+(index+1)+"?");

                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialogSelect.dismiss();
                        // Both dialogs are closed before the -1/null delete signal is sent.
                        if (callBack!=null) callBack.onClose(-1,null );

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


        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the Back path resets ActivityMain.isDialogShown; the OK and delete paths
                // leave it as it was.
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();


    }
}
