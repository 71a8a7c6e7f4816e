/*
 * Shows one alarm as a rounded, colored box on an HMI screen and watches pin values to raise or
 * clear it. refresh reads the watched pin, scales it, and tests it against the stored trigger
 * through ActivityMain.checkCondition. A false-to-true edge logs the alarm, may start a sound,
 * sends messages and runs stored commands, and a true-to-false edge runs the clearing commands.
 * onUpdate turns an AlertSettings object into paints, geometry and text, and changes are written
 * back to the alarmView table by row ID. A second remote pin can force the alarm active or hide
 * the widget, and alarmActive, disabled and conditionTrue pick the paint set onDraw uses.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class AlarmView extends HmiWidget {

   public final Context context;
   /**
    * In this class startAngle serves as the trigger value, selected as the alarmView row ID,
    * offset as the view order, and scale and shift as the saved position.
    */
   public final AlertSettings settings;
   /**
    * Recomputed by onUpdate as threshold times height.
    */
   public int textSize = 35;
   /**
    * Mapped to a Typeface style constant in onUpdate before the font is built.
    */
   public int textStyle = 0;
   public int width = 30;
   public int height = 80;
   /**
    * Text anchor inside the view; onUpdate shifts textY so glyphs are centered vertically on it.
    */
   public float textX = 0;
   public float textY = 0;
   public String text = "";
   /**
    * Read commands handed out by getItems; refreshActions keeps this list at zero or one entry.
    */
   public final ArrayList<Params> actions = new ArrayList<>();
   /**
    * Copied from settings.cacheTtlMs. A value of -1000 stops getItems from returning actions, and
    * -2000 lets them be returned once before it becomes -1000.
    */
   public long pollInterval = 0;
   /**
    * Earliest time after which getItems returns actions again; reset sets it to 0.
    */
   public long nextPollTime = 0;
   /**
    * Previous text reading, so refresh acts on text alarms only when the pin text changes.
    */
   public String lastStringValue = ".....87..66";
   // Start values that no real reading is expected to match
   public double lastValue = -1.233e-07;
   /**
    * Previous value of the remote pin; onUpdate resets it so the next reading counts as a change.
    */
   public double lastRemoteValue = -1.233e-07;
   /**
    * Set while the remote pin equals settings.zoomX; it blocks evaluation and polling and selects
    * the alert paints.
    */
   public boolean alarmActive = false;
   /**
    * True when every output flag is off; see updateDisabledState.
    */
   public boolean disabled = false;
   /**
    * Result of the last condition check; it picks the active paints in onDraw and the command set
    * used when the remote pin releases the alarm.
    */
   public boolean conditionTrue = false;
   /**
    * Send times used to throttle messages; they are compared against alarmStartTime, not the
    * clock.
    */
   public long lastEmailTime = 0;
   public long lastSmsTime = 0;
   public ClassDatabase database = null;
   /**
    * While true, refresh still updates the display and remote state but skips the alarm check.
    */
   public boolean delayOnConnect = true;
   /**
    * Latest reading, already multiplied by settings.speed.
    */
   public double currentValue = 0;
   /**
    * Shared by onTouchEvent and longPressRunnable; the runnable opens the dialog only if the
    * finger has not been lifted.
    */
   public boolean touchPending = false;
   public long touchDownTime = 0;
   public float touchOffsetX;
   public float touchOffsetY;
   public float dragX, dragY;
   /**
    * Bound to the thread that created this view, so posted runnables run there.
    */
   public final Handler handler = new Handler();


   /**
    * Posted on finger down when settings.dataType is 1, after settings.windowMs; it builds the
    * user alarm dialog from the current settings.
    */
   public final Runnable longPressRunnable = new Runnable() {
      @Override
      public final void run() {
         // Does nothing if the touch has already ended.
         if (!touchPending) return;
         final Context context = AlarmView.this.context;
         final ItemHolder holder = new ItemHolder();
         final AlarmDialogListener listener = new AlarmDialogListener(AlarmView.this);
         context.getResources();
         holder.item = listener;
         // Each checkbox state is the stored flag when the matching enable bit is 1, otherwise -1,
         // which hides the box. Example: tickOffset 1 with titleSize 0 gives 0, an unchecked but
         // visible alarm box; tickOffset 0 gives -1 and hides it.
         final int alarmState = settings.tickOffset == 1 ? settings.titleSize : -1;
         final int smsState = settings.sound == 1 ? settings.vibrate : -1;
         final int emailState = settings.repeat == 1 ? settings.lastState : -1;
         final String sessionText = ActivityMain.sessionText;
         // Text alarms (mode2 1) force mode 1, which hides the value row below.
         final int displayMode = settings.mode2 == 1 ? 1 : settings.displayMode;
         final String alarmTitle = settings.unit;
         final double triggerValue = settings.startAngle;
         // repeatCount selects the comparison symbol shown next to the trigger value.
         final int compareMode = settings.repeatCount;
         final Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_alarm_user_settings);
         final EditText alarmName = dialog.findViewById(R.id.ET_alarmName);
         final EditText stateTrueValue = dialog.findViewById(R.id.ET_stateTrueValue1);
         final CheckBox alarmEnable = dialog.findViewById(R.id.CB_alarmEnable);
         final CheckBox smsEnable = dialog.findViewById(R.id.CB_smsEnable);
         final CheckBox emailEnable = dialog.findViewById(R.id.CB_emailEnable);
         final CheckBox smsCallsEnable = dialog.findViewById(R.id.CB_smsCallsEnable);
         final TextView stateTrue = dialog.findViewById(R.id.TV_stateTrue);
         final RelativeLayout displayValue = dialog.findViewById(R.id.RL_displayValue);
         if (alarmState == 1) alarmEnable.setChecked(true);
         else if (alarmState == 0) alarmEnable.setChecked(false);
         else alarmEnable.setVisibility(View.GONE);
         if (smsState == 1) smsEnable.setChecked(true);
         else if (smsState == 0) smsEnable.setChecked(false);
         else smsEnable.setVisibility(View.GONE);
         if (emailState == 1) emailEnable.setChecked(true);
         else if (emailState == 0) emailEnable.setChecked(false);
         else emailEnable.setVisibility(View.GONE);
         // The calls box always starts unchecked; no stored state is read for it here.
         smsCallsEnable.setChecked(false);
         if (displayMode == 0) displayValue.setVisibility(View.VISIBLE);
         else displayValue.setVisibility(View.GONE);
         stateTrueValue.setText(ActivityMain.formatNumber(triggerValue));
         alarmName.setText(alarmTitle);
         // Values outside 0 to 5 leave the label's layout text unchanged.
         switch (compareMode) {
            case 0:
               stateTrue.setText("=");
               break;
            case 1:
               stateTrue.setText("!=");
               break;
            case 2:
               stateTrue.setText(">=");
               break;
            case 3:
               stateTrue.setText("<=");
               break;
            case 4:
               stateTrue.setText(">");
               break;
            case 5:
               stateTrue.setText("<");
         }
         final ImageView okButton = dialog.findViewById(R.id.IV_OK);
         final ButtonTouchEffect clickEffect = AppUtils.buttonTouchEffect;
         okButton.setOnTouchListener(clickEffect);
         // The save listener gets both the edit field and the original trigger value.
         okButton.setOnClickListener(new AlarmSettingsSaveListener(holder, alarmName, context, stateTrueValue, triggerValue, alarmEnable, smsEnable, emailEnable, smsCallsEnable, dialog));
         final ImageView backButton = dialog.findViewById(R.id.IV_back);
         backButton.setOnTouchListener(clickEffect);
         backButton.setOnClickListener(new DialogCloseListener(dialog));
         dialog.show();
         // Marks the press as consumed and drops any still-queued copy of this runnable.
         touchPending = false;
         handler.removeCallbacks(longPressRunnable);

      }
   };
   public Paint textPaint;
   public Paint fillPaint;
   public Paint activeTextPaint;
   public Paint activeFillPaint;
   public Paint alertTextPaint;
   public Paint alertFillPaint;
   public Paint borderPaint;
   public RectF rect;
   public Paint selectionPaint;
   public long alarmStartTime = 0;
   /**
    * Posted by reset; it ends the startup quiet period so refresh evaluates the alarm again.
    */
   public final Runnable delayRunnable = new Runnable() {
      @Override
      public final void run() {
         AlarmView.this.delayOnConnect = false;
      }
   };

   /**
    * Calls onUpdate right away, so paints, size and position exist before the first draw.
    */
   public AlarmView(final Context context, final AlertSettings view) {
      super(context);
      setClickable(true);
      setOnClickListener(this);
      this.context = context;
      this.settings = view;
      database = new ClassDatabase(context);
      onUpdate();
   }

   @Override
   public final View createPanel(final int backgroundColor, final ClassDatabase db) {
      try {
         final AlertSettings sourceSettings = (AlertSettings) settings.clone();
         sourceSettings.defaultColor = backgroundColor;
         if (settings.history != null) {
            final ArrayList<ServerPinCommand> list = new ArrayList<>(settings.history.size());
            for (ServerPinCommand action : settings.history) {
               list.add((ServerPinCommand) action.clone());
            }
            sourceSettings.history = list;
         }
         final long id = db.saveAlarmView(sourceSettings);
         if (id > 0) {
            // The row ID goes into selected, which later locates this row for updates and
            // deletion.
            sourceSettings.selected = (int) id;
            return new AlarmView(context, sourceSettings);
         }
      } catch (CloneNotSupportedException ignored) {
      }
      return null;
   }

   @Override
   public final ArrayList getItems(final int order, final long time) {
      if (this.alarmActive) {
         return null;
      }
      if ((order == this.settings.step) && (this.pollInterval != -1000L) && (time > this.nextPollTime)) {
         this.nextPollTime = time + this.pollInterval;
         // After this return, -2000 turns into -1000, which the check above rejects, so the
         // actions are polled once.
         if (this.pollInterval == -2000L) this.pollInterval = -1000L;
         return this.actions;
      }
      return null;
   }

   @Override
   public final void refresh() {
      if (this.settings.rows >= 0) {
         // The display pin's value becomes the new trigger value (startAngle), so it moves the
         // threshold the alarm compares against below.
         final ValueReading reading = ActivityMain.readPinValue(this.settings.rows, this.settings.cols, this.settings.padding, -1, 0);
         if (this.settings.mode2 == 0) {
            final double value = reading.value;
            // 1.65656e-10 marks a reading that is not available
            if (value != 1.65656e-10 && value != this.settings.startAngle) {
               final int id = this.settings.selected;
               // Persists the new value in this alarm's row; write errors are ignored and the
               // in-memory value is still updated.
               final SQLiteDatabase db = database.getWritableDatabase();
               final ContentValues cv = new ContentValues();
               cv.put("value1", Double.valueOf(value));
               try {
                  db.update("alarmView", cv, "ID = ?", new String[] { String.valueOf(id) });
               } catch (Exception ignored) {
               }
               db.close();
               this.settings.startAngle = reading.value;
               // Priority 0 shows the value; other priorities keep the alert title as the text.
               if (this.settings.priority == 0) this.text = AppUtils.formatValue(this.settings.startAngle, this.settings.precision);
               this.invalidate();
            }
         } else if (!reading.textValue.equals(this.settings.notes)) {
            final int id = this.settings.selected;
            final String note = reading.textValue;
            final SQLiteDatabase db = database.getWritableDatabase();
            final ContentValues cv = new ContentValues();
            cv.put("textAlarmValue", note);
            try {
               db.update("alarmView", cv, "ID = ?", new String[] { String.valueOf(id) });
            } catch (Exception ignored) {
            }
            db.close();
            this.settings.notes = note;
            if (this.settings.priority == 0) this.text = note;
            this.invalidate();
         }
      }
      if (this.settings.markerIndex >= 0) {
         // Remote control pin: a changed, available value either forces the alarm active or
         // releases it.
         final double remoteValue = ActivityMain.readPinDouble(this.settings.markerIndex, this.settings.hoverIndex, this.settings.visibility, -1, 0);
         if (this.lastRemoteValue != remoteValue && remoteValue != 1.65656e-10) {
            this.lastRemoteValue = remoteValue;
            // A match with zoomX runs the state-2 commands and halts evaluation until the value
            // changes away.
            if (remoteValue == this.settings.zoomX) {
               this.alarmActive = true;
               this.runActions(2);
            } else {
               this.alarmActive = false;
               // On release, the commands for the condition's last state are sent again.
               if (this.conditionTrue) {
                  this.runActions(0);
               } else {
                  this.runActions(1);
               }
            }
            // With labelCount 0 the remote pin also controls visibility: a value equal to zoomY
            // hides the widget outside edit mode.
            if (this.settings.labelCount == 0) {
               final boolean selected = this.selected = remoteValue == this.settings.zoomY;
               if (selected & !ActivityMain.editMode) {
                  setVisibility(View.INVISIBLE);
               } else {
                  setVisibility(View.VISIBLE);
               }
            }
            this.invalidate();
         }
      }
      // Until delayRunnable clears the flag, no condition is evaluated and lastValue stays
      // unchanged.
      if (this.delayOnConnect) {
         Log.e("error", "=========delayOnConnect");
         return;
      }
      if (this.alarmActive || this.disabled) {
         return;
      }
      // Watched pin; its value is multiplied by settings.speed unless it is the unavailable
      // marker.
      final ValueReading reading = ActivityMain.readPinValue(this.settings.maxValue, this.settings.minValue, this.settings.step, this.settings.counter, this.settings.checked);
      if (this.settings.mode2 == 0) {
         this.currentValue = reading.value;
         if (this.currentValue != 1.65656e-10) this.currentValue *= this.settings.speed;
         final double value = this.currentValue;
         // Only changes are evaluated, so a steady value never fires twice.
         if (value != this.lastValue) {
            if (value != 1.65656e-10) {
               // Edge detection: the condition is checked for both the new value and lastValue
               // against the same trigger and compare mode, and only a false-to-true or
               // true-to-false change acts.
               this.conditionTrue = ActivityMain.checkCondition(value, this.settings.startAngle, this.settings.repeatCount);
               final boolean wasTrue = ActivityMain.checkCondition(this.lastValue, this.settings.startAngle, this.settings.repeatCount);
               final boolean isTrue = this.conditionTrue;
               // Rising edge: the start time is stamped first because sendEmail and sendSms
               // throttle on it; then the alarm is logged, messages are sent and the state-0
               // commands run.
               if (!wasTrue & isTrue) {
                  this.alarmStartTime = System.currentTimeMillis();
                  final String valueStr = AppUtils.formatValue(this.currentValue, this.settings.precision);
                  this.logAlarm(0, reading.timestamp, valueStr);
                  this.sendEmail(this.currentValue);
                  this.sendSms(this.currentValue);
                  this.runActions(0);
               } else if (!isTrue & wasTrue) {
                  // A falling edge only runs the state-1 commands; nothing is logged or sent.
                  this.runActions(1);
               }
               this.invalidate();
            }
            // Stored even when the reading is the unavailable marker, so the next real reading is
            // compared with the condition result for that marker.
            this.lastValue = this.currentValue;
         }
      } else if (!reading.textValue.equals(this.lastStringValue) && this.settings.notes.length() > 0) {
         this.conditionTrue = reading.textValue.equals(this.settings.notes);
         final boolean wasTrue = this.lastStringValue.equals(this.settings.notes);
         this.lastStringValue = reading.textValue;
         final boolean isTrue = this.conditionTrue;
         if (!wasTrue & isTrue) {
            this.alarmStartTime = System.currentTimeMillis();
            final String note = reading.textValue;
            this.logAlarm(1, reading.timestamp, note);
            // Messages in text mode carry reading.value, not the text.
            this.sendEmail(reading.value);
            this.sendSms(reading.value);
            this.runActions(0);
         } else if (wasTrue & !isTrue) {
            this.runActions(1);
         }
         this.invalidate();
      }
   }

   @Override
   public final void reset() {
      this.refreshActions();
      this.nextPollTime = 0;
      this.lastValue = -1.233e-07;
      this.lastStringValue = ".... --4.47";
      this.delayOnConnect = true;
      // Each call posts another delayRunnable through a new Handler on the calling thread.
      new Handler().postDelayed(this.delayRunnable, 5000L);
   }

   @Override
   public final void onAttach() {
      final int id = settings.selected;
      final SQLiteDatabase db = database.getWritableDatabase();
      final String sql = MessageHelper.concatWithInt(id, "DELETE FROM alarmView where ID='", "'");
      try {
         db.execSQL(sql);
      } catch (Exception ignored) {
      }
      db.close();
      RelativeLayout parentLayout = (RelativeLayout) getParent();
      parentLayout.removeView(this);
   }

   @Override
   public final void setValue(final int badge, final ClassDatabase database) {
      this.settings.offset = badge;
      final int id = this.settings.selected;
      final SQLiteDatabase db = database.getWritableDatabase();
      final ContentValues cv = new ContentValues();
      cv.put("viewOrder", Integer.valueOf(badge));
      try {
         db.update("alarmView", cv, "ID = ?", new String[] { String.valueOf(id) });
      } catch (Exception ignored) {
      }
      db.close();
   }

   @Override
   public int getType() {
      return 39000;
   }

   @Override
   public int getViewOrder() {
      return this.settings.offset;
   }

   @Override
   public int getDatabaseID() {
      return this.settings.selected;
   }

   @Override
   public final void setViewOrder(int order) {
      this.delayOnConnect = true;
   }

   @Override
   public final void bindData(final ClassDatabase database) {
      database.saveAlarmView(this.settings);
   }

   @Override
   public final void onDestroy() {
      ItemEditor editor = new ItemEditor(context);
      editor.showEditor(this);
   }

   @Override
   public final void onUpdate() {
      setX(settings.scale);
      setY(settings.shift);
      // Font size scales with height. Example: threshold 0.4 and height 80 give 32.
      textSize = (int) (this.settings.threshold * this.settings.height);
      width = settings.width;
      height = settings.height;
      // A minimum box of 10 by 5 keeps the rect and bitmap below at a positive size.
      if (width < 10) {
         width = 10;
      }
      if (height < 5) {
         height = 5;
      }
      this.textPaint = new Paint();
      this.textPaint.setAntiAlias(true);
      this.textPaint.setStyle(Paint.Style.FILL);
      this.textPaint.setTextSize(this.textSize);
      this.textPaint.setColor(this.settings.lineColor);
      // Maps the stored code 1 to 3 to a Typeface constant and writes the result back into
      // textStyle.
      switch (textStyle) {
         case 1:
            textStyle = Typeface.BOLD;
            break;
         case 2:
            textStyle = Typeface.ITALIC;
            break;
         case 3:
            textStyle = Typeface.BOLD_ITALIC;
            break;
         default:
            textStyle = Typeface.NORMAL;
            break;
      }
      final Typeface plain = FontSelector.createTypeface(this.context, this.settings.pointCount, this.textStyle);
      this.textPaint.setTypeface(plain);
      // yPosition sets the horizontal alignment around textX: 1 is left, 2 is right, and anything
      // else is centered.
      switch (this.settings.yPosition) {
         case 1:
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            break;
         case 2:
            this.textPaint.setTextAlign(Paint.Align.RIGHT);
            break;
         default:
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            break;
      }
      // smoothing and ratio are fractions of the box that place the text anchor.
      this.textX = (int) (this.settings.smoothing * width);
      this.textY = (int) (this.settings.ratio * height);
      final float halfDescent = this.textPaint.descent();
      final float halfAscent = this.textPaint.ascent();
      // ascent is negative, so half of ascent plus descent is the offset from the baseline to the
      // glyph middle, and subtracting it centers the text. Example: ascent -30 and descent 8 give
      // -11, so ratio 0.5 and height 80 put the baseline at 51.
      final int halfSpacing = (int) ((halfAscent + halfDescent) / 2.0F);
      this.textY -= halfSpacing;
      // The active and alert text paints copy the base paint, so they share font, size and
      // alignment and differ only in color.
      this.activeTextPaint = new Paint(this.textPaint);
      this.activeTextPaint.setColor(this.settings.textColor);
      this.alertTextPaint = new Paint(this.textPaint);
      this.fillPaint = DialogHelper.applyColor(this.alertTextPaint,this.settings.fillColor);
      this.fillPaint.setAntiAlias(true);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.borderPaint = DialogHelper.applyColor(this.fillPaint,this.settings.gridColor);
      this.borderPaint.setAntiAlias(true);
      this.borderPaint.setStyle(Paint.Style.STROKE);
      // The box is inset by half the border width so the stroke, which straddles the edge, stays
      // inside. Example: marginTop 4 and width 100 give left 2 and right 98.
      final float marginTop = this.settings.marginTop / 2.0F;
      this.rect = new RectF(marginTop, marginTop, this.width - marginTop, this.height - marginTop);
      this.borderPaint.setStrokeWidth(this.settings.marginTop);
      this.borderPaint.setColor(this.settings.backgroundColor);
      this.activeFillPaint = new Paint(this.fillPaint);
      this.activeFillPaint.setColor(this.settings.borderColor);
      this.alertFillPaint = new Paint(this.fillPaint);
      this.selectionPaint = DialogHelper.applyColor(this.alertFillPaint,this.settings.axisColor);
      // The selection frame starts white; onDraw switches it to red for the selected view.
      this.selectionPaint.setColor(Color.parseColor("#FFFFFF"));
      this.selectionPaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.selectionLineWidth));
      final Rect textBounds = new Rect();
      this.textPaint.getTextBounds("12.5g", 0, "12.5g".length(), textBounds);
      int layoutWidth = width;
      int layoutHeight = height;
      // The layout is at least the app minimum width and half the minimum height, while the box
      // itself is drawn at width by height.
      if (layoutWidth < ActivityMain.minViewWidth) {
         layoutWidth = ActivityMain.minViewWidth;
      }
      int minHeight = ActivityMain.minViewHeight / 2;
      if (layoutHeight < minHeight) {
         layoutHeight = minHeight;
      }
      final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
      this.setLayoutParams(layoutParams);
      // Priority 0 shows the trigger value or text; any other priority shows alertTitle.
      if (this.settings.priority == 0) {
         if (this.settings.mode2 == 0) {
            this.text = AppUtils.formatValue(this.settings.startAngle, this.settings.precision);
         } else {
            this.text = this.settings.notes;
         }
      } else {
         this.text = this.settings.alertTitle;
      }
      try {
         final Bitmap offscreen = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
         offscreen.eraseColor(0);
      } catch (OutOfMemoryError ignored) {
      }
      // Restarts polling and remote tracking from the new settings.
      this.pollInterval = this.settings.cacheTtlMs;
      this.lastRemoteValue = -1.233e-07;
      this.updateDisabledState();
      // labelCount 1 starts hidden outside edit mode; refresh changes visibility only when
      // labelCount is 0.
      if (this.settings.labelCount == 1) this.selected = true;
      else this.selected = false;
      if (this.selected & !ActivityMain.editMode) {
         setVisibility(View.INVISIBLE);
      } else {
         setVisibility(View.VISIBLE);
      }
      this.refreshActions();
      // connectionMode 1 skips the connect delay entirely.
      if (ActivityMain.connectionMode == 1) this.delayOnConnect = false;
   }

   /**
    * Records a raised alarm in the alarmStored table and may start the alarm sound. alarmType is 0
    * for numeric alarms and 1 for text alarms, and value is the reading as shown text.
    */
   public final void logAlarm(final int alarmType, final long datetime, final String value) {
      // Logging is off when the lock applies outside edit mode; otherwise the global logEnabled
      // option decides. The & binds tighter than ?:, so the lock and edit-mode tests together
      // choose the branch.
      if ((ActivityMain.messageOptions.alarmLogLock == 1 & !ActivityMain.editMode ? 0 : ActivityMain.alarmOptions.logEnabled) != 0) {
         // titleSize 0 turns logging off for this alarm.
         if (this.settings.titleSize == 0) {
            return;
         }
         // Only numeric alarms store the label as the symbol.
         final String alarmName = alarmType == 0 ? this.settings.label : "";
         final String alarmDescr = this.settings.unit;
         long sysfile = this.settings.timeoutMs;
         final int keyVersion = this.settings.enabled;
         final int compareState = this.settings.lastError;
         final int maxLength = this.settings.retryCount;
         final String message = this.settings.alertMessage;
         final String lcdAlarmValueAsText = value;
         final int alarmID = this.settings.selected;
         final SQLiteDatabase db = ActivityMain.alarmDatabase.getWritableDatabase();
         final ContentValues cv = new ContentValues();
         cv.put("alarmViewID", alarmID);
         cv.put("name", alarmDescr);
         cv.put("message", message);
         cv.put("symbol", alarmName);
         cv.put("alarmTime", datetime);
         cv.put("compareState", compareState);
         cv.put("alarmValueAsText", lcdAlarmValueAsText);
         cv.put("alarmValueType", alarmType);
         db.insert("alarmStored", null, cv);
         db.close();
         // Flags the new entry and shows the alarm indicator.
         ActivityMain.newAlarmStored = true;
         if (ActivityMain.alarmIndicator.getVisibility() != View.VISIBLE) ActivityMain.alarmIndicator.setVisibility(View.VISIBLE);
         // Muting stops any sound already running and also skips this one.
         if (ActivityMain.alarmOptions.muteSound == 1) {
            ActivityMain.alarmSoundActive = 0;
            ActivityMain.alarmSoundEndTime = 0;
            return;
         }
         long maxDuration = ActivityMain.alarmOptions.soundDuration;
         // retryCount selects the sound length: 1 or 3 keep this alarm's timeoutMs, 2 gives none,
         // and anything else uses the global duration. The result is then capped at the global
         // duration. Example: timeoutMs 20000, retryCount 1 and soundDuration 10000 give 10000.
         switch (maxLength) {
            case 1:
            case 3:
               break;
            case 2:
               sysfile = 0;
               break;
            default:
               sysfile = maxDuration;
               break;
         }
         if ((sysfile > maxDuration)) sysfile = maxDuration;
         // A running sound is left alone when compareState is 1; otherwise this alarm's sound
         // replaces it and ends sysfile ms from now.
         if (!((ActivityMain.alarmSoundActive > 0) & (compareState == 1)) && (sysfile > 0)) {
            ActivityMain.alarmSoundIndex = keyVersion;
            ActivityMain.alarmSoundActive = 1;
            ActivityMain.alarmSoundEndTime = Calendar.getInstance().getTimeInMillis() + sysfile;
         }
      }
   }

   @Override
   public final void onDraw(final Canvas canvas) {
      super.onDraw(canvas);
      if (alarmActive || disabled) {
         canvas.drawRoundRect(this.rect, settings.lineWidth, settings.lineWidth, this.alertFillPaint);
         if (settings.marginTop > 0) canvas.drawRoundRect(this.rect, settings.lineWidth, settings.lineWidth, this.borderPaint);
         canvas.drawText(text, textX, textY, this.alertTextPaint);
      } else if (conditionTrue) {
         canvas.drawRoundRect(this.rect, settings.lineWidth, settings.lineWidth, this.activeFillPaint);
         if (settings.marginTop > 0) canvas.drawRoundRect(this.rect, settings.lineWidth, settings.lineWidth, this.borderPaint);
         canvas.drawText(text, textX, textY, this.activeTextPaint);
      } else {
         canvas.drawRoundRect(this.rect, settings.lineWidth, settings.lineWidth, this.fillPaint);
         if (settings.marginTop > 0) canvas.drawRoundRect(this.rect, settings.lineWidth, settings.lineWidth, this.borderPaint);
         canvas.drawText(text, textX, textY, this.textPaint);
      }
      // Edit mode adds a frame; the -1 on the right and bottom keeps those lines inside the view's
      // pixels.
      if (ActivityMain.editMode) {
         final RelativeLayout parent = (RelativeLayout) getParent();
         final int id = parent.indexOfChild(this);
         if (ActivityMain.selectedView == id) {
            this.selectionPaint.setColor(Color.parseColor("#FF0000"));
         } else {
            this.selectionPaint.setColor(Color.parseColor("#FFFFFF"));
         }
         canvas.drawLine(0, 0, this.getWidth(), 0, this.selectionPaint);
         canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, this.selectionPaint);
         canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, this.selectionPaint);
         canvas.drawLine(0, 0, 0, this.getHeight(), this.selectionPaint);
      }
   }

   @Override
   public final boolean onTouchEvent(final MotionEvent event) {
      if (ActivityMain.editMode) {
         final int motion = event.getAction();
         switch (motion) {
            case MotionEvent.ACTION_DOWN:
                                                                      // Down records the time and the finger offset inside
                                                                      // the view, then selects this widget.
                                                                      touchDownTime = Calendar.getInstance().getTimeInMillis();
                                                                      if (!touchPending) touchPending = true;
                                                                      touchOffsetX = event.getX();
                                                                      touchOffsetY = event.getY();
                                                                      ActivityMain.setSelectedView(this);
                                                                      break;
            case MotionEvent.ACTION_UP:
                                                                      // On lift the current position is saved to the row.
                                                                      // A touch shorter than 300 ms then counts as a tap
                                                                      // and opens the editor if editing is allowed.
                                                                      ActivityMain.setSelectedIndex(-1);
                                                                      final int id2 = this.settings.selected;
                                                                      final double xx = this.getX();
                                                                      final double yy = this.getY();
                                                                      final SQLiteDatabase db2 = database.getWritableDatabase();
                                                                      final ContentValues cv2 = new ContentValues();
                                                                      cv2.put("x", xx);
                                                                      final String subID2 = ViewUtils.putDoubleAndFormatInt(yy, cv2, "y", id2);
                                                                      db2.update("alarmView", cv2, "ID = ?", new String[] { subID2 });
                                                                      final long timeStamp = MiscUtils.closeAndTimestamp(db2);
                                                                      final long timePassed = timeStamp - touchDownTime;
                                                                      touchPending = false;
                                                                      if (timePassed < 300 && AppUtils.isEditAllowed()) {
                                                                         final ItemEditor editor = new ItemEditor(context);
                                                                         editor.showEditor(this);
                                                                         break;
                                                                      }
                                                                      break;
            case MotionEvent.ACTION_MOVE:
                                                                      // Drags start only after 300 ms, so short taps do
                                                                      // not move the widget.
                                                                      if (Calendar.getInstance().getTimeInMillis() - touchDownTime <= 300) {
                                                                         break;
                                                                      }
                                                                      // A grid below 1 is treated as 1, which means no
                                                                      // snapping.
                                                                      int gridStepSize = ActivityMain.gridSize;
                                                                      if (gridStepSize < 1) {
                                                                         gridStepSize = 1;
                                                                      }
                                                                      dragX = this.getX() + event.getX() - touchOffsetX;
                                                                      dragY = this.getY() + event.getY() - touchOffsetY;
                                                                      // Snaps down to the grid. Example: grid 20 and raw
                                                                      // 157 give 140.
                                                                      dragX = (int) (dragX / gridStepSize) * gridStepSize;
                                                                      dragY = (int) (dragY / gridStepSize) * gridStepSize;
                                                                      if (dragX < 0) {
                                                                         dragX = 0;
                                                                      }
                                                                      // Once the widget passes the right edge, it snaps
                                                                      // back to the last grid step that fits. Example:
                                                                      // parent 500, width 130 and grid 20 give 360.
                                                                      if (dragX + this.getWidth() > ((View) this.getParent()).getWidth()) {
                                                                         dragX = (((View) this.getParent()).getWidth() - this.getWidth()) / gridStepSize * gridStepSize;
                                                                      }
                                                                      if (dragY < 0) {
                                                                         dragY = 0;
                                                                      }
                                                                      // The new position goes into settings so onUpdate
                                                                      // keeps it; the database write happens on lift.
                                                                      settings.scale = dragX;
                                                                      settings.shift = dragY;
                                                                      this.animate().x(dragX);
                                                                      final ViewPropertyAnimator animator = this.animate();
                                                                      final float toY = dragY;
                                                                      final long duration = 0L;
                                                                      ThrowUtils.animateY(animator, toY, duration);
                                                                      break;
            default:
         }
         // Stops the parent from intercepting the rest of this gesture.
         this.getParent().requestDisallowInterceptTouchEvent(true);
         return true;
      }
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            touchDownTime = Calendar.getInstance().getTimeInMillis();
            touchOffsetX = event.getX();
            touchOffsetY = event.getY();
            touchPending = true;
            // The long press is armed only when dataType is 1, and windowMs is the hold time.
            if (settings.dataType == 1) {
               handler.postDelayed(longPressRunnable, (long) settings.windowMs);
            }
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            // Lifting or cancelling before the delay prevents the dialog.
            touchPending = false;
            handler.removeCallbacks(longPressRunnable);
            break;
      }
      return super.onTouchEvent(event);
   }

   /**
    * Sends every stored command whose compareState matches s: 0 on a rising edge, 1 on a falling
    * edge or remote release, and 2 when the remote pin forces the alarm.
    */
   public final void runActions(final int s) {
      if (this.settings.history.size() > 0) for (int i = 0; i < this.settings.history.size(); ++i) {
         final ServerPinCommand action = this.settings.history.get(i);
         if (action.compareState == s) {
            ActivityMain.sendCommand(new Params(action.serverID, action.pinMode, action.pin, action.commandValue, action.unitID, action.registerFormat, action.functionID));
         }
      }
   }

   public final void sendSms(final double value) {
      // Sends only when the send lock does not apply, emailEnabled is on, lastState is non-zero
      // and more than holdMs has passed since the last send, timed by alarm start times. Example:
      // a last send at 1000000, holdMs 60000 and a new alarm at 1050000 give 50000, so nothing is
      // sent and lastSmsTime stays.
      if ((!(ActivityMain.messageOptions.sendLock == 1 & !ActivityMain.editMode) & ActivityMain.emailEnabled) && settings.lastState != 0 && this.alarmStartTime - this.lastSmsTime > this.settings.holdMs) {
         final String name = settings.unit;
         final String message = settings.alertMessage + ActivityMain.formatNumber(value) + settings.label;
         // The mail goes through EmailTask only when there are recipients and a user name; the
         // local notification below is shown either way.
         if (ActivityMain.emailRecipients.size() != 0 && ((String) ActivityMain.emailAccount.user).length() != 0) {
            final EmailTask sms = new EmailTask();
            final String pass = (String) ActivityMain.emailAccount.password;
            sms.showProgress = false;
            sms.resultMessage = "";
            sms.errorMessage = "";
            sms.execute((String) ActivityMain.emailAccount.user, pass, ActivityMain.emailRecipients, name, message);
         }
         final String sms_ = settings.alertMessage + ActivityMain.formatNumber(value);
         AppUtils.showNotification(this.context, sms_);
         this.lastSmsTime = this.alarmStartTime;
      }
   }

   public final void sendEmail(final double value) {
      // Needs smsEnabled, this alarm's vibrate flag and more than delayMs since the last send.
      // Each enabled entry of smsRecipients then gets its own worker thread carrying the message
      // and phone number.
      if (!ActivityMain.smsEnabled) return;
      if (this.settings.vibrate == 0) return;
      if (this.alarmStartTime - this.lastEmailTime > this.settings.delayMs) {
         final String email = this.settings.alertMessage + ActivityMain.formatNumber(value) + this.settings.label;
         if (ActivityMain.smsRecipients.size() != 0) {
            for (int i = 0; i < ActivityMain.smsRecipients.size(); ++i) {
               final SmsRecipient recipient = ActivityMain.smsRecipients.get(i);
               if (recipient.enabled == 1) {
                  final ActivityMain activity = ActivityMain.appContext;
                  final SmsConfig config = ActivityMain.smsConfig;
                  final String to = recipient.phoneNumber;
                  final FileLocker ExSettings = new FileLocker();
                  ExSettings.path = email;
                  ExSettings.channel = recipient;
                  final TwitterInsertThread retrofitTwitterInsert = new TwitterInsertThread(activity, config, email, to, ExSettings);
                  retrofitTwitterInsert.start();
               }
            }
         }
         // The send time is recorded even when no recipient was enabled.
         this.lastEmailTime = this.alarmStartTime;
      }
   }

   /**
    * Rebuilds the single read command that getItems hands out; maxValue 1010 or 1011 leaves the
    * list empty.
    */
   public final void refreshActions() {
      this.actions.clear();
      if (this.settings.maxValue == 1011 || this.settings.maxValue == 1010) return;
      this.actions.add(new Params(this.settings.step, this.settings.maxValue, this.settings.minValue, 1, this.settings.counter, this.settings.mode, this.settings.checked));
   }

   public final void updateDisabledState() {
      // Disabled when none of the four flags is 1. Of these, titleSize gates logAlarm, vibrate
      // gates sendEmail and lastState gates sendSms.
      this.disabled = (this.settings.titleSize != 1) && (this.settings.vibrate != 1) && (this.settings.lastState != 1) && (this.settings.orientation != 1);
   }
}
