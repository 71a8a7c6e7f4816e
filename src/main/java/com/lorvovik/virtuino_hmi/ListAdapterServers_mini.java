/*
 * Shows servers in a compact row with the name and a type label. Types 3, 9 and 10 get the
 * emulator, mqtt and modbus strings, and every other type gets the shared public_iot label. A null
 * entry clears both texts, so a recycled row shows nothing left over from its previous position.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterServers_mini extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ClassServer> listData;
    ClassDatabase controller = null;
    private Context mcontext;
    Resources res;
    /**
     * The elements of the raw list must be ClassServer, or the cast in getView fails.
     */
    public ListAdapterServers_mini(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate only when there is no recycled row; the holder saved as the tag spares the
        // lookups when a row is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_server_mini, null);
            holder = new ViewHolder();
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.TV_boardName = (TextView) convertView.findViewById(R.id.TV_boardName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassServer server =listData.get(position);
        if (server != null) {
            holder.TV_serverName.setText(server.name);
            // Example: type 9 shows the mqtt string, while type 2 or 4 falls through to the last
            // branch and shows public_iot.
            if (server.type == 3) {
                holder.TV_boardName.setText(res.getString(R.string.emulator_name));

            } else if (server.type == 9) {
                holder.TV_boardName.setText(res.getString(R.string.mqtt));
            }
            else if (server.type == 10) {
                holder.TV_boardName.setText(res.getString(R.string.modbus));
            }
            else {
                holder.TV_boardName.setText(res.getString(R.string.public_iot));
            }
        } else {
            holder.TV_serverName.setText("");
            holder.TV_boardName.setText("");
        }


        return convertView;
    }

    static class ViewHolder {
        TextView TV_serverName;
        TextView TV_boardName;
    }

}
