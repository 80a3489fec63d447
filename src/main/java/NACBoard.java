/*
 * Runs a five-in-a-row game on a 30 by 30 grid held in boardState, where a ring of EDGE cells
 * surrounds the playable squares 1..30. A left mouse press goes through setMarker, which places
 * the side to move, flips the turn, records the square for a one-step undo and runs checkBoard; in
 * one-player mode computerMove then answers with a ZERO. checkStraights scans rows, columns and
 * both diagonals and leaves its pick in shared fields (player, start, end, mid, ext), which
 * checkBoard, computerMove and markWinner read afterwards, so it must run before them.
 * paintComponent derives the square size from the panel size on every paint, and saveBoard and
 * loadBoard copy the state to and from a fixed-order byte file in the user's home folder.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

/**
 * This class implements what you see on the screen in the NAC program.
 * It has a representation of the board in an array, and implements painting
 * of the board, player moves and marker removing with a mouse.
 * It also has a algorithm to search straight lines of the five same markers
 * and of four for a computer to decide its moves.
 */
    

public class NACBoard extends JPanel implements MouseInputListener {

    /**
     * These are plain instance ints used as constants. CROSS and ZERO serve as cell contents, as
     * the value of turn and as the winner, and BLANK in turn means no move is accepted. The two
     * language codes are only compared with the language values passed in or held by the owner
     * frame. COMPPLAYER and TWOPLAYERS are also the first byte of a saved file.
     */
    int FINNISH =  0x3d0,
        ENGLISH =  0x24e,
        WIDTH   =   30,
        HEIGHT  =   30,
        BLANK   =    0,
        CROSS   =    1,
        ZERO    =    2,
        EDGE    =    3,
        COMPPLAYER      = 1,
        TWOPLAYERS      = 2,
        STARTED         = 1,
        NOTSTARTED      = 0;

    private boolean appletVer;

    /**
     * Only paintComponent reads this copy, to pick the text offsets; the constructor and the file
     * methods use the owner frame's language instead.
     */
    private int language;
    private NACFrame ownerGameFrame;
    /**
     * Fixed from the one-player selection when the first marker of a game is placed; COMPPLAYER
     * makes setMarker let computerMove reply to each CROSS.
     */
    public  int computerPlayer;

    /**
     * Stays null when loading fails, and then no background tiles are drawn.
     */
    private Image backgroundImage;

    private MediaTracker tracker;

    /**
     * Indices run 0..31: squares 1..30 are playable, and clear() sets indices 0 and 31 to EDGE, so
     * the one-square-past-the-end reads in checkStraights stay inside the array and never count as
     * BLANK, CROSS or ZERO.
     */
    private int[][] boardState = new int[WIDTH+2][HEIGHT+2];

    /**
     * player, startX/Y, endX/Y, midX/Y and ext1/ext2 hold the latest checkStraights result.
     * boardX/boardY hold the square just resolved from a click or chosen by the computer.
     * lastX/lastY hold the last placed square, with 0 meaning none, because 0 is an edge index.
     * squareWidth and the text and sign positions are recomputed by every paint.
     */
    private int  gameStarted,
                 squareWidth,
                 lineThickness,
                 turnSignX,
                 turnSignY,
                 turnTextX,
                 turnTextY,
                 winnerTextX,
                 winnerTextY,
                 player,
                 turn,
                 startX,
                 startY,
                 endX,
                 endY,
                 ext1X,
                 ext1Y,
                 ext2X,
                 ext2Y,
                 midX,
                 midY,
                 lastX,
                 lastY,
                 winner,
                 boardX,
                 boardY;

    /**
     * Labels chosen by the constructor from the owner frame's language.
     */
    private String turnText,
                   winnerText;
       

    // Constructor for this class, creates the MediaTracker, loads the background
    // image, and initializes variables.
    //-------------------------------------------------------------------------
    public NACBoard(NACFrame ownerGameFrame, int language, int appletVer) {

        // Construction ends the whole JVM unless the third argument equals this exact constant.
        if (appletVer != 0x103)
            System.exit(0);
        this.ownerGameFrame = ownerGameFrame;
        this.language = language;
        winner = BLANK;
        // clear() must run before any painting or click so the EDGE ring exists and turn starts at
        // CROSS.
        clear();
        addMouseListener(this);
        // The labels follow the owner frame's language field, not the language argument.
        if (this.ownerGameFrame.language == ENGLISH) {
            turnText =   "Next :";
            winnerText = "Winner ! ";
        }
        if (this.ownerGameFrame.language == FINNISH) {
            turnText =   "Seuraava : ";
            winnerText = "Voittaja ! ";
        }
        setBackground(Color.white);
        backgroundImage=null;
        // The applet build fetches the background through the parent applet's getImage, and any
        // exception there leaves it null. The desktop build loads NACBgr.jpg relative to the
        // working directory.
        if (this.ownerGameFrame.appletVersion) {
            try {
                backgroundImage=
                    this.ownerGameFrame.parent.getImage(
                        new URL("http://images.example/nac/NACBgr.jpg"));
            }
            catch (Exception e) { backgroundImage=null; }
        }
        else backgroundImage=Toolkit.getDefaultToolkit().getImage("NACBgr.jpg");
        // waitForAll blocks the constructor until the image has loaded or failed, so the first
        // paint can tile it; an interruption is swallowed and painting goes on with whatever has
        // arrived.
        tracker = new MediaTracker(this);
        if (backgroundImage !=null) {
            tracker.addImage(backgroundImage,0);
            try {
                tracker.waitForAll();
            }
            catch (Exception e) {;}
        }
    }


