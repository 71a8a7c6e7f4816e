/*
 * Shows an RGB color as an HSV wheel and keeps it in step with three remote pins, one per channel.
 * Periodic polling goes through getItems, which hands out the read requests from buildPendingList,
 * and refresh, which turns the red, green and blue readings into hsv and redraws. Touches on the
 * wheel, on the lower brightness band and on the upper swatch band, or colors chosen in the picker
 * dialog, change hsv and currentColor, and sendCurrentColor queues the three channel writes.
 * sendCurrentColor also sets suppressUpdate for 500 ms, so refresh does not overwrite a color the
 * user just set. In edit mode, touches drag the widget on a grid and save its position to the
 * "rgb" table instead.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ColorPicker;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class ColorWheelView extends HmiWidget {
  /**
   * Drawn at the top-left corner whenever config.serverId is below 1.
   */
  public Bitmap noServerBitmap = null;
  public final Context context;
  public Path colorArc;
  public int brightnessRadius;
  public int sliderRadius;
  public int ringInnerRadius;
  public int ringOuterRadius;
  public int markerOuterRadius;
  public int ringRadius;
  public Path sliderArc;
  public int markerRadius;
  public int drawWidth;
  public int drawHeight;
  public float touchDownX;
  public float touchDownY;
  public float posX;
  public float posY;
  public int width;
  public int height;
  public int centerX;
  public int centerY;
  public final GraphSettings2 config;
  /**
   * Holds the refresh period copied from config.refreshPeriod; getItems treats -1000 as "never
   * poll" and -2000 as "poll once, then switch to -1000".
   */
  public long lastUpdateTime = 0;
  /**
   * Earliest time at which getItems returns the read list again; reset sets it to 0 so the next
   * call polls at once.
   */
  public long nextSendTime = 0;
  /**
   * Minimum gap in milliseconds between immediate sends while dragging with sendMode 1.
   */
  public final int throttleMs = 100;
  /**
   * Hue in degrees, 0 to 360 from the touch math, then saturation and value, each 0 to 1; it is
   * the color that onDraw shows and that setColor, refresh and the picker overwrite.
   */
  public float[] hsv = new float[]{0f, 0f, 1f}; // H, S, V
  /**
   * Set by refresh when the disable pin reads config.disableValue; while true, non-edit touches
   * change nothing.
   */
  public boolean atMax = false;
  /**
   * Initial value for the change checks in refresh: any reading that differs from it counts as
   * new, and reset writes it back so the next refresh reprocesses the pins.
   */
  public double lastValue = -4.5e-6;
  public double lastRed = -4.5e-6,lastGreen = -4.5e-6, lastBlue = -4.5e-6;
  /**
   * Color sent by sendCurrentColor; it is set from hsv by touches and by the picker, but not by
   * refresh or setColor.
   */
  public int currentColor = 0xFFFFFFFF; // default to white
  /**
   * True while a touch gesture is changing the color; refresh does nothing while it is set, and
   * ACTION_UP sends the color only if it is set.
   */
  public boolean tracking = false;
  public final Paint huePaint;
  public Bitmap maxBitmap = null;
  public Bitmap minBitmap = null;
  /**
   * Side in pixels of the brightness icons, recomputed in onUpdate as sliderRatio times the width.
   */
  public int thumbSize = 10;
  public boolean suppressUpdate = false;
  /**
   * Read requests for the three channel pins, rebuilt by buildPendingList and returned as the same
   * list instance by getItems.
   */
  public final ArrayList<Params> pendingUpdates = new ArrayList<>();
  public final Paint ringPaint;
  public final ClassDatabase activity;
  public final RectF ringRect;
  public final Paint fillPaint;
  public final RectF thumbRect;
  public final RectF innerRect;
  public final RectF outerRect;
  public final Paint markerPaint;
  public final RectF markerRect;
  public final Paint labelPaint;
  public boolean pressed = false;
  /**
   * Press time of the last edit-mode touch; in use mode it also serves as the timestamp of the
   * last throttled send.
   */
  public long mLastPressTime = 0;
  /**
   * Current gesture kind: 1 means hue and saturation inside the wheel, 2 means the brightness
   * band, -1 means a press that hit no region, and 0 is set on release.
   */
  public int mMoveMode = 0;
  public final Handler handler = new Handler();

  /**
   * Posted by the drag throttle and cancelled before each new post, so only the latest color of a
   * fast drag is sent, 200 ms after its last move.
   */
  public final Runnable sendRunnable = new Runnable() {
    @Override
    public void run() {
      sendCurrentColor();
      invalidate();
    }
  };


  /**
   * Posted by sendCurrentColor; it lets refresh read the pins again.
   */
  public final Runnable enableRunnable = new Runnable() {
    @Override
    public void run() {
      suppressUpdate = false;
    }
  };

  @Override
  public final boolean hitTest(int serverID, int connectionID) {
    GraphSettings2 config = this.config;
    if (serverID == config.serverId) {
      config.serverId = -1;
      if (connectionID == 0) {
        SQLiteDatabase db = activity.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("serverID", 0);
        cv.put("pinMode_R", -1);
        cv.put("pinMode_G", -1);
        cv.put("pinMode_B", -1);
        db.update("rgb", cv, "ID = ?", new String[]{String.valueOf(config.id)});
        db.close();
        return false;
      } else {
        onAttach();
        return true;
      }
    } else {
      return false;
    }
  }

  @Override
  public final View createPanel(int parentId, ClassDatabase activity) {
    try {
      GraphSettings2 cloned = (GraphSettings2) config.clone();
      cloned.panelId = parentId;
      long id = activity.saveRgb(cloned);
      if (id > 0L) {
        cloned.id = (int) id;
        return new ColorWheelView(context, cloned);
      } else {
        return null;
      }
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  @Override
  public final ArrayList getItems(int updateID, long currentTime) {
    if (updateID == this.config.serverId) {
      if (lastUpdateTime != -1000L && currentTime > nextSendTime) {
        nextSendTime = currentTime + lastUpdateTime;
        if (lastUpdateTime == -2000L) {
          lastUpdateTime = -1000L;
        }
        return pendingUpdates;
      }
    }
    return null;
  }

  @Override
  public final void refresh() {
    // Pin readings are ignored during a touch gesture and during the 500 ms after a send.
    if (!tracking && !suppressUpdate) {
      GraphSettings2 config = this.config;

      boolean needsRefresh = false;
      // The color is processed only when some channel's raw reading differs from its previous raw reading.
      // 1.65656e-10 is treated as 0. The value is scaled by valueScale, rounded and clamped to
      // 0..255; for example, with valueScale 255 a reading of 0.5 becomes round(127.5) = 128.
      double rd = ActivityMain.readPinValue(config.pinType, config.pinRed, config.serverId, config.dataFormat, config.dataOption);
      if (rd != lastRed) {
        lastRed = rd;
        Log.e("alex","=============lifepulse  valueR="+rd);
        needsRefresh = true;
      }
      if (rd == 1.65656e-10) rd = 0;
      rd = Math.round(rd * config.valueScale);
      if (rd < 0) rd = 0;
      else if (rd > 255) rd = 255;

      double gd = ActivityMain.readPinValue(config.pinType, config.pinGreen, config.serverId, config.dataFormat, config.dataOption);
      if (gd != lastGreen) {
        lastGreen = gd;
        Log.e("alex","=============lifepulse  valueG="+gd);
        needsRefresh = true;
      }
      if (gd == 1.65656e-10) gd = 0;
      gd = Math.round(gd * config.valueScale);
      if (gd < 0) gd = 0;
      else if (gd > 255) gd = 255;

      double bd = ActivityMain.readPinValue(config.pinType, config.pinBlue, config.serverId, config.dataFormat, config.dataOption);
      if (bd != lastBlue) {
        lastBlue = bd;
        Log.e("alex","=============lifepulse  valueB="+bd);
        needsRefresh = true;
      }
      if (bd == 1.65656e-10) bd = 0;
      bd = Math.round(bd * config.valueScale);
      if (bd < 0) bd = 0;
      else if (bd > 255) bd = 255;

      // The color is rebuilt from the scaled values of all three channels, even though only one
      // raw reading may have changed; it is then mirrored to the output pin when one is set.
      if (needsRefresh) {
        int colour= Color.rgb((int) rd, (int) gd,(int)bd);
        Log.e("alex","=============%%1======color="+colour);
        Color.colorToHSV(colour,hsv);
        Log.e("alex","=============%%2======color="+colour);
        if (config.outputPin > 0) {
          ActivityMain.addCommand(new Params(colour, config.outputType, config.outputPin, config.outputServer));
        }
        invalidate();
      }

      // The disable pin sets two independent flags: atMax blocks color changes, and selected hides
      // the view outside edit mode. A reading equal to 1.65656e-10 is stored as lastValue without
      // changing either flag.
      if (config.disablePinType > 0) {
        double val = ActivityMain.readPinValue(config.disablePinType, config.disablePin, config.disableServerId, 0, 0);
        if (val != lastValue) {
          if (val == 1.65656e-10) {
            lastValue = val;
          } else {
            atMax = val == config.disableValue;
            selected = val == config.hideValue;
            if (selected & !ActivityMain.editMode) {
              this.setVisibility(View.INVISIBLE);
            } else {
              this.setVisibility(View.VISIBLE);
            }

            invalidate();
            lastValue = val;
          }
        }
      }
    }
  }
  @Override
  public final void reset() {
    buildPendingList();
    lastUpdateTime = config.refreshPeriod;
    nextSendTime = 0;
    lastRed = lastGreen = lastBlue = -4.5e-6;
  }

  /**
   * Converts the shown HSV color to ARGB; this can differ from currentColor after a refresh or
   * setColor.
   */
  public int getColor() {
    return Color.HSVToColor(hsv);
  }

  @Override
  public int getDatabaseID() {
    return config.id;
  }

  @Override
  public int getServerID() {
    return config.serverId;
  }

  @Override
  public int getType() {
    return 49000;
  }

  @Override
  public int getViewOrder() {
    return config.viewOrder;
  }

  /**
   * Copies shared icons and the controller database from ActivityMain, so those must be set first.
   * The paints and rectangles are reused by onDraw, and onUpdate fills in the geometry and builds
   * the wheel background at the end.
   */
  public ColorWheelView(Context context, GraphSettings2 attrs) {
    super(context);
    this.setClickable(true);
    this.setOnClickListener(this);
    this.config = attrs;
    this.context = context;
    this.activity = ActivityMain.controller;
    this.noServerBitmap = ActivityMain.noServerIcon;
    this.labelPaint = new Paint();
    this.labelPaint.setColor(Color.parseColor("#FFFFFF"));
    this.labelPaint.setStrokeWidth(AppUtils.toStrokeWidth(ActivityMain.frameLineWidth));
    this.labelPaint.setAntiAlias(true);
    this.labelPaint.setTextAlign(Paint.Align.CENTER);
    new Paint(this.labelPaint);
    this.ringPaint = new Paint();
    this.ringPaint.setStyle(Paint.Style.STROKE);
    this.ringPaint.setARGB(128, 0, 0, 0);
    this.markerPaint = new Paint();
    this.markerPaint.setStrokeWidth(4.0f);
    this.markerPaint.setStyle(Paint.Style.STROKE);
    this.huePaint = new Paint();
    this.huePaint.setAntiAlias(true);
    this.huePaint.setDither(true);
    this.fillPaint = new Paint();
    this.fillPaint.setAntiAlias(true);
    this.outerRect = new RectF();
    this.innerRect = new RectF();
    this.ringRect = new RectF();
    this.markerRect = new RectF();
    this.thumbRect = new RectF();
    this.onUpdate();
  }

  /**
   * Request pin type 1010 gives an empty list, so getItems then returns an empty list; otherwise
   * there is one request per channel, in red, green, blue order.
   */
  public final void buildPendingList() {
    this.pendingUpdates.clear();
    GraphSettings2 config = this.config;
    if (config.pinType != 1010) {
      this.pendingUpdates.add(new Params(config.serverId,config.pinType,config.pinRed, 1,config.dataFormat,config.commandMode,config.dataOption));
      this.pendingUpdates.add(new Params(config.serverId,config.pinType,config.pinGreen, 1,config.dataFormat,config.commandMode,config.dataOption));
      this.pendingUpdates.add(new Params(config.serverId,config.pinType,config.pinBlue, 1,config.dataFormat,config.commandMode,config.dataOption));
    }
  }

  @Override
  public final void onAttach() {
    int id = this.config.id;
    final SQLiteDatabase db = activity.getWritableDatabase();
    String query = MessageHelper.concatWithInt(id, "DELETE FROM rgb where ID='", "'");
    try {
      db.execSQL(query);
    } catch (Exception e) {
    }

    db.close();
    ((RelativeLayout) this.getParent()).removeView(this);
  }

  @Override
  public final void setViewOrder(int order) {
  }

  @Override
  public final void bindData(ClassDatabase activity) {
    activity.saveRgb(this.config);
  }

  @Override
  public final void saveViewOrder(int order, ClassDatabase database) {
    String[] args = new String[1];
    GraphSettings2 config = this.config;
    config.viewOrder = order;
    int id = config.id;
    SQLiteDatabase db = database.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("rgb", Integer.valueOf(order));
    try {
      args[0] = String.valueOf(id);
      db.update("rgb", values, "ID = ?", args);
    } catch (Exception e) {
    }
    db.close();
  }

  @Override
  public final void onUpdate() {
    GraphSettings2 config = this.config;
    setX((float) config.left);
    setY((float) config.top);
    this.width = config.size;
    this.height = config.size;

    // Sizes below 8 pixels are raised to 8, so the radii below are not computed from a degenerate
    // square.
    if (this.width < 8) {
      this.width = 8;
    }

    if (this.height < 8) {
      this.height = 8;
    }

    this.centerX = this.width / 2;
    this.centerY = this.height / 2;
    this.drawWidth = this.width;
    this.drawHeight = this.height;
    // The layout may be larger than the wheel, which is drawn only in the width-by-height square.
    if (this.width < ActivityMain.minViewWidth) {
      this.drawWidth = ActivityMain.minViewWidth;
    }
    if (this.height < ActivityMain.minViewHeight) {
      this.drawHeight = ActivityMain.minViewHeight;
    }

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.drawWidth, this.drawHeight);
    this.setLayoutParams(layoutParams);
    if (this.drawWidth != ActivityMain.minViewWidth) {
      int currentHeight = this.drawHeight;
      int minHeight = ActivityMain.minViewHeight;
    }

    this.lastUpdateTime = config.refreshPeriod;
    if (config.disablePinType <= 0) {
      atMax = false;
      selected = false;
    }

    this.colorArc = new Path();
    this.sliderArc = new Path();
    // Display mode 1 is the plain circle, which needs none of this geometry.
    if (config.displayMode != 1) {
      int wheelWidth = this.width;
      int wheelHeight = this.height;
      int cx = wheelWidth / 2;
      int cy = wheelHeight / 2;
      // Worked example with width 200 and sliderRatio 0.1: gap 4, margin 8, brightnessRadius 20,
      // ringEdge 92, markerOuterRadius 72, ringRadius 68, markerRadius 82, and band rectangles of
      // radius 92 and 72 around center 100.
      int gap = wheelWidth * 2 / 100;
      int margin = wheelWidth * 4 / 100;
      this.brightnessRadius = (int) (config.sliderRatio * (double) wheelWidth);
      this.sliderRadius = this.brightnessRadius;
      int ringEdge = cx - margin;
      this.markerOuterRadius = ringEdge - this.brightnessRadius;
      this.ringRadius = this.markerOuterRadius - gap;
      // Midline of the band between radius markerOuterRadius and ringEdge, which is where the
      // icons and the brightness marker sit.
      this.markerRadius = ringEdge - this.brightnessRadius / 2;
      this.ringInnerRadius = ringEdge;
      this.ringOuterRadius = this.markerOuterRadius;
      this.outerRect.set((float) (cx - ringEdge), (float) (cy - ringEdge), (float) (cx + ringEdge), (float) (cy + ringEdge));
      int radius = this.markerOuterRadius;
      this.innerRect.set((float) (cx - radius), (float) (cy - radius), (float) (cx + radius), (float) (cy + radius));
      radius = this.ringInnerRadius;
      this.ringRect.set((float) (cx - radius), (float) (cy - radius), (float) (cx + radius), (float) (cy + radius));
      radius = this.ringOuterRadius;
      this.markerRect.set((float) (cx - radius), (float) (cy - radius), (float) (cx + radius), (float) (cy + radius));
      this.thumbSize = (int) (config.sliderRatio * (double) wheelWidth);
      if (this.thumbSize > 0) {
        this.maxBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.brightness_max);
        this.maxBitmap = Bitmap.createScaledBitmap(this.maxBitmap, this.thumbSize, this.thumbSize, true);
        this.minBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.brightness_min);
        this.minBitmap = Bitmap.createScaledBitmap(this.minBitmap, this.thumbSize, this.thumbSize, true);
      }

      int bitmapWidth = this.width;
      int bitmapHeight = this.height;
      float wheelRadius = (float) this.ringRadius;
      Paint wheelPaint = new Paint();
      wheelPaint.setAntiAlias(true);
      wheelPaint.setDither(true);
      Bitmap wheelBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
      int[] hueColors = new int[13];
      float[] hueHsv = new float[]{0.0F, 1.0F, 1.0F};

      // Thirteen stops, 30 degrees apart, starting at hue 180 so that the gradient's 0-degree
      // direction, the positive x axis, matches the hue = atan2 + 180 mapping used by touches and
      // by onDraw; the last stop repeats the first to close the circle.
      for (int step = 0; step < 13; ++step) {
        hueHsv[0] = (float) ((step * 30 + 180) % 360);
        hueColors[step] = Color.HSVToColor(hueHsv);
      }

      hueColors[12] = hueColors[0];
      float wheelCenterX = (float) (bitmapWidth / 2);
      float wheelCenterY = (float) (bitmapHeight / 2);
      SweepGradient hueGradient = new SweepGradient(wheelCenterX, wheelCenterY, hueColors, (float[]) null);
      // Fades from opaque white at the center to transparent white at ringRadius; drawn over the
      // hue sweep, this gives saturation 0 at the center and 1 at the rim.
      RadialGradient fadeGradient = new RadialGradient(wheelCenterX, wheelCenterY, wheelRadius, -1, 16777215, Shader.TileMode.CLAMP);
      wheelPaint.setShader(new ComposeShader(hueGradient, fadeGradient, PorterDuff.Mode.SRC_OVER));
      Canvas wheelCanvas = new Canvas(wheelBitmap);
      wheelCanvas.drawCircle(wheelCenterX, wheelCenterY, wheelRadius, wheelPaint);
      if (this.thumbSize > 0) {
        // brightness icons at both ends of the slider
        float minCos = (float) Math.cos(-0.47123889803846897);
        float minSin = (float) Math.sin(-0.47123889803846897);
        float halfThumb = (float) (this.thumbSize / 2);
        wheelCanvas.drawBitmap(this.minBitmap, minCos * (float) this.markerRadius + wheelCenterX - halfThumb, minSin * (float) this.markerRadius + wheelCenterY - halfThumb, null);
        // -2.6704 rad is about -153 degrees, inside the -165 to -135 touch band that sets
        // brightness to 1.
        float maxCos = (float) Math.cos(-2.670353755551324);
        float maxSin = (float) Math.sin(-2.670353755551324);
        halfThumb = (float) (this.thumbSize / 2);
        wheelCanvas.drawBitmap(this.maxBitmap, maxCos * (float) this.markerRadius + wheelCenterX - halfThumb, maxSin * (float) this.markerRadius + wheelCenterY - halfThumb, null);
      }

      // The wheel and icons are a static background; onDraw only adds the thumb, the swatch, the
      // slider and the markers.
      this.setBackground(new BitmapDrawable(this.getResources(), wheelBitmap));
      Matrix rotation = new Matrix();
      rotation.preRotate(90.0F, (float) cx, (float) cy);
      if (this.brightnessRadius > 0) {
        // Upper band from 230 to 310 degrees, matching the -135 to -50 degree touch band that
        // opens the picker; onDraw fills it with the current color.
        this.colorArc.arcTo(this.ringRect, 230.0F, 80.0F);
        this.colorArc.arcTo(this.markerRect, -50.0F, -80.0F);
      }

      if (this.sliderRadius > 0) {
        // Lower half-ring: the outer arc runs from the left through the bottom to the right, a
        // line goes in to the inner radius, and the inner arc runs back through the bottom, so the
        // band matches the brightness touch area.
        this.sliderArc.moveTo(this.outerRect.left, (float) cy);
        this.sliderArc.arcTo(this.outerRect, 180.0F, -180.0F);
        this.sliderArc.lineTo(this.innerRect.right, (float) cy);
        this.sliderArc.arcTo(this.innerRect, 0.0F, 180.0F);
        this.sliderArc.lineTo(this.outerRect.left, (float) cy);
      }

      // Thumb outline width grows with the wheel, for example 68 * 0.01 + 1 = 1.68, truncated to
      // 1.
      this.ringPaint.setStrokeWidth((float) ((int) ((double) this.ringRadius * 0.01 + 1.0)));
    }

    if (ActivityMain.editMode) {
      this.setVisibility(View.VISIBLE);
    }

    this.invalidate();
    this.buildPendingList();
  }

  @Override
  public final void onDestroy() {
    new ItemEditor(this.context).show(this);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int color = Color.HSVToColor(this.hsv);
    Paint fill = this.fillPaint;
    fill.setColor(color);
    GraphSettings2 config = this.config;
    if (config.displayMode != 1) {
      double hueRadians = (float) Math.toRadians(this.hsv[0]);
      int thumbX = (int) (-Math.cos(hueRadians) * this.hsv[1] * this.ringRadius) + this.centerX;
      int thumbY = (int) (-Math.sin(hueRadians) * this.hsv[1] * this.ringRadius) + this.centerY;
      // The thumb square is twice 6% of ringRadius on a side, for example 8 pixels for ringRadius
      // 68.
      float thumbSpan = (float) this.ringRadius * 0.06F;
      float halfSpan = thumbSpan;
      int thumbLeft = (int) ((float) thumbX - halfSpan);
      int thumbTop = (int) ((float) thumbY - halfSpan);
      int thumbExtent = (int) (thumbSpan * 2.0F);
      this.thumbRect.set((float) thumbLeft, (float) thumbTop, (float) (thumbLeft + thumbExtent), (float) (thumbTop + thumbExtent));
      canvas.drawOval(this.thumbRect, this.ringPaint);
      if (this.brightnessRadius > 0) {
        canvas.drawPath(this.colorArc, fill);
        float[] fullBrightness = this.hsv;
        fullBrightness = new float[]{fullBrightness[0], fullBrightness[1], 1.0F};
        // Three evenly spaced stops give black at 0 degrees (right), the full-brightness hue at
        // 180 degrees (left) and white at the top, which the lower half-band never reaches.
        SweepGradient brightnessGradient = new SweepGradient((float) this.centerX, (float) this.centerY, new int[]{-16777216, Color.HSVToColor(fullBrightness), -1}, null);
        Paint sliderPaint = this.huePaint;
        sliderPaint.setShader(brightnessGradient);
        canvas.drawPath(this.sliderArc, sliderPaint);
        Paint marker = this.markerPaint;
        marker.setColor(-16777216);
        // Brightness V maps to angle V times pi: 0 is at the right, 0.5 at the bottom and 1 at the
        // left, which is the inverse of the brightness touch mapping.
        double brightnessAngle = this.hsv[2] * Math.PI;
        float markerCos = (float) Math.cos(brightnessAngle);
        float markerSin = (float) Math.sin(brightnessAngle);
        // A dark ring and, 4 pixels inside it, a light ring; with markerPaint's 4-pixel stroke
        // these form a two-tone marker.
        canvas.drawCircle((float) this.markerRadius * markerCos + (float) this.centerX, (float) this.markerRadius * markerSin + (float) this.centerY, (float) (this.brightnessRadius / 2), marker);
        marker.setColor(-3355444);
        canvas.drawCircle(markerCos * (float) this.markerRadius + (float) this.centerX, markerSin * (float) this.markerRadius + (float) this.centerY, (float) (this.brightnessRadius / 2 - 4), marker);
      }
    } else {
      // Plain mode: the whole square is a disk of the current color.
      int radius = this.centerX;
      canvas.drawCircle((float) radius, (float) this.centerY, (float) radius, fill);
    }

    Paint borderPaint = this.labelPaint;
    if (this.config.serverId < 1) {
      canvas.drawBitmap(this.noServerBitmap, 0.0F, 0.0F, borderPaint);
    }

    // Edit-mode frame, red when this view's index in its parent equals ActivityMain.selectedView,
    // white otherwise.
    if (ActivityMain.editMode) {
      int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
      if (ActivityMain.selectedView == index) {
        borderPaint.setColor(Color.parseColor("#FF0000"));
      } else {
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
      }

      canvas.drawLine(0.0F, 0.0F, (float) this.getWidth(), 0.0F, borderPaint);
      canvas.drawLine((float) (this.getWidth() - 1), 0.0F, (float) (this.getWidth() - 1), (float) (this.getHeight() - 1), borderPaint);
      canvas.drawLine(0.0F, (float) (this.getHeight() - 1), (float) (this.getWidth() - 1), (float) (this.getHeight() - 1), borderPaint);
      canvas.drawLine(0.0F, 0.0F, 0.0F, (float) this.getHeight(), borderPaint);
    }
  }

  @Override
  public final void onMeasure(int widthSpec, int heightSpec) {
    int widthSize = MeasureSpec.getSize(widthSpec);
    int heightSize = MeasureSpec.getSize(heightSpec);
    int side = Math.min(widthSize, heightSize);
    this.setMeasuredDimension(side, side);
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    Bundle colorState;
    if (state instanceof Bundle) {
      colorState = (Bundle) state;
      this.hsv = colorState.getFloatArray("color");
      super.onRestoreInstanceState(colorState.getParcelable("super"));
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    Bundle colorState = new Bundle();
    colorState.putFloatArray("color", this.hsv);
    colorState.putParcelable("super", super.onSaveInstanceState());
    return colorState;
  }
  public long lastColorPickTime = 0;
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (ActivityMain.editMode) {
      switch (event.getAction()) {
        case 0:
          Calendar pressCalendar = Calendar.getInstance();
          this.mLastPressTime = pressCalendar.getTimeInMillis();
          if (!this.pressed) {
            this.pressed = true;
          }

          this.touchDownX = event.getX();
          this.touchDownY = event.getY();
          ActivityMain.setSelectedView(this);
          break;
        // On release the position is stored, and a press shorter than 300 ms opens the editor when
        // AppUtils.canEdit() allows it.
        case 1:
          ActivityMain.setTouchMode(-1);

          int id = this.config.id;
          double newX = (double) this.getX();
          double newY = (double) this.getY();
          SQLiteDatabase db = this.activity.getWritableDatabase();
          ContentValues values = new ContentValues();
          values.put("x", newX);
          String[] args = new String[]{ViewUtils.putDoubleAndFormatInt(newY, values, "y", id)};
          db.update("rgb", values, "ID = ?", args);
          db.close();
          if (ActivityMain.editMode) {
            long pressDuration = Calendar.getInstance().getTimeInMillis() - this.mLastPressTime;
            this.pressed = false;
            if (pressDuration < 300L && AppUtils.canEdit()) {
              new ItemEditor(this.context).show(this);
            }
          }

          this.mMoveMode = 0;
          break;
        case 2:
          // Dragging starts only after a 300 ms hold. The new position is snapped down to the
          // grid, for example 137 becomes 130 with grid 10, and clamped at the left, top and right
          // edges of the parent.
          if (Calendar.getInstance().getTimeInMillis() - this.mLastPressTime > 300L) {
            this.posX = event.getX() + this.getX() - this.touchDownX;
            this.posY = event.getY() + this.getY() - this.touchDownY;
            int grid = ActivityMain.gridSize;
            this.posX = (float) ((int) (this.posX / (float) grid) * grid);
            this.posY = (float) ((int) (this.posY / (float) grid) * grid);
            if (this.posX < 0.0F) {
              this.posX = 0.0F;
            }

            if (this.posX + (float) this.getWidth() > (float) ((View) this.getParent()).getWidth()) {
              int maxX = ((View) this.getParent()).getWidth() - this.getWidth();
              int snap = ActivityMain.gridSize;
              this.posX = (float) (maxX / snap * snap);
            }

            if (this.posY < 0.0F) {
              this.posY = 0.0F;
            }

            GraphSettings2 config = this.config;
            config.left = this.posX;
            config.top = this.posY;
            ThrowUtils.animateY(this.animate().x(this.posX), this.posY, 0L);
          }
          break;
        default:
      }

      this.getParent().requestDisallowInterceptTouchEvent(true);
      return true;

    } else {
      // mLastPressTime is set by the press handling below, so the first move of a drag is within
      // throttleMs of it and is deferred through sendRunnable.
      if (!this.atMax) {
        GraphSettings2 config = this.config;
        if (config.displayMode == 1) {
          // Plain circle style: a touch opens the color picker
          if (config.pickerEnabled == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            showColorPickerDialog();
          }
        } else {
          int action = event.getAction();
          if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
              if (action == MotionEvent.ACTION_MOVE && this.tracking) {
                int dx = (int) event.getX() - this.getWidth() / 2;
                int dy = (int) event.getY() - this.getHeight() / 2;
                double distance = Math.sqrt((double) (dy * dy + dx * dx));
                if (this.mMoveMode == 1) {
                  if (distance > (double) this.ringRadius) {
                    distance = (double) this.ringRadius;
                  }

                  // Same mapping as on press: a touch directly below the center gives atan2 = 90
                  // degrees, so hue 270, and the distance, capped at ringRadius, gives saturation.
                  this.hsv[0] = (float) (Math.toDegrees(Math.atan2((double) dy, (double) dx)) + 180.0D);
                  this.hsv[1] = Math.max(0.0F, Math.min(1.0F, (float) (distance / (double) this.ringRadius)));
                  this.currentColor = Color.HSVToColor(this.hsv);

                  if (config.outputPin >= 0) {
                    ActivityMain.addCommand(new Params(this.currentColor, config.outputType, config.outputPin, config.outputServer));
                  }

                  if (config.sendMode == 1) {
                    // Use debounced send
                    handler.removeCallbacks(sendRunnable);
                    // Leading-edge throttle: send if 100 ms have passed since the last send,
                    // otherwise defer 200 ms, so a burst ends with its last color sent.
                    if (System.currentTimeMillis() > mLastPressTime + throttleMs) {
                      sendCurrentColor();
                      mLastPressTime = System.currentTimeMillis();
                    } else {
                      handler.postDelayed(sendRunnable, 200);
                    }
                  }
                  invalidate();
                } else if (this.mMoveMode == 2) {
                  // Touches above the horizontal axis are flattened onto it, so they give 0 on the
                  // right and 1 on the left; below the axis, brightness is the angle over pi, for
                  // example 0.5 straight down.
                  if (dy < 0) dy = 0;
                  this.hsv[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2((double) dy, (double) dx) / Math.PI));
                  this.currentColor = Color.HSVToColor(this.hsv);

                  if (config.outputPin >= 0) {
                    ActivityMain.addCommand(new Params(this.currentColor, config.outputType, config.outputPin, config.outputServer));
                  }

                  // Use debounced send
                  if (config.sendMode == 1) {
                    handler.removeCallbacks(sendRunnable);
                    if (System.currentTimeMillis() > mLastPressTime + throttleMs) {
                      sendCurrentColor();
                      mLastPressTime = System.currentTimeMillis();
                    } else {
                      handler.postDelayed(sendRunnable, 200);
                    }
                  }
                  invalidate();
                }
              }

            } else {
              // A deferred drag send is dropped here because the final color is sent directly when
              // tracking; this is the only send for sendMode values other than 1.
              handler.removeCallbacks(sendRunnable);

              mMoveMode = 0;
              currentColor = Color.HSVToColor(hsv);
              if (this.tracking) {
                sendCurrentColor();
              }
              if (config.outputPin >= 0) {
                ActivityMain.addCommand(new Params((double) this.currentColor, config.outputType, config.outputPin, config.outputServer));
              }
              invalidate();

              this.tracking = false;
            }
          } else {
            int dx = (int) event.getX() - this.getWidth() / 2;
            int dy = (int) event.getY() - this.getHeight() / 2;
            double distance = Math.sqrt((double) (dy * dy + dx * dx));
            // The press region fixes the gesture: inside the ring means hue and saturation, the
            // angle bands outside it are picker, minimum, maximum and the brightness slider, and
            // gaps between the bands leave mode -1, where moves do nothing.
            this.mMoveMode = -1;
            if (distance <= (double) this.ringRadius) {
              this.mMoveMode = 1;
            } else {
              float angle = (float) Math.toDegrees(Math.atan2((double) dy, (double) dx));
              // atan2 angles are screen angles with y downward, so this band is the upper swatch;
              // without pickerEnabled the press falls through and changes nothing.
              if (angle > -135.0F & angle < -50.0F) {
                if (config.pickerEnabled == 1) {
                  showColorPickerDialog();
                  return super.onTouchEvent(event);
                }
              } else if (angle > -45.0F & angle < -15.0F) {
                this.hsv[2] = 0.0F;
                if (config.sendMode == 1) {
                  this.currentColor = Color.HSVToColor(this.hsv);
                  this.sendCurrentColor();
                  if (config.outputPin >= 0) {
                    ActivityMain.addCommand(new Params((double) this.currentColor, config.outputType, config.outputPin, config.outputServer));
                  }
                }

                // Without immediate sending, tracking makes the coming ACTION_UP send this
                // brightness.
                if (config.sendMode != 1) this.tracking = true;
                this.invalidate();
                return true;
              } else if (angle < -135.0F & angle > -165.0F) {
                this.hsv[2] = 1.0F;
                if (config.sendMode == 1) {
                  this.currentColor = Color.HSVToColor(this.hsv);
                  this.sendCurrentColor();
                  if (config.outputPin >= 0) {
                    ActivityMain.addCommand(new Params((double) this.currentColor, config.outputType, config.outputPin, config.outputServer));
                  }
                }

                if (config.sendMode != 1) this.tracking = true;
                this.invalidate();
                return super.onTouchEvent(event);
              } else if (angle < -170.0F || angle > -10.0F) {
                this.mMoveMode = 2;
              }
            }

            int moveMode = this.mMoveMode;
            if (moveMode == 1) {
              if (distance > (double) this.ringRadius) {
                distance = (double) this.ringRadius;
              }

              this.hsv[0] = (float) (Math.toDegrees(Math.atan2((double) dy, (double) dx)) + 180.0D);
              this.hsv[1] = Math.max(0.0F, Math.min(1.0F, (float) (distance / (double) this.ringRadius)));
              // Starts the drag throttle window at the press.
              this.mLastPressTime = System.currentTimeMillis();
              this.currentColor = Color.HSVToColor(this.hsv);
              if (config.sendMode == 1) {
                this.sendCurrentColor();
              }

              if (config.outputPin >= 0) {
                ActivityMain.addCommand(new Params((double) this.currentColor, config.outputType, config.outputPin, config.outputServer));
              }

              this.invalidate();
              this.tracking = true;
            } else if (moveMode == 2) {
              if (dy < 0) {
                dy = 0;
              }

              this.hsv[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2((double) dy, (double) dx) / Math.PI));
              this.mLastPressTime = System.currentTimeMillis();
              this.currentColor = Color.HSVToColor(this.hsv);
              if (config.sendMode == 1) {
                this.sendCurrentColor();
              }

              if (config.outputPin >= 0) {
                ActivityMain.addCommand(new Params((double) this.currentColor, config.outputType, config.outputPin, config.outputServer));
              }

              this.invalidate();
              this.tracking = true;
            }
          }
        }
      }
    }

    // A widget hidden by the hide value lets the event through to the parent; otherwise the event
    // is consumed and the parent may not intercept it.
    if (this.selected) {
      return false;
    } else {
      this.getParent().requestDisallowInterceptTouchEvent(true);
      return true;
    }
  }

  public final void sendCurrentColor() {
    // refresh() skips pin reads while suppressUpdate is set, so the color just sent is not
    // overwritten by pin values read back before the write takes effect. enableRunnable clears the
    // flag 500 ms after the latest send, on the view's handler.
    suppressUpdate = true;
    handler.removeCallbacks(enableRunnable);
    handler.postDelayed(enableRunnable, 500L);
    GraphSettings2 config = this.config;
    // Each 0 to 255 channel is divided by valueScale, the inverse of the scaling in refresh; for
    // example, with valueScale 255, red 128 is sent as about 0.502.
    double red = (double)Color.red(this.currentColor) / config.valueScale;
    ActivityMain.addCommand(new Params(config.serverId,config.pinType,config.pinRed,red,config.dataFormat,config.commandMode,config.dataOption));
    double green = (double)Color.green(this.currentColor) / config.valueScale;
    ActivityMain.addCommand(new Params(config.serverId,config.pinType,config.pinGreen,green,config.dataFormat,config.commandMode,config.dataOption));
    double blue = (double)Color.blue(this.currentColor) / config.valueScale;
    ActivityMain.addCommand(new Params(config.serverId,config.pinType,config.pinBlue,blue,config.dataFormat,config.commandMode,config.dataOption));

  }

  public final void showColorPickerDialog() {
    int initialColor = this.currentColor;
    String pickerTitle = this.config.title;
    // Picker callback: sendMode 1 reacts only to source 1, sending at most once per 200 ms with no
    // trailing send, while sendMode 0 reacts only to source 0 and sends every change. The other
    // combinations are ignored.
    Object colorListener = new Object(){
      public final void onColorChanged(int source, int color) {
        int sendMode = config.sendMode;
        if ((sendMode == 1) &
            (source == 1)) {
          currentColor = color;
          Color.colorToHSV(color, hsv);
          invalidate();

          handler.removeCallbacks(sendRunnable);
          if (System.currentTimeMillis() > lastColorPickTime + 200) {
            sendCurrentColor();
            lastColorPickTime = System.currentTimeMillis();
          }
        } else if ((sendMode == 0) &
            (source == 0)) {
          currentColor = color;
          Color.colorToHSV(color, hsv);
          sendCurrentColor();
          invalidate();
        }
      }
    };
    // The same holder, carrying the callback and the starting color, is given to the color view
    // and to the OK button's listener.
    ColorPickerRequest holder = new ColorPickerRequest();
    holder.listener = colorListener;
    holder.color = initialColor;
    Dialog dialog = ViewUtils.createDialog(this.context, 1, R.layout.dialog_color_picker_widget);
    ((TextView) dialog.findViewById(R.id.TV_title)).setText(pickerTitle);
    ((ColorPicker) dialog.findViewById(R.id.CP_colorView)).listener = new SessionHolder(holder);
    View buttonBack = dialog.findViewById(R.id.IV_back);
    ((ImageView) buttonBack).setOnTouchListener(AppUtils.touchEffect);
    ((ImageView) buttonBack).setOnClickListener(new DialogCloseListener(dialog));
    View buttonOk = dialog.findViewById(R.id.IV_OK);
    ((ImageView) buttonOk).setOnTouchListener(AppUtils.touchEffect);
    ((ImageView) buttonOk).setOnClickListener(new ColorConfirmListener(holder, dialog));
    dialog.show();
  }

  // Method to set color externally
  public void setColor(int colour){
    // Only the shown color changes: currentColor, redraw and sending are left to the caller.
    Color.colorToHSV(colour, hsv);
  }
}
