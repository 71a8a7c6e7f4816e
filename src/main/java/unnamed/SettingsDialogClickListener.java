/*
 * On each click, builds and shows a new dialog that lists the state's entries. Choosing an entry,
 * tapping the clear icon or tapping the back icon is handled by listeners that receive the same
 * state and dialog. The clear icon is made visible only when the state asks for it, but its
 * listeners are attached in either case.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

/**
 * Shows the pin emulator selector dialog when clicked.
 */
public final class SettingsDialogClickListener implements View.OnClickListener {
    public final EmulatorSelectorState state;

    public SettingsDialogClickListener(EmulatorSelectorState state) {
        this.state = state;
    }

    @Override
    public void onClick(View view) {
        EmulatorSelectorState state = this.state;

        Dialog dialog = new Dialog(state.context);
        ListView listView = (ListView) DialogHelper.prepareDialog(dialog, 1, R.layout.dialog_settings_pin_emulator_selector, R.id.LV_list);
        ImageView clearSmsIcon = dialog.findViewById(R.id.IV_clear_sms);

        // Otherwise the icon keeps whatever visibility the layout gives it.
        if (state.clearSmsVisible) {
            clearSmsIcon.setVisibility(View.VISIBLE);
            clearSmsIcon.setOnTouchListener(AppUtils.touchListener);
        }

        listView.setAdapter(new PinInfoAdapter(state.context, state.entries));
        listView.setOnItemClickListener(new ListItemClickListener2(state, listView, dialog));

        // Set again here, so the touch listener is attached even when the icon was not made
        // visible above.
        clearSmsIcon.setOnTouchListener(AppUtils.touchListener);
        clearSmsIcon.setOnClickListener(new ClearSmsClickListener(state, dialog));

        ImageView backIcon = dialog.findViewById(R.id.IV_back);
        backIcon.setOnTouchListener(AppUtils.touchListener);
        backIcon.setOnClickListener(new BackClickListener(dialog));

        // A new dialog is built on every click; nothing here reuses or dismisses an earlier one.
        dialog.show();
    }
}
