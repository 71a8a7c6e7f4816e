/*
 * Evaluates a user-entered exp4j expression over up to three input pins (x, y, z) and sends the
 * result to one output pin whenever an input reading changes. The constructor needs initPaints
 * before setSettings, because setSettings sizes the text paint and builds the edit-mode background
 * from both paints. Each tick, lifePulse reads the pins, feeds changed values into the expression,
 * evaluates it and sends a command. getInfoCommandList builds the pin read requests, on a
 * per-input schedule that initInfoCommandList resets. Position, inputs and server IDs live in the
 * shared io component, which is persisted through ClassDatabase on drag, clone, reorder and server
 * clearing.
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

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class CustomView_function extends CustomView_base implements View.OnClickListener {
    Bitmap bitmap_no_server;
    Bitmap bitmapBackground;
    int DX, DY;
    Paint painttext, paintFrame;
    /**
     * A press counts as a tap, and opens the settings dialog, only when ACTION_UP comes less than
     * this many milliseconds after ACTION_DOWN.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private Context context_;
    Resources res;
    private float dX;
    private float dY;
    private float x0, y0;
    double x, y, z;
    boolean isPushed = false;
    /**
     * Holds exactCenterY of the bounds of "0", which is negative because glyphs sit above the
     * baseline; subtracting it moves the baseline down so the text is centred vertically.
     */
    int centerY_correction = 0;

    boolean drawFrame = false;

    double outputValue = 0;
    int outY = 0;
    int linesCountMax = 3;
    int[] lineY = new int[linesCountMax];
    int linesCount = 1;
    /**
     * Starts as the constant expression "0" with x, y and z declared, so setVariable and evaluate
     * work even if setSettings cannot build the user's expression.
     */
    Expression function = new ExpressionBuilder("0").variables("x", "y", "z").build();
    ArrayList<ClassInfoCommandListWithServerID> infoCommandListWithServerID = new ArrayList<ClassInfoCommandListWithServerID>();
    /**
     * An input is used only if the expression text contains its letter and its pin mode is
     * non-zero; contains is a plain substring test, so any x anywhere in the text enables input 1.
     */
    boolean xOK = false, yOK = false, zOK = false;
    /**
     * Last reading seen per input; setSettings resets these to 0, so a first reading of 0 does not
     * count as a change.
     */
    double xOld = 0, yOld = 0, zOld = 0;

    public ClassComponentFunction io;

    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    long widgetRefreshTime_x = 0, widgetRefreshTime_y = 0, widgetRefreshTime_z = 0;
    /**
     * Time after which the next read request for each input may be issued; 0 makes the first call
     * with a positive refreshTime due.
     */
    long nextRefreshTime_x = 0, nextRefreshTime_y = 0, nextRefreshTime_z = 0;
    String infoCommand_x = "", infoCommand_y = "", infoCommand_z = "";


    /**
     * If decoding the icon runs out of memory it stays null, and setSettings then skips rescaling
     * it and onDraw never draws it.
     */
    public CustomView_function(Context c, ClassComponentFunction io_) {
        super(c);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = c;
        res = getResources();
        bitmap_no_server = null;
        try {
            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        setWillNotDraw(false);
        initPaints();
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        linesCount = 0;
        if (io.functionText.contains("x") & io.input1PinMode != 0) xOK = true;
        else xOK = false;
        if (io.functionText.contains("y") & io.input2PinMode != 0) yOK = true;
        else yOK = false;
        if (io.functionText.contains("z") & io.input3PinMode != 0) zOK = true;
        else zOK = false;

        if (xOK) linesCount++;
        if (yOK) linesCount++;
        if (zOK) linesCount++;
        // linesCount is the number of enabled inputs, floored at 1: with x and z enabled it is 2,
        // with none it is still 1.
        if (linesCount == 0) linesCount = 1;


        DX = io.sizeX;
        // Height is two thirds of width, truncated: DX 120 gives DY 79; DX 6 gives DY 3, which the
        // clamps then raise to 4 while DX becomes 10.
        DY = (int) (DX * 0.666);
        if (DX < 10) DX = 10;
        if (DY < 4) DY = 4;
        // Integer division sets the text to half the height, e.g. DY 79 gives size 39.
        painttext.setTextSize(DY / 2);
        Rect bounds = new Rect();
        painttext.getTextBounds("0", 0, 1, bounds);
        centerY_correction = (int) (bounds.exactCenterY());

        // The layout is enlarged to the app minimum, while the background bitmap keeps the DX by
        // DY size.
        int dx = DX, dy = DY;
        if (dx < ActivityMain.minViewDX) dx = ActivityMain.minViewDX;
        if (dy < ActivityMain.minViewDY) dy = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(dx, dy));
        if (dx == ActivityMain.minViewDX || dy == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;

        // The icon is redone only if the first decode succeeded; it becomes a square a quarter of
        // the width, e.g. 30 by 30 for DX 120.
        if (bitmap_no_server != null) {
            try {
                // Scales a freshly decoded copy of the icon, so each call starts from the original.
                bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_server_error), DX / 4, DX / 4, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }
        try {
            bitmapBackground = getbackground();
        } catch (OutOfMemoryError e) {
            bitmapBackground = null;
        }

        // Resets the polling schedule so changed refresh times take effect on the next request
        // round.
        initInfoCommandList();
        try {

            // If building throws, function keeps its previous expression; if only the trial
            // evaluate with all zeros throws, the new expression is kept and getResult later falls
            // back to 0.
            function = new ExpressionBuilder(io.functionText).variables("x", "y", "z").build()
                    .setVariable("x", 0)
                    .setVariable("y", 0)
                    .setVariable("z", 0);
            function.evaluate();
        } catch (Exception e) {
        }
        // Forces the next lifePulse to treat any non-zero reading as new, so the output is
        // recomputed after a settings change.
        xOld = 0;
        yOld = 0;
        zOld = 0;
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


    /**
     * Depends on DX, DY and centerY_correction from setSettings, so it must run after them; the
     * frame is drawn with whatever colour paintFrame last had, which onDraw sets by selection.
     */
    public Bitmap getbackground() {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) return null;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(new RectF(4, 4, DX - 4, DY - 4), paintFrame);
        // The baseline is DY/2 minus a negative correction, which puts the middle of "F(x)" at the
        // vertical centre.
        canvas.drawText("F(x)", DX / 2, (DY / 2) - centerY_correction, painttext);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside edit mode nothing is drawn, so the widget is invisible at run time.
        if (ActivityMain.editMode) {
            if (bitmapBackground != null) canvas.drawBitmap(bitmapBackground, 0, 0, null);
            // A server ID below 1, such as the -1 written by clearServer, shows the no-server icon
            // over the background.
            if (io.serverID < 1 && bitmap_no_server != null)
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);

            // Assumes the parent is a RelativeLayout; the view is highlighted red when its child
            // index equals ActivityMain.selectedView.
            int myIndex = ((RelativeLayout) (this.getParent())).indexOfChild(this);
            if (ActivityMain.selectedView == myIndex) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // The edges use width-1 and height-1 so the right and bottom lines stay inside the
            // view.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    long startClickTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves run-time touches unconsumed, though the parent is still asked not
        // to intercept.
        if (!ActivityMain.editMode) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                if (!isPushed) isPushed = true;
                x0 = event.getX();
                y0 = event.getY();
                ActivityMain.setSelectedView(this);
                break;
            case MotionEvent.ACTION_UP:
                // On every release, tap or drag, the panel height is recalculated and the position
                // is saved; only a short press also opens settings.
                ActivityMain.reCalculatePanelHeight(-1);
                new ClassDatabase(context_).updateFunctionPosition(io.ID, getX(), getY());
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                isPushed = false;
                if (clickDuration < MAX_CLICK_DURATION) {
                    new Class_IO_settings(context_).showDialogFunctionSettings(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until startMoveDelay ms after the press, so a short tap does
                // not shift the widget.
                if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                    // New position is the current position plus the finger offset from where it
                    // pressed within the view.
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;

                    // Truncation snaps down to the grid: with gridSize 20, 47 becomes 40.
                    dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                    dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;

                    if (dX < 0) dX = 0;
                    // Keeps the right edge inside the parent, snapped to the grid; vertical
                    // position is only clamped at zero, and the panel height is recomputed on
                    // release.
                    if (dX + getWidth() > ((View) getParent()).getWidth())
                        dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                    if (dY < 0) dY = 0;
                    // io is updated live during the drag, but the database is written only on
                    // ACTION_UP.
                    io.x = dX;
                    io.y = dY;
                    animate().x(dX).y(dY).setDuration(0).start();
                }
                break;

        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }


    private void sendCommand() {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, outputValue, io.unitID_out, io.registerFormatOutput, io.functionID_out));
    }

    /**
     * Any evaluation exception yields 0, and that 0 is then sent as the output.
     */
    private double getResult() {
        double result = 0;
        try {
            result = function.evaluate();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Only changed readings trigger output: if x goes from 3 to 5 while y is unchanged, x is set
     * to 5, the expression is evaluated once and a single command is sent; if no enabled input
     * changed, nothing is sent.
     */
    @Override
    public void lifePulse() {
        boolean dataFound = false;
        if (xOK) {
            x = ActivityMain.getPinValue(io.input1PinMode, io.input1Pin, io.input1ServerID, io.unitID_1, io.functionID_1);
            if (x != xOld) {
                // A reading equal to this constant is still stored in xOld but neither updates the
                // expression nor triggers a send.
                if (x != 1.65656e-10) {
                    dataFound = true;
                    function.setVariable("x", x);
                }
                xOld = x;
            }
        }
        if (yOK) {
            y = ActivityMain.getPinValue(io.input2PinMode, io.input2Pin, io.input2ServerID, io.unitID_2, io.functionID_2);
            if (y != yOld) {
                if (y != 1.65656e-10) {
                    dataFound = true;
                    function.setVariable("y", y);
                }
                yOld = y;
            }
        }
        if (zOK) {
            z = ActivityMain.getPinValue(io.input3PinMode, io.input3Pin, io.input3ServerID, io.unitID_3, io.functionID_3);
            if (z != zOld) {
                if (z != 1.65656e-10) {
                    dataFound = true;
                    function.setVariable("z", z);
                }
                zOld = z;
            }
        }
        if (dataFound) {
            outputValue = getResult();
            sendCommand();
        }
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {
        // A serverID of 0 matches every widget, so all of them redraw.
        if (serverID == 0 || serverID == io.serverID) invalidate();
    }

    @Override
    public void onDelete() {
        new ClassDatabase(context_).deleteFunction(io.ID);
        ((RelativeLayout) (this.getParent())).removeView(this);
    }

    /**
     * Copies the per-input refresh times from io and zeroes the next-due times, so every enabled
     * input is due again on the next request round.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        widgetRefreshTime_x = io.refreshTime1;
        widgetRefreshTime_y = io.refreshTime2;
        widgetRefreshTime_z = io.refreshTime3;
        nextRefreshTime_x = 0;
        nextRefreshTime_y = 0;
        nextRefreshTime_z = 0;
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long refreshTime) {
        infoCommandList.clear();
        boolean condition1;

        if (xOK) {
            condition1 = serverID == io.input1ServerID;
            // Only inputs on the requested server that are not in either memory pin mode get a
            // read request.
            condition1 = condition1 & io.input1PinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY & io.input1PinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE;
            if (condition1) {
                // A refresh time of -1000 stops requests, -2000 allows one request and then
                // becomes -1000, and a positive value such as 1000 at refreshTime 5000 makes the
                // next request due only when refreshTime exceeds 6000.
                if (widgetRefreshTime_x != -1000 && refreshTime > nextRefreshTime_x) {
                    nextRefreshTime_x = refreshTime + widgetRefreshTime_x;
                    if (widgetRefreshTime_x == -2000) widgetRefreshTime_x = -1000;
                    infoCommandList.add(new ClassCommandMini(io.input1ServerID, io.input1PinMode, io.input1Pin, 1, io.unitID_1,io.input1RegisterFormat,io.functionID_1));
                }
            }
        }

        if (yOK) {
            condition1 = serverID == io.input2ServerID;
            condition1 = condition1 & io.input2PinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE & io.input2PinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY;
            if (condition1) {
                if (widgetRefreshTime_y != -1000 && refreshTime > nextRefreshTime_y) {
                    nextRefreshTime_y = refreshTime + widgetRefreshTime_y;
                    if (widgetRefreshTime_y == -2000) widgetRefreshTime_y = -1000;
                    infoCommandList.add(new ClassCommandMini(io.input2ServerID, io.input2PinMode, io.input2Pin, 1, io.unitID_2,io.input2RegisterFormat,io.functionID_2));
                }
            }
        }
        if (zOK) {
            condition1 = serverID == io.input3ServerID;
            condition1 = condition1 & io.input3PinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE & io.input3PinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY;
            if (condition1) {
                if (widgetRefreshTime_z != -1000 && refreshTime > nextRefreshTime_z) {
                    nextRefreshTime_z = refreshTime + widgetRefreshTime_z;
                    if (widgetRefreshTime_z == -2000) widgetRefreshTime_z = -1000;
                    infoCommandList.add(new ClassCommandMini(io.input3ServerID, io.input3PinMode, io.input3Pin, 1, io.unitID_3,io.input3RegisterFormat,io.functionID_3));
                }
            }
        }
        return infoCommandList;
    }

    @Override
    public boolean clearServer(int serverID, int action) {
        boolean deleteWidget = false;

        if (serverID == io.serverID) {
            io.serverID = -1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearFunctionServerID(io.ID);
            if (action == 0) { //clear selected server
                db.clearFunctionServerID(io.ID);
            } else {
                deleteWidget = true;
                db.deleteFunction(io.ID);
                onDelete();
            }
        }
        return deleteWidget;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertFunction(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int newServerID, int clonedServerID) {
        try {
            ClassComponentFunction newComponent = (ClassComponentFunction) io.clone();
            newComponent.panelID = newPanelID;
            if ((newServerID != clonedServerID) & (newServerID > 0 & clonedServerID > 0)) {
                if (newComponent.serverID == clonedServerID) newComponent.serverID = newServerID;
                if (newComponent.input1ServerID == clonedServerID)
                    newComponent.input1ServerID = newServerID;
                if (newComponent.input2ServerID == clonedServerID)
                    newComponent.input2ServerID = newServerID;
                if (newComponent.input3ServerID == clonedServerID)
                    newComponent.input3ServerID = newServerID;
            }

            long subID = db.insertFunction(newComponent);
            if (subID > 0) {
                newComponent.ID = (int) subID;
                return new CustomView_function(context_, newComponent);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // The order is kept in io and written to the database, so both stay in step.
        io.viewOrder = viewOrder;
        db.updateFunction_viewOrder(io.ID, io.viewOrder);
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
        new Class_IO_settings(context_).showDialogFunctionSettings(this);
    }


    @Override
    public int getType() {
        return 28000;
    }
}
