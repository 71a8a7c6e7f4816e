/*
 * Draws a panel button that queues an SMS command and lights up when a matching reply arrives.
 * setSettings loads the off, pressed and reply images for the chosen color, scales them to the
 * stored width and sizes the view. onDraw paints the image for buttonState and records it in
 * buttonStateOld, so lifePulse redraws only after a change. Outside edit mode a tap sends the
 * command or opens an editor, and delayed Runnables return the image to off. In edit mode touches
 * select the view, drag it on a grid and save its position, and a short tap opens the settings
 * dialog.
 */
package com.lorvovik.virtuino;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_sms_button extends CustomView_base implements View.OnClickListener {
    public ClassComponentSMS io; // io settings
    /**
     * Indexed by io.color, so color must be 0 to 4. The three arrays hold one image per color for
     * the off, pressed and reply states.
     */
    private static Integer[] smsButtonImagesOff = {R.drawable.icon_sms_button_0_off, R.drawable.icon_sms_button_1_off, R.drawable.icon_sms_button_2_off,
            R.drawable.icon_sms_button_3_off, R.drawable.icon_sms_button_4_off};
    private static Integer[] smsButtonImagesON = {R.drawable.icon_sms_button_0_on, R.drawable.icon_sms_button_1_on, R.drawable.icon_sms_button_2_on,
            R.drawable.icon_sms_button_3_on, R.drawable.icon_sms_button_4_on};
    private static Integer[] smsButtonImagesResponse = {R.drawable.icon_sms_button_0_response, R.drawable.icon_sms_button_1_response, R.drawable.icon_sms_button_2_response,
            R.drawable.icon_sms_button_3_response, R.drawable.icon_sms_button_4_response};

    Bitmap bitmap_ON;
    Bitmap bitmap_OFF;
    Bitmap bitmap_response;
    /**
     * Besides 0 and 1, checkSMS sets 2 for the reply image. pushButtonUP only turns 1 into 0 and
     * pushButtonUP_response only turns 2 into 0, so a pending timer for one state never clears the
     * other.
     */
    private int buttonState = 0;    // ON=1 OFF=0
    /**
     * Holds the state last painted by onDraw. -1 never matches a real state, so setting it forces
     * the next lifePulse to redraw.
     */
    private int buttonStateOld = -1;    // ON=1 OFF=0
    long lastDownButtonTime = 0;
    int downButtonDelay = 500; //ms
    boolean pushIsActive = false;

    private Context context_;
    boolean drawFrame = false;
    String smsCommand = "";

    public CustomView_sms_button(Context context, ClassComponentSMS io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        // res must be assigned before setSettings, because that method decodes every bitmap
        // through it.
        res = getResources();
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        // Each decode is caught separately, so running out of memory on one image leaves the
        // others usable. onDraw skips a null bitmap and draws nothing for that state.
        try {
            bitmap_OFF = BitmapFactory.decodeResource(res, smsButtonImagesOff[io.color]);
        } catch (OutOfMemoryError e) {
            bitmap_OFF = null;
        }
        try {
            bitmap_ON = BitmapFactory.decodeResource(res, smsButtonImagesON[io.color]);
        } catch (OutOfMemoryError e) {
            bitmap_ON = null;
        }
        try {
            bitmap_response = BitmapFactory.decodeResource(res, smsButtonImagesResponse[io.color]);
        } catch (OutOfMemoryError e) {
            bitmap_response = null;
        }
        smsCommand = io.command;
        double ratioBitmap = 1;
        // The ON image's aspect ratio sets the height of all three images. Without that image the
        // ratio stays 1 and the button is square.
        if (bitmap_ON != null) ratioBitmap = ((double) bitmap_ON.getWidth()) / bitmap_ON.getHeight();

        // resize bitmaps
        int DX = io.width;
        if (DX < 40) DX = 40;
        // Height follows the clamped width, e.g. width 200 with a 2:1 image gives DY 100.
        int DY = (int) ((double) DX / ratioBitmap);
        int viewDX = DX;
        int viewDY = DY;
        // The view is at least minViewDX by minViewDY, while the bitmaps keep DX by DY and are
        // drawn from the top-left corner, so a small image leaves empty space in the view.
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams params_body = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params_body);

        // drawFrame marks a view that was padded up to the minimum size in either direction.
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) {
            drawFrame = true;
        } else drawFrame = false;


        try {
            if (bitmap_ON != null)
                bitmap_ON = Bitmap.createScaledBitmap(bitmap_ON, DX, DY, false);
            if (bitmap_OFF != null)
                bitmap_OFF = Bitmap.createScaledBitmap(bitmap_OFF, DX, DY, false);
            if (bitmap_response != null)
                bitmap_response = Bitmap.createScaledBitmap(bitmap_response, DX, DY, false);
        } catch (OutOfMemoryError e) {
            bitmap_ON = null;
            bitmap_OFF = null;
            bitmap_response = null;
        }
        initPaints();
        // The talkback fallback is used only when description and command are both empty.
        String contentDescription = io.description + io.command;
        if (contentDescription.length() == 0)
            contentDescription = res.getString(R.string.talkback_sms_command) + io.command;
        setContentDescription(contentDescription);
    }

    public void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private Paint paint;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A state with no loaded bitmap draws nothing, leaving only the edit frame if there is
        // one.
        switch (buttonState) {
            case 0:
                if (bitmap_OFF != null) {
                    canvas.drawBitmap(bitmap_OFF, 0, 0, paint);
                }
                break;
            case 1:
                if (bitmap_ON != null) {
                    canvas.drawBitmap(bitmap_ON, 0, 0, paint);
                }

                break;
            case 2:
                if (bitmap_response != null) {
                    canvas.drawBitmap(bitmap_response, 0, 0, paint);
                }
                break;
        }
        // Recording the painted state here lets lifePulse and the touch handler skip invalidate
        // when nothing changed.
        buttonStateOld = buttonState;

        if (ActivityMain.editMode) {
            // The selection marker is a child index in the parent RelativeLayout, so the frame
            // turns red only for the child at that index.
            int index = (((RelativeLayout) getParent()).indexOfChild(this));
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

        }
    }

    //************************************************************

    private double dX, dY;

    /**
     * In edit mode, a press released sooner than this many milliseconds counts as a tap and opens
     * the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;
    private double x0, y0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ActivityMain.editMode) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (buttonState != 1) {
                        // There is no invalidate here; lifePulse repaints once it sees that the
                        // state differs from buttonStateOld.
                        buttonState = 1;
                    }
                    x0 = ev.getX();
                    y0 = ev.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_UP:
                    ClassDatabase controller_ = new ClassDatabase(context_);
                    // Every release in edit mode writes the current position to the database,
                    // whether or not the view moved.
                    controller_.updateSmaButtonPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    buttonState = 0;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings ioClass = new Class_IO_settings(context_);
                        ioClass.showDialogSmsButtonSetting(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration_ = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay has passed since the press, so a
                    // quick tap does not shift the button.
                    if (clickDuration_ > startMoveDelay) {
                        // The new left edge is the current left edge plus the finger's offset from
                        // where it went down.
                        dX = getX() + ev.getX() - x0;
                        dY = getY() + ev.getY() - y0;
                        // Truncating to whole grid cells snaps the position; for example, dX 47
                        // with gridSize 10 gives 4 cells, so 40.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Past the right edge, the position is pulled back to the last grid step
                        // that keeps the whole view inside the parent. For example, with a parent
                        // width of 500, a view width of 120, dX 400 and gridSize 10, the result is
                        // 380.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if ((dY + getHeight() > ((View) getParent()).getHeight())) {
                            dY = ((((View) getParent()).getHeight() - getHeight()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if ((dY < 0)) dY = 0;
                        // The dragged position is stored in io so that setSettings and saveToPanel
                        // use it; the database gets it on ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        // A zero-duration animation moves the view at once.
                        animate().x((float) dX).y((float) dY).setDuration(0).start();
                    }
                    break;
                default:
                    break;
            }

        } else {
            double x_click, y_click;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (buttonState != 1) {
                        buttonState = 1;
                        // Repaints only when the pressed image is not already on screen.
                        if (buttonState != buttonStateOld) invalidate();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    x_click = ev.getX();
                    y_click = ev.getY();
                    // A release counts as a press only when the finger lifts inside the view.
                    // Otherwise the button drops back to off after 200 ms.
                    if ((x_click > 0) && (x_click < getWidth()) && (y_click > 0) && (y_click < getHeight())) { // check if event is inside the button rectangle
                        Handler h = new Handler();
                        // editDialog 0 queues the stored command and shows the pressed image for
                        // 1500 ms. Any other value opens the text editor; its Send button shows
                        // the pressed image again for 3000 ms.
                        if (io.editDialog == 0) {
                            sendSMS();
                            h.postDelayed(pushButtonUP, 1500);
                        } else {
                            showEditSmsDialog();
                            h.postDelayed(pushButtonUP, 500);
                        }
                    } else {
                        Handler h = new Handler();
                        h.postDelayed(pushButtonUP, 200);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (buttonState == 1) {
                        x_click = ev.getX();
                        y_click = ev.getY();
                        if ((x_click < 0) || (x_click > getWidth()) || (y_click < 0) || (y_click > getHeight()))
                        {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Passing the event on lets the base View run its own click handling.
        return super.onTouchEvent(ev);
    }


    private void sendSMS() {
        // Queuing needs at least one number in numbersToSendList and sending enabled; otherwise an
        // info dialog is shown and nothing is queued. The command is queued together with this
        // button's ID.
        if (ActivityMain.numbersToSendList.size() == 0) {
            PublicVoids.showInfoDialog(context_, res.getString(R.string.sms_button_no_numbers));
        } else if (!ActivityMain.smsSendState())
            PublicVoids.showInfoDialog(context_, res.getString(R.string.sms_button_send_sms_disabled_info));
        else ActivityMain.addSMStoList(smsCommand, io.ID);
    }

    @Override
    public void lifePulse() {
        // Repaints only when buttonState has changed since the last onDraw.
        if (buttonState != buttonStateOld) invalidate();
    }


// *******************************************  Button methods ***********************************************************************************

    public Runnable pushButtonUP = new Runnable() { // at click when timer last
        public void run() {
            if (buttonState == 1) {
                buttonState = 0;
                invalidate();
            }
        }
    };

    /**
     * Clears the reply image after checkSMS's 3-second delay, and leaves a newer press alone.
     */
    public Runnable pushButtonUP_response = new Runnable() { // at response when timer last
        public void run() {
            if (buttonState == 2) {
                buttonState = 0;
                invalidate();
            }
        }
    };

    Resources res;
    Bitmap bitmap_no_server;
    Paint paintFrame;


    //***************************************   show sms dialog ***********************************************************************************

    public void showEditSmsDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_sms);
        // Tapping outside the dialog does not close it, so only Send or Cancel dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        final EditText ET_smsText = (EditText) dialog.findViewById(R.id.ET_smsText);
        TextView TV_send = (TextView) dialog.findViewById(R.id.TV_send);
        TextView TV_cancel = (TextView) dialog.findViewById(R.id.TV_cancel);
        ET_smsText.setText(smsCommand);

        TV_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The edited text replaces smsCommand for this view and for later taps, but
                // io.command is left unchanged.
                smsCommand = ET_smsText.getText().toString();
                sendSMS();
                Handler h = new Handler();
                h.postDelayed(pushButtonUP, 3000);
                buttonState = 1;
                invalidate();
                dialog.dismiss();
            }
        });
        TV_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }


    //***************************************   handlers and interfaces   *****************************************

    @Override
    @SuppressLint("DefaultLocale")
    public int checkSMS(ClassSMS sms) {
        int result = 0;
        // Matching needs a non-blank response and SMS receiving enabled. It is a case-insensitive
        // substring test; for example, the response "ok" matches the text "Relay OK".
        if (io.response.trim().length() != 0 && ActivityMain.smsReceiveState()) {
            String s = sms.smsText.toUpperCase();
            String c = io.response.toUpperCase();
            int index = s.indexOf(c);
            if (index >= 0) {
                Handler h = new Handler();
                h.postDelayed(pushButtonUP_response, 3000);
                buttonState = 2;
                invalidate();
                // Returns 1 on a match and 0 otherwise.
                result = 1;
            }
        }
        return result;
    }

    @Override
    public void onConnect() { // when have connection
        // Forces the next lifePulse to repaint.
        buttonStateOld = -1;
    }

    @Override
    public void onDisconnect(int serverID) {
        // Only server ID 0 resets the button to off; other IDs are ignored.
        if (serverID == 0) {
            buttonState = 0;
            buttonStateOld = -1;
            invalidate();
        }
    }

    @Override
    public void onDelete() {
        // The database row, keyed by io.ID, is removed before the view leaves its parent.
        ClassDatabase controller = new ClassDatabase(context_);
        controller.deleteSmaButton(io.ID);
        RelativeLayout parentRelative = (RelativeLayout) getParent();
        parentRelative.removeView(this);
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Builds a new component from this button's position, size, command, dialog flag, color,
        // response and description, and inserts it as a new record.
        ClassComponentSMS newIO = new ClassComponentSMS(-1, io.x, io.y, io.width, io.height, 0, io.command, -1, io.editDialog, io.color, io.response, io.description);
        db.insertSmsButton(newIO);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db) {
        View newLabel = null;
        ClassComponentSMS newIO;
        try {
            // The copy goes to the active panel at 0,0. A view is built only when the insert
            // returns a positive ID, so null is returned when either the insert or the clone
            // fails.
            newIO = (ClassComponentSMS) io.clone();
            newIO.panelID = ActivityMain.getActivePanelID();
            newIO.x = 0;
            newIO.y = 0;
            long id = db.insertSmsButton(newIO);
            if (id > 0) {
                newIO.ID = (int) id;
                newLabel = new CustomView_sms_button(context_, newIO);
            }
        } catch (CloneNotSupportedException e) {
        }
        return newLabel;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // Keeps the in-memory order and the stored order in step.
        io.viewOrder = viewOrder;
        db.updateSmsButton_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getType() {
        return 1300;
    }
}
