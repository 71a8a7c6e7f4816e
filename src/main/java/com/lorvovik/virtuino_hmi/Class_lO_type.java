package com.lorvovik.virtuino_hmi;

/**
 * Describes one selectable type: its number, two descriptions, an icon resource and a gift count,
 * all set by the constructor.
 */
public class Class_lO_type {
    public int type = -1;
    public String description, description2;
    public int icon_sample,giftCount;

    public Class_lO_type(int type_, String description_,int icon_sample_,String description2_,int giftCount_){
        type = type_;
        description = description_;
        icon_sample=icon_sample_;
        description2=description2_;
        giftCount = giftCount_;
    }
}
