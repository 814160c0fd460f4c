/*
 * Runs ExitRun in a JVM of its own, so that closing the main window may end the process. It then
 * checks the jana.ini left behind and starts again in the same home to find the window size, delay
 * and location restored.
 */
package JANA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitKeepsSettingsAndLocationForTheNextStart() throws Exception {
        File home = Files.createTempDirectory("jana").toFile();
        Files.writeString(new File(home, "jana.ini").toPath(), "InMixer=Loopback\nOutMixer=Loopback\nSampleRate=48000\n");
        // The child uses this JVM's java and classpath and shares its console output.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "JANA.ExitRun", home.getPath()).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        Properties ini = new Properties();
        ini.load(new FileInputStream(new File(home, "jana.ini")));
        assertEquals("Loopback", ini.getProperty("InMixer"));
        assertEquals("48000", ini.getProperty("SampleRate"));
        // Exit records the location file under Current Location, and that file must exist.
        assertTrue(new File(ini.getProperty("Current Location")).isFile());

        Program.startIn(home);
        // Because jana.ini names the mixers and the rate, the program starts straight in the main
        // window.
        assertNull("no setup window", Main.hugo.tfIntern);
        // 700 is the width ExitRun gave the window.
        assertEquals(700, Main.hugo.MasterDisplay.getWidth());
        assertEquals(48000, Main.hugo.Setting.getSamplerate());
        assertEquals(77, Main.hugo.Setting.getDelay());
        assertEquals("Hall", Main.hugo.Setting.currentLocation.getLocation());
    }
}
