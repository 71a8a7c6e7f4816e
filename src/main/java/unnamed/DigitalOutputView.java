/*
 * An HMI button widget that writes on/off values to a server pin and shows the pin's current value
 * as a pressed or released background. The constructor runs onUpdate, which sizes and places the
 * view from ComponentData, builds the paints, rebuilds writeItems and picks the icon set. refresh
 * turns polled pin values into state, using either a single bit or a compare rule. In run mode,
 * touches change state, and publishState sends it. In edit mode, touches drag the view on a grid
 * and save its position. getItems hands out writeItems at the pace set by refreshInterval, and
 * refreshVisual swaps the background only when the visual state changes.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

public final class DigitalOutputView extends HmiWidget {
    /**
     * Touch point inside the view at ACTION_DOWN; it is subtracted while dragging so the view
     * keeps its offset under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float dragX;
    public float dragY;
    /**
     * Component settings; posX, posY, viewOrder and serverId are changed here, and some of these
     * are also written to the digital_output_component table.
     */
    public final ComponentData data;
    public final Context context;
    public final ClassDatabase database;
    public Paint borderPaint;
    public Paint bitmapPaint;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Logical output: 1 is on, 0 is off; publishState converts it to the value sent.
     */
    public int state = 0;
    /**
     * Last pin reading applied by refresh; a truncated reading equal to it is skipped.
     */
    public double lastValue = 0.0;
    /**
     * True while the finger is down (a mode 0 toggle clears it at once); refresh does nothing
     * while it is set, so a press is not overwritten by polling.
     */
    public boolean pressed = false;
    /**
     * True while holdReleaseTask is scheduled; any ACTION_DOWN is ignored until it runs.
     */
    public boolean holdPending = false;
    /**
     * Holds at most one Params entry describing the pin to poll; it is empty for pin types 1010
     * and 1011.
     */
    public final ArrayList<Params> writeItems = new ArrayList<>();
    /**
     * Milliseconds between polls, or the special values handled in getItems.
     */
    public long refreshInterval = 0L;
    public long nextRefreshTime = 0L;
    public int visualState = 0;
    public int lastVisualState = -1;
    /**
     * Row in ClassImages.buttons; column 1 is the released drawable and column 2 the pressed one.
     */
    public int iconSetIndex = 0;
    /**
     * Millisecond timestamp of the last ACTION_DOWN in edit mode, used to tell taps from drags.
     */
    public long touchDownTime = 0L;

    // Releases a momentary button once its hold time has elapsed
    public final Runnable holdReleaseTask = new Runnable() {
        @Override
        public final void run() {
            final DigitalOutputView view = DigitalOutputView.this;
            view.holdPending = false;
            if (view.pressed) {
                return;
            }
            view.state = 0;
            view.refreshVisual();
            view.publishState();
            view.invalidate();
        }
    };

    /**
     * onUpdate must run last because it reads database, which is assigned just before.
     */
    public DigitalOutputView(final Context context, final ComponentData c) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);
        this.data = c;
        this.context = context;
        this.getResources();
        this.database = ActivityMain.controller;
        this.setX((float) this.data.posX);
        this.setY((float) this.data.posY);
        this.onUpdate();
    }

    @Override
    public final boolean hitTest(final int n, final int n2) {
        if (n != this.data.serverId) {
            return false;
        }
        this.data.serverId = -1;
        this.database.resetComponentLinks(this.data.id);
        if (n2 != 0) {
            this.database.deleteDigitalOutput(this.data.id);
            this.onAttach();
            return true;
        }
        this.database.resetComponentLinks(this.data.id);
        return false;
    }

    @Override
    public final View createPanel(final int n, final ClassDatabase databaseHelper) {
        try {
            final ComponentData componentData = (ComponentData) this.data.clone();
            componentData.panelId = n;
            final long newId = databaseHelper.insertDigitalOutput(componentData);
            if (newId > 0L) {
                componentData.id = (int) newId;
                return new DigitalOutputView(this.context, componentData);
            }
        } catch (CloneNotSupportedException ex) {
        }
        return null;
    }

    @Override
    public final ArrayList getItems(final int n, final long n2) {
        // -1000 disables polling, -2000 requests a single read
        if (n == this.data.serverId && this.writeItems.size() != 0 && this.refreshInterval != -1000L && n2 > this.nextRefreshTime) {
            this.nextRefreshTime = n2 + this.refreshInterval;
            if (this.refreshInterval != -2000L) {
                return writeItems;
            }
            this.refreshInterval = -1000L;
            return writeItems;
        }
        return null;
    }

    @Override
    public final void refresh() {
        if (this.pressed) {
            return;
        }
        final double pinValue = ActivityMain.getPinValue(this.data.pinType, this.data.address, this.data.serverId, this.data.dataType, this.data.dataParam);
        final long raw = (long) pinValue;
        final double n = raw;
        if (n == this.lastValue) {
            return;
        }
        // A reading exactly equal to this constant is only stored, and state is left unchanged.
        if (pinValue == 1.65656E-10) {
            this.lastValue = pinValue;
            return;
        }
        if (this.data.bitMode == 1) {
            final int z = this.data.bitIndex;
            this.state = 0;
            // Example: bitIndex 3 with raw 10 (binary 1010) reads bit 1, so a bitValue of 1 gives
            // state 1. Java masks long shift counts to 6 bits, so indexes above 63 are forced to
            // read 0.
            if ((((z > 63) ? 0L : (raw >> z & 0x1L)) == this.data.bitValue)) {
                this.state = 1;
            }
            this.refreshVisual();
            this.invalidate();
        } else {
            final int y = this.data.compareMode;
            // Mode 0 treats any value other than offValue as on, and mode 1 treats only onValue as
            // on; any other mode keeps the old state but still redraws.
            if (y == 0) {
                this.state = 0;
                if (n != this.data.offValue) {
                    this.state = 1;
                }
            } else if (y == 1) {
                this.state = 0;
                if (n == this.data.onValue) {
                    this.state = 1;
                }
            }
            this.refreshVisual();
            this.invalidate();
        }
        this.lastValue = n;
    }

    @Override
    public final void reset() {
        // sentinel value forces the next refresh to redraw
        this.lastValue = 3.4343E-6;
        this.rebuildHistory();
        this.refreshInterval = this.data.refreshInterval;
        this.nextRefreshTime = 0L;
    }

    @Override
    public int getDatabaseID() { return this.data.id; }

    @Override
    public int getServerID() { return this.data.serverId; }

    @Override
    public int getType() { return 2000; }

    @Override
    public int getViewOrder() { return this.data.viewOrder; }

    @Override
    public final void onAttach() {
        this.database.deleteDigitalOutput(this.data.id);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public final void setViewOrder(final int n) {
        if (n == 0 || n == this.data.serverId) {
            this.state = 0;
            this.refreshVisual();
        }
    }

    @Override
    public final void bindData(final ClassDatabase databaseHelper) {
        try {
            databaseHelper.insertDigitalOutput((ComponentData) this.data.clone());
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onUpdate() {
        this.setX((float) this.data.posX);
        this.setY((float) this.data.posY);
        this.database.loadServer(this.data.serverId);

        this.viewWidth = this.data.width;
        if (this.viewWidth < 10) this.viewWidth = 10;

        this.viewHeight = this.data.height;
        if (this.viewHeight < 10) this.viewHeight = 10;

        int n = this.viewWidth;
        if (n < ActivityMain.minWidth) n = ActivityMain.minWidth;
        int n2 = this.viewHeight;
        if (n2 < ActivityMain.minHeight) n2 = ActivityMain.minHeight;

        this.setLayoutParams(new RelativeLayout.LayoutParams(n, n2));
        if (n != ActivityMain.minWidth) {
            n2 = ActivityMain.minHeight;
        }

        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.parseColor("#FFFFFF"));
        this.borderPaint.setStrokeWidth((float)AppUtils.toPixels(ActivityMain.strokeSize));

        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);

        this.rebuildHistory();
        this.refreshInterval = this.data.refreshInterval;

        this.iconSetIndex = ClassImages.getImageSetIndexFromID(this.data.iconId, ClassImages.buttons);
        // -1 matches no visual state, so refreshVisual always sets the background here.
        this.lastVisualState = -1;
        this.refreshVisual();
    }

    @Override
    public final void setValue(final int n, final ClassDatabase databaseHelper) {
        this.data.viewOrder = n;
        final int id = this.data.id;
        final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("viewOrder", Integer.valueOf(n));
        try {
            writableDatabase.update("digital_output_component", contentValues, "ID = ?", new String[] { String.valueOf(id) });
        } catch (Exception ex) {}
        writableDatabase.close();
    }

    @Override
    public final void onDestroy() {
        new ItemEditor(this.context).showEditor(this, this.data.buttonMode);
    }

    public final void rebuildHistory() {
        this.writeItems.clear();
        int type = this.data.pinType;
        
        if (type == 1010 || type == 1011) return;

        this.writeItems.add(new Params(this.data.serverId, type, this.data.address, 1, this.data.dataType, this.data.writeMode, this.data.dataParam));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (this.data.serverId < 1) {
            canvas.drawBitmap(ActivityMain.noServerBitmap, 0.0f, 0.0f, this.bitmapPaint);
        }
        
        if (ActivityMain.editMode) {
            int idx = ((RelativeLayout)this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == idx) {
                this.borderPaint.setColor(Color.parseColor("#FF0000"));
            } else {
                this.borderPaint.setColor(Color.parseColor("#FFFFFF"));
            }
            
            float w = this.getWidth() - 1;
            float h = this.getHeight() - 1;
            
            canvas.drawLine(0.0f, 0.0f, w + 1, 0.0f, this.borderPaint);
            canvas.drawLine(w, 0.0f, w, h, this.borderPaint);
            canvas.drawLine(0.0f, h, w, h, this.borderPaint);
            canvas.drawLine(0.0f, 0.0f, 0.0f, h + 1, this.borderPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Edit mode: action 0 is down, 1 is up and 2 is move, following the MotionEvent constants.
        if (ActivityMain.editMode) {
            final int action = motionEvent.getAction();
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        // Moves count as a drag only 300 ms after the press, so a quick tap does
                        // not shift the view.
                        if (Calendar.getInstance().getTimeInMillis() - this.touchDownTime > 300L) {
                            this.dragX = this.getX() + motionEvent.getX() - this.touchOffsetX;
                            this.dragY = this.getY() + motionEvent.getY() - this.touchOffsetY;
                            // snap to the editor grid
                            this.dragX = (float)((int)(this.dragX / ActivityMain.gridSize) * ActivityMain.gridSize);
                            this.dragY = (float)((int)(this.dragY / ActivityMain.gridSize) * ActivityMain.gridSize);
                            if (this.dragX < 0.0f) {
                                this.dragX = 0.0f;
                            }
                            if (this.dragX + this.getWidth() > ((View)this.getParent()).getWidth()) {
                                // Example: with a parent 300 wide and a view 70 wide, integer
                                // division gives (230/20)*20 = 220.
                                this.dragX = (float)((((View)this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize);
                            }
                            if (this.dragY < 0.0f) {
                                this.dragY = 0.0f;
                            }
                            this.data.posX = this.dragX;
                            this.data.posY = this.dragY;
                            AnimatorUtils.moveY(this.animate().x(this.dragX), this.dragY, 0L);
                        }
                    }
                } else {
                    // On release, the view's current x and y are written to its row.
                    ActivityMain.setDragState(-1);
                    final double x = this.getX();
                    final double y = this.getY();
                    final int id = this.data.id;
                    final SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("x", Double.valueOf(x));
                    final String[] whereArgs = { ViewUtils.putDoubleAndFormatInt(y, contentValues, "y", id) };
                    writableDatabase.update("digital_output_component", contentValues, "ID = ?", whereArgs);
                    // A release less than 300 ms after the press, measured with the time
                    // closeAndTimestamp returns, counts as a tap and may open the editor.
                    if (MiscUtils.closeAndTimestamp(writableDatabase) - this.touchDownTime < 300L) {
                        this.pressed = false;
                        if (AppUtils.canOpenEditor()) {
                            new ItemEditor(this.context).showEditor(this, this.data.buttonMode);
                        }
                    } else {
                        this.pressed = false;
                    }
                }
            } else {
                this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                if (!this.pressed) {
                    this.pressed = true;
                }
                this.touchOffsetX = motionEvent.getX();
                this.touchOffsetY = motionEvent.getY();
                ActivityMain.setSelectedView(this);
            }
            // Stops the parent from taking over the gesture during the drag.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        
        switch (motionEvent.getAction()) {
            default: break;
            // Mode 0 toggles and clears pressed at once, so the background follows state. Mode 1
            // turns on, and a holdSeconds of 1.5 schedules the release after 1500 ms. Modes 2 and
            // 3 force on or off and keep pressed until ACTION_UP; any other mode just resends the
            // current state.
            case 0:
                if (!this.holdPending) {
                    this.pressed = true;
                    switch (this.data.buttonMode) {
                        case 0:
                            this.state = (this.state == 0) ? 1 : 0;
                            this.pressed = false;
                            break;
                        case 1:
                            this.state = 1;
                            if (this.data.holdSeconds > 0.0) {
                                this.holdPending = true;
                                new Handler().postDelayed(this.holdReleaseTask, (long)(int)(this.data.holdSeconds * 1000.0));
                            }
                            break;
                        case 2:
                            this.state = 1;
                            break;
                        case 3:
                            this.state = 0;
                            break;
                    }
                    this.refreshVisual();
                    this.publishState();
                    this.invalidate();
                }
                break;
            case 1:
                // In mode 1, a release with no pending hold sends 0 at once; with a pending hold,
                // holdReleaseTask sends it later.
                this.pressed = false;
                this.refreshVisual();
                if (this.data.buttonMode == 1 & !this.holdPending) {
                    this.state = 0;
                    this.publishState();
                }
                this.invalidate();
                break;
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public final void publishState() {
        // In bit mode the current pin word is read and passed to AppUtils.setBit with bitIndex: on
        // writes bitValue, and off writes its inverse (0 for any non-zero bitValue). Otherwise
        // onValue or offValue is sent.
        final int type = this.data.pinType;
        double value;
        if (this.data.bitMode == 1) {
            final long current = (long) ActivityMain.getPinValue(type, this.data.address, this.data.serverId, this.data.dataType, this.data.dataParam);
            if (this.state == 1) {
                 value = AppUtils.setBit(this.data.bitIndex, this.data.bitValue, current);
            } else {
                 value = AppUtils.setBit(this.data.bitIndex, (this.data.bitValue == 0) ? 1 : 0, current);
            }
        } else {
            value = (this.state == 1) ? this.data.onValue : this.data.offValue;
        }
        ActivityMain.sendValue(new Params(this.data.serverId, type, this.data.address, value, this.data.dataType, this.data.writeMode, this.data.dataParam));
    }

    public final void refreshVisual() {
        // The view looks pressed while a finger is down, while a hold is pending, or when a mode 0
        // toggle is on.
        this.visualState = 0;
        
        if (this.pressed || this.holdPending || (this.data.buttonMode == 0 && this.state == 1)) {
            this.visualState = 1;
        }
        
        if (this.visualState == this.lastVisualState) return;

        // The background is swapped only on a change. The pressed drawable is null-checked and the
        // released one is not.
        if (this.visualState == 1) {
            final Drawable drawable = this.getResources().getDrawable((int)ClassImages.buttons[this.iconSetIndex][2]);
            if (drawable != null) this.setBackground(drawable);
        } else {
            this.setBackground(this.getResources().getDrawable((int)ClassImages.buttons[this.iconSetIndex][1]));
        }
        
        this.lastVisualState = this.visualState;
    }
}
