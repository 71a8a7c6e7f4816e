/*
 * Lists uploader fields, each row showing the upload target, a description and, outside user mode,
 * the source pin and its server name. The target label depends on the public serverType, and the
 * row detail depends on item.pinMode and the public userMode. Both flags are read on every bind,
 * so the caller should set them before the list draws or call notifyDataSetChanged after changing
 * them. Servers are looked up by id through the ClassDatabase given to the constructor, which may
 * be null.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterThingspeakField extends BaseAdapter {

    /**
     * Chooses the label format in getView; 4, 9 and 3 have their own forms and every other value
     * uses the last one.
     */
    public int serverType=0;
    private Resources res;
    public ArrayList<ClassComponentThingspeakUploaderItem> listData;
    private LayoutInflater layoutInflater;
    Context context_;
    ClassDatabase controller;

    public ListAdapterThingspeakField(Context context, ClassDatabase controller_,ArrayList<ClassComponentThingspeakUploaderItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        context_=context;
        controller=controller_;
    }
    public boolean userMode=false;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ClassComponentThingspeakUploaderItem item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_thingspeak_field, null);
            holder.TV_field = (TextView) convertView.findViewById(R.id.TV_field);
            holder.TV_pinInfo = (TextView) convertView.findViewById(R.id.TV_pinInfo);
            holder.TV_description=(TextView)convertView.findViewById(R.id.TV_description);
            holder.TV_serverName=(TextView)convertView.findViewById(R.id.TV_serverName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For type 4 only the first eight rows get a label, numbered from one (fieldID 0 shows
        // "1"); rows at position 8 or later get an empty label and a hidden description.
        if (serverType==4) {
            if(position<8) {
                holder.TV_field.setText(res.getString(R.string.upload_to) + " " + res.getString(R.string.public_select_pin_dialog_field_intro) + " " + (item.fieldID+1));
                holder.TV_description.setVisibility(View.VISIBLE);
            }
            else {
                holder.TV_field.setText("");
                holder.TV_description.setVisibility(View.GONE);
            }
        }
        else if (serverType==9)
            holder.TV_field.setText(res.getString(R.string.upload_to) + " " +res.getString(R.string.public_variable)+" V" + item.fieldID);
        else if (serverType==3)
            holder.TV_field.setText(res.getString(R.string.upload_to) + " " +res.getString(R.string.public_memory_intro)+" M" + item.fieldID);
        else
            holder.TV_field.setText(res.getString(R.string.upload_to) + " " +res.getString(R.string.public_memory_intro)+" V" + item.fieldID);

        // A negative pinMode marks the item as disabled: the description becomes a resource
        // message in its own colour, and the pin and server views are hidden.
        if(item.pinMode>=0) {
            holder.TV_description.setText(item.description);
            holder.TV_description.setTextColor(Color.parseColor("#2E2EFE"));
            // Both detail views are set back to VISIBLE here, because a recycled row may have had
            // them hidden by a disabled or user-mode item.
            if(!userMode) {
                holder.TV_pinInfo.setVisibility(View.VISIBLE);
                holder.TV_serverName.setVisibility(View.VISIBLE);
                ClassServer server = null;
                // A null controller or an unknown server id both leave server null, which shows
                // the server-error text and still passes null to getPinDescription.
                if (controller != null) server = controller.getOneServer(item.serverID);
                if (server != null) holder.TV_serverName.setText(server.name);
                else holder.TV_serverName.setText(res.getString(R.string.public_server_error));
                holder.TV_pinInfo.setText(ClassArduinoBoardSettings.getPinDescription(context_, item.pinMode, item.pin,server));
            }
            else
            {
                // User mode hides the pin source and server, leaving only the target and the
                // description.
                holder.TV_pinInfo.setVisibility(View.GONE);
                holder.TV_serverName.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.TV_description.setText(res.getString(R.string.command_led_disabled_change));
            holder.TV_description.setTextColor(Color.parseColor("#FF0000"));
            holder.TV_pinInfo.setVisibility(View.GONE);
            holder.TV_serverName.setVisibility(View.GONE);
        }



        return convertView;
    }

    /**
     * Holder for one row's views, created once per inflated row.
     */
    class ViewHolder {
        TextView TV_field, TV_pinInfo,TV_description,TV_serverName;
        ImageView IV_delbutton;

    }

}
