/*
 * Lists the input variables of a text script, one row per variable, with a delete icon. Each row
 * shows a placeholder name built from its position, the pin description from the item's server and
 * that server's name, all looked up through the ClassDatabase handed to the constructor. Deleting
 * removes the item from the shared listData and calls notifyDataSetChanged, which rebinds all
 * rows.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTextScriptInputs extends BaseAdapter {

    private Resources res;
    public ArrayList<ClassInputTextScriptVariables> listData;
    private LayoutInflater layoutInflater;
    Context context_;
    /**
     * Used without a null check in getView, so the constructor must receive a non-null database.
     */
    ClassDatabase controller=null;


    public ListAdapterTextScriptInputs(Context context,ClassDatabase controller_,ArrayList<ClassInputTextScriptVariables> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        context_=context;
        controller=controller_;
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

        ClassInputTextScriptVariables item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_text_script, null);
            holder.TV_scriptInput = (TextView) convertView.findViewById(R.id.TV_scriptInput);
            holder.TV_inputPin = (TextView) convertView.findViewById(R.id.TV_inputPin);
            holder.TV_serverName=(TextView)convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton=(ImageView)convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder comes from the row position, not from the item: position 0 shows
        // "#value1" and position 2 shows "#value3", so removing a middle item would rename every
        // later input.
        holder.TV_scriptInput.setText("#value"+(position+1));

        ClassServer server=controller.getOneServer(item.serverID);
        // Stays empty when the server id is not found, so the pin text of a recycled row is
        // cleared.
        String pinDescription="";
        if (server != null) {
            // the board id is only used by servers of type 0
            int boardID=0;
            if (server.type == 0) {
                if (server.virtuinoServerExtra != null) boardID = server.virtuinoServerExtra.boardV5_ID;
            }
            // Unlike the text-converter list, this call passes the item's own unitID,
            // registerFormat and functionID.
            pinDescription=server.getPinText(context_,item.pin, item.pinMode, item.unitID,item.registerFormat,item.functionID,boardID);
        }

        holder.TV_inputPin.setText(pinDescription);


        // only the last input can be deleted
        if(position==listData.size()-1) holder.IV_delbutton.setVisibility(View.VISIBLE);
        else  holder.IV_delbutton.setVisibility(View.INVISIBLE);

        if (server != null) {
            holder.TV_serverName.setText(server.name);
        }
        else
        {
            holder.TV_serverName.setText("Error: cannot find server");
        }
        // The listener is set on every row, but INVISIBLE views take no clicks, so in practice
        // only the last row can be removed; its captured position is then listData.size()-1.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listData.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView TV_scriptInput, TV_inputPin,TV_serverName;
        ImageView IV_delbutton;

    }

}
