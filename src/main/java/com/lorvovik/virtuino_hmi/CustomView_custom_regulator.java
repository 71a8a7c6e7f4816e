/*
 * A rotary knob widget that draws a border image with a rotating button image and optional arcs,
 * mapping a value between a lower and an upper limit onto a rotation angle. The constructor runs
 * setSettings, which loads and scales bitmaps from the io descriptor and prebuilds a background
 * buffer; onDraw copies that buffer and rotates the button by the current value. In run mode,
 * dragging the button turns finger angle changes into value changes and sends them on, throttled
 * by moveDelay and a delayed runnable; in edit mode, a drag moves the widget on a grid and a short
 * tap opens its settings dialog. lifePulse polls the value, the disabled/hidden state and the
 * limit pins, and does nothing while a drag is active; getInfoCommandList hands out the read
 * command at the refresh interval.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The class regulator draws a view according to the user and handles for changing the value assigned to its memory/pin
 */
public class CustomView_custom_regulator extends CustomView_base implements View.OnClickListener {
    /**
     * In edit mode, a press released sooner than this many ms after ACTION_DOWN opens the settings
     * dialog instead of counting as a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Descriptor whose fields drive every setting; touch and edit code write x, y, serverID and
     * viewOrder back into it.
     */
    public ClassComponentCustomRegulator io;
    private Context context_;
    /* The variables below are initialized according to the properties defined in the object io*/
    private int DX, DY;
    private Bitmap bmpBackground, bmpButton, bmpBorder, bitmap_no_server;
    /**
     * Touch-down point in view coordinates: the drag offset in edit mode, and the hit test against
     * the button box in run mode.
     */
    private float x0, y0;
    float dX, dY;
    /**
     * Sign (-1 or 1) of the previous move's angle change; it starts at 0, so no move changes the
     * value until one direction has been recorded.
     */
    private float rotationDrection;
    /**
     * Shifted touch angle in radians of the last processed touch point (see the ACTION_DOWN
     * handling for the frame).
     */
    private float startGonia = 0;
    /**
     * Bounding box of the scaled button image in view pixels; a run-mode drag only starts inside
     * it.
     */
    private float x_master, y_master, dx_master, dy_master;
    Rect valueArea, valueArea2;
    /**
     * Rotation pivot in view pixels: the io.centerX/centerY fractions times DX/DY.
     */
    float centerX, centerY;
    Paint paint, paintFrame, paintLaserDeactive, paintLaser;
    RectF laserRect;
    ClassDatabase controller;
    /**
     * True from a touch-down on the button until 200 ms after release; while it is true, lifePulse
     * does not let polled values overwrite the knob.
     */
    private boolean moveMaster = false;

    /* The variables below define the regulator value and the limits up and down*/
    private double limitUp; //up range of acceptable values
    private double limitDown;  //down range of acceptable values
    private double valueRange = 255.0;  // memory variable for the range of acceptable values ( up - down)
    private double analogValue = 0;   // memory variable used to hold the analog value read from the pin and the value written on the pin
    double analogValueOld = -1; // used to match analogValue in order to find if it is changed
    int servertype = 0;  //the type of server connect with the current pin as it defined in the setting page
    int moveDelay = 100;  // used when the regulator sends instant commands, minimum time in ms between two messages to the server
    String symbolText = "";  // the symbol text of the current object
    boolean isDisabled = false;
    boolean drawLaser = true;
    /**
     * setSettings overwrites rotationAngle with instumentAngle in radians; the initial value is
     * close to 240 degrees in radians.
     */
    float startAngle = 0, instumentAngle = 240, rotationAngle = (float) (4.186);
    double disabledValueOld = 0;
    /**
     * Read commands handed to the poller; holds at most one entry, and none for memory pin modes.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Milliseconds between reads; -1000 disables reading, and -2000 allows one read and then turns
     * into -1000.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * Set only for a full 360 degree sweep with io.continuousRotation 1; the value then wraps past
     * the limits instead of clamping.
     */
    boolean continousRotation = false;
    boolean clickDown=false;
    long startClickTime = 0;

