/*
 * Each test starts an AlarmSession, which plays the alarm server on a loopback socket, with a
 * protocol version and applet parameters. It then writes framed commands, calls sync() so the
 * applet has handled them, and checks the window's fields or the decoded messages the applet sends
 * back. The static helpers build AWT events and dispatch them straight to a component, so
 * listeners run on the calling thread without a real screen click. Version 14 and up means every
 * frame in both directions carries a client id, which is why most expected lines end in client=2.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** One test for each thing the applet does, then the protocol rule they rest on. */
class PromosAlarmAppletTest {

    /**
     * The command string is the button's label, as for a real press.
     */
    static void press(Button button) {
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    /**
     * No modifiers, time 0 and not a popup trigger. The clicks count lets the same helper send a
     * double click.
     */
    static void mouse(Component c, int id, int clicks, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, clicks, false));
    }

    /**
     * The key char is CHAR_UNDEFINED, which is 65535, and that value reappears as char=65535 in
     * pressed().
     */
    static void key(Component c, int code) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * The decoded line AlarmServer.read() gives for a key() press with protocol 14: client 2 and
     * modifiers 0, matching the event key() builds.
     */
    static String pressed(int code) {
        return "EVE_KEY PRESSED char=65535 client=2 code=" + code + " modifiers=0";
    }

    /**
     * Rows are read straight from the panel's Vector; the tests below expect row 0 to hold the
     * first alarm line sent.
     */
    static PromosAlarm alarm(PromosAlarmWinPanel panel, int row) {
        return (PromosAlarm) panel.vectAl.elementAt(row);
    }

    @Test
    void connectSendsRequestAndOpensTheWindow() throws Exception {
        // AlarmSession adds port, clientIP=localhost and versionWeb=14 to these parameters before
        // the applet is created.
        try (AlarmSession s = new AlarmSession(14, "appl=alarm", "parentid=7",
                "almwidth=500", "almheight=400", "almx=30", "almy=40")) {
            // parentid=7 shows up after the '#' in the path. readRequest() trims the request, so
            // no line ends are left.
            assertEquals("GET /ALARM/ALARM#7 HTTP/1.0", s.request);
            assertTrue(s.applet.threadA.isAlive());
            assertTrue(s.window().isShowing());
            assertEquals(new Rectangle(30, 40, 500, 400), s.window().getBounds());
        }
    }

    @Test
    void serverCreatesTitlesAndClearsTheWindow() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=prot")) {
            s.send("alarm 1 Early|on|1|EARLY|Alarm"); // no window yet: skipped by its length
            // Each win frame carries a subtype byte, a width and '|'-separated titles. Subtype 0
            // titles the active list and subtype 4 the history list.
            s.send("win 2 600", "win 2 0 Text|State|Level|Name", "win 4 0 History");
            s.sync();
            PromosAlarmWindow w = s.window();
            assertTrue(w.isShowing());
            // Every frame AlarmServer builds carries window id 1.
            assertEquals(1, w.id);
            assertEquals("State", w.hdrAct.butStat.getLabel());
            assertEquals("Name", w.hdrAct.butDMS.getLabel());
            assertEquals("History", w.hdrHist.butAlm.getLabel());
            // Status 99 sends the line to the history list; status 1 sends it to the active list.
            s.send("alarm 1 Pump|on|1|PUMP|Text", "alarm 99 Old|History");
            s.sync();
            assertEquals("PUMP", alarm(w.AlmPanelAct, 0).getDMSname());
            assertEquals(1, w.AlmPanelAct.vectAl.size());
            // Subtype 0 with no titles clears only the active list, so the history entry stays.
            // Subtype 1 then clears the history list.
            s.send("win 0 0");
            s.sync();
            assertEquals(0, w.AlmPanelAct.vectAl.size());
            assertEquals(1, w.AlmPanelHist.vectAl.size());
            s.send("win 1 0");
            s.sync();
            assertEquals(0, w.AlmPanelHist.vectAl.size());
        }
    }

    @Test
    void alarmLinesFillAndDrawBothLists() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=alarm")) {
            s.send("alarm 1 Pump failed|on|3|PUMP1|Alarm", "alarm 2 Valve open|off|2|VALVE2|Alarm",
                "alarm 99 Pump failed on|History");
            s.sync();
            PromosAlarmWinPanel act = s.window().AlmPanelAct, hist = s.window().AlmPanelHist;
            assertEquals(2, act.countAl);
            PromosAlarm pump = alarm(act, 0);
            assertEquals("Pump failed|on|3|PUMP1", pump.getText() + "|" + pump.getStatus() + "|"
                + pump.getPriority() + "|" + pump.getDMSname());
            // Priority 3 is drawn red and priority 2 blue, while history lines are black.
            assertEquals(Color.red, pump.getColor());
            assertEquals(Color.blue, alarm(act, 1).getColor());
            assertEquals(1, hist.countAl);
            assertEquals("Pump failed on", alarm(hist, 0).getText());
            assertEquals(Color.black, alarm(hist, 0).getColor());
            // await() retries up to 250 times, 20 ms apart, until a red pixel shows in the first
            // row band of the active panel on screen.
            Robot robot = new Robot();
            AlarmSession.await(() -> {
                BufferedImage shot = robot.createScreenCapture(
                    new Rectangle(act.getLocationOnScreen(), act.getSize()));
                for (int x = 0; x < shot.getWidth(); x++)
                    for (int y = 0; y < act.LinHgt; y++)
                        if (shot.getRGB(x, y) == Color.red.getRGB())
                            return true;
                return false;
            });
        }
    }

    @Test
    void noticesToolsNetCheckAndUnknownTypes() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=alarm")) {
            s.send("msg beep Pump started", "tools 3");
            // The length counts the id and type (3 bytes) plus the four payload bytes. The client
            // id that follows is not counted, just as in AlarmServer.frame().
            s.out.writeShort(3 + 4); // an unknown type with four bytes, skipped by its length
            s.out.writeShort(1);
            s.out.writeByte(0x55);
            s.out.writeShort(2);
            s.out.writeInt(-1);
            s.send("msg Pump stopped");
            s.sync();
            // Only the last msg is shown, in quotes, so the beep, tools and unknown frames before
            // it did not upset the stream.
            assertEquals("\"Pump stopped\"", s.window().hdrAct.msgLabel.getText());
        }
    }

    @Test
    void tabsShowTheClickedPanelAndFollowResize() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=alarm")) {
            PromosAlarmWindow w = s.window();
            FontMetrics fm = w.tabs.getFontMetrics(w.tabs.getFont());
            // selectTab() starts at border and adds each title's text width plus 16. The sum of
            // the two text widths is past the end of the first title and short of the end of the
            // second. A y of half the title row keeps selectTab() from returning early.
            mouse(w.tabs, MouseEvent.MOUSE_PRESSED, 1,
                fm.stringWidth("Aktuelle Alarme") + fm.stringWidth("Alarme"), w.tabs.getTabHeight() / 2);
            assertTrue(w.histAlmTab.isVisible());
            assertFalse(w.aktAlmTab.isVisible());
            // x=10 lies inside the first title.
            mouse(w.tabs, MouseEvent.MOUSE_PRESSED, 1, 10, w.tabs.getTabHeight() / 2);
            assertTrue(w.aktAlmTab.isVisible());
            assertFalse(w.histAlmTab.isVisible());
            int height = w.aktAlmTab.getHeight();
            w.setSize(w.getWidth(), w.getHeight() + 100);
            // The tab control follows the window's height less tabOffV, and the shown panel grows
            // with it.
            AlarmSession.await(() -> w.tabs.getHeight() == w.getHeight() - w.tabOffV
                && w.aktAlmTab.getHeight() > height);
            EventQueue.invokeAndWait(() -> { // the resize is handled before the window lays out again
                w.setSize(600, 500);
                w.componentResized(null);
            });
            // componentResized() copies the new size into the width and height fields.
            assertEquals(new Dimension(600, 500), new Dimension(w.width, w.height));
        }
    }

    @Test
    void headerButtonsSendTheirSubtypeAndPriority() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=alarm")) {
            PromosAlarmWindow w = s.window();
            PromosAlarmWinHeader act = w.hdrAct;
            // The history-column button starts at or after the right edge of the line-number
            // button.
            assertTrue(act.butAlm.getX() >= act.butLinNr.getX() + act.butLinNr.getWidth());
            press(act.buttonQ);
            // Quit carries the window id, position, a 700x700 size and an empty DMS name when no
            // row is selected. Subtypes below 4 are decoded on this longer path.
            assertEquals("ALM_TIMEWIN QUIT window=0 client=2 x=" + w.x + " y=" + w.y
                + " width=700 height=700 dms=\"\"", s.next());
            Button[] buttons = {act.butP1, act.butP2, act.butP3, act.butP4, act.butP5, act.butAll, act.butFilClr};
            for (int i = 0; i < buttons.length; i++) {
                press(buttons[i]);
                // The seven buttons map in order to subtypes 4 to 10 (P1 to FILTER_CLEAR). Each is
                // sent with the list's priority field, 1 for the active header.
                assertEquals("ALM_TIMEWIN " + AlarmServer.TIMEWIN[4 + i] + " prio=1 client=2", s.next());
            }
            press(w.hdrHist.butP3);
            // The history header sends prio=2.
            assertEquals("ALM_TIMEWIN P3 prio=2 client=2", s.next());
            press(act.butFilSet);
            assertEquals("EVE_CREFILDLG subtype=0 prio=1 client=2", s.next());
        }
    }

    @Test
    void listSelectsByMouseAndKeysAndSendsThem() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=alarm")) {
            s.send("alarm 1 A|on|1|DMS_A|Alarm", "alarm 1 B|on|1|DMS_B|Alarm", "alarm 1 C|on|1|DMS_C|Alarm");
            s.sync();
            PromosAlarmWindow w = s.window();
            PromosAlarmWinPanel p = w.AlmPanelAct;
            // A y of 2 * LinHgt + 2 falls inside the third row, index 2.
            mouse(p, MouseEvent.MOUSE_PRESSED, 1, 5, 2 * p.LinHgt + 2);
            assertEquals(2, p.currLine);
            key(p, KeyEvent.VK_DOWN); // stays on the last row
            // Every key press is forwarded to the server, even when the selection can't move.
            assertEquals(pressed(KeyEvent.VK_DOWN), s.next());
            assertEquals(2, p.currLine);
            for (int line = 1; line >= 0; line--) {
                key(p, KeyEvent.VK_UP);
                assertEquals(pressed(KeyEvent.VK_UP), s.next());
                assertEquals(line, p.currLine);
            }
            key(p, KeyEvent.VK_UP); // stays on the first row
            assertEquals(pressed(KeyEvent.VK_UP), s.next());
            assertEquals(0, p.currLine);
            key(p, KeyEvent.VK_ENTER);
            assertEquals(pressed(KeyEvent.VK_ENTER), s.next());
            // A double click on row 1 selects it and sends Quit with that row's DMS name. Unlike
            // the Quit button, it reports a size of 1000x700.
            mouse(p, MouseEvent.MOUSE_CLICKED, 2, 5, p.LinHgt + 2);
            assertEquals("ALM_TIMEWIN QUIT window=0 client=2 x=" + w.x + " y=" + w.y
                + " width=1000 height=700 dms=\"DMS_B\"", s.next());
        }
    }

    @Test
    void moveIsSentWithQAndCloseEndsTheSession() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=alarm")) {
            PromosAlarmWindow w = s.window();
            // The new location reaches w.x and w.y through the AWT event thread, so the test waits
            // for it.
            w.setLocation(50, 60);
            AlarmSession.await(() -> w.x == 50 && w.y == 60);
            press(w.hdrAct.buttonQ);
            assertEquals("ALM_TIMEWIN QUIT window=0 client=2 x=50 y=60 width=700 height=700 dms=\"\"", s.next());
            // Closing the window sends a Close with zero position and size and a one-space DMS
            // name. It then sends EVE_CLOSE with client 0 and ends the connection, so the next
            // read hits end of stream.
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            assertEquals("ALM_TIMEWIN CLOSE window=0 client=2 x=0 y=0 width=0 height=0 dms=\" \"", s.next());
            assertEquals("EVE_CLOSE id=0 client=0", s.next());
            assertThrows(EOFException.class, s::next);
            assertFalse(w.isDisplayable());
        }
    }

    @Test
    void appletKeysAreSentWithTheirSubtype() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=prot")) {
            // The applet's key listener is called directly. The event is built with the extended
            // shift mask but is expected as modifiers=1, the old-style shift flag.
            s.applet.getKeyListeners()[0].keyPressed(new KeyEvent(s.applet, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_A, 'A'));
            assertEquals("EVE_KEY PRESSED char=65 client=2 code=65 modifiers=1", s.next());
            // A typed event has key code VK_UNDEFINED, which decodes as code=0.
            s.applet.getKeyListeners()[0].keyTyped(new KeyEvent(s.applet, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
            assertEquals("EVE_KEY TYPED char=97 client=2 code=0 modifiers=0", s.next());
            s.applet.getKeyListeners()[0].keyReleased(new KeyEvent(s.applet, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            assertEquals("EVE_KEY RELEASED char=97 client=2 code=65 modifiers=0", s.next());
        }
    }

    @Test
    void stopClosesWindowAndConnection() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=alarm")) {
            PromosAlarmWindow w = s.window();
            // stop() sends the same two closing messages as a window close, disposes the window
            // and clears alarmWin.
            s.applet.stop();
            assertEquals("ALM_TIMEWIN CLOSE window=0 client=2 x=0 y=0 width=0 height=0 dms=\" \"", s.next());
            assertEquals("EVE_CLOSE id=0 client=0", s.next());
            assertThrows(EOFException.class, s::next);
            assertFalse(w.isDisplayable());
            assertNull(s.applet.alarmWin);
        }
    }

    @Test
    void windowIconComesFromImgBesideLib() throws Exception {
        Path dir = Files.createTempDirectory("alarm"); // lower case: the code base is read lower-cased
        Files.createDirectories(dir.resolve("img"));
        // The image is copied into img beside lib, so it is found one folder above the code base.
        Files.copy(Paths.get("web/img/PromosAlarm.jpg"), dir.resolve("img/PromosAlarm.jpg"));
        // An argument without '=' becomes AppletHost's code base folder.
        try (AlarmSession s = new AlarmSession(14, "appl=alarm", dir.resolve("lib") + "/")) {
            Image icon = s.window().getIconImage();
            assertNotNull(icon);
            assertTrue(icon.getWidth(null) > 0);
        }
    }

    /**
     * This is the byte layout PromosAImgCanvas reads: left 10, top 20, right 60, bottom 50, a zero
     * short, then the name with a one-byte length.
     */
    static DataInputStream imageShape(String name) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(buf);
        d.writeShort(10);
        d.writeShort(20);
        d.writeShort(60); // right edge
        d.writeShort(50); // bottom edge
        d.writeShort(0);
        d.writeByte(name.length());
        d.writeBytes(name);
        return new DataInputStream(new ByteArrayInputStream(buf.toByteArray()));
    }

    @Test
    void imageComponentPaintsAndReportsItsMouse() throws Exception {
        try (AlarmSession s = new AlarmSession(14, "appl=prot")) {
            PromosAImgCanvas img = new PromosAImgCanvas(5, imageShape("../img/PromosAlarm.jpg"), s.applet);
            // x=61 lies just past the right edge at 60. The second call, at (30, 30), is inside
            // and is sent as action 3 with the canvas id 5.
            img.mouse(s.applet.threadA, 3, 61, 30); // outside: nothing sent
            img.mouse(s.applet.threadA, 3, 30, 30);
            assertEquals("EVE_MOUSE action=3 id=5 client=2", s.next());
            BufferedImage shot = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
            img.paint(shot.getGraphics());
            // (40, 25) lies inside the 10..60 by 20..50 box. There the loaded image paints white,
            // and a canvas whose image is missing paints red.
            assertEquals(Color.white.getRGB(), shot.getRGB(40, 25));
            new PromosAImgCanvas(6, imageShape("missing.jpg"), s.applet).paint(shot.getGraphics());
            assertEquals(Color.red.getRGB(), shot.getRGB(40, 25));
        }
    }

    @Test
    void protocol13ReadsAndSendsNoClientId() throws Exception {
        // Protocol 13 neither reads nor writes a client id, so AlarmServer is built without one
        // and sync() expects no client field.
        try (AlarmSession s = new AlarmSession(13, "appl=alarm")) {
            s.send("msg Hello");
            s.sync();
            assertEquals("\"Hello\"", s.window().hdrAct.msgLabel.getText());
            press(s.window().hdrAct.butP2);
            assertEquals("ALM_TIMEWIN P2 prio=1", s.next());
        }
    }
}
