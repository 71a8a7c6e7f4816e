/*
 * Draws a polled value as text in a positioned view on an HMI layout and keeps its row in the
 * textValueDisplay table up to date. onUpdate turns the GraphSettings4 record into a size, paints,
 * a text anchor and a pre-rendered background, and rebuilds the request list. resolveRegisters
 * hands that list out when a poll is due for this server. processPollResults then reads the new
 * value from ActivityMain, repaints if the text changed, and sets visibility from a second value.
 * In edit mode, touches drag the view on a grid and save x and y; outside it, taps or a held press
 * run performAction.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.ContentValuesHelper;
import unnamed.FontSelector;
import unnamed.GraphSettings4;
import unnamed.HmiWidget;
import unnamed.Params;
import unnamed.ThrowUtils;
import unnamed.ValueReading;

/**
 * A widget that displays a server value as styled text.
 * Shows the latest value, supports long-press for action, and allows editing.
 */
public final class TextValueView extends HmiWidget {

    public final GraphSettings4 settings;
    /**
     * Latest reading; onDraw shows its text when tickCount is 0.
     */
    public ValueReading currentValue = new ValueReading(0.0);
    public Paint textPaint;
    /**
     * Text from the last repaint, compared with each new reading so an unchanged value causes no
     * invalidate.
     */
    public String displayText = ".........";
    public final Bitmap icon;
    /**
     * Requests handed to the poller. rebuildUpdateList refills this list and resolveRegisters
     * returns it by reference.
     */
    public final ArrayList<Params> updateRequests = new ArrayList<>();
    /**
     * Period from updatePeriod, added to the current time to schedule the next poll.
     */
    public long pollIntervalMs = 0;
    /**
     * Time up to which resolveRegisters returns null.
     */
    public long lastPollTime = 0;
    /**
     * Layout size, raised to at least ActivityMain.minViewWidth by minViewHeight; the drawing math
     * uses baseWidth and baseHeight instead.
     */
    public int widthPx;
    public int heightPx;
    public int baseWidth;
    public int baseHeight;
    public int textX;
    public int textY;
    /**
     * Delay before the held-press action fires, set in onUpdate from topPadding seconds.
     */
    public int holdDelayMs = 3000;
    /**
     * Previous focus value; visibility is worked out again only when a new value differs from it.
     */
    public double lastValue = 0.0000001;
    public final Context context;
    public final ClassDatabase database;
    public Paint borderPaint;
    public Paint fillPaint;
    public RectF bounds;
    public final Paint selectionPaint;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted while dragging so the view keeps the
     * same grip point.
     */
    public float touchDownX;
    public float touchDownY;
    public float dragX;
    public float dragY;
    public boolean dragging = false;
    /**
     * Time of ACTION_DOWN; within 300 ms a release counts as a tap, and after 300 ms moves start
     * dragging.
     */
    public long pressTime = 0L;

