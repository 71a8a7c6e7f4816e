package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.UbidotsStub;

/**
 * The Ubidots uploader widget (type 34000), which the catalog does not offer: a project that holds
 * one loads it at start, and it hands its item's emulator pin value, rounded to the item's
 * decimals, to its Ubidots server's variable, which posts it to the stand-in stubs.UbidotsStub,
 * except while its disabling pin holds the disabling value.
 */
@RunWith(RobolectricTestRunner.class)
public class UbidotsUploaderWidgetTest {

    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    @Test
    public void uploaderOfTheProjectSendsItsPinUnlessDisabled() throws Exception {
        try (UbidotsStub cloud = new UbidotsStub("TOKEN")) {
            int emulatorID = startWithEmulator();
            int cloudID = ServerTestSupport.addAndConnect(UbidotsServerTest.ubidotsServer(cloud.baseUrl(), "TOKEN"));
            ClassComponentMqttUploader io = new ClassComponentMqttUploader();
            io.panelID = ActivityMain.getActivePanelID();
            io.serverID = cloudID;
            io.upoloadTime = 100;
            io.disabledServerID = emulatorID;
            io.disabledPinMode = 1010;
            io.disabledPin = 6;
            io.disabledPinValue = 1;
            ClassComponentMqttUploaderItem item = new ClassComponentMqttUploaderItem();
            item.serverID = emulatorID;
            item.pinMode = 1010;
            item.pin = 5;
            item.decimal = 1;
            item.variablePin = 0;
            io.variableList.add(item);
            ActivityMain.controller.insertMqttUploader(io, null);
            restart();
            assertEquals(1, widgets(CustomView_ubidotsUploader.class).size());
            ActivityMain.editMode = false;

            ActivityMain.sendCommandToServer(new ClassCommandMini(emulatorID, 1010, 5, 17.25));
            ServerTestSupport.waitFor("the uploaded value", () -> Double.valueOf(17.3).equals(cloud.last("5f1a")));

            // while the disabling pin holds 1 nothing is sent
            ActivityMain.sendCommandToServer(new ClassCommandMini(emulatorID, 1010, 6, 1.0));
            ActivityMain.sendCommandToServer(new ClassCommandMini(emulatorID, 1010, 5, 40.0));
            waitFor("the uploader disabled", () -> widgets(CustomView_ubidotsUploader.class).get(0).isDisabled);
            assertEquals(17.3, ActivityMain.getPinValue(cloudID, 1001, 0), 0);
            ActivityMain.sendCommandToServer(new ClassCommandMini(emulatorID, 1010, 6, 0.0));
            ServerTestSupport.waitFor("the next uploaded value", () -> Double.valueOf(40.0).equals(cloud.last("5f1a")));
        }
    }
}
