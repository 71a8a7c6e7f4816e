/*
 * An Android panel widget that edits a weekly on/off schedule for one server pin and sends it as a
 * JSON text command. In edit mode, touches drag the view on a grid and save its position, and a
 * short tap opens the settings dialog. In run mode, a tap opens a program dialog that edits the
 * working list programTemp; Send stores it in io.program and transmits it through sendSchedule.
 * lifePulse polls the pin: a changed JSON value is parsed back into programTemp and sets
 * programHasUpdated, so edits already open are dropped. The same poll drives the disabled and
 * hidden states, and getInfoCommandList gates the read requests.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Program Timer Button widget class
 */
public class CustomView_progTimerButton extends CustomView_base implements View.OnClickListener {
    /**
     * A touch in edit mode that lasts less than this many milliseconds from ACTION_DOWN to
     * ACTION_UP counts as a tap and opens the settings dialog. A longer touch only moves the view.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Formats the current time into the "date" field of the schedule JSON: abbreviated weekday,
     * ISO date, then 24-hour time with seconds.
     */
    static SimpleDateFormat dFormat = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss");

    /**
     * Persistent component settings: position, size, server and pin, disable/hide rules, images,
     * password level, intro text and the last sent program. Most methods read or update this
     * object, and database calls key on io.ID.
     */
    public ClassComponentProgTimerButton io;//Object class with main parameters

    Resources res;
    ClassDatabase controller;//controller of database

    private Context context_;

    //Extra parameters
    private Paint paint;
    /**
     * Target position computed during an edit-mode drag, snapped to the grid before it is written
     * into io.x and io.y.
     */
    private float dX;
    private float dY;
    /**
     * Touch point inside the view at ACTION_DOWN. A drag moves the view by the distance from this
     * point.
     */
    private float x0;
    private float y0;
    /**
     * Selects the pressed background (image state 1) while a run-mode finger is down.
     */
    boolean isPushed = false;
    /**
     * Drawn at the top-left corner by onDraw while no server is assigned (serverID below 1).
     */
    Bitmap bitmap_no_server = null;
    boolean isDialogShown = false;
    /**
     * Type of the main server, refreshed in onConnect to decide whether info commands are sent.
     */
    int servertype = 0;
    int disabledServerType = 0;
    boolean isDisabled = false;
    /**
     * widgetRefreshTime is the interval and nextRefreshTime the earliest time stamp at which
     * getInfoCommandList returns the request list again.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * lifePulse ignores a disable-pin reading equal to this value.
     */
    double disablePinValue = -183843896.98;
    /**
     * Read request for the program pin, built by initInfoCommandList and handed out by
     * getInfoCommandList.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    /**
     * Widget size from io, raised to at least 10 px. It is also the size requested for custom
     * button drawables.
     */
    int DX = 0;
    int DY = 0;
    /**
     * imageState_old caches the state last applied by setWidgetBackground, so the drawable is
     * reloaded only on a change. A value of -1 forces the next call to reload.
     */
    int imageState = 0;
    int imageState_old = -1;
    /**
     * Row index into ClassImages.timerButtons for built-in image sets. Column 1 of a row is the
     * normal image and column 2 the pressed one.
     */
    int imgResourseID = 0;
    boolean isCancel = false;
    /**
     * While true, list taps and the add button only show the unlock hint. The unlock button (after
     * the password, if any) sets it false, and each new program dialog sets it true again.
     */
    boolean lockProgram = true;
    /**
     * Time last saved in the item dialog, used to prefill the next new item.
     */
    int lastProgramHour = 0;
    int lastProgramMinute = 0;
    int lastProgramSecond = 0;


    /**
     * Last JSON text read from the pin. lifePulse reparses only when the text differs, so
     * showProgramDialog clears this to force the next reading to be parsed.
     */
    String programAsJson = "";
    /**
     * Gates getInfoCommandList. It is set in onConnect for some server types and cleared once a
     * program has been received in lifePulse.
     */
    boolean enableInfoCommand = false;
    /**
     * The open program dialog, or null. The dismiss listener nulls it, so the next
     * showProgramDialog builds a fresh one.
     */
    Dialog programDialog = null;
    /**
     * Day filter of the program dialog. Index 0 means all days and 1..7 mean days[0]..days[6].
     */
    ClassSelectorText selectorDays = null;
    /**
     * Set by lifePulse when a new program arrives while the dialog is open. The OK, delete and
     * delete-all confirmations then discard the user's edit with a toast, because programTemp has
     * been replaced.
     */
    boolean programHasUpdated = false;
    Paint paintFrame;

    /**
     * Builds the view from a stored component. The click listener is registered here, while
     * setSettings applies size, visibility, the disabled state and the background.
     */
    public CustomView_progTimerButton(Context context, ClassComponentProgTimerButton io_) {
        super(context);
        setClickable(true);
        setOnClickListener(this);

        io = io_;
        context_ = context;
        res = getResources();
        // Shared database controller used for server types, drawables and persistence.
        controller = ActivityMain.controller;
        res = getResources();
        setX(io.x);
        setY(io.y);

        bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        initPaints();

        setSettings();
        if (io.program == null) new ArrayList<>();
    }

