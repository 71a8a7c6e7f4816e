/*
 * Opens a dialog listing the owner's stored sounds, where the user picks one or loads a new one.
 * Picking sets the status text to the sound's description and owner.index to its ID, while a null
 * entry selects index 0 and shows the system theme string. The load icon starts the sound picker
 * through SoundPickerOpener, whose callback adds the new sound to the same entries list the
 * dialog's adapter shows.
 */
package unnamed;

import com.lorvovik.virtuino_hmi.ClassSound;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ClassDatabase;

public final class SoundPickerClickListener implements View.OnClickListener {
    public final TextView statusView;
    public final Context context;
    public final ClassDatabase soundDatabase;
    public final ChartViewState owner;

    public SoundPickerClickListener(ChartViewState owner, Context context, TextView statusView, ClassDatabase soundDatabase) {
        this.owner = owner;
        this.context = context;
        this.statusView = statusView;
        this.soundDatabase = soundDatabase;
    }

    @Override
    public final void onClick(View view) {
        final Context ctx = this.context;
        final Dialog dialog = new Dialog(ctx);

        // The view returned by the helper is cast to TextView and used as the dialog's title.
        TextView titleView = (TextView) DialogHelper.setUpDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = dialog.findViewById(R.id.LV_list);
        final ChartViewState chart = this.owner;

        titleView.setText(owner.resources.getString(R.string.alarm_main_dialog_title));

        View loadIcon = dialog.findViewById(R.id.IV_load);
        // This icon opens the sound picker activity, which adds a new sound to
        // the list.
        loadIcon.setVisibility(View.VISIBLE);

        View backIcon = dialog.findViewById(R.id.IV_back);
        backIcon.setOnTouchListener(AppUtils.iconTouchListener);
        backIcon.setOnClickListener(new DismissOnClickListener(dialog)); // When we click back, dismiss the dialog.

        final SoundListAdapter adapter = new SoundListAdapter();

        // The adapter shares owner.entries by reference, so a sound added by SoundPickCallback
        // shows up after notifyDataSetChanged.
        adapter.items = chart.entries;
        adapter.inflater = LayoutInflater.from(ctx);
        adapter.context = ctx;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the choice is applied.
                dialog.dismiss();
                TextView statusView = SoundPickerClickListener.this.statusView;
                // Reads from owner.entries, the same list the adapter shows, so the tapped
                // position matches the entry.
                ClassSound item = owner.entries.get(position);
                if (item != null) {
                    statusView.setText(item.description);
                    owner.index = item.ID;
                    return;
                }
                // Reached only for a null entry: index 0 stands for the system sound.
                owner.index = 0;
                statusView.setText(owner.resources.getString(R.string.alarm_theme_system));
            }
        });
        loadIcon.setOnTouchListener(AppUtils.iconTouchListener);
        // The opener gets this listener and the adapter so its callback can reach the database,
        // the owner and the list.
        loadIcon.setOnClickListener(new SoundPickerOpener(this, adapter));
        dialog.show();
    }
}
