/*
 * Acts as a Modbus TCP client for one configured server. serverTick, called repeatedly, takes the
 * newest queued write command (type 0), or else the newest read command (type 1), from
 * commandsBufferList; when the buffer is empty and refreshTime has passed, it asks ActivityMain to
 * queue refresh reads. sendMiniCommand marks a request as in flight, and socketCommand sends it on
 * a new thread: it builds the frame in the shared sentByteArray and passes the reply stream to
 * readModeBusChars. That decoder stores values in a per-unit virtual memory through
 * set_V_valueInList and returns "OK" or an error text, which socketCommandResponse turns into a
 * status icon and an error-log entry. Repeated connect failures switch between the main and the
 * alternative address, and a static AsyncTask sends a one-register test read to check a
 * connection.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;

public class ClassServerModbus extends ClassServer {

    /**
     * settingsChanged sets this mode, and changeCurrentIP toggles it between 1 and 2 after connect
     * failures.
     */
    int ipMode=0;// 0: no alternative address, 1: main address in use, 2: alternative address in use
    /**
     * The address and port that socketCommand actually connects to. settingsChanged fills them
     * from either the main or the alternative settings.
     */
    String defaultIP;
    int defaultPort;

    boolean debug=false;
    /**
     * Updated only when a response equals "OK". serverTick reports the seconds elapsed since this
     * time on the disconnect pin.
     */
    long lastSuccesfullCommunicationTime = 0;
    long lastRefreshTime = 0;
    /**
     * Counts failed connect attempts. In this class it is cleared only when it reaches 2, at which
     * point the address is switched.
     */
    int faultConnections = 0;


    public ClassServerModbus() {
    }

    /**
     * The success clock starts at construction time, so the disconnect pin counts up from about
     * zero instead of from the epoch.
     */
    public ClassServerModbus(int tempServerID) {
        super(tempServerID);
        serverIconsSetID = 1;
        lastSuccesfullCommunicationTime = System.currentTimeMillis();

    }

    //------------------------------------------------------/////////////////////-----------------------------------------------------------------------------
    //---------------------------------------- Virtual Memory-------------------------------------------------------------------------------------------
    public static int registersMemorySize=65536;//maximum is  65536 registers per unit

    /**
     * The first index is the position of a unit in modbusSettings.unitList, not its index field;
     * the second index is the memory index produced by getRecoveredFcMemoryIndex. The array stays
     * null until initmemory runs.
     */
    ClassValueUnit[][] virtualMemory_stateUnitList = null;

    /**
     * Allocates one array of 65536 zeroed cells for each unit in the current list. It must run
     * before any getter or setter, and the arrays only match the unit list as it was at the time
     * of the call.
     */
    public void initmemory(){
        virtualMemory_stateUnitList=new ClassValueUnit[modbusSettings.unitList.size()][];
        for (int i=0;i<modbusSettings.unitList.size();i++){
            virtualMemory_stateUnitList[i]=new ClassValueUnit[registersMemorySize];
            for (int registerIndex=0;registerIndex<registersMemorySize;registerIndex++){
                virtualMemory_stateUnitList[i][registerIndex]=new ClassValueUnit(0,0);
            }
        }
    }

    /**
     * Resolves the unit's index field to its list position, then maps the pin into the shared
     * numbering. Any failure, such as memory not yet allocated or a negative pin, yields 0. An
     * unknown unit gives position -1 and also returns 0.
     */
    public double get_V_valueByUnitIndex(int pin,int unitIndex,int functionID) {
        try {
            int i = getUnitListIndex(unitIndex);
            pin = getRecoveredFcMemoryIndex(pin, functionID);
            if ((i >= 0) & (i < modbusSettings.unitList.size())) {
                return virtualMemory_stateUnitList[i][pin].value;
            }
        }catch (Exception e){ return  0;}
        return 0;
    }

    /**
     * Returns the stored cell object itself, so changes made by the caller land in memory. An
     * unknown unit or any failure yields a new, detached zero unit.
     */
    public ClassValueUnit get_V_valueUnitByUnitIndex(int pin, int unitIndex,int functionID) {
        try {
            int i = getUnitListIndex(unitIndex);
            pin=getRecoveredFcMemoryIndex(pin,functionID);
            if ((i >= 0) & (i < modbusSettings.unitList.size())) {
                return virtualMemory_stateUnitList[i][pin];
            }
        }catch (Exception e){ return  new ClassValueUnit(0,0);}
        return new ClassValueUnit(0,0);
    }

    /**
     * Linear search. If several units share an index, the first one wins; -1 means no unit
     * matched.
     */
    private int getUnitListIndex(int unitIndex){
        for (int i=0;i<modbusSettings.unitList.size();i++) {
            ModbusClassUnit unit = modbusSettings.unitList.get(i);
            if (unit.index == unitIndex) {
                    return i;
            }
        }
        return  -1;
    }

    /**
     * True only if a unit with this index is enabled and its unitID is below 256, the largest
     * value that fits the single unit byte of the frame. If indices are duplicated, any qualifying
     * match is enough.
     */
    public boolean isUnitEnabled(int unitIndex){
        if(unitIndex<0) return  false;
        for (int i=0;i<modbusSettings.unitList.size();i++) {
            ModbusClassUnit unit = modbusSettings.unitList.get(i);
            if (unit.index == unitIndex) {
                boolean stateOfUnit= unit.isEnabled;
                boolean unitIDRight= unit.unitID < 256;
                if (stateOfUnit & unitIDRight) return true;
            }
        }
        return  false;
    }

    /**
     * Gives each function its own block of cells: function 2 starts at 10001, functions 3 and 6 at
     * 40001, and function 4 at 30001; functions 1, 5 and any other code keep the raw pin. Because
     * 3 and 6 share a base, a write echo updates the same cell that a read fills. For example,
     * function 3 with pin 5 gives 40006. Function 3 with pin 30000 would give 70001, which is not
     * below 65536, so the raw 30000 is used.
     */
    int getRecoveredFcMemoryIndex(int pin,int functionID){
        int recoveredPin=pin;
        switch (functionID) {
            case 2:
                recoveredPin = 10001 + pin;
                break;
            case 3:
                recoveredPin = 40001 + pin;
                break;
            case 4:
                recoveredPin = 30001 + pin;
                break;
            case 6:
                recoveredPin = 40001 + pin;
                break;
        }
        return recoveredPin<registersMemorySize?recoveredPin:pin;
    }

    /**
     * Unlike the other setters, unitIndex here is already a list position, such as the one
     * socketCommand passes down. The pinMode parameter holds the raw register number. A valueDate
     * of 0 is replaced by the current time. After storing the value, every recorder watching the
     * same cell receives it.
     */
    public void set_V_valueInList(int pinMode, double value, long valueDate,int unitIndex,int functionID) {
        Log.d("error","=====********************==== set_V_valueInList=== pinMode="+pinMode+"   value="+value+"   unitIndex="+unitIndex);

        if (unitIndex>=modbusSettings.unitList.size()) return;

        // From here on, pinMode is the mapped memory index, and recorders are compared against it
        // after mapping their own pin the same way.
        pinMode=getRecoveredFcMemoryIndex(pinMode,functionID);
        if ((pinMode >= 0)&(pinMode<registersMemorySize)) {

            virtualMemory_stateUnitList[unitIndex][pinMode].value = value;
            if (valueDate == 0) {
                valueDate = (System.currentTimeMillis());
            }
            virtualMemory_stateUnitList[unitIndex][pinMode].date = valueDate;

            //recorders
            for (int i = 0; i < recorders.size(); i++) {
                CustomView_valueRecorder recorder = recorders.get(i);
                if (recorder != null) {
                    boolean pinRight =getRecoveredFcMemoryIndex(recorder.io.pin, recorder.io.functionID)==pinMode;
                    // A recorder matches only when its pin maps to the same cell, its pin mode is
                    // the Modbus mode, and its unitID resolves to the same list position.
                    if ((pinRight&(recorder.io.pinMode == ClassArduinoBoardSettings.MODBUS_PIN_MODE))) {
                        if (getUnitListIndex(recorder.io.unitID) == unitIndex)
                            recorder.io.storeValue(ActivityMain.appContext, value, valueDate);
                    }
                }
            }
        }
    }

    /**
     * Takes the unit's index field and resolves it, unlike set_V_valueInList. It writes only the
     * memory cell, notifies no recorders, and ignores any exception.
     */
    public void set_V_valueInListToMemoryOnly(int pinMode, double value, long valueDate,int unitIndex,int functionID) {
        Log.d("error","=====********************==== set_V_valueInListToMemoryOnly=== pinMode="+pinMode+"   value="+value+"   unitIndex="+unitIndex);

        int i=getUnitListIndex(unitIndex);
        if ((i >= 0)&(i<modbusSettings.unitList.size())) {
            try {
                int pin=getRecoveredFcMemoryIndex(pinMode,functionID);

                if ((pin >= 0) & (pin < registersMemorySize)) {


                    virtualMemory_stateUnitList[i][pin].value = value;
                    if (valueDate == 0) {
                        valueDate = (System.currentTimeMillis());
                    }
                    virtualMemory_stateUnitList[i][pin].date = valueDate;
                }
            }catch (Exception e){}
        }
    }

    /**
     * If an alternative address is configured while the alternative is active (mode 2), the
     * alternative is reloaded from the settings. Otherwise the mode becomes 1, or 0 when no
     * alternative exists, and the main ipAddress/portNumber is used. For example, mode 0 with a
     * new alternative becomes mode 1, still on the main address.
     */
    @Override
    public void settingsChanged() {
        if(modbusSettings.alternativeIP.length()>0) {
            if (ipMode==2){
                defaultIP=modbusSettings.alternativeIP;
                defaultPort=modbusSettings.alternativePort;
            }
            else ipMode=1;
        }
        else ipMode=0;

        if(ipMode!=2){
            defaultIP=ipAddress;
            defaultPort=portNumber;
        }
    }

    //------------------------------------------------------/////////////////////-----------------------------------------------------------------------------
    //------------------------------------------------------/////////////////////-----------------------------------------------------------------------------

    @Override
    public void serverTick() {

        // This runs before the in-flight check, so the value keeps rising while a request hangs.
        // For example, a last OK 12.5 s ago writes 12.
        if(serverCheckDisconnectPin>=0){
            long tempTime = (System.currentTimeMillis()-lastSuccesfullCommunicationTime)/1000;
            set_M_value(serverCheckDisconnectPin ,tempTime,0);
        }

        // Only one request is in flight at a time; sendMiniCommand sets this flag and the response
        // paths clear it.
        if (responseInActive) return;
        long currantTime= System.currentTimeMillis();
        // pauseAfterRequest is measured from the start of the previous request, in milliseconds.
        if (currantTime-lastConnectionTime<modbusSettings.pauseAfterRequest) return;

        // Writes take priority over reads, and within each type the newest entry is sent first.
        if (commandsBufferList.size()>0) {
            //Commands type 0 : Set command          //Commands type 1 : Get command
            ClassCommandMini cm=getLastCommandFromBuffer(0);//set commands
            if(cm!=null) {
                Log.d("error", "^^^^^^====servertick  cn_pin=" + cm.memoryIndex + "    cm.commandValue=" + cm.commandValue);
                sendMiniCommand(cm);
            }else{

               cm=getLastCommandFromBuffer(1);//get commands
               if(cm!=null){
                   sendMiniCommand(cm);
               }
            }
        }else {
            //if needed send refresh info request
            if ((currantTime-lastRefreshTime)>refreshTime) {
                ActivityMain.addInfoCommandsToServerBuffer(this,0);
                lastRefreshTime =currantTime;
            }
        }
    }

    /**
     * Scans from the end of the buffer, so it returns the newest entry of the given type. The
     * entry is cloned before it is removed, so a failed clone leaves it in the buffer. An entry
     * whose value equals 1.65656e-10 exactly is removed but reported as not found; serverTick then
     * tries the read commands.
     */
    private ClassCommandMini getLastCommandFromBuffer(int typeOfCommand){
        for (int i=commandsBufferList.size()-1;i>-1;i--){
            ClassCommandMini cm1=commandsBufferList.get(i);
            if (cm1.commandType==typeOfCommand){
                try {
                    ClassCommandMini cm2=(ClassCommandMini) cm1.clone();
                    commandsBufferList.remove(i);
                    if(cm2.commandValue==1.65656e-10) return null;
                    else return cm2;
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return  null;
                }
            }
        }
        return null;
    }

    /**
     * Sets the time and the busy flag before the thread starts, so that the next ticks send
     * nothing until the callback clears the flag.
     */
    public  void sendMiniCommand(ClassCommandMini cm){
        lastConnectionTime=Calendar.getInstance().getTimeInMillis();
        responseInActive=true;
        socketCommand(cm, new CallbackInterface(){
            @Override
            public void onFinishResponse(String response) {
                responseInActive=false;
                socketCommandResponse(response);
            }
        });
    }

    /**
     * Mode 0 has no alternative, so it is left unchanged; modes 1 and 2 swap to the other
     * configured endpoint.
     */
    void changeCurrentIP(){
        if (ipMode==0) return;
        else if(ipMode==1){//current address1,next address2;
            defaultIP=modbusSettings.alternativeIP;
            defaultPort=modbusSettings.alternativePort;
            ipMode=2;
        }else if(ipMode==2){
            defaultIP=ipAddress;
            defaultPort=portNumber;
            ipMode=1;
        }
    }
    /**
     * Resolves the unit, adjusts the address and function, and then performs the whole
     * connect–send–read exchange on a new thread. The result reaches the callback as "OK" or an
     * error text, and that callback can run on the worker thread.
     */
    public void socketCommand(final ClassCommandMini cm, final ClassServer.CallbackInterface callback ) {

        // Icon 2 marks a request in progress; socketCommandResponse later sets 0 for OK or 1 for
        // an error.
        setStatusIcon(2);
        int countOfAddress=1;

        // The 300 and 400 format variants count as 2 registers and the 500 and 600 variants as 4.
        // Every other format counts as 1.
        if ((cm.registerFormat==300)||(cm.registerFormat==301)||(cm.registerFormat==310)||(cm.registerFormat==311)||(cm.registerFormat==400)||(cm.registerFormat==401)||(cm.registerFormat==410)||(cm.registerFormat==411)){countOfAddress=2;}//integer float
        else if ((cm.registerFormat==500)||(cm.registerFormat==501)||(cm.registerFormat==510)||(cm.registerFormat==511)||(cm.registerFormat==600)||(cm.registerFormat==601)||(cm.registerFormat==610)||(cm.registerFormat==611)){countOfAddress=4;}//long double
        // Defaults apply when no unit matches: unitID -1 and unitIndex -1, with no PLC offset.
        int plc=0;
        int unitID=-1;
        int rOrder=0;int bOrder=0;
        int unitIndex=-1;

        for (int i = 0; i < modbusSettings.unitList.size(); i++) {
            ModbusClassUnit unit=modbusSettings.unitList.get(i);
            // The break sits inside the match block, so the first unit with this index ends the
            // search whether or not it is a PLC unit.
            if(unit.index==cm.unitIndex){
                unitID = unit.unitID;
                rOrder=unit.registersOrder;
                bOrder=unit.bytesOrder;
                unitIndex=i;
                if(unit.forPLC==1) plc=1;break;}
        }

        int address_final = cm.memoryIndex;
        // PLC units are addressed one higher on the wire; for example, memoryIndex 100 is sent as
        // 101. The reply is still stored under the unshifted cm.memoryIndex.
        if (plc==1)address_final++;

        byte function_final = (byte) cm.functionID;

        int registersMultipleRegisters=cm.multipleRegisters;
        // A zero or negative count is treated as one value.
        if (registersMultipleRegisters<1)registersMultipleRegisters=1;

        // A read command on a write function is sent as the matching read (6 becomes 3, 5 becomes
        // 1). Since 3 and 6 map to the same memory cells, the read value lands where the write
        // target is shown.
        if (cm.commandType==1) {
            if ((cm.functionID == 6)) function_final = 3;
            else if (cm.functionID == 5) function_final = 1;
        }

        // Copies to final locals so the anonymous Runnable can capture them.
        final int unitID_final=unitID;
        final byte function_final2= function_final;
        final int address_final2= address_final;
        final int registerCount_final=countOfAddress;
        final int rOrder_final=rOrder;
        final int bOrder_final=bOrder;
        final int uIndex_final = unitIndex;

        final int mRegisters=registersMultipleRegisters;


        Runnable myRunnable = new Runnable(){
            public void run(){
                Socket socket = null;
                boolean connected=false;

                try {
                    socket = new Socket();
                    // defaultIP and defaultPort are read when the thread runs, so an address
                    // switch made by an earlier failure applies here.
                    socket.connect(new InetSocketAddress(defaultIP, defaultPort), (int) connectionTimeOut);
                    connected=true;

                    // When this read timeout expires, the read inside readModeBusChars throws and
                    // the exchange reports "No response".
                    socket.setSoTimeout((int) modbusSettings.socetTimeout);//timeout for response wait

                    // Returns how many leading bytes of sentByteArray form the request.
                    int size=createSendCommandBuffer(function_final2,unitID_final,address_final2,cm.commandValue,registerCount_final,cm.registerFormat,rOrder_final,bOrder_final,mRegisters);

                    String response;
                    try {
                        // DataOutputStream.write(int) sends only the low 8 bits, so negative byte
                        // values copied from the ModbusUtil arrays go out as the intended octets.
                        DataOutputStream out=new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                        for (int i=0;i<size;i++){
                            if(debug)Log.e("error","==============3. Write ====== sentByteArray[i]="+sentByteArray[i]);
                            out.write(sentByteArray[i]);}
                        out.flush();

                        InputStream inStream = socket.getInputStream();
                        Log.e("error","=============4. === inStream ="+inStream.toString());

                        // Passes the unshifted memory index and the unit's list position, which
                        // set_V_valueInList expects.
                        response=readModeBusChars(inStream,cm.memoryIndex,cm.registerFormat,uIndex_final,rOrder_final,bOrder_final,mRegisters);

                        // Adds the unit ID to the plain decoder errors so the log shows which unit
                        // failed.
                        if(response.startsWith("ERROR"))response=response.replace("ERROR","ERROR: UNIT_ID="+unitID_final);
                        Log.d("error","==========5. ======== response="+response);

                        if (inStream != null) {
                            try {
                                inStream.close();
                            } catch (IOException ioe) {
                            }
                        }
                        try {
                            out.close();
                        } catch (IOException ioe) {
                        }
                    } catch (Exception e) {
                        // A failure after connecting still reaches the callback and the socket
                        // close below; it does not count as a connect failure.
                        response= "ERROR: UNIT_ID="+unitID_final+" : "+e.toString();
                    }

                    if (callback != null) callback.onFinishResponse(response);

                    socket.close();

                }catch (Exception e){
                    Log.d("error","==============>>>>>>>>>>>>>anyError="+e.getMessage());
                    // connection failures switch to the other address after two attempts
                    if(!connected){
                        // Only failures before the connect completed count toward switching the
                        // address.
                        faultConnections++;
                        if(faultConnections==2){
                            faultConnections=0;changeCurrentIP();
                        }
                    }
                    // The socket is created first inside the try, so it is non-null whenever the
                    // constructor succeeded, and the error is reported to the callback.
                    if (socket!=null) {
                        String str = "ERROR: UNIT_ID=" + unitID_final + " : " + e.getMessage();
                        if (callback != null)
                            callback.onFinishResponse(str);
                        try {
                            socket.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
                // Clears the busy flag again in case the callback did not run.
                responseInActive=false;
            }
        };

        Thread myThread = new Thread(myRunnable);
        myThread.start();

    }

    //Commands type 0 : Set command          //Commands type 1 : Get response
    private void socketCommandResponse(String response){

        // Only an exact "OK", ignoring case, counts as success and refreshes the disconnect timer.
        // Any other text is appended to errorsBuffer with the request start time when the error
        // log is enabled, and the error icon is set.
        if (response.equalsIgnoreCase("OK")){
            setStatusIcon(0);
            lastSuccesfullCommunicationTime = System.currentTimeMillis();
        }else {
            if (ActivityMain.showErrorsLog()) {
                lastErrorMessage = response;
                errorsBuffer = errorsBuffer + " \n" + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(lastConnectionTime) + " " +ActivityMain.timeWithSecsFormat.format(lastConnectionTime)+ "\n";
            }
            setStatusIcon(1);
        }
        responseInActive=false;
    }

    //------------------------------------------------------/////////////////////-----------------------------------------------------------------------------
    //---------------------------------------- ModBus Communications-------------------------------------------------------------------------------------------
    final static byte MB_FC_NONE                = 0;
    /**
     * Standard Modbus function codes.
     */
    final static byte MB_FC_READ_COILS          = 1;
    final static byte MB_FC_READ_DISCRETE_INPUT = 2;
    final static byte MB_FC_READ_REGISTERS      = 3;
    final static byte MB_FC_READ_INPUT_REGISTER = 4;
    final static byte MB_FC_WRITE_COIL              = 5;
    final static byte MB_FC_WRITE_REGISTER          = 6;
    final static byte MB_FC_WRITE_MULTIPLE_COILS    = 15;
    final static byte MB_FC_WRITE_MULTIPLE_REGISTERS = 16;
    /**
     * 260 bytes is the largest Modbus TCP frame (7-byte MBAP header plus 253 bytes of PDU). The
     * buffer is shared by all requests and holds the most recently built frame.
     */
    int[] sentByteArray = new int[260];

    /**
     * Writes the MBAP header, the function code and the start address, then adds a
     * function-specific body. The default body is 2 bytes, giving the basic 12-byte frame with a
     * length field of 6. countOfAddresses is the number of registers per value, and
     * countOfRegisters is the number of values or bits requested.
     */
    private int createSendCommandBuffer(byte function,int unitID,int pin,double value,int countOfAddresses, int registerFormat,int rOrder_final,int bOrder,int countOfRegisters) {

        sentByteArray[0] = 0x00;sentByteArray[1] = 0x00;//Transaction identifier
        sentByteArray[2] = 0x00;sentByteArray[3] = 0x00;//Protocol identifier       //ModBus TCP/IP 0x0000
        sentByteArray[4] = 0x00;//Length Field (upper byte)
        sentByteArray[5] = 6;//Length Field (lower byte) = number of bytes following
        sentByteArray[6] = unitID;//UnitID
        sentByteArray[7] = function;// Function code

        // The start address goes out as two bytes, high byte first.
        byte[] pinBytes = ModbusUtil.unsignedShortToRegister(pin);//modbus data-start address
        sentByteArray[8] = pinBytes[0];sentByteArray[9] = pinBytes[1];

        int size=12;

        // Coil values go out as FF00 for any non-zero value and 0000 for zero.
        if (function == 5) {//write single coil 05h
            if ((int) value == 0) {// Status 0x0000 for OFF and 0xFF00 for ON
                sentByteArray[10] = 0x00;
            } else {
                sentByteArray[10] = 0xff;
            }
            sentByteArray[11] = 0;

        } else if (function == 6) {//06h - write single register
            // Values are clamped to 0–65535 and format 101 swaps the two bytes; for example, 70000
            // is sent as 65535.
            if ((registerFormat==100)||(registerFormat==101)) {// 0-65535
                if(value<0) value=0;
                else if(value>65535) value=65535;
                byte[] pinBytes1 = (registerFormat==100)? ModbusUtil.unsignedShortToRegister((int)value):ModbusUtil.unsignedShortToRegister_swapBytes((int)value);
                sentByteArray[10] = pinBytes1[0];
                sentByteArray[11] = pinBytes1[1];
            }else if ((registerFormat==200)||(registerFormat==201)) {// -32768 to 32767
                if(value<-32768) value=-32768;
                else if(value>32767) value=32767;
                byte[] pinBytes1 = (registerFormat==200)? ModbusUtil.shortToRegister((short) ((int)value)):ModbusUtil.shortToRegister_swapBytes((short) ((int)value));
                sentByteArray[10] = pinBytes1[0];
                sentByteArray[11] = pinBytes1[1];
            }else if ((registerFormat==300)||(registerFormat==301)||(registerFormat==310)||(registerFormat==311)) {//integer
                // A 32-bit value is sent as function 16 with a quantity of 2 and a byte count of
                // 4. The length is 11 (unit 1 + function 1 + address 2 + quantity 2 + count 1 +
                // data 4), so 6 + 11 gives a size of 17.
                sentByteArray[5]=11;sentByteArray[7]=16;
                byte[] pinBytes1 =ModbusUtil.unsignedShortToRegister(2);
                 sentByteArray[10] = pinBytes1[0];
                 sentByteArray[11] = pinBytes1[1];
                    sentByteArray[12]=4;
                    byte[] intBytes;
                    // The format number selects which ModbusUtil helper lays out the four bytes.
                    if(registerFormat==310)intBytes =ModbusUtil.intToRegisters((int)value);
                    else if (registerFormat==311)intBytes =ModbusUtil.intToRegisters_SwapBytes((int)value);
                    else if (registerFormat==301)intBytes =ModbusUtil.intToRegistersLF_SwapBytes((int)value);
                    else intBytes =ModbusUtil.intToRegistersLF((int)value);
                    sentByteArray[13] = intBytes[0];
                    sentByteArray[14] = intBytes[1];
                    sentByteArray[15] = intBytes[2];
                    sentByteArray[16] = intBytes[3];
                    int v=sentByteArray[13];v=sentByteArray[14];v=sentByteArray[15];v=sentByteArray[16];
                size=17;
            }else if ((registerFormat==400)||(registerFormat==401)||(registerFormat==410)||(registerFormat==411)) {//float
                // Same layout as the 32-bit integer case: quantity 2, byte count 4, 17 bytes in
                // total, with the float encoded by the helper that the format selects.
                sentByteArray[5]=11;sentByteArray[7]=16;
                byte[] pinBytes1 =ModbusUtil.unsignedShortToRegister(2);
                sentByteArray[10] = pinBytes1[0];
                sentByteArray[11] = pinBytes1[1];
                sentByteArray[12]=4;
                byte[] intBytes;
                if(registerFormat==410){
                    intBytes =ModbusUtil.floatToRegisters((float)value);
                }
                else if (registerFormat==411)intBytes =ModbusUtil.floatToRegisters_swapBytes((float)value);
                else if (registerFormat==401)intBytes =ModbusUtil.floatToRegistersLF_swapBytes((float)value);
                else intBytes =ModbusUtil.floatToRegistersLF((float)value);
                sentByteArray[13] = intBytes[0];
                sentByteArray[14] = intBytes[1];
                sentByteArray[15] = intBytes[2];
                sentByteArray[16] = intBytes[3];
                int v=sentByteArray[13];v=sentByteArray[14];v=sentByteArray[15];v=sentByteArray[16];
                size=17;
            }else if ((registerFormat==500)||(registerFormat==501)||(registerFormat==510)||(registerFormat==511)) {//long
                // A 64-bit value is sent as function 16 with a quantity of 4 and a byte count of
                // 8. The length is 7 + 8 = 15, and the size is 6 + 15 = 21.
                sentByteArray[5]=15;sentByteArray[7]=16;
                byte[] pinBytes1 =ModbusUtil.unsignedShortToRegister(4);
                sentByteArray[10] = pinBytes1[0];
                sentByteArray[11] = pinBytes1[1];
                sentByteArray[12]=8;
                byte[] intBytes;
                if(registerFormat==510)intBytes =ModbusUtil.longToRegisters((long)value);
                else if (registerFormat==511)intBytes =ModbusUtil.longToRegisters_swapBytes((long)value);
                else if (registerFormat==501)intBytes =ModbusUtil.longToRegistersLF_swapBytes((long)value);
                else intBytes =ModbusUtil.longToRegistersLF((long)value);
                sentByteArray[13] = intBytes[0];
                sentByteArray[14] = intBytes[1];
                sentByteArray[15] = intBytes[2];
                sentByteArray[16] = intBytes[3];
                sentByteArray[17] = intBytes[4];
                sentByteArray[18] = intBytes[5];
                sentByteArray[19] = intBytes[6];
                sentByteArray[20] = intBytes[7];
                int v=sentByteArray[13];v=sentByteArray[14];v=sentByteArray[15];v=sentByteArray[16];
                v=sentByteArray[17];v=sentByteArray[18];v=sentByteArray[19];v=sentByteArray[20];

                size=21;
            }else if ((registerFormat==600)||(registerFormat==601)||(registerFormat==610)||(registerFormat==611)) {//double
                // Same 21-byte layout as the long case, with the double encoded by the helper that
                // the format selects.
                sentByteArray[5]=15;sentByteArray[7]=16;
                byte[] pinBytes1 =ModbusUtil.unsignedShortToRegister(4);
                sentByteArray[10] = pinBytes1[0];
                sentByteArray[11] = pinBytes1[1];
                sentByteArray[12]=8;
                byte[] intBytes;
                if(registerFormat==610)intBytes =ModbusUtil.doubleToRegisters(value);
                else if (registerFormat==611)intBytes =ModbusUtil.doubleToRegisters_swapBytes(value);
                else if (registerFormat==601)intBytes =ModbusUtil.doubleToRegistersLF_swapBytes(value);
                else intBytes =ModbusUtil.doubleToRegistersLF(value);
                sentByteArray[13] = intBytes[0];
                sentByteArray[14] = intBytes[1];
                sentByteArray[15] = intBytes[2];
                sentByteArray[16] = intBytes[3];
                sentByteArray[17] = intBytes[4];
                sentByteArray[18] = intBytes[5];
                sentByteArray[19] = intBytes[6];
                sentByteArray[20] = intBytes[7];
                int v=sentByteArray[13];v=sentByteArray[14];v=sentByteArray[15];v=sentByteArray[16];
                v=sentByteArray[17];v=sentByteArray[18];v=sentByteArray[19];v=sentByteArray[20];
                size=21;
            }
        } else if (function == 1) {
            // For bit reads, the quantity is the number of bits requested.
            byte[] plcBytes =  ModbusUtil.unsignedShortToRegister(countOfRegisters);
            sentByteArray[10] = plcBytes[0];
            sentByteArray[11] = plcBytes[1];
        } else if (function == 2) {
            byte[] plcBytes =  ModbusUtil.unsignedShortToRegister(countOfRegisters);
            sentByteArray[10] = plcBytes[0];
            sentByteArray[11] = plcBytes[1];
        } else if ((function == 3)||(function == 4)) {
            // For register reads, the quantity is registers per value times the number of values;
            // for example, format 400 with 5 values asks for 10 registers.
            int addressCount=countOfAddresses*countOfRegisters;
            byte[] plcBytes =  ModbusUtil.unsignedShortToRegister(addressCount);
            sentByteArray[10] = plcBytes[0];
            sentByteArray[11] = plcBytes[1];
        }

        // Logs the frame as space-separated decimal values.
        String s="";
        for (int i=0;i<size;i++) s+=sentByteArray[i]+" ";
        Log.d("error","======>>>>>>>>>>>>===========s= "+s);

        return size;
    }

    /**
     * First reads the 12-byte minimum, then lets the length byte stretch the total, decodes the
     * reply by its echoed function code, and stores the values through set_V_valueInList. pin is
     * the unshifted memory index and unitIndex is a list position. Returns "OK" or an error text.
     */
    public  String readModeBusChars( InputStream inStream,int pin,int registerFormat,int unitIndex,int rOrder,int bytesOrder,int countOfRegisters) {

            int sizeOfReturn=12;
            int k = 0;
            int[] receivedByteArray = new int[256];
            String response = "";
            // After 6 bytes, byte 5 (the low byte of the length) gives the full size; for example,
            // a length of 7 means 13 bytes are read. Bytes past 256 are consumed but not kept.
            while (k < sizeOfReturn) {
                int inp = -1;
                try {
                    inp = inStream.read();
                    // The stream ended before the frame was complete.
                    if (inp == -1) return "ERROR";
                    if (inp >= 0) {
                        if (k < receivedByteArray.length) receivedByteArray[k] = inp;
                        response = response + inp + " ";
                        k++;
                        if (k == 6) sizeOfReturn = inp + 6;
                    }
                } catch (IOException e) {
                   return "ERROR : No response";
                }
            }

        // Byte 7 is the function code echoed by the device. Exception replies and function 16
        // echoes are not decoded; any other code than 1, 2, 5 or 6 is decoded as a register read.
        int functionID=receivedByteArray[7];
        // A set high bit marks an exception reply, and byte 8 holds the exception code.
        if ((functionID & 0x80)!=0) return "ERROR : exception code "+receivedByteArray[8];
        // A function 16 echo carries no data, so nothing is stored.
        if (functionID==16) return "OK";

        // Bytes 10–11 echo the value written, so storing them makes the cell show what the device
        // confirmed. Formats 200/201 are decoded as signed, everything else as unsigned, and
        // format 201 or 101 swaps the bytes.
        if (functionID==6) {//write single register
            double doubleValue=0;
            byte[] pinBytes1 = new byte[2];
            pinBytes1[0] = (byte) receivedByteArray[10];
            pinBytes1[1] = (byte) receivedByteArray[11];

            if ((registerFormat==200)||(registerFormat==201)) {
                if (registerFormat==201)doubleValue = (int) ModbusUtil.registerToShort_swapBytes(pinBytes1);
                else doubleValue = (int) ModbusUtil.registerToShort(pinBytes1);
            }else{
                if (registerFormat==101) doubleValue = ModbusUtil.registerToUnsignedShort_swapBytes(pinBytes1);
                else doubleValue = ModbusUtil.registerToUnsignedShort(pinBytes1);
            }
            set_V_valueInList(pin, doubleValue, 0L,unitIndex,functionID);

            return  "OK";
            }

        else if (functionID==5) {

            double doubleValue=0;
            byte[] pinBytes1 = new byte[2];
            pinBytes1[0] = (byte) receivedByteArray[10];
            pinBytes1[1] = (byte) receivedByteArray[11];
            // Only the high byte is tested, so an FF00 echo stores 1 and 0000 stores 0.
            if (pinBytes1[0] != 0) doubleValue = 1;

            set_V_valueInList(pin, doubleValue, 0L,unitIndex,functionID);

            return  "OK";
        }
       else if((functionID==1)||(functionID==2)){
            if (countOfRegisters==1){
                set_V_valueInList(pin, getBit((byte)receivedByteArray[9],0), 0L,unitIndex,functionID);
                return "OK";
            }
            else {

                // The last byte holds only the remainder bits. For example, 10 bits give 2 bytes
                // and store 8 + 2 cells, pin to pin+9. For 16 bits, the remainder is 0 and
                // byteCount starts at 3, but the byte count the device returned caps it at 2, so
                // 16 cells are stored.
                final int numBits=countOfRegisters;
                final int remainder = numBits % 8;
                int byteCount = (numBits / 8) + 1;
                // Limits the read to both the byte count the device reported and the bytes that
                // fit in the buffer.
                int bytesReturned = Math.min(receivedByteArray[8], receivedByteArray.length - 9);

                if (byteCount > bytesReturned) byteCount = bytesReturned;

                for (int count = 0; count < byteCount; count++) {
                    int bitsInByte;
                    if ((count == (byteCount - 1)) && (remainder != 0)) bitsInByte = remainder;
                    else bitsInByte = 8;

                    for (int bit = 0; bit < bitsInByte; bit++) {
                        set_V_valueInList(pin + bit + (count * 8), getBit((byte) receivedByteArray[count + 9],bit), 0L,unitIndex,functionID);
                    }
                }

                return "OK";
            }
        }

        else{//function 3 or 4
            // Despite its name, receivedRegisters is the data byte count from byte 8.
            int receivedRegisters=Math.min(receivedByteArray[8], receivedByteArray.length-9);
            int bytesRead=0;
            byte[] tBytes=null;
            // Up to 8 data bytes go to the decoder, which interprets them according to the format.
            if (countOfRegisters==1) {
                tBytes = new byte[8];
                for (int kh=0;kh<receivedRegisters;kh++){
                    if(kh<8)tBytes[kh]=(byte)receivedByteArray[kh+9];
                }
                double tval=ModbusUtil.getValueByRegisterTypeVer6(tBytes, registerFormat);
                set_V_valueInList(pin ,tval, 0L,unitIndex,functionID);

            }else{//read other bytes
                // Collects the bytes of each value and stores it under the register where it
                // starts: pi = pin + (kh / size) * size / 2. For example, with 4-byte values, kh =
                // 7 gives 7/4 = 1, then 1*4/2 = 2, so the value goes to pin+2. Leftover bytes that
                // do not complete a value are dropped.
                int byteCountPerRegisterFormat = ModbusUtil.getBytesCountByRegType(registerFormat);
                int pinCounter=byteCountPerRegisterFormat/2;
                for (int kh=0;kh<receivedRegisters;kh++){
                    if(bytesRead==0) tBytes = new byte[8];
                    tBytes[bytesRead]=(byte)receivedByteArray[kh+9];

                    bytesRead++;
                    if(bytesRead==byteCountPerRegisterFormat){
                        double tval=ModbusUtil.getValueByRegisterTypeVer6(tBytes, registerFormat);
                        int pi=pin+kh/byteCountPerRegisterFormat*byteCountPerRegisterFormat/2;
                        set_V_valueInList(pi, tval, 0L,unitIndex,functionID);
                        bytesRead=0;
                    }
                }
            }
            return  "OK";
        }

    }

    /**
     * For positions 0–7, the shift equals the position, so this returns bit "position" counted
     * from the least significant end. For example, position 0 gives (7%8+1) = 8 and a shift of 0.
     * Sign extension of the byte does not affect these bits.
     */
    private static int getBit(byte by, int position) {
        return (by >> 8 - ((7 - position) % 8 + 1)) & 1;
    }

    /**
     * Uses the same length-driven framing as readModeBusChars but returns the raw bytes as decimal
     * text. Errors come back as text prefixed "Error:" instead of being thrown.
     */
    public static String readTestCommand(InputStream inStream) {

        int sizeOfReturn=12;
        int k = 0;
        int inp;
        int[] receivedByteArray = new int[64];
        String response = "";
        while (k < sizeOfReturn) {
            try {
                inp = inStream.read();
                if (inp == -1) return "Error: " + response;
                if (inp >= 0) {
                    if (k < receivedByteArray.length) receivedByteArray[k] = inp;
                    response = response + inp + " ";
                    k++;
                    if (k == 6) sizeOfReturn = inp + 6;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Error: " + e.getMessage().toString();
            }

        }
        return  response;
    }
    /**
     * A fixed 12-byte request: function 3, start address 16, quantity 1, length field 6. The unit
     * ID is masked to one byte.
     */
    static byte[] getTestCommandBytes(int unitID){
        byte []m= new byte[12];
        m[0]=0;m[1]=0;m[2]=0;m[3]=0;m[4]=0;m[5]=6;//define number of bytes of command;
        m[6] =(byte) (unitID & 0xff);//unitID
        m[7]=(byte)3;//function 3
        m[8]=0;m[9]=16;//start pin
        m[10]=0;m[11]=1;//
        return m;
    }



    //-----------------------------------Async task---------------------------------------------------

public static class HttpRequestAsyncTaskCommandTest extends AsyncTask<Void, Void, Void> {
    Socket socket;
    boolean error = false;
    String response = "";
    Context context;

    /**
     * These are static, so each new task overwrites the values used by any task still running.
     */
    static String ip;
    static int port;
    static int unitID;
    static int address;


    //Interface to be implemented by the caller
    static public interface AsyncResponse {
        /**
         * Receives the final message, called from onPostExecute.
         */
        void processFinish(String output);
    }

    public AsyncResponse delegate = null;

    //Constructor
    public HttpRequestAsyncTaskCommandTest(Context c, String mIP, int mPort, int muID, AsyncResponse ar) {
            ip = mIP;port = mPort;unitID = muID;
            delegate = ar;context = c;

    }

        /**
         * Connects with a 5 s timeout. With a non-negative unitID it sends the test read with a 3
         * s reply timeout and reports the raw reply. A negative unitID only checks the connection
         * and reports the address reached.
         */
        @Override
       protected Void doInBackground(Void... params) {
        boolean connected=false;
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 5000);
            connected=true;

            if(unitID>=0) {
                socket.setSoTimeout(3000);//timeout for response wait

                byte[] sendByte = getTestCommandBytes(unitID);
                try {
                    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                    for (int i=0;i<sendByte.length;i++)  out.write(sendByte[i]);
                    out.flush();

                    InputStream inStream = socket.getInputStream();

                    response =   context.getResources().getString(R.string.public_connected)+": \n"+readTestCommand(inStream);

                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException ioe) {
                        }
                    }
                    try {
                        out.close();
                    } catch (IOException ioe) {
                    }
                } catch (Exception e) {
                    error = true;
                    String message= context.getResources().getString(R.string.email_error);
                    response = message+ ": " + e.getMessage().toString();
                }
            }else{
                // No request is sent in this case, so success means only that the gateway accepted
                // the connection.
                response=  context.getResources().getString(R.string.modbus_gateway_connected)+" "+ new InetSocketAddress(ip, port).toString();
            }
            socket.close();
            return null;

        }
        catch (Exception e) {
        }
        // Reached only when an exception escaped the block above. Whether the connect had
        // completed decides between the unit-no-response and the gateway-no-connect message.
        if(connected){
            response = context.getResources().getString(R.string.modbus_unit_no_response)+" "+unitID;
        }else{
            response = context.getResources().getString(R.string.modbus_gateway_no_connect);
        }
        error=true;
        return null;
    }


    @Override
    protected void onPreExecute() {
    }

    /**
     * AsyncTask runs this on the main thread, so the delegate can update the UI directly.
     */
    @Override
    protected void onPostExecute(Void voi) {
        delegate.processFinish(response);
    }
}
}