    /**
     * Set parameters to widget
     */
    @Override
    public void setSettings() {
        // Reapplies all settings from io. The settings dialog can call this again after changes.
        setX(io.x);
        setY(io.y);
        // Example: sizeX 5 gives DX 10, while sizeX 120 stays 120.
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;

        // The layout size is raised further to the activity's minimum view size, while DX and DY
        // keep their own values for drawable scaling.
        int width = DX;
        int height = DY;
        if (width < ActivityMain.minViewDX) width = ActivityMain.minViewDX;
        if (height < ActivityMain.minViewDY) height = ActivityMain.minViewDY;

        setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        disabledServerType = controller.getServerType(io.disabledServerID);
        initInfoCommandList();

        // With a disable pin configured, the state before any reading comes from the configured
        // trigger values: a trigger value of 0 starts the widget disabled or hidden. lifePulse
        // replaces this once a reading arrives.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;

            if (io.hiddenPinValue == 0) isHidden = true;
            else isHidden = false;
        } else {
            isHidden = false;
            isDisabled = false;
        }
        // In edit mode, hidden widgets stay visible so they can still be selected, moved and
        // configured.
        if (isHidden & !ActivityMain.editMode)
            setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);

        // Built-in image sets use a row of ClassImages.timerButtons. Custom buttons take their
        // drawables from the controller, resized to DX by DY.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.timerButtons);

        // Forces setWidgetBackground to reload the drawable, since size or image settings may have
        // changed even though the pressed state did not.
        imageState_old = -1;
        setWidgetBackground();

    }


    /**
     * Init paints for draw functions
     */
    public void initPaints() {
        // The frame paint is white by default, and onDraw switches it to red for the selected
        // widget.
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Set background image of widget
     */
    private void setWidgetBackground() {
        // State 0 is normal and state 1 is pressed, taken from isPushed.
        imageState = 0;
        if (isPushed) imageState = 1;

        if (imageState == imageState_old) return;

        // Pressed state: a missing custom drawable leaves the current background in place.
        if (imageState == 1) {
            Drawable d = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
                d = getResources().getDrawable(ClassImages.timerButtons[imgResourseID][2]);
            else d = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            if (d != null) setBackground(d);
        } else {
            // Normal state: the background is set even when the drawable is null.
            Drawable myBackground = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
                myBackground = getResources().getDrawable(ClassImages.timerButtons[imgResourseID][1]);
            else myBackground = controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            setBackground(myBackground);
        }

        // A disabled widget is dimmed to alpha 155 out of 255, and an enabled one is fully opaque.
        if (getBackground() != null) {
            if (isDisabled)
                getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the no-server marker and, in edit mode, a frame around the view.
        super.onDraw(canvas);
        try {

            if (io.serverID < 1 && bitmap_no_server != null)
                canvas.drawBitmap(bitmap_no_server, 0, 0, paint);

            if (ActivityMain.editMode) {
                // Selection is identified by this view's child index in its RelativeLayout parent,
                // compared with ActivityMain.selectedView.
                int selectedViewID = ((RelativeLayout) getParent()).indexOfChild(this);

                if (ActivityMain.selectedView == selectedViewID)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));

                // The right and bottom lines sit at width-1 and height-1 so they stay inside the
                // canvas.
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);//up
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);//right
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);//down
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);//left
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Edit mode: ACTION_DOWN records the time and touch point and selects the view,
        // ACTION_MOVE drags, and ACTION_UP saves and possibly opens the settings.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves start only after startMoveDelay has passed since ACTION_DOWN, so a
                    // quick tap does not shift the widget.
                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) > startMoveDelay) {
                        // New position is the current one plus the finger offset, floored to a
                        // grid multiple. Example: gridSize 10, getX 40, x0 5, touch x 27 gives 62,
                        // which becomes 60.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        // Left and top are clamped to 0 and the right edge to the parent width,
                        // rounded to the grid. The bottom is not clamped, and the panel height is
                        // recalculated on ACTION_UP instead.
                        if (dX < 0) dX = 0;
                        if ((dX + getWidth()) > ((View) getParent()).getWidth())
                            dX = (((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = (int) dX;
                        io.y = (int) dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Saves the final position to the database whether or not the touch counts as
                    // a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateProgTimerButtonPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogProgTimerButtonSettings(this);
                    }
                    break;
            }
        } else //EDIT MODE IS DISABLE -> THE FUNCTION PRESS CAN BE EXECUTED
        {
            // Run mode: a disabled or hidden widget ignores touches entirely.
            if (!(isDisabled) & !(isHidden)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed = true;
                        setWidgetBackground();
                        break;
                    case MotionEvent.ACTION_UP:
                        double X = event.getX();
                        double Y = event.getY();
                        // The release point must lie inside the view bounds, so sliding the finger
                        // off before lifting cancels the press without opening the dialog.
                        boolean clicked = (X > 0) & (X < getWidth()) & (Y > 0) & (Y < getHeight());
                        if (clicked) {
                            showProgramDialog();
                        }
                        isPushed = false;
                        setWidgetBackground();
                        break;
                }
            }
        }
        // Stops the parent from taking over the gesture, for example to scroll during a drag.
        // Returning true without calling super consumes every touch here, so the registered
        // OnClickListener is not triggered by touches.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Serializes io.program as {"ID":"schedule","date":...,"items":[{"D","H","M","S","ST"}]} and
     * sends it as the text value of the program pin. This is the same shape that
     * convertJsonProgramToProgram reads back.
     */
    private void sendSchedule() {
        JsonObject o = new JsonObject();
        o.addProperty("ID", "schedule");
        Calendar calendar = Calendar.getInstance();
        o.addProperty("date", dFormat.format(calendar.getTimeInMillis()));
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < io.program.size(); i++) {
            ClassProgTimerProgramItem item = io.program.get(i);
            JsonObject ob = new JsonObject();

            String daysText = "";
            // D concatenates the seven day flags. Example: days {1,0,1,0,0,0,1} gives "1010001".
            for (int day = 0; day < item.days.length; day++) {
                daysText += item.days[day] + "";
            }
            ob.addProperty("D", daysText);
            ob.addProperty("H", item.hour);
            ob.addProperty("M", item.minute);
            ob.addProperty("S", item.second);
            ob.addProperty("ST", item.event);
            jsonArray.add(ob);
        }
        o.add("items", jsonArray);
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, o.toString()));
    }

    /**
     * Queues a one-off read request for the program pin on its server. The reply reaches
     * programTemp through lifePulse.
     */
    void sendInfoCommand() {
        ClassCommandMini cmd = ActivityMain.getInfoCommand(io.serverID, io.pinMode, io.pin);
        if (cmd != null) {
            ClassServer server = ActivityMain.getServerByID(io.serverID);
            if (server != null) server.addCommandToBuffer(cmd);
        }
    }

    /**
     * Lets the item dialog tell the program dialog which day filter to show after a change.
     */
    interface CallbackInterface {
        void onSelect(int selectedDay);
    }

    /**
     * True when programTemp has unsent local edits. The back button then asks before closing.
     */
    boolean programHasChanged = false;
    /**
     * Time of the last edit-mode ACTION_DOWN, used for the tap and drag-delay tests.
     */
    long startClickTime = 0;
    /**
     * Orders items by hour, then minute, then second, ignoring days and event. Collections.sort is
     * stable, so items with equal times keep their relative order.
     */
    public static Comparator<ClassProgTimerProgramItem> programitemComparator = new Comparator<ClassProgTimerProgramItem>() {
        public int compare(ClassProgTimerProgramItem m1, ClassProgTimerProgramItem m2) {
            if (m1.hour > m2.hour)
                return 1;
            if (m1.hour < m2.hour)
                return -1;
            if (m1.minute > m2.minute)
                return 1;
            if (m1.minute < m2.minute)
                return -1;

            if (m1.second > m2.second)
                return 1;
            if (m1.second < m2.second)
                return -1;
            return 0;
        }
    };
    /**
     * Working copy of the program shown and edited in the dialog. It is replaced on each
     * successful parse and cleared when the dialog opens, and Send assigns this list object to
     * io.program.
     */
    ArrayList<ClassProgTimerProgramItem> programTemp = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (ActivityMain.editMode) {
        }
    }

    /**
     * Parses the pin's JSON into a new list and replaces programTemp only if no JSONException
     * occurs, so a malformed reply leaves the current list untouched.
     */
    private void convertJsonProgramToProgram(String programString) {
        ArrayList<ClassProgTimerProgramItem> newProgram = new ArrayList<>();
        boolean isError = true;
        try {
            JSONObject jsonObj = new JSONObject(programString);
            String id = jsonObj.getString("ID");
            // An ID other than "schedule" is not an error: the parse succeeds with no items and
            // programTemp becomes empty.
            if (id.equalsIgnoreCase("schedule")) {
                JSONArray jsonItems = jsonObj.getJSONArray("items");
                for (int i = 0; i < jsonItems.length(); i++) {
                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    int hour = jsonItem.getInt("H");
                    int min = jsonItem.getInt("M");
                    int sec = jsonItem.getInt("S");
                    int state = jsonItem.getInt("ST");
                    String days = jsonItem.getString("D");
                    int d[] = {0, 0, 0, 0, 0, 0, 0};
                    // Day flags are read only from a seven-character D string. Any character other
                    // than '0' turns a day on, e.g. "1010001" gives {1,0,1,0,0,0,1}. Other lengths
                    // leave all days off.
                    if (days.length() == 7) {
                        for (int day = 0; day < days.length(); day++) {
                            if (days.charAt(day) != '0') d[day] = 1;
                        }

                    }
                    newProgram.add(new ClassProgTimerProgramItem(hour, min, sec, state, d));
                }
            }
            isError = false;

        } catch (JSONException e) {
            isError = true;
        }

        // The list is replaced rather than filled in place, so adapters built earlier still show
        // the old list until a new adapter is set.
        if (!isError)
            programTemp = new ArrayList<>(newProgram);

    }

    @Override
    public void lifePulse() {
        // Reads the program pin as text. Only text beginning with "{" that is valid JSON and
        // differs from the last text is parsed.
        ClassValueUnit vu = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, 0, 0);
        if (vu.text.startsWith("{")) {
            if (PublicVoids.isJSONValid(vu.text) && (!programAsJson.equals(vu.text))) {
                programAsJson = vu.text;
                convertJsonProgramToProgram(programAsJson);
                // Once a program has arrived, read requests stop until onConnect enables them
                // again.
                enableInfoCommand = false;
                // With the dialog open, selecting filter 0 rebuilds the list adapter from the new
                // programTemp, and programHasUpdated makes open edit confirmations discard their
                // changes.
                if (programDialog != null && programDialog.isShowing()) {
                    if (selectorDays != null) selectorDays.select(0);
                    programHasUpdated = true;
                }
            }


        }

        // The disable pin is evaluated only when configured. Readings equal to disablePinValue or
        // to 1.65656e-10 are skipped.
        if (io.disabledPinMode >= 0) {
            double newValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if (newValue != disablePinValue && newValue != 1.65656e-10) {

                // The disabled and hidden states are independent. A reading that equals both
                // configured values sets both.
                if (newValue == io.disabledPinValue) isDisabled = true;
                else isDisabled = false;

                if (newValue == io.hiddenPinValue) isHidden = true;
                else isHidden = false;

                if (isHidden & !ActivityMain.editMode)
                    setVisibility(View.INVISIBLE);
                else setVisibility(View.VISIBLE);

                invalidate();
            }
        }
    }


    @Override
    public void onConnect() {
        // Rebuilds the read request in case pin settings changed, then enables polling only for
        // server types 0 and 4.
        initInfoCommandList();
        servertype = controller.getServerType(io.serverID);
        if (servertype == 0 || servertype == 4) {
            enableInfoCommand = true;
        } else {
            enableInfoCommand = false;
        }
    }

    @Override
    public void onDisconnect(int serverID) {
        //update items that have  static disabled or hidden state
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;

            if (io.hiddenPinValue == 0) isHidden = true;
            else isHidden = false;
        } else {
            isHidden = false;
            isDisabled = false;
        }
        invalidate();
    }

    @Override
    public void onDelete() {
        // Deletes the database row first, then removes the view from its RelativeLayout parent.
        controller.deleteProgTimerButton(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * set the command to the buffer that send to server to depend the info of this pin per certain time
     */
    private void initInfoCommandList() {
        // Memory and retentive-memory pins get no read request. Any other pin gets one command
        // carrying the pin plus unit, register format and function settings.
        infoCommandList.clear();
        if (io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY && io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        // Returns null unless polling is enabled, the server matches, and the refresh time is not
        // the blocked value -1000.
        if (!enableInfoCommand) return null;
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000L) return null;
        // Example with widgetRefreshTime 0: time 5000 passes and sets nextRefreshTime to 5000, a
        // second call at 5000 gets null, and one at 5001 gets the list. A value of -2000 hands out
        // the list once and then switches to the blocked value -1000.
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000L)
                widgetRefreshTime = -1000L;
            return infoCommandList;
        } else return null;
    }


    @Override
    public boolean clearServer(int serverID, int clearWidgetOption) {
        // Acts only on the widget's own server. The widget is either detached from it (server ID
        // -1, returns false) or, for any nonzero option, deleted with its view removed (returns
        // true).
        if (serverID != io.serverID) return false;
        io.serverID = -1;
        controller.clearProgTimerButtonServerID(io.ID);

        if (clearWidgetOption == 0) {
            controller.clearProgTimerButtonServerID(io.ID);
            return false;
        } else {
            controller.deleteProgTimerButton(io.ID);
            onDelete();
            return true;
        }
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }


    /**
     * Opens the program dialog. When a server exists, the list and the cached JSON are cleared, so
     * the next lifePulse reparses the pin even if its text is unchanged. For server types other
     * than 9 a read is also requested.
     */
    public void showProgramDialog() {
        programHasUpdated = false;
        programHasChanged = false;
        ClassServer server = ActivityMain.getServerByID(io.serverID);
        boolean noServer = true;
        int serverType = -1;
        if (server == null) {
            noServer = true;
        } else {
            noServer = false;
            serverType = server.type;
        }
        if (!noServer) {
            this.programTemp = new ArrayList<>();
            this.programAsJson = "";
            if (serverType != 9) sendInfoCommand();
        } else {
            this.programTemp = new ArrayList<>();
        }

        // The dialog is built only when none exists. Otherwise the existing one is shown again.
        if (this.programDialog == null) {
            programDialog = new Dialog(context_);
            programDialog.setCancelable(false);
            programDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            programDialog.setContentView(R.layout.dialog_timer_program_button);

            ImageView IV_add = (ImageView) programDialog.findViewById(R.id.IV_add);
            ImageView IV_unlock = (ImageView) programDialog.findViewById(R.id.IV_unlock);
            ImageView IV_delAll = (ImageView) programDialog.findViewById(R.id.IV_delAll);
            RelativeLayout RL_scheduleBar = (RelativeLayout) programDialog.findViewById(R.id.RL_scheduleBar);
            ListView LV_programList = (ListView) programDialog.findViewById(R.id.LV_list);
            final TextView TV_days = (TextView) programDialog.findViewById(R.id.TV_days);
            TextView TV_send = (TextView) programDialog.findViewById(R.id.TV_send);
            final TextView TV_noEntries = (TextView) programDialog.findViewById(R.id.TV_noEntries);


            // An intro panel appears only when the component has intro text.
            if(io.intro.length()>0){
                RelativeLayout RL_intro = (RelativeLayout)  programDialog.findViewById(R.id.RL_intro);
                TextView TV_intro = (TextView)  programDialog.findViewById(R.id.TV_intro);
                RL_intro.setVisibility(View.VISIBLE);
                TV_intro.setText(io.intro);

            }

            IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);

            // Filter labels: position 0 is the all-days entry and positions 1..7 are the entries
            // of R.array.days. This matches getProgramAdapter, where filter i reads days[i-1].
            String[] daysString = res.getStringArray(R.array.days);
            ArrayList<String> daysArray = new ArrayList<>();
            daysArray.add(res.getString(R.string.prog_all_days));
            for (int i = 0; i < daysString.length; i++) daysArray.add(daysString[i]);
            selectorDays = new ClassSelectorText(context_, 0, TV_days, daysArray, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int position) {
                    // Any filter change rebuilds the adapter. The empty hint depends on the full
                    // programTemp size, not the filtered list.
                    LV_programList.setAdapter(getProgramAdapter(position));
                    if(programTemp.size()==0) TV_noEntries.setVisibility(View.VISIBLE);
                    else TV_noEntries.setVisibility(View.INVISIBLE);
                }
            });
            // Without a server the hint says so. With a server but no items yet, it asks the user
            // to add entries.
            if (noServer) {
                TV_noEntries.setVisibility(View.VISIBLE);
                TV_noEntries.setText(res.getString(R.string.prog_no_server_connected));
            } else {
                if (programTemp.size() == 0) {
                    TV_noEntries.setVisibility(View.VISIBLE);
                    TV_noEntries.setText(res.getString(R.string.prog_add_entries));
                }
            }
            lockProgram = true;

            LV_programList.setAdapter(getProgramAdapter(0));
            LV_programList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    if (lockProgram) {
                        PublicVoids.showToast(context_, res.getString(R.string.prog_unlock_intro));
                    } else {
                        // The tapped row belongs to the filtered adapter, so it is mapped back to
                        // its index in programTemp before editing.
                        showDialogProgramItem(LV_programList, programTemp.indexOf(adapterView.getItemAtPosition(position)), selectorDays.index, new CallbackInterface() {
                            @Override
                            public void onSelect(int selectedDay) {
                                selectorDays.select(selectedDay);
                            }
                        });
                    }
                }
            });

            IV_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lockProgram) {
                        PublicVoids.showToast(context_, res.getString(R.string.prog_unlock_intro));
                    } else {

                        // Position -1 opens the item dialog in add mode with the current filter.
                        // The callback reselects the returned filter, hides the empty hint and
                        // marks the program as changed.
                        showDialogProgramItem(LV_programList, -1, selectorDays.index, new CallbackInterface() {
                            @Override
                            public void onSelect(int selectedDay) {
                                selectorDays.select(selectedDay);
                                TV_noEntries.setVisibility(View.INVISIBLE);
                                programHasChanged = true;
                            }
                        });
                    }
                }
            });


            IV_unlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlocking needs the server to be known. With a password level above 0, the
                    // schedule bar appears only after a correct code.
                    boolean hasServer = true;
                    if (ActivityMain.getServerByID(io.serverID) == null) {
                        hasServer = false;
                        PublicVoids.showToast(context_, res.getString(R.string.prog_no_server_connected));
                    } else {
                        hasServer = true;
                    }
                    if (hasServer) {
                        if (io.passwordLevel > 0) {
                            ClassEnterPassword ps = new ClassEnterPassword(context_, controller, io.passwordLevel, true,
                                    new ClassEnterPassword.PasswordCallbackInterface() {
                                        @Override
                                        public void onCorrectCode(String password) {
                                            RL_scheduleBar.setVisibility(View.VISIBLE);
                                            IV_unlock.setVisibility(View.INVISIBLE);
                                            TV_noEntries.setVisibility(View.GONE);
                                            lockProgram = false;
                                        }
                                    });
                            ps.show();
                        } else {
                            IV_unlock.setVisibility(View.INVISIBLE);
                            RL_scheduleBar.setVisibility(View.VISIBLE);
                            TV_noEntries.setVisibility(View.GONE);
                            lockProgram = false;
                        }
                    }

                }
            });

            IV_delAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete-all is ignored on an empty list. programHasUpdated is reset, so only
                    // an update arriving while this confirmation is open cancels it.
                    if(programTemp.size()==0)return;
                    programHasUpdated = false;
                    final Dialog dialog_yes_no = new Dialog(context_);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                    TextView messageTextView = (TextView) dialog_yes_no.findViewById(R.id.body);
                    messageTextView.setText(res.getString(R.string.prog_time_delete_all_program));
                    TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                    TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                    TV_YES.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (programHasUpdated) {
                                PublicVoids.showToast(context_, res.getString(R.string.prog_updated));
                                dialog_yes_no.dismiss();
                                return;
                            }
                            // Clears the working list in place and rebuilds the adapter for the
                            // current filter.
                            programTemp.clear();
                            TV_noEntries.setVisibility(View.VISIBLE);
                            programHasChanged = true;
                            LV_programList.setAdapter(getProgramAdapter(selectorDays.index));
                            dialog_yes_no.dismiss();
                        }
                    });
                    TV_NO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_yes_no.dismiss();
                        }
                    });
                    dialog_yes_no.show();
                }
            });

            TV_send.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ActivityMain.getServerByID(io.serverID) == null) {
                        PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_no_server_connected));
                        return;
                    }
                    // io.program becomes this same list object, sendSchedule serializes it, and
                    // the dialog closes.
                    io.program = programTemp;
                    sendSchedule();
                    programDialog.dismiss();
                }
            });


            ImageView IV_back = (ImageView) programDialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unsent edits trigger a yes/no question, and the dialog closes only on ID_NO.
                    // Without edits it closes at once.
                    if (programHasChanged) {
                        new ClassSelectorYesNo(context_, res.getString(R.string.prog_no_save_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int selectedID) {
                                if (selectedID == ClassSelectorYesNo.ID_NO) programDialog.dismiss();
                            }
                        });

                    } else programDialog.dismiss();
                }
            });
            programDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Dropping both references makes the next showProgramDialog build a new
                    // dialog, and stops lifePulse from touching a closed selector.
                    programDialog = null;
                    selectorDays = null;
                }
            });
            programDialog.show();


        } else {
            if (!programDialog.isShowing()) programDialog.show();
        }
    }

    /**
     * Add mode (position -1) or edit mode for one item. All changes go to programItemHolder and
     * reach programTemp only when OK passes its checks.
     */
    private void showDialogProgramItem(final ListView LV_list, final int position, final int selectedDay, final CallbackInterface callback) {

        Dialog dialog;
        // Only program updates that arrive after this point cancel the OK or delete action.
        programHasUpdated = false;
        final ClassProgTimerProgramItem programItemHolder;
        if (position == -1) {
            if (lastProgramHour == -1) {
                Calendar rightNow = Calendar.getInstance();
                lastProgramHour = rightNow.get(Calendar.HOUR_OF_DAY);
                lastProgramHour = rightNow.get(Calendar.MINUTE);
                lastProgramHour = rightNow.get(Calendar.SECOND);
            }
            // A new item is on all days, unless a single-day filter (1..7) is active. Then only
            // that day is on: filter 3 gives {0,0,1,0,0,0,0}.
            int days[] = {1, 1, 1, 1, 1, 1, 1};
            if (selectedDay > 0 & selectedDay < 8) {
                int daySelector = selectedDay - 1;
                for (int i = 0; i < 7; i++) {
                    if (i == daySelector) days[i] = 1;
                    else days[i] = 0;
                }
            }

            // A new item starts at the last saved time with event 0.
            programItemHolder = new ClassProgTimerProgramItem(lastProgramHour, lastProgramMinute, lastProgramSecond, 0, days);

        } else {
            // A stale index, for example after the list was replaced, shows an error toast and
            // opens nothing.
            if (position < programTemp.size()) {
                ClassProgTimerProgramItem pi = programTemp.get(position);
                programItemHolder = new ClassProgTimerProgramItem(pi.hour, pi.minute, pi.second, pi.event, pi.days);
            } else {
                PublicVoids.showToast(context_, "Error");
                programItemHolder = null;
                return;
            }
        }
        dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_program_item);
        dialog.setCanceledOnTouchOutside(false);
        final Dialog dialogItem = dialog;

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final TextView TV_time = (TextView) dialog.findViewById(R.id.TV_time);
        final TextView TV_off = (TextView) dialog.findViewById(R.id.TV_off);
        final TextView TV_on = (TextView) dialog.findViewById(R.id.TV_on);
        final TextView TV_week_day_1 = (TextView) dialog.findViewById(R.id.TV_week_day_1);
        final TextView TV_week_day_2 = (TextView) dialog.findViewById(R.id.TV_week_day_2);
        final TextView TV_week_day_3 = (TextView) dialog.findViewById(R.id.TV_week_day_3);
        final TextView TV_week_day_4 = (TextView) dialog.findViewById(R.id.TV_week_day_4);
        final TextView TV_week_day_5 = (TextView) dialog.findViewById(R.id.TV_week_day_5);
        final TextView TV_week_day_6 = (TextView) dialog.findViewById(R.id.TV_week_day_6);
        final TextView TV_week_day_7 = (TextView) dialog.findViewById(R.id.TV_week_day_7);

        // Delete is offered only for existing items.
        if (position != -1) IV_del.setVisibility(View.VISIBLE);
        // Time is shown as two-digit fields, e.g. 7, 5, 0 becomes "07:05:00".
        TV_time.setText(String.format("%02d", programItemHolder.hour) + ":"
                + String.format("%02d", programItemHolder.minute) + ":"
                + String.format("%02d", programItemHolder.second));

        // Event 0 highlights the off button and any other value highlights the on button.
        if (programItemHolder.event == 0) {
            //off = color
            TV_on.setBackgroundResource(R.drawable.border_background_disable);
            TV_off.setBackgroundResource(R.drawable.border_background_enable);
        } else {
            TV_on.setBackgroundResource(R.drawable.border_background_enable);
            TV_off.setBackgroundResource(R.drawable.border_background_disable);
        }

        // Each weekday button shows the matching days flag, days[0] for the first through days[6]
        // for the seventh.
        if (programItemHolder.days[0] == 0)
            TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[1] == 0)
            TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[2] == 0)
            TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[3] == 0)
            TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[4] == 0)
            TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[5] == 0)
            TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);

        if (programItemHolder.days[6] == 0)
            TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_time.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_on.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_off.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_6.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_7.setOnTouchListener(PublicVoids.textViewTouchListener);


        TV_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTimePickerDialog mTimePicker;
                // A 24-hour picker with seconds, opened at the holder's current time. It updates
                // only the holder and the label.
                mTimePicker = new MyTimePickerDialog(context_, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute, int sec) {
                        programItemHolder.hour = selectedHour;
                        programItemHolder.minute = selectedMinute;
                        programItemHolder.second = sec;
                        TV_time.setText(String.format("%02d", programItemHolder.hour) + ":"
                                + String.format("%02d", programItemHolder.minute) + ":"
                                + String.format("%02d", programItemHolder.second));
                    }
                }, programItemHolder.hour, programItemHolder.minute, programItemHolder.second, true);
                mTimePicker.show();
            }
        });


        TV_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                programItemHolder.event = 0;
                TV_on.setBackgroundResource(R.drawable.border_background_disable);
                TV_off.setBackgroundResource(R.drawable.border_background_enable);

            }
        });

        TV_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                programItemHolder.event = 1;
                TV_on.setBackgroundResource(R.drawable.border_background_enable);
                TV_off.setBackgroundResource(R.drawable.border_background_disable);
            }
        });

        // A shared listener toggles the tapped day's flag between 0 and 1 and updates its
        // highlight.
        View.OnClickListener dayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.TV_week_day_1:
                        if (programItemHolder.days[0] == 1) programItemHolder.days[0] = 0;
                        else programItemHolder.days[0] = 1;
                        if (programItemHolder.days[0] == 0)
                            TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
                        else
                            TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_2:
                        if (programItemHolder.days[1] == 1) programItemHolder.days[1] = 0;
                        else programItemHolder.days[1] = 1;
                        if (programItemHolder.days[1] == 0)
                            TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
                        else
                            TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_3:
                        if (programItemHolder.days[2] == 1) programItemHolder.days[2] = 0;
                        else programItemHolder.days[2] = 1;
                        if (programItemHolder.days[2] == 0)
                            TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
                        else
                            TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_4:
                        if (programItemHolder.days[3] == 1) programItemHolder.days[3] = 0;
                        else programItemHolder.days[3] = 1;
                        if (programItemHolder.days[3] == 0)
                            TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
                        else
                            TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_5:
                        if (programItemHolder.days[4] == 1) programItemHolder.days[4] = 0;
                        else programItemHolder.days[4] = 1;
                        if (programItemHolder.days[4] == 0)
                            TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
                        else
                            TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_6:
                        if (programItemHolder.days[5] == 1) programItemHolder.days[5] = 0;
                        else programItemHolder.days[5] = 1;
                        if (programItemHolder.days[5] == 0)
                            TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
                        else
                            TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                    case R.id.TV_week_day_7:
                        if (programItemHolder.days[6] == 1) programItemHolder.days[6] = 0;
                        else programItemHolder.days[6] = 1;
                        if (programItemHolder.days[6] == 0)
                            TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
                        else
                            TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);
                        break;
                }
            }
        };
        TV_week_day_1.setOnClickListener(dayClickListener);
        TV_week_day_2.setOnClickListener(dayClickListener);
        TV_week_day_3.setOnClickListener(dayClickListener);
        TV_week_day_4.setOnClickListener(dayClickListener);
        TV_week_day_5.setOnClickListener(dayClickListener);
        TV_week_day_6.setOnClickListener(dayClickListener);
        TV_week_day_7.setOnClickListener(dayClickListener);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If a new program arrived from the pin while this dialog was open, the edit is
                // dropped, because programTemp and its indices were replaced.
                if (programHasUpdated) {
                    PublicVoids.showToast(context_, res.getString(R.string.prog_updated));
                    dialogItem.dismiss();
                    return;
                }

                boolean selected = false;
                int newSelectedDay = 0;
                // At least one day must be on, otherwise an info dialog is shown and the item
                // dialog stays open.
                for (int i = 0; i < 7; i++) {
                    if (programItemHolder.days[i] == 1) selected = true;
                }
                if (!selected) {
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_no_day));
                    return;
                }

                if (position == -1) {
                    //ADD CODE
                    boolean exist = false;
                    for (int i = 0; i < programTemp.size(); i++) {
                        ClassProgTimerProgramItem item = programTemp.get(i);
                        boolean eq = programItemHolder.hour == item.hour &
                                programItemHolder.minute == item.minute &
                                programItemHolder.second == item.second;
                        if (eq) {
                            for (int day = 0; day < 7; day++) {
                                if ((programItemHolder.days[day] == 1) & (item.days[day] == 1))
                                    exist = true;
                            }
                        }
                    }

                    if (exist) {
                        PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_time_exist));
                    } else {
                        // The item is added, its time remembered for the next new item, and the
                        // list re-sorted by time.
                        programTemp.add(programItemHolder);
                        lastProgramHour = programItemHolder.hour;
                        lastProgramMinute = programItemHolder.minute;
                        lastProgramSecond = programItemHolder.second;
                        Collections.sort(programTemp, programitemComparator);

                        // The current single-day filter is kept if the new item includes that day,
                        // otherwise the view returns to all days (0). Filter 0 stays 0.
                        if (selectedDay > 0) {
                            if (programItemHolder.days[selectedDay - 1] == 1)
                                newSelectedDay = selectedDay;
                        } else newSelectedDay = selectedDay;
                        dialogItem.dismiss();
                        programHasChanged = true;
                        callback.onSelect(newSelectedDay);
                    }
                } else {

                    // The same duplicate test as for adding, skipping the item being edited so it
                    // does not collide with itself.
                    boolean exist = false;
                    for (int i = 0; i < programTemp.size(); i++) {
                        if (i == position) continue;
                        ClassProgTimerProgramItem item = programTemp.get(i);
                        boolean eq = programItemHolder.hour == item.hour &
                                programItemHolder.minute == item.minute &
                                programItemHolder.second == item.second;
                        if (eq) {
                            for (int day = 0; day < 7; day++) {
                                if ((programItemHolder.days[day] == 1) & (item.days[day] == 1))
                                    exist = true;
                            }
                        }
                    }

                    if (exist) {
                        PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_time_exist));
                    } else {

                        // The edited values are copied into the existing object, keeping its place
                        // in programTemp until the re-sort. The callback then returns the view to
                        // all days.
                        ClassProgTimerProgramItem item = programTemp.get(position);
                        item.days = programItemHolder.days;
                        item.hour = programItemHolder.hour;
                        item.minute = programItemHolder.minute;
                        item.second = programItemHolder.second;
                        item.event = programItemHolder.event;
                        lastProgramHour = item.hour;
                        lastProgramMinute = item.minute;
                        lastProgramSecond = item.second;
                        Collections.sort(programTemp, programitemComparator);
                        dialogItem.dismiss();
                        programHasChanged = true;
                        callback.onSelect(0);
                    }

                }


            }
        });

        // Asks for confirmation, showing the item's time, before deleting the item.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView messageTextView = (TextView) dialog_yes_no.findViewById(R.id.body);
                messageTextView.setText(String.format("%02d", programItemHolder.hour) + ":"
                        + String.format("%02d", programItemHolder.minute) + ":"
                        + String.format("%02d", programItemHolder.second) + "\n" +
                        res.getString(R.string.prog_time_delete));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (programHasUpdated) {
                            PublicVoids.showToast(context_, res.getString(R.string.prog_updated));
                            dialog_yes_no.dismiss();
                            dialogItem.dismiss();
                            return;
                        }

                        int newSelectedDay = 0;
                        // The index is checked again because programTemp may have changed while
                        // the confirmation was open. The filter is chosen as after adding.
                        if (position >= 0 & position < programTemp.size()) {
                            programTemp.remove(position);
                            programHasChanged = true;
                            if(selectedDay>0){
                                if (programItemHolder.days[selectedDay-1] == 1) newSelectedDay=selectedDay;
                                else newSelectedDay =0;
                            }
                            else newSelectedDay = selectedDay;
                            LV_list.setAdapter(getProgramAdapter(newSelectedDay));
                            callback.onSelect(newSelectedDay);
                        }
                        dialog_yes_no.dismiss();
                        dialogItem.dismiss();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();


            }
        });


        // Back closes the item dialog, discarding the holder and leaving programTemp unchanged.
        final Dialog dialog2 = dialog;
        ImageView IV_back = (ImageView) dialog2.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });


        dialog2.show();
    }

    /**
     * Filter 0 wraps programTemp itself. Filters 1..7 build a new list of items whose
     * days[filter-1] is 1, e.g. filter 1 keeps items active on days[0].
     */
    private ListAdapterTimerprogram getProgramAdapter(int day) {
        if (day == 0) return new ListAdapterTimerprogram(context_, programTemp);
        else {
            ArrayList<ClassProgTimerProgramItem> newProgram = new ArrayList<>();

            for (int i = 0; i < programTemp.size(); i++) {
                ClassProgTimerProgramItem item = programTemp.get(i);
                if (item.days[day - 1] == 1) newProgram.add(item);
            }
            return new ListAdapterTimerprogram(context_, newProgram);
        }
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int newServerID, int oldServerID) {
        try {
            // Clones the component for another panel. Server IDs are remapped only when both old
            // and new IDs are positive and differ.
            ClassComponentProgTimerButton spc = (ClassComponentProgTimerButton) io.clone();
            spc.panelID = newPanelID;
            if (newServerID != oldServerID & newServerID > 0 & oldServerID > 0) {
                if (spc.serverID == oldServerID) spc.serverID = newServerID;
                if (spc.disabledServerID == oldServerID) spc.disabledServerID = newServerID;
            }

            // A new view is returned only if the database insert yields a positive row ID, which
            // becomes the clone's ID. Otherwise null.
            long newRowID = db.insertProgTimerButtonComponent(spc);

            if (newRowID > 0) {
                spc.ID = (int) newRowID;
                return new CustomView_progTimerButton(context_, spc);
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Inserts the current component as a database row.
        db.insertProgTimerButtonComponent(io);
    }


    @Override
    public void setViewOrder(int order, ClassDatabase db) {
        // Stores the drawing order in io and in the database row.
        io.viewOrder = order;
        db.updateProgTimerButtonComponent_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogProgTimerButtonSettings(this);
    }

    @Override
    public int getType() {
        return 50000;
    }


}
