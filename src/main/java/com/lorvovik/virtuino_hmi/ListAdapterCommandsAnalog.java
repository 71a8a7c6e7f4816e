/*
 * Lists stored commands with four text fields: the pin description, the action applied to the
 * value, the condition that triggers it and the server name, plus a delete icon. Each bind looks
 * up the server by item.serverID through a new ClassDatabase and formats the pin through that
 * server. It turns the numeric codes valueSetState and compareState into text with string
 * resources and ActivityMain.doubleToString. Confirming a deletion removes the entry from the
 * public listData and refreshes the list; the database is not touched here.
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

public class ListAdapterCommandsAnalog extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private  Resources res;
    public ArrayList<ClassCommand> listData;
    Context context_;
    /**
     * The context is reused for each server lookup and as the owner of the delete dialog.
     */
    public ListAdapterCommandsAnalog(Context context, ArrayList<ClassCommand> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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

    class ViewHolder {
        TextView TV_commandPin;
        TextView TV_command_type;
        TextView TV_compare;
        TextView TV_serverName;
        ImageView IV_delbutton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ClassCommand item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command_analog, null);
            holder.TV_commandPin = (TextView) convertView.findViewById(R.id.TV_commandPin);
            holder.TV_command_type = (TextView) convertView.findViewById(R.id.TV_command_type);
            // In this row layout, the condition view has the id TV_compare_info.
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare_info);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton= (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassDatabase d=new ClassDatabase(context_);
        final ClassServer server=d.getOneServer(item.serverID);
        // compare_info and both pin fields start empty on every bind. A missing server or an
        // unknown code therefore shows blank text rather than the old values of a recycled row.
        String compare_info="";
        holder.TV_commandPin.setText("");
        holder.TV_command_type.setText("");
        if (server!=null){
            int boardID=0;
            // boardID is taken from the server's extra settings only for type 0 servers that have
            // them; otherwise it stays 0.
            if (server.type==0 && server.virtuinoServerExtra!=null) boardID=server.virtuinoServerExtra.boardV5_ID;

            String  pinInfo=server.getPinText(context_,item.pin, item.pinMode, item.unitID, item.registerFormat,item.functionID, boardID);
            holder.TV_commandPin.setText(pinInfo);
            // valueSetState codes 0 to 2 append commandValue to a label, and code 3 shows its
            // label with no number. For example, code 1 with commandValue rendered as 5 shows
            // "<increase label> 5". Any other code leaves the field empty.
            switch (item.valueSetState){
                case 0: holder.TV_command_type.setText(res.getString(R.string.command_set_to)+" "+ ActivityMain.doubleToString(item.commandValue)); break;
                case 1: holder.TV_command_type.setText(res.getString(R.string.command_increase_by)+" "+ ActivityMain.doubleToString(item.commandValue));break;
                case 2: holder.TV_command_type.setText(res.getString(R.string.command_decrease_by)+" "+ ActivityMain.doubleToString(item.commandValue)); break;
                case 3: holder.TV_command_type.setText(res.getString(R.string.command_set_current));break;
            }
            // Codes 0 to 2 show compareValue1 alone. Codes 3 and 4 show a range "( a , b )" built
            // from both values. Code 5 shows only a label. Code 6 places compareValue1 between two
            // label parts, so a value rendered as 30 gives "<period part 1> 30 <period part 2>".
            switch (item.compareState){
                case 0: compare_info=res.getString(R.string.command_equal)+" = "+ActivityMain.doubleToString(item.compareValue1); break;
                case 1: compare_info=res.getString(R.string.command_equal)+" > "+ActivityMain.doubleToString(item.compareValue1); break;
                case 2: compare_info=res.getString(R.string.command_equal)+" < "+ActivityMain.doubleToString(item.compareValue1);  break;
                case 3: compare_info=res.getString(R.string.command_in_range)+"  ( "+ActivityMain.doubleToString(item.compareValue1)+" , "+ActivityMain.doubleToString(item.compareValue2)+" )"; break;
                case 4: compare_info=res.getString(R.string.command_out_of_range)+"  ( "+ActivityMain.doubleToString(item.compareValue1)+" , "+ActivityMain.doubleToString(item.compareValue2)+" )";  break;
                case 5: compare_info=""+res.getString(R.string.command_changed);break;
                case 6: compare_info=res.getString(R.string.command_compare_info_period1)+" "+ActivityMain.doubleToString(item.compareValue1)+" "+res.getString(R.string.command_compare_info_period2); break;
            }
        }
        holder.TV_compare.setText(compare_info);
        // The server name line is rewritten on every bind, with an error text when the lookup
        // found nothing.
        if (server!=null) holder.TV_serverName.setText(server.name);
        else holder.TV_serverName.setText("Error: cannot find server");

        // The listener is replaced on each bind, so it refers to this row's current position.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView tv_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                tv_body.setText(Html.fromHtml(context_.getResources().getString(R.string.command_delete_intro)));
                TextView tv_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView tv_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                tv_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Only the in-memory list loses the entry at the bind-time position; the
                        // refresh then rebinds the remaining rows with their new positions.
                        ListAdapterCommandsAnalog.this.listData.remove(position);
                        ListAdapterCommandsAnalog.this.notifyDataSetChanged();
                    }
                });

                tv_NO.setOnClickListener(new View.OnClickListener() {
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
}
