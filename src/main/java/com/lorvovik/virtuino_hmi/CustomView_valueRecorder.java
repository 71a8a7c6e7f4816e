/*
 * Shows a value recorder as an image button on a panel, and behaves one way in edit mode and
 * another in use. In edit mode a touch selects the widget, a held drag moves it in grid steps and
 * saves the position, and a short tap opens the full settings dialog. Outside edit mode, a tap
 * released inside the view opens a small dialog where, if allowed, the user toggles recording and
 * changes the store interval. lifePulse is polled from outside and reads two pins that can switch
 * recording and disable the button; each change is saved through ClassDatabase and shown through
 * setWidgetBackground or setWidgetAlpha.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The display component of the value recorder
 */
public class CustomView_valueRecorder extends CustomView_base implements View.OnClickListener {
    /**
     * Shared recorder record: position, size, image choice, recording state and pin settings are
     * read from it, and many methods write back to it before saving through controller.
     */
    public ClassComponentValueRecorder io;
    private Context context_;
    /**
     * DX and DY are the image size taken from io, at least 10 px each; dX, dY, x0 and y0 carry
     * drag state between touch events.
     */
    private int DX, DY;
    private float dX, dY, x0, y0;

    private Paint paint;
    Paint paintFrame;
    ClassDatabase controller;
    Resources res;
    /**
     * In edit mode, a tap shorter than this many milliseconds, counted from ACTION_DOWN to
     * ACTION_UP, opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime=0;
    boolean isPushed=false;
    /**
     * Last recording state drawn; -2 matches no recState, so setWidgetBackground redraws after
     * this is reset.
     */
    int buttonStateOld=-2;
    boolean isButtonDisabled=false;
    /**
     * Last readings of the two control pins, which let lifePulse act only on changes; the first
     * reading is compared against these start values.
     */
    double disabledRecValueOld=-1.45634,disabledButtonValueOld=-1.23435;
    /**
     * Row in ClassImages.valueRecorderButtons for built-in images; column 1 holds the off image
     * and column 2 the on image.
     */
    int imgResourseID=0;


    @Override
    public void onClick(View v) {

    }


