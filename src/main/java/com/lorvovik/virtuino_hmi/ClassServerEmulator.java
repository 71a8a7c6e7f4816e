package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Calendar;

public class ClassServerEmulator extends ClassServer{

/**
 * Number of virtual memory slots allocated per emulator; the indices emulatorPlay writes (0 to 56)
 * fit within 128.
 */
public static int emulatorVmemorySize=128;
/**
 * GPIO slot count, also used by getEmulatorGpioPins to list pins 0 to 255.
 */
public static int EMULATOR_GPIO_PIN_COUNT=256;

   /**
    * Time of the last battery read; case 4 allows one read per 10 s, and the 0 start means the
    * first request reads at once.
    */
   long batteryTimeOld=0;

   /**
    * timeNow is taken at the start of every tick and timeLast at its end, so case 2 reports the
    * gap between ticks; for example, ticks at 1000 ms and 1050 ms give 50.
    */
   long timeNow=0,timeLast=0;
/**
 * Set only by the ID constructor; case 5 reports the milliseconds elapsed since then.
 */
long connectionTimeStart=0;

/**
 * Allocates no memory arrays and leaves connectionTimeStart at 0.
 */
public ClassServerEmulator() { }

/**
 * The arrays are allocated before the set_V_value seeds further down, and sensors are registered
 * last, after the static readings have been zeroed.
 */
public  ClassServerEmulator(int ID_) { super(ID_);
    connectionTimeStart = System.currentTimeMillis();

    serverIconsSetID=0;
    // Each slot gets its own ClassValueUnit with value 0.0 and time 0, so no two slots share an
    // object.
    virtualMemory_stateUnit = new ClassValueUnit[emulatorVmemorySize]; for (int i=0;i<emulatorVmemorySize;i++) virtualMemory_stateUnit[i]=new ClassValueUnit(0.0,0L);

        // Text memory of 100 units is created only for Virtuino 5 projects; otherwise the
        // inherited field is left as it is.
        if (ActivityMain.isVirtuino5_project) {
            textMemory_stateUnit = new ClassValueUnit[100];
            for (int i = 0; i < 100; i++)
                textMemory_stateUnit[i] = new ClassValueUnit();
        }
        gpio_stateUnit = new ClassValueUnit[EMULATOR_GPIO_PIN_COUNT]; for (int i=0;i<EMULATOR_GPIO_PIN_COUNT;i++) gpio_stateUnit[i]=new ClassValueUnit(0.0,0L);



    // These fields are static, so zeroing them here also clears readings that any other emulator
    // instance is showing.
    sensorValue_accelerometer[0] = 0;   //accelerometer
    sensorValue_accelerometer[1] = 0;   //accelerometer
    sensorValue_accelerometer[2] = 0;   //accelerometer
    sensorValue_proximity = 0;
    sensorValue_light = 0;

    sensorValue_magetometer[0] = 0;
    sensorValue_magetometer[1] = 0;
    sensorValue_magetometer[2] = 0;
    sensorValue_gyroscope[0] = 0;
    sensorValue_gyroscope[1] = 0;
    sensorValue_gyroscope[2] = 0;

    sensorValue_orientation[0] = 0;
    sensorValue_orientation[1] = 0;
    sensorValue_orientation[2] = 0;
    sensorValue_gravity[0] = 0;
    sensorValue_gravity[1] = 0;
    sensorValue_gravity[2] = 0;
    sensorValue_linearAccelerator[0] = 0;
    sensorValue_linearAccelerator[1] = 0;
    sensorValue_linearAccelerator[2] = 0;
    sensorValue_pressure = 0;
    sensorValue_ambientTemperature = 0;
    sensorValue_relativeHumidity = 0;
    sensorValue_temperature = 0;

    // Seeds V3, V15, V16 and V17 with fixed values at time 0; a request for V3 later rewrites it
    // with 0 in emulatorPlay case 3.
    set_V_value(3,1,0);  //software stop byte
    set_V_value(15,00,0);
    set_V_value(16,1,0); // scan number
    set_V_value(17,2,0); // Ethernet scanner status  register


    // mSensorManager must be fetched before enableProjectSensors, because every use*Sensor method
    // calls it without a null check.
    if (ActivityMain.useDeviceSensors) {
        mSensorManager = (SensorManager) ActivityMain.appContext.getSystemService(Context.SENSOR_SERVICE);
        enableProjectSensors(ActivityMain.appContext);
    }
                                                   }

/**
 * Computes the value for one virtual pin index and writes it with set_V_value. Generated and clock
 * values are stamped with timeNow, while sensor, GPS and battery values are stamped with 0.
 * Indices with no case (14 to 25, 35, 39, and anything above 56) write nothing.
 */
private void emulatorPlay(int analogPin){
    Calendar c;
   switch (analogPin){
       case 0:
                // triangle wave between 0 and 100
                counterA0+=kA0;
                if (counterA0>100)   {
                    kA0=-1;
                    counterA0=100;
                                        }
                else if (counterA0<1)   {
                    kA0=1;
                    counterA0=0;
                                        }
                set_V_value(analogPin,counterA0,timeNow);

           break;

        case 1: //random A1

            // A new value from getRandomNumber(0, 100) on every refresh that requests A1.
            int i = PublicVoids.getRandomNumber(0, 100);
            set_V_value(analogPin,i,timeNow);

            break;
        case 2://ms
                // On the very first tick timeLast is still 0, so the write is skipped rather than
                // reporting the whole epoch time.
                if (timeLast!=0) {
            set_V_value(analogPin, timeNow - timeLast, timeNow);
                                 }
            break;
        case 3: //stop==0

                   set_V_value(analogPin,0,timeNow);
            break;
        case 4: // battery level

             // BatteryManager.getIntProperty needs API 21, so on older devices V4 is never
             // written.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              if (timeNow - batteryTimeOld > 10000) {
                  int tmp = ActivityMain.batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                   set_V_value(analogPin, tmp,0);
                        batteryTimeOld = timeNow;
                                             }
                                       }
            break;
        case 5: //milliseconds since connection started :
            set_V_value(analogPin, timeNow-connectionTimeStart, timeNow);
            break;
        case 6:
            // Raw epoch milliseconds, stored as a double.
            set_V_value(analogPin, timeNow, timeNow);
            break;
        case 7:
            // Calendar.getInstance uses the device's default time zone, so cases 7 to 13 give
            // local clock fields.
            c = Calendar.getInstance();
            c.setTimeInMillis(timeNow);
            set_V_value(analogPin, c.get(Calendar.SECOND), timeNow);
            break;
        case 8:
            c = Calendar.getInstance();
            c.setTimeInMillis(timeNow);
            set_V_value(analogPin, c.get(Calendar.MINUTE), timeNow);
            break;
        case 9:
            c = Calendar.getInstance();
            c.setTimeInMillis(timeNow);
            set_V_value(analogPin, c.get(Calendar.HOUR_OF_DAY), timeNow);
            break;
        case 10:
            c = Calendar.getInstance();
            c.setTimeInMillis(timeNow);
            set_V_value(analogPin, c.get(Calendar.DAY_OF_MONTH), timeNow);
            break;
        case 11:
            c = Calendar.getInstance();
            c.setTimeInMillis(timeNow);
            // Calendar numbers weekdays 1 for Sunday through 7 for Saturday.
            set_V_value(analogPin, c.get(Calendar.DAY_OF_WEEK), timeNow);
            break;
        case 12:
            c = Calendar.getInstance();
            c.setTimeInMillis(timeNow);
            // Calendar.MONTH counts from 0, so the +1 gives 1 to 12.
            set_V_value(analogPin, c.get(Calendar.MONTH)+1, timeNow);
            break;
        case 13:
            c = Calendar.getInstance();
            c.setTimeInMillis(timeNow);
            set_V_value(analogPin, c.get(Calendar.YEAR), timeNow);
            break;

