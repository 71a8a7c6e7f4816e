/*
 * Turns a date read from one pin into another representation and sends it to an output pin; while
 * the panel is not in edit mode the view is gone and only this conversion runs. setSettings,
 * called from the constructor and again after settings change, resolves the input and output
 * format entries and builds their SimpleDateFormat objects, which lifePulse then relies on through
 * convertTime. Each lifePulse fetches the pin value and converts it only when its date stamp has
 * changed. getInfoCommandList throttles read requests by the refresh time, and onConnect resets
 * the change tracking and throttling state. In edit mode the view draws a label and frame, snaps
 * to a grid while dragged and opens its settings dialog on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CustomView_dateConverter extends CustomView_base  implements  View.OnClickListener{


    /**
     * Milliseconds between ACTION_DOWN and ACTION_UP below which the touch counts as a tap and
     * opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Assigned to valueTextOld by onConnect as the previous text once the connection is
     * re-established.
     */
    static String noTextValue="....^&*";


    public ClassComponentDateConverter io;

    private Context context_;
    ClassDatabase controller;
    Paint paintFrame,paint;
    private float x0,y0;

    private float dX,dY;
    private  int DX,DY;
    int viewDX,viewDY;

    private ClassValueUnit displayedValueUnit=new ClassValueUnit(0,0);
    /**
     * Date stamp of the last value converted; lifePulse skips any value carrying this stamp, so
     * each reading is sent at most once.
     */
    private long valueDateOld=0;
    private double valueOld=0.0000001;
    private String valueTextOld = "";
    Bitmap bitmap_no_server=null;
     float textY;
    boolean drawFrame=false;

    /**
     * widgetRefreshTime starts as io.refreshTime; getInfoCommandList treats -1000 as "stop
     * polling" and -2000 as "poll once, then switch to -1000".
     */
    long widgetRefreshTime=0,nextRefreshTime=0;
    boolean isMemoryInput=false;
    DateFormat inputDateFormat,outputDateFormat;
    ClassSelectorDateFormat.ClassDateFormat selectedInputdateFormat=null,selectedOutputDateFormat=null;
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<ClassCommandMini>();

    public CustomView_dateConverter(Context context,ClassComponentDateConverter io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io = io_;
        this.context_=context;
        controller=ActivityMain.controller;

        bitmap_no_server = ActivityMain.noServerBitmap;

        paintFrame=new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);

        paint=new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        setSettings();
        isHidden=true;
    }
    @Override public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX=io.sizeX;
        // Height is a sixth of the width and both are at least 8 px, e.g. sizeX 120 gives 120 x
        // 20.
        DY=io.sizeX/6;
        if (DX<8) DX=8;
        if (DY<8) DY=8;
        viewDX=DX;
        viewDY=DY;
        // The layout may be larger than DX x DY so small widgets stay touchable; drawFrame is set
        // when either side equals the minimum.
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        drawFrame=(viewDX==ActivityMain.minViewDX || viewDY==ActivityMain.minViewDY) ? true : false;

        // Text size is half the height; (descent + ascent) / 2 is the offset of the glyph middle
        // from the baseline, so subtracting it from DY/2 puts the text's vertical center on the
        // middle of the box.
        paint.setTextSize(DY/2);
        textY= (float) (DY/2);
        float centerY =(paint.descent() + paint.ascent()) / 2;
        textY -= (int) centerY;
        widgetRefreshTime= io.refreshTime;

        // Outside edit mode the widget is invisible and takes no layout space, yet lifePulse still
        // converts.
        if (ActivityMain.editMode)  setVisibility(View.VISIBLE);
        else setVisibility(View.GONE);


        // Cleared first so an unmatched code leaves the entry null, which makes convertTime do
        // nothing.
        selectedInputdateFormat = null;
        selectedOutputDateFormat = null;

        for (int i = 0; i < ClassSelectorDateFormat.inDateFormat.length; i++) {
            if (io.inTimeType == ClassSelectorDateFormat.inDateFormat[i].code) {
                selectedInputdateFormat=ClassSelectorDateFormat.inDateFormat[i];
                break;
            }
        }
        for (int i = 0; i < ClassSelectorDateFormat.outDateFormat.length; i++) {
            if (io.outTimeType == ClassSelectorDateFormat.outDateFormat[i].code) {
                selectedOutputDateFormat=ClassSelectorDateFormat.outDateFormat[i];
                break;
            }
        }

        inputDateFormat=null;
        // Code 1 means a numeric timestamp and needs no formatter; code 100 uses the user-entered
        // pattern, any other code the pattern of its table entry. An invalid pattern throws, the
        // exception is swallowed and inputDateFormat stays null, so convertTime then parses the
        // text as a number.
        if (selectedInputdateFormat != null && selectedInputdateFormat.code !=1) {// code =1  ---> timestamp
            try {
                if (selectedInputdateFormat.code == 100) {
                    inputDateFormat = new SimpleDateFormat(io.inTimeFormat, Locale.getDefault());
                }
                else  inputDateFormat = new SimpleDateFormat(selectedInputdateFormat.format, Locale.getDefault());

            } catch (Exception e) {
            }
            if (inputDateFormat!=null) {
                // Both the UTC and the GMT zone have zero offset, so parsing is not shifted by the
                // device's zone.
                if (selectedInputdateFormat.type == ClassSelectorDateFormat.DATE_TYPE_UTC) inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                else inputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
        }

        outputDateFormat=null;
        // Same choice for the output side; a null outputDateFormat makes convertTime send the
        // number of milliseconds instead of text.
        if (selectedOutputDateFormat != null && selectedOutputDateFormat.code !=1) {// code =1  ---> timestamp
            try {
                if (selectedOutputDateFormat.code == 100) {
                    outputDateFormat = new SimpleDateFormat(io.outTimeFormat, Locale.getDefault());
                } else
                    outputDateFormat = new SimpleDateFormat(selectedOutputDateFormat.format, Locale.getDefault());
            } catch (Exception e) {
            }
            if (outputDateFormat!=null) {
                if (selectedOutputDateFormat.type == ClassSelectorDateFormat.DATE_TYPE_UTC) outputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                else outputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
        }

        invalidate();

        // The read command depends on pin settings that may just have changed, so it is rebuilt
        // here.
        initInfoCommandList();
    }
    @Override  protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawText("DATE CONVERTER", getWidth()/2, (float) textY, paint);

        // A serverID below 1 means no server is assigned; the marker bitmap is drawn at the
        // top-left corner.
        if (io.serverID < 1) canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);

        //...................frame
        if (!ActivityMain.editMode) return;

        // The view is highlighted in red when its index among its siblings equals
        // ActivityMain.selectedView.
        int selected_position= ((RelativeLayout) getParent()).indexOfChild(this);
        if (ActivityMain.selectedView==selected_position) paintFrame.setColor(Color.parseColor("#FF0000"));
        else paintFrame.setColor(Color.parseColor("#FFFFFF"));

        canvas.drawLine(0,0,getWidth(),0,paintFrame); //top
        canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame); // right
        canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame); //bottom
        canvas.drawLine(0,0,0,getHeight(),paintFrame); // left
    }

    //.........................................................................................

    boolean clickDown=false;
    long startClickTime=0;
    /**
     * Touches only act in edit mode, but the method always returns true and stops the parent from
     * intercepting, so enclosing containers never receive this view's gestures.
     */
    @Override  public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;

                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:

                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay ms from the press. The target is
                    // the current position plus the finger's offset, snapped down to the grid:
                    // gridSize 10 and dX 47 give 40. It is then held inside the parent's left and
                    // right edges and below the top.
                    if (clickDuration2 > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        if ((dX + getWidth()) > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;


                        if (dY < 0) dY = 0;
                        // The model position is updated live while dragging and written to the
                        // database on ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs on every release, including taps, so the panel height and stored
                    // position always match the view.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateDateConverter_position(io.ID,getX(),getY());

                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        // A press released within 300 ms both selects the view (on ACTION_DOWN)
                        // and opens its settings.
                        if (clickDuration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogDateConverterSettings(this);
                        }
                    }
                    break;
            }
        }

        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }






    //...........................................................................
    //...............................................Virtuino Server

    @Override public int getServerID() {return io.serverID;}
    /**
     * Numeric variant carrying unit, register format and function; sendTextCommand sends the
     * formatted string to the same output pin.
     */
    private void sendCommand(long sendTime) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.outServerID,io.outPinMode,io.outPin,sendTime,io.outUnitID, io.outRegisterFormat, io.outFunctionID));
    }

    private void sendTextCommand(String  sendTime) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.outServerID,io.outPinMode,io.outPin, sendTime));

    }

    // parses the incoming date (formatted text or timestamp), applies the correction and sends it in the output format
    private void convertTime(String date) {
        // No conversion until both format entries were resolved by setSettings.
        if (selectedInputdateFormat == null || selectedOutputDateFormat == null) return;
        long time;
        // Unparsable text, or a parse that fails in the formatter, yields 0, so the early return
        // below drops it; any time at or before zero is dropped too.
        if ((selectedInputdateFormat.code != 1) & (inputDateFormat != null)) {
            try {
                time = inputDateFormat.parse(date).getTime();
            } catch (Exception e) {
                time = 0;
            }
        } else {
            try {
                time = Long.parseLong(date);
            } catch (NumberFormatException e) {
                time = 0;
            }
        }
        if (time <= 0) return;
        // Times are in milliseconds, e.g. a parsed 1000000 with inCorrection 3600000 sends
        // 4600000, or that instant formatted in the output pattern.
        long correctedTime = time + io.inCorrection;
        if ((selectedOutputDateFormat.code != 1) & (outputDateFormat != null)) {
            try {
                // The Long is accepted by the formatter as a millisecond count; formatting errors
                // are swallowed and nothing is sent.
                sendTextCommand(outputDateFormat.format(correctedTime));
            } catch (Exception e) {
            }
        }
        else sendCommand(correctedTime);
    }

    //...............................................
    @Override public void lifePulse() {
        // The value is fetched on every pulse, but a zero date means no reading has arrived yet
        // and is skipped.
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if (displayedValueUnit.date==0 || displayedValueUnit.date==valueDateOld) return;
        Log.e("jdoe","------------------------- date="+displayedValueUnit.text);
        convertTime(displayedValueUnit.text);

        valueDateOld=displayedValueUnit.date;
        valueOld=displayedValueUnit.value;
        valueTextOld=displayedValueUnit.text;
    }


    @Override public void onDelete() {
        // Removes the database row first, then detaches the view from its parent.
        controller.deleteDateConverter(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    private void initInfoCommandList() {

        infoCommandList.clear();

        // Memory pins are read locally and need no request; any other pin adds one read command
        // for the input pin.
        if (io.pinMode ==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY || io.pinMode ==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) isMemoryInput=true; // connects to the virtual memory values.
        else {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    /**
     * Returns the read commands only for this widget's server and only once time has passed
     * nextRefreshTime, e.g. refresh 500 at time 1000 sets next to 1500, so a call at 1200 gets
     * null.
     */
    @Override public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        }
        return null;
    }

    //--------------------------------------------------------------------
    @Override  public void onConnect() {
        super.onConnect();
        // Resetting the trackers makes the first value after reconnecting convert even if its date
        // was already seen, and restoring refreshTime undoes a -2000 that had become -1000.
        valueDateOld = -1;
        valueOld=0.0000001;
        valueTextOld = noTextValue;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
    }

    @Override  public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);

    }

    @Override
    public boolean clearServer(int serverID, int mode) {
        if (serverID != io.serverID) return false;
        io.serverID = -1;
        // Mode 0 keeps the widget and stores the cleared server ID, returning false; any other
        // mode deletes the widget and returns true.
        if (mode == 0) {
            controller.clearDateConverterServerID(io.ID);
            return false;
        }
        onDelete();
        return true;
    }

    @Override public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder = viewOrder;
        controller.updateDateConverter_viewOrder(io.ID, io.viewOrder);
    }
    @Override public int getViewOrder() {
        return io.viewOrder;
    }
    @Override  public void saveToPanel(ClassDatabase controller) {
        controller.insertDateConverter(io);
    }
    @Override public View cloneOfWidget(ClassDatabase controller, int panelID, int newServerID, int replaceServerID) {
        try {
            // The server ID is replaced only when both IDs are positive, differ and the copy uses
            // replaceServerID; a new view is returned only if the database insert yields a
            // positive ID, otherwise null.
            ClassComponentDateConverter oItemNew = (ClassComponentDateConverter) io.clone();
            oItemNew.panelID = panelID;
            if ((newServerID > 0) & (replaceServerID > 0) & (newServerID != replaceServerID)) {
                if (oItemNew.serverID == replaceServerID) {
                    oItemNew.serverID = newServerID;
                }
            }
            long ID = controller.insertDateConverter(oItemNew);
            if (ID > 0) {
                oItemNew.ID = (int) ID;
                return new CustomView_dateConverter(context_, oItemNew);
            }
        } catch (CloneNotSupportedException e) {

        }
        return null;
    }
    @Override public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogDateConverterSettings(this);
    }
    @Override public int getType() {  return 46000;  }
    @Override public int getDatabaseID() {return io.ID;}


}
