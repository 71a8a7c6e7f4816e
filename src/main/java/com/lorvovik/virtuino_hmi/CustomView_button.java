/*
 * Shows one configurable button on a panel. In edit mode it can be dragged on a grid and a short
 * tap opens its settings; in run mode touches become commands for a server pin. onTouchEvent
 * branches by button type (switch, custom, system, auto-off) into doClickDown, doLongClick or a
 * password prompt, and getButtonClickValue runs the configured command list and decides whether
 * sendCommand or sendTextCommand follows. lifePulse turns pin readings into buttonViewState and
 * the disabled and hidden flags, which setWidgetBackground maps to an image. The constructor must
 * assign controller before setSettings, which queries it.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps its configuration in io, and keeps touch, image and pin-derived state in fields that the
 * touch handler, the delayed runnables and lifePulse all read and write.
 */
public class CustomView_button extends CustomView_base implements View.OnClickListener {

    /**
     * In edit mode, a release within 300 ms of ACTION_DOWN counts as a tap and opens the settings
     * dialog; a longer touch only moves the view.
     */
    private static final int MAX_CLICK_DURATION = 300;
    public ClassComponentButton io;
    private Context context_;
    Resources res;
    ClassDatabase controller;
    private Paint paint;
    Paint paintFrame;
    private float dX;
    private float dY;
    private float x0;
    private float y0;
    /**
     * DX and DY are the configured size raised to at least 10 by 5; custom button images are
     * resized to this size even when the layout is larger.
     */
    int DX = 0;
    int DY = 0;
    long startClickTime = 0;
    /**
     * Set on down for custom and system buttons and in edit mode, cleared on release. While it is
     * true lifePulse does nothing, and ACTION_UP skips its handling unless it was set.
     */
    boolean isPushed = false;
    long lastDownButtonTime = 0;
    /**
     * True when either layout dimension ended up equal to the edit-mode minimum, including when it
     * was raised to that minimum.
     */
    boolean drawFrame = false;
    /**
     * Prevents showAutoOffDialog from opening a second dialog; each dialog button and cancelling
     * clear it again.
     */
    boolean isDialogShown = false;
    int servertype = 0;
    boolean isDisabled = false;
    /**
     * The last disabled-pin reading; lifePulse re-evaluates the disabled and hidden flags only
     * when the reading differs from it.
     */
    double disabledValueOld = 0;
    double disabledValue = 0;
    /**
     * The last text sent, used to prefill the text editor dialog.
     */
    private String buttonTextValueOld = "";
    /**
     * True while a custom button's pushDelay timer runs. During that time new downs are ignored,
     * the long click does nothing and ACTION_UP leaves the up action to pushButtonUP.
     */
    boolean pushIsActive = false;
    /**
     * Holds at most one read command for the button's own pin, and none for memory pin modes.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();
    /**
     * Interval in ms between read requests in getInfoCommandList. -2000 lets one request through
     * and then becomes -1000, and -1000 blocks all requests.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * Holds the pending long click of a custom button; release and second-finger events remove it,
     * so it fires only if the finger stays down for ActivityMain.longClickButtonMillis.
     */
    private final Handler longClickHandler = new Handler();

    public CustomView_button(Context context, ClassComponentButton io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);

