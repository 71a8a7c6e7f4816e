/*
 * Draws one panel widget that shows a server pin value as a formatted number, a time, fixed text
 * or the date of the last update, and lets the user drag it in edit mode or write a new value
 * through dialogs. setSettings turns the component record io into paints, formats and flags, and
 * it must run before drawing. lifePulse pulls the latest value unit from ActivityMain, converts
 * it, tracks min/max, fires the configured commands and then triggers onDraw. getInfoCommandList
 * hands the caller a read request at the refresh interval, and onConnect resets the change
 * tracking so the next reading counts as new. Position, view order and deletion are stored through
 * a ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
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
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Registers itself as its own click listener in the constructor. Short clicks arrive through
 * onClick, and long presses arrive through a Handler timer that onTouchEvent starts.
 */
public class CustomView_valueDisplay extends CustomView_base implements View.OnClickListener {
    Paint paintBorder, paintBackground, paintFrame, paint;
    RectF rectF_Border;
    int viewDX, viewDY;
    private Bitmap widgetBmp, bitmap_no_server;
    private Bitmap bmpBackground;
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * displayedValue holds the converted, rounded reading. displayedValueOld starts at 1e-07, so a
     * first reading other than 1e-07 counts as a change. While minDisplayedValue is 1e-07,
     * getMinMaxValue seeds both extremes from the next reading.
     */
    private double displayedValue = 0, displayedValueOld = 1e-07, minDisplayedValue = 1e-07, maxDisplayedValue = 1e-07;
    /**
     * Both times start at construction time and are replaced by the value unit's date once the
     * extremes are seeded.
     */
    private long maxValueTime = 0, minValueTime = 0;
    private Context context_;
    int textX, textY;
    int servertype = 0;
    boolean drawFrame = false;
    private long timeToReadValue = 0;
    ClassDatabase controller;
    private SimpleDateFormat instrumentDateFormat;
    /**
     * Set in setSettings when any command has compareState 6 with a positive compareValue1, so
     * that lifePulse runs the periodic scan only when it has work to do.
     */
    boolean sendCommandPerSeconds = false;
    String symbolText = "";
    /**
     * Read requests returned by getInfoCommandList. initInfoCommandList rebuilds the list, and it
     * holds at most one entry.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * True when io.startValue equals io.endValue. Otherwise onDraw shows a number only when it
     * lies inside the inclusive range from start to end.
     */
    boolean showAllValues = true;
    /**
     * widgetRefreshTime is the gap in milliseconds between read requests, with -1000 and -2000
     * treated specially in getInfoCommandList. nextRefreshTime is the earliest time at which the
     * next request is returned.
     */
    long widgetRefreshTime = 0, nextRefreshTime = 0;
    public ClassComponentValueDisplay io;
    /**
     * Milliseconds a finger must stay down before clickEvent fires, taken as io.clickType * 1000.
     * When it is 0, only onClick can trigger clickEvent.
     */
    private int longClickDuration = 3000;
    double hiddenValueOld = 1e-07;
    /**
     * Starts at -1, so the first value unit's date always differs from it and forces a redraw.
     */
    long oldDate = -1;
    DecimalFormat formater = null;
    /**
     * Raw time zone offset in milliseconds. It is set only for time displays using dateFormat 7 to
     * 9, then added to the date in relative date text and subtracted before the time editor opens.
     */
    int offset = 0;
    String contentDescription;

    /**
     * context_ and controller are assigned before setSettings because intPaints loads fonts and
     * bitmap resources through context_. The min/max times start at the current time until the
     * first reading seeds them.
     */
    public CustomView_valueDisplay(Context context, ClassComponentValueDisplay io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        controller = new ClassDatabase(context_);
        long now = Calendar.getInstance().getTimeInMillis();
        timeToReadValue = now;
        maxValueTime = now;
        minValueTime = now;
        bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        setSettings();

    }

