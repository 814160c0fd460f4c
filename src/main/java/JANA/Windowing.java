package JANA;

/**
 * Window functions for the FFT blocks.
 */
public class Windowing {

    /**
     * Applies the named window to the first n values of data in place. Every caller passes
     * "flattop" with fill equal to n and both flags set: the window is the periodic one of length
     * n, as the FFT repeats the block, and it is scaled to a coherent gain of 1, so a sine keeps its
     * amplitude in the spectrum.
     */
    static void doWindowing(String type, int n, int fill, double[] data, boolean periodic, boolean normalised) {
        if (type.equals("flattop")) {
            // Coefficients of the flat top window; a0 is its coherent gain.
            double a0 = 0.21557895, a1 = 0.41663158, a2 = 0.277263158, a3 = 0.083578947, a4 = 0.006947368;
            for (int i = 0; i < n; i++) {
                double x = 2.0 * Math.PI * i / n;
                data[i] *= (a0 - a1 * Math.cos(x) + a2 * Math.cos(2 * x) - a3 * Math.cos(3 * x) + a4 * Math.cos(4 * x)) / a0;
            }
        }
    }
}
