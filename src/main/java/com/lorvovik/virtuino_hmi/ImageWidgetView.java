/*
 * Image widget on an HMI panel that shows one of two stored images and can hide itself according
 * to a polled pin value. onUpdate lays the view out from its ImageWidgetEntry model, picks the
 * image and builds a one-row request list. getItems hands that list to the poller on its refresh
 * schedule, and refresh reads the pin value back and applies the visibility rule. In edit mode,
 * touch drags the view on a grid and saves its position to the imageWidget table. Outside edit
 * mode, an editable widget opens an image picker when image-select mode is on.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.HmiWidget;
import unnamed.ImageWidgetEntry;
import unnamed.Params;

public final class ImageWidgetView extends HmiWidget{

	public  int  cellWidth, cellHeight;
	public final Context lc;
	public final ImageWidgetEntry model;
	public final ClassDatabase database;
	
	public float   touchDownX;
	public float   touchDownY;
    public float   dragX;
    public float   dragY;
    public int thumbWidth, thumbHeight;
    public  double currentValue = 0;
	/**
	 * Starts at a nonzero value, so the first refresh passes the change test and evaluates
	 * visibility even when the pin reads 0.
	 */
	public double lastValue = 0.0054454;
    /**
     * Last applied hidden state; refresh touches visibility only when the newly computed state
     * differs from it.
     */
    public boolean hidden = false;
    public final ArrayList<Params> data=new ArrayList<Params>();
	public boolean editable=false;
	/**
	 * Polling interval used by getItems: -1000 stops polling, and -2000 allows one more poll and
	 * then becomes -1000.
	 */
	public long refreshTime=0;
	public long nextUpdateTime=0;
	public boolean selected = false;
	public long touchDownTime=0;
	public final Paint borderPaint;
	 
	public ImageWidgetView(Context context,  ImageWidgetEntry mew) {
		super(context);
		this.setClickable(true);
		this.setOnClickListener(this);
		model=mew;
		lc = context;
		database = new ClassDatabase(lc);
		setX((float) model.x);
		setY((float) model.y); 
		borderPaint=new Paint();
		borderPaint.setColor(Color.parseColor("#FFFFFF"));
		borderPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.borderWidth));
		onUpdate();
	}
	
	@Override
	public View createPanel(int panelId,ClassDatabase db)
	{
		ImageWidgetEntry lv=null;
		try
		{
			// The clone goes into the target panel with fresh copies of both images, so the new
			// widget shares no image rows with this one. The images are written to this widget's
			// database, while the widget row is written to db.
			lv = (ImageWidgetEntry)model.clone();
			lv.panelId=panelId;
			Bitmap on = database.getImage(model.imageId);
			Bitmap off =database.getImage(model.secondImageId);
			int onID = (int) database.insertImage(on);
			int offID = (int) database.insertImage(off);
			lv.imageId=onID;
			lv.secondImageId=offID;
			long  itemID=db.insertImageWidget(lv);
			// A non-positive insert id means the row was not stored; null is then returned, as it
			// is when cloning fails.
			if(itemID>0)
			{
				lv.id=(int)itemID;
				return new ImageWidgetView(lc, lv);
			}
		} catch (CloneNotSupportedException e) {
		
		}
		return null;
	}

	@Override
	public ArrayList getItems(int type,long time)
	{
		// Only the poller for this widget's server gets the row. Example: with refreshTime 500, a
		// time of 1000 past nextUpdateTime 900 returns data and schedules the next poll at 1500.
		if(type!=model.serverId)  return null;
		if( (refreshTime!=-1000) && (time>nextUpdateTime))
		{
			nextUpdateTime=time+refreshTime;
			if(refreshTime==-2000) refreshTime=-1000;
			return data;
		}
		return null;
	}

	@Override
	public int getViewOrder() {return model.viewOrder;}

	@Override
	public int getType() { return 12000; }

	@Override
	public void setValue(int order,ClassDatabase db) {
		model.viewOrder=order;
		int itemID=model.id;
		SQLiteDatabase sql = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("viewOrder",order);
		try{sql.update("imageWidget", values, "ID = ?", new String[]{String.valueOf(itemID)});}
		catch(Exception ignored){}
		sql.close();
	}

    @Override
	public void onAttach() {
		// Deletes the widget row and both of its image rows, then removes the view from its
		// parent. Each failed delete is ignored so the others still run, and the outer catch
		// covers a failure while removing the view.
		try {
			SQLiteDatabase sql = database.getWritableDatabase();
			try {sql.execSQL("DELETE FROM imageWidget where ID='" + model.id + "'");} catch (Exception ignored) {}
			try {sql.execSQL("DELETE FROM imageWidgetImage where ID='" + model.imageId + "'");} catch (Exception ignored) {}
			try {sql.execSQL("DELETE FROM imageWidgetImage where ID='" + model.secondImageId + "'");} catch (Exception ignored) {}
			sql.close();
			((RelativeLayout) this.getParent()).removeView(this);
		} catch (Exception ignored) {}
	}
	
	@Override
	public int getDatabaseID() {return model.id;	}

	@Override
	public void onDestroy() { new ItemEditorHost(lc).show(this); }

	@Override
	public void reset()
	{
		fetchSensorRow();
		// nextUpdateTime 0 makes the next getItems call due at once. The changed lastValue makes
		// the next refresh re-evaluate visibility unless the reading equals that exact value.
		this.lastValue=0.005454535; nextUpdateTime=0;
	}

	@Override
	public void bindData(ClassDatabase db) {
		ImageWidgetEntry lv=null;
		try 
		{
			lv = (ImageWidgetEntry)model.clone();
			Bitmap on = database.getImage(model.imageId);
			Bitmap off =database.getImage(model.secondImageId);
			int onID = (int) db.insertImage(on);
			int offID = (int) db.insertImage(off);
			lv.imageId=onID;
			lv.secondImageId=offID;
			db.insertImageWidget(lv);
		} catch (CloneNotSupportedException ignored) {}
	}

	@Override
	public boolean isValid(){return editable;}

	public void fetchSensorRow() {
		data.clear();
		// A negative pin, or pin 1010 or 1011, gets no request row, so data stays empty and
		// getItems hands out an empty list.
		if (   (model.pin>=0) && (model.pin!=1010) && (model.pin!=1011))
		{
			data.add(new Params(model.serverId, model.pin, model.pinMode, 1,model.dataType,model.accessMode,model.dataOrder));
		}
	}

	@Override
	public void refresh(){
		if(model.pin<0) return;//no variable assigned

		 currentValue= ActivityMain.getPinValue(model.pin, model.pinMode, model.serverId,model.dataType,model.dataOrder);
		// refresh does nothing unless the value changed since the last call.
		if (currentValue!=lastValue) {
			// A reading equal to this constant is recorded but leaves visibility as it was.
			if(currentValue==1.65656E-10) { lastValue = currentValue; return; }
			int visibleMode = model.visibleMode;
			double visibleMin = model.visibleMin;
			double visibleMax = model.visibleMax;

			boolean visibleValue;
			// Tests the chosen condition against visibleMin, and also visibleMax for the range
			// modes 6 and 7; an unknown mode gives false.
			switch (visibleMode) {
				case 0:
					visibleValue = currentValue==visibleMin;
					break;
				case 1:
					visibleValue =currentValue!=visibleMin;
					break;
				case 2:
					visibleValue =currentValue>=visibleMin;
					break;
				case 3:
					visibleValue = currentValue<=visibleMin;
					break;
				case 4:
					visibleValue = currentValue>visibleMin;
					break;
				case 5:
					visibleValue =currentValue<visibleMin;
					break;
				case 6:
					visibleValue =currentValue>=visibleMin &currentValue<=visibleMax;
					break;
				case 7:
					visibleValue = currentValue<visibleMin || currentValue>visibleMax;
					break;
				default:
					visibleValue = false;
					break;
			}

			// Inverted so the result means hidden. Example: mode 6 with min 10, max 20 and value
			// 15 makes the condition true, so hidden is false and the view shows.
			visibleValue = !visibleValue;
			conditionHidden=visibleValue;
			if (visibleValue != hidden) {
				hidden = visibleValue;
				boolean hiddenN;
				// In edit mode the view stays visible even when its condition hides it, so it can
				// still be selected and moved.
				if(!ActivityMain.editMode) hiddenN=visibleValue; else hiddenN=false;
				if (hiddenN) {
					setVisibility(View.INVISIBLE);
				}
				else {setVisibility(View.VISIBLE);}
				invalidate();
			}
			lastValue = currentValue;
		}
	}

	@Override
	public void onUpdate() {
		setX((float) model.x);
		setY((float) model.y);
		cellWidth = model.width;
		cellHeight = model.height;
		// Width is raised to at least 5, and a height below 1 becomes 2.
		if (cellWidth < 5)  cellWidth = 5;
		if (cellHeight< 1) cellHeight= 2;
		// the layout gets at least the minimum view size, the cell size itself stays as is
		int layoutWidth = cellWidth < ActivityMain.minViewWidth ? ActivityMain.minViewWidth : cellWidth;
		int layoutHeight = cellHeight < ActivityMain.minViewHeight ? ActivityMain.minViewHeight : cellHeight;

		 RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(layoutWidth,
				layoutHeight);
		setLayoutParams(params);
		BitmapDrawable bitmapDrawable;
		// imageState 1 selects the second image and any other state the first. Both are scaled to
		// the cell size, and a null drawable leaves the current background unchanged.
		if(model.imageState==1) bitmapDrawable=database.getImageDrawable(model.secondImageId, cellWidth, cellHeight);
		else bitmapDrawable=database.getImageDrawable(model.imageId, cellWidth, cellHeight);
		if (bitmapDrawable != null) {setBackground(bitmapDrawable);}

		if ( model.changeImageEnabled == 1)
			editable = true;
		else editable = false;

		// The thumbnail is a square no larger than the cell. For example, if 20dp is 40px and the
		// cell is 30x100, it becomes 30x40 and then 30x30.
		thumbWidth =AppUtils.dpToPx(20);
		thumbHeight = AppUtils.dpToPx(20);
		if (thumbWidth > this.cellWidth) thumbWidth = cellWidth;
		if (thumbHeight > this.cellHeight) thumbHeight = cellHeight;
		if (thumbWidth < thumbHeight) thumbHeight = thumbWidth;
		else if (thumbWidth > thumbHeight) thumbWidth = thumbHeight;
		// Only an existing scaledBitmap is rescaled, and running out of memory drops it.
		if(scaledBitmap!=null) {
			try {
				scaledBitmap= Bitmap.createScaledBitmap(scaledBitmap, thumbWidth, thumbHeight, false);
			}catch(OutOfMemoryError e) {
				scaledBitmap=null;
			}
		}

		if(model.pin==-1)
		{
			currentValue = 0;
			conditionHidden = false;
		}
		// With pin -1, conditionHidden was just cleared, so such a widget is shown here.
		if(conditionHidden&!ActivityMain.editMode) setVisibility(View.INVISIBLE);
		else setVisibility(View.VISIBLE);

		Paint paint=new Paint();
		paint.setAntiAlias(true);
		fetchSensorRow();
		// With a pin, polling follows the model's interval; without one, -1000 turns polling off
		// in getItems.
		if(model.pin>=0) refreshTime=model.refreshInterval;
		else this.refreshTime=-1000;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Outside edit mode, the border is drawn only for an editable widget while image-select
		// mode is on.
		if(!ActivityMain.editMode ) {
			if (!(editable & ActivityMain.imageSelectMode)) return;
		}
		int index=((RelativeLayout)getParent()).indexOfChild(this);
		int selected_view = ActivityMain.selectedView;
		// borderPaint is reused on every draw and recoloured each time: red when this view's index
		// in its parent equals ActivityMain.selectedView, white otherwise.
		Paint paint=borderPaint;
		if(selected_view==index)
		{
			paint.setColor(Color.parseColor("#FF0000"));
		}else {
			paint.setColor(Color.parseColor("#FFFFFF"));
		}
		canvas.drawLine(0, 0, getWidth(), 0, paint);
		canvas.drawLine(getWidth() - 1, 0.0f, getWidth() - 1, getHeight() - 1, paint);
		canvas.drawLine(0.0f, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
		canvas.drawLine(0.0f, 0.0f, 0.0f, getHeight(), paint);
	}

	public Bitmap scaledBitmap;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(ActivityMain.editMode) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The down time later decides whether the gesture is a tap or a drag, with 300
					// ms as the boundary.
					touchDownTime = Calendar.getInstance().getTimeInMillis();
					if (!selected) selected = true;
					touchDownX = event.getX();
					touchDownY = event.getY();
					ActivityMain.setSelectedView(this);
					break;
				case MotionEvent.ACTION_UP:
					ActivityMain.onWidgetReleased(-1);
					// Each release writes the current position to this widget's row, whether or
					// not the view moved.
					SQLiteDatabase sql = database.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("x", (double) getX());
					values.put("y", (double) getY());
					try{sql.update("imageWidget", values, "ID = ?", new String[]{String.valueOf(model.id)});}
					catch(Exception ignored){}
					sql.close();
					if (ActivityMain.editMode) {
						long pressTime = Calendar.getInstance().getTimeInMillis() - touchDownTime;
						selected=false;
						// A press shorter than 300 ms opens the item editor when editing is
						// allowed.
						if (pressTime < 300 && AppUtils.isEditAllowed()) new ItemEditorHost(lc).show(this);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if ((currentTime - touchDownTime) > 300) {
						dragX = event.getX() + getX() - touchDownX;
						dragY = event.getY() + getY() - touchDownY;
						// Positions snap to the grid by truncation toward zero. With grid 10, 37.9
						// becomes 30 and -37.9 becomes -30.
						dragX = (int) (dragX / (float) ActivityMain.gridSize) * ActivityMain.gridSize;
						dragY = (int) (dragY / (float) ActivityMain.gridSize) * ActivityMain.gridSize;

						// These limits keep at least half the view inside the parent's left and
						// top edges and roughly half inside the right edge; the bottom is not
						// limited.
						if (dragX < -(getWidth() / 2)) dragX = -(getWidth() / 2);
						if ((dragX + getWidth() / 2) > (((View) getParent()).getWidth() + ActivityMain.gridSize))
							dragX = ((View) getParent()).getWidth() - (getWidth() / 2);
						if (dragY < -(getHeight() / 2))
							dragY = -(getHeight() / 2);

						// The model coordinates are updated too, so a later onUpdate keeps the new
						// place.
						model.x=dragX;
						model.y=dragY;
						animate().x(dragX).y(dragY).setDuration(0).start();
						invalidate();
					}
					break;
				default:
					break;
			}
			// In edit mode every event is consumed and the parent is told not to intercept, so a
			// scrolling container does not take over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		else if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// A tap on an editable widget in image-select mode opens the image picker, which
			// reports back through an ImagePickListener bound to this view.
			if(editable& ActivityMain.imageSelectMode)
			{
				Intent iw = new Intent(ActivityMain.appContext, ActivityImagePicker.class);
				ActivityImagePicker.callback = new ImagePickListener(this);
				ActivityMain.appContext.startActivity(iw);
				return super.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}
}
