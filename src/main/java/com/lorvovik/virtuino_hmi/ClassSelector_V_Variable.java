/*
 * Turns a TextView into a picker for an MQTT variable numbered V0 up to one less than
 * ClassServerMqtt.mqttVariablesCount. Tapping the view opens a list dialog. Picking a row stores
 * the row's position as the pin, shows "V" plus that number and passes it to the callback.
 * selectPin sets the pin from code without calling the callback. A pin of -1 with empty text means
 * nothing is selected.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelector_V_Variable  {
    ArrayList<String> variableList;
    TextView  myTextView;
    int pin;
    CallbackInterface callBack;

    public ClassSelector_V_Variable(final Context context_,int pin,final TextView textView_,CallbackInterface callBack_) {
        callBack=callBack_;
        this.myTextView=textView_;
         variableList=new ArrayList<String>();
         // The list is built once, when the object is constructed. A row's position equals its pin
         // number, so row 3 reads "V3" and selects pin 3.
         for(int t=0;t<ClassServerMqtt.mqttVariablesCount;t++) variableList.add("V"+t);
        // The non-short-circuit & evaluates both comparisons, and the result is the same as with
        // &&. For example, pin 7 with a count of 5 falls to the else branch.
        if (pin>=0 & pin<ClassServerMqtt.mqttVariablesCount) {
            textView_.setText("V" + pin);
            this.pin = pin;
        } else {
            textView_.setText("");
            this.pin = -1;
        }


        textView_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is created on each tap, and it lists the entries built at
                // construction time.
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                ListAdapter listAdapter = new ListAdapterText(context_,variableList);
                LV_list.setAdapter(listAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // The pin is assigned through the outer instance because the parameter
                        // named pin shadows the field.
                        ClassSelector_V_Variable.this.pin=position;
                        textView_.setText("V"+ClassSelector_V_Variable.this.pin);
                        if (callBack!=null) callBack.onSelect(ClassSelector_V_Variable.this.pin);
                    }
                });
                dialogSelect.show();
            }
        });
        textView_.setOnTouchListener(PublicVoids.textViewTouchListener);
    }


    /**
     * Uses the same range check as the constructor, so an out-of-range pin clears the text and
     * stores -1, and the callback is not called.
     */
    public void selectPin(int pin) {
        if (pin>=0 & pin<ClassServerMqtt.mqttVariablesCount) {
            myTextView.setText("V" + pin);
            this.pin =pin;
        } else {
            myTextView.setText("");
            this.pin = -1;
        }
    }

    public interface CallbackInterface {
        public void onSelect(int pin);
    }
}
