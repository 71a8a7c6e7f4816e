/*
 * Draws a rounded rectangle with an optional border into an offscreen bitmap and copies that
 * bitmap to the screen in onDraw. setSettings reads size, colors, corner and transparency from the
 * ClassComponentFrame record, sizes the layout and rebuilds the bitmap. The constructor must
 * create the paints before it calls setSettings. lifePulse polls pin values for the border and
 * background colors and rebuilds the bitmap only when a value changes. In edit mode a touch
 * selects the view, drags it on a grid and saves its position through ClassDatabase, and a short
 * tap opens the settings dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class CustomView_frame extends CustomView_base implements View.OnClickListener {
    /**
     * The ...Old fields hold the last pin-driven color so lifePulse redraws only on a change; they
     * start at 0.
     */
    int currentBorderColor, currentBorderColorOld, currentBackgroundColor, currentBackgroundColorOld;
    private Context context_;
    float correctedRoundCorner;
    boolean isBorderColorByPin = false, isBackgroundColorByPin = false;
    /**
     * transparency is an alpha of 0..255 set in setSettings; it keeps its old value, initially 0,
     * when io.transparency is outside 0..100.
     */
    float transparency, borderDX = 10f, borderDX2 = 10f;
    private Bitmap bmpBackground;
    Paint borderPaint, paint, paintFrame;
    public ClassComponentFrame io;
    RectF rectF, rectF_Border;
    int servertypeBorder, servertypeBackground;
    boolean clickDown = false;
    private float dX, dY;
    private float x0, y0;
    private int DX, DY, DXorg, DYorg;
    long startClickTime = 0;
    /**
     * Milliseconds between down and up below which a touch counts as a tap and opens the settings
     * dialog.
     */
    private final static int MAX_CLICK_DURATION = 300;

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        ClassDatabase dbh = new ClassDatabase(context_);
        servertypeBorder = dbh.getServerType(io.borderColorServerID);
        servertypeBackground = dbh.getServerType(io.colorServerID);
        DX = io.width;
        DY = io.height;
        // A stored width or height of 0 means stretch to the screen edge, so a 1080px wide screen
        // with io.x 100 gives DX 980.
        if (DX == 0 || DY == 0) {
            Point p = new Point();
            ((Activity) context_).getWindowManager().getDefaultDisplay().getSize(p);
            if (DX == 0) DX = (int) ((double) p.x - io.x);
            if (DY == 0) DY = (int) ((double) p.y - io.y);
        }

        // The 2px floor keeps Bitmap.createBitmap from getting a zero or negative size, which a
        // screen-derived size could produce.
        if (DX <= 2) DX = 2;
        if (DY <= 2) DY = 2;

        // Only the layout is raised to the minimum widget size; the bitmap and border rectangle
        // keep DX and DY.
        int layoutDX = DX;
        int layoutDY = DY;

        if (layoutDX < ActivityMain.minViewDX) layoutDX = ActivityMain.minViewDX;
        if (layoutDY < ActivityMain.minViewDY) layoutDY = ActivityMain.minViewDY;

        this.setLayoutParams(new RelativeLayout.LayoutParams(layoutDX, layoutDY));

        if (io.borderColorPinMode >= 0) isBorderColorByPin = true;

        if (io.colorPinMode >= 0) isBackgroundColorByPin = true;

        currentBorderColor = io.borderColor;
        currentBackgroundColor = io.color;
        // Converts percent transparency to alpha: 0 gives 255, 100 gives 0, and 40 gives 60 * 2.55
        // = 153.
        if (io.transparency >= 0 & io.transparency <= 100) transparency = (float) ((100 - io.transparency) * 2.55);
        // A stroke is centered on its path, so the rectangle is inset by half the stroke width; a
        // 6px border is inset 3px and stays inside the bitmap.
        float border = (float) io.frameWidth / 2f;
        rectF_Border = new RectF(border, border, (float) DX - border, (float) DY - border);
        borderPaint.setStrokeWidth((float) io.frameWidth);

        // If the allocation fails, bmpBackground stays null and onDraw draws only the edit
        // outline.
        try {
            bmpBackground = getbackground();
        } catch (OutOfMemoryError e) {
           bmpBackground=null;
        }
        invalidate();
    }

    public CustomView_frame(Context context, ClassComponentFrame frame) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io = frame;
        context_ = context;
        this.setX((float) frame.x);
        this.setY((float) frame.y);
        // These paints must exist before setSettings runs, because it sets the border stroke width
        // and getbackground uses both paints.
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        setSettings();
    }

    /**
     * Fills first and strokes the border over it. The alpha is set after setColor because setColor
     * replaces the alpha.
     */
    public Bitmap getbackground() {
        Bitmap offscreenBitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(offscreenBitmap);
        paint.setColor(currentBackgroundColor);
        paint.setAlpha((int) transparency);
        borderPaint.setColor(currentBorderColor);
        backgroundCanvas.drawRoundRect(rectF_Border, io.corner, io.corner, paint);
        if (io.frameWidth > 0) {
            backgroundCanvas.drawRoundRect(rectF_Border, io.corner, io.corner, borderPaint);
        }
        return offscreenBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmpBackground != null) canvas.drawBitmap(bmpBackground, 0, 0, null);
        if (ActivityMain.editMode) {
            // Selection is tracked by child index in the parent RelativeLayout, so the outline
            // turns red only when this view's index matches.
            int frameSelectedID = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == frameSelectedID) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            // The right and bottom lines sit at width-1 and height-1 so they fall inside the
            // canvas.
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The touch-down time both delays dragging by startMoveDelay and times a tap
                    // on ACTION_UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (ActivityMain.editMode && currentTime - startClickTime > CustomView_base.startMoveDelay) {
                        // The new position is the view position plus the finger's offset from the
                        // touch-down point, rounded down to the grid; with gridSize 10, 237
                        // becomes 230.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The right edge may overhang the parent by one grid step. There is no
                        // bottom limit, and the panel height is recalculated on ACTION_UP.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth() + ActivityMain.gridSize) {
                            dX = ((((View) this.getParent()).getWidth() + ActivityMain.gridSize) - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The position is written to the database on every ACTION_UP in edit mode,
                    // taps included.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateFramePosition(io.ID, this.getX(), this.getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogFrameSetting(this);
                        }
                    }
                    break;
            }
            // Keeps the parent from intercepting the rest of the gesture, so a drag is not taken
            // over by scrolling.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void lifePulse() {
        boolean invalidateView = false;
        // 1.65656e-10 marks an undefined pin value
        if (io.borderColorPinMode >= 0) {
            double val = ActivityMain.getPinValue(io.borderColorPinMode, io.borderColorPin, io.borderColorServerID, -1, 0);
            // The pin value is cast to an int and used directly as an ARGB color. It is compared
            // with the Old field, not the current color, so the first defined value always
            // triggers a redraw.
            if (val != 1.65656e-10 && currentBorderColorOld != (int) val) {
                currentBorderColor = (int) val;
                currentBorderColorOld = currentBorderColor;
                invalidateView = true;
            }
        }
        if (io.colorPinMode >= 0) {
            double val = ActivityMain.getPinValue(io.colorPinMode, io.colorPin, io.colorServerID, -1, 0);
            if (val != 1.65656e-10 && currentBackgroundColorOld != (int) val) {
                if (val != 1.65656e-10) currentBackgroundColor = (int) val;
                currentBackgroundColorOld = currentBackgroundColor;
                invalidateView = true;
            }
        }
        // The bitmap is rebuilt at most once per pulse, even when both colors changed.
        if (invalidateView) {
            try {
                bmpBackground = getbackground();
            } catch (OutOfMemoryError e) {
                bmpBackground=null;
            }
            invalidate();
        }
    }

    @Override
    public void onDelete() {
        // The database row is deleted before the view leaves its parent, so getParent is still
        // valid here.
        ClassDatabase dbh = new ClassDatabase(context_);
        dbh.deleteFrame(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogFrameSetting(this);
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertFrame(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase dbh, int newPanelID, int copy_newServerID, int copy_oldServerID) {
        ClassComponentFrame copyFrame = null;
        try {
            copyFrame = (ClassComponentFrame) io.clone();
            copyFrame.panelID = newPanelID;

            // Server IDs are remapped only when both IDs are positive and differ, and only on
            // fields that point at the old server.
            if (copy_newServerID != copy_oldServerID & copy_newServerID > 0 & copy_oldServerID > 0) {
                if (copyFrame.borderColorServerID == copy_oldServerID) copyFrame.borderColorServerID = copy_newServerID;
                if (copyFrame.colorServerID == copy_oldServerID) copyFrame.colorServerID = copy_newServerID;
            }

            // insertFrame returns the new row ID. On a result of 0 or less, or if clone fails, no
            // view is created and null is returned.
            long result = dbh.insertFrame(copyFrame);
            if (result > 0) {
                copyFrame.ID = (int) result;
                return new CustomView_frame(context_, copyFrame);
            } else {
                return null;
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase dbh) {
        // The in-memory order and the stored order are updated together so the view and the
        // database stay in step.
        io.viewOrder = order;
        dbh.updateFrame_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getType() {
        return 11000;
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void onConnect() {
        super.onConnect();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }
}
