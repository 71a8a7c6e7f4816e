/*
 * Shows rotary switch items as numbered rows with their ON and OFF values, reusing rows through a
 * holder kept in each row's tag. The showPinSettings flag is read on every bind and either shows
 * or collapses an extra section of each row. Values are turned into text by
 * ActivityMain.doubleToString.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterRotarySwitchItem extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ClassRotarySwitchItem> listData;
    Resources res;
    /**
     * Set this before binding, or call notifyDataSetChanged afterwards; rows already drawn keep
     * their old visibility until they are bound again.
     */
    public boolean showPinSettings=false;
    public ListAdapterRotarySwitchItem(Context context, ArrayList<ClassRotarySwitchItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClassRotarySwitchItem item = listData.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_rotary_switch_item, null);
            holder.TV_value1 = (TextView) convertView.findViewById(R.id.TV_valueON);
            holder.TV_value2 = (TextView) convertView.findViewById(R.id.TV_valueOFF);
            holder.TV_buttonIndex = (TextView) convertView.findViewById(R.id.TV_buttonIndex);
            holder.RL_extra=(RelativeLayout)convertView.findViewById(R.id.RL_extra);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the row's texts unchanged, so a recycled row keeps the index and
        // values it showed before.
        if (item!=null){
        // The index is shown starting from 1, so the item at position 0 is labelled "1".
        holder.TV_buttonIndex.setText(""+(position+1));

        holder.TV_value1.setText(ActivityMain.doubleToString(item.valueON));
        holder.TV_value2.setText(ActivityMain.doubleToString(item.valueOFF));
        }

       // GONE is used rather than INVISIBLE, so the hidden section takes no space in the row.
       if (showPinSettings) holder.RL_extra.setVisibility(View.VISIBLE); else holder.RL_extra.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        TextView TV_buttonIndex;
        TextView TV_value1;
        TextView TV_value2;
        RelativeLayout RL_extra;
    }

}
