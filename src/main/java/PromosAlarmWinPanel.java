/*
 * Draws a scrollable list of alarm rows held in vectAl inside the given ScrollPane, one row per
 * text line, and lets the user select a row with the arrow keys or the mouse. Vertical scroll
 * events set topLine, and update paints only the rows from topLine down to the bottom of the
 * viewport, placing the columns at the widths of the header's GridBagLayout. A double-click sends
 * the clicked alarm's DMS name back through the owning window's alarm thread, and every key press
 * is passed on there as well. setLineSize must run once the panel can supply a Graphics, because
 * LinHgt stays zero until then and painting, scrolling and sizing all divide or multiply by it.
 */
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class PromosAlarmWinPanel extends Panel implements MouseListener
  {
  // Globale Konstanten
  public  final int T_ALMW_EV_CLOSE = 0; // Alarm Window geschlossen
  public  final int T_ALMW_EV_QUIT  = 1;


  PromosAlarmWinHeader hdr; // Überschriftenzeile
  PromosAlarmWindow windowA; // Alarm Window

  /**
   * Holds PromosAlarm objects in display order, and an alarm's index in it is the row index used
   * by currLine, topLine and the mouse handlers.
   */
  Vector vectAl; // Alarm-Vektor

  /**
   * Sets the preferred height as countAl lines, independent of how many alarms vectAl currently
   * holds.
   */
  int countAl; // Anzahl Alarme
  /**
   * currLine is the selected row, with -1 meaning no selection; topLine is the first row visible
   * in the viewport.
   */
  int	currLine=-1,	topLine=0, botLine=0;

  /**
   * Height of one row in pixels, taken from the font by setLineSize; it is zero before that call.
   */
  int LinHgt;
  int heightP, widthP;

  ScrollPane pScroll; // ScrollPane des Fensters

  // Cursor-Up/Down; Neuzeichnen
  // =================================================================
  public void cursorUpDown(KeyEvent e)
    {
    boolean redraw=false;

    // Cursor Up
    //-------------------
    if (e.getKeyCode() == KeyEvent.VK_UP)
      {
      // Up stops at row 0, and with no selection (-1) it does nothing.
      if(currLine > 0)
        {
        currLine--;
        redraw=true;
        }
      }

    // Cursor Down
    //-------------------
    else if (e.getKeyCode() == KeyEvent.VK_DOWN)
      {
      // Down stops at the last alarm; from -1 it selects row 0.
      if(currLine < vectAl.size()-1)
        {
        currLine++;
        redraw=true;
        }
      }

    // Eventuell Return
    //-------------------
    else if (e.getKeyCode() == KeyEvent.VK_ENTER)
      e.consume(); // Event auffressen

    // Neuzeichnen?
    //-------------------
    if(redraw)
      {
      // Clears and redraws at once through a fresh Graphics, because paint goes to update, which
      // draws rows without erasing the old highlight.
      Graphics g2 = getGraphics();
      Rectangle rect=getBounds();
      g2.clearRect(0,0,rect.width,rect.height);
      paint(g2);
      g2.dispose();
      repaint();
      // Consumed only when the selection actually moved.
      e.consume();
      }

    // Key-Event senden
    //-------------------
    windowA.threadAl.sendKeyA(0,e.getKeyChar(),e.getModifiers(), e.getKeyCode());
    }

  // Doppel-Klick Mouse ?
  // =================================================================
  public void mouseClicked(MouseEvent me)
    {
    Graphics g2 = getGraphics();

    // -- Doppel-Klick? --
    if(me.getClickCount() >1)
      {
      int yp = me.getY();
      FontMetrics	fm=g2.getFontMetrics();
      int fHH=fm.getHeight();

      // Mouse y is in panel coordinates, so dividing by the font height gives the row directly;
      // for example, y 47 with height 15 gives row 3.
      int row= yp/fHH;

      if(row < vectAl.size())
        {
        // The quit response carries the alarm's DMS name, the window position and height, and the
        // panel width.
        PromosAlarm cAlarm = (PromosAlarm)vectAl.elementAt(row);

        // Mitteilung an Server: Doppel-CK = Alarmzeile
        windowA.threadAl.sendAlmResponce(T_ALMW_EV_QUIT, windowA.id, cAlarm.getDMSname(),
                windowA.x, windowA.y,
                widthP, windowA.height);
        }
      }
    g2.dispose();
    }


  // Einfach Maustaste gedrückt
  // =============================================================
  public void mousePressed(MouseEvent me)
    {
    Graphics g2 = getGraphics();

    int yp = me.getY();
    FontMetrics	fm=g2.getFontMetrics();
    int fHH=fm.getHeight();

    int row= yp/fHH;

    // A click below the last alarm leaves the selection unchanged.
    if(row < vectAl.size())
      {
      currLine=row;
      repaint();
      Rectangle rect=getBounds();
      g2.clearRect(0,0,rect.width,rect.height);
      paint(g2);
      }
    g2.dispose();
    }

  public void adjustH(AdjustmentEvent ae)
    {
    }


  // Scroller hat sich bewegt
  // ===========================================================================
  public void adjustV(AdjustmentEvent ae)
    {
    // The scroll value is in pixels; because the unit increment equals LinHgt, a value of 80 with
    // LinHgt 16 gives topLine 5.
    topLine=ae.getValue()/LinHgt;
    }


  public PromosAlarmWinPanel(PromosAlarmWindow wA,
          PromosAlarmWinHeader header, int almC, ScrollPane scs)
    {
    this.windowA = wA;
    hdr = header;
    countAl=almC;
    pScroll=scs;


    // Fixed panel width in pixels, used for the preferred size, for clearing and for the row
    // separator lines.
    widthP = 1000;

    pScroll.getVAdjustable().addAdjustmentListener(new AdjustmentListener()
      {
      public void adjustmentValueChanged(AdjustmentEvent ae) { adjustV(ae); }
      });
    pScroll.getHAdjustable().addAdjustmentListener(new AdjustmentListener()
      {
      public void adjustmentValueChanged(AdjustmentEvent ae) { adjustH(ae); }
      });

    addKeyListener(new KeyAdapter()
      {
      public void keyPressed(KeyEvent e) { cursorUpDown(e); };
      });

    vectAl = new Vector();	// Alarm-Vektor

    addMouseListener(this);
    }



  /**
   * All drawing goes through update, which does not clear the background itself.
   */
  public void paint(Graphics g)
    {
    // Paint -> Update-Methode
    update(g);
    }


  // -----------------------------------------------------------
  // Panel neu Zeichnen
  // -----------------------------------------------------------
  public void update(Graphics g)
    {
    Dimension preferredSize = pScroll.getViewportSize(); // Viewport Size müssen wir kennen

    botLine=topLine+(preferredSize.height/LinHgt);


    // With no alarms, only the viewport-sized area is cleared.
    if(vectAl.size() == 0)
      {
      g.clearRect(0, 0, widthP, preferredSize.height);	// Alles löschen
      return;
      }

   GridBagLayout hdrLayout = (GridBagLayout)hdr.getLayout();
   // getLayoutDimensions()[0] holds the header's column widths; columns 0 to 16 are summed, so the
   // header needs at least 17 columns, and 19 when actAlm is set because indexes 17 and 18 are
   // read.
   int wHdr[][] = hdrLayout.getLayoutDimensions();
   int currX=0,cX, nV;
   // Berechnen wo wir anfangen sollen mit dem Zeichnen
   for (cX=0,nV=16; cX <= nV; cX++)
     currX += wHdr[0][cX];

    FontMetrics	fm=g.getFontMetrics();

    int maxDescent=fm.getMaxDescent();
    int maxAscent=fm.getMaxAscent();

    // nY puts a row's baseline one full ascent plus descent below the row's top, so row i has its
    // baseline at i*LinHgt+nY.
    int nX=0,nY=maxDescent+maxAscent; // Versatz Zeichenposition Y
    // yTop is the baseline of the first visible row; the loop stops at the first row whose
    // baseline lies more than one viewport height below it. For example, LinHgt 16, nY 16, topLine
    // 5 and a 160 px viewport give yTop 96 and draw rows 5 to 15.
    int yTop=topLine*LinHgt+nY; // Erste Zeile auf Dialog zeichnen


    // Durch die Liste laufen
    // ------------------------------------
    for(int i=topLine;i<vectAl.size();i++)
      {
      // -- Zeichenposition der Zeile --
      int yc=i*LinHgt+nY;

      // -- Sind wir über den Sichtbereich? --
      if(yc-yTop>preferredSize.height) break; // --> Feddisch

      // -- Alarm-Einträge -
      PromosAlarm pAlarm = (PromosAlarm)vectAl.elementAt(i);

      g.setColor(SystemColor.controlShadow); // Hintergrundfarbe
      // The selected row gets a highlight box as wide as the window's preferred width, reaching
      // from the previous line's descent down to this row's descent, and framed by two dark lines.
      if(i == currLine) // Aktuelle Zeile?
        {
        g.setColor(SystemColor.controlHighlight);
        g.fillRect(0, yc-LinHgt+maxDescent, windowA.getPreferredSize().width, LinHgt);
        g.setColor(SystemColor.controlDkShadow);
        g.drawLine(0, yc+maxDescent , windowA.getPreferredSize().width, yc+maxDescent);
        g.drawLine(0, yc+maxDescent -LinHgt , windowA.getPreferredSize().width, yc+maxDescent -LinHgt);
        }

        // Text uses the alarm's own color, and the row number is drawn at x 0.
        g.setColor(pAlarm.getColor());

      g.drawString(String.valueOf(i+1), nX, yc);

      // Aktuelle Alarme oder Alarmliste
      // ----------
      if (hdr.actAlm)
        {
        // Status, priority and DMS name go into successive header columns starting at currX, and
        // the text starts where column 1 begins.
        g.drawString(pAlarm.getStatus(), currX, yc);
        g.drawString(pAlarm.getPriority(), currX+wHdr[0][nV+1], yc);
        g.drawString(pAlarm.getDMSname(), currX+wHdr[0][nV+1]+wHdr[0][nV+2], yc);
        g.drawString(pAlarm.getText(), wHdr[0][0], yc);
        }
      else
        g.drawString(pAlarm.getText(), wHdr[0][0], yc);

      g.setColor(SystemColor.controlShadow); // Hintergrundfarbe

      if (hdr.actAlm)
        {
        // Each separator is drawn 2 px left of its column start, from just below the baseline up
        // past the row top.
        g.drawLine(currX-2, yc+1, currX-2, yc-LinHgt-maxDescent);
        g.drawLine(wHdr[0][0]-2, yc+1, wHdr[0][0]-2, yc-LinHgt-maxDescent);
        g.drawLine(currX+wHdr[0][nV+1]-2, yc+1, currX+wHdr[0][nV+1]-2, yc-LinHgt-maxDescent);
        g.drawLine(currX+wHdr[0][nV+1]+wHdr[0][nV+2]-2, yc+1, currX+wHdr[0][nV+1]+wHdr[0][nV+2]-2,
          yc-LinHgt-maxDescent);
        }
      else
        g.drawLine(wHdr[0][0]-2, yc+1, wHdr[0][0]-2, yc-LinHgt-maxDescent);

      // A dark line below each row's descent spans the full panel width.
      g.setColor(SystemColor.controlDkShadow);

      // Trennzeile
      g.drawLine(0, yc+maxDescent , widthP, yc+maxDescent);
      }
    }


  public void mouseEntered(MouseEvent me) {}
  public void mouseExited(MouseEvent me) {}
  public void mouseReleased(MouseEvent me) {}

  // =======================================================
  // Aktueller Alarm
  // =======================================================
  public PromosAlarm getCurrAlarm()
    {
    // Returns null when nothing is selected or when the selection lies beyond the current list,
    // for example after the list was emptied.
    if(currLine >= 0 && currLine < vectAl.size())
      return (PromosAlarm)vectAl.elementAt(currLine);
    else
      return null;
    }

  public Dimension getPreferredSize()
    {
    // --------
    heightP = LinHgt*countAl;

    // Height is countAl rows, so 50 alarms at 16 px give 1000; setSize keeps the actual size equal
    // to this whenever a layout asks for it.
    Dimension dim = new Dimension (widthP, heightP);
    setSize(dim);
    return dim;
    }


  public int setLineSize()
     {
     // Zeilenhöhe ermitteln, Unit-Inc müssen wir auch einstellen
     Graphics g=getGraphics();
     // Needs a displayable component, because getGraphics returns null otherwise; the window calls
     // this only after it becomes visible.
     FontMetrics	fm=g.getFontMetrics();
     LinHgt=fm.getHeight();
     // One arrow step scrolls exactly one row, which keeps adjustV's division on row boundaries.
     pScroll.getVAdjustable().setUnitIncrement(LinHgt);
     pScroll.getHAdjustable().setUnitIncrement(10);
     g.dispose();
     return LinHgt;
     }

  public Dimension getMinimumSize()
    {
    return getPreferredSize();
    }
  }
