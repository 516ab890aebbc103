/*
 * Builds and runs the alarm frame: two tabs, each with a column header and a ScrollPane holding a
 * PromosAlarmWinPanel, one tab for current alarms and one for the alarm list. Its geometry comes
 * from applet parameters, and its icon is loaded relative to the applet's code base. The frame
 * must be visible before the panels' line heights are set, because that step needs a Graphics. Key
 * presses on the frame go to the current-alarm panel, moves store the new screen position carried
 * by later server responses, resizes lay the tabs out again, and closing tells the server, unlinks
 * the window from applet and thread, and empties both lists.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class PromosAlarmWindow extends Frame implements ComponentListener
  {
  // Globale Konstanten
  // ------------------------------
  public final int VM_SCROL_OFF=4;
  /**
   * Response type codes for sendAlmResponce; clearAll sends the close code.
   */
  public final int T_ALMW_EV_CLOSE = 0; // Alarm Window geschlossen
  public final int T_ALMW_EV_QUIT  = 1;


  protected int id;
  /**
   * Window position and size; x and y are updated on moves and sent with the panel's quit
   * responses.
   */
  protected int x,y,width,height;
  protected int tabOffH, tabOffV; // Tab Abstand Höhe und Breite

  protected ScrollPane scrollAct,scrollHist; // ScrollPanes für Alarmlisten
  protected PromosAlarmApplet applet;
  protected PromosATabs tabs; // Tab-Steuerung
  protected Panel aktAlmTab,histAlmTab; // Bild der Tabs

  protected PromosAlarmThread threadAl;
  protected PromosAlarmWinPanel AlmPanelAct; // Panel aktuelle Alarme
  protected PromosAlarmWinPanel AlmPanelHist; // Panel Alarmliste
  protected PromosAlarmWinHeader hdrAct, hdrHist; // Überschriftenzeile

  // Alarmfenster initialisieren
  // ============================================
  public PromosAlarmWindow(PromosAlarmApplet app, PromosAlarmThread thread,int idA,int cntA)
    {
    // Window init
    //------------
    super("ProMoS Alarme");
    // Parameters are read with string defaults, giving a 700 by 700 window at 200,100 when they
    // are unset.
    width  = app.getParmHTM("almwidth","700");
    height = app.getParmHTM("almheight","700");
    x      = app.getParmHTM("almx","200");
    y      = app.getParmHTM("almy","100");

    applet=app;
    threadAl=thread;
    id=idA;
    // Fenster mit Spalten-Überschriften
    //--------------------------
    hdrAct = new PromosAlarmWinHeader(this,true);
    hdrHist = new PromosAlarmWinHeader(this,false);

    // Tabs
    // ---------------------------------
    int tB=2;
    // With tB at 2 this is 2*2+4 = 8 px, so a 700 px wide window gets 692 px wide tabs; tabOffV is
    // the header height.
    tabOffH = 2*tB+VM_SCROL_OFF;
    tabOffV = hdrAct.getPreferredSize().height;

    // Tab Steuerung und Paneele
    //---------------------------------
    tabs= new PromosATabs(2,2,width-tabOffH,height-tabOffV,tB);
    aktAlmTab = new Panel(new BorderLayout());
    histAlmTab = new Panel(new BorderLayout());

    // Unter-Panels
    // -----------------------------------
    aktAlmTab.setSize(width-tabOffH,height-tabOffV);
    histAlmTab.setSize(width-tabOffH,height-tabOffV);

    // Scroll Control Panels Einrichten
    scrollAct=new ScrollPane();
    scrollHist=new ScrollPane();

    // Both panels start with the same countAl, which sets their initial preferred height.
    AlmPanelAct=new PromosAlarmWinPanel(this, hdrAct, cntA,scrollAct);
    AlmPanelHist=new PromosAlarmWinPanel(this, hdrHist, cntA,scrollHist);

    // Scroller und Header
    aktAlmTab.add(hdrAct,BorderLayout.NORTH);
    aktAlmTab.add(scrollAct,BorderLayout.CENTER);

    histAlmTab.add(hdrHist,BorderLayout.NORTH);
    histAlmTab.add(scrollHist,BorderLayout.CENTER);

    scrollAct.add(AlmPanelAct,BorderLayout.CENTER);
    scrollHist.add(AlmPanelHist,BorderLayout.CENTER);



    tabs.addTab("Aktuelle Alarme", aktAlmTab);
    tabs.addTab("Alarme", histAlmTab);

    add(tabs);


    // Window Listener erzeugen
    // -----------------------------------
    addKeyListener(new KeyAdapter()
      {
      // Frame key presses always go to the current-alarm panel, whichever tab is shown.
      public void keyPressed(KeyEvent e) { AlmPanelAct.cursorUpDown(e); };
      });
    addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent event) {clearAll();} });


    // Image laden
    // ------------
   PromosAImgCanvas pImg;
   String   iconPath="PromosAlarm.jpg";

	// Lowercases the code base, cuts it at the last "lib/" when that occurs after index 1, and
	// appends "img/", so a code base ending in "/app/lib/" yields ".../app/img/PromosAlarm.jpg".
	try
	    {
            // Codebase in Kleinbuchstaben
	    String basePath = applet.getCodeBase().toString().toLowerCase();


            int nP;
            // -- Abschneiden bei /lib/ --
            if((nP=basePath.lastIndexOf("lib/")) > 1)
            	basePath=basePath.substring(0,nP);
            // URL erzeugen
            URL iconURL =new URL(basePath+"img/"+iconPath);

            pImg=new PromosAImgCanvas(iconURL, 2, applet);
            }
	catch (MalformedURLException e)
	    {pImg=null; System.err.println ("Error opening image: " + e);}

    // A malformed URL leaves the frame without an icon but does not stop construction.
    if(pImg != null)
      setIconImage(pImg.image);

    // Jetzt das Window bauen
    // -----------------------------------
    pack(); // Objekte positionieren


    // Position und Grösse setzen
    // --------------------------------
    setLocation(x,y);
    // Location and size are set after pack, so they override the size pack computed.
    setSize(width,height);
    setVisible(true);

    addComponentListener(this); // Rectangle verändert
    // Line heights need a Graphics, so they are set only now that the frame is visible.
    AlmPanelAct.setLineSize();
    AlmPanelHist.setLineSize(); // Jetzt sind wir sichtbar größenänderung und jetzt können wir die Dimesions lesen
    tabs.doLayout();
    }

  // Liste mit Alarmen im AlarmWindow löschen
  // ============================================
  public void clearAlarmList()
    {
    // Locks the vector during removal; unlike clearHistList, it leaves countAl and the display
    // unchanged.
    synchronized(AlmPanelAct.vectAl)
      {
      AlmPanelAct.vectAl.removeAllElements();
      }
    }

  // Window wurde vollständig geschlossen
  // ============================================
  public void clearAll()
    {
	// The close response is sent first, while threadAl is still set; the following steps drop the
	// references held by applet and thread, and closeThreadFrame still receives the thread before
	// the window's own reference is cleared.
	threadAl.sendAlmResponce(T_ALMW_EV_CLOSE,id," ", 0, 0, 0,0);	// Responce Typ 0
    closeAlmWin();
    applet.alarmWin = null;
    threadAl.alarmWinT=null;
    clearAlarmList();
    clearHistList();

    applet.closeThreadFrame(threadAl);
    threadAl=null;
    }

  // Liste mit Alarmen im AlarmWindow löschen
  // ============================================
  public void clearHistList()
    {
    synchronized(AlmPanelHist.vectAl)
      {
      AlmPanelHist.vectAl.removeAllElements();
      }
    // Resetting countAl drops the history panel's preferred height to zero before the repaint.
    AlmPanelHist.countAl=0;
    AlmPanelHist.repaint();
    }


  // Dialogfenster Schliessen
  // ============================================
  public void closeAlmWin()
    {
    setVisible(false);
    dispose();
    }

  public void componentShown(ComponentEvent ce)
  {
  }

  public void componentHidden(ComponentEvent ce) {}

  // Hier bauen wir die Tabsize wieder auf
  // ==================================================================================
  public void SetNewTabSize()
    {
    Dimension nSize = getSize();

    width=nSize.width;
    height=nSize.height;

    // Adds 4 px to the header height, more than the constructor reserved.
    tabOffV = hdrAct.getPreferredSize().height + 4;

    // So schrupst sich der Tab auf
    tabs.setNewSize(width-tabOffH,height-tabOffV);

    // Das Panel wird 4 kleiner als der TAB gesetzt
    aktAlmTab.setSize(width-tabOffH-4,height-tabOffV-tabs.getTabHeight());
    // The sub-panels are 4 px narrower than the tabs and shorter by the height of the tab row.
    histAlmTab.setSize(width-tabOffH-4,height-tabOffV-tabs.getTabHeight());

    aktAlmTab.doLayout();
    histAlmTab.doLayout();
    tabs.doLayout();
  }


  public void componentResized(ComponentEvent ce)
    {
    // A resize only redoes the layout; the position is recorded on moves.
    sendNewPositionToServer(false);
    }


  public PromosAlarmWinHeader getHeader()
    {
    return hdrAct;
    }

  public void componentMoved(ComponentEvent ce)
    {
    sendNewPositionToServer(true);
    }

  // Verschoben: Position merken, sonst Tabgrösse neu aufbauen
  public void	sendNewPositionToServer(boolean cMv)
    {
    // getLocationOnScreen throws IllegalComponentStateException when the frame is not showing, so
    // both branches are skipped then.
    if(!isShowing()) return;
    // Nothing is sent from here: a move stores x and y for later responses, and any other call
    // rebuilds the tab sizes.
    if(cMv)
      {
      Point currLoc=getLocationOnScreen();
      x = currLoc.x;
      y = currLoc.y;
      }
    else
      {
      SetNewTabSize();
      }
    }
  }
