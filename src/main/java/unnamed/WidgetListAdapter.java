/*
 * Supplies the rows of a widget list, one per WidgetCatalog.WidgetEntry in items, reusing recycled
 * rows through a ViewHolder tag. Each row shows the entry's label, a "type-databaseId" id and a
 * settings icon. The row whose position equals ActivityMain.T0 draws its name in a different color
 * from the others. Tapping a row's settings icon opens a dialog of five menu choices and passes
 * the choice, together with the row position and the dialog, to MenuItemClickListener3.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.ArrayList;

public final class WidgetListAdapter extends BaseAdapter {
    public ActivityRef activityRef;
    public Context context;
    public ArrayList<WidgetCatalog.WidgetEntry> items;
    public LayoutInflater inflater;

    /**
     * As an inner class, each holder keeps a reference to its adapter.
     */
    public final class ViewHolder {
        public TextView idText;
        public TextView nameText;
        public ImageView settingsButton;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        WidgetCatalog.WidgetEntry entry = items.get(i);
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_layout_widget, null);
            holder = new ViewHolder();
            holder.idText = (TextView) view.findViewById(R.id.TV_id);
            holder.nameText = (TextView) view.findViewById(R.id.TV_name);
            holder.settingsButton = (ImageView) view.findViewById(R.id.IV_settings);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // A null entry leaves the row's texts and color as they were, and the settings icon is
        // still wired below.
        if (entry != null) {
            holder.nameText.setText(entry.label);
            // An entry of type 3 with databaseId 12 shows "3-12".
            holder.idText.setText(entry.type + "-" + entry.databaseId);
            // Both branches set a color, so a recycled row drops the highlight of its previous
            // position.
            if (ActivityMain.T0 == i) {
                holder.nameText.setTextColor(Color.parseColor("#08088A"));
            } else {
                holder.nameText.setTextColor(Color.parseColor("#585858"));
            }
        }
        // Listeners are replaced on every call, so a recycled row's icon always acts on its
        // current position i, which the click handler captures.
        holder.settingsButton.setOnTouchListener(AppUtils.touchListener);
        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                WidgetListAdapter adapter = WidgetListAdapter.this;
                Dialog dialog = new Dialog(adapter.context);
                ListView listView = (ListView) DialogHelper.setContentAndFindView(dialog, 1, R.layout.dialog_list_only, R.id.LV_list);
                Resources resources = adapter.context.getResources();
                ArrayList<MenuListItem> arrayList = new ArrayList<>();
                // The third MenuListItem argument runs from 0 to 4 in the order listed.
                arrayList.add(new MenuListItem(resources.getString(R.string.action_settings), R.drawable.icon_settings, 0));
                arrayList.add(new MenuListItem(resources.getString(R.string.public_widget_move_to_front), R.drawable.front, 1));
                arrayList.add(new MenuListItem(resources.getString(R.string.public_widget_move_to_back), R.drawable.back, 2));
                arrayList.add(new MenuListItem(resources.getString(R.string.front_one), R.drawable.front_one, 3));
                arrayList.add(new MenuListItem(resources.getString(R.string.back_one), R.drawable.back_one, 4));
                listView.setAdapter(new IconTextAdapter(adapter.context, arrayList));
                listView.setOnItemClickListener(new MenuItemClickListener3(adapter, listView, i, dialog));
                dialog.show();
            }
        });
        return view;
    }
}