        case 26: set_V_value(analogPin, sensorValue_accelerometer[0],0); break;//accelerometer
        case 27: set_V_value(analogPin, sensorValue_accelerometer[1],0); break;//accelerometer
        case 28: set_V_value(analogPin, sensorValue_accelerometer[2],0); break;//accelerometer
        case 29:
            // x,y or z value are changed by sensors
            mAccelLast = mAccelCurrent;
            mAccelCurrent = Math.sqrt(sensorValue_accelerometer[0] * sensorValue_accelerometer[0] + sensorValue_accelerometer[1] * sensorValue_accelerometer[1] + sensorValue_accelerometer[2] * sensorValue_accelerometer[2]);
            double delta = mAccelCurrent - mAccelLast;
            mAccel = mAccel * 0.9f + delta;
            set_V_value(analogPin, mAccel, 0);
            break;
        case 30: set_V_value(analogPin, sensorValue_proximity,0); break;
        case 31: set_V_value(analogPin, sensorValue_light,0); break;

        case 32://magetometer
            set_V_value(analogPin, sensorValue_magetometer[0],0); break;
        case 33://magetometer
            set_V_value(analogPin, sensorValue_magetometer[1],0); break;
        case 34://magetometer
            set_V_value(analogPin, sensorValue_magetometer[2],0); break;

