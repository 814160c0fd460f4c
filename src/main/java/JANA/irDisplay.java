package JANA;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ResourceBundle;

/**
 * Canvas for the whole impulse response: a cached grid background image plus a trace in traceColor
 * that is redrawn into the Trace image on every paint.
 */
public class irDisplay extends Canvas
{
int oldsize=0;

	public void forceNewBackground()
	{
	// The flag makes the next paint rebuild the background, and that rebuild also sets
	// needPhaseRepaint so the magnifier rebuilds its own.
	Main.hugo.Setting.needRepaint=true;
	repaint();
	}

    /**
     * Calls paint directly and skips AWT's default clearing, since paint covers the whole area
     * with the Trace image.
     */
    @Override
	public void update(Graphics g)
	{
	paint(g);
	}

	public void setColors(Color bkg,Color trace)
	{
	bkgColor=bkg;
	traceColor=trace;
  	forceNewBackground();
	}

	public void irDisplay()
	{
	createBufferStrategy(2);
	}

	Image Trace;
	Image BackGround;

	Color traceColor=Color.YELLOW;
	Color bkgColor=Color.decode("-9783297");

	int altW;
	int altH;

    int x[];
    int y[];

	Font smallFont=new Font("Arial", Font.PLAIN, 10);

	public void fillirDisplayBackGround( Graphics2D g, int iRadius, Color Bkgcol,  Color Tracecol)
	{
	// The Background is composed like this:
	// A colored background
	// A gray center line
	// Some gray vertical divisions
	// Some gray horizontal divisions
	// Time labels and the markers
	try
	{
	Graphics2D gc=(Graphics2D) g.create();

    gc.setColor(Bkgcol);
	
	int w=getSize().width-1;
	int h=getSize().height-1;
	int my=Math.round((h)/2);


	gc.fillRect(0,0,w,h);

	gc.setColor(Color.LIGHT_GRAY);

	gc.drawLine(0,my,w,my);
	for (int i=1;i<12;i++)
	  {gc.drawLine((int) Math.round(i*w/12.0),0,(int) Math.round(i*w/12.0),h);}

	for (int i=1;i<8;i++)
	  {gc.drawLine(0,(int) Math.round(i*h/8.0),w,(int) Math.round(i*h/8.0));}

	gc.setFont(smallFont);

    FontMetrics sizer = gc.getFontMetrics();

	gc.setColor(Color.BLUE);

	String tValue;


	for (int i=1;i<12;i++)
	  {
        // To let start at Center offsets must be corrected
        if (Main.hugo.Setting.isUseCenter())
        {
            // Label i is the time of gridline i relative to the center, rounded to 0.1 ms. With
            // IRSize 48000 and rate 48000, i=1 gives -5*1000/12 = -416.7ms.
            tValue = Math.round((i - 6) * Main.hugo.Setting.getIRSize()*1000.0/(Main.hugo.Setting.getSamplerate()*12) * 10.0)/10.0 + "ms";
        } else
        {
           tValue= Math.round(i*Main.hugo.Setting.getIRSize()*1000.0/(Main.hugo.Setting.getSamplerate()*12)*10.0)/10.0 + "ms";
        }
	  // The label is centred on its gridline, with its baseline one pixel above the bottom edge.
	  gc.drawString(tValue,(int) Math.round(i*w/12.0)-sizer.stringWidth(tValue)/2,h-1);
	  }


    int cuPos=Main.hugo.Setting.getIRSize();
	int delay=Main.hugo.Setting.getDelay();
	// The markers get the full IR length and offset 0, because this view spans every sample.
	Main.hugo.Setting.marker1.drawIt( gc, getWidth(),  getHeight(), cuPos,delay, 0);
	Main.hugo.Setting.marker2.drawIt( gc, getWidth(),  getHeight(), cuPos,delay, 0);
	Main.hugo.Setting.marker3.drawIt( gc, getWidth(),  getHeight(), cuPos,delay, 0);
	Main.hugo.Setting.marker4.drawIt( gc, getWidth(),  getHeight(), cuPos,delay, 0);
	gc.dispose();

	}
	catch(Exception e)
	{System.out.println("fill IR Background " + e.getMessage());}
	}

