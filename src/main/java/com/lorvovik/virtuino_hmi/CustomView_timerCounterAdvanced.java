/*
 * Counts the whole seconds during which an input pin's value meets a configured condition, writes
 * the running total to an output pin and fires the configured commands when the total crosses a
 * threshold. lifePulse reads the input, sets inputEnable and then calls checkTime_relay, which
 * keeps the count in memTime, lastStartTime and allRunTimeStored from one call to the next.
 * getInfoCommandList hands the input read request to the caller at the configured refresh rate. In
 * edit mode the view draws a frame and two labels, snaps to the grid while dragged, saves its
 * position when released and opens its settings on a short tap. Outside edit mode onDraw draws
 * nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_timerCounterAdvanced extends  CustomView_base implements View.OnClickListener
{
    /**
     * In edit mode, an ACTION_UP that comes less than 300 ms after ACTION_DOWN counts as a tap and
     * opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Holds the stored configuration (position, size, pins, server IDs, commands, refresh time,
     * database ID); dragging and reordering write back into it.
     */
    public ClassComponentTimerCounterAdvanced io;
    private Context context_;
    private Paint paint;
    /**
     * x0 and y0 are the touch point inside the view at ACTION_DOWN, used as the drag offset; dX
     * and dY are the grid-snapped target position.
     */
    private float dX,dY,x0,y0;
    Bitmap bitmap_no_server,modifyIcon;
    boolean pushIsActive=false;
    boolean pauseTimeState=false;
    /**
     * Last truncated input reading; an equal reading skips testing the condition again.
     */
    private double inputPinvalueStored = 0;
    boolean isPushed=false;
    long lastDownButtonTime=0;
    boolean showUserDialogByLoangClick=false;
    boolean showUserDialogByPin=false;
    long startingTimePoint=0;
    long runningTime=0;
    float labelX,labelY2,labelY1,minutesX,hoursX,secondsX,minColonX,secColonX,textX,textY;
    float randomTime1=10,randomTime2=10;
    int DX,DY,seconds_,minutes_,hours_,timerStatus=0,pulseStatus=0;
    /**
     * allRunTime is memTime plus the seconds since lastStartTime; memTime carries the seconds
     * counted before the current run; allRunTimeStored is the last total sent and serves as the
     * old value in threshold tests.
     */
    long timeNow,allRunTime=0,memTime=0,lastStartTime=0,allRunTimeStored=0;

    /**
     * inputEnable is the current condition result and inputEnableStored its value at the previous
     * checkTime_relay call, so together they mark on and off edges.
     */
    boolean inputEnable=false, inputEnableStored=false;


    boolean time1IsRunning=false,time2IsRunning=false;

    int showUserDialogPinValueStored=0;
    int hiddenState=-867348836, resetState=0,pausePinValueStored=0;
    String label1="TIME",label2="COUNTER";
    private Paint paintFrame;
    Resources res;
    /**
     * Holds at most one read request, for the input pin; initInfoCommandList rebuilds it.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Milliseconds between polls, copied from io.refreshTime; getInfoCommandList treats -2000 and
     * -1000 as special values.
     */
    long widgetRefreshTime=0 ;
    long nextRefreshTime=0 ;
    long startClickTime=0;
    boolean dialogIsShown=false;



    /**
     * paintFrame must exist before setSettings runs, because setSettings sets its text size and
     * measures the label with it.
     */
    public CustomView_timerCounterAdvanced(Context context, ClassComponentTimerCounterAdvanced io_)
    {
        super(context);
        super.setClickable(true);
        setOnClickListener( this);
        io=io_;
        context_=context;
        res = getResources();
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server=ActivityMain.noServerBitmap;

        paintFrame=new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        setSettings();
        runningTime=0;
    }

    @Override
    public void setSettings()
    {
        setX((float) io.x);setY((float) io.y);
        // Height is always half the width, and both are clamped to at least 5 px; for example,
        // sizeX 200 gives DX 200, DY 100 and a text size of 25.
        DX=io.sizeX;DY=(int)(io.sizeX*0.5);
        if (DX<5) DX=5;if (DY<5) DY=5;
        paintFrame.setTextSize((int) (DY * 0.25));
        Rect bounds = new Rect();
        paintFrame.getTextBounds(label1, 0, label1.length(), bounds);
        labelX=DX/2;
        // exactCenterY is negative for text drawn above its baseline, so subtracting it centres
        // the text, and the 1.3 offset then moves label2 lower and label1 higher; with a centre of
        // -9, labelY1 is 48 and labelY2 is 70.
        labelY2=(DY/2)-bounds.exactCenterY();
        labelY2 -=(int)(bounds.exactCenterY()*1.3);
        labelY1=(DY/2)-bounds.exactCenterY();
        labelY1+=(int)(bounds.exactCenterY()*1.3);

        int width = DX;
        int height = DY;
        // Only the layout size is raised to the panel minimum; drawing still uses DX and DY.
        if (width<ActivityMain.minViewDX) width=ActivityMain.minViewDX;
        if (height<ActivityMain.minViewDY) height=ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;

        // A hidden widget stays visible in edit mode so it can still be selected and changed.
        if (isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        try
        {
         if (ActivityMain.editMode)
         {
             // The selected widget is found by its child index in the parent layout and framed in
             // red.
             int index = ((RelativeLayout) getParent()).indexOfChild(this);
             if (ActivityMain.selectedView==index) paintFrame.setColor(Color.parseColor("#FF0000"));
             else paintFrame.setColor(Color.parseColor("#FFFFFF"));
             canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
             canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
             canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
             canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

             canvas.drawText(label1,labelX,labelY1,paintFrame);
             canvas.drawText(label2,labelX,labelY2,paintFrame);
             // The bitmap is drawn when no input server is assigned (ID below 1).
             if (io.inputPinServerID < 1)
             {
                 if (bitmap_no_server != null) canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
             }
         }
         } catch (Exception e) {  }

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // Outside edit mode, default View handling runs, which routes taps to the empty onClick.
        if (!ActivityMain.editMode)
        {
            return super.onTouchEvent(motionEvent);
        }
        int eventaction = motionEvent.getAction();
        switch (eventaction)
        {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                if (!isPushed)
                {
                    isPushed = true;
                }
                x0 = motionEvent.getX();
                y0 = motionEvent.getY();
                ActivityMain.setSelectedView(this);
                break;
            case MotionEvent.ACTION_MOVE:
                long currenttime = Calendar.getInstance().getTimeInMillis();
                // Movement is ignored until startMoveDelay ms have passed since the touch went
                // down, so a slightly shaky tap does not move the widget.
                if ((currenttime - startClickTime) > startMoveDelay)
                {
                    dX = getX() + (motionEvent.getX() - x0);
                    dY = getY() + (motionEvent.getY() - y0);
                    // Truncation snaps down to the grid; with gridSize 10, a raw x of 47.6 becomes
                    // 40.
                    dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    if (dX < 0) dX = 0 ;
                    // Keeps the right edge inside the parent, snapped down to the grid; there is
                    // no bottom clamp, because the panel height is recalculated on release.
                    if ((dX + getWidth()) > ((View) getParent()).getWidth()) dX = (((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    if (dY < 0) dY = 0;
                    io.x = dX;
                    io.y = dY;
                    animate().x(dX).y(dY).setDuration(0).start();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The position is saved on every release, even after a tap that did not move the
                // widget.
                ActivityMain.reCalculatePanelHeight(-1);
                ClassDatabase db = new ClassDatabase(context_);
                db.updateTimerCounterAdvancedPosition(io.ID, getX(), getY());
                long deltaT = Calendar.getInstance().getTimeInMillis() - startClickTime;
                isPushed = false;
                if (deltaT < MAX_CLICK_DURATION)
                {
                    Class_IO_settings dialog = new Class_IO_settings(context_);
                    dialog.showDialogTimerCounterAdvanced_setting(this);
                }
                break;
        }
        // Stops the parent from intercepting the gesture, such as by scrolling, while the widget
        // is dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }



    /**
     * valueSetState 0 sends commandValue; 1 adds it to the pin's current value unless the result
     * exceeds limitUp; 2 subtracts it unless the result falls below limitDown. For example, a
     * current value of 7 plus 2 with limitUp 8 gives 9, so nothing is sent. Other states, and a
     * reading of 1.65656e-10, send nothing.
     */
    private void sendCommand(ClassCommand command)
    {
        double value = command.commandValue;
        boolean commandAllowed = true;

        if (command.valueSetState >= 0) {
            switch (command.valueSetState) {
                case 0:   //set value
                    value = command.commandValue;
                    break;
                case 1:
                    double value1 = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);
                    if ((value1 != 1.65656e-10) && ((value1 + command.commandValue) <= command.limitUp))
                        value = value1 + command.commandValue;
                    else commandAllowed = false;
                    break;
                case 2:
                    double value2 = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);
                    if ((value2 != 1.65656e-10) && ((value2 - command.commandValue) >= command.limitDown))
                        value = value2 - command.commandValue;
                    else commandAllowed = false;
                    break;
                default:
                    commandAllowed = false;
                    break;
            }
        }
        else commandAllowed = false;

        if (commandAllowed) {
            ClassCommandMini com = new ClassCommandMini(command.serverID, command.pinMode, command.pin, value, command.unitID, command.registerFormat, command.functionID);
            ActivityMain.sendCommandToServer(com);
        }
    }
    /**
     * Tests the reading against inputPinValue1, or against both bounds in the range modes, where
     * both ends are inclusive for Between; an unknown mode yields false.
     */
    boolean isOn(double inputPinValue)
    {
        boolean isOn=false;
        switch (io.inputPinOnState)
        {
            case 0:  //equal
                if (inputPinValue==io.inputPinValue1) isOn=true;
                break;
            case 1:  //not equal
                if (inputPinValue!=io.inputPinValue1) isOn=true;
                break;
            case 2:  //greater or equal
                if (inputPinValue>=io.inputPinValue1) isOn=true;
                break;
            case 3:  //greater than
                if (inputPinValue>io.inputPinValue1) isOn=true;
                break;
            case 4:  //smaller or equal
                if (inputPinValue<=io.inputPinValue1) isOn=true;
                break;
            case 5:  //smaller than
                if (inputPinValue<io.inputPinValue1) isOn=true;
                break;
            case 6:  //"Between"
                if (inputPinValue>=io.inputPinValue1 & inputPinValue<=io.inputPinValue2) isOn=true;
                break;
            case 7:  //"Not Between"
                if (inputPinValue<io.inputPinValue1 | inputPinValue>io.inputPinValue2) isOn=true;
                break;
        }
        return isOn;
    }

    @Override
    public void lifePulse()
    {

        //check input Pin (value is truncated to an integer)
        double rawValue=ActivityMain.getPinValue(io.inputPinMode, io.inputPin, io.inputPinServerID, io.unitID, io.functionID);
        // The cast truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2; a reading of
        // 1.65656e-10 passes through unchanged.
        double value=(rawValue==1.65656e-10) ? rawValue : (float)(int) rawValue;
        if (value!=inputPinvalueStored)
        {
            // A reading of 1.65656e-10 is still stored but leaves inputEnable unchanged.
            if (value!=1.65656e-10)
            {
                boolean isOn=isOn(value);
                if (isOn) inputEnable=true;
                else inputEnable=false;
            }
            inputPinvalueStored = value;
        }
        // Runs on every pulse, not only when the input changes, so the total keeps growing while
        // the condition holds.
        checkTime_relay();
    }





    /**
     * Times are in whole seconds from System.currentTimeMillis()/1000, so the total changes at
     * most about once per second.
     */
    private void checkTime_relay()
    {
        // On a rising edge, the current run starts now.
        if (inputEnable & !inputEnableStored)
        {
            lastStartTime=System.currentTimeMillis()/1000;
        }

        if (inputEnable)
        {
            long allRunTime_;
            // While counting, an output value that differs from the last total sent becomes the
            // new base and restarts the run. For example, if the total sent was 120 and the pin
            // now reads 0, counting restarts from 0.
            if (io.outputPinMode!=-1)
            {
                double outputValue = ActivityMain.getPinValue(io.outputPinMode,io.outputPin,io.outputPinServerID,-1,0);
                allRunTime_= (long) outputValue;
                if ((allRunTime_!=allRunTimeStored) &(outputValue!=1.65656e-10))
                {
                    memTime=allRunTime_;
                    lastStartTime=System.currentTimeMillis()/1000;
                }
            }
            // For example, with memTime 50 and a run that started 30 s ago, the total is 80.
            allRunTime_ = System.currentTimeMillis()/1000 - lastStartTime;
            allRunTime = memTime+allRunTime_;
            if (allRunTimeStored!=allRunTime)
            {
                checkCommand(allRunTime,allRunTimeStored,0);

                // The output write uses unit 0, format 0 and function 0, not io.unitID and
                // io.functionID.
                ClassCommandMini com = new ClassCommandMini(io.outputPinServerID, io.outputPinMode , io.outputPin , allRunTime,0,0,0);
                ActivityMain.sendCommandToServer(com);
                allRunTimeStored=allRunTime;

            }
        }
        else if (!inputEnable & inputEnableStored)  memTime=allRunTime;

        inputEnableStored=inputEnable;

    }


    /**
     * Fires on crossings only: compareState 0 fires when the total goes from above 0 to 0, and 1
     * fires when old is below compareValue1 and new is at or above it. With a compare value of 60,
     * a change from 59 to 60 fires, a change from 60 to 61 does not, and a preset jump from 50 to
     * 70 fires. Other states never fire.
     */
    private void checkCommand(long newTime,long OldTime,int type)
    {
//        0 : time dropped to zero
//        1 : time reached the compare value

        long newValue=newTime;
        long oldValue=OldTime;

        if (io.commandsList.size() > 0)
        {
            for (int i = 0; i < io.commandsList.size(); i++)
            {
                ClassCommand command = io.commandsList.get(i);
                double compareTo=command.compareValue1;
                boolean executeCommand = false;

                switch (command.compareState)
                {
                    case 0: //dropped to 0
                        if ((newValue == 0) & oldValue > 0) executeCommand = true;
                        break;
                    case 1: //old value less, new value equal or more than compared value
                        if ( (newValue >= compareTo) &  (oldValue < compareTo)) executeCommand = true;
                        break;
                }
                if (executeCommand) sendCommand(command);
            }
        }
    }




    @Override
    public void onClick(View view)
    {
    }


    @Override
    public void onConnect()
    {
        // Connecting resets the count to zero, and setting nextRefreshTime to 0 makes the next
        // getInfoCommandList call return the request at once.
        allRunTime=0;
        memTime=0;
        allRunTimeStored=0;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0 ;
    }



    @Override
    public void onDisconnect(int serverID)
    {
         // allRunTime, memTime and inputEnable are left as they are, so counting resumes from the
         // same values.
         timerStatus=0;
        startingTimePoint=0;
        runningTime=0;
        invalidate();
    }

    @Override
    public void onDelete()
    {
        ClassDatabase db = new ClassDatabase(context_);
        db.deleteTimerCounterAdvanced(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }



    private void initInfoCommandList()
    {
        infoCommandList.clear();
        // Memory pin modes get no read request, so the list stays empty for them.
        if (io.inputPinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY & io.inputPinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)
            infoCommandList.add(new ClassCommandMini(io.inputPinServerID, io.inputPinMode , io.inputPin , 1,io.unitID,io.inputRegisterFormat,io.functionID));
    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int updatePage,long currenttime)
    {
        // Only the input pin's server is polled.
        if (serverID != io.inputPinServerID) return null;
        if (widgetRefreshTime==-1000) return null;
        if (currenttime>nextRefreshTime)
        {
            nextRefreshTime = currenttime+widgetRefreshTime;
            // -2000 polls once: the first call returns the list and switches to -1000, after which
            // the check above returns null.
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        }
        else return null;
    }



    @Override
    public boolean clearServer(int ID,int clearState)
    {
        // A clearState of 0 keeps the widget without a server and returns false; any other value
        // deletes it and returns true so the caller knows it was removed.
        if (ID == io.inputPinServerID) {
            io.inputPinServerID = -1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearTimerCounterAdvancedServerID(io.ID);
            if(clearState == 0) {
                db.clearTimerCounterAdvancedServerID(io.ID);
                return false;
            } else {
                db.deleteTimerCounterAdvanced(io.ID);
                this.onDelete();
                return true;
            }

        } else return false;
    }

    @Override
    public int getServerID() {
        return io.inputPinServerID;
    }
    @Override
    public void saveToPanel(ClassDatabase db)
    {
        db.insertTimerCounterAdvanced(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID,int clonedServerID,int sameServerID)
    {

        CustomView_timerCounterAdvanced newView;
        try
        {
            ClassComponentTimerCounterAdvanced newIo;
            newIo =(ClassComponentTimerCounterAdvanced)io.clone();
            newIo.panelID=panelID;
            // Server IDs are remapped only when both are positive and differ; the input server and
            // any command aimed at sameServerID move to clonedServerID.
            boolean changeServerID = (clonedServerID != sameServerID) & ((clonedServerID > 0) & (sameServerID > 0));
            if (changeServerID)
            {
                if (newIo.inputPinServerID == sameServerID) newIo.inputPinServerID = clonedServerID;
                if (newIo.commandsList!= null)
                {
                    for (int i=0;i<newIo.commandsList.size();i++)
                    {
                        ClassCommand command=newIo.commandsList.get(i);
                        if (command.serverID==sameServerID) command.serverID=clonedServerID;
                    }

                }

            }
            // The clone gets its own database row; a view is created only when the insert returns
            // a positive ID, otherwise null is returned, as it is when cloning fails.
            long newWidgetID = db.insertTimerCounterAdvanced(newIo);
            if (newWidgetID > 0)
            {
                newIo.ID = (int) newWidgetID;
                newView = new CustomView_timerCounterAdvanced(context_, newIo);
                return newView;
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db)
    {
        io.viewOrder=viewOrder;
        db.updateTimerCounterAdvanced_viewOrder(io.ID,viewOrder);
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
    public void showSettingsWindow()
    {
        Class_IO_settings dialog = new Class_IO_settings(context_);
        dialog. showDialogTimerCounterAdvanced_setting(this);
    }

    @Override
    public int getType() {
        return 25000;
    }
}
