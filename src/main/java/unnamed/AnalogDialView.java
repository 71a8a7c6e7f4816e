/*
 * Renders a configurable analog dial for one server pin, runs value rules against its readings,
 * and lets it be dragged and edited in edit mode. The constructor and onUpdate turn the
 * GraphSettings3 config into scaled bitmaps, paints, geometry and a cached face picture built by
 * renderFace. Each refresh pulls the pin reading from ActivityMain, scales and rounds it, and
 * checks the configured rules; matching rules go through fireRuleIfMatched to
 * ActivityMain.sendCommand. onDraw draws the cached face and then the reading-dependent parts:
 * text, value arc and needle. getItems hands out reportList for polling, and the edit-mode touch
 * handling writes position changes to the analog_Input_300_component table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class AnalogDialView extends HmiWidget {
    public final GraphSettings3 config;
    public final Context context;
    public final ClassDatabase database;
    public double currentValue = 0.0;
    public Paint strokePaint;
    public boolean dragging = false;
    public long touchDownTime = 0L;
    public double dragX;
    public double dragY;
    public double touchStartX;
    public double touchStartY;
    /**
     * Starting value for lastValue, so the first real reading after construction or reset counts
     * as a change and can fire rules.
     */
    public final double invalidValue = -1e-07;
    /**
     * Previous reading as seen by refresh; the change rules compare against it to detect crossings
     * and range entry or exit.
     */
    public double lastValue = invalidValue;
    /**
     * False when the progress alpha is zero; onDraw then skips the value arc.
     */
    public boolean glowVisible;
    public int centerX;
    public int centerY;
    public double arcRadiusRatio = 0.3;
    public double arcStrokeWidthRatio = 0.03;
    public int valueTextX;
    public int valueTextY;
    /**
     * Filled by onUpdate: index 1 arc, 2 small ticks, 3 medium ticks, 4 large ticks, 5 labels, 6
     * text stroke.
     */
    public final int[] colors = new int[]{0, 0, 0, 0, 0, 0, 0};
    public double minValue = 0.0;
    public double maxValue = 100.0;
    public double valueRange;
    public double tickStepSmall = 1.0;
    public double tickStepLarge = 10.0;
    public double tickStepMedium = 5.0;
    public double labelStep = 20.0;
    public int timeTextX;
    public int timeTextY;
    public String contentDescription;
    public Bitmap faceBitmap = null;
    public Bitmap needleBitmap;
    /**
     * Face picture prepared once by renderFace (background image, zones, ticks and labels), so
     * onDraw only adds the parts that change.
     */
    public Bitmap cachedFaceBitmap;
    public ValueReading currentReading = new ValueReading(0.0);
    public boolean showTimestamp = false;
    public double sweepAngle = 240.0;
    public int startAngle = -120;
    public double tickRadiusRatio = 0.35;
    public double labelRadiusRatio = 0.38;
    public Paint valuePaint;
    public Paint arcPaint;
    /**
     * Set by onUpdate when some rule has condition 6 and a positive delay; refresh only runs the
     * timed loop when it is set.
     */
    public boolean hasTimedRules = false;
    public Paint timePaint;
    public String label = "";
    public SimpleDateFormat timeFormat;
    public Bitmap errorBitmap;
    /**
     * Pin requests that getItems returns to the poller; rebuildReports refills it.
     */
    public final ArrayList<Params> reportList = new ArrayList<>();
    /**
     * Copied from config.reportInterval by onUpdate and reset; getItems adds it to the poll time,
     * and the values -1000 and -2000 change how often the list is handed out.
     */
    public long nextReportTime = 0L;
    /**
     * Poll time before which getItems returns null.
     */
    public long lastReportTime = 0L;
    /**
     * Left holding the progress-arc rectangle by renderFace, centred on the dial origin; onDraw
     * draws the value arc into it.
     */
    public RectF arcBounds;

    public AnalogDialView(Context ctx, GraphSettings3 settings) {
        super(ctx);
        setClickable(true);
        setOnClickListener(this);
        this.config = settings;
        this.context = ctx;
        this.database = new ClassDatabase(ctx);
        setX((float) this.config.posX);
        setY((float) this.config.posY);
        Resources res = ctx.getResources();
        try {
            // Loaded before onUpdate runs, because onUpdate scales this bitmap to an eighth of the
            // width.
            this.errorBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        } catch (OutOfMemoryError ex) {
            this.errorBitmap = null;
        }
        Calendar.getInstance().getTimeInMillis();
        // Builds all drawing state now, so the view can be drawn as soon as it is attached.
        onUpdate();
    }

    @Override
    public final boolean hitTest(int targetId, int copy) {
        // Only reacts when the given id matches this dial's server; otherwise nothing changes.
        if (targetId != this.config.serverId) {
            return false;
        } else {
            this.config.serverId = -1;
            // With copy 0 the dial stays and only its server link is cleared in the database row;
            // any other value removes the dial entirely.
            if (copy == 0) {
                String[] args = new String[1];
                int row = this.config.id;
                SQLiteDatabase dbConn = this.database.getWritableDatabase();
                ContentValues values = new ContentValues();
                args[0] = DbUtils.putIntAndFormatInt(0, values, "serverID", row);
                dbConn.update("analog_Input_300_component", values, "ID = ?", args);
                dbConn.close();
                return false;
            } else {
                this.database.deleteInstrument(this.config.id, this.config.faceImageId, this.config.needleImageId);
                // Deletes the database row a second time and takes the view out of its parent
                // layout.
                onAttach();
                return true;
            }
        }
    }

    @Override
    public final View createPanel(int id, ClassDatabase db) {
        try {
            // Works on a clone, so the new panel has its own config and saving it leaves this
            // dial's row alone.
            GraphSettings3 newCfg = (GraphSettings3) this.config.clone();
            newCfg.panelId = id;
            if (this.config.commands != null) {
                // Each rule is cloned too, because refresh writes lastRunTime into rule objects,
                // and shared rules would throttle both dials together.
                ArrayList<ServerPinCommand> newRules = new ArrayList<>(this.config.commands.size());

                for (int i = 0; i < this.config.commands.size(); i++) {
                    ServerPinCommand rule = this.config.commands.get(i);
                    newRules.add((ServerPinCommand) rule.clone());
                }

                newCfg.commands = newRules;
            }

            long rowId = db.saveInstrument(newCfg);
            // A non-positive row id means the save failed, so null is returned and no view is
            // created; a clone failure also ends in null.
            if (rowId > 0L) {
                newCfg.id = (int) rowId;
                return new AnalogDialView(this.context, newCfg);
            }
        } catch (CloneNotSupportedException ex) {
        }

        return null;
    }

    @Override
    public final ArrayList getItems(int deviceId, long runTime) {
        if (deviceId == this.config.serverId) {
            // -1000 stops all reporting for this dial.
            if (this.nextReportTime == -1000L) {
                return null;
            }

            // Throttles polling, e.g. interval 500: a call at 1000 with lastReportTime 0 returns
            // the list and moves the threshold to 1500, so a call at 1200 gets null.
            if (runTime > this.lastReportTime) {
                this.lastReportTime = this.nextReportTime + runTime;
                // An interval of -2000 hands the list out once and then switches to -1000, so
                // later calls return null.
                if (this.nextReportTime == -2000L) {
                    this.nextReportTime = -1000L;
                }

                return this.reportList;
            }
        }

        return null;
    }

    @Override
    public final void refresh() {
        this.currentReading = ActivityMain.getServerValue(this.config.pinType, this.config.pinIndex,
                this.config.serverId, this.config.pinName, this.config.pinOption);
        this.currentValue = this.currentReading.value;
        // 1.65656e-10 marks a missing reading
        if (this.currentValue != 1.65656e-10) {
            this.currentValue *= this.config.valueFactor;
            // Values are rounded before comparison, so a change smaller than the configured
            // decimals does not count as new and fires no rule.
            this.currentValue = AppUtils.roundValue(this.currentValue, this.config.decimals);
        }

        // A zero timestamp means no reading has arrived yet, so neither change rules nor timed
        // rules run.
        if (this.currentReading.timestamp != 0L) {
            if (this.currentValue != this.lastValue) {
                if (this.currentValue != 1.65656e-10) {
                    this.invalidate();
                    double currentValueTmp = this.currentValue;
                    double lastValueTmp = this.lastValue;
                    // Conditions: 0 equals compareValue, 1 rises above it, 2 falls below it, 3
                    // enters [compareValue, compareValueHigh], 4 leaves that range, 5 any change.
                    // For example, with compareValue 50, last 48 and current 52, condition 1
                    // fires.
                    if (this.config.commands.size() > 0) {

                        for (int s = 0; s < this.config.commands.size(); ++s) {
                            boolean success = false;
                            ServerPinCommand rule = this.config.commands.get(s);
                            switch (rule.conditionType) {
                                case 0:
                                    success = currentValueTmp == rule.compareValue;
                                    break;
                                case 1:
                                    success = lastValueTmp <= rule.compareValue & currentValueTmp > rule.compareValue;
                                    break;
                                case 2:
                                    success = lastValueTmp >= rule.compareValue & currentValueTmp < rule.compareValue;
                                    break;
                                case 3:
                                    success = this.isInRange(currentValueTmp, rule.compareValue, rule.compareValueHigh)
                                            & !this.isInRange(lastValueTmp, rule.compareValue, rule.compareValueHigh);
                                    break;
                                case 4:
                                    success = !this.isInRange(currentValueTmp, rule.compareValue, rule.compareValueHigh)
                                            & this.isInRange(lastValueTmp, rule.compareValue, rule.compareValueHigh);
                                    break;
                                case 5:
                                    success = true;
                                    break;
                            }

                            if (success) {
                                this.fireRuleIfMatched(rule);
                            }
                        }
                    }
                }

                // Also stores the missing marker when it arrives, so the next valid reading is
                // compared against it.
                this.lastValue = this.currentValue;
            }

            if (this.hasTimedRules) {
                long now = Calendar.getInstance().getTimeInMillis();

                for (int i = 0; i < this.config.commands.size(); ++i) {
                    ServerPinCommand timedRule = this.config.commands.get(i);
                    // compareValue holds the delay in seconds for condition 6, e.g. 2.5 gives 2500
                    // ms between firings.
                    long delayMs = (long) (timedRule.compareValue * 1000.0);
                    boolean isTimedRule = timedRule.conditionType == 6;
                    // The non-short-circuit & still evaluates the time test for non-timed rules,
                    // but only condition 6 rules can fire here; lastRunTime is updated before
                    // firing, so the next window starts now.
                    if (now - timedRule.lastRunTime > delayMs & isTimedRule) {
                        timedRule.lastRunTime = now;
                        this.fireRuleIfMatched(timedRule);
                    }
                }
            }
        }
    }

    @Override
    public final void reset() {
        // The next reading then counts as a change and is checked against every change rule again.
        this.lastValue = this.invalidValue;
        this.rebuildReports();
        this.nextReportTime = this.config.reportInterval;
    }

    @Override
    public int getDatabaseID() {
        return this.config.id;
    }

    @Override
    public int getServerID() {
        return this.config.serverId;
    }

    @Override
    public int getType() {
        // Every component type except 6000 is reported as 4000.
        return this.config.componentType == 6000 ? 6000 : 4000;
    }

    @Override
    public int getViewOrder() {
        return this.config.viewOrder;
    }

    @Override
    public final void onAttach() {
        // Removes the stored row together with its face and needle image ids, then detaches the
        // view; a failure while removing it from the parent is ignored.
        this.database.deleteInstrument(this.config.id, this.config.faceImageId, this.config.needleImageId);
        ViewGroup parent = (RelativeLayout) this.getParent();
        try {
            parent.removeView(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void bindData(ClassDatabase db) {
        // Persists the current config, including position and rules, through the database helper.
        db.saveInstrument(this.config);
    }

    @Override
    public final void onUpdate() {
        this.setX((float) this.config.posX);
        this.setY((float) this.config.posY);
        Resources res = this.getResources();
        // Restarts the report interval that getItems uses.
        this.nextReportTime = this.config.reportInterval;
        this.config.faceBitmap = null;
        // Index 10000 loads a stored image by faceImageId; 1 to 7 pick a built-in face; anything
        // else leaves the dial without a face image.
        if (this.config.faceImageIndex == 10000) {
            this.config.faceBitmap = this.database.loadImage(this.config.faceImageId);
        } else {
            if (this.config.faceImageIndex > 0 & this.config.faceImageIndex < 8) {
                try {
                    this.config.faceBitmap = BitmapFactory.decodeResource(res,
                            ClassImages.analogInstruments[this.config.faceImageIndex].intValue());
                } catch (OutOfMemoryError ex) {
                }
            }
        }

        this.faceBitmap = this.config.faceBitmap;
        int width = this.config.width;
        int height = width;
        // Height follows the face image's aspect ratio, e.g. width 200 with a 400x300 face gives
        // 200 * 0.75 = 150; with no face the dial is square.
        if (this.faceBitmap != null) {
            double ratio = (double) this.faceBitmap.getHeight() / this.faceBitmap.getWidth();
            height = (int) (this.config.width * ratio);
        }

        // Keeps the bitmaps at least 8 pixels on each side, since createScaledBitmap needs
        // positive sizes.
        if (width < 8) {
            width = 8;
        }

        if (height < 8) {
            height = 8;
        }

        if (this.faceBitmap != null) {
            try {
                this.faceBitmap = Bitmap.createScaledBitmap(this.faceBitmap, width, height, false);
            } catch (OutOfMemoryError ex) {
                this.faceBitmap = null;
            }
        }

        // The view can be larger than the drawing so very small dials stay touchable; the drawing
        // itself keeps width and height.
        int viewWidth = width;
        if (width < ActivityMain.minViewWidth) {
            viewWidth = ActivityMain.minViewWidth;
        }

        int viewHeight = height;
        if (height < ActivityMain.minViewHeight) {
            viewHeight = ActivityMain.minViewHeight;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        this.setLayoutParams(layoutParams);

        this.colors[0] = -16777216;
        this.colors[1] = this.config.arcColor;
        this.colors[2] = this.config.smallTickColor;
        this.colors[3] = this.config.mediumTickColor;
        this.colors[4] = this.config.largeTickColor;
        this.colors[5] = this.config.labelColor;
        this.colors[6] = this.config.strokeColor;
        this.strokePaint = new Paint();
        this.strokePaint.setColor(Color.parseColor("#FFFFFF"));
        this.strokePaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.frameStrokeWidth));
        this.valuePaint = new Paint();
        this.valuePaint.setStyle(Paint.Style.FILL);
        this.valuePaint.setAntiAlias(true);
        double heightD = (double) height;
        double widthD = (double) width;
        // Text sizes are fractions of the dial height, e.g. 0.1 on a 150-pixel dial gives 15-pixel
        // text.
        this.valuePaint.setTextSize((float) (heightD * this.config.valueTextSize));
        switch (this.config.valueTextAlign) {
            case 1:
                this.valuePaint.setTextAlign(Paint.Align.LEFT);
                break;
            case 2:
                this.valuePaint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                this.valuePaint.setTextAlign(Paint.Align.CENTER);
        }

        Typeface valueTypeface = Typeface.create(Typeface.SERIF, 1);
        // Font 0 uses the bundled digital font, 100 and above are resolved by FontSelector, and
        // other values keep bold serif.
        if (this.config.valueFont == 0) {
            valueTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/digital-7 (mono).ttf");
        } else if (this.config.valueFont >= 100) {
            valueTypeface = FontSelector.createTypeface(this.context, this.config.valueFont, 1);
        }

        this.valuePaint.setTypeface(valueTypeface);
        // arcPaint is built from the value paint and stroke colour, then set to an anti-aliased
        // stroke for the arcs drawn in renderFace.
        this.arcPaint = DialogHelper.createStrokePaint(this.valuePaint, this.colors[6]);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setAntiAlias(true);
        this.timePaint = new Paint();
        this.timePaint.setTextSize((float) (heightD * this.config.timeTextSize));
        this.timePaint.setAntiAlias(true);
        this.timePaint.setStyle(Paint.Style.FILL);
        Typeface timeTypeface = Typeface.create(Typeface.SERIF, 0);
        if (this.config.timeFont == 0) {
            timeTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/digital-7 (mono).ttf");
        }

        this.timePaint.setTypeface(timeTypeface);
        switch (this.config.timeAlign) {
            case 0:
                this.timePaint.setTextAlign(Paint.Align.CENTER);
                break;
            case 1:
                this.timePaint.setTextAlign(Paint.Align.LEFT);
                break;
            case 2:
                this.timePaint.setTextAlign(Paint.Align.RIGHT);
        }

        this.timePaint.setColor(this.config.timeColor);
        Rect timeBounds = new Rect();
        this.timePaint.getTextBounds("0g", 0, "0g".length(), timeBounds);
        this.timeTextX = (int) (this.config.timeXRatio * widthD);
        // Centres the text vertically on timeYRatio * height using the bounds of "0g", which
        // includes a descender; e.g. bounds height 20 and bottom 5 move the baseline down by 10 -
        // 5 = 5.
        this.timeTextY = (int) (this.config.timeYRatio * heightD + timeBounds.height() / 2.0F - timeBounds.bottom);
        this.minValue = this.config.minValue;
        this.maxValue = this.config.maxValue;
        this.valueRange = this.maxValue - this.minValue;
        this.tickStepSmall = this.config.smallTickStep;
        this.tickStepLarge = this.config.largeTickStep;
        this.tickStepMedium = this.config.mediumTickStep;
        this.labelStep = this.config.labelStep;
        // Index 10000 loads the needle from the database; any other index outside 0 to 5 falls
        // back to built-in needle 0.
        this.config.needleBitmap = null;
        if (this.config.needleImageIndex == 10000) {
            this.config.needleBitmap = this.database.loadImage(this.config.needleImageId);
        } else {
            int needleIndex = this.config.needleImageIndex < 0 ? 0
                    : (this.config.needleImageIndex >= 6 ? 0 : this.config.needleImageIndex);

            try {
                this.config.needleBitmap = BitmapFactory.decodeResource(res,
                        ClassImages.needles[needleIndex].intValue());
            } catch (OutOfMemoryError ex) {
            }
        }

        this.needleBitmap = this.config.needleBitmap;
        if (this.needleBitmap != null) {
            double bitmapWidth = (double) this.needleBitmap.getWidth();
            double bitmapHeight = (double) this.needleBitmap.getHeight();
            double scaledHeight;
            double scaledWidth;
            // Fits the needle's long side to the dial, then applies needleScale; e.g. a 20x100
            // needle on a 150-pixel-high dial becomes 30x150, and scale 0.8 gives 24x120.
            if (bitmapHeight > bitmapWidth) {
                scaledWidth = heightD / bitmapHeight * bitmapWidth;
                scaledHeight = heightD;
            } else {
                scaledHeight = widthD / bitmapWidth * bitmapHeight;
                scaledWidth = widthD;
            }

            double needleWidth = scaledWidth * this.config.needleScale;
            double needleHeight = this.config.needleScale * scaledHeight;

            try {
                this.needleBitmap = Bitmap.createScaledBitmap(this.needleBitmap, (int) needleWidth, (int) needleHeight, false);
            } catch (OutOfMemoryError ex) {
                this.needleBitmap = null;
            }
        }

        // The sweep is kept between 10 and 360 degrees, so the value-to-angle division never uses
        // a tiny or over-full arc.
        this.sweepAngle = this.config.sweepAngle;
        if (this.sweepAngle < 10.0) {
            this.sweepAngle = 10.0;
        } else if (this.sweepAngle > 360.0) {
            this.sweepAngle = 360.0;
        }

        // The configured angle is negated; renderFace and onDraw then use 270 - startAngle as the
        // arc start. For example, a configured -120 becomes 120 and the arc starts at 150 degrees,
        // lower left.
        this.startAngle = this.config.startAngle * -1;
        if (this.startAngle < -180) {
            this.startAngle = -180;
        } else if (this.startAngle > 180) {
            this.startAngle = 180;
        }

        // The radius ratios are fractions of the dial width and are capped at 1 so the scale stays
        // near the bitmap.
        this.tickRadiusRatio = this.config.tickRadius;
        if (this.tickRadiusRatio > 1.0) {
            this.tickRadiusRatio = 1.0;
        }

        this.labelRadiusRatio = this.config.labelRadius;
        if (this.labelRadiusRatio > 1.0) {
            this.labelRadiusRatio = 1.0;
        }

        this.arcRadiusRatio = this.config.arcRadius;
        if (this.arcRadiusRatio > 1.0) {
            this.arcRadiusRatio = 1.0;
        }

        this.arcStrokeWidthRatio = this.config.arcWidth;
        if (this.arcStrokeWidthRatio > widthD) {
            this.arcStrokeWidthRatio = widthD;
        }

        if (this.errorBitmap != null) {
            try {
                this.errorBitmap = Bitmap.createScaledBitmap(this.errorBitmap, width / 8, width / 8, false);
            } catch (OutOfMemoryError ex) {
                this.errorBitmap = null;
            }
        }

        // The centre must be known before renderFace, which translates its canvas to this point.
        this.centerX = (int) (this.config.centerXRatio * widthD);
        this.centerY = (int) (this.config.centerYRatio * heightD);
        this.valueTextX = (int) (this.config.valueXRatio * widthD);
        Rect valueBounds = new Rect();
        this.valuePaint.getTextBounds("0g", 0, "0g".length(), valueBounds);
        // Uses the same "0g" centring as the timestamp text.
        this.valueTextY = (int) (this.config.valueYRatio * heightD + valueBounds.height() / 2.0F - valueBounds.bottom);
        if (this.config.unit.length() > 0) {
            this.label = this.config.unit;
        } else {
            this.label = "";
        }

        // Every paint, ratio and bitmap that renderFace reads is set by this point; if memory runs
        // out the dial is drawn without its cached face.
        try {
            this.cachedFaceBitmap = this.renderFace(width, height);
        } catch (OutOfMemoryError ex) {
            this.cachedFaceBitmap = null;
        }

        // Recomputed from the current rules, so removing all timed rules stops the timed loop in
        // refresh.
        this.hasTimedRules = false;
        if (this.config.commands.size() > 0) {

            for (int i = 0; i < this.config.commands.size(); ++i) {
                ServerPinCommand rule = this.config.commands.get(i);
                if (rule.conditionType == 6 && rule.compareValue > 0.0) {
                    this.hasTimedRules = true;
                    break;
                }
            }
        }

        if (this.config.timeVisibility == 0) {
            this.showTimestamp = true;
        } else {
            this.showTimestamp = false;
        }

        // The format index is used directly, so it must fall inside ActivityMain.dateFormats.
        this.timeFormat = ActivityMain.dateFormats[this.config.timeFormatIndex];
        this.rebuildReports();
        if (this.config.description == null) {
            this.config.description = "";
        }

        this.contentDescription = this.config.description;
        // An empty description falls back to the generic instrument string for accessibility
        // services.
        if (this.contentDescription.length() == 0) {
            this.contentDescription = res.getString(R.string.talkback_instrument);
        }
        this.setContentDescription(this.contentDescription);
        this.invalidate();
    }

    @Override
    public final void setValue(int viewOrder, ClassDatabase db) {
        // Changes the stacking order in memory and in the database row; a failed update is ignored
        // and the connection is still closed.
        this.config.viewOrder = viewOrder;
        int row = this.config.id;
        SQLiteDatabase dbConn = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", viewOrder);

        try {
            dbConn.update("analog_Input_300_component", values, "ID = ?", new String[]{String.valueOf(row)});
        } catch (Exception ex) {
        }

        dbConn.close();
    }

    @Override
    public final void onDestroy() {
        ItemEditor editor = new ItemEditor(this.context);
        // Type 6000 opens the alternate editor; every other type uses the standard one.
        if (this.config.componentType == 6000) {
            editor.openAlternateEditor(this, this.config.componentType);
        } else {
            editor.openEditor(this, this.config.componentType);
        }

    }

    public final Bitmap renderFace(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (this.faceBitmap != null) {
            canvas.drawBitmap(this.faceBitmap, 0.0F, 0.0F, this.strokePaint);
        }

        // Drawing after this point happens in a coordinate system with the dial centre at the
        // origin.
        canvas.setMatrix(null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.translate((float) this.centerX, (float) this.centerY);
        RectF bounds = new RectF();
        double size = width;
        double half = size / 2.0;
        // A square of side width around the centre; its width and height scale every radius and
        // tick length below.
        bounds.set((float) -half, (float) -half, (float) half, (float) half);
        this.arcBounds = new RectF();
        double radius = this.arcRadiusRatio * (double) bounds.width();
        this.arcBounds.set((float) -radius, (float) -radius, (float) radius, (float) radius);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth((float) (this.arcStrokeWidthRatio * size));
        this.arcPaint.setColor(this.colors[1]);
        // Android measures arc angles clockwise from 3 o'clock, so 270 is 12 o'clock; the arc runs
        // sweepAngle degrees clockwise from 270 - startAngle.
        canvas.drawArc(this.arcBounds, (float) (270 - this.startAngle), (float) this.sweepAngle,
                false, this.arcPaint);

        double zoneStart = this.config.zone1Start;
        double zoneEnd = this.config.zone1End;
        double zoneLength;
        // A zone is drawn only when its end lies above its start; the start is raised to minValue
        // and the end capped at maxValue. For example, min 0, max 100, sweep 240, start field 120
        // and zone 60 to 120 give a start of 270 - (120 - 144) = 294 degrees and a sweep of 40/100
        // * 240 = 96.
        if (zoneEnd > zoneStart) {
            if (zoneStart < this.minValue) {
                zoneStart = this.minValue;
            }
            zoneLength = (zoneEnd > this.maxValue ? this.maxValue : zoneEnd) - zoneStart;
            this.arcPaint.setColor(this.config.zone1Color);
            canvas.drawArc(this.arcBounds,
                    270.0F - (float) (this.startAngle - (zoneStart - this.minValue) / this.valueRange * this.sweepAngle),
                    (float) (zoneLength / this.valueRange * this.sweepAngle), false, this.arcPaint);
        }

        zoneStart = this.config.zone2Start;
        zoneEnd = this.config.zone2End;
        if (zoneEnd > zoneStart) {
            if (zoneStart < this.minValue) {
                zoneStart = this.minValue;
            }
            zoneLength = (zoneEnd > this.maxValue ? this.maxValue : zoneEnd) - zoneStart;
            this.arcPaint.setColor(this.config.zone2Color);
            canvas.drawArc(this.arcBounds,
                    (float) (270.0 - (this.startAngle - (zoneStart - this.minValue) / this.valueRange * this.sweepAngle)),
                    (float) (zoneLength / this.valueRange * this.sweepAngle), false, this.arcPaint);
        }

        zoneStart = this.config.zone3Start;
        zoneEnd = this.config.zone3End;
        if (zoneEnd > zoneStart) {
            if (zoneStart < this.minValue) {
                zoneStart = this.minValue;
            }
            zoneLength = (zoneEnd > this.maxValue ? this.maxValue : zoneEnd) - zoneStart;
            this.arcPaint.setColor(this.config.zone3Color);
            canvas.drawArc(this.arcBounds,
                    (float) (270.0 - (this.startAngle - (zoneStart - this.minValue) / this.valueRange * this.sweepAngle)),
                    (float) (zoneLength / this.valueRange * this.sweepAngle), false, this.arcPaint);
        }

        // arc paint is then prepared for the value arc drawn in onDraw
        double progressRadius = this.config.progressRadius * (double) bounds.width();
        // arcBounds is replaced by the progress rectangle, so the rectangle left in the field
        // after renderFace is the one onDraw uses.
        this.arcBounds.set((float) -progressRadius, (float) -progressRadius, (float) progressRadius, (float) progressRadius);
        this.arcPaint.setStrokeWidth((float) (this.config.progressWidth * size));
        this.arcPaint.setColor(this.config.progressColor);
        // Converts a 0 to 100 percentage to a 0 to 255 alpha, e.g. 40 gives 102.
        double alpha = this.config.progressAlpha * 2.55;
        this.arcPaint.setAlpha((int) alpha);
        if (alpha == 0.0) {
            this.glowVisible = false;
        } else {
            this.glowVisible = true;
        }

        paint.setStrokeWidth(2.0F);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((float) (width / 15));
        paint.setTypeface(Typeface.create(Typeface.SERIF, 1));
        paint.setColor(this.colors[4]);
        // Tick and label radii are negative because each mark is drawn straight up the y axis
        // before the canvas is rotated.
        double tickOuter = -this.tickRadiusRatio * (double) bounds.height();
        double tickInner = bounds.width() * 0.025 + tickOuter;
        // Turns the canvas so that straight up points at the start of the arc; each mark is then
        // drawn upward and the canvas rotated by one step.
        canvas.rotate((float) (-this.startAngle), 0.0F, 0.0F);
        double largeTickOuter = tickOuter - bounds.height() * 0.025;
        double largeTickInner = bounds.height() * 0.025 + tickOuter;
        double mediumTickOuter = tickOuter - bounds.height() * 0.013;
        double labelRadius = -(this.labelRadiusRatio * (double) bounds.height());

        double tickValue = this.minValue;
        double range = this.maxValue - tickValue;
        double step = this.tickStepSmall;
        // Requires a positive step and at most 1000 steps over the range, so a zero or tiny step
        // cannot cause an endless or huge loop. For example, range 100 with step 1 gives 101
        // ticks, 2.4 degrees apart on a 240-degree sweep.
        if (step > 0.0 & !(range / step > 1000.0)) {
            // save and restore return the canvas to the start angle, so each set of marks begins
            // at minValue.
            canvas.save();
            double stepAngle = this.sweepAngle * (this.tickStepSmall / (this.maxValue - this.minValue));
            for (; tickValue <= this.maxValue; tickValue += this.tickStepSmall) {
                paint.setColor(this.colors[2]);
                paint.setStrokeWidth(AppUtils.dpToPx(1));
                canvas.drawLine(0.0F, (float) tickOuter, 0.0F, (float) tickInner, paint);
                canvas.rotate((float) stepAngle, 0.0F, 0.0F);
            }
            canvas.restore();
        }

        range = this.maxValue - this.minValue;
        step = this.tickStepMedium;
        // Medium ticks run 1.3 percent of the width further out than small ticks and share their
        // inner end.
        if (!(range / step > 1000.0) & step > 0.0) {
            canvas.save();
            tickValue = this.minValue;
            double stepAngle = this.sweepAngle * (this.tickStepMedium / (this.maxValue - tickValue));
            for (; tickValue <= this.maxValue; tickValue += this.tickStepMedium) {
                paint.setColor(this.colors[3]);
                paint.setStrokeWidth(AppUtils.dpToPx(1));
                canvas.drawLine(0.0F, (float) mediumTickOuter, 0.0F, (float) tickInner, paint);
                canvas.rotate((float) stepAngle, 0.0F, 0.0F);
            }
            canvas.restore();
        }

        range = this.maxValue - this.minValue;
        step = this.tickStepLarge;
        // Large ticks stick out 2.5 percent of the width on both sides of the tick radius.
        if (!(range / step > 1000.0) & step > 0.0) {
            canvas.save();
            tickValue = this.minValue;
            double stepAngle = this.sweepAngle * (this.tickStepLarge / (this.maxValue - tickValue));
            for (; tickValue <= this.maxValue; tickValue += this.tickStepLarge) {
                paint.setColor(this.colors[4]);
                paint.setStrokeWidth(AppUtils.dpToPx(1));
                canvas.drawLine(0.0F, (float) largeTickOuter, 0.0F, (float) largeTickInner, paint);
                canvas.rotate((float) stepAngle, 0.0F, 0.0F);
            }
            canvas.restore();
        }

        range = this.maxValue - this.minValue;
        step = this.labelStep;
        // Labels are drawn along the rotated axis, so each number sits at its angle, formatted
        // with scaleDecimals.
        if (step > 0.0 & !(range / step > 1000.0)) {
            canvas.save();
            tickValue = this.minValue;
            double stepAngle = this.labelStep / (this.maxValue - tickValue) * this.sweepAngle;
            for (; tickValue <= this.maxValue; tickValue += this.labelStep) {
                paint.setStrokeWidth(AppUtils.dpToPx(1));
                paint.setColor(this.colors[5]);
                canvas.drawText(AppUtils.formatValue(tickValue, this.config.scaleDecimals), 0.0F, (float) labelRadius, paint);
                canvas.rotate((float) stepAngle, 0.0F, 0.0F);
            }
            canvas.restore();
        }

        return bitmap;
    }

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (this.cachedFaceBitmap != null) {
                canvas.drawBitmap(this.cachedFaceBitmap, 0.0F, 0.0F, null);
            }

            // The timestamp is shown only when enabled and a reading has arrived.
            if (this.showTimestamp && this.currentReading.timestamp > 0L) {
                canvas.drawText(this.timeFormat.format(this.currentReading.timestamp),
                        (float) this.timeTextX, (float) this.timeTextY,
                        this.timePaint);
            }

            if (this.config.valueVisibility == 0) {
                canvas.drawText(AppUtils.formatValue(this.currentValue, this.config.decimals) + this.label,
                        (float) this.valueTextX, (float) this.valueTextY,
                        this.valuePaint);
            }

            // The pointer position is limited to the scale; the value text above still shows the
            // unclamped reading.
            double value = this.currentValue;
            double min = this.config.minValue;
            if (value < min) {
                value = min;
            } else if (value > this.config.maxValue) {
                value = this.config.maxValue;
            }

            // After clamping this test fails only for NaN, where every comparison is false, and
            // then nothing is drawn.
            if (value >= min & value <= this.config.maxValue) {
                // Fraction of the range times the sweep, e.g. 50 on 0 to 100 with a 240-degree
                // sweep gives 120 degrees.
                double arcAngle = (value - min) / this.valueRange * this.sweepAngle;
                canvas.save();
                canvas.translate((float) this.centerX, (float) this.centerY);
                if (this.glowVisible) {
                    canvas.drawArc(this.arcBounds, (float) (270 - this.startAngle),
                            (float) arcAngle, false, this.arcPaint);
                }

                if (this.config.needleVisibility == 0) {
                    // Rotates by the value angle less startAngle; with start field 120 and value
                    // 50 the result is 0, so an upward needle image points straight up at
                    // mid-scale.
                    canvas.rotate((float) arcAngle - this.startAngle);
                    if (this.needleBitmap != null) {
                        canvas.drawBitmap(this.needleBitmap,
                                (float) (-this.needleBitmap.getWidth() / 2),
                                (float) (-this.needleBitmap.getHeight() / 2), null);
                    }
                }
                canvas.restore();
            }

            // A dial with no server shows the error icon in its top-left corner.
            if (this.config.serverId < 1) {
                canvas.drawBitmap(this.errorBitmap, 0.0F, 0.0F, null);
            }
        } catch (Exception ex) {
        }

        // In edit mode a frame and centre dot mark the view; the frame is red when this view is
        // the selected child of its parent.
        if (ActivityMain.editMode) {
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) {
                this.strokePaint.setColor(Color.parseColor("#FF0000"));
            } else {
                this.strokePaint.setColor(Color.parseColor("#FFFFFF"));
            }

            canvas.drawLine(0.0F, 0.0F, (float) this.getWidth(), 0.0F, this.strokePaint);
            canvas.drawLine((float) (this.getWidth() - 1), 0.0F,
                    (float) (this.getWidth() - 1),
                    (float) (this.getHeight() - 1), this.strokePaint);
            canvas.drawLine(0.0F, (float) (this.getHeight() - 1),
                    (float) (this.getWidth() - 1),
                    (float) (this.getHeight() - 1), this.strokePaint);
            canvas.drawLine(0.0F, 0.0F, 0.0F, (float) this.getHeight(), this.strokePaint);
            canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2),
                    AppUtils.dpToPx(2), this.strokePaint);
        }

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            // Actions 0, 1 and 2 are the standard MotionEvent down, up and move.
            switch (event.getAction()) {
                case 0:
                    // The down time tells a tap from a drag: taps shorter than 300 ms open the
                    // editor, and moves start only after 300 ms.
                    this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                    if (!this.dragging) {
                        this.dragging = true;
                    }

                    this.touchStartX = (double) event.getX();
                    this.touchStartY = (double) event.getY();
                    ActivityMain.setSelectedView(this);
                    this.invalidate();
                    break;
                case 1:
                    ActivityMain.setTouchState(-1);
                    String[] args = new String[1];
                    int id = this.config.id;
                    // Each release stores the view's current position in its database row.
                    double posX = (double) this.getX();
                    double posY = (double) this.getY();
                    SQLiteDatabase dbConn = this.database.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("x", posX);
                    args[0] = ViewUtils.putDoubleAndFormatInt(posY, values, "y", id);
                    dbConn.update("analog_Input_300_component", values, "ID = ?", args);
                    long elapsed = MiscUtils.closeAndTimestamp(dbConn) - this.touchDownTime;
                    this.dragging = false;
                    // A quick tap opens the editor only when AppUtils.isClickAllowed permits it.
                    if (elapsed < 300L && AppUtils.isClickAllowed()) {
                        ItemEditor editor = new ItemEditor(this.context);
                        if (this.config.componentType == 6000) {
                            editor.openAlternateEditor(this, this.config.componentType);
                        } else {
                            editor.openEditor(this, this.config.componentType);
                        }
                    }
                    break;
                case 2:
                    long now = Calendar.getInstance().getTimeInMillis();
                    if (now - this.touchDownTime > 300L) {
                        // Converts the finger position to parent coordinates and subtracts the
                        // offset where it first touched the view, so the view keeps its place
                        // under the finger.
                        this.dragX = event.getX() + this.getX() - this.touchStartX;
                        this.dragY = event.getY() + this.getY() - this.touchStartY;
                        int grid = ActivityMain.gridSize;
                        // snap to the layout grid
                        this.dragX = (double) (((int) (this.dragX / (double) grid)) * grid);
                        this.dragY = (double) (((int) (this.dragY / (double) grid)) * grid);
                        if (this.dragX < 0.0) {
                            this.dragX = 0.0;
                        }

                        // Keeps the view inside the parent's right edge, using the largest
                        // grid-aligned x that still fits.
                        if (this.dragX + (double) this.getWidth() > (double) ((View) this.getParent()).getWidth()) {
                            int maxX = ((View) this.getParent()).getWidth() - this.getWidth();
                            this.dragX = (double) (maxX / grid * grid);
                        }

                        if (this.dragY < 0.0) {
                            this.dragY = 0.0;
                        }

                        // The position goes into config at once so a later save uses it; the
                        // database is written on release.
                        this.config.posX = this.dragX;
                        this.config.posY = this.dragY;
                        ThrowUtils.animateY(this.animate().x((float) this.dragX), (float) this.dragY, 0L);
                    }
            }

            // Keeps the parent from taking over the gesture while editing; returning true receives
            // the whole gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            event.getAction();
            return super.onTouchEvent(event);
        }
    }

    public final void rebuildReports() {
        this.reportList.clear();
        // Pin types 1010 and 1011 get no report entry, so getItems hands out an empty list for
        // them.
        if (this.config.pinType != 1010 && this.config.pinType != 1011) {
            this.reportList.add(new Params(this.config.serverId, this.config.pinType, this.config.pinIndex, 1,
                    this.config.pinName,
                    this.config.pinMode,
                    this.config.pinOption));
        }

    }

    /**
     * Both bounds are inclusive, e.g. 10 lies in [10, 20].
     */
    public final boolean isInRange(double value, double low, double high) {
        return (value >= low) & (value <= high);
    }

    /**
     * Actions: 0 sends commandValue, 1 adds it to the target pin's value, 2 subtracts it, 3 sends
     * this dial's own value; other action types send nothing.
     */
    public final void fireRuleIfMatched(ServerPinCommand rule) {
        boolean execute = false;
        double value = rule.commandValue;
        switch (rule.actionType) {
            case 0:
                execute = true;
                break;
            case 1:
                // Sends only while the sum stays at or below maxValue, e.g. pin 8, step 2, max 9
                // gives 10, so nothing is sent.
                value = ActivityMain.getPinValue(rule.pinType, rule.pinIndex, rule.serverId, rule.pinName,
                        rule.pinOption);
                if (value != 1.65656e-10) {
                    value += rule.commandValue;
                    execute = value <= rule.maxValue;
                }
                break;
            case 2:
                value = ActivityMain.getPinValue(rule.pinType, rule.pinIndex, rule.serverId, rule.pinName,
                        rule.pinOption);
                // Sends only while the difference stays at or above minValue; a missing reading on
                // the target pin stops the action.
                if (value != 1.65656e-10) {
                    value -= rule.commandValue;
                    execute = value >= rule.minValue;
                }
                break;
            case 3:
                // Skips sending when the dial itself holds the missing-reading marker.
                value = this.currentValue;
                execute = value != 1.65656e-10;
        }

        if (execute) {
            Params p = new Params(rule.serverId, rule.pinType, rule.pinIndex, value, rule.pinName,
                    rule.pinMode, rule.pinOption);
            ActivityMain.sendCommand(p);
        }

    }
}
