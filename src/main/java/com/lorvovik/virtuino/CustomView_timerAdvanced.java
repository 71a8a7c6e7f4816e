/*
 * Runs a configurable timer widget on a panel and draws its running time as digital text. Each
 * lifePulse call reads the hidden, pause, user-dialog and input pins through ActivityMain and
 * turns the input into inputEnable with isOn. checkTime then picks, by io.type, one of eleven
 * state machines. Each one compares inputEnable with inputEnableStored to find edges, advances
 * runTime1 or runTime2 toward limits in milliseconds, writes 1 or 0 to the output pin and fires
 * the time-based commands in io.commandsList through checkCommand. In edit mode a touch drags the
 * view on the grid and saves its position. Outside edit mode a long press, or a pin, opens dialogs
 * that change and persist the time limits.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_timerAdvanced extends CustomView_base  implements View.OnClickListener {

    /**
     * Working hours, minutes and seconds that the arrow buttons change while a dialog is open.
     * showUserDialog1 uses them for whichever timer it edits, and showUserDialog2 uses them for
     * the primary timer.
     */
    int hours_, minutes_, seconds_;


    /**
     * Second set of working values that only showUserDialog2 uses, for the secondary timer.
     */
    int hours2_, minutes2_, seconds2_;
    private Paint paint;
    /**
     * Drawing size in pixels taken from io.sizeX and io.sizeY, with neither allowed below 5. DY
     * also sets the text size.
     */
    int DX, DY;
    /**
     * textX and textY are the anchor that initPaints computes for drawText.
     */
    double textY, textX, secondsX, minColonX, secColonX, hoursX, minutesX;

    boolean pushIsActive = false;
    /**
     * Starts at a tiny non-zero value, so the first real pin reading almost surely differs from it
     * and lifePulse runs isOn on the first pulse. onConnect puts it back for the same reason.
     */
    private double x0, y0, dX, dY, inputPinvalueStored = 0.0000001;
    boolean isPushed = false;
    long lastDownButtonTime = 0;

    /**
     * Set in setSettings. They choose whether the user time dialog opens after a 4 second press
     * (first flag) or when the user-dialog pin turns to 1 (second flag).
     */
    boolean showUserDialogByLoangClick = false, showUserDialogByPin = false;
    long startingTimePoint = 0, runningTime = 0;
    double randomTime1 = 10, randomTime2 = 10;
    int timerStatus = 0, pulseStatus = 0;

    /**
     * Configuration and persisted values of this widget. The view reads pins, limits, layout and
     * commands from it and writes position and times back into it.
     */
    public ClassComponentTimerAdvanced io;
    private Context context_;
    Resources res;

    /**
     * Icon drawn in the top-left corner while the input pin has no server. It is null if decoding
     * or scaling ran out of memory.
     */
    Bitmap bitmap_no_server;
    private Paint paintFrame;
    boolean dialogIsShown = false;


    int inputServertype = 0, outputServertype = 0, disabledServertype = 0, pauseServertype = 0, showUserDialogServertype = 0;


    /**
     * Registers the view as its own click listener, loads the icons and then applies io through
     * setSettings.
     */
    public CustomView_timerAdvanced(Context context, ClassComponentTimerAdvanced io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io;
        this.context_ = context;
        res = getResources();
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        // Bitmap decoding can throw OutOfMemoryError. Catching it leaves the field null, and every
        // later use checks for null before drawing or scaling.
        try {
            bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        try {
            modifyIcon = BitmapFactory.decodeResource(context_.getResources(), R.drawable.modify_icon);
        } catch (OutOfMemoryError e) {
            modifyIcon = null;
        }


        // setSettings scales bitmap_no_server, so it must run after the icons are decoded.
        setSettings();
        runningTime = 0;
    }

    /**
     * Applies io to the view: position, layout size, paint, time limits, how the user dialog
     * opens, and the pin info strings. Everything is read from io, so a later call picks up the
     * current configuration.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        // Each role's pin (input, output, disable, pause, user dialog) has its own server, so the
        // type is looked up once per role.
        ClassDatabase database = new ClassDatabase(context_);
        inputServertype = database.getServerType(io.inputPinServerID);
        outputServertype = database.getServerType(io.outputPinServerID);
        disabledServertype = database.getServerType(io.disableServerID);
        pauseServertype = database.getServerType(io.pauseServerID);
        showUserDialogServertype = database.getServerType(io.userDialogServerID);


        // For example, sizeY 3 gives DY 5, so text size and icon size never fall below 5 pixels.
        DX = io.sizeX;
        DY = io.sizeY;
        if (DX < 5) DX = 5;
        if (DY < 5) DY = 5;

        // the layout is never smaller than the minimum view size, the drawing keeps DX, DY
        int layoutDX = DX;
        int layoutDY = DY;
        if (layoutDX < ActivityMain.minViewDX) layoutDX = ActivityMain.minViewDX;
        if (layoutDY < ActivityMain.minViewDY) layoutDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(layoutDX, layoutDY);
        setLayoutParams(ll);


        if (bitmap_no_server != null) {
            try {
                // The icon is scaled to a square one third of the text height. For DY 60 it
                // becomes 20 by 20 pixels. Integer division means DY below 3 gives 0.
                bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, DY / 3, DY / 3, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }

        initPaints();
        // io.time1 and io.time2 are seconds, possibly fractional, and the limits are milliseconds.
        // For example 2.5 becomes 2500. The cast drops any fraction of a millisecond.
        runTime1Limit = (long) (io.time1 * 1000.0);
        runTime2Limit = (long) (io.time2 * 1000.0);
        showUserDialogByLoangClick = false;
        showUserDialogByPin = false;
        // Timer 1 always makes the dialog available when it is allowed. userDialogShowState 0
        // means a long press, and state 1 means a pin, but only if a pin mode is set
        // (non-negative).
        if (io.allowUserTimer1 == 1) {
            if (io.userDialogShowState == 0)
                showUserDialogByLoangClick = true;
            else if (((io.userDialogShowState == 1) & (io.userDialogPinMode >= 0)))
                showUserDialogByPin = true;
        }
        // Timer 2 counts only for types 2, 7, 8 and 9, the only state machines that run a second
        // time. For other types allowUserTimer2 has no effect.
        if (io.allowUserTimer2 == 1) {
            if (io.type == 2 || io.type == 7 || io.type == 8 || io.type == 9) {
                if (io.userDialogShowState == 0)
                    showUserDialogByLoangClick = true;
                else if (((io.userDialogShowState == 1) & (io.userDialogPinMode >= 0)))
                    showUserDialogByPin = true;
            }
        }
        // These strings are kept for getInfoCommand, which returns the ones whose server matches.
        infoCommandInput = ActivityMain.getInfoCommandByPinMode(io.inputPinMode, io.inputPin);
        infoCommandUser = ActivityMain.getInfoCommandByPinMode(io.userDialogPinMode, io.userDialogPin);
        infoCommandDisabled = ActivityMain.getInfoCommandByPinMode(io.disablePinMode, io.disablePin);
        infoCommandPause = ActivityMain.getInfoCommandByPinMode(io.pausePinMode, io.pausePin);
        invalidate();

    }

    /**
     * Builds the text paint. Text size equals DY in pixels, the typeface comes from the digital
     * font asset, and the alignment fixes the horizontal anchor: align 1 is left edge 0, align 2
     * is right edge DX, and anything else is the centre. For example DX 200 centred gives textX
     * 100.
     */
    public void initPaints() {
        paint = new Paint();
        paint.setTextSize(DY);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(io.textColor);
        Typeface myTypeface = Typeface.createFromAsset(context_.getAssets(), "fonts/digital-7 (mono).ttf");
        paint.setTypeface(myTypeface);

        switch (io.align) {
            case 1:
                paint.setTextAlign(Paint.Align.LEFT);
                textX = 0;
                break;
            case 2:
                paint.setTextAlign(Paint.Align.RIGHT);
                textX = DX;
                break;
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                textX = DX * 0.5;
        }

        Rect textBounds = new Rect();

        // "0g" spans both ascent and descent, so its bounds centre lets the text sit vertically
        // centred. If the bounds go from -40 to 10, exactCenterY is -15, and with DY 60 the
        // baseline is 30 + 15 = 45.
        paint.getTextBounds("0g", 0, 2, textBounds);

        textY = (DY / 2) - textBounds.exactCenterY();
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and tenths. For example 3725400 gives 1
     * hour, 2 minutes, 5 seconds and 4 tenths, shown as "1:02:05" (or "1:02:05.4" with decimals).
     * Hours are never zero-padded.
     */
    private String getFormatedTime(long milliSeconds, boolean showDecimals) {
        int milis = (int) (milliSeconds % 1000);
        long seconds = milliSeconds / 1000;
        int hours = (int) (seconds / 3600);
        seconds = seconds - (hours * 3600);
        int minutes = (int) ((seconds) / 60);
        seconds = seconds - (minutes * 60);
        String hours_s = hours + ":";
        String minutes_s, seconds_s;
        if (minutes < 10) minutes_s = "0" + minutes;
        else minutes_s = minutes + "";
        minutes_s += ":";
        if (seconds < 10) seconds_s = "0" + seconds;
        else seconds_s = seconds + "";

        if (showDecimals) {
            int milis_int = milis / 100;
            seconds_s = seconds_s + ".";
            seconds_s = seconds_s + milis_int;
        }
        String finalText;
        // textFormat 0 always shows hours. textFormat 1 always shows at least minutes. Any other
        // value drops leading fields that are zero: 65000 ms becomes "01:05" and 5000 ms becomes
        // "05". A non-zero hour count forces the full form in every format.
        if (hours > 0 || io.textFormat == 0)
            finalText = hours_s + minutes_s + seconds_s;
        else if (minutes > 0 || io.textFormat == 1)
            finalText = minutes_s + seconds_s;
        else finalText = seconds_s;

        return finalText;
    }

    Bitmap modifyIcon;

    /**
     * Draws the running time, the no-server icon and, in edit mode, a frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            String str = "";
            long currentTime = 0;
            // Types 2, 7, 8 and 9 show timer 2 while it runs and timer 1 otherwise. Every other
            // listed type shows timer 1, and an unknown type shows 0.
            switch (io.type) {
                case 0:
                    currentTime = runTime1;
                    break;
                case 1:
                    currentTime = runTime1;
                    break;
                case 2:
                    currentTime = runTime1;
                    if (time2IsRunning) currentTime = runTime2;
                    break;
                case 3:
                    currentTime = runTime1;
                    break;
                case 4:
                    currentTime = runTime1;
                    break;
                case 5:
                    currentTime = runTime1;
                    break;
                case 6:
                    currentTime = runTime1;
                    break;
                case 7:
                    currentTime = runTime1;
                    if (time2IsRunning) currentTime = runTime2;
                    break;
                case 8:
                    currentTime = runTime1;
                    if (time2IsRunning) currentTime = runTime2;
                    break;
                case 9:
                    currentTime = runTime1;
                    if (time2IsRunning) currentTime = runTime2;
                    break;
                case 10:
                    currentTime = runTime1;
                    break;
            }

            // Negative elapsed times, for example after the system clock moves back, are drawn as
            // 0.
            if (currentTime < 0) currentTime = 0;
            str = getFormatedTime(currentTime, false);

            canvas.drawText(str, (float) textX, (float) textY, paint);

            // A server ID below 1 means the input pin has no server assigned.
            if ((io.inputPinServerID < 1) && (bitmap_no_server != null)) {
                canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
            }

            // The selection index is compared with this view's position among its parent's
            // children. The parent must therefore be a RelativeLayout, and a mismatch is caught
            // below.
            if (ActivityMain.editMode) {
                RelativeLayout rr = (RelativeLayout) getParent();
                int childCount = rr.indexOfChild(this);

                // The selected widget gets a red frame and the others a white one.
                if (ActivityMain.selectedView == childCount)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                // The right and bottom lines are drawn at width-1 and height-1 so they fall inside
                // the view's pixels.
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Empty on purpose here: all press handling happens in onTouchEvent, and registering the
     * listener only keeps the view clickable.
     */
    @Override
    public void onClick(View v) {
    }


    /**
     * In edit mode, a press released within this many milliseconds counts as a tap and opens the
     * settings dialog instead of ending a drag.
     */
    private static final int
            MAX_CLICK_DURATION = 300;
    long startClickTime = 0;

    /**
     * Edit mode: down selects the widget and records the touch offset, move drags it after
     * startMoveDelay, and up saves the position and opens settings on a short tap. Run mode: a
     * press held 4 seconds opens the user time dialog if showUserDialogByLoangClick is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();

                    if (!isPushed)
                        isPushed = true;

                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves within startMoveDelay of the down event are ignored, so a tap does not
                    // shift the widget.
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration > CustomView_base.startMoveDelay) {
                        // New position is the current view position plus how far the finger moved
                        // from the down point inside the view.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;

                        // snap to the grid
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        if (dX < 0) dX = 0;
                        // Past the right edge, the widget snaps to the last grid step that still
                        // fits. Parent width 500 and view width 120 give 380 with a grid of 10.
                        // There is no bottom limit. Instead, the panel height is recalculated on
                        // release.
                        if (dX + getWidth() > ((View) this.getParent()).getWidth())
                            dX = ((((View) this.getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;


                        io.x = dX;
                        io.y = dY;

                        // A zero-duration animation moves the view at once.
                        animate().x((float) dX).y((float) dY)
                                .setDuration(0).start();

                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The panel height is recomputed because a drag may have moved the widget
                    // below the current bottom.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase database = new ClassDatabase(context_);
                    database.updateTimerAdvancedPosition(io.ID, getX(), getY());

                    clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (isPushed)
                        isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION)
                        new Class_IO_settings(context_).showDialogTimerAdvanced_setting(this, io.type);
                    break;
            }
            // Stops the scrolling panel container from taking over the gesture while a widget is
            // being dragged.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The long-press runnable fires after 4000 ms unless up or cancel removes it
                    // first, so only a 4 second hold opens the dialog.
                    if (showUserDialogByLoangClick)
                        handler.postDelayed(mLongPressed, 4000);

                    isPushed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(mLongPressed);
                    isPushed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(mLongPressed);
                    isPushed = false;
                    break;
            }
            // In run mode the base class still handles the event, which keeps normal click
            // processing.
            return super.onTouchEvent(event);
        }

    }

    /**
     * Writes the timer output as an integer with its decimal text. Only the five listed pin modes
     * write anything. Any other mode, including an unset output, sends nothing.
     */
    private void sendCommandToArduino(int value) {
        switch (io.outputPinMode) {
            case 100:
            case 300:
            case 500:
            case 1001:
            case 1002:
                ActivityMain.setPinValue(io.outputPinServerID, io.outputPinMode, io.outputPin, value, "" + value);
                break;
        }


    }

    /**
     * Works out the value a command writes. State 0 writes commandValue. State 1 adds it to the
     * pin's current value and writes only if the result is at most limitUp. State 2 subtracts and
     * writes only if the result is at least limitDown. For example, pin 8 plus 5 with limitUp 10
     * gives 13, which is not sent. A negative or unknown valueSetState sends nothing.
     */
    private void sendCommand(ClassCommand commandObject) {
        double commandValue = commandObject.commandValue;
        boolean send = false;
        if (commandObject.valueSetState >= 0) {
            switch (commandObject.valueSetState) {
                case 0:                             // exact value
                    commandValue = commandObject.commandValue;
                    send = true;
                    break;
                case 1:                             // increase by value
                    commandValue = ActivityMain.getPinValue(commandObject.serverID, commandObject.pinMode, commandObject.pin);
                    commandValue = commandValue + commandObject.commandValue;
                    if (commandValue <= commandObject.limitUp) send = true;
                    break;
                case 2:                             // decrease by value
                    commandValue = ActivityMain.getPinValue(commandObject.serverID, commandObject.pinMode, commandObject.pin);
                    commandValue = commandValue - commandObject.commandValue;
                    if (commandValue >= commandObject.limitDown) send = true;
                    break;
            }
        }
        if (!send) return;

        // Modes 300, 500 and 1002 get a rounded whole number, so 2.5 is sent as 3. Modes 100 and
        // 1001 keep the double and its formatted text. Other modes are not written.
        switch (commandObject.pinMode) {
            case 300:
            case 500:
            case 1002:
                long roundedValue = Math.round(commandValue);
                String textParam = "" + roundedValue;
                ActivityMain.setPinValue(commandObject.serverID, commandObject.pinMode, commandObject.pin, roundedValue, textParam);
                break;
            case 100:
            case 1001:
                String val = ActivityMain.doubleToString(commandValue);
                ActivityMain.setPinValue(commandObject.serverID, commandObject.pinMode, commandObject.pin, commandValue, val);
                break;
        }

    }

    /**
     * Turns the raw input value into on or off. State 1 means value at least value1, state 2 means
     * below value1, state 0 means exact double equality with value1, state 3 means inside
     * value1..value2 inclusive, and state 4 means outside that range. With value1 2 and value2 5,
     * an input of 5 is on in state 3 and off in state 4. Unknown states are off.
     */
    boolean isOn(double value) {
        switch (io.inputPinOnState) {
            case 1:
                if (value >= io.inputPinValue1)
                    return true;
                else return false;
            case 2:
                if (value < io.inputPinValue1)
                    return true;
                else return false;
            case 0:
                if (value == io.inputPinValue1)
                    return true;
                else return false;
            case 3:

                if (value >= io.inputPinValue1 & value <= io.inputPinValue2)
                    return true;
                else
                    return false;
            case 4:
                if (value < io.inputPinValue1 || value > io.inputPinValue2)
                    return true;
                else return false;

        }
        return false;
    }

    /**
     * Pin mode -1 means no pin is set, which counts as 0 (visible). Otherwise the pin value is
     * truncated, so 1.9 reads as 1.
     */
    private int getHiddenValue() {
        if (io.disablePinMode == -1) return 0;
        return (int) ActivityMain.getPinValue(io.disableServerID, io.disablePinMode, io.disablePin);
    }

    /**
     * Same rule as the hidden pin: no pin means not paused, and only a truncated value of exactly
     * 1 pauses (checked in lifePulse).
     */
    private int getPauseValue() {
        if (io.pausePinMode == -1) return 0;
        return (int) ActivityMain.getPinValue(io.pauseServerID, io.pausePinMode, io.pausePin);
    }

    private double getInputValue() {
        return ActivityMain.getPinValue(io.inputPinServerID, io.inputPinMode, io.inputPin);
    }

    /**
     * Truncated to an int like the other control pins, then widened back to double for the caller.
     */
    private double getShowUserDialogPinValue() {
        return (int) ActivityMain.getPinValue(io.userDialogServerID, io.userDialogPinMode, io.userDialogPin);
    }

    /**
     * timeNow is taken once per lifePulse, so every state machine step in one pulse uses the same
     * timestamp.
     */
    long timeNow, timeOld;

    /**
     * startTimeN is the moment a counter started, moved forward when a pause ends. runTimeN is its
     * elapsed milliseconds, shown and compared with the limit. runTimeNStored is the value at the
     * previous checkCommand call, so threshold crossings can be detected.
     */
    long startTime1 = 0, startTime2 = 0, runTime1 = 0, runTime2 = 0, runTime1Stored = 0, runTime2Stored = 0;
    /**
     * Limits in milliseconds, set from io in setSettings and from the user dialogs.
     */
    long runTime1Limit, runTime2Limit;
    boolean time1IsRunning = false, time2IsRunning = false;

    /**
     * Last user-dialog pin value, so the dialog opens only when the value changes to 1 and not on
     * every pulse while it stays 1.
     */
    int showUserDialogPinValueStored=0;
/**
 * Order matters: visibility, pause and input are all updated before checkTime, so the state
 * machine sees this pulse's pauseTimeState and inputEnable.
 */
@Override
    public void lifePulse() {

        timeNow = System.currentTimeMillis();

        //check if layout must be visible or not
        int hiddenV = getHiddenValue();
        // hiddenState starts at a value that is neither 0 nor 1, so the first pulse always applies
        // visibility and redraws.
        if (hiddenV != hiddenState) {
            if (hiddenV == 1) isHidden = true;
            else isHidden = false;

            // In edit mode a hidden widget stays visible. Only a value of 1 hides it, and any
            // other value shows it.
            if (isHidden & !ActivityMain.editMode) {
                setVisibility(View.INVISIBLE);
            } else
                setVisibility(View.VISIBLE);
            hiddenState = hiddenV;
            invalidate();
        }


        //check if paused timer
        int pausePinValue = getPauseValue();
        // On a change of the pause pin: when it becomes 1, remember when the pause began. When it
        // becomes anything else, move the running counter's start time forward by the paused span.
        // Example: startTime1 1000, paused at 4000 (3000 elapsed), released at 9000, so startTime1
        // becomes 6000 and counting resumes from 3000.
        if (pausePinValue != pausePinValueStored) {                     //if pause state has changed
            if (pausePinValue == 1) {
                // If already paused, the original pause start is kept.
                if (!pauseTimeState) pauseTimeStateStored = timeNow;
                pauseTimeState = true;
            } else {                                      // pause released
                if (pauseTimeState) {                                  //if timer was paused, shift the start time by the paused duration
                    // Only one start time is shifted: timer 2's while time2IsRunning is set,
                    // otherwise timer 1's.
                    if (time2IsRunning) {                               //if secondary timer running
                        long ttt = pauseTimeStateStored - startTime2;
                        startTime2 = timeNow - ttt;
                    } else {                                       // if primary timer running
                        long ttt = pauseTimeStateStored - startTime1;
                        startTime1 = timeNow - ttt;
                    }
                }
                pauseTimeState = false;
            }
            pausePinValueStored = pausePinValue;
        }


        //check if allow user to set timer by pin
        if (showUserDialogByPin) {
            int pinValue = (int) getShowUserDialogPinValue();
            if (pinValue != showUserDialogPinValueStored) {   //if user dialog state has changed
                if (pinValue == 1 & !dialogIsShown)
                    showUserDialogSelector();
                showUserDialogPinValueStored = pinValue;
            }
        }


        //check timer input activation
        double v = getInputValue();
        // isOn is evaluated only when the raw value changes (exact double comparison), so
        // inputEnable keeps its last result between changes.
        if (v != inputPinvalueStored) {                     //if input pin value has changed
            if (isOn(v))
                inputEnable = true;
            else inputEnable = false;
            inputPinvalueStored = v;
        }

        checkTime();
        timeOld=timeNow;
    }

    /**
     * Picks the state machine for io.type. An unknown type leaves counters and output untouched.
     */
    private void checkTime(){
        switch (io.type) {
            case 0:
                checkTime_delayOn();
                break;
            case 1:
                checkTime_delayOff();
                break;
            case 2:
                checkTime_delayOnOff();
                break;
            case 3:
                checkTime_onPulse();
                break;
            case 4:
                checkTime_onPulseIndependent();
                break;
            case 5:
                checkTime_offPulse();
                break;
            case 6:
                checkTime_onPulseMinDelay();
                break;
            case 7:
                checkTime_onOffPulseDelay();
                break;
            case 8:
                checkTime_pulse1();
                break;
            case 9:
                checkTime_pulse2();
                break;
            case 10:
                checkTime_relay();
                break;
        }
    }


    // start counting at LOW to HIGH change, send 1 when time 1 expires and send 0 at HIGH to LOW change
    private void checkTime_delayOn() {

        // inputEnableStored is the level the machine last acted on, so a low-to-high edge is seen
        // exactly once. If the pause pin is already held, the pause start moves to now, so
        // releasing it later excludes the paused span from this new count.
        if (!inputEnableStored & inputEnable) {        // input enable=LOW to HIGH
            startTime1 = timeNow;               // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if (pauseTimeState) pauseTimeStateStored = timeNow;
            invalidate();
        } else if (inputEnable) {                               // inputEnable = true (HIGH)
            // Elapsed time is clamped to the limit when it is reached. Clearing time1IsRunning
            // makes the 1 go out only once. For example, limit 5000 and start 10000 give runTime1
            // 5200 at 15200, which is clamped to 5000 and sends 1.
            if (time1IsRunning & !pauseTimeState) {                        //if timer flag is on and not paused
                runTime1 = timeNow - startTime1;            // end time
                if (runTime1 >= runTime1Limit) {            // if timer is expired
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(1);            // send 1 to output
                    inputEnableStored = inputEnable;
                }

                invalidate();
                // Passing the previous value lets checkCommand fire each threshold command once,
                // when the count crosses it. The stored value must be updated after the call.
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
            }
        } else if (!inputEnable & inputEnableStored) {    // set timer to 0 when HIGH to LOW arrives
            runTime1 = 0;
            sendCommandToArduino(0);
            inputEnableStored = inputEnable;
            invalidate();
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;

            time1IsRunning = false;
        }

    }

// send 1 at LOW to HIGH change, start counting at HIGH to LOW change and send 0 when time 1 expires


    private void checkTime_delayOff() {

        // A rising edge sends 1 at once and cancels any off countdown still running. The counter
        // is reset without calling checkCommand, so "returns to 0" commands do not fire on this
        // path.
        if (!inputEnableStored & inputEnable) {        // input enable=LOW to HIGH
            time1IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            runTime1 = 0;
            runTime1Stored = 0;
            invalidate();
        } else if (!inputEnable & inputEnableStored) {                               // input enable=HIGH to LOW
            // A falling edge starts the off countdown. The output stays 1 until the limit is
            // reached.
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            if (pauseTimeState) pauseTimeStateStored = timeNow;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            invalidate();
        } else if (!inputEnable & time1IsRunning & !pauseTimeState) {            //if timer flag is on and not paused
            runTime1 = timeNow - startTime1;
            if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                sendCommandToArduino(0);            // time 1 ended, set to 0
                inputEnableStored = inputEnable;
            }
            invalidate();
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
        }
    }


    // start primary timer on LOW to HIGH change and start the secondary timer on HIGH to LOW change

    private void checkTime_delayOnOff() {
        // A rising edge starts timer 1 and cancels any timer 2 countdown left from the previous
        // low phase. The output is not changed here.
        if (!inputEnableStored & inputEnable) {        // input enable=LOW to HIGH
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            invalidate();
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            time2IsRunning = false;

            runTime2 = 0;
            runTime2Stored = 0;

        } else if (inputEnable) {                               // inputEnable = true (HIGH)
            // Once timer 1 has expired or while paused, the pulse returns early, so the display
            // and commands are not updated.
            if (!time1IsRunning)
                return;
            if (pauseTimeState) return;                        //if timer flag is on and not paused
            runTime1 = timeNow - startTime1;
            if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                sendCommandToArduino(1);            // send 1 to output
                inputEnableStored = inputEnable;

            }
            invalidate();
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
        } else if (!inputEnable & inputEnableStored) {    // input enable=HIGH to LOW, set timer 2 to start

            startTime2 = timeNow;
            runTime2 = 0;
            runTime2Stored = 0;
            // Timer 2 starts only if timer 1 had reached its limit, because only then was 1 sent.
            // A short high pulse ends here with no output change. Timer 1's display is reset
            // without calling checkCommand.
            if (runTime1 >= runTime1Limit)
                time2IsRunning = true;
            if (pauseTimeState) pauseTimeStateStored = startTime2;
            runTime1 = 0;
            runTime1Stored = 0;
            inputEnableStored = inputEnable;
            invalidate();

        } else if (!inputEnable & time2IsRunning & !pauseTimeState) {            //if timer flag is on and not paused
            runTime2 = timeNow - startTime2;
            if (runTime2 >= runTime2Limit) {                                //if time 2 has expired
                runTime2 = runTime2Limit;
                time2IsRunning = false;
                sendCommandToArduino(0);            // time 2 ended, set to 0
                inputEnableStored = inputEnable;
            }
            invalidate();
            checkCommand(runTime2, runTime2Stored, 1);
            runTime2Stored = runTime2;
        }

    }

