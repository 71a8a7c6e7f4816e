package com.lorvovik.virtuino_hmi;

//this class holds minimal data of a command
public class ClassCommandMini implements  Cloneable{
    public double commandValue=0.0;     // holds the command send value
    public String commandText=null;    // holds the command send text
    public long date=0;             // holds the date of the command

    public int commandType=0;

    public int readWriteState=0;
    public int serverID; //server ID for command
    public int memoryID;
    public int memoryIndex;
    public int unitIndex = 0;
    public int registerFormat=0;
    public int functionID=0;
    public int multipleRegisters = 1;
    public int serialNumber = 0;
    public final static int COMMAND_SEND=0;
    public final static int COMMAND_REFRESH=1;
    public final static int COMMAND_THINGSPEAK_DATA=2;
    public final static int COMMAND_THINGSPEAK_TALKBACK=3;
    public int requestID_upload=0;
    public ClassCommandThingSpeakChart thingSpeakChartData=null;

    /**
     * Only the target is set here. commandValue stays 0.0, commandText null and commandType 0.
     */
    public ClassCommandMini(int serverID_, int memeoryID_, int memoryIndex_) {
        serverID=serverID_;   //server ID for command
        memoryID=memeoryID_;
        memoryIndex=memoryIndex_;
    }

    public ClassCommandMini(int serverID_, int memeoryID_, int memoryIndex_, double value_) {
        serverID=serverID_;   //server ID for command
        memoryID=memeoryID_;
        memoryIndex=memoryIndex_;
        commandValue=value_;
        // These three match the field defaults already; they are set again for symmetry with the
        // other value constructors.
        unitIndex=0;
        registerFormat=0;
        functionID=0;
    }
    /**
     * Overload choice depends on the fourth argument's type. An int literal such as 1 selects the
     * commandType constructor below, not this one. Pass 1.0 to send a value.
     */
    public ClassCommandMini(int serverID_, int memeoryID_, int memoryIndex_, double value_,int unitIndex_,int registerFormat_,int functionID_) {
        serverID=serverID_;   //server ID for command
        memoryID=memeoryID_;
        memoryIndex=memoryIndex_;
        commandValue=value_;
        unitIndex=unitIndex_;
        registerFormat=registerFormat_;
        functionID=functionID_;
    }
    //sets the command type instead of a value
    public ClassCommandMini(int serverID_, int memeoryID_, int memoryIndex_, int commandType_,int unitIndex_,int registerFormat_,int functionID_) {
        serverID=serverID_;   //server ID for command
        memoryID=memeoryID_;
        memoryIndex=memoryIndex_;
        commandType=commandType_;
        unitIndex=unitIndex_;
        registerFormat=registerFormat_;
        functionID=functionID_;
    }
    /**
     * Only this constructor sets commandText; the others leave it null.
     */
    public ClassCommandMini(int serverID_, int memeoryID_, int memoryIndex_, String textValue_) {
        serverID=serverID_;   //server ID for command
        memoryID=memeoryID_;
        memoryIndex=memoryIndex_;
        commandValue=0.1656560000E-9; // marker value for a text command
        commandText=textValue_;
        unitIndex=0;
        registerFormat=0;
        functionID=0;
    }

    /**
     * Field-by-field copy. thingSpeakChartData and commandText are shared between the copy and the
     * original, not duplicated.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
