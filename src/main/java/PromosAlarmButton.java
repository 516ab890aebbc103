import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Button of the alarm window header; key presses move the cursor in the active alarm panel.
 */
class PromosAlarmButton extends Button
{
  
  PromosAlarmWinHeader hdr;
  
  public PromosAlarmButton (PromosAlarmWinHeader ph, String str)
  {
      super(str);
      hdr = ph;
      addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e)
        {
          hdr.windowA.AlmPanelAct.cursorUpDown(e);
        }
      });
  }
 
}
