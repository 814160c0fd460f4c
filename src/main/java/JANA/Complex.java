/*
 * Keeps one mutable complex number as two doubles. ScaleBy, IncComplex and the setters change this
 * object in place, while DivideBy leaves both operands as they are and returns a new Complex.
 */
package JANA;

public class Complex {
    private double im = 0.0;
    private double re = 0.0;

    public Complex(double r, double i) {
        re = r;
        im = i;
    }

    /**
     * Returns:  Re
     */
    public double getRe() {
        return re;
    }

    /**
     * Returns:  Im
     */
    public double getIm() {
        return im;
    }

    /**
     * Returns:  Amplitude (Absoluter Betrag)
     */
    public double getAmp() {
        return tMath.tHypot(re, im);
    }

    public void setRe(double value) {
        re = value;
    }

    public void setIm(double value) {
        im = value;
    }

    public void setfull(double rwert, double iwert) {
        re = rwert;
        im = iwert;
    }

    /**
     * Teilt Real- und Imaginärteil durch den Wert, sofern er nicht 0 ist
     */
    public boolean ScaleBy(double wert) {
        // A zero divisor leaves both parts unchanged and returns false, so the caller can tell
        // that no scaling happened.
        if (wert != 0.0) {
            re /= wert;
            im /= wert;
            return true;
        } else {
            return false;
        }
    }

    public void IncComplex(Complex warg) {
        im += warg.getIm();
        re += warg.getRe();
    }

    public Complex DivideBy(Complex warg) {
        Complex erg;
        double tmp1;

        erg = new Complex(0.0, 0.0);

        try {
            // Multiplies by the conjugate over the squared magnitude of warg. For (1+2i)/(1+1i),
            // tmp1 = 0.5, re = (1+2)*0.5 = 1.5 and im = (2-1)*0.5 = 0.5.
            tmp1 = 1.0 / (warg.getRe() * warg.getRe() + warg.getIm() * warg.getIm());
            erg.setRe((re * warg.getRe() + im * warg.getIm()) * tmp1);
            erg.setIm((im * warg.getRe() - re * warg.getIm()) * tmp1);
        } catch (Exception e) {
            erg.setfull(1, 1);
        }

        return erg;
    }

    public double getPhase() {
        return Math.atan2(im, re);
    }
}
