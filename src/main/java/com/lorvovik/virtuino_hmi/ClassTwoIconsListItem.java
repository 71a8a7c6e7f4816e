/*
 * Holds three integer icon values for one list item, each set once by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTwoIconsListItem {
    int icon1=0;
    int icon2=0;
    int icon3=0;
    public ClassTwoIconsListItem(int icon1, int icon2,int icon3) {
        this.icon1=icon1;
        this.icon2=icon2;
        this.icon3=icon3;
    }
}
