/*
 * Draws one line of text at a stored panel position and lets the user move it or change it.
 * setSettings copies the font and position from io, rebuilds the paints through initPaint, and
 * derives the text box, the baseline and the size of the modify icon. onDraw centers the text in
 * that box. In edit mode, or in modify mode when io allows user changes, it also draws a frame
 * that turns red when this view is the selected child. onTouchEvent drags the view on a grid,
 * writes the position to the database on release, and opens a dialog on a short tap.
 * showUserSettingsDialog replaces the text, stores it and resizes the view.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class CustomView_text extends CustomView_base implements View.OnClickListener {

    public ClassComponentText io;

    Paint paintText;
    Paint paintFrame;
    int sizeOfText = 35;
    int typeOfText = 0;
    int colorOfText = 0;
    String fontOfText = "0";
    /**
     * Width and height of the text box in pixels, derived in setSettings. The view's layout may be
     * larger than this box, but drawing is centered on DX/2.
     */
    int DX = 30;
    int DY = 80;
    Bitmap transparentBitmap;

    int modifyIconDX;
    int modifyIconDY;
    private Bitmap modifyIcon;
    boolean hasModifySettings = false;


    /**
     * Baseline used by drawText, set to 0.73 of DY.
     */
    float textY = 0;
    private Context context;
    /**
     * startClickTime holds the ACTION_DOWN time. A release within MAX_CLICK_DURATION milliseconds
     * of it counts as a tap rather than a drag.
     */
    boolean clickDown = false;
    long startClickTime = 0;
    private static final int MAX_CLICK_DURATION = 300;

    public CustomView_text(Context context_, final ClassComponentText io_) {
        super(context_);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.context = context_;
        this.io = io_;
        this.setWillNotDraw(false);
        try {
            // The icon is decoded once here and is null after an out-of-memory error. setSettings
            // rescales it only while it is non-null, so a failure here stays permanent.
            modifyIcon = BitmapFactory.decodeResource(context_.getResources(), R.drawable.modify_icon);
        } catch (OutOfMemoryError e) {
            modifyIcon = null;
        }
        setSettings();
    }

    /**
     * Unlike the other constructor, this one registers no click listener and does not call
     * setSettings. DX, DY and textY keep their field defaults until setSettings runs.
     */
    public CustomView_text(Context context_, AttributeSet attributeSet, ClassComponentText io_) {
        super(context_, attributeSet);
        super.setClickable(true);
        this.context = context_;
        this.io = io_;
        initPaint();
    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);

        this.sizeOfText = io.fontSize;
        this.colorOfText = io.fontColor;
        this.typeOfText = io.fontType;
        initPaint();
        String txt = io.textValue;
        Rect bounds = new Rect();
        paintText.getTextBounds(txt, 0, txt.length(), bounds);
        // The width is the measured text width plus 10%, truncated: 200 px of text gives 220.
        // Empty text measures 0 and is raised to the floor of 10 below.
        DX = (int) (bounds.width() + bounds.width() * 0.1);
        bounds = new Rect();
        paintText.getTextBounds("Qg", 0, 2, bounds);// get height ascending
        // The height comes from the font size rather than from measured bounds: a size of 35 gives
        // 35 + (int) 10.5 = 45.
        DY = io.fontSize + (int) (io.fontSize * 0.3);

        if (DX < 10)
            DX = 10;
        if (DY < 10)
            DY = 10;
        // For example, DY 45 gives a baseline of 32.85.
        textY = (float) (DY * 0.73);


        // The layout is at least minViewDX wide and at least half of minViewDY tall, so a small
        // text still gets a usable touch area.
        int widthView = DX;
        if (widthView < ActivityMain.minViewDX)
            widthView = ActivityMain.minViewDX;

        int heightView = DY;
        if (heightView < ActivityMain.minViewDY / 2)
            heightView = ActivityMain.minViewDY / 2;

        setLayoutParams(new RelativeLayout.LayoutParams(widthView, heightView));

        this.setX((float) io.x);
        this.setY((float) io.y);

        try {
            // A fully transparent bitmap the same size as the text box. It is null after an
            // out-of-memory error.
            transparentBitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
            transparentBitmap.eraseColor(Color.TRANSPARENT);
        } catch (OutOfMemoryError e) {
            transparentBitmap = null;
        }

        // User changes are allowed only when changeTextUserAllow is exactly 1. Any other value
        // disables the modify-mode frame, dragging and dialog.
        if (io.changeTextUserAllow == 1)
            hasModifySettings = true;
        else
            hasModifySettings = false;
