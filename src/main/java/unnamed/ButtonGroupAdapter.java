/*
 * Supplies the rows of a list that shows one group of buttons, one row per ButtonItem in rows,
 * reusing recycled row views through a ViewHolder kept as the view's tag. Each row shows its
 * 1-based position with the kind of image set in use, the on and off values formatted by
 * ActivityMain.t, and an extra section whose visibility and intro text follow showValueOn. The
 * public fields rows, inflater and resources are set from outside and must be non-null before the
 * list asks for rows.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.ArrayList;

public final class ButtonGroupAdapter extends BaseAdapter {
    public Resources resources;
    public boolean showValueOn;
    public ArrayList<ButtonItem> rows;
    public LayoutInflater inflater;

    /**
     * Holds the row's child views so a recycled row is filled again without repeated findViewById
     * calls.
     */
    public static final class ViewHolder {
        public TextView indexLabel;
        public TextView valueOffLabel;
        public TextView valueOnLabel;
        public RelativeLayout extraLayout;
        public TextView onIntroLabel;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        Resources resources = this.resources;
        ButtonItem current = rows.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_row_button_group_item, null);
            holder.valueOnLabel = (TextView) view.findViewById(R.id.TV_valueON);
            holder.valueOffLabel = (TextView) view.findViewById(R.id.TV_valueOFF);
            holder.indexLabel = (TextView) view.findViewById(R.id.TV_buttonIndex);
            holder.onIntroLabel = (TextView) view.findViewById(R.id.TV_valueOnIntro);
            holder.extraLayout = (RelativeLayout) view.findViewById(R.id.RL_extra);
            view.setTag(holder);
        } else {
            // Valid only because every row this adapter creates gets its holder set as the tag.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        String label;
        // imageType 1 with imageId -10000 gives the user label, imageType 1 with any other id
        // gives the selected label, and every other type gives the default label.
        if (current.imageType == 1) {
            label = current.imageId == -10000 ? "User image set" : "Selected image set";
        }
        else {
            label = "Default image set";
        }
        // Position 0 with a default image set shows "1     Default image set", with five spaces
        // between the number and the label.
        holder.indexLabel.setText(String.valueOf(position + 1) + "     " + label);
        holder.valueOnLabel.setText(ActivityMain.t(current.valueOn));
        holder.valueOffLabel.setText(ActivityMain.t(current.valueOff));
        // Both branches set visibility and text, so a recycled row never keeps its previous state.
        if (this.showValueOn) {
            holder.extraLayout.setVisibility(View.VISIBLE);
            holder.onIntroLabel.setText(resources.getString(R.string.io_settings_button_on_value));
        }
        else {
            holder.extraLayout.setVisibility(View.GONE);
            holder.onIntroLabel.setText(resources.getString(R.string.buttons_action_event_box1_text));
        }
        return view;
    }
}
