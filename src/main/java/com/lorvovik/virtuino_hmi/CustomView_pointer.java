/*
 * A panel widget that reads one pin value from a server, multiplies it by io.multiplier, and shows
 * it as a pointer bitmap or a numeric label. The pointer or label is shifted along a route whose
 * length in pixels is io.pointerRoute, in proportion to where the value sits between a lower and
 * an upper limit. setSettings derives all geometry, paints and the scaled image from the
 * ClassComponentPointer io, and onDraw relies on those fields. Each lifePulse call reads the
 * value, redraws and fires commands when the value changes, and updates the limits from optional
 * limit pins. getInfoCommandList hands the poll request to the caller at widgetRefreshTime
 * intervals, and in edit mode touches drag the view on a grid, save its position, and open the
 * settings dialog on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The widget's persistent state lives in io; the view keeps derived geometry and the latest
 * reading, and writes position, order and deletion through ClassDatabase.
 */
public class CustomView_pointer extends CustomView_base implements View.OnClickListener {
    /**
     * Milliseconds between down and up below which an edit-mode touch counts as a tap and opens
     * the settings dialog.
     */
    private static final int MAX_CLICK_DURATION=300;
    // value returned by the pin readers when no valid value is available
    private static final double ERROR_DOUBLE=1.65656e-10;
    /**
     * Grid-snapped target position during an edit-mode drag, copied into io.x and io.y.
     */
    private float  dX, dY;
    int pointerDistance=0;
    private ClassValueUnit displayedValueUnit=new ClassValueUnit(0,0);
    /**
     * displayedValueOld starts at a value different from displayedValue's initial 0, so a first
     * reading of 0 still counts as a change in lifePulse.
     */
    private double displayedValueOld=0.00098756,displayedValue=0;
    /**
     * The limits start from io.startValue and io.endValue and may be replaced by limit pin
     * readings in lifePulse; valueRange is always recomputed as limitUp minus limitDown.
     */
    private double limitUp, limitDown,valueRange;
    private Bitmap pointerImage;
    private Bitmap bitmap_no_server;
    ClassDatabase controller;
    private Context context_;
    Resources res;
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<ClassCommandMini>();
    /**
     * pointerDistanceX1/Y1 to X2/Y2 is the route line drawn in edit mode; pointerDX/pointerDY is
     * the pointer size; DX/DY is the drawn extent including the route.
     */
    int pointerDistanceX1,pointerDistanceX2,pointerDistanceY1,pointerDistanceY2,pointerDX,DX,pointerDY,DY;
    int sizeY=20,textDXPos=0;
    float  textDYPos=0,xCorrection1=0,xCorrection2=0;
    private Paint paint,paintFrame;
    /**
     * Set to a single space when io.symbol is non-empty, so the label reads number, space, symbol.
     */
    String symbolKeno="";
    boolean isTalkActive=false, sendCommandPerSeconds=false;
    /**
     * Milliseconds between poll requests; -2000 means poll once and -1000 means never poll (see
     * getInfoCommandList).
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    boolean clickDown = false;
    long startClickTime=0;
    public ClassComponentPointer io;
    public CustomView_pointer(Context context,ClassComponentPointer led_io) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener( this);
        io=led_io;
        context_=context;
        controller=new ClassDatabase(context_);
        res = this.getResources();
        setX((float) led_io.x);
        setY((float) led_io.y);
        bitmap_no_server=ActivityMain.noServerBitmap;
        setSettings();
    }

    /**
     * Text size equals sizeY, so the label is as tall as the widget; textDXPos and textDYPos
     * anchor the text for io.fontAlign.
     */
    public void initPaint(int DX, int DY) {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sizeY);
        paint.setColor(io.fontColor);
        // fontType 0 to 3 selects normal, bold, italic or bold italic; any other value keeps
        // normal.
        int typeface=Typeface.NORMAL;
        switch (io.fontType){
            case 0 : typeface= Typeface.NORMAL;break;
            case 1 : typeface= Typeface.BOLD;break;
            case 2 : typeface= Typeface.ITALIC;break;
            case 3 : typeface= Typeface.BOLD_ITALIC;break;
        }
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,typeface));
        Rect bounds = new Rect();
        paint.getTextBounds("1Vg", 0, 3, bounds);
        // Subtracting (descent+ascent)/2 puts the text's vertical middle sizeY/2 above the draw y.
        // Example with sizeY 20, ascent -18, descent 5: textDYPos = -10 + 6.5 = -3.5.
        switch (io.fontAlign){
            default :  paint.setTextAlign(Paint.Align.CENTER);
                textDYPos=-(sizeY/2)-(paint.descent()+paint.ascent()) / 2;
                textDXPos=io.sizeX/2;
                break;
            case 1 :   paint.setTextAlign(Paint.Align.LEFT);
                // For type 5 the anchor is half the width, which xCorrection2 then adds to the
                // route length.
                if(io.type==5){
                    textDXPos=io.sizeX/2;
                }else{
                    textDXPos=0;
                }
                textDYPos=-1-sizeY/2-(paint.descent()+paint.ascent()) / 2;
                break;
            case 2 :  paint.setTextAlign(Paint.Align.RIGHT);
                textDYPos=-(sizeY/2)-(paint.descent()+paint.ascent()) / 2;
                if(io.type==5){
                    textDXPos=io.sizeX/2;
                }else{
                    textDXPos=io.sizeX;
                }
                break;
        }
    }


    /**
     * Re-derives everything from io, so it can be rerun after io changes; the constructor calls it
     * once.
     */
    public void setSettings() {
        setX((float) io.x);    setY((float) io.y);
        sizeY=io.sizeY;
        // sizeY 0 means height follows the image aspect ratio. Example: a 200x50 image with sizeX
        // 80 gives c 0.25 and sizeY 20; without an image the height is 2.
        if(io.sizeY==0){
            if(io.pointerImage!=null) {
                float c= (float)io.pointerImage.getHeight()/(float)io.pointerImage.getWidth();
                sizeY =(int)(io.sizeX*c) ;
            }
            else sizeY=2;
        }

        // 0-vertical N,  1-horizontal E,  2-horizontal W, 3-vertical_numeric N, 4-horizontal_numeric E, 5-horizontal_numeric W
        pointerDX=io.sizeX;     pointerDY=sizeY;   pointerDistance=io.pointerRoute;
        // Types 0/3 move vertically, 1/4 move right, 2/5 move left; any other type is treated as
        // vertical.
        int pointerType=0;
        if(io.type==0 || io.type==3) pointerType=0;
        else if(io.type==1 || io.type==4) pointerType=1;
        else if(io.type==2 || io.type==5) pointerType=2;

        // The route extends the height for vertical types and the width for horizontal ones.
        // Example: sizeX 40, sizeY 20, route 100, type 0 gives a 40x120 extent and a route line
        // from (20,10) to (20,110).
        switch (pointerType) {
            case 0:  pointerDistanceX1 = pointerDX / 2; pointerDistanceX2 = pointerDX / 2;
                pointerDistanceY1 = sizeY / 2;       pointerDistanceY2 = sizeY / 2 + io.pointerRoute;
                DX = io.sizeX;      DY = sizeY + io.pointerRoute;
                break;
            case 1:
                pointerDistanceX1 = pointerDX / 2; pointerDistanceX2 = pointerDX / 2 + io.pointerRoute;
                pointerDistanceY1 = sizeY / 2;       pointerDistanceY2 = sizeY / 2;
                DX = io.sizeX+io.pointerRoute;      DY = sizeY;
                break;
            case 2:
                pointerDistanceX1 = pointerDX / 2; pointerDistanceX2 = pointerDX / 2 +io.pointerRoute;
                pointerDistanceY1 = sizeY / 2;       pointerDistanceY2 = sizeY / 2;
                DX = io.sizeX+io.pointerRoute;      DY = sizeY;
                break;
        }
        // Only the layout size is raised to ActivityMain's minimum; DX and DY used for drawing
        // keep the real extent.
        int dx=DX;
        int dy=DY;
        if(dx<ActivityMain.minViewDX) dx=ActivityMain.minViewDX;
        if(dy<ActivityMain.minViewDY) dy=ActivityMain.minViewDY;

        setLayoutParams(new RelativeLayout.LayoutParams(dx,dy));

        initPaint(DX, DY);

        if(io.pointerImage!=null) {
            try {
                // Scaled to the pointer size; on OutOfMemoryError pointerImage stays null and
                // types 0 to 2 draw no pointer.
                pointerImage = Bitmap.createScaledBitmap(io.pointerImage, pointerDX, pointerDY, false);
            }catch (OutOfMemoryError e){
                pointerImage=null;
            }
        } else pointerImage=null;
        widgetRefreshTime=io.refreshTime;
        limitDown=io.startValue;     limitUp=io.endValue;   valueRange=limitUp-limitDown;
        // xCorrection1 is the type 4 label x at limitDown. xCorrection2 equals route plus
        // textDXPos for type 5, since DX is sizeX plus route; with route 100 and a centred 40-wide
        // label it starts at 120 and reaches 20 at limitUp.
        xCorrection1=(float)(io.sizeX/2);
        xCorrection2=(float)(DX-pointerDX+textDXPos);
        if(io.symbol.length()>0) symbolKeno=" ";

        // lifePulse calls checkCommandUpdate only when at least one command has compareState 6
        // with a positive interval.
        sendCommandPerSeconds=false;
        if(io.commandsList.size()>0) {
            for (int i=0; i<io.commandsList.size(); i++)  {
                ClassCommand commandItem = io.commandsList.get(i);
                if(commandItem.compareState==6){
                    if(commandItem.compareValue1>0) {
                        sendCommandPerSeconds=true;
                        break;
                    }
                }
            }
        }

        // Rebuilds the poll request because pin, server or mode in io may have changed.
        initInfoCommandList();
        invalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // With hideState 1 an out-of-limit value hides the pointer or label; otherwise the
            // value is clamped to the limits before positioning.
            boolean isPointerOutOfRange=((io.hideState==1 )&(displayedValue<limitDown || displayedValue>limitUp)) ;
            if(!isPointerOutOfRange) {
                double value=displayedValue;
                if( value < limitDown) value=limitDown;
                else if( value> limitUp) value=limitUp;
                // Offset along the route. Example: limits 0 to 50, value 20, route 100 gives
                // deltaX 40 pixels.
                float deltaX = (float) (((value - limitDown) / valueRange) * io.pointerRoute);

                // Types 0 to 2 draw the bitmap; type 0 starts at the bottom and moves up, type 1
                // moves right from 0, type 2 starts at the right end and moves left.
                if(io.type<3) {
                    switch (io.type){
                        case 0: // Pointer Up
                            if(pointerImage!=null) canvas.drawBitmap(pointerImage, 0, DY-pointerDY-deltaX, null);
                            break;
                        case 1: // Pointer Right
                            if(pointerImage!=null)  canvas.drawBitmap(pointerImage, deltaX, 0, null);
                            break;
                        case 2:
                            if(pointerImage!=null)  canvas.drawBitmap(pointerImage, DX-pointerDX-deltaX, 0, null);
                            break;
                    }

                } else{
                    // The label shows the unclamped displayedValue, while its position uses the
                    // clamped value.
                    String text=PublicVoids.getNumberFormat(displayedValue,io.decimal)+symbolKeno+io.symbol;
                    switch (io.type){
                        case 3:
                            canvas.drawText(text, textDXPos  , DY-deltaX+ textDYPos-1, paint);
                            break;
                        case 4:
                            canvas.drawText(text, xCorrection1 +deltaX  , sizeY-paint.descent(), paint);
                            break;
                        case 5:
                            canvas.drawText(text, xCorrection2 -deltaX  , sizeY-paint.descent(), paint);
                            break;
                    }
                }
            }

            // A serverID below 1, as set by clearServer, means no server is assigned, so the
            // no-server bitmap is overlaid.
            if( io.serverID < 1) {
                if(bitmap_no_server!=null) canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            }

            // In edit mode a frame is drawn, red when this view is the selected child index, plus
            // the route line.
            if(ActivityMain.editMode) {
                int svIndex = ((RelativeLayout) this.getParent()).indexOfChild(this);

                if (ActivityMain.selectedView == svIndex) {
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                } else
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
                canvas.drawLine(pointerDistanceX1, pointerDistanceY1, pointerDistanceX2, pointerDistanceY2, paintFrame);
            }

        }catch (Exception  ee) { }
    }

    /**
     * Touch-down position inside the view, subtracted during moves so the view keeps its offset
     * under the finger.
     */
    float x0,y0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // startClickTime serves both the move delay and the tap test on ACTION_UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!clickDown){
                        clickDown=true;
                    }
                    x0=event.getX();
                    y0=event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement starts only after startMoveDelay ms, so a quick tap does not shift
                    // the view. Positions are snapped down to the grid: gridSize 10 turns 57.3
                    // into 50; left, top and right edges are clamped, the right clamp also
                    // snapped.
                    if (clickDuration > startMoveDelay) {
                        dX = event.getX() + getX() - x0;
                        dY = event.getY() + getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Saves the final position and recalculates the panel height before testing
                    // for a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updatePointerPosition(io.ID, getX(), getY());

                    long clickDuration1 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown=false;
                    if(clickDuration1 < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogPointer(this);
                    }
                    break;
            }
            // Stops parent views from taking over the touch stream while editing.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }else
            return super.onTouchEvent(event);
    }

    /**
     * valueSetState 0 sends commandValue; 1 reads the command's pin and adds commandValue, capped
     * at limitUp; 2 subtracts, floored at limitDown; 3 sends displayedValue. Example for 1: pin
     * 18, commandValue 5, limitUp 20 sends 20. Negative states and unread pins send nothing.
     */
    private void sendCommand( ClassCommand commandItem) {
        double setPoint=commandItem.commandValue;
        boolean sendParamter=false;
        if(commandItem.valueSetState>=0) {
            switch (commandItem.valueSetState){
                case 0 :  setPoint=commandItem.commandValue; sendParamter=true; break;
                case 1 :  setPoint=ActivityMain.getPinValue(commandItem.pinMode,commandItem.pin,commandItem.serverID,commandItem.unitID,commandItem.functionID);
                    if(setPoint!=ERROR_DOUBLE){ sendParamter=true; setPoint+=commandItem.commandValue; if(setPoint>commandItem.limitUp) setPoint=commandItem.limitUp;  }
                    break;
                case 2 :  setPoint=ActivityMain.getPinValue(commandItem.pinMode,commandItem.pin,commandItem.serverID,commandItem.unitID,commandItem.functionID);
                    if(setPoint!=ERROR_DOUBLE){ sendParamter=true; setPoint-=commandItem.commandValue;if(setPoint<commandItem.limitDown) setPoint=commandItem.limitDown;  }
                    break;
                case 3:
                    sendParamter=true;
                    setPoint=displayedValue;
                    if(setPoint==ERROR_DOUBLE) sendParamter=false;
                    break;
            }
            if(sendParamter ) ActivityMain.sendCommandToServer(new ClassCommandMini(commandItem.serverID, commandItem.pinMode, commandItem.pin, setPoint, commandItem.unitID,commandItem.registerFormat,commandItem.functionID));
        }
    }


    /**
     * compareState 0 fires on equality, 1 on rising past compareValue1, 2 on falling below it, 3
     * on entering [compareValue1, compareValue2], 4 on leaving it, 5 on any change. Example for 1
     * with compareValue1 10: 9 to 11 fires, 11 to 12 does not.
     */
    private void checkCommand(double newValue, double oldValue) {
        if(io.commandsList.size()>0) {
            for (int i=0; i<io.commandsList.size(); i++)  {
                ClassCommand commandItem = io.commandsList.get(i);
                boolean sendParamter=false;
                switch (commandItem.compareState){
                    case 0 :  if(newValue==commandItem.compareValue1) sendParamter=true; break;
                    case 1 :  if((newValue>commandItem.compareValue1)&(oldValue<=commandItem.compareValue1)) sendParamter=true; break;
                    case 2 :  if((newValue<commandItem.compareValue1)&(oldValue>=commandItem.compareValue1)) sendParamter=true; break;
                    case 3 :
                        boolean isNew=isInRange(newValue,commandItem.compareValue1,commandItem.compareValue2);
                        boolean isOld=isInRange(oldValue,commandItem.compareValue1,commandItem.compareValue2);
                        if(isNew&!isOld) sendParamter=true;
                        break;
                    case 4:
                        boolean lsNew=!isInRange(newValue,commandItem.compareValue1,commandItem.compareValue2);
                        boolean lsOld=isInRange(oldValue,commandItem.compareValue1,commandItem.compareValue2);
                        if(lsNew&lsOld) sendParamter=true;
                        break;
                    case 5:
                        sendParamter=true;
                        break;
                }
                if(sendParamter) sendCommand(commandItem);
            }
        }
    }
    /**
     * Both bounds are inclusive; when x is greater than y no value is in range.
     */
    boolean isInRange(double value,double x,double y){
        boolean isNewValueLessThanY=value<=y;
        boolean isNewValueGreaterThanX=value>=x;
        return isNewValueLessThanY&isNewValueGreaterThanX;
    }

    // send command per seconds...
    private void checkCommandUpdate(double newValue) {
        long now = Calendar.getInstance().getTimeInMillis();
        for (int i=0; i<io.commandsList.size(); i++)  {
            ClassCommand commandItem = io.commandsList.get(i);
            // compareValue1 is an interval in seconds: 2.5 becomes 2500 ms, and lastSendTime on
            // the command records the last send.
            long timeDiff= (long) (commandItem.compareValue1*1000L);

            boolean sendParamter =commandItem.compareState==6;
            sendParamter&= now - commandItem.lastSendTime > timeDiff; // send only if the interval has passed
            if(sendParamter) {
                commandItem.lastSendTime=now;
                sendCommand(commandItem);
            }
        }
    }


    @Override
    public void lifePulse() {
        // Only valid readings are multiplied and cause a redraw and command check; an invalid
        // reading is still stored as old, so the next valid one always counts as a change.
        displayedValueUnit = ActivityMain.getPinValueUnit( io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
        displayedValue=displayedValueUnit.value;
        if(displayedValue!=ERROR_DOUBLE) displayedValue=displayedValue*io.multiplier;
        if(displayedValue!=displayedValueOld  ) {
            if(displayedValue!=ERROR_DOUBLE ) {
                invalidate();
                checkCommand(displayedValue,displayedValueOld);
            }
            displayedValueOld=displayedValue;
        }
        // Interval commands run on every pulse, whether or not the value changed.
        if(sendCommandPerSeconds){
            checkCommandUpdate(displayedValue);
        }
        // A limitDownPinMode of -1 keeps the fixed lower limit; otherwise a valid, changed reading
        // replaces it and redraws.
        if(io.limitDownPinMode!=-1){
            double limitDownNew= ActivityMain.getPinValue(io.limitDownPinMode,io.limitDownPin,io.limitDownServerID, 0,0);
            if(limitDownNew!=ERROR_DOUBLE){
                if(limitDownNew!=limitDown) {
                    limitDown=limitDownNew;  valueRange=limitUp-limitDown;
                    invalidate();
                }
            }
        }

        if(io.limitUpPinMode!=-1){
            double limitUpNew= ActivityMain.getPinValue(io.limitUpPinMode,io.limitUpPin,io.limitUpServerID, 0,0);
            if(limitUpNew!=ERROR_DOUBLE){
                if(limitUpNew!=limitUp) {
                    limitUp=limitUpNew;  valueRange=limitUp-limitDown;
                    invalidate();
                }
            }
        }
    }

    @Override
    public void onDelete() {
        controller.deletePointer(io.ID);
        ((RelativeLayout)this.getParent()).removeView(this);
    }

    @Override
    public void onConnect() {
        // Resetting the old value makes a first reading equal to the pre-connect value count as a
        // change again; nextRefreshTime 0 makes the next getInfoCommandList poll at once, and the
        // interval is restored if it had turned silent.
        super.onConnect();
        displayedValueOld=0.00998383;
        nextRefreshTime=0;
        widgetRefreshTime=io.refreshTime;
    }

    /**
     * Memory pin modes are not requested from the server, leaving the list empty.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if(io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY && io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)
            infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,1, io.unitID,io.registerFormat,io.functionID));
    }

    /**
     * Returns null for another server, in silent mode, or before nextRefreshTime. Example:
     * interval 500 and now 1000 returns the list and sets the next time to 1500; -2000 returns it
     * once and then switches to -1000.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int mode,long now) {
        if(serverID!=io.serverID) return null;
        if(widgetRefreshTime==-1000) return null; // silent refresh;
        if( now> nextRefreshTime) {
            nextRefreshTime=now+widgetRefreshTime;
            if(widgetRefreshTime==-2000) widgetRefreshTime=-1000; // refresh once, then switch to silent mode
            return infoCommandList;
        }
        else return null;
    }

    /**
     * Mode 0 detaches the widget and keeps it with a cleared server ID, returning false; other
     * modes remove it from database and layout and return true.
     */
    @Override
    public boolean clearServer(int serverID, int delete_panel_mode) {
        if(serverID==io.serverID){
            io.serverID=-1;
            if(delete_panel_mode==0){
                controller.clearPointerServerID(io.ID); return false;
            }else{
                controller.deletePointer(io.ID);
                onDelete();
                return true;
            }
        }else
            return false;
    }

    @Override
    public void saveToPanel(ClassDatabase databaseProfile) {
        databaseProfile.insertPointer(io);
    }

    /**
     * The copy gets the new panel; server IDs equal to importServerID are remapped only when both
     * IDs are positive and differ. Returns null if cloning fails or the insert gives no positive
     * ID.
     */
    @Override
    public View cloneOfWidget(ClassDatabase databaseProfile,int panelID,int serverID,int importServerID) {
        try {
            ClassComponentPointer ioNew= (ClassComponentPointer) io.clone();
            ioNew.panelID=panelID;
            boolean modifyServerID= serverID!=importServerID & serverID>0 & importServerID>0;
            if(modifyServerID) {
                if(ioNew.serverID==importServerID) ioNew.serverID=serverID;
                if(ioNew.commandsList!=null){
                    for (int i=0; i<ioNew.commandsList.size();i++){
                        ClassCommand commandItem=ioNew.commandsList.get(i);
                        if(commandItem.serverID==importServerID) commandItem.serverID=serverID;
                    }
                }
            }
            long insertID=databaseProfile.insertPointer(ioNew);
            if(insertID>0){
                ioNew.ID=(int)insertID;
                return new CustomView_pointer(context_, ioNew);
            }else
                return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Stores the order in io and in the database.
     */
    @Override
    public void setViewOrder(int viewOrder,ClassDatabase controller) {
        io.viewOrder=viewOrder;
        controller.updatePointer_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogPointer(this);
    }

    @Override
    public int getType() {
        return 17000;
    }

}
