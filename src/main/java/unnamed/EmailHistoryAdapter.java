/*
 * Supplies list rows for email history entries. Each row shows the message text, a date and time
 * built from the entry's timestamp, and a status in green or red with a matching icon. Rows are
 * recycled through a ViewHolder stored as the view's tag. The delete icon opens a yes/no dialog.
 * Its yes button hands the adapter, item, position and dialog to DeleteEmailClickListener, and its
 * no button only dismisses the dialog. The emails, inflater, resources and activity fields must be
 * set before the list asks for rows.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityEmailHistory;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;

public final class EmailHistoryAdapter extends BaseAdapter {
    /**
     * Indexed directly by position in getCount, getItem, getView and the delete handler, so it
     * must be non-null.
     */
    public ArrayList<DeviceItem> emails;
    public LayoutInflater inflater;
    public Resources resources;
    public ActivityEmailHistory activity;
    public ClassDatabase callbacks;

    @Override
    public final int getCount() {
        return emails.size();
    }

    @Override
    public final Object getItem(int i) {
        return emails.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // A row's id is just its position in the list.
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup group) {
        Resources resources = this.resources;
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Caching the holder on the tag
        // lets recycled rows skip the findViewById lookups.
        if (view == null) {
            view = this.inflater.inflate(R.layout.list_row_layout_email, null);
            holder = new ViewHolder();
            holder.messageText = (TextView) view.findViewById(R.id.TV_smsText);
            holder.dateText = (TextView) view.findViewById(R.id.TV_date);
            holder.statusText = (TextView) view.findViewById(R.id.TV_status);
            holder.deleteButton = (ImageView) view.findViewById(R.id.IV_del);
            holder.emailIcon = (ImageView) view.findViewById(R.id.IV_email);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DeviceItem email = emails.get(position);
        long timestamp = email.timestamp;
        holder.messageText.setText(email.text);
        StringBuilder builder = new StringBuilder();
        // DateHelper writes the date part into builder, then the time from ActivityMain.timeFormat
        // is appended to form the full label.
        DateHelper.appendDate(timestamp, ActivityMain.TheDateFormat, builder, " ");
        holder.dateText.setText(builder.append(ActivityMain.timeFormat.format(Long.valueOf(timestamp))).toString());
        // Only status 1 counts as sent. Any other value, including 0, shows the failure text in
        // red, where -65536 is the ARGB int for opaque red.
        if (email.status == 1) {
            holder.statusText.setText(resources.getString(R.string.email_send_successfully));
            holder.statusText.setTextColor(Color.parseColor("#0B610B"));
            holder.emailIcon.setImageResource(R.drawable.icon_email_green);
        } else {
            holder.statusText.setText(resources.getString(R.string.email_send_failure));
            holder.statusText.setTextColor(-65536);
            holder.emailIcon.setImageResource(R.drawable.icon_email_red);
        }
        // The listener is replaced on every bind, so a recycled row always deletes the entry at
        // its current position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                EmailHistoryAdapter adapter = EmailHistoryAdapter.this;
                // The item is looked up again at click time rather than reusing the entry bound
                // above.
                DeviceItem item = adapter.emails.get(position);
                Context context = adapter.activity;
                Dialog dialog = new Dialog(context);
                ((TextView) DialogHelpers.setupDialog(dialog, 1, R.layout.dialog_info_yes_no, R.id.body))
                        .setText(context.getResources().getString(R.string.fragment_sms_delete_intro));
                TextView yesButton = (TextView) dialog.findViewById(R.id.TV_YES);
                TextView noButton = (TextView) dialog.findViewById(R.id.TV_NO);
                yesButton.setOnClickListener(new DeleteEmailClickListener(adapter, item, position, dialog));
                noButton.setOnClickListener(new DismissDialogClickListener(dialog));
                dialog.show();
            }
        });
        return view;
    }

    public static final class ViewHolder {
        public TextView dateText;
        public ImageView deleteButton;
        public ImageView emailIcon;
        public TextView messageText;
        public TextView statusText;
    }
}
