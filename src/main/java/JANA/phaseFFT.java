/*
 * Draws a phase-versus-frequency plot on an AWT canvas with a logarithmic frequency axis. paint
 * caches a background image holding the grid, labels and four overlay traces. It rebuilds that
 * image only when it is missing, the canvas is resized, or the shared needPhaseRepaint flag is
 * set. Each paint copies the background into the Trace image, plots the phase points, main trace,
 * click marker and peak marker on top, then blits the result. Ranges, data and overlays are all
 * read from the shared settings, so changes there show on the next paint.
 */
package JANA;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * This class does the phase FFT Display
 */




public class phaseFFT extends Canvas {


  // Trace container Images
  Image Trace,BackGround;

  Color traceColor=Color.YELLOW,bkgColor=Color.decode("-9783297");

  // Image dimensions
  int 		altW,altH;
  double	altLow,altHigh;

  BasicStroke dick=new BasicStroke(2);
  BasicStroke duenn=new BasicStroke(1);

  Font FLabel=new Font("Arial", Font.PLAIN, 10);
  Font FName=new Font("Arial", Font.PLAIN, 15);

  /**
   *
   */
  public void forceNewBackground(){
    // This only sets the shared flag; paint does the actual rebuild.
    Main.hugo.Setting.needPhaseRepaint=true;
    repaint();
  }

  /**
   *
   * @param bkg
   * @param Display
   */
  public void setColors(Color bkg, Color Display){
      bkgColor=bkg;
      traceColor=Display;
      forceNewBackground();
  }

  /**
   * Enables double buffering
   */
  public void phaseFFT() {
    // A failure to create the two-buffer strategy is printed rather than thrown.
    try {createBufferStrategy(2);}
  catch (Exception e) {
      System.out.println("Buffer in Phase: "+e.getLocalizedMessage());
  }
  }