        case 36://gyroscope
            set_V_value(analogPin, sensorValue_gyroscope[0],0);break;
        case 37://gyroscope
            set_V_value(analogPin, sensorValue_gyroscope[1],0);break;
        case 38://gyroscope
            set_V_value(analogPin, sensorValue_gyroscope[2],0);break;

        case 40://orientation
            set_V_value(analogPin, sensorValue_orientation[0],0);break;
        case 41://orientation
            set_V_value(analogPin, sensorValue_orientation[1],0);break;
        case 42://orientation
            set_V_value(analogPin, sensorValue_orientation[2],0);break;
        case 43://gravity
            set_V_value(analogPin, sensorValue_gravity[0],0);break;
        case 44://gravity
            set_V_value(analogPin, sensorValue_gravity[1],0);break;
        case 45://gravity
            set_V_value(analogPin, sensorValue_gravity[2],0);break;
        case 46://LinearAccelerator
            set_V_value(analogPin, sensorValue_linearAccelerator[0],0);break;
        case 47://LinearAccelerator
            set_V_value(analogPin, sensorValue_linearAccelerator[1],0);break;
        case 48://LinearAccelerator
            set_V_value(analogPin, sensorValue_linearAccelerator[2],0);break;
        case 49://pressure
            set_V_value(analogPin, sensorValue_pressure,0);break;
        case 50://ambientTemperature
            set_V_value(analogPin, sensorValue_ambientTemperature,0);break;
        case 51://relativeHumidity
            set_V_value(analogPin, sensorValue_relativeHumidity,0);break;
        case 52://temperature
            set_V_value(analogPin, sensorValue_temperature,0);break;


                // GPS cases report 0.0000001 until the location listener receives its first fix.
                case 53: set_V_value(analogPin, latitude, 0); break;//GPS latitude
                case 54: set_V_value(analogPin, longitude, 0); break;//GPS longitude
                case 55: set_V_value(analogPin, speed, 0); break;//GPS Speed
                case 56: set_V_value(analogPin, altitude, 0); break;//GPS altitude

            }     }

/**
 * Reacts only when a connection pin's internal memory value changes. On a change to valueOFF the
 * server is removed from the enabled list, and on a change to valueON it is connected. Any other
 * new value is only recorded. For example, with valueON = 1, a pin going 0 → 1 connects once, and
 * staying at 1 does nothing more.
 */
