package JANA;

/**
 * One frequency point of the measured transfer function MIC/REF. Cross and auto spectra are
 * averaged over Setting.Averages frames: a plain mean until that many frames are in, then an
 * exponential average with the same weight, so the point keeps following the measurement.
 */
public class dualResult {
    private double fq;
    private double gxyRe, gxyIm; // cross spectrum conj(REF)*MIC
    private double gxx, gyy;     // auto spectra of REF and MIC
    private int count;           // frames in the average

    public synchronized void reSet() {
        gxyRe = 0;
        gxyIm = 0;
        gxx = 0;
        gyy = 0;
        count = 0;
    }

    public void setFrequenz(double f) {
        fq = f;
    }

    public double getFQ() {
        return fq;
    }

    /**
     * Adds one frame. The REF level is the bin amplitude with full scale 1 (a full-scale sine gives
     * 1); a frame under the threshold is skipped.
     */
    public synchronized void addValue(Complex mic, Complex ref, double threshold) {
        if (2.0 * ref.getAmp() / 32768.0 < threshold)
            return;
        if (count < Main.hugo.Setting.Averages)
            count++;
        double w = 1.0 / count;
        gxyRe += (ref.getRe() * mic.getRe() + ref.getIm() * mic.getIm() - gxyRe) * w;
        gxyIm += (ref.getRe() * mic.getIm() - ref.getIm() * mic.getRe() - gxyIm) * w;
        gxx += (ref.getRe() * ref.getRe() + ref.getIm() * ref.getIm() - gxx) * w;
        gyy += (mic.getRe() * mic.getRe() + mic.getIm() * mic.getIm() - gyy) * w;
    }

    /**
     * Amplitude in dB as re and phase in radians as im; 0+0i while no frame is in.
     */
    public synchronized Complex getLastData() {
        if (count == 0)
            return new Complex(0, 0);
        return new Complex(10.0 * tMath.log10((gxyRe * gxyRe + gxyIm * gxyIm) / (gxx * gxx)), Math.atan2(gxyIm, gxyRe));
    }

    /**
     * The point as a trace stores it. Status 1 marks an empty point, 2 one whose coherence is
     * below Setting.getCoherenceThreshold().
     */
    public synchronized dualVal getDualVal() {
        Complex c = getLastData();
        double coh = count == 0 ? 0 : (gxyRe * gxyRe + gxyIm * gxyIm) / (gxx * gyy);
        int status = count == 0 ? 1 : coh < Main.hugo.Setting.getCoherenceThreshold() ? 2 : 0;
        return new dualVal(c.getRe(), c.getIm(), fq, coh, count == 0 ? 0 : 1, status);
    }
}
