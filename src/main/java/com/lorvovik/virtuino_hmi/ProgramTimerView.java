/*
 * Shows a weekly timer on the HMI screen and fires its scheduled commands. Each WeekSchedule entry
 * in entry.items holds an hour, minute and second, an on/off state and seven day flags.
 * getNextTimeToCheck picks the next entry due, drawTime shows its time, weekday and an edge
 * marker, and checkTask polls once a second and sends the entry's state as a command after its
 * time passes, as long as its server exists. A long press, or a click when the delay is zero,
 * opens the program dialog, where entries are added, edited or deleted through openEntryDialog and
 * helper listeners. In edit mode, touches instead drag the view on a grid and store its position
 * in the progTimer table.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.CalendarUtils;
import unnamed.ChartSettings;
import com.lorvovik.virtuino_hmi.CloseDialogClickListener;
import unnamed.DialogHelper;
import unnamed.EnableClickListener;
import unnamed.FontSelector;
import unnamed.HmiWidget;
import unnamed.MiscUtils;
import unnamed.ModeToggleClickListener;
import unnamed.Params;
import unnamed.SaveTimerClickListener;
import unnamed.StringListAdapter;
import unnamed.TextTouchEffect;
import unnamed.ThrowUtils;
import unnamed.ViewUtils;
import unnamed.WeekDayClickListener;
import unnamed.WeekSchedule;
import unnamed.WeekScheduleAdapter;

public final class ProgramTimerView extends HmiWidget {
    
    /**
     * Context used for dialogs, toasts, fonts and adapters.
     */
    public final Context context;
    public final Resources resources;
    /**
     * Settings row of this timer: position, size, colors, server column, command fields and the
     * schedule list.
     */
    public final ChartSettings entry;
    /**
     * Short weekday labels from R.array.days_mini; drawTime reads indexes 0 to 6, so the array
     * needs at least seven items.
     */
    public final String[] dayNames;
    
    /**
     * Built in onUpdate, and only there, so drawing needs onUpdate to have run first.
     */
    public Paint timePaint,secondsPaint,dayPaint,dayHighlightPaint,markerPaint;

    /**
     * lastEvent holds the state of the entry that fired most recently, and sendCommand tests it
     * against 1. value is the last reading taken in refresh, which acts only when a new reading
     * differs from it.
     */
    public double lastEvent = 0,value=0.3434645645;
    public boolean pressed = false;
    /**
     * Milliseconds a touch must be held before the program dialog opens. onUpdate sets it to
     * precision times 1000. A value of zero makes a plain click open the dialog instead.
     */
    public int longPressDelay = 3000;
    /**
     * Time of the last touch-down in edit mode, used to tell a tap from a drag.
     */
    public long lastTouchTime = 0;
    /**
     * Default time for a new entry in openEntryDialog; all three start at zero.
     */
    public int  newHour=0,newMinute=0,newSecond=0;

    /**
     * While true, tapping an existing entry in the program dialog shows a hint instead of opening
     * it; the unlock listeners set it to false.
     */
    public boolean locked = true;
    
    /**
     * On touch-down, runnableTouchHelp is posted with a delay of longPressDelay; touch-up or
     * cancel removes it, so only a held press opens the dialog.
     */
    public final Handler touchHelpHandler = new Handler();
    public final Runnable runnableTouchHelp = new Runnable() {
        @Override
        public void run() {
            showProgramDialog();
        }};
    /**
     * Builds the program dialog: a day filter spinner, the entry list, a cancel checkbox that is
     * saved straight to the isCancel column, and add, unlock, delete-all and back icons. The
     * unlock listeners are what make the add, delete-all and cancel controls visible.
     */
    public final void showProgramDialog(){
         final Context context=this.context;
         final ProgramTimerView progTimer=this;
         final Dialog dialog = new Dialog(context);

        final ImageView imAdd = (ImageView) DialogHelper.initDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_timer_program,R.id.IV_add);
        final ImageView imUnlock = (ImageView) dialog.findViewById(R.id.IV_unlock);
        final ImageView imDeleteAll = (ImageView) dialog.findViewById(R.id.IV_delAll);
        final ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        final CheckBox cbCancel=(CheckBox)dialog.findViewById(R.id.CB_cancelProgram);
         final Spinner spDays=(Spinner)dialog.findViewById(R.id.SP_days);
        ButtonTouchEffect buttonTouchEffect =AppUtils.buttonTouchEffect;
        imAdd.setOnTouchListener(buttonTouchEffect);
        imUnlock.setOnTouchListener(buttonTouchEffect);

        // With entry.value 0 the day filter is hidden, so the list stays on the all-days adapter.
        if(entry.value==0) {
            spDays.setVisibility(View.GONE);
        }

        String[] daysArray=resources.getStringArray(R.array.days);
        ArrayList<String> dayList=new ArrayList<String>();
        // Position 0 of the spinner is the all-days choice, so position p above 0 maps to day
        // index p-1. Both createItemAdapter and openEntryDialog rely on this.
        dayList.add(resources.getString(R.string.prog_all_days));
        for (String day : daysArray) dayList.add(day);
        spDays.setAdapter(new StringListAdapter(context,dayList));

        spDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
                // Each selection swaps in a new adapter built for the chosen day filter.
                WeekScheduleAdapter itemsAdapter=createItemAdapter(position);
                listView.setAdapter(itemsAdapter);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // flags 1 marks the program as cancelled; drawTime then shows 00:00 and highlights no day.
        if(entry.flags==1) cbCancel.setChecked(true);
        else cbCancel.setChecked(false);
        cbCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean a= cbCancel.isChecked();
                if(a)  entry.flags=1;
                else entry.flags=0;
                // Writes only the isCancel column of this timer's row (ID = entry.index). A failed
                // update is ignored, and the database is closed either way before the view is
                // redrawn.
                SQLiteOpenHelper db=io;
                String[] whereArgs = new String[1];
                SQLiteDatabase database=db.getWritableDatabase();
                ContentValues cv=new ContentValues();
                cv.put("isCancel", entry.flags);
                try{
                    String where="ID = ?";
                    whereArgs[0] = String.valueOf(entry.index);
                    database.update("progTimer", cv, where, whereArgs);
                }catch(Exception e){ }
                 database.close();
                 progTimer.invalidate();
            }
        });

        // Starts unfiltered, matching spinner position 0.
        WeekScheduleAdapter itemsAdapter=createItemAdapter(0);
        listView.setAdapter(itemsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Until the dialog is unlocked, tapping an entry only shows a hint toast.
                if(locked){
                    AppUtils.showToast(context,resources.getString(R.string.prog_unlock_intro));
                    return;
                }
                // The clicked item is mapped back to its index in entry.items, because under a day
                // filter the list position differs from the index in the full list.
                openEntryDialog(progTimer,listView,entry.items.indexOf(adapterView.getItemAtPosition(i)), spDays);
            }
        });

        imAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Index -1 tells openEntryDialog to create a new entry.
                    openEntryDialog(progTimer,listView,-1, spDays);
            }
        });
        imUnlock.setOnClickListener(new UnlockClickListener(this, imUnlock, imAdd, imDeleteAll, cbCancel));
        imDeleteAll.setOnClickListener(new DeleteAllClickListener(this, listView));

        final ImageView back = (ImageView)dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.buttonTouchEffect);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws on close so that any change to the next event shows on the widget.
                progTimer.invalidate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Mode 0 uses entry.items itself. Mode m from 1 to 7 copies only the entries whose days[m-1]
     * is 1; for example, mode 3 keeps the entries with days[2] set. The mode must therefore stay
     * within 0 to 7.
     */
    public final WeekScheduleAdapter createItemAdapter(int mode){
        WeekScheduleAdapter itemsAdapter;
        if(mode==0) {
            itemsAdapter = new WeekScheduleAdapter(context, entry.items);
        }else{
            ArrayList<WeekSchedule>items=new ArrayList<WeekSchedule>();
            for(int i=0;i<entry.items.size();i++){
                WeekSchedule addItem=entry.items.get(i);
                if(addItem.days[mode-1]==1){
                    items.add(addItem);
                }
            }
            itemsAdapter = new WeekScheduleAdapter(context, items);
        }
        return itemsAdapter;
    }



    /**
     * Opens the editor for one entry. Position -1 builds a new entry from the default time fields
     * with state 0. Any other position builds a WeekSchedule from the fields of entry.items at
     * that index. The dialog's listeners all work on this one item.
     */
    public static void openEntryDialog(final ProgramTimerView progTimer,final ListView listView,final int timerEntryPosition, final Spinner spDays) {
        final Context context=progTimer.context;
        final ChartSettings entry=progTimer.entry;

        WeekSchedule timerItem=null;
        if(timerEntryPosition==-1){
                if(progTimer.newHour==-1) {
                    Calendar now = Calendar.getInstance();
                    progTimer.newHour = now.get(Calendar.HOUR_OF_DAY);
                    progTimer.newHour=now.get(Calendar.MINUTE);
                    progTimer.newHour=now.get(Calendar.SECOND);
                }
                // A new entry defaults to every day. If the spinner shows a single day (positions
                // 1 to 7), only that day is set; for example, position 3 gives the flags
                // 0,0,1,0,0,0,0.
                int prodDays[]={1,1,1,1,1,1,1};
                int currentDay=spDays.getSelectedItemPosition();
                if((currentDay<8)&(currentDay>0)){
                    currentDay--;
                    for(int i=0;i<7;i++){
                        if(i==currentDay){prodDays[i]=1;}
                        else prodDays[i]=0;
                    }
                }

                // The new entry starts in state 0, the state that highlights off below.
                timerItem=new WeekSchedule(progTimer.newHour, progTimer.newMinute, progTimer.newSecond,0,prodDays);
        }else{
            // An index past the end of the list shows an error toast and opens nothing.
            if(timerEntryPosition<entry.items.size()){
                WeekSchedule v=entry.items.get(timerEntryPosition);
                timerItem=new WeekSchedule(v.hour, v.minute, v.second, v.state, v.days);
            }else{
                AppUtils.showToast(context,"Error");
                return;
            }
        }

        final WeekSchedule item=timerItem;
        final Dialog dialog = CalendarUtils.newDialog(context, Window.FEATURE_NO_TITLE, R.layout.dialog_timer_program_item, false);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        final TextView TV_time = (TextView) dialog.findViewById(R.id.TV_time);
        final TextView TV_off = (TextView) dialog.findViewById(R.id.TV_off);
        final TextView TV_on = (TextView) dialog.findViewById(R.id.TV_on);

        final TextView weekDay1 = (TextView) dialog.findViewById(R.id.TV_week_day_1);
        final TextView weekDay2 = (TextView) dialog.findViewById(R.id.TV_week_day_2);
        final TextView weekDay3 = (TextView) dialog.findViewById(R.id.TV_week_day_3);
        final TextView weekDay4 = (TextView) dialog.findViewById(R.id.TV_week_day_4);
        final TextView weekDay5 = (TextView) dialog.findViewById(R.id.TV_week_day_5);
        final TextView weekDay6 = (TextView) dialog.findViewById(R.id.TV_week_day_6);
        final TextView weekDay7 = (TextView) dialog.findViewById(R.id.TV_week_day_7);

        // With entry.value 0 the day buttons are disabled, matching the hidden day filter in
        // showProgramDialog.
        if(entry.value==0){
            weekDay1.setEnabled(false);
            weekDay2.setEnabled(false);
            weekDay3.setEnabled(false);
            weekDay4.setEnabled(false);
            weekDay5.setEnabled(false);
            weekDay6.setEnabled(false);
            weekDay7.setEnabled(false);
        }

        // The delete icon is made visible only when editing an existing entry.
        if(timerEntryPosition!=-1) IV_del.setVisibility(View.VISIBLE);

        // Shows the time zero-padded; for example, 7, 5 and 3 give 07:05:03.
        TV_time.setText( String.format("%02d", item.hour)+ ":"+String.format("%02d", item.minute) +":"+String.format("%02d", item.second));
        // The highlighted background marks the current state: state 0 highlights off, and any
        // other value highlights on.
        if(item.state==0){
            TV_on.setBackgroundResource(R.drawable.border_background_disable);
            TV_off.setBackgroundResource(R.drawable.border_background_enable);
        }else{
            TV_on.setBackgroundResource(R.drawable.border_background_enable);
            TV_off.setBackgroundResource(R.drawable.border_background_disable);
        }

        // Each weekday button shows its own day flag, index 0 for the first button through 6 for
        // the seventh.
        if(item.days[0]==0){
            weekDay1.setBackgroundResource(R.drawable.border_background_disable);
        }else{
            weekDay1.setBackgroundResource(R.drawable.border_background_enable);
        }

        if(item.days[1]==0){
            weekDay2.setBackgroundResource(R.drawable.border_background_disable);
        }else{
            weekDay2.setBackgroundResource(R.drawable.border_background_enable);
        }

        if(item.days[2]==0){
            weekDay3.setBackgroundResource(R.drawable.border_background_disable);
        }else{
            weekDay3.setBackgroundResource(R.drawable.border_background_enable);
        }

        if(item.days[3]==0){
            weekDay4.setBackgroundResource(R.drawable.border_background_disable);
        }else{
            weekDay4.setBackgroundResource(R.drawable.border_background_enable);
        }

        if(item.days[4]==0){
            weekDay5.setBackgroundResource(R.drawable.border_background_disable);
        }else{
            weekDay5.setBackgroundResource(R.drawable.border_background_enable);
        }

        if(item.days[5]==0){
            weekDay6.setBackgroundResource(R.drawable.border_background_disable);
        }else{
            weekDay6.setBackgroundResource(R.drawable.border_background_enable);
        }

        if(item.days[6]==0){
            weekDay7.setBackgroundResource(R.drawable.border_background_disable);
        }else{
            weekDay7.setBackgroundResource(R.drawable.border_background_enable);
        }

        ButtonTouchEffect buttonTouchEffect =AppUtils.buttonTouchEffect;
        IV_OK.setOnTouchListener(buttonTouchEffect);
        IV_del.setOnTouchListener(buttonTouchEffect);
        TextTouchEffect textTouchEffect =AppUtils.textTouchEffect;
        TV_time.setOnTouchListener(textTouchEffect);
        TV_on.setOnTouchListener(textTouchEffect);
        TV_off.setOnTouchListener(textTouchEffect);
        weekDay1.setOnTouchListener(textTouchEffect);
        weekDay2.setOnTouchListener(textTouchEffect);
        weekDay3.setOnTouchListener(textTouchEffect);
        weekDay4.setOnTouchListener(textTouchEffect);
        weekDay5.setOnTouchListener(textTouchEffect);
        weekDay6.setOnTouchListener(textTouchEffect);
        weekDay7.setOnTouchListener(textTouchEffect);

        // The time, on/off and weekday listeners all change the same item object, so their edits
        // add up until OK or delete acts on it.
        TV_time.setOnClickListener( new TimeSetClick(progTimer, item, TV_time));
        TV_off.setOnClickListener( new ModeToggleClickListener(item, TV_on, TV_off));
        TV_on.setOnClickListener( new EnableClickListener(item, TV_on, TV_off));
        final WeekDayClickListener weekDay=new WeekDayClickListener(item,weekDay1,weekDay2,weekDay3,weekDay4,weekDay5,weekDay6,weekDay7);
        weekDay1.setOnClickListener( weekDay);
        weekDay2.setOnClickListener( weekDay);
        weekDay3.setOnClickListener( weekDay);
        weekDay4.setOnClickListener( weekDay);
        weekDay5.setOnClickListener( weekDay);
        weekDay6.setOnClickListener( weekDay);
        weekDay7.setOnClickListener( weekDay);


        // Save and delete also get the original position (-1 for a new entry), the list and the
        // spinner, so they can refresh the list view.
        IV_OK.setOnClickListener(new SaveTimerClickListener(progTimer, item, timerEntryPosition, spDays, listView, dialog));
        IV_del.setOnClickListener( new DeleteTimeClickListener( progTimer,item,timerEntryPosition,spDays,listView,dialog));
        final ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(buttonTouchEffect);
        back.setOnClickListener(new CloseDialogClickListener(dialog));
        dialog.show();
    }

    /**
     * Formats for the next event: hours and minutes in the large paint, and the seconds, with a
     * leading colon, in the smaller one.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public final SimpleDateFormat secFormat = new SimpleDateFormat(":ss");

    public int itemWidth, itemHeight;
    /**
     * Positions and sizes in pixels, set by onUpdate as fractions of the view's width or height.
     */
    public float timeX, timeY, dayX, dayY, textWidth, dayTextWidth, secWidth, dayIncreaseX,nextX,nextY,nextWitdh,nextHeight;
    /**
     * Draws the seven day labels, highlighting the weekday of the next event, then its time.
     * Seconds and the edge marker are drawn only when a next event exists and the program is not
     * cancelled; otherwise 00:00 is drawn alone.
     */
    public final void drawTime(Canvas canvas) {
         Log.e("jorin","=============drawtime=00:00");
        String nextTime = "00:00",nextSec="00";
        int selectedDay=-1;
         if((entry.flags==0)&(nextTimeToCheckClassItem!=null)){
             Log.e("jorin","=============if ((io.isCancel==0) & (nextTimeToCheckClassItem!=null)");
             nextTime = timeFormat.format(nextTimeToCheckClassItem.time);
             nextSec = secFormat.format(nextTimeToCheckClassItem.time);
             Calendar calendar = Calendar.getInstance();
             calendar.setTimeInMillis(nextTimeToCheckClassItem.time);
             // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives 0 to 6 for dayNames
             // and the day flags; for example, a Monday event gives 1.
             int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
             selectedDay=dayOfWeek;
         }
         String[] days = dayNames;
         float x = dayX;
         for (int i = 0; i < 7; i++) {
             if(i!=selectedDay)   canvas.drawText(days[i], x, dayY, dayPaint);
             else canvas.drawText(days[i], x, dayY, dayHighlightPaint);
             // The labels are spaced by the measured width of a two-letter sample plus the
             // configured gap.
             x += (dayTextWidth + dayIncreaseX);
         }
        Log.e("jorin","=============drawtime 2="+nextTime);
        canvas.drawText(nextTime, timeX, timeY, timePaint);
         // selectedDay stays -1 unless the branch above ran, so past this check
         // nextTimeToCheckClassItem is known to be non-null.
         if (selectedDay>=0) {
            canvas.drawText(nextSec, timeX + textWidth + secWidth, timeY, secondsPaint);
            Point a, b, c;
            Log.e("jorin","=============event=false");
             // State 1 draws an apex-up triangle (rising edge); any other state draws an apex-down
             // one (falling edge).
             boolean eventb = nextTimeToCheckClassItem.state == 1 ? true : false;
            int leftX = (int) nextX;
             int Y = (int) nextY;
             int w = (int) nextWitdh;
             int h = (int) nextHeight;
             // The triangle is w pixels wide starting at nextX and h high above nextY. For
             // example, nextX 10, nextY 40 and w 20 give an apex at x 20, a top at y 20 and a
             // right edge at x 30.
             int avX = w / 2 + leftX;
             int topY = Y - h;
             int maxX = w + leftX;
             if(!eventb){
                 // Falling  edge
                 a = new Point(avX, Y);
                 b = new Point(leftX, topY);
                 c = new Point(maxX, topY);
             }else{
                // Rising edge
                 a = new Point(avX, topY);
                 b = new Point(leftX, Y);
                 c = new Point(maxX, Y);
             }

            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(a.x, a.y);
            path.lineTo(b.x, b.y);
            path.lineTo(c.x, c.y);
            path.close();
            canvas.drawPath(path, markerPaint);
        }
    }
    public final ClassDatabase io;
    public final Paint borderPaint1;
    public final Bitmap error;
    @Override
    public  void  onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            drawTime(canvas);
            if(entry.columns<1){
                if(error!=null)canvas.drawBitmap(error, 0, 0, timePaint);
            }

            if(!ActivityMain.editMode) return;
            // Selection is compared against this view's index among its parent's children.
            if(ActivityMain.selectedView == ((RelativeLayout)getParent()).indexOfChild(this)  )borderPaint1.setColor(Color.parseColor("#FF0000"));
            else borderPaint1.setColor(Color.parseColor("#FFFFFF"));


            canvas.drawLine(0, 0, getWidth(), 0, borderPaint1);
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, borderPaint1);
            canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, borderPaint1);
            canvas.drawLine(0, 0,0, getHeight(), borderPaint1);
        }catch (Exception e){}
    }

     /**
      * Touch-down point within the view, and the snapped target position of a drag.
      */
     public float x1, y1, x_last,y_last;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if(ActivityMain.editMode) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = Calendar.getInstance().getTimeInMillis();
                    if(!pressed) pressed = true;
                    x1 = event.getX();
                    y1 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves within 300 ms of touch-down are ignored, so a quick tap does not shift
                    // the view.
                    if( (Calendar.getInstance().getTimeInMillis() - lastTouchTime) > 300){
                        x_last = getX() + event.getX() - x1;
                        y_last = getY() + event.getY() - y1;
                        // Snaps down to the grid; for example, with gridSize 20, 57 becomes 40.
                        x_last=(int)(x_last/ActivityMain.gridSize) * ActivityMain.gridSize;
                        y_last=(int)(y_last/ActivityMain.gridSize) * ActivityMain.gridSize;
                        // The position is clamped at the left edge, the parent's right edge and
                        // the top.
                        if(x_last<0) x_last=0;
                        if((x_last+getWidth())>((View)getParent()).getWidth() ) x_last=(((View)getParent()).getWidth()-getWidth())/ActivityMain.gridSize * ActivityMain.gridSize;
                        if(y_last <0)y_last=0;
                        // The dragged position is kept in entry so that onUpdate reapplies it.
                        entry.posX=x_last;
                        entry.posY=y_last;
                        ThrowUtils.animateY(this.animate().x(x_last), y_last, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.updateEditState(-1);
                    String where = "ID = ?";
                    String[] whereArgs = new String[1];
                    double posXValue = getX();
                    double posYValue = getY();
                    SQLiteDatabase db = io.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("x", posXValue);
                    whereArgs[0] = ViewUtils.putDoubleAndFormatInt(posYValue, cv, "y", entry.index);
                    db.update("progTimer", cv, where, whereArgs);
                    long timeDiff = MiscUtils.closeAndTimestamp(db) - lastTouchTime;
                    pressed = false;
                    // A touch-down to touch-up time under 300 ms counts as a tap, and the item
                    // editor opens only if AppUtils allows it.
                    if (timeDiff < 300 && AppUtils.canOpenEditor()) {
                        new ItemEditor(context).showEditor(this);
                    }
                    break;
            }
            // Keeps the parent from taking over the gesture while the view is dragged.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }else{

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pressed=true;
                    // With a delay of zero nothing is posted, and onClick opens the dialog
                    // instead.
                    if(longPressDelay>0){  touchHelpHandler.postDelayed(runnableTouchHelp, longPressDelay);}
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchHelpHandler.removeCallbacks(runnableTouchHelp);
                    pressed=false;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Positions the view from entry, loads resources, builds the paints through onUpdate, and
     * after one second starts the checkTask loop, which repeats every second.
     */
    public ProgramTimerView(final Context context1, ChartSettings gr) {
        super(context1);
        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        setClickable(true);
        setOnClickListener(this);
        entry=gr;
        context = context1;
        resources=getResources();
        io=new ClassDatabase(context1);
        setX((float) entry.posX);
        setY((float) entry.posY);
        error = BitmapFactory.decodeResource(resources,R.drawable.icon_server_error);

        borderPaint1=new Paint();
        borderPaint1.setColor(Color.parseColor("#FFFFFF"));
        borderPaint1.setStrokeWidth(AppUtils.dpToPx(ActivityMain.borderWidth));
        dayNames = getResources().getStringArray(R.array.days_mini);
        // onUpdate uses context, resources and entry, so it runs only after they are assigned.
        onUpdate();

        new Handler().postDelayed(checkTask,1000);
        if(entry.items==null) new ArrayList<WeekSchedule>();
    }


    @Override
    public void setValue(int newValue, ClassDatabase oi) {
        String[] whereArgs = new String[1];
        entry.offsetX = newValue;
        String where = "ID = ?";
        SQLiteDatabase db = oi.getWritableDatabase();
        ContentValues values1 = new ContentValues();
        values1.put("viewOrder", newValue);
        try {
            whereArgs[0] = String.valueOf(entry.index);
            db.update("progTimer", values1, where, whereArgs);
        } catch (Exception e) {
        }
        db.close();
    }

    @Override
    public final void onDestroy() {
        new ItemEditor(context).showEditor(this);
    }

    @Override
    public View createPanel(final int defaultDisplay, ClassDatabase database) {
        try {
            ChartSettings clonedEntry = (ChartSettings) entry.clone();
            clonedEntry.rotation = defaultDisplay;
            long a = database.insertProgTimer(clonedEntry);
            if (a > 0) {
                clonedEntry.index = (int) a;
                return new ProgramTimerView(context, clonedEntry);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }



    /**
     * Period for handing out commands in getItems; onUpdate and reset load it from
     * entry.timestamp.
     */
    public long pollIntervalMs = 0; //ms
    public long nextPollMs = 0;
    @Override
    public ArrayList getItems(int column, long timeMs) {
        if(column==entry.columns) {
            if ((pollIntervalMs != -1000) && (timeMs > nextPollMs)) {
                nextPollMs = timeMs + pollIntervalMs;
                if (pollIntervalMs == -2000) {
                    pollIntervalMs = -1000;
                }
                return commands;
            }
        }
        return null;
    }

    @Override
    public void bindData(ClassDatabase oi) {
       // Inserts the entry as a timer row through the database helper.
       oi.insertProgTimer(entry);
    }

    @Override
    public void onUpdate() {
        ChartSettings gr=entry;
        setX((float) gr.posX);
        setY((float) gr.posY);
        itemWidth=gr.width;
        itemHeight=gr.height;
        int layoutWidth = itemWidth;
        int layoutHeight = itemHeight;
        if (layoutWidth < ActivityMain.minViewWidth) layoutWidth = ActivityMain.minViewWidth;
        if (layoutHeight < ActivityMain.minViewHeight) layoutHeight = ActivityMain.minViewHeight;
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        setLayoutParams(parms);
        if ((layoutWidth != ActivityMain.minViewWidth) || (layoutHeight != ActivityMain.minViewHeight)) {}
        timeX = (float)(itemWidth*gr.origin);
        timeY = (float)(itemHeight*gr.barRatio);
        dayX = (float)(itemWidth*gr.minAxis);
        dayY = (float)(itemHeight*gr.maxAxis);
        dayIncreaseX = (float)( itemWidth*gr.shadowOffset);
        nextX = (float)( itemWidth*gr.fillRatio);
        nextY = (float)( itemHeight*gr.smoothness  );
        // The marker is square, with both sides sized from the height.
        nextWitdh = (float) (itemHeight*gr.tension);
        nextHeight=nextWitdh;
        timePaint = new Paint();
        timePaint.setTextSize((float) (itemHeight*  gr.gridSpacing));
        timePaint.setAntiAlias(true);
        timePaint.setTextAlign(Paint.Align.LEFT);
        Typeface typeface =FontSelector.createTypeface(context,gr.mode,Typeface.NORMAL);
        timePaint.setTypeface(typeface);
        timePaint.setColor(gr.color);
        Rect bounds = new Rect();
        String sampleText = "00:00";
        timePaint .getTextBounds(sampleText, 0, sampleText.length(), bounds);
        int heightMin = bounds.height();
        int widthMin = bounds.width();
        textWidth= widthMin;
        // Seconds use 70 percent of the time text size; for example, height 100 and gridSpacing
        // 0.4 give 40 and 28 pixels.
        secondsPaint=new Paint(timePaint);
        secondsPaint.setTextSize((float) (itemHeight*  gr.gridSpacing*0.7));
        dayPaint=new Paint(timePaint);
        dayPaint.setTextSize((float) (itemHeight*  gr.alpha));
        dayPaint.setColor(gr.backgroundColor);
        Rect boundsDay = new Rect();
        sampleText = "MO";
        dayPaint .getTextBounds(sampleText, 0, sampleText.length(), boundsDay);
        widthMin = boundsDay.width();
        heightMin = boundsDay.height();
        dayTextWidth= widthMin;

        // The highlight and marker paints copy dayPaint's size and typeface and change only the
        // color.
        dayHighlightPaint=new Paint(dayPaint);
        dayHighlightPaint.setColor(gr.gridColor );

        markerPaint=new Paint(dayPaint);
        markerPaint.setColor(gr.markerColor);
        Rect bounds1 = new Rect();
        String sampleText1 = "0";
         secondsPaint.getTextBounds(sampleText1, 0, sampleText1.length(), bounds1);
        // Half the width of a digit, used as a gap between the minutes and the seconds.
        secWidth= bounds1.width()/2;

        // precision is in seconds; for example, 3 gives a 3000 ms hold.
        longPressDelay=gr.precision*1000;
        refreshCommands();
        pollIntervalMs = gr.timestamp;
        nextTimeToCheckClassItem=getNextTimeToCheck();
        // A selected timer is hidden outside edit mode.
        if (selected & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public void refresh() {
        ChartSettings entry= this.entry;

        if (entry.minValue >= 0) {
            double v0 = ActivityMain.getVariableValue(entry.minValue, entry.maxValue, entry.offsetY, entry.titleStyle, entry.legendStyle);
            if (v0 != value) {
                value = v0;
                if (v0 != 1.65656e-10) {
                    selected = (v0 == entry.scaleY);
                    if (selected & !ActivityMain.editMode) setVisibility(INVISIBLE);
                    else setVisibility(VISIBLE);
                    invalidate();
                }
            }
        }
    }

    @Override
    public void reset() {
        refreshCommands();
        pollIntervalMs = entry.timestamp;
        nextPollMs = 0;
        nextTimeToCheckClassItem=getNextTimeToCheck();
        WeekSchedule pre=getPreviousTimeToCheck();
        if(pre!=null){
            lastEvent = pre.state;
            // A negative type turns off command sending here and in checkTask.
            if (entry.type >= 0) {
                sendCommand();
                invalidate();
            }
        }
    }


    @Override
    public void onAttach() {
        io.deleteProgTimer(entry.index);
        ((RelativeLayout)getParent()).removeView(this);
        checkTask=null;
    }

    @Override
    public void onClick(View v) {
        if(!ActivityMain.editMode) {
            if (longPressDelay == 0) showProgramDialog();
        }
    }


    @Override
    public int getType() {
        return 10000;
    }

    @Override
    public int getServerID() {
        return entry.columns;
    }

    @Override
    public int getDatabaseID() {
        return entry.index;
    }

    @Override
    public boolean hitTest(int column, int value) {
        if(column == entry.columns) {
            entry.columns = -1;
            io.resetProgTimerServer(entry.index);
            if(value==0){
                io.resetProgTimerServer(entry.index);
                return false;
            }
            io.deleteProgTimer(entry.index);
            onAttach();
            return true;
        }
        return false;
    }

    @Override
    public void setViewOrder(int order) {
        // Clears the selected flag when order is 0 or equals the server column.
        if ((order == 0) | (order == entry.columns)) {
            invalidate();
            selected = false;
        }
    }

    @Override
    public int getViewOrder() {
        return entry.offsetX;
    }

    public final ArrayList<Params> commands = new ArrayList<Params>();

    /**
     * Create the command to add to the commands packet
     */
    public final void refreshCommands() {
        // At most one command is kept; selectedIndex 1010 or 1011 leaves the list empty, so
        // getItems returns an empty list.
        commands.clear();
        int div = entry.selectedIndex;
        if ((div ==1010)|(div ==1011) )return;
        Params c = new Params(entry.columns,entry.selectedIndex,entry.type, 1,entry.titleStyle,entry.pointSize,entry.legendStyle);
        commands.add(c);
    }

     public final void sendCommand() {
        ChartSettings gr=entry;
        // lastEvent 1 sends zoomX and any other value sends zoomY; for example, an entry that
        // fires with state 0 sends zoomY.
        double vl=(lastEvent==1)?gr.zoomX:gr.zoomY;
        Params c = new Params(gr.columns, gr.selectedIndex, gr.type, vl,gr.titleStyle,gr.pointSize,gr.legendStyle);
        ActivityMain.sendCommand(c);
    }


    @Override
    public void onDetach() {
        // Clearing checkTask stops the once-per-second loop after its current run.
        checkTask=null;
    }

    /**
     * The entry that fires next, its time field set to the absolute due time in ms, or null when
     * none is scheduled.
     */
    public WeekSchedule nextTimeToCheckClassItem=null;
    /**
     * Orders entries by hour, then minute, then second.
     */
    public static final Comparator<WeekSchedule> COMPARATOR = new Comparator<WeekSchedule>() {
        @Override
        public int compare(WeekSchedule e1, WeekSchedule e2) {
            if (e1.hour > e2.hour) return 1;
            if (e1.hour < e2.hour) return -1;
            if (e1.minute > e2.minute) return 1;
            if (e1.minute < e2.minute) return -1;
            if (e1.second > e2.second) return 1;
            return -1;
        }};

    public static WeekSchedule nextEntryOf(ProgramTimerView progTimer) {
        return progTimer.getNextTimeToCheck();
    }

    /**
     * Finds the earliest entry later today, comparing seconds since midnight. If there is none, it
     * walks forward up to seven days, taking the earliest flagged entry of each day. The chosen
     * entry's time is set to that date and time in ms. It returns null for an empty list or when
     * no day is flagged. For example, at 10:00 with entries at 08:00 and 12:00 for today, it picks
     * 12:00; with only 08:00, it moves on to tomorrow.
     */
    private WeekSchedule getNextTimeToCheck() {
        ChartSettings entrya=entry;
        if(entrya.items.size()==0)return null;
        Calendar calendar = Calendar.getInstance();

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int selectedDay=dayOfWeek-1;
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMin = calendar.get(Calendar.MINUTE);
        int curSec = calendar.get(Calendar.SECOND);
        // Seconds since midnight; for example, 10:30:15 gives 37815.
        long curTime = (curHour * 3600 )+ (curMin*60)+curSec;
        WeekSchedule nextTimeToCheckClassItem = null ;
        // One day in seconds, above any valid time, so the first match always replaces it.
        long selectedTime= 3600*24;

        for (int i = 0; i<entrya.items.size(); i++){
                WeekSchedule current = entrya.items.get(i);
                if(current.days[selectedDay]==1) {
                    long hours = (current.hour * 3600) + (current.minute * 60) + current.second;
                    // The entry must be strictly later than now, so an entry due this very second
                    // is skipped.
                    if ((hours  > curTime) & (hours  < selectedTime )) {
                        nextTimeToCheckClassItem = current;
                        selectedTime = hours;
                    }
                }
           }
        if(selectedTime>=(3600*24))nextTimeToCheckClassItem=null;
       if( nextTimeToCheckClassItem!=null){
                   calendar.set(Calendar.HOUR_OF_DAY, nextTimeToCheckClassItem.hour);
                   calendar.set(Calendar.MINUTE, nextTimeToCheckClassItem.minute);
                int s0=nextTimeToCheckClassItem.second;
                   nextTimeToCheckClassItem.time = CalendarUtils.setAndGetTime(calendar, Calendar.SECOND,s0, Calendar.MILLISECOND, 0);
                   return nextTimeToCheckClassItem;
       }
       // nothing later today: take the earliest entry of the following days
       for (int d = 0; (d < 7) & (nextTimeToCheckClassItem == null); d++){
                       // The calendar advances along with dayOfWeek so the due time lands on that
                       // date; after 7 (Saturday) the index wraps to 1 (Sunday).
                       dayOfWeek++;
                       calendar.add(Calendar.DAY_OF_WEEK, 1);
                       if(dayOfWeek>7)dayOfWeek=1;
                       selectedDay=dayOfWeek-1;
                       nextTimeToCheckClassItem=null;
                       // -1 marks that this day has no match yet.
                       long firstTime=-1;

                       for (int i = 0; i<entrya.items.size(); i++){
                           WeekSchedule current = entrya.items.get(i);
                              if(current.days[selectedDay]==1)  {
                                  long hours=(current.hour*3600)+(current.minute*60)+current.second;
                                  if ((firstTime==-1)||(firstTime>hours)){
                                      nextTimeToCheckClassItem=current;
                                      firstTime=hours;
                                  }
                              }
                           }
                       if(nextTimeToCheckClassItem!=null){
                           calendar.set(Calendar.HOUR_OF_DAY, nextTimeToCheckClassItem.hour);
                           calendar.set(Calendar.MINUTE, nextTimeToCheckClassItem.minute);
                           nextTimeToCheckClassItem.time = CalendarUtils.setAndGetTime(calendar, Calendar.SECOND, nextTimeToCheckClassItem.second, Calendar.MILLISECOND, 0);
                       }
       }
        return nextTimeToCheckClassItem;
    }
    /**
     * Works the opposite way to getNextTimeToCheck: the latest entry earlier today, or else the
     * latest flagged entry walking back up to seven days. reset sends this entry's state.
     */
    private WeekSchedule getPreviousTimeToCheck() {
        ChartSettings entrya=entry;
        if(entrya.items.size()==0)return null;
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int selectedDay=dayOfWeek-1;
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMin = calendar.get(Calendar.MINUTE);
        int curSec = calendar.get(Calendar.SECOND);
        long curTime = (curHour * 3600 )+ curMin*60+curSec;
        long selectedTime=-1;
        WeekSchedule preItem = null ;

           for (int i = 0; i<entrya.items.size(); i++){
                WeekSchedule current = entrya.items.get(i);
                if(current.days[selectedDay]==1) {
                    long hours = (current.hour * 3600) + (current.minute * 60) + current.second;
                    // The entry must be strictly earlier than now; starting at -1 lets an entry at
                    // midnight (0 s) match.
                    if ((hours < curTime) & (hours > selectedTime)) {
                        preItem = current;
                        selectedTime = hours;
                    }
                }
           }
        if(selectedTime<0)preItem=null;
       if( preItem!=null){
           calendar.set(Calendar.HOUR_OF_DAY, preItem.hour);
           calendar.set(Calendar.MINUTE, preItem.minute);
           int s0=preItem.second;
           preItem.time = CalendarUtils.setAndGetTime(calendar, Calendar.SECOND, s0, Calendar.MILLISECOND, 0);
           return preItem;
       }
       // nothing earlier today: take the latest entry of the previous days
       for (int d = 0; (d < 7) & (preItem == null); d++){
               dayOfWeek--;
               calendar.add(Calendar.DAY_OF_WEEK,-1);
               if(dayOfWeek<1)dayOfWeek=7;

               selectedDay=dayOfWeek-1;
               // 24 hours marks that this day has no match yet, since any real time is below it.
               long lastTime=3600*24;
               preItem=null;

               for (int i = 0; i<entrya.items.size(); i++){
                   WeekSchedule current = entrya.items.get(i);
                      if(current.days[selectedDay]==1)  {
                          long hours=(current.hour*3600)+(current.minute*60)+current.second;
                          if ((lastTime==3600*24)||(lastTime<hours)){
                              preItem=current;
                              lastTime=hours;
                          }
                      }
                   }
               if(preItem!=null){
                   calendar.set(Calendar.HOUR_OF_DAY, preItem.hour);
                   calendar.set(Calendar.MINUTE, preItem.minute);
                   preItem.time = CalendarUtils.setAndGetTime(calendar, Calendar.SECOND, preItem.second, Calendar.MILLISECOND, 0);
               }
       }
        return preItem;
    }

    public Runnable checkTask = new Runnable() {
        // Each second, while the timer's server exists, asks getTimeEvent for a due state. When
        // one fires, it records the state, moves on to the next entry and, if type is
        // non-negative, sends the command and redraws.
        @Override
        public void run() {
            Log.d("error",   "========================================= timesec");
                if(ActivityMain.getServer(entry.columns)!= null){
                    Log.d("error",   "=========================================timeSec check time");
                    int v=getTimeEvent();
                    Log.d("error",   "================================timeSec  v="+v);
                    if(v!=-1) {
                        lastEvent=v;
                        // getNextTimeToCheck takes only later entries, so moving on right after
                        // firing keeps the same entry from firing again a second later.
                        nextTimeToCheckClassItem=getNextTimeToCheck();
                        if (entry.type >= 0) {
                            Log.d("error",   "=========================================timeSec sendCommand");
                            sendCommand();
                            invalidate();
                        }
                    }
                }
            // Reposts itself through a new Handler until checkTask is set to null.
            if(checkTask!=null)new Handler().postDelayed(checkTask, 1000);
        }
    };


    /**
     * Returns the state of the pending entry once its due time has passed and today is one of its
     * days, otherwise -1. If the entry is due but today is not flagged, the next entry is
     * recomputed and nothing fires.
     */
    private int  getTimeEvent(){
        Log.d("error",   "=====0 getTimeEvent ");
        int event=-1;
        if((entry.items.size()>0)&(nextTimeToCheckClassItem!=null)){
            long time= System.currentTimeMillis();
            Log.d("error",   "=====1 getTimeEvent ");

            if(time>=nextTimeToCheckClassItem.time){
                Log.d("error",   "=====2 getTimeEvent ");

           Calendar calendar = Calendar.getInstance();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
             Log.d("error",   "=====3 getTimeEvent nextTimeToCheckClassItem.days[dayOfWeek-1]="+nextTimeToCheckClassItem.days[dayOfWeek-1]);
               if(nextTimeToCheckClassItem.days[dayOfWeek-1]==1){
                   event=nextTimeToCheckClassItem.state;
               }else{
                   nextTimeToCheckClassItem=getNextTimeToCheck();
               }
               Log.d("error",   "=====4 getTimeEvent event="+event);
            }
        }
        return event;

     }

}
