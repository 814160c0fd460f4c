/*
 * Transforms both input blocks, divides the first spectrum by the second bin by bin and transforms
 * the quotient back into the time domain.
 */
package JANA;

public class IRDualFFT{
     double[] IRFromFFT(double[] dat1, double[] dat2, int anzahl) {
        Complex[] buff1, buff2;
        double ret[] = null;
        int j = 0;

        ret = new double[anzahl];
        try {
            j = anzahl/2;
            System.arraycopy(dat1, 0, ret, 0, anzahl);
            buff1 = Main.hugo.FFT1.tomyFFT(ret, anzahl, anzahl);
            System.arraycopy(dat2, 0, ret, 0, anzahl);
            buff2 = Main.hugo.FFT2.tomyFFT(ret, anzahl, anzahl);
            // Only bins below anzahl/2 are divided. From anzahl/2 up, buff2 keeps the second
            // input's own values.
            for (int i = 0; i < j; i++) {
                buff2[i] = buff1[i].DivideBy(buff2[i]);
            }
            ret = Main.hugo.FFT1.tomyFFTinvers(buff2, anzahl);
            // Scales the inverse transform by 1/anzahl. For anzahl 1024, each sample is multiplied
            // by 1/1024.
            double mal = 1.0 / anzahl;
            for (int i = 0; i < anzahl; i++) {
                ret[i] *= mal;
            }
        } catch (Exception e) {
            System.out.println(""+e.getLocalizedMessage()+" in IR from FFT, Anzahl: "+anzahl);
        }
        return(ret);
    }
}
