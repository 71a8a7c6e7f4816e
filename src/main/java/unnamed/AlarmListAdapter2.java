/*
 * Binds a list of Alarm2 records to reusable rows that show the description, an optional message,
 * the value with its unit and a date-and-time line. The public fields alarms, inflater, resources
 * and activity have no constructor and must be assigned before the list is shown. A tap on a row's
 * clear icon deletes that alarm through ActivityMain.controller, removes it from the list and
 * redraws. If that empties the list, the alarm indicator is also switched off and a toast is
 * shown.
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

import java.util.ArrayList;

public final class AlarmListAdapter2 extends BaseAdapter {

    public ArrayList<Alarm2> alarms;
    public LayoutInflater inflater;
    public Resources resources;
    public ActivityMain activity;


    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int i) {
        return alarms.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AlarmViewHolder holder;
        // A null convertView means no row can be reused, so a new row is inflated and its child
        // views are cached in a holder stored as the tag. Later calls read that holder back
        // instead of searching the views again.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_row_layout_alarm, null);
            holder = new AlarmViewHolder();

            holder.description = (TextView) convertView.findViewById(R.id.TV_alarmDescription);
            holder.info = (TextView) convertView.findViewById(R.id.TV_alarmInfo);
            holder.value = (TextView) convertView.findViewById(R.id.TV_value);
            holder.message = (TextView) convertView.findViewById(R.id.TV_alarmMessage);
            holder.valueIntro = (TextView) convertView.findViewById(R.id.TV_valueIntro);
            holder.clearButton = (ImageView) convertView.findViewById(R.id.IV_clear);

            ImageView icon = (ImageView) convertView.findViewById(R.id.IV_icon);

            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }

        final Alarm2 alarm = alarms.get(position);
        holder.description.setText(alarm.description);

        // An empty message hides its view with GONE. The VISIBLE call is still needed because a
        // reused row may have been hidden for an earlier alarm.
        if (alarm.message.length() > 0) {
            holder.message.setText(alarm.message);
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);
        }

        holder.valueIntro.setText(resources.getString(R.string.public_value) + "= ");
        holder.value.setText(alarm.value + alarm.unit);

        StringBuilder builder = new StringBuilder();
        // The info line is the formatted date, then the two-space separator passed to
        // DateAppender, then the time.
        DateAppender.appendFormatted(alarm.time, ActivityMain.TheDateFormat, builder, "  ");
        holder.info.setText(builder.append(ActivityMain.timeFormat.format(alarm.time)).toString());

        // The listener is replaced on every bind, so a reused row's icon acts on the alarm shown
        // now and not the one the row held before.
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActivityMain.controller.deleteAlarms(alarm.id);
                alarms.remove(alarm);

                // notifyDataSetChanged after the removal makes the list read getCount again and
                // redraw without this row.
                notifyDataSetChanged();
                if (alarms.size() == 0) {
                    ActivityMain.setAlarmIndicator(false);
                    AppUtils.showToast(activity, resources.getString(R.string.alarm_cleared));
                }
            }
        });

        return convertView;
    }

    public static final class AlarmViewHolder {
        public TextView description;
        public TextView value;
        public TextView message;
        public TextView valueIntro;
        public TextView info;
        public ImageView clearButton;

    }
}
