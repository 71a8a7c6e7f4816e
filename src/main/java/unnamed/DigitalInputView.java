/*
 * Shows a panel LED whose image follows one polled pin value, and in edit mode lets the user drag
 * it on a grid or tap it to open its editor. The host takes the poll request that buildActions
 * prepared by calling getCommands, then calls refresh. refresh reads the pin through
 * ActivityMain.readPin and maps the reading to state 1, 0, -1 or -2. When the state changes, it
 * redraws through updateBackground, sends the attached ServerPinCommand actions through
 * dispatchAction and starts blinkTask. onUpdate copies the three rules, the size and the poll
 * interval out of the shared PanelItem, so those copies stay stale after an edit until it runs
 * again; position, order and server link are written back to the digital_input_component table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class DigitalInputView extends HmiWidget {
    /**
     * Touch point inside the view at ACTION_DOWN; it is subtracted while dragging so the view
     * keeps its offset under the finger instead of jumping to it.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * Last snapped and clamped position computed during a move; it is also stored into
     * minValue/maxValue, which onUpdate reads back as x and y.
     */
    public float dragX;
    public float dragY;
    /**
     * 1 means on and 0 means off; -1 means no rule matched or the reading was unavailable, and -2
     * means hidden by the third rule in numeric mode. Only 0 and 1 are drawn at full alpha.
     */
    public int state = -1;
    /**
     * State at the end of the last refresh that ran to its end; a refresh counts as a change only
     * when the new state differs from this.
     */
    public int previousState = -1;
    /**
     * Last numeric reading; numeric and bit modes re-evaluate only when a new reading differs from
     * it.
     */
    public double lastValue = 0.0d;
    /**
     * Last text reading in text mode; reset puts back this same starting string, so any reading
     * that differs from it counts as a change.
     */
    public String lastText = "..... ...  .. ";
    /**
     * Current blink frame, kept in 0..gravity-1 by blinkTask and turned into an image index by
     * updateBackground.
     */
    public int frameIndex = 0;
    /**
     * Copies of links 0, 1 and 2 taken in onUpdate; the first gives state 1, the second state 0,
     * the third state -2.
     */
    public LedState firstRule = null;
    public LedState secondRule = null;
    public LedState thirdRule = null;
    /**
     * Poll requests handed out by getCommands; buildActions leaves zero or one entry in it.
     */
    public final ArrayList<Params> actions = new ArrayList<>();
    /**
     * Poll interval in milliseconds, loaded from data.timestamp. -2000 polls once and is then set
     * to -1000, which stops polling until reset or onUpdate reloads it.
     */
    public long linkedId = 0L;
    public long nextUpdateTime = 0L;
    /**
     * Item size, raised to at least 10; custom LED images are decoded at this size even when the
     * layout is larger.
     */
    public int width = 0;
    public int height = 0;
    /**
     * 0 is off, 1 is steady on, and 3 upward are blink frames.
     */
    public int imageIndex = 0;
    public int imageSet = 0;
    /**
     * Runs only while blinking is enabled (flags 1) and the state is 1. It advances frameIndex,
     * redraws, and reposts itself after iconIndex ms, so the loop ends on its own once either
     * condition fails.
     */
    public Runnable blinkTask = new Runnable() {
        @Override
        public final void run() {
            PanelItem panelItem = DigitalInputView.this.data;
            if ((panelItem.flags == 1) & (DigitalInputView.this.state == 1)) {
                // Frames wrap at gravity: with gravity 4 the sequence is 0, 1, 2, 3, 0.
                if (++DigitalInputView.this.frameIndex >= panelItem.gravity) {
                    DigitalInputView.this.frameIndex = 0;
                }
                DigitalInputView.this.updateBackground();
                DigitalInputView.this.blinkHandler.postDelayed(DigitalInputView.this.blinkTask, panelItem.iconIndex);
            }
        }
    };
    private final Handler blinkHandler = new Handler();
    public boolean dragging = false;
    /**
     * Press time used to tell a tap (under 300 ms, opens the editor) from a hold that starts
     * dragging.
     */
    public long touchDownTime = 0L;
    public final PanelItem data;
    public final Context context;
    public final ClassDatabase database;
    public final Paint borderPaint;
    public final Paint drawingPaint;

    /**
     * data, context and database must be assigned before onUpdate runs at the end, since onUpdate
     * and updateBackground read all three.
     */
    public DigitalInputView(Context context, PanelItem panelItem) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        this.data = panelItem;
        this.context = context;
        this.database = ActivityMain.controller;
        getResources();
        // minValue and maxValue hold the view's x and y; onTouchEvent writes the dragged position
        // into them.
        setX((float) panelItem.minValue);
        setY((float) panelItem.maxValue);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.parseColor("#FFFFFF"));
        this.borderPaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.borderWidth));
        this.drawingPaint = new Paint();
        this.drawingPaint.setAntiAlias(true);
        onUpdate();
    }

    // 1.65656E-10 marks a value that is not available
    public static void dispatchAction(ServerPinCommand serverPinCommand) {
        // With valueSetState 0 the fixed commandValue is sent as is. A positive valueSetState
        // steps from the pin's current value instead.
        double d = serverPinCommand.commandValue;
        double result;
        if (serverPinCommand.valueSetState > 0) {
            d = ActivityMain.getPinValue(serverPinCommand.pinMode, serverPinCommand.pin, serverPinCommand.serverID, serverPinCommand.unitID, serverPinCommand.functionID);
            if (d != 1.65656E-10d) {
                double step = serverPinCommand.commandValue;
                int mode = serverPinCommand.valueSetState;
                // Mode 2 subtracts the step and any other positive mode adds it.
                d += mode == 2 ? step * (-1.0d) : step;
                result = serverPinCommand.limitUp;
                // Only mode 1 is clamped to limitUp and only mode 2 to limitDown. Example: current
                // 9, step 2, mode 1, limitUp 10 gives 11, which is sent as 10; any other mode
                // sends the unclamped sum.
                if (!(mode == 1 & d > result)) {
                    result = serverPinCommand.limitDown;
                    if (!(d < result & mode == 2)) {
                        result = d;
                    }
                }
            } else {
                // Without a current value there is nothing to step from, so no command is queued.
                return;
            }
        } else {
            result = d;
        }
        ActivityMain.queueCommand(new Params(serverPinCommand.serverID, serverPinCommand.pinMode, serverPinCommand.pin, result, serverPinCommand.unitID, serverPinCommand.registerFormat, serverPinCommand.functionID));
    }

    @Override
    public final boolean onServerDeleted(int i, int i2) {
        PanelItem panelItem = this.data;
        if (i == panelItem.widgetId) {
            panelItem.widgetId = -1;
            ClassDatabase databaseHelper = this.database;
            // With i2 equal to 0 the widget is kept: only its row's serverID column is zeroed, and
            // the view stays on screen.
            if (i2 == 0) {
                int i3 = panelItem.pageIndex;
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("serverID", (Integer) 0);
                writableDatabase.update("digital_input_component", contentValues, "ID = ?", new String[]{String.valueOf(i3)});
                writableDatabase.close();
                return false;
            }
            databaseHelper.deleteDigitalInput(panelItem.pageIndex, panelItem.rowIndex);
            delete();
            return true;
        }
        return false;
    }

    @Override
    public final View duplicate(int i, ClassDatabase databaseHelper) {
        PanelItem panelItem = this.data;
        try {
            PanelItem copy = (PanelItem) panelItem.clone();
            copy.pinMode = i;
            // The copy receives a new list of cloned commands instead of sharing the original
            // list.
            if (panelItem.children != null) {
                ArrayList<ServerPinCommand> list = new ArrayList<>(panelItem.children.size());
                ArrayList<ServerPinCommand> children = panelItem.children;
                int size = children.size();
                for (int k = 0; k < size; k++) {
                    list.add((ServerPinCommand) children.get(k).clone());
                }
                copy.children = list;
            }
            // For custom images (columnIndex -10000) the LED images of row rowIndex are loaded
            // into the copy before insertion. They are recycled and dropped right after, so the
            // bitmaps do not stay in memory.
            if (panelItem.columnIndex == -10000) {
                copy.bitmaps = this.database.getLedImages(panelItem.rowIndex);
            }
            long id = databaseHelper.insertDigitalInput(copy);
            if (copy.bitmaps != null) {
                for (int i2 = 0; i2 < copy.bitmaps.size(); i2++) {
                    Bitmap bitmap = copy.bitmaps.get(i2);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                copy.bitmaps = null;
            }
            if (id > 0) {
                // pageIndex holds the row id, as getDatabaseID shows, so the new view points at
                // the inserted row.
                copy.pageIndex = (int) id;
                return new DigitalInputView(this.context, copy);
            }
        } catch (CloneNotSupportedException unused) {
        }
        return null;
    }

    @Override
    public final ArrayList getCommands(int i, long j) {
        if (i == this.data.widgetId) {
            ArrayList<Params> arrayList = this.actions;
            if (arrayList.size() != 0) {
                long j2 = this.linkedId;
                if (j2 != -1000 && j > this.nextUpdateTime) {
                    this.nextUpdateTime = j + j2;
                    // A -2000 interval is served once, then turned into -1000, which the check
                    // above rejects.
                    if (j2 == -2000) {
                        this.linkedId = -1000L;
                    }
                    return arrayList;
                }
            }
        }
        return null;
    }

    @Override
    public final void refresh() {
        boolean changed;
        PanelItem panelItem = this.data;
        // The arguments match the request built in buildActions, so this reads the value that the
        // poll fetched.
        ValueReading reading = ActivityMain.readPin(panelItem.bindIndex, panelItem.pageCount, panelItem.widgetId, panelItem.textColor, panelItem.backColor);
        int i = this.previousState;
        if (panelItem.alignment == 0) {
            double d = reading.numericValue;
            // An unchanged reading keeps the current state; an unavailable one is stored in
            // lastValue but also leaves the state as it was.
            if (d != this.lastValue) {
                this.lastValue = d;
                rules:
                if (d != 1.65656E-10d) {
                    // Operator codes: 0 is ==, 1 is !=, 2 is >=, 3 is >, 4 is <=, 5 is <, 6 is
                    // inside [x, y] and 7 is outside [x, y]. Example: code 6 with x 10, y 20 and d
                    // 15 sets state 1 and skips the other rules.
                    LedState dataPoint2 = this.firstRule;
                    switch (dataPoint2.value) {
                        case 0:
                            if (d == dataPoint2.x) {
                                this.state = 1;
                                break rules;
                            }
                            break;
                        case 1:
                            if (d != dataPoint2.x) {
                                this.state = 1;
                                break rules;
                            }
                            break;
                        case 2:
                            if (d >= dataPoint2.x) {
                                this.state = 1;
                                break rules;
                            }
                            break;
                        case 3:
                            if (d > dataPoint2.x) {
                                this.state = 1;
                                break rules;
                            }
                            break;
                        case 4:
                            if (d <= dataPoint2.x) {
                                this.state = 1;
                                break rules;
                            }
                            break;
                        case 5:
                            if (d < dataPoint2.x) {
                                this.state = 1;
                                break rules;
                            }
                            break;
                        case 6:
                            if (d >= dataPoint2.x & d <= dataPoint2.y) {
                                this.state = 1;
                                break rules;
                            }
                            break;
                        case 7:
                            if (d < dataPoint2.x || d > dataPoint2.y) {
                                this.state = 1;
                                break rules;
                            }
                            break;
                    }
                    // Checked only when the first rule did not match; a code outside 0..7 also
                    // falls through to here.
                    LedState dataPoint22 = this.secondRule;
                    switch (dataPoint22.value) {
                        case 0:
                            if (d == dataPoint22.x) {
                                this.state = 0;
                                break rules;
                            }
                            break;
                        case 1:
                            if (d != dataPoint22.x) {
                                this.state = 0;
                                break rules;
                            }
                            break;
                        case 2:
                            if (d >= dataPoint22.x) {
                                this.state = 0;
                                break rules;
                            }
                            break;
                        case 3:
                            if (d > dataPoint22.x) {
                                this.state = 0;
                                break rules;
                            }
                            break;
                        case 4:
                            if (d <= dataPoint22.x) {
                                this.state = 0;
                                break rules;
                            }
                            break;
                        case 5:
                            if (d < dataPoint22.x) {
                                this.state = 0;
                                break rules;
                            }
                            break;
                        case 6:
                            if (d >= dataPoint22.x & d <= dataPoint22.y) {
                                this.state = 0;
                                break rules;
                            }
                            break;
                        case 7:
                            if (d < dataPoint22.x || d > dataPoint22.y) {
                                this.state = 0;
                                break rules;
                            }
                            break;
                    }
                    // Last resort: a match hides the widget (-2). No match, or an unknown code,
                    // gives -1.
                    LedState dataPoint23 = this.thirdRule;
                    switch (dataPoint23.value) {
                        case 0:
                            if (d == dataPoint23.x) {
                                this.state = -2;
                                break;
                            } else {
                                this.state = -1;
                                break;
                            }
                        case 1:
                            if (d != dataPoint23.x) {
                                this.state = -2;
                                break;
                            } else {
                                this.state = -1;
                                break;
                            }
                        case 2:
                            if (d >= dataPoint23.x) {
                                this.state = -2;
                                break;
                            } else {
                                this.state = -1;
                                break;
                            }
                        case 3:
                            if (d > dataPoint23.x) {
                                this.state = -2;
                                break;
                            } else {
                                this.state = -1;
                                break;
                            }
                        case 4:
                            if (d <= dataPoint23.x) {
                                this.state = -2;
                                break;
                            } else {
                                this.state = -1;
                                break;
                            }
                        case 5:
                            if (d < dataPoint23.x) {
                                this.state = -2;
                                break;
                            } else {
                                this.state = -1;
                                break;
                            }
                        case 6:
                            if (d >= dataPoint23.x & d <= dataPoint23.y) {
                                this.state = -2;
                                break;
                            } else {
                                this.state = -1;
                                break;
                            }
                        case 7:
                            if (d < dataPoint23.x || d > dataPoint23.y) {
                                this.state = -2;
                                break;
                            } else {
                                this.state = -1;
                                break;
                            }
                        default:
                            this.state = -1;
                            break;
                    }
                }
            }
            if (this.state == i) {
                changed = false;
            } else {
                // State -2 sets selected and makes the view invisible; any other new state shows
                // it again.
                this.selected = this.state == -2;
                if (this.selected) {
                    setVisibility(4);
                } else {
                    setVisibility(0);
                }
                updateBackground();
                changed = true;
            }
        } else if (panelItem.alignment == 2) {
            // Example: reading 5 (binary 101) with sortOrder 2 gives (5 >> 2) & 1 = 1, which is on
            // when visibleFlag is 1 and off otherwise. An unavailable reading gives -1.
            long j = (long) reading.numericValue;
            double d2 = reading.numericValue;
            if (d2 != this.lastValue) {
                this.state = -1;
                if (reading.numericValue != 1.65656E-10d) {
                    int bit = panelItem.sortOrder;
                    Handler handler = AppUtils.handler;
                    long bitValue;
                    // Java uses only the low six bits of a long shift count, so without this guard
                    // bit 64 would read bit 0.
                    if (bit > 63) {
                        bitValue = 0L;
                    } else {
                        bitValue = j >> bit & 1L;
                    }
                    if (bitValue == panelItem.visibleFlag) {
                        this.state = 1;
                    } else if (bitValue != -1) {
                        this.state = 0;
                    }
                }
                this.lastValue = d2;
            }
            if (this.state == i) {
                changed = false;
            } else {
                updateBackground();
                changed = true;
            }
        } else if (reading.textValue.equals(this.lastText)) {
            changed = false;
        } else {
            // Text equal to hint means on, equal to unitText means off, and anything else gives
            // -1.
            if (reading.textValue.equals(panelItem.hint)) {
                this.state = 1;
            } else if (reading.textValue.equals(panelItem.unitText)) {
                this.state = 0;
            } else {
                this.state = -1;
            }
            this.lastText = reading.textValue;
            if (this.state == i) {
                changed = false;
            } else {
                updateBackground();
                changed = true;
            }
        }
        // On a state change, commands with compareState 0 fire on entering on, those with 1 fire
        // on entering off, and other values never fire.
        if (changed && panelItem.children.size() > 0) {
            for (int i2 = 0; i2 < panelItem.children.size(); i2++) {
                ServerPinCommand serverPinCommand = panelItem.children.get(i2);
                if (serverPinCommand.compareState != 0) {
                    if (serverPinCommand.compareState == 1) {
                        if (this.state == 0) {
                            dispatchAction(serverPinCommand);
                        }
                    }
                } else if (this.state == 1) {
                    dispatchAction(serverPinCommand);
                }
            }
        }
        // A second pin can hide the widget. When its value equals scale the view hides, except in
        // edit mode, and the method returns early. That skips the blink start and leaves
        // previousState unchanged.
        if (panelItem.anchorIndex >= 0) {
            double value = ActivityMain.getPinValue(panelItem.anchorIndex, panelItem.borderStyle, panelItem.fontSize, -1, 0);
            if (value != 1.65656E-10d) {
                if (value == panelItem.scale) {
                    if (!this.selected) {
                        this.selected = true;
                        if (!ActivityMain.editMode) {
                            setVisibility(4);
                        }
                    }
                    return;
                } else if (this.selected) {
                    this.selected = false;
                    updateBackground();
                    setVisibility(0);
                }
            }
        }
        if (changed && this.state == 1) {
            // Removing pending callbacks first keeps a second blink chain from running alongside
            // the first.
            this.blinkHandler.removeCallbacks(this.blinkTask);
            this.blinkHandler.postDelayed(this.blinkTask, 100L);
        }
        this.previousState = this.state;
    }

    @Override
    public final void reset() {
        this.state = -1;
        this.previousState = -1;
        // The next numeric refresh counts as new unless the reading equals this exact value.
        this.lastValue = 0.0005737232d;
        this.lastText = "..... ...  .. ";
        this.nextUpdateTime = 0L;
        buildActions();
        this.linkedId = this.data.timestamp;
    }

    @Override
    public int getDatabaseID() {
        return this.data.pageIndex;
    }

    @Override
    public int getServerID() {
        return this.data.widgetId;
    }

    @Override
    public int getType() {
        return 1000;
    }

    @Override
    public int getViewOrder() {
        return this.data.orderIndex;
    }

    @Override
    public final void delete() {
        try {
            this.database.deleteDigitalInput(this.data.pageIndex, this.data.rowIndex);
            ((RelativeLayout) getParent()).removeView(this);
            this.blinkTask = null;
        } catch (Exception unused) {
        }
    }

    @Override
    public final void release() {
        this.blinkTask = null;
    }

    @Override
    public final void onServerReset(int i) {
        if (i != 0) {
            PanelItem panelItem = this.data;
            if (i != panelItem.widgetId) {
                return;
            }
        }
        this.state = -1;
        invalidate();
    }

    @Override
    public final void exportTo(ClassDatabase databaseHelper) {
        PanelItem panelItem = this.data;
        if (panelItem.columnIndex == -10000) {
            panelItem.bitmaps = this.database.loadLedImages(panelItem.rowIndex);
        }
        databaseHelper.insertDigitalInput(panelItem);
        if (panelItem.bitmaps != null) {
            for (int i = 0; i < panelItem.bitmaps.size(); i++) {
                Bitmap bitmap = panelItem.bitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            panelItem.bitmaps = null;
        }
    }

    @Override
    public final void onUpdate() {
        PanelItem panelItem = this.data;
        setX((float) panelItem.minValue);
        setY((float) panelItem.maxValue);
        this.width = panelItem.width;
        if (this.width < 10) {
            this.width = 10;
        }
        this.height = panelItem.height;
        if (this.height < 10) {
            this.height = 10;
        }
        // links must hold at least three entries, or get throws.
        this.firstRule = panelItem.links.get(0);
        this.secondRule = panelItem.links.get(1);
        this.thirdRule = panelItem.links.get(2);
        this.database.checkServer(panelItem.widgetId);
        this.linkedId = panelItem.timestamp;
        int i3 = this.width;
        // The layout is at least minViewWidth by minViewHeight, while width and height keep the
        // item's own size for image decoding.
        if (i3 < ActivityMain.minViewWidth) {
            i3 = ActivityMain.minViewWidth;
        }
        int i4 = this.height;
        if (i4 < ActivityMain.minViewHeight) {
            i4 = ActivityMain.minViewHeight;
        }
        setLayoutParams(new RelativeLayout.LayoutParams(i3, i4));
        if (i3 != ActivityMain.minViewWidth) {
            int i5 = ActivityMain.minViewHeight;
        }
        buildActions();
        // Keeps the hidden flag in line with the current state.
        this.selected = this.state == -2;
        int iconId = panelItem.columnIndex;
        if (iconId != -10000) {
            this.imageSet = ClassImages.getImageSetIndexFromID(iconId, ClassImages.leds);
        }
        updateBackground();
    }

    @Override
    public final void setViewOrder(int i, ClassDatabase databaseHelper) {
        PanelItem panelItem = this.data;
        panelItem.orderIndex = i;
        int i2 = panelItem.pageIndex;
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("viewOrder", Integer.valueOf(i));
        try {
            writableDatabase.update("digital_input_component", contentValues, "ID = ?", new String[]{String.valueOf(i2)});
        } catch (Exception unused) {
        }
        writableDatabase.close();
    }

    @Override
    public final void openEditor() {
        new ItemEditor(this.context).open(this);
    }

    public final void buildActions() {
        // The list is cleared first, so repeated calls from reset and onUpdate never stack
        // duplicate requests.
        this.actions.clear();
        PanelItem panelItem = this.data;
        int bindIndex = panelItem.bindIndex;
        // 1010 and 1011 are pin types that are not polled from a server
        if (bindIndex != 1010 && bindIndex != 1011) {
            this.actions.add(new Params(panelItem.widgetId, bindIndex, panelItem.pageCount, 1, panelItem.textColor, panelItem.groupIndex, panelItem.backColor));
        }
    }

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A widgetId below 1 means no server is linked, so the icon is drawn in the corner.
        if (this.data.widgetId < 1) {
            canvas.drawBitmap(ActivityMain.noServerIcon, 0.0f, 0.0f, this.drawingPaint);
        }
        if (ActivityMain.editMode) {
            int indexOfChild = ((RelativeLayout) getParent()).indexOfChild(this);
            int i = ActivityMain.selectedView;
            // The selected view is framed in red and the others in white.
            if (i == indexOfChild) {
                this.borderPaint.setColor(Color.parseColor("#FF0000"));
            } else {
                this.borderPaint.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0.0f, 0.0f, getWidth(), 0.0f, this.borderPaint);
            // The right and bottom lines sit at width-1 and height-1 so they fall inside the
            // view's bounds.
            canvas.drawLine(getWidth() - 1, 0.0f, getWidth() - 1, getHeight() - 1, this.borderPaint);
            canvas.drawLine(0.0f, getHeight() - 1, getWidth() - 1, getHeight() - 1, this.borderPaint);
            canvas.drawLine(0.0f, 0.0f, 0.0f, getHeight(), this.borderPaint);
        }
    }

    /**
     * Chooses the image for the current state and blink frame, then sets its alpha: 255 for states
     * 0 and 1, 155 otherwise.
     */
    public final void updateBackground() {
        Drawable drawable;
        boolean faded = false;
        this.imageIndex = 0;
        PanelItem panelItem = this.data;
        if (this.state == 1) {
            // blinking frames start at image index 3
            if ((panelItem.flags == 1) & (this.frameIndex < panelItem.gravity)) {
                // Example: frameIndex 2 gives imageIndex 5. When blinking is off, or frameIndex
                // has reached gravity, the steady on image 1 is used.
                this.imageIndex = this.frameIndex + 3;
            } else {
                this.imageIndex = 1;
            }
        }
        if (panelItem.columnIndex != -10000) {
            // Built-in sets are read at imageIndex+1, so state 0 uses entry 1 and steady on uses
            // entry 2.
            drawable = this.context.getResources().getDrawable(ClassImages.leds[this.imageSet][this.imageIndex + 1].intValue());
        } else {
            int i = panelItem.rowIndex;
            int i2 = this.imageIndex;
            int i3 = this.width;
            int i4 = this.height;
            // Custom images come from the ledImages row rowIndex, blob column imageIndex+1,
            // decoded at width by height. A missing row or a decode failure gives null.
            String query = "SELECT  * FROM ledImages where ID='" + i + "'";
            SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
            Cursor cursor = writableDatabase.rawQuery(query, null);
            Bitmap bitmap;
            if (cursor.moveToFirst()) {
                try {
                    bitmap = ClassDatabase.decodeBitmap(i3, i4, cursor.getBlob(i2 + 1));
                } catch (Exception unused) {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
            cursor.close();
            writableDatabase.close();
            if (bitmap != null) {
                drawable = new BitmapDrawable(ClassDatabase.appContext.getResources(), bitmap);
            } else {
                drawable = null;
            }
        }
        // A null drawable keeps the previous background instead of clearing it.
        if (drawable != null) {
            setBackground(drawable);
        }
        if (this.state != 1 && this.state != 0) {
            faded = true;
        }
        if (getBackground() != null) {
            if (faded) {
                getBackground().setAlpha(155);
            } else {
                getBackground().setAlpha(255);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Outside edit mode, touches get the default view handling.
        if (!ActivityMain.editMode) {
            return super.onTouchEvent(motionEvent);
        }
        PanelItem panelItem = this.data;
        int action = motionEvent.getAction();
        switch (action) {
            case 0:
                // ACTION_DOWN records the press time and the finger offset, and marks this view as
                // selected.
                this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                if (!this.dragging) {
                    this.dragging = true;
                }
                this.touchOffsetX = motionEvent.getX();
                this.touchOffsetY = motionEvent.getY();
                ActivityMain.setSelectedView(this);
                break;
            case 1:
                // ACTION_UP stores the current x and y in the row, then opens the editor only for
                // a press shorter than 300 ms with editing enabled.
                ActivityMain.setSelectedIndex(-1);
                String[] strArr = {String.valueOf(panelItem.pageIndex)};
                double x = getX();
                double y = getY();
                SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("x", Double.valueOf(x));
                contentValues.put("y", Double.valueOf(y));
                writableDatabase.update("digital_input_component", contentValues, "ID = ?", strArr);
                writableDatabase.close();
                long timeInMillis = Calendar.getInstance().getTimeInMillis() - this.touchDownTime;
                this.dragging = false;
                if (timeInMillis < 300 && AppUtils.isEditEnabled()) {
                    new ItemEditor(this.context).open(this);
                }
                break;
            case 2:
                long timeInMillis2 = Calendar.getInstance().getTimeInMillis() - this.touchDownTime;
                // ACTION_MOVE drags only after a 300 ms hold, so quick taps never move the view.
                if (timeInMillis2 > 300) {
                    this.dragX = (getX() + motionEvent.getX()) - this.touchOffsetX;
                    this.dragY = (getY() + motionEvent.getY()) - this.touchOffsetY;
                    // snap to the grid
                    this.dragX = (int) (this.dragX / ActivityMain.gridSize) * ActivityMain.gridSize;
                    // Truncation snaps toward the grid origin: with gridSize 10, a dragX of 47.6
                    // becomes 40.
                    this.dragY = (int) (this.dragY / ActivityMain.gridSize) * ActivityMain.gridSize;
                    if (this.dragX < 0.0f) {
                        this.dragX = 0.0f;
                    }
                    // When the right edge would pass the parent's width, the view is pinned at the
                    // last grid step that still fits.
                    if (this.dragX + getWidth() > ((View) getParent()).getWidth()) {
                        this.dragX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                    }
                    if (this.dragY < 0.0f) {
                        this.dragY = 0.0f;
                    }
                    // These become the saved position, which onUpdate reads back and ACTION_UP
                    // persists.
                    panelItem.minValue = this.dragX;
                    panelItem.maxValue = this.dragY;
                    ThrowUtils.animateY(animate().x(this.dragX), this.dragY, 0L);
                }
                break;
        }
        // Stops the parent from taking over the gesture while the view is being dragged in edit
        // mode.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
