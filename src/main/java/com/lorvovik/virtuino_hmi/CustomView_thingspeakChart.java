/*
 * Draws one stored time series as a pannable, zoomable chart widget and fills it from a remote
 * server. setSettings binds chart1 to its database, sizes the layout, restores the saved time
 * window and prerenders the grid into bmpBackground; onDraw paints that bitmap, then the series,
 * the top bar and the selection line. Touch and menu handlers move chartTimeStart, chartTimeWidth
 * and chartTimeEnd together, and each move needs getbackground before invalidate because the grid
 * is cached. lifePulse, onConnect and the import dialog call downloadData, which parses the JSON
 * feed, stores the points sorted by date and redraws.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as its own click listener in the constructor; all visible state is rebuilt by
 * the public setSettings, which can be called again after the widget's settings change.
 */
public class CustomView_thingspeakChart extends CustomView_base implements View.OnClickListener {

    /**
     * In edit mode, a touch released less than this many milliseconds after it went down counts as
     * a tap and opens the settings dialog; longer touches only move the widget.
     */
    private static final int MAX_CLICK_DURATION = 300;

    private int recStatus = 1;
    /**
     * Thresholds compared with chartTimeWidth in setVerticalLines to pick the grid step; these and
     * the next two longs are in milliseconds, e.g. seconds1Mode is 30 s, minutesMode 12 min,
     * hoursMode 12 h, hours3Mode 1 day and dayMode 2 days.
     */
    static int seconds1Mode =30000;
    static int seconds15Mode =120000;
    static int minutesMode =720000;
    static int minutes5Mode = 3600000;
    static int minutes15Mode = 7200000;
    static int minutes30Mode = 14400000;
    static int hoursMode = 43200000;
    static long hours3Mode = 86400000;
    static long dayMode = 172800000;
    /**
     * From here the thresholds are in seconds and each use multiplies them by 1000L: day10Mode is
     * 8 days, monthMode 20 days, month3Mode 60 days, yearMode 200 days and yearMode2 300 days.
     */
    static long day10Mode = 691200;
    static long monthMode = 1728000;
    static long month3Mode = 5184000;
    static long yearMode = 17280000;
    static long yearMode2 =25920000;

    /**
     * Import window for showImportDialog; the start is reset to today's midnight whenever the
     * dialog opens and is what its OK button passes to downloadData.
     */
    private long importEndDateTime,importStartDateTime;
    private Paint paintFrame;
    private Paint paintBackground;
    private Paint paintVerticalLine;
    private Paint paintText;
    private Paint paintStatus;
    private Paint paintPause;
    private Paint paintLine;
    private Paint paintTopBar;
    private Paint paintTimeLine;
    private Paint paintTimeLineText;
    private Paint paintAverageInfo;
    private Paint paintChart1_line,paintChart1_dot,paintChart1_scaleText,paintChart1_round,paintChart1_area,paintChart1_rect;
    private Paint paintChart1HorLines;
    private Paint paintChart_lineTemp,paintChart_roundTemp,paintChart_areaTemp,paintChart_dotTemp,paintChart_scaleText,paintChart_scaleLine;



    /**
     * Final widget size chosen in setSettings, at least 100 by 100 px; menu handlers pass it to
     * getbackground instead of getWidth and getHeight.
     */
    float windowDX,windowDY;
    /**
     * Widest label width of the last horizontal scale drawn plus its padding; drawHorizontalLines2
     * uses the previous value to shift the next scale's labels to the right.
     */
    private  int chartLineText_X=0;
    /**
     * Number of value scales drawn in the current pass, reset by onDraw and drawHorizontalLines;
     * drawHorizontalLines2 right-aligns the labels of the third one.
     */
    private int activeCharts =0;

    /**
     * Set when a touch begins and cleared when it ends, is cancelled or a pinch finishes.
     */
    boolean pause=false;

    /**
     * Prerendered background with fill, grid and labels, rebuilt by getbackground; null if the
     * allocation failed.
     */
    private Bitmap bmpBackground;
    private Bitmap bmpMenu,bmpStats;
    private Bitmap bmpChartStart, bmpChartEnd;




    /**
     * drawPointLine reads this: setVerticalLines stores 0 for spans under a day, 1 for one to
     * eight days, 2 up to 60 days, 4 below 200 days and 5 beyond; 2 selects the hours format, 4
     * month, 5 year, anything else the full date.
     */
    private  int timeMode=0; // selects the date format of the time line text


    /**
     * Height of the top tool bar in pixels (25 dp); icons are scaled to 90% of it and most top-bar
     * positions are multiples of it.
     */
    float bmpMenuSize;
    Resources res;
    String[] averageStatusList;
    /**
     * Dash patterns: 4 px on and 4 px off for the vertical time grid, 6 px on and 2 px off for
     * horizontal value lines.
     */
    DashPathEffect path1 = new DashPathEffect(new float[]{4, 4}, 0);
    DashPathEffect path2 = new DashPathEffect(new float[]{6, 2}, 0);
    /**
     * Touch tracking: x0 and y0 hold the press position, x0 then advancing with each pan step
     * while y0 stays; downX keeps the press x, and lastX and lastY receive the last plotted point
     * in drawLine.
     */
    private float dX, dY, x0, y0, lastX, lastY, downX;
    /**
     * Pointer x positions captured when the second finger goes down; the pinch zoom compares their
     * distance with the distance when a finger lifts.
     */
    float X0_stored, X1_stored;
    private Context context_;
    /**
     * Chart plotting rectangle in view pixels, set in setSettings: full width, vertically between
     * the top bar and the bottom label strip.
     */
    private float chartHeight , chartWidth;
    private float chartY_start=0,chartY_end=0;
    private float chartX_start ,chartX_end;


    /**
     * Visible time window in epoch milliseconds; code that moves it updates start, end and width
     * together, and the cached background grid depends on all three.
     */
    private long chartTimeStart = 0, chartTimeEnd = 0;
    private long chartTimeWidth = 0;
    private double timeLineValue;

    private float verticalTextHeight=8;
    private boolean reloadAverageList=true;

    /**
     * Points drawLine loaded for the current window, replaced on each draw and used by
     * drawPointLine to find the value under the selection line.
     */
    private ArrayList<ClassStatUnit> statList1 = new ArrayList<>();
    int textSizeNormal = 12;


    /**
     * X position of the selection line; drawPointLine clamps it into the chart and snaps it onto
     * the nearest point.
     */
    private float timeLineXpos=0;
    /**
     * True while a touch that started inside the chart area is dragging, so ACTION_MOVE pans the
     * window.
     */
    private boolean doMoveScale=false;
    /**
     * Date of the point drawPointLine snapped to, or 0 when no point inside the window was found.
     */
    private long selectedTime = 0;
    /**
     * Formatters are created with the default locale and format in the default time zone, so grid
     * labels and captions show local time.
     */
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

/**
 * Averaging argument sent with each download: downloadData uses entry settingsAverage minus one,
 * so setting 0 sends 0, setting 1 sends 10 and setting 8 sends 1440.
 */
int[] averageMin={10,15,20,30,60,240,720,1440,0};
    /**
     * Loaded from the database per widget; when above 0, auto-scaling recomputes min and max with
     * getChartMinMax from the points inside the window only.
     */
    int averageMode = 0;
    int showPoint = 3;// 0=points  1=line and points  2=curve  3=line, points and area  4=area and points
    float pauseX=0;
    float pauseY=0;
    float bmpON_Y=0;
    float minMaxX=0;
    /**
     * Database access for this widget's persisted settings, created in the constructor.
     */
    ClassDatabase controller =null;
    /**
     * Scale mode: 0 uses chart1's fixed start and end values with lines baked into the background,
     * 1 fits the scale to the loaded data on every draw.
     */
    int chartHeightStatus =0;

    /**
     * Pinch limits for the window width: 157680000000 ms is 1825 days (five 365-day years) and
     * 5000 ms is 5 seconds; a pinch that would leave this range is ignored.
     */
    private static final long maxZoomMills = 157680000000L;
    private static final long minZoomMills = 5000;

    /**
     * Set once a drag moves mainly vertically; onTouchEvent then returns false and lets the parent
     * intercept, so the enclosing panel can scroll.
     */
    boolean moveVertial = false;
    boolean clickDown = false;
    /**
     * Time of the edit-mode press, compared with MAX_CLICK_DURATION on release and with
     * startMoveDelay while moving.
     */
    long startClickTime = 0;
    /**
     * Set while two fingers are down for a pinch.
     */
    boolean twoPointers = false;

    /**
     * Pixel width of chart1's unit symbol, 0 when there is none; it shifts the first-page button
     * to the right.
     */
    int chart1SymbolWidth =0;
    long lastDataDate =0;//the date of the last data loaded from server
    /**
     * True from sending a download until its response is handled; downloadData and lifePulse treat
     * it as expired 12 seconds after lastSendTime.
     */
    boolean responseInActive =false;

    /**
     * True while a download that cleared the chart is pending; onDraw then shows only the top bar
     * and a loading message.
     */
    boolean isLoading=false;
    /**
     * lastSendTime is when the last request went out; lastRefreshTime is when lifePulse last
     * started an automatic download.
     */
    long lastSendTime =0;
    long lastChartRecTime =0;
    long lastRefreshTime =0;




    /**
     * Widget settings object: position, size, colours, text size and the list of chart entries.
     */
    public ClassComponentMultipleCharts io;

    /**
     * Top-bar icon positions set in setSettings and used both to draw the icons and to hit-test
     * presses.
     */
    private float bmpChartStart_x,bmpChartStart_y;
    private float bmpChartEnd_x;
    private float bmpMenu_x,bmpMenu_y;
    /**
     * symbol_y is the text baseline that centres text vertically in the top bar; bottomSpace is
     * the height of the strip under the chart reserved for time labels.
     */
    private float symbol_y=0, bottomSpace =0;

    /**
     * First entry of io.charts, reassigned by setSettings; it is the only series this view draws,
     * downloads and edits.
     */
    ClassComponentMultipleChartsItem chart1;




    /**
     * Places the view at the stored coordinates, makes sure io.charts is not empty so setSettings
     * can take its first entry, and then applies all settings.
     */
    public CustomView_thingspeakChart(Context context, ClassComponentMultipleCharts io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        context_ = context;
        io = io_;
        controller = new ClassDatabase(context_);
        res = context.getResources();
        setX((float) io.x);
        setY((float) io.y);
        averageStatusList = res.getStringArray(R.array.chart_type);
        // A widget without chart entries gets three default items with ids 1 to 3, matching the
        // three slots saveToPanel writes.
        if (io.charts.size()==0){
            ClassComponentMultipleChartsItem chartsItem1 = new ClassComponentMultipleChartsItem();
            chartsItem1.id=1;
            io.charts.add(chartsItem1);
            ClassComponentMultipleChartsItem chartsItem2 = new ClassComponentMultipleChartsItem();
            chartsItem2.id=2;
            io.charts.add(chartsItem2);
            ClassComponentMultipleChartsItem chartsItem3 = new ClassComponentMultipleChartsItem();
            chartsItem3.id=3;
            io.charts.add(chartsItem3);
        }

        setSettings();

    }




    /**
     * Rebinds every chart entry to its database: each entry is reset to inactive and renumbered,
     * and when storage access is allowed gets its server record and a ClassDatabaseStat opened at
     * a path built from the storage location, the charts folder and a file name from pin plus one
     * and the server id. An entry ends active exactly when that database object was created; a
     * constructor exception leaves it inactive and shows the message as a toast.
     */
    private void setChartsDatabaseFile() {
        boolean hasStoragePermission=true;
        // Runtime storage permission exists from Android 6.0 (API 23); on older versions access is
        // assumed granted.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            hasStoragePermission = PublicVoids.doesUserHaveStoragePermission(context_);
            if (!hasStoragePermission){
                PublicVoids.showToast(context_,res.getString(R.string.public_no_permission));
                hasStoragePermission=false;
            }
        }



