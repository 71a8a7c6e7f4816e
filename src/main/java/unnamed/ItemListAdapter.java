/*
 * List adapter for the main menu rows, recycling each row's views through a ViewHolder stored as
 * the view's tag. When lockEnabled is set and a row's lockState is 0 or 1, its lock icon flips
 * that state between the two and saves it with saveMenuLockState. For menu ids 114, 124 and 125 it
 * also writes the matching flag into ActivityMain.appSettings and the settings table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;

/**
 * Adapter for the main menu rows. Each row has a title, an icon and an optional lock toggle whose
 * state is saved through the ClassDatabase.
 */
public final class ItemListAdapter extends BaseAdapter {
    /**
     * When false, no row shows the lock toggle, whatever its lockState.
     */
    public boolean lockEnabled = false;
    public Context context;
    public final ArrayList<MenuListItem> items;
    public final ClassDatabase activityRef;
    public final LayoutInflater inflater;

    public static final class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView lockView;
    }

    /**
     * items is kept by reference, so lock changes are written into the caller's list objects.
     */
    public ItemListAdapter(Context ctx, ClassDatabase dbHelper, boolean lockEnabled, ArrayList<MenuListItem> items) {
        this.context = ctx;
        this.items = items;
        this.inflater = LayoutInflater.from(ctx);
        this.activityRef = dbHelper;
        this.lockEnabled = lockEnabled;
        this.context = ctx;
    }

    @Override public int getCount() { return this.items.size(); }
    @Override public Object getItem(int position) { return items.get(position); }
    @Override public long getItemId(int position) { return (long) position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        MenuListItem item = items.get(position);
        // A recycled row reuses its ViewHolder; the fields below are set again on every bind, so
        // no text, icon or lock image carries over from the previous item.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_row_main_menu, null);
            holder.titleView = (TextView) view.findViewById(R.id.image_text);
            holder.iconView = (ImageView) view.findViewById(R.id.image);
            holder.lockView = (ImageView) view.findViewById(R.id.image2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.titleView.setText(item.text);
        holder.iconView.setImageResource(item.iconRes);

        // Lock icon visibility & state
        if (lockEnabled && item.lockState != 2 && item.lockState != 3) {
            holder.lockView.setVisibility(View.VISIBLE);
            if (item.lockState == 0) holder.lockView.setImageResource(R.drawable.menu_lock_visible);
            else if (item.lockState == 1) holder.lockView.setImageResource(R.drawable.menu_lock_invisible);

            // Touch listener
            holder.lockView.setOnTouchListener(AppUtils.pressEffectListener);

            // Click listener
            holder.lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // newValue receives the flipped state: 0 becomes 1 with the invisible image, 1
                    // becomes 0 with the visible one, and the new state is saved under the item's
                    // id.
                    int newValue = 0;
                    ClassDatabase db = activityRef;
                    int menuId = item.id;

                    if (item.lockState == 0) {
                        newValue = item.lockState = 1;
                        holder.lockView.setImageResource(R.drawable.menu_lock_invisible);
                        db.saveMenuLockState(menuId, item.lockState);
                    } else if (item.lockState == 1) {
                        newValue = item.lockState = 0;
                        holder.lockView.setImageResource(R.drawable.menu_lock_visible);
                        db.saveMenuLockState(menuId, item.lockState);
                    }

                    // Menu-specific actions
                    switch (menuId) {
                        case 114: // disable alarm
                            // The notice appears only when the value switches to 1, not when it
                            // switches back to 0.
                            if (newValue == 1)
                                AppUtils.showMessage(ActivityMain.appContext,
                                        context.getResources().getString(R.string.export_settings_alarm));

                            ActivityMain.appSettings.disableAlarm = newValue;
                            // This case writes through ActivityMain.controller, while the other
                            // cases use the adapter's own helper.
                            SQLiteDatabase dbAlarm = ActivityMain.controller.getWritableDatabase();
                            ContentValues cvAlarm = new ContentValues();
                            String[] whereAlarm = {
                                    MessageHelper.putIntReturnString(newValue, cvAlarm, "disableAlarm", 1)
                            };
                            // Each handle is closed right after its one update.
                            dbAlarm.update("settings", cvAlarm, "ID = ?", whereAlarm);
                            dbAlarm.close();
                            break;
                        case 124: // disable server disconnect
                            ActivityMain.appSettings.disableServerDisconnect = newValue;
                            SQLiteDatabase dbSettings1 = activityRef.getWritableDatabase();
                            ContentValues cv1 = new ContentValues();
                            String[] whereSettings1 = {
                                    MessageHelper.putIntReturnString(newValue, cv1, "disableServerDisconnect", 1)
                            };
                            dbSettings1.update("settings", cv1, "ID = ?", whereSettings1);
                            dbSettings1.close();
                            break;
                        case 125: // hide servers
                            ActivityMain.appSettings.hideServers = newValue;
                            SQLiteDatabase dbSettings2 = activityRef.getWritableDatabase();
                            ContentValues cv2 = new ContentValues();
                            String[] whereSettings2 = {
                                    MessageHelper.putIntReturnString(newValue, cv2, "hideServers", 1)
                            };
                            dbSettings2.update("settings", cv2, "ID = ?", whereSettings2);
                            dbSettings2.close();
                            break;
                    }
                }
            });

        } else {
            // A hidden toggle keeps any old click listener, but a GONE view cannot be tapped.
            holder.lockView.setVisibility(View.GONE);
        }
        return view;
    }
}
