/*
 * Holds the layout and display settings of one image widget on a panel: position, size, panel,
 * draw order, the default and user image IDs, and a set of visibility settings made of a pin mode,
 * pin, server, register format, compare state and two compare values. Its single constructor
 * assigns every one of the twenty-two fields. The defaults written on the field declarations are
 * therefore always replaced by constructor arguments.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentImage extends  ClassComponentBase {
    public int ID = -1;
    public double x = 0;
    public double y = 0;
    public int width = 200;
    public int height = 0;
    public int panelID = 1;
    public int viewOrder = 0;
    //background images information............
    public int defaultImageID = 0;
    //--------visibility rules...................
    public int visiblePinMode=-1;
    public int visiblePin=0;
    public int visibleServerID=0;
    public int visibleRegisterFormat = 100;
    public int compareState = 0;
    public double value1=0;
    public double value2=0;
    public int changeImageUserAllow=0;
    public long refreshTime = 0;
    public int userImageID=0;
    public int autoHeight = 0;
    public int userImageState = 0;
    public int unitID=0;
    public int functionID=0;



    /**
     * Arguments are positional and mostly int, so two swapped ints still compile and go unnoticed.
     * Their order differs from the field order: newImagesID lands in defaultImageID, and unitID
     * and functionID come before userImageID, autoHeight and userImageState.
     */
    public ClassComponentImage(int newID, double newX, double newY,
                               int newWidth, int newHeight, int newPanelID,int newImagesID,int newViewOrder,int newVisiblePinMode,int newVisiblePin,int newVisibleServerID,int newVisibleRegisterFormat,
                               int newCompareState,double newValue1,double newValue2,int newChangeImageUserAllow,long  newRefreshTime,int newUnitID,int newFunctionID,int newUserImageID,int newAutoHeight,int newUserImageState) {
        this.ID = newID;
        this.x = newX;
        this.y = newY;
        this.width = newWidth;
        this.height = newHeight;
        this.panelID = newPanelID;
        this.defaultImageID = newImagesID;
        this.viewOrder=newViewOrder;
        this.visiblePinMode = newVisiblePinMode;
        this.visiblePin = newVisiblePin;
        this.visibleServerID=newVisibleServerID;
        this.visibleRegisterFormat=newVisibleRegisterFormat;
        this.compareState=newCompareState;
        this.value1=newValue1;
        this.value2=newValue2;
        this.changeImageUserAllow=newChangeImageUserAllow;
        this.refreshTime = newRefreshTime;
        this.unitID=newUnitID;
        this.functionID=newFunctionID;
        this.userImageID = newUserImageID;
        this.autoHeight = newAutoHeight;
        this.userImageState = newUserImageState;
    }

}
