/*
 * Pairs an image resource int with text and an ID.
 */
package com.lorvovik.virtuino_hmi;

public class ClassImageText {
    public int imageResource;
    public String text;
    public int ID;


    public ClassImageText(int imageResource_, String text_,int ID_) {
        imageResource= imageResource_;
        text= text_;
        ID=ID_;
    }
}
