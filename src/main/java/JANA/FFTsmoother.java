/*
 * Returns a smoothed copy of a trace by averaging amplitude and phase over a frequency window
 * around each point. The window slides along the array using running sums, so the points must be
 * sorted by ascending frequency. The input array itself is never written.
 */
package JANA;

public class FFTsmoother {

    /**
     * @param paSmooth - Traces to work on
     * @param value - the smoothing value 0 = no smoothing
     * @return return a smoothed trace in dualVal[] format
     */
    public dualVal[] smoothIt(dualVal[] paSmooth, int value) {
        int i = 0;
        int lauf = 0;
        int start = 0;
        int Anzahl = 0;
        double aktAmp = 0.0;
        double aktPhase = 0.0;
        double Wert = 1.0;

        // ret holds copies, so the window below reads the caller's values unchanged and the
        // caller's array stays as it was.
        dualVal ret[] = new dualVal[paSmooth.length];

        for (int j = 0; j < paSmooth.length; j++) {
            ret[j] = new dualVal(paSmooth[j].getAmp(), paSmooth[j].getPhase(), paSmooth[j].getFQ(), paSmooth[j].getCoh(), paSmooth[j].getValid(), paSmooth[j].getStatus());
        }

        // The window for frequency f runs from f/Wert to f*Wert, a total ratio of 2^(value/12).
        // For value 12, Wert ≈ 1.414, so 1000 Hz averages from about 707 to 1414 Hz. A value of 0
        // or below returns plain copies.
        Wert = Math.pow(2.0, value / 24.0);

        try {
            if (value > 0) {
                while (i < paSmooth.length) {
                    double Begin = paSmooth[i].getFQ() * Wert;
                    double Ende = paSmooth[i].getFQ() / Wert;

                    // lauf only moves forward, adding valid points up to the upper edge. start
                    // trails behind, removing points that have fallen below the lower edge, so
                    // each point enters and leaves the sums once.
                    while (((lauf < paSmooth.length)) && (paSmooth[lauf].getFQ() <= Begin)) {
                        if (paSmooth[lauf].getStatus() == 0) { // only for valid trace
                            Anzahl++;
                            aktAmp += paSmooth[lauf].getAmp();
                            aktPhase += paSmooth[lauf].getPhase();
                        }
                        lauf++;
                    }
                    while (start < paSmooth.length) {
                        if (paSmooth[start].getFQ() < Ende) {
                            if (paSmooth[start].getStatus() == 0) {
                                aktAmp -= paSmooth[start].getAmp();
                                aktPhase -= paSmooth[start].getPhase();
                                Anzahl -= 1;
                            }
                            start++;
                        } else {
                            break;
                        }
                    }

                    if (Anzahl > 0) {
                        ret[i].setAmp(aktAmp / Anzahl);
                        ret[i].setPhase(aktPhase / Anzahl);
                    } else {
                        // When the window holds no valid point, the copy gets status 3, which the
                        // drawing code treats as a gap. Its values stay unsmoothed.
                        ret[i].setStatus(3);
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            // On failure the copy is returned with only the points before i smoothed.
            System.out.println("" + i + ", Low: " + start + ", High: " + lauf);
        }
        return (ret);
    }
}
