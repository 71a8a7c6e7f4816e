/*
 * Binds a list of memory entries to list-view rows, reusing each row through a ViewHolder stored
 * as the row view's tag. Each bind reads the item at the position and fills a label, a value and a
 * nickname. Outside user mode it also shows or hides a retentive marker and a user-settings icon.
 * The public userMode flag and listData are read on every getView, so a caller that changes either
 * must call notifyDataSetChanged to redraw rows.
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

public class ListAdapterStart_M_memory_info extends BaseAdapter {

    Resources res;
    /**
     * Kept by reference from the constructor, so the caller and the adapter share one list.
     */
    public ArrayList<Class_M_memory_info> listData;
    private LayoutInflater layoutInflater;

    public boolean userMode=false;


    public ListAdapterStart_M_memory_info(Context context, ArrayList<Class_M_memory_info> listData) {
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        Class_M_memory_info item = listData.get(position);
        // Only a fresh row is inflated and has its child views looked up; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_start_value_info, null);
            holder.TV_label = (TextView) convertView.findViewById(R.id.TV_label);
            holder.TV_value = (TextView) convertView.findViewById(R.id.TV_value);
            holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);

            holder.TV_retentive=(TextView)convertView.findViewById(R.id.TV_retentive);
            holder.IV_user_settings=(ImageView)convertView.findViewById(R.id.IV_user_settings);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (item != null) {
            // A null nickname is replaced by "" in the stored item itself, so the length check
            // below and setText never see null.
            if(item.nicName==null) item.nicName="";
            // In user mode a nicknamed item shows no "M" label, leaving only its nickname;
            // otherwise memoryIndex 5 gives the label "M 5".
            if(userMode && item.nicName.length()!=0) holder.TV_label.setText("");
            else holder.TV_label.setText("M "+item.memoryIndex);

            // type 1 holds a text value
            if(item.type==1) holder.TV_value.setText(item.text);
            else holder.TV_value.setText(ActivityMain.doubleToString(item.value));
            holder.TV_name.setText(item.nicName);

            // Marker visibility is only set outside user mode; in user mode both views keep
            // whatever visibility they were inflated with or last given.
            if(!userMode) {
                if(item.retentive==1) holder.TV_retentive.setVisibility(View.VISIBLE);
                else holder.TV_retentive.setVisibility(View.INVISIBLE);
                // The settings icon uses GONE and gives up its space, while the retentive marker
                // uses INVISIBLE and keeps its place in the row.
                if(item.allowUser==1) holder.IV_user_settings.setVisibility(View.VISIBLE);
                else holder.IV_user_settings.setVisibility(View.GONE);

            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView TV_label, TV_value,
                TV_name,TV_retentive;
        ImageView IV_user_settings;

    }


}
