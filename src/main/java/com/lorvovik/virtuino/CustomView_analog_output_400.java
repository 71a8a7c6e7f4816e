/*
 * Draws and drives one analog output widget on a panel in one of three forms picked by io.type: a
 * vertical regulator with an optional scale and lit segment bar (0), a horizontal slider (1) or a
 * rotary knob (2). setSettings picks theme bitmaps from io.border and io.type and derives every
 * pixel size from io.sizeX. It then builds the cached background through getbackground, which also
 * creates the Paint objects that onDraw draws with, so setSettings must run before the first draw.
 * In run mode, touches move the thumb, turn its position into a value between io.startValue and
 * io.endValue and pass it to sendCommand, while lifePulse pulls the pin value back between drags.
 * In edit mode, touches drag the view on a grid, store its position and open the settings dialog
 * on a short tap.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All geometry lives in fields that setSettings recomputes; onDraw, onTouchEvent, lifePulse and
 * the set-value dialog all read and write the one shared analogValue.
 */
public class CustomView_analog_output_400 extends CustomView_base implements View.OnClickListener {
    /**
     * Stored settings record of this widget: position, size, range, pin, server and theme are read
     * from it, and edit-mode dragging and setViewOrder write x, y and viewOrder back into it.
     */
    public ClassComponentAnalogOutput io;
    /**
     * In edit mode, a press released less than this many milliseconds after ACTION_DOWN counts as
     * a tap and opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Bitmap size in pixels from setSettings; the layout can be larger, because setSettings raises
     * it to the ActivityMain minimum.
     */
    private int DX;
    private int DY;
    /**
     * Thumb geometry: x_master/y_master is the thumb's top-left corner and dx_master/dy_master its
     * size; x0_master/y0_master keep that corner from ACTION_DOWN, so a drag adds the finger's
     * travel to it.
     */
    private  double  x0_master,y0_master,x_master,y_master,dx_master,dy_master;
    /**
     * Travel of the thumb centre: for type 0 from y_scale_start to y_scale_start+scaleHeight, with
     * x_scale as the tick column; for type 1 from x_scale_start to x_scale_start+scaleWidth.
     */
    private double x_scale,y_scale_start,y_scale_end,x_scale_start,scaleHeight,scaleWidth;
    /**
     * Bounds of the filled value bar: left/right for the vertical bar, top/bottom for the
     * horizontal one; laserCorrection is subtracted from the vertical bar's bottom end.
     */
    private int xLaserLeft,xlaserRight,yLaserTop,yLaserBottom,laserCorrection;
    /**
     * x0/y0 hold the touch point of the last ACTION_DOWN in view coordinates; both modes measure
     * finger travel from it.
     */
    private double valueTextSize,x0,y0;
    /**
     * Frame and scale, pre-rendered once per setSettings so that onDraw only copies it instead of
     * redrawing ticks each frame.
     */
    private Bitmap bmpBackground;
    private Context context_;
    /**
     * Grid-snapped target position of the view during an edit-mode drag.
     */
    private double dX,dY;
    /**
     * Finger angle in radians at the previous knob event, in the same shifted scale that
     * onTouchEvent computes.
     */
    private double startGonia=0;
    /**
     * Sign of the previous knob step, +1 or -1; it starts at 0, so the first rotary step only
     * records a direction and changes no value.
     */
    private double rotationDrection;
    Canvas c;

    private String colorSet0[]= {"#000000","#FF4000","#424242","#1C1C1C","#000000","#000000"};   // value text, laser, small ticks, middle ticks, big ticks, scale text
    private String colorSet1[]= {"#CED8F6","#FF4000","#BCCBF0","#FFFFFF","#CED8F6","#CED8F6"};
    private String colorSet2[]= {"#CED8F6","#36BAFC","#BCCBF0","#FFFFFF","#CED8F6","#CED8F6"};
    private String colorSet3[]= {"#CEF6CE","#00FF00","#BCCBF0","#FFFFFF","#CEF6CE","#CEF6CE"};
    private String colorSet4[]= {"#F8ECE0","#FF4000","#BCCBF0","#FFFFFF","#F8ECE0","#F8ECE0"};
    /**
     * Active palette; setSettings swaps it per io.border, and border 5 reuses colorSet2.
     */
    private String colorSet[]=colorSet0;
    /**
     * Value text colour for the knob, indexed directly by io.border, so it needs one entry for
     * each border 0 to 5.
     */
    String volumeTextColor[]={"#0B0B3B","#0B0B3B","#0B0B3B","#0A2A0A","#3B0B0B","#0B0B3B"};
    /**
     * bitmapNeedle is the thumb or knob image; bitmapEffeON/OFF are one lit and one unlit segment;
     * bitmap_no_server is drawn at the top-left while io.serverID is below 1.
     */
    private Bitmap bitmapNeedle,bitmapEffeON,bitmapEffeOFF,bitmap_no_server;
    /**
     * Created by getbackground and reused by every onDraw; paintFrame also draws the edit-mode
     * outline.
     */
    Paint paint,paintLaser,paintFrame;
    /**
     * Square of half side 0.375·DX around the origin, used for the knob arc after onDraw moves the
     * origin to the view centre.
     */
    RectF  laserRect;
    /**
     * Current value in io units, written by touch, the set-value dialog and lifePulse, and pulled
     * into range on each draw.
     */
    private  double analogValue=0;
    boolean  drawFrame=false; // becomes true when the view is clamped to the minimum view size
    double setValueArea_Y=0;
    private Bitmap bmpBorder;
    int regulatorType=0;
    int servertype=0;
    /**
     * True while a drag started on the thumb or knob; lifePulse ignores pin readings then, and
     * ACTION_UP sends a command only when it is set.
     */
    private boolean moveMaster=false;
    /**
     * endValue - startValue, the divisor of every position-to-value conversion.
     */
    private double valueRange=255;
    /**
     * Segment placement: effeX/effeY are drawing offsets and effeDX/effeDY the size the segment
     * bitmaps are scaled to.
     */
    int effeX=0,effeY=0,effeDX=0,effeDY=0;
    /**
     * For pinMode 500, getInfoCommand returns the read command only while this is true; onConnect
     * sets it and the first poll clears it.
     */
    boolean readPWM=true;
    double x_scale_text;
    String symbolText="";
    /**
     * Mirrors io.hideEffe==1; when false, the vertical form draws 20 segments and the knob draws
     * its arc and segment ring.
     */
    boolean hideEffe=true;
    /**
     * Mirrors io.convert==1; together with pinMode 0 the value is rescaled to 0–255 before it is
     * passed to sendCommand.
     */
    boolean autoConvert=false;
    String infoCommand="";
    boolean clickDown=false;
    /**
     * Time of the last ACTION_DOWN; during a run-mode drag it is also reset after each send and
     * serves as the 100 ms send throttle.
     */
    long startClickTime=0;
    double textXpos,textYpos; // Virtuino label text

