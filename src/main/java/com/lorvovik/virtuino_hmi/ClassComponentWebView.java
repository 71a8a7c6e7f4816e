package com.lorvovik.virtuino_hmi;

/**
 * Settings holder for a web view widget (type 43000): a page shown from a URL (previewType 0,
 * reloaded every reloadTime seconds when above 0) or the text of the URL field shown as HTML
 * (previewType 1), hidden while the hide pin holds hideValue.
 */
public class ClassComponentWebView extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 0;
    public int viewOrder = 0;
    public double x = 0;
    public double y = 0;
    public int width = 300;
    public int height = 300;
    public int widgetType = 0;
    public int previewType = 0;
    public String url = "";
    public int reloadTime = 0;
    public int hideServerID = 0;
    public int hidePin = 0;
    public int hidePinMode = -1;
    public double hideValue = 1;
    public int backgroundColor = 0;
    public int lockMove = 0;

    public ClassComponentWebView() {}
}
