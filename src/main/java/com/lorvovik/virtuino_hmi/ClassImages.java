/*
 * Holds static lookup tables that map negative widget image-set IDs to Android drawable resource
 * IDs, together with position-indexed drawable lists and hex colour sets, and loads those
 * drawables as bitmaps. In each ID-keyed table, element 0 of a row is the set's ID and the
 * following elements are drawable IDs in a fixed state order. The lookup and loading methods scan
 * column 0 for the first row whose ID matches, and most of them fall back to row 0 when no row
 * matches. The tables are public, static and mutable, so any change made through them is seen by
 * every later lookup. Bitmaps are either taken straight from resource drawables or decoded and
 * scaled into new bitmaps, and the scaling helpers recycle the source bitmap they no longer need.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

/**
 * Class describing the images and fonts used by Virtuino
 */

public class ClassImages {

    // led image sets
    public static Integer[][] leds = new Integer[][]{
            new Integer[]{-100, R.drawable.icon_led_yellow_off, R.drawable.icon_led_yellow_on, null, R.drawable.icon_led_yellow_on, R.drawable.icon_led_yellow_on, R.drawable.icon_led_yellow_off, R.drawable.icon_led_yellow_off},
            new Integer[]{-101, R.drawable.icon_led_green_off, R.drawable.icon_led_green_on, null, R.drawable.icon_led_green_on, R.drawable.icon_led_green_on, R.drawable.icon_led_green_off, R.drawable.icon_led_green_off},
            new Integer[]{-102, R.drawable.icon_led_red_off, R.drawable.icon_led_red, null, R.drawable.icon_led_red, R.drawable.icon_led_red, R.drawable.icon_led_red_off, R.drawable.icon_led_red_off},
            new Integer[]{-103, R.drawable.icon_led_blue_off, R.drawable.icon_led_blue, null, R.drawable.icon_led_blue, R.drawable.icon_led_blue, R.drawable.icon_led_blue_off, R.drawable.icon_led_blue_off},
            new Integer[]{-104, R.drawable.icon_led_orange_off, R.drawable.icon_led_orange_on, null, R.drawable.icon_led_orange_on, R.drawable.icon_led_orange_on, R.drawable.icon_led_orange_off, R.drawable.icon_led_orange_off},
            // extra image sets
            new Integer[]{-130, R.drawable.icon_led_motor_off, R.drawable.icon_led_motor_on, R.drawable.icon_led_motor_off, R.drawable.icon_led_motor_off, R.drawable.icon_led_motor_on, R.drawable.icon_led_motor_off, R.drawable.icon_led_motor_on},
            new Integer[]{-131, R.drawable.icon_led_power_supply_off, R.drawable.icon_led_power_supply_on, R.drawable.icon_led_power_supply_off, R.drawable.icon_led_power_supply_off, R.drawable.icon_led_power_supply_on, R.drawable.icon_led_power_supply_off, R.drawable.icon_led_power_supply_on},
            new Integer[]{-107, R.drawable.icon_led_fan_off, R.drawable.icon_led_fan, null, R.drawable.icon_led_fan, R.drawable.icon_led_fan_animation_2, R.drawable.icon_led_fan_animation_3, R.drawable.icon_led_fan_animation_4},
            new Integer[]{-132, R.drawable.icon_led_lamp_off, R.drawable.icon_led_lamp, R.drawable.icon_led_lamp_off, R.drawable.icon_led_lamp_off, R.drawable.icon_led_lamp, R.drawable.icon_led_lamp_off, R.drawable.icon_led_lamp},
            new Integer[]{-133, R.drawable.icon_led_lamp2_off, R.drawable.icon_led_lamp2, R.drawable.icon_led_lamp2_off, R.drawable.icon_led_lamp2_off, R.drawable.icon_led_lamp2, R.drawable.icon_led_lamp2_off, R.drawable.icon_led_lamp2},
            new Integer[]{-110, R.drawable.icon_motion_detector_off, R.drawable.icon_motion_detector_on, null, R.drawable.icon_motion_detector_on, R.drawable.icon_motion_detector_animation_2, R.drawable.icon_motion_detector_animation_3, R.drawable.icon_motion_detector_animation_4},
            new Integer[]{-134, R.drawable.icon_motion_detector_off, R.drawable.icon_motion_detector_on, null, R.drawable.icon_motion_detector_on, R.drawable.icon_motion_detector_animation_2, R.drawable.icon_motion_detector_animation_3, R.drawable.icon_motion_detector_animation_4},
            new Integer[]{-112, R.drawable.icon_door_close, R.drawable.icon_door_open, null, R.drawable.icon_door_open, R.drawable.icon_door_open, R.drawable.icon_door_open_animation1, R.drawable.icon_door_open_animation1},
            new Integer[]{-135, R.drawable.icon_door_close, R.drawable.icon_door_open, null, R.drawable.icon_door_open, R.drawable.icon_door_open, R.drawable.icon_door_open_animation1, R.drawable.icon_door_open_animation1},
            new Integer[]{-114, R.drawable.icon_window_close, R.drawable.icon_window_open, null, R.drawable.icon_window_open, R.drawable.icon_window_open, R.drawable.icon_window_close_error, R.drawable.icon_window_close_error},
            new Integer[]{-136, R.drawable.icon_window_close, R.drawable.icon_window_open, null, R.drawable.icon_window_open, R.drawable.icon_window_open, R.drawable.icon_window_close_error, R.drawable.icon_window_close_error},
            new Integer[]{-115, R.drawable.icon_led_green_on, R.drawable.icon_led_red, null, R.drawable.icon_led_red, R.drawable.icon_led_red, R.drawable.icon_led_red_off, R.drawable.icon_led_red_off},
            new Integer[]{-117, R.drawable.icon_danger_off, R.drawable.icon_danger_on, null, R.drawable.icon_danger_on, R.drawable.icon_danger_on, R.drawable.icon_danger_on_animation1, R.drawable.icon_danger_on_animation1},
            new Integer[]{-118, R.drawable.icon_pharos_off, R.drawable.icon_pharos_on, null, R.drawable.icon_pharos_on, R.drawable.icon_pharos_on, R.drawable.icon_pharos_on_animation_1, R.drawable.icon_pharos_on_animation_1},
            new Integer[]{-137, R.drawable.icon_pharos_off, R.drawable.icon_pharos_on, null, R.drawable.icon_pharos_on, R.drawable.icon_pharos_on, R.drawable.icon_pharos_on_animation_1, R.drawable.icon_pharos_on_animation_1},
            new Integer[]{-120, R.drawable.icon_glass_off, R.drawable.icon_glass_on, null, R.drawable.icon_glass_on, R.drawable.icon_glass_on, R.drawable.icon_window_close_error, R.drawable.icon_window_close_error},
            new Integer[]{-138, R.drawable.icon_glass_off, R.drawable.icon_glass_on, null, R.drawable.icon_glass_on, R.drawable.icon_glass_on, R.drawable.icon_window_close_error, R.drawable.icon_window_close_error},
            new Integer[]{-122, R.drawable.pump_off, R.drawable.pump_on1s, R.drawable.pump_disabled, R.drawable.pump_on1s, R.drawable.pump_on2s, R.drawable.pump_on3s, R.drawable.pump_on4s},
            new Integer[]{-123, R.drawable.pump_alarm_off, R.drawable.pump_alarm_on1saa, R.drawable.pump_alarm_disabled, R.drawable.pump_alarm_on1saa, R.drawable.pump_alarm_on2s, R.drawable.pump_alarm_on3saa, R.drawable.pump_alarm_on4s},
            new Integer[]{-124, R.drawable.water_off, R.drawable.water_on1, R.drawable.water_disabled, R.drawable.water_on1, R.drawable.water_on2, R.drawable.water_on3, R.drawable.water_on4},
            new Integer[]{-119, R.drawable.icon_fire_off, R.drawable.icon_fire_on_1, null, R.drawable.icon_fire_on_1, R.drawable.icon_fire_on_2, R.drawable.icon_fire_on_3, R.drawable.icon_fire_on_4},
    };