    /**
     * Only positions the view from io; context_, the bitmaps and the geometry are set up by the
     * other constructor.
     */
    public CustomView_analog_output_400(Context context, AttributeSet attrs, ClassComponentAnalogOutput output) {
        super(context, attrs);
        super.setClickable(true);
        setOnClickListener(this);
        this.io=output;
        setX((float) io.x);
        setY((float) io.y);
    }

    /**
     * Keeps the context for database access and dialogs, and loads the no-server icon first
     * because setSettings rescales it unconditionally.
     */
    public CustomView_analog_output_400(Context context, ClassComponentAnalogOutput io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        context_=context;
        this.io=io;
        bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        setSettings();
    }

    @Override
    public void setSettings(){
        setX((float) io.x);
        setY((float) io.y);

        Resources res = getResources();

        if (io.convert==1) autoConvert=true; else autoConvert=false;
        if (io.hideEffe==1) hideEffe=true; else hideEffe=false;

        // Zero when start and end are equal, which leaves every conversion dividing by zero.
        valueRange=io.endValue-io.startValue;

        // Cleared first, so that a border or type outside the handled cases leaves no frame and
        // getbackground skips drawing it.
        bmpBorder=null;
        // Each border picks a palette and a family of images; every decode is wrapped so that
        // OutOfMemoryError leaves that bitmap null instead of ending the app.
        switch (io.border){
            case 0:
                colorSet = colorSet0;
                // Horizontal slider: only a thumb and a frame; it loads no segment images.
                if (io.type==1){
                    try {bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_hor_0);} catch (OutOfMemoryError e){bitmapNeedle=null;}

                    // Frames marked no_text leave no room for the value text, matching the
                    // hideText geometry later on.
                    if (io.hideText==1){
                        try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_0_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}
                    }
                    else {
                        try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_0);} catch (OutOfMemoryError e){bmpBorder=null;}
                    }

                }
                else if (io.type==0){
                    // Vertical regulator: the frame depends on three flags, showScale, hideText
                    // and hideEffe; the mini variants serve a hidden segment column and match the
                    // narrower DX set below.
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_0);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_on_0);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_off);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}

                    if (io.showScale==1){
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_0_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_0_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_0);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_0_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                    else {
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_0_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_0_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_0);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_0_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                }
                else if (io.type==2){
                    // Knob: knob image, round frame and the segment images used by showEffe2.
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.volume_button_gray_dark);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.volume_frame_gray);} catch (OutOfMemoryError e){bmpBorder=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.volume_effe_on_0);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.volume_effe_off_0);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                }
                break;
            case 1:
                colorSet = colorSet1;
                if (io.type==1){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_hor_1);} catch (OutOfMemoryError e){bitmapNeedle=null;}

                    if (io.hideText==1) {
                        try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_1_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}
                    } else {
                        try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_1);} catch (OutOfMemoryError e){bmpBorder=null;}
                    }
                } else if (io.type==0){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_1);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_on_1);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_off);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}

                    if (io.showScale==1){
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_1_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_1_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_1);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_1_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                    else {
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_1_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_1_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_1);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_1_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                } else if (io.type==2){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.volume_button_gray_dark);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.volume_frame_gray_dark);} catch (OutOfMemoryError e){bmpBorder=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.volume_effe_on_0);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.volume_effe_off_0);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                }
                break;
            case 2:
                colorSet = colorSet2;
                if (io.type==1){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_hor_2);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    if (io.hideText==1) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_2_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                    else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_2);} catch (OutOfMemoryError e){bmpBorder=null;}}

                }
                else if (io.type==0){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_2);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_on_2);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_off);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                    if (io.showScale==1){
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_2_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_2_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_2);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_2_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                    else {
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_2_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_2_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_2);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_2_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                }
                else if (io.type==2){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.volume_button_blue);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.volume_frame_blue);} catch (OutOfMemoryError e){bmpBorder=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.volume_effe_on_2);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.volume_effe_off_0);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                }
                break;
            case 3:
                colorSet = colorSet3;
                if (io.type==1){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_hor_3);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    if (io.hideText==1) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_3_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                    else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_3);} catch (OutOfMemoryError e){bmpBorder=null;}}
                }
                else if (io.type==0){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_3);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_on_3);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_off);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                    if (io.showScale==1){
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_3_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_3_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_3);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_3_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                    else {
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_3_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_3_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_3);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_3_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                }
                else if (io.type==2){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.volume_button_green);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.volume_frame_green);} catch (OutOfMemoryError e){bmpBorder=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.volume_effe_on_3);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.volume_effe_off_0);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                }
                break;
            case 4:
                colorSet = colorSet4;
                if (io.type==1){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_hor_4);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    if (io.hideText==1) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_4_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                    else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_4);} catch (OutOfMemoryError e){bmpBorder=null;}}
                }
                else if (io.type==0){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_4);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_on_4);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_off);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                    if (io.showScale==1){
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_4_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_4_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_4);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_4_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                    else {
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_4_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_4_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_4);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_4_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                }
                else if (io.type==2){
                    bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.volume_button_red);
                    bmpBorder = BitmapFactory.decodeResource(res, R.drawable.volume_frame_red);
                    bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.volume_effe_on_4);
                    bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.volume_effe_off_0);
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.volume_button_red);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.volume_frame_red);} catch (OutOfMemoryError e){bmpBorder=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.volume_effe_on_4);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.volume_effe_off_0);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                }
                break;
            // Border 5 uses the blue palette and the border-2 thumbs with its own clear frames.
            case 5:
                colorSet = colorSet2;
                if (io.type==1){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_hor_2);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    if (io.hideText==1) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_5_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                    else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_hor_5_old_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                }
                else if (io.type==0){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.icon_ao_button_2);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_on_2);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.regulator_effe_off);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                    if (io.showScale==1){
                        if (io.hideText==1) {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_clear_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_clear_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_clear);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_scale_ver_clear_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                    else {
                        if (io.hideText==1)  {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_clear_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_clear_mini_no_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                        else {
                            if (hideEffe==false) {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_clear);} catch (OutOfMemoryError e){bmpBorder=null;}}
                            else {try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.icon_ao_slider_ver_clear_mini_with_text);} catch (OutOfMemoryError e){bmpBorder=null;}}
                        }
                    }
                }
                else if (io.type==2){
                    try{bitmapNeedle = BitmapFactory.decodeResource(res, R.drawable.volume_button_gray_dark);} catch (OutOfMemoryError e){bitmapNeedle=null;}
                    try{bmpBorder = BitmapFactory.decodeResource(res, R.drawable.volume_frame_clear);} catch (OutOfMemoryError e){bmpBorder=null;}
                    try{bitmapEffeON = BitmapFactory.decodeResource(res, R.drawable.volume_effe_on_0);} catch (OutOfMemoryError e){bitmapEffeON=null;}
                    try{bitmapEffeOFF = BitmapFactory.decodeResource(res, R.drawable.volume_effe_off_0);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
                }
                break;

        }

        // Read once per setSettings; onTouchEvent sends live values during a drag only when this
        // is 1 or 3.
        servertype =new ClassDatabase(context_).getServerType(io.serverID);

        if (io.type==0){
            // Vertical form: io.sizeX sets the height, at least 100 px, and every other size is a
            // fraction of it; with sizeX 300, DY is 300, the thumb 50×50 with its left edge at
            // 30.8, the tick column at 84 and DX 90 while segments are shown.
            if (io.sizeX<100) DY=100; else DY=io.sizeX;
            dx_master=(int)(DY/6);
            x_master=DY*0.186-dx_master/2.0 ;
            x_scale=DY*0.28;
            DX=(int)(DY/3.333);
            xLaserLeft=(int)(DY*0.186-DY*0.01);
            xlaserRight=(int)(DY*0.186+DY*0.01);
            x_scale_text=DY*0.36;

            // Dropping the segment column narrows the widget and shifts everything left; with DY
            // 300, DX becomes 69, or 147 with a scale.
            if (hideEffe){
                DX=(int)(DY/4.31);
                if (io.showScale==1) DX=(int)(DY*0.49);
                x_master=DY*0.115-dx_master/2.0 ;
                x_scale=DY*0.21;
                xLaserLeft=(int)(DY*0.115-DY*0.01);
                xlaserRight=(int)(DY*0.115+DY*0.01);
                x_scale_text=DY*0.29;
            }else{
                if (io.showScale==1) DX=(int)(DY*0.552);
            }

            dy_master=dx_master;

            // Without value text the scale starts higher and runs longer: DY 300 gives start 36
            // and height 228, otherwise start 57 and height 210, ending at 267.
            if (io.hideText==1){
                scaleHeight=DY*0.76;
                y_scale_start=DY*0.12;

            }else{
                scaleHeight=DY*0.70;
                y_scale_start=DY*0.19;
            }
            y_scale_end=y_scale_start+scaleHeight;

            // Zero, so the vertical bar reaches exactly to the end of the scale.
            laserCorrection=0;

            if (io.showScale==1) valueTextSize=DY*0.08;
            else valueTextSize=DY*0.07;

            // Segment column at x = 3.2% of DY with each segment 5% × 2.8% of DY, e.g. 9, 15 and 8
            // px for DY 300.
            effeX=(int)(DY*0.032);
            effeDX=(int)(DY*0.05);
            effeDY=(int)(DY*0.028);

            // Value text centred at half the width near the top, above y_scale_start.
            textXpos=DX*0.50; // virtuino label x position
            textYpos=DY*0.09 ; // virtuino label y position

            setValueArea_Y=y_scale_start-dy_master/2.0;
        }else if (io.type==1) {
            // Horizontal slider: the width comes from io.sizeX and the height from the width;
            // sizeX 400 with text gives DY 120, a 60×60 thumb with its top at 48, a bar from y 74
            // to 81 and a track from x 50 to 354.
            DX=io.sizeX;
            if (DY<100) DY=100;
            // Without text the strip is flatter and the thumb fills more of it: DX 400 gives DY 84
            // and a 67.2 px thumb centred at 51% of the height.
            if (io.hideText==1) {
                DY=(int)(DX/4.76);
                dy_master=DY/1.25 ;
                y_master=DY*0.51-dy_master/2.0;
                yLaserTop=(int)(DY*0.51-DY*0.035);
                yLaserBottom=(int)(DY*0.51+DY*0.035);
            }else{
                DY=(int)(DX/3.33);
                dy_master=DY/2 ;
                y_master=DY*0.65-dy_master/2.0;
                yLaserTop=(int)(DY*0.65-DY*0.028);
                yLaserBottom=(int)(DY*0.65+DY*0.028);
            }
            dx_master=dy_master; // size of master
            scaleWidth=DX*0.76 ;
            x_scale_start=DX*0.125 ;
            laserCorrection=(int)(dx_master*0.06);
            valueTextSize=DY*0.25;
            // Right edge of the value text, since getbackground sets RIGHT alignment for this
            // type.
            textXpos=0.95*DX; // virtuino label x position
            textYpos=0.28*DY ;  // label y position
            setValueArea_Y=valueTextSize+textYpos;

        } else if (io.type==2){
            // Knob: a square view with DY = DX; the knob image is 0.732·DX, e.g. 146 px for sizeX
            // 200, and onDraw draws it at the view centre rather than at x_master/y_master.
            DX=io.sizeX;
            if (DY<100) DY=100;
            DY=DX;
            dy_master=DX*0.732;
            y_master=DX*0.65-dy_master/2.0;
            dx_master=dy_master;
            scaleWidth=DX*0.76 ;
            x_scale_start=DX*0.12 ;
            yLaserTop=(int)(DX*0.65-dy_master/13.0);
            yLaserBottom=(int)(DX*0.65+dy_master/13.0);
            laserCorrection=(int)(dx_master*0.06);
            valueTextSize=DX*0.12;
            // Segment ring sizes for DX 200: 3×11 px bitmaps, 7 px in from the top edge.
            effeY=(int)(DX*0.035);
            effeDX=(int)(DX*0.019);
            effeDY=(int)(DX*0.059);
            // Half a segment width to the left, applied only to the closing segment that showEffe2
            // draws at the end of the sweep.
            effeX=-(effeDX/2);
            // onDraw draws knob text after moving the origin to the centre, so x 0 with CENTER
            // alignment centres it and the y value places it below the centre.
            textXpos=0; // virtuino label x position
            textYpos=(DX/2)*0.55 ;  // label y position
            setValueArea_Y=valueTextSize+textYpos;
        }

        // Bitmap.createScaledBitmap rejects a zero width or height, so the sizes are raised to 1;
        // type 1 never assigns effeDX/effeDY, which are still 0 on the first call.
        if (dx_master==0) dx_master=1;
        if (dy_master==0) dy_master=1;
        if (effeDX==0) effeDX=1;
        if (effeDY==0) effeDY=1;


        // Images are scaled to the computed sizes without filtering, so the geometry above maps
        // one to one onto the pixels drawn.
        if (bitmapNeedle!=null) {
            try{bitmapNeedle = Bitmap.createScaledBitmap(bitmapNeedle, (int) dx_master, (int) dy_master, false);bmpBackground=getbackground();} catch (OutOfMemoryError e){bitmapNeedle=null;}
        }
        if (bitmapEffeON!=null) {
            try{bitmapEffeON = Bitmap.createScaledBitmap(bitmapEffeON, effeDX, effeDY, false);} catch (OutOfMemoryError e){bitmapEffeON=null;}
        }
        if (bitmapEffeOFF!=null) {
            try{bitmapEffeOFF = Bitmap.createScaledBitmap(bitmapEffeOFF, effeDX, effeDY, false);} catch (OutOfMemoryError e){bitmapEffeOFF=null;}
        }

        if (bmpBorder!=null) {
            // The frame is stretched to the full DX×DY so that it lines up with the scale and
            // thumb positions computed above.
            try{bmpBorder = Bitmap.createScaledBitmap(bmpBorder, DX, DY, false);} catch (OutOfMemoryError e){bmpBorder=null;}
        }

        // The view is never laid out smaller than the ActivityMain minimum; the background stays
        // DX×DY at the top-left of that area.
        int minDX= (DX<ActivityMain.minViewDX)?ActivityMain.minViewDX:DX;
        int minDY= (DY<ActivityMain.minViewDY)?ActivityMain.minViewDY:DY;
        setLayoutParams(new RelativeLayout.LayoutParams(minDX, minDY));

        // Also true when a computed size equals the minimum exactly, not only when it was raised
        // to it.
        if ((minDX==ActivityMain.minViewDX) || (minDY==ActivityMain.minViewDY)) drawFrame=true; else drawFrame=false;
        // The no-server icon is a quarter of the smaller side: a 300×90 widget gets a 22 px
        // square, using integer division.
        try{if (DX > DY) bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, DY / 4, DY / 4, false); else bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, DX / 4, DX / 4, false);} catch (OutOfMemoryError e){bitmap_no_server=null;}

        // Built last, after every image is scaled; on OutOfMemoryError a placeholder shared from
        // ActivityMain is shown instead.
        try{bmpBackground=getbackground();} catch (OutOfMemoryError e){bmpBackground=ActivityMain.bitmapOutOfMemory;}

        if (io.symbol.length()>0) symbolText=io.symbol;  else symbolText="";
    }


    /**
     * Paints the frame and, for a vertical regulator with showScale, the scale into a new DX×DY
     * bitmap; it also replaces paintFrame, paintLaser, paint and laserRect, which onDraw draws
     * with, so the dynamic parts change style only when this runs again.
     */
    public Bitmap getbackground() {
        Bitmap background = Bitmap.createBitmap(DX,DY, Bitmap.Config.ARGB_8888);
        paintFrame = new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintLaser= new Paint();
        // The knob's value indicator is an arc, so it is stroked; the bars are filled rectangles.
        if (io.type==2) paintLaser.setStyle(Paint.Style.STROKE); else paintLaser.setStyle(Paint.Style.FILL);
        paintLaser.setAntiAlias(true);
        paintLaser.setColor(Color.parseColor(colorSet[1]));
        laserRect=new RectF();
        // For DX 200 the arc's square spans -75 to 75 on both axes around the knob centre.
        laserRect.set((float)( -DX*0.375), (float)( -DX*0.375), (float)( DX*0.375), (float)( DX*0.375));
        // Stroke width for the knob arc, 1.8% of DX, e.g. 3.6 px for DX 200.
        paintLaser.setStrokeWidth((float)(DX*0.018));

        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Horizontal value text ends at textXpos near the right edge; the other forms centre it on
        // textXpos.
        if (io.type == 1) paint.setTextAlign(Paint.Align.RIGHT);
        else paint.setTextAlign(Paint.Align.CENTER);

        paint.setTextSize((float)(valueTextSize));
        // Bars use the palette's text colour; the knob uses the volumeTextColor entry for
        // io.border.
        if (io.type<2) paint.setColor(Color.parseColor(colorSet[0]));
        else paint.setColor(Color.parseColor(volumeTextColor[io.border]));

        Canvas c = new Canvas(background);

        if (bmpBorder!=null) c.drawBitmap(bmpBorder,0f, 0f, paintFrame);
        // Ticks and labels go into the cached background once, so onDraw never redraws them.
        if ((io.type==0) & (io.showScale==1)) drawBackgroundScale(c);

        return background;
    }

    /**
     * Four passes share one bottom-up walk: start at the scale bottom with startValue, move up by
     * scaleHeight·div/range pixels per division and stop once the value passes endValue; e.g.
     * range 0–100, minDiv 5 and scaleHeight 210 give 21 tiny ticks 10.5 px apart, from y 267 up to
     * 57.
     */
    public void drawBackgroundScale(Canvas c){
        Paint p1= new Paint();
        p1.setAntiAlias(true);
        // Default stroke width of a fresh Paint, kept for the tiny ticks.
        double lineWidth=p1.getStrokeWidth();

        c.translate(0, 0);
        Rect bounds = new Rect();
        // Half the text height, measured before setTextSize and so at the Paint's default size;
        // each label baseline is moved down by it to sit roughly centred on its tick.
        p1.getTextBounds("TEST", 0, "TEST".length(), bounds);
        double textHeight=bounds.height()/2;
        p1.setTypeface(Typeface.create(Typeface.SERIF,0));
        // Label size is DX/10 with integer division; the tick lengths below are likewise DX/15,
        // DX/10 and DX/8, growing with tick rank.
        p1.setTextSize((int)(DX/10));
        p1.setTextAlign(Paint.Align.LEFT);

        //Draw scale  tiny
        double textDivLength=DX/15 ;
        double divDigit=io.startValue;
        // Pixels between tiny ticks, the division size scaled from value units to scale height.
        double minDivStep=(scaleHeight*io.minDiv)/(io.endValue-io.startValue); // vertical steps in px
        double yLine=y_scale_start+scaleHeight;
        // The walk only ends because divDigit grows, so a division of 0 or below would never stop;
        // such a division skips its pass instead.
        if (io.minDiv>0) {
            while (divDigit<=io.endValue) {
                p1.setColor(Color.parseColor(colorSet[2]));
                p1.setStrokeWidth((float)lineWidth);
                c.drawLine((float) x_scale, (float) yLine, (float) (x_scale + textDivLength), (float) yLine, p1); //draw tiny line
                divDigit = io.minDiv + divDigit;
                yLine = (float) (yLine-minDivStep);
            }
        }

        //Draw scale  mid
        textDivLength=DX/10 ;
        divDigit=io.startValue;
        minDivStep=(float)((scaleHeight*io.middleDiv)/(io.endValue-io.startValue));
        yLine=(float)(y_scale_start+scaleHeight);
        if (io.middleDiv>0) {
            while (divDigit<=io.endValue){
                p1.setColor(Color.parseColor(colorSet[3]));
                // Middle ticks are 1 px wide.
                p1.setStrokeWidth((float)1);
                c.drawLine((float) x_scale, (float) yLine, (float)(x_scale + textDivLength), (float)yLine, p1); //draw mid line
                divDigit=io.middleDiv+divDigit;
                yLine=yLine-minDivStep;
            }
        }
        //Draw scale bigger
        textDivLength=DX/8 ;
        divDigit=io.startValue;
        minDivStep=(float)((scaleHeight*io.maxDiv)/(io.endValue-io.startValue));
        yLine=(float)(y_scale_start+scaleHeight);
        if (io.maxDiv>0) {
            while (divDigit<=io.endValue){
                p1.setColor(Color.parseColor(colorSet[4]));
                // Big ticks are 2 dp wide, so their thickness follows screen density rather than
                // widget size.
                p1.setStrokeWidth(PublicVoids.dpToPx(2));
                c.drawLine((float) x_scale, (float) yLine, (float)(x_scale + textDivLength), (float)yLine, p1); //draw big line
                divDigit=io.maxDiv+divDigit;
                yLine=yLine-minDivStep;
            }
        }


        //Draw text
        divDigit=io.startValue;
        // Labels follow the same walk with io.textDiv as the step.
        minDivStep=(float)((scaleHeight*io.textDiv)/(io.endValue-io.startValue));
        yLine=(float)(y_scale_start+scaleHeight);
        if (io.textDiv>0) {
            while (divDigit<=io.endValue){
                p1.setColor(Color.parseColor(colorSet[5]));
                p1.setStrokeWidth((float)1);
                p1.setColor(Color.parseColor(colorSet[5]));
                // Labels use io.scaleDecimal, separate from io.decimal used for the live value
                // text.
                String digitString=PublicVoids.getNumberFormat(divDigit,io.scaleDecimal);
                c.drawText(digitString,(float)x_scale_text, (float)(yLine+textHeight), p1); //draw text
                divDigit=io.textDiv+divDigit;
                yLine=yLine-minDivStep;
            }
        }
    }

    /**
     * Draws 20 segments from the bottom up; segment a is lit when analogValue exceeds startValue +
     * step/3 + a·step, with step = range/20. For 0–255 the step is 12.75 and the thresholds are
     * 4.25, 17, 29.75 and so on, so a value of 100 lights segments 0 to 7.
     */
    private void showEffe(Canvas canvas){
        double yDraw;
        double numberOfEffe=20;
        double digitVal=io.startValue;
        double digitStep=(io.endValue-io.startValue)/numberOfEffe;
        digitVal=digitVal+digitStep/3.0;
        // Spreads the segments over the scale with 19.8 steps and starts them yStep/1.8 above the
        // bottom; with a scale from 57 to 267, yStep is about 10.61 and the first segment top is
        // about 261.1.
        double yStep=(y_scale_end-y_scale_start)/(numberOfEffe-0.2);
        double yOffset=yStep/1.8;

        for (int a=0; a<numberOfEffe; a++){
            yDraw=y_scale_end-a*yStep -yOffset;

            if (analogValue > digitVal) canvas.drawBitmap(bitmapEffeON,effeX,(float)yDraw, null);
            else canvas.drawBitmap(bitmapEffeOFF,effeX,(float)yDraw, null);

            digitVal=digitVal+digitStep;
        }
    }

    /**
     * Draws the ring of segments around the knob and expects onDraw to have moved the origin to
     * the view centre. Starting at -120°, it draws 30 segments 8° apart near the top edge, each
     * lit when analogValue exceeds startValue + a·range/30. For 0–255 the step is 8.5, so a value
     * of 100 lights 12 segments.
     */
    private void showEffe2(Canvas canvas){
        double angleStep=240;
        double numberOfEffe=30;
        double digitVal=io.startValue;
        double digitStep=(io.endValue-io.startValue)/numberOfEffe;

        canvas.save();
        canvas.rotate((float)(-angleStep/2));
        for (int a=0; a<numberOfEffe; a++){
            if (analogValue > digitVal) canvas.drawBitmap(bitmapEffeON,0,effeY-getHeight()/2, null);
            else canvas.drawBitmap(bitmapEffeOFF,0,effeY-getHeight()/2, null);
            canvas.rotate((float)(angleStep/numberOfEffe));
            digitVal=digitVal+digitStep;
        }
        // After the loop the canvas has turned to +120°, where one more segment closes the sweep,
        // lit only at endValue.
        if (analogValue>=io.endValue) canvas.drawBitmap(bitmapEffeON,effeX,effeY-getHeight()/2, null); else  canvas.drawBitmap(bitmapEffeOFF,effeX,effeY-getHeight()/2, null);
        // A single restore undoes the initial turn and all 30 step turns together.
        canvas.restore();
    }

    @Override
    protected void  onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cached frame and scale go first; everything after this is redrawn on each call from
        // analogValue.
        canvas.drawBitmap(bmpBackground, 0, 0, null);

        canvas.translate(0, 0);

        try {
            // The clamp writes back into analogValue, so an out-of-range pin reading is kept at
            // the nearest end of the range.
            if (analogValue < io.startValue) analogValue = io.startValue;
            else if (analogValue > io.endValue) analogValue = io.endValue;

            if (io.type == 0) {
                if (io.hideText != 1)
                    canvas.drawText(PublicVoids.getNumberFormat(analogValue, io.decimal) + symbolText, (float) textXpos, (float) textYpos, paint);
                // The thumb centre sits at the scale bottom for startValue and at y_scale_start
                // for endValue; for 0–255, a scale from 57 to 267 and a 50 px thumb, a value of
                // 127.5 gives y_master 137, centre 162.
                y_master = y_scale_start + scaleHeight - ((analogValue - io.startValue) / valueRange) * scaleHeight - dy_master / 2.0;
                // The bar runs from the thumb centre down to the scale end; dx_master serves as
                // the half height because type 0 makes the thumb square.
                canvas.drawRect(new Rect(xLaserLeft, (int) y_master + (int) (dx_master / 2), (xlaserRight), ((int) (y_scale_end)) - laserCorrection), paintLaser);
                canvas.drawBitmap(bitmapNeedle, (float) x_master, (float) y_master, null);
                if (hideEffe == false) showEffe(canvas);
            } else if (io.type == 1) {
                if (io.hideText != 1)
                    canvas.drawText(PublicVoids.getNumberFormat(analogValue, io.decimal) + symbolText, (float) textXpos, (float) textYpos, paint);
                // For 0–255, a track from 50 to 354 and a 60 px thumb, a value of 127.5 puts the
                // centre at 202 and x_master at 172, and the bar spans x 50 to 202.
                x_master = x_scale_start + ((analogValue - io.startValue) / valueRange) * scaleWidth - dx_master / 2.0;
                canvas.drawRect(new Rect((int) x_scale_start, yLaserTop, (int) (x_master + dx_master / 2), yLaserBottom), paintLaser);
                canvas.drawBitmap(bitmapNeedle, (float) x_master, (float) y_master, null);
            } else if (io.type == 2) {
                // The view size is used here, which is larger than DX×DY when the layout was
                // raised to the minimum.
                canvas.translate(getWidth() / 2, getHeight() / 2); //We bring the origin at the centre of the circle

                canvas.save();
                // The value maps onto a 240° sweep, and turning by digitAngle-120 puts startValue
                // at -120°, the middle upright and endValue at +120°; for 0–255 a value of 63.75
                // gives 60° and a turn of -60°.
                double digitAngle = ((analogValue - io.startValue) / (io.endValue - io.startValue)) * 240.0;
                canvas.rotate((float) (digitAngle - 120));
                canvas.drawBitmap(bitmapNeedle, -bitmapNeedle.getWidth() / 2, -bitmapNeedle.getHeight() / 2, null);
                canvas.restore();
                if (hideEffe == false)
                    canvas.drawArc(laserRect, (float) 150, (float) digitAngle, false, paintLaser);
                if (io.hideText != 1)
                    canvas.drawText(PublicVoids.getNumberFormat(analogValue, io.decimal) + symbolText, (float) textXpos, (float) textYpos, paint);

                // Border 5 never shows the segment ring, even with hideEffe off.
                if ((io.border != 5 & hideEffe == false)) showEffe2(canvas);
                // Undoes the centring so that the no-server icon and the edit outline below use
                // view coordinates.
                canvas.translate(-getWidth() / 2, -getHeight() / 2); //We back to initial position
            }


            // clearServer sets serverID to -1, which shows this icon.
            if (io.serverID < 1) canvas.drawBitmap(bitmap_no_server, 0, 0, paint);

            // In edit mode each widget gets an outline, red when its index in the parent equals
            // ActivityMain.selectedView and white otherwise.
            if (ActivityMain.editMode==true) {
                int childPosition=((RelativeLayout)getParent()).indexOfChild(this);
                if (ActivityMain.selectedView== childPosition) paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0,0,getWidth(),0,paintFrame);
                canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
                canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
                canvas.drawLine(0,0,0,getHeight(),paintFrame);
            }
        } catch (Exception e){}
    }

    /**
     * Milliseconds since the last ACTION_DOWN, used in edit mode for the move delay and the tap
     * test.
     */
    long timePassed=0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records press time and touch point, and selects this view so that onDraw
                    // outlines it in red.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (clickDown==false) clickDown=true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    timePassed=Calendar.getInstance().getTimeInMillis()-startClickTime;
                    // Movement starts only after startMoveDelay ms, so a short tap with a small
                    // wobble does not shift the widget.
                    if (timePassed>startMoveDelay) {
                        // New position = current position + finger travel since the press,
                        // truncated to a multiple of gridSize; with grid 10, 137.6 becomes 130.
                        dX=getX() + event.getX() - x0;
                        dY=getY() + event.getY() - y0;
                        dX= (int)(dX/ActivityMain.gridSize)* ActivityMain.gridSize;
                        dY= (int)(dY/ActivityMain.gridSize)* ActivityMain.gridSize;
                        if  (dX<0) dX=0;
                        // Past the parent's right edge, x is pulled back to the last grid step
                        // that still fits; only the left, right and top edges are limited.
                        if ((dX + getWidth()) > ((View) getParent()).getWidth()) dX=((((View) getParent()).getWidth() -  getWidth())/ActivityMain.gridSize) *  ActivityMain.gridSize ;
                        if  (dY<0) dY=0;
                        // io.x and io.y track the drag so that saves and clones made later use the
                        // latest position.
                        io.x=dX;
                        io.y=dY;
                        // A zero-duration animation moves the view at once.
                        animate().x((float)dX).y((float)dY).setDuration(0).start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the position stored; a press
                    // shorter than MAX_CLICK_DURATION also opens the settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    new ClassDatabase(context_).update_AO_400_position(io.ID,getX(),getY());
                    timePassed=Calendar.getInstance().getTimeInMillis()-startClickTime;
                    clickDown=false;
                    if (timePassed<MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialog_AO_400_setting(this);
                    }
                    break;

            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }else {

            int type = io.type;  //0=vertical regulator  1=horizontal slider  2=rotary knob

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x0 = event.getX();
                    y0 = event.getY();
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    // Sliders drag only when the press lands inside the thumb rectangle; a press
                    // elsewhere opens the set-value dialog if io.showSetValue is 1.
                    if (type < 2) {
                        y0_master = y_master;
                        x0_master = x_master;
                        if ((x0 >= x_master) & (x0 <= (x_master + dx_master)) & (y0 >= y_master) & (y0 <= (y_master + dy_master)))
                            moveMaster = true;
                        else if (io.showSetValue == 1) showSetValueDialog();
                    } else {
                        // Knob: any press starts a rotation. y is flipped so that angles grow
                        // anticlockwise, and the offsets make a right-hand touch about 1.57, top
                        // 3.14, left 4.71, just right of straight down about 0.01 and just left of
                        // it about 6.27.
                        double tanValue = (event.getX() - getWidth() / 2);
                        double tanValue2 = event.getY() - getHeight() / 2;
                        tanValue2 = -1 * tanValue2;  //to be equal with real values
                        startGonia = Math.atan2(tanValue2, tanValue);
                        if (startGonia > -1.57) startGonia = startGonia + 1.57;
                        else startGonia = startGonia + 7.85;
                        moveMaster = true;

                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Rounded to io.decimal on every release, even when no drag took place.
                    analogValue = PublicVoids.round(analogValue, io.decimal);

                    // The final value is sent once on release for every server type, so the last
                    // position does not depend on the drag throttle.
                    if (moveMaster == true) {
                        if (io.pinMode == 0 & autoConvert)
                            sendCommand(converValueToAnalog(analogValue));
                        else sendCommand(analogValue);
                        invalidate();
                        moveMaster = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored unless the press started a drag.
                    if (moveMaster == false) break;
                    if (type == 1) {
                        // The thumb follows the finger from its starting corner, and its centre is
                        // held within the track; for 0–255 and a track from 50 to 354, a centre at
                        // 126 gives (76/304)·255 = 63.75.
                        x_master = x0_master + event.getX() - x0;
                        if ((x_master + dx_master / 2) < x_scale_start)
                            x_master = x_scale_start - dx_master / 2.0;
                        else if ((x_master + dx_master / 2) > (scaleWidth + x_scale_start))
                            x_master = scaleWidth + x_scale_start - dx_master / 2.0;

                        analogValue = x_master + dx_master / 2 - x_scale_start; // add the half width of master to allow the end to reach the max position
                        analogValue = analogValue / scaleWidth; //get the percentage
                        analogValue = analogValue * valueRange;  // get the analog value
                        analogValue = analogValue + io.startValue; // add the start Value

                        analogValue = PublicVoids.round(analogValue, io.decimal);

                        invalidate();

                        // Only server types 1 and 3 receive live values while dragging, at most
                        // one per 100 ms, with startClickTime as the time of the last send.
                        if ((servertype == 1) | (servertype == 3))
                            if (Calendar.getInstance().getTimeInMillis() > (startClickTime + 100)) {
                                if ((io.pinMode == 0) & autoConvert)
                                    sendCommand(converValueToAnalog(analogValue));
                                else sendCommand(analogValue);
                                startClickTime = Calendar.getInstance().getTimeInMillis();
                            }

                    } else if (type == 0){
                        // Screen y grows downward, so the value is measured up from the scale
                        // bottom; a centre at 162 on a scale from 57 to 267 gives
                        // (210-162+57)/210·255 = 127.5 for range 0–255.
                        y_master = y0_master + event.getY() - y0;
                        if ((y_master + dy_master / 2) < y_scale_start)
                            y_master = y_scale_start - dy_master / 2.0;
                        else if ((y_master + dy_master / 2) > (scaleHeight + y_scale_start))
                            y_master = scaleHeight + y_scale_start - dy_master / 2.0;

                        analogValue = scaleHeight - (y_master + dy_master / 2) + y_scale_start; // get the pixels in vertical axis from the bottom of visual
                        analogValue = analogValue / scaleHeight; //get the percentage
                        analogValue = analogValue * valueRange;  // get the analog value
                        analogValue = analogValue + io.startValue; // add the start Value

                        analogValue = PublicVoids.round(analogValue, io.decimal);

                        invalidate();

                        if ((servertype == 1) | (servertype == 3))
                            if (Calendar.getInstance().getTimeInMillis() > (startClickTime + 100)) {
                                if ((io.pinMode == 0) & autoConvert)
                                    sendCommand(converValueToAnalog(analogValue));
                                else sendCommand(analogValue);
                                startClickTime = Calendar.getInstance().getTimeInMillis();
                            }
                    }else if (type == 2){
                        // Same angle scale as at ACTION_DOWN, so gonia can be compared with
                        // startGonia.
                        double x2 = event.getX() - getWidth() / 2;
                        double y2 = event.getY() - getHeight() / 2;
                        y2 = -1.0 * y2; //to be the same with real values
                        double gonia = Math.atan2(y2, x2);  //convert xy to gonia
                        if (gonia > -1.57) gonia = gonia + 1.57;
                        else gonia = gonia + 7.85;
                        // A clockwise finger motion lowers the angle, so gonia_gap is positive and
                        // the value rises by valueRange·gap/4.186; for range 255, a gap of 0.1
                        // adds about 6.09.
                        double gonia_gap = startGonia - gonia;

                        // A step counts only when its sign matches the previous step's, so the
                        // first step after a reversal just flips rotationDrection; the jump of
                        // about 6.26 when the finger crosses straight down has the opposite sign
                        // and is dropped the same way.
                        boolean drawvalue=(gonia_gap > 0) & (rotationDrection > 0.0);
                        drawvalue=drawvalue | ((gonia_gap < 0) & (rotationDrection < 0.0));

                        if (drawvalue)  analogValue=analogValue+ ((valueRange/4.186)*gonia_gap);

                        // Unlike the sliders, the knob step is not rounded here; ACTION_UP rounds
                        // it.
                        if (analogValue<io.startValue) analogValue=io.startValue;
                        else if (analogValue>io.endValue) analogValue=io.endValue;

                        // The current angle becomes the reference for the next move event.
                        startGonia = gonia;
                        if (gonia_gap < 0.0) rotationDrection = -1.0;
                        else rotationDrection = 1.0;
                        invalidate();
                        if ((servertype == 1) | (servertype == 3))
                            if (Calendar.getInstance().getTimeInMillis() > (startClickTime + 100)) {
                                if ((io.pinMode == 0) & autoConvert)
                                    sendCommand(converValueToAnalog(analogValue));
                                else sendCommand(analogValue);
                                startClickTime = Calendar.getInstance().getTimeInMillis();
                            }
                    }

                    break;
            }

            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);

            return true;
        }
    }


    @Override
    public void lifePulse() {
        // Skipped during a drag, so pin readings that arrive then do not pull the thumb away from
        // the finger.
        if (moveMaster) return;
        double value= ActivityMain.getPinValue(io.serverID,io.pinMode,io.pin);
        // A reading of exactly 1e-07 is shown as 0.
        if (value==1e-07) value= 0;
        // Redraws only when the value changed.
        if (value==analogValue) return;
        analogValue = value;
        invalidate();
    }

    /**
     * Maps 0–255 onto startValue..endValue; with range 0–100, 127.5 becomes 50.
     */
    private double convertAnalogToValue(double value){
        double range=io.endValue-io.startValue;
        value= (value/255)*range + io.startValue;
        return value;
    }

    /**
     * Maps startValue..endValue onto 0–255; with range 0–100, 50 becomes 127.5.
     */
    private double converValueToAnalog(double value){
        double range=io.endValue-io.startValue;
        value= (value- io.startValue)/range*255;
        return value;
    }

    /**
     * Lets the user type an exact value; the title is hidden when io.name is blank, and the field
     * starts with the current value formatted to io.decimal.
     */
    public void showSetValueDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_analog_value);
        final EditText ET_analogValue = (EditText) dialog.findViewById(R.id.ET_analogValue);
        TextView TV_title= (TextView) dialog.findViewById(R.id.TV_title);
        if (io.name.trim().length()==0) TV_title.setVisibility(View.GONE);
        else TV_title.setText(io.name);

        ET_analogValue.setText(PublicVoids.getNumberFormat(analogValue,io.decimal));

        TextView TV_set = (TextView) dialog.findViewById(R.id.TV_set);
        TV_set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                double sliderValue=0;
                // Unparseable text leaves 0, which is then accepted only if 0 lies in the range;
                // any out-of-range entry is ignored, but the dialog still closes.
                try {sliderValue= Float.parseFloat(ET_analogValue.getText().toString());} catch (NumberFormatException e){}
                if ((sliderValue>=io.startValue) &(sliderValue<=io.endValue)) {
                    analogValue =sliderValue;
                    if ((io.pinMode==0) & autoConvert) sendCommand(converValueToAnalog(analogValue));
                    else sendCommand(analogValue);
                    invalidate();
                }
                dialog.dismiss();
            }
        });

        TextView TV_max = (TextView) dialog.findViewById(R.id.TV_max_intro);
        TV_max.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                double value=0;
                try {value= Float.parseFloat(ET_analogValue.getText().toString());} catch (NumberFormatException e){}
                // Steps the typed value up by 1, stopping at endValue; unparseable text counts as
                // 0.
                value++;
                if (value<=io.endValue) ET_analogValue.setText(""+value);
                else ET_analogValue.setText(""+io.endValue);
            }
        });

        TextView TV_min = (TextView) dialog.findViewById(R.id.TV_min_intro);
        TV_min.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                double value=0;
                try {value= Float.parseFloat(ET_analogValue.getText().toString());} catch (NumberFormatException e){}
                // Steps down by 1, stopping at startValue.
                value--;
                if (value>=io.startValue) ET_analogValue.setText(""+value);
                else ET_analogValue.setText(""+io.startValue);
            }
        });
        dialog.show();
    }

    /**
     * Taps are recognised in onTouchEvent, which does not call the superclass handler.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Deletes the database row, then detaches the view from its parent; any exception is ignored.
     */
    @Override
    public void onDelete() {
        try {
            ClassDatabase db= new ClassDatabase(context_);
            db.delete_AO_400(io.ID);
            ((RelativeLayout)getParent()).removeView(this); // delete visual component
        }catch (Exception e){}
    }



    /**
     * Pin modes 100 and 1001 send the value with text formatted to io.decimal; 500 and 1002 send
     * it rounded to a whole number, so 127.5 goes out as 128 and "128"; any other pinMode sends
     * nothing.
     */
    private void sendCommand(double value) {
        switch (io.pinMode) {
            case 100:
            case 1001:
                ActivityMain.setPinValue(io.serverID, io.pinMode, io.pin, value,  PublicVoids.getNumberFormat(value,io.decimal));
                break;

            case 500:
                long value2 = Math.round(value);
                ActivityMain.setPinValue(io.serverID, io.pinMode, io.pin, value2,  ""+value2);
                break;
            case 1002:
                value2 = Math.round(value);
                ActivityMain.setPinValue(io.serverID, io.pinMode, io.pin, value2,  ""+value2);
                break;
        }
    }


    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        this.io.viewOrder=viewOrder;
        db.update_AO_400_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void onConnect() {
        // Rearms the one-time read for pinMode 500 and rebuilds the request for the current pin
        // mode and pin.
        super.onConnect();
        readPWM=true;
        infoCommand= ActivityMain.getInfoCommandByPinMode(io.pinMode ,io.pin);
    }

    @Override
    public ArrayList<String> getInfoCommand(int serverID, int time) {
        if (serverID!=io.serverID) return null;
        ArrayList<String> commandList=new ArrayList<String>();
        if (infoCommand.length()==0) return null;

        if (io.pinMode == 500) {
            if (readPWM) commandList.add(infoCommand);
            readPWM=false;
        }else commandList.add(infoCommand);

        return commandList;
    }


    @Override
    public boolean clearServer(int serverID, int mode) { // mode 0=clear serverID, otherwise delete widget & clear server
        if (serverID!=io.serverID) return false;
        io.serverID=-1;
        ClassDatabase db = new ClassDatabase(context_);

        db.clearAnalogOutputServerID(io.ID);
        if (mode==0){  // Clear server ID
            db.clearAnalogOutputServerID(io.ID);
            return false;
        }
        else{ //Delete widget
            db.delete_AO_400(io.ID);
            onDelete();
            return true;
        }
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        ClassComponentAnalogOutput clonedIO = new ClassComponentAnalogOutput(-1, 0, 0, "", io.type,io.tempValue, io.x, io.y, io.sizeX, io.sizeY, io.startValue, io.endValue,io.symbol, io.decimal, io.colorSet, io.border, io.minDiv, io.maxDiv, io.textDiv, io.middleDiv, io.scaleDecimal, 0, 0,"", io.showSetValue,  io.showScale, 0, 1, io.description, io.convert, io.hideText,io.hideEffe, io.viewOrder);
        db.insert_AO_400(clonedIO);
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public View cloneOfWidget(ClassDatabase db) {
        try {
            ClassComponentAnalogOutput newIO= (ClassComponentAnalogOutput) io.clone();
            newIO.panelID= ActivityMain.getActivePanelID();
            long newID = db.insert_AO_400(newIO);

            if (newID>0) {
                newIO.ID= (int) newID;
                return new CustomView_analog_output_400(context_,newIO);
            }
        } catch (CloneNotSupportedException e) {}
        return null;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialog_AO_400_setting(CustomView_analog_output_400.this);
    }

    @Override
    public int getType() {
        return 400;
    }
}
