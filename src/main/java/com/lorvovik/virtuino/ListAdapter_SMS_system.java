/*
 * Feeds a list view with system SMS commands, one row per ClassSMS_system, and reuses row views
 * through a ViewHolder kept in each view's tag. getView fills the title from the description,
 * builds the command hint from the item's ID, and shows the enable icon only for enabled items.
 */
package com.lorvovik.virtuino;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_SMS_system extends BaseAdapter {
    private ArrayList<ClassSMS_system> listData;
    private LayoutInflater layoutInflater;

    public ListAdapter_SMS_system(Context context, ArrayList<ClassSMS_system> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);

        res = context.getResources();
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
        // The row position doubles as the item ID.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    Resources res;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassSMS_system item = listData.get(position);
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in its tag supplies the child views without another lookup.
        if (convertView == null) {
            holder  = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_sytem_sms, null);

            holder.TV_title = (TextView) convertView.findViewById(R.id.TV_title);
            holder.TV_command = (TextView) convertView.findViewById(R.id.TV_command);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_SMS);
            holder.IV_enable = (ImageView) convertView.findViewById(R.id.IV_enable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_title.setText(item.description);
        // ID 3 shows the bare command, ID 2 the command followed by OFF, and any other ID both
        // forms; for example, command X gives "X ON  or  X OFF".
        if(item.ID==3) {
            holder.TV_command.setText(res.getString(R.string.public_command) + ": " + item.command);
        }
        else if(item.ID==2) holder.TV_command.setText(res.getString(R.string.public_command)+": " + item.command + " OFF");
        else holder.TV_command.setText(res.getString(R.string.public_command)+": " + item.command + " ON  or  " + item.command + " OFF");
        holder.IV_icon.setImageDrawable(res.getDrawable(R.drawable.icon_sms_system_enable));
        // INVISIBLE, rather than GONE, keeps the icon's space in the row.
        if(item.enable==0) holder.IV_enable.setVisibility(View.INVISIBLE);
        else  holder.IV_enable.setVisibility(View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView TV_title;
        TextView TV_command;
        ImageView IV_icon;
        ImageView IV_enable;
    }
}
