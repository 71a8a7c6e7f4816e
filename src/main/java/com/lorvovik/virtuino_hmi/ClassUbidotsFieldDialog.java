/*
 * Shows a dialog that edits one MQTT uploader item for Ubidots. It seeds a cloud pin selector from
 * the item and a variable selector from the server's topic list. On OK it checks both choices
 * before building a new item for the callback. A delete icon, hidden when the item's ID is -1,
 * asks for confirmation and then calls onDelete. Back closes the dialog without a callback. All UI
 * is created and shown inside the constructor.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassUbidotsFieldDialog {

    /**
     * May be null; OK and confirmed delete then only close the dialog.
     */
    CallbackInterface callBack;
    /**
     * Kept as a field so the click listeners can fetch toast strings.
     */
    Resources res;
    int index = 0;

    public ClassUbidotsFieldDialog(final Context context, ClassDatabase controller, final ClassComponentMqttUploaderItem item, ClassServer mqttServer, CallbackInterface callback) {
        // A null item returns before any dialog is built, so nothing appears.
        if(item==null) return;
        this.callBack = callback;
        res=context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ubidots_uploader_item);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_fieldID = dialog.findViewById(R.id.TV_variable);
        TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        TextView TV_pinIntro = dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = dialog.findViewById(R.id.TV_server);
        EditText ET_stateTrueValue1 = dialog.findViewById(R.id.ET_stateTrueValue1);
        EditText ET_stateTrueValue2 = dialog.findViewById(R.id.ET_stateTrueValue2);
        EditText ET_digits = dialog.findViewById(R.id.ET_digits);
        CheckBox CB_valueChanged = dialog.findViewById(R.id.CB_valueChanged);

        ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = dialog.findViewById(R.id.IV_del);
        // An item with ID -1 gets no delete icon, so onDelete can only come from items with some
        // other ID.
        if(item.ID==-1)IV_del.setVisibility(View.GONE);

            final ClassSelectorPinCloud modbusPinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        // Seeds the selector with the item's server, pin mode, pin and register format. The second
        // and fifth arguments are 1 here, where the ThingSpeak dialog passes 0.
        modbusPinSelector.setServerPin(item.serverID,1,item.pinMode,item.pin,1, item.registerFormat,0,0,0);
        modbusPinSelector.clearState = true;

        ET_stateTrueValue1.setText(ActivityMain.doubleToString(item.minValue));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(item.maxValue));
        String digitsValue=ActivityMain.doubleToString(item.decimal);
        ET_digits.setText(digitsValue);
        if(item.uploadIfChanged==1)CB_valueChanged.setChecked(true);
        else CB_valueChanged.setChecked(false);
// mqttServer itself must not be null, since its topic list is read here. The list is only logged
// and is then handed to the variable selector unchanged.
if(mqttServer.mqttTopicsList==null){
Log.e("error","============null");
}
else{
    Log.e("error","===========mqttServer.variableLabelsList.size="+mqttServer.mqttTopicsList.size());
}
        // The selector starts from item.variablePin, shows the choice in the variable text view
        // and keeps the current pick in its variable field. Its callback is empty, so OK reads
        // that field directly.
        final ClassSelectorVariable  selectorVariable=new ClassSelectorVariable(context, item.variablePin, TV_fieldID, mqttServer.mqttTopicsList, new ClassSelectorVariable.VariableSelectorCallbackInterface() {

            @Override
            public void onSelect(ClassMqttTopic item2) {
            }
        });



        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, variable first and then pin. Each failure shows a toast
                // and returns, so the dialog stays open with the user's edits.
                if(selectorVariable.variable==null){
                    PublicVoids.showToast(context,res.getString(R.string.ubidots_select_varable));
                    return;
                }
                // A pinMode of -1 is treated as no pin chosen.
                if(modbusPinSelector.pinMode==-1){
                    PublicVoids.showToast(context,res.getString(R.string.ubidots_select_pin));
                    return;
                }


                // The new item always gets ID 0, whatever the original ID was, so the caller
                // decides how to store or replace it.
                ClassComponentMqttUploaderItem item2 = new ClassComponentMqttUploaderItem();
                item2.ID=0;
                item2.pin = modbusPinSelector.pin;
                item2.pinMode = modbusPinSelector.pinMode;
                item2.serverID = modbusPinSelector.serverID;
                Log.e("error","============### 1");
                // The limits and digit count are read with 0 passed in as the default value.
                double minValue = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                double maxValue = PublicVoids.getDoubleFromEditText(ET_stateTrueValue2, 0);
                item2.minValue = minValue;
                item2.maxValue = maxValue;
                item2.decimal = PublicVoids.getIntFromEditText(ET_digits, 0);

                if (CB_valueChanged.isChecked()) item2.uploadIfChanged = 1;
                else item2.uploadIfChanged = 0;

                Log.e("error","============### 2");
                if(selectorVariable.variable==null)Log.e("error","============### null");
                else Log.e("error","============### not null");
                // The null check at the start of the handler guarantees that variable is set by
                // this point.
                item2.variablePin=selectorVariable.variable.pin;





                // The callback runs before dismiss, as in the delete path.
                if (callBack != null) callBack.onSelect(item2);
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


        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDelete runs only from the yes answer. The int passed to the confirm callback
                // is ignored.
                new ClassSelectorYesNo(context,res.getString(R.string.chart_delete_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int pin) {
                        if (callBack != null) callBack.onDelete( );
                        dialog.dismiss();
                    }
                });
            }
        });



        dialog.show();
    }

    /**
     * onSelect receives the newly built item; onDelete signals a confirmed removal and carries no
     * data.
     */
    public interface CallbackInterface {

        void onSelect(ClassComponentMqttUploaderItem item);

        void onDelete();
    }

}
