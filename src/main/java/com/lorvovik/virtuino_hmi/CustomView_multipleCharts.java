/*
 * Draws up to three time-series charts on one shared time axis inside a panel widget, each chart
 * read from its own statistics database file. The user can scroll, pinch-zoom, jump to the start
 * or end of the data, and pick averaging, drawing style and scale mode from menus. setSettings
 * opens the databases, builds the paints and plot geometry, and renders a cached background bitmap
 * holding the time grid, icons, legend and fixed scale lines. onDraw paints that bitmap, then each
 * active chart's samples, which it keeps in statList1..3 for the value readout under the red
 * selection line. The visible window lives in chartTimeStart, chartTimeEnd and chartTimeWidth;
 * gestures and menus that change it rebuild the background, invalidate and save it through the
 * controller, while lifePulse polls for new samples and follows the live edge.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_multipleCharts extends CustomView_base implements View.OnClickListener {
    private Context context_;
    /**
     * setSettings reads position, size, colours, text size and the chart items from io and writes
     * clamped sizes back into it; edit-mode dragging writes io.x and io.y, and io.ID keys every
     * controller call.
     */
    public ClassComponentMultipleCharts io;
    Resources res;
    private int recStatus = 1;
    /**
     * Horizontal start for the next chart's scale labels. After a chart draws its labels this
     * holds that chart's widest label plus spacing, so the next chart's label column starts to its
     * right instead of overlapping it.
     */
    private int chartLineText_X = 0;
    /**
     * Counts the charts whose scale labels have been placed in the current pass. It reaches 3 only
     * when all three charts are active, which moves the third chart's labels to the right edge;
     * drawHorizontalLines and onDraw reset it to 0.
     */
    private int activeCharts = 0;
    /**
     * Set by setVerticalLines for the current zoom: 0 for short windows, 1 for the 6-hour and
     * daily grids, 2 for day steps, 4 for monthly ticks and 5 for quarterly or yearly ticks.
     * drawPointLine maps 2 to date plus hour and minute, 4 to month and year, 5 to year, and any
     * other value to full date and time.
     */
    private int timeMode = 0;


    ClassComponentMultipleChartsItem chart1, chart2, chart3;


    private Paint paintBackground, paintFrame, paintVerticalLine, paintText, paintAverageInfo, paintTimeLine, paintTimeLineText, paintLine, paintPause, paintStatus;
    private Bitmap bmpBackground;
    private Bitmap bmpMenu, bmpChartStart, bmpChartEnd;
    private float bmpMenu_x, bmpMenu_y, bmpChartStart_x, bmpChartEnd_x, bmpChartStart_y;
    float bmpMenuSize;

    /**
     * Set on touch-down; while it is true lifePulse returns at once, so a live update cannot move
     * the window during a gesture. The normal-mode ACTION_UP and ACTION_CANCEL, the jump icons,
     * the end of a pinch and an edit-mode tap clear it.
     */
    boolean pause = false;
    private float dX, dY, lastX, lastY;
    private float x0, y0, downX;
    private float chartX_end;
    private float chartWidth, chartHeight;
    private float verticalTextHeight = 8;
    /**
     * When true, the next onDraw rebuilds each chart's averaged list from its database; onDraw
     * clears it after all three charts are drawn, so later frames reuse statList1..3 until a menu
     * sets it again.
     */
    private boolean reloadAverageList = true;
    /**
     * Samples each chart drew in the last frame. drawPointLine searches them for the readout, and
     * in averaging mode drawLine hands the same list back as the data of the next frame.
     */
    private ArrayList<ClassStatUnit> statList1 = new ArrayList<>(), statList2 = new ArrayList<>(), statList3 = new ArrayList<>();

    int textSizeNormal = 12;
    int textSizeBig = 14;
    private double timeLineValue;
    /**
     * X position of the red selection line. drawPointLine clamps it to the plot and snaps it to
     * the nearest sample, ACTION_UP after a drag inside the plot sets it to the finger's x, and a
     * finished pinch resets it to the left edge.
     */
    private float timeLineXpos = 0;
    /**
     * Set when a touch starts inside the plot; only then do ACTION_MOVE events scroll the window
     * and ACTION_UP save the new start. A second finger or a cancel clears it.
     */
    private boolean doMoveScale = false;
    ArrayList<String> infoCommandList = new ArrayList<>();
    ArrayList<String> infoCommandListWithPWM = new ArrayList<>();
    private long selectedTime = 0;
    SimpleDateFormat timeFormatText = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat minutesFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat secondsFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat secondsOnlyFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat dayFormat = new SimpleDateFormat("MMM d");
    SimpleDateFormat day2Format = new SimpleDateFormat("yyyy MMM d");
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM d, HH:mm:ss");
    SimpleDateFormat hoursFormat = new SimpleDateFormat("yyyy MMM d, HH:mm");
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
    int[] averageMin = {10, 15, 20, 30, 60, 4 * 60, 12 * 60, 24 * 60, 0};
    /**
     * averageMode also indexes averageStatusList in drawChartStatus and is passed to
     * createAverageList, so it must stay within 0..8, the positions the averaging menu can store.
     */
    int averageMode = 0; //0 means no average
    String[] averageStatusList;
    /**
     * Drawing style shared by all charts: 0 dots only, 1 line and dots, 2 rounded line, 3 line,
     * dots and filled area, 4 filled area and dots; drawLine treats any other value as line plus
     * area.
     */
    int showPoint = 3;

    private Paint paintChart_scaleLine, paintChart_scaleText;
    /**
     * drawLine points these at the paints of the chart being drawn, so the code after its first
     * switch serves all three charts.
     */
    private Paint paintChart_lineTemp, paintChart_roundTemp, paintChart_areaTemp, paintChart_dotTemp;
    private Paint paintChart1_line, paintChart1HorLines, paintChart1_dot, paintChart1_scaleText, paintChart1_round, paintChart1_area;
    private Paint paintChart2_line, paintChart2HorLines, paintChart2_dot, paintChart2_scaleText, paintChart2_round, paintChart2_area;
    private Paint paintChart3_line, paintChart3HorLines, paintChart3_dot, paintChart3_scaleText, paintChart3_round, paintChart3_area;
    float pauseX = 0, pauseY = 0;
    float bmpON_Y = 0;
    float minMaxX = 0;

    /**
     * Finger x positions stored when the second finger lands; the pinch-zoom computation in
     * ACTION_POINTER_UP compares them with the positions at release.
     */
    float X0_stored;
    float X1_stored;
    float DX_stored;
    /**
     * Settings store keyed by io.ID: setSettings reads averaging, style, scale mode and saved
     * window through its getters, and menus and gestures write changes back through the matching
     * update calls.
     */
    ClassDatabase controller = null;
    /**
     * chartHeightStatus decides whether getbackground draws the fixed scale lines (0) or drawLine
     * computes a scale from the data each frame (1).
     */
    int chartHeightStatus = 0; //0=fixed , 1=auto
    private float chartX_start, chartY_start, chartY_end;
    /**
     * Visible window in epoch milliseconds. Code that moves it keeps chartTimeEnd equal to
     * chartTimeStart plus chartTimeWidth, because the mapping to x uses start and width while the
     * range tests use start and end.
     */
    private long chartTimeStart = 0, chartTimeEnd = 0, chartTimeWidth = 0;

    private Bitmap bmpStats;
    /**
     * Pixel widths of each chart's unit symbol in its scale-text paint, measured in setSettings;
     * drawChartStatus uses them to space the legend entries.
     */
    int chart1SymbolWidth = 0;
    int chart2SymbolWidth = 0;
    int chart3SymbolWidth = 0;

    boolean clickDown = false;
    /**
     * Time of the last edit-mode ACTION_DOWN. A release within MAX_CLICK_DURATION (300 ms) counts
     * as a tap that opens the settings dialog, and drags move the view only after startMoveDelay
     * ms have passed.
     */
    long startClickTime = 0;
    boolean twoPointers = false;
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Set once a drag inside the plot drifts more than 100 px further vertically than
     * horizontally. From then on onTouchEvent returns false and lets the parent intercept, so the
     * surrounding panel can scroll.
     */
    boolean moveVertial = false;
    /**
     * Date of the newest sample lifePulse has seen. Comparing it with the current newest date
     * tells whether new data arrived and whether the user was watching the live edge.
     */
    long lastChartRecTime = 0;
    /**
     * Throttles lifePulse to one database poll every 3000 ms.
     */
    long lastRefreshTime = 0;
    /**
     * Limits for pinch zoom: a resulting width under 5 s or over 5 × 365 days is rejected and the
     * window stays as it was.
     */
    private final static long minZoomMills = 5000;
    private final static long maxZoomMills = 365L * 5 * 24 * 60 * 60 * 1000;
    /**
     * Layout size chosen in setSettings; the menu handlers rebuild the background with these
     * rather than getWidth() and getHeight().
     */
    float windowDX, windowDY;

    /**
     * setVerticalLines tests chartTimeWidth against these in ascending order, and the first
     * threshold above it picks the grid step. The first nine values are milliseconds; the last
     * five are multiplied by 1000 where they are compared. Example: a 10-minute window (600000 ms)
     * passes seconds1Mode and seconds15Mode and is under minutesMode (720000), so lines fall every
     * 60 s.
     */
    static int seconds1Mode = 30000; // 30 seconds
    static int seconds15Mode = 2 * 60 * 1000; // 2 minutes
    static int minutesMode = 12 * 60 * 1000; // 12 minutes
    static int minutes5Mode = 60 * 60 * 1000; // 1 hour
    static int minutes15Mode = 2 * 60 * 60 * 1000; // 2 hours
    static int minutes30Mode = 4 * 60 * 60 * 1000; // 4 hours
    static int hoursMode = 12 * 60 * 60 * 1000; //12 hours
    static long hours3Mode = 24 * 60 * 60 * 1000; // 24 hours
    static long dayMode = 2 * 24 * 60 * 60 * 1000; // 2 days
    static long day10Mode = 8 * 24 * 60 * 60; // 8 days, in seconds
    static long monthMode = 20 * 24 * 60 * 60; // 20 days, in seconds
    static long month3Mode = 60 * 24 * 60 * 60; // 60 days, in seconds
    static long yearMode = 20 * 10 * 24L * 60 * 60; // 200 days, in seconds
    static long yearMode2 = 30 * 10 * 24L * 60 * 60; //30 days per month * 10 months = 300 days


    /**
     * The controller must exist before setSettings runs, because setSettings reads the stored
     * options through it. averageStatusList must also be loaded first, because getbackground,
     * reached from setSettings, indexes it with averageMode.
     */
    public CustomView_multipleCharts(Context context, ClassComponentMultipleCharts io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        context_ = context;
        io = io_;
        controller = new ClassDatabase(context_);
        res = context.getResources();
        setX((float) io.x);
        setY((float) io.y);
        averageStatusList = res.getStringArray(R.array.chart_type);


        setSettings();
    }

    /**
     * Recomputes each chart item's file path, database and active flag from its userPathName,
     * filename and hideState. The load dialog and its cancel path call it again after a file
     * change.
     */
    private void setChartsDatabaseFile() {
        boolean readPremission = true;
        // From API 23 on, without storage permission no database is opened, so every chart ends up
        // inactive and draws nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PublicVoids.doesUserHaveStoragePermission(context_) == false) {
                PublicVoids.showToast(context_, res.getString(R.string.public_no_permission));
                readPremission = false;
            }
        }
        //create database connection
        for (int i = 0; i < io.charts.size(); i++) {
            // Derived fields are reset on each call so that reopening after a file change starts
            // clean. id becomes the 1-based position that the load dialog callbacks switch on.
            ClassComponentMultipleChartsItem item = io.charts.get(i);
            item.isActive = false;
            item.fullPath = "";
            item.pinFilename = "";
            item.serverType = 0;
            item.thingSpeakServerID = 0;
            item.id = i + 1;
            item.statDB = null;

            if (readPremission) {
                // A user-chosen absolute path wins; otherwise a non-empty filename is resolved
                // under the default storage location and charts folder. With both empty, no
                // database is opened for that chart.
                if (item.userPathName.length() > 0) {
                    item.fullPath = item.userPathName;
                } else if (item.filename.length() > 0) {
                    item.fullPath = ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + item.filename;
                }
                if (item.fullPath.length() > 0) {
                    // If the database fails to open, a toast shows the message and statDB stays
                    // null, which leaves the chart inactive.
                    try {
                        item.statDB = new ClassDatabaseStat(context_, item.fullPath);
                    } catch (Exception e) {
                        PublicVoids.showToast(context_, e.getMessage());
                    }
                }
            }

            // A chart is drawn only when its database opened and hideState is 0; the legend, the
            // scale lines, onDraw and lifePulse all test this flag.
            item.isActive = (item.statDB != null) & (item.hideState == 0);
        }
    }

    /**
     * Runs at construction and again after any settings change. It opens the databases, binds
     * chart1..3 to the first three items (so io.charts must hold at least three), builds paints,
     * sizes the view, loads the stored options and window, and renders the background. The order
     * matters: initPaints reads chart1..3, the symbol measurements need the paints, and
     * getbackground needs the geometry, icons and chartHeightStatus set above it.
     */
    @Override
    public void setSettings() {


        this.setX((float) io.x);
        this.setY((float) io.y);

        setChartsDatabaseFile();

        chart1 = io.charts.get(0);
        chart2 = io.charts.get(1);
        chart3 = io.charts.get(2);
        initPaints();
        timeLineValue = Calendar.getInstance().getTimeInMillis();
        Display display = ((Activity) context_).getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        float dx = io.sizeX;

        // A width of 0 means full screen width; other widths are clamped to 100..screen width and
        // written back to io. Example: sizeX 60 becomes 100 in both dx and io.sizeX.
        if (io.sizeX == 0) {
            dx = screenWidth;
        } else if (io.sizeX < 100) {
            dx = io.sizeX = 100;
        } else if (io.sizeX > screenWidth) {
            dx = io.sizeX = screenWidth;
        }
        // The stored height is raised to at least 100, but the 90% screen cap only limits the
        // displayed height. Example: screenHeight 1000 and sizeY 1200 give dy 900 while io.sizeY
        // stays 1200.
        if (io.sizeY < 100) io.sizeY = 100;
        float dy = io.sizeY;
        if (dy > screenHeight * 0.9) {
            dy = (float) (screenHeight * 0.9);
        }


        this.setLayoutParams(new RelativeLayout.LayoutParams((int) dx, (int) dy));
        windowDX = dx;
        windowDY = dy;

        bmpMenuSize = PublicVoids.dpToPx(25);
        if (bmpMenuSize > PublicVoids.dpToPx(30)) {
            bmpMenuSize = PublicVoids.dpToPx(30);
        }
        // Each icon is decoded and scaled to 90% of bmpMenuSize; on OutOfMemoryError the icon is
        // set to null.
        try {
            bmpMenu = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_chart);
            bmpMenu = Bitmap.createScaledBitmap(bmpMenu, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpMenu = null;
        }

        try {
            bmpChartStart = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_start);
            bmpChartStart = Bitmap.createScaledBitmap(bmpChartStart, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpChartStart = null;
        }
        try {
            bmpChartEnd = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_end);
            bmpChartEnd = Bitmap.createScaledBitmap(bmpChartEnd, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpChartEnd = null;
        }

        // Icons sit in the corners: menu at top right, jump-to-start at bottom left, jump-to-end
        // at bottom right. onTouchEvent tests touches against these same x positions.
        bmpMenu_x = (float) (dx - bmpMenuSize * 0.9);
        bmpMenu_y = 0;

        bmpChartStart_x = 0;
        bmpChartStart_y = (float) (dy - bmpMenuSize * 0.9);

        bmpChartEnd_x = (float) (dx - bmpMenuSize * 1.1);


        averageMode = controller.getMultipleChartAverage(io.ID);
        showPoint = controller.getMultipleChartType(io.ID);
        Log.e("tobin", "=====================  ## showPoint io.type=" + io.type);

        pauseX = bmpMenuSize * 3;
        minMaxX = dx - bmpMenuSize * 2;


        chartX_start = 0;
        chartX_end = dx;

        // The plot leaves 2.5 text heights above and below for the legend and the time labels. The
        // top is at least the icon size, and the bottom at least 30 px below the top. Example:
        // textSize 20 and dy 300 give top 50, bottom 250 and chartHeight 200.
        chartY_start = (float) (io.textSize * 2.5);
        chartY_end = (float) (dy - io.textSize * 2.5);
        chartY_start = chartY_start < bmpMenuSize ? bmpMenuSize : chartY_start;
        chartY_end = (chartY_end < chartY_start + 30) ? chartY_start + 30 : chartY_end;

        chartHeight = chartY_end - chartY_start;
        chartWidth = chartX_end - chartX_start;

        // A stored width of 0 falls back to 5 minutes, and a stored start of 0 puts the window's
        // right edge at the current time.
        chartTimeWidth = controller.getMultipleChartTimeWidth(io.ID);
        chartTimeWidth = chartTimeWidth == 0 ? 5L * 60L * 1000L : chartTimeWidth;
        chartTimeStart = controller.getMultipleChartTimePos(io.ID);
        chartTimeStart = chartTimeStart == 0 ? Calendar.getInstance().getTimeInMillis() - chartTimeWidth : chartTimeStart;
        chartTimeEnd = chartTimeStart + chartTimeWidth;
        Rect bounds = new Rect();
        paintChart1_scaleText.getTextBounds(chart1.symbol, 0, chart1.symbol.length(), bounds);
        chart1SymbolWidth = bounds.width();
        paintChart2_scaleText.getTextBounds(chart2.symbol, 0, chart2.symbol.length(), bounds);
        chart2SymbolWidth = bounds.width();
        paintChart3_scaleText.getTextBounds(chart3.symbol, 0, chart3.symbol.length(), bounds);
        chart3SymbolWidth = bounds.width();

        try {
            bmpStats = Bitmap.createBitmap((int) chartWidth, (int) chartHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpStats = null;
        }

        // chartHeightStatus must be loaded before getbackground, which draws the fixed scale lines
        // only when it is 0.
        chartHeightStatus = controller.getMultiChartHeightStatus(io.ID);
        try {
            // If the bitmap cannot be allocated, bmpBackground stays null and onDraw skips it,
            // drawing only the data.
            bmpBackground = getbackground(dx, dy);
        } catch (OutOfMemoryError e) {
            bmpBackground = null;
        }
        invalidate();
    }

    /**
     * Builds every paint from io and chart1..3 colours, thicknesses and text size, so it must run
     * after chart1..3 are bound. setSettings calls it, which is how colour changes take effect.
     */
    public void initPaints() {


        Typeface tfBold = Typeface.defaultFromStyle(Typeface.BOLD);


        paintFrame = new Paint();
        // The frame paint is only used in edit mode; onDraw switches its colour between red for
        // the selected view and white for the others.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintBackground = new Paint();
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(io.backgroundColor);
        paintBackground.setStrokeWidth(0);
        paintBackground.setAntiAlias(true);

        paintVerticalLine = new Paint();
        paintVerticalLine.setStyle(Paint.Style.FILL);
        paintVerticalLine.setColor(io.vLineColor);
        paintVerticalLine.setStrokeWidth(1);
        paintVerticalLine.setPathEffect(path1);
        paintVerticalLine.setAntiAlias(false);


        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(io.timeColor);
        paintText.setStrokeWidth(2);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.LEFT);
        paintText.setTextSize(io.textSize);

        paintAverageInfo = new Paint();
        paintAverageInfo.setStyle(Paint.Style.FILL);
        // Right-aligned so the averaging label drawn in drawChartStatus ends at its x position,
        // just left of the menu icon.
        paintAverageInfo.setColor(Color.RED);
        paintAverageInfo.setStrokeWidth(2);
        paintAverageInfo.setAntiAlias(true);
        paintAverageInfo.setTextAlign(Paint.Align.RIGHT);
        paintAverageInfo.setTextSize(io.textSize);


        paintChart1_line = new Paint();
        paintChart1_line.setStyle(Paint.Style.STROKE);
        paintChart1_line.setStrokeWidth(chart1.lineThickness);
        paintChart1_line.setAntiAlias(true);
        paintChart1_line.setTextSize(io.textSize);
        paintChart1_line.setTextAlign(Paint.Align.LEFT);
        paintChart1_line.setColor(chart1.lineColor);

        paintChart1_dot = new Paint();
        paintChart1_dot.setStyle(Paint.Style.FILL);
        paintChart1_dot.setAntiAlias(true);
        paintChart1_dot.setTextSize(io.textSize);
        paintChart1_dot.setTextAlign(Paint.Align.LEFT);
        paintChart1_dot.setColor(chart1.dotColor);

        // A stroke with a 10 px corner effect; drawLine uses it for showPoint 2 to draw the
        // polyline with rounded corners.
        paintChart1_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart1_round.setAntiAlias(true);
        paintChart1_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart1_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart1_round.setTextAlign(Paint.Align.RIGHT);
        paintChart1_round.setStyle(Paint.Style.STROKE);
        paintChart1_round.setStrokeWidth(3);
        paintChart1_round.setColor(chart1.lineColor);
        paintChart1_round.setDither(true);                // set the dither to true
        paintChart1_round.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
        paintChart1_round.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paintChart1_round.setPathEffect(new CornerPathEffect(10));   // set the path effect when they join.

        paintChart1_area = new Paint();
        paintChart1_area.setAntiAlias(true);
        paintChart1_area.setStyle(Paint.Style.FILL);
        paintChart1_area.setColor(chart1.lineColor);
        // (int)(255 * 0.3) = 76, so the filled area under a line is translucent and the other
        // charts show through it.
        paintChart1_area.setAlpha((int) (255 * 0.3));

        // Besides the scale labels, this paint draws the legend text and, copied, the readout text
        // for values of chart 1.
        paintChart1_scaleText = new Paint();
        paintChart1_scaleText.setStyle(Paint.Style.FILL);
        paintChart1_scaleText.setColor(chart1.scaleTextColor);
        paintChart1_scaleText.setStrokeWidth(PublicVoids.dpToPx(2));
        paintChart1_scaleText.setTypeface(tfBold);
        paintChart1_scaleText.setAntiAlias(true);
        paintChart1_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart1_scaleText.setTextSize(io.textSize);


        paintChart1HorLines = new Paint();
        paintChart1HorLines.setStyle(Paint.Style.FILL);
        paintChart1HorLines.setStrokeWidth(1);
        paintChart1HorLines.setTextSize(io.textSize);
        paintChart1HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart1HorLines.setPathEffect(path2);
        paintChart1HorLines.setColor(chart1.horizontalLineColor);

        paintChart2_line = new Paint();
        paintChart2_line.setStyle(Paint.Style.STROKE);
        paintChart2_line.setStrokeWidth(chart2.lineThickness);
        paintChart2_line.setAntiAlias(true);
        paintChart2_line.setTextSize(io.textSize);
        paintChart2_line.setTextAlign(Paint.Align.LEFT);
        paintChart2_line.setColor(chart2.lineColor);

        paintChart2_dot = new Paint();
        paintChart2_dot.setStyle(Paint.Style.FILL);
        paintChart2_dot.setAntiAlias(true);
        paintChart2_dot.setTextSize(io.textSize);
        paintChart2_dot.setTextAlign(Paint.Align.LEFT);
        paintChart2_dot.setColor(chart2.lineColor);


        paintChart2_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart2_round.setAntiAlias(true);
        paintChart2_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart2_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart2_round.setTextAlign(Paint.Align.RIGHT);
        paintChart2_round.setStyle(Paint.Style.STROKE);
        paintChart2_round.setStrokeWidth(3);
        paintChart2_round.setColor(chart2.lineColor);
        paintChart2_round.setDither(true);                // set the dither to true
        paintChart2_round.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
        paintChart2_round.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paintChart2_round.setPathEffect(new CornerPathEffect(10));   // set the path effect when they join.

        paintChart2_area = new Paint();
        paintChart2_area.setAntiAlias(true);
        paintChart2_area.setStyle(Paint.Style.FILL);
        paintChart2_area.setColor(chart2.lineColor);
        paintChart2_area.setAlpha((int) (255 * 0.3));

        paintChart2_scaleText = new Paint();
        paintChart2_scaleText.setStyle(Paint.Style.FILL);
        paintChart2_scaleText.setColor(chart2.scaleTextColor);
        paintChart2_scaleText.setStrokeWidth(2);
        paintChart2_scaleText.setTypeface(tfBold);
        paintChart2_scaleText.setAntiAlias(true);
        paintChart2_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart2_scaleText.setTextSize(io.textSize);

        paintChart2HorLines = new Paint();
        paintChart2HorLines.setStyle(Paint.Style.FILL);
        paintChart2HorLines.setStrokeWidth(1);
        paintChart2HorLines.setTextSize(io.textSize);
        paintChart2HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart2HorLines.setPathEffect(path2);
        paintChart2HorLines.setColor(chart2.horizontalLineColor);



        paintChart3_line = new Paint();
        paintChart3_line.setStyle(Paint.Style.STROKE);
        paintChart3_line.setStrokeWidth(chart3.lineThickness);
        paintChart3_line.setAntiAlias(true);
        paintChart3_line.setTextSize(io.textSize);
        paintChart3_line.setTextAlign(Paint.Align.LEFT);
        paintChart3_line.setColor(chart3.lineColor);

        paintChart3_dot = new Paint();
        paintChart3_dot.setStyle(Paint.Style.FILL);
        paintChart3_dot.setAntiAlias(true);
        paintChart3_dot.setTextSize(io.textSize);
        paintChart3_dot.setTextAlign(Paint.Align.LEFT);
        paintChart3_dot.setColor(chart3.lineColor);


        paintChart3_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart3_round.setAntiAlias(true);
        paintChart3_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart3_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart3_round.setTextAlign(Paint.Align.RIGHT);
        paintChart3_round.setStyle(Paint.Style.STROKE);
        paintChart3_round.setStrokeWidth(3);
        paintChart3_round.setColor(chart3.lineColor);
        paintChart3_round.setDither(true);                // set the dither to true
        paintChart3_round.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
        paintChart3_round.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paintChart3_round.setPathEffect(new CornerPathEffect(10));   // set the path effect when they join.

        paintChart3_area = new Paint();
        paintChart3_area.setAntiAlias(true);
        paintChart3_area.setStyle(Paint.Style.FILL);
        paintChart3_area.setColor(chart3.lineColor);
        paintChart3_area.setAlpha((int) (255 * 0.3));

        paintChart3_scaleText = new Paint();
        paintChart3_scaleText.setStyle(Paint.Style.FILL);
        paintChart3_scaleText.setColor(chart3.scaleTextColor);
        paintChart3_scaleText.setTypeface(tfBold);
        paintChart3_scaleText.setStrokeWidth(2);
        paintChart3_scaleText.setAntiAlias(true);
        paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart3_scaleText.setTextSize(io.textSize);

        paintChart3HorLines = new Paint();
        paintChart3HorLines.setStyle(Paint.Style.FILL);
        paintChart3HorLines.setStrokeWidth(1);
        paintChart3HorLines.setTextSize(io.textSize);
        paintChart3HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart3HorLines.setPathEffect(path2);
        paintChart3HorLines.setColor(chart3.horizontalLineColor);

        // Red, non-text paint used by drawPointLine for the vertical selection line.
        paintTimeLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTimeLine.setAntiAlias(true);
        paintTimeLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintTimeLine.setTextAlign(Paint.Align.RIGHT);
        paintTimeLine.setStyle(Paint.Style.FILL);
        paintTimeLine.setStrokeWidth(1);
        paintTimeLine.setColor(Color.RED);

        paintTimeLineText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTimeLineText.setAntiAlias(true);
        paintTimeLineText.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLineText.setTextSize(io.textSize);
        paintTimeLineText.setStyle(Paint.Style.FILL);
        paintTimeLineText.setStrokeWidth(1);
        paintTimeLineText.setColor(io.timeColor);

        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setAntiAlias(true);
        paintLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintLine.setTextAlign(Paint.Align.RIGHT);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(4);
        paintLine.setColor(io.timeColor);

        paintStatus = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStatus.setAntiAlias(true);
        paintStatus.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintStatus.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintStatus.setTextAlign(Paint.Align.RIGHT);
        paintStatus.setStyle(Paint.Style.FILL);
        paintStatus.setStrokeWidth(1);
        paintStatus.setColor(io.timeColor);

        paintPause = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPause.setAntiAlias(true);
        paintPause.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintPause.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintPause.setTextAlign(Paint.Align.LEFT);
        paintPause.setStyle(Paint.Style.FILL);
        paintPause.setStrokeWidth(2);
        paintPause.setColor(Color.parseColor("#FF0000"));
    }

    /**
     * Field initializers run before the constructor body, so these dash effects exist when
     * setSettings reaches initPaints even though they are declared after it. path1 (4 px on, 4
     * off) dashes the time grid; path2 (6 on, 2 off) dashes the scale lines.
     */
    DashPathEffect path1 = new DashPathEffect(new float[]{4, 4}, 0f);
    DashPathEffect path2 = new DashPathEffect(new float[]{6, 2}, 0f);

    /**
     * Renders into a new bitmap everything that changes only with the window, size or settings:
     * background colour, corner icons, time grid with labels, fixed scale lines when
     * chartHeightStatus is 0, and the legend. Callers rebuild it after each window change.
     * Auto-scale lines are instead drawn per frame in drawLine, because they depend on the data.
     */
    public Bitmap getbackground(float dx, float dy) {
        pauseY = (float) (chartY_start - verticalTextHeight * 0.3);
        bmpON_Y = (float) (chartY_start - verticalTextHeight * 1.5);

        Bitmap bitmap = Bitmap.createBitmap((int) dx, (int) dy, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        RectF rect = new RectF();
        rect.set(0, 0, c.getWidth(), c.getHeight());
        c.drawRect(rect, paintBackground);//set background color
        c.drawBitmap(bmpMenu, bmpMenu_x, bmpMenu_y, null);
        c.drawBitmap(bmpChartStart, bmpChartStart_x, bmpChartStart_y, null);
        c.drawBitmap(bmpChartEnd, bmpChartEnd_x, bmpChartStart_y, null);
        setVerticalLines(c); // show vertical lines
        if (chartHeightStatus == 0) {
            drawHorizontalLines(c);
        }


        drawChartStatus(c);
        return bitmap;
    }


    /**
     * Resets the shared label offset and counter, then lets each active chart draw its fixed scale
     * lines in the order 1, 2, 3, so each chart's label column is placed after that of the
     * previous active chart.
     */
    private void drawHorizontalLines(Canvas c) {
        chartLineText_X = 0;
        activeCharts = 0;

        if (chart1.isActive) {
            setHorizontalLinesChart1(c);
        }

        if (chart2.isActive) {
            setHorizontalLinesChart2(c);
        }

        if (chart3.isActive) {
            setHorizontalLinesChart3(c);
        }

    }

    /**
     * Draws up to six dashed scale lines from chart1.horizontalLine_value, mapped linearly between
     * startValue (plot bottom) and endValue (plot top), with each value as a label at the left.
     */
    private void setHorizontalLinesChart1(Canvas c) {
        activeCharts++;
        double chartValueWidth = chart1.endValue - chart1.startValue;
        Rect bounds = new Rect();
        // Labels sit half a text size from the left edge; chartLineText_X then collects the widest
        // label for the next chart's column.
        int chartLineText_space = (int) (io.textSize * 0.5);
        chartLineText_X = 0;

        // Like charts 2 and 3, chart 1 draws only values inside startValue..endValue.
        for (int h = 0; h < 6; h++) {
            if ((chart1.horizontalLine_value[h] == ClassComponentMultipleChartsItem.noValue) || (chart1.horizontalLine_value[h] < chart1.startValue) || (chart1.horizontalLine_value[h] > chart1.endValue))
                continue;
            double value = chart1.horizontalLine_value[h] - chart1.startValue;
            // Example: startValue 0, endValue 100, value 25, chartHeight 200 and chartY_end 250
            // give lineY = 250 − 200 × 0.25 = 200.
            float lineY = (float) (chartY_end - chartHeight * (value / chartValueWidth));
            c.drawLine(chartX_start, lineY, chartX_end, lineY, paintChart1HorLines);
            String num = ActivityMain.doubleToString(chart1.horizontalLine_value[h]);
            paintChart1_scaleText.getTextBounds(num, 0, num.length(), bounds);
            c.drawText(num, chartX_start + chartLineText_space, (float) (lineY - io.textSize * 0.2), paintChart1_scaleText);
            if (bounds.width() > chartLineText_X) chartLineText_X = bounds.width();
        }

        // Adding the spacing makes chart 2's labels begin half a text size after chart 1's widest
        // label.
        chartLineText_X += chartLineText_space;
    }

    /**
     * Same mapping as chart 1, but its label column starts at the offset chart 1 left in
     * chartLineText_X, or at half a text size when chart 1 is inactive.
     */
    private void setHorizontalLinesChart2(Canvas c) {
        activeCharts++;
        double chartValueWidth = chart2.endValue - chart2.startValue;
        Rect bounds = new Rect();
        // The column position is computed from the previous chart's offset before chartLineText_X
        // is reset to collect this chart's own widest label.
        int chartLineText_space = (int) (chartLineText_X + io.textSize * 0.5);
        chartLineText_X = 0;
        for (int h = 0; h < 6; h++) {
            if ((chart2.horizontalLine_value[h] != ClassComponentMultipleChartsItem.noValue) & (chart2.horizontalLine_value[h] >= chart2.startValue) & (chart2.horizontalLine_value[h] <= chart2.endValue)) {

                double value = chart2.horizontalLine_value[h] - chart2.startValue;
                float lineY = (float) (chartY_end - chartHeight * (value / chartValueWidth));
                c.drawLine(chartX_start, lineY, chartX_end, lineY, paintChart2HorLines);
                String num = ActivityMain.doubleToString(chart2.horizontalLine_value[h]);
                paintChart2_scaleText.getTextBounds(num, 0, num.length(), bounds);
                c.drawText(num, chartX_start + chartLineText_space, (float) (lineY - io.textSize * 0.2), paintChart2_scaleText);
                if (bounds.width() > chartLineText_X) chartLineText_X = bounds.width();
            }
        }

        chartLineText_X += chartLineText_space;
    }


    /**
     * When all three charts are active, its labels are right-aligned against the right edge;
     * otherwise they follow the previous column like chart 2. The alignment is set on the shared
     * paint, which is why drawChartStatus saves and restores it.
     */
    private void setHorizontalLinesChart3(Canvas c) {
        activeCharts++;
        double chartValueWidth = chart3.endValue - chart3.startValue;
        Rect bounds = new Rect();
        int chartLineText_space = (int) (chartLineText_X + io.textSize * 0.5);

        if (activeCharts == 3) {
            paintChart3_scaleText.setTextAlign(Paint.Align.RIGHT);
        } else {
            paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
        }

        for (int h = 0; h < 6; h++) {
            if ((chart3.horizontalLine_value[h] != ClassComponentMultipleChartsItem.noValue) & (chart3.horizontalLine_value[h] >= chart3.startValue) & (chart3.horizontalLine_value[h] <= chart3.endValue)) {

                double value = chart3.horizontalLine_value[h] - chart3.startValue;
                float lineY = (float) (chartY_end - chartHeight * (value / chartValueWidth));
                c.drawLine(chartX_start, lineY, chartX_end, lineY, paintChart3HorLines);
                String num = ActivityMain.doubleToString(chart3.horizontalLine_value[h]);
                paintChart3_scaleText.getTextBounds(num, 0, num.length(), bounds);
                if (activeCharts == 3) {
                    c.drawText(num, (float) (chartX_end - io.textSize * 0.3), (float) (lineY - io.textSize * 0.2), paintChart3_scaleText);
                } else {
                    c.drawText(num, chartX_start + chartLineText_space, (float) (lineY - io.textSize * 0.2), paintChart3_scaleText);
                }
                if (bounds.width() > chartLineText_X) chartLineText_X = bounds.width();
            }
        }

    }


    /**
     * Draws the dashed vertical time grid and its labels. It picks a step from chartTimeWidth,
     * finds a first tick from the window start, then walks ticks up to chartTimeEnd, drawing only
     * those inside the window. It also sets timeMode for the readout.
     */
    private void setVerticalLines(Canvas c) {
        Calendar calendar = Calendar.getInstance();

        long timeWidth = chartTimeWidth;
        long timePos = chartTimeStart;
        long offset_time = 60 * 1000;
        int day_step = 0, month_step = 0;


        long showTime;
        // For short windows the first tick is the next multiple of the step after the window
        // start, counted in epoch milliseconds. Example: timePos 125000 with a 15 s step gives
        // 125000 / 15000 = 8, so showTime = 120000 + 15000 = 135000.
        if (timeWidth < seconds1Mode) {
            offset_time = 5 * 1000;
            showTime = (timePos / offset_time) * offset_time + offset_time;
            timeMode = 0;
        } else if (timeWidth < seconds15Mode) {
            offset_time = 15 * 1000;
            showTime = (timePos / offset_time) * offset_time + offset_time;
            timeMode = 0;
        } else if (timeWidth < minutesMode) {
            offset_time = 60 * 1000;
            showTime = (timePos / offset_time) * offset_time + offset_time;
            timeMode = 0;
        } else if (timeWidth < minutes5Mode) {
            offset_time = 5 * 60 * 1000;
            showTime = (timePos / offset_time) * offset_time + offset_time;
            timeMode = 0;
        } else if (timeWidth < minutes15Mode) {
            offset_time = 15 * 60 * 1000;
            showTime = (timePos / offset_time) * offset_time + offset_time;
            timeMode = 0;
        } else if (timeWidth < minutes30Mode) {
            offset_time = 30 * 60 * 1000;
            showTime = (timePos / offset_time) * offset_time + offset_time;
            timeMode = 0;
        } else if (timeWidth < hoursMode) {
            offset_time = 60 * 60 * 1000;
            showTime = (timePos / offset_time) * offset_time + offset_time;
            timeMode = 0;
        } else if (timeWidth < hours3Mode) {
            offset_time = 4 * 60 * 60 * 1000;
            calendar.setTimeInMillis(timePos);
            calendar.set(Calendar.HOUR_OF_DAY, (calendar.get(Calendar.HOUR_OF_DAY) / 4) * 4);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            showTime = calendar.getTimeInMillis();
            timeMode = 0;
        } else if (timeWidth < dayMode) {
            offset_time = 6 * 60 * 60 * 1000;
            calendar.setTimeInMillis(timePos);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            showTime = calendar.getTimeInMillis();
            timeMode = 1;
        } else if (timeWidth < day10Mode * 1000) {
            offset_time = 24 * 60 * 60 * 1000;
            calendar.setTimeInMillis(timePos);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            showTime = calendar.getTimeInMillis();
            timeMode = 1;
        } else if (timeWidth < monthMode * 1000) {
            calendar.setTimeInMillis(timePos);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.MONTH, 0);
            showTime = calendar.getTimeInMillis();
            timeMode = 2;
            day_step = 5;
            month_step = 0;

        } else if (timeWidth < month3Mode * 1000) {
            calendar.setTimeInMillis(timePos);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            showTime = calendar.getTimeInMillis();
            timeMode = 2;
            day_step = 15;
            month_step = 0;
        } else if (timeWidth < yearMode * 1000) {
            calendar.setTimeInMillis(timePos);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            showTime = calendar.getTimeInMillis();
            timeMode = 4;
            month_step = 1; //1 month
        } else if (timeWidth < yearMode2 * 1000) {
            calendar.setTimeInMillis(timePos);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            showTime = calendar.getTimeInMillis();
            timeMode = 5;
            month_step = 3; //3 month
        } else {
            calendar.setTimeInMillis(timePos);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            showTime = calendar.getTimeInMillis();
            timeMode = 5;
            month_step = 12; //1 year
        }

        // getXpointFromTime returns -1 for times outside the window, so the lineX > 0 test skips
        // those ticks. Labels show seconds up to 2 minutes, hours and minutes up to 2 days, and
        // month and day beyond that.
        if (day_step == 0 && month_step == 0) {
            // fixed time step
            while (showTime < chartTimeEnd) {
                float lineX = getXpointFromTime(showTime);
                if (lineX > 0) {
                    c.drawLine(lineX, chartY_start, lineX, chartY_end, paintVerticalLine);
                    if (chartTimeWidth <= seconds1Mode) {
                        c.drawText(secondsOnlyFormat.format(showTime), lineX, chartY_end + io.textSize, paintText);
                    } else if (chartTimeWidth <= seconds15Mode) {
                        c.drawText(secondsFormat.format(showTime), lineX, chartY_end + io.textSize, paintText);
                    } else if (chartTimeWidth <= dayMode) {
                        c.drawText(minutesFormat.format(showTime), lineX, chartY_end + io.textSize, paintText);
                    } else if (chartTimeWidth <= day10Mode * 1000) {
                        c.drawText(dayFormat.format(showTime), lineX, chartY_end + io.textSize, paintText);
                    } else if (chartTimeWidth <= yearMode * 1000) {
                        c.drawText(dayFormat.format(showTime), lineX, chartY_end + io.textSize, paintText);
                    }
                }
                showTime += offset_time;
            }
        } else {
            // calendar based step (days or months)
            showTime = calendar.getTimeInMillis();

            while (showTime < chartTimeEnd) {


                float lineX = getXpointFromTime(showTime);
                if (lineX > 0) {
                    c.drawLine(lineX, chartY_start, lineX, chartY_end, paintVerticalLine);
                    String text1;
                    if (month_step == 3) {
                        text1 = monthFormat.format(showTime);
                    } else if (month_step == 12) {
                        text1 = yearFormat.format(showTime);
                    } else {
                        text1 = dayFormat.format(showTime);
                    }
                    c.drawText(text1, lineX, chartY_end + io.textSize, paintText);
                }
                // With a day step, each pass adds that many days and snaps to day 1 when the month
                // changes. Ticks therefore fall on days 1, 6, 11, 16, 21 and 26 of each month for
                // a step of 5, and on days 1 and 16 for a step of 15.
                if (day_step > 0) {
                    int month = calendar.get(Calendar.MONTH);
                    calendar.add(Calendar.DAY_OF_MONTH, day_step);
                    if (calendar.get(Calendar.DAY_OF_MONTH) > 31 - day_step) {
                        calendar.add(Calendar.MONTH, 1);
                    }
                    if (calendar.get(Calendar.MONTH) != month) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                    }
                } else if (month_step > 0) {
                    calendar.add(Calendar.MONTH, month_step);
                }
                showTime = calendar.getTimeInMillis();
            }
        }
    }

    /**
     * Returns the sample nearest to time in one chart's list. The scan stops at the first sample
     * dated at or after time, so the list is expected in ascending date order. Empty lists give
     * null, and when no sample is that late the last sample is returned. Example: dates 100, 200,
     * 300 and time 240: next is 300 (60 away), previous is 200 (40 away), so a copy of the 200
     * sample is returned.
     */
    private ClassStatUnit getNearestValue(ArrayList<ClassStatUnit> statList, long time) {
        if (statList.size() == 0) return null;

        long minDifference_next = -1;
        long minDifference_previous = -1;
        int minDifIndex_next = -1, minDifIndex_previous = -1;


        for (int i = 0; i < statList.size(); i++) {
            ClassStatUnit unit = statList.get(i);
            if (unit.date >= time) {
                minDifference_next = unit.date - time;
                minDifIndex_next = i;
                break;
            }
        }


        // If the sample before the next one lies at or before the window start, the next one is
        // returned, so the readout does not pick a point left of the plot.
        if (minDifIndex_next > 0) {
            ClassStatUnit unit = statList.get(minDifIndex_next - 1);
            if (unit.date <= chartTimeStart) {
                return statList.get(minDifIndex_next);
            }
            minDifference_previous = time - unit.date;
            minDifIndex_previous = minDifIndex_next - 1;
        } else if (minDifIndex_next == 0) {
            return statList.get(minDifIndex_next);

        }
        // Ties go to the earlier sample. These branches return copies, whereas the other branches
        // return the stored element itself, which the caller then tags with its chart number.
        if ((minDifference_previous >= 0) & (minDifference_next >= 0)) {
            if (minDifference_next < minDifference_previous) {
                return new ClassStatUnit(statList.get(minDifIndex_next).ID, statList.get(minDifIndex_next).value, statList.get(minDifIndex_next).date);
            } else {
                return new ClassStatUnit(statList.get(minDifIndex_previous).ID, statList.get(minDifIndex_previous).value, statList.get(minDifIndex_previous).date);
            }
        } else if (minDifference_next == -1 && statList.size() > 0) {
            return statList.get(statList.size() - 1);
        }
        return null;
    }

    /**
     * Picks, among the per-chart candidates, the one with the smallest absolute time difference.
     * The strict comparison keeps the earlier entry on ties, so chart 1 wins over 2 and 2 over 3.
     * A single candidate is returned without comparison.
     */
    private ClassStatUnit getNearestValueOfNearest(ArrayList<ClassStatUnit> statList, long time) {

        if (statList.size() == 0) {
            return null;
        } else if (statList.size() == 1) {
            return statList.get(0);
        }
        long minDifference_next = -1;
        int minDifIndex_next = -1;

        for (int i = 0; i < statList.size(); i++) {
            long diff = statList.get(i).date - time;
            diff = diff < 0 ? (diff * (-1)) : diff;
            if (minDifference_next == -1 || diff < minDifference_next) {
                minDifference_next = diff;
                minDifIndex_next = i;
            }
        }


        if (minDifIndex_next == -1) return null;
        return statList.get(minDifIndex_next);
    }

    /**
     * Draws the red selection line and a readout of the sample nearest to it across all charts.
     * The line's x is turned into a time, each chart's nearest sample is found, and the closest
     * one overall is chosen. When that sample lies inside the window, the line snaps to it and the
     * text shows its date and value with the chart's unit, in the chart's scale colour.
     */
    public void drawPointLine(Canvas c, float timeLine) {
        float offsetY = (float) (io.textSize * 2.2);
        selectedTime = 0;

        // The line is clamped to the plot first, since getTimeFromXpoint returns 0 for any x
        // outside it.
        timeLineXpos = timeLineXpos < chartX_start ? chartX_start : timeLineXpos > chartX_end ? chartX_end : timeLineXpos;
        long timeValue = getTimeFromXpoint(timeLineXpos);
        Calendar d = Calendar.getInstance();
        d.setTimeInMillis(timeValue);
        Paint paintTxt = paintTimeLineText;
        ArrayList<ClassStatUnit> tempList = new ArrayList<>();
        ClassStatUnit unit = getNearestValue(statList1, timeValue);
        String text = "";
        if (unit != null) {
            // The chart number is written into each candidate so that the switch below knows which
            // chart's decimals, symbol and paint to use.
            unit.ID = 1;
            tempList.add(unit);
        }
        unit = getNearestValue(statList2, timeValue);
        if (unit != null) {

            unit.ID = 2;
            tempList.add(unit);
        }

        unit = getNearestValue(statList3, timeValue);
        if (unit != null) {
            unit.ID = 3;
            tempList.add(unit);
        }
        unit = getNearestValueOfNearest(tempList, timeValue);
        if (unit != null && unit.date >= chartTimeStart & unit.date <= chartTimeEnd) {
            timeValue = unit.date;
            selectedTime = unit.date;
            switch (unit.ID) {
                case 1:
                    text = PublicVoids.getNumberFormat(unit.value, chart1.decimal) + chart1.symbol;
                    // A copy of the paint is used so that the alignment change below does not
                    // alter the shared scale-text paint.
                    paintTxt = new Paint(paintChart1_scaleText);
                    break;
                case 2:
                    text = PublicVoids.getNumberFormat(unit.value, chart2.decimal) + chart2.symbol;
                    paintTxt = new Paint(paintChart2_scaleText);
                    break;
                case 3:
                    text = PublicVoids.getNumberFormat(unit.value, chart3.decimal) + chart3.symbol;
                    paintTxt = new Paint(paintChart3_scaleText);
                    break;
            }

            timeLineXpos = getXpointFromTime(timeValue);
        }

        c.drawLine(timeLineXpos, chartY_start, timeLineXpos, chartY_end + offsetY, paintTimeLine);
        // Text is left-aligned in the left half and right-aligned in the right half, so it always
        // extends toward the centre and stays on screen.
        if (timeLineXpos < chartX_start + chartWidth / 2) {
            paintTxt.setTextAlign(Paint.Align.LEFT);
        } else {
            paintTxt.setTextAlign(Paint.Align.RIGHT);
        }
        // When no sample was chosen, the value part stays empty and only the time under the line
        // is shown.
        text = " " + (timeMode == 2 ? hoursFormat.format(timeValue) : timeMode == 3 ? day2Format.format(timeValue) : timeMode == 4 ? monthFormat.format(timeValue) : timeMode == 5 ? yearFormat.format(timeValue) : dateFormat.format(timeValue)) + " = " + text + " ";


        c.drawText(text, timeLineXpos, chartY_end + offsetY, paintTxt);
    }

    /**
     * Draws the averaging label at top right and a legend at top left with a coloured square and
     * the unit symbol for each active chart. Entries are packed left to right, skipping inactive
     * charts.
     */
    public void drawChartStatus(Canvas c) {
        String status = averageStatusList[averageMode];
        c.drawText(status, c.getWidth() - bmpMenuSize * 2, (float) (io.textSize * 1.3), paintAverageInfo);
        // Legend metrics scale with the space above the plot. Example: chartY_start 50 gives
        // symbolDY 10, so chart 1's square spans x 10..20 and y 5..20, its symbol starts at x 23,
        // and the next entry starts at x 40 plus the symbol width plus 10.
        int symbolDY = (int) (chartY_start * 0.2);
        int symbolDX = symbolDY;
        int posX = symbolDX;
        if (chart1.isActive) {
            RectF rect80 = new RectF();
            rect80.set(symbolDX, symbolDY / 2, symbolDX + symbolDX, symbolDY * 2);
            // The line paint is switched to FILL only for the square and back to STROKE, because
            // drawLine strokes the data path with the same paint.
            paintChart1_line.setStyle(Paint.Style.FILL);
            c.drawRect(rect80, paintChart1_line);
            paintChart1_line.setStyle(Paint.Style.STROKE);
            c.drawText(chart1.symbol, (float) (symbolDX + symbolDX + symbolDX * 0.3), (float) (symbolDY * 2), paintChart1_scaleText);
            posX = 4 * symbolDX + chart1SymbolWidth + symbolDX;
        }
        if (chart2.isActive) {
            RectF rect80 = new RectF();
            rect80.set(posX, symbolDY / 2, posX + symbolDX, symbolDY * 2);
            paintChart2_line.setStyle(Paint.Style.FILL);
            c.drawRect(rect80, paintChart2_line);
            paintChart2_line.setStyle(Paint.Style.STROKE);
            c.drawText(chart2.symbol, (float) (posX + symbolDX + symbolDX * 0.3), (float) (symbolDY * 2), paintChart2_scaleText);
            posX += 4 * symbolDX + chart2SymbolWidth;
        }

        if (chart3.isActive) {
            RectF rect80 = new RectF();
            rect80.set(posX, symbolDY / 2, posX + symbolDX, symbolDY * 2);
            paintChart3_line.setStyle(Paint.Style.FILL);
            c.drawRect(rect80, paintChart3_line);
            paintChart3_line.setStyle(Paint.Style.STROKE);
            // Chart 3's scale paint may have been right-aligned for the right-edge labels, so its
            // alignment is saved, forced left for the legend, and restored.
            Paint.Align old = paintChart3_scaleText.getTextAlign();
            paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
            c.drawText(chart3.symbol, (float) (posX + symbolDX + symbolDX * 0.3), (float) (symbolDY * 2), paintChart3_scaleText);
            paintChart3_scaleText.setTextAlign(old);
        }


    }

    /**
     * Auto-scale version of the scale lines: from the visible value range (otherSymbolWidth) and
     * the bottom value (offset) it chooses a round step, builds candidate values, and draws those
     * whose line falls inside the plot. Column placement follows the same shared-offset rules as
     * the fixed-scale methods.
     */
    private void drawHorizontalLines2(Canvas c, double offset, double otherSymbolWidth, Paint paintHorizontalLine, Paint paintHorizontalLineText) {


        // drawLine calls this once per active chart in the same frame, and onDraw resets
        // activeCharts, so the first call starts the label columns from the left edge.
        activeCharts++;
        if (activeCharts == 1) {
            chartLineText_X = 0;
        }
        int maxLines = 6;
        double curValue = otherSymbolWidth;

        double division = 1;
        // Normalises the range to a leading digit in [1, 10) and keeps the power of ten in
        // division. Example: a range of 48 gives curValue 4.8 and division 10; a range of 0.25
        // gives 2.5 and 0.1.
        while (curValue > 0 && curValue < 1) {
            curValue *= 10;
            division /= 10;
        }
        while (curValue >= 10) {
            curValue /= 10;
            division *= 10;
        }

        double[] horizontalLine_value = new double[10];
        int newOffset = 0;
        double lineStep = 0;
        // The leading digit picks the step: 3/10 of the power for 1, the power itself for 2 to 5,
        // twice it for 6 to 8, and three times for 9. The offset is rounded down to a multiple of
        // the power. Example: range 48 and offset 17.3 give step 10 and newOffset 10.
        switch ((int) curValue) {
            case 0: {
                newOffset = 0;
                break;
            }
            case 1: {
                lineStep = 3 * division / 10;
                newOffset = (int) ((int) (offset / division) * division);
                break;
            }
            case 2:
                newOffset = (int) ((int) (offset / division) * division);
                lineStep = division;
                break;
            case 3:
                newOffset = (int) ((int) (offset / division) * division);
                lineStep = division;
                break;
            case 4:
                newOffset = (int) ((int) (offset / division) * division);
                lineStep = division;
                break;
            case 5:
                newOffset = (int) ((int) (offset / division) * division);
                lineStep = division;
                break;
            case 6:
                newOffset = (int) ((int) (offset / division) * division);
                lineStep = division * 2;
                break;
            case 7:
                newOffset = (int) ((int) (offset / division) * division);
                lineStep = division * 2;
                break;
            case 8:
                newOffset = (int) ((int) (offset / division) * division);
                lineStep = division * 2;
                break;
            case 9:
                newOffset = (int) ((int) (offset / division) * division);
                lineStep = division * 3;
                break;

        }

        // Ten values are built but only the first maxLines (6) are tried. In the example they are
        // 10 to 60; 10 maps below the plot bottom and is skipped, leaving 20 to 60.
        for (int i = 0; i < 10; i++) {
            horizontalLine_value[i] = newOffset + i * lineStep;
        }

        Rect bounds = new Rect();
        int chartLineText_space = (int) (chartLineText_X + io.textSize * 0.5);
        chartLineText_X = 0;

        if (activeCharts == 3) {
            paintHorizontalLineText.setTextAlign(Paint.Align.RIGHT);
        } else {
            paintHorizontalLineText.setTextAlign(Paint.Align.LEFT);
        }

        for (int h = 0; h < maxLines; h++) {
            if (horizontalLine_value[h] == ClassComponentMultipleChartsItem.noValue)
                continue;
            double value = horizontalLine_value[h];
            // Lines map like the data: lineY = chartY_end − chartHeight × (value − offset) /
            // range, and any line outside chartY_start..chartY_end is dropped.
            float lineY = (float) (chartY_end - chartHeight * ((value - offset) / otherSymbolWidth));
            if (!((lineY >= chartY_start) & (lineY <= chartY_end))) continue;

            c.drawLine(chartX_start, lineY, chartX_end, lineY, paintHorizontalLine);
            String num = ActivityMain.doubleToString(horizontalLine_value[h]);
            paintHorizontalLineText.getTextBounds(num, 0, num.length(), bounds);
            if (activeCharts == 3) {
                c.drawText(num, (float) (chartX_end - io.textSize * 0.3), (float) (lineY - io.textSize * 0.2), paintHorizontalLineText);
            } else {
                c.drawText(num, chartX_start + chartLineText_space, (float) (lineY - io.textSize * 0.2), paintHorizontalLineText);
            }
            if (bounds.width() > chartLineText_X) chartLineText_X = bounds.width();

        }

    }


    /**
     * Returns the smallest and largest value among samples inside the window. It seeds both from
     * the first element, walks in date order, and stops at the first sample past chartTimeEnd; an
     * empty list gives 0 and 0.
     */
    private ClassMinMax getChartMinMax(ArrayList<ClassStatUnit> chartList) {
        ClassMinMax reply = new ClassMinMax();
        reply.min = 0;
        reply.max = 0;
        if (chartList.size() > 0) {
            ClassStatUnit unit = chartList.get(0);
            reply.min = unit.value;
            reply.max = unit.value;
        }


        for (int i = 0; i < chartList.size(); i++) {
            ClassStatUnit unit = chartList.get(i);
            if (unit.date >= chartTimeStart & unit.date <= chartTimeEnd) {
                if (unit.value < reply.min) {
                    reply.min = unit.value;
                } else if (unit.value > reply.max) {
                    reply.max = unit.value;
                }
            } else if (unit.date > chartTimeEnd) {
                break;
            }

        }


        return reply;
    }

    /**
     * Fetches one chart's samples for the window (or the averaged list), decides the value scale
     * (fixed from the chart's start and end values, or auto from the data), and draws line,
     * rounded line, area and dots according to showPoint. It returns the list it drew, which
     * onDraw keeps for the readout and for reuse in averaging mode.
     */
    private ArrayList<ClassStatUnit> drawLine(Canvas c, ArrayList<ClassStatUnit> chartList, ClassDatabaseStat statDB, int chart_mode) {


        ArrayList<ClassStatUnit> statList;
        ClassMinMax chartMinMax = new ClassMinMax();
        // 0.0000001 marks "no min/max known". The non-averaging fetch receives chartMinMax, and
        // the auto-scale test below runs only when its min is no longer this value.
        chartMinMax.min = 0.0000001;
        chartMinMax.max = 0.0000001;
        // In averaging mode the list is rebuilt from the database only when reloadAverageList is
        // set; otherwise the list drawn last frame is reused, so scrolling does not recompute
        // averages.
        if (averageMode > 0) {
            if (reloadAverageList) {
                chartList.clear();
                statList = statDB == null ? chartList : statDB.createAverageList(averageMode, -1, -1);
            } else {
                statList = chartList;
            }

        } else {
            chartList.clear();
            statList = statDB == null ? chartList : statDB.getStats_PreviousNext(chartTimeStart, chartTimeEnd, chartMinMax);

            if (statList.size() == 0)
                chartMinMax.min = chartMinMax.max = 0.0000001;
        }


        int lineWidth = 3;              // 0 no line
        double chartValueWidth = 0;
        double chartTimeOffsetValue = 0.0;
        boolean showRound = false;         //use round line instead of area
        boolean showArea = false;         //make an area with last point to close it
        int dotSize = 4;


        // Binds the chart's paints and fixed value scale; chartTimeOffsetValue is the value at the
        // plot bottom and chartValueWidth the value span up to the top.
        switch (chart_mode) {
            case 1:
                //create line paints
                paintChart_lineTemp = paintChart1_line;
                paintChart_roundTemp = paintChart1_round;
                paintChart_areaTemp = paintChart1_area;
                paintChart_dotTemp = paintChart1_dot;
                paintChart_scaleLine = paintChart1HorLines;
                paintChart_scaleText = paintChart1_scaleText;
                chartValueWidth = chart1.endValue - chart1.startValue;
                chartTimeOffsetValue = chart1.startValue;
                dotSize = chart1.dotThickness;
                break;
            case 2:
                //create line paints
                paintChart_lineTemp = paintChart2_line;
                paintChart_roundTemp = paintChart2_round;
                paintChart_areaTemp = paintChart2_area;
                paintChart_dotTemp = paintChart2_dot;
                paintChart_scaleLine = paintChart2HorLines;
                paintChart_scaleText = paintChart2_scaleText;
                chartValueWidth = chart2.endValue - chart2.startValue;
                chartTimeOffsetValue = chart2.startValue;
                dotSize = chart2.dotThickness;
                break;
            case 3:
                //create line paints
                paintChart_lineTemp = paintChart3_line;
                paintChart_roundTemp = paintChart3_round;
                paintChart_areaTemp = paintChart3_area;
                paintChart_dotTemp = paintChart3_dot;
                paintChart_scaleLine = paintChart3HorLines;
                paintChart_scaleText = paintChart3_scaleText;
                chartValueWidth = chart3.endValue - chart3.startValue;
                chartTimeOffsetValue = chart3.startValue;
                dotSize = chart3.dotThickness;
                break;
            default:
                break;
        }

        // Case 3 forces 4 px dots, and so does case 4, which also drops the line; case 0 keeps
        // only the dots and case 2 keeps only the rounded stroke.
        switch (showPoint) {
            case 0:
                lineWidth = 0;
                break;
            case 1:
                break;
            case 2:
                lineWidth = 0;
                dotSize = 0;
                showRound = true;
                break;
            case 3:
                dotSize = 4;
                showArea = true;
                break;
            case 4:
                lineWidth = 0;
                dotSize = 4;
                showArea = true;
                break;
            default:
                lineWidth = 2;
                showArea = true;
                break;
        }
        // Auto scale runs only when chartHeightStatus is 1 and a real min/max is known or, in
        // averaging mode, computed below. It replaces the chart's fixed startValue/endValue for
        // this frame.
        if ((chartHeightStatus == 1) & ((averageMode > 0) || (chartMinMax.min != 0.0000001))) {
            double temp1;
            if (averageMode > 0) {
                chartMinMax = getChartMinMax(statList);
            }
            temp1 = chartMinMax.max - chartMinMax.min;

            // The range is widened by 20% and shifted down by 10%, leaving equal margins. Example:
            // min 20 and max 30 give width 12 and offset 19, so 20 sits 1/12 and 30 sits 11/12 of
            // the height above the bottom.
            chartValueWidth = (chartMinMax.max - chartMinMax.min) + (chartMinMax.max - chartMinMax.min) * 0.2;
            chartTimeOffsetValue = chartMinMax.min - 0.1 * ((chartMinMax.max - chartMinMax.min));
            // A flat series would give a zero width; a fixed span of 10 around min − 5 puts the
            // values at mid-height instead.
            if (temp1 == 0) {
                chartTimeOffsetValue = chartMinMax.min - 5;
                chartValueWidth = 10;
            }
            drawHorizontalLines2(c, chartTimeOffsetValue, chartValueWidth, paintChart_scaleLine, paintChart_scaleText);
        }


        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        float firstPoint_X = 0, firstPoint_Y = 0, lastPoint_X = 0;
        ArrayList<Point> pointList = new ArrayList<>();


        ClassStatUnit nextSegment = null;
        // Every sample in the list is mapped, including those outside the window; their
        // coordinates fall beyond the plot edges, so the line runs off the sides.
        for (int i = 0; i < statList.size(); i++) {
            ClassStatUnit unit = statList.get(i);
            if (unit.date >= chartTimeStart) {
                if ((nextSegment == null) & (unit.date > chartTimeEnd)) {
                    nextSegment = unit;
                }
            }


            // x follows the window linearly. Example: chartWidth 600, a 300000 ms window and a
            // sample 75000 ms after chartTimeStart give pos 0.25 and pixelsX 150 from the plot's
            // left edge.
            float pos = (float) (unit.date - chartTimeStart) / chartTimeWidth;
            float pixelsX = chartX_start + chartWidth * pos;
            float value = (float) (unit.value - chartTimeOffsetValue);

            float pixelsY = chartY_end - chartHeight * (float) (value / chartValueWidth);
            if (i == 0) {
                path.moveTo(pixelsX, pixelsY);//move to start point
                firstPoint_X = pixelsX;
                firstPoint_Y = pixelsY;
            } else {
                path.lineTo(pixelsX, pixelsY);
            }
            pointList.add(new Point((int) pixelsX, (int) pixelsY));
            lastPoint_X = pixelsX;
            lastX = pixelsX;
            lastY = pixelsY;
        }


        // Chart paints carry their own stroke width from lineThickness; showRound is only set in
        // style 2, where lineWidth is 0.
        if (lineWidth > 0) { //draw line
            paintLine.setStrokeWidth(lineWidth);
            c.drawPath(path, paintChart_lineTemp);
        } else if (showRound) {
            c.drawPath(path, paintChart_roundTemp);
        }


        // The path is closed down to the plot bottom under the last and first points and back to
        // the start, and then filled translucently for the area styles.
        if (showArea & statList.size() > 0) {
            path.lineTo(lastPoint_X, chartY_end);//close the polygon line to last point
            path.lineTo(firstPoint_X, chartY_end);//close the polygon line to first point
            path.lineTo(firstPoint_X, firstPoint_Y);//close the polygon line to start point
            if (showRound) {
                c.drawPath(path, paintChart_roundTemp);
            } else if (showPoint > 0) {
                c.drawPath(path, paintChart_areaTemp);
            }
        }


        // Dots are drawn last so they sit on top of the line and area.
        if (dotSize > 0) {//draw circles
            for (int i = 0; i < pointList.size(); i++) {
                Point p = pointList.get(i);
                c.drawCircle(p.x, p.y, dotSize, paintChart_dotTemp);
            }
        }

        return statList;

    }

    /**
     * Earliest first-sample date among the active charts, used by the jump-to-start icon. It
     * starts from one hour before now; chart 1's positive date replaces that outright, while
     * charts 2 and 3 only lower the result.
     */
    private long getFirstDate() {
        long min = System.currentTimeMillis() - 60 * 60 * 1000;
        if (chart1.isActive & chart1.statDB != null) {
            long tempTime = chart1.statDB.getFirstDate();
            min = tempTime > 0 ? tempTime : min;
        }

        if (chart2.isActive & chart2.statDB != null) {
            long tempTime = chart2.statDB.getFirstDate();
            min = tempTime > 0 ? (tempTime < min) ? tempTime : min : min;
        }

        if (chart3.isActive & chart3.statDB != null) {
            long tempTime = chart3.statDB.getFirstDate();
            min = tempTime > 0 ? (tempTime < min) ? tempTime : min : min;
        }

        return min;
    }

    /**
     * Latest last-sample date among the active charts, used to jump to the end and on connect. It
     * starts from now; chart 1's positive date replaces that outright, while charts 2 and 3 only
     * raise the result.
     */
    private long getLastDate() {
        long max = System.currentTimeMillis();
        if (chart1.isActive & chart1.statDB != null) {
            long tempTime = chart1.statDB.getLastDate();
            max = tempTime > 0 ? tempTime : max;
        }

        if (chart2.isActive & chart2.statDB != null) {
            long tempTime = chart2.statDB.getLastDate();
            max = tempTime > 0 ? (tempTime > max) ? tempTime : max : max;
        }

        if (chart3.isActive & chart3.statDB != null) {
            long tempTime = chart3.statDB.getLastDate();
            max = tempTime > 0 ? (tempTime > max) ? tempTime : max : max;
        }
        if (max == 0)
            max = Calendar.getInstance().getTimeInMillis();
        return max;
    }


    //============================================================================

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Each frame paints the cached background first, then the data of each active chart,
            // then the selection readout on top, so the grid sits behind the lines.
            if (bmpBackground != null)
                canvas.drawBitmap(bmpBackground, 0, 0, null);

            // Resetting the counter lets drawHorizontalLines2 start the auto-scale label columns
            // from the left edge in every frame.
            activeCharts = 0;
            if (chart1.isActive) {
                statList1 = drawLine(canvas, statList1, chart1.statDB, 1);
            } else {
                statList1.clear();
            }
            if (chart2.isActive) {
                statList2 = drawLine(canvas, statList2, chart2.statDB, 2);
            } else {
                statList2.clear();
            }
            if (chart3.isActive) {
                statList3 = drawLine(canvas, statList3, chart3.statDB, 3);
            } else {
                statList3.clear();
            }
            // Cleared only after all three charts have been drawn, so each one rebuilds its
            // averaged list exactly once per reload request.
            reloadAverageList = false;
            drawPointLine(canvas, (float) timeLineValue);

        } catch (Exception e) {

        }
        // In edit mode a 1-pixel-inset frame marks the widget, red when it is the selected view;
        // this runs outside the try block, so it is drawn even when chart drawing throws.
        if (ActivityMain.editMode) {
            int pos = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == pos) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame); //                    DRAW_LINE (x1, y1, x2, y2)
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

        }
    }

    /**
     * Edit mode drags and taps the widget itself; normal mode scrolls and zooms the time window
     * and handles the corner icons. The return value tells the parent whether it may intercept: it
     * is refused unless a vertical drag was detected, and in edit mode it is always refused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        event.getPointerId(pointerIndex);
        int maskedAction = event.getActionMasked();
        if (ActivityMain.editMode) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }

                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    pause = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The new position snaps down to the grid and is clamped to the parent's left,
                    // right and top edges. Example: gridSize 10 and a raw x of 127 give 120.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dX = dX < 0 ? 0 : dX;
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        dY = dY < 0 ? 0 : dY;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                }
                // Release saves the position. A release within 300 ms of the press is treated as a
                // tap and opens the widget settings dialog.
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase controller = new ClassDatabase(context_);
                    controller.updateMultipleChartPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) { //CLICK
                        new Class_IO_settings(context_).showDialogMultipleCharts(this);
                        pause = false;
                    }
                    break;


            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN: {
                    pause = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    downX = x0;
                    moveVertial = false;

                    // A press inside the plot arms scrolling. Presses above the plot only act near
                    // the menu icon, and presses below it only act on the two jump icons.
                    if (x0 > chartX_start & x0 < chartX_end & y0 > chartY_start & y0 < chartY_end) {
                        doMoveScale = true;
                    } else if (event.getY() < chartY_start) {
                        if (x0 >= bmpMenu_x - bmpMenuSize) {
                            showMenu();
                        }
                    } else if (event.getY() > chartY_end) {
                        if (event.getX() < (bmpMenuSize * 2)) {

                            chartTimeEnd = Calendar.getInstance().getTimeInMillis();
                            chartTimeStart = chartTimeEnd - chartTimeWidth;

                            chartTimeEnd = getFirstDate();
                            // The jump-to-start icon puts the earliest sample 10% into the window.
                            // Example: a 600000 ms width starts the window 60000 ms before the
                            // first sample.
                            chartTimeStart = (long) ((double) chartTimeEnd - ((double) chartTimeWidth * 0.1));
                            chartTimeEnd = chartTimeStart + chartTimeWidth;
                            bmpBackground = getbackground(getWidth(), getHeight());

                            pause = false;
                            invalidate();
                        } else if (event.getX() > bmpChartEnd_x - bmpMenuSize) {
                            long chartRealTime = getLastDate();
                            chartRealTime = chartRealTime == 0 ? Calendar.getInstance().getTimeInMillis() : chartRealTime;
                            chartTimeEnd = chartRealTime + chartTimeWidth / 2;
                            chartTimeStart = chartTimeEnd - chartTimeWidth;
                            bmpBackground = getbackground(getWidth(), getHeight());

                            pause = false;
                            invalidate();
                        }
                    }
                }

                break;

                case MotionEvent.ACTION_UP:
                    // The scrolled start is saved only at release, not for every move, and the
                    // selection line jumps to the release point.
                    if (doMoveScale) {
                        doMoveScale = false;
                        timeLineXpos = event.getX();
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        invalidate();
                    }
                    pause = false;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (!doMoveScale) break;
                    dX = event.getX(0) - x0;
                    x0 = event.getX(0);
                    // The vertical test below compares the horizontal and vertical drift since
                    // ACTION_DOWN (downX and y0 are not updated) with a 100 px margin.
                    float DY_stored = Math.abs(event.getX() - downX);
                    float ddy = Math.abs(event.getY() - y0);
                    if (ddy > DY_stored + 100 & !moveVertial) {
                        moveVertial = true;
                    } else {
                        // Pixels convert to time through the current scale; dragging right moves
                        // the window back in time. Example: chartWidth 600, a 300000 ms window and
                        // dX 60 shift both ends 30000 ms earlier.
                        float moveX = dX / chartWidth * chartTimeWidth;
                        chartTimeEnd -= (long) moveX;
                        chartTimeStart -= (long) moveX;
                        // Only a real movement rebuilds the background, since the time grid and
                        // labels must follow the new window.
                        if (dX != 0) {
                            if (chartTimeStart >= getFirstDate()) {
                                getLastDate();
                            }
                            bmpBackground = getbackground(getWidth(), getHeight());
                            invalidate();
                        }
                    }

                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    twoPointers = false;
                    doMoveScale = false;
                    pause = false;
                    break;
                }

                // Only the arrival of a second pointer starts a pinch; it stops one-finger
                // scrolling and records both x positions.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (pointerIndex == 1) {//two finger touched
                        twoPointers = true;
                        doMoveScale = false;
                        X0_stored = event.getX(0);
                        X1_stored = event.getX(1);
                        pause = true;
                    }
                    break;
                }
                // The zoom is applied once, when a finger lifts, by comparing finger spacing at
                // start and end. The new width is the old width × old spacing / new spacing, so
                // spreading the fingers zooms in.
                case MotionEvent.ACTION_POINTER_UP: {
                    twoPointers = false;
                    doMoveScale = false;

                    float X0 = event.getX(0);
                    float X1 = event.getX(1);

                    float delta_old = Math.abs(X0_stored - X1_stored);
                    float delta_new = Math.abs(X0 - X1);
                    // Example: width 600000 ms, old spacing 100 and new spacing 200 give
                    // time_width 300000.
                    long time_width = (long) ((long) (delta_old / chartWidth * chartTimeWidth) * chartWidth / delta_new);
                    // An out-of-range zoom returns without changing the window or clearing the
                    // pinch flags.
                    if (time_width > maxZoomMills || time_width < minZoomMills)
                        return false;
                    // keep the time under the pinch center at the same position
                    float centerX = (X0_stored < X1_stored ? X0_stored : X1_stored) - chartX_start + delta_old / 2;
                    // Example: chartWidth 600 and a pinch centre at x 300 with widths 600000 to
                    // 300000 give start + 300000 − 150000, a start 150000 ms later, so the centre
                    // time stays at x 300.
                    chartTimeStart = (long) (centerX / chartWidth * chartTimeWidth) + chartTimeStart - (long) (centerX / chartWidth * time_width);
                    chartTimeEnd = chartTimeStart + time_width;
                    chartTimeWidth = time_width;
                    X0_stored = event.getX(0);
                    bmpBackground = getbackground(getWidth(), getHeight());
                    timeLineXpos = chartX_start;
                    controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                    controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                    invalidate();
                    pause = false;
                    twoPointers = false;
                    doMoveScale = false;
                    break;
                }
            }

        }
        // Returning false after a vertical drag also lets the parent take over the gesture.
        if (moveVertial) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
    }

    /**
     * Builds the chart menu from icon entries with fixed ids; the refresh, period, type,
     * averaging, scale and viewer entries are always present, while loading, cloud loading and
     * hide/show appear only when their conditions hold.
     */
    public void showMenu() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<ClassIconTextListItem> array1 = new ArrayList<>();
        array1.add(new ClassIconTextListItem(res.getString(R.string.public_refresh), R.drawable.icon_refresh_active,0));
        array1.add(new ClassIconTextListItem(res.getString(R.string.chart_period), R.drawable.icon_period,1));
        array1.add(new ClassIconTextListItem(res.getString(R.string.chart_type), R.drawable.chart_type,2));
        array1.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_2), R.drawable.chart_average,3));
        String heightMode = res.getString(R.string.chart_scale) + " (";
        heightMode += chartHeightStatus == 0 ? res.getString(R.string.buttons_images_dialog_tab1) + ")" : res.getString(R.string.public_auto) + ")";
        array1.add(new ClassIconTextListItem(heightMode, R.drawable.chart_scale,4));
        // The load entry appears only when io.allowLoad is 1, the cloud entry only when chart 1
        // has a database and a positive thingSpeakServerID, and hide/show only when more than one
        // chart has an open database.
        if (io.allowLoad == 1) {
            array1.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_7), R.drawable.chart_load,5));
        }
        if ((chart1.thingSpeakServerID > 0) & (chart1.statDB != null)) {
            array1.add(new ClassIconTextListItem(res.getString(R.string.thingspeak_manually_loading), R.drawable.chart_cloud,10));
        }
        ArrayList<ClassComponentMultipleChartsItem> chartListHide = new ArrayList<>();
        if (chart1.statDB != null) {
            chartListHide.add(chart1);
        }
        if (chart2.statDB != null) {
            chartListHide.add(chart2);
        }
        if (chart3.statDB != null) {
            chartListHide.add(chart3);
        }

        if (chartListHide.size() > 1) {
            array1.add(new ClassIconTextListItem(res.getString(R.string.chart_hide_show), R.drawable.icon_chart_hide,9));
        }


        array1.add(new ClassIconTextListItem(res.getString(R.string.chart_viewer), R.drawable.value_table_icon,8));
        LV_mainlist.setAdapter(new ListAdapterIconText(context_, array1));
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                // The switch uses each entry's id, not its list position, because the optional
                // entries shift positions.
                switch (((ClassIconTextListItem) LV_mainlist.getItemAtPosition(position)).id) {
                    case 0://refresh
                        // In averaging mode refresh sets the reload flag so the next frame
                        // rebuilds the averaged lists from the database; otherwise a redraw
                        // already refetches the window.
                        if (averageMode > 0) {
                            controller.updateMultipleChartAverage(io.ID, averageMode);
                            reloadAverageList = true;
                        }
                        invalidate();
                        dialog.dismiss();
                        break;


                    case 1://period
                        showPeriodMenu();
                        dialog.dismiss();
                        break;
                    case 2:
                        showChartTypeMenu();
                        dialog.dismiss();
                        break;

                    case 3://average
                        showZoomMenu();
                        dialog.dismiss();
                        break;

                    case 4://chart scale
                        showChartHeightMenu();
                        dialog.dismiss();
                        break;

                    case 5://load chart file
                        final ArrayList<ClassComponentMultipleChartsItem> list = new ArrayList<>();

                        list.add(chart1);

                        list.add(chart2);

                        list.add(chart3);

                        // The selector offers all three chart slots; choosing one opens a file
                        // picker for it, and cancelling clears that slot's user path so the chart
                        // falls back to its filename, then saves and reopens the databases.
                        new ClassSelectorChartLoad(context_, res.getString(R.string.multiple_select_chart_pos), list, new ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentMultipleChartsItem selectedChart) {
                                showLoadChartDialog(selectedChart.id);
                            }

                            @Override
                            public void onCancel(ClassComponentMultipleChartsItem selectedChart) {
                                switch (selectedChart.id) {
                                    case 1:
                                        chart1.userPathName = "";
                                        break;
                                    case 2:
                                        chart2.userPathName = "";
                                        break;
                                    case 3:
                                        chart3.userPathName = "";
                                        break;
                                }
                                controller.updateMultipleChartOnly(io);
                                setChartsDatabaseFile();
                                invalidate();
                            }
                        });


                        dialog.dismiss();
                        break;

                    case 6://SHOW INFO DIALOG
                        PublicVoids.showInfoDialog(context_, res.getString(R.string.chart_no_server_enabled));
                        dialog.dismiss();
                        break;
                    case 7://demo values
                        dialog.dismiss();
                        if (chart1.statDB != null)
                            chart1.statDB.createDemoValues(500);

                        if (chart2.statDB != null)
                            chart2.statDB.createDemoValues(200);

                        if (chart3.statDB != null)
                            chart3.statDB.createDemoValues(100);
                        break;
                    case 8://Value Viewer
                        dialog.dismiss();
                        // The viewer opens only charts with an open database. With several it
                        // first asks which one; with one it opens directly.
                        final ArrayList<ClassComponentMultipleChartsItem> chartList = new ArrayList<>();
                        if (chart1.statDB != null)
                            chartList.add(chart1);
                        if (chart2.statDB != null)
                            chartList.add(chart2);
                        if (chart3.statDB != null)
                            chartList.add(chart3);

                        if (chartList.size() > 1)
                            new ClassSelectorChart(context_, res.getString(R.string.multiple_select_char), chartList, new ClassSelectorChart.ChartSelectorCallbackInterface() {
                                @Override
                                public void onSelect(int position) {
                                    ClassComponentMultipleChartsItem selectedChart = chartList.get(position);
                                    String path, fileName;
                                    File file = new File(selectedChart.fullPath);
                                    try {
                                        // fullPath is split into a folder ending in "/" and a file
                                        // name, the two extras ActivityValueViewer is started
                                        // with.
                                        path = file.getParent();
                                        if (path != null) {
                                            if (!path.endsWith("/"))
                                                path += "/";
                                            fileName = file.getName();
                                            Intent intent = new Intent(context_, ActivityValueViewer.class);
                                            intent.putExtra("FOLDER", path);
                                            intent.putExtra("FILENAME", fileName);
                                            context_.startActivity(intent);
                                        }
                                    } catch (Exception e) {

                                    }


                                }
                            });
                        else if (chartList.size() == 1) {
                            ClassComponentMultipleChartsItem selectedChart = chartList.get(0);
                            String path, fileName;
                            File file = new File(selectedChart.fullPath);
                            try {
                                path = file.getParent();
                                if (path != null) {
                                    if (!path.endsWith("/"))
                                        path += "/";
                                    fileName = file.getName();
                                    Intent intent = new Intent(context_, ActivityValueViewer.class);
                                    intent.putExtra("FOLDER", path);
                                    intent.putExtra("FILENAME", fileName);
                                    context_.startActivity(intent);
                                }
                            } catch (Exception e) {

                            }

                        }
                        break;
                    case 9://hide-show charts
                        dialog.dismiss();
                        // After the selector runs, the background is rebuilt because the legend
                        // and fixed scale lines depend on which charts are active, and averaged
                        // lists are reloaded.
                        new ClassSelectorChartHide(context_, res.getString(R.string.multiple_select_char), chartListHide, new ClassSelectorChartHide.ChartSelectorCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentMultipleChartsItem selectedChart) {


                                try {
                                    bmpBackground = getbackground(getWidth(), getHeight());
                                } catch (OutOfMemoryError e) {
                                    bmpBackground = null;
                                }
                                if (averageMode > 0) {
                                    reloadAverageList = true;
                                }
                                invalidate();


                            }
                        });
                        break;

                }

            }
        });
        dialog.show();
    }

    /**
     * Sets the window to a fixed period ending at a rounded time after now: the next whole minute
     * for periods up to an hour, the next whole hour for a day, the next midnight for longer
     * periods. Out-of-range calendar fields roll over, since Calendar is lenient by default.
     */
    private void setTimeWidthByPeriodIndex(int index) {
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.SECOND, 0);
        calendarEnd.set(Calendar.MILLISECOND, 0);

        switch (index) {
            case 0: // last 5 min
                // Example: at 14:37:22, index 0 gives end 14:38:00 and start 14:33:00, a width of
                // 300000 ms.
                calendarEnd.set(Calendar.MINUTE, calendarEnd.get(Calendar.MINUTE) + 1);
                chartTimeEnd = calendarEnd.getTimeInMillis();

                calendarEnd.set(Calendar.MINUTE, calendarEnd.get(Calendar.MINUTE) - 5);
                chartTimeStart = calendarEnd.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 1: // last 15 min
                calendarEnd.set(Calendar.MINUTE, calendarEnd.get(Calendar.MINUTE) + 1);
                chartTimeEnd = calendarEnd.getTimeInMillis();
                calendarEnd.set(Calendar.MINUTE, calendarEnd.get(Calendar.MINUTE) - 15);
                chartTimeStart = calendarEnd.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 2:// last 30 min
                calendarEnd.set(Calendar.MINUTE, calendarEnd.get(Calendar.MINUTE) + 1);
                chartTimeEnd = calendarEnd.getTimeInMillis();
                calendarEnd.set(Calendar.MINUTE, calendarEnd.get(Calendar.MINUTE) - 30);
                chartTimeStart = calendarEnd.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 3:// last hour
                calendarEnd.set(Calendar.MINUTE, calendarEnd.get(Calendar.MINUTE) + 1);
                chartTimeEnd = calendarEnd.getTimeInMillis();
                calendarEnd.set(Calendar.HOUR_OF_DAY, calendarEnd.get(Calendar.HOUR_OF_DAY) - 1);
                chartTimeStart = calendarEnd.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 4:// last day
                // For the last day, the end is the top of the next hour and the start is the same
                // time one day earlier.
                calendarEnd.set(Calendar.HOUR_OF_DAY, calendarEnd.get(Calendar.HOUR_OF_DAY) + 1);
                calendarEnd.set(Calendar.MINUTE, 0);
                chartTimeEnd = calendarEnd.getTimeInMillis();
                calendarEnd.set(Calendar.DAY_OF_YEAR, calendarEnd.get(Calendar.DAY_OF_YEAR) - 1);
                chartTimeStart = calendarEnd.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 5: // last 7 days
                // For a week, month or year, the end is the next local midnight and the start goes
                // back 7 days, one calendar month or one year from there, so the width varies with
                // month and year length.
                calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.get(Calendar.DAY_OF_MONTH) + 1);
                calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
                calendarEnd.set(Calendar.MINUTE, 0);
                chartTimeEnd = calendarEnd.getTimeInMillis();
                calendarEnd.set(Calendar.DAY_OF_YEAR, calendarEnd.get(Calendar.DAY_OF_YEAR) - 7);
                chartTimeStart = calendarEnd.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 6: // last month
                calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.get(Calendar.DAY_OF_MONTH) + 1);
                calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
                calendarEnd.set(Calendar.MINUTE, 0);
                chartTimeEnd = calendarEnd.getTimeInMillis();
                calendarEnd.set(Calendar.MONTH, calendarEnd.get(Calendar.MONTH) - 1);
                chartTimeStart = calendarEnd.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 7: // last year
                calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.get(Calendar.DAY_OF_MONTH) + 1);
                calendarEnd.set(Calendar.MINUTE, 0);
                calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
                chartTimeEnd = calendarEnd.getTimeInMillis();
                calendarEnd.set(Calendar.YEAR, calendarEnd.get(Calendar.YEAR) - 1);
                chartTimeStart = calendarEnd.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;

        }
    }

    /**
     * Lists the eight preset periods; each choice computes the window, saves width and start,
     * rebuilds the background and redraws.
     */
    public void showPeriodMenu() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> array1 = new ArrayList<>();
        array1.add(getResources().getString(R.string.fileViewer_last_5_min));
        array1.add(getResources().getString(R.string.fileViewer_last_15_min));
        array1.add(getResources().getString(R.string.fileViewer_last_30_min));
        array1.add(getResources().getString(R.string.fileViewer_last_hour));
        array1.add(getResources().getString(R.string.fileViewer_last_day));
        array1.add(getResources().getString(R.string.fileViewer_last_week));
        array1.add(getResources().getString(R.string.fileViewer_last_month));
        array1.add(getResources().getString(R.string.fileViewer_last_year));

        LV_mainlist.setAdapter(new ListAdapterText(context_, array1));
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0: // last 5 min
                        setTimeWidthByPeriodIndex(0);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 1: // last 15 min
                        setTimeWidthByPeriodIndex(1);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 2:// last 30 min
                        setTimeWidthByPeriodIndex(2);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 3:// last hour
                        setTimeWidthByPeriodIndex(3);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 4:// last day
                        setTimeWidthByPeriodIndex(4);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 5: // last 7 days
                        setTimeWidthByPeriodIndex(5);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 6: // last month
                        setTimeWidthByPeriodIndex(6);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 7: // last year
                        setTimeWidthByPeriodIndex(7);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;


                }


            }
        });
        dialog.show();
    }


    /**
     * Lists the nine averaging options; the chosen position becomes averageMode. Choosing an
     * average sets the reload flag, and positions 5 to 8 also reset the window width around its
     * current centre.
     */
    public void showZoomMenu() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> array1 = new ArrayList<>();

        array1.add(getResources().getString(R.string.chart_zoom_menu_0));
        array1.add(getResources().getString(R.string.chart_zoom_menu_1));
        array1.add(getResources().getString(R.string.chart_zoom_menu_2));
        array1.add(getResources().getString(R.string.chart_zoom_menu_3));
        array1.add(getResources().getString(R.string.chart_zoom_menu_4));
        array1.add(getResources().getString(R.string.chart_zoom_menu_5));
        array1.add(getResources().getString(R.string.chart_zoom_menu_6));
        array1.add(getResources().getString(R.string.chart_zoom_menu_7));
        array1.add(getResources().getString(R.string.chart_zoom_menu_8));

        LV_mainlist.setAdapter(new ListAdapterText(context_, array1));
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The position is saved here first and again in each case with the same value.
                controller.updateMultipleChartAverage(io.ID, position);


                switch (position) {
                    case 0:
                        averageMode = 0;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 1:
                        averageMode = 1;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 2:
                        averageMode = 2;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 3:
                        averageMode = 3;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 4:
                        averageMode = 4;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 5:
                        averageMode = 5;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        // The window keeps its centre while the width changes. Example: 36000000
                        // ms is 10 h, so the window spans 5 h either side of the old centre;
                        // positions 6, 7 and 8 use 80000000, 160000000 and 450000000 ms.
                        long chartTime = chartTimeStart + chartTimeWidth / 2;

                        chartTimeWidth = 36000000L;
                        chartTimeStart = chartTime - chartTimeWidth / 2;
                        chartTimeEnd = chartTime + chartTimeWidth / 2;
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 6:
                        averageMode = 6;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        chartTime = chartTimeStart + chartTimeWidth / 2;
                        chartTimeWidth = 80000000L;
                        chartTimeStart = chartTime - chartTimeWidth / 2;
                        chartTimeEnd = chartTime + chartTimeWidth / 2;
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;


                    case 7:
                        averageMode = 7;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        chartTime = chartTimeStart + chartTimeWidth / 2;
                        chartTimeWidth = 160000000L;
                        chartTimeStart = chartTime - chartTimeWidth / 2;
                        chartTimeEnd = chartTime + chartTimeWidth / 2;
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                    case 8:
                        averageMode = 8;
                        controller.updateMultipleChartAverage(io.ID, averageMode);
                        reloadAverageList = true;
                        dialog.dismiss();
                        chartTime = chartTimeStart + chartTimeWidth / 2;
                        chartTimeWidth = 450000000L;
                        chartTimeStart = chartTime - chartTimeWidth / 2;
                        chartTimeEnd = chartTime + chartTimeWidth / 2;
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                }

            }
        });
        dialog.show();
    }


    /**
     * Sets the drawing style from the chart_types list and redraws.
     */
    public void showChartTypeMenu() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> array1 = new ArrayList<>();

        String[] types = res.getStringArray(R.array.chart_types);
        for (int i = 0; i < types.length; i++) {
            array1.add(types[i]);
        }
        LV_mainlist.setAdapter(new ListAdapterText(context_, array1));
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                showPoint = position;
                // Positions beyond 4 are clamped, so this menu only stores styles 0..4.
                if (showPoint > 4) showPoint = 4;
                controller.updateMultipleChartType(io.ID, showPoint);
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Position 0 stores fixed scaling and position 1 auto scaling; the background is rebuilt
     * because fixed scale lines live in it.
     */
    public void showChartHeightMenu() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> array1 = new ArrayList<>();

        array1.add(res.getString(R.string.buttons_images_dialog_tab1));
        array1.add(res.getString(R.string.public_auto));
        LV_mainlist.setAdapter(new ListAdapterText(context_, array1));
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                controller.updateMultipleChartHeightStatus(io.ID, position);
                chartHeightStatus = position;
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Inverse of getXpointFromTime for x inside the plot; x outside returns 0. Example:
     * chartX_start 0, chartWidth 600 and x 150 give chartTimeStart + width / 4.
     */
    private long getTimeFromXpoint(float pos) {

        if (pos >= chartX_start & pos <= chartX_end) {
            float xNorm = (pos - chartX_start) / chartWidth;
            return chartTimeStart + (long) (chartTimeWidth * xNorm);
        } else {
            return 0;
        }
    }


    /**
     * Maps a time inside the window linearly onto the plot; times outside return -1, which callers
     * test with lineX > 0.
     */
    private float getXpointFromTime(long time) {
        if ((time <= chartTimeEnd) & (time >= chartTimeStart)) {
            float xNorm = (float) (time - chartTimeStart) / chartTimeWidth;
            return chartX_start + chartWidth * xNorm;
        } else {
            return -1;
        }
    }

    boolean inDisplay(long timevalue) {
        return (timevalue >= chartTimeStart) & (timevalue <= chartTimeEnd);
    }

    /**
     * Centres the window on date, keeping its width, and saves the new start.
     */
    private void moveStep(long date) {
        long chartMid = chartTimeWidth / 2;
        chartTimeEnd = date + chartMid;
        chartTimeStart = date - chartMid;
        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
    }

    /**
     * Periodic refresh: skipped during touches and throttled to every 3 s, and only runs when
     * ActivityMain.connectionState is 1 and no averaging is active. It finds the newest sample
     * date among active charts; if it is new and visible it redraws. If the previous newest sample
     * was visible and the new one lies past the right edge, it recentres on it.
     */
    @Override
    public void lifePulse() {

        if (pause) return;
        if (System.currentTimeMillis() - lastRefreshTime < 3000) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();


        if ((ActivityMain.connectionState == 1) & (averageMode == 0)) {

            long lastDate = 0;
            if (chart1.isActive & chart1.statDB != null) {
                ClassStatUnit lastUnit = chart1.statDB.getLastValue();
                if (lastUnit != null && lastUnit.date > 0) lastDate = lastUnit.date;
            }
            if (chart2.isActive & chart2.statDB != null) {
                ClassStatUnit lastUnit = chart2.statDB.getLastValue();
                if (lastUnit != null && lastUnit.date > lastDate) lastDate = lastUnit.date;
            }
            if (chart3.isActive & chart3.statDB != null) {
                ClassStatUnit lastUnit = chart3.statDB.getLastValue();
                if (lastUnit != null && lastUnit.date > lastDate) lastDate = lastUnit.date;
            }

            if (lastDate > 0) {


                // The window follows new data only when the previous newest sample was in view, so
                // a user who scrolled back in time is not pulled forward.
                if (lastDate > lastChartRecTime) {
                    boolean displayChart = false, displayBackground = false;
                    if (inDisplay(lastDate)) {
                        displayChart = true;
                    } else if (inDisplay(lastChartRecTime) & lastDate > chartTimeEnd) {
                        displayBackground = true;
                        displayChart = true;
                        moveStep(lastDate);
                    }
                    // The background is only rebuilt once the view has a size, since getbackground
                    // creates a bitmap of getWidth() by getHeight().
                    if (displayBackground & (getWidth() > 0 & getHeight() > 0))
                        bmpBackground = getbackground(getWidth(), getHeight());
                    if (displayChart)
                        invalidate();
                }
                lastChartRecTime = lastDate;
            }
        }
    }


    /**
     * Deletes the widget's database record, then removes the view from its parent.
     */
    @Override
    public void onDelete() {
        new ClassDatabase(context_).deleteMultipleChart(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    /**
     * On connect the window is centred on the newest sample so live data starts in view.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        long lastDate = getLastDate();
        lastDate = lastDate == 0 ? Calendar.getInstance().getTimeInMillis() : lastDate;
        moveStep(lastDate);
        bmpBackground = getbackground(windowDX, windowDY);
        invalidate();
    }

    @Override
    public void saveToPanel(ClassDatabase database) {
        database.insertMultipleChart(io);
    }

    /**
     * The chart items are cloned one by one into a new list so the copy does not share them with
     * this widget. The new widget gets the database ID returned by the insert; a failed insert or
     * clone returns null.
     */
    @Override
    public View cloneOfWidget(ClassDatabase database, int newPanelID, int newServerID, int addDifferent) {
        try {
            ClassComponentMultipleCharts newIO = (ClassComponentMultipleCharts) io.clone();
            newIO.panelID = newPanelID;
            newIO.charts = new ArrayList<>();
            for (int i = 0; i < io.charts.size(); i++) {
                newIO.charts.add((ClassComponentMultipleChartsItem) io.charts.get(i).clone());
            }
            long localID = database.insertMultipleChart(newIO);
            if (localID > 0) {
                newIO.ID = (int) localID;
                return new CustomView_multipleCharts(context_, newIO);
            } else {
                return null;
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Stores the order on io and saves it through the given database.
     */
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase database) {
        io.viewOrder = viewOrder;
        database.updateMultipleChart_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    /**
     * Opens a file picker in the charts folder filtered to ActivityMain.chart_extention. The
     * chosen file's absolute path becomes the slot's userPathName (index is the 1-based chart id),
     * then the databases are reopened and the view redrawn.
     */
    private void showLoadChartDialog(final int index) {
        final ArrayList<String> list = new ArrayList<>();
        list.add(ActivityMain.chart_extention);
        new ClassSelectorLoadFile(context_, ActivityMain.charts_folder, true, false, list, res.getString(R.string.fileViewer_load), new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File file) {
                if (file != null) {
                    try {
                        switch (index) {
                            case 1:
                                io.charts.get(0).userPathName = file.getAbsolutePath();
                                break;
                            case 2:
                                io.charts.get(1).userPathName = file.getAbsolutePath();
                                break;
                            case 3:
                                io.charts.get(2).userPathName = file.getAbsolutePath();
                                break;
                        }
                        controller.updateMultipleChartOnly(io);
                        setChartsDatabaseFile();
                        invalidate();
                    } catch (Exception e) {
                        PublicVoids.showToast(context_, e.getMessage());
                    }

                }
            }
        });
    }

    @Override
    public int getDatabaseID() {
        return this.io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogMultipleCharts(this);
    }

    /**
     * Returns the widget's right edge, or 0 when sizeX is 0, the full-width setting.
     */
    @Override
    public float getMaxXpos() {
        float posX = getX();
        if (io.sizeX > 0) {
            return posX + getWidth();
        }
        return 0;
    }

    @Override
    public int getType() {
        return 32000;
    }

    @Override
    public void onDeleteExtra() {

    }

    @Override
    public void reloadPinSettings() {

    }


}
