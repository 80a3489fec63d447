/*
 * A plain stand-in for an applet host (JDK 17 has no applet viewer): it gives
 * NAC the GAMELANG parameter from its first argument and fetches images for it
 * through the Toolkit, creates NAC, and calls init(). Only what NAC calls is
 * here; the other members do nothing.
 *
 * From the repository root: java -cp target/classes -Djdk.net.hosts.file=stubs/hosts stubs/AppletHost.java [fi]
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

  String gameLanguage;

  public static void main(String argument[]) {
    AppletHost host = new AppletHost();
    if (argument.length == 1) host.gameLanguage = argument[0];
    NAC applet = new NAC();
    applet.setStub(host);
    applet.init();
  }

  public String getParameter(String name) {
    return name.equals("GAMELANG") ? gameLanguage : null;
  }

  public AppletContext getAppletContext() { return this; }

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return null; }
  public URL getCodeBase() { return null; }
  public void appletResize(int width, int height) { }
  public AudioClip getAudioClip(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return null; }
  public void showDocument(URL url) { }
  public void showDocument(URL url, String target) { }
  public void showStatus(String status) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
