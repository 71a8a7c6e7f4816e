/*
 * Lists MQTT topic definitions. Each row shows the topic's name, a label built from "V", the row
 * position and the value type, and up to two topic blocks. Because the label uses the row
 * position, the order of the list decides which number each topic shows. A topic block appears
 * only when it has text, and the second block also needs useDifferentTopic to be 1.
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

public class ListAdapterMqttTopic extends BaseAdapter {
    private LayoutInflater layoutInflater;
    public ArrayList<ClassMqttTopic> listData;
    /**
     * Cached from the constructor's context and used for every label string.
     */
    Resources res;

    public ListAdapterMqttTopic(Context context,ArrayList<ClassMqttTopic> listData){
        this.listData=listData;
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
    public boolean isEnabled(int position){
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassMqttTopic item=listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_mqtt_topic, null);
            holder.TV_description=(TextView) convertView.findViewById(R.id.TV_description);
            holder.TV_topic=(TextView) convertView.findViewById(R.id.TV_topic);
            holder.TV_topic2=(TextView) convertView.findViewById(R.id.TV_topic2);
            holder.TV_topicInfo=(TextView) convertView.findViewById(R.id.TV_topicInfo);
            holder.TV_topic2Info=(TextView) convertView.findViewById(R.id.TV_topic2Info);

            holder.TV_valueType=(TextView) convertView.findViewById(R.id.TV_valueType);
            holder.TV_pin=(TextView) convertView.findViewById(R.id.TV_pin);
            holder.RL_topic=(RelativeLayout) convertView.findViewById(R.id.RL_topic);
            holder.RL_topic2=(RelativeLayout) convertView.findViewById(R.id.RL_topic2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A null entry returns the row without binding any of its fields.
        if(item ==null)
            return convertView;
        //set value type
        String valueType=res.getString(R.string.mqtt_valueType0);
          if(item.valueType==1)
                valueType=res.getString(R.string.mqtt_valueType1);

          if(item.supportJson==1)
                valueType=res.getString(R.string.mqtt_valueType2);

        holder.TV_description.setText(item.name);
        // Example: position 2 with supportJson 1 gives " V2  " followed by the type-2 string.
        holder.TV_pin.setText(""+" V"+position+"  "+valueType);

        // topic must be non-null; an empty topic hides the whole first block.
        if(item.topic.length()>0) {
            holder.RL_topic.setVisibility(View.VISIBLE);
            holder.TV_topic.setText(item.topic);
            holder.TV_topicInfo.setText(res.getString(R.string.mqtt_qos ) +" "+ item.qos+ "  "+res.getString(R.string.mqtt_retained ) +":"+ item.retained) ;
        }
        else
            holder.RL_topic.setVisibility(View.GONE);


        // `&` evaluates both sides, so topic2 is read even when useDifferentTopic is not 1 and
        // therefore must be non-null.
        if(item.useDifferentTopic==1 & item.topic2.length()>0){
            holder.RL_topic2.setVisibility(View.VISIBLE);
            holder.TV_topic2.setText(item.topic2);
            holder.TV_topic2Info.setText(res.getString(R.string.mqtt_qos ) +" "+ item.qos2);
        }
        else
            holder.RL_topic2.setVisibility(View.GONE);


         return convertView;
    }
    /**
     * Caches the text views and the two topic containers of one row.
     */
    static class ViewHolder {
        TextView TV_description,TV_pin,TV_valueType;
        TextView TV_topic,TV_topicInfo;
        TextView TV_topic2,TV_topic2Info;
        RelativeLayout RL_topic;
        RelativeLayout RL_topic2;

    }

}
