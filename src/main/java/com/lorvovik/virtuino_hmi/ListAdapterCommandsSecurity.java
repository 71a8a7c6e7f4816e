/*
 * Binds ClassCommand entries to list rows that show the command's server pin, a line saying when
 * the command fires, and the server name. What that second line means depends on the type passed
 * to the constructor: security button, alert, button or talkback; any other type repeats the pin
 * label. As in the other command adapters, each bind looks up the server in ClassDatabase. The
 * delete icon opens a yes/no dialog that removes the entry from the shared listData and refreshes
 * the list.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterCommandsSecurity extends BaseAdapter {

    private LayoutInflater layoutInflater;
    public ArrayList<ClassCommand> listData;
    private Resources res;
    Context context_;
    /**
     * The type is fixed for the adapter's lifetime, so every row is described the same way.
     */
    int type=0 ;// 0-security button command ;  1-Alert command  ;  2-button command  ;   3-talkback command
    /**
     * The list is kept by reference, so the caller sees deletions made through the dialog.
     */
    public ListAdapterCommandsSecurity(Context context,ArrayList<ClassCommand> listData,int type_) {
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        context_=context;
        type=type_;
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
        ViewHolder holder = null;
        ClassCommand object= listData.get(position);
        String commandText="";
        String sendText="";
        // Inflates list_row_layout_command only when no recycled row is offered, and stores the
        // looked-up views in the tag for later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command, null);
            holder.TV_commandInfo = (TextView) convertView.findViewById(R.id.TV_commandInfo);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassDatabase controller=new ClassDatabase(context_);
        ClassServer server=controller.getOneServer(object.serverID);
        if (server!=null){
            // Only type-0 servers that have extra settings contribute a board id; otherwise 0 is
            // passed to getPinText.
            int boardv5_ID=0;
            if (server.type==0){
                if (server.virtuinoServerExtra!=null) {
                    boardv5_ID=server.virtuinoServerExtra.boardV5_ID;
                }
            }
            commandText=server.getPinText(context_,object.pin,object.pinMode,object.unitID, object.registerFormat,object.functionID,boardv5_ID);
            holder.TV_commandInfo.setText(commandText);
            // For alerts, compareState 0 and 1 select the active or inactive state and 2 the
            // disabled-change text; any other code leaves just the prefix and its trailing space.
            if (type==1){       //   command for alerts
                sendText=res.getString(R.string.alert_command_info)+" ";

                switch (object.compareState) {
                    case 0: sendText+=res.getString(R.string.alert_state_active); break;
                    case 1: sendText+=res.getString(R.string.alert_state_deactive); break;
                    case 2: sendText+=res.getString(R.string.command_led_disabled_change); break;
                }
                holder.TV_compare.setText(sendText);
            }else if (type==0) {    //       command for security/ alarm pins
                // compareState 1 selects the first text; every other value, including 0, selects
                // the second.
                if (object.compareState==1) sendText=res.getString(R.string.security_button_commands_state1); else sendText=res.getString(R.string.security_button_commands_state2);
                holder.TV_compare.setText(sendText);
            }else if (type==2) {      //    button commands
                // Button commands use compareState codes 0 to 2, each appended after the info
                // prefix; an unknown code leaves only the prefix.
                sendText=res.getString(R.string.security_button_commands_info0)+" ";

                switch (object.compareState) {
                    case 0: sendText+=res.getString(R.string.button_command_state0); break;
                    case 1: sendText+=res.getString(R.string.button_command_state1); break;
                    case 2: sendText+=res.getString(R.string.button_command_state2); break;
                }
                holder.TV_compare.setText(sendText);
            }else if (type==3){
                // Talkback rows show one fixed text whatever compareState holds.
                sendText=res.getString(R.string.talkback_pin_command);
                holder.TV_compare.setText(sendText);
            }else {
                // A type outside 0 to 3 repeats the pin label on the second line.
                holder.TV_compare.setText(commandText);
            }
            // Without a server, the pin and compare views are cleared in this bind.
            holder.TV_serverName.setText(server.name);
        }else {
            // Clearing both fields keeps a recycled row from showing the pin and state of its
            // previous command.
            holder.TV_serverName.setText("Error: cannot find server");
            holder.TV_commandInfo.setText("");
            holder.TV_compare.setText("");
        }
        // The listener is replaced on every bind, so it removes the entry at the position this row
        // shows now.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no= new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView Body=(TextView) dialog_yes_no.findViewById(R.id.body);
                Body.setText(Html.fromHtml(context_.getResources().getString(R.string.command_delete_intro)));

                final TextView yesBut = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView noBut = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yesBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                           dialog_yes_no.dismiss();
                           // Only the in-memory list shrinks here; after notifyDataSetChanged the
                           // list asks again for the count and rows, using the shifted positions.
                           listData.remove(position);
                           notifyDataSetChanged();
                    }
                });
                noBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView TV_commandInfo;
        TextView TV_compare;
        TextView TV_serverName;
        ImageView IV_delbutton;
    }
}
