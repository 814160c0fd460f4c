/*
 * Draws one channel of sampled audio as an oscilloscope trace on an AWT canvas. paint rebuilds a
 * cached grid background, labelled MIC, whenever the size changes or the shared
 * Main.hugo.Setting.needRepaint flag is set, and also recreates the Trace image. paintTrace then
 * has renderTrace copy the background into Trace and draw the signal over it, and paint copies
 * Trace to the screen. While the run state is RSGO, renderTrace fetches a tenth of a second of
 * interleaved data, keeps the second value of each pair, and reduces it to one peak per pixel
 * column.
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

public class directShowR extends Canvas {

    Image Trace;
    Image BackGround;
    Color traceColor = Color.YELLOW;    // steuert Hintegrund und Animation
    Color bkgColor = Color.decode("-9783297");
    int altW;             // speichert letzte Größe bei "resize"
    int altH;
    /**
     * The sample arrays stay null until renderTrace first sees a window size different from this
     * value.
     */
    int altDis = 1;
    int x[];
    int y[];
    double resl[];

    Font smallFont = new Font("Arial", Font.PLAIN, 10);
    Font nameFont = new Font("Arial", Font.PLAIN, 15);

    /**
     * The flag is shared: directShowL's paint also reads and clears it, so whichever canvas paints
     * first rebuilds its background.
     */
    public void forceNewBackground() {
        Main.hugo.Setting.needRepaint=true;
        repaint();
    }
    public void update(Graphics g) {
        paint(g);    // verhindert Flackern
    }    // "paint" malt dann ein kompletes Bild

    /**
     * The trace colour is read on every render, but the background colour only takes effect once
     * the background is rebuilt, hence the forced rebuild.
     */
    public void setColors(Color bkg, Color color) {
        this.bkgColor = bkg;
        this.traceColor = color;
        forceNewBackground();
    }

    /**
     * Declared with void, so this is an ordinary method, not a constructor, and runs only when
     * called.
     */
    public void directShowR() {
         createBufferStrategy(2);
    }

    public void fillirDisplayBackGround(Graphics2D g, int reduction, Color bkg, Color clr) {
        // bereitet die Fläche für den Spektrumanalyser vor
        // Hintergrund füllen und Rasterlinien zeichnen
        try {
            g.setColor(bkg);
            int breite = this.getSize().width - 1,
                    hoehe = this.getSize().height - 1,
                    mitte = Math.round(hoehe / 2);
            double vertikale_Linien,
                    horizontale_Linien;
            g.fillRect(0, 0, breite, hoehe);
            // Rasterlinien zeichnen:
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(0, mitte, breite, mitte);
            // The grid is 12 columns by 8 rows; at width 601, breite is 600, so vertical lines
            // fall at 50, 100 … 550.
            vertikale_Linien = breite / 12.0;
            for (int i = 1; i < 12; i++) {
                g.drawLine((int) Math.round(i * vertikale_Linien), 0, (int) Math.round(i * vertikale_Linien), hoehe);
            }
            horizontale_Linien = hoehe / 8.0;
            for (int i = 1; i < 8; i++) {
                g.drawLine(0, (int) Math.round(i * horizontale_Linien), breite, (int) Math.round(i * horizontale_Linien));
            }
            g.setFont(nameFont);
            g.setColor(Color.BLUE);
            FontMetrics fm1 = g.getFontMetrics();
            // Right-aligned, with the baseline one font height below the top so the label sits
            // fully inside the canvas.
            g.drawString("MIC", breite - fm1.stringWidth("MIC"), fm1.getHeight());
        } // end try
        catch (Exception ex) {
            System.out.println("Direct Backgroud " + ex.getMessage());
        }
    }

    private void renderTrace(Graphics2D g) {
int idx=0;
        try{
            int ltpos = 0;
            int xPunkt = 0;

            double c = this.getSize().height / 2.0; // Mitte der Zeichnung; Math.round platziert Werte mitten in die Zeichnung
            Rectangle b = getBounds();
            Graphics2D g_glob = (Graphics2D) g.create(0, 0, b.width - 1, b.height - 1);
            g_glob.drawImage(BackGround, 0, 0, null);
            // Half the height for full scale, so a 16-bit sample of 32768 reaches the edge.
            double skalierung = (double) b.height / 2 / 32768.0;

           // One tenth of the sample rate, for example 48000 Hz gives 4800 samples.
           int fenstergroesse = (int) Math.round(Main.hugo.Setting.getSamplerate() / 10.0);

            // Buffers are reallocated only when the window size changes, so stale data survives
            // until then.
            if (fenstergroesse != altDis) {
                altDis = fenstergroesse;
                x = new int[fenstergroesse];
                y = new int[fenstergroesse];
                resl = new double[2 * fenstergroesse];
            }
            // Outside run state RSGO the buffer keeps its last contents and is drawn again.
            if (Main.hugo.Setting.getRunState() == values.RSGO) {
                Main.hugo.stIntern.getDData(2 * fenstergroesse, resl, false);
            }

           // Odd indices hold the channel drawn here; the running peak starts from the first of
           // them.
           double sw = resl[1];
            // Pixels per sample: at width 600 and 4800 samples this is 0.125, so a new column
            // begins about every 8 samples. The first column spans i = 0 to 3, because
            // Math.round(0.5) is 1.
            double xdis = (double) b.width / fenstergroesse;
            for (int i = 0; i < fenstergroesse; i++) {
                // pro Bildpunkt wird der betragsgrößte Wert gezeichnet
                if (ltpos < (int) Math.round(xdis * i)) {
                    // Each point takes the x of the column just finished and, below, that column's
                    // peak.
                    x[xPunkt] = ltpos;
                    ltpos = (int) Math.round(xdis * i);
                    // skalierung maps 32768 to the top, -32768 to the bottom and 0 to the
                    // centre.
                    y[xPunkt] = (int) Math.round(c - sw * skalierung);
                    // xPunkt grows at most once per sample, so it never exceeds the array length.
                    xPunkt++;
                    // The sample that opened the new column seeds its peak.
                    sw = resl[i * 2 + 1];
                } else {
                    if (Math.abs(resl[i * 2 + 1]) > Math.abs(sw)) {
                        sw = resl[i * 2 + 1];
                    }
                }
            }

            g_glob.setStroke(new BasicStroke(3));
            g_glob.setColor(traceColor);
            // Only the first xPunkt entries are valid, so only they are passed.
            g_glob.drawPolyline(x, y, xPunkt);

            g_glob.dispose();
         }
        catch (Exception ex) {
            System.out.println("Direct Show R: " + ex.getLocalizedMessage() + " " + idx);
       }
    }

    public void paint(Graphics g) {
        // Besides resize, the shared needRepaint flag forces a rebuild. Clearing it and setting
        // needPhaseRepaint hands the redraw request on to other views.
        if (BackGround == null || this.getSize().width != altW || this.getSize().height != altH || Main.hugo.Setting.needRepaint) {
            Main.hugo.Setting.needRepaint = false;
            Main.hugo.Setting.needPhaseRepaint = true;
            altH = this.getSize().height;
            altW = this.getSize().width;
            // erzeugt Grafik für Background
            BackGround = createImage(altW, altH);
            Graphics2D g_Dis = (Graphics2D) BackGround.getGraphics();
            fillirDisplayBackGround(g_Dis, 5, bkgColor, Color.LIGHT_GRAY);
            g_Dis.dispose();
            // erzeugt Grafik für Spurdarstellung
            Trace = createImage(altW, altH);
        }
        // und zeichnet es dann auf die Leinwand
        paintTrace();
        // Trace always holds a full frame, because renderTrace draws the whole background into it
        // first.
        g.drawImage(Trace, 0, 0, null);
    }

    public void paintTrace() {
        // Trace is null until paint has built it once.
        if (Trace != null) {
           Graphics2D g_Trace = (Graphics2D) Trace.getGraphics();
            renderTrace(g_Trace);
            g_Trace.dispose();
        }
    }
}
