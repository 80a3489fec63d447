import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * This class holds the default settings for the help frame of
 * the game Noughts and Crosses (Ristinolla).
 *
 * Version 1.1
 */

class NACHelpFrame extends JFrame {

 /** Scroll pane for the text area. */
  JScrollPane scrollingText = null;

 /** The component in the frame (true html == text pane). */
  JTextComponent instructionsPane = null;

 /**
  * Sets up the help frame looks, the text to be viewed, and scrolling ability.
  */
  NACHelpFrame(NACFrame helpRequester) {
   String helpFile = setTitle(helpRequester);

   int helpFrameWidth = 275;
   if(System.getProperty("os.name").charAt(0) == 'W')
    helpFrameWidth = 240;

   if(helpRequester.warningBanners) setSize(helpFrameWidth, 320);
   else setSize(helpFrameWidth, 300);
   setResizable(false);
   if(helpRequester.NACIcon != null)
    setIconImage(helpRequester.NACIcon.getImage());

   createTextPane(helpRequester, helpFile);

   if(instructionsPane != null) {
    scrollingText = new JScrollPane(instructionsPane);
    instructionsPane.setEditable(false);
   }

   if(scrollingText != null) {  // The instructions text area.
    scrollingText.setVerticalScrollBarPolicy
                   (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollingText.setHorizontalScrollBarPolicy
                   (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    getContentPane().add(scrollingText);
   }
  }

 /**
  * Decides what are the help frame's header and text area contents.
  * Sets the header and returns the help file.
  */
  private String setTitle(NACFrame helpRequester) {
   String helpFrameHeader;
   String helpFile;
   if(helpRequester.language == 976) {
    helpFrameHeader = "Ristinollan ohje";
    if(helpRequester.appletVersion)
     helpFile = "RistinollanOhje.htm";
    else helpFile = "file:RistinollanOhje.htm";
   }
   else {
    helpFrameHeader = "Noughts and Crosses Help";
    if(helpRequester.appletVersion)
     helpFile = "NACHelp.htm";
    else helpFile = "file:NACHelp.htm";
   }
   setTitle(helpFrameHeader);
   return helpFile;
  }

 /** Creates and fills the help frame's text area. */
  private void createTextPane(NACFrame helpRequester, String helpFile) {
   if(helpRequester.appletVersion)
    try {instructionsPane = loadPage("http://nac.example/" + helpFile);}
    catch(IOException e) { }
   else
    try {instructionsPane = loadPage(helpFile);}
    catch(IOException e) { }
  }

 /**
  * Reads the page before the frame is shown: a page that loads beside
  * the event thread can break the pane's layout while it is drawn.
  */
  private JEditorPane loadPage(String page) throws IOException {
   JEditorPane pagePane = new JEditorPane("text/html", "");
   try (InputStream in = new URL(page).openStream()) { pagePane.read(in, null); }
   return pagePane;
  }
}
