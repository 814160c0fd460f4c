/*
 * Measures the impulse response with a 4096-sample size. It checks where the peak lands with
 * centring on and off, the cursor set by a press on the magnifier, the magnifier's colours, and
 * that silence keeps the last result.
 */
package JANA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImpulseResponseTest {

    @Test
    public void thePeakLiesAtTheDelayAndDelayFromPeakCentresIt() throws Exception {
        Program.start("Size\\ IR=4096\n");
        JanaFrame w = Main.hugo.MasterDisplay;
        values s = Main.hugo.Setting;
        Program.onEdt(() -> w.selectIR());
        Program.measure(0);
        // The centre is half of the 4096-sample response; MIC lags REF by DELAY, so the peak
        // starts DELAY samples to its right.
        int centre = 2048;
        Program.waitFor("the peak right of the centre", 10000, () -> s.PeakInfo.getPos() == centre + Program.DELAY);
        // The peak height is the Loopback gain, within 0.1.
        assertEquals(Program.GAIN, Main.hugo.IRC.irResult[centre + Program.DELAY], 0.1);
        assertEquals(Program.DELAY, s.PeakInfo.getAbsPos());

        // A press on the magnifier sets the cursor to the sample under the mouse inside its window.
        Program.onEdt(() -> w.mausAufGrafik(new MouseEvent(w.irZoom, MouseEvent.MOUSE_PRESSED, 0, 0,
                w.irZoom.getWidth() / 2, 10, 1, false)));
        // A press at half the magnifier's width maps to the middle of its lBorder..rBorder window,
        // within one sample.
        assertEquals((w.irZoom.lBorder + w.irZoom.rBorder) / 2.0, s.getCuPos(), 1);

        Program.onEdt(() -> w.bDelayPeak.doClick());
        // Delay from peak takes the peak's absolute position, 100, as the delay, which moves the
        // peak to the centre.
        assertEquals(Program.DELAY, s.getDelay());
        Program.waitFor("the peak in the centre", 10000, () -> s.PeakInfo.getPos() == centre);

        // The magnifier paints in the colours set for it.
        Program.onEdt(() -> w.irZoom.setColors(Color.BLACK, Color.RED));
        // Polls until a paint shows the new background at (1,1).
        Program.waitFor("the new background", 5000, () -> Program.paint(w.irZoom).getRGB(1, 1) == Color.BLACK.getRGB());
        BufferedImage zoom = Program.paint(w.irZoom);
        int red = 0;
        for (int x = 0; x < zoom.getWidth(); x++)
            for (int y = 0; y < zoom.getHeight(); y++)
                if (zoom.getRGB(x, y) == Color.RED.getRGB())
                    red++;
        // More red pixels than half the width means a trace drawn across the view, not a few stray
        // pixels.
        assertTrue("trace in red", red > zoom.getWidth() / 2);

        // Without centring the delay brings the peak to the start.
        s.setUseCenter(false);
        Program.onEdt(() -> w.selectIR());
        Program.waitFor("the peak at the start", 10000, () -> s.PeakInfo.getPos() == 0);
        // The shown position moves to 0, while the absolute position stays at the delay.
        assertEquals(Program.DELAY, s.PeakInfo.getAbsPos());

        // Silent frames leave the last result as it was.
        Main.hugo.stIntern.StopSound();
        Thread.sleep(1500);
        assertFalse(Double.isNaN(Main.hugo.IRC.irResult[0]));
    }
}
