/*
 * Package-private holder of the project creator's details and the project title, with defaults set
 * where declared; it holds no logic.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassCreatorSettings {
    int projectCreatorState=0;
    String creatorName="User";
    String creatorInfo="";
    String creatorEmail="";
    String creatorURL="";
    String projectTitle="Virtuino Project";
    Bitmap creatorImage=null;

    public ClassCreatorSettings(){

    }
}
