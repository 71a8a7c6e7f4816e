/*
 * List adapter that shows one row per TextScriptInput: its #value placeholder, the pin label
 * resolved from its server, and the server name. Rows reuse views through ViewHolder. There is no
 * constructor, so context, inflater, dbHelper and items must be assigned before the list draws, or
 * getView fails with NullPointerException. Only the last row shows a delete button, so removals
 * from the list always take from the end.
 */
package unnamed;

import android.content.Context;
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

public final class ScriptRowAdapter extends BaseAdapter {
    public ArrayList<TextScriptInput> items;
    public LayoutInflater inflater;
    public Context context;
    public ClassDatabase dbHelper;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, not stable per item.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String str;
        TextScriptInput pinSettings2 = this.items.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.list_row_layout_text_script, null);
            holder.inputLabel = (TextView) view.findViewById(R.id.TV_scriptInput);
            holder.pinLabel = (TextView) view.findViewById(R.id.TV_inputPin);
            holder.serverLabel = (TextView) view.findViewById(R.id.TV_serverName);
            holder.deleteButton = (ImageView) view.findViewById(R.id.IV_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Positions are one-based in the label, so row 0 shows #value1.
        holder.inputLabel.setText("#value" + (i + 1));
        ServerMemory server = this.dbHelper.getServer(pinSettings2.serverId);
        String str2 = "";
        if (server != null) {
            ChannelInfo channelInfo = null;
            int i2 = 0;
            // Only server type 0 with a web config supplies a label mode; every other case passes
            // 0.
            if (server.serverType == 0 && (channelInfo = server.webConfig) != null) {
                i2 = channelInfo.labelMode;
            }
            str = server.getPinLabel(this.context, pinSettings2.pin, pinSettings2.pinMode, pinSettings2.unitId,
                    pinSettings2.registerFormat, pinSettings2.functionId, i2);
        } else {
            str = str2;
        }
        holder.pinLabel.setText(str);
        // INVISIBLE rather than GONE keeps the button's space in the row whether or not it shows.
        if (i == this.items.size() - 1) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        if (server != null) {
            holder.serverLabel.setText(server.serverName);
        } else {
            holder.serverLabel.setText("Error: cannot find server");
        }
        // A new listener is set on every bind, so a recycled row removes the position it shows
        // now, not the one it was created for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScriptRowAdapter.this.items.remove(i);
                ScriptRowAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }

    public final class ViewHolder {
        public TextView inputLabel;
        public TextView pinLabel;
        public TextView serverLabel;
        public ImageView deleteButton;
    }
}
