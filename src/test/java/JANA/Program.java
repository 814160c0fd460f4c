package JANA;

import java.awt.Canvas;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Starts the program as a user does, with a ~/jana.ini in a fresh home naming the loopback
 * stand-in, whose MIC is REF delayed by DELAY samples and scaled by GAIN.
 */
class Program {
    static final int DELAY = 100;
    static final double GAIN = 0.5;
    static File home;

    static void start(String ini) throws Exception {
        home = Files.createTempDirectory("jana").toFile();
        Files.writeString(new File(home, "jana.ini").toPath(),
                "InMixer=Loopback\nOutMixer=Loopback\nSampleRate=44100\n" + ini);
        startIn(home);
    }

    /** Starts with the jana.ini the home holds. */
    static void startIn(File dir) throws Exception {
        home = dir;
        System.setProperty("user.home", home.getPath());
        System.setProperty("loopback.delay", Integer.toString(DELAY));
        System.setProperty("loopback.gain", Double.toString(GAIN));
        Main.main(new String[0]);
    }

    /** Starts the test signal and the measurement. */
    static void measure(int sound) throws Exception {
        Main.hugo.startSound(sound);
        onEdt(() -> Main.hugo.MasterDisplay.bRun.doClick());
    }

    static void waitFor(String what, long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The canvas as it paints now. */
    static BufferedImage paint(Canvas c) {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        try {
            onEdt(() -> c.paint(img.getGraphics()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return img;
    }
}