	private void renderTrace(Graphics2D g)
	{

	int x0=0;
	int xi;
	int lastStep=0; // will be used in error message
	int valuepos=0;
	double my=getSize().height/2d; // the translation value for the zero line y axis
	double Ymult=getSize().height/2.2d; // the multiplicator for the y axis
	Rectangle bounds=getBounds();
	try
	{
	Main.hugo.Setting.PeakInfo.reset();

    if(oldsize!=Main.hugo.Setting.getIRSize())
    {
    x=new int[Main.hugo.Setting.getIRSize()];
    y=new int[Main.hugo.Setting.getIRSize()];
    }

	// We clip the graphics object according to the actual size
	// this is done first
	Graphics2D gc=(Graphics2D) g.create(0,0,bounds.width-1,bounds.height-1);

	gc.drawImage(BackGround,0,0,this);

	// Pixels per sample. With width 600 and IRSize 48000 this is 0.0125, so many samples share one
	// pixel column.
	double xmult=(double) bounds.width/Main.hugo.Setting.getIRSize();

	// The position of the cursor is drawn as a line

	valuepos=0;

	int hpeak=-1;
	int hipeak=-1;
	double lastCent=0;
	int lastCentPos=-1; // sample index of lastCent
	double maxLastCent=0;

	// Holding the lock on irResult keeps other code that locks it from changing the array during
	// the pass.
	synchronized(Main.hugo.IRC.irResult){
	for (int j=0; j < Main.hugo.Setting.getIRSize();j++)
	{
	xi=(int) Math.round(xmult*j);

	if (j==Main.hugo.Setting.getCuPos())
	{
	// we have reached the cursor position
    gc.setColor(Color.WHITE);
	gc.setStroke(Main.hugo.Setting.Dicke1);
	// lastStep holds the sample index while the cursor line is drawn, so the error message shows
	// it; -2 means that step finished.
	lastStep=j;
    gc.drawLine(x0,0,x0,bounds.height-1);
	lastStep=-2;

    if (Main.hugo.Setting.isUseCenter())
    {
	// (CuPos - IRSize/2) samples converted to ms with three decimals. With CuPos 24048, IRSize
	// 48000 and rate 48000 this is 1.0ms.
	Main.hugo.MasterDisplay.showStatusText("Cursor: " + Math.round((Main.hugo.Setting.getCuPos() - Main.hugo.Setting.getIRSize() / 2) * 1000000.0d / Main.hugo.Setting.getSamplerate()) / 1000.0 + "ms, Value: " + Math.round(Main.hugo.IRC.irResult[j]*1000d)/10d + "%");

    }
    else
    {
	Main.hugo.MasterDisplay.showStatusText("Cursor: " + Math.round(Main.hugo.Setting.getCuPos() * 1000000.0d / Main.hugo.Setting.getSamplerate()) / 1000.0 + "ms, Value: " + Math.round(Main.hugo.IRC.irResult[j]*1000d)/10d + "%");
    }

	}



	//// draw the trace
	//// pcm value
		if (x0 < xi)
		{
		  x[valuepos]=x0;
		  // Tracks the largest emitted column value. hpeak is its pixel x and hipeak its sample
		  // index.
		  if (Math.abs(lastCent) > Math.abs(maxLastCent)) {
		    maxLastCent=lastCent;
		    hpeak=x0;
		    hipeak=lastCentPos;
		  }
		  x0=(int) Math.round(xmult*(j));
          // The point for the finished column uses lastCent, the largest magnitude in that column.
          // Ymult is height/2.2, so a value of 1 reaches about 91% of the half height.
          y[valuepos] = (int)Math.round(my - lastCent * Ymult);
		  lastCent=Main.hugo.IRC.irResult[j];
		  lastCentPos=j;
		  valuepos++;

		}
		else
		{
		  // While samples fall into the same column, only the one with the largest magnitude is
		  // kept, so short peaks survive the reduction.
		  if (Math.abs(Main.hugo.IRC.irResult[j]) > Math.abs(lastCent))
		  {lastCent=Main.hugo.IRC.irResult[j];
		  lastCentPos=j;}
		}

	}

	}

    Main.hugo.Setting.PeakInfo.setPeak(maxLastCent,hipeak,hpeak);

    /// draw the peak line
    Main.hugo.Setting.PeakInfo.drawIt(gc,getSize().height,Color.GRAY);
    if(Main.hugo.Setting.PeakInfo.getPos()>-1)
      {
        if (Main.hugo.Setting.isUseCenter())
        {
	  Main.hugo.MasterDisplay.setPeakLabel("Peak at: " + Math.round((Main.hugo.Setting.PeakInfo.getPos() - Main.hugo.Setting.getIRSize() / 2) * 1000000.0d / Main.hugo.Setting.getSamplerate()) / 1000.0 + "ms.");
        }
        else
	{Main.hugo.MasterDisplay.setPeakLabel(ResourceBundle.getBundle("JANA/janaProp").getString("lPeakAt") + ": " + Math.round(Main.hugo.Setting.PeakInfo.getPos() * 1000000.0d / Main.hugo.Setting.getSamplerate()) / 1000.0 + "ms.");}
      }

    gc.setStroke(Main.hugo.Setting.Dicke2);
	gc.setColor(traceColor);
	gc.drawPolyline(x,y,valuepos);

	gc.dispose();
	}
	catch(Exception x)
	{System.out.println("Render IRTrace " + x.getLocalizedMessage() + " " + lastStep);}
	}

      
	@Override
	public void paint(Graphics g)
	{
	if ((BackGround==null)||
	   (getSize().width!=altW)||(getSize().height!=altH)||Main.hugo.Setting.needRepaint)
	{
	Main.hugo.Setting.needRepaint=false;
	// Tells the magnifier to rebuild its background too.
	Main.hugo.Setting.needPhaseRepaint=true;

	altH=getSize().height;
	altW=getSize().width;

	BackGround=createImage(altW,altH);
	Graphics2D cg=(Graphics2D) BackGround.getGraphics();
	fillirDisplayBackGround(cg,5,bkgColor,Color.LIGHT_GRAY);
	cg.dispose();

	Trace=createImage(altW,altH);
	}

	// The trace is drawn offscreen and copied in one step, so a half-drawn frame is never shown.
	Graphics2D g2=(Graphics2D) Trace.getGraphics();
	renderTrace(g2);

	g.drawImage(Trace,0,0,null);
	g2.dispose();
	}

}