    /**
     * Only positions the view from io_ and registers itself as click listener; no settings are
     * loaded here.
     */
    public CustomView_custom_regulator(Context context, AttributeSet attrs, ClassComponentAnalogOutput io_) {
        super(context, attrs);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.setX((float) io_.x);
        this.setY((float) io_.y);
    }

    /**
     * controller must exist before setSettings, which reads the server type and custom bitmaps
     * through it.
     */
    public CustomView_custom_regulator(Context context, ClassComponentCustomRegulator io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        context_ = context;
        controller = new ClassDatabase(context_);
        io = io_;
        this.setX((float) io_.x);
        this.setY((float) io_.y);
        // Decoded at full size here; setSettings replaces it with a scaled copy.
        bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        valueArea = new Rect();
        valueArea2 = new Rect();
        setSettings();
    }

    /**
     * Can be rerun after a settings change, and the order matters: the border image fixes DY, DX
     * sizes the button, and the button size feeds the arc geometry built in getbackground.
     */
    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        Resources resources = getResources();
        servertype = controller.getServerType(io.serverID);
        limitDown = io.startValue;
        limitUp = io.endValue;
        // Zero or negative when endValue is not above startValue; onDraw handles a zero range
        // separately.
        valueRange = limitUp - limitDown;

        Integer[] regulatorsButtonImages=ClassImages.regulatorButton;
        Integer[] regulatorsBackgroundImages=ClassImages.regulatorBackground;
        if (io.basicMode==1) {
            regulatorsButtonImages=ClassImages.regulatorButtonBasic;
            regulatorsBackgroundImages=ClassImages.regulatorBackgroundBasic;
        }

