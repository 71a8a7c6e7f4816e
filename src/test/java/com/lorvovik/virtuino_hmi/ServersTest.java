/*
 * Tests for each server kind, run through the live app: before each test the app is started as the
 * launcher starts it, servers are stored enabled and connected, and the test polls the main looper
 * with waitFor. Writes go through ActivityMain.sendCommandToServer and reads through
 * addCommandListToBuffer, until the server's values or the board's pins show the result. Every
 * BoardStandIn made through board() goes into the boards list, so the @After step closes it even
 * when a test fails. The Bluetooth test builds its board itself and so adds it to that list by
 * hand.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.BoardStandIn;

/**
 * The servers: the servers screen adds and connects them, the connection loop ticks them, and the
 * board protocol (TCP, HTTP, JSON) and Bluetooth talk to the board stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    /**
     * JUnit builds a new test object for each test method, so this list holds only the current
     * test's boards.
     */
    final ArrayList<BoardStandIn> boards = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // Runs before every test, so each one starts from a freshly launched app with a 50 ms poll
        // interval.
        ServerTestSupport.startApp();
    }

    @After
    public void stop() {
        // The app is disconnected before the boards close; ServerTestSupport.disconnect acts only
        // when connectionState is 1, so a test that already disconnected is left as it is.
        ServerTestSupport.disconnect();
        for (BoardStandIn board : boards) board.close();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The label names what was awaited when the roughly 15 s limit runs out.
        ServerTestSupport.waitFor("the connection loop", condition);
    }

    BoardStandIn board(BoardStandIn.Mode mode) throws Exception {
        // The password "1234" given here is the one typed into the dialog in
        // boardAddedOnTheServersScreenTalksTcp and checked as the prefix of the first request.
        BoardStandIn board = new BoardStandIn(mode, 0, "1234");
        boards.add(board);
        return board;
    }

    /** A board-protocol server stored as the settings dialog stores it, enabled and connected. */
    static int connectBoardServer(int serverType, int port, String alternativeIP, int alternativePort) {
        // The record is built directly rather than through the settings dialog; the tests pair
        // serverType 1 with an HTTP board, 2 with a JSON board and 3 with a TCP board.
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_DEFAULT;
        server.name = "board";
        server.ipAddress = "127.0.0.1";
        server.portNumber = port;
        server.refreshTime = 100;
        server.connectionTimeOut = 2000;
        server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        server.virtuinoServerExtra.serverType = serverType;
        server.virtuinoServerExtra.alternativeIP = alternativeIP;
        server.virtuinoServerExtra.alternativePort = alternativePort;
        // Sets status to 1, inserts the record, runs the servers screen's autoConnect and returns
        // the new ID.
        return ServerTestSupport.addAndConnect(server);
    }

    /** A read command as a widget's info command list gives it. */
    static ArrayList<ClassCommandMini> read(int serverID, int memoryID, int pin) {
        // Collections.singletonList is fixed-size and not an ArrayList, so it is copied into one
        // to match the return type.
        return new ArrayList<>(Collections.singletonList(new ClassCommandMini(serverID, memoryID, pin, ClassCommandMini.COMMAND_REFRESH, 0, 0, 0)));
    }

    static int closedPort() throws Exception {
        // Port 0 makes the system choose a free port; the socket closes when the try ends, which
        // leaves a port with no listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void emulatorEnabledOnTheServersScreenConnectsAndKeepsAWidgetsValue() throws Exception {
        ActivityServers screen = Robolectric.buildActivity(ActivityServers.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // Row 0 must be the emulator; the assert on its type checks this.
        ClassServer emulator = (ClassServer) list.getItemAtPosition(0);
        assertEquals(ActivityServers.SERVER_EMULATOR, emulator.type);
        CheckBox enable = list.getAdapter().getView(0, null, list).findViewById(R.id.CB_enable);
        // The row view comes fresh from the adapter with a null convertView, and clicking its box
        // is enough to store status 1.
        enable.performClick();
        assertEquals(1, ActivityMain.controller.getOneServer(emulator.ID).status);

        // The OK icon connects the enabled servers; the connection bar holds 2 children while
        // connected and 1 after disconnect, as asserted below.
        screen.findViewById(R.id.IV_ok).performClick();
        assertEquals(1, ActivityMain.connectionState);
        ClassServer server = ActivityMain.getServerByID(emulator.ID);
        assertTrue(server instanceof ClassServerEmulator);
        assertEquals(2, ActivityMain.RL_connection_bar.getChildCount());

        // a switch widget writes emulator pin 5; a display reads the emulator's clock (V6)
        ActivityMain.sendCommandToServer(new ClassCommandMini(emulator.ID, 501, 5, 7.0));
        server.addCommandListToBuffer(read(emulator.ID, 500, 6));
        // Only the read is waited on; the value written to pin 5 is checked once the wait ends.
        waitFor(() -> ActivityMain.getPinValue(500, 6, emulator.ID, 0, 0) > 0);
        assertEquals(7.0, ActivityMain.getPinValue(501, 5, emulator.ID, 0, 0), 0);

        ActivityMain.disconnect();
        assertEquals(1, ActivityMain.RL_connection_bar.getChildCount());
        // After disconnect the server object can no longer be looked up by its ID.
        assertEquals(null, ActivityMain.getServerByID(emulator.ID));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void aTapOnAServerRowsNameOpensItsSettingsAndOnItsBoxEnablesIt() throws Exception {
        WidgetTestSupport.tapOnScreen(ActivityMain.connectIcon);
        // The servers activity is built from the intent the connect icon started, not from a bare
        // one.
        ActivityServers screen = Robolectric.buildActivity(ActivityServers.class, shadowOf(ActivityMain.appContext).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.list);
        ClassServer emulator = (ClassServer) list.getItemAtPosition(0);
        int status = emulator.status;
        WidgetTestSupport.tapOnScreen(list.getChildAt(0).findViewById(R.id.TV_serverName));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings != null && settings.isShowing() && settings.findViewById(R.id.TV_server_name) != null);
        // The settings dialog is dismissed before the box is tapped, so it no longer stands over
        // the list.
        settings.dismiss();
        WidgetTestSupport.tapOnScreen(list.getChildAt(0).findViewById(R.id.CB_enable));
        // 1 - status flips the stored flag: 0 becomes 1 and 1 becomes 0.
        assertEquals(1 - status, ActivityMain.controller.getOneServer(emulator.ID).status);
    }

    @Test
    public void boardAddedOnTheServersScreenTalksTcp() throws Exception {
        BoardStandIn board = board(BoardStandIn.Mode.TCP);
        board.pins.put("V7", "42");
        ActivityServers screen = Robolectric.buildActivity(ActivityServers.class).setup().get();
        // -1 opens the dialog for a new server rather than for a stored one.
        screen.showVirtuinoWebServerSettingsDialog(-1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ET_ip)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.ET_port)).setText("" + board.port());
        ((EditText) dialog.findViewById(R.id.ET_password)).setText("1234");
        ((EditText) dialog.findViewById(R.id.ET_refresh_time)).setText("0.1");
        dialog.findViewById(R.id.IV_OK).performClick();

        ListView list = screen.findViewById(R.id.list);
        // The new server appears as the last row of the list.
        int row = list.getCount() - 1;
        ClassServer stored = (ClassServer) list.getItemAtPosition(row);
        assertEquals(ActivityServers.SERVER_DEFAULT, stored.type);
        assertEquals(board.port(), stored.portNumber);
        list.getAdapter().getView(row, null, list).findViewById(R.id.CB_enable).performClick();
        screen.findViewById(R.id.IV_ok).performClick();

        ClassServer server = ActivityMain.getServerByID(stored.ID);
        assertTrue(server instanceof ClassServerVirtuino);
        ActivityMain.sendCommandToServer(new ClassCommandMini(stored.ID, 1001, 5, 12.5));
        server.addCommandListToBuffer(read(stored.ID, 1001, 7));
        // The V7 value of 42 comes from the board's pins, set before connecting.
        waitFor(() -> server.get_V_value(7) == 42);
        assertEquals("12.5", board.pins.get("V5"));
        // Each TCP request starts with the password followed by "!".
        assertTrue(board.requests.get(0).startsWith("1234!"));
    }

    @Test
    public void boardTalksHttpAndJson() throws Exception {
        for (int mode : new int[]{1, 2}) {
            // Mode 1 pairs serverType 1 with an HTTP board and mode 2 pairs serverType 2 with a
            // JSON board.
            BoardStandIn board = board(mode == 1 ? BoardStandIn.Mode.HTTP : BoardStandIn.Mode.JSON);
            board.pins.put("V7", "42");
            int id = connectBoardServer(mode, board.port(), "", 0);
            ClassServer server = ActivityMain.getServerByID(id);
            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 5, 12.5));
            server.addCommandListToBuffer(read(id, 1001, 7));
            // The wait also needs an empty buffer, so the write has been taken before V5 is
            // checked.
            waitFor(() -> server.get_V_value(7) == 42 && server.commandsBufferList.isEmpty());
            assertEquals("12.5", board.pins.get("V5"));
            ActivityMain.disconnect();
            ClassServer stored = ActivityMain.controller.getOneServer(id);
            // Stored as disabled, so the next pass's autoConnect does not connect this server
            // again alongside the new one.
            stored.status = 0;
            ActivityMain.controller.updateServer(stored);
        }
    }

    @Test
    public void boardFailsOverToTheAlternativeAddressWhenTheFirstRefuses() throws Exception {
        BoardStandIn board = board(BoardStandIn.Mode.TCP);
        board.pins.put("V3", "8");
        // The first address refuses connections; the alternative is the port the board actually
        // listens on.
        int id = connectBoardServer(3, closedPort(), "127.0.0.1", board.port());
        ClassServerVirtuino server = (ClassServerVirtuino) ActivityMain.getServerByID(id);
        server.addCommandListToBuffer(read(id, 1001, 3));
        // the reply's thread stores the value before it clears the error count
        waitFor(() -> server.get_V_value(3) == 8 && server.errorResponses == 0);
        // After failing over, the server keeps the alternative port as its defaultPort.
        assertEquals(board.port(), server.defaultPort);
    }

    @Test
    public void boardClosingWithoutAReplyIsAnError() throws Exception {
        BoardStandIn board = board(BoardStandIn.Mode.TCP);
        board.silent = true;
        int id = connectBoardServer(3, board.port(), "", 0);
        ClassServerVirtuino server = (ClassServerVirtuino) ActivityMain.getServerByID(id);
        ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 5, 12.5));
        // One failed exchange raises errorResponses to 1 and leaves the write in the buffer.
        waitFor(() -> server.errorResponses == 1);
        assertEquals(1, server.commandsBufferList.size());   // not taken as delivered
        // after four failed exchanges the buffer is dropped and the error is logged
        waitFor(() -> server.errorsBuffer.length() > 0);
        assertEquals(0, server.commandsBufferList.size());
        assertEquals(3, server.errorStatus);
    }

    @Test
    public void bluetoothServerExchangesFramesWithTheBoard() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is enabled and bonded to a device whose address matches the stored
        // macAddress, so the server can find the device.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        ClassServer stored = new ClassServer();
        stored.type = ActivityServers.SERVER_BLUETOOTH;
        stored.name = "HC-05";
        stored.refreshTime = 100;
        stored.bluetoothServerExtra = new ClassBluetoothServerExtra();
        stored.bluetoothServerExtra.macAddress = "00:11:22:33:44:55";
        int id = ServerTestSupport.addAndConnect(stored);
        ClassServerBluetooth server = (ClassServerBluetooth) ActivityMain.getServerByID(id);
        // The server opens its socket in the background; the private field is read by reflection
        // until it is set.
        waitFor(() -> ReflectionHelpers.getField(server, "bluetoothSocket") != null);
        BluetoothSocket socket = ReflectionHelpers.getField(server, "bluetoothSocket");
        ShadowBluetoothSocket link = shadowOf(socket);
        BoardStandIn board = new BoardStandIn("");
        boards.add(board);
        board.pins.put("V7", "42");
        // ShadowBluetoothSocket's output sink carries what the app writes, and its input feeder
        // supplies what the app reads; serve reads from the first and answers into the second.
        Thread boardThread = new Thread(() -> board.serve(link.getOutputStreamSink(), link.getInputStreamFeeder()));
        // As a daemon, the thread does not keep the JVM alive if serve never returns.
        boardThread.setDaemon(true);
        boardThread.start();

        waitFor(() -> "1".equals(board.pins.get("C0")));   // "!C00=1$" on connect
        ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 5, 3.0));
        server.addCommandListToBuffer(read(id, 1001, 7));
        waitFor(() -> server.get_V_value(7) == 42);
        // The value 3.0 arrives on this link as "3".
        assertEquals("3", board.pins.get("V5"));
        assertNotNull(board.requests.get(0));
    }
}