    /**
     * Creates its own ClassDatabase, registers itself as click listener and calls onUpdate, so the
     * layout and paints exist before the first draw.
     */
    public TextValueView(Context context, GraphSettings4 settings) {
        super(context);
        this.settings = settings;
        this.context = context;

        this.database = new ClassDatabase(context);

        this.setClickable(true);
        this.setOnClickListener(this);

        this.icon = ActivityMain.noServerBitmap;

        selectionPaint = new Paint();
        selectionPaint.setColor(Color.parseColor("#FFFFFF"));
        selectionPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.frameWidth));

        this.onUpdate();
    }

    /**
     * Acts only when the deleted server is this widget's server, settings.lineWidth, and clears
     * that link. Mode 0 keeps the row, updates it through ContentValuesHelper.putInts and returns
     * false. Any other mode deletes the row and removes the view through onAttach, then returns
     * true. A different server id returns false.
     */
    @Override
    public boolean onServerDeleted(int sid, int mode) {
        if (sid == settings.lineWidth) {
            settings.lineWidth = -1;
            if (mode == 0) {
                SQLiteDatabase dbHandle = database.getWritableDatabase();
                ContentValues cv = new ContentValues();
                ContentValuesHelper.putInts(0, cv, "serverID", -1, "pinMode");
                dbHandle.update("textValueDisplay", cv, "ID = ?", new String[]{String.valueOf(settings.selectedIndex)});
                dbHandle.close();
                return false;
            }
            database.deleteTextValue(settings.selectedIndex);
            onAttach();
            return true;
        }
        return false;
    }

    /**
     * Clones the settings, puts the given id into minimumLevel and inserts the clone. It builds a
     * new view only when the insert returns a positive row id; otherwise, or if cloning throws, it
     * returns null.
     */
    @Override
    public View createPanel(int id, ClassDatabase database) {
        try {
            GraphSettings4 cloned = (GraphSettings4) this.settings.clone();
            cloned.minimumLevel = id;

            long newId = database.insertTextValue(cloned);
            if (newId > 0) {
                cloned.selectedIndex = (int) newId;
                TextValueView copy = new TextValueView(this.context, cloned);
                return copy;
            }
        } catch (CloneNotSupportedException e1) {
        }
        return null;
    }

    /**
     * Returns the list only for this widget's server, and only once currentTime has passed
     * lastPollTime; it then sets the next due time. Example: with a period of 1000 at time 5000,
     * it returns the list and then returns null up to time 6000. With -2000, the first due call
     * returns the list and switches the period to -1000.
     */
    @Override
    public ArrayList resolveRegisters(int sid, long currentTime) {
        // -1000 stops polling, -2000 polls once and then stops
        if (sid != settings.lineWidth || pollIntervalMs == -1000 || currentTime <= lastPollTime) {
            return null;
        }
        lastPollTime = currentTime + pollIntervalMs;

        if (pollIntervalMs == -2000)
            pollIntervalMs = -1000;

        return updateRequests;
    }

    @Override
    public void processPollResults() {
        // Pulls this server's reading from ActivityMain using the settings' sample, smoothing,
        // marker and decimal values.
        currentValue = ActivityMain.getValueReading(settings.sampleLimit, settings.smoothing, settings.lineWidth, settings.markerStyle, settings.decimals);

        // In text mode (tickCount 0) the view repaints only when the text has changed.
        if (settings.tickCount == 0 && !currentValue.text.equals(displayText)) {
            invalidate();
            this.displayText = currentValue.text;
        }

        // When focusIndex is set, a second value controls visibility: the view hides when that
        // value equals zoomFactor.
        if (settings.focusIndex >= 0) {
            double currentFocus = ActivityMain.getValue(settings.focusIndex, settings.colorMode, settings.precision, -1, 0);
            if (currentFocus != lastValue) {
                // A value equal to this constant leaves visibility as it is, but is still stored
                // as lastValue below.
                if (currentFocus != 1.65656e-10) {
                    selected = currentFocus == settings.zoomFactor;
                    // boolProduct is a plain AND, so the view hides only when it is selected and
                    // edit mode is off.
                    if (boolProduct(selected, !ActivityMain.editMode)) {
                        setVisibility(INVISIBLE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
                lastValue = currentFocus;
            }
        }
    }

    /**
     * Clears the shown text and selection and restarts polling from updatePeriod with lastPollTime
     * 0. The next resolveRegisters call for this server at any positive time is therefore due,
     * unless the period is -1000.
     */
    @Override
    public void resetState() {
        currentValue.time = 0;
        displayText = "......";
        lastValue = -19244.0;
        selected = false;
        rebuildUpdateList();
        pollIntervalMs = settings.updatePeriod;
        lastPollTime = 0;
    }

    @Override
    public int getDatabaseID() {
        return settings.selectedIndex;
    }

    @Override
    public int getServerID() {
        return settings.lineWidth;
    }

    @Override
    public int getType() {
        return 42000;
    }

    /**
     * The view order is kept in settings.axisMode. setViewOrder ignores its argument; setValue is
     * what stores a new order.
     */
    @Override
    public int getViewOrder() {
        return settings.axisMode;
    }

    @Override
    public void setViewOrder(int value) {
    }

    @Override
    public void insertInto(ClassDatabase tempDatabaseHandler) {
        tempDatabaseHandler.insertTextValue(this.settings);
    }

    /**
     * Deletes the row at selectedIndex through deleteTextValue and removes the view from its
     * parent, which must be a RelativeLayout for the cast.
     */
    @Override
    public void onAttach() {
        int index = this.settings.selectedIndex;
        this.database.deleteTextValue(index);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public void onUpdate() {
        setX((float) settings.startX);
        setY((float) settings.startY);
        pollIntervalMs = settings.updatePeriod;

        this.baseWidth = (int) settings.rangeWidth;
        this.baseHeight = (int) settings.rangeHeight;
        // Sizes below 8 px are raised to 8. The layout size may then grow further to the app
        // minimum, while drawing keeps using the base size.
        if (baseWidth < 8) baseWidth = 8;
        if (baseHeight < 8) baseHeight = 8;
        this.widthPx = baseWidth;
        this.heightPx = baseHeight;
        if (widthPx < ActivityMain.minViewWidth) {
            widthPx = ActivityMain.minViewWidth;
        }
        if (heightPx < ActivityMain.minViewHeight) {
            heightPx = ActivityMain.minViewHeight;
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(widthPx, heightPx);
        this.setLayoutParams(p);

        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        // Text size is a fraction of the base height: a base of 40 with gammaFactor 0.5 gives size
        // 20.
        this.textPaint.setTextSize((int) (baseHeight * settings.gammaFactor));
        this.textPaint.setColor(settings.seriesIndex);
        int style = 0;
        // legendMode values 1 to 3 pass through as the font style; any other value falls back to
        // 0.
        switch (settings.legendMode) {
            case 1:
                style = 1;
                break;
            case 2:
                style = 2;
                break;
            case 3:
                style = 3;
                break;
        }
        Typeface tf = FontSelector.createTypeface(this.context, settings.maxPoints, style);
        this.textPaint.setTypeface(tf);

        // alphaFactor and betaFactor place the anchor as fractions of the base size. zoomLevel
        // picks the alignment, and with gridMode 3000 a left or right alignment moves the anchor
        // to that edge.
        this.textX = (int) (baseWidth * settings.alphaFactor);
        this.textY = (int) (baseHeight * settings.betaFactor);
        switch (settings.zoomLevel) {
            case 1:
                textPaint.setTextAlign(Paint.Align.LEFT);
                if (settings.gridMode == 3000) {
                    textX = 0;
                }
                break;
            case 2:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                if (settings.gridMode == 3000) {
                    textX = baseWidth;
                }
                break;
            default:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;
        }
        // Shifts the baseline by half of ascent plus descent, so textY marks the vertical centre
        // of the glyphs. Example: ascent -15 and descent 5 give -5, so textY grows by 5.
        float tempY = textPaint.descent();
        tempY += textPaint.ascent();
        tempY /= 2;
        textY -= (int) tempY;

        borderPaint = null;
        // The frame is inset by half the stroke width, so the stroke stays inside the base size.
        float borderWidth = (float) settings.offsetValue / 2;
        bounds = new RectF(borderWidth, borderWidth, (float) baseWidth - borderWidth,
                (float) baseHeight - borderWidth);

        if (settings.offsetValue > 0) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(Math.round(settings.offsetValue));
            borderPaint.setColor(settings.cursorIndex);
        }

        fillPaint = null;
        if (settings.titleMode != 0) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(settings.titleMode);
        }

        // The background is drawn once into a bitmap of the layout size rather than in every
        // onDraw. With neither border nor fill, the background is cleared.
        if (borderPaint == null && fillPaint == null) {
            this.setBackground(null);
        } else {
            Bitmap shapeBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
            Canvas shapeCanvas = new Canvas(shapeBitmap);
            // scaleValue, rounded, is the corner radius for both fill and border.
            int cornerRadius = (int) Math.round(settings.scaleValue);
            if (fillPaint != null) {
                shapeCanvas.drawRoundRect(bounds, (float) cornerRadius, (float) cornerRadius, fillPaint);
            }
            if (settings.offsetValue > 0) {
                shapeCanvas.drawRoundRect(bounds, (float) cornerRadius, (float) cornerRadius, borderPaint);
            }
            this.setBackground(new BitmapDrawable(this.context.getResources(), shapeBitmap));
        }
        this.setVisibility(VISIBLE);
        this.invalidate();

        // topPadding is given in seconds. When it is 0 the held press is never armed, and onClick
        // acts on a plain tap instead.
        this.holdDelayMs = this.settings.topPadding * 1000;
        rebuildUpdateList();
    }

    /**
     * Stores a new order in settings.axisMode and in the row's viewOrder column. An update error
     * is swallowed, and the database is closed either way.
     */
    @Override
    public void setValue(int order, ClassDatabase database) {
        settings.axisMode = order;
        int index = settings.selectedIndex;
        SQLiteDatabase dbHandle = database.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("viewOrder", order);
        try {
            dbHandle.update("textValueDisplay", cv, "ID = ?", new String[]{String.valueOf(index)});
        } catch (Exception e) {
        }
        dbHandle.close();
    }

    /**
     * Opens ItemEditor on this widget, as a short tap in edit mode does.
     */
    @Override
    public void onDestroy() {
        new ItemEditor(this.context).edit(this);
    }

    /**
     * Acts only in runMode 1 with edit mode off. A positive bottomPadding starts FileTransferTask
     * with that value; otherwise ValueWriteTask gets the current text and settings.format.
     */
    public void performAction() {
        if (!ActivityMain.editMode && ActivityMain.runMode == 1) {
            if (settings.bottomPadding > 0) {
                ValueUpdateCallback cb = new ValueUpdateCallback(this);
                new FileTransferTask(this.context, this.database, this.settings.bottomPadding, true, cb).show();
            } else {
                String txt = currentValue.text;
                String unit = settings.format;
                TextSubmitListener v = new TextSubmitListener(this);
                new ValueWriteTask(this.context, txt, unit, -1, v);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The non-short-circuit & evaluates both sides. A tap acts only when leftPadding is
        // positive and no hold delay is set, so widgets with a hold delay act only through
        // longPressAction.
        if ((settings.leftPadding > 0) & (settings.topPadding == 0)) {
            this.performAction();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // tickCount 0 draws the current reading and 1 draws the fixed unitLabel; any other value
        // draws no text.
        int mode = settings.tickCount;
        switch (mode) {
            case 0:
                canvas.drawText(currentValue.text, textX, textY, textPaint);
                break;
            case 1:
                canvas.drawText(settings.unitLabel, textX, textY, textPaint);
                break;
        }
        // The no-server icon is drawn at the top-left while lineWidth is below 1.
        if (settings.lineWidth < 1) {
            canvas.drawBitmap(this.icon, 0.0F, 0.0F, textPaint);
        }

        if (ActivityMain.editMode) {
            // In edit mode a frame is drawn: red when this view's index in its parent equals
            // ActivityMain.selectedView, white otherwise.
            RelativeLayout parentView = (RelativeLayout) this.getParent();
            int thisID = parentView.indexOfChild(this);
            if (ActivityMain.selectedView == thisID) {
                selectionPaint.setColor(Color.parseColor("#FF0000"));
            } else {
                selectionPaint.setColor(Color.parseColor("#FFFFFF"));
            }
            // The right and bottom lines use the size minus one so they stay inside the view.
            canvas.drawLine(0, 0, this.getWidth(), 0, selectionPaint);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, selectionPaint);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, selectionPaint);
            canvas.drawLine(0, 0, 0, this.getHeight(), selectionPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every event is consumed, and the parent is asked not to intercept, so a
        // drag is not taken over by the parent.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = Calendar.getInstance().getTimeInMillis();
                    if (!dragging) {
                        dragging = true;
                    }
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Moving starts only after 300 ms from the press, so a quick tap does not
                    // shift the view.
                    if (currentTime - pressTime > 300) {
                        dragX = this.getX() + event.getX() - touchDownX;
                        dragY = this.getY() + event.getY() - touchDownY;
                        // Snaps to the grid by truncation: with gridSize 10, 47.8 becomes 40.
                        dragX = (int) (dragX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dragY = (int) (dragY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        // Keeps the view within the parent's left, right and top edges.
                        if (dragX < 0) {
                            dragX = 0;
                        }
                        if (dragX + this.getWidth() > ((View) this.getParent()).getWidth()) {
                            dragX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dragY < 0) {
                            dragY = 0;
                        }
                        settings.startX = dragX;
                        settings.startY = dragY;
                        ThrowUtils.animateY(this.animate().x(dragX), dragY, 0L);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the current position is written to the row as x and y, even when
                    // no drag took place.
                    ActivityMain.setSelectedIndex(-1);
                    int sql = settings.selectedIndex;
                    double x = this.getX();
                    double y = this.getY();
                    SQLiteDatabase db = this.database.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("x", x);
                    cv.put("y", y);
                    db.update("textValueDisplay", cv, "ID = ?", new String[]{String.valueOf(sql)});
                    db.close();
                    if (ActivityMain.editMode) {
                        currentTime = Calendar.getInstance().getTimeInMillis();
                        dragging = false;
                        // A release within 300 ms of the press counts as a tap and opens the
                        // editor if AppUtils.canEdit allows it.
                        if (currentTime - pressTime < 300 && AppUtils.canEdit()) {
                            new ItemEditor(this.context).edit(this);
                        }
                    }
                    break;
            }
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;

        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The held action is armed only when a delay is set and leftPadding and
                    // topPadding are positive. Leaving the view's bounds during a move, or lifting
                    // the finger, cancels it, so performAction fires only after an unbroken hold.
                    if ((holdDelayMs > 0) & (settings.leftPadding > 0) & (settings.topPadding > 0)) {
                        handler.postDelayed(longPressAction, holdDelayMs);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
                        handler.removeCallbacks(longPressAction);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(longPressAction);
                    break;
            }
            // With leftPadding 0 the event is refused and no click follows; otherwise the base
            // class handles it and onClick may run.
            if (settings.leftPadding != 0) {
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        }
    }

    /**
     * A Handler created with no looper argument is bound to the thread that constructs the view;
     * longPressAction is posted on it.
     */
    public final Handler handler = new Handler();

    public final Runnable longPressAction = new Runnable() {
        @Override
        public void run() {
            performAction();
        }
    };

    /**
     * Refills updateRequests in place, so the reference resolveRegisters handed out stays current.
     * With sampleLimit 1010 or 1011 the list stays empty, and resolveRegisters then returns an
     * empty list.
     */
    public void rebuildUpdateList() {
        updateRequests.clear();
        if (settings.sampleLimit != 1010 && settings.sampleLimit != 1011) {
            updateRequests.add(new Params(settings.lineWidth, settings.sampleLimit, settings.smoothing, 1, settings.markerStyle, settings.pointCount, settings.decimals));
        }
    }

    private static boolean boolProduct(boolean a, boolean b) {
        return a & b;
    }
}
