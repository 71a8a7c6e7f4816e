/*
 * Draws a logic gate widget on a panel and drives an output pin from it. setSettings sizes the
 * view and renders the static gate picture once through getbackground, and onDraw only overlays
 * input and output LEDs on that bitmap. lifePulse reads each input pin, turns it into a boolean
 * with getStateValue, combines the inputs with getLogicalResult and calls sendCommand only when
 * the result changes. getInfoCommandList supplies the periodic read requests for the input pins.
 * In edit mode, touches drag the view on a grid and save its position, and a short tap opens the
 * settings dialog.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the gate definition in io and mirrors it into pixel geometry: lineY and
 * inputTrueFalseState are indexed by input line, and only the first linesCount entries are
 * meaningful.
 */
public class CustomView_logicalGate extends CustomView_base implements  View.OnClickListener {
    Paint paintBorder, paintTextLeft, paintTextRight, paintGreen;
    int DX, DY;
    private Context context_;
    public ClassComponentLogicalGate io;
    private float dX;
    private float dY;
    private float x0;
    private float y0;
    Bitmap bitmapBackground;
    /**
     * logicalValue is the latest combined result, and logicalValueOld is the result last sent, so
     * each change produces exactly one command.
     */
    private boolean logicalValue = false;
    private boolean logicalValueOld = false;

    RectF inRect,outRect;
    Paint paintFrame;
    boolean isPushed = false;
    boolean drawFrame=false;
    Resources res;
    Bitmap bitmap_no_server;
    int ledRound = 4;
    int outY = 0;
    float ledDY_correction, ledX, ledW;
    int linesCountMax = 10;
    int linesCount = 1;
    /**
     * Both arrays are sized by linesCountMax (10), which is why setSettings clamps linesCount to
     * that range.
     */
    int[] lineY = new int[linesCountMax];
    boolean[] inputTrueFalseState = new boolean[linesCountMax];
    /**
     * Starts at 0, so a disable pin that reads 0 does not count as a change on the first pulse.
     */
    double disabledValueOld = 0;

    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;
    String[] logicalGatesNamesArray;

    @SuppressLint("ClickableViewAccessibility")
    public CustomView_logicalGate(Context context, ClassComponentLogicalGate io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        res = getResources();
        logicalGatesNamesArray = res.getStringArray(R.array.logical_gates_names_array);
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        // The number of drawn input lines follows the input list, kept within 1 to 10. Types above
        // 5 (NOT and Buffer in getLogicalResult) always get a single line.
        linesCount = io.inputStatesList.size();
        if(linesCount<1) linesCount=1;
        else if(linesCount>linesCountMax) linesCount= linesCountMax;
        if(io.type>5) linesCount=1;
        DX=io.sizeX;
        if(DX<10) DX=10;
        // Height grows with the input count beyond two. For sizeX=120 and 4 inputs: 120/1.5=80,
        // the integer division 120/2=60, 60*0.25*2=30, so DY=110. With 1 or 2 inputs DY is 80.
        if(linesCount<3)DY = (int) ((double)io.sizeX/1.5);
        else DY = (int) (((double)io.sizeX/1.5) + ((double)(io.sizeX/2))*0.25*(double)(linesCount-2));
        if(DY<4) DY = 4;
        int vDX = DX;
        int vDY = DY;
        // The layout size is raised to the app minimum so that small gates stay touchable, while
        // DX/DY keep the drawing size. drawFrame records that the minimum was hit.
        if(vDX< ActivityMain.minViewDX) vDX = ActivityMain.minViewDX;
        if(vDY< ActivityMain.minViewDY) vDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(vDX, vDY));
        if(vDX== ActivityMain.minViewDX || vDY== ActivityMain.minViewDY) drawFrame=true;
        else drawFrame=false;

        // The error icon is rebuilt at a quarter of the width only while a bitmap exists. After
        // one out-of-memory failure it stays null and onDraw skips it.
        if (bitmap_no_server != null) {
            try {
                bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_server_error), DX / 4, DX / 4, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }

        // Paints must be rebuilt before getbackground, which uses them and also changes
        // paintTextRight's colour while drawing.
        initPaints();

        try {
            bitmapBackground = getbackground();
        } catch (OutOfMemoryError e) {
            bitmapBackground = null;
        }

        widgetRefreshTime = io.refreshTime;

        if (io.alwaysHide == 1) isHidden = true;

