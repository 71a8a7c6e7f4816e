package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

/**
 * The panel background tiles: a panel's backgroundID 0 to 9 picks one of them.
 */
public class BitmapLoader {
    public static final int[] tileResources = {
            R.drawable.panel_background_0, R.drawable.panel_background_1, R.drawable.panel_background_2,
            R.drawable.panel_background_3, R.drawable.panel_background_4, R.drawable.panel_background_5,
            R.drawable.panel_background_6, R.drawable.panel_background_7, R.drawable.panel_background_8,
            R.drawable.panel_background_9};
}
