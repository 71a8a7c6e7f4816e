package com.lorvovik.virtuino_hmi;

/**
 * The last readings of the device's sensors, written by ActivityMain.onSensorChanged.
 */
public class SensorValues {
    public static float[] accelerometer = new float[3];
    public static float[] magneticField = new float[3];
    public static float[] gyroscope = new float[3];
    public static float[] orientation = new float[3];
    public static float[] gravity = new float[3];
    public static float[] linearAcceleration = new float[3];
    public static float proximity;
    public static int light;
    public static float pressure;
    public static float ambientTemperature;
    public static float humidity;
    public static float temperature;
}