private void checkServerConnectionPins(){
    if (ActivityMain.serverConnectionPinsList.size()==0) return;
    double val;
    for (int i=0;i<ActivityMain.serverConnectionPinsList.size();i++){
        ClassServerConnectionPinData scpd=ActivityMain.serverConnectionPinsList.get(i);
        val=internalMemoryUnit[scpd.pin].value;
        // The comparison is exact double equality against the last value seen, so a repeated value
        // never repeats the action.
        if (val==scpd.lastValue) continue;

        if (val==scpd.valueOFF) {
            ActivityServers.clearServerFromEnabledserversList(scpd.serverID);
        }
        else if (val==scpd.valueON) {
            ActivityMain.connectServer(scpd.serverID);
        }
        // lastValue is updated even when the value matches neither ON nor OFF, so returning to ON
        // or OFF later counts as a fresh change.
        scpd.lastValue=val;
    }
}

@Override
public void serverTick(){
    // Connection pins are checked on every tick, outside the 200 ms refresh gate.
    checkServerConnectionPins();

    timeNow = System.currentTimeMillis();
    // The test is strictly greater, so refreshes come more than 200 ms apart; since
    // lastRefreshTime starts at 0, the first tick refreshes at once.
    if (timeNow > lastRefreshTime + refreshTimedelay)
    {
        // Requests the pending info commands for this server, then the loop reads
        // commandsBufferList.
        ActivityMain.addInfoCommandsToServerBuffer(this,0);
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            // Only entries with memory ID 500 are handled, and their index selects the virtual
            // pin; all other entries are discarded by the clear below.
            if (cmd.memoryID==500){
                emulatorPlay(cmd.memoryIndex);
            }   }
        // Clearing here means each queued command is answered once per refresh.
        commandsBufferList.clear();
        lastRefreshTime = timeNow;
    }
    // remember the time of this tick
     timeLast=timeNow;
}



//sensors
private SensorManager mSensorManager = null;
/**
 * Sensor handles are looked up lazily and cached; a field stays null if the device lacks that
 * sensor.
 */
private Sensor sensorAccelerometer;
private Sensor sensorProximity;
private Sensor sensorLight;
private Sensor sensorMagnetometer;
private Sensor sensorGyroscope;
private Sensor sensorOrientation;
private Sensor sensorGravity;
private Sensor sensorLinearAccelerator;
private Sensor sensorPreassure; //Type Sensor.TYPE_PRESSURE
private Sensor sensorAmbientTemperature;
private Sensor sensorRelativeHumidity;
private Sensor sensorTemperature;

/**
 * These public static readings are written outside this class and only read here, by emulatorPlay,
 * at each refresh.
 */
public static double[] sensorValue_accelerometer = new double[3];
public static double  sensorValue_proximity, sensorValue_light;
public static double[] sensorValue_magetometer = new double[3];
public static double[] sensorValue_gyroscope = new double[3];
public static double[] sensorValue_orientation = new double[3];
public static double[] sensorValue_gravity = new double[3];
public static double[] sensorValue_linearAccelerator = new double[3];
public static double sensorValue_pressure,sensorValue_ambientTemperature,sensorValue_relativeHumidity,sensorValue_temperature;


    /**
     * The small nonzero start value stays in place until the first GPS fix replaces it.
     */
    private static double latitude = 0.0000001;
    private static double longitude = 0.0000001;
    private static double altitude = 0.0000001;
    private static double speed = 0.0000001;
    public static LocationManager locationManager;


    /**
     * A single static listener serves every instance, so requestLocationUpdates and removeUpdates
     * always refer to the same object.
     */
    private static LocationListener locationListener = null;
    static {
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Speed arrives in m/s and is scaled by 3.6 to km/h; for example, 10 m/s becomes
                // 36 km/h.
                speed = location.getSpeed();//meters/second
                speed *= 3.6;//km/h
                altitude = location.getAltitude();
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
            }
        };
    }








/**
 * Walks the project's sensor list. Type 200 turns GPS updates on or off according to the entry's
 * enable flag. Types 201 to 212 call the matching use*Sensor(true) without reading the enable
 * flag. Any other type is ignored.
 */
