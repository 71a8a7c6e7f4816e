/*
 * A positioned HMI button that shows a normal or pressed image and, when tapped outside edit mode,
 * opens ActivityValueViewer for a recorded-values file. Its settings sit in an
 * AnimatedImageSettings record whose fields carry position (speed, accel), size (cellWidth,
 * cellHeight), image source (endX, endY), server (repeat), watched value (direction, offset) and
 * thresholds (scaleFactor, maxScale). onUpdate applies those settings to layout and visibility and
 * forces updateBackground to reload the image, while refresh polls ActivityMain.getValue to dim or
 * hide the view. In edit mode touches drag the view on a grid and store its x and y in the
 * recordedValuesFileViewer table, and a short tap opens ItemEditor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityValueViewer;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class RecordedValueView extends HmiWidget
{
    public float viewX;
    public float viewY;
    public final ClassDatabase hmiDatabase;
    public long touchDownTime;
    public float touchDownX;
    public float touchDownY;
    public final Context context;
    public final AnimatedImageSettings viewData;
    public final Paint borderPaint;
	/**
	 * True while a finger is down outside edit mode and picks the pressed image; unlike the
	 * inherited selected flag, which hides the view outside edit mode.
	 */
	public boolean isSelected=false;
    public boolean isDimmed=false;

    /**
     * Sentinel compared with ActivityMain.getValue results in refresh; a read equal to it leaves
     * the dimmed and hidden state unchanged.
     */
    public final double NO_VALUE = -183843896.98;
    public final ArrayList<String> bitmapCache = new ArrayList<>();
    public int  viewWidth=0, viewHeight=0;
    /**
     * 0 while the normal image shows, 1 while pressed; lastBackgroundState holds the state last
     * drawn, and -1 matches neither, so the next updateBackground always reloads.
     */
    public int backgroundState=0;
    public int lastBackgroundState=-1;
    /**
     * Row of ClassImages.fileViewerButtons, used only when endY is not -10000.
     */
    public int iconIndex=0;
    public RecordedValueView(Context context, AnimatedImageSettings data)
    {
        super(context);
		
        setClickable(true);
        setOnClickListener(this);
        viewData = data;
        this.context=context;
        hmiDatabase = ActivityMain.controller;
		getResources();
		this.setX(viewData.speed);
        this.setY(viewData.accel);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.borderWidth));

        Paint p = new Paint();
        p.setAntiAlias(true);

        // Runs last because it needs viewData and hmiDatabase already set.
        onUpdate();
    }

    // Detaches the item from a deleted server; mode 0 keeps the item, any other mode deletes it.
    @Override
    public final boolean onServerDeleted(int serverID, int mode) {
        // With a nonzero mode the item goes through deleteItem and then onAttach, which deletes
        // the row again and removes the view, so the view must still sit in a RelativeLayout.
        if (serverID == viewData.repeat) {
            viewData.repeat = -1;
            hmiDatabase.clearServer(viewData.index);
            if (mode == 0) {
                hmiDatabase.clearServer(viewData.index);
                return false;
            }
            hmiDatabase.deleteItem(viewData.index, viewData.endX);
            onAttach();
            return true;
        }
        return false;
    }

    @Override
    public final void setViewOrder(int value) {
        // The value argument is not stored; the flags are recomputed as if the watched value were
        // 0 and the view redrawn. A negative direction means nothing is watched, so both flags
        // clear.
        if (viewData.direction >= 0) {
            isDimmed = viewData.scaleFactor == 0;
            selected = viewData.maxScale == 0;
        } else {
            selected = false;
            isDimmed = false;
        }
        invalidate();


    }

    @Override
    public int getDatabaseID() {
        return viewData.index;
    }

    @Override
    public int getViewOrder() {
        return viewData.startX;
    }

    @Override
    public int getType() {
        return 31000;
    }
    @Override
    public int getServerID() {
        return viewData.repeat;
    }

    @Override
    public final View createPanel(int serverIndex, ClassDatabase db) {
        try {
            // The copy is saved under serverIndex; for database-backed images the frames are
            // loaded so they are saved with it, then recycled and dropped. Returns null when the
            // save gives no positive row ID or cloning fails.
            AnimatedImageSettings newItem=(AnimatedImageSettings) viewData.clone();
            newItem.step=serverIndex;
            if (viewData.endY== -10000) newItem.frames = hmiDatabase.getImageFrames(viewData.endX);
            long newItemIndex = db.saveItem(newItem);
            if (newItem.frames != null){
                for (int i=0;i<newItem.frames.size();i++) {
                    Bitmap bt=newItem.frames.get(i);
                    if (bt!=null) {
                        if (!bt.isRecycled()) bt.recycle();
                    }
                }
                newItem.frames=null;
            }

            if (newItemIndex > 0) {
                newItem.index = (int) newItemIndex;
                return new RecordedValueView(context, newItem);
            }
        } catch (CloneNotSupportedException error) {
        }
        return null;
    }

    @Override
    public final void bindData(ClassDatabase db) {
        // Same save-then-recycle steps as createPanel, but on this item's own settings, whose
        // index stays unchanged.
        if (viewData.endY == -10000) viewData.frames = hmiDatabase.getImageFrames(viewData.endX);
        db.saveItem(viewData);

        if (viewData.frames != null){
            for (int i=0;i<viewData.frames.size();i++) {
                Bitmap bt=viewData.frames.get(i);
                if (bt!=null) {
                    if (!bt.isRecycled()) bt.recycle();
                }
            }
            viewData.frames=null;
        }
    }

    @Override
    public final ArrayList getItems(int type, long bindState) {
        return null;
    }

    @Override
    public final void onAttach() {
        // Deletes the database row and then detaches the view; the parent must be a RelativeLayout
        // or the cast throws.
        hmiDatabase.deleteItem(viewData.index,viewData.endX);

        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public final void onDestroy() {
        new ItemEditor(context).show(this); }

    @Override
    public final void setValue(int value, ClassDatabase hmiDatabase) {
        // startX is what getViewOrder returns; the hmiDatabase parameter shadows the field, a
        // failed update is ignored, and the database is closed either way.
        viewData.startX = value;
        int itemID = viewData.index;
        SQLiteDatabase db = hmiDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("viewOrder", value);
        try {
            String[] args = new String[1];
            args[0] = String.valueOf(itemID);
            db.update("recordedValuesFileViewer", contentValues, "ID = ?", args);
        } catch (Exception e) {
        }
        db.close();

    }


    @Override
    public final void onUpdate() {

        this.setX((float)viewData.speed);
        this.setY((float)viewData.accel);

        // Sizes below 10 are raised to 10, and the layout is at least ActivityMain.minWidth by
        // minHeight; a cellWidth of 4 gives viewWidth 10 and a layout width of the larger of 10
        // and minWidth.
        viewWidth=viewData.cellWidth;
        if (viewWidth<10) viewWidth=10;
        viewHeight=viewData.cellHeight;
        if (viewHeight<10) viewHeight=10;
        int layoutWidth = viewWidth < ActivityMain.minWidth ? ActivityMain.minWidth : viewWidth;
        int layoutHeight = viewHeight < ActivityMain.minHeight ? ActivityMain.minHeight : viewHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        this.setLayoutParams(layoutParams);

        hmiDatabase.loadServer(viewData.repeat);
        bitmapCache.clear();

        if (viewData.direction >= 0) {
            isDimmed = viewData.scaleFactor == 0;
            selected = viewData.maxScale == 0;
        } else {
            selected = false;
            isDimmed = false;
        }
        // Outside edit mode a view whose threshold matches is hidden; in edit mode it stays
        // visible so it can still be moved.
        if (selected & !ActivityMain.editMode) setVisibility(INVISIBLE);
        else setVisibility(VISIBLE);


        // An endY of -10000 means the images come from the database under endX. Any other endY is
        // looked up in ClassImages.fileViewerButtons, where column 1 is the normal image and column 2 the
        // pressed one.
        if (viewData.endY!= -10000) iconIndex=ClassImages.getImageSetIndexFromID(viewData.endY,ClassImages.fileViewerButtons);
        // Resetting to -1 defeats the unchanged-state shortcut in updateBackground, so the image
        // is reloaded after a settings change.
        lastBackgroundState=-1;
        updateBackground();


    }

    @Override
    public final void refresh() {
        double res = NO_VALUE;
        if (viewData.direction >= 0) {
            res = ActivityMain.getValue(viewData.direction, viewData.offset, viewData.repeat, -1, 0);
            // Reads equal to NO_VALUE or 1.65656e-10 are skipped, so the flags keep their last
            // state. With scaleFactor 0 and maxScale 1, a read of 0 dims the background to alpha
            // 155 and a read of 1 hides the view outside edit mode.
            if (res != NO_VALUE && res != 1.65656e-10) {
                isDimmed = res == viewData.scaleFactor;
                selected = res == viewData.maxScale;
                if (selected & !ActivityMain.editMode) setVisibility(INVISIBLE);
                else setVisibility(VISIBLE);
                if (this.getBackground() != null) this.getBackground().setAlpha(isDimmed ? 155 : 255);
                invalidate();
            }
        }
    }

    @Override
    public final void reset() {
        bitmapCache.clear();
    }


    public final void updateBackground(){
        backgroundState=0;
        if (isSelected) backgroundState=1;
        // Returns early when the state is unchanged, so repeated calls during touches do not
        // reload the drawable.
        if (backgroundState==lastBackgroundState) return;
        Drawable d = null;
        if (backgroundState == 0) {
            //Set background normal image
            if (viewData.endY!=-10000) d=getResources().getDrawable(ClassImages.fileViewerButtons[iconIndex][1]);
            else {
                d = hmiDatabase.getImageDrawable(viewData.endX,viewWidth,viewHeight,0);
            }
            // The normal image is set even when null, which clears the background.
            this.setBackground(d);
        } else {
            //Set background pressed image
            if (viewData.endY!=-10000) d=getResources().getDrawable(ClassImages.fileViewerButtons[iconIndex][2]);
            else {
                d = hmiDatabase.getImageDrawable(viewData.endX,viewWidth,viewHeight,1);
            }
            // A missing pressed image leaves the normal one in place.
            if (d != null) {
                this.setBackground(d);
            }
        }
        if (this.getBackground() != null){
            if (isDimmed)  this.getBackground().setAlpha(155);
            else this.getBackground().setAlpha(255);

        }
        lastBackgroundState=backgroundState;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {

        if (ActivityMain.editMode)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:

                    // The down time separates a tap from a drag: moves take effect only after 300
                    // ms, and an up within 300 ms may open the editor.
                    touchDownTime = Calendar.getInstance().getTimeInMillis();
					if (!isSelected) {
						isSelected = true;
                    }
                    touchDownX = event.getX(); touchDownY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (Calendar.getInstance().getTimeInMillis() - touchDownTime > 300)
                    {
                        viewX = this.getX() + event.getX() - touchDownX;
                        viewY = this.getY() + event.getY() - touchDownY;

                        // Positions snap down to the grid; with gridSize 10 an x of 37 becomes 30.
                        viewX = (int)(viewX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        viewY = (int)(viewY / ActivityMain.gridSize) * ActivityMain.gridSize;

                        if (viewX < 0) viewX = 0;
                        // The left, right and top edges are bounded; the right bound keeps the
                        // view inside the parent's width, snapped to the grid.
                        if (viewX + this.getWidth() > ((View)getParent()).getWidth())
                        {
                            viewX = (((View)getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (viewY < 0) viewY = 0;
                        // The settings change during the move, so the new position survives an
                        // onUpdate even before the up event stores it.
                        viewData.speed = (int)viewX;
                        viewData.accel  = (int)viewY;
                        ThrowUtils.animateY(this.animate().x(viewX),viewY,0);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.setDragState(-1);

                    int itemID = viewData.index;
                    // Writes the current position to this item's row; the ID for the where clause
                    // is returned by ViewUtils.putDoubleAndFormatInt, which is also given y and
                    // the content values.
                    double xValue = this.getX(),yValue=this.getY();
                    SQLiteDatabase db = hmiDatabase.getWritableDatabase();
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("x",  xValue);

                    String[] args = new String[1];
                    args[0] = ViewUtils.putDoubleAndFormatInt(yValue, dataToInsert, "y", itemID);
                    db.update("recordedValuesFileViewer",dataToInsert, "ID = ?", args);
                    long duration = MiscUtils.closeAndTimestamp(db) - touchDownTime;

					isSelected = false;

                    // A hold shorter than 300 ms counts as a tap and opens ItemEditor when editing
                    // is enabled, instead of ending a drag.
                    if (duration < 300 && AppUtils.isEditEnabled())   new ItemEditor(context).show(this);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
            }

            // Stops the parent from taking over the gesture, and returning true consumes every
            // edit-mode event.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        // Outside edit mode, dimmed or hidden views get only default handling, so they neither
        // show the pressed image nor open the viewer.
        if (isDimmed | selected)
            return super.onTouchEvent(event);

        int action = event.getAction();
        if (action==MotionEvent.ACTION_DOWN) {
            isSelected = true;
            updateBackground();
        }else if (action==MotionEvent.ACTION_UP)
        {
            double x = event.getX();
            double y = event.getY();

            // The release counts only inside the view's bounds, so sliding off before lifting
            // cancels the tap; coordinates of exactly 0 are excluded.
            boolean touchedOnView = x > 0 & x < this.getWidth() & y > 0 & y < this.getHeight();
            if (touchedOnView) {
                Intent i = new Intent(context, ActivityValueViewer.class);
                // FILENAME is passed only for a non-empty name, and ENABLE_LOAD_FILE only when
                // frameRate is 1.
                if (viewData.name.length() > 0)
                    i.putExtra("FILENAME", viewData.name);
                if (viewData.frameRate==1) i.putExtra("ENABLE_LOAD_FILE",1);

                context.startActivity(i);
            }
            isSelected = false;
            updateBackground();
        }
        return super.onTouchEvent(event);
    }
    /**
     * Left empty; taps are handled in onTouchEvent.
     */
    @Override
    public final void onClick(View view) {

    }


    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (ActivityMain.editMode)
        {
            // The border is red when this view's index in its parent equals
            // ActivityMain.selectedView, white otherwise.
            int v = ((RelativeLayout)this.getParent()).indexOfChild(this);
            if (v == ActivityMain.selectedView)
                borderPaint.setColor(Color.parseColor("#FF0000"));
            else
                borderPaint.setColor(Color.parseColor("#FFFFFF"));

            // The right and bottom lines sit one pixel inside the edges so they fall within the
            // view's drawn area.
            canvas.drawLine(0, 0, this.getWidth(), 0, borderPaint);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, borderPaint);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, borderPaint);
            canvas.drawLine(0, 0, 0, this.getHeight(), borderPaint);

        }
    }
}
