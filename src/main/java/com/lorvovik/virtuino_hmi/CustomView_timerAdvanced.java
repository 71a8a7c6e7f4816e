/*
 * Implements a timer widget for a panel: in edit mode it draws a labelled frame, can be dragged on
 * a grid and opens a settings dialog on a short tap; outside edit mode it draws nothing and works
 * only as logic. Each lifePulse reads two time limits, a pause pin and an input pin through
 * ActivityMain.getPinValue, turns the input reading into an enable flag with isOn, then checkTime
 * runs one of eleven state machines chosen by io.type. The machines share the start, elapsed and
 * running fields and inputEnableStored. They switch the output with sendCommandToArduino, publish
 * elapsed whole seconds through writeTimeToMemory and fire io.commandsList entries through
 * checkCommand. getInfoCommandList hands out input-pin polling at the configured interval, and
 * ClassDatabase calls persist position, order, server changes and deletion.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Clicks do nothing here; in edit mode taps and drags are handled in onTouchEvent, and at runtime
 * the behaviour comes from lifePulse.
 */
public class CustomView_timerAdvanced extends CustomView_base implements View.OnClickListener {

    /**
     * Holds all configuration: position, size, pins, server IDs, timer type and the commands list.
     * Dragging writes io.x and io.y, and clearServer writes io.inputPinServerID.
     */
    public ClassComponentTimerAdvanced io;
    private Context context_;
    Bitmap bitmap_no_server;
    private Paint paintFrame;
    /**
     * Milliseconds between ACTION_DOWN and ACTION_UP below which a touch counts as a tap that
     * opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Last whole-second value sent to the time counter pin; starting at -1 lets the first write of
     * 0 go out.
     */
    long lastDisplayedTime = -1;
    /**
     * True while the pause pin equals io.pauseStateValue; every counting branch skips updating
     * elapsed time while it is set.
     */
    boolean pauseTimeState = false;
    /**
     * Last raw input-pin reading; lifePulse re-evaluates inputEnable only when a reading differs
     * from this value.
     */
    private double inputPinvalueStored = 0;
    boolean isPushed = false;
    long startingTimePoint=0;
    long runningTime=0;
    float randomTime1 = 10;
    float randomTime2 = 10;
    int timerStatus = 0;
    int pulseStatus = 0;
    /**
     * inputEnable is the current result of isOn, while inputEnableStored is the state the active
     * state machine has last acted on; comparing the two detects rising and falling edges.
     */
    boolean inputEnable=false;
    boolean inputEnableStored=false;
    /**
     * Flags for which timer phase is counting; on resume from pause, lifePulse uses time2IsRunning
     * to pick which start time to shift.
     */
    boolean time1IsRunning = false, time2IsRunning = false;
    int hours_, minutes_, seconds_;
    /**
     * Timestamp at which the current pause began; resuming uses it to push the running start time
     * forward by the paused duration.
     */
    long pauseTimeStateStored = 0;
    boolean dialogIsShown = false;
    /**
     * Places the view at the stored position and builds the frame paint with a stroke width
     * converted from dp to pixels. setSettings must run after paintFrame exists because it sets
     * the text size on it.
     */
    public CustomView_timerAdvanced(Context context, ClassComponentTimerAdvanced io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        setX((float) io_.x);
        setY((float) io.y);
        bitmap_no_server = ActivityMain.noServerBitmap;

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);

