/*
 * Supplies list rows for the server list. Each row shows an icon chosen by board type, the server
 * name, its address (or the emulator name) and an enable checkbox. Clicking the checkbox either
 * enables the server or disables it. Enabling may first require a usable address, then saves
 * through ClassDatabase and connects if the app is running. Disabling saves and disconnects,
 * unless the server lock holds the box checked. Rows are recycled through a ViewHolder stored as
 * the view's tag.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityServers;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ServerMemory;

import java.util.ArrayList;

public final class ServerListAdapter extends BaseAdapter {
    /**
     * These type codes are compared with ServerMemory.type to pick the icon. Type 3 also replaces
     * the address line with the emulator name.
     */
    private static final int BOARD_TYPE_EMULATOR = 3;
    private static final int BOARD_TYPE_MQTT = 9;
    private static final int BOARD_TYPE_THINGSPEAK = 4;
    private static final int BOARD_TYPE_HTTP = 11;
    private static final int BOARD_TYPE_MODBUS = 10;
    public ActivityServers activity;
    /**
     * Persists each change to a server's enabled state, so it must be set before any checkbox is
     * clicked.
     */
    public ClassDatabase listener;

    public LayoutInflater inflater;
    public Resources resources;

    /**
     * Indexed directly by position in getCount, getItem and getView, so it must be non-null.
     */
    public ArrayList<ServerMemory> servers;

    @Override
    public final int getCount() {
        return servers.size();
    }

    @Override
    public final Object getItem(int i) {
        return servers.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup group) {
        Resources resources = this.resources;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_layout_server, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.TV_serverName);
            holder.boardText = (TextView) view.findViewById(R.id.TV_board);
            holder.boardIntroText = (TextView) view.findViewById(R.id.TV_board_intro);
            holder.iconView = (ImageView) view.findViewById(R.id.IV_server_icon);
            holder.enableCheckBox = (CheckBox) view.findViewById(R.id.CB_enable);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ServerMemory server = this.servers.get(position);
        int type = server.type;
        // Icon mapping: 3 gives the emulator icon, 4 ThingSpeak, 9 MQTT, 10 Modbus, 11 HTTP, and
        // any other type, including 2, the generic server icon.
        if (type != BOARD_TYPE_EMULATOR) {
            if (type != BOARD_TYPE_THINGSPEAK) {
                switch (type) {
                    case BOARD_TYPE_MQTT:
                        holder.iconView.setImageResource(R.drawable.mqtt_icon2);
                        break;
                    case BOARD_TYPE_MODBUS:
                        holder.iconView.setImageResource(R.drawable.modbus);
                        break;
                    case BOARD_TYPE_HTTP:
                        holder.iconView.setImageResource(R.drawable.http_server);
                        break;
                    default:
                        holder.iconView.setImageResource(R.drawable.icon_virtuino_server);
                        break;
                }
            } else {
                holder.iconView.setImageResource(R.drawable.thingspeak_icon);
            }
        } else {
            holder.iconView.setImageResource(R.drawable.icon_connect_emulator);
        }
        // When the app is not unlocked, the checkbox is greyed out, so its click handler does not
        // run.
        if (!ActivityMain.isUnlocked()) {
            holder.enableCheckBox.setEnabled(false);
        }
        holder.nameText.setText(server.name);
        CompoundButton checkBox = holder.enableCheckBox;
        // Only enabled == 1 shows a checked green box. Any other value shows an unchecked red one.
        if (server.enabled == 1) {
            checkBox.setChecked(true);
            holder.enableCheckBox.setText(resources.getString(R.string.servers_enabled));
            holder.enableCheckBox.setTextColor(Color.parseColor("#088A08"));
        } else {
            checkBox.setChecked(false);
            holder.enableCheckBox.setText(resources.getString(R.string.servers_disabled));
            holder.enableCheckBox.setTextColor(Color.parseColor("#FA5858"));
        }
        TextView introText = holder.boardIntroText;
        // Every non-emulator type shows its stored address after the URL: label.
        if (server.type != BOARD_TYPE_EMULATOR) {
            introText.setText("URL:");
            holder.boardText.setText(server.address);
        } else {
            introText.setText("");
            holder.boardText.setText(resources.getString(R.string.emulator_name));
        }
        // A CompoundButton has already toggled when onClick runs, so isChecked reports the state
        // the user asked for.
        holder.enableCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                ServerListAdapter adapter = ServerListAdapter.this;
                ClassDatabase database = adapter.listener;
                Resources res = adapter.resources;
                boolean checked = holder.enableCheckBox.isChecked();
                if (checked) {
                    // Servers of type 2 need a usable address and port before they can be enabled.
                    if (server.type == 2) {
                        String address = server.address;
                        // Rejected when the address is null or the port is zero or below, whatever
                        // the address. A non-null address with a positive port is also rejected if
                        // it fails both isValidAddress and ipPattern.
                        if (!(address != null & server.port > 0)
                                || !AppUtils.isValidAddress(address) && !server.address.matches(ActivityMain.ipPattern)) {
                            AppUtils.showAlert(adapter.activity, res.getString(R.string.wifi_alert_no_ip_port));
                            holder.enableCheckBox.setChecked(false);
                            return;
                        }
                    }
                    // Once the check passes, the box, label and stored flag are set together
                    // before the server is saved.
                    holder.enableCheckBox.setChecked(true);
                    holder.enableCheckBox.setTextColor(Color.parseColor("#088A08"));
                    holder.enableCheckBox.setText(res.getString(R.string.servers_enabled));
                    server.enabled = 1;
                    database.updateServer(server);
                    // A connection starts only when runState is 1. Otherwise the enabled flag is
                    // just saved for later.
                    if (ActivityMain.runState == 1) {
                        ActivityServers.connectServer(server);
                    }
                    return;
                }
                // The lock applies only when serverLock is 1 and demo mode is off. In that case
                // the uncheck is undone and nothing is saved.
                boolean locked = ActivityMain.appSettings.serverLock == 1 & !ActivityMain.demoMode;
                CompoundButton box = holder.enableCheckBox;
                if (!locked) {
                    box.setChecked(false);
                    holder.enableCheckBox.setTextColor(Color.parseColor("#FA5858"));
                    server.enabled = 0;
                    holder.enableCheckBox.setText(res.getString(R.string.servers_disabled));
                    database.updateServer(server);
                    // Disconnecting uses the server id after the disabled state has been saved.
                    ActivityServers.disconnectServer(server.id);
                    return;
                }
                box.setChecked(true);
            }
        });
        return view;
    }

    public static final class ViewHolder {
        public CheckBox enableCheckBox;
        public ImageView iconView;
        public TextView nameText;
        public TextView boardText;
        public TextView boardIntroText;
    }
}
