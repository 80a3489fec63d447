/*
 * Drives the game through mouse presses dispatched straight to the board and menu clicks made on
 * the event thread, then reads the result back through state, which makes the board save itself.
 * The constants and square are offsets in those saved bytes, startWith writes such a file for the
 * next start to load, and side and press turn a square into a pixel. The leaving test runs main in
 * a second JVM and reads the file that JVM leaves behind.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The playing jobs, through mouse presses on the board and the menus of a
 * frame that NAC.main opens; the board is read back from the file saveBoard writes.
 */
public class NACBoardTest extends NACTestBase {

  /**
   * In a square 1 is a cross and 2 a nought; byte 901 is whose turn it is (0 once the game is
   * won), 902 the winner, and 908 to 911 the winning row's start x, start y, end x and end y.
   */
  static final int CROSS = 1, ZERO = 2, TURN = 901, WINNER = 902, START_X = 908;

  /** The index of square (x, y) in the saved file. */
  static int square(int x, int y) {
    // Squares come in blocks of 30 per column x: (1,1) is byte 1, (2,1) is byte 31 and (30,30) is
    // byte 900.
    return 1 + (x - 1) * 30 + (y - 1);
  }

  /** The square's side in pixels, as the board works it out when it paints. */
  static int side(NACFrame frame) {
    // A 640 by 480 board gives min(20, 15) = 15; a 300 by 300 board gives max(12, 9) = 12.
    return Math.max(12, Math.min(frame.gameBoard.getWidth() / 32, frame.gameBoard.getHeight() / 32));
  }

  /** A press in the middle of square (x, y) with button 1 (place) or 3 (take back). */
  static void press(NACFrame frame, int x, int y, int button) {
    int side = side(frame);
    // Across, side / 2 lands mid-square; down, the press goes one whole side below y * side. With
    // side 15, square (10, 10) is pressed at (157, 165).
    pressAt(frame, x * side + side / 2, y * side + side, button);
  }

  /** A press at a pixel of the board; the caller's thread runs the board's answer. */
  static void pressAt(NACFrame frame, int px, int py, int button) {
    frame.gameBoard.dispatchEvent(new MouseEvent(frame.gameBoard, MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(),
        button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK,
        px, py, 1, false, button == 1 ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3));
  }

  static NACFrame twoPlayerGame() {
    NACFrame frame = start();
    onEdt(() -> frame.twoPlayers.doClick());
    return frame;
  }

  /**
   * Only bytes 1 to 900 are scanned, so TURN and WINNER, which hold the same values, are never
   * counted.
   */
  static int count(byte[] s, int marker) {
    int n = 0;
    for (int i = 1; i <= 900; i++) if (s[i] == marker) n++;
    return n;
  }

  static boolean hasGreenOutline(BufferedImage image) {
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if ((image.getRGB(x, y) & 0xffffff) == 0x00ba00) return true;
    return false;
  }

  /** Five crosses from (10,15) in direction (dx, dy), noughts apart on row 28. */
  static void playFive(NACFrame frame, int dx, int dy) throws Exception {
    for (int i = 0; i < 5; i++) {
      assertEquals("no win with " + i + " in a row", 0, state(frame)[WINNER]);
      press(frame, 10 + i * dx, 15 + i * dy, 1);
      // Four noughts go down at (1,28), (3,28), (5,28) and (7,28): the gaps keep them from making
      // a row, and none follows the fifth cross, which ends the game.
      if (i < 4) press(frame, 1 + 2 * i, 28, 1);
    }
  }

  /** Starts on a saved one-player board, crosses to move. */
  static NACFrame startWith(int[][] squares) throws Exception {
    // Bytes 902 to 911 stay 0, so the loaded game has no winner.
    byte[] saved = new byte[912];
    saved[0] = 1;
    for (int x = 1; x <= 30; x++)
      for (int y = 1; y <= 30; y++) saved[square(x, y)] = (byte) squares[x][y];
    saved[TURN] = CROSS;
    Files.write(saveFile("Board.nac").toPath(), saved);
    return start();
  }

