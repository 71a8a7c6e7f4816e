/*
 * Converts a value read from a source channel between date text and millisecond timestamps, writes
 * the result to a target channel, and appears as a movable labelled box in edit mode. onUpdate
 * turns the stored ConverterRecord into box size, text position, the parser and formatter, and the
 * single poll request. getItems hands that request out on the refresh schedule, and refresh
 * converts each new reading once. Position, order and removal are saved to the dateConverter table
 * through the shared ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppUtils;
import unnamed.ContentValuesHelper;
import unnamed.ConverterRecord;
import unnamed.HmiWidget;
import unnamed.MessageHelper;
import unnamed.Params;
import unnamed.ThrowUtils;
import unnamed.ValueReading;
import unnamed.ViewUtils;

public final class DateConverterWidget extends HmiWidget {
    public final ClassDatabase dbHelper;
    public final Context context;
    public final ConverterRecord settings;
    public final Paint paint;
    public final Paint textPaint;
    /**
     * Layout size of the view: at least the app's minimum view size, even when the drawn box is
     * smaller.
     */
    public int layoutHeight;
    public int layoutWidth;
    /**
     * Drawn box size from sizeValue; height is a sixth of width, and each is at least 8.
     */
    public int width;
    public int height;
    /**
     * Latest reading; its timestamp, compared with lastTimestamp, decides whether refresh converts
     * it.
     */
    public ValueReading lastReading = new ValueReading(0.0);
    public float textY;
    public Bitmap icon = null;
    /**
     * Copied from settings. A value of -1000 makes getItems return nothing; -2000 lets one request
     * through and then becomes -1000.
     */
    public long refreshInterval = 0;
    public long nextRefreshTime = 0;

    /**
     * Picked from the FormatSelector tables by code in onUpdate. A null inputType skips
     * conversion, and a null outputType skips writing.
     */
    public FormatSelector.FormatOption inputType = null, outputType = null;
    /**
     * Null for code 1, or when the pattern could not be built.
     */
    public SimpleDateFormat inputFormat, outputFormat;
    /**
     * Timestamp of the last reading processed. reset sets it to -1 so that the next nonzero
     * timestamp is processed.
     */
    public long lastTimestamp = 0;
    /**
     * Poll requests returned by getItems. refreshPendingRecords rebuilds it with one request or
     * none.
     */
    public final ArrayList<Params> pendingRecords = new ArrayList<>();

    /**
     * Set on press; used to tell a tap from a 300 ms drag and to compute drag offsets.
     */
    public boolean touching = false;
    public long touchDownTime = 0;
    public float touchDownX;
    public float touchDownY;
    public float dragX;
    public float dragY;

    public DateConverterWidget(Context context, ConverterRecord settings) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        this.settings = settings;
        this.context = context;
        dbHelper = ActivityMain.controller;
        icon = ActivityMain.noServerBitmap;

        paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(AppUtils.toPixels(ActivityMain.lineWidth));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.lineWidth));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // onUpdate sets the text size on textPaint, so it runs only after both paints exist.
        onUpdate();
        selected = true;
    }

    @Override public int getType() {
        return 46000;
    }

    @Override public int getServerID() {
        return settings.serverId;
    }

    @Override public int getViewOrder() { return settings.viewOrder; }

    @Override public int getDatabaseID() {
        return settings.databaseId;
    }


    @Override public final void refresh() {
        final ConverterRecord cr = settings;
        lastReading = ActivityMain.readValue(cr.sourceType, cr.sourceIndex, cr.serverId, cr.sourceParam, cr.sourceExtra);

        // Only a reading with a nonzero timestamp new to this widget is converted, so repeated
        // polls of an unchanged value write nothing.
        if (lastReading.timestamp != 0 && lastReading.timestamp != lastTimestamp) {
            Log.e("jdoe", "------------------------- date=" + lastReading.text);
            long date = 0;
            String dateString = lastReading.text;

            if (inputType != null) {
                // Code 1 input is read as a number. Any other code uses the parser, but text is
                // also read as a number when the parser is null. Unparseable text gives 0.
                if ((inputType.code != 1)  &  (inputFormat!=null)) {
                    try {
                        date = inputFormat.parse(dateString).getTime();
                    } catch (Exception e) {
                        date = 0;
                    }
                } else {
                    try {
                        date = Long.parseLong(dateString);
                    } catch (NumberFormatException e) {
                        date = 0;
                    }
                }

                // Nothing is written when parsing failed or gave 0 or less. offsetMs is added
                // before output; for example, parsed 5000 with offsetMs 1000 gives 6000.
                if (date > 0 && outputType != null) {
                    long msTimestamp = date + cr.offsetMs;
                    if (outputType.code != 1 & (outputFormat != null)) {      // !=1 MEANS  NOT A TIMESTAMP
                        try {
                            // A formatting failure writes nothing.
                            dateString = outputFormat.format(msTimestamp);
                            Params p = new Params(cr.targetIndex, dateString, cr.targetLabel, cr.targetUnit);
                            ActivityMain.writeValue(p);
                        } catch (Exception e) {
                        }
                    } else {
                        // Numeric output carries the record's target scale, precision and offset.
                        Params p = new Params(cr.targetIndex, cr.targetLabel, cr.targetUnit, msTimestamp, cr.targetScale, cr.targetPrecision, cr.targetOffset);
                        ActivityMain.writeValue(p);
                    }
                }
            }
            // Updated even when conversion failed, so a bad reading is not retried until a reading
            // with a new timestamp arrives.
            lastTimestamp = lastReading.timestamp;
        }
    }

    @Override public final void reset() {
        lastTimestamp = -1;
        refreshPendingRecords();                            // create the pending list
        refreshInterval = settings.refreshInterval;         // initiate the refresh timer
        nextRefreshTime = 0;
    }

    @Override public final ArrayList getItems(final int serverID, final long currentTime) {
        ArrayList<Params> parameters = null;

        // Returns the same list, not a copy. This happens only when the server matches, polling is
        // not stopped and the time is past nextRefreshTime. Example: with interval 1000, a call at
        // 5000 with nextRefreshTime 0 returns the list and sets 6000; a call at 5500 then returns
        // null.
        if ((serverID == settings.serverId) && (refreshInterval != -1000) && (currentTime > nextRefreshTime)) {
            parameters = pendingRecords;
            nextRefreshTime = currentTime + refreshInterval;
            if (refreshInterval == -2000) {
                refreshInterval = -1000;
            }
        }

        return parameters;
    }


    @Override public final View createPanel(final int panel, final ClassDatabase db) {
        try {
            // The copy gets the new panel and, after a successful insert, the new row id; this
            // widget's settings stay unchanged. Returns null if the insert gives no positive id or
            // the clone fails.
            final ConverterRecord copy = (ConverterRecord) settings.clone();
            copy.panelType = panel;
            final long id = db.insertConverter(copy);
            if (id > 0) {
                copy.databaseId = (int) id;
                return new DateConverterWidget(context, copy);
            }
        } catch (CloneNotSupportedException ignored) {}

        return null;
    }

    @Override public final void setViewOrder(final int order) { }

    /**
     * Only a widget on the given server reacts, and its serverId becomes -1. With pinMode 0 the
     * row is updated, the widget stays on screen and false is returned. Otherwise onAttach deletes
     * the row and removes the view, and true is returned.
     */
    @Override public final boolean hitTest(final int serverID, final int pinMode) {
        if (serverID == settings.serverId) {
            settings.serverId = -1;
            if (pinMode == 0) {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                final ContentValues data = new ContentValues();
                ContentValuesHelper.putInts(0, data, "serverID", -1, "pinMode");
                db.update("dateConverter", data, "ID = ?", new String[]{String.valueOf(settings.databaseId)});
                db.close();
                return false;
            } else {
                onAttach();
                return true;
            }
        }
        return false;
    }

    @Override public final void onDestroy() {
        new ItemEditor(context).showEditor(this);
    }

    /**
     * Deletes this widget's row by databaseId, ignoring SQL errors, then detaches the view; the
     * parent must be a RelativeLayout.
     */
    @Override public final void onAttach() {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final String WHERE = MessageHelper.concatWithInt(settings.databaseId, "DELETE FROM dateConverter where ID='", "'");
        try {
            db.execSQL(WHERE);
        } catch (Exception ignored) {}
        db.close();

        ((RelativeLayout) getParent()).removeView(this);
    }

    @Override public final void bindData(final ClassDatabase db) {
        db.insertConverter(settings);
    }

    /**
     * Keeps the in-memory order and the stored row in step. A database error is ignored, which
     * leaves only the in-memory order changed.
     */
    @Override public final void setValue(final int order, final ClassDatabase db) {
        settings.viewOrder = order;
        final SQLiteDatabase helper = db.getWritableDatabase();
        final ContentValues data = new ContentValues();
        data.put("viewOrder", order);
        try {
            helper.update("dateConverter", data, "ID = ?", new String[]{String.valueOf(settings.databaseId)});
        } catch (Exception ignored) {}
        helper.close();
    }

    @Override public final void onUpdate() {
        final ConverterRecord settings = this.settings;

        setX((float) settings.posX);
        setY((float) settings.posY);
        // Example: sizeValue 120 gives width 120 and height 20, so letterSize is 10.
        width = (int) settings.sizeValue;
        height = width / 6;
        if (width < 8) width = 8;
        if (height < 8) height = 8;

        layoutWidth = width;
        layoutHeight = height;
        if (layoutWidth < ActivityMain.minViewWidth) layoutWidth = ActivityMain.minViewWidth;
        if (layoutHeight < ActivityMain.minViewHeight) layoutHeight = ActivityMain.minViewHeight;
        setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));

        int letterSize=height/2;

        textPaint.setTextSize(letterSize);
        textY = height / 2;
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text vertically.
        float textHeight = textPaint.descent() + textPaint.ascent();
        textY = textY - (int) (textHeight / 2);

        refreshInterval = settings.refreshInterval;
        // The box is visible only in edit mode.
        if (ActivityMain.editMode) setVisibility(VISIBLE);
        else setVisibility(GONE);

        inputType=null;
        outputType=null;
        // Only the first 8 defaultFormats and the first 13 extendedFormats are searched, and the
        // first matching code wins.
        for (int x = 0; x< 8; x++) {
            if(settings.inputTypeCode==FormatSelector.defaultFormats[x].code) {
                inputType = FormatSelector.defaultFormats[x];
                break;
            }
        }
        for (int x = 0; x< 13; x++) {
            if(settings.outputTypeCode==FormatSelector.extendedFormats[x].code) {
                outputType = FormatSelector.extendedFormats[x];
                break;
            }
        }

        // ===== input date format =======
        inputFormat=null;
        if(inputType!=null) {
            if (inputType.code != 1) {
                try {
                    // Code 100 takes the pattern from settings; any other code uses the entry's
                    // label as the pattern. A rejected pattern leaves the format null.
                    if (inputType.code == 100) inputFormat = new SimpleDateFormat(settings.inputPattern, Locale.getDefault());
                    else inputFormat = new SimpleDateFormat(inputType.label, Locale.getDefault());
                } catch (Exception e) {
                }
                //======  set UTC or GMT time zone for input============
                if (inputFormat != null) {
                    // flags 100 selects UTC; any other value selects GMT.
                    if (inputType.flags == 100) inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    else inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                }
            }
        }

        //====  output date format =========
        outputFormat=null;
        if(outputType!=null) {
            if (outputType.code != 1) {
                try {
                    if (outputType.code == 100) outputFormat = new SimpleDateFormat(settings.outputPattern, Locale.getDefault());
                    else outputFormat = new SimpleDateFormat(outputType.label, Locale.getDefault());
                } catch (Exception e) {
                }
                //======  set UTC or GMT time zone for output============
                if (outputFormat != null) {
                    if (outputType.flags == 100) outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    else outputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                }
            }
        }


        invalidate();
        // Rebuilds the poll request, because the source fields in settings may have changed.
        refreshPendingRecords();
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("DATE CONVERTER", getWidth() / 2, textY, textPaint);
        // The icon is drawn while the widget has no server, meaning serverId is below 1.
        if (settings.serverId < 1) canvas.drawBitmap(icon, 0, 0, paint);
        if (ActivityMain.editMode) {
            final int id = ((RelativeLayout) getParent()).indexOfChild(this);
            // The border is red when this view's child index is the selected one, and white
            // otherwise.
            if (ActivityMain.selectedView == id) paint.setColor(Color.parseColor("#FF0000"));
            else paint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paint);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
            canvas.drawLine(0, 0, 0, getHeight(), paint);
        }
    }

    @Override public final boolean onTouchEvent(MotionEvent event) {
        // Only edit mode handles gestures, but the method always returns true and blocks parent
        // interception, so the widget consumes every touch.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time and point feed the tap-or-drag decision and the drag offset.
                    touchDownTime = Calendar.getInstance().getTimeInMillis();
                    if (!touching) touching = true;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP: {
                    ActivityMain.updateSelection(-1);
                    final ConverterRecord settings = this.settings;
                    // Saves the current position on every release, including after a plain tap.
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues data = new ContentValues();
                    data.put("x", (double) getX());
                    String[] args = new String[]{ViewUtils.putDoubleAndGetId(getY(), data, "y", settings.databaseId)};
                    db.update("dateConverter", data, "ID = ?", args);
                    db.close();
                    if (ActivityMain.editMode) {
                        final long now = Calendar.getInstance().getTimeInMillis();
                        final long touchTime = now - touchDownTime;
                        touching = false;
                        // A release within 300 ms of the press counts as a tap and opens the
                        // editor, unless another settings dialog is open.
                        if (touchTime < 300) {
                            if (AppUtils.isLicensed()) new ItemEditor(context).showEditor(this);
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    long now = Calendar.getInstance().getTimeInMillis();
                    final long touchTime = now - touchDownTime;

                    // Only a hold longer than 300 ms drags, so a quick tap never moves the box.
                    if (touchTime > 300) {
                        dragX = getX() + event.getX() - touchDownX;
                        dragY = getY() + event.getY() - touchDownY;
                        final ConverterRecord settings = this.settings;

                        // Snaps down to the grid: with gridSize 10, 37 becomes 30.
                        dragX=(int)(dragX/ActivityMain.gridSize)*ActivityMain.gridSize;
                        dragY=(int)(dragY/ActivityMain.gridSize)*ActivityMain.gridSize;

                        if (dragX < 0) dragX = 0;
                        // X is kept inside the parent's width and re-snapped; Y is only kept at or
                        // above 0.
                        if (dragX + getWidth() > ((View) getParent()).getWidth()) {
                            dragX = ((View) getParent()).getWidth() - getWidth();
                            dragX=(int)(dragX/ActivityMain.gridSize)*ActivityMain.gridSize;
                        }
                        if (dragY < 0) dragY = 0;
                        // Stored in settings, so onUpdate and the row saved on release use the
                        // dragged position.
                        settings.posX = dragX;
                        settings.posY = dragY;

                        ThrowUtils.animateY(animate().x(dragX), dragY, 0);
                    }
                }
                break;
            }
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public final void refreshPendingRecords() {
        pendingRecords.clear();
        final ConverterRecord record = settings;
        // sourceType 1010 and 1011 get no poll request, so getItems then returns an empty list.
        if (record.sourceType != 1010 && record.sourceType != 1011) {
            pendingRecords.add(new Params(record.serverId, record.sourceType, record.sourceIndex, 1, record.sourceParam, record.sourceOffset, record.sourceExtra));
        }
    }

}
