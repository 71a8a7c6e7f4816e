/*
 * Fills a text template with live values, queues the result as a command for one server, and keeps
 * its own on-screen placement in a "textScript" table. The constructor copies the position from
 * the config, prepares a centered white paint and calls onUpdate, which sizes the view, sets the
 * polling period and fills pendingUpdates with one read request per eligible pin. getItems hands
 * that list to the poller for the matching server at most once per period. refresh rebuilds the
 * text from current pin readings and queues it only when it differs from the last text it sent. In
 * edit mode the view shows a labeled box, and touches select it, drag it with grid snapping, save
 * its position or open ItemEditor on a short tap.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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

public final class TextScriptView extends HmiWidget {
    public final TextScriptConfig config;
    public final Paint paint;
    public final Context context;
    public boolean dragging;
    public int baseWidth;
    public int baseHeight;
    public int width;
    public int height;
    public int textBaseline;
    public float touchDownX;
    public float touchDownY;
    public float dragX;
    public float dragY;
    /**
     * Read requests built from the pins; getItems returns this same list object rather than a
     * copy.
     */
    public final ArrayList<Params> pendingUpdates;
    /**
     * Copied from config.updateTime in onUpdate; getItems also uses it as a state flag.
     */
    public long period;
    /**
     * getItems returns the list only once the poll time passes this value.
     */
    public long nextUpdateTime;
    public ClassDatabase database;
    /**
     * Last text queued by refresh, which compares against it; reset empties it so the next
     * non-empty result is queued again.
     */
    public String template;
    /**
     * Time of ACTION_DOWN, used to tell a tap under 300 ms from a drag.
     */
    public long downTime;

    public TextScriptView(Context context, TextScriptConfig config) {
        super(context);

        this.dragging = false;
        this.pendingUpdates = new ArrayList<>();
        this.period = 0L;
        this.nextUpdateTime = 0L;
        this.database = null;
        this.template = "";
        this.downTime = 0L;

        setClickable(true);
        setOnClickListener(this);

        this.config = config;
        this.context = context;
        getResources();
        // Later database calls use this shared controller, except createPanel, bindData and
        // setValue, which take their own database argument.
        this.database = ActivityMain.controller;

        setX((float) config.x);
        setY((float) config.y);

        this.paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(AppUtils.scaleLineWidth(ActivityMain.lineWidth));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        this.selected = true;
        setWillNotDraw(false);

        // Must run after the paint is created, because onUpdate sets the text size and measures
        // ascent and descent.
        onUpdate();
    }

    @Override
    public final boolean hitTest(int serverId, int registerType) {
        // Only a matching server is handled: the config is detached (-1) and the server is cleared
        // in the database; registerType 0 keeps the widget, and any other value deletes its row
        // and removes the view.
        if (serverId == this.config.serverId) {
            this.config.serverId = -1;
            this.database.clearTextScriptServer(this.config.id);
            if (registerType == 0) {
                this.database.clearTextScriptServer(this.config.id);
                return false;
            } else {
                this.database.deleteTextScript(this.config.id);
                this.onAttach();
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final View createPanel(int panelType, ClassDatabase db) {
        try {
            // The clone gets its own row, so the original's id is replaced by the one the save
            // returns.
            TextScriptConfig newConfig = (TextScriptConfig) this.config.clone();
            newConfig.panelType = panelType;
            long itemId = db.saveTextScript(newConfig);
            // Only a positive row id yields a new view; a failed save or clone returns null.
            if (itemId > 0L) {
                newConfig.id = (int) itemId;
                return new TextScriptView(this.context, newConfig);
            }
        } catch (CloneNotSupportedException ex) {
        }
        return null;
    }

    @Override
    public final ArrayList getItems(int serverId, long now) {
        // -1000 disables updates; -2000 sends once and then disables
        if (serverId == this.config.serverId && this.period != -1000L && now > this.nextUpdateTime) {
            this.nextUpdateTime = now + this.period;
            if (this.period == -2000L) {
                this.period = -1000L;
            }
            return this.pendingUpdates;
        } else {
            return null;
        }
    }

    @Override
    public final void refresh() {
        // With a value source set, refresh stops early whenever that register equals
        // expectedValue, so text is rebuilt only while it differs.
        if (this.config.valueSourceId > 0) {
            int currentValue = ActivityMain.readIntValue(this.config.valueSourceId, this.config.registerType,
                    this.config.registerIndex, -1, 0);
            if (currentValue == this.config.expectedValue) {
                return;
            }
        }

        String text = this.config.template;

        // Going backwards replaces "#value10" before "#value1"; a forward pass would turn
        // "#value10" into the first value followed by "0".
        for (int i = this.config.pins.size() - 1; i >= 0; --i) {
            TextScriptInput pin = this.config.pins.get(i);
            ValueReading reading = ActivityMain.readValue(pin.pinMode, pin.pin, pin.serverId,
                    pin.unitId, pin.functionId);
            String valueText;
            // sentinel value: the reading carries text instead of a number
            if (reading.value == 1.65656E-10D) {
                valueText = reading.text;
            } else {
                // A decimals value below 20 gives fixed decimals; 20 or more falls back to
                // ActivityMain.formatValue.
                if (pin.decimals < 20) {
                    valueText = AppUtils.formatNumber(reading.value, pin.decimals);
                } else {
                    valueText = ActivityMain.formatValue(reading.value);
                }
            }

            text = text.replace("#value" + (i + 1), valueText);
        }

        // Compared with the last sent text, not with config.template, so unchanged readings queue
        // nothing.
        if (!text.equals(this.template)) {
            this.template = text;
            Params params = new Params(this.config.serverId, text, this.config.updateMode,
                    this.config.displayType);
            ActivityMain.queueCommand(params);
        }
    }

    @Override
    public final void reset() {
        // Rebuilds the read list and forgets the last text, so the next refresh queues again.
        this.buildPendingUpdates();
        this.template = "";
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
        return 45000;
    }

    @Override
    public int getViewOrder() {
        return this.config.viewOrder;
    }

    @Override
    public final void setViewOrder(int order) {
    }

    @Override
    public final void onAttach() {
        // Deletes the row and detaches the view; it expects a RelativeLayout parent.
        this.database.deleteTextScript(this.config.id);
        RelativeLayout layout = (RelativeLayout) this.getParent();
        layout.removeView(this);
    }

    @Override
    public final void bindData(ClassDatabase db) {
        db.saveTextScript(this.config);
    }

    @Override
    public final void onUpdate() {
        setX((float) this.config.x);
        setY((float) this.config.y);

        // Height is a third of size, and each side is at least 8. For example, size 120 gives
        // 120x40, and size 15 gives 15x8.
        this.baseWidth = this.config.size;
        this.baseHeight = this.baseWidth / 3;
        if (this.baseWidth < 8) {
            this.baseWidth = 8;
        }
        if (this.baseHeight < 8) {
            this.baseHeight = 8;
        }

        // The layout may be raised to the app-wide minimum, while the text metrics below still use
        // the base size.
        this.width = this.baseWidth;
        this.height = this.baseHeight;
        if (this.width < ActivityMain.minViewWidth) {
            this.width = ActivityMain.minViewWidth;
        }
        if (this.height < ActivityMain.minViewHeight) {
            this.height = ActivityMain.minViewHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.height);
        setLayoutParams(params);
        if (this.width != ActivityMain.minViewWidth) {
            int currentHeight = this.height;
            int minHeight = ActivityMain.minViewHeight;
        }

        // A baseHeight of 40 gives text size 13; the baseline starts at 20 and moves by half of
        // descent plus ascent, which centers the glyphs vertically.
        this.paint.setTextSize(this.baseHeight / 3);
        this.textBaseline = this.baseHeight / 2;
        float baselineOffset = (this.paint.descent() + this.paint.ascent()) / 2.0F;
        this.textBaseline -= (int) baselineOffset;

        this.period = this.config.updateTime;

        // Outside edit mode the widget takes no space and is not shown.
        if (ActivityMain.editMode) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }

        this.invalidate();
        this.buildPendingUpdates();
    }

    @Override
    public final void setValue(int viewOrder, ClassDatabase db) {
        // Only the viewOrder column of this row is written; an update exception is ignored, and
        // the database is closed in either case.
        this.config.viewOrder = viewOrder;
        int id = this.config.id;

        SQLiteDatabase sqlDb = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", viewOrder);
        try {
            String[] args = new String[]{String.valueOf(id)};
            sqlDb.update("textScript", values, "ID = ?", args);
        } catch (Exception e) {
        }
        sqlDb.close();
    }

    @Override
    public final void onDestroy() {
        // Opens the item editor for this widget.
        ItemEditor editor = new ItemEditor(this.context);
        editor.edit(this);
    }

    public final void buildPendingUpdates() {
        for (int i = 0; i < this.config.pins.size(); ++i) {
            TextScriptInput pin = this.config.pins.get(i);
            // Pins with pinMode 1010 or 1011 get no read request; every other pin adds one.
            if (pin.pinMode != 1010 && pin.pinMode != 1011) {
                Params update = new Params(pin.serverId, pin.pinMode, pin.pin, 1, pin.unitId,
                        pin.registerFormat, pin.functionId);
                this.pendingUpdates.add(update);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The label is centered on the actual view width, using the baseline worked out in
        // onUpdate.
        float centerX = (float) (this.getWidth() / 2);
        float y = (float) this.textBaseline;
        canvas.drawText("TEXT SCRIPT", centerX, y, this.paint);

        // Any serverId below 1, including the -1 set by hitTest, draws noServerBitmap at the
        // top-left.
        if (this.config.serverId < 1) {
            canvas.drawBitmap(ActivityMain.noServerBitmap, 0.0F, 0.0F, this.paint);
        }

        if (ActivityMain.editMode) {
            RelativeLayout parent = (RelativeLayout) this.getParent();
            int index = parent.indexOfChild(this);
            // The border is red when this view's index in its parent matches
            // ActivityMain.selectedView; the color stays on the paint, so the next label uses it
            // too.
            if (ActivityMain.selectedView == index) {
                this.paint.setColor(Color.parseColor("#FF0000"));
            } else {
                this.paint.setColor(Color.parseColor("#FFFFFF"));
            }

            // The right and bottom edges sit at width-1 and height-1 so they fall inside the view.
            canvas.drawLine(0.0F, 0.0F, (float) this.getWidth(), 0.0F, this.paint);
            canvas.drawLine((float) (this.getWidth() - 1), 0.0F, (float) (this.getWidth() - 1),
                    (float) (this.getHeight() - 1), this.paint);
            canvas.drawLine(0.0F, (float) (this.getHeight() - 1), (float) (this.getWidth() - 1),
                    (float) (this.getHeight() - 1), this.paint);
            canvas.drawLine(0.0F, 0.0F, 0.0F, (float) this.getHeight(), this.paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the time and the finger offset inside the view, then marks this view
                    // as selected.
                    this.downTime = Calendar.getInstance().getTimeInMillis();
                    if (!this.dragging) {
                        this.dragging = true;
                    }
                    this.touchDownX = event.getX();
                    this.touchDownY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // Every release writes the current X and Y to this row, even without a drag.
                    ActivityMain.updateEditState(-1);
                    int itemId = this.config.id;
                    double posX = (double) this.getX();
                    double posY = (double) this.getY();
                    SQLiteDatabase db = this.database.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("x", posX);
                    values.put("y", posY);
                    String[] args = new String[]{String.valueOf(itemId)};
                    db.update("textScript", values, "ID = ?", args);
                    db.close();

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - this.downTime;
                    this.dragging = false;
                    // a short tap opens the editor
                    if (clickDuration < 300L && AppUtils.isClickAllowed()) {
                        ItemEditor editor = new ItemEditor(this.context);
                        editor.edit(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Dragging starts only after a 300 ms hold; the new position is the view
                    // position plus the finger's move from its down point.
                    if (currentTime - this.downTime > 300L) {
                        this.dragX = this.getX() + event.getX() - this.touchDownX;
                        this.dragY = this.getY() + event.getY() - this.touchDownY;
                        // snap to the grid
                        this.dragX = (float) ((int) (this.dragX / (float) ActivityMain.gridSize) * ActivityMain.gridSize);
                        this.dragY = (float) ((int) (this.dragY / (float) ActivityMain.gridSize) * ActivityMain.gridSize);
                        if (this.dragX < 0.0F) {
                            this.dragX = 0.0F;
                        }
                        if (this.dragX + (float) this.getWidth()
                                > (float) ((View) this.getParent()).getWidth()) {
                            // Keeps the right edge inside the parent, rounded down to the grid; a
                            // parent of 500, width 120 and grid 10 gives 380.
                            this.dragX = (float) ((((View) this.getParent()).getWidth() - this.getWidth())
                                    / ActivityMain.gridSize * ActivityMain.gridSize);
                        }
                        if (this.dragY < 0.0F) {
                            this.dragY = 0.0F;
                        }

                        // The config follows the drag at once; the database row is written on
                        // release.
                        this.config.x = (double) this.dragX;
                        this.config.y = (double) this.dragY;
                        ThrowUtils.animateY(this.animate().x(this.dragX), this.dragY, 0L);
                        break;
                    }
                    break;
                default:
                    break;
            }

            // In edit mode the event is consumed and the parent is told not to intercept;
            // otherwise false is returned, so this view does not consume the touch.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }
}
