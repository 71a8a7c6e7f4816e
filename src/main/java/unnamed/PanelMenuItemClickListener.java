/*
 * Handles the entries of the panel menu dialog held in dialog. Positions 0 to 10 each start one
 * action on the activity: panel settings for the current panel or for index -1, general settings,
 * the widget list, panel deletion, export and import, grid size, zoom, toolbar options or project
 * settings. Each of these then dismisses the menu, and any other position does nothing. Branches
 * that open a dialog build it without a title, wire its OK and back icons to the shared touch
 * effect and to listener objects, and read or write shared static state on ActivityMain.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityProjectSettings;
import com.lorvovik.virtuino_hmi.CancelResetDismissListener;
import com.lorvovik.virtuino_hmi.ClassPanelPinSettings;
import com.lorvovik.virtuino_hmi.ClassSelectorPinCloud;
import com.lorvovik.virtuino_hmi.CustomView_base;
import com.lorvovik.virtuino_hmi.StringChoiceView;

import java.util.ArrayList;

public final class PanelMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityMain activity;
    public final Dialog dialog;

    public PanelMenuItemClickListener(ActivityMain activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityMain activity = this.activity;
        Dialog dialog = this.dialog;
        if (position == 0) {
            // Opens settings for the panel now shown; position 3 passes -1 in place of an index.
            activity.showPanelSettings(ActivityMain.currentPanelIndex);
            dialog.dismiss();
            return;
        } else if (position == 1) {
            Dialog dialog1 = new Dialog(activity);
            // Window.FEATURE_NO_TITLE must be requested before setContentView, or the dialog
            // throws.
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.dialog_general_panel_settings);
            // A tap outside the dialog does not cancel it.
            dialog1.setCanceledOnTouchOutside(false);
            ImageView imageView = (ImageView) dialog1.findViewById(R.id.IV_OK);
            TextView textView = (TextView) dialog1.findViewById(R.id.TV_pin_intro);
            TextView textView2 = (TextView) dialog1.findViewById(R.id.TV_pin);
            TextView textView3 = (TextView) dialog1.findViewById(R.id.TV_server);
            CheckBox checkBox = (CheckBox) dialog1.findViewById(R.id.CB_hudMode);
            TextView textView4 = (TextView) dialog1.findViewById(R.id.TV_hud_info);
            ButtonTouchEffect touchListener = AppUtils.buttonTouchListener;
            imageView.setOnTouchListener(touchListener);
            // hudMode 1 means checked, and only then is the info text made visible here; otherwise
            // its visibility stays as the layout set it.
            if (ActivityMain.panelSettings.hudMode == 1) {
                checkBox.setChecked(true);
                textView4.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnClickListener(new HudModeClickListener(checkBox, textView4));
            ClassSelectorPinCloud pinSettingsView = new ClassSelectorPinCloud(activity, textView3, textView2, ActivityMain.controller, textView, null);
            ClassPanelPinSettings panelPinSettings = ActivityMain.panelSettings;
            // Seeds the picker from the shared panel settings (server id, pin type, pin). The
            // remaining arguments are fixed for this dialog.
            pinSettingsView.setServerPin(panelPinSettings.serverID, 0, panelPinSettings.pinMode, panelPinSettings.pin, 2, -1, 0, 0, 0);
            pinSettingsView.clearState = true;
            imageView.setOnClickListener(new SaveSettingsClickListener(pinSettingsView, checkBox, dialog1));
            ImageView imageView2 = (ImageView) dialog1.findViewById(R.id.IV_back);
            imageView2.setOnTouchListener(touchListener);
            imageView2.setOnClickListener(new DialogDismissClickListener(dialog1));
            // The new dialog is shown before the menu is dismissed; they are separate Dialog
            // objects, so closing the menu leaves dialog1 open.
            dialog1.show();
            dialog.dismiss();
            return;
        } else if (position == 2) {
            // The widgets of the current panel (select, settings, to front/back); an empty panel
            // opens no list, but the menu below still closes.
            ActivityMain.showPanelWidgetsList(activity);
            dialog.dismiss();
            return;
        } else if (position == 3) {
            activity.showPanelSettings(-1);
            dialog.dismiss();
            return;
        } else if (position == 4) {
            // At least one panel must remain. With a single panel no delete dialog is offered, and
            // a message is shown instead.
            if (ActivityMain.panels.size() > 1) {
                ActivityMain.showDeleteDialog(activity, ActivityMain.currentPanelIndex);
            } else {
                AppUtils.showMessage(ActivityMain.appContext, ActivityMain.resources.getString(R.string.panel_minimum));
            }
            dialog.dismiss();
            return;
        } else if (position == 5) {
            // Asks the system document picker to create a new file, suggesting a fixed base name
            // plus ActivityMain.extensionVmp that the user can change. The chosen location returns
            // to the activity's onActivityResult under request code 999.
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.TITLE", "virtuinoDashboard" + ActivityMain.extensionVmp);
            activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), 999);
            dialog.dismiss();
            return;
        } else if (position == 6) {
            // Lets the user pick an existing file of any type; it comes back to onActivityResult
            // under request code 888.
            Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent2.addCategory("android.intent.category.OPENABLE");
            intent2.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(intent2, "Choose a file"), 888);
            dialog.dismiss();
            return;
        } else if (position == 7) {
            Dialog dialog2 = new Dialog(activity);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.dialog_panel_settings_more);
            dialog2.setCanceledOnTouchOutside(false);
            EditText gridSizeInput = dialog2.findViewById(R.id.ET_grid_size);
            ImageView imageView3 = dialog2.findViewById(R.id.IV_OK);
            // Prefills the field with the shared ActivityMain.gridSize, converted to a string.
            gridSizeInput.setText(ActivityMain.gridSize + "");
            imageView3.setOnClickListener(new GridSizeClickListener(activity, gridSizeInput, dialog2));
            ImageView imageView4 = dialog2.findViewById(R.id.IV_back);
            imageView4.setOnTouchListener(AppUtils.buttonTouchListener);
            imageView4.setOnClickListener(new DialogDismissClickListener(dialog2));
            dialog2.show();
            dialog.dismiss();
            return;
        } else if (position == 8) {
            Dialog dialog3 = new Dialog(activity);
            dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog3.setContentView(R.layout.dialog_panel_zoom);
            dialog3.setCanceledOnTouchOutside(false);
            SeekBar seekBar = dialog3.findViewById(R.id.SB_seekBar);
            CheckBox checkBox2 = dialog3.findViewById(R.id.CB_resize_selected);
            Button button = dialog3.findViewById(R.id.BT_auto);
            Button button2 = dialog3.findViewById(R.id.BT_custom);
            // The slider range is 0 to 180.
            seekBar.setMax(180);
            // Stays 0 when no panel holds a widget, so the auto handler then receives a max X
            // of 0.
            float maxX = 0.0f;
            // Find the right-most widget edge over all panels
            for (int panelIndex = 0; panelIndex < ActivityMain.panels.size(); panelIndex++) {
                // Assumes panelContainer has one RelativeLayout child for each panels entry, in
                // the same order. A missing child throws NullPointerException.
                RelativeLayout panelLayout = (RelativeLayout) ActivityMain.panelContainer.getChildAt(panelIndex);
                panelLayout.getChildCount();
                for (int childIndex = 0; childIndex < panelLayout.getChildCount(); childIndex++) {
                    View childAt = panelLayout.getChildAt(childIndex);
                    if (childAt instanceof CustomView_base) {
                        float viewMaxX = ((CustomView_base) childAt).getMaxXpos();
                        if (viewMaxX > maxX) {
                            maxX = viewMaxX;
                        }
                        // Logs each widget's right edge at error level.
                        Log.e("dana", "===========" + childIndex + " view maxX=" + viewMaxX);
                    }
                }
            }
            Log.e("dana", "===========final maxX=" + maxX);
            // The auto button gets the largest right edge found, the resize checkbox and the
            // dialog.
            button.setOnClickListener(new ResolutionClickListener(activity, maxX, checkBox2, dialog3));
            // The listener is attached before setProgress(80), so the move from the initial 0 to
            // 80 is reported to it as well.
            seekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(button2));
            seekBar.setProgress(80);
            button2.setOnClickListener(new ValueDialogListener(activity, seekBar, checkBox2, dialog3));
            ImageView imageView5 = dialog3.findViewById(R.id.IV_back);
            imageView5.setOnTouchListener(AppUtils.buttonTouchListener);
            // The back icon here uses CancelResetDismissListener, unlike the other dialogs, which
            // use DialogDismissClickListener.
            imageView5.setOnClickListener(new CancelResetDismissListener(dialog3));
            dialog3.show();
            dialog.dismiss();
            return;
        } else if (position == 9) {
            Dialog dialog4 = new Dialog(activity);
            dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog4.setContentView(R.layout.dialog_tool_bar_options);
            dialog4.setCanceledOnTouchOutside(false);
            View saveIcon = dialog4.findViewById(R.id.IV_saveIcon);
            ButtonTouchEffect touchListener = AppUtils.buttonTouchListener;
            saveIcon.setOnTouchListener(touchListener);
            TextView textView5 = dialog4.findViewById(R.id.TV_connectionBar);
            TextView textView6 = dialog4.findViewById(R.id.TV_creatorBar);
            CheckBox checkBox3 = dialog4.findViewById(R.id.CB_tabline);
            ArrayList<String> arrayList3 = new ArrayList<>();
            arrayList3.add(ActivityMain.resources.getString(R.string.command_led_disabled_change));
            arrayList3.add(ActivityMain.resources.getString(R.string.top));
            arrayList3.add(ActivityMain.resources.getString(R.string.bottom));
            // activity.connectionBarState picks which entry of arrayList3 is shown first.
            StringChoiceView stringChoiceView = new StringChoiceView(ActivityMain.appContext, activity.connectionBarState, textView5, arrayList3, 0, null);
            ArrayList<String> arrayList4 = new ArrayList<>();
            arrayList4.add(ActivityMain.resources.getString(R.string.bottom));
            arrayList4.add(ActivityMain.resources.getString(R.string.top));
            // barAtBottom true selects index 0 ("bottom") and false selects 1 ("top"),
            // matching the order of arrayList4.
            int barPositionIndex = !activity.barAtBottom ? 1 : 0;
            StringChoiceView stringChoiceView2 = new StringChoiceView(ActivityMain.appContext, barPositionIndex, textView6, arrayList4, 0, null);
            // Captures the tab-line state before any change and passes it to the save listener
            // with both choice views and the checkbox.
            int tabLineState = activity.tabLineState;
            checkBox3.setVisibility(View.VISIBLE);
            // Only state 1 checks the box; any other value leaves it unchecked.
            if (activity.tabLineState == 1) {
                checkBox3.setChecked(true);
            } else {
                checkBox3.setChecked(false);
            }
            saveIcon.setOnClickListener(new SettingsSaveClickListener(activity, stringChoiceView, checkBox3, tabLineState, stringChoiceView2, dialog4));
            ImageView imageView6 = dialog4.findViewById(R.id.IV_back);
            imageView6.setOnTouchListener(touchListener);
            imageView6.setOnClickListener(new DialogDismissClickListener(dialog4));
            dialog4.show();
            dialog.dismiss();
            return;
        } else if (position == 10) {
            // Project settings open as a separate activity whose result arrives under request code
            // 990.
            activity.startActivityForResult(new Intent(activity, ActivityProjectSettings.class), 990);
            dialog.dismiss();
            return;
        } else {
            // Positions above 10, or negative ones, do nothing and leave the menu open.
            return;
        }
    }
}
