/*
 * Tab control of the alarm window: a row of tab titles at the top and, below it inside the
 * border, the panel of the tab that is shown. A mouse press on a title shows that tab's panel and
 * hides the others; the first tab added shows first.
 */
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class PromosATabs extends Panel
  {
  protected int border;
  protected int currTab=0;
  protected Vector titles=new Vector(); // Tab-Titel
  protected Vector panels=new Vector(); // Paneele der Tabs

  public PromosATabs(int x, int y, int width, int height, int border)
    {
    super(null);
    this.border=border;
    setBounds(x,y,width,height);
    addMouseListener(new MouseAdapter()
      {
      public void mousePressed(MouseEvent me) { selectTab(me.getX(), me.getY()); }
      });
    }

  public void addTab(String title, Panel panel)
    {
    titles.addElement(title);
    panels.addElement(panel);
    panel.setVisible(panels.size()-1 == currTab);
    add(panel);
    }

  public void setNewSize(int width, int height)
    {
    setSize(width,height);
    }

  // Height of the title row
  public int getTabHeight()
    {
    return getFontMetrics(getFont()).getHeight()+2*border+4;
    }

  // Width of one title: the text and 8 pixels each side
  protected int titleWidth(FontMetrics fm, int i)
    {
    return fm.stringWidth((String)titles.elementAt(i))+16;
    }

  // Show the tab under the mouse, hide the others
  // ============================================
  protected void selectTab(int mx, int my)
    {
    if(my > getTabHeight()) return;
    FontMetrics fm=getFontMetrics(getFont());
    int tx=border;
    for(int i=0;i<titles.size();i++)
      {
      tx+=titleWidth(fm,i);
      if(mx < tx)
        {
        currTab=i;
        for(int j=0;j<panels.size();j++)
          ((Panel)panels.elementAt(j)).setVisible(j == i);
        doLayout();
        repaint();
        return;
        }
      }
    }

  // Shown panel fills the area below the titles, inside the border
  public void doLayout()
    {
    int tH=getTabHeight();
    Dimension d=getSize();
    for(int i=0;i<panels.size();i++)
      ((Panel)panels.elementAt(i)).setBounds(border,tH,d.width-2*border,d.height-tH-border);
    if(currTab < panels.size())
      ((Panel)panels.elementAt(currTab)).validate();
    }

  public void paint(Graphics g)
    {
    FontMetrics fm=g.getFontMetrics();
    int tH=getTabHeight(), tx=border;
    for(int i=0;i<titles.size();i++)
      {
      int tw=titleWidth(fm,i);
      g.setColor(i == currTab ? SystemColor.controlHighlight : SystemColor.control);
      g.fillRect(tx,border,tw,tH-border);
      g.setColor(SystemColor.controlDkShadow);
      g.drawRect(tx,border,tw,tH-border);
      g.drawString((String)titles.elementAt(i),tx+8,border+2+fm.getAscent());
      tx+=tw;
      }
    }
  }
