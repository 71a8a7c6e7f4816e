package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the Debian hosts that the server tests talk to, each on a free port of 127.0.0.1, and
 * stops them on close: the MQTT broker mosquitto (package mosquitto) and a Modbus TCP slave, the
 * TCP server of python3-pymodbus with one holding/input/coil/discrete store that answers every
 * unit id. .ci/run installs both packages.
 */
public class HostProcess implements AutoCloseable {
    public final int port;
    private final Process process;

    private HostProcess(int port, ProcessBuilder pb) throws IOException {
        this.port = port;
        process = pb.redirectErrorStream(true).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    InputStream out = process.getInputStream();
                    String log = process.isAlive() ? "" : new String(out.readAllBytes(), StandardCharsets.UTF_8);
                    process.destroyForcibly();
                    throw new IOException("host did not start on port " + port + ": " + log);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    public static HostProcess mosquitto() throws IOException {
        return mosquitto("");
    }

    /** The broker with more lines for its listener, e.g. the cafile/certfile/keyfile of TLS. */
    public static HostProcess mosquitto(String listenerConf) throws IOException {
        int port = freePort();
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.writeString(conf.toPath(), "listener " + port + " 127.0.0.1\n" + listenerConf + "allow_anonymous true\npersistence false\n");
        String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        return new HostProcess(port, new ProcessBuilder(exe, "-c", conf.getAbsolutePath()));
    }

    public static HostProcess modbusSlave() throws IOException {
        int port = freePort();
        String script = "import sys\n"
                + "from pymodbus.server import StartTcpServer\n"
                + "from pymodbus.datastore import ModbusSequentialDataBlock, ModbusSlaveContext, ModbusServerContext\n"
                + "def block(): return ModbusSequentialDataBlock(0, [0] * 10000)\n"
                + "store = ModbusSlaveContext(di=block(), co=block(), hr=block(), ir=block(), zero_mode=True)\n"
                + "StartTcpServer(context=ModbusServerContext(slaves=store, single=True), address=('127.0.0.1', int(sys.argv[1])))\n";
        String python = new File("/usr/bin/python3").exists() ? "/usr/bin/python3" : "python3";
        return new HostProcess(port, new ProcessBuilder(python, "-c", script, "" + port));
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Override
    public void close() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }
}
