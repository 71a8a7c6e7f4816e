/*
 * Checks ClassDatabaseStat against a recorder file in the app's files folder. One test covers a
 * chart range query with its neighbour samples and its min and max; the other covers the averaged
 * list built from raw samples. Each test starts from a file deleted beforehand, so only the
 * samples it inserts are counted.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassDatabaseStatTest {
    private ClassDatabaseStat stat;

    @Before
    public void openRecorderFile() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "recorder.vrb");
        file.delete();
        stat = new ClassDatabaseStat(context, file.getAbsolutePath());
    }

    /**
     * A chart's time window gets the samples inside it plus the nearest one on each side, so the
     * line runs to the window's edges; min and max come from the samples inside only.
     */
    @Test
    public void rangeQueryAddsNeighboursAndInRangeMinMax() {
        // Samples fall at 1000 to 5000 ms. The window 2000 to 4000 holds the values 3, 9 and 6,
        // giving min 3 and max 9. The value 50 at 1000 and -20 at 5000 join the list only as
        // neighbours.
        double[] values = {50, 3, 9, 6, -20};
        for (int i = 0; i < values.length; i++) {
            stat.insertStatUnit(new ClassStatUnit(0, values[i], 1000L * (i + 1)), false);
        }
        ClassMinMax minMax = new ClassMinMax();
        ArrayList<ClassStatUnit> list = stat.getStats_PreviousNext(2000, 4000, minMax);

        assertEquals(5, list.size());
        assertEquals(1000, list.get(0).date);
        assertEquals(2000, list.get(1).date);
        assertEquals(4000, list.get(3).date);
        assertEquals(5000, list.get(4).date);
        assertEquals(3, minMax.min, 0);
        assertEquals(9, minMax.max, 0);
    }

    /** The 10-minute average view: one averaged sample per period, dated at the period start. */
    @Test
    public void averageListAveragesEachPeriod() {
        long minute = ClassDatabaseStat.MINUTE_IN_MILLS;
        // Integer division floors to a 10-minute boundary one day back; for example 1,900,000 ms /
        // 600,000 = 3, giving 1,800,000.
        long start = (System.currentTimeMillis() - ClassDatabaseStat.DAY_IN_MILLS) / (10 * minute) * (10 * minute);
        ArrayList<ClassStatUnit> samples = new ArrayList<>();
        samples.add(new ClassStatUnit(0, 2, start + minute));
        samples.add(new ClassStatUnit(0, 4, start + 2 * minute));
        samples.add(new ClassStatUnit(0, 6, start + 3 * minute));
        // Minutes 1 to 3 fall in the first period and average (2+4+6)/3 = 4; minute 12 is alone in
        // the next period, so its average is 10.
        samples.add(new ClassStatUnit(0, 10, start + 12 * minute));
        assertEquals(4, stat.insertStatUnitList(samples));

        ArrayList<ClassStatUnit> averages = stat.createAverageList(1, 0, System.currentTimeMillis());

        assertEquals(2, averages.size());
        assertEquals(start, averages.get(0).date);
        assertEquals(4, averages.get(0).value, 1e-9);
        assertEquals(start + 10 * minute, averages.get(1).date);
        assertEquals(10, averages.get(1).value, 1e-9);
    }
}
