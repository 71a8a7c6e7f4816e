/*
 * Opens an edit dialog when a list row is tapped, but only for Alarm items of type 1. The dialog
 * shows the alarm's name, its condition as operator text, and one or two formatted values. OK
 * passes the holder, alarm, both value fields and the dialog to ValueEditConfirmListener, and back
 * passes the dialog to DismissClickListener4.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.Alarm;
import unnamed.AlarmListAdapter;
import unnamed.AppUtils;
import unnamed.ConfigHolder;
import unnamed.DismissClickListener4;
import unnamed.ValueEditConfirmListener;

public final class PinStateItemListener implements AdapterView.OnItemClickListener
{
    /**
     * Rows are read from this list by position and cast to Alarm, so a row holding another type
     * makes the cast throw ClassCastException.
     */
    public final ListView listView;
    public final AlarmListAdapter stateAdapter;

    public PinStateItemListener(ListView listView, AlarmListAdapter stateAdapter) {
        this.listView = listView;
        this.stateAdapter = stateAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
        final Alarm alarm = (Alarm)this.listView.getItemAtPosition(position);
        if (alarm.type == 1) {
            // The dialog is built on the application-wide context that ActivityMain holds, not on
            // the tapped view's context.
            final Context context = ActivityMain.appContext;
            ConfigHolder holder = new ConfigHolder();
            Resources resources = context.getResources();
            // The holder gets a plain placeholder Object as its item before being handed to the OK
            // listener.
            holder.item = new Object();
            final Dialog dialog = new Dialog(context);
            // Feature id 1 is Window.FEATURE_NO_TITLE, which removes the title bar.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_email_user_settings);
            final EditText valueField1 = (EditText)dialog.findViewById(R.id.ET_stateTrueValue1);
            final EditText valueField2 = (EditText)dialog.findViewById(R.id.ET_stateTrueValue2);
            final TextView toLabel = (TextView)dialog.findViewById(R.id.TV_to);
            TextView introLabel = (TextView)dialog.findViewById(R.id.TV_state_1_intro);
            TextView conditionLabel = (TextView)dialog.findViewById(R.id.TV_stateTrue);
            TextView nameLabel = (TextView)dialog.findViewById(R.id.TV_alarmName);
            // Both fields are filled even when the second one is hidden later, so the confirm
            // listener always sees the stored valueB.
            valueField1.setText(ActivityMain.formatValue(alarm.valueA));
            valueField2.setText(ActivityMain.formatValue(alarm.valueB));
            nameLabel.setText(alarm.name);
            // The list position equals alarm.condition, so 0 is "=", 4 is ">", 6 is "in range" and
            // 7 is "out of range".
            ArrayList conditions = new ArrayList();
            conditions.add("=");
            conditions.add("!=");
            conditions.add(">=");
            conditions.add("<=");
            conditions.add(">");
            conditions.add("<");
            conditions.add("in range");
            conditions.add("out of range");
            // Conditions of 8 and above leave the label empty, while a negative condition would
            // make get throw IndexOutOfBoundsException.
            if (alarm.condition < 8) {
                conditionLabel.setText((CharSequence)conditions.get(alarm.condition));
            } else {
                conditionLabel.setText("");
            }

            // Conditions from 6 on ("in range", "out of range") need a second value
            if (alarm.condition < 6) {
                // In the one-value case the "to" label keeps its space as INVISIBLE, while the
                // second field is taken out of the layout with GONE. Example: condition 2 (">=")
                // shows one field and the one-value intro.
                toLabel.setVisibility(View.INVISIBLE);
                valueField2.setVisibility(View.GONE);
                introLabel.setText(resources.getString(R.string.dialog_input_pin_state_1_intro));
            } else {
                toLabel.setVisibility(View.VISIBLE);
                valueField2.setVisibility(View.VISIBLE);
                introLabel.setText(resources.getString(R.string.dialog_input_pin_state_2_intro));
            }

            ImageView okButton = (ImageView)dialog.findViewById(R.id.IV_OK);
            okButton.setOnTouchListener(AppUtils.touchEffect);
            okButton.setOnClickListener(new ValueEditConfirmListener(holder, alarm, valueField1, valueField2, dialog));
            ImageView backButton = (ImageView)dialog.findViewById(R.id.IV_back);
            backButton.setOnTouchListener(AppUtils.touchEffect);
            backButton.setOnClickListener(new DismissClickListener4(dialog));
            dialog.show();
        }

    }
}
