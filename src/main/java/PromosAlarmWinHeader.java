/*
 * Builds the alarm window's header panel and turns its button clicks into messages sent through
 * the window's PromosAlarmThread. A top row holds the quit, filter, priority, All and close
 * buttons plus a message label. A second row holds column-title buttons whose set depends on
 * whether the panel heads the active list or the history list. The thread sets titles through
 * initLabels and text through setMsgLabel, and key presses on the panel go to the active alarm
 * panel's cursor handling.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

public class PromosAlarmWinHeader extends Panel implements ActionListener {
    /**
     * Subtype codes written as the second header byte; 0x4 to 0xA belong to the P1 to P5, All and
     * Filter Clear buttons.
     */
    public final int T_ALMW_EV_CLOSE = 0x0;
    public final int T_ALMW_EV_QUIT = 1;
    public final int T_ALMW_EV_P1 = 0x4;
    public final int T_ALMW_EV_P2 = 0x5;
    public final int T_ALMW_EV_P3 = 0x6;
    public final int T_ALMW_EV_P4 = 0x7;
    public final int T_ALMW_EV_P5 = 0x8;
    public final int T_ALMW_EV_ALL = 0x9;
    public final int T_ALMW_EV_FCLR = 0xA;

    protected PromosAlarmWindow windowA;
    protected PromosAlarmButton buttonX;
    protected PromosAlarmButton buttonQ;
    protected PromosAlarmButton butAlm;
    protected PromosAlarmButton butStat;
    protected PromosAlarmButton butPrio;
    protected PromosAlarmButton butDMS;
    protected PromosAlarmButton butLinNr;
    protected PromosAlarmButton butP1;
    protected PromosAlarmButton butP2;
    protected PromosAlarmButton butP3;
    protected PromosAlarmButton butP4;
    protected PromosAlarmButton butP5;
    protected PromosAlarmButton butAll;
    protected PromosAlarmButton butFilSet;
    protected PromosAlarmButton butFilClr;

    /**
     * True for the active alarm header and false for history; it picks the second-row buttons, how
     * many title tokens are used and the priority value sent.
     */
    protected boolean actAlm;
    /**
     * Shared constraints changed between addc calls; GridBagLayout copies them at each add, so a
     * change affects only components added afterwards.
     */
    private GridBagConstraints gbch;

    public  void addc(Component comp, int x, int y, int cx, int cy){
        gbch.gridx = x;
        gbch.gridy = y;
        gbch.gridwidth = cx;
        gbch.gridheight = cy;
        add(comp, gbch);
    }


/**
 * Splits the '|'-separated titles: the first token titles Alarme, and for the active header the
 * next three title Status, Prio and DMS-Name, e.g. "Alarm|State|P|Name". For history only the
 * first token is used and Status shows "Nr.".
 */
