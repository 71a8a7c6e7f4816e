/*
 * Turns a TextView into a picker for one ClassMqttTopic from pinList. The constructor shows the
 * topic of the first entry whose pin equals pinValue, or leaves the text empty if none matches.
 * Tapping the TextView opens a list dialog, and picking a row updates the text, the variable field
 * and the callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorVariable {

    public interface VariableSelectorCallbackInterface {
         void onSelect(ClassMqttTopic pinItem);
    }


    /**
     * Current choice: the initial pin match, replaced on each pick; stays null if nothing matched
     * and nothing was picked.
     */
    ClassMqttTopic variable = null;
    VariableSelectorCallbackInterface callBack;

    public ClassSelectorVariable(final Context context, int pinValue, final TextView textView, final ArrayList<ClassMqttTopic> pinList, VariableSelectorCallbackInterface variableSelectorCallbackInterface) {
        callBack = variableSelectorCallbackInterface;
        // A null list returns before the text is cleared or any listener is attached, so the
        // TextView stays as it was and is not clickable here.
        if (pinList == null) return;
        textView.setText("");
        for (int i = 0; i < pinList.size(); i++) {
            ClassMqttTopic tempPin = pinList.get(i);
            // Null entries are skipped; the break keeps the first match when pins repeat.
            if (tempPin != null && pinValue == tempPin.pin) {
                variable = tempPin;
                textView.setText(tempPin.topic);
                break;
            }
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so each opening lists pinList as it is at
                // that moment.
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                LV_list.setAdapter(new ListAdapterVariable(context, pinList));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int positionItem, long l) {
                        dialogSelect.dismiss();
                        // The clicked position indexes pinList directly, the same list given to
                        // the adapter.
                        ClassMqttTopic pin = pinList.get(positionItem);
                        textView.setText(pin.topic);
                        variable = pin;
                        if (callBack != null) callBack.onSelect(pin);
                    }
                });

                dialogSelect.show();
            }
        });
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
    }

}
