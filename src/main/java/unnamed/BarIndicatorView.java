/*
 * Shows one numeric value as a segmented, colour-banded bar inside a stroked frame, and keeps the
 * widget's position and settings in the SQLite table "indicator". onUpdate turns the ChartOptions
 * model into a layout size, paints, value limits and a prerendered bar bitmap from
 * createBarBitmap. onDraw then copies only the part of that bitmap that matches the current value.
 * refresh pulls the latest reading, runs the ServerPinCommand entries whose conditions are met
 * through executeAction, and can move the scale limits from other pins. getItems hands the read
 * request built by buildPendingActions to its caller at the model's interval. In edit mode,
 * touches drag the view on a grid, save x/y, and a short tap opens ItemEditor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class BarIndicatorView extends HmiWidget {
    /**
     * Holds every setting, read here by role rather than by field name: minimum/maximum are the
     * x/y position, count is the server id, selectedIndex is the database row id, flags is the
     * view order, startValue is the orientation (0, 1 or 2) and style is the frame shape (0 to 3).
     */
    public final ChartOptions model;
    public final Context context;
    public final ClassDatabase dbHelper;
    public final Rect srcRect;
    public final Rect dstRect;
    /**
     * Drawn on top of the bar whenever model.count is below 1, the same value onServerRemoved sets
     * to -1 when the server goes away.
     */
    public final Bitmap backgroundBitmap;

    public ValueReading currentReading = new ValueReading(0.0);
    /**
     * Starts at a value that differs from 0.0, so a first reading of 0.0 still counts as a change
     * in refresh.
     */
    public double previousValue = -0.0000001;

    /**
     * Read requests returned by getItems; buildPendingActions fills this list with zero or one
     * entry.
     */
    public final ArrayList<Params> pendingActions = new ArrayList<>();
    /**
     * True only when at least one entry has compareState 6 and a positive interval; only then does
     * refresh run the timed-command loop.
     */
    public boolean hasTimedActions = false;
    /**
     * The read interval copied from model.timestamp; -2000 means read once, after which getItems
     * sets it to -1000, which stops reads until reset.
     */
    public long lastActionTime = 0;
    /**
     * Earliest time, in the same units as the currentTime passed to getItems, at which the next
     * request is handed out.
     */
    public long nextActionTime = 0;
    public float touchStartX;
    public float touchStartY;
    public float newX;
    public float newY;
    /**
     * Frame size taken from model.sampleCount and model.width, each raised to at least 8; the
     * layout size can be larger than this.
     */
    public int referenceWidth;
    public int referenceHeight;
    public Paint linePaint;
    public Paint fillPaint;
    public Paint gradientPaint;
    public Paint topPaint;
    public Paint strokePaint;
    public Paint bitmapPaint;
    public Bitmap barBitmap;
    /**
     * Always maxValue minus lastValue; every change to either limit recomputes it, because onDraw
     * divides by it.
     */
    public double range;
    /**
     * Bottom of the scale; a reading at or below it draws an empty bar.
     */
    public double lastValue;
    /**
     * Top of the scale; a reading at or above it draws a full bar.
     */
    public double maxValue;
    public boolean touched = false;
    public long touchDownTime = 0;

    /**
     * Registers itself as its own click listener, opens its own ClassDatabase, and takes its
     * position from model.minimum/maximum; onUpdate then builds the paints and the bitmap, so the
     * view can be drawn as soon as it is constructed.
     */
    public BarIndicatorView(Context context, ChartOptions model) {
        super(context);

        setClickable(true);
        setOnClickListener(this);

        this.model = model;
        this.context = context;
        this.dbHelper = new ClassDatabase(context);

        getResources();

        setX((float) model.minimum);
        setY((float) model.maximum);

        backgroundBitmap = ActivityMain.noServerBitmap;
        srcRect = new Rect();
        dstRect = new Rect();

        onUpdate();
    }

    // Draws a rectangle whose top and bottom corners are rounded with the given radii.
    public static void drawRoundedRect(float left, float top, float right, float bottom, int topRadius, int bottomRadius, Paint paint, Canvas canvas) {
        // The path starts just right of the top-left corner and runs clockwise; each corner is a
        // quadratic curve whose control point is the corner itself, so a radius of 0 leaves a
        // sharp corner. For example, left 0, top 0, right 10, bottom 20 with radii 4 and 0 goes
        // (4,0) to (6,0), curves to (10,4), then takes straight lines around the square bottom
        // corners back up to (0,4) and curves to (4,0).
        Path path = new Path();
        float topCorner = topRadius;
        float startX = left + topCorner;
        path.moveTo(startX, top);
        path.lineTo(right - topCorner, top);
        float topCornerEnd = topCorner + top;
        path.quadTo(right, top, right, topCornerEnd);
        float bottomCorner = bottomRadius;
        float bottomCornerStart = bottom - bottomCorner;
        path.lineTo(right, bottomCornerStart);
        path.quadTo(right, bottom, right - bottomCorner, bottom);
        path.lineTo(bottomCorner + left, bottom);
        path.quadTo(left, bottom, left, bottomCornerStart);
        path.lineTo(left, topCornerEnd);
        path.quadTo(left, top, startX, top);
        canvas.drawPath(path, paint);
    }

    @Override
    public final boolean onServerRemoved(int serverId, int mode) {
        ChartOptions options = model;
        if (serverId == options.count) {
            options.count = -1;
            ClassDatabase helper = dbHelper;
            // Mode 0 keeps the widget on screen: only the serverID column of the row whose ID is
            // selectedIndex is rewritten.
            if (mode == 0) {
                // keep the indicator, only detach it from the server
                String[] args = new String[1];
                int databaseId = options.selectedIndex;
                SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                args[0] = DbUtils.putIntAndFormatInt(0, contentValues, "serverID", databaseId);
                writableDatabase.update("indicator", contentValues, "ID = ?", args);
                writableDatabase.close();
                return false;
            }
            helper.deleteIndicator(options.selectedIndex);
            onAttach();
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        return 16000;
    }

    @Override
    public final View createPanel(int id, ClassDatabase databaseHelper) {
        ChartOptions newModel;
        try {
            newModel = (ChartOptions) model.clone();
            newModel.id = id;
            if (model.entries != null) {
                ArrayList<ServerPinCommand> clonedEntries = new ArrayList<>(model.entries.size());
                for (ServerPinCommand entry : model.entries) {
                    clonedEntries.add((ServerPinCommand) entry.clone());
                }
                newModel.entries = clonedEntries;
            }
            long databaseId = databaseHelper.saveIndicator(newModel);
            if (databaseId <= 0) {
                return null;
            }
            newModel.selectedIndex = (int) databaseId;
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return new BarIndicatorView(context, newModel);
    }

    @Override
    public int getDatabaseID() {
        return model.selectedIndex;
    }

    @Override
    public int getServerID() {
        return model.count;
    }

    @Override
    public int getViewOrder() {
        return model.flags;
    }

    @Override
    public final void onAttach() {
        dbHelper.deleteIndicator(model.selectedIndex);
        ((RelativeLayout) getParent()).removeView(this);
    }

    @Override
    public final void onDestroy() {
        new ItemEditor(context).edit(this);
    }

    @Override
    public final void onClick(View view) {
        String title = ActivityMain.title;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Rect rect = srcRect;
        ChartOptions options = model;
        super.onDraw(canvas);
        try {
            // lineWidth is an int, so this is the floor of half the stroke: a lineWidth of 3 gives
            // 1. The frame is inset by this amount so the stroke stays inside the view.
            int halfStroke = Math.round(options.lineWidth / 2);

            if (barBitmap != null) {
                float barHeight = barBitmap.getHeight();

                // The reading is clamped into [lastValue, maxValue] and mapped to 0..1. With
                // limits 0 and 100, a value of 25 and a bitmap 200 high, normalized is 0.25 and
                // rect.top becomes 150, so only the bottom 50 rows are copied. When range is 0,
                // the division gives NaN, and the cast sets rect.top to 0, which shows the full
                // bar.
                double value = currentReading.value;
                if (value < lastValue) value = lastValue;
                else if (value > maxValue) value = maxValue;
                double normalized = (value - lastValue) / range;

                rect.top = (int) (barHeight - (float) (normalized * barHeight));
                rect.bottom = (int) barHeight;

                Rect targetRect = dstRect;
                // Vertical bar: the copied rows keep their place but move down by lineWidth,
                // inside the top stroke.
                if (options.startValue == 0) {
                    targetRect.top = rect.top + options.lineWidth;
                    targetRect.bottom = rect.bottom + options.lineWidth;
                    canvas.drawBitmap(barBitmap, rect, targetRect, bitmapPaint);
                } else if (options.startValue == 1) {
                    canvas.save();
                    canvas.rotate(90.0f);

                    targetRect.left = options.lineWidth;
                    targetRect.right = barBitmap.getWidth() - options.lineWidth - 1;
                    targetRect.top = rect.top - barBitmap.getHeight() - options.lineWidth;
                    targetRect.bottom = rect.bottom - options.lineWidth - barBitmap.getHeight();

                    canvas.drawBitmap(barBitmap, rect, targetRect, bitmapPaint);
                    canvas.restore();
                } else if (options.startValue == 2) {
                    canvas.save();

                    canvas.rotate(-90.0f);

                    targetRect.left = (-barBitmap.getWidth()) + options.lineWidth;
                    targetRect.top = rect.top + options.lineWidth;
                    targetRect.bottom = rect.bottom + options.lineWidth;
                    targetRect.right = -options.lineWidth;

                    canvas.drawBitmap(barBitmap, rect, targetRect, bitmapPaint);
                    canvas.restore();
                }
            }

            // The outline is drawn only for a positive stroke. Style 0 is a rounded rectangle.
            // Styles 1 to 3 are slanted shapes, one per orientation, whose 0.33/0.66 proportions
            // follow the areas that createBarBitmap clears from the bar.
            if (options.lineWidth > 0) {
                float width = referenceWidth;
                float height = referenceHeight;

                if (options.style == 0) {
                    float left = halfStroke;
                    float top = halfStroke;
                    float right = (width - 1) - halfStroke;
                    float bottom = (height - 1) - halfStroke;
                    drawRoundedRect(left, top, right, bottom, 6, 6, strokePaint, canvas);
                } else if (options.style == 1) {
                    // Straight top and right edges; the bottom edge runs from the right only to
                    // about a third of the width, then a diagonal climbs to the top-left. With
                    // width 100 and lineWidth 2, left is 1, right is 98, and f2 is 98 - 97 * 0.33,
                    // about 66.
                    if (options.startValue == 0) {
                        float left = halfStroke;
                        float top = halfStroke;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        float f2 = (float) (right - ((right - left) * 0.33));
                        Path path = new Path();
                        path.moveTo(left + 2, top);
                        path.lineTo(right - 2, top);
                        path.quadTo(right, top, right, top + 2);
                        path.lineTo(right, bottom - 2);
                        path.quadTo(right, bottom, right - 2, bottom);
                        path.lineTo(f2 + 2, bottom);
                        path.quadTo(f2, bottom, f2 - 2, bottom - 1);
                        path.lineTo(left, top + 1);
                        path.quadTo(left, top, top + 2, top);
                        canvas.drawPath(path, paint);
                    } else if (options.startValue == 1) {
                        float left = halfStroke;
                        float top = halfStroke;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        float f4 = (float) ((bottom - top) * 0.66d) + options.lineWidth;
                        Path path = new Path();
                        path.moveTo(left + 1, f4 - 1);
                        path.lineTo(right - 2, top + 1);
                        path.quadTo(right, top, right, top + 2);
                        path.lineTo(right, bottom - 2);
                        path.quadTo(right, bottom, right - 2, bottom);
                        path.lineTo(left + 2, bottom);
                        path.quadTo(left, bottom, left, bottom - 2);
                        path.lineTo(left, f4 + 2);
                        path.quadTo(left, f4 + 1, left + 2, f4 - 2);
                        canvas.drawPath(path, paint);
                    } else if (options.startValue == 2) {
                        float left = halfStroke;
                        float top = halfStroke + options.lineWidth;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        float bottomSection = (float) ((bottom - top) * 0.34d) + options.lineWidth;
                        Path path = new Path();
                        path.moveTo(left + 2, top);
                        path.lineTo(right - 2, top);
                        path.quadTo(right, top, right, top + 2);
                        path.lineTo(right, bottomSection - 2);
                        path.quadTo(right, bottomSection, right - 2, bottomSection);
                        path.lineTo(left + 2, bottom);
                        path.quadTo(left, bottom, left, bottom - 2);
                        path.lineTo(left, top + 2);
                        path.quadTo(left, top, left + 2, top);
                        canvas.drawPath(path, paint);
                    }
                } else if (options.style == 2) {
                    // Mirror of style 1: full top, then a diagonal from the top-right down to
                    // about a third of the width at the bottom, then the left edge.
                    if (options.startValue == 0) {
                        float left = halfStroke;
                        float top = halfStroke;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        float f3 = (float) ((right - left) * 0.33);
                        Path path = new Path();
                        path.moveTo(left + 4, top);
                        path.lineTo(right - 4, top);
                        path.quadTo(right, top, right, top + 1);
                        path.lineTo(f3 + 1, bottom - 1);
                        path.quadTo(f3, bottom, f3 - 1, bottom);
                        path.lineTo(left + 4, bottom);
                        path.quadTo(left, bottom, left, bottom - 4);
                        path.lineTo(left, top + 4);
                        path.quadTo(left, top, left + 4, top);
                        canvas.drawPath(path, paint);
                    } else if (options.startValue == 1) {
                        float left = halfStroke;
                        float top = halfStroke + options.lineWidth;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        float seperator = (float) ((bottom - top) * 0.33d) + options.lineWidth;
                        Path path = new Path();
                        path.moveTo(left + 2, top);
                        path.lineTo(right - 2, top);
                        path.quadTo(right, top, right, top + 2);
                        path.lineTo(right, bottom - 2);
                        path.quadTo(right, bottom, right - 2, bottom);
                        path.lineTo(left + 2, seperator + 1);
                        path.quadTo(left, seperator - 1, left, seperator - 2);
                        path.lineTo(left, top + 2);
                        path.quadTo(left, top, left + 2, top);
                        canvas.drawPath(path, paint);
                    } else if (options.startValue == 2) {
                        float left = halfStroke;
                        float top = halfStroke + options.lineWidth;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        float f5 = (float) ((bottom - top) * 0.66d) + options.lineWidth;
                        Path path = new Path();
                        path.moveTo(left + 2, top - 1);
                        path.lineTo(right - 2, f5);
                        path.quadTo(right, f5, right, f5 + 2);
                        path.lineTo(right, bottom - 2);
                        path.quadTo(right, bottom, right - 2, bottom);
                        path.lineTo(left + 2, bottom);
                        path.quadTo(left, bottom, left, bottom - 2);
                        path.lineTo(left, top + 2);
                        path.quadTo(left, top - 2, left + 2, top - 1);
                        canvas.drawPath(path, paint);
                    }
                } else if (options.style == 3) {
                    // Two diagonals narrow the shape from the full top down to a bottom edge
                    // between about 34% and 66% of the width.
                    if (options.startValue == 0) {
                        float left = halfStroke;
                        float top = halfStroke;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        double seperator = ((right - left) * 0.34d) + left;
                        float startX = (float) seperator;
                        float endX = (float) (((right - left) * 0.66d) + left);
                        Path path = new Path();
                        path.moveTo(left + 2, top);
                        path.lineTo(right - 2, top);
                        path.quadTo(right, top, right, top + 2);
                        path.lineTo(endX + 2, bottom - 2);
                        path.quadTo(endX, bottom, endX - 2, bottom);
                        path.lineTo(startX + 2, bottom);
                        path.quadTo(startX, bottom, startX - 1, bottom - 2);
                        path.lineTo(left, top + 2);
                        path.quadTo(left, top, left + 2, top);
                        canvas.drawPath(path, paint);
                    } else if (options.startValue == 1) {
                        float left = halfStroke;
                        float top = halfStroke;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        float startY = (float) ((bottom - top) * 0.33d) + options.lineWidth;
                        float endY = (float) ((bottom - top) * 0.67d);
                        Path path = new Path();
                        path.moveTo(left + 2, startY - 1);
                        path.lineTo(right - 2, top);
                        path.quadTo(right, top, right, top + 2);
                        path.lineTo(right, bottom - 2);
                        path.quadTo(right, bottom, right - 2, bottom);
                        path.lineTo(left + 2, endY);
                        path.quadTo(left, endY, left, endY - 2);
                        path.lineTo(left, startY + 2);
                        path.quadTo(left, startY, left + 2, startY - 1);
                        canvas.drawPath(path, paint);
                    } else if (options.startValue == 2) {
                        float left = halfStroke;
                        float top = halfStroke;
                        float right = (width - 1) - halfStroke;
                        float bottom = (height - 1) - halfStroke;
                        Paint paint = strokePaint;
                        float startY = (float) ((top + bottom) * 0.33d);
                        float endY = (float) ((top + bottom) * 0.67d);
                        Path path = new Path();
                        path.moveTo(left + 2, top);
                        path.lineTo(right - 2, startY);
                        path.quadTo(right, startY, right, startY + 2);
                        path.lineTo(right, endY - 1);
                        path.quadTo(right, endY, right - 2, endY + 1);
                        path.lineTo(left + 2, bottom);
                        path.quadTo(left, bottom, left, bottom - 2);
                        path.lineTo(left, top + 2);
                        path.quadTo(left, top - 2, left + 2, top - 1);
                        canvas.drawPath(path, paint);
                    }
                }
            }

            // With no server (count below 1), the shared no-server image is painted over the bar
            // and frame.
            if (options.count < 1 && backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, null);
            }

            // Outside edit mode nothing more is drawn.
            if (!ActivityMain.editMode) return;

            // Selection is tracked by child index in the parent, so the border turns red only for
            // the view at ActivityMain.selectedView and stays white otherwise.
            int orderPosition = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == orderPosition) {
                linePaint.setColor(Color.parseColor("#FF0000"));
            } else {
                linePaint.setColor(Color.parseColor("#FFFFFF"));
            }

            canvas.drawLine(0.0f, 0.0f, getWidth(), 0.0f, linePaint);
            canvas.drawLine(getWidth() - 1, 0.0f, getWidth() - 1, getHeight() - 1, linePaint);
            canvas.drawLine(0.0f, getHeight() - 1, getWidth() - 1, getHeight() - 1, linePaint);
            canvas.drawLine(0.0f, 0.0f, 0.0f, getHeight(), linePaint);
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean hitTest;
        if (ActivityMain.editMode) {
            int action = event.getAction();
            if (action == 0) {
                this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                if (!this.touched) {
                    this.touched = true;
                }
                this.touchStartX = event.getX();
                this.touchStartY = event.getY();
                ActivityMain.setSelectedView(this);
            } else if (action != 1) {
                if (action == 2 && Calendar.getInstance().getTimeInMillis() - this.touchDownTime > 300) {
                    // Adds the view's position to the finger's offset from the start point, giving
                    // the target position in parent coordinates.
                    this.newX = event.getX() + getX() - this.touchStartX;
                    this.newY = event.getY() + getY() - this.touchStartY;
                    int gridSize = ActivityMain.gridSize;
                    // snap to the grid
                    this.newX = (int) (this.newX / (float) gridSize) * gridSize;
                    this.newY = (int) (this.newY / (float) gridSize) * gridSize;
                    if (this.newX < 0.0f) {
                        this.newX = 0.0f;
                    }
                    // Keeps the right edge inside the parent, rounded down to the grid: a parent
                    // 500 wide and a view 120 wide give (380 / 10) * 10 = 380. Nothing limits the
                    // bottom edge.
                    if (this.newX + getWidth() > ((View) getParent()).getWidth()) {
                        this.newX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                    }
                    if (this.newY < 0.0f) {
                        this.newY = 0.0f;
                    }
                    ChartOptions options = this.model;
                    // The model follows the drag right away, but the database is written only when
                    // the finger lifts.
                    options.minimum = this.newX;
                    options.maximum = this.newY;
                    ThrowUtils.animateY(animate().x(this.newX), this.newY, 0L);
                }
            } else {
                // The saved position is the view's actual x/y, not newX/newY, so an animation that
                // has not finished saves where the view currently is.
                ActivityMain.setTouchState(-1);
                String[] strArr = new String[1];
                int databaseId = this.model.selectedIndex;
                double x = getX();
                double y = getY();
                SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("x", Double.valueOf(x));
                strArr[0] = ViewUtils.putDoubleAndFormatInt(y, contentValues, "y", databaseId);
                writableDatabase.update("indicator", contentValues, "ID = ?", strArr);
                long elapsed = MiscUtils.closeAndTimestamp(writableDatabase) - this.touchDownTime;
                this.touched = false;
                // a short tap opens the editor
                if (elapsed < 300 && AppUtils.isEditAllowed()) {
                    new ItemEditor(this.context).edit(this);
                }
            }
            hitTest = true;
            // Stops the parent from taking over the gesture while the view is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            hitTest = super.onTouchEvent(event);
        }
        return hitTest;
    }

    @Override
    public final void setViewOrder(int order, ClassDatabase databaseHelper) {
        String[] args = new String[1];
        ChartOptions options = model;
        options.flags = order;
        int databaseId = options.selectedIndex;
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("viewOrder", Integer.valueOf(order));
        try {
            args[0] = String.valueOf(databaseId);
            writableDatabase.update("indicator", contentValues, "ID = ?", args);
        } catch (Exception e) {
        }
        writableDatabase.close();
    }

    @Override
    public final void setValue(ClassDatabase helper) {
        // Writes the whole model back through saveIndicator.
        helper.saveIndicator(model);
    }

    @Override
    public final void onUpdate() {
        ChartOptions options = model;

        setX((float) options.minimum);
        setY((float) options.maximum);

        referenceWidth = options.sampleCount;
        referenceHeight = options.width;

        // The frame is at least 8 by 8, and the layout is further raised to ActivityMain's minimum
        // view size, so a tiny widget is still easy to touch.
        if (referenceWidth < 8) referenceWidth = 8;
        if (referenceHeight < 8) referenceHeight = 8;

        int viewWidth = referenceWidth;
        int viewHeight = referenceHeight;

        if (viewWidth < ActivityMain.minViewWidth) viewWidth = ActivityMain.minViewWidth;
        if (viewHeight < ActivityMain.minViewHeight) viewHeight = ActivityMain.minViewHeight;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        setLayoutParams(params);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        linePaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.frameLineWidth));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(options.primaryColor);
        fillPaint.setAntiAlias(true);

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setColor(options.primaryColor);
        gradientPaint.setAntiAlias(true);

        topPaint = new Paint();
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(options.primaryColor);
        topPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(options.lineWidth);
        strokePaint.setColor(options.shadowColor);
        strokePaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setColor(options.shadowColor);
        bitmapPaint.setAntiAlias(true);

        bitmapPaint.setColor(Color.WHITE);
        // opacity is a percentage scaled to an alpha of 0 to 255: 50 gives 127.5, cast to 127.
        // This alpha applies when segments are copied and when the bar is drawn.
        int alpha = (int) (float) (options.opacity * 2.55d);
        bitmapPaint.setAlpha(alpha);

        lastValue = options.offsetX;
        maxValue = options.scale;
        lastActionTime = options.timestamp;
        // Raising maxValue to lastValue keeps range at zero or above.
        if (maxValue < lastValue) {
            maxValue = lastValue;
        }
        range = maxValue - lastValue;

        try {
            // The old bitmap is recycled before a new one is made, so only one bar bitmap is held
            // at a time.
            if (barBitmap != null && !barBitmap.isRecycled()) {
                barBitmap.recycle();
                barBitmap = null;
            }
            // Orientations 1 and 2 swap the dimensions, because the bitmap is drawn rotated. Any
            // other startValue leaves barBitmap null, and no bar is drawn.
            if (options.startValue != 0) {
                if (options.startValue == 1) {
                    barBitmap = createBarBitmap(referenceHeight, referenceWidth - (options.lineWidth * 2));
                } else if (options.startValue == 2) {
                    barBitmap = createBarBitmap(referenceHeight, referenceWidth - (options.lineWidth * 2));
                }
            } else {
                barBitmap = createBarBitmap(referenceWidth, referenceHeight - (options.lineWidth * 2));
            }
        } catch (OutOfMemoryError e) {
            barBitmap = null;
        }

        // Recomputed on each update, so removing the last positive-interval state-6 entry turns
        // the timed loop in refresh off.
        hasTimedActions = false;
        if (options.entries.size() > 0) {
            for (int i = 0; i < options.entries.size(); i++) {
                ServerPinCommand entry = options.entries.get(i);
                // state 6 repeats the command at a fixed interval in seconds
                if (entry.compareState == 6 && (entry.compareValue1 > 0.0d)) {
                    hasTimedActions = true;
                    break;
                }
            }
        }

        buildPendingActions();

        invalidate();
    }

    @Override
    public final ArrayList getItems(int readVariable, long currentTime) {
        // -2000 requests a single read, -1000 disables further reads
        if (!(readVariable == model.count && lastActionTime != -1000 && currentTime > nextActionTime)) {
            return null;
        }
        nextActionTime = currentTime + lastActionTime;
        // A one-shot read turns itself off after the first request; reset restores the interval
        // from the model.
        if (lastActionTime == -2000) {
            lastActionTime = -1000;
        }
        return pendingActions;
    }

    @Override
    public final void refresh() {
        ValueReading reading = ActivityMain.readValue(model.formatId, model.type, model.count, model.rank, model.group);
        currentReading = reading;
        if (reading.time != 0) {
            if (currentReading.value != previousValue) {
                // 1.65656e-10 marks a value that is not available
                if (currentReading.value != 1.65656e-10) {
                    invalidate();

                    double current = currentReading.value;
                    double previous = previousValue;
                    if (model.entries.size() > 0) {
                        for (int i = 0; i < model.entries.size(); i++) {
                            ServerPinCommand entry = model.entries.get(i);
                            boolean trigger = false;
                            // Trigger rules: 0 fires while the value equals compareValue1; 1 fires
                            // on crossing above it (40 then 60 against 50); 2 fires on crossing
                            // below it; 3 fires on entering the inclusive range; 4 fires on
                            // leaving it; 5 fires on any change.
                            if (entry.compareState == 0) {
                                if (current == entry.compareValue1) {
                                    trigger = true;
                                } else {
                                    trigger = false;
                                }
                            } else if (entry.compareState == 1) {
                                if ((current > entry.compareValue1) && (previous <= entry.compareValue1)) {
                                    trigger = true;
                                } else {
                                    trigger = false;
                                }
                            } else if (entry.compareState == 2) {
                                if ((current < entry.compareValue1) && (previous >= entry.compareValue1)) {
                                    trigger = true;
                                } else {
                                    trigger = false;
                                }
                            } else if (entry.compareState == 3) {
                                boolean inNow = isInRange(current, entry.compareValue1, entry.compareValue2);
                                boolean inBefore = isInRange(previous, entry.compareValue1, entry.compareValue2);
                                if (inNow && !inBefore) {
                                    trigger = true;
                                } else {
                                    trigger = false;
                                }
                            } else if (entry.compareState == 4) {
                                boolean inNow = isInRange(current, entry.compareValue1, entry.compareValue2);
                                boolean inBefore = isInRange(previous, entry.compareValue1, entry.compareValue2);
                                if (!inNow && inBefore) {
                                    trigger = true;
                                } else {
                                    trigger = false;
                                }
                            } else if (entry.compareState == 5) {
                                trigger = true;
                            }

                            if (trigger) {
                                executeAction(entry);
                            }
                        }
                    }
                }
                // Also updated when the new value is the not-available marker, so the next real
                // value is compared against the marker.
                previousValue = currentReading.value;
            }

            if (hasTimedActions) {
                double value = currentReading.value;
                Calendar cal = Calendar.getInstance();
                long currentTimeMillis = cal.getTimeInMillis();

                for (int i2 = 0; i2 < model.entries.size(); i2++) {
                    ServerPinCommand entry = model.entries.get(i2);
                    // The interval is in seconds and stored as a double: 2.5 gives 2500 ms. Each
                    // entry's createdTime is overwritten when it fires, so it measures the time
                    // since that entry last ran.
                    long intervalMs = (long) (entry.compareValue1 * 1000.0d);
                    if (entry.compareState == 6
                            && (currentTimeMillis - entry.createdTime > intervalMs)) {
                        entry.createdTime = currentTimeMillis;
                        executeAction(entry);
                    }
                }
            }

            // An anchor other than -1 takes the scale bottom from another pin. A not-available
            // read or an unchanged value keeps the current limit.
            if (model.anchor != -1) {
                double bottomValue = ActivityMain.readPinValue(model.anchor, model.level, model.kind, 0, 0);
                if (bottomValue != 1.65656e-10 && bottomValue != lastValue) {
                    lastValue = bottomValue;
                    range = maxValue - lastValue;
                    invalidate();
                }
            }

            // A slot other than -1 takes the scale top from another pin in the same way.
            if (model.slot != -1) {
                double topValue = ActivityMain.readPinValue(model.slot, model.phase, model.variant, 0, 0);
                if (topValue != 1.65656e-10 && topValue != maxValue) {
                    maxValue = topValue;
                    range = maxValue - lastValue;
                    invalidate();
                }
            }
        }
    }

    @Override
    public final void reset() {
        previousValue = 0.0067548d;
        buildPendingActions();
        nextActionTime = 0L;
        lastActionTime = model.timestamp;
    }

    /**
     * Returns a width-by-height bar image, or null if memory runs out. As a side effect it sets
     * the horizontal edges of srcRect and dstRect that onDraw relies on.
     */
    public final Bitmap createBarBitmap(int width, int height) {
        Bitmap.Config config;
        Bitmap bitmap;
        try {
            config = Bitmap.Config.ARGB_8888;
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
        ChartOptions options = model;
        int lineWidth = options.lineWidth;
        Rect rect = srcRect;
        rect.left = 0;
        int right = rect.right = width - lineWidth - 1;
        rect.bottom = height;
        rect.top = 0;
        Rect targetRect = dstRect;
        targetRect.left = lineWidth;
        targetRect.right = right;

        Bitmap colorBitmap;
        try {
            colorBitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }

        // color layers: primary at the bottom, middle color above the middle level, high color above the high level
        Canvas colorCanvas = new Canvas(colorBitmap);
        // Worked example: height 200, middleLevel 50, highLevel 80 and gradientPercent 20 give
        // middleY 100, highY 40, lowBlendY 120 and highBlendY 32. Later layers paint over earlier
        // ones, so the high colour covers the middle colour above row 40.
        float blend = options.gradientPercent / 100.0F;
        double fullHeight = height;
        float middleY = (float) (fullHeight - options.middleLevel / 100.0 * fullHeight);
        float highY = (float) (fullHeight - options.highLevel / 100.0 * fullHeight);
        float lowBlendY = (height - middleY) * blend + middleY;
        float highBlendY = highY - blend * highY;
        int lowTop = rect.top = (int) (lowBlendY - 1.0F);
        rect.bottom = height;
        fillPaint.setColor(options.primaryColor);
        // Primary colour from lowBlendY down to the bottom, with rounded bottom corners.
        drawRoundedRect(rect.left, rect.top, rect.right, rect.bottom, 0, 4, fillPaint, colorCanvas);
        int middleTop = (int) middleY;
        rect.top = middleTop;
        rect.bottom = lowTop;
        float centerX = width / 2;
        Shader.TileMode mode = Shader.TileMode.CLAMP;
        // Blends the middle colour into the primary colour between middleY and lowBlendY.
        LinearGradient gradient = new LinearGradient(centerX, middleY - 1.0F, centerX, lowBlendY, options.middleColor, options.primaryColor, mode);
        fillPaint.setShader(gradient);
        drawRoundedRect(rect.left, rect.top, rect.right, rect.bottom, 0, 0, fillPaint, colorCanvas);
        gradientPaint.setColor(options.middleColor);
        rect.top = -1;
        rect.bottom = middleTop;
        drawRoundedRect(rect.left, -1.0F, rect.right, middleTop, 0, 0, gradientPaint, colorCanvas);
        rect.top = 0;
        int highBottom = (int) highY;
        rect.bottom = highBottom;
        topPaint.setColor(options.highColor);
        drawRoundedRect(rect.left, rect.top, rect.right, rect.bottom, 4, 0, topPaint, colorCanvas);
        LinearGradient topGradient = new LinearGradient(centerX, highBlendY, centerX, highY, options.highColor, options.middleColor, mode);
        topPaint.setShader(topGradient);
        int highTop = rect.top = (int) highBlendY;
        rect.bottom = highBottom;
        drawRoundedRect(rect.left, highTop, rect.right, highBottom, 0, 0, topPaint, colorCanvas);

        // copy the color layers segment by segment, leaving a gap between segments
        Canvas canvas = new Canvas(bitmap);
        int segment = 0;
        rect.left = 0;
        rect.right = width - options.lineWidth * 2 - 1;
        rect.bottom = height;
        rect.top = 0;
        int segmentCount = options.segmentCount;
        // Each segment is one step tall with a gap of 1 dp between segments. With height 200, 10
        // segments and a 2-pixel gap, step is (200 - 18) / 10 + 2 = 20.2: the first segment covers
        // rows 181 to 200 and the second rows 161 to 179. A segmentCount of 0 or less copies
        // nothing.
        int gap = AppUtils.dpToPx(1);
        float barHeight = height;
        float step = (barHeight - (segmentCount - 1) * gap) / segmentCount + gap;
        while (segment < segmentCount) {
            rect.bottom = (int) (barHeight - segment * step);
            segment++;
            rect.top = (int) (barHeight - segment * step) + gap;
            // Source and destination rectangles are the same, so each segment keeps its position,
            // and bitmapPaint's alpha applies.
            canvas.drawBitmap(colorBitmap, rect, rect, bitmapPaint);
        }

        // cut away the parts outside the frame shape
        Paint clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // CLEAR turns every pixel under the path transparent, cutting the bar to the frame's
        // slanted shape.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (options.style > 0) {
            float cutWidth = width - options.lineWidth * 2;
            Path path = new Path();
            int style = options.style;
            // Style 1 clears the lower-left triangle from the top-left corner to 66% of the width
            // at the bottom.
            if (style == 1) {
                path.moveTo(0.0F, 0.0F);
                path.lineTo(0.0F, 0.0F);
                path.lineTo((float) (cutWidth * 0.66), barHeight);
                path.lineTo(0.0F, barHeight);
                path.lineTo(0.0F, 0.0F);
                canvas.drawPath(path, clearPaint);
            } else if (style == 2) {
                path.moveTo(cutWidth, 0.0F);
                path.lineTo(cutWidth, 0.0F);
                path.lineTo(cutWidth, barHeight);
                path.lineTo((float) (cutWidth * 0.33), barHeight);
                path.lineTo(cutWidth, 0.0F);
                canvas.drawPath(path, clearPaint);
            } else if (style == 3) {
                double span = cutWidth;
                path.moveTo(-1.0F, 0.0F);
                path.lineTo(-1.0F, 0.0F);
                path.lineTo((float) (0.33 * span), barHeight);
                path.lineTo(0.0F, barHeight);
                path.lineTo(0.0F, 0.0F);
                canvas.drawPath(path, clearPaint);
                path.moveTo(cutWidth, 0.0F);
                path.lineTo(cutWidth, 0.0F);
                path.lineTo(cutWidth, barHeight);
                path.lineTo((float) (span * 0.67), barHeight);
                path.lineTo(cutWidth, 0.0F);
                canvas.drawPath(path, clearPaint);
            }
        }
        return bitmap;
    }

    public final void buildPendingActions() {
        // Holds at most one request. For formatId 1010 or 1011 it stays empty, so getItems hands
        // out an empty list.
        pendingActions.clear();
        if (model.formatId != 1010
                && model.formatId != 1011) {
            pendingActions.add(new Params(model.count, model.formatId, model.type, 1, model.rank, model.quality, model.group));
        }
    }

    public final boolean isInRange(double value, double min, double max) {
        // Both ends are inclusive; when min is greater than max, every value is out of range.
        if ((value >= min) & (value <= max)) {
            return true;
        }
        return false;
    }

    public final void executeAction(ServerPinCommand entry) {
        // Works out the value to send and sends it to the pin named by the entry. State 0 sends
        // commandValue as is. State 1 adds it to the pin's current value, capped at limitUp (8 + 5
        // with limit 10 sends 10). State 2 subtracts it, floored at limitDown. State 3 sends this
        // indicator's own reading. A not-available read or an unknown state sends nothing.
        double newValue = entry.commandValue;
        switch (entry.valueSetState) {
            case 0:
                // do nothing — newValue stays as entry.commandValue
                break;
            case 1: {
                double current = ActivityMain.readPinValue(entry.pinMode, entry.pin, entry.serverID, entry.unitID, model.group);
                if (current == 1.65656e-10) {
                    return;
                }
                newValue = current + entry.commandValue;
                if (newValue > entry.limitUp) {
                    newValue = entry.limitUp;
                }
                break;
            }
            case 2: {
                double current = ActivityMain.readPinValue(entry.pinMode, entry.pin, entry.serverID, entry.unitID, model.group);
                if (current == 1.65656e-10) {
                    return;
                }
                newValue = current - entry.commandValue;
                if (newValue < entry.limitDown) {
                    newValue = entry.limitDown;
                }
                break;
            }
            case 3:
                newValue = currentReading.value;
                if (newValue == 1.65656e-10) {
                    return;
                }
                break;
            default:
                return;
        }
        ActivityMain.sendCommand(new Params(entry.serverID, entry.pinMode, entry.pin, newValue, entry.unitID, entry.registerFormat, entry.functionID));
    }

}
