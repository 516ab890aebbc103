import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.Socket;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This is the Top Level Applet
 */

public class PromosAlarmApplet extends Applet 
                              implements MouseListener, KeyListener
{
  private int height, width;
  private Image img;
  private Graphics dc;
  
  public PromosAlarmThread threadA;
  public int parentid =0;
  public int versionPweb = 14;
  public int versPwebMinor = 0;
  public int versPwebMajor = 130;

   public PromosAlarmWindow alarmWin;


  

  public PromosAlarmApplet(){ }
  
  
	public int port;
	public String clientIP;

	/**
	 * Integer parameter from the applet tag, with a default if it is missing.
	 * @param str parameter name
	 * @param def default value
	 */
	public int getParmHTM(String str,String def)
	{
		String tmps = getParameter(str);
		if (tmps == null)
		{
			tmps = def;
		}
		return(Integer.parseInt(tmps));
	}


  /**
   * Update screen during server processing.
   * @param g reference to graphics object
   */
  public void update (Graphics g) 
  { 
    paint(g);
  }
  
  /**
   * Clear the alarm window and close the communication thread.
   */
  public void stop()
  {

	 if (alarmWin != null)
       {
          alarmWin.clearAll();
       }
	  closeThreadFrame (threadA);
  } 
  
  /**
   * Mouse event processing - ignored.
   */
  public void mouseClicked(MouseEvent me) {}
  public void mousePressed(MouseEvent me) {}
  public void mouseReleased(MouseEvent me) {}
  
  /**
   * Pass over key descriptions to the server
   * (2 = typed, 0 = pressed, 1 = released)
   */
  public void keyTyped(KeyEvent ke)
  {
    threadA.sendKeyA(2, ke.getKeyChar(), ke.getModifiers(), ke.getKeyCode());
  }
  public void keyPressed(KeyEvent ke) 
  {
    threadA.sendKeyA(0, ke.getKeyChar(), ke.getModifiers(), ke.getKeyCode());
  }
  public void keyReleased(KeyEvent ke) 
  {
    threadA.sendKeyA(1, ke.getKeyChar(), ke.getModifiers(), ke.getKeyCode());
  }

  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  
  /**
   * Connect to the server and start the communication thread.
   */
  
  public void start()
  {
	try
	{
		port = getParmHTM("port","80");
		URL urlh = getCodeBase();    
		clientIP = getParameter("clientIP");
	
		if (clientIP == null)
		{
			clientIP = ""; 
		}
	
		String HostITM = clientIP;

		if ( HostITM.equals(""))      //Fall Through Default to Host URL
		{
			HostITM = urlh.getHost();
		}
    
		// Read PWeb version parameters
		versionPweb = getParmHTM("versionWeb","13");
		versPwebMajor = getParmHTM("versionMajor","130");
		versPwebMinor = getParmHTM("versionMinor","0");



  	System.out.println(
      "  port=" + port +
      ", url=" + urlh 
      + ", Host=" + HostITM
    );
	
    	System.out.println(
      "  PwebVersMaj=" + versPwebMajor +
      ", PwebVersMin=" + versPwebMinor +
	   ", versionPweb=" + versionPweb
    );
	
	
		Socket tmpSocket = new Socket(HostITM,port);  // Open connection to HostITM
		threadA = new PromosAlarmThread(this, tmpSocket, "ALARM", this); //Spawn Thread
    
		// Applet type from the "appl" parameter

		String elemType = getParameter("appl");

		if ( "alarm".equals(elemType) )
		{
			int levelzero=0;             // Is a Top Level Window
			alarmWin = new PromosAlarmWindow(this,threadA,0,levelzero); //Create Window
			threadA.alarmWinT = alarmWin;
		}

		else if ( "prot".equals(elemType) )
		{
			alarmWin = null;

		}
			
		threadA.start();
			
	    } // try

		catch (Exception e)
		{
	  		e.printStackTrace();
		}  // catch

	}
  
	public void closeThreadFrame (PromosAlarmThread tm)
	{
		try
		{
		tm.sendCloseThreadA();        // Close Parent Kids First Via TCPIP
		Thread.sleep(100);

		tm.cleanThread();           // Our thread
    	}catch(Exception z){}
	}
   
	public String nextTok(StringTokenizer stok)
	{
		String str = "";
		try
		{
			str = stok.nextToken();
		}
		catch(NoSuchElementException ignore) { }
		str=str.trim();
		return(str);

	}

  public void init ()
  {
	Dimension pdim;
  
	parentid = getParmHTM("parentid","0");

	System.out.println("=>PromosAlarmApplet init() parentid=" + parentid);
      
	pdim   = this.getSize();

	height = pdim.height;
	width  = pdim.width;

	alarmWin = null;
    
	setBackground(Color.lightGray);
    
	addMouseListener(this);
	addKeyListener(this);
  }
  
}