  /**
   * Draw a LogX Background and Peak Display
   *
   * @param g Graphics2D Context to draw to
   */
  public void fillDualFFTBackGround(Graphics2D g, int b,  Color bkg, Color lines){
    int id1=0, a=0,i,i0,y;
    try {
      Graphics2D g2=(Graphics2D)g.create();
      g2.setColor(bkg);

      int hR=getSize().width-1;
      int vR=getSize().height-1;

      // A frequency f maps to x = ln(f/low)*faktor, putting lowDisplay at 0 and highDisplay at the
      // width. For example, with low 20, high 20000 and width 600, faktor is about 86.9, and 632
      // maps near x = 300.
      double faktor=getSize().width/Math.log(Main.hugo.Setting.highDisplay/Main.hugo.Setting.lowDisplay);
      // With gap = range/4, faktor1 is height/8, and the seven lines sit at eighths with the thick
      // fourth one at mid-height.
      Main.hugo.Setting.gapDisplay=Main.hugo.Setting.rangeDisplay/4;
      double faktor1=getSize().height/(2*Main.hugo.Setting.rangeDisplay)*Main.hugo.Setting.gapDisplay;

      g2.fillRect(0, 0, hR, vR);

      // Draw Amp Lines
      id1=1;

      g2.setFont(FLabel);
      FontMetrics fm = g2.getFontMetrics();

      for (i=0;i<7;i++) {
        g2.setColor(Color.LIGHT_GRAY);
        if (i==3) g2.setStroke(dick);
          else g2.setStroke(duenn);
          g2.drawLine(0, (int)Math.round(((i+1)*faktor1)), hR, (int)Math.round(((i+1)*faktor1)));
      }

      // Draw Peak Lines
      id1=2;
      for (i=0; (i<Main.hugo.Setting.lineArray.length) &&
                (Math.abs(Main.hugo.Setting.lineArray[i])<Main.hugo.Setting.highDisplay);
           i++) {
          // The sign of an entry picks the stroke at |value|: positive is thin, negative is thick.
          // The loop stops at the first entry whose magnitude reaches highDisplay, and lines at or
          // beyond either edge are skipped.
          if (Main.hugo.Setting.lineArray[i]>0) {
            a=(int)Math.round(Math.log(Main.hugo.Setting.lineArray[i]/Main.hugo.Setting.lowDisplay)*faktor);
            g2.setStroke(duenn);
          } else {
            a=(int)Math.round(Math.log(-1*Main.hugo.Setting.lineArray[i]/Main.hugo.Setting.lowDisplay)*faktor);
            g2.setStroke(dick);
          }
          if ((a>0) & (a<hR)) {
            g2.setColor(Color.LIGHT_GRAY);
            g2.drawLine(a,0,a,vR);
          }
      }



      // From here, a tracks the right end of the last drawn label plus a 3 px gap.
      a=0;


    // Write Zahlen unter de Linie
      g2.setColor(Color.BLUE);
      for (i=0; (i<Main.hugo.Setting.lineArray.length) &&
                (Math.abs(Main.hugo.Setting.lineArray[i])<Main.hugo.Setting.highDisplay);
           i++) {

        i0=(int)Math.round(Math.log((Math.abs(Main.hugo.Setting.lineArray[i]))/Main.hugo.Setting.lowDisplay)*faktor);
        String label="";
        // Values below 1000 are rounded. Larger values are divided by 1000 as a double, so 2000
        // shows as 2.0k and 1500 as 1.5k.
        if (Math.abs(Main.hugo.Setting.lineArray[i])<1000) {
          label=label+Math.round(Math.abs(Main.hugo.Setting.lineArray[i]));
        } else {
          label=label+Math.abs(Main.hugo.Setting.lineArray[i]/1000.0)+"k";
        }
        int sR=i0-fm.stringWidth(label)/2;
        // A label that would start before the previous one ends is skipped, so labels never
        // overlap.
        if (sR>a) {
          g2.drawString(label, sR, vR-1);
          a = sR+fm.stringWidth(label)+3;
        }
      }

      y=getSize().height;

      // y/8 is integer division before widening, so a height of 203 gives 25.0.
      double yy=y/8;

      for (i=1;i<8;i++) {
          String label;
          // With phase shift, the seven labels run from 315° down to 45° in 45° steps; otherwise
          // they run from 135° down to -135°, with 0° at i = 4. Adding half the ascent centres
          // each label on its line.
          if (Main.hugo.Setting.getPhaseShift()){
              label="" + ((8-i)*360)/8 + "\u00B0";
          } else {
              label="" + (180-((i*(360))/8)) + "\u00B0";
          }
          g2.drawString(label , 0, (int)Math.round((yy*i+fm.getAscent()/2.0)));
      }

      g2.setFont(FName);
      fm = g2.getFontMetrics();
      g2.drawString("Phase",hR-fm.stringWidth("Phase"),fm.getHeight());
      // Trace marker overlays

      Main.hugo.Setting.overTrace1.showIt(g2, Color.BLUE,Color.BLUE,vR,hR,
          0,(int)Math.round(Main.hugo.Setting.rangeDisplay),
          Main.hugo.Setting.lowDisplay,
          Main.hugo.Setting.highDisplay,
          0,2,false,
          Main.hugo.Setting.getPhaseShift());

          Main.hugo.Setting.overTrace2.showIt(g2, Color.CYAN,Color.CYAN,vR,hR,
          0,(int)Math.round(Main.hugo.Setting.rangeDisplay),
          Main.hugo.Setting.lowDisplay,
          Main.hugo.Setting.highDisplay,
          0,2,false,
          Main.hugo.Setting.getPhaseShift());

        Main.hugo.Setting.overTrace3.showIt(g2, Color.MAGENTA,Color.MAGENTA,vR,hR,
          0,(int)Math.round(Main.hugo.Setting.rangeDisplay),
          Main.hugo.Setting.lowDisplay,
          Main.hugo.Setting.highDisplay,
          0,2,false,
          Main.hugo.Setting.getPhaseShift());

        Main.hugo.Setting.overTrace4.showIt(g2, Color.GREEN,Color.GREEN,vR,hR,
          0,(int)Math.round(Main.hugo.Setting.rangeDisplay),
          Main.hugo.Setting.lowDisplay,
          Main.hugo.Setting.highDisplay,
          0,2,false,
          Main.hugo.Setting.getPhaseShift());

  } catch (Exception e) {
       System.out.println("Fill FFT Background " + e.getLocalizedMessage() + " ID: " + id1 + " Value: " + Main.hugo.Setting.lineArray[id1]);
  }
  }


