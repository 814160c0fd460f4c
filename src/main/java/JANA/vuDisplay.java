/*
 * Draws two vertical level meters, labelled REF and MIC, from the RMS values last passed to
 * setRMS. The component is divided into a grid 6 cells wide and 15 cells tall. The cell size is
 * recomputed only when the component size changes, but each paint builds a fresh offscreen image
 * and copies it to the screen. Each meter lights one segment per threshold the level exceeds,
 * filling from the bottom: green up to -10, yellow from -8 to -4, and red above -2. Scale labels
 * sit in the middle column.
 */
package JANA;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

public class vuDisplay extends Canvas {
  /**
   * Levels are compared against the thresholds from -60 to -2 used in paint.
   */
  double peakR, peakL, rmsR, rmsL;
  /**
   * The larger font is for the channel titles, the smaller one for the scale labels.
   */
  Font bigFont = new Font("Arial", Font.PLAIN, 12);
  Font smallFont = new Font("Arial", Font.PLAIN, 9);
  Image paintOnMe = null;
  /**
   * Cell width and height of the grid, cached together with the size they were computed for.
   */
  double dx=0d, dy=0d;
  int oldW=0, oldH=0, barHeight=1, barWidth=1;

  public vuDisplay() {
  }

  /**
   * Arguments come in left-then-right order here, whereas setPeak takes right then left.
   */
  public void setRMS(double l, double r) {
    rmsL = l;
    rmsR = r;
  }
  public void setPeak(double r, double l) {
    peakR = r;
    peakL = l;
  }
    
  /**
   * Skips the default background clear; paint redraws every pixel from its own image.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    // Recomputes the grid when the size changes or no image exists yet. For example, 120×300 gives
    // dx=20, dy=20, barHeight=16 and barWidth=20.
    if ( oldW!=getWidth() | oldH!=getHeight() | paintOnMe==null ) {
      oldW=getWidth(); oldH=getHeight();
      dx = oldW / 6d;
      dy = oldH/ 15d;
      barHeight=(int)Math.round(dy*0.8);
      barWidth=(int)Math.round(dx);
    }
    // A new image is created on every call, even when the size is unchanged.
    paintOnMe=createImage(getWidth(), getHeight());
    Graphics2D bufferG = (Graphics2D) paintOnMe.getGraphics();
    bufferG.setColor(Color.BLUE);
    // Each blue backing column starts at row 2 and is 12 rows tall, ending at row 14.
    bufferG.fillRect((int) Math.round(dx), (int) Math.round(2 * dy), (int) Math
        .round(dx), (int) Math.round(dy * 12));
    bufferG.fillRect((int) Math.round(dx * 4), (int) Math.round(2 * dy),
        (int) Math.round(dx), (int) Math.round(dy * 12));
    bufferG.setColor(Color.GREEN);
    // The left meter sits in column 1, with segments placed from row 13.1 up to row 2.1. A level
    // of -12 exceeds the thresholds from -60 through -15, so it lights the seven green segments
    // from 13.1 up to 7.1.
    int x = (int) Math.round(dx);
    if (rmsL > -60)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 13.1), barWidth,barHeight);
    if (rmsL > -50)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 12.1), barWidth,barHeight);
    if (rmsL > -40)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 11.1), barWidth,barHeight);
    if (rmsL > -30)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 10.1), barWidth,barHeight);
    if (rmsL > -25)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 9.1), barWidth, barHeight);
    if (rmsL > -20)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 8.1), barWidth, barHeight);
    if (rmsL > -15)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 7.1), barWidth, barHeight);
    if (rmsL > -10)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 6.1), barWidth, barHeight);
    bufferG.setColor(Color.YELLOW);
    if (rmsL > -8)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 5.1), barWidth,barHeight);
    if (rmsL > -6.0)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 4.1), barWidth,barHeight);
    if (rmsL > -4.0)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 3.1), barWidth,barHeight);
    bufferG.setColor(Color.RED);
    if (rmsL > -2)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 2.1), barWidth,barHeight);
    bufferG.setColor(Color.GREEN);
    // The right meter sits in column 4 and uses the same thresholds and rows as the left one.
    x = (int) Math.round(dx * 4);
    if (rmsR > -60)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 13.1), barWidth,barHeight);
    if (rmsR > -50)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 12.1), barWidth,barHeight);
    if (rmsR > -40)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 11.1), barWidth,barHeight);
    if (rmsR > -30)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 10.1), barWidth,barHeight);
    if (rmsR > -25)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 9.1), barWidth,barHeight);
    if (rmsR > -20)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 8.1), barWidth,barHeight);
    if (rmsR > -15)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 7.1), barWidth,barHeight);
    if (rmsR > -10)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 6.1), barWidth,barHeight);
    bufferG.setColor(Color.YELLOW);
    if (rmsR > -8)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 5.1), barWidth,barHeight);
    if (rmsR > -6.0)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 4.1), barWidth,barHeight);
    if (rmsR > -4.0)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 3.1), barWidth,barHeight);
    bufferG.setColor(Color.RED);
    if (rmsR > -2)
      bufferG.fillRect(Math.round(x), (int) Math.round(dy * 2.1), barWidth,barHeight);
    bufferG.setFont(bigFont);
    FontMetrics fm = bufferG.getFontMetrics();
    bufferG.setColor(Color.BLACK);
    // Titles are centred on each meter column at 1.5·dx and 4.5·dx, with the baseline just above
    // the meters at 1.9·dy.
    bufferG.drawString("REF", (int) Math.round(1.5 * dx - fm.stringWidth("REF")
        / 2.0), (int) Math.round(1.9 * dy));
    bufferG.drawString("MIC", (int) Math.round(4.5 * dx - fm.stringWidth("MIC")
        / 2.0), (int) Math.round(1.9 * dy));
    bufferG.setFont(smallFont);
    FontMetrics fm2 = bufferG.getFontMetrics();
    bufferG.setColor(Color.BLACK);
    // Labels are centred at 3·dx, on odd rows. Each baseline falls just below the segment for its
    // threshold; for example, -6dB sits at 5·dy, under the segment spanning 4.1·dy to 4.9·dy.
    bufferG.drawString("- CLIP -", (int) Math.round(3.0 * dx
        - fm2.stringWidth("- CLIP -") / 2.0), (int) Math.round(3.0 * dy));
    bufferG.drawString("-6dB", (int) Math.round(3.0 * dx
        - fm2.stringWidth("-6dB") / 2.0), (int) Math.round(5.0 * dy));
    bufferG.drawString("-10dB", (int) Math.round(3.0 * dx
        - fm2.stringWidth("-10dB") / 2.0), (int) Math.round(7.0 * dy));
    bufferG.drawString("-20dB", (int) Math.round(3.0 * dx
        - fm2.stringWidth("-20dB") / 2.0), (int) Math.round(9.0 * dy));
    bufferG.drawString("-30dB", (int) Math.round(3.0 * dx
        - fm2.stringWidth("-30dB") / 2.0), (int) Math.round(11.0 * dy));
    bufferG.drawString("-50dB", (int) Math.round(3.0 * dx
        - fm2.stringWidth("-50dB") / 2.0), (int) Math.round(13.0 * dy));
    // The finished image is copied in one call, and only then is the buffer's graphics context
    // released.
    g.drawImage(paintOnMe,0,0,null);
    bufferG.dispose();
  }

}
