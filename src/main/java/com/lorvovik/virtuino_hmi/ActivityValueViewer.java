/*
 * Shows the rows of a statUnit SQLite table in a list, with a period chooser and a value filter
 * that together decide the query reloadValues builds. The table comes from the intent's FILENAME
 * and FOLDER extras, or later from a document picked through the menu, and each new file replaces
 * dbHelper and databasePath and then runs reloadValues. The period chooser and the filter dialog
 * write the shared fields period, startTime, endTime, filterType and filterValue1/2, and
 * reloadValues reads them, so they must be set before it runs. File chooser results arrive in
 * onActivityResult, which copies files in and out through content URIs, and exportExcel writes the
 * loaded list as a spreadsheet.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DateRangeClickListener;
import unnamed.ViewDbUtils;
import unnamed.CloseDialogListener;
import unnamed.DateHolder;
import unnamed.IconTextAdapter;
import unnamed.SampleAdapter;
import unnamed.AppUtils;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;
import unnamed.MenuListItem;
import unnamed.DatePickerClickListener;
import unnamed.ContextLocaleHelper;
import unnamed.PeriodEndDateClickListener;
import unnamed.TimePickerClickListener;
import unnamed.PeriodStartTimeClickListener;
import unnamed.ToggleEnabledListener;
import unnamed.PeriodCallback;
import unnamed.FilterApplyListener;
import unnamed.StatUnitSaveListener;
import unnamed.DateHelper;
import unnamed.StringHelper;
import unnamed.CalendarUtils;

public class ActivityValueViewer extends Activity {
    /**
     * Set to this in onCreate so anonymous listeners and the helper listener classes are handed
     * the activity itself.
     */
    public ActivityValueViewer activity;
    public Resources resources;
    public TextView fileNameView, sizeView, fileValuesView, listValuesView, periodView, filterInfoView;
    public ListView listView;
    public ImageView lockStatusView;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM d, HH:mm:ss");
    /**
     * Null until a database file opens. reloadValues returns early while it is null, and every
     * other method that uses it runs only after reloadValues has got past that check.
     */
    public ClassDatabaseStat dbHelper = null;
    /**
     * Path of the open database file. The FILE_CHOOSER_SAVE branch copies the file at this path,
     * so it must be set, that is, a file must have opened, before that branch runs.
     */
    public String databasePath = null;

    /**
     * Index into the period choices: 0 latest values, 1 hour, 2 day, 3 week, 4 month, 5 year, 6
     * custom. 0 means no date bounds and a cap of 1000 rows.
     */
    public int period = 0;
    /**
     * Epoch milliseconds. Both stay 0 until a period is chosen, and the custom period dialog falls
     * back to defaults while either one is 0.
     */
    public long startTime, endTime;
    /**
     * Replaced by a new list on each reload. exportExcel and the list save task read whatever it
     * holds at that moment.
     */
    public ArrayList<ClassStatUnit> values = new ArrayList<ClassStatUnit>();


    /**
     * Compared with period to pick the query branch with no date bounds.
     */
    public static final int ZERO = 0;
    /**
     * Decides whether rows can be edited or deleted and whether the menu offers the lock or the
     * unlock item.
     */
    public boolean unlocked = false;
    /**
     * Filter code: 0 disabled, 1 <=, 2 <, 3 >=, 4 >, 5 in range, 6 out of range. It matches the
     * order of typeNames in the filter dialog and the cases in reloadValues and updateFilterInfo.
     */
    public int filterType = 0;
    public double filterValue1 = 0.0;
    public double filterValue2 = 0.0;
    /**
     * From the DECIMALS extra. -1 leaves the adapter's decimals at -1, and any value of 0 or more
     * is passed on to it.
     */
    public int decimals = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // requestWindowFeature has to run before setContentView, because Android throws if window
        // features are requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_value_viewer);
        resources = getResources();
        activity = this;

        listView = (ListView) findViewById(R.id.list);


        // The menu dialog is built fresh on each click, so its items reflect the values
        // loadEnabled and unlocked hold at that moment.
        ImageView moreButton = (ImageView) findViewById(R.id.IV_menu);
        moreButton.setOnTouchListener(AppUtils.buttonTouchListener);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_list_only);
                ListView transferListView = (ListView) dialog.findViewById(R.id.LV_list);
                ArrayList<MenuListItem> listItems = new ArrayList<MenuListItem>();
                // loadEnabled is only assigned further down in onCreate, but a click can only
                // happen after onCreate has returned, so the value from ENABLE_LOAD_FILE is
                // already in place. Only the value 1 adds the load item.
                if (loadEnabled == 1)
                    listItems.add(new MenuListItem(resources.getString(R.string.fileViewer_load), R.drawable.icon_load_project, MENU_LOAD));//1
                listItems.add(new MenuListItem(resources.getString(R.string.fileViewer_save_as), R.drawable.icon_save_project, MENU_SAVE));//2
                listItems.add(new MenuListItem(resources.getString(R.string.fileViewer_save_list), R.drawable.icon_save_list, MENU_SAVE2));//3
                listItems.add(new MenuListItem(resources.getString(R.string.fileViewer_save_as_excel), R.drawable.excel_save, MENU_SAVE_EXCEL));//4
                listItems.add(new MenuListItem(resources.getString(R.string.fileViewer_delete_as), R.drawable.icon_delete, MENU_DELETE));//5
                listItems.add(new MenuListItem(resources.getString(R.string.public_delete_file), R.drawable.icon_delete, MENU_DELETE_FILE));//8
                // One item with the code MENU_LOCK is always added. Its text and icon show the
                // action that toggling unlocked would perform next.
                if (unlocked)
                    listItems.add(new MenuListItem(resources.getString(R.string.fileViewer_lock_values), R.drawable.icon_lock_list, MENU_LOCK));
                else
                    listItems.add(new MenuListItem(resources.getString(R.string.fileViewer_unlock_values), R.drawable.icon_unlock_list, MENU_LOCK));

                transferListView.setAdapter(new IconTextAdapter(activity, listItems));

                // The click listener gets the activity, the list and the dialog. Each item carries
                // one of the MENU_ codes, which the listener receives through the adapter.
                transferListView.setOnItemClickListener(new FileOptionClickListener(activity, transferListView, dialog));
                dialog.show();

            }
        });

        ImageView backButton = (ImageView) findViewById(R.id.IV_back);
        backButton.setOnTouchListener(AppUtils.buttonTouchListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fileNameView = (TextView) findViewById(R.id.TV_filename);
        sizeView = (TextView) findViewById(R.id.TV_size_intro);
        fileValuesView = (TextView) findViewById(R.id.TV_fileValues);
        listValuesView = (TextView) findViewById(R.id.TV_listValues);

        TextView descriptionView = (TextView) findViewById(R.id.TV_description);
        lockStatusView = (ImageView) findViewById(R.id.IV_lockStatus);
        periodView = (TextView) findViewById(R.id.TV_period);
        // The order in which these strings are added is the index passed to onIndexChanged, so it
        // must match the switch cases below.
        ArrayList<String> periodText = new ArrayList<String>();
        periodText.add(resources.getString(R.string.fileViewer_latest_values));
        periodText.add(resources.getString(R.string.fileViewer_last_hour));//1
        periodText.add(resources.getString(R.string.fileViewer_last_day));//2
        periodText.add(resources.getString(R.string.fileViewer_last_week));//3
        periodText.add(resources.getString(R.string.fileViewer_last_month));//4
        periodText.add(resources.getString(R.string.fileViewer_last_year));//5
        periodText.add(resources.getString(R.string.fileViewer_select_period));//6
        // The chooser starts at the current period and calls back with the chosen index.
        StringChoiceView osPeriod = new StringChoiceView(activity, period, periodView, periodText, 0, new StringChoiceView.OnIndexChangedListener() {
            @Override
            public final void onIndexChanged(int newValue) {
                // period is stored before the switch so that reloadValues, called at the end, sees
                // the new choice.
                period = newValue;
                switch (newValue) {
                    case 0: //latest values
                        break;
                    case 1://last hour
                        // Start is the top of the current hour and end is now. For example, at
                        // 14:37:12 the range runs from 14:00:00.000 to 14:37:12, not a full sixty
                        // minutes.
                        endTime = Calendar.getInstance().getTimeInMillis();
                        Calendar startC = Calendar.getInstance();
                        startC.set(Calendar.MINUTE, 0);
                        startC.set(Calendar.SECOND, 0);
                        startC.set(Calendar.MILLISECOND, 0);
                        startTime = startC.getTimeInMillis();
                        break;
                    case 2://last day
                        endTime = Calendar.getInstance().getTimeInMillis();
                        Calendar startC2 = Calendar.getInstance();
                        startC2.set(Calendar.HOUR_OF_DAY, 0);
                        startC2.set(Calendar.MINUTE, 0);
                        // Hour and minute are zeroed here. Seconds and milliseconds are handed to
                        // CalendarUtils.setFieldsAndGetMillis, whose result becomes startTime.
                        startTime = CalendarUtils.setFieldsAndGetMillis(startC2, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                        break;
                    case 3://last week
                        endTime = Calendar.getInstance().getTimeInMillis();
                        Calendar startC3 = Calendar.getInstance();
                        // Moves the calendar to the locale's first weekday within the current
                        // week. For example, on a Wednesday in a locale whose week starts on
                        // Sunday, it moves back to the Sunday three days earlier.
                        startC3.set(Calendar.DAY_OF_WEEK, startC3.getFirstDayOfWeek());
                        startC3.set(Calendar.HOUR_OF_DAY, 0);
                        startC3.set(Calendar.MINUTE, 0);
                        startTime = CalendarUtils.setFieldsAndGetMillis(startC3, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                        break;
                    case 4://last month
                        endTime = Calendar.getInstance().getTimeInMillis();
                        Calendar startC4 = Calendar.getInstance();
                        // Day 1 of the current month. The time fields are then cleared as in the
                        // day case.
                        startC4.set(Calendar.DAY_OF_MONTH, 1);
                        startC4.set(Calendar.HOUR_OF_DAY, 0);
                        startC4.set(Calendar.MINUTE, 0);
                        startTime = CalendarUtils.setFieldsAndGetMillis(startC4, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                        break;
                    case 5://last year
                        endTime = Calendar.getInstance().getTimeInMillis();
                        Calendar startC5 = Calendar.getInstance();
                        // Calendar months count from 0, so MONTH 0 with day 1 is the first of
                        // January of the current year.
                        startC5.set(Calendar.MONTH, 0);
                        startC5.set(Calendar.DAY_OF_MONTH, 1);
                        startC5.set(Calendar.HOUR_OF_DAY, 0);
                        startC5.set(Calendar.MINUTE, 0);
                        startTime = CalendarUtils.setFieldsAndGetMillis(startC5, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                        break;
                    case 6://custom period
                        // t1 is the dialog's end and t2 its start. A previous custom range is
                        // reused, otherwise the defaults are now and today with hour and minute
                        // zeroed.
                        final long t1, t2;
                        if (endTime == 0) t1 = Calendar.getInstance().getTimeInMillis();
                        else t1 = endTime;
                        if (startTime == 0) {
                            Calendar tempStart = Calendar.getInstance();
                            tempStart.set(Calendar.HOUR_OF_DAY, 0);
                            tempStart.set(Calendar.MINUTE, 0);
                            t2 = CalendarUtils.setFieldsAndGetMillis(tempStart, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                        } else t2 = startTime;
                        // The callback gets the activity and 0 and becomes the holder's listener.
                        // Applying the chosen range is left to it and to the dialog's OK listener.
                        PeriodCallback cb = new PeriodCallback(ActivityValueViewer.this, 0);
                        DateHolder pickerHolder = new DateHolder();
                        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        pickerHolder.timeFormat = timeFormat;
                        pickerHolder.listener = cb;
                        // keep the picker dates at the year 2000 or later
                        Calendar checkCalendar = Calendar.getInstance();
                        checkCalendar.setTimeInMillis(pickerHolder.startTime);
                        if (checkCalendar.get(Calendar.YEAR) < 2000) {
                            checkCalendar.set(Calendar.YEAR, 2000);
                            pickerHolder.startTime = checkCalendar.getTimeInMillis();
                        }
                        checkCalendar.setTimeInMillis(pickerHolder.endTime);
                        if (checkCalendar.get(Calendar.YEAR) < 2000) {
                            checkCalendar.set(Calendar.YEAR, 2000);
                            pickerHolder.endTime = checkCalendar.getTimeInMillis();
                        }
                        // Whatever the year check left in the holder, these assignments decide
                        // which range the dialog opens on: the previous custom range or the
                        // defaults from t1 and t2.
                        pickerHolder.startTime = t2;
                        pickerHolder.endTime = t1;

                        final Dialog dialog = new Dialog(ActivityValueViewer.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_selector_period);
                        final TextView startDateView = (TextView) dialog.findViewById(R.id.TV_startDate);
                        final TextView startTimeView = (TextView) dialog.findViewById(R.id.TV_startTime);
                        final TextView endDateView = (TextView) dialog.findViewById(R.id.TV_endDate);
                        final TextView endTimeView = (TextView) dialog.findViewById(R.id.TV_endTime);
                        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.CB_saveAllValues);

                        // Times use the local HH:mm format and dates use
                        // ActivityMain.TheDateFormat, both taken from the holder's milliseconds.
                        startTimeView.setText(timeFormat.format(pickerHolder.startTime));
                        endTimeView.setText(timeFormat.format(pickerHolder.endTime));
                        startDateView.setText(ActivityMain.TheDateFormat.format(pickerHolder.startTime));
                        endDateView.setText(ActivityMain.TheDateFormat.format(pickerHolder.endTime));
                        // The save-all checkbox is hidden here. Its listener below is still
                        // attached and is handed all four date and time views.
                        checkBox.setVisibility(View.GONE);

                        // All four picker listeners receive the same pickerHolder, each one
                        // together with the view it sits on, so they all work on one shared start
                        // and end pair.
                        startDateView.setOnClickListener(new DatePickerClickListener(pickerHolder, ActivityValueViewer.this, startDateView));
                        startTimeView.setOnClickListener(new PeriodStartTimeClickListener(pickerHolder, ActivityValueViewer.this, startTimeView));
                        endDateView.setOnClickListener(new PeriodEndDateClickListener(pickerHolder, ActivityValueViewer.this, endDateView));
                        endTimeView.setOnClickListener(new TimePickerClickListener(pickerHolder, ActivityValueViewer.this, endTimeView));
                        checkBox.setOnClickListener(new ToggleEnabledListener(checkBox, startDateView, endDateView, startTimeView, endTimeView));

                        ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
                        // OK is handled by a listener holding the same pickerHolder and the
                        // dialog. Back only closes the dialog, so period stays 6 with the earlier
                        // times.
                        okButton.setOnClickListener(new DateRangeClickListener(pickerHolder, dialog));
                        ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
                        backButton.setOnTouchListener(AppUtils.buttonTouchListener);
                        backButton.setOnClickListener(new CloseDialogListener(dialog));


                        dialog.show();
                        break;
                }
                // For indexes 0 to 5 the list reloads at once with the bounds just computed.
                if (newValue < 6) { //a custom period is reloaded from its dialog
                    reloadValues();
                }

            }
        });
        TextView filterButton = (TextView) findViewById(R.id.TV_filter);
        filterButton.setOnTouchListener(AppUtils.textTouchListener);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is rebuilt on each click and filled from the current filter fields.
                // Nothing changes until OK is pressed.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_filter);
                final EditText value1View = (EditText) ViewDbUtils.findDialogView(dialog, 3, R.id.ET_value1);
                final EditText value2View = (EditText) dialog.findViewById(R.id.ET_value2);
                final TextView typeView = (TextView) dialog.findViewById(R.id.TV_filterType);
                final TextView toSymbolView = (TextView) dialog.findViewById(R.id.TV_to);
                final TextView value1DescriptionView = (TextView) dialog.findViewById(R.id.TV_state_1_intro);
                final ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
                okButton.setOnTouchListener(AppUtils.buttonTouchListener);

                // The current bounds are shown as text through ActivityMain.doubleToString,
                // including 0.0 before any filter has been set.
                value1View.setText(ActivityMain.doubleToString(filterValue1));
                value2View.setText(ActivityMain.doubleToString(filterValue2));
                // Each name's position is the filterType code it selects: 0 disabled through 6 out
                // of range. The two comparison pairs use literal symbols, and the other names come
                // from resources.
                ArrayList<String> typeNames = new ArrayList<>();
                typeNames.add(resources.getString(R.string.fileViewer_filter_disable));
                typeNames.add("<=");
                typeNames.add("<");
                typeNames.add(">=");
                typeNames.add(">");
                typeNames.add(resources.getString(R.string.fileViewer_filter_in_range));
                typeNames.add(resources.getString(R.string.fileViewer_filter_out_of_range));
                // Codes 5 and 6 compare against two bounds, so only they show the second field and
                // the "to" label.
                if (filterType < 5) { //single value
                    toSymbolView.setVisibility(View.INVISIBLE);
                    value2View.setVisibility(View.INVISIBLE);
                    value1DescriptionView.setText(resources.getString(R.string.public_value));
                } else { //two values
                    toSymbolView.setVisibility(View.VISIBLE);
                    value2View.setVisibility(View.VISIBLE);
                    value1DescriptionView.setText(resources.getString(R.string.command_action_intro2));
                }
                // The mode listener is handed the same three views whose visibility and text are
                // set above, together with the activity.
                StringChoiceView osFilter = new StringChoiceView(activity, filterType, typeView, typeNames, 0, new ValueViewerModeListener(activity, toSymbolView, value2View, value1DescriptionView));
                // The apply listener gets both edit fields, the chooser (for the chosen index) and
                // the dialog, so reading and storing the filter is done there.
                okButton.setOnClickListener(new FilterApplyListener(activity, value1View, value2View, osFilter, dialog));

                ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(AppUtils.buttonTouchListener);
                backButton.setOnClickListener(new CloseDialogListener(dialog));
                dialog.show();
            }
        });
        filterInfoView = (TextView) findViewById(R.id.TV_filter_info);
        TextView symbolView = (TextView) findViewById(R.id.TV_value2);
        // Extras read here: LABEL, SYMBOL, DECIMALS, ENABLE_LOAD_FILE, FILENAME and FOLDER. A
        // missing LABEL hides the description, and a missing SYMBOL falls back to the generic
        // value text.
        Intent intent = getIntent();
        String description = intent.getStringExtra("LABEL");
        if (description != null) descriptionView.setText(description);
        else descriptionView.setVisibility(View.GONE);
        String symbol = intent.getStringExtra("SYMBOL");
        if (symbol != null)
            symbolView.setText(symbol);
        else
            symbolView.setText(resources.getString(R.string.public_value));

        decimals = intent.getIntExtra("DECIMALS", -1);
        loadEnabled = intent.getIntExtra("ENABLE_LOAD_FILE", 0);

        String fileName = intent.getStringExtra("FILENAME");
        if (fileName != null) {
            // FOLDER is joined to FILENAME with no separator added, so it must end with one. For
            // example, "/data/x" and "a.db" give "/data/xa.db". The default folder gets a trailing
            // "/".
            String filePath = intent.getStringExtra("FOLDER");
            if (filePath == null) {
                filePath = activity.getFilesDir().getAbsolutePath() + "/";
            }
            String fullPath = filePath + fileName;
            try {
                // If opening throws, the error is shown and dbHelper and databasePath keep their
                // old values, which are null at this point, so the list stays empty.
                dbHelper = new ClassDatabaseStat(activity, fullPath);
                databasePath = fullPath;
                fileNameView.setText(fileName);
                File file = new File(fullPath);
                if (file.exists()) {
                    // Integer division truncates, so a 1536-byte file shows 1KB and a file under
                    // 1024 bytes shows 0KB.
                    sizeView.setText(resources.getString(R.string.io_settings_size) + ":" + file.length() / 1024 + "KB");
                } else {
                    sizeView.setText(resources.getString(R.string.public_not_exist));
                }
                reloadValues();
            } catch (Exception ex) {
                AppUtils.showError(activity, ex.getMessage());
            }
        } else reloadValues();

    }


    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the helper's locale after a configuration change so later resource lookups
        // keep the app's language.
        ContextLocaleHelper.refreshLocale(this);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // The base context is wrapped before the activity uses it, so resources loaded from
        // onCreate onward follow the helper's locale.
        super.attachBaseContext(ContextLocaleHelper.wrapContext(base));
    }

    /**
     * Builds one SELECT from period and filterType, reads every row into a new list, shows it
     * through a SampleAdapter and then refreshes the counters and filter text.
     */
    public final void reloadValues() {
        // The adapter is cleared first so the list is empty even when the method returns early or
        // the query finds nothing.
        listView.setAdapter(null);
        if (dbHelper == null) return;
        fileValuesView.setText("" + dbHelper.getValuesCount());
        values.clear();
        String query;
        // With a period and no filter, both bounds are included. With a filter, startTime is
        // included and endTime is left out. Values are concatenated as quoted text. For example,
        // filter 5 with 10 and 20 adds value>='10.0' and value<='20.0'.
        if (period != ZERO) {
            query = "SELECT  * FROM statUnit where date>='" + startTime + "' and date<='" + endTime + "' ORDER BY date DESC";
            switch (filterType) {
                case 1:
                    query = "SELECT  * FROM statUnit where date>='" + startTime + "' and date<'" + endTime + "' and value<='" + filterValue1
                            + "' ORDER BY date DESC";
                    break;
                case 2:
                    query = "SELECT  * FROM statUnit where date>='" + startTime + "' and date<'" + endTime + "' and value<'" + filterValue1
                            + "' ORDER BY date DESC";
                    break;
                case 3:
                    query = "SELECT  * FROM statUnit where date>='" + startTime + "' and date<'" + endTime + "' and value>='" + filterValue1
                            + "' ORDER BY date DESC";
                    break;
                case 4:
                    query = "SELECT  * FROM statUnit where date>='" + startTime + "' and date<'" + endTime + "' and value>'" + filterValue1
                            + "' ORDER BY date DESC";
                    break;
                case 5:
                    query = "SELECT  * FROM statUnit where date>='" + startTime + "' and date<'" + endTime + "' and value>='" + filterValue1
                            + "' and value<='" + filterValue2 + "' ORDER BY date DESC";
                    break;
                case 6:
                    query = "SELECT  * FROM statUnit where date>='" + startTime + "' and date<'" + endTime + "' and (value<'" + filterValue1
                            + "' or value>'" + filterValue2 + "') ORDER BY date DESC";
                    break;
                // Codes outside 1 to 6, including 0, keep the plain date-range query assigned
                // before the switch. The period branch has no row limit.
                default:
                    break;
            }
        } else {
            // Latest-values mode has no date bounds and returns at most the 1000 newest rows,
            // ordered by date descending.
            switch (filterType) {
                case 1:
                    query = "SELECT  * FROM statUnit where value<='" + filterValue1 + "' ORDER BY date DESC LIMIT'1000'";
                    break;
                case 2:
                    query = "SELECT  * FROM statUnit where value<'" + filterValue1 + "' ORDER BY date DESC LIMIT'1000'";
                    break;
                case 3:
                    query = "SELECT  * FROM statUnit where value>='" + filterValue1 + "' ORDER BY date DESC LIMIT'1000'";
                    break;
                case 4:
                    query = "SELECT  * FROM statUnit where value>'" + filterValue1 + "' ORDER BY date DESC LIMIT'1000'";
                    break;
                case 5:
                    query = "SELECT  * FROM statUnit where value>='" + filterValue1 + "' and value<='" + filterValue2
                            + "' ORDER BY date DESC LIMIT'1000'";
                    break;
                case 6:
                    query = "SELECT  * FROM statUnit where value<'" + filterValue1 + "' or value>'" + filterValue2
                            + "' ORDER BY date DESC LIMIT'1000'";
                    break;
                default:
                    query = "SELECT  * FROM statUnit ORDER BY date DESC LIMIT'1000'";
                    break;
            }
        }
        ArrayList<ClassStatUnit> list = new ArrayList<ClassStatUnit>();
        // The rows are read in full into a local list before values is replaced, so the adapter
        // never sees a half-filled list.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        database.beginTransaction();
        // moveToFirst returns false on an empty result, so the loop body never runs and values
        // becomes empty.
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is the row id; columns 3, 1 and 2 are passed to the ClassStatUnit constructor
                // in that order, so a change to the statUnit column layout must change these
                // indexes too.
                ClassStatUnit sample = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                // Set after construction, since the constructor takes only the other three
                // columns.
                sample.ID = cursor.getInt(0);
                list.add(sample);
            } while (cursor.moveToNext());
        }
        // the transaction begun above is ended before the database closes, or it keeps the file locked
        database.endTransaction();
        // The cursor and the database are handed to CalendarUtils together once every row has been
        // copied out.
        CalendarUtils.closeQuery(cursor, database);
        values = list;
        // When nothing matched, no adapter is set and the list stays empty from the first step.
        if (values.size() > 0) {
            SampleAdapter valueAdapter = new SampleAdapter();
            valueAdapter.decimals = -1;
            valueAdapter.values = values;
            valueAdapter.inflater = LayoutInflater.from(this);
            // The adapter starts at -1 and takes the intent's decimals only when it is 0 or more.
            if (decimals >= 0) valueAdapter.decimals = decimals;
            if (values.size() != 0) {
                listView.setAdapter(valueAdapter);
                // A new item click listener is attached on each reload, replacing the previous
                // one.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Editing and deleting a row are allowed only while unlocked is true.
                        if (!unlocked) return;
                        // The row comes from the adapter by position, so it is the same object
                        // held in values.
                        final ClassStatUnit val = (ClassStatUnit) listView.getItemAtPosition(position);
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_edit_value);
                        final EditText valueView = (EditText) ViewDbUtils.findDialogView(dialog, 3, R.id.ET_value);
                        final TextView dateView = (TextView) dialog.findViewById(R.id.TV_date);
                        ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
                        ImageView delButton = (ImageView) dialog.findViewById(R.id.IV_del);
                        okButton.setOnTouchListener(AppUtils.buttonTouchListener);
                        delButton.setOnTouchListener(AppUtils.buttonTouchListener);


                        // setFormattedText fills the edit field from val.value, and the
                        // StringBuilder it returns then collects the date text: the date, two
                        // spaces, then the time.
                        StringBuilder stringBuilder = StringHelper.setFormattedText(val.value, valueView);
                        DateHelper.appendDate(val.date, ActivityMain.TheDateFormat, stringBuilder, "  ");
                        dateView.setText(stringBuilder.append(ActivityMain.timeFormat.format(val.date)).toString());
                        // The save listener gets the edit field, the row and the dialog. The
                        // delete listener also gets the list position.
                        okButton.setOnClickListener(new StatUnitSaveListener(activity, valueView, val, dialog));
                        delButton.setOnClickListener(new DeleteStatClickListener(activity, val, position, dialog));

                        ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
                        backButton.setOnTouchListener(AppUtils.buttonTouchListener);
                        backButton.setOnClickListener(new CloseDialogListener(dialog));

                        dialog.show();
                    }
                });
            }
        }
        // Runs on every path past the null check, including an empty result, so the counters
        // always match the latest query.
        updateFilterInfo();
    }

    /**
     * Shows the total row count from the database, the number of rows in the list and a short
     * label for the active filter. It reads dbHelper without a check, so it must only run once a
     * database is open.
     */
    public final void updateFilterInfo() {
        fileValuesView.setText("" + dbHelper.getValuesCount());
        listValuesView.setText("" + values.size());
        switch (filterType) {
            // With code 0 the label is cleared. A code outside 0 to 6 leaves the previous text in
            // place.
            case 0://disabled
                filterInfoView.setText("");
                break;
            case 1://"<="
                filterInfoView.setText("<= " + ActivityMain.doubleToString(filterValue1));
                break;
            case 2://"<"
                filterInfoView.setText("< " + ActivityMain.doubleToString(filterValue1));
                break;
            case 3://">="
                filterInfoView.setText(">= " + ActivityMain.doubleToString(filterValue1));
                break;
            case 4://">"
                filterInfoView.setText("> " + ActivityMain.doubleToString(filterValue1));
                break;
            case 5://in range
                // The range codes show the resource name followed by both bounds in parentheses,
                // formatted by ActivityMain.doubleToString.
                filterInfoView.setText(resources.getString(R.string.fileViewer_filter_in_range) + " (" + ActivityMain.doubleToString(filterValue1) + "," + ActivityMain.doubleToString(filterValue2) + ")");
                break;
            case 6://out of range
                filterInfoView.setText(resources.getString(R.string.fileViewer_filter_out_of_range) + " (" + ActivityMain.doubleToString(filterValue1) + "," + ActivityMain.doubleToString(filterValue2) + ")");
                break;
        }
    }


    /**
     * Menu codes carried by each MenuListItem. They are independent of the file chooser request
     * codes.
     */
    static final int MENU_LOAD = 1;
    static final int MENU_SAVE = 2;
    static final int MENU_SAVE2 = 3;
    static final int MENU_SAVE_EXCEL = 4;
    static final int MENU_DELETE = 5;
    static final int MENU_LOCK = 6;
    static final int MENU_DELETE_FILE = 8;
    /**
     * Set from the ENABLE_LOAD_FILE extra in onCreate. Only the value 1 adds the load item to the
     * menu.
     */
    public int loadEnabled = 0;

    /**
     * Request codes that onActivityResult matches to choose between loading, saving the file,
     * saving the list and exporting to Excel.
     */
    public static final int FILE_CHOOSER_OPEN = 888;
    public static final int FILE_CHOOSER_SAVE = 999;
    public final static int FILE_CHOOSER_SAVE2 = 555;
    public final static int FILE_CHOOSER_SAVE_EXCEL = 777;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == FILE_CHOOSER_OPEN) {
            if (resultCode == Activity.RESULT_OK) {
                // Uses the returned Intent's data, which each branch reads only after RESULT_OK.
                Uri uri = data.getData();
                String docPath = AppUtils.getPathFromUri(this, uri);
                // With no dot the extension is empty and fails the check. For example,
                // "dir/log.db" gives ".db". The test is a prefix match on
                // ActivityMain.extensionVrb.
                int dotPosition = docPath.lastIndexOf(".");
                String ext = dotPosition >= 0 ? docPath.substring(dotPosition) : "";
                if (!ext.startsWith(ActivityMain.extensionVrb) && !ext.startsWith(ActivityMain.extensionVrb + " (")) {
                    AppUtils.showMessage(this, resources.getString(R.string.file_type_is_not_supported));
                    return;
                }
                String tempFileName = "tempChart.db";
                // The chosen document is copied into the app's database location as tempChart.db,
                // and any earlier copy is removed first.
                File tempDatabase = getDatabasePath(tempFileName);
                if (tempDatabase.exists()) tempDatabase.delete();

                InputStream sourceInput = null;
                FileOutputStream outDatabase = null;
                try {
                    sourceInput = this.getContentResolver().openInputStream(uri);
                    int maxBufferSize = 1024 * 1024;
                    // The buffer uses available() when it is positive, capped at 1 MiB, and
                    // otherwise a full 1 MiB. For example, 300000 available bytes give a
                    // 300000-byte buffer, and 0 gives 1048576.
                    int bufferSize = sourceInput.available() > 0 ? Math.min(sourceInput.available(),
                            maxBufferSize) : maxBufferSize;
                    byte[] buffers = new byte[bufferSize];
                    int bytesRead;
                    outDatabase = new FileOutputStream(tempDatabase);
                    while ((bytesRead = sourceInput.read(buffers)) != -1) {
                        outDatabase.write(buffers, 0, bytesRead);
                    }
                    sourceInput.close();
                    outDatabase.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                } catch (OutOfMemoryError outerr) {
                    outerr.printStackTrace();
                    return;
                } finally {
                    try {
                        if (sourceInput != null) sourceInput.close();
                        if (outDatabase != null) outDatabase.close();
                    } catch (IOException e) {

                    }
                }
                // Errors while opening the copy are shown to the user. The file name and size shown are
                // only updated when opening succeeds.
                try {
                    // The viewer then works on the copy, so later edits and the FILE_CHOOSER_SAVE
                    // copy use tempChart.db, not the picked document.
                    dbHelper = new ClassDatabaseStat(activity, tempDatabase.getAbsolutePath());
                    databasePath = tempDatabase.getAbsolutePath();
                    // Shows the full document path here, while onCreate shows only the file name.
                    fileNameView.setText(docPath);
                    sizeView.setText(resources.getString(R.string.io_settings_size) + ":" + tempDatabase.length() / 1024 + "KB");
                    reloadValues();
                } catch (Exception ex) {
                    AppUtils.showError(activity, ex.getMessage());
                } catch (OutOfMemoryError outerr) {
                    outerr.printStackTrace();
                }

            }
        } else if (requestCode == FILE_CHOOSER_SAVE) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                String docPath = AppUtils.getPathFromUri(this, uri);
                int dotPosition = docPath.lastIndexOf(".");
                String ext = dotPosition >= 0 ? docPath.substring(dotPosition) : "";
                if (ext.startsWith(ActivityMain.extensionVrb)) {
                    // Removes a tempChart.db in the cache directory. This is a different location
                    // from the getDatabasePath copy made when loading.
                    File internalDb = new File(activity.getCacheDir(), "tempChart.db");
                    if (internalDb.exists()) internalDb.delete();
                    File savedFile = new File(databasePath);
                    FileInputStream fileInputStream = null;
                    OutputStream externalFileStream = null;
                    try {
                        // Copies the whole file at databasePath, every row and not just the
                        // filtered list, byte for byte to the chosen document.
                        fileInputStream = new FileInputStream(savedFile);
                        externalFileStream = this.getContentResolver().openOutputStream(uri);
                        int size = 0;
                        //copy the file content in bytes
                        byte[] buffer = new byte[1024];
                        // Stops once read returns -1 at the end of the stream, so after the loop
                        // size holds -1.
                        while ((size = fileInputStream.read(buffer)) > 0) {
                            externalFileStream.write(buffer, 0, size);

                        }
                        Log.e("alex", "Size " + size);
                        // The toast appears only when the copy finished without an exception.
                        // Failures are only printed.
                        Toast.makeText(this, resources.getString(R.string.load_save_file_saved), Toast.LENGTH_LONG).show();
                    } catch (FileNotFoundException exFile) {
                        exFile.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError outerr) {
                        outerr.printStackTrace();
                    } finally {
                        try {
                            if (fileInputStream != null) fileInputStream.close();
                            if (externalFileStream != null) externalFileStream.close();
                        } catch (IOException e) {

                        }
                    }
                } else {
                    AppUtils.showAlert(this, resources.getString(R.string.file_extension_is_not_valid));
                    return;
                }
            }
        } else if (requestCode == FILE_CHOOSER_SAVE2) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                String docPath = AppUtils.getPathFromUri(this, uri);
                int dotPosition = docPath.lastIndexOf(".");
                String ext = dotPosition >= 0 ? docPath.substring(dotPosition) : "";
                if (ext.startsWith(ActivityMain.extensionVrb)) {
                    // Unlike FILE_CHOOSER_SAVE, this path saves only the rows currently in values.
                    // They go into a fresh cache database that is copied out afterwards.
                    File internalDb = new File(activity.getCacheDir(), "tempList.db");
                    if (internalDb.exists()) internalDb.delete();
                    ClassDatabaseStat internalDbHelper = new ClassDatabaseStat(activity, internalDb.getAbsolutePath());
                    // The task opens the database and shows its progress dialog in its constructor.
                    // The temp database is copied to the document once the task has written and closed it.
                    ClassDatabaseStat.HttpRequestAsyncTaskInportListData saveTask = internalDbHelper.new HttpRequestAsyncTaskInportListData(values) {
                        @Override
                        protected void onPostExecute(Void result) {
                            // super runs first so the task's own completion steps finish before
                            // the temp file is read. onPostExecute runs on the main thread, which
                            // allows the Toast.
                            super.onPostExecute(result);
                            FileInputStream fileInputStream = null;
                            OutputStream externalFileStream = null;
                            try {
                                fileInputStream = new FileInputStream(internalDb);
                                externalFileStream = getContentResolver().openOutputStream(uri);
                                //copy the file content in bytes
                                byte[] buffer = new byte[1024];
                                int size = 0;
                                while ((size = fileInputStream.read(buffer)) > 0) externalFileStream.write(buffer, 0, size);
                                Toast.makeText(ActivityValueViewer.this, resources.getString(R.string.load_save_file_saved), Toast.LENGTH_LONG).show();

                            } catch (FileNotFoundException exFile) {
                                exFile.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError outerr) {
                                outerr.printStackTrace();
                            } finally {
                                try {
                                    if (fileInputStream != null) fileInputStream.close();
                                    if (externalFileStream != null) externalFileStream.close();
                                } catch (IOException e) {

                                }
                            }
                        }
                    };
                    // Starts the task with no parameters. The copy to the document happens only in
                    // onPostExecute, after the background work is done.
                    saveTask.execute(new Void[0]);
                } else {
                    AppUtils.showAlert(this, resources.getString(R.string.file_extension_is_not_valid));
                    return;
                }
            }
        } else if (requestCode == FILE_CHOOSER_SAVE_EXCEL) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                String docPath = AppUtils.getPathFromUri(this, uri);
                int dotPosition = docPath.lastIndexOf(".");
                String ext = dotPosition >= 0 ? docPath.substring(dotPosition) : "";
                // A prefix test, so ".xlsx" passes as well as ".xls". Both get the same workbook
                // written by exportExcel.
                if (ext.startsWith(".xls")) {
                    // The workbook is written to a cache file named tempList.db, the same name the
                    // list save uses, and is deleted first.
                    File internalDb = new File(activity.getCacheDir(), "tempList.db");
                    if (internalDb.exists()) internalDb.delete();
                    //save to excel
                    try {
                        // Export errors are only printed, and the copy below is still tried. With
                        // an empty list exportExcel writes nothing, so opening the deleted file
                        // throws FileNotFoundException and no toast appears.
                        exportExcel(internalDb.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (RowsExceededException e) {
                        e.printStackTrace();
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                    FileInputStream fileInputStream = null;
                    OutputStream externalFileStream = null;
                    try {
                        fileInputStream = new FileInputStream(internalDb);
                        externalFileStream = this.getContentResolver().openOutputStream(uri);
                        //copy the file content in bytes
                        byte[] buffer = new byte[1024];
                        int size = 0;
                        while ((size = fileInputStream.read(buffer)) > 0) externalFileStream.write(buffer, 0, size);
                        Toast.makeText(this, resources.getString(R.string.load_save_file_saved), Toast.LENGTH_LONG).show();

                    } catch (FileNotFoundException exFile) {
                        exFile.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError outerr) {
                        outerr.printStackTrace();
                    } finally {
                        try {
                            if (fileInputStream != null) fileInputStream.close();
                            if (externalFileStream != null) externalFileStream.close();
                        } catch (IOException e) {

                        }
                    }
                } else {
                    AppUtils.showAlert(this, resources.getString(R.string.file_extension_is_not_valid));
                    return;
                }
            }
        }
    }

    /**
     * Writes values into a jxl workbook at fileName, with one header row and then one row per
     * value holding a running index, the date and time text, and the value text. It returns
     * without creating a file when values is empty.
     */
    public final void exportExcel(String fileName) throws IOException, WriteException, RowsExceededException {
        if (values.size() == 0) return;
        Handler handler = AppUtils.handler;
        // The default locale's decimal separator is used to rewrite the value text. For example,
        // "3.5" becomes "3,5" where the separator is a comma.
        char decSeparator = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
        File file = new File(fileName);
        if (file.exists()) file.delete();
        final WritableWorkbook workbook = Workbook.createWorkbook(new File(fileName));
        // The only sheet is named with the full file path given and sits at index 0.
        WritableSheet sheetWriter = workbook.createSheet(fileName, 0);
        // Despite the name, the format shows only hours, minutes and seconds. The date part comes
        // from TheDateFormat through DateHelper.
        SimpleDateFormat sdfTimeMilli = new SimpleDateFormat(
                "HH:mm:ss");

        String[] stringArr = {"INDEX", "DATE & TIME", "VALUE"};
        // jxl cell indexes start at 0, so starting at column 1 and row 1 places the headers in B2
        // to D2, leaving column A and the first row empty.
        int cellCol = 1;
        for (String header : stringArr) {
            sheetWriter.addCell(new Label(cellCol, 1, header));
            cellCol++;
        }

        // row is incremented before each write, so the first value lands on index 2, just below
        // the headers, with index text "1".
        int row = 1;
        int readLine = 0;
        for (int i = 0; i < values.size(); i++) {
            ClassStatUnit val = values.get(i);
            row++;
            readLine++;
            Label indexCell = new Label(1, row, "" + readLine);//index
            Label dateCell;
            String value = ActivityMain.doubleToString(val.value);
            // Every dot in the text from doubleToString is replaced, and the cell is written as a
            // Label, so spreadsheets receive text rather than numbers.
            value = value.replace(".", "" + decSeparator);
            String dateString;
            StringBuilder dateBuilder = new StringBuilder();
            DateHelper.appendDate(val.date, ActivityMain.TheDateFormat, dateBuilder, " ");
            dateBuilder.append(sdfTimeMilli.format(val.date));
            dateString = dateBuilder.toString();
            dateCell = new Label(2, row, dateString);
            Label valueCell = new Label(3, row, value);
            sheetWriter.addCell(indexCell);
            sheetWriter.addCell(dateCell);
            sheetWriter.addCell(valueCell);

        }
        // write must come before close. The file is complete on disk only after both calls
        // succeed.
        workbook.write();
        workbook.close();
    }
}
