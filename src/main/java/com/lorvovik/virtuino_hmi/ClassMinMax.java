package com.lorvovik.virtuino_hmi;

/**
 * The lowest and highest value of a list of recorded values (ClassStatUnit), filled in by
 * ClassDatabaseStat and the chart views.
 */
public class ClassMinMax {
    public double min = 0;
    public double max = 0;
}
