/*
 * Builds and shows, all from within the constructor, a dialog for editing one pin's state
 * settings, filled from a PinSettings value. A PinConfigurator fills the server and pin labels. A
 * shared IndexHolder carries the chosen comparison between the StringChoiceView's change listener
 * and the OK handler. OK builds a new PinSettings from the configurator and the inputs, passes it
 * to the listener and closes; back closes without saving.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CalendarUtils;
import unnamed.EditTextHelper;
import unnamed.IndexHolder;
import unnamed.PinSettings;
import unnamed.ViewDbUtils;

public final class PinStateDialog {

    /**
     * Read when OK is clicked rather than captured, so replacing it after construction redirects
     * the saved settings; if it is null, OK only closes the dialog.
     */
    public PinStateSaveListener listener;

    public PinStateDialog(Context context , final ClassDatabase database,  PinSettings data,PinStateSaveListener listener) {
        // With null data the constructor returns at once: no dialog is shown and listener stays
        // null.
        if(data==null)return;
        this.listener=listener;
        final Resources resources = context.getResources();
        // Starts at the stored comparison type; the change listener updates it and the OK handler
        // reads it, so the saved type is the last choice.
        final IndexHolder stateType=new IndexHolder(data.compareType);
        final Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_input_pin_state,false);


        TextView TVpinCaption = (TextView) ViewDbUtils.findDialogView(dialog, 3, R.id.TV_pin);
        TextView TVpinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TVserver = (TextView) dialog.findViewById(R.id.TV_server);
        TextView TVstateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final EditText ETstateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ETstateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final TextView TVto = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TVstate1Intro= (TextView) dialog.findViewById(R.id.TV_state_1_intro);


        final EditText ETfriendlyName = (EditText) dialog.findViewById(R.id.ET_friendlyName);

        ImageView IVok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final EditText ETrefresh = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        ImageView IVHelpRefresh = (ImageView) EditTextHelper.setupRefreshTime(data.refreshTime / 1000, ETrefresh, dialog, R.id.IV_refreshHelp);
        // Refresh time is stored in milliseconds and shown in seconds with fractions, e.g. 1500
        // shows as 1.5; OK multiplies back, giving 1500 again.
        ETrefresh.setText(ActivityMain.doubleToString(data.refreshTime / 1000.0));
        IVHelpRefresh.setOnClickListener(new RefreshInfoClickListener( context, resources));

        final PinConfigurator configurator = new PinConfigurator(context, TVserver, TVpinCaption, database, TVpinIntro, null);
        // The configurator takes the pin's stored addressing fields; on OK its fields are read
        // back instead of data's, so whatever it holds at that moment is saved.
        configurator.configure(data.serverID, 0, data.pinMode, data.pin, 0, data.registerFormat, data.unitID, data.functionID,0);


        ETfriendlyName.setText(data.friendlyName);
        ETstateTrueValue1.setText(ActivityMain.doubleToString(data.compareValue1));
        ETstateTrueValue2.setText(ActivityMain.doubleToString(data.compareValue2));
        // Indexes 0 to 5 are the single-value comparisons of the list below; 6 and 7, in range and
        // out of range, also need the second value, so only they show it. StateTypeChangeListener
        // applies the same rule on every change.
        if(stateType.index<6){
            TVto.setVisibility(View.INVISIBLE);
            ETstateTrueValue2.setVisibility(View.GONE);
            TVstate1Intro.setText(resources.getString(R.string.dialog_input_pin_state_1_intro));
        }else{
            TVto.setVisibility(View.VISIBLE);
            ETstateTrueValue2.setVisibility(View.VISIBLE);
            TVstate1Intro.setText(resources.getString(R.string.dialog_input_pin_state_2_intro));
        }
//----------------------
        final ArrayList<String> items7 = new ArrayList<String>();
        // Row order fixes the stored compareType: = is 0 and out of range is 7.
        items7.add("=");
        items7.add("!=");
        items7.add(">=");
        items7.add("<=");
        items7.add(">");
        items7.add("<");
        items7.add("in range");
        items7.add("out of range");
        StringChoiceView SpinnerStateTrue = new StringChoiceView(context, stateType.index, TVstateTrue, items7,0, new StateTypeChangeListener(stateType,TVto,ETstateTrueValue2,TVstate1Intro,resources));
//---------------------
        IVok.setOnTouchListener(AppUtils.touchEffect);
        IVok.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A fresh PinSettings is filled, so any field of data not set here is not carried
                // over.
                PinSettings pinData = new PinSettings();
                pinData.pin = configurator.address;
                pinData.pinMode =configurator.pinMode;
                pinData.serverID=configurator.pinId;
                pinData.registerFormat=configurator.registerCount;
                pinData.unitID=configurator.registerFormat;
                pinData.functionID=configurator.modbusFunction;
                pinData.compareType = stateType.index;
                pinData.compareValue1=AppUtils.readDouble(0,ETstateTrueValue1);
                pinData.compareValue2=AppUtils.readDouble(0,ETstateTrueValue2);
                // Seconds are scaled to milliseconds and truncated to long, so 2.5 saves 2500 and
                // 0.0004 saves 0.
                pinData.refreshTime = (long) (AppUtils.readDouble(0, ETrefresh) * 1000);
                pinData.friendlyName = ETfriendlyName.getText().toString();
                PinStateSaveListener saveListener = PinStateDialog.this.listener;
                if(saveListener!=null)saveListener.accept(pinData);
                dialog.dismiss();
            }
        });
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.touchEffect);
        back.setOnClickListener(new CloseClickListener(dialog));
        dialog.show();
    }

    public interface PinStateSaveListener{
    
       public abstract void accept(PinSettings data);
    }
}