        setSettings();
        runningTime=0;
    }

    int hiddenState = -44567230;
     /**
      * Last integer value of the pause pin; the pause logic in lifePulse runs only when this value
      * changes.
      */
     int pausePinValueStored = 0;
    /**
     * Limits are in milliseconds: lifePulse multiplies the pin values by 1000, so a limit pin of
     * 2.5 gives 2500.
     */
    long runTime1 = 0, startTime1 = 0, runTime2 = 0, startTime2 = 0, runTime1Limit, runTime2Limit;//xronos se millisecond pou trechei o xronistis
    /**
     * Previous tick's elapsed times. They are passed to checkCommand as oldTime so it can see a
     * threshold being crossed or a timer dropping to zero, and every restart sets them back to 0.
     */
    long runTime1Stored=0,runTime2Stored=0;
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = (int) (DX * 0.3);
        // Sizes below 5 pixels are raised to 5 so the drawing values stay usable.
        if (DX<5)DX=5;//diastaseis pou dinei o xristis i timi pou eixe apothikefsei
        if (DY<5)DY=5;//diastaseis pou dinei o xristis i timi pou eixe apothikefsei
        paintFrame.setTextSize((int)(0.7*DY));
        Rect bounds = new Rect();
        // getTextBounds measures relative to the baseline, so exactCenterY is negative;
        // subtracting it from DY/2 drops the baseline below the middle and centres the text
        // vertically.
        paintFrame.getTextBounds(label, 0, label.length(), bounds);

        labelX=DX/2;
        labelY=DY/2 - bounds.exactCenterY();
        int final_dX=DX;
        int final_dY=DY;
        // Only the layout size is raised to the activity's minimum view size; DX and DY, used for
        // the label position, keep their own values.
        if(final_dX<ActivityMain.minViewDX) final_dX=ActivityMain.minViewDX;
        if(final_dY<ActivityMain.minViewDY) final_dY=ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(final_dX,final_dY));
        // The polling list depends on the input pin settings, so it is rebuilt along with the
        // refresh interval each time settings are applied.
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        invalidate();
    }
    @Override
    public void onClick(View v) {
    }
    String label="TIMER";
    float labelX,labelY;
    int DX,DY;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (ActivityMain.editMode) {
                RelativeLayout parent = (RelativeLayout) getParent();
                int selectedID = parent.indexOfChild(this);
                if (selectedID == ActivityMain.selectedView)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));

                //=======draw frame
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                // The right and bottom lines use width - 1 and height - 1 so they fall inside the
                // canvas.
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
                canvas.drawText(label,labelX,labelY,paintFrame);
                // Shows the shared no-server bitmap at the top-left corner while the input pin has
                // no server ID of 1 or more.
                if (io.inputPinServerID < 1 && bitmap_no_server != null) {
                    canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
                }

            }

        } catch (Exception ex) {
        }
    }

    private float x0;
    private float y0;
    private float dX;
    private float dY;
    long startClickTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs on every release, including a plain tap, so the panel height and the
                    // stored position always match where the view ended up.
                    ActivityMain.reCalculatePanelHeight(-1);// recalculate the panel height after the widget has been moved
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateTimerAdvancedPosition(io.ID, this.getX(), this.getY());
                    // Tap detection: a release 250 ms after the touch went down opens the dialog,
                    // while one at 400 ms does not.
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION)
                        new Class_IO_settings(context_).showDialogTimerAdvanced_setting(this, io.type);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long timeNow = Calendar.getInstance().getTimeInMillis();
                    // Movement starts only after CustomView_base.startMoveDelay has passed since
                    // the touch went down, so a quick tap does not nudge the widget.
                    if (timeNow - startClickTime > CustomView_base.startMoveDelay) {
                        // New position is the view's current position plus the finger's offset
                        // from the down point, truncated to the grid. With gridSize 10, a raw 47.8
                        // becomes (int)4.78 × 10 = 40.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Left, top and right edges are clamped to the parent; at the right edge
                        // the position becomes the parent width minus the view width, snapped to
                        // the grid. Y has no upper clamp here.
                        if ((dX + getWidth()) > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // io is updated on every move so later saves and setSettings use the
                        // dragged position; the database write happens on ACTION_UP.
                        io.x=dX;
                        io.y=dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // Stops a scrolling parent from stealing the gesture while the widget is being
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    long timeNow=0,timeOld=0;
    @Override
    public void lifePulse() {
        timeNow=System.currentTimeMillis();
        double doubleValue;


        doubleValue = ActivityMain.getPinValue(io.time1PinMode, io.time1Pin, io.time1ServerID, -1, 0);
        // A reading equal to the fixed marker 1.65656e-10 is ignored and the previous limit stays
        // in force.
        if (doubleValue != 1.65656e-10) {
            runTime1Limit = (long) (doubleValue * 1000);//metraei se sec alla prota tis kanei millisec apo to 1000
        }
        doubleValue = ActivityMain.getPinValue(io.time2PinMode, io.time2Pin, io.time2ServerID, -1, 0);
        if (doubleValue != 1.65656e-10) {
            runTime2Limit = (long) (doubleValue * 1000);//metraei se sec alla prota tis kanei millisec apo to 1000
        }
        doubleValue = ActivityMain.getPinValue(io.pausePinMode, io.pausePin, io.pauseServerID, -1, 0);
        // The pause pin is compared as an integer, so a reading of 1.7 is treated as 1.
        int intValue = (int) doubleValue;
        if (doubleValue != 1.65656e-10 && intValue != pausePinValueStored)// handle big delays in time between inputPinValue True and False
        {
            if (doubleValue != 1.65656e-10) {
                if (intValue == io.pauseStateValue) {
                    // Records the pause start only on entering pause, so repeated matching values
                    // do not move it.
                    if(!pauseTimeState)pauseTimeStateStored=timeNow;
                    pauseTimeState = true;
                } else if (pauseTimeState) {
                    // shift the start time by the time spent in pause
                    if(time2IsRunning){
                        // On resume, delay is the time counted before the pause and the start is
                        // rebased so counting continues from there. Example: start 1000, paused at
                        // 4000 (3000 counted), resumed at 10000 gives start 7000, and elapsed
                        // reads 3000 again.
                        long delay=pauseTimeStateStored-startTime2;
                        startTime2=timeNow-delay;
                    }else{
                        long delay=pauseTimeStateStored-startTime1;
                        startTime1=timeNow-delay;
                    }
                    pauseTimeState = false;
                }
            }
            pausePinValueStored = intValue;

        }
//==========inputEnable
         doubleValue = ActivityMain.getPinValue(io.inputPinMode, io.inputPin, io.inputPinServerID, io.unitID_input, io.functionID_input);
        // A marker reading still becomes the stored value but leaves inputEnable unchanged, so the
        // next real reading is compared against the marker.
        if(doubleValue!=inputPinvalueStored)
        {
            Log.e("timerlog","=====inputPinValue="+doubleValue+"    inputPinvalueStored="+inputPinvalueStored);
            if (doubleValue != 1.65656e-10) {
                Log.e("timerlog","=====inputPinValue!=ActivityMain.noNumerialValue");
                if(isOn( doubleValue) )inputEnable=true;
                else inputEnable=false;
                Log.e("timerlog","=====inputEnable="+inputEnable);
            }
            inputPinvalueStored=doubleValue;
        }


        checkTime();
        timeOld=timeNow;
    }
    /**
     * Applies the comparison chosen by io.inputPinOnState to inputPinValue1, or to both bounds for
     * the range cases. In-range includes both ends; out-of-range is strictly outside. With bounds
     * 10 and 20, a value of 20 is in range and 9 is out of range. Any other state number returns
     * false.
     */
    boolean isOn(double value) {
        switch (io.inputPinOnState) {
            case 0://=
                if (value == io.inputPinValue1) return true;
                break;
            case 1:// !=
                if (value != io.inputPinValue1) return true;
                break;
            case 2:// >=
                if (value >= io.inputPinValue1) return true;
                break;
            case 3:// >
                if (value > io.inputPinValue1) return true;
                break;
            case 4:// <=
                if (value <= io.inputPinValue1) return true;
                break;
            case 5:// <
                if (value < io.inputPinValue1) return true;
                break;
            case 6:// in range
                if ((value >= io.inputPinValue1) & (value <= io.inputPinValue2))
                    return true;
                break;
            case 7:// out range
                if ((value < io.inputPinValue1) || (value > io.inputPinValue2))
                    return true;
                break;
        }
        return false;
    }

    /**
     * Types outside 0 to 10 match no case, so the timer does nothing.
     */
    private void checkTime(){
        //====check time
        switch (io.type)
        {
            case 0://delay on  simple
                checkTime_delayOn();
                break;
            case 1://delay off  simple
                checkTime_delayOff();
                break;
            case 2://delay on/off simple equal time
                checkTime_delayOnOff();
                break;
            case 3://On pulse
                checkTime_onPulse();
                break;
            case 4://On pulse  independent
                checkTime_onPulseIndependent();
                break;
            case 5://Off pulse
                checkTime_offPulse();
                break;
            case 6://pulser on Min  simple
                checkTime_onPulseMinDelay();
                break;
            case 7://pulser on and Off simple  independent time on and off
                checkTime_onOffPulseDelay();
                break;
            case 8://pulser1
                checkTime_pulse1();
                break;
            case 9://pulser2
                checkTime_pulse2();
                break;
            case 10://relay
                checkTime_relay();
                break;
        }
    }

    /**
     * Creates at most one polling entry, for the input pin, and only when its mode is neither of
     * the two memory modes.
     */
    private void initInfoCommandList(){
        infoCommandList.clear();
        if ((io.inputPinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) && (io.inputPinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE))
            infoCommandList.add(new ClassCommandMini(io.inputPinServerID, io.inputPinMode, io.inputPin, 1, io.unitID_input, io.registerFormatInput, io.functionID_input));
    }

    /**
     * Converts milliseconds to whole seconds by truncation and sends only when the second changes:
     * 1999 ms sends 1, and 2000 ms sends 2. A running timer therefore sends about once per second.
     */
    private void writeTimeToMemory(long timeSending){
        long time=timeSending / 1000;

        if (lastDisplayedTime != time) {
            ActivityMain.sendCommandToServer(new ClassCommandMini(io.timeCounterServerID, io.timeCounterPinMode, io.timeCounterPin, time, 0, 0, 0));
            lastDisplayedTime = time;
        }

    }

    //===type 0
    private void checkTime_delayOn() {
        if ((inputEnableStored == false) & inputEnable)
            {// start count
                startTime1 = timeNow;
                runTime1 =0;
                runTime1Stored=0;
                time1IsRunning = true;
                inputEnableStored = inputEnable;
                // If the timer is already paused when it starts, the pause start moves to now so a
                // later resume rebases from zero counted time.
                if (pauseTimeState) pauseTimeStateStored = timeNow;
                writeTimeToMemory(0);
            }
        else
            {// continued counting
                if( inputEnable)
                    {
                        if (time1IsRunning & !pauseTimeState) {
                            runTime1 = timeNow - startTime1;
                            if (runTime1 >= runTime1Limit) {
                                runTime1 = runTime1Limit;
                                time1IsRunning = false;
                                sendCommandToArduino(1);//======ON===========
                                inputEnableStored = inputEnable;
                            }
                            writeTimeToMemory(runTime1);
                            // Passing the previous tick's value lets checkCommand fire time-passed
                            // commands exactly once as the threshold is crossed.
                            checkCommand(runTime1,runTime1Stored,0);
                            runTime1Stored=runTime1;
                        }
                    }
                else
                    {   //to happens when inputEnable was True and now is False
                        if (!inputEnable & (inputEnableStored == true)) {
                            runTime1 = 0;
                            sendCommandToArduino(0);//======OFF===========
                            inputEnableStored = inputEnable;
                            // Writing 0 and calling checkCommand with 0 after a non-zero value
                            // fires the commands configured for the timer stopping.
                            writeTimeToMemory(runTime1);
                            checkCommand(runTime1,runTime1Stored,0);
                            runTime1Stored=runTime1;
                            time1IsRunning = false;
                        }
                    }
            }
    }

    //===type 1 delay Off simple
    private void checkTime_delayOff() {
        if(inputEnableStored==false & inputEnable) //start  off count
        {
            time1IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);//======ON   enable command   and stop
            runTime1 = 0;
            runTime1Stored=0;
            writeTimeToMemory(0);
        }
        else if(inputEnableStored==true & !inputEnable) { //start time1
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored=0;
            if(pauseTimeState) pauseTimeStateStored=timeNow;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            writeTimeToMemory(0);
        }else//count time1
        {
            if( !inputEnable & time1IsRunning)
            {
                if(!pauseTimeState) {
                    runTime1 = timeNow - startTime1;
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(0);//======OFF
                        inputEnableStored = inputEnable;
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored=runTime1;
                }
            }
        }

    }
//===type 2
    private void checkTime_delayOnOff(){
        if((inputEnableStored==false) & inputEnable){//start time1
            startTime1 = timeNow;
            runTime1=0;runTime1Stored=0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            writeTimeToMemory(0);
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            time2IsRunning = false;
            runTime2 = 0;
            runTime2Stored=0;
        }else{
            if(inputEnable){// count time1

                if(time1IsRunning)
                {
                    if (!pauseTimeState) {
                        runTime1 = timeNow - startTime1;
                        if (runTime1 >= runTime1Limit) {
                            runTime1 = runTime1Limit;
                            time1IsRunning = false;
                            sendCommandToArduino(1);//======ON
                            inputEnableStored = inputEnable;
                        }
                        writeTimeToMemory(runTime1);
                        checkCommand(runTime1, runTime1Stored, 0);
                        runTime1Stored=runTime1;
                    }
                }
            }else{
            if((inputEnableStored==true) & !inputEnable){//start timer 2
                startTime2 = timeNow;
                runTime2 = 0;  runTime2Stored=0;
                // time2 starts only if time1 had reached its limit on an earlier tick. With a 3 s
                // time1 and the input held for 2 s, runTime1 is 2000 and the output is never
                // switched on or off.
                if (runTime1>=runTime1Limit)//to check if time1=runningTime finished and then continue to time2
                {   time2IsRunning = true;}
                if (pauseTimeState) pauseTimeStateStored=startTime2;
                runTime1  = 0;  runTime1Stored=0;
                inputEnableStored = inputEnable;
                writeTimeToMemory(0);
            }else{
            if(!inputEnable & time2IsRunning)
            {if ( !pauseTimeState) {
                runTime2 = timeNow - startTime2;
                if (runTime2 >= runTime2Limit) {
                    runTime2 = runTime2Limit;
                    time2IsRunning=false;
                    sendCommandToArduino(0);//======OFF
                    inputEnableStored = inputEnable;
                }
                writeTimeToMemory(runTime2);
                invalidate();
                checkCommand(runTime2, runTime2Stored, 1);
                runTime2Stored=runTime2;
            }}
            }
            }
        }

    }

    //===type 3
    private void checkTime_onPulse(){
        if((inputEnableStored==false) & inputEnable){//start time1
            startTime1 = timeNow;
            runTime1=0;
            runTime1Stored=0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);//======ON
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            writeTimeToMemory(runTime1);
        }else{
            if(inputEnable){// count time1

                if(time1IsRunning)
                    {
                        if (!pauseTimeState) {
                            runTime1 = timeNow - startTime1;
                            if (runTime1 >= runTime1Limit) {
                                runTime1 = runTime1Limit;
                                time1IsRunning = false;
                                sendCommandToArduino(0);//======OFF
                                inputEnableStored = inputEnable;
                            }
                            writeTimeToMemory(runTime1);
                            checkCommand(runTime1, runTime1Stored, 0);
                            runTime1Stored=runTime1;
                        }
                    }
            }else{
                if(!inputEnable & (inputEnableStored==true))//stop count time
                {
                    runTime1 =0;
                    sendCommandToArduino(0);//======OFF
                    inputEnableStored = inputEnable;
                    writeTimeToMemory(runTime1);
                    // Stop commands fire only if the pulse was still running when the input
                    // dropped; after a completed pulse, runTime1Stored still holds the limit.
                    if(time1IsRunning)checkCommand(runTime1,runTime1Stored,0);
                    runTime1Stored=runTime1;
                    time1IsRunning=false;
                }
               }
        }

    }

    //===type 4
    private void checkTime_onPulseIndependent(){
        if((inputEnableStored==false) & inputEnable){//start time1
            startTime1 = timeNow;
            runTime1=0;
            runTime1Stored=0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);//======ON
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            writeTimeToMemory(runTime1);
        }else{
            if(time1IsRunning)
            {
                if (!pauseTimeState) {
                    runTime1 = timeNow - startTime1;
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(0);//======OFF
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored=runTime1;
                    inputEnableStored = inputEnable;
                }
            }
            else inputEnableStored = inputEnable;
        }

    }

    //===type 5
    private void checkTime_offPulse(){
        if(inputEnableStored & !inputEnable){//start time1
            startTime1 = timeNow;
            runTime1 =0;runTime1Stored=0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            sendCommandToArduino(1);//======ON
            writeTimeToMemory(runTime1);
        }else{
            if(time1IsRunning & !pauseTimeState)
            {

                runTime1 = timeNow - startTime1;
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(0);//======OFF
                }
                writeTimeToMemory(runTime1);
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored=runTime1;
            }
            inputEnableStored = inputEnable;
        }

    }

    //===type 6
    private void checkTime_onPulseMinDelay(){
        if((inputEnableStored==false) & inputEnable){//start time1
            startTime1 = timeNow;
            runTime1=0;
            runTime1Stored=0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            sendCommandToArduino(1);//======ON
            writeTimeToMemory(runTime1);
        }else{
            if(inputEnableStored & !inputEnable){// end time1

                // Sends OFF only when the minimum time is already over; a drop during counting
                // just records the new input state so the counting branch sends OFF at the limit.
                if(!time1IsRunning)// when timer1 has finished and now inputValue is false
                {
                    runTime1 =0;
                    sendCommandToArduino(0);//======OFF
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored=runTime1;
                }
                inputEnableStored = inputEnable;
            }else{
                if(time1IsRunning & !pauseTimeState)//count time1
                {
                    runTime1 = timeNow - startTime1;
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        if(!inputEnable)sendCommandToArduino(0);//======OFF
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored=runTime1;
                    inputEnableStored = inputEnable;
                }

            }
        }

    }

