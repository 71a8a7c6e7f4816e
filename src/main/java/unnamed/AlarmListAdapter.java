/*
 * List adapter that shows each Alarm as a row with its name, a condition text and an icon for its
 * enabled state, and lets a tap on the icon toggle that state. Rows are recycled through an
 * AlarmViewHolder kept as the view's tag. The condition text starts from a resource intro string,
 * and compareType picks the operator and value or values appended to it. The public fields alarms,
 * inflater and resources must be set before the list asks for views. A toggle writes through
 * activity.updateAlarm when activity is set, then calls notifyDataSetChanged so getView rebinds
 * the rows.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;

public final class AlarmListAdapter extends BaseAdapter {

    public ClassDatabase activity;
    public ArrayList<Alarm> alarms;
    public LayoutInflater inflater;
    public Resources resources;

    @Override
    public int getCount() {
        return alarms.size();
    }
    @Override
    public Object getItem(int position) {

        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an alarm's id here changes when items before it are added or
        // removed.
        return position;

    }

    @Override
    public View getView(int position,  View convertView,  ViewGroup parent) {
         // resources must be set before the first getView, since the intro and range strings are
         // read from it.
         Resources res=resources;
        final Alarm alarm = alarms.get(position);
        final View view;
        final AlarmViewHolder viewHolder;

        if((convertView) == null){
            viewHolder = new AlarmViewHolder();
            // Inflated with no parent, so layout_ attributes on the row's root element are not
            // applied.
            view = inflater.inflate(R.layout.list_row_layout_alarm_item, null);

            viewHolder.name = (TextView) view.findViewById(R.id.TV_alarmName);
            viewHolder.valueInfo = (TextView) view.findViewById(R.id.TV_alarmValueInfo);
            viewHolder.icon = (ImageView) view.findViewById(R.id.IV_icon);
            view.setTag(viewHolder);

        } else {
            viewHolder = (AlarmViewHolder) convertView.getTag();
            view=convertView;
        }
        //**** Display Values on the views *****

        viewHolder.name.setText(alarm.name);

        String info=res.getString(R.string.email_item_value_intro);
        // Cases 0 to 5 append one operator and value1; for example, case 2 gives intro + " >= " +
        // formatted value1. Cases 6 and 7 append the in-range or out-of-range label, then value1,
        // the to-range label and value2. Any other compareType leaves only the intro text.
        switch (alarm.compareType){
            case 0: { // equal
                StringBuilder b=MiscUtils.concatBuilder(info, " = "); info=StringHelper.appendFormatted(alarm.value1,b);
            } break;
            case 1: { // not equal
                StringBuilder b=MiscUtils.concatBuilder(info, " != "); info=StringHelper.appendFormatted(alarm.value1,b);
            } break;
            case 2: { // greater or equal
                StringBuilder b=MiscUtils.concatBuilder(info, " >= "); info=StringHelper.appendFormatted(alarm.value1,b);
            } break;
            case 3: { // smaller or equal
                StringBuilder b=MiscUtils.concatBuilder(info, " <= "); info=StringHelper.appendFormatted(alarm.value1,b);
            } break;
            case 4: { // >
                StringBuilder b=MiscUtils.concatBuilder(info, " > "); info=StringHelper.appendFormatted(alarm.value1,b);
            } break;
            case 5: { // <
                StringBuilder b=MiscUtils.concatBuilder(info, " < "); info=StringHelper.appendFormatted(alarm.value1,b);
            } break;
            case 6:{ // in
                StringBuilder b=MiscUtils.concatBuilder(info, " ");
                MessageHelper.appendResourceString(res, R.string.alarm_in_range, b, ": ");
                b.append(ActivityMain.formatValue(alarm.value1)); b.append( " ");
                MessageHelper.appendResourceString(res, R.string.alarm_to_range, b, " ");
                info=StringHelper.appendFormatted(alarm.value2,b);
            }break;
            case 7:{ // out
                StringBuilder b=MiscUtils.concatBuilder(info, " ");
                MessageHelper.appendResourceString(res, R.string.alarm_out_of_range, b, ": ");
                b.append(ActivityMain.formatValue(alarm.value1)); b.append( " ");
                MessageHelper.appendResourceString(res, R.string.alarm_to_range, b, " ");
                info=StringHelper.appendFormatted(alarm.value2,b);
            }break;

        }

        viewHolder.valueInfo.setText(info);
        final int mailEnabled= alarm.enabled;
        // Only enabled == 1 counts as on; any other value shows the disabled icon.
        if (mailEnabled == 1) viewHolder.icon.setImageResource(R.drawable.icon_sms_enabled_send);
        else viewHolder.icon.setImageResource(R.drawable.message_disabled);

        viewHolder.icon.setOnTouchListener(AppUtils.touchListener);

        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled icon toggles the alarm it now shows.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An alarm whose id is 0 is never toggled.
                if (alarm.id == 0) return;
                int mailEnabled = alarm.enabled;
                if (mailEnabled == 1) {
                    // This icon shows only until the rebind triggered below, when getView sets the
                    // icon again from the new enabled value.
                    viewHolder.icon.setImageResource(R.drawable.icon_alarm_disabled_2);
                    alarm.enabled = 0;
                } else {
                    viewHolder.icon.setImageResource(R.drawable.icon_alarm_enabled);
                    alarm.enabled = 1;
                }
                // With no ClassDatabase set, the change stays in memory only.
                if (activity != null) activity.updateAlarm(alarm);
                // Rebinds the visible rows so the icon and every other view that depends on
                // enabled match the new value.
                notifyDataSetChanged();
            }
        });


         return view;
    }
    public   final class AlarmViewHolder {
        public TextView name;
        public TextView valueInfo;
        public ImageView icon;
    }

}
