/*
 * Renders and drives one pop-up editor widget that, once shown, reads a pin value, lets the user
 * edit it as a number, text or date/time, and sends the result back to the server. In edit mode
 * the view draws a labelled frame, can be dragged, and opens its settings dialog on a short tap.
 * In run mode it ignores touches and only reacts when executeEvent receives a show-popup event
 * whose number matches io.popUpID. The io component is the shared state: geometry, pin addressing,
 * multiplier, hour correction and editor type all come from it, and moves and view order are
 * written back to it and to the database.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class CustomView_PopUpValueEditor extends CustomView_base
        implements View.OnClickListener  {
    public ClassComponentPopUpValueEditor io;
    /**
     * DX is io.sizeX and DY is a third of it, each at least 5 px; the layout may be larger to meet
     * the activity minimums.
     */
    private int DX, DY;	//dimensions of view
    private Context context_;
    Paint paintFrame;
    ClassDatabase controller;
    /**
     * Touch point of ACTION_DOWN, in view coordinates, subtracted on each move so the view keeps
     * its offset under the finger.
     */
    private double x0, y0;	//down click coordinates
    private double dX,dY;	//current view coordinates
    /**
     * An ACTION_UP within this many ms of ACTION_DOWN counts as a tap and opens the settings
     * dialog.
     */
    private static final int MAX_CLICK_DURATION= 300;
    int textY;
    /**
     * Hour correction in milliseconds, set by setSettings and used to shift date values both ways.
     */
    long correction=0;
    boolean clickDown=false;
    long startClickTime=0;

    /**
     * Must run after ActivityMain.controller is set, because the database handle is copied once
     * here, and setSettings needs paintFrame, so it runs last.
     */
    public CustomView_PopUpValueEditor(Context context, final ClassComponentPopUpValueEditor io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io_;
        context_ = context;
        controller=ActivityMain.controller;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        setSettings();
    }
    /**
     * Applies io position and size. Example: sizeX 120 gives DX 120, DY 40, text size 10 and a
     * baseline 20 px down, less half of (descent + ascent), so the label is vertically centred.
     * hourCorrection 2 gives a correction of 7,200,000 ms.
     */
    public void setSettings(){
        setX((float) io.x);
        setY((float) io.y);
        DX=(int)io.sizeX;
        DY=(int)(io.sizeX/3.0);
        if ( DX < 5 ) DX =5;
        if ( DY < 5 ) DY =5;
        int layoutDX = DX < ActivityMain.minViewDX ? ActivityMain.minViewDX : DX;	//set minimum dimensions of view
        int layoutDY = DY < ActivityMain.minViewDY ? ActivityMain.minViewDY : DY;
        setLayoutParams(new RelativeLayout.LayoutParams(layoutDX, layoutDY));	//set new dimensions
        paintFrame.setTextSize(DY/4);
        textY=DY/2;
        textY-=(int) ((paintFrame.descent() + paintFrame.ascent()) / 2f);
        correction=io.hourCorrection * 3600000L;
        invalidate();
    }
