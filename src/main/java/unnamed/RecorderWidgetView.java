/*
 * Draws and handles one recorder widget whose position, size, active state and icons come from a
 * StatRecorder model saved in valueRecorder rows through ClassDatabase. onUpdate copies the model
 * into the layout and then calls updateBackground, which replaces the drawable only when the
 * model's active value changes. refresh reads two value channels through ActivityMain.readValue
 * and turns matches against scale and gain into the active state and the dimmed look. In edit mode
 * touches drag the view on the grid and save its position; otherwise a tap inside the bounds opens
 * a settings dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class RecorderWidgetView extends HmiWidget {
    /**
     * Backing model; every method reads or writes this one object, and its id keys the database
     * row.
     */
    public final StatRecorder model;
    /**
     * gridWidth and gridHeight are copied from maxRows and minInterval in onUpdate, raised to at
     * least 10, and passed to getStateDrawable.
     */
    public int gridWidth;
    public int gridHeight;
    /**
     * Grab point inside the view at touch-down; a drag subtracts it so that point stays under the
     * finger.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Paint for the four edge lines drawn in edit mode; its colour is set again on each draw.
     */
    public final Paint borderPaint;
    /**
     * Set at touch-down and cleared on release; updateAlpha uses alpha 180 for it unless dimmed
     * wins.
     */
    public boolean selected4 = false;
    /**
     * Active value last drawn by updateBackground; onUpdate resets it to -2 so the next
     * updateBackground does not match it and return early.
     */
    public int lastState = -2;
    public final Context context;
    /**
     * Drag target in parent coordinates, snapped to the grid and clamped before it is written to
     * the model.
     */
    public float viewX;
    public float viewY;
    /**
     * Set when the secondary channel equals the model's gain; gives alpha 155 and makes user-mode
     * touches do nothing.
     */
    public boolean dimmed = false;
    /**
     * Last readings of the primary and secondary channels; refresh acts only when a new reading
     * differs from these.
     */
    public double lastPrimaryValue = -1.45634d;
    public double lastSecondaryValue = -1.23435d;
    /**
     * Row in ClassImages.valueRecorderButtons; column 1 is drawn when inactive and column 2 when
     * active.
     */
    public int iconIndex = 0;
    /**
     * Touch-down time in milliseconds; moves earlier than 300 ms after it are ignored, and release
     * compares against it to detect a quick tap.
     */
    public long lastTouchTime = 0;
    /**
     * Replaced by a new ClassDatabase in several methods before use.
     */
    public ClassDatabase database;

    /**
     * Places the view at the model's saved lastValue and lastScaled coordinates, prepares the
     * border paint, and ends with onUpdate so size and background match the model.
     */
    public RecorderWidgetView(Context context, StatRecorder recorder) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);
        this.model = recorder;
        this.context = context;
        this.database = new ClassDatabase(context);
        this.getResources();
        this.setX(recorder.lastValue);
        this.setY(recorder.lastScaled);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.parseColor(""));
        this.borderPaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.lineWidth));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        this.onUpdate();
    }

    /**
     * Acts only when requestCode equals the model's samplePeriod, then sets samplePeriod to -1 so
     * a later call with the same code returns false. A result of 0 keeps the recorder row and
     * returns false; any other result deletes it, removes the view through onAttach and returns
     * true.
     */
    @Override
    public final boolean hitTest(int requestCode, int result) {
        StatRecorder recorder = this.model;
        if (requestCode != recorder.samplePeriod) {
            return false;
        } else {
            recorder.samplePeriod = -1;
            this.database = new ClassDatabase(this.context);
            this.database.updateRecorder(recorder.id);
            ClassDatabase helper = this.database;
            int id = recorder.id;
            if (result == 0) {
                helper.updateRecorder(id);
                return false;
            } else {
                helper.deleteRecorder(id);
                this.onAttach();
                return true;
            }
        }
    }

    /**
     * Clones the model, sets the copy's pinMode, saves it through helper and returns a new view
     * for it. When flagE is -10000 the copy first gets images loaded by flagD. Returns null when
     * cloning fails or saveRecorder returns 0 or less, so callers must check for null.
     */
    @Override
    public final View createPanel(int pinMode, ClassDatabase helper) {
        StatRecorder source = this.model;
        StatRecorder copy;
        try {
            copy = (StatRecorder) source.clone();
            copy.pinMode = pinMode;
            if (source.flagE == -10000) {
                copy.images = this.database.getImages(source.flagD);
            }
            long newId = helper.saveRecorder(copy);
            if (newId <= 0L) {
                return null;
            }
            copy.id = (int) newId;
        } catch (CloneNotSupportedException e) {
            return null;
        }

        return new RecorderWidgetView(this.context, copy);
    }

    /**
     * Returns null; this view supplies no item list.
     */
    @Override
    public final ArrayList getItems(int index, long time) {
        return null;
    }

    @Override
    public final void refresh() {
        StatRecorder m = this.model;
        int channel = m.channel;
        // A negative channel skips the primary check.
        if (channel >= 0) {
            double slotVal = ActivityMain.readValue(channel, m.retention, m.samplePeriod, -1, 0);
            double previous = this.lastPrimaryValue;
            // Only a change from the last reading counts, so a steady value does not rewrite the
            // database on each refresh.
            if (slotVal != previous) {
                // 1.65656e-10 is a sentinel value and is skipped
                if (slotVal != 1.65656e-10) {
                    double scale = m.scale;
                    // Reaching scale sets active to 1 and leaving it sets 0, each saved to the
                    // row; with scale 1, readings 0 then 1 set active 1, 1 then 0 set 0, and 0
                    // then 2 change nothing.
                    if (slotVal == scale) {
                        m.active = 1;
                        this.database.setRecorderActive(m.id, 1);
                        this.updateBackground();
                    } else if (previous == scale) {
                        m.active = 0;
                        this.database.setRecorderActive(m.id, 0);
                        this.updateBackground();
                    }
                }
                // Stored even for the skipped value, which then becomes the previous reading for
                // the next comparison.
                this.lastPrimaryValue = slotVal;
            }
        }

        int lastSlot = m.lastSlot;
        // The secondary channel follows the same rule against gain, but only toggles dimmed and
        // the alpha; nothing is saved.
        if (lastSlot >= 0) {
            double slotVal2 = ActivityMain.readValue(lastSlot, m.counter, m.flagF, -1, 0);
            double previous = this.lastSecondaryValue;
            if (slotVal2 != previous) {
                if (slotVal2 != 1.65656e-10) {
                    double gain = m.gain;
                    if (slotVal2 == gain) {
                        this.dimmed = true;
                        this.updateAlpha();
                    } else if (previous == gain) {
                        this.dimmed = false;
                        this.updateAlpha();
                    }
                }
                this.lastSecondaryValue = slotVal2;
            }
        }
    }

    @Override
    public int getDatabaseID() {
        return this.model.id;
    }

    public int getRecorderServerID() {
        return this.model.enabled;
    }

    @Override
    public int getServerID() {
        return this.model.enabled;
    }

    @Override
    public int getType() {
        return 41000;
    }

    /**
     * View order is kept in the model's pin field, which setValue updates.
     */
    @Override
    public int getViewOrder() {
        return this.model.pin;
    }

    /**
     * Deletes the model's recorder row and removes this view from its parent, which must be a
     * RelativeLayout for the cast to succeed.
     */
    @Override
    public final void onAttach() {
        this.database = new ClassDatabase(this.context);
        this.database.deleteRecorder(this.model.id);
        ((RelativeLayout) getParent()).removeView(this);
    }

    @Override
    public final void setViewOrder(int viewOrder) {
        this.invalidate();
    }

    /**
     * Saves the model through the given helper, first reloading its images by flagD when flagE is
     * -10000 so the saved row carries them.
     */
    @Override
    public final void bindData(ClassDatabase databaseHelper) {
        if (this.model.flagE == -10000) {
            this.model.images = this.database.getImages(this.model.flagD);
        }
        databaseHelper.saveRecorder(this.model);
    }

    @Override
    public final void onUpdate() {
        StatRecorder recorder = this.model;
        this.setX(recorder.lastValue);
        this.setY(recorder.lastScaled);
        // Each side is raised to 10 and then to ActivityMain's minimum; with minWidth 40, maxRows
        // 4 gives width 40 and maxRows 120 gives 120.
        this.gridWidth = recorder.maxRows;
        if (this.gridWidth < 10) {
            this.gridWidth = 10;
        }

        this.gridHeight = recorder.minInterval;
        if (this.gridHeight < 10) {
            this.gridHeight = 10;
        }

        int minWidth = ActivityMain.minWidth;
        int width = this.gridWidth < minWidth ? minWidth : this.gridWidth;
        int minHeight = ActivityMain.minHeight;
        int height = this.gridHeight < minHeight ? minHeight : this.gridHeight;

        this.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // refresh skips negative slots, so dimmed would otherwise never be cleared for them.
        if (recorder.lastSlot <= 0) {
            this.dimmed = false;
        }

        // The built-in icon row is looked up only when flagE is not -10000; for -10000
        // updateBackground takes drawables from the database.
        if (recorder.flagE != -10000) {
            this.iconIndex = ClassImages.getImageSetIndexFromID(recorder.flagE, ClassImages.valueRecorderButtons);
        }

        // Resetting lastState makes the updateBackground call below rebuild the background for the
        // new size and icons.
        this.lastState = -2;
        this.updateBackground();
    }

    /**
     * Stores the new order in the model and in the viewOrder column of the recorder row, with id
     * as the only where argument; an update failure is caught and the database is closed either
     * way.
     */
    @Override
    public final void setValue(int newValue, ClassDatabase databaseHelper) {
        this.model.pin = newValue;
        int id = this.model.id;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", Integer.valueOf(newValue));

        try {
            db.update("valueRecorder", values, "", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        }

        db.close();
    }

    /**
     * Opens the item editor for this view.
     */
    @Override
    public final void onDestroy() {
        new ItemEditor(this.context).edit(this);
    }

    /**
     * Alpha order: dimmed gives 155, then pressed 180, otherwise 255; with no background yet
     * nothing happens.
     */
    public final void updateAlpha() {
        if (this.getBackground() == null) {
            return;
        }

        if (this.dimmed) {
            this.getBackground().setAlpha(155);
        } else if (this.selected4) {
            this.getBackground().setAlpha(180);
        } else {
            this.getBackground().setAlpha(255);
        }
    }

    /**
     * Taps are handled in onTouchEvent instead.
     */
    @Override
    public final void onClick(View view) {
    }

    /**
     * In edit mode draws four lines along the edges, in a colour chosen by whether this view's
     * index in its parent equals ActivityMain.selectedView; the right and bottom lines use width-1
     * and height-1 so they stay inside the view.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ActivityMain.editMode) {
            if (((RelativeLayout) this.getParent()).indexOfChild(this) == ActivityMain.selectedView) {
                this.borderPaint.setColor(Color.parseColor(""));
            } else {
                this.borderPaint.setColor(Color.parseColor(""));
            }

            canvas.drawLine(0.0f, 0.0f, (float) this.getWidth(), 0.0f, this.borderPaint);
            canvas.drawLine((float) (this.getWidth() - 1), 0.0f, (float) (this.getWidth() - 1), (float) (this.getHeight() - 1), this.borderPaint);
            canvas.drawLine(0.0f, (float) (this.getHeight() - 1), (float) (this.getWidth() - 1), (float) (this.getHeight() - 1), this.borderPaint);
            canvas.drawLine(0.0f, 0.0f, 0.0f, (float) this.getHeight(), this.borderPaint);
        }
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action;
        // Edit mode: down selects the view and records the grab point, move drags it on the grid,
        // up saves the position; every event is consumed.
        if (ActivityMain.editMode) {
            action = event.getAction();
            // Action values are MotionEvent codes: 0 down, 1 up, 2 move; other actions change
            // nothing but are still consumed.
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        long now = Calendar.getInstance().getTimeInMillis();
                        // Moves within 300 ms of touch-down are ignored, so a quick tap does not
                        // shift the view.
                        if (now - this.lastTouchTime > 300L) {
                            float position = this.getX();
                            this.viewX = event.getX() + position - this.touchStartX;
                            position = this.getY();
                            this.viewY = event.getY() + position - this.touchStartY;
                            int step = ActivityMain.gridStep;
                            float stepSize = step;
                            // snap the position to the grid
                            this.viewX = (int) (this.viewX / stepSize) * step;
                            this.viewY = (int) (this.viewY / stepSize) * step;
                            // The int cast truncates toward zero: with gridStep 20, x 57 becomes
                            // 40 and -15 becomes 0, while -25 becomes -20 and is caught by this
                            // clamp.
                            if (this.viewX < 0.0f) {
                                this.viewX = 0.0f;
                            }

                            // Clamps to the last grid line that keeps the whole view inside its
                            // parent; parent width 500, view width 130 and step 20 give maxX 370
                            // and x 360.
                            if (this.viewX + this.getWidth() > ((View) this.getParent()).getWidth()) {
                                int maxX = ((View) this.getParent()).getWidth() - this.getWidth();
                                int gridStep = ActivityMain.gridStep;
                                this.viewX = maxX / gridStep * gridStep;
                            }

                            if (this.viewY < 0.0f) {
                                this.viewY = 0.0f;
                            }

                            // The model keeps the snapped position as ints, and the zero-duration
                            // animation moves the view there at once.
                            this.model.lastValue = (int) this.viewX;
                            this.model.lastScaled = (int) this.viewY;
                            ThrowUtils.animateY(this.animate().x(this.viewX), this.viewY, 0L);
                        }
                    }
                } else {
                    // On release the selection is cleared and the current x and y are written to
                    // the recorder row before the tap-length check.
                    ActivityMain.updateSelection(-1);
                    SQLiteOpenHelper helper = this.database;
                    String[] whereArgs = new String[1];
                    int id = this.model.id;
                    double x = this.getX();
                    double y = this.getY();
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("", Double.valueOf(x));
                    whereArgs[0] = ViewUtils.putDoubleAndFormatInt(y, values, "", id);
                    db.update("valueRecorder", values, "", whereArgs);
                    long elapsed = MiscUtils.closeAndTimestamp(db) - this.lastTouchTime;
                    this.selected4 = false;
                    // A release under 300 ms after touch-down, with editing allowed, opens the
                    // item editor rather than ending a drag.
                    if (elapsed < 300L && AppUtils.isEditEnabled()) {
                        new ItemEditor(this.context).edit(this);
                    }
                }
            } else {
                this.lastTouchTime = Calendar.getInstance().getTimeInMillis();
                if (!this.selected4) {
                    this.selected4 = true;
                }

                this.touchStartX = event.getX();
                this.touchStartY = event.getY();
                ActivityMain.setSelectedView(this);
            }

            // Keeps the parent from intercepting, so the rest of the gesture keeps coming to this
            // view.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            // User mode: a dimmed widget ignores touches but still consumes them; otherwise down
            // shows the pressed alpha and up opens the recorder dialog.
            if (!this.dimmed) {
                action = event.getAction();
                if (action != 0) {
                    if (action == 1) {
                        double x = event.getX();
                        double y = event.getY();
                        // The release must fall strictly inside the view, so sliding off before
                        // lifting opens no dialog.
                        if (((x > 0.0 ? 1 : 0) & (x < this.getWidth() ? 1 : 0) & (y > 0.0 ? 1 : 0) & (y < this.getHeight() ? 1 : 0)) != 0) {
                            Dialog dialog = CalendarUtils.createDialog(this.context, 1, R.layout.dialog_settings_recorder_user, true);
                            TextView descriptionView = (TextView) ViewDbUtils.findDialogView(dialog, 3, R.id.TV_chartDescription);
                            TextView fileNameView = (TextView) dialog.findViewById(R.id.TV_filename);
                            CheckBox recordBox = (CheckBox) dialog.findViewById(R.id.CB_rec);
                            EditText storedTimeText = (EditText) dialog.findViewById(R.id.ET_stored_time1);
                            ImageView okButton = dialog.findViewById(R.id.IV_OK);
                            descriptionView.setText(this.model.dbName);
                            fileNameView.setText(this.model.fileName);
                            if (this.model.active == 1) {
                                recordBox.setChecked(true);
                            } else {
                                recordBox.setChecked(false);
                            }

                            // storeInterval is divided by 1000 for display, so 60000 shows as 60.
                            storedTimeText.setText(ActivityMain.formatValue(this.model.storeInterval / 1000));
                            // unit 0 locks the record checkbox and flagA 0 locks the interval
                            // field; with both locked the OK button is made invisible (4) but
                            // keeps its space.
                            if (this.model.unit == 0) {
                                recordBox.setEnabled(false);
                            }

                            if (this.model.flagA == 0) {
                                storedTimeText.setEnabled(false);
                            }

                            if (((this.model.unit == 0 ? 1 : 0) & (this.model.flagA == 0 ? 1 : 0)) != 0) {
                                okButton.setVisibility(4);
                            }

                            ButtonTouchEffect touchEffect = AppUtils.touchEffect;
                            okButton.setOnTouchListener(touchEffect);
                            // The OK listener receives the checkbox, the interval field and the
                            // dialog; the back button only dismisses the dialog.
                            okButton.setOnClickListener(new RecorderSaveListener(this, recordBox, storedTimeText, dialog));
                            ImageView backButton = dialog.findViewById(R.id.IV_back);
                            backButton.setOnTouchListener(touchEffect);
                            backButton.setOnClickListener(new DialogDismissListener(dialog));
                            dialog.show();
                        }

                        // Every release ends the press and restores the normal alpha, whether or
                        // not the dialog opened.
                        this.selected4 = false;
                        this.updateAlpha();
                    }
                } else {
                    this.selected4 = true;
                    this.updateAlpha();
                }
            }

            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
    }

    /**
     * Rebuilds the background only when the model's active value differs from lastState, so
     * refreshes with no state change skip the drawable work.
     */
    public final void updateBackground() {
        StatRecorder m = this.model;
        if ((m.active) == (this.lastState)) {
            return;
        }

        int iconSet = this.model.flagE;
        if (m.active == 1) {
            Drawable drawable;
            // Active uses column 2 of the built-in row or database state 1; inactive uses column 1
            // or state 0. flagE -10000 takes the database drawable requested at gridWidth by
            // gridHeight.
            if (iconSet != -10000) {
                drawable = this.getResources().getDrawable(ClassImages.valueRecorderButtons[this.iconIndex][2]);
            } else {
                drawable = this.database.getStateDrawable(m.flagD, this.gridWidth, this.gridHeight, 1);
            }
            if (drawable != null) {
                this.setBackground(drawable);
            }
        } else {
            this.setBackground(iconSet != -10000
                    ? this.getResources().getDrawable(ClassImages.valueRecorderButtons[this.iconIndex][1])
                    : this.database.getStateDrawable(m.flagD, this.gridWidth, this.gridHeight, 0));
        }

        // Applies the same alpha order as updateAlpha to the new drawable.
        if (this.getBackground() != null) {
            if (this.dimmed) {
                this.getBackground().setAlpha(155);
            } else if (this.selected4) {
                this.getBackground().setAlpha(180);
            } else {
                this.getBackground().setAlpha(255);
            }
        }

        // Recorded only after the background is set, so the next call with the same state returns
        // early.
        this.lastState = m.active;
    }

}
