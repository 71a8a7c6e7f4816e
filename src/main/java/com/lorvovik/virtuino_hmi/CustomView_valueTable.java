/*
 * Draws, in edit mode only, a placeholder box labelled VCT for a widget that maps one pin's value
 * onto another pin through a lookup table. The host calls getInfoCommandList to learn what to poll
 * and lifePulse to react to readings. When the input reading changes, getTableValue interpolates
 * between neighbouring table rows and sendCommand writes the result to the output pin. initPaints
 * must run before setSettings, because setSettings sizes the text paint and builds the background
 * with both paints; setSettings also rebuilds the poll list and refresh interval. In edit mode,
 * touch drags the box on a grid, saves its position and opens settings on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_valueTable extends CustomView_base implements View.OnClickListener {

    /**
     * x0 and y0 hold the touch-down point inside the view; dX and dY hold the snapped drag target
     * in parent coordinates.
     */
    private float x0, y0, dX, dY;
    /**
     * A press released sooner than this many milliseconds after touch-down counts as a tap and
     * opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;


    Bitmap bitmapBackground;

    Paint paintFrame;
    Paint painttext;
    Bitmap bitmap_no_server;
    boolean drawFrame;
    private Context context_;
    int centerY_correction = 0;
    boolean isPushed = false;
    int DX, DY;
    int linesCountMax = 10;
    int lineY[] = new int[linesCountMax];
    int linesCount = 1;
    /**
     * Last input reading seen by lifePulse, which sends only when a new reading differs from it;
     * setSettings resets it to 0.
     */
    double inputValueOld = 0;


    ArrayList<ClassInfoCommandListWithServerID> infoCommandListWithServerID = new ArrayList<>();
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * widgetRefreshTime is the poll interval copied from io.refreshTime; nextRefreshTime is the
     * earliest time at which the poll list is handed out again.
     */
    long widgetRefreshTime = 0, nextRefreshTime = 0;
    public ClassComponentValuesTable io;
    Resources res;
    long startClickTime = 0;


    public CustomView_valueTable(Context context, ClassComponentValuesTable io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        res = getResources();
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server = BitmapFactory.decodeResource(this.res, R.drawable.icon_server_error);
        initPaints();
        setSettings();
    }


    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        // The height is two thirds of the configured width, so io.sizeX = 90 gives DX = 90 and DY
        // = 59.
        DX = (int)(double)io.sizeX;
        DY = (int)(io.sizeX * 0.666);
        if (DX < 10) DX = 10;
        if (DY < 4) DY = 4;
        // Text is half the box height, and the bounds of "0" give an offset that centres digits
        // vertically.
        painttext.setTextSize(DY / 2);
        Rect bounds = new Rect();
        painttext.getTextBounds("0", 0, 1, bounds);
        // Text bounds are measured from the baseline, so exactCenterY is negative; subtracting it
        // in getbackground moves the baseline down until the glyph's centre sits on the box
        // centre.
        centerY_correction = (int) bounds.exactCenterY();
        int LX = DX, LY = DY;
        // The layout is never smaller than the app-wide minimum, so tiny widgets stay touchable
        // while DX and DY keep the drawn size.
        if (LX < ActivityMain.minViewDX) LX = ActivityMain.minViewDX;
        if (LY < ActivityMain.minViewDY) LY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(LX, LY));
        if (LX == ActivityMain.minViewDX || LY == ActivityMain.minViewDY)
            drawFrame = true;
        else
            drawFrame = false;
        // The icon is decoded again from the resource and scaled to a DX/4 square; once an
        // OutOfMemoryError has set it to null, later calls skip this and no icon is drawn.
        if (bitmap_no_server != null)
            try {
                bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.res, R.drawable.icon_server_error), DX / 4, DX / 4, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        try {
            bitmapBackground = getbackground();
        } catch (OutOfMemoryError e) {
            bitmapBackground = null;
        }

        // Clearing the last reading makes lifePulse send again on the next reading that is not 0.
        inputValueOld = 0;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
    }

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paintFrame.setStyle(Paint.Style.STROKE);

        painttext = new Paint();
        painttext.setColor(Color.parseColor("#FB0101"));
        painttext.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        painttext.setTextAlign(Paint.Align.CENTER);
        painttext.setStyle(Paint.Style.FILL);

    }

    public Bitmap getbackground() {
        // Builds a DX by DY bitmap with a frame inset 4 px on each side and the label centred,
        // using the offset from setSettings.
        Bitmap bitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawRect(new RectF(4, 4, DX - 4, DY - 4), paintFrame);
        c.drawText("VCT", DX / 2, DY / 2 - centerY_correction, painttext);
        return bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn outside edit mode.
        if (ActivityMain.editMode) {
            if (bitmapBackground != null)
                canvas.drawBitmap(bitmapBackground, 0, 0, null);

            // A server ID below 1 means no input server is assigned, so the warning icon is shown
            // in the corner.
            if (io.inputServerID < 1 && bitmap_no_server != null) {
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            }


            // Selection is stored as a child index of the parent layout, so the outline turns red
            // only when this view's index matches.
            int atIndex = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == atIndex)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (ActivityMain.editMode) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the current position saved
                    // to the database before the tap test.
                    ActivityMain.reCalculatePanelHeight(-1);
                    isPushed = false;
                    new ClassDatabase(context_).updateValueTablePosition(io.ID, getX(), getY());
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime < MAX_CLICK_DURATION) {
                        Class_IO_settings ioSettings = new Class_IO_settings(context_);
                        ioSettings.showDialogValueTableSettings(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves start only after startMoveDelay, so a quick tap does not shift the
                    // widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        dX = getX() + e.getX() - x0;
                        dY = getY() + e.getY() - y0;
                        // Positions snap down to the grid; with gridSize 10, a raw x of 37 becomes
                        // 30.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // If the right edge would pass the parent's width, x is pulled back to the
                        // last grid step that keeps the box inside; there is no lower-edge limit.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;
                    x0 = e.getX();
                    y0 = e.getY();
                    ActivityMain.setSelectedView(this);
                    break;
            }
            // Stops the parent from taking the gesture over, for example as a scroll, while
            // editing.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(e);
    }


    private void sendCommand(double scaleValue) {
        // Maps the reading through the table and writes the result to the output pin with the
        // output unit, format and function.
        double output = getTableValue(scaleValue);
        ClassCommandMini infoCommand = new ClassCommandMini(io.outputServerID, io.outputPinMode, io.outputPin, output, io.unitID_output, io.outputRegisterFormat, io.functionID_output);
        ActivityMain.sendCommandToServer(infoCommand);
    }

    /**
     * Rows are used in list order, reading value1 as input and value2 as output; an empty table
     * yields 0 and a single row yields its value2 for any input.
     */
    private double getTableValue(double input) {
        int listCount = io.valuesList.size();
        int indexHigh = 1;
        int indexLow = 0;
        ClassValueTableItem lowItem, highItem;
        double output = 0;
        if (listCount == 0) return 0;
        if (listCount == 1) return io.valuesList.get(0).value2;
        // Inputs below the second row's value1 use rows 0 and 1, and inputs above the
        // second-to-last row's value1 use the last two rows, so values outside the table are
        // extrapolated along the end segments.
        if (input < io.valuesList.get(1).value1) {
            indexHigh = 1;
            indexLow = 0;
        } else if (input > io.valuesList.get(listCount - 2).value1) {
            indexHigh = listCount - 1;
            indexLow = listCount - 2;
        } else
            for (int i = 0; i < listCount; i++) {
                ClassValueTableItem item = io.valuesList.get(i);
                if (item.value1 == input) return item.value2;
                if ((i >= 2) & (item.value1 > input)) {
                    indexLow = i - 1;
                    indexHigh = i;
                    break;
                }
            }
        lowItem = io.valuesList.get(indexLow);
        highItem = io.valuesList.get(indexHigh);

        // linear interpolation between the two neighbouring table points
        output = (input - lowItem.value1) * (highItem.value2 - lowItem.value2) / (highItem.value1 - lowItem.value1);
        output = output + lowItem.value2;
        output = PublicVoids.round(output, io.decimal);
        return output;
    }


    @Override
    public void onConnect() {
        // A new connection rebuilds the poll list, restores the interval and clears
        // nextRefreshTime so the next poll request is answered at once.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
    }

    @Override
    public void onDisconnect(int serverID) {
    }

    @Override
    public void onDelete() {
        new ClassDatabase(context_).deleteValueTable(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // Memory pin modes get no poll command, so the list stays empty for them.
        if ((io.inputPinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) & (io.inputPinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY))
            infoCommandList.add(new ClassCommandMini(io.inputServerID, io.inputPinMode, io.inputPin, 1, io.unitID_input, io.inputRegisterFormat, io.functionID_input));

    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int Id, int tcpRequstDelay, long time) {

        // Only the input server is asked for data; other server IDs get null.
        if (Id != io.inputServerID) return null;
        // A refresh time of -2000 yields a single poll: it is changed to -1000 on the first
        // answer, and -1000 answers null from then on.
        if (widgetRefreshTime == -1000)
            return null;
        // With a 500 ms interval, a request at time 1000 returns the list and sets the next
        // allowed time to 1500; any request at or before that gets null.
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000)
                widgetRefreshTime = -1000;
        } else
            return null;
        return infoCommandList;
    }

    @Override
    public boolean clearServer(int ID, int deleteServerMode) {
        // Only the input server is cleared here; the output server ID is left unchanged.
        if (ID == io.inputServerID) {
            io.inputServerID = -1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearValueTableServerID(io.ID);
            // A mode of 0 keeps the widget with no server, while any other mode deletes it and
            // tells the caller it was removed.
            if (deleteServerMode == 0) {
                db.clearValueTableServerID(io.ID);
            } else {
                db.deleteValueTable(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void lifePulse() {
        // Reads the polled input value for the configured pin, unit and function.
        double value = ActivityMain.getPinValue(io.inputPinMode, io.inputPin, io.inputServerID, io.unitID_input, io.functionID_input);
        if (value != inputValueOld) {
            // 1.65656e-10 marks an unavailable value
            if (value != 1.65656e-10) {
                sendCommand(value);
            }
            // The old value is updated even for the unavailable marker, so the next valid reading
            // counts as a change and is sent.
            inputValueOld = value;
        }


    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertValueTable(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int oldServerID) {
        try {
            // The table rows are cloned into a fresh list, so editing the copy's table does not
            // change this widget's rows.
            ClassComponentValuesTable newIO = (ClassComponentValuesTable) io.clone();
            newIO.panelID = panelID;

            newIO.valuesList = new ArrayList<>();
            for (int i = 0; i < io.valuesList.size(); i++) {
                ClassValueTableItem item = io.valuesList.get(i);
                ClassValueTableItem newItem = (ClassValueTableItem) item.clone();
                newIO.valuesList.add(newItem);
            }

            // Server IDs are remapped only when both IDs are positive and differ, and only fields
            // that pointed at the old server change.
            if (((oldServerID != newServerID) & (newServerID > 0) & (oldServerID > 0))) {
                if (newIO.inputServerID == oldServerID)
                    newIO.inputServerID = newServerID;
                if (newIO.outputServerID == oldServerID)
                    newIO.outputServerID = newServerID;
            }

            // Returns null when the database insert gives no positive ID or cloning is not
            // supported.
            long id = db.insertValueTable(newIO);
            if (id > 0) {
                newIO.ID = (int) id;
                return new CustomView_valueTable(context_, newIO);
            }
        } catch (CloneNotSupportedException e) {
        }

        return null;

    }

    @Override
    public void setViewOrder(int i, ClassDatabase db) {
        io.viewOrder = i;
        // The new order is stored both in io and in the database.
        db.updateValueTable_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getServerID() {
        // The input server is the one reported as this widget's server.
        return io.inputServerID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog that a short tap opens in edit mode.
        Class_IO_settings ioSettings = new Class_IO_settings(context_);
        ioSettings.showDialogValueTableSettings(this);
    }

    @Override
    public int getType() {
        return 29000;
    }

}