    /**
     * Two-state rows laid out as ID, off image, on image, so each row has three elements. IDs such
     * as -100 to -104 also appear in the leds table, which does not clash because every lookup
     * searches only the table it is given. getButtonImagesByID reads columns 1 to 4, so rows this
     * short fit only a reader that stops at column 2.
     */
    public static Integer[][] buttons = new Integer[][]{
            new Integer[]{-200, R.drawable.icon_switch_0_off_, R.drawable.icon_switch_0_on_},
            new Integer[]{-201, R.drawable.icon_switch_1_off, R.drawable.icon_switch_1_on},
            new Integer[]{-100, R.drawable.icon_switch_a_gray_off, R.drawable.icon_switch_a_gray_on},
            new Integer[]{-101, R.drawable.icon_switch_a_green_off, R.drawable.icon_switch_a_green_on},
            new Integer[]{-102, R.drawable.icon_switch_a_blue_off, R.drawable.icon_switch_a_blue_on},
            new Integer[]{-103, R.drawable.icon_switch_a_green_off_empty, R.drawable.icon_switch_a_green_on_empty},
            new Integer[]{-104, R.drawable.icon_button_g1_off, R.drawable.icon_button_g1_on},
            new Integer[]{-105, R.drawable.icon_button_g2_off, R.drawable.icon_button_g2_on},
            new Integer[]{-106, R.drawable.icon_switch_2_off, R.drawable.icon_switch_2_on},
            new Integer[]{-107, R.drawable.icon_switch_2_off, R.drawable.icon_button_0_on_green},
            new Integer[]{-108, R.drawable.icon_switch_2_off, R.drawable.icon_button_0_on_red},
            new Integer[]{-109, R.drawable.icon_switch_1_off, R.drawable.icon_switch_1_on},
            new Integer[]{-110, R.drawable.icon_button_1_off, R.drawable.icon_button_1_on},
            new Integer[]{-111, R.drawable.icon_button_2_off, R.drawable.icon_button_2_on},
            new Integer[]{-112, R.drawable.icon_button_up_off, R.drawable.icon_button_up_on},
            new Integer[]{-113, R.drawable.icon_button_down_off, R.drawable.icon_button_down_on},
            new Integer[]{-114, R.drawable.icon_button_left_off, R.drawable.icon_button_left_on},
            new Integer[]{-115, R.drawable.icon_button_right_off, R.drawable.icon_button_right_on},
            new Integer[]{-116, R.drawable.panel_right, R.drawable.panel_right_push},
            new Integer[]{-117, R.drawable.panel_left, R.drawable.panel_left_push},
            new Integer[]{-118, R.drawable.button_group_off, R.drawable.button_group_on},
            new Integer[]{-119, R.drawable.icon_button_red_off, R.drawable.icon_button_red_on},
            new Integer[]{-120, R.drawable.icon_button_web_off, R.drawable.icon_button_web_on},
            new Integer[]{-121, R.drawable.switch_lock_0, R.drawable.switch_lock_1},
            new Integer[]{-202, R.drawable.button_panel_first_off, R.drawable.button_panel_first_on},
            new Integer[]{-203, R.drawable.button_panel_last_off, R.drawable.button_panel_last_on},
            new Integer[]{-204, R.drawable.button_panel_next_off, R.drawable.button_panel_next_on},
            new Integer[]{-205, R.drawable.button_panel_previous_off, R.drawable.button_panel_previous_on},
    };


