/*
 * Swing panel that plots 1024 points of signal as a polyline over a background with a centre line.
 * paintComponent recreates the background and a transparent Trace image whenever the size differs
 * from the last one seen. forceNewBackground forces this by zeroing that size. On each paint,
 * paintTrace clears Trace to transparent, and renderTrace fills it with the background plus the
 * trace, but only when getDData reports success with 0.
 */
package JANA;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ItemEvent;

import javax.swing.JPanel;

class display extends JPanel {

    Image Trace, BackGround;
    Color traceColor, bkgColor;    // steuert Hintegrund und Animation
    int altW;
    int altH;             // speichert letzte Größe bei "resize"
    BasicStroke linienDicke = new BasicStroke(5);

    public void forceNewBackground() {
        // Zero differs from any real size, so the next paint rebuilds. A panel that really is 0x0
        // with an existing background is not rebuilt.
        altW = 0;
        altH = 0;
        repaint();
    }

    public void setColors(Color bkg, Color color) {
        bkgColor = bkg;
        traceColor = color;
        forceNewBackground();
    }

    /**
     * Widths of 0 or below fall back to 1. No repaint is triggered, so the change shows on the
     * next paint.
     */
    void setTraceWidth(int width) {
        if (width > 0) {
            linienDicke = new BasicStroke(width);
        } else {
            linienDicke = new BasicStroke(1);
        }
    }

    public display() {
        // The panel does not promise to fill its bounds, and Swing's own double buffer is turned
        // off.
        setOpaque(false);
        setDoubleBuffered(false);
    }

    /**
     * Draws only a fill and the centre line, with no grid.
     */
    public void fillTimeBackGround(Graphics2D g, int reduction, Color bkg, Color clr) {
        try {
            g = (Graphics2D) g.create(); // works on a copy so the state of the original context stays untouched
            g.setColor(bkg);
            int breite = this.getSize().width - 1,
                    hoehe = this.getSize().height - 1,
                    mitte = Math.round(hoehe / 2);
            g.fillRect(0, 0, breite, hoehe);
            // "Null-Linie" zeichnen:
            g.setColor(clr);
            g.drawLine(0, mitte, breite, mitte);
            g.dispose();
        } // end try
        catch (Exception ex) {
            System.out.println("fill Time Background " + ex.getMessage());
        }
    }

    private void renderTrace(Graphics2D g) {
        try {

            int x[] = new int[1024];
            int y[] = new int[1024];
            double data[] = new double[2048];
            // On a nonzero return nothing is drawn, so Trace stays fully transparent for this
            // frame.
            if (Main.hugo.stIntern.getDData(2048, data, true) == 0) {
                double plotx = 1024;

                // With width 512, xdis is 0.5, so two consecutive points share each pixel column.
                double xdis = this.getSize().width / plotx;
                // The 16-bit range ±32768 spans the full height: at height 400, 32768 maps 200 px
                // above centre, to y = 0.
                double skalierung = this.getSize().height / 65536.0;
                double c = this.getSize().height / 2.0; // Mitte der Zeichnung; Math.round platziert Werte mitten in die Zeichnung
                for (int i = 0; i < 1024; i++) {
                    x[i] = (int) Math.round(xdis * i);
                    // Only the even-indexed values of the interleaved data are plotted.
                    y[i] = (int) Math.round(c - skalierung * data[i * 2]);
                }
                Rectangle b = getBounds();
                g = (Graphics2D) g.create(0, 0, b.width - 1, b.height - 1);
                g.drawImage(BackGround, 0, 0, null);

                g.setColor(traceColor);
                g.setStroke(linienDicke);
                g.drawPolyline(x, y, 1024);
                g.dispose();
            }
        }
        catch (Exception e) {
            System.out.println("Render Trace " + e);
        }
    }

    public void paintComponent(Graphics g) {

        super.paintComponent(g);
        if (BackGround == null || this.getSize().width != altW || this.getSize().height != altH) {
            altH = this.getSize().height;
            altW = this.getSize().width;      // erzeugt Grafik für Background
            GraphicsConfiguration gc = this.getGraphicsConfiguration();
            BackGround = gc.createCompatibleImage(altW, altH);
            Graphics2D g_Dis = (Graphics2D) BackGround.getGraphics();
            fillTimeBackGround(g_Dis, 5, bkgColor, Color.LIGHT_GRAY);
            g_Dis.dispose();
            // erzeugt Grafik für Spurdarstellung
            Trace = gc.createCompatibleImage(altW, altH, Transparency.BITMASK);
            // The background reaches the screen directly only on the frame where it is rebuilt;
            // other frames get it through Trace.
            g.drawImage(BackGround, 0, 0, null);
        }
        // und zeichnet es dann auf die Leinwand
        paintTrace(); // write the trace to Trace
        g.drawImage(Trace, 0, 0, null);
    }

    public void paintTrace() {
        if (Trace != null) {

            Rectangle b = getBounds();
            Graphics2D g_Trace = (Graphics2D) Trace.getGraphics();
            // clearRect fills with the background colour, so setting a transparent one first
            // erases the previous frame instead of painting over it.
            g_Trace.setBackground(new Color(0, 0, 0, 0));
            g_Trace.clearRect(0, 0, b.width - 1, b.height - 1);
            renderTrace(g_Trace);
            g_Trace.dispose();
        }
    }

    public void paintNew() {
        repaint();
    }

    /**
     * Has the ItemListener callback signature, and any item change just schedules a repaint.
     */
    public void itemStateChanged(ItemEvent e) {
        repaint();
    }
}
