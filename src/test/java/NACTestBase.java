import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the game as a user starts it: NAC.main from the nac/ folder (surefire's
 * working directory), with user.home under target/ and no saved game.
 */
public abstract class NACTestBase {

  static File saveFile(String name) {
    return new File(System.getProperty("user.home"), name);
  }

  @Before
  public void noSavedGame() {
    saveFile("").mkdirs();
    saveFile("Board.nac").delete();
    saveFile("Pelilauta.rla").delete();
  }

  @After
  public void closeFrames() {
    for (Frame f : Frame.getFrames()) f.dispose();
  }

  static void onEdt(Runnable r) {
    try { SwingUtilities.invokeAndWait(r); }
    catch (Exception e) { throw new RuntimeException(e); }
  }

  /** The newest game frame on the screen. */
  static NACFrame shownFrame() {
    NACFrame frame = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof NACFrame && f.isVisible()) frame = (NACFrame) f;
    return frame;
  }

  /** The NACFrame that NAC.main opens with these arguments. */
  static NACFrame start(String... args) {
    NAC.main(args);
    NACFrame frame = shownFrame();
    paint(frame);
    return frame;
  }

  /** Paints the board as the screen would; the board sets its square size here. */
  static BufferedImage paint(NACFrame frame) {
    BufferedImage image = new BufferedImage(frame.gameBoard.getWidth(),
        frame.gameBoard.getHeight(), BufferedImage.TYPE_INT_RGB);
    onEdt(() -> frame.gameBoard.paint(image.getGraphics()));
    return image;
  }

  /** The 912 bytes that saveBoard writes: mode, 900 squares, turn, winner, ... */
  static byte[] state(NACFrame frame) throws Exception {
    frame.gameBoard.saveBoard();
    return Files.readAllBytes(saveFile(frame.language == 976 ? "Pelilauta.rla" : "Board.nac").toPath());
  }
}
