/*
 * Draws a text label on the main layout and lets it be moved, edited and removed. Its settings
 * live in an ItemData record: onUpdate, which the constructor calls, turns that record into
 * paints, sizes and layout params, and onDraw paints an outline in the edit modes plus the centred
 * text. In global edit mode a touch drags the label on the grid in both axes, and a quick tap
 * opens the item editor. In user edit mode an enabled label slides only horizontally, and a quick
 * tap opens a dialog to change its text. Positions reach the text table of the database when the
 * finger lifts.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.Calendar;

/**
 * Everything visual is derived from itemData; the fields below are caches rebuilt by onUpdate or
 * per-gesture drag state.
 */
public final class UserTextView extends HmiWidget {

    public final ItemData itemData;
    public final Context context;

    public Bitmap icon;
    public Paint textPaint, borderPaint;
    /**
     * These defaults last only until the constructor's onUpdate call overwrites text size, style,
     * width and height.
     */
    public int textWidth = 30, textHeight = 80, textSize = 35, textStyle = 0;
    public int iconWidth, iconHeight;


    /**
     * Mirrors itemData.enabledFlag and is true only when that flag is 1; it gates user-mode
     * dragging and editing and is what isValid returns.
     */
    public boolean enabled = false;
    /**
     * Finger position inside the view at touch-down, subtracted during moves so the label does not
     * jump to put its corner under the finger.
     */
    public float touchOffsetX, touchOffsetY;
    public float dragX, dragY;
    /**
     * Y of the text baseline inside the view, set by onUpdate to 73% of textHeight.
     */
    public float baselineY = 0;

    public boolean dragging = false;
    /**
     * Time of the last touch-down in ms: moves take effect only after 300 ms, and a lift within
     * 300 ms counts as a tap.
     */
    public long lastTouchTime = 0;

    // === Konstruktor ===
    public UserTextView(Context context, ItemData itemData) {
        super(context);
        setClickable(true);
        // Passing this as the click listener requires HmiWidget to implement View.OnClickListener.
        setOnClickListener(this);
        this.context = context;
        this.itemData = itemData;
        // Clears the will-not-draw flag so onDraw is invoked even if a parent class set it.
        setWillNotDraw(false);

        // If decoding runs out of memory, the widget runs without the icon; onUpdate checks for
        // null before scaling it.
        try {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.modify_icon);
        } catch (OutOfMemoryError e) {
            icon = null;
        }

