/*
 * Draws a magnified window of the impulse response, either a band around the middle of the
 * response or a short stretch around the cursor. paint rebuilds the grid background when the
 * canvas size changes or the shared needPhaseRepaint flag is set. Building the background also
 * computes lBorder and rBorder, which renderTrace then reads, so the background must exist before
 * the first trace. renderTrace copies the background into the Trace image, draws the cursor and
 * peak lines when they fall inside the window, and reduces the samples to one point per pixel
 * column.
 */
package JANA;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

public class irLupe extends Canvas
{


  /**
   * This canvas's paint checks needPhaseRepaint rather than needRepaint; irDisplay.paint sets
   * needPhaseRepaint when it consumes needRepaint.
   */
  public void forceNewBackground()
  {
    Main.hugo.Setting.needRepaint=true;
    repaint();
  }

    @Override
  public void update(Graphics g)
  {
    // Skipping the default clear lets the finished off-screen image replace the old frame
    // directly.
    paint(g);
  }

  public void setColors(Color bkg,Color trace)
  {
    bkgColor=bkg;
    traceColor=trace;
    forceNewBackground();
  }

  public void irLupe()
  {
   createBufferStrategy(2);
  }

  Image Trace;
  Image BackGround;

  Color traceColor=Color.YELLOW;
  Color bkgColor=Color.decode("-9783297");

  int altW;
  int altH;

  Font smallFont=new Font("Arial", Font.PLAIN, 10);
  int lBorder;
  int rBorder;
  public void fillirDisplayBackGround( Graphics2D g, int iRadius, Color Bkgcol,  Color Tracecol) {
    // The Background is composed like this:
    // A colored background
    // A gray center line
    // Some gray vertical divisions
    // Some gray horizontal divisions
    // Time labels and the markers
    try {
      Graphics2D gc = (Graphics2D) g.create();

      gc.setColor(Bkgcol);

      int w = getSize().width - 1;
      int h = getSize().height - 1;
      int my = Math.round((h) / 2);
      gc.fillRect(0, 0, w, h);

      gc.setColor(Color.LIGHT_GRAY);

      gc.drawLine(0, my, w, my);
      for (int i = 1; i < 12; i++) {
        gc.drawLine( (int) Math.round(i * w / 12.0), 0, (int) Math.round(i * w / 12.0), h);
      }
      for (int i = 1; i < 8; i++) {
        gc.drawLine(0, (int) Math.round(i * h / 8.0), w, (int) Math.round(i * h / 8.0));
      }

      gc.setFont(smallFont);

      FontMetrics sizer = gc.getFontMetrics();
      gc.setColor(Color.BLUE);

      String tValue;

      int j=0;

      int margin;

      if (Main.hugo.Setting.isUseCenter())
      {


        // Center mode spans IRSize/10 samples starting at 45% of IRSize, e.g. IRSize 48000 gives
        // lBorder 21600 and rBorder 26400.
        j= (int) Math.round(0.45*Main.hugo.Setting.getIRSize());
        margin= Main.hugo.Setting.getIRSize()/10;
        lBorder=j;
        j=j+margin;
        rBorder=j;
        for (int i = 1; i < 12; i++)
        {
          // Offsets from the middle division, in ms to two decimals: margin 4800 at 48000 Hz and
          // i=7 gives 4800*10000/576000*10 = 833.3, rounded to 833, shown as 8.33ms, which is 400
          // samples.
          tValue = Math.round((i - 6) * margin * 10000.0 / (Main.hugo.Setting.getSamplerate() * 12) * 10d) / 100d + "ms";
          gc.drawString(tValue, (int) Math.round(i * w / 12.0) - sizer.stringWidth(tValue) / 2, h - 1);
        }
      }
      else
      {
          // Cursor mode spans IRSize/100 samples starting 0.5% of IRSize before the cursor,
          // clamped at sample 0, and shifted left if it would pass the last sample; IRSize 48000
          // with the cursor at 1000 gives 760 to 1240.
          j = (int) Math.round(Main.hugo.Setting.getCuPos() - (0.005*Main.hugo.Setting.getIRSize()));
          if (j<0) {j=0;}
          margin= Main.hugo.Setting.getIRSize()/100;
          lBorder=j;
          j=j+margin;
          if (j>=Main.hugo.Setting.getIRSize()) {j=Main.hugo.Setting.getIRSize()-1;lBorder=j-margin;}
          rBorder=j;
         for (int i=1;i<12;i++)
         {
           // Absolute time of each division, lBorder plus i twelfths of the window, in ms to one
           // decimal.
           tValue = Math.round((i * margin/12d+lBorder)*1000d/Main.hugo.Setting.getSamplerate() *10d)/10d + "ms";
           gc.drawString(tValue, (int) Math.round(i * w /12.0) - sizer.stringWidth(tValue) / 2, h - 1);
         }

      }

      // Markers get the window length and lBorder as offset, where irDisplay passes the full
      // IRSize and 0.
      int cuPos=margin;

      int delay=Main.hugo.Setting.getDelay();

      Main.hugo.Setting.marker1.drawIt(gc,getWidth(),getHeight(),cuPos,delay,lBorder);
      Main.hugo.Setting.marker2.drawIt(gc,getWidth(),getHeight(),cuPos,delay,lBorder);
      Main.hugo.Setting.marker3.drawIt(gc,getWidth(),getHeight(),cuPos,delay,lBorder);
      Main.hugo.Setting.marker4.drawIt(gc,getWidth(),getHeight(),cuPos,delay,lBorder);
      gc.dispose();
    }
    catch (Exception e) {
      System.out.println("fill IR Background " + e.getMessage());
    }
  }



