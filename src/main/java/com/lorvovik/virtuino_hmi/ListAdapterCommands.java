/*
 * Lists stored commands; each row shows a pin description, a readable comparison condition, the
 * server name and a delete icon. On every bind, getView looks up the server by item.serverID
 * through a new ClassDatabase and asks that server to format the pin text. It then builds the
 * condition text from item.type and item.compareState using string resources. After a yes/no
 * dialog, deleting removes the entry from the public listData and refreshes the list; no database
 * write happens here.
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

public class ListAdapterCommands extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private  Resources res;
    public ArrayList<ClassCommand> listData;
    Context context_;
    /**
     * The context serves both for the database lookups and as the owner of the delete dialog, so
     * it must be one that can host a Dialog, such as an Activity.
     */
    public ListAdapterCommands(Context context, ArrayList<ClassCommand> listData) {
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
        TextView TV_commandInfo;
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command, null);

            holder.TV_commandInfo = (TextView) convertView.findViewById(R.id.TV_commandInfo);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton= (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A database object is created and queried on every bind, recycled rows included, so each
        // row that is displayed costs one server lookup.
        ClassDatabase d=new ClassDatabase(context_);
        final ClassServer server=d.getOneServer(item.serverID);
        if (server!=null){
            int boardID=0;
            // boardID stays 0 unless the server is of type 0 and has extra settings. It is passed
            // to getPinText together with the command's pin fields.
            if (server.type==0 && server.virtuinoServerExtra!=null) boardID=server.virtuinoServerExtra.boardV5_ID;

            String  pinInfo=server.getPinText(context_,item.pin, item.pinMode, item.unitID, item.registerFormat,item.functionID, boardID);
            holder.TV_commandInfo.setText(pinInfo);

            String compare_info="";
            compare_info= res.getString(R.string.command_compare_info);
            // For type 0, compareState 0 to 3 selects one of four state-change strings to append
            // to the prefix. Any other value leaves only the prefix.
            if (item.type==0){
                 switch (item.compareState){
                     case 0: compare_info=compare_info+" "+res.getString(R.string.command_led_on_change);break;
                     case 1: compare_info=compare_info+" "+res.getString(R.string.command_led_off_change);break;
                     case 2: compare_info=compare_info+" "+res.getString(R.string.command_led_hidden_change);break;
                     case 3: compare_info=compare_info+" "+res.getString(R.string.command_led_disabled_change);break;
                 }
            }
            else{
                // Other types compare the value as a number, and only states 3 and 4 use
                // compareValue2. For example, state 3 with values rendered as 10 and 20 gives
                // "<prefix> > 10 and  < 20", where the double space comes from the joined pieces;
                // state 4 joins its two parts with "or". States outside 0 to 4 leave only the
                // prefix.
                switch (item.compareState){
                    case 0: compare_info=compare_info+" = "+ActivityMain.doubleToString(item.compareValue1);break;
                    case 1: compare_info=compare_info+" > "+ActivityMain.doubleToString(item.compareValue1);; break;
                    case 2: compare_info=compare_info+" < "+ActivityMain.doubleToString(item.compareValue1); break;
                    case 3: compare_info=compare_info+" > "+ActivityMain.doubleToString(item.compareValue1)+" and "+" < "+ActivityMain.doubleToString(item.compareValue2); break;
                    case 4: compare_info=compare_info+" < "+ActivityMain.doubleToString(item.compareValue1)+" or "+" > "+ActivityMain.doubleToString(item.compareValue2); break;
                }
            }
            holder.TV_compare.setText(compare_info);
            holder.TV_serverName.setText(server.name);
        }
        else {
            // Without a server, the pin and condition texts are cleared, so a recycled row does
            // not keep the text of a previous command.
            holder.TV_commandInfo.setText("");
            holder.TV_compare.setText("");
            holder.TV_serverName.setText("Error: cannot find server");
        }

        // The listener is rebuilt on each bind so that it captures the current position for the
        // deletion.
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
                        // Removal uses the position from bind time. notifyDataSetChanged makes all
                        // rows rebind, so their captured positions match the shortened list.
                        ListAdapterCommands.this.listData.remove(position);
                        ListAdapterCommands.this.notifyDataSetChanged();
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
