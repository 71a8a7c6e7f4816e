/*
 * Draws a countdown-timer widget on a panel and drives one output pin through ActivityMain. The
 * left button starts or stops the timer, the digits show the time left, and the dot shows the
 * output state. Four behaviours chosen by io.type share the fields startingTimePoint, runningTime,
 * timerStatus, pulseStatus and ON_OFF. Type 0 switches on after setTime1. Type 1 switches on at
 * once and off after setTime1. Type 2 alternates on for setTime1 and off for setTime2, and type 3
 * alternates with random phase lengths between setTime1 and setTime2. Touches start phases,
 * lifePulse advances them and reads the pin back, and onDraw renders the result, while edit-mode
 * touches drag the widget on a grid and dialogs persist the times through ClassDatabase.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A panel widget whose onClick is empty, so the button and digit areas are told apart in
 * onTouchEvent from the touch x coordinate.
 */
public class CustomView_timer extends CustomView_base implements View.OnClickListener {
    private Context context_;
    public ClassComponentTimer io;
    /**
     * Bitmaps built in setSettings. Any of them may be null after an OutOfMemoryError, and every
     * draw call checks for null first.
     */
    Bitmap bitmap_button_ON, bitmap_button_OFF, bitmap_dot_on, bitmap_dot_off, bitmap_frame, bitmapBackground,bitmap_no_server;
    /**
     * Left edge, top and side length in pixels of the square start/stop button, derived from DX
     * and DY in setSettings. onTouchEvent uses button_x + button_dx as the right edge of the
     * button's touch area.
     */
    double button_x = 0, button_y = 0, button_dx = 0;
    /**
     * Left edge, top and side of the square output-state dot. It sits at 88 % of the width and is
     * centred vertically.
     */
    double dot_x = 0, dot_y = 0, dot_dx = 0;
    private Paint paint;
    Paint paintFrame;
    Resources res;


    /**
     * secondsX, minutesX, hoursX and textY are set in initPaints. The digit pairs are drawn
     * right-aligned at these x positions on the textY baseline.
     */
    double secondsX, minutesX, hoursX, minColonX, secColonX, textX, textY;
    /**
     * Drawn size in pixels: DX is io.size and DY follows the frame image's aspect ratio. The
     * view's layout size may be larger when clamped to the minimum view size.
     */
    int DX, DY;

    /**
     * Output state shown by the dot: 1 is on, anything else is off. It is set by button presses,
     * by phase changes in lifePulse and by the pin value read back.
     */
    private int ON_OFF = 0;
    /**
     * Last pin value sent or read, compared in lifePulse with the value read back. -1 differs from
     * both 0 and 1, so any such read after construction or onConnect counts as a change.
     */
    private int digitalIO_state_old = -1;
    boolean isPushed = false;

    /**
     * Wall-clock second at which the current phase began. lifePulse subtracts it from the current
     * second to get the elapsed time.
     */
    long startingTimePoint = 0; // start time point in seconds
    /**
     * Elapsed whole seconds at the last lifePulse check. onDraw subtracts it from the phase length
     * to show the time left, and the touch handler only opens the time dialogs while it is 0.
     */
    long runningTime = 0;// current delay time  in seconds
    /**
     * randomTime1 and randomTime2 are the current on and off phase lengths for type 3. Each lies
     * between setTime1 and setTime2 and is drawn again just before its phase starts.
     */
    long setTime1 = 10, setTime2 = 10,randomTime1=10,randomTime2=10;     //delay time 1 and 2 in seconds
    /**
     * Working values edited by the dialogs' arrow buttons, and only the pulse dialog uses the
     * second set. They are shared fields, so opening a dialog overwrites whatever the previous one
     * left.
     */
    int hours_, minutes_, seconds_,hours2_, minutes2_, seconds2_;
    /**
     * 1 while the timer runs, 0 when stopped. Both the button image and the phase logic in
     * lifePulse depend on it.
     */
    int timerStatus = 0;
    /**
     * For types 2 and 3: 1 while timing the on-phase (setTime1 or randomTime1), 0 while timing the
     * off-phase (setTime2 or randomTime2).
     */
    int pulseStatus = 0;
    int servertype = 0;
    boolean drawFrame = false;
    /**
     * For types 2 and 3, whether starting the timer begins with the output on (on-phase) or off
     * (off-phase).
     */
    boolean activationOnStart = true;
    /**
     * Command string from ActivityMain for this pin mode and pin. getInfoCommand returns it only
     * when it is not empty.
     */
    String infoCommand = "";

    /**
     * All four per-colour tables have five entries and are indexed by io.colorSet. A colorSet
     * outside 0 to 4 throws an index error in setSettings or initPaints that is not caught.
     */
    private static Integer[] timerFrameImages = {R.drawable.timer_frame_gray, R.drawable.timer_frame_dark_gray, R.drawable.timer_frame_blue, R.drawable.timer_frame_green, R.drawable.timer_frame_red};
    /**
     * Per colour set: the button image while running, then the image while stopped.
     */
    private static Integer[][] timerButtonImages = {{R.drawable.timer_button_gray_on, R.drawable.timer_button_gray_off},
            {R.drawable.timer_button_gray_on, R.drawable.timer_button_gray_off},
            {R.drawable.timer_button_gray_on, R.drawable.timer_button_gray_off},
            {R.drawable.timer_button_green_on, R.drawable.timer_button_gray_off},
            {R.drawable.timer_button_red_on, R.drawable.timer_button_gray_off}};
    /**
     * Per colour set: the dot image when the output is on, then when it is off.
     */
    private static Integer[][] timerDotImages = {{R.drawable.timer_dot_gray_on, R.drawable.timer_dot_gray_off},
            {R.drawable.timer_dot_gray_on, R.drawable.timer_dot_gray_off},
            {R.drawable.timer_dot_gray_on, R.drawable.timer_dot_gray_off},
            {R.drawable.timer_dot_green_on, R.drawable.timer_dot_green_off},
            {R.drawable.timer_dot_red_on, R.drawable.timer_dot_red_off},};
    /**
     * Digit text colour per colour set, parsed in initPaints.
     */
    private static String[] colorText = {"#0B2161", "#000000", "#0B0B3B", "#0A2A0A","#2A0A0A"};


