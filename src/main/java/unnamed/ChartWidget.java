package unnamed;

import static android.graphics.Paint.Align.LEFT;
import static android.graphics.Paint.Align.RIGHT;
import static android.graphics.Paint.Style.FILL;
import static android.graphics.Paint.Style.STROKE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class ChartWidget extends HmiWidget {

    /**
     * Set during a pan once the finger has travelled far vertically; while set, onTouchEvent
     * returns false and lets the parent intercept the gesture. ACTION_DOWN clears it.
     */
    public boolean isDragged;
    public InputConfig series3;
    public final Context context;
    /**
     * Grid-snapped top position computed while dragging the view in edit mode; it is also written
     * to config.maxValue.
     */
    public float scrollY;
    public Bitmap startIconBitmap;
    public Bitmap endIconBitmap;
    /**
     * Samples drawn for series 3 in the last onDraw; drawCursor searches them with
     * findNearestPoint, which expects them in ascending time order.
     */
    public ArrayList<Sample> points3 = new ArrayList<>();
    public Paint alertPaint;
    public Paint titleFillPaint;
    public Paint cursorPaint;
    public final Resources resources;
    /**
     * While true, averaged mode (chartTypeIndex above 0) re-reads and re-buckets the stores in
     * drawSeries; onDraw clears it after one complete pass, so later frames reuse the cached point
     * lists.
     */
    public boolean needsRecalc = true;
    public float widthPx;
    public boolean isTouchActive;
    /**
     * Pre-rendered background, icons, grids and legend; onDraw copies it at the origin each frame,
     * and only the curves and cursor are drawn live.
     */
    public Bitmap chartBitmap;
    public ArrayList<Sample> points1 = new ArrayList<>();
    public float endIconX;
    public Paint backgroundPaint;
    /**
     * Newest sample time seen by refresh; a later sample triggers a redraw or an auto-scroll,
     * while an equal or older one does nothing.
     */
    public long lastCursorTime;
    /**
     * Time of the last refresh pass, used to limit refresh to one pass every 3000 ms.
     */
    public long lastRefreshTime;
    public Paint borderPaint;
    public Paint activePointPaint;

    /**
     * Dash pattern of 4 px on and 4 px off, used for the vertical time grid through gridPaint1.
     */
    public final DashPathEffect gridDashEffect1 = new DashPathEffect(new float[]{4.0F, 4.0F}, 0.0F);
    /**
     * Dash pattern of 6 px on and 2 px off, used for the horizontal value lines of all three
     * series.
     */
    public final DashPathEffect gridDashEffect2 = new DashPathEffect(new float[]{6.0F, 2.0F}, 0.0F);
    public final GraphSettings config;
    public Paint cursorTextPaint;
    public Bitmap menuIconBitmap;
    public ArrayList<Sample> points2 = new ArrayList<>();
    public float heightPx;
    public Paint activeAreaPaint;
    /**
     * 0 draws the value grid from each series' configured start, end and horizontalLineValues into
     * the bitmap; 1 lets drawSeries derive a scale from the data on every frame.
     */
    public int scaleMode;
    public InputConfig series1;
    public Paint series1Fill;
    public InputConfig series2;
    /**
     * True while a finger is down; refresh skips its work then, so auto-scroll cannot move the
     * window during a gesture.
     */
    public boolean isPressed = false;
    public Paint series2Fill;
    /**
     * Holds the last pan movement in pixels in normal mode, and the grid-snapped left position
     * during an edit-mode drag.
     */
    public float scrollDeltaX;
    public Paint series3Fill;
    public Paint gridPaintDashed1;
    public Paint series2Area;
    public Paint titleStrokePaint;
    public Paint series2Text;
    public Paint labelPaint2;
    public Paint gridPaintDashed2;
    public Paint axisTextPaintRight;
    public Paint labelPaint1;
    public Paint series1Area;
    public Paint series2Stroke;
    public Paint areaPaint3;
    public final int textSizeDp;
    public Paint activeGridPaint;
    public Paint activeLabelPaint;
    public Paint labelPaint3;
    public Paint series3Text;
    public Paint gridPaint3;
    public Paint gridPaint1;
    public Paint textPaint1;
    public Paint activeLinePaint;
    /**
     * touchStartX is the last pan position and touchStartY the down point; touchDownX0 and
     * touchDownX1 are both fingers' x at the start of a pinch; cursorX is the cursor line's pixel
     * position.
     */
    public float touchStartX, touchDownX0, touchStartY, touchDownX1, cursorX;
    public boolean isPanning;

    public final SimpleDateFormat timeFormatHm, timeFormatHms, timeFormatHmsAlt, dayFormat, dateFormatYmd, yearFormat,
            dateTimeFormatFull, dateTimeFormatHm, monthYearFormat;

    /**
     * 0 plots raw samples from the visible window; higher values pick a bucket size for averaging
     * in drawSeries and also index chartTypeNames for the title.
     */
    public int chartTypeIndex;
    /**
     * Selects which of lines, smooth path, area fill and dots drawSeries draws; stays 3 until
     * onUpdate loads the saved value.
     */
    public int lineStyleIndex;
    /**
     * Label mode chosen by setVerticalLines for the current span and read by drawCursor to pick
     * the caption's date format, so it reflects the last bitmap build.
     */
    public int timeStepMode = 0;
    /**
     * Visible time window in epoch milliseconds; timeToX and the pan and zoom math map pixels
     * linearly between these bounds with viewSpan as the divisor.
     */
    public long viewStartTime = 0L;
    public long viewEndTime = 0L;
    public long viewSpan = 0L;
    public final String[] chartTypeNames;
    public ClassDatabase dataManager;
    /**
     * Vertical bounds of the plot area in pixels, set in onUpdate; values map from chartBottom
     * (scale start) up to chartTop (scale end). iconSize and iconTopY place the corner icons.
     */
    public float chartTop = 0.0F, chartBottom = 0.0F, iconSize, iconTopY;

    /**
     * labelWidth carries the right edge of the previous series' value labels so the next series'
     * labels start after them; passCount counts label-drawing series in the current pass, and the
     * third is right-aligned at the chart's right edge.
     */
    public int labelWidth = 0, series1LabelWidth, series2LabelWidth, passCount = 0;
    /**
     * chartWidth and plotWidth both equal the view width set in onUpdate; plotWidth is the pixel
     * length that viewSpan is spread over, and chartHeight is chartBottom minus chartTop.
     */
    public float chartWidth, chartHeight, plotWidth;

    public Paint series1Stroke;

    public Paint activeFillPaint;

    public long touchDownTime;
    public float startIconX;
    public Paint series1Text;
    public Paint series3Stroke;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Stores context and settings, creates the ClassDatabase helper used for the saved window and
     * chart options, and loads the chart-type names that createChartBitmap indexes with
     * chartTypeIndex.
     */
    public ChartWidget(Context context, GraphSettings conf) {
        super(context);
        textSizeDp = 12;
        this.cursorX = 0.0F;
        this.isPanning = false;
        new ArrayList<>();
        new ArrayList<>();
        new SimpleDateFormat("HH:mm:ss");
        this.timeFormatHm = new SimpleDateFormat("HH:mm");
        this.timeFormatHms = new SimpleDateFormat("HH:mm:ss");
        this.timeFormatHmsAlt = new SimpleDateFormat("HH:mm:ss");
        this.dayFormat = new SimpleDateFormat("MMM d");
        this.dateFormatYmd = new SimpleDateFormat("yyyy MMM d");
        this.yearFormat = new SimpleDateFormat("yyyy");
        this.dateTimeFormatFull = new SimpleDateFormat("yyyy MMM d, HH:mm:ss");
        this.dateTimeFormatHm = new SimpleDateFormat("yyyy MMM d, HH:mm");
        this.monthYearFormat = new SimpleDateFormat("MMM yyyy");
        this.chartTypeIndex = 0;
        this.lineStyleIndex = 3;
        this.dataManager = null;
        this.scaleMode = 0;
        this.series1LabelWidth = 0;
        this.series2LabelWidth = 0;
        this.isTouchActive = false;
        this.touchDownTime = 0;
        this.isDragged = false;
        this.lastCursorTime = 0;
        this.lastRefreshTime = 0;

        setClickable(true);
        setOnClickListener(this);

        this.context = context;
        this.config = conf;
        dataManager = new ClassDatabase(context);
        this.resources = context.getResources();
        // config.minValue and config.maxValue hold the view's layout position, not value limits;
        // the edit-mode drag writes the snapped x and y back into them.
        setX(conf.minValue);
        setY(conf.maxValue);
        this.chartTypeNames = resources.getStringArray(R.array.chart_type);

        // onUpdate has to run before the first draw, because it assigns series1 to series3 and
        // every paint that onDraw and createChartBitmap use.
        this.onUpdate();
    }

    /**
     * Returns the earliest first-record time across enabled series, defaulting to one hour before
     * now. Series 1's positive value replaces the default outright, even when later, while series
     * 2 and 3 can only lower the result; values of 0 or less are ignored. Example: series 1
     * starting 11:30 and series 2 starting 09:00 give 09:00.
     */
    private long getFirstDate() {
        long minTime = System.currentTimeMillis() - 3600000L;

        if (series1.enabled && series1.scale != null) {
            long n = series1.scale.getFirstDate();
            if (n > 0) {
                minTime = n;
            }
        }

        if (series2.enabled && series2.scale != null) {
            long n = series2.scale.getFirstDate();
            if (n > 0 && n < minTime) {
                minTime = n;
            }
        }

        if (series3.enabled && series3.scale != null) {
            long n = series3.scale.getFirstDate();
            if (n > 0 && n < minTime) {
                minTime = n;
            }
        }

        return minTime;
    }

    /**
     * Returns the latest last-record time across enabled series, starting from the current time.
     * Series 1's positive value replaces now even when earlier, and series 2 and 3 only raise the
     * result, so with series 1 enabled and holding data the current time no longer counts.
     * Example: series 1 ending 11:58 and series 2 ending 11:59 give 11:59.
     */
    private long getLastDate() {
        long maxTime = System.currentTimeMillis();

        if (series1.enabled && series1.scale != null) {
            long n = series1.scale.getLastDate();
            if (n > 0) {
                maxTime = n;
            }
        }
        if (series2.enabled && series2.scale != null) {
            long n = series2.scale.getLastDate();
            if (n > 0 && n > maxTime) {
                maxTime = n;
            }
        }
        if (series3.enabled && series3.scale != null) {
            long n = series3.scale.getLastDate();
            if (n > 0 && n > maxTime) {
                maxTime = n;
            }
        }

        if (maxTime == 0) {
            maxTime = Calendar.getInstance().getTimeInMillis();
        }

        return maxTime;
    }

    /**
     * Static entry point that applies one of the preset periods 0 to 7 to the widget's window; it
     * neither redraws nor saves, so the new window appears only once createChartBitmap and
     * invalidate run.
     */
    public static void applyPeriod(ChartWidget chartFragment, int periodIndex) {
        chartFragment.setTimeWidthByPeriodIndex(periodIndex);
    }

    /**
     * Draws series 1's configured value lines, up to six from horizontalLineValues, with labels at
     * the left edge, and leaves labelWidth as the widest label plus padding so series 2's labels
     * start to its right. Values outside startValue..endValue and entries equal to 0.0000001 are
     * skipped.
     */
    private void setHorizontalLinesChart1(Canvas canvas) {
        passCount++;
        double amplitude = series1.endValue - series1.startValue;

        Rect bounds = new Rect();
        // Half the font size in pixels, used both as the gap from the left edge and as the extra
        // added to labelWidth afterwards.
        int horizontalPadding = (int) (config.fontSize * 0.5);
        labelWidth = 0;
        for (int i = 0; i < 6; i++) {
            double value = series1.horizontalLineValues[i];
            if (value != 0.0000001 & value >= series1.startValue & value <= series1.endValue) {
                double offset = value - series1.startValue;

                // Maps the value linearly from chartBottom (startValue) to chartTop (endValue):
                // start 0, end 100, value 25, chartBottom 400 and chartHeight 350 give y = 400 −
                // 0.25·350 = 312.5.
                float y = (float) (chartBottom - offset / amplitude * chartHeight);

                canvas.drawLine(0.0F, y, chartWidth, y, gridPaintDashed1);

                String display = ActivityMain.formatNumber(series1.horizontalLineValues[i]);

                labelPaint1.getTextBounds(display, 0, display.length(), bounds);

                // The text baseline sits 0.2 font sizes above the line, so the label rests on it.
                canvas.drawText(display, 0.0F + horizontalPadding, (float) (y - config.fontSize * 0.2), labelPaint1);

                if (bounds.width() > labelWidth) {
                    labelWidth = bounds.width();
                }
            }
        }
        // Example: fontSize 20 gives padding 10; a widest label of 40 px leaves labelWidth at 50,
        // which series 2 adds to its own padding.
        labelWidth = labelWidth + horizontalPadding;
    }

    /**
     * Works like the series 1 helper with series 2's paints, but its labels are shifted right by
     * the width series 1 left in labelWidth; it then replaces labelWidth with its own widest label
     * plus that whole offset for series 3.
     */
    private void setHorizontalLinesChart2(Canvas canvas) {
        passCount++;
        double amplitude = series2.endValue - series2.startValue;
        Rect rect = new Rect();
        // Offset is half the font size plus the previous labelWidth; continuing the example, 10 +
        // 50 = 60 px from the left edge.
        int horizontalPadding = (int) (config.fontSize * 0.5 + (double) labelWidth);
        labelWidth = 0;

        for (int i = 0; i < 6; ++i) {
            double value = series2.horizontalLineValues[i];
            boolean isSet = value != 0.0000001;
            double startValue = series2.startValue;
            if (isSet & value >= startValue & value <= series2.endValue) {
                float y = (float) (chartBottom - (value - startValue) / amplitude * chartHeight);
                canvas.drawLine(0.0F, y, chartWidth, y, gridPaintDashed2);
                String display = ActivityMain.formatNumber(series2.horizontalLineValues[i]);
                labelPaint2.getTextBounds(display, 0, display.length(), rect);
                canvas.drawText(display, 0.0F + horizontalPadding, (float) (y - config.fontSize * 0.2), labelPaint2);
                if (rect.width() > labelWidth) {
                    labelWidth = rect.width();
                }
            }
        }

        // labelWidth now reaches from the left edge past series 2's labels, e.g. 60 + 45 = 105
        // when its widest label is 45 px.
        labelWidth = labelWidth + horizontalPadding;
    }

    /**
     * Draws series 3's value lines; when it is the third series in this pass its labels are
     * right-aligned against the chart's right edge, otherwise they follow the previous series'
     * labels from the left like series 2.
     */
    private void setHorizontalLinesChart3(Canvas canvas) {
        passCount++;
        double amplitude = series3.endValue - series3.startValue;
        Rect rect = new Rect();
        int horizontalPadding = (int) (config.fontSize * 0.5 + (double) labelWidth);
        // passCount is 3 only when series 1 and 2 were drawn earlier in this pass, since
        // createChartBitmap resets it to 0 and each helper increments it once.
        if (passCount == 3) {
            labelPaint3.setTextAlign(RIGHT);
        } else {
            labelPaint3.setTextAlign(LEFT);
        }

        for (int i = 0; i < 6; ++i) {
            double value = series3.horizontalLineValues[i];
            boolean inRange = (value != 0.0000001) & (value >= series3.startValue);
            if ((value <= series3.endValue) & inRange) {
                double offset = value - series3.startValue;
                float y = (float) (chartBottom - offset / amplitude * chartHeight);
                canvas.drawLine(0.0F, y, chartWidth, y, gridPaint3);
                String display = ActivityMain.formatNumber(series3.horizontalLineValues[i]);
                labelPaint3.getTextBounds(display, 0, display.length(), rect);
                if (passCount == 3) {
                    // Right-aligned text anchored 0.3 font sizes inside the right edge keeps
                    // series 3's labels apart from the left-side labels.
                    canvas.drawText(display, (float) (chartWidth - config.fontSize * 0.3), (float) (y - config.fontSize * 0.2), labelPaint3);
                } else {
                    canvas.drawText(display, 0.0F + horizontalPadding, (float) (y - config.fontSize * 0.2), labelPaint3);
                }

                if (rect.width() > labelWidth) {
                    labelWidth = rect.width();
                }
            }
        }
    }

    /**
     * Sets the window for a preset period (0: 5 min, 1: 15 min, 2: 30 min, 3: 1 h, 4: 24 h, 5: 1
     * week, 6: 1 month, 7: 1 year) and derives viewSpan from the two ends. Cases 0 to 3 end one
     * minute ahead and case 4 on the next whole hour. Calendar.set is lenient, so minute, hour or
     * day values pushed past their range roll into the neighbouring unit. Unknown indexes leave
     * the window untouched.
     */
    private void setTimeWidthByPeriodIndex(int periodIndex) {
        Calendar cal = Calendar.getInstance();
        // Clear seconds and milliseconds
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        switch (periodIndex) {
            case 0:
                // 5 minutes
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1); // end 1 min from now
                // Example: at 10:58:42 the seconds are cleared and the minute becomes 59, so the
                // window ends at 10:59:00; at 10:59 the minute value 60 rolls over to 11:00.
                viewEndTime = cal.getTimeInMillis();

                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 5); // set begin
                // Subtracts five from the already advanced minute, giving 10:54:00 in the example
                // and a viewSpan of 300000 ms.
                viewStartTime = cal.getTimeInMillis();

                viewSpan = viewEndTime - viewStartTime;
                break;

            case 1:
                // 15 minutes
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1); // end 1 min from now
                viewEndTime = cal.getTimeInMillis();

                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 15); // set begin
                viewStartTime = cal.getTimeInMillis();

                viewSpan = viewEndTime - viewStartTime;
                break;

            case 2:
                // 30 minutes
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1); // end 1 min from now
                viewEndTime = cal.getTimeInMillis();

                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 30); // set begin
                viewStartTime = cal.getTimeInMillis();

                viewSpan = viewEndTime - viewStartTime;
                break;

            case 3:
                // 1 hour
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1); // end 1 min from now
                viewEndTime = cal.getTimeInMillis();

                // Goes back one hour from the advanced end; a negative hour rolls back into the
                // previous day.
                cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) - 1); // set begin 1 hour ago
                viewStartTime = cal.getTimeInMillis();

                viewSpan = viewEndTime - viewStartTime;
                break;

            case 4:
                // 24 hours
                cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1); // end 1 hour from now
                // The minute is cleared after advancing the hour, so 14:20 gives an end of 15:00
                // and, one day back, a start of 15:00 the day before.
                cal.set(Calendar.MINUTE, 0);
                viewEndTime = cal.getTimeInMillis();

                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 1); // set to a day ago
                viewStartTime = cal.getTimeInMillis();

                viewSpan = viewEndTime - viewStartTime;
                break;

            case 5:
                // 1 week
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1); // set to next day
                // The end comes from CalendarUtils.calendarMillis with hour and minute arguments
                // of 0, applied after advancing the calendar one day; the start is then read from
                // the same calendar moved back seven days.
                viewEndTime = CalendarUtils.calendarMillis(cal, Calendar.HOUR_OF_DAY, 0,
                        Calendar.MINUTE, 0);

                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 7); // set to start a week ago
                viewStartTime = cal.getTimeInMillis();

                viewSpan = viewEndTime - viewStartTime;

                break;
            case 6:
                // 1 month
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1); // end 1 day from now
                viewEndTime = CalendarUtils.calendarMillis(cal, Calendar.HOUR_OF_DAY, 0,
                        Calendar.MINUTE, 0);

                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1); // set to a month ago
                viewStartTime = cal.getTimeInMillis();

                viewSpan = viewEndTime - viewStartTime;

                break;
            case 7:
                // 1 year
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1); // end 1 day from now
                // Same day-ahead end as the week and month cases, with the minute and hour
                // arguments passed in the other order; the start is one year back on the same
                // calendar.
                viewEndTime = CalendarUtils.calendarMillis(cal, Calendar.MINUTE, 0,
                        Calendar.HOUR_OF_DAY, 0);

                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1); // set to a year ago
                viewStartTime = cal.getTimeInMillis();

                viewSpan = viewEndTime - viewStartTime;

                break;
            default:
                break;
        }
    }

    /**
     * Picks a grid step for viewSpan, draws dashed vertical lines with time or date labels under
     * the plot, and records the label mode in timeStepMode for drawCursor. Spans under 2 h step by
     * 5 s up to 15 min, 2 to 4 h by 30 min and 4 to 12 h by whole hours from the next multiple
     * after viewStartTime; 12 h to 8 days start from a calendar-aligned time and step by 4 h, 6 h
     * or 1 day; longer spans step through the calendar by 5 or 15 days, or 1, 3 or 12 months.
     * Lines whose x is not positive, which includes every time outside the window, are skipped.
     */
    private void setVerticalLines(Canvas canvas) {
        Calendar cal = Calendar.getInstance();
        float fontSize = config.fontSize;
        long span = this.viewSpan;
        int dayStep = 0;   // >0: step in days, -1: step in months
        int monthStep;
        long stepMs;
        long startTime;

        if (span < 30000L) {
            // step 5 seconds
            stepMs = 5000L;
            // Example for the fixed steps: a viewStartTime of 1,003,000 ms rounds down to
            // 1,000,000 and the first line is at 1,005,000; a start exactly on a step also begins
            // one step later.
            startTime = (viewStartTime / 5000L) * 5000L + 5000L;
            timeStepMode = 0;
            monthStep = 0;
        } else if (span < 120000L) {
            // step 15 seconds
            stepMs = 15000L;
            startTime = (viewStartTime / 15000L) * 15000L + 15000L;
            timeStepMode = 0;
            monthStep = 0;
        } else {
            stepMs = 60000L;
            // From here on the step is at least one minute; this 60000 ms value stays only in the
            // 1-minute branch, is overwritten in the other fixed-step branches, and is not used by
            // the calendar-stepped ones.
            if (span < 720000L) {
                // step 1 minute
                startTime = (viewStartTime / 60000L) * 60000L + 60000L;
                timeStepMode = 0;
                monthStep = 0;
            } else if (span < 3600000L) {
                // step 5 minutes
                stepMs = 300000L;
                startTime = (viewStartTime / 300000L) * 300000L + 300000L;
                timeStepMode = 0;
                monthStep = 0;
            } else if (span < 7200000L) {
                // step 15 minutes
                stepMs = 900000L;
                startTime = (viewStartTime / 900000L) * 900000L + 900000L;
                timeStepMode = 0;
                monthStep = 0;
            } else if (span >= 14400000L) {
                if (span < 43200000L) {
                    startTime = (viewStartTime / 3600000L) * 3600000L + 3600000L; // whole hours
                    timeStepMode = 0;
                    monthStep = 0;
                    stepMs = 3600000L; // 1 hour
                } else if (span < 86400000L) {
                    cal.setTimeInMillis(viewStartTime);
                    // Hour rounded down to a multiple of four: a window starting at 14:37 gets its
                    // first line at 12:00, which lies before the window and is skipped by the x >
                    // 0 test.
                    cal.set(Calendar.HOUR_OF_DAY, (cal.get(Calendar.HOUR_OF_DAY) / 4) * 4); // start at 0:00, 4:00, 8:00 ...
                    cal.set(Calendar.MINUTE, 0);
                    startTime = CalendarUtils.calendarMillis(cal, Calendar.SECOND, 0,
                            Calendar.MILLISECOND, 0);
                    timeStepMode = 0;
                    monthStep = 0;
                    stepMs = 14400000L; // 4 hours
                } else if (span < 172800000L) {
                    cal.setTimeInMillis(viewStartTime);
                    cal.set(Calendar.HOUR_OF_DAY, 0);   // start 0 o'clock
                    cal.set(Calendar.MINUTE, 0);
                    startTime = CalendarUtils.calendarMillis(cal, Calendar.SECOND, 0,
                            Calendar.MILLISECOND, 0);
                    timeStepMode = 1;
                    stepMs = 21600000L; // 6 hours
                    monthStep = 0;
                } else if (span < 691200000L) {
                    cal.setTimeInMillis(viewStartTime);
                    // Starts at midnight on the first of the start month, so for a window starting
                    // on the 20th the loop walks 19 one-day steps off-screen before the first
                    // visible line.
                    cal.set(Calendar.DAY_OF_MONTH, 1);  // set day 1
                    cal.set(Calendar.HOUR_OF_DAY, 0);   // start 0 o'clock
                    cal.set(Calendar.MINUTE, 0);
                    startTime = CalendarUtils.calendarMillis(cal, Calendar.SECOND, 0,
                            Calendar.MILLISECOND, 0);
                    timeStepMode = 1;
                    monthStep = 0;
                    stepMs = 86400000L; // 1 day
                } else if (span < 1728000000L) {
                    cal.setTimeInMillis(viewStartTime);
                    cal.set(Calendar.DAY_OF_MONTH, 1);  // set day 1
                    cal.set(Calendar.HOUR_OF_DAY, 0);   // start 0 o'clock
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    cal.add(Calendar.MONTH, 0);
                    startTime = cal.getTimeInMillis();
                    // timeStepMode 2 makes drawCursor show date and minutes; a nonzero dayStep
                    // switches the loop to calendar stepping from cal's own time, so cal has to be
                    // left on the first tick.
                    timeStepMode = 2;
                    monthStep = 0;
                    dayStep = 5; // step of 5 days
                } else if (span < 5184000000L) {
                    cal.setTimeInMillis(viewStartTime);
                    // Aligns to 1 January of the start year, so with the month-end rule in the
                    // loop the 15-day ticks fall on the 1st and 16th of each month.
                    cal.set(Calendar.MONTH, 0);         // set month from january
                    cal.set(Calendar.DAY_OF_MONTH, 1);  // set day 1
                    cal.set(Calendar.HOUR_OF_DAY, 0);   // start 0 o'clock
                    cal.set(Calendar.MINUTE, 0);
                    startTime = CalendarUtils.calendarMillis(cal, Calendar.SECOND, 0,
                            Calendar.MILLISECOND, 0);
                    timeStepMode = 2;
                    monthStep = 0;
                    dayStep = 15; // step of 15 days
                } else {
                    if (span < 17280000000L) {
                        cal.setTimeInMillis(viewStartTime);
                        cal.set(Calendar.MONTH, 0);         // set month from january
                        cal.set(Calendar.DAY_OF_MONTH, 1);  // set day 1
                        cal.set(Calendar.HOUR_OF_DAY, 0);   // start 0 o'clock
                        cal.set(Calendar.MINUTE, 0);
                        startTime = CalendarUtils.calendarMillis(cal, Calendar.SECOND, 0,
                                Calendar.MILLISECOND, 0);
                        // Monthly ticks run from 1 January with the cursor showing month and year;
                        // the 3-monthly and yearly ticks below use mode 5, which shows only the
                        // year.
                        timeStepMode = 4;
                        monthStep = 1;    // step of a month
                    } else if (span < 25920000000L) {
                        cal.setTimeInMillis(viewStartTime);
                        cal.set(Calendar.MONTH, 0);         // set month from january
                        cal.set(Calendar.DAY_OF_MONTH, 1);  // set day 1
                        cal.set(Calendar.HOUR_OF_DAY, 0);   // start 0 o'clock
                        cal.set(Calendar.MINUTE, 0);
                        startTime = CalendarUtils.calendarMillis(cal, Calendar.SECOND, 0,
                                Calendar.MILLISECOND, 0);
                        timeStepMode = 5;
                        monthStep = 3;    // step of 3 months
                    } else {
                        cal.setTimeInMillis(viewStartTime);
                        cal.set(Calendar.MONTH, 0);         // set month from january
                        cal.set(Calendar.DAY_OF_MONTH, 1);  // set day 1
                        cal.set(Calendar.HOUR_OF_DAY, 0);   // start 0 o'clock
                        cal.set(Calendar.MINUTE, 0);
                        startTime = CalendarUtils.calendarMillis(cal, Calendar.SECOND, 0,
                                Calendar.MILLISECOND, 0);
                        timeStepMode = 5;
                        monthStep = 12;    // step of 12 months
                    }
                    // dayStep −1 selects calendar stepping by monthStep months in the loop below.
                    dayStep = -1;
                }
            } else {
                // step 30 minutes
                stepMs = 1800000L;
                startTime = (viewStartTime / 1800000L) * 1800000L + 1800000L;
                timeStepMode = 0;
                monthStep = 0;
            }
        }

        // Day labels in MMM d form, used by the calendar branch and by the longest fixed-step
        // spans.
        SimpleDateFormat format = dayFormat;
        if (dayStep == 0) { // fixed time step
            // Each line's x comes from timeToX; times before the window map to −1 and are skipped,
            // so the loop can start before the window.
            for (long currentTime = startTime; currentTime < viewEndTime; currentTime += stepMs) {

                float x = timeToX(currentTime);   // convert time to position

                if (x > 0) {
                    canvas.drawLine(x, chartTop, x, chartBottom, gridPaint1);
                    long currentSpan = this.viewSpan;
                    // Label precision follows the span: seconds up to 2 minutes, hours and minutes
                    // up to 2 days, then the MMM d day label.
                    if (currentSpan <= 30000L) {
                        canvas.drawText(timeFormatHmsAlt.format(currentTime), x, chartBottom + fontSize, textPaint1);
                    } else if (currentSpan <= 120000L) {
                        canvas.drawText(timeFormatHms.format(currentTime), x, chartBottom + fontSize, textPaint1);
                    } else if (currentSpan <= 172800000L) {
                        canvas.drawText(timeFormatHm.format(currentTime), x, chartBottom + fontSize, textPaint1);
                    } else if (currentSpan <= 691200000L) {
                        canvas.drawText(format.format(currentTime), x, chartBottom + fontSize, textPaint1);
                    } else if (currentSpan <= 17280000000L) {
                        canvas.drawText(format.format(currentTime), x, chartBottom + fontSize, textPaint1);
                    }
                }
            }
        } else {   // calendar step
            // Calendar stepping starts from cal's current time and advances cal itself each round,
            // ending once cal passes viewEndTime.
            for (long currentTime = cal.getTimeInMillis(); currentTime < viewEndTime; currentTime = cal.getTimeInMillis()) {

                float x = timeToX(currentTime);
                if (x > 0) {
                    canvas.drawLine(x, chartTop, x, chartBottom, gridPaint1);

                    // Quarter steps show MMM yyyy, yearly steps yyyy, and day or monthly steps MMM
                    // d.
                    if (monthStep == 3) {
                        canvas.drawText(monthYearFormat.format(currentTime), x, chartBottom + fontSize, textPaint1);
                    } else if (monthStep == 12) {
                        canvas.drawText(yearFormat.format(currentTime), x, chartBottom + fontSize, textPaint1);
                    } else {
                        canvas.drawText(format.format(currentTime), x, chartBottom + fontSize, textPaint1);
                    }
                }
                // Day stepping keeps ticks inside each month: after adding dayStep, a day of month
                // above 31 − dayStep jumps ahead a month, and any month change resets to day 1.
                // With 5-day steps from 1 January the ticks are Jan 1, 6, 11, 16, 21, 26, then Jan
                // 31 is pushed into February and reset to Feb 1.
                if (dayStep > 0) {
                    int currentMonth = cal.get(Calendar.MONTH);
                    cal.add(Calendar.DAY_OF_MONTH, dayStep);
                    if (cal.get(Calendar.DAY_OF_MONTH) > 31 - dayStep) { // next step would pass the month end
                        cal.add(Calendar.MONTH, 1);
                    }
                    if (cal.get(Calendar.MONTH) != currentMonth) {
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                    }
                } else if (monthStep > 0) {
                    cal.add(Calendar.MONTH, monthStep);
                }
            }
        }
    }

    /**
     * Duplicates this chart as a new database record: clones the settings, clones each series item
     * into a new list, stores panelIndex in mode, inserts the copy and returns a new widget bound
     * to the returned row index. Returns null when cloning throws or the insert does not yield a
     * positive index.
     */
    @Override
    public final View createPanel(int panelIndex, ClassDatabase db) {
        GraphSettings original = this.config;
        try {
            GraphSettings clone = (GraphSettings) original.clone();
            clone.mode = panelIndex;

            // The copy gets its own list filled with clones of each item instead of sharing the
            // original list.
            clone.items = new ArrayList<InputConfig>();
            // Copy items
            for (int i = 0; i < original.items.size(); i++) {
                InputConfig item = (InputConfig) original.items.get(i).clone();
                clone.items.add(item);
            }

            long newIndex = db.insertGraph(clone);

            if (newIndex > 0) {
                clone.index = (int) newIndex;
                return new ChartWidget(this.context, clone);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    /**
     * Polled update that makes the chart follow live data. At most every 3 s, never while pressed,
     * and only when ActivityMain.viewMode is 1 and the chart shows raw points, it finds the newest
     * sample time among the enabled series. A newer sample inside the window just invalidates; one
     * past the window end recentres the window on it, saves the start and rebuilds the bitmap, but
     * only when the previously seen sample was inside the window, so a window scrolled elsewhere
     * is not pulled back.
     */
    @Override
    public final void refresh() {
        if (!this.isPressed && System.currentTimeMillis() - this.lastRefreshTime >= 3000L) {
            this.lastRefreshTime = System.currentTimeMillis();
            boolean isVisible = ActivityMain.viewMode == 1 & this.chartTypeIndex == 0;

            if (isVisible) {
                // Series 1 sets latestTime from any positive value; series 2 and 3 replace it only
                // when newer.
                long latestTime = 0L;

                if (this.series1.enabled && this.series1.scale != null) {
                    Sample sample = this.series1.scale.getLastRecord();
                    if (sample != null && sample.lastUpdate > 0) {
                        latestTime = sample.lastUpdate;
                    }
                }

                if (this.series2.enabled && this.series2.scale != null) {
                    Sample sample = this.series2.scale.getLastRecord();
                    if (sample != null && sample.lastUpdate > latestTime) {
                        latestTime = sample.lastUpdate;
                    }
                }

                if (this.series3.enabled && this.series3.scale != null) {
                    Sample sample = this.series3.scale.getLastRecord();
                    if (sample != null && sample.lastUpdate > latestTime) {
                        latestTime = sample.lastUpdate;
                    }
                }

                // When no series has a sample, lastCursorTime keeps its old value.
                if (latestTime > 0) {
                    long previousTime = this.lastCursorTime;
                    if (latestTime > previousTime) {
                        boolean rebuildBitmap;
                        boolean redraw;
                        if (latestTime >= this.viewStartTime & latestTime <= this.viewEndTime) {
                            // Data within current view - just redraw
                            rebuildBitmap = false;
                            redraw = true;
                        } else {
                            if (previousTime >= this.viewStartTime & previousTime <= this.viewEndTime
                                    & latestTime > this.viewEndTime) {
                                // Scroll to show new data
                                long halfSpan = this.viewSpan / 2L;
                                // Example: a 300000 ms span and a new sample at 10:06:00 past an
                                // end of 10:05:00 give a window from 10:03:30 to 10:08:30.
                                this.viewEndTime = latestTime + halfSpan;
                                this.viewStartTime = latestTime - halfSpan;
                                this.dataManager.saveViewStart(this.config.index, this.viewStartTime);
                                rebuildBitmap = true;
                            } else {
                                rebuildBitmap = false;
                            }
                            redraw = rebuildBitmap;
                        }

                        // A bitmap is built only once the view has been laid out with a nonzero
                        // size.
                        if (rebuildBitmap && (getWidth() > 0 & getHeight() > 0)) {
                            this.chartBitmap = createChartBitmap(getWidth(), getHeight());
                        }

                        if (redraw) {
                            invalidate();
                        }
                    }
                    // Recorded even when nothing was redrawn, so the same sample never triggers
                    // twice.
                    this.lastCursorTime = latestTime;
                }
            }
        }
    }

    /**
     * Centres the window on the latest sample time from getLastDate, keeping viewSpan, and saves
     * the new start; it does not rebuild chartBitmap or invalidate.
     */
    @Override
    public final void reset() {
        long lastDate = getLastDate();
        if (lastDate == 0)
            lastDate = Calendar.getInstance().getTimeInMillis();
        long halfSpan = viewSpan / 2;
        this.viewEndTime = lastDate + halfSpan;
        this.viewStartTime = lastDate - halfSpan;

        dataManager.saveViewStart(config.index, viewStartTime);
    }

    @Override
    public int getDatabaseID() {
        return this.config.index;
    }

    /**
     * Right edge of the view in parent coordinates, or 0 when config.offset, the configured width,
     * is 0 or less.
     */
    @Override
    public float getMaxXpos() {
        float x = getX();
        if (this.config.offset > 0) {
            return x + this.getWidth();
        }
        return 0;
    }

    @Override
    public int getType() {
        return 32000;
    }

    /**
     * The order value is kept in config.style, which setValue writes and saves.
     */
    @Override
    public int getViewOrder() {
        return this.config.style;
    }

    /**
     * Deletes this chart's settings row through a new ClassDatabase and removes the view from its
     * parent, which has to be a RelativeLayout for the cast to succeed.
     */
    @Override
    public final void onAttach() {
        new ClassDatabase(context).deleteGraph(config.index);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * Inserts the current settings as a database record; the returned row index is not written
     * back into config.
     */
    @Override
    public final void bindData(ClassDatabase db) {
        db.insertGraph(config);
    }

    /**
     * Rebuilds everything derived from config: position, series stores, every Paint, view size,
     * corner icons, plot geometry, saved window, chart type, line style and scale mode, then
     * renders chartBitmap and invalidates. It reads config.items 0 to 2, so the settings must hold
     * at least three series items.
     */
    @Override
    public final void onUpdate() {
        GraphSettings config = this.config;
        this.setX(config.minValue);
        this.setY(config.maxValue);

        // initSeries has to run before series1 to series3 are taken, so their enabled flags and
        // stores are current.
        this.initSeries();

        this.series1 = config.items.get(0);
        this.series2 = config.items.get(1);
        this.series3 = config.items.get(2);

        Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);

        // Border drawn only in edit mode; onDraw switches its colour between red for the selected
        // view and white.
        this.borderPaint = new Paint();
        this.borderPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.strokeWidth));
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(Color.parseColor("#FFFFFF"));

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setStyle(FILL);
        this.backgroundPaint.setColor(config.colorBackground);
        this.backgroundPaint.setStrokeWidth(0);
        this.backgroundPaint.setAntiAlias(true);

        // Paint for the dashed vertical lines of setVerticalLines; textPaint1 below draws their
        // time labels.
        this.gridPaint1 = new Paint();
        this.gridPaint1.setStyle(FILL);
        this.gridPaint1.setColor(config.colorPrimary);
        this.gridPaint1.setStrokeWidth(1);
        this.gridPaint1.setPathEffect(gridDashEffect1);
        this.gridPaint1.setAntiAlias(false);

        this.textPaint1 = new Paint();
        this.textPaint1.setStyle(FILL);
        this.textPaint1.setColor(config.colorText);
        this.textPaint1.setStrokeWidth(2);
        this.textPaint1.setAntiAlias(true);
        this.textPaint1.setTextAlign(LEFT);
        this.textPaint1.setTextSize(config.fontSize);

        // Red right-aligned paint for the chart-type title drawn to the left of the menu icon.
        this.axisTextPaintRight = new Paint();
        this.axisTextPaintRight.setStyle(FILL);
        this.axisTextPaintRight.setColor(Color.RED);
        this.axisTextPaintRight.setStrokeWidth(2);
        this.axisTextPaintRight.setAntiAlias(true);
        this.axisTextPaintRight.setTextAlign(RIGHT);
        this.axisTextPaintRight.setTextSize(config.fontSize);

        // ============================= scale 1 paint ========================================================
        this.series1Stroke = new Paint();
        // For each series, Stroke draws the curve and legend box, Fill the sample dots, Text the
        // smooth-style path with rounded corners, Area the translucent fill under the curve,
        // labelPaint the value and legend text, and the dashed grid paint its value lines.
        this.series1Stroke.setStyle(STROKE);
        this.series1Stroke.setStrokeWidth(series1.lineThickness);
        this.series1Stroke.setAntiAlias(true);
        this.series1Stroke.setTextSize(config.fontSize);
        this.series1Stroke.setTextAlign(LEFT);

        this.series1Fill = DialogHelper.derivePaint(this.series1Stroke, this.series1.lineColor);
        this.series1Fill.setStyle(FILL);
        this.series1Fill.setAntiAlias(true);
        this.series1Fill.setTextSize(config.fontSize);
        this.series1Fill.setTextAlign(LEFT);
        this.series1Fill.setColor(this.series1.dotColor);

        this.series1Text = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.series1Text.setAntiAlias(true);
        this.series1Text.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        this.series1Text.setTextSize(AppUtils.dpToPx(textSizeDp));
        this.series1Text.setTextAlign(RIGHT);
        this.series1Text.setStyle(STROKE);
        this.series1Text.setStrokeWidth(3);
        this.series1Text.setColor(this.series1.lineColor);
        this.series1Text.setDither(true);
        this.series1Text.setStrokeJoin(Paint.Join.ROUND);
        this.series1Text.setStrokeCap(Paint.Cap.ROUND);
        this.series1Text.setPathEffect(new CornerPathEffect(10));

        this.series1Area = new Paint();
        this.series1Area.setAntiAlias(true);
        this.series1Area.setStyle(FILL);
        this.series1Area.setColor(this.series1.lineColor);
        this.series1Area.setAlpha(76); // 30% opacity

        this.labelPaint1 = new Paint();
        this.labelPaint1.setStyle(FILL);
        this.labelPaint1.setColor(this.series1.scaleTextColor);
        this.labelPaint1.setStrokeWidth(AppUtils.dpToPx(2));
        this.labelPaint1.setTypeface(boldTypeface);
        this.labelPaint1.setAntiAlias(true);
        this.labelPaint1.setTextAlign(LEFT);
        this.labelPaint1.setTextSize(config.fontSize);

        this.gridPaintDashed1 = new Paint();
        this.gridPaintDashed1.setStyle(FILL);
        this.gridPaintDashed1.setStrokeWidth(1);
        this.gridPaintDashed1.setTextSize(config.fontSize);
        this.gridPaintDashed1.setTextAlign(LEFT);
        this.gridPaintDashed1.setPathEffect(gridDashEffect2);

        // ===================================== scale 2 paint ======================================
        this.series2Stroke = DialogHelper.derivePaint(this.gridPaintDashed1, this.series1.horizontalLineColor);
        this.series2Stroke.setStyle(STROKE);
        this.series2Stroke.setStrokeWidth(series2.lineThickness);
        this.series2Stroke.setAntiAlias(true);
        this.series2Stroke.setTextSize(config.fontSize);
        this.series2Stroke.setTextAlign(LEFT);

        this.series2Fill = DialogHelper.derivePaint(this.series2Stroke, this.series2.lineColor);
        this.series2Fill.setStyle(FILL);
        this.series2Fill.setAntiAlias(true);
        this.series2Fill.setTextSize(config.fontSize);
        this.series2Fill.setTextAlign(LEFT);
        this.series2Fill.setColor(this.series2.lineColor);

        this.series2Text = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.series2Text.setAntiAlias(true);
        this.series2Text.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        this.series2Text.setTextSize(AppUtils.dpToPx(textSizeDp));
        this.series2Text.setTextAlign(RIGHT);
        this.series2Text.setStyle(STROKE);
        this.series2Text.setStrokeWidth(3);
        this.series2Text.setColor(this.series2.lineColor);
        this.series2Text.setDither(true);
        this.series2Text.setStrokeJoin(Paint.Join.ROUND);
        this.series2Text.setStrokeCap(Paint.Cap.ROUND);
        this.series2Text.setPathEffect(new CornerPathEffect(10));

        this.series2Area = new Paint();
        this.series2Area.setAntiAlias(true);
        this.series2Area.setStyle(FILL);
        this.series2Area.setColor(this.series2.lineColor);
        this.series2Area.setAlpha(76);

        this.labelPaint2 = new Paint();
        this.labelPaint2.setStyle(FILL);
        this.labelPaint2.setColor(this.series2.scaleTextColor);
        this.labelPaint2.setStrokeWidth(2);
        this.labelPaint2.setTypeface(boldTypeface);
        this.labelPaint2.setAntiAlias(true);
        this.labelPaint2.setTextAlign(LEFT);
        this.labelPaint2.setTextSize(config.fontSize);

        this.gridPaintDashed2 = new Paint();
        this.gridPaintDashed2.setStyle(FILL);
        this.gridPaintDashed2.setStrokeWidth(1);
        this.gridPaintDashed2.setTextSize(config.fontSize);
        this.gridPaintDashed2.setTextAlign(LEFT);
        this.gridPaintDashed2.setPathEffect(gridDashEffect2);

        // ===================================== scale 3 paint ======================================
        this.series3Stroke = DialogHelper.derivePaint(this.gridPaintDashed2, this.series2.horizontalLineColor);
        this.series3Stroke.setStyle(STROKE);
        this.series3Stroke.setStrokeWidth(this.series3.lineThickness);
        this.series3Stroke.setAntiAlias(true);
        this.series3Stroke.setTextSize(config.fontSize);
        this.series3Stroke.setTextAlign(LEFT);

        this.series3Fill = DialogHelper.derivePaint(this.series3Stroke, this.series3.lineColor);
        this.series3Fill.setStyle(FILL);
        this.series3Fill.setAntiAlias(true);
        this.series3Fill.setTextSize(config.fontSize);
        this.series3Fill.setTextAlign(LEFT);
        this.series3Fill.setColor(this.series3.lineColor);

        this.series3Text = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.series3Text.setAntiAlias(true);
        this.series3Text.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        this.series3Text.setTextSize(AppUtils.dpToPx(textSizeDp));
        this.series3Text.setTextAlign(RIGHT);
        this.series3Text.setStyle(STROKE);
        this.series3Text.setStrokeWidth(3);
        this.series3Text.setColor(this.series3.lineColor);
        this.series3Text.setDither(true);
        this.series3Text.setStrokeJoin(Paint.Join.ROUND);
        this.series3Text.setStrokeCap(Paint.Cap.ROUND);
        this.series3Text.setPathEffect(new CornerPathEffect(10));

        this.areaPaint3 = new Paint();
        this.areaPaint3.setAntiAlias(true);
        this.areaPaint3.setStyle(FILL);
        this.areaPaint3.setColor(this.series3.lineColor);
        this.areaPaint3.setAlpha(76);

        this.labelPaint3 = new Paint();
        this.labelPaint3.setStyle(FILL);
        this.labelPaint3.setColor(this.series3.scaleTextColor);
        this.labelPaint3.setTypeface(boldTypeface);
        this.labelPaint3.setStrokeWidth(2);
        this.labelPaint3.setAntiAlias(true);
        this.labelPaint3.setTextAlign(LEFT);
        this.labelPaint3.setTextSize(config.fontSize);

        this.gridPaint3 = new Paint();
        this.gridPaint3.setStyle(FILL);
        this.gridPaint3.setStrokeWidth(1);
        this.gridPaint3.setTextSize(config.fontSize);
        this.gridPaint3.setTextAlign(LEFT);
        this.gridPaint3.setPathEffect(gridDashEffect2);

        // Paint for the vertical cursor line drawn by drawCursor.
        this.cursorPaint = DialogHelper.derivePaint(this.gridPaint3, this.series3.horizontalLineColor);
        this.cursorPaint.setAntiAlias(true);
        this.cursorPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        this.cursorPaint.setTextSize(AppUtils.dpToPx(textSizeDp));
        this.cursorPaint.setTextAlign(RIGHT);
        this.cursorPaint.setStyle(FILL);
        this.cursorPaint.setStrokeWidth(1);

        // Caption paint used when no sample is selected; otherwise drawCursor uses a copy of the
        // chosen series' label paint.
        this.cursorTextPaint = DialogHelper.derivePaint(this.cursorPaint, Color.RED);
        this.cursorTextPaint.setAntiAlias(true);
        this.cursorTextPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        this.cursorTextPaint.setTextSize(config.fontSize);
        this.cursorTextPaint.setStyle(FILL);
        this.cursorTextPaint.setStrokeWidth(1);

        this.titleStrokePaint = DialogHelper.derivePaint(this.cursorTextPaint, config.colorText);
        this.titleStrokePaint.setAntiAlias(true);
        this.titleStrokePaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        this.titleStrokePaint.setTextSize(AppUtils.dpToPx(textSizeDp));
        this.titleStrokePaint.setTextAlign(RIGHT);
        this.titleStrokePaint.setStyle(STROKE);
        this.titleStrokePaint.setStrokeWidth(4);

        this.titleFillPaint = DialogHelper.derivePaint(this.titleStrokePaint, config.colorText);
        this.titleFillPaint.setAntiAlias(true);
        this.titleFillPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        this.titleFillPaint.setTextSize(AppUtils.dpToPx(textSizeDp));
        this.titleFillPaint.setTextAlign(RIGHT);
        this.titleFillPaint.setStyle(FILL);
        this.titleFillPaint.setStrokeWidth(1);

        this.alertPaint = DialogHelper.derivePaint(this.titleFillPaint, config.colorText);
        this.alertPaint.setAntiAlias(true);
        this.alertPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        this.alertPaint.setTextSize(AppUtils.dpToPx(textSizeDp));
        this.alertPaint.setTextAlign(LEFT);
        this.alertPaint.setStyle(FILL);
        this.alertPaint.setStrokeWidth(2);
        this.alertPaint.setColor(Color.parseColor("#FF0000"));

        Calendar.getInstance().getTimeInMillis();

        // Screen size bounds the view: width defaults to the full screen width and height is
        // capped at 90% of the screen height.
        Display defDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        int screenWidth = defDisplay.getWidth();
        int screenHeight = defDisplay.getHeight();

        // config.offset holds the configured width and config.width the configured height.
        int w1 = config.offset;
        float width = w1;
        // Width 0 means full screen width; values below 100 or above the screen width are clamped
        // in config.offset for later loads, while this pass keeps the unclamped value in width.
        if (w1 == 0) {
            width = screenWidth;
        } else if (w1 < 100) {
            config.offset = 100;
        } else if (w1 > screenWidth) {
            config.offset = screenWidth;
        }

        if (config.width < 100) {
            config.width = 100;
        }
        // Example: a screen height of 1000 caps the height at 900, so a configured 1200 is drawn
        // 900 px tall while the stored value stays 1200.
        float height = config.width;
        double maxHeight = screenHeight * 0.9; // 90% of screen
        if (height > maxHeight) {
            height = (float) maxHeight;
        }

        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        this.setLayoutParams(newParams);
        this.widthPx = width;
        this.heightPx = height;

        // Icon size of 25 dp; the bitmaps below are scaled to 90% of it.
        iconSize = AppUtils.dpToPx(25);
        if (iconSize > AppUtils.dpToPx(30))
            iconSize = AppUtils.dpToPx(30);
        // An OutOfMemoryError while decoding or scaling leaves that icon null.
        try {
            this.menuIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_chart);
            this.menuIconBitmap = Bitmap.createScaledBitmap(this.menuIconBitmap, (int) (iconSize * 0.9), (int) (iconSize * 0.9), false);
        } catch (OutOfMemoryError throwable) {
            this.menuIconBitmap = null;
        }

        try {
            this.startIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_start);
            this.startIconBitmap = Bitmap.createScaledBitmap(this.startIconBitmap, (int) (iconSize * 0.9), (int) (iconSize * 0.9), false);
        } catch (OutOfMemoryError throwable) {
            this.startIconBitmap = null;
        }

        try {
            this.endIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_end);
            this.endIconBitmap = Bitmap.createScaledBitmap(this.endIconBitmap, (int) (iconSize * 0.9), (int) (iconSize * 0.9), false);
        } catch (OutOfMemoryError throwable) {
            this.endIconBitmap = null;
        }

        // startIconX places the menu icon in the top-right corner, where createChartBitmap draws
        // it at y 0, and also bounds the menu tap area; endIconX with iconTopY places the
        // jump-to-end icon at bottom right, and the jump-to-start icon sits at x 0.
        this.startIconX = (float) (width - (iconSize * 0.9));
        this.iconTopY = (float) (height - (iconSize * 0.9));
        this.endIconX = (float) (width - (iconSize * 1.1));

        int index = this.config.index;
        ClassDatabase dbHelper = this.dataManager;
        this.chartTypeIndex = dbHelper.getChartType(index);
        this.lineStyleIndex = dbHelper.getLineStyle(config.index);
        Log.e("dev", "=====================  ## showPoint io.type=" + this.config.visible);

        this.chartWidth = width;
        // Top and bottom margins of 2.5 font sizes hold the legend and the time labels; the top
        // margin grows to iconSize when the icon is taller. Example: fontSize 20, height 400 and
        // iconSize 66 give chartTop 66, chartBottom 350 and chartHeight 284.
        float amount = (float) (this.config.fontSize * 2.5);
        // top margin is the larger of the label height and the icon size
        this.chartTop = amount < iconSize ? iconSize : amount;
        this.chartBottom = height - amount;

        if (this.chartBottom < this.chartTop + 30)
            this.chartBottom = this.chartTop + 30; // 30 px minimum space.

        this.chartHeight = this.chartBottom - this.chartTop;
        this.plotWidth = width - 0.0F;
        // The saved span and start come from this chart's database row; 0 means nothing was saved,
        // so the span falls back to 5 minutes and the window ends now.
        this.viewSpan = dbHelper.getViewSpan(config.index);

        if (this.viewSpan == 0)
            this.viewSpan = 300000; // default 5-minute span

        this.viewStartTime = dbHelper.getViewStart(config.index);
        if (this.viewStartTime == 0) {
            this.viewStartTime = Calendar.getInstance().getTimeInMillis() - this.viewSpan;
        }
        this.viewEndTime = this.viewStartTime + this.viewSpan;

        Rect textBounds = new Rect();

        // Series 1 label width
        labelPaint1.getTextBounds(series1.symbol, 0, series1.symbol.length(), textBounds);
        // Symbol widths set how far createChartBitmap's legend advances after series 1 and 2;
        // series 3 comes last and needs no advance.
        series1LabelWidth = textBounds.width();

        // Series 2 label width
        labelPaint2.getTextBounds(series2.symbol, 0, series2.symbol.length(), textBounds);
        series2LabelWidth = textBounds.width();

        this.labelPaint3.getTextBounds(this.series3.symbol, 0, this.series3.symbol.length(), textBounds);
        textBounds.width();

        try {
            Bitmap.createBitmap((int) this.plotWidth, (int) this.chartHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
        }
        // Scale mode has to be loaded before createChartBitmap, which draws the manual value grid
        // only when it is 0.
        scaleMode = dbHelper.getScaleMode(config.index);
        try {
            // An OutOfMemoryError leaves chartBitmap null, and onDraw then draws the curves
            // without the cached background.
            this.chartBitmap = this.createChartBitmap(width, height);
        } catch (OutOfMemoryError e) {
            this.chartBitmap = null;
        }

        this.invalidate();
    }

    /**
     * Stores the view-order value both in config.style and in the database row.
     */
    @Override
    public final void setValue(int value, ClassDatabase dbHelper) {
        this.config.style = value;
        dbHelper.saveStyle(this.config.index, value);
    }

    /**
     * Opens the item editor for this widget.
     */
    @Override
    public final void onDestroy() {
        new ItemEditor(context).showEditor(this);
    }

    /**
     * Copies chartBitmap, draws each enabled series through drawSeries and keeps the returned
     * points for the cursor, clears the points of disabled series so the cursor ignores them, then
     * draws the cursor. Any exception from this drawing is caught, so the edit-mode border below
     * is still drawn.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            if (chartBitmap != null)
                canvas.drawBitmap(chartBitmap, 0.0F, 0.0F, null);

            // Reset so auto-scaled labels of this frame start at the left edge and the third
            // labelled series right-aligns.
            this.passCount = 0;

            if (this.series1.enabled) {
                this.points1 = this.drawSeries(canvas, this.points1, this.series1.scale, 1);
            } else {
                this.points1.clear();
            }

            if (this.series2.enabled) {
                this.points2 = this.drawSeries(canvas, this.points2, this.series2.scale, 2);
            } else {
                this.points2.clear();
            }

            if (this.series3.enabled) {
                this.points3 = this.drawSeries(canvas, this.points3, this.series3.scale, 3);
            } else {
                this.points3.clear();
            }

            // After one full pass averaged data is cached; drawSeries reuses the point lists until
            // needsRecalc is set again.
            this.needsRecalc = false;
            drawCursor(canvas);
        } catch (Exception e) {
        }

        if (ActivityMain.editMode) {
            // The parent has to be a RelativeLayout; ActivityMain.selectedView holds the selected
            // child's index.
            int childIndex = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == childIndex) {
                this.borderPaint.setColor(Color.parseColor("#FF0000"));
            } else {
                this.borderPaint.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0.0F, 0.0F, this.getWidth(), 0.0F, this.borderPaint);
            canvas.drawLine(this.getWidth() - 1, 0.0F, this.getWidth() - 1, this.getHeight() - 1, this.borderPaint);
            canvas.drawLine(0.0F, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, this.borderPaint);
            canvas.drawLine(0.0F, 0.0F, 0.0F, this.getHeight(), this.borderPaint);
        }
    }

    /**
     * In edit mode moves the widget on a grid and opens its editor on a short tap; otherwise pans
     * the window with one finger, zooms it with two, opens the chart menu from the top strip and
     * jumps to the first or last data from the bottom corners. Returning true with parent
     * interception disallowed keeps the gesture here, except after a mostly vertical pan, which is
     * handed back to the parent.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        event.getPointerId(pointerIndex);
        int action = event.getActionMasked();

        if (ActivityMain.editMode) {
            // Edit mode - handle drag to move
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down time separates a tap from a drag: a release within 300 ms opens the
                    // editor, and moves only take effect after 300 ms.
                    this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                    if (!this.isTouchActive) {
                        this.isTouchActive = true;
                    }
                    this.touchStartX = event.getX();
                    this.touchStartY = event.getY();
                    ActivityMain.setSelectedView(this);
                    this.isPressed = true;
                    break;

                case MotionEvent.ACTION_UP: {
                    ActivityMain.setSelectedIndex(-1);
                    ClassDatabase db = new ClassDatabase(this.context);
                    // The position is saved on every release, whether or not the view moved.
                    db.saveLocation(this.getX(), this.getY(), this.config.index);
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - this.touchDownTime;
                    this.isTouchActive = false;

                    if (clickDuration < 300 && AppUtils.canEdit()) {
                        new ItemEditor(this.context).showEditor(this);
                        this.isPressed = false;
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    if (Calendar.getInstance().getTimeInMillis() - this.touchDownTime > 300) {
                        // New left edge is the finger x in parent coordinates minus the finger's
                        // offset inside the view, then truncated to a multiple of gridSize; with
                        // gridSize 10, 123.7 becomes 120.
                        this.scrollDeltaX = event.getX() + this.getX() - this.touchStartX;
                        float newY = this.scrollY = event.getY() + this.getY() - this.touchStartY;
                        int gridSize = ActivityMain.gridSize;
                        float grid = gridSize;
                        this.scrollDeltaX = (int) (this.scrollDeltaX / grid) * gridSize;
                        this.scrollY = (int) (newY / grid) * gridSize;

                        if (this.scrollDeltaX < 0) {
                            this.scrollDeltaX = 0;
                        }
                        // The right bound keeps the whole view inside the parent, rounded down to
                        // the grid; y is clamped only at the top.
                        if (this.scrollDeltaX + this.getWidth() > ((View) this.getParent()).getWidth()) {
                            int maxX = ((View) this.getParent()).getWidth() - this.getWidth();
                            this.scrollDeltaX = maxX / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (this.scrollY < 0) {
                            this.scrollY = 0f;
                        }

                        GraphSettings config = this.config;
                        // The position goes into config.minValue and config.maxValue, which
                        // onUpdate reads back as x and y.
                        config.minValue = this.scrollDeltaX;
                        config.maxValue = this.scrollY;
                        ThrowUtils.animateY(this.animate().x(this.scrollDeltaX), this.scrollY, 0L);
                    }
                    break;
            }

            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        // Normal mode - handle pan and zoom
        ClassDatabase db = this.dataManager;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.isPressed = true;
                this.touchStartX = event.getX();
                this.touchStartY = event.getY();
                this.isDragged = false;
                // A down inside the plot area starts a pan; above it the top-right region opens
                // the menu; below it the left and right corners jump to the data's ends.
                boolean inChart = this.touchStartX > 0 & this.touchStartX < this.chartWidth &
                        this.touchStartY > this.chartTop & this.touchStartY < this.chartBottom;
                if (inChart) {
                    this.isPanning = true;
                } else if (event.getY() < this.chartTop) {
                    // Touch in top area - show context menu
                    if (this.touchStartX >= this.startIconX - this.iconSize) {
                        // Taps from one icon width left of the menu icon to the right edge open
                        // the menu dialog.
                        Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_list_only);
                        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
                        ArrayList<MenuListItem> items = new ArrayList<>();
                        // The third MenuListItem argument is the id MenuItemClickListener
                        // receives; ids 0 to 4 and 8 are always present, and 9 is added only when
                        // more than one series has a store.
                        items.add(new MenuListItem(resources.getString(R.string.public_refresh), R.drawable.icon_refresh_active, 0));
                        items.add(new MenuListItem(resources.getString(R.string.chart_period), R.drawable.icon_period, 1));
                        items.add(new MenuListItem(resources.getString(R.string.chart_type), R.drawable.chart_type, 2));
                        items.add(new MenuListItem(resources.getString(R.string.chart_menu_2), R.drawable.chart_average, 3));

                        String scaleText = resources.getString(R.string.chart_scale) + " (";
                        // The scale entry shows the current mode in brackets: the
                        // buttons_images_dialog_tab1 string for manual mode 0, the public_auto
                        // string otherwise.
                        String scaleItemText = this.scaleMode == 0
                                ? MiscUtils.newBuilder(scaleText).append(resources.getString(R.string.buttons_images_dialog_tab1)).append(")").toString()
                                : MiscUtils.newBuilder(scaleText).append(resources.getString(R.string.public_auto)).append(")").toString();
                        items.add(new MenuListItem(scaleItemText, R.drawable.chart_scale, 4));
                        StatDatabase scale1 = this.series1.scale;
                        // Only series with an opened store are offered to the hide/show entry, and
                        // the entry appears only when there are at least two.
                        ArrayList<InputConfig> scaleConfigs = new ArrayList<>();

                        if (series1.scale != null) {
                            scaleConfigs.add(series1);
                        }
                        if (series2.scale != null) {
                            scaleConfigs.add(series2);
                        }
                        if (series3.scale != null) {
                            scaleConfigs.add(series3);
                        }
                        if (scaleConfigs.size() > 1) {
                            items.add(new MenuListItem(resources.getString(R.string.chart_hide_show), R.drawable.icon_chart_hide, 9));
                        }
                        items.add(new MenuListItem(resources.getString(R.string.chart_viewer), R.drawable.value_table_icon, 8));
                        listView.setAdapter(new IconTextAdapter(context, items));
                        listView.setOnItemClickListener(new MenuItemClickListener(this, listView, dialog, scaleConfigs));
                        dialog.show();
                    }
                } else if (event.getY() > this.chartBottom) {
                    // Left corner: places the first stored sample 10% of the span from the left
                    // edge, so with a 5-minute span the window starts 30 s before it.
                    if (event.getX() < iconSize * 2.0F) {
                        // jump to the first stored date
                        this.viewEndTime = Calendar.getInstance().getTimeInMillis();
                        this.viewStartTime = this.viewEndTime - this.viewSpan;
                        double firstDate = getFirstDate();
                        long span = this.viewSpan;
                        this.viewStartTime = (long) (firstDate - span * 0.1);
                        this.viewEndTime = this.viewStartTime + span;
                        this.chartBitmap = this.createChartBitmap(this.getWidth(), this.getHeight());
                        this.isPressed = false;
                        this.invalidate();
                    } else if (event.getX() > this.endIconX - iconSize) {
                        // jump to the last stored date
                        long lastDate = this.getLastDate();
                        if (lastDate == 0)
                            lastDate = Calendar.getInstance().getTimeInMillis();
                        // Right corner: the last sample lands in the middle of the window.
                        this.viewEndTime = lastDate + this.viewSpan / 2;
                        this.viewStartTime = this.viewEndTime - this.viewSpan;
                        // These jumps rebuild and redraw but do not save the new start to the
                        // database.
                        this.chartBitmap = this.createChartBitmap(this.getWidth(), this.getHeight());
                        this.isPressed = false;
                        this.invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.isPanning) {
                    // Delta since the previous move event; touchStartX then advances, so each move
                    // shifts the window by its own increment.
                    this.scrollDeltaX = event.getX(0) - this.touchStartX;
                    this.touchStartX = event.getX(0);
                    // deltaX is 0 here because touchStartX was just set to this same pointer's x,
                    // so the test reduces to vertical travel from the down point exceeding 100 px.
                    float deltaX = Math.abs(event.getX() - this.touchStartX);
                    float deltaY = Math.abs(event.getY() - this.touchStartY);
                    // The move that sets isDragged does not pan; the method then returns false so
                    // the parent can take the gesture.
                    if (deltaY > deltaX + 100.0F & !this.isDragged) {
                        this.isDragged = true;
                    } else {
                        float shiftX = this.scrollDeltaX;
                        // Pixels convert to time by span per pixel: 50 px on a 1000 px plot with a
                        // 300000 ms span shifts 15000 ms, and a rightward drag moves the window
                        // earlier.
                        long shift = (long) (shiftX / this.plotWidth * this.viewSpan);
                        this.viewEndTime = this.viewEndTime - shift;
                        this.viewStartTime = this.viewStartTime - shift;

                        if (shiftX != 0) {
                            if (this.viewStartTime >= this.getFirstDate()) {
                                long end = this.viewEndTime;
                                long lastDate = this.getLastDate();
                                int compare = end < lastDate ? -1 : end == lastDate ? 0 : 1;
                            }
                            // The time grid lives in the bitmap, so every pan step rebuilds it.
                            this.chartBitmap = this.createChartBitmap(this.getWidth(), this.getHeight());
                            this.invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (this.isPanning) {
                    this.isPanning = false;
                    // The cursor jumps to where the finger left the screen, and the new start is
                    // saved.
                    this.cursorX = event.getX();
                    db.saveViewStart(this.config.index, this.viewStartTime);
                    this.invalidate();
                    this.isPressed = false;
                }
                this.isPressed = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                this.isPanning = false;
                this.isPressed = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger going down starts a pinch; panning stops so the first
                // finger's moves no longer shift the window.
                if (pointerIndex == 1) {
                    this.isPanning = false;
                    this.touchDownX0 = event.getX(0);
                    this.touchDownX1 = event.getX(1);
                    this.isPressed = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // pinch zoom
                this.isPanning = false;
                float x0 = event.getX(0);
                float x1 = event.getX(1);
                float startDist = Math.abs(this.touchDownX0 - this.touchDownX1);
                float endDist = Math.abs(x0 - x1);
                float width = this.plotWidth;
                float span = this.viewSpan;
                // The new span scales the old one by the ratio of finger distances: fingers 200 px
                // apart at start and 400 px at release on a 1000 px plot turn 300000 ms into
                // 150000 ms; the inner product is cut to whole milliseconds first.
                long newSpan = (long) ((long) (startDist / width * span) * width / endDist);
                // Spans above 157680000000 ms (5 × 365 days) or below 5000 ms are rejected,
                // leaving the window unchanged and the event unconsumed.
                if (newSpan > 157680000000L || newSpan < 5000L) {
                    return false;
                }
                float downX0 = this.touchDownX0;
                float downX1 = this.touchDownX1;
                // Fraction of the plot at the midpoint between the fingers' starting positions,
                // whose time keeps its fraction: fingers at 300 and 500 give 0.4, and the new
                // start is old start + 0.4·300000 − 0.4·150000 = old start + 60000.
                float centerRatio = (startDist / 2.0F + ((downX1 < downX0 ? downX1 : downX0) - 0.0F)) / width;
                this.viewStartTime = (long) (span * centerRatio) + this.viewStartTime - (long) (centerRatio * newSpan);
                this.viewEndTime = this.viewStartTime + newSpan;
                this.viewSpan = newSpan;
                this.touchDownX0 = event.getX(0);
                this.chartBitmap = this.createChartBitmap(this.getWidth(), this.getHeight());
                this.cursorX = 0.0F;
                // Both start and span are saved, so onUpdate restores the zoom.
                db.saveViewStart(this.config.index, this.viewStartTime);
                db.saveViewSpan(this.config.index, this.viewSpan);
                this.invalidate();
                this.isPressed = false;
                this.isPanning = false;
                this.isPressed = false;
                break;
            }
        }
        if (this.isDragged) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Loads one series' samples, maps them to pixels and draws its curve, fill and dots onto
     * canvas, returning the list it plotted so onDraw can keep it for the cursor. Raw mode fetches
     * only the visible window on each call; averaged mode reads every stored record up to now,
     * buckets and averages them, and reuses cachedPoints while needsRecalc is false. In auto-scale
     * mode it also derives a scale from the data and draws its value grid, using passCount and
     * labelWidth like the manual helpers.
     */
    public final ArrayList<Sample> drawSeries(Canvas canvas, ArrayList<Sample> cachedPoints, StatDatabase database, int seriesId) {
        Coordinates coordinates = new Coordinates();
        // offsetX and offsetY start at 0.0000001; the auto-scale block below runs only when
        // offsetX no longer holds that value, and the code reads offsetX as the minimum and
        // offsetY as the maximum.
        coordinates.offsetX = 0.0000001;
        coordinates.offsetY = 0.0000001;
        ArrayList<Sample> dataPoints;
        if (this.chartTypeIndex > 0) { // averaged mode - only recalculate if needed
            if (this.needsRecalc) {
                cachedPoints.clear();
                if (database != null) {
                    int aggregateType = this.chartTypeIndex;
                    long initialEndTime = Calendar.getInstance().getTimeInMillis();
                    ArrayList<Sample> rawRecords = new ArrayList<>();
                    SQLiteDatabase dbReader = database.getReadableDatabase();
                    // Reads every record dated from 0 up to the current time, so averaged points
                    // cover all stored history, and those outside the window fall outside the
                    // canvas when plotted.
                    Cursor selectDataCursor = dbReader.rawQuery("SELECT  * FROM statUnit where date>='0' and date<='"
                            + initialEndTime + "'", null);
                    dbReader.beginTransaction();
                    if (selectDataCursor.moveToFirst()) {
                        do {
                            // Columns 1 and 2 fill the same constructor slots that
                            // findNearestPoint fills with amount and lastUpdate; column 0 then
                            // overwrites status.
                            Sample pt = new Sample(selectDataCursor.getLong(3), selectDataCursor.getDouble(1), selectDataCursor.getLong(2));
                            pt.status = selectDataCursor.getInt(0);
                            rawRecords.add(pt);
                        } while (selectDataCursor.moveToNext());
                    }
                    selectDataCursor.close();
                    dbReader.setTransactionSuccessful();
                    dbReader.endTransaction();
                    dbReader.close();
                    dataPoints = new ArrayList<>();
                    if (rawRecords.size() != 0) {
                        long step;
                        // Bucket sizes: types 1 to 5 are 10, 15, 20, 30 and 60 minutes in
                        // milliseconds; types 6 to 8 are 4, 12 and 24 hours, applied to the
                        // calendar hour below.
                        switch (aggregateType) {
                            case 1:
                                step = 600000L;
                                break;
                            case 2:
                                step = 900000L;
                                break;
                            case 3:
                                step = 1200000L;
                                break;
                            case 4:
                                step = 1800000L;
                                break;
                            case 5:
                                step = 3600000L;
                                break;
                            case 6:
                                step = 4L;  // hours
                                break;
                            case 7:
                                step = 12L; // hours
                                break;
                            case 8:
                                step = 24L; // hours
                                break;
                            default:
                                step = 0L;
                                break;
                        }
                        Calendar cal = Calendar.getInstance();
                        if (aggregateType < 6) { // step in milliseconds
                            for (int i = 0; i < rawRecords.size(); i++) {
                                Sample record = rawRecords.get(i);
                                // Floors the epoch time to the bucket: with 600000 ms,
                                // 1,234,567,890 becomes 1,234,200,000.
                                record.lastUpdate = record.lastUpdate / step * step;
                            }
                        } else { // step in hours
                            for (int i = 0; i < rawRecords.size(); i++) {
                                Sample record = rawRecords.get(i);
                                cal.setTimeInMillis(record.lastUpdate);
                                // Hour floored to a multiple of step in local time with minutes
                                // cleared: 14:35 with a 4-hour step becomes 12:00, and a 24-hour
                                // step always yields 0:00.
                                cal.set(Calendar.HOUR_OF_DAY, (int) ((int) (cal.get(Calendar.HOUR_OF_DAY) / step) * step));
                                cal.set(Calendar.MINUTE, 0);
                                record.lastUpdate = CalendarUtils.calendarMillis(cal,
                                        Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                            }
                        }
                        // run all records and make average for multiple same time values
                        int countA = 1;
                        // Only consecutive records with the same bucket time are merged, so there
                        // is one point per bucket when rows arrive in time order; amounts 4, 6 and
                        // 8 in one bucket give a point of 6.
                        Sample averagedPoint = null;
                        long previousTimestamp = 0L;
                        for (int i = 0; i < rawRecords.size(); i++) {
                            Sample nextRecord = rawRecords.get(i);
                            if (nextRecord.lastUpdate != previousTimestamp) { // new time value
                                if (averagedPoint != null) {
                                    averagedPoint.amount /= (double) countA;
                                    dataPoints.add(averagedPoint);
                                }
                                previousTimestamp = nextRecord.lastUpdate;
                                // Each averaged point gets status 1 and the bucket time.
                                averagedPoint = new Sample(1L, nextRecord.amount, previousTimestamp);
                                countA = 1;
                            } else {    // same time value
                                countA++;
                                averagedPoint.amount += nextRecord.amount;
                            }
                        }

                        // The last open bucket is closed after the loop.
                        if (averagedPoint != null) {
                            averagedPoint.amount /= (double) countA;
                            dataPoints.add(averagedPoint);
                        }
                        for (int i = 0; i < dataPoints.size(); i++) {
                            averagedPoint = dataPoints.get(i);
                        }
                        rawRecords.clear();
                    }
                } else {
                    dataPoints = cachedPoints;
                }
            } else {
                dataPoints = cachedPoints;
            }
        } else { // normal mode
            // Raw mode always fetches afresh, so cachedPoints is cleared and replaced by the
            // window's records.
            cachedPoints.clear();
            if (database != null) {
                dataPoints = database.getRecordsBetween(this.viewStartTime, this.viewEndTime, coordinates);
                // An empty result restores the 0.0000001 value so auto-scale is skipped for this
                // series.
                if (dataPoints.size() == 0) {
                    coordinates.offsetX = 0.0000001;
                    coordinates.offsetY = 0.0000001;
                }
            } else {
                dataPoints = cachedPoints;
            }
        }

        double scaleMin;
        double scaleRange;
        int drawPoints;
        // Copies this series' paints into the shared active fields and takes its manual scale;
        // drawPoints starts from the series' precision value, which some line styles override.
        if (seriesId == 1) {
            activeLinePaint = series1Stroke;
            activeFillPaint = series1Text;
            activeAreaPaint = series1Area;
            activePointPaint = series1Fill;
            activeGridPaint = gridPaintDashed1;
            activeLabelPaint = labelPaint1;
            scaleMin = series1.startValue;
            scaleRange = series1.endValue - scaleMin;
            drawPoints = series1.precision;
        } else if (seriesId == 2) {
            activeLinePaint = series2Stroke;
            activeFillPaint = series2Text;
            activeAreaPaint = series2Area;
            activePointPaint = series2Fill;
            activeGridPaint = gridPaintDashed2;
            activeLabelPaint = labelPaint2;
            scaleMin = series2.startValue;
            scaleRange = series2.endValue - scaleMin;
            drawPoints = series2.precision;
        } else if (seriesId == 3) {
            activeLinePaint = series3Stroke;
            activeFillPaint = series3Text;
            activeAreaPaint = areaPaint3;
            activePointPaint = series3Fill;
            activeGridPaint = gridPaint3;
            activeLabelPaint = labelPaint3;
            scaleMin = series3.startValue;
            scaleRange = series3.endValue - scaleMin;
            drawPoints = series3.precision;
        } else {
            drawPoints = 4;
            scaleRange = 0.0;
            scaleMin = 0.0;
        }

        int drawLines;
        int drawFill;
        int drawSmooth;
        // Line style decides what is drawn: 0 only dots, and only when the precision value is
        // positive; 1 lines; 2 the smooth path alone; 3 lines, fill and dots; 4 fill and dots; any
        // other value lines with fill.
        switch (lineStyleIndex) {
            case 0:
                drawSmooth = 0;
                drawLines = 0;
                drawFill = 0;
                break;
            case 1:
                drawSmooth = 0;
                drawFill = 0;
                drawLines = 3;
                break;
            case 2:
                drawPoints = 0;
                drawLines = 0;
                drawFill = 0;
                drawSmooth = 3;
                break;
            case 3:
                drawPoints = 4;
                drawFill = 1;
                drawSmooth = 0;
                drawLines = 3;
                break;
            case 4:
                drawPoints = 4;
                drawFill = 1;
                drawSmooth = 0;
                drawLines = 0;
                break;
            default:
                drawLines = 2;
                drawFill = 1;
                drawSmooth = 0;
                break;
        }

        // auto scale
        if ((this.scaleMode == 1) & (coordinates.offsetX != 0.0000001)) {

            // In averaged mode the minimum and maximum come from the points inside the window; the
            // loop stops at the first point past it.
            if (this.chartTypeIndex > 0) { // find min/max values inside the visible time range
                coordinates = new Coordinates();
                coordinates.offsetX = 0.0;
                coordinates.offsetY = 0.0;
                if (dataPoints.size() > 0) {
                    coordinates.offsetY = coordinates.offsetX = dataPoints.get(0).amount;
                }
                for (int i = 0; i < dataPoints.size(); i++) {
                    Sample point = dataPoints.get(i);
                    long time = point.lastUpdate;
                    if (time >= this.viewStartTime & time <= this.viewEndTime) {
                        double amount = point.amount;
                        if (amount < coordinates.offsetX) {
                            coordinates.offsetX = amount;
                        } else if (amount > coordinates.offsetY) {
                            coordinates.offsetY = amount;
                        }
                    } else if (time > this.viewEndTime) {
                        break;
                    }
                }
            }

            // The scale is widened by 20% with 10% headroom below and above: data from 20 to 70
            // gives scaleMin 15 and scaleRange 60. Flat data gets a fixed range of 10 centred on
            // its value.
            double minValue = coordinates.offsetX;
            double difference = coordinates.offsetY - minValue;
            scaleRange = difference * 0.2 + difference; // increase total scale 20%
            scaleMin = minValue - 0.1 * difference;     // start 10% lower
            if (difference == 0.0) {
                scaleMin = minValue - 5.0;
                scaleRange = 10.0;
            }

            Paint gridPaint = activeGridPaint;
            Paint textPaint = activeLabelPaint;

            // passCount counts this series among those drawing labels in this frame; the first one
            // resets labelWidth so labels start from the left edge.
            if (++this.passCount == 1) {
                labelWidth = 0;
            }

            // find the magnitude of the range
            double valueNorm = 1.0;
            // A positive range is divided by 10 until below 10, giving its leading digit and power
            // of ten: 60 gives leadingDigit 6 and valueNorm 10. A range below 1 leaves
            // leadingDigit under 1, which the switch sends to the default step of 0.
            double leadingDigit;
            if (scaleRange < 0.0) {
                leadingDigit = scaleRange;
                while (leadingDigit < 0.0) {
                    leadingDigit *= 10.0;
                    valueNorm /= 10.0;
                }
            } else {
                leadingDigit = scaleRange;
                if (scaleRange > 0.0) {
                    while (leadingDigit >= 10.0) {
                        leadingDigit /= 10.0;
                        valueNorm *= 10.0;
                    }
                }
            }
            // labeling step by first digit
            int startValue;
            double step;
            // Grid step by leading digit: 1 gives 0.3·valueNorm, 2 to 5 valueNorm, 6 to 8 twice
            // valueNorm, 9 three times valueNorm; the first line is scaleMin truncated to a
            // multiple of valueNorm and then to an int. In the example, step 20 and start 10 give
            // lines at 10, 30, 50 and 70.
            switch ((int) leadingDigit) {
                case 1:
                    step = 3.0 * valueNorm / 10.0;
                    startValue = (int) (((int) (scaleMin / valueNorm)) * valueNorm);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    startValue = (int) (((int) (scaleMin / valueNorm)) * valueNorm);
                    step = valueNorm;
                    break;
                case 6:
                case 7:
                case 8:
                    step = valueNorm * 2.0;
                    startValue = (int) (((int) (scaleMin / valueNorm)) * valueNorm);
                    break;
                case 9:
                    step = 3.0 * valueNorm;
                    startValue = (int) (((int) (scaleMin / valueNorm)) * valueNorm);
                    break;
                default:
                    step = 0.0;
                    startValue = 0;
                    break;
            }
            // Ten candidate values are computed, but only the first six are tested, and only those
            // whose y falls between chartTop and chartBottom are drawn.
            double[] lineValues = new double[10];
            for (int g = 0; g < 10; g++) {
                lineValues[g] = g * step + startValue;
            }

            Rect bounds = new Rect();
            int horizontalPadding = (int) (config.fontSize * 0.5 + (double) labelWidth);
            labelWidth = 0;

            if (passCount == 3) {
                textPaint.setTextAlign(RIGHT);
            } else {
                textPaint.setTextAlign(LEFT);
            }

            for (int i = 0; i < 6; i++) {
                double lineValue = lineValues[i];
                if (lineValue != 0.0000001) {
                    float bottom = this.chartBottom;
                    // Same linear mapping as the curve: 50 on a scale from 15 to 75 with
                    // chartBottom 350 and chartHeight 284 lands at 350 − 284·35/60 ≈ 184.
                    float pointY = bottom - chartHeight * (float) ((lineValue - scaleMin) / scaleRange);

                    if ((pointY <= bottom) & (pointY >= chartTop)) {
                        canvas.drawLine(0.0F, pointY, chartWidth, pointY, gridPaint); // draw horizontal line
                        String valueText = ActivityMain.formatNumber(lineValues[i]);
                        textPaint.getTextBounds(valueText, 0, valueText.length(), bounds);

                        // The third labelled series is right-aligned at the right edge; the others
                        // start after the previous series' labels.
                        if (passCount == 3) {
                            double fontSize = config.fontSize;
                            canvas.drawText(valueText, (float) (chartWidth - 0.3 * fontSize), (float) (pointY - fontSize * 0.2),
                                    textPaint);
                        } else {
                            canvas.drawText(valueText, 0.0F + horizontalPadding, (float) (pointY - config.fontSize * 0.2),
                                    textPaint);
                        }
                        if (bounds.width() > labelWidth) {
                            labelWidth = bounds.width();
                        }
                    }
                }
            }
        }

        // Series line path
        Path seriesPath = new Path();
        seriesPath.setFillType(Path.FillType.EVEN_ODD);
        ArrayList<Point> seriesPoints = new ArrayList<>();
        float pointX = 0.0F;
        float firstX = 0.0F;
        float firstY = 0.0F;
        Sample leftPoint = null;

        // Each sample maps linearly into the window, x = plotWidth·(time − viewStartTime)/viewSpan
        // and y from the active scale; samples outside the window get x outside 0..plotWidth and
        // are clipped by the canvas. The first sample starts the path and the rest are joined in
        // list order.
        for (int i = 0; i < dataPoints.size(); i++) {
            Sample point = dataPoints.get(i);
            long time = point.lastUpdate;
            long startTime = this.viewStartTime;
            if (time >= startTime && ((leftPoint == null) & (time > this.viewEndTime))) {
                leftPoint = point;
            }
            float position = (float) (time - startTime) / viewSpan;
            pointX = plotWidth * position + 0.0F;
            float ratio = (float) ((float) (point.amount - scaleMin) / scaleRange);
            float pointY = this.chartBottom - chartHeight * ratio;
            if (i == 0) {
                seriesPath.moveTo(pointX, pointY);
                firstY = pointY;
                firstX = pointX;
            } else {
                seriesPath.lineTo(pointX, pointY);
            }
            seriesPoints.add(new Point((int) pointX, (int) pointY));
        }

        // Lines use activeLinePaint; the smooth style draws the same path with the series' Text
        // paint, whose CornerPathEffect rounds the corners.
        if (drawLines > 0) {
            titleStrokePaint.setStrokeWidth(drawLines);
            canvas.drawPath(seriesPath, activeLinePaint);
        } else if (drawSmooth > 0) {
            canvas.drawPath(seriesPath, activeFillPaint);
        }

        // The fill extends the already stroked path down to chartBottom at the last and first x
        // and back to the first point, then paints it with the translucent area paint.
        if (drawFill != 0 && dataPoints.size() > 0) {
            seriesPath.lineTo(pointX, this.chartBottom);   // right bottom
            seriesPath.lineTo(firstX, this.chartBottom);   // left bottom
            seriesPath.lineTo(firstX, firstY);             // back to the first point
            if (drawSmooth > 0) {
                canvas.drawPath(seriesPath, activeFillPaint);
            } else if (lineStyleIndex > 0) {
                canvas.drawPath(seriesPath, activeAreaPaint);
            }
        }

        if (drawPoints > 0) {
            for (int i = 0; i < seriesPoints.size(); i++) {
                Point p = seriesPoints.get(i);
                // Dots are circles of 5 px radius at the integer-rounded sample positions.
                canvas.drawCircle(p.x, p.y, 5.0F, activePointPaint);
            }
        }
        return dataPoints;
    }

    /**
     * Draws the vertical cursor line and a date and value caption under the plot. The cursor pixel
     * is turned into a time, the nearest sample of each series is found, and the one closest in
     * time wins; if it lies in the window the cursor snaps to it and the caption shows its value
     * with that series' decimals, symbol and label colour.
     */
    public final void drawCursor(Canvas canvas) {
        // The caption baseline sits 2.2 font sizes below chartBottom, inside the bottom margin.
        float textOffset = (float) (this.config.fontSize * 2.2);
        float x = this.cursorX;
        if (x < 0.0F) {
            this.cursorX = 0.0F;
        } else if (x > this.chartWidth) {
            this.cursorX = this.chartWidth;
        }

        long timestamp;
        float currentX = this.cursorX;
        if ((currentX >= 0.0F) & (currentX <= this.chartWidth)) {
            // Example: cursorX 250 on a 1000 px plot with a 300000 ms span gives viewStartTime +
            // 75000.
            float ratio = (currentX - 0.0F) / this.plotWidth;
            timestamp = this.viewStartTime + (long) (this.viewSpan * ratio);
        } else {
            timestamp = 0L;
        }

        Calendar.getInstance().setTimeInMillis(timestamp);

        ArrayList<Sample> candidates = new ArrayList<>();
        Sample nearest1 = this.findNearestPoint(this.points1, timestamp);
        if (nearest1 != null) {
            // Status is set to the series number so the caption knows which series' format to use;
            // when findNearestPoint returns the list element itself, the cached sample's status
            // changes too.
            nearest1.status = 1;
            candidates.add(nearest1);
        }

        Sample nearest2 = this.findNearestPoint(this.points2, timestamp);
        if (nearest2 != null) {
            nearest2.status = 2;
            candidates.add(nearest2);
        }

        Sample nearest3 = this.findNearestPoint(this.points3, timestamp);
        if (nearest3 != null) {
            nearest3.status = 3;
            candidates.add(nearest3);
        }

        Sample selected = null;
        if (candidates.size() != 0) {
            if (candidates.size() == 1) {
                selected = candidates.get(0);
            } else {
                // Absolute time distance decides; on equal distance the lower-numbered series wins
                // because only a strictly smaller distance replaces the best.
                long bestDistance = -1L;
                int bestIndex = -1;
                for (int i = 0; i < candidates.size(); i++) {
                    long distance = candidates.get(i).lastUpdate - timestamp;
                    if (distance < 0L) {
                        distance *= -1L;
                    }
                    if (bestDistance == -1L || distance < bestDistance) {
                        bestIndex = i;
                        bestDistance = distance;
                    }
                }
                if (bestIndex != -1) {
                    selected = candidates.get(bestIndex);
                }
            }
        }

        Paint textPaint = this.cursorTextPaint;
        String valueLabel = "";
        if (selected != null) {
            long time = selected.lastUpdate;
            if ((time >= this.viewStartTime) & (time <= this.viewEndTime)) {
                switch (selected.status) {
                    case 1:
                        valueLabel = AppUtils.formatValue(selected.amount, this.series1.decimal) + this.series1.symbol;
                        // A copy of the series label paint is used so the alignment set below does
                        // not change the paint that draws that series' labels.
                        textPaint = new Paint(this.labelPaint1);
                        break;
                    case 2:
                        valueLabel = AppUtils.formatValue(selected.amount, this.series2.decimal) + this.series2.symbol;
                        textPaint = new Paint(this.labelPaint2);
                        break;
                    case 3:
                        valueLabel = AppUtils.formatValue(selected.amount, this.series3.decimal) + this.series3.symbol;
                        textPaint = new Paint(this.labelPaint3);
                        break;
                }

                // Snapping moves cursorX onto the sample, so the next frame starts from the
                // sample's position.
                this.cursorX = this.timeToX(time);
                timestamp = time;
            }
        }

        canvas.drawLine(this.cursorX, this.chartTop, this.cursorX, this.chartBottom + textOffset, this.cursorPaint);
        // The caption grows rightward on the left half and leftward on the right half, so it stays
        // inside the view.
        if (this.cursorX < this.plotWidth / 2.0F + 0.0F) {
            textPaint.setTextAlign(LEFT);
        } else {
            textPaint.setTextAlign(RIGHT);
        }

        String text;
        // The format follows timeStepMode from the last setVerticalLines run: 2 date and minutes,
        // 3 date only, 4 month and year, 5 year, any other value full date with seconds.
        switch (this.timeStepMode) {
            case 2:
                text = this.dateTimeFormatHm.format(timestamp) + " = " + valueLabel;
                break;
            case 3:
                text = this.dateFormatYmd.format(timestamp) + " = " + valueLabel;
                break;
            case 4:
                text = this.monthYearFormat.format(timestamp) + " = " + valueLabel;
                break;
            case 5:
                text = this.yearFormat.format(timestamp) + " = " + valueLabel;
                break;
            default:
                text = this.dateTimeFormatFull.format(timestamp) + " = " + valueLabel;
                break;
        }

        canvas.drawText(EditTextHelper.joinParts(" ", text, " "), this.cursorX, this.chartBottom + textOffset, textPaint);
    }

    /**
     * Returns the sample nearest in time to timestamp from a list sorted by ascending lastUpdate,
     * or null for an empty list. It finds the first sample at or after the timestamp: if none
     * exists the last sample is returned, if it is the very first sample that one is returned, and
     * if the sample before it lies at or before viewStartTime the later one is returned, so the
     * cursor does not snap left of the window.
     */
    public final Sample findNearestPoint(ArrayList<Sample> cachedPoints, long timestamp) {
        if (cachedPoints.size() > 0) {
            // Find first point >= timestamp
            int timeIndex = 0;
            long afterDistance;
            while (true) {
                if (timeIndex >= cachedPoints.size()) {
                    timeIndex = -1;
                    afterDistance = -1L;
                    break;
                }
                long time = cachedPoints.get(timeIndex).lastUpdate;
                if (time >= timestamp) {
                    afterDistance = time - timestamp;
                    break;
                }
                timeIndex++;
            }

            long beforeDistance;
            if (timeIndex > 0) {
                long previousTime = cachedPoints.get(timeIndex - 1).lastUpdate;
                if (previousTime <= this.viewStartTime) {
                    return cachedPoints.get(timeIndex);
                }
                beforeDistance = timestamp - previousTime;
            } else {
                if (timeIndex == 0) {
                    // Timestamp is before all points, return first point
                    return cachedPoints.get(timeIndex);
                }
                beforeDistance = -1L;
            }

            // Return nearest point (either before or after timestamp)
            if ((afterDistance >= 0L) & (beforeDistance >= 0L)) {
                // Ties go to the earlier sample: samples at 100 and 200 with timestamp 150 return
                // the one at 100, while 160 returns the one at 200. These two paths return new
                // Sample copies, unlike the boundary cases that return list elements.
                if (afterDistance < beforeDistance) {
                    return new Sample(cachedPoints.get(timeIndex).status,
                            cachedPoints.get(timeIndex).amount, cachedPoints.get(timeIndex).lastUpdate);
                }
                int previousIndex = timeIndex - 1;
                return new Sample(cachedPoints.get(previousIndex).status,
                        cachedPoints.get(previousIndex).amount, cachedPoints.get(previousIndex).lastUpdate);
            }

            if (afterDistance == -1L && cachedPoints.size() > 0) {
                // Timestamp is after all points, return last point
                return cachedPoints.get(cachedPoints.size() - 1);
            }
            return null;
        }
        return null;
    }

    /**
     * Maps a time inside the window linearly to a pixel in 0..plotWidth and returns −1 for times
     * outside it. Example: a window from 10:00 to 10:05 (300000 ms) on a 1000 px plot puts
     * 10:02:30 at x 500.
     */
    public final float timeToX(long timestamp) {
        long endTime = this.viewEndTime;
        long startTime = this.viewStartTime;
        if ((timestamp <= endTime) & (timestamp >= startTime)) {
            float offset = (float) (timestamp - startTime) / this.viewSpan;
            return this.plotWidth * offset + 0.0F;
        }
        return -1.0F;
    }

    /**
     * Renders the static layer at the given size: background, menu and jump icons, the time grid,
     * the manual value grid when scaleMode is 0, the chart-type title and a legend of coloured
     * boxes with series symbols. The result goes into chartBitmap, and it has to be built again
     * after any window or scale change.
     */
    public final Bitmap createChartBitmap(float bitmapWidth, float bitmapHeight) {
        Bitmap chartBitmap = Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(chartBitmap);

        // Fill background
        RectF backgroundRect = new RectF();
        backgroundRect.set(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(backgroundRect, this.backgroundPaint);

        // Draw icons
        canvas.drawBitmap(this.menuIconBitmap, this.startIconX, 0.0F, null);
        canvas.drawBitmap(this.startIconBitmap, 0.0F, this.iconTopY, null);
        canvas.drawBitmap(this.endIconBitmap, this.endIconX, this.iconTopY, null);

        // Draw grid lines and labels
        setVerticalLines(canvas);

        // In auto-scale mode drawSeries draws the value grid on every frame instead.
        if (this.scaleMode == 0) { // manual scale mode only
            labelWidth = 0;
            // Reset so the manual helpers stack labels from the left edge and the third one
            // right-aligns.
            this.passCount = 0;
            if (this.series1.enabled) {
                this.setHorizontalLinesChart1(canvas);
            }
            if (this.series2.enabled) {
                this.setHorizontalLinesChart2(canvas);
            }
            if (this.series3.enabled) {
                this.setHorizontalLinesChart3(canvas);
            }
        }

        // Draw chart type label
        canvas.drawText(this.chartTypeNames[this.chartTypeIndex], bitmapWidth - iconSize * 2.0F, (float) (this.config.fontSize * 1.3), this.axisTextPaintRight);

        // Draw series legend
        int boxSize = (int) (this.chartTop * 0.2);
        // Legend geometry comes from the top margin: chartTop 50 gives 10 px boxes from y 5 to 20,
        // series 1's box at x 10 to 20 with its symbol at 23, and the next entry at 4·10 + symbol
        // width + 10.
        int boxTop = boxSize / 2;
        int boxBottomPos = boxSize * 2;
        int labelXPos;

        if (this.series1.enabled) {
            RectF labelRect = new RectF();
            int boxRight = boxSize + boxSize;
            float boxBottom = boxBottomPos;

            labelRect.set(boxSize, boxTop, boxRight, boxBottom);
            // The stroke paint is switched to FILL only for the box and then restored, since
            // drawSeries draws the curve with it as a stroke.
            this.series1Stroke.setStyle(FILL);
            canvas.drawRect(labelRect, this.series1Stroke);
            this.series1Stroke.setStyle(STROKE);

            canvas.drawText(this.series1.symbol, (float) (boxSize * 0.3 + boxRight), boxBottom, this.labelPaint1);
            labelXPos = boxSize * 4 + this.series1LabelWidth + boxSize;
        } else {
            labelXPos = boxSize;
        }

        if (this.series2.enabled) {
            RectF labelRect = new RectF();
            int boxRight = labelXPos + boxSize;
            float boxBottom = boxBottomPos;

            labelRect.set(labelXPos, boxTop, boxRight, boxBottom);
            this.series2Stroke.setStyle(FILL);
            canvas.drawRect(labelRect, this.series2Stroke);
            this.series2Stroke.setStyle(STROKE);

            canvas.drawText(this.series2.symbol, (float) (boxSize * 0.3 + boxRight), boxBottom, this.labelPaint2);
            // Series 2 advances by four box widths plus its symbol width.
            labelXPos += boxSize * 4 + this.series2LabelWidth;
        }

        if (this.series3.enabled) {
            RectF labelRect = new RectF();
            int boxRight = labelXPos + boxSize;
            float boxBottom = boxBottomPos;

            labelRect.set(labelXPos, boxTop, boxRight, boxBottom);
            this.series3Stroke.setStyle(FILL);
            canvas.drawRect(labelRect, this.series3Stroke);
            this.series3Stroke.setStyle(STROKE);

            // labelPaint3 may have been right-aligned by the value-grid pass, so it is set to LEFT
            // for the legend and then restored.
            Paint.Align originalAlign = this.labelPaint3.getTextAlign();
            this.labelPaint3.setTextAlign(LEFT);
            canvas.drawText(this.series3.symbol, (float) (boxSize * 0.3 + boxRight), boxBottom, this.labelPaint3);
            this.labelPaint3.setTextAlign(originalAlign);
        }

        return chartBitmap;
    }

    /**
     * Resets every series item, opens its StatDatabase when it names a file in the app's files
     * directory, and enables it only when the store opened and hideState is 0. mode becomes the
     * item's 1-based position; a failing open shows the exception message and leaves the series
     * disabled.
     */
    public final void initSeries() {
        for (int i = 0; i < this.config.items.size(); ++i) {
            InputConfig item = this.config.items.get(i);
            item.enabled = false;
            item.label = "";
            item.mode = i + 1;
            item.scale = null;

            if (item.filename.length() > 0) {
                item.label = this.context.getFilesDir() + "/" + item.filename;
                try {
                    item.scale = new StatDatabase(this.context, item.label);
                } catch (Exception e) {
                    AppUtils.showMessage(this.context, e.getMessage());
                }
            }

            if ((item.scale != null) & (item.hideState == 0)) {
                item.enabled = true;
            } else {
                item.enabled = false;
            }
        }
    }
}
