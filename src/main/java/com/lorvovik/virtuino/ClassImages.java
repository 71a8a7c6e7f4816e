/*
 * Holds static lookup tables of drawable resource IDs and "#RRGGBB" color sets, so a widget picks
 * its images by row (image family) and column (state), plus helpers that decode those resources
 * into bitmaps. getLedImageslist and getButtonImageslist walk the leds and buttons tables row by
 * row, decode three images per row, and wrap each triple in a ClassDefaultLedsImages object,
 * keeping list order equal to table order. loadImagesAsyncTask runs one of those two loaders in
 * the background. It shows a spinner dialog from its constructor until onPostExecute dismisses it
 * and hands the finished list to a CallbackInterface.
 */
package com.lorvovik.virtuino;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.util.ArrayList;

public class ClassImages {

    /**
     * Every color set holds seven "#RRGGBB" strings, so a slot index that is valid for one set is
     * valid for all of them; adding or removing a slot in only one set would break that.
     */
    public  static  String[] cSet_blue =  {"#DEF2FB","#2E2EFE","#000000","#000000","#0B0B61","#0B0B61","#FF0000"};
    public   static  String[] cSet_darkblue =  {"#05173E","#495D89","#0955FA","#0955FA","#A6C1FB","#A6C1FB","#FF0000"};
    /**
     * Holds the same seven values as cSet_darkblue, but it is a separate array, so changing an
     * element in one does not change the other.
     */
    public   static  String[] cSet_black =  {"#05173E","#495D89","#0955FA","#0955FA","#A6C1FB","#A6C1FB","#FF0000"};
    public   static  String[] cSet4 =  {"#FFFFFF","#84928B","#46926C","#46926C","#294235","#000000","#FF0000"};



    /**
     * These three sets share their first and last entries with cSet_blue and differ only in the
     * middle slots.
     */
    public   static  String[] cSet_red =  {"#DEF2FB","#945555","#FD7575","#FD7575","#FAACAC","#FAACAC","#FF0000"};
    public   static  String[] cSet_green =  {"#DEF2FB","#70916C","#5EB766","#5EB766","#C3E8AF","#C3E8AF","#FF0000"};
    public   static  String[] cSet_purple =  {"#DEF2FB","#A298B0","#D6A1E1","#D6A1E1","#F2E0F6","#F2E0F6","#FF0000"};