    // Initializes variables to starting values and clears board state.
    //-------------------------------------------------------------------------
    public void clear() {
        // CROSS always moves first after a clear.
        turn = CROSS;
        winner = BLANK;
        gameStarted = NOTSTARTED;
        // With lastX and lastY at 0, no click can match in cancelMarker, because getBoardXY only
        // yields 1..30; undo therefore does nothing until a marker is placed.
        boardX = boardY = lastX = lastY = 0;
        for(int n = 1; n <= WIDTH; n++) for(int k=1; k <= HEIGHT; k++) 
           boardState[n][k] = BLANK;
        // The top and bottom lines (second index 0 and HEIGHT+1) and then the left and right
        // columns are set to EDGE; the corners are written twice.
        for(int n = 0; n <= WIDTH+1; n++) {
            boardState[n][0] = EDGE;
            boardState[n][HEIGHT+1] = EDGE;
        }
        for(int n = 0; n <= HEIGHT+1; n++) {
            boardState[0][n] = EDGE;
            boardState[WIDTH+1][n] = EDGE;
        }
    }


    // Draws a piece of       Cross (X)        or         Zero (O)
    //      correct size      and color        many         correct other
    // Uses some more        magic numbers        here --> size and thic-
    // for getting this      to get this     than in     ness for some 
    // to look good on      to look good      Cross.      different board
    // all board sizes.    on all board                         sizes.
    //-------------------------------------------------------------------------
    private void drawMarker(int x, int y, int mark, Graphics2D g) {
        // x and y are the pixel top-left of the square. The cross is two thick strokes of
        // lineThickness with round caps, followed by thin one-pixel strokes beside the rising
        // stroke. Example at squareWidth 20: distanceBetweenX1Y1 is 3 and xOffset rises to 4, so
        // the falling stroke runs from (x+4,y+4) to (x+17,y+17) and the rising one from
        // (x+4,y+17.5) to (x+17,y+4).
        if (mark == CROSS) {
            int distanceBetweenX1Y1 = squareWidth / 6,
                xOffset = distanceBetweenX1Y1;
            if (squareWidth >= 18) xOffset++;
            // At width 19, 19/6 gives 3 and the previous line makes xOffset 4; this line then
            // lowers them to 2 and 3.
            if (squareWidth == 19) { distanceBetweenX1Y1--; xOffset--; }
            g.setColor(new Color((float)0.0, (float)0.2, (float)0.4));
            g.setStroke(new BasicStroke(lineThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            g.draw(new Line2D.Double(x+xOffset,y+xOffset,x+squareWidth-distanceBetweenX1Y1,y+squareWidth-distanceBetweenX1Y1));
            g.draw(new Line2D.Double(x+xOffset,(y+squareWidth)-(distanceBetweenX1Y1-0.5),x+squareWidth-distanceBetweenX1Y1,y+xOffset));
            // Only the two main strokes use the thick stroke; the highlight lines after it are one
            // pixel wide.
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)); 
            g.draw(new Line2D.Double(x+distanceBetweenX1Y1+1.5,y+squareWidth-distanceBetweenX1Y1,x+squareWidth-xOffset,y+xOffset+1));
            // The second thin line is drawn only for squares wider than 17 pixels.
            if (squareWidth > 17)
                g.draw(new Line2D.Double(x+distanceBetweenX1Y1,y+squareWidth-distanceBetweenX1Y1-2,x+squareWidth-xOffset-1,y+distanceBetweenX1Y1));
        }
        // The zero is an 8-point outer polygon (px, py) in dark purple, with an 8-point inner
        // polygon (qx, qy) drawn over it in a lighter colour. All points are scaled from
        // squareWidth in 32nds, 16ths or 8ths, and integer division truncates: width 20 gives px0
        // = x+10, px1 = x+16 (540/32) and py0 = y+8 (140/16).
        if (mark == ZERO) {
            g.setColor(new Color((float)0.3, (float)0.0, (float)0.3));
            int px0=0,px1=0,x3=0,x4=0,x5=0,x6=0,y7=0,y12=0;
            int qx0=0,qx1=0,qx2=0,qx3=0,qx4=0,qy0=0,qy1=0,qy2=0,qy3=0,qy4=0,py0=0,py1=0,py2=0,py3=0;
            px0 = x + ((squareWidth*16) / 32);
            px1 = x + ((squareWidth*27) / 32);
            py0 = y + ((squareWidth*7)  / 16);
            py1 = y + ((squareWidth*19) / 32);
            py2 = y + ((squareWidth*27) / 32);
            py3 = y + ((squareWidth*14) / 32);
            qx0 = x + ((squareWidth*7)  / 16);
            qx1 = x + ((squareWidth*3)  /  8);
            qx2 = x + ((squareWidth*5)  /  8);
            qx3 = x + ((squareWidth*5)  /  8) + 1;
            qy0 = y + ((squareWidth*5)  /  8);
            qx4 = x + ((squareWidth*7)  / 16);
            qy1 = y + ((squareWidth*5)  /  8) + 1;
            qy2 = y + ((squareWidth*5)  /  8);
            qy3 = y + ((squareWidth*3)  /  8);
            qy4 = y + ((squareWidth*3)  /  8) + 1;

            // Three size bands pick the remaining corner points: below 13, 13 to 15, and above 15.
            // paintComponent never lets squareWidth drop under 12, so the first band covers only
            // 12.
            if (squareWidth < 13) {
                x3 = x +  ((squareWidth*7)  / 32);
                x4 = x +  ((squareWidth*15) / 32);
                x5 = x + ((squareWidth*21) / 32);
                x6 = x + ((squareWidth*21) / 32);
                y7 = y +  ((squareWidth*3)  / 16);
                y12 = y + ((squareWidth*21) / 32);
            }
            if (squareWidth >= 13 && squareWidth <= 15) {
                y7 = y +  ((squareWidth*4)  / 15);
                y12 = y + ((squareWidth*20) / 32);
                x3 = x +  ((squareWidth*8)  / 32);
                x4 = x +  ((squareWidth*14) / 32);
                x5 = x + ((squareWidth*20) / 32);
                x6 = x + ((squareWidth*20) / 32);
            }
            if (squareWidth > 15) {
                x3 = x +  ((squareWidth*7)  / 32);
                x4 = x +  ((squareWidth*14) / 32);
                x5 = x + ((squareWidth*21) / 32);
                x6 = x + ((squareWidth*21) / 32);
                y7 = y +  ((squareWidth*3)  / 16);
                y12 = y + ((squareWidth*21) / 32);
                py3 = y + ((squareWidth*13) / 32);
            }
            // Per-width one-pixel nudges for width 13 and widths 15 through 19; other widths keep
            // the scaled points as computed.
            switch (squareWidth) {
                case 13 :
                    y7--;
                    py2++;
                    x3--;
                    px1++;
                    break;
                case 16 :
                    px0--;
                    x4--;
                    py0--;
                    py1++;
                    qx1--;
                    qx2--;
                    qy3--;
                    qy0--;
                    qy2--;
                    break;
                case 17 :
                    px0--;
                    x4--;
                    py0--;
                    py1++;
                    break;
                case 18 :
                    px0--;
                    break;
                case 15 :
                    y7--;
                    break;
                case 19 :
                    qx2++;
                    qx3++;
                    qy3--;
                    qy1++;
                    qy2++;
                    qy4--;
                    break;
            }
            int[] px = {px0,x3,x3,x4,x5,px1,px1,x6};
            int[] py = {y7,py0,py1,py2,py2,y12,py3,y7};
            int[] qx = {qx0,qx1,qx1,qx4,qx2,qx3,qx3,qx2};
            int[] qy = {qy3,y+((squareWidth*3)/8)+1,qy0,qy1,qy1,qy2,qy4,qy3};
            // The outline uses the computed points, and the fill then uses the same polygon with
            // point 2 moved one pixel down and point 5 one pixel right.
            g.draw(new Polygon(px,py,8));
            py[2]++;
            px[5]++;
            g.fill(new Polygon(px,py,8));	
            // The turn sign sits at y = squareWidth/4, while board squares start at
            // squareWidth*3/2. So only the sign on the top bar gets the light gray inner shape,
            // and zeros on the board get white.
            if (y > squareWidth) g.setColor(Color.white);
            else g.setColor(Color.lightGray);
            g.draw(new Polygon(qx,qy,8));
            // The inner fill likewise moves points 1, 2 and 5 one pixel lower than its outline.
            qy[1]++;
            qy[2]++;
            qy[5]++;
            g.fill(new Polygon(qx,qy,8));
        }
    }

