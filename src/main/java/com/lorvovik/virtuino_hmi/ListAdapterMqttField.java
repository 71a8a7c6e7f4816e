/*
 * Lists MQTT uploader items. Each row shows the topic of the variable the item sends and, when the
 * item is tied to a server pin, that server's name and a pin description. Topics come from
 * serverUbidots, which setServer loads from the database before refreshing the rows; until
 * setServer is called every row shows the error label. userMode is public and is read on each
 * bind, so setting it hides the server details from the next refresh on.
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

public class ListAdapterMqttField extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Public, and the same list the constructor received.
     */
    public ArrayList<ClassComponentMqttUploaderItem> listData;
    ClassDatabase controller;
    Context context_;
    public ClassServerUbidots serverUbidots;

    public ListAdapterMqttField(Context context,ClassDatabase controller,ArrayList<ClassComponentMqttUploaderItem> listData,int variableType){
        this.listData=listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        context_=context;
        this.controller=controller;
    }
    public void setServer(int serverID){
        // The cast requires the server with this id to be a ClassServerUbidots; any other server
        // type throws ClassCastException.
        serverUbidots=(ClassServerUbidots) controller.getOneServer(serverID);
        notifyDataSetChanged();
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
    public boolean isEnabled(int position){
        return super.isEnabled(position);
    }

    private Resources res ;
    public boolean userMode=false;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassComponentMqttUploaderItem item=listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_mqtt_field, null);
            holder.TV_variable=(TextView) convertView.findViewById(R.id.TV_variable);
            holder.TV_pinInfo=(TextView) convertView.findViewById(R.id.TV_pinInfo);
            holder.TV_serverName=(TextView) convertView.findViewById(R.id.TV_serverName);

            holder.TV_variable_pin=(TextView) convertView.findViewById(R.id.TV_variable_pin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Defaults are reset on every bind because rows are recycled; the lookups below then
        // overwrite them.
        holder.TV_variable.setText("Error Variable");
        holder.TV_pinInfo.setVisibility(View.GONE);
        holder.TV_serverName.setVisibility(View.GONE);
        // The label then names the item's variable on the server given to setServer, matched by
        // pin as the item's editor matches it; it keeps the error text when there is none.
        if (serverUbidots != null && serverUbidots.mqttTopicsList != null) {
            // The first topic whose pin equals the item's variablePin wins, and later matches are
            // ignored.
            for (ClassMqttTopic variable : serverUbidots.mqttTopicsList) {
                if (variable != null && variable.pin == item.variablePin) {
                    holder.TV_variable.setText(variable.topic);
                    break;
                }
            }
        }
        // A negative pinMode means the item has no server pin, and userMode hides the details in
        // every case. The `|` operator evaluates both operands.
        if(item.pinMode<0 | userMode ){
            holder.TV_pinInfo.setVisibility(View.GONE);
            holder.TV_serverName.setVisibility(View.GONE);
        }else{//variable is in server
            holder.TV_pinInfo.setVisibility(View.VISIBLE);
            holder.TV_serverName.setVisibility(View.VISIBLE);
            ClassServer server=null;
            if(controller!=null){
                // The server is fetched from the database on every bind, and a null controller
                // leaves it null.
                server=controller.getOneServer(item.serverID);
            }
            if(server!=null){
                holder.TV_serverName.setText(server.name);
                holder.TV_pinInfo.setText(ClassArduinoBoardSettings.getPinDescription(context_,item.pinMode,item.pin,server));
                holder.TV_pinInfo.setVisibility(View.VISIBLE);
                holder.TV_serverName.setVisibility(View.VISIBLE);
            }else{
                holder.TV_serverName.setText(res.getString(R.string.public_server_error));
                holder.TV_pinInfo.setVisibility(View.GONE);
                holder.TV_serverName.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView TV_variable,TV_pinInfo,TV_serverName;
        TextView TV_variable_pin;
        ImageView IV_delbutton;
    }

}