/////////////draw graphical environment///////////////////////
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn outside edit mode, so at run time the widget is invisible apart from
        // any background.
        super.onDraw(canvas);
        if (ActivityMain.editMode) {        //EDIT MODE!
            if(io.type==ClassComponentPopUpValueEditor.TYPE_VALUE)
                canvas.drawText("VALUE EDITOR ID=" + io.popUpID,getWidth()/2,textY, paintFrame);
            else if(io.type==ClassComponentPopUpValueEditor.TYPE_TEXT)
                canvas.drawText("TEXT EDITOR ID=" + io.popUpID,getWidth()/2,textY, paintFrame);
            else if(io.type==ClassComponentPopUpValueEditor.TYPE_DATE)
                canvas.drawText("DATE EDITOR ID=" + io.popUpID,getWidth()/2,textY, paintFrame);

            //////////draw red frame when is selected and white frame if not selected//////////////
            int viewPosition = ((RelativeLayout) this.getParent()).indexOfChild(this);
            // The selected view is tracked by its child index in the parent, so reordering
            // children changes which view shows red.
            if (ActivityMain.selectedView == viewPosition)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            //draw view frame
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }
////////////////////////////// move and select the view in edit mode //////////////////////////
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent){
        // Returning false in run mode lets the touch reach views underneath.
        if (!ActivityMain.editMode) return false;
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                startClickTime= Calendar.getInstance().getTimeInMillis();
                if(!clickDown)clickDown=true;
                x0= motionEvent.getX();
                y0= motionEvent.getY();
                ActivityMain.setSelectedView(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only once startMoveDelay ms have passed since ACTION_DOWN, so a
                // quick tap does not nudge the widget.
                if (ActivityMain.editMode && (Calendar.getInstance().getTimeInMillis()-startClickTime)>startMoveDelay) {
                    dX = getX() + motionEvent.getX() - x0;
                    dY = getY() + motionEvent.getY() - y0;
                    if (dX < 0) dX = 0;
                    // Keeps the right edge at most one grid step past the parent. Example: parent
                    // 1000, grid 10, width 200: any dX above 810 becomes (1000 + 10 - 200) / 10 *
                    // 10 = 810.
                    if (dX + getWidth() > ((View) this.getParent()).getWidth()+ActivityMain.gridSize) dX = (((View) this.getParent()).getWidth() +ActivityMain.gridSize- getWidth())/ActivityMain.gridSize*ActivityMain.gridSize;
                    if (dY < 0) dY = 0;
                    // The new position is stored in io at once; it reaches the database only on
                    // ACTION_UP.
                    io.x=dX;
                    io.y=dY;
                    this.animate().x((float) dX).y((float) dY).setDuration(0).start();

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The panel height and the stored position are refreshed on every release, tapped
                // or dragged.
                ActivityMain.reCalculatePanelHeight(-1);
                controller.updatePopUpValueEditor_position(io.ID,getX(),getY());
                if (ActivityMain.editMode) {
                    long clickDuration= Calendar.getInstance().getTimeInMillis()-startClickTime;
                    // A tap opens the settings dialog matching io.type; a long press or drag only
                    // leaves the new position saved.
                    clickDown = false;	if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings io_set=new Class_IO_settings(context_);
                        if(io.type==ClassComponentPopUpValueEditor.TYPE_VALUE)
                            io_set.showDialogPopUpValueWindowSetting(CustomView_PopUpValueEditor.this);
                        else if(io.type==ClassComponentPopUpValueEditor.TYPE_TEXT)
                            io_set.showDialogPopUpTextWindowSetting(CustomView_PopUpValueEditor.this);
                        else if(io.type==ClassComponentPopUpValueEditor.TYPE_DATE)
                            io_set.showDialogPopUpDateWindowSetting(CustomView_PopUpValueEditor.this);
                    }
                }
                break;
        }
        // Stops the panel scroll view from taking over the gesture while a widget is being touched
        // or dragged.
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }
    @Override
    public void lifePulse(){

    }
    @Override
    public int getType() {
        return 70000;
    }
    @Override
    public int getDatabaseID() {
        return io.ID;
    }
    public void executeEvent(int eventType, int event ) {
        // Both conditions are evaluated with the non-short-circuit &; the editor opens only for a
        // show-popup event carrying this widget's popUpID.
        if((eventType== ActivityMain.EVENT_SHOW_POPUP) & (event==io.popUpID)) {
            if(io.type==ClassComponentPopUpValueEditor.TYPE_VALUE)
                 showEditValueDialog();
            else if(io.type==ClassComponentPopUpValueEditor.TYPE_TEXT)
                showEditTextDialog();
            else if(io.type==ClassComponentPopUpValueEditor.TYPE_DATE)
                showEditDateDialog();
        }
    }

    private void showEditDateDialog() {
        // Without a server for io.serverID a toast is shown and no dialog opens.
        ClassServer server = ActivityMain.getServerByID(io.serverID);
        if (server == null) {
            PublicVoids.showToast(context_, getResources().getString(R.string.no_connection));
            return;
        }
        // The pin value is scaled by multiplier and shifted by the hour correction. The result is
        // used as a millisecond time for the pickers.
        double value = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        // This exact value is mapped to zero before scaling.
        if (value == 0.0000001) value = 0;
        value = value * io.multiplier;
        // Example: a pin value of 1000 with multiplier 1000 gives 1,000,000 ms, plus the
        // correction. The cast to long drops any fraction.
        long dateMillis = (long) (value) + correction;

        // userTextType picks the editor: 0, 1 and 3 open DateTimePicker with modes 0, 1 and 2, and
        // 2 opens the time picker with seconds; any other value opens nothing.
        switch (io.userTextType) {
            case 0:
                showPicker(0, dateMillis);
                break;
            case 1:
                showPicker(1, dateMillis);
                break;
            case 2:
                selectTimeWithSecs(dateMillis);
                break;
            case 3:
                showPicker(2, dateMillis);
                break;
        }
    }
    private void showPicker(int selected_type, long startDate) {
        DateTimePicker selector = new DateTimePicker();
        selector.show(context_, startDate, io.userValueDialogIntro, selected_type, new DateTimePicker.TimeCallback() {
            @Override
            public void onTimeChanged(long date_selected) {
                // Inverts the conversion in showEditDateDialog: subtract the correction, then
                // divide by the multiplier, skipped when it is zero.
                long sendVal = (long) (double) date_selected - correction;
                if (io.multiplier != 0) sendVal = (long) (((double) sendVal) / io.multiplier);
                ClassCommandMini command = new ClassCommandMini(io.serverID, io.pinMode, io.pin, "" + sendVal);
                ActivityMain.sendCommandToServer(command);
            }
        });
    }
    /**
     * Opens a 24-hour time picker with seconds, preset to the hour, minute and second of
     * startDate.
     */
    public void selectTimeWithSecs(long startDate){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        final Calendar calendar2= Calendar.getInstance();
        calendar2.setTimeInMillis(calendar.getTimeInMillis());
        double val = ActivityMain.getPinValue( io.pinMode, io.pin, io.serverID, io.unitID,io.functionID);
////------------------------ Create dialog to edit time
        int hour_hd = calendar2.get(Calendar.HOUR_OF_DAY);
        int minute_hd = calendar2.get(Calendar.MINUTE);
        int second_hd = calendar2.get(Calendar.SECOND);
        MyTimePickerDialog tpd = new MyTimePickerDialog(context_,new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                // Only hour, minute and second change, so the date part and milliseconds of
                // startDate are kept in the value sent.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, seconds);

                // Same inverse as the date picker: remove the correction, divide by a non-zero
                // multiplier and truncate to long.
                long x= calendar.getTimeInMillis()-correction;
                if ( io.multiplier!=0.0) x=(long)(x/ io.multiplier);
                ClassCommandMini command=new ClassCommandMini(io.serverID, io.pinMode, io.pin,""+x);
                ActivityMain.sendCommandToServer(command);
            }
        }, hour_hd, minute_hd, second_hd, true);
        tpd.setCancelable(true);tpd.setTitle(io.userValueDialogIntro); tpd.show();
    }


    private void showEditTextDialog() {
        String lastText="";
        ClassServer server= ActivityMain.getServerByID(io.serverID);
        if (server==null) {
            PublicVoids.showToast(context_,getResources().getString(R.string.no_connection));
            return;
        }
        // The last text is read only for a pin inside 0..terminalsCount-1; otherwise the editor
        // starts empty.
        if ((io.pin>=0) & (io.pin < ActivityMain.terminalsCount)) {
            lastText=ActivityMain.getPinValueUnit( io.pinMode, io.pin, io.serverID, io.unitID,io.functionID).text;
        }
        ClassSelectorMultipleValueEditor valueSelector=new ClassSelectorMultipleValueEditor(context_,lastText,io.textLength, io.userTextType,io.userValueDialogIntro,new ClassSelectorMultipleValueEditor.callbackInterface(){@Override public void onClose(String selectedValue){
            // Text is sent when the selector calls onClose, to io.pin; the pin argument itself is
            // not used by sendText.
            sendText(selectedValue, io.pin);
        }});
    }

    public void showEditValueDialog(){
        ClassServer server= ActivityMain.getServerByID(io.serverID);
        if (server==null) {
            PublicVoids.showToast(context_,getResources().getString(R.string.prog_no_server_connected));
            return;
        }
        double value=ActivityMain.getPinValue( io.pinMode, io.pin, io.serverID, io.unitID,io.functionID);
        // Shown value is the pin value times the multiplier; the callback divides by it again, so
        // a multiplier of 0.1 shows pin 250 as 25.0 and a chosen 30 is sent as 300.
        value=value*io.multiplier;
        Ver5_ClassSelectorValueEditor selector=new Ver5_ClassSelectorValueEditor(context_,io.userTextType,value,io.userValueLimitUp, io.userValueLimitDown,io.userValueStep, io.userValueDecimals,io.userValueDialogIntro,new Ver5_ClassSelectorValueEditor.CallbackInterface() {
            @Override public void onSelect(double newValue)	{
                double command=newValue;
                // With a zero multiplier the chosen value is sent unscaled.
                if (io.multiplier!=0.0) command=newValue/io.multiplier;
                ClassCommandMini myCommandMini=new ClassCommandMini(io.serverID, io.pinMode, io.pin,command,io.unitID,io.registerFormat,io.functionID);
                ActivityMain.sendCommandToServer(myCommandMini);	}	 });


    }
    /**
     * Percent-encodes only '!' and '$'; every other character passes through unchanged.
     */
    String getEncodeString(String input){
        String encodeString=input;
        encodeString=encodeString.replace("!","%21");
        encodeString=encodeString.replace("$","%24");
        return encodeString;
    }
    private void sendText(String text_,int pin){
        String encodeString=text_;
        // Server type 20 gets the two-character encoding; any other server gets full UTF-8 URL
        // encoding, and if that throws, the raw text is sent.
        if(io.serverType==20){
            encodeString=getEncodeString(text_);
        }else {
            try {
                encodeString= URLEncoder.encode(text_,"UTF-8");
            } catch (UnsupportedEncodingException e) {

            }

        }
        Log.e("error", ">>>>>>>>>>>>>>> CustonView_popupValueEditor sendText: "+"  pinMode="+io.pinMode+"  pin="+io.pin+"    text="+text_);
        ClassCommandMini command=new ClassCommandMini(io.serverID, io.pinMode, io.pin,encodeString);
        ActivityMain.sendCommandToServer(command);
    }


    @Override
    public void onDelete() {
        // The database row is removed before the view, while io.ID is still valid.
        controller.deletePopUpValueEditor(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }
    @Override
    public void saveToPanel(ClassDatabase controller_new) {
        // viewOrder is set to -1 only for the insert and restored afterwards, so the live widget
        // keeps its order.
        int orderInView_=io.viewOrder;  io.viewOrder=-1; long ID_ = controller_new.insertPopUpValueEditorValueDisplay(io); io.viewOrder=orderInView_;
    }
    @Override
    public View cloneOfWidget(ClassDatabase controller_new, int ID_panel_new, int newServerID, int replacedServerID) {
        // newServerID and replacedServerID are not used; the copy keeps io.serverID.
        try {
            ClassComponentPopUpValueEditor newComponent = (ClassComponentPopUpValueEditor) io.clone();
            newComponent.panelID = ID_panel_new;
            long ID_item_new = controller_new.insertPopUpValueEditorValueDisplay(newComponent);
            // Only a positive insert ID produces a view; a failed insert or a failed clone returns
            // null.
            if (ID_item_new > 0) {
                newComponent.ID = (int) ID_item_new;
                return new CustomView_PopUpValueEditor(context_, newComponent);
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Updates the order in memory and in the given database together.
     */
    public void setViewOrder(int viewOrderMain, ClassDatabase ctrl){
        this.io.viewOrder=viewOrderMain;
        ctrl.updatePopUpValueEditor_viewOrder(io.ID,io.viewOrder);
    }
    public int getViewOrder(){return io.viewOrder;}
    @Override
    public void onConnect(){
        super.onConnect();
    }

    /**
     * Same dialog choice as a tap in edit mode, usable from outside the touch handler.
     */
    public void showSettingsWindow(){
        Class_IO_settings io_set=new Class_IO_settings(context_);
        if(io.type==ClassComponentPopUpValueEditor.TYPE_VALUE)
            io_set.showDialogPopUpValueWindowSetting(CustomView_PopUpValueEditor.this);
        else if(io.type==ClassComponentPopUpValueEditor.TYPE_TEXT)
            io_set.showDialogPopUpTextWindowSetting(CustomView_PopUpValueEditor.this);
        else if(io.type==ClassComponentPopUpValueEditor.TYPE_DATE)
            io_set.showDialogPopUpDateWindowSetting(CustomView_PopUpValueEditor.this);
    }



}
