/*
 * A panel widget that periodically reads a set of configured pins and uploads each value as a
 * field command to one server, shown as a two-state button image. setSettings turns the io record
 * into size, initial disabled state, per-field range filters and an image set, and the constructor
 * runs it before any drawing. Each lifePulse call reads the optional disable pin, refreshes the
 * image alpha, and once io.upoloadTime milliseconds have passed since lastSendTime calls
 * sendCommand, which rounds, filters and sends each field and stores its lastValue. In edit mode
 * touches drag the view on the grid and open the settings dialog. In user mode a tap opens a
 * read-only list of the fields.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_thingspeakUploader extends CustomView_base implements View.OnClickListener {

    private Context context_;
    /**
     * Shared configuration record: setSettings and the upload code read it, while dragging writes
     * x and y and sendCommand writes each item's lastValue.
     */
    public ClassComponentThingspeakUploader io;
    ClassDatabase controller;
    Paint paintFrame;
    private Paint paint;
    Resources res;
    boolean isPushed = false;
    long lastDownButtonTime = 0;
    int servertype = 0;
    int disableServerType = 0;
    boolean isDisabled = false;
    boolean isHidden = false;
    /**
     * Starts at -1 so that the first lifePulse whose pin read differs from it applies the
     * background alpha. For example, a first read of 0 differs from -1 and triggers the update.
     */
    double disabledValueOld = -1;
    double disabledValue = 0;
    /**
     * DX and DY are the configured size, clamped to at least 10 px. Custom button images are
     * resized to them, even when the layout is made larger.
     */
    int DX = 0;
    /**
     * In edit mode, a press released within this many milliseconds opens the settings dialog
     * instead of counting only as a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private float x0, y0;
    private float dX, dY;
    int DY = 0;

    int imageState = 0;
    /**
     * -1 never equals a real state (0 or 1), so the next setWidgetBackground call always sets a
     * drawable.
     */
    int imageState_old = -1;
    int imgResourseID = 0;
    ArrayList<ClassCommandMini> infoCommandListDisable = new ArrayList<ClassCommandMini>();
    ClassServer currentServer = null;
    /**
     * Zero makes the elapsed-time check in lifePulse pass on the first pulse unless upoloadTime is
     * huge, so the first upload is not delayed.
     */
    long lastSendTime = 0;
    long startClickTime = 0;

    /**
     * io and controller must be assigned before setSettings, which reads both to size the view and
     * load the server and image set.
     */
    public CustomView_thingspeakUploader(final Context context, ClassComponentThingspeakUploader io) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);
        this.io = io;
        this.context_ = context;
        controller = ActivityMain.controller;
        res = this.getResources();
        this.setX((float) io.x);
        this.setY((float) io.y);
        initPaints();
        setSettings();
    }


    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);


        // Example: sizeX 4 gives DX 10. The layout size below is then raised further to
        // ActivityMain.minViewDX when that is larger, but the drawable still uses DX.
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;

        int minDX = DX;
        int minDY = DY;
        if (minDX < ActivityMain.minViewDX) minDX = ActivityMain.minViewDX;
        if (minDY < ActivityMain.minViewDY) minDY = ActivityMain.minViewDY;


        setLayoutParams(new RelativeLayout.LayoutParams(minDX, minDY));
        disableServerType = controller.getServerType(io.disabledServerID);
        currentServer = controller.getOneServer(io.serverID);
        initInfoCommandList();

        // Disabled state before any pin read: disabled only when a disable pin is set and its
        // trigger value is 0. lifePulse later replaces this with a comparison against the live pin
        // value.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;

        for (int i = 0; i < io.fieldsList.size(); i++) {
            ClassComponentThingspeakUploaderItem item = io.fieldsList.get(i);
            // The range filter is on only when min and max differ. Min 0 and max 0, or min 10 and
            // max 10, both turn it off.
            if (item.maxValue - item.minValue == 0) item.rangeFilter = false;
            else item.rangeFilter = true;
        }

        if (io.alwaysHide == 1) isHidden = true;
        else isHidden = false;

        // Row index into thingspeakUploaderButtons. Column 1 holds the normal image and column 2
        // the pressed one. Custom buttons keep the previous index and load their images from the
        // database instead.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.thingspeakUploaderButtons);
        // Forces setWidgetBackground to reload the image, because the image set or size may have
        // changed.
        imageState_old = -1;
        setWidgetBackground();
    }

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true); // set anti alias so it smooths
    }


    /**
     * Picks the normal (0) or pressed (1) image from isPushed. It returns early when the state is
     * unchanged, so alpha changes without a state change go through setWidgetBackgroundAlpha
     * instead. Alpha 155 dims a disabled widget, and 255 shows it fully.
     */
    private void setWidgetBackground() {

        imageState = 0;
        if (isPushed) imageState = 1;

        if (imageState == imageState_old) return;
        if (imageState == 1) {
            Drawable drawable = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                drawable = this.getResources().getDrawable(ClassImages.thingspeakUploaderButtons[imgResourseID][2]);
            } else drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            // If the pressed image is missing, the current background stays in place.
            if (drawable != null) {
                this.setBackground(drawable);
            }
        } else {
            this.setBackground((io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) ? this.getResources().getDrawable(ClassImages.thingspeakUploaderButtons[imgResourseID][1]) : controller.getButtonDrawableResized(io.imagesID, DX, DY, 0));
        }


        if (getBackground() != null) {
            if (isDisabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }

    /**
     * Reapplies only the alpha to the existing drawable, so lifePulse can dim or restore the
     * widget without reloading images.
     */
    private void setWidgetBackgroundAlpha() {
        if (getBackground() != null) {
            if (isDisabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A hidden widget draws nothing in user mode but stays visible in edit mode, so it can
        // still be selected and moved.
        if (isHidden & !ActivityMain.editMode) return;
        super.onDraw(canvas);

        // A serverID below 1 means no upload server is chosen, so a marker bitmap is drawn over
        // the image.
        if (io.serverID < 1)
            canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);

        if (ActivityMain.editMode) {
            // The selection is tracked by child index in the parent layout. The selected widget
            // gets a red frame, and the others a white one.
            int viewIndex = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == viewIndex) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            // The right and bottom lines sit at width-1 and height-1 so they fall inside the
            // view's drawable area.
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This timestamp serves two purposes: it delays dragging until startMoveDelay
                    // has passed, and it tells a short click apart on release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration > startMoveDelay) {
                        // The new position is the view's current position plus the finger's offset
                        // since the press. The cast then snaps it down to the grid: with gridSize
                        // 20, 47 becomes (int)2.35 * 20 = 40.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent, snapping the largest allowed x
                        // to the grid. There is no bottom clamp, because the panel height is
                        // recalculated on release.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // The position is written to io while dragging but is saved to the
                        // database only on ACTION_UP.
                        io.x = (int) dX;
                        io.y = (int) dY;

                        this.animate().x(dX).y(dY).setDuration(0).start();

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateThingspeakUploaderViewerPosition(io.ID, this.getX(), this.getY());
                    // The duration is measured from the press, so a drag that ends within 300 ms
                    // also opens settings.
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration2 < MAX_CLICK_DURATION) {
                        Class_IO_settings settingsWindow = new Class_IO_settings(context_);
                        settingsWindow.showDialogThingspeakUploader(this);
                    }
                    break;
            }
            // Stops the parent from intercepting the rest of the gesture, for example as a scroll,
            // while the widget is touched.
            this.getParent()
                    .requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            if (!isHidden) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        double x = event.getX();
                        double y = event.getY();
                        // The info dialog opens only when the release is strictly inside the view,
                        // so sliding the finger off cancels the tap. The pressed image is reset
                        // either way.
                        if (x > 0 & x < this.getWidth() & y > 0 & y < this.getHeight()) {
                            showInfoDialog();
                        }
                        isPushed = false;
                        setWidgetBackground();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        isPushed = true;
                        setWidgetBackground();
                        break;
                }
            }
            this.getParent()
                    .requestDisallowInterceptTouchEvent(true);
            return true;
        }

    }

    /**
     * Builds a dialog showing the upload server's name, or an error text when none was found,
     * above a list of the fields. Item clicks do nothing, and the back image dismisses the dialog.
     */
    private void showInfoDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_string_list_selector);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView title = (TextView) dialog.findViewById(R.id.TV_title);

        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        final TextView info = (TextView) dialog.findViewById(R.id.TV_info);


        title.setText(res.getString(R.string.thingspeal_uploader));
        info.setVisibility(View.VISIBLE);

        // currentServer is loaded in setSettings, so the dialog shows the server as of the last
        // settings change.
        if (currentServer != null) info.setText(currentServer.name);
        else
            info.setText(res.getString(R.string.public_server_error));

        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Only fields with a pin selected (pinMode >= 0) are listed, the same filter sendCommand
        // applies.
        ArrayList<ClassComponentThingspeakUploaderItem> fieldList = new ArrayList<ClassComponentThingspeakUploaderItem>();
        for (int i = 0; i < io.fieldsList.size(); i++) {
            ClassComponentThingspeakUploaderItem item = io.fieldsList.get(i);
            if (item.pinMode >= 0) fieldList.add(item);
        }
        ListAdapterThingspeakField adapter = new ListAdapterThingspeakField(context_, controller, fieldList);
        adapter.userMode = true;

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
            }
        });

        dialog.show();
    }


    @Override
    public void lifePulse() {
        if (io.disabledPinMode >= 0) {
            // The widget is disabled while the disable pin equals the configured trigger value.
            // With no disable pin it is always enabled.
            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if (disabledValue == io.disabledPinValue) isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;


        if (disabledValueOld != disabledValue) {
            disabledValueOld = disabledValue;
            setWidgetBackgroundAlpha();
        }

        // lastSendTime is not advanced while disabled, so an overdue upload runs on the first
        // pulse after re-enabling.
        if (isDisabled) {
            return;
        }
        // Example: upoloadTime 15000, lastSendTime 100000 and a current time of 115001 give an
        // elapsed time of 15001, so an upload runs.
        if (System.currentTimeMillis() - lastSendTime > io.upoloadTime) {
            Log.e("error", "=======================upload");
            sendCommand();
        }
    }

    /**
     * If the server lookup fails it returns before updating lastSendTime, so every later pulse
     * retries. The server's wait flag is set for the length of the loop and then restored to its
     * earlier value.
     */
    private void sendCommand() {
        ClassServer myServer = ActivityMain.getServerByID(io.serverID);
        if (myServer == null) return;
        boolean mustWait = myServer.wait;
        myServer.wait = true;
        for (int i = 0; i < io.fieldsList.size(); i++) {
            ClassComponentThingspeakUploaderItem item = io.fieldsList.get(i);
            if (item.pinMode >= 0) {
                Log.e("error", "===================item" + item.description);
                double pinValue = ActivityMain.getPinValue(item.pinMode, item.pin, item.serverID, -1, 0);

                // 1.65656e-10 marks a pin without a valid value
                if (pinValue == 1.65656e-10) continue;
                // Rounding happens before the change check, so differences below the chosen
                // precision don't count. With one decimal, 21.04 rounds to 21.0 and matches a
                // lastValue of 21.0.
                pinValue = PublicVoids.round(pinValue, item.decimal);
                Log.e("error", "===================pinValue" + pinValue);
                boolean canSend = true;

                // The range check runs only when the change check did not already skip the value.
                // The bounds are inclusive: with min 0 and max 100, 100 is sent and 100.5 is
                // dropped.
                if (item.uploadIfChanged == 1 & item.lastValue == pinValue) canSend = false;
                else if (item.rangeFilter) {
                    if (item.maxValue != 0 || item.minValue != 0) {
                        if (pinValue > item.maxValue || pinValue < item.minValue) canSend = false;
                    }
                }

                if (canSend) {
                    // Server types not listed in the switch leave this at -1, so nothing is sent
                    // for that field, although its lastValue is still recorded.
                    int serverType = -1;

                    // pin mode used for the upload, depending on the server type
                    switch (myServer.type) {
                        case 0:
                            serverType = 1001;
                            break;
                        case 3:
                            serverType = 1010;
                            break;
                        case 4:
                            serverType = 100;
                            break;
                        case 9:
                            serverType = 300;
                            break;
                    }
                    Log.e("error", "===================io.serverID=" + io.serverID);
                    Log.e("error", "===================myServer.type=" + myServer.type);
                    Log.e("error", "===================serverPinMode=" + serverType);
                    Log.e("error", "===================item.fieldID=" + item.fieldID);
                    if (serverType != -1)
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, serverType, item.fieldID, pinValue, 0, 0, 0));
                    item.lastValue = pinValue;

                }
            }


        }
        myServer.wait = mustWait;
        // Updated after every pass, even when no field was sent, so the interval counts from the
        // last attempt.
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Clicks have no effect here, because onTouchEvent handles every press and release itself.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {

        // Resets the disabled state with the same rule as setSettings, then redraws.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;
        invalidate();
    }

    @Override
    public void onDelete() {
        controller.deleteThingspeakUploader(io.ID, io.imagesID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * Only empties the list. getInfoCommandList returns null regardless of its contents.
     */
    private void initInfoCommandList() {
        infoCommandListDisable.clear();
    }


    /**
     * Reacts only when the removed server is the disable-pin server. Mode 0 clears that reference,
     * keeps the widget and returns false. Any other mode deletes the widget and returns true.
     */
    @Override
    public boolean clearServer(int serverID, int mode) {
        if (serverID == io.disabledServerID) {
            io.disabledServerID = -1;
            controller.clearThingspeakUploaderServerID(io.ID);
            if (mode == 0) {
                controller.clearThingspeakUploaderServerID(io.ID);
                return false;
            } else {// delete
                controller.deleteThingspeakUploader(io.ID, io.imagesID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int value, ClassDatabase controller) {
        io.viewOrder = value;
        controller.updateThingspeakUploader_viewOrder(io.ID, io.viewOrder);
    }

    /**
     * Copies io and each field item, so the copy's edits never reach the source. It inserts the
     * copy into db and returns a new view carrying the new database ID. It returns null if the
     * insert yields no positive ID or cloning fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int databaseServerID, int selectedServerID) {
        try {

            ClassComponentThingspeakUploader io_new = (ClassComponentThingspeakUploader) io.clone();
            io_new.panelID = panelID;
            // The copy gets its own list of item copies, one per source field, so later edits
            // never touch the source's items.
            io_new.fieldsList = new ArrayList<ClassComponentThingspeakUploaderItem>();
            for (int i = 0; i < io.fieldsList.size(); i++) {
                ClassComponentThingspeakUploaderItem field_new = (ClassComponentThingspeakUploaderItem) io.fieldsList.get(i).clone();
                io_new.fieldsList.add(field_new);
            }

            // Remapping runs only for two different positive IDs. Example: selectedServerID 3 and
            // databaseServerID 7 move the disable pin and every field on server 3 to server 7.
            if (databaseServerID != selectedServerID & databaseServerID > 0 & selectedServerID > 0) {
                if (io_new.disabledServerID == selectedServerID) io_new.disabledServerID = databaseServerID;
                if (io_new.fieldsList != null) {
                    for (int i = 0; i < io_new.fieldsList.size(); i++) {
                        ClassComponentThingspeakUploaderItem field = io_new.fieldsList.get(i);
                        if (field.serverID == selectedServerID) field.serverID = databaseServerID;
                    }
                }
            }
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                io_new.bmpList = controller.getButtonImages(io.imagesID);
            }

            long newViewID = db.insertThingspeakUploader(io_new);

            // The bitmaps are loaded only so the insert can store them, so they are recycled and
            // dropped right after it.
            if (io_new.bmpList != null) {
                for (int i = 0; i < io_new.bmpList.size(); i++) {
                    Bitmap bitmap = io_new.bmpList.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
                }
                io_new.bmpList = null;
            }
            if (newViewID > 0) {
                io_new.ID = (int) newViewID;
                return new CustomView_thingspeakUploader(context_, io_new);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }


    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    /**
     * Stores io itself, not a copy, into db, loading custom button images just for the insert and
     * recycling them afterwards.
     */
    @Override
    public void saveToPanel(ClassDatabase db) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            io.bmpList = controller.getButtonImages(io.imagesID);
        }

        db.insertThingspeakUploader(io);
        if (io.bmpList != null) {

            for (int i = 0; i < io.bmpList.size(); i++) {
                Bitmap bitmap = io.bmpList.get(i);
                if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            }
            io.bmpList = null;
        }

    }

    @Override
    public int getServerID() {
        return io.disabledServerID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }


    @Override
    public void showSettingsWindow() {
        Class_IO_settings settingsWindow = new Class_IO_settings(context_);
        settingsWindow.showDialogThingspeakUploader(this);
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int destServerID, int destCategory, long destServerType) {
        return null;
    }

    @Override
    public int getType() {
        return 33000;
    }

}
