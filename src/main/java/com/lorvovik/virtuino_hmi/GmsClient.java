/*
 * A chart widget that plots time-stamped samples from a local StatDatabase for the first
 * configured input, and fills that database from a ThingSpeak channel field. startTime, endTime
 * and timeSpan form the visible window, which timeToX, setVerticalLines, drawSeries and drawCursor
 * all read. createChartBitmap caches the background and grid each time the window changes, and
 * onDraw draws the series, header, cursor and title over that cache on every frame. onUpdate must
 * run before any drawing or downloading, because it builds the paints, picks chartSettings and
 * restores the saved window. downloadData sends its request on a background thread, and the reply
 * is handed to a FieldDataReceiver bound to this chart.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.CalendarUtils;
import unnamed.Coordinates;
import unnamed.DialogHelper;
import unnamed.ChartDownloadBackListener;
import unnamed.DownloadOkListener;
import unnamed.EditTextHelper;
import unnamed.GraphSettings;
import unnamed.HmiWidget;
import unnamed.HttpGetTask;
import unnamed.IconTextAdapter;
import unnamed.InputConfig;
import unnamed.MenuListItem;
import unnamed.MiscUtils;
import unnamed.Sample;
import unnamed.StatDatabase;
import unnamed.StringHelper;
import unnamed.ThrowUtils;

public final class GmsClient extends HmiWidget {
   /**
    * Shared comparator that orders Sample lists by ascending lastUpdate, for callers that need
    * samples in time order.
    */
   public static final TimeComparator TIME_COMPARATOR = new TimeComparator();
   public Bitmap endIcon;
   /**
    * Left x of the start-of-data header icon, set in onUpdate to titleWidth + headerHeight.
    * onTouchEvent treats a header tap from here to here + headerHeight as that button.
    */
   public float zoomInX;
   /**
    * The series paints below are aliases. drawSeries points them at the style paints built in
    * onUpdate on every call, so they hold no state of their own.
    */
   public Paint lineSeriesPaint;
   /**
    * Left x of the end-of-data header icon, two header heights from the right edge. It is also the
    * right limit that drawCursor keeps its caption to the left of.
    */
   public float zoomOutX;
   public Paint fillSeriesPaint;
   /**
    * Left x of the menu icon, 0.9 header heights from the right edge. Any header tap at or right
    * of this x opens the chart menu.
    */
   public float menuX;
   public Paint fillSeriesPaint2;
   public Paint pointSeriesPaint;
   public Paint averageSeriesPaint;
   public Paint valueTextPaint;
   /**
    * Height in pixels of the top bar (25 dp). The icons, header text, loading text and plotTop are
    * all sized or placed from it.
    */
   public float headerHeight;
   /**
    * Pointer position at the press. During a pan, touchDownX is moved to each new move position,
    * so horizontal drags are measured per event.
    */
   public float touchDownX;
   public float touchDownY;
   /**
    * X positions of the first two pointers when the second finger went down. When a finger lifts,
    * their distance is compared with the distance at lift to rescale timeSpan.
    */
   public float pinchStartX1;
   /**
    * In edit mode, the grid-snapped new view position. While panning, dragX also holds the
    * horizontal shift since the previous move event.
    */
   public float dragX;
   public float pinchStartX2;
   public float dragY;
   /**
    * Start time for a manual download, seeded when showDownloadDialog opens.
    */
   public long selectedStartTime;
   /**
    * Plot area size in pixels. A value v maps to y = plotBottom - (v - startValue) / range *
    * plotHeightPx.
    */
   public float plotWidthPx;
   public float plotHeightPx;
   /**
    * Width used to map time to x. It equals plotWidthPx, since no left margin is subtracted, so x
    * = plotWidth * (t - startTime) / timeSpan.
    */
   public float plotWidth;
   /**
    * Item 0 of chartData.items and the only input this widget plots, downloads and labels. It is
    * set by onUpdate.
    */
   public InputConfig chartSettings;
   public Paint borderPaint;
   public float viewWidth;
   public Paint gridPaint;
   public float viewHeight;
   public Paint backgroundPaint;
   public Paint labelPaint;
   public Paint headerPaint;
   public Paint linePaint;
   public Paint axisTextPaint;
   public Paint titlePaint;
   public Paint fillPaint;
   public Paint valueTextPaint2;
   public Paint gridDashPaint;
   public Paint headerLinePaint;
   public Paint loadingPaint;
   public Paint cursorLinePaint;
   public Paint cursorTextPaint;
   public Paint pointOuterPaint;
   public Paint pointInnerPaint;
   public Paint errorPaint;
   /**
    * Cached background with the time grid and the fixed-scale value lines, rebuilt by
    * createChartBitmap whenever the window changes. It is null after an out-of-memory failure in
    * onUpdate, and onDraw then skips it.
    */
   public Bitmap chartBitmap;
   public Bitmap menuIcon;
   public Bitmap startIcon;
   /**
    * Widest value-axis label drawn so far, plus padding. drawSeries offsets its own labels by the
    * width left from the previous pass.
    */
   public int axisLabelWidth = 0;
   /**
    * Counts value-axis passes within one frame. onDraw and createChartBitmap reset it to 0, and
    * drawSeries changes its label layout when the count reaches 1 or 3.
    */
   public int drawCount = 0;
   /**
    * Granularity chosen by setVerticalLines: 0 for clock times, 1 for day-based steps, 2 for 5- or
    * 15-day steps, 4 for months, 5 for quarters or years. drawCursor picks its date format from
    * it.
    */
   public int tickMode = 0;
   /**
    * Dash patterns: 4 px on and 4 off for time grid lines, 6 on and 2 off for value lines.
    */
   public final DashPathEffect solidDashEffect = new DashPathEffect(new float[]{4.0F, 4.0F}, 0.0F);
   public final DashPathEffect sparseDashEffect = new DashPathEffect(new float[]{6.0F, 2.0F}, 0.0F);
   /**
    * Vertical extent of the plot in view pixels. plotTop is the bottom edge of the header, and
    * plotBottom leaves one row for time labels.
    */
   public float plotTop = 0.0F;
   public float plotBottom = 0.0F;
   /**
    * Visible window in epoch milliseconds. Every change keeps endTime = startTime + timeSpan, and
    * timeSpan divides positions, so it must stay non-zero.
    */
   public long startTime = 0L;
   public long endTime = 0L;
   public long timeSpan = 0L;
   /**
    * Samples drawn in the last frame. drawCursor searches them in order, so they are expected in
    * ascending time.
    */
   public ArrayList<Sample> points = new ArrayList<>();
   public final int labelTextSize;
   /**
    * Cursor x in plot pixels. drawCursor clamps it to the plot and then snaps it to the chosen
    * sample.
    */
   public float cursorX;
   /**
    * True while a one-finger pan that began inside the plot is active. It is cleared on cancel and
    * when a second finger goes down or any finger lifts.
    */
   public boolean pinching;
   public final SimpleDateFormat hourMinuteFormat;
   public final SimpleDateFormat timeFormat;
   public final SimpleDateFormat timeSecondsFormat;
   public final SimpleDateFormat monthDayFormat;
   public final SimpleDateFormat yearMonthDayFormat;
   public final SimpleDateFormat yearFormat;
   public final SimpleDateFormat fullDateTimeFormat;
   public final SimpleDateFormat dateTimeMinuteFormat;
   public final SimpleDateFormat monthYearFormat;
   // Average periods in minutes, indexed by settingsAverage - 1
   public final int[] averagePeriods;
   /**
    * Per-chart option loaded from the database. When positive, auto scale recomputes min and max
    * from the samples inside the window instead of using the range from the database.
    */
   public int scaleMin;
   /**
    * Series style used by drawSeries: 0 dots, 1 line with dots, 2 rounded curve, 3 line with fill
    * and dots, 4 fill with dots. It is 3 until onUpdate loads the stored value.
    */
   public int chartType;
   public ClassDatabase database;
   /**
    * 0 uses the fixed startValue and endValue from the settings, with lines baked into the bitmap.
    * 1 fits the value axis to the data on every frame.
    */
   public int scaleMode;
   public int titleWidth;
   /**
    * Blocks overlapping downloads. downloadData treats it as stale once 12 s have passed since
    * lastRequestTime.
    */
   public boolean responseWaiting;
   /**
    * While true, onDraw shows only the header and a loading notice. It is set when a clearing
    * download starts.
    */
   public boolean loadingData;
   public long lastRequestTime;
   /**
    * Baseline that vertically centres header text, computed from measured text bounds.
    */
   public float textBaselineY;
   /**
    * 1.2 times the height of "gL" in labelPaint, so it covers ascenders and descenders. It
    * reserves the row for time labels under the plot.
    */
   public float lineHeight;
   /**
    * Edit-mode press bookkeeping. touchDownTime separates taps shorter than 300 ms from drags held
    * longer than 300 ms.
    */
   public boolean touchActive;
   public long touchDownTime;
   /**
    * Set once a gesture is judged vertical. onTouchEvent then returns false and lets the parent
    * intercept.
    */
   public boolean scrolling;
   /**
    * Time of the last automatic refresh, compared with settingsRefreshTime in refresh.
    */
   public long lastAutoRefresh;
   public final Context context;
   public final GraphSettings chartData;
   public final Resources resources;
   /**
    * Labels from R.array.chart_type, indexed in drawTitle.
    */
   public final String[] chartTypeNames;

   public GmsClient(Context context, GraphSettings chartData) {
      super(context);
      // Header text size in dp, passed through AppUtils.dpToPx for the title, cursor and point
      // paints.
      labelTextSize = 12;
      cursorX = 0.0F;
      pinching = false;
      new SimpleDateFormat("HH:mm:ss");
      hourMinuteFormat = new SimpleDateFormat("HH:mm");
      timeFormat = new SimpleDateFormat("HH:mm:ss");
      timeSecondsFormat = new SimpleDateFormat("HH:mm:ss");
      monthDayFormat = new SimpleDateFormat("MMM d");
      yearMonthDayFormat = new SimpleDateFormat("yyyy MMM d");
      yearFormat = new SimpleDateFormat("yyyy");
      fullDateTimeFormat = new SimpleDateFormat("yyyy MMM d, HH:mm:ss");
      dateTimeMinuteFormat = new SimpleDateFormat("yyyy MMM d, HH:mm");
      monthYearFormat = new SimpleDateFormat("MMM yyyy");
      // The final 0 entry means no averaging: settingsAverage 9 selects it, and downloadData then
      // adds no average parameter.
      averagePeriods = new int[]{10, 15, 20, 30, 60, 240, 720, 1440, 0};
      scaleMin = 0;
      chartType = 3;
      database = null;
      scaleMode = 0;
      titleWidth = 0;
      responseWaiting = false;
      loadingData = false;
      lastRequestTime = 0L;
      textBaselineY = 0.0F;
      lineHeight = 0.0F;
      touchActive = false;
      touchDownTime = 0L;
      scrolling = false;
      lastAutoRefresh = 0L;
      this.setClickable(true);
      this.setOnClickListener(this);
      this.context = context;
      this.chartData = chartData;
      // Each widget opens its own ClassDatabase helper to save its position, window and scale
      // options.
      this.database = new ClassDatabase(context);
      this.resources = context.getResources();
      // The position comes from chartData.minValue (x) and maxValue (y). onUpdate applies it
      // again, and the edit-mode drag writes it back.
      this.setX((float) chartData.minValue);
      this.setY((float) chartData.maxValue);
      this.chartTypeNames = this.resources.getStringArray(R.array.chart_type);
      // A chart with no stored items gets three default inputs with modes 1, 2 and 3, so onUpdate
      // always finds item 0 to use as chartSettings.
      if (chartData.items.size() == 0) {
         InputConfig first = new InputConfig();
         first.mode = 1;
         chartData.items.add(first);
         InputConfig second = new InputConfig();
         second.mode = 2;
         chartData.items.add(second);
         InputConfig third = new InputConfig();
         third.mode = 3;
         chartData.items.add(third);
      }

      // Builds the paints, size, icons, window and cached bitmap; the widget cannot draw before
      // this runs.
      this.onUpdate();
   }

   /**
    * Returns the oldest record time of chartSettings' database when the input is enabled and the
    * date is positive. Otherwise it falls back to one hour (3600000 ms) before now.
    */
   private long getFirstDate() {
      long firstDate = System.currentTimeMillis() - 3600000L;
      InputConfig settings = this.chartSettings;
      boolean enabled = settings.enabled;
      StatDatabase statDatabase = settings.scale;
      if (enabled & statDatabase != null) {
         long date = statDatabase.getFirstDate();
         if (date > 0L) {
            return date;
         }
      }

      return firstDate;
   }

   /**
    * Returns the newest record time when it is available. A disabled input, a missing database or
    * a non-positive date gives the current time instead, so this never returns 0.
    */
   private long getLastDate() {
      InputConfig settings = this.chartSettings;
      StatDatabase statDatabase;
      long lastDate;
      if (!settings.enabled || (statDatabase = settings.scale) == null || (lastDate = statDatabase.getLastDate()) <= 0L) {
         lastDate = 0L;
      }

      if (lastDate == 0L) {
         return Calendar.getInstance().getTimeInMillis();
      }

      return lastDate;
   }

   /**
    * Static wrapper that lets code outside the class apply a preset period through the private
    * setTimeWidthByPeriodIndex.
    */
   public static void applyPeriodIndex(GmsClient chart, int periodIndex) {
      chart.setTimeWidthByPeriodIndex(periodIndex);
   }

   /**
    * Builds the manual download dialog: a start date and time seeded from the current day, a
    * choice among four period strings, the current averaging label, and OK and back buttons. The
    * date, time and OK handlers are separate listener objects given this chart, and
    * selectedStartTime is the only chart field set here.
    */
   public static void showDownloadDialog(GmsClient chart) {
      Dialog dialog = new Dialog(chart.context);
      TextView startDateView = (TextView) DialogHelper.setupDialog(dialog, 1, R.layout.dialog_chart_download_server_values, R.id.TV_startDate);
      TextView startTimeView = (TextView) dialog.findViewById(R.id.TV_startTime);
      TextView periodView = (TextView) dialog.findViewById(R.id.TV_period);
      Calendar calendar = Calendar.getInstance();
      calendar.getTimeInMillis();
      // Calendar fields 14 and 13 are MILLISECOND and SECOND. The helper then receives MINUTE (12)
      // and HOUR_OF_DAY (11) with 0, and its result becomes selectedStartTime.
      calendar.set(14, 0);
      calendar.set(13, 0);
      long startTime = chart.selectedStartTime = CalendarUtils.setFieldsAndGetTime(calendar, 12, 0, 11, 0);
      startTimeView.setText(chart.hourMinuteFormat.format(Long.valueOf(startTime)));
      startDateView.setText(ActivityMain.TheDateFormat.format(Long.valueOf(chart.selectedStartTime)));
      ArrayList<String> periods = new ArrayList<>();
      periods.add(chart.getResources().getString(R.string.thingspeak_period_0));
      periods.add(chart.getResources().getString(R.string.thingspeak_period_1));
      periods.add(chart.getResources().getString(R.string.thingspeak_period_2));
      periods.add(chart.getResources().getString(R.string.thingspeak_period_3));
      // The choice view gets periodView, the four period strings and a DateTimeSelectListener
      // bound to the date and time views.
      new StringChoiceView(chart.context, 0, periodView, periods, 1, new DateTimeSelectListener(chart, startDateView, startTimeView));
      // The prompt text is set after the choice view is built, so the field starts with a request
      // to pick.
      periodView.setText(chart.resources.getString(R.string.public_click_to_select));
      TextView averageView = (TextView) dialog.findViewById(R.id.TV_average);
      int average = chart.chartSettings.settingsAverage;
      averageView.setText(chart.getAverageText());
      startDateView.setOnClickListener(new DatePickerClickListener(chart, startDateView));
      startTimeView.setOnClickListener(new TimePickerClickListener(chart, startTimeView));
      View okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
      ButtonTouchEffect touchEffect = AppUtils.buttonTouchEffect;
      // The same shared touch effect is used on both dialog buttons.
      okButton.setOnTouchListener(touchEffect);
      okButton.setOnClickListener(new DownloadOkListener(chart, dialog));
      dialog.show();
      // The back button is wired after show(); its listener receives only the dialog.
      View backButton = (ImageView) dialog.findViewById(R.id.IV_back);
      backButton.setOnTouchListener(touchEffect);
      backButton.setOnClickListener(new ChartDownloadBackListener(dialog));
   }

   /**
    * Draws the fixed-scale value lines into the cached bitmap: a dashed line at plotBottom, one at
    * the endValue level, and up to six user lines from horizontalLineValues with labels on the
    * left. Entries equal to 1.0E-7 are skipped as unset. It leaves axisLabelWidth at the widest
    * label plus half a font size.
    */
   private void setHorizontalLinesChart1(Canvas canvas) {
      ++this.drawCount;
      InputConfig settings = this.chartSettings;
      double range = settings.endValue - settings.startValue;
      Rect bounds = new Rect();
      GraphSettings data = this.chartData;
      int textOffset = (int) (data.fontSize * 0.5);
      this.axisLabelWidth = 0;
      float startY = this.plotBottom;
      canvas.drawLine(0.0F, startY, this.plotWidthPx, startY, this.gridDashPaint);
      // (endValue - startValue) / range is 1, so this line lands at plotBottom - plotHeightPx,
      // which is plotTop, marking the top of the scale.
      float endY = (float) (this.plotBottom - (this.chartSettings.endValue - this.chartSettings.startValue) / range * this.plotHeightPx);
      canvas.drawLine(0.0F, endY, this.plotWidthPx, endY, this.gridDashPaint);

      for (int i = 0; i < 6; ++i) {
         InputConfig current = this.chartSettings;
         double value = current.horizontalLineValues[i];
         if (value != 1.0E-7D) {
            double offset = value - current.startValue;
            // Example: startValue 0, endValue 100, value 25, plotBottom 300 and plotHeightPx 200
            // give y = 300 - 0.25 * 200 = 250.
            float lineY = (float) (this.plotBottom - offset / range * this.plotHeightPx);
            canvas.drawLine(0.0F, lineY, this.plotWidthPx, lineY, this.gridDashPaint);
            String label = ActivityMain.formatValue(this.chartSettings.horizontalLineValues[i]);
            this.valueTextPaint2.getTextBounds(label, 0, label.length(), bounds);
            // Each label sits 0.2 font sizes above its line, indented by half a font size.
            canvas.drawText(label, 0.0F + textOffset, (float) (lineY - data.fontSize * 0.2), this.valueTextPaint2);
            if (bounds.width() > this.axisLabelWidth) {
               this.axisLabelWidth = bounds.width();
            }
         }
      }

      this.axisLabelWidth += textOffset;
   }

   /**
    * Sets a preset window for periodIndex 0–7: 5, 15 and 30 minutes, 1 hour, 1 day, 7 days, 1
    * month and 1 year. Each window ends just past now, on a whole boundary, so the latest data
    * stays visible, and timeSpan comes from the two ends. Any other index leaves the window
    * unchanged.
    */
   private void setTimeWidthByPeriodIndex(int periodIndex) {
      Calendar calendar = Calendar.getInstance();
      // Fields 13 (SECOND) and 14 (MILLISECOND) are zeroed first, so every end falls on a whole
      // minute.
      calendar.set(13, 0);
      calendar.set(14, 0);
      switch (periodIndex) {
         case 0:
            // Example: at 10:42:17 the end becomes 10:43:00 and the start 10:38:00, giving
            // timeSpan 300000.
            calendar.set(12, calendar.get(12) + 1);
            this.endTime = calendar.getTimeInMillis();
            calendar.set(12, calendar.get(12) - 5);
            this.startTime = calendar.getTimeInMillis();
            this.timeSpan = this.endTime - this.startTime;
            break;
         case 1:
            calendar.set(12, calendar.get(12) + 1);
            this.endTime = calendar.getTimeInMillis();
            calendar.set(12, calendar.get(12) - 15);
            this.startTime = calendar.getTimeInMillis();
            this.timeSpan = this.endTime - this.startTime;
            break;
         case 2:
            calendar.set(12, calendar.get(12) + 1);
            this.endTime = calendar.getTimeInMillis();
            calendar.set(12, calendar.get(12) - 30);
            this.startTime = calendar.getTimeInMillis();
            this.timeSpan = this.endTime - this.startTime;
            break;
         case 3:
            calendar.set(12, calendar.get(12) + 1);
            this.endTime = calendar.getTimeInMillis();
            calendar.set(11, calendar.get(11) - 1);
            this.startTime = calendar.getTimeInMillis();
            this.timeSpan = this.endTime - this.startTime;
            break;
         case 4:
            calendar.set(11, calendar.get(11) + 1);
            calendar.set(12, 0);
            this.endTime = calendar.getTimeInMillis();
            // Field 6 is DAY_OF_YEAR. Stepping it back one day gives a one-day window that ends at
            // the next whole hour.
            calendar.set(6, calendar.get(6) - 1);
            this.startTime = calendar.getTimeInMillis();
            this.timeSpan = this.endTime - this.startTime;
            break;
         case 5:
            // Field 5 is DAY_OF_MONTH. After moving to tomorrow, HOUR_OF_DAY (11) and MINUTE (12)
            // are passed as 0 to CalendarUtils.setFieldsAndGetTime to get the end time.
            calendar.set(5, calendar.get(5) + 1);
            this.endTime = CalendarUtils.setFieldsAndGetTime(calendar, 11, 0, 12, 0);
            calendar.set(6, calendar.get(6) - 7);
            this.startTime = calendar.getTimeInMillis();
            this.timeSpan = this.endTime - this.startTime;
            break;
         case 6:
            calendar.set(5, calendar.get(5) + 1);
            this.endTime = CalendarUtils.setFieldsAndGetTime(calendar, 11, 0, 12, 0);
            // Field 2 is MONTH, so the start is one calendar month before the end.
            calendar.set(2, calendar.get(2) - 1);
            this.startTime = calendar.getTimeInMillis();
            this.timeSpan = this.endTime - this.startTime;
            break;
         case 7:
            calendar.set(5, calendar.get(5) + 1);
            this.endTime = CalendarUtils.setFieldsAndGetTime(calendar, 12, 0, 11, 0);
            // Field 1 is YEAR, so the start is one year before the end.
            calendar.set(1, calendar.get(1) - 1);
            this.startTime = calendar.getTimeInMillis();
            this.timeSpan = this.endTime - this.startTime;
            break;
         default:
            break;
      }
   }

   /**
    * Draws the time grid and its labels into the cached bitmap. The window length picks either a
    * fixed millisecond step, with the first tick rounded up to that step, or calendar stepping by
    * days or months from a month or year boundary. It also records tickMode for drawCursor. Ticks
    * run up to endTime, and only those that map to x > 0 are drawn.
    */
   private void setVerticalLines(Canvas canvas) {
      Calendar calendar = Calendar.getInstance();
      // Labels sit 0.8 line heights below plotBottom, inside the row reserved by lineHeight.
      float labelOffset = (float) (this.lineHeight * 0.8);
      long span = this.timeSpan;
      // dayStep > 0: ticks every few days; dayStep < 0: ticks every monthStep months
      int dayStep = 0;
      int monthStep = 0;
      long step = 0L;
      long firstTick;
      // Integer division floors startTime to a multiple of the step, then adds one step. Example:
      // startTime 125000 with the 15 s step gives 125000 / 15000 * 15000 + 15000 = 135000. A start
      // exactly on a multiple gets its first tick one step later.
      if (span < 30000L) {
         step = 5000L;
         firstTick = this.startTime / 5000L * 5000L + 5000L;
         this.tickMode = 0;
      } else if (span < 120000L) {
         step = 15000L;
         firstTick = this.startTime / 15000L * 15000L + 15000L;
         this.tickMode = 0;
      } else if (span < 720000L) {
         // From 2 to 12 minutes the step is 1 minute. After that: under 1 h it is 5 minutes, under
         // 2 h 15 minutes, under 4 h 30 minutes, and under 12 h 1 hour.
         step = 60000L;
         firstTick = this.startTime / 60000L * 60000L + 60000L;
         this.tickMode = 0;
      } else if (span < 3600000L) {
         step = 300000L;
         firstTick = this.startTime / 300000L * 300000L + 300000L;
         this.tickMode = 0;
      } else if (span < 7200000L) {
         step = 900000L;
         firstTick = this.startTime / 900000L * 900000L + 900000L;
         this.tickMode = 0;
      } else if (span < 14400000L) {
         step = 1800000L;
         firstTick = this.startTime / 1800000L * 1800000L + 1800000L;
         this.tickMode = 0;
      } else if (span < 43200000L) {
         firstTick = this.startTime / 3600000L * 3600000L + 3600000L;
         this.tickMode = 0;
         step = 3600000L;
      } else if (span < 86400000L) {
         // From 12 to 24 hours, 4-hour steps start at startTime's local hour floored to a multiple
         // of 4, so ticks follow local clock hours rather than UTC multiples.
         calendar.setTimeInMillis(this.startTime);
         calendar.set(11, calendar.get(11) / 4 * 4);
         calendar.set(12, 0);
         firstTick = CalendarUtils.setFieldsAndGetTime(calendar, 13, 0, 14, 0);
         this.tickMode = 0;
         step = 14400000L;
      } else if (span < 172800000L) {
         // From 1 to 2 days, 6-hour steps start from local midnight of startTime's day (tickMode
         // 1).
         calendar.setTimeInMillis(this.startTime);
         calendar.set(11, 0);
         calendar.set(12, 0);
         firstTick = CalendarUtils.setFieldsAndGetTime(calendar, 13, 0, 14, 0);
         this.tickMode = 1;
         step = 21600000L;
      } else if (span < 691200000L) {
         // From 2 to 8 days, daily steps start from the first day of startTime's month. Early
         // ticks fall before startTime, and the x > 0 test skips them.
         calendar.setTimeInMillis(this.startTime);
         calendar.set(5, 1);
         calendar.set(11, 0);
         calendar.set(12, 0);
         firstTick = CalendarUtils.setFieldsAndGetTime(calendar, 13, 0, 14, 0);
         this.tickMode = 1;
         step = 86400000L;
      } else if (span < 1728000000L) {
         // From 8 to 20 days, calendar stepping every 5 days starts from the first of startTime's
         // month.
         calendar.setTimeInMillis(this.startTime);
         calendar.set(5, 1);
         calendar.set(11, 0);
         calendar.set(12, 0);
         calendar.set(13, 0);
         calendar.set(14, 0);
         calendar.add(2, 0);
         firstTick = calendar.getTimeInMillis();
         this.tickMode = 2;
         dayStep = 5;
      } else if (span < 5184000000L) {
         // From 20 to 60 days, 15-day steps start from 1 January of startTime's year (MONTH set to
         // 0, day 1).
         calendar.setTimeInMillis(this.startTime);
         calendar.set(2, 0);
         calendar.set(5, 1);
         calendar.set(11, 0);
         calendar.set(12, 0);
         firstTick = CalendarUtils.setFieldsAndGetTime(calendar, 13, 0, 14, 0);
         this.tickMode = 2;
         dayStep = 15;
      } else if (span < 17280000000L) {
         // From 60 to 200 days, ticks are monthly from 1 January (tickMode 4). dayStep -1 sends
         // the loop below to month stepping.
         calendar.setTimeInMillis(this.startTime);
         calendar.set(2, 0);
         calendar.set(5, 1);
         calendar.set(11, 0);
         calendar.set(12, 0);
         firstTick = CalendarUtils.setFieldsAndGetTime(calendar, 13, 0, 14, 0);
         this.tickMode = 4;
         monthStep = 1;
         dayStep = -1;
      } else if (span < 25920000000L) {
         // From 200 to 300 days, ticks are quarterly and labelled with month and year. Longer
         // windows get yearly ticks labelled with the year only.
         calendar.setTimeInMillis(this.startTime);
         calendar.set(2, 0);
         calendar.set(5, 1);
         calendar.set(11, 0);
         calendar.set(12, 0);
         firstTick = CalendarUtils.setFieldsAndGetTime(calendar, 13, 0, 14, 0);
         this.tickMode = 5;
         monthStep = 3;
         dayStep = -1;
      } else {
         calendar.setTimeInMillis(this.startTime);
         calendar.set(2, 0);
         calendar.set(5, 1);
         calendar.set(11, 0);
         calendar.set(12, 0);
         firstTick = CalendarUtils.setFieldsAndGetTime(calendar, 13, 0, 14, 0);
         this.tickMode = 5;
         monthStep = 12;
         dayStep = -1;
      }

      Format dayFormat = this.monthDayFormat;
      if (dayStep == 0) {
         // The label format narrows with the window: seconds up to 2 minutes (both time formats
         // include seconds), hour and minute up to 2 days, month and day beyond that.
         for (long time = firstTick; time < this.endTime; time += step) {
            float x = this.timeToX(time);
            if (x > 0.0F) {
               canvas.drawLine(x, this.plotTop, x, this.plotBottom, this.gridPaint);
               long currentSpan = this.timeSpan;
               if (currentSpan <= 30000L) {
                  canvas.drawText(this.timeSecondsFormat.format(Long.valueOf(time)), x, this.plotBottom + labelOffset, this.labelPaint);
               } else if (currentSpan <= 120000L) {
                  canvas.drawText(this.timeFormat.format(Long.valueOf(time)), x, this.plotBottom + labelOffset, this.labelPaint);
               } else if (currentSpan <= 172800000L) {
                  canvas.drawText(this.hourMinuteFormat.format(Long.valueOf(time)), x, this.plotBottom + labelOffset, this.labelPaint);
               } else if (currentSpan <= 691200000L) {
                  canvas.drawText(dayFormat.format(Long.valueOf(time)), x, this.plotBottom + labelOffset, this.labelPaint);
               } else if (currentSpan <= 17280000000L) {
                  canvas.drawText(dayFormat.format(Long.valueOf(time)), x, this.plotBottom + labelOffset, this.labelPaint);
               }
            }
         }
      } else {
         // The calendar still holds firstTick, so the loop reads each tick time from it and
         // advances the calendar at the end of each pass.
         for (long time = calendar.getTimeInMillis(); time < this.endTime; time = calendar.getTimeInMillis()) {
            float x = this.timeToX(time);
            if (x > 0.0F) {
               canvas.drawLine(x, this.plotTop, x, this.plotBottom, this.gridPaint);
               canvas.drawText(monthStep == 3 ? this.monthYearFormat.format(Long.valueOf(time))
                       : monthStep == 12 ? this.yearFormat.format(Long.valueOf(time)) : dayFormat.format(Long.valueOf(time)),
                       x, this.plotBottom + labelOffset, this.labelPaint);
            }

            // Example with dayStep 5, starting on 1 January: ticks fall on 1, 6, 11, 16, 21 and
            // 26. Adding 5 to the 26th reaches 31, which is greater than 26, so a month is added.
            // Because the month changed, the day is reset to 1, and the sequence restarts on the
            // 1st of the next month.
            if (dayStep > 0) {
               int month = calendar.get(2);
               calendar.add(5, dayStep);
               if (calendar.get(5) > 31 - dayStep) {
                  calendar.add(2, 1);
               }

               if (calendar.get(2) != month) {
                  calendar.set(5, 1);
               }
            } else if (monthStep > 0) {
               // Month ticks advance by 1, 3 or 12 months from day 1.
               calendar.add(2, monthStep);
            }
         }
      }
   }

   /**
    * Duplicates this chart as a new stored chart for the given mode. It clones the settings and
    * each input item into a new list, inserts the copy, and returns a new widget that carries the
    * inserted row id as its index. It returns null when the insert yields an id of 0 or less, or
    * when cloning throws CloneNotSupportedException.
    */
   @Override
   public final View createPanel(int mode, ClassDatabase database) {
      GraphSettings settings = this.chartData;

      try {
         GraphSettings copy = (GraphSettings) settings.clone();
         copy.mode = mode;
         copy.items = new ArrayList<>();
         for (int i = 0; i < settings.items.size(); ++i) {
            InputConfig item = (InputConfig) settings.items.get(i).clone();
            copy.items.add(item);
         }

         long id = database.insertChart(copy);
         if (id > 0L) {
            copy.index = (int) id;
            return new GmsClient(this.context, copy);
         }
      } catch (CloneNotSupportedException e) {
      }

      return null;
   }

   /**
    * Periodic auto-update. It runs only in runMode 1, with the input's settingsEnable set, no
    * request pending and settingsRefreshTime milliseconds passed since the last refresh. It asks
    * for records 1000 ms after the newest stored one, so that record is not fetched again; with an
    * empty database the date stays non-positive and downloadData omits the start parameter.
    * Results are not limited and existing data is kept.
    */
   @Override
   public final void refresh() {
      if (ActivityMain.runMode == 1 && this.chartSettings.settingsEnable != 0 && !this.responseWaiting
              && System.currentTimeMillis() - this.lastAutoRefresh > this.chartSettings.settingsRefreshTime) {
         this.lastAutoRefresh = System.currentTimeMillis();
         StatDatabase statDatabase = this.chartSettings.scale;
         if (statDatabase != null) {
            long lastDate = statDatabase.getLastDate();
            this.downloadData(0, lastDate > 0L ? lastDate + 1000L : lastDate, false);
         }
      }
   }

   /**
    * Re-centres the window on the newest record, or on now, keeping the current span, saves the
    * new start, then downloads. When settingsOnConnection is 0 it clears local data and reloads
    * from a start set by settingsOptions, limited to settingsLimit results. Otherwise it fetches
    * only records from 100 ms after the newest stored one and keeps existing data.
    */
   @Override
   public final void reset() {
      long lastDate = this.getLastDate();
      // Example: span 300000 and newest record at 10:00:00 give a window from 09:57:30 to
      // 10:02:30.
      long halfSpan = this.timeSpan / 2L;
      this.endTime = lastDate + halfSpan;
      long start = this.startTime = lastDate - halfSpan;
      int index = this.chartData.index;
      this.database.saveStartTime(index, start);
      if (this.chartSettings.settingsOnConnection == 0) {
         Calendar calendar = Calendar.getInstance();
         long startDate;
         // settingsOptions 1–5 move the start back 1, 6, 12, 24 or 48 hours. Larger values leave
         // it at now, and 0 or below means no start parameter.
         if (this.chartSettings.settingsOptions > 0) {
            Log.e("jdoe", "=======(chart1.settingsOptions>0)");
            switch (this.chartSettings.settingsOptions) {
               case 1:
                  // Field 10 is HOUR. Adding negative hours rolls back across day boundaries as
                  // needed.
                  calendar.add(10, -1);
                  break;
               case 2:
                  calendar.add(10, -6);
                  break;
               case 3:
                  calendar.add(10, -12);
                  break;
               case 4:
                  calendar.add(10, -24);
                  break;
               case 5:
                  calendar.add(10, -48);
                  break;
               default:
                  break;
            }

            startDate = calendar.getTimeInMillis();
         } else {
            startDate = 0L;
         }

         Log.e("jdoe", " 1 =======d=" + lastDate);
         Log.e("jdoe", "1 =======startDate=" + startDate);
         this.downloadData(this.chartSettings.settingsLimit, startDate, true);
         return;
      }

      long startDate = 100L + lastDate;
      Log.e("jdoe", "2 =======d=" + lastDate);
      Log.e("jdoe", "2 =======startDate=" + startDate);
      this.downloadData(this.chartSettings.settingsLimit, startDate, false);
   }

   /**
    * The chart's row id in ClassDatabase, which also keys its saved start time, span and view
    * order.
    */
   @Override
   public int getDatabaseID() {
      return this.chartData.index;
   }

   /**
    * Right edge in parent coordinates when chartData.offset, used as the stored width, is
    * positive; otherwise 0.
    */
   @Override
   public float getMaxXpos() {
      float x = this.getX();
      if (this.chartData.offset > 0) {
         return x + this.getWidth();
      }

      return 0.0F;
   }

   /**
    * Fixed type code that HmiWidget callers use to recognise this widget kind.
    */
   @Override
   public int getType() {
      return 32001;
   }

   /**
    * The view order is stored in chartData.style, and setValue writes it back.
    */
   @Override
   public int getViewOrder() {
      return this.chartData.style;
   }

   /**
    * Deletes this chart's database row through a fresh ClassDatabase and removes the view from its
    * RelativeLayout parent. Any exception from the removal, including one caused by a missing
    * parent, is caught and ignored.
    */
   @Override
   public final void onAttach() {
      new ClassDatabase(this.context).deleteChart(this.chartData.index);
      ViewGroup parent = (RelativeLayout) this.getParent();

      try {
         parent.removeView(this);
      } catch (Exception e) {
      }
   }

   /**
    * Inserts a copy of this chart into the given database. The first item is a clone of
    * chartSettings with serverId 0, pinMode -1 and pin 0, followed by fresh default items of modes
    * 2 and 3. Other fields, including index, come from the chartData clone, and a refused clone
    * only prints a stack trace.
    */
   @Override
   public final void bindData(ClassDatabase database) {
      try {
         GraphSettings copy = (GraphSettings) this.chartData.clone();
         copy.items = new ArrayList<>();
         InputConfig first = (InputConfig) this.chartSettings.clone();
         first.serverId = 0;
         first.pinMode = -1;
         first.pin = 0;
         copy.items.add(first);
         InputConfig second = new InputConfig();
         second.mode = 2;
         copy.items.add(second);
         InputConfig third = new InputConfig();
         third.mode = 3;
         copy.items.add(third);
         database.insertChart(copy);
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
      }
   }

   /**
    * Rebuilds everything derived from chartData: per-input databases, all paints, the view size,
    * header icons and geometry, the saved window and scale options, and finally the cached bitmap.
    * Items are renumbered 1, 2, 3 by position, and each is enabled only if its StatDatabase
    * opened. Drawing and touch handling depend on the fields set here, so call it again after any
    * change to chartData.
    */
   @Override
   public final void onUpdate() {
      GraphSettings data = this.chartData;
      this.setX((float) data.minValue);
      this.setY((float) data.maxValue);

      for (int i = 0; i < data.items.size(); ++i) {
         InputConfig item = data.items.get(i);
         item.enabled = false;
         item.label = "";
         item.mode = i + 1;
         item.scale = null;
         this.database.getServer(item.serverId);
         int pinNumber = item.pin + 1;
         Context context = this.context;
         // Each input's statistics file lives in the app files directory, named by
         // ActivityMain.getStatisticsFileName from pin + 1 and the server id. label holds this
         // path.
         item.label = context.getFilesDir() + "/" + ActivityMain.getStatisticsFileName(pinNumber, item.serverId);

         // If the database fails to open, the exception message is shown as a toast and scale
         // stays null, which disables the item.
         try {
            item.scale = new StatDatabase(context, item.label);
         } catch (Exception e) {
            AppUtils.showToast(context, e.getMessage());
         }

         if (item.scale != null) {
            item.enabled = true;
         } else {
            item.enabled = false;
         }
      }

      // Only item 0 drives the chart. The other items get databases, but no method in this class
      // draws them.
      this.chartSettings = data.items.get(0);
      this.headerHeight = AppUtils.dpToPx(25);
      // Style 1 is Typeface.BOLD, used for the value labels and the unit symbol.
      Typeface boldTypeface = Typeface.defaultFromStyle(1);
      this.borderPaint = new Paint();
      this.borderPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.borderWidth));
      this.borderPaint.setAntiAlias(true);
      this.borderPaint.setColor(Color.parseColor("#FFFFFF"));
      this.backgroundPaint = new Paint();
      this.backgroundPaint.setStyle(Paint.Style.FILL);
      this.backgroundPaint.setColor(data.colorBackground);
      this.backgroundPaint.setStrokeWidth(0.0F);
      this.backgroundPaint.setAntiAlias(true);
      this.headerPaint = new Paint();
      this.headerPaint.setStyle(Paint.Style.FILL);
      this.headerPaint.setColor(data.colorGrid);
      this.headerPaint.setStrokeWidth(0.0F);
      this.headerPaint.setAntiAlias(true);
      this.gridPaint = new Paint();
      // Grid lines use the 4/4 dash pattern with antialiasing off, so 1 px lines stay crisp.
      this.gridPaint.setStyle(Paint.Style.FILL);
      this.gridPaint.setColor(data.colorPrimary);
      this.gridPaint.setStrokeWidth(1.0F);
      this.gridPaint.setPathEffect(this.solidDashEffect);
      this.gridPaint.setAntiAlias(false);
      this.labelPaint = new Paint();
      this.labelPaint.setStyle(Paint.Style.FILL);
      this.labelPaint.setColor(data.colorText);
      this.labelPaint.setStrokeWidth(2.0F);
      this.labelPaint.setAntiAlias(true);
      this.labelPaint.setTextAlign(Paint.Align.LEFT);
      this.labelPaint.setTextSize(data.fontSize);
      this.loadingPaint = new Paint();
      this.loadingPaint.setStyle(Paint.Style.FILL);
      this.loadingPaint.setColor(-65536);
      this.loadingPaint.setStrokeWidth(2.0F);
      this.loadingPaint.setAntiAlias(true);
      this.loadingPaint.setTextAlign(Paint.Align.RIGHT);
      this.loadingPaint.setTextSize(this.headerHeight * 0.4F);
      this.linePaint = new Paint();
      this.linePaint.setStyle(Paint.Style.STROKE);
      this.linePaint.setStrokeWidth(this.chartSettings.lineThickness);
      this.linePaint.setAntiAlias(true);
      this.linePaint.setTextSize(data.fontSize);
      this.linePaint.setTextAlign(Paint.Align.LEFT);
      this.linePaint.setColor(this.chartSettings.lineColor);
      // A filled copy of the line paint, used for the colour swatch in the header.
      this.headerLinePaint = new Paint(this.linePaint);
      this.headerLinePaint.setStyle(Paint.Style.FILL);
      this.axisTextPaint = new Paint();
      this.axisTextPaint.setStyle(Paint.Style.FILL);
      this.axisTextPaint.setAntiAlias(true);
      this.axisTextPaint.setTextSize(data.fontSize);
      this.axisTextPaint.setTextAlign(Paint.Align.LEFT);
      this.axisTextPaint.setColor(this.chartSettings.dotColor);
      // Flag 1 is Paint.ANTI_ALIAS_FLAG. With round joins and caps plus CornerPathEffect(10), this
      // stroke draws the rounded curve of chart type 2.
      this.titlePaint = new Paint(1);
      this.titlePaint.setAntiAlias(true);
      this.titlePaint.setTypeface(Typeface.create(Typeface.SERIF, 0));
      this.titlePaint.setTextSize(AppUtils.dpToPx(this.labelTextSize));
      this.titlePaint.setTextAlign(Paint.Align.RIGHT);
      this.titlePaint.setStyle(Paint.Style.STROKE);
      this.titlePaint.setStrokeWidth(3.0F);
      this.titlePaint.setColor(this.chartSettings.lineColor);
      this.titlePaint.setDither(true);
      this.titlePaint.setStrokeJoin(Paint.Join.ROUND);
      this.titlePaint.setStrokeCap(Paint.Cap.ROUND);
      this.titlePaint.setPathEffect(new CornerPathEffect(10.0F));
      this.fillPaint = new Paint();
      this.fillPaint.setAntiAlias(true);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.fillPaint.setColor(this.chartSettings.lineColor);
      // Alpha 76 of 255 makes the area fill about 30% opaque over the grid.
      this.fillPaint.setAlpha(76);
      this.valueTextPaint2 = new Paint();
      this.valueTextPaint2.setStyle(Paint.Style.FILL);
      this.valueTextPaint2.setColor(this.chartSettings.scaleTextColor);
      this.valueTextPaint2.setStrokeWidth(AppUtils.dpToPx(2));
      this.valueTextPaint2.setTypeface(boldTypeface);
      this.valueTextPaint2.setAntiAlias(true);
      this.valueTextPaint2.setTextAlign(Paint.Align.LEFT);
      this.valueTextPaint2.setTextSize(data.fontSize);
      this.gridDashPaint = new Paint();
      this.gridDashPaint.setStyle(Paint.Style.FILL);
      this.gridDashPaint.setStrokeWidth(1.0F);
      this.gridDashPaint.setTextSize(data.fontSize);
      this.gridDashPaint.setTextAlign(Paint.Align.LEFT);
      this.gridDashPaint.setPathEffect(this.sparseDashEffect);
      // The cursor, point and error paints are chained from one another through
      // DialogHelper.derivePaint with a colour, and each then sets the attributes it relies on
      // explicitly.
      this.cursorLinePaint = DialogHelper.derivePaint(this.gridDashPaint, this.chartSettings.horizontalLineColor);
      this.cursorLinePaint.setAntiAlias(true);
      this.cursorLinePaint.setTypeface(Typeface.create(Typeface.SERIF, 0));
      this.cursorLinePaint.setTextSize(AppUtils.dpToPx(this.labelTextSize));
      this.cursorLinePaint.setTextAlign(Paint.Align.RIGHT);
      this.cursorLinePaint.setStyle(Paint.Style.FILL);
      this.cursorLinePaint.setStrokeWidth(1.0F);
      this.cursorTextPaint = DialogHelper.derivePaint(this.cursorLinePaint, -65536);
      this.cursorTextPaint.setAntiAlias(true);
      this.cursorTextPaint.setTypeface(Typeface.create(Typeface.SERIF, 0));
      this.cursorTextPaint.setTextSize(data.fontSize);
      this.cursorTextPaint.setStyle(Paint.Style.FILL);
      this.cursorTextPaint.setStrokeWidth(1.0F);
      this.pointOuterPaint = DialogHelper.derivePaint(this.cursorTextPaint, data.colorText);
      this.pointOuterPaint.setAntiAlias(true);
      this.pointOuterPaint.setTypeface(Typeface.create(Typeface.SERIF, 0));
      this.pointOuterPaint.setTextSize(AppUtils.dpToPx(this.labelTextSize));
      this.pointOuterPaint.setTextAlign(Paint.Align.RIGHT);
      this.pointOuterPaint.setStyle(Paint.Style.STROKE);
      this.pointOuterPaint.setStrokeWidth(4.0F);
      this.pointInnerPaint = DialogHelper.derivePaint(this.pointOuterPaint, data.colorText);
      this.pointInnerPaint.setAntiAlias(true);
      this.pointInnerPaint.setTypeface(Typeface.create(Typeface.SERIF, 0));
      this.pointInnerPaint.setTextSize(AppUtils.dpToPx(this.labelTextSize));
      this.pointInnerPaint.setTextAlign(Paint.Align.RIGHT);
      this.pointInnerPaint.setStyle(Paint.Style.FILL);
      this.pointInnerPaint.setStrokeWidth(1.0F);
      this.errorPaint = DialogHelper.derivePaint(this.pointInnerPaint, data.colorText);
      this.errorPaint.setAntiAlias(true);
      this.errorPaint.setTypeface(Typeface.create(Typeface.SERIF, 0));
      this.errorPaint.setTextSize(AppUtils.dpToPx(this.labelTextSize));
      this.errorPaint.setTextAlign(Paint.Align.LEFT);
      this.errorPaint.setStyle(Paint.Style.FILL);
      this.errorPaint.setStrokeWidth(2.0F);
      this.errorPaint.setColor(Color.parseColor("#FF0000"));
      Calendar.getInstance().getTimeInMillis();
      // data.offset serves as the stored width and data.width as the stored height. A width of 0,
      // or one that would overrun the main layout, is replaced by the space from x (minValue) to
      // the layout's right edge; for example, a 1080 px layout with x 200 gives 880. Widths under
      // 100 px are raised to 100.
      float width = data.offset;
      if (width == 0.0F) {
         width = (float) ((double) ActivityMain.mainLayout.getWidth() - data.minValue);
      } else if (data.minValue + width > ActivityMain.mainLayout.getWidth()) {
         width = (float) ((double) ActivityMain.mainLayout.getWidth() - data.minValue);
      }

      if (width < 100.0F) {
         width = 100.0F;
      }

      float height = 100.0F;
      float settingsHeight = data.width;
      // A stored height under 100 px falls back to 100.
      if (!(settingsHeight < 100.0F)) {
         height = settingsHeight;
      }

      this.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) height));
      this.viewWidth = width;
      this.viewHeight = height;

      try {
         // Each header icon is decoded and scaled to 90% of the header height. An OutOfMemoryError
         // leaves that icon null.
         Bitmap bitmap = this.menuIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_menu_chart);
         int size = (int) (this.headerHeight * 0.9);
         this.menuIcon = Bitmap.createScaledBitmap(bitmap, size, size, false);
      } catch (OutOfMemoryError e) {
         this.menuIcon = null;
      }

      try {
         Bitmap bitmap = this.startIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_chart_start);
         int size = (int) (this.headerHeight * 0.9);
         this.startIcon = Bitmap.createScaledBitmap(bitmap, size, size, false);
      } catch (OutOfMemoryError e) {
         this.startIcon = null;
      }

      try {
         Bitmap bitmap = this.endIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_chart_end);
         int size = (int) (this.headerHeight * 0.9);
         this.endIcon = Bitmap.createScaledBitmap(bitmap, size, size, false);
      } catch (OutOfMemoryError e) {
         this.endIcon = null;
      }

      // Header layout: the menu icon is flush right, the end icon two header heights from the
      // right, and the start icon just after the title.
      this.menuX = (float) (width - this.headerHeight * 0.9);
      this.titleWidth = 0;
      this.textBaselineY = 0.0F;
      // With a unit symbol, its measured width becomes titleWidth and pushes the start icon right;
      // exactCenterY centres the baseline. Without a symbol, "OK" is measured only to get that
      // baseline.
      if (this.chartSettings.symbol.length() > 0) {
         Rect bounds = new Rect();
         String symbol = this.chartSettings.symbol;
         this.valueTextPaint2.getTextBounds(symbol, 0, symbol.length(), bounds);
         this.titleWidth = bounds.width();
         this.textBaselineY = this.headerHeight / 2.0F - bounds.exactCenterY();
      } else {
         Rect bounds = new Rect();
         this.valueTextPaint2.getTextBounds("OK", 0, 2, bounds);
         this.textBaselineY = this.headerHeight / 2.0F - bounds.exactCenterY();
      }

      Rect bounds = new Rect();
      this.labelPaint.getTextBounds("gL", 0, 2, bounds);
      this.lineHeight = bounds.height() * 1.2F;
      this.zoomInX = this.titleWidth + this.headerHeight;
      this.zoomOutX = width - this.headerHeight * 2.0F;
      this.scaleMin = this.database.getScaleMin(data.index);
      this.chartType = this.database.getChartType(data.index);
      this.plotWidthPx = width;
      this.plotTop = this.headerHeight;
      this.plotBottom = height - this.lineHeight;
      float minBottom = 30.0F + this.headerHeight;
      if (this.plotBottom < minBottom) {
         this.plotBottom = minBottom;
      }

      this.plotHeightPx = this.plotBottom - this.headerHeight;
      this.plotWidth = width - 0.0F;
      // The saved span and start restore the last zoom and scroll. Missing values become a
      // 5-minute window ending now.
      this.timeSpan = this.database.getTimeSpan(data.index);
      if (this.timeSpan == 0L) {
         this.timeSpan = 300000L;
      }

      this.startTime = this.database.getStartTime(data.index);
      if (this.startTime == 0L) {
         this.startTime = Calendar.getInstance().getTimeInMillis() - this.timeSpan;
      }

      this.endTime = this.startTime + this.timeSpan;

      try {
         Bitmap.createBitmap((int) this.plotWidth, (int) this.plotHeightPx, Bitmap.Config.ARGB_8888);
      } catch (OutOfMemoryError e) {
      }

      // scaleMode must be loaded before the bitmap is built, because createChartBitmap decides
      // from it whether to bake in the fixed value lines.
      this.scaleMode = this.database.getScaleMode(data.index);
      try {
         // The window and paints must already be set. An OutOfMemoryError leaves the chart without
         // a cached background.
         this.chartBitmap = this.createChartBitmap(width, height);
      } catch (OutOfMemoryError e) {
         this.chartBitmap = null;
      }

      this.invalidate();
   }

   /**
    * Stores a new view order in chartData.style and saves it under this chart's index.
    */
   @Override
   public final void setValue(int viewOrder, ClassDatabase database) {
      GraphSettings data = this.chartData;
      data.style = viewOrder;
      database.saveViewOrder(data.index, viewOrder);
   }

   /**
    * Opens the item editor dialog for this widget.
    */
   @Override
   public final void openEditor() {
      new ItemEditor(this.context).showEditDialog(this);
   }

   /**
    * Each frame draws the cached background, then either the loading header or the full overlay.
    * The full overlay is the series, which refreshes points for the cursor and, in auto-scale
    * mode, draws the value axis, followed by the header, cursor caption and title. Exceptions from
    * these steps are swallowed, so the edit border is still drawn.
    */
   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      try {
         Bitmap bitmap = this.chartBitmap;
         if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
         }

         if (this.loadingData) {
            this.drawHeader(canvas);
            this.drawTitle(canvas);
         } else {
            // Resetting drawCount makes the pass counting in drawSeries start again at 1 on every
            // frame.
            this.drawCount = 0;
            InputConfig settings = this.chartSettings;
            if (settings.enabled) {
               this.points = this.drawSeries(canvas, this.points, settings.scale);
            } else {
               // A disabled input shows an empty plot and gives the cursor nothing to snap to.
               this.points.clear();
            }

            this.drawHeader(canvas);
            this.drawCursor(canvas);
            this.drawTitle(canvas);
         }
      } catch (Exception e) {
      }

      if (ActivityMain.editMode) {
         // In edit mode, a border shows selection: red when ActivityMain.selectedView matches this
         // view's index in its parent, white otherwise.
         int indexOfChild = ((RelativeLayout) this.getParent()).indexOfChild(this);
         int selectedIndex = ActivityMain.selectedView;
         Paint paint = this.borderPaint;
         if (selectedIndex == indexOfChild) {
            paint.setColor(Color.parseColor("#FF0000"));
         } else {
            paint.setColor(Color.parseColor("#FFFFFF"));
         }

         canvas.drawLine(0.0F, 0.0F, this.getWidth(), 0.0F, this.borderPaint);
         // The right and bottom edges are drawn at width - 1 and height - 1 so they stay inside
         // the view.
         canvas.drawLine(this.getWidth() - 1, 0.0F, this.getWidth() - 1, this.getHeight() - 1, this.borderPaint);
         canvas.drawLine(0.0F, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, this.borderPaint);
         canvas.drawLine(0.0F, 0.0F, 0.0F, this.getHeight(), this.borderPaint);
      }
   }

   /**
    * Handles two modes. In edit mode, a quick tap opens the editor, and a press held over 300 ms
    * drags the view on the grid, saving the position on release. Otherwise, a press inside the
    * plot starts a pan, two fingers rescale the span on lift, and header presses open the menu or
    * jump to the data's start or end. A vertical gesture returns false to the parent; every other
    * path consumes the event.
    */
   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      int actionIndex = event.getActionIndex();
      event.getPointerId(actionIndex);
      int actionMasked = event.getActionMasked();
      boolean editMode = ActivityMain.editMode;
      Context context = this.context;
      GraphSettings data = this.chartData;
      if (editMode) {
         int action = event.getAction();
         // Action 0 is ACTION_DOWN: stamp the time and offset of the press and select this view.
         if (action == 0) {
            this.touchDownTime = Calendar.getInstance().getTimeInMillis();
            if (!this.touchActive) {
               this.touchActive = true;
            }

            this.touchDownX = event.getX();
            this.touchDownY = event.getY();
            ActivityMain.setSelectedView(this);
         } else if (action == 1) {
            ActivityMain.setSelectedViewIndex(-1);
            int index = data.index;
            double x = this.getX();
            double y = this.getY();
            this.database.savePosition(x, y, index);
            long elapsed = Calendar.getInstance().getTimeInMillis() - this.touchDownTime;
            this.touchActive = false;
            if (elapsed < 300L && AppUtils.canOpenEditor()) {
               new ItemEditor(context).showEditDialog(this);
            }
         } else if (action == 2 && Calendar.getInstance().getTimeInMillis() - this.touchDownTime > 300L) {
            this.dragX = event.getX() + this.getX() - this.touchDownX;
            float y = this.dragY = event.getY() + this.getY() - this.touchDownY;
            int gridSize = ActivityMain.gridSize;
            float grid = gridSize;
            // Snapping truncates toward zero. Example: grid 20 and raw x 137 give (int)(6.85) * 20
            // = 120.
            float x = this.dragX = (int) (this.dragX / grid) * gridSize;
            this.dragY = (int) (y / grid) * gridSize;
            if (x < 0.0F) {
               this.dragX = 0.0F;
            }

            float right = this.dragX + this.getWidth();
            int parentWidth = ((View) this.getParent()).getWidth();
            // The right edge may pass the parent's width by at most half the view's width; beyond
            // that, x is pulled back to parentWidth - width / 2. Negative x or y is clamped to 0.
            if (right > this.getWidth() / 2 + parentWidth) {
               this.dragX = ((View) this.getParent()).getWidth() - this.getWidth() / 2;
            }

            if (this.dragY < 0.0F) {
               this.dragY = 0.0F;
            }

            // The new position is written into chartData (minValue as x, maxValue as y) and
            // applied with a zero-length animation.
            data.minValue = this.dragX;
            data.maxValue = this.dragY;
            ThrowUtils.animateY(this.animate().x(this.dragX), this.dragY, 0L);
         }

         this.getParent().requestDisallowInterceptTouchEvent(true);
         return true;
      }

      if (actionMasked != 0) {
         ClassDatabase database = this.database;
         // Masked action 1 is ACTION_UP. Ending a pan drops the cursor at the lift point and saves
         // the scrolled start time.
         if (actionMasked == 1) {
            if (this.pinching) {
               this.pinching = false;
               this.cursorX = event.getX();
               database.saveStartTime(data.index, this.startTime);
               this.invalidate();
            }
         } else if (actionMasked == 2) {
            if (this.pinching) {
               // The shift is measured from the previous move event, because touchDownX is
               // replaced each time.
               this.dragX = event.getX(0) - this.touchDownX;
               this.touchDownX = event.getX(0);
               float horizontal = Math.abs(event.getX() - this.touchDownX);
               // Vertical travel from the press that exceeds horizontal travel by more than 100 px
               // marks the gesture as scrolling, which hands it to the parent.
               if (Math.abs(event.getY() - this.touchDownY) > horizontal + 100.0F & !this.scrolling) {
                  this.scrolling = true;
               } else {
                  float shift = this.dragX;
                  // Example: plotWidth 800, timeSpan 3600000 and a drag of 80 px to the right give
                  // delta 360000. The window moves 6 minutes earlier, so dragging right shows
                  // older data.
                  long delta = (long) (shift / this.plotWidth * this.timeSpan);
                  this.endTime -= delta;
                  long start = this.startTime -= delta;
                  if (shift != 0.0F) {
                     if (start >= this.getFirstDate()) {
                        this.getLastDate();
                     }

                     this.chartBitmap = this.createChartBitmap(this.getWidth(), this.getHeight());
                     this.invalidate();
                  }
               }
            }
         } else if (actionMasked == 3) {
            this.pinching = false;
         } else if (actionMasked == 5) {
            if (actionIndex == 1) {
               this.pinching = false;
               this.pinchStartX1 = event.getX(0);
               this.pinchStartX2 = event.getX(1);
            }
         } else if (actionMasked == 6) {
            this.pinching = false;
            float x0 = event.getX(0);
            float x1 = event.getX(1);
            float startDistance = Math.abs(this.pinchStartX1 - this.pinchStartX2);
            float endDistance = Math.abs(x0 - x1);
            float width = this.plotWidth;
            float span = this.timeSpan;
            long newSpan = (long) ((long) (startDistance / width * span) * width / endDistance);
            // Spans above 157680000000 ms (1825 days) or below 5000 ms are refused. Fingers lifted
            // at the same x make the float result infinite or NaN, which casts to a value outside
            // these limits, so that case is refused too.
            if (newSpan > 157680000000L || newSpan < 5000L) {
               return false;
            }

            float left = this.pinchStartX2 < this.pinchStartX1 ? this.pinchStartX2 : this.pinchStartX1;
            // ratio is the starting midpoint as a fraction of the width, and start is shifted so
            // the time under that midpoint stays in place. Example: fingers at 300 and 500 of 800
            // give ratio 0.5; shrinking the span from 3600000 to 1800000 moves start later by
            // 1800000 - 900000 = 900000 ms.
            float ratio = (startDistance / 2.0F + (left - 0.0F)) / width;
            this.startTime = (long) (span * ratio) + this.startTime - (long) (ratio * newSpan);
            this.endTime = this.startTime + newSpan;
            this.timeSpan = newSpan;
            this.pinchStartX1 = event.getX(0);
            this.chartBitmap = this.createChartBitmap(this.getWidth(), this.getHeight());
            this.cursorX = 0.0F;
            database.saveStartTime(data.index, this.startTime);
            database.saveTimeSpan(data.index, this.timeSpan);
            this.invalidate();
            this.pinching = false;
         }
      } else {
         // ACTION_DOWN records the press. Inside the plot it arms panning; on the header it checks
         // the three buttons.
         this.touchDownX = event.getX();
         float y = event.getY();
         this.touchDownY = y;
         this.scrolling = false;
         float x = this.touchDownX;
         float top = this.plotTop;
         if (x > 0.0F & x < this.plotWidthPx & y > top & y < this.plotBottom) {
            this.pinching = true;
         } else if (y <= top) {
            if (x >= this.menuX) {
               // Each menu entry carries an icon and a numeric id, and ChartMenuClickListener
               // receives the list and the dialog.
               Dialog dialog = DialogHelper.createDialog(context, 1, R.layout.dialog_list_only);
               ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
               ArrayList<MenuListItem> menuItems = new ArrayList<>();
               Resources resources = this.resources;
               menuItems.add(new MenuListItem(resources.getString(R.string.chart_period), R.drawable.icon_period, 1));
               String scaleTitle = resources.getString(R.string.chart_scale) + " (";
               // The scale entry shows the current mode: the tab1 string for fixed scale (0), the
               // auto string otherwise.
               String scaleItem = this.scaleMode == 0
                       ? MiscUtils.newBuilder(scaleTitle).append(resources.getString(R.string.buttons_images_dialog_tab1)).append(")").toString()
                       : MiscUtils.newBuilder(scaleTitle).append(resources.getString(R.string.public_auto)).append(")").toString();
               menuItems.add(new MenuListItem(scaleItem, R.drawable.chart_scale, 4));
               menuItems.add(new MenuListItem(resources.getString(R.string.chart_type), R.drawable.chart_type, 2));
               menuItems.add(new MenuListItem(resources.getString(R.string.chart_menu_2), R.drawable.chart_average, 3));
               menuItems.add(new MenuListItem(resources.getString(R.string.chart_settings), R.drawable.thingspeak_auto_load, 11));
               menuItems.add(new MenuListItem(resources.getString(R.string.thingspeak_manually_loading), R.drawable.download_light, 10));
               menuItems.add(new MenuListItem(resources.getString(R.string.chart_viewer), R.drawable.value_table_icon, 8));
               menuItems.add(new MenuListItem(resources.getString(R.string.clear_chart), R.drawable.icon_clear_sms, 12));
               listView.setAdapter(new IconTextAdapter(context, menuItems));
               listView.setOnItemClickListener(new ChartMenuClickListener(this, listView, dialog));
               dialog.show();
            } else {
               float startX = this.zoomInX;
               float buttonSize = this.headerHeight;
               if (x >= startX & x <= startX + buttonSize) {
                  // Jump to the oldest stored value
                  this.endTime = Calendar.getInstance().getTimeInMillis();
                  this.startTime = this.endTime - this.timeSpan;
                  double firstDate = this.getFirstDate();
                  long span = this.timeSpan;
                  // The start is placed 10% of the span before the first record, so that record
                  // appears just inside the left edge; a 300000 ms span leaves 30000 ms of lead.
                  this.startTime = (long) (firstDate - span * 0.1);
                  this.endTime = this.startTime + span;
                  this.chartBitmap = this.createChartBitmap(this.getWidth(), this.getHeight());
                  this.invalidate();
               } else {
                  float endX = this.zoomOutX;
                  if (x <= endX + buttonSize & x >= endX) {
                     // Center the view on the newest stored value
                     long lastDate = this.getLastDate();
                     // Example: with span 300000, the end is set 150000 ms after the newest
                     // record, which places that record mid-plot.
                     long center = lastDate == 0L ? Calendar.getInstance().getTimeInMillis() : lastDate;
                     long span = this.timeSpan;
                     this.endTime = span / 2L + center;
                     this.startTime = this.endTime - span;
                     this.chartBitmap = this.createChartBitmap(this.getWidth(), this.getHeight());
                     this.invalidate();
                  }
               }
            }
         }
      }

      // A vertical gesture lets the parent intercept the following events.
      if (this.scrolling) {
         this.getParent().requestDisallowInterceptTouchEvent(false);
         return false;
      }

      this.getParent().requestDisallowInterceptTouchEvent(true);
      return true;
   }

   /**
    * Requests one ThingSpeak field (pin + 1) of chartSettings' server as JSON on a background
    * thread, with optional start, min, max, round, results and average query parameters. Only one
    * request may be pending, and a pending flag older than 12 s is dropped. With clear set, it
    * empties points and the local database and shows the loading state before the request. The
    * reply goes through ThingspeakResponseHandler to a FieldDataReceiver for this chart and field.
    */
   public final void downloadData(int results, long startDate, boolean clear) {
      Log.e("jdoe", "===== downloadData   responseInActive=" + this.responseWaiting);
      Log.e("jdoe", "===== downloadData   startDate=" + startDate);
      long elapsed = System.currentTimeMillis() - this.lastRequestTime;
      int average = 0;
      // Older than 12 s, a pending request is treated as lost, so a new one may start.
      if (elapsed > 12000L) {
         this.responseWaiting = false;
      }

      if (this.responseWaiting) {
         String message = this.resources.getString(R.string.wait_for_response);
         AppUtils.showToast(this.context, message);
         return;
      }

      InputConfig settings = this.chartSettings;
      if (settings == null) {
         return;
      }

      // Returns quietly when there is no server for the id. The server is then cast to
      // ThingspeakServer, so any other type throws ClassCastException.
      ServerMemory server = ActivityMain.getServer(settings.serverId);
      if (server == null) {
         return;
      }

      int field = this.chartSettings.pin + 1;
      int averageIndex = this.chartSettings.settingsAverage;
      // Example: settingsAverage 5 selects averagePeriods[4], which is 60.
      if (averageIndex > 0) {
         average = this.averagePeriods[averageIndex - 1];
      }

      ThingspeakServer thingspeak = (ThingspeakServer) server;
      // The flag is set before any further work, so a second call made before the reply is refused
      // with a toast.
      this.responseWaiting = true;
      if (clear) {
         this.loadingData = true;
         this.points.clear();
         StatDatabase statDatabase = this.chartSettings.scale;
         if (statDatabase != null) {
            statDatabase.clear();
         }

         this.invalidate();
      }

      InputConfig current = this.chartSettings;
      double minValue;
      // Min and max use 1.0E-7 as "not set", and the URL builder below checks for the same value.
      if (current.settingsMinEnable == 1) {
         minValue = current.settingsMinValue;
      } else {
         minValue = 1.0E-7D;
      }

      double maxValue;
      if (current.settingsMaxEnable == 1) {
         maxValue = current.settingsMaxValue;
      } else {
         maxValue = 1.0E-7D;
      }

      int round;
      // round -1 means no round parameter is sent.
      if (current.settingsRoundEnable == 1) {
         round = current.decimal;
      } else {
         round = -1;
      }

      this.lastRequestTime = System.currentTimeMillis();
      FieldDataReceiver receiver = new FieldDataReceiver(this, field);
      Format timeFormat = ThingspeakServer.timeFormat;
      Format dateFormat = ThingspeakServer.dateFormat;
      Log.e("jdoe", "================== startDate=" + startDate + "     endDate=0");
      // A timeout under 1 is raised to 80 before the server status is set to 2.
      if (thingspeak.timeout < 1) {
         thingspeak.timeout = 80;
      }

      thingspeak.setStatus(2);
      // Example: pin 0 gives a path of serverUrl + /channels/<channel id>/fields/1.json.
      String url = thingspeak.serverUrl + "/channels/" + thingspeak.channel.id + "/fields/" + field + ".json";
      String keyQuery = thingspeak.getKeyQuery();
      String separator;
      // The key query is appended as returned. When present, later parameters start with & instead
      // of ?.
      if (keyQuery.length() > 0) {
         url = url.concat(keyQuery);
         separator = "&";
      } else {
         separator = "?";
      }

      if (startDate > 0L) {
         // Convert the local start date to UTC
         try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            // Fields 15 and 16 are ZONE_OFFSET and DST_OFFSET, and both are subtracted. A +2 h
            // zone in summer time, for example, shifts the start back 3 h.
            int zoneOffset = calendar.get(15);
            calendar.add(14, -(calendar.get(16) + zoneOffset));
            startDate = calendar.getTimeInMillis();
         } catch (Exception e) {
         }

         // The start parameter is the server's date format and time format joined by an encoded
         // space (%20).
         url = url + separator + "start=".concat(dateFormat.format(Long.valueOf(startDate)) + "%20" + timeFormat.format(Long.valueOf(startDate)));
         separator = "&";
      }

      if (minValue != 1.0E-7D) {
         url = url + separator + StringHelper.appendFormatted(minValue, new StringBuilder("min="));
         separator = "&";
      }

      if (maxValue != 1.0E-7D) {
         url = url + separator + StringHelper.appendFormatted(maxValue, new StringBuilder("max="));
         separator = "&";
      }

      if (round >= 0) {
         url = url + separator + ThrowUtils.concatWithInt("round=", round);
         separator = "&";
      }

      if (results > 0) {
         url = url + separator + ThrowUtils.concatWithInt("results=", results);
         separator = "&";
      }

      // The average parameter, when present, is always the last parameter.
      if (average > 0) {
         url = url.concat(separator + "average=" + average);
      }

      Log.e("jdoe", "======url=".concat(url));
      ThingspeakResponseHandler handler = new ThingspeakResponseHandler(thingspeak, receiver);
      HttpGetTask task = new HttpGetTask(url, handler);
      // The GET runs on a new plain thread, so results arrive later through the handler rather
      // than from this call.
      new Thread(task).start();
   }

   /**
    * Reads statDatabase records between startTime and endTime and draws them as dots, a polyline,
    * a rounded curve or a filled area according to chartType. It returns the samples so onDraw can
    * keep them for the cursor, and the passed list is cleared first. In auto-scale mode it also
    * derives the value axis from the data and draws up to six labelled grid lines; otherwise the
    * fixed startValue and endValue map values to y.
    */
   public final ArrayList<Sample> drawSeries(Canvas canvas, ArrayList<Sample> list, StatDatabase statDatabase) {
      Coordinates valueRange = new Coordinates();
      // offsetX and offsetY act as min and max of the range from the query. If they are still
      // 1.0E-7 afterwards, auto scale is skipped.
      valueRange.offsetX = 1.0E-7D;
      valueRange.offsetY = 1.0E-7D;
      list.clear();
      ArrayList<Sample> samples = statDatabase.getRecordsBetween(this.startTime, this.endTime, valueRange);
      if (samples.size() == 0) {
         valueRange.offsetX = 1.0E-7D;
         valueRange.offsetY = 1.0E-7D;
      }

      this.lineSeriesPaint = this.linePaint;
      this.fillSeriesPaint = this.titlePaint;
      this.fillSeriesPaint2 = this.fillPaint;
      this.pointSeriesPaint = this.axisTextPaint;
      this.averageSeriesPaint = this.gridDashPaint;
      this.valueTextPaint = this.valueTextPaint2;
      InputConfig settings = this.chartSettings;
      double maxValue = settings.endValue;
      double minValue = settings.startValue;
      double range = maxValue - minValue;
      int dotSize = settings.dotThickness;
      double labelBase = 0;
      int fill;
      int curveWidth;
      int lineWidth;
      // Types: 0 draws dots only, 1 a 3 px line with dots, 2 a rounded curve with no dots, 3 a
      // line with fill and dots, 4 fill with dots. Any other value draws a line with fill.
      switch (this.chartType) {
         case 0:
            lineWidth = 0;
            fill = 0;
            curveWidth = 0;
            break;
         case 1:
            lineWidth = 3;
            fill = 0;
            curveWidth = 0;
            break;
         case 2:
            curveWidth = 3;
            lineWidth = 0;
            dotSize = 0;
            fill = 0;
            break;
         case 3:
            lineWidth = 3;
            fill = 1;
            curveWidth = 0;
            break;
         case 4:
            fill = 1;
            lineWidth = 0;
            curveWidth = 0;
            break;
         default:
            lineWidth = 2;
            fill = 1;
            curveWidth = 0;
            break;
      }

      // Automatic scale: fit the value axis to the visible samples
      if ((this.scaleMode == 1) & (valueRange.offsetX != 1.0E-7D)) {
         // With scaleMin above 0, min and max are recomputed from samples inside the window only,
         // starting from the first sample. The loop stops at the first sample past endTime, which
         // relies on ascending order.
         if (this.scaleMin > 0) {
            valueRange = new Coordinates();
            valueRange.offsetX = 0.0D;
            valueRange.offsetY = 0.0D;
            if (samples.size() > 0) {
               valueRange.offsetY = valueRange.offsetX = samples.get(0).amount;
            }

            for (int i = 0; i < samples.size(); ++i) {
               Sample sample = samples.get(i);
               long time = sample.lastUpdate;
               long end = this.endTime;
               if (time >= this.startTime & time <= end) {
                  double amount = sample.amount;
                  if (amount < valueRange.offsetX) {
                     valueRange.offsetX = amount;
                  } else if (amount > valueRange.offsetY) {
                     valueRange.offsetY = amount;
                  }
               } else if (time > end) {
                  break;
               }
            }
         }

         double top = valueRange.offsetY;
         double bottom = valueRange.offsetX;
         // The axis is padded by 10% below the lowest value and 10% above the highest, so range is
         // 1.2 * spread. Example: values from 10 to 30 give spread 20, range 24 and an axis from 8
         // to 32. A flat series (spread 0) gets a 10-unit range centred on its value.
         double spread = top - bottom;
         range = spread * 0.2 + spread;
         minValue = bottom - 0.1 * spread;
         if (spread == 0.0) {
            minValue = bottom - 5.0;
            range = 10.0;
         }

         Paint gridLinePaint = this.averageSeriesPaint;
         Paint textPaint = this.valueTextPaint;
         // On the first pass of a frame the stored label width is cleared, so the labels start at
         // the left edge.
         if (++this.drawCount == 1) {
            this.axisLabelWidth = 0;
         }

         // Splits range into mantissa * magnitude with the mantissa in [1, 10). For example, 24
         // becomes 2.4 * 10.
         double magnitude = 1.0;
         double mantissa;
         if (range < 0.0) {
            mantissa = range;
            while (mantissa < 0.0) {
               mantissa *= 10.0;
               magnitude /= 10.0;
            }
         } else if (range > 0.0) {
            mantissa = range;
            while (mantissa >= 10.0) {
               mantissa /= 10.0;
               magnitude *= 10.0;
            }
            while (mantissa < 1.0) {
               mantissa *= 10.0;
               magnitude /= 10.0;
            }
         } else {
            mantissa = range;
         }

         double step;
         // The step depends on the leading digit: 1 gives 0.3 * magnitude, 2–5 give magnitude, 6–8
         // give 2 * magnitude, and 9 gives 3 * magnitude. Labels start at minValue truncated
         // toward zero to a multiple of magnitude. Example: range 24 gives step 10 and labelBase
         // (int)(8 / 10) * 10 = 0; range 15 gives step 3.
         switch ((int) mantissa) {
            case 1:
               step = 3.0 * magnitude / 10.0;
               labelBase = (int) (minValue / magnitude) * magnitude;
               break;
            case 2:
            case 3:
            case 4:
            case 5:
               labelBase = (int) (minValue / magnitude) * magnitude;
               step = magnitude;
               break;
            case 6:
            case 7:
            case 8:
               step = magnitude * 2.0;
               labelBase = (int) (minValue / magnitude) * magnitude;
               break;
            case 9:
               step = 3.0 * magnitude;
               labelBase = (int) (minValue / magnitude) * magnitude;
               break;
            default:
               step = 0.0;
               break;
         }

         // Ten levels are built, but only the first six are considered, and only those whose y
         // lies between plotTop and plotBottom are drawn.
         double[] levels = new double[10];
         for (int i = 0; i < 10; ++i) {
            levels[i] = i * step + labelBase;
         }

         Rect bounds = new Rect();
         double previousLabelWidth = this.axisLabelWidth;
         GraphSettings data = this.chartData;
         int textX = (int) (data.fontSize * 0.5 + previousLabelWidth);
         this.axisLabelWidth = 0;
         // On the third pass, labels are right-aligned at the right edge; otherwise they go
         // left-aligned after the previous pass's labels.
         if (this.drawCount == 3) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
         } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
         }

         for (int i = 0; i < 6; ++i) {
            double level = levels[i];
            if (level != 1.0E-7D) {
               float bottomY = this.plotBottom;
               float y = bottomY - this.plotHeightPx * (float) ((level - minValue) / range);
               if (y >= this.plotTop & y <= bottomY) {
                  canvas.drawLine(0.0F, y, this.plotWidthPx, y, gridLinePaint);
                  String label = ActivityMain.formatValue(levels[i]);
                  textPaint.getTextBounds(label, 0, label.length(), bounds);
                  if (this.drawCount == 3) {
                     float right = this.plotWidthPx;
                     double fontSize = data.fontSize;
                     canvas.drawText(label, (float) (right - 0.3 * fontSize), (float) (y - fontSize * 0.2), textPaint);
                  } else {
                     canvas.drawText(label, 0.0F + textX, (float) (y - data.fontSize * 0.2), textPaint);
                  }

                  if (bounds.width() > this.axisLabelWidth) {
                     this.axisLabelWidth = bounds.width();
                  }
               }
            }
         }
      }

      // The path runs through every returned sample in order. Points outside the window get x
      // beyond the plot and are cut off at the canvas edge.
      Path path = new Path();
      path.setFillType(Path.FillType.EVEN_ODD);
      ArrayList<Point> pointList = new ArrayList<>();
      Sample firstAfterEnd = null;
      float x = 0.0F;
      float firstX = 0.0F;
      float firstY = 0.0F;

      for (int i = 0; i < samples.size(); ++i) {
         Sample sample = samples.get(i);
         long time = sample.lastUpdate;
         long start = this.startTime;
         if (time >= start) {
            if (time > this.endTime & firstAfterEnd == null) {
               firstAfterEnd = sample;
            }
         }

         // Example: span 300000, plotWidth 600 and a sample 150000 ms after the start give x 300.
         // A value of 25 on a 0–100 axis with plotBottom 300 and height 200 gives y 250.
         float position = (float) (time - start) / this.timeSpan;
         x = this.plotWidth * position + 0.0F;
         float ratio = (float) ((float) (sample.amount - minValue) / range);
         float y = this.plotBottom - this.plotHeightPx * ratio;
         if (i == 0) {
            path.moveTo(x, y);
            firstY = y;
            firstX = x;
         } else {
            path.lineTo(x, y);
         }

         pointList.add(new Point((int) x, (int) y));
      }

      // The path is stroked with linePaint for line types, or with the rounded titlePaint for the
      // curve type.
      if (lineWidth > 0) {
         this.pointOuterPaint.setStrokeWidth(lineWidth);
         canvas.drawPath(path, this.lineSeriesPaint);
      } else if (curveWidth > 0) {
         canvas.drawPath(path, this.fillSeriesPaint);
      }

      // The fill closes the path down to plotBottom under the last point, back along the bottom to
      // the first point, and up to it, then fills with the translucent fillPaint.
      if (fill != 0 && samples.size() > 0) {
         path.lineTo(x, this.plotBottom);
         path.lineTo(firstX, this.plotBottom);
         path.lineTo(firstX, firstY);
         if (curveWidth > 0) {
            canvas.drawPath(path, this.fillSeriesPaint);
         } else if (this.chartType > 0) {
            canvas.drawPath(path, this.fillSeriesPaint2);
         }
      }

      // Dot radius is dotSize / 2 with integer division, so 5 gives 2.
      if (dotSize > 0) {
         for (int i = 0; i < pointList.size(); ++i) {
            Point point = pointList.get(i);
            canvas.drawCircle(point.x, point.y, dotSize / 2, this.pointSeriesPaint);
         }
      }

      return samples;
   }

   /**
    * Draws the vertical cursor and its caption in the header. The cursor x becomes a time, the
    * nearest sample in points is found, and when that sample lies in the window the cursor snaps
    * to it and the caption shows its value with decimals and symbol. The caption's date format
    * follows tickMode, and its x is kept between the start icon and the end icon.
    */
   public final void drawCursor(Canvas canvas) {
      // The line extends 2.2 font sizes below plotBottom, into the time label row.
      float lineExtension = (float) (this.chartData.fontSize * 2.2);
      float position = this.cursorX;
      if (position < 0.0F) {
         this.cursorX = 0.0F;
      } else {
         float maxX = this.plotWidthPx;
         if (position > maxX) {
            this.cursorX = maxX;
         }
      }

      float clamped = this.cursorX;
      long time;
      if (clamped >= 0.0F & clamped <= this.plotWidthPx) {
         float ratio = (clamped - 0.0F) / this.plotWidth;
         time = this.startTime + (long) (this.timeSpan * ratio);
      } else {
         time = 0L;
      }

      Calendar.getInstance().setTimeInMillis(time);
      ArrayList<Sample> candidates = new ArrayList<>();
      ArrayList<Sample> samples = this.points;
      Sample nearest = null;
      Sample found;
      search:
      {
         // Scans for the first sample at or after the cursor time. afterGap is its distance, or -1
         // when every sample is earlier.
         if (samples.size() > 0) {
            int index = 0;
            long afterGap;
            while (true) {
               if (index >= samples.size()) {
                  afterGap = -1L;
                  index = -1;
                  break;
               }

               long sampleTime = samples.get(index).lastUpdate;
               if (sampleTime >= time) {
                  afterGap = sampleTime - time;
                  break;
               }

               ++index;
            }

            long beforeGap;
            // If the sample before that one is at or before startTime, the later sample is taken
            // outright. A match at index 0 is also taken directly.
            if (index > 0) {
               long previousTime = samples.get(index - 1).lastUpdate;
               if (previousTime <= this.startTime) {
                  found = samples.get(index);
                  break search;
               }

               beforeGap = time - previousTime;
            } else {
               if (index == 0) {
                  found = samples.get(index);
                  break search;
               }

               beforeGap = -1L;
            }

            // Between two neighbours the closer one wins, with ties going to the earlier one, and
            // the winner is copied into a new Sample. Example: samples at 100, 200 and 300 with
            // time 240 give gaps of 60 and 40, so the sample at 200 is chosen.
            if (afterGap >= 0L & beforeGap >= 0L) {
               if (afterGap < beforeGap) {
                  found = new Sample(samples.get(index).status, samples.get(index).amount, samples.get(index).lastUpdate);
               } else {
                  int previous = index - 1;
                  found = new Sample(samples.get(previous).status, samples.get(previous).amount, samples.get(previous).lastUpdate);
               }
            } else if (afterGap == -1L && samples.size() > 0) {
               // When every sample is earlier than the cursor, the last one is used.
               found = samples.get(samples.size() - 1);
            } else {
               found = null;
            }
         } else {
            found = null;
         }
      }

      if (found != null) {
         // Status 1 marks the pick as having a value to show. When found refers directly to a
         // sample in points, that sample is marked as well.
         found.status = 1;
         candidates.add(found);
      }

      // candidates holds at most one entry here, so the closest-gap search only matters when it
      // has more.
      if (candidates.size() != 0) {
         if (candidates.size() == 1) {
            nearest = candidates.get(0);
         } else {
            long bestGap = -1L;
            int bestIndex = -1;
            for (int i = 0; i < candidates.size(); ++i) {
               long gap = candidates.get(i).lastUpdate - time;
               if (gap < 0L) {
                  gap *= -1L;
               }

               if (bestGap == -1L || gap < bestGap) {
                  bestIndex = i;
                  bestGap = gap;
               }
            }

            if (bestIndex != -1) {
               nearest = candidates.get(bestIndex);
            }
         }
      }

      String valueText = "";
      if (nearest != null) {
         long sampleTime = nearest.lastUpdate;
         // Only a sample inside the window moves the cursor and supplies the caption's time.
         if (sampleTime >= this.startTime & sampleTime <= this.endTime) {
            if (nearest.status == 1) {
               valueText = AppUtils.formatNumber(nearest.amount, this.chartSettings.decimal) + this.chartSettings.symbol;
            }

            this.cursorX = this.timeToX(sampleTime);
            time = sampleTime;
         }
      }

      float lineX = this.cursorX;
      canvas.drawLine(lineX, this.plotTop, lineX, this.plotBottom + lineExtension, this.cursorLinePaint);
      float middle = this.plotWidth / 2.0F + 0.0F;
      Paint textPaint = this.cursorTextPaint;
      // The caption extends rightward in the left half and leftward in the right half, so it stays
      // within the view.
      if (this.cursorX < middle) {
         textPaint.setTextAlign(Paint.Align.LEFT);
      } else {
         textPaint.setTextAlign(Paint.Align.RIGHT);
      }

      Format format;
      // tickMode 2 shows date and minute, 4 month and year, and 5 the year; every other mode shows
      // the full date and time.
      switch (this.tickMode) {
         case 2:
            format = this.dateTimeMinuteFormat;
            break;
         case 3:
            format = this.yearMonthDayFormat;
            break;
         case 4:
            format = this.monthYearFormat;
            break;
         case 5:
            format = this.yearFormat;
            break;
         default:
            format = this.fullDateTimeFormat;
            break;
      }

      String text = format.format(Long.valueOf(time)) + " = " + valueText;
      float textX = this.cursorX;
      // The clamp writes cursorX itself, so the next frame starts from the clamped position. It
      // stays between zoomInX + headerHeight and 0.2 header heights left of zoomOutX.
      float minX = this.zoomInX + this.headerHeight;
      if (textX < minX) {
         this.cursorX = minX;
      } else {
         float maxX = this.zoomOutX;
         if (textX > maxX) {
            this.cursorX = (float) (maxX - this.headerHeight * 0.2);
         }
      }

      // The caption is padded with a space on each side and drawn on the header baseline.
      canvas.drawText(EditTextHelper.joinParts(" ", text, " "), this.cursorX, this.textBaselineY, this.cursorTextPaint);
   }

   /**
    * Paints the header bar across the canvas width, then the menu, start and end icons. It adds a
    * small swatch in the line colour, spanning 10–40% by 30–70% of the header height, and the unit
    * symbol when one was measured.
    */
   public final void drawHeader(Canvas canvas) {
      RectF rect = new RectF();
      rect.set(0.0F, 0.0F, canvas.getWidth(), this.headerHeight);
      canvas.drawRect(rect, this.headerPaint);
      canvas.drawBitmap(this.menuIcon, this.menuX, 0.0F, null);
      canvas.drawBitmap(this.startIcon, this.zoomInX, 0.0F, null);
      canvas.drawBitmap(this.endIcon, this.zoomOutX, 0.0F, null);
      float height = this.headerHeight;
      rect.set((float) (height * 0.1), (float) (height * 0.3), (float) (height * 0.4), (float) (height * 0.7));
      canvas.drawRect(rect, this.headerLinePaint);
      if (this.titleWidth > 0) {
         canvas.drawText(this.chartSettings.symbol, this.headerHeight / 2.0F, this.textBaselineY, this.valueTextPaint2);
      }
   }

   /**
    * Returns the label for settingsAverage 0–8; any other value gives an empty string.
    */
   public final String getAverageText() {
      int average = this.chartSettings.settingsAverage;
      Resources resources = this.resources;
      switch (average) {
         case 0:
            return resources.getString(R.string.chart_zoom_menu_0);
         case 1:
            return resources.getString(R.string.chart_zoom_menu_1);
         case 2:
            return resources.getString(R.string.chart_zoom_menu_2);
         case 3:
            return resources.getString(R.string.chart_zoom_menu_3);
         case 4:
            return resources.getString(R.string.chart_zoom_menu_4);
         case 5:
            return resources.getString(R.string.chart_zoom_menu_5);
         case 6:
            return resources.getString(R.string.chart_zoom_menu_6);
         case 7:
            return resources.getString(R.string.chart_zoom_menu_7);
         case 8:
            return resources.getString(R.string.chart_zoom_menu_8);
         default:
            return "";
      }
   }

   /**
    * Maps a time in the window to x = plotWidth * (time - startTime) / timeSpan. Times outside
    * [startTime, endTime] give -1, and callers test x > 0 to skip them. Example: span 300000,
    * plotWidth 600 and time startTime + 75000 give 150.
    */
   public final float timeToX(long time) {
      long end = this.endTime;
      long start = this.startTime;
      if (time <= end & time >= start) {
         float ratio = (float) (time - start) / this.timeSpan;
         return this.plotWidth * ratio + 0.0F;
      }

      return -1.0F;
   }

   /**
    * Renders the static layer: the background, the time grid with labels and, with fixed scale
    * (scaleMode 0), the value lines of an enabled input. Auto-scale lines depend on the data, so
    * drawSeries draws them on each frame instead. Allocation can throw OutOfMemoryError, which
    * only onUpdate catches.
    */
   public final Bitmap createChartBitmap(float width, float height) {
      Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      RectF rect = new RectF();
      rect.set(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
      canvas.drawRect(rect, this.backgroundPaint);
      this.setVerticalLines(canvas);
      if (this.scaleMode == 0) {
         // Counters are reset so the fixed value lines measure their labels from scratch.
         this.axisLabelWidth = 0;
         this.drawCount = 0;
         if (this.chartSettings.enabled) {
            this.setHorizontalLinesChart1(canvas);
         }
      }

      return bitmap;
   }

   /**
    * Draws right-aligned with loadingPaint, 2.5 header heights from the right edge and 1.5 header
    * heights down. It shows the loading text while loadingData is set, and otherwise the
    * chart_type name at index settingsAverage.
    */
   public final void drawTitle(Canvas canvas) {
      if (this.loadingData) {
         String loading = this.resources.getString(R.string.public_loading);
         double width = this.getWidth();
         double height = this.headerHeight;
         canvas.drawText(loading, (float) (width - 2.5 * height), (float) (height * 1.5), this.loadingPaint);
         return;
      }

      String title = this.chartTypeNames[this.chartSettings.settingsAverage];
      double width = this.getWidth();
      double height = this.headerHeight;
      canvas.drawText(title, (float) (width - 2.5 * height), (float) (height * 1.5), this.loadingPaint);
   }

   /**
    * Equal timestamps compare as 0.
    */
   public static final class TimeComparator implements Comparator {
      /**
       * Casts both arguments to Sample, so any other type throws ClassCastException. It returns -1
       * or 1 for an earlier or later lastUpdate, which gives ascending time order.
       */
      @Override
      public final int compare(Object first, Object second) {
         Sample firstSample = (Sample) first;
         Sample secondSample = (Sample) second;
         if (firstSample.lastUpdate < secondSample.lastUpdate) {
            return -1;
         }

         return firstSample.lastUpdate == secondSample.lastUpdate ? 0 : 1;
      }
   }
}