private void enableProjectSensors(Context ctx) {

    ArrayList<ClassDeviceSensor> sensors = controller.getAllProjectSensors(-1);
    int type = 0, enable = 0;
    for (int i = 0; i < sensors.size(); i++) {
        ClassDeviceSensor sensor = sensors.get(i);
        type = sensor.type;
        enable = sensor.enable;

        if (type == 200) {  //GPS
            if (enable == 1) {
                // locationManager is static, so one instance can reuse a manager another instance
                // fetched.
                if (locationManager == null) {
                    locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
                }

                boolean gps_enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // When the GPS provider is off, the user gets a toast and the location settings
                // screen, and the code then carries on with the permission check below.
                if (!gps_enable) {
                    PublicVoids.showToast(ctx, ctx.getResources().getString(R.string.gps_sensor_disabled));
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ctx.startActivity(intent);
                }

                // Updates start only if fine or coarse location is already granted. Otherwise a
                // request with code 3001 is made on API 23+, and no updates are started here;
                // below 23 the permissions are granted at install, so updates start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //marshmallow sdk >=23
                        ((Activity) ActivityMain.appContext).requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3001);
                    }
                } else {
                    // A minimum time of 0 and a minimum distance of 0 ask for updates as often as
                    // the GPS provider delivers them.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                }

            } else {
                // A disabled GPS entry stops updates and drops the static manager, so a later
                // enable fetches it again; errors from removeUpdates are ignored.
                if (locationManager != null) {
                    try {
                        locationManager.removeUpdates(locationListener);
                    } catch (Exception e) {
                    }
                    locationManager = null;
                }
            }
        }


        //sensors
        if (type == 201) { //if accelerometer
            // Each call registers ActivityMain.appContext as the listener; that context must
            // implement SensorEventListener, or the cast throws.
            useAccelerometerSensor(true);
        }

        if (type == 202) { // if magnetometer
            useMagetometerSensor(true);
        }
        if (type == 203) { //if gyroscope
            useGyroscopeSensor(true);
        }
        if (type == 204) { //if orientation
            useOrientationSensor(true);
        }
        if (type == 205) { //if gravity
            useGravitySensor(true);
        }
        if (type == 206) { //if linear accelerator
            useLinearAcceleratorSensor(true);
        }
        if (type == 207) { // pressure
            usePreassureSensor(true);
        }
        if (type == 208) { // ambient temperature
            useAmbientTemperatureSensor(true);
        }
        if (type == 209) { // relative humidity
            useRelativeHumidity(true);
        }
        if (type == 210) { //if temperature
            useTemperatureSensor(true);
        }
        if (type == 211) { //if proximity
            useProximitySensor(true);
        }
        if (type == 212) { //if light
            useLightSensor(true);
        }
    } //for each sensor device
}



/**
 * Shared pattern for every use*Sensor method: look up the default sensor once, register it at
 * SENSOR_DELAY_GAME if present, or unregister only that sensor when called with false. Nothing
 * happens when the device lacks the sensor.
 */
private void useAccelerometerSensor(boolean enable) {
    if (enable) {
        if (sensorAccelerometer == null)
            sensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensorAccelerometer != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorAccelerometer != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorAccelerometer);
    }
}

/**
 * Feeds sensorValue_proximity, which is read by emulatorPlay case 30.
 */
private void useProximitySensor(boolean enable) {
    if (enable) {
        if (sensorProximity == null)
            sensorProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensorProximity != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorProximity, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorProximity != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorProximity);

    }

}

/**
 * Feeds sensorValue_light, which is read by emulatorPlay case 31.
 */
private void useLightSensor(boolean enable) {

    if (enable) {
        if (sensorLight == null)
            sensorLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensorLight != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorLight, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorLight != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorLight);
    }
}



/**
 * Uses the magnetic field sensor for the magnetometer readings in cases 32 to 34.
 */
private void useMagetometerSensor(boolean enable) {

    if (enable) {
        if (sensorMagnetometer == null)
            sensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensorMagnetometer != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorMagnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorMagnetometer != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorMagnetometer);

    }
}


/**
 * Gyroscope readings are served by cases 36 to 38.
 */
