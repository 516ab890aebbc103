/*
 * Stand-in for the alarm server, a control-system server that can't be had here. It listens on
 * the loopback address, accepts the applet, prints its request line, sends each command typed on
 * standard input as one message in the frame PromosAlarmThread.run() reads, and prints every
 * message the applet sends, decoded by its type. It runs until the applet closes the connection.
 *
 *   java -cp target/classes:target/test-classes AlarmServer PORT [14]
 *
 * Commands: win SUBTYPE WIDTH TITLES | alarm STATUS FIELDS | msg [beep] TEXT | tools CODE | netcheck
 * Window messages carry window id 1; with 14 (protocol 0xE and newer) every frame carries client id 2.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class AlarmServer {
    static final int WINDOW_ID = 1, CLIENT_ID = 2;
    static final String[] TIMEWIN = {"CLOSE", "QUIT", "2", "3", "P1", "P2", "P3", "P4", "P5", "ALL", "FILTER_CLEAR"};
    static final String[] KEY = {"PRESSED", "RELEASED", "TYPED"};
    final boolean withClient;

    AlarmServer(boolean withClient) {
        this.withClient = withClient;
    }

    /** One typed command as a framed message: length (3 + payload), id, type, [client id], payload. */
    byte[] frame(String command) throws IOException {
        String[] w = command.trim().split(" ", 2);
        String rest = w.length > 1 ? w[1] : "";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(buf);
        int type;
        if (w[0].equals("win")) {
            String[] a = rest.split(" ", 3);
            type = 0x20;
            p.writeByte(Integer.parseInt(a[0]));
            p.writeShort(Integer.parseInt(a[1]));
            byte[] titles = (a.length > 2 ? a[2] : "").getBytes();
            p.writeShort(titles.length);
            p.write(titles);
        } else if (w[0].equals("alarm")) {
            String[] a = rest.split(" ", 2);
            type = 0x22;
            p.writeByte(Integer.parseInt(a[0]));
            byte[] fields = a[1].getBytes();
            p.writeShort(fields.length);
            p.write(fields);
        } else if (w[0].equals("msg")) {
            boolean beep = rest.startsWith("beep");
            byte[] text = (beep ? rest.substring(4).trim() : rest).getBytes();
            type = 0x00;
            p.writeLong(0); // x, y, width, height
            p.writeInt(0);
            p.writeByte(beep ? 128 : 0);
            p.writeByte(0);
            p.writeByte(0); // first label, empty
            p.writeByte(text.length);
            p.write(text);
        } else if (w[0].equals("tools")) {
            type = 0x0A;
            p.writeByte(Integer.parseInt(rest.trim()));
        } else if (w[0].equals("netcheck")) {
            type = 0x86;
        } else {
            throw new IllegalArgumentException("unknown command: " + w[0]);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(frame);
        f.writeShort(3 + p.size());
        f.writeShort(WINDOW_ID);
        f.writeByte(type);
        if (withClient)
            f.writeShort(CLIENT_ID);
        buf.writeTo(f);
        return frame.toByteArray();
    }

    /** The applet's request, up to the blank line, without its line ends. */
    static String readRequest(DataInputStream in) throws IOException {
        StringBuilder req = new StringBuilder();
        while (req.indexOf("\r\n\r\n") < 0)
            req.append((char) in.readUnsignedByte());
        return req.toString().trim();
    }

    /** One message from the applet, decoded by its type. */
    String read(DataInputStream in) throws IOException {
        in.readUnsignedShort(); // length: 3 or 11, not the payload size
        int type = in.readUnsignedByte(), sub = in.readUnsignedByte();
        switch (type) {
        case 0x09:
            if (sub >= 4)
                return "ALM_TIMEWIN " + TIMEWIN[sub] + " prio=" + in.readShort() + client(in);
            String msg = "ALM_TIMEWIN " + TIMEWIN[sub] + " window=" + in.readShort() + client(in)
                + " x=" + in.readShort() + " y=" + in.readShort()
                + " width=" + in.readShort() + " height=" + in.readShort();
            byte[] name = new byte[in.readUnsignedByte()];
            in.readFully(name);
            return msg + " dms=\"" + new String(name) + "\"";
        case 0x02:
            return "EVE_KEY " + KEY[sub] + " char=" + (int) in.readChar() + client(in)
                + " code=" + in.readInt() + " modifiers=" + in.readInt();
        case 0x01:
            return "EVE_MOUSE action=" + sub + " id=" + in.readShort() + client(in);
        case 0x04:
            return "EVE_NETCHK id=" + in.readShort() + client(in);
        case 0x05:
            return "EVE_CLOSE id=" + in.readShort() + client(in);
        case 0x0D:
            return "EVE_CREFILDLG subtype=" + sub + " prio=" + in.readShort() + client(in);
        default:
            return "unknown type " + type + " subtype " + sub;
        }
    }

    private String client(DataInputStream in) throws IOException {
        return withClient ? " client=" + in.readShort() : "";
    }

    public static void main(String[] args) throws Exception {
        final AlarmServer server = new AlarmServer(args.length > 1 && Integer.parseInt(args[1]) >= 14);
        ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
        System.out.println("waiting on " + listener.getLocalSocketAddress());
        Socket socket = listener.accept();
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        System.out.println("request: " + readRequest(in));
        Thread reader = new Thread() {
            public void run() {
                try {
                    while (true)
                        System.out.println("< " + server.read(in));
                } catch (IOException e) {
                    System.out.println("connection closed");
                    System.exit(0);
                }
            }
        };
        reader.start();
        OutputStream out = socket.getOutputStream();
        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = commands.readLine()) != null; ) {
            if (line.trim().isEmpty())
                continue;
            try {
                out.write(server.frame(line));
                out.flush();
            } catch (RuntimeException | IOException e) {
                System.out.println("not sent: " + e);
            }
        }
    }
}