    /**
     * Five-element rows in the column order named in the header comment below, which is exactly
     * the order getButtonImagesByID and getResizedButtonImagesFromResource read them: column 1
     * normal, 2 on, 3 push, 4 disabled.
     */
    public static Integer[][] securityButtons = new Integer[][]{
            // widget id   normal            on mouse over         push           disable
            new Integer[]{-200, R.drawable.securiry_button_0_normal, R.drawable.securiry_button_0_on, R.drawable.securiry_button_0_push, R.drawable.securiry_button_0_disabled},
            new Integer[]{-201, R.drawable.securiry_button_1_normal, R.drawable.securiry_button_1_on, R.drawable.securiry_button_1_push, R.drawable.securiry_button_1_disabled},

    };

    /**
     * Single five-column set in which the on and push columns point to the same drawable, so those
     * two states look alike.
     */
    public static Integer[][] fileViewerButtons = new Integer[][]{
            // widget id   normal            on mouse over         push           disable
            new Integer[]{-400, R.drawable.file_viewer_1_normal, R.drawable.file_viewer_1_pushed, R.drawable.file_viewer_1_pushed, R.drawable.file_viewer_1_disabled},

    };

    /**
     * Same five-column layout as securityButtons, so a lookup with -500 returns four bitmaps in
     * the order normal, on, push, disabled.
     */
    public static Integer[][] alarmButtons = new Integer[][]{
            // widget id   normal            on mouse over         push           disable
            new Integer[]{-500, R.drawable.alarm_normal, R.drawable.icon_alarm_sounded_1, R.drawable.icon_alarm_enabled, R.drawable.icon_alarm_disabled},

    };