    /**
     * Converts board indices to the square's pixel corner; the board is shifted down by half a
     * square to leave room for the top bar. Example at squareWidth 20: square (3,5) gives
     * drawMarker (60,110).
     */
    private void drawMarkerAt(int ax, int ay, int mark, Graphics2D g) {
        drawMarker(ax*squareWidth,(squareWidth/2)+ay*squareWidth,mark,g);
    }

    // When one side has established a row o five it will be drawn with green line.
    //-------------------------------------------------------------------------
    
    private void markWinner(Graphics2D g) {
        // Draws the winner's sign and label where the turn sign normally sits; paintComponent
        // skips the turn sign once turn is BLANK.
        drawMarker(turnSignX,turnSignY,winner,g);
        g.setColor(Color.black);
        g.setFont(new Font("Dialog", Font.BOLD, 12));
        g.drawString(winnerText,winnerTextX,winnerTextY);
        // With turn BLANK, clicks and undo stay inactive while a winner is shown.
        turn = BLANK;
        g.setColor(new Color((float)0.0, (float)0.73, (float)0.0));
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The outline is two parallel lines plus two half-circle caps around the squares from
        // start to end, and the case is chosen from how the stored coordinates relate. Horizontal
        // rows have equal Y; the start cap opens from 90 to 270 degrees (the left side) and the
        // end cap covers the right side.
        if (startY == endY) {
            g.draw(new Line2D.Double(startX*squareWidth+(squareWidth/2),(squareWidth/2)+startY*squareWidth+(squareWidth*3)/4,
                                     endX*squareWidth+(squareWidth/2)+1,(squareWidth/2)+endY*squareWidth+(squareWidth*3)/4));
            g.draw(new Line2D.Double(startX*squareWidth+(squareWidth/2),(squareWidth/2)+startY*squareWidth+(squareWidth/4)+1,
                                     endX*squareWidth+(squareWidth/2)+1,(squareWidth/2)+endY*squareWidth+(squareWidth/4)+1));
            g.drawArc(startX*squareWidth+(squareWidth/4)+1,(squareWidth/2)+startY*
                      squareWidth+(squareWidth/4)+1,(squareWidth/2)-1,(squareWidth/2)-1,90,180);
            g.drawArc(endX*squareWidth+(squareWidth/4)+1,(squareWidth/2)+endY*
                      squareWidth+(squareWidth/4)+1,(squareWidth/2)-1,(squareWidth/2)-1,270,180);
        }
        // Vertical rows have equal X; the caps are narrower, and the bottom one is flatter at
        // widths of 18 and above.
        if (startX == endX) {
            g.draw(new Line2D.Double(startX*squareWidth+(squareWidth*3)/8-1,(squareWidth/2)+startY*squareWidth+squareWidth/2-1,
                                     endX*squareWidth+(squareWidth*3)/8-1,(squareWidth/2)+endY*squareWidth+squareWidth/2+1));
            g.draw(new Line2D.Double(startX*squareWidth+((squareWidth*5)/8)+2,(squareWidth/2)+startY*squareWidth+squareWidth/2-1,
                                     endX*squareWidth+((squareWidth*5)/8)+2,(squareWidth/2)+endY*squareWidth+squareWidth/2+1));
            // Example: width 20 gives arc1 = 200/24 = 8 and arc2 = 5, and width 16 gives 6 and 4.
            int arc1 = (squareWidth*10)/24, arc2;
            if (squareWidth > 17) arc2=(arc1*5)/8;
            else arc2=(arc1*6)/8;
            g.drawArc(startX*squareWidth+((squareWidth*11)/32),(squareWidth/2)+startY*
                      squareWidth+squareWidth/3,arc1-1,(arc1*5)/8,0,180);
            g.drawArc(endX*squareWidth+((squareWidth*11)/32),(squareWidth/2)+endY*
                      squareWidth+squareWidth/2,arc1,arc2,183,180);
        }
        // Rows from the falling diagonal scan have the start above-left of the end, and their caps
        // are rotated to start at 46 and 226 degrees.
        if (startX < endX && startY < endY) {
            g.draw(new Line2D.Double((startX+1)*squareWidth-(squareWidth/3)-1,(squareWidth/2)+startY*squareWidth+squareWidth/3,
                                     (endX+1)*squareWidth-(squareWidth/3)-1,(squareWidth/2)+endY*squareWidth+squareWidth/3));
            g.draw(new Line2D.Double(startX*squareWidth+squareWidth/3+1,(squareWidth/2)+(startY+1)*squareWidth-squareWidth/3,
                                     endX*squareWidth+squareWidth/3+1,(squareWidth/2)+(endY+1)*squareWidth-squareWidth/3));
            g.drawArc(startX*squareWidth+(squareWidth/4)+1,(squareWidth/2)+startY*
                      squareWidth+(squareWidth/4)+1,(squareWidth/2),squareWidth/2,46,180);
            g.drawArc(endX*squareWidth+(squareWidth/4)+1,(squareWidth/2)+endY*
                      squareWidth+(squareWidth/4)+1,(squareWidth/2),squareWidth/2,226,180);
        }
        // The rising diagonal scan stores the start at the lower-left end (larger Y), so startY >
        // endY selects that case.
        if (startX < endX && startY > endY) {
            g.draw(new Line2D.Double(startX*squareWidth+(squareWidth/3)+2,(squareWidth/2)+
                      startY*squareWidth+(squareWidth/3)+1,endX*squareWidth+(squareWidth/3)+2,(squareWidth/2)+
                      endY*squareWidth+(squareWidth/3)+1));
            g.draw(new Line2D.Double((startX+1)*squareWidth-(squareWidth/3)-3,(squareWidth/2)+(startY+1)*
                      squareWidth-squareWidth/3,(endX+1)*squareWidth-(squareWidth/3)-3,(squareWidth/2)+(endY+1)*
                      squareWidth-squareWidth/3));
            g.drawArc(startX*squareWidth+(squareWidth/4)+2,(squareWidth/2)+startY*
                      squareWidth+(squareWidth/4)+3,(squareWidth/2)-3,(squareWidth/2)-3,135,180);
            g.drawArc(endX*squareWidth+(squareWidth/4)+3,(squareWidth/2)+endY*
                      squareWidth+(squareWidth/4)+2,(squareWidth/2)-3,(squareWidth/2)-3,314,180);
        }
    }