//===type 7
    private void checkTime_onOffPulseDelay(){
        if(inputEnable & !inputEnableStored){//start time1
            startTime1 = timeNow;
            runTime1=0;runTime1Stored=0;
            time1IsRunning = true;
            runTime2=0 ;runTime2Stored=0;
            time2IsRunning=false;
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);//======ON
            writeTimeToMemory(runTime1);
        }else{
            if(inputEnable){// count time1

                if(time1IsRunning)
                {
                    if (!pauseTimeState) {
                        runTime1 = timeNow - startTime1;
                        if (runTime1 >= runTime1Limit) {
                            runTime1 = runTime1Limit;
                            time1IsRunning = false;
                            sendCommandToArduino(0);//======OFF
                            inputEnableStored = inputEnable;
                        }
                        writeTimeToMemory(runTime1);
                        checkCommand(runTime1, runTime1Stored, 0);
                        runTime1Stored=runTime1;
                    }
                }
            }else{
                if(!inputEnable & inputEnableStored)//start time2
                {
                    runTime1 = 0;
                    if (time1IsRunning) {
                        // Fires stop commands for time1 only when it was cut short by the falling
                        // edge.
                        checkCommand(0, runTime1Stored, 0);
                    }
                    runTime1Stored=runTime1;
                    time1IsRunning=false;
                    startTime2 = timeNow;
                    runTime2 = 0; runTime2Stored=0;
                    time2IsRunning = true;
                    inputEnableStored = inputEnable;
                    sendCommandToArduino(1);//======ON
                    writeTimeToMemory(runTime1);
                }else{
                    if(!inputEnable & time2IsRunning)
                    {
                        if (!pauseTimeState) {
                            runTime2 = timeNow - startTime2;
                            if (runTime2 >= runTime2Limit) {
                                runTime2 = runTime2Limit;
                                time2IsRunning = false;
                                sendCommandToArduino(0);//======OFF
                            }
                            writeTimeToMemory(runTime2);
                            checkCommand(runTime2, runTime2Stored, 1);
                            runTime2Stored=runTime2;
                            inputEnableStored = inputEnable;
                        }
                    }
                }
            }
        }

    }

    //===type 8
    private void checkTime_pulse1(){
        if(inputEnable  & !inputEnableStored){//start time1
            startTime1 = timeNow;
            runTime1=0;runTime1Stored=0;
            time1IsRunning = true;
            runTime2=0 ;runTime2Stored=0;
            time2IsRunning=false;
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);//======ON
            writeTimeToMemory(runTime1);
        }else{
            if(inputEnable){// count time1 or time2

                if(!pauseTimeState) {
                    if (time1IsRunning) {
                        runTime1 = timeNow - startTime1;
                        if (runTime1 >= runTime1Limit) {
                            runTime1 = runTime1Limit;
                            time1IsRunning = false;
                            sendCommandToArduino(0);//======OFF
                            // At the end of a phase, the first checkCommand call (elapsed = limit)
                            // fires time-passed thresholds, and the later call with elapsed reset
                            // to 0 fires the phase-stopped commands.
                            checkCommand(runTime1, runTime1Stored, 0);
                            inputEnableStored = inputEnable;
                            runTime1 = 0;
                            startTime2 = timeNow;
                            runTime2 = 0;
                            runTime2Stored=0;
                            time2IsRunning = true;
                        }
                        checkCommand(runTime1, runTime1Stored, 0);
                        runTime1Stored=runTime1;
                        writeTimeToMemory(runTime1);
                    } else if (time2IsRunning) {
                        runTime2 = timeNow - startTime2;
                        if (runTime2 >= runTime2Limit) {
                            runTime2 = runTime2Limit;
                            time2IsRunning = false;
                            sendCommandToArduino(1);//======ON
                            checkCommand(runTime2, runTime2Stored, 1);
                            runTime2 = 0;
                            startTime1 = timeNow;
                            runTime1 = 0;
                            runTime1Stored=0;
                            time1IsRunning = true;
                        }
                        writeTimeToMemory(runTime2);
                        checkCommand(runTime2, runTime2Stored, 1);
                        runTime2Stored=runTime2;
                        inputEnableStored = inputEnable;
                    }
                }

            }else{
                // When the input drops, OFF is sent only if the ON phase (time1) was active; in
                // the OFF phase the counters are only reset.
                if(!inputEnable)//stop the pulser
                {
                    if(inputEnableStored){
                        if(time1IsRunning){
                            sendCommandToArduino(0);//======OFF
                            runTime1 = 0;
                            checkCommand(runTime1,runTime1Stored,0);
                            runTime1Stored=runTime1;
                            time1IsRunning=false;
                            writeTimeToMemory(runTime1);
                        }else{
                            startTime2 = timeNow;
                            runTime2 = 0;
                            checkCommand(runTime2,runTime2Stored,1);
                            runTime2Stored=0;
                            time2IsRunning=false;
                            writeTimeToMemory(runTime2);
                        }inputEnableStored = inputEnable;
                    }
                }
            }
        }

    }

    //===type 9
    private void checkTime_pulse2(){
        if(inputEnable  & !inputEnableStored){//start time1
            startTime1 = timeNow;
            runTime1=0;runTime1Stored=0;
            time1IsRunning = true;
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            startTime2 = timeNow;
            runTime2=0 ;runTime2Stored=0;
            time2IsRunning=false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(0);//======OFF
            writeTimeToMemory(runTime1);
        }else{
            if(inputEnable){// count time1 or time2

                if(!pauseTimeState) {
                    if (time1IsRunning) {
                        runTime1 = timeNow - startTime1;
                        if (runTime1 >= runTime1Limit) {
                            runTime1 = runTime1Limit;
                            time1IsRunning = false;
                            sendCommandToArduino(1);//======ON
                            checkCommand(runTime1, runTime1Stored, 0);
                            inputEnableStored = inputEnable;
                            runTime1 = 0;
                            startTime2 = timeNow;
                            runTime2 = 0;
                            runTime2Stored=0;
                            time2IsRunning = true;
                        }
                        checkCommand(runTime1, runTime1Stored, 0);
                        runTime1Stored=runTime1;
                        writeTimeToMemory(runTime1);
                    } else if (time2IsRunning) {
                        runTime2 = timeNow - startTime2;
                        if (runTime2 >= runTime2Limit) {
                            runTime2 = runTime2Limit;
                            time2IsRunning = false;
                            sendCommandToArduino(0);//======OFF
                            checkCommand(runTime2, runTime2Stored, 1);
                            runTime2 = 0;
                            startTime1 = timeNow;
                            runTime1 = 0;
                            runTime1Stored=0;
                            time1IsRunning = true;
                        }
                        checkCommand(runTime2, runTime2Stored, 1);
                        runTime2Stored=runTime2;
                        inputEnableStored = inputEnable;
                        writeTimeToMemory(runTime2);
                    }
                }

            }else{
                if(!inputEnable)//stop the pulser
                {
                    if(inputEnableStored){
                        // When the input drops, OFF is sent only if the ON phase (time2) was
                        // running.
                        if(time2IsRunning){
                            sendCommandToArduino(0);//======OFF
                            runTime2 = 0;
                            checkCommand(runTime2,runTime2Stored,1);
                            runTime2Stored=runTime2;
                            time2IsRunning=false;
                            writeTimeToMemory(runTime2);
                        }else{
                            runTime1 = 0;
                            checkCommand(runTime1,runTime1Stored,0);
                            runTime1Stored=0;
                            time1IsRunning=false;
                            writeTimeToMemory(runTime1);
                        }inputEnableStored = inputEnable;
                    }
                }
            }
        }

    }

    //===type 10
    private void checkTime_relay(){
        if(inputEnable & !inputEnableStored){//start time1
            startTime1=timeNow;
            if(pauseTimeState) pauseTimeStateStored=startTime1;
            runTime1=0;
            runTime1Stored=0;
            inputEnableStored=inputEnable;
            time1IsRunning=true;
            sendCommandToArduino(1);//======ON
            writeTimeToMemory(runTime1);
        }else{
            if(inputEnable){// count time1

                if(!pauseTimeState) {
                    runTime1 = timeNow - startTime1;
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored=runTime1;
                    writeTimeToMemory(runTime1);
                }

            }else{
                if(!inputEnable  & inputEnableStored)//stop time1
                {
                    runTime1=0;
                    checkCommand(runTime1, runTime1Stored,0);
                    runTime1Stored=0;
                    time1IsRunning=false;
                    inputEnableStored=inputEnable;
                    sendCommandToArduino(0);//======OFF
                    writeTimeToMemory(runTime1);
                }
            }
        }

    }


    //==================================Send commands Functions========================

    //============send short command to arduino=======================
    private void sendCommandToArduino(int onOff_command) {
        double value = io.outputValueOFF;
        if (onOff_command == 1) value = io.outputValueON;
        ClassCommandMini com = new ClassCommandMini(io.outputPinServerID, io.outputPinMode, io.outputPin, value, io.unitID_output, io.registerFormatOutput, io.functionID_output);
        ActivityMain.sendCommandToServer(com);
    }

    /**
     * Resolves the value for one configured command. State 0 sends commandValue. State 1 adds it
     * to the current pin reading and sends only if the result is at most limitUp; state 2
     * subtracts and sends only if the result is at least limitDown. Example: reading 8, step 3,
     * limitUp 10 gives 11, so nothing is sent; a reading of 6 sends 9. A negative state, any other
     * state, or a marker reading sends nothing.
     */
    private void sendCommand(ClassCommand com) {
        boolean sendCom = true;
        double value = com.commandValue;//either is a number or a pin
        if (com.valueSetState >= 0)//to check if pin or value has a command
        {
            switch (com.valueSetState) {
                case 0:// valueSetState==0=== send commandValue
                    value = com.commandValue;
                    break;
                case 1:// valueSetState==1=== add commandValue to the current pin value
                    double currentPinValue = ActivityMain.getPinValue(com.pinMode, com.pin, com.serverID, com.unitID, com.functionID);
                    if (currentPinValue != 1.65656e-10) {
                        currentPinValue += com.commandValue;
                        if (currentPinValue <= com.limitUp) {
                            value = currentPinValue;
                        } else
                            sendCom = false;
                    } else
                        sendCom = false;
                    break;
                case 2:// valueSetState==2=== subtract commandValue from the current pin value
                    currentPinValue = ActivityMain.getPinValue(com.pinMode, com.pin, com.serverID, com.unitID, com.functionID);
                    if (currentPinValue != 1.65656e-10) {
                        currentPinValue -= com.commandValue;
                        if (currentPinValue >= com.limitDown) {
                            value = currentPinValue;
                        } else
                            sendCom = false;
                    } else
                        sendCom = false;
                    break;
                default:
                    sendCom = false;
                    break;

            }

            if (sendCom) {
                ClassCommandMini comMini = new ClassCommandMini(com.serverID, com.pinMode, com.pin, value, com.unitID, com.registerFormat, com.functionID);
                ActivityMain.sendCommandToServer(comMini);
            }
        }
    }
    //=====check commands list================
    private void checkCommand(long time, long oldTime, int timeIndex){
        if(io.commandsList.size()>0)
        {
            int i;
            ClassCommand com;
            double compareTime;
            for ( i = 0; i < io.commandsList.size(); i++)
            {
                com = io.commandsList.get(i);
                if( com.timeIndex==timeIndex)
                {
                    compareTime=com.compareValue1*1000;
                    boolean checkCom=false;
                    switch (com.compareState)
                    {
                        case 0:// timer has just stopped
                            if((oldTime>0)& (time==0))checkCom=true;
                            break;
                        case 1://check time passed
                            if((oldTime<compareTime)& (time>=compareTime))checkCom=true;
                            break;
                    }
                    if(checkCom)sendCommand(com);
                }
            }
        }
    }

    //======================end send command functions=====================================

    @Override
    public void onConnect() {
        runTime1=0;
        runTime2=0;
        startTime1=0;
        startTime2=0;
        inputPinvalueStored=5.6774e-07;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;

    }

    @Override
    public void onDisconnect(int serverID) {
        if ((serverID == 0) || (serverID == io.outputPinServerID)) {
            timerStatus=0;
            startingTimePoint=0;
            runningTime=0;
            invalidate();
        }
    }

    @Override
    public void onDelete() {
        ClassDatabase db = new ClassDatabase(context_);
        db.deleteTimerAdvanced(io.ID);
        RelativeLayout parent = (RelativeLayout) getParent();
        parent.removeView(this);
    }

    long widgetRefreshTime=0;
    long nextRefreshTime=0;

    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int refreshInfoPressed, long currentTime) {
        if (serverID != io.inputPinServerID) return null;
        if (widgetRefreshTime == -1000L) return null; // refresh is disabled
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            if(widgetRefreshTime==-2000L) widgetRefreshTime=-1000L;// refresh only once, then disable
            return infoCommandList;
        }
        return null;
    }

    @Override
    public boolean clearServer(int serverID, int deleteForever) {
        boolean delete = false;
        if (serverID == io.inputPinServerID) {
            io.inputPinServerID = -1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearTimerAdvancedServerID(io.ID);
            if (deleteForever==0) {
                db.clearTimerAdvancedServerID(io.ID);
            } else {
                delete = true;
                db.deleteTimerAdvanced(io.ID);
                onDelete();
            }
        }
        return delete;
    }

    @Override
    public int getServerID() {
        return io.inputPinServerID;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertTimerAdvanced(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        View newView = null;
        try {
            ClassComponentTimerAdvanced io2 = (ClassComponentTimerAdvanced) io.clone();
            io2.panelID = panelID;
            if (newServerID != replacedServerID && newServerID > 0 && replacedServerID > 0) {
                if (io2.inputPinServerID == replacedServerID) io2.inputPinServerID = newServerID;
                if(io2.outputPinServerID == replacedServerID) io2.outputPinServerID = newServerID;
                if (io2.commandsList!= null)
                    for (int i = 0; i < io2.commandsList.size(); i++) {
                        ClassCommand com = io2.commandsList.get(i);
                        if (com.serverID == replacedServerID)
                            com.serverID = newServerID;
                    }
            }
            long id = db.insertTimerAdvanced(io2);
            if (id > 0) {
                io2.ID = (int) id;
                newView = new CustomView_timerAdvanced(context_, io2);
            }
        } catch (CloneNotSupportedException ignored) {
        }
        return newView;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateTimerAdvanced_viewOrder(io.ID, io.viewOrder);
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
        return 24000;
    }


    /**
     * Inclusive at both ends, so isInRange(5, 5, 10) and isInRange(10, 5, 10) are both true.
     */
    boolean isInRange(float value, float from, float to) {
        return value <= to && value >= from;
    }


    /**
     * Splits milliseconds into whole hours, minutes and seconds by truncation. For 3725999 ms:
     * 3725 s gives 1 hour, 125 s left gives 2 minutes, and 5 seconds remain.
     */
    private class TimeHoursMinutesSeconds {
        int hours, minutes, seconds;

        TimeHoursMinutesSeconds(long timeInMillis) {
            long time = timeInMillis / 1000;
            hours = (int) (time / 3600);
            int temp = (int) (time - hours * 3600);
            minutes = temp / 60;
            seconds = temp - minutes * 60;
        }
    }
}
