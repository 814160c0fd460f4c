/*
 * Holds one frequency-domain trace of 310 dualVal points, each with amplitude, phase, frequency,
 * coherence, valid flag and status, plus a label and a timestamp. Data arrives by copying another
 * trace, by setting single points or by reading a binary file, and saveToDisk writes it back out.
 * showIt draws phase and amplitude as polylines on a logarithmic frequency axis, using a copy
 * smoothed by the shared smoother in Main.hugo.fsm. Drawing needs both showMe and assigned to be
 * true. clearTrace drops both flags but keeps the point values.
 */
package JANA;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DualFFTTrace {
    /**
     * Every slot is filled in the constructor. The setters copy values into these existing
     * objects, so the array itself is never reassigned.
     */
    private dualVal[] traceData = new dualVal[310];
    private dualVal[] disData = new dualVal[310];
    private Date saveTime = new Date();
    private String saveText;
    private boolean showMe = false;
    private boolean assigned = false;
    private int smoothing = 0;
    /**
     * Scratch screen coordinates for one polyline segment of up to 310 points, reused by both the
     * phase pass and the amplitude pass of showIt.
     */
    int[] xl = new int[310];
    int[] yl = new int[310];
    /**
     * Both stay -1 until addTraceInfo stores real IDs.
     */
    int mic = -1;
    int trace = -1;

    public DualFFTTrace() {
        try {
            for (int i = 0; i < 310; i++) {
                // Default point: amplitude, phase and coherence 0, frequency 30000, valid flag 0
                // and status 0.
                traceData[i] = new dualVal(0.0, 0.0, 30000., 0.0, 0, 0);
            }
        } catch (Exception e) {
            System.out.println("Igor zickt");
        }
    }

    public void clearTrace() {
        showMe = false;
        assigned = false;
    }

    public boolean isVisible() {
        return showMe;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void addTraceInfo(int mic, int trace) {
        this.mic = mic;
        this.trace = trace;
    }

    public int getMicID() {
        return mic;
    }

    public int getTraceID() {
        return trace;
    }

    public dualVal getData(int pos) {
        try {
            // An index outside 0..309 returns a fresh default point instead of throwing, so
            // callers can probe past the end.
            return traceData[pos];
        } catch (Exception e) {
            return new dualVal(0., 0., 30000., 0., 0, 0);
        }
    }

    /**
     * Returns true only when the stored value actually changes.
     */
    public boolean setSmoothing(int geradzahlig) {
        if (geradzahlig != smoothing) {
            smoothing = geradzahlig;
            return true;
        } else {
            return false;
        }
    }

    public int getSmoothing() {
        return smoothing;
    }

    public void assignTrace(DualFFTTrace source) {
        try {
            for (int i = 0; i < 310; i++) {
                dualVal tmpval = source.getData(i);
                // Copies the six values into this trace's own dualVal objects, so this trace
                // shares no point object with source.
                traceData[i].setDualVal(tmpval.getAmp(), tmpval.getPhase(), tmpval.getFQ(), tmpval.getCoh(), tmpval.getValid(), tmpval.getStatus());
            }
            setSmoothing(source.getSmoothing());
            saveTime.setTime(System.currentTimeMillis());
            saveText = ResourceBundle.getBundle("JANA/janaProp").getString("lTassigned") + ": " + DateFormat.getDateTimeInstance().format(saveTime);
            // assigned becomes true only after all 310 points are copied. On failure it is false,
            // and the label holds the error message instead.
            assigned = true;
        } catch (Exception e) {
            assigned = false;
            saveText = e.getLocalizedMessage();
        }
    }


    public void setVisible(boolean sicht) {
        showMe = sicht;
    }

    public void setName(String label) {
        saveText = label;
    }

    public int saveToDisk(File fileArgument) {
        int ret = 1;

        // File layout: 310 records, each four doubles (amplitude, phase, frequency, coherence) and
        // one int status, so 36 bytes per record and 11160 bytes in all. Then come the int
        // smoothing value, the long save time in milliseconds and the UTF label. The valid flag is
        // not stored.
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(fileArgument))) {
            saveTime.setTime(System.currentTimeMillis());
            for (int i = 0; i < 310; i++) {
                dos.writeDouble(traceData[i].getAmp());
                dos.writeDouble(traceData[i].getPhase());
                dos.writeDouble(traceData[i].getFQ());
                dos.writeDouble(traceData[i].getCoh());
                dos.writeInt(traceData[i].getStatus());
            }
            dos.writeInt(getSmoothing());
            dos.writeLong(saveTime.getTime());
            // writeUTF throws on null, so a trace without a label is saved under its absolute
            // path.
            if (saveText == null) {
                setName(fileArgument.getAbsolutePath());
            }
            dos.writeUTF(saveText);
            dos.flush();
            // 0 means success. The return stays 1 when an error dialog was shown.
            ret = 0;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Problems saving to: " + fileArgument + ",\n Reason: " + e, "JANA FILESAVER", JOptionPane.ERROR_MESSAGE);
        }
        return ret;
    }

    public String getInfoText(boolean mitZeit) {
        if (assigned) {
            if (mitZeit) {
                return saveText + ", " + DateFormat.getDateTimeInstance().format(saveTime);
            } else {
                return saveText;
            }
        } else {
            return ResourceBundle.getBundle("JANA/janaProp").getString("noTrace");
        }
    }

    public boolean loadFromDisk(File pfad) {
        if (pfad.exists()) {
            try (DataInputStream dis = new DataInputStream(new FileInputStream(pfad))) {
                for (int i = 0; i < 310; i++) {
                    // Java evaluates arguments left to right, so the reads follow the file order:
                    // amplitude, phase, frequency, coherence, then status. The valid flag is set
                    // to 1 because the file does not hold it.
                    traceData[i].setDualVal(dis.readDouble(), dis.readDouble(), dis.readDouble(), dis.readDouble(), 1, dis.readInt());
                }
                // The trailing fields are read one at a time, so a file that ends right after the
                // 310 records still loads with smoothing 0, the current time and the file name as
                // label.
                try {
                    setSmoothing(dis.readInt());
                } catch (IOException e) {
                    setSmoothing(0);
                }
                try {
                    saveTime.setTime(dis.readLong());
                } catch (IOException e1) {
                    saveTime.setTime(System.currentTimeMillis());
                }
                try {
                    saveText = dis.readUTF();
                } catch (IOException e2) {
                    saveText = pfad.getName();
                }
                assigned = true;
                return true;
            } catch (Exception e) {
                // Points read before the failure stay overwritten. Only assigned and the label
                // show that the load failed.
                System.out.println("Problem loading trace from: " + pfad + ", Reason: " + e.getLocalizedMessage());
                assigned = false;
                saveText = e.getLocalizedMessage();
                return false;
            }
        } else {
            assigned = false;
            return false;
        }
    }

    public void setTraceData(int pos, dualVal data) {
        // pos must be within 0..309. Setting any single point marks the whole trace as assigned.
        traceData[pos].setDualVal(data.getAmp(), data.getPhase(), data.getFQ(), data.getCoh(), data.getValid(), data.getStatus());
        assigned = true;
    }

    /**
     * @param p               Context in den geplottet werden soll
     * @param colorFFT        Farbe für die Frequenzdarstellung
     * @param colorPhase      Farbe für die Phasendarstellung
     * @param yofs            Höhe der Darstellung
     * @param draw            Breite der Darstellung
     * @param yoffset         Offset der Amplitudenverschiebung
     * @param soll            Ampplitude die komplett ausgefüllt werden soll
     * @param anf             Frequenz an der begonnen werden soll
     * @param end             Frequenz an der geendet werden soll
     * @param magsize         Amplitude anzeigen, wenn größer 0
     * @param magstart        Phase anzeigen, wenn größer 0
     * @param winkelaufbohren Phase von 0 bis 2 PI statt von -PI bis PI darstellen
     */
    void showIt(Graphics2D p, Color colorFFT, Color colorPhase, int yofs, int draw, int yoffset, int soll, double anf, double end, int magsize, int magstart, boolean versetzt, boolean winkelaufbohren) {
        double Skalierung = 0.;
        double Skalierung2 = 0.;

        // smoothIt returns smoothed copies; traceData stays as measured or loaded.
        disData = Main.hugo.fsm.smoothIt(traceData, getSmoothing());

        if (showMe & assigned) {
            try {
                if (magstart > 0) {
                    p.setColor(colorPhase);
                    p.setStroke(Main.hugo.Setting.Dicke2);
                    // The x position is draw*ln(f/anf)/ln(end/anf), so anf maps to 0 and end maps
                    // to draw. With anf 20, end 20000 and draw 600, f = 632 lands near 300.
                    Skalierung = draw / Math.log(end / anf);
                    Skalierung2 = yofs / (2. * Math.PI);
                    int pos = 0;
                    int lauf = 0;

                    // Moves lauf to the first point at or above anf before drawing starts.
                    while (disData[lauf] != null) {
                        if (disData[lauf].getFQ() < anf) {
                            lauf++;
                        } else {
                            break;
                        }
                    }
                    while ((lauf < disData.length) && disData[lauf] != null) {
                        if (disData[lauf].getStatus() == 0) {
                            double tmp = disData[lauf].getPhase();
                            // Wraps the phase into -π..π first, so both display modes start from
                            // the same range.
                            while (tmp > Math.PI) {
                                tmp -= 2. * Math.PI;
                            }
                            while (tmp < -Math.PI) {
                                tmp += 2. * Math.PI;
                            }
                            xl[pos] = ((int) Math.round((Skalierung * (Math.log(disData[lauf].getFQ() / anf)))));
                            // With winkelaufbohren, negative angles are moved into 0..2π and 0
                            // sits at the bottom (y = yofs). Otherwise 0 sits at yofs/2, with +π
                            // at the top and -π at the bottom.
                            if (winkelaufbohren) {
                                if (tmp < 0) {
                                    tmp += 2. * Math.PI;
                                }
                                yl[pos] = ((int) Math.round(yofs - tmp * Skalierung2));
                            } else {
                                yl[pos] = ((int) Math.round(yofs / 2. - Skalierung2 * tmp));
                            }
                            pos++;
                        } else {
                            // A point with nonzero status, including status 3 from the smoother,
                            // ends the current segment, so gaps in the data show as breaks in the
                            // line.
                            if (pos > 0) {
                                p.drawPolyline(xl, yl, pos);
                            }
                            pos = 0;
                        }
                        lauf++;
                    }
                    if (pos > 0) {
                        p.drawPolyline(xl, yl, pos);
                    }
                }
            } catch (Exception e) {
                // Each pass has its own catch, so a failing phase pass still lets the amplitude
                // pass draw.
                System.out.println("Problem mit der Phasenausgabe: " + e.getCause());
            }

            try {
                if (magsize > 0) {
                    p.setColor(colorFFT);
                    p.setStroke(Main.hugo.Setting.Dicke2);
                    Skalierung = draw / Math.log(end / anf);
                    // The value amplitude+yoffset = soll lands at y = 0, -soll at y = yofs and 0
                    // in the middle. For yofs 400, soll 50, amplitude -20 and yoffset 10, the
                    // value -10 gives y = 200 + 4*10 = 240.
                    Skalierung2 = yofs / (2. * soll);
                    int pos = 0;
                    int i = 0;

                    while (disData[i].getFQ() < anf) {
                        i++;
                    }

                    /*Magnitude ansich*/
                    while (i < 310) {
                        if (disData[i].getStatus() == 0) {
                            xl[pos] = ((int) Math.round((Skalierung * (Math.log(disData[i].getFQ() / anf)))));
                            yl[pos] = ((int) Math.round(yofs / 2. - Skalierung2 * (disData[i].getAmp() + yoffset)));
                            pos++;
                        } else {
                            /* Bei einem ungültigen Wert werden die
                            bis dahin gesammelten Punkte gemeinsam gezeichnet */
                            if (pos > 1) {
                                p.drawPolyline(xl, yl, pos);
                            } else if (pos == 1) {
                                p.drawLine(xl[0], yl[0], xl[0], yl[0]);
                            }
                            pos = 0;
                        }
                        i++;
                    }
                    if (pos > 0) {
                        p.drawPolyline(xl, yl, pos);
                    }
                }
            } catch (Exception e) {
                System.out.println("Problem mit der Amplitudenausgabe: " + e.getCause());
            }
        }
    }
}
