/*
 * A panel widget that draws a two-state button image and, when tapped outside edit mode, sends a
 * URL-encoded text command to its server in talkback mode, followed by any extra commands stored
 * on the component. All settings live in the shared io component object; setSettings reads them
 * into sizes, paints, visibility and the background image, and it must run before drawing because
 * onDraw uses the paints it creates. In edit mode, touches drag the widget along a grid and save
 * its position, and a short tap opens the settings dialog. The lifePulse method polls an optional
 * pin to dim or hide the button, and the remaining overrides save, clone, delete or rebind the
 * component's database record.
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
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_talkbackButton extends CustomView_base implements View.OnClickListener {
    private float dX;
    private float dY;
    private float x0;
    private float y0;
    /**
     * True between finger down and up; it selects the pushed image in setWidgetBackground.
     */
    boolean isPushed = false;
    boolean drawFrame = false;
    /**
     * Marker value compared in lifePulse: a pin reading equal to it leaves the disabled and hidden
     * flags unchanged.
     */
    double disablePinValue = -0.686543;
    boolean isDialogShown = false;
    int servertype = 0;
    private Paint paint;
    Paint paintFrame;
    private Context context_;
    boolean isDisabled = false;
    ArrayList<String> infoCommandList = new ArrayList<>();
    int DX = 0;
    int DY = 0;
    int imageState = 0;
    /**
     * Starts at -1 so that it can never equal imageState (0 or 1), which forces the first
     * setWidgetBackground call to load an image.
     */
    int imageState_old = -1;
    int imgResourseID = 0;
    ArrayList<Bitmap> bmpList = null;
    long startClickTime = 0;
    /**
     * Milliseconds between edit-mode down and up below which the touch counts as a tap that opens
     * settings, not a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;
    public ClassComponentTalkbackButton io;
    ClassDatabase controller;
    Resources res;

    public CustomView_talkbackButton(Context context, ClassComponentTalkbackButton io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io;
        this.context_ = context;
        controller = ActivityMain.controller;
        res = getResources();
        setX((float) io.x);
        setY((float) io.y);
        setSettings();
    }

    @Override
    public void setSettings() {
        // Each size is raised to at least 10 px, and the layout size is then raised to the
        // activity minimum. For example, with sizeX 5 and a minimum of 40, DX becomes 10 and the
        // layout width 40; drawFrame is set whenever either layout side ends up equal to the
        // minimum.
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeY;
        if (DX < 10) DX = 10;
        if (DY < 10) DY = 10;
        int temp_DX = DX;
        int temp_DY = DY;
        if (temp_DX < ActivityMain.minViewDX) temp_DX = ActivityMain.minViewDX;
        if (temp_DY < ActivityMain.minViewDY) temp_DY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(temp_DX, temp_DY));
        if (temp_DX == ActivityMain.minViewDX || temp_DY == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;

        servertype = controller.getServerType(io.serverID);
        initPaints();
        initInfoCommandList();
        if (isHidden & !(ActivityMain.editMode))
            setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);
        // Built-in image sets are found by row index in ClassImages.buttons; custom buttons keep
        // imgResourseID unused and load their bitmaps through imagesID instead.
        if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON)imgResourseID=ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.buttons);
        // Resetting the cached state makes the following setWidgetBackground reload the image even
        // if the pushed state has not changed, so edited image settings take effect.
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
     * Picks state 1 when pushed and 0 otherwise, and returns early when the state matches the last
     * one drawn, so repeated touch events don't reload drawables. Built-in sets take column 2 for
     * pushed and column 1 for released; custom sets are resized to DX by DY with the state passed
     * as an index.
     */
    private void setWidgetBackground() {
        imageState = 0;
        if (isPushed) imageState = 1;
        if (imageState == imageState_old) return;

        if (imageState == 1) {//isPushed
            Drawable drawable=null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)drawable = getResources().getDrawable(ClassImages.buttons[imgResourseID][2]).mutate();
            else drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            if(drawable!=null)setBackground(drawable);
        } else {
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)setBackground(getResources().getDrawable(ClassImages.buttons[imgResourseID][1]).mutate());
            else {
                setBackground(controller.getButtonDrawableResized(io.imagesID, DX, DY, 0));
            }
        }
        // Disabled buttons are drawn at alpha 155 of 255; the alpha is set again on every image
        // change because a new drawable starts opaque.
        if(getBackground()!=null){
            if(isDisabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }

    /**
     * Called from lifePulse so that a change in the disabled flag updates the current image's
     * alpha without reloading it.
     */
    private void setWidgetBackgroundAlpha() {
        if(getBackground()!=null){
            if(isDisabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A serverID below 1 means no server is assigned, and the noServerBitmap overlay is drawn
        // at the top-left over the background.
        if (io.serverID < 1)
            canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);

        if (ActivityMain.editMode) {
            RelativeLayout rl = (RelativeLayout) getParent();
            // The selected widget is stored as a child index of the parent layout, so the frame
            // turns red only when this view's index matches it.
            int numOfChild = rl.indexOfChild(this);
            if (ActivityMain.selectedView == numOfChild) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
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
                    // The down time serves both the drag delay in ACTION_MOVE and the tap test in
                    // ACTION_UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!isPushed) isPushed=true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long ellapsedTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (ellapsedTime > startMoveDelay) {
                        // The new position is the view's current position plus the finger's
                        // movement since the down event, snapped down to the grid. For example,
                        // with gridSize 10, getX 37, event x 15 and x0 5, dX = 47 and then 40.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        // Horizontally the view is kept between 0 and the parent's width, with the
                        // right limit also snapped to the grid; vertically only the top is
                        // limited, and the panel height is recalculated on release.
                        if (dX < 0) dX = 0;
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        io.x = (int) dX;
                        io.y = (int) dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the final position is
                    // written to the database, before the tap test decides whether to open the
                    // settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateTalkBackButtonPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed=false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings settingsFun = new Class_IO_settings(context_);//initiaze class that handles settings dialog
                        settingsFun.showDialogTalkbackButtonSetting(this);
                    }
                    break;
            }
            // Stops the parent from intercepting later events, so that a scrolling container does
            // not take over a drag; the edit branch returns here and never reaches the end of the
            // method.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            // While disabled, every touch is still consumed but does nothing.
            if(!isDisabled) {//if not disabled
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed = true;
                        setWidgetBackground();
                        break;
                    case MotionEvent.ACTION_UP:
                        isPushed = false;
                        setWidgetBackground();
                        // Mode 1 asks the user for a value in a dialog; any other mode sends
                        // defaultText directly, and an empty defaultText sends nothing.
                        if (io.mode == 1) {//value settings
                            showSetValueDialog();
                        } else {
                            if (io.defaultText.length() > 0) {
                                sendCommand(io.defaultText, io.position);
                            }
                        }
                        break;
                }
            }
        }

        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Sends each extra command stored on the component in list order, each to its own server, pin
     * and value, after the talkback text.
     */
    private void checkCommands() {
        if (io.commandsList.size() > 0) {
            ClassCommand cm;
            for (int f = 0; f < io.commandsList.size(); f++) {
                cm = io.commandsList.get(f);
                ActivityMain.sendCommandToServer(new ClassCommandMini(cm.serverID, cm.pinMode, cm.pin, cm.commandValue, cm.unitID, cm.registerFormat, cm.functionID));
            }
        }
    }

    /**
     * The text is URL-encoded as UTF-8 before sending, so "a b" is sent as "a+b"; if encoding
     * fails the method returns and neither the text nor the extra commands are sent.
     */
    private void sendCommand(String commandText, int position) {
        String commandText_ = null;
        try {
            commandText_ = URLEncoder.encode(commandText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (commandText_ == null) return;
        ClassCommandMini command = new ClassCommandMini(io.serverID, ClassArduinoBoardSettings.THINGSPEAK_TALKBACK_MODE, position);
        command.commandText = commandText_;
        // Command type 3 with the talkback pin mode and the position marks this as a text command
        // rather than a pin write.
        command.commandType = 3;
        ActivityMain.sendCommandToServer(command);

        checkCommands();
    }


    @Override
    public void lifePulse() {
        // A negative disabledPinMode means no control pin is set, and the button keeps its current
        // state.
        if (io.disabledPinMode >= 0) {
            double value = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            // Readings equal to either marker value are skipped, leaving the flags as they were.
            if (value == disablePinValue || value == 1.65656e-10) return;
            // The disabled and hidden states are compared separately, so one reading can both dim
            // and hide the button.
            if (value == io.disabledState_disabled) isDisabled=true;
            else  isDisabled=false;
            if (value == io.disabledState_hidden) isHidden=true;
            else  isHidden=false;

            // Hiding applies only outside edit mode, so hidden widgets can still be selected and
            // edited.
            if (isHidden & !(ActivityMain.editMode))
                setVisibility(View.INVISIBLE);
            else setVisibility(View.VISIBLE);

            setWidgetBackgroundAlpha();
        }
    }


    /**
     * The list is only cleared; this widget polls nothing, and getInfoCommandList returns null.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {
        // A serverID of 0 applies to all servers; only a redraw is needed, because onDraw checks
        // the server assignment.
        if (serverID == 0 || serverID == io.serverID)
            invalidate();
    }

    @Override
    public void onDelete() {
        // Removes the database record and its image set, then detaches the view from the panel
        // layout.
        controller.deleteTalkBackButton(io.ID, io.imagesID);
        RelativeLayout rl = (RelativeLayout) getParent();
        rl.removeView(this);
    }

    @Override
    public boolean clearServer(int serverID, int serverMode) {
        // Mode 0 keeps the widget and clears only its server link in the database, returning
        // false; any other mode deletes the widget and returns true so the caller can treat it as
        // removed.
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (serverMode == 0) {
                controller.clearTalkBackButtonServerID(io.ID);
                return false;
            } else {
                controller.deleteTalkBackButton(io.ID, io.imagesID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Custom images are loaded into bmpList so that the insert can copy the bitmaps into the
        // target database.
        if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON)io.bmpList=controller.getButtonImages(io.imagesID);
        // the copy's image set belongs to db: the widget keeps its own
        int imagesID = io.imagesID;
        db.insertTalkBackButton(io,null);
        io.imagesID = imagesID;
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int targetServerID, int ioServerID) {
        try {
            // The clone moves to the given panel; the disable pin's server is remapped only when
            // both server IDs are positive and differ, and only if it pointed at the source
            // server.
            ClassComponentTalkbackButton cloneInput = (ClassComponentTalkbackButton) io.clone();
            cloneInput.panelID = panelID;
            if(targetServerID!=ioServerID&targetServerID>0&ioServerID>0) {
                if(cloneInput.disabledServerID==ioServerID)cloneInput.disabledServerID=targetServerID;
            }
            if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON)cloneInput.bmpList=controller.getButtonImages(io.imagesID);
            long id = db.insertTalkBackButton(cloneInput,null);
            // A view is built only when the insert returns a positive row id; otherwise, or if
            // cloning is not supported, null is returned.
            if (id > 0) {
                cloneInput.ID = (int) id;
                return new CustomView_talkbackButton(context_, cloneInput);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder = viewOrder;
        controller.updateTalkBackButton_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    public void showSetValueDialog() {
        // The flag stops a second dialog from opening while one is showing; it is cleared only by
        // Set with non-empty text or by cancel.
        if (isDialogShown) return;
        isDialogShown = true;

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_text_value);
        dialog.setCanceledOnTouchOutside(false);

        final EditText ET_textValue = (EditText) dialog.findViewById(R.id.ET_textValue);
        TextView TV_set = (TextView) dialog.findViewById(R.id.TV_set);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        RelativeLayout RL_position = (RelativeLayout) dialog.findViewById(R.id.RL_position);
        final EditText ET_position = (EditText) dialog.findViewById(R.id.ET_position);

        // Value types 1 to 4 choose a numeric keyboard with or without decimal and sign; any other
        // type keeps the input type defined in the layout.
        switch (io.valueType) {
            case 1://numeric
                ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2://decimal numeric
                ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 3://signed numeric
                ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 4://signed decimal numeric
                ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
        }

        // An empty dialogTitle hides the title view, removing its space.
        if (io.dialogTitle.length() > 0) {
            TV_title.setText(io.dialogTitle);
            TV_title.setVisibility(VISIBLE);
        } else {
            TV_title.setVisibility(GONE);
        }
        if (io.selectPosition == 1) {
            RL_position.setVisibility(VISIBLE);
        } else {
            RL_position.setVisibility(GONE);
        }

        ET_textValue.setText(io.defaultText);
        TV_set.setOnTouchListener(PublicVoids.textViewTouchListener);

        ET_position.setText(io.position + "");

        TV_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ET_textValue.getText().toString();
                // Empty text is ignored and the dialog stays open. A non-empty prefix is placed
                // before the entered text, so prefix "CMD:" with text "5" sends "CMD:5".
                if (text.length() > 0) {
                    int position = io.position;
                    // The position field is read only when position selection is enabled, with 0
                    // as the fallback passed in. Otherwise io.position is sent.
                    if (io.selectPosition == 1) position = PublicVoids.getIntFromEditText(ET_position, 0);
                    if (io.prefix.length() > 0)
                        text = io.prefix + text;
                    sendCommand(text, position);
                    invalidate();
                    isDialogShown = false;
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                isDialogShown = false;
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
        Class_IO_settings settingsFun = new Class_IO_settings(context_);//initiaze class that handles settings dialog
        settingsFun.showDialogTalkbackButtonSetting(this);
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int customCommandListID, long nowMillis) {
        return null;
    }

    /**
     * Fixed type code returned for this widget kind.
     */
    @Override
    public int getType() {
        return 19000;
    }

    /**
     * The listener is registered in the constructor but never fires, because onTouchEvent consumes
     * every event without calling the superclass, and all clicks are handled there.
     */
    @Override
    public void onClick(View v) {
        return;
    }
}