        // A hidden gate still shows in edit mode so it can be selected and edited.
        if (isHidden & !ActivityMain.editMode) {
            setVisibility(INVISIBLE);
        }else{
            setVisibility(View.VISIBLE);
        }

    }

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setColor( io.borderColor);
        paintBorder.setStrokeWidth( io.borderSize);
        paintBorder.setStyle(Paint.Style.STROKE);

        paintTextLeft = new Paint();
        paintTextLeft.setAntiAlias(true);
        // Text size is a twelfth of the width, so a 120 px gate uses 10 px text.
        paintTextLeft.setTextSize(DX/12);
        paintTextLeft.setColor(io.textColor);
        paintTextLeft.setStyle(Paint.Style.FILL);
        paintTextLeft.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintTextRight = new Paint();
        paintTextRight.setAntiAlias(true);
        paintTextRight.setTextSize(DX/12);
        paintTextRight.setColor( io.borderColor);
        paintTextRight.setStyle(Paint.Style.FILL);
        paintTextRight.setTextAlign(Paint.Align.RIGHT);
        paintTextRight.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintGreen = new Paint();
        paintGreen.setAntiAlias(true);
        paintGreen.setColor(io.trueColor);
        paintGreen.setStyle(Paint.Style.FILL);
        paintGreen.setStrokeWidth(0);


    }

    /**
     * Renders everything that does not change with pin values into a DX by DY bitmap. It also
     * computes the LED geometry fields (ledX, ledW, ledRound, ledDY_correction, inRect, outRect)
     * that onDraw reuses, so it must run before the first draw.
     */
    public Bitmap getbackground() {
        Bitmap bmp = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);



        // The gate body spans the middle 60% of the width. The left 20% holds the input lines and
        // LEDs, and the right 20% holds the output line and LED.
        float x0=(float)(0.2*DX);
        float x1=(float)(0.8*DX);
        float y0=(float) io.borderSize;
        float y1=(float) (DY- io.borderSize);
        float ledSize= (float)(0.07*DX);
        ledX= io.borderSize;
        // This offset, added and subtracted around a line's y, insets the filled LED by half a
        // border. For DX=120 and borderSize 2: ledSize=8.4, so the filled LED runs from lineY-3.2
        // to lineY+3.2.
        ledDY_correction= (-(ledSize/2f) +  io.borderSize/2);
        ledW=ledSize;
        ledRound=(int)(0.01*DX);
        canvas.drawRect(new RectF(x0, y0, x1, y1), paintBorder);

        Rect rect = new Rect();
        // The height of a "0" is measured once and used to centre labels vertically on their
        // lines.
        paintTextLeft.getTextBounds("0",0,1,rect);
        // рисуем входные линии
        if (linesCount<2) lineY[0]=DY/2;
        else if (linesCount==2) {
            lineY[0]=(int)(0.25*DY);
            lineY[1]=(int)(0.75*DY);
        }
        else {
            // With three or more inputs the height is split into equal bands and each line sits at
            // a band's centre. For DY=110 and 4 lines: l=27, so lines fall at 13, 40, 67 and 94.
            // The loop fills all ten slots, but only linesCount of them are drawn.
            int l= DY/linesCount;
            lineY[0]=l/2;
            for (int i=1;i<lineY.length;i++){
                lineY[i]=lineY[i-1]+l;
            }
        }
        // получаем массив имен IN
        String[] namesIN = new String[linesCount];
        // An empty friendly name becomes IN plus its 1-based index. Lines without a matching list
        // entry are labelled "?".
        for(int i=0;i<linesCount;i++){
            if(i<io.inputStatesList.size()){
                ClassInputPinState  st=io.inputStatesList.get(i);
                if(st.friendlyName.length()==0) namesIN[i]= "IN"+(i+1);
                else namesIN[i]=st.friendlyName;
            }else namesIN[i]="?";
        }

        int textMargin=(int)(0.005 * DX);
        int inputsCount = linesCount;
        if (inputsCount==0) inputsCount=1;
        for(int i=0;i<inputsCount;i++){
            canvas.drawLine(ledSize + io.borderSize /2, lineY[i], x0, lineY[i], paintBorder);
            // --- input name
            canvas.drawText(namesIN[i],  io.borderSize + x0+textMargin,lineY[i]-rect.exactCenterY(), paintTextLeft);
            // --- ledIN
            inRect=new RectF( io.borderSize/2, lineY[i] - ledSize/2f,  io.borderSize/2+ledSize, lineY[i] + ledSize/2f);
            canvas.drawRoundRect(inRect, ledRound, ledRound, paintBorder);

        }
        inRect.left= io.borderSize;
        inRect.right=ledSize;

        // Types 2, 3, 5 and 6 (NAND, NOR, NXOR and NOT) get an inversion circle at the body's
        // right edge, and the output line starts after it.
        if(io.type==2 || io.type==3  || io.type==5|| io.type==6) {
            int radius=(int)(0.03*DX);

            canvas.drawCircle(x1 + radius +  io.borderSize / 2, DY/2, radius, paintBorder);

            canvas.drawLine(x1+radius*2, DY/2, (float)(DX-rect.width()*1.5), DY/2, paintBorder);
        }else canvas.drawLine(x1, DY/2, DX- io.borderSize /2-ledSize, DY/2, paintBorder);

        // io.type indexes the gate name string array directly, so each type value needs a matching
        // entry there.
        String gateName=logicalGatesNamesArray[io.type];
        canvas.drawText(gateName, x1-io.borderSize-textMargin, io.borderSize*2+ rect.height()+textMargin , paintTextRight);

        // The gate name was drawn in the border colour. From here on the right-aligned text, the
        // OUT label, uses the text colour.
        paintTextRight.setColor(io.textColor);

        outRect=new RectF(DX- io.borderSize/2-ledSize, DY/2 - ledSize/2f, DX - io.borderSize/2, DY/2 + ledSize/2f);
        canvas.drawRoundRect(outRect, ledRound, ledRound, paintBorder); // out
        // outRect is first used for the output LED outline and then replaced by the smaller inner
        // rectangle that onDraw fills when the output is true.
        outRect=new RectF(DX-ledSize, DY/2 - ledSize/2f+ io.borderSize/2, DX - io.borderSize, DY/2 + ledSize/2f- io.borderSize/2);

        String OUT = io.outfriendlyName;
        if(OUT.length() > 0)canvas.drawText(OUT, x1-io.borderSize-textMargin,DY/2-rect.exactCenterY(), paintTextRight);
        else canvas.drawText("OUT", x1- io.borderSize-textMargin,DY/2-rect.exactCenterY(), paintTextRight);
        outY=(int)(DY/2-rect.exactCenterY());



        return bmp;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapBackground != null) {
            canvas.drawBitmap(bitmapBackground, 0, 0, null);
        }
        // A server ID below 1 means no server is assigned, and the error icon is drawn in the
        // top-left corner.
        if(io.serverID<1) if (bitmap_no_server != null) canvas.drawBitmap(bitmap_no_server, 0, 0, null);
        // Only active inputs are painted. Inactive LEDs stay as the outline from the background
        // bitmap.
        for(int i=0;i<linesCount;i++){
            if(inputTrueFalseState[i]){
                inRect.top = lineY[i] + ledDY_correction;
                inRect.bottom = lineY[i] - ledDY_correction;
                canvas.drawRoundRect(inRect, ledRound, ledRound, paintGreen); // in
            }
        }
        if(logicalValue){
            canvas.drawRoundRect(outRect, ledRound, ledRound, paintGreen); // out
            }
            // The edit frame is red when this view's child index matches the selected index, and
            // white otherwise.
            if (ActivityMain.editMode  ) {
                RelativeLayout layout = (RelativeLayout) getParent();
                int index = layout.indexOfChild(this);
                if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }


    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every touch is consumed here, so the click listener does not fire. A short
        // tap is detected manually on ACTION_UP instead.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Calendar cal = Calendar.getInstance();
                    startClickTime = cal.getTimeInMillis();
                    if(!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Calendar cal2 = Calendar.getInstance();
                    long elapsedTime=cal2.getTimeInMillis()-startClickTime;
                    // Dragging starts only after startMoveDelay ms, so a brief tap does not nudge
                    // the widget.
                    if(elapsedTime>startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // The new position is snapped down to the grid. For gridSize 10, a raw x
                        // of 137 becomes 130.
                        dX = (int) ((dX) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) ((dY) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The left and top are clamped at zero. The right edge is kept inside the
                        // parent, with the result also snapped to the grid.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        io.x=dX;
                        io.y=dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, the panel height is recalculated and the current position is
                    // stored in the database, whether or not the view moved.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateLogicalGatePosition(io.ID,this.getX(), this.getY());
                    Calendar cal3 = Calendar.getInstance();
                    long clickDuration=cal3.getTimeInMillis()-startClickTime;
                    isPushed=false;
                    // A press shorter than 300 ms counts as a tap and opens the settings dialog.
                    if(clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogLogicalGateSettings(this);
                    }
                    break;
            }
            // This stops the parent from intercepting the rest of the gesture, which would cancel
            // the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }



    private void sendCommand(){
        // Sends trueValue or falseValue to the gate's own output pin, depending on the current
        // result.
        if(logicalValue) ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, io.trueValue  ,io.unitID, io.registerFormatOutput,  io.functionID));
        else ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, io.falseValue  ,io.unitID, io.registerFormatOutput,  io.functionID));
    }

    /**
     * Converts a raw pin value into an input state. Types 6 and 7 use both bounds: inclusive
     * inside, and strictly outside. Any other compareType yields false.
     */
    private boolean getStateValue(ClassInputPinState st,double value){
        switch (st.compareType){
            case 0: // ==
                return  value == st.compareValue1;
            case 1: // !=
                return  value != st.compareValue1;
            case 2: // >=
                return  value >= st.compareValue1;
            case 3: // <=
                return  value <= st.compareValue1;
            case 4: // >
                return  value > st.compareValue1;
            case 5: // <
                return  value < st.compareValue1;
            case 6: // <> in
                return  value >= st.compareValue1 & value <= st.compareValue2;
            case 7:
                return  value < st.compareValue1||value> st.compareValue2; // out
        }
        return false;
    }
    /**
     * Combines the first linesCount input states. Multi-input types need at least two lines and
     * otherwise return false, as does an empty input list.
     */
    private boolean getLogicalResult(){
        if(io.inputStatesList.size()==0) return false;
        if(linesCount<2 & io.type<6) return false;
        switch (io.type){
            case 0: // AND
                boolean res=true;
                for(int i=0;i<linesCount;i++){
                    if(inputTrueFalseState[i] && res) res=true;
                    else res=false;
                }
                return res;
            case 1: // OR
                res=false;
                for(int i=0;i<linesCount;i++){
                    if(!inputTrueFalseState[i]&& !res) res=false;
                    else res=true;
                }
                return res;
            case 2: // NAND
                res=true;
                for(int i=0;i<linesCount;i++){
                    if(inputTrueFalseState[i] && res) res=true;
                    else res=false;
                }
                // NAND returns true unless all inputs are true. Otherwise it breaks out and
                // reaches the final return false, and NOR works the same way.
                if(!res) return true;
            break;
            case 3: // NOR
                res=false;
                for(int i=0;i<linesCount;i++){
                    if(!inputTrueFalseState[i]&& !res) res=false;
                    else res=true;
                }
                if(!res)  return true;
            break;
            case 4: // XOR
            int val=0;
                for(int i=0;i<linesCount;i++){
                    if(inputTrueFalseState[i]) val++;
                }
                // XOR here is true only when exactly one input is true, not on odd parity. With
                // three inputs, one true gives true and three true gives false. NXOR is the exact
                // inverse.
                if(val==1) return true;
            break;
            case 5: // NXOR
                val=0;
                for(int i=0;i<linesCount;i++){
                    if(inputTrueFalseState[i]) val++;
                 }
                if(val==1) return false;
                else return true;
            case 6: // NOT
                return !inputTrueFalseState[0] ;
            case 7: // Buffer
                return inputTrueFalseState[0];
        }
      return false;
    }
    @Override
    public void lifePulse() {
        boolean redraw = false;
        // Each input's state changes only when its pin returns a usable value, so an unavailable
        // pin keeps its last state.
        for (int i = 0; i < io.inputStatesList.size(); i++) {
            ClassInputPinState st = io.inputStatesList.get(i);
           double value = ActivityMain.getPinValue(st.pinMode, st.pin,st.serverID,st.unitID,st.functionID);
            // 1.65656e-10 marks a pin value that is not available
            if(value!= 1.65656e-10) {
                boolean newStateIN = getStateValue(st,value);
                if (newStateIN != inputTrueFalseState[i]) {
                    inputTrueFalseState[i] = newStateIN;
                    redraw = true;
                }
            }
        }

        // The result is recomputed on every pulse, but a command goes out only on a transition.
        boolean logic = getLogicalResult();
        logicalValue = logic;
        if(logicalValue!=logicalValueOld) {
            logicalValueOld = logicalValue;
            sendCommand();
            redraw = true;
        }


        // The disable pin is read with unit -1 and function 0. Visibility is re-evaluated only
        // when its value differs from the last one seen.
        double disabledValue = ActivityMain.getPinValue(io.disablePinMode,io.disablePin,io.disableServerID,-1,0);
        if (disabledValue != disabledValueOld) {
            if(disabledValue!= 1.65656e-10) {
                redraw = true;
                // The gate hides when the pin equals hiddenStateValue. It still shows in edit
                // mode.
                if (disabledValue == io.hiddenStateValue) isHidden = true;
                else isHidden = false;
                if (isHidden & !ActivityMain.editMode) setVisibility(INVISIBLE);
                else setVisibility(View.VISIBLE);
            }
            disabledValueOld = disabledValue;
        }
        if (redraw) invalidate();
    }

    @Override
    public void onConnect() {
        // Resetting both flags to false means a true result on the next pulse is sent again after
        // reconnection, while a false result is not.
        logicalValue = false;
        logicalValueOld = false;
        nextRefreshTime=0;
        // The refresh interval is restored because getInfoCommandList may have switched -2000 to
        // -1000.
        widgetRefreshTime=io.refreshTime;
    }
    @Override
    public void onDisconnect(int ServerID) {
        // A server ID of 0, or this gate's own server ID, triggers a redraw so the error icon can
        // update.
        if(ServerID==0 ||ServerID==io.serverID)
        invalidate();

    }


    @Override
    public void onDelete() {
        new ClassDatabase(context_).deleteLogicalGate(io.ID);
        ((RelativeLayout) getParent()).removeView(this);

    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long secTime) {

        // -1000: widget is refreshed locally, -2000: refresh once and then switch to local
        if (widgetRefreshTime == -1000) return null;
        // The same list instance is cleared and returned each time. It stays empty until the
        // refresh time passes.
        infoCommandList.clear();
        if (secTime > nextRefreshTime) {
            // For a refresh time of 1000 and secTime 5000 with nextRefreshTime 0, requests are
            // built and the next one is due after 6000. With -2000, requests are built once and
            // later calls return null.
            nextRefreshTime =secTime+ widgetRefreshTime;
            if(widgetRefreshTime==-2000){
                widgetRefreshTime=-1000;
            }
            for(int i=0;i<io.inputStatesList.size();i++){
                ClassInputPinState  st=io.inputStatesList.get(i);
                // Only inputs read from the requesting server are included. Each request carries
                // value 1 with the input's register format.
                if(serverID == st.serverID){
                    infoCommandList.add(new ClassCommandMini(st.serverID, st.pinMode, st.pin, 1,st.unitID,st.registerFormat,st.functionID));
                }
            }
        }

        return infoCommandList;
    }

    @Override
    public boolean clearServer(int serverID_toClear,int delete) {
        boolean deleteWidget=false;
        // Only a gate whose output server matches is affected. Its server ID becomes -1, so onDraw
        // shows the error icon. A nonzero delete argument also removes the gate from the database
        // and the layout, and the method then returns true.
        if(serverID_toClear==io.serverID){
            io.serverID=-1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearLogicalgateServerID(io.ID);
            if(delete==0){
                deleteWidget=false;
                db.clearLogicalgateServerID(io.ID);
            }
            else {
                db.deleteLogicalGate(io.ID);
                onDelete();
                deleteWidget=true;
            }
        }
        return deleteWidget;
    }


    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertLogicalGate(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID,int newServerID,int oldServerID ) {
        try {
            ClassComponentLogicalGate component_clone = (ClassComponentLogicalGate) io.clone();

            component_clone.panelID = panelID;

            // Server IDs are remapped only when both IDs are positive and differ. The output
            // server, the disable server and each input's server are each remapped separately.
            if( newServerID!=oldServerID && newServerID>0 && oldServerID>0){
                if(component_clone.serverID==oldServerID)component_clone.serverID = newServerID;
                if(component_clone.disableServerID==oldServerID)component_clone.disableServerID = newServerID;
                if(component_clone.inputStatesList!=null){
                    for(int i=0;i<component_clone.inputStatesList.size();i++){
                        ClassInputPinState st=component_clone.inputStatesList.get(i);
                        if(st.serverID==oldServerID) st.serverID=newServerID;
                    }
                }
            }

            // A new view is returned only after the database insert gives a positive ID.
            // Otherwise, or if cloning fails, the result is null.
            long newID = db.insertLogicalGate(component_clone);
            if (newID > 0) {
                component_clone.ID = (int) newID;
                return new CustomView_logicalGate(context_, component_clone);
            }
        } catch (CloneNotSupportedException ignored) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // The order is kept in memory and in the database together.
        io.viewOrder = viewOrder;
        db.updateLogicalGate_viewOrder(io.ID, io.viewOrder);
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
        new Class_IO_settings(context_).showDialogLogicalGateSettings(this);
    }

    @Override
    public int getType() {
        return 27000;
    }
}
