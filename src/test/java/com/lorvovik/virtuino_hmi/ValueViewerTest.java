package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The value viewer opens a recorder file, lists a period and exports an .xls that jxl reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueViewerTest {

    @Test
    public void recorderFileListsAPeriodAndExportsToExcel() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        ClassDatabaseStat stat = new ClassDatabaseStat(RuntimeEnvironment.getApplication(), dir.getAbsolutePath() + "/rec.vrb");
        long now = System.currentTimeMillis();
        stat.insertEmulatorStatUnit(2, now - 3L * 24 * 3600 * 1000);
        stat.insertEmulatorStatUnit(5.5, now - 1000);
        stat.close();
        ActivityMain.TheDateFormat = android.text.format.DateFormat.getDateFormat(RuntimeEnvironment.getApplication());
        ActivityMain.timeFormat = android.text.format.DateFormat.getTimeFormat(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityValueViewer.class).putExtra("FILENAME", "rec.vrb");
        ActivityValueViewer viewer = Robolectric.buildActivity(ActivityValueViewer.class, intent).setup().get();
        viewer.reloadValues();
        assertEquals(2, viewer.values.size());
        viewer.period = 2;
        viewer.startTime = now - 24L * 3600 * 1000;
        viewer.endTime = now;
        viewer.reloadValues();
        assertEquals(1, viewer.values.size());

        File xls = new File(dir, "out.xls");
        viewer.exportExcel(xls.getAbsolutePath());
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("VALUE", sheet.getCell(3, 1).getContents());
        assertEquals(ActivityMain.doubleToString(5.5).replace(".", "" + ((java.text.DecimalFormat) java.text.NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator()),
                sheet.getCell(3, 2).getContents());
    }
}
