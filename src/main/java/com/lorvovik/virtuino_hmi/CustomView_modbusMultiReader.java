/*
 * A panel widget that hands the polling loop one Modbus read request for several registers and
 * redraws when its server disconnects. Its settings, position and server link live in the shared
 * io component, and changes to them are saved through the ClassDatabase controller taken from
 * ActivityMain. Outside edit mode it draws nothing of its own and leaves touches to the base view.
 * In edit mode it draws a frame with address, register count and function code, snaps to the grid
 * while dragged, and opens its settings dialog on a short tap. setSettings must run after the
 * paints exist because it sizes text and rebuilds the request list.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_modbusMultiReader extends CustomView_base implements View.OnClickListener {
        /**
         * An ACTION_UP that comes less than this many milliseconds after ACTION_DOWN counts as a
         * tap and opens the settings dialog.
         */
        private static final int MAX_CLICK_DURATION = 300;
        private float dX, dY;
        /**
         * The touch point inside the view at ACTION_DOWN, kept so the finger's offset from the
         * corner stays the same while dragging.
         */
        private float x0, y0;
        boolean isPushed = false;
        boolean drawFrame = false;
        int DX, DY;
        int textY, textY2;
        Resources res;
        private Context context_;
        Paint paintFrame, paintBorder, paint;
        ClassDatabase controller = null;
        ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
        public ClassComponentIModbusMultiReader io;
        /**
         * Interval added to the poll time after each request; -2000 means read once, after which
         * it becomes -1000, which stops all requests.
         */
        long widgetRefreshTime = 0;
        long nextRefreshTime = 0;
        long startClickTime = 0;

        @SuppressLint("ClickableViewAccessibility")
        public CustomView_modbusMultiReader(Context context, ClassComponentIModbusMultiReader go) {
            super(context);
            super.setClickable(true);
            this.setOnClickListener(this);
            io = go;
            context_ = context;
            controller = ActivityMain.controller;
            res = getResources();
            // go and io are the same object here, so x and y come from one component.
            this.setX((float) go.x);
            this.setY((float) io.y);
            paintFrame = new Paint();
            paintFrame.setColor(Color.parseColor("#FFFFFF"));
            paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
            paintBorder = new Paint();
            paintBorder.setAntiAlias(true);
            paintBorder.setColor(Color.LTGRAY);
            paintBorder.setStrokeWidth(-1);
            paintBorder.setStyle(Paint.Style.STROKE);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.LTGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // Must come after the paints are built, since setSettings calls initPaints, which sets
            // the text size on paint.
            setSettings();
        }

        @Override
        public void setSettings() {
            this.setX((float) io.x);
            this.setY((float) io.y);
            DX = io.sizeX;
            if (DX < 10) DX = 10;
            // The division happens in integers before the cast and uses io.sizeX, not the clamped
            // DX: sizeX 120 gives 30, while sizeX 30 gives 7, which is raised to 10.
            DY = (int) ((float) (io.sizeX / 4));
            if (DY < 10) DY = 10;

            int visibleDX = DX;
            int visibleDY = DY;
            // The layout is never smaller than the app minimum, so a tiny widget stays touchable,
            // while DX and DY still drive the text layout.
            if (visibleDX < ActivityMain.minViewDX)
                visibleDX = ActivityMain.minViewDX;
            if (visibleDY < ActivityMain.minViewDY)
                visibleDY = ActivityMain.minViewDY;
            this.setLayoutParams(new RelativeLayout.LayoutParams(visibleDX, visibleDY));
            if (visibleDX != ActivityMain.minViewDX && visibleDY != ActivityMain.minViewDY) {
                drawFrame = false;
            } else drawFrame = true;
            initPaints();
            // Copying the configured refresh time again re-arms a read-once widget whenever its
            // settings are applied.
            widgetRefreshTime = io.refreshTime;
            initInfoCommandList();
        }

        public void initPaints() {
            // With DY 30 the text size is about 8.57 px.
            paint.setTextSize((float) (DY / 3.5));
            textY = DY / 3;
            Paint.FontMetrics myFontMetrics = paint.getFontMetrics();
            // ascent is negative, so the sum is usually negative and subtracting half of it moves
            // the baseline down to centre each line near DY/3 and 3DY/4; with ascent -8 and
            // descent 2, textY = 10 + 3 = 13.
            float txtHeight = myFontMetrics.descent + myFontMetrics.ascent;
            textY -= (int) (txtHeight / 2);
            textY2 = DY * 3 / 4;
            textY2 -= (int) (txtHeight / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if(ActivityMain.editMode){
                // The selected widget is compared by its index among the parent's children and
                // drawn with a red frame, the others with a white frame.
                int widgetIndex=((RelativeLayout)getParent()).indexOfChild(this);
                if (ActivityMain.selectedView==widgetIndex){
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                }
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));

                canvas.drawLine(0,0,getWidth(),0,paintFrame);//upper
                canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);//right vertical
                canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);//lower
                canvas.drawLine(0,0,0,getHeight(),paintFrame);//left vertical

                canvas.drawText("Multiple Reader",getWidth()/2,textY,paint);
                String txt="adr:"+io.pin;
                txt+=" c:"+io.registersCount;
                txt+=" FC:"+io.functionID;
                canvas.drawText(txt,getWidth()/2,textY2,paint);


            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (ActivityMain.editMode) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startClickTime= Calendar.getInstance().getTimeInMillis();
                        if (!isPushed) {
                            isPushed = true;
                        }
                        x0 = event.getX();
                        y0 = event.getY();
                        ActivityMain.setSelectedView((CustomView_base) this);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement is ignored until startMoveDelay has passed since the press, so
                        // a quick tap does not shift the widget.
                        if(Calendar.getInstance().getTimeInMillis()-startClickTime>  startMoveDelay ) {
                            // New left edge is the current X plus how far the finger moved from
                            // where it went down.
                            dX = this.getX() + event.getX() - x0;
                            dY = this.getY() + event.getY() - y0;
                            // The cast truncates, so with gridSize 10 a position of 57 snaps to
                            // 50.
                            dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                            dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                            if (dX < 0) dX = 0;
                            // Past the right edge, the widget is placed as far right as fits,
                            // rounded down to a grid step.
                            if (dX + getWidth() > ((View) this.getParent()).getWidth())
                                dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                            if (dY < 0) dY = 0;
                            // io follows the drag at once, but the database is only written on
                            // release.
                            io.x = dX;
                            io.y = dY;
                            this.animate().x(dX).y(dY).setDuration(0).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        ActivityMain.reCalculatePanelHeight(-1);
                        // The position is stored on every release, taps included.
                        controller.updateModdbusMultiReaderPosition(io.ID, this.getX(), this.getY());
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            isPushed = false;
                            new Class_IO_settings(context_).showDialogModbusMultiReaderSettings(this);
                        }
                        isPushed = false;
                        break;

                    default:
                        break;
                }
                // Stops the parent from taking over the gesture, so a drag is not lost partway
                // through.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }

        @Override
        public void onConnect() {
            // Rebuilding the request and resetting the interval lets a read-once widget read again
            // after each connection.
            initInfoCommandList();
            widgetRefreshTime = io.refreshTime;
        }

        @Override
        public void onDisconnect(int serverID) {
            // A serverID of 0 or this widget's own server triggers a redraw.
            if (serverID == 0 || serverID == io.serverID) {
                invalidate();
            }
        }

        @Override
        public void onDelete() {
            controller.deleteModdbusMultiReader(io.ID);
            ((RelativeLayout) this.getParent()).removeView(this);
        }

        private void initInfoCommandList() {
            infoCommandList.clear();
            // A memory-mode pin leaves the list empty, so polling returns an empty list for this
            // widget.
            if (io.pinMode == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) return;
            // The count argument is 1; the number of registers to read is carried separately in
            // multipleRegisters.
            ClassCommandMini infoCommand = new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID);
            infoCommand.multipleRegisters = io.registersCount;
            infoCommandList.add(infoCommand);
        }

        @Override
        public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int phoneStatus, long time) {
            if (serverID != io.serverID) return null;
            if (widgetRefreshTime == -1000) return null;
            // With interval 1000, a call at time 5000 against next 0 returns the list and sets
            // next to 6000, and a call at 5500 gets null. With -2000, next becomes time - 2000 and
            // the interval becomes -1000, so every later call returns null.
            if (time > nextRefreshTime) {
                nextRefreshTime = time + widgetRefreshTime;
                if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
                return infoCommandList;
            } else return null;
        }

        @Override
        public boolean clearServer(int serverID, int action) {
            if (serverID == io.serverID) {
                // The widget is detached in memory before the database is told.
                io.serverID = -1;
                controller.clearModdbusMultiReaderServerID(io.ID);
                // Action 0 keeps the widget with no server; any other action removes its record
                // and its view, and true is returned only in that case.
                if (action == 0) { //clear server
                    controller.clearModdbusMultiReaderServerID(io.ID);
                    return false;
                } else { //delete
                    controller.deleteModdbusMultiReader(io.ID);
                    // onDelete also takes the view out of its parent layout.
                    this.onDelete();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void lifePulse() {
        }

        @Override
        public void saveToPanel(ClassDatabase controller) {
            controller.insertModdbusMultiReader(io);
        }

        @Override
        public View cloneOfWidget(ClassDatabase controller, int panelID, int replacingNewServeID, int replacingOldServerID) {
            try {
                // The clone gets the target panel's ID before it is stored.
                ClassComponentIModbusMultiReader newio = (ClassComponentIModbusMultiReader) io.clone();
                newio.panelID = panelID;
                //if replace values are valid change the serverID in ModbusMultiReader
                boolean replaceClones = replacingOldServerID != replacingNewServeID;
                boolean replaceOldIDExists = replacingOldServerID > 0;
                boolean replaceNewIDExists = replacingNewServeID > 0;
                // The server is remapped only when both IDs are positive and differ, and only if
                // the clone used the old one; with old 3 and new 5, a clone on server 3 moves to 5
                // and one on server 4 stays.
                if (replaceClones & replaceOldIDExists & replaceNewIDExists) {
                    if (newio.serverID == replacingOldServerID) {
                        newio.serverID = replacingNewServeID;
                    }
                }

                // Only a positive row ID yields a new view; otherwise, or if cloning fails, null
                // is returned.
                long newDatabaseID = controller.insertModdbusMultiReader(newio);
                if (newDatabaseID > 0) {
                    newio.ID = (int) newDatabaseID;
                    return new CustomView_modbusMultiReader(context_, newio);
                }
            } catch (CloneNotSupportedException e) {

            }
            return null;
        }

        @Override
        public void setViewOrder(int order, ClassDatabase controller) {
            // The order is kept in io and in the database so they stay in step.
            io.viewOrder = order;
            controller.updateModdbusMultiReader_viewOrder(io.ID, io.viewOrder);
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
            // Opens the same dialog as a short tap in edit mode.
            new Class_IO_settings(context_).showDialogModbusMultiReaderSettings(this);

        }

        @Override
        public int getType() {
            return 60000;
        }

}