// Modify button icon
        modifyIconDX = PublicVoids.dpToPx(20);
        // The icon is a square whose side is the smallest of 20 dp, DX and DY. If 20 dp is 60 px,
        // DX is 220 and DY is 45, both sides become 45.
        modifyIconDY = PublicVoids.dpToPx(20);
        if (modifyIconDX > DX)
            modifyIconDX = DX;
        if (modifyIconDY > DY)
            modifyIconDY = DY;
        if (modifyIconDX < modifyIconDY)
            modifyIconDY = modifyIconDX;
        else if (modifyIconDX > modifyIconDY)
            modifyIconDX = modifyIconDY;

        if (modifyIcon != null) {
            try {
                // Scaled from the resource each time, not from the copy an earlier call shrank.
                modifyIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.modify_icon), modifyIconDX, modifyIconDY, false);
            } catch (OutOfMemoryError e) {
                modifyIcon = null;
            }
        }

        // The current text is exposed to accessibility services.
        setContentDescription(io.textValue);
    }

    /**
     * Text is drawn at 80% of sizeOfText, so 35 becomes 28 px. Center alignment makes the x passed
     * to drawText the middle of the text. The typeface is chosen from io.fontID and typeOfText.
     */
    public void initPaint() {
// Paint for text Value
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize((float) (sizeOfText * 0.8));
        paintText.setColor(io.fontColor);
        Typeface font = ClassSelectorFont.getFontByID(context, io.fontID, typeOfText);
        paintText.setTypeface(font);
// Paint for Frame
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((ActivityMain.editMode) || (hasModifySettings & ActivityMain.modifyMode)) {
            // The view's index in its parent is compared with ActivityMain.selectedView. The cast
            // requires the parent to be a RelativeLayout.
            int childCount = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == childCount)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // The four edges are drawn with the right and bottom edges inset by one pixel so that
            // they stay inside the view.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }

        // Concatenating with "" draws a null textValue as the word null instead of throwing.
        canvas.drawText(io.textValue + "", DX / 2, textY, paintText);
    }

    private float dX;
    private float dY;
    /**
     * x0 and y0 hold the touch point inside the view at ACTION_DOWN. dX and dY hold the snapped
     * target position.
     */
    private float x0, y0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the position is saved. The
                    // save also happens for a tap, before the settings dialog opens.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context);
                    db.updateTextPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context).showDialog_Text_setting(this);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    // Selecting this view makes onDraw frame it in red.
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    // Movement is ignored until startMoveDelay has passed since ACTION_DOWN, so a
                    // short tap does not shift the view.
                    if ((curTime - startClickTime) > startMoveDelay) {
                        int gridSize = ActivityMain.gridSize;
                        // Forcing gridSize to at least 1 keeps the division below from dividing by
                        // zero.
                        if (gridSize < 1) gridSize = 1;
                        // The new left edge is the current X plus the finger's offset from the
                        // down point, truncated to a grid multiple. X 100, touch at 37 and x0 10
                        // give 127, which snaps to 120 on a grid of 20.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / gridSize)) * gridSize;
                        dY = ((int) (dY / gridSize)) * gridSize;
                        if (dX < 0.) dX = 0.f;
                        // Integer division snaps the right-edge clamp down to the grid. A parent
                        // 1000 wide and a view 230 wide give 770 / 20 * 20 = 760.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / gridSize * gridSize;
                        if (dY < 0.) dY = 0.f;
                        // io follows the drag live, but the database is written only on ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        // A zero-duration animation moves the view at once.
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
            }
            // Stops the parent from taking over the gesture, for example by scrolling, while the
            // view handles it.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else if (hasModifySettings & ActivityMain.modifyMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    ClassDatabase db = new ClassDatabase(context);
                    db.updateTextPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        showUserSettingsDialog();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    // y0 is not recorded because dY is fixed to the current Y.
                    x0 = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    if ((curTime - startClickTime) > startMoveDelay) {
                        int gridSize = ActivityMain.gridSize / 4;
                        if (gridSize < 1) gridSize = 1;
                        dX = getX() + event.getX() - x0;
                        dY = getY();
                        dX = ((int) (dX / gridSize)) * gridSize;
                        if (dX < 0.) dX = 0.f;
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / gridSize * gridSize;
                        io.x = dX;
                        io.y = dY;
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            // Returning false leaves touches unhandled when neither mode applies.
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    @Override
    public void onDelete() {
        ClassDatabase db = new ClassDatabase(context);
        db.deleteText(io.ID);
        super.onDestroy();
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public void lifePulse() {
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertText(io);
    }

    /**
     * The clone gets the new panel ID and is inserted first. A view is built only for a positive
     * row ID; otherwise the method returns null.
     */
    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int serverID, int oldServerID) {
        try {
            ClassComponentText item = (ClassComponentText) io.clone();
            item.panelID = panelID;
            long id = db.insertText(item);
            if (id > 0) {
                item.ID = (int) id;
                return new CustomView_text(this.context, item);
            }
        } catch (CloneNotSupportedException ignored) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase con) {
        this.io.viewOrder = order;
        con.updateText_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return this.io.viewOrder;
    }

    @Override
    public boolean hasModifiedParameters() {
        return hasModifySettings;
    }

    public void showUserSettingsDialog() {
        // Does nothing unless io allows user changes.
        if (!hasModifySettings)
            return;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_user_settings_text);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_userText = (EditText) dialog.findViewById(R.id.ET_userText);

        final ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
        // The field is prefilled with the current text.
        ET_userText.setText(io.textValue);

        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String txt = ET_userText.getText().toString();

                ClassDatabase db = new ClassDatabase(context);
                // The new text is written to the database before io and the content description
                // change.
                db.updateUserText(io.ID, txt);
                io.textValue = txt;
                setContentDescription(io.textValue);


                // Here DY comes from the measured text height plus 30%, unlike setSettings, which
                // uses the font size, and textY is left unchanged. Bounds of 180 by 30 give a box
                // of 198 by 39.
                Rect bounds = new Rect();
                paintText.getTextBounds(io.textValue, 0, io.textValue.length(), bounds);
                DX = (int) (bounds.width() + bounds.width() * 0.1);
                DY = (int) (bounds.height() + bounds.height() * 0.3);

                if (DX < 10)
                    DX = 10;
                if (DY < 10)
                    DY = 10;


                int widthView = DX;
                if (widthView < ActivityMain.minViewDX)
                    widthView = ActivityMain.minViewDX;

                int heightView = DY;
                if (heightView < ActivityMain.minViewDY / 2)
                    heightView = ActivityMain.minViewDY / 2;
                // The layout height is 1.5 times the clamped height, so a DY of 39 above half of
                // minViewDY gives a height of 58.
                setLayoutParams(new RelativeLayout.LayoutParams(widthView, (int) (heightView * 1.5)));

                dialog.dismiss();
            }
        });
        ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
        backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings settings = new Class_IO_settings(context);
        settings.showDialog_Text_setting(this);
    }

    @Override
    public int getType() {
        return 7000;
    }
}
