package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Settings for an if-then component: one input pin and the list of rules (ClassCommandIfThen)
 * that each send a value to a pin when the input reading meets their condition.
 */
public class ClassComponentIfThen extends ClassComponentBase {

    public int ID = -1;
    public int panelID = 1;
    public int viewOrder = 0;

    public int type = 0;
    public double x = 0;
    public double y = 0;
    public int sizeX = 200;
    public int sizeY = 80;

    //input
    public int serverID = 1;
    public int pinMode = 1010;
    public int pin = 0;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public long refreshTime = 1000;

    public ArrayList<ClassCommandIfThen> commandsList = new ArrayList<>();
}