        io.backgroundBmp = null;
        int imageID = io.imagesDefaultID;
        // An out-of-range built-in index falls back to 0; in non-basic mode index 0 uses the
        // transparent frame resource instead of the array entry.
        if (imageID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {  // if it is the default image
            if ((imageID < 0) || (imageID >= regulatorsBackgroundImages.length
                    )) imageID = 0;
            // E.g. imageID 0 with basicMode 0 decodes volume_frame_clear, while imageID 0 with
            // basicMode 1 decodes regulatorsBackgroundImages[0].
            boolean transparent=(imageID==0);
            try {
                transparent&=(io.basicMode==0);
                if (transparent) io.backgroundBmp =  BitmapFactory.decodeResource(resources, R.drawable.volume_frame_clear);
                else io.backgroundBmp = BitmapFactory.decodeResource(resources,  regulatorsBackgroundImages[imageID]);
            } catch (OutOfMemoryError e) {
                // On out of memory there is no border; later steps skip a null border.
                io.backgroundBmp = null;
            }
        } else
            io.backgroundBmp = controller.getBitmap(io.imagesID);

        bmpBorder = io.backgroundBmp;
        io.buttonBmp = null;
        imageID = io.imagesDeedleDefaultID;
        if (imageID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {  // if it is the default image
            if ((imageID < 0) || (imageID >= regulatorsButtonImages.length)) imageID = 0;
            try {
                io.buttonBmp = BitmapFactory.decodeResource(resources,  regulatorsButtonImages[imageID]);

            } catch (OutOfMemoryError e) {
                io.buttonBmp = null;
            }
        } else
            io.buttonBmp = controller.getBitmap(io.imagesNeedleID);
        bmpButton = io.buttonBmp;


        // Height follows the border's aspect ratio, so io.sizeY is ignored when an image exists:
        // sizeX 200 with a 400x300 image gives DY = 0.75 * 200 = 150.
        DX = io.sizeX;
        DY = io.sizeY;
        if (bmpBorder != null) {
            int bmpDX = bmpBorder.getWidth();
            int bmpDY = bmpBorder.getHeight();
            float aspectRatio = (float) (bmpDY) / (float) (bmpDX);
            if ((bmpDX > 0) & (bmpDY > 0)) DY = (int) (aspectRatio * DX);
        }
        // At least 2 px, so createBitmap and createScaledBitmap get a positive size.
        if (DX < 2) DX = 2; // minimum size
        if (DY < 2) DY = 2;
        if (bmpBorder != null) {
            try {
                bmpBorder = Bitmap.createScaledBitmap(bmpBorder, DX, DY, false);
            } catch (OutOfMemoryError e) {
                bmpBorder = null;
            }
        }
        // The layout may be larger than DX x DY so that tiny widgets stay touchable; drawing still
        // uses DX and DY.
        int viewDX = DX;
        int viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // Button width is io.buttonDimension times DX, and its height follows the image's ratio:
        // DX 150 with buttonDimension 0.5 gives 75 px, and a 100x120 image then gives 90 px.
        dx_master = (float) ((io.buttonDimension * DX));
        dy_master = dx_master;
        if (bmpButton != null) {
            int bmpDX = bmpButton.getWidth();
            int bmpDY = bmpButton.getHeight();
            float aspectRatio = (float) (bmpDY) / (float) (bmpDX);
            if ((bmpDX > 0) & (bmpDY > 0)) {
                dy_master = (int) (aspectRatio * dx_master);
            }
        }
        // Button box centred on the pivot; it is computed before the 1 px minimums below.
        x_master = (float) (io.centerX * DX) - dx_master / 2f;
        y_master = (float) (io.centerY * DY) - dy_master / 2f;
        if (dx_master < 1) dx_master = 1; // minimum size
        if (dy_master < 1) dy_master = 1;
        if (bmpButton != null) {
            try {
                bmpButton = Bitmap.createScaledBitmap(bmpButton, (int) (dx_master), (int) (dy_master), false);
            } catch (OutOfMemoryError e) {
                bmpButton = null;
            }
        }
        centerX = (float) (io.centerX * DX);
        centerY = (float) (io.centerY * DY);
        startAngle = (float) (io.startAngle);
        instumentAngle = (float) (io.instumentAngle);
        // Radians form used in onTouchEvent to turn finger radians into value units.
        rotationAngle = (float) (instumentAngle * Math.PI / 180.0);

        // The error icon is at most 20 dp square and never larger than the widget.
        int dxx = PublicVoids.dpToPx(20);
        int dyy = PublicVoids.dpToPx(20);
        if (dxx > DX) dxx = DX;
        if (dyy > DY) dyy = DY;
        // the server error icon is drawn as a square of the smaller side
        int mincc = Math.min(dxx, dyy);
        try {
            bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_server_error), mincc, mincc, false);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        // ------------------ Generate Background view (buffer image) -----------------------------
        try {
            // Besides the buffer, getbackground creates the paints and laserRect used by onDraw,
            // so it must run after dx_master is known.
            bmpBackground = getbackground();
        } catch (OutOfMemoryError e) {
            // A shared placeholder bitmap from ActivityMain stands in when the buffer cannot be
            // allocated.
            bmpBackground = ActivityMain.bitmapOutOfMemory;
        }
        // ----------------------------------------------------------------------------------------

        if (io.symbol.length() > 0) symbolText = io.symbol;
        else symbolText = "";
        // Rebuilt because the pin, mode or server may have changed.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // In edit mode hidden widgets stay visible so they can still be selected and edited.
        if ((isHidden) & (!ActivityMain.editMode)) {
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
        }

        // Wrap-around is only enabled for a full circle, where the lowest and highest values sit
        // at the same angle.
        if ((io.continuousRotation == 1) & (io.instumentAngle == 360))
            continousRotation = true;
        else continousRotation = false;
    }


