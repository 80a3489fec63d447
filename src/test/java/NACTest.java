/*
 * Checks each way the game starts, through NAC.main in English and Finnish and through NAC.init
 * with a proxied AppletStub, and the Help and About menu items. A started game must show its
 * title, its menus in order and an empty board with crosses to move; Help must show a page in the
 * game's language and build a new frame after a close, and About must show a modal dialog with the
 * version and the game's icon.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletStub;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The starts of the game in both languages, Help and About. */
public class NACTest extends NACTestBase {

  static void assertStarted(NACFrame frame, String title, String... menus) throws Exception {
    assertEquals(title, frame.getTitle());
    assertFalse(frame.appletVersion);
    for (int i = 0; i < menus.length; i++)
      assertEquals(menus[i], frame.getJMenuBar().getMenu(i).getText());
    byte[] s = state(frame);
    assertEquals(912, s.length);
    for (int i = 1; i <= 900; i++) assertEquals(0, s[i]);
    assertEquals("first move is a cross", 1, s[901]);
  }

  @Test
  public void startsInEnglish() throws Exception {
    assertStarted(start(), "Noughts and Crosses", "File", "Options", "Help");
  }

  @Test
  public void startsInFinnish() throws Exception {
    assertStarted(start("fi"), "Ristinolla", "Tiedosto", "Asetukset", "Ohje");
  }

  /** Help > Help, as a user clicks it: the help frame and the text its page shows. */
  static String openHelp(NACFrame frame, String title) throws Exception {
    onEdt(() -> frame.help.doClick());
    assertTrue(frame.helpFrame.isVisible());
    assertEquals(title, frame.helpFrame.getTitle());
    Document page = frame.helpFrame.instructionsPane.getDocument();
    return page.getText(0, page.getLength());
  }

  @Test
  public void helpShowsThePageOfItsLanguageAndReopens() throws Exception {
    NACFrame english = start();
    assertTrue(openHelp(english, "Noughts and Crosses Help").contains("five of your own markers"));
    NACHelpFrame first = english.helpFrame;
    // Closing disposes the help frame, so the next Help click has to build a new one.
    onEdt(() -> first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING)));
    assertFalse(first.isDisplayable());
    assertTrue(openHelp(english, "Noughts and Crosses Help").contains("Crosses start"));
    assertNotSame(first, english.helpFrame);
    assertTrue(openHelp(start("fi"), "Ristinollan ohje").contains("Risti aloittaa"));
    // The applet's pages come from http://nac.example/, here nac/ served through a proxy.
    HttpServer nacExample = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    nacExample.createContext("/", exchange -> {
      // A request for /x reads x relative to the working directory, the nac/ folder, and sends it
      // whole with status 200.
      byte[] file = Files.readAllBytes(Paths.get(exchange.getRequestURI().getPath().substring(1)));
      exchange.sendResponseHeaders(200, file.length);
      exchange.getResponseBody().write(file);
      exchange.close();
    });
    nacExample.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    // Port 0 let the system pick a free port; the real one is read back for the proxy setting.
    System.setProperty("http.proxyPort", "" + nacExample.getAddress().getPort());
    try {
      assertTrue(openHelp(startApplet("fi"), "Ristinollan ohje").contains("Risti aloittaa"));
    } finally {
      // Without http.proxyHost, later connections go direct again.
      System.clearProperty("http.proxyHost");
      nacExample.stop(0);
    }
  }

  @Test
  public void aboutShowsTheVersionWithTheIcon() throws Exception {
    NACFrame frame = start();
    SwingUtilities.invokeLater(() -> frame.about.doClick());  // the dialog is modal
    JDialog about = null;
    // Polls every 50 ms, up to 100 times or about five seconds, for any visible JDialog, since the
    // click runs later on the event thread and blocks there.
    for (int i = 0; i < 100 && about == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isVisible()) about = (JDialog) w;
    }
    assertNotNull("About dialog", about);
    JOptionPane pane = (JOptionPane) about.getContentPane().getComponent(0);
    assertTrue(pane.getMessage().toString().startsWith("Noughts and Crosses  v.1.1"));
    assertSame(frame.NACIcon, pane.getIcon());
    assertEquals(32, frame.NACIcon.getIconWidth());
    JDialog shown = about;
    // Disposing the dialog on the event thread ends its modal wait.
    onEdt(() -> shown.dispose());
  }

  /** NAC.init() as an applet host calls it, with GAMELANG from the host's page. */
  static NACFrame startApplet(String gameLanguage) {
    NAC applet = new NAC();
    // The proxy answers getParameter("GAMELANG") with the given language and every other call with
    // null.
    applet.setStub((AppletStub) Proxy.newProxyInstance(AppletStub.class.getClassLoader(),
        new Class<?>[] {AppletStub.class},
        (proxy, method, args) -> method.getName().equals("getParameter")
                                 && args[0].equals("GAMELANG") ? gameLanguage : null));
    applet.init();
    // init must have shown the frame before it returns, since shownFrame only finds visible
    // frames.
    return shownFrame();
  }

  @Test
  public void startsAsAnAppletInTheLanguageOfGamelang() {
    NACFrame finnish = startApplet("fi");
    assertTrue(finnish.appletVersion);
    assertEquals("Ristinolla", finnish.getTitle());
    // Disposed first so that shownFrame, which keeps the last visible NACFrame, finds the English
    // one next.
    finnish.dispose();
    // A null GAMELANG falls back to English.
    NACFrame english = startApplet(null);
    assertTrue(english.appletVersion);
    assertEquals("Noughts and Crosses", english.getTitle());
  }
}
