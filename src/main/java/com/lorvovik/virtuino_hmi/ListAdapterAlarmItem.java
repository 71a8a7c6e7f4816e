/*
 * An adapter that shows ClassAlarm objects as list rows with the alarm name, a text summary of its
 * trigger condition and an on/off icon. getView reuses rows through a ViewHolder stored in the
 * view tag, builds the summary from compareState with value1 and value2, and lets the user switch
 * onOffStatus by tapping the icon when the alarm allows it. The switch writes straight into the
 * ClassAlarm object inside listData, and listData is the list passed to the constructor, so the
 * change is visible to whoever holds that list.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterAlarmItem extends BaseAdapter {

    public boolean userMode = false;
    public ClassDatabase controller = null;

    /**
     * Kept by reference, not copied; if the caller edits this list, notifyDataSetChanged must be
     * called for the rows to follow.
     */
    public ArrayList<ClassAlarm> listData;
    private LayoutInflater layoutInflater;
    Context context_;
    private Resources res;


    public ListAdapterAlarmItem(Context context, ArrayList<ClassAlarm> listData, ClassDatabase controller_) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        context_ = context;
        controller = controller_;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final ClassAlarm item = listData.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout parameters from the row XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_alarm_item, null);
            holder.TV_alarmName = (TextView) convertView.findViewById(R.id.TV_alarmName);
            holder.TV_alarmValueInfo = (TextView) convertView.findViewById(R.id.TV_alarmValueInfo);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.TV_alarmName.setText(item.name);
        // The summary is this localized intro followed by the operator and thresholds; for
        // compareState 2 and value1 5 it becomes the intro, " >= ", then 5 formatted by
        // ActivityMain.doubleToString.
        final String tmpValues = res.getString(R.string.alarm_item_value_intro);
        String tmpInfo = tmpValues;
        switch (item.compareState) {
            case 0: // "="
                tmpInfo += " = " + ActivityMain.doubleToString(item.value1);
                break;
            case 1: // "!="
                tmpInfo += " != " + ActivityMain.doubleToString(item.value1);
                break;
            case 2: // ">="
                tmpInfo += " >= " + ActivityMain.doubleToString(item.value1);
                break;
            case 3: // "<="
                tmpInfo += " <= " + ActivityMain.doubleToString(item.value1);
                break;
            case 4: // ">"
                tmpInfo += " > " + ActivityMain.doubleToString(item.value1);
                break;
            case 5: // "<"
                tmpInfo += " < " + ActivityMain.doubleToString(item.value1);
                break;
            // Both range cases use value1 as the lower bound and value2 as the upper one, joined
            // by localized words rather than symbols.
            case 6: // "in range"
                tmpInfo += " " + res.getString(R.string.alarm_in_range) + ": " + ActivityMain.doubleToString(item.value1) + " " + res.getString(R.string.alarm_to_range) + " " + ActivityMain.doubleToString(item.value2);
                break;
            case 7: // "out of range"
                tmpInfo += " " + res.getString(R.string.alarm_out_of_range) + ": " + ActivityMain.doubleToString(item.value1) + " " + res.getString(R.string.alarm_to_range) + " " + ActivityMain.doubleToString(item.value2);
                break;
            // An unknown compareState leaves only the intro text in the summary.
            default:
                break;
        }
        holder.TV_alarmValueInfo.setText(tmpInfo);

        // Only the value 1 counts as on; any other value shows the disabled icon.
        if (item.onOffStatus == 1)
            holder.IV_icon.setImageResource(R.drawable.icon_alarm_enabled);
        else
            holder.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);

        holder.IV_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // A new listener is set on every bind, replacing the one left on a reused row, so a tap
        // always acts on the item at this position.
        holder.IV_icon.setOnClickListener(new View.OnClickListener() { // change icon onclick
            @Override
            public void onClick(View v) {
                // 0 blocks the change; any other value lets the user switch the alarm.
                if (item.allowUserChangeOnOff == 0)
                    return;
                // Icon and status are changed together in place, without notifyDataSetChanged,
                // since only this row's icon needs to change.
                if (item.onOffStatus == 1) {
                    holder.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);
                    item.onOffStatus = 0;
                } else {
                    holder.IV_icon.setImageResource(R.drawable.icon_alarm_enabled);
                    item.onOffStatus = 1;
                }
            }
        });

        return convertView;
    }


    static class ViewHolder {

        TextView TV_alarmName;
        TextView TV_alarmValueInfo;
        ImageView IV_icon;

    }


}
