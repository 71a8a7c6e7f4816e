/*
 * Draws an HMI text element whose shown text depends on a live pin value: each configured text
 * state holds a comparison against that value and is drawn only when the comparison holds. The
 * constructor keeps the info, prepares the border paint and error icon, and calls onUpdate, which
 * places the view and precomputes each state's paint and text position. refresh polls
 * ActivityMain.getPinValue and redraws on change, while getItems hands out the read request built
 * by rebuildActions at the interval set by reset. In edit mode, touches select the view, drag it
 * with grid snapping and save its position to the textVirtual table, and a short tap opens the
 * editor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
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

public final class TextVirtualView extends HmiWidget {
    /**
     * Read requests handed to the poller by getItems; rebuildActions refills it with at most one
     * entry.
     */
    public final ArrayList<Params> actionList = new ArrayList<>();
    /**
     * Icon drawn in the top-left corner when no server is set; null if decoding ran out of memory.
     */
    public Bitmap errorIcon;
    public final TextVirtualInfo data;
    /**
     * Polling interval in the units of the getItems timestamps, copied from refreshInterval by
     * reset. The value -1000 stops polling, and -2000 allows one more round before switching to
     * -1000.
     */
    public long lastTimestamp = 0;
    /**
     * Timestamp after which getItems next returns actionList.
     */
    public long nextUpdateTime = 0;
    /**
     * Latest pin value, compared in onDraw against each text state.
     */
    public double currentValue = 0;
    /**
     * Value seen at the last refresh, so an unchanged value causes no redraw.
     */
    public double lastValue = 0;
    public final Paint borderPaint;
    public boolean wasTouched = false;
    /**
     * Time of the last press in milliseconds, used to tell a tap from a drag.
     */
    public long touchDownTime = 0;
    /**
     * Touch point within the view at the press, subtracted while dragging so the grip point stays
     * under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * Snapped drag target, copied into data.x and data.y.
     */
    public float dragX;
    public float dragY;

    public final Context context;


    public TextVirtualView(Context context, TextVirtualInfo info) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);
        this.context = context;
        this.data = info;
        this.setWillNotDraw(false);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        // White border paint drawn at the app's line width; onDraw also recolours it to mark the
        // selected view.
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.lineWidthDp));

        // Running out of memory leaves errorIcon null, which also stops onUpdate from ever
        // rescaling it.
        try {
            errorIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_server_error);
        } catch (OutOfMemoryError ex) {
            errorIcon = null;
        }

        // onUpdate reads data and errorIcon, so it runs only after both are set.
        this.onUpdate();
    }

    @Override
    public final boolean hitTest(int itemSuffix, int value) {
        TextVirtualInfo vc = data;
        if (itemSuffix != vc.serverId) {
            return false;
        } else {
            vc.serverId = -1;
            ClassDatabase db = new ClassDatabase(context);
            db.updateTextVirtual(vc.id);
            if (value == 0) {
                db.updateTextVirtual(vc.id);
            } else {
                db.deleteTextVirtual(vc.id);
                this.onAttach();
                return true;
            }
            return false;
        }
    }

    @Override
    public final View createPanel(int serverId, ClassDatabase dbHelper) {
        try {
            TextVirtualInfo clone = (TextVirtualInfo) this.data.clone();
            clone.panelId = serverId;
            long rowId = dbHelper.insertTextVirtual(clone);
            if (rowId > 0L) {
                clone.id = (int) rowId;
                return new TextVirtualView(this.context, clone);
            }
        } catch (CloneNotSupportedException ignored) {
        }
        return null;
    }

    @Override
    public final ArrayList getItems(int serverId, long timestamp) {
        if (serverId != data.serverId || lastTimestamp == -1000) {
            return null;
        }
        // Example: with interval 1000, nextUpdateTime 0 and timestamp 5000, the list is returned
        // and the next time becomes 6000, so a call at 5500 gets null. With -2000 the list is
        // returned once and the interval becomes -1000, which the first check then blocks.
        if (timestamp > nextUpdateTime) {
            nextUpdateTime = timestamp + lastTimestamp;
            if (lastTimestamp == -2000) {
                lastTimestamp = -1000;
            }
            return actionList;
        }
        return null;
    }

    @Override
    public final void refresh() {
        TextVirtualInfo vc = data;
        currentValue = ActivityMain.getPinValue(vc.pinType, vc.pin, vc.serverId, vc.pinOption, vc.pinExtra);
        if (currentValue != lastValue) {
            if (currentValue != 1.65656e-10)
                this.invalidate();
            lastValue = currentValue;
        }
    }

    @Override
    public final void reset() {
        rebuildActions();
        lastTimestamp = data.refreshInterval;
    }

    @Override
    public int getDatabaseID() {
        return data.id;
    }

    @Override
    public int getServerID() {
        return data.serverId;
    }

    @Override
    public int getType() {
        // Fixed type code 14000 for this element kind.
        return 14000;
    }

    @Override
    public int getViewOrder() {
        return data.viewOrder;
    }

    @Override
    public final void onAttach() {
        ClassDatabase db = new ClassDatabase(context);
        db.deleteTextVirtual(data.id);
        RelativeLayout parent = (RelativeLayout) this.getParent();
        parent.removeView(this);
    }

    @Override
    public final void bindData(ClassDatabase dbHelper) {
        dbHelper.insertTextVirtual(this.data);
    }

    @Override
    public final void onUpdate() {

        TextVirtualInfo vc = this.data;
        this.setX((float) vc.x);
        this.setY((float) vc.y);
        Context context = this.context;
        ClassDatabase db = new ClassDatabase(context);
        db.getServer(vc.serverId);
        String liveValue = "";
        if (vc.textStates.size() > 0)
            liveValue = vc.textStates.get(0).text;

        this.setX((float) vc.x);
        this.setY((float) vc.y);
        // text is placed within the configured size; the view itself is at least the minimum size
        int w = vc.width < 10 ? 10 : vc.width;
        int h = vc.height < 4 ? 4 : vc.height;
        // w is already at least 10, so viewW equals w, and h is at least 4, so viewH equals h; for
        // example, width 6 and height 2 give a 10 by 4 text area.
        int viewW;
        if (w >= 4) {
            viewW = w;
        } else {
            viewW = 4;
        }

        int viewH;
        if (h >= 4) {
            viewH = h;
        } else {
            viewH = 4;
        }

        // The layout size is clamped to the screen-wide minimum instead, so the view can be larger
        // than its text area: width 6 with minViewWidth 40 gives a 40-wide view whose text is laid
        // out within 10.
        int layoutW = vc.width;
        if (layoutW < ActivityMain.minViewWidth) {
            layoutW = ActivityMain.minViewWidth;
        }
        int layoutH = vc.height;
        if (layoutH < ActivityMain.minViewHeight) {
            layoutH = ActivityMain.minViewHeight;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutW, layoutH);
        this.setLayoutParams(layoutParams);

        try {
            if (this.errorIcon != null) {
                // The icon is scaled to a square one third of the layout height, so 90 gives 30 by
                // 30. Each call scales a freshly decoded resource, not the previous bitmap.
                this.errorIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_server_error), layoutH / 3, layoutH / 3, false);
            }
        } catch (OutOfMemoryError ex) {
            this.errorIcon = null;
        }

        // Rebuilds the read request so it matches a changed pin configuration.
        this.rebuildActions();
        // Prepares each state's paint and anchor once, so onDraw only compares and draws.
        for (int idx = 0; idx < vc.textStates.size(); idx++) {
            TextStateItem state = vc.textStates.get(idx);
            Paint p = new Paint();
            p.setTextSize(state.textSize);
            p.setColor(state.color);
            Typeface typeface = FontSelector.createTypeface(context, state.fontIndex, state.fontStyle);
            p.setTypeface(typeface);
            Rect bounds = new Rect();
            p.getTextBounds(state.text, 0, state.text.length(), bounds);
            // Alignment 0 centres the text at half the text width, 1 anchors it at the left edge
            // and 2 at the right edge; any other value keeps the previous textX and the paint's
            // default left alignment.
            if (state.alignment != 0) {
                if (state.alignment == 1) {
                    p.setTextAlign(Paint.Align.LEFT);
                    state.textX = 0;
                } else if (state.alignment == 2) {
                    p.setTextAlign(Paint.Align.RIGHT);
                    state.textX = viewW;
                }
            } else {
                state.textX = viewW / 2;
                p.setTextAlign(Paint.Align.CENTER);
            }
            // The baseline sits a quarter of the text height below the middle: viewH 41 and a
            // bounds height of 20 give 20 + 5 = 25, since viewH / 2 is integer division.
            state.textY = (int) ((double) (viewH / 2) + (double) ((float) bounds.height() * 0.25));
            state.paint = p;
        }
    }

    @Override
    public final void setValue(int viewOrder, ClassDatabase db) {
        TextVirtualInfo vc = this.data;
        vc.viewOrder = viewOrder;
        int id = vc.id;
        SQLiteDatabase writableDB = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", viewOrder);
        try {
            String[] selectionArgs = new String[]{String.valueOf(id)};
            writableDB.update("textVirtual", values, "ID = ?", selectionArgs);
        } catch (Exception ignored) {
        }
        writableDB.close();
    }

    @Override
    public final void onDestroy() {
        new ItemEditor(context).showEditDialog(this);
    }

    /**
     * Holds one read request for the configured pin unless the pin type is 1010 or 1011, in which
     * case actionList stays empty.
     */
    public final void rebuildActions() {
        this.actionList.clear();
        TextVirtualInfo vc = this.data;
        int v = vc.pinType;
        if (v != 1010 && v != 1011) {
            this.actionList.add(new Params(vc.serverId, vc.pinType, vc.pin, 1, vc.pinOption, vc.dataFormat, vc.pinExtra));
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        TextVirtualInfo vc = this.data;
        super.onDraw(canvas);
        boolean showDebug = false;

        // If reading editMode throws, the draw ends before anything is painted.
        try {
            showDebug = ActivityMain.editMode;
        } catch (Exception ex) {
            return;
        }

        // textPaint is borderPaint itself, so the colour chosen for the selection outline stays
        // set for the first outline of the next edit-mode draw.
        Paint textPaint = this.borderPaint;
        try {
            if (showDebug) {
                canvas.drawLine(0, 0, this.getWidth(), 0, textPaint);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, textPaint);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, textPaint);
                canvas.drawLine(0, 0, 0, this.getHeight(), textPaint);
            }

            int idx = 0;
            // Loops over the text states; after the last one it draws the edit-mode outline and
            // the error icon, then returns.
            while (true) {
                if (idx >= vc.textStates.size()) {
                    if (ActivityMain.editMode) {
                        RelativeLayout parent = (RelativeLayout) this.getParent();
                        int childIndex = parent.indexOfChild(this);
                        // Red outline when this view's child index is the selected one, white
                        // otherwise.
                        if (ActivityMain.selectedView == childIndex) {
                            textPaint.setColor(Color.parseColor("#FF0000"));
                        } else {
                            textPaint.setColor(Color.parseColor("#FFFFFF"));
                        }
                        canvas.drawLine(0, 0, this.getWidth(), 0, textPaint);
                        canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, textPaint);
                        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, textPaint);
                        canvas.drawLine(0, 0, 0, this.getHeight(), textPaint);
                    }

                    // A server id below 1, such as the -1 set by hitTest, shows the error icon in
                    // the top-left corner.
                    if (vc.serverId < 1 && this.errorIcon != null) {
                        canvas.drawBitmap(this.errorIcon, 0f, 0f, textPaint);
                    }
                    return;
                } else {
                    TextStateItem state = vc.textStates.get(idx);
                    double tempVal = this.currentValue;
                    double tempVal1 = state.compareValue;
                    double tempVal2 = state.compareValueHigh;
                    boolean showText = false;

                    // 0 means equal, 1 not equal, 2 at least, 3 at most, 4 greater, 5 less, 6
                    // inside the closed range from compareValue to compareValueHigh, and 7 outside
                    // it; any other condition is never shown. Example: low 10, high 20 and value
                    // 15 show a case 6 state but not a case 7 one.
                    switch (state.condition) {
                        case 0:
                            if (tempVal == tempVal1) {
                                showText = true;
                            }
                            break;
                        case 1:
                            if (tempVal != tempVal1) {
                                showText = true;
                            }
                            break;
                        case 2:
                            if (tempVal >= tempVal1) {
                                showText = true;
                            }
                            break;
                        case 3:
                            if (tempVal <= tempVal1) {
                                showText = true;
                            }
                            break;
                        case 4:
                            if (tempVal > tempVal1) {
                                showText = true;
                            }
                            break;
                        case 5:
                            if (tempVal < tempVal1) {
                                showText = true;
                            }
                            break;
                        case 6:
                            showText = tempVal >= tempVal1 & tempVal <= tempVal2;
                            break;
                        case 7:
                            showText = tempVal < tempVal1 || tempVal > tempVal2;
                    }

                    // Every matching state is drawn in list order, so several texts can overlap,
                    // with later ones on top.
                    if (showText) {
                        canvas.drawText(state.text, state.textX, state.textY, state.paint);
                    }
                    ++idx;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // Outside edit mode the method returns false and does nothing else. Actions 0, 1 and 2 are
        // ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case 0: {
                    // Records the press time and grip point, and selects this view.
                    this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                    if (!this.wasTouched) {
                        this.wasTouched = true;
                    }
                    this.touchOffsetX = event.getX();
                    this.touchOffsetY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                }

                case 1: {
                    // Clears the selection index and saves the current x and y to this element's
                    // row; the helper's return value serves as the ID argument of the update.
                    ActivityMain.setSelectionIndex(-1);
                    Context context = this.context;
                    ClassDatabase db = new ClassDatabase(context);
                    int vcId = this.data.id;
                    double x = (double) this.getX();
                    double y = (double) this.getY();

                    SQLiteDatabase writableDB = db.getWritableDatabase();

                    ContentValues values = new ContentValues();
                    values.put("x", x);

                    String[] selectionArgs = new String[]{ViewUtils.putDoubleAndFormatInt(y, values, "y", vcId)};
                    writableDB.update("textVirtual", values, "ID = ?", selectionArgs);
                    long updateTime = MiscUtils.closeAndTimestamp(writableDB);
                    // The press time is measured against the timestamp returned after the database
                    // closes. Under 300 ms counts as a tap, which opens the editor when
                    // AppUtils.isConnected() holds.
                    long touchDuration = updateTime - this.touchDownTime;
                    this.wasTouched = false;

                    if (touchDuration < 300L) {
                        if (AppUtils.isConnected()) {
                            new ItemEditor(context).showEditDialog(this);
                        }
                    }
                    break;
                }

                case 2: {
                    if (ActivityMain.editMode) {
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        long elapsedTime = currentTime - this.touchDownTime;
                        // Dragging starts only after the finger has been down for over 300 ms, so
                        // quick taps do not move the view.
                        if (elapsedTime > 300L) {
                            // Positions snap down to a quarter of the grid size, at least 1:
                            // gridSize 20 gives step 5, and a target of 37.6 becomes 35.
                            int snapStep = ActivityMain.gridSize / 4;
                            snapStep = snapStep < 1 ? 1 : snapStep;

                            float currentX = this.getX();
                            this.dragX = currentX + event.getX() - this.touchOffsetX;
                            float currentY = this.getY();
                            this.dragY = currentY + event.getY() - this.touchOffsetY;

                            this.dragX = (int) ((float) this.dragX / (float) snapStep) * snapStep;
                            this.dragY = (int) ((float) this.dragY / (float) snapStep) * snapStep;

                            // Keeps the view inside the parent's left, top and right edges; the
                            // right clamp is snapped again so the view stays on the grid.
                            if (this.dragX < 0f) {
                                this.dragX = 0f;
                            }
                            if (this.dragX + this.getWidth() > ((View) this.getParent()).getWidth()) {
                                this.dragX = ((View) this.getParent()).getWidth() - this.getWidth();
                                this.dragX = (int) ((float) this.dragX / (float) snapStep) * snapStep;
                            }
                            if (this.dragY < 0f) {
                                this.dragY = 0f;
                            }

                            TextVirtualInfo vc = this.data;
                            // The new position is kept in memory here and written to the database
                            // on ACTION_UP.
                            vc.x = this.dragX;
                            vc.y = this.dragY;

                            ViewPropertyAnimator animator = this.animate();
                            long duration = 0L;
                            // A zero duration moves the view at once.
                            ThrowUtils.animateY(animator.x(this.dragX), this.dragY, duration);
                        }
                    }
                }
            }

            // Stops the parent from intercepting the rest of the gesture, so it cannot take over a
            // drag.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            handled = true;
        }

        return handled;
    }
}
