/*
 * A panel widget that shows a stored picture, can hide or show it from a polled pin value, and can
 * be dragged in edit mode. setSettings copies position, size, background bitmap and visibility
 * rules from the io component. lifePulse reads the pin value and switches visibility through
 * isImageVisible, while getInfoCommandList hands the poll command to the caller at most once per
 * refresh interval. In edit mode a touch drags the view on the grid and saves its position, and a
 * short tap opens the settings dialog; in modify mode a touch opens an image picker whose result
 * is stored as the user image. saveToPanel and cloneOfWidget copy the component together with both
 * of its bitmaps into a database.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_image extends CustomView_base implements View.OnClickListener {


    private float dX, dY;
    private Context context_;
    /**
     * An ACTION_UP that comes less than this many milliseconds after ACTION_DOWN counts as a tap
     * and opens the settings dialog, rather than only ending a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;//em milliseconds
    double visibleMemoryValue = 0;
    /**
     * Starts different from visibleMemoryValue's 0, so a first pulse that reads 0 still counts as
     * a change and applies visibility; onConnect resets it to another non-zero value for the same
     * effect.
     */
    double visibleMemoryValueOld = 0.0054454;
    /**
     * Holds the last applied hidden state, not a visible state; lifePulse compares isHidden to it
     * so setVisibility runs only on a real change.
     */
    boolean visibleOld = false;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    boolean hasModifySettings = false;
    /**
     * Poll interval in milliseconds handed to getInfoCommandList; -1000 turns polling off and
     * -2000 allows a single poll.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    ArrayList<Bitmap> bmpList = null;
    ClassDatabase controller;

    boolean clickDown = false;
    long startClickTime = 0;
    public ClassComponentImage io;
    /**
     * Widget size from io, used to scale the background and any picked image; the layout size may
     * be raised above it.
     */
    private int DX, DY;
    private Bitmap modifyIcon;
    int modifyIconDX, modifyIconDY;
    Paint paint;
    Paint paintFrame;

    public CustomView_image(Context context, ClassComponentImage io_) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);
        io = io_;
        context_ = context;
        controller = new ClassDatabase(context_);
        setX((float) io.x);
        setY((float) io.y);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));


        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX = io.width;
        DY = io.height;
        if (DX < 5) DX = 5;
        if (DY < 1) DY = 2;
        // Only the layout size is raised to ActivityMain's minimum, while the bitmap is still
        // requested at DX by DY.
        int DX_ = DX;
        int DY_ = DY;
        if (DX_ < ActivityMain.minViewDX) DX_ = ActivityMain.minViewDX;
        if (DY_ < ActivityMain.minViewDY) DY_ = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(DX_, DY_));

        Drawable bitmapDrawable = null;
        // userImageState 1 is set after the user picks an image, so that image replaces the
        // default one from then on.
        if (io.userImageState == 1)
            bitmapDrawable = controller.getBitmapDrawableResized(io.userImageID, DX, DY);
        else bitmapDrawable = controller.getBitmapDrawableResized(io.defaultImageID, DX, DY);
        // A null drawable leaves the previous background in place.
        if (bitmapDrawable != null) this.setBackground(bitmapDrawable);
        if (io.changeImageUserAllow == 1) hasModifySettings = true;
        else hasModifySettings = false;
        // The modify icon is made square: 20dp per side, capped by the widget size, then both
        // sides take the smaller one. E.g. 40px from dpToPx, DX 100 and DY 30 give 40 and 30, then
        // 30 by 30.
        modifyIconDX = PublicVoids.dpToPx(20);
        modifyIconDY = PublicVoids.dpToPx(20);
        if (modifyIconDX > DX) modifyIconDX = DX;
        if (modifyIconDY > DY) modifyIconDY = DY;
        if (modifyIconDX < modifyIconDY) modifyIconDY = modifyIconDX;
        else if (modifyIconDX > modifyIconDY) modifyIconDX = modifyIconDY;
        if (modifyIcon != null)
            try {
                modifyIcon = Bitmap.createScaledBitmap(modifyIcon, modifyIconDX, modifyIconDY, false);
            } catch (OutOfMemoryError outOfMemoryError) {
                modifyIcon = null;
            }
        if (io.visiblePinMode == -1) {
            visibleMemoryValue = 0;
            isHidden=false;
        }
        // A hidden image stays visible in edit mode, where it can still be selected and dragged.
        if (isHidden & ! ActivityMain.editMode) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        initInfoCommandList();

        if (io.visiblePinMode >= 0)
            widgetRefreshTime = io.refreshTime;
        else widgetRefreshTime = -1000;//values not refreshed

        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame shows in edit mode, or in modify mode when the image may be changed; the cast
        // requires a RelativeLayout parent, and the view whose child index matches selectedView
        // gets a red frame.
        if (ActivityMain.editMode || (hasModifySettings & ActivityMain.modifyMode)) {

            RelativeLayout parent = (RelativeLayout) getParent();
            int viewIndex = parent.indexOfChild(this);
            if (ActivityMain.selectedView == viewIndex)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            // The right and bottom lines sit at width-1 and height-1 so they fall inside the
            // view's bounds.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

        }

    }

    /**
     * Touch point within the view at ACTION_DOWN; a move adds the current point's offset from it
     * to the view position.
     */
    private float x0, y0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every event is consumed and the parent is told not to intercept, so a
        // scrolling parent does not steal the drag.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;

                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_MOVE:
                    long now = Calendar.getInstance().getTimeInMillis();
                    // Moves within startMoveDelay milliseconds of the press are ignored, so a tap
                    // does not nudge the view.
                    if (now - startClickTime <= startMoveDelay) {
                        break;
                    }
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;
                    // Snaps down to the grid: getX 100, event.getX 37 and x0 10 give 127; with
                    // grid 20, (int)(6.35) is 6, so x becomes 120.
                    dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                    dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                    // At most half the view may leave the left or top edge; past the right edge
                    // plus one grid step, it is pinned with its centre on the parent's right edge.
                    if (dX < -getWidth()/2) {
                        dX = -getWidth()/2;
                    }
                    if (dX + getWidth()/2 > ((View) getParent()).getWidth() + ActivityMain.gridSize/1)
                        dX = ((View) getParent()).getWidth() - getWidth()/2;

                    if (dY < -getHeight()/2)
                        dY = -getHeight()/2;
                    // io follows the drag at once, but the database is written only on ACTION_UP.
                    io.x = dX;
                    io.y = dY;
                    animate()
                            .x(dX)
                            .y(dY)
                            .setDuration(0)
                            .start();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:

                    ActivityMain.reCalculatePanelHeight(-1);
                    // The saved position is the snapped one the view was moved to during the drag.
                    controller.updateImagePosition(io.ID, getX(), getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogImageSetting(this);

                        }
                    }
                    break;
                default:
                    break;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            int eventAction = event.getAction();
            // The event still goes to super, so the click listener keeps working after the picker
            // opens.
            if (eventAction == MotionEvent.ACTION_DOWN & (hasModifySettings & ActivityMain.modifyMode)) {
                showDialogUserSelectImage();
            }
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void lifePulse() {
        if (io.visiblePinMode >= 0) {
            visibleMemoryValue = ActivityMain.getPinValue(io.visiblePinMode, io.visiblePin, io.visibleServerID, io.unitID, io.functionID);
            // Only a changed reading is evaluated; a reading equal to the fixed constant below
            // skips the visibility update but still becomes the old value.
            if (visibleMemoryValue != visibleMemoryValueOld) {
                if (visibleMemoryValue != Double.valueOf(0.000000000165656)) {
                    boolean visible = isImageVisible(visibleMemoryValue, io.value1, io.value2, io.compareState);
                    isHidden = !visible;
                    if (isHidden != visibleOld) {
                        visibleOld = isHidden;
                        if (isHidden & !ActivityMain.editMode)
                            setVisibility(View.INVISIBLE);
                        else setVisibility(View.VISIBLE);
                        invalidate();

                    }
                }
                visibleMemoryValueOld = visibleMemoryValue;
            }
        }
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.visiblePinMode >= 0) {
            // Memory and retentive memory pins get no poll command; lifePulse still reads them
            // through getPinValue.
            if (io.visiblePinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY & io.visiblePinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) {
                infoCommandList.add(new ClassCommandMini(io.visibleServerID, io.visiblePinMode, io.visiblePin, 1, io.unitID, io.visibleRegisterFormat, io.functionID));
            }
        }
    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        // Example with interval 1000: time 5000 beats nextRefreshTime 0, so it becomes 6000 and
        // the list is returned; time 5500 gets null. The returned list is the field itself, and
        // initInfoCommandList clears and refills it.
        if (serverID != io.visibleServerID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            // After one poll, -2000 becomes -1000, so every later call gets null until setSettings
            // runs again.
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;

        } else return null;
    }


    @Override
    public void onDelete() {
        // If deleteImage or the cast throws, the exception is swallowed and the view stays in its
        // parent.
        try {
            controller.deleteImage(io.ID, io.defaultImageID, io.userImageID);
            ((RelativeLayout) getParent()).removeView(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void saveToPanel(ClassDatabase controller_copyPanel) {
        try {
            // Both bitmaps get new rows in the target database, and only the clone takes the new
            // IDs; a clone failure silently saves nothing.
            ClassComponentImage io1 = (ClassComponentImage) io.clone();
            Bitmap defaultImage = controller.getBitmap(io.defaultImageID);
            Bitmap userImage = controller.getBitmap(io.userImageID);
            long defaultImageID = controller_copyPanel.insertBitmap(defaultImage);
            long userImageID = controller_copyPanel.insertBitmap(userImage);
            io1.defaultImageID = (int) defaultImageID;
            io1.userImageID = (int) userImageID;
            controller_copyPanel.insertImage(io1);
        } catch (CloneNotSupportedException e) {
        }
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int newServerID, int replacedServerID) {
        try {
            ClassComponentImage io1 = (ClassComponentImage) io.clone();
            io1.panelID = panelID;

            // Server IDs are remapped only when both are positive and different.
            if ((newServerID != replacedServerID) & (newServerID > 0 & replacedServerID > 0)) {
                if (io1.visibleServerID == replacedServerID) io1.visibleServerID = newServerID;
            }

            long lastInsertedID = 0;
            // The bitmaps are copied inside this view's own database, while the image row goes
            // through the controller passed in; a non-positive insert ID returns null.
            Bitmap defaultImage = this.controller.getBitmap(io.defaultImageID);
            Bitmap userImage = this.controller.getBitmap(io.userImageID);
            long defaultImageID = this.controller.insertBitmap(defaultImage);
            long userImageID = this.controller.insertBitmap(userImage);
            io1.defaultImageID = (int) defaultImageID;
            io1.userImageID = (int) userImageID;
            lastInsertedID = controller.insertImage(io1);
            if (lastInsertedID > 0) {
                io1.ID = (int) lastInsertedID;
                return new CustomView_image(context_, io1);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder = viewOrder;
        controller.updateImage_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getType() {
        return 12000;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        initInfoCommandList();
        // Resetting both values makes the next pulse re-evaluate visibility and the next
        // getInfoCommandList call poll at once.
        visibleMemoryValueOld = 0.005454535;
        nextRefreshTime = 0;
    }

    @Override
    public boolean hasModifiedParameters() {
        return hasModifySettings;
    }

    private void showDialogUserSelectImage() {
        // Prevents a second picker while one is already open.
        if (ClassSelectorLoadImageDialog.isShown) return;
        new ClassSelectorLoadImageDialog(context_, new ClassSelectorLoadImageDialog.LoadImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap resultImage) {
                if (resultImage != null) {
                    // The picked image is scaled to DX by DY and written over the userImageID row;
                    // only when the save returns a positive ID are the background, the stored
                    // state and io.userImageState changed, so setSettings loads it later.
                    resultImage = Bitmap.createScaledBitmap(resultImage, DX, DY, true);
                    if (resultImage != null) {
                        long savedID = controller.updateBitmap(io.userImageID, resultImage);
                        if (savedID > 0) {
                            PublicVoids.showToast(context_, context_.getResources().getString(R.string.load_save_file_saved));
                            try {
                                setBackground(new BitmapDrawable(context_.getResources(), resultImage));
                                controller.updateImageUserImageState(io.ID, 1);
                                io.userImageState = 1;
                            } catch (Exception e) {
                            }
                            invalidate();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogImageSetting(this);
    }

    /**
     * compareState 0 to 5 compare against value1 only; 6 is the inclusive range value1 to value2,
     * 7 is outside it, and any other state hides the image. E.g. value 5, value1 2, value2 4: case
     * 6 is false, case 7 is true.
     */
    private boolean isImageVisible(double value, double value1, double value2, int compareState) {
        switch (compareState) {
            case 0:
                if (value == value1) return true;
                else return false;
            case 1:
                if (value != value1) return true;
                else return false;
            case 2:
                if (value >= value1) return true;
                else return false;
            case 3:
                if (value <= value1) return true;
                else return false;
            case 4:
                if (value > value1) return true;
                else return false;
            case 5:
                if (value < value1) return true;
                else return false;
            case 6:
                if (value >= value1 & value <= value2) return true;
                else return false;
            case 7:
                if (value < value1 | value > value2) return true;
                else return false;
            default:
                return false;
        }

    }


}