    /******     On Move Variables    */
    private double dX, dY;
    /**
     * Longest press-to-release time in milliseconds that counts as a tap and opens the settings
     * dialog in edit mode.
     */
    private final static int MAX_CLICK_DURATION = 300;
    /**
     * Touch position inside the view at ACTION_DOWN, used as the drag anchor.
     */
    private double x0, y0;
    /**
     * Time in milliseconds of the last edit-mode ACTION_DOWN, used to tell taps from drags.
     */
    long startClickTime = 0;

    /**
     * Builds the images and layout from io through setSettings, then copies the activation flag
     * and both times from io. Any io.activationOnStart value other than 1 means false.
     */
    public CustomView_timer(Context context, ClassComponentTimer io) {
        super(context);

        super.setClickable(true);
        setOnClickListener(this);
        this.io = io;
        context_ = context;

        // res must be set before setSettings, because setSettings decodes every image through it.
        res = getResources();
        // Decoded once here. setSettings only rescales it while it is non-null, so once an
        // OutOfMemoryError nulls it, the error icon is never restored.
        bitmap_no_server=BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        paintFrame=new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF") );
        // White by default; onDraw switches it to red when this view is the selected one.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        setSettings();

        runningTime = 0;
        if (this.io.activationOnStart==1) activationOnStart=true; else activationOnStart=false;
        setTime1 = this.io.time1;
        setTime2 = this.io.time2;
    }

    /**
     * Rebuilds everything derived from io: position, server type, images for the colour set, drawn
     * and layout sizes, paints, the cached background and the info command. A decode or scale that
     * runs out of memory leaves its bitmap null instead of failing the call.
     */
    @Override
    public void setSettings() {

        setX((float) io.x);
        setY((float) io.y);
        servertype = new ClassDatabase(context_).getServerType(io.serverID);


        // Each decode is guarded separately, so one image that runs out of memory does not stop
        // the others from loading.
        try {
            bitmap_button_ON = BitmapFactory.decodeResource(res, timerButtonImages[io.colorSet][0]);
        } catch (OutOfMemoryError e) {
            bitmap_button_ON = null;
        }
        try {
            bitmap_button_OFF = BitmapFactory.decodeResource(res, timerButtonImages[io.colorSet][1]);
        } catch (OutOfMemoryError e) {
            bitmap_button_OFF = null;
        }
        try {
            bitmap_dot_on = BitmapFactory.decodeResource(res, timerDotImages[io.colorSet][0]);
        } catch (OutOfMemoryError e) {
            bitmap_dot_on = null;
        }
        try {
            bitmap_dot_off = BitmapFactory.decodeResource(res, timerDotImages[io.colorSet][1]);
        } catch (OutOfMemoryError e) {
            bitmap_dot_off = null;
        }
        try {
            bitmap_frame = BitmapFactory.decodeResource(res, timerFrameImages[io.colorSet]);
        } catch (OutOfMemoryError e) {
            bitmap_frame = null;
        }

        // k is the frame's width/height ratio. With no frame it stays 1, which makes the widget
        // square.
        double k = 1;
        if (bitmap_frame != null) k = (double) bitmap_frame.getWidth() / (double) bitmap_frame.getHeight();
        DX = io.size;
        // Example: a 400×100 frame gives k = 4, so io.size 200 makes DX 200 and DY 50.
        DY = (int) (io.size / k);
        int w = DX, h = DY;
        // Only the layout size is raised to the minimum; DX and DY keep the drawn size. A small
        // widget is then drawn in the top-left corner of a larger view.
        if (w < ActivityMain.minViewDX) w = ActivityMain.minViewDX;
        if (h < ActivityMain.minViewDY) h = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        setLayoutParams(params);

        // drawFrame is true when either side was clamped, or already equalled the minimum exactly.
        if (w == ActivityMain.minViewDX || h == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;

        // With DX 200 and DY 50 the button is 37.5 wide at x 13, y 6.25, and the dot is 10 wide at
        // x 176, y 20. Both are centred vertically.
        button_dx = 0.75 * DY;
        button_x = 0.065 * DX;
        button_y = ((double) DY - button_dx) / 2;

        dot_dx = 0.20 * DY;
        dot_x = 0.88 * DX;
        dot_y=((double)DY - dot_dx) / 2;

        // The frame is scaled to exactly DX by DY. The integer casts truncate the button and dot
        // sides, so 37.5 becomes 37.
        try {
            if (bitmap_frame != null) bitmap_frame =Bitmap.createScaledBitmap(bitmap_frame,DX,DY, false);
            if (bitmap_button_ON != null) bitmap_button_ON = Bitmap.createScaledBitmap(bitmap_button_ON, (int) button_dx, (int) button_dx, false);
            if (bitmap_button_OFF != null) bitmap_button_OFF = Bitmap.createScaledBitmap(bitmap_button_OFF, (int) button_dx, (int) button_dx, false);
            if (bitmap_dot_on != null) bitmap_dot_on = Bitmap.createScaledBitmap(bitmap_dot_on, (int) dot_dx, (int) dot_dx, false);
            if (bitmap_dot_off != null) bitmap_dot_off = Bitmap.createScaledBitmap(bitmap_dot_off, (int) dot_dx, (int) dot_dx, false);
            // bitmap_no_server is decoded again here, so each call scales the original image.
            if (bitmap_no_server != null ) bitmap_no_server=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_server_error),DY / 3, DY / 3, false);
        } catch (OutOfMemoryError e) {
            // The frame is not cleared on this path, so it may stay set while the other images are
            // null.
            bitmap_button_ON = null;
            bitmap_button_OFF = null;
            bitmap_dot_on = null;
            bitmap_dot_off = null;
            bitmap_no_server=null;
        }

