package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * The stored settings of a chart widget: the multiple charts (type 32000, chartServerType 0) and
 * the ThingSpeak chart (type 32001, chartServerType 1) share it and its table. A chart widget
 * draws three lines, one per item of charts.
 */
public class ClassComponentMultipleCharts extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;
    public int type = 0;
    public int chartServerType = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 0;
    public int sizeY = 600;
    public int backgroundColor = Color.parseColor("#EFEEE7");
    public int timeColor = Color.parseColor("#585858");
    public int vLineColor = Color.parseColor("#B2B3B4");
    public int toolBarColor = Color.parseColor("#6E6E6E");
    public int textSize = 25;
    public int allowLoad = 1;
    public ArrayList<ClassComponentMultipleChartsItem> charts = new ArrayList<>();

    public ClassComponentMultipleCharts() {
        for (int i = 0; i < 3; i++) charts.add(new ClassComponentMultipleChartsItem());
    }

    /** The copy gets its own chart items, so a copied widget's lines do not change the original's. */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ClassComponentMultipleCharts copy = (ClassComponentMultipleCharts) super.clone();
        copy.charts = new ArrayList<>();
        for (ClassComponentMultipleChartsItem item : charts) copy.charts.add((ClassComponentMultipleChartsItem) item.clone());
        return copy;
    }
}
