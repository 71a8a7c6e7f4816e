/*
 * Confirm handler for an alarm edit dialog. It reads the low and high fields into the alarm's min
 * and max, saves the alarm through the main controller, replaces the adapter entry at the item's
 * index, refreshes the list and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.PinStateItemListener;

public final class ValueEditConfirmListener implements View.OnClickListener {
    public final ConfigHolder holder;
    public final Alarm alarm;
    public final EditText lowInput;
    public final EditText highInput;
    public final Dialog dialog;

    public ValueEditConfirmListener(ConfigHolder configHolder, Alarm alarm, EditText editText, EditText editText2,
                             Dialog dialog) {
        this.holder = configHolder;
        this.alarm = alarm;
        this.lowInput = editText;
        this.highInput = editText2;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.alarm.minValue = InputParser.parseDouble(0.0d, this.lowInput);
        this.alarm.maxValue = InputParser.parseDouble(0.0d, this.highInput);
        // holder.item must be an ItemHolder whose index is valid in the adapter's list. Otherwise
        // a ClassCastException or IndexOutOfBoundsException ends the click before the dialog is
        // dismissed.
        ItemHolder itemHolder = (ItemHolder) this.holder.item;
        PinStateItemListener pinStateItemListener = itemHolder.outer;
        AlarmListAdapter adapter = pinStateItemListener.stateAdapter;
        Alarm alarm = this.alarm;
        ActivityMain.controller.updateAlarm(alarm);
        adapter.alarms.set(itemHolder.index, alarm);
        adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
