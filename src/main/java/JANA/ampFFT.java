/*
 * Paints the amplitude view into an off-screen image and copies it to the screen in one step. It
 * reads all of its state from Main.hugo.Setting on each paint, so a repaint is all it takes to
 * show new data. The grid, the four overlays and then the main trace are drawn in that order, so
 * later layers cover earlier ones. A white line marks clickFQ when it lies inside the display
 * range, and a localized label goes in the top right corner.
 */
package JANA;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ResourceBundle;

/**
 * The amplitude view of the transfer function, on the log-frequency axis of phaseFFT: a dB grid
 * every quarter of Setting.rangeDisplay, the overlays and the main trace, in phaseFFT's colours.
 */
public class ampFFT extends Canvas {

    Font FLabel = new Font("Arial", Font.PLAIN, 10);

    /**
     * The default update clears the canvas to its background before calling paint, which would
     * show an empty frame between paints; paint covers every pixel anyway.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        values s = Main.hugo.Setting;
        int w = getWidth(), h = getHeight();
        // A canvas that has not been laid out yet has no area, and there is nothing to paint.
        if (w < 1 || h < 1)
            return;
        Image buffer = createImage(w, h);
        Graphics2D g2 = (Graphics2D) buffer.getGraphics();
        g2.setColor(Color.decode("-9783297"));
        g2.fillRect(0, 0, w, h);
        g2.setFont(FLabel);
        // The full height spans -rangeDisplay to +rangeDisplay, with 0 dB at the centre; with
        // rangeDisplay 40 and h 400 the lines are at -30 to +30 dB, 50 px apart, and none is drawn
        // at the edges.
        double gap = s.rangeDisplay / 4;
        for (int i = -3; i < 4; i++) {
            int y = (int) Math.round(h / 2.0 - i * gap * h / (2 * s.rangeDisplay));
            g2.setColor(Color.LIGHT_GRAY);
            g2.drawLine(0, y, w, y);
            g2.setColor(Color.BLUE);
            g2.drawString(Math.round(i * gap) + "dB", 0, y - 1);
        }
        int range = (int) Math.round(s.rangeDisplay);
        // The overlays get an offset of 0 and false, while the main trace gets Setting's offset
        // and true; it is drawn last so it stays on top.
        s.overTrace1.showIt(g2, Color.BLUE, Color.BLUE, h, w, 0, range, s.lowDisplay, s.highDisplay, 2, 0, false, s.getPhaseShift());
        s.overTrace2.showIt(g2, Color.CYAN, Color.CYAN, h, w, 0, range, s.lowDisplay, s.highDisplay, 2, 0, false, s.getPhaseShift());
        s.overTrace3.showIt(g2, Color.MAGENTA, Color.MAGENTA, h, w, 0, range, s.lowDisplay, s.highDisplay, 2, 0, false, s.getPhaseShift());
        s.overTrace4.showIt(g2, Color.GREEN, Color.GREEN, h, w, 0, range, s.lowDisplay, s.highDisplay, 2, 0, false, s.getPhaseShift());
        s.MainTrace.showIt(g2, Color.YELLOW, Color.RED, h, w, s.getOffset(), range, s.lowDisplay, s.highDisplay, 2, 0, true, s.getPhaseShift());
        if (s.clickFQ > s.lowDisplay && s.clickFQ < s.highDisplay) {
            // x is log-scaled: with lowDisplay 20, highDisplay 20000 and clickFQ 632,
            // log(31.6)/log(1000) is 0.5, so x is w/2.
            int x = (int) Math.round(Math.log(s.clickFQ / s.lowDisplay) * w / Math.log(s.highDisplay / s.lowDisplay));
            g2.setColor(Color.WHITE);
            g2.drawLine(x, 0, x, h - 1);
        }
        String name = ResourceBundle.getBundle("JANA/janaProp").getString("lAmplitude");
        g2.setColor(Color.BLUE);
        // The label is right-aligned with a 2 px margin, and its baseline sits one font height
        // down.
        g2.drawString(name, w - g2.getFontMetrics().stringWidth(name) - 2, g2.getFontMetrics().getHeight());
        g.drawImage(buffer, 0, 0, null);
        g2.dispose();
    }
}
