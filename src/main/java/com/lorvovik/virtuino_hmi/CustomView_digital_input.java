/*
 * Shows one panel widget as an LED-style image whose state comes from a value read from a server,
 * and sends configured commands when that state changes. A polled lifePulse reads the value
 * through ActivityMain and maps it to ledValue (1 on, 0 off, -2 hidden, -1 unknown) using either
 * the three state rules, a single bit, or text matching. setWidgetBackground then turns ledValue
 * and the animation position into a background image. getInfoCommandList hands the poller a read
 * request on the widget's refresh schedule. In edit mode, touches drag the view on a grid and a
 * short tap opens its settings. Save, clone, delete and server-clearing go through ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_digital_input extends CustomView_base  implements View.OnClickListener {

    ClassDatabase controller;
    Resources res;
    private Context context_;
    public ClassComponentDigitalInput io;
    private float dX, dY;
    private Paint paint;
    /**
     * Current LED state: 1 on, 0 off, -2 hidden, -1 unknown or no matching rule; it drives the
     * image, the transparency and which commands are sent.
     */
    private int ledValue = -1;
    /**
     * ledValue as it stood at the end of the previous lifePulse; comparing against it is how a
     * state change, and so a command send, is detected.
     */
    private int ledValueOld_old = -1;
    private double noValue = -1e-07;
    /**
     * Last numeric reading seen; a new reading is only evaluated when it differs from this.
     */
    private double pinValueOld = 0;
    /**
     * Last text reading in text mode; starts as a string that a real reading is unlikely to
     * repeat, so the first text is evaluated.
     */
    private String displayedTextValueOld = "..... ...  .. ";
    String contentDescription;
    int animationPosition = 0;
    Paint paintFrame;
    boolean drawFrame = false;
    private float x0, y0;
    long dateOfLastSendSMS_1 = 0;
    long dateOfLastSendSMS_2 = 0;
    long dateOfLastSendEmail_1 = 0;
    long dateOfLastSendEmail_2 = 0;
    /**
     * The three rules are copied from io.ledStatesList by setSettings and tested in the order ON,
     * OFF, hidden.
     */
    ClassLedState stateON = null;
    ClassLedState stateOFF = null;
    ClassLedState stateHidden = null;
    int DX = 0;
    int DY = 0;
    int servertype = 0;
    int animationStatus = 0;
    /**
     * Holds at most one read request, built by initInfoCommandList.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Refresh period in ms, or the special values -1000 (no refresh) and -2000 (refresh once)
     * handled in getInfoCommandList.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    ArrayList<Bitmap>  bmpList = null; //#backup ArrayList of images
    int imageState = 0; //animation position or ON/OFF state
    int imageState_old = -1;
    int imgResourseID = 0; //the image set index of ClassImages.leds array . used for images in drawable folder

    /**
     * io and controller are assigned before setSettings runs, because setSettings reads both.
     */
    public CustomView_digital_input(Context context, ClassComponentDigitalInput digitalInputWidget) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);

        io = digitalInputWidget;
        context_ = context;
        controller = ActivityMain.controller;
        res = getResources();

        setX((float) io.x);
        setY((float) io.y);

        initPaints();
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        // The stored widget size is kept at 10 px or more; for example, sizeX 4 becomes DX 10. The
        // image code uses DX and DY, while the layout may be larger still.
        DX = io.sizeX;
        DY = io.sizeY;
        if (DX < 10)
            DX = 10;
        if (DY < 10)
            DY = 10;

        // Assumes ledStatesList holds at least three entries, in the order ON, OFF, hidden.
        stateON = io.ledStatesList.get(0);
        stateOFF = io.ledStatesList.get(1);
        stateHidden = io.ledStatesList.get(2);
        int serverID = io.serverID;
        servertype = controller.getServerType(serverID);
        widgetRefreshTime = io.refreshTime;
        int w = DX;
        int h = DY;
        // The view is never smaller than the activity's minimum touch size, even when the image is
        // smaller.
        if (w < ActivityMain.minViewDX)
            w = ActivityMain.minViewDX;
        if (h < ActivityMain.minViewDY)
            h = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        // A frame flag is set when either side landed exactly on the minimum size, which includes
        // the case where it was enlarged to it.
        if (w == ActivityMain.minViewDX || h == ActivityMain.minViewDY)
            drawFrame = true;
        else
            drawFrame = false;

        initInfoCommandList();

        //hidde view if is active
        if (ledValue == -2)
            isHidden = true;
        else
            isHidden = false;

        // For built-in image sets, the index into ClassImages.leds is looked up once here;
        // setWidgetBackground then reads images from that row.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
            this.imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID,ClassImages.leds);
        }
        // Resetting the old image state before redrawing makes the background get rebuilt with the
        // new settings.
        imageState_old = -1;
        setWidgetBackground();

    }

    public void initPaints() {
        // The frame line width is given in dp and converted to pixels, so the edit frame looks the
        // same on different screen densities.
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void initInfoCommandList() {
        Log.e("demo", "====>>>>>>>>>>>==================io.pinMode="+ io.pinMode);
        // Cleared first so that repeated calls from setSettings and onConnect never stack up
        // duplicate requests; if the list stays empty, getInfoCommandList always returns null.
        infoCommandList.clear();
        // pin modes 1010 and 1011 are not read from the server
        if (io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY && io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) {
            // Requests one value (count 1) from the widget's own server, pin and register format.
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long milisTime) {
        // -1000: no refresh, -2000: refresh once
        if (serverID != io.serverID || infoCommandList.size() == 0 || widgetRefreshTime == -1000L || (milisTime <= nextRefreshTime))
            return null;
        nextRefreshTime = milisTime + widgetRefreshTime;
        // For refresh once, nextRefreshTime was set to milisTime - 2000, so this call passes.
        // Switching to -1000 makes every later call return null until onConnect or setSettings
        // restore io.refreshTime.
        if (widgetRefreshTime == -2000L)
            widgetRefreshTime = -1000L;
        return infoCommandList;
    }

    ;

    private void setWidgetBackground() {
        //======= imageState  0:off ,1:on ,>1:animation
        imageState = 0;
        // imageState 0 is off, 1 is on, and 3 or more are animation frames (animationPosition +
        // 3). Any state other than 1 uses the off image.
        if (ledValue == 1) {  //on
            // Example: animation on, animationImagesCount 4 and animationPosition 2 give
            // imageState 5, which reads column 6 of the built-in image row, since columns are
            // offset by one.
            if (io.animation == 1 & animationPosition < io.animationImagesCount) {
                imageState = animationPosition + 3;
            } else {
                imageState = 1;
            }

        }
        Drawable dImage = null;
        if (io.imagesDefaultID != ClassSelectorLed.CUSTOM_LED) {
            //old use of images from drawable resources
            dImage = context_.getResources().getDrawable(ClassImages.leds[imgResourseID][imageState + 1]);
        }  else {
            // Custom LED images come from the database, scaled to DX by DY.
            dImage = controller.getOneLedImageResized(io.imagesID, imageState, DX, DY);
        }

        if (dImage != null) {
            this.setBackground(dImage);
        }
        int alpha = 1; //transparency factor
        // Unknown (-1) and hidden (-2) states keep the off image but draw it partly transparent at
        // alpha 155, while on and off draw it fully opaque.
        if ((ledValue != 1) & (ledValue != 0))
            alpha = 0; //transparency
        if (this.getBackground() != null) {
            if (alpha == 0)
                this.getBackground().setAlpha(155); //155 transparent mode
            else
                this.getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Widgets with no server assigned (id below 1) get the no-server bitmap drawn over their
        // image.
        if (io.serverID < 1)
            canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);

        if (ActivityMain.editMode) {
            // The selected view is tracked by child index in the parent layout, so the highlight
            // depends on this view's current position among its siblings.
            int id = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == id)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // Four lines frame the view, inset by one pixel on the right and bottom edges so they
            // fall inside the drawing area.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, (float) getWidth() - 1, (float) getHeight() - 1, paintFrame);
            canvas.drawLine(0, (float) getHeight() - 1, (float) getWidth() - 1, (float) getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, (float) getHeight(), paintFrame);
        }
    } //end function

    /**
     * A press shorter than this many ms counts as a tap that opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    boolean clickDown = false;
    long startClickTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time and touch offset are recorded so that UP can tell a tap from
                    // a drag, and MOVE can keep the grab point under the finger.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // The new position is written to the database on every release, whether or not
                    // the view moved.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateDigIOPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogDigitalInput_setting(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay (from the base class) has passed
                    // since the press, so a quick tap does not shift the view.
                    if (clickDuration2 > startMoveDelay) {
                        // The new left-top corner is snapped down to the grid. Example: gridSize
                        // 10, getX 40, event x 27 and x0 5 give 62, which snaps to 60.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Past the parent's right edge, the view is pulled back to the last grid
                        // step that still fits; the top and left are clamped at 0.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth()) {
                            dX = ((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                default:
                    break;
            }
            // This keeps a scrolling parent from taking over the gesture while the widget is being
            // edited.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
    }

    // compare types: 0 equal, 1 different, 2 greater or equal, 3 greater,
    // 4 smaller or equal, 5 smaller, 6 between, 7 not between
    boolean isOn(double newValue) {
        boolean enable = false;
        // Uses the compare types listed above; an unlisted type leaves the result false. Types 6
        // and 7 use compareValue2 as the upper bound, with both bounds inclusive for between; for
        // example, with bounds 10 and 20, a value of 20 is between and 20.5 is not.
        switch (stateON.compareType) {
            case 0:
                if (newValue == stateON.compareValue1)
                    enable = true;
                break;
            case 1:
                if (newValue != stateON.compareValue1)
                    enable = true;
                break;
            case 2:
                if (newValue >= stateON.compareValue1)
                    enable = true;
                break;
            case 3:
                if (newValue > stateON.compareValue1)
                    enable = true;
                break;
            case 4:
                if (newValue <= stateON.compareValue1)
                    enable = true;
                break;
            case 5:
                if (newValue < stateON.compareValue1)
                    enable = true;
                break;
            case 6:
                if ((newValue >= stateON.compareValue1) & (newValue <= stateON.compareValue2))
                    enable = true;
                break;
            case 7:
                if ((newValue < stateON.compareValue1) || (newValue > stateON.compareValue2))
                    enable = true;
                break;
        } //end switch

        return enable;
    }

    boolean isOff(double newValue) {
        boolean enable = false;
        // Same rules as isOn, tested against the OFF state settings; it is only consulted when
        // isOn returned false.
        switch (stateOFF.compareType) {
            case 0:
                if (newValue == stateOFF.compareValue1)
                    enable = true;
                break;
            case 1:
                if (newValue != stateOFF.compareValue1)
                    enable = true;
                break;
            case 2:
                if (newValue >= stateOFF.compareValue1)
                    enable = true;
                break;
            case 3:
                if (newValue > stateOFF.compareValue1)
                    enable = true;
                break;
            case 4:
                if (newValue <= stateOFF.compareValue1)
                    enable = true;
                break;
            case 5:
                if (newValue < stateOFF.compareValue1)
                    enable = true;
                break;
            case 6:
                if ((newValue >= stateOFF.compareValue1) & (newValue <= stateOFF.compareValue2))
                    enable = true;
                break;
            case 7:
                if ((newValue < stateOFF.compareValue1) || (newValue > stateOFF.compareValue2))
                    enable = true;
                break;
        } //end switch
        return enable;
    }

    boolean isLedHidden(double newValue) {
        boolean hidden = false;
        // Same rules as isOn, tested against the hidden state settings; it is only reached when
        // neither ON nor OFF matched.
        switch (stateHidden.compareType) {
            case 0:
                if (newValue == stateHidden.compareValue1)
                    hidden = true;
                break;
            case 1:
                if (newValue != stateHidden.compareValue1)
                    hidden = true;
                break;
            case 2:
                if (newValue >= stateHidden.compareValue1)
                    hidden = true;
                break;
            case 3:
                if (newValue > stateHidden.compareValue1)
                    hidden = true;
                break;
            case 4:
                if (newValue <= stateHidden.compareValue1)
                    hidden = true;
                break;
            case 5:
                if (newValue < stateHidden.compareValue1)
                    hidden = true;
                break;
            case 6:
                if ((newValue >= stateHidden.compareValue1) & (newValue <= stateHidden.compareValue2))
                    hidden = true;
                break;
            case 7:
                if ((newValue < stateHidden.compareValue1) || (newValue > stateHidden.compareValue2))
                    hidden = true;
                break;
        } //end switch
        return hidden;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once nulled, the runnable can no longer be reposted by lifePulse or by itself.
        animationRunnable = null;
    }

    //-------- Animation
    private final Handler animationHandler = new Handler();
    public Runnable animationRunnable = new Runnable() {
        public void run() {
            // The loop keeps running only while animation is enabled and the LED is on; once that
            // fails, it simply stops reposting itself.
            boolean runAnimation = (io.animation == 1 & ledValue == 1);

            if (runAnimation) {
                // animationPosition wraps at animationImagesCount; for example, with a count of 3
                // it cycles 0, 1, 2, 0.
                animationPosition++;
                if (animationPosition >= io.animationImagesCount)
                    animationPosition = 0;

                setWidgetBackground();
                animationHandler.postDelayed(animationRunnable, io.animationDelay);
            }
        }
    };


    //====================  lifePulse
    @Override
    public void lifePulse() {
        boolean changedValue = false;
        // Called repeatedly; each call reads the latest cached pin value and updates the LED only
        // when its state has changed.
        ClassValueUnit vu = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);

        if (io.valueType == 0) {
            // The missing-value marker leaves ledValue untouched, but is still stored in
            // pinValueOld, so an identical later marker is skipped.
            if (vu.value != pinValueOld) {
                // 1.65656e-10 marks a missing value
                if (vu.value != 1.65656e-10) {
                    // Precedence is ON, then OFF, then hidden, so overlapping rules resolve to the
                    // first match.
                    if (isOn(vu.value))
                        ledValue = 1; //is ON
                    else if (isOff(vu.value))
                        ledValue = 0; //is OFF
                    else if (isLedHidden(vu.value))
                        ledValue = -2; //is Hidden
                    else
                        ledValue = -1; //no matching state
                } //end if no value
                pinValueOld = vu.value;
            }
            // Visibility is only touched when the state changes; in this mode the hidden state is
            // the only one that makes the view invisible.
            if (ledValue == ledValueOld_old) changedValue = false;
            else {
                if (ledValue == -2) //is hidden
                    isHidden = true;
                else {
                    isHidden = false;
                }
                if (isHidden)
                    setVisibility(INVISIBLE);
                else
                    setVisibility(View.VISIBLE);
                setWidgetBackground();
                changedValue = true;
            }
        } else if (io.valueType == 2) {
            // In bit mode the reading is truncated to a whole number before the selected bit is
            // taken.
            long value = (long) vu.value;
            if (vu.value != pinValueOld) {
                // The state falls back to unknown unless the bit matches bitStateOnValue (on) or
                // is anything other than -1 (off).
                ledValue = -1;
                if (vu.value != 1.65656e-10) {
                    long bitValue = PublicVoids.getBit(value, io.selectedBit);
                    if (bitValue == io.bitStateOnValue)
                        ledValue = 1;
                    else if (bitValue != -1)
                        ledValue = 0;
                }
                pinValueOld = vu.value;
            }
            if (ledValue == ledValueOld_old) changedValue = false;
            else {
                setWidgetBackground();
                changedValue = true;
            }
        } else {
            //TEXT
            if (vu.text.equals(displayedTextValueOld))
                changedValue = false;
            else {
                if (vu.text.equals(io.textON))
                    ledValue = 1; //is ON
                else if (vu.text.equals(io.textOFF))
                    ledValue = 0; //is OFF
                else
                    ledValue = -1; //unknown
                displayedTextValueOld = vu.text;
                if (ledValue == ledValueOld_old) changedValue = false;
                else {
                    setWidgetBackground();
                    changedValue = true;
                }
            }
        }
        //=== send the commands
        if (changedValue && io.commandsList.size() > 0) {
            for (int x = 0; x < io.commandsList.size(); x++) {
                ClassCommand commandT = io.commandsList.get(x);
                switch (commandT.compareState) {
                    case 0: // led state ON
                        if (ledValue == 1)
                            sendCommand(commandT);
                        break;
                    case 1: // led state OFF
                        if (ledValue == 0)
                            sendCommand(commandT);
                        break;
                } //end switch
            }
        }
        //hide when pin
        if (io.hidePinMode >= 0) { //if hide pin is selected
            // A separate hide pin can override visibility: when its value equals io.hideValue, the
            // widget is hidden.
            double hideValue = ActivityMain.getPinValue(io.hidePinMode, io.hidePin, io.hideServerID, -1, 0);
            if (hideValue != 1.65656e-10) {
                if (hideValue == io.hideValue) {
                    if (!isHidden) {
                        //set hidden mode ...hide
                        isHidden = true;
                        // In edit mode the view stays visible so it can still be selected and
                        // moved.
                        if (ActivityMain.editMode == false)
                            setVisibility(INVISIBLE);
                    }
                    // This early return also skips the animation start and the update of
                    // ledValueOld_old, so the next pulse compares against the older state again.
                    return;
                }
                // When the hide condition ends, the image is refreshed before the view is shown
                // again.
                if (isHidden) {
                    isHidden = false;
                    setWidgetBackground();
                    setVisibility(View.VISIBLE);
                }
            }
        }

        if (changedValue && ledValue == 1) {//start animation
            // Removing any pending run first ensures that only one animation loop is active; the
            // first frame follows after 100 ms.
            animationHandler.removeCallbacks(animationRunnable);
            animationHandler.postDelayed(animationRunnable, 100);

        }
        // Recorded last, so the next pulse can detect a change against this one.
        ledValueOld_old = ledValue;
    } //==========================   end lifePulse() ==================

    //=====================================   sendCommand
    private void sendCommand(ClassCommand commandT) {
        double newValue = commandT.commandValue;
        // With valueSetState 0, commandValue is sent as is; otherwise it is applied as a step to
        // the target pin's current value.
        if (commandT.valueSetState > 0) { //0: no action. 2: decrease the previous value. other: increase the previous value.
            double value = ActivityMain.getPinValue(commandT.pinMode, commandT.pin, commandT.serverID, commandT.unitID, commandT.functionID);
            if (value != 1.65656e-10) {
                if (commandT.valueSetState == 2)
                    value = value - commandT.commandValue;
                else
                    value = value + commandT.commandValue;

                // Only state 1 is capped at limitUp and only state 2 is floored at limitDown.
                // Example: current 95, step 10, limitUp 100 and state 1 give 105, which is capped
                // to 100.
                if ((commandT.valueSetState == 1) & (value > commandT.limitUp)) { //fix up limit
                    value = commandT.limitUp;
                }
                else if ((commandT.valueSetState == 2) & (value < commandT.limitDown)) { //fix down limit
                    value = commandT.limitDown;
                }
            } else {
                // If the target's current value is missing, no command is sent, rather than
                // stepping from an unknown base.
                return;
            }
            newValue = value;
        }
        ActivityMain.sendCommandToServer(new ClassCommandMini(commandT.serverID, commandT.pinMode, commandT.pin, newValue, commandT.unitID, commandT.registerFormat, commandT.functionID));
    }

    //===========================   end sendCommand() ==================

    @Override
    public void onConnect() {
        // Resets the per-connection state: nextRefreshTime 0 makes the next getInfoCommandList
        // call pass at once, and restoring widgetRefreshTime re-arms a refresh-once widget.
        ledValue = -1;
        ledValueOld_old = -1;
        pinValueOld = 0.0005737232;
        displayedTextValueOld = "..... ...  .. ";
        dateOfLastSendSMS_1 = 0;
        dateOfLastSendSMS_2 = 0;
        nextRefreshTime = 0;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
    }


    @Override
    public void onDisconnect(int serverID) {
        // serverID 0 applies the disconnect to every widget. ledValue becomes unknown, but only a
        // redraw is requested; the background changes at the next setWidgetBackground.
        if (serverID == 0 || serverID == io.serverID) {
            ledValue = -1;
            invalidate();
        }
    }

    @Override
    public void onDelete() {
        // Removes the database record and detaches the view; any exception here, such as a missing
        // parent, is swallowed.
        try {
            controller.deleteDigIo(io.ID, io.imagesID);
            ((RelativeLayout) this.getParent()).removeView(this);
            animationRunnable = null;
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean clearServer(int serverID, int deleteMode) {//true if the view is deleted after the clear. false: nothing happen
        if (serverID == io.serverID) {
            // The in-memory server id is cleared before either branch. Mode 0 keeps the widget and
            // clears its server in the database, while any other mode deletes it and returns true.
            io.serverID = -1;
            if (deleteMode == 0) {
                controller.clearDigitalInputServerID(io.ID);
                return false;
            } else {
                controller.deleteDigIo(io.ID, io.imagesID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
       // For custom LED sets, the images are loaded into io so that insertDigIO can store them
       // alongside the widget record.
       if (io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED)
        io.bmpList = controller.getLedImages(io.imagesID);

        db.insertDigIO(io);

        // After the insert, the bitmaps are recycled and the list is dropped, so io does not carry
        // images after this call.
        if (io.bmpList != null) {
            for (int k = 0; k < io.bmpList.size(); k++) {
                Bitmap bmp = io.bmpList.get(k);
                if (bmp != null)
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
            }
        }
        io.bmpList = null;
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int newServerId, int oldServerId) {
        try {
            // The copy is moved to the new panel. Server ids are remapped only when both ids are
            // positive and differ, and this applies to the widget and to each of its commands.
            ClassComponentDigitalInput ioNew = (ClassComponentDigitalInput) io.clone();
            ioNew.panelID = newPanelID;
            if (oldServerId != newServerId & newServerId > 0 & oldServerId > 0) {
                if (ioNew.serverID == oldServerId)
                    ioNew.serverID = newServerId;
                if (ioNew.commandsList != null) {
                    for (int j = 0; j < ioNew.commandsList.size(); j++) {
                        ClassCommand command = ioNew.commandsList.get(j);
                        if (command.serverID == oldServerId)
                            command.serverID = newServerId;
                    }
                }
            }

            if (io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED)
                ioNew.bmpList = controller.getLedImages(io.imagesID);
            // A positive database id means the insert succeeded; the copy then takes that id and
            // gets its own view. Otherwise, or if cloning fails, null is returned.
            long newWidgetDatabaseId = db.insertDigIO(ioNew);

            if (ioNew.bmpList != null) {
                for (int k = 0; k < ioNew.bmpList.size(); k++) {
                    Bitmap bmp = ioNew.bmpList.get(k);
                    if (bmp != null)
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
            ioNew.bmpList = null;
            if (newWidgetDatabaseId > 0) {
                ioNew.ID = (int) newWidgetDatabaseId;
                return new CustomView_digital_input(context_, ioNew);
            }
        } catch (CloneNotSupportedException ex) {

        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // The order is kept in memory and written to the database straight away.
        io.viewOrder = viewOrder;
        db.updateDigIO_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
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
        new Class_IO_settings(context_).showDialogDigitalInput_setting(this);
    }

    @Override
    public int getType() {
        // Fixed type code for this widget kind, reported to callers of the base type.
        return 1000;
    }


} //end class
