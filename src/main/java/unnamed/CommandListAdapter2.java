/*
 * Adapts a list of ServerPinConfig commands to list rows. getView recycles rows through
 * ViewHolder, looks up each command's server, and fills in the pin label, the value the command
 * sends, a comparison description and the server name. Every row's delete icon opens a yes/no
 * dialog; confirming removes that entry from `commands` and calls notifyDataSetChanged, which
 * rebinds the rows.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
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

public final class CommandListAdapter2 extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public Resources resources;
    /**
     * The backing list; getCount, getItem and getView all index into it, and a confirmed delete
     * removes from it directly.
     */
    public ArrayList<ServerPinConfig> commands;

    @Override
    public final int getCount() {
        return this.commands.size();
    }

    @Override
    public final Object getItem(int pos) {
        return this.commands.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The row position serves as the id, so ids are not stable across deletions.
        return pos;
    }

    /**
     * Captures one row's position when that row is bound; the delete dialog it opens acts on that
     * index.
     */
    public final class DeleteClickListener implements View.OnClickListener {
        public final int position;
        public final CommandListAdapter2 adapter;

        public DeleteClickListener(final CommandListAdapter2 adapter, final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public final void onClick(final View view) {
            Context ctx = this.adapter.context;
            Dialog dialog = new Dialog(ctx);
            // setupDialog returns the view with id R.id.body from the yes/no layout; the confirm
            // text goes there.
            TextView body = (TextView) DialogHelper.setupDialog(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
            body.setText(Html.fromHtml(ctx.getResources().getString(R.string.command_delete_intro)));
            TextView yesButton = (TextView) dialog.findViewById(R.id.TV_YES);
            TextView noButton = (TextView) dialog.findViewById(R.id.TV_NO);
            // The confirm handler gets this listener so it can reach the adapter and the captured
            // position.
            yesButton.setOnClickListener(new ConfirmDeleteListener(this, dialog));
            noButton.setOnClickListener(new CancelDeleteListener(dialog));
            dialog.show();
        }

        public final class ConfirmDeleteListener implements View.OnClickListener {
            public final Dialog dialog;
            public final DeleteClickListener parentListener;

            public ConfirmDeleteListener(final DeleteClickListener deleteClickListener, final Dialog dialog) {
                this.parentListener = deleteClickListener;
                this.dialog = dialog;
            }

            @Override
            public final void onClick(final View view) {
                // Closes the dialog and then removes the entry. The position was captured at bind
                // time, and notifyDataSetChanged makes getView create new listeners, so later rows
                // get their shifted positions.
                this.dialog.dismiss();
                DeleteClickListener listener = this.parentListener;
                CommandListAdapter2 adapter = listener.adapter;
                int position = listener.position;
                adapter.commands.remove(position);
                adapter.notifyDataSetChanged();
            }
        }

        public final class CancelDeleteListener implements View.OnClickListener {
            public final Dialog dialog;

            public CancelDeleteListener(final Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public final void onClick(final View view) {
                this.dialog.dismiss();
            }
        }
    }

    /**
     * Caches the row's child views in the view tag, so a recycled row skips the findViewById
     * calls.
     */
    public final class ViewHolder {
        public TextView commandType;
        public TextView commandPin;
        public TextView compareInfo;
        public TextView serverName;
        public ImageView deleteButton;

        ViewHolder() {
        }
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        Resources res = this.resources;
        ServerPinConfig command = this.commands.get(position);
        // A null view means no recycled row is available: inflate a new one and store its holder
        // as the tag. Otherwise reuse the holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.list_row_layout_command_analog, null);
            holder.commandPin = (TextView) view.findViewById(R.id.TV_commandPin);
            holder.commandType = (TextView) view.findViewById(R.id.TV_command_type);
            holder.compareInfo = (TextView) view.findViewById(R.id.TV_compare_info);
            holder.serverName = (TextView) view.findViewById(R.id.TV_serverName);
            holder.deleteButton = (ImageView) view.findViewById(R.id.IV_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A new ClassDatabase is created for every bind. A null result means the server id was not
        // found; the row then shows only the error name and an empty comparison.
        ServerMemory server = new ClassDatabase(this.context).getServerById(command.serverId);
        // Despite its name, this variable collects the comparison text shown in compareInfo. It
        // stays empty when the server is missing or compareState matches no case.
        String boardV5IdStr = "";
        // Recycled rows still hold the previous command's text, so both fields are cleared before
        // they are filled.
        holder.commandPin.setText("");
        holder.commandType.setText("");
        if (server != null) {
            // A board id is passed only for servers of type 0 that have a webConfig; every other
            // server passes 0.
            boolean isWebBoardV5 = server.serverType == 0 && server.webConfig != null;
            int boardV5Id = isWebBoardV5 ? server.webConfig.boardV5Id : 0;
            String pin = server.getPinLabel(this.context, command.pin, command.pinMode, command.unitId, command.registerFormat, command.functionId, boardV5Id);
            holder.commandPin.setText(pin);

            // 0 shows "set to" plus the formatted number, 1 shows "set to" plus the text, 2 shows
            // a fixed input-value label. Other values leave commandType empty.
            if (command.sendValueType == 0) {
                TextView tv = holder.commandType;
                StringBuilder sb = new StringBuilder();
                ResourceAppender.appendWithSuffix(res, R.string.command_set_to, sb, " ");
                sb.append(ActivityMain.formatValue(command.sendValue));
                tv.setText(sb.toString());
            } else if (command.sendValueType == 1) {
                TextView tv = holder.commandType;
                StringBuilder sb = new StringBuilder();
                ResourceAppender.appendWithSuffix(res, R.string.command_set_to, sb, " ");
                sb.append(command.sendValueText);
                tv.setText(sb.toString());
            } else if (command.sendValueType == 2) {
                holder.commandType.setText(res.getString(R.string.send_input_value));
            }

            // inputType 0 compares numbers. Each case from 0 to 5 passes its own operator suffix
            // (" = ", " != ", " > ", " < ", " >= ", " <= ") to appendWithSuffix with
            // command_equal, then appends compareValue1 through StringHelper.appendFormatted. For
            // example, state 2 builds the command_equal text, the " > " suffix and then the
            // formatted compareValue1.
            if (command.inputType == 0) {
                switch (command.compareState) {
                    case 0: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_equal, sb, " = ");
                        boardV5IdStr = StringHelper.appendFormatted(command.compareValue1, sb);
                        break;
                    }
                    case 1: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_equal, sb, " != ");
                        boardV5IdStr = StringHelper.appendFormatted(command.compareValue1, sb);
                        break;
                    }
                    case 2: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_equal, sb, " > ");
                        boardV5IdStr = StringHelper.appendFormatted(command.compareValue1, sb);
                        break;
                    }
                    case 3: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_equal, sb, " < ");
                        boardV5IdStr = StringHelper.appendFormatted(command.compareValue1, sb);
                        break;
                    }
                    case 4: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_equal, sb, " >= ");
                        boardV5IdStr = StringHelper.appendFormatted(command.compareValue1, sb);
                        break;
                    }
                    case 5: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_equal, sb, " <= ");
                        boardV5IdStr = StringHelper.appendFormatted(command.compareValue1, sb);
                        break;
                    }
                    case 6: {
                        StringBuilder sb = new StringBuilder("");
                        // States 6 and 7 describe a range. With compareValue1 = 10 and
                        // compareValue2 = 20, the text after the label and suffix ends in "10 , 20
                        // )", each value formatted by ActivityMain.formatValue.
                        ResourceAppender.appendWithSuffix(res, R.string.command_in_range, sb, "  ( ");
                        sb.append(ActivityMain.formatValue(command.compareValue1));
                        sb.append(" , ");
                        sb.append(ActivityMain.formatValue(command.compareValue2));
                        sb.append(" )");
                        boardV5IdStr = sb.toString();
                        break;
                    }
                    case 7: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_out_of_range, sb, "  ( ");
                        sb.append(ActivityMain.formatValue(command.compareValue1));
                        sb.append(" , ");
                        sb.append(ActivityMain.formatValue(command.compareValue2));
                        sb.append(" )");
                        boardV5IdStr = sb.toString();
                        break;
                    }
                    case 8: {
                        // State 8 shows only the command_changed text, with no value.
                        boardV5IdStr = ViewUtils.appendResourceString(res, R.string.command_changed, new StringBuilder(""));
                        break;
                    }
                }
            } else {
                // For any other inputType, only states 0 and 1 use compareText. States 2 to 7 show
                // the email_error string and state 8 shows command_changed.
                switch (command.compareState) {
                    case 0: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_equal, sb, " = ");
                        sb.append(command.compareText);
                        boardV5IdStr = sb.toString();
                        break;
                    }
                    case 1: {
                        StringBuilder sb = new StringBuilder("");
                        ResourceAppender.appendWithSuffix(res, R.string.command_equal, sb, " != ");
                        sb.append(command.compareText);
                        boardV5IdStr = sb.toString();
                        break;
                    }
                    case 2: {
                        boardV5IdStr = ViewUtils.appendResourceString(res, R.string.email_error, new StringBuilder(""));
                        break;
                    }
                    case 3: {
                        boardV5IdStr = ViewUtils.appendResourceString(res, R.string.email_error, new StringBuilder(""));
                        break;
                    }
                    case 4: {
                        boardV5IdStr = ViewUtils.appendResourceString(res, R.string.email_error, new StringBuilder(""));
                        break;
                    }
                    case 5: {
                        boardV5IdStr = ViewUtils.appendResourceString(res, R.string.email_error, new StringBuilder(""));
                        break;
                    }
                    case 6: {
                        boardV5IdStr = ViewUtils.appendResourceString(res, R.string.email_error, new StringBuilder(""));
                        break;
                    }
                    case 7: {
                        boardV5IdStr = ViewUtils.appendResourceString(res, R.string.email_error, new StringBuilder(""));
                        break;
                    }
                    case 8: {
                        boardV5IdStr = ViewUtils.appendResourceString(res, R.string.command_changed, new StringBuilder(""));
                        break;
                    }
                }
            }
        }
        // Set on every bind, even when empty, so a recycled row never keeps an old comparison.
        holder.compareInfo.setText(boardV5IdStr);

        // A missing server shows this fixed English message instead of a name.
        if (server != null) {
            holder.serverName.setText(server.serverName);
        } else {
            holder.serverName.setText("Error: cannot find server");
        }
        // A new listener is attached on every bind, so the delete icon always uses the row's
        // current position.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        return view;
    }
}
