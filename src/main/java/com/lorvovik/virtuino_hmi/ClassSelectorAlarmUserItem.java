/*
 * Shows a modal dialog for editing one alarm's name, trigger value and four on/off notification
 * flags, and hands the edited values back through CallbackInterface. The constructor does all the
 * work: it fills the widgets from its arguments, wires the OK and back buttons, and shows the
 * dialog, so creating the object is what opens it. Only the OK path calls the callback, and only
 * after the name passes a non-empty check. The back button dismisses without reporting anything.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassSelectorAlarmUserItem {

    int index=0;
    CallbackInterface callBack;

    /**
     * Receives the edited values, with each on/off flag coming back as 1 for checked and 0 for
     * unchecked.
     */
    public interface CallbackInterface {
        void onSelect(String name,double stateTrueValue, int onOffAlarm, int onOffTwitter, int onOffMail, int onOffSmsCall);
    }


    public ClassSelectorAlarmUserItem(final Context myContext, final ClassDatabase controller, String alarmName, final double stateTrueValue, int compareState, int onOffAlarm, int OnOffTwitter,int OnOffMail,int OnOffSmsCall,int isDigital,CallbackInterface callbackListener) {
        final Resources resources=myContext.getResources();
        callBack=callbackListener;
        final Dialog dialog = new Dialog(myContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_user_settings);
        final EditText ET_alarmName = (EditText) dialog.findViewById(R.id.ET_alarmName);
        final EditText ET_stateTrueValue = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final CheckBox CB_alarmEnable = (CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final CheckBox CB_smsEnable = (CheckBox) dialog.findViewById(R.id.CB_smsEnable);
        final CheckBox CB_emailEnable = (CheckBox) dialog.findViewById(R.id.CB_emailEnable);
        final CheckBox CB_smsCallsEnable = (CheckBox) dialog.findViewById(R.id.CB_smsCallsEnable);
        TextView   TV_stateTrue=(TextView)dialog.findViewById(R.id.TV_stateTrue);
        RelativeLayout RL_displayValue=(RelativeLayout) dialog.findViewById(R.id.RL_displayValue);

        // Each flag is tri-state on the way in: 1 checks the box, 0 unchecks it, and any other
        // value, for example -1, hides the box so that channel is not offered.
        if(onOffAlarm==1)CB_alarmEnable.setChecked(true);
        else if (onOffAlarm==0)CB_alarmEnable.setChecked(false);
        else CB_alarmEnable.setVisibility(View.GONE);

        if(OnOffTwitter==1)CB_smsEnable.setChecked(true);
        else if (OnOffTwitter==0)CB_smsEnable.setChecked(false);
        else CB_smsEnable.setVisibility(View.GONE);

        if(OnOffMail==1)CB_emailEnable.setChecked(true);
        else if (OnOffMail==0)CB_emailEnable.setChecked(false);
        else CB_emailEnable.setVisibility(View.GONE);

        if(OnOffSmsCall==1)CB_smsCallsEnable.setChecked(true);
        else if (OnOffSmsCall==0)CB_smsCallsEnable.setChecked(false);
        else CB_smsCallsEnable.setVisibility(View.GONE);

        // The value row is shown only when isDigital is 0. Any nonzero value hides it, though OK
        // still reads the hidden field.
        if(isDigital==0)RL_displayValue.setVisibility(View.VISIBLE);
        else RL_displayValue.setVisibility(View.GONE);


        ET_stateTrueValue.setText(ActivityMain.doubleToString(stateTrueValue));

        ET_alarmName.setText(alarmName);

        // Only codes 0 to 5 set a comparison symbol. For any other code the text view keeps
        // whatever its layout gives it.
        switch (compareState){
            case 0:TV_stateTrue.setText("=");break;
            case 1:TV_stateTrue.setText("!=");break;
            case 2:TV_stateTrue.setText(">=");break;
            case 3:TV_stateTrue.setText("<=");break;
            case 4:TV_stateTrue.setText(">");break;
            case 5:TV_stateTrue.setText("<");break;
        }

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=ET_alarmName.getText().toString();
                // An empty name shows a toast and returns without dismissing, so the user stays in
                // the dialog to fix it.
                if(name.length()==0){
                    PublicVoids.showToast(myContext, resources.getString(R.string.terminal_enter_command));
                    return;
                }

                // stateTrueValue, the value the dialog opened with, is passed as the fallback
                // argument alongside the edited field.
                double stateT=PublicVoids.getDoubleFromEditText(ET_stateTrueValue,stateTrueValue);
                // A hidden checkbox is still read here, so its checked state is reported even
                // though the user could not see it.
                int alarmEnable=CB_alarmEnable.isChecked()?1:0;
                int twitterEnable=CB_smsEnable.isChecked()?1:0;
                int emailEnable=CB_emailEnable.isChecked()?1:0;
                int smsCallsEnable=CB_smsCallsEnable.isChecked()?1:0;
                if(callBack!=null)callBack.onSelect(name,stateT,alarmEnable,twitterEnable,emailEnable,smsCallsEnable);
                dialog.dismiss();
            }
        });
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



}
