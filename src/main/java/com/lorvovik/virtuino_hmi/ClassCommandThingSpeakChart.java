package com.lorvovik.virtuino_hmi;

/**
 * The chart request a read command carries to a ThingSpeak server (ClassCommandMini.thingSpeakChartData):
 * the start day and range of the values to fetch, the database they are stored in, and the callback
 * of the chart that asked for them.
 */
public class ClassCommandThingSpeakChart {
    public long startDay=0;
    public int min=0;
    public ClassDatabaseStat statDB=null;
    public CallbackInterface callback=null;

    public interface CallbackInterface{
        void onFinish();
    }
}
