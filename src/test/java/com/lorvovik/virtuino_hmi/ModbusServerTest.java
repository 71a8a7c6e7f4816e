package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.ServerTestSupport.addAndConnect;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.startApp;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import stubs.HostProcess;

/**
 * Modbus TCP (type 10) against the TCP server of Debian's python3-pymodbus: holding registers
 * written by the app are read by another client, and registers that client writes are read by the
 * app, in the 16-bit and the float formats (both word orders).
 */
@RunWith(RobolectricTestRunner.class)
public class ModbusServerTest {

    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    static ClassServer modbusServer(String ip, int port) {
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_MODBUS;
        server.name = "plc";
        server.ipAddress = ip;
        server.portNumber = port;
        server.connectionTimeOut = 2000;
        server.refreshTime = 60000;
        server.serverCheckDisconnectPin = -1;
        server.serverConnectionPin = -1;
        server.modbusSettings = new ModbusClassServerExtra();
        server.modbusSettings.socetTimeout = 2000;
        server.modbusSettings.unitList.add(new ModbusClassUnit(1, 7, "slave", true, 0, 0, 0));
        return server;
    }

    /** Another Modbus client: FC3 read of count registers of unit 7. */
    static byte[] readRegisters(int port, int address, int count) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(ByteBuffer.allocate(12).putShort((short) 1).putShort((short) 0).putShort((short) 6)
                    .put((byte) 7).put((byte) 3).putShort((short) address).putShort((short) count).array());
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[9];
            in.readFully(head);
            byte[] data = new byte[head[8]];
            in.readFully(data);
            return data;
        }
    }

    /** Another Modbus client: FC16 write of registers of unit 7. */
    static void writeRegisters(int port, int address, byte[] data) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            // one segment: the slave reads a frame from one packet
            s.getOutputStream().write(ByteBuffer.allocate(13 + data.length).putShort((short) 1).putShort((short) 0).putShort((short) (7 + data.length))
                    .put((byte) 7).put((byte) 16).putShort((short) address).putShort((short) (data.length / 2)).put((byte) data.length).put(data).array());
            new DataInputStream(s.getInputStream()).readFully(new byte[12]);
        }
    }

    @Test
    public void holdingRegistersWrittenAndReadBack() throws Exception {
        try (HostProcess slave = HostProcess.modbusSlave()) {
            startApp();
            int id = addAndConnect(modbusServer("127.0.0.1", slave.port));
            final ClassServerModbus server = (ClassServerModbus) ActivityMain.getServerByID(id);

            // FC6 of an unsigned word, and FC16 of a float with its high word first (format 410).
            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 400, 5, 1234.0, 1, 100, 6));
            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 400, 10, 12.5, 1, 410, 6));
            waitFor("both writes", () -> server.commandsBufferList.isEmpty() && !server.responseInActive);
            assertEquals(1234, ByteBuffer.wrap(readRegisters(slave.port, 5, 1)).getShort());
            assertEquals(12.5f, ByteBuffer.wrap(readRegisters(slave.port, 10, 2)).getFloat(), 0);

            // The other client writes; the app reads FC3, the float with its low word first (format 400).
            writeRegisters(slave.port, 6, new byte[]{0x10, (byte) 0xE1});
            byte[] f = ByteBuffer.allocate(4).putFloat(-3.25f).array();
            writeRegisters(slave.port, 20, new byte[]{f[2], f[3], f[0], f[1]});
            // Read commands come as a widget's info commands do.
            server.addCommandListToBuffer(new ArrayList<>(List.of(new ClassCommandMini(id, 400, 6, 1, 1, 100, 3))));
            waitFor("the word", () -> server.get_V_valueByUnitIndex(6, 1, 3) == 4321);
            server.addCommandListToBuffer(new ArrayList<>(List.of(new ClassCommandMini(id, 400, 20, 1, 1, 400, 3))));
            waitFor("the float", () -> server.get_V_valueByUnitIndex(20, 1, 3) == -3.25);
            // A float with its high word first (format 410) is read as two registers too.
            writeRegisters(slave.port, 30, ByteBuffer.allocate(4).putFloat(1.1f).array());
            server.addCommandListToBuffer(new ArrayList<>(List.of(new ClassCommandMini(id, 400, 30, 1, 1, 410, 3))));
            waitFor("the float of format 410", () -> server.get_V_valueByUnitIndex(30, 1, 3) == 1.1f);
        }
    }

    @Test
    public void refusedGatewaySwitchesToTheAlternativeAddress() throws Exception {
        try (HostProcess slave = HostProcess.modbusSlave()) {
            startApp();
            ClassServer settings = modbusServer("127.0.0.1", HostProcess.freePort());
            settings.modbusSettings.alternativeIP = "127.0.0.1";
            settings.modbusSettings.alternativePort = slave.port;
            int id = addAndConnect(settings);
            final ClassServerModbus server = (ClassServerModbus) ActivityMain.getServerByID(id);

            // The first two writes meet a refused connection; then the server changes to the alternative address.
            for (int value = 1; value <= 3; value++) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(id, 400, 8, (double) value, 1, 100, 6));
                waitFor("write " + value, () -> server.commandsBufferList.isEmpty() && !server.responseInActive);
            }
            assertTrue(server.errorsBuffer, server.errorsBuffer.contains("ERROR: UNIT_ID=7"));
            assertEquals(3, ByteBuffer.wrap(readRegisters(slave.port, 8, 1)).getShort());
        }
    }
}
