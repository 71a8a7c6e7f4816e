/*
 * Lists configured servers, each with an icon chosen by type, a name, an address and an enable
 * checkbox. Ticking the checkbox validates the server, sets status to 1, saves it through
 * ClassDatabase and, while ActivityMain.connectionState is 1, adds it to the enabled list held by
 * ActivityServers. Unticking sets status to 0, saves it and removes it from that list, unless
 * ActivityMain.disableServerDisconnect returns true. Every bind reads status afresh from the
 * ClassServer object, which the click handler changes in place.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterServers extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ClassServer> listData;
    /**
     * One database helper, created with the adapter and used for every status save.
     */
    ClassDatabase controller = null;
    private Context mcontext;
    Resources res;

    /**
     * The raw ArrayList is assigned to a typed field, so its elements must be ClassServer or
     * getView fails with a ClassCastException.
     */
    public ListAdapterServers(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_server, null);
            holder = new ViewHolder();
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.TV_board = (TextView) convertView.findViewById(R.id.TV_board);
            holder.TV_board_intro = (TextView) convertView.findViewById(R.id.TV_board_intro);
            holder.IV_server_icon = (ImageView) convertView.findViewById(R.id.IV_server_icon);
            holder.CB_enable = (CheckBox) convertView.findViewById(R.id.CB_enable);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassServer server =listData.get(position);
        // Types 3, 4, 9, 10 and 11 get their own icons; any other type, including 2, gets the
        // default icon.
        switch (server.type){
            case 3:
                holder.IV_server_icon.setImageResource(R.drawable.icon_connect_emulator);
                break;
            case 4:
                holder.IV_server_icon.setImageResource(R.drawable.thingspeak_icon);
                break;
            case 9:
                holder.IV_server_icon.setImageResource(R.drawable.mqtt_icon2);
                break;
            case 10:
                holder.IV_server_icon.setImageResource(R.drawable.modbus);
                break;
            case 11:
                holder.IV_server_icon.setImageResource(R.drawable.http_server);
                break;
            default:
                holder.IV_server_icon.setImageResource(R.drawable.icon_virtuino_server);
                break;
        }


        // The listener reads the checkbox through this holder. A recycled row keeps its holder, so
        // this is always that row's current checkbox.
        final ViewHolder clickHolder = holder;

        // The checkbox is enabled only while server changes are allowed, on every bind.
        holder.CB_enable.setEnabled(ActivityMain.isServerChangesEnabled());



        holder.TV_serverName.setText(server.name);

        // Any status other than 1 is shown as disabled.
        if (server.status == 1) {
            holder.CB_enable.setChecked(true);
            holder.CB_enable.setText(res.getString(R.string.servers_enabled));
            holder.CB_enable.setTextColor(Color.parseColor("#088A08"));
        } else {
            holder.CB_enable.setChecked(false);
            holder.CB_enable.setText(res.getString(R.string.servers_disabled));
            holder.CB_enable.setTextColor(Color.parseColor("#FA5858"));
        }

        // Emulator rows show a fixed name with no intro; every other type shows the stored
        // ipAddress after "URL:".
        if (server.type==3) {
            holder.TV_board_intro.setText("");
            holder.TV_board.setText(res.getString(R.string.emulator_name));
        } else {
            holder.TV_board_intro.setText("URL:");
            holder.TV_board.setText(server.ipAddress);
        }




        // By the time onClick runs the checkbox has already toggled, so isChecked gives the state
        // the user asked for.
        holder.CB_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHolder.CB_enable.isChecked()) {
                    boolean isDataValid=false;
                        // type 2 needs an address and port, and the address must be a URL or an IP
                        if (server.type == 2) {
                            // A null address or a port of 0 or less fails. With a positive port,
                            // the address passes when checkURL accepts it or it matches
                            // ActivityMain.IPADDRESS_PATTERN.
                            if ((server.ipAddress!=null) & (server.portNumber > 0)) {
                                if (PublicVoids.checkURL(server.ipAddress) || server.ipAddress.matches(ActivityMain.IPADDRESS_PATTERN)) isDataValid=true;
                            }
                        } else isDataValid=true;

                    if (isDataValid) {
                        clickHolder.CB_enable.setChecked(true);
                        clickHolder.CB_enable.setTextColor(Color.parseColor("#088A08"));
                        clickHolder.CB_enable.setText(res.getString(R.string.servers_enabled));
                        server.status = 1;
                        controller.updateServer(server);
                        // The server joins the live list only while connectionState is 1;
                        // otherwise it is only saved as enabled.
                        if (ActivityMain.connectionState==1) {
                            ActivityServers.addServerToEnabledServersList(server);
                        }
                    } else {
                        // On invalid data an info dialog appears and the tick is reverted, while
                        // the status and database stay unchanged.
                        PublicVoids.showInfoDialog(mcontext,res.getString(R.string.wifi_alert_no_ip_port));
                        clickHolder.CB_enable.setChecked(false);
                    }
                } else {
                    // When disableServerDisconnect returns true, the tick is restored and nothing
                    // is saved.
                    if (!ActivityMain.disableServerDisconnect()) {
                        clickHolder.CB_enable.setChecked(false);
                        clickHolder.CB_enable.setTextColor(Color.parseColor("#FA5858"));
                        server.status = 0;
                        clickHolder.CB_enable.setText(res.getString(R.string.servers_disabled));
                        controller.updateServer(server);
                        ActivityServers.clearServerFromEnabledserversList(server.ID);
                    } else clickHolder.CB_enable.setChecked(true);
                }

            }
        });


        return convertView;
    }

    static class ViewHolder {
        TextView TV_serverName;
        TextView TV_board;
        TextView TV_board_intro;
        ImageView IV_server_icon;
        CheckBox CB_enable;
    }

}
