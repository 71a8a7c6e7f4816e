/*
 * Menu entry that passes text, icon, id and visibility to unnamed.MenuListItem and also keeps its
 * own copies of the same four values.
 */
package com.lorvovik.virtuino_hmi;

public class ClassMainMenuItem extends unnamed.MenuListItem {
    String text;
    int icon;
    int menuID;
    int visibleState = 0;

    public ClassMainMenuItem(String text_, int icon_, int menuID_,int visibleState_) {
        super(text_, icon_, menuID_, visibleState_);
        this.text = text_;
        this.icon = icon_;
        this.menuID = menuID_;
        this.visibleState = visibleState_;
    }


}
