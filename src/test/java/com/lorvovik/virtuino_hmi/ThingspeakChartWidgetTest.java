package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.lorvovik.virtuino.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.ThingSpeakStub;

/**
 * The ThingSpeak chart widget (type 32001): refused without a server, added from the catalog on a
 * field of a ThingSpeak channel (the stand-in stubs.ThingSpeakStub), loaded again at the next
 * start and, once connected, storing the channel's values of that field, rounded to its decimals, for drawing.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingspeakChartWidgetTest {

    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    @Test
    public void chartFromTheCatalogLoadsItsChannelFieldOnConnection() throws Exception {
        try (ThingSpeakStub channel = new ThingSpeakStub("7", "WK", "RK", "3", "TK")) {
            ThingspeakServerTest.postFromAnotherClient(channel.baseUrl() + "/update?key=WK&field3=22.75&field1=4");
            startWithEmulator();
            // the user allowed the app to use the storage
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityMain.createFolders(ActivityMain.appContext);
            int channelID = ServerTestSupport.addAndConnect(ThingspeakServerTest.thingspeakServer(channel.baseUrl(), "WK"));
            ActivityMain.editMode = true;
            Dialog settings = openFromCatalog(R.id.TV_tab3, 32001);
            // without a server the dialog refuses to save
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
            assertEquals(0, widgets(CustomView_thingspeakChart.class).size());
            // the third field of the channel
            choosePin(settings, R.id.TV_server1, channelID, R.id.TV_pin1, 100, 2);
            settings.findViewById(R.id.IV_OK).performClick();
            idle();
            assertEquals(1, widgets(CustomView_thingspeakChart.class).size());
            // the panel's refresh has the added chart load the field; its download ends before the app closes
            CustomView_thingspeakChart added = widgets(CustomView_thingspeakChart.class).get(0);
            waitFor("the added chart's download", () -> added.lastSendTime > 0 && !added.responseInActive);
            assertEquals(1, added.chart1.statDB.getAllStat().size());
            ThingspeakServerTest.postFromAnotherClient(channel.baseUrl() + "/update?key=WK&field3=30.4");

            restart();
            assertEquals(1, widgets(CustomView_thingspeakChart.class).size());
            CustomView_thingspeakChart chart = widgets(CustomView_thingspeakChart.class).get(0);
            assertEquals(channelID, chart.io.charts.get(0).serverID);
            assertEquals(2, chart.io.charts.get(0).pin);
            waitFor("the chart's download", () -> chart.lastSendTime > 0 && !chart.responseInActive);
            ArrayList<ClassStatUnit> values = chart.chart1.statDB.getAllStat();
            assertEquals(2, values.size());
            // rounded to the chart's 0 decimals
            assertEquals(23.0, values.get(0).value, 0);
            assertEquals(30.0, values.get(1).value, 0);
        }
    }
}
