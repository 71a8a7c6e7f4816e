/*
 * Draws a panel widget that reads one input pin, multiplies the reading by a stored calibration
 * coefficient and sends the rounded product to an output pin. The label shows either fixed text or
 * the coefficient itself. The constructor loads the error icon and then calls setSettings, which
 * sizes the view, builds the paints and fills infoCommandList. The host then polls
 * getInfoCommandList for read requests and calls lifePulse, which forwards each changed reading.
 * In edit mode, touches drag the widget on a grid and open its settings; otherwise a long press
 * opens a dialog to change the coefficient, and each change is written through ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ViewConstructor")
@SuppressWarnings("all")
public class CustomView_calibration extends CustomView_base implements View.OnClickListener {

    /**
     * Holds the widget's stored settings; drag, dialogs and cloning change it in place.
     */
    public ClassComponentCalibration io;
    boolean drawFrame=false;
    /**
     * Holds the last input reading lifePulse acted on, so a reading is forwarded only when it
     * differs from this.
     */
    double valueOld=0;
    float textX=0,textY=0;
    String displayText="";
    Paint painttext;
    /**
     * Holds the polling interval from io.refreshTime1; -1000 turns polling off and -2000 allows a
     * single poll.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    Resources res;
    Paint paintFrame;
    Bitmap bitmap_no_server;
    double outputValue=0;
    /**
     * Holds the read requests handed to the host by getInfoCommandList; initInfoCommandList
     * rebuilds it.
     */
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    private Context context_;

    public CustomView_calibration(Context context, ClassComponentCalibration uio ) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io = uio;
        context_ = context;
        res = getResources();
        try {
            // If decoding runs out of memory, the icon stays null and setSettings skips rescaling
            // it.
            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);

        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        setSettings();
    }

    @Override
    //----------------------------------
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        // DX and DY are the drawing size, with floors of 10 and 4; the layout size below may be
        // larger.
        DX=io.sizeX;
        DY=io.sizeY;
        if (DX<10) DX=10;
        if (DY<4) DY=4;
        initPaint();
        // A viewType of 1 shows io.viewText; any other value shows the coefficient as text.
        displayText=(io.viewType==1?io.viewText:ActivityMain.doubleToString(io.coefficient));
        // Places the text baseline at 73% of the height, e.g. DY=40 gives textY=29.2.
        textY = (float) (DY * 0.73);
        int DXX = DX;
        int DYY = DY;
        if (DXX < ActivityMain.minViewDX) DXX = ActivityMain.minViewDX;
        if (DYY < ActivityMain.minViewDY) DYY = ActivityMain.minViewDY;
        // The layout is never smaller than the minimum view size, so tiny widgets stay touchable.
        this.setLayoutParams(new RelativeLayout.LayoutParams(DXX, DYY));
        // drawFrame is set whenever either side reached the minimum size, including when it was
        // exactly that size.
        if (DXX == ActivityMain.minViewDX || DYY == ActivityMain.minViewDY) {
            drawFrame = true;
        } else {
            drawFrame = false;
        }
        if (bitmap_no_server != null) {
            try {
                // The icon is redecoded and scaled to a square a quarter of DX wide, e.g. DX=80
                // gives 20x20.
                bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_server_error), DX / 4, DX / 4, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }
        widgetRefreshTime=io.refreshTime1;
        initInfoCommandList();
        isHidden = (io.alwaysHide == 1);
        // Widgets marked always-hidden stay visible in edit mode so they can still be selected and
        // moved.
        if (isHidden & !ActivityMain.editMode) this.setVisibility(View.INVISIBLE);
        else this.setVisibility(View.VISIBLE);
        invalidate();
    }

    //----------------------------------
    public void initPaint() {
        painttext = new Paint();
        painttext.setAntiAlias(true);
        painttext.setStyle(Paint.Style.FILL);
        // Font size scales with height, e.g. a fontSize of 0.5 with DY=40 gives 20 px.
        painttext.setTextSize((float) (io.fontSize * DY));
        painttext.setColor(io.colorText);

        int fontStyleF=Typeface.NORMAL;
        // Style codes 1, 2 and 3 map to bold, italic and bold italic; any other code stays normal.
        switch (io.fontStyle){
            case 1: fontStyleF=Typeface.BOLD;break;
            case 2: fontStyleF=Typeface.ITALIC;break;
            case 3: fontStyleF=Typeface.BOLD_ITALIC;break;
        }

        painttext.setTypeface(ClassSelectorFont.getFontByID(context_,io.fontID,fontStyleF));

        // The x anchor matches the alignment: 0 for left, DX for right, and DX/2 for center, which
        // is the default.
        switch (io.align){
            case 1:{
                painttext.setTextAlign(Paint.Align.LEFT);
                textX=0;
                break;
            }
            case 2:{
                painttext.setTextAlign(Paint.Align.RIGHT);
                textX=DX;
                break;
            }
            default:{
                painttext.setTextAlign(Paint.Align.CENTER);
                textX=(float) (DX/2);
            }
        }

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(displayText, textX, textY, painttext);

            // In edit mode the four edges are stroked so the widget's bounds are visible while
            // arranging.
            if (ActivityMain.editMode ) {
                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
            }
        }


    Handler longClickHandler=new Handler();

    long startClickTime=0;
    boolean clickDown=false;
    //-------  handle click view-------------------
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    long time= Calendar.getInstance().getTimeInMillis()-startClickTime;
                    // A move before startMoveDelay has passed is ignored, so a quick tap does not
                    // shift the widget.
                    if (time<=startMoveDelay) break;
                    // The new position is the view's position plus the finger's offset from where
                    // it touched down.
                    dX = this.getX() + event.getX() - x0;
                    dY = this.getY() + event.getY() - y0;
                    // Snaps down to the grid, e.g. gridSize 10 and dX 37.6 give 30.
                    dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    if (dX < 0) dX = 0;
                    // If the right edge would pass the parent, x is pulled back to the last grid
                    // step that still fits.
                    if (dX + getWidth() > ((View) this.getParent()).getWidth()) {

                        dX = ((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                    }
                    if (dY < 0) dY = 0;
                    // The new position is copied into io so later saves and clones use it.
                    io.x = dX;
                    io.y = dY;
                    this.animate().x(dX).y(dY).setDuration(0).start();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    // The position is saved on every release, whether or not the widget moved.
                    db.updateCalibrationPosition (io.ID, this.getX(), this.getY());
                    // A release within MAX_CLICK_DURATION (300 ms) of touch down counts as a tap
                    // and opens the settings dialog.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogCalibrationSettings(this);
                    }
                    break;
                }
            }
            // Stops the parent from taking over the gesture, such as scrolling, while the widget
            // is dragged.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    x0 = event.getX();
                    y0 = event.getY();
                    clickDown=true;
                    // Schedules the long press check; pushButtonDown runs after io.longClickTime
                    // unless the finger lifts first.
                    longClickHandler.postDelayed (pushButtonDown, io.longClickTime); //for long click
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // A release or cancel clears clickDown and removes the pending callback, so a
                    // short press opens nothing.
                    clickDown=false;
                    longClickHandler.removeCallbacks(pushButtonDown);
                    break;
                }
            }
            return super.onTouchEvent(event);
        }
    }

    public Runnable pushButtonDown = new Runnable() {
        public void run() {
            // clickDown is checked again because the finger may have lifted after the callback was
            // queued.
            if (clickDown)
            {
                showUserSettingsDialog();
                clickDown=false;
                longClickHandler.removeCallbacks(pushButtonDown);
            }
        }
    };

    private float x0=0,y0=0,dX=0,dY=0;
    int DX,DY;

    private final static int MAX_CLICK_DURATION = 300;

    private void sendCommand(double value){
        // Addresses the output side of io: serverID, pinMode, pin, unitID_output and
        // functionID_output.
        ActivityMain.sendCommandToServer(new ClassCommandMini (io.serverID , io.pinMode,io.pin, value,io.unitID_output,io.registerFormatOutput,io.functionID_output));
    }


    //****************************************************
    //*************  life cycle   ************************
    //****************************************************

    //================================
    public void lifePulse(){
        // The reading comes from the input side of io, which may name a different server than the
        // output.
        double value=ActivityMain.getPinValue(io.input1PinMode,io.input1Pin,io.input1ServerID,io.unitID_input,io.functionID_input);
        if (value !=valueOld) {
            // A reading equal to this constant is recorded in valueOld but not sent.
            if (value != 1.65656e-10)
            {
                // E.g. coefficient 2.5 and reading 4 give 10.0, which is then rounded with
                // io.decimal before sending.
                outputValue = io.coefficient * value;
                outputValue = PublicVoids.round(outputValue,io.decimal);
                sendCommand(outputValue);  //send to remote server
            }
            // valueOld is updated even when nothing is sent, so an unchanged reading is not
            // checked again.
            valueOld=value;
        }
    }

    //--------------------------------
    @Override
    public void onConnect(){
        initInfoCommandList();
     }
    public void onDisconnect(int network) {
        // Redraws only when all networks (0) or this widget's own server are disconnected.
        if (network ==0 || network==io.serverID )invalidate();
    }
    public void onDelete(){
        new ClassDatabase(context_).deleteCalibration(io.ID);
        super.onDestroy();
        ((RelativeLayout)this.getParent()).removeView(this);
    }
    //================================
    private void initInfoCommandList(){
        infoCommandList.clear();
        // Memory and retentive memory input modes add no read request, so the list stays empty for
        // them.
        if (io.input1PinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE && io.input1PinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY ) {
            infoCommandList.add(new ClassCommandMini(io.input1ServerID , io.input1PinMode, io.input1Pin, 1,io.unitID_input,io.input1RegisterFormat,io.functionID_input));
        }
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int network, int panelID, long now) {
        // Only requests for the input's server are returned; other networks get null.
        if (network !=io.input1ServerID) return null;
        if (widgetRefreshTime==-1000) return null;
        // E.g. widgetRefreshTime 1000 and now 5000 return the list and set nextRefreshTime to
        // 6000; calls up to 6000 get null.
        if (now> nextRefreshTime) {
            nextRefreshTime=now+ widgetRefreshTime;
            // With -2000 the list is returned once and then polling is turned off by switching to
            // -1000.
            if (widgetRefreshTime== -2000)  widgetRefreshTime= -1000;//disable future refreshes
            return infoCommandList;
        }
        return null;
    }
    @Override
    public boolean clearServer(int serverID, int deleteMode) {
        // Only a widget whose output server matches is affected; deleteMode 0 keeps the widget,
        // and any other value deletes it and returns true.
        if (serverID == io.serverID) {
            io.serverID = -1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearCalibrationServerID(io.ID);
            if (deleteMode == 0) {
                //clear serverID
                db.clearCalibrationServerID(io.ID);
                return false;
            } else {//delete widget
                db.deleteCalibration(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertCalibration(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        try {
            ClassComponentCalibration cloneOFcomponent=(ClassComponentCalibration) io.clone();
            cloneOFcomponent.panelID=panelID;
            // Server IDs are remapped only when both IDs are positive and differ, and only for
            // fields that used the replaced server.
            if (newServerID!=replacedServerID && newServerID>0 && replacedServerID>0){
                if (cloneOFcomponent.serverID == replacedServerID) cloneOFcomponent.serverID = newServerID;
                if (cloneOFcomponent.input1ServerID == replacedServerID) cloneOFcomponent.input1ServerID =newServerID;
            }
            long newPinID = db.insertCalibration(cloneOFcomponent);
            // A new view is built only when the database insert returned a positive row ID;
            // otherwise, or if cloning fails, the result is null.
            if (newPinID > 0) {
                cloneOFcomponent.ID = (int) newPinID;
                return  new CustomView_calibration(context_, cloneOFcomponent);
            }
        } catch (CloneNotSupportedException e) {

        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder =viewOrder;
        db.updateCalibration_viewOrder(io.ID, viewOrder);
    }
    @Override
    public int getViewOrder() {return io.viewOrder;}

    @Override
    public int getServerID() {
        return io.serverID;
    }



    public void showUserSettingsDialog(){
        ClassSelectorEnterValue selector=new ClassSelectorEnterValue(context_, io.coefficient, res.getString(R.string.public_calibration),"","",new ClassSelectorEnterValue.callbackInterface() {
            @Override
            public void onClose(double value) {
                // Entering the same coefficient changes nothing; a new one is saved, shown if
                // viewType is 0, and applied at once.
                if (value!=io.coefficient) {
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateCalibrationValue(io.ID,value);
                    io.coefficient =value;
                    if (io.viewType==0){
                        displayText=ActivityMain.doubleToString(io.coefficient);
                    }
                    // Changing valueOld makes the following lifePulse treat the current reading as
                    // new, so the output is resent with the new coefficient unless the reading
                    // equals this value.
                    valueOld=0.0000456;
                    lifePulse();
                    invalidate();
                }
            }
        });

    }


    //--------------------------------
   @Override
    public int getDatabaseID() {
        return io.ID;
    }
    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogCalibrationSettings(this);
    }
    @Override
    public int getType() {
        return 40000;
    }

    @Override
    public void onClick(View v) {

    }
}
