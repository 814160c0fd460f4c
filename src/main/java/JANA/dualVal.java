package JANA;

/**
 * One stored point of a transfer-function trace: amplitude in dB, phase in radians, frequency,
 * coherence, a valid flag and a status; status 0 marks a valid point.
 */
public class dualVal {
    private double amp;
    private double phase;
    private double fq;
    private double coh;
    private int valid;
    private int status;

    public dualVal(double amp, double phase, double fq, double coh, int valid, int status) {
        setDualVal(amp, phase, fq, coh, valid, status);
    }

    public void setDualVal(double amp, double phase, double fq, double coh, int valid, int status) {
        this.amp = amp;
        this.phase = phase;
        this.fq = fq;
        this.coh = coh;
        this.valid = valid;
        this.status = status;
    }

    public double getAmp() {
        return amp;
    }

    public double getPhase() {
        return phase;
    }

    public double getFQ() {
        return fq;
    }

    public double getCoh() {
        return coh;
    }

    public int getValid() {
        return valid;
    }

    public int getStatus() {
        return status;
    }

    public void setAmp(double amp) {
        this.amp = amp;
    }

    public void setPhase(double phase) {
        this.phase = phase;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