    /**
     * Entries are picked by position, not by the number in the resource name: index 3 gives fonto4
     * and index 9 gives fonto10.
     */
    public static Integer [] fonto = {
            R.drawable.fonto0,
            R.drawable.fonto1,
            R.drawable.fonto2,
            R.drawable.fonto4,
            R.drawable.fonto5,
            R.drawable.fonto6,
            R.drawable.fonto7,
            R.drawable.fonto8,
            R.drawable.fonto9,
            R.drawable.fonto10
    };
    /**
     * Each row is one image family with seven state columns. getLedImageslist reads column 0 as
     * the front image, column 1 as the back image and column 6 as the disabled image, and those
     * three columns are non-null in every row. The motor, power supply, lamp and lamp2 rows hold
     * null in columns 2 to 5. Reading such an entry where an int is expected unboxes the Integer
     * and throws NullPointerException.
     */
    public static Integer [][] leds = {
            { R.drawable.icon_led_yellow_on,R.drawable.icon_led_yellow_off,R.drawable.icon_led_yellow_on,R.drawable.icon_led_yellow_on,R.drawable.icon_led_yellow_off,R.drawable.icon_led_yellow_off,R.drawable.icon_led_gray},
            { R.drawable.icon_led_green_on,R.drawable.icon_led_green_off,R.drawable.icon_led_green_on,R.drawable.icon_led_green_on,R.drawable.icon_led_green_off,R.drawable.icon_led_green_off,R.drawable.icon_led_gray},
            { R.drawable.icon_led_red_on,R.drawable.icon_led_red_off,R.drawable.icon_led_red_on,R.drawable.icon_led_red_on,R.drawable.icon_led_green_off,R.drawable.icon_led_red_off,R.drawable.icon_led_gray},
            { R.drawable.icon_led_blue,R.drawable.icon_led_blue_off,R.drawable.icon_led_blue,R.drawable.icon_led_blue,R.drawable.icon_led_blue_off,R.drawable.icon_led_blue_off,R.drawable.icon_led_gray},
            { R.drawable.icon_led_orange_on,R.drawable.icon_led_orange_off,R.drawable.icon_led_orange_on,R.drawable.icon_led_orange_on,R.drawable.icon_led_orange_off,R.drawable.icon_led_orange_off,R.drawable.icon_led_gray},
            { R.drawable.icon_led_motor_on,R.drawable.icon_led_motor_off,null,null,null,null,R.drawable.icon_led_motor_disabled},
            { R.drawable.icon_led_power_supply_on,R.drawable.icon_led_power_supply_off,null,null,null,null,R.drawable.icon_led_power_supply_disabled},
            { R.drawable.icon_led_fan,R.drawable.icon_led_fan_off,R.drawable.icon_led_fan,R.drawable.icon_led_fan_animation_2,R.drawable.icon_led_fan_animation_3,R.drawable.icon_led_fan_animation_4,R.drawable.icon_led_fan_disabled},
            { R.drawable.icon_led_lamp,R.drawable.icon_led_lamp_off,null,null,null,null,R.drawable.icon_led_lamp_disabled},
            { R.drawable.icon_led_lamp2,R.drawable.icon_led_lamp2_off,null,null,null,null,R.drawable.icon_led_lamp2_disabled},
          { R.drawable.icon_motion_detector_on,R.drawable.icon_motion_detector_off,R.drawable.icon_motion_detector_on,R.drawable.icon_motion_detector_animation_2,R.drawable.icon_motion_detector_animation_3,R.drawable.icon_motion_detector_animation_4,R.drawable.icon_motion_detector_disabled},
            {R.drawable.icon_motion_detector_on_clear,R.drawable.icon_motion_detector_off_clear, R.drawable.icon_motion_detector_animation_1_clear,R.drawable.icon_motion_detector_animation_2_clear, R.drawable.icon_motion_detector_animation_3_clear,R.drawable.icon_motion_detector_animation_4_clear,R.drawable.icon_motion_detector_disabled_clear},
            {R.drawable.icon_door_open,R.drawable.icon_door_close,R.drawable.icon_door_open_animation1,R.drawable.icon_door_open,R.drawable.icon_door_open_animation1,R.drawable.icon_door_open,R.drawable.icon_door_disabled_close},
            {R.drawable.icon_door_open_clear,R.drawable.icon_door_close_clear,R.drawable.icon_door_open_animation1_clear,R.drawable.icon_door_open_animation2_clear,R.drawable.icon_door_open_animation3_clear,R.drawable.icon_door_open_animation4_clear,R.drawable.icon_door_close_disabled_clear},
            {R.drawable.icon_window_open,R.drawable.icon_window_close,R.drawable.icon_window_open,R.drawable.icon_window_close_error,R.drawable.icon_window_open,R.drawable.icon_window_close_error,R.drawable.icon_window_disabled_close},
            {R.drawable.icon_window_open_clear,R.drawable.icon_window_close_clear,R.drawable.icon_window_open_animation1_clear,R.drawable.icon_window_open_animation2_clear,R.drawable.icon_window_open_animation3_clear,R.drawable.icon_window_open_animation4_clear,R.drawable.icon_window_disabled_close_clear},
           { R.drawable.icon_led_green_on,R.drawable.icon_led_red_on,R.drawable.icon_led_red_on,R.drawable.icon_led_red_off,R.drawable.icon_led_red_on,R.drawable.icon_led_red_off,R.drawable.icon_led_gray},
            { R.drawable.icon_danger_on,R.drawable.icon_danger_off,R.drawable.icon_danger_on,R.drawable.icon_led_red_on,R.drawable.icon_danger_on,R.drawable.icon_led_red_on,R.drawable.icon_led_gray}, // danger
            { R.drawable.icon_pharos_on,R.drawable.icon_pharos_off,R.drawable.icon_pharos_on,R.drawable.icon_pharos_on_animation_1,R.drawable.icon_pharos_on,R.drawable.icon_pharos_on_animation_1,R.drawable.icon_pharos_disabled}, // pharos
            { R.drawable.icon_pharos_on_clear,R.drawable.icon_pharos_off_clear,R.drawable.icon_pharos_on_animation1_clear,R.drawable.icon_pharos_on_animation2_clear,R.drawable.icon_pharos_on_animation_3_clear,R.drawable.icon_pharos_on_animation_4_clear,R.drawable.icon_pharos_disabled_clear}, // pharos
            { R.drawable.icon_glass_on,R.drawable.icon_glass_off,R.drawable.icon_glass_on,R.drawable.icon_glass_off,R.drawable.icon_glass_on,R.drawable.icon_glass_off,R.drawable.icon_glass_disabled}, // glass
            { R.drawable.icon_glass_on_clear,R.drawable.icon_glass_off_clear,R.drawable.icon_glass_on_animation_1_clear,R.drawable.icon_glass_on_animation_2_clear,R.drawable.icon_glass_on_animation_3_clear,R.drawable.icon_glass_on_animation_4_clear,R.drawable.icon_glass_disabled_clear}, // glass
            { R.drawable.pump_on1s,R.drawable.pump_off,R.drawable.pump_on1s,R.drawable.pump_on2s,R.drawable.pump_on3s,R.drawable.pump_on4s,R.drawable.pump_disabled}, // pump
            { R.drawable.pump_alarm_on1saa,R.drawable.pump_alarm_off,R.drawable.pump_alarm_on1saa,R.drawable.pump_alarm_on2s,R.drawable.pump_alarm_on3saa,R.drawable.pump_alarm_on4s,R.drawable.pump_alarm_disabled}, // alarm
            { R.drawable.water_on1,R.drawable.water_off,R.drawable.water_on1,R.drawable.water_on2,R.drawable.water_on3,R.drawable.water_on4,R.drawable.water_disabled}, // water
             { R.drawable.icon_fire_on_1,R.drawable.icon_fire_off,R.drawable.icon_fire_on_1,R.drawable.icon_fire_on_2,R.drawable.icon_fire_on_3,R.drawable.icon_fire_on_4,R.drawable.icon_fire_disabled} // fire

    };
    /**
     * Each row has four columns. getButtonImageslist decodes only columns 0, 1 and 2. The four
     * panel rows repeat their column 0 image in column 2, so for those rows the front image and
     * the pushed image are the same.
     */
    public static Integer [][] buttons = {

            { R.drawable.icon_switch_0_on_,R.drawable.icon_switch_0_off_,R.drawable.icon_switch_0_pushed,R.drawable.icon_switch_0_disabled_},
            { R.drawable.icon_switch_1_on,R.drawable.icon_switch_1_off,R.drawable.icon_switch_1_pushed,R.drawable.icon_switch_1_disabled},
            { R.drawable.icon_switch_2_on,R.drawable.icon_switch_2_off,R.drawable.icon_switch_2_pushed_,R.drawable.icon_switch_2_disabled},
            { R.drawable.icon_button_0_on,R.drawable.icon_button_0_off,R.drawable.icon_button_0_push,R.drawable.icon_button_0_disabled},
            { R.drawable.icon_button_0_on_green,R.drawable.icon_button_0_off,R.drawable.icon_button_0_push_green,R.drawable.icon_button_0_disabled},
            { R.drawable.icon_button_0_on_red,R.drawable.icon_button_0_off,R.drawable.icon_button_0_push_red,R.drawable.icon_button_0_disabled},
            { R.drawable.icon_button_1_on,R.drawable.icon_button_1_off,R.drawable.icon_button_1_push,R.drawable.icon_button_1_disabled},
            { R.drawable.icon_button_2_on,R.drawable.icon_button_2_off,R.drawable.icon_button_2_push,R.drawable.icon_button_2_disabled},
            { R.drawable.icon_button_up_on,R.drawable.icon_button_up_off,R.drawable.icon_button_up_push,R.drawable.icon_button_up_disabled},
            { R.drawable.icon_button_down_on,R.drawable.icon_button_down_off,R.drawable.icon_button_down_push,R.drawable.icon_button_down_disabled},
            { R.drawable.icon_button_left_on,R.drawable.icon_button_left_off,R.drawable.icon_button_left_push,R.drawable.icon_button_left_disabled},
            { R.drawable.icon_button_right_on,R.drawable.icon_button_right_off,R.drawable.icon_button_right_push,R.drawable.icon_button_right_disabled},

            { R.drawable.icon_switch_a_gray_on,R.drawable.icon_switch_a_gray_off,R.drawable.icon_switch_a_gray_push,R.drawable.icon_switch_a_gray_disabled},
            { R.drawable.icon_switch_a_blue_on,R.drawable.icon_switch_a_blue_off,R.drawable.icon_switch_a_blue_push,R.drawable.icon_switch_a_blue_disabled},
            { R.drawable.icon_switch_a_green_on,R.drawable.icon_switch_a_green_off,R.drawable.icon_switch_a_green_push,R.drawable.icon_switch_a_green_disabled},
            { R.drawable.icon_switch_a_red_on,R.drawable.icon_switch_a_red_off,R.drawable.icon_switch_a_red_push,R.drawable.icon_switch_a_red_disabled},
            { R.drawable.button_panel_first_on,R.drawable.button_panel_first_off,R.drawable.button_panel_first_on,R.drawable.button_panel_first_disable},
            { R.drawable.button_panel_last_on,R.drawable.button_panel_last_off,R.drawable.button_panel_last_on,R.drawable.button_panel_last_disable},
            { R.drawable.button_panel_next_on,R.drawable.button_panel_next_off,R.drawable.button_panel_next_on,R.drawable.button_panel_next_disable},
            { R.drawable.button_panel_previous_on,R.drawable.button_panel_previous_off,R.drawable.button_panel_previous_on,R.drawable.button_panel_previous_disable},

    };
    /**
     * Same four-column shape as buttons, but getButtonImageslist reads only the buttons table, so
     * these rows never go through that loader.
     */
    public static Integer [][] securityButtons= {
            {R.drawable.securiry_button_0_on,R.drawable.securiry_button_0_normal,R.drawable.securiry_button_0_push,R.drawable.securiry_button_0_disabled},
            {R.drawable.securiry_button_1_on,R.drawable.securiry_button_1_normal,R.drawable.securiry_button_1_push,R.drawable.securiry_button_1_disabled},
    };
    /**
     * Each row pairs two images, unlike the seven-column leds rows and the four-column buttons
     * rows.
     */
    public static Integer [][] alarms = {
            { R.drawable.icon_alarm_sounded_1,R.drawable.icon_alarm_sounded_2},
            { R.drawable.alarm_red,R.drawable.alarm_red_}

    };
    /**
     * Eight single images, one per instrument color set, picked by index 0 to 7.
     */
    public static Integer [] analogInstruments = {
             R.drawable.icon_analog_instrament_color_set_0,
            R.drawable.icon_analog_instrament_color_set_1,
            R.drawable.icon_analog_instrament_color_set_2,
            R.drawable.icon_analog_instrament_color_set_3,
            R.drawable.icon_analog_instrament_color_set_4,
            R.drawable.icon_analog_instrament_color_set_5,
            R.drawable.icon_analog_instrament_color_set_6,
            R.drawable.icon_analog_instrament_color_set_7

    };
    /**
     * Seven frame images indexed 0 to 6; the three-part frames for indexes 1 to 6 are in
     * valueDisplayframes.
     */
    public static Integer [] analogDisplays = {
            R.drawable.icon_analog_input_frame0,
            R.drawable.icon_analog_input_frame1,
            R.drawable.icon_analog_input_frame2,
            R.drawable.icon_analog_input_frame3,
            R.drawable.icon_analog_input_frame4,
            R.drawable.icon_analog_input_frame5,
            R.drawable.icon_analog_input_frame6
    };
   public  static   Integer [] indicators ={
            R.drawable.indicator_vertical_1,
            R.drawable.indicator_vertical_2,
            R.drawable.indicator_vertical_3,
            R.drawable.indicator_vertical_4
    };
    public  static   Integer [] pointers ={
            R.drawable.pointer_cycle1,
            R.drawable.pointer_cycle2,
            R.drawable.pointer_cycle3,
            R.drawable.pointer_rect,
            R.drawable.pointer_01_left,
            R.drawable.pointer_01_right,
            R.drawable.pointer_01_up,
            R.drawable.pointer_01_down,
            R.drawable.pointer_03_left,
            R.drawable.pointer_03_right,
            R.drawable.pointer_03_up,
            R.drawable.pointer_03_down
    };
    public  static   Integer [] needles ={
            R.drawable.icon_needle,  /// full width
            R.drawable.icon_needle2, // half width
            R.drawable.icon_needle3,  /// one line
            R.drawable.icon_needle4,
            R.drawable.icon_needle5,
            R.drawable.icon_needle6
    };
    /**
     * Six rows of three images. Row r holds the parts of frame r+1, so row 0 maps to the
     * icon_analog_input_frame1 parts.
     */
    public static Integer [][] valueDisplayframes = {
            {R.drawable.icon_analog_input_frame1_1,R.drawable.icon_analog_input_frame1_2,R.drawable.icon_analog_input_frame1_3},
            {R.drawable.icon_analog_input_frame2_1,R.drawable.icon_analog_input_frame2_2,R.drawable.icon_analog_input_frame2_3},
            {R.drawable.icon_analog_input_frame3_1,R.drawable.icon_analog_input_frame3_2,R.drawable.icon_analog_input_frame3_3},
            {R.drawable.icon_analog_input_frame4_1,R.drawable.icon_analog_input_frame4_2,R.drawable.icon_analog_input_frame4_3},
            {R.drawable.icon_analog_input_frame5_1,R.drawable.icon_analog_input_frame5_2,R.drawable.icon_analog_input_frame5_3},
            {R.drawable.icon_analog_input_frame6_1,R.drawable.icon_analog_input_frame6_2,R.drawable.icon_analog_input_frame6_3},
    };