    /**
     * Renders the scaled border into a DX x DY buffer. The arc radius and width are fractions of
     * the button width: dx_master 75 with lineRadius 0.6 gives a 45 px radius. laserRect is
     * centred on the origin because onDraw draws arcs after translating to the pivot.
     */
    public Bitmap getbackground() {
        Bitmap bmp = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        paintFrame = new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintLaserDeactive = new Paint();
        paintLaserDeactive.setStyle(Paint.Style.STROKE);
        paintLaserDeactive.setAntiAlias(true);
        paintLaserDeactive.setColor(io.routeColorDeactive);
        paintLaser = new Paint();
        paintLaser.setStyle(Paint.Style.STROKE);
        paintLaser.setAntiAlias(true);
        paintLaser.setColor(io.routeColorActive);
        if ((io.lineRadius > 0) & (io.lineWidth > 0)) {
            laserRect = new RectF();
            float radius = (float) ((io.lineRadius * dx_master));
            laserRect.set(-radius, -radius, radius, radius);
            float width = (float) ((io.lineWidth * dx_master));
            paintLaser.setStrokeWidth(width);
            paintLaserDeactive.setStrokeWidth(width);
            drawLaser = true;
        } else drawLaser = false;


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(bmp);
        if (bmpBorder != null)
            canvas.drawBitmap(bmpBorder, 0, 0, paintFrame);
        canvas.translate(centerX, centerY);
        return bmp;
    }


    /**
     * Example: limits 0..100, instumentAngle 240 and value 25 give analogAngle 25/100*240 = 60, so
     * the button is rotated by startAngle + 60 degrees.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bmpBackground, 0, 0, null);
        canvas.translate(0, 0);
        // Clamping writes back into analogValue, so drawing a frame also pins the stored value
        // inside the limits.
        try {
            // write analogValue
            if (valueRange == 0) analogValue = limitDown;
            else {
                if (analogValue < limitDown)
                    analogValue = limitDown;
                else if (analogValue > limitUp) analogValue = limitUp;
            }

            // The origin is moved to the pivot, and save/restore confines the rotation to the
            // button, so the arcs below are drawn unrotated around the pivot.
            canvas.translate(centerX, centerY);
            canvas.save();
            float analogAngle = 0;
            // A zero range has already forced analogValue to limitDown, so this yields angle 0.
            if (valueRange == 0) analogAngle = (float) ((analogValue - limitDown) * instumentAngle);
            else {
                analogAngle = (float) ((analogValue - limitDown) / valueRange * instumentAngle);
            }
            //-----------------------------------------------------------------------
            canvas.rotate(startAngle + analogAngle);
            if (bmpButton != null)
                canvas.drawBitmap(bmpButton, -bmpButton.getWidth() / 2, -bmpButton.getHeight() / 2, null);
            canvas.restore();



            // Android arcs start at 3 o'clock and run clockwise, so adding 270 starts them at 12
            // o'clock, matching an unrotated button. The full inactive sweep is drawn first so
            // that the active part overlays it.
            if (drawLaser)
                canvas.drawArc(laserRect, startAngle + 270, instumentAngle, false, paintLaserDeactive);
            if (drawLaser)
                canvas.drawArc(laserRect, startAngle + 270, analogAngle, false, paintLaser);

            // serverID below 1 means no server is assigned (clearServer sets -1); the canvas is
            // still translated, so the icon's corner sits at the pivot.
            if (io.serverID < 1)
                canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
            // The translation is undone so the frame lines use view coordinates; the selected view
            // gets a red frame and the others a white one.
            if (ActivityMain.editMode) {
                canvas.translate(-centerX, -centerY);
                int thisView = ((RelativeLayout) getParent()).indexOfChild(CustomView_custom_regulator.this);
                if (ActivityMain.selectedView == thisView) paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        /** Touch events for edit mode*/
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Down time used both for tap detection and for the startMoveDelay check
                    // before dragging.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(CustomView_custom_regulator.this);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // The position is saved to the database only on release; during a drag only
                    // io.x and io.y change.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateCustomRegulatorPosition(io.ID, getX(), getY());
                    long elapsedTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (elapsedTime < MAX_CLICK_DURATION)
                        new Class_IO_settings(context_).showDialogCustomRegulatorsSetting(CustomView_custom_regulator.this,io.basicMode);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    // The drag starts only after startMoveDelay ms. The new position is the view
                    // position plus the finger offset from the down point, snapped down to the
                    // grid: gridSize 10, getX 100 and a 27 px move give 127, which snaps to 120.
                    if (endTime - startClickTime > startMoveDelay) {
                        dX = getX() + event.getX() - x0;//this is how much I should translate from the original position.
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        // Kept inside the parent's left, top and right edges.
                        if (dX < 0) dX = 0;
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - (getWidth())) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

