package JANA;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class ImpulseResponseTest {

    @Test
    public void thePeakLiesAtTheDelayAndDelayFromPeakCentresIt() throws Exception {
        Program.start("Size\\ IR=4096\n");
        JanaFrame w = Main.hugo.MasterDisplay;
        values s = Main.hugo.Setting;
        Program.onEdt(() -> w.selectIR());
        Program.measure(0);
        int centre = 2048;
        Program.waitFor("the peak right of the centre", 10000, () -> s.PeakInfo.getPos() == centre + Program.DELAY);
        assertEquals(Program.GAIN, Main.hugo.IRC.irResult[centre + Program.DELAY], 0.1);
        assertEquals(Program.DELAY, s.PeakInfo.getAbsPos());

        // A press on the magnifier sets the cursor to the sample under the mouse inside its window.
        Program.onEdt(() -> w.mausAufGrafik(new MouseEvent(w.irZoom, MouseEvent.MOUSE_PRESSED, 0, 0,
                w.irZoom.getWidth() / 2, 10, 1, false)));
        assertEquals((w.irZoom.lBorder + w.irZoom.rBorder) / 2.0, s.getCuPos(), 1);

        Program.onEdt(() -> w.bDelayPeak.doClick());
        assertEquals(Program.DELAY, s.getDelay());
        Program.waitFor("the peak in the centre", 10000, () -> s.PeakInfo.getPos() == centre);
    }
}
