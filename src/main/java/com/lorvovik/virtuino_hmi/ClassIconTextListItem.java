/*
 * One list row: its text, an icon resource int and an id, with package-level getters for the text
 * and the icon.
 */
package com.lorvovik.virtuino_hmi;

public class ClassIconTextListItem {
    String text;
    int icon;
    public int id;
    public ClassIconTextListItem( String text_,int icon_,int id_){
        text =text_;
        icon=icon_;
        id  =id_;
    }
    int get_icon() {
        return icon;
    }
    String get_text() {
        return text;
    }
}
