/*
 * Plain holder for a virtual-text widget: position, size, panel, the server pin it reads, timing,
 * and the list of text items it works with. Every value is set through the single constructor,
 * which overwrites the defaults declared for refreshTime, unitID and functionID.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentTextVirtual extends ClassComponentBase {
    public int ID =-1;

    public int pin;
    public double x;
    public double y;
    public int width;
    public int height;
    public int panelID;
    public int serverID;
    public long refreshTime=0;
    public int unitID=0;
    public int functionID=0;
    public int pinMode;
    public int viewOrder;
    public int registerFormat;

    public ArrayList<ClassComponentTextVirtualItem> textListItems=new ArrayList<ClassComponentTextVirtualItem>();

    public ClassComponentTextVirtual(int _ID, int _pin, double _x, double _y, int _width, int _height, int _panelID, int _serverID, ArrayList<ClassComponentTextVirtualItem> _textListItems, int _pinMode, int _viewOrder, int _registerFormat,long _refreshTime,int _unitID,int _functionID) {
        super();
        this.ID= _ID;
        this.pin = _pin;
        this.x = _x;
        this.y = _y;
        this.width = _width;
        this.height = _height;
        this.panelID = _panelID;
        this.serverID = _serverID;
        // The caller's list is stored by reference, not copied, so later changes to that list show
        // up in this widget.
        this.textListItems = _textListItems;
        this.pinMode = _pinMode;
        this.viewOrder = _viewOrder;
        this.registerFormat = _registerFormat;
        this.refreshTime=_refreshTime;
        this.unitID =_unitID;
        this.functionID =_functionID;
    }
}