    /**
     * Reapplies every setting from io. It is safe to call again after the settings dialog changes
     * io, because each paint, format and flag is rebuilt from scratch.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        // For example, start 0 and end 0 shows every value, while start 0 and end 100 hides a
        // reading of 150.
        if (io.startValue == io.endValue) showAllValues = true;
        else showAllValues = false;
        widgetRefreshTime = io.refreshTime;
        DX = (int) io.sizeX;
        DY = (int) io.sizeY;
        // The drawing size DX/DY is at least 8 px. The view size viewDX/viewDY may then be raised
        // further to the activity's minimum, so the view can be larger than what is drawn.
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = DX;
        viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // drawFrame is set whenever the view width or height ends up exactly at the minimum size,
        // whether it was clamped or already equal.
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;
        // intPaints reads DX, DY, viewDX and viewDY, so it must run after they are set.
        intPaints();
        symbolText = io.symbol.length() > 0 ? io.symbol : "";
        if (io.type == 3) {// value date
            // An index beyond the format table falls back to format 0 instead of throwing.
            int dateFormat = (io.valueDateFormat >= ActivityMain.instrumentDateFormat.length) ? 0 : io.valueDateFormat;
            instrumentDateFormat = ActivityMain.instrumentDateFormat[dateFormat];
        } else if (io.type == 1) {//time
            // Time displays use three groups. Formats 0 to 6 index the shared format table.
            // Formats 7 to 9 are rendered as durations by getTimeString and record the time zone
            // offset. Format 10 compiles io.dateCustomFormat. Values above 10 assign nothing here,
            // and getTimeString returns "ERROR" for them.
            if (io.dateFormat < 7) {
                instrumentDateFormat = ActivityMain.instrumentDateFormat[io.dateFormat];
            } else if (io.dateFormat < 10) {
                offset = Calendar.getInstance().getTimeZone().getRawOffset();
            } else {
                // Custom format
                try {
                    if (io.dateFormat == 10) instrumentDateFormat = new SimpleDateFormat(io.dateCustomFormat);
                } catch (Exception e) {
                    // An invalid custom pattern makes the constructor throw. The null that is left
                    // then makes getTimeString return "ERROR".
                    instrumentDateFormat = null;
                    e.printStackTrace();
                }
            }
        }
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale is.
        formater = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        // If a custom pattern is rejected, the formatter keeps the locale's default pattern.
        // Without a custom format, the pattern has io.decimal zeros, so decimal 2 gives "0.00" and
        // 3.14159 shows as "3.14", while decimal 0 gives "0".
        if (io.useValueCustomFormat == 1) {
            try {
                formater.applyPattern(io.valueCustomFormat);
            } catch (IllegalArgumentException ignored) {
            }
        } else formater.applyPattern(io.decimal > 0 ? "0." + "0".repeat(io.decimal) : "0");
        setVisibility(View.VISIBLE);
        invalidate();
        sendCommandPerSeconds = false;
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                if (command.compareState == 6 && command.compareValue1 > 0) {
                    sendCommandPerSeconds = true;
                    break;
                }
            }
        }
        // clickType 0 gives 0, so no long-press timer is set. clickType 3 needs a 3000 ms press.
        longClickDuration = io.clickType * 1000;
        initInfoCommandList();
    }

    /**
     * Builds the text paint from io sizes given as fractions of the drawing area, then renders any
     * border and fill once into a bitmap that becomes the view background.
     */
    private void intPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // textHeight is a fraction of DY. For example, 0.5 with DY 80 gives 40 px text.
        int size = (int) (io.textHeight * DY);
        paint.setTextSize(size);
        paint.setColor(io.textColor);
        int fontStyle;
        switch (io.textType) {
            case 1:
                fontStyle = Typeface.BOLD;
                break;
            case 2:
                fontStyle = Typeface.ITALIC;
                break;
            case 3:
                fontStyle = Typeface.BOLD_ITALIC;
                break;
            case 0:
                fontStyle = Typeface.NORMAL;
                break;
            default:
                fontStyle = Typeface.NORMAL;
                break;
        }
        Typeface typeface = ClassSelectorFont.getFontByID(context_, io.fontID, fontStyle);
        paint.setTypeface(typeface);
        textX = (int) (io.textX * DX);
        textY = (int) (io.textY * DY);
        // ascent is negative and descent is positive, so half of their sum is the offset from the
        // baseline to the glyph middle. With ascent -30 and descent 8 the offset is -11, and textY
        // moves down 11 px so the text is vertically centred on the configured point.
        float baseline = (paint.descent() + paint.ascent()) / 2f;
        textY -= (int) baseline;
        // align 1 is left, 2 is right, and 0 or any other value is centre. For widgetType 3000,
        // left or right alignment pins textX to the edge of the drawing area.
        switch (io.align) {
            case 1:
                paint.setTextAlign(Paint.Align.LEFT);
                if (io.widgetType == 3000) textX =0;
                break;
            case 0:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case 2:
                paint.setTextAlign(Paint.Align.RIGHT);
                if (io.widgetType == 3000) textX =DX;
                break;
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
        }

