/*
 * Shows one text string from a ClassComponentText record as a draggable widget on a panel, sized
 * from the measured bounds of that text. The constructor calls setSettings, which copies position
 * and font from io, rebuilds the paints through initPaint, and derives DX/DY and the layout size.
 * onDraw draws a frame in edit mode, or in modify mode when the user may change the text, and then
 * draws the text centred. Touch input drags the view and persists its position, and a short tap
 * opens a settings dialog. The io record is shared state: drawing reads it, while drags and
 * dialogs change it.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

/**
 *
 * This is a custom view that represents a text instance inside edit panel
 */
public class CustomView_text extends CustomView_base implements View.OnClickListener {

     /**
      * Set in setSettings from io.changeTextUserAllow == 1; it gates the modify-mode frame, the
      * touch handling and the user text dialog.
      */
     boolean hasModifySettings=false;

    public ClassComponentText io;
    /**
     * Snapped target left/top computed during ACTION_MOVE and copied into io.x and io.y.
     */
    private double dX, dY; // New position of the view while it is dragged
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted on move so the view keeps the same
     * grab offset.
     */
    private double x0,y0;
    Paint paintText,paintFrame;
    Bitmap transparentBitmap;





    private Context context;

    /**
     * A release within 300 ms of ACTION_DOWN counts as a tap and opens a dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime=0;
    boolean clickDown=false;
    private Bitmap modifyIcon;
    /**
     * Side lengths of the scaled modify icon, kept square and no larger than DX by DY.
     */
    int modifyIconDX,modifyIconDY;