        // Order matters: initPaints centres the text, then getbackground switches the same paint
        // to right alignment, which the digit positions in onDraw rely on. If getbackground runs
        // out of memory before that switch, the paint stays centred.
        initPaints();
        try{
            bitmapBackground = getbackground();
        } catch(OutOfMemoryError e){
            bitmapBackground = null;
        }
        infoCommand= ActivityMain.getInfoCommandByPinMode(io.pinMode,io.pin);
    }

    /**
     * Sets the digit paint's size from DY and places the three digit pairs using the measured
     * width of "00".
     */
    public void initPaints() {
        paint = new Paint();
        // Example: DY 50 gives a text size of 31.25.
        paint.setTextSize((float) (DY / 1.6));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        textX = 0.84 * DX;
        Rect bounds = new Rect();
        // Measured before the custom typeface is applied below, so the offsets come from the
        // default typeface's size for "00".
        paint.getTextBounds("00", 0, 2, bounds);
        // The baseline sits bounds height / 2.2 below the vertical centre, so the digits fall
        // roughly in the middle of the widget.
        textY =  DY / 2 + bounds.height() / 2.2;
        secondsX = textX;
        // Each pair's right edge is 1.1 pair widths left of the next. If "00" is 20 px wide and DX
        // is 200, seconds end at 168, minutes at 146 and hours at 124.
        minutesX = secondsX - bounds.width() * 1.1;
        hoursX = minutesX - bounds.width() * 1.1;

        // The font is loaded from the assets again on every call to initPaints.
        Typeface custom_font = Typeface.createFromAsset(context_.getAssets(), "fonts/digital-7 (mono).ttf");
        paint.setTypeface(custom_font);
        paint.setColor(Color.parseColor(colorText[io.colorSet]));

    }


    /**
     * Returns a DX×DY bitmap holding only the scaled frame, and is transparent if there is no
     * frame. setSettings caches it in bitmapBackground, and onDraw draws it first.
     */
    public Bitmap getbackground() {
        Bitmap bitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (bitmap_frame != null) canvas.drawBitmap(bitmap_frame, (float) 0, (float) 0, paint);

        // Side effect on the shared paint: all later digit text is right-aligned at secondsX,
        // minutesX and hoursX.
        paint.setTextAlign(Paint.Align.RIGHT);
        return bitmap;
    }

    /**
     * Draws in layers: background, button for timerStatus, dot for ON_OFF, the time left, the
     * no-server icon and, in edit mode, the border. Any exception while drawing is caught and
     * ignored, so a failure leaves the rest of that frame undrawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
        if (bitmapBackground != null) canvas.drawBitmap(bitmapBackground, (float) 0, (float) 0, null);

        if (timerStatus == 1) {
            if (bitmap_button_ON != null)
                canvas.drawBitmap(bitmap_button_ON, (float) button_x, (float) button_y, paint);
        } else {
            if (bitmap_button_OFF != null)
                canvas.drawBitmap(bitmap_button_OFF, (float) button_x, (float) button_y, paint);
        }

        if (ON_OFF == 1) {
            if (bitmap_dot_on != null)
                canvas.drawBitmap(bitmap_dot_on, (float) dot_x, (float) dot_y, paint);
        } else {
            if (bitmap_dot_off != null)
                canvas.drawBitmap(bitmap_dot_off, (float) dot_x, (float) dot_y, paint);
        }

        String sec, min;
        // Time left in the current phase: the phase length minus the elapsed seconds.
        long showTimer=setTime1 - runningTime;

        // Types 0 and 1 count down setTime1, and types 2 and 3 count the phase selected by
        // pulseStatus. Any other type keeps the setTime1 value from the line above.
        switch(io.type){
            case 0:showTimer = setTime1 - runningTime; break;
            case 1:showTimer = setTime1 - runningTime; break;
            case 2: if(pulseStatus==0)showTimer = setTime2 - runningTime;
                    else showTimer = setTime1 - runningTime;
                    break;
            case 3: if(pulseStatus==0)showTimer = randomTime2 - runningTime;
                    else showTimer = randomTime1 - runningTime;
                    break;
        }

        // Clamped because type 0 keeps running after it fires, so runningTime can grow past
        // setTime1.
        if(showTimer<0)showTimer=0;
        // Example: setTime1 3725 with runningTime 5 leaves 3720 s, shown as 1 02 00.
        TimeHoursMinutesSeconds timeHoursMinutesSeconds=new TimeHoursMinutesSeconds(showTimer);
        sec = (timeHoursMinutesSeconds.seconds < 10 ? "0" : "") + timeHoursMinutesSeconds.seconds; // set the correct seconds string
        min = (timeHoursMinutesSeconds.minutes < 10 ? "0" : "") + timeHoursMinutesSeconds.minutes;// set the correct minutes string

         canvas.drawText(sec, (float) secondsX, (float) textY, paint);
         canvas.drawText(min, (float) minutesX, (float) textY, paint);

         // Hours are drawn without a leading zero, unlike minutes and seconds.
         int hrs=timeHoursMinutesSeconds.hours;
         if (timeHoursMinutesSeconds.hours>99) hrs=timeHoursMinutesSeconds.hours % 100;   // If hours are over 99 show the two less significant digits
         canvas.drawText(""+hrs , (float) hoursX, (float) textY, paint);

         // A serverID below 1 means no server is assigned (clearServer sets -1). In that case an
         // error icon is drawn over the top-left corner.
         if (io.serverID<1){
             if (bitmap_no_server != null) canvas.drawBitmap(bitmap_no_server, (float) 0, (float) (0), paint);
         }

            if(ActivityMain.editMode){      // Draw the frame
                // Assumes the parent is a RelativeLayout. The selected view is matched by its
                // child index.
                RelativeLayout panel = (RelativeLayout) getParent();
                int viewIndex = panel.indexOfChild(this);
                if (ActivityMain.selectedView == viewIndex) paintFrame.setColor(Color.parseColor("#FF0000") );
                else paintFrame.setColor(Color.parseColor("#FFFFFF") );

                // The right and bottom lines are drawn at width-1 and height-1, so they fall
                // inside the view.
                canvas.drawLine(0,0,getWidth() ,0,paintFrame );
                canvas.drawLine(getWidth()-1 ,0,getWidth()-1,getHeight()-1,paintFrame );
                canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame );
                canvas.drawLine(0,0,0,getHeight(),paintFrame );

            }

        } catch (Exception e) {
        }

    }

    /**
     * In edit mode every touch is consumed to drag or configure the widget. Otherwise only
     * ACTION_DOWN acts, on the button or the digits according to x, before the event goes to the
     * base View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {        //change the location of the widget
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed=true;
                    }

                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_UP:
                    // On release the position is written to the database, whether the touch was a
                    // drag or a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    new ClassDatabase(context_).updateTimerPosition(io.ID,getX(),getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // A release within 300 ms of the press counts as a tap and opens the settings
                    // dialog for this timer's type.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogTimer_setting(this,io.type);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    long clickMoveDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging begins only after startMoveDelay milliseconds from the press, so a
                    // quick tap does not shift the widget.
                    if(clickMoveDuration>startMoveDelay) {
                        // New left and top: the view's current position plus the finger's offset
                        // from the anchor x0, y0 inside the view.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        //snap to grid feature
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;       // snap to the left grid
                        // Positions are floored to the grid. With gridSize 10, a drag to 47.8
                        // gives 40.
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;       // snap to the left grid
                        if (dX < 0) dX = 0;
                        // If the right edge would pass the parent, x becomes the rightmost grid
                        // position that still fits. There is no bottom limit.
                        if ((dX + getWidth()) >((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // Stored in io so that later setSettings calls and saveToPanel use the
                        // dragged position. The database is updated on ACTION_UP.
                        io.x=dX;
                        io.y=dY;
                        // A zero-duration animation, so the view moves at once.
                        animate().x((float)dX).y((float)dY).setDuration(0).start();
                    }
                    break;
            }

            // Keeps the panel's scroll view from taking over the drag.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);    // disable panel serial view scroll
            return true;
        } else {

            // Only presses act. A press left of the button's right edge is the button; anywhere
            // else, only the digit area responds.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
             //   Button is pressed
                if(event.getX()<button_x+button_dx){
                    // Button presses toggle the timer. Each start records the current second in
                    // startingTimePoint.
                    switch (io.type){
                        // Type 0: starting leaves the output unchanged, and lifePulse switches it
                        // on later. Stopping resets the elapsed time and sends 0.
                        case 0: if(timerStatus==0){
                                timerStatus=1;
                                invalidate();
                                startingTimePoint = (int) (Calendar.getInstance().getTimeInMillis() / 1000); // convert the milliseconds to seconds

                            }else{
                                timerStatus=0;
                                runningTime=0;
                                ON_OFF = 0;
                                sendCommandToArduino(0);
                                invalidate();
                            }
                            break;
                        // Type 1: starting sends 1 at once, and lifePulse sends 0 and stops the
                        // timer after setTime1.
                        case 1:if(timerStatus==0){
                                timerStatus=1;
                                ON_OFF = 1;
                                sendCommandToArduino(1);
                                invalidate();
                                startingTimePoint = (int) (Calendar.getInstance().getTimeInMillis() / 1000); // convert the milliseconds to seconds

                            }else{
                                timerStatus=0;
                                runningTime=0;
                                ON_OFF = 0;
                                sendCommandToArduino(0);
                                invalidate();

                            }
                            break;
                        case 2:
                        // Types 2 and 3: starting begins with the on-phase if activationOnStart is
                        // set, otherwise with the off-phase, and stopping switches off. Both
                        // starting and stopping reset the phase, the elapsed time and the start
                        // point.
                        case 3:if(timerStatus==0) {
                                timerStatus = 1;
                                if (activationOnStart) ON_OFF = 1;
                                else ON_OFF = 0;
                            }else{
                                ON_OFF = 0;
                                timerStatus = 0;
                            }

                            if(io.type==3) {
                                // Random phase lengths scale the gap between the two times by a
                                // random percentage. With times 10 and 30 and a draw of 50, the
                                // length is 10 + 20 × 50 / 100 = 20.
                                randomTime1 = setTime1 + (setTime2 - setTime1) * PublicVoids.getRandomNumber(1,100)/ 100;
                                randomTime2 = setTime1 + Math.round((setTime2 - setTime1) * PublicVoids.getRandomNumber(1,100)  / (long)100);
                            }

                            // pulseStatus mirrors the starting output, so lifePulse times the
                            // matching phase length.
                            pulseStatus=ON_OFF;
                            runningTime = 0;
                            sendCommandToArduino(ON_OFF);
                            startingTimePoint = (int) (Calendar.getInstance().getTimeInMillis() / 1000); // convert the milliseconds to seconds
                            invalidate();
                            break;
                    }

                }else{
                    // Only a press between the hours' right edge and the seconds' right edge, over
                    // the minutes and seconds digits, opens a dialog.
                    if((event.getX() > hoursX) & (event.getX() < secondsX)){
                        // The times can be edited only while runningTime is 0; otherwise a toast
                        // tells the user to stop the timer. Types 0 and 1 edit one time, types 2
                        // and 3 edit two.
                        if(runningTime==0) {
                            if(io.type<2) showSetDelayTimeDialog(); else showSetPulseTimeSettingsDialog() ;
                        }
                        else PublicVoids.showToast(context_,res.getString(R.string.timer_stop_info));
                    }
                }
            }

            return super.onTouchEvent(event);
        }
    }

    /**
     * Sends the value through ActivityMain and records it in digitalIO_state_old. lifePulse then
     * sees no change when the read-back equals this value.
     */
    private void sendCommandToArduino(int value) {

        ActivityMain.setPinValue(io.serverID, io.pinMode, io.pin, value, ""+value);
        digitalIO_state_old = value;
    }

    /**
     * Advances a running timer once the elapsed whole-second count changes. It then compares the
     * pin value from ActivityMain with the last known one, and redraws only if either step changed
     * something.
     */
    @Override
    public void lifePulse() {
        boolean changeState=false;
        double pinValue;
        if(timerStatus==1) {

            long timer_ =  Calendar.getInstance().getTimeInMillis() / 1000; // convert the milliseconds to seconds

            // Elapsed seconds in the current phase.
            timer_=timer_- startingTimePoint;
            // Within the same second nothing is evaluated again. runningTime changes only at the
            // end of this block, to the value left in timer_.
            if(timer_ != runningTime) {     // check for the delay time every second
                changeState=true;
                 switch(io.type){
                     // Each check fires once, on the call where elapsed time first reaches the
                     // limit: the previous runningTime was below it and timer_ is at or above it.
                     // Type 0 keeps running afterwards, so its check then stays false.
                     case 0:  if((timer_ >= setTime1) & (runningTime < setTime1)) {
                                  ON_OFF = 1;
                                  sendCommandToArduino(ON_OFF);
                              }
                              break;
                     case 1:  if((timer_ >= setTime1) & (runningTime < setTime1)) {
                                    // Type 1 stops itself. timer_ = 0 sets runningTime back to 0,
                                    // so the full time shows again and the dialogs can open.
                                    timerStatus = 0;
                                    timer_ = 0;
                                    startClickTime = 0;
                                    ON_OFF = 0;
                                    sendCommandToArduino(ON_OFF);
                              }
                              break;
                     case 2:
                              // Type 2: when the on-phase reaches setTime1, the output goes off
                              // and the off-phase is timed from this second. The off-phase
                              // likewise switches on after setTime2, and timer_ = 0 restarts the
                              // count.
                              if(pulseStatus==1){
                                  if((timer_ >= setTime1) & (runningTime < setTime1)) {// if on wait the 1st delay time
                                      ON_OFF = 0;
                                      sendCommandToArduino(ON_OFF);
                                      startingTimePoint =  Calendar.getInstance().getTimeInMillis() / 1000; // convert the milliseconds to seconds
                                      pulseStatus=0;
                                      timer_=0;
                                  }

                              }else{
                                  if((timer_ >= setTime2) & (runningTime < setTime2)) { // if off wait the 2nd delay time
                                      ON_OFF = 1;
                                      sendCommandToArduino(ON_OFF);
                                      startingTimePoint =  Calendar.getInstance().getTimeInMillis() / 1000; // convert the milliseconds to seconds
                                      pulseStatus=1;
                                      timer_=0;
                                  }
                              }
                              break;
                     // Type 3 works like type 2 with the random lengths. It draws the next phase's
                     // length as each phase ends: randomTime2 when switching off, randomTime1 when
                     // switching on.
                     case 3:
                              if(pulseStatus==1){
                                  if((timer_ >= randomTime1) & (runningTime < randomTime1)) {// if on wait the random on time
                                      ON_OFF = 0;
                                      sendCommandToArduino(ON_OFF);
                                      startingTimePoint =  Calendar.getInstance().getTimeInMillis() / 1000; // convert the milliseconds to seconds
                                      pulseStatus=0;
                                      randomTime2 = setTime1 + Math.round((setTime2 - setTime1) * PublicVoids.getRandomNumber(1,100)  / (long)100);
                                      timer_=0;
                                  }

                              }else{
                                  if((timer_ >= randomTime2) & (runningTime < randomTime2)) { // if off wait the random off time
                                      ON_OFF = 1;
                                      sendCommandToArduino(ON_OFF);
                                      startingTimePoint =  Calendar.getInstance().getTimeInMillis() / 1000; // convert the milliseconds to seconds
                                      pulseStatus=1;
                                      randomTime1 = setTime1 + Math.round((setTime2 - setTime1) * PublicVoids.getRandomNumber(1,100)  / (long)100);
                                      timer_=0;
                                  }
                              }
                              break;
                    }
                runningTime = timer_;
             }
        }

        // Read on every call, even while stopped, so a pin value that differs from the last one
        // updates the dot.
        pinValue=ActivityMain.getPinValue(io.serverID,io.pinMode,io.pin);
        // A reading of exactly 1e-7 is handled as 0.
        if(pinValue==1e-7) pinValue=0;
        if(pinValue!=digitalIO_state_old){
            changeState=true;
            // Only exactly 1 counts as on. The stored old value is then 0 or 1, not the raw
            // reading.
            if(pinValue==1) ON_OFF=1;else ON_OFF=0;
            digitalIO_state_old=ON_OFF;
        }

        if(changeState) this.invalidate();
    }


    /**
     * Stops the timer without sending anything and forgets the last pin value. The next lifePulse
     * read then counts as a change and sets ON_OFF.
     */
    @Override
    public void onConnect(){
          timerStatus = 0;
             startingTimePoint = 0;
             runningTime = 0;
             digitalIO_state_old=-1;
    }

    /**
     * serverID 0 applies to every timer; otherwise only a timer on that server is stopped. The dot
     * is shown off without sending a command.
     */
    @Override
    public void onDisconnect(int serverID) {
        if (serverID ==0 || serverID ==io.serverID){
            ON_OFF = 0;
             timerStatus = 0;
             startingTimePoint = 0;
             runningTime = 0;
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Removes the database row first, then removes this view from its RelativeLayout parent.
     */
    @Override
    public void onDelete() {
        new ClassDatabase(context_).deleteTimer(io.ID);
        ((RelativeLayout)getParent()).removeView(this);
    }





    /**
     * Returns null when the timer belongs to another server, and an empty list when it matches but
     * has no command.
     */
    @Override
    public  ArrayList<String> getInfoCommand(int server_ID, int idx){
        if(server_ID!=io.serverID) return null;
        ArrayList<String> arrayList=new ArrayList<>();
        if(infoCommand.length()>0) arrayList.add(infoCommand);
        return arrayList;
    }

    /**
     * For the matching server, detaches the timer by setting serverID to -1 in io and the
     * database. deleteOnEmpty 0 keeps the timer and returns false; any other value deletes it and
     * returns true, the only true result.
     */
    @Override
    public boolean clearServer(int serverID, int deleteOnEmpty) {
        if(serverID==io.serverID){
            io.serverID=-1;
            ClassDatabase classDatabase=new ClassDatabase(context_);
            classDatabase.clearTimerServerID(io.ID);
            if(deleteOnEmpty==0){
                classDatabase.clearTimerServerID(io.ID);
            }else{
                classDatabase.deleteTimer(io.ID);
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
     * Edits setTime1 as hours, minutes and seconds and saves it on confirm. Dismissing the dialog
     * any other way leaves setTime1 unchanged.
     */
    public void showSetDelayTimeDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_timer_value_delay_on);
        final TextView TV_hours = (TextView) dialog.findViewById(R.id.TV_time1);
        final TextView TV_minutes = (TextView) dialog.findViewById(R.id.TV_time2);
        final TextView TV_seconds = (TextView) dialog.findViewById(R.id.TV_time3);
        final TextView TV_info = (TextView) dialog.findViewById(R.id.TV_info);

        final ImageView hoursIncreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_up1);
        final ImageView minutesIncreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_up2);
        final ImageView secondsIncreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_up3);
        final ImageView hoursDecreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_down1);
        final ImageView minutesDecreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_down2);
        final ImageView secondsDecreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_down3);
        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);

        // For any type other than 0 or 1, the layout's own info text stays.
        if(io.type==0) TV_info.setText(res.getString(R.string.timer_delay_on_info));
        else if(io.type==1) TV_info.setText(res.getString(R.string.timer_delay_off_info));

        if (io.name.trim().length() > 0) TV_title.setText(io.name.trim());
        else TV_title.setVisibility(View.GONE);
        // The editors start from the current setTime1, so 3725 s shows as 01 02 05.
        TimeHoursMinutesSeconds timeHoursMinutesSeconds = new TimeHoursMinutesSeconds(setTime1);

        hours_ = timeHoursMinutesSeconds.hours;
        minutes_ = timeHoursMinutesSeconds.minutes;
        seconds_ = timeHoursMinutesSeconds.seconds;
        TV_hours.setText(""+(hours_<10 ? "0":"") + hours_ +"");
        TV_minutes.setText(""+(minutes_<10 ? "0":"") + minutes_ +"");
        TV_seconds.setText(""+(seconds_<10 ? "0":"") + seconds_+"");

        /*******Increase the hours**************/
        hoursIncreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hours have no upper limit and, once clicked, are shown without a leading zero.
                hours_++;
                TV_hours.setText("" + hours_);
            }
        });
        hoursDecreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours_--;
                if (hours_ < 0) hours_ = 0;
                TV_hours.setText("" + hours_);
            }
        });

        minutesIncreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_++;
                // Minutes and seconds wrap, 59 up to 0 and 0 down to 59, without carrying into the
                // next field.
                if (minutes_ >= 60) minutes_ = 0;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText("" + minutes_);
            }
        });

        minutesDecreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_--;
                if (minutes_ < 0) minutes_ = 59;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText("" + minutes_);
            }
        });

        secondsIncreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_++;
                if (seconds_ == 60) seconds_ = 0;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText("" + seconds_);
            }
        });

        secondsDecreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_--;
                if (seconds_ == -1) seconds_ = 59;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText("" + seconds_);
            }
        });

        TextView TV_setTime = (TextView) dialog.findViewById(R.id.TV_setTime);
        TV_setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1:02:05 gives 3725 s. Zero is raised to 1, as in the pulse dialog.
                setTime1 = hours_ * 3600 + minutes_ * 60 + seconds_;
                if (setTime1 == 0) setTime1 = 1;
                // Only setTime1 is saved. invalidate makes the display show the new time on the
                // next redraw.
                new ClassDatabase(context_).updateTime1(io.ID,setTime1);
                invalidate();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Edits both times and the start state for types 2 and 3. The first set is the on-time (type
     * 2) or lower bound (type 3), the second the off-time or upper bound.
     */
    public void showSetPulseTimeSettingsDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_timer_pulse);
        final TextView TV_hours = (TextView) dialog.findViewById(R.id.TV_time1);
        final TextView TV_minutes = (TextView) dialog.findViewById(R.id.TV_time2);
        final TextView TV_seconds = (TextView) dialog.findViewById(R.id.TV_time3);
        final TextView TV_hours2 = (TextView) dialog.findViewById(R.id.TV_time1_2);
        final TextView TV_minutes2 = (TextView) dialog.findViewById(R.id.TV_time2_2);
        final TextView TV_seconds2 = (TextView) dialog.findViewById(R.id.TV_time3_2);

        final ImageView hoursIncreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_up1);
        final ImageView minutesIncreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_up2);
        final ImageView secondsIncreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_up3);
        final ImageView hoursDecreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_down1);
        final ImageView minutesDecreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_down2);
        final ImageView secondsDecreaseImage = (ImageView) dialog.findViewById(R.id.IV_arrow_down3);
        final ImageView hoursIncreaseImage2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up1_2);
        final ImageView minutesIncreaseImage2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up2_2);
        final ImageView secondsIncreaseImage2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up3_2);
        final ImageView hoursDecreaseImage2 = (ImageView) dialog.findViewById(R.id.IV_arrow_down1_2);
        final ImageView minutesDecreaseImage2 = (ImageView) dialog.findViewById(R.id.IV_arrow_down2_2);
        final ImageView secondsDecreaseImage2 = (ImageView) dialog.findViewById(R.id.IV_arrow_down3_2);
        final CheckBox CB_startState = (CheckBox) dialog.findViewById(R.id.CB_startState);
        // The checkbox starts from the current activationOnStart, and the two are compared on
        // confirm.
        CB_startState.setChecked(activationOnStart);

        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);

        if (io.name.trim().length() > 0) TV_title.setText(io.name.trim());
        else TV_title.setVisibility(View.GONE);

        final TextView TV_info = (TextView) dialog.findViewById(R.id.TV_info);
        final TextView TV_info2 = (TextView) dialog.findViewById(R.id.TV_info2);
        if(io.type==2) {
            TV_info.setText(res.getString(R.string.timer_pulse_on_info));
            TV_info2.setText(res.getString(R.string.timer_pulse_off_info));
        }
        else {
            TV_info.setText(res.getString(R.string.timer_random_min));
            TV_info2.setText(res.getString(R.string.timer_random_max));
        }

        // Example: setTime1 90 fills the first editors with 00 01 30.
        TimeHoursMinutesSeconds timeHoursMinutesSeconds = new TimeHoursMinutesSeconds(setTime1);        //pulse time On
        hours_ = timeHoursMinutesSeconds.hours;
        minutes_ = timeHoursMinutesSeconds.minutes;
        seconds_ = timeHoursMinutesSeconds.seconds;

        TV_hours.setText(""+(hours_<10 ? "0":"") + hours_ +"");
        TV_minutes.setText(""+(minutes_<10 ? "0":"") + minutes_ +"");
        TV_seconds.setText(""+(seconds_<10 ? "0":"") + seconds_+"");

        // The second editors start from setTime2 and use their own fields hours2_, minutes2_ and
        // seconds2_.
        timeHoursMinutesSeconds = new TimeHoursMinutesSeconds(setTime2);        //pulse time Off
        hours2_ = timeHoursMinutesSeconds.hours;
        minutes2_ = timeHoursMinutesSeconds.minutes;
        seconds2_ = timeHoursMinutesSeconds.seconds;

        TV_hours2.setText(""+(hours2_<10 ? "0":"") + hours2_ +"");
        TV_minutes2.setText(""+(minutes2_<10 ? "0":"") + minutes2_ +"");
        TV_seconds2.setText(""+(seconds2_<10 ? "0":"") + seconds2_+"");

        /*******Increase  time1 **************/
        hoursIncreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours_++;
                TV_hours.setText("" + hours_);
            }
        });
        hoursDecreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours_--;
                if (hours_ < 0) hours_ = 0;
                TV_hours.setText("" + hours_);
            }
        });
        minutesIncreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_++;
                if (minutes_ >= 60) minutes_ = 0;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText("" + minutes_);
            }
        });

        minutesDecreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_--;
                if (minutes_ < 0) minutes_ = 59;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText("" + minutes_);
            }
        });
        secondsIncreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_++;
                if (seconds_ == 60) seconds_ = 0;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText("" + seconds_);
            }
        });
        secondsDecreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_--;
                if (seconds_ == -1) seconds_ = 59;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText("" + seconds_);
            }
        });

        /*******Increase  time2 **************/
        hoursIncreaseImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours2_++;
                TV_hours2.setText("" + hours2_);
            }
        });
        hoursDecreaseImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours2_--;
                if (hours2_ < 0) hours2_ = 0;
                TV_hours2.setText("" + hours2_);
            }
        });
        minutesIncreaseImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes2_++;
                if (minutes2_ >= 60) minutes2_ = 0;
                if (minutes2_ < 10) TV_minutes2.setText("0" + minutes2_);
                else TV_minutes2.setText("" + minutes2_);
            }
        });

        minutesDecreaseImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes2_--;
                if (minutes2_ < 0) minutes2_ = 59;
                if (minutes2_ < 10) TV_minutes2.setText("0" + minutes2_);
                else TV_minutes2.setText("" + minutes2_);
            }
        });
        secondsIncreaseImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds2_++;
                if (seconds2_ == 60) seconds2_ = 0;
                if (seconds2_ < 10) TV_seconds2.setText("0" + seconds2_);
                else TV_seconds2.setText("" + seconds2_);
            }
        });
        secondsDecreaseImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds2_--;
                if (seconds2_ == -1) seconds2_ = 59;
                if (seconds2_ < 10) TV_seconds2.setText("0" + seconds2_);
                else TV_seconds2.setText("" + seconds2_);
            }
        });

        TextView TV_setTime = (TextView) dialog.findViewById(R.id.TV_setTime);
        TV_setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDatabase classDatabase = new ClassDatabase(context_);
                // Totals in seconds, for example 0:01:30 gives 90.
                long totalSeconds1=hours_ * 3600 + minutes_ * 60 + seconds_;
                long totalSeconds2 =hours2_ * 3600 + minutes2_ * 60 + seconds2_;
                // For type 3 the lower bound must be below the upper bound. Otherwise an info
                // dialog appears and this dialog stays open with the entries.
                if(io.type==3 & (totalSeconds1>=totalSeconds2)) {
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.timer_min_max_error));
                }else {
                    // Each time is written only when it differs from the current value. A zero
                    // entry that differs is raised to 1 s before saving.
                    if(totalSeconds1!=setTime1){
                        if(totalSeconds1==0) totalSeconds1=1;
                        setTime1 = totalSeconds1;
                        classDatabase.updateTime1(io.ID, setTime1);
                    }
                    if(totalSeconds2!=setTime2){
                        if(totalSeconds2==0) totalSeconds2=1;
                        setTime2 = totalSeconds2;
                        classDatabase.updateTime2(io.ID, setTime2);
                    }
                    boolean startState = CB_startState.isChecked();
                    // Persisted as 1 or 0, and only when the checkbox changed.
                    if (startState != activationOnStart) {
                        activationOnStart=startState;
                        if (startState) classDatabase.updateActivationOnStart(io.ID, 1);
                        else classDatabase.updateActivationOnStart(io.ID, 0);

                    }

                    invalidate();
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5. Negative
     * input gives negative parts, which onDraw avoids by clamping at 0.
     */
    private class TimeHoursMinutesSeconds {
        int hours, minutes, seconds;

        TimeHoursMinutesSeconds(long timeToConvert) {
            hours = (int) (timeToConvert / 3600);
            int remainSeconds = (int) (timeToConvert - (long) (hours * 3600));
            minutes = remainSeconds / 60;
            remainSeconds = remainSeconds - minutes * 60;
            seconds = remainSeconds;
        }

    }

    /**
     * Inserts a new component row from this timer's settings, with fixed values for the arguments
     * not taken from io. It uses the in-memory setTime1, setTime2 and activationOnStart rather
     * than the values in io.
     */
    @Override
    public void saveToPanel(ClassDatabase classDatabase) {
        ClassComponentTimer component = new ClassComponentTimer(-1, 0, 0, "", io.type, io.tempValue, io.x, io.y, io.size,io.colorSet, 0, "", 0, 0, 1, (activationOnStart ? 1 : 0),setTime1,setTime2,io.description,io.viewOrder);
        classDatabase.insertTimerComponent(component);
    }

    /**
     * Clones io onto the active panel at 0,0 and inserts it to get a new database ID, then returns
     * a new view for it. Returns null if the insert gives no positive ID or cloning is not
     * supported.
     */
    @Override
    public View cloneOfWidget(ClassDatabase classDatabase){
        try{
            ClassComponentTimer clone = (ClassComponentTimer) io.clone();
            clone.panelID=ActivityMain.getActivePanelID();
            clone.x=0;
            clone.y=0;
            long id=classDatabase.insertTimerComponent(clone);      //generate a new database ID
            if(id>0){
                clone.ID=(int)id;
                CustomView_timer clonedView=new CustomView_timer(context_,clone);
                return clonedView;
            }else return null;
        }catch(CloneNotSupportedException e){
            return null;
        }
    }

    /**
     * Updates io and the database together, so both hold the same order.
     */
    @Override
    public void setViewOrder(int viewOrder,ClassDatabase classDatabase){
        io.viewOrder=viewOrder;
        classDatabase.updateTimerComponent_viewOrder(io.ID,io.viewOrder);
    }
    @Override
    public int getViewOrder(){
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID(){
        return io.ID;
    }

    /**
     * Opens the same settings dialog as an edit-mode tap.
     */
    @Override
    public void showSettingsWindow(){
        new Class_IO_settings(context_).showDialogTimer_setting(this,io.type);
    }

    /**
     * Returns the fixed type code 1000 for this widget class.
     */
    @Override
    public int getType() {
        return 1000;
    }
}
