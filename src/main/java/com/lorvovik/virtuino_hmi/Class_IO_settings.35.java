package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialogs for the JSON and text converter components. context, controller and
 * res are read inside the dialogs and their click handlers, so they must be set before a dialog is
 * shown.
 */
public class Class_IO_settings {
    public Context context;
    ClassDatabase controller = null;
    Resources res;


    /**
     * Opens the JSON converter dialog. A null vb means a new component; otherwise the view's own
     * io is edited. Settings are applied to io and the database only at OK.
     */
    public void showDialogJsonConverterSettings(final CustomView_base vb) {//Json converter settings
        final ClassComponentJsonConverter io;
        if (vb == null) {//Is new
            io = new ClassComponentJsonConverter();
            io.panelID= ActivityMain.getActivePanelID();
            // A new component starts at the current panel scroll position, so it lands in the
            // visible part of the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else io = ((CustomView_jsonConverter) vb).io;

        // The view order is captured before editing and put back on the saved object at OK. New
        // components get a fresh order from getLastViewOrder instead.
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_json_converter);
        // Touches outside must not close the dialog and silently drop the edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final ImageView delImageView=(ImageView)dialog.findViewById(R.id.IV_del);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        // A component with ID -1 has no database row yet, so there is nothing to delete.
        if (io.ID == -1) delImageView.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        ClassSelectorPinCloud pinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        pinSelector.setServerPin(io.serverID, 0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // refreshTime is kept in milliseconds but edited in seconds, e.g. 2500 ms shows as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ArrayList<ClassMqttTopic_extraJsonVariables> jsonCommandsList = new ArrayList<ClassMqttTopic_extraJsonVariables>();
        // The list is a copy, so adding or replacing entries leaves io.jsonVariables untouched
        // until OK assigns it.
        jsonCommandsList.addAll(io.jsonVariables);
        final ListAdapterJsonConverter commandsAdapter = new ListAdapterJsonConverter(context, jsonCommandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ClassMqttTopic_extraJsonVariables com = (ClassMqttTopic_extraJsonVariables) LV_commandsList.getItemAtPosition(position);
                new ClassSelectorJsonConverterItem(context,controller,com, new ClassSelectorJsonConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic_extraJsonVariables item) {
                        // position is captured at click time and the entry is replaced in place.
                        // The list must not be reordered while the item selector is open.
                        jsonCommandsList.set(position,item);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorJsonConverterItem(context, controller, null, new ClassSelectorJsonConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic_extraJsonVariables item) {
                        jsonCommandsList.add(item);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentJsonConverter ioNew = new ClassComponentJsonConverter();
                // For an existing view, ioNew is the same object the view holds and is changed in
                // place. For a new component, a fresh object is filled, and the io built above
                // only supplied the initial field values.
                if (vb != null) ioNew = ((CustomView_jsonConverter) vb).io;
                else ioNew.panelID= ActivityMain.getActivePanelID();
                ioNew.viewOrder=viewOrderHolder;
                //check if  element out of borders
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int size = PublicVoids.dpToPx(10);
                double extra = 0.0;
                // extra is still 0 here, so this keeps x at most the panel width minus 10 dp. With
                // a 1080 px panel and 10 dp equal to 30 px, an x of 1200 becomes 1050.
                if (x > ActivityMain.getPanelWidth() - size - extra) {
                    extra = ActivityMain.getPanelWidth() - size;
                    x = extra;
                }
                // These checks run after the right-edge clamp. A panel narrower than 10 dp gives a
                // negative limit, and x still ends up at 0.
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                ioNew.x = x;
                ioNew.y = y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxX = metrics.widthPixels;

                // An unreadable width falls back to 200. It is then held between 20 and the screen
                // width in pixels, e.g. 5000 on a 1080 px wide screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > maxX) sizeX = maxX;
                ioNew.sizeX = sizeX;

                ioNew.sizeY = 0;

                // The pin selector holds the user's current choice, and its unitIndex is stored as
                // unitID.
                ioNew.serverID =pinSelector.serverID;
                ioNew.pin =pinSelector.pin;
                ioNew.pinMode = pinSelector.pinMode;
                ioNew.registerFormat = pinSelector.registerFormat;
                ioNew.unitID =pinSelector.unitIndex;
                ioNew.functionID =pinSelector.functionID;




                // Seconds are converted back to milliseconds, and the cast truncates: 0.0015 s
                // becomes 1 ms, and an unreadable field gives 0.
                ioNew.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                ioNew.type=0;
                // The dialog's list itself becomes the component's list; no further copy is made
                // here.
                ioNew.jsonVariables=jsonCommandsList;

                //save data


                if(vb==null && !ActivityMain.isWidgetAvailable(47000) ){
                    // Only new components are gated by widget availability, so editing an existing
                    // one always goes through. The return leaves the dialog open with its edits.
                    new ClassSelectorShowProVersionIntro(context,0,47000, null);
                    return;
                }else {
                    if (ioNew.ID == -1) {//new converter

                        // The ID must come back from the insert before the view is built from
                        // ioNew. The panel's view order is saved only after the view has been
                        // added.
                        ioNew.viewOrder=ActivityMain.getLastViewOrder();
                        ioNew.ID = (int) controller.insertJsonConverter(ioNew);
                        CustomView_jsonConverter view = new CustomView_jsonConverter(ActivityMain.appContext, ioNew);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        ActivityMain.savePanelWidgetsViewOrder();
                    } else {//Update converter
                        controller.updateJsonConverter(ioNew);
                        if (vb != null) vb.setSettings();
                    }
                }

                // The keyboard is hidden before the dialog goes away, so it is not left open over
                // the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        delImageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_info = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_info.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_ok = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_cancel = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs are closed before vb.onDelete runs.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (vb != null) vb.onDelete();
                    }
                });
                TV_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();
            }
        });

        //tabs
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        // The tab indexes passed to selectTab are positions in tabViews and textViewsTabs, so both
        // lists must keep the same order.
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final ArrayList<View> tabViews = new ArrayList<View>();
        tabViews.add(SV_tab1);
        tabViews.add(RL_tab2);
        final ArrayList<TextView> textViewsTabs = new ArrayList<TextView>();
        textViewsTabs.add(TV_tab1);
        textViewsTabs.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabViews, textViewsTabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabViews, textViewsTabs);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        ImageView backImageView = (ImageView) dialog.findViewById(R.id.IV_back);
        backImageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the shared dialog flag and closes the dialog, so the edits are
                // dropped.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Same flow as the JSON converter dialog, for text converter items stored in io.variables.
     */
    public void showDialogTextConverterSettings(final CustomView_base vb) {//Text converter settings
        final ClassComponentTextConverter io;
        if (vb == null) {//Is new
            io = new ClassComponentTextConverter();
            io.panelID= ActivityMain.getActivePanelID();
            io.y = ActivityMain.SV_panels.getScrollY();
        } else io = ((CustomView_textConverter) vb).io;

        // This order is restored on the saved object at OK; new components take getLastViewOrder
        // instead.
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_converter);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final ImageView delImageView=(ImageView)dialog.findViewById(R.id.IV_del);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        if (io.ID == -1) delImageView.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        ClassSelectorPinCloud pinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        pinSelector.setServerPin(io.serverID, 0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ArrayList<ClassTextConverterItem> jsonCommandsList = new ArrayList<ClassTextConverterItem>();
        // Copy of io.variables, assigned back only at OK.
        jsonCommandsList.addAll(io.variables);
        final ListAdapterTextConverter commandsAdapter = new ListAdapterTextConverter(context, jsonCommandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ClassTextConverterItem com = (ClassTextConverterItem) LV_commandsList.getItemAtPosition(position);
                new ClassSelectorTextConverterItem(context,controller,com, new ClassSelectorTextConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassTextConverterItem item) {
                        jsonCommandsList.set(position,item);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorTextConverterItem(context, controller, null, new ClassSelectorTextConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassTextConverterItem item) {
                        jsonCommandsList.add(item);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentTextConverter ioNew = new ClassComponentTextConverter();
                if (vb != null) ioNew = ((CustomView_textConverter) vb).io;
                else ioNew.panelID= ActivityMain.getActivePanelID();
                ioNew.viewOrder=viewOrderHolder;
                //check if  element out of borders
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int size = PublicVoids.dpToPx(10);
                double extra = 0.0;
                // Keeps x at most the panel width minus 10 dp. The later x < 0 check still wins
                // when that limit is negative.
                if (x > ActivityMain.getPanelWidth() - size - extra) {
                    extra = ActivityMain.getPanelWidth() - size;
                    x = extra;
                }
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                ioNew.x = x;
                ioNew.y = y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int maxX = metrics.widthPixels;

                // Default 200, then held between 20 and the screen width in pixels.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > maxX) sizeX = maxX;
                ioNew.sizeX = sizeX;

                ioNew.sizeY = 0;

                ioNew.serverID =pinSelector.serverID;
                ioNew.pin =pinSelector.pin;
                ioNew.pinMode = pinSelector.pinMode;
                ioNew.registerFormat = pinSelector.registerFormat;
                ioNew.unitID =pinSelector.unitIndex;
                ioNew.functionID =pinSelector.functionID;




                // Seconds to milliseconds, truncated by the cast.
                ioNew.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                ioNew.type=0;
                ioNew.variables=jsonCommandsList;

                //save data
                if(vb==null && !ActivityMain.isWidgetAvailable(48000) ){
                    // Only new components are gated, and the return keeps the dialog open.
                    new ClassSelectorShowProVersionIntro(context,0,48000, null);
                    return;
                }else { if (ioNew.ID == -1) {//new converter
                    // Order matters as in the JSON dialog: insert first to get the ID, then build
                    // and add the view, then save the view order.
                    ioNew.viewOrder=ActivityMain.getLastViewOrder();
                    ioNew.ID = (int) controller.insertTextConverter(ioNew);
                    CustomView_textConverter view = new CustomView_textConverter(ActivityMain.appContext, ioNew);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {//Update converter
                    controller.updateTextConverter(ioNew);
                    if (vb != null) vb.setSettings();
                }
                }
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        delImageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_info = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_info.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_ok = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_cancel = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (vb != null) vb.onDelete();
                    }
                });
                TV_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();
            }
        });

        //tabs
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final ArrayList<View> tabViews = new ArrayList<View>();
        tabViews.add(SV_tab1);
        tabViews.add(RL_tab2);
        final ArrayList<TextView> textViewsTabs = new ArrayList<TextView>();
        textViewsTabs.add(TV_tab1);
        textViewsTabs.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabViews, textViewsTabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabViews, textViewsTabs);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        ImageView backImageView = (ImageView) dialog.findViewById(R.id.IV_back);
        backImageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