public void initLabels(String lab){
        StringTokenizer tokens = new StringTokenizer(lab, "|");
        String ms = windowA.applet.nextTok(tokens);
        butAlm.setLabel(ms);
        ms = windowA.applet.nextTok(tokens);
        if(actAlm){
            butStat.setLabel(ms);
            ms = windowA.applet.nextTok(tokens);
            butPrio.setLabel(ms);
            ms = windowA.applet.nextTok(tokens);
            butDMS.setLabel(ms);
        }else{
            butStat.setLabel("Nr.");
        }
}

  public PromosAlarmWinHeader(PromosAlarmWindow window, boolean _actAlm) {
        windowA = window;
        actAlm = _actAlm;
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent key) {
                windowA.AlmPanelAct.cursorUpDown(key);
            }
        });
        setBackground(SystemColor.controlHighlight);
        buttonX = new PromosAlarmButton(this, " X ");
        buttonQ = new PromosAlarmButton(this, " Q ");
        butP1 = new PromosAlarmButton(this, "P1");
        butP2 = new PromosAlarmButton(this, "P2");
        butP3 = new PromosAlarmButton(this, "P3");
        butP4 = new PromosAlarmButton(this, "P4");
        butP5 = new PromosAlarmButton(this, "P5");
        butAll = new PromosAlarmButton(this, "All");
        butFilClr = new PromosAlarmButton(this, "Filter Clear");
        butFilSet = new PromosAlarmButton(this, "Filter Set");

      gbch = new GridBagConstraints();
      GridBagLayout gbag = new GridBagLayout();
      setLayout(gbag);

     // top buttons
      gbch.ipadx = 0; gbch.ipady =0;
      // Insets switch between 4 and 0 so that Filter Set and Filter Clear touch, P1 through All
      // touch, and 4-pixel gaps separate these groups from each other and from Q and X.
      gbch.insets = new Insets(4, 4, 4, 4);// Spacing
      addc(buttonQ, 0, 0,1,1);
      gbch.insets.right = 0;// Spacing
      addc(butFilSet, 1, 0,1,1);
      gbch.insets.left = 0;gbch.insets.right = 4; // Spacing
      addc(butFilClr, 2, 0,1,1);
      gbch.insets.left = 4;gbch.insets.right = 0; // Spacing
      addc(butP1, 3, 0,1,1);
      gbch.insets.left = 0;
      addc(butP2, 4, 0,1,1);
      addc(butP3, 5, 0,1,1);
      addc(butP4, 6, 0,1,1);
      addc(butP5, 7, 0,1,1);
      gbch.insets.right = 4;
      addc(butAll, 8, 0,1,1);
      gbch.insets.left = 4;
      addc(buttonX, 9, 0,1,1);

      // Message label
      msgLabel = new Label("                                                                  ");
      addc(msgLabel, 10, 0, 25, 1);

      buttonX.addActionListener(this);
      buttonQ.addActionListener(this);
      butP1.addActionListener(this);
      butP2.addActionListener(this);
      butP3.addActionListener(this);
      butP4.addActionListener(this);
      butP5.addActionListener(this);
      butAll.addActionListener(this);
      butFilClr.addActionListener(this);
      butFilSet.addActionListener(this);

      gbch.insets = new Insets(0,0,0,0);
      gbch.fill = GridBagConstraints.HORIZONTAL;
      gbch.anchor = GridBagConstraints.CENTER;

     // table labels
      butAlm = new PromosAlarmButton(this,"Alarme");
      if( actAlm ){
          butLinNr = new PromosAlarmButton(this,"Nr.");
          butStat  = new PromosAlarmButton(this,"Status");
          butPrio  = new PromosAlarmButton(this,"Prio");
          butDMS  = new PromosAlarmButton(this,"DMS-Name");
          //row 1
          gbch.weightx = 0.0;  addc(butLinNr, 0, 1, 1, 1);
          gbch.weightx = 0.9;  addc(butAlm, 1, 1, 16, 1);
          gbch.weightx = 0.1;  addc(butStat,17, 1, 1, 1);
          gbch.weightx = 0.0;  addc(butPrio,18, 1, 1, 1);
          gbch.weightx = 0.5;  addc(butDMS, 19, 1, 1, 1);
      }else{

          butStat  = new PromosAlarmButton(this," ");
          gbch.weightx = 0.0;   addc(butStat, 0, 1, 1, 1);
          gbch.weightx = 0.9;   addc(butAlm, 1, 1, 16, 1);
          gbch.weightx = 0.1;
      }
  }

  /**
   * Each click first blanks the message label, then one branch handles it; priority is 1 for the
   * active header and 2 for history and is sent as the two-byte value.
   */
  public void actionPerformed(ActionEvent event) {
      setMsgLabel("      ");
      int priority = actAlm ? 1 : 2;
      Object source = event.getSource();
     // X clears the window locally without sending anything.
     if(source == buttonX) {
            windowA.clearAll(); return;
     }
     // Q sends the selected alarm's DMS name, or an empty name when nothing is selected, with the
     // window id and geometry.
     if(source == buttonQ ){
         PromosAlarm lAlarm = windowA.AlmPanelAct.getCurrAlarm();
         String DMSname = "";
         if(lAlarm != null) DMSname = lAlarm.getDMSname();
         windowA.threadAl.sendAlmResponce(T_ALMW_EV_QUIT, windowA.id, DMSname,
             windowA.x, windowA.y, windowA.width, windowA.height); return;
        }
     if(source == butP1 ){  windowA.threadAl.sendAlmRespPrio(T_ALMW_EV_P1, priority); return; }
     if(source == butP2 ) { windowA.threadAl.sendAlmRespPrio(T_ALMW_EV_P2, priority); return; }
     if(source == butP3 ) { windowA.threadAl.sendAlmRespPrio(T_ALMW_EV_P3, priority); return; }
     if(source == butP4 ) { windowA.threadAl.sendAlmRespPrio(T_ALMW_EV_P4, priority); return; }
     if(source == butP5 ) { windowA.threadAl.sendAlmRespPrio(T_ALMW_EV_P5, priority); return; }
     if(source == butAll ) { windowA.threadAl.sendAlmRespPrio(T_ALMW_EV_ALL, priority); return; }
     if(source == butFilClr ) { windowA.threadAl.sendAlmRespPrio(T_ALMW_EV_FCLR, priority); return; }
     // Filter Set alone uses the TYPE_EVE_CREFILDLG type, with subtype T_ALMW_EV_CLOSE, which is
     // 0.
     if(source == butFilSet ) { windowA.threadAl.sendAlmRespFil(T_ALMW_EV_CLOSE, priority); return; }
 }

  protected Label msgLabel;

  /**
   * The text is wrapped in double quotes, so an empty message still shows two quote marks.
   */
  public void setMsgLabel(String msg){
      msg = "\"" + msg + "\"";
      msgLabel.setText(msg);
  }
}
