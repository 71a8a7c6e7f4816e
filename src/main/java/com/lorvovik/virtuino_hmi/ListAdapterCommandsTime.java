/*
 * Binds advanced-timer ClassCommand entries to list rows. Each row shows the target pin or field,
 * the action applied to its value, the timer condition that triggers it, and the server name.
 * getView recycles rows through a ViewHolder, reads the command's server from ClassDatabase on
 * every bind and builds the texts from the command's numeric codes. The delete icon opens a yes/no
 * dialog whose yes button removes the entry from the shared listData and refreshes the list.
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

public class ListAdapterCommandsTime extends BaseAdapter {

    private LayoutInflater layoutInflater;
    public ArrayList<ClassCommand> listData;
    private Resources res;
    Context context_;
    public ListAdapterCommandsTime(Context context,ArrayList<ClassCommand> listData) {
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        context_=context;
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
        String compareInfo="";
        if (convertView == null) {
            holder = new ViewHolder();
            // Uses the same four-field row layout as ListAdapterCommandsIfThen.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command_analog, null);
            holder.TV_commandPin = (TextView) convertView.findViewById(R.id.TV_commandPin);
            holder.TV_command_type = (TextView) convertView.findViewById(R.id.TV_command_type);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare_info);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassDatabase controller=new ClassDatabase(context_);
        ClassServer server=controller.getOneServer(object.serverID);
        // Both fields are cleared first, so a recycled row shows nothing there when the server is
        // missing or no case below matches.
        holder.TV_commandPin.setText("");
        holder.TV_command_type.setText("");
        if (server!=null){
            // Type-4 servers are labelled by field number counted from one: pin 0 with
            // commandValue 12 gives "Field1=" followed by doubleToString(12). Other servers get a
            // label only when pinMode is 1001, so pin 3 becomes "V3"; any other mode leaves the
            // label empty.
            if (server.type == 4) {
                commandText="Field"+(object.pin+1)+"="+ActivityMain.doubleToString(object.commandValue);
            }else {
                if (object.pinMode == 1001) commandText = "V" + object.pin;
            }
            holder.TV_commandPin.setText(commandText);

            // valueSetState 0 to 2 set, raise or lower the value by commandValue, and 3 uses the
            // set-current text with no number; any other code leaves the line blank from the clear
            // above.
            switch (object.valueSetState) {
                case 0: holder.TV_command_type.setText(res.getString(R.string.command_set_to)+" "+ActivityMain.doubleToString(object.commandValue)); break;
                case 1: holder.TV_command_type.setText(res.getString(R.string.command_increase_by)+" "+ActivityMain.doubleToString(object.commandValue)); break;
                case 2: holder.TV_command_type.setText(res.getString(R.string.command_decrease_by)+" "+ActivityMain.doubleToString(object.commandValue)); break;
                case 3: holder.TV_command_type.setText(res.getString(R.string.command_set_current)); break;

            }

            // timeIndex 1 selects the second timer's name; every other value falls back to the
            // first.
            String timerTxt=res.getString(R.string.timer_advanced_timer_time1);
            if (object.timeIndex==1) timerTxt=res.getString(R.string.timer_advanced_timer_time2);
            // compareState 0 fires when the timer reads zero after a reset, and 1 when it has
            // reached compareValue1; other codes leave compareInfo empty.
            switch (object.compareState){
                case 0:  compareInfo=res.getString(R.string.timer_advanced_timer_command_equal)+" "+timerTxt+" =0 (after reset)";break;
                  case 1:  compareInfo=res.getString(R.string.timer_advanced_timer_command_equal)+" "+timerTxt+" >= "+ActivityMain.doubleToString(object.compareValue1);break;
            }
             }
        // This write sits outside the server check, so a row with no server or an unknown state
        // gets an empty compare line rather than an old one.
        holder.TV_compare.setText(compareInfo);
        if (server!=null)holder.TV_serverName.setText(server.name); else holder.TV_serverName.setText("Error: cannot find server");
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
                        // Uses the position captured at bind time and changes only the in-memory
                        // list; notifyDataSetChanged then lets the list rebind with the shifted
                        // positions.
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
        TextView TV_commandPin;
        TextView TV_command_type;
        TextView TV_compare;
        TextView TV_serverName;
        ImageView IV_delbutton;
    }
}
