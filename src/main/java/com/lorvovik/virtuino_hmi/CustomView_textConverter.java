/*
 * Watches one source pin and, each time that pin's value arrives with a new timestamp, cuts pieces
 * out of its text by configured prefix and suffix pairs and sends each piece as a command.
 * getInfoCommandList hands the caller a read request for the source pin on the io.refreshTime
 * schedule. lifePulse compares the latest value's date with the last one processed and passes new
 * text to checkText, which uses getTextValue to extract each piece. Outside edit mode the view is
 * GONE. In edit mode it shows a labeled box that can be dragged on a grid and opens its settings
 * on a short tap. onConnect clears the remembered date and refresh schedule so that the next value
 * is processed afresh.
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

public class CustomView_textConverter extends CustomView_base implements View.OnClickListener {

    public ClassComponentTextConverter io;
    /**
     * viewDX and viewDY are the layout size after the minimum view size is applied. DX and DY are
     * the size before that.
     */
    int viewDX, viewDY;
    private int DX, DY;
    private Context context_;
    Paint paintFrame, paint;
    private static final int MAX_CLICK_DURATION = 300;

    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * Timestamp of the last value passed to checkText. Any different date triggers another
     * extraction.
     */
    private long valueDateOld = 0;
    private double valueOld = 1e-7;
    private String valueTextOld = "";
    Bitmap bitmap_no_server = null;
    int textY;
    static String noTextValue = "....^&*";
    boolean drawFrame = false;
    /**
     * Refresh interval in milliseconds taken from io.refreshTime. In getInfoCommandList, -1000
     * means no more requests and -2000 means one request only.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;

    boolean isMemoryInput = false;
    /**
     * Read requests handed out by getInfoCommandList. The list is empty when the source pin is a
     * memory pin.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    ClassDatabase controller;

    boolean clickDown = false;
    long startClickTime = 0;

    public CustomView_textConverter(Context context_, ClassComponentTextConverter io_) {
        super(context_);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io = io_;
        this.context_ = context_;
        controller = ActivityMain.controller;
        bitmap_no_server = ActivityMain.noServerBitmap;

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);

        // This paint copies the frame paint's white color, stroke and antialiasing and adds
        // centered text.
        paint = new Paint((paintFrame));
        paint.setTextAlign(Paint.Align.CENTER);
        setSettings();
        this.isHidden = true;
    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);

        DX = (int) io.sizeX;
        // The height is one sixth of the width: a sizeX of 300 gives 50. Both sizes are floored at
        // 8.
        DY = DX / 6;

        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;

        viewDX = DX;
        viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // drawFrame is set when either layout dimension equals the minimum view size.
        if ((viewDX == ActivityMain.minViewDX) || (viewDY == ActivityMain.minViewDY)) {
            drawFrame = true;
        } else {
            drawFrame = false;
        }
        // The text size is half of DY, and the baseline is moved so that the text is vertically
        // centered. With DY 50, an ascent of -24 and a descent of 6, (6 - 24) / 2 = -9 and textY =
        // 25 + 9 = 34.
        paint.setTextSize(DY / 2);
        textY = DY / 2;
        float height = (int) ((paint.descent() + paint.ascent()) / 2);
        textY -= height;

        widgetRefreshTime = io.refreshTime;
        // The widget is visible only in edit mode.
        if (ActivityMain.editMode) this.setVisibility(View.VISIBLE);
        else
            this.setVisibility(View.GONE);
        this.invalidate();
        // The read command is rebuilt so that a changed pin or server takes effect.
        initInfoCommandList();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only a fixed label is drawn; the converted values are never shown.
        canvas.drawText("TEXT CONVERTER", getWidth() / 2, textY, paint);

        // A server ID below 1 means no server is assigned, and the no-server bitmap is drawn.
        if (io.serverID < 1)
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);

        if (ActivityMain.editMode) {
            int childCount = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == childCount)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    private float dX;
    private float dY;
    private float x0, y0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            long curTime;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateTextConverter_position(io.ID, this.getX(), this.getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        // A release within MAX_CLICK_DURATION milliseconds of ACTION_DOWN opens
                        // the settings dialog.
                        if (clickDuration < MAX_CLICK_DURATION) {
                            (new Class_IO_settings(context_)).showDialogTextConverterSettings(this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown)
                        clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    curTime = Calendar.getInstance().getTimeInMillis();
                    if ((curTime - startClickTime) > startMoveDelay) {
                        // The drag is snapped to ActivityMain.gridSize. With X 100, a touch at 37,
                        // x0 10 and a grid of 20, the result is 127, which snaps to 120.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0.) dX = 0.f;
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0.) dY = 0.f;
                        io.x = dX;
                        io.y = dY;

                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Outside edit mode the default View handling applies.
        return super.onTouchEvent(event);
    }

    /**
     * Returns the text after the first textPrefix, up to the next textSuffix, or to the end when
     * the suffix is empty. For "T=21.5C" with "T=" and "C", start is 2, end is 6, and the result
     * is "21.5". The suffix search begins at the start, so an empty value gives an empty string. A
     * prefix or suffix that is not found gives null.
     */
    private String getTextValue(String txt, String textPrefix, String textSuffix) {
        // An empty prefix matches at index 0, so extraction starts at the first character.
        int prefixPosition = txt.indexOf(textPrefix);
        if (prefixPosition < 0) return null;
        int startPosition = prefixPosition + textPrefix.length();
        String result = "";
        try {
            if (textSuffix.length() > 0) {
                int endPosition = txt.indexOf(textSuffix, startPosition);
                result = txt.substring(startPosition, endPosition);
            } else {
                result = txt.substring(startPosition);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Sends one command per configured variable whose prefix and suffix are found, even when the
     * extracted value is empty.
     */
    private void checkText(String text) {
        for (int i = 0; i < io.variables.size(); i++) {
            ClassTextConverterItem item = io.variables.get(i);
            String value = getTextValue(text, item.prefix, item.suffix);
            if (value == null) continue;
            // Each command uses the item's own server, pin mode and pin, which need not match the
            // source pin.
            ActivityMain.sendCommandToServer(new ClassCommandMini(item.serverID, item.pinMode, item.pin, value));
        }
    }

    @Override
    public void lifePulse() {
        // New text is detected by date rather than by content. The same text arriving with a new
        // date is sent again, and a repeated date is skipped.
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if (displayedValueUnit.date != valueDateOld) {
// new save of string
            checkText(displayedValueUnit.text);

            // The date is recorded only after the commands are sent.
            valueDateOld = displayedValueUnit.date;
            valueOld = displayedValueUnit.value;
            valueTextOld = displayedValueUnit.text;
        }
    }

    @Override

    public void onDelete() {
        controller.deleteTextConverter(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // Memory pins get no read command and set isMemoryInput. Any other pin mode gets one
        // command for the source pin.
        if ((io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) && (io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)) {
            ClassCommandMini w_command = new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID);
            infoCommandList.add(w_command);
        } else isMemoryInput = true;
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int panelID, long currentTime) {
        // Requests are given only to the widget's own server, and never once the interval is
        // -1000.
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        // With a 1000 ms interval, a call at 5000 while nextRefreshTime is 0 returns the list and
        // sets the next time to 6000. Calls before 6000 return null. A value of -2000 sends once
        // and then switches to -1000.
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000)
                widgetRefreshTime = -1000;              // if -2000 need to refresh one time and then no again
            return infoCommandList;
        } else return null;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // A date of -1 lets the first value after connecting trigger checkText. nextRefreshTime 0
        // makes the first request go out at once. Restoring widgetRefreshTime re-arms a one-shot
        // -2000 setting.
        valueDateOld = -1;
        valueOld = 1e-7;
        valueTextOld = noTextValue;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;

    }

    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);
    }

    @Override
    public boolean clearServer(int oldServerID, int mode) {
        // Acts only when this widget uses oldServerID. Mode 0 keeps the widget and clears its
        // server in the database, returning false. Any other mode deletes the widget and returns
        // true.
        if (oldServerID == io.serverID) {
            io.serverID = -1;
            if (mode == 0) {
                controller.clearTextConverterServerID(io.ID);
                return false;
            } else {
                this.onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase con) {
        io.viewOrder = order;
        con.updateTextConverter_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertTextConverter(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int serverID, int oldServerID) {
        try {
            ClassComponentTextConverter item = (ClassComponentTextConverter) io.clone();
            item.panelID = panelID;
            // The source serverID is remapped only when both IDs are positive and different and
            // the clone used the old server. The per-variable server IDs are not touched here.
            boolean swapID = (serverID == oldServerID) ? false : true;
            if (swapID & (serverID > 0) & (oldServerID > 0)) {
// change the serverID which is the same
                if (item.serverID == oldServerID) item.serverID = serverID;
            }
            // A view is built only when the insert returns a positive row ID; otherwise the method
            // returns null.
            long id = db.insertTextConverter(item);
            if (id > 0) {
                item.ID = (int) id;
                return new CustomView_textConverter(this.context_, item);
            }
        } catch (CloneNotSupportedException ignored) {
        }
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
        Class_IO_settings settings = new Class_IO_settings(context_);
        settings.showDialogTextConverterSettings(this);
    }

    @Override
    public int getType() {
        return 48000;
    }
}