    public  static   Integer [] sliderButtons ={
            R.drawable.slider_button1,
            R.drawable.slider_button2,
            R.drawable.slider_button3,
            R.drawable.slider_button4,
            R.drawable.slider_button5
    };

    CallbackInterface callBack;

    /**
     * Decodes the resource at its full size and then scales it with createScaledBitmap using
     * filter false, which gives unfiltered nearest-pixel scaling. It returns null when the
     * resource cannot be decoded. width must be positive, because createScaledBitmap rejects a
     * zero or negative size with IllegalArgumentException.
     */
    public static Bitmap getResizedBitmapFromResource(Resources res, int bmpID, int width, int height) {
        /** Get bitmap from resources **/
        Bitmap imageBitmap = BitmapFactory.decodeResource(res, bmpID);
        if (imageBitmap == null) return null; // return null  if bmp is incorrect
        int bWidth = imageBitmap.getWidth();
        int bHeight = imageBitmap.getHeight();
        // The aspect ratio is taken before the size check so that height 0 can mean "keep
        // proportions": for a 200x100 source and width 50, the ratio is 0.5 and the height becomes
        // 25.
        float bitmapRatio = (float) bHeight / (float) bWidth;
        /** Resize the bitmap **/
        if (height == 0) {
            // The cast truncates rather than rounds: a ratio of 0.333 with width 100 gives 33.3,
            // which becomes a height of 33.
            height = (int) (bitmapRatio * width);
        }
        Bitmap result = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        // createScaledBitmap can return the same Bitmap object when the requested size equals the
        // source size. The identity check keeps the method from recycling the bitmap it is about
        // to return.
        if (imageBitmap != null && imageBitmap != result && !imageBitmap.isRecycled())
            imageBitmap.recycle(); // Recycle the local bmp
        return result; // return the resized bmp
    }

