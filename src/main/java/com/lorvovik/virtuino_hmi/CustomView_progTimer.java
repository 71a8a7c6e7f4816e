/*
 * An Android panel widget that shows the next event of a weekly on/off program and writes that
 * event's ON or OFF value to a server pin when its time comes. A one-second loop in timeSec checks
 * the cached next item with getTimeEvent, sends the value through sendCommand, then finds the
 * following item with getNextTimeToCheck. On connect, onConnect sends the most recent past event
 * found by getPreviousTimeToCheck. io.programList is shared by the scheduler, onDraw and the
 * editing dialogs; each change to it is sorted, saved through ClassDatabase and followed by a new
 * next-item lookup. In edit mode a touch drags the view on a grid; otherwise a click or long press
 * opens the program dialog.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Widget view that draws the countdown target and acts on the schedule. Its state lives in the
 * shared settings object io, in the cached next item, and in the self-reposting timeSec runnable.
 */
public class CustomView_progTimer extends CustomView_base implements View.OnClickListener {
    /**
     * Context used to build dialogs, the database helper, fonts and the view created by
     * cloneOfWidget.
     */
    private Context context_;
    Resources res;
    int servertype = 0;
    /**
     * Event value taken from the schedule. sendCommand writes io.valueON when it equals 1 and
     * io.valueOFF for any other value.
     */
    private double buttonValue = 0;
    /**
     * Set to the sent value after each send. onConnect resets it to -1 and onDisconnect to 0.
     */
    private double buttonValueOld = -1;
    /**
     * Last disable-pin reading seen by lifePulse. Visibility is worked out again only when a new
     * reading differs from it.
     */
    double disableddValueOld = 0.3434645645;
    boolean isPushed = false;
    private Paint paint, paintSec,daysPaint,daysPaintActive,indicatorPaint;
    private Paint paintFrame;
    /**
     * Press time in milliseconds before the program dialog opens in run mode. setSettings derives
     * it from io.programButtonTime seconds. When it is 0, a plain click opens the dialog instead.
     */
    private int longClickDuration = 3000;
    /**
     * Handler that runs mLongPressed after longClickDuration. ACTION_UP and ACTION_CANCEL remove
     * the pending run.
     */
    final Handler handler = new Handler();
    ClassDatabase controller;

    /**
     * Time of the item last added or updated. New items start from it so that consecutive entries
     * begin near each other.
     */
    int lastProgramHour = 0, lastProgramMinute = 0, lastProgramSecond = 0;
    long timeOld = 0;

    int hours_, minutes_, seconds_;
    double pinValueOld = 0;
    // for moving
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;
    /**
     * x0/y0 hold the touch point inside the view at ACTION_DOWN. dX/dY hold the grid-snapped
     * target position while dragging.
     */
    private float dX, dY, x0, y0;


    /**
     * Widget size copied from io.sizeX/io.sizeY. Every layout fraction in io is scaled by these
     * values.
     */
    int DX, DY;
    /**
     * Pixel positions and text sizes computed by initPaints from the io fractions.
     */
    float timeX, timeY, dayX, dayY, daySpace;
    float timeWidth, timeHeight, dayHeight, dayWidth;
    public ClassComponentProgTimer io;
    boolean drawFrame = false;
    Bitmap bitmap_no_server;
    /**
     * Starts true for each view. While it is true, tapping a list item shows only a hint. The
     * unlock button sets it to false, and it stays false for later dialogs opened from this view.
     */
    boolean lockProgram = true;
    /**
     * Read commands handed out by getInfoCommandList. initInfoCommandList rebuilds the list.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Poll interval copied from io.refreshTime. The values -2000 and -1000 act as the send-once
     * and never-send modes inside getInfoCommandList.
     */
    long widgetRefreshTime = 0;
    /**
     * Earliest refreshTime at which getInfoCommandList returns the list again.
     */
    long nextRefreshTime = 0;
    private SimpleDateFormat TheDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    boolean activationOnStart = true;
    SimpleDateFormat progTimeFormat,progTimeFormatSec;
    /**
     * Anchor and size of the event triangle, plus the gap between the HH:mm text and the seconds.
     */
    float indicatorX, indicatorY, indicatorDX, indicatorDY, secSpace;
    /**
     * Seven short day names drawn by drawTime. Position a is highlighted when it equals
     * Calendar.DAY_OF_WEEK minus 1, so position 0 stands for Sunday.
     */
    String[] daysArray;
    /**
     * Cached next program item. Its time field holds absolute epoch milliseconds set by
     * getNextTimeToCheck. It is null when the list is empty.
     */
    ClassProgTimerProgramItem nextTimeToCheckClassItem=null;
    /**
     * Wall-clock time of the last getTimeEvent call.
     */
    long lastCheckedTime=-1;