        // Must come after itemData is assigned, because onUpdate reads it, and onDraw relies on
        // the paints built there.
        onUpdate();
    }

    // === HmiWidget ===

    @Override public int getType() { return 7000; }
    /**
     * The label text is static, so a periodic refresh has nothing to update.
     */
    @Override public final void refresh() { }

    @Override public int getViewOrder() { return itemData.viewOrder; }

    @Override public int getDatabaseID() { return itemData.id; }

    @Override
    public final View createPanel(int order, ClassDatabase db) {
        try {
            // Duplicates the label: the clone takes the given sort index and is saved as a new
            // text row. A positive row id becomes the clone's id; a non-positive id or a failed
            // clone yields null.
            ItemData copy = (ItemData) itemData.clone();
            copy.sortIndex = order;
            long id = db.saveTextItem(copy);
            if (id > 0) {
                copy.id = (int) id;
                return new UserTextView(context, copy);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public final void setViewOrder(int order, ClassDatabase db) {
        // Changes the order in memory first, then the viewOrder column of the row with this id; a
        // failing update is swallowed, and the in-memory order stays changed.
        itemData.viewOrder = order;
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("viewOrder", order);
        try {
            sqLiteDatabase.update("text", cv, "ID = ?", new String[]{String.valueOf(itemData.id)});
        } catch (Exception ignored) {
        }
        // Reached even when the update throws, because that exception is caught above.
        sqLiteDatabase.close();
    }

    @Override
    public final void bindData(ClassDatabase db) {
        db.saveTextItem(itemData);
    }

    @Override
    public final void onUpdate() {

        setX((float) itemData.x);
        setY((float) itemData.y);

        this.textSize = itemData.textSize;
        this.textStyle = itemData.textStyle;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        // Glyphs are drawn at 80% of the stored size; for example, textSize 35 gives 28 px.
        textPaint.setTextSize((float) (textSize * 0.8));
        textPaint.setColor(itemData.textColor);

        textPaint.setTypeface(
                FontSelector.createTypeface(
                        context,
                        itemData.fontId,
                        textStyle
                )
        );
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(AppUtils.scale(ActivityMain.borderWidth));

        String txt = itemData.text;
        Rect bounds = new Rect();
        textPaint.getTextBounds(txt, 0, txt.length(), bounds);
        // Width is the measured text width plus 10%, truncated; bounds 200 px wide give 220.
        textWidth = (int) (bounds.width() * 0.1 + bounds.width());
        textPaint.getTextBounds("Qg", 0, 2, bounds);
        // Height comes from the stored size, not from the measured bounds: 130% of it, truncated,
        // so 35 gives 35 + 10 = 45.
        textHeight = itemData.textSize + (int) (itemData.textSize * 0.3);

        // A 10-pixel floor keeps empty text from collapsing the size to zero.
        if (textWidth < 10) textWidth = 10;
        if (textHeight < 10) textHeight = 10;

        // Baseline at 73% of the height; for example, a height of 45 puts it at 32.85.
        baselineY = (float) (textHeight * 0.73);

        // The view may be larger than the text box: width rises to minViewWidth and height to half
        // of minViewHeight. The text is still centred on textWidth / 2, not on the view width.
        int width = textWidth;
        if (width < ActivityMain.minViewWidth) width = ActivityMain.minViewWidth;
        int height = textHeight;
        if (height < ActivityMain.minViewHeight / 2) height = ActivityMain.minViewHeight / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(params);
        setX((float) itemData.x);
        setY((float) itemData.y);

        try {
            Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888).eraseColor(0x00000000);
        } catch (OutOfMemoryError ignored) {
        }

        if (itemData.enabledFlag == 1) enabled=true;
        else enabled = false;

        // The icon box starts at the scaled 20 units, is clamped to the text box, then squared to
        // its smaller side; a 40 px icon over a 12 x 45 text box becomes 12 x 12.
        iconWidth = AppUtils.scale(20);
        iconHeight = AppUtils.scale(20);

        if (iconWidth > textWidth) iconWidth = textWidth;
        if (iconHeight > textHeight) iconHeight = textHeight;
        if (iconWidth < iconHeight) iconHeight = iconWidth;
        else if (iconWidth > iconHeight) iconWidth = iconHeight;
        // Ρύθμιση μεγέθους εικονιδίου
        if (icon != null) {
            try {
                // An out-of-memory failure drops the icon, and later updates then skip scaling
                // because it is null.
                icon = Bitmap.createScaledBitmap(icon, iconWidth, iconHeight, false);
            } catch (OutOfMemoryError e) {
                icon = null;
            }
        }

        // Exposes the label text to accessibility services.
        setContentDescription(itemData.text);
    }

    // === onDraw ===

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outline shows in global edit mode, or in user edit mode for enabled labels only. The
        // non-short-circuit & on booleans gives the same result as &&.
        if (ActivityMain.editMode || enabled & ActivityMain.userEditMode) {

            // Selection is compared by child index in the parent, and the cast requires a
            // RelativeLayout parent; the selected view gets a red outline.
            int pos = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == pos)
                borderPaint.setColor(Color.parseColor("#FF0000"));
            else
                borderPaint.setColor(Color.parseColor("#FFFFFF"));

            // Four lines trace the view bounds, with the right and bottom edges pulled in by one
            // pixel so they fall inside the canvas.
            canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, borderPaint);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, borderPaint);
            canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
        }


        // Concatenating with "" turns a null text into the string "null" instead of throwing.
        String label = itemData.text + "";
        // Integer division centres the text horizontally on textWidth / 2 at baselineY.
        canvas.drawText(label, textWidth / 2, baselineY, textPaint);
    }

    // === onTouchEvent ===

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // Global edit mode consumes every touch event; user edit mode is handled further down, for
        // enabled labels only.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = Calendar.getInstance().getTimeInMillis();
                    if (!dragging) dragging = true;
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    // Hands the view to ActivityMain's selection, which onDraw then compares by
                    // child index.
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    long now = Calendar.getInstance().getTimeInMillis();
                    // Ignoring moves for the first 300 ms after touch-down lets a tap with small
                    // jitter stay a tap.
                    if (now - lastTouchTime > 300) {

                        int step = ActivityMain.gridStep;
                        // A grid step below 1 is forced to 1, which avoids dividing by zero and
                        // leaves positions unsnapped.
                        if (step < 1) step = 1;

                        // The new left edge is the finger's position in the parent minus the grab
                        // offset: getX 100, event.getX 40 and offset 10 give 130.
                        dragX = (event.getX() + getX() - touchOffsetX);
                        dragY = (event.getY() + getY() - touchOffsetY);

                        // Truncation snaps to the grid; with step 20, 130 becomes 120.
                        dragX = (int) (dragX / step) * step;
                        dragY = (int) (dragY / step) * step;

                        if (dragX < 0) dragX = 0;
                        // The right limit compares the view's midpoint with the parent width. When
                        // the midpoint passes it, x snaps to the last grid position where the
                        // whole view fits.
                        if ((getWidth() / 2) + dragX > ((View) getParent()).getWidth()) {
                            dragX = (int) ((((View) getParent()).getWidth() - getWidth()) / step) * step;
                        }
                        // Only negative y is reset; no lower edge is applied.
                        if (dragY < 0) dragY = 0;

                        // The record changes in memory on every move; the database sees the
                        // position only on ACTION_UP.
                        this.itemData.x = dragX;
                        this.itemData.y = dragY;

                        // 🔹 εμφάνιση τελικών θέσεων (μόνο οπτικά)
                        ViewPropertyAnimator animator = animate().x(dragX);

                        ThrowUtils.animateY(animator, dragY, 0L);

                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Every lift in this mode passes -1 to updateSelection.
                    ActivityMain.updateSelection(-1);
                    ClassDatabase db = new ClassDatabase(context);
                    // Writes the view's current getX and getY rather than itemData.x and y; these
                    // can lag the record while the move animation runs.
                    db.updateTextPosition(getX(), getY(), itemData.id);
                    now = Calendar.getInstance().getTimeInMillis();
                    dragging = false;
                    // A lift within 300 ms of touch-down is treated as a tap and opens the item
                    // editor, provided AppUtils.isEditAllowed agrees.
                    if (now - lastTouchTime < 300) {
                        if (AppUtils.isEditAllowed()) {
                            new ItemEditor(context).editTextItem(this);
                        }
                    }
                    break;

            }
            // Stops the parent from intercepting the rest of the gesture, and returning true keeps
            // the move and up events coming here.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {

            if (enabled & ActivityMain.userEditMode) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = Calendar.getInstance().getTimeInMillis();
                        if (!dragging) dragging = true;
                        touchOffsetX = event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        long now = Calendar.getInstance().getTimeInMillis();
                        if (now - lastTouchTime > 300) {

                            // Snapping is finer here at a quarter of the grid step (20 becomes 5),
                            // with the same floor of 1.
                            int step = ActivityMain.gridStep/4;
                            if (step < 1) step = 1;

                            dragX = (event.getX() + getX() - touchOffsetX);
                            // Y stays at the current position, so users can only slide the label
                            // sideways.
                            dragY = getY();

                            dragX = (int) (dragX / step) * step;

                            if (dragX < 0) dragX = 0;
                            // Unlike global edit mode, this limit tests the right edge, keeping
                            // the whole label inside the parent.
                            if (dragX + getWidth() > ((View) getParent()).getWidth()) {
                                dragX = (int) ((((View) getParent()).getWidth() - getWidth()) / step) * step;
                            }

                            this.itemData.x = dragX;
                            this.itemData.y = dragY;

                            // 🔹 εμφάνιση τελικών θέσεων (μόνο οπτικά)
                            ViewPropertyAnimator animator = animate().x(dragX);

                            ThrowUtils.animateY(animator, dragY, 0L);

                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        // This path makes no updateSelection call, unlike the global edit mode
                        // path.
                        ClassDatabase db = new ClassDatabase(context);
                        db.updateTextPosition(getX(), getY(), itemData.id);
                        now = Calendar.getInstance().getTimeInMillis();
                        dragging = false;
                        if (now - lastTouchTime < 300) {
                            if (AppUtils.isEditAllowed()) {
                                if (enabled) {
                                    // A quick tap on an enabled label opens a dialog prefilled
                                    // with the current text; the OK handler gets this widget, the
                                    // field and the dialog.
                                    final Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_user_settings_text);
                                    EditText ET_userText = (EditText) ViewDbUtils.findDialogView(dialog, 3, R.id.ET_userText);
                                    ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
                                    ET_userText.setText(itemData.text);
                                    IV_ok.setOnTouchListener(AppUtils.touchEffect);
                                    IV_ok.setOnClickListener(new TextEditSaveListener(this,ET_userText, dialog));
                                    ImageView IV_close = (ImageView) dialog.findViewById(R.id.IV_back);
                                    IV_close.setOnTouchListener(AppUtils.touchEffect);
                                    IV_close.setOnClickListener(new TextEditBackListener(dialog));
                                    dialog.show();
                                }
                            }
                        }
                        break;

                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }else{
                // Outside both edit modes, or for a disabled label, the event is not consumed, so
                // the view receives no further events of that gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        }
    }

    // === Διαγραφή / Επεξεργασία ===

    @Override
    public final void onDestroy() {
        // Opens the item editor on this label; the row delete and view removal happen in onAttach.
        ItemEditor itemEditor = new ItemEditor(context);
        itemEditor.editTextItem(this);
    }

    @Override
    public final void onAttach() {

        // Deletes the label's row from the text table, then removes the view from its
        // RelativeLayout parent; a failing delete is swallowed, and the view is removed anyway.
        SQLiteOpenHelper dbHelper = new ClassDatabase(context);
        int id = itemData.id;
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // MessageHelper.concatWithInt receives the id plus the statement text that goes before and
        // after it.
        String sql = MessageHelper.concatWithInt(id, "DELETE FROM text where ID='", "'");
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (Exception ignored) {
        }
        sqLiteDatabase.close();
        ((RelativeLayout) getParent()).removeView(this);
    }

    @Override
    public final boolean isValid() {
        // Reports the enabledFlag state cached by onUpdate.
        return enabled;
    }
}
