/*
 * Shows one live reading on a dashboard panel as a number, a time, fixed text or the reading's
 * date, drawn on a canvas over an optional rounded background. The constructor calls onUpdate,
 * which turns the shared TimeSeriesOptions into position, size, paints, formats and the outgoing
 * request list. After that, refresh pulls the latest reading, scales it, tracks its min and max,
 * fires the rule commands in settings.entries and invalidates, and onDraw renders the result. In
 * edit mode, touches drag the widget on a grid and save its position to the "valueDisplay" row.
 * Otherwise a click or a long press opens a detail or input dialog chosen by axisType.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppUtils;
import unnamed.BillingResultCallback;
import unnamed.ContentValuesHelper;
import unnamed.CounterValueListener;
import unnamed.DateHelper;
import unnamed.DialogCancelListener;
import unnamed.DismissClickListener5;
import unnamed.FontSelector;
import unnamed.HmiWidget;
import unnamed.MiscUtils;
import unnamed.Params;
import unnamed.ServerPinCommand;
import unnamed.ThrowUtils;
import unnamed.TimeSeriesOptions;
import unnamed.ValueReading;
import unnamed.ViewUtils;

/**
 * UI component for displaying values in a panel (dashboard).
 * A value of 1e-07 marks "no value yet", 1.65656e-10 marks an unavailable reading.
 */
public final class ValueDisplayView extends HmiWidget {