                        io.x = dX;
                        io.y = dY;
                        // Zero duration moves the view immediately.
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                }
                break;
            }
            // Keeps the parent from intercepting the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {  // ------------------ touch event for Run mode -------------------------------
            // While disabled (set by lifePulse), run-mode touches go straight to super.
            if (!isDisabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x0 = event.getX();
                        y0 = event.getY();
                        // A drag starts only when the touch lands inside the button's bounding
                        // box.
                        if (((x0 >= x_master) & (x0 <= x_master + dx_master)) & ((y0 >= y_master) & (y0 <= y_master + dy_master))) {
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            float pX = event.getX();
                            float pY = event.getY();
                            // Y is flipped, so atan2 gives a counterclockwise angle from 3 o'clock
                            // in -pi..pi. Adding about pi/2 (or 5pi/2 below -1.57) maps it to
                            // about 0..2pi, counterclockwise from straight below the pivot, with
                            // the seam at 6 o'clock.
                            pX -= centerX;
                            pY = -1 * (pY - centerY);
                            float goniaTouch = (float) Math.atan2(pY, pX);
                            startGonia = goniaTouch;
                            if (goniaTouch > -1.57) startGonia = (float) ((goniaTouch) + 1.57);
                            else startGonia = (float) ((goniaTouch) + 7.85);
                            moveMaster = true;

                        }
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        if (moveMaster) {
                            float x = event.getX() - centerX;
                            float y = -1 * (event.getY() - centerY);
                            float goniaTouch = (float) Math.atan2(y, x);
                            if (goniaTouch > -1.57) goniaTouch = (float) ((goniaTouch) + 1.57);
                            else goniaTouch = (float) ((goniaTouch) + 7.85);
                            // Clockwise finger motion lowers the shifted angle, so a positive
                            // change raises the value by valueRange / rotationAngle per radian:
                            // range 100 over 240 degrees (4.19 rad) moved 0.1 rad clockwise adds
                            // about 2.39.
                            float rotationAngleChange = startGonia - goniaTouch;

                            if (!continousRotation) {
                                // A change is applied only when its sign matches the previous
                                // step, so the first step after a reversal is dropped; so is the
                                // jump of about 2pi when crossing the seam, which has the opposite
                                // sign.
                                if (((rotationAngleChange < 0) & (rotationDrection < 0)) | ((rotationAngleChange > 0) & (rotationDrection > 0))) {
                                    analogValue = (float) (analogValue + valueRange / rotationAngle * rotationAngleChange);

                                }

                                if (analogValue < limitDown) {
                                    analogValue = limitDown;
                                } else if (analogValue > limitUp) analogValue = limitUp;

                            } else {
                                if (((rotationAngleChange < 0) & (rotationDrection < 0)) | ((rotationAngleChange > 0) & (rotationDrection > 0))) {
                                    analogValue = (float) (analogValue + valueRange / rotationAngle * rotationAngleChange);
                                    // Wraps by the overshoot: with limits 0..100, 103 becomes 3
                                    // and -4 becomes 96.
                                    if (analogValue > limitUp) analogValue = (limitDown) + ((analogValue) - limitUp);
                                    else
                                        if (analogValue < limitDown) analogValue = limitUp - (limitDown - analogValue);
                                }
                            }
                            startGonia = goniaTouch;
                            if (rotationAngleChange < 0) rotationDrection = -1;
                            else rotationDrection = 1;
                            invalidate();
                            // startClickTime now holds the time of the last send. If moveDelay ms
                            // have passed, the value goes out now (to the server for moveMode 1,
                            // otherwise to memory only); otherwise a send is scheduled 200 ms
                            // later, so the last position of a fast burst is still delivered.
                            longClickHandler.removeCallbacks(longClickRunnable);
                            if (System.currentTimeMillis() > startClickTime + moveDelay) {
                                if (io.moveMode == 1) sendCommand(analogValue);
                                else
                                    sendCommandToMemory(analogValue);
                                startClickTime = System.currentTimeMillis();
                            } else {
                                longClickHandler.postDelayed(longClickRunnable, 200);
                            }
                            getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Release always sends to the server whatever moveMode is; moveMaster
                        // stays true for another 200 ms so that lifePulse does not put back an
                        // older polled value right away.
                        if (moveMaster) {
                            longClickHandler.removeCallbacks(longClickRunnable);
                            sendCommand(analogValue);
                            waitToWriteValueToMemory();
                        }
                    }
                    break;
                }
            }
        }
        // Unconsumed events go to the base view, which handles clicks.
        return super.onTouchEvent(event);
    }

        /**
         * Created with the Looper of the thread that constructs the view.
         */
        private final Handler longClickHandler = new Handler();
        /**
         * Sends analogValue as it is when the runnable fires, not when it was posted.
         */
        public Runnable longClickRunnable = new Runnable() {
            @Override
            public void run() {
                if (io.moveMode == 1) sendCommand(analogValue);
                else   sendCommandToMemory(analogValue);
            }
        };

    /**
     * Clears moveMaster 200 ms after release, which re-enables polling in lifePulse.
     */
    public void waitToWriteValueToMemory() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                moveMaster=false;
            }
        };
        new Handler().postDelayed(runnable, 200);
    }

    /**
     * Polled periodically; returns at once during a drag. A read equal to the constant 1.65656e-10
     * leaves the value, state and limits unchanged. One disabled-pin value is compared with both
     * the disabled and the hidden state, and it can match both.
     */
    @Override
    public void lifePulse() {
        double value;
        if (moveMaster) return;
        value = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if (value != analogValue) {
            if (value != 1.65656e-10) {
                analogValue = value;
                invalidate();
            }
            analogValueOld = analogValue;
        }

        value = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID, -1, 0);
        // Only a change of the disabled pin's value re-evaluates the disabled and hidden flags.
        if (disabledValueOld != value) {
            if (value != 1.65656e-10) {
                if (value == io.disabledState_disabled) isDisabled = true;
                else isDisabled = false;
                if (value == io.disabledState_hidden) isHidden = true;
                else isHidden = false;
                if ((isHidden) & (!ActivityMain.editMode)) {
                    this.setVisibility(INVISIBLE);
                } else {
                    this.setVisibility(VISIBLE);
                }
                invalidate();
            }
            disabledValueOld = value;
        }
        // A limit pin mode of -1 keeps the limit from the settings. When the limits cross, the
        // range is clamped to 0, and onDraw then pins the value to limitDown.
        if (io.limitDownPinMode != -1) {
            value = ActivityMain.getPinValue(io.limitDownPinMode, io.limitDownPin, io.limitDownServerID, 0, 0);
            if ((value != 1.65656e-10) & (value != limitDown)) {
                limitDown = value;
                valueRange = limitUp - limitDown;
                if (valueRange < 0) valueRange = 0;
                invalidate();
            }
        }

        if (io.limitUpPinMode != -1) {
            value = ActivityMain.getPinValue(io.limitUpPinMode, io.limitUpPin, io.limitUpServerID, 0, 0);
            if ((value != 1.65656e-10) & (value != limitUp)) {
                limitUp = value;
                valueRange = limitUp - limitDown;
                if (valueRange < 0) valueRange = 0;
                invalidate();
            }
        }
    }

    /**
     * Deletes the database row, together with its image IDs, and then removes the view from its
     * parent; any exception ends the method without further action.
     */
    @Override
    public void onDelete() {
        try {
            controller.deleteCustomRegulator(io.ID, io.imagesID, io.imagesNeedleID);
            ((RelativeLayout) getParent()).removeView(CustomView_custom_regulator.this);
        } catch (Exception e) {
        }
    }

    /**
     * Rounded to io.decimal places through PublicVoids.round before sending; analogValueOld is
     * synced so the value counts as already sent.
     */
    private void sendCommand(double value) {
        value = PublicVoids.round(value, io.decimal);
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, value, io.unitID, io.registerFormat, io.functionID));
        analogValueOld = analogValue;
    }
    private void sendCommandToMemory(double value) {
        value = PublicVoids.round(value, io.decimal);
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin, value, io.unitID, io.registerFormat, io.functionID));
        analogValueOld = analogValue;
    }

    /**
     * With a refresh time of 0, each getInfoCommandList call that comes after the last handout
     * returns the read command again, until setSettings restores io.refreshTime.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        analogValueOld = 0;
        initInfoCommandList();
        widgetRefreshTime = 0;

    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        if ((io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) & (io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)) infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    /**
     * Example with refresh time 500: a call at 1000 when nextRefreshTime is 0 returns the list and
     * sets it to 1500; a call at 1400 returns null, and one at 1600 returns the list again.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int connectionID, long timeMillis) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000L)
            return null;// in case that user does not want this command to execute
        if (timeMillis > nextRefreshTime) {
            nextRefreshTime = timeMillis + widgetRefreshTime;
            if (widgetRefreshTime == -2000L)
                widgetRefreshTime = -1000L;// the command is executed only once
            return infoCommandList;
        } else return null;
    }

    /**
     * With action 0 the widget stays on the panel with serverID -1; any other action deletes it.
     * Returns true only when the widget was removed.
     */
    @Override
    public boolean clearServer(int serverID, int action) {
        boolean remove = false;
        if (serverID == io.serverID) {
            io.serverID = -1;
            controller.clearCustomRegulatorServerID(io.ID);
            if (action == 0) {
                controller.clearCustomRegulatorServerID(io.ID);
            } else {
                controller.deleteCustomRegulator(io.ID, io.imagesID, io.imagesNeedleID);
                onDelete();
                remove = true;
            }
        }
        return remove;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertCustomRegulator(io);
    }

    /**
     * Copies io into the new panel, rebinding server IDs equal to selectedServerID_forImport to
     * newServerID when both are positive and differ. A view is returned only when the database
     * insert yields an ID above 0; otherwise the result is null.
     */
    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int newServerID, int selectedServerID_forImport) {
        View view = null;
        try {
            ClassComponentCustomRegulator  io_= (ClassComponentCustomRegulator) io.clone();
            io_.panelID = newPanelID;
            boolean newServerId = (newServerID != selectedServerID_forImport) & (newServerID > 0) & (selectedServerID_forImport > 0);
            if (newServerId) {
                if (io_.serverID == selectedServerID_forImport) io_.serverID = newServerID;
                if (io_.disableServerID == selectedServerID_forImport) io_.disableServerID= newServerID;
                if (io_.limitDownServerID == selectedServerID_forImport) io_.limitDownServerID= newServerID;
                if (io_.limitUpServerID == selectedServerID_forImport) io_.limitUpServerID= newServerID;
            }
            long newWidgetIndex = db.insertCustomRegulator(io_);
            if (newWidgetIndex > 0) {
                io_.ID = (int) newWidgetIndex;
                view = new CustomView_custom_regulator(context_,  io_);
            }
        } catch (CloneNotSupportedException e) {
        }
        return view;
    }

    /**
     * Writes the new order to the database as well as to io.
     */
    @Override
    public void setViewOrder(int order, ClassDatabase db) {
        io.viewOrder = order;
        db.updateCustomRegulator_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogCustomRegulatorsSetting(CustomView_custom_regulator.this,io.basicMode);
    }

    @Override
    public int getType() {
        return 21000;
    }


}