    // Main drawing routine for board.
    //-------------------------------------------------------------------------
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Dimension size = getSize();
        // The board plus its border takes 32 squares each way, so the square is the smaller of
        // width/32 and height/32, with a floor of 12. Example: a 700 by 660 panel gives 21 and 20,
        // so squareWidth is 20 and lineThickness 3.
        int a = size.width / (WIDTH+2),
            b = size.height / (HEIGHT+2);
        if (a < b) 
            squareWidth = a;
        else
            squareWidth = b;
        if (squareWidth < 12)
            squareWidth = 12;
        lineThickness = squareWidth / 6;
        // The turn sign sits on the top bar above column 30; at width 20 it is drawn at (600,5).
        turnSignX = WIDTH * squareWidth;
        turnSignY = squareWidth/4;
        turnTextX = turnSignX;
        winnerTextX = turnTextX;
        // The label sits left of the sign, further left for the longer non-English text and 10
        // pixels closer when the OS name starts with 'W'.
        String s  = System.getProperty("os.name");
        if (language == ENGLISH) {
            if (s.charAt(0) == 'W') turnTextX = turnSignX - 32;
            else turnTextX = turnSignX - 42;
        } else {
            if (s.charAt(0) == 'W') turnTextX = turnSignX - 60;
            else turnTextX = turnSignX - 70;
        }
        // The baseline is one pixel below one square's height, and the winner text shares it.
        turnTextY = squareWidth + 1;
        if (s.charAt(0) == 'W') 
            winnerTextX = turnSignX - 47;
        else
            winnerTextX = turnSignX - 57;
        winnerTextY = turnTextY;

        // lowerBarY is the bottom grid line, (HEIGHT+1)*sw + sw/2. With sw 20 that is 630.
        int maxBgrX = size.width / 50,
            maxBgrY = size.height / 50,
            lowerBarY = HEIGHT*squareWidth+(squareWidth*3)/2;

