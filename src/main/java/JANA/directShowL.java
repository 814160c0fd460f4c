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

public class directShowL extends Canvas {

    Image Trace;
    Image BackGround;
    Color traceColor;    // steuert Hintegrund und Animation
    Color bkgColor;
    int altW;             // speichert letzte Größe bei "resize"
    int altH;
    int altDis = 0;
    int x[] = new int[1];
    int y[] = new int[1];
    double resl[] = new double[1];

    Font smallFont = new Font("Arial", Font.PLAIN, 10);
    Font nameFont = new Font("Arial", Font.PLAIN, 15);

    /**
     * AWT's default update clears the canvas before calling paint, so bypassing it leaves no blank
     * frame between two images.
     */
    public void update(Graphics g) {
        paint(g);    // verhindert Flackern
    }    // "paint" malt dann ein kompletes Bild

    public void directShowL() {
         createBufferStrategy(2);
    }

    /**
     * Draws the cached background: a centre line, 11 vertical lines cutting the width into 12
     * columns and 7 horizontal lines cutting the height into 8 rows; the outer edges get no line.
     */
    public void fillirDisplayBackGround(Graphics2D g, int reduction, Color bkg, Color clr) {
        // bereitet die Fläche für den Spektrumanalyser vor
        // Hintergrund füllen und Rasterlinien zeichnen
        try {
            g.setColor(Color.decode("-9783297"));
            int breite = this.getSize().width - 1,
                    hoehe = this.getSize().height - 1,
                    mitte = Math.round(hoehe / 2);
            double vertikale_Linien,
                    horizontale_Linien;
            g.fillRect(0, 0, breite, hoehe);
            // Rasterlinien zeichnen:
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(0, mitte, breite, mitte);
            vertikale_Linien = breite / 12.0;
            for (int i = 1; i < 12; i++) {
                // With a width of 600, breite is 599 and the spacing is 49.92, so the lines fall
                // at 50, 100, up to 549.
                g.drawLine((int) Math.round(i * vertikale_Linien), 0, (int) Math.round(i * vertikale_Linien), hoehe);
            }
            horizontale_Linien = hoehe / 8.0;
            for (int i = 1; i < 8; i++) {
                g.drawLine(0, (int) Math.round(i * horizontale_Linien), breite, (int) Math.round(i * horizontale_Linien));
            }
            g.setFont(nameFont);
            g.setColor(Color.BLUE);
            FontMetrics fm1 = g.getFontMetrics();
            // The label is right-aligned, and its baseline sits one font height below the top so
            // the text stays inside the canvas.
            g.drawString("REF", breite - fm1.stringWidth("REF"), fm1.getHeight());
        } // end try
        catch (Exception ex) {
            System.out.println("Direct Backgroud " + ex.getMessage());
        }
    }

/**
 * Renders one frame into Trace. The background copy is drawn first, so Trace needs no separate
 * clearing.
 */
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
            double skalierung = b.height * 0.5 / 32768.0;
            // One window is a tenth of the sample rate. A rate of 44100 gives 4410 points and a
            // buffer of 8820 values.
            int fenstergroesse = (int) Math.round(Main.hugo.Setting.getSamplerate() / 10.0);
            // The arrays are reallocated only when the window size changes. xPunkt never exceeds
            // fenstergroesse because each pass adds at most one point.
            if (altDis != fenstergroesse) {
                altDis = fenstergroesse;
                x = new int[fenstergroesse];
                y = new int[fenstergroesse];
                resl = new double[2 * fenstergroesse];
            }
            // Outside run state RSGO the buffer is not refreshed, so the last fetched data is drawn
            // again.
            if (Main.hugo.Setting.getRunState() == values.RSGO) {
                Main.hugo.stIntern.getDData(2 * fenstergroesse, resl, false);
            }
            // This canvas uses only the even-index values of the buffer.
            double sw = resl[0];
            double xdis = (double) b.width / fenstergroesse;
            // A width of 441 with 4410 values gives xdis 0.1, so ten values share each pixel
            // column. A point is written only when the column advances, and it uses the peak kept
            // for the column just left.
            for (int i = 0; i < fenstergroesse; i++) {
                // pro Bildpunkt wird der betragsgrößte Wert gezeichnet
                if (ltpos < (int) Math.round(xdis * i)) {
                    x[xPunkt] = ltpos;
                    ltpos = (int) Math.round(xdis * i);
                    // skalierung maps 32768 to the top, -32768 to the bottom and 0 to the centre
                    // line.
                    y[xPunkt] = (int) Math.round(c - sw * skalierung);
                    xPunkt++;
                    sw = resl[i * 2];
                } else {
                    if (Math.abs(resl[i * 2]) > Math.abs(sw)) {
                        sw = resl[i * 2];
                    }
                }
            }
            g_glob.setStroke(new BasicStroke(3));
            g_glob.setColor(Color.YELLOW);
            g_glob.drawPolyline(x, y, xPunkt);
            g_glob.dispose();
         }
        catch (Exception ex) {
            System.out.println("Direct Show R: " + ex.getLocalizedMessage() + " " + idx);
       }
    }

    public void paint(Graphics g) {
        // needRepaint lives in the shared Setting. The first canvas to paint after it is set
        // clears it, and the other canvas then rebuilds only on its own size change.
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
        g.drawImage(Trace, 0, 0, null);
    }

    /**
     * Does nothing until the first paint has created Trace.
     */
    public void paintTrace() {
        if (Trace != null) {
           Graphics2D g_Trace = (Graphics2D) Trace.getGraphics();
            renderTrace(g_Trace);
            g_Trace.dispose();
        }
    }
}
