/*
 * Binds PinTopic entries to rows that show a name, a pin label with a value-type name, and up to
 * two topic sections. Each section is shown only when its topic applies and is otherwise hidden
 * with GONE, so a recycled row never keeps a section from an earlier entry. Row views are cached
 * in a ViewHolder in the view's tag. resources and inflater must be set before use.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class MqttTopicAdapter extends BaseAdapter {
   public LayoutInflater inflater;
   public ArrayList<PinTopic> topics;
   public Resources resources;

   public int getCount() {
      return this.topics.size();
   }

   public Object getItem(int position) {
      return this.topics.get(position);
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View view, ViewGroup parent) {
      MqttTopicAdapter.ViewHolder holder;
      if (view == null) {
         holder = new MqttTopicAdapter.ViewHolder();
         view = this.inflater.inflate(R.layout.list_row_mqtt_topic, null);
         holder.descriptionText = (TextView)view.findViewById(R.id.TV_description);
         holder.topicText = (TextView)view.findViewById(R.id.TV_topic);
         holder.topic2Text = (TextView)view.findViewById(R.id.TV_topic2);
         holder.topicInfoText = (TextView)view.findViewById(R.id.TV_topicInfo);
         holder.topic2InfoText = (TextView)view.findViewById(R.id.TV_topic2Info);
         TextView valueTypeText = (TextView)view.findViewById(R.id.TV_valueType);
         holder.pinText = (TextView)view.findViewById(R.id.TV_pin);
         holder.topicRow = (RelativeLayout)view.findViewById(R.id.RL_topic);
         holder.topic2Row = (RelativeLayout)view.findViewById(R.id.RL_topic2);
         view.setTag(holder);
      } else {
         holder = (MqttTopicAdapter.ViewHolder)view.getTag();
      }

      Resources res = this.resources;
      PinTopic topic = this.topics.get(position);
      // For a null entry nothing is rebound, and the row is returned as it is.
      if (topic != null) {
         String defaultType = res.getString(R.string.mqtt_valueType0);
         String valueTypeName;
         // valueType 1 selects mqtt_valueType1 and any other value the type 0 string; supportJson
         // 1 overrides both with mqtt_valueType2.
         if (topic.valueType == 1) {
            valueTypeName = res.getString(R.string.mqtt_valueType1);
         } else {
            valueTypeName = defaultType;
         }

         if (topic.supportJson == 1) {
            valueTypeName = res.getString(R.string.mqtt_valueType2);
         }

         holder.descriptionText.setText(topic.name);
         // The label uses the list position, so entry 3 reads " V3  " followed by the type name.
         holder.pinText.setText(" V" + position + "  " + valueTypeName);
         if (topic.topic.length() > 0) {
            holder.topicRow.setVisibility(View.VISIBLE);
            holder.topicText.setText(topic.topic);
            StringBuilder builder = new StringBuilder();
            ResourceStrings.append(res, R.string.mqtt_qos, builder, " ");
            // Info line: the QoS label and a space, then qos, two spaces, the retained label, a
            // colon and the retained value, e.g. qos 1 and retained 0 give "<QoS> 1
            // <retained>:0".
            holder.topicInfoText
               .setText(builder.append(topic.qos).append("  ").append(res.getString(R.string.mqtt_retained)).append(":").append(topic.retained).toString());
         } else {
            holder.topicRow.setVisibility(View.GONE);
         }

         // Needs useDifferentTopic equal to 1 and a non-empty topic2. The non-short-circuit &
         // still evaluates topic2.length() when the flag is off, so topic2 must not be null.
         if (topic.useDifferentTopic == 1 & topic.topic2.length() > 0) {
            holder.topic2Row.setVisibility(View.VISIBLE);
            holder.topic2Text.setText(topic.topic2);
            StringBuilder builder = new StringBuilder();
            ResourceStrings.append(res, R.string.mqtt_qos, builder, " ");
            // Unlike the first section, this line shows only the QoS label and qos2.
            holder.topic2InfoText.setText(builder.append(topic.qos2).toString());
         } else {
            holder.topic2Row.setVisibility(View.GONE);
         }
      }

      return view;
   }

   public static final class ViewHolder {
      public RelativeLayout topic2Row;
      public TextView topic2InfoText;
      public RelativeLayout topicRow;
      public TextView descriptionText;
      public TextView topic2Text;
      public TextView topicInfoText;
      public TextView topicText;
      public TextView pinText;
   }
}