    /**
     * Five-column set whose on column uses a file viewer drawable while its other columns use sms
     * viewer drawables.
     */
    public static Integer[][] smsViewerButtons = new Integer[][]{
            // widget id   normal            on mouse over         push           disable
            new Integer[]{-600, R.drawable.sms_viewer_1_normal, R.drawable.file_viewer_1_pushed, R.drawable.sms_viewer_1_pushed, R.drawable.sms_viewer_1_disabled},

    };

    /**
     * Single five-column set; with one row, any ID passed to getButtonImagesByID resolves to this
     * row, either by match or by fallback.
     */
    public static Integer[][] thingspeakUploaderButtons = new Integer[][]{
            // widget id   normal            on mouse over         push           disable
            new Integer[]{-700, R.drawable.thingspeak_upoloder_button_normal, R.drawable.thingspeak_upoloder_button_pushed, R.drawable.thingspeak_upoloder_button_pushed, R.drawable.thingspeak_upoloder_button_disabled},

    };

    /**
     * Two-state rows of ID, paused image and recording image, in the same three-column shape as
     * buttons.
     */
    public static Integer[][] valueRecorderButtons = new Integer[][]{
            new Integer[]{-800, R.drawable.recorder_paused, R.drawable.recorder_rec},
            new Integer[]{-801, R.drawable.recorder_paused2, R.drawable.recorder_rec2},

    };

    /**
     * Two-state rows of ID followed by two images, with no further columns.
     */
    public static Integer[][] timerButtons = new Integer[][]{
            new Integer[]{-900, R.drawable.timer_button_0, R.drawable.timer_button_1},
            new Integer[]{-901, R.drawable.timer_button_2, R.drawable.timer_button_3},
    };


    /**
     * Plain list with no ID column, so callers pick an entry by array position from 0 to 7 rather
     * than by ID.
     */
    public static Integer[] analogInstruments = new Integer[]{R.drawable.icon_analog_instrament_color_set_0,
            R.drawable.icon_analog_instrament_color_set_1,
            R.drawable.icon_analog_instrament_color_set_2,
            R.drawable.icon_analog_instrament_color_set_3,
            R.drawable.icon_analog_instrament_color_set_4,
            R.drawable.icon_analog_instrament_color_set_5,
            R.drawable.icon_analog_instrament_color_set_6,
            R.drawable.icon_analog_instrament_color_set_7};

