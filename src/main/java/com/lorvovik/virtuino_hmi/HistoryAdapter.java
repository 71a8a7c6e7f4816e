/*
 * Feeds a ListView with message history records; each row shows the message, the date and time, a
 * user line and a success or failure status. The fields are public and must be assigned by the
 * owning activity before the list first asks for rows; items backs both display and deletion.
 * Tapping a row's delete icon opens a confirmation whose DeleteItemCallback removes the record
 * from dataStore and items.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.DateHelper;
import unnamed.ParsedRecord;

public final class HistoryAdapter extends BaseAdapter {
   public ClassDatabaseTwitter dataStore;
   public ArrayList<ParsedRecord> items;
   public LayoutInflater inflater;
   public ActivityTwitterlHistory activity;
   public Resources resources;

   @Override
   public final int getCount() {
      return items.size();
   }

   @Override
   public final Object getItem(int position) {
      return items.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // Ids are just positions, so they change when a record above is removed.
      return (long) position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      Resources res = resources;
      HistoryAdapter.ViewHolder holder;
      // Rows are recycled. A new view is inflated and its child views cached in a ViewHolder tag
      // only when none is passed in; a recycled view reuses its cached holder.
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.list_row_layout_twitter_message, (ViewGroup) null);
         holder = new HistoryAdapter.ViewHolder();
         holder.messageText = convertView.findViewById(R.id.TV_smsText);
         holder.dateText = convertView.findViewById(R.id.TV_date);
         holder.statusText = convertView.findViewById(R.id.TV_status);
         holder.userText = convertView.findViewById(R.id.TV_user);
         holder.detailText = convertView.findViewById(R.id.TV_status2);
         holder.deleteIcon = convertView.findViewById(R.id.IV_del);
         holder.statusIcon = convertView.findViewById(R.id.IV_email);
         convertView.setTag(holder);
      } else {
         holder = (HistoryAdapter.ViewHolder) convertView.getTag();
      }

      ParsedRecord event = items.get(position);
      String name = event.name;
      String mimeType = event.mimeType;
      long eventTimestamp = event.timestamp;
      holder.messageText.setText(name);
      TextView dateView = holder.dateText;
      StringBuilder builder = new StringBuilder();
      // The date is appended through DateHelper with ActivityMain.TheDateFormat and " ", then the
      // time from ActivityMain.timeFormat is added to the same builder.
      DateHelper.appendDate(eventTimestamp, ActivityMain.TheDateFormat, builder, " ");
      dateView.setText(builder.append(ActivityMain.timeFormat.format(eventTimestamp)).toString());
      // The user line falls back to the record's path when its mimeType is empty.
      if (mimeType.length() == 0) {
         holder.userText.setText(event.path);
      } else {
         holder.userText.setText(mimeType);
      }

      String emailStatusText;
      // A size of 0 marks success; any other value marks failure and shows the record's hash as
      // detail. Every styled view is set in both branches, because a recycled row could otherwise
      // keep the colour, icon or detail of the record it showed before.
      if (event.size == 0) {
         emailStatusText = res.getString(R.string.email_send_successfully);
         holder.statusText.setText(emailStatusText);
         holder.statusText.setTextColor(Color.parseColor("#0B610B"));
         holder.statusIcon.setImageResource(R.drawable.twitter_green);
         holder.detailText.setText("");
      } else {
         emailStatusText = res.getString(R.string.email_send_failure);
         holder.statusText.setText(emailStatusText);
         holder.statusText.setTextColor(-65536);
         holder.statusIcon.setImageResource(R.drawable.twitter_red);
         holder.detailText.setText(event.hash);
      }

      // A new listener is set on each bind so that it captures this call's position; the record is
      // read again from items when the icon is tapped.
      holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            final HistoryAdapter adapter = HistoryAdapter.this;
            ParsedRecord selectedRecord = adapter.items.get(position);
            new ConfirmDialog(adapter.activity, adapter.activity.getResources().getString(R.string.fragment_sms_delete_intro),
                    new DeleteItemCallback(adapter, selectedRecord, position));
         }
      });
      return convertView;
   }

   /**
    * Holds a row's child views as the row's tag, so findViewById runs once per inflated row.
    */
   public static final class ViewHolder {
      public TextView statusText;
      public TextView messageText;
      public TextView userText;
      public TextView detailText;
      public TextView dateText;
      public ImageView statusIcon;
      public ImageView deleteIcon;
   }
}
