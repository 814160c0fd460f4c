/*
 * Tests dualResult against a fresh Main and values: the REF level gate, using a real windowed FFT
 * bin, the switch from a plain mean to exponential weighting at Setting.Averages, and the
 * coherence status.
 */
package JANA;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class DualResultTest {

    @Before
    public void setUp() {
        // addValue and getDualVal read Averages and the coherence threshold from
        // Main.hugo.Setting; a fresh one per test keeps one test's settings out of another.
        Main.hugo = new Main();
        Main.hugo.Setting = new values();
    }

    @Test
    public void refLevelHasFullScaleOneAndAFrameUnderTheThresholdIsSkipped() {
        // A sine of half full scale at bin 32 of a 2048-point block, windowed as multiFFT does.
        double[] x = new double[2048];
        for (int i = 0; i < x.length; i++)
            x[i] = 16384 * Math.cos(2 * Math.PI * 32 * i / 2048);
        Windowing.doWindowing("flattop", 2048, 2048, x, true, true);
        Complex ref = new jFFT().tomyFFT(x, 2048, 2048)[32];
        dualResult r = new dualResult();

        // The bin's level is about 0.5, so a threshold of 0.55 skips the frame: the point stays at
        // 0+0i with status 1, the status of an empty point.
        r.addValue(ref, ref, 0.55);
        assertEquals(0, r.getLastData().getRe(), 0);
        assertEquals(0, r.getLastData().getIm(), 0);
        assertEquals(1, r.getDualVal().getStatus());

        r.addValue(ref, ref, 0.45);
        // With MIC equal to REF, the cross spectrum equals gxx, so the ratio is 1 and the
        // amplitude is 0 dB.
        assertEquals(0, r.getLastData().getRe(), 1e-9);
        assertEquals(0, r.getDualVal().getStatus());
    }

    @Test
    public void averagesOverSettingAveragesFrames() {
        Main.hugo.Setting.Averages = 2;
        Complex ref = new Complex(1000, 0);
        dualResult r = new dualResult();
        r.addValue(new Complex(1000, 0), ref, 0);
        r.addValue(new Complex(3000, 0), ref, 0);
        // Mean of gxy is 2e6 against gxx 1e6: 10*log10(4) = 20*log10(2).
        assertEquals(20 * Math.log10(2), r.getLastData().getRe(), 1e-9);
        // From the third frame on each new one weighs 1/Averages: (2 + 3) / 2.
        r.addValue(new Complex(3000, 0), ref, 0);
        assertEquals(20 * Math.log10(2.5), r.getLastData().getRe(), 1e-9);
    }

    @Test
    public void aPointBelowTheCoherenceThresholdIsNotValid() {
        Main.hugo.Setting.setCoherenceThreshold(0.5);
        Complex ref = new Complex(1000, 0);
        dualResult r = new dualResult();
        // MIC is REF turned by 90 degrees, so the phase is pi/2; a single frame always has
        // coherence 1.
        r.addValue(new Complex(0, 1000), ref, 0);
        assertEquals(Math.PI / 2, r.getLastData().getIm(), 1e-9);
        assertEquals(0, r.getDualVal().getStatus());
        // The opposite frame cancels gxyIm while gxx and gyy remain, so coherence drops to 0,
        // below 0.5.
        r.addValue(new Complex(0, -1000), ref, 0);
        assertEquals(0, r.getDualVal().getCoh(), 1e-9);
        assertEquals(2, r.getDualVal().getStatus());
    }
}
