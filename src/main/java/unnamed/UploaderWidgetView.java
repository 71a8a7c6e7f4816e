/*
 * Panel widget that uploads pin values to a server and draws itself as a button; its settings live
 * in an AnimationSettings record stored in the mqttUploader table. onUpdate applies position, size
 * and derived flags from that record, then reloads the background. refresh, called repeatedly,
 * reads a gating pin and, while that pin does not equal config.speed, sends each configured pin's
 * rounded value as a command at most once per durationMillis. In edit mode touches select, drag
 * with grid snapping and persist x and y; in run mode a release inside the view opens a dialog
 * naming the target server.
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
import android.view.MotionEvent;
import android.view.View;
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

public final class UploaderWidgetView extends HmiWidget {
    public final AnimationSettings config;
    public final ClassDatabase dbHelper;
    /**
     * Pressed or selected flag: set on touch down and cleared on release. updateBackground maps it
     * to stateIndex 1, so it picks the pressed image.
     */
    public boolean selected7 = false;
    public final Context context;
    public final Paint paint;
    public final Resources resources;
    public int iconIndex;
    /**
     * True when the gating pin is configured and its value equals config.speed. While true,
     * refresh sends nothing and the background is drawn at alpha 155.
     */
    public boolean valueMatched;
    /**
     * Set from config.alpha == 1. Outside edit mode a locked widget draws nothing and passes
     * touches straight to the superclass.
     */
    public boolean locked;
    public final ArrayList<String> labels;
    public ServerMemory device;
    public double currentValue;
    /**
     * Starts at -1, so the first refresh that reads any other value invalidates the view.
     */
    public double lastValue;
    /**
     * Starts at 0, so the first unmatched refresh after construction passes the interval check at
     * once. It is updated only after a full upload pass over a found server.
     */
    public long lastCheckTime;
    public int width;
    public int height;
    public float dragX;
    public float dragY;
    public float touchDownX;
    public float touchDownY;
    public long touchDownTime;
    /**
     * stateIndex is 0 for normal and 1 for pressed. lastState caches the state whose background
     * was last applied; -1 forces the next updateBackground to reload.
     */
    public int stateIndex;
    public int lastState;

    public UploaderWidgetView(Context context, AnimationSettings config) {
        super(context);
        this.valueMatched = false;
        this.locked = false;
        this.labels = new ArrayList<>();
        this.device = null;
        this.currentValue = 0.0;
        this.lastValue = -1.0;
        this.lastCheckTime = 0L;
        this.width = 0;
        this.height = 0;
        this.touchDownTime = 0L;
        this.stateIndex = 0;
        this.lastState = -1;
        this.iconIndex = 0;
        this.setClickable(true);
        this.setOnClickListener(this);
        this.config = config;
        this.context = context;
        this.dbHelper = ActivityMain.controller;
        this.resources = this.getResources();
        this.setX((float) config.scaleX);
        this.setY((float) config.scaleY);
        this.paint = new Paint();
        this.paint.setColor(Color.parseColor("#FFFFFF"));
        // Converts the shared line width to pixels for the edit-mode border drawn in onDraw.
        this.paint.setStrokeWidth(AppUtils.toPixels(ActivityMain.lineWidth));
        this.paint.setAntiAlias(true);
        // Runs last because it needs dbHelper, paint and config already assigned, and it ends by
        // calling updateBackground.
        this.onUpdate();
    }

    @Override
    public final boolean hitTest(int resultType, int resultValue) {
        AnimationSettings config = this.config;
        // repeatMode is the server ID this widget reports through getServerID. Only a result for
        // that server is handled here.
        if (resultType == config.repeatMode) {
            // Detaching from the server means a later call with the same resultType no longer
            // matches, unless resultType is -1.
            config.repeatMode = -1;
            int idToReset = config.selectedIndex;
            dbHelper.clearItem(idToReset);
            int idToConfigure = config.selectedIndex;
            // A zero result only clears the database item and keeps the view. Any other value
            // deletes the uploader record and removes the view through onAttach.
            if (resultValue == 0) {
                dbHelper.clearItem(idToConfigure);
                return false;
            } else {
                dbHelper.deleteMqttUploader(idToConfigure, config.rotation);
                this.onAttach();
                return true;
            }
        }
        return false;
    }

    @Override
    public final View createPanel(int j, ClassDatabase database) {
        AnimationSettings config = this.config;
        try {
            // The copy receives its own mode and database ID, which are set below on the clone
            // rather than on this.config.
            AnimationSettings animationSettings = (AnimationSettings) config.clone();
            animationSettings.mode = j;
            // With flipFlag at -10000 the images come from the database by rotation; loading them
            // here lets the inserted copy carry them.
            if (config.flipFlag == -10000) {
                animationSettings.bitmaps = this.dbHelper.loadImages(config.rotation);
            }

            long id = database.insertMqttUploader(animationSettings);
            // The bitmaps are needed only for the insert. They are recycled right after, and the
            // list is dropped so nothing later touches recycled bitmaps.
            if (animationSettings.bitmaps != null) {
                for (int i = 0; i < animationSettings.bitmaps.size(); ++i) {
                    Bitmap bitmap = animationSettings.bitmaps.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                animationSettings.bitmaps = null;
            }

            // A positive row ID means the insert succeeded and becomes the new view's
            // selectedIndex. A failed insert, or a clone failure, yields null.
            if (id > 0L) {
                animationSettings.selectedIndex = (int) id;
                UploaderWidgetView view = new UploaderWidgetView(this.context, animationSettings);
                return view;
            }
        } catch (CloneNotSupportedException ignored) {
        }

        return null;
    }

    @Override
    public final ArrayList getItems(int i, long l) {
        return null;
    }

    @Override
    public final void refresh() {
        AnimationSettings config = this.config;
        int pinMode = config.repeatCount;
        // repeatCount is the pin mode of the gating pin; a negative value means no gating pin, so
        // uploads are never suppressed.
        if (pinMode >= 0) {
            this.currentValue = ActivityMain.getPinValue(pinMode, config.top, config.repeatMode, -1, 0);
            // The match uses exact double equality. A reading of 1.0 against a speed of 1.0
            // suppresses uploads, while 0.999 does not.
            if (this.currentValue == config.speed) {
                this.valueMatched = true;
            } else {
                this.valueMatched = false;
            }
        } else {
            this.valueMatched = false;
        }

        // Redraws only when the reading changed since the previous refresh, which avoids an
        // invalidate on every poll.
        if (this.lastValue != this.currentValue) {
            this.lastValue = this.currentValue;
            this.invalidate();
        }

        if (!this.valueMatched) {
            long currentTime = System.currentTimeMillis();
            long timeSinceLast = currentTime - this.lastCheckTime;
            // Throttles uploads. With durationMillis 15000, a pass 10 seconds after the last one
            // is skipped, while one 16 seconds after runs.
            if (timeSinceLast > config.durationMillis) {
                ServerMemory targetPort = ActivityMain.getServerMemory(config.left);
                // When no server memory exists for config.left, lastCheckTime stays unchanged, so
                // the next refresh tries again immediately.
                if (targetPort != null) {
                    boolean wasPaused = targetPort.paused;
                    // The server is marked paused for the whole loop. Its previous paused value is
                    // restored afterwards rather than being set to false.
                    targetPort.paused = true;
                    for (int itemIndex = 0; itemIndex < config.items.size(); ++itemIndex) {
                        PinConfig pinConfig = config.items.get(itemIndex);
                        // Items with a negative pin mode are not configured and are skipped.
                        if (pinConfig.pinMode >= 0) {
                            double pinValue = ActivityMain.getPinValue(pinConfig.pinMode, pinConfig.pin, pinConfig.serverId, -1, 0);
                            // Readings exactly equal to this constant are not uploaded.
                            if (pinValue != 1.65656e-10) {
                                double roundedValue = AppUtils.roundValue(pinValue, pinConfig.decimal);
                                // changeThreshold holds the last value sent for this item. With
                                // uploadIfChanged set to 1, a reading equal to it is not re-sent.
                                boolean unchanged = pinConfig.uploadIfChanged == 1 & pinConfig.changeThreshold == roundedValue;
                                // When the item's range is active, values outside
                                // minValue..maxValue are dropped. With a range of 0 to 100, a
                                // reading of 120 is not sent but 100 is.
                                if (!unchanged
                                        && (!pinConfig.selected || !(roundedValue > pinConfig.maxValue) && !(roundedValue < pinConfig.minValue))) {
                                    // Queues a command for server config.left that carries the
                                    // item's variable pin and the rounded value.
                                    Params params = new Params(config.left, 200, pinConfig.variablePin, roundedValue, 0, 0, 0);
                                    ActivityMain.addCommand(params);
                                    // Remembers the sent value, so the change check above compares
                                    // against it on the next pass.
                                    pinConfig.changeThreshold = roundedValue;
                                }
                            }
                        }
                    }

                    targetPort.paused = wasPaused;
                    // The interval is measured from the end of the pass, so a long loop delays the
                    // next upload by its own duration.
                    this.lastCheckTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final void reset() {
        this.labels.clear();
    }

    @Override
    public int getDatabaseID() {
        return this.config.selectedIndex;
    }

    @Override
    public int getServerID() {
        return this.config.repeatMode;
    }

    @Override
    public int getType() {
        return 34000;
    }

    @Override
    public int getViewOrder() {
        return this.config.offsetX;
    }

    /**
     * Deletes the uploader record identified by selectedIndex and rotation, then detaches the
     * view. The parent must be a RelativeLayout, otherwise the cast fails.
     */
    @Override
    public final void onAttach() {
        AnimationSettings config = this.config;
        int databaseID = config.selectedIndex;
        int widgetId = config.rotation;
        this.dbHelper.deleteMqttUploader(databaseID, widgetId);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public final void setViewOrder(int offset) {
        AnimationSettings config = this.config;
        // Recomputes valueMatched the same way onUpdate does before refresh has read the pin. With
        // a gating pin, it is true only when speed is 0, and then the view redraws.
        if (config.repeatCount >= 0) {
            double speedPin = config.speed;
            if (speedPin == 0.0) {
                this.valueMatched = true;
            } else {
                this.valueMatched = false;
            }
        } else {
            this.valueMatched = false;
        }

        this.invalidate();
    }

    @Override
    public final void bindData(ClassDatabase cloneListToDb) {
        AnimationSettings config = this.config;
        // Loads database images first when flipFlag is -10000, so the exported record carries
        // them. They are then recycled and cleared, so config does not keep holding them.
        if (config.flipFlag == -10000) {
            config.bitmaps = this.dbHelper.loadImages(config.rotation);
        }

        cloneListToDb.insertMqttUploader(config);
        if (config.bitmaps != null) {
            for (int i = 0; i < config.bitmaps.size(); ++i) {
                Bitmap widgetId = config.bitmaps.get(i);
                if (widgetId != null && !widgetId.isRecycled()) {
                    widgetId.recycle();
                }
            }

            config.bitmaps = null;
        }
    }

    @Override
    public final void onUpdate() {
        AnimationSettings config = this.config;
        this.setX((float) config.scaleX);
        this.setY((float) config.scaleY);
        this.width = config.width;
        // Size is clamped in two steps. With config.width 4 and a minimum view width of 40, the
        // width field becomes 10, used for image sizes, while the layout width becomes 40.
        if (this.width < 10) {
            this.width = 10;
        }

        this.height = config.height;
        if (this.height < 10) {
            this.height = 10;
        }

        int w = this.width;
        int h = this.height;
        if (w < ActivityMain.minViewWidth) {
            w = ActivityMain.minViewWidth;
        }

        if (h < ActivityMain.minViewHeight) {
            h = ActivityMain.minViewHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        this.setLayoutParams(params);
        int id = config.repeatMode;
        this.dbHelper.loadServer(id);
        int portId;
        portId = config.left;
        // The server memory for config.left supplies the server name shown in the run-mode dialog;
        // when it is null, the dialog shows an error string instead.
        this.device = this.dbHelper.loadServerMemory(portId);
        this.labels.clear();
        if (config.repeatCount >= 0) {
            double speedPin = config.speed;
            if (speedPin == 0.0) {
                this.valueMatched = true;
            } else {
                this.valueMatched = false;
            }
        } else {
            this.valueMatched = false;
        }

        // An item whose minValue equals maxValue has its range check disabled. For example, a
        // range of 0 to 0 lets every value through in refresh.
        for (int itemCount = 0; itemCount < config.items.size(); ++itemCount) {
            PinConfig itemData = config.items.get(itemCount);
            double rangeSize = itemData.maxValue - itemData.minValue;
            if (rangeSize == 0.0) {
                itemData.selected = false;
            } else {
                itemData.selected = true;
            }
        }

        if (config.alpha == 1) {
            this.locked = true;
        } else {
            this.locked = false;
        }

        this.invalidate();
        id = config.flipFlag;
        // Built-in images are used unless flipFlag is -10000. In that case updateBackground loads
        // images from the database by rotation, and iconIndex is not updated.
        if (id != -10000) {
            this.iconIndex = ClassImages.getImageSetIndexFromID(id, ClassImages.thingspeakUploaderButtons);
        }

        // Resetting lastState forces updateBackground to reapply the background even if the
        // pressed state has not changed.
        this.lastState = -1;
        this.updateBackground();
    }

    @Override
    public final void setValue(int x, ClassDatabase dbHelper) {
        AnimationSettings config = this.config;
        config.offsetX = x;
        int itemViewId = config.selectedIndex;

        // Persists the new view order to the record's viewOrder column. Update errors are
        // swallowed and the database is closed afterwards.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", x);

        try {
            db.update("mqttUploader", values, "ID = ?", new String[]{String.valueOf(itemViewId)});
        } catch (Exception e) {
        }

        db.close();
    }

    @Override
    public final void onDestroy() {
        new ItemEditor(this.context);
    }

    /**
     * Reloads the background only when the pressed state differs from lastState. Column 2 of the
     * built-in image row is the pressed image and column 1 the normal one; the database variant
     * takes 1 or 0 for the same choice.
     */
    public final void updateBackground() {
        this.stateIndex = 0;
        if (this.selected7) {
            this.stateIndex = 1;
        }

        AnimationSettings config;
        Drawable newBackground;
        int imageId;
        if (this.stateIndex != this.lastState) {
            config = this.config;
            if (1 == this.stateIndex) {
                if (config.flipFlag != -10000) {
                    imageId = ClassImages.thingspeakUploaderButtons[this.iconIndex][2];
                    newBackground = this.getResources().getDrawable(imageId);
                } else {
                    newBackground = this.dbHelper.loadImageDrawable(config.rotation, this.width, this.height, 1);
                }

                // A missing pressed image keeps the current background. In the normal branch
                // below, the result is applied even when null, which clears the background.
                if (newBackground != null) {
                    this.setBackground(newBackground);
                }
            } else {
                if (config.flipFlag != -10000) {
                    newBackground = this.getResources().getDrawable(ClassImages.thingspeakUploaderButtons[this.iconIndex][1]);
                } else {
                    newBackground = this.dbHelper.loadImageDrawable(config.rotation, this.width, this.height, 0);
                }

                this.setBackground(newBackground);
            }

            // Alpha is set only when the state changes here, so a valueMatched change in refresh
            // shows up at the next state change or onUpdate.
            if (this.getBackground() != null) {
                if (this.valueMatched) {
                    this.getBackground().setAlpha(155);
                } else {
                    this.getBackground().setAlpha(255);
                }
            }

            this.lastState = this.stateIndex;
        }
    }

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        boolean locked = this.locked;
        // Outside edit mode a locked widget draws nothing at all; in edit mode it draws, with a
        // border.
        if (!(locked & !ActivityMain.editMode)) {
            super.onDraw(canvas);
            if (ActivityMain.editMode) {
                RelativeLayout layout = (RelativeLayout) this.getParent();
                // The view's index in its RelativeLayout parent is compared with
                // ActivityMain.selectedView: red marks the selected widget, white all others.
                int indicatorX = layout.indexOfChild(this);
                if (ActivityMain.selectedView == indicatorX) {
                    this.paint.setColor(Color.parseColor("#FF0000"));
                } else {
                    this.paint.setColor(Color.parseColor("#FFFFFF"));
                }

                // The right and bottom lines sit at width-1 and height-1, so the whole border
                // falls inside the view's bounds.
                canvas.drawLine(0.0F, 0.0F, (float) this.getWidth(), 0.0F, this.paint);
                canvas.drawLine((float) (this.getWidth() - 1), 0.0F, (float) (this.getWidth() - 1), (float) (this.getHeight() - 1), this.paint);
                canvas.drawLine(0.0F, (float) (this.getHeight() - 1), (float) (this.getWidth() - 1), (float) (this.getHeight() - 1), this.paint);
                canvas.drawLine(0.0F, 0.0F, 0.0F, (float) this.getHeight(), this.paint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Context context;
        if (ActivityMain.editMode) {
            switch (motionEvent.getAction()) {
                // In edit mode, action 0 is ACTION_DOWN: it records the press time and position
                // and marks this view as selected.
                case 0:
                    this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                    if (!this.selected7) {
                        this.selected7 = true;
                    }

                    this.touchDownX = motionEvent.getX();
                    this.touchDownY = motionEvent.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case 1:
                    // Action 1 is ACTION_UP: it clears the selection and writes the current x and
                    // y into the mqttUploader row.
                    ActivityMain.refreshSelection(-1);
                    String[] whereArgs = new String[1];
                    AnimationSettings config = this.config;
                    int selectedIndex = config.selectedIndex;
                    double x = this.getX();
                    double y = this.getY();

                    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("x", x);
                    // The helper's return value fills the ID = ? argument of the update below.
                    whereArgs[0] = ViewUtils.putDoubleAndFormatInt(y, values, "y", selectedIndex);
                    db.update("mqttUploader", values, "ID = ?", whereArgs);
                    context = this.context;
                    // The press lasts from touch down until the database is closed. Under 300 ms
                    // it counts as a tap and opens the editor when allowed; longer presses are
                    // treated as drags.
                    long timeSinceLast = MiscUtils.closeAndTimestamp(db) - this.touchDownTime;
                    this.selected7 = false;
                    if (timeSinceLast < 300L && AppUtils.canOpenEditor()) {
                        new ItemEditor(context);
                    }
                    break;
                case 2:
                    long timeSinceLast2 = Calendar.getInstance().getTimeInMillis() - this.touchDownTime;
                    // Action 2 is ACTION_MOVE: the view moves only after the finger has been held
                    // for more than 300 ms, so a short tap does not nudge it.
                    if (timeSinceLast2 > 300L) {
                        float viewX = this.getX();
                        // The new position is the view position plus how far the finger has moved
                        // from the point where it first touched down.
                        this.dragX = viewX + motionEvent.getX() - this.touchDownX;
                        float viewY = this.getY();
                        this.dragY = viewY + motionEvent.getY() - this.touchDownY;

                        // snap the position to the grid
                        this.dragX = (float) ((int) (this.dragX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        this.dragY = (float) ((int) (this.dragY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        // Snapping truncates toward zero. With gridSize 20, a dragX of 47 becomes
                        // 40 and -27 becomes -20, which this clamp then raises to 0.
                        if (this.dragX < 0.0F) {
                            this.dragX = 0.0F;
                        }

                        // Clamps the right edge to a grid multiple. With a parent 500 wide, a view
                        // 130 wide and a grid of 20, the limit is 370 / 20 * 20 = 360.
                        if (this.dragX + (float) this.getWidth() > (float) ((View) this.getParent()).getWidth()) {
                            this.dragX = (float) ((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize);
                        }

                        if (this.dragY < 0.0F) {
                            this.dragY = 0.0F;
                        }

                        // The new position is stored in config but reaches the database only on
                        // ACTION_UP.
                        this.config.scaleX = (int) this.dragX;
                        this.config.scaleY = (int) this.dragY;
                        ThrowUtils.animateY(this.animate().x(this.dragX), this.dragY, 0L);
                    }
                    break;
                case 3:
                case 4:
            }

            // Stops the panel container from intercepting the gesture, so a drag is not taken over
            // by the parent. Every edit-mode event is consumed.
            ActivityMain.panelContainer.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            if (!this.locked) {
                switch (motionEvent.getAction()) {
                    case 0:
                        // In run mode, touch down shows the pressed image at once.
                        this.selected7 = true;
                        this.updateBackground();
                        break;
                    case 1:
                        double touchX = motionEvent.getX();
                        double touchY = motionEvent.getY();
                        // Strict comparisons mean a release exactly on the left or top edge counts
                        // as outside, and no dialog opens.
                        boolean inside = touchX > 0.0 & touchX < this.getWidth() & touchY > 0.0 & touchY < this.getHeight();
                        if (inside) {
                            context = this.context;
                            Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_string_list_selector, false);
                            TextView textViewTitle = (TextView) ViewDbUtils.findDialogView(dialog, 3, R.id.TV_title);
                            ListView serverList = (ListView) dialog.findViewById(R.id.LV_list);
                            TextView serverName = (TextView) dialog.findViewById(R.id.TV_info);
                            Resources resources = this.resources;
                            textViewTitle.setText(resources.getString(R.string.thingspeal_uploader));
                            serverName.setVisibility(0);
                            ServerMemory device = this.device;
                            if (device != null) {
                                serverName.setText(device.serverName);
                            } else {
                                serverName.setText(resources.getString(R.string.public_server_error));
                            }

                            ImageView imageView = (ImageView) dialog.findViewById(R.id.IV_back);
                            imageView.setOnTouchListener(AppUtils.buttonTouchListener);
                            // The back image dismisses the dialog; the shared touch listener gives
                            // it the common button press behaviour.
                            imageView.setOnClickListener(new DialogDismissListener7(dialog));
                            ArrayList<PinConfig> selectedPins = new ArrayList<>();
                            AnimationSettings config = this.config;
                            for (int i1 = 0; i1 < config.items.size(); ++i1) {
                                PinConfig pinConfig = config.items.get(i1);
                                if (pinConfig.pinMode >= 0) {
                                    selectedPins.add(pinConfig);
                                }
                            }

                            dialog.show();
                        }

                        // The pressed state is cleared on every release, inside or outside, so the
                        // normal background returns.
                        this.selected7 = false;
                        this.updateBackground();
                        break;
                    case 2:
                    case 3:
                    case 4:
                }

                return super.onTouchEvent(motionEvent);
            }

            return super.onTouchEvent(motionEvent);
        }
    }
}
