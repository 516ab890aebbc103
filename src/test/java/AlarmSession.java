import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * One applet session as the host starts it, with the test playing the alarm server on a
 * loopback ServerSocket: it writes the server's frames and reads what the applet sends back.
 */
class AlarmSession implements AutoCloseable {
    final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    final AlarmServer server;
    final PromosAlarmApplet applet;
    final Socket socket;
    final DataInputStream in;
    final DataOutputStream out;
    final String request;

    AlarmSession(int version, String... params) throws Exception {
        server = new AlarmServer(version >= 14);
        String[] args = Arrays.copyOf(params, params.length + 3);
        args[params.length] = "port=" + listener.getLocalPort();
        args[params.length + 1] = "clientIP=localhost";
        args[params.length + 2] = "versionWeb=" + version;
        applet = new AppletHost(args).applet;
        applet.init();
        applet.start();
        socket = listener.accept();
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        request = AlarmServer.readRequest(in);
        sync(); // the applet echoes the client id of the last message it read
    }

    PromosAlarmWindow window() {
        return applet.alarmWin;
    }

    void send(String... commands) throws Exception {
        for (String command : commands)
            out.write(server.frame(command));
    }

    String next() throws Exception {
        return server.read(in);
    }

    /** Returns once the applet has handled everything sent before. */
    void sync() throws Exception {
        send("netcheck");
        assertEquals("EVE_NETCHK id=0" + (server.withClient ? " client=2" : ""), next());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
            Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }

    public void close() throws Exception {
        if (!applet.threadA.socket.isClosed())
            applet.stop();
        socket.close();
        listener.close();
    }
}