  /**
   * Render the phase trace over the background image
   */
  private void renderTrace(Graphics2D g) {
      try {
          Rectangle rect = getBounds();
          // The background is drawn first so every frame starts from the cached grid and points
          // from earlier frames disappear.
          Graphics2D g2 = (Graphics2D)g.create(0, 0, rect.width - 1, rect.height - 1);
          g2.drawImage(BackGround, 0, 0, this);

          double faktor=rect.width/Math.log(Main.hugo.Setting.highDisplay/Main.hugo.Setting.lowDisplay);
          // A span of 2π fills the full height. Unshifted, zero sits at mid-height; shifted, zero
          // sits at the bottom and values wrap past the top.
          double faktor1=rect.height/(2*Math.PI);

          double yO=(double)rect.height/2;

          int i=0, a, a1;

          while (Main.hugo.Setting.outData[i].getFQ()<Main.hugo.Setting.lowDisplay) i++;
          g2.setColor(traceColor);
          g2.setStroke(duenn);

           Complex bl;
           // Walks outData from the first bin at or above lowDisplay to the first at or above
           // highDisplay, so entries need to be in ascending frequency.
           while (Main.hugo.Setting.outData[i].getFQ()<Main.hugo.Setting.highDisplay) {

                // The entry's lock is held only while its latest value is read.
                synchronized (Main.hugo.Setting.outData[i]) {
                    bl=Main.hugo.Setting.outData[i].getLastData();
                }

                // A value with both parts zero is not plotted.
                if ((bl.getRe()!=0) | (bl.getIm()!=0)) {
                    a=(int)Math.round(Math.log(Main.hugo.Setting.outData[i].getFQ()/Main.hugo.Setting.lowDisplay)*faktor);
                    if (!Main.hugo.Setting.getPhaseShift()) {
                    a1=(int)Math.round(yO-bl.getIm()*faktor1);
                   } else {
                    // For example, a height of 200 gives about 31.83 px per radian: π/2 plots at
                    // 150, and -π/2 at 250, which wraps to 50. Unshifted, π/2 would plot at 50.
                    a1=(int)Math.round(rect.height-(bl.getIm()*faktor1));
                     if (a1>rect.height-1) a1=a1-rect.height;
                    }
                   // A zero-length line draws a single pixel for each bin.
                   g2.drawLine(a,a1,a,a1);
                }
                i++;
           }
           Main.hugo.Setting.MainTrace.showIt(g2, traceColor, Color.RED, rect.height,rect.width,
                            Main.hugo.Setting.getOffset(),
                            (int)Math.round(Main.hugo.Setting.rangeDisplay),
                            Main.hugo.Setting.lowDisplay,
                            Main.hugo.Setting.highDisplay, 0,2,true,
                            Main.hugo.Setting.getPhaseShift());

          // The click marker appears only when clickFQ is strictly inside the displayed range.
          if (Main.hugo.Setting.clickFQ>Main.hugo.Setting.lowDisplay && Main.hugo.Setting.clickFQ<Main.hugo.Setting.highDisplay) {
            g2.setStroke(duenn);
            g2.setColor(Color.WHITE);
            a=(int)Math.round(Math.log(Main.hugo.Setting.clickFQ/Main.hugo.Setting.lowDisplay)*faktor);
            g2.drawLine(a,0,a,rect.height-1);
          }
            Main.hugo.Setting.PeakInfo.drawIt(g2, rect.height, Color.GRAY);
      g2.dispose();
      } catch (Exception e) {
          System.out.println("Render DualFFT Phase: " + e);
      }
  }



  /**
   *
   *
   * @param g
   */
  public void update(Graphics g) {
        // Calling paint directly skips the default update behaviour of clearing the canvas before
        // painting.
        paint(g);
  }

  /**
   * Main display
   *
   * @param g Graphics2D
   */
  public void paint(Graphics g) {

      // Trace is recreated together with the background, so both images share the current canvas
      // size.
      if (BackGround==null || (getSize().width!=altW) || (getSize().height!=altH) || Main.hugo.Setting.needPhaseRepaint) {
          Main.hugo.Setting.needPhaseRepaint=false;
          altH=getSize().height;
          altW=getSize().width;

          BackGround=createImage(altW,altH);
          Graphics2D tg = (Graphics2D)BackGround.getGraphics();
          fillDualFFTBackGround(tg,5,bkgColor,Color.LIGHT_GRAY);
          tg.dispose();
          Trace = createImage(altW,altH);
      }

      Graphics2D tg = (Graphics2D)Trace.getGraphics();
      renderTrace(tg);

      g.drawImage(Trace, 0, 0, null);
      tg.dispose();
  }

}
