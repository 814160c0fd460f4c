package JANA;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ResourceBundle;

public class DelaySetting {
    int posInSamplesAbs = 0;
    boolean visible = false;
    Color Farbe = Color.ORANGE;
    boolean assigned = false;
    BasicStroke lDicke = new BasicStroke(2f);

    public boolean isAssigned() {
        return assigned;
    }

    public boolean setNewColor(Color c) {
        // Compares references, not equals(), so an equal but distinct Color object counts as a
        // change.
        if (Farbe != c) {
            Farbe = c;
            return true;
        } else {
            return false;
        }
    }

    public Color getColor() {
        return Farbe;
    }

    /**
     * Setzt eine neue Position für den Delay
     *
     * @param pos Absolute Position des zu setzenden delays in Samples
     * @return true hat sich die Position geändert
     */
    boolean setNewPosition(int pos) {
        assigned = true;
        if (posInSamplesAbs != pos) {
            posInSamplesAbs = pos;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Setzt eine neue Position für den Delay
     *
     * @param pos  Absolute Position des zu setzenden delays in Samples
     * @param max  Größe des angezeigten Buffers in Samples
     * @param zero poistion des buffers relativ zur anzuzeigenden null-linie
     * @return true hat sich die Position geändert
     */
    boolean setNewPosition(int pos, int max, int zero) {
        int tmp = 0;

        // Marks the delay as assigned even when the position does not change.
        assigned = true;
        if (Main.hugo.Setting.isUseDelay()) {
            // Positions are stored relative to the start of the displayed buffer, i.e. shifted
            // back by half its size. Example with max=1024 and pos=10: with delay, zero=100 gives
            // 100-512+10 = -402; without delay, 10-512 = -502.
            tmp = (zero - max / 2) + pos;
        } else {
            tmp = pos - max / 2;
        }
        if (posInSamplesAbs != tmp) {
            posInSamplesAbs = tmp;
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param sFq Samplefrequenz
     * @return gibt den Text zurück mit zeit und lokal bezogen auf den Delay
     */
    public String getDelayText(int sFq) {
        if (assigned) {
            // Converts samples to milliseconds rounded to three decimals. Example: 100 samples at
            // 48000 Hz gives 1e8/48000 = 2083.33, rounded to 2083, shown as 2.083ms.
            return (ResourceBundle.getBundle("JANA/janaProp").getString("absDelay") + (Math.round(1.E6 * posInSamplesAbs / sFq) / 1000.) + "ms");
        } else {
            return (ResourceBundle.getBundle("JANA/janaProp").getString("noDelayAssigned"));
        }
    }

    /**
     * @return true wenn der Delay in der Zeitdarstellung sichtbar ist
     */
    public boolean isVisible() {
        return visible;
    }

    public int getPosition() {
        return posInSamplesAbs;
    }

    public void setVisible(boolean val) {
        visible = val;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * @param p        Context auf den gezeichnet werden soll
     * @param breit    die Breite der Darstellung des Delays
     * @param hoch     Die Höhe der Darstellung des Delays
     * @param max      Die Anzahl der Samples die überhaupt angezeigt werden sollen
     * @param offset2  Offset der Darstellung bei zentrierter Anzeige
     * @param offset   Offset der Darstellung bei nicht zentrierter Anzeige
     * @return  true if visible
     */
    public boolean drawIt(Graphics2D p, int breit, int hoch, int max, int offset2, int offset) {
        double Skalierung = 0;
        int pos = 0;

        // Draws nothing and returns false when max is 0 or negative.
        if (max > 0) {
            Skalierung = (double) breit / max;
            if (Main.hugo.Setting.isUseCenter()) {
                // Skalierung is pixels per sample. Example: breit=800 and max=400 give 2; with
                // posInSamplesAbs=11 and offset2=0, pos = 400+20 = 420.
                pos = (int) Math.round(breit / 2. + (posInSamplesAbs - 1) * Skalierung - offset2 * Skalierung);
            } else {
                pos = (int) Math.round((posInSamplesAbs + Main.hugo.Setting.getIRSize() / 2. - offset - 1.) * Skalierung);
            }
            // Only a line inside 0..breit-1 is drawn, so an off-screen delay returns false even
            // when visible.
            if (pos < breit && pos > -1 && visible) {
                p.setColor(Farbe);
                p.setStroke(lDicke);
                p.drawLine(pos, 0, pos, hoch - 1);
                return true;
            }
        }
        return false;
    }
}
