/*
 * A dashboard widget that periodically uploads a list of pin readings to a server as commands and
 * shows a push-button image; in edit mode it can be dragged on a grid and selected instead. The
 * constructor copies position and size from io and runs setSettings, which derives the disabled
 * and hidden states, the per-item range filters and the button image set. Each lifePulse call
 * reads the disable pin and, when enabled and the upload interval has passed, runs sendCommand
 * over every item. Touches toggle isPushed, which setWidgetBackground turns into a pushed or
 * released drawable. Position, order, cloning and deletion are stored through the ClassDatabase
 * controller.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_ubidotsUploader extends CustomView_base implements View.OnClickListener {
    private Context context_;
    public ClassComponentMqttUploader io;
    private float dX;      // dX and dY contain the position of the view while it is dragged in edit mode
    private float dY;
    /**
     * Touch point at ACTION_DOWN in view coordinates, subtracted during a drag so the view keeps
     * its offset under the finger.
     */
    private float x0;
    private float y0;
    private Paint paint;

    private float buttonValue = 0.0F;
    private float buttonValueOld = -1;
    boolean isPushed = false;
    long lastDownButtonTime = 0;
    int downButtonDelay = 500;


    ClassDatabase controller;
    Resources res;

    Paint paintFrame;

    boolean isDialogShown = false;

    boolean longClickEventExecuted = false;


    int servertype = 0;
    int disableServerType = 0;

    boolean isDisabled = false;
    boolean isHidden = false;

    /**
     * Starts at -1 while disabledValue starts at 0, so the first lifePulse always differs and
     * triggers one invalidate.
     */
    double disabledValueOld = -1;
    double disabledValue = 0;

    double pinValueOld = 0;

    /**
     * Component size in pixels, raised to at least 10 by setSettings and passed as the target size
     * when custom button drawables are resized.
     */
    int DX = 0;
    int DY = 0;


    /**
     * 0 means released and 1 means pushed; an old value of -1 matches neither, so the next
     * setWidgetBackground always applies a drawable.
     */
    int imageState = 0;
    int imageState_old = -1;


    int imgResourseID = 0;


    ArrayList<String> infoCommandListDisable = new ArrayList<>();


    ClassServer currentServer = null;


    /**
     * Starts at 0, so the first enabled lifePulse uploads at once unless upoloadTime exceeds the
     * current epoch milliseconds.
     */
    long lastSendTime = 0;

    long startClickTime = 0;
    private static final int MAX_CLICK_DURATION = 300; //the max milliseconds of a click

    /**
     * initPaints runs before setSettings because setSettings calls invalidate and onDraw draws
     * with paintFrame.
     */
    public CustomView_ubidotsUploader(Context context1, ClassComponentMqttUploader uploaderInput) {

        super(context1);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = uploaderInput;

        this.context_ = context1;
        // Taken from a static field of ActivityMain, so that controller must exist before any of
        // these views is built.
        controller = ActivityMain.controller;
        res = getResources();

        this.setX((float) io.x);
        this.setY((float) io.y);
        initPaints();
        setSettings();
    }

    /**
     * Recomputes all derived state from io, so it can be called again after io has been edited.
     */
    public void setSettings() {

        this.setX((float) io.x);
        this.setY((float) io.y);

        this.DX = io.sizeX;
        // A stored size below 10 is raised to 10; for example sizeX 4 gives DX 10.
        if (DX < 10) DX = 10;
        this.DY = io.sizeY;
        if (DY < 10) DY = 10;

        // Only the layout size is raised to the app minimum; with DX 10 and minViewDX 40 the view
        // is 40 wide while custom drawables are still resized to 10.
        int vDX = DX;
        int vDY = DY;
        if (vDX < ActivityMain.minViewDX) vDX = ActivityMain.minViewDX;
        if (vDY < ActivityMain.minViewDY) vDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(vDX, vDY));

        disableServerType = controller.getServerType(io.disabledServerID);
        currentServer = controller.getOneServer(io.serverID);
        initInfoCommandList();

        // Before any pin has been read, the widget counts as disabled only when a disable pin is
        // set (mode >= 0) and its trigger value is 0, the same rule onDisconnect uses.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) {
                isDisabled = true;
            } else isDisabled = false;
        } else isDisabled = false;

        // Equal min and max turn the range filter off; for example min 0 and max 0 upload any
        // reading, while min 0 and max 100 drop 150.
        for (int i = 0; i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);
            if (item.maxValue - item.minValue == 0) item.rangeFilter = false;
            else item.rangeFilter = true;

        }

        if (io.alwaysHide == 1) {
            isHidden = true;
        } else isHidden = false;


        invalidate();


        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {  // get button from default button image sets
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.buttons);
        }

        // Forces setWidgetBackground past its early return so that changed images or sizes take
        // effect even when the pushed state is unchanged.
        imageState_old = -1;
        setWidgetBackground();

    }


    public void initPaints() {


        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);


    }


    /**
     * Returns early when the pushed state is unchanged, so repeated touch events do not reload
     * drawables.
     */
    private void setWidgetBackground() {

        imageState = 0;
        if (isPushed) imageState = 1;


        if (imageState == imageState_old) return;  // background not changed

        if (imageState == 1) {
            Drawable d = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {  // set default button
                // imgResourseID picks a row of ClassImages.buttons; column 2 holds the pushed
                // image and column 1 the released one.
                d = getResources().getDrawable(ClassImages.buttons[imgResourseID][2]);  // select button background from default set buttons
            } else {
                // The last argument selects the image state, 1 here for pushed and 0 below for
                // released, and the drawable is resized to DX by DY.
                d = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            }


            // In the pushed case a null drawable keeps the current background, while the released
            // branch sets whatever the controller returns.
            if (d != null) this.setBackground(d);

        } else {

            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {  // set default button drawable
                this.setBackground(getResources().getDrawable(ClassImages.buttons[imgResourseID][1])); // get the released drawable from the button image set
            } else {
                this.setBackground(controller.getButtonDrawableResized(io.imagesID, DX, DY, 0));
            }


        }
        // Alpha 155 dims a disabled widget; it is applied only when this method gets past the
        // early return, that is on a pushed or released change or after setSettings.
        if (getBackground() != null) {
            if (isDisabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);

        }


        imageState_old = imageState;


    }


    /**
     * Outside edit mode a hidden widget draws nothing; in edit mode the background is drawn and
     * then a frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {


        if (isHidden & !ActivityMain.editMode) {
            return;
        }

        super.onDraw(canvas);


        if (ActivityMain.editMode) {


            // Selection is matched by child index, so the parent must be a RelativeLayout; the
            // selected view gets a red frame and all others a white one.
            int index = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else paintFrame.setColor(Color.parseColor("#FFFFFF"));


            // The right and bottom lines sit at width - 1 and height - 1 so they fall inside the
            // canvas.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

            return;

        }


    }


    /**
     * In edit mode every event is consumed and the scroll panel is told not to intercept, so
     * dragging moves the widget instead of scrolling the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {

            float X = event.getX();
            float Y = event.getY();
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = X;
                    y0 = Y;

                    ActivityMain.setSelectedView(this);

                    break;

                case MotionEvent.ACTION_MOVE:

                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) > startMoveDelay) { //move the view if it has been held down for more than startMoveDelay msec
                        dX = getX() + X - x0;
                        dY = getY() + Y - y0;

                        // The new position is the current position plus the finger's displacement,
                        // cut down to a grid multiple; for example 100 + 37 = 137 with grid 20
                        // becomes 120. Negative results are then clamped to 0.
                        dX = (((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize);
                        dY = (((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize);
                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent by moving the view back to a grid
                        // position where it fits.
                        if ((dX + getWidth()) > ((View) getParent()).getWidth()) {
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        // io is updated on every move step, but the database is written only once,
                        // at ACTION_UP.
                        io.x = (int) dX;
                        io.y = (int) dY;
                        animate().x(dX).y(dY).setDuration(0).start();


                    }

                    break;

                case MotionEvent.ACTION_UP:

                    // Persists the final position and lets the panel recompute its height after
                    // the drag.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateMqttUploaderViewerPosition(io.ID, getX(), getY());
                    long endClickTime = Calendar.getInstance().getTimeInMillis();
                    long clickDuration = endClickTime - startClickTime;  // a short push opens the settings window
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings set = new Class_IO_settings(context_);
                    }

                    break;

            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }


        // In run mode a hidden widget skips the press visuals and the dialog, and the event still
        // goes to the base class.
        if (!isHidden) {


            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    isPushed = true;

                    buttonValue = 1;
                    setWidgetBackground();

                    break;
                case MotionEvent.ACTION_UP:
                    double x = event.getX();
                    double y = event.getY();

                    boolean cond1 = (x > 0);
                    boolean cond2 = (x < getWidth());
                    boolean cond3 = (y > 0);
                    boolean cond4 = (y < getHeight());


                    // The dialog opens only when the finger is lifted strictly inside the view, so
                    // sliding off before release cancels it.
                    if (cond1 & cond2 & cond3 & cond4) {
                        showInfoDialog();

                    }
                    isPushed = false;

                    buttonValue = 0;
                    setWidgetBackground();

                    break;
            }


            // Passing the event on keeps the standard click handling set up by setClickable and
            // setOnClickListener.
            return super.onTouchEvent(event);
        }


        return super.onTouchEvent(event);

    }

    // ===================================================================================================================================
    //:::::::::::::::::::::   onClick button

    @Override
    public void onClick(View v) {

    } // end onClick

    // ===================================================================================================================================
    //:::::::::::::::::::::   showInfoDialog

    private void showInfoDialog() {


        // Builds a title-less list dialog whose info line shows the uploader's server name, or an
        // error text when setSettings found no server for io.serverID.
        final Dialog dialog = new Dialog(context_);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_string_list_selector);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        TextView title = (TextView) dialog.findViewById(R.id.TV_title);
        ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        TextView TV_info = (TextView) dialog.findViewById(R.id.TV_info);


        title.setText(res.getString(R.string.thingspeal_uploader));
        TV_info.setVisibility(View.VISIBLE);
        if (currentServer != null) TV_info.setText(currentServer.name);
        else TV_info.setText(res.getString(R.string.public_server_error));

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ArrayList<ClassComponentMqttUploaderItem> list = new ArrayList<ClassComponentMqttUploaderItem>();
        for (int i = 0; i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);
            if (item.pinMode >= 0) list.add(item);

        }


        dialog.show();
    }

    /**
     * A disable pin whose reading equals disabledPinValue marks the widget disabled and skips the
     * upload for this call.
     */
    public void lifePulse() {


        if (io.disabledPinMode >= 0) {

            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if (disabledValue == io.disabledPinValue) isDisabled = true;
            else isDisabled = false;
        } else {
            isDisabled = false;
        }


        // Redraws only when the disable pin reading changes, not on every pulse.
        if (disabledValueOld != disabledValue) {

            disabledValueOld = disabledValue;
            invalidate();

        }


        if (isDisabled) {

            return;
        } else {
            // The interval is compared with elapsed milliseconds, so upoloadTime 15000 uploads at
            // most once per 15 s of pulses.
            if ((System.currentTimeMillis() - lastSendTime) > io.upoloadTime) {

                sendCommand();
            }


        }


    }

    private void sendCommand() {

        ClassServer server = ActivityMain.getServerByID(io.serverID);
        if (server == null) return;

        // The server's wait flag is raised for the whole batch and then restored to its earlier
        // value rather than cleared, so a flag already set elsewhere stays set.
        boolean wait = server.wait;
        server.wait = true;
        for (int i = 0; i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);


            if (item.pinMode >= 0) {

                double value = ActivityMain.getPinValue(item.pinMode, item.pin, item.serverID, -1, 0);
                // A reading exactly equal to this constant is not uploaded.
                if (value != 0.000000000165656) {
                    // Rounding comes first, so the change check and range check both use the
                    // rounded value; for example 23.456 with decimal 1 becomes 23.5.
                    double roundValue = PublicVoids.round(value, item.decimal);


                    // An item is skipped when uploadIfChanged is 1 and the rounded value equals
                    // the last sent value, or when the range filter is on and the value lies
                    // outside min..max; lastValue is updated only after a send, so filtered values
                    // never count as sent.
                    boolean unchanged = (item.uploadIfChanged == 1) & (item.lastValue == roundValue);
                    boolean outOfRange = (item.rangeFilter) & (roundValue > item.maxValue | roundValue < item.minValue);
                    if (!(unchanged | outOfRange)) {

                        // The command goes to the uploader's own server under item.variablePin,
                        // whatever server item.serverID names for the reading.
                        ClassCommandMini newCommand = new ClassCommandMini(io.serverID, ClassArduinoBoardSettings.UBIDOTSPIN_MODE, item.variablePin, roundValue, 0, 0, 0);
                        ActivityMain.sendCommandToServer(newCommand);
                        item.lastValue = roundValue;
                    }

                }
            }

        }

        server.wait = wait;
        // Set even when no item was sent, so the next interval is counted from this attempt.
        lastSendTime = System.currentTimeMillis();


    }

    @Override
    public void onConnect() {

        initInfoCommandList();
    }

    /**
     * Restores the disabled state from the same rule as setSettings and resets buttonValue.
     */
    public void onDisconnect(int serverID) {

        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;

        buttonValue = 0;
        invalidate();

    }

    /**
     * Removes the database record and detaches the view; the parent must be a RelativeLayout.
     */
    public void onDelete() {

        controller.deleteMqttUploader(io.ID, io.imagesID);
        ((RelativeLayout) getParent()).removeView(this);

    }

    private void initInfoCommandList() {


        infoCommandListDisable.clear();


    }

    /**
     * Reacts only to the disable pin's server; with flag 0 the link is cleared and the view kept
     * (returns false), otherwise the record and view are deleted and true is returned.
     */
    public boolean clearServer(int serverID, int deleteViewFlag) {

        if (serverID == io.disabledServerID) {
            io.disabledServerID = -1;
            controller.clearMqttUploaderServerID(io.ID);

            if (deleteViewFlag == 0) {
                controller.clearMqttUploaderServerID(io.ID);
                return false;
            }
            controller.deleteMqttUploader(io.ID, io.imagesID);
            onDelete();
            return true;

        }
        return false;

    }


    public void setViewOrder(int order, ClassDatabase controller) {
        io.viewOrder = order;
        controller.updateMqttUploader_viewOrder(io.ID, io.viewOrder);
    }

    /**
     * Copies io, moves the copy to panelID, stores it as a new record and returns a view for it,
     * or null when cloning fails or the insert returns no positive ID.
     */
    public View cloneOfWidget(ClassDatabase controller, int panelID, int newServerID, int currentServerID) {

        try {
            ClassComponentMqttUploader io2 = (ClassComponentMqttUploader) this.io.clone();
            io2.panelID = panelID;


            // Server IDs are remapped only when both IDs are positive and differ; items on other
            // servers keep their IDs.
            if (newServerID != currentServerID & newServerID > 0 & currentServerID > 0) {
                if (io2.disabledServerID == currentServerID) io2.disabledServerID = newServerID;

                if (io2.variableList != null) {
                    for (int i = 0; i < io2.variableList.size(); i++) {
                        ClassComponentMqttUploaderItem item = io2.variableList.get(i);

                        if (item.serverID == currentServerID) item.serverID = newServerID;

                    }
                }
            }


            // Custom button images are loaded into bmpList so the insert can store them with the
            // copy.
            if (this.io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                io2.bmpList = this.controller.getButtonImages(io.imagesID);
            }


            long newID = controller.insertMqttUploader(io2, null);


            // The bitmaps are needed only for the insert, so they are recycled and the list
            // dropped right after it.
            if (io2.bmpList != null) {  // release bitmaps
                for (int i = 0; i < io2.bmpList.size(); i++) {
                    Bitmap bmp = io2.bmpList.get(i);
                    if (bmp != null) if (!bmp.isRecycled()) bmp.recycle();

                }
                io2.bmpList = null;
            }


            if (newID > 0) {
                io2.ID = (int) newID;
                return new CustomView_ubidotsUploader(this.context_, io2);
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }


    }

    public int getViewOrder() {
        return io.viewOrder;
    }

    /**
     * Same image load, insert and recycle steps as cloneOfWidget, but this.io is inserted
     * unchanged; images come from the view's own controller, the insert from the given one.
     */
    public void saveToPanel(ClassDatabase controller) {
        if (this.io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            io.bmpList = this.controller.getButtonImages(io.imagesID);
        }

        controller.insertMqttUploader(this.io, null);

        if (io.bmpList != null) {  // release bitmaps if exist
            for (int i = 0; i < io.bmpList.size(); i++) {
                Bitmap bmp = io.bmpList.get(i);
                if (bmp != null) if (!bmp.isRecycled()) bmp.recycle();

            }
            io.bmpList = null;
        }
    }

    /**
     * Reports the disable pin's server, the same ID clearServer matches on.
     */
    public int getServerID() {
        return io.disabledServerID;
    }

    public int getDatabaseID() {
        return io.ID;
    }

    public void showSettingsWindow() {
        Class_IO_settings set = new Class_IO_settings(context_);
    }

    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int serverType, long last_server_connectionID) {

        return null;

    }

    public int getType() {
        return 34000;
    }

}