    /**
     * Settings and context are stored before onUpdate runs, because onUpdate reads both to build
     * paints, layout and formats.
     */
    public ValueDisplayView(Context context, TimeSeriesOptions settings) {
        super(context);
        setClickable(true);
        setOnClickListener(this);

        this.settings = settings;
        this.context = context;

        database = new ClassDatabase(context);

        // Both statistic times start at construction time; getMinMaxValue overwrites them with the
        // reading's time on the first valid change.
        maxTime = minTime = Calendar.getInstance().getTimeInMillis();
        offImage = ActivityMain.offlineBitmap;


        // Frame paint for edit mode; onDraw switches its colour between white and red depending on
        // selection.
        debugPaint = new Paint();
        debugPaint.setColor(Color.parseColor("#FFFFFF"));
        debugPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.frameLineWidth));


        // Must run last, after every final field it depends on has been assigned.
        onUpdate();
    }

    @Override
    public final boolean hitTest(int serverId, int hitType) {
        // settings.scaleFactor holds the server this widget is bound to, as getServerID shows; a
        // match always clears the binding to -1, which onDraw treats as offline.
        if (serverId == settings.scaleFactor) {
            settings.scaleFactor = -1;
            // Type 0 keeps the widget but rewrites its row through ContentValuesHelper for the
            // serverID and pinMode columns, and returns false so the caller keeps the view.
            if (hitType == 0) { // detach the display from its server
                String[] args = new String[1];
                int id = settings.selectedIndex;
                SQLiteDatabase db = database.getWritableDatabase();
                ContentValues values = new ContentValues();
                ContentValuesHelper.putInts(0, values, "serverID", -1, "pinMode");
                args[0] = String.valueOf(id);
                db.update("valueDisplay", values, "ID = ?", args);
                db.close();
                return false;
            } else {
                // Any other type deletes the row and removes the view from its parent; true tells
                // the caller the widget is gone.
                database.deleteValueDisplay(settings.selectedIndex);
                onAttach();
                return true;
            }

        }
        return false;
    }



    @Override
    public final View createPanel(int pageIndex, ClassDatabase database) {
        // Returns a copy of this widget for page pageIndex, saved as a new row. Each
        // ServerPinCommand is cloned so the copy's rules keep their own lastSendTime and do not
        // share objects with this widget.
        TimeSeriesOptions copy;
        try {
            copy = (TimeSeriesOptions) settings.clone();
            copy.columnCount = pageIndex;
            if (settings.entries != null) {
                ArrayList<ServerPinCommand> entries = new ArrayList<>(settings.entries.size());


                for (ServerPinCommand entry : settings.entries) {
                    entries.add((ServerPinCommand) entry.clone());
                }
                copy.entries = entries;
            }
            // A non-positive id means the save failed; that case and a clone failure both yield
            // null.
            long id = database.saveValueDisplay(copy);

            if (id > 0) {
                copy.selectedIndex = (int) id;
                return new ValueDisplayView(context, copy);
            }


        } catch (CloneNotSupportedException e) {
        }


        return null;
    }

    @Override
    public final ArrayList getItems(int serverId, long currentTime) {
        // Hands out the request list when this widget's server is asked for and the wait has
        // passed. nextEventTime is the period in ms, -1000 means disabled and -2000 means send
        // once. Example: delay 5000 at time 10000 gives lastFireTime 15000, so the next send comes
        // after that.
        if (serverId == settings.scaleFactor) {
            long delay = nextEventTime;
            if (delay != -1000L && currentTime > this.lastFireTime) { // time to send
                lastFireTime = currentTime + delay;
                // For the one-shot case lastFireTime becomes currentTime - 2000; the delay is then
                // set to -1000, so the check above blocks every later call.
                if (delay == -2000L) { // one-shot event
                    nextEventTime = -1000L; // disable further sending
                }

                // The same list instance is returned on each call; rebuildEvents refills it in
                // place.
                return pendingEvents;
            }
        }
        return null;
    }

    @Override
    public final void refresh() {

        final TimeSeriesOptions x = settings;

        // A changed reading time alone is enough to redraw, even when the value is unchanged.
        sample = ActivityMain.getReading(x.formatId, x.pageIndex, x.scaleFactor, x.offsetX, x.offsetY);

        boolean needsUpdate = false;
        if (lastSampleTime != sample.time) {
            needsUpdate = true;
            lastSampleTime = sample.time;
        }

        currentValue = sample.value;

        // Only number (0) and time (1) displays are scaled and rounded. Example: raw 20 with
        // ratioX 1.8 and ratioY 32 gives 68, rounded to startIndex decimals. The "no value" marker
        // skips scaling but is still rounded.
        if (x.labelCount == 0 || x.labelCount == 1) {
            if (currentValue != 1.65656e-10) {
                if (currentValue != 1e-07) {
                    currentValue = currentValue * x.ratioX + x.ratioY;
                }
                currentValue = AppUtils.roundValue(currentValue, x.startIndex);
            }
        }
        // Relative-time text depends on the clock, so it is redrawn each time the epoch minute
        // changes, even without a new reading.
        if ((x.labelCount == 3) & (x.highlightIndex == 7)) // relative time refreshes once per minute
        {
            long timeValue = System.currentTimeMillis() / 60000;
            if (timeValue != this.lastMinute) {
                this.lastMinute = timeValue;
                needsUpdate = true;
            }
        }


        // Format 1010 is processed even with a zero reading time; for every other format a reading
        // with time 0 is ignored here.
        if (x.formatId == 1010 || sample.time != 0) {
            // Rules run only when the value changes. An unavailable reading skips statistics and
            // rules but still becomes lastValue, so the next valid value is compared against that
            // marker.
            if (currentValue != this.lastValue) {
                if (currentValue != 1.65656e-10) {
                    getMinMaxValue();
                    // Snapshots of the new and previous value. Example for "rises above" with
                    // threshold 50: last 48 and current 52 fires once; a following 53 does not
                    // fire, because last is then 52.
                    final double current = currentValue, last = lastValue;
                    if (x.entries.size() > 0) {
                        for (int i = 0; i < x.entries.size(); i++) {
                            final ServerPinCommand entry = x.entries.get(i);

                            boolean ruleApplied = false;
                            switch (entry.condition) {
                                case 0: // equal to
                                    ruleApplied = current == entry.threshold;
                                    break;
                                case 1: // rises above
                                    ruleApplied = (current > entry.threshold) & (last <= entry.threshold);
                                    break;
                                case 2: // falls below
                                    ruleApplied = (current < entry.threshold) & (last >= entry.threshold);
                                    break;
                                case 3: // enters range
                                    // Range checks are inclusive at both ends through isInRange.
                                    // Condition 6 is not matched here; it is handled by the timed
                                    // loop below.
                                    ruleApplied = isInRange(current, entry.threshold, entry.upperThreshold) & !isInRange(last, entry.threshold, entry.upperThreshold);
                                    break;
                                case 4: // leaves range
                                    ruleApplied = !isInRange(current, entry.threshold, entry.upperThreshold) & isInRange(last, entry.threshold, entry.upperThreshold);
                                    break;
                                case 5: // any change
                                    ruleApplied = true;
                                    break;
                            }
                            if (ruleApplied) {

                                sendRuleValue(entry);
                            }
                        }
                    }
                }


                // lastValue is updated only after every rule has seen the previous value.
                lastValue = currentValue;

                needsUpdate = true;
            }

            // Condition 6 resends every threshold seconds while readings keep arriving; each
            // entry's lastSendTime records its own last send. Example: threshold 2.5 gives a 2500
            // ms gap. A threshold of 0 or less never fires.
            if (hasTimedRule) {
                final long currentTime = Calendar.getInstance().getTimeInMillis();
                for (int i = 0; i < x.entries.size(); i++) {
                    ServerPinCommand entry = x.entries.get(i);
                    long delay = (long) (entry.threshold * 1000);
                    final boolean b1 = entry.condition == 6 && entry.threshold > 0;
                    final boolean b2 = currentTime - entry.lastSendTime > delay;
                    if (b1 & b2) {
                        entry.lastSendTime = currentTime;
                        sendRuleValue(entry);
                    }
                }
            }


        }


        // A non-negative focusIndex ties visibility to another value: the widget hides when that
        // value equals hideValue, but never in edit mode. An unavailable value leaves visibility
        // unchanged but is still recorded, so the same value is not re-checked.
        if (x.focusIndex >= 0) {
            final double value = ActivityMain.getValue(x.focusIndex, x.mode, x.axisIndex, -1, 0);
            if (value != lastDisplayed) {
                if (value != 1.65656e-10) {
                    selected = value == x.hideValue;
                    final boolean visible = !ActivityMain.editMode;
                    if (selected & visible) {
                        setVisibility(INVISIBLE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
                lastDisplayed = value;
            }
        }

        if (needsUpdate) {
            invalidate();
        }
    }

    @Override
    public final void reset() {
        lastValue = 1e-07;
        lastDisplayed = -19244;
        selected = false;
        rebuildEvents();
        nextEventTime = settings.refreshDelay;
        lastFireTime = 0;
        lastSampleTime = -1;
    }

    @Override
    public int getDatabaseID() {
        return settings.selectedIndex;
    }

    @Override
    public int getServerID() {
        return settings.scaleFactor;
    }

    @Override
    public int getType() {
        return settings.gridType;
    }

    @Override
    public int getViewOrder() {
        return settings.rowCount;
    }

    @Override
    public final void onAttach() {
        // Deletes the row and detaches the view. The parent must be a RelativeLayout, because it
        // is cast to one.
        database.deleteValueDisplay(settings.selectedIndex);
        ((RelativeLayout) getParent()).removeView(this);

    }

    @Override
    public final void setViewOrder(int viewOrder) {

    }

    @Override
    public final void bindData(ClassDatabase mDb) {
        mDb.saveValueDisplay(settings);
    }

    @Override
    public final void onUpdate() {
        final TimeSeriesOptions x = settings;

        setX((float) x.originX);
        setY((float) x.originY);

        // When stepSize equals ratio, numbers are always drawn; otherwise onDraw shows them only
        // within stepSize..ratio inclusive.
        if (x.stepSize != x.ratio) {
            rangeDisabled = false;
        } else {
            rangeDisabled = true;
        }

        // Re-arms sending with the configured period, undoing a spent one-shot.
        nextEventTime = x.refreshDelay;
        width = (int) x.viewWidth;
        height = (int) x.viewHeight;
        // The drawing size has a floor of 8 px. The layout size is raised further to the app's
        // minimum widget size, so the view can be larger than what is drawn. Example: a 5x30
        // widget with a 40 px minimum draws at 8x30 in a 40x40 view.
        if (width < 8) width = 8;
        if (height < 8) height = 8;
        layoutWidth = width;
        layoutHeight = height;
        if (layoutWidth < ActivityMain.minWidgetWidth) layoutWidth = ActivityMain.minWidgetWidth;
        if (layoutHeight < ActivityMain.minWidgetHeight) layoutHeight = ActivityMain.minWidgetHeight;
        setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // Text size is a fraction of the height. Example: gamma 0.5 with height 60 gives 30 px.
        textPaint.setTextSize((int) (x.gamma * height));
        textPaint.setColor(x.lastIndex);
        int style;
        switch (x.fontStyle) {
            case 1:
                style = Typeface.BOLD;
                break;
            case 2:
                style = Typeface.ITALIC;
                break;
            case 3:
                style = Typeface.BOLD_ITALIC;
                break;
            default:
                style = Typeface.NORMAL;
                break;
        }
        final Typeface tf = FontSelector.createTypeface(context, x.bufferSize, style);
        textPaint.setTypeface(tf);

        // Anchor point as a fraction of the drawing size. Ascent is negative, so subtracting half
        // of descent+ascent moves the baseline down. Example: ascent -22 and descent 6 shift textY
        // by +8, centring the glyphs on the anchor.
        textX = (int) (x.leftPadding * width);
        textY = (int) (x.topPadding * height);

        float textHeight = textPaint.descent() + textPaint.ascent();
        textY -= (int) (textHeight / 2);

        switch (x.flags) {
            case 1:
                textPaint.setTextAlign(Paint.Align.LEFT);
                // For grid type 3000, left and right alignment pin the text to the widget edge
                // instead of using leftPadding.
                if (x.gridType == 3000) textX = 0;
                break;
            case 2:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                if (x.gridType == 3000) textX = width;
                break;
            default: //0
                textPaint.setTextAlign(Paint.Align.CENTER);

        }

        strokePaint = null;
        // minValue is the border width. Bounds are inset by half of it so the stroke, which is
        // centred on the path, stays inside the bitmap. Example: border 4 insets by 2.
        float halfBorder = (float) x.minValue / 2;
        bounds = new RectF(halfBorder, halfBorder, width - halfBorder, height - halfBorder);
        if (x.minValue > 0) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(Math.round(x.minValue));
            strokePaint.setColor(x.anchorIndex);
        }
        fillPaint = null;

        if (x.backgroundColor != 0) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(x.backgroundColor);
        }
        // The background is painted once into a bitmap at layout size with corner radius maxValue.
        // Fill is drawn before the stroke so the border sits on top. With neither paint there is
        // no background.
        if (strokePaint != null || fillPaint != null) {

            Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            int cr = (int) Math.round(x.maxValue);
            if (fillPaint != null) {
                canvas.drawRoundRect(bounds, cr, cr, fillPaint);
            }

            if (x.minValue > 0) {
                canvas.drawRoundRect(bounds, cr, cr, strokePaint);
            }
            setBackground(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            setBackground(null);
        }


        if (x.labelCount == 3) {
            int type = x.highlightIndex;
            // A date-format index past the table falls back to entry 0.
            if (type >= ActivityMain.dateFormats.length) type = 0;
            dateFormat = ActivityMain.dateFormats[type];
        } else if (x.labelCount == 1) {

            // Unit types 0-6 use preset date formats. Types 7-9 are durations formatted by hand in
            // onDraw; they record only the raw zone offset, which excludes daylight saving. Type
            // 10 uses a custom pattern, and an invalid pattern leaves dateFormat null, so onDraw
            // shows "ERROR".
            if (x.unitType < 7) {
                dateFormat = ActivityMain.dateFormats[x.unitType];
            } else if (x.unitType < 10) {

                Calendar calendar = Calendar.getInstance();
                TimeZone timeZone = calendar.getTimeZone();

                timeZoneOffset = timeZone.getRawOffset();
            } else if (x.unitType == 10) {

                try {
                    dateFormat = new SimpleDateFormat(x.dateFormat);

                } catch (Exception ex) {
                    dateFormat = null;
                    ex.printStackTrace();
                }
            }
        }

        // The English locale fixes '.' as the decimal separator. With endIndex 1, an invalid
        // custom pattern is ignored and the default instance format stays.
        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        if (x.endIndex == 1) {
            try {
                numberFormat.applyPattern(x.unit);
            } catch (IllegalArgumentException e) {
                //ignore
            }
        } else {
            // Builds a fixed-decimals pattern. Example: startIndex 2 gives "0.00", and 0 gives
            // "0".
            String pattern = "0";
            if (x.startIndex > 0) {
                pattern += ".";
                for (int i = 0; i < x.startIndex; i++) {
                    pattern += "0";
                }
            }
            numberFormat.applyPattern(pattern);
        }

        setVisibility(VISIBLE);

        invalidate();

        // Cached so refresh runs the timed-rule loop only when some entry has condition 6 and a
        // positive threshold.
        hasTimedRule = false;
        if (x.entries.size() > 0)
            for (int i = 0; i < x.entries.size(); i++) {
                final ServerPinCommand entry = x.entries.get(i);
                if (entry.condition == 6 && entry.threshold > 0) {
                    hasTimedRule = true;
                    break;
                }
            }

        // tooltip is in seconds and becomes the long-press delay in ms. Example: 2 gives 2000.
        // When it is non-zero, onClick no longer opens the dialog.
        refreshDelay = x.tooltip * 1000;

        rebuildEvents();

    }

    @Override
    public final void setValue(int viewOrder, ClassDatabase database) {
        // Keeps the in-memory order and the row's viewOrder column in step; a failed update is
        // ignored and the database is still closed.
        TimeSeriesOptions x = settings;
        x.rowCount = viewOrder;
        int id = x.selectedIndex;

        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", viewOrder);
        try {
            db.update("valueDisplay", values, "ID = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception ignored) {
        }
        db.close();
    }

    @Override
    public final void onDestroy() {
        // Opens the item editor for this widget's grid type.
        new ItemEditor(context).openEditor(this, settings.gridType);
    }

    public final void showDetailDialog() {
        // Dialogs open only in run mode, on panel mode 1, and for number or time displays.
        if (ActivityMain.editMode) return;
        if (ActivityMain.panelMode != 1) return;
        final TimeSeriesOptions x = settings;
        if (x.labelCount > 1) return;
        switch (x.axisType) {
            case 0:
                break;
            case 1: // min/max statistics
                showMinMaxDialog();
                break;
            case 2: // enter a new value
                // A positive dataType routes input through FileTransferTask with an
                // AlarmTimeEditorAction (mode 1 for a value, 3 for a time). Otherwise a local
                // dialog is opened with the configured slider limits.
                if (x.dataType > 0) {
                    AlarmTimeEditorAction droplet = new AlarmTimeEditorAction(this, 1);
                    FileTransferTask prefs = new FileTransferTask(context, database, x.dataType, true, droplet);
                    prefs.start();
                } else {
                    ValueChangeListener listener = new ValueChangeListener(this);
                    new NumberInputDialog(context, currentValue, x.sliderMin, x.sliderMax,
                            x.sliderStep, x.decimals, x.name, listener);
                }
                break;
            case 3: // enter a new time
                if (x.dataType > 0) {
                    AlarmTimeEditorAction droplet = new AlarmTimeEditorAction(this, 3);
                    FileTransferTask prefs = new FileTransferTask(context, database, x.dataType, true, droplet);
                    prefs.start();
                } else {
                    // colorIndex picks the time input: the counter dialog in modes 0, 1 or 2, or
                    // the time picker for 2. Other values open nothing.
                    switch (x.colorIndex) {
                        case 0:
                            showCounterDialog(0);
                            break;
                        case 1:
                            showCounterDialog(1);
                            break;
                        case 2:
                            showTimePicker();
                            break;
                        case 3:
                            showCounterDialog(2);
                            break;


                    }
                }
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        if (settings.tooltip == 0) showDetailDialog();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double value = this.currentValue;
        final TimeSeriesOptions x = settings;
        switch (x.labelCount) {
            case 0: // number
                if (value != 1.65656e-10)
                    if (rangeDisabled | (value >= x.stepSize & value <= x.ratio)) {
                        // A custom pattern (endIndex 1) is expected to carry its own unit, so the
                        // suffix in pattern is appended only for the generated pattern.
                        String stringValue = x.endIndex == 1
                                ? numberFormat.format(value)
                                : numberFormat.format(value) + x.pattern;
                        canvas.drawText(stringValue, textX, textY, textPaint);
                    }

                break;
            case 1: // time
                if (value != 1.65656e-10) {
                    String textValue = "ERROR";
                    if (x.unitType >= 7 && x.unitType != 10) {
                        if (x.unitType < 10) {
                            // Durations are taken as milliseconds. Example: 3,725,000 ms is 3725
                            // s, giving 1 hour, 2 minutes and 5 seconds. That shows as "1:02:05"
                            // for type 7, "1:02" for type 8, and "02:05" for type 9, which drops
                            // the hours.
                            long totalSeconds = (long) value;
                            totalSeconds /= 1000;
                            int hours, minutes, seconds;
                            hours = (int) (totalSeconds / 3600);
                            seconds = (int) (totalSeconds - (hours * 3600));
                            minutes = seconds / 60;
                            seconds = seconds - (minutes * 60);
                            String sMinutes = MiscUtils.concatInt(minutes, "");
                            if (minutes < 10) sMinutes = "0" + sMinutes;
                            if (x.unitType == 7) {
                                String sSeconds = MiscUtils.concatInt(seconds, "");
                                if (seconds < 10) sSeconds = "0" + sSeconds;
                                textValue = hours + ":" + sMinutes + ":" + sSeconds;
                            } else if (x.unitType == 8) {
                                textValue = hours + ":" + sMinutes;
                            } else if (x.unitType == 9) {
                                String sSeconds = MiscUtils.concatInt(seconds, "");
                                if (seconds < 10) sSeconds = "0" + sSeconds;
                                textValue = sMinutes + ":" + sSeconds;
                            }

                        }
                    } else {
                        // DateFormat.format accepts a Number and reads it as epoch milliseconds.
                        if (dateFormat != null) textValue = dateFormat.format(value);
                    }


                    canvas.drawText(textValue, textX, textY, textPaint);
                }
                break;
            case 2: // fixed text
                canvas.drawText(x.label, textX, textY, textPaint);
                break;
            case 3: // date of the reading

                // The reading's own timestamp is shown, scaled with the same ratioX and ratioY as
                // numbers; a time of 0 or less draws nothing.
                long time = sample.time;
                if (time > 0) {
                    double rawTime = time;
                    time = (long) (rawTime != 1e-07 ? rawTime * x.ratioX + x.ratioY : rawTime);
                    String stringValue;
                    if (x.highlightIndex == 7) { // relative time
                        // The relative span is rounded to minutes, which matches the
                        // once-per-minute redraw in refresh.
                        stringValue = DateUtils.getRelativeTimeSpanString(time + timeZoneOffset, Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
                    } else
                        stringValue = dateFormat.format(time);
                    canvas.drawText(stringValue, textX, textY, textPaint);
                }
                break;
        }

        // A widget with no server binding (below 1) gets the offline image over its content.
        if (x.scaleFactor < 1) {
            canvas.drawBitmap(offImage, 0, 0, textPaint);
        }

        if (ActivityMain.editMode) {
            RelativeLayout owner = (RelativeLayout) getParent();
            int index = owner.indexOfChild(this);
            // The selection is tracked by child index in the parent, so the frame turns red only
            // for the child at that position.
            if (ActivityMain.selectedView == index) {
                debugPaint.setColor(Color.parseColor("#FF0000"));
            } else {
                debugPaint.setColor(Color.parseColor("#FFFFFF"));
            }

            canvas.drawLine(0, 0, getWidth(), 0, debugPaint);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, debugPaint);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, debugPaint);
            canvas.drawLine(0, 0, 0, getHeight(), debugPaint);
        }
    }

    public int width, height;
    public Paint textPaint, fillPaint, strokePaint;
    public RectF bounds;
    public int layoutWidth, layoutHeight;
    public int textX, textY;

    public float dragX, dragY;
    public float touchDownX, touchDownY;

    /**
     * An initial reading so refresh and onDraw never see a null sample.
     */
    public ValueReading sample = new ValueReading(0.0);
    public double currentValue = 0;
    /**
     * The no-value marker as the start for change detection and statistics.
     */
    public double lastValue = 1e-07;
    public double minValue = 1e-07;
    public double maxValue = 1e-07;

    public long minTime = 0, maxTime = 0;
    public boolean hasTimedRule = false;

    public final ArrayList<Params> pendingEvents = new ArrayList<>();
    public boolean rangeDisabled = true;

    /**
     * Send period in ms for getItems; -1000 disables sending and -2000 sends once.
     */
    public long nextEventTime = 0;
    public long lastFireTime = 0;
    /**
     * Long-press delay in ms, recomputed from tooltip by onUpdate.
     */
    public int refreshDelay = 3000;
    public double lastDisplayed = 1e-07;
    public long lastSampleTime = -1;
    public DecimalFormat numberFormat = null;
    /**
     * Raw zone offset added to times in the relative-time text.
     */
    public int timeZoneOffset = 0;

    public SimpleDateFormat dateFormat;

    public final Context context;

    public boolean menuOpen = false;
    public long touchDownTime = 0;
    public final Handler handler = new Handler();
    /**
     * Posted with refreshDelay on press in run mode; removed on release or cancel, so it only runs
     * if the finger stays down.
     */
    public final Runnable longPressTask = new Runnable() {
        @Override
        public final void run() {
            showDetailDialog();
        }
    };


    private void getMinMaxValue() {
        // The first valid value sets both extremes and both times. Later values only widen the
        // range. Because refresh calls this only on a change, a repeated equal value never moves
        // the recorded times.
        if (minValue == 1e-07) {
            minValue = currentValue;
            minTime = maxTime = sample.time;
            maxValue = currentValue;

        } else {
            if (currentValue < minValue | minValue == 1e-07) {
                minValue = currentValue;
                minTime = sample.time;
            }
            if (currentValue > maxValue | maxValue == 1e-07) {
                maxValue = currentValue;
                maxTime = sample.time;
            }
        }
    }


    public final void showTimePicker() {

        // The value is read as epoch millis, split into hour, minute and second in the default
        // time zone; TimeSetHandler receives that calendar.
        long time = (long) this.currentValue;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        int hours = instance.get(Calendar.HOUR_OF_DAY);
        int minutes = instance.get(Calendar.MINUTE);
        int seconds = instance.get(Calendar.SECOND);

        TimeSetHandler listener = new TimeSetHandler(this, instance);
        Dialog mTimePicker = new TimePickerDialog2(context, listener, hours, minutes, seconds);
        mTimePicker.setCancelable(true);
        mTimePicker.setTitle(settings.name);
        mTimePicker.show();
    }


    public final void rebuildEvents() {
        // Formats 1010 and 1011 get no request, so getItems then returns an empty list. Every
        // other format gets exactly one request addressed to this widget's server and pin.
        pendingEvents.clear();
        final TimeSeriesOptions x = settings;
        final int eventFormat = x.formatId;
        if (eventFormat != 1010 && eventFormat != 1011) {
            pendingEvents.add(new Params(x.scaleFactor, eventFormat, x.pageIndex, 1, x.offsetX, x.pinType, x.offsetY));
        }
    }

    public final boolean isInRange(double value, double min, double max) {
        // Inclusive at both ends; a min greater than max never matches.
        return (value >= min) & (value <= max);
    }

    public final void sendRuleValue(ServerPinCommand entry) {
        boolean isValidValue = true;
        double value = entry.value;

        // Negative actions do nothing, not even the log line.
        if (entry.action < 0) return;

        switch (entry.action) {

            case 0: // fixed number
                value = entry.value;
                break;
            case 1: // increase the target value

                // Step actions read the target's current value and clamp. Example: target 98, step
                // 5 and max 100 sends 100. An unavailable target sends nothing.
                value = ActivityMain.getValue(entry.formatId, entry.pin, entry.serverId, entry.offsetX, entry.offsetY);
                if (value != 1.65656e-10) {
                    value += entry.value;
                    if (value > entry.maxValue) value = entry.maxValue;
                } else isValidValue = false;
                break;


            case 2: // decrease the target value
                value = ActivityMain.getValue(entry.formatId, entry.pin, entry.serverId, entry.offsetX, entry.offsetY);
                if (value != 1.65656e-10) {
                    value -= entry.value;
                    if (value < entry.minValue) value = entry.minValue;
                } else isValidValue = false;
                break;
            case 3: // displayed value
                // Forwards this widget's scaled value unless it is unavailable.
                value = currentValue;
                if (value == 1.65656e-10) isValidValue = false;
                break;
            default:

                isValidValue = false;
        }
        if (isValidValue) {
            ActivityMain.sendCommand(new Params(entry.serverId, entry.formatId, entry.pin, value, entry.offsetX, entry.pinType, entry.offsetY));
        }

        // Logs the computed value even when nothing was sent.
        Log.e("devuser", "=======================value display send   value=" + value);
    }


    private void showMinMaxDialog() {

        // A custom pattern already holds the unit, so no suffix is added.
        String unit = settings.endIndex == 1 ? "" : settings.pattern;
        double minVal = this.minValue;
        long timeMin = this.minTime;
        double maxVal = this.maxValue;
        long timeMax = this.maxTime;

        final NumberFormat format = numberFormat;

        final int dataType = settings.dataType;

        BillingResultCallback callback = new BillingResultCallback(this);
        GlobalState mPopupwindow = new GlobalState();
        mPopupwindow.callback = callback;
        // The static flag stops a second min/max dialog from opening while one is showing.
        if (GlobalState.isShowing) return;
        GlobalState.isShowing = true;

        final Context ctx = context;

        Dialog dialog = ViewUtils.createDialog(ctx, 1, R.layout.dialog_min_max);
        TextView tvMinimum = (TextView) dialog.findViewById(R.id.TV_min_value);
        TextView tvMinimumTime = (TextView) dialog.findViewById(R.id.TV_timeMin);
        TextView tvMaximum = (TextView) dialog.findViewById(R.id.TV_max_value);
        TextView tvMaximumTime = (TextView) dialog.findViewById(R.id.TV_timeMax);
        TextView tvReset = (TextView) dialog.findViewById(R.id.TV_reset);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.TV_title);
        tvTitle.setVisibility(View.GONE);
        // Each extreme is shown only when it is not the no-value marker and its time is non-zero,
        // as date then time. A marker value clears both fields.
        if (minVal != 1e-07) {
            if (timeMin != 0) {
                String minValueText = format.format(minVal) + unit;
                tvMinimum.setText(minValueText);
                StringBuilder sb = new StringBuilder();
                DateHelper.appendDate(timeMin, ActivityMain.dateFormatter, sb, " ");
                String s = ActivityMain.timeFormatter.format(timeMin);
                String minTimeText = sb.append(s).toString();
                tvMinimumTime.setText(minTimeText);

            }
        } else {
            tvMinimum.setText("");
            tvMinimumTime.setText("");
        }

        if (maxVal != 1e-07) {
            if (timeMax != 0) {
                String maxValueText = format.format(maxVal) + unit;
                tvMaximum.setText(maxValueText);
                StringBuilder sb = new StringBuilder();
                DateHelper.appendDate(timeMax, ActivityMain.dateFormatter, sb, " ");
                String s = ActivityMain.timeFormatter.format(timeMax);
                String maxTimeText = sb.append(s).toString();
                tvMaximumTime.setText(maxTimeText);
            }
        } else {
            tvMaximum.setText("");
            tvMaximumTime.setText("");
        }


        final ClassDatabase db = database;

        tvReset.setOnTouchListener(AppUtils.textTouchListener);
        // The reset button gets the dialog, database and dataType through
        // MinMaxResetClickListener.
        tvReset.setOnClickListener(new MinMaxResetClickListener(mPopupwindow, dataType, ctx, db, dialog));

        ImageView IVback = (ImageView) dialog.findViewById(R.id.IV_back);
        IVback.setOnTouchListener(AppUtils.imageTouchListener);
        IVback.setOnClickListener(new DismissClickListener5(dialog));

        dialog.show();
        dialog.setOnCancelListener(new DialogCancelListener());

    }


    public final Bitmap offImage;
    public final Paint debugPaint;


    public long lastMinute = 0;


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final TimeSeriesOptions x = settings;
        // In edit mode every touch is consumed: press records time and offset, release saves the
        // position, and a held move drags the widget.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    touchDownTime = Calendar.getInstance().getTimeInMillis();
                    if (!menuOpen) {
                        menuOpen = true;

                    }
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    ActivityMain.setSelection(-1);

                    int id = x.selectedIndex;
                    double ox = this.getX(), oy = this.getY();

                    SQLiteDatabase db = database.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("x", ox);
                    // The helper puts y into values, and its returned string is the only argument
                    // for the "ID = ?" clause.
                    String[] args = new String[]{ViewUtils.putDoubleAndFormatInt(oy, values, "y", id)};
                    db.update("valueDisplay", values, "ID = ?", args);
                    db.close();

                    if (ActivityMain.editMode) {
                        long delayTime = Calendar.getInstance().getTimeInMillis() - touchDownTime;
                        menuOpen = false;
                        // A release within 300 ms of the press counts as a tap and opens the
                        // editor, when AppUtils allows it.
                        if (delayTime < 300 && AppUtils.canOpenEditor()) {
                            new ItemEditor(context).openEditor(this, settings.gridType);
                        }
                    }


                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    long delayTime = Calendar.getInstance().getTimeInMillis() - touchDownTime;
                    // Dragging starts only after 300 ms. The position snaps down to gridStep and
                    // is kept within the left, top and right edges of the parent. Example: step
                    // 10, x 100 and a 37 px move gives 137, which snaps to 130.
                    if (delayTime > 300) {
                        int minimum = ActivityMain.gridStep;
                        dragX = this.getX() + event.getX() - touchDownX;
                        dragY = this.getY() + event.getY() - touchDownY;
                        dragX = ((int) (dragX / minimum)) * minimum;
                        dragY = ((int) (dragY / minimum)) * minimum;

                        if (dragX < 0) dragX = 0;
                        if (dragX + this.getWidth() > ((View) getParent()).getWidth()) {
                            int x1 = ((View) getParent()).getWidth() - this.getWidth();
                            x1 = (x1 / minimum) * minimum;
                            dragX = x1;
                        }
                        if (dragY < 0) dragY = 0;
                        // The new origin is written into settings at once; the row is saved on
                        // release.
                        x.originX = dragX;
                        x.originY = dragY;
                        ThrowUtils.animateY(this.animate().x(dragX), dragY, 0L);
                    }
                }
            }
            // Stops the parent from taking over the gesture, for example by scrolling, during a
            // drag.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // In run mode a long press is armed only when there is a delay and a dialog
                    // action.
                    if (refreshDelay > 0 && x.axisType > 0)
                        handler.postDelayed(longPressTask, refreshDelay);
                    break;


                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(longPressTask);
                    break;
            }
            // With axisType 0 the touch is not handled, so no click reaches onClick.
            if (x.axisType != 0) return super.onTouchEvent(event);
            else return false;
        }
    }


    public final void showCounterDialog(int mode) {
        // The value is truncated to long and passed with the picker mode; CounterValueListener
        // handles the result.
        long value = (long) this.currentValue;
        DateTimePicker mDateTimePicker = new DateTimePicker();
        String name = settings.name;
        CounterValueListener listener = new CounterValueListener(this);
        mDateTimePicker.show(context, value, name, mode, listener);
    }


    public final TimeSeriesOptions settings;
    public final ClassDatabase database;


    /**
     * Undoes the display scaling from refresh. Example: 68 with ratioX 1.8 and ratioY 32 gives 20.
     * A zero ratioX skips the division and only removes the offset.
     */
    public final double scaleValue(double value) {
        final TimeSeriesOptions x = settings;
        value -= x.ratioY;
        final double ratioX = x.ratioX;
        if (ratioX != 0) value = value / ratioX;
        return value;
    }

}