  void renderTrace(Graphics2D g)
  {

    int x0=0;
    int xi;
    int lastStep=0; // will be used in error message
    int valuepos=0;
    double my=getSize().height/2d; // the translation value for the zero line y axis
    double ya; // y value to be drawn
    double Ymult=getSize().height/2.2d; // the multiplicator for the y axis
    Rectangle bounds=getBounds();

    try
    {

      // A window holds at most IRSize/10 samples and at most one point is stored per sample, so
      // these sizes hold in both modes.
      int[] xValues=new int[Main.hugo.Setting.getIRSize()/10];
      int[] yValues=new int[Main.hugo.Setting.getIRSize()/10];

      valuepos=0;

      double lastCent=0;


    // We clip the graphics object according to the actual size
    // this is done first
    Graphics2D gc=(Graphics2D) g.create(0,0,bounds.width-1,bounds.height-1);

    gc.drawImage(BackGround,0,0,null);
	double xmult;
    if (Main.hugo.Setting.isUseCenter())
    {
	  // Pixels per sample for a window of IRSize/10 samples. The else branch does the same for a
	  // window of IRSize/100.
	  xmult=bounds.width*10d/Main.hugo.Setting.getIRSize();
    }
    else
	{xmult=bounds.width*100d/Main.hugo.Setting.getIRSize();}

    // Holds the monitor of irResult for the whole scan, excluding other code synchronized on the
    // same array.
    synchronized (Main.hugo.IRC.irResult) {

      for (int j = lBorder; j < rBorder; j++)
      {
        xi = (int) Math.round(xmult * (j-lBorder));
          // Drawn only when the cursor falls inside the window, at x0, the last stored pixel
          // column; lastStep marks this step for the error message.
          if (j == Main.hugo.Setting.getCuPos())
          {
	  //// here we have the cursor pos
            gc.setColor(Color.WHITE);
            gc.setStroke(Main.hugo.Setting.Dicke1);
            lastStep = j;
            gc.drawLine(x0, 0, x0, bounds.height - 1);
            lastStep = -2;
	}

        if(Main.hugo.Setting.PeakInfo.enabled)
        {
          // The peak position comes from PeakInfo, which irDisplay's renderTrace fills.
          if (j==Main.hugo.Setting.PeakInfo.getPos()) {
            // here we have the peak pos
            gc.setColor(Color.GRAY);
            gc.setStroke(Main.hugo.Setting.Dicke1);
            gc.drawLine(x0, 0, x0, bounds.height - 1);
          }
        }



          // On reaching a new pixel column, the previous column is stored with the
          // largest-magnitude sample seen there; otherwise a larger sample replaces lastCent.
          if (x0 < xi)
          {
            xValues[valuepos] = x0;
	  //// y value can be calculated with the new translation value
	  ///// my-yc
          ya = my - lastCent * Ymult;
            yValues[valuepos] = (int) Math.round(ya);
            x0 = (int) Math.round(xmult * (j-lBorder));
	  /////// position of the latest valid datapoint
	  lastCent=Main.hugo.IRC.irResult[j];
            valuepos++;
          }
          else
          {
            if (Math.abs(Main.hugo.IRC.irResult[j]) > Math.abs(lastCent)) {
              lastCent = Main.hugo.IRC.irResult[j];
            }
          }
      }
    }

    gc.setStroke(Main.hugo.Setting.Dicke2);

    gc.setColor(traceColor);
    gc.drawPolyline(xValues,yValues,valuepos);
    gc.dispose();

    }
    catch(Exception x)
    {System.out.println("IR Lupe " + x + " " + lastStep);}
  }


  @Override
  public void paint(Graphics g)
  {
    if ((BackGround==null)|| (getSize().width!=altW)||(getSize().height!=altH)|| (Main.hugo.Setting.needPhaseRepaint)) {

      // Clearing the flag lets later paints reuse the cached background until the size or the flag
      // changes.
      Main.hugo.Setting.needPhaseRepaint=false;
      altH = getSize().height;
      altW = getSize().width;
      BackGround = createImage(altW, altH);
      Graphics2D cg = (Graphics2D) BackGround.getGraphics();
      fillirDisplayBackGround(cg, 5, bkgColor, Color.LIGHT_GRAY);
      cg.dispose();

      Trace = createImage(altW, altH);

    }

    Graphics2D g2 = (Graphics2D) Trace.getGraphics();


    // Uses the lBorder and rBorder set while building the background.
    renderTrace(g2);
    g.drawImage(Trace,0,0,null);
    g2.dispose();
  }

}
