/*
 * Shows logic gate type names in a list and pairs each name with a gate icon chosen by row
 * position, not by the text. Rows are recycled through a ViewHolder tag. Because the names come
 * from the caller's list, their order has to match the icon order in the switch: AND, OR, NAND,
 * NOR, XOR, XNOR, NOT, BUF.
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

public class ListAdapterLogicalGatesType extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<String> listData;

    public ListAdapterLogicalGatesType(Context context, ArrayList<String> listData){
        this.listData=listData;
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
    public boolean isEnabled(int position){
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String item=listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates the timer-type row layout; its TV_timerName and IV_timerImage views hold
            // the gate name and icon here.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_timer_type, null);
            holder.TV_timerName=(TextView) convertView.findViewById(R.id.TV_timerName);
            holder.IV_timerImage=(ImageView) convertView.findViewById(R.id.IV_timerImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry shows an empty label. The text is set in both branches because the view may
        // be a recycled row.
        if(item!=null)
            holder.TV_timerName.setText(item);
        else
            holder.TV_timerName.setText("");


        // The icon depends only on position: row 3 always shows the NOR image, whatever its name
        // says. Any position above 7 falls back to the AND icon.
        switch(position){
            case 0:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_and);
                break;
            case 1:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_or);
                break;
            case 2:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_nand);
                break;
            case 3:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_nor);
                break;
            case 4:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_xor);
                break;
            case 5:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_xnor);
                break;
            case 6:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_not);
                break;
            case 7:
                holder.IV_timerImage.setImageResource(R.drawable.logical_gate_buf);
                break;
            default: holder.IV_timerImage.setImageResource(R.drawable.logical_gate_and);
                break;
        }

        return convertView;
    }


    /**
     * Caches the name and icon views of one row.
     */
    static class ViewHolder {
        TextView TV_timerName;
        ImageView IV_timerImage;
    }


}
