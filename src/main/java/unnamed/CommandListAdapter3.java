/*
 * Binds a list of command entries to rows that show a pin label, a state text and a server name,
 * plus a delete icon. getView reuses row views through a ViewHolder kept as the view tag, looks up
 * the entry's server, and builds the state text from listMode and the entry's compareState. The
 * delete icon gets a DeleteClickListener holding this adapter and the row position; its dialog's
 * yes button removes that index from the shared commands list and refreshes the adapter.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ServerMemory;

import java.util.ArrayList;

public final class CommandListAdapter3 extends BaseAdapter {

    public final Context                context;  // the general context
    public final Resources              resources;  // the resources, used to get the strings
    public final LayoutInflater         inflater;  // used to fill the list with layout items
    /**
     * The constructor stores the caller's list reference, so removals made by
     * ConfirmDeleteListener change the caller's list too.
     */
    public final ArrayList<CommandEntry> commands;
    public int listMode =0;  // 0= security buttons, 1= recorderAlerts,  2= button commands,  3= Voice commands

    public CommandListAdapter3(Context c, ArrayList<CommandEntry> c2, int listMode) {
        commands = c2;
        inflater = LayoutInflater.from(c);
        resources = c.getResources();
        context = c;
        this.listMode = listMode;
    }

    @Override
    public int getCount() {
        return commands.size();
    }

    @Override
    public Object getItem(int position) {
        return commands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after a delete every later row takes a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommandEntry commandEntry = commands.get(position);
        ViewHolder viewHolder;
        // The first bind of a row inflates the layout and caches its four views in a ViewHolder
        // set as the tag; recycled rows reuse those lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_row_layout_command, null);
            viewHolder.commandInfoView = (TextView)convertView.findViewById(R.id.TV_commandInfo);
            viewHolder.compareView = (TextView)convertView.findViewById(R.id.TV_compare);
            viewHolder.serverNameView = (TextView)convertView.findViewById(R.id.TV_serverName);
            viewHolder.deleteView = (ImageView)convertView.findViewById(R.id.IV_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A new ClassDatabase and a server lookup run on every bind of every row.
        ClassDatabase dbh = new ClassDatabase(context);
        ServerMemory server = dbh.getServer(commandEntry.serverID);
        if (server!=null){
            String info;
            // The board id is read only for server type 0 with a web config; any other server
            // passes 0 to getPinLabel.
            int boardID = (server.serverType==0 && server.webConfig!=null) ? server.webConfig.boardV5Id : 0;
            info = server.getPinLabel(context, commandEntry.pin, commandEntry.pinMode, commandEntry.unitID, commandEntry.registerFormat,commandEntry.functionID, boardID);
            viewHolder.commandInfoView.setText(info);
            // compareText starts as the pin label, so a listMode other than 0 to 3 shows the label
            // in both text views.
            String compareText=info;
            Resources rs = resources;
            // Mode 1 text is the intro string plus a space, then a phrase for compareState 0, 1 or
            // 2; any other compareState leaves only the intro and the space.
            if (listMode==1){
                compareText = resources.getString(R.string.alert_command_info)+ " ";
                switch (commandEntry.compareState){
                    case 0:{
                        compareText = ViewUtils.appendResourceString(rs, R.string.alert_state_active, MiscUtils.newBuilder(compareText));
                    }break;
                    case 1:{
                        compareText = ViewUtils.appendResourceString(rs,R.string.alert_state_deactive,MiscUtils.newBuilder(compareText));
                    }break;
                    case 2:{
                        compareText = ViewUtils.appendResourceString(rs,R.string.command_led_disabled_change,MiscUtils.newBuilder(compareText));
                    }break;
                }
            }else if (listMode==0){
                // Only compareState 1 picks the state1 text; 0 and every other value show the
                // state2 text.
                compareText=(commandEntry.compareState==1)?resources.getString(R.string.security_button_commands_state1):resources.getString(R.string.security_button_commands_state2);
            }else if (listMode==2){
                // Mode 2 follows the same intro-plus-phrase pattern as mode 1, with button command
                // strings.
                compareText=resources.getString(R.string.security_button_commands_info0)+ " ";
                switch (commandEntry.compareState){
                    case 0:{
                        compareText = ViewUtils.appendResourceString(rs,R.string.button_command_state0,MiscUtils.newBuilder(compareText));
                    }break;
                    case 1:{
                        compareText = ViewUtils.appendResourceString(rs,R.string.button_command_state1,MiscUtils.newBuilder(compareText));
                    }break;
                    case 2:{
                        compareText = ViewUtils.appendResourceString(rs,R.string.button_command_state2,MiscUtils.newBuilder(compareText));
                    }break;
                }
            }else if (listMode==3){
                // Mode 3 shows one fixed string whatever compareState is.
                compareText = resources.getString(R.string.talkback_pin_command);
            }
            viewHolder.compareView.setText(compareText);
            viewHolder.serverNameView.setText(server.serverName);
        }else{
            // When the server is missing, the info and compare views are cleared.
            viewHolder.commandInfoView.setText("");
            viewHolder.compareView.setText("");
            viewHolder.serverNameView.setText("Error: cannot find server");
        }

        // A new listener is set on every bind, so a recycled row never keeps the position of the
        // row it showed before.
        viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, position));

        return convertView;
    }

    public final class ViewHolder {
        public TextView commandInfoView;
        public TextView serverNameView;
        public TextView compareView;
        public ImageView deleteView;
    }
}