    /**
     * Builds the view from io, places it, loads the no-server icon, applies settings and starts
     * the one-second schedule loop.
     */
    public CustomView_progTimer(Context context, ClassComponentProgTimer io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        progTimeFormat = new SimpleDateFormat("HH:mm");
        progTimeFormatSec = new SimpleDateFormat(":ss");
        context_ = context;
        res = getResources();
        controller = new ClassDatabase(context_);
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        // drawTime reads positions 0 through 6, so this resource must hold at least seven entries.
        daysArray = getResources().getStringArray(R.array.days_mini);
        setSettings();
        timeOld = 0;
        // Starts the timeSec loop. Each run reposts itself until onDestroy or onDelete sets
        // timeSec to null.
        new Handler().postDelayed(timeSec, 1000);
        if (io.programList == null) new ArrayList<>();

    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeY;
        int viewDX = DX, viewDY = DY;
        // The view is never smaller than the panel minimum, even when the stored size is smaller.
        // The drawing still scales by DX/DY, not by the enlarged view size.
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // Turns on drawFrame when either side was clamped to, or already equals, the minimum.
        if ((viewDX == ActivityMain.minViewDX) || (viewDY == ActivityMain.minViewDY)) drawFrame = true;
        else drawFrame = false;
        initPaints();

        // Converts seconds to milliseconds. A value of 0 makes onClick open the program dialog at
        // once.
        longClickDuration = io.programButtonTime * 1000;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // Recomputed here because io.programList may have been replaced or edited in settings.
        nextTimeToCheckClassItem=getNextTimeToCheck();
        // A hidden widget disappears only outside edit mode, so it can still be selected while
        // editing.
        if ((isHidden) & !ActivityMain.editMode) setVisibility(INVISIBLE);
        else setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Turns the io fractions into pixels and builds five paints that share the font. The time
     * paint is the base, and the day, active-day and indicator paints are copied from the day
     * paint.
     */
    public void initPaints() {

        // Positions are fractions of the widget size. For example, DX=200 and timeX_position=0.1
        // give timeX=20 px.
        timeX = (float) (DX * io.timeX_position);
        timeY = (float) (DY * io.timeY_position);
        dayX = (float) (DX * io.dayX_position);
        dayY = (float) (DY * io.dayY_position);
        daySpace = (float) (DX * io.daySpace);
        indicatorX = (float) (DX * io.indicatorX_position);
        indicatorY = (float) (DY * io.indicatorY_position);
        // The indicator is square. Both sides come from the height, so DY=100 and
        // indicatorSize=0.2 give a 20 px triangle.
        indicatorDX = indicatorDY = (float)(DY * io.indicatorSize);


        paint = new Paint();
        paint.setTextSize((float) (DY * io.timeHeight));


        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        Typeface tf = ClassSelectorFont.getFontByID(context_, io.fontID, Typeface.NORMAL);
        paint.setTypeface(tf);
        paint.setColor(io.timeColor);
        Rect bounds = new Rect();
        // Measuring "00:00" gives the width of the HH:mm text, and drawTime places the seconds
        // right after it.
        paint.getTextBounds("00:00", 0, "00:00".length(), bounds);
        timeHeight = bounds.height();
        timeWidth = bounds.width();

        // The seconds paint copies the time paint at 70 percent of the text size.
        paintSec = new Paint(paint);
        paintSec.setTextSize((float) (DY * io.timeHeight * 0.7));

        daysPaint = new Paint(paint);
        daysPaint.setTextSize((float) (DY * io.dayHeight));
        daysPaint.setColor(io.dayColor);
        bounds = new Rect();
        // The width of "MO" sets the step between day names: each name advances xPos by dayWidth +
        // daySpace.
        daysPaint.getTextBounds("MO", 0, "MO".length(), bounds);
        dayHeight= bounds.height();
        dayWidth= bounds.width();

        daysPaintActive = new Paint(daysPaint);
        daysPaintActive.setColor(io.dayColorActive);

        indicatorPaint = new Paint(daysPaint);
        indicatorPaint.setColor(io.indicatorColor);
        bounds = new Rect();
        paintSec.getTextBounds("0", 0, "0".length(), bounds);
        // Integer division: a digit 9 px wide gives a 4 px gap before the seconds.
        secSpace=(float)(bounds.width()/2);
    }


    /**
     * Fills a triangle whose base or apex lies on line y. When triangleUpDown is false, the apex
     * is at (x+dx/2, y) and the base is dy higher, so it points down. When true, the apex is dy
     * above the base, so it points up. With x=10, y=50, dx=dy=20 and false, the points are
     * (20,50), (10,30) and (30,30).
     */
    private void drawTriangle(int x, int y, int dx, int dy, boolean triangleUpDown, Paint triagPaint , Canvas canvas){
        Point p1 = new Point(x + (dx/2), y );
        Point p2 = new Point(x,             y - dy );
        Point p3 = new Point(x + dx,        y - dy );
        if (triangleUpDown) {
            p1 = new Point(x + (dx/2), y - dy );
            p2 = new Point(x,             y  );
            p3 = new Point(x + dx,        y  );

        }
        Path path = null;
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.close();
        canvas.drawPath(path, triagPaint);
    }
    /**
     * Draws the seven day names, the next event time in HH:mm, and, when an event exists, its
     * seconds and a triangle that points up for event 1 and down for event 0.
     */
    private void drawTime(Canvas canvas){
        boolean event=false;
        int nextEventDayLight=-1;
        Log.e("progtimer", "=============drawtime="+"00:00");
        String time="00:00",seconds="00";

        // While the program is cancelled or no item is scheduled, the text stays "00:00", no day
        // is highlighted and nothing more is drawn.
        if ((io.isCancel == 0) & (nextTimeToCheckClassItem!=null)) {
            Log.e("progtimer", "=============if ((io.isCancel==0) & (nextTimeToCheckClassItem!=null)");
            time = progTimeFormat.format(nextTimeToCheckClassItem.time);
            seconds = progTimeFormatSec.format(nextTimeToCheckClassItem.time);
            // day of week of the next event
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nextTimeToCheckClassItem.time);
            // Calendar gives 1 for Sunday through 7 for Saturday. Subtracting 1 matches the
            // 0-based daysArray positions.
            nextEventDayLight = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        }

        float xPos=dayX;
        for (int a=0;a<7;a++){
            if (a!=nextEventDayLight) canvas.drawText(daysArray[a], xPos, dayY, daysPaint);
            else  canvas.drawText(daysArray[a], xPos, dayY, daysPaintActive);
            xPos+=dayWidth+daySpace;
        }
        Log.e("progtimer", "=============drawtime 2="+time);
        canvas.drawText(time, timeX, timeY, paint);
        // nextEventDayLight stays -1 when the block above was skipped, so this also tests that
        // nextTimeToCheckClassItem is not null.
        if (nextEventDayLight>=0){

            canvas.drawText(seconds, timeX+timeWidth+secSpace, timeY,  paintSec);
            Log.e("progtimer", "=============event="+event);
            event=(nextTimeToCheckClassItem.event==1);

            drawTriangle((int)(indicatorX),(int)(indicatorY),(int)(indicatorDX),(int)(indicatorDY), event,indicatorPaint , canvas);
        }

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            drawTime(canvas);


            // A serverID below 1 means no server is bound, and the error icon is drawn over the
            // top-left corner.
            if ((io.serverID < 1) && (bitmap_no_server != null)) canvas.drawBitmap(bitmap_no_server, 0, 0, paint);

            if (ActivityMain.editMode) {
                // Selection is tracked by child index in the parent RelativeLayout, so this cast
                // requires that parent.
                int childIndex = ((RelativeLayout) getParent()).indexOfChild(CustomView_progTimer.this);
                if (ActivityMain.selectedView == childIndex)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);//top line
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);//right line
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);//bottom line
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);//left line
            }

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The press start time decides both when dragging may begin and whether the
                    // release counts as a tap.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    // Marks this view as the selected one, which onDraw shows with a red frame.
                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement is ignored until the finger has been down longer than
                    // startMoveDelay, so a quick tap does not shift the widget.
                    if (clickDuration > startMoveDelay) {//start Move
                        // The new position is the current view position plus how far the finger
                        // has moved from its press point inside the view.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;

                        // Truncates to the grid. With gridSize 10, a dX of 47 becomes 40.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        //check boundaries
                        if (dX < 0) dX = 0;
                        // If the right edge would pass the parent's width, the view is pulled back
                        // to the last grid step that still fits.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // Writes the position into io right away. The database gets it only on
                        // ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();///move the view to the new position
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {

                    // The panel height and the stored position are updated on every release,
                    // including releases after a pure tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateProgTimerPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // A release within 300 ms of the press opens the settings dialog. After this
                    // case, control falls into default, which only breaks.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings io_settings = new Class_IO_settings(context_);
                        io_settings.showDialogProgTimer_setting(CustomView_progTimer.this);
                    }
                }
                default:
                    break;
            }
            // Keeps the parent from taking over the gesture, so the drag receives every move
            // event.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPushed = true;
                    // A zero duration arms nothing, and onClick opens the dialog instead.
                    if (longClickDuration > 0)
                        handler.postDelayed(mLongPressed, longClickDuration);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Releasing before longClickDuration ends removes the pending dialog.
                    handler.removeCallbacks(mLongPressed);
                    isPushed = false;
                    break;
            }
            // Passing the event to View lets it produce the click that reaches onClick.
            return super.onTouchEvent(event);
        }
    }

    /**
     * Sends io.valueON when buttonValue is 1 and io.valueOFF otherwise, to the pin and server
     * described by io. It records the sent value in buttonValueOld.
     */
    private void sendCommand() {
        double writeValue = io.valueOFF;
        if (buttonValue == 1) writeValue = io.valueON;
        ClassCommandMini commandMini = new ClassCommandMini(io.serverID, io.pinMode, io.pin, writeValue, io.unitID, io.registerFormat, io.functionID);
        ActivityMain.sendCommandToServer( commandMini);
        buttonValueOld=buttonValue;
    }

    @Override
    public void onClick(View view) {

        if (ActivityMain.editMode) return;
        if (longClickDuration == 0) {
            showProgramDialog();
        }
    }




    /**
     * Runs after the finger has stayed down for longClickDuration milliseconds.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            showProgramDialog();
        }
    };

    /**
     * Runs once a second on the UI thread. Only while the server in io.serverID exists does it ask
     * getTimeEvent whether the cached item is due.
     */
    public Runnable timeSec = new Runnable() {
        public void run() {
            if (null != ActivityMain.getServerByID(io.serverID)) {
                int eventValue = getTimeEvent();
                // When an event fires, buttonValue takes its value, and the next item is looked up
                // strictly after the current second, so the same item does not fire twice.
                if (eventValue != -1) {
                    buttonValue = eventValue;
                    nextTimeToCheckClassItem = getNextTimeToCheck();
                    // A negative pin or a cancelled program sends nothing, but the schedule
                    // still advances.
                    if ((io.pin >= 0) && (io.isCancel == 0)) {
                        sendCommand();
                        invalidate();
                    }
                }
            }
            // Reposts on a new Handler. Once timeSec is null, the run already queued does not
            // schedule another.
            if (timeSec != null) new Handler().postDelayed(timeSec, 1000);
        }
    };



    /**
     * Returns the cached item's event (0 or 1) once its absolute time has passed and its weekday
     * is active; otherwise it returns -1. A late check, for example after the loop stalled, still
     * returns the event.
     */
    private int getTimeEvent() {
        // An empty list or no cached item means there is nothing to fire.
        if (!((io.programList.size() > 0) & (nextTimeToCheckClassItem!=null)))  return -1;

        int eventToReceive = -1;
        long timeOfEvent=System.currentTimeMillis();
        if (timeOfEvent>=nextTimeToCheckClassItem.time) {

            // Get the day of week of the item's stamped date
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nextTimeToCheckClassItem.time);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            //if day is active
            if (nextTimeToCheckClassItem.days[dayOfWeek - 1] == 1) {
                eventToReceive = nextTimeToCheckClassItem.event;
            }

        }
        lastCheckedTime=timeOfEvent;
        return eventToReceive;
    }

    /**
     * Finds the earliest item on weekday index dayOfWeek (0 = Sunday) whose time of day is
     * strictly later than the given time. For example, 07:30:15 becomes 27015 seconds.
     */
    private ClassProgTimerProgramItem getNextTimeOfDay(int dayOfWeek,int hour,int minute,int second) {
        long timeToCompare=hour*3600+minute*60+second;
        // 86400 seconds means one full day, so it is past any valid time and acts as the "none
        // found" marker.
        long nextProgramTime = 24*3600;
        ClassProgTimerProgramItem foundResult=null;
        for (int p=0;p<io.programList.size();p++){// check for all items


            ClassProgTimerProgramItem programItem=io.programList.get(p);
            if (programItem.days[dayOfWeek] == 1) {

                long timeOfProgram = programItem.hour * 3600 + programItem.minute * 60 + programItem.second;
                // Strictly greater: an item at exactly the current second is skipped. Among items
                // with equal times, the first one in the list wins.
                boolean greater = (timeOfProgram > timeToCompare);
                boolean lessNext = (timeOfProgram < nextProgramTime);

                if ((greater & lessNext)) {
                    nextProgramTime = timeOfProgram;
                    foundResult = programItem;
                }
            }
        }
        if (nextProgramTime<(24*3600))return foundResult;
        else return null;

    }
    /**
     * Returns the earliest item active on weekday index dayOfWeek, or null when no item has that
     * day set. Ties keep the first item in the list.
     */
    private ClassProgTimerProgramItem getFirstTimeOfDay(int dayOfWeek) {
        long nextProgramTime = -1;
        ClassProgTimerProgramItem foundResult=null;
        for (int p=0;p<io.programList.size();p++){// check for all items


            ClassProgTimerProgramItem programItem=io.programList.get(p);
            if (programItem.days[dayOfWeek] == 1) {
                long timeOfProgram = programItem.hour * 3600 + programItem.minute * 60 + programItem.second;
                if ((nextProgramTime==-1)||(nextProgramTime>timeOfProgram)) {
                    nextProgramTime = timeOfProgram;
                    foundResult = programItem;
                }
            }
        }

        return foundResult;
    }

    /**
     * Finds the next item after the current second and stamps its time field with the absolute
     * milliseconds of that occurrence. The stamp is written on the list item itself, so the item
     * in io.programList carries it.
     */
    private ClassProgTimerProgramItem getNextTimeToCheck() {
        if (io.programList.size() == 0) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // First it tries later today. DAY_OF_WEEK 1 to 7 becomes index 0 to 6.
        ClassProgTimerProgramItem classItem=getNextTimeOfDay(dayOfWeek-1,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
        if (classItem!=null){
            calendar.set(Calendar.HOUR_OF_DAY,classItem.hour);
            calendar.set(Calendar.MINUTE,classItem.minute);
            calendar.set(Calendar.SECOND,classItem.second);
            // Zero milliseconds make the stamp land exactly on the second, so getTimeEvent's >=
            // test passes within one loop tick.
            calendar.set(Calendar.MILLISECOND,0);
            classItem.time=calendar.getTimeInMillis();
        }else{
            // Otherwise it walks up to seven days ahead and takes the first item of the first
            // active day. For example, Saturday 23:00 with only a Monday 06:00 item: Sunday has
            // nothing, so Monday is stamped two days ahead. On the seventh step the walk reaches
            // today's weekday one week later, so an item set only for today and already past is
            // scheduled for next week.
            for (int d=0;(d<7 & classItem==null);d++){
                dayOfWeek++;
                calendar.add(Calendar.DAY_OF_WEEK,1);
                // dayOfWeek wraps from Saturday (7) to Sunday (1), while calendar.add moves the
                // actual date.
                if (dayOfWeek>7) dayOfWeek=1;
                classItem=getFirstTimeOfDay(dayOfWeek-1);
                if (classItem!=null){
                    calendar.set(Calendar.HOUR_OF_DAY,classItem.hour);
                    calendar.set(Calendar.MINUTE,classItem.minute);
                    calendar.set(Calendar.SECOND,classItem.second);
                    calendar.set(Calendar.MILLISECOND,0);
                    classItem.time=calendar.getTimeInMillis();
                }
            }
        }
        return classItem;

    }




    /**
     * Finds the latest item on weekday index dayOfWeek whose time is strictly earlier than the
     * given time. -1 marks "none found".
     */
    private ClassProgTimerProgramItem getPreviousTimeOfDay(int dayOfWeek,int hour,int minute,int second) {
        long timeToCompare=hour*3600+minute*60+second;
        long previousProgramTime = -1;
        ClassProgTimerProgramItem foundResult=null;
        for (int p=0;p<io.programList.size();p++){// check for all items


            ClassProgTimerProgramItem programItem=io.programList.get(p);
            if (programItem.days[dayOfWeek] == 1) {// if day of week active
                long timeOfProgram = programItem.hour * 3600 + programItem.minute * 60 + programItem.second;
                boolean lesser = (timeOfProgram < timeToCompare);
                boolean greaterNext = (timeOfProgram > previousProgramTime);

                if ((lesser & greaterNext)) {
                    previousProgramTime = timeOfProgram;
                    foundResult = programItem;
                }
            }
        }
        if (previousProgramTime>=0)return foundResult;
        else return null;

    }
    /**
     * Returns the latest item active on weekday index dayOfWeek. 86400 serves only as the "nothing
     * chosen yet" marker, and ties keep the first item in the list.
     */
    private ClassProgTimerProgramItem getLastTimeOfDay(int dayOfWeek) {
        long nextProgramTime = 24*3600;
        ClassProgTimerProgramItem foundResult=null;
        for (int p=0;p<io.programList.size();p++){// check for all items


            ClassProgTimerProgramItem programItem=io.programList.get(p);
            if (programItem.days[dayOfWeek] == 1) {

                long timeOfProgram = programItem.hour * 3600 + programItem.minute * 60 + programItem.second;
                if ((nextProgramTime==24*3600)||(nextProgramTime<timeOfProgram)) {
                    nextProgramTime = timeOfProgram;
                    foundResult = programItem;
                }
            }
        }

        return foundResult;
    }
    /**
     * Mirror of getNextTimeToCheck going backwards. It returns the most recent past occurrence and
     * stamps its time. For example, on Monday 10:00 with only a Monday 10:30 item, the seventh
     * backward step lands on the previous Monday at 10:30.
     */
    private ClassProgTimerProgramItem getPreviousTimeToCheck() {
        if (io.programList.size() == 0) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        ClassProgTimerProgramItem classItem=getPreviousTimeOfDay(dayOfWeek-1,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
        if (classItem!=null){
            calendar.set(Calendar.HOUR_OF_DAY,classItem.hour);
            calendar.set(Calendar.MINUTE,classItem.minute);
            calendar.set(Calendar.SECOND,classItem.second);
            calendar.set(Calendar.MILLISECOND,0);
            classItem.time=calendar.getTimeInMillis();
        }else{
            for (int d=0;(d<7 & classItem==null);d++){
                dayOfWeek--;
                calendar.add(Calendar.DAY_OF_WEEK,-1);
                // Wraps from Sunday (1) back to Saturday (7).
                if (dayOfWeek<1) dayOfWeek=7;
                classItem=getLastTimeOfDay(dayOfWeek-1);
                if (classItem!=null){
                    calendar.set(Calendar.HOUR_OF_DAY,classItem.hour);
                    calendar.set(Calendar.MINUTE,classItem.minute);
                    calendar.set(Calendar.SECOND,classItem.second);
                    calendar.set(Calendar.MILLISECOND,0);
                    classItem.time=calendar.getTimeInMillis();
                }
            }
        }
        return classItem;

    }

    @Override
    public void lifePulse() {
        if (io.disabledPinMode >= 0) {
            double disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID, io.unitID, io.functionID);
            if (disabledValue != disableddValueOld) {
                // A reading equal to 1.65656E-10 leaves the visibility untouched but is still
                // stored as the last reading below.
                if (disabledValue != 1.65656E-10) {
                    if (disabledValue == io.disabledState_hidden) isHidden = true;
                    else isHidden = false;
                    if ((isHidden) & !ActivityMain.editMode) setVisibility(INVISIBLE);
                    else setVisibility(VISIBLE);
                    invalidate();
                }
                disableddValueOld = disabledValue;
            }

        }

    }

    @Override
    public void onConnect() {
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
        timeOld=0;

        buttonValueOld=-1;
        // The next item is computed before the previous one. When both lookups return the same
        // list item, the time written last is the one that stays.
        nextTimeToCheckClassItem=getNextTimeToCheck();
        ClassProgTimerProgramItem previousItem=getPreviousTimeToCheck();
        if (previousItem!=null) {
            buttonValue = previousItem.event;


            if ((io.pin >= 0) && (io.isCancel == 0)) {
                sendCommand();
                invalidate();
            }
        }

    }

    @Override
    public void onDisconnect(int source) {
        if (source == 0 || source == io.serverID) {
            buttonValueOld = 0;
            invalidate();
            isHidden = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timeSec = null;
    }

    @Override
    public void onDelete() {
        controller.deleteProgTimer(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
        timeSec = null;
    }

    /**
     * Memory pin modes get no read command. Any other mode gets exactly one read command for the
     * configured pin.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if ((io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) && (io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)) {
            ClassCommandMini commandMini = new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID);
            infoCommandList.add(commandMini);
        }

    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int serverType, long refreshTime) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime==-1000) return  null;
        if (refreshTime > nextRefreshTime){
            nextRefreshTime = refreshTime + widgetRefreshTime;
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        }
        else return null;
    }

    @Override
    public boolean clearServer(int serverID, int isWidgetActive) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            controller.clearProgTimerServerID(io.ID);
            if (isWidgetActive == 0) {
                controller.clearProgTimerServerID(io.ID);
                return false;
            } else {
                controller.deleteProgTimer(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }


    /**
     * Opens the program list dialog. The list is filtered by a day spinner, and the add,
     * delete-all and cancel controls become visible only after unlocking. Every edit writes
     * io.programList and refreshes the cached next item.
     */
    public void showProgramDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_program);
        ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        ImageView IV_unlock = (ImageView) dialog.findViewById(R.id.IV_unlock);
        ImageView IV_delAll = (ImageView) dialog.findViewById(R.id.IV_delAll);
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final CheckBox CB_cancelProgram = (CheckBox) dialog.findViewById(R.id.CB_cancelProgram);
        final Spinner SP_days=(Spinner)dialog.findViewById(R.id.SP_days);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Type 0 hides the day filter, so the list always shows every item.
        if (io.type==0) SP_days.setVisibility(View.GONE);


        // Spinner position 0 means all days, and positions 1 to 7 are the day names, so position p
        // filters on days[p-1].
        String[] daysITems=res.getStringArray(R.array.days);
        ArrayList<String> daysNames=new ArrayList<>();
        daysNames.add(res.getString(R.string.prog_all_days));
        for (String day:daysITems){
            daysNames.add(day);
        }
        ListAdapterText daysAdapter=new ListAdapterText(context_,daysNames);
        SP_days.setAdapter(daysAdapter);
        SP_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                LV_list.setAdapter(getProgramAdapter(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (io.isCancel==1) CB_cancelProgram.setChecked(true);
        else CB_cancelProgram.setChecked(false);
        // Saves the cancel flag at once. While it is set, drawTime shows "00:00" and timeSec
        // advances without sending.
        CB_cancelProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_cancelProgram.isChecked()) io.isCancel=1;
                else io.isCancel=0;
                controller.updateCancelStateProgTimer(io.ID,io.isCancel);
                invalidate();
            }
        });
        LV_list.setAdapter(getProgramAdapter(0));
        // A filtered adapter numbers its rows differently from io.programList, so indexOf maps the
        // tapped item back to its index in the full list.
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                if (lockProgram) PublicVoids.showToast(context_, res.getString(R.string.prog_unlock_intro));
                else showDialogProgramItem(LV_list, io.programList.indexOf(adapter.getItemAtPosition(position)),SP_days);
            }
        });
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index -1 opens the editor in add mode.
                showDialogProgramItem(LV_list, -1,SP_days);
            }
        });
        IV_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A password level above 0 requires a correct code before editing is unlocked.
                // Otherwise it unlocks immediately.
                if (io.passwordLevel > 0) {
                    new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
                        @Override
                        public void onCorrectCode(String passCode) {
                            IV_unlock.setVisibility(View.INVISIBLE);
                            IV_add.setVisibility(View.VISIBLE);
                            IV_delAll.setVisibility(View.VISIBLE);
                            lockProgram = false;
                            CB_cancelProgram.setVisibility(View.VISIBLE);

                        }
                    }).show();
                } else {
                    IV_unlock.setVisibility(View.INVISIBLE);
                    IV_add.setVisibility(View.VISIBLE);
                    IV_delAll.setVisibility(View.VISIBLE);
                    lockProgram = false;
                    CB_cancelProgram.setVisibility(View.VISIBLE);
                }


            }
        });
        IV_delAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list skips the confirmation.
                if (io.programList.size() == 0) return;
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(res.getString(R.string.prog_time_delete_all_program));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the list, redraws it with the current filter, saves it, and
                        // leaves no next item, so the widget shows "00:00".
                        io.programList.clear();
                        LV_list.setAdapter(getProgramAdapter(SP_days.getSelectedItemPosition()));
                        controller.updateProgTimerProgram(io.ID, io.programList);
                        nextTimeToCheckClassItem=getNextTimeToCheck();
                        dialog_yes_no.dismiss();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);

        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraws the widget so that any change made in the dialog shows.
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Edits a copy of a program item. index -1 adds a new item, and a valid index edits the item
     * at that position in io.programList. Changes reach the list only through OK, after the day
     * and duplicate checks.
     */
    private void showDialogProgramItem(final ListView LV_list, final int index,final Spinner SP_days) {
        final ClassProgTimerProgramItem clonneItem;
        if (index == -1) {
            if (lastProgramHour == -1) {
                Calendar now = Calendar.getInstance();
                lastProgramHour = now.get(Calendar.HOUR_OF_DAY);
                lastProgramHour = now.get(Calendar.MINUTE);
                lastProgramHour = now.get(Calendar.SECOND);
            }
            // New items default to all seven days.
            int[] daysEvent={1,1,1,1,1,1,1};
            // preselect only the day chosen in the spinner
            int spinnerSelection=SP_days.getSelectedItemPosition();
            // When a single day is selected in the filter, the new item is active only on that
            // day. For example, selection 3 leaves only days[2] set.
            if ((spinnerSelection>0)&(spinnerSelection<8)){
                int activeDay=spinnerSelection-1;//-1 because first item is 'All days'
                for (int a=0;a<7;a++){
                    if (a==activeDay)daysEvent[a]=1;
                    else daysEvent[a]=0;
                }
            }
            // A new item starts with event 0 (the OFF choice).
            clonneItem = new ClassProgTimerProgramItem(lastProgramHour, lastProgramMinute,lastProgramSecond, 0,daysEvent);
        }else if (index < io.programList.size()){
            ClassProgTimerProgramItem itemToClon=io.programList.get(index);
            clonneItem = new ClassProgTimerProgramItem(itemToClon.hour, itemToClon.minute,itemToClon.second, itemToClon.event,itemToClon.days);
        }else{
            PublicVoids.showToast(context_,"Error");
            clonneItem=null;
            return;
        }
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_program_item);
        dialog.setCanceledOnTouchOutside(false);


        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final TextView TV_time = (TextView) dialog.findViewById(R.id.TV_time);
        final TextView TV_off = (TextView) dialog.findViewById(R.id.TV_off);
        final TextView TV_on = (TextView) dialog.findViewById(R.id.TV_on);

        final TextView TV_week_day_1 = (TextView) dialog.findViewById(R.id.TV_week_day_1);
        final TextView TV_week_day_2 = (TextView) dialog.findViewById(R.id.TV_week_day_2);
        final TextView TV_week_day_3 = (TextView) dialog.findViewById(R.id.TV_week_day_3);
        final TextView TV_week_day_4 = (TextView) dialog.findViewById(R.id.TV_week_day_4);
        final TextView TV_week_day_5 = (TextView) dialog.findViewById(R.id.TV_week_day_5);
        final TextView TV_week_day_6 = (TextView) dialog.findViewById(R.id.TV_week_day_6);
        final TextView TV_week_day_7 = (TextView) dialog.findViewById(R.id.TV_week_day_7);
        // Type 0 disables the day toggles, so the item keeps its preset days.
        if (io.type==0){
            TV_week_day_1.setEnabled(false);
            TV_week_day_2.setEnabled(false);
            TV_week_day_3.setEnabled(false);
            TV_week_day_4.setEnabled(false);
            TV_week_day_5.setEnabled(false);
            TV_week_day_6.setEnabled(false);
            TV_week_day_7.setEnabled(false);
        }

        // show the delete button when editing an existing item
        if (index != -1) IV_del.setVisibility(View.VISIBLE);

        // Shows the time as HH:mm:ss with two digits each, for example 7:5:0 becomes 07:05:00.
        TV_time.setText(String.format("%02d", clonneItem.hour) + ":" + String.format("%02d", clonneItem.minute)+":" + String.format("%02d", clonneItem.second));

        if (clonneItem.event == 0) {
            TV_on.setBackgroundResource(R.drawable.border_background_disable);
            TV_off.setBackgroundResource(R.drawable.border_background_enable);
        } else {
            TV_on.setBackgroundResource(R.drawable.border_background_enable);
            TV_off.setBackgroundResource(R.drawable.border_background_disable);
        }
        if (clonneItem.days[0] == 0) TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
        if (clonneItem.days[1] == 0) TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
        if (clonneItem.days[2] == 0) TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
        if (clonneItem.days[3] == 0) TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
        if (clonneItem.days[4] == 0) TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
        if (clonneItem.days[5] == 0) TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
        if (clonneItem.days[6] == 0) TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_time.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_on.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_off.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_6.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_7.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Every control below changes this copy, not the list item, until OK is pressed.
        final ClassProgTimerProgramItem programItemHolder = clonneItem;

        TV_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Picks hour, minute and second in 24-hour form and writes them to the copy.
                new MyTimePickerDialog(context_, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute, int seconds) {
                        programItemHolder.hour = hour;
                        programItemHolder.minute = minute;
                        programItemHolder.second = seconds;
                        TV_time.setText(String.format("%02d", programItemHolder.hour) + ":" + String.format("%02d", programItemHolder.minute) +":" + String.format("%02d", programItemHolder.second));
                    }
                }, programItemHolder.hour, programItemHolder.minute, programItemHolder.second, true).show();

            }
        });

        TV_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                programItemHolder.event = 0;

                TV_on.setBackgroundResource(R.drawable.border_background_disable);
                TV_off.setBackgroundResource(R.drawable.border_background_enable);
            }
        });
        TV_on.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                programItemHolder.event = 1;

                TV_on.setBackgroundResource(R.drawable.border_background_enable);
                TV_off.setBackgroundResource(R.drawable.border_background_disable);
            }
        });

        // Each day box flips its flag between 0 and 1 and updates its background to match.
        View.OnClickListener daysClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.TV_week_day_1:
                        if (programItemHolder.days[0] == 1) programItemHolder.days[0] = 0;
                        else programItemHolder.days[0] = 1;
                        if (programItemHolder.days[0] == 0)
                            TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_2:
                        if (programItemHolder.days[1] == 1) programItemHolder.days[1] = 0;
                        else programItemHolder.days[1] = 1;
                        if (programItemHolder.days[1] == 0)
                            TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_3:
                        if (programItemHolder.days[2] == 1) programItemHolder.days[2] = 0;
                        else programItemHolder.days[2] = 1;
                        if (programItemHolder.days[2] == 0)
                            TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_4:
                        if (programItemHolder.days[3] == 1) programItemHolder.days[3] = 0;
                        else programItemHolder.days[3] = 1;
                        if (programItemHolder.days[3] == 0)
                            TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_5:
                        if (programItemHolder.days[4] == 1) programItemHolder.days[4] = 0;
                        else programItemHolder.days[4] = 1;
                        if (programItemHolder.days[4] == 0)
                            TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_6:
                        if (programItemHolder.days[5] == 1) programItemHolder.days[5] = 0;
                        else programItemHolder.days[5] = 1;
                        if (programItemHolder.days[5] == 0)
                            TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_7:
                        if (programItemHolder.days[6] == 1) programItemHolder.days[6] = 0;
                        else programItemHolder.days[6] = 1;
                        if (programItemHolder.days[6] == 0)
                            TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                }
            }
        };
        TV_week_day_1.setOnClickListener(daysClickListener);
        TV_week_day_2.setOnClickListener(daysClickListener);
        TV_week_day_3.setOnClickListener(daysClickListener);
        TV_week_day_4.setOnClickListener(daysClickListener);
        TV_week_day_5.setOnClickListener(daysClickListener);
        TV_week_day_6.setOnClickListener(daysClickListener);
        TV_week_day_7.setOnClickListener(daysClickListener);


        final ClassProgTimerProgramItem finalItem = clonneItem;

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item needs at least one active day; otherwise it is refused with a message.
                int activeDays = 0;
                for (int a = 0; a < 7; a++) {
                    if (finalItem.days[a] == 1) activeDays = 1;
                }
                if (activeDays == 0) {
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_no_day));
                } else {
                    if (index == -1) {//add new
                        // A new item clashes when another item has the same hour, minute and
                        // second and shares at least one active day. With 08:00:00 set for Monday
                        // to Friday, a new 08:00:00 for the weekend is allowed, but one for Friday
                        // is refused.
                        boolean found = false;
                        for (int a = 0; a < io.programList.size(); a++) {
                            ClassProgTimerProgramItem item = io.programList.get(a);
                            boolean sameHourMinute = (finalItem.hour == item.hour) & (finalItem.minute == item.minute) &(finalItem.second == item.second);
                            if (sameHourMinute) {//if found a program with the same hour and minute then check if they have active days
                                for (int b = 0; b < 7; b++) {
                                    boolean sameActiveTime = (finalItem.days[b] == 1) & (item.days[b] == 1);
                                    if (sameActiveTime) found = true;
                                }

                            }

                        }
                        if (found)
                            PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_time_exist));

                        else {
                            // Adds the item, remembers its time as the default for the next new
                            // item, keeps the list in time order and saves it.
                            io.programList.add(finalItem);
                            lastProgramHour = finalItem.hour;
                            lastProgramMinute = finalItem.minute;
                            lastProgramSecond = finalItem.second;
                            Collections.sort(io.programList, programitemComparator);

                            controller.updateProgTimerProgram(io.ID, io.programList);
                            int currentDaySelection=SP_days.getSelectedItemPosition();
                            // When the filtered day is not active in the new item, the filter
                            // switches back to all days so the new item is visible. For example,
                            // the filter is on Sunday (1) and the item is set only for Tuesday, so
                            // days[0] is 0 and the filter goes to 0.
                            if ((currentDaySelection>0)&&(finalItem.days[currentDaySelection-1] != 1)) currentDaySelection=0;
                            SP_days.setSelection(currentDaySelection);
                            LV_list.setAdapter(getProgramAdapter(currentDaySelection));
                            ((BaseAdapter) LV_list.getAdapter()).notifyDataSetChanged();
                            dialog.dismiss();
                            // The added item may be sooner than the cached one, so the next event
                            // is looked up again.
                            nextTimeToCheckClassItem=getNextTimeToCheck();
                        }
                    } else {//update
                        boolean found = false;
                        for (int a = 0; a < io.programList.size(); a++) {
                            // The item being edited is left out of the clash check, so saving it
                            // unchanged is allowed.
                            if (a != index) {
                                ClassProgTimerProgramItem item = io.programList.get(a);
                                boolean sameHourMinute = (finalItem.hour == item.hour) & (finalItem.minute == item.minute) &(finalItem.second == item.second);
                                if (sameHourMinute) {//if found a program with the same hour and minute then check if they have active days
                                    for (int b = 0; b < 7; b++) {
                                        boolean sameActiveTime = (finalItem.days[b] == 1) & (item.days[b] == 1);
                                        if (sameActiveTime) found = true;
                                    }

                                }
                            }
                        }
                        if (found)
                            PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_time_exist));
                        else {
                            // The list item is updated in place and then the list is sorted again,
                            // so the item may move to a new position.
                            ClassProgTimerProgramItem item = io.programList.get(index);
                            item.days = finalItem.days;
                            item.hour = finalItem.hour;
                            item.minute = finalItem.minute;
                            item.second = finalItem.second;
                            item.event = finalItem.event;

                            lastProgramHour = item.hour;
                            lastProgramMinute = item.minute;
                            lastProgramSecond = item.second;
                            Collections.sort(io.programList, programitemComparator);
                            controller.updateProgTimerProgram(io.ID, io.programList);
                            ((BaseAdapter) LV_list.getAdapter()).notifyDataSetChanged();
                            dialog.dismiss();
                            nextTimeToCheckClassItem=getNextTimeToCheck();
                            invalidate();
                        }
                    }
                }
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(String.format("%02d", finalItem.hour) + ":" + String.format("%02d", finalItem.minute)+":" + String.format("%02d", finalItem.second) + "\n" + res.getString(R.string.prog_time_delete));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is a position in the full io.programList, taken before the dialog
                        // opened.
                        if ((index >= 0) & (index < io.programList.size())) {
                            io.programList.remove(index);
                            controller.updateProgTimerProgram(io.ID, io.programList);
                            int currentDaySelection=SP_days.getSelectedItemPosition();
                            // If the deleted item was not active on the filtered day, the filter
                            // resets to all days, using the same rule as adding.
                            if ((currentDaySelection>0)&&(finalItem.days[currentDaySelection-1] != 1)) currentDaySelection=0;
                            SP_days.setSelection(currentDaySelection);
                            LV_list.setAdapter(getProgramAdapter(currentDaySelection));
                            ((BaseAdapter) LV_list.getAdapter()).notifyDataSetChanged();
                            nextTimeToCheckClassItem=getNextTimeToCheck();
                            invalidate();
                        }
                        dialog_yes_no.dismiss();
                        // Both the confirmation dialog and the item editor close, whichever way
                        // the delete went.
                        dialog.dismiss();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);

        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without OK discards the copy.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Orders items by hour, then minute, then second, ascending. Days and event are ignored, so
     * items with equal times compare as 0 and keep their order in Collections.sort.
     */
    public static Comparator<ClassProgTimerProgramItem> programitemComparator = new Comparator<ClassProgTimerProgramItem>() {
        @Override
        public int compare(ClassProgTimerProgramItem lhs, ClassProgTimerProgramItem rhs) {
            if (lhs.hour > rhs.hour) return 1;
            else if (lhs.hour < rhs.hour) return -1;
            else {//same hours check minutes
                if (lhs.minute > rhs.minute) return 1;
                else if (lhs.minute < rhs.minute) return -1;
                else {//same hours,minute check seconds
                    if (lhs.second > rhs.second) return 1;
                    else if (lhs.second < rhs.second) return -1;
                    else  return 0;
                }
            }

        }
    };

    /**
     * Position 0 returns an adapter over the full program list. Positions 1 to 7 return a new list
     * holding only the items whose days[p-1] flag is 1.
     */
    private ListAdapterTimerprogram getProgramAdapter(int spinnerSelection){
        if (spinnerSelection==0) return new ListAdapterTimerprogram(context_, io.programList);

        ArrayList<ClassProgTimerProgramItem> arrayList=new ArrayList<>();
        for (int a=0;a<io.programList.size();a++){
            ClassProgTimerProgramItem item=io.programList.get(a);
            if (item.days[spinnerSelection-1]==1) arrayList.add(item);
        }
        return new ListAdapterTimerprogram(context_,arrayList);
    }
    @Override
    public View cloneOfWidget(ClassDatabase db, int tabID, int newServerID, int oldServerID) {
        try {
            ClassComponentProgTimer clon = (ClassComponentProgTimer) io.clone();
            clon.panelID = tabID;
            boolean diferentServerID=(newServerID != oldServerID);
            boolean serverIDValid=(newServerID > 0) & (oldServerID > 0);
            if ((diferentServerID)&(serverIDValid)) {
                if (clon.serverID == oldServerID) clon.serverID = newServerID;
                if (clon.disableServerID == oldServerID)
                    clon.disableServerID = newServerID;
            }
            // The new view is built only after the insert succeeds, because its ID comes from the
            // new database row.
            long newComponentID = db.insertProgTimerComponent(clon);
            if (newComponentID > 0) {//if insert to database successful
                clon.ID = (int) newComponentID;
                return new CustomView_progTimer(context_, clon);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Inserts the current settings as a database record.
        db.insertProgTimerComponent(io);
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // Keeps the order in memory and in the database in step.
        io.viewOrder = viewOrder;
        db.updateProgTimerComponent_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings io_settings = new Class_IO_settings(context_);
        io_settings.showDialogProgTimer_setting(this);
    }

    @Override
    public int getType() {
        return 10000;
    }
}
