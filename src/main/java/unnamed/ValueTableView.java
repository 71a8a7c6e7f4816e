/*
 * Maps a live reading through a table of points and passes the mapped value on as a Params record.
 * Its GraphState record reuses fields: minValue and maxValue hold the x and y position, lineCount
 * the server id, selectedIndex the database row id, offsetX the view order. onUpdate, called by
 * the constructor, sizes the view, prepares its bitmaps and rebuilds the queue that getItems hands
 * out. refresh reads a value, interpolates it over item.points and sends the result. In edit mode
 * it draws as an outlined box that can be dragged on the grid, with the position saved when the
 * finger lifts.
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

public final class ValueTableView extends HmiWidget {

    public final GraphState item;
    public final Context context;
    public final Paint strokePaint, fillPaint;
    public Bitmap backgroundBitmap;
    /**
     * width comes from item.width and height is two thirds of it; textBaselineOffset centres the
     * drawn label vertically.
     */
    public int width, height, textBaselineOffset = 0;
    /**
     * True between touch-down and lift in edit mode.
     */
    public boolean selected5 = false;
    public float dragX, dragY, touchOffsetX, touchOffsetY;
    /**
     * Filled by rebuildEvents with at most one Params entry; getItems returns this same list
     * object.
     */
    public final ArrayList<Params> queue = new ArrayList();
    public Bitmap icon2;
    /**
     * The last reading refresh acted on; onUpdate resets it to 0, so the next nonzero reading is
     * processed.
     */
    public double lastValue = 0.0;
    /**
     * lastDrawTime starts at item.timestamp and is compared with the special values -1000 and
     * -2000 in getItems; lastPathUpdateTime is the time after which getItems may hand out the
     * queue again.
     */
    public long lastDrawTime, lastPathUpdateTime, lastTouchTime;

    public ValueTableView(Context context, GraphState item) {
        super(context);
        this.lastDrawTime = 0;
        this.lastPathUpdateTime = 0;
        this.lastTouchTime = 0;
        setClickable(true);
        setOnClickListener(this);
        this.item = item;
        this.context = context;

        Resources resources = getResources();
        setX((float) item.minValue);
        setY((float) item.maxValue);
        icon2 = BitmapFactory.decodeResource(resources, R.drawable.icon_server_error);

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setStrokeWidth(AppUtils.scale(ActivityMain.borderWidth));
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#FB0101"));
        fillPaint.setStrokeWidth(AppUtils.scale(ActivityMain.borderWidth));
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setStyle(Paint.Style.FILL);

        onUpdate();
    }

    @Override
    public final boolean hitTest(int serverId, int state) {
        // Acts only when serverId matches this widget's server id: it sets lineCount to -1 and
        // clears the row's server id. A nonzero state also deletes the row and removes the view,
        // and only that case returns true.
        if (serverId == item.lineCount) {
            item.lineCount = -1;
            ClassDatabase dbHelper = new ClassDatabase(context);
            dbHelper.clearServerId(item.selectedIndex);

            if (state == 0) {
                dbHelper.clearServerId(item.selectedIndex);
            } else {
                dbHelper.deleteValuesItem(item.selectedIndex);
                // onAttach performs the removal of this view from its parent.
                onAttach();
                return true;
            }
        }
        return false;
    }

    @Override
    public final View createPanel(int sortOrder, ClassDatabase dbHelper) {
        GraphState newItem;
        try {
            // Each DataPoint is cloned into a fresh list, so the copy holds its own point objects;
            // stepSize carries the sort order for the copy.
            newItem = (GraphState) item.clone();
            newItem.stepSize = sortOrder;

            newItem.points = new ArrayList<>();

            // Ξεχωριστά αντιγράφουμε κάθε σημείο (DataPoint)
            for (int i = 0; i < item.points.size(); i++) {
                DataPoint originalPoint = item.points.get(i);
                DataPoint pointCopy = (DataPoint) originalPoint.clone();
                newItem.points.add(pointCopy);
            }

        }  catch (CloneNotSupportedException ignored) {
            return null;
        }
        // Saved as a new row; a positive id becomes the copy's selectedIndex, and otherwise null
        // is returned.
        long id = dbHelper.saveValuesItem(newItem);
        if (id > 0) {
            newItem.selectedIndex = (int) id;
            return new ValueTableView(context, newItem);
        }
        return null;
    }

    @Override
    public final ArrayList getItems(int serverId, long timestamp) {
        // Throttles by time. With lastDrawTime 500 and lastPathUpdateTime 0, a call at 1000
        // returns the queue and sets the next due time to 1500; a call at 1200 gets null, and one
        // at 1600 gets the queue again. At -2000 the queue goes out once, then lastDrawTime
        // becomes -1000, which blocks every later call until reset or onUpdate.
        if (serverId == item.lineCount) {
            long updateTime = lastDrawTime;
            if (updateTime == -1000 || timestamp <= lastPathUpdateTime)
                return null;
            lastPathUpdateTime = updateTime + timestamp;
            if (updateTime == -2000) {
                lastDrawTime = -1000;
            }
            return queue;
        }
        return null;
    }

    @Override
    public final void refresh() {
        // The reading comes from ActivityMain.readValue, and only a reading that differs from the
        // last one is processed.
        double value = ActivityMain.readValue(item.endIndex, item.startIndex, item.lineCount, item.flagOne, item.flagTwo);
        if (value != lastValue) {

            // A reading exactly equal to this constant is neither mapped nor sent, though
            // lastValue still records it.
            if (value != 1.65656e-10) {
                int size = this.item.points.size();
                double result = 0;

                // With no points, result stays 0 and 0 is sent; with one point, that point's
                // secondValue is sent whatever the reading.
                if (size != 0) {
                    if (size == 1) {
                        result = (this.item.points.get(0)).secondValue;
                    } else {
                        // Points 0 and 1 are the default segment, used for readings below the
                        // second point's firstValue.
                        int startIndexGraph = 0;
                        int endIndexGraph = 1;
                        boolean found = false;

                        // Readings below points[1].firstValue use the first segment, and those
                        // above points[size-2].firstValue use the last. Others are scanned for an
                        // exact match or a bracketing point. With points (0,0), (10,100),
                        // (20,300), a reading of 15 takes the last segment and maps to 200, while
                        // 5 maps to 50.
                        if (!(value < (this.item.points.get(1)).firstValue)) {
                            if (!(value > (this.item.points.get(size - 2)).firstValue)) {
                                for (int i = 0; i < size; i++) {
                                    DataPoint point = this.item.points.get(i);
                                    if (point.firstValue == value) {
                                        result = point.secondValue;
                                        found = true;
                                        break;
                                    }
                                    // The search for a bracketing point starts at index 2, because
                                    // lower readings were already sent to the first segment.
                                    if (i >= 2 && point.firstValue > value) {
                                        startIndexGraph = i - 1;
                                        endIndexGraph = i;
                                        break;
                                    }
                                }
                            } else {
                                startIndexGraph = size - 2;
                                endIndexGraph = size - 1;
                            }
                        }
                        // linear interpolation between the two neighbouring points
                        if (!found) {
                            DataPoint point1 = this.item.points.get(startIndexGraph);
                            DataPoint point2 = this.item.points.get(endIndexGraph);

                            // Straight-line interpolation, and extrapolation outside the table:
                            // (300-100)*(15-10)/(20-10)+100 = 200. Only this path is rounded, by
                            // AppUtils.roundToPrecision with item.mode.
                            double interpolated = (point2.secondValue - point1.secondValue) * (value - point1.firstValue) / (point2.firstValue - point1.firstValue) + point1.secondValue;
                            result = AppUtils.roundToPrecision(interpolated, this.item.mode);
                        }
                    }
                }

                ActivityMain.sendParams(
                        new Params(
                                item.precision,
                                item.gridIndex,
                                item.labelIndex,
                                result,
                                item.flagThree,
                                item.zoomPercent,
                                item.flagFour


                        )
                );
            }
            // Updated even for the skipped constant, so the same reading is not processed twice in
            // a row.
            this.lastValue = value;
        }
    }

    @Override
    public final void reset() {
        // Rebuilds the queue and restarts getItems timing from item.timestamp, with nothing
        // pending.
        rebuildEvents();
        lastDrawTime = item.timestamp;
        lastPathUpdateTime = 0;
    }

    @Override
    public int getViewOrder() {
        return item.offsetX;
    }

    @Override
    public int getType() {
        return 29000;
    }

    /**
     * Draws an outline inset by 4 px and the text VCT in the middle. exactCenterY of a digit's
     * bounds is negative, so subtracting it moves the baseline down; a centre of -11 at height 60
     * puts it at 41.
     */
    public Bitmap getbackground() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int inset = 4;
        RectF rect = new RectF(inset, inset, width - inset, height - inset);
        canvas.drawRect(rect, strokePaint);
        String text = "VCT";
        canvas.drawText(text, width / 2, (height / 2) - textBaselineOffset, fillPaint);
        return bitmap;
    }

    @Override
    public final void onAttach() {
        // Deletes the table's row, then removes the view from its RelativeLayout parent.
        new ClassDatabase(context).deleteValuesItem(item.selectedIndex);
        ((RelativeLayout) getParent()).removeView(this);
    }

    @Override
    public final void onEvent(int code) {
    }

    @Override
    public int getDatabaseID() {
        return item.selectedIndex;
    }

    @Override
    public int getServerID() {
        return item.lineCount;
    }

    @Override
    public final void setViewOrder(int viewOrder, ClassDatabase dbHelper) {
        // Changes the order in memory first, then the viewOrder column of the valuesTable row with
        // this id; update errors are swallowed.
        item.offsetX = viewOrder;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("viewOrder", viewOrder);
        try {
            db.update("valuesTable", cv, "ID = ?", new String[]{String.valueOf(item.selectedIndex)});
        } catch (Exception ignored) {
        }
        // Reached even when the update throws, because that exception is caught above.
        db.close();
    }

    @Override
    public final void bindData(ClassDatabase dbHelper) {
        dbHelper.saveValuesItem(item);
    }

    @Override
    public final void onUpdate() {

        setX((float) item.minValue);
        setY((float) item.maxValue);
        this.width = item.width;
        // Height is two thirds of the width, truncated; a width of 90 gives 59.
        this.height = (int) (item.width * 0.666);

        // Floors of 10 and 4 keep the bitmap size positive.
        if (this.width < 10) {
            this.width = 10;
        }
        if (height < 4) {
            height = 4;
        }

        // Text size is half the height, using integer division.
        fillPaint.setTextSize(height / 2);
        Rect r = new Rect();
        fillPaint.getTextBounds("0", 0, 1, r);
        textBaselineOffset = (int) r.exactCenterY();
        int w = this.width;
        int h = height;
        // The layout box may exceed the drawn box: it rises to minViewWidth and minViewHeight,
        // while the background keeps width and height.
        if (w < ActivityMain.minViewWidth) {
            w = ActivityMain.minViewWidth;
        }
        if (h < ActivityMain.minViewHeight) {
            h = ActivityMain.minViewHeight;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        setLayoutParams(params);
        if (w != ActivityMain.minViewWidth) {
            int minHeight = ActivityMain.minViewHeight;
        }

        if (icon2 != null) {
            try {
                // The icon becomes a square a quarter of the width wide, rescaled from the
                // original resource each time.
                icon2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_server_error), this.width / 4, this.width / 4, false);
            } catch (OutOfMemoryError e) {
                icon2 = null;
            }
        }
        // If the background cannot be allocated, onDraw skips it.
        try {
            backgroundBitmap = getbackground();
        } catch (OutOfMemoryError e) {
            backgroundBitmap = null;
        }

        // Resetting the last reading makes the next refresh treat any nonzero value as new.
        lastValue = 0;
        rebuildEvents();
        // Restarts getItems timing from the record's timestamp.
        lastDrawTime = item.timestamp;
    }

    @Override
    public final void onDestroy() {
        new ItemEditor(context).editValuesItem(this);
    }

    public final void rebuildEvents() {
        // Empties the queue, then adds one Params entry unless endIndex is 1010 or 1011; with
        // those values getItems hands out an empty list.
        queue.clear();
        int test = item.endIndex;
        if (test != 1011 && test != 1010) {
            Params ev = new Params(item.lineCount, item.endIndex, item.startIndex,
                    1, item.flagOne, item.sampleCount, item.flagTwo);
            queue.add(ev);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Outside edit mode this method draws nothing of its own.
        if (ActivityMain.editMode) {
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            }
            // The icon_server_error drawable goes at the top-left while the server id is below 1,
            // for example after hitTest sets it to -1.
            if (item.lineCount < 1) {
                if (icon2 != null) {
                    canvas.drawBitmap(icon2, 0, 0, null);
                }
            }

            // Selection works as in the text widget: the child index in a RelativeLayout parent is
            // compared with ActivityMain.selectedView.
            int pos = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == pos)
                strokePaint.setColor(Color.parseColor("#FF0000"));
            else
                strokePaint.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, getWidth(), 0, strokePaint);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, strokePaint);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, strokePaint);
            canvas.drawLine(0, 0, 0, getHeight(), strokePaint);

        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!ActivityMain.editMode) {
            // Default handling applies, and with setClickable(true) that delivers clicks to this
            // widget's OnClickListener.
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = Calendar.getInstance().getTimeInMillis();
                if (!selected5) selected5 = true;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                ActivityMain.setSelectedView(this);
                break;
            case MotionEvent.ACTION_MOVE:
                long now = Calendar.getInstance().getTimeInMillis();
                // Moves count only after 300 ms from touch-down, which separates a drag from a
                // tap.
                if (now - lastTouchTime > 300) {
                    dragX = getX() + event.getX() - touchOffsetX;
                    dragY = getY() + event.getY() - touchOffsetY;
                    // Snaps down using ActivityMain.gridStep directly; with step 20, 130 becomes
                    // 120.
                    dragX = (int) (dragX / ActivityMain.gridStep) * ActivityMain.gridStep;
                    dragY = (int) (dragY / ActivityMain.gridStep) * ActivityMain.gridStep;
                    if (dragX < 0) dragX = 0;
                    // The right limit tests the right edge, and x then snaps to the last grid
                    // position where the whole view fits.
                    if (dragX + getWidth() > ((View) getParent()).getWidth()) {
                        dragX = (int) ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridStep) * ActivityMain.gridStep;
                    }
                    if (dragY < 0) dragY = 0;

                    // Position is stored in minValue and maxValue; the database sees it only on
                    // lift.
                    item.minValue = dragX;
                    item.maxValue = dragY;

                    // 🔹 εμφάνιση τελικών θέσεων (μόνο οπτικά)
                    ViewPropertyAnimator animator = animate().x(dragX);

                    ThrowUtils.animateY(animator, dragY, 0L);

                }
                break;
            case MotionEvent.ACTION_UP:
                ActivityMain.updateSelection(-1);
                selected5 = false;
                ClassDatabase dbHelper = new ClassDatabase(context);
                // ViewUtils.putDoubleAndFormatInt receives y, the values, the column name y and
                // the id, and its return value becomes the single where argument.
                String[] whereArgs = new String[1];
                int id = item.selectedIndex;
                double x = getX();
                double y = getY();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("x", x);
                whereArgs[0] = ViewUtils.putDoubleAndFormatInt(y, cv, "y", id);
                db.update("valuesTable", cv, "ID = ?", whereArgs);
                // MiscUtils.closeAndTimestamp takes the open database, and its result serves as
                // the current time for the tap test.
                long elapsed = MiscUtils.closeAndTimestamp(db) - lastTouchTime;
                // A lift within 300 ms of touch-down opens the values editor, provided
                // AppUtils.isEditAllowed agrees.
                if (elapsed < 300 && AppUtils.isEditAllowed()) {
                    new ItemEditor(context).editValuesItem(this);
                }
                break;
        }

        // Stops the parent from intercepting the gesture, and returning true keeps later events
        // coming here.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
