/*
 * Draws and drives a rotary selector widget on an HMI panel, backed by a RotarySwitch settings
 * record and a list of RotarySwitchItem positions loaded from the database. onUpdate runs from the
 * constructor and after edits; it sizes the view, picks the background and knob images, converts
 * angles and loads the positions, and onDraw then rotates the knob to currentIndex. Outside edit
 * mode a drag turns the knob, and release sends the chosen position's commands through
 * ActivityMain. Meanwhile refresh reads live pin values back to move the knob and to apply the
 * disable and hide states. In edit mode touches instead move the view on a grid and save x/y, and
 * a short tap opens the item editor; getItems hands pendingCommands to a server poller at a rate
 * set by pollState.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class RotarySwitchView extends HmiWidget {

    public final Context context;
    public final ClassDatabase dbHelper;
    public final RotarySwitch settings;

    public float touchDownX;
    public float touchDownY;
    public float dragX;
    public float dragY;
    public final Bitmap overlayBitmap;
    public final Paint strokePaint;
    public int widthPx;
    public int heightPx;
    public Bitmap knobBitmap;
    public float centerX;
    public float centerY;
    public float knobWidth;
    public float knobHeight;
    public float knobLeft;
    public float knobTop;
    /**
     * Last reading of the disable/hide pin; refresh acts only when a new reading differs from it.
     */
    public double lastValue;
    /**
     * Committed position index, set on release or when refresh finds a matching live value.
     */
    public int selectedIndex;
    /**
     * Fractional knob position in steps, kept between 0 and stepCount - 1 while dragging; onDraw
     * rotates by this value.
     */
    public double currentIndex;
    public int stepCount;
    public float startAngle;
    public float angleRange;
    public double lastRounded;
    /**
     * True from a touch-down inside the knob rectangle until release; while set, refresh leaves
     * the knob alone.
     */
    public boolean rotating;
    public float startTouchAngle;
    /**
     * Sign of the previous move's angle change (+1 or -1, 0 before any move); a move turns the
     * knob only when its sign repeats.
     */
    public float motionDirection;
    public boolean dragging;
    /**
     * Set when the disable pin equals disableValue; touches then skip the knob logic.
     */
    public boolean atDefault;
    public ArrayList<RotarySwitchItem> positions;
    public long touchStartTime;
    /**
     * Interval added to the poll time to get nextPollTime, reloaded from refreshInterval by reset
     * and onUpdate.
     */
    public long pollState;
    public long nextPollTime;
    public float angleSpanRad;
    /**
     * Commands returned to the poller by getItems and rebuilt by buildCommands.
     */
    public final ArrayList<Params> pendingCommands;

    /**
     * Sets defaults (two steps over 240°, with 4.186 close to that span in radians) that onUpdate
     * then replaces from the settings; onUpdate runs last because it needs context, dbHelper and
     * settings assigned.
     */
    public RotarySwitchView( Context context, RotarySwitch settings ) {
        super(context);
        this.currentIndex = 0.0d;
        this.lastValue = 0.0d;
        this.selectedIndex = 0;
        this.stepCount = 2;
        this.positions = new ArrayList<>();
        this.pendingCommands = new ArrayList<>();
        this.pollState = 0L;
        this.nextPollTime = 0L;
        this.dragging = false;
        this.atDefault = false;
        this.startAngle = 0.0f;
        this.angleRange = 240.0f;
        this.angleSpanRad = 4.186f;
        this.touchStartTime = 0L;
        this.rotating = false;
        this.startTouchAngle = 0.0f;
        this.lastRounded = 0.0d;
        this.setClickable(true);
        this.setOnClickListener(this);
        this.context = context;
        this.dbHelper = new ClassDatabase(context);
        this.settings = settings;
        this.setX((float) settings.posX);
        this.setY((float) settings.posY);
        this.overlayBitmap = ActivityMain.noServerIcon;
        this.strokePaint = new Paint();
        this.strokePaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.borderWidth));
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.parseColor("#FFFFFF"));
        this.onUpdate();
    }

    @Override
    public final View createPanel( int panel, ClassDatabase db ) {
        try {
            RotarySwitch newSettings = (RotarySwitch)settings.clone();
            newSettings.panelId = panel;
            final long newId = db.insertRotarySwitch(newSettings);
            if ( newId > 0L ) {
                newSettings.id = (int)newId;
                return new RotarySwitchView( context, newSettings );
            }
        } catch ( final CloneNotSupportedException ex ) {}
        return null;
    }

    /**
     * Rebuilds pendingCommands and restarts polling at the configured interval, undoing the stop
     * left after a one-shot poll.
     */
    @Override
    public final void reset() {
        this.buildCommands();
        this.pollState = this.settings.refreshInterval;
    }

    /**
     * Returns pendingCommands only to the matching server and only once reserved passes
     * nextPollTime; every other call gets null.
     */
    @Override
    public final ArrayList getItems( final int serverId, final long reserved ) {
        // -1000 stops polling, -2000 polls only once
        if ( serverId == this.settings.serverId && this.pollState != -1000L && reserved > this.nextPollTime ) {
            // Schedules the next hand-out: with reserved 5000 and pollState 1000, later calls
            // return null until reserved exceeds 6000.
            this.nextPollTime = reserved + this.pollState;
            if ( this.pollState == -2000L ) {
                this.pollState = -1000L;
            }
            return this.pendingCommands;
        }
        return null;
    }

    @Override
    public final int getServerID() {
        return this.settings.serverId;
    }

    /**
     * When the given server id is this switch's, unlinks it (serverId becomes -1 and the row is
     * detached). Action 0 keeps the widget; any other action deletes its row and images, removes
     * the view and returns true.
     */
    @Override
    public final boolean hitTest( final int serverId, final int action ) {
        if ( serverId == this.settings.serverId ) {
            this.settings.serverId = -1;
            this.dbHelper.detachServer(this.settings.id);
            if ( action == 0 ) {
                this.dbHelper.detachServer(this.settings.id);
            } else {
                this.dbHelper.deleteRotarySwitch( this.settings.id, this.settings.backgroundImageId, this.settings.knobImageId );
                this.onAttach();
                return true;
            }
        }
        return false;
    }

    /**
     * Syncs the knob and the disable/hide state with live values; skipped while the user is
     * rotating so readings don't fight the drag.
     */
    @Override
    public final void refresh() {
        if ( !this.rotating ) {
            int matchedIndex = -1;
            int currentIndex = this.selectedIndex;
            // Mode 0 compares one shared pin reading to each position's value, while other modes
            // read each position's own pin. The first equal position wins, and no match leaves the
            // knob where it is.
            if ( this.settings.commandMode == 0 ) {
                double val = ActivityMain.readValue( this.settings.pinMode, this.settings.pin, this.settings.serverId, this.settings.valueFormat, this.settings.valueOption );
                for ( int step = 0; step < this.stepCount; ++step ) {
                    if ( val == this.positions.get(step).value ) {
                        matchedIndex = step;
                        break;
                    }
                }
            } else {
                for ( int step = 0; step < this.stepCount; ++step ) {
                    final RotarySwitchItem item = this.positions.get(step);
                    double val = ActivityMain.readValue( item.pinMode, item.pin, item.serverId, item.valueFormat, item.valueOption );
                    if ( val == item.value ) {
                        matchedIndex = step;
                        break;
                    }
                }
            }
            // Both the committed and the drawn index jump to the match, so the knob snaps there
            // without animation.
            if ( matchedIndex != -1 && currentIndex != matchedIndex ) {
                this.selectedIndex = matchedIndex;
                this.currentIndex = matchedIndex;
                this.invalidate();
            }
            double val2 = ActivityMain.readValue( this.settings.disablePinMode, this.settings.disablePin, this.settings.disableServerId, -1, 0 );
            if ( this.lastValue != val2 ) {
                // A reading equal to this constant leaves the disable and visibility states
                // unchanged, though lastValue is still updated.
                if ( val2 != 1.65656E-10) {
                    this.atDefault = ( val2 == this.settings.disableValue );
                    // selected, inherited from HmiWidget, holds the hidden state; edit mode keeps
                    // the widget visible so it can still be edited.
                    this.selected = ( val2 == this.settings.hideValue );
                    if ( this.selected & !ActivityMain.editMode ) {
                        this.setVisibility(View.INVISIBLE);
                    } else {
                        this.setVisibility(View.VISIBLE);
                    }
                    this.invalidate();
                }
                this.lastValue = val2;
            }
        }
    }

    /**
     * Draws the knob rotated about its center, the no-server icon when no server is linked, and in
     * edit mode a border that is red for the selected view and white otherwise; drawing errors are
     * swallowed.
     */
    @Override
    public final void onDraw( final Canvas canvas ) {
        super.onDraw(canvas);
        canvas.translate(0.0f, 0.0f);
        try {
            if ( this.selectedIndex < 0 ) {
                this.selectedIndex = 0;
            }
            canvas.translate(this.centerX, this.centerY);
            canvas.save();
            // Fractional positions within a quarter step of a whole index are drawn at that index,
            // e.g. 2.2 draws as 2 but 2.3 draws as 2.3.
            double index = this.currentIndex;
            final double fraction = index - (int) Math.round(index);
            // snap to the nearest step when the knob is close to it
            if ( fraction > 0.0 & fraction < 0.25 ) {
                index = (int)Math.round(index);
            } else if ( fraction < 0.0 & fraction > -0.25 ) {
                index = (int)Math.round(index);
            }
            final double spanDeg = this.angleRange;
            // The angle is index/(stepCount-1) of the span plus startAngle: with 4 steps over 240°
            // and index 2 the knob turns 160° past startAngle, and a single step stays at
            // startAngle.
            canvas.rotate((float)(this.stepCount > 1 ? index / ( this.stepCount - 1 ) * spanDeg : 0.0) + this.startAngle);
            if ( this.knobBitmap != null ) {
                canvas.drawBitmap(this.knobBitmap, -this.knobBitmap.getWidth() / 2, -this.knobBitmap.getHeight() / 2, this.strokePaint);
            }
            canvas.restore();
            // The canvas is still translated to the knob center here, so the icon's top-left
            // corner lands on that center.
            if ( this.settings.serverId < 1 ) {
                canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, null);
            }
            if ( ActivityMain.editMode ) {
                // Undoes the knob-center translation so the border lines use view coordinates.
                canvas.translate(-this.centerX, -this.centerY);
                final int g = ( (RelativeLayout) this.getParent() ).indexOfChild(this);
                if ( ActivityMain.selectedView == g ) {
                    this.strokePaint.setColor(Color.parseColor("#FF0000"));
                } else {
                    this.strokePaint.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0.0f, 0.0f, (float)this.getWidth(), 0.0f, this.strokePaint);
                canvas.drawLine((float)( this.getWidth() - 1 ), 0.0f, (float)( this.getWidth() - 1 ), (float)( this.getHeight() - 1 ), this.strokePaint);
                canvas.drawLine(0.0f, (float)( this.getHeight() - 1 ), (float)( this.getWidth() - 1 ), (float)( this.getHeight() - 1 ), this.strokePaint);
                canvas.drawLine(0.0f, 0.0f, 0.0f, (float)this.getHeight(), this.strokePaint);
            }
        } catch ( Exception ex ) {}
    }

    /**
     * In edit mode every touch is consumed to move or edit the widget; otherwise touches inside
     * the knob rectangle turn the knob, and release commits the nearest position.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        float intersection;
        double currentAngle;
        if ( ActivityMain.editMode ) {
        switch ( event.getAction() ) {
            case 0: {
                // The press time later decides between a drag (held over 300 ms) and a tap
                // (released within 300 ms).
                this.touchStartTime = Calendar.getInstance().getTimeInMillis();
                if(!this.dragging){
                    this.dragging = true;
                }
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                ActivityMain.setSelectedView(this);
                break;
            }
            case 2: {
                final long timeInMillis = Calendar.getInstance().getTimeInMillis();
                // Moves only after 300 ms, so a quick tap doesn't shift the widget.
                if ( timeInMillis - this.touchStartTime > 300L ) {
                    this.dragX = this.getX() + event.getX() - this.touchDownX;
                    this.dragY = this.getY() + event.getY() - this.touchDownY;
                    // Snaps down to the grid by integer division: with gridSize 10, 47.5 becomes
                    // 40.
                    this.dragX = (float)((int)( this.dragX / ActivityMain.gridSize ) * ActivityMain.gridSize);
                    this.dragY = (float)((int)( this.dragY / ActivityMain.gridSize ) * ActivityMain.gridSize);
                    if ( this.dragX < 0.0f ) {
                        this.dragX = 0.0f;
                    }
                    // Keeps the right edge inside the parent, rounding that limit down to the grid
                    // as well.
                    if ( this.dragX + this.getWidth() > ( (View) this.getParent() ).getWidth() ) {
                        this.dragX = (float)((( (View) this.getParent() ).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize);
                    }
                    if ( this.dragY < 0.0f ) {
                        this.dragY = 0.0f;
                    }
                    this.settings.posX = this.dragX;
                    this.settings.posY = this.dragY;
                    // A zero-duration animation moves the view immediately.
                    this.animate().x(this.dragX).y(this.dragY).setDuration(0L);
                    break;
                }
                break;
            }
            case 1: {
                ActivityMain.onViewMoved(-1);
                final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                final ContentValues values = new ContentValues();
                // The position is saved on every release, whether or not the widget moved.
                values.put( "x", (double) this.getX() );
                values.put( "y", (double) this.getY() );
                writableDatabase.update( "rotarySwitch", values, "ID = ?", new String[] { String.valueOf(this.settings.id) } );
                writableDatabase.close();
                final long n = Calendar.getInstance().getTimeInMillis() - this.touchStartTime;
                this.dragging = false;
                // A release within 300 ms counts as a tap and opens the editor, if editing is
                // allowed.
                if ( n < 300L && AppUtils.isEditorAllowed()) {
                    final ItemEditor itemEditor = new ItemEditor(this.context);
                    itemEditor.edit(this);
                    break;
                }
                break;
            }
        }
        // Stops the parent from intercepting, so it does not scroll or take over the gesture.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

        // A disabled switch ignores rotation and falls back to default view handling.
        if (atDefault) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case 0: {
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                // Rotation starts only if the press is inside the knob rectangle computed in
                // onUpdate.
                if (this.touchDownX >= this.knobLeft && this.touchDownX <= this.knobLeft + this.knobWidth && this.touchDownY >= this.knobTop && this.touchDownY <= this.knobTop + this.knobHeight) {
                    this.touchStartTime = Calendar.getInstance().getTimeInMillis();
                    // atan2 with y negated gives the usual counter-clockwise angle. Adding about
                    // π/2, or 5π/2 below -π/2, maps it to 0..2π measured from straight down; e.g.
                    // a touch right of center gives 1.57 and one above gives 3.14.
                    intersection = (float) Math.atan2((event.getY() - this.centerY) * -1.0, event.getX() - this.centerX);
                    if (intersection > -1.57d) {
                        currentAngle = intersection + 1.57d;
                        this.startTouchAngle = (float) currentAngle;
                    } else {
                        currentAngle = intersection + 7.85d;
                        this.startTouchAngle = (float) currentAngle;
                    }
                    this.rotating = true;
                }
                // lastRounded starts each gesture from the current position.
                this.lastRounded = this.currentIndex;
                break;
            }
            case 2: {
                if (!this.rotating) {
                    return super.onTouchEvent(event);
                }
                intersection = (float) Math.atan2((event.getY() - this.centerY) * -1.0, event.getX() - this.centerX);
                if (intersection > -1.57d) {
                    currentAngle = intersection + 1.57d;
                } else {
                    currentAngle = intersection + 7.85d;
                }
                // Clockwise motion lowers the angle, so delta is positive and the index rises,
                // matching the clockwise canvas rotation in onDraw.
                float delta = this.startTouchAngle - ((float) currentAngle);
                // A move changes the index only when its direction matches the previous move, so
                // the first move and each reversal only record direction.
                if ((delta < 0.0f & this.motionDirection < 0.0f) || (delta > 0.0f & this.motionDirection > 0.0f)) {
                    // The step change is stepCount / angleSpanRad per radian: with 4 steps over
                    // 240° (4.189 rad), a delta of 0.1 adds about 0.095.
                    this.currentIndex = (float) (this.currentIndex + this.stepCount / this.angleSpanRad * delta);
                }
                // Clamped to 0..stepCount-1 so onDraw and the release lookup stay in range.
                if (this.currentIndex < 0.0d) {
                    this.currentIndex = 0.0d;
                } else if (this.currentIndex >= ((double)this.stepCount - 1)) {
                    this.currentIndex = (double)this.stepCount - 1;
                }
                // The start angle follows the finger, so each move adds only its own delta.
                this.startTouchAngle = (float) currentAngle;
                if (delta < 0.0f) {
                    this.motionDirection = -1.0f;
                } else {
                    this.motionDirection = 1.0f;
                }
                this.invalidate();
                double rounded = (int)Math.round(this.currentIndex);
                if (rounded != lastRounded) {
                    lastRounded = rounded;
                }
                this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case 1: {
                if (!this.rotating) {
                    return super.onTouchEvent(event);
                }
                // Release commits the nearest whole position: 1.6 becomes 2.
                this.currentIndex = Math.round(this.currentIndex);
                this.invalidate();
                this.selectedIndex = (int)this.currentIndex;
                boolean flag = false;
                // Guards the positions lookup against an index outside 0..stepCount-1.
                if ((this.selectedIndex < 0) == false & (this.selectedIndex < this.stepCount) == true) {
                    flag = true;
                }
                if (flag) {
                    double targetValue = positions.get(selectedIndex).value;
                    // Mode 0 writes the chosen position's value to the switch's own pin. Other
                    // modes write value to the chosen position's pin and releaseValue to every
                    // other position's pin.
                    if (this.settings.commandMode == 0) {
                        ActivityMain.sendCommand(new Params( this.settings.serverId, this.settings.pinMode, this.settings.pin, targetValue, this.settings.valueFormat, this.settings.commandOption, this.settings.valueOption));
                    } else {
                        for (int p = 0; p < this.stepCount; ++p) {
                            RotarySwitchItem pos = this.positions.get(p);
                            if (p == selectedIndex) {
                                ActivityMain.sendCommand(new Params( pos.serverId, pos.pinMode, pos.pin, pos.value, pos.valueFormat, pos.commandOption, pos.valueOption));
                            } else {
                                ActivityMain.sendCommand(new Params( pos.serverId, pos.pinMode, pos.pin, pos.releaseValue, pos.valueFormat, pos.commandOption, pos.valueOption));
                            }
                        }
                    }
                }
                // ClearFlagTask is posted to run 200 ms later on this thread's Looper.
                ClearFlagTask task = new ClearFlagTask(this);
                new Handler().postDelayed(task, 200);
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Inserts the current settings as a database row; the returned id is not kept.
     */
    @Override
    public final void bindData( final ClassDatabase dbHelper ) {
        dbHelper.insertRotarySwitch(this.settings);
    }

    /**
     * Builds a dial background of widthPx by heightPx: the scaled background resource plus one
     * dark-grey dot per position, spread from startAngle over angleRange. If the bitmap can't be
     * allocated, it resets the layout to the default size and returns null.
     */
    public final Bitmap getbackground() {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(this.widthPx, this.heightPx, Bitmap.Config.ARGB_8888);
        }
        catch(OutOfMemoryError e1){
            this.setLayoutParams(new RelativeLayout.LayoutParams( ActivityMain.defaultViewWidth, ActivityMain.defaultViewHeight));
            return null;
        }

        // The per-dot angle is truncated to whole degrees: 240° over 4 positions gives 80°.
        int stepAngle = (int) (settings.angleRange / (settings.positionData.size() - 1));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        Canvas canvas = new Canvas(bitmap);
        Bitmap bitmapBackground = BitmapFactory.decodeResource( this.getResources(), ClassImages.getRotaryButtonBackground[this.settings.backgroundStyle] );
         try {
            if ( bitmapBackground != null ) {
                // If scaling runs out of memory, the dots are drawn without the background image.
                bitmapBackground = Bitmap.createScaledBitmap( bitmapBackground, this.widthPx, this.heightPx, false );
            }
        }
        catch( OutOfMemoryError e ){
            bitmapBackground = null;
        }

        if ( bitmapBackground != null ) {
            canvas.drawBitmap(bitmapBackground, 0, 0,paint);
        }
        canvas.translate(this.widthPx / 2, this.heightPx / 2);
        canvas.save();
        // Dots of radius widthPx/40 (5 px for width 200) sit just inside the top edge, 4% of the
        // height down plus one radius, and rotating about the center spreads them around the dial.
        double y = -this.heightPx / 2 + this.heightPx * 0.04;
        canvas.rotate((float)this.settings.startAngle );
        int bulletLength = this.widthPx / 40;
        for ( int i = 0; i < this.settings.positionData.size(); i++ ) {
           canvas.drawCircle( 0, (float)y + bulletLength, bulletLength, paint);
           canvas.rotate( stepAngle );
        }

        canvas.restore();
        return bitmap;
    }

    /**
     * Applies the settings to layout and drawing state; it must run after any settings change,
     * because onDraw and touch handling read only the fields set here.
     */
    @Override
    public final void onUpdate() {
        this.setX( (float) this.settings.posX );
        this.setY( (float) this.settings.posY );
        final Resources resources = this.getResources();
        this.dbHelper.getServer( this.settings.serverId );
        this.widthPx = this.settings.width;
        this.heightPx = this.settings.height;
        // The layout size is at least the app minimums, while drawing uses the configured widthPx
        // and heightPx.
        final int layoutWidth = this.widthPx < ActivityMain.minViewWidth ? ActivityMain.minViewWidth : this.widthPx;
        final int layoutHeight = this.heightPx < ActivityMain.minViewHeight ? ActivityMain.minViewHeight : this.heightPx;
        this.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));

        Drawable backgroundDrawable = null;
        // Style 10000 loads the background image by backgroundImageId from the database, style 5
        // draws the generated dial, styles 1 to 4 use a bundled resource, and any other style
        // leaves no background.
        if ( this.settings.backgroundStyle != 10000 ) {
            if(this.settings.backgroundStyle == 5){
                Bitmap rotaryB = this.getbackground();
                backgroundDrawable = new BitmapDrawable(getResources(), rotaryB);
                this.setBackground(backgroundDrawable);
            } else {
                if (((this.settings.backgroundStyle > 0) & (this.settings.backgroundStyle < 6))) {
                   backgroundDrawable = getResources().getDrawable(ClassImages.getRotaryButtonBackground[this.settings.backgroundStyle]);
                }
                this.setBackground(backgroundDrawable);
            }
        } else {

            try {
                backgroundDrawable = this.dbHelper.getImageDrawable(this.settings.backgroundImageId, this.widthPx, this.heightPx);
            }
            catch(Exception e1){
                backgroundDrawable = null;
            }

            this.setBackground(backgroundDrawable);
        }
        this.settings.knobBitmap = null;
        if ( this.settings.knobStyle != 10000 ) {
            int backgroundToUse = this.settings.knobStyle;
            // Bundled knob styles are limited to 0..3, and out-of-range values fall back to 0;
            // style 10000 loads the image by knobImageId instead.
            if ( ( backgroundToUse < 0 ) || ( backgroundToUse >= 4 ) ) {
                backgroundToUse = 0;
            }
            try {
                this.settings.knobBitmap = BitmapFactory.decodeResource( resources, ClassImages.rotaryButton[backgroundToUse] );
            }catch( OutOfMemoryError error ){
                this.settings.knobBitmap = null;
            }
        } else {
            this.settings.knobBitmap = this.dbHelper.getImageBitmap(this.settings.knobImageId);
        }
        this.knobBitmap = this.settings.knobBitmap;
        // Knob width is a fraction of the view width, and its height keeps the image's aspect:
        // width 200 with knobSize 0.5 gives 100, and an 80×120 image then gives height 150.
        this.knobWidth = (float) (this.settings.knobSize * this.widthPx);
        this.knobHeight = this.knobWidth;
        if ( this.knobBitmap != null ) {
            int knobBitmapWidth = this.knobBitmap.getWidth();
            int knobBitmapHeight = this.knobBitmap.getHeight();
            float aspectRatio = (float) knobBitmapHeight / knobBitmapWidth;
            if ( ( knobBitmapWidth > 0 ) & ( knobBitmapHeight > 0 ) ) {
                this.knobHeight = (int)( aspectRatio * this.knobWidth );
            }
        }
        // The knob rectangle, used for hit testing, is centered on knobCenterX/Y, given as
        // fractions of the view size.
        this.knobLeft = (float) (this.settings.knobCenterX * this.widthPx) - this.knobWidth / 2.0f;
        this.knobTop = (float) (this.settings.knobCenterY * this.heightPx) - this.knobHeight / 2.0f;
        // Keeps both sizes at least 1 px so scaling gets positive dimensions.
        if ( this.knobWidth < 1.0f ) {
            this.knobWidth = 1.0f;
        }
        if ( this.knobHeight < 1.0f ) {
            this.knobHeight = 1.0f;
        }
        if ( this.knobBitmap != null ) {
            try {
                this.knobBitmap = Bitmap.createScaledBitmap( this.knobBitmap, (int)this.knobWidth, (int)this.knobHeight, false );
            } catch ( OutOfMemoryError e ) {
                this.knobBitmap = null;
            }
        }
        this.centerX = (float) (this.settings.knobCenterX * this.widthPx);
        this.centerY = (float) (this.settings.knobCenterY * this.heightPx);
        this.startAngle = (float)this.settings.startAngle;
        this.angleRange = (float) this.settings.angleRange;
        // Touch math works in radians: 240° becomes about 4.189.
        this.angleSpanRad = (float)(this.angleRange * 3.141592653589793 / 180.0);
        AppUtils.dpToPx(20);
        AppUtils.dpToPx(20);
        // pendingCommands and pollState are refreshed here just as in reset.
        this.buildCommands();
        this.pollState = this.settings.refreshInterval;
        // An empty position list gets one default item, so stepCount is at least 1 and refresh and
        // release can index position 0.
        this.positions = this.dbHelper.getRotarySwitchItems(this.settings.positionData);
        if ( this.positions.size() == 0 ) {
            this.positions.add( new RotarySwitchItem() );
        }
        this.stepCount = this.positions.size();
        if ( this.selected & !ActivityMain.editMode ) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes this switch's row and images and removes it from its layout; exceptions, such as
     * having no parent, are ignored.
     */
    @Override
    public final void onAttach() {
        try {
            this.dbHelper.deleteRotarySwitch( this.settings.id, this.settings.backgroundImageId, this.settings.knobImageId );
            ( (RelativeLayout) this.getParent() ).removeView( (View) this );
        } catch ( Exception ex ) {}
    }

    /**
     * Opens the item editor for this view.
     */
    @Override
    public final void onDestroy() {
        new ItemEditor(this.context).edit(this);
    }

    @Override
    public final int getType() {
        return 9001;
    }

    @Override
    public final int getDatabaseID() {
        return this.settings.id;
    }

    @Override
    public int getViewOrder() {
        return this.settings.viewOrder;
    }

    /**
     * Stores the new view order in the settings and in this switch's database row; a failed update
     * is ignored and the database is still closed.
     */
    @Override
    public final void setValue( final int viewOrder, final ClassDatabase dbHelper ) {
        this.settings.viewOrder = viewOrder;
        final int databaseID = this.settings.id;
        final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put( "viewOrder", viewOrder );

        try {
            writableDatabase.update( "rotarySwitch", values, "ID = ?", new String[] { String.valueOf(databaseID) } );
        }
        catch ( Exception ex ) {}
        writableDatabase.close();
    }

    /**
     * Replaces pendingCommands with a single command for the switch's pin carrying value 1, or
     * leaves it empty for pin modes 1010 and 1011.
     */
    public final void buildCommands() {
        this.pendingCommands.clear();
        if ( this.settings.pinMode == 1010 || this.settings.pinMode == 1011 ) {
            return;
        }
        this.pendingCommands.add( new Params( this.settings.serverId, this.settings.pinMode, this.settings.pin, 1, this.settings.valueFormat, this.settings.commandOption, this.settings.valueOption ) );
    }
}
