/*
 * Starts the program once for both tests. Each test leaves the main window measuring, so the two
 * may run in either order. capturing tells whether the sound tools deliver fresh input, and slider
 * finds the first JSlider in a container tree.
 */
package JANA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainWindowTest {

    @BeforeClass
    public static void start() throws Exception {
        Program.start("");
    }

    static JSlider slider(Container c) {
        for (Component k : c.getComponents()) {
            // Depth-first: a nested container is searched before the components after it.
            JSlider s = k instanceof JSlider ? (JSlider) k : k instanceof Container ? slider((Container) k) : null;
            if (s != null)
                return s;
        }
        return null;
    }

    static boolean capturing() {
        // 8820 values are 4410 stereo frames, 0.1 s at 44100 Hz; with true only values new since
        // the last such read count, and 0 means they came.
        return Main.hugo.stIntern.getDData(8820, new double[8820], true) == 0;
    }

    @Test
    public void startsMeasuringTheTransferFunctionWithTheLevelMeter() throws Exception {
        values s = Main.hugo.Setting;
        assertTrue(Main.hugo.MasterDisplay.isShowing());
        assertEquals(values.RMDUAL, s.runMode);
        assertTrue(s.isFFTrunning);
        Program.waitFor("captured data", 5000, MainWindowTest::capturing);

        // Every sample of the MLS is half of full scale: REF reads -6 dB, MIC 20*log10(GAIN) lower.
        Main.hugo.stIntern.playSound(1, 0, (short) 16384, Main.hugo.Mixers.getOutMixer(), 44100, false);
        vuDisplay vu = Main.hugo.MasterDisplay.vuMeter;
        Program.waitFor("the meter at -6 dB", 5000,
                () -> Math.abs(vu.rmsL + 6.02) < 0.1 && Math.abs(vu.rmsR + 6.02 - 20 * Math.log10(Program.GAIN)) < 0.1);
        Main.hugo.stIntern.StopSound();
    }

    @Test
    public void theSetupWindowLeadsBackToMeasuring() throws Exception {
        Program.onEdt(() -> Main.hugo.MasterDisplay.selectSetup());
        assertTrue(Main.hugo.tfIntern.isShowing());
        assertFalse(Main.hugo.MasterDisplay.isVisible());
        // The setup window replaces the main window and stops the FFT.
        assertFalse(Main.hugo.Setting.isFFTrunning);

        // A step of the display-speed slider, as a key or a click on its track makes, sets the
        // speed: one step left of 500 ms is 550 ms.
        JSlider speed = slider(Main.hugo.tfIntern.getContentPane());
        // setValue by one step, as a key press or a track click does.
        Program.onEdt(() -> speed.setValue(speed.getValue() - 1));
        assertEquals(550, Main.hugo.Setting.getFFTDelay());

        // The first menu's first item leaves setup; tfIntern becomes null once it has closed.
        Program.onEdt(() -> Main.hugo.tfIntern.getJMenuBar().getMenu(0).getItem(0).doClick());
        Program.waitFor("the main window measuring", 5000, () -> Main.hugo.tfIntern == null
                && Main.hugo.MasterDisplay.isShowing() && Main.hugo.Setting.isFFTrunning);
        assertEquals(values.RMDUAL, Main.hugo.Setting.runMode);
        // This read's result is dropped: it sets the point after which the next wait counts only
        // newly captured values.
        capturing();
        Program.waitFor("captured data", 5000, MainWindowTest::capturing);
    }
}