    /**
     * context and io are assigned before setSettings runs, because initPaint reads context,
     * io.fontID and io.fontColor.
     */
    public CustomView_text(Context context, ClassComponentText inputOutput) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);

        this.context = context;
        this.io = inputOutput;

        setWillNotDraw(false);
        try {
            // If decoding runs out of memory the icon stays null and setSettings skips scaling it.
            modifyIcon = BitmapFactory . decodeResource (context.getResources(), R . drawable . modify_icon);
        }
        catch (OutOfMemoryError e){modifyIcon=null;}

        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        // These fields must be set before initPaint, which reads sizeOfText and typeOfText.
        sizeOfText=io.fontSize;
        colorOfText=io.fontColor;
        typeOfText=io.fontType;

       initPaint();
        String text = io.textValue;
        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);
        // Example: text bounds of 100 by 20 px give DX = 110 and DY = 26.
        DX  = (int)(bounds.width()+(double)bounds.width()*0.1);
        DY  = (int)(bounds.height()+(double)bounds.height()*0.3);
        Log.e("devlog", "===================### io.fontSize="+io.fontSize);
        Log.e("devlog", "===================### DX="+DX);
        Log.e("devlog", "===================### DY="+DY);
        // The floor of 10 keeps the bitmap size positive for empty text; Bitmap.createBitmap
        // rejects a zero width or height.
        if (DX<10)DX=10;
        if (DY<10)DY=10;
        // Example: with minViewDX 50 and minViewDY 40, DX 110 and DY 26 give width 110 and minDY
        // 26, so the layout height is 39.
        int minDX=(DX<ActivityMain.minViewDX)?ActivityMain.minViewDX:DX;
        int minDY=(DY<(ActivityMain.minViewDY/2))?(ActivityMain.minViewDY/2):DY;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(minDX,(int)((double)minDY*1.5));
        setLayoutParams(params);
        try {
            transparentBitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
            transparentBitmap.eraseColor(Color.TRANSPARENT);
        }catch (OutOfMemoryError e){transparentBitmap=null;}

       if(io.changeTextUserAllow==1){hasModifySettings=true;}
        else hasModifySettings=false;

       // Starts at 20 dp, is capped by DX and DY, then both sides take the smaller value; with DX
       // = 10 the icon becomes 10 by 10.
       modifyIconDX=PublicVoids.dpToPx(20);
        modifyIconDY=PublicVoids.dpToPx(20);
        if (modifyIconDX>DX)modifyIconDX=DX;
        if (modifyIconDY>DY)modifyIconDY=DY;
        if (modifyIconDX<modifyIconDY)modifyIconDY=modifyIconDX;
        else if (modifyIconDX>modifyIconDY)modifyIconDX=modifyIconDY;


        if (modifyIcon!=null) {
            try {
                // The scaled copy replaces the field, so each later setSettings call scales the
                // previous result.
                modifyIcon = Bitmap.createScaledBitmap(modifyIcon, modifyIconDX, modifyIconDY, false);
            } catch (OutOfMemoryError e) {
                modifyIcon = null;
            }
        }
        setContentDescription(io.textValue);
    }

    /**
     * Defaults that stay in use when the AttributeSet constructor is used, since it never calls
     * setSettings.
     */
    int DX=30;
    int DY=80;
    int sizeOfText=35;
    int typeOfText=0;
    int colorOfText=0;
    String fontOfText="0";
    String colorOfBackground="#000000";
    /**
     * Builds only the paints: no click listener, position, layout size or bitmap is set up here.
     */
    public CustomView_text(Context context, AttributeSet attrs,ClassComponentText io) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        this.io = io;
        initPaint();

    }

    /**
     * Centre alignment makes x = 0 after the translate in onDraw the horizontal middle. The text
     * colour comes from io.fontColor and not from colorOfText.
     */
    public void initPaint() {
        paintText = new Paint();
        paintText.setAntiAlias(true);

        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(sizeOfText);
        paintText.setColor(io.fontColor);
        Typeface type = ClassSelectorFont.getFontByID(context,io.fontID,typeOfText);
        paintText.setTypeface(type);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ActivityMain.editMode||(hasModifySettings&ActivityMain.modifiedMode)) {
            RelativeLayout relative = (RelativeLayout) this.getParent();
            // Selection is matched by child index, so ActivityMain.selectedView holds an index in
            // the parent RelativeLayout, and the cast requires that parent type.
            int viewCount = relative.indexOfChild(this);


            if (ActivityMain.selectedView == viewCount) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }

            // draw a frame line at the border of the view
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            // The right and bottom lines sit at width-1 and height-1 so they stay inside the
            // canvas.
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }


        // The baseline goes at height/2 + DY/2; for a height of 39 and DY of 26 that is 19 + 13 =
        // 32.
        canvas.translate(getWidth()/2,getHeight()/2+DY/2);
        canvas. drawText("" + io.textValue, 0, 0, paintText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down time serves both tap detection on release and the move delay check.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {

                        clickDown=true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    // Selecting on touch down makes the next onDraw draw this frame in red.
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // Every release, including a tap, recalculates the panel height and stores the
                    // current position in the database.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context);
                    db.updateTextPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown=false;

                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings class_io_settings = new Class_IO_settings(context);
                        class_io_settings.showDialog_Text_setting(this);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Moves are ignored until startMoveDelay has passed since the down event, so a
                    // tap does not shift the view.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > CustomView_base.startMoveDelay) {
                        int grid = ActivityMain.gridSize;
                        if (grid<1)grid=1;
                        // New left is the current X plus the pointer's offset from the down point.
                        // Example: with grid 10, getX 100, event X 37 and x0 20, the value is 117,
                        // which snaps down to 110.
                        dX =  getX() + event.getX() - x0;
                        dY =   getY() + event.getY() - y0;
                        dX=((int)(dX/(double)(grid)))*grid;
                        dY=((int)(dY/(double)(grid)))*grid;
                        if (dX<0) dX=0;
                        // The right edge is clamped to the parent width and floored to the grid; a
                        // parent of 500, a width of 110 and grid 10 give 390.
                        if (dX+getWidth() > ((View) this.getParent()).getWidth()) {

                            dX = (((View) this.getParent()).getWidth() - getWidth())/grid*grid ;
                        }

                        // Only the top edge is clamped for Y.
                        if (dY<0) dY=0;
                        // io changes live during the drag, but the database is written only on
                        // ACTION_UP.
                        io.x = dX;
                        io.y = dY;

                        // A zero-duration animation moves the view at once.
                        animate()
                                .x((float) dX)
                                .y((float) dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                default:
                    break;
            }

            // Keeps the panel scroll view from intercepting the gesture; returning true consumes
            // every event in this mode.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }

       // ------------------------------------------------------   not-edit mode
       else  if(hasModifySettings&ActivityMain.modifiedMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {

                        clickDown=true;
                    }
                    x0 = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    ClassDatabase db = new ClassDatabase(context);
                    db.updateTextPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown=false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        // Opens the text-only dialog instead of the full settings dialog.
                        showUserSettingsDialog();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > CustomView_base.startMoveDelay) {
                        // Example: gridSize 20 gives 5; any gridSize below 4 gives 0, which
                        // becomes 1.
                        int grid = ActivityMain.gridSize/4;
                        if (grid<1)grid=1;
                        dX =  getX() + event.getX() - x0;
                        // Y is kept, so the view moves only along X.
                        dY =   getY();

                        dX=((int)(dX/(double)(grid)))*grid;


                        if (dX<0) dX=0;
                        if (dX+getWidth() > ((View) this.getParent()).getWidth()) {

                            dX = (((View) this.getParent()).getWidth() - getWidth())/grid*grid ;
                        }


                        io.x = dX;
                        io.y = dY;

                        animate()
                                .x((float) dX)
                                .y((float) dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                default:
                    break;
            }

            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }





        else return false;
    }

    @Override
    public void onDelete() {
        // The row is deleted first, then base teardown runs, then the view is removed from its
        // RelativeLayout parent.
        ClassDatabase db = new ClassDatabase(context);
        db.deleteText(io.ID);
        super.onDestroy();
        RelativeLayout relative = (RelativeLayout) this.getParent();
        relative.removeView(this);
    }

    @Override
    public void lifePulse() {

    }



    @Override
    public int getType() {
        // Fixed type code returned for every text view.
        return  500;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        // Builds a separate record with ID -1 from io's fields, so io itself is not changed by the
        // insert.
        ClassComponentText ioClone = new ClassComponentText( -1,
                 io.textValue,
                 io.x,
                 io.y,
                 io.fontSize,
                 io.fontType,
                 io.fontColor,
                 1,
                io.changeTextUserAllow,
                 io.viewOrder,
                 io.fontID);

        db.insertText(ioClone);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db) {
        // The copy is moved to the active panel and inserted. Only a positive row ID is set as the
        // copy's ID and gets a new view; a failed insert or clone returns null. The new view is
        // not added to any layout here.
        ClassComponentText cloneIO = null;
        CustomView_text cloneWidget = null;
        try {
            cloneIO = (ClassComponentText) io.clone();
            cloneIO.panelID = ActivityMain.getActivePanelID();

            long textID = db.insertText(cloneIO);
            if (textID>0) {
                cloneIO.ID = (int) textID;
                cloneWidget = new CustomView_text(context,  cloneIO);
                return cloneWidget;
            }else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    @Override
    public void setViewOrder(int order, ClassDatabase db) {
        // Keeps the in-memory order and the stored order in step.
        this.io.viewOrder = order;
        db.updateText_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
    @Override
    public boolean hasModifiedParameters() {
         return hasModifySettings;
    }

    public void showUserSettingsDialog() {
        // Returns at once when user changes are not allowed, even if called directly.
        if (!hasModifySettings) return;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_settings_text);
        // The soft keyboard stays hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_userText = (EditText) dialog.findViewById(R.id.ET_userText);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_userText.setText(io.textValue);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text=ET_userText.getText().toString();

                ClassDatabase db = new ClassDatabase(context);
                // The new text is stored before io is updated; both happen only on OK.
                db.updateUserText(io.ID, text);
               io.textValue=text;

                Rect bounds = new Rect();
                paintText.getTextBounds(io.textValue, 0, io.textValue.length(), bounds);
                // Same sizing as in setSettings, but the paints, the transparent bitmap and the
                // icon are not rebuilt here.
                CustomView_text.this.DX  = (int)(bounds.width()+(double)bounds.width()*0.1);
                CustomView_text.this.DY  = (int)(bounds.height()+(double)bounds.height()*0.3);
                if (CustomView_text.this.DX<10)CustomView_text.this.DX=10;
                if (CustomView_text.this.DY<10)CustomView_text.this.DY=10;
                int minDX=(CustomView_text.this.DX< ActivityMain.minViewDX)? ActivityMain.minViewDX:CustomView_text.this.DX;
                int minDY=(CustomView_text.this.DY<(ActivityMain.minViewDY/2))?(ActivityMain.minViewDY/2):CustomView_text.this.DY;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(minDX,(int)((double)minDY*1.5));
                setLayoutParams(params);
                dialog.dismiss();

            }});
        dialog.show();

    }

    @Override
    public void showSettingsWindow() {
        // Opens the same dialog as a tap in edit mode.
        Class_IO_settings class_io_settings = new Class_IO_settings(context);
        class_io_settings.showDialog_Text_setting(this);
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

}
