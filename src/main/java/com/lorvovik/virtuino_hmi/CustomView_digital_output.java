/*
 * Shows one digital output as a two-image button that sends on/off values to a server and mirrors
 * the value read back. In edit mode a touch selects the widget, a drag moves it on the grid, and a
 * short tap opens its settings. In run mode io.type picks the behaviour: 0 toggles, 1 pushes
 * (held, or timed by pushDelay), 2 sets on, 3 sets off. ON_OFF, isPushed and pushIsActive are
 * shared by touch handling, sendCommand, lifePulse and the pushButtonUP runnable. Polling goes
 * through getInfoCommandList, whose list is rebuilt by setSettings and onConnect.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_digital_output extends CustomView_base implements View.OnClickListener {
    private Context context_;

    public ClassComponentDigitalOutput io;

    int DX=0;
    int DY=0;
    /**
     * 1 means on and 0 means off; sendCommand turns it into the value sent and setWidgetBackground
     * into the image shown.
     */
    private int ON_OFF =0;
    /**
     * Last reading seen by lifePulse; only a different reading changes ON_OFF.
     */
    private double digitalIO_state_old =0;

    /**
     * isPushed is true while a finger is down and blocks lifePulse; pushIsActive is true while a
     * timed push waits for pushButtonUP.
     */
    boolean isPushed =false;
    long lastDownButtonTime =0;
    boolean pushIsActive=false;
    boolean drawFrame=false;
    Paint paintFrame;
    ClassDatabase controller;
    int servertype=0;
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    Resources res;
    int imageState=0;
    /**
     * -1 is never a real image state, so the next setWidgetBackground always sets a background.
     */
    int imageState_old=-1;
    int imgResourseID=0;


    public CustomView_digital_output(Context context,  ClassComponentDigitalOutput io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io=io_;
        context_=context;
        res=getResources();
        controller=ActivityMain.controller;
        setX((float) io.x);
        setY((float) io.y);
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        servertype=controller.getServerType(io.serverID);

        DX=io.sizeX;
        // Stored sizes are raised to at least 10 px; the layout size below is further raised to
        // the app minimum, so sizeX 12 with a minimum of 40 gives a 40 px wide view while DX stays
        // 12.
        if (DX<10) DX=10;
        DY=io.sizeY;
        if (DY<10) DY=10;
        int dx=DX;
        int dy=DY;
        if (dx<ActivityMain.minViewDX) dx=ActivityMain.minViewDX;
        if (dy<ActivityMain.minViewDY) dy=ActivityMain.minViewDY;

        this.setLayoutParams(new RelativeLayout.LayoutParams(dx,dy));
        // True whenever either side ends up equal to the minimum, including a stored size that is
        // exactly the minimum.
        if (dx==ActivityMain.minViewDX || dy==ActivityMain.minViewDY){
            drawFrame=true;
        }else {
            drawFrame=false;
            }

        initPaints();
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;

        imgResourseID = ClassImages.getImageSetIndexFromID(io.colorSet,ClassImages.buttons);
        // Resetting the old state makes the new image set appear even if the on/off state did not
        // change.
        imageState_old=-1;
        setWidgetBackground();
    }
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint=new Paint();
        paint.setAntiAlias(true);
    }
    /**
     * Picks state 1 while pressed or during a timed push, or for a toggle (type 0) that is on; for
     * types 1 to 3 an on value read from the server does not show as pressed.
     */
    private void setWidgetBackground(){
        imageState=0;
        if (isPushed || pushIsActive){
            imageState=1;
        }else {
            if((io.type==0) & ((ON_OFF==1)) ){//1/on
                imageState=1;
            }
        }
        // Skips reloading the drawable when the state is unchanged, so repeated lifePulse calls
        // cost nothing.
        if (imageState==imageState_old) return;
        if (imageState==1){
            // Column 2 of the image set is the pressed/on image and column 1 the released/off
            // image.
            Drawable d=getResources().getDrawable(ClassImages.buttons[imgResourseID][2]);
            if(d!=null)
                setBackground(d);
        }else {
            setBackground(getResources().getDrawable(ClassImages.buttons[imgResourseID][1]));
        }

        imageState_old=imageState;


    }

    Paint paint;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A widget without a valid server (ID below 1) gets the no-server bitmap drawn at its
        // top-left corner.
        if (io.serverID<1)  canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0,paint);
        if (ActivityMain.editMode){
            // Selection is matched by the view's child index in the parent layout, so reordering
            // children changes which widget counts as selected.
            int selectedViewNumber=((android.widget.RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView ==selectedViewNumber) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            }else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);//up
            canvas.drawLine(this.getWidth()-1, 0, this.getWidth()-1, this.getHeight()-1, paintFrame);//right
            canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, paintFrame);//down
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);//left
        }
    }
    private float x0;
    private float y0;
    private float dX;
    private float dY;
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime=0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(ActivityMain.editMode){
            switch ( event.getAction() ) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    // Setting isPushed in edit mode also stops lifePulse from changing the image
                    // while the widget is being moved.
                    if (!isPushed) isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_UP:{
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The position is saved only on release; during the drag io.x and io.y change
                    // in memory only.
                    controller.updateDigitalOutputPosition(io.ID,getX(),getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed=false;
                    // A press shorter than 300 ms counts as a tap and opens the settings dialog.
                    if(clickDuration < MAX_CLICK_DURATION) {
                        new  Class_IO_settings(context_).showDialogDigitalOutput_setting(this,io.type);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:{
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves within startMoveDelay of the press are ignored, so a tap does not
                    // nudge the widget.
                    if(clickDuration <= startMoveDelay) break;
                    dX = getX()+ event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps down to the grid, e.g. gridSize 10 and dX 137.6 give 130.
                        dX=(int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                        dY=(int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;
                        if (dX <0) dX=0;
                        // Keeps the right edge inside the parent, snapped to the grid; a 500 px
                        // parent and an 80 px widget with grid 10 give 420.
                        if(dX+this.getWidth() >((android.view.View)this.getParent()).getWidth()) dX=(((android.view.View)this.getParent()).getWidth()-this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY <0) dY=0;
                    io.x= dX;
                    io.y= dY;

                    this.animate().x(dX).y(dY).setDuration(0).start();
                    break;
                }
                default:
                    break;
            }
            // Keeps the parent from taking over the gesture, so drags and presses reach this view
            // to the end.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN: {
                // While a timed push is running, new presses are ignored until pushButtonUP ends
                // it.
                if (pushIsActive) break;
                isPushed = true;//only in push button mode
                switch (io.type){
                    case 0:
                        if (ON_OFF==0) {//change value from 0 to 1
                            ON_OFF =1;
                        }else {
                            ON_OFF=0;
                        }
                        // A toggle does not stay pushed, so lifePulse keeps syncing it with the
                        // server right after the press.
                        isPushed=false;//only in push button mode
                        break;
                    case 1:
                        ON_OFF =1;
                        if (io.pushDelay>0.0) {
                            pushIsActive = true;
                            Handler handler = new Handler();
                            // pushDelay is in seconds, so 0.5 schedules pushButtonUP after 500 ms.
                            handler.postDelayed(pushButtonUP, (int)(io.pushDelay * 1000));
                        }
                        break;
                    case 2:
                        ON_OFF =1;
                        break;
                    case 3:
                        ON_OFF =0;
                        break;
                }
                // ON_OFF is already updated here, so the image and the value sent both reflect the
                // new state.
                setWidgetBackground();
                sendCommand();
                this.invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                isPushed = false;
                setWidgetBackground();
                // Only a held push (type 1 without a pending timer) sends off on release; with a
                // timer the runnable sends it, and types 2 and 3 send nothing on release.
                if (io.type ==1 &!pushIsActive) {
                    ON_OFF =0;
                    sendCommand();

                }
                this.invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                if (isPushed){
                }
                break;
            }
            default:
                break;
        }
         this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void sendCommand() {
        double value;
        // valueType 1 is bit mode: instead of a fixed value, the last value read for the pin is
        // sent back with selectedBit set through PublicVoids.setBit.
        if (io.valueType==1) {
            long lastValueReaded=(long) ActivityMain.getPinValue(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
            long newValue=lastValueReaded;
            if (ON_OFF ==1) {
                newValue=PublicVoids.setBit(lastValueReaded,io.selectedBit, io.bitStateOnValue);
            }else {
                int bitValue=1;
                // Off writes the opposite of the on bit: 1 when bitStateOnValue is 0, otherwise 0,
                // so bitStateOnValue 2 also gives 0.
                if (io.bitStateOnValue!=0) bitValue=0;
                newValue=PublicVoids.setBit(lastValueReaded,io.selectedBit, bitValue);
            }
            value = newValue;
        }else {
            if (ON_OFF ==1) {
                value = io.valueON;
            } else {
                value = io.valueOFF;
            }
        }
        // Uses the same server, unit, pin, format and function as the poll command, so the write
        // goes to the register that lifePulse reads.
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID,io.pinMode,io.pin,value,io.unitID,io.registerFormat,io.functionID));
    }


    @Override
    public  void lifePulse(){
        if (isPushed) return;
        double newValue=ActivityMain.getPinValue(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
        // Repeated identical readings are skipped; onConnect sets an odd old value so the first
        // reading after connecting always passes.
        if (newValue!= digitalIO_state_old){
            // A reading equal to this exact constant leaves ON_OFF and the image alone but is
            // still stored as the old value below.
            if (newValue!=1.65656e-10) {
                if (io.valueType==1) {
                    if (PublicVoids.getBit((long) newValue, io.selectedBit)==io.bitStateOnValue) {
                        ON_OFF = 1;
                    } else {
                        ON_OFF = 0;
                    }
                    setWidgetBackground();
                    this.invalidate();
                }else {
                    // In normal mode anything other than valueOFF counts as on, e.g. valueOFF 0
                    // and a reading of 3 give on; in inverted mode anything other than valueON
                    // counts as off. Other switchMode values leave ON_OFF as it was.
                    if (io.switchMode==0) {//normal -push button
                        if (newValue != io.valueOFF ) {
                            ON_OFF = 1;
                        } else {
                            ON_OFF = 0;
                        }
                    }else if (io.switchMode==1) {//inverted -push button
                        if ( newValue != io.valueON) {
                            ON_OFF = 0;
                        } else {
                            ON_OFF = 1;
                        }
                    }
                    setWidgetBackground();
                    this.invalidate();
                }
            }
            digitalIO_state_old =newValue;
        }
    }

    @Override
    public void onConnect(){
        // An unlikely non-integer value that a reading is not expected to equal, so the first
        // lifePulse after connecting refreshes the state and image.
        digitalIO_state_old =3.4343e-06;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        // A zero schedule makes the next getInfoCommandList call with a positive time return the
        // list at once.
        nextRefreshTime=0;
    }

    @Override
    public void onDisconnect(int serverID){
        // serverID 0 resets widgets on every server; otherwise only those on the given server are
        // reset.
        if (serverID==0 || serverID==io.serverID) {
            ON_OFF = 0;
            setWidgetBackground();
        }
    }

    @Override
    public void onDelete(){
        controller.deleteDigitalOutput(io.ID);
        ((android.widget.RelativeLayout) this.getParent()).removeView(this);
    }

    private void initInfoCommandList(){
        infoCommandList.clear();
        // pin modes 1010 and 1011 are not polled
        if (io.pinMode==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY || io.pinMode==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)return;
        // The list holds at most one read command for this widget's pin.
        infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,1,io.unitID,io.registerFormat,io.functionID));
    }

    @Override
    public  ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int mode,long time){
        // refresh time -1000: no more updates, -2000: update only once
        if (serverID!=io.serverID || infoCommandList.size()==0 || widgetRefreshTime==-1000) return null;
        // For example, with refreshTime 1000 a call at time 5000 returns the list and sets the
        // next poll to 6000, so a call at 5500 returns null. After one poll, -2000 becomes -1000,
        // which stops polling.
        if (time>nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        }
        return null;
    }

    @Override
    public boolean clearServer(int serverID,int clearType){//return true if the component is deleted , clearType = 0 clear server , otherwise remove server
        // The widget is first detached (serverID -1); clearType 0 keeps it on the panel, any other
        // value deletes its record and removes the view.
        if (serverID!=io.serverID) return false;
        io.serverID=-1;
        controller.clearDigitalOutputServerID(io.ID);
        if (clearType==0){
            controller.clearDigitalOutputServerID(io.ID);
            return false;
        }
        controller.deleteDigitalOutput(io.ID);
        onDelete();
        return true;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        try {
            // Inserts a clone of io, so the panel copy is a separate object from this widget's io.
            db.insertDigitalOutputComponent((ClassComponentDigitalOutput) io.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public android.view.View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        android.view.View view = null;
        try {
            ClassComponentDigitalOutput io_new = (ClassComponentDigitalOutput) io.clone();
            io_new.panelID = panelID;
            // The server is remapped only when both IDs are positive and differ, and the widget is
            // on the server being replaced.
            if (newServerID != replacedServerID && newServerID > 0 && replacedServerID > 0 && io_new.serverID == replacedServerID)
                io_new.serverID = newServerID;
            long newID = db.insertDigitalOutputComponent(io_new);
            // A new view is made only when the insert returns a positive ID; an insert or clone
            // failure leaves the result null.
            if (newID > 0) {
                io_new.ID = (int) newID;
                view = new CustomView_digital_output(context_, io_new);
            }
        } catch (CloneNotSupportedException e) {
        }
        return view;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder=viewOrder;
        controller.updateDigitalOutputComponent_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
    @Override
    public int getServerID(){
        return io.serverID;
    }
    @Override
    public int getDatabaseID(){
        return io.ID;
    }
    @Override
    public void showSettingsWindow(){
        new  Class_IO_settings(context_).showDialogDigitalOutput_setting(this,io.type);
    }
    @Override
    public int getType(){
        return 2000;
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * Ends a timed push; if the finger is still down it leaves the output on and returns, and the
     * following ACTION_UP sends off because pushIsActive is now false.
     */
    public Runnable pushButtonUP= new Runnable() {
        @Override
        public void run() {
            pushIsActive=false;
            if (isPushed) return;
            ON_OFF =0;
            setWidgetBackground();
            sendCommand();
            invalidate();
        }
    };


}