        // Drawing board backgroud to upper bar.
        if (backgroundImage != null)
            for (int n=0; n<=maxBgrX; n++) {
                // The image is tiled in 50-pixel steps across the top bar, each copy clipped to at
                // most the bar's height of one and a half squares.
                g.setClip(n*50,0,(n+1)*50,(squareWidth*3)/2);
                g.drawImage(backgroundImage,n*50,0,this);
            }
        // Drawing board backgroud to lower bar.
        if (backgroundImage != null)
            for (int n=0; n<=maxBgrX; n++) {
                // The bottom bar and everything below it, down to the panel's height, is tiled the
                // same way.
                g.setClip(n*50,lowerBarY,(n+1)*50,lowerBarY+(squareWidth*3)/2);
                g.drawImage(backgroundImage,n*50,lowerBarY,this);
                for (int k=lowerBarY; k < size.height; k=k+50) {
                    g.setClip(n*50,k,(n+1)*50,k+50);
                    g.drawImage(backgroundImage,n*50,k,this);
                }
            }
        // Drawing board backgroud to left and right bars.
        if (backgroundImage != null)
            for (int n=0; n<=maxBgrY; n++) {
                // This covers the left border column and everything right of column 30, out to the
                // panel's width.
                g.setClip(0,n*50,squareWidth,(n+1)*50);
                g.drawImage(backgroundImage,0,n*50,this);
                for (int k=(WIDTH+1)*squareWidth; k < size.width; k=k+50) {
                    g.setClip(k,n*50,k+50,(n+1)*50);
                    g.drawImage(backgroundImage,k,n*50,this);
                }
            }            
        // The clip must be reset to the whole panel here, or the grid and markers would be cut to
        // the last tile's clip.
        g.setClip(0,0,size.width,size.height);

        // Drawing board grid lines.
        g.setColor(new Color((float)0.15, (float)0.15, (float)0.15));
        // Vertical lines sit at x = n*squareWidth for n 1..31, and horizontal ones at y =
        // k*squareWidth + squareWidth/2, matching the square corners used by drawMarkerAt and
        // getBoardXY.
        for (int n=1; n <= WIDTH+1; n++)
            g2.draw(new Line2D.Double(n*squareWidth,squareWidth+(squareWidth/2)+1,n*squareWidth,(HEIGHT+1)*squareWidth+(squareWidth/2)-1));
        for (int k=1; k <= HEIGHT+1; k++) 
            g2.draw(new Line2D.Double(squareWidth+1,k*squareWidth+(squareWidth/2),(WIDTH+1)*squareWidth-1,k*squareWidth+(squareWidth/2)));

        // Drawing the markers on the board.
        for(int n = 1; n <= WIDTH; n++) for(int k=1; k <= HEIGHT; k++) 
           if (boardState[n][k] != BLANK)
              drawMarkerAt(n,k,boardState[n][k],g2);

        // Drawing current player (next) on the upper bar.
        if (turn != BLANK) {
            // Shows whose move is next; this is skipped once a win has set turn to BLANK.
            drawMarker(turnSignX,turnSignY,turn,g2);
            g.setColor(Color.black);
            g.setFont(new Font("Dialog", Font.BOLD, 12));
            g.drawString(turnText,turnTextX,turnTextY);
        }

