/*
 * Holds the settings for one animated image as public mutable fields with defaults, such as a 150
 * by 150 cell, a scale of 1 with a maximum of 2, and quality 100. It adds no behaviour to
 * BaseSettings.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class AnimatedImageSettings extends BaseSettings
{
    public int index=-1;
    public int step=1;
    public int startX=0;
    public int startY=0;
    public int endX=0;
    public int endY=0;
    public double speed=0;
    public double accel=0;
    public int cellWidth=150;
    public int cellHeight=150;
    public int repeat=1;
    public int direction=(-1);
    public int offset=0;
    public int quality=100;
    public double scaleFactor=1;
    public double maxScale=2;
    public String name="";
    public int frameRate=1;

    /**
     * Starts null, and no frame list exists until one is assigned to this field.
     */
    public ArrayList<Bitmap> frames=null;
}