// Sends 1 on LOW to HIGH change. Sends 0 at the end of time 1 or at HIGH to LOW change

    private void checkTime_onPulse() {
        // A rising edge sends 1 at once and starts timer 1.
        if (!inputEnableStored & inputEnable) {        // input enable=LOW to HIGH
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            invalidate();
        } else if (inputEnable) {                               // inputEnable = true (HIGH)
            // At the limit it sends 0 and stops counting. The output stays 0 until the next rising
            // edge, even if the input stays high.
            if (!time1IsRunning) return;
            if (pauseTimeState) return;                        //if timer flag is on and not paused
            runTime1 = timeNow - startTime1;
            if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                sendCommandToArduino(0);            // send 0 to output
                inputEnableStored = inputEnable;

            }
            invalidate();
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
        } else if (!inputEnable & inputEnableStored) {    // input enable=HIGH to LOW
            runTime1 = 0;
            sendCommandToArduino(0);
            inputEnableStored = inputEnable;
            invalidate();

            if (time1IsRunning)
                checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
            time1IsRunning = false;
        }

    }

    // Sends 1 on LOW to HIGH change and 0 when time 1 expires, regardless of the input
    private void checkTime_onPulseIndependent() {
        // A rising edge sends 1 and starts timer 1. This also happens while it is already running,
        // because the running branch below keeps inputEnableStored current, so a low-then-high
        // input restarts the pulse.
        if (!inputEnableStored & inputEnable) {        // input enable=LOW to HIGH
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            invalidate();
        }  else if (time1IsRunning) {                            //if timer is running
            if (pauseTimeState) return;                        //if timer flag is on and not paused
            runTime1 = timeNow - startTime1;
            if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                sendCommandToArduino(0);            // send 0 to output
            }
            invalidate();
            checkCommand( runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
            inputEnableStored = inputEnable;
        } else {
            // When idle, only the input level is tracked, so the next rising edge is detected.
            inputEnableStored = inputEnable;
        }

    }

    // SEND 1 to output and start counting at HIGH to LOW change. SEND 0 after end of count
    private void checkTime_offPulse() {
        // A falling edge sends 1 and starts timer 1. A second falling edge during the pulse
        // restarts it. Rising edges do nothing.
        if (inputEnableStored & !inputEnable) {        // input enable=HIGH to LOW
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            sendCommandToArduino(1);
            invalidate();
        } else if (time1IsRunning & !pauseTimeState) {                            //if timer is running and not paused
            runTime1 = timeNow - startTime1;
            if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                sendCommandToArduino(0);            // send 0 to output
            }
            invalidate();
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
        }
        // The input level is recorded on every pulse, whatever branch ran, so each falling edge is
        // seen once.
        inputEnableStored = inputEnable;

    }

    // Send 1 on LOW to HIGH change and keep it for at least T1 time. Send 0 when the input is LOW and T1 has expired
    private void checkTime_onPulseMinDelay() {
        // A rising edge sends 1 and starts the minimum-on time. With T1 5 s, a 2 s input gives 5 s
        // of output and an 8 s input gives 8 s.
        if (!inputEnableStored & inputEnable) {        // input enable=LOW to HIGH
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            sendCommandToArduino(1);
            invalidate();

        } else if (!inputEnable & inputEnableStored) {    // input enable=HIGH to LOW

            // On a falling edge before T1 expires, nothing is sent, because the 0 waits for
            // expiry. After expiry the 0 goes out here.
            if (!time1IsRunning) {                                  //send 0 only if time 1 has expired
                runTime1 = 0;
                sendCommandToArduino(0);            // send 0 to output
                invalidate();
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
            }
            inputEnableStored = inputEnable;
        } else if (time1IsRunning & !pauseTimeState) {                            //if timer flag is on and not paused
            runTime1 = timeNow - startTime1;
            if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                // At expiry, 0 is sent only if the input is already low. Otherwise the falling
                // edge above sends it later.
                if (!inputEnable)                                         //Send ZERO only if input is LOW
                    sendCommandToArduino(0);            // send 0 to output

            }
            invalidate();
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
            inputEnableStored = inputEnable;
        }


    }


    // On LOW to HIGH change send 1 and start timer 1, send 0 when T1 expires. On HIGH to LOW change timer 1 stops, send 1 and timer 2 starts for T2 time. At the end of T2 send 0

    private void checkTime_onOffPulseDelay() {
        // A rising edge sends 1, starts timer 1 and cancels timer 2.
        if (inputEnable & !inputEnableStored) {        // input enable=LOW to HIGH
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            invalidate();
        } else if (inputEnable) {                               // inputEnable = true (HIGH)
            if (!time1IsRunning) return;
            if (pauseTimeState) return;
            runTime1 = timeNow - startTime1;
            if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                sendCommandToArduino(0);            // send 0 to output
                inputEnableStored = inputEnable;

            }
            invalidate();
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
        } else if (!inputEnable & inputEnableStored) {    // input enable=HIGH to LOW, set timer 2 to start
            runTime1 = 0;
            if (time1IsRunning)
                checkCommand(0, runTime1Stored, 0);
            runTime1Stored = runTime1;
            time1IsRunning = false;
            startTime2 = timeNow;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            invalidate();
        } else if (time2IsRunning & !inputEnable) {            //if timer 2 is running
            if (pauseTimeState) return;
            runTime2 = timeNow - startTime2;
            if (runTime2 >= runTime2Limit) {                                //if time 2 has expired
                runTime2 = runTime2Limit;
                time2IsRunning = false;
                sendCommandToArduino(0);            // send 0 to output
            }
            invalidate();
            checkCommand(runTime2, runTime2Stored, 1);
            runTime2Stored = runTime2;
            inputEnableStored = inputEnable;
        }

    }

    // While the input is HIGH, the output is 1 for T1 time and then 0 for T2 time, repeatedly.
    // On HIGH to LOW change the counting stops.
    private void checkTime_pulse1() {
        // A rising edge begins the cycle in the on phase: it sends 1 and starts timer 1.
        if (inputEnable & !inputEnableStored) {         // input enable=LOW to HIGH
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            invalidate();
        } else if (inputEnable) {                               // inputEnable = true (HIGH)
            // While paused, neither phase advances. The pause shift in lifePulse moves whichever
            // start time is running.
            if (pauseTimeState) return;
            // At T1 it sends 0, fires threshold commands up to the clamped limit and starts timer
            // 2. runTime1 is then 0, so the call below also fires the "returns to 0" commands.
            // Example: T1 3000, stored 2900, elapsed 3050 gives the 3 s command and then the
            // return-to-0 commands in the same pulse.
            if (time1IsRunning) {
                runTime1 = timeNow - startTime1;
                if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(0);            // send 0 to output
                    checkCommand(runTime1, runTime1Stored, 0);
                    inputEnableStored = inputEnable;
                    runTime1 = 0;
                    startTime2 = timeNow;
                    runTime2 = 0;
                    runTime2Stored = 0;
                    time2IsRunning = true;
                }
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                invalidate();
            } else if (time2IsRunning) {
                runTime2 = timeNow - startTime2;

                if (runTime2 >= runTime2Limit) {                                //if time 2 has expired
                    runTime2 = runTime2Limit;
                    time2IsRunning = false;
                    sendCommandToArduino(1);            // send 1 to output
                    checkCommand(runTime2, runTime2Stored, 1);
                    runTime2 = 0;
                    startTime1 = timeNow;
                    runTime1 = 0;
                    runTime1Stored = 0;
                    time1IsRunning = true;
                }
                invalidate();

                checkCommand(runTime2, runTime2Stored, 1);
                runTime2Stored = runTime2;
                inputEnableStored = inputEnable;
            }
        } else if (!inputEnable & inputEnableStored) {    // input enable=HIGH to LOW, stop counting
            if (time1IsRunning) {
                sendCommandToArduino(0);
                runTime1 = 0;
                checkCommand(0, runTime1Stored, 0);
                runTime1Stored = runTime1;
                time1IsRunning = false;
            } else {
                startTime2 = timeNow;
                runTime2 = 0;
                checkCommand(0, runTime2Stored, 1);
                runTime2Stored = 0;
                time2IsRunning = false;
            }
            inputEnableStored = inputEnable;
            invalidate();
        }

    }

    // On LOW to HIGH change send 0. While the input is HIGH, the output becomes 1 after T1 time and 0 again after T2 time, repeatedly.
    // On HIGH to LOW change the counting stops.
    private void checkTime_pulse2() {
        // A rising edge begins in the off phase: it sends 0 and starts timer 1, which counts the
        // delay before the output turns on.
        if (inputEnable & !inputEnableStored) {        // input enable=LOW to HIGH
            startTime1 = timeNow;           // start new countdown
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            startTime2 = timeNow;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(0);
            invalidate();
        } else if (inputEnable) {                               // inputEnable = true (HIGH)
            if (pauseTimeState) return;
            if (time1IsRunning) {
                runTime1 = timeNow - startTime1;
                // At T1 it sends 1 and starts timer 2, which is the on phase. It fires threshold
                // and "returns to 0" commands as in checkTime_pulse1.
                if (runTime1 >= runTime1Limit) {                                //if time 1 has expired
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(1);            // send 1 to output
                    checkCommand(runTime1, runTime1Stored, 0);
                    inputEnableStored = inputEnable;
                    runTime1 = 0;
                    startTime2 = timeNow;
                    runTime2 = 0;
                    runTime2Stored = 0;
                    time2IsRunning = true;
                }
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                invalidate();
            } else if (time2IsRunning) {
                runTime2 = timeNow - startTime2;

                // At T2 it sends 0 and restarts timer 1, so the cycle repeats while the input
                // stays high.
                if (runTime2 >= runTime2Limit) {                                //if time 2 has expired
                    runTime2 = runTime2Limit;
                    time2IsRunning = false;
                    sendCommandToArduino(0);            // send 0 to output
                    checkCommand(runTime2, runTime2Stored, 1);
                    runTime2 = 0;
                    startTime1 = timeNow;
                    runTime1 = 0;
                    runTime1Stored = 0;
                    time1IsRunning = true;
                }
                invalidate();
                checkCommand(runTime2, runTime2Stored, 1);
                runTime2Stored = runTime2;
                inputEnableStored = inputEnable;
            }
        } else if (!inputEnable & inputEnableStored) {    // input enable=HIGH to LOW, stop counting
            // A falling edge sends 0 only when the on phase (timer 2) was running. The active
            // counter fires its "returns to 0" commands.
            if (time2IsRunning) {
                sendCommandToArduino(0);
                runTime2 = 0;
                checkCommand(0, runTime2Stored, 1);
                runTime2Stored = runTime2;
                time2IsRunning = false;
            } else {
                runTime1 = 0;
                checkCommand(0, runTime1Stored, 0);
                runTime1Stored = 0;
                time1IsRunning = false;
            }
            inputEnableStored = inputEnable;
            invalidate();
        }
    }
    //  The output follows the input: 1 on LOW to HIGH change, 0 on HIGH to LOW change.
    //  While the input is HIGH, the time is counted for the commands.
    private void checkTime_relay() {
        // A rising edge sends 1 and starts counting. There is no limit, so the count serves only
        // for display and commands.
        if (inputEnable & !inputEnableStored) {        // input enable=LOW to HIGH
            startTime1 = timeNow;           // start new countdown
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            runTime1 = 0;
            runTime1Stored = 0;
            inputEnableStored = inputEnable;
            time1IsRunning = true;
            sendCommandToArduino(1);
            invalidate();
        } else if (inputEnable) {                               // inputEnable = true (HIGH)
            // Elapsed time grows as long as the input stays high. Commands with timeIndex 0 fire
            // as thresholds are crossed.
            if (pauseTimeState) return;
            runTime1 = timeNow - startTime1;
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
            invalidate();

        } else if (!inputEnable & inputEnableStored) {    // input enable=HIGH to LOW, switch LOW
            // A falling edge resets the count, fires the "returns to 0" commands and sends 0.
            runTime1 = 0;
            checkCommand(0, runTime1Stored, 0);
            runTime1Stored = 0;
            time1IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(0);
            invalidate();

        }
    }


    /**
     * Scans io.commandsList for commands of the given timer (timeIndex 0 for timer 1, 1 for timer
     * 2). compareValue1 is in seconds and is turned into milliseconds.
     */
    private void checkCommand(long runTime, long oldRunTime, int timeIndex) {
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {

                ClassCommand commandObject = io.commandsList.get(i);
                if (commandObject.timeIndex == timeIndex) {
                    boolean send = false;
                    double compareValue = commandObject.compareValue1 * 1000;
                    switch (commandObject.compareState) {
                        case 0:                        // when time returns to 0
                            // compareState 0 fires when the counter drops to 0 from a positive
                            // value.
                            if ((runTime == 0) & (oldRunTime > 0)) {
                                Log.d("error", "===0=compareValue=" + compareValue + "====command.timeIndex=" + commandObject.timeIndex + "    oldTime=" + oldRunTime);
                                send = true;
                            }

                            break;
                        case 1:                        // when time passes the compare value
                            // compareState 1 fires when the counter crosses the compare value
                            // between two calls. With compareValue1 2.5, old 2400 and new 2600 it
                            // fires. The next call has old 2600 and does not. Other compareState
                            // values never fire.
                            if ((runTime >= compareValue) & (oldRunTime < compareValue)) {
                                Log.d("error", "===1=compareValue=" + compareValue + "====command.timeIndex=" + commandObject.timeIndex + "    oldTime=" + oldRunTime);
                                send = true;
                            }
                            break;
                    }
                    if (send)
                        sendCommand(commandObject);
                }
            }
        }
    }


    @Override
    public void onConnect() {
        // Counters and start times are reset, and the input marker is set back so the next
        // lifePulse re-evaluates the input. The running flags and inputEnableStored are kept.
        runTime1 = runTime2 = startTime1 = startTime2 = 0;
        inputPinvalueStored = 0.0000001;
    }

    @Override
    public void onDisconnect(int serverID) {
        // Server ID 0, or this widget's output server, resets the status fields and redraws.
        if (serverID == 0 || serverID == io.outputPinServerID) {
            timerStatus = 0;
            startingTimePoint = 0;
            runningTime = 0;
            invalidate();
        }
    }

    @Override
    public void onDelete() {

        // The database row is removed first, then the view is detached from its RelativeLayout
        // parent.
        ClassDatabase database = new ClassDatabase(context_);
        database.deleteTimerAdvanced(io.ID);

        RelativeLayout rr = (RelativeLayout) getParent();
        rr.removeView(this);
    }

    String infoCommandInput = "", infoCommandUser = "", infoCommandDisabled = "", infoCommandPause = "";

    /**
     * Collects the info strings of every pin role whose server matches. One server can serve
     * several roles, so the list may hold more than one entry. Empty strings are skipped, and null
     * is returned instead of an empty list.
     */
    @Override
    public ArrayList<String> getInfoCommand(int serverID, int intTag) {
        ArrayList<String> sendInfoCommandArray = new ArrayList<>();
        String pinInfo;
        if (serverID == io.inputPinServerID) {
            pinInfo = infoCommandInput;
            if (pinInfo.length() > 0) sendInfoCommandArray.add(pinInfo);
        }

        if (serverID == io.userDialogServerID) {
            pinInfo = infoCommandUser;
            if (pinInfo.length() > 0) sendInfoCommandArray.add(pinInfo);
        }

        if (serverID == io.disableServerID) {
            pinInfo = infoCommandDisabled;
            if (pinInfo.length() > 0) sendInfoCommandArray.add(pinInfo);
        }
        if (serverID == io.pauseServerID) {
            pinInfo = infoCommandPause;
            if (pinInfo.length() > 0) sendInfoCommandArray.add(pinInfo);
        }

        if (sendInfoCommandArray.size() > 0)
            return sendInfoCommandArray;
        else return null;
    }

    @Override
    public boolean clearServer(int serverID, int actionCode_ifLastServer) {
        // Only the input pin's server is cleared here. Action code 0 keeps the widget and returns
        // false. Any other code deletes it and returns true. Other server IDs return false.
        if (serverID == io.inputPinServerID) {       // allow to delete only the input pin
            io.inputPinServerID = -1;
            ClassDatabase database = new ClassDatabase(context_);
            database.clearTimerAdvancedServerID(io.ID);
            if (actionCode_ifLastServer == 0) {
                database.clearTimerAdvancedServerID(io.ID);
                return false;
            } else {
                database.deleteTimerAdvanced(io.ID);//delete view
                onDelete();
                return true;
            }
        } else return false;
    }

    @Override
    public int getServerID() {
        // The input pin's server counts as the widget's server, and onDraw also uses it for the
        // no-server icon.
        return io.inputPinServerID;
    }

    /**
     * Types outside 2, 7, 8 and 9 have one time, so timer 1's dialog opens. Two-time types get the
     * combined dialog when both times are allowed, otherwise the dialog for the one allowed.
     */
    private void showUserDialogSelector() {
        if (io.type != 2 & io.type != 7 & io.type != 8 & io.type != 9)
            showUserDialog1(0);
        else {
            if ((io.allowUserTimer1 == 1) & (io.allowUserTimer2 == 1))
                showUserDialog2();
            else if ((io.allowUserTimer1 == 1))
                showUserDialog1(0);
            else if ((io.allowUserTimer2 == 1))
                showUserDialog1(1);
        }
    }

    @Override
    public void saveToPanel(ClassDatabase database) {
        database.insertTimerAdvanced(io);
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase database) {
        io.viewOrder = viewOrder;
        database.updateTimerAdvanced_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database) {
        ClassComponentTimerAdvanced new_io;
        try {
            // The clone gets the active panel and a new database ID. A view is built only when the
            // insert returns a positive ID. Otherwise, or if cloning is not supported, null is
            // returned.
            new_io = (ClassComponentTimerAdvanced) io.clone();
            new_io.panelID = ActivityMain.getActivePanelID();
            long new_ID = database.insertTimerAdvanced(new_io);
            if (new_ID > 0) {
                new_io.ID = (int) new_ID;
                return new CustomView_timerAdvanced(context_, new_io);
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return null;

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
        new Class_IO_settings(context_).showDialogTimerAdvanced_setting(this, io.type);
    }

    @Override
    public int getType() {
        return 2400;
    }

    /**
     * Inclusive at both ends: 5 is in range for min 5 and max 10.
     */
    boolean isInRange(double variable, double min, double max) {
        if ((variable <= max) & (variable >= min)) return true;
        else return false;
    }

    /**
     * Posted by onTouchEvent 4 seconds after a press. isPushed still being true means the finger
     * has not been lifted. Clearing it keeps a late run from reopening the dialog.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            if (isPushed) {
                if (!dialogIsShown)
                    showUserDialogSelector();
                isPushed = false;
            }
        }
    };

    /**
     * Created without a Looper, so it is bound to the constructing thread and mLongPressed runs
     * there.
     */
    final Handler handler = new Handler();

    /**
     * pauseTimeState is true while the pause pin holds 1. pauseTimeStateStored is the moment the
     * pause began, moved to now when a count starts during a pause.
     */
    boolean pauseTimeState = false;
    long pauseTimeStateStored = 0;

    /**
     * inputEnable is the latest isOn result. inputEnableStored is the level the state machine last
     * handled, and comparing the two gives the edges.
     */
    boolean inputEnable = false, inputEnableStored = false;

    /**
     * Neither 0 nor 1, so the first lifePulse always applies visibility.
     */
    int hiddenState = -44567230;
    /**
     * Starts at 0, so a pause pin that reads 0 at start causes no action.
     */
    int pausePinValueStored = 0;

    /**
     * dialogIsShown blocks a second dialog from the long press or the pin. It is cleared on OK and
     * on cancel. The dialog starts from the chosen limit, split into whole hours, minutes and
     * seconds, so any fractional second in io.time1 or io.time2 is lost on saving.
     */
    public void showUserDialog1(int timerNo) {       // 0=primary     1=secondary
        dialogIsShown = true;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_timer_value_delay_on);
        final TextView TV_hours = (TextView) dialog.findViewById(R.id.TV_time1);
        final TextView TV_minutes = (TextView) dialog.findViewById(R.id.TV_time2);
        final TextView TV_seconds = (TextView) dialog.findViewById(R.id.TV_time3);
        final TextView TV_info = (TextView) dialog.findViewById(R.id.TV_info);
        final ImageView IV_arrow_up1 = (ImageView) dialog.findViewById(R.id.IV_arrow_up1);
        final ImageView IV_arrow_up2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up2);
        final ImageView IV_arrow_up3 = (ImageView) dialog.findViewById(R.id.IV_arrow_up3);
        final ImageView IV_arrow_down1 = (ImageView) dialog.findViewById(R.id.IV_arrow_down1);
        final ImageView IV_arrow_down2 = (ImageView) dialog.findViewById(R.id.IV_arrow_down2);
        final ImageView IV_arrow_down3 = (ImageView) dialog.findViewById(R.id.IV_arrow_down3);
        // Timer 1's limit and text by default. timerNo 1 switches both to timer 2.
        long time = runTime1Limit;
        TV_info.setText(io.allowUserTimer1Text);
        if (timerNo == 1) {
            time = runTime2Limit;
            TV_info.setText(io.allowUserTimer2Text);
        }
        TimeHoursMinutesSeconds timehms = new TimeHoursMinutesSeconds(time);
        hours_ = timehms.hours;
        minutes_ = timehms.minutes;
        seconds_ = timehms.seconds;


        if (hours_ < 10) TV_hours.setText("0" + hours_ + "");
        else TV_hours.setText(hours_ + "");
        if (minutes_ < 10) TV_minutes.setText("0" + minutes_ + "");
        else TV_minutes.setText(minutes_ + "" + "");
        if (seconds_ < 10) TV_seconds.setText("0" + seconds_ + "");
        else TV_seconds.setText(seconds_ + "" + "");

        IV_arrow_up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hours have no upper bound and stop at 0 going down. Minutes and seconds wrap
                // within 0..59.
                hours_++;
                TV_hours.setText(hours_ + "");
            }
        });
        IV_arrow_down1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours_--;
                if (hours_ < 0) hours_ = 0;
                TV_hours.setText(hours_ + "");
            }
        });
        IV_arrow_up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_++;
                if (minutes_ >= 60) minutes_ = 0;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText("" + minutes_);

            }
        });
        IV_arrow_down2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_--;
                if (minutes_ < 0) minutes_ = 59;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText("" + minutes_);
            }
        });
        IV_arrow_up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_++;
                if (seconds_ == 60) seconds_ = 0;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText("" + seconds_);
            }
        });
        IV_arrow_down3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_--;
                if (seconds_ == -1) seconds_ = 59;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText("" + seconds_);
            }
        });

        final TextView TV_okButton = (TextView) dialog.findViewById(R.id.TV_setTime);
        TV_okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDatabase database = new ClassDatabase(context_);
                if (timerNo == 0) {
                    // Total seconds are stored in io and the database, then turned into the
                    // millisecond limit. For example, 1 h 2 min 5 s gives 3725 s and 3725000 ms.
                    runTime1Limit = hours_ * 3600 + minutes_ * 60 + seconds_;
                    io.time1 = runTime1Limit;
                    runTime1Limit = runTime1Limit * 1000;
                    database.updateTime1_advanced(io.ID, io.time1);
                } else {
                    runTime2Limit = hours_ * 3600 + minutes_ * 60 + seconds_;
                    io.time2 = runTime2Limit;
                    runTime2Limit = runTime2Limit * 1000;
                    database.updateTime2_advanced(io.ID, io.time2);
                }
                invalidate();
                dialog.dismiss();
                dialogIsShown = false;
            }
        });
        TV_okButton.setOnTouchListener(PublicVoids.textViewTouchListener);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogIsShown = false;
            }
        });
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds and drops the rest. For example,
     * 3725400 gives 1, 2 and 5.
     */
    private class TimeHoursMinutesSeconds {
        int hours, minutes, seconds;

        TimeHoursMinutesSeconds(long _timeMillis) {
            long seconds_ = _timeMillis / 1000;
            hours = (int) (seconds_ / 3600);
            seconds_ -= hours * 3600;
            minutes = (int) ((seconds_) / 60);
            seconds = (int) (seconds_ - minutes * 60);
        }
    }

    /**
     * Edits both limits in one dialog: the primary uses hours_, minutes_ and seconds_, and the
     * secondary uses the …2_ fields. OK saves both to io and the database at once.
     */
    public void showUserDialog2() {
        dialogIsShown = true;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_advanced_user2);

        final TextView TV_hours = (TextView) dialog.findViewById(R.id.TV_time1);
        final TextView TV_minutes = (TextView) dialog.findViewById(R.id.TV_time2);
        final TextView TV_seconds = (TextView) dialog.findViewById(R.id.TV_time3);
        final TextView TV_hours2 = (TextView) dialog.findViewById(R.id.TV_time1_2);
        final TextView TV_minutes2 = (TextView) dialog.findViewById(R.id.TV_time2_2);
        final TextView TV_seconds2 = (TextView) dialog.findViewById(R.id.TV_time3_2);

        final ImageView IV_arrow_up1 = (ImageView) dialog.findViewById(R.id.IV_arrow_up1);
        final ImageView IV_arrow_up2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up2);
        final ImageView IV_arrow_up3 = (ImageView) dialog.findViewById(R.id.IV_arrow_up3);
        final ImageView IV_arrow_down1 = (ImageView) dialog.findViewById(R.id.IV_arrow_down1);
        final ImageView IV_arrow_down2 = (ImageView) dialog.findViewById(R.id.IV_arrow_down2);
        final ImageView IV_arrow_down3 = (ImageView) dialog.findViewById(R.id.IV_arrow_down3);

        final ImageView IV_arrow_up1_2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up1_2);
        final ImageView IV_arrow_up2_2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up2_2);
        final ImageView IV_arrow_up3_2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up3_2);
        final ImageView IV_arrow_down1_2 = (ImageView) dialog.findViewById(R.id.IV_arrow_down1_2);
        final ImageView IV_arrow_down2_2 = (ImageView) dialog.findViewById(R.id.IV_arrow_down2_2);
        final ImageView IV_arrow_down3_2 = (ImageView) dialog.findViewById(R.id.IV_arrow_down3_2);

        final TextView TV_info = (TextView) dialog.findViewById(R.id.TV_info);
        final TextView TV_info2 = (TextView) dialog.findViewById(R.id.TV_info2);

        TV_info.setText(io.allowUserTimer1Text);
        TV_info2.setText(io.allowUserTimer2Text);

        TimeHoursMinutesSeconds timehms = new TimeHoursMinutesSeconds(runTime1Limit);

        hours_ = timehms.hours;
        minutes_ = timehms.minutes;
        seconds_ = timehms.seconds;

        if (hours_ < 10) TV_hours.setText("0" + hours_ + "");
        else TV_hours.setText(hours_ + "");
        if (minutes_ < 10) TV_minutes.setText("0" + minutes_ + "");
        else TV_minutes.setText(minutes_ + "" + "");
        if (seconds_ < 10) TV_seconds.setText("0" + seconds_ + "");
        else TV_seconds.setText(seconds_ + "" + "");


        timehms = new TimeHoursMinutesSeconds(runTime2Limit);

        hours2_ = timehms.hours;
        minutes2_ = timehms.minutes;
        seconds2_ = timehms.seconds;

        if (hours2_ < 10) TV_hours2.setText("0" + hours2_ + "");
        else TV_hours2.setText(hours2_ + "");
        if (minutes2_ < 10) TV_minutes2.setText("0" + minutes2_ + "");
        else TV_minutes2.setText(minutes2_ + "" + "");
        if (seconds2_ < 10) TV_seconds2.setText("0" + seconds2_ + "");
        else TV_seconds2.setText(seconds2_ + "" + "");


        IV_arrow_up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours_++;
                TV_hours.setText(hours_ + "");
            }
        });
        IV_arrow_down1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours_--;
                if (hours_ < 0) hours_ = 0;
                TV_hours.setText(hours_ + "");
            }
        });
        IV_arrow_up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_++;
                if (minutes_ >= 60) minutes_ = 0;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText("" + minutes_);

            }
        });
        IV_arrow_down2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_--;
                if (minutes_ < 0) minutes_ = 59;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText("" + minutes_);
            }
        });
        IV_arrow_up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_++;
                if (seconds_ == 60) seconds_ = 0;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText("" + seconds_);
            }
        });
        IV_arrow_down3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_--;
                if (seconds_ == -1) seconds_ = 59;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText("" + seconds_);
            }
        });


        IV_arrow_up1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours2_++;
                TV_hours2.setText(hours2_ + "");
            }
        });
        IV_arrow_down1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hours2_--;
                if (hours2_ < 0) hours2_ = 0;
                TV_hours2.setText(hours2_ + "");
            }
        });
        IV_arrow_up2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes2_++;
                if (minutes2_ >= 60) minutes2_ = 0;
                if (minutes2_ < 10) TV_minutes2.setText("0" + minutes2_);
                else TV_minutes2.setText("" + minutes2_);

            }
        });
        IV_arrow_down2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes2_--;
                if (minutes2_ < 0) minutes2_ = 59;
                if (minutes2_ < 10) TV_minutes2.setText("0" + minutes2_);
                else TV_minutes2.setText("" + minutes2_);
            }
        });
        IV_arrow_up3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds2_++;
                if (seconds2_ == 60) seconds2_ = 0;
                if (seconds2_ < 10) TV_seconds2.setText("0" + seconds2_);
                else TV_seconds2.setText("" + seconds2_);
            }
        });
        IV_arrow_down3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds2_--;
                if (seconds2_ == -1) seconds2_ = 59;
                if (seconds2_ < 10) TV_seconds2.setText("0" + seconds2_);
                else TV_seconds2.setText("" + seconds2_);
            }
        });

        final TextView TV_okButton = (TextView) dialog.findViewById(R.id.TV_setTime);
        TV_okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassDatabase database = new ClassDatabase(context_);
                // Both limits are rebuilt even if only one was changed, so a fractional second in
                // either old value is dropped.
                runTime1Limit = hours_ * 3600 + minutes_ * 60 + seconds_;
                io.time1 = runTime1Limit;
                runTime1Limit = runTime1Limit * 1000;

                runTime2Limit = hours2_ * 3600 + minutes2_ * 60 + seconds2_;
                io.time2 = runTime2Limit;
                runTime2Limit = runTime2Limit * 1000;
                database.updateTime1_advanced(io.ID, io.time1);
                database.updateTime2_advanced(io.ID, io.time2);
                invalidate();
                dialog.dismiss();
                dialogIsShown = false;
            }
        });
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogIsShown = false;
            }
        });
    }

}
