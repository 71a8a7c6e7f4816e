/*
 * Holds one component's position, size, command and response text, colour and image IDs as public
 * fields, all set by its single constructor.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentSMS extends ClassComponentBase {
    public int ID=-1, viewOrder=0, imagesID=0, imagesDefaultID=0;
    public double x,y;
    /**
     * The four bitmaps and bmpList are not constructor arguments, so they stay null after
     * construction until other code assigns them.
     */
    public Bitmap imagePushed,imageNormal, imageNormalOn,imageDisabled;
    public ArrayList<Bitmap> bmpList=null;

    public int width,height,panelID,editDialog,color;
        public String command,response,description;

        public ClassComponentSMS(int ID_, double x_, double y_, int width_, int height_,int panelID_, String command_, int viewOrder_, int editDialog_, int color_, String response_,String description_, int imagesID_, int imagesDefaultID_) {
        ID = ID_;
        x = x_;
        y = y_;
        width = width_;
        height = height_;
        panelID = panelID_;
        command = command_;
        viewOrder = viewOrder_;
        editDialog = editDialog_;
        color = color_;
        response = response_;
        description=description_;
        imagesID=imagesID_;
        imagesDefaultID=imagesDefaultID_;

    }

}
