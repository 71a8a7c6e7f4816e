/*
 * List adapter that shows each ServerPinCommand as a row with a pin label, a comparison text, the
 * server name and a delete icon. getView looks up the command's server in ClassDatabase by
 * serverID and asks that server for the pin label. It builds the comparison text from the
 * command's type and compareState. The delete icon gets a DeleteClickListener bound to the row
 * position, which asks for confirmation; its Yes handler removes the entry from commands and calls
 * notifyDataSetChanged. The commands, inflater, resources and context fields are read here but not
 * assigned, so whoever creates the adapter must set them before the list is shown.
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
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ServerMemory;

import java.util.ArrayList;

public final class CommandListAdapter extends BaseAdapter {
   /**
    * Backing list whose order defines the row positions; ConfirmDeleteListener removes entries
    * from it by index.
    */
   public ArrayList<ServerPinCommand> commands;
   public LayoutInflater inflater;
   public Resources resources;
   /**
    * Used to open ClassDatabase for each row and to resolve pin labels; DeleteClickListener also
    * builds its dialog on this context.
    */
   public Context context;

   public CommandListAdapter() {
      throw null;
   }

   public CommandListAdapter(int i) {
   }

   @Override
   public final int getCount() {
      return this.commands.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.commands.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // Ids are just positions, so they shift when an earlier command is deleted.
      return (long)position;
   }

   /**
    * Caches the four child views of a row so that a recycled row skips findViewById; it is stored
    * as the row's tag.
    */
   public final class ViewHolder {
      public TextView commandInfo;
      public TextView compare;
      public TextView serverName;
      public ImageView deleteButton;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      Resources resources = this.resources;
      ServerPinCommand current = this.commands.get(position);
      CommandListAdapter.ViewHolder holder;
      View rowView;
      // A null convertView means there is no recycled row, so a new row is inflated and its holder
      // is attached with setTag; otherwise the holder is read back from the tag.
      if (convertView == null) {
         holder = new CommandListAdapter.ViewHolder();
         rowView = this.inflater.inflate(R.layout.list_row_layout_command, (ViewGroup)null);
         holder.commandInfo = (TextView)rowView.findViewById(R.id.TV_commandInfo);
         holder.compare = (TextView)rowView.findViewById(R.id.TV_compare);
         holder.serverName = (TextView)rowView.findViewById(R.id.TV_serverName);
         holder.deleteButton = (ImageView)rowView.findViewById(R.id.IV_delete);
         rowView.setTag(holder);
      } else {
         holder = (CommandListAdapter.ViewHolder)convertView.getTag();
         rowView = convertView;
      }

      // A new ClassDatabase is opened for every row drawn; a null result means no stored server
      // matches the command's serverID.
      ServerMemory m = (new ClassDatabase(this.context)).getServerById(current.serverID);
      if (m != null) {
         int v = 0;
         ServerSettings serverSettings;
         // Only a server of serverType 0 that has a webConfig passes its boardV5Id to the label;
         // every other server passes 0.
         if (m.serverType == 0 && (serverSettings = m.webConfig) != null) {
            v = serverSettings.boardV5Id;
         }

         String pinLabel = m.getPinLabel(this.context, current.pin, current.pinMode, current.unitID, current.registerFormat, current.functionID, v);
         holder.commandInfo.setText(pinLabel);
         String cmdInfoContent = resources.getString(R.string.command_compare_info);
         // A type 0 command describes a state change, so compareState picks a change message; any
         // other type is a numeric comparison against compareValue1 and, for the two range cases,
         // compareValue2.
         if (current.type == 0) {
            // A compareState outside 0 to 3 leaves only the base compare info text with no suffix;
            // the numeric switch below does the same outside 0 to 4.
            switch(current.compareState) {
            case 0:
               cmdInfoContent = ViewUtils.appendResourceString(resources, R.string.command_led_on_change, MiscUtils.concatBuilder(cmdInfoContent, " "));
               break;
            case 1:
               cmdInfoContent = ViewUtils.appendResourceString(resources, R.string.command_led_off_change, MiscUtils.concatBuilder(cmdInfoContent, " "));
               break;
            case 2:
               cmdInfoContent = ViewUtils.appendResourceString(resources, R.string.command_led_hidden_change, MiscUtils.concatBuilder(cmdInfoContent, " "));
               break;
            case 3:
               cmdInfoContent = ViewUtils.appendResourceString(resources, R.string.command_led_disabled_change, MiscUtils.concatBuilder(cmdInfoContent, " "));
            }
         } else {
            StringBuilder builder;
            switch(current.compareState) {
            case 0:
               builder = MiscUtils.concatBuilder(cmdInfoContent, " = ");
               cmdInfoContent = StringHelper.appendFormatted(current.compareValue1, builder);
               break;
            case 1:
               builder = MiscUtils.concatBuilder(cmdInfoContent, " > ");
               cmdInfoContent = StringHelper.appendFormatted(current.compareValue1, builder);
               break;
            case 2:
               builder = MiscUtils.concatBuilder(cmdInfoContent, " < ");
               cmdInfoContent = StringHelper.appendFormatted(current.compareValue1, builder);
               break;
            // Case 3 is an inside range: with compareValue1 10 and compareValue2 20 the text is
            // the base text, then " > ", the formatted 10, " and  < " and the formatted 20.
            case 3:
               builder = MiscUtils.concatBuilder(cmdInfoContent, " > ").append(ActivityMain.formatNumber(current.compareValue1)).append(" and  < ");
               cmdInfoContent = StringHelper.appendFormatted(current.compareValue2, builder);
               break;
            // Case 4 is an outside range: below compareValue1 or above compareValue2.
            case 4:
               builder = MiscUtils.concatBuilder(cmdInfoContent, " < ").append(ActivityMain.formatNumber(current.compareValue1)).append(" or  > ");
               cmdInfoContent = StringHelper.appendFormatted(current.compareValue2, builder);
               break;
            }
         }

         holder.compare.setText(cmdInfoContent);
         holder.serverName.setText(m.serverName);
      } else {
         holder.commandInfo.setText("");
         holder.compare.setText("");
         holder.serverName.setText("Error: cannot find server");
      }

      // A new listener is set on every bind so that a recycled row deletes its current position,
      // not the one it was first created for.
      holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
      return rowView;
   }
}
