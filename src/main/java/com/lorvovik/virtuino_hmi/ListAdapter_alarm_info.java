/*
 * Lists stored alarms, each row showing the name, an optional message, the value with its unit
 * symbol and the date and time it fired. Tapping the clear icon removes the alarm at once, with no
 * confirmation: it is deleted from ActivityMain.alarmHistory and from the list, and the list is
 * invalidated. When the last alarm is cleared, the alarm state is reset and a toast confirms it.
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

public class ListAdapter_alarm_info extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<ClassAlarmStored> listData;
    private Context mcontext;
    Resources res;

    ClassDatabase controller=null;
    @SuppressWarnings("unchecked")
    public ListAdapter_alarm_info(Context context, ArrayList<ClassAlarmStored> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
        res=context.getResources();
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
        return position;
    }



    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_alarm, null);
            holder = new ViewHolder();
            holder.TV_alarmDescription = (TextView)convertView.findViewById(R.id.TV_alarmDescription);
            holder.TV_alarmInfo = (TextView)convertView.findViewById(R.id.TV_alarmInfo);
            holder.TV_value = (TextView)convertView.findViewById(R.id.TV_value);
            holder.TV_alarmMessage=(TextView)convertView.findViewById(R.id.TV_alarmMessage);
            holder.TV_valueIntro=(TextView)convertView.findViewById(R.id.TV_valueIntro);
            holder.IV_clear=(ImageView)convertView.findViewById(R.id.IV_clear);
            holder.IV_icon=(ImageView)convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Kept final so the clear handler below deletes this exact entry's ID.
        final ClassAlarmStored  item=listData.get(position);

        holder.TV_alarmDescription.setText(item.name);

        // An empty message hides the message line entirely; message must not be null, since
        // length() is called on it.
        if (item.message.length()>0) {
            holder.TV_alarmMessage.setText(item.message);
            holder.TV_alarmMessage.setVisibility(View.VISIBLE);
        }else{
            holder.TV_alarmMessage.setVisibility(View.GONE);
        }

        // Shows the localized "value" label followed by "= ", then the text and symbol joined with
        // no space; for example "23.5" and "°C" display as "23.5°C".
        holder.TV_valueIntro.setText(res.getString(R.string.public_value)+"= ");
        holder.TV_value.setText( item.valueAsText+item.symbol);
        holder.TV_alarmInfo.setText(ActivityMain.TheDateFormat.format(item.alarmTime)+"  " + ActivityMain.timeFormat.format(item.alarmTime));

        holder.IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.alarmHistory.deleteAlarmStored(item.ID);
                listData.remove(position);
                // Invalidating, rather than just notifying a change, makes the ListView treat the
                // whole data set as no longer valid and rebuild it.
                notifyDataSetInvalidated();
                // The reset and the toast run only when this removal emptied the list.
                if (listData.size()==0){
                    ActivityMain.resetAlarm(false);
                    PublicVoids.showToast(mcontext,res.getString(R.string.alarm_cleared));
                }
            }
        });

        return convertView;
    }




    //------------------ HOLDERS
    static class  ViewHolder{

        TextView TV_alarmDescription;
        TextView TV_alarmInfo;
        TextView TV_value;
        TextView TV_alarmMessage;
        TextView TV_valueIntro;
        ImageView IV_icon;
        ImageView IV_clear;
    }

}
