/*
 * A panel widget that, on each refresh, reads its configured pins and queues their rounded values
 * as commands to a separate upload server, at most once per uploadInterval milliseconds. onUpdate
 * copies size, visibility, enable state and per-field range flags out of the
 * ThingspeakUploaderData record, and refreshBackground picks the drawable for the current touch
 * state. In edit mode, touches drag the widget on a grid and save its position, and a short tap
 * opens the item editor. Outside edit mode, a release inside the view opens a dialog listing the
 * fields that have a pin. The remaining overrides persist, copy or delete the record through
 * ClassDatabase.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ItemEditor;
import com.lorvovik.virtuino_hmi.ServerMemory;

import java.util.ArrayList;
import java.util.Calendar;

public final class ThingspeakUploaderView extends HmiWidget {
    public final ThingspeakUploaderData data;
    public final Resources r;
    public final Context context;
    public final ClassDatabase controller;
    /**
     * alphaPaint draws the error bitmap; strokePaint draws the edit-mode border, with a width
     * scaled from ActivityMain.borderWidth.
     */
    public final Paint alphaPaint = new Paint();
    public final Paint strokePaint = new Paint();
    public float viewX, viewY;
    public float touchOffSetX, touchOffSetY;
    public boolean touched = false;
    public boolean enabled = false;
    public boolean hidden = false;
    /**
     * lastValue starts at -1 and currentValue at 0, so unless the enable pin reads -1, the first
     * refresh applies the background alpha.
     */
    public double lastValue = -1, currentValue = 0;
    public int viewWidth = 0, viewHeight = 0;
    final int VIEW_NORMAL = 0, VIEW_TOUCHED = 1;
    /**
     * lastState -1 matches neither view state, so the first refreshBackground call always loads a
     * drawable.
     */
    public int viewState = VIEW_NORMAL, lastState = -1;
    public int iconIndex = 0;
    public final ArrayList<Params> items = new ArrayList<>();
    public ServerMemory panelInfo = null;
    /**
     * Starting at 0 makes refresh compare the full current epoch time against uploadInterval, so
     * the first refresh not held back by the enable pin uploads unless the interval is larger
     * still.
     */
    public long lastUploadTime = 0;

    /**
     * Set on ACTION_DOWN in edit mode and used to tell a tap (under 300 ms) from a drag.
     */
    public long lastTouchTime = 0;

    public ThingspeakUploaderView(Context context, ThingspeakUploaderData data) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        this.data = data;
        this.context = context;
        this.controller = ActivityMain.controller;
        this.r = getResources();
        setX(data.x);
        setY(data.y);
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setStrokeWidth(AppUtils.scaleSize(ActivityMain.borderWidth));
        alphaPaint.setAntiAlias(true);
        // onUpdate sizes the view, loads server info and sets the first background, so the widget
        // is ready to use straight after construction.
        onUpdate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Hidden widgets skip their drawing only outside edit mode, so they stay visible and
        // selectable while editing.
        boolean hide = false;
        if (hidden && !ActivityMain.editMode) hide = true;
        if (!hide) {
            super.onDraw(canvas);
            // An uploadServerID below 1 draws the error bitmap at the top-left corner.
            if (data.uploadServerID < 1)
                canvas.drawBitmap(ActivityMain.errorBitmap, 0, 0, alphaPaint);
            if (ActivityMain.editMode) {
                // Selection is tracked by child index within the parent layout, so the border
                // turns red only when this view's index equals ActivityMain.selectedView.
                RelativeLayout parent = (RelativeLayout) getParent();
                int index = parent.indexOfChild(this);
                if (ActivityMain.selectedView == index) strokePaint.setColor(Color.parseColor("#FF0000"));
                else strokePaint.setColor(Color.parseColor("#FFFFFF"));
                // Edges are drawn at width-1 and height-1 so the right and bottom lines stay
                // inside the view bounds.
                canvas.drawLine(0, 0, getWidth(), 0, strokePaint);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, strokePaint);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, strokePaint);
                canvas.drawLine(0, 0, 0, getHeight(), strokePaint);
            }
        }
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final void refresh() {
        // enabled is true only when an enable pin is configured (mode >= 0) and its current value
        // equals enableValue. While enabled, uploads are held back and the background is dimmed to
        // alpha 155.
        if (data.enablePinMode >= 0) {
            currentValue = ActivityMain.getPinValue(data.enablePinMode, data.enablePin, data.serverID, -1, 0);
            if (currentValue == data.enableValue) enabled = true;
            else enabled = false;
        } else enabled = false;
        // The alpha is changed only when the pin value changes, not on every refresh.
        if (lastValue != currentValue) {
            lastValue = currentValue;
            if (getBackground() != null) {
                if (enabled) getBackground().setAlpha(155);
                else getBackground().setAlpha(255);
            }
        }
        // With uploadInterval 10000, a refresh 9 s after the last upload does nothing, while one
        // 11 s after it starts an upload pass.
        if (!enabled && System.currentTimeMillis() - lastUploadTime > data.uploadInterval) {
            Log.e("error", "=======================upload");
            // If the upload server is not found, lastUploadTime is not advanced, so the next
            // refresh tries again.
            ServerMemory pi = ActivityMain.getServer(data.uploadServerID);
            if (pi != null) {
                // The server stays paused while commands are queued and is then restored to its
                // previous paused state, rather than simply unpaused.
                boolean lastServerState = pi.paused;
                pi.paused = true;
                for (int i = 0; i < data.fields.size(); i++) {
                    FieldConfig config = data.fields.get(i);
                    // Fields without a pin are never uploaded.
                    if (config.pinMode < 0) continue;
                    double newValue = ActivityMain.getPinValue(config.pinMode, config.pin, config.serverId, config.unitId, config.functionId);
                    // 1.65656e-10 marks a value that could not be read
                    if (newValue == 1.65656e-10) continue;
                    newValue = AppUtils.round(newValue, config.decimals);
                    // tolerance holds the last value queued for this field. With uploadIfChanged
                    // set to 1, an unchanged value such as 21.5 after 21.5 is skipped.
                    if (config.tolerance == newValue & config.uploadIfChanged == 1) continue;
                    // The range check applies only when onUpdate marked the field enabled (max
                    // differs from min) and the bounds are not both zero; with min 0 and max 100,
                    // a value of 120 is skipped.
                    if (config.enabled) if (!(config.maxValue == 0 & config.minValue == 0))
                        if ((newValue > config.maxValue || newValue < config.minValue)) continue;
                    // upload function that belongs to the server type
                    int function = -1;
                    switch (pi.serverType) {
                        case 0:
                            function = 1001;
                            break;
                        case 9:
                            function = 300;
                            break;
                        case 3:
                            function = 1010;
                            break;
                        case 4:
                            function = 100;
                            break;
                    }
                    // Server types other than 0, 9, 3 and 4 leave function at -1, so no command is
                    // queued, but tolerance is still updated below.
                    if (function != -1)
                        ActivityMain.addCommand(new Params(data.uploadServerID, function, config.fieldId, newValue, 0, 0, 0));
                    config.tolerance = newValue;
                }
                pi.paused = lastServerState;
                lastUploadTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void reset() {
        items.clear();
    }

    @Override
    public int getDatabaseID() {
        return data.id;
    }

    @Override
    public int getServerID() {
        return data.serverID;
    }

    @Override
    public int getType() {
        return 33000;
    }

    @Override
    public int getViewOrder() {
        return data.viewOrder;
    }

    /**
     * Deletes the record and its images from the database, then detaches this view from its
     * parent. PanelDeleteListener relies on that removal to empty a panel, and the parent must be
     * a RelativeLayout.
     */
    @Override
    public final void onAttach() {
        controller.deleteThingspeakUploader(data.id, data.imageID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    /**
     * The order argument is not used: this only resets enabled from enableValue, as onUpdate does,
     * and requests a redraw.
     */
    @Override
    public final void setViewOrder(int order) {
        if (data.enablePinMode >= 0) {
            if (data.enableValue == 0) enabled = true;
            else enabled = false;
        } else enabled = false;
        invalidate();
    }

    /**
     * Custom images are loaded only around the save and recycled right after it; data.images is
     * null once this returns, whichever icon mode is set.
     */
    @Override
    public final void bindData(ClassDatabase db) {
        // -10000: custom images are used instead of a built-in icon
        if (data.iconPosition == -10000) {
            data.images = controller.getImages(data.imageID);
        }
        db.saveThingspeakUploader(data);
        if (data.images != null) {
            for (int i = 0; i < data.images.size(); i++) {
                Bitmap bmp = data.images.get(i);
                if (bmp != null && !bmp.isRecycled())
                    bmp.recycle();
            }
            data.images = null;
        }
    }

    @Override
    public final void onUpdate() {
        setX(data.x);
        setY(data.y);
        viewWidth = data.width;
        // The stored size is clamped to at least 10, and the layout size is further raised to the
        // minimum view size, while viewWidth and viewHeight keep the smaller value used for custom
        // image drawables. For example, width 5 with minViewWidth 40 gives viewWidth 10 and a
        // layout width of 40.
        if (viewWidth < 10) viewWidth = 10;
        viewHeight = data.height;
        if (viewHeight < 10) viewHeight = 10;
        int vWidth = viewWidth;
        int vHeight = viewHeight;
        if (vWidth < ActivityMain.minViewWidth) vWidth = ActivityMain.minViewWidth;
        if (vHeight < ActivityMain.minViewHeight) vHeight = ActivityMain.minViewHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vWidth, vHeight);
        setLayoutParams(params);
        // panelInfo comes from the upload server, not from serverID, and its name is what the
        // field dialog shows.
        controller.loadServer(data.serverID);
        panelInfo = controller.getServerMemory(data.uploadServerID);
        items.clear();
        // Until refresh reads the pin, the enable state is worked out as if the pin read 0.
        if (data.enablePinMode >= 0) {
            if (data.enableValue == 0) enabled = true;
            else enabled = false;
        } else enabled = false;


        for (int i = 0; i < data.fields.size(); i++) {
            FieldConfig config = data.fields.get(i);
            // A field whose max equals its min gets no range check in refresh.
            double d = config.maxValue - config.minValue;
            if (d == 0) config.enabled = false;
            else config.enabled = true;
        }

        if (data.hideMode == 1) hidden = true;
        else hidden = false;
        if (data.iconPosition != -10000)
            iconIndex = ClassImages.getImageSetIndexFromID(data.iconPosition, ClassImages.thingspeakUploaderButtons);
        // Resetting lastState forces refreshBackground to reload the drawable even if the touch
        // state has not changed, for example after the icon changed.
        lastState = -1;
        refreshBackground();
    }

    /**
     * Stores the new order both in memory and in the thingspeakUploader row matched by ID, passing
     * the ID as a bound argument.
     */
    @Override
    public final void setValue(int order, ClassDatabase db) {
        data.viewOrder = order;
        SQLiteDatabase dbase = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("viewOrder", order);
        String updateQuery = "ID = ?";
        try {
            String recID = String.valueOf(data.id);
            dbase.update("thingspeakUploader", cv, updateQuery, new String[]{recID});
        } catch (Exception e) {
        }
        dbase.close();
    }

    @Override
    public final void onDestroy() {
        new ItemEditor(context).openEditor(this);
    }

    @Override
    public final ArrayList<Params> getItems(int timeDuration, long startTime) {
        // Always returns null, so callers must handle a null list.
        return null;
    }

    /**
     * When serverID matches, the server link is cleared in memory and in the database. A value of
     * 0 then keeps the widget and returns false; any other value deletes its record, removes the
     * view and returns true. A non-matching serverID changes nothing.
     */
    @Override
    public final boolean hitTest(int serverID, int value) {
        if (serverID == data.serverID) {
            data.serverID = -1;
            controller.detachServer(data.id);
            if (value == 0) {
                controller.detachServer(data.id);
                return false;
            } else {
                controller.deleteThingspeakUploader(data.id, data.imageID);
                onAttach();
                return true;
            }
        }
        return false;
    }

    @Override
    public final View createPanel(int panelIndex, ClassDatabase db) {
        try {
            // The copy gets its own copy of each field, so the field settings are carried over.
            ThingspeakUploaderData newData = (ThingspeakUploaderData) data.clone();
            // The copy is placed on the target panel, and its id is replaced below with the new
            // row id.
            newData.panelIndex = panelIndex;
            newData.fields = new ArrayList<>();
            for (int i = 0; i < data.fields.size(); i++) {
                FieldConfig fly = (FieldConfig) data.fields.get(i).clone();
                newData.fields.add(fly);
            }
            // As in bindData, custom images are loaded only for the save and recycled right after
            // it.
            if (data.iconPosition == -10000) {
                newData.images = controller.getImages(data.imageID);
            }
            long newID = db.saveThingspeakUploader(newData);
            if (newData.images != null) {
                for (int i = 0; i < newData.images.size(); i++) {
                    Bitmap bmp = newData.images.get(i);
                    if (bmp != null && !bmp.isRecycled())
                        bmp.recycle();
                }
                newData.images = null;
            }
            // Returns null when the save gives no positive id or cloning fails, so callers must
            // handle a null view.
            if (newID > 0) {
                newData.id = (int) newID;
                ThingspeakUploaderView newInstance = new ThingspeakUploaderView(context, newData);
                return newInstance;
            }
        } catch (CloneNotSupportedException e) {

        }
        return null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press start time is what later separates a tap from a drag.
                    lastTouchTime = Calendar.getInstance().getTimeInMillis();
                    if (!touched) touched = true;
                    // The grab point inside the view is kept so the widget does not jump under the
                    // finger while dragging.
                    touchOffSetX = event.getX();
                    touchOffSetY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, the current position is written to the database whatever the
                    // press length; the length then decides whether the press was a tap.
                    ActivityMain.refreshSelection(-1);
                    SQLiteDatabase dbase = controller.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("x", (double) getX());
                    cv.put("y", (double) getY());
                    String recID = String.valueOf(data.id);
                    String updateQuery = "ID = ?";
                    dbase.update("thingspeakUploader", cv, updateQuery, new String[]{recID});
                    // The value returned by closeAndTimestamp for the open handle, minus
                    // lastTouchTime, is taken as the press length. Below 300 ms, and if
                    // AppUtils.isClickAllowed agrees, the editor opens.
                    long duration = MiscUtils.closeAndTimestamp(dbase) - lastTouchTime;
                    touched = false;
                    if (duration < 300)
                        if (AppUtils.isClickAllowed()) new ItemEditor(context).openEditor(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after a 300 ms hold, so quick taps never move the
                    // widget.
                    if (Calendar.getInstance().getTimeInMillis() - lastTouchTime > 300) {
                        viewX = getX() + event.getX() - touchOffSetX;
                        viewY = getY() + event.getY() - touchOffSetY;
                        // Snaps down to the grid: with gridSize 20, getX 100, touch x 37 and
                        // offset 10, the raw 127 becomes 6 * 20 = 120.
                        viewX = (int) (viewX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        viewY = (int) (viewY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (viewX < 0) viewX = 0;
                        // Only the left, top and right edges are clamped. With a parent 500 wide
                        // and a view 100 wide, viewX is pulled back to 400.
                        if (viewX + getWidth() > ((View) getParent()).getWidth())
                            viewX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (viewY < 0) viewY = 0;
                        // data.x and data.y follow the drag in memory; they reach the database
                        // only on ACTION_UP.
                        data.x = (int) viewX;
                        data.y = (int) viewY;
                        // A zero-duration animation moves the view straight to the snapped
                        // position.
                        animate()
                                .x(viewX)
                                .y(viewY)
                                .setDuration(0)
                                .start();
                    }
            }
        } else {
            // Outside edit mode, hidden widgets ignore touches completely.
            if (!hidden) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touched = true;
                        refreshBackground();
                        break;
                    case MotionEvent.ACTION_UP:
                        boolean inside = true;
                        double x = event.getX();
                        double y = event.getY();
                        // The release must fall strictly inside the view, so lifting on the edge
                        // (x = 0) or outside the view opens no dialog.
                        if ((x > 0 & x < getWidth()) & (y > 0 & y < getHeight())) inside = true;
                        else inside = false;
                        if (inside) {
                            Dialog dialog = CalendarUtils.createDialog(context, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, false);
                            TextView title = (TextView) ViewDbUtils.findDialogView(dialog, 3, R.id.TV_title);
                            ListView lv = dialog.findViewById(R.id.LV_list);
                            TextView errorTV = dialog.findViewById(R.id.TV_info);
                            title.setText(r.getString(R.string.thingspeal_uploader));
                            errorTV.setVisibility(View.VISIBLE);
                            // panelInfo is set in onUpdate; a missing upload server shows the
                            // error string instead of a name.
                            if (panelInfo != null)
                                errorTV.setText(panelInfo.serverName);
                            else
                                errorTV.setText(r.getString(R.string.public_server_error));
                            ImageView backButton = dialog.findViewById(R.id.IV_back);
                            backButton.setOnTouchListener(AppUtils.touchListener);
                            backButton.setOnClickListener(new ThingspeakFieldsBackListener(dialog));
                            // Only fields with a pin are listed, the same fields refresh considers
                            // for upload.
                            ArrayList<FieldConfig> list = new ArrayList<>();
                            for (int i = 0; i < data.fields.size(); i++) {
                                FieldConfig config = data.fields.get(i);
                                if (config.pinMode >= 0) list.add(config);
                            }
                            ThingSpeakFieldAdapter listAdapter = new ThingSpeakFieldAdapter(context, controller, list);
                            listAdapter.hideStatus = true;
                            lv.setAdapter(listAdapter);
                            lv.setOnItemClickListener(new NoOpItemClickListener2());

                            dialog.show();
                        }
                        touched = false;
                        refreshBackground();
                        break;
                }
            }
        }
        // Stops the parent from intercepting the rest of the gesture, and returning true consumes
        // every event reaching this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Maps the touch flag to a view state and returns early if that state equals lastState, so
     * repeated calls while pressed or idle do no drawable work.
     */
    public final void refreshBackground() {
        this.viewState = VIEW_NORMAL;
        if (this.touched) this.viewState = VIEW_TOUCHED;
        if (viewState == lastState) return;
        Drawable bd;
        if (viewState == VIEW_TOUCHED) {
            // Built-in icons use column 2 of the icon row for the pressed look and column 1 for
            // normal; custom images pass 1 or 0 to getImageDrawable instead.
            if (data.iconPosition != -10000)
                bd = getResources().getDrawable(ClassImages.thingspeakUploaderButtons[iconIndex][2]);
            else bd = controller.getImageDrawable(data.imageID, viewWidth, viewHeight, 1);
            // When pressed, the old background is kept if no drawable is found, while the normal
            // branch below sets it even when null.
            if (bd != null) setBackground(bd);
        } else {
            if (data.iconPosition != -10000)
                bd = getResources().getDrawable(ClassImages.thingspeakUploaderButtons[iconIndex][1]);
            else bd = controller.getImageDrawable(data.imageID, viewWidth, viewHeight, 0);
            setBackground(bd);
        }
        // Uses the same alpha rule as refresh, so a new drawable keeps the dimmed look while
        // enabled.
        if (getBackground() != null) {
            if (enabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }
        lastState = viewState;
    }
}
