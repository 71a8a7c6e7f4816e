/*
 * Binds field configurations to list rows that show where each field uploads to and its
 * description. Unless hideDetails is set, a row also shows the owning server's name and a pin
 * label. The public displayMode and hideDetails fields are read at bind time, so the list has to
 * be rebound after they change. The server name is looked up by serverId through the
 * ClassDatabase, when one was given.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ServerMemory;

import java.util.ArrayList;

public final class ThingSpeakFieldAdapter extends BaseAdapter
{
  public final LayoutInflater inflater;
  public final ArrayList<FieldConfig> items;
  public boolean hideDetails=false;
  public final Context context;
  public final ClassDatabase host;
  public final Resources resources;
  /**
   * Modes 9, 3 and 4 build special target labels, and any other value uses the default "V" label.
   */
  public int displayMode=0;

  public ThingSpeakFieldAdapter(Context context, ClassDatabase databaseHelper, ArrayList<FieldConfig> fieldConfigs)
  {
    this.items = fieldConfigs;
    this.inflater = LayoutInflater.from(context);
    this.resources = context.getResources();
    this.context = context;
    this.host = databaseHelper;
  }

  public final int getCount() {
    return this.items.size();
  }
  public final Object getItem(int position) {
    return this.items.get(position);
  }
  public final long getItemId(int position) { return position; }
  public final View getView(int position, View convertView, ViewGroup parent) {
      FieldViewHolder viewHolder;
    FieldConfig fieldConfig = this.items.get(position);
    View rootView;
    if (convertView == null)
    {
      viewHolder = new FieldViewHolder();
      rootView = this.inflater.inflate(R.layout.list_row_layout_thingspeak_field, null);
      viewHolder.fieldLabel = (TextView)rootView.findViewById(R.id.TV_field);
      viewHolder.pinInfo = (TextView)rootView.findViewById(R.id.TV_pinInfo);
      viewHolder.description = (TextView)rootView.findViewById(R.id.TV_description);
      viewHolder.serverName = (TextView)rootView.findViewById(R.id.TV_serverName);

      rootView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (FieldViewHolder)convertView.getTag();
      rootView = convertView;
    }
      if (this.displayMode ==9)
      {
          // Mode 9 with fieldId 5 gives the upload_to text, the public_variable text and "V5".
          viewHolder.fieldLabel.setText(this.resources.getString(R.string.upload_to) + " " + this.resources.getString(R.string.public_variable) + " V" + fieldConfig.fieldId);
      }
      else if(this.displayMode ==3)
      {
          viewHolder.fieldLabel.setText(this.resources.getString(R.string.upload_to) + " " + this.resources.getString(R.string.public_memory_intro) + " M" + fieldConfig.fieldId);
      }
      else if(this.displayMode ==4)
      {
          // Only the first eight rows get a label, numbered from one (fieldId 0 shows "1"); later
          // rows get a blank label and their description is hidden.
          if(position < 8)
          {
              viewHolder.fieldLabel.setText(this.resources.getString(R.string.upload_to) + " " + this.resources.getString(R.string.public_select_pin_dialog_field_intro) + " "+(fieldConfig.fieldId+1));
              viewHolder.description.setVisibility(View.VISIBLE);
          }
          else
          {
              viewHolder.fieldLabel.setText("");
              viewHolder.description.setVisibility(View.GONE);
          }
      }
      else
      {
          viewHolder.fieldLabel.setText(this.resources.getString(R.string.upload_to) + " " + this.resources.getString(R.string.public_memory_intro) + " V" + fieldConfig.fieldId);
      }
      // A negative pinMode marks the field as disabled: a red notice replaces the description and
      // the pin and server rows are hidden.
      if (fieldConfig.pinMode >= 0)
      {
          viewHolder.description.setText(fieldConfig.description);
          viewHolder.description.setTextColor(Color.parseColor("#2E2EFE"));
          if (this.hideDetails)
          {
              // 8 is View.GONE, and the early return leaves the pin text as it was.
              viewHolder.pinInfo.setVisibility(8);
              viewHolder.serverName.setVisibility(8);
              return rootView;
          } else
          {
              // 0 is View.VISIBLE; both rows are shown again because a recycled row may have
              // hidden them.
              viewHolder.pinInfo.setVisibility(0);
              viewHolder.serverName.setVisibility(0);
              ServerMemory serverMemory;
              // With no database given, or no match for serverId, the server row shows the
              // server-error text.
              if (this.host != null) {
                  serverMemory = this.host.findServerMemory(fieldConfig.serverId);
              } else {
                  serverMemory = null;
              }
              if (serverMemory != null) {
                  viewHolder.serverName.setText(serverMemory.serverName);
              } else {
                  viewHolder.serverName.setText(this.resources.getString(R.string.public_server_error));
              }
              TextView pinInfoView = viewHolder.pinInfo;
              int i = fieldConfig.pinMode;
              int j = fieldConfig.pin;
              Resources contextResources = this.context.getResources();
              String str;
              str = "";
              if (serverMemory != null) {
                  // zero-padded pin number; computed but not shown
                  String paddedPin = MiscUtils.concatInt(j, "");
                  int k = serverMemory.serverType;
                  if (k < 4) {
                      while (paddedPin.length() < 2) {
                          paddedPin="0".concat(paddedPin);
                      }
                  }

                  // pinMode picks the prefix passed with the pin to concatWithInt, and unlisted
                  // modes leave the label empty; 1001 instead appends the pin directly, so pin 3
                  // gives the virtual-pin text followed by "3".
                  switch (i) {
                      default:
                          break;
                      case 1011:
                          str = ThrowUtils.concatWithInt("R", j);
                          break;
                      case 1010:
                          str = ThrowUtils.concatWithInt("M", j);
                          break;
                      case 1001:
                          str = contextResources.getString(R.string.public_select_pin_dialog_virtual_intro) + j;
                          break;

                      case 100:
                          str = ThrowUtils.concatWithInt("Field", j);
                          break;
                      case 2300:
                          str = ThrowUtils.concatWithInt("D", j);
                          break;
                      case 2500:
                          str = ThrowUtils.concatWithInt("~", j);
                          break;
                      case 2400:
                          str = ThrowUtils.concatWithInt("A", j);
                          break;
                      case 501:
                          str = ThrowUtils.concatWithInt("Pin ", j);
                          break;
                  }

              }
              // When no server was found, str is still empty, so the pin label is cleared while
              // the server row shows the error.
              pinInfoView.setText(str);
          }
      }
      else
      {
          viewHolder.description.setText(this.resources.getString(R.string.command_led_disabled_change));
          viewHolder.description.setTextColor(Color.parseColor("#FF0000"));
          viewHolder.pinInfo.setVisibility(8);
          viewHolder.serverName.setVisibility(8);
      }
    return rootView;
  }

  /**
   * Kept as the row view's tag so a recycled row's four text views are reused without looking them
   * up again.
   */
  public final class FieldViewHolder
  {
    public TextView description;
    public TextView fieldLabel;
    public TextView pinInfo;
    public TextView serverName;
  }
}