  @Test
  public void twoPlayersTakeTurnsCrossesFirst() throws Exception {
    NACFrame frame = twoPlayerGame();
    press(frame, 10, 10, 1);
    press(frame, 11, 10, 1);
    press(frame, 12, 10, 1);
    byte[] s = state(frame);
    assertEquals(CROSS, s[square(10, 10)]);
    assertEquals(ZERO, s[square(11, 10)]);
    assertEquals(CROSS, s[square(12, 10)]);
    assertEquals(3, count(s, CROSS) + count(s, ZERO));
    assertEquals(ZERO, s[TURN]);
  }

  @Test
  public void pressesOnAnOccupiedSquareAGridLineOrOutsideTheGridAreIgnored() throws Exception {
    NACFrame frame = twoPlayerGame();
    press(frame, 10, 10, 1);
    byte[] before = state(frame);
    // An occupied square, a point on a grid line, pixel (2, 2) outside the grid and a point past
    // column 30 must all leave every byte, the turn included, unchanged.
    press(frame, 10, 10, 1);
    int side = side(frame);
    pressAt(frame, 5 * side, 5 * side + side, 1);
    pressAt(frame, 2, 2, 1);
    pressAt(frame, 31 * side + 2, 10 * side, 1);
    assertArrayEquals(before, state(frame));
  }

  @Test
  public void computerAnswersEveryCrossWithANought() throws Exception {
    // With no saved game the start is one-player; the nought is counted as soon as press returns,
    // so the computer has to reply within the handling of the press.
    NACFrame frame = start();
    int[][] crosses = {{15, 15}, {5, 25}, {25, 5}};
    for (int i = 0; i < crosses.length; i++) {
      press(frame, crosses[i][0], crosses[i][1], 1);
      byte[] s = state(frame);
      assertEquals(i + 1, count(s, CROSS));
      assertEquals(i + 1, count(s, ZERO));
      assertEquals(CROSS, s[TURN]);
    }
  }

  @Test
  public void computerBlocksAnOpenFourOfCrosses() throws Exception {
    int[][] squares = new int[31][31];
    squares[10][15] = squares[11][15] = squares[12][15] = CROSS;
    NACFrame frame = startWith(squares);
    press(frame, 13, 15, 1);
    byte[] s = state(frame);
    assertEquals(1, count(s, ZERO));
    // An empty end square reads 0, so the max is 2 exactly when either end of the open four from
    // 10 to 13 holds the nought.
    assertEquals(ZERO, Math.max(s[square(9, 15)], s[square(14, 15)]));
  }

  @Test(timeout = 10000)
  public void computerFindsTheLastFreeSquareInTheLastRowAndColumn() throws Exception {
    // No marker runs longer than two, so no row is found and the move is random.
    int[][] squares = new int[31][31];
    for (int x = 1; x <= 30; x++)
      for (int y = 1; y <= 30; y++) squares[x][y] = (x + 2 * y) % 4 < 2 ? CROSS : ZERO;
    // The cross takes (29, 30), so the only square left for the reply is byte 900; the timeout
    // fails the test if the search for it never ends.
    squares[29][30] = squares[30][30] = 0;
    NACFrame frame = startWith(squares);
    press(frame, 29, 30, 1);
    byte[] s = state(frame);
    assertEquals(0, s[WINNER]);
    assertEquals(ZERO, s[square(30, 30)]);
  }

  @Test
  public void fiveInARowWinsAcrossDownAndOnBothDiagonals() throws Exception {
    NACFrame frame = twoPlayerGame();
    int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
    for (int[] d : directions) {
      // New Game clears the previous line; for direction (1, -1) the crosses climb from (10, 15)
      // to (14, 11).
      onEdt(() -> frame.newGame.doClick());
      playFive(frame, d[0], d[1]);
      byte[] s = state(frame);
      assertEquals(CROSS, s[WINNER]);
      assertArrayEquals(new byte[] {10, 15, (byte) (10 + 4 * d[0]), (byte) (15 + 4 * d[1])},
                        Arrays.copyOfRange(s, START_X, START_X + 4));
    }
  }

  @Test
  public void aWinIsOutlinedAndEndsTheGame() throws Exception {
    NACFrame frame = twoPlayerGame();
    playFive(frame, 1, 0);
    assertTrue(hasGreenOutline(paint(frame)));
    byte[] won = state(frame);
    assertEquals(0, won[TURN]);
    // Once the game is won, a placement and a take-back of the fifth cross at (14, 15) are both
    // ignored.
    press(frame, 20, 20, 1);
    press(frame, 14, 15, 3);
    assertArrayEquals(won, state(frame));
  }

