/*
 * Fills a server's variable memory from device sensors, GPS, the clock, the battery and generated
 * signals. The constructor sizes memory, zeros the shared readings, presets some addresses and
 * registers each configured sensor with the system. checkTimeout is called repeatedly. Each call
 * first starts or stops other servers when a watched memory value changes. Then, at most every 200
 * ms, it serves queued type 500 requests by copying the matching reading into the requested
 * address. reset undoes the sensor and GPS registrations, and because locationManager is static,
 * that also affects every other instance.
 */
package com.lorvovik.virtuino_hmi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;
import java.util.Calendar;

import com.lorvovik.virtuino_hmi.AlarmTrigger;
import unnamed.AppUtils;
import unnamed.Params;
import unnamed.PermissionHelper;
import com.lorvovik.virtuino_hmi.SensorSetting;
import unnamed.ValueReading;

/**
 * Local server whose memory is filled from phone sensors, GPS, the clock and the battery. The
 * sensor readings are static, so every instance shares them. Sensors are registered with
 * ActivityMain.appContext as the listener, not with this class.
 */
public final class SensorHandler extends ServerMemory{
    /**
     * Location fields hold the last fix. They start at 0.0000001 and are not zeroed by the
     * constructor, so a new instance keeps the previous fix.
     */
    public static double gpsLatitude=0.0000001;
    public static double gpsLongitude=0.0000001;
    public static double gpsSpeed=0.0000001;
    public static double  gpsAltitude=0.0000001;
    public static double pressure;
    public static double stepCount;
    /**
     * Three-value readings indexed 0 to 2, each index copied to its own address by the request
     * cases.
     */
    public static final double  [] accelValues=new double[3];
    public static final double  [] magneticValues=new double[3];
    public static final double  [] gyroValues=new double[3];
    public static final double  [] orientationValues=new double[3];
    public static final double  [] gravityValues=new double[3];
    public static final double  [] linearAccelValues=new double[3];
    public static double proximity;
    public static double light;
    public static  double relativeHumidity;
    public static double ambientTemperature;
    /**
     * Sensor handles are kept after the first lookup so a repeated setting reuses them, and stay
     * null when the device lacks that sensor.
     */
    public Sensor accelerometer;
    public  Sensor magneticSensor,gyroSensor,orientationSensor,gravitySensor,linearAccelSensor,pressureSensor,temperatureSensor,humiditySensor,proximitySensor,lightSensor;

    /**
     * Created when GPS is enabled and set back to null when GPS is turned off or reset runs, so
     * the next enable fetches it again.
     */
    public  static LocationManager locationManager;
    // Define a listener that responds to location updates
    public static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            gpsLatitude=location.getLatitude();
            gpsLongitude=location.getLongitude();
            gpsSpeed=location.getSpeed();
            gpsSpeed=location.getSpeed()*3.6; // m/s to km/h
            gpsAltitude=location.getAltitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {    }

