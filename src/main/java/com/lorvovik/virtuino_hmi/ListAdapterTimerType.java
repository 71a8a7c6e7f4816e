/*
 * Lists timer type names, each row showing the name and a picture picked by the row's position.
 * Positions 0 to 10 map to the drawables timer_advanced_0 to timer_advanced_10, and any other
 * position falls back to timer_advanced_0. The name list is kept by reference and only read.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTimerType extends BaseAdapter {

    private ArrayList<String> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterTimerType(Context context, ArrayList<String> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The entry may be null; the text is then set to "" so a recycled row does not keep the
        // previous name.
        String timerName = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_timer_type, null);
            holder.TV_timerName=(TextView)convertView.findViewById(R.id.TV_timerName);
            holder.IV_timerImage=(ImageView)convertView.findViewById(R.id.IV_timerImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

          if(timerName!=null)  holder.TV_timerName.setText(timerName);
          else holder.TV_timerName.setText("");

          // The picture depends only on position, not on the name, so the list order must match
          // the drawable numbering: position 3 shows timer_advanced_3, while position 11 shows
          // timer_advanced_0.
          switch(position)
          {
              case 0: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_0); break;
              case 1: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_1); break;
              case 2: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_2); break;
              case 3: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_3); break;
              case 4: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_4); break;
              case 5: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_5); break;
              case 6: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_6); break;
              case 7: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_7); break;
              case 8: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_8); break;
              case 9: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_9); break;
              case 10: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_10); break;
              default: holder.IV_timerImage.setImageResource(R.drawable.timer_advanced_0); break;
          }


        return convertView;
    }

    /**
     * Holds the name and picture views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView TV_timerName;
        ImageView IV_timerImage;

    }


}
