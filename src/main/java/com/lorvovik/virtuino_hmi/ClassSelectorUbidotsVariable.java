/*
 * Shows a dialog for entering a variable's label and id, either with sample values for a new
 * variable or prefilled from an existing ClassMqttTopic. OK checks both fields and hands a newly
 * built ClassMqttTopic to CallbackInterface.onSelect. The delete image asks for confirmation
 * through ClassSelectorYesNo before calling onDelete. Each path that ends the edit dismisses the
 * dialog itself.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Ubidots variable dialog shown to the user
 */

public class ClassSelectorUbidotsVariable
{
    CallbackInterface callBack;
    int index = 0;
    public ClassSelectorUbidotsVariable(final Context context_, final ClassMqttTopic item, CallbackInterface callback_)
    {
        callBack = callback_;

        final Resources res = context_.getResources();

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_variable_label);
        // Touches outside the dialog do not close it, so an edit ends only through OK, delete, the
        // back image or cancelling.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_label = (EditText) dialog.findViewById(R.id.ET_label);
        final EditText ET_id = (EditText) dialog.findViewById(R.id.ET_id);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // Stays -1 for a new variable; an existing one keeps its pin, which is carried into the
        // returned topic.
        int varPin = -1;
        // A null item means a new variable: delete is hidden and one of two sample label/id pairs
        // is filled in, the first one when getRandomNumber(0,2) returns 1.
        if(item==null)
        {
            IV_del.setVisibility(View.GONE);
            int rand = PublicVoids.getRandomNumber(0,2);
            if(rand==1) {
                ET_label.setText("Temperature");
                ET_id.setText("5a4ea227c03f970abafdfde8");
            }
            else
            {
                ET_label.setText("Himidity");
                ET_id.setText("5a4ea34bc03f970c5fc297fb");
            }
        }
        else
        {
            ET_label.setText(item.topic);
            ET_id.setText(item.topic2 );
            varPin = item.pin;
        }

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
         // Copied into a final local so the anonymous click listener can capture it.
         final int variablePin = varPin;
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = ET_label.getText().toString().trim();
                String variableID = ET_id.getText().toString().trim();

                // Both fields are trimmed first, so input made only of whitespace counts as empty;
                // the dialog then shows an info message and stays open.
                if(label.length()==0 || variableID.length()==0) {
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.terminal_enter_command));
                    return;
                }

                // The returned topic is always a new object built from the label, the id and the
                // pin, with empty strings, zeros and an empty extra-variable list for the other
                // constructor arguments; the passed item is not changed here.
                if (callBack != null)
                    callBack.onSelect(new ClassMqttTopic("",variablePin,label,0,0,variableID,0,0,0,"","",0,0,"","",new ArrayList<ClassMqttTopic_extraJsonVariables>()));

                dialog.dismiss();

            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ClassSelectorYesNo(context_, res.getString(R.string.ubidots_delete_label), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {

                        // Any answer other than ID_OK leaves the editor open and deletes nothing.
                        if(id == ClassSelectorYesNo.ID_OK)
                        {
                            if (callBack != null)
                                callBack.onDelete();
                            dialog.dismiss();
                        }
                    }
                });

            }
        });

        ImageView BTN_Back = (ImageView) dialog.findViewById(R.id.IV_back);
        BTN_Back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        BTN_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    //-----call back interfaces-------------------------
    public interface CallbackInterface {
        void onSelect(ClassMqttTopic item);
        void onDelete();
    }
}
