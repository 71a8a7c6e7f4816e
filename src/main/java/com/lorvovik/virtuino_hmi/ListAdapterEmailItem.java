/*
 * Fills a list view with one row per email rule from the shared list, showing the rule name, a
 * condition line built from its compare state and values, and an icon for its on/off flag. getView
 * reuses rows through a ViewHolder kept in the view tag. Tapping an icon flips the item's flag in
 * place, writes the item through the database helper when one was given, and calls
 * notifyDataSetChanged so the visible rows rebind from the changed data. The adapter keeps a
 * reference to the caller's list, so changes made there show up after the next refresh.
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

public class ListAdapterEmailItem extends BaseAdapter {
    /**
     * Public and shared with the caller; getCount, getItem and getView all read this list, so its
     * size bounds every valid position.
     */
    public  ArrayList<ClassEmail> listData;
    private LayoutInflater layoutInflater;
    public boolean userMode=false;
    private Resources res;
    Context context_;
    /**
     * May be null; a toggle then changes only the in-memory item and nothing is saved.
     */
    public ClassDatabase controller=null;


    public ListAdapterEmailItem(Context context, ArrayList<ClassEmail> listData,ClassDatabase controller_,boolean userMode_) {

        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        context_=context;
        controller=controller_;
        userMode=userMode_;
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

        // The id is only the row position, so it changes whenever items shift.
        return position;
    }
    public boolean isEnabled(int position) {

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ClassEmail item= listData.get(position);
        ViewHolder holder = null;
        // Only a new row is inflated and has its three views looked up; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_layout_alarm_item, null);
            holder.TV_alarmName = (TextView) convertView.findViewById(R.id.TV_alarmName);
            holder.TV_alarmValueInfo= (TextView) convertView.findViewById(R.id.TV_alarmValueInfo);
            holder.IV_icon= (ImageView) convertView.findViewById(R.id.IV_icon);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_alarmName.setText(item.name);

        // The condition text starts with a localized intro and gets an operator suffix; e.g.,
        // compareState 4 with value1 12.5 gives the intro, then " > ", then 12.5 as doubleToString
        // formats it. A state outside 0 to 7 leaves only the intro.
        String temp2=res.getString(R.string.email_item_value_intro);

        switch (item.compareState) {
            case 0: {
                temp2 += " = " + ActivityMain.doubleToString(item.value1);
                break;
            }
            case 1: {
                temp2 += " != " + ActivityMain.doubleToString(item.value1);
                break;
            }
            case 2: {
                temp2 += " >= " + ActivityMain.doubleToString(item.value1);
                break;
            }
            case 3: {
                temp2 += " <= " + ActivityMain.doubleToString(item.value1);
                break;
            }
            case 4: {
                temp2 += " > " + ActivityMain.doubleToString(item.value1);
                break;
            }
            case 5: {
                temp2 += " < " + ActivityMain.doubleToString(item.value1);
                break;
            }
            case 6: {
                // States 6 and 7 use both values; e.g., value1 10 and value2 20 give the intro,
                // the range label, ": ", 10, the "to" label and 20, with each number formatted by
                // doubleToString.
                temp2 += " " +res.getString(R.string.alarm_in_range) +
                        ": " + ActivityMain.doubleToString(item.value1) + " " +
                        res.getString(R.string.alarm_to_range) + " " + ActivityMain.doubleToString(item.value2);
                break;
            }
            case 7: {
                temp2 += " " + res.getString(R.string.alarm_out_of_range) +
                        ": " + ActivityMain.doubleToString(item.value1) + " " +
                        res.getString(R.string.alarm_to_range) + " " + ActivityMain.doubleToString(item.value2);
                break;
            }
        }


        holder.TV_alarmValueInfo.setText(temp2);
        // Only 1 counts as on; any other value shows the disabled icon.
        if(item.onOffStatus==1)
            holder.IV_icon.setImageResource(R.drawable.icon_sms_enabled_send);
        else holder.IV_icon.setImageResource(R.drawable.message_disabled);

        holder.IV_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The click handler needs an effectively final reference, so the holder is copied into
        // one.
        ViewHolder finalHolder = holder;
        // The listener is replaced on every bind, so a recycled row acts on the item at its
        // current position.
        holder.IV_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                // A value of 0 locks the flag, and the tap does nothing.
                if (item.allowUserChangeOnOff == 0)
                    return;
                if (item.onOffStatus == 1) {
                        finalHolder.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);
                      item.onOffStatus = 0;
                } else {

                        finalHolder.IV_icon.setImageResource(R.drawable.icon_alarm_enabled);
                      item.onOffStatus = 1;
                }
                if (controller != null)
                    controller.updateEmail(item);
                // The refresh runs getView again for the visible rows, which sets the icon from
                // the new onOffStatus through the branch above.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's view lookups so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView TV_alarmName,TV_alarmValueInfo;
        ImageView IV_icon;


    }


}
