/*
 * Draws a row or column of icon buttons bound to device pins, highlighting the item whose value
 * matches the current pin reading and sending an item's value when it is touched. onUpdate loads
 * the items from the database, resolves their bitmaps, computes each item's position and the view
 * size, and rebuilds the repeated command list. refresh reads pins through ActivityMain to choose
 * selectedIndex, and a secondary pin can hide or dim the whole view. In edit mode, touches drag
 * the view on a grid and save its position; otherwise they hit-test the stored positions and send
 * commands. pressed stops refresh from overwriting a selection while a touch is in progress.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class ButtonGroupView extends HmiWidget
{
  public final Context context;
  public final ClassDatabase database;
  public final Resources resources;
  
  /**
   * Persisted configuration; drag and setValue write back into it, and onUpdate reads it to
   * rebuild everything else.
   */
  public final GroupSettings settings; 
  
  /**
   * Error marker drawn at the top-left corner while serverId is below 1; it is null when decoding
   * or scaling runs out of memory, and every use checks for that.
   */
  public Bitmap icon;
  public Paint bitmapPaint, borderPaint;
  /**
   * dimmed blocks all non-edit touch input; pressed makes refresh return early.
   */
  public boolean pressed = false, dimmed = false;

  /**
   * Secondary pin readings; visibility and background alpha are only reapplied when currentValue
   * differs from lastValue.
   */
  public double lastValue = 0, currentValue = 0;
  public final ArrayList<Params> commands = new ArrayList<>();
  /**
   * repeatInterval -1000 disables getItems, -2000 fires once and then becomes -1000; nextFireTime
   * is compared with the caller's counter.
   */
  public long repeatInterval = 0, nextFireTime = 0;
  /**
   * Both lists are parallel to items and are refilled in onUpdate; onDraw and hit-testing index
   * them by item position.
   */
  public final ArrayList<Float> yPositions = new ArrayList<>();
  public final ArrayList<Float> xPositions = new ArrayList<>();
  /**
   * cellHeight is the hit height in vertical layout and cellSize the hit width in horizontal
   * layout; selectedIndex is -1 when no item matches.
   */
  public int cellHeight, cellSize, itemCount = 2, selectedIndex = 0;
  public float touchStartX, touchStartY, dragX, dragY;
  public ArrayList<ButtonItem> items = new ArrayList<>();
  /**
   * Time in milliseconds of the last edit-mode ACTION_DOWN, used to tell a tap under 300 ms from a
   * drag.
   */
  public long lastTouchTime = 0;
  
  public ButtonGroupView(Context context, GroupSettings settings) 
  {
    super(context);
    setClickable(true);
    setOnClickListener(this);
    this.settings = settings;
    
    this.context = context;
    database = new ClassDatabase(context);
    resources = getResources();
    
    setX(settings.posX);
    setY(settings.posY);
    try {icon = BitmapFactory.decodeResource(this.resources, R.drawable.icon_server_error);     } catch (OutOfMemoryError e) { icon=null; }
    // Runs last because it needs the database and resources assigned above.
    onUpdate();
  }
  
  @Override public final boolean hitTest(int field, int serverId) 
  {
    if (field == settings.serverId) 
    {
      // The group is unbound before its row is removed.
      settings.serverId = -1;
      int buttonGroupID = settings.id;
      database.removeGroup(buttonGroupID);
      int groupID = settings.id;
      // serverId 0 rewrites the row's serverID column to 0 and keeps the view; any other value
      // saves the items and removes the view through onAttach.
      if (serverId == 0) 
      {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("serverID", 0);
        db.update("buttonGroup", cv, "ID = ?", new String[]{String.valueOf(groupID)});
        db.close();
        return false;
      } else 
      {
        database.saveItems(groupID, items);
        onAttach();
        return true;
      }
    }
    return false;
  }
  
  // Copies this group and its items into the database under a new ID
  @Override
  public final View createPanel(int id, ClassDatabase database)
  {
    try
    {
      GroupSettings clone = (GroupSettings) settings.clone();
      clone.parentId = id;
      
      ArrayList<Integer> itemIds = new ArrayList<>();
      for (int i = 0; i < items.size(); i++)
      {
        // The resolved value is used as the new item ID; results of 0 or less are dropped, so the
        // copy can hold fewer items than this view.
        int recalculated = (int) database.resolveValue(items.get(i));
        if (recalculated > 0) itemIds.add(recalculated);
      }
      clone.itemIds = itemIds;
      
      // A non-positive insert ID is treated as a failed save and null is returned.
      long insertID = database.saveGroup(clone);
  
      if (insertID > 0)
      {
        clone.id = (int) insertID;
        // The new view loads its items from the copy's itemIds when its constructor calls
        // onUpdate.
        ButtonGroupView recreated = new ButtonGroupView(this.context, clone);
        return recreated;
      }
    }
    catch (CloneNotSupportedException ignored)
    {
    }
    
    return null;
  }
  
  @Override public final ArrayList getItems(int field, long counter) 
  {
    // Example: interval 500 and counter 1200 past nextFireTime 1000 returns the commands and
    // schedules the next firing at 1700.
    if(field==settings.serverId && this.repeatInterval!=-1000 && counter>nextFireTime) 
    {
      this.nextFireTime = counter+this.repeatInterval;
      if(this.repeatInterval==-2000) repeatInterval = -1000;
      return commands;
    }
    return null;
  }
  
  @Override public final void refresh() 
  {
    if(pressed) return;
    
    // Kept so the view is only redrawn when the selection actually changes.
    int savedIndex = selectedIndex;
    selectedIndex = -1;
    // Mode 0 compares one group pin with every item's value; other modes read each item's own pin.
    // In both, the last matching item wins, and matching uses exact double equality.
    if(settings.targetMode == 0) 
    {
      double lastValue = ActivityMain.getPinValue(settings.type, settings.pinType, settings.serverId, settings.extra1, settings.extra2);
      for(int i=0; i<itemCount; i++) 
      {
        if(lastValue==items.get(i).value) selectedIndex = i;
      }
    }
    else 
    {
      for(int i=0; i<itemCount; i++) 
      {
        ButtonItem item = items.get(i);
        double lastValue = ActivityMain.getPinValue(item.type, item.pinType, item.serverId, item.extra1, item.extra2);
        if(lastValue==item.value) selectedIndex = i;
      }
    }
    if(savedIndex!=selectedIndex) invalidate();
    
    // A secondary pin is used only when secondaryType is 0 or more: equal to onValue dims the
    // view, equal to offValue hides it outside edit mode.
    if(settings.secondaryType >= 0)
    {
      currentValue = ActivityMain.getPinValue(settings.secondaryType, settings.secondaryPin, settings.secondaryServerId, -1, 0);
      dimmed = (currentValue==settings.onValue);
      selected = (currentValue==settings.offValue);
    }
    else
    {
      dimmed = false;
      selected = false;
    }
    if(lastValue!=currentValue) 
    {
      lastValue = currentValue;
      if (selected & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
      else setVisibility(View.VISIBLE);
      if (getBackground() != null) 
      {
        if (dimmed) getBackground().setAlpha(ActivityMain.disabledAlpha);
        else getBackground().setAlpha(255);
      }
      invalidate();
    }
  }
  
  @Override public final void reset() 
  {
    buildCommands();
    // Zeroing nextFireTime lets the next getItems call with a positive counter fire at once.
    nextFireTime = 0;
  }
  
  @Override public int getDatabaseID() { return settings.id; }
  @Override public int getServerID() { return settings.serverId; }
  @Override public int getType() { return 38000; }
  @Override public int getViewOrder() { return settings.viewOrder; }
  
  /**
   * Requires the parent to be a RelativeLayout; items are saved before the view is removed.
   */
  @Override public final void onAttach() 
  {
    database.saveItems(settings.id, items);
    ((RelativeLayout)getParent()).removeView(this);
  }
  
  @Override public final void setViewOrder(int viewOrder) 
  {
    // viewOrder 0 or the bound serverId sets dimmed, which blocks touch input until the next
    // refresh recomputes it.
    if(viewOrder==0 || viewOrder==settings.serverId) 
    {
      selected = false;
      dimmed = true;
      invalidate();
    }
  }
  
  @Override public final void setValue(int value, ClassDatabase db) 
  {
    // The in-memory value is set even when the row update fails; failures are swallowed and the
    // connection is closed either way.
    settings.viewOrder=value;
    int groupID = settings.id;
    SQLiteDatabase sq = db.getWritableDatabase();
    ContentValues dataToInsert = new ContentValues();
    dataToInsert.put("viewOrder", value);
    try 
    {
      String[] whereArgs = {String.valueOf(groupID)};
      sq.update("buttonGroup", dataToInsert, "ID = ?", whereArgs);
    }
    catch (Exception ignored) 
    {
    }
    sq.close();
  }
  
  @Override public final void bindData(ClassDatabase database) 
  {
    // Items are read through this view's database but resolved and saved through the given one;
    // this view's own settings are left unchanged.
    GroupSettings settings = this.settings; 
    try
    {
      GroupSettings clone = (GroupSettings) settings.clone();
      ArrayList<Integer> toRecalculate = new ArrayList<>();
      ArrayList<ButtonItem> items = this.database.loadItems(settings.itemIds);
      for (int i = 0; i < items.size(); i++)
      {
        ButtonItem item = items.get(i);
        int current = (int) database.resolveValue(item);
        if (current > 0) toRecalculate.add(current);
      }
      clone.itemIds = toRecalculate;
      database.saveGroup(clone);
    }
    catch (CloneNotSupportedException ignored)
    {
    }
  }
  
  @Override public final void onUpdate()
  {
    GroupSettings options = this.settings; 

    int displayItems;
    int maxValue = ActivityMain.minViewWidth, groupSize;
    
    setX(options.posX);
    setY(options.posY);

    groupSize = options.size;
    // Sizes below 5 px are raised to 5.
    if (groupSize < 5) groupSize = 5;
    
    ArrayList<Integer> itemIDs = options.itemIds;    
    this.items = database.loadItems(itemIDs);
    // A placeholder item keeps the list non-empty, so the first item used below and in
    // buildCommands always exists.
    if (items.size() == 0) items.add(new ButtonItem());
    itemCount = items.size();
    
    this.cellHeight = this.cellSize = groupSize;
    
    ButtonItem previous = null;
    for (int i = 0; i < items.size(); i++)
    {
      ButtonItem item = items.get(i);
      if (i == 0) previous = item;
      
      // Items with icon mode 0 take the icons of the first item
      if (item.iconMode == 0)
      {
        // For the first item itself this assigns its own bitmaps, which then stay unresized.
        item.icon = previous.icon;
        item.activeIcon = previous.activeIcon;
      } 
      else
      {
        // Code -10000 marks items carrying their own bitmaps, which are only resized to groupSize.
        if (item.iconCode == -10000)
        {
          item.icon = ClassImages.getResizedBitmap(item.icon, groupSize, 0, true);
          item.activeIcon = ClassImages.getResizedBitmap(item.activeIcon, groupSize, 0, true);
        }
        else
        {
          int resolvedCode = item.iconCode;
          // Look up the icon row by its code, falling back to the first row
          Integer[][] iconTable = ClassImages.buttons;
          Integer[] resources = iconTable[0];
          // Only the first 28 rows are searched; column 1 holds the normal drawable and column 2
          // the active one.
          for (int row = 0; row < 28; row++)
          {
            if (iconTable[row][0] == resolvedCode)
            {
              resources = iconTable[row];
              break;
            }
          }
          item.icon = ClassImages.getResizedBitmapFromResource(this.resources, resources[1], groupSize, 0);
          item.activeIcon = ClassImages.getResizedBitmapFromResource(this.resources, resources[2], groupSize, 0);
        }
      }
    }
    
    // Without a first-item bitmap, cellHeight stays at groupSize.
    if (previous.icon != null) this.cellHeight = previous.icon.getHeight();
    
    int groupHeight = this.cellHeight;
    
    // Drops a selection that points past a shrunken item list.
    if(selectedIndex>=itemCount) selectedIndex = -1;
    
    // Gap between items, e.g. size 40 and scale 0.5 give 20.
    double spacing = groupSize * options.scale;
    int sequence = options.layout;
    ArrayList<ButtonItem> items = this.items;
    ArrayList<Float> xPositions = this.xPositions;
    ArrayList<Float> yPositions = this.yPositions;
    // Layout 0 stacks items vertically: 3 items with cellHeight 40 and spacing 20 give height 160
    // and y positions 0, 60 and 120, with width groupSize. Otherwise items sit side by side at x =
    // index * (groupSize + spacing) and the height stays cellHeight.
    if (sequence == 0) 
    {
      groupHeight = (int) (items.size() * this.cellHeight + spacing * (itemCount - 1));
      yPositions.clear();
      xPositions.clear();
      for (int index = 0; index < itemCount; index++) 
      {
        yPositions.add((float) ((this.cellHeight + spacing) * index));
        xPositions.add(0.0f);
      }
      displayItems = groupSize;
    } 
    else 
    {
      displayItems = (int) (items.size() * groupSize + spacing * (itemCount - 1));
      yPositions.clear();
      xPositions.clear();
      for (int index = 0; index < itemCount; index++) 
      {
        yPositions.add(0.0f);
        xPositions.add((float) (index * (groupSize + spacing)));
      }
    }
    
    // Both dimensions are raised to the activity's minimum view size.
    if (displayItems < maxValue) displayItems = maxValue;
    if (groupHeight < ActivityMain.minViewHeight) groupHeight = ActivityMain.minViewHeight;
    RelativeLayout.LayoutParams parameters 
      = new RelativeLayout.LayoutParams(displayItems, groupHeight);
    setLayoutParams(parameters);
    if (displayItems != maxValue) {}
    
    // The marker is scaled to a quarter of groupSize plus one, e.g. 40 gives 11 px.
    try { if (icon != null) { icon = Bitmap.createScaledBitmap(icon, groupSize / 4 + 1, groupSize / 4 + 1, false);} } 
    catch(OutOfMemoryError | Exception e) { icon = null; }
    
    this.database.markServerUsed(options.serverId);
    borderPaint = new Paint();
    borderPaint.setColor(Color.parseColor("#FFFFFF"));
    int lineWidth = ActivityMain.borderWidth;
    borderPaint.setStrokeWidth(AppUtils.toPixels(lineWidth));
    bitmapPaint = new Paint();
    bitmapPaint.setAntiAlias(true);
    
    // Commands are rebuilt on every reload so they follow the current items and target mode.
    buildCommands();
    repeatInterval = options.repeatInterval;
    
    if (selected & !ActivityMain.editMode) setVisibility(INVISIBLE);
    else setVisibility(VISIBLE);
    if (getBackground() != null)
    {
      if (dimmed) getBackground().setAlpha(ActivityMain.disabledAlpha);
      else getBackground().setAlpha(255);
    }
  }
  
  @Override public final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    
    int itemIndex;
    for (itemIndex = 0; itemIndex < itemCount; itemIndex++)
    {
      ButtonItem item = items.get(itemIndex);
      // The selected item uses its active bitmap and the others their normal one; null bitmaps are
      // skipped.
      if (itemIndex == selectedIndex)
      {
        if (item.activeIcon != null)
        {
          canvas.drawBitmap(item.activeIcon, xPositions.get(itemIndex), yPositions
              .get(itemIndex), bitmapPaint);
        }
      }
      else
      {
        if (item.icon != null)
        {
          canvas.drawBitmap(item.icon, xPositions.get(itemIndex), yPositions.get(itemIndex),
              bitmapPaint);
        }
      }
    }
    
    if(settings.serverId < 1 && this.icon !=null) canvas.drawBitmap(icon, 0, 0, bitmapPaint);
    
    if (ActivityMain.editMode)
    {
      // The view whose index in its parent equals ActivityMain.selectedView gets a red border,
      // every other one a white border.
      int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
      if (ActivityMain.selectedView == index)
      {
        borderPaint.setColor(Color.parseColor("#FF0000"));
      }
      else
      {
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
      }
      // Right and bottom lines sit one pixel inside the bounds so the stroke is not clipped.
      canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
      canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, borderPaint);
      canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, borderPaint);
      canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
    }
  }
  
  @Override public final void onClick(View v) 
  {
  }
  
  @Override public final boolean onTouchEvent(MotionEvent event)
  {
    GroupSettings settings = this.settings; 
    if (ActivityMain.editMode)
    {
      int actionIndex = event.getAction();
      switch (actionIndex)
      {
      case MotionEvent.ACTION_DOWN:
        lastTouchTime = Calendar.getInstance().getTimeInMillis();
        if (!pressed) pressed = true;
        touchStartX = event.getX();
        touchStartY = event.getY();
        ActivityMain.setSelectedView(this);
        break;
      case MotionEvent.ACTION_MOVE:
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Movement only starts after the finger has been down 300 ms, so a quick tap does not
        // shift the view.
        if ((currentTime - lastTouchTime) > 300)
        {
          int grid = ActivityMain.gridSize; 
          dragX = getX() + event.getX() - touchStartX;
          dragY = getY() + event.getY() - touchStartY;
          // Integer truncation snaps toward zero on the grid, e.g. grid 10 turns 57 into 50.
          dragX = (float) ((int) (dragX / grid)) * grid;
          dragY = (float) ((int) (dragY / grid)) * grid;
  
          if (dragX < 0) dragX = 0;
          // The right-edge limit is also rounded down to the grid.
          if (dragX + getWidth() > ((View) getParent()).getWidth()) dragX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
          if (dragY < 0) dragY = 0;
  
          // Settings follow the drag live; the database row is written only on ACTION_UP.
          settings.posX=(int) dragX;
          settings.posY=(int) dragY;
          ThrowUtils.animateY(animate().x(dragX), dragY, 0);
        }
        break;
      case MotionEvent.ACTION_UP:
        ActivityMain.setDragMode(-1);
        double viewX = getX();
        double viewY = getY();
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The view's current position is stored, which matches the last snapped drag target.
        values.put("x", viewX);
        values.put("y", viewY);
        int buttonGroupID = settings.id;
        db.update("buttonGroup", values, "ID = ?", new String[]{String.valueOf(buttonGroupID)});
        db.close();
        currentTime = Calendar.getInstance().getTimeInMillis();
        pressed=false;
        
        // A short tap in edit mode opens the editor
        if(currentTime-lastTouchTime<300) 
        {
          if (AppUtils.isAllowed()) new ItemEditor(context).show(this);
        }
        break;
      }
      // Stops the parent from taking over the gesture so the drag keeps receiving events.
      this.getParent().requestDisallowInterceptTouchEvent(true);
      return true;
    }
    else if(!dimmed) 
    {
      switch (event.getAction()) 
      {
      case MotionEvent.ACTION_DOWN:
        pressed=true;
        
        int foundIndex=-1;
        if(settings.layout==0) // Vertical layout: compare the touch on the Y axis
        {
          float touchY = event.getY();
          for(int i=0; i<itemCount; i++) 
          {
            // Strict comparisons mean a touch exactly on an item's edge selects nothing.
            boolean lblFlag = touchY > yPositions.get(i);
            boolean lblFlag2 = touchY < yPositions.get(i) + cellHeight;
            if(lblFlag & lblFlag2) 
            {
              foundIndex=i;
              break;
            }
          }
        } 
        else // Horizontal layout: compare the touch on the X axis
        {
          float touchX = event.getX();
          for(int i2 = 0; i2<itemCount; i2++) 
          {
            boolean lblFlag = touchX > xPositions.get(i2);
            boolean lblFlag2 = touchX < xPositions.get(i2) + cellSize;
            if(lblFlag&lblFlag2) 
            {
              foundIndex=i2;
              break;
            }
          }
        }
        if(foundIndex!=-1) 
        {
          selectedIndex=foundIndex;
          invalidate();
          int flag = selectedIndex;
          boolean cond1 = (flag >= 0);
          boolean cond2 = (flag < itemCount); 
          if (cond1 & cond2)
          {
            double outgoingValue  = items.get(selectedIndex).value;
            // Mode 0 writes the chosen value to the group pin; otherwise every item's own pin is
            // written, the chosen one with its value and the others with altValue, e.g. choosing
            // item 1 of 3 sends altValue to items 0 and 2.
            if(settings.targetMode==0) 
            {
              Params params4Fire = new Params(settings.serverId, settings.type, settings.pinType, outgoingValue, settings.extra1, settings.label, settings.extra2);
              ActivityMain.sendCommand(params4Fire);
            } 
            else 
            {
              for(int i=0; i<itemCount; i++) 
              {
                ButtonItem item = items.get(i);
                if(i==selectedIndex) ActivityMain.sendCommand(new Params(item.serverId, item.type, item.pinType, item.value, item.extra1, item.label, item.extra2));
                else ActivityMain.sendCommand(new Params(item.serverId, item.type, item.pinType, item.altValue, item.extra1, item.label, item.extra2));
              }
            }
          }
        }
      break;
      case MotionEvent.ACTION_UP:
        // Clearing pressed lets refresh update the selection again.
        pressed=false;
        invalidate();
        break;
      }
    }

    // The edit branch returned earlier, so only non-edit touches reach the base handler.
    return super.onTouchEvent(event);
  }
  
  @Override public final void onDestroy() 
  {
    // Opens the item editor for this group.
    new ItemEditor(context).show(this);
  }
  
  public final void buildCommands() 
  {
    commands.clear();
    GroupSettings settings = this.settings; 
    // Mode 0 holds a single command for the group pin, and types 1010 and 1011 hold none.
    if(settings.targetMode==0) 
    {
      if(settings.type==1011 || settings.type==1010) return;
      commands.add(new Params(settings.serverId, settings.type, settings.pinType, 1, settings.extra1, this.settings.label, settings.extra2));
    } 
    else 
    {
      ButtonItem firstItem = this.items.get(0);
      // The first item is always added; the group's type, not the item's, decides whether later
      // items are skipped.
      commands.add(new Params(firstItem.serverId, firstItem.type, firstItem.pinType, 1, firstItem.extra1, firstItem.label, firstItem.extra2));
      int sID = firstItem.serverId;
      for(int i = 1; i<itemCount; i++) 
      {
        ButtonItem item = this.items.get(i);
        if(item.serverId!=sID) 
        {
          // Items spread over several servers leave the list empty, so getItems returns nothing to
          // send.
          commands.clear();
          return;
        }
        if(settings.type==1011 || settings.type==1010) continue;
        commands.add(new Params(item.serverId, item.type, item.pinType, 1, item.extra1, item.label, item.extra2));
      }
    }
  }
}