    /**
     * Builds one ClassDefaultLedsImages per leds row, so list index i always corresponds to
     * leds[i]. It passes 64 by 64 as the requested decode size for every image. The work is heavy
     * decoding on the calling thread, which is why loadImagesAsyncTask calls it from
     * doInBackground.
     */
    public static ArrayList<ClassDefaultLedsImages> getLedImageslist(Context ctx) {
      ArrayList<ClassDefaultLedsImages> imageslist =  new ArrayList<>();
        final Resources res = ctx.getResources();
        for (int i=0;i<leds.length;i++) {
            Bitmap img0 =  PublicVoids.decodeSampledBitmapFromResource(res, leds[i][1], 64, 64);
            Bitmap imgBack =  PublicVoids.decodeSampledBitmapFromResource(res, leds[i][1], 64, 64);
            Bitmap imgFront =  PublicVoids.decodeSampledBitmapFromResource(res, leds[i][0], 64, 64);
            Bitmap imgFrontDis =  PublicVoids.decodeSampledBitmapFromResource(res, leds[i][6], 64, 64);

            // The constructor arguments are in back, front, disabled order, taken from leds
            // columns 1, 0 and 6.
            ClassDefaultLedsImages img = new ClassDefaultLedsImages(imgBack,imgFront,imgFrontDis);
            imageslist.add(img);
        }
        return  imageslist;
    }
    /**
     * Mirrors getLedImageslist over the buttons table, so list index i corresponds to buttons[i].
     * The constructor receives column 1 as the back image, column 0 as the front image and column
     * 2 (the pushed image) as the third argument. Column 3 is never decoded here.
     */
    public static ArrayList<ClassDefaultLedsImages> getButtonImageslist(Context ctx) {
        ArrayList<ClassDefaultLedsImages> imageslist =  new ArrayList<>();
        final Resources res = ctx.getResources();
        for (int i=0;i<buttons.length;i++) {
            Bitmap img0 =  PublicVoids.decodeSampledBitmapFromResource(res, buttons[i][1], 64, 64);
            Bitmap imgFront =  PublicVoids.decodeSampledBitmapFromResource(res, buttons[i][0], 64, 64);
            Bitmap imgFrontDis =  PublicVoids.decodeSampledBitmapFromResource(res, buttons[i][2], 64, 64);

            // img0 holds the column 1 bitmap; it fills the slot that getLedImageslist fills with
            // imgBack.
            ClassDefaultLedsImages img = new ClassDefaultLedsImages(img0,imgFront,imgFrontDis);
            imageslist.add(img);
        }
        return  imageslist;
    }