    /**
     * Position-indexed frames 0 to 6; entry n is the drawable whose name ends in frame n.
     */
    public static Integer[] analogDisplays = new Integer[]{R.drawable.icon_analog_input_frame0,
            R.drawable.icon_analog_input_frame1,
            R.drawable.icon_analog_input_frame2,
            R.drawable.icon_analog_input_frame3,
            R.drawable.icon_analog_input_frame4,
            R.drawable.icon_analog_input_frame5,
            R.drawable.icon_analog_input_frame6};

    /**
     * Position-indexed slider knob images, five entries at indexes 0 to 4.
     */
    public static Integer[] sliderButtons = new Integer[]{
            R.drawable.slider_button1,
            R.drawable.slider_button2,
            R.drawable.slider_button3,
            R.drawable.slider_button4,
            R.drawable.slider_button5,};


    /**
     * Index 0 is a transparent drawable, so index 0 gives a regulator with no visible background.
     */
    public static Integer[] regulatorBackground = new Integer[]{
            R.drawable.transparent,//transparent
            R.drawable.value_regulator_background1,
            R.drawable.value_regulator_background2,
            R.drawable.value_regulator_background3,
            R.drawable.value_regulator_background4};

    /**
     * Entries 0 to 4 match regulatorBackground one for one, and index 5 adds a selector frame, so
     * any index valid for regulatorBackground picks the same image here.
     */
    public static Integer[] getRotaryButtonBackground = new Integer[]{
            R.drawable.transparent,//transparent
            R.drawable.value_regulator_background1,
            R.drawable.value_regulator_background2,
            R.drawable.value_regulator_background3,
            R.drawable.value_regulator_background4,
            R.drawable.switch_selector_frame_gray,
    };
    /**
     * Three position-indexed regulator knob images.
     */
    public static Integer[] regulatorButton = new Integer[]{
            R.drawable.value_regulator_button1,
            R.drawable.value_regulator_button2,
            R.drawable.value_regulator_button3};

    /**
     * The first three entries match regulatorButton, and index 3 adds a rotary knob image.
     */
    public static Integer[] rotaryButton = new Integer[]{
            R.drawable.value_regulator_button1,
            R.drawable.value_regulator_button2,
            R.drawable.value_regulator_button3,
            R.drawable.value_rotary_button3

    };

    /**
     * Position-indexed frames; index 0 is the dark gray frame, 1 blue, 2 gray.
     */
    public static Integer[] regulatorBackgroundBasic = new Integer[]{
            R.drawable.volume_frame_gray_dark,
            R.drawable.volume_frame_blue,
            R.drawable.volume_frame_gray,
    };
    /**
     * Position-indexed knobs in a different colour order from regulatorBackgroundBasic: index 0
     * plain, 1 dark gray, 2 blue.
     */
    public static Integer[] regulatorButtonBasic = new Integer[]{
            R.drawable.volume_button,
            R.drawable.volume_button_gray_dark,
            R.drawable.volume_button_blue,
    };

    /**
     * Four position-indexed vertical indicator images.
     */
    public static Integer[] indicators = new Integer[]{R.drawable.indicator_vertical_1, R.drawable.indicator_vertical_2, R.drawable.indicator_vertical_3, R.drawable.indicator_vertical_4};

    /**
     * Twelve position-indexed pointer images; indexes 4 to 7 and 8 to 11 each run left, right, up,
     * down.
     */
    public static Integer[] pointers = new Integer[]{R.drawable.pointer_cycle1, R.drawable.pointer_cycle2, R.drawable.pointer_cycle3, R.drawable.pointer_rect, R.drawable.pointer_01_left, R.drawable.pointer_01_right, R.drawable.pointer_01_up, R.drawable.pointer_01_down, R.drawable.pointer_03_left, R.drawable.pointer_03_right, R.drawable.pointer_03_up, R.drawable.pointer_03_down};
    /**
     * Six needle images; index 4 holds needle6 and index 5 holds needle5, so position and name
     * suffix differ there.
     */
    public static Integer[] needles = new Integer[]{R.drawable.icon_needle, R.drawable.icon_needle2, R.drawable.icon_needle3, R.drawable.icon_needle4, R.drawable.icon_needle6, R.drawable.icon_needle5};
    /**
     * Holds analogDisplays without its first entry, so valueDisplayframes[n] is the same drawable
     * as analogDisplays[n + 1], for example index 0 here is frame1.
     */
    public static Integer[] valueDisplayframes = new Integer[]{R.drawable.icon_analog_input_frame1, R.drawable.icon_analog_input_frame2, R.drawable.icon_analog_input_frame3, R.drawable.icon_analog_input_frame4, R.drawable.icon_analog_input_frame5, R.drawable.icon_analog_input_frame6};