        paintBorder = null;
        // The rectangle is inset by half the stroke so that the stroke stays inside the area. A 4
        // px border on width 100 gives edges at 2 and 98.
        float gapFromSide = (float) io.borderSize / 2.0f;
        rectF_Border = new RectF(gapFromSide, gapFromSide, DX - gapFromSide, DY - gapFromSide);
        if (io.borderSize > 0) {
            paintBorder = new Paint();
            paintBorder.setAntiAlias(true);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(Math.round(io.borderSize));
            paintBorder.setColor(io.borderColor);
        }
        paintBackground = null;
        if (io.backgroundColor != 0) {
            paintBackground = new Paint();
            paintBackground.setAntiAlias(true);
            paintBackground.setStyle(Paint.Style.FILL);
            paintBackground.setColor(io.backgroundColor);
        }
        // The bitmap takes the view size while the rectangle follows DX/DY, so a view enlarged to
        // the minimum size keeps its shape at the top-left. With neither border nor fill, the
        // background is cleared.
        if (paintBorder != null || paintBackground != null) {
            Bitmap bmpBackground = Bitmap.createBitmap(viewDX, viewDY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpBackground);
            int cornerSize = (int) Math.round(io.borderCorner);
            if (paintBackground != null) canvas.drawRoundRect(rectF_Border, cornerSize, cornerSize, paintBackground);
            if (io.borderSize > 0)
                canvas.drawRoundRect(rectF_Border, cornerSize, cornerSize, paintBorder);
            setBackground(new BitmapDrawable(context_.getResources(), bmpBackground));
        } else setBackground(null);
    }

    /**
     * Formats 7 to 9 treat the value as a duration in milliseconds. For 3723000 ms, sec becomes
     * 3723, h becomes 1, sec drops to 123, m becomes 2 and sec ends at 3. Format 7 then gives
     * "1:02:03", format 8 gives "1:02", and format 9 gives "02:03" with the hours dropped. Hours
     * are never padded. Other formats go through instrumentDateFormat.
     */
    private String getTimeString(double value_) {
        long value = (long) value_;
        // This branch covers 7, 8, 9 and anything above 10. Values above 10 fail the inner check
        // and yield "ERROR".
        if (io.dateFormat >= 7 && io.dateFormat != 10) {
            if (io.dateFormat < 10) {
                long sec = value / 1000;
                int h = (int) (sec / 3600);
                sec -= h * 3600;
                int m = (int) (sec / 60);
                sec -= m * 60;
                String timeStr = "" + m;
                if (m < 10) timeStr = "0" + timeStr;
                if (io.dateFormat == 7) {
                    String secondStr = "" + sec;
                    if (sec < 10) secondStr = "0" + secondStr;
                    return h + ":" + timeStr + ":" + secondStr;
                } else if (io.dateFormat == 8) {
                    return h + ":" + timeStr;
                } else if (io.dateFormat == 9) {
                    String secondStr = "" + sec;
                    if (sec < 10) secondStr = "0" + secondStr;
                    return timeStr + ":" + secondStr;
                }
            }
            return "ERROR";
        }
        if (instrumentDateFormat == null) return "ERROR";
        return instrumentDateFormat.format(value);
    }

    /**
     * Linear scaling from the raw pin value. A raw 512 with multiplier 0.1 and constant -10 gives
     * 41.2. The value 1e-07 passes through unchanged.
     */
    private double getConvertedValue(double value) {
        if (value == 1e-07) return value;
        return (value * io.multiplier) + io.constantValue;
    }

    /**
     * Inverse of getConvertedValue, used before writing to the server: 41.2 becomes (41.2 + 10) /
     * 0.1 = 512. With multiplier 0 only the constant is removed, which avoids dividing by zero.
     */
    private double getUnconvertedValue(double value) {
        value = value - io.constantValue;
        if (io.multiplier != 0) value = value / io.multiplier;
        return value;
    }

    /**
     * type 0 draws a formatted number, 1 a time or duration, 2 the fixed io.defaultText, and 3 the
     * date of the last value update.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmpBackground != null) canvas.drawBitmap(bmpBackground, 0, 0, null);
        String text = "";
        double value = this.displayedValue;
        if (io.type == 0) {
            // A reading of 1.65656e-10 draws no text for types 0 and 1.
            if (value != 1.65656e-10) {
                boolean draw = true;
                if (!showAllValues) {
                    double valueStart = io.startValue;
                    double valueEnd = io.endValue;
                    // The non-short-circuit & evaluates both comparisons, but the result is the
                    // same as with &&.
                    draw = (value >= valueStart) & (value <= valueEnd);
                }
                if (draw) {
                    text = formater.format(value);
                    // A custom pattern carries its own text, so the symbol is appended only to the
                    // built-in decimal patterns. showMinMaxDialog2 follows the same rule.
                    if (io.useValueCustomFormat != 1) text += io.symbol;
                    canvas.drawText(text, textX, textY, paint);
                }
            }
        } else if (io.type == 1) {
            if (value != 1.65656e-10)
                canvas.drawText(getTimeString(value), textX, textY, paint);
        } else if (io.type == 2) {
            canvas.drawText(io.defaultText, textX, textY, paint);
        } else if (io.type == 3) {
            // A date of 0 or less draws nothing. The date is scaled like a value before it is
            // formatted.
            if (displayedValueUnit.date > 0) {
                long date = (long) getConvertedValue(displayedValueUnit.date);
                // valueDateFormat 7 shows relative text at minute resolution, measured against the
                // current time. lifePulse forces a redraw at each minute boundary so this text
                // advances.
                if (io.valueDateFormat == 7) {
                    CharSequence timeSpanString = DateUtils.getRelativeTimeSpanString(date + offset, Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS);
                    text = timeSpanString.toString();
                } else text = instrumentDateFormat.format(date);
                canvas.drawText(text, textX, textY, paint);
            }
        }
        // Widgets without an assigned server get the shared no-server bitmap drawn over them.
        if (io.serverID < 1) canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
        // In edit mode a 1-pixel frame is drawn. It is red when this view's index in the parent
        // matches the selected view index and white otherwise.
        if (ActivityMain.editMode) {
            // Assumes the parent is a RelativeLayout. Any other parent makes this cast throw.
            int index = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }

    /**
     * In edit mode, a press released within 300 ms counts as a tap and opens the settings dialog
     * instead of ending a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private float dX, dY;
    private float x0, y0;
    private long startClickTime = 0;
    boolean clickDown = false;
    /**
     * Drawing size in px, kept at 8 or more, which may be smaller than the view itself.
     */
    private int DX, DY;

    /**
     * In edit mode every event is consumed: a press selects the view, a move drags it along the
     * grid, and a release stores the position and opens settings after a short tap. Outside edit
     * mode a press only starts the long-press timer, and clicks are left to the base view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    // Set the selected view
                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Runs on every release, including taps, so the panel height and the stored
                    // position follow the latest drag.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateValueDisplay_position(io.ID, getX(), getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            Class_IO_settings settings = new Class_IO_settings(context_);
                            settings.showDialogValueDisplaySetting(this, io.widgetType);
                        }
                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves within startMoveDelay of the press are ignored, so a short tap does
                    // not nudge the widget.
                    if (clickDuration > startMoveDelay) {

                        // x0/y0 are the touch point inside the view, so adding the finger's offset
                        // to the view position keeps the grabbed point under the finger.
                        dX = getX() + (event.getX() - x0);
                        dY = getY() + (event.getY() - y0);
                        // Make sure that movement snap to the grid
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Only the left, top and right edges are clamped. A widget pushed past the
                        // right edge is placed at the last grid step that still fits.
                        if ((dX + getWidth()) > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // io keeps the new position for the database write in ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        // A zero-duration animation moves the view at once.
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                }
            }
            // Stops ancestor views from intercepting the rest of the gesture, so a drag is not
            // taken over while editing.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;// Handled
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The timer runs only when a long press is configured and an action exists.
                    // Releasing or cancelling before it fires removes it, so clickEvent runs only
                    // after a full hold.
                    if (longClickDuration > 0 && io.action > 0)
                        handler.postDelayed(mLongPressed, longClickDuration);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(mLongPressed);
                    break;
            }
            // With no action the touch is not consumed. Otherwise the base view handles it, and
            // that is what delivers onClick.
            if (io.action == 0) return false;
            return super.onTouchEvent(event);
        }
    }

    /**
     * Created on the thread that builds the view, so mLongPressed runs clickEvent on that thread.
     */
    final Handler handler = new Handler();
    Runnable mLongPressed = new Runnable() {
        public void run() {
            clickEvent();
        }
    };

    /**
     * Called from the min/max dialog's reset, this restarts both extremes from the current reading
     * and its date.
     */
    private void resetMinMaxValue() {
        minDisplayedValue = maxDisplayedValue = displayedValue;
        minValueTime = maxValueTime = displayedValueUnit.date;
    }

    /**
     * For example, with min at 1e-07 a reading of 20 sets both min and max to 20. Later readings
     * of 15 and then 30 move min to 15 and max to 30, each with its value date.
     */
    private void getMinMaxValue() {
        if (minDisplayedValue == 1e-07) {
            minDisplayedValue = displayedValue;
            minValueTime = displayedValueUnit.date;
            maxDisplayedValue = displayedValue;
            maxValueTime = displayedValueUnit.date;
        } else {
            if (displayedValue < minDisplayedValue || minDisplayedValue == 1e-07) {
                minDisplayedValue = displayedValue;
                minValueTime = displayedValueUnit.date;
            }
            if (displayedValue > maxDisplayedValue || maxDisplayedValue == 1e-07) {
                maxDisplayedValue = displayedValue;
                maxValueTime = displayedValueUnit.date;
            }
        }

    }

    /**
     * Only clickType 0 reacts to a plain click. Other click types rely on the long-press timer.
     */
    @Override
    public void onClick(View v) {
        if (io.clickType == 0) clickEvent();
    }

    /**
     * Does nothing in edit mode, when connectionState is not 1, for types 2 and 3, or when no
     * action is set. Action 1 opens the min/max dialog, 2 opens the value editor and 3 opens a
     * time picker, each behind a password prompt when passwordLevel is above 0.
     */
    public void clickEvent() {
        if (ActivityMain.editMode) return;
        if (ActivityMain.connectionState != 1) return;
        if (io.type > 1) return;
        if (io.action == 0) return;
        if (io.action == 1) showMinMaxDialog2();
        else if (io.action == 2) {// write to server
            if (io.passwordLevel > 0) showKeyboard(1);
            else showEditValueDialog();
        } else if (io.action == 3) {
            if (io.passwordLevel > 0) showKeyboard(3);
            else {
                // userTimeType 0, 1 and 3 map to picker types 0, 1 and 2. Type 2 uses the hour,
                // minute and second dialog, and other values open nothing.
                switch (io.userTimeType) {
                    case 0:
                        showPicker(0);
                        break;
                    case 1:
                        showPicker(1);
                        break;
                    case 2:
                        selectTimeWithSecs();
                        break;
                    case 3:
                        showPicker(2);
                        break;
                }
            }
        }
    }

    /**
     * state selects what opens after a correct code: 1 opens the value editor, 2 the time editor,
     * and 3 the same time-picker choice as clickEvent.
     */
    private void showKeyboard(final int state) {
        ClassEnterPassword keyboard = new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String password) {
                if (state == 1) showEditValueDialog();
                else if (state == 2) showEditTimeDialog();
                else if (state == 3) {
                    switch (io.userTimeType) {
                        case 0:
                            showPicker(0);
                            break;
                        case 1:
                            showPicker(1);
                            break;
                        case 2:
                            selectTimeWithSecs();
                            break;
                        case 3:
                            showPicker(2);
                            break;
                    }
                }
            }
        });
        keyboard.show();
    }

    /**
     * The picker starts from the displayed value read as epoch milliseconds. The chosen time is
     * shown at once, then unscaled and written to the server.
     */
    public void showPicker(int pickerType) {
        long startValue = (long) displayedValue;
        new DateTimePicker().show(context_, startValue, io.userValueDialogIntro, pickerType, new DateTimePicker.TimeCallback() {
            @Override
            public void onTimeChanged(long newTimeInMillis) {
                displayedValue = newTimeInMillis;
                double value = getUnconvertedValue(displayedValue);
                invalidate();
                // functionID 1 writes with function 5, and any other functionID writes with
                // function 6.
                int function = io.functionID == 1 ? 5 : 6;
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, value, io.unitID, io.registerFormat, function));
            }
        });
    }

    /**
     * Keeps the date part of the displayed time and replaces only the hour, minute and second. The
     * unscaled result is cut to a whole number before it is sent.
     */
    public void selectTimeWithSecs() {
        long startValue = (long) displayedValue;
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startValue);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        MyTimePickerDialog mTimePicker = new MyTimePickerDialog(context_, new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute, int selectedSecond) {
                cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                cal.set(Calendar.MINUTE, selectedMinute);
                cal.set(Calendar.SECOND, selectedSecond);
                displayedValue = cal.getTimeInMillis();
                long value = (long) getUnconvertedValue(displayedValue);
                invalidate();
                int function = io.functionID == 1 ? 5 : 6;
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, value, io.unitID, io.registerFormat, function));
            }
        }, hour, minute, second, true);
        mTimePicker.setCancelable(true);
        mTimePicker.setTitle(io.userValueDialogIntro);
        mTimePicker.show();
    }

    /**
     * The editor works in converted units with the user limits, step and decimals. The chosen
     * value is unscaled before it is sent, and the display changes only when lifePulse next reads
     * the pin.
     */
    private void showEditValueDialog() {
        double startValue = displayedValue;
        new ClassSelectorValueEditor(context_, startValue, io.userValueLimitUp, io.userValueLimitDown, io.userValueStep, io.userValueDecimals, io.userValueDialogIntro, new ClassSelectorValueEditor.CallbackInterface() {
            @Override
            public void onSelect(double newValue) {
                int function = io.functionID == 1 ? 5 : 6;
                newValue = getUnconvertedValue(newValue);
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, newValue, io.unitID, io.registerFormat, function));
            }
        });
    }

    /**
     * The time zone offset is removed before editing. The result is unscaled, and with
     * dateSecMillis 1 it is sent in seconds, so 90000 ms becomes 90. Unlike the other writers,
     * this sends io.functionID unchanged.
     */
    private void showEditTimeDialog() {
        long value = ((long) displayedValue) - offset;
        new ClassSelectorTimeEditor(context_, value, io.userTimeLimitUp, io.userTimeLimitDown, 1, io.userTimeDialogIntro, new ClassSelectorTimeEditor.CallbackInterface() {
            @Override
            public void onSelect(long newValue) {
                newValue = (long) getUnconvertedValue(newValue);
                if (io.dateSecMillis == 1) newValue = newValue / 1000;
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, newValue, io.unitID, io.registerFormat, io.functionID));
            }
        });
    }

    /**
     * Passes the tracked extremes, their dates and the widget's formatter, so the dialog's numbers
     * match the display.
     */
    private void showMinMaxDialog2() {
        String symbol = io.useValueCustomFormat == 1 ? "" : io.symbol;
        new ClassSelectorMinMax(context_, controller, minDisplayedValue, minValueTime, maxDisplayedValue, maxValueTime, formater, "", symbol, io.passwordLevel, new ClassSelectorMinMax.CallbackInterface() {
            @Override
            public void onReset() {
                resetMinMaxValue();
            }
        });
    }

    /**
     * valueSetState 0 sends commandValue. 1 adds it to the pin's current value, capped at limitUp,
     * so 95 + 10 with limit 100 sends 100. 2 subtracts it, floored at limitDown. 3 sends the
     * displayed value. A reading of 1.65656e-10, or any other state, sends nothing, and a negative
     * state skips the whole step.
     */
    private void sendCommand(ClassCommand tmpCommand) {
        boolean send = true;
        double value = tmpCommand.commandValue;
        if (tmpCommand.valueSetState >= 0) {
            switch (tmpCommand.valueSetState) {
                case 0:// set widget value
                    value = tmpCommand.commandValue;
                    break;
                case 1://   add widget value
                    value = ActivityMain.getPinValue(tmpCommand.pinMode, tmpCommand.pin, tmpCommand.serverID, tmpCommand.unitID, tmpCommand.functionID);
                    if (value == 1.65656e-10) send = false;
                    else {
                        value = value + tmpCommand.commandValue;
                        if (value > tmpCommand.limitUp) value = tmpCommand.limitUp;
                    }
                    break;
                case 2://   subtract widget value
                    value = ActivityMain.getPinValue(tmpCommand.pinMode, tmpCommand.pin, tmpCommand.serverID, tmpCommand.unitID, tmpCommand.functionID);
                    if (value == 1.65656e-10) send = false;
                    else {
                        value = value - tmpCommand.commandValue;
                        if (value < tmpCommand.limitDown) value = tmpCommand.limitDown;
                    }
                    break;
                case 3://   displayed value
                    value = displayedValue;
                    if (value == 1.65656e-10) send = false;
                    break;
                default:
                    send = false;
                    break;
            }
            if (send)
                ActivityMain.sendCommandToServer(new ClassCommandMini(tmpCommand.serverID, tmpCommand.pinMode, tmpCommand.pin, value, tmpCommand.unitID, tmpCommand.registerFormat, tmpCommand.functionID));
            Log.e("dev", "=======================value display send   value=" + value);
        }

    }

    /**
     * Called from lifePulse only when the displayed value changed, so most tests fire on
     * crossings. With "greater than 50", a move from 48 to 52 fires, but a later move from 52 to
     * 55 does not. State 0 fires on each change that lands on compareValue1, and state 5 fires on
     * every change. State 6 is timed and handled in checkCommandUpdate.
     */
    private void checkCommand(double value, double valueOld) {
        if (io.commandsList.size() > 0) {
            boolean send;
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand tmpCommand = io.commandsList.get(i);
                send = false;
                switch (tmpCommand.compareState) {
                    case 0://equals
                        if (value == tmpCommand.compareValue1) send = true;
                        break;
                    case 1://greater than
                        send = (value > tmpCommand.compareValue1) & (valueOld <= tmpCommand.compareValue1);
                        break;
                    case 2://less than
                        send = (value < tmpCommand.compareValue1) & (valueOld >= tmpCommand.compareValue1);
                        break;
                    case 3://between in
                        send = isInRange(value, tmpCommand.compareValue1, tmpCommand.compareValue2) & !isInRange(valueOld, tmpCommand.compareValue1, tmpCommand.compareValue2);
                        break;
                    case 4://between out
                        send = !isInRange(value, tmpCommand.compareValue1, tmpCommand.compareValue2) & isInRange(valueOld, tmpCommand.compareValue1, tmpCommand.compareValue2);
                        break;
                    case 5:
                        send = true;
                        break;
                }
                if (send) {
                    sendCommand(tmpCommand);
                }
            }
        }
    }

    /**
     * Inclusive at both ends. If val1 is greater than val2, no value is in range.
     */
    boolean isInRange(double valueNow, double val1, double val2) {
        return (valueNow <= val2) & (valueNow >= val1);
    }

    /**
     * compareValue1 is a period in seconds, so 2.5 means at most one send every 2500 ms.
     * lastSendTime lives on the command object, so the timing carries across pulses.
     */
    private void checkCommandUpdate(double value) {
        long milis = Calendar.getInstance().getTimeInMillis();
        for (int i = 0; i < io.commandsList.size(); i++) {
            ClassCommand tmpCommand = io.commandsList.get(i);
            long updateTime = (long) (1000.0 * tmpCommand.compareValue1);
            if (tmpCommand.compareState == 6 && tmpCommand.compareValue1 > 0 && (milis - tmpCommand.lastSendTime) > updateTime) {
                tmpCommand.lastSendTime = milis;
                sendCommand(tmpCommand);
            }
        }
    }

    /**
     * Called repeatedly by the base class. It marks a redraw when the value date or the displayed
     * value changes, or when a relative date crosses a minute, and it applies the hide rule.
     */
    @Override
    public void lifePulse() {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        boolean doEvent = false;
        // A new update date alone triggers a redraw, which keeps date displays current even when
        // the value repeats.
        if (oldDate != displayedValueUnit.date) {
            doEvent = true;
            oldDate = displayedValueUnit.date;
        }
        displayedValue = displayedValueUnit.value;
        // Only number and time types are scaled and rounded to io.decimal places. The reading
        // 1.65656e-10 is left raw so the checks below still recognise it.
        if (io.type == 0 || io.type == 1) {// normal value  or time
            if (displayedValue != 1.65656e-10) {
                displayedValue = getConvertedValue(displayedValue);
                displayedValue = PublicVoids.round(displayedValue, io.decimal);
            }
        }
        if (io.type == 3 & io.valueDateFormat == 7) {
            long time = System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS;
            if (time != lastMinuteCheck) {
                lastMinuteCheck = time;
                doEvent = true;
            }
        }
        // For pin modes other than memory, a value unit with date 0 is not tracked, so it changes
        // neither the extremes nor the commands.
        if (io.pinMode == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY || displayedValueUnit.date != 0) {
            if (displayedValue != displayedValueOld) {
                if (displayedValue != 1.65656e-10) {
                    getMinMaxValue();
                    checkCommand(displayedValue, displayedValueOld);
                }
                // The old value is updated even for 1.65656e-10, so the next real reading counts
                // as a change and fires the commands.
                displayedValueOld = displayedValue;
                doEvent = true;
            }
            if (sendCommandPerSeconds) {
                checkCommandUpdate(displayedValue);
            }

        }
        // A negative hidePinMode disables hiding. When the hide pin's reading changes and equals
        // io.hideValue, the widget becomes invisible, except in edit mode where it stays visible
        // for editing.
        if (io.hidePinMode >= 0) {
            double hiddenValue = ActivityMain.getPinValue(io.hidePinMode, io.hidePin, io.hideServerID, -1, 0);
            if (hiddenValue != hiddenValueOld) {
                if (hiddenValue != 1.65656e-10) {
                    isHidden = hiddenValue == io.hideValue;
                    if (isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
                    else setVisibility(View.VISIBLE);
                }
                hiddenValueOld = hiddenValue;
            }
        }
        // Skipping invalidate when nothing changed avoids redrawing on every pulse.
        if (doEvent) invalidate();
    }

    long lastMinuteCheck = 0;

    @Override
    public void onDelete() {

        controller.deleteValueDisplay(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * Memory and retentive memory pins are not requested from the server. Any other mode gets one
     * read command carrying value 1.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY && io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }

    /**
     * With a refresh time of 1000, a call at 5000 with nextRefreshTime 0 returns the list and sets
     * the next time to 6000, while a call at 5500 gets null. A time of -2000 returns once and then
     * becomes -1000, which always returns null. Requests for other servers get null.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int serverMode, long nowTime) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (nowTime > nextRefreshTime) {
            nextRefreshTime = nowTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;// read only one time
            return infoCommandList;
        } else return null;
    }

    @Override
    public int getType() {
        return io.widgetType;
    }

    /**
     * Clears the change tracking so the first readings after connecting redraw, fire commands and
     * reapply the hide rule. The read list and refresh schedule also start again from io.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        displayedValueOld = 1e-07;// init
        hiddenValueOld = -19244.0;
        isHidden = false;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
        oldDate = -1;
    }

    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);
    }

    /**
     * removeState 0 detaches the widget from the server and stores that, keeping the view. Any
     * other state deletes the record and removes the view. Only the removal returns true.
     */
    @Override
    public boolean clearServer(int serverID, int removeState) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (removeState == 0) {//clear server
                controller.clearValueDisplayServerID(io.ID);
                return false;
            } else {//remove widget
                controller.deleteValueDisplay(io.ID);
                onDelete();
                return true;// removed
            }
        }
        return false;// not removed
    }

    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        io.viewOrder = order;
        controller.updateValueDiasplay_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertValueDisplay(io);
    }

    /**
     * Copies io into panelID. When both server ids are positive and differ, the widget and its
     * commands are moved from the old server to the new one. A view is built only after the insert
     * returns an id above 0, and null is returned otherwise.
     */
    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int newServerId, int oldServerId) {
        try {
            ClassComponentValueDisplay cv = (ClassComponentValueDisplay) io.clone();
            cv.panelID = panelID;
            if (newServerId != oldServerId && newServerId > 0 && oldServerId > 0) {
                if (cv.serverID == oldServerId) cv.serverID = newServerId;
                if (cv.commandsList != null) {
                    for (int i = 0; i < cv.commandsList.size(); i++) {
                        ClassCommand command = cv.commandsList.get(i);
                        if (command.serverID == oldServerId) command.serverID = newServerId;
                    }
                }
            }
            long id = controller.insertValueDisplay(cv);
            if (id > 0) {
                cv.ID = (int) id;
                return new CustomView_valueDisplay(context_, cv);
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
        settings.showDialogValueDisplaySetting(this, io.widgetType);

    }
}
