/*
 * Stand-in for the browser's Java plug-in, the applet's host, which does not run on Java 17. It
 * does the host's part and no more: creates PromosAlarmApplet with an AppletStub whose parameters
 * are the name=value arguments and whose code base and document base are a folder (the argument
 * without '=', by default web/lib/), puts it in a Frame, calls init() and start(), and on the
 * Frame's close stop() and destroy(). Images load with the AWT Toolkit; the rest is empty.
 *
 *   java -cp target/classes:target/test-classes AppletHost port=4711 clientIP=localhost appl=alarm
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {
    public final PromosAlarmApplet applet = new PromosAlarmApplet();
    private final Properties params = new Properties();
    private URL base;

    public AppletHost(String... args) throws Exception {
        String folder = "web/lib/";
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq < 0)
                folder = arg;
            else
                params.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
        }
        base = new URL(new File("").getAbsoluteFile().toURI().toURL(), folder);
        applet.setStub(this);
    }

    public static void main(String[] args) throws Exception {
        final AppletHost host = new AppletHost(args);
        Frame frame = new Frame("AppletHost: PromosAlarmApplet");
        frame.add(host.applet);
        frame.setSize(300, 120);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                host.applet.stop();
                host.applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        host.applet.init();
        host.applet.start();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return params.getProperty(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}

    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public AudioClip getAudioClip(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
    public void showDocument(URL url) {}
    public void showDocument(URL url, String target) {}
    public void showStatus(String status) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