    /**
     * Position-indexed digit images; from index 3 on, the name suffix is one more than the index,
     * for example fonto[3] is fonto4 and fonto[9] is fonto10.
     */
    public static Integer[] fonto = new Integer[]{R.drawable.fonto0, R.drawable.fonto1, R.drawable.fonto2, R.drawable.fonto4, R.drawable.fonto5, R.drawable.fonto6, R.drawable.fonto7, R.drawable.fonto8, R.drawable.fonto9, R.drawable.fonto10};


    /**
     * Colour sets are seven "#RRGGBB" strings picked by position, in a form Android's
     * Color.parseColor accepts; every set shown ends with the same value at index 6.
     */
    public static String[] cSet_blue = new String[]{"#DEF2FB", "#2E2EFE", "#000000", "#000000", "#0B0B61", "#0B0B61", "#FF0000"};
    /**
     * Index 2 and 3 are equal, as are index 4 and 5, the same pairing seen in the other sets.
     */
    public static String[] cSet_darkblue = new String[]{"#05173E", "#495D89", "#0955FA", "#0955FA", "#A6C1FB", "#A6C1FB", "#FF0000"};

    /**
     * Holds exactly the same seven values as cSet_darkblue, so choosing either gives the same
     * colours.
     */
    public static String[] cSet_black = new String[]{"#05173E", "#495D89", "#0955FA", "#0955FA", "#A6C1FB", "#A6C1FB", "#FF0000"};

    /**
     * Differs from the other sets in that indexes 4 and 5 are not equal.
     */
    public static String[] cSet4 = new String[]{"#FFFFFF", "#84928B", "#46926C", "#46926C", "#294235", "#000000", "#FF0000"};


    /**
     * Shares index 0 and index 6 with cSet_green and cSet_purple; only the middle entries carry
     * the red tint.
     */
    public static String[] cSet_red = new String[]{"#DEF2FB", "#945555", "#FD7575", "#FD7575", "#FAACAC", "#FAACAC", "#FF0000"};
    public static String[] cSet_green = new String[]{"#DEF2FB", "#70916C", "#5EB766", "#5EB766", "#C3E8AF", "#C3E8AF", "#FF0000"};
    public static String[] cSet_purple = new String[]{"#DEF2FB", "#A298B0", "#D6A1E1", "#D6A1E1", "#F2E0F6", "#F2E0F6", "#FF0000"};

    public String getName(int ID) {

        return "";
    }


    /**
     * Linear scan that returns the first row whose column 0 equals imageID; the Integer is unboxed
     * for the comparison, so a null in column 0 would throw NullPointerException. A miss returns
     * 0, the same as a match on row 0; for example -101 in leds gives 1 and -999 gives 0. An empty
     * array also returns 0, which is not a valid index there.
     */
    public static int getImageSetIndexFromID(int imageID, Integer[][] imagesArray) {
        for (int i = 0; i < imagesArray.length; i++) {
            if (imagesArray[i][0] == imageID) return i;
        }
        return 0;
    }

    /**
     * Same scan as getImageSetIndexFromID but returns the row itself, and on a miss returns row 0.
     * With an empty array the fallback imagesArray[0] throws ArrayIndexOutOfBoundsException.
     */
    public static Integer[] getImageSetFromID(int imageID, Integer[][] imagesArray) {
        for (int i = 0; i < imagesArray.length; i++) {
            if (imagesArray[i][0] == imageID) return imagesArray[i];
        }
        return imagesArray[0];
    }

