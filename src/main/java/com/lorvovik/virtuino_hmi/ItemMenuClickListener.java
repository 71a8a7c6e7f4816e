/*
 * Handles a pick from a chart's menu list by the picked item's own id, not its row. Each handled
 * id dismisses the menu dialog, first or last. It then either acts on the ChartView directly
 * (loading values, clearing the scale, showing the download dialog, opening the value viewer) or
 * builds a follow-up dialog whose own listener, given the same ChartView, applies the next choice.
 * For the auto-load dialog, the chart settings reached through the owner fill the inputs, and all
 * of them go to AutoLoadSaveListener, which acts when the dialog's OK icon is clicked. Ids not
 * handled fall through without closing the menu.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.MessageHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.AutoLoadSaveListener;
import unnamed.CheckBoxVisibilityListener;
import unnamed.ClearItemClickListener;
import unnamed.ContinueCheckListener;
import unnamed.DialogDismissClickListener;
import unnamed.EditTextHelper;
import unnamed.InputConfig;
import unnamed.MaxCheckListener;
import unnamed.MenuListItem;
import unnamed.MinCheckListener;
import unnamed.ModeItemClickListener;
import unnamed.StringHelper;
import unnamed.StringListAdapter;
import unnamed.TimeRangeItemClickListener;
import unnamed.ViewUtils;

public final class ItemMenuClickListener implements AdapterView.OnItemClickListener {
    /**
     * Chart whose resources, context, database, data and settings the branches read or change.
     */
    public final ChartView       owner;
    /**
     * The menu's own list; the picked item is looked up here rather than in the adapter view
     * passed to onItemClick.
     */
    public final ListView        listView;
    /**
     * The menu dialog, dismissed by every handled id.
     */
    public final Dialog          dialog;

    public ItemMenuClickListener(ChartView owner,ListView listView,Dialog dialog){
        this.owner=owner;
        this.listView=listView;
        this.dialog=dialog;
    }
    @Override
    public final void onItemClick (AdapterView <?> listView1,View v,int pos, long id){
        Resources resources      = owner.resources;
        Context context          = owner.context;
        // The item at pos must be a MenuListItem; its id, not pos, picks the branch, so reordering
        // menu rows does not change which action runs.
        final MenuListItem item3       = (MenuListItem) listView.getItemAtPosition(pos);
        int action = item3.id;
        switch (action) {
            case 0:
                // A zero or negative scaleMin skips the database load, yet the chart is still
                // redrawn and the menu closed.
                if (owner.scaleMin > 0) {
                    owner.database.loadValues(owner.chartData.values, owner.scaleMin);
                }
                owner.invalidate();
                dialog.dismiss();
                return;
            case 1:
                // Cases 1 to 4 share one pattern: a list-only dialog is filled with strings and
                // given a listener that holds the owner and the new dialog. That dialog is shown,
                // and only then is the menu dismissed.
                Dialog dialogTime = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                ListView listViewTime = (ListView) dialogTime.findViewById(R.id.LV_list);
                // The eight time-range rows are added in list order, so TimeRangeItemClickListener
                // receives positions 0 to 7 in this order; inserting a row shifts every later
                // position.
                ArrayList<String> items1 = new ArrayList<>();
                items1.add(owner.getResources().getString(R.string.fileViewer_last_5_min));
                items1.add(owner.getResources().getString(R.string.fileViewer_last_15_min));
                items1.add(owner.getResources().getString(R.string.fileViewer_last_30_min));
                items1.add(owner.getResources().getString(R.string.fileViewer_last_hour));
                items1.add(owner.getResources().getString(R.string.fileViewer_last_day));
                items1.add(owner.getResources().getString(R.string.fileViewer_last_week));
                items1.add(owner.getResources().getString(R.string.fileViewer_last_month));
                items1.add(owner.getResources().getString(R.string.fileViewer_last_year));
                listViewTime.setAdapter(new StringListAdapter(context, items1));
                listViewTime.setOnItemClickListener(new TimeRangeItemClickListener(owner, dialogTime));
                dialogTime.show();
                dialog.dismiss();
                return;
            case 2:
                final Dialog dd = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                ListView listViewMode = (ListView) dd.findViewById(R.id.LV_list);
                ArrayList<String> items2 = new ArrayList();
                // Chart type names come from a string array resource, so the positions
                // ModeItemClickListener receives follow that array's order and length.
                String[] modes = resources.getStringArray(R.array.chart_types);
                for (int m = 0; m < modes.length; m++) {
                    items2.add(modes[m]);
                }
                listViewMode.setAdapter(new StringListAdapter(context, items2));
                listViewMode.setOnItemClickListener(new ModeItemClickListener(owner, dd));
                dd.show();
                dialog.dismiss();
                return;
            case 3:
                Dialog dialogZoom = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                ListView listViewZoom = (ListView) dialogZoom.findViewById(R.id.LV_list);
                ArrayList<String> items3 = new ArrayList();
                // Nine zoom rows, positions 0 to 8, are handled by AverageClearListener with the
                // owner and this dialog.
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_0));
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_1));
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_2));
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_3));
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_4));
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_5));
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_6));
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_7));
                items3.add(owner.getResources().getString(R.string.chart_zoom_menu_8));
                listViewZoom.setAdapter(new StringListAdapter(context, items3));
                listViewZoom.setOnItemClickListener(new AverageClearListener(owner, dialogZoom));
                dialogZoom.show();
                dialog.dismiss();
                return;
            case 4:
                Dialog d = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                ListView listViewClear = (ListView) d.findViewById(R.id.LV_list);
                ArrayList<String> items4 = new ArrayList();
                // Two rows, so ClearItemClickListener receives only position 0 or 1.
                items4.add(resources.getString(R.string.buttons_images_dialog_tab1));
                items4.add(resources.getString(R.string.public_auto));
                listViewClear.setAdapter(new StringListAdapter(owner.context, items4));
                listViewClear.setOnItemClickListener(new ClearItemClickListener(owner, d));
                d.show();
                dialog.dismiss();
                return;
            case 8:
                // Cases 8, 10, 11 and 12 dismiss the menu before doing anything else.
                dialog.dismiss();
                // The chart's label is treated as a file path and split into folder and file name
                // for the value viewer.
                File file = new File(owner.chartSettings.label);
                // Any exception while splitting the path or starting the activity is swallowed,
                // leaving only the menu closed.
                try {
                    String folder = file.getParent();
                    // A label without a parent folder, such as a bare file name, starts nothing.
                    if (folder != null) {
                        String f = folder;
                        // The folder passed on always ends with a slash, e.g. label
                        // /data/log/t.csv gives FOLDER /data/log/ and FILENAME t.csv.
                        if (!f.endsWith("/")) {
                            f = new StringBuilder(String.valueOf(f)).append("/").toString();
                        }
                        String fileName = file.getName();
                        Intent intent = new Intent(context, ActivityValueViewer.class);
                        intent.putExtra("DECIMALS", owner.chartSettings.decimal);
                        intent.putExtra("FOLDER", f);
                        intent.putExtra("FILENAME", fileName);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                }
                return;
            case 12:
                dialog.dismiss();
                // The confirmation's listener runs later; only flag 100 acts, and any other flag
                // leaves the chart untouched.
                new ConfirmDialog(owner.context, resources.getString(R.string.thingspeak_delete_intro), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public final void onConfirmed(int flag) {
                        if (flag == 100) {
                            // A chart with no scale object is still redrawn after confirmation.
                            if (owner.chartSettings.scale != null) {
                                owner.chartSettings.scale.clearAll();
                            }
                            owner.invalidate();
                        }
                    }
                });
                return;
            case 10:
                dialog.dismiss();
                // The download dialog is built by ChartView's static helper from the owner alone.
                ChartView.showDownloadDialog(owner);

                return;
            case 11:
                dialog.dismiss();
                // settings and owner.chartSettings are the same object, so the dialog reads it
                // under either name, and AutoLoadSaveListener receives it too.
                final InputConfig settings = owner.chartSettings;

                final Dialog dialog2 = ViewUtils.createDialog(context, 1, R.layout.dialog_chart_auto_load);

                final TextView TVonConnection = (TextView) dialog2.findViewById(R.id.TV_on_connection_options);
                final TextView TVoptions = (TextView) dialog2.findViewById(R.id.TV_options);
                final EditText ETlimit = (EditText) dialog2.findViewById(R.id.ET_values);
                RelativeLayout RLrefresh = (RelativeLayout) dialog2.findViewById(R.id.RL_refresh);
                final EditText ETrefresh = (EditText) dialog2.findViewById(R.id.ET_refreshTime);
                final CheckBox CBcontinue = (CheckBox) dialog2.findViewById(R.id.CB_continue);
                CheckBox CBmin = (CheckBox) dialog2.findViewById(R.id.CB_min);
                CheckBox CBmax = (CheckBox) dialog2.findViewById(R.id.CB_max);
                CheckBox CBround = (CheckBox) dialog2.findViewById(R.id.CB_round);
                final EditText ETmin = (EditText) dialog2.findViewById(R.id.ET_min);
                final EditText ETmax = (EditText) dialog2.findViewById(R.id.ET_max);
                final EditText ETdecimal = (EditText) dialog2.findViewById(R.id.ET_decimal);

                // Each of the three checkboxes is checked only when its enable flag is exactly 1.
                // Any other value unchecks it and hides its paired field; the click listeners
                // below are given the same checkbox-field pairs.
                if (owner.chartSettings.settingsMinEnable == 1) {
                    CBmin.setChecked(true);
                } else {
                    CBmin.setChecked(false);
                    ETmin.setVisibility(View.GONE);
                }
                if (owner.chartSettings.settingsMaxEnable == 1) {
                    CBmax.setChecked(true);
                } else {
                    CBmax.setChecked(false);
                    ETmax.setVisibility(View.GONE);
                }
                if (owner.chartSettings.settingsRoundEnable == 1) {
                    CBround.setChecked(true);
                } else {
                    CBround.setChecked(false);
                    ETdecimal.setVisibility(View.GONE);
                }
                // The min value is written even when its field is hidden.
                ETmin.setText(ActivityMain.doubleToString(owner.chartSettings.settingsMinValue));

                // StringHelper.setFormattedText receives the max value and the max field; the
                // builder it returns, with the decimal count appended, becomes the decimal field's
                // text.
                ETdecimal.setText(StringHelper.setFormattedText(owner.chartSettings.settingsMaxValue, ETmax).append(owner.chartSettings.decimal).append("").toString());

                CBmin.setOnClickListener(new MinCheckListener(CBmin, ETmin));
                CBmax.setOnClickListener(new MaxCheckListener(CBmax, ETmax));
                CBround.setOnClickListener(new CheckBoxVisibilityListener(CBround, ETdecimal));


                //limits----------------------------------------------
                MessageHelper.appendAndSetText(new StringBuilder(), settings.settingsLimit, "", ETlimit);

                final TextView TVaverage = (TextView) dialog2.findViewById(R.id.TV_average);

                int average = settings.settingsAverage;
                TVaverage.setText(owner.getAverageText());

                //--ON CONNECTION-------
                final ArrayList<String> onConnectionItems = new ArrayList();
                onConnectionItems.add(owner.getResources().getString(R.string.thingspeak_auto_load_0));
                onConnectionItems.add(owner.getResources().getString(R.string.thingspeak_auto_load_1));
                // The on-connection choice starts at settingsOnConnection. Its change listener is
                // handed TVoptions, the row whose visibility the next block sets from the stored
                // value.
                StringChoiceView SpinnerOnConnection = new StringChoiceView(owner.context, settings.settingsOnConnection, TVonConnection, onConnectionItems, 0, new OnConnectionChangeListener(TVoptions));


                // Value 1 hides the options row; every other value, including 0, shows it.
                if (owner.chartSettings.settingsOnConnection == 1) {
                    TVoptions.setVisibility(View.GONE);
                } else {
                    TVoptions.setVisibility(View.VISIBLE);
                }

                final ArrayList<String> optionItems = new ArrayList();
                optionItems.add(owner.getResources().getString(R.string.thingspeak_auto_menu_0));
                optionItems.add(owner.getResources().getString(R.string.thingspeak_auto_menu_1));
                optionItems.add(owner.getResources().getString(R.string.thingspeak_auto_menu_2));
                optionItems.add(owner.getResources().getString(R.string.thingspeak_auto_menu_3));
                optionItems.add(owner.getResources().getString(R.string.thingspeak_auto_menu_4));
                optionItems.add(owner.getResources().getString(R.string.thingspeak_auto_menu_5));
                // Both StringChoiceView instances are handed to AutoLoadSaveListener along with
                // every other input of this dialog.
                final StringChoiceView SpinnerOptions = new StringChoiceView(owner.context, settings.settingsOptions, TVoptions, optionItems, 1, new AutoOptionChangeListener());

                // setChecked below does not fire this click listener, because click listeners run
                // only on real taps.
                CBcontinue.setOnClickListener(new ContinueCheckListener(CBcontinue, RLrefresh));

                if (owner.chartSettings.settingsEnable == 1) {
                    CBcontinue.setChecked(true);
                } else {
                    CBcontinue.setChecked(false);
                }
                // settingsRefreshTime holds milliseconds and is passed as whole seconds by integer
                // division, so 2500 becomes 2.
                long refreshTime = settings.settingsRefreshTime;
                // The view the helper returns, looked up by IV_OK in dialog2 and cast to
                // ImageView, serves as the save icon.
                ImageView ivResfresh = (ImageView) EditTextHelper.setupRefreshTime(refreshTime / 1000, ETrefresh, dialog2, R.id.IV_OK);
                // Saving is left entirely to AutoLoadSaveListener, which receives the owner, the
                // shared settings, every input and dialog2.
                ivResfresh.setOnClickListener(new AutoLoadSaveListener(owner, settings, ETrefresh, ETlimit, CBcontinue, SpinnerOptions, SpinnerOnConnection, CBmin, CBmax, CBround, ETmin, ETmax, ETdecimal, dialog2));

                dialog2.show();
                // The back icon closes only dialog2, since the menu was already dismissed.
                ImageView back = (ImageView) dialog2.findViewById(R.id.IV_back);
                back.setOnTouchListener(AppUtils.touchEffect);
                back.setOnClickListener(new DialogDismissClickListener(dialog2));
                return;
            // Ids 5, 6, 7, 9 and any other value do nothing and leave the menu open.
            default:
                break;

        }
    }
}
