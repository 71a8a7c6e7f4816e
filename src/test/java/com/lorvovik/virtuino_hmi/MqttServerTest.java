/*
 * Checks the app's MQTT client against a real broker started by HostProcess, with one server per
 * test built either from mqttServer or through the servers screen's dialogs. Every test first
 * clears the keep-alive service's static flags and binds paho's MqttService, then goes the same
 * way: settings in, connect, then ActivityMain.getServerByID gives the live ClassServerMqtt,
 * commands go out through ActivityMain.sendCommandToServer, and waitFor polls until the value
 * comes back to a pin or a message appears in errorsBuffer. The TLS tests also make a CA, a broker
 * key pair and a client key pair on the fly with Bouncy Castle and write them as PEM files.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.ServerTestSupport.addAndConnect;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.startApp;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import android.content.ComponentName;
import android.content.Intent;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.HostProcess;

/**
 * MQTT (type 9) against Debian's mosquitto: topics made on the servers screen publish a pin's
 * command through their JSON template, and what the broker hands back feeds the pins by JSON path;
 * the same over mutual TLS; the keep-alive service runs while a client is open.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttServerTest {

    /**
     * This runs after every test, passing or failing, so a server one test left connected does not
     * carry over into the next.
     */
    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    /**
     * JUnit runs this before each test body, so the bind target is already registered when
     * startApp and the connect need it.
     */
    @Before
    public void bindPahoService() {
        // the keep-alive flags a former test's service left (Robolectric never ran that service)
        MqttKeepAliveService.activeCount = 0;
        MqttKeepAliveService.serviceStarted = false;
        MqttKeepAliveService.foregroundActive = false;
        // MqttAndroidClient works through paho's MqttService, which Robolectric binds only when told which one.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        // A real MqttService instance is created so that its onBind binder is what any bind to
        // this component name gets back.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), service.onBind(new Intent()));
    }

    /**
     * The topic's JSON template puts the command value in place of #value. For example, a command
     * of 7.0 on pin 0 is published as {"sensor":{"t":7.0}}, the broker sends it back, and the path
     * sensor/t gives 7.0 to the topic's pin and to pin 5 of the extra variable.
     */
    static ClassServer mqttServer(int port) {
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_MQTT;
        server.name = "broker";
        server.ipAddress = "127.0.0.1";
        server.portNumber = port;
        server.connectionTimeOut = 5;
        server.serverCheckDisconnectPin = -1;
        server.serverConnectionPin = -1;
        server.mqttSettings = new ClassMqttServerExtra();
        server.mqttSettings.cliendID = "hmi-test";
        server.mqttSettings.keepAlive = 60;
        ClassMqttTopic topic = new ClassMqttTopic();
        topic.name = "temperature";
        topic.topic = "hmi/test/temperature";
        topic.pin = 0;
        topic.valueType = 2;
        topic.pub_json = "{\"sensor\":{\"t\":#value}}";
        topic.supportJson = 1;
        topic.jsonValuePath = "sensor/t";
        // a second pin fed from the same message, which only the broker's copy can reach
        topic.extraJsonVariables.add(new ClassMqttTopic_extraJsonVariables(0, 300, 5, "sensor/t", "", 0));
        server.mqttTopicsList = new ArrayList<>();
        server.mqttTopicsList.add(topic);
        return server;
    }

    /** Picks an entry of a text selector (the list dialog its text view opens). */
    static void pick(Dialog dialog, int textViewId, int position) {
        // The click opens a new list dialog, so the getLatestDialog on the next line is that list
        // only because this click runs first; the entry is chosen by its position in the list.
        dialog.findViewById(textViewId).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(com.lorvovik.virtuino.R.id.LV_list)).performItemClick(position);
    }

    /** Fills a row of the settings' topic list in its editor: one topic to publish and subscribe, JSON both ways. */
    static void editTopic(Dialog settings, int row, String topic, String valuePath, String datePath, String publishJson) {
        // Clicking a row opens its editor, and the next line relies on that editor being the
        // newest dialog.
        shadowOf((ListView) settings.findViewById(com.lorvovik.virtuino.R.id.LV_list)).performItemClick(row);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(com.lorvovik.virtuino.R.id.ET_name)).setText("row" + row);
        ((EditText) editor.findViewById(com.lorvovik.virtuino.R.id.ET_topic)).setText(topic);
        ((CheckBox) editor.findViewById(com.lorvovik.virtuino.R.id.CB_useSameTopic)).setChecked(true);
        pick(editor, com.lorvovik.virtuino.R.id.TV_valueType, 1);
        ((EditText) editor.findViewById(com.lorvovik.virtuino.R.id.ET_valueLabel)).setText(valuePath);
        ((EditText) editor.findViewById(com.lorvovik.virtuino.R.id.ET_dateLabel)).setText(datePath);
        pick(editor, com.lorvovik.virtuino.R.id.TV_valueType_publish, 2);
        ((EditText) editor.findViewById(com.lorvovik.virtuino.R.id.ET_publishJson)).setText(publishJson);
        // The editor's OK hands the row back to the settings dialog; the server the test later
        // finds appears only after the settings dialog's own OK.
        editor.findViewById(com.lorvovik.virtuino.R.id.IV_OK).performClick();
    }

    /**
     * This drives the whole path through the UI: two topic rows are made on the same topic, the
     * server is stored, enabled and auto-connected, and one command comes back to the second row's
     * pin with its date.
     */
    @Test
    public void topicsMadeOnTheServersScreenGoThroughTheBrokerAndComeBackByJsonPath() throws Exception {
        try (HostProcess broker = HostProcess.mosquitto()) {
            startApp();
            ActivityServers screen = Robolectric.buildActivity(ActivityServers.class).setup().get();
            // The dialog opens with no server to edit, so its OK creates the stored server that
            // the loop below finds.
            screen.showMqttSettingsDialog(-1, null);
            Dialog settings = ShadowDialog.getLatestDialog();
            ((EditText) settings.findViewById(com.lorvovik.virtuino.R.id.ET_url)).setText("127.0.0.1");
            ((EditText) settings.findViewById(com.lorvovik.virtuino.R.id.ET_port)).setText("" + broker.port);
            // V0 publishes its commands on the topic; V0 and V1 both read what the broker hands back
            editTopic(settings, 0, "hmi/t", "sensor/t", "", "{\"sensor\":{\"t\":#value,\"at\":#DATE_MILLIS}}");
            // The second row publishes the bare value and reads both paths. For example, the
            // command 21.5 with date 1700000000000 is published by row 0 as
            // {"sensor":{"t":21.5,"at":1700000000000}}, and row 1 takes 21.5 as V1's value and
            // 1700000000000 as its date.
            editTopic(settings, 1, "hmi/t", "sensor/t", "sensor/at", "#value");
            settings.findViewById(com.lorvovik.virtuino.R.id.IV_OK).performClick();

            ClassServer stored = null;
            // The last MQTT server in the list is kept; a freshly started project has only the one
            // the dialog just stored.
            for (ClassServer s : ActivityMain.controller.getAllServers(0)) if (s.type == ActivityServers.SERVER_MQTT) stored = s;
            stored.status = 1;
            // autoConnect works from the controller's servers, so the enabled status is written
            // back before it runs.
            ActivityMain.controller.updateServer(stored);
            ActivityServers.autoConnect(ActivityMain.appContext);
            final int id = stored.ID;
            final ClassServerMqtt server = (ClassServerMqtt) ActivityMain.getServerByID(id);
            // Publishing before the subscription shows up in the log could send the message before
            // the client listens for its copy.
            waitFor("the subscription", () -> server.errorsBuffer.contains("hmi/t"));

            ClassCommandMini command = new ClassCommandMini(id, 1001, 0, 21.5);
            // A fixed date lets the date carried back through the sensor/at path be compared
            // exactly.
            command.date = 1700000000000L;
            ActivityMain.sendCommandToServer(command);
            // V1 publishes nothing itself, so only the broker's copy of V0's message can put 21.5
            // there.
            waitFor("the value back from the broker", () -> server.get_V_value(1) == 21.5);
            assertEquals(command.date, server.get_V_valueUnit(1).date);
            assertEquals(0, server.statusIconState);
        }
    }

    @Test
    public void connectingStartsTheKeepAliveServiceAndDisconnectingStopsIt() throws Exception {
        try (HostProcess broker = HostProcess.mosquitto()) {
            startApp();
            addAndConnect(mqttServer(broker.port));
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Robolectric records the started service's intent but does not run the service; the
            // test builds and starts it itself from that same intent.
            Intent started = app.getNextStartedService();
            assertEquals(MqttKeepAliveService.class.getName(), started.getComponent().getClassName());
            // the system runs the started service: it goes to the foreground with its notification
            MqttKeepAliveService service = Robolectric.buildService(MqttKeepAliveService.class, started).create().startCommand(0, 1).get();
            assertNotNull(shadowOf(service).getLastForegroundNotification());

            ServerTestSupport.disconnect();
            // Once the last open client is closed by disconnect, the keep-alive service is
            // stopped.
            assertEquals(MqttKeepAliveService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        }
    }

    @Test
    public void refusedConnectionIsLoggedAndShown() throws Exception {
        startApp();
        // Nothing listens on a free port, so the connect is refused.
        int id = addAndConnect(mqttServer(HostProcess.freePort()));
        final ClassServerMqtt server = (ClassServerMqtt) ActivityMain.getServerByID(id);
        waitFor("the failed connect", () -> server.statusIconState == 4);
        // The buffer doubles as the failure message, so a failing run shows what was logged.
        assertTrue(server.errorsBuffer, server.errorsBuffer.contains(server.res.getString(com.lorvovik.virtuino.R.string.public_disconnected)));
    }
    @Test
    public void aBinaryKeyStoreComesBackFromTheStoredServerUnchanged() throws Exception {
        startApp();
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder);
        folder.mkdirs();
        // the start of a PKCS#12 store: bytes that are not UTF-8 text
        byte[] keyStore = {0x30, (byte) 0x82, 0x09, (byte) 0xf1, 0x02, 0x01, 0x03, (byte) 0xc0, (byte) 0xff};
        java.nio.file.Files.write(new File(folder, "client.p12").toPath(), keyStore);
        // The connection itself is refused here; only the cached copy of the file is checked.
        ClassServer settings = mqttServer(HostProcess.freePort());
        settings.mqttSettings.client_keyStrore_filename = "client.p12";
        // connecting loads the stored server, which puts its files in the cache for the TLS setup
        addAndConnect(settings);
        // The bytes in the cache must equal the bytes written to storage, byte for byte.
        assertArrayEquals(keyStore, java.nio.file.Files.readAllBytes(new File(ActivityMain.appContext.getCacheDir(), "client.p12").toPath()));
    }

    /** Writes one PEM object (a certificate or an RSA key pair) to a file. */
    static void pem(File file, Object object) throws Exception {
        // Closing the writer flushes it, so the file is complete before the broker or the app
        // reads it.
        try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(file))) {
            writer.writeObject(object);
        }
    }

    /** A certificate for subject, signed by the CA key (itself when subject is the CA). */
    static Object certificate(String subject, KeyPair subjectKeys, String issuer, KeyPair issuerKeys, boolean ca, long serial) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer), BigInteger.valueOf(serial),
                new Date(now - 86400000L), new Date(now + 86400000L), new X500Name("CN=" + subject), subjectKeys.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (!ca) builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        // Signing with the issuer's private key makes the CA certificate self-signed when the same
        // key pair is passed as both subject and issuer.
        return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate()));
    }

    /**
     * Mutual TLS: the broker demands a client certificate signed by the test CA, and the client's
     * files are named through the app's TLS dialog, not set directly.
     */
    @Test
    public void mutualTlsWithTheFilesPickedInTheTlsDialog() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair caKeys = generator.generateKeyPair(), brokerKeys = generator.generateKeyPair(), clientKeys = generator.generateKeyPair();
        // The broker's files go to a temporary folder outside the app's storage, while the
        // client's files go to the storage folder below.
        File hostDir = java.nio.file.Files.createTempDirectory("tls").toFile();
        hostDir.setReadable(true, false); // the broker may run as its own user
        hostDir.setExecutable(true, false);
        pem(new File(hostDir, "ca.crt"), certificate("test-ca", caKeys, "test-ca", caKeys, true, 1));
        pem(new File(hostDir, "broker.crt"), certificate("127.0.0.1", brokerKeys, "test-ca", caKeys, false, 2));
        pem(new File(hostDir, "broker.key"), brokerKeys);
        // require_certificate true makes the broker refuse any client without a certificate from
        // the CA file, so the connect succeeds only if the app sends hmi.crt and hmi.key.
        String tls = "cafile " + hostDir + "/ca.crt\ncertfile " + hostDir + "/broker.crt\nkeyfile " + hostDir + "/broker.key\nrequire_certificate true\n";
        try (HostProcess broker = HostProcess.mosquitto(tls)) {
            startApp();
            // the user's files lie in the storage folder the TLS dialog reads
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder);
            folder.mkdirs();
            // The app needs the same CA file to verify the broker's certificate.
            java.nio.file.Files.copy(new File(hostDir, "ca.crt").toPath(), new File(folder, "ca.crt").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            pem(new File(folder, "hmi.crt"), certificate("hmi", clientKeys, "test-ca", caKeys, false, 3));
            pem(new File(folder, "hmi.key"), clientKeys);

            final ClassSslTlsSettings[] picked = new ClassSslTlsSettings[1];
            // The callback runs inside a lambda, so the result goes into a one-element array
            // instead of a local variable.
            TlsSsl.showTlsSslSettingsDialog(ActivityMain.appContext, new ClassSslTlsSettings(), settings -> picked[0] = settings);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(com.lorvovik.virtuino.R.id.ET_caFile)).setText("ca.crt");
            ((EditText) dialog.findViewById(com.lorvovik.virtuino.R.id.ET_clientCertificateFile)).setText("hmi.crt");
            ((EditText) dialog.findViewById(com.lorvovik.virtuino.R.id.ET_clientKeyFile)).setText("hmi.key");
            dialog.findViewById(com.lorvovik.virtuino.R.id.BT_tlsOK).performClick();
            // The dialog gives type 0 for these three PEM files; that value is passed on to the
            // server settings unchanged.
            assertEquals(0, picked[0].encryptionType);

            ClassServer settings = mqttServer(broker.port);
            // Setting this to 1 makes the connection use TLS with the files named below.
            settings.mqttSettings.encryptionSSL = 1;
            settings.mqttSettings.encryptionType = picked[0].encryptionType;
            settings.mqttSettings.ca_filename = picked[0].filename1;
            settings.mqttSettings.client_certificate_filename = picked[0].filename2;
            settings.mqttSettings.client_keyStrore_filename = picked[0].filename3;
            settings.mqttSettings.keyStrore_password = picked[0].password1;
            int id = addAndConnect(settings);
            final ClassServerMqtt server = (ClassServerMqtt) ActivityMain.getServerByID(id);
            waitFor("the subscription over TLS", () -> server.errorsBuffer.contains("hmi/test/temperature"));
            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 0, 7.0));
            // Pin 5 is fed only by the extra JSON variable, so 7.0 there shows that the message
            // went through the broker over TLS and was parsed by path.
            waitFor("the value back over TLS", () -> server.get_V_value(5) == 7.0);
        }
    }
}
