/*
 * Saves the measured trace, loads it back as overlay 1 and compares it point by point, and checks
 * FFTsmoother's window mean. chooseWith drives the main window's shared file chooser, as a user
 * would.
 */
package JANA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TracesTest {

    /** Clicks a menu item that opens the shared file chooser and chooses f there. */
    static void chooseWith(JMenuItem item, File f) throws Exception {
        JanaFrame w = Main.hugo.MasterDisplay;
        // Queued rather than awaited, so the test thread can go on while the chooser is open.
        SwingUtilities.invokeLater(() -> item.doClick());
        Program.waitFor("the file chooser", 5000, () -> w.FD.isShowing());
        Program.onEdt(() -> {
            w.FD.setSelectedFile(f);
            w.FD.approveSelection();
        });
        Program.waitFor("the chooser to close", 5000, () -> !w.FD.isShowing());
        // An empty task returns only after the events queued before it.
        Program.onEdt(() -> { }); // the rest of the item's action
    }

    @Test
    public void aSavedTraceLoadsAsAnOverlayAndStaysAsSaved() throws Exception {
        Program.start("Delay=" + Program.DELAY + "\n");
        JanaFrame w = Main.hugo.MasterDisplay;
        values s = Main.hugo.Setting;
        Program.measure(0);
        Thread.sleep(3000);
        // A second click stops measuring, so MainTrace no longer changes before it is saved.
        Program.onEdt(() -> w.bRun.doClick());
        Thread.sleep(1000);
        Program.onEdt(() -> {
            // mSmooth[4] is the smoothing the loaded overlay must report as 12.
            w.mSmooth[4].doClick();
            w.paintNew();
        });
        File f = new File(Program.home, "trace1.jtd");
        chooseWith(w.mSaveTrace[0], f);
        assertTrue(f.isFile());
        chooseWith(w.mLoad[0], f);

        assertTrue(s.overTrace1.isVisible());
        assertTrue(s.marker1.isVisible());
        // The overlay is painted repeatedly before comparing, so its data must survive painting
        // unchanged.
        for (int n = 0; n < 3; n++)
            Program.onEdt(() -> {
                w.paintNew();
                w.ampView.paint(w.ampView.getGraphics());
            });
        for (int i = 0; i < 310; i++) {
            // Only the first 310 points are compared, and they must match exactly.
            dualVal a = s.MainTrace.getData(i), b = s.overTrace1.getData(i);
            assertEquals(a.getFQ(), b.getFQ(), 0);
            assertEquals(a.getAmp(), b.getAmp(), 0);
            assertEquals(a.getPhase(), b.getPhase(), 0);
            assertEquals(a.getStatus(), b.getStatus());
        }
        assertEquals(12, s.overTrace1.getSmoothing());
    }

    @Test
    public void smoothingGivesTheWindowMeanAndLeavesItsInput() {
        // Ten points an octave: a smoothing of 5 takes the two neighbours on each side.
        dualVal[] t = new dualVal[40];
        for (int i = 0; i < t.length; i++)
            t[i] = new dualVal(i * i, 0, 100 * Math.pow(2, i / 10.0), 1, 1, 0);
        dualVal[] sm = new FFTsmoother().smoothIt(t, 5);
        for (int i = 2; i < 38; i++) {
            assertEquals(i * i + 2, sm[i].getAmp(), 1e-9);
            assertEquals(i * i, t[i].getAmp(), 0);
        }
    }
}
