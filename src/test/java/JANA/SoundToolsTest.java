/*
 * Exercises SoundTools directly on the mixer that scanMixer finds, without the main window. It
 * checks that a looped clip comes back at full level on REF and at half on MIC, that fresh reads
 * wait for new data, and that volume and stop take effect.
 */
package JANA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.sound.sampled.Mixer;

import org.junit.Test;

public class SoundToolsTest {

    static double peak(double[] v, int channel, int count) {
        // The values are interleaved frames, so channel 0 is REF and channel 1 is MIC; count
        // bounds the values scanned.
        double p = 0;
        for (int i = channel; i < count; i += 2)
            p = Math.max(p, Math.abs(v[i]));
        return p;
    }

    @Test
    public void capturesWhatItPlaysOnTheMixerFound() throws Exception {
        // The capture line reads this property when it opens, so it must be set before sampling
        // starts.
        System.setProperty("loopback.gain", "0.5");
        Main.hugo = new Main();
        Main.hugo.Setting = new values();
        Main.hugo.Setting.setSpeedID(0);
        assertTrue(Main.hugo.Mixers.scanMixer());
        Mixer out = Main.hugo.Mixers.getOutMixer();
        SoundTools st = new SoundTools();
        double[] v = new double[1 << 19];

        assertTrue(st.startSampling(44100, false, Main.hugo.Mixers.getInMixer()));
        assertNotEquals("too few values yet", 0, st.getDData(1 << 19, v, false));

        // The pink clip is 2^18 frames long: 2^19 values hold the whole loop and its peak.
        st.playSound(0, 0.0, (short) 20000, out, 44100, false);
        // 2^18 frames take about 5.9 s at 44100 Hz, hence the 12 s limit.
        Program.waitFor("a whole loop", 12000, () -> st.getDData(1 << 19, v, false) == 0);
        Thread.sleep(300);
        assertEquals(0, st.getDData(1 << 19, v, false));
        assertEquals(20000, peak(v, 0, v.length), 1);
        // MIC is the same loop at gain 0.5.
        assertEquals(10000, peak(v, 1, v.length), 1);

        // 20000 values are more than one read of the 25 ms reader brings.
        assertEquals(0, st.getDData(20000, v, true));
        // 20000 values are 10000 frames, about 0.23 s, which have not come in since the read just
        // before; 400 ms later they have.
        assertNotEquals("no new values since the last fresh read", 0, st.getDData(20000, v, true));
        Thread.sleep(400);
        assertEquals(0, st.getDData(20000, v, true));

        st.setOutVol(50);
        Thread.sleep(300);
        st.getDData(8820, v, false);
        // Volume 50 at most halves the amplitude of 20000.
        assertTrue(peak(v, 0, 8820) <= 10001);

        st.StopSound();
        Thread.sleep(300);
        st.getDData(8820, v, false);
        // 300 ms covers the MIC delay of 100 frames, so the last 0.1 s is silent on both channels.
        assertEquals(0, peak(v, 0, 8820) + peak(v, 1, 8820), 0);
        st.stopSampling(Main.hugo.Mixers.getInMixer(), out);
    }
}