        @Override
        public void onProviderDisabled(String provider) {    }
    };

    public long previousTime=0;
    public long currentTime=0;
    public long startTime=0;
    /**
     * Both start at standard gravity so the first movement delta is measured against a resting
     * device rather than 0; e.g. a first magnitude of 9.9 gives a delta of about 0.09 instead of
     * 9.9.
     */
    public double accelMagnitude = SensorManager.GRAVITY_EARTH;
    public double previousAccelMagnitude = SensorManager.GRAVITY_EARTH;
    /**
     * Decaying sum of magnitude changes, which approaches 0 when the magnitude stops changing.
     */
    public double smoothedAccelMagnitude = 0.0;
    /**
     * Time of the last served batch; 0 makes the first call always qualify.
     */
    public long lastProcess = 0;
    public SensorManager sensorManager=null;

    /**
     * Triangle wave state for address 0: the current value, 0 to 100, and a step of +1 or -1.
     */
    public int waveValue=0;
    public int waveDirection=1;
    /**
     * Time of the last battery write; 0 lets the first request read the battery at once.
     */
    public long lastBatteryUpdate=0L;


    public SensorHandler(int serverId){
        super(serverId);
        // Reference point for address 5, the milliseconds since this constructor ran.
        startTime = System.currentTimeMillis();
        this.iconSetIndex=0;
        // Address space: 128 variables, 100 text values only when text values are enabled, and 256
        // global values, all preset to 0.
        variableValues=new ValueReading[128];
        for(int i=0;i<128;i++)variableValues[i]=new ValueReading(0.0);
        if(ActivityMain.textValuesEnabled){
            textValues =new ValueReading[100];
            for(int i=0;i<textValues.length;i++)textValues[i]=new ValueReading();
        }

        globalValues =new ValueReading[256];
        for(int i=0;i<globalValues.length;i++)globalValues[i]=new ValueReading(0.0);

        // The readings are static, so these resets clear values that every other instance would
        // read too; the GPS fields are left untouched.
        for(int i=0;i<3;i++)SensorHandler.accelValues[i]=0;
        pressure=0;stepCount=0;
        for(int i=0;i<3;i++)SensorHandler.magneticValues[i]=0;
        for(int i=0;i<3;i++)SensorHandler.gyroValues[i]=0;
        for(int i=0;i<3;i++)SensorHandler.orientationValues[i]=0;
        for(int i=0;i<3;i++)SensorHandler.gravityValues[i]=0;
        for(int i=0;i<3;i++)SensorHandler.linearAccelValues[i]=0;
        proximity=0;light=0;
        relativeHumidity=0;
        ambientTemperature=0;


        // Presets addresses 3, 15, 16 and 17 to 1, 0, 1 and 2; address 3 stays 1 until a request
        // for it writes 0.
        setVariableNumber(3,1,0);
        setVariableNumber(15,0,0);
        setVariableNumber(16,1,0);
        setVariableNumber(17,2,0);


        sensorManager = (SensorManager) ActivityMain.appContext.getSystemService(Context.SENSOR_SERVICE);
        Context context = ActivityMain.appContext;
        // Each setting's sensorId selects one source: 200 is GPS and 201 to 212 are device
        // sensors. Only GPS checks state, so ids 201 to 212 are registered whatever their state,
        // and unknown ids are ignored.
        ArrayList<SensorSetting> sensors = SettingsStore.getSensorSettings();
        for(int i=0;i<sensors.size();i++){
            int sensorType = sensors.get(i).sensorId;
            LocationListener callback ;

            if(sensorType==200){ // GPS location
                callback  = locationListener;
                if(sensors.get(i).state==1){
                    if (locationManager  == null) locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // A disabled GPS provider shows a message and opens the location settings
                    // screen, but the code still goes on to the permission check and registration
                    // below.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        String msg=context.getResources().getString(R.string.gps_sensor_disabled);
                        AppUtils.showMessage(context, msg);
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    // Updates are requested only if fine or coarse permission is held. Otherwise
                    // both permissions are requested with code 3001 and no GPS listener is
                    // registered in this pass.
                    if (PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                          && PermissionHelper.checkPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityMain.appContext.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},3001);
                    } else {
                        // Register the listener with the Location Manager to receive location updates
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0, callback);
                    }
                }else{
                    // A state other than 1 stops GPS updates and drops the shared manager, and a
                    // failure to remove is ignored.
                    if (locationManager  != null){
                        try{ locationManager.removeUpdates(locationListener); } catch (Exception e) {    }
                        locationManager=null;
                    }
                }
            }

            if(sensorType==201){
                registerAccelerometer();

            }

            if(sensorType==202){
                // Pattern repeated for each sensor type: look up the default sensor once, then
                // register ActivityMain.appContext as its listener at game rate. A device without
                // the sensor skips registration without notice.
                if(magneticSensor==null) magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (magneticSensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==203){
                if(gyroSensor==null) gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (gyroSensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==204){
                if(orientationSensor==null) orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                if (orientationSensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==205){
                if(gravitySensor==null) gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                if (gravitySensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==206){
                if(linearAccelSensor==null) linearAccelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                if (linearAccelSensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, linearAccelSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==207){
                if(pressureSensor==null) pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
                if (pressureSensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, pressureSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==208){
                if (temperatureSensor ==null) temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
                if (temperatureSensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, temperatureSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==209){
                if(humiditySensor==null) humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
                if (humiditySensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, humiditySensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==210){
                // Unlike the others, this sensor is not kept in a field.
                Sensor deviceTemperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
                if (deviceTemperatureSensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, deviceTemperatureSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==211){
                if(proximitySensor==null) proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (proximitySensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            if(sensorType==212){
                if(lightSensor==null) lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (lightSensor != null) {
                    sensorManager.registerListener(ActivityMain.appContext, lightSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }
    }


    /**
     * Looks up the accelerometer on first use and registers it at game rate. It relies on
     * sensorManager, so it works only after the constructor has set that field.
     */
    public void registerAccelerometer(){

        if(accelerometer==null) accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {

            sensorManager.registerListener(ActivityMain.appContext, accelerometer, SensorManager.SENSOR_DELAY_GAME);

        }

    }

    /**
     * unregisterListener with only a listener removes that listener from every sensor, so all
     * registrations for ActivityMain.appContext end here.
     */
    @Override
    public void reset(int serverId) {
        // The base reset runs first, and locationManager is left null so a later constructor
        // fetches it again.
        super.reset(serverId);
        if(sensorManager !=null) {
            sensorManager.unregisterListener(ActivityMain.appContext);
        }
        if(locationManager !=null) {
            try { locationManager.removeUpdates(locationListener);  }catch (Exception e){}
            locationManager=null;
        }
    }

    @Override
    public void checkTimeout(){
        // Each alarm trigger watches one memory address and acts only when the value differs from
        // the last one seen, so a steady value fires once. Stop is tested before start, so if a
        // value matches both, stop wins. Example: with lastValue 0, startValue 1 and stopValue 0,
        // a change to 1 starts the server, staying at 1 does nothing, and a return to 0 stops it.
        if (ActivityMain.alarmTriggers.size() != 0) {
            for (int i = 0; i < ActivityMain.alarmTriggers.size(); i++) {
                AlarmTrigger upAlarm = ActivityMain.alarmTriggers.get(i);
                double val = memoryValues[upAlarm.variableIndex].value;
                if (val != upAlarm.lastValue) {
                    if (val == upAlarm.stopValue) {
                        ActivityServers.stopServer(upAlarm.serverId);
                    } else if (val == upAlarm.startValue) {
                        // A server is started only if none with the same id is running and the
                        // registry finds the id.
                        boolean isAlreadyListening = false;
                        for (int k = 0; k < ActivityMain.runningServers.size(); k++)
                            if (upAlarm.serverId == ActivityMain.runningServers.get(k).serverId) {
                                isAlreadyListening = true;
                                break;
                            }
                        if (!isAlreadyListening) {
                            ServerMemory sm = ActivityMain.serverRegistry.findServer(upAlarm.serverId);
                            if(sm!=null)ActivityServers.startServer(sm);
                        }
                    }
                    // Recorded on every change, even when neither start nor stop matched.
                    upAlarm.lastValue = val;
                }
            }
        }
        currentTime=System.currentTimeMillis();
        // pending requests are served at most every 200 ms
        if(currentTime>lastProcess+200) {
            // Runs once per served batch, before the queue is read.
            ActivityMain.processSensorHandler(this);

            // Requests queued between batches pile up and are all served here. Only type 500 is
            // handled, and the rest are dropped by the clear below. Example: with lastProcess
            // 1000, calls at 1100 and 1200 skip the batch and a call at 1201 serves it.
            for(int i=0;i<pendingRequests.size();i++){
                Params param=pendingRequests.get(i);
                if(param.type==500) {
                    // The request address picks the source; addresses with no case, such as 14, 15
                    // or 35, are ignored.
                    int startAddress=param.address;
                    switch (startAddress) {
                        case 3:
                            // Address 3 is preset to 1 in the constructor and becomes 0 on its
                            // first request.
                            setVariableNumber(3,0.0,currentTime);
                            break;
                        case 53: // GPS latitude
                            setVariableNumber(53,gpsLatitude,0L);
                            break;
                        case 54: // GPS longitude
                            setVariableNumber(54,gpsLongitude,0L);
                            break;
                        case 55: // GPS speed
                            setVariableNumber(55,gpsSpeed,0L);
                            break;
                        case 56: // GPS altitude
                            setVariableNumber(56,gpsAltitude,0L);
                            break;
                        case 13: // year
                            // Calendar.getInstance uses the default zone and locale, so the date
                            // and time parts below are local time.
                            Calendar cal3 = Calendar.getInstance();
                            cal3.setTimeInMillis(currentTime);
                            setVariableNumber(13,cal3.get(Calendar.YEAR),currentTime);
                            break;
                        case 12: // month
                            Calendar cal4 = Calendar.getInstance();
                            cal4.setTimeInMillis(currentTime);
                            setVariableNumber(12,cal4.get(Calendar.MONTH)+1,currentTime); // Jan = 0, not 1
                            break;
                        case 10: // day of month
                            Calendar cal5 = Calendar.getInstance();
                            cal5.setTimeInMillis(currentTime);
                            setVariableNumber(10,cal5.get(Calendar.DAY_OF_MONTH),currentTime);
                            break;
                        case 11: // day of week
                            Calendar cal6 = Calendar.getInstance();
                            cal6.setTimeInMillis(currentTime);
                            // DAY_OF_WEEK counts from Sunday as 1 to Saturday as 7.
                            setVariableNumber(11,cal6.get(Calendar.DAY_OF_WEEK),currentTime);
                            break;
                        case 9: // hour
                            Calendar cal7 = Calendar.getInstance();
                            cal7.setTimeInMillis(currentTime);
                            // HOUR_OF_DAY runs 0 to 23.
                            setVariableNumber(9,cal7.get(Calendar.HOUR_OF_DAY),currentTime);
                            break;
                        case 8: // minutes
                            Calendar cal8 = Calendar.getInstance();
                            cal8.setTimeInMillis(currentTime);
                            setVariableNumber(8,cal8.get(Calendar.MINUTE),currentTime);
                            break;
                        case 7: // seconds
                            Calendar cal9 = Calendar.getInstance();
                            cal9.setTimeInMillis(currentTime);
                            setVariableNumber(7,cal9.get(Calendar.SECOND),currentTime);
                            break;
                        case 5: // time since startup
                            setVariableNumber(5,currentTime-startTime,currentTime);
                            break;
                        case 6: // unix timestamp
                            setVariableNumber(6,currentTime,currentTime);
                            break;
                        case 2: // time since previous check
                            // previousTime is set on every call, not only once per batch, so this
                            // is the gap since the preceding checkTimeout call, and the very first
                            // call writes nothing. Example: calls at 1000 and 1250 give 250.
                            if(previousTime!=0) {
                                setVariableNumber(2,currentTime-previousTime,currentTime);
                            }
                            break;
                        case 4: // battery level, refreshed every 10 seconds
                            // The battery is read at most once per 10 s, and requests in between
                            // leave the old value.
                            if(currentTime-lastBatteryUpdate>10*1000){
                                setVariableNumber(4,ActivityMain.batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY),0L);
                                lastBatteryUpdate=currentTime;
                            }
                            break;
                        case 1: // random value
                            setVariableNumber(1,AppUtils.randomUpTo(100),currentTime);
                            break;
                        case 0: // triangle wave 0..100
                            // Steps once per served request, not per unit of time. Going up, 100
                            // is written twice: 100 becomes 101, which clamps to 100 and turns
                            // down. Going down, 1 becomes 0 and turns up, so 0 is written once.
                            waveValue+=waveDirection;
                            if(waveValue>100){
                                waveDirection=-1;
                                waveValue=100;
                            }else if(waveValue<1){
                                waveDirection=1;
                                waveValue=0;
                            }
                            setVariableNumber(0,waveValue,currentTime);
                            break;
                        case 26:
                            setVariableNumber(26,accelValues[0],0L);
                            break;
                        case 27:
                            setVariableNumber(27,accelValues[1],0L);
                            break;
                        case 28:
                            setVariableNumber(28,accelValues[2],0L);
                            break;
                        case 29: // movement
                            // Each request shifts the magnitudes and adds the change to 0.9 of the
                            // old smoothed value. Example: smoothed 0 with the magnitude going
                            // from 9.81 to 10.81 gives 1.0, which then decays to about 0.9, 0.81
                            // and so on while the magnitude stays put.
                            previousAccelMagnitude = accelMagnitude;
                            accelMagnitude = Math.sqrt(accelValues[0] * accelValues[0] + accelValues[1] * accelValues[1] + accelValues[2] * accelValues[2]);
                            smoothedAccelMagnitude = smoothedAccelMagnitude * 0.9f + (accelMagnitude - previousAccelMagnitude);
                            setVariableNumber(29,smoothedAccelMagnitude,0L);
                            break;
                        case 30:
                            setVariableNumber(30,pressure,0L);
                            break;
                        case 31:
                            setVariableNumber(31,stepCount,0L);
                            break;

                        case 32:
                            setVariableNumber(32,magneticValues[0],0L);
                            break;
                        case 33:
                            setVariableNumber(33,magneticValues[1],0L);
                            break;
                        case 34:
                            setVariableNumber(34,magneticValues[2],0L);
                            break;

                        case 36:
                            setVariableNumber(36,gyroValues[0],0L);
                            break;
                        case 37:
                            setVariableNumber(37,gyroValues[1],0L);
                            break;
                        case 38:
                            setVariableNumber(38,gyroValues[2],0L);
                            break;


                        case 40:
                            setVariableNumber(40,orientationValues[0],0L);
                            break;
                        case 41:
                            setVariableNumber(41,orientationValues[1],0L);
                            break;
                        case 42:
                            setVariableNumber(42,orientationValues[2],0L);
                            break;

                        case 43:
                            setVariableNumber(43,gravityValues[0],0L);
                            break;
                        case 44:
                            setVariableNumber(44,gravityValues[1],0L);
                            break;
                        case 45:
                            setVariableNumber(45,gravityValues[2],0L);
                            break;
                        case 46:
                            setVariableNumber(46,linearAccelValues[0],0L);
                            break;
                        case 47:
                            setVariableNumber(47,linearAccelValues[1],0L);
                            break;
                        case 48:
                            setVariableNumber(48,linearAccelValues[2],0L);
                            break;
                        case 49:
                            setVariableNumber(49,proximity,0L);
                            break;
                        case 50:
                            setVariableNumber(50,light,0L);
                            break;
                        case 51:
                            setVariableNumber(51,relativeHumidity,0L);
                            break;
                        case 52:
                            setVariableNumber(52,ambientTemperature,0L);
                            break;

                    }
                }
            }
            // Cleared only when a batch is served, so calls that skip the batch leave requests
            // queued.
            pendingRequests.clear();
            lastProcess=currentTime;
        }
        // Updated on every call, including calls that skip the batch, which is what case 2 depends
        // on.
        previousTime=currentTime;
    }

}
