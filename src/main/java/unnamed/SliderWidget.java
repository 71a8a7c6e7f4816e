/*
 * Implements a draggable slider that shows a numeric value as a filled track with a thumb image
 * and sends new values back while the user drags it. onUpdate turns the settings into geometry,
 * scaled bitmaps and a cached background, and onDraw then crops the prebuilt track fill and places
 * the thumb from currentValue. refresh pulls the value, the lock and hide state and optional min
 * and max limits through ActivityMain while no drag is active. onTouchEvent either moves the
 * widget on a snapped grid in edit mode or turns thumb drags into throttled commands. The settings
 * object and its database row, keyed by settings.colorIndex, are shared by the methods that save,
 * copy, delete or reorder the widget.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class SliderWidget extends HmiWidget {

    /**
     * Holds every persisted option; for example dashLength and dashGap act as the view's x and y,
     * lineWidth as the server ID and colorIndex as the database row ID.
     */
    public final LegendSettings settings;
    public final Context context;
    /**
     * True while a finger drags the thumb; refresh ignores server values then, so they cannot pull
     * the thumb away from the finger.
     */
    public boolean isDragging;
    /**
     * Optional image drawn under the track; when present, its aspect ratio decides the view height
     * in onUpdate.
     */
    public Bitmap backgroundBitmap;
    /**
     * Taken from settings.icon and rescaled to the thumb size; when null, no thumb is drawn.
     */
    public Bitmap thumbBitmap;
    public double minValue;
    public double maxValue;
    public double currentValue;
    public int width;
    public int height;
    public Bitmap errorIcon;
    /**
     * Vertical sliders use trackLeftPx and trackRightPx with the float trackTop and trackBottom;
     * horizontal sliders use the float trackLeft and trackRight with trackTopPx and trackBottomPx.
     */
    public int trackLeftPx;
    public int trackRightPx;
    /**
     * Always maxValue minus minValue, recomputed wherever either limit changes; 255 is only the
     * value before onUpdate runs.
     */
    public double valueRange;
    public int trackTopPx;
    public int trackBottomPx;
    public float touchDownY;
    public float touchDownX;
    /**
     * Static layer rendered by getbackground in each onUpdate and drawn first on every frame.
     */
    public Bitmap cachedBackground;
    /**
     * Full-length track fill image; onDraw shows only the part that matches the current value.
     */
    public Bitmap cornerBitmap;
    public int cornerRadius;
    /**
     * Last value handled during a drag, so repeated move events with the same rounded value send
     * nothing.
     */
    public double lastNotifiedValue;
    public float dragX;
    public float dragY;
    public Paint borderPaint;
    public Paint fillPaint;
    public Paint trackPaint;
    public Paint highlightPaint;
    public float thumbX;
    public float thumbY;
    public float thumbWidth;
    public float thumbHeight;
    public float trackTop;
    public float trackBottom;
    public float trackLength;
    public float trackLengthAlt;
    public float trackLeft;
    public float trackRight;
    public float dragStartY;
    public float dragStartX;
    /**
     * Shared with createCornerBitmap, which sets their full extents; onDraw then narrows one edge
     * of each to crop the fill.
     */
    public final Rect srcRect;
    public final Rect destRect;
    public final Handler handler;
    /**
     * Trailing send that onTouchEvent schedules when value changes arrive too quickly to send at
     * once.
     */
    public final Runnable redrawTask;
    /**
     * Minimum gap in milliseconds between immediate sends during a drag.
     */
    public final int holdThresholdMs = 100;
    /**
     * Holds the press time in edit mode and the last send time while dragging in run mode.
     */
    public long lastTouchTime;
    public boolean wasTouched;
    /**
     * Set when the label value read in refresh equals settings.labelScale; a locked slider ignores
     * drags.
     */
    public boolean isLocked;
    public double lastValue;
    /**
     * Requests returned by getItems; rebuildEvents refills it.
     */
    public final ArrayList<Params> pendingEvents;
    /**
     * Copied from settings.animDuration; getItems treats -1000 as disabled and -2000 as a single
     * poll.
     */
    public long pollInterval;
    public long nextPollTime;

    /**
     * valueRange and the limits are placeholders here, because the constructor ends with onUpdate,
     * which sets every geometry field before the first draw.
     */
    public SliderWidget(Context context, LegendSettings settings) {
        super(context);
        isDragging = false;
        currentValue = 0.0;
        valueRange = 255.0;
        isLocked = false;
        lastValue = 0.0;
        pendingEvents = new ArrayList<>();
        pollInterval = 0L;
        nextPollTime = 0L;
        wasTouched = false;
        lastTouchTime = 0L;
        handler = new Handler();
        // Posted 200 ms ahead by onTouchEvent; settings.animFlag 1 sends through
        // notifyValueChanged together with the select command, any other value through
        // sendCurrentValue.
        redrawTask = new Runnable() {
            @Override
            public final void run() {
                if (settings.animFlag == 1) {
                    notifyValueChanged(true);
                } else {
                    sendCurrentValue();
                }
            }
        };

        this.setClickable(true);
        this.setOnClickListener(this);

        this.context = context;
        this.settings = settings;

        this.setX((float) settings.dashLength);
        this.setY((float) settings.dashGap);

        Resources resources = context.getResources();
        // Loaded once here; each onUpdate rescales it to fit the view.
        errorIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_server_error);

        srcRect = new Rect();
        destRect = new Rect();

        this.onUpdate();
    }

    // Helper for drawing the rounded rectangle paths used
    public static void drawRoundedRect(float left, float top, float right, float bottom, int rx, int ry, Paint paint, Canvas canvas) {
        // Traces a closed outline clockwise from the top edge; rx shapes both top corners and ry
        // both bottom corners, each corner a quadratic curve whose control point is the sharp
        // corner. For example left 0, right 12 and rx 6 give a top-right curve from (6,0) to
        // (12,6). A radius above half the side makes the segments overlap, which is why onUpdate
        // caps cornerRadius at half the track thickness.
        Path path = new Path();
        float l = left;
        float t = top;
        float r = right;
        float b = bottom;

        path.moveTo(l + rx, t);
        path.lineTo(r - rx, t);
        path.quadTo(r, t, r, t + rx);
        path.lineTo(r, b - ry);
        path.quadTo(r, b, r - ry, b);
        path.lineTo(l + ry, b);
        path.quadTo(l, b, l, b - ry);
        path.lineTo(l, t + rx);
        path.quadTo(l, t, l + rx, t);
        canvas.drawPath(path, paint);
    }

    /**
     * Acts only when sourceId equals this widget's server ID; it then sets the server ID to -1,
     * which makes onDraw show the error icon, and calls refreshSlider on the row. eventType 0
     * keeps the widget and returns false; any other value deletes the row, detaches the view
     * through onAttach and returns true.
     */
    @Override
    public final boolean hitTest(int sourceId, int eventType) {
        if (sourceId != this.settings.lineWidth) return false;

        this.settings.lineWidth = -1;
        ClassDatabase db = new ClassDatabase(this.context);
        int colorIndex = this.settings.colorIndex;
        db.refreshSlider(colorIndex);
        colorIndex = this.settings.colorIndex;
        if (eventType == 0) {
            db.refreshSlider(colorIndex);
            return false;
        } else {
            db.deleteSlider(colorIndex);
            this.onAttach();
            return true;
        }
    }

    /**
     * Copies the widget onto targetId by cloning the settings, storing targetId in bgColor and
     * inserting the clone. Only a positive row ID from saveSlider becomes the copy's colorIndex
     * and yields a new widget; a non-positive ID or a failed clone returns null, so callers must
     * handle null.
     */
    @Override
    public final View createPanel(int targetId, ClassDatabase dbHelper) {
        try {
            LegendSettings settingsCopy = (LegendSettings) this.settings.clone();
            settingsCopy.bgColor = targetId;
            long rowId = dbHelper.saveSlider(settingsCopy);
            if (rowId > 0L) {
                settingsCopy.colorIndex = (int) rowId;
                return new SliderWidget(this.context, settingsCopy);
            }
        } catch (CloneNotSupportedException ignored) {
        }
        return null;
    }

    /**
     * Returns pendingEvents only for this widget's server ID and only once the poll time has
     * passed, then schedules the next poll. Example: pollInterval 500 at time 1000 returns the
     * list and sets nextPollTime to 1500. With -2000 the list is returned once and the interval
     * switches to -1000, so later calls return null.
     */
    @Override
    public final ArrayList getItems(int type, long currentTime) {
        if (type != this.settings.lineWidth) return null;
        if (this.pollInterval != -1000L && currentTime > this.nextPollTime) {
            this.nextPollTime = currentTime + this.pollInterval;
            if (this.pollInterval == -2000L) {
                this.pollInterval = -1000L;
            }
            return this.pendingEvents;
        }
        return null;
    }

    @Override
    public final void refresh() {
        // Skipped during a drag so server readings never fight the finger.
        if (!isDragging) {

            double newValue = ActivityMain.readValue(settings.colorSlot, settings.colorMode, settings.lineWidth, settings.animStep, settings.animMode); //get value from server

            // 1.65656e-10 marks a missing value
            if ((newValue != currentValue) && (newValue != 1.65656e-10)) {
                currentValue = newValue;
                invalidate();
            }

            // A second reading controls lock and hide state; lastValue records every reading, the
            // missing-value marker included, so the same real value arriving after a gap is
            // applied again.
            double newLabelValue = ActivityMain.readValue(settings.labelIndex, settings.labelMode, settings.labelAlign, -1, 0);
            if (lastValue != newLabelValue) {
                if (newLabelValue != 1.65656e-10) {
                    // Equal to settings.labelScale locks the slider; equal to settings.labelOffset
                    // marks it selected, which hides it only outside edit mode so the editor can
                    // still reach it.
                    boolean locked = newLabelValue == settings.labelScale;
                    isLocked = locked;

                    boolean hidden = newLabelValue == settings.labelOffset;
                    selected = hidden;
                    boolean shouldHide = (!ActivityMain.editMode) & hidden;
                    if (shouldHide) {
                        this.setVisibility(View.INVISIBLE);
                    } else {
                        this.setVisibility(View.VISIBLE);
                    }
                    this.invalidate();
                }
                lastValue = newLabelValue;
            }

            // visibleIndex -1 means there is no server source for the minimum. Example: with
            // maxValue 100, a reading of 20 makes minValue 20 and valueRange 80.
            if (settings.visibleIndex != -1) {
                double newVisible = ActivityMain.readValue(settings.visibleIndex, settings.visibleMode, settings.visibleFlag, 0, 0);

                if ((newVisible != 1.65656e-10) && (minValue != newVisible)) {
                    minValue = newVisible;
                    valueRange = maxValue - minValue;
                    invalidate();
                }
            }

            // Same pattern for the maximum, read from the selectIndex source.
            if (settings.selectIndex != -1) {
                double newSelect = ActivityMain.readValue(settings.selectIndex, settings.selectMode, settings.selectFlag, 0, 0);

                if ((newSelect != 1.65656e-10) && (maxValue != newSelect)) {
                    maxValue = newSelect;
                    valueRange = maxValue - minValue;
                    invalidate();
                }
            }
        } // end if (!isDragging)
    }

    /**
     * Re-arms polling: with nextPollTime at 0, the next getItems call with a positive time returns
     * the events at once. selectOption 1 also sends settings.selectWeight through sendCommand.
     */
    @Override
    public final void reset() {
        this.rebuildEvents();
        pollInterval = this.settings.animDuration;
        nextPollTime = 0L;
        if (settings.selectOption == 1)
            ActivityMain.sendCommand(new Params(settings.lineWidth, settings.colorSlot, settings.colorMode, settings.selectWeight, settings.animStep, settings.labelPad, settings.animMode));
    }

    @Override
    public int getDatabaseID() {
        return settings.colorIndex;
    }

    @Override
    public int getServerID() {
        return settings.lineWidth;
    }

    @Override
    public int getType() {
        return 20000;
    }

    /**
     * labelFlag holds the view order that setValue stores.
     */
    @Override
    public int getViewOrder() {
        return settings.labelFlag;
    }

    /**
     * Renders the static layer: the optional background image at the origin and the track outline
     * in fillPaint, then builds cornerBitmap, filled with trackPaint, for the moving fill. It also
     * creates all four paints, so borderPaint and highlightPaint, which onDraw uses, exist only
     * after this has run. It relies on the geometry onUpdate computes first.
     */
    public Bitmap getbackground() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.frameStrokeWidth));
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#FFFFFF"));

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(0);
        trackPaint.setAntiAlias(true);

        fillPaint = DialogHelper.applyColor(trackPaint, settings.fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);
        fillPaint.setAntiAlias(true);

        highlightPaint = DialogHelper.applyColor(fillPaint, settings.borderColor);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(bitmap);
        if (backgroundBitmap != null) {
            float left = 0.0F;
            float top = 0.0F;
            canvas.drawBitmap(backgroundBitmap, left, top, borderPaint);
        }

        // Orientation 0 mixes the int horizontal edges with the float vertical ones, and
        // orientation 1 the reverse, matching the track fields onUpdate sets for each. Calling
        // createCornerBitmap here also sets srcRect and destRect to the same track area.
        if (settings.colorFlag == 0) {
            float left = trackLeftPx;
            float top = (int) trackTop;
            float right = trackRightPx;
            float bottom = (int) trackBottom;

            drawRoundedRect(left, top, right, bottom, cornerRadius, cornerRadius, fillPaint, canvas);
            cornerBitmap = this.createCornerBitmap(
                    trackRightPx - trackLeftPx, (int) (trackBottom - trackTop),
                    cornerRadius, cornerRadius);

        } else {
            float left = trackLeft;
            float top = trackTopPx;
            float right = trackRight;
            float bottom = trackBottomPx;

            drawRoundedRect(left, top, right, bottom, cornerRadius, cornerRadius, fillPaint, canvas);

            int cornerWidth = (int) (trackRight - trackLeft);
            int cornerHeight = trackBottomPx - trackTopPx;

            cornerBitmap = createCornerBitmap(
                    cornerWidth,
                    cornerHeight,
                    cornerRadius, cornerRadius);
        }

        return bitmap;
    } // end getbackround

    /**
     * Both steps share one try, so a failed delete skips the removal, and any failure, such as a
     * missing or non-RelativeLayout parent, is ignored.
     */
    @Override
    public final void onAttach() {
        try {
            new ClassDatabase(context).deleteSlider(settings.colorIndex);
            ((RelativeLayout) ((View) this.getParent())).removeView((View) this);
        } catch (Exception exception) {
        }
    }

    /**
     * Writes the current settings through saveSlider.
     */
    @Override
    public final void bindData(ClassDatabase db) {
        db.saveSlider(settings);
    }

    /**
     * Rebuilds everything derived from settings: position, value limits, view size, thumb and
     * track geometry, scaled bitmaps, layout size, visibility and poll state. It runs from the
     * constructor and must run again after any setting changes, because onDraw and onTouchEvent
     * only read the derived fields.
     */
    @Override
    public final void onUpdate() {

        this.setX((float) settings.dashLength);
        this.setY((float) settings.dashGap);

        Resources resources = this.getResources();

        // settings.cornerRadius and cornerSize seed the value limits; refresh may later replace
        // them with server readings.
        minValue = settings.cornerRadius;
        maxValue = settings.cornerSize;
        valueRange = maxValue - minValue;

        thumbBitmap = settings.icon;

        // settings.fontSize and fontWeight give the view's width and height in pixels.
        width = settings.fontSize;
        height = settings.fontWeight;

        // The ratio is computed before the size check, but float division by a zero width gives
        // Infinity or NaN without throwing, and the check keeps that result unused. Example: a
        // 100×50 image with width 80 gives ratio 0.5 and height 40.
        if (backgroundBitmap != null) { //if icon exist get icon height to width ratio
            boolean flag1 = backgroundBitmap.getWidth() > 0;
            int d = backgroundBitmap.getHeight();
            boolean flag2 = d > 0;
            float dRatio = d / ((float) backgroundBitmap.getWidth());

            if (flag1 & flag2) {
                height = (int) (dRatio * (float) width);
            } // end if
        } //end if

        // Keeps both sides at least 2 px so the later bitmaps have a positive size.
        if (width < 2) {
            width = 2;
        }

        if (height < 2) {
            height = 2;
        }

        ClassDatabase dbhelper = new ClassDatabase(context);
        int j2 = settings.lineWidth;
        dbhelper.getServer(j2);

        // The vertical thumb is a square as wide as the view, at least 10 px, with its height
        // following the icon's aspect ratio. The track is the height left over, at least 4 px, so
        // the thumb centre can travel it while the thumb stays inside the view.
        if (settings.colorFlag == 0) { // vertical
            thumbHeight = width;
            thumbWidth = thumbHeight;

            if (thumbWidth < 10) {
                thumbWidth = 10;
            }

            thumbHeight = thumbWidth;

            if (thumbBitmap != null) {
                boolean flag1 = thumbBitmap.getWidth() > 0;
                int d = thumbBitmap.getHeight();
                boolean flag2 = d > 0;
                float dRatio = d / ((float) thumbBitmap.getWidth());
                if (flag1 & flag2) {
                    thumbHeight = (int) (dRatio * (float) thumbWidth);
                }
            } // end if

            trackLength = height - thumbHeight;

            if (trackLength < 4) {
                trackLength = 4;
            }

            // Example: width 40 and height 200 with no icon give a 40×40 thumb, trackLength 160,
            // trackTop 20, trackBottom 180 and thumbX 0.
            trackTop = (float) (height * 0.5) - trackLength / 2;
            trackBottom = trackLength + trackTop;
            thumbX = width / 2 - thumbWidth / 2;
            // Track thickness is thumbWidth times settings.fontScale, centred horizontally; with
            // the example above and fontScale 0.3 it is 12 px, so trackLeftPx is 14 and
            // trackRightPx 26.
            float fScaledThumb = (float) (thumbWidth * settings.fontScale);
            trackLeftPx = (int) ((width * 0.5) - fScaledThumb / 2);
            trackRightPx = (int) ((width * 0.5) + fScaledThumb / 2);
            trackLeft = trackLeftPx;
            trackRight = trackRightPx;
            trackTopPx = (int) trackTop;
            // The radius is capped at half the thickness so the corner curves cannot cross; in the
            // example it becomes 6.
            cornerRadius = AppUtils.dpToPx(10); // default corner radius

            if (cornerRadius > (trackRightPx - trackLeftPx) / 2)
                cornerRadius = (trackRightPx - trackLeftPx) / 2;

        } else if (settings.colorFlag == 1) { //horizontal
            // The horizontal thumb is as tall as the view, with its width from the icon's aspect
            // ratio; an 80×40 icon at height 40 gives ratio 0.5 and width 80. The track is the
            // width left over, at least 4 px and centred; width 200 with a 40 px thumb gives
            // trackLengthAlt 160 and trackLeft 20.
            thumbHeight = height;
            thumbWidth = thumbHeight;

            if (thumbBitmap != null) { //if icon exist get icon height to width ratio
                boolean flag1 = thumbBitmap.getWidth() > 0;
                int d = thumbBitmap.getHeight();
                boolean flag2 = d > 0;
                float dRatio = (float) d / ((float) thumbBitmap.getWidth());

                if (flag1 & flag2) {
                    thumbWidth = (int) (thumbHeight * (1 / dRatio));
                } // end if
            } // end if

            thumbY = height / 2 - thumbHeight / 2f;
            trackLengthAlt = width - thumbWidth;

            if (trackLengthAlt < 4) {
                trackLengthAlt = 4;
            }
            trackLeft = width / 2 - trackLengthAlt / 2f;
            trackRight = trackLeft + trackLengthAlt;

            // Thickness again comes from thumbWidth times fontScale, centred vertically.
            float fScaledThumb = (float) (thumbWidth * settings.fontScale);
            trackTopPx = (int) (height / 2 - fScaledThumb / 2f);
            trackBottomPx = (int) (height / 2 + fScaledThumb / 2f);

            cornerRadius = AppUtils.dpToPx(10);

            if (cornerRadius > (trackBottomPx - trackTopPx) / 2)
                cornerRadius = (trackBottomPx - trackTopPx) / 2;

        } //end if horizontal

        // Bitmap.createScaledBitmap rejects a zero size, so both thumb sides are kept at 1 px or
        // more; running out of memory leaves thumbBitmap null, and onDraw then skips the thumb.
        if (thumbWidth < 1)
            thumbWidth = 1;

        if (thumbHeight < 1)
            thumbHeight = 1;

        if (thumbBitmap != null) {
            try {
                thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, (int) thumbWidth, (int) thumbHeight, false);
            } catch (OutOfMemoryError e) {
                thumbBitmap = null;
            }
        }

        // Stretched to the final width and height so it covers the same area as the track
        // geometry.
        if (backgroundBitmap != null) {
            try {
                backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, width, height, false);
            } catch (OutOfMemoryError ignored) {
                backgroundBitmap = null;
            }
        }

        // The layout is at least ActivityMain.minViewWidth by minViewHeight, while the bitmaps and
        // track use width by height from the top-left corner.
        int newWidth;
        int newHeight;
        if (width < ActivityMain.minViewWidth) {
            newWidth = ActivityMain.minViewWidth;
        } else {
            newWidth = width;
        }

        if (height < ActivityMain.minViewHeight) {
            newHeight = ActivityMain.minViewHeight;
        } else {
            newHeight = height;
        }
        this.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));

        // The icon side becomes the smallest of 20 dp, width and height; each cap checks the
        // opposite dimension, then both take the smaller value. Example: width 30, height 200 and
        // 20 dp equal to 52 px give iconHeight 30 and iconWidth 52, then 30×30.
        int iconHeight = AppUtils.dpToPx(20);
        int iconWidth = AppUtils.dpToPx(20);

        if (iconHeight > width)
            iconHeight = width;

        if (iconWidth > height)
            iconWidth = height;

        if (iconHeight < iconWidth) {
            iconWidth = iconHeight;
        } else if (iconHeight > iconWidth) {
            iconHeight = iconWidth;
        } else {
            int temp = iconHeight;
            iconHeight = iconWidth;
            iconWidth = temp;
        }

        try {
            errorIcon = Bitmap.createScaledBitmap(errorIcon, iconWidth, iconHeight, false);
        } catch (OutOfMemoryError outofmemoryerror1) {
            errorIcon = null;
        }

        // getbackground also creates the paints; if memory runs out, the shared empty bitmap keeps
        // onDraw drawing something.
        try {
            cachedBackground = getbackground();
        } catch (OutOfMemoryError outofmemoryerror1) {
            cachedBackground = ActivityMain.emptyBitmap;
        }

        boolean shouldHide = (!ActivityMain.editMode) & selected;
        if (shouldHide) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }

        // Unlike reset, nextPollTime keeps its value here, so any poll already scheduled still
        // applies.
        this.rebuildEvents();
        pollInterval = settings.animDuration;
    }

    /**
     * Stores the new order in settings.labelFlag and in the viewOrder column of the slider row
     * whose ID is settings.colorIndex; update errors are ignored and the database is closed either
     * way.
     */
    @Override
    public final void setValue(int newOrder, ClassDatabase dbHelper) {
        settings.labelFlag = newOrder;
        int rowId = settings.colorIndex;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("viewOrder", newOrder);

        try {
            db.update("slider", cv, "ID = ?", new String[]{String.valueOf(rowId)});
        } catch (Exception ignored) {
        }
        db.close();
    }

    /**
     * Opens the item editor for this widget.
     */
    @Override
    public final void onDestroy() {
        new ItemEditor(this.context).showEditor(this);
    }

    /**
     * Draws the cached background, then the part of cornerBitmap that matches the value, the
     * thumb, the error icon and, in edit mode, a frame. Clamping writes back into currentValue, so
     * later sends use the clamped value. If the limits are equal, the fraction is 0/0, NaN, and
     * the int cast turns it into 0.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(cachedBackground, 0.0F, 0.0F, null);
        canvas.translate(0.0F, 0.0F);
        try {
            if (currentValue < minValue) {
                currentValue = minValue;
            } else if (currentValue > maxValue) {
                currentValue = maxValue;
            }

            Rect src = srcRect;
            Rect dest = destRect;

            if (settings.colorFlag == 0) { //vertical

                // The offset counts down from the top, so the maximum puts the thumb at trackTop.
                // Example: min 0, max 100, value 25 and trackLength 160 give offset 120; the
                // bottom 40 px of cornerBitmap (src.top 120) are drawn from trackTop+120, where
                // the thumb centre also sits.
                int offset = (int) (trackLength - (((currentValue - minValue) / valueRange) * trackLength));
                thumbY = trackTop + offset - thumbHeight / 2.0f;
                dest.top = (int) (trackTop + offset);
                src.top = offset;

                if (cornerBitmap != null) {
                    canvas.drawBitmap(cornerBitmap, src, dest, null);
                }

                if (thumbBitmap != null) {
                    canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);
                }
            } else if (settings.colorFlag == 1) {

                // The fill grows from the left. Example: value 25 of 0–100 with trackLengthAlt 160
                // gives offset 40, so cornerBitmap columns 0–40 are drawn from trackLeft to
                // trackLeft+40 and the thumb centre is at trackLeft+40.
                int offset = (int) (((currentValue - minValue) / valueRange) * trackLengthAlt);
                thumbX = trackLeft + offset - thumbWidth / 2.0f;
                dest.right = (int) (trackLeft + offset);
                src.right = offset;

                if (cornerBitmap != null) {
                    canvas.drawBitmap(cornerBitmap, src, dest, null);
                }

                if (thumbBitmap != null) {
                    canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);
                }
            }

            // A server ID below 1, such as the -1 that hitTest sets, shows the error icon at the
            // top-left.
            if (settings.lineWidth < 1) {
                float f5 = 0.0F;
                float f7 = 0.0F;
                canvas.drawBitmap(errorIcon, f5, f7, highlightPaint);
            }

            if (!ActivityMain.editMode) {
                return;
            }

            // The frame is red when this view's index in its parent equals
            // ActivityMain.selectedView and white otherwise; any exception here, such as a parent
            // of another type, silently ends the draw.
            RelativeLayout tempParent = (RelativeLayout) (((View) this).getParent());
            int i2 = tempParent.indexOfChild(this);
            int j2 = ActivityMain.selectedView;

            if (j2 == i2) {
                borderPaint.setColor(Color.parseColor("#FF0000"));
            } else {
                borderPaint.setColor(Color.parseColor("#FFFFFF"));
            }

            canvas.drawLine(0.0F, 0.0F, this.getWidth(), 0.0F, borderPaint);
            canvas.drawLine(this.getWidth() - 1, 0.0F, this.getWidth() - 1, this.getHeight() - 1, borderPaint);
            canvas.drawLine(0.0F, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, borderPaint);
            canvas.drawLine(0.0F, 0.0F, 0.0F, this.getHeight(), borderPaint);

        } catch (Exception e) {
        }
    }

    /**
     * Edit mode moves and edits the widget; otherwise an unlocked slider turns drags into values.
     * The return value depends on the branch and on selected.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (ActivityMain.editMode) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the press time and offset used by the tap check on release and the
                    // hold check on move.
                    lastTouchTime = Calendar.getInstance().getTimeInMillis();

                    if (!wasTouched) {
                        wasTouched = true;
                    }

                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
                    ActivityMain.setSelectedView(this);

                    break;

                // Saves the view's current x and y into the slider row; the value returned by
                // ViewUtils.putDoubleAndFormatInt becomes the row argument of the update.
                case MotionEvent.ACTION_UP:
                    ActivityMain.setEditState(-1);
                    Context context = this.context;

                    SQLiteOpenHelper helper = new ClassDatabase(context);
                    String[] args = new String[1];
                    int rowId = settings.colorIndex;
                    double posX = getX();
                    double posY = getY();
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("x", posX);
                    args[0] = ViewUtils.putDoubleAndFormatInt(posY, cv, "y", rowId);
                    db.update("slider", cv, "ID = ?", args);

                    // delta is the value from closeAndTimestamp minus the press time; a release
                    // within 300 ms counts as a tap and opens the editor when
                    // AppUtils.isEditAllowed() allows it.
                    long delta = MiscUtils.closeAndTimestamp(db) - lastTouchTime;

                    wasTouched = false;

                    if ((delta < 300L) && AppUtils.isEditAllowed()) {
                        new ItemEditor(context).showEditor(this);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    Calendar cal = Calendar.getInstance();
                    long currentTime = cal.getTimeInMillis();

                    // Moving starts only after a 300 ms hold, so a tap never shifts the widget.
                    // The new position is the view position plus the finger's travel, rounded down
                    // to the grid; with gridSize 10, getX 100, finger x 57 and touchDownX 20, the
                    // result is 137, which snaps to 130.
                    if (currentTime - lastTouchTime > 300) {
                        dragX = (this.getX() + motionEvent.getX()) - touchDownX;
                        dragY = (this.getY() + motionEvent.getY()) - touchDownY;

                        dragX = (int) (dragX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dragY = (int) (dragY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        // x is kept inside the parent's width, and the right-edge limit is snapped
                        // to the grid too; y is only kept non-negative.
                        if (dragX < 0) dragX = 0;
                        if (dragX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dragX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dragY < 0) dragY = 0;

                        // Storing the position in dashLength and dashGap keeps onUpdate from
                        // moving the view back.
                        settings.dashLength = dragX;
                        settings.dashGap = dragY;

                        ViewPropertyAnimator anim = (ViewPropertyAnimator) this.animate().x(dragX);
                        ThrowUtils.animateY(anim, dragY, 0L);
                    }
                    break;

            } // end switch
            // In edit mode every event is consumed and the parent is told not to intercept the
            // gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } //end if visual editor active

        if (!isLocked) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
                    lastTouchTime = Calendar.getInstance().getTimeInMillis();

                    // For orientations 0 and 1 a drag starts only when the press lands on the
                    // thumb; presses elsewhere on the track do nothing. Any other orientation
                    // starts a drag on any press.
                    if (settings.colorFlag < 2) { //if horizontal or vertical
                        dragStartY = thumbY;
                        dragStartX = thumbX;

                        if ((touchDownX >= thumbX) & (touchDownX <= thumbX + thumbWidth) &
                                (touchDownY >= thumbY) & (touchDownY <= thumbY + thumbHeight))
                            isDragging = true;

                    } else {
                        float xPart = motionEvent.getX() - this.getWidth() / 2;
                        float yPart = (motionEvent.getY() - this.getHeight() / 2) * -1;
                        Math.atan2(yPart, xPart);
                        isDragging = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The pending trailing send is cancelled because the final send happens here;
                    // the value is rounded with settings.padding whether or not a drag was active.
                    handler.removeCallbacks(redrawTask);
                    currentValue = AppUtils.roundValue(currentValue, settings.padding);

                    if (isDragging) {
                        notifyValueChanged(true);
                        // ClearFlagTask2 is posted 200 ms later with this widget.
                        ClearFlagTask2 clearTask = new ClearFlagTask2(this);
                        new Handler().postDelayed(clearTask, 200L);
                    } //end if isDragging

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (isDragging) {
                        if (settings.colorFlag == 0) { //vertical
                            // The thumb moves by the finger's travel since the press and is
                            // clamped so its centre stays between trackTop and
                            // trackTop+trackLength.
                            thumbY = (dragStartY + motionEvent.getY()) - touchDownY;

                            if (thumbY + thumbHeight / 2 < trackTop) {
                                thumbY = trackTop - thumbHeight / 2.0f;
                            } else if (thumbY + thumbHeight / 2 > trackTop + trackLength) {
                                thumbY = trackTop + trackLength - thumbHeight / 2.0f;
                            }

                            // The value is the centre's distance up from the bottom of the track.
                            // Example: trackTop 20, trackLength 160, thumbHeight 40 and thumbY 100
                            // put the centre at 120, giving (160-100)/160 = 0.375, so a 0–100
                            // range yields 37.5 before rounding.
                            currentValue = (double) (trackLength - (thumbHeight / 2.0f + thumbY) + trackTop) / trackLength * valueRange;
                            currentValue += minValue;
                            currentValue = AppUtils.roundValue(currentValue, settings.padding);

                            if (lastNotifiedValue != currentValue) {
                                invalidate();

                                handler.removeCallbacks(redrawTask);

                                long now = System.currentTimeMillis();
                                long threshold = lastTouchTime + holdThresholdMs;

                                // More than holdThresholdMs after the last send or press, the
                                // value goes out now and the timer restarts; otherwise a trailing
                                // send is posted 200 ms later. Each newer change cancels and
                                // reposts it, so the last value of a fast burst is still sent.
                                if (now > threshold) {
                                    if (settings.animFlag == 1) {
                                        notifyValueChanged(false);
                                    } else {
                                        sendCurrentValue();
                                    }
                                    lastTouchTime = System.currentTimeMillis();
                                } else {
                                    handler.postDelayed(redrawTask, 200L);
                                }
                                lastNotifiedValue = currentValue;
                            }

                        } else if (settings.colorFlag == 1) { //horizontal
                            // Horizontal counterpart: the thumb follows the finger and its centre
                            // is clamped to trackLeft through trackLeft+trackLengthAlt.
                            thumbX = (dragStartX + motionEvent.getX()) - touchDownX;

                            if (thumbX + thumbWidth / 2.0f < trackLeft) {
                                thumbX = trackLeft - thumbWidth / 2.0f;
                            } else if (thumbX + thumbWidth / 2.0f > trackLeft + trackLengthAlt) {
                                thumbX = trackLeft + trackLengthAlt - thumbWidth / 2.0f;
                            }

                            // Example: trackLeft 20, thumbWidth 40, thumbX 60 and trackLengthAlt
                            // 160 put the centre 60 px into the track, so 60/160 = 0.375 of a
                            // 0–100 range gives 37.5.
                            currentValue = (double) (thumbWidth / 2.0f + thumbX - trackLeft) / trackLengthAlt * valueRange;
                            currentValue += minValue;
                            currentValue = AppUtils.roundValue(currentValue, settings.padding);

                            // Same throttling as the vertical branch.
                            if (lastNotifiedValue != currentValue) {
                                invalidate();

                                handler.removeCallbacks(redrawTask);

                                long now = System.currentTimeMillis();
                                long threshold = lastTouchTime + holdThresholdMs;

                                if (now > threshold) {
                                    if (settings.animFlag == 1) {
                                        notifyValueChanged(false);
                                    } else {
                                        sendCurrentValue();
                                    }
                                    lastTouchTime = System.currentTimeMillis();
                                } else {
                                    handler.postDelayed(redrawTask, 200L);
                                }
                                lastNotifiedValue = currentValue;

                            } //end if value changed
                        } //end if horizontal
                    } //end if isDragging

                    break;
            } //end switch
        } //end if !isLock


        // A selected widget returns false so the touch is not consumed; otherwise the event is
        // consumed, even while locked.
        if (this.selected)
            return false;

        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    } //end onTouchEvent


    /**
     * Creates an ARGB_8888 bitmap holding the rounded track shape, filled with trackPaint.
     * <p>
     * Also note that this method sets values on the srcRect and destRect objects, so this method should only be used when those objects are ready to be updated.
     *
     * @param width   The width of the bitmap you want to create.
     * @param height  The height of the bitmap you want to create.
     * @param rxRound The corner radius of the top corners.
     * @param ryRound The corner radius of the bottom corners.
     * @return Returns an ARGB_8888 bitmap with the given properties, or null if a size is not positive or memory runs out.
     */
    public final Bitmap createCornerBitmap(int width, int height, int rxRound, int ryRound) {
        Bitmap output = null;
        int rx = rxRound;
        int ry = ryRound;

        if (width > 0 && height > 0) {

            // srcRect covers the whole bitmap and destRect places it at trackLeft and trackTopPx;
            // onDraw then narrows their top edges (vertical) or right edges (horizontal). They
            // change before the allocation, so they are updated even when the bitmap cannot be
            // made.
            srcRect.left = 0;
            srcRect.right = width;
            srcRect.bottom = height;
            srcRect.top = 0;

            destRect.left = (int) trackLeft;
            destRect.right = (int) ((float) trackLeft + width);
            destRect.bottom = trackTopPx + height;
            destRect.top = trackTopPx;


            try {
                output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError outofmemoryerror) {
                return null;
            }

            Canvas canvas = new Canvas(output);


            // Same outline as drawRoundedRect, drawn at the bitmap's origin.
            Path outerRect = new Path();
            int w = width;
            int h = height;

            outerRect.moveTo(rx, 0.0F);
            outerRect.lineTo(w - rx, 0.0F);
            outerRect.quadTo(w, 0.0F, w, rx);
            outerRect.lineTo(w, h - ry);
            outerRect.quadTo(w, h, w - ry, h);
            outerRect.lineTo(ry, h);
            outerRect.quadTo(0.0F, h, 0.0F, h - ry);
            outerRect.lineTo(0.0F, rx);
            outerRect.quadTo(0.0F, 0.0F, rx, 0.0F);

            canvas.drawPath(outerRect, trackPaint);
        } //end if


        return output;
    } //end createcornerbitmap

    /**
     * Builds at most one request from the value-source settings with 1 as the fourth argument;
     * colorSlot 1010 or 1011 leaves the list empty, so getItems then returns an empty list.
     */
    public final void rebuildEvents() {
        pendingEvents.clear();
        int colorSlot = this.settings.colorSlot;
        if ((colorSlot != 1010) && (colorSlot != 1011)) {
            pendingEvents.add(new Params(this.settings.lineWidth, this.settings.colorSlot, this.settings.colorMode, 1, this.settings.animStep, this.settings.labelPad, this.settings.animMode));
        }

    }

    /**
     * Sends currentValue through ActivityMain.sendValueCommand; release and the trailing task pass
     * true, in-drag sends pass false. With true and selectOption 1, settings.selectWeight is also
     * sent through sendCommand.
     */
    public final void notifyValueChanged(boolean withSelect) {
        ActivityMain.sendValueCommand(new Params(settings.lineWidth, settings.colorSlot, settings.colorMode, currentValue, settings.animStep, settings.labelPad, settings.animMode));
        if (withSelect && settings.selectOption == 1)
            ActivityMain.sendCommand(new Params(settings.lineWidth, settings.colorSlot, settings.colorMode, settings.selectWeight, settings.animStep, settings.labelPad, settings.animMode));
    }

    /**
     * Sends the same parameters through ActivityMain.sendCommand; used instead of
     * notifyValueChanged when settings.animFlag is not 1.
     */
    public final void sendCurrentValue() {
        ActivityMain.sendCommand(new Params(settings.lineWidth, settings.colorSlot, settings.colorMode, currentValue, settings.animStep, settings.labelPad, settings.animMode));
    }
}
