/*
 * Watches one pin reading and, when that reading crosses a configured condition, sends a command
 * for each matching rule; it is also an editable widget stored in the if_then table. refresh polls
 * the value through ActivityMain.getPinValue, compares it with the previous reading kept in
 * lastDouble, lastString and lastTimestamp, and calls executeAction for each rule whose transition
 * is met. getItems hands out the read requests that rebuildActions builds, paced by lastCheckTime
 * and nextFireTime, and reset or onUpdate re-arm that pacing. In edit mode the view is visible,
 * draws a border, drags on a grid and saves its position; otherwise it is hidden.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class IfThenView extends HmiWidget {
    public final Context context;
    public final IfThenData data;
    /**
     * Read requests for the watched pin, rebuilt by rebuildActions: one entry, or none when
     * pinMode is 1010 or 1011. getItems returns this same list, not a copy.
     */
    public final ArrayList<Params> pendingActions;
    public final Paint paint;
    public final ClassDatabase activity;
    /**
     * Latest reading from refresh, also the value executeAction forwards when sendValueType is 2.
     */
    public ValueReading lastValue;
    /**
     * Timestamp of the last reading refresh acted on; reset sets it to -1 so the next reading
     * counts as new.
     */
    public long lastTimestamp;
    // 1E-7 marks that no previous value has been read yet
    public double lastDouble;
    /**
     * Previous text reading; empty means none yet, which text compare state 1 treats like a
     * previous match.
     */
    public String lastString;
    public Bitmap icon;
    /**
     * Interval that getItems adds to nextFireTime, loaded from data.checkInterval; -2000 serves
     * the requests once and then becomes -1000, which stops them until reset or onUpdate reloads
     * it.
     */
    public long lastCheckTime;
    public long nextFireTime;
    /**
     * Set by rebuildActions for pinMode 1010 or 1011 so that refresh still evaluates rules when
     * the reading's timestamp is 0, as long as it differs from lastTimestamp.
     */
    public boolean pendingStateChange;
    public boolean dragging;
    public long touchDownTime;
    public float touchDownX;
    public float touchDownY;
    public float dragX;
    public float dragY;
    /**
     * Size from data raised to at least 8; it sets the text baseline and text size, while
     * viewWidth and viewHeight, raised further to ActivityMain's minimums, set the layout size.
     */
    public int viewWidthDp;
    public int viewHeightDp;
    public int textBaseline;
    public int viewWidth;
    public int viewHeight;

    public IfThenView(Context context, IfThenData data) {
        super(context);
        this.lastValue = new ValueReading(0.0);
        this.lastTimestamp = 0;
        this.lastDouble = 1E-7;
        this.lastString = "";
        this.icon = null;
        this.lastCheckTime = 0;
        this.nextFireTime = 0;
        this.pendingStateChange = false;
        this.pendingActions = new ArrayList<>();
        this.dragging = false;
        this.touchDownTime = 0;
        this.setClickable(true);
        this.setOnClickListener(this);
        this.data = data;
        this.context = context;
        // Table reads and writes in this view go through this helper, except where a ClassDatabase
        // is passed in.
        this.activity = ActivityMain.controller;
        this.icon = ActivityMain.noServerIcon;
        Paint paint = new Paint();
        this.paint = paint;
        paint.setColor(Color.parseColor(""));
        paint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.lineWidth));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // onUpdate must run after paint exists because it measures text with it, and it also fills
        // pendingActions.
        this.onUpdate();
        this.selected = true;
    }

    @Override
    public final boolean hitTest(int x, int y) {
        // Acts only when x matches this item's server: the server link is cleared in memory, then
        // a nonzero y deletes the item through onAttach, while y of 0 instead writes the cleared
        // serverID through ContentValuesHelper.putInts, with this item's id as the where argument.
        if(x == this.data.serverID) {
            this.data.serverID = -1;
            if(y != 0) {
                this.onAttach();
                return true;
            }
            String[] whereArgs = {String.valueOf(this.data.id)};
            SQLiteDatabase db = this.activity.getWritableDatabase();
            ContentValues values = new ContentValues();
            ContentValuesHelper.putInts(0, values, "serverID", -1, "pinMode");
            db.update("if_then", values, "", whereArgs);
            db.close();
            return false;
        }
        return false;
    }

    @Override
    public final View createPanel(int panelId, ClassDatabase dh) {
        try {
            // Works on a clone so this item keeps its own panel and id; the copy becomes a view
            // only when saveIfThen returns a positive row id, otherwise, or if cloning fails, the
            // result is null.
            IfThenData data = (IfThenData)this.data.clone();
            data.panelId = panelId;
            long id = dh.saveIfThen(data);
            if(id > 0L) {
                data.id = (int)id;
                return new IfThenView(this.context, data);
            }
        }
        catch(CloneNotSupportedException ignored) {
        }
        return null;
    }

    @Override
    public final ArrayList getItems(int it, long nextUpdateTime) {
        // Serves the requests only for the matching server and only once nextUpdateTime passes
        // nextFireTime: with lastCheckTime 500, a call at 1000 returns the list and sets
        // nextFireTime to 1500, a call at 1400 gets null and one at 1501 gets the list again. With
        // -2000 the first call returns it and then sets lastCheckTime to -1000, so later calls get
        // null.
        if(it == this.data.serverID && this.lastCheckTime != -1000 && nextUpdateTime > this.nextFireTime) {
            this.nextFireTime = nextUpdateTime + this.lastCheckTime;
            if(this.lastCheckTime == -2000) {
                this.lastCheckTime = -1000;
            }
            return this.pendingActions;
        }
        return null;
    }

    @Override
    public final void refresh() {
        IfThenData data = this.data;
        ValueReading vr = ActivityMain.getPinValue(data.pinMode, data.pin, data.serverID, data.unitId, data.functionId);
        this.lastValue = vr;
        // Rules are checked only for a reading with a new timestamp; a timestamp of 0 passes only
        // while pendingStateChange is set.
        if((vr.timestamp != 0 || this.pendingStateChange) && vr.timestamp != this.lastTimestamp) {
            if(data.serverPins.size() > 0) {
                // Every rule compares against the same previous reading, because the previous
                // values are replaced only after this loop; updating them inside the loop would
                // hide the change from later rules.
                for(int index = 0; index < this.data.serverPins.size(); ++index) {
                    ServerPinConfig pin = this.data.serverPins.get(index);
                    boolean fire = false;
                    // Numeric rules fire only on the reading that moves into their condition, and
                    // cases 1 to 7 also fire on the first reading after the sentinel. With case 2
                    // and limit 50, going from 40 to 55 fires, then 55 to 60 does not. A real
                    // previous reading of exactly 1E-7 counts as no reading.
                    if(pin.inputType == 0) {
                        switch(pin.compareState) {
                            // Case 0 has no sentinel check, but it still fires on the first
                            // matching reading because the sentinel differs from the limit unless
                            // the limit is 1E-7.
                            case 0: {
                                if(this.lastValue.value == pin.compareValue1 & this.lastDouble != pin.compareValue1) {
                                    fire = true;
                                }
                                break;
                            }
                            case 1: {
                                double limit = pin.compareValue1;
                                if(this.lastValue.value != limit & (this.lastDouble == limit | this.lastDouble == 1E-7)) {
                                    fire = true;
                                }
                                break;
                            }
                            case 2: {
                                double limit = pin.compareValue1;
                                if(this.lastValue.value > limit & (this.lastDouble <= limit | this.lastDouble == 1E-7)) {
                                    fire = true;
                                }
                                break;
                            }
                            case 3: {
                                double limit = pin.compareValue1;
                                if(this.lastValue.value < limit & (this.lastDouble >= limit | this.lastDouble == 1E-7)) {
                                    fire = true;
                                }
                                break;
                            }
                            case 4: {
                                double limit = pin.compareValue1;
                                if(this.lastValue.value >= limit & (this.lastDouble < limit | this.lastDouble == 1E-7)) {
                                    fire = true;
                                }
                                break;
                            }
                            case 5: {
                                double limit = pin.compareValue1;
                                if(this.lastValue.value <= limit & (this.lastDouble > limit | this.lastDouble == 1E-7)) {
                                    fire = true;
                                }
                                break;
                            }
                            case 6: {
                                // isInRange includes both ends, so with the range 10 to 20 a move
                                // from 9 to 10 fires case 6 and a move from 20 to 21 fires case 7.
                                if(this.isInRange(this.lastValue.value, pin.compareValue1, pin.compareValue2) & (!this.isInRange(this.lastDouble, pin.compareValue1, pin.compareValue2) | this.lastDouble == 1E-7)) {
                                    fire = true;
                                }
                                break;
                            }
                            case 7: {
                                if(!this.isInRange(this.lastValue.value, pin.compareValue1, pin.compareValue2) & (this.isInRange(this.lastDouble, pin.compareValue1, pin.compareValue2) | this.lastDouble == 1E-7)) {
                                    fire = true;
                                }
                                break;
                            }
                            case 8: {
                                // Fires on any change, including the first reading, since that
                                // reading differs from the sentinel.
                                if(this.lastValue.value != this.lastDouble) {
                                    fire = true;
                                }
                                break;
                            }
                        }
                    }
                    else {
                        // Text rules handle only compare states 0, 1 and 8; with any other state a
                        // text rule never fires.
                        switch(pin.compareState) {
                            case 0: {
                                if(this.lastValue.text.equals(pin.compareText) & !this.lastString.equals(pin.compareText)) {
                                    fire = true;
                                }
                                break;
                            }
                            case 1: {
                                if(!this.lastValue.text.equals(pin.compareText) & (this.lastString.equals(pin.compareText) | this.lastString.equals(""))) {
                                    fire = true;
                                }
                                break;
                            }
                            case 8: {
                                if(!this.lastValue.text.equals(this.lastString)) {
                                    fire = true;
                                }
                                break;
                            }
                        }
                    }

                    if(fire) {
                        this.executeAction(pin);
                    }
                }
            }

            // Stored even when there are no rules, so the next pass needs a newer timestamp.
            this.lastTimestamp = this.lastValue.timestamp;
            this.lastDouble = this.lastValue.value;
            this.lastString = this.lastValue.text;
        }
    }

    @Override
    public final void reset() {
        // The -1 timestamp and the sentinels make the next reading compare as a first reading.
        // Reloading lastCheckTime re-arms a once-only schedule that had dropped to -1000, and
        // nextFireTime 0 lets the next getItems call with a positive time return the requests at
        // once.
        this.lastTimestamp = -1L;
        this.lastDouble = 1E-7;
        this.lastString = "";
        this.rebuildActions();
        this.lastCheckTime = this.data.checkInterval;
        this.nextFireTime = 0L;
    }

    @Override
    public int getDatabaseID() {
        return this.data.id;
    }

    @Override
    public int getServerID() {
        return this.data.serverID;
    }

    @Override
    public int getType() {
        return 44000;
    }

    @Override
    public int getViewOrder() {
        return this.data.viewOrder;
    }

    @Override
    public final void onAttach() {
        int id = this.data.id;
        SQLiteDatabase db = this.activity.getWritableDatabase();
        // Deletes this item's row, ignoring any SQL error, closes the database, then detaches the
        // view; the parent must be a RelativeLayout or the cast throws.
        String sql = TextHelper.surround(id, "DELETE FROM if_then where ID='", "'");
        try {
            db.execSQL(sql);
        }
        catch(Exception ignored) {
        }

        db.close();
        ((RelativeLayout)this.getParent()).removeView(this);
    }

    /**
     * Does nothing; the view order is stored through setValue.
     */
    @Override
    public final void setViewOrder(int order) {
    }

    @Override
    public final void bindData(ClassDatabase dh) {
        // Persists the current data; the row id that saveIfThen returns is not used here.
        dh.saveIfThen(this.data);
    }

    @Override
    public final void onUpdate() {
        this.setX(((float)this.data.x));
        this.setY(((float)this.data.y));
        this.viewWidthDp = ((int)this.data.width);
        this.viewHeightDp = ((int)this.data.height);
        int width = this.viewWidthDp;
        // With a data width of 5 the drawing width becomes 8, and if ActivityMain.minViewWidth is
        // 40 the layout width becomes 40.
        if(width < 8) {
            this.viewWidthDp = 8;
        }

        int height = this.viewHeightDp;
        if(height < 8) {
            this.viewHeightDp = 8;
        }

        int clampedWidth = this.viewWidthDp;
        this.viewWidth = clampedWidth;
        int clampedHeight = this.viewHeightDp;
        this.viewHeight = clampedHeight;
        if(clampedWidth < ActivityMain.minViewWidth) {
            this.viewWidth = ActivityMain.minViewWidth;
        }

        if(this.viewHeight < ActivityMain.minViewHeight) {
            this.viewHeight = ActivityMain.minViewHeight;
        }

        this.setLayoutParams(new RelativeLayout.LayoutParams(this.viewWidth, this.viewHeight));

        // Centers the text vertically: ascent is negative and descent positive, so subtracting
        // their half-sum moves the baseline down. For a view 30 high with ascent -12 and descent
        // 4, the baseline is 15 + 4 = 19. The measurement uses the paint's text size from before
        // the setTextSize call below.
        this.textBaseline = this.viewHeightDp / 2;
        Paint p = this.paint;
        this.textBaseline -= ((int)((p.descent() + p.ascent()) / 2f));
        this.lastCheckTime = this.data.checkInterval;
        // Integer division: a height of 30 gives a text size of 10, and a height of 8 gives 2.
        p.setTextSize(((float)(this.viewHeightDp / 3)));
        // 0 is View.VISIBLE and 8 is View.GONE, so the widget shows only in edit mode.
        if(ActivityMain.editMode) {
            this.setVisibility(0);
        }
        else {
            this.setVisibility(8);
        }

        this.invalidate();
        this.rebuildActions();
    }

    @Override
    public final void setValue(int order, ClassDatabase dh) {
        // Updates viewOrder in memory first, then in the table; a failed update is ignored and the
        // database is still closed.
        String[] whereArgs = {String.valueOf(this.data.id)};
        this.data.viewOrder = order;
        SQLiteDatabase db = dh.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("viewOrder", Integer.valueOf(order));
        try {
            db.update("if_then", cv, "", whereArgs);
        }
        catch(Exception ignored) {
        }

        db.close();
    }

    public final boolean isInRange(double value, double from_value, double to_value) {
        // Includes both ends and evaluates both comparisons; when from exceeds to, no value is in
        // range.
        return (value >= from_value) & (value <= to_value);
    }

    @Override
    public final void onDestroy() {
        // Opens the item editor on this widget.
        new ItemEditor(this.context).show(this);
    }

    public final void rebuildActions() {
        // The list is cleared first, so repeated calls from reset and onUpdate leave at most one
        // entry. pinMode 1010 and 1011 get no read request; instead pendingStateChange lets
        // refresh proceed on zero timestamps.
        this.pendingActions.clear();
        IfThenData data = this.data;
        if(data.pinMode != 1010 && data.pinMode != 1011) {
            this.pendingActions.add(new Params(data.serverID, data.pinMode, data.pin, 1, data.unitId, data.registerFormat, data.functionId));
            return;
        }

        this.pendingStateChange = true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("IF THEN", ((float)(this.getWidth() / 2)), ((float)this.textBaseline), this.paint);
        // The icon marks items without a server, including those that hitTest cleared to -1.
        if(this.data.serverID < 1) {
            canvas.drawBitmap(this.icon, 0f, 0f, this.paint);
        }

        if(ActivityMain.editMode) {
            // The border color depends on whether this view's index in its parent equals
            // ActivityMain.selectedView; the color stays on the shared paint, so the next label is
            // drawn with it too.
            int indexOfChild = ((RelativeLayout)this.getParent()).indexOfChild(this);
            if(ActivityMain.selectedView == indexOfChild) {
                this.paint.setColor(Color.parseColor(""));
            }
            else {
                this.paint.setColor(Color.parseColor(""));
            }
            canvas.drawLine(0f, 0f, ((float)this.getWidth()), 0f, this.paint);
            // The right and bottom lines sit at width - 1 and height - 1 so they land on the last
            // pixel inside the view.
            canvas.drawLine(((float)(this.getWidth() - 1)), 0f, ((float)(this.getWidth() - 1)), ((float)(this.getHeight() - 1)), this.paint);
            canvas.drawLine(0f, ((float)(this.getHeight() - 1)), ((float)(this.getWidth() - 1)), ((float)(this.getHeight() - 1)), this.paint);
            canvas.drawLine(0f, 0f, 0f, ((float)this.getHeight()), this.paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode, touches go to View's default handling, which drives the click
        // listener set in the constructor.
        if(!ActivityMain.editMode) {
            return super.onTouchEvent(event);
        }

        // Actions 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE. touchDownTime
        // separates a tap shorter than 300 ms, which opens the editor on release, from a hold
        // longer than 300 ms, which drags.
        switch(event.getAction()) {
            case 0: {
                this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                if(!this.dragging) {
                    this.dragging = true;
                }

                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                ActivityMain.setSelectedView(this);
                break;
            }
            case 1: {
                // On release the current position is written to the if_then table whether or not
                // the view moved.
                ActivityMain.setTouchState(-1);
                String[] whereArgs = new String[1];
                int id = this.data.id;
                double posX = ((double)this.getX());
                double posY = ((double)this.getY());
                SQLiteDatabase db = this.activity.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("", posX);
                whereArgs[0] = ViewUtils.putDoubleAndFormatInt(posY, cv, "", id);
                db.update("if_then", cv, "", whereArgs);
                db.close();
                if(ActivityMain.editMode) {
                    long elapsed = Calendar.getInstance().getTimeInMillis() - this.touchDownTime;
                    this.dragging = false;
                    if(elapsed < 300L && AppUtils.canOpenEditor()) {
                        new ItemEditor(this.context).show(this);
                    }
                }

                break;
            }
            case 2: {
                // Moves are ignored for the first 300 ms, so a quick tap never shifts the view;
                // the new position is the view's position plus the finger's offset from the down
                // point.
                if(Calendar.getInstance().getTimeInMillis() - this.touchDownTime > 300L) {
                    this.dragX = this.getX() + event.getX() - this.touchDownX;
                    this.dragY = this.getY() + event.getY() - this.touchDownY;
                    // snap the position to the grid
                    this.dragX = ((float)(((int)(this.dragX / ((float)ActivityMain.gridSize))) * ActivityMain.gridSize));
                    this.dragY = ((float)(((int)(this.dragY / ((float)ActivityMain.gridSize))) * ActivityMain.gridSize));
                    // Snapping truncates toward zero, so with grid 20 a value of 57 becomes 40 and
                    // -13 becomes 0. The left, right and top edges are then kept in bounds, and
                    // dragY is only kept at zero or above.
                    if(this.dragX < 0f) {
                        this.dragX = 0f;
                    }

                    // Past the right edge the view moves to the last grid line that still fits: a
                    // parent of 500, a view of 130 and grid 20 give 370 / 20 * 20 = 360.
                    if(this.dragX + ((float)this.getWidth()) > ((float)((View)this.getParent()).getWidth())) {
                        this.dragX = ((float)((((View)this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize));
                    }

                    if(this.dragY < 0f) {
                        this.dragY = 0f;
                    }

                    // The new position is stored in data here but is written to the table only on
                    // release.
                    IfThenData data = this.data;
                    data.x = this.dragX;
                    data.y = this.dragY;
                    ThrowUtils.animateY(this.animate().x(this.dragX), this.dragY, 0L);
                }

                break;
            }
        }

        // Stops the parent from intercepting the gesture so a drag is not taken over; returning
        // true consumes every edit-mode event.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public final void executeAction(ServerPinConfig pin) {
        // Each action targets the rule's own server and pin, not the watched one: type 0 sends the
        // rule's numeric sendValue, type 1 its text, and type 2 forwards the current reading as a
        // number or as text according to the rule's inputType. Any other type sends nothing.
        switch(pin.sendValueType) {
            case 0: {
                ActivityMain.sendCommand(new Params(pin.serverId, pin.pinMode, pin.pin, pin.sendValue, pin.unitId, pin.registerFormat, pin.functionId));
                return;
            }
            case 1: {
                ActivityMain.sendCommand(new Params(pin.serverId, pin.sendValueText, pin.pinMode, pin.pin));
                return;
            }
            case 2: {
                if(pin.inputType == 0) {
                    ActivityMain.sendCommand(new Params(pin.serverId, pin.pinMode, pin.pin, this.lastValue.value, pin.unitId, pin.registerFormat, pin.functionId));
                    return;
                }

                ActivityMain.sendCommand(new Params(pin.serverId, this.lastValue.text, pin.pinMode, pin.pin));
            }
        }
    }
}