    /**
     * Decodes a resource and scales it to width by height; a height of 0 keeps the aspect ratio.
     * For a 100x50 source and width 40, the ratio is 0.5, giving 40x20; with a ratio of 0.333 the
     * int cast truncates 13.33 to 13. Returns null when decoding fails. createScaledBitmap throws
     * IllegalArgumentException if the resulting width or height is not positive.
     */
    public static Bitmap getResizedBitmapFromResource(Resources res, int resID, int width, int height) {
        Bitmap BMP = BitmapFactory.decodeResource(res, resID);
        if (BMP == null) return null;
        float BMP_ratio = (float) BMP.getHeight() / BMP.getWidth();
        Bitmap resizedBMP = Bitmap.createScaledBitmap(BMP, width, height == 0 ? (int) (BMP_ratio * width) : height, false);
        // createScaledBitmap can hand back the same object when no scaling is needed, so the
        // decoded bitmap is recycled only when a different bitmap was returned; otherwise the
        // result itself would be recycled.
        if (BMP != null && BMP != resizedBMP && !BMP.isRecycled()) BMP.recycle();
        return resizedBMP;
    }

    /**
     * Same ratio rule as getResizedBitmapFromResource, but the caller owns BMP and decides whether
     * it is recycled. When clearOriginalBitmap is true and a new bitmap comes back, BMP must not
     * be drawn again.
     */
    public static Bitmap getResizedBitmap(Bitmap BMP, int width, int height, boolean clearOriginalBitmap) {
        if (BMP == null) return null;
        float BMP_ratio = (float) BMP.getHeight() / BMP.getWidth();
        Bitmap resizedBMP = Bitmap.createScaledBitmap(BMP, width, height == 0 ? (int) (BMP_ratio * width) : height, false);
        if (clearOriginalBitmap && BMP != null && BMP != resizedBMP && !BMP.isRecycled()) BMP.recycle();
        return resizedBMP;
    }

