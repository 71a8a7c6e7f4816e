/*
 * Draws a labelled box on an HMI layout that polls a server value. Each time a reading arrives
 * with a new timestamp, it runs the configured JSON expressions over the reading's text and writes
 * the results out through ActivityMain. Position, size and polling come from ChannelSettings, and
 * edits are saved to the jsonConverter row whose ID is config.serverIndex. In edit mode the box is
 * visible, outlined and draggable on a grid, and a short tap opens the item editor; outside edit
 * mode it is GONE. getItems hands out the list built by rebuildEntries on a timer set by
 * refreshInterval.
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

import java.util.ArrayList;
import java.util.Calendar;

public final class JsonConverterView extends HmiWidget
{
    public int viewHeight;
    public int viewWidth;
    public int minWidth;
    public int minHeight;
    public final Context context;
    public ServerValue ipData = new ServerValue(0.0);
    /**
     * Timestamp of the last reading that refresh processed. reset sets it to -1 so the current
     * reading is processed again.
     */
    public long lastUpdateTime = 0L;
    public Bitmap icon = null;
    /**
     * Copied from config.timestamp. -1000 stops getItems from returning entries, and -2000 lets it
     * return them once before it switches to -1000.
     */
    public long refreshInterval = 0L;
    /**
     * Time after which getItems returns entries again. A value of 0 lets the next call return them
     * at once.
     */
    public long nextRefreshTime = 0L;
    public int textBaseline;
    public final Paint fillPaint;
    /**
     * Finger position inside the view at press time; it is subtracted while dragging so the
     * touched point stays under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public final ArrayList<Params> entries;
    public boolean dragging;
    /**
     * Press time in milliseconds, used to tell a tap (under 300 ms) from a drag.
     */
    public long pressTime;
    public final ChannelSettings config;
    public float dragX;
    public float dragY;
    public final com.lorvovik.virtuino_hmi.ClassDatabase mainActivity;
    public final Paint textPaint;
    
    public JsonConverterView(final Context context, final ChannelSettings config) {
        super(context);
        this.dragging = false;
        this.pressTime = 0L;
        this.entries = new ArrayList<Params>();
        this.setClickable(true);
        this.setOnClickListener((View.OnClickListener)this);
        this.config = config;
        this.context = context;
        this.mainActivity = ActivityMain.controller;
        this.icon = ActivityMain.noServerIcon;
        (this.fillPaint = new Paint()).setColor(Color.parseColor("#FFFFFF"));
        this.fillPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.lineWidth));
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setTextAlign(Paint.Align.CENTER);
        // Copies fillPaint before any colour change, so the border colour that onDraw later sets
        // on fillPaint never reaches the title text.
        this.textPaint = new Paint(this.fillPaint);
        // Must run after both paints exist, because it sizes textPaint and measures the baseline
        // from it.
        this.onUpdate();
        this.selected = true;
    }
    
    @Override
    public final boolean hitTest(final int n, final int n2) {
        final ChannelSettings config = this.config;
        // Acts only when n is this view's server, since getServerID returns samplePeriod.
        // samplePeriod then becomes -1, which also makes onDraw show the no-server icon.
        if (n == config.samplePeriod) {
            config.samplePeriod = -1;
            // With n2 of 0, the row keyed by serverIndex gets its serverID and pinMode columns
            // updated through putInts, and false is returned. Any other n2 deletes the row and
            // removes the view through onAttach.
            if (n2 == 0) {
                final String[] array = { null };
                final int serverIndex = config.serverIndex;
                final SQLiteDatabase writableDatabase = this.mainActivity.getWritableDatabase();
                final ContentValues contentValues = new ContentValues();
                ContentValuesHelper.putInts(0, contentValues, "serverID", -1, "pinMode");
                array[0] = String.valueOf(serverIndex);
                writableDatabase.update("jsonConverter", contentValues, "ID = ?", array);
                writableDatabase.close();
                return false;
            }
            else {
                this.onAttach();
            }
            return true;
        }
        return false;
    }
    
    @Override
    public final View createPanel(final int pinMode, final com.lorvovik.virtuino_hmi.ClassDatabase databaseHelper) {
        try {
            // Works on a clone so this view's settings stay untouched. A failed clone, or an
            // insert returning 0 or less, yields null.
            final ChannelSettings config = (ChannelSettings) this.config.clone();
            config.pinMode = pinMode;
            final long h2 = databaseHelper.addJsonConverter(config);
            if (h2 > 0L) {
                // The new row id becomes the copy's serverIndex, the key for its later updates and
                // deletes.
                config.serverIndex = (int)h2;
                return new JsonConverterView(this.context, config);
            }
            return null;
        }
        catch (CloneNotSupportedException ex) {
            return null;
        }
    }
    
    @Override
    public final ArrayList getItems(final int n, final long n2) {
        // With refreshInterval 5000 and nextRefreshTime 0, a call at 10000 returns entries and
        // moves the next time to 15000, so a call at 12000 returns null. With -2000, only the
        // first call returns entries until reset or onUpdate reloads the interval.
        if (n == this.config.samplePeriod) {
            final long refreshInterval = this.refreshInterval;
            if (refreshInterval != -1000L && n2 > this.nextRefreshTime) {
                this.nextRefreshTime = n2 + refreshInterval;
                if (refreshInterval == -2000L) {
                    this.refreshInterval = -1000L;
                }
                return this.entries;
            }
        }
        return null;
    }
    
    @Override
    public final void refresh() {
        final ChannelSettings config = this.config;
        this.ipData = ActivityMain.getServerValue(config.baseRegister, config.offset, config.samplePeriod, config.flags, config.retryCount);
        final ServerValue ipData = this.ipData;
        // A timestamp of 0 counts as no reading yet, and an unchanged timestamp means the reading
        // was already handled.
        if (ipData.timestamp != 0L && ipData.timestamp != this.lastUpdateTime) {
            final String text = ipData.text;
            for (int i = 0; i < config.entries.size(); ++i) {
                final ExtraJsonVariable ek1 = config.entries.get(i);
                // A non-empty expression is filled from the JSON text. An empty result is skipped;
                // otherwise the value is written with the entry's type, min and max.
                if (ek1.expression.length() > 0) {
                    final String n = AppUtils.replaceJsonValues(text, ek1.expression);
                    if (n.length() > 0) {
                        ActivityMain.writeValue(new Params(ek1.type, n, ek1.min, ek1.max));
                    }
                }
                // A non-empty topic is filled from the same text and passed to
                // MqttSession.parseTimestamp.
                if (ek1.topic.length() > 0) {
                    com.lorvovik.virtuino_hmi.MqttSession.parseTimestamp(AppUtils.replaceJsonValues(text, ek1.topic));
                }
                if (ek1.topic.length() > 0 && ek1.expression.length() == 0) {
                    final String n = AppUtils.replaceJsonValues(text, ek1.expression);
                    if (n.length() > 0) {
                        ActivityMain.writeValue(new Params(ek1.type, n, ek1.min, ek1.max));
                    }
                }
            }
            final ServerValue current = this.ipData;
            // Saving the timestamp keeps the same reading from being written out again on the next
            // call.
            this.lastUpdateTime = current.timestamp;
            final double value = current.value;
            final String currentText = current.text;
        }
    }
    
    @Override
    public final void reset() {
        // -1 forces the current reading to be processed again, and nextRefreshTime 0 lets the next
        // getItems call return entries at once.
        this.lastUpdateTime = -1L;
        this.rebuildEntries();
        this.refreshInterval = this.config.timestamp;
        this.nextRefreshTime = 0L;
    }
    
    @Override
    public int getDatabaseID() {
        return this.config.serverIndex;
    }
    
    @Override
    public int getServerID() {
        return this.config.samplePeriod;
    }
    
    @Override
    public int getType() {
        return 47000;
    }
    
    @Override
    public int getViewOrder() {
        return this.config.pin;
    }
    
    @Override
    public final void onAttach() {
        // Deletes this view's row, ignoring SQL errors, then detaches the view. The parent must be
        // a RelativeLayout, or the cast throws.
        final int serverIndex = this.config.serverIndex;
        final SQLiteDatabase writableDatabase = this.mainActivity.getWritableDatabase();
        final String concatWithInt = MessageHelper.concatWithInt(serverIndex, "DELETE FROM jsonConverter where ID='", "'");
        try {
            writableDatabase.execSQL(concatWithInt);
        }
        catch (Exception ex) {}
        writableDatabase.close();
        ((RelativeLayout)this.getParent()).removeView((View)this);
    }
    
    @Override
    public final void setViewOrder(final int n) {
    }
    
    @Override
    public final void bindData(final com.lorvovik.virtuino_hmi.ClassDatabase databaseHelper) {
        databaseHelper.addJsonConverter(this.config);
    }
    
    @Override
    public final void onUpdate() {
        final ChannelSettings config = this.config;
        // minValue and maxValue hold x and y, and scaleMax holds the width. Height is one sixth of
        // the width, and both are at least 8. For scaleMax 300 the box is 300 by 50; for scaleMax
        // 30 it is 30 by 8.
        this.setX((float)config.minValue);
        this.setY((float)config.maxValue);
        this.viewWidth = (int)config.scaleMax;
        this.viewHeight = this.viewWidth / 6;
        if (this.viewWidth < 8) {
            this.viewWidth = 8;
        }
        if (this.viewHeight < 8) {
            this.viewHeight = 8;
        }
        final int n6 = this.viewWidth;
        this.minWidth = n6;
        final int n7 = this.viewHeight;
        this.minHeight = n7;
        // The layout size is raised to the app-wide minimum, while viewWidth and viewHeight keep
        // the size used for the text.
        if (n6 < ActivityMain.minViewWidth) {
            this.minWidth = ActivityMain.minViewWidth;
        }
        if (this.minHeight < ActivityMain.minViewHeight) {
            this.minHeight = ActivityMain.minViewHeight;
        }
        this.setLayoutParams(new RelativeLayout.LayoutParams(this.minWidth, this.minHeight));
        if (this.minWidth != ActivityMain.minViewWidth) {
            final int minHeight = this.minHeight;
            final int minViewHeight = ActivityMain.minViewHeight;
        }
        // Text size is half the drawn height. For a height of 50 the size is 25, and the baseline
        // sits at 25 minus half of descent plus ascent.
        final float n8 = this.viewHeight / 2;
        final Paint textPaint = this.textPaint;
        textPaint.setTextSize(n8);
        // Centre the text vertically within the top half
        this.textBaseline = this.viewHeight / 2 - (int)((textPaint.descent() + this.textPaint.ascent()) / 2.0f);
        this.refreshInterval = this.config.timestamp;

        // 0 is View.VISIBLE and 8 is View.GONE, so outside edit mode the widget takes no space.
        if (ActivityMain.editMode) {
            this.setVisibility(0);
        }
        else {
            this.setVisibility(8);
        }
        this.invalidate();
        this.rebuildEntries();
    }
    
    @Override
    public final void setValue(final int n, final com.lorvovik.virtuino_hmi.ClassDatabase databaseHelper) {
        this.config.pin = n;
        final int serverIndex = this.config.serverIndex;
        final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("viewOrder", Integer.valueOf(n));
        try {
            writableDatabase.update("jsonConverter", contentValues, "ID = ?", new String[] { String.valueOf(serverIndex) });
        }
        catch (Exception ex) {}
        writableDatabase.close();
    }
    
    @Override
    public final void onDestroy() {
        new com.lorvovik.virtuino_hmi.ItemEditor(this.context).open((View)this);
    }
    
    public final void rebuildEntries() {
        this.entries.clear();
        final ChannelSettings config = this.config;
        final int baseRegister = config.baseRegister;
        // Every base register except 1010 and 1011 falls into default and adds one entry. Those
        // two leave the list empty, so getItems returns an empty list.
        switch (baseRegister) {
            default: {
                this.entries.add(new Params(config.samplePeriod, baseRegister, config.offset, 1, config.flags, config.sampleCount, config.retryCount));
            }
            case 1010:
            case 1011:
        }
    }
    
    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("JSON CONVERTER", (float)(this.getWidth() / 2), (float)this.textBaseline, this.textPaint);
        final int samplePeriod = this.config.samplePeriod;
        Paint paint = this.fillPaint;
        // A samplePeriod below 1 means no server is set, so the no-server icon is drawn at the
        // top-left.
        if (samplePeriod < 1) {
            canvas.drawBitmap(this.icon, 0.0f, 0.0f, paint);
        }
        if (ActivityMain.editMode) {
            // The border is red when this view's index in its parent is the selected view and
            // white otherwise, and fillPaint keeps that colour afterwards.
            final int index = ((RelativeLayout)this.getParent()).indexOfChild((View)this);
            if (ActivityMain.selectedView == index) {
                paint.setColor(Color.parseColor("#FF0000"));
            }
            else {
                paint.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0.0f, 0.0f, (float)this.getWidth(), 0.0f, paint);
            canvas.drawLine((float)(this.getWidth() - 1), 0.0f, (float)(this.getWidth() - 1), (float)(this.getHeight() - 1), paint);
            canvas.drawLine(0.0f, (float)(this.getHeight() - 1), (float)(this.getWidth() - 1), (float)(this.getHeight() - 1), paint);
            canvas.drawLine(0.0f, 0.0f, 0.0f, (float)this.getHeight(), paint);
        }
    }
    
    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        if (!ActivityMain.editMode) {
            return super.onTouchEvent(motionEvent);
        }
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP. Any other action is only
        // claimed.
        switch (motionEvent.getAction()) {
            default: {
                this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case 0: {
                this.pressTime = Calendar.getInstance().getTimeInMillis();
                if (!this.dragging) {
                    this.dragging = true;
                }
                this.touchOffsetX = motionEvent.getX();
                this.touchOffsetY = motionEvent.getY();
                ActivityMain.setSelectedView(this);
                break;
            }
            case 2: {
                // Moves within 300 ms of the press are ignored, so a tap does not shift the view.
                if (Calendar.getInstance().getTimeInMillis() - this.pressTime <= 300L) {
                    break;
                }
                // Position plus the finger's shift, floored to the grid. With gridSize 10, x 100,
                // the finger at 37 and an offset of 20, the result is 117, which snaps to 110.
                this.dragX = this.getX() + motionEvent.getX() - this.touchOffsetX;
                this.dragY = this.getY() + motionEvent.getY() - this.touchOffsetY;
                // Snap the position to the grid
                final int y = ActivityMain.gridSize;
                final int n2 = (int)(this.dragX / y);
                this.dragX = n2 * y;
                this.dragY = (int)(this.dragY / y) * y;
                if (this.dragX < 0.0f) {
                    this.dragX = 0.0f;
                }
                // A view that would pass the parent's right edge is placed at the last grid step
                // that still fits.
                if (this.dragX + this.getWidth() > ((View)this.getParent()).getWidth()) {
                    this.dragX = (float)((((View)this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize);
                }
                if (this.dragY < 0.0f) {
                    this.dragY = 0.0f;
                }
                // Stored in config so a later onUpdate places the view there.
                this.config.minValue = this.dragX;
                this.config.maxValue = this.dragY;
                ThrowUtils.animateY(this.animate().x(this.dragX), this.dragY, 0L);
                break;
            }
            case 1: {
                // On release the selection is cleared and x and y are saved to the row. The result
                // of putDoubleAndFormatInt is the ID used in the where clause.
                ActivityMain.setSelectedIndex(-1);
                final float x = this.getX();
                final float y2 = this.getY();
                final ChannelSettings config = this.config;
                final String[] array = { null };
                final int serverIndex = config.serverIndex;
                final double n = x;
                final double n2 = y2;
                final com.lorvovik.virtuino_hmi.ClassDatabase mainActivity = this.mainActivity;
                final SQLiteDatabase writableDatabase = mainActivity.getWritableDatabase();
                final ContentValues contentValues = new ContentValues();
                contentValues.put("x", Double.valueOf(n));
                array[0] = ViewUtils.putDoubleAndFormatInt(n2, contentValues, "y", serverIndex);
                writableDatabase.update("jsonConverter", contentValues, "ID = ?", array);
                writableDatabase.close();
                if (ActivityMain.editMode) {
                    final long n3 = Calendar.getInstance().getTimeInMillis() - this.pressTime;
                    this.dragging = false;
                    // A press shorter than 300 ms counts as a tap and opens the editor when
                    // editing is allowed.
                    if (n3 < 300L && AppUtils.isEditAllowed()) {
                        new com.lorvovik.virtuino_hmi.ItemEditor(this.context).open((View)this);
                    }
                }
            }
        }
        // Keeps the parent from intercepting the rest of this gesture.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
