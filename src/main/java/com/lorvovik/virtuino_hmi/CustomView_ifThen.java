/*
 * Watches one input value (a server pin or a memory variable) and, whenever a reading with a new
 * timestamp arrives, sends each configured command whose comparison has just become true.
 * Comparisons are edge-triggered against the previous reading, so a condition that stays true does
 * not resend. lifePulse pulls the current value and drives checkIfThenCommands, which calls
 * sendCommand. getInfoCommandList supplies the polling request, throttled by the refresh time, and
 * onConnect resets the stored previous reading so the first new reading can fire. In edit mode the
 * widget is drawn as a labelled box that can be dragged on a grid, and a tap opens its settings;
 * at run time it is gone from the layout and works only through lifePulse.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_ifThen extends CustomView_base implements View.OnClickListener {
    /**
     * Sentinel for "no previous text", stored by onConnect; the text not-equal rule treats it like
     * a previous value that matched, so the first differing reading fires.
     */
    static  String noTextValue="....^&*";
    public ClassComponentIfThen io;
    Paint paintFrame;
    int textY;
    ClassDatabase controller;
    /**
     * DX and DY hold the configured size, clamped to at least 8; viewDX and viewDY are further
     * raised to the activity's minimum view size.
     */
    private int DX, DY;
    int  viewDX, viewDY;
    static final private int MAX_CLICK_DURATION = 300;
    private Context context_ = null;
    Bitmap bitmap_no_server = null;
    boolean drawFrame = false;
    /**
     * widgetRefreshTime is the gap between info requests; -2000 means request once, after which it
     * becomes -1000, which stops requests. nextRefreshTime is the time that must be passed before
     * the next request.
     */
    long widgetRefreshTime=0,nextRefreshTime=0;
    private float dX, dY,x0,y0;
    boolean isMemoryInput=false;
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    boolean clickDown=false;
    long startClickTime=0;
    /**
     * Latest reading from lifePulse; sendCommand forwards its value or text for "value of input"
     * commands.
     */
    private ClassValueUnit displayedValueUnit =new ClassValueUnit(0,0);
    private long valueDateOld=0;
    private double valueOld=0.0000001; // 0.0000001 marks "no previous value"
    private String valueTextOld="";

    public CustomView_ifThen(Context context, ClassComponentIfThen io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io_;
        context_ = context;
        controller = ActivityMain.controller;
        bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);

        setSettings();
        isHidden = true;
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeY;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = DX;
        viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        if (viewDX==ActivityMain.minViewDX || viewDY==ActivityMain.minViewDY) drawFrame=true;else drawFrame=false;


        // Centres the text vertically: ascent is negative and larger in size than descent, so
        // subtracting half their sum moves the baseline down from the middle.
        textY = DY / 2;
        textY -= (int) ((paintFrame.descent() + paintFrame.ascent()) / 2);

        widgetRefreshTime=io.refreshTime;
        // Label height is a third of the configured height, e.g. DY 90 gives 30.
        paintFrame.setTextSize(DY/3);


        // Visible only while editing; the logic still runs hidden through lifePulse.
        if (ActivityMain.editMode) setVisibility(VISIBLE);
        else setVisibility(GONE);
        invalidate();
        initInfoCommandList();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawText("IF THEN", getWidth() / 2, textY, paintFrame);
        // A serverID below 1 means no server is assigned (clearServer sets -1), so the no-server
        // bitmap is drawn over the label.
        if (io.serverID < 1) {
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
        }

        if (ActivityMain.editMode) {
            // The selected view is tracked by child index in the parent layout; the matching
            // widget gets a red frame.
            RelativeLayout vg = (RelativeLayout) getParent();
            int index = vg.indexOfChild(this);
            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));



            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Press time is kept so the release can tell a tap from a drag, and so moves
                    // start only after startMoveDelay.
                    startClickTime=Calendar.getInstance().getTimeInMillis();
                    if (!clickDown){clickDown=true; }
                    x0= event.getX();y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration>startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps to the grid by truncation: with gridSize 10, a position of 57.8
                        // becomes 50.
                        dX =((int)(dX/ActivityMain.gridSize))*ActivityMain.gridSize;
                        dY =((int)(dY/ActivityMain.gridSize))*ActivityMain.gridSize;
                        if (dX<0) dX=0;
                        // Only the right edge is limited by the parent width; vertically there is
                        // just the lower bound of 0, and the panel height is recalculated on
                        // release.
                        if (dX+getWidth()>((View)getParent()).getWidth()) dX=(((View)getParent()).getWidth()-getWidth())/ActivityMain.gridSize*ActivityMain.gridSize;
                        if (dY<0) dY=0;
                        // The new position is kept in io during the drag but written to the
                        // database only on ACTION_UP.
                        io.x=dX;io.y=dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateIfThen_position(io.ID, getX(), getY());



                    if (ActivityMain.editMode) {
                        clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown=false;
                        // A press shorter than 300 ms counts as a tap and opens the settings
                        // dialog; a longer one only ends the drag.
                        if (clickDuration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogIfThenSettings(this);
                        }
                    }


                    break;
            }
            // Keeps the parent from taking over the gesture while a widget is being edited.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }



    /**
     * Builds one ClassCommandMini from the command: type 0 sends its fixed number, 1 its fixed
     * text, 2 the current input's number or text depending on inputType; any other type sends
     * nothing.
     */
    private void sendCommand(ClassCommandIfThen command){
        if (command.sendValueType==0){ //Value
            double value=command.sendValue;
            ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID,command.pinMode,command.pin,value,command.unitID,command.registerFormat,command.functionID));
        }else if (command.sendValueType==1){//string
            ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID,command.pinMode,command.pin,command.sendValueText));
        }else if (command.sendValueType==2){//value of input
            if (command.inputType==0){
                double value=displayedValueUnit.value;
                ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID,command.pinMode,command.pin,value,command.unitID,command.registerFormat,command.functionID));
            }else{
                ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID,command.pinMode,command.pin,displayedValueUnit.text));
            }
        }
    }
    /**
     * Commands are checked in list order against the current reading and valueOld. Example for ">"
     * with threshold 10: previous 8, current 12 sends; next reading 15 does not, since 12 is not
     * at or below 10. The value 0.0000001 as previous counts as "no previous value" and lets the
     * rule fire.
     */
    private void checkIfThenCommands(){
        boolean send;
        if (io.commandsList.size()>0) {

            for (int i=0;i<io.commandsList.size();i++) {
                ClassCommandIfThen c=io.commandsList.get(i);
                send=false;
                if (c.inputType==0) {//value
                    switch (c.compareState) {
                        case 0: //equal
                            // Equal needs no sentinel test: unless the threshold is itself
                            // 0.0000001, the sentinel differs from it, so a first reading equal to
                            // the threshold fires.
                            send=(displayedValueUnit.value==c.compareValue1)&(valueOld!=c.compareValue1);
                            break;
                        case 1: //not equal
                            send=(displayedValueUnit.value!=c.compareValue1)&(valueOld==c.compareValue1 || valueOld==0.0000001);
                            break;
                        case 2://>
                            send=(displayedValueUnit.value>c.compareValue1)&(valueOld<=c.compareValue1 || valueOld==0.0000001);
                            break;
                        case 3: //<
                            send=(displayedValueUnit.value<c.compareValue1)&(valueOld>=c.compareValue1 || valueOld==0.0000001);
                            break;
                        case 4://>=
                            send=(displayedValueUnit.value>=c.compareValue1)&(valueOld<c.compareValue1 || valueOld==0.0000001);
                            break;
                        case 5: //<=
                            send=(displayedValueUnit.value<=c.compareValue1)&(valueOld>c.compareValue1 || valueOld==0.0000001);
                            break;
                        case 6: // in range
                            // Both range ends are inclusive (see isInRange).
                            send=isInRange(displayedValueUnit.value,c.compareValue1,c.compareValue2)& (!isInRange(valueOld,c.compareValue1,c.compareValue2) || valueOld==0.0000001);
                            break;
                        case 7: //out range
                            send=(!isInRange(displayedValueUnit.value,c.compareValue1,c.compareValue2))& (isInRange(valueOld,c.compareValue1,c.compareValue2) || valueOld==0.0000001) ;
                            break;
                        case 8: //change
                            // Fires on every new reading whose value differs from the previous
                            // one, including the first after onConnect.
                            send=displayedValueUnit.value!=valueOld;
                            break;
                    }
                    if (send) {
                        sendCommand(c);
                    }
                }else{//text
                    switch (c.compareState) {
                        case 0: //equal
                            send=(displayedValueUnit.text.equals(c.compareText))&(!valueTextOld.equals(c.compareText));
                            break;
                        case 1: //not equal
                            send=(!displayedValueUnit.text.equals(c.compareText))& (valueTextOld.equals(c.compareText) || valueTextOld.equals(noTextValue)) ;
                            break;
                        case 8: //change
                            send=!displayedValueUnit.text.equals(valueTextOld);
                            break;
                    }
                    if (send) {
                        sendCommand(c);
                    }
                }



            }

        }
    }
    @Override
    public void lifePulse() {
        // Fetched again on every pulse, so sendCommand always uses the latest reading.
        displayedValueUnit=ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID,io.unitID,io.functionID);
        // A date of 0 means no reading has arrived; memory inputs are still processed in that
        // case.
        if (!(displayedValueUnit.date != 0) && !isMemoryInput) return;

        // Only a changed timestamp triggers evaluation, and the previous reading is replaced after
        // the check so the rules compare new against old.
        if (displayedValueUnit.date != valueDateOld) {
            checkIfThenCommands();
            valueDateOld=displayedValueUnit.date;
            valueOld=displayedValueUnit.value;
            valueTextOld=displayedValueUnit.text;
        }

    }

    @Override
    public void onDelete() {
        controller.deleteIfThen(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    /**
     * Memory inputs need no polling request; any other input gets one request command built from
     * its pin settings.
     */
    private void initInfoCommandList(){
        infoCommandList.clear();
        if (io.pinMode==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY || io.pinMode==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE){
            isMemoryInput=true;
        }else {
            infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode, io.pin, 1,io.unitID,io.registerFormat,io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {

        // Requests are given only to the poll of this widget's own server.
        if (serverID!=io.serverID)return null;
        if (widgetRefreshTime==-1000) return null;
        // Example with refresh 500: at time 1000 the list is returned and the next request waits
        // until after 1500.
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        }
        return null;

    }
    @Override
    public void onConnect() {
        super.onConnect();
        // A date of -1 makes the next reading count as new, and the sentinels let the transition
        // rules fire on it.
        valueDateOld=-1;
        valueOld=0.0000001;
        valueTextOld=noTextValue;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
    }
    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);

    }


    @Override
    public boolean clearServer(int serverID, int clearType) {
        if (serverID == io.serverID) {
            // clearType 0 keeps the widget and stores the cleared server; any other value deletes
            // it, and true reports the removal.
            io.serverID=-1;
            if (clearType == 0) {//clear serverID
                controller.clearIfThenServerID(io.ID);
            }else{ //delete widget
                onDelete();
                return true;
            }
        }
        return false;
    }
    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        // The order is written to the database at once.
        io.viewOrder=order;
        controller.updateIfThen_viewOrder(io.ID,io.viewOrder);

    }
    @Override
    public int getViewOrder() {return io.viewOrder;}
    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertIfThen(io);
    }
    @Override
    public View cloneOfWidget(ClassDatabase controller, int parentPanelID, int newServerID, int oldServerID){

        try {
            // The clone is moved to the new server only when both ids are positive, they differ,
            // and it used the old one.
            ClassComponentIfThen newIO=(ClassComponentIfThen) io.clone();
            newIO.panelID=parentPanelID;

            //update to new server
            if ((newServerID!=oldServerID) & (newServerID>0) & (oldServerID>0) & (newIO.serverID==oldServerID))
                newIO.serverID=newServerID;

            long newWidgetID = controller.insertIfThen(newIO);
            // A database id above 0 means the insert worked; otherwise, or if cloning fails, null
            // is returned and no view is made.
            if (newWidgetID > 0) {
                newIO.ID=(int)newWidgetID;
                return new CustomView_ifThen(context_, newIO);
            }
        } catch (CloneNotSupportedException e) {}
        return null;
    }
    @Override
    public int getServerID(){return io.serverID;}
    @Override
    public int getDatabaseID(){return io.ID;}
    @Override
    public void showSettingsWindow(){
        new Class_IO_settings(context_).showDialogIfThenSettings(this);
    }
    @Override
    public int getType(){return 44000;}
    /**
     * Inclusive on both ends; if min is above max, no value is in range.
     */
    boolean isInRange(double value,double min, double max){
        return (value<=max)&(value>=min);
    }
}