  @Test
  public void onlyTheLastMarkerIsTakenBackAndOnlyOnce() throws Exception {
    NACFrame frame = twoPlayerGame();
    press(frame, 10, 10, 1);
    press(frame, 11, 10, 1);
    // (10, 10) is not the last marker placed, so this take-back is ignored.
    press(frame, 10, 10, 3);
    assertEquals(CROSS, state(frame)[square(10, 10)]);
    press(frame, 11, 10, 3);
    byte[] s = state(frame);
    assertEquals(0, s[square(11, 10)]);
    assertEquals(ZERO, s[TURN]);
    press(frame, 11, 10, 3);
    assertArrayEquals("not twice", s, state(frame));
  }

  @Test
  public void newGameClearsTheBoard() throws Exception {
    NACFrame frame = twoPlayerGame();
    playFive(frame, 1, 0);
    onEdt(() -> frame.newGame.doClick());
    byte[] s = state(frame);
    assertEquals(0, count(s, CROSS) + count(s, ZERO));
    assertEquals(0, s[WINNER]);
    assertEquals(CROSS, s[TURN]);
  }

  @Test
  public void thePlayerOptionIsReadAtTheFirstMoveOfAGame() throws Exception {
    NACFrame frame = twoPlayerGame();
    press(frame, 10, 10, 1);
    press(frame, 20, 20, 1);
    // The switch comes mid-game, so the cross at (12, 10) stays unanswered; only after New Game
    // does the computer answer the first cross.
    onEdt(() -> frame.onePlayer.doClick());
    press(frame, 12, 10, 1);
    assertEquals("nobody answered the cross", 1, count(state(frame), ZERO));
    onEdt(() -> frame.newGame.doClick());
    press(frame, 10, 10, 1);
    assertEquals("the computer answered", 1, count(state(frame), ZERO));
  }

  /** A started game left by File > Exit or by closing the window, in a JVM of its own. */
  public static void main(String[] args) {
    // args[0] is the language given to NAC.main; args[1] picks File > Exit for "exit" and a
    // window-closing event for anything else. With no saved game it is one-player, so the cross
    // gets a nought in answer.
    NACFrame frame = start(args[0]);
    press(frame, 15, 15, 1);
    if (args[1].equals("exit")) onEdt(() -> frame.exit.doClick());
    else onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
  }

  static byte[] leave(String language, String how, String file) throws Exception {
    // The child gets the same java binary, classpath and user.home, so it saves where saveFile in
    // this JVM looks; its output and errors are discarded.
    Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"),
        "-Duser.home=" + System.getProperty("user.home"), "NACBoardTest", language, how)
        .redirectOutput(new File("/dev/null")).redirectErrorStream(true).start();
    assertTrue(game.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, game.exitValue());
    return Files.readAllBytes(saveFile(file).toPath());
  }

  @Test
  public void leavingSavesTheGameAndTheNextStartLoadsIt() throws Exception {
    // Each file is loaded by a fresh start in its own language, and state saves that frame again,
    // so equal bytes mean the round trip kept everything.
    byte[] saved = leave("en", "exit", "Board.nac");
    assertEquals(CROSS, saved[square(15, 15)]);
    assertEquals(1, count(saved, ZERO));
    assertArrayEquals(saved, state(start()));
    saved = leave("fi", "close", "Pelilauta.rla");
    assertEquals(CROSS, saved[square(15, 15)]);
    assertArrayEquals(saved, state(start("fi")));
  }

  @Test
  public void aLoadedGameKeepsItsWinnerAndTakesNoMoreMoves() throws Exception {
    NACFrame frame = twoPlayerGame();
    playFive(frame, 1, 0);
    byte[] won = state(frame);
    // state has already written the won board to Board.nac, so disposing the frame without leaving
    // still leaves the win on disk for the next start.
    frame.dispose();
    NACFrame loaded = start();
    assertTrue(hasGreenOutline(paint(loaded)));
    press(loaded, 20, 20, 1);
    assertArrayEquals(won, state(loaded));
  }
}