        for (int i =0;i<io.charts.size();i++) {
            ClassComponentMultipleChartsItem chart = io.charts.get(i);
            chart.isActive=false;
            chart.fullPath="";
            chart.pinFilename="";
            chart.serverType=0;
            // Ids become 1, 2, 3 by list position, whatever was stored before.
            chart.id = i+1;
            chart.statDB = null;
            if (hasStoragePermission) {
                chart.chartServer = controller.getOneServer(chart.serverID);
                chart.fullPath = ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + ActivityMain.getChartFilenameByPin(chart.pin + 1, chart.serverID);

                try {
                    chart.statDB = new ClassDatabaseStat(context_, chart.fullPath);
                } catch (Exception er) {
                    PublicVoids.showToast(context_, er.getMessage());
                }
            }

            if (chart.statDB!=null)  chart.isActive=true;
            else chart.isActive=false;
        }


    }


    /**
     * Order matters: database binding before chart1 is taken, chart1 and bmpMenuSize before
     * initPaints, paints before the text measurements, and scale mode and time window before
     * getbackground. Width is io.sizeX clipped to the panel's right edge, or the rest of the panel
     * when sizeX is 0, and both sides are at least 100 px; e.g. panel 800, x 700, sizeX 300 gives
     * 100, and x 750 gives 50, raised to 100.
     */
    public void setSettings() {//set settings from java object to variables
        setX((float) io.x);
        setY((float) io.y);
        setChartsDatabaseFile();


        chart1= io.charts.get(0);

        bmpMenuSize = PublicVoids.dpToPx(25);

        initPaints();
        timeLineValue = Calendar.getInstance().getTimeInMillis();
        float dx = 100, dy = 100;
        if (io.sizeX == 0) dx = (float) (ActivityMain.getPanelWidth() - io.x);
        else {
            if (io.x + io.sizeX > ActivityMain.getPanelWidth())
                dx = (float) (ActivityMain.getPanelWidth() - io.x);
            else dx = io.sizeX;
        }

        if (dx < 100) dx = 100;
        if (io.sizeY < 100) dy = 100;
        else dy = io.sizeY;
        // Layout params fix the view size; windowDX and windowDY keep the same values for later
        // background rebuilds.
        setLayoutParams(new RelativeLayout.LayoutParams((int) dx, (int) dy));
        windowDX = dx;
        windowDY = dy;


        try {
            // Each icon is decoded and scaled to 90% of the bar height; on OutOfMemoryError the
            // field is left null.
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
        // The menu icon sits flush with the right edge, the end button two icon sizes from the
        // right, and the start button right after the colour swatch and the unit symbol.
        bmpMenu_x = (float) (dx - bmpMenuSize * 0.9);
        bmpMenu_y =  (float) 0 ;



        chart1SymbolWidth =0;
        symbol_y=0;
        // symbol_y centres text in the bar: exactCenterY is negative for glyphs above the
        // baseline, so a 50 px bar and text bounds from -20 to 0 give 25 + 10 = 35. Without a
        // symbol the string OK is measured so drawPointLine still gets a baseline, and the symbol
        // width stays 0.
        if (chart1.symbol.length()>0) {
            Rect bounds = new Rect();
            paintChart1_scaleText.getTextBounds(chart1.symbol, 0, chart1.symbol.length(), bounds);
            chart1SymbolWidth = bounds.width();
            symbol_y = bmpMenuSize / 2 - bounds.exactCenterY();
        }else{
            Rect bounds = new Rect();
            paintChart1_scaleText.getTextBounds("OK", 0, 2, bounds);
            symbol_y = bmpMenuSize / 2 - bounds.exactCenterY();
        }

        //calculate bottom space
        Rect bounds = new Rect();
        // Measuring a glyph with an ascender and one with a descender gives the full text height;
        // the bottom strip is 1.2 times that.
        paintText.getTextBounds("gL", 0, 2, bounds);
        bottomSpace = bounds.height() * 1.2f;


        bmpChartStart_x = chart1SymbolWidth + bmpMenuSize;
        bmpChartStart_y= 0;
        bmpChartEnd_x = dx - bmpMenuSize * 2;

        // Average mode and chart type are stored per widget id in the database and restored here.
        averageMode = controller.getMultipleChartAverage(io.ID);

        showPoint = controller.getMultipleChartType(io.ID);
        pauseX = bmpMenuSize * 3;
        minMaxX = dx - bmpMenuSize * 2;

        chartX_start = 0;
        chartX_end = dx;

        // The chart area spans from the top bar to the label strip and is forced to at least 30 px
        // tall; e.g. dy 100, bar 50 and strip 30 give an end of 70, raised to 80, so the chart
        // then overlaps the strip.
        chartY_start = bmpMenuSize ;
        chartY_end = dy -bottomSpace ;

        if (chartY_end<chartY_start+30) chartY_end = chartY_start+30;
        chartHeight = chartY_end - chartY_start;
        chartWidth = chartX_end - chartX_start;

        //set initial time settings, by default 5 minutes
        chartTimeWidth = controller.getMultipleChartTimeWidth(io.ID);
        // A stored width of 0 means nothing was saved, so a five-minute window is used.
        if (chartTimeWidth==0) chartTimeWidth =  5 * 60 * 1000;

        chartTimeStart = controller.getMultipleChartTimePos(io.ID);
        // A stored start of 0 means nothing was saved, so the window ends at the current time.
        if (chartTimeStart==0) chartTimeStart =  Calendar.getInstance().getTimeInMillis() - chartTimeWidth;

        // The end is derived from the restored start and width.
        chartTimeEnd = chartTimeStart + chartTimeWidth;




        try {
            bmpStats = Bitmap.createBitmap((int) (chartWidth), (int) chartHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpStats = null;
        }
        chartHeightStatus = controller.getMultiChartHeightStatus(io.ID);//fixed height = 0   auto size =1

        try {
            // The background is built last because it needs the chart rectangle, the time window
            // and chartHeightStatus.
            bmpBackground = getbackground(dx, dy);
        } catch (OutOfMemoryError e) {
            bmpBackground = null;
        }

        this.invalidate();
    }


    /**
     * Creates every Paint from the widget's and chart1's colours and sizes, so chart1 and
     * bmpMenuSize must be set first; each setSettings call replaces the previous paints.
     */
    public void initPaints() {

        float textSize = (float) io.textSize;
        Typeface tf;
        tf = Typeface.defaultFromStyle(Typeface.BOLD);


        paintFrame = new Paint();
        paintFrame.setStrokeWidth((float) PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        //panel background
        paintBackground = new Paint();
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(io.backgroundColor);
        paintBackground.setStrokeWidth(0f);
        paintBackground.setAntiAlias(true);


        //top tool bar panel background
        paintTopBar = new Paint();
        paintTopBar.setStyle(Paint.Style.FILL);
        paintTopBar.setColor(io.toolBarColor);
        paintTopBar.setStrokeWidth(0f);
        paintTopBar.setAntiAlias(true);

        //vertical lines
        paintVerticalLine = new Paint();
        paintVerticalLine.setStyle(Paint.Style.FILL);
        paintVerticalLine.setColor(io.vLineColor);
        paintVerticalLine.setStrokeWidth(1f);
        paintVerticalLine.setPathEffect(path1);
        paintVerticalLine.setAntiAlias(false);

        //text paint
        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(io.timeColor);
        paintText.setStrokeWidth(2f);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.LEFT);
        paintText.setTextSize(io.textSize);

        //text paint
        paintAverageInfo = new Paint();
        paintAverageInfo.setStyle(Paint.Style.FILL);
        paintAverageInfo.setColor(Color.RED);
        paintAverageInfo.setStrokeWidth(2f);
        paintAverageInfo.setAntiAlias(true);
        paintAverageInfo.setTextAlign(Paint.Align.RIGHT);
        paintAverageInfo.setTextSize(bmpMenuSize * 0.4f);


        //charts initialing
        paintChart1_line = new Paint();
        paintChart1_line.setStyle(Paint.Style.STROKE);
        paintChart1_line.setStrokeWidth((float) chart1.lineThickness);
        paintChart1_line.setAntiAlias(true);
        paintChart1_line.setTextSize(textSize);
        paintChart1_line.setTextAlign(Paint.Align.LEFT);
        paintChart1_line.setColor(chart1.lineColor);


        // Copy of the line paint switched to fill: the solid swatch in the top bar that shows the
        // series colour.
        paintChart1_rect= new Paint(paintChart1_line);
        paintChart1_rect.setStyle(Paint.Style.FILL);

        paintChart1_dot = new Paint();
        paintChart1_dot.setStyle(Paint.Style.FILL);
        paintChart1_dot.setAntiAlias(true);
        paintChart1_dot.setTextSize(textSize);
        paintChart1_dot.setTextAlign(Paint.Align.LEFT);
        paintChart1_dot.setColor(chart1.dotColor);


        // Stroke paint for the curve chart type; round joins and caps plus the corner effect
        // smooth the polyline.
        paintChart1_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart1_round.setAntiAlias(true);
        paintChart1_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart1_round.setTextSize((float) PublicVoids.dpToPx(textSizeNormal));
        paintChart1_round.setTextAlign(Paint.Align.RIGHT);
        paintChart1_round.setStyle(Paint.Style.STROKE);
        paintChart1_round.setStrokeWidth(3f);
        paintChart1_round.setColor(chart1.lineColor);
        paintChart1_round.setDither(true);//Set the dithering flag for this Paint.
        paintChart1_round.setStrokeJoin(Paint.Join.ROUND);// set the join style for edges of lines
        paintChart1_round.setStrokeCap(Paint.Cap.ROUND);// set the paint's line cap style
        paintChart1_round.setPathEffect(new CornerPathEffect(10));// set the path effect when stroking a path


        paintChart1_area = new Paint();
        paintChart1_area.setAntiAlias(true);
        paintChart1_area.setStyle(Paint.Style.FILL);
        paintChart1_area.setColor(chart1.lineColor);
        // The area fill is the line colour at 30% opacity, alpha 76 after truncating 76.5.
        paintChart1_area.setAlpha((int) (255 * 0.3));

        paintChart1_scaleText = new Paint();
        paintChart1_scaleText.setStyle(Paint.Style.FILL);
        paintChart1_scaleText.setColor(chart1.scaleTextColor);
        paintChart1_scaleText.setStrokeWidth((float) PublicVoids.dpToPx(2));
        paintChart1_scaleText.setTypeface(tf);
        paintChart1_scaleText.setAntiAlias(true);
        paintChart1_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart1_scaleText.setTextSize(io.textSize);


        paintChart1HorLines = new Paint();
        paintChart1HorLines.setStyle(Paint.Style.FILL);
        paintChart1HorLines.setStrokeWidth(1f);
        paintChart1HorLines.setTextSize(io.textSize);
        paintChart1HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart1HorLines.setPathEffect(path2);
        paintChart1HorLines.setColor(chart1.horizontalLineColor);


        paintTimeLine = new Paint();//time line (selected time values is displayed)
        paintTimeLine.setAntiAlias(true);
        paintTimeLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLine.setTextSize((float) PublicVoids.dpToPx(textSizeNormal));
        paintTimeLine.setTextAlign(Paint.Align.RIGHT);
        paintTimeLine.setStyle(Paint.Style.FILL);
        paintTimeLine.setStrokeWidth(1f);
        paintTimeLine.setColor(Color.RED);

        paintTimeLineText = new Paint();//time line (selected time values is displayed)
        paintTimeLineText.setAntiAlias(true);
        paintTimeLineText.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLineText.setTextSize(io.textSize);
        paintTimeLineText.setStyle(Paint.Style.FILL);
        paintTimeLineText.setStrokeWidth(1f);
        paintTimeLineText.setColor(io.timeColor);


        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintLine.setTextSize((float) PublicVoids.dpToPx(textSizeNormal));
        paintLine.setTextAlign(Paint.Align.RIGHT);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(4f);
        paintLine.setColor(io.timeColor);

        paintStatus = new Paint();
        paintStatus.setAntiAlias(true);
        paintStatus.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintStatus.setTextSize((float) PublicVoids.dpToPx(textSizeNormal));
        paintStatus.setTextAlign(Paint.Align.RIGHT);
        paintStatus.setStyle(Paint.Style.FILL);
        paintStatus.setStrokeWidth(1f);
        paintStatus.setColor(io.timeColor);

        paintPause = new Paint();
        paintPause.setAntiAlias(true);
        paintPause.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintPause.setTextSize((float) PublicVoids.dpToPx(textSizeNormal));
        paintPause.setTextAlign(Paint.Align.LEFT);
        paintPause.setStyle(Paint.Style.FILL);
        paintPause.setStrokeWidth(2f);
        paintPause.setColor(Color.parseColor("#FF0000"));

    }

    /**
     * Fills the bar across the canvas, draws the menu, first-page and last-page icons at positions
     * set in setSettings, a series-colour swatch spanning x 0.1 to 0.4 and y 0.3 to 0.7 bar
     * heights, and the unit symbol starting at half a bar height when one is set.
     */
    void drawTopBar(Canvas canvas) {//draw top bar menu
        RectF rect = new RectF();
        rect.set(0, 0, canvas.getWidth(), bmpMenuSize);
        canvas.drawRect(rect, paintTopBar);
        canvas.drawBitmap(bmpMenu, bmpMenu_x, bmpMenu_y, null);
        canvas.drawBitmap(bmpChartStart, bmpChartStart_x, bmpChartStart_y, null);
        canvas.drawBitmap(bmpChartEnd, bmpChartEnd_x, bmpChartStart_y, null);

        rect.set((float)(bmpMenuSize * 0.1)  , (float)(bmpMenuSize * 0.3)  , (float)(bmpMenuSize * 0.4)  ,(float)(bmpMenuSize * 0.7));
        canvas.drawRect(rect, paintChart1_rect);
        if (chart1SymbolWidth >0) canvas.drawText(chart1.symbol,bmpMenuSize /2, symbol_y, paintChart1_scaleText);
    }


    /**
     * Renders what depends only on size, time window and scale mode into a new bitmap: background
     * fill, vertical time grid with labels and, with a fixed scale, the horizontal value lines.
     * Callers assign the result to bmpBackground, which every window change needs because onDraw
     * only paints the series over this cached image. It also recomputes pauseY and bmpON_Y from
     * the chart top.
     */
    public Bitmap getbackground(float dx, float dy) {
        pauseY = (float) (chartY_start - verticalTextHeight * 0.3);
        bmpON_Y =(float)  (chartY_start - verticalTextHeight * 1.5);
        Bitmap bitmap = Bitmap.createBitmap((int) (dx), (int) (dy), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // draw a rectangle on the canvas
        RectF rect = new RectF();
        rect.set(0, 0, c.getWidth(), c.getHeight());
        c.drawRect(rect, paintBackground);
        setVerticalLines(c);//vertical lines

        // With auto scale the value lines depend on the data and are drawn per frame in drawLine
        // instead.
        if(chartHeightStatus==0) drawHorizontalLines(c);


        return bitmap;
    }

    /**
     * Resets the scale counters and label offset, then draws chart1's fixed scale only when that
     * series has a database.
     */
    private void drawHorizontalLines(Canvas canvas) {
        chartLineText_X=0;
        activeCharts =0;
        if (chart1.isActive) setHorizontalLinesChart1(canvas);
    }



    /**
     * Maps values linearly from startValue at chartY_end to endValue at chartY_start; e.g. start
     * 0, end 100, height 200 and chartY_end 250 put 25 at 250 - 50 = 200. Draws both boundary
     * lines, then each of the six user lines not equal to the noValue marker, labelled at the
     * left, and records the widest label.
     */
    private void setHorizontalLinesChart1(Canvas canvas) {// chart1 is the first chart defined
        activeCharts++;
        double valueWidth = chart1.endValue - chart1.startValue;
        double lineValue;
        Rect bounds = new Rect();
        int text_size_horizontalLine = (int) (0.5*io.textSize);
        chartLineText_X=0;

        float pos_y = 0;
        pos_y = chartY_end;
        canvas.drawLine(chartX_start, pos_y, chartX_end, pos_y, paintChart1HorLines);

        // With a non-zero range this ratio is 1, so the line lies at chartY_start.
        pos_y = (float) (chartY_end - ((chart1.endValue - chart1.startValue) /valueWidth) * chartHeight);
        canvas.drawLine(chartX_start, pos_y, chartX_end, pos_y, paintChart1HorLines);


        for (int i = 0; i < 6; i++) {
            if (chart1.horizontalLine_value[i] == ClassComponentMultipleChartsItem.noValue) continue;
            lineValue = chart1.horizontalLine_value[i] - chart1.startValue;
            pos_y = (float) (chartY_end - (lineValue /valueWidth) * chartHeight);
            canvas.drawLine(chartX_start, pos_y, chartX_end, pos_y, paintChart1HorLines);
            String text = ActivityMain.doubleToString(chart1.horizontalLine_value[i]);
            paintChart1_scaleText.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, chartX_start +text_size_horizontalLine, pos_y-(float)(io.textSize *0.2), paintChart1_scaleText);
            if (bounds.width() > chartLineText_X) {
                chartLineText_X = bounds.width();
            }
        }
        // Padding is added once, so chartLineText_X ends as the widest label plus half the text
        // size.
        chartLineText_X += text_size_horizontalLine;
    }


    /**
     * Picks a grid step from chartTimeWidth via the mode thresholds, computes the first tick
     * time0, then walks ticks up to chartTimeEnd, drawing a dashed line and a label for each one
     * inside the window. Fixed-length steps use millisecond arithmetic; month-based steps walk a
     * Calendar so varying month lengths are handled. It also sets timeMode for drawPointLine.
     */
    private void setVerticalLines(Canvas canvas) {// draw the  vertical lines
        long pos = 0;
        long step = 1;
        int months = 0;
        int days = 0;
        long time0 = 0;
        Calendar cal = Calendar.getInstance();
        float pos_x = 0;
        long minutes = 60 * 1000;
        long interval=minutes;
        float yposText=0;

        // Label baseline sits 80% of the way down the bottom strip.
        yposText = (float) (chartY_end +bottomSpace * 0.8);
        // Millisecond steps round the start down to a multiple of the interval since the epoch and
        // add one interval, so ticks fall on UTC-aligned boundaries after the start; e.g. a start
        // of 12,345 ms with 5 s steps gives 10,000 + 5,000 = 15,000.
        if (chartTimeWidth < seconds1Mode){
             interval=5*1000;
            time0 = (chartTimeStart/interval)*interval+interval;
            timeMode =0;
        }
        else if (chartTimeWidth < seconds15Mode){
             interval=15*1000;
            time0 = (chartTimeStart/interval)*interval+interval;
            timeMode =0;
        }
        else if(chartTimeWidth <minutesMode) {
            time0 = (chartTimeStart/(long)60000)*(long)60000+60000;
            timeMode =0;
        }
        else if (chartTimeWidth < minutes5Mode){
             interval=5*minutes;
            time0 = (chartTimeStart/interval)*interval+interval;
            timeMode =0;
        }
        else if (chartTimeWidth < minutes15Mode){
            interval=15*minutes;
            time0=(chartTimeStart/interval)*interval+interval;
            timeMode =0;
        }
        else if (chartTimeWidth < minutes30Mode){
            interval=30*minutes;
            time0=(chartTimeStart/interval)*interval+interval;
            timeMode =0;
        }
        else if (chartTimeWidth <hoursMode){
             interval = 60 * minutes;
            time0 = (chartTimeStart/interval)*interval+interval;
            timeMode =0;
        }
        else if (chartTimeWidth <hours3Mode){
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.HOUR_OF_DAY, (cal.get(Calendar.HOUR_OF_DAY )/4)*4);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            time0 = cal.getTimeInMillis();
            interval = 4 * 60 * minutes;
            timeMode =0;
        }
        else if (chartTimeWidth <dayMode) {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            time0 = cal.getTimeInMillis();
            interval = 6 * 60 * minutes;
            timeMode =1;
        }
        else if(chartTimeWidth <day10Mode *1000L) {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            time0 = cal.getTimeInMillis();
            interval = 24 * 60 * minutes;
            timeMode =1;
        }
        else if (chartTimeWidth <monthMode*1000L) {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.MONTH, 0);
            time0 = cal.getTimeInMillis();
            days = 5;
            timeMode =2;
        }
        else if (chartTimeWidth <month3Mode*1000L) {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            time0 = cal.getTimeInMillis();
            days = 15;
            timeMode =2;
        }else if (chartTimeWidth <yearMode*1000L){
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            time0 = cal.getTimeInMillis();
            months = 1;
            days = -1;
            timeMode =4;
        }else if (chartTimeWidth <yearMode2*1000L){
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            time0 = cal.getTimeInMillis();
            months = 3;
            days = -1;
            timeMode =5;
        }
        else {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            time0 = cal.getTimeInMillis();
            months = 12;
            days = -1;
            timeMode =5;
        }

        // days stays 0 only in the millisecond branches, which step by interval; the calendar
        // branches set days to 5, 15 or -1.
        if (days == 0) {
            pos = time0;
            step = interval;
            while (pos < chartTimeEnd) {
                pos_x = getXpointFromTime(pos);
                // Out-of-window ticks come back as -1 and are skipped; a tick exactly at the left
                // edge, x 0, is skipped as well.
                if (pos_x > 0) {
                    canvas.drawLine(pos_x, chartY_start, pos_x, chartY_end, paintVerticalLine);

                    // Label format follows the span: times with seconds up to 2 minutes, hours and
                    // minutes up to 2 days, month and day beyond.
                    if (chartTimeWidth <= seconds1Mode) {
                        canvas.drawText(secondsOnlyFormat.format(pos), pos_x, yposText, paintText);
                    } else if (chartTimeWidth <= seconds15Mode) {
                        canvas.drawText(secondsFormat.format(pos), pos_x, yposText , paintText);
                    } else if (chartTimeWidth <= dayMode) {
                        canvas.drawText(minutesFormat.format(pos), pos_x, yposText , paintText);
                    } else if (chartTimeWidth <= day10Mode * 1000L) {
                        canvas.drawText(dayFormat.format(pos), pos_x, yposText, paintText);
                    } else if (chartTimeWidth <= yearMode * 1000L) {
                        canvas.drawText(dayFormat.format(pos), pos_x, yposText , paintText);
                    }
                }
                pos += step;
            }//while
        }//seconds _minutes _hours _day
        else {//days step, months _ year modes
            cal.setTimeInMillis(time0);

            pos = cal.getTimeInMillis();
            while (pos < chartTimeEnd) {
                pos_x = getXpointFromTime(pos);
                if (pos_x > 0) {
                    canvas.drawLine(pos_x, chartY_start, pos_x, chartY_end, paintVerticalLine);
                    if(months==3)  canvas.drawText(monthFormat.format(pos), pos_x, yposText, paintText);
                    else if(months==12)  canvas.drawText(yearFormat.format(pos), pos_x, yposText, paintText);
                    else canvas.drawText(dayFormat.format(pos), pos_x, yposText, paintText);
                }

                // Day steps restart each month: after adding the step, a day above 31 minus the
                // step moves to the next month and day 1. With 5-day steps January gives 1, 6, 11,
                // 16, 21, 26, then 26 + 5 = 31 exceeds 26, so the next tick is February 1; with 15
                // the ticks are the 1st and 16th.
                if(days>0){
                    int m1 = cal.get(Calendar.MONTH);
                    cal.add(Calendar.DAY_OF_MONTH, days);
                    if (cal.get(Calendar.DAY_OF_MONTH) > 31 - days) {
                        cal.add(Calendar.MONTH, 1);
                    }
                    if (cal.get(Calendar.MONTH) != m1) {
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                    }
                }else if(months>0){
                    cal.add(Calendar.MONTH, months);
                }

                pos = cal.getTimeInMillis();
            }//while
        }
    }









    /**
     * Paints the cached background, then, unless a clearing download is pending, the series from
     * its database, the top bar, the selection line and the averaging label; while loading only
     * the top bar and the loading text appear. Exceptions during this drawing are caught and
     * ignored, so the edit-mode frame is still drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
try {
    if (bmpBackground != null) canvas.drawBitmap(bmpBackground, 0, 0, null);
    if (!isLoading){
        activeCharts=0;
        // drawLine returns the list it loaded, which becomes statList1; an inactive series empties
        // it so drawPointLine finds no value.
        if(chart1.isActive) statList1 = drawLine(canvas,statList1,chart1.statDB,1);else statList1.clear();
        reloadAverageList=false;
        drawTopBar(canvas);
        drawPointLine(canvas, (float) timeLineValue);
        showTopRightMessage(canvas);
    }else{
        drawTopBar(canvas);
        showTopRightMessage(canvas);
    }
        }catch (Exception er){}
        if (ActivityMain.editMode){//this code draw the frame arround this view when activity is on edit mode
            // The view's index among its parent's children identifies it; the selected one gets a
            // red frame, others white.
            int thisID = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == thisID)  paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);// top line
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);// right line
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);// bottom line
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);// left line
        }
    }

    /**
     * stList must be in ascending date order. Finds the first point at or after time; if that is
     * the first element, or its predecessor lies at or before chartTimeStart, that point is
     * returned, otherwise the closer neighbour, a tie going to the earlier. With none at or after
     * time the last point is returned; an empty list gives null. E.g. dates 100 and 200, time 160
     * and a start below 100 give distances 40 and 60, so 200 wins. Only the two-neighbour case
     * returns a new copy.
     */
    private ClassStatUnit getNearestValue(ArrayList<ClassStatUnit> stList, long time){
        if (stList.size()>0) {
            int laterIndex=-1;
            long interval1=-1;
            long interval2=-1;
            int index=0;
            for (index = 0; index < stList.size(); index++) {
                ClassStatUnit unit = stList.get(index);
                if (unit.date>=time){
                    interval1=unit.date-time;
                    laterIndex=index;
                    break;
                }
            }
            if (laterIndex >0){
                    ClassStatUnit unit=stList.get(laterIndex-1);
                    if(unit.date<=chartTimeStart){
                        return stList.get(laterIndex);
                    }
                    interval2=time-unit.date;
            }else if(laterIndex==0) {
                return stList.get(laterIndex);
            }
            if((interval1>=0)&(interval2>=0)){
                if (interval1<interval2) return new ClassStatUnit(stList.get(laterIndex).ID,stList.get(laterIndex).value,stList.get(laterIndex).date);
                else return new ClassStatUnit(stList.get(laterIndex-1).ID,stList.get(laterIndex-1).value,stList.get(laterIndex-1).date);
            }else if((interval1==-1)&(stList.size()>0)) return stList.get(stList.size()-1);
            else return null;
        }else return null;
    }

    /**
     * Returns the point whose date is closest to time in absolute distance; on a tie the earlier
     * index stays, and a single-element list returns that element without comparing.
     */
    private ClassStatUnit getNearestValueOfNearest(ArrayList<ClassStatUnit> stList, long time){
        if (stList.size() == 0) return null;
        else if (stList.size() == 1) return stList.get(0);
        int nearestIndex=-1;
        long intervalLast=-1;
        for (int index = 0; index < stList.size(); index++) {
            long interval = stList.get(index).date - time;
            if (interval<0)interval=interval*(-1);

            if ((intervalLast==-1)||(interval<intervalLast)){
                intervalLast=interval;
               nearestIndex = index;
            }
        }

        if (nearestIndex==-1)return null;
        else return stList.get(nearestIndex);
    }




    /**
     * Places the selection line: clamps its x into the chart, converts it to a time, snaps to the
     * nearest loaded point when that point lies inside the window, then draws a red line from the
     * chart top to below the labels and a time and value caption in the top bar.
     */
    public void drawPointLine(Canvas c, float timeLine){

        long chartTimeSelected=0;
        selectedTime = 0;
        timeLineXpos = timeLineXpos < chartX_start ? chartX_start : timeLineXpos > chartX_end ? chartX_end : timeLineXpos;
        chartTimeSelected=getTimeFromXpoint(timeLineXpos);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(chartTimeSelected);
        long nearestTime=chartTimeSelected;
        String text="";
        ArrayList<ClassStatUnit> stList = new ArrayList<>();

        // Only series 1 exists, so the candidate list has at most one entry; its ID is set to 1 so
        // the caption uses chart1's decimals and symbol.
        ClassStatUnit stat = getNearestValue(statList1,chartTimeSelected); if(stat!=null){stat.ID=1;stList.add(stat);}

        ClassStatUnit stat2 = getNearestValueOfNearest(stList,chartTimeSelected);
        // Without a point inside the window the line stays at the touch position and the caption
        // shows only the time followed by an equals sign.
        if (stat2!=null && stat2.date>=this.chartTimeStart&&stat2.date<=this.chartTimeEnd){
            chartTimeSelected=stat2.date;

            selectedTime = chartTimeSelected;


            nearestTime=chartTimeSelected;
            if (stat2.ID==1) text=PublicVoids.getNumberFormat( stat2.value, chart1.decimal)+chart1.symbol;

            timeLineXpos=getXpointFromTime(nearestTime);
        }




            c.drawLine(timeLineXpos, chartY_start, timeLineXpos, chartY_end + (float) (io.textSize * 2.2), paintTimeLine);
            // Text is left-aligned on the left half and right-aligned on the right half, so it
            // extends toward the centre and stays in the view.
            if (timeLineXpos < chartX_start + chartWidth / 2) {
                paintTimeLineText.setTextAlign(Paint.Align.LEFT);
            } else {
                paintTimeLineText.setTextAlign(Paint.Align.RIGHT);
            }

            String timeString = "";
            // timeMode from the last grid pass picks the caption format; modes 0 and 1 show the
            // full date with seconds.
            if (timeMode == 2)timeString= hoursFormat.format(nearestTime);
            else if (timeMode == 3)timeString= day2Format.format(nearestTime);
            else if (timeMode == 4)timeString= monthFormat.format(nearestTime);
            else if (timeMode == 5)timeString= yearFormat.format(nearestTime);
            else timeString= dateFormat.format(nearestTime);

            timeString=timeString+" = "+text;
            // The caption x is clamped between the right of the start button and the end button
            // after the line has been drawn, so the caption can sit apart from the line; e.g. a
            // start button at 60 with a 50 px bar gives a minimum of 110.
            timeLineXpos = timeLineXpos < bmpChartStart_x + bmpMenuSize? bmpChartStart_x + bmpMenuSize : timeLineXpos > bmpChartEnd_x ? (float) (bmpChartEnd_x - bmpMenuSize * 0.2) : timeLineXpos;
            c.drawText(" "+timeString +" ", timeLineXpos, symbol_y, paintTimeLineText);
            return;


    }


    /**
     * Right-aligned status text just under the top bar: the loading message, or the chart_type
     * array entry at chart1.settingsAverage, which must be a valid index.
     */
    void showTopRightMessage(Canvas canvas) {
        if (isLoading) {
            String text = res.getString(R.string.public_loading);
            canvas.drawText(text, (float) (getWidth() - bmpMenuSize * 2.5), (float) (bmpMenuSize * 1.5), paintAverageInfo);
        }else{
            String text = averageStatusList[chart1.settingsAverage];
            canvas.drawText(text, (float) (getWidth() - bmpMenuSize * 2.5), (float) (bmpMenuSize * 1.5), paintAverageInfo);
        }
    }

    /**
     * Maps averaging settings 0 to 8 to their menu strings and returns an empty string for any
     * other value; the switch reads chart1.settingsAverage, which both callers also pass as the
     * argument.
     */
    String getAverageText(int average){

        switch (chart1.settingsAverage) {
            case 0:
               return res.getString(R.string.chart_zoom_menu_0);
            case 1:
               return res.getString(R.string.chart_zoom_menu_1);
            case 2:
                return res.getString(R.string.chart_zoom_menu_2);
            case 3:
                return res.getString(R.string.chart_zoom_menu_3);
            case 4:
                return res.getString(R.string.chart_zoom_menu_4);
            case 5:
                return res.getString(R.string.chart_zoom_menu_5);
            case 6:
                return res.getString(R.string.chart_zoom_menu_6);
            case 7:
                return res.getString(R.string.chart_zoom_menu_7);
            case 8:
                return res.getString(R.string.chart_zoom_menu_8);
        }
        return "";
    }

    /**
     * Draws an auto-fitted value scale. The range is reduced to a leading value n in [1, 10) times
     * a power of ten, the first line is startValue truncated toward zero to that power, and the
     * step follows the leading digit. E.g. range 36 from 12.3 gives n 3.6 and interval 10, so
     * candidates 10, 20 up to 60; only 20, 30 and 40 fall between chartY_start and chartY_end and
     * are drawn.
     */
    private void drawHorizontalLines2(Canvas canvas,double startValue, double valueWidth,Paint paitLines,Paint painttext){
        // draw horizontal Lines
        double LineValue=0;
        double interval = 1;
        double step = 0;
        double n = valueWidth;
        double hScalePos[] = new double[10];

        activeCharts += 1;
        // The first scale of a frame starts with no label offset.
        if(activeCharts==1) chartLineText_X = 0;

        // Ranges below 1 are scaled up by tens (0.036 becomes 3.6 with interval 0.01); ranges of
        // 10 or more are scaled down (360 becomes 3.6 with interval 100).
        if (valueWidth > 0 && valueWidth < 1) {
            while (n < 1) {
                n = n * 10;
                interval = interval / 10;
            }
        } else if (valueWidth > 0) {
            while (n >= 10) {
                n = n / 10;
                interval = interval * 10;
            }
        }


        // Leading digit 1 steps 0.3 of the interval (range 1.5 gives lines every 0.3), digits 2 to
        // 5 one interval, 6 to 8 two, 9 three; a range of zero or less reaches the default with a
        // zero step, so every candidate equals 0.
        switch ((int) n) {
            case 1:
                LineValue = (int) (startValue / interval) * interval;
                step = interval * 3 / 10;
                break;
            case 2:
                LineValue = (int) (startValue / interval) * interval;
                step = interval;
                break;
            case 3:
                LineValue = (int) (startValue / interval) * interval;
                step = interval;
                break;
            case 4:
                LineValue = (int) (startValue / interval) * interval;
                step = interval;
                break;
            case 5:
                LineValue = (int) (startValue / interval) * interval;
                step = interval;
                break;
            case 6:
                LineValue = (int) (startValue / interval) * interval;
                step = interval * 2;
                break;
            case 7:
                LineValue = (int) (startValue / interval) * interval;
                step = interval * 2;
                break;
            case 8:
                LineValue = (int) (startValue / interval) * interval;
                step = interval * 2;
                break;
            case 9:
                LineValue = (int) (startValue / interval) * interval;
                step = interval * 3;
                break;
            default:
                LineValue = 0;
                break;
        }
        // Ten candidates are filled but only the first six are checked below.
        for (int i = 0; i < 10; i++) hScalePos[i] = LineValue + i * step;

        Rect bounds = new Rect();
        // Labels of a later scale start after the previous scale's widest label plus half the text
        // size.
        int text_size = (int) (chartLineText_X + 0.5 * io.textSize);
        String text;
        float pos_y = 0;
        chartLineText_X = 0;
        // Labels of a third scale are right-aligned against the right edge of the chart.
        if (activeCharts==3)painttext.setTextAlign(Paint.Align.RIGHT);
        else painttext.setTextAlign(Paint.Align.LEFT);

        for (int i = 0; i < 6; i++) {
            if (hScalePos[i] == ClassComponentMultipleChartsItem.noValue) continue;
            pos_y = (float) ((hScalePos[i] - startValue) / valueWidth);
            pos_y = chartY_end - chartHeight * pos_y;
            if ((pos_y < chartY_start) || (pos_y > chartY_end)) continue;
            canvas.drawLine(chartX_start, pos_y, chartX_end, pos_y, paitLines);
            text = ActivityMain.doubleToString(hScalePos[i]);
            painttext.getTextBounds(text, 0, text.length(), bounds);
            if (activeCharts==3) canvas.drawText(text, (float)(chartX_end-io.textSize * 0.3), pos_y-(float)(io.textSize * 0.2), painttext);
            else canvas.drawText(text, chartX_start + text_size, pos_y-(float)(io.textSize * 0.2), painttext);
            if (bounds.width() > chartLineText_X) {
                chartLineText_X = bounds.width();
            }
        }
    }

    /**
     * Returns min and max of the values dated inside the window, starting from the first entry's
     * value even when that entry lies outside; the list must be in ascending date order because
     * the scan stops at the first point after chartTimeEnd. An empty list gives 0 and 0.
     */
    private ClassMinMax getChartMinMax(ArrayList<ClassStatUnit> stList){
        ClassMinMax mm = new ClassMinMax();
        mm.min=0;mm.max=0;
        ClassStatUnit unit;
        if (stList.size()>0){
            unit=stList.get(0);
            mm.min=unit.value;mm.max=unit.value;
        }


        for (int i =0;i<stList.size();i++) {
            unit = stList.get(i);
            if (unit.date >= chartTimeStart & unit.date <= chartTimeEnd) {
                    if (unit.value < mm.min) mm.min = unit.value;
                    else if (unit.value > mm.max) mm.max = unit.value;
            }else if(unit.date > chartTimeEnd )break;
        }
        return mm;
    }










    /**
     * Loads the window's points from statDB, picks chart 1's paints and scale, draws an
     * auto-fitted scale when enabled, then builds one path through every returned point and
     * strokes, fills and dots it according to showPoint. Returns the loaded list for the caller to
     * keep.
     */
    private ArrayList<ClassStatUnit> drawLine(Canvas canvas,ArrayList<ClassStatUnit> statList,ClassDatabaseStat statDB,int chartNUmber) {//draw the line
        ClassMinMax minmax = new ClassMinMax();
        // 0.0000001 marks no data; minmax is handed to the database call, and after an empty
        // result the marker is restored so auto-scaling is skipped.
        minmax.min=0.0000001;
        minmax.max=0.0000001;

        statList.clear();

        statList = statDB.getStats_PreviousNext(chartTimeStart,chartTimeEnd,minmax);
        if(statList.size()==0){minmax.min=0.0000001;minmax.max=0.0000001;}

        // draw Chart1



        double vValue = 0;
        float pos_y = 0;
        int linesOn = 0;
        int roundOn = 0;
        boolean areaOn = false;

        double startValue = 0, valueWidth = 0;
        ArrayList<Point> points = new ArrayList<>();

        // Only chart number 1 has paints; the temp paint fields alias chart1's paints for the rest
        // of this pass.
        if (chartNUmber == 1) {
            paintChart_lineTemp = paintChart1_line;
            paintChart_roundTemp = paintChart1_round;
            paintChart_areaTemp = paintChart1_area;
            paintChart_dotTemp = paintChart1_dot;
            paintChart_scaleLine = paintChart1HorLines;
            paintChart_scaleText = paintChart1_scaleText;
            valueWidth = chart1.endValue - chart1.startValue;
            startValue = chart1.startValue;
        }



        // Dot diameter in pixels from the chart setting; curve mode sets it to 0 so no dots are
        // drawn.
        int dot = chartNUmber == 1 ? chart1.dotThickness : 4;
        // showPoint selects the style: 0 dots only, 1 line and dots, 2 smoothed curve, 3 line,
        // area and dots, 4 area and dots; any other value gets a line and area.
        if (showPoint == 0){//points
            linesOn = 0;
        }else if (showPoint == 1){//line
            linesOn = 3;
        } else if (showPoint == 2){//curve
            dot = 0;
            roundOn = 3;
        }
        else if (showPoint == 3){//line and area
            linesOn = 3;
            areaOn = true;
        }
        else if (showPoint == 4){//area
            areaOn = true;
        }
        else {
            linesOn = 2;
            areaOn = true;
        }

        // Auto scale pads the data range by 10% on each side: min 20 and max 30 give range 10,
        // width 12 and start 19; a flat series gets a 10-unit range centred on its value.
        if ((chartHeightStatus == 1) & (minmax.min != 0.0000001)) {//auto chart scale
            if (averageMode>0) minmax = getChartMinMax(statList);
            vValue = minmax.max - minmax.min;
            valueWidth = vValue + vValue * 0.2;
            startValue = minmax.min - vValue * 0.1;
            if (vValue == 0) {
                startValue = minmax.min - 5;
                valueWidth = 10;
            }
            // Auto-scale lines are drawn on the live canvas over the cached background.
            drawHorizontalLines2(canvas, startValue, valueWidth, paintChart_scaleLine, paintChart_scaleText);
        }




        Path path = new Path();
        float pos_x=0,pos_firstX=0,pos_firstY=0;
        double val=0;
        path.setFillType(Path.FillType.EVEN_ODD);
        ClassStatUnit nextUnit=null;
        for (int i = 0; i < statList.size(); i++) {
            //line
            ClassStatUnit unit = statList.get(i);
            if (unit.date >=chartTimeStart  & nextUnit==null  ) if(unit.date >chartTimeEnd ) nextUnit= unit;

            // Linear time-to-x mapping: window start 1000 and width 10000 put a point at 3500 a
            // quarter of the way across; points outside the window get x outside the chart, so the
            // path runs off the edges.
            val = (double) (unit.date - chartTimeStart);
            val = val / chartTimeWidth;
            pos_x = chartX_start + chartWidth* (float) val;

            // Value-to-y uses the fixed scale or the auto scale computed above; larger values sit
            // higher.
            val = (float) (unit.value - startValue);
            val = val / valueWidth;
            pos_y = chartY_end - chartHeight * (float) val;

            // The first point starts the path and is remembered so an area can be closed back to
            // it.
            if(i==0){
                path.moveTo(pos_x, pos_y);
                pos_firstX = pos_x;
                pos_firstY = pos_y;
            }else {
                path.lineTo(pos_x, pos_y);
            }

            // Points are kept for a dot pass after the path is drawn, so dots sit on top of lines
            // and areas.
            Point nextPoint = new Point((int) pos_x, (int) pos_y);
            points.add(nextPoint);
            lastX = pos_x;
            lastY = pos_y;
        }

        // Straight lines use the series line paint; the curve type strokes the same path with the
        // rounded paint instead.
        if(linesOn >0){
            paintLine.setStrokeWidth(linesOn);
            canvas.drawPath(path, paintChart_lineTemp);
        }else if(roundOn >0)canvas.drawPath(path, paintChart_roundTemp);


        // The area continues the path down to chartY_end under the last point, across to under the
        // first point and back up, then fills it with the translucent area paint.
        if(areaOn & statList.size()>0){
            path.lineTo(lastX , chartY_end);
            path.lineTo(pos_firstX , chartY_end);
            path.lineTo(pos_firstX , pos_firstY);
            if(roundOn >0)canvas.drawPath(path, paintChart_roundTemp);
            else if (showPoint >0) canvas.drawPath(path, paintChart_areaTemp);
        }

        if (dot > 0) {
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                // The radius is half the diameter in integer division, so a diameter of 5 gives 2.
                canvas.drawCircle(p.x, p.y, dot / 2, paintChart_dotTemp);
            }
        }


        return statList;
    }
    /**
     * Oldest stored date of chart1, or one hour before now when the series has no database or no
     * data.
     */
    private long getFirstDate(){

        long startDate_ = System.currentTimeMillis() - 1 * 60 * 60 * 1000L;

        if ((chart1.isActive) & (chart1.statDB!= null)) {
            long chartDate = chart1.statDB.getFirstDate();
            if (chartDate > 0) startDate_ = chartDate;
        }
        return startDate_;
    }

    /**
     * Newest stored date of chart1, or the current time when none exists.
     */
    private long getLastDate(){


        long recordDate = 0;
        if ((chart1.isActive) & (chart1.statDB != null)) {
            long chartDate = chart1.statDB.getLastDate();
            if (chartDate > 0) recordDate = chartDate;
        }
        if (recordDate == 0) return Calendar.getInstance().getTimeInMillis();
        else return recordDate;
    }






    /**
     * In edit mode touches move and select the widget; otherwise they pan, pinch-zoom, press
     * top-bar buttons or move the selection line. Returning false after a mainly vertical drag
     * hands the gesture back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int pointerIndex = event.getActionIndex();
        event.getPointerId(pointerIndex);


        int action = event.getActionMasked();
        if (ActivityMain.editMode) {//if activity is on edit mode
            // Unmasked action, so secondary-pointer down and up events match no case here.
            switch (event.getAction()) {// MotionEvent reports input details from the touch screen
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    pause = true;
                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);//recalculate panel scrolling area
                    controller.updateMultipleChartPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings settings = new Class_IO_settings(context_);
                        settings.showDialogThingspeakChart(this);
                        pause = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after startMoveDelay ms; the new position is the view's
                    // position plus the finger's offset since the press, snapped down to the grid,
                    // e.g. 137 px with a 20 px grid gives 120.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;

                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        dX = dX < 0 ? 0 : dX;
                        // Not below 0, and on the right the widget may stick out by half its
                        // width; e.g. a 200 px widget in an 800 px parent stops at x 700.
                        if (dX + this.getWidth() > ((View) getParent()).getWidth() + this.getWidth() / 2) {
                            dX = ((View) getParent()).getWidth() - this.getWidth() / 2;
                        }
                        dY = dY < 0 ? 0 : dY;
                        io.x = dX;
                        io.y = dY;

                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // Edit mode always consumes the event and keeps the parent from intercepting it.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                pause = true;

                x0 = event.getX();
                y0 = event.getY();
                downX = x0;
                moveVertial=false;

                // A press inside the chart rectangle starts panning; a press in the top bar is
                // hit-tested against the icons by x.
                if ((x0>chartX_start)&(x0<chartX_end)&(y0>chartY_start)&(y0<chartY_end)) doMoveScale=true;



                else if(y0<=chartY_start){
                    if( x0>=bmpMenu_x){//  menu button clicked
                        showMenu();
                    }

                    else if ((x0>=bmpChartStart_x)&(x0<=bmpChartStart_x+bmpMenuSize)) {//first page button clicked
                        // The window ends up starting one tenth of a width before the oldest
                        // stored point, e.g. one minute before it with a 10-minute width.
                        chartTimeEnd = Calendar.getInstance().getTimeInMillis();
                        chartTimeStart = chartTimeEnd - chartTimeWidth;
                        chartTimeEnd = getFirstDate();
                        chartTimeStart = (long) (chartTimeEnd -chartTimeWidth * 0.1);
                        chartTimeEnd = chartTimeStart + chartTimeWidth;
                        bmpBackground = getbackground(this.getWidth(), this.getHeight());
                        pause=false;
                        invalidate();
                    }
                    else if((x0<=bmpChartEnd_x+bmpMenuSize)&(x0>=bmpChartEnd_x)){//last page button  clicked
                        // Centres the newest stored point: the window ends half a width after it.
                        long lastDate=getLastDate();
                        if (lastDate==0) lastDate=Calendar.getInstance().getTimeInMillis();
                        chartTimeEnd = lastDate+chartTimeWidth/2;
                        chartTimeStart = chartTimeEnd - chartTimeWidth;
                        bmpBackground = getbackground(this.getWidth(), this.getHeight());
                        pause=false;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger starts a pinch and stops any pan.
                if (pointerIndex == 1) {/** Zoom In   Zoom Out  **/
                    twoPointers = true;
                    doMoveScale = false;

                    X0_stored = event.getX(0);
                    X1_stored = event.getX(1);
                    pause = true;
                }
                break;

            // The zoom is applied when a finger lifts: the new width is the old one times the
            // starting finger distance divided by the final one, e.g. 60 minutes with fingers
            // going from 200 to 400 px gives 30. Results outside the zoom limits return false with
            // no change; a zero final distance casts an infinite value to Long.MAX_VALUE and a
            // zero starting distance gives 0, so both are rejected.
            case MotionEvent.ACTION_POINTER_UP:
                twoPointers = false;
                doMoveScale = false;
                float X0_new = event.getX(0);
                float X1_new = event.getX(1);


                float new_distance = Math.abs(X0_new - X1_new);
                float stored_distance = Math.abs(X0_stored - X1_stored);


                long timeWidth = (long) (stored_distance / chartWidth * (float) chartTimeWidth);
                timeWidth = (long) (timeWidth * chartWidth / new_distance);

                if (timeWidth > maxZoomMills || timeWidth < minZoomMills) {
                    return false;
                }

                long oldTimeWidth = chartTimeWidth;
                chartTimeWidth = timeWidth;

                // The time under the midpoint of the starting fingers stays put: with that point
                // halfway (p 0.5), 60 minutes zoomed to 30 moves the start 30 - 15 = 15 minutes
                // later.
                float pos_X = X0_stored < X1_stored ? X0_stored : X1_stored;
                pos_X -= chartX_start;
                pos_X += stored_distance / 2;
                float p = pos_X / chartWidth;


                // keep the time under the pinch center in place
                chartTimeStart += (long) (oldTimeWidth * p);
                chartTimeStart -= (long) (chartTimeWidth * p);


                // End follows from the new start and width; X0_stored takes the position of the
                // first remaining pointer.
                chartTimeEnd = chartTimeStart + chartTimeWidth;
                X0_stored = event.getX(0);

                bmpBackground = getbackground(this.getWidth(),this.getHeight());
                // After a zoom the selection line restarts at the left edge, and the new start and
                // width are persisted.
                timeLineXpos=chartX_start;
                controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                invalidate();
                pause = false;
                twoPointers = false;
                doMoveScale = false;
                pause = false;
                break;


            case MotionEvent.ACTION_MOVE:

                // Panning shifts both ends by the drag converted to time, a drag to the right
                // showing earlier data; e.g. 60 px on a 600 px chart with a 10-minute width moves
                // one minute back.
                if (doMoveScale) {//drag inside the chart area


                    //Move Right or Left
                    dX = event.getX(0) - x0;
                    // x0 advances each move, so dX is the step since the previous event, not since
                    // the press.
                    x0 = event.getX(0);

                    // The direction test uses total travel since the press.
                    float dxduration = Math.abs(event.getX() - downX);
                    float dyduration = Math.abs(event.getY() - y0);

                    // Once vertical travel exceeds horizontal travel by 100 px, moveVertial is set
                    // and this event is reported as not handled.
                    if (dyduration > dxduration + 100 & !moveVertial){
                        moveVertial=true;
                    } else {
                        chartTimeStart -= (long) (dX / chartWidth * (float) chartTimeWidth);
                        chartTimeEnd -= (long) (dX / chartWidth * (float) chartTimeWidth);
                        if (dX != 0){
                            if (chartTimeStart>=getFirstDate() && (chartTimeEnd<getLastDate())) {}
                            // Each non-zero step rebuilds the grid bitmap so the labels move with
                            // the data.
                            bmpBackground = getbackground(this.getWidth(), this.getHeight());
                            invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                twoPointers = false;
                doMoveScale = false;
                pause = false;
                break;

            // After a pan the selection line moves to where the finger lifted, and only the start
            // is persisted since the width is unchanged.
            case MotionEvent.ACTION_UP:
                if (doMoveScale) {
                    doMoveScale = false;
                    timeLineXpos = event.getX();
                    controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                    invalidate();
                    pause = false;
                    break;
                }
                break;
        }

        if(moveVertial) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }


    /**
     * Shows the chart menu; each entry carries an id and the click handler switches on that id,
     * not on the list position.
     */
    public void showMenu() {
        final Dialog ObjMenuBox = new Dialog(context_);
        ObjMenuBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ObjMenuBox.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) ObjMenuBox.findViewById(R.id.LV_list);

        ArrayList<ClassIconTextListItem> NM_items = new ArrayList<ClassIconTextListItem>();

        NM_items.add(new ClassIconTextListItem(res.getString(R.string.chart_period), R.drawable.icon_period, 1));

        String _scale = res.getString(R.string.chart_scale) + " (";
        // The scale entry shows the current mode, fixed or auto, in brackets.
        if (chartHeightStatus == 0) _scale += res.getString(R.string.buttons_images_dialog_tab1) + ")";
        else _scale += res.getString(R.string.public_auto) + ")";
        NM_items.add(new ClassIconTextListItem(_scale, R.drawable.chart_scale, 4));
        NM_items.add(new ClassIconTextListItem(res.getString(R.string.chart_type), R.drawable.chart_type, 2));
        NM_items.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_2), R.drawable.chart_average, 3));
        NM_items.add(new ClassIconTextListItem(res.getString(R.string.chart_settings), R.drawable.thingspeak_auto_load, 11));
        NM_items.add(new ClassIconTextListItem(res.getString(R.string.thingspeak_manually_loading), R.drawable.download_light, 10));
        NM_items.add(new ClassIconTextListItem(res.getString(R.string.chart_viewer), R.drawable.value_table_icon, 8));

        NM_items.add(new ClassIconTextListItem(res.getString(R.string.clear_chart), R.drawable.icon_clear_sms, 12));
        ListAdapterIconText adapter = new ListAdapterIconText(context_, NM_items);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                ClassIconTextListItem list = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                switch (list.id) {

                    case 0:
                        if ( averageMode>0) {
                            controller.updateMultipleChartAverage(io.ID, averageMode);
                            reloadAverageList = true;
                        }
                        invalidate();
                        ObjMenuBox.dismiss();
                        break;

                    case 1:
                        showPeriodMenu();
                        ObjMenuBox.dismiss();
                        break;
                    case 2:
                        showChartTypeMenu();
                        ObjMenuBox.dismiss();
                        break;
                    case 3:
                        showAverageMenu();
                        ObjMenuBox.dismiss();
                        break;
                    case 4:
                        showChartHeightMenu();
                        ObjMenuBox.dismiss();
                        break;

                    case 8:
                        ObjMenuBox.dismiss();

                        // The viewer activity receives the folder with a trailing slash, the bare
                        // file name and the decimals; any failure here is swallowed.
                        File filename = new File(chart1.fullPath);
                        try {
                            String path = filename.getParent();     //get path of file ignoring its filename
                            if (path != null) {
                                if (!path.endsWith("/")) path=path+"/";
                                String filenameOnly = filename.getName();
                                Intent newActivity = new Intent(context_, ActivityValueViewer.class);
                                newActivity.putExtra("DECIMALS",chart1.decimal);
                                newActivity.putExtra("FOLDER", path);
                                newActivity.putExtra("FILENAME", filenameOnly);
                                context_.startActivity(newActivity);
                            }
                        } catch (Exception e) {

                        }
                        break;

                    case 10:
                        ObjMenuBox.dismiss();
                        showImportDialog(chart1);
                        break;

                    case 11:
                        ObjMenuBox.dismiss();
                        showAutoLoadDialog(chart1);
                        break;
                    case 12:
                        ObjMenuBox.dismiss();
                        // Clearing asks for confirmation, then deletes every stored value of the
                        // series and redraws.
                        ClassSelectorYesNo.YesNoSelectorCallbackInterface selectorCallbackInterface = new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int mode) {
                                if (mode==ClassSelectorYesNo.ID_OK) {
                                    if (chart1.statDB!=null) chart1.statDB.deleteAllValues();
                                    invalidate();
                                }
                            }
                        };
                        new ClassSelectorYesNo(context_,res.getString(R.string.thingspeak_delete_intro), selectorCallbackInterface);
                        break;

                }

            }//onItemClick

        });
        ObjMenuBox.show();
    }




    /**
     * Offers eight preset periods ending now; each choice sets the window, persists width and
     * start, and rebuilds the background at the stored widget size.
     */
    public void showPeriodMenu() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add(getResources().getString(R.string.fileViewer_last_5_min));
        menuList.add(getResources().getString(R.string.fileViewer_last_15_min));
        menuList.add(getResources().getString(R.string.fileViewer_last_30_min));
        menuList.add(getResources().getString(R.string.fileViewer_last_hour));
        menuList.add(getResources().getString(R.string.fileViewer_last_day));
        menuList.add(getResources().getString(R.string.fileViewer_last_week));
        menuList.add(getResources().getString(R.string.fileViewer_last_month));
        menuList.add(getResources().getString(R.string.fileViewer_last_year));
        ListAdapterText adapter = new ListAdapterText(context_, menuList);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        setTimeWidthByPeriodIndex(0);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 1:
                        setTimeWidthByPeriodIndex(1);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 2:
                        setTimeWidthByPeriodIndex(2);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 3:
                        setTimeWidthByPeriodIndex(3);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 4:
                        setTimeWidthByPeriodIndex(4);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 5:
                        setTimeWidthByPeriodIndex(5);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 6:
                        setTimeWidthByPeriodIndex(6);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 7:
                        setTimeWidthByPeriodIndex(7);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                }

            }//onItemClick
        });
        dialog.show();
    }

    /**
     * Sets a preset window ending at the next whole minute, the next hour for a day, or the next
     * midnight for a week or longer, and reaching back by the period. Calendar is lenient, so a
     * field set past its range rolls the larger fields; e.g. at 14:37:25 index 0 gives 14:33:00 to
     * 14:38:00. The width is the difference of the two instants, so month lengths and
     * daylight-saving shifts are included.
     */
    private void setTimeWidthByPeriodIndex(int index) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        switch (index) {
            case 0:
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) +1);
                chartTimeEnd = calendar.getTimeInMillis();
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) -5);
                chartTimeStart = calendar.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 1:
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) +1);
                chartTimeEnd = calendar.getTimeInMillis();
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) -15);
                chartTimeStart = calendar.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 2:
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) +1);
                chartTimeEnd = calendar.getTimeInMillis();
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) -30);
                chartTimeStart = calendar.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 3:
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) +1);
                chartTimeEnd = calendar.getTimeInMillis();
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) -1);
                chartTimeStart = calendar.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 4:
                // The day preset ends at the next whole hour.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) +1);
                calendar.set(Calendar.MINUTE,0);
                chartTimeEnd = calendar.getTimeInMillis();
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) -1);
                chartTimeStart = calendar.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 5:
                // Week, month and year presets end at the next midnight.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) +1);
                calendar.set(Calendar.HOUR_OF_DAY,0);calendar.set(Calendar.MINUTE,0);
                chartTimeEnd = calendar.getTimeInMillis();
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) -7);
                chartTimeStart = calendar.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 6:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) +1);
                calendar.set(Calendar.HOUR_OF_DAY,0);calendar.set(Calendar.MINUTE,0);
                chartTimeEnd = calendar.getTimeInMillis();
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) -1);
                chartTimeStart = calendar.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 7:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) +1);
                calendar.set(Calendar.MINUTE,0);calendar.set(Calendar.HOUR_OF_DAY,0);
                chartTimeEnd = calendar.getTimeInMillis();
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) -1);
                chartTimeStart = calendar.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
        }
    }

    /**
     * Lists the chart types from resources; positions above 4 are stored as 4, and the choice is
     * persisted before the redraw.
     */
    public void showChartTypeMenu(){
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> menuList = new ArrayList<String>();
        String[] stringArray = res.getStringArray(R.array.chart_types);
        for (int i = 0; i < stringArray.length; i++) {
            menuList.add(stringArray[i]);
        }


        ListAdapterText adapterA = new ListAdapterText(context_, menuList);
        LV_mainlist.setAdapter(adapterA);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                showPoint = position;
                if(showPoint>4) showPoint=4;
                controller.updateMultipleChartType(io.ID,showPoint);
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Position 0 is the fixed scale, 1 auto; the background is rebuilt because fixed-scale lines
     * are baked into it.
     */
    public void showChartHeightMenu(){
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> menuList = new ArrayList<String>();

        menuList.add(res.getString(R.string.buttons_images_dialog_tab1));
        menuList.add(res.getString(R.string.public_auto));

        ListAdapterText adapterA = new ListAdapterText(context_, menuList);
        LV_mainlist.setAdapter(adapterA);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                controller.updateMultipleChartHeightStatus(io.ID,position);
                chartHeightStatus=position;
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }




    /**
     * Inverse of the time-to-x mapping: x at the left edge gives chartTimeStart, the right edge
     * chartTimeEnd; x outside the chart gives 0.
     */
    private long getTimeFromXpoint(float pos) {
        boolean inSeeklineRange = pos >= chartX_start & pos <= chartX_end;

        if (inSeeklineRange) {
            float valueX = pos - chartX_start;
            float relation = valueX / chartWidth;
            return chartTimeStart + (long) (chartTimeWidth * relation);
        } else return 0;
    }

    /**
     * Returns -1 for times outside the window, which setVerticalLines relies on to skip ticks.
     */
    private float getXpointFromTime(long time) {
        boolean inSeeklineRange = time <= chartTimeEnd & time >= chartTimeStart;

        if (inSeeklineRange) {
            float relation = (float) (time - chartTimeStart) / (float) chartTimeWidth;
            return chartX_start + chartWidth * relation;
        } else return -1;
    }

   /**
    * True when time lies inside the window, both ends included.
    */
   boolean inDisplay(long time) {
        boolean b = false;
        b = time >= chartTimeStart & time <= chartTimeEnd;
        return b;
    }

    /**
     * Centres the window on centerTime keeping its width and persists the new start; the
     * background is not rebuilt here.
     */
    private void moveStep(long centerTime) {
        chartTimeEnd = centerTime + chartTimeWidth / 2;
        chartTimeStart = centerTime - chartTimeWidth / 2;
        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
    }




    /**
     * Runs only while connected and with continuous loading enabled, skips while a request sent
     * under 12 seconds ago is pending, and at most once per settingsRefreshTime starts a download
     * that appends without clearing; a refresh time of 0 lets every pulse try.
     */
    @Override
    public void lifePulse() {// called periodically from the activity


        if (ActivityMain.connectionState !=1) return;
        if(chart1.settingsEnable==0) return;
        if (responseInActive && System.currentTimeMillis() - lastSendTime <= 12000)return;

        ////// AUTO LOAD FROM SERVER

        if (System.currentTimeMillis()-lastRefreshTime > chart1.settingsRefreshTime) {
            lastRefreshTime = System.currentTimeMillis();
            // The request starts one second after the newest stored point, with no value limit.
            if (chart1.statDB!=null) downloadData(chart1.statDB.getLastDate() + 1000,0, 0, false);
        }
        return;

    }



    /**
     * Centres the window on the newest stored point, then either reloads from scratch
     * (settingsOnConnection 0) or appends from just after that point.
     */
    @Override
    public void onConnect() {//called after connection established
        super.onConnect();

        long lastDate = getLastDate();
        moveStep(lastDate);
        // The background is rebuilt right after the window moved, since moveStep leaves the grid
        // cached.
        bmpBackground = getbackground(windowDX, windowDY);


        // Full reload: options 1 to 5 start 1, 6, 12, 24 or 48 hours back, option 0 keeps a start
        // of 0, and the stored value limit is passed along.
        if (chart1.settingsOnConnection == 0) {
            Calendar calendar = Calendar.getInstance();
            long startDate=0;
            if (chart1.settingsOptions> 0){
                switch (chart1.settingsOptions){
                    case 1:
                        calendar.add(Calendar.HOUR,-1);break;
                    case 2:
                        calendar.add(Calendar.HOUR,-6);break;
                    case 3:
                        calendar.add(Calendar.HOUR,-12);break;
                    case 4:
                        calendar.add(Calendar.HOUR,-24);break;
                    case 5:
                        calendar.add(Calendar.HOUR,-48);break;
                }
                startDate=calendar.getTimeInMillis();
            }
            downloadData(startDate,0, chart1.settingsLimit, true);
        }else{
            // Append mode requests from 100 ms after the newest stored point.
            downloadData(lastDate + 100,0, chart1.settingsLimit, false);
        }


    }

    @Override
    public void onDelete() {//called before IO is deleted
        ClassDatabase controller = new ClassDatabase(context_);
        controller.deleteMultipleChart(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public void onDeleteExtra() {//called after IO is deleted

    }

    @Override
    public void reloadPinSettings() {//called after pin settings changed

    }

    /**
     * Stores a copy with chart1 cloned and its server, pin mode and pin reset, followed by two
     * blank entries with ids 2 and 3; a failed clone only prints the stack trace and inserts
     * nothing.
     */
    @Override
    public void saveToPanel(ClassDatabase controller) {// save a widget to new panel
        try {
            ClassComponentMultipleCharts charts = (ClassComponentMultipleCharts) io.clone();

            charts.charts = new ArrayList<>();

            //first
            ClassComponentMultipleChartsItem chart1Item1 = (ClassComponentMultipleChartsItem)chart1.clone();
            chart1Item1.serverID=0;
            chart1Item1.pinMode=-1;
            chart1Item1.pin=0;
            charts.charts.add(chart1Item1);

            //second
            ClassComponentMultipleChartsItem chart1Item2 = new ClassComponentMultipleChartsItem();
            chart1Item2.id = 2;
            charts.charts.add(chart1Item2);

            //third
            ClassComponentMultipleChartsItem chart1Item3 = new ClassComponentMultipleChartsItem();
            chart1Item3.id = 3;
            charts.charts.add(chart1Item3);

            controller.insertMultipleChart(charts);// Insert it
        } catch (CloneNotSupportedException  e) {
            e.printStackTrace();
        }


    }

    /**
     * Clones the widget and every chart entry into another panel and inserts it; on a positive new
     * id it returns a fresh view bound to the copy, otherwise null.
     */
    @Override
    public View cloneOfWidget(ClassDatabase controller,int panelID, int newServerID, int replacedServerID) {


        try {
            ClassComponentMultipleCharts charts = (ClassComponentMultipleCharts) io.clone();
            charts.panelID = panelID;
            charts.charts = new ArrayList<>();
            for (int i = 0; i < io.charts.size(); i++) {
                ClassComponentMultipleChartsItem chart1Item1 = (ClassComponentMultipleChartsItem)io.charts.get(i).clone();
                charts.charts.add(chart1Item1);
            }

            long newID = controller.insertMultipleChart(charts);
            if (newID > 0) {
                // The copy takes the new database id before the view is built from it.
                charts.ID = (int) newID;
                return (new CustomView_thingspeakChart(context_, charts));
            }
        } catch (CloneNotSupportedException e) { }
        return null;
    }



    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        // Stores the order on the widget and persists it.
        io.viewOrder = order;
       controller.updateMultipleChart_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder ;
    }
    @Override
    public int getType() {
        return 32001;
    }

    /**
     * Right edge of the widget when it has an explicit width; auto-width widgets report 0.
     */
    @Override
    public float getMaxXpos() {
        float x = getX();//left position
        if (io.sizeX > 0) return x + getWidth();//getWidth() is the final width after resizing
        else return 0;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings settings = new Class_IO_settings(context_);
        settings.showDialogThingspeakChart(this);
    }

    /**
     * Choosing an averaging mode different from the current one asks for confirmation; on OK the
     * stored values are deleted, the mode is saved to chart1 and through
     * updateMultipleChartAverage and updateMultipleChartOnly, and the import dialog opens to
     * reload data. Picking the current mode does nothing and leaves the list open.
     */
    public void showAverageMenu(){
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> menuList = new ArrayList<String>();

        menuList.add(getResources().getString(R.string.chart_zoom_menu_0));
        menuList.add(getResources().getString(R.string.chart_zoom_menu_1));
        menuList.add(getResources().getString(R.string.chart_zoom_menu_2));
        menuList.add(getResources().getString(R.string.chart_zoom_menu_3));
        menuList.add(getResources().getString(R.string.chart_zoom_menu_4));
        menuList.add(getResources().getString(R.string.chart_zoom_menu_5));
        menuList.add(getResources().getString(R.string.chart_zoom_menu_6));
        menuList.add(getResources().getString(R.string.chart_zoom_menu_7));
        menuList.add(getResources().getString(R.string.chart_zoom_menu_8));

        ListAdapterText adapterA = new ListAdapterText(context_, menuList);
        LV_mainlist.setAdapter(adapterA);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position != chart1.settingsAverage){
                    ClassSelectorYesNo.YesNoSelectorCallbackInterface selectorCallbackInterface = new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int mode) {
                            if (mode==ClassSelectorYesNo.ID_OK) {
                                if (chart1.statDB!=null) chart1.statDB.deleteAllValues();
                                invalidate();
                                controller.updateMultipleChartAverage(io.ID, position);
                                chart1.settingsAverage = position;
                                controller.updateMultipleChartOnly(io);
                                showImportDialog(chart1);
                                dialog.dismiss();
                            }
                        }
                    };
                    new ClassSelectorYesNo(context_,res.getString(R.string.thingspeak_average_clear_info), selectorCallbackInterface);
                }
            }
        });
        dialog.show();
    }

    /**
     * Lets the user pick a start date and time, by default today's midnight or a preset from the
     * period selector, and on OK, if chart1's server exists, downloads everything from that start
     * after clearing the chart.
     */
    private void showImportDialog(final ClassComponentMultipleChartsItem chart) {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chart_download_server_values);
        TextView TV_startDate = (TextView) dialog.findViewById(R.id.TV_startDate);
        TextView TV_startTime = (TextView) dialog.findViewById(R.id.TV_startTime);
        TextView TV_period = (TextView) dialog.findViewById(R.id.TV_period);

        Calendar calendar = Calendar.getInstance();
        // importEndDateTime gets the current time; the start is the same moment truncated to
        // midnight.
        importEndDateTime = calendar.getTimeInMillis();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        importStartDateTime = calendar.getTimeInMillis();
        TV_startTime.setText(minutesFormat.format(importStartDateTime));
        TV_startDate.setText(ActivityMain.TheDateFormat.format(importStartDateTime));

        final ArrayList<String> menuList = new ArrayList<>();
        menuList.add(getResources().getString(R.string.thingspeak_period_0));
        menuList.add(getResources().getString(R.string.thingspeak_period_1));
        menuList.add(getResources().getString(R.string.thingspeak_period_2));
        menuList.add(getResources().getString(R.string.thingspeak_period_3));

        ClassSelectorText selectorCallback = new ClassSelectorText(context_, 0, TV_period, menuList, 1, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                // Presets truncate the current time to the hour, the day, the locale's first day
                // of the week or the first of the month.
                switch (index) {
                    case 0://current hour
                        importStartDateTime = calendar.getTimeInMillis();
                        break;
                    case 1://today
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        importStartDateTime = calendar.getTimeInMillis();
                        break;
                    case 2://this week
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                        importStartDateTime = calendar.getTimeInMillis();
                        break;
                    case 3://this month
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        importStartDateTime = calendar.getTimeInMillis();
                        break;
                }


                TV_startDate.setText(ActivityMain.TheDateFormat.format(importStartDateTime));
                TV_startTime.setText(minutesFormat.format(importStartDateTime));
            }
        });


        // The period selector label starts as a prompt, not as a chosen period.
        TV_period.setText(res.getString(R.string.public_click_to_select));
        TextView TV_average = (TextView) dialog.findViewById(R.id.TV_average);
        TV_average.setText(getAverageText(chart1.settingsAverage));


        TV_startDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(importStartDateTime);
                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(importStartDateTime);
                        // Only the date changes; the hour and minute of the previous start are
                        // kept.
                        calendar.set(selectedYear, selectedMonth, selectedDay);
                        importStartDateTime = calendar.getTimeInMillis();
                        TV_startDate.setText(ActivityMain.TheDateFormat.format(importStartDateTime));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

                mDatePicker.setTitle(res.getString(R.string.select_date));
                mDatePicker.show();
            }
        });

        TV_startTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(importStartDateTime);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar calendar_ = Calendar.getInstance();
                        calendar_.setTimeInMillis(importStartDateTime);
                        // Only hour and minute change; seconds and milliseconds are zeroed.
                        calendar_.set(calendar_.get(Calendar.YEAR), calendar_.get(Calendar.MONTH), calendar_.get(Calendar.DATE), selectedHour, selectedMinute);
                        calendar_.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendar_.set(Calendar.MINUTE, selectedMinute);
                        calendar_.set(Calendar.SECOND, 0);
                        calendar_.set(Calendar.MILLISECOND, 0);
                        importStartDateTime = calendar_.getTimeInMillis();
                        TV_startTime.setText(minutesFormat.format(importStartDateTime));
                    }
                }, hours, min, true);

                mTimePicker.setTitle(res.getString(R.string.select_time));
                mTimePicker.show();
            }
        });


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                //get server from database
                ClassServer server = ActivityMain.getServerByID(chart1.serverID);
                // Without a server record for chart1 only a toast is shown and the dialog stays
                // open.
                if (server == null) {
                    PublicVoids.showToast(context_, res.getString(R.string.prog_no_server_connected));
                } else {
                    dialog.dismiss();
                    // Downloads with no end date and no value limit, clearing the chart and its
                    // database first.
                    downloadData(importStartDateTime,0,0,true);
                }

            }//onClick
        });
        dialog.show();


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    /// THINGSPEAK

    private void showAutoLoadDialog(final ClassComponentMultipleChartsItem chart) {
        // Edits chart1's automatic loading settings; checkboxes show or hide their inputs, and OK
        // copies every field back to the chart item and saves the widget.
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chart_auto_load);

        TextView TV_on_connection_options = (TextView) dialog.findViewById(R.id.TV_on_connection_options);
        TextView TV_options = (TextView) dialog.findViewById(R.id.TV_options);
        EditText ET_values = (EditText) dialog.findViewById(R.id.ET_values);
        final RelativeLayout RL_refresh = (RelativeLayout) dialog.findViewById(R.id.RL_refresh);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final CheckBox CB_continue = (CheckBox) dialog.findViewById(R.id.CB_continue);

        final CheckBox CB_min = (CheckBox) dialog.findViewById(R.id.CB_min);
        final CheckBox CB_max= (CheckBox) dialog.findViewById(R.id.CB_max);
        final CheckBox CB_round= (CheckBox) dialog.findViewById(R.id.CB_round);

        final EditText ET_min = (EditText) dialog.findViewById(R.id.ET_min);
        final EditText ET_max = (EditText) dialog.findViewById(R.id.ET_max);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal);



        // Disabled options start with their input fields hidden.
        if (chart1.settingsMinEnable==1) CB_min.setChecked(true);else{ CB_min.setChecked(false);ET_min.setVisibility(View.GONE);}
        if (chart1.settingsMaxEnable==1) CB_max.setChecked(true);else{ CB_max.setChecked(false);ET_max.setVisibility(View.GONE);}
        if (chart1.settingsRoundEnable==1) CB_round.setChecked(true);else{ CB_round.setChecked(false);ET_decimal.setVisibility(View.GONE);}



        ET_min.setText(ActivityMain.doubleToString(chart1.settingsMinValue));
        ET_max.setText(ActivityMain.doubleToString(chart1.settingsMaxValue));
        ET_decimal.setText(""+chart1.decimal);


        CB_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_min.isChecked()) ET_min.setVisibility(View.VISIBLE);else ET_min.setVisibility(View.GONE);
            }
        });

        CB_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_max.isChecked()) ET_max.setVisibility(View.VISIBLE);else ET_max.setVisibility(View.GONE);
            }
        });
        CB_round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_round.isChecked()) ET_decimal.setVisibility(View.VISIBLE);else ET_decimal.setVisibility(View.GONE);
            }
        });




        ET_values.setText(""+chart.settingsLimit);

       TextView TV_average = (TextView) dialog.findViewById(R.id.TV_average);
        TV_average.setText(getAverageText(chart1.settingsAverage));


        final ArrayList<String> menuList1 = new ArrayList<>();
        menuList1.add(getResources().getString(R.string.thingspeak_auto_load_0));
        menuList1.add(getResources().getString(R.string.thingspeak_auto_load_1));
        final ClassSelectorText onConnectionSelector = new ClassSelectorText(context_, chart.settingsOnConnection, TV_on_connection_options, menuList1, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // The range options apply only to the full reload chosen by index 0, as onConnect
                // shows, so they are hidden for the other choice.
                if (index==1)TV_options.setVisibility(View.GONE);else TV_options.setVisibility(View.VISIBLE);
            }
        });
        if (chart1.settingsOnConnection==1) TV_options.setVisibility(View.GONE);else TV_options.setVisibility(View.VISIBLE);


        final ArrayList<String> menuList = new ArrayList<>();
        menuList.add(getResources().getString(R.string.thingspeak_auto_menu_0));
        menuList.add(getResources().getString(R.string.thingspeak_auto_menu_1));
        menuList.add(getResources().getString(R.string.thingspeak_auto_menu_2));
        menuList.add(getResources().getString(R.string.thingspeak_auto_menu_3));
        menuList.add(getResources().getString(R.string.thingspeak_auto_menu_4));
        menuList.add(getResources().getString(R.string.thingspeak_auto_menu_5));

        final ClassSelectorText optionsSelector = new ClassSelectorText(context_, chart.settingsOptions, TV_options, menuList, 1, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

            }
        });




        CB_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_continue.isChecked()) RL_refresh.setVisibility(View.VISIBLE);else RL_refresh.setVisibility(View.GONE);
            }
        });
        if (chart1.settingsEnable ==1) CB_continue.setChecked(true);else CB_continue.setChecked(false);
        // The refresh time is shown in seconds and stored in milliseconds: 2.5 becomes 2500.
        ET_refreshTime.setText(ActivityMain.doubleToString(chart.settingsRefreshTime/1000.0));

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each parsing helper receives 0 as its default value; a refresh time of 0 lets
                // lifePulse try on every pulse.
                chart.settingsRefreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0)*1000);
                chart.settingsLimit= PublicVoids.getIntFromEditText(ET_values,0);
                chart.settingsEnable =0;
                if (CB_continue.isChecked())chart.settingsEnable =1;
                // Selector indices become settingsOptions and settingsOnConnection.
                chart.settingsOptions=optionsSelector.index;
                chart.settingsOnConnection = onConnectionSelector.index;

                chart.settingsMinEnable =0;if (CB_min.isChecked())chart.settingsMinEnable =1;
                chart.settingsMaxEnable =0;if (CB_max.isChecked())chart.settingsMaxEnable =1;
                chart.settingsRoundEnable =0;if (CB_round.isChecked())chart.settingsRoundEnable =1;

                chart.settingsMinValue = PublicVoids.getDoubleFromEditText(ET_min,0.0);
                chart.settingsMaxValue = PublicVoids.getDoubleFromEditText(ET_max,0.0);
                chart.decimal= PublicVoids.getIntFromEditText(ET_decimal,0);
                // All settings are saved with the widget in one update.
                controller.updateMultipleChartOnly(io);
                dialog.dismiss();
            }
        });

        dialog.show();

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    /**
     * A pending request blocks new ones for up to 12 seconds after it was sent. The pin plus one
     * names the server field, averaging maps through averageMin, and disabled min, max and
     * rounding are sent as 1e-7, 1e-7 and -1. With clearChart set, the chart and database are
     * emptied and the loading state is shown before the request.
     */
    void downloadData(long dateFrom,long dateTo,int values, final boolean clearChart) {//UPDATE FROM SERVER

        Log.e("chartlog","===== downloadData   responseInActive="+responseInActive);

        // A request older than 12 seconds is treated as lost, so its flag is released here.
        if (System.currentTimeMillis() - lastSendTime > 12000) responseInActive = false;

        // While a request is pending a toast asks the user to wait and nothing is sent.
        if (responseInActive) {
            PublicVoids.showToast(context_, res.getString(R.string.wait_for_response));
            return;
        }
        if (chart1==null)return;

        ClassServer server = ActivityMain.getServerByID(chart1.serverID);

        if (server==null)return;
        final int pin = chart1.pin +1;
        // E.g. settingsAverage 3 sends averageMin[2], which is 20.
        int average = chart1.settingsAverage > 0 ? averageMin[chart1.settingsAverage - 1] : 0;
        final ClassServerThingspeak thingspeakServer = (ClassServerThingspeak) server;
        // The flag is set before the optional clearing and the request, and released only in the
        // response or by the 12-second timeout.
        responseInActive =true;
        if(clearChart){
            isLoading=true;
            statList1.clear();
            if (chart1.statDB!= null)chart1.statDB.deleteAllValues();
            invalidate();
        }
        double min=1e-7;
        double max=1e-7;
        int round=-1;
        if (chart1.settingsMinEnable==1) min=chart1.settingsMinValue;
        if (chart1.settingsMaxEnable==1) max=chart1.settingsMaxValue;
        if (chart1.settingsRoundEnable==1) round=chart1.decimal;
        lastSendTime = System.currentTimeMillis();
        thingspeakServer.readServerValues_limmited(pin, dateFrom, dateTo, values, average,min,max,round,new ClassServer.CallbackInterface() {
            @Override
            public void onFinishResponse(String response) {
                // isLoading is cleared first, so even a failed response lets onDraw show the chart
                // again; null or non-JSON responses release the request flag without redrawing.
                isLoading=false;
                Log.e("chartlog","======onFinishResponse="+response);
                if (response == null){
                    responseInActive=false;
                    return;
                }

                if (!PublicVoids.isJSONValid(response)) {
                    responseInActive=false;
                    return;
                }


                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(response);
                    JSONArray jArray = jsonResponse.getJSONArray("feeds");

                    int index_10percentage=Math.round(jArray.length() / 10);
                    int checkpoint=index_10percentage;


                    ArrayList<ClassStatUnit> newPoints = new ArrayList<>();
                    long lastDate = 0;
                    // Entries without a positive created_at time or with a non-numeric field are
                    // skipped; values are rounded to the chart's decimals.
                    for (int i = 0; i < jArray.length(); i++) {
                        if(i==checkpoint)checkpoint=checkpoint+index_10percentage;
                        JSONObject object = jArray.getJSONObject(i);
                        long dateTime = ClassServerThingspeak.getUTCtoLocalDate(object.getString("created_at"));

                        if ((dateTime > 0))
                            try {
                                double value = Double.parseDouble(object.getString("field"+pin));

                                value = PublicVoids.round(value, chart1.decimal);


                                ClassStatUnit nextPoint = new ClassStatUnit(0, value, dateTime);
                                    // A point is kept only if it is later than the entry parsed
                                    // just before it, and a dropped entry still becomes the
                                    // comparison date: dates 10, 20, 15, 25 keep 10, 20 and 25.
                                    if (nextPoint.date > lastDate) newPoints.add(nextPoint);

                                lastDate = nextPoint.date;
                            } catch (NumberFormatException e) {
                            }


                    }


                    // lastDataDate comes from the last kept entry in arrival order, before
                    // sorting.
                    if (newPoints.size()>0) lastDataDate = newPoints.get(newPoints.size()-1).date;

                    // Points are sorted ascending by date before insertion, the order the drawing
                    // lookups expect.
                    Collections.sort(newPoints, comparator);//sort array list

                    // Insertion happens only when the series has a database; the list is cleared
                    // afterwards.
                    if (chart1.statDB!=null) chart1.statDB.insertStatUnitList(newPoints);
                    newPoints.clear();
                } catch (JSONException e) {
                }

                // The flag is released after parsing, even when the JSON lacked a feeds array.
                responseInActive = false;
                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }//onFinishResponse
        });//server.readServerValues

    }

    /**
     * Orders points by ascending date; equal dates compare as 0, so Collections.sort keeps their
     * arrival order.
     */
    public static Comparator<ClassStatUnit> comparator = new Comparator<ClassStatUnit>() {
        public int compare(ClassStatUnit item1, ClassStatUnit item2) {
                if (item1.date < item2.date) return -1;
                else if (item1.date > item2.date) return 1;
                else return 0;

        }
    };

}