    /**
     * Opens its own ClassDatabase, which is used for all later saves, then places and sizes the
     * view from io through setSettings.
     */
    public CustomView_valueRecorder(Context context, ClassComponentValueRecorder io) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);

        this.io = io;
        this.context_ = context;
        controller = new ClassDatabase(context_);
        res = getResources();
        this.setX((float) io.x);
        this.setY((float) io.y);
        initPaints();
        setSettings();
    }




    /**
     * Reapplies io after its fields change. The layout is at least ActivityMain.minViewDX by
     * minViewDY, while custom images are resized to DX by DY; for sizeX 5 and a minimum of 40, the
     * image width is 10 and the view width 40. Resetting buttonStateOld forces setWidgetBackground
     * to redraw even when recState is unchanged.
     */
    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;
        int vsDX = DX;
        int vsDY = DY;
        if (vsDX < ActivityMain.minViewDX) vsDX = ActivityMain.minViewDX;
        if (vsDY < ActivityMain.minViewDY) vsDY = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(vsDX, vsDY));
        // Without a button-disable pin, a disabled flag left over from earlier settings is
        // cleared.
        if(io.buttonDisabledPinMode<0) isButtonDisabled=false;
       // Only built-in image sets have a row index; custom images are loaded from the database by
       // io.imagesID.
       if(io.imagesDefaultID!= ClassSelectorButtons.CUSTOM_BUTTON)imgResourseID=ClassImages.getImageSetIndexFromID(io.imagesDefaultID,ClassImages.valueRecorderButtons);
         buttonStateOld=-2;
        setWidgetBackground();
    }


    /**
     * The frame paint is white, with the edit-frame width converted from dp; onDraw turns it red
     * for the selected view.
     */
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    // sets the background image based on the recording state
    private void setWidgetBackground() {
        // Skips reloading when the image already drawn matches recState.
        if (io.recState==buttonStateOld) return;
        if(io.recState==1) {
            // turned on
            if(io.imagesDefaultID!= ClassSelectorButtons.CUSTOM_BUTTON) {
                Drawable drawable = getResources().getDrawable(ClassImages.valueRecorderButtons[imgResourseID][2]);
                if(drawable!=null)this.setBackground(drawable);
            }else{
                Drawable drawable =controller.getButtonDrawableResized(io.imagesID,DX,DY,1);
                if(drawable!=null)this.setBackground(drawable);
            }
        }else{
            // turned off
            if(io.imagesDefaultID!= ClassSelectorButtons.CUSTOM_BUTTON) {
                this.setBackground(getResources().getDrawable(ClassImages.valueRecorderButtons[imgResourseID][1]));
            }else{
                Drawable drawable =controller.getButtonDrawableResized(io.imagesID,DX,DY,0);
                this.setBackground(drawable);
            }
        }
        // Alpha shows the state: 155 when disabled, 180 while pushed, and fully opaque otherwise;
        // disabled takes precedence over pushed.
        if( getBackground()!=null){
            if(isButtonDisabled)  getBackground().setAlpha(155);
            else if(isPushed)  getBackground().setAlpha(180);
            else   getBackground().setAlpha(255);
        }
        buttonStateOld = io.recState;
    }

    /**
     * Applies the same alpha rule as setWidgetBackground when only the pushed or disabled state
     * changes and no new image is needed.
     */
    private void setWidgetAlpha(){
        if( getBackground()==null) return;
        if(isButtonDisabled)  getBackground().setAlpha(155);
        else if(isPushed)  getBackground().setAlpha(180);
        else   getBackground().setAlpha(255);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (ActivityMain.editMode) {

            // The child index in the parent RelativeLayout is the value compared with
            // ActivityMain.selectedView.
            int viewID = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == viewID)  paintFrame.setColor(Color.parseColor("#FF0000"));else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                // The right and bottom lines sit at width-1 and height-1 so they stay inside the
                // view.
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0,  getHeight() - 1, getWidth() - 1,  getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {  // edit mode
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // This start time serves both the drag delay in ACTION_MOVE and the tap length
                    // in ACTION_UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!isPushed){
                        isPushed=true;

                    }

                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving starts only after the touch has been held startMoveDelay ms, so quick
                    // taps don't shift the widget.
                    if (Calendar.getInstance().getTimeInMillis() -  startClickTime > startMoveDelay) {
                        // The new left edge is the current position plus the finger offset since
                        // the down point, then truncated to the grid: with gridSize 10, 37 becomes
                        // 30.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX =  (((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize);
                        dY =  (((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize);
                        // Clamped to the parent's left and right edges, with the right limit also
                        // on the grid; the top is clamped only at zero, and there is no bottom
                        // limit.
                        if (dX < 0) dX = 0;
                        if (dX + getWidth() > ((View) getParent()).getWidth())dX = (((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = (int) dX;
                        io.y = (int) dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                       }
                     break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the position saved, even
                    // when no drag happened.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateValueRecorderPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis()-startClickTime;
                        isPushed = false;
                    if(clickDuration <MAX_CLICK_DURATION) {
                        Class_IO_settings IO_settings = new Class_IO_settings(context_);
                        IO_settings.showDialogValueRecorder(this);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }

            // Stops the parent from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);

            return true;
        } else {
            // A disabled button consumes touches but does nothing with them.
            if(isButtonDisabled)  getParent().requestDisallowInterceptTouchEvent(true); else {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed=true;
                        setWidgetAlpha();

                        break;
                    case MotionEvent.ACTION_UP:
                        double x= (double) event.getX();
                        double y= (double) event.getY();
                    // On finger lift, if it is within the view bounds, show the info dialog
                        if (x > 0 & x < getWidth()) {
                            if (y > 0 & y < getHeight()) {
                               showInfoDialog();
                            }
                        }
                        isPushed=false;
                        setWidgetAlpha();
                         break;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return true;

    }

    /**
     * Builds the user dialog anew on each call. allowUser gates the recording checkbox and
     * allowSettings gates the interval field; OK is hidden when neither is allowed, leaving only
     * back.
     */
    private void showInfoDialog(){
        final Dialog dialog_settings = new Dialog(context_);
        dialog_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_settings.setContentView(R.layout.dialog_settings_recorder_user);
        dialog_settings.setCanceledOnTouchOutside(true);
        dialog_settings.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_description=(TextView) dialog_settings.findViewById(R.id.TV_chartDescription);
        TextView TV_filename=(TextView) dialog_settings.findViewById(R.id.TV_filename);
        TextView TV_folder=(TextView) dialog_settings.findViewById(R.id.TV_folder);
        CheckBox CB_rec=(CheckBox) dialog_settings.findViewById(R.id.CB_rec);
        EditText ET_stored_time=(EditText) dialog_settings.findViewById(R.id.ET_stored_time1);
        ImageView IV_OK=(ImageView) dialog_settings.findViewById(R.id.IV_OK);
        TV_description.setText(io.description);
        TV_filename.setText(io.filename);
        TV_folder.setText(ActivityMain.charts_folder);

        if(io.recState==1) CB_rec.setChecked(true);
        else CB_rec.setChecked(false);
        // storeInterval is kept in milliseconds and shown in seconds, so 2500 shows as 2.5.
        ET_stored_time.setText(ActivityMain.doubleToString(((double)io.storeInterval)/1000));
        if(io.allowUser==0){
            CB_rec.setEnabled(false);
        }
        if(io.allowSettings==0) {
            ET_stored_time.setEnabled(false);
        }

        if(io.allowUser==0&io.allowSettings==0) {
            IV_OK.setVisibility(View.INVISIBLE);
        }

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves and redraws only when the checkbox differs from recState.
                if(io.allowUser==1) {
                    int newState=(CB_rec.isChecked())?1:0;
                    if(newState!=io.recState) {
                        io.recState=newState;
                        controller.updateValueRecorderRecState(io.ID, io.recState);
                        setWidgetBackground();
                    }
                }
                if(io.allowSettings==1) {
                    // Converts seconds back to milliseconds, truncated: 1.2345 s stores 1234 ms.
                    // The value 0.0 is passed as the field's default.
                    long time = (long) (1000.0 * PublicVoids.getDoubleFromEditText(ET_stored_time, 0.0));
                    io.storeInterval = time;
                    controller.updateValueRecorderSettings(io.ID, io.storeInterval);
                }
                dialog_settings.dismiss();
            }
        });
        ImageView IV_back=(ImageView) dialog_settings.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_settings.dismiss();
            }
        });
        dialog_settings.show();
    }

    /**
     * Polled from outside. The recording pin sets recState to 1 when its reading equals
     * io.disabledValue, and to 0 only when the reading moves away from that value, so other
     * changes leave a manual choice alone. Example: with disabledValue 1, readings 0, 1, 2 give no
     * change, then on, then off. The button pin drives isButtonDisabled by the same rule.
     */
    @Override
    public void lifePulse() {
        if(io.disabledPinMode>=0) {
            double newRecValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if (newRecValue != disabledRecValueOld) {
                // 1.65656e-10 marks an unavailable pin value
                if(newRecValue!=1.65656e-10) {
                    if (newRecValue == io.disabledValue) {
                        io.recState = 1;
                        controller.updateValueRecorderRecState( io.ID, io.recState);
                        setWidgetBackground();
                    }  else {
                        if (disabledRecValueOld == io.disabledValue) {
                            io.recState = 0;
                            controller.updateValueRecorderRecState( io.ID, io.recState);
                            setWidgetBackground();
                        }
                    }
                }
                // The old reading is stored even when it is the unavailable marker, so the next
                // real value counts as a change.
                disabledRecValueOld = newRecValue;
            }
        }
        if(io.buttonDisabledPinMode>=0) {
            double newButtonValue = ActivityMain.getPinValue(io.buttonDisabledPinMode, io.buttonDisabledPin, io.buttonDisabledServerID, -1, 0);
            if (newButtonValue != disabledButtonValueOld) {
                if(newButtonValue!=1.65656e-10) {

                if (newButtonValue == io.buttonDisabledValue) {
                    isButtonDisabled = true;
                    setWidgetAlpha();
                }  else {
                    if (disabledButtonValueOld == io.buttonDisabledValue) {
                        isButtonDisabled = false;
                        setWidgetAlpha();
                    }
                }

            }
                disabledButtonValueOld = newButtonValue;
            }
        }
    }

    @Override
    public void onDisconnect( int serverID) {

        this.invalidate();
    }

    /**
     * Removes the database row first and then the view from its parent.
     */
    @Override
    public void onDelete() {
        controller = new ClassDatabase(context_);
        controller.deleteValueRecorder(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    /**
     * Acts only when serverID is the recording pin's server: that reference is cleared, and with
     * recursionState other than 0 the recorder is also deleted and true is returned.
     */
    @Override
    public boolean clearServer(int serverID, int recursionState) {
        if(serverID==io.disabledServerID) {
            io.disabledServerID=-1;
            controller = new ClassDatabase(context_);
            controller.clearValueRecorderServerID(io.ID);
            if(recursionState==0){
                controller.clearValueRecorderServerID(io.ID);
            }else{
                controller.deleteValueRecorder(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int newViewOrder, ClassDatabase controller_) {
        io.viewOrder=newViewOrder;
        controller_.updateValueRecorder_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }


    /**
     * Custom button images are copied into io.bmpList so the row inserted through controller_
     * carries them; the images are read through this view's own controller.
     */
    @Override
    public void saveToPanel(ClassDatabase controller_) {

        if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
            io.bmpList = controller.getButtonImages(io.imagesID);
        }
        controller_.insertValueRecorder(io);
    }

    /**
     * Copies io for another panel and moves server references from oldServerID to newServerID only
     * when the two differ and both are positive. It then inserts the copy and returns a new view
     * for it, or null if cloning fails or the insert returns no positive ID.
     */
    @Override
    public View cloneOfWidget( ClassDatabase controller_,int newPanelID,int newServerID,int oldServerID){
        try {
            ClassComponentValueRecorder io2 = (ClassComponentValueRecorder) io.clone();
            io2.panelID=newPanelID;
            if (newServerID != oldServerID & newServerID > 0 & oldServerID > 0) {
                if (io2.serverID == oldServerID) io2.serverID = newServerID;
                if(io2.disabledServerID == oldServerID ) io2.disabledServerID = newServerID;
                if(io2.buttonDisabledServerID == oldServerID ) io2.buttonDisabledServerID = newServerID; }
            if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                io2.bmpList = controller.getButtonImages(io.imagesID);
            }
            long newIO_ID = controller_.insertValueRecorder(io2);
            if (newIO_ID > 0) {
                io2.ID = (int) newIO_ID;
                return new CustomView_valueRecorder(context_, io2);
            }
        } catch (CloneNotSupportedException e) { }
        return null;
    }


    @Override
    public int getServerID() {
        return io.serverID;
    }

    public int getRecorderServerID() {
        return io.serverID;
    }

    @Override
    public int getType() {
        return 41000;
    }

    @Override
    public int getDatabaseID() {
          return io.ID;
    }

    /**
     * Opens the same settings dialog as a short tap in edit mode.
     */
    @Override
    public void showSettingsWindow() {
        Class_IO_settings io = new Class_IO_settings(context_);
        io.showDialogValueRecorder(this);
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int mode,long time) {
        return null;
    }
}
