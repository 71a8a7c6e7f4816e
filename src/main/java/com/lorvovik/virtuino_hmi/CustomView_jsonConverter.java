/*
 * Turns a text value read from one server pin into commands: each time that value arrives with a
 * new date, it is parsed as JSON and the configured fields are sent as commands to their own pins.
 * lifePulse polls the value, checkJson walks io.jsonVariables, getJsonValue follows a
 * slash-separated path through nested objects, and sendCommand builds and dispatches each
 * ClassCommandMini. getInfoCommandList hands out the read request on the refresh schedule, and
 * onConnect resets that schedule and the change tracking. The view is visible only in edit mode,
 * where it shows a label, can be dragged on a grid and opens its settings on a short tap.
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

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public  class CustomView_jsonConverter extends CustomView_base implements View.OnClickListener {
    public ClassComponentJsonConverter io;
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * Date of the last value handed to checkJson; a value is processed only when its date differs
     * from this one.
     */
    private long valueDateOld = 0;
    private double valueOld = 0.0000001d;
    private String valueTextOld = "";
    static String noTextValue = "....^&*";
    ClassDatabase controller;
    /**
     * Content size: DY is a sixth of DX, and both are at least 8.
     */
    int DX, DY;
    Paint paintFrame;
    Paint paint;
    Bitmap bitmap_no_server = null;
    int textY;
    boolean drawFrame = false;
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    boolean isMemoryInput = false;
    /**
     * Layout size: the content size raised to the ActivityMain minimums.
     */
    int viewDX, viewDY;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    private float dX, dY;
    private float x0, y0;
    boolean clickDown = false;
    /**
     * A press released within this many milliseconds counts as a tap and opens the settings
     * dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;
    private Context context_;

    public  CustomView_jsonConverter(Context context,ClassComponentJsonConverter io_objects) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io_objects;
        context_ = context;
        controller = ActivityMain.controller;
        bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paint = new Paint(paintFrame);
        setSettings();
        this. isHidden  = true;
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = (int) io.sizeX;
        // Example: sizeX 120 gives DX 120 and DY 20, while sizeX 30 gives DY 5, which is raised to
        // 8.
        DY = DX / 6;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = DX;
        viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // Set when either side of the view sits at the minimum size.
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;

        paint.setTextSize(DY / 2);
        textY = DY / 2;
        float textCenter = (paint.descent() + paint.ascent()) / 2;
        // ascent is negative, so this moves the baseline down to centre the text vertically; with
        // DY 20 the text size is 10 and textY starts at 10.
        textY -= (int) textCenter;
        widgetRefreshTime = io.refreshTime;
            // In run mode the view is GONE but lifePulse still converts values.
            if (ActivityMain.editMode) setVisibility(View.VISIBLE);
        else setVisibility(View.GONE);
        invalidate();
        // Rebuilt here because the settings may have changed the pin, mode or server.
        initInfoCommandList();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String s;
        s = "JSON CONVERTER";
        canvas.drawText(s, getWidth() / 2, textY, paint);
        // serverID below 1 means no server is assigned.
        if (io.serverID < 1)
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
        if (ActivityMain.editMode) { // draw borders
            RelativeLayout parentViewGroup = (RelativeLayout) getParent();
            int index = parentViewGroup.indexOfChild(this);
            // Selection is tracked as the child index in the parent layout, so this view is red
            // when its index matches.
            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // The right and bottom edges are drawn one pixel in so they stay inside the canvas.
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
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (clickDown == false) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after startMoveDelay milliseconds from the press, so a
                    // quick tap does not move the view.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps down to the grid: with gridSize 10, a position of 57 becomes 50.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent, again snapped to the grid; the
                        // vertical position is kept non-negative only.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the position is saved, even
                    // after a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateJsonConverter_position(io.ID, getX(), getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogJsonConverterSettings(this);

                        }
                    } // end edit mode
                    break;
            }
            // Stops the parent from taking over the gesture while the widget is being edited.
            getParent().requestDisallowInterceptTouchEvent(true);

            return true;
        } else return super.onTouchEvent(event);
    }

    private void sendCommand(ClassMqttTopic_extraJsonVariables command,String value,long date){
        // The variable supplies the target server, pin mode and pin; the JSON field supplies the
        // value.
        ClassCommandMini info=new ClassCommandMini(command.serverID,command.pinMode,command.pin,value);
        info.date=date;
        ActivityMain.sendCommandToServer(info);
    }
    /**
     * Splits the path into labels, descends through nested objects for all but the last label and
     * reads the last as a string; any failure returns "".
     */
    private String getJsonValue(String jsonMessage,String path){
        if(path.length()==0)return "";
        ArrayList<String> labels=new ArrayList<>();
        // A trailing slash is added so the last label is also collected; a slash that arrives
        // while the current label is empty is kept as part of the next label.
        if(!path.endsWith("/"))path=path+"/";
        String label="";
        for(int i=0;i<path.length();i++) {
            char character = path.charAt(i);
            // Example: path "z/v" gives labels z and v, and on {"x":1,"z":{"v":"jop"}} the result
            // is "jop".
            boolean isNewLabel = character == '/' & label.length() > 0;
            if (isNewLabel){
                labels.add(label);
                label="";
            }else label+=character;
        }
        for(int i=0;i<labels.size();i++)
            Log.e("error","================labels "+i+" ="+labels.get(i));
        // Invalid JSON returns "" before any parsing is tried.
        if(!PublicVoids.isJSONValid(jsonMessage)) return "";

        JSONObject jObj = null; String jsonValue="";
        try {
            jObj = new JSONObject(jsonMessage);
            for(int i=0;i<labels.size();i++){
                String label2=labels.get(i);
                // A missing key or a non-object step throws, and the catch leaves jsonValue as "".
                if(i==labels.size()-1) jsonValue=jObj.getString(label2);
                else jObj=jObj.getJSONObject(label2);
            }

        } catch (JSONException e) {
        }
        return jsonValue;
    }

    private void checkJson(String jsonString){
        // {"x":1,"y":2,"z":{"v":"jop","k":"stam"}}
        for(int i=0;i<io.jsonVariables.size();i++){
            ClassMqttTopic_extraJsonVariables info=io.jsonVariables.get(i);
            // Variables with an empty value path are skipped, and so are fields that yield an
            // empty string.
            if(info.jsonValuePath.length()>0){
                String value=getJsonValue(jsonString,info.jsonValuePath);
                if(value.length()>0){
                    // The date path, as in MQTT topics, gives the value's date; 0 means now.
                    long date=0;
                    // The date text is converted with the same UTC-to-local routine the MQTT
                    // server uses.
                    if(info.jsonDatePath.length()>0) date=ClassServerMqtt.getUTCtoLocalDate(getJsonValue(jsonString,info.jsonDatePath));
                    sendCommand(info,value,date);
                }
            }
        }
    }




    @Override
    public void lifePulse()   {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            // A zero date means no value yet; the same date seen twice is not converted again.
            if (displayedValueUnit.date != 0 && displayedValueUnit.date != valueDateOld) {
                checkJson(displayedValueUnit.text);
                valueDateOld = displayedValueUnit.date;
                valueOld = displayedValueUnit.value;
                valueTextOld = displayedValueUnit.text;
            }

    }

    @Override
    public void onDelete() {
        controller.deleteJsonConverter(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    private void initInfoCommandList() {
        // Cleared first so repeated calls from setSettings and onConnect do not add duplicates.
        infoCommandList.clear();
        // pin modes 1010 and 1011 are memory text inputs
        if (io.pinMode == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY || io.pinMode == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)
            isMemoryInput = true;
        else
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int serverType, long timeNow) {
        // null tells the caller this widget has nothing to request from that server.
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000L) return null;
        // Example: with refreshTime 1000, a call at 5000 returns the list and sets the next time
        // to 6000, so a call at 5500 returns null.
        if (timeNow > nextRefreshTime) {
            nextRefreshTime = timeNow + widgetRefreshTime;
            // -2000 means refresh only once; -1000 stops further refreshing
            if (widgetRefreshTime == -2000L)
                widgetRefreshTime = -1000L;
            return infoCommandList;
        }
        return null;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Resetting the change tracking lets the first value after reconnecting be converted
        // again, as long as its date is not -1.
        valueDateOld = -1;
        valueOld = 0.0000001d;
        valueTextOld = noTextValue;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // Zero makes the first poll after connecting return the request at once.
        nextRefreshTime = 0;
    }

    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);
    }

    @Override
    public boolean clearServer(int serverID, int mode) {
        boolean deleted = false;
        // io.serverID is set to -1 in both modes.
        if (serverID == io.serverID) {
            io.serverID=-1;
            // Mode 0 only unlinks the server in the database and keeps the widget; any other mode
            // deletes it.
            if (mode == 0) controller.clearJsonConverterServerID(io.ID);
            else {
                onDelete();
                deleted = true;
            }
            // True only when the widget was deleted.
            return deleted;
        }
        return deleted;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase localController) {
        io.viewOrder = viewOrder;
        // Stored in memory and persisted together, so both stay in step.
        localController.updateJsonConverter_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase localController) {
        localController.insertJsonConverter(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase localController, int newPanelID, int newServerID, int replaceServerID) {
        try {
            ClassComponentJsonConverter objects = (ClassComponentJsonConverter) io.clone();
            objects.panelID = newPanelID;
            // The server is replaced only when both ids are positive and differ, and the copy uses
            // replaceServerID.
            if (newServerID != replaceServerID & newServerID > 0 & replaceServerID > 0 && objects.serverID == replaceServerID)
                objects.serverID = newServerID;
            long newJsonConverterID = localController.insertJsonConverter(objects);
            // The new view gets the row id returned by the insert; a failed insert returns null.
            if (newJsonConverterID > 0) {
                objects.ID = (int) newJsonConverterID;
                return new CustomView_jsonConverter(context_, objects);
            } else return null;
        } catch (CloneNotSupportedException e) {
        }
        // Also reached when cloning throws.
        return null;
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
        new Class_IO_settings(context_).showDialogJsonConverterSettings(this);
    }

    @Override
    public int getType() {
        return 47000;
    }
}
