/*
 * Draws a row of six status lights for the FFT engine reached through Main.hugo.MFFTintern, green
 * for each set bit of its status word and red otherwise. All blocks are painted into an offscreen
 * image, which is then copied to the screen in one call. When no FFT object exists the status
 * stays 0, so every light is red.
 */
package JANA;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

public class speedDisplay extends Canvas {
   /**
    * Overridden so the default clear of the component is skipped, because paint covers the whole
    * area from its own image.
    */
   public void update(Graphics g) {
      paint(g);
   }

   public void paint(Graphics g) {
      if (g != null) {
         // The width is cut into 13 equal parts, and block i fills part 2i+1, so blocks and gaps
         // alternate. For example, a width of 130 gives blocks at x=10, 30, …, 110, each 10 wide.
         double part = getWidth() / 13.0;
         int y = (int) Math.round(0.1 * getHeight());
         int h = (int) Math.round(0.8 * getHeight());
         int w = (int) Math.round(part);
         Image basePic = this.createImage(getWidth(), getHeight());
         Graphics2D bufferG = (Graphics2D) basePic.getGraphics();
         int fftStatus = 0;
         if (Main.hugo.MFFTintern != null)
            fftStatus = Main.hugo.MFFTintern.getFFTStatus();
         // one block per status bit: green when set, red otherwise
         for (int i = 0; i < 6; ++i) {
            if ((fftStatus&(1 << i)) > 0) bufferG.setColor(Color.GREEN);
            else bufferG.setColor(Color.RED);
            bufferG.fillRect((int) Math.round((1 + i * 2) * part), y, w, h);
         }
         g.drawImage(basePic, 0, 0, null);         
         bufferG.dispose();
      }
   }

}