        // markWinner reads start and end, which still hold the five found by checkBoard. A win
        // sets turn to BLANK, which stops computerMove from running checkStraights again and
        // overwriting them.
        if (winner != BLANK) markWinner(g2);
    }
       

    /**
     * Returns true and sets boardX/boardY only for a point strictly inside a square of the 30 by
     * 30 area. A point exactly on a grid line (remainder 0) or outside returns false and leaves
     * them unchanged. Example at width 20, point (65,113): the remainders are 5 and 3 and the
     * bounds pass, so boardX = 65/20 = 3 and boardY = (113-10)/20 = 5.
     */
    private boolean getBoardXY(int ax, int ay) {
        // Test if this mouse position is map area
        if (  
            ((ax-squareWidth) % squareWidth != 0) &&
            ((ay-(squareWidth/2)) % squareWidth != 0) &&
            (ax > squareWidth) &&
            (ax < (WIDTH + 1)*squareWidth) &&
            (ay > ((squareWidth+(squareWidth/2)))) &&
            (ay < (squareWidth/2+(HEIGHT+1)*squareWidth))
            ) {
            boardX = ax/squareWidth;
            boardY = (ay-(squareWidth/2))/squareWidth;
            return true;
        }
        else return false;
    }
       
    /**
     * Undoes only the single last-placed square, and only while turn is not BLANK. Clearing
     * lastX/lastY afterwards makes a second undo do nothing. In one-player mode the last recorded
     * square is the computer's reply, so that is what a right click removes.
     */
    private void cancelMarker(int ax, int ay) {
        if (getBoardXY(ax, ay)) {
            if ((boardX == lastX) && (boardY == lastY) && (turn != BLANK)) {
                boardState[boardX][boardY] = BLANK;
                changeTurn();
                lastX = lastY = 0;
            }
        }
    }

    /**
     * BLANK would also become CROSS here, but both callers reach this only with turn set. repaint
     * only queues a redraw, so the board updates after the mouse handler returns.
     */
    private void changeTurn() {
        turn = (turn == CROSS) ? ZERO : CROSS;
        repaint();
    }


    // Searches the board for rows of n same markers within five squares (with
    // a blank square left when n is below five). The chosen row is stored in
    // player, start/end coordinates, the blank square (mid) and the squares
    // just outside both ends (ext1, ext2); player stays BLANK if none found.
    //-------------------------------------------------------------------------
    private  void checkStraights(int n) {

        player = BLANK;
        int windowEnd;
        // The window is windowEnd+1 squares. For n = 5 and 4 that is five squares; for n = 3 it is
        // four squares, which must hold three of one marker and one blank.
        if (n==5) windowEnd=4;
        else windowEnd=n;
        // All outputs are reset, so a call with no match leaves player BLANK and mid at 0.
        ext1X = ext1Y = ext2X = ext2Y = midX = midY = 0;
        int crosses = 0, zeros = 0;
        int blankX = 0, blankY = 0;
        startX = startY = 0;
        // Horizontal scan: for each row k, windows start at columns 1..26 and cover columns
        // m..m+windowEnd, and blankX/blankY keep the last blank seen in the window. Example, n =
        // 4, with crosses on (10,7)..(13,7) and (9,7), (14,7) blank: window m = 9 matches first
        // with mid (9,7) and ends (8,7), (14,7). Window m = 10 then leaves it, because neither
        // stored end is ZERO.
        for (int k=1; k <= HEIGHT; k++) {
            for (int m=1; m <= WIDTH-4; m++) {
                for (int p=0; p <= windowEnd; p++) {
                    if (boardState[m+p][k] == CROSS) crosses++;
                    if (boardState[m+p][k] == ZERO) zeros++;
                    if (boardState[m+p][k] == BLANK) { blankX = m+p; 
                                                       blankY = k; }
                }
                // If a matching row is found, it replaces the stored row info
                // when the stored one is blocked or of lower priority.
                if ((crosses == n || zeros == n) && ((blankX != 0) || (n == 5))) {
                    // A window qualifies when one side has exactly n markers and, below five, a
                    // blank is present; for n = 4, four crosses and a zero give no blank and are
                    // skipped. A cross window replaces the stored row when none is stored, when a
                    // stored cross row already has a ZERO just past either end, or when a stored
                    // zero row has a CROSS there.
                    if (crosses == n && (player == BLANK ||
                                         (player == CROSS &&
                                              (boardState[ext1X][ext1Y] == ZERO ||
                                               boardState[ext2X][ext2Y] == ZERO)) ||
                                         player == ZERO &&
                                              (boardState[ext1X][ext1Y] == CROSS ||
                                               boardState[ext2X][ext2Y] == CROSS))) {
                        player = CROSS;
                        startX = m;
                        startY = k;
                        endX = m+4;
                        endY = k;
                        // Below five a qualifying window always has a blank, so mid is an empty
                        // square. endX is four past start whatever the window length.
                        if (blankX != 0) { midX = blankX; midY = blankY; }
                        ext1X = m-1;
                        ext1Y = k;
                        // ext2 is the square just past the window; for n = 3 it lies next to the
                        // fourth square, while endX still points at the fifth.
                        ext2X = m+windowEnd+1;
                        ext2Y = k;
                    }
                    // A zero window replaces the stored row when none is stored, whenever a zero
                    // row is stored (so the last zero window in scan order wins), or over a cross
                    // row when this window is open at both ends or the cross row is blocked by a
                    // ZERO. No window can hold n of both sides, since it would then have no blank.
                    if (zeros == n && (player == BLANK || player == ZERO ||
                                       (player == CROSS && ((boardState[m-1][k] == BLANK &&
                                                             boardState[m+windowEnd+1][k] == BLANK) ||
                                        boardState[ext1X][ext1Y] == ZERO ||
                                        boardState[ext2X][ext2Y] == ZERO)))) {
                        player = ZERO;
                        startX = m;
                        startY = k;
                        endX = m+4;
                        endY = k;
                        if (blankX != 0) { midX = blankX; midY = blankY; }
                        ext1X = m-1;
                        ext1Y = k;
                        ext2X = m+windowEnd+1;
                        ext2Y = k;
                    }
                }
                // Counters are reset for each window start, so no count leaks from one window into
                // the next.
                crosses = 0;
                zeros = 0;
                blankX = 0;
                blankY = 0;
            }
        }
        // The vertical scan mirrors the horizontal one: in each column m, windows start at rows
        // 1..26 and run downward, with the ends just outside at rows k-1 and k+windowEnd+1.
        for (int m=1; m <= WIDTH; m++) {
            for (int k=1; k <= HEIGHT-4; k++) {
                for (int p=0; p <= windowEnd; p++) {
                    if (boardState[m][k+p] == CROSS) crosses++;
                    if (boardState[m][k+p] == ZERO) zeros++;
                    if (boardState[m][k+p] == BLANK) { blankX = m; 
                                                       blankY = k+p; }
                }
                if ((crosses == n || zeros == n) && ((blankX != 0) || (n == 5))) {
                    if (crosses == n && (player == BLANK ||
                                        (player == CROSS &&
                                              (boardState[ext1X][ext1Y] == ZERO ||
                                               boardState[ext2X][ext2Y] == ZERO)) ||
                                        (player == ZERO &&
                                              (boardState[ext1X][ext1Y] == CROSS ||
                                               boardState[ext2X][ext2Y] == CROSS)))) {
                        player = CROSS;
                        startX = m;
                        startY = k;
                        endX = m;
                        endY = k+4;
                        if (blankX != 0) { midX = blankX; midY = blankY; }
                        ext1X = m;
                        ext1Y = k-1;
                        ext2X = m;
                        ext2Y = k+windowEnd+1;
                    }
                    if (zeros == n && (player == BLANK || player == ZERO ||
                                       (player == CROSS && ((boardState[m][k-1] == BLANK &&
                                                             boardState[m][k+windowEnd+1] == BLANK) ||
                                        boardState[ext1X][ext1Y] == ZERO ||
                                        boardState[ext2X][ext2Y] == ZERO)))) {
                        player = ZERO;
                        startX = m;
                        startY = k;
                        endX = m;
                        endY = k+4;
                        if (blankX != 0) { midX = blankX; midY = blankY; }
                        ext1X = m;
                        ext1Y = k-1;
                        ext2X = m;
                        ext2Y = k+windowEnd+1;
                    }
                }
                crosses = 0;
                zeros = 0;
                blankX = 0;
                blankY = 0;
            }
        }
        // Rising diagonal: windows start at (m,k), with k from 5, and step one right and one up to
        // (m+4,k-4). The squares just outside, (m-1,k+1) and (m+windowEnd+1,k-windowEnd-1), reach
        // row 0 at most and so stay on the EDGE ring.
        for (int k=5; k <= HEIGHT; k++) {
            for (int m=1; m <= WIDTH-4; m++) {
                for (int p=0; p <= windowEnd; p++) {
                    if (boardState[m+p][k-p] == CROSS) crosses++;
                    if (boardState[m+p][k-p] == ZERO) zeros++;
                    if (boardState[m+p][k-p] == BLANK) { blankX = m+p; 
                                                         blankY = k-p; }
                }
                if ((crosses == n || zeros == n) && ((blankX != 0) || (n == 5))) {
                    if (crosses == n && (player == BLANK ||
                                        (player == CROSS &&
                                              (boardState[ext1X][ext1Y] == ZERO ||
                                               boardState[ext2X][ext2Y] == ZERO)) ||
                                        (player == ZERO &&
                                              (boardState[ext1X][ext1Y] == CROSS ||
                                               boardState[ext2X][ext2Y] == CROSS)))) {
                        player = CROSS;
                        startX = m;
                        startY = k;
                        endX = m+4;
                        endY = k-4;
                        if (blankX != 0) { midX = blankX; midY = blankY; }
                        ext1X = m-1;
                        ext1Y = k+1;
                        ext2X = m+windowEnd+1;
                        ext2Y = k-windowEnd-1;
                    }
                    if (zeros == n && (player == BLANK || player == ZERO ||
                                        (player == CROSS && ((boardState[m-1][k+1] == BLANK &&
                                                              boardState[m+windowEnd+1][k-windowEnd-1] == BLANK) ||
                                        boardState[ext1X][ext1Y] == ZERO ||
                                        boardState[ext2X][ext2Y] == ZERO)))) {
                        player = ZERO;
                        startX = m;
                        startY = k;
                        endX = m+4;
                        endY = k-4;
                        if (blankX != 0) { midX = blankX; midY = blankY; }
                        ext1X = m-1;
                        ext1Y = k+1;
                        ext2X = m+windowEnd+1;
                        ext2Y = k-windowEnd-1;
                    }
                }
                crosses = 0;
                zeros = 0;
                blankX = 0;
                blankY = 0;
            }
        }
        // Falling diagonal: each window steps one right and one down from starts 1..26 each way.
        // The four scans run in order, so a later direction can displace an earlier pick under the
        // same rules.
        for (int k=1; k <= HEIGHT-4; k++) {
            for (int m=1; m <= WIDTH-4; m++) {
                for (int p=0; p <= windowEnd; p++) {
                    if (boardState[m+p][k+p] == CROSS) crosses++;
                    if (boardState[m+p][k+p] == ZERO) zeros++;
                    if (boardState[m+p][k+p] == BLANK) { blankX = m+p; 
                                                         blankY = k+p; }
                }
                if ((crosses == n || zeros == n) && ((blankX != 0) || (n == 5))) {
                    if (crosses == n && (player == BLANK ||
                                        (player == CROSS &&
                                              (boardState[ext1X][ext1Y] == ZERO ||
                                               boardState[ext2X][ext2Y] == ZERO)) ||
                                        (player == ZERO &&
                                              (boardState[ext1X][ext1Y] == CROSS ||
                                               boardState[ext2X][ext2Y] == CROSS)))) {
                        player = CROSS;
                        startX = m;
                        startY = k;
                        endX = m+4;
                        endY = k+4;
                        if (blankX != 0) { midX = blankX; midY = blankY; }
                        ext1X = m-1;
                        ext1Y = k-1;
                        ext2X = m+windowEnd+1;
                        ext2Y = k+windowEnd+1;
                    }
                    if (zeros == n && (player == BLANK || player == ZERO ||
                                       (player == CROSS && ((boardState[m-1][k-1] == BLANK &&
                                                             boardState[m+windowEnd+1][k+windowEnd+1] == BLANK) ||
                                        boardState[ext1X][ext1Y] == ZERO ||
                                        boardState[ext2X][ext2Y] == ZERO)))) {
                        player = ZERO;
                        startX = m;
                        startY = k;
                        endX = m+4;
                        endY = k+4;
                        if (blankX != 0) { midX = blankX; midY = blankY; }
                        ext1X = m-1;
                        ext1Y = k-1;
                        ext2X = m+windowEnd+1;
                        ext2Y = k+windowEnd+1;
                    }
                }
                crosses = 0;
                zeros = 0;
                blankX = 0;
                blankY = 0;
            }
        }
    }
            
    /**
     * Any five identical markers in a line end the game: winner takes that side, and turn becomes
     * BLANK, which stops further moves and undo. Only five-square windows are tested, so a longer
     * run still contains a matching five.
     */
    private void checkBoard () {
        checkStraights(5);

        // If there was row of 5 of same player. 
        if (player != BLANK) {
            winner = player;
            turn = BLANK;
            repaint();
        }

    }


    // Computer places a zero on the blank square of the longest row found,
    // otherwise on a random free square.
    //-------------------------------------------------------------------------
    private void computerMove() {

        Random rand = new Random();

        // Tries n = 4, 3, 2 and 1 in turn and stops at the first n that finds a row; the
        // pre-decrement limits the body to four runs. Rows of either side count, so the zero
        // either extends its own row or blocks a cross row at its blank square.
        int n=4;
        do {
            checkStraights(n);
        } while (--n > 0 && player == BLANK);

        // Below five every stored match has a blank, so mid is an empty square.
        if (player != BLANK) {
            boardX = midX;
            boardY = midY;
        }
        else {
            // With no row at all, squares are drawn uniformly from 1..30 each way until an empty
            // one turns up.
            do {
                boardX = rand.nextInt(WIDTH)+1;
                boardY = rand.nextInt(HEIGHT)+1;
            } while (boardState[boardX][boardY] != BLANK);
        }
        // Only the board changes here; setMarker flips the turn and records the square afterwards.
        boardState[boardX][boardY] = ZERO;
    }

    // Places the current player's marker on the clicked square and lets the
    // computer answer when playing against it.
    //-------------------------------------------------------------------------
    private void setMarker(int ax, int ay) {

       
        // A click counts only while turn is not BLANK, on a square rather than a grid line, and
        // only when that square is empty.
        if ((turn != BLANK) && getBoardXY(ax,ay) && 
               (boardState[boardX][boardY] == BLANK)) {
            // The mode is read once per game from the owner frame's one-player button, so a later
            // switch takes effect only after clear().
            if (gameStarted == NOTSTARTED) {
                computerPlayer = 
                    ownerGameFrame.onePlayer.isSelected() ? COMPPLAYER : TWOPLAYERS;
                gameStarted = STARTED;
            }
            boardState[boardX][boardY] = turn;
            // The turn flips before checkBoard, so a win, which sets turn to BLANK, is not undone
            // by the flip.
            changeTurn();
            lastX=boardX; lastY=boardY;
            checkBoard();
            // The computer replies only in one-player mode and only when the human's CROSS did not
            // end the game, since a win leaves turn BLANK rather than ZERO.
            if (computerPlayer == COMPPLAYER && turn == ZERO) {
                computerMove();
                changeTurn();
                // The computer's square becomes the one a right click would undo.
                lastX=boardX; lastY=boardY;
                checkBoard();
            }
        }   
    }

    /**
     * Writes 912 bytes in this order: the mode, the 900 cells column by column (outer loop over
     * x), then turn, winner, computerPlayer, boardX, boardY, lastX, lastY, startX, startY, endX
     * and endY. OutputStream.write keeps only the low 8 bits, which holds every value stored here
     * (0..31). The file name follows the owner frame's language.
     */
    public void saveBoard() {
        File file=null;
        if (ownerGameFrame.language == ENGLISH)
            file = new File(System.getProperty("user.home")+
                "/Board.nac");
        if (ownerGameFrame.language == FINNISH)
            file = new File(System.getProperty("user.home")+
                "/Pelilauta.rla");
        if (!file.canWrite())
            try { file.createNewFile(); } catch (IOException e) {};
        // try-with-resources closes the stream even when a write fails, and the IOException is
        // then dropped.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ownerGameFrame.onePlayer.isSelected() ?
                                  COMPPLAYER : TWOPLAYERS);
            for (int n = 1; n <= WIDTH; n++) for (int k=1; k <= HEIGHT; k++)
                out.write(boardState[n][k]);
            out.write(turn);
            out.write(winner);
            out.write(computerPlayer);
            out.write(boardX);
            out.write(boardY);
            out.write(lastX);
            out.write(lastY);
            out.write(startX);
            out.write(startY);
            out.write(endX);
            out.write(endY);
        } catch (IOException e) {};
    }

    /**
     * Reads back the order written by saveBoard and overwrites the board and fields directly.
     * gameStarted, mid and ext are not stored, so they keep their current values. read() returns
     * -1 once the file ends, so a shorter file puts -1 into any fields left.
     */
    public void loadBoard() {
        File file=null;
        if (ownerGameFrame.language == ENGLISH)
            file = new File(System.getProperty("user.home")+
                "/Board.nac");
        if (ownerGameFrame.language == FINNISH)
            file = new File(System.getProperty("user.home")+
                "/Pelilauta.rla");
        if (file != null && file.canRead()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // The first byte selects a mode button on the owner frame; any byte other than
                // COMPPLAYER selects two players.
                if (in.read()==COMPPLAYER) ownerGameFrame.onePlayer.setSelected(true);
                else ownerGameFrame.twoPlayers.setSelected(true);
                for (int n = 1; n <= WIDTH; n++) for (int k=1; k <= HEIGHT; k++)
                    boardState[n][k] = in.read();
                turn = in.read();
                winner = in.read();
                computerPlayer = in.read();
                boardX = in.read();
                boardY = in.read();
                lastX = in.read();
                lastY = in.read();
                startX = in.read();
                startY = in.read();
                endX = in.read();
                endY = in.read();
            } catch (IOException e) {};
        }
    }
       
    public void mouseMoved(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e)
    {
        // Left presses place a marker and right presses undo; the two masks are tested separately.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
            setMarker(e.getX(),e.getY());
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
            cancelMarker(e.getX(),e.getY());
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
}