    /**
     * Returns the same empty string for every index; the argument is not read.
     */
    public String getName(int index){
        return "";
    }

    /**
     * As a static nested class it holds no reference to a ClassImages instance and works only
     * through the Context it is given. It also uses the static loaders directly.
     */
    public static class loadImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as an empty list, so when listType is neither 0 nor 1 the callback still receives
         * an empty list rather than null.
         */
        ArrayList<ClassDefaultLedsImages> imageslist = new ArrayList<>();
        Context context;
        ProgressDialog progressDialog = null;
        /**
         * Only 0 and 1 select a loader in doInBackground; any other value leaves the list empty.
         */
        int listType=0;// 0-led    1-button

        CallbackInterface callBack=null;

        /**
         * The dialog is created and shown as soon as the task is constructed, before execute is
         * called. The constructor therefore has to run on a thread that may create UI, and the
         * dialog stays up even if the task is never executed.
         */
        public loadImagesAsyncTask(Context context,int listType, CallbackInterface callBack) {
            this.context = context;
            this.listType = listType;
            this.callBack = callBack;

            progressDialog = new ProgressDialog(context);
            // The message is the localized public_loading string followed by "...", while the
            // title is the fixed text "Images".
            progressDialog.setMessage(context.getResources().getString(R.string.public_loading) + "...");
            progressDialog.setTitle("Images");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Keeps a stray touch outside the dialog from dismissing the spinner while bitmaps are
            // still decoding.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on the background thread and replaces imageslist with the chosen loader's
            // result. Decoding stays off the UI thread this way.
            if(listType==0) {
                imageslist = getLedImageslist(context);
            }else if(listType==1) {
                imageslist = getButtonImageslist(context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground. The dialog is dismissed before the
            // callback runs, so the callback sees no spinner on screen and receives the fully
            // built list.
            progressDialog.dismiss();
            // With a null callback the loaded list is kept only in this task's field.
            if(callBack!=null) callBack.onFinish(imageslist);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The dialog was already shown by the
            // constructor, so this call finds it already showing.
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * The single method receives the list built by loadImagesAsyncTask, called on the UI thread
     * from onPostExecute.
     */
    public interface CallbackInterface {
         void onFinish(ArrayList<ClassDefaultLedsImages>  imageslist);
    }
}
