import javax.swing.JApplet;

/**
 * This is the main class for the game Noughts and Crosses (Ristinolla).
 *
 * Version 1.1
 */

public class NAC extends JApplet {

 /**
  * Sets up the first frame of the game.
  */
  public void init() {
   NACFrame gameFrame = null;
   String gameLanguage = getParameter("GAMELANG");
   if (gameLanguage != null) {
    if ((gameLanguage.charAt(0)) == 'f')
     gameFrame = new NACFrame(976, this, 2647);
    else
     gameFrame = new NACFrame(590, this, 2647);
   }
   else
    gameFrame = new NACFrame(590, this, 2647);
   gameFrame.setVisible(true);
  }

 /**
  * Sets up the (potential) first Frame of the game.
  */
  public static void main(String argument[]) {
   NACFrame gameFrame = null;
   if (argument.length == 1) {
    if (argument[0].charAt(0) == 'f')
     gameFrame = new NACFrame(976, null, 2647);
    else
     gameFrame = new NACFrame(590, null, 2647);
   }
   else
   gameFrame = new NACFrame(590, null, 2647);
   gameFrame.setVisible(true);
  }
}
