/*
 * Groups the values for an app setup: a shortcut flag, app and project names, a bitmap image and a
 * welcome message, all assigned by one constructor.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassAppSettings {
    int createSortcut=0;
    String appName;
    String projectName;
    Bitmap appImage;
    String welcomeMessage="";

    public ClassAppSettings(int createSortcut, String appName, String projectName, Bitmap image, String welcomeMessage) {
        this.createSortcut = createSortcut;
        this.appName = appName;
        this.projectName = projectName;
        this.appImage=image;
        this.welcomeMessage=welcomeMessage;
    }
}
