/*
 * Runs one socket session with the alarm server on its own thread: run() sends a GET request line,
 * then loops reading framed messages (length, id, type and, from versionPweb 0xE, a client id) and
 * uses them to create, refresh and fill the PromosAlarmWindow. The send methods carry data the
 * other way, each writing a four-byte header through sendShort2Bytes and then a payload that
 * echoes the last client id read. The streams are created in run(), so sends work only after it
 * has started. The loop ends only on an exception, such as end of stream, and cleanThread() then
 * releases the connection.
 */
import java.awt.Component;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class PromosAlarmThread extends Thread {
    public final int TYPE_WINDOW = 0x0;// Window request
    public final int TYPE_TOOLS = 0x0A;
    public final int TYPE_ALARMWIN = 0x20;
    public final int TYPE_ALARMLIST = 0x22;
    public final int TYPE_NETCHECK = 0x86;
    public final int TYPE_EVE_MOUSE = 0x1;// MouseEvent
    public final int TYPE_EVE_KEY = 0x2;// KeyEvent
    public final int TYPE_EVE_NETCHK = 0x4;// Net Check
    public final int TYPE_EVE_CLOSE = 0x5;// Close Thread
    public final int TYPE_ALM_TIMEWIN = 0x09;// AlarmTimeWindow
    public final int T_ALMW_EV_CLOSE = 0x0;
    public final int T_ALMW_EV_QUIT = 1;

    public final int TYPE_EVE_CREFILDLG = 0x0D;// Create Filter Dialog
    protected Socket socket;
    protected PromosAlarmApplet applet;
    public PromosAlarmWindow alarmWinT;
    protected Component frameT;
    protected String request;
    protected DataInputStream is;
    protected DataOutputStream os;
    /**
     * Client id from the latest incoming header, or -1 for older protocol versions; from
     * versionPweb 0xE it is written back in every outgoing message.
     */
    int clid;

    /**
     * Parses a TYPE_WINDOW payload: geometry, an int and a second flag byte are read only to keep
     * the stream aligned. Bit 128 of the first flag byte asks for a beep, and the second of two
     * strings with one-byte lengths becomes the header message. alarmWinT must already exist, or
     * the dereference throws and ends run()'s loop.
     */
    protected void AlarmWinMsg(DataInputStream is) throws IOException{
        is.readShort();/* x */
        is.readShort();/* y */
        is.readUnsignedShort();/* width */
        is.readUnsignedShort();/* height */
        is.readInt();
        boolean beep = (is.readUnsignedByte() & 128) > 0;
        is.readUnsignedByte();
        byte[] lab = new byte[is.readUnsignedByte()];
        is.readFully(lab);
        lab = new byte[is.readUnsignedByte()];
        is.readFully(lab);
        String msg = new String(lab);// label
        alarmWinT.hdrAct.setMsgLabel(msg);
        if(beep)
            oneBeep();
    }

    public PromosAlarmThread(PromosAlarmApplet applet, Socket socket, String request,
        Component frameT) {
        this.applet = applet;
        alarmWinT = null;
        this.socket = socket;
        this.request = request;
        this.frameT = frameT;
    }

    /**
     * Sends a TYPE_ALM_TIMEWIN message with the parent id, the geometry and a DMS name after a
     * one-byte length; the length and each character are written as one byte, their low 8 bits.
     * Returns false only if a payload write throws.
     */
    protected boolean sendAlmResponce(int subtype, int parentid,
        String DMSname, int x, int y, int width, int height) {
        sendShort2Bytes(3, TYPE_ALM_TIMEWIN, subtype);
        try {
            os.writeShort(parentid);
            if(applet.versionPweb >= 0xE)
                os.writeShort(clid);
            os.writeShort(x);
            os.writeShort(y);
            os.writeShort(width);
            os.writeShort(height);
            os.writeByte(DMSname.length());
            for(int i = 0; i < DMSname.length(); i++) {
                os.writeByte(DMSname.charAt(i));
            }
            os.flush();
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void sendNetCheckResponce() throws IOException {
        sendLenTypSubtypId(6, TYPE_EVE_NETCHK, 0, 0, true);
    }

    /**
     * Discards the rest of an unhandled message, len minus 3 bytes, and stops early at end of
     * stream; for example len 10 skips 7 bytes.
     */
    public void readOut(int len) {
        try {
            len -= 3;
            for(; len > 0; len--)
                if(is.read() == -1)
                    return;
        }catch(Exception exception) {
            return;
        }
    }

    /**
     * Without an alarm window the streams and socket are closed here, with 100 ms pauses; once a
     * window exists, teardown is left to alarmWinT.clearAll(). Any exception stops the closing
     * sequence silently.
     */
    public void cleanThread() {
        if(alarmWinT == null)
            try {
                is.close();
                os.close();
                Thread.sleep(100L);
                socket.close();
                Thread.sleep(100L);
            }catch(Exception exception) {
                return;
            }
        else
            alarmWinT.clearAll();
    }

    /**
     * A TYPE_TOOLS message carries one code byte; code 3 beeps and other codes are ignored.
     */
    protected void processTools() throws IOException {
        int tp = is.readUnsignedByte();
        if(tp == 0x3)
            oneBeep();
    }
    public void sendCloseThreadA() throws IOException {
        sendShort2Bytes(3, TYPE_EVE_CLOSE, 0);
        try {
            os.writeShort(0);
            if(applet.versionPweb >= 0xE)
                os.writeShort(0);
            os.flush();
        }catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With flush false nothing is flushed, so the bytes wait in the buffer until a later flush.
     */
    public void sendLenTypSubtypId(int len, int tp, int subtp, int id,
        boolean flush) {
        sendShort2Bytes(len, tp, subtp);
        try {
            os.writeShort(id);
            if(applet.versionPweb >= 0xE)
                os.writeShort(clid);
            if(!flush) return;
            os.flush();
        }catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Common four-byte header: a two-byte length, then type and subtype bytes holding the low 8
     * bits of their ints.
     */
    public void sendShort2Bytes(int len, int tp, int subtp) {
        try {
            os.writeShort(len);
            os.writeByte(tp);
            os.writeByte(subtp);
        }catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The header panel uses this for P1 to P5, All and Filter Clear, with prio as the two-byte
     * value; false means the write failed.
     */
    protected boolean sendAlmRespPrio(int subtype, int prio) {
        sendShort2Bytes(3, TYPE_ALM_TIMEWIN, subtype);
        try {
            os.writeShort(prio);
            if(applet.versionPweb >= 0xE)
                os.writeShort(clid);
            os.flush();
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void run() {
        int len;
        int id;
        int tp;
        try {
            is = new DataInputStream(socket.getInputStream());
            os = new DataOutputStream(socket.getOutputStream());
            // The request is followed by parentid after a '#', and the blank line after HTTP/1.0
            // ends the request header.
            String req = "GET /ALARM/" + request + "#" + applet.parentid
                + " HTTP/1.0\r\n\r\n";
            os.write(req.getBytes());
            os.flush();
            do {
                len = is.readUnsignedShort();
                id = is.readUnsignedShort();
                tp = is.readUnsignedByte();
                if(applet.versionPweb >= 0xE)
                    clid = is.readUnsignedShort();
                else
                    clid = -1;
                switch(tp) {
                case TYPE_WINDOW:
                    AlarmWinMsg(is);
                    break;
                case TYPE_TOOLS:
                    processTools();
                    break;
                case TYPE_NETCHECK:
                    sendNetCheckResponce();
                    break;
                case TYPE_ALARMWIN:// AlarmWindow
                    int subtype = is.readUnsignedByte();
                    int width0 = is.readUnsignedShort();
                    byte lab[] = new byte[is.readUnsignedShort()];
                    is.readFully(lab);
                    String ms = new String(lab);
                    // The first TYPE_ALARMWIN message only creates the window with width0 and
                    // registers it on the applet, ignoring subtype and labels. Later ones use
                    // subtype 0 to clear the alarm list, 1 to clear the history list, and 2 or 4
                    // to load active or history titles and call SetNewTabSize.
                    if(alarmWinT == null) {
                        alarmWinT = new PromosAlarmWindow(applet, this, id, width0);
                        applet.alarmWin = alarmWinT;
                    }else {
                        if(subtype == 0) {
                            alarmWinT.clearAlarmList();
                            alarmWinT.repaint();
                        }else
                        if(subtype == 1) {
                            alarmWinT.clearHistList();
                            alarmWinT.repaint();
                        }else
                        if(subtype == 4) {
                            alarmWinT.hdrHist.initLabels(ms);
                            alarmWinT.SetNewTabSize();
                        }else
                        if(subtype == 2) {
                            alarmWinT.hdrAct.initLabels(ms);
                            alarmWinT.SetNewTabSize();
                        }
                    }
                    alarmWinT.setVisible(true);
                    break;
                case TYPE_ALARMLIST://AlarmList
                    // Without a registered window the line is skipped by its length; otherwise
                    // PromosAlarm reads its own payload from the stream.
                    if(applet.alarmWin == null) {
                        readOut(len);
                        break;
                    }
                    PromosAlarm aplm = new PromosAlarm(applet, id);
                    aplm.readShape(is);
                    break;
                // Unknown types are skipped by their length so the next header is read in step.
                default:
                    readOut(len);
                    break;
                }
            }while(true);
        }catch(Exception e) {
            e.printStackTrace();
        }
        cleanThread();
    }

    protected void oneBeep() {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Always returns true; a failed write is only printed.
     */
    public boolean sendMouseA(int n, int subtp) {
        sendShort2Bytes(3, TYPE_EVE_MOUSE, subtp);
        try {
            os.writeShort(n);
            if(applet.versionPweb >= 0xE)
                os.writeShort(clid);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
       return true;
    }

    protected boolean sendAlmRespFil(int subtype, int prio) {
        sendShort2Bytes(3, TYPE_EVE_CREFILDLG, subtype);
        try {
            os.writeShort(prio);
            if(applet.versionPweb >= 0xE)
                os.writeShort(clid);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Header length 11, then the char as two bytes, clid for newer versions, and the code and
     * modifiers as four-byte ints.
     */
    public void sendKeyA(int subtp, char key, int modif, int code) {
        sendShort2Bytes(11, TYPE_EVE_KEY, subtp);
        try {
            os.writeChar(key);
            if(applet.versionPweb >= 0xE)
                os.writeShort(clid);
            os.writeInt(code);
            os.writeInt(modif);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
