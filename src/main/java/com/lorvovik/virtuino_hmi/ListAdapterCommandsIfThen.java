/*
 * Supplies list rows for a list of ClassCommandIfThen entries. Each row shows the server pin the
 * command targets, the value it sends, the comparison that triggers it and the server name.
 * getView reuses row views through the ViewHolder kept in each view's tag, looks up the command's
 * server in ClassDatabase, and builds three text lines from the command's numeric codes and string
 * resources. The delete icon opens a yes/no dialog; its yes button removes the entry from
 * listData, the same list object the caller passed in, and then asks the list to redraw.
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

public class ListAdapterCommandsIfThen extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Stored by reference, not copied, so removals made through the delete dialog are visible to
     * whoever built the adapter; getCount, getItem and getView all read it directly.
     */
    public ArrayList<ClassCommandIfThen> listData;
    private Resources res;
    /**
     * Used for the database lookup in getView and as the Context the delete dialog is built on.
     */
    Context context_;
    public ListAdapterCommandsIfThen(Context context,ArrayList<ClassCommandIfThen> listData) {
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
        // The id is simply the position, so ids shift down after an earlier entry is deleted.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ClassCommandIfThen object= listData.get(position);

        String commandText="";
        String sendText="";
        String compareInfo="";
        // A null convertView means no row can be reused, so the layout is inflated once and its
        // views are cached in a ViewHolder tag; later binds of that row skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // ListAdapterCommandsTime uses this same four-field row layout.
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
        // The server is read from the database by the command's serverID each time a row is bound.
        // When no server is found, the pin, send-value and compare fields are written empty.
        ClassDatabase controller=new ClassDatabase(context_);
        ClassServer server=controller.getOneServer(object.serverID);
        if (server!=null){
            // A board id is passed on only for type-0 servers that carry a virtuinoServerExtra;
            // every other server gets 0.
            int boardv5_ID=0;
            if (server.type==0){
                if (server.virtuinoServerExtra!=null) {
                    boardv5_ID=server.virtuinoServerExtra.boardV5_ID;
                }
            }
            // getPinText turns the pin, mode, unit, register format and function codes into the
            // first-line label, so the server has to be found before this line can be built.
            commandText=server.getPinText(context_,object.pin,object.pinMode,object.unitID, object.registerFormat,object.functionID,boardv5_ID);
            holder.TV_commandPin.setText(commandText);
            // sendValueType picks the second line: 0 sends a fixed number, 1 sends fixed text and
            // 2 sends the input value itself; any other code leaves sendText empty. For example,
            // type 0 with sendValue 5 gives the set-to string, a space, then doubleToString(5).
            if (object.sendValueType==0){
                sendText=res.getString(R.string.command_set_to)+" "+ActivityMain.doubleToString(object.sendValue);
                holder.TV_command_type.setText(sendText);
            }else  if (object.sendValueType==1){
                sendText=res.getString(R.string.command_set_to)+" "+object.sendValueText;
                holder.TV_command_type.setText(sendText);
            }else  if (object.sendValueType==2){
                sendText=res.getString(R.string.send_input_value);
                holder.TV_command_type.setText(sendText);
            }
            // compareState picks the trigger: codes 0 to 5 compare against compareValue1, 6 and 7
            // use compareValue1 and compareValue2 as the two range ends, and 8 means any change;
            // an unknown code leaves the text empty.
            if (object.inputType==0){          // double value
                switch (object.compareState) {
                    case 0: compareInfo=res.getString(R.string.command_equal)+" = "+ActivityMain.doubleToString(object.compareValue1); break;
                    case 1: compareInfo=res.getString(R.string.command_equal)+" != "+ActivityMain.doubleToString(object.compareValue1); break;
                    case 2: compareInfo=res.getString(R.string.command_equal)+" > "+ActivityMain.doubleToString(object.compareValue1); break;
                    case 3: compareInfo=res.getString(R.string.command_equal)+" < "+ActivityMain.doubleToString(object.compareValue1); break;
                    case 4: compareInfo=res.getString(R.string.command_equal)+" >= "+ActivityMain.doubleToString(object.compareValue1); break;
                    case 5: compareInfo=res.getString(R.string.command_equal)+" <= "+ActivityMain.doubleToString(object.compareValue1); break;
                    case 6: compareInfo=res.getString(R.string.command_in_range)+"  ( "+
                            ActivityMain.doubleToString(object.compareValue1)+" , "+
                            ActivityMain.doubleToString(object.compareValue2)+" )";break;
                    case 7: compareInfo=res.getString(R.string.command_out_of_range)+"  ( "+
                            ActivityMain.doubleToString(object.compareValue1)+" , "+
                            ActivityMain.doubleToString(object.compareValue2)+" )";break;
                    case 8: compareInfo=""+res.getString(R.string.command_changed);  break;
                    default: break;
                }
            }else{                      // String value
                // For text input, only codes 0, 1 and 8 describe a condition; codes 2 to 7 show
                // the email_error string instead.
                switch (object.compareState) {
                    case 0: compareInfo=res.getString(R.string.command_equal)+" = "+object.compareText; break;
                    case 1: compareInfo=res.getString(R.string.command_equal)+" != "+object.compareText; break;
                    case 2: compareInfo=""+res.getString(R.string.email_error); break;
                    case 3: compareInfo=""+res.getString(R.string.email_error); break;
                    case 4: compareInfo=""+res.getString(R.string.email_error); break;
                    case 5: compareInfo=""+res.getString(R.string.email_error); break;
                    case 6: compareInfo=""+res.getString(R.string.email_error); break;
                    case 7: compareInfo=""+res.getString(R.string.email_error); break;
                    case 8: compareInfo=""+res.getString(R.string.command_changed);  break;
                    default: break;
                }
            }
        }
        // These writes sit outside the server check, so a recycled row never keeps the text of the
        // command it showed before.
        holder.TV_compare.setText(compareInfo);
        holder.TV_commandPin.setText(commandText);
        holder.TV_command_type.setText(sendText);

        if (server!=null)holder.TV_serverName.setText(server.name); else holder.TV_serverName.setText("Error: cannot find server");
        // A new listener is attached on every bind, so a recycled row's button always refers to
        // the position the row shows now.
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
                        // Removes the entry at the position captured when this row was bound, and
                        // only from the in-memory list; notifyDataSetChanged then tells the
                        // attached list to rebind its rows with the shifted positions.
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
    /**
     * Caches a row's child views so each inflated row looks them up only once.
     */
    class ViewHolder {
        TextView TV_commandPin;
        TextView TV_command_type;
        TextView TV_compare;
        TextView TV_serverName;
        ImageView IV_delbutton;
    }
}
