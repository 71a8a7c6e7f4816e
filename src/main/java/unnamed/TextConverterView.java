/*
 * Shows an edit-mode-only "TEXT CONVERTER" box that splits a server's text reading into parts and
 * sends each part as a command to another pin. The PinListConfig model holds the layout, the bound
 * server id in sampleRate and a list of entries with prefix/suffix markers. refresh reads the
 * latest ValueReading and queues one Params per matched entry, while getItems hands out the
 * polling list built by rebuildOutputs on the schedule set by pollInterval. In edit mode the view
 * can be dragged on a grid and tapped to open the editor, with position, order and deletion
 * written straight to the textConverter table.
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

public final class TextConverterView extends HmiWidget {

    public final Context context;
    public final PinListConfig model;
    public final ClassDatabase dbHelper;
    /**
     * Latest reading, replaced on every refresh; lastResultId holds the timestamp of the last one
     * parsed, so each reading is split only once.
     */
    public ValueReading result = new ValueReading(0.0);
    public long lastResultId = 0L;
    public Bitmap icon = null;
    /**
     * Milliseconds between poll requests, copied from model.lastUpdate; nextPollTime is the
     * earliest time the next one is due.
     */
    public long pollInterval = 0L;
    public long nextPollTime = 0L;
    /**
     * A reused list returned by getItems; rebuildOutputs clears and refills this same instance, so
     * callers hold a live reference.
     */
    public final ArrayList<Params> outputs = new ArrayList<>();
    /**
     * These hold the box size from the model before the app-wide minimum is applied; minWidth and
     * minHeight are the layout size after it.
     */
    public int textWidth;
    public int textHeight;
    public int minWidth;
    public int minHeight;
    public int textBaseline;
    public float dragX;
    public float dragY;
    public boolean dragging = false;
    /**
     * Time of the last ACTION_DOWN. A move counts as a drag only after 300 ms, and a release
     * counts as a tap only before that.
     */
    public long lastTouchTime = 0L;
    /**
     * The touch point inside the view at ACTION_DOWN, subtracted while dragging so the grab point
     * stays under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public final Paint fillPaint;
    public final Paint textPaint;

    public TextConverterView(Context context, PinListConfig model) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);
        this.model = model;
        this.context = context;
        this.dbHelper = ActivityMain.controller;
        this.icon = ActivityMain.noServerBitmap;
        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.parseColor("#FFFFFF"));
        this.fillPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.lineWidthDp));
        this.fillPaint.setAntiAlias(true);
        // Copies fillPaint as it stands here (white, stroke width, anti-alias), so later colour
        // changes to fillPaint in onDraw leave the text paint alone.
        this.textPaint = new Paint(this.fillPaint);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // onUpdate sizes and places the view and uses textPaint, so it has to run after both
        // paints are set up.
        this.onUpdate();
        this.selected = true;
    }

    /**
     * Acts only when serverId is the bound server. It unbinds the model in memory by setting
     * sampleRate to -1. With choice 0 it writes serverID -1 and pinMode 0 to this row; any other
     * choice deletes the row and the view through onAttach. Returns true only in the delete case.
     */
    @Override
    public final boolean hitTest(int serverId, int choice) {
        PinListConfig m = this.model;
        boolean handled = false;
        if(serverId == m.sampleRate) {
            m.sampleRate = -1;
            if(choice == 0) {
                m = this.model;
                int id = m.selectedId;
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("serverID", Integer.valueOf(-1));
                values.put("pinMode", Integer.valueOf(0));
                String[] args = new String[1];
                args[0] = String.valueOf(id);
                db.update("textConverter", values, "ID = ?", args);
                db.close();
            } else {
                this.onAttach();
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Makes a duplicate widget: the cloned model gets the new pinMode and is saved as a new row,
     * and the new view takes that row id. Returns null if the save gives an id of 0 or less or if
     * cloning fails.
     */
    @Override
    public final View createPanel(int pinMode, ClassDatabase helper) {
        View panel;
        try {
            PinListConfig copy = (PinListConfig)this.model.clone();
            copy.pinMode = pinMode;
            long id = helper.saveModel(copy);
            if(id > 0L) {
                copy.selectedId = (int)id;
                return new TextConverterView(this.context, copy);
            }

            panel = null;
        } catch(CloneNotSupportedException e) {
            panel = null;
        }

        return panel;
    }

    /**
     * Returns the shared outputs list when polling is due for this server, else null. With
     * pollInterval 5000 and nextPollTime 10000, a call at time 12000 returns the list and moves
     * nextPollTime to 17000, and a call at 15000 then returns null. With an interval of 0, any
     * call whose time is later than the last due call is due.
     */
    @Override
    public final ArrayList getItems(int serverId, long time) {
        if(serverId == this.model.sampleRate) {
            long interval = this.pollInterval;
            if(interval != -1000L && time > this.nextPollTime) {
                this.nextPollTime = time + interval;
                // -2000 requests a single send, after which polling stops (-1000)
                if(interval == -2000L) {
                    this.pollInterval = -1000L;
                }
                return this.outputs;
            }
        }
        return null;
    }

    /**
     * Parses each reading only once, keyed on its timestamp. For each entry, the text after the
     * first occurrence of its prefix, up to the next suffix, becomes the payload of a Params
     * command for the entry's server, pin mode and pin.
     */
    @Override
    public final void refresh() {
        this.result = ActivityMain.getValueReading(this.model.port, this.model.unitIndex, this.model.sampleRate, this.model.offset, this.model.precision);
        if(this.result.timestamp != this.lastResultId) {
            String text = this.result.text;

            for(int index = 0; index < this.model.entries.size(); ++index) {
                TextConverterItem entry = this.model.entries.get(index);
                String startMarker = entry.prefix;
                String endMarker = entry.suffix;
                // For text "T=25;H=40;" with prefix "H=" and suffix ";": markerPos is 5 and start
                // is 7; the suffix is found at 9, giving "40". A missing prefix skips the entry,
                // and an empty prefix matches at 0.
                int markerPos = text.indexOf(startMarker);
                if(markerPos < 0) {
                    continue;
                }
                int start = markerPos + startMarker.length();
                String part = "";
                try {
                    // The suffix search begins at start + 1, so a found part is at least one
                    // character long. A missing suffix makes indexOf return -1, substring throws,
                    // and the catch skips that entry. An empty suffix takes the rest of the text.
                    part = endMarker.length() > 0 ? text.substring(start, text.indexOf(endMarker, start + 1)) : text.substring(start);
                } catch (Exception e) {
                    continue;
                }

                ActivityMain.queueCommand(new Params(entry.serverID, part, entry.pinMode, entry.pin));
            }

            // Recorded after all entries are queued, so the same reading is not parsed twice.
            this.lastResultId = this.result.timestamp;
            double value = this.result.value;
            String lastText = this.result.text;
        }

    }

    /**
     * Sets lastResultId to -1 so the next refresh parses again. It restores the poll interval from
     * the model, undoing a one-shot that had turned it into -1000. It clears nextPollTime, so the
     * next getItems call with a positive time is due unless polling is stopped.
     */
    @Override
    public final void reset() {
        this.lastResultId = -1L;
        this.rebuildOutputs();
        this.pollInterval = this.model.lastUpdate;
        this.nextPollTime = 0L;
    }

    @Override
    public int getDatabaseID() {
        return this.model.selectedId;
    }

    @Override
    public int getServerID() {
        return this.model.sampleRate;
    }

    @Override
    public int getType() {
        return 48000;
    }

    /**
     * The view order is kept in model.pin, which setValue writes.
     */
    @Override
    public int getViewOrder() {
        return this.model.pin;
    }

    /**
     * Deletes this widget's row, then removes the view from its parent, which must be a
     * RelativeLayout. Errors from execSQL are dropped, so the view is removed even when the delete
     * fails.
     */
    @Override
    public final void onAttach() {
        int id = this.model.selectedId;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String sql = MessageHelper.concatWithInt(id, "DELETE FROM textConverter where ID='", "'");

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            ;
        }

        db.close();
        ((RelativeLayout)this.getParent()).removeView(this);
    }

    @Override
    public final void setViewOrder(int gravity) {
    }

    @Override
    public final void bindData(ClassDatabase helper) {
        helper.saveModel(this.model);
    }

    /**
     * Applies the model: scaleMin and scaleOffset are the x/y position (the drag code writes
     * them), graphWidth is the width, and the height is a sixth of the width, each at least 8.
     */
    @Override
    public final void onUpdate() {
        PinListConfig config = this.model;
        this.setX((float)config.scaleMin);
        this.setY((float)config.scaleOffset);
        this.textWidth = (int)config.graphWidth;
        // For graphWidth 300, textWidth is 300 and textHeight is 50, so the text size below is 25.
        this.textHeight = this.textWidth / 6;
        if(this.textWidth < 8) {
            this.textWidth = 8;
        }

        if(this.textHeight < 8) {
            this.textHeight = 8;
        }

        // The layout is raised to ActivityMain's minimum view size so a small box still has a
        // touch area, while the drawn text keeps using the unclamped textHeight.
        this.minWidth = this.textWidth;
        this.minHeight = this.textHeight;
        if(this.minWidth < ActivityMain.minViewWidth) {
            this.minWidth = ActivityMain.minViewWidth;
        }

        if(this.minHeight < ActivityMain.minViewHeight) {
            this.minHeight = ActivityMain.minViewHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.minWidth, this.minHeight);
        this.setLayoutParams(params);
        if(this.minWidth != ActivityMain.minViewWidth) {
            boolean atMinHeight = this.minHeight != ActivityMain.minViewHeight;
        }

        this.textPaint.setTextSize((float)(this.textHeight / 2));
        // Half the height minus half of (descent + ascent), which is negative, centres the text
        // vertically in the box.
        this.textBaseline = this.textHeight / 2 - (int)(((this.textPaint.descent() + this.textPaint.ascent()) / 2.0F));
        this.pollInterval = config.lastUpdate;
        // Shown only in edit mode; at run time the widget keeps working without being seen.
        if(ActivityMain.editMode) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }

        this.invalidate();
        this.rebuildOutputs();
    }

    /**
     * Stores the view order in model.pin and writes it to this row's viewOrder column; update
     * errors are dropped, but the database is still closed.
     */
    @Override
    public final void setValue(int gravity, ClassDatabase helper) {
        PinListConfig config = this.model;
        config.pin = gravity;
        int id = config.selectedId;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", Integer.valueOf(gravity));

        try {
            String[] args = new String[1];
            args[0] = String.valueOf(id);
            db.update("textConverter", values, "ID = ?", args);
        } catch (Exception e) {
            ;
        }

        db.close();
    }

    @Override
    public final void onDestroy() {
        (new ItemEditor(this.context)).openEditor(this);
    }

    /**
     * Refills outputs with one polling Params built from the bound server, port, unit, offset,
     * maxPoints and precision. When port is 1010 or 1011 the list is left empty, and getItems then
     * returns an empty list when due.
     */
    public final void rebuildOutputs() {
        ArrayList<Params> list = this.outputs;
        list.clear();
        PinListConfig config = this.model;
        int port = config.port;
        if(port != 1010 && port != 1011) {
            list.add(new Params(config.sampleRate, port, config.unitIndex, 1, config.offset, config.maxPoints, config.precision));
        }

    }

    /**
     * Draws the centred title, plus the constructor's icon while sampleRate is below 1, meaning no
     * server is bound. In edit mode it draws a frame along the four edges, red when this view's
     * index in its parent equals ActivityMain.selectedView and white otherwise.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = this.getWidth() / 2;
        canvas.drawText("TEXT CONVERTER", (float)centerX, (float)this.textBaseline, this.textPaint);
        if(this.model.sampleRate < 1) {
            canvas.drawBitmap(this.icon, 0.0F, 0.0F, this.fillPaint);
        }

        if(ActivityMain.editMode) {
            int childIndex = ((RelativeLayout)this.getParent()).indexOfChild(this);
            if(ActivityMain.selectedView == childIndex) {
                this.fillPaint.setColor(Color.parseColor("#FF0000"));
            } else {
                this.fillPaint.setColor(Color.parseColor("#FFFFFF"));
            }

            canvas.drawLine(0.0F, 0.0F, (float)this.getWidth(), 0.0F, this.fillPaint);
            canvas.drawLine((float)(this.getWidth() - 1), 0.0F, (float)(this.getWidth() - 1), (float)(this.getHeight() - 1), this.fillPaint);
            canvas.drawLine(0.0F, (float)(this.getHeight() - 1), (float)(this.getWidth() - 1), (float)(this.getHeight() - 1), this.fillPaint);
            canvas.drawLine(0.0F, 0.0F, 0.0F, (float)this.getHeight(), this.fillPaint);
        }

    }

    /**
     * Outside edit mode the normal click handling runs. In edit mode every event is consumed and
     * the parent is told not to intercept, so a scrolling container can't take over a drag.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if(!ActivityMain.editMode) {
            return super.onTouchEvent(event);
        } else {
            dispatch: {
                // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; any other action
                // only reaches the intercept request at the end.
                int action = event.getAction();
                if(action != 0) {
                    PinListConfig config = this.model;
                    if(action != 1) {
                        // A move within 300 ms of the press is ignored, so a quick tap is not
                        // turned into a drag.
                        if(action != 2 || Calendar.getInstance().getTimeInMillis() - this.lastTouchTime <= 300) {
                            break dispatch;
                        }

                        // The new top-left is the finger position in parent coordinates minus the
                        // grab offset, truncated to the grid. With getX 100, event x 37, offset 5
                        // and gridSize 10, dragX is 132 and then 130.
                        this.dragX = event.getX() + this.getX();
                        this.dragX -= this.touchOffsetX;
                        this.dragY = event.getY() + this.getY();
                        this.dragY -= this.touchOffsetY;
                        this.dragX = (float)((int)(this.dragX / (float)ActivityMain.gridSize) * ActivityMain.gridSize);
                        this.dragY = (float)((int)(this.dragY / (float)ActivityMain.gridSize) * ActivityMain.gridSize);
                        if(this.dragX < 0.0F) {
                            this.dragX = 0.0F;
                        }

                        // Keeps the right edge inside the parent: a parent of width 1000, a view
                        // of 250 and a grid of 10 give at most 750. Left and top stop at 0.
                        if(this.dragX + (float)this.getWidth() > (float)((View)this.getParent()).getWidth()) {
                            this.dragX = (float)((((View)this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize);
                        }

                        if(this.dragY < 0.0F) {
                            this.dragY = 0.0F;
                        }

                        // The model keeps the new position, but the database row is written only
                        // on release.
                        config.scaleMin = this.dragX;
                        config.scaleOffset = this.dragY;
                        this.animate().x(this.dragX).y(this.dragY).setDuration(0L).start();
                        break dispatch;
                    }

                    // On release this clears the selection and stores the view's current x/y in
                    // this row. It opens the editor if the press lasted under 300 ms and editing
                    // is allowed.
                    ActivityMain.updateSelection(-1);
                    int id = config.selectedId;
                    double x = (double)this.getX();
                    double y = (double)this.getY();
                    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("x", Double.valueOf(x));
                    values.put("y", Double.valueOf(y));
                    String[] args = new String[1];
                    args[0] = String.valueOf(id);
                    db.update("textConverter", values, "ID = ?", args);
                    db.close();
                    if(ActivityMain.editMode) {
                        long pressDuration = Calendar.getInstance().getTimeInMillis() - this.lastTouchTime;
                        this.dragging = false;
                        if(pressDuration < 300L && AppUtils.isEditAllowed()) {
                            (new ItemEditor(this.context)).openEditor(this);
                        }
                    }
                } else {
                    // On press this remembers the time and the grab point and makes this the
                    // selected view.
                    this.lastTouchTime = Calendar.getInstance().getTimeInMillis();
                    if(!this.dragging) {
                        this.dragging = true;
                    }

                    this.touchOffsetX = event.getX();
                    this.touchOffsetY = event.getY();
                    ActivityMain.setSelectedView(this);
                }
            }

            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
    }
}
