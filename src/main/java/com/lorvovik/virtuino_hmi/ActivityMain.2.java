/*
 * Part of the main activity. It holds static state shared across the app (the project item list,
 * an error bitmap, a selection index and a refresh listener) and wires an add button that opens a
 * four-tab dialog for choosing a widget type. A click builds a WidgetTypePicker, inflates the
 * dialog, gives each tab highlight and click listeners, and replays a click on the tab recorded in
 * WidgetTypePicker.lastTab before showing it. A menu list sends item clicks to
 * WidgetMenuClickListener, and the project list is reloaded from the controller.
 */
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
 * Implementing SensorEventListener lets the activity be registered with a SensorManager to receive
 * sensor events.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    /**
     * Static, so this list outlives any one activity instance and is shared with every class that
     * reads ActivityMain.projectItems; the annotation applies to this field.
     */
    @SuppressLint("SimpleDateFormat")
    public static ArrayList<ProjectItem> projectItems = new ArrayList<>();
    public static Bitmap serverErrorBitmap;
    public static int selectionIndex;
    /**
     * A single static slot for the whole process, so assigning it replaces any earlier listener.
     */
    public static RefreshListener refreshListener;

                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActivityMain main = ActivityMain.this;
                        // A fresh picker is created on every click, built on this activity.
                        WidgetTypePicker picker = new WidgetTypePicker(main);
                        // The dialog is built only while the picker's isOpen flag is false, and
                        // the flag is set straight away.
                        if (!picker.isOpen) {
                            picker.isOpen = true;
                            Dialog dialog = new Dialog(picker.context);
                            // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before
                            // setContentView, or the platform throws.
                            dialog.requestWindowFeature(1);
                            dialog.setContentView(R.layout.dialog_io_types);
                            new LicenseChecker(picker.context);
                            ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                            TextView tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
                            TextView tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
                            TextView tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
                            TextView tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
                            // Kept on the picker rather than in a local, so code that holds the
                            // picker can reach this text view.
                            picker.availableTextView = (TextView) dialog.findViewById(R.id.TV_available);
                            // Each label is the localized level string followed by the tab number,
                            // for example the level text plus " 3" for the third tab.
                            tab1.setText(picker.resources.getString(R.string.widgets_level) + " 1");
                            tab2.setText(picker.resources.getString(R.string.widgets_level) + " 2");
                            tab3.setText(picker.resources.getString(R.string.widgets_level) + " 3");
                            tab4.setText(picker.resources.getString(R.string.widgets_level) + " 4");
                            View backView = (ImageView) dialog.findViewById(R.id.IV_back);
                            backView.setOnTouchListener(ToastHelper.touchHighlight);
                            backView.setOnClickListener(new DialogBackListener(dialog));
                            // One shared highlight listener serves all four tabs.
                            HighlightTouchListener2 tabTouchHighlight = ToastHelper.tabTouchHighlight;
                            tab1.setOnTouchListener(tabTouchHighlight);
                            tab2.setOnTouchListener(tabTouchHighlight);
                            tab3.setOnTouchListener(tabTouchHighlight);
                            tab4.setOnTouchListener(tabTouchHighlight);
                            // Each tab has its own listener class, but all four get the same
                            // picker, every tab, the list view and the dialog, so any one of them
                            // can act on the whole dialog.
                            tab1.setOnClickListener(new IoTypeTabListener(picker, tab1, tab2, tab3, tab4, listView, dialog));
                            tab2.setOnClickListener(new IoTypeTabListener2(picker, tab1, tab2, tab3, tab4, listView, dialog));
                            tab3.setOnClickListener(new IoTypeTabListener3(picker, tab1, tab2, tab3, tab4, listView, dialog));
                            tab4.setOnClickListener(new IoTypeTabListener4(picker, tab1, tab2, tab3, tab4, listView, dialog));
                            // Reopen the tab that was selected last time
                            int lastTab = WidgetTypePicker.lastTab;
                            // A lastTab of 1 selects tab2, 2 selects tab3, and 3 selects tab4. Any
                            // other value, 0 included, selects tab1. performClick runs that tab's
                            // listener at once, before the dialog is shown.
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
                            // The dismiss listener is attached after show and receives the same
                            // picker whose isOpen flag was set above.
                            dialog.show();
                            dialog.setOnDismissListener(new IoTypeDismissListener(picker));
                        }
                    }
                });
                        /**
                         * Clicks on this list's items go to WidgetMenuClickListener, which is
                         * given the activity and the dialog.
                         */
                        listView.setOnItemClickListener(new WidgetMenuClickListener(main, dialog));
            /**
             * Reassigning the static field swaps in a new list; any code still holding the old
             * list keeps seeing its old contents.
             */
            ActivityMain.projectItems = ActivityMain.controller.getProjectItems(0);
}
