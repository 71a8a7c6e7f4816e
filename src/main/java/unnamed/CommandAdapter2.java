/*
 * List adapter that renders ServerPinCommand entries as rows showing a pin label, action text,
 * timer comparison text, server name and a delete button. getView recycles rows through a
 * ViewHolder kept as the view tag. It looks up each command's server in ClassDatabase and builds
 * the texts from the command's fields and string resources. DeleteClickListener and
 * ConfirmDeleteListener share the commands list: they remove entries and call
 * notifyDataSetChanged, so a position stays valid only until the next change.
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

public final class CommandAdapter2 extends BaseAdapter {

    public final Resources resources;
    public final LayoutInflater inflater;
    /**
     * Backing list. ConfirmDeleteListener removes from it directly, so it must be a mutable list.
     */
    public final ArrayList<ServerPinCommand> commands;
    /**
     * Kept so that DeleteClickListener can build its dialog and getView can open ClassDatabase.
     */
    public final Context context;

    public CommandAdapter2(Context context, ArrayList<ServerPinCommand> commands) {
        this.commands = commands;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.context = context;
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
        // The row id is just the position, so ids shift when an earlier command is deleted.
        return position;
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    public final class ViewHolder {
        public TextView pinView;
        public TextView compareInfoView;
        public TextView serverNameView;
        public ImageView deleteButton;
        public TextView commandTypeView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ServerPinCommand command = commands.get(position);
        ViewHolder viewHolder;
        // ======== ViewHolder pattern ========
        if (view == null) {
            viewHolder = new ViewHolder();

            // The row is inflated with a null parent, so the root layout params in the row XML are
            // not applied against the list.
            view = inflater.inflate(R.layout.list_row_layout_command_analog, null);
            viewHolder.pinView = (TextView) view.findViewById(R.id.TV_commandPin);
            viewHolder.commandTypeView = (TextView) view.findViewById(R.id.TV_command_type);
            viewHolder.compareInfoView = (TextView) view.findViewById(R.id.TV_compare_info);
            viewHolder.serverNameView = (TextView) view.findViewById(R.id.TV_serverName);
            viewHolder.deleteButton = (ImageView) view.findViewById(R.id.IV_delete);

            // The holder travels with the view. The else branch relies on every recycled view
            // carrying this tag.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A new ClassDatabase is opened on each row bind to fetch the server by command.serverID.
        // A null result takes the else branch below.
        final ClassDatabase databaseHelper = new ClassDatabase(context);
        ServerMemory server = databaseHelper.getServerById(command.serverID);

        // Both start empty and are filled only when a known server and a matching case supply
        // text.
        String pinLabel = "";
        String detailText = "";

        if (server != null) {
            // Server type 4 labels pins one-based as a field: pin 0 becomes "Field1=" followed by
            // whatever StringHelper.appendFormatted adds for commandValue. Otherwise only pinMode
            // 1001 gets a label, such as "V3" for pin 3, and any other mode keeps the empty label.
            if (server.serverType == 4) {
                StringBuilder pinBuilder = new StringBuilder();
                pinBuilder.append("Field").append(command.pin + 1).append("=");
                pinLabel = StringHelper
                        .appendFormatted(command.commandValue, pinBuilder);

            } else if (command.pinMode == 1001) {
                pinLabel = "V" + command.pin;
            }

            viewHolder.pinView.setText(pinLabel);

            // valueSetState picks the action text. Cases 0, 1 and 2 are "set to", "increase by"
            // and "decrease by", each followed by the formatted commandValue. Case 3 shows "set
            // current" with no value.
            switch (command.valueSetState) {
                case 0: {

                    StringBuilder stringBuilder = new StringBuilder();
                    ResourceText.appendWithSeparator(
                            resources, R.string.command_set_to, stringBuilder, " "
                    );
                    stringBuilder.append(
                            ActivityMain.formatValue(command.commandValue)
                    );

                    viewHolder.commandTypeView.setText(stringBuilder.toString());
                    break;
                }

                case 1: {

                    StringBuilder stringBuilder = new StringBuilder();
                    ResourceText.appendWithSeparator(
                            resources, R.string.command_increase_by, stringBuilder, " "
                    );
                    stringBuilder.append(
                            ActivityMain.formatValue(command.commandValue)
                    );

                    viewHolder.commandTypeView.setText(stringBuilder.toString());
                    break;
                }

                case 2: {

                    StringBuilder stringBuilder = new StringBuilder();
                    ResourceText.appendWithSeparator(
                            resources, R.string.command_decrease_by, stringBuilder, " "
                    );
                    stringBuilder.append(
                            ActivityMain.formatValue(command.commandValue)
                    );

                    viewHolder.commandTypeView.setText(stringBuilder.toString());
                    break;
                }

                case 3:

                    viewHolder.commandTypeView.setText(
                            resources.getString(R.string.command_set_current)
                    );

                    break;
            }
            // ============== COMPARE INFO ==============
            String timeSelection =
                    resources.getString(R.string.timer_advanced_timer_time1);
            // A timeIndex of 1 selects the second timer's label; any other value keeps the first.
            if (command.timeIndex == 1) {
                timeSelection =
                        resources.getString(R.string.timer_advanced_timer_time2);
            }

            // compareState 0 describes the timer being zero after reset. State 1 builds "<equal
            // text> <time label> >= " and appends the formatted compareValue1. Any other state
            // leaves detailText empty.
            switch (command.compareState) {

                case 0:
                    String equalText =
                            resources.getString(R.string.timer_advanced_timer_command_equal);
                    detailText = equalText
                            + " " + timeSelection + " =0 (after reset)";
                    break;

                case 1:
                    StringBuilder equalBuilder = new StringBuilder();
                    equalBuilder.append(
                                    resources.getString(R.string.timer_advanced_timer_command_equal)
                            )
                            .append(" ")
                            .append(timeSelection)
                            .append(" >= ");
                    detailText = StringHelper.appendFormatted(
                            command.compareValue1,
                            equalBuilder
                    );
                    break;
            }
        } else {
            // Without a server the pin and action texts are cleared, and detailText stays empty
            // for the line below.
            viewHolder.pinView.setText(pinLabel);
            viewHolder.commandTypeView.setText("");
        }

        // This is set outside the server branch, so every bind, recycled row or not, replaces the
        // compare text.
        viewHolder.compareInfoView.setText(detailText);
        // ========================================

        String serverName = (server != null)
                ? server.serverName
                : "Error: cannot find server";

        viewHolder.serverNameView.setText(serverName);
        // A new listener is created on each bind and captures the current position, so a recycled
        // row deletes the item it now shows.
        viewHolder.deleteButton.setOnClickListener(
                new DeleteClickListener(this, position)
        );

        return view;
    }
}