private void useGyroscopeSensor(boolean enable) {

    if (enable) {
        if (sensorGyroscope == null)
            sensorGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (sensorGyroscope != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorGyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorGyroscope != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorGyroscope);

    }
}

/**
 * Orientation readings are served by cases 40 to 42.
 */
private void useOrientationSensor(boolean enable) {

    if (enable) {
        if (sensorOrientation == null)
            sensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensorOrientation != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorOrientation, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorOrientation != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorOrientation);

    }
}

/**
 * Gravity readings are served by cases 43 to 45.
 */
private void useGravitySensor(boolean enable) {

    if (enable) {
        if (sensorGravity == null)
            sensorGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (sensorGravity != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorGravity, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorGravity != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorGravity);

    }
}


/**
 * Linear acceleration readings are served by cases 46 to 48.
 */
private void useLinearAcceleratorSensor(boolean enable) {
    if (enable) {
        if (sensorLinearAccelerator == null)
            sensorLinearAccelerator = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        if (sensorLinearAccelerator != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorLinearAccelerator, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorLinearAccelerator != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorLinearAccelerator);

    }
}


/**
 * Pressure reading is served by case 49.
 */
private void usePreassureSensor(boolean enable) {
    if (enable) {
        if (sensorPreassure == null)
            sensorPreassure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (sensorPreassure != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorPreassure, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorPreassure != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorPreassure);

    }
}


/**
 * Ambient temperature is served by case 50.
 */
private void useAmbientTemperatureSensor(boolean enable) {
    if (enable) {
        if (sensorAmbientTemperature == null)
            sensorAmbientTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        if (sensorAmbientTemperature != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorAmbientTemperature, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorAmbientTemperature != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorAmbientTemperature);

    }
}

/**
 * Relative humidity is served by case 51.
 */
private void useRelativeHumidity(boolean enable) {
    if (enable) {
        if (sensorRelativeHumidity == null)
            sensorRelativeHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        if (sensorRelativeHumidity != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorRelativeHumidity, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorRelativeHumidity != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorRelativeHumidity);

    }
}

/**
 * Temperature is served by case 52.
 */
private void useTemperatureSensor(boolean enable) {
    if (enable) {
        if (sensorTemperature == null)
            sensorTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
        if (sensorTemperature != null) {
            mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorTemperature, SensorManager.SENSOR_DELAY_GAME);
        }
    } else {
        if (sensorTemperature != null)
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorTemperature);

    }
}


/**
 * Builds a new list on every call with one entry per GPIO slot, labelled "Pin 0" through "Pin 255"
 * with an empty third argument.
 */
public static ArrayList<ClassPinInfo> getEmulatorGpioPins(){
    ArrayList<ClassPinInfo> piList=new ArrayList<>();
    for (int i=0;i<ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT;i++){
        ClassPinInfo pi=new ClassPinInfo(i,"Pin "+i,"");
        piList.add(pi);
    }
    return piList;
}

//sensors end




int kA0=1,counterA0=0,kA1=1,counterA1=0;
/**
 * Both magnitudes start at standard gravity, so the first V29 request at rest yields a change near
 * 0 instead of a jump of about 9.8.
 */
private double  mAccel=0.0,mAccelCurrent=9.806650161743164,mAccelLast=9.806650161743164; //sensors
/**
 * Minimum gap between refreshes in serverTick.
 */
final int refreshTimedelay=200; //ms
/**
 * Starting at 0 makes the first tick refresh immediately.
 */
long lastRefreshTime=0;

/**
 * Calls the parent's disconnect first, then releases this class's sensor and GPS registrations.
 * The GPS manager is static, so nulling it also affects any other emulator instance.
 */
@Override
public void disconnect(int step){
    super.disconnect(step);
    // The single-argument unregisterListener removes the app context from every sensor at once, so
    // the per-sensor handles need not be walked here.
    if (mSensorManager!=null) mSensorManager.unregisterListener((SensorEventListener)ActivityMain.appContext);
    if (locationManager!=null) {
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
        }
        locationManager = null;
    }
}

}
