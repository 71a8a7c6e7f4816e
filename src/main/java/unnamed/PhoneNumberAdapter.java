/*
 * List adapter that shows each PhoneContact as a row with its name, its number, a phone icon and
 * two labels whose visibility follows the contact's receiveInfo and receiveCalls flags. Rows are
 * recycled through a ViewHolder kept in the view tag. Each row's delete icon opens a yes/no dialog
 * on the activity. Yes goes to ConfirmPhoneDeleteListener with the adapter, contact, position and
 * dialog, and No goes to PhoneDeleteNoClickListener. The activity, phones and inflater fields are
 * not assigned here and must be set before the list is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityPeople;
import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;

public final class PhoneNumberAdapter extends BaseAdapter {
   public ActivityPeople activity;
   public ClassDatabase server;
   public ArrayList<PhoneContact> phones;
   public LayoutInflater inflater;

   @Override
   public final int getCount() {
      return this.phones.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.phones.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // Ids are positions, so they shift after a deletion.
      return (long)position;
   }

   public static final class ViewHolder {
      public TextView phoneNumber;
      public TextView name;
      public TextView receiveInfo;
      public TextView receiveCalls;
      public ImageView deleteButton;
      public ImageView icon;

   }

   @Override
   public final View getView(final int position, View convertView, ViewGroup parent) {
      PhoneNumberAdapter.ViewHolder holder;
      View rowView;
      // A null convertView means a new row is inflated and its holder is stored as the tag;
      // otherwise the holder comes back from the tag.
      if (convertView == null) {
         rowView = this.inflater.inflate(R.layout.list_row_layout_phone_number, null);
         holder = new PhoneNumberAdapter.ViewHolder();
         holder.name = (TextView)rowView.findViewById(R.id.TV_name);
         holder.phoneNumber = (TextView)rowView.findViewById(R.id.TV_phoneNumber);
         holder.receiveInfo = (TextView)rowView.findViewById(R.id.TV_receive_info);
         holder.receiveCalls = (TextView)rowView.findViewById(R.id.TV_receive_calls);
         TextView sendInfo = (TextView)rowView.findViewById(R.id.TV_send_info);
         holder.deleteButton = (ImageView)rowView.findViewById(R.id.IV_del);
         holder.icon = (ImageView)rowView.findViewById(R.id.IV_icon);
         rowView.setTag(holder);
      } else {
         rowView = convertView;
         holder = (PhoneNumberAdapter.ViewHolder)convertView.getTag();
      }

      final PhoneContact contact = this.phones.get(position);
      holder.name.setText(contact.name);
      holder.phoneNumber.setText(contact.phoneNumber);
      View receiveInfoView;
      int receiveInfo;
      // Visibility 8 is View.GONE and 0 is View.VISIBLE: a flag of 0 removes the label from the
      // layout, and any other value shows it; receiveCalls below follows the same rule.
      if (contact.receiveInfo == 0) {
         receiveInfoView = holder.receiveInfo;
         receiveInfo = 8;
      } else {
         receiveInfoView = holder.receiveInfo;
         receiveInfo = 0;
      }

      receiveInfoView.setVisibility(receiveInfo);
      if (contact.receiveCalls == 0) {
         receiveInfoView = holder.receiveCalls;
         receiveInfo = 8;
      } else {
         receiveInfoView = holder.receiveCalls;
         receiveInfo = 0;
      }

      receiveInfoView.setVisibility(receiveInfo);
      // The icon is set on every bind, so every row shows the same phone icon.
      holder.icon.setImageResource(R.drawable.icon_phone);
      // A new listener per bind captures the current position, so a recycled row acts on the
      // contact it now shows.
      holder.deleteButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clickedView) {
            // The contact is read again from phones at tap time, so it reflects the list as it is
            // when the icon is tapped rather than at bind time.
            final PhoneContact cnt = PhoneNumberAdapter.this.phones.get(position);
            Context context = PhoneNumberAdapter.this.activity;
            final Dialog d = new Dialog(context);
            TextView messageTV = (TextView)DialogHelper.setupAndFindView(d, 1, R.layout.dialog_info_yes_no, R.id.body);
            String phoneNumberDeleteIntro = context.getResources().getString(R.string.people_number_delete_intro);
            messageTV.setText(phoneNumberDeleteIntro);
            TextView yesBTN = (TextView)d.findViewById(R.id.TV_YES);
            TextView noBTN = (TextView)d.findViewById(R.id.TV_NO);
            yesBTN.setOnClickListener(new ConfirmPhoneDeleteListener(PhoneNumberAdapter.this, cnt, position, d));
            noBTN.setOnClickListener(new PhoneDeleteNoClickListener(d));
            d.show();
         }
      });
      return rowView;
   }

}
