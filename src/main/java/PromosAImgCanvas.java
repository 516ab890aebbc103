import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Image component of the alarm applet; can report mouse actions over the image to the server.
 */
public class PromosAImgCanvas extends Component
{

  protected PromosAlarmApplet applet;
  protected ImageObserver observer;
  protected int id;
  protected int x;
  protected int y;
  protected int width;
  protected int height;
  
  double angle = 0.0;
  double radiansPerDegree = Math.PI / 180.0;
   

	public Image imageOffscr = null;
	public static final int ORIGINAL = 1;
	public static final int CENTER = 2;
	public static final int FULL = 3;
    private MediaTracker tracker = null;
	public Image image = null;
	private int alignment = CENTER;
        private boolean bTrackMouse = true;
		private boolean bDbgDisplErr = true;

	private void trackImage(Image image)
	{
		this.image = image;
		tracker = new MediaTracker(this);
		tracker.addImage (this.image, 0);
		try 
		{
			tracker.waitForAll();
		}
		catch (InterruptedException e)
		{
			System.err.println("Image loading interrupted: " + e);
		}
	}

  
  
	public void draw(Graphics dc)
	{
	     paint(dc);	
	}

  /**
   * Constructor.
   *
   * @param image_name name of image
   * @param aln alignment of the image
   * @param pa applet - inform application if mouse was pushed over the image
   */
  public PromosAImgCanvas (String image_name, int aln, PromosAlarmApplet pa)
  {
	super();
	trackImage(getToolkit().getImage (image_name));
	InitImg (aln, pa);
  }

 
  /**
   * Constructor - used if image is loaded via URL.
   *
   * @param url URL of image
   * @param aln alignment of the image
   * @param pa applet - inform application if mouse was pushed over the image
   */
  public PromosAImgCanvas (URL url, int aln, PromosAlarmApplet pa)
  {
	super();
	trackImage(getToolkit().getImage (url));
	InitImg (aln, pa);
  }
  
 public PromosAImgCanvas (int id, DataInputStream dataIn, PromosAlarmApplet pa)
  {
    super();

    this.id = id;
    observer = pa;
    applet = pa;

    // prevent runtime errors when image does not exist
    try
    {
       readImage(dataIn);
    } 
    catch (Exception e) {
       e.printStackTrace();
    }
      
    bTrackMouse = true;                // Track it
  }

	// ------------------------ paint ----------------------------
	public void paint(Graphics dc)
	{
		if (tracker == null || (tracker.statusAll(false) & MediaTracker.ERRORED) != 0)
		{
		if( bDbgDisplErr  )                   // report the error only once
		  {
		     bDbgDisplErr = false;                     
	       System.out.println("==> ERR image paint: " + image);     // debug only
		  }
			dc.setColor (Color.red);
			dc.fillRect (x, y, width, height);
			dc.setColor (Color.black);
			dc.drawLine (x, y, x+width, y+height);
			dc.drawLine (x+width, y, x, y+height);
		} else
		{
            // Display with size
            	dc.drawImage(image,x,y,width,height,observer);
		}
	}

  /**
   * Initialise image position and alignment.
   *
   * @param aln alignment of the image
   * @param pa applet - inform application if mouse was pushed over the image
   */
  public void InitImg (int aln, PromosAlarmApplet pa)
  {
    
    observer = pa;
    applet = pa;

    x = Math.max ((getSize().width - image.getWidth(this)) / 2, 0);
    y = Math.max ((getSize().height - image.getHeight(this)) / 2, 0);

    alignment = aln;

    bTrackMouse = false;
  }
  
  /**
   * Read image from datainput stream.
   *
   * @param dataIn reference to DataInputStream stream
   */
  public void readImage (DataInputStream dataIn) throws IOException
  {
    int i, size;
    String imgName;

    // Read in x inx and size
    x = dataIn.readShort();
    y = dataIn.readShort();
    
    // The stream holds the right and bottom edges; width and height are relative to x and y
    width = dataIn.readUnsignedShort() - x;
    height = dataIn.readUnsignedShort() - y;

    // transparency value is ignored
    dataIn.readUnsignedShort();                            

    // Read in file name
    size = dataIn.readUnsignedByte();
    byte[] buff = new byte[size];
    i = size; 

	dataIn.readFully(buff);
	imgName = new String(buff);
    
    if ( size != i)
    {
      System.out.println("==> ERR Icon: " + imgName + "   Size: " + size);
    }
   
    // Prepare to read in image. Subsequent calls to the MediaTracker
    // waitForAll method will cause a GIF image to load asynchronously
    // from the server

    this.image = applet.getImage (applet.getDocumentBase(), imgName);
    	
    //
    // Store Tracker Reference in tracker - May consume time
    //
    trackImage(this.image);
  }
  
  /**
   * If mouse has been moved over this icon, send this information to the server.
   * 
   * @param aThread thread of communication with current server
   * @param action specification of mouse action
   * @param mx x position of mouse
   * @param my y position of mouse
   */
  public void mouse(PromosAlarmThread aThread, int action, int mx, int my)
  {
    if (bTrackMouse)
    {
      if ((mx >= x) && (mx <= x + width) &&
          (my >= y) && (my <= y + height))
      {
        aThread.sendMouseA(id, action);            
      }
    }
  }

  /**
    * Get preferred icon size
    */
  public Dimension getPreferredSize()
  {
    return new Dimension (width, height);
  }
  
}
