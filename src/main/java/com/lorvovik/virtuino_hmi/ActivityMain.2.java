package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lorvovik.virtuino.R;
import config.GeneralSettings;
import core.AlarmSettings;
import core.AppState;
import core.BitmapLoader;
import core.CommunicationSettings;
import core.ControlWidget;
import core.DialogBackListener;
import core.EmailSettings;
import core.HighlightTouchListener;
import core.HighlightTouchListener2;
import core.IoTypeDismissListener;
import core.IoTypeTabListener;
import core.IoTypeTabListener2;
import core.IoTypeTabListener3;
import core.IoTypeTabListener4;
import core.LicenseChecker;
import core.MainMenuItemClickListener;
import core.MenuAdapter;
import core.MenuItem;
import core.Panel;
import core.PanelMenuClickListener;
import core.PanelSettings;
import core.PanelWidget2;
import core.ProjectInfo;
import core.ProjectItem;
import core.ProjectLogoClickListener;
import core.RefreshTask;
import core.SimpleListAdapter;
import core.ToastHelper;
import core.WidgetMenuClickListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import social.TwitterSettings;

/**
 * The static fields are shared screen state that StartupTask fills in; anything that reads them
 * before it has run sees the initial values declared here.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    public static HorizontalScrollView tabLineScrollView;
    public static TabLine tabLine;
    public static ClassDatabase controller;
    public static ActivityMain instance;
    public static Resources resources;
    public static ImageView widgetSettingsIcon;
    public static MediaPlayer alarmPlayer;
    public static Bitmap outOfMemoryBitmap;
    public static java.text.DateFormat dateFormat;
    public static java.text.DateFormat timeFormat;
    public static RelativeLayout connectionBarLayout;
    public static ImageView connectIcon;
    public static ImageView alarmIcon;
    public static ImageView menuIcon;
    public static ImageView hudModeIcon;
    public static String projectFileName = "";
    public static RelativeLayout customTableLayout;
    public static RelativeLayout modifyLayout;
    public static MirrorRelativeLayout panelsContainer;
    public static ScrollView panelsScrollView;
    public static AppState appState = new AppState();
    public static AlarmSettings alarmSettings = new AlarmSettings();
    public static GeneralSettings generalSettings = new GeneralSettings();
    public static CommunicationSettings communicationSettings = new CommunicationSettings();
    /**
     * This placeholder differs from the PanelSettings(0, 0) that StartupTask starts from before
     * reading the settings row.
     */
    public static PanelSettings panelSettings = new PanelSettings(1, -1);
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Starts as true and is replaced at startup by the "editMode" entry of the "CommonPrefs"
     * shared preferences, which also defaults to true.
     */
    public static boolean editMode = true;
    public static boolean modifyMode = false;
    public static int gridSize = 20;
    public static boolean emailEnabled = false;
    public static boolean smsSendEnabled = false;
    public static boolean smsReceiveEnabled = false;
    public static boolean generalSmsSendEnabled = false;
    public static boolean callsSendEnabled = false;
    public static EmailSettings emailSettings = new EmailSettings();
    public static TwitterSettings twitterSettings = new TwitterSettings();
    /**
     * In edit mode, a value of 1 makes the main menu offer the disconnect entry (124). Any other
     * value offers the connect entry (123).
     */
    public static int connectionState = 0;
    public static ArrayList<ProjectItem> projectItems = new ArrayList<>();
    /**
     * When non-null, the widget settings menu gets a fourth, paste entry.
     */
    public static View copiedWidget;
    public static String statusText;
    public static long lastEventTime;
    public static int eventCount;
    public static int defaultWidth;
    public static int defaultHeight;
    public static int offsetX;
    public static int offsetY;
    public static int licenseState;
    public static ArrayList<Panel> panels;
    public static boolean statusFlag;
    public static Bitmap serverErrorBitmap;
    public static boolean hudModeActive;
    public static int selectionIndex;
    public static boolean legacyProject;
    public static RefreshListener refreshListener;
    public Dialog loadingDialog;
    public HorizontalScrollView connectionBarScrollView;
    public String lastMessage = "";
    public boolean registerBluetooth = true;
    /**
     * StartupTask replaces this with a fresh Timer before it schedules the refresh task.
     */
    public Timer timer = new Timer();
    public final Handler handler = new Handler();
    /**
     * Starts at 1, but StartupTask overwrites it with 0 when the settings row or column cannot be
     * read.
     */
    public int connectionBarState = 1;
    /**
     * As with connectionBarState, a missing settings row turns this into 0, which means no TabLine
     * is built.
     */
    public int tabLineState = 1;
    public PowerManager.WakeLock wakeLock = null;
    public WifiManager.WifiLock wifiLock = null;
    public boolean active = true;
    /**
     * Flipped each time the modify bar is tapped; true means the bar is aligned to the bottom of
     * the parent.
     */
    public boolean modifyBarAtBottom = true;
    public boolean firstRun = true;
    public final BluetoothStateReceiver receiver = new BluetoothStateReceiver();
    public ServerStartTask serverStartTask = new ServerStartTask();
    public StartupTask startupTask = new StartupTask();

    // Builds the screen on the first run, then loads the project settings from the database
    public final class StartupTask implements Runnable {
        @Override
        public final void run() {
            ActivityMain main = ActivityMain.this;
            int savedGridSize = 20;
            // The view lookups, listener wiring, locks and receivers below are set up only while
            // firstRun is true. The settings reload after this block runs on every pass.
            if (main.firstRun) {
                // Outside edit mode, any license state other than 1 adds menu entry 112 to the
                // main menu.
                ActivityMain.licenseState = new LicenseChecker(ActivityMain.instance).getLicenseState();
                ActivityMain.serverErrorBitmap = BitmapLoader.decodeScaled(ActivityMain.resources,
                        R.drawable.icon_server_error, ToastHelper.dpToPx(10), 0);
                ActivityMain.outOfMemoryBitmap = BitmapLoader.decodeScaled(ActivityMain.resources, R.drawable.out_of_memory,
                        ActivityMain.defaultWidth, ActivityMain.defaultHeight);
                ActivityMain.panelsScrollView = (ScrollView) ActivityMain.this.findViewById(R.id.SV_panels);
                ActivityMain.panelsContainer = (MirrorRelativeLayout) ActivityMain.this.findViewById(R.id.RL_panelsContainer);
                ActivityMain.offsetX = ToastHelper.dpToPx(20);
                ActivityMain.offsetY = ToastHelper.dpToPx(20);
                ActivityMain.connectionBarLayout = (RelativeLayout) ActivityMain.this.findViewById(R.id.RL_connection_bar);
                ActivityMain outer = ActivityMain.this;
                outer.connectionBarScrollView = (HorizontalScrollView) outer.findViewById(R.id.SV_connection_bar);
                ActivityMain.tabLineScrollView = (HorizontalScrollView) ActivityMain.this.findViewById(R.id.SV_tabLine);
                ImageView connectView = ActivityMain.connectIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_connect);
                HighlightTouchListener touchHighlight = ToastHelper.touchHighlight;
                connectView.setOnTouchListener(touchHighlight);
                // appState is read at click time, so the lock value loaded later in this task is
                // the one that applies.
                ActivityMain.connectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The servers screen opens in edit mode, or when connectionLock is 0.
                        if (ActivityMain.appState.connectionLock == 0 || ActivityMain.editMode) {
                            Context context = ActivityMain.this;
                            context.startActivity(new Intent(context, ActivityServers.class));
                        }
                    }
                });
                (ActivityMain.menuIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_menu))
                        .setOnTouchListener(touchHighlight);
                ActivityMain.menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain main = ActivityMain.this;
                        Dialog dialog = new Dialog(main);
                        // Feature 1 is the no-title window feature. It has to be requested before
                        // setContentView, or the window rejects it.
                        dialog.requestWindowFeature(1);
                        dialog.setContentView(R.layout.dialog_main_menu);
                        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                        ImageView bannerView = (ImageView) dialog.findViewById(R.id.IV_banner);
                        TextView titleView = (TextView) dialog.findViewById(R.id.TV_projectTitle);
                        View logoLayout = (RelativeLayout) dialog.findViewById(R.id.RL_logo);
                        bannerView.setImageBitmap(ActivityMain.controller.getBannerBitmap());
                        ProjectInfo projectInfo = ActivityMain.controller.getProjectInfo();
                        titleView.setText(projectInfo.title);
                        // The logo becomes clickable only when the project has a non-blank email
                        // or website. Both fields must be non-null for trim() to work.
                        if (projectInfo.email.trim().length() > 0 || projectInfo.website.trim().length() > 0) {
                            logoLayout.setOnTouchListener(ToastHelper.logoTouchHighlight);
                            logoLayout.setOnClickListener(new ProjectLogoClickListener(dialog));
                        }
                        ArrayList<MenuItem> items = new ArrayList<>();
                        MenuItem connectionItem;
                        // Outside edit mode, the unlock entry and both the connect and disconnect
                        // entries are added; the visibility filter below decides which remain. In
                        // edit mode only one of the two connection entries is added.
                        if (!ActivityMain.editMode) {
                            String text = ActivityMain.resources.getString(R.string.main_menu_4);
                            items.add(new MenuItem(R.drawable.icon_unlock_panel, 103, 2, text));
                            String text1 = ActivityMain.resources.getString(R.string.connect);
                            int state = ActivityMain.controller.getMenuItemState(123);
                            items.add(new MenuItem(R.drawable.icon_connect, 123, state, text1));
                            String text2 = ActivityMain.resources.getString(R.string.sms_system4);
                            int state1 = ActivityMain.controller.getMenuItemState(124);
                            connectionItem = new MenuItem(R.drawable.icon_disconnect_192, 124, state1, text2);
                        } else if (ActivityMain.connectionState == 1) {
                            String text = ActivityMain.resources.getString(R.string.sms_system4);
                            int state = ActivityMain.controller.getMenuItemState(124);
                            connectionItem = new MenuItem(R.drawable.icon_disconnect_192, 124, state, text);
                        } else {
                            String text = ActivityMain.resources.getString(R.string.connect);
                            int state = ActivityMain.controller.getMenuItemState(123);
                            connectionItem = new MenuItem(R.drawable.icon_connect, 123, state, text);
                        }
                        items.add(connectionItem);
                        // The server settings entry is offered in edit mode, or when
                        // serverSettingsLock is 0.
                        if (ActivityMain.editMode || ActivityMain.appState.serverSettingsLock == 0) {
                            String text = ActivityMain.resources.getString(R.string.server_settings);
                            int state = ActivityMain.controller.getMenuItemState(125);
                            items.add(new MenuItem(R.drawable.server_settings, 125, state, text));
                        }
                        if (ActivityMain.editMode || ActivityMain.appState.alarmsLock == 0) {
                            String text = ActivityMain.resources.getString(R.string.alarms);
                            int state = ActivityMain.controller.getMenuItemState(114);
                            items.add(new MenuItem(R.drawable.alarm, 114, state, text));
                        }
                        AppState state;
                        // state is assigned only when editMode is false, because || stops early.
                        // The entry appears when either the messages lock or the messages view
                        // lock is 0.
                        if (ActivityMain.editMode || (state = ActivityMain.appState).messagesLock == 0
                                || state.messagesViewLock == 0) {
                            String text = ActivityMain.resources.getString(R.string.messages);
                            int itemState = ActivityMain.controller.getMenuItemState(115);
                            items.add(new MenuItem(R.drawable.messages, 115, itemState, text));
                        }
                        // Saving settings is offered only outside edit mode and only once a
                        // project file name is known.
                        if (!ActivityMain.editMode & ActivityMain.projectFileName.length() > 0) {
                            String text = ActivityMain.resources.getString(R.string.save_settings);
                            items.add(new MenuItem(R.drawable.icon_save_settings, 128, 0, text));
                        }
                        String text = ActivityMain.resources.getString(R.string.main_menu_1);
                        int itemState = ActivityMain.controller.getMenuItemState(100);
                        items.add(new MenuItem(R.drawable.icon_new_project, 100, itemState, text));
                        String text1 = ActivityMain.resources.getString(R.string.main_menu_2);
                        int itemState1 = ActivityMain.controller.getMenuItemState(101);
                        items.add(new MenuItem(R.drawable.icon_load_project, 101, itemState1, text1));
                        String text2 = ActivityMain.resources.getString(R.string.main_menu_3);
                        int itemState2 = ActivityMain.controller.getMenuItemState(102);
                        items.add(new MenuItem(R.drawable.icon_save_project, 102, itemState2, text2));
                        String text3 = ActivityMain.resources.getString(R.string.share_project);
                        int itemState3 = ActivityMain.controller.getMenuItemState(131);
                        items.add(new MenuItem(R.drawable.share, 131, itemState3, text3));
                        String text4 = ActivityMain.resources.getString(R.string.main_menu_5);
                        int itemState4 = ActivityMain.controller.getMenuItemState(104);
                        items.add(new MenuItem(R.drawable.icon_settings, 104, itemState4, text4));
                        if (ActivityMain.editMode) {
                            String text5 = ActivityMain.resources.getString(R.string.main_menu_6);
                            items.add(new MenuItem(R.drawable.about_me, 105, 2, text5));
                        }
                        if (ActivityMain.editMode) {
                            String text5 = ActivityMain.resources.getString(R.string.main_menu_7);
                            items.add(new MenuItem(R.drawable.icon_tutorials, 111, 3, text5));
                        }
                        String text5 = ActivityMain.resources.getString(R.string.system_button_panel_select);
                        int itemState5 = ActivityMain.controller.getMenuItemState(113);
                        items.add(new MenuItem(R.drawable.panel_select, 113, itemState5, text5));
                        String text6 = ActivityMain.resources.getString(R.string.recorded_values_file_viewer);
                        int itemState6 = ActivityMain.controller.getMenuItemState(106);
                        items.add(new MenuItem(R.drawable.file_viewer, 106, itemState6, text6));
                        if (ActivityMain.licenseState != 1) {
                            String versionText = ActivityMain.resources.getString(R.string.main_menu_9) + " 6";
                            items.add(new MenuItem(R.drawable.icon_poussette, 112, 2, versionText));
                        }
                        String text7 = ActivityMain.resources.getString(R.string.password_manager_title);
                        int itemState7 = ActivityMain.controller.getMenuItemState(118);
                        items.add(new MenuItem(R.drawable.icon_key, 118, itemState7, text7));
                        // Outside edit mode the item is offered only if some widget has parameters to modify
                        boolean showModifyParameters = ActivityMain.editMode;
                        // Every child of panelsContainer is cast to RelativeLayout. Every child of
                        // a panel has to be a PanelWidget2 or a ControlWidget, or the cast fails.
                        if (!showModifyParameters) {
                            search:
                            for (int i = 0; i < ActivityMain.panelsContainer.getChildCount(); i++) {
                                ViewGroup panel = (RelativeLayout) ActivityMain.panelsContainer.getChildAt(i);
                                for (int j = 0; j < panel.getChildCount(); j++) {
                                    View child = panel.getChildAt(j);
                                    if (child instanceof PanelWidget2) {
                                        if (((PanelWidget2) child).hasEditableParameters()) {
                                            showModifyParameters = true;
                                            // The labelled break ends both loops at the first
                                            // widget with editable parameters, because one match
                                            // is enough to show the entry.
                                            break search;
                                        }
                                    } else {
                                        ((ControlWidget) child).getClass();
                                    }
                                }
                            }
                        }
                        if (showModifyParameters) {
                            String text8 = ActivityMain.resources.getString(R.string.public_modify_parameters);
                            items.add(new MenuItem(R.drawable.modify_parameters, 122, 2, text8));
                        }
                        String text8 = ActivityMain.resources.getString(R.string.public_exit);
                        int itemState8 = ActivityMain.controller.getMenuItemState(108);
                        items.add(new MenuItem(R.drawable.icon_exit, 108, itemState8, text8));
                        ArrayList<MenuItem> visibleItems = new ArrayList<>();
                        // Outside edit mode, only items whose visibility is 0 or 2 stay in the
                        // menu. Entries built here with a fixed state of 2 or 0 always pass.
                        if (!ActivityMain.editMode) {
                            for (int i = 0; i < items.size(); i++) {
                                MenuItem item = items.get(i);
                                int visibility = item.visibility;
                                if (visibility == 0 || visibility == 2) {
                                    visibleItems.add(item);
                                }
                            }
                            items = visibleItems;
                        }
                        ClassDatabase store = ActivityMain.controller;
                        boolean isEditMode = ActivityMain.editMode;
                        listView.setAdapter(new MenuAdapter(main, store, items, isEditMode));
                        listView.setOnItemClickListener(new MainMenuItemClickListener(main, listView, dialog));
                        dialog.show();
                    }
                });
                (ActivityMain.hudModeIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_hudMode))
                        .setOnTouchListener(touchHighlight);
                ActivityMain.hudModeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (ActivityMain.editMode) {
                            ToastHelper.showMessage(ActivityMain.instance,
                                    ActivityMain.resources.getString(R.string.hud_mode_info1));
                        } else {
                            ActivityMain main;
                            boolean enabled;
                            if (ActivityMain.hudModeActive) {
                                main = ActivityMain.this;
                                enabled = false;
                            } else {
                                main = ActivityMain.this;
                                enabled = true;
                            }
                            ActivityMain.setHudMode(main, enabled);
                        }
                    }
                });
                (ActivityMain.alarmIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_alarm))
                        .setOnTouchListener(touchHighlight);
                ActivityMain.alarmIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain.this.showAlarmDialog();
                    }
                });
                ActivityMain.dateFormat = DateFormat.getDateFormat(ActivityMain.instance);
                ActivityMain.timeFormat = DateFormat.getTimeFormat(ActivityMain.instance);
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss SSS");
                ActivityMain.modifyLayout = (RelativeLayout) ActivityMain.this.findViewById(R.id.RL_modify);
                ActivityMain.modifyMode = false;
                // The modify bar starts hidden (4 is INVISIBLE) and modifyMode is reset to false
                // to match.
                ActivityMain.modifyLayout.setVisibility(4);
                View finishModifyView = (ImageView) ActivityMain.this.findViewById(R.id.IV_finishModify);
                finishModifyView.setOnTouchListener(touchHighlight);
                finishModifyView.setOnClickListener(new FinishModifyClickListener());
                // Tapping the modify bar moves it between the top and the bottom of the screen
                ActivityMain.modifyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ActivityMain.modifyLayout.getLayoutParams();
                        if (ActivityMain.this.modifyBarAtBottom) {
                            // Whichever parent-edge rule is being dropped is cleared with 0. A
                            // RelativeLayout child aligned to both the top (10) and the bottom
                            // (12) would stretch between them.
                            layoutParams.addRule(10);
                            layoutParams.addRule(12, 0);
                            ActivityMain.this.modifyBarAtBottom = false;
                        } else {
                            layoutParams.addRule(12);
                            layoutParams.addRule(10, 0);
                            ActivityMain.this.modifyBarAtBottom = true;
                        }
                        ActivityMain.modifyLayout.setLayoutParams(layoutParams);
                    }
                });
                ActivityMain.customTableLayout = (RelativeLayout) ActivityMain.this.findViewById(R.id.RL_custom_table);
                View addView = (ImageView) ActivityMain.this.findViewById(R.id.IV_add);
                addView.setOnTouchListener(touchHighlight);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain main = ActivityMain.this;
                        WidgetTypePicker picker = new WidgetTypePicker(main);
                        // The dialog is built only if this picker is not already marked open. The
                        // dismiss listener set below is passed the picker.
                        if (!picker.isOpen) {
                            picker.isOpen = true;
                            Dialog dialog = new Dialog(picker.context);
                            dialog.requestWindowFeature(1);
                            dialog.setContentView(R.layout.dialog_io_types);
                            new LicenseChecker(picker.context);
                            ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                            TextView tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
                            TextView tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
                            TextView tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
                            TextView tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
                            picker.availableTextView = (TextView) dialog.findViewById(R.id.TV_available);
                            tab1.setText(picker.resources.getString(R.string.widgets_level) + " 1");
                            tab2.setText(picker.resources.getString(R.string.widgets_level) + " 2");
                            tab3.setText(picker.resources.getString(R.string.widgets_level) + " 3");
                            tab4.setText(picker.resources.getString(R.string.widgets_level) + " 4");
                            View backView = (ImageView) dialog.findViewById(R.id.IV_back);
                            backView.setOnTouchListener(ToastHelper.touchHighlight);
                            backView.setOnClickListener(new DialogBackListener(dialog));
                            HighlightTouchListener2 tabTouchHighlight = ToastHelper.tabTouchHighlight;
                            tab1.setOnTouchListener(tabTouchHighlight);
                            tab2.setOnTouchListener(tabTouchHighlight);
                            tab1.setOnClickListener(new IoTypeTabListener(picker, tab1, tab2, tab3, tab4, listView, dialog));
                            tab2.setOnClickListener(new IoTypeTabListener2(picker, tab1, tab2, tab3, tab4, listView, dialog));
                            tab3.setOnClickListener(new IoTypeTabListener3(picker, tab1, tab2, tab3, tab4, listView, dialog));
                            tab4.setOnClickListener(new IoTypeTabListener4(picker, tab1, tab2, tab3, tab4, listView, dialog));
                            // Reopen the tab that was selected last time
                            int lastTab = WidgetTypePicker.lastTab;
                            if (lastTab != 1) {
                                if (lastTab != 2) {
                                    if (lastTab != 3) {
                                        tab1.performClick();
                                    } else {
                                        tab4.performClick();
                                    }
                                } else {
                                    tab3.performClick();
                                }
                            } else {
                                tab2.performClick();
                            }
                            dialog.show();
                            dialog.setOnDismissListener(new IoTypeDismissListener(picker));
                        }
                    }
                });
                View panelSettingsView = (ImageView) ActivityMain.this.findViewById(R.id.IV_panelSettings);
                panelSettingsView.setOnTouchListener(touchHighlight);
                panelSettingsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain main = ActivityMain.this;
                        Dialog dialog = new Dialog(main);
                        dialog.requestWindowFeature(1);
                        dialog.setContentView(R.layout.dialog_list_only);
                        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                        // The click listener receives only the position of the tapped row, so this
                        // order has to match how PanelMenuClickListener handles positions.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_1));
                        list.add(ActivityMain.resources.getString(R.string.panel_general_title));
                        list.add(ActivityMain.resources.getString(R.string.panel_widget_list));
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_2));
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_3));
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_4));
                        list.add(ActivityMain.resources.getString(R.string.panel_menu_5));
                        list.add(ActivityMain.resources.getString(R.string.settings_grid_size));
                        list.add(ActivityMain.resources.getString(R.string.dialog_zoom_window_title));
                        list.add(ActivityMain.resources.getString(R.string.tool_bar));
                        list.add(ActivityMain.resources.getString(R.string.export_settings_creator_signature_title));
                        listView.setAdapter(new SimpleListAdapter(main, list));
                        listView.setOnItemClickListener(new PanelMenuClickListener(main, dialog));
                        dialog.show();
                    }
                });
                View saveView = (ImageView) ActivityMain.this.findViewById(R.id.IV_save);
                saveView.setOnTouchListener(touchHighlight);
                saveView.setOnClickListener(new SaveClickListener());
                (ActivityMain.widgetSettingsIcon = (ImageView) ActivityMain.this.findViewById(R.id.IV_widgetSettings))
                        .setOnTouchListener(touchHighlight);
                // The widget settings icon starts hidden (8 is GONE).
                ActivityMain.widgetSettingsIcon.setVisibility(8);
                ActivityMain.widgetSettingsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain main = ActivityMain.this;
                        Dialog dialog = new Dialog(main);
                        dialog.requestWindowFeature(1);
                        dialog.setContentView(R.layout.dialog_list_only);
                        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(ActivityMain.resources.getString(R.string.public_widget_move_to_front));
                        list.add(ActivityMain.resources.getString(R.string.public_widget_move_to_back));
                        list.add(ActivityMain.resources.getString(R.string.public_widget_copy));
                        // Paste is the fourth row only when something has been copied, so the row
                        // positions that WidgetMenuClickListener sees depend on copiedWidget.
                        if (ActivityMain.copiedWidget != null) {
                            list.add(ActivityMain.resources.getString(R.string.public_widget_paste));
                        }
                        listView.setAdapter(new SimpleListAdapter(main, list));
                        listView.setOnItemClickListener(new WidgetMenuClickListener(main, dialog));
                        dialog.show();
                    }
                });
                // MediaPlayer.create returns null when the resource cannot be prepared, so
                // alarmPlayer can be null.
                ActivityMain.alarmPlayer = MediaPlayer.create(ActivityMain.instance, R.raw.alarm1);
                ActivityMain locksOwner = ActivityMain.this;
                // If acquiring the lock fails, the exception is dropped and startup goes on
                // without the wake lock.
                try {
                    (locksOwner.wakeLock = ((PowerManager) locksOwner.getSystemService("power"))
                            .newWakeLock(805306369, "Virtuino:Virtuino")).acquire();
                } catch (Exception e1) {}
                try {
                    // The Wi-Fi lock is acquired only if it is not already held. The field keeps
                    // the created lock even when acquire is skipped or fails.
                    if (!(locksOwner.wifiLock = ((WifiManager) ActivityMain.instance.getSystemService("wifi"))
                            .createWifiLock(1, "Virtuino")).isHeld()) {
                        locksOwner.wifiLock.acquire();
                    }
                } catch (Exception e1) {}
                ActivityMain receiverOwner = ActivityMain.this;
                // Each action is registered in its own try block, so one rejected registration
                // does not skip the rest.
                if (receiverOwner.registerBluetooth) {
                    try {
                        ActivityMain.instance.registerReceiver(receiverOwner.receiver,
                                new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED"));
                    } catch (Exception e1) {}
                    try {
                        ActivityMain.instance.registerReceiver(ActivityMain.this.receiver,
                                new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED"));
                    } catch (Exception e1) {}
                    try {
                        ActivityMain.instance.registerReceiver(ActivityMain.this.receiver,
                                new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"));
                    } catch (Exception e1) {}
                    try {
                        ActivityMain.instance.registerReceiver(ActivityMain.this.receiver,
                                new IntentFilter("android.bluetooth.device.action.FOUND"));
                    } catch (Exception e1) {}
                }
            } else {
                main.firstRun = false;
            }
            Log.e("appdebug", androidx.activity.e_2.q("^^^^^^^^^^^^^^^^^ databaseFilename=").append(ClassDatabase.databaseFilename).toString());
            String fileName = ActivityMain.projectFileName;
            Log.e("appdebug", "^^^^^^^^^^^^^^^^^ controller databaseFilename=" + ClassDatabase.databaseFilename);
            // Every setting below opens the database, reads only the first row of its table and
            // closes it again. With no row, or when a read throws, the setting keeps the default
            // chosen next to it.
            SQLiteDatabase readableDatabase = ActivityMain.controller.getReadableDatabase();
            Cursor cursor = readableDatabase.rawQuery("SELECT  * FROM settings", null);
            boolean isLegacy;
            if (cursor.moveToFirst()) {
                try {
                    // A projectVersion that does not start with "6" marks the project as legacy. A
                    // null value, a missing column or an empty table counts as not legacy.
                    isLegacy = !cursor.getString(cursor.getColumnIndex("projectVersion")).startsWith("6");
                } catch (Exception e3) {
                    isLegacy = false;
                }
            } else {
                isLegacy = false;
            }
            cursor.close();
            readableDatabase.close();
            ActivityMain.legacyProject = isLegacy;
            SQLiteDatabase readableDatabase1 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor1 = readableDatabase1.rawQuery("SELECT  * FROM settings", null);
            try {
                if (cursor1.moveToFirst()) {
                    // If the row or the gridSize column is missing, the grid size stays at the
                    // default of 20.
                    savedGridSize = cursor1.getInt(cursor1.getColumnIndex("gridSize"));
                }
            } catch (Exception e3) {}
            cursor1.close();
            readableDatabase1.close();
            ActivityMain.gridSize = savedGridSize;
            int orientation = ActivityMain.controller.getScreenOrientation();
            Activity activity = ActivityMain.this;
            if (orientation == 1) {
                activity.setRequestedOrientation(1);
            } else if (orientation == 0) {
                activity.setRequestedOrientation(0);
            } else {
                activity.setRequestedOrientation(4);
            }
            ActivityMain.appState = ActivityMain.controller.loadAppState();
            SQLiteOpenHelper helper = ActivityMain.controller;
            CommunicationSettings communication = new CommunicationSettings();
            SQLiteDatabase readableDatabase2 = helper.getReadableDatabase();
            Cursor cursor2 = readableDatabase2.rawQuery("SELECT  * FROM settings", null);
            if (cursor2.moveToFirst()) {
                try {
                    // The two values read into nothing still have to be readable. If any read in
                    // this block throws, the remaining fields keep their CommunicationSettings
                    // defaults and the fallbacks to 32 are skipped.
                    communication.communicationAttempts = cursor2.getInt(cursor2.getColumnIndex("communicationAttempts"));
                    cursor2.getInt(cursor2.getColumnIndex("bluetoothConnectionAttempts"));
                    cursor2.getInt(cursor2.getColumnIndex("talkback"));
                    communication.dvMemorySize = cursor2.getInt(cursor2.getColumnIndex("dvMemorySize"));
                    int vMemorySize = communication.vMemorySize = cursor2.getInt(cursor2.getColumnIndex("vMemorySize"));
                    // A stored size of 0 or below falls back to 32; for example, -1 becomes 32 and
                    // 64 is kept as is.
                    if (communication.dvMemorySize <= 0) {
                        communication.dvMemorySize = 32;
                    }
                    if (vMemorySize <= 0) {
                        communication.vMemorySize = 32;
                    }
                } catch (Exception e3) {}
            }
            cursor2.close();
            readableDatabase2.close();
            ActivityMain.communicationSettings = communication;
            SQLiteOpenHelper helper1 = ActivityMain.controller;
            GeneralSettings general = new GeneralSettings();
            SQLiteDatabase readableDatabase3 = helper1.getReadableDatabase();
            Cursor cursor3 = readableDatabase3.rawQuery("SELECT  * FROM settings", null);
            if (cursor3.moveToFirst()) {
                try {
                    // Both flags stay at the GeneralSettings defaults when there is no row or a
                    // read throws.
                    general.keepScreenOn = cursor3.getInt(cursor3.getColumnIndex("keepScreenON"));
                    general.autoConnectOnStartup = cursor3.getInt(cursor3.getColumnIndex("autoConnectOnStartup"));
                } catch (Exception e3) {}
            }
            cursor3.close();
            readableDatabase3.close();
            ActivityMain.generalSettings = general;
            SQLiteOpenHelper helper2 = ActivityMain.controller;
            PanelSettings panel = new PanelSettings(0, 0);
            SQLiteDatabase readableDatabase4 = helper2.getReadableDatabase();
            Cursor cursor4 = readableDatabase4.rawQuery("SELECT  * FROM settings", null);
            if (cursor4.moveToFirst()) {
                try {
                    // If a read throws partway through, the fields after it keep the values from
                    // PanelSettings(0, 0).
                    panel.panelsServer = cursor4.getInt(cursor4.getColumnIndex("panelsServer"));
                    panel.panelsPinMode = cursor4.getInt(cursor4.getColumnIndex("panelsPinMode"));
                    panel.panelsPin = cursor4.getInt(cursor4.getColumnIndex("panelsPin"));
                    panel.registerFormat = cursor4.getInt(cursor4.getColumnIndex("registerFormat"));
                    panel.hudMode = cursor4.getInt(cursor4.getColumnIndex("hudMode"));
                } catch (Exception e3) {}
            }
            cursor4.close();
            readableDatabase4.close();
            ActivityMain.panelSettings = panel;
            SQLiteDatabase readableDatabase5 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor5 = readableDatabase5.rawQuery("SELECT  * FROM emailSettings", null);
            int emailState;
            try {
                if (cursor5.moveToFirst()) {
                    // The emailSettings columns are read by position (column 1 here, 3 and 4
                    // below), so they depend on the column order of that table.
                    emailState = cursor5.getInt(1);
                } else {
                    emailState = 0;
                }
            } catch (Exception e3) {
                emailState = 0;
            }
            cursor5.close();
            readableDatabase5.close();
            // Email is enabled only when the stored value is exactly 1. An empty table or a read
            // error leaves it disabled.
            ActivityMain.emailEnabled = emailState == 1;
            SQLiteDatabase readableDatabase6 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor6 = readableDatabase6.rawQuery("SELECT  * FROM settings", null);
            boolean smsReceive;
            if (cursor6.moveToFirst()) {
                try {
                    // Each SMS and call flag is enabled only when its column holds exactly 1. Any
                    // other value, a missing row or a read error leaves it disabled.
                    if (cursor6.getInt(cursor6.getColumnIndex("smsReceiveState")) == 1) {
                        smsReceive = true;
                    } else {
                        smsReceive = false;
                    }
                } catch (Exception e3) {
                    smsReceive = false;
                }
            } else {
                smsReceive = false;
            }
            cursor6.close();
            readableDatabase6.close();
            ActivityMain.smsReceiveEnabled = smsReceive;
            SQLiteDatabase readableDatabase7 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor7 = readableDatabase7.rawQuery("SELECT  * FROM settings", null);
            boolean smsSend;
            if (cursor7.moveToFirst()) {
                try {
                    if (cursor7.getInt(cursor7.getColumnIndex("smsSendState")) == 1) {
                        smsSend = true;
                    } else {
                        smsSend = false;
                    }
                } catch (Exception e3) {
                    smsSend = false;
                }
            } else {
                smsSend = false;
            }
            cursor7.close();
            readableDatabase7.close();
            ActivityMain.smsSendEnabled = smsSend;
            SQLiteDatabase readableDatabase8 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor8 = readableDatabase8.rawQuery("SELECT  * FROM settings", null);
            boolean generalSmsSend;
            if (cursor8.moveToFirst()) {
                try {
                    if (cursor8.getInt(cursor8.getColumnIndex("generalSendStateSMS")) == 1) {
                        generalSmsSend = true;
                    } else {
                        generalSmsSend = false;
                    }
                } catch (Exception e3) {
                    generalSmsSend = false;
                }
            } else {
                generalSmsSend = false;
            }
            cursor8.close();
            readableDatabase8.close();
            ActivityMain.generalSmsSendEnabled = generalSmsSend;
            SQLiteDatabase readableDatabase9 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor9 = readableDatabase9.rawQuery("SELECT  * FROM settings", null);
            boolean callsSend;
            if (cursor9.moveToFirst()) {
                try {
                    if (cursor9.getInt(cursor9.getColumnIndex("callsSendState")) == 1) {
                        callsSend = true;
                    } else {
                        callsSend = false;
                    }
                } catch (Exception e3) {
                    callsSend = false;
                }
            } else {
                callsSend = false;
            }
            cursor9.close();
            readableDatabase9.close();
            ActivityMain.callsSendEnabled = callsSend;
            SQLiteOpenHelper helper3 = ActivityMain.controller;
            EmailSettings email = new EmailSettings();
            SQLiteDatabase readableDatabase10 = helper3.getReadableDatabase();
            Cursor cursor10 = readableDatabase10.rawQuery("SELECT  * FROM emailSettings", null);
            try {
                if (cursor10.moveToFirst()) {
                    // Username and password come from columns 3 and 4 by position. With an empty
                    // table they keep the EmailSettings defaults.
                    email.username = cursor10.getString(3);
                    email.password = cursor10.getString(4);
                }
            } catch (Exception e3) {}
            cursor10.close();
            readableDatabase10.close();
            ActivityMain.emailSettings = email;
            SQLiteOpenHelper helper4 = ActivityMain.controller;
            TwitterSettings twitter = new TwitterSettings();
            SQLiteDatabase readableDatabase11 = helper4.getReadableDatabase();
            Cursor cursor11 = readableDatabase11.rawQuery("SELECT  * FROM twitterSettings", null);
            try {
                if (cursor11.moveToFirst()) {
                    // The four credentials are read by position from columns 3 to 6 of
                    // twitterSettings.
                    twitter.consumerKey = cursor11.getString(3);
                    twitter.consumerSecret = cursor11.getString(4);
                    twitter.accessToken = cursor11.getString(5);
                    twitter.accessTokenSecret = cursor11.getString(6);
                }
            } catch (Exception e3) {}
            cursor11.close();
            readableDatabase11.close();
            ActivityMain.twitterSettings = twitter;
            // The HUD icon is shown (0 is VISIBLE) only when the project has HUD mode set to 1.
            // Otherwise it is GONE.
            if (ActivityMain.panelSettings.hudMode == 1) {
                ActivityMain.hudModeIcon.setVisibility(0);
            } else {
                ActivityMain.hudModeIcon.setVisibility(8);
            }
            StringBuilder builder = androidx.activity.e_2.q("%%%%%%%%%%%%controller.isDatabaseEmptyViewer()=");
            SQLiteDatabase readableDatabase12 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor12 = readableDatabase12.rawQuery("SELECT  * FROM settings", null);
            int hideUnlock;
            try {
                if (cursor12.moveToFirst()) {
                    hideUnlock = cursor12.getInt(cursor12.getColumnIndex("hideUnlock"));
                } else {
                    hideUnlock = 0;
                }
            } catch (Exception e3) {
                hideUnlock = 0;
            }
            cursor12.close();
            readableDatabase12.close();
            Log.e("appdebug", builder.append(hideUnlock).toString());
            CommunicationSettings currentCommunication = ActivityMain.communicationSettings;
            int dvMemorySize = currentCommunication.dvMemorySize;
            int vMemorySize = currentCommunication.vMemorySize;
            // Flag 128 is FLAG_KEEP_SCREEN_ON. It is added here when the setting is on but never
            // cleared on this path.
            if (ActivityMain.generalSettings.keepScreenOn == 1) {
                ActivityMain.this.getWindow().addFlags(128);
            }
            CommunicationSettings attemptsSettings = ActivityMain.communicationSettings;
            // Only 0 is treated as unset and replaced by 4 attempts. Negative values are kept.
            if (attemptsSettings.communicationAttempts == 0) {
                attemptsSettings.communicationAttempts = 4;
            }
            // editMode has to be read before applyEditMode, refreshToolbar and refreshPanelsState,
            // which run in the mode chosen here.
            ActivityMain.editMode = ActivityMain.this.getSharedPreferences("CommonPrefs", 0).getBoolean("editMode", true);
            ActivityMain.applyEditMode(ActivityMain.this);
            ActivityMain.refreshToolbar();
            ActivityMain.refreshPanelsState();
            ActivityMain.projectItems = ActivityMain.controller.getProjectItems(0);
            SQLiteDatabase readableDatabase13 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor13 = readableDatabase13.rawQuery("SELECT  * FROM settings", null);
            int savedScreenWidth;
            if (cursor13.moveToFirst()) {
                try {
                    savedScreenWidth = cursor13.getInt(cursor13.getColumnIndex("screenSizeDX"));
                } catch (Exception e4) {
                    savedScreenWidth = 0;
                }
            } else {
                savedScreenWidth = 0;
            }
            cursor13.close();
            readableDatabase13.close();
            // Rescale the project when it was saved on a screen of another width
            if (savedScreenWidth != 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                androidx.activity.e_2.A(ActivityMain.this, metrics);
                int widthPixels = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                // When the orientation is locked but the metrics report the other one, width and
                // height are swapped. For example, portrait (1) with 1920x1080 is treated as
                // 1080x1920.
                if ((orientation == 1 & widthPixels > heightPixels)
                        || (orientation == 0 & widthPixels < heightPixels)) {
                    int swap = widthPixels;
                    widthPixels = heightPixels;
                    heightPixels = swap;
                }
                // The scale comes only from the widths. For example, a project saved at 1440 px
                // shown at 1080 px gives 0.75.
                double scale = (double) widthPixels / savedScreenWidth;
                // The components are scaled only when the scale is not exactly 1.0 and
                // saveScreenSize returns a positive result.
                if (scale != 1.0 && ActivityMain.controller.saveScreenSize(widthPixels, heightPixels) > 0L) {
                    ActivityMain.this.scaleAllComponents(scale, 0);
                }
            }
            ActivityMain barOwner = ActivityMain.this;
            SQLiteDatabase readableDatabase14 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor14 = readableDatabase14.rawQuery("SELECT  * FROM settings", null);
            int barState;
            try {
                if (cursor14.moveToFirst()) {
                    barState = cursor14.getInt(cursor14.getColumnIndex("connectionBarState"));
                } else {
                    barState = 0;
                }
            } catch (Exception e4) {
                barState = 0;
            }
            cursor14.close();
            readableDatabase14.close();
            barOwner.connectionBarState = barState;
            // tabLine stays null unless tabLineState is 1, so code using it must handle null.
            ActivityMain.tabLine = null;
            ActivityMain tabOwner = ActivityMain.this;
            SQLiteDatabase readableDatabase15 = ActivityMain.controller.getReadableDatabase();
            Cursor cursor15 = readableDatabase15.rawQuery("SELECT  * FROM settings", null);
            int tabState;
            try {
                if (cursor15.moveToFirst()) {
                    tabState = cursor15.getInt(cursor15.getColumnIndex("disableTabLineState"));
                } else {
                    tabState = 0;
                }
            } catch (Exception e4) {
                tabState = 0;
            }
            cursor15.close();
            readableDatabase15.close();
            tabOwner.tabLineState = tabState;
            if (ActivityMain.this.tabLineState == 1) {
                ActivityMain.tabLine = new TabLine(ActivityMain.instance, ActivityMain.tabLineScrollView, new TabLineListener());
            }
            ActivityMain stateOwner = ActivityMain.this;
            // This runs after connectionBarState has been reloaded, so the stored bar state is the
            // one applied.
            ActivityMain.applyConnectionBarState(stateOwner, stateOwner.connectionBarState);
            ActivityMain.this.loadPanels();
            ActivityMain timerOwner = ActivityMain.this;
            timerOwner.timer = new Timer();
            RefreshTask refreshTask = new RefreshTask(timerOwner);
            // The first refresh comes 5 s after startup and then every 50 ms, on the Timer's
            // background thread rather than the UI thread.
            timerOwner.timer.schedule(refreshTask, 5000L, 50L);
            SQLiteOpenHelper helper5 = ActivityMain.controller;
            AlarmSettings alarm = new AlarmSettings();
            SQLiteDatabase readableDatabase16 = helper5.getReadableDatabase();
            Cursor cursor16 = readableDatabase16.rawQuery("SELECT  * FROM settings", null);
            if (cursor16.moveToFirst()) {
                try {
                    alarm.alarmState = cursor16.getInt(cursor16.getColumnIndex("alarmState"));
                    alarm.alarmMute = cursor16.getInt(cursor16.getColumnIndex("alarmMute"));
                    alarm.alarmMaxDuration = cursor16.getLong(cursor16.getColumnIndex("alarmMaxDuration"));
                } catch (Exception e4) {}
            }
            cursor16.close();
            readableDatabase16.close();
            ActivityMain.alarmSettings = alarm;
            // alarmSettings is assigned first so that updateAlarms sees the values just loaded.
            ActivityMain.updateAlarms(true);
            if (ActivityMain.generalSettings.autoConnectOnStartup == 1) {
                // new Handler() binds to the looper of the current thread, so this task must run
                // on a thread that has one. Auto-connect starts 1 s later, and only when the
                // setting is 1.
                new Handler().postDelayed(ActivityMain.this.serverStartTask, 1000L);
            }
            // panels is reloaded before selectPage(0) is called.
            ActivityMain.panels = ActivityMain.controller.getPanels();
            ActivityMain.selectPage(0);
            ActivityMain.setSelectedView(null);
            ActivityMain.connectIcon.setVisibility(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // loadingDialog has to be set before this task runs; it is dismissed 500 ms
                    // after the task finishes.
                    ActivityMain.this.loadingDialog.dismiss();
                }
            }, 500L);
        }
    }
}
