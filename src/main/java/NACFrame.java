import java.awt.AWTPermission;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

/**
 * This class holds the default settings for the main frame of
 * the game Noughts and Crosses (Ristinolla).
 *
 * Version 1.1
 */

public class NACFrame extends javax.swing.JFrame
                        implements ActionListener, WindowListener {

 /** The gamefield of the game. */
  NACBoard gameBoard;

 /** Game frame's corner coordinates. */
  Point location = new Point();

 /** The type of a language version chosen (976 Finnish, 590 English). */
  int language;

 /** Tells is the instance an applet or an application. */
  boolean appletVersion;

 /** The applet that started the game, or null for the application. */
  JApplet parent;

 /** Frame's insets. */
  Insets gameFrameInsets;

 /**
  * Tells whether top-level windows get a warning banner.
  * (Windows and dialogs are made taller if they do.)
  */
  boolean warningBanners;

 /** The icon for the frame and dialogs. */
  ImageIcon NACIcon;

 /** An instruction dialog opened by the user. */
  JDialog infoDialog;

 /** Frame with the help of the game. */
  NACHelpFrame helpFrame;

 /** The menu bar of the game. */
  JMenuBar mainMenuBar;
  JMenu fileMenu;
   JMenuItem newGame, exit;
  JMenu optionsMenu;
   ButtonGroup playersButtonGroup;
   JRadioButtonMenuItem onePlayer, twoPlayers;
  JMenu helpMenu;
   JMenuItem help, about;

 /** Sets up texts for menu items. */
  private void setFinnishTexts() {
   this.setTitle("Ristinolla");
   mainMenuBar = new JMenuBar();
   fileMenu = new JMenu("Tiedosto");
     newGame = new JMenuItem("Uusi peli");
     exit = new JMenuItem("Lopeta");
   optionsMenu = new JMenu("Asetukset");
     onePlayer = new JRadioButtonMenuItem("Yksinpeli");
     twoPlayers = new JRadioButtonMenuItem("Kaksinpeli");
   helpMenu = new JMenu("Ohje");
     help = new JMenuItem("Ristinollan ohje");
     about = new JMenuItem("Tietoa Ristinollasta");
  }

 /** Sets up texts for menu items. */
  private void setEnglishTexts() {
   this.setTitle("Noughts and Crosses");
   mainMenuBar = new JMenuBar();
   fileMenu = new JMenu("File");
     newGame = new JMenuItem("New Game");
     exit = new JMenuItem("Exit");
   optionsMenu = new JMenu("Options");
     onePlayer = new JRadioButtonMenuItem("One Player");
     twoPlayers = new JRadioButtonMenuItem("Two Players");
   helpMenu = new JMenu("Help");
     help = new JMenuItem("Help");
     about = new JMenuItem("About Noughts and Crosses");
  }

 /**
  * Arranges the menu bar and it's objects and listeners.
  * Also exits the game if the game code isn't the expected one!
  */
  private void setUpMenuBar(int gameCode) {
   if(gameCode != 2647) System.exit(0);
   fileMenu.add(newGame);
   fileMenu.add(exit);
   mainMenuBar.add(fileMenu);

   playersButtonGroup = new ButtonGroup(); //nothing about new Button
   playersButtonGroup.add(onePlayer);      //is needed so far!
   playersButtonGroup.add(twoPlayers);
   onePlayer.setSelected(true);
   optionsMenu.add(onePlayer);
   optionsMenu.add(twoPlayers);
   mainMenuBar.add(optionsMenu);

   helpMenu.add(help);
   helpMenu.add(about);
   mainMenuBar.add(helpMenu);

   this.setJMenuBar(mainMenuBar);   //After adding new Menus
                                    //the bar must still be set!
   newGame.addActionListener(this);
   exit.addActionListener(this);
   help.addActionListener(this);
   about.addActionListener(this);
  }

 /**
  * This constructs the frame and it's objects
  * according to the settings given by the user
  * and others (the file-handler) specified to here.
  */
  NACFrame(int language, JApplet appletInstance, int gameCode) {
   this.language = language;
   appletVersion = (appletInstance != null ? true : false);
   parent = appletInstance;

   if(this.language == 976) setFinnishTexts();
   else setEnglishTexts();

   addWindowListener(this);
   setUpMenuBar(gameCode);

  /* Loads the icon for the frame. */
   NACIcon = null;
   if(appletVersion)
    try {
     NACIcon = new ImageIcon(new URL("http://nac.example/NACIcon.jpg"));
     }
    catch(Exception e) { }
   else NACIcon = new ImageIcon("NACIcon.jpg");
   if(NACIcon != null) setIconImage(NACIcon.getImage());

  /* Do top-level windows get a warning banner? */
   gameFrameInsets = getInsets();
   warningBanners = false;
   try {
    if(System.getSecurityManager() != null)
     System.getSecurityManager().checkPermission(
                          new AWTPermission("showWindowWithoutWarningBanner"));
   }
   catch (Exception e) {
    warningBanners = true;
   }

   gameBoard = new NACBoard(this, this.language, 259);
   getContentPane().add(gameBoard);
   if(!appletVersion) gameBoard.loadBoard();

   if(warningBanners && appletVersion)
    setSize(392, 465);
   else
    setSize(392, 445);

  /* The Metal L&F. */
   try { UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"); }
   catch (Exception e) { }   // Defaults if catch.

  /* This places the frame near the upper left corner. */
   location.x = 150;
   location.y = 10;
   setLocation(location);
  }

 /** Tells what to do when the user selects a menu item. */
  public void actionPerformed(ActionEvent e) {
   Object gameComponent = e.getSource();

  /* Opens a new game if such is desired. */
   if(gameComponent == newGame) {
    gameBoard.clear();
    gameBoard.repaint();
   }

  /*
   * Closes the game frame and it's objects (saves the game board first).
   */
   if(gameComponent == exit) {
    if(!appletVersion) gameBoard.saveBoard();
    if(helpFrame != null) helpFrame.dispose();
    dispose();
    if(!appletVersion) System.exit(0);
   }

  /* Opens the help frame and centers it. */
   if(gameComponent == help) {
    if(helpFrame == null) {
     helpFrame = new NACHelpFrame(this);
     helpFrame.addWindowListener(this);

    /* Centers the help frame. */
     location = getLocation();
     Dimension thisSize = getSize(), helpFrameSize = helpFrame.getSize();
     location.x += ((thisSize.width / 2) - (helpFrameSize.width / 2));
     location.y += ((thisSize.height / 2) - (helpFrameSize.height / 2));
     helpFrame.setLocation(location);

     helpFrame.show();
    }
    else {
     helpFrame.setState(NORMAL);
     helpFrame.show();
     helpFrame.requestFocus();
    }
   }

  /*
   * The about dialog with some version specific information.
   */
   if(gameComponent == about) {
    JOptionPane instructionsPane = null;
    String infoString = "";
    if(language == 590)
     infoString = "Noughts and Crosses  v.1.1\n   ©2001 Alex Example" +
                  "\n       This is freeware.";
    if(language == 976)
     infoString = "      Ristinolla  v.1.1\n©2001 Alex Example" +
                  "\nTämä on ilmaisohjelma.";
    if(appletVersion) instructionsPane = new JOptionPane(infoString,
                                                 JOptionPane.INFORMATION_MESSAGE,
                                                 JOptionPane.DEFAULT_OPTION);
    else if(NACIcon != null) instructionsPane = new JOptionPane(infoString,
                                                 JOptionPane.INFORMATION_MESSAGE,
                                                 JOptionPane.DEFAULT_OPTION,
                                                 NACIcon);
    instructionsPane.setFont(new Font("Dialog", Font.PLAIN, 12));
    JDialog aboutDialog = instructionsPane.createDialog(this, "");
   /* The dialog has a fixed size. */
    aboutDialog.setResizable(false);
    if(warningBanners) {
     if(appletVersion) aboutDialog.setSize(245, 150);
     else aboutDialog.setSize(225, 150);
    }
    else {
     if(appletVersion) aboutDialog.setSize(245, 135);
     else aboutDialog.setSize(225, 135);
    }
    aboutDialog.setFont(new Font("Dialog", Font.PLAIN, 12));

    /* Centers the about dialog according to NACFrame's center. */
    location = getLocation();
    Dimension thisSize = getSize(), aboutSize = aboutDialog.getSize();
    location.x += ((thisSize.width / 2) - (aboutSize.width / 2));
    location.y += ((thisSize.height / 2) - (aboutSize.height / 2));
    aboutDialog.setLocation(location);

    aboutDialog.show();
   }
  }

 /**
  * Listens Frame - events:
  * say saves the game board when closing the application.
  */
  public void windowClosing(WindowEvent e) {
   Object gameComponent = e.getSource();

   if(gameComponent == this) {
    if(!appletVersion) gameBoard.saveBoard();
    if(helpFrame != null) helpFrame.dispose();
    dispose();
    if(!appletVersion) System.exit(0);
   }

   if(gameComponent == helpFrame) {
    helpFrame.dispose();
    helpFrame = null;
   }
  }

  public void windowActivated(WindowEvent e) { }
  public void windowDeactivated(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowOpened(WindowEvent e) { }

}