    /**
     * Returns four bitmaps in the order normal, on, push, disabled for the set whose ID matches,
     * otherwise those of row 0, or an empty list if loading row 0 fails too. It reads columns 1 to
     * 4, so it needs rows with at least five elements. Every drawable is cast to BitmapDrawable,
     * and any exception, including a short row or a failed cast, is swallowed. For example,
     * securityButtons with -201 gives row 1, and with -999 gives row 0.
     */
    public static ArrayList<Bitmap> getButtonImagesByID(Context MC, int buttonID, Integer[][] buttonImagesArray) {
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        for (int i = 0; i < buttonImagesArray.length; i++) {
            if (buttonID == buttonImagesArray[i][0])    // image set found
            {
                try {
                    Resources res = MC.getResources();
                    // All four bitmaps are fetched before anything is added, so a failure partway
                    // leaves the list empty rather than partly filled.
                    Bitmap normal_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[i][1])).getBitmap();
                    Bitmap on_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[i][2])).getBitmap();
                    Bitmap push_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[i][3])).getBitmap();
                    Bitmap disabled_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[i][4])).getBitmap();

                    images.add(normal_bitmap);
                    images.add(on_bitmap);
                    images.add(push_bitmap);
                    images.add(disabled_bitmap);
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
                // Stops at the first matching row even if loading failed, so a later row with the
                // same ID is never tried.
                break;
            }
        }
        // A size under four covers both a missing ID and a failed load of the matched row, and
        // either case triggers the row 0 fallback.
        if (images.size() < 4)   // the set was not found
        {
            try {
                Resources res = MC.getResources();
                Bitmap normal_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[0][1])).getBitmap();
                Bitmap on_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[0][2])).getBitmap();
                Bitmap push_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[0][3])).getBitmap();
                Bitmap disabled_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[0][4])).getBitmap();

                images.add(normal_bitmap);
                images.add(on_bitmap);
                images.add(push_bitmap);
                images.add(disabled_bitmap);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }
        return images;
    }

    /**
     * Returns four newly decoded and scaled bitmaps in the order normal, on, push, disabled, and
     * the caller owns them. There is no row 0 fallback: an unknown ID or any thrown error returns
     * an empty list. Each image is scaled on its own, so with height 0 each keeps its own aspect
     * ratio and the four can differ in height. An entry is null when its resource fails to decode.
     */
    public static ArrayList<Bitmap> getResizedButtonImagesFromResource(Resources res, int buttonID, Integer[][] buttonImagesArray, int width, int height) {
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        for (int i = 0; i < buttonImagesArray.length; i++) {
            if (buttonID == buttonImagesArray[i][0])    // image set found
            {
                try {
                    // Each call decodes, scales and recycles its own decoded source, so only the
                    // scaled copies stay alive.
                    Bitmap normal_bitmap = getResizedBitmapFromResource(res, buttonImagesArray[i][1], width, height);
                    Bitmap on_bitmap = getResizedBitmapFromResource(res, buttonImagesArray[i][2], width, height);
                    Bitmap push_bitmap = getResizedBitmapFromResource(res, buttonImagesArray[i][3], width, height);
                    Bitmap disabled_bitmap = getResizedBitmapFromResource(res, buttonImagesArray[i][4], width, height);
                    images.add(normal_bitmap);
                    images.add(on_bitmap);
                    images.add(push_bitmap);
                    images.add(disabled_bitmap);
                    return images;
                } catch (OutOfMemoryError e) {
                    return images;
                } catch (Exception e) {
                    return images;
                }
            }
        }
        return images;
    }


    /**
     * Returns seven bitmaps for states 0 to 6, taken from columns 1 to 7 of the matched row, or of
     * row 0 when the ID is not found, so it needs leds-shaped rows of eight elements. Any error
     * yields an empty list, because adding starts only after all seven loads succeed. For example,
     * -107 in leds is row 7, giving fan_off, fan, null, fan, then animation frames 2, 3 and 4.
     */
    public static ArrayList<Bitmap> getLedImagesByID(Context MC, int buttonID, Integer[][] buttonImagesArray) {
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        // Starting at 0 makes row 0 the fallback set when no ID matches.
        int imageSetIndex = 0;
        for (int i = 0; i < buttonImagesArray.length; i++) {
            if (buttonID == buttonImagesArray[i][0])    // led image found
            {
                imageSetIndex = i;
                break;
            }
        }
        try {
            Resources res = MC.getResources();
            Bitmap state0_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[imageSetIndex][1])).getBitmap();
            Bitmap state1_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[imageSetIndex][2])).getBitmap();
            // Only column 3 is checked for null; in leds, column 3 is the only column holding
            // nulls, and a null there becomes a null entry at list position 2.
            Bitmap state2_bitmap = buttonImagesArray[imageSetIndex][3] == null ? null : ((BitmapDrawable) res.getDrawable(buttonImagesArray[imageSetIndex][3])).getBitmap();
            Bitmap state3_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[imageSetIndex][4])).getBitmap();
            Bitmap state4_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[imageSetIndex][5])).getBitmap();
            Bitmap state5_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[imageSetIndex][6])).getBitmap();
            Bitmap state6_bitmap = ((BitmapDrawable) res.getDrawable(buttonImagesArray[imageSetIndex][7])).getBitmap();
            // Adding in column order keeps list index n equal to state n, which callers rely on
            // when they pick an image by state.
            images.add(state0_bitmap);
            images.add(state1_bitmap);
            images.add(state2_bitmap);
            images.add(state3_bitmap);
            images.add(state4_bitmap);
            images.add(state5_bitmap);
            images.add(state6_bitmap);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        // The list has either exactly seven entries or none, and position 2 may be null.
        return images;
    }


}
