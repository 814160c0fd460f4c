/*
 * With the jana.ini delay equal to the MIC lag, expects every point between 100 Hz and 10 kHz to
 * show the gain in dB with zero phase, then checks that new colours redraw the phase view.
 */
package JANA;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class TransferFunctionTest {

    @Test
    public void measuresTheGainAndNoPhaseWithTheDelaySet() throws Exception {
        Program.start("Delay=" + Program.DELAY + "\n");
        values s = Main.hugo.Setting;
        assertEquals(values.RMDUAL, s.runMode);
        Program.measure(0);
        Program.waitFor("every point between 100 Hz and 10 kHz", 20000, () -> {
            for (dualResult r : s.outData)
                if (r.getFQ() > 100 && r.getFQ() < 10000 && r.getLastData().getRe() == 0)
                    return false;
            return true;
        });
        // Two more seconds let the averages settle.
        Thread.sleep(2000);
        for (dualResult r : s.outData)
            if (r.getFQ() > 100 && r.getFQ() < 10000) {
                assertEquals("amplitude at " + r.getFQ(), 20 * Math.log10(Program.GAIN), r.getLastData().getRe(), 1);
                // The set delay cancels the MIC lag, so the phase is near 0.
                assertEquals("phase at " + r.getFQ(), 0, r.getLastData().getIm(), 0.2);
            }

        // New colours rebuild the phase view's background.
        phaseFFT phase = Main.hugo.MasterDisplay.phaseView;
        Program.onEdt(() -> phase.setColors(Color.BLACK, Color.RED));
        assertEquals(Color.BLACK.getRGB(), Program.paint(phase).getRGB(1, 1));
    }
}
