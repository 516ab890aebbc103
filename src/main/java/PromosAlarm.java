/*
 * Holds one alarm's fields, filled either from constructor arguments or decoded from the server
 * stream by readShape. readShape reads a status byte and a length-prefixed, '|'-separated string,
 * and fills the fields. It then appends the alarm to the active or history panel of the applet's
 * alarm window, chosen by whether the status byte is 99. Finally it repaints that panel if the new
 * count falls between the panel's top and bottom lines.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A single alarm entry shown in the active or history alarm panel.
 */

public class PromosAlarm 
{
  
  protected int id;
  protected PromosAlarmApplet applet;
   
  final static Color[] colors = 
  {
	new Color(   0,   0,   0),
	new Color( 255,   0,   0),
	new Color(   0,   0, 255),
	new Color( 128,   0,   0)
  };
  
  protected String status;
  protected int istatus;
  protected String priority;
  protected String text;
  protected String DMSname;
  protected String statMsg;



  /**
   * Create alarm.
   * 
   * @param pa applet
   * @param alarm_id alarm id
   */
  public PromosAlarm (PromosAlarmApplet pa, int alarm_id)
  {
  	applet = pa;
  	id     = alarm_id;
  }

  public PromosAlarm (PromosAlarmApplet pa, int id, int level, int status, int prio, String text)
  {
  	applet = pa;
  	this.id = id;
  	istatus = status;
		priority = String.valueOf(prio);
  	this.text = text;
  }
  
  public Color getColor()
  {
	// Modulo keeps any non-negative status inside the four colors: status 5 gives index 1 (red),
	// and history entries, reset to 0, draw black.
	return(colors[istatus % colors.length]);
  }

	public String getPriority(){return(String.valueOf(priority));}

	public String getMsg(){return(statMsg);}
  public String getStatus(){return(status);}
	public String getDMSname(){ return(DMSname);}
	public String getText(){return(text);}

	public void readShape(DataInputStream dataIn) throws IOException
  {
    String aName;
	PromosAlarmWinPanel tmpPanel;
    int size;

 		istatus = dataIn.readUnsignedByte();
  	// The length is an unsigned two-byte value, so the text can hold 0 to 65535 bytes.
  	size = dataIn.readUnsignedShort();

	byte[] buff = new byte[size];
	dataIn.readFully(buff);
	aName = new String(buff);

	if(istatus != 99)      // 99 marks a history entry

	{                      //Active Alarms, Decode
			StringTokenizer stok = new StringTokenizer(aName, "|");
			// nextTok returns an empty string once tokens run out, so a short record leaves its
			// trailing fields empty instead of throwing.
			text = applet.nextTok(stok);
			status = applet.nextTok(stok);
			priority = applet.nextTok(stok);
			DMSname = applet.nextTok(stok);
			statMsg = applet.nextTok(stok);
			applet.alarmWin.hdrAct.initLabels(statMsg);
			tmpPanel = applet.alarmWin.AlmPanelAct;
	}
	else
	{                          //Alarm History, Decode
			StringTokenizer stok = new StringTokenizer(aName, "|");
			text = applet.nextTok(stok);
			statMsg = applet.nextTok(stok);
			applet.alarmWin.hdrHist.initLabels(statMsg);
			istatus = 0;
			tmpPanel = applet.alarmWin.AlmPanelHist;
	}
  
  
  
	tmpPanel.vectAl.addElement(this);

	 if (tmpPanel.currLine == -1)
    tmpPanel.currLine = 0;
		
	tmpPanel.countAl = tmpPanel.vectAl.size();

	// With topLine 0 and botLine 20, adding a fifth alarm gives countAl 5, so the panel is
	// repainted.
	if( (tmpPanel.countAl >= tmpPanel.topLine) && (tmpPanel.countAl <= tmpPanel.botLine) ) 
	{
			tmpPanel.getPreferredSize();
    	Graphics dc = tmpPanel.getGraphics();      // get Graphics to draw into
      tmpPanel.update(dc);
      dc.dispose();    // Release graphic space
	 	}     

  }


}