        this.io = io_;
        context_ = context;
        res = getResources();
        this.setX((float) io_.x);
        this.setY((float) io_.y);
        controller = ActivityMain.controller;
        setSettings();
    }


    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 5) DY = 5;
        // The layout may be larger than DX by DY. For example, if minViewDX were 40, a 10-wide
        // button gets a 40-wide layout so it can still be grabbed in edit mode.
        int EditDX = DX;
        int EditDY = DY;
        if (EditDX < ActivityMain.minViewDX) EditDX = ActivityMain.minViewDX;
        if (EditDY < ActivityMain.minViewDY) EditDY = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(EditDX, EditDY));
        if (EditDX == ActivityMain.minViewDX || EditDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;
        servertype = controller.getServerType(io.serverID);
        initPaints();
        if (isHidden & !ActivityMain.editMode) {
            setVisibility(View.INVISIBLE);
        } else setVisibility(View.VISIBLE);
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // Built-in image sets are found as a row of ClassImages.buttons; custom sets are loaded
        // through controller in setWidgetBackground.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.buttons);
        // -100 never equals imageState, which only takes -1, 0 or 1, so the next
        // setWidgetBackground call always sets a new drawable.
        imageState_old = -100;  //reset button background
        // Type 0 takes the number io.valueOFF. Type 1 takes io.valueOffText and marks the value as
        // text. Type 2 starts at 1e-07, and lifePulse overwrites it from the pin given by
        // valueOffPinMode.
        if (io.valueOffType == 0) {
            buttonValueOFF.numberValue = io.valueOFF;
            buttonValueOFF.textValue = "";
            buttonValueOFF.isTextValue = false;
        } else if (io.valueOffType == 1) {
            buttonValueOFF.numberValue = 1.65656e-10;
            buttonValueOFF.textValue = io.valueOffText;
            buttonValueOFF.isTextValue = true;
        } else if (io.valueOffType == 2) {
            buttonValueOFF.numberValue = 1e-07;
            buttonValueOFF.textValue = "";
            buttonValueOFF.isTextValue = false;
        }

        // Same three cases as the OFF value, applied to the ON value.
        if (io.valueOnType == 0) {
            buttonValueON.numberValue = io.valueON;
            buttonValueON.textValue = "";
            buttonValueON.isTextValue = false;
        } else if (io.valueOnType == 1) {
            buttonValueON.numberValue = 1.65656e-10;
            buttonValueON.textValue = io.valueOnText;
            buttonValueON.isTextValue = true;
        } else if (io.valueOnType == 2) {
            buttonValueON.numberValue = 1e-07;
            buttonValueON.textValue = "";
            buttonValueON.isTextValue = false;

        }

        // Without a disable pin, flags that lifePulse set under an earlier configuration are
        // cleared.
        if (io.disabledPinMode <= 0) {
            isDisabled = false;
            isHidden = false;
        }
        setWidgetBackground();
    }

    /**
     * paintFrame starts white, and onDraw recolours it on each edit-mode draw; paint is only used
     * for the no-server bitmap.
     */
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Picks imageState: 1 while pushed or while the pushDelay timer runs, otherwise 0. For switch
     * and auto-off buttons buttonViewState (-1, 0 or 1) replaces that choice. A new drawable is
     * loaded only when the state changed: row column 2 or custom image 1 for state 1, and column 1
     * or custom image 0 otherwise.
     */
    private void setWidgetBackground() {
        imageState = 0;
        if (isPushed || pushIsActive) imageState = 1;
        else if (io.buttonType == ClassComponentButton.ACTION_MODE_CUSTOM) {
            imageState = 0;
        }
        if (io.buttonType == ClassComponentButton.ACTION_MODE_AUTO_OFF ||
                io.buttonType == ClassComponentButton.ACTION_MODE_SWITCH) {
            if (buttonViewState == 0) imageState = 0;
            else if (buttonViewState == 1) imageState = 1;
            else if (buttonViewState == -1) imageState = -1;
            // Switch and auto-off buttons are redrawn even when the image stays the same.
            invalidate();
        }
        // The early return also skips the alpha step, which is why disabled changes go through
        // setWidgetBackgroundAlpha.
        if (imageState == imageState_old) return;
        if (imageState == 1) {
            Drawable d = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
                d = getResources().getDrawable(ClassImages.buttons[imgResourseID][2]);
            else
                d = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            if (d != null) setBackground(d);
        } else {
            setBackground(io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON ? getResources().getDrawable(ClassImages.buttons[imgResourseID][1]) :
                    controller.getButtonDrawableResized(io.imagesID, DX, DY, 0));
        }
        if (getBackground() != null) {
            // Alpha 155 dims the unknown state -1 and disabled buttons; 255 restores full opacity.
            if (imageState == -1 || isDisabled)
                getBackground().setAlpha(155);
            else
                getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }


    /**
     * lifePulse calls this when the disabled flag may have changed, because setWidgetBackground
     * returns early while imageState stays the same.
     */
    private void setWidgetBackgroundAlpha() {
        if (getBackground() != null) {
            if (isDisabled)
                getBackground().setAlpha(155);
            else
                getBackground().setAlpha(255);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (io.serverID < 1 & io.buttonType != ClassComponentButton.ACTION_MODE_SYSTEM) {
            canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);
        }
        if (ActivityMain.editMode) {
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight()- 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    /**
     * Event codes passed to getButtonClickValue and compared with each ClassCommand's compareState
     * in checkCommands.
     */
    static final int BUTTON_DOWN = 0;
    static final int BUTTON_UP = 1;
    static final int BUTTON_LONG = 2;

    /**
     * Set by custom and system downs and cleared by value dialogs and on release. A custom
     * button's up action runs only if it is still set at ACTION_UP.
     */
    boolean enableUpClick = false;
    /**
     * doClickDown posts this after pushDelay. It ends the timed push and restores the image. It
     * runs the up action only if the finger has already lifted; if the button is still held, the
     * up action is dropped.
     */
    public Runnable pushButtonUP = new Runnable() {
        public void run() {
            pushIsActive = false;
            setWidgetBackground();
            if (isPushed) return;
            if (getButtonClickValue(io.actionUpParams, BUTTON_UP)) {
                if (io.actionUpParams.actionType == ClassComponentButton.BUTTON_MODE_SET_TEXT)
                    sendTextCommand(io.actionUpParams.textValue);
                else sendCommand();
            }
        }
    };

    /**
     * Ends a timed push and restores the image without sending anything.
     */
    public Runnable showUpEffe = new Runnable() {
        public void run() {
            pushIsActive = false;
            setWidgetBackground();
        }
    };




    /**
     * Runs after the long-click delay unless a pushDelay timer is active. With passwordLong set,
     * it first asks for the password, and caller 2 resumes with doLongClick.
     */
    public Runnable longClickRunnable = new Runnable() {
        public void run() {
            if (pushIsActive) return;
            if (io.passwordLevel > 0 & io.passwordLong == 1) {
                showKeyboard(2);
            } else doLongClick();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down time separates a tap from a drag at release and delays the start of
                    // movement.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // The final position is stored only on release; during a move only io.x and
                    // io.y change.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateButtonPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogButtonSetting(this);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    long clickDurationMove = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDurationMove > startMoveDelay) {
                        // The new position is the view position plus the finger's offset from the
                        // down point, truncated to a grid multiple. Example: getX 100, x0 10,
                        // finger at 37, gridSize 20: 127 / 20 = 6.35, cast to 6, giving 120.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // When the view would pass the parent's right edge, it is moved back to
                        // the last grid multiple that fits. The bottom edge is not clamped.
                        if (this.dX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = (int) dX;
                        io.y = (int) dY;
                        // A zero-duration animation moves the view at once to the snapped
                        // position.
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                default:
                    break;
            }
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }


        // A disabled button still consumes touches so nothing behind it reacts, but it runs no
        // action.
        if (isDisabled) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While a pushDelay timer runs, new presses are ignored.
                if (pushIsActive) break;
                enableUpClick = false;
                if (io.buttonType == ClassComponentButton.ACTION_MODE_SWITCH) {
                    boolean passwordError = false;
                    // A password is needed when turning ON from state 0 with passwordON, or
                    // turning OFF from state 1 with passwordOFF. Example: state 1 with passwordON
                    // 1 and passwordOFF 0 needs no prompt. State -1 never prompts.
                    passwordError = (((io.passwordLevel > 0) & (io.passwordON == 1) & (buttonViewState == 0) ? true : false) |
                            ((io.passwordLevel > 0) & (io.passwordOFF == 1) & (buttonViewState == 1) ? true : false));
                    if (passwordError) showKeyboard(1);
                    else doClickDown();
                } else if (io.buttonType == ClassComponentButton.ACTION_MODE_CUSTOM) {
                    // isPushed is set before the password check, so the release that follows still
                    // finds a pushed button.
                    isPushed = true;
                    boolean passwordError = ((io.passwordLevel > 0) & (io.passwordON == 1) ? true : false);
                    if (passwordError) showKeyboard(1);
                    else {
                        setWidgetBackground();
                        enableUpClick = true;
                        // The long click is scheduled before the down action runs. It is cancelled
                        // on release, and it does nothing while pushDelay is active.
                        longClickHandler.postDelayed(longClickRunnable, ActivityMain.longClickButtonMillis);
                        doClickDown();
                    }
                } else if (io.buttonType == ClassComponentButton.ACTION_MODE_SYSTEM) {
                    isPushed = true;
                    boolean passwordError = ((io.passwordLevel > 0) & (io.passwordON == 1) ? true : false);
                    if (passwordError) showKeyboard(4);
                    else {
                        setWidgetBackground();
                        enableUpClick = true;
                        // systemClickType 0 acts on press; 1 acts on release, further below.
                        if (io.systemClickType == 0) sendCommand(); //on push button
                    }
                } else if (io.buttonType == ClassComponentButton.ACTION_MODE_AUTO_OFF) {
                    boolean passwordError = ((io.passwordLevel > 0) & (io.passwordON == 1) ? true : false);
                    if (passwordError) showKeyboard(1);
                    else {
                        // For auto-off buttons doClickDown ends in getButtonClickValue opening the
                        // auto-off dialog.
                        doClickDown();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                longClickHandler.removeCallbacks(longClickRunnable);
                // Only a press that set isPushed (custom and system buttons) gets release
                // handling.
                if (!isPushed) break;
                isPushed = false;

                if (io.buttonType == ClassComponentButton.ACTION_MODE_CUSTOM) {
                    isPushed = false;
                    setWidgetBackground();
                    // With passwordOFF, the release waits for the password, and caller 3 then runs
                    // doClickUp.
                    boolean passwordError = (io.passwordLevel > 0) & (io.passwordOFF == 1);
                    if (passwordError) {
                        showKeyboard(3);
                        return true;
                    }
                } else if (io.buttonType == ClassComponentButton.ACTION_MODE_SYSTEM) {
                    isPushed = false;
                    setWidgetBackground();
                    boolean passwordError = (io.passwordLevel > 0) & (io.passwordOFF == 1);
                    // After a correct code, doSystemButtonUp sends the command whatever
                    // systemClickType is set.
                    if (passwordError) showKeyboard(4);
                    else {
                        enableUpClick = false;
                        if (io.systemClickType == 1) sendCommand(); //on up button
                        return true;
                    }
                } else if (io.buttonType == ClassComponentButton.ACTION_MODE_AUTO_OFF) {
                    setWidgetBackground();
                    enableUpClick = false;
                    return true;
                }
                // A running pushDelay timer defers the up action to pushButtonUP.
                if (pushIsActive) break;
                // For custom buttons getButtonClickValue performs the up action itself and returns
                // false, so nothing is sent here.
                if (enableUpClick) getButtonClickValue(io.actionUpParams, BUTTON_UP);
                setWidgetBackground();
                enableUpClick = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels the pending long click.
                longClickHandler.removeCallbacks(longClickRunnable);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                longClickHandler.removeCallbacks(longClickRunnable);
                break;
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Records the press time and runs the down action, sending the button value when
     * getButtonClickValue asks for it. For custom buttons with pushDelay > 0 it starts the timed
     * push, for example 1.5 s posts pushButtonUP after 1500 ms.
     */
    private void doClickDown() {
        lastDownButtonTime = Calendar.getInstance().getTimeInMillis();
        if (getButtonClickValue(io.actionDownParams, BUTTON_DOWN)) {
            if (io.actionDownParams.actionType == ClassComponentButton.BUTTON_MODE_SET_TEXT)
                sendTextCommand(io.actionDownParams.textValue);
            else sendCommand();
        }
        if (io.pushDelay > 0 & io.buttonType == ClassComponentButton.ACTION_MODE_CUSTOM) {
            pushIsActive = true;
            new Handler().postDelayed(pushButtonUP, (int) (io.pushDelay * 1000));
        }
    }

    /**
     * Runs the long-click command list and action. A send follows only when getButtonClickValue
     * returns true, which for custom buttons it does not.
     */
    private void doLongClick() {
        if (getButtonClickValue(io.actionLongClickParams, BUTTON_LONG)) {
            if (io.actionLongClickParams.actionType == ClassComponentButton.BUTTON_MODE_SET_TEXT)
                sendTextCommand(io.actionLongClickParams.textValue);
            else sendCommand();
        }
        invalidate();
    }

    /**
     * Password continuation for a custom button release: the up action runs only if enableUpClick
     * survived until then.
     */
    private void doClickUp() {
        if (enableUpClick) getButtonClickValue(io.actionUpParams, BUTTON_UP);
        enableUpClick = false;
    }

    /**
     * Password continuation for system buttons: it clears the pressed state and image, then runs
     * the system function.
     */
    private void doSystemButtonUp() {
        enableUpClick = false;
        isPushed = false;
        setWidgetBackground();
        sendCommand();
    }

    /**
     * Sends each extra command whose compareState matches the event. valueType 0 sends a fixed
     * number, 1 fixed text, 2 the current value of another pin (as text when that value equals
     * 1.65656e-10), and 3 the target pin's current reading with one bit changed.
     */
    private void checkCommands(int button) {
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand com = io.commandsList.get(i);
                if (button == com.compareState) {
                    if (com.valueType == 0) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(com.serverID, com.pinMode, com.pin, com.commandValue, com.unitID, com.registerFormat, com.functionID));
                    } else if (com.valueType == 1) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(com.serverID, com.pinMode, com.pin, com.textValue));
                    } else if (com.valueType == 2) {
                        // Copying from a pin needs a positive source pin mode and an existing
                        // source server; otherwise the command is skipped.
                        if (com.valueToSendPinMode > 0 && ActivityMain.getWebServerByID(com.valueToSendServerID) != null) {
                            ClassValueUnit pinValue = ActivityMain.getPinValueUnit(com.valueToSendPinMode, com.valueToSendPin, com.valueToSendServerID, 0, 0);
                            if (pinValue.value != 1.65656e-10)
                                ActivityMain.sendCommandToServer(new ClassCommandMini(com.serverID, com.pinMode, com.pin, pinValue.value, com.unitID, com.registerFormat, com.functionID));
                            else
                                ActivityMain.sendCommandToServer(new ClassCommandMini(com.serverID, com.pinMode, com.pin, pinValue.text));
                        }
                    } else if (com.valueType == 3) {
                        double readDoubleValue = ActivityMain.getPinValue(com.pinMode, com.pin, com.serverID, com.unitID, com.functionID);
                        long readValue = (long) readDoubleValue;
                        int commandValue = 0;
                        // Any commandValue other than 1 is passed to setBit as 0.
                        if (com.commandValue == 1) {
                            commandValue = 1;
                        }
                        long newValue = 0;
                        // If the reading equals 1.65656e-10, setBit is skipped and 0 is sent.
                        if (readDoubleValue != 1.65656e-10)
                            newValue = PublicVoids.setBit(readValue, com.bitOrder, commandValue);
                        ActivityMain.sendCommandToServer(new ClassCommandMini(com.serverID, com.pinMode, com.pin, newValue, com.unitID, com.registerFormat, com.functionID));
                    }
                }
            }
        }
    }


    /**
     * First runs the command list for the event. A switch press uses the BUTTON_DOWN list from
     * state 0 and the BUTTON_UP list otherwise, and a switch release runs none. The return value
     * tells the caller whether to send the button value: true for a switch press after toggling,
     * for a system press or release matching systemClickType, and for remaining non-custom cases.
     * It is false for an auto-off press, which opens the dialog, and for custom buttons, which act
     * here.
     */
    private boolean getButtonClickValue(ClassButtonActionParams myActionParams, int button) {
        if (button == BUTTON_DOWN) {
            if (io.buttonType==ClassComponentButton.ACTION_MODE_SWITCH){
                if (buttonViewState == 0) checkCommands(BUTTON_DOWN);
                else checkCommands(BUTTON_UP);
            }
            else checkCommands(BUTTON_DOWN);
        } else if (button == BUTTON_UP) {
            if (io.buttonType!=ClassComponentButton.ACTION_MODE_SWITCH)  checkCommands(BUTTON_UP);
        } else if (button == BUTTON_LONG) {
            checkCommands(BUTTON_LONG);
        }
        if (io.buttonType == ClassComponentButton.ACTION_MODE_AUTO_OFF & button == BUTTON_DOWN) {
            showAutoOffDialog();
            return false;
        }
        if (io.buttonType == ClassComponentButton.ACTION_MODE_SWITCH & button == BUTTON_DOWN) {
            // The toggle happens before the pin confirms it: state -1 becomes 1, so an unknown
            // switch is turned ON. lifePulse later realigns the state with the readings.
            if (buttonViewState == 1) buttonViewState = 0;
            else buttonViewState = 1;
            return true;
        } else if (io.buttonType == ClassComponentButton.ACTION_MODE_SYSTEM) {
            if (button == BUTTON_DOWN & io.systemClickType == 0) return true;
            if (button == BUTTON_UP & io.systemClickType == 1) return true;
            return false;
        } else if (io.buttonType == ClassComponentButton.ACTION_MODE_CUSTOM) {
            switch (myActionParams.actionType) {
                case ClassComponentButton.BUTTON_MODE_SET_TEXT:
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, myActionParams.textValue));
                    break;
                case ClassComponentButton.BUTTON_MODE_EDIT:
                    // Opening a value dialog clears enableUpClick so the release does not also run
                    // the up action.
                    enableUpClick = false;
                    showSetValueDialog(myActionParams.step, myActionParams.limitUp, myActionParams.limitDown, myActionParams.decimal, myActionParams.title);
                    break;
                case ClassComponentButton.BUTTON_MODE_EDIT_TEXT:
                    enableUpClick = false;
                    showTextValueDialog(buttonTextValueOld, myActionParams.title, myActionParams.textValueLength);
                    break;
                case ClassComponentButton.BUTTON_MODE_INCREASE:
                    double readValue = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
                    // Readings equal to 1.65656e-10 or 1e-07 count as 0. Example: reading 7, step
                    // 2, limitUp 8 gives 9, which is clipped and sends 8.
                    if (readValue == 1.65656e-10 || readValue == 1e-07)
                        readValue = 0.0;
                    readValue += myActionParams.step;
                    if (readValue > myActionParams.limitUp) readValue = myActionParams.limitUp;
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, readValue, io.unitID, io.registerFormat, io.functionID));
                    break;
                case ClassComponentButton.BUTTON_MODE_DECREASE:
                    double readValue2 = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
                    // Example: reading 1, step 2, limitDown 0 gives -1, which is clipped and sends
                    // 0; the same readings count as 0.
                    if (readValue2 == 1.65656e-10 || readValue2 == 1e-07)
                        readValue2 = 0.0;
                    readValue2 -= myActionParams.step;
                    if (readValue2 < myActionParams.limitDown) readValue2 = myActionParams.limitDown;
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, readValue2, io.unitID, io.registerFormat, io.functionID));
                    break;
                case ClassComponentButton.BUTTON_MODE_SET:
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, myActionParams.value, io.unitID, io.registerFormat, io.functionID));
                    break;
                case ClassComponentButton.BUTTON_MODE_MEMORY_VALUE:
                    // Copies the current value of the pin in the action parameters to the button's
                    // pin, as text when the value equals 1.65656e-10; a pin mode of 0 or less
                    // sends nothing.
                    if (myActionParams.pinMode > 0) {
                        ClassValueUnit vl = ActivityMain.getPinValueUnit(myActionParams.pinMode, myActionParams.pin, myActionParams.serverID, 0, 0);
                        if (vl != null) {
                            if (vl.value == 1.65656e-10) {
                                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, vl.text));
                            } else
                                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, vl.value, io.unitID, io.registerFormat, io.functionID));
                        }
                    }
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * System buttons run their systemButtonType function. Switch and auto-off buttons send the ON
     * or OFF value for buttonViewState 1 or 0, as text or number. State -1 and custom buttons send
     * nothing here.
     */
    private void sendCommand() {
        if (io.buttonType == ClassComponentButton.ACTION_MODE_SYSTEM) { //is system button function
            switch (io.systemButtonType) {
                case ClassComponentButton.MODE_EXIT:
                    ActivityMain.exitApp();
                    break;
                case ClassComponentButton.MODE_PANEL_NEXT:
                    ActivityMain.selectNextPanel();
                    break;
                case ClassComponentButton.MODE_PANEL_PREVIOUS:
                    ActivityMain.selectPreviousPanel();
                    break;
                case ClassComponentButton.MODE_PANEL_LAST:
                    ActivityMain.selectLastPanel();
                    break;
                case ClassComponentButton.MODE_PANEL_FIRST:
                    ActivityMain.selectFirstPanel();
                    break;
                case ClassComponentButton.MODE_OPEN_PANEL_SELECTOR_DIALOG:
                    ActivityMain.showSelectPanelDialog();
                    break;
                case ClassComponentButton.MODE_DISCONNECT:
                    ActivityMain.disconnect();
                    break;
                case ClassComponentButton.MODE_CONNECT:
                    ActivityServers.autoConnect(context_);
                    break;
                case ClassComponentButton.MODE_WEB_LINK:
                    // An empty link does nothing.
                    if (io.webLink.length() > 0) openWebLink(io.webLink);
                    break;
                case ClassComponentButton.MODE_RUN_APP:
                    runApp();
                    break;
                case ClassComponentButton.MODE_PANEL_SELECT:
                    // panelValue is truncated to an int panel ID.
                    ActivityMain.selectPanelByID((int) io.panelValue);
                    break;
                case ClassComponentButton.MODE_SHOW_POPUP:
                    ActivityMain.sentEvent(ActivityMain.EVENT_SHOW_POPUP, io.popUpID);
                    break;
            }
        } else if (io.buttonType == ClassComponentButton.ACTION_MODE_SWITCH || io.buttonType == ClassComponentButton.ACTION_MODE_AUTO_OFF) { //is ON / OFF button
            if (buttonViewState == 1) {
                if (buttonValueON.isTextValue)
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueON.textValue));
                else
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueON.numberValue, io.unitID, io.registerFormat, io.functionID));
            } else if (buttonViewState == 0) {
                if (buttonValueOFF.isTextValue)
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueOFF.textValue));
                else
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueOFF.numberValue, io.unitID, io.registerFormat, io.functionID));
            }
        }
    }

    /**
     * Starts the launch activity of the package named in io.packageRun, or shows a toast when that
     * package has none. FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
     * Failures such as a missing handler are ignored.
     */
    void runApp() {
        try {
            Intent LaunchIntent = context_.getPackageManager().getLaunchIntentForPackage(io.packageRun);
            if (LaunchIntent != null) {//check if package found
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context_.startActivity(LaunchIntent);
            } else
                PublicVoids.showToast(context_, res.getString(R.string.not_found_app));
        } catch (Exception ignored) {
        }
    }

    private void openWebLink(String url) {
        // A link without an http or https scheme gets an http scheme prefixed before parsing.
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        // Failures such as no app able to view the link are ignored without feedback.
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            context_.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the text to the button's own pin and remembers it as the editor's prefill.
     */
    private void sendTextCommand(String text) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, text));
        buttonTextValueOld = text;
    }


    /**
     * One ON, OFF or read value. When isTextValue is set, textValue is compared instead of
     * numberValue; a date of 0 on a reading means there is no reading.
     */
    class ClassButtonValue {
        public double numberValue = 0;
        public String textValue = "";
        public long date = 0;
        public boolean isTextValue = false;
    }

    /**
     * imageState holds -1, 0 or 1 as chosen in setWidgetBackground; imageState_old is the state
     * last applied.
     */
    int imageState = 0;
    int imageState_old = -100;
    int imgResourseID = 0;
    ClassButtonValue buttonValueOFF = new ClassButtonValue();
    ClassButtonValue buttonValueON = new ClassButtonValue();

    /**
     * Maps a reading to buttonViewState. switchMode 0 treats anything except the OFF value as ON,
     * 1 treats anything except the ON value as OFF, and 2 gives -1 for values matching neither.
     * Text or number comparison follows the OFF value's isTextValue flag. It returns true only
     * when the state differs from the previous call.
     */
    boolean setButtonViewState(ClassButtonValue readValue) {
        // A reading with date 0 makes the state unknown (-1), drawn dimmed.
        if (readValue.date == 0) buttonViewState = -1;
        else if (buttonValueOFF.isTextValue) {
            if (io.switchMode == 0) {
                if (buttonValueOFF.textValue.equals(readValue.textValue)) buttonViewState = 0;
                else buttonViewState = 1;
            } else if (io.switchMode == 1) {
                if (buttonValueON.textValue.equals(readValue.textValue)) buttonViewState = 1;
                else buttonViewState = 0;
            } else if (io.switchMode == 2) {
                if (buttonValueON.textValue.equals(readValue.textValue)) buttonViewState = 1;
                else if (buttonValueOFF.textValue.equals(readValue.textValue)) buttonViewState = 0;
                else buttonViewState = -1;
            }
        } else {
            if (io.switchMode == 0) {
                if (buttonValueOFF.numberValue == readValue.numberValue) buttonViewState = 0;
                else buttonViewState = 1;
            } else if (io.switchMode == 1) {
                if (buttonValueON.numberValue == readValue.numberValue) buttonViewState = 1;
                else buttonViewState = 0;
            } else if (io.switchMode == 2) {
                // Example: ON 1, OFF 0, switchMode 2, reading 5 gives -1; with switchMode 0 the
                // same reading gives 1.
                if (buttonValueON.numberValue == readValue.numberValue) buttonViewState = 1;
                else if (buttonValueOFF.numberValue == readValue.numberValue) buttonViewState = 0;
                else buttonViewState = -1;
            }
        }
        if (buttonViewState != buttonViewStateOld) {
            buttonViewStateOld = buttonViewState;
            return true;
        }
        return false;


    }


    /**
     * Dates of -1 make the first lifePulse after a reset treat every reading as new.
     */
    long valueDateOld = -1;
    long valueOnDateOld = -1;
    long valueOffDateOld = -1;
    int buttonViewState = -1;
    /**
     * -2 differs from every state, so the first setButtonViewState call reports a change.
     */
    int buttonViewStateOld = -2;


    @Override
    public void lifePulse() {
        if (isPushed) return;
        if (io.buttonType == ClassComponentButton.ACTION_MODE_SWITCH || io.buttonType == ClassComponentButton.ACTION_MODE_AUTO_OFF) {
            ClassValueUnit readValue = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            if (io.valueOnType == 2 & io.valueOnPinMode > 0) {
                ClassValueUnit valueOnUnit = ActivityMain.getPinValueUnit(io.valueOnPinMode, io.valueOnPin, io.valueOnServerID, 0, 0);
                // A changed date is taken as a new value; a value equal to 1.65656e-10 switches
                // the comparison to text.
                if (valueOnUnit.date != valueOnDateOld) {
                    buttonValueON.numberValue = valueOnUnit.value;
                    buttonValueON.numberValue = valueOnUnit.value;
                    buttonValueON.textValue = valueOnUnit.text;
                    if (valueOnUnit.value == 1.65656e-10)
                        buttonValueON.isTextValue = true;
                    valueOnDateOld = valueOnUnit.date;
                }
            }
            if (io.valueOffType == 2 & io.valueOffPinMode > 0) {
                ClassValueUnit valueOffUnit = ActivityMain.getPinValueUnit(io.valueOffPinMode, io.valueOffPin, io.valueOffServerID, 0, 0);
                if (valueOffUnit.date != valueOffDateOld) {
                    buttonValueOFF.numberValue = valueOffUnit.value;
                    buttonValueOFF.numberValue = valueOffUnit.value;
                    buttonValueOFF.textValue = valueOffUnit.text;
                    if (valueOffUnit.value == 1.65656e-10)
                        buttonValueOFF.isTextValue = true;
                    valueOffDateOld = valueOffUnit.date;
                }
            }
            if (readValue.date != valueDateOld) {
                ClassButtonValue unit = new ClassButtonValue();
                unit.numberValue = readValue.value;
                unit.textValue = readValue.text;
                unit.date = readValue.date;
                if (readValue.value == 1.65656e-10) unit.isTextValue = true;
                valueDateOld = readValue.date;
                // The background is reloaded only when the derived state actually changed.
                if (setButtonViewState(unit)) setWidgetBackground();
            }
        }


        if (io.disabledPinMode > 0) {
            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID, 0, 0);
            if (disabledValue != disabledValueOld) {
                // A reading of 1.65656e-10 leaves both flags as they are, but it is still stored
                // as the last reading.
                if (disabledValue != 1.65656e-10) {
                    // Disabled and hidden are matched separately against their own configured
                    // values, so one reading can set both.
                    if (disabledValue == io.disabledState_disabled) isDisabled = true;
                    else isDisabled = false;

                    if (disabledValue == io.disabledState_hidden)
                        isHidden = true;
                    else isHidden = false;
                    // Hidden buttons stay visible in edit mode so they can still be selected.
                    if (isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
                    else setVisibility(View.VISIBLE);
                }
                disabledValueOld = disabledValue;
                setWidgetBackgroundAlpha();
            }
        }
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
        valueDateOld = -1;
        valueOnDateOld = -1;
        valueOffDateOld = -1;
    }

    @Override
    public void onDisconnect(int indexServer) {
        // Index 0 redraws for any server disconnect; otherwise only this button's own server
        // counts.
        if (indexServer == 0 || indexServer == io.serverID) invalidate();
    }

    @Override
    public void onDelete() {
        controller.deleteButton(io.ID, io.imagesID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * Rebuilds the read command for the button's pin; memory and retentive memory pins get no read
     * command.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY && io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int commandList, long millis) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (millis > nextRefreshTime) {
            nextRefreshTime = millis + widgetRefreshTime;
            if (widgetRefreshTime == -2000)
                widgetRefreshTime = -1000;
            return infoCommandList;
        }
        return null;
    }





    /**
     * Opens a number editor starting at the pin's current value, with 1e-07 shown as 0, and sends
     * the chosen value as a number to the button's pin.
     */
    public void showSetValueDialog(final double step, final double limitUp, final double limitDown, final int decimal, final String title) {
        double val = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if (val == 1e-07) val = 0;
        new ClassSelectorValueEditor(context_, val, limitUp, limitDown, step, decimal, title, new ClassSelectorValueEditor.CallbackInterface() {
            @Override
            public void onSelect(double newValue) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, newValue, io.unitID, io.registerFormat, io.functionID));
            }
        });
    }


    /**
     * Opens a text editor prefilled with the last text sent, limited to numberOfCharacters. The
     * chosen text is remembered and sent to the button's pin.
     */
    private void showTextValueDialog(String textValue, String title, int numberOfCharacters) {
        new ClassSelectorTextEditor(context_, textValue, title, numberOfCharacters, new ClassSelectorTextEditor.CallbackInterface() {
            @Override
            public void onSelect(String _value) {
                buttonTextValueOld = _value;
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, _value));
                invalidate();
            }
        });
    }


    @Override
    public boolean clearServer(int serverID, int deleteOrClear) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            controller.clearButtonServerID(io.ID);
            if (deleteOrClear == 0) { //clear server
                controller.clearButtonServerID(io.ID);
                return false;
            } else { //delete server
                controller.deleteButton(io.ID, io.imagesID);
                onDelete();
                return true;
            }

        } else return false;

    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder = viewOrder;
        controller.updateButton_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int replacingServerID, int oldServerID) {
        ClassComponentButton tmpIO = null;
        try {
            tmpIO = (ClassComponentButton) io.clone();
            tmpIO.panelID = newPanelID;
            boolean replaceServer = !(replacingServerID == oldServerID) & (replacingServerID > 0 & oldServerID > 0);
            if (replaceServer) {
                if (tmpIO.serverID == oldServerID) tmpIO.serverID = replacingServerID;
                if (tmpIO.disableServerID == oldServerID) tmpIO.disableServerID = replacingServerID;
            }
            // Custom images are copied as bitmaps so the new record gets its own image set.
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                tmpIO.bmpList = controller.getButtonImages(io.imagesID);
            long newViewID = db.insertButton(tmpIO, null);
            if (newViewID > 0) {
                tmpIO.ID = (int) newViewID;
                return new CustomView_button(context_, tmpIO);
            } else return null;

        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
            io.bmpList = controller.getButtonImages(io.imagesID);
        // the copy's image set belongs to db: the widget keeps its own
        int imagesID = io.imagesID;
        db.insertButton(io, null);
        io.imagesID = imagesID;
        // The loaded bitmaps are only needed for the insert, so they are recycled and the list is
        // dropped.
        if (io.bmpList != null) {
            for (int i = 0; i < io.bmpList.size(); i++) {
                Bitmap bmp = io.bmpList.get(i);
                if (bmp != null)
                    if (!bmp.isRecycled()) bmp.recycle();
            }
            io.bmpList = null;
        }
        io.bmpList = null;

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
        new Class_IO_settings(context_).showDialogButtonSetting(this);
    }

    @Override
    public int getType() {
        return 15000;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Offers ON, OFF and a timed auto-off choice. ON and OFF set buttonViewState and send the
     * matching value. Auto-off saves the seek bar value in io and the database, then sends that
     * number to the button's pin.
     */
    public void showAutoOffDialog() {
        if (isDialogShown) return;
        isDialogShown = true;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_button_auto_off);

        final ImageView buttonOn = (ImageView) dialog.findViewById(R.id.IV_button_on);
        final ImageView buttonOff = (ImageView) dialog.findViewById(R.id.IV_button_off);
        final ImageView buttonAutoOff = (ImageView) dialog.findViewById(R.id.IV_button_auto_off);

        final TextView TV_seekBarText = (TextView) dialog.findViewById(R.id.TV_seekBarText);
        final SeekBar SB_seekBar = (SeekBar) dialog.findViewById(R.id.SB_seekBar);
        // The seek bar starts at the stored user time with switchTimeCount as its maximum.
        userValue = (int) io.switchUserTime;
        SB_seekBar.setMax((int) io.switchTimeCount);
        TV_seekBarText.setText(getTimeText(userValue));

        // Configuration can hide the ON or OFF choice, leaving the others.
        if (io.switchUserDisableOnButton == 1) buttonOn.setVisibility(View.INVISIBLE);
        if (io.switchUserDisableOffButton == 1) buttonOff.setVisibility(View.INVISIBLE);

        SB_seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    int progress = 0;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                        progress = progresValue;
                        userValue = progresValue;
                        String text = "";
                        // switchUserType 0 shows the value as hours:minutes:seconds; other types
                        // show the raw number.
                        if (io.switchUserType == 0) text = getTimeText(userValue);
                        else text = "" + userValue;
                        TV_seekBarText.setText(text);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );
        // The listener is attached first, so this setProgress updates the label when the progress
        // changes from 0.
        SB_seekBar.setProgress(userValue);

        buttonOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isDialogShown = false;
                buttonViewState = 1;
                sendCommand();
                invalidate();
            }
        });
        buttonOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isDialogShown = false;
                buttonViewState = 0;
                sendCommand();
                invalidate();
            }
        });
        buttonAutoOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                io.switchUserTime = userValue;
                controller.updateSwitchUserTime(io.ID, io.switchUserTime);
                dialog.dismiss();
                isDialogShown = false;
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, io.switchUserTime));
                invalidate();
            }
        });
        buttonOn.setOnTouchListener(PublicVoids.imageViewTouchListener);
        buttonOff.setOnTouchListener(PublicVoids.imageViewTouchListener);
        buttonAutoOff.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Cancelling clears isDialogShown so the dialog can be opened again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Seek bar value shared by the listener and the auto-off button.
     */
    private int userValue = 0;

    /**
     * Splits seconds into zero-padded hours, minutes and seconds. Example: 3725 gives 1 h, 125 %
     * 60... that is (3725 % 3600) / 60 = 2 min and 5 s, shown as 01:02:05.
     */
    String getTimeText(int time) {
        int hours = time / 3600;
        int minutes = (time % 3600) / 60;
        int seconds = time % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Clears pushIsActive, then asks for the password. After a correct code, callerIndex 1 runs
     * the press action, 2 the long click, 3 the custom release and 4 the system action; otherwise
     * nothing runs.
     */
    private void showKeyboard(final int callerIndex) {
        pushIsActive = false;
        ClassEnterPassword tm = new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {

            @Override
            public void onCorrectCode(String password) {
                if (callerIndex == 1) {
                    doClickDown();
                } else if (callerIndex == 2) {
                    doLongClick();
                } else if (callerIndex == 3) {
                    doClickUp();
                } else if (callerIndex == 4) {
                    doSystemButtonUp();
                }
            }
        });
        tm.show();
    }

}
